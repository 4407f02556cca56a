package ifactory.leonardo.model;

import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.util.IFAlert;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

/**
 * Base for timelines that combine weighted operands. It listens to every operand so that a change
 * in any operand is passed on as its own change.
 */
public abstract class TimelineOperation extends PeriodalTimeline implements ChangeListener
{

  /**
   * Holds WeightedObject entries in the order they were added, so operand indexes follow insertion
   * order. It stays null after the no-arg constructor until objectSpaceChanged runs.
   */
  protected List fOperands = null;

  protected TimelineOperation()
  {}

  protected TimelineOperation(String aName, ObjectSpaceManager aManager)
  {
    super(aName, aManager, 0);
    fOperands = new ArrayList();
  }

  /**
   * Adds the given Timeline as operand to the current operation and gives it the given coefficient.
   * @param operand The Timeline which is to be operated with this operation.
   * @param coefficient The coefficient which is aplied before operation.
   */
  public void addOperand(NamedObject operand, float coefficient)
  {
    if (operand == null) throw new TimelineOperationError(getName() + ": attempt to add null-operand.");
    // Rejecting self stops the operation from being registered as its own change listener.
    // Duplicates are not rejected: the same operand added twice appears twice and registers this
    // listener twice.
    if (operand == this) throw new TimelineOperationError(getName() + ": operation cannot have itself as operand.");
    fOperands.add(new WeightedObject(operand, coefficient));
    // Without this registration, changes to the operand would never reach stateChanged.
    operand.addChangeListener(this);
  }

  /**
   * Clones this TimelineOperation object.
   */
  public Object clone()
  {
    TimelineOperation lClone = (TimelineOperation) super.clone();
    lClone.fValue = fValue;
    // The clone gets its own list, so adding operands to it leaves this operation unchanged. The
    // clone does not register itself as a listener on its operands.
    lClone.fOperands = new ArrayList();

    WeightedObject lObject;
    Enumeration i = Collections.enumeration(fOperands);
    while ( i.hasMoreElements() )
    {
      lObject = (WeightedObject) i.nextElement();
      try
      {
        lClone.fOperands.add(lObject.clone());
      }
      catch (CloneNotSupportedException e)
      {
        // An operand that cannot be cloned is reported and left out, so the clone can end up with
        // fewer operands than the original.
        if (fManager != null)
          LeoAlert.verboseInternalError(fManager.getActiveView(), e);
        else
          IFAlert.logError(e);
      }
    }

    return lClone;
  }

  public WeightedObject getOperand(int index)
  {
    return (WeightedObject) fOperands.get(index);
  }

  public int getOperandCount()
  {
    return fOperands.size();
  }

  /**
   * Returns the past value in the given congruence (or without, if the latter is null) of the operand at the
   * given index, multiplied by its weight, or NaN if the operand has no past value.
   * @param aCongruence
   * @return float
   */
  protected float getPastValue(int aIndex, String aCongruence)
  {
    WeightedObject lOperand = getOperand(aIndex);
    Number lValue = (Number) lOperand.fObject.getPastValue(aCongruence);
    // A missing past value becomes NaN rather than zero, so callers can tell it apart from a real
    // zero.
    if (lValue != null)
      return lValue.floatValue() * lOperand.fWeight;
    else
      return Float.NaN;
  }

  /**
   * Returns the past value of the given person in the given congruence (or without, if the latter is null) of the
   * operand at the given index, multiplied by its weight, or NaN if there is no such value.
   * @param aPersonID
   * @param aCongruence
   * @return float
   */
  protected float getPersonalPastValue(int aIndex, String aPersonID, String aCongruence)
  {
    WeightedObject lOperand = getOperand(aIndex);
    float lValue = lOperand.fObject.getPersonalPastValue(aPersonID, aCongruence);
    // NaN is passed through without weighting, since NaN times any weight is still NaN.
    if (!Float.isNaN(lValue))
      return lValue * lOperand.fWeight;
    else
      return Float.NaN;
  }
  
  /**
   * Returns the value set directly on this operation if there is one, otherwise the sum of the past and future values.
   */
  public Object getValue()
  {
    Float romResult = (Float)super.getValue();
    // A value set directly on this operation overrides the computed sum.
    if(romResult != null) {
      return romResult;
    }
    Float pastResult = (Float)getPastValue();
    Float futureResult = (Float)getFutureValue();
    // Past 3 and future 4 give 7. Past 3 with no future value gives 3. If both are missing, the
    // result is null.
    if(pastResult != null) {
      if(futureResult != null) {
        return new Float(pastResult.floatValue() + futureResult.floatValue());
      }
      else {
        return pastResult;
      }
    }
    else {
      return futureResult;
    }
  }
  
  /**
   * Returns the total value (sum of past and future) for a certain period in his TimelineOperation, considering the given congruence.
   */
  protected abstract float getValue(int aIndex, String aCongruence);

  /**
   * @see NamedObject#objectSpaceChanged()
   */
  public void objectSpaceChanged()
  {
    super.objectSpaceChanged();
    // Covers instances built with the no-arg constructor, whose list is still null.
    if (fOperands == null) fOperands = new ArrayList();
    WeightedObject lOperand;
    Iterator i = fOperands.iterator();
    while (i.hasNext())
    {
      lOperand = (WeightedObject) i.next();
      // Rebinds each operand by its stored name to the object in the current object space.
      lOperand.fObject = updateListenedReference(lOperand.fObjectName, lOperand.fObject);
    }
  }

  private void readObject(ObjectInputStream aSteam) throws ClassNotFoundException, IOException
  {
    // Make sure that the listener list is initialized (otherwise InputEvents may cause problems).
    fListeners = new EventListenerList();

    aSteam.defaultReadObject();

    // Registers this operation again on every deserialized operand so that their changes reach
    // stateChanged.
    Enumeration e = Collections.enumeration(fOperands);
    WeightedObject lObject;
    while (e.hasMoreElements())
    {
      lObject = (WeightedObject) e.nextElement();
      lObject.fObject.addChangeListener(this);
    }
  }
  
  public void stateChanged(ChangeEvent ev)
  {
    // Changes are forwarded only when no value is set directly, because a direct value makes
    // getValue ignore the operands.
    if(super.getValue() == null) {
      fireChanged();
    }
  }
  

}
