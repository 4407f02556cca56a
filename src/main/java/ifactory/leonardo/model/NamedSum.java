package ifactory.leonardo.model;

import ag.leonardo.core.api.utils.MathUtils;

import com.calbetra.math.IFMath;

import java.util.Calendar;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

/**
* NamedSum sums up a list of other Objects
*/
public class NamedSum extends NamedOperation {
	
	/**
	* Constructor
	*/
	public NamedSum() {
		this(null, null);
	}

	/** 
	* Constructor
	* @param aName Name of the Object
	* @param aControlSpace Controling ObjectSpaceManager of this Object
	*/
	public NamedSum(final String aName, final ObjectSpaceManager aControlSpace) {
		super(aName, aControlSpace);
	}

    /**
     * Calculate the sum of the values of all selectedItems by using their abstract past values.
     * @returns The sum of the values of all selected items
     */
  @Override
  public float calculateAbstractPastValue() {
		// Starting from NaN rather than 0 means an empty operand list, or one where every value is
		// null, returns NaN instead of 0. Each operand contributes its value multiplied by its
		// weight, so a weight of -1 subtracts that operand.
		float lTotal = Float.NaN;
		
		// Iterate through all items
		for (Enumeration<WeightedObject> e = Collections.enumeration(fOperands) ; e.hasMoreElements() ;) {
			WeightedObject lPair = e.nextElement();
			// The abstract past value is cast to Number, so an operand returning any other
			// non-null type throws ClassCastException. Null values are skipped.
			final Number lValue = (Number)(lPair.fObject.getAbstractPastValue());
			// if value is not null
			if (lValue != null)
				lTotal = MathUtils.addFloat(lTotal, lValue.floatValue() * lPair.fWeight);
			}
		return lTotal;
  }

    /**
     * Calculate the sum of the values of all selected items by using their abstract past values.
     * @param aKongruenz The congruence to use
     * @returns The sum of the values of all selected items
     */
  @Override
  public float calculateAbstractPastValue(final String aKongruenz) {
		float lTotal = Float.NaN;
		
		// Iterate through all items
		for (Enumeration<WeightedObject> e = Collections.enumeration(fOperands) ; e.hasMoreElements() ;) {
			WeightedObject lPair = e.nextElement();
			// Same as the overload above, but each operand is asked for its value in the given
			// congruence.
			final Number lValue = (Number)(lPair.fObject.getAbstractPastValue(aKongruenz));
			// if value is not null
			if (lValue != null) {
				lTotal = MathUtils.addFloat(lTotal, lValue.floatValue() * lPair.fWeight);
				}
			}
		return lTotal;
  }
    
	/**
	* Calculate the sum of the values of all selected items by using their future values.
	* @returns The sum of the values of all selected items
	*/
	@Override
	public Float calculateFutureValue() {
		float lTotal = Float.NaN;
		
		// Iterate through all items
		for (Enumeration<WeightedObject> e = Collections.enumeration(fOperands) ; e.hasMoreElements() ;) {
			WeightedObject lPair = e.nextElement(); 
			// Every operand must be a NamedFloat, otherwise the cast throws ClassCastException.
			// Operands without a future value are skipped.
			final Float lValue = (Float)((NamedFloat)lPair.fObject).getFutureValue();
			// if value is not null
			if (lValue != null)
				lTotal = MathUtils.addFloat(lTotal, lValue.floatValue() * lPair.fWeight);
			}
		return MathUtils.newFloat(lTotal);
	}

