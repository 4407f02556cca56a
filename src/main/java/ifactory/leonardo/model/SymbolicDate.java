/*
 * Holds a date that is either a fixed Calendar or derived from a source NamedObject, such as a
 * date item or an age item belonging to a person, and tells its own change listeners when that
 * date changes. setSymbolicValue picks the source and the symbolic value, updateValue derives a
 * Calendar from them, and setValue stores it and calls fireChanged only on a real change. While a
 * source is set, this object is registered as its listener, so stateChanged re-runs updateValue.
 * Listeners, source and manager are transient; after deserialization, objectSpaceChanged looks the
 * source up again by the kept fSourceName.
 */
package ifactory.leonardo.model;

import com.calbetra.leonardo.swing.LeoAlert;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.text.DateFormat;
import java.util.Calendar;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

/**
 * <code>SymbolicDate</code> is a helper class for the <code>Timeline</code>
 * class, to apply symbolic values to the start- and end-dates of timeline
 * records.
 */
public class SymbolicDate implements ChangeListener, Cloneable, Serializable, LeoIdConstants, LeoDateSymbols {
  /**
   * Rebuilt empty by the constructor, clone and readObject, so listeners are never carried into a
   * copy or across serialization.
   */
  private transient EventListenerList fListeners;
  /**
   * Kept in step with the listener registration by setSource: the old source is unregistered
   * before a new one is registered.
   */
  private transient NamedObject fSource;
  private transient ObjectSpaceManager fManager;
  protected int fSupplyKind;
  protected Object fSymbolicValue;
  protected Calendar fDateValue;
  /**
   * Survives serialization while fSource does not, and is the key objectSpaceChanged uses to find
   * the source again.
   */
  protected String fSourceName;

  private DateFormat fFormat = DateFormat.getDateInstance();

  public SymbolicDate() {
    fListeners = new EventListenerList();
  }

  /**
   * True only for the ten listed short names; the check uses date.equals, so a non-String value
   * never matches and null gives false.
   */
  public static boolean isFinalEnddate(Object date) {
    if (date == null)
      return false;
    return date.equals("EAI") || date.equals("EAID") || date.equals("EARD") || date.equals("EAHD")
        || date.equals("EAH") || date.equals("EAB") || date.equals("EAD")
        || date.equals("MO") || date.equals("MOI") || date.equals("MOID");
  }


  public void addChangeListener(ChangeListener listener) {
    fListeners.add(ChangeListener.class, listener);
  }

  /**
   * Shallow copy that shares the date, symbolic value and source with the original but starts with
   * no listeners. The source's listener list holds only the original, so the clone changes only
   * when updateValue is called on it.
   */
  public Object clone() {
    try {
      SymbolicDate lClone = (SymbolicDate) super.clone();
      lClone.fListeners = new EventListenerList();
      return lClone;
    } catch (CloneNotSupportedException e) {
    }

    // Only reached if super.clone throws, which cannot happen because the class implements
    // Cloneable.
    return new SymbolicDate();
  }

  protected void fireChanged() {
    ChangeEvent lEvent;

    lEvent = new ChangeEvent(this);

    // Notify the change listeners first to last.

    Object[] lListeners;

    lListeners = fListeners.getListenerList();

    // The listener array holds (class, listener) pairs, so it is walked in steps of 2, and i <=
    // length - 2 keeps i + 1 inside the array.
    for (int i = 0; i <= lListeners.length - 2; i += 2) {
      if (lListeners[i] == ChangeListener.class) {
        ((ChangeListener)lListeners[i+1]).stateChanged(lEvent);
      }
    }

    // flush any deferred notifications of listening named objects
    //
    lListeners = fListeners.getListenerList();

    // The list is read again so that listeners added or removed during the first pass are seen.
    // Any listener that is a NamedObject then flushes its deferred events.
    for (int i = 0; i <= lListeners.length - 2; i += 2) {
      if (lListeners[i+1] instanceof NamedObject namedObject) {
        namedObject.fireDeferredEvents();
      }
    }
  }

  /**
   * Returns the given Calendar field of the stored date, or 0 when no date is set, because the
   * NullPointerException is swallowed; get(Calendar.YEAR) with no value gives 0.
   */
  public int get(int what) {
    try {
      return fDateValue.get(what);
    } catch (NullPointerException npe) {
    }

    return 0;
  }

  public NamedObject getSource() {
    return fSource;
  }

  /**
   * Does nothing when the source is unchanged. A null source also clears fSourceName.
   */
  protected void setSource(NamedObject source) {
    if (source == fSource)
      return;

    if (fSource != null) {
      fSource.removeChangeListener(this);
    }

    fSource = source;

    if (fSource != null) {
      fSource.addChangeListener(this);
      fSourceName = source.getName();
    } else {
      fSourceName = null;
    }
  }

  public Object getSymbolicValue() {
    return fSymbolicValue;
  }