	/**
	* Calculate the sum of the values of all selected items by using their future values.
	* @param aKongruenz The congruence to use
	* @returns The sum of the values of all selected items
	*/
	@Override
	public Float calculateFutureValue(final String aKongruenz) {
		float lTotal = Float.NaN;
		
		// Iterate through all items
		for (Enumeration<WeightedObject> e = Collections.enumeration(fOperands) ; e.hasMoreElements() ;) {
			WeightedObject lPair = e.nextElement();
			// The NamedFloat cast applies here too; null values for this congruence are skipped.
			final Float lValue = (Float)((NamedFloat)lPair.fObject).getFutureValue(aKongruenz);
			// if value is not null
			if (lValue != null)
				lTotal = MathUtils.addFloat(lTotal, lValue.floatValue() * lPair.fWeight);
			}
		return MathUtils.newFloat(lTotal);
	}
	
	/**
	 * Return the value of this object of last year, that is the sum of the values of last year
	 * of all operand objects
	 * @return sum of values
	 */
	@Override
	public Float calculateLastYearValue() {
		float lTotal = Float.NaN;
		
		// Iterate through all items
		for (Enumeration<WeightedObject> e = Collections.enumeration(fOperands) ; e.hasMoreElements() ;) {
			WeightedObject lPair = e.nextElement();
			// No cast is needed because the last-year value is read through the common operand
			// type. Null values are skipped.
			final Float lValue = lPair.fObject.getLastYearValue();
			// if value is not null
			if (lValue != null)
				lTotal = MathUtils.addFloat(lTotal, lValue.floatValue() * lPair.fWeight);
			}
		return MathUtils.newFloat(lTotal);
	}

	/**
	 * Return the value for this congruence of this object of last year, that is the sum of the
	 * values for this congruence of last year of all operand objects
	 * @return sum of values
	 */
	@Override
	public Float calculateLastYearValue(final String aKongruenz) {
		float lTotal = Float.NaN;
		
		// Iterate through all items
		for (Enumeration<WeightedObject> e = Collections.enumeration(fOperands) ; e.hasMoreElements() ;) {
			WeightedObject lPair = e.nextElement();
			final Float lValue = lPair.fObject.getLastYearValue(aKongruenz);
			// if value is not null
			if (lValue != null)
				lTotal = MathUtils.addFloat(lTotal, lValue.floatValue() * lPair.fWeight);
			}
		return MathUtils.newFloat(lTotal);
	}

	/**
	* Calculate the sum of the values of all selected items by using their past values.
	* @returns The sum of the values of all selected items
	*/
	@Override
	public Float calculatePastValue() {
		float lTotal = Float.NaN;
		
		// Iterate through all items
		for (Enumeration<WeightedObject> e = Collections.enumeration(fOperands) ; e.hasMoreElements() ;) {
			WeightedObject lPair = e.nextElement(); 
			// Every operand must be a NamedFloat for the past value, and null past values are
			// skipped.
			final Float lValue = (Float)((NamedFloat)lPair.fObject).getPastValue();
			// if value is not null
			if (lValue != null)
				lTotal = MathUtils.addFloat(lTotal, lValue.floatValue() * lPair.fWeight);
			}
		return MathUtils.newFloat(lTotal);
	}

	/**
	* Calculate the sum of the values of all selected items by using their past values.
	* @param aKongruenz The congruence to use
	* @returns The sum of the values of all selected items
	*/
	@Override
	public Float calculatePastValue(final String aKongruenz) {
		float lTotal = Float.NaN;
		
		// Iterate through all items
		for (Enumeration<WeightedObject> e = Collections.enumeration(fOperands) ; e.hasMoreElements() ;) {
			WeightedObject lPair = e.nextElement(); 
			// Same cast requirement for the congruence-specific past value.
			final Float lValue = (Float)((NamedFloat)lPair.fObject).getPastValue(aKongruenz);
			// if value is not null
			if (lValue != null)
				lTotal = MathUtils.addFloat(lTotal, lValue.floatValue() * lPair.fWeight);
			}
		return MathUtils.newFloat(lTotal);
	}
	
	/**
	* Calculate the sum of the personal values of all selected items by using their personal abstract future values.
	* @returns The sum of the values of all selected items
	*/
	@Override
	public float calculatePersonalAbstractFutureValue(final String aRelation) {
		float lTotal = Float.NaN;
		
		// Iterate through all items
		for (Enumeration<WeightedObject> e = Collections.enumeration(fOperands) ; e.hasMoreElements() ;) {
			WeightedObject lPair = e.nextElement();
			// Personal values are primitive floats, so there is no null check and every operand
			// contributes its weighted value. A NaN from one operand is passed into the sum as is.
			final float lValue = lPair.fObject.getPersonalAbstractFutureValue(aRelation);
			lTotal = MathUtils.addFloat(lTotal, lValue * lPair.fWeight);
			}
		return lTotal;
	}
	
	/**
	* Calculate the sum of the personal values of all selected items by using their personal abstract future values.
	* @returns The sum of the values of all selected items
	*/
	@Override
	public float calculatePersonalAbstractFutureValue(final String aRelation,
		final String aKongruenz) {
		float lTotal = Float.NaN;
		
		// Iterate through all items
		for (Enumeration<WeightedObject> e = Collections.enumeration(fOperands) ; e.hasMoreElements() ;) {
			WeightedObject lPair = e.nextElement();
			final float lValue = lPair.fObject.getPersonalAbstractFutureValue(aRelation, aKongruenz);
			lTotal = MathUtils.addFloat(lTotal, lValue * lPair.fWeight);
			}
		return lTotal;
	}
	
	/**
	* Calculate the sum of the personal values of all selected items by using their personal abstract past values.
	* @returns The sum of the values of all selected items
	*/
	@Override
	public float calculatePersonalAbstractPastValue(final String aRelation) {
		float lTotal = Float.NaN;
		
		// Iterate through all items
		for (Enumeration<WeightedObject> e = Collections.enumeration(fOperands) ; e.hasMoreElements() ;) {
			WeightedObject lPair = e.nextElement();
			final float lValue = lPair.fObject.getPersonalAbstractPastValue(aRelation);
			lTotal = MathUtils.addFloat(lTotal, lValue * lPair.fWeight);
			}
		return lTotal;
	}
	
	/**
	* Calculate the sum of the personal values of all selected items by using their personal abstract past values.
	* @returns The sum of the values of all selected items
	*/
	@Override
	public float calculatePersonalAbstractPastValue(final String aRelation,
		final String aKongruenz) {
		float lTotal = Float.NaN;
		
		// Iterate through all items
		for (Enumeration<WeightedObject> e = Collections.enumeration(fOperands) ; e.hasMoreElements() ;) {
			WeightedObject lPair = e.nextElement();
			final float lValue = lPair.fObject.getPersonalAbstractPastValue(aRelation, aKongruenz);
			lTotal = MathUtils.addFloat(lTotal, lValue * lPair.fWeight);
			}
		return lTotal;
	}
	
	/**
	* Calculate the sum of the personal total values of all selected items by using their personal future total values.
	* @returns The sum of the values of all selected items
	*/
	@Override
	public float calculatePersonalFutureTotalValue() {
		float lTotal = Float.NaN;
		
		// Iterate through all items
		for (Enumeration<WeightedObject> e = Collections.enumeration(fOperands) ; e.hasMoreElements() ;) {
			WeightedObject lPair = e.nextElement();
			// Total values follow the same pattern: no null check, and the result is NaN for an
			// empty operand list.
			final float lValue = lPair.fObject.getPersonalFutureTotalValue();
			lTotal = MathUtils.addFloat(lTotal, lValue * lPair.fWeight);
			}
		return lTotal;
	}
	