  /**
   * Hands out a copy, so callers cannot change the stored date; setValue, in contrast, keeps the
   * caller's own reference.
   */
  public Calendar getValue() {
    return (fDateValue == null) ? null : (Calendar)fDateValue.clone();
  }

  /**
   * Fires only on a change: null to null and equal to equal stay silent, while null to a date, a
   * date to a different date, and a date to null each fire once.
   */
  public void setValue(Calendar value) {
    if (fDateValue == null) {
      if (value == null) {
        return;
      } else {
        fDateValue = value;
        fireChanged();
        return;
      }
    } else {                   // fDateValue != null
      if (!fDateValue.equals(value)) {
        fDateValue = value;
        fireChanged();
        return;
      }
    }
  }

  /**
   * Maps a short name to the name of the object that supplies the date. Person-dependent names
   * give null when person is null, EAD needs root instead, and unknown names give null. Several
   * results are fixed names that do not include person.
   */
  public String objectNameFromShortName(String root, String person, String shortName) {
    switch (shortName) {
      case "NOW": return "today";
      case "AC":  return "accidentdate";
      case "DE":  return "deathdate";
      case "BI":  return "billingdate";
      case "ZT":  return "zins-bis";

      case "EAI", "EAID":  return person == null ? null : "incomecap.cal";
      case "MOI", "MOID", "MO": return person == null ? null : person + ".deathage";
      case "EARD": return person == null ? null : "damagerscap.age";
      case "EAH", "EAHD": return person == null ? null : "householdcap.age";
      case "EAB":  return person == null ? null : "damagebetrcap.age";
      case "EAD":  return root == null ? null : root + "cap.age";
      case "AHV":  return person == null ? null : person + ".finalendage";
      case "AGE":  return person == null ? null : person + ".age";

      default: {
        // For example, "EASx" with fSupplyKind 1 gives "x.endagers". A bare "EAS", or a supply
        // kind other than 0, 1 or 2, gives null.
        if(shortName.startsWith("EAS")) {
          String lObjectName = shortName.substring("EAS".length());
          if (lObjectName.isEmpty())
            return null;

          // the end age item depends on the kind of supply
          switch(fSupplyKind) {
            case 0: return lObjectName + ".endagehh";
            case 1: return lObjectName + ".endagers";
            case 2: return lObjectName + ".endageea";
          }
        }
      }
    }

    return null;
  }

  /**
   * A null manager is ignored. If the lookup throws ObjectNotDeclaredError, it is shown against
   * the manager's active view and the source stays as it was.
   */
  public void objectSpaceChanged(ObjectSpaceManager manager) {
    if (manager == null)
      return;

    try {
      // if we have a source name, look the source up again in the new
      // object space and take its value

      if (fSourceName != null) {
        // For the MOI and MOID symbols the stored name is replaced, so they always bind to the
        // deathage item of "harmed".
        if("MOI".equals(fSymbolicValue) || "MOID".equals(fSymbolicValue)) {
          fSourceName = "harmed" + ".deathage";
        }

        setSource(manager.findObject(fSourceName));
        updateValue();
      }
    } catch (ObjectNotDeclaredError e) {
      LeoAlert.verboseInternalError(manager.getActiveView(), e);
    }
  }

  /**
   * Only the listener list is recreated here; source and manager stay null until
   * objectSpaceChanged and setManager are called.
   */
  private void readObject(ObjectInputStream stream) throws ClassNotFoundException, IOException {
    fListeners = new EventListenerList();
    stream.defaultReadObject();
  }

  public void removeChangeListener(ChangeListener listener) {
    fListeners.remove(ChangeListener.class, listener);
  }

  /**
   * The manager's saved version decides in updateValue which AHV age applies.
   */
  public void setManager(ObjectSpaceManager manager) {
    if (manager == fManager)
      return;

    fManager = manager;
  }


  public void setSupplyKind(int supplyKind) {
    fSupplyKind = supplyKind;
  }

  /**
   * Sets the source first, then handles the value by its type. null clears source, symbol and
   * date. Calendar drops the source and stores copies. Integer is used only when a source is
   * present. String keeps the source and recomputes. Any other type changes only the source.
   */
  public void setSymbolicValue(NamedObject source, Object value) {
    setSource(source);

    switch (value) {
      case null -> {
        setSource(null);
        fSymbolicValue = null;
        setValue(null);
      }
      case Integer integer -> {
        if (fSource != null) {
          Calendar lValue = getValue();
          fSymbolicValue = value;
          updateValue();
          // setValue fires only when the date changes, so listeners are notified here when it
          // stays the same. A date that was null and stays null causes no event.
          if (lValue != null && lValue.equals(getValue())) fireChanged();
          return;
        }
      }
      case Calendar calendar -> {
        setSource(null);
        fSymbolicValue = calendar.clone();
        setValue((Calendar) calendar.clone());
        // notify even if the value did not change
        if (value.equals(getValue())) fireChanged();
        return;
      }
      case String ignored -> {
          Calendar lValue = getValue();
          fSymbolicValue = value;
          updateValue();
          if (lValue != null && lValue.equals(getValue())) fireChanged();
          return;
      }
      default -> {
      }
    }
  }