	/**
	* Calculate the sum of the personal total values of all selected items by using their personal future total values.
	* @param aKongruenz Secifies the kongruenz to be used
	* @returns The sum of the values of all selected items
	*/
	@Override
	public float calculatePersonalFutureTotalValue(final String aKongruenz) {
		float lTotal = Float.NaN;
		
		// Iterate through all items
		for (Enumeration<WeightedObject> e = Collections.enumeration(fOperands) ; e.hasMoreElements() ;) {
			WeightedObject lPair = e.nextElement();
			final float lValue = lPair.fObject.getPersonalFutureTotalValue(aKongruenz);
			lTotal = MathUtils.addFloat(lTotal, lValue * lPair.fWeight);
			}
		return lTotal;
	}
	
	/**
	* Calculate the sum of the personal values of all selected items by using their personal future values.
	* @returns The sum of the values of all selected items
	*/
	@Override
	public float calculatePersonalFutureValue(final String aRelation) {
		float lTotal = Float.NaN;
		
		// Iterate through all items
		for (Enumeration<WeightedObject> e = Collections.enumeration(fOperands) ; e.hasMoreElements() ;) {
			WeightedObject lPair = e.nextElement();
			final float lValue = lPair.fObject.getPersonalFutureValue(aRelation);
			lTotal = MathUtils.addFloat(lTotal, lValue * lPair.fWeight);
			}
		return lTotal;
	}
	
	/**
	* Calculate the sum of the personal values of all selected items by using their personal future values.
	* @param aKongruenz Specifies the kongruenz to be used
	* @returns The sum of the values of all selected items
	*/
	@Override
	public float calculatePersonalFutureValue(final String aRelation, final String aKongruenz) {
		float lTotal = Float.NaN;
		
		// Iterate through all items
		for (Enumeration<WeightedObject> e = Collections.enumeration(fOperands) ; e.hasMoreElements() ;) {
			WeightedObject lPair = e.nextElement();
			final float lValue = lPair.fObject.getPersonalFutureValue(aRelation, aKongruenz);
			lTotal = MathUtils.addFloat(lTotal, lValue * lPair.fWeight);
			}
		return lTotal;
	}
	
	/**
	* Calculate the sum of the personal total values of all selected items by using their personal past total values.
	* @returns The sum of the values of all selected items
	*/
	@Override
	public float calculatePersonalPastTotalValue() {
		float lTotal = Float.NaN;
		// Iterate through all items
		for (Enumeration<WeightedObject> e = Collections.enumeration(fOperands) ; e.hasMoreElements() ;) {
			WeightedObject lPair = e.nextElement();
			final float lValue = lPair.fObject.getPersonalPastTotalValue();
			lTotal = MathUtils.addFloat(lTotal, lValue * lPair.fWeight);
			}
		return lTotal;
	}
	
	/**
	* Calculate the sum of the personal total values of all selected items by using their personal past total values.
	* @param aKongruenz Secifies the kongruenz to be used
	* @returns The sum of the values of all selected items
	*/
	@Override
	public float calculatePersonalPastTotalValue(final String aKongruenz) {
		float lTotal = Float.NaN;
		// Iterate through all items
		for (Enumeration<WeightedObject> e = Collections.enumeration(fOperands) ; e.hasMoreElements() ;) {
			WeightedObject lPair = e.nextElement();
			final float lValue = lPair.fObject.getPersonalPastTotalValue(aKongruenz);
			lTotal = MathUtils.addFloat(lTotal, lValue * lPair.fWeight);
			}
		return lTotal;
	}
	
	/**
	* Calculate the sum of the personal values of all selected items by using their personal past values.
	* @returns The sum of the values of all selected items
	*/
	@Override
	public float calculatePersonalPastValue(final String aRelation) {
		float lTotal = Float.NaN;
		
		// Iterate through all items
		for (Enumeration<WeightedObject> e = Collections.enumeration(fOperands) ; e.hasMoreElements() ;) {
			WeightedObject lPair = e.nextElement();
			final float lValue = lPair.fObject.getPersonalPastValue(aRelation);
			lTotal = MathUtils.addFloat(lTotal, lValue * lPair.fWeight);
			}
		return lTotal;
	}
	
	/**
	* Calculate the sum of the personal values of all selected items by using their personal past values.
	* @param aKongruenz Specifies the kongruenz to be used
	* @returns The sum of the values of all selected items
	*/
	@Override
	public float calculatePersonalPastValue(final String aRelation, final String aKongruenz) {
		float lTotal = Float.NaN;
		
		// Iterate through all items
		for (Enumeration<WeightedObject> e = Collections.enumeration(fOperands) ; e.hasMoreElements() ;) {
			WeightedObject lPair = e.nextElement();
			final float lValue = lPair.fObject.getPersonalPastValue(aRelation, aKongruenz);
			lTotal = MathUtils.addFloat(lTotal, lValue * lPair.fWeight);
			}
		return lTotal;
	}

	/**
	* Calculate the sum of the personal total values of all selected items by using their personal total values.
	* @returns The sum of the values of all selected items
	*/
	@Override
	public float calculatePersonalTotalValue() {
		float lTotal = Float.NaN;
		
		// Iterate through all items
		for (Enumeration<WeightedObject> e = Collections.enumeration(fOperands) ; e.hasMoreElements() ;) {
			WeightedObject lPair = e.nextElement();
			final float lValue = lPair.fObject.getPersonalTotalValue();
			lTotal = MathUtils.addFloat(lTotal, lValue * lPair.fWeight);
			}
		return lTotal;
	}

	/**
	* Calculate the sum of the personal total values of all selected items by using their personal total values.
	* @param aKongruenz Secifies the kongruenz to be used
	* @returns The sum of the values of all selected items
	*/
	@Override
	public float calculatePersonalTotalValue(final String aKongruenz) {
		float lTotal = Float.NaN;
		
		// Iterate through all items
		for (Enumeration<WeightedObject> e = Collections.enumeration(fOperands) ; e.hasMoreElements() ;) {
			WeightedObject lPair = e.nextElement();
			final float lValue = lPair.fObject.getPersonalTotalValue(aKongruenz);
			lTotal = MathUtils.addFloat(lTotal, lValue * lPair.fWeight);
			}
		return lTotal;
	}
	
	/**
	* Calculate the sum of the personal values of all selected items by using their personal values.
	* @returns The sum of the values of all selected items
	*/
	@Override
	public float calculatePersonalValue(final String aRelation) {
		float lTotal = Float.NaN;
		
		// Iterate through all items
		for (Enumeration<WeightedObject> e = Collections.enumeration(fOperands) ; e.hasMoreElements() ;) {
			WeightedObject lPair = e.nextElement();
			final float lValue = lPair.fObject.getPersonalValue(aRelation);
			lTotal = MathUtils.addFloat(lTotal, lValue * lPair.fWeight);
			}
		return lTotal;
	}
	
	/**
	* Calculate the sum of the personal values of all selected items by using their personal values.
	* @param aKongruenz Specifies the kongruenz to be used
	* @returns The sum of the values of all selected items
	*/
	@Override
	public float calculatePersonalValue(final String aRelation, final String aKongruenz) {
		float lTotal = Float.NaN;
		
		// Iterate through all items
		for (Enumeration<WeightedObject> e = Collections.enumeration(fOperands) ; e.hasMoreElements() ;) {
			WeightedObject lPair = e.nextElement();
			final float lValue = lPair.fObject.getPersonalValue(aRelation, aKongruenz);
			lTotal = MathUtils.addFloat(lTotal, lValue * lPair.fWeight);
			}
		return lTotal;
	}
	
	/**
	* Calculate the sum of the personal values of all selected items by using their personal year values.
	* @returns The sum of the values of all selected items
	*/
	@Override
	public float calculatePersonalYearValue(final String aRelation) {
		float lTotal = Float.NaN;
		
		// Iterate through all items
		for (Enumeration<WeightedObject> e = Collections.enumeration(fOperands) ; e.hasMoreElements() ;) {
			WeightedObject lPair = e.nextElement();
			final float lValue = lPair.fObject.getPersonalYearValue(aRelation);
			lTotal = MathUtils.addFloat(lTotal, lValue * lPair.fWeight);
			}
		return lTotal;
	}
	