  /**
   * Events from any object other than the current source are ignored; the event source must be a
   * NamedObject or the cast fails.
   */
  public void stateChanged(ChangeEvent ev) {
    NamedObject lSource = (NamedObject)ev.getSource();

    if (lSource == fSource) {
      updateValue();
    }
  }

  /**
   * The result looks like "<not set> <no sym> <null>" when nothing is set; an Integer symbol is
   * shown as "<age n>".
   */
  public String toString() {
    StringBuilder lStringValueSb = new StringBuilder();
    lStringValueSb.append((fDateValue == null) ? "<not set>" : fFormat.format(fDateValue.getTime())).append(' ');
    switch(fSymbolicValue) {
        case null -> lStringValueSb.append("<no sym> ");
        case Calendar ignored -> lStringValueSb.append("<constant> ");
        case Integer ignored -> lStringValueSb.append("<age ").append(fSymbolicValue).append("> ");
        default -> lStringValueSb.append("<").append(fSymbolicValue.toString()).append("> ");
    }

    lStringValueSb.append('<').append((fSource != null) ? fSource.getName() : "null").append('>');

    return lStringValueSb.toString();
  }

  /**
   * Computes a date for a source and value without touching this object's state: no source returns
   * the value when it is a Calendar, a NamedDate returns its own value, and otherwise the owning
   * person turns an age into a date.
   */
  public Calendar transformSymbolicValue(NamedObject source, Object value) {
    if (source == null) {
      return (value instanceof Calendar calendar) ? calendar : null;
    } else if(source instanceof NamedDate) {
      return (Calendar) source.getValue();
    }

    // we need a calendar (pair (person, source))
    // starting point is source
    //
    NamedObject lParent = source.getParent();
    // The person is the source's parent itself, or the person of a NamedCapitalization parent; any
    // other parent leads to null.
    NamedPerson lPerson = switch (lParent) {
      case NamedPerson namedPerson -> namedPerson;
      case NamedCapitalization namedCapitalization -> namedCapitalization.getPerson();
      default -> null;
    };

    if (lPerson != null) {
      if (source instanceof NamedBoolean) {
        if (value instanceof Integer integer) {
          return lPerson.getDateForAge(integer);    // the age
        }
      } else if (source instanceof NamedInteger) {   // ALTER
        if ("AHV".equals(value)) {
          return lPerson.getAHVCalendar();
        } else {
          Integer lAge = (Integer) source.getValue();
          if(lAge != null) {
            return lPerson.getDateForAge(lAge);    // the age
          }
        }
      }
    }

    return null;
  }

  public void updateValue() {
    if (fSource == null)
      return;

    if (fSource instanceof NamedDate) {
      setValue((Calendar)fSource.getValue());

    } else {

      NamedObject lParent = fSource.getParent();
      NamedPerson lPerson = switch (lParent) {
        case NamedPerson namedPerson -> namedPerson;
        case NamedCapitalization namedCapitalization -> namedCapitalization.getPerson();
        default -> null;
      };

      if (lPerson != null) {                         // name person from fSource
        // A source whose name contains "finalendage", as produced for "AHV", always takes the
        // person's AHV date, whatever its type.
        if (fSourceName.contains("finalendage")) {
          setValue(lPerson.getAHVCalendar());

        } else if (fSource instanceof NamedBoolean) {
          if (fSymbolicValue instanceof Integer integer) {    // it's one of our bool-int items
            setValue(lPerson.getDateForAge(integer));    // the age
          } else {
            setValue(null);
          }
        } else if (fSource instanceof NamedInteger) {   // ALTER
          Integer lAge = (Integer)fSource.getValue();
          if (lAge != null) {
            // An age of 0 stands for the person's mortal age.
            if (lAge == 0)
              lAge = lPerson.getMortalAge();        // MORTAL

            Integer ahvAge = lPerson.getAHVAge();
            // Without a manager, version 23 is assumed. A saved major version of 22 or lower
            // switches to the person's old AHV age.
            int majorVersion = 23;
            if (fManager != null) {
               LeoVersion leoVersion = fManager.getSavedVersion();
               majorVersion = leoVersion.major();
            }

            if (majorVersion < 23) {
              ahvAge = lPerson.getOldAHVAge();
            }
            // Only the "incomecap.age" item whose age equals the AHV age takes the AHV date; other
            // ages go through getDateForAge.
            if (lAge.equals(ahvAge) && "incomecap.age".equals(fSource.getName())) {
              setValue(lPerson.getAHVCalendar());
            } else {
              setValue(lPerson.getDateForAge(lAge));
            }
          } else {
            setValue(null);
          }
        }

      } else {
        // A source without a person parent clears the date.
        setValue(null);
      }
    }
  }
}