	/**
	* Calculate the sum of the personal values of all selected items by using their personal year values.
	* @param aKongruenz Specifies the kongruenz to be used
	* @returns The sum of the values of all selected items
	*/
	@Override
	public float calculatePersonalYearValue(final String aRelation, final String aKongruenz) {
		float lTotal = Float.NaN;
		
		// Iterate through all items
		for (Enumeration<WeightedObject> e = Collections.enumeration(fOperands) ; e.hasMoreElements() ;) {
			WeightedObject lPair = e.nextElement();
			final float lValue = lPair.fObject.getPersonalYearValue(aRelation, aKongruenz);
			lTotal = MathUtils.addFloat(lTotal, lValue * lPair.fWeight);
			}
		return lTotal;
	}
	
	/**
	 * Calculate the earned interests of all selected items
	 * @return The sum of the earned interests of all selected items
	 */
	@Override
	public float calculateZins() {
		float lTotal = Float.NaN;
		
		// Iterate through all items
		for (Enumeration<WeightedObject> e = Collections.enumeration(fOperands) ; e.hasMoreElements() ;) {
			WeightedObject lPair = e.nextElement();
			// Interest is weighted like the values above, so a negatively weighted operand reduces
			// the summed interest. The result is NaN when there are no operands.
			float lValue = lPair.fObject.getZins();
			lTotal = MathUtils.addFloat(lTotal, lValue * lPair.fWeight);
			}
		return lTotal;
	}

	/**
	 * Calculate the earned interests of all selected items
	 * @param aKongruenz The congruence to use
	 * @return The sum of the earned interests of all selected items
	 */
	@Override
	public float calculateZins(final String aKongruenz) {
		float lTotal = Float.NaN;
		
		// Iterate through all items
		for (Enumeration<WeightedObject> e = Collections.enumeration(fOperands) ; e.hasMoreElements() ;) {
			WeightedObject lPair = e.nextElement();
			float lValue = lPair.fObject.getZins(aKongruenz);
			lTotal = MathUtils.addFloat(lTotal, lValue * lPair.fWeight);
			}
		return lTotal;
	}
		
	/**
	* Get the value of this Object on a cound day
	* @param day The day of which the value should be returned
	* @param endDate The date until which the values shall be calculated.
	* @param kongruenz The congruence to use
	* @return Object value on the given day
	*/
	@Override
	public float getDayValue(final Calendar day, final Calendar endDate, final String kongruenz) {
		// For 'genugtuung' just sum up the day values
		if (kongruenz.equals("genugtuung")) {
			// Only the "genugtuung" congruence is summed here; any other congruence goes to the
			// inherited day value. kongruenz must not be null because equals is called on it. If
			// no operand yields a day value, the result stays NaN.
			float lFloatValue = Float.NaN;
			
			// Iterate through all items
			for (Enumeration<WeightedObject> e = Collections.enumeration(fOperands) ; e.hasMoreElements() ;) {
				WeightedObject lPair = e.nextElement();
				float lValue = lPair.fObject.getDayValue(day, endDate, kongruenz);
				// NaN day values are skipped before weighting, so an operand without a value for
				// this day does not enter the sum.
				if (!Float.isNaN(lValue)){
					lFloatValue = MathUtils.addFloat(lFloatValue, lValue* lPair.fWeight);
				}
			}
		return lFloatValue;
		}
			
		// Get generic value
		return super.getDayValue(day, endDate, kongruenz);
	}

	@Override
	public Object getValue() {
		final String name = getName();
		// Only the object named "geschzins" gets the congruence summation; every other name uses
		// the inherited value. getName() must not be null here, since equals is called on it.
		if (name.equals("geschzins")) {
			return summationKongruenzenFuerGeschuldeterZinsInvaliditaet();
		}
		return super.getValue();
	}
	
	@Override
	public float getPersonalTotalValue() {
		// Total values for "geschzins" use the death summation, while getValue and getPastValue
		// use the invalidity summation.
		final String name = getName();
		if (name.equals("geschzins"))
			return summationKongruenzenFuerGeschuldeterZinsTod();
		else
			return super.getPersonalTotalValue();
	}

	@Override
	public Object getPastValue() {
		final String name = getName();
		// The past value of "geschzins" is the same congruence summation as getValue, not a
		// separate past figure.
		if (name.equals("geschzins")) {
			return summationKongruenzenFuerGeschuldeterZinsInvaliditaet();
		}
		return super.getPastValue();
	}
	
	@Override
	public float getPersonalPastTotalValue() {
		final String name = getName();
		if (name.equals("geschzins"))
			return summationKongruenzenFuerGeschuldeterZinsTod();
		else
			return super.getPersonalPastTotalValue();
	}
	
	
	/**
	 * For the object named "geschzins", this sums its personal total value for each congruence row
	 * from queryAllDamagesPlusGenug. It then subtracts the on-account interest once and never
	 * returns less than zero. Example: congruence totals 120 and 30 with an on-account amount of
	 * 200 give max(150 - 200, 0) = 0.
	 */
	private float summationKongruenzenFuerGeschuldeterZinsTod() {
		List<NamedObject> rowsZinsen= fManager.queryAllDamagesPlusGenug();
		float sum = 0;
		Iterator<NamedObject> iter = rowsZinsen.iterator(); 
		while(iter.hasNext()) {
		NamedObject element = iter.next();
		final String lCongruence = element.getName();
		// This calls the one-argument overload with a congruence name. It is the no-argument
		// getPersonalTotalValue override below that routes to this method.
		float value = fManager.findObject("geschzins").getPersonalTotalValue(lCongruence);
		sum = IFMath.add(value,sum);
		}
		// The on-account interest is subtracted once from the combined sum, not once per
		// congruence.
		float akontozinsGesamtschadenTod = NamedZins.calculateAkontozinsGesamtschadenTod(fManager);
		// A NaN on-account amount counts as zero. Otherwise the subtraction would give NaN, and
		// Math.max passes NaN through, so the whole result would be NaN.
		if ( Float.isNaN(akontozinsGesamtschadenTod)) {
			akontozinsGesamtschadenTod = 0;
		}
		sum = Math.max(sum - akontozinsGesamtschadenTod,0);
		return sum;
	}
	
	/**
	 * This is the value counterpart of the death variant above. It sums getValue per congruence,
	 * subtracts the on-account interest and clamps at zero. The final assignment stores a float,
	 * so the returned object is a Float.
	 */
	private Object summationKongruenzenFuerGeschuldeterZinsInvaliditaet() {
		List<NamedObject> rowsZinsen= fManager.queryAllDamagesPlusGenug();
		// Starting at 0.0 instead of NaN means that with no congruence rows the result is
		// max(-onAccount, 0).
		Number sum = 0.0;
		Iterator<NamedObject> iter = rowsZinsen.iterator(); 
		while(iter.hasNext()) {
		NamedObject element = iter.next();
		final String lCongruence = element.getName();
		Number value = (Number) fManager.findObject("geschzins").getValue(lCongruence);
		sum = IFMath.add(value,sum);
		}
		// Unlike the death variant, the on-account amount is used here as returned, with no NaN
		// substitution.
		sum = IFMath.subtract(sum,NamedZins.calculateAkontozinsGesamtschaden(fManager));
		// This is clamped at zero, but a NaN sum stays NaN because Math.max returns NaN when
		// either argument is NaN.
		sum = (float) Math.max(sum.doubleValue(), 0.);
		return sum;
	}
}
