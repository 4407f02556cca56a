package ifactory.leonardo.model;

import ag.leonardo.core.api.utils.DateUtils;
import ag.leonardo.core.api.utils.MathUtils;

import ifactory.leonardo.event.PeriodChangeEvent;
import ifactory.leonardo.event.PeriodChangeListener;

import java.io.Serializable;
import java.util.Calendar;

/**
 * A period whose values are derived from linked valid income, invalid income and percentage
 * periods. It listens to them to keep its derived values and their overrides consistent.
 */
public class DamagePeriod extends TimelinePeriod implements PeriodChangeListener, Cloneable, Serializable {

	protected transient TimelinePeriod fValidIncome;
	protected transient TimelinePeriod fFamilienzulagen;
	protected transient TimelinePeriod fInvalidIncome;
	protected transient TimelinePeriod fPercentage;
	protected boolean fSubstract;
	protected transient int fChangeInhibit;
	private PeriodalTimeline rawIncomeTimeline;

	public DamagePeriod() {
		this(null, 0);
	}

	public DamagePeriod(ObjectSpaceManager manager, int curveForm) {
		super(manager, curveForm);
	}

	public Object getSimplificatorPFutureValue() {
		long numOfUnits = getNumberOfUnits();
		int fromYear = getFromDate().get(Calendar.YEAR);
		Float sum = 0f;
		for (int i = 0; i < numOfUnits; i++) {
			Float val = getSimplificatorYearValue(fromYear + i, false);
			// Years yielding NaN are skipped, so one missing year does not turn the whole sum into
			// NaN.
			if (!val.isNaN()) {
				sum += val;
			}
		}
		return sum;
	}

	/**
	 * Returns the wanted year value with respect to possible total or year
	 * override values.
	 *
	 * @param the wanted year. This is interpreted to be inside the period, if
	 *        less than 1000. The begin of the period counts as year 0.
	 * @param flag which determines if the available overrides will be regarded.
	 *        If true, the overrides are ignored, otherwise they are used.
	 * @return the value in the year or NaN if the year is outside period or any
	 *         other error occurs
	 */
	@Override
	public float getYearValue(int year, boolean ignoreOverride) {
		int yearVar = year;

		try {
			throwIfDatesNotSet();
			//the client should always use proper int years therefore 1000 as max limit
			if (yearVar < 1000) {
				yearVar += fFromDate.get(Calendar.YEAR);
			}


			// Future periods skip the range check, the cache and all overrides, and return a
			// capitalized value.
			if (isFuturePeriod()) {
				return getYearValueForFuturePeriod(yearVar);
			}

			throwIfYearOutOfRange(yearVar);
			/* check to see if cache needs clearing */
			if (fStamp != fManager.getStamp()) {
				clearCache();
			}

			/* check if answer is cached */
			if (yearVar == fYearCache) {
				return fYearValueCache;
			}

			fYearCache = yearVar;
			fStamp = fManager.getStamp();

			Calendar lYearDate = DateUtils.createEmptyCalendarInstance();
			lYearDate.set(Calendar.YEAR, yearVar);
			if (fTotalOverride != null && !ignoreOverride) {
				fYearValueCache = getYearValueWhenTotalOverridden(lYearDate, true);
				return fYearValueCache;
			}

			/* year override */
			Float lOverride = getOverrideOn(lYearDate);
			if (lOverride != null && !ignoreOverride) {
				fYearValueCache = lOverride;
				return fYearValueCache;
			}

			/* no override, hence curve shape */
			fYearValueCache = getYearPercentage(lYearDate, getFullYearValue(yearVar), true);
			return fYearValueCache;
		} catch (DateNotSetError | DateRangeError e) {

		} /* fall through */
		return Float.NaN;
	}

	private float getYearValueForFuturePeriod(int yearVar) {
		// The raw timeline is resolved once and kept. Later changes to fTimeline do not refresh
		// it.
		if (rawIncomeTimeline == null) {
			setRawIncomeTimeline();
		}
		//get current period from new damage timeline (not raw), index will be the same for raw timeline
		int index = this.getTimeline().getPeriodIndex(this);
		//get current raw period
		TimelinePeriod validPeriod = rawIncomeTimeline.getPeriod(index);
		Float val = validPeriod.getFullYearValue(yearVar, false);
		int lOffset = 0;
		if (getPerson() != null) {
			// The capitalization factor is taken for the year shifted by the person's offset. For
			// example, year 2020 with offset 5 uses the factor of 2025.
			lOffset = getPerson().getAgeOffsetOn(getFromDate());
		}
		int factorYear = yearVar + lOffset;
		Float factor = this.getYearCapitalizationFactor(factorYear);
		// NaN when the factor is missing or NaN, or when there is no raw value.
		return factor != null && !factor.isNaN() && val != null ? factor * val : Float.NaN;
	}

	/**
	 * For future periods this method returns the capitalized curve value.
	 *
	 * @param  year the year the value is asked for.
	 * @see    TimelinePeriod#getYearValue
	 * @return the value in the year or NaN if the year is outside period or any other error occurs
	 *
	 */
	public float getSimplificatorYearValue(int year, boolean ignoreOverride) {
		int yearVar = year;

		try {
			throwIfDatesNotSet();
			//the client should always use proper int years therefore 1000 as max limit
			if (yearVar < 1000) {
				yearVar += fFromDate.get(Calendar.YEAR);
			}

			if (isFuturePeriod()) {
				return getSimplificatorYearValueInFuturePeriod(yearVar);
			}

			throwIfYearOutOfRange(yearVar);
			/* check to see if cache needs clearing */
			if (fStamp != fManager.getStamp()) {
				clearCache();
			}

			/* check if answer is cached */
			if (yearVar == fYearCache) {
				return fYearValueCache;
			}

			fYearCache = yearVar;
			fStamp = fManager.getStamp();

			Calendar lYearDate = DateUtils.createEmptyCalendarInstance();
			lYearDate.set(Calendar.YEAR, yearVar);
			if (fTotalOverride != null && !ignoreOverride) {
				fYearValueCache = getYearValueWhenTotalOverridden(lYearDate, true);
				return fYearValueCache;
			}

			/* year override */
			Float lOverride = getOverrideOn(lYearDate);
			if (lOverride != null && !ignoreOverride) {
				fYearValueCache = lOverride;
				return fYearValueCache;
			}

			/* no override, hence curve shape */
			fYearValueCache = getYearPercentage(lYearDate, getFullYearValue(yearVar), true);
			return fYearValueCache;
		} catch (DateNotSetError | DateRangeError e) {

		} /* fall through */
		return Float.NaN;

	}

	private float getSimplificatorYearValueInFuturePeriod(int yearVar) {
		Calendar cal = DateUtils.createEmptyCalendarInstance();
		cal.set(Calendar.YEAR, yearVar);
		// The curve is evaluated at the number of years since the from date, without consulting
		// any timeline.
		Float val = fCurve.calculateValue(calculateNumberOfYears(fFromDate.getValue(), cal));
		int lOffset = 0;
		if (getPerson() != null) {
			lOffset = getPerson().getAgeOffsetOn(getFromDate());
		}
		int factorYear = yearVar + lOffset;
		Float factor = this.getYearCapitalizationFactor(factorYear);
		return factor != null && !factor.isNaN() && val != null ? factor * val : Float.NaN;
	}

	private void setRawIncomeTimeline() {
		// A wizard damage timeline serves as its own raw income timeline. Otherwise it is looked
		// up by name in the manager.
		if (fTimeline instanceof DamageTimeline && ((DamageTimeline) fTimeline).isWizard()) {
			rawIncomeTimeline = fTimeline;
		} else {
			rawIncomeTimeline = (PeriodalTimeline) this.fManager.findObject("rawdamageincome");
		}
	}

	/**
	 * Creates a copy of this period without its linked income and
	 * percentage periods.
	 */
	@Override
	public Object clone() {
		DamagePeriod lClone;

		// The copy starts unlinked and not inhibited. It shares no linked periods, and they do not
		// list it as a listener or master.
		lClone = (DamagePeriod) super.clone();
		lClone.fChangeInhibit = 0;
		lClone.fInvalidIncome = null;
		lClone.fValidIncome = null;
		lClone.fFamilienzulagen = null;
		lClone.fPercentage = null;

		return lClone;
	}

	/**
	 *  A DamagePeriod is special because it does handle period alterations
	 *  that its type does not support of overriding at the period level.
	 *  To override 'fromdate' and 'todate' is not ment though as these
	 *  are supported overrides.
	 */
	@Override
	public boolean getAttributeOverride(String name) {
		if (!isWizardPeriod()) {
			if (name.equals("startvalue")) {
				/* when fromdate alters a override at the
				   startvalue attribute level can appear but this
				   must be regarded as non-existant as
				   fromdate is a supported override */
				if ((super.getStartValue()) != null && (getDerivedStartValue()) != null) {
					if (super.getStartValue().intValue() == Math.round((getDerivedStartValue()).floatValue())) {
						return false;
					}
				}
				return super.getStartValue() != null;
			}
			if (name.equals("endvalue")) {
				return super.getEndValue() != null;
			}
		}
		return super.getAttributeOverride(name);
	}

	/**
	 * Returns the calculated end value of this period, that is the
	 * percentage share of the valid income or else the valid income
	 * minus the invalid income.
	 */
	public Float getDerivedEndValue() {
		Float lValidValue;
		Float lPercentage;
		Float lInvalidValue;

		// The percentage wins over the invalid income. For example, percentage 40 and valid 5000
		// give 2000. Without a percentage the result is valid minus invalid, and with no invalid
		// end value it is the full valid end value.
		if (periodsValid()) {
			lValidValue = fValidIncome.getEndValue();
			if (lValidValue != null) {
				lPercentage = fPercentage.getEndValue();
				if (lPercentage == null) {
					lInvalidValue = fInvalidIncome.getEndValue();
					if (lInvalidValue == null) {
						return lValidValue;
					}
					return lValidValue - lInvalidValue;
				} else {
					return lPercentage / 100 * lValidValue;
				}
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * Returns the calculated unit value, that is the
	 * valid income minus the invalid income.
	 */
	public Float getDerivedFullValue(int unit) {
		Float lValidValue;
		Float lInvalidValue;

		// All three links are required here even though the percentage is not read.
		if (fValidIncome == null || fInvalidIncome == null || fPercentage == null) {
			return null;
		}

		lValidValue = fValidIncome.getFullUnitValue(unit, false);
		if (lValidValue != null) {
			lInvalidValue = fInvalidIncome.getFullUnitValue(unit, false);
			if (lInvalidValue == null) {
				return null;
			}
			return lValidValue - lInvalidValue;
		} else {
			return null;
		}
	}

	public Float getDerivedStartValue() {
		Float lValidValue;
		Float lPercentage;
		Float lInvalidValue;

		if (periodsValid()) {
			lValidValue = fValidIncome.getStartValue();
			if (lValidValue != null) {
				lPercentage = fPercentage.getStartValue();
				// Unlike the end value, a missing invalid start value yields null rather than the
				// valid start value.
				if (lPercentage == null) {
					lInvalidValue = fInvalidIncome.getStartValue();
					if (lInvalidValue == null) {
						return null;
					}
					return lValidValue - lInvalidValue;
				} else {
					return lPercentage / 100 * lValidValue;
				}
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	public Float getDerivedValueOn(Calendar date) {
		Float lValidValue;
		Float lInvalidValue;

		if (fValidIncome == null || fInvalidIncome == null || fPercentage == null) {
			return null;
		}

		lValidValue = fValidIncome.getValueOn(date, false);
		if (lValidValue != null) {
			lInvalidValue = fInvalidIncome.getValueOn(date, false);
			if (lInvalidValue == null) {
				return null;
			}
			return lValidValue - lInvalidValue;
		} else {
			return null;
		}
	}

	/**
	 * Returns the own end value if it is set, otherwise the derived end value.
	 *
	 * @return probably null
	 */
	@Override
	public Float getEndValue() {
		Float lValue = super.getEndValue();
		if (lValue != null) {
			return lValue;
		}
		return getDerivedEndValue();
	}

	public void setEndValue(Float value) {
		/* end value override must not be the same as the calculated value */
		Float lNewValue;

		// An end value equal to the derived one is stored as null, so getEndValue keeps following
		// the linked periods instead of a frozen copy.
		lNewValue = MathUtils.floatValue(value);
		if (lNewValue == null) {
			super.setEndValue(null);
		} else if (lNewValue.equals(getDerivedEndValue())) {
			super.setEndValue(null);
		} else {
			super.setEndValue(lNewValue);
		}

		// Only the outermost call notifies. A setter reached again from inside the notification
		// stores its value but does not recurse. The counter is restored in finally even if the
		// notification throws.
		if (fChangeInhibit != 0) {
			return;
		}
		/* change of end value can alter first year and other values. */
		fChangeInhibit++;
		try {
			ownEndValueChanged();
		} finally {
			fChangeInhibit--;
		}
	}

	/**
	 * Description copied from class: TimelinePeriod
	 * Returns the value of a year unit if not overridden.
	 * <p>
	 * If an override exists for that year, then that override value will be
	 * returned.
	 * <p>
	 * Note: this method is applied to objects of the timeline, hence the
	 * fromdate must be set.
	 * @param year
	 * @param ignoreOverride
	 */
	@Override
	public Float getFullYearValue(int year, boolean ignoreOverride) {
		Float lOverride;
		int yearVar = year;

		try {
			throwIfDatesNotSet();
			//the client should always use proper int years therefore 1000 as max limit
			if (yearVar < 1000) {
				yearVar += fFromDate.get(Calendar.YEAR);
			}
			/* check for year override */
			lOverride = getFullYearOverride(yearVar);
			if (!ignoreOverride && lOverride != null) {
				return lOverride;
			}

			// Once a total override or an own start value exists, the curve of the base class is
			// used with overrides ignored, instead of valid minus invalid income.
			if (fTotalOverride != null || (getOwnStartValue()) != null) {
				return super.getFullYearValue(yearVar, true);
			} else {
				return getDerivedFullValue(yearVar);
			}
		} catch (DateNotSetError e) {

		} /* fall through */
		return null;
	}

	@Override
	public Object getFutureValue() {
		Float lValidValue;
		Float lInvalidValue;

		if (fValidIncome == null || fInvalidIncome == null || fPercentage == null) {
			return null;
		}

		lValidValue = (Float) fValidIncome.getFutureValue();
		// Here the order is reversed from start and end values: the invalid income is used first,
		// and the percentage only when the invalid future value is null.
		if (lValidValue != null) {
			lInvalidValue = (Float) fInvalidIncome.getFutureValue();
			if (lInvalidValue == null) {
				Float lPercentage = (Float) fPercentage.getFutureValue();
				if (lPercentage == null) {
					return null;
				}
				return lPercentage / 100f * lValidValue;
			}
			return lValidValue - lInvalidValue;
		} else {
			return null;
		}
	}

	public Float getIEndValue() {
		Float lValid;
		Float lPercent;

		lValid = fValidIncome.getEndValue();
		if (lValid == null) {
			return null;
		}
		lPercent = fPercentage.getOwnEndValue();
		if (lPercent == null) {
			return null;
		}
		// The invalid income implied by the percentage. For example, valid 5000 and own percentage
		// 40 give (100 - 40) / 100 * 5000 = 3000. Only the percentage's own value counts, not a
		// derived one.
		return (100 - lPercent) / 100 * lValid;
	}

	public Float getIFullYearValue(int year) {
		Float lValid;
		Float lPercent;

		lValid = fValidIncome.getFullYearValue(year, false);
		if (lValid == null) {
			return null;
		}
		lPercent = fPercentage.getOwnFullYearValue(year);
		if (lPercent == null) {
			return null;
		}
		return (100 - lPercent) / 100 * lValid;
	}

	public Float getIStartValue() {
		Float lValid;
		Float lPercent;

		lValid = fValidIncome.getStartValue();
		if (lValid == null) {
			return null;
		}
		lPercent = fPercentage.getOwnStartValue();
		if (lPercent == null) {
			return null;
		}
		return (100 - lPercent) / 100 * lValid;
	}

	public Float getIValueOn(Calendar date) {
		Float lValid;
		Float lPercent;

		lValid = fValidIncome.getValueOn(date, false);
		if (lValid == null) {
			return null;
		}
		lPercent = fPercentage.getOwnValueOn(date);
		if (lPercent == null) {
			return null;
		}
		return (100 - lPercent) / 100 * lValid;
	}

	public Float getPEndValue() {
		Float lValid;
		Float lInvalid;

		lValid = fValidIncome.getEndValue();
		if (lValid == null) {
			return null;
		}
		lInvalid = fInvalidIncome.getOwnEndValue();
		if (lInvalid == null) {
			return null;
		}
		return calculatePercent(lValid, lInvalid);
	}

	private float calculatePercent(Float lValid, Float lInvalid) {
		// A zero valid income returns 0 instead of dividing by zero.
		if (lValid == 0f) {
			return 0f;
		}
		// For example, valid 5000 and invalid 3000 give 40. An invalid income above the valid one,
		// such as 6000, gives -20, which is clamped to 0.
		float ret = 100.0F - (100.0F * (lInvalid / lValid));
		return Math.max(0, ret);
	}

	public Float getPFullYearValue(int year) {
		Float lValid;
		Float lInvalid;

		lValid = fValidIncome.getFullYearValue(year, false);
		if (lValid == null) {
			return null;
		}
		lInvalid = fInvalidIncome.getOwnFullYearValue(year);
		if (lInvalid == null) {
			return null;
		}
		return calculatePercent(lValid, lInvalid);
	}

	public Float getPStartValue() {
		Float lValid;
		Float lInvalid;

		lValid = fValidIncome.getStartValue();
		if (lValid == null) {
			return null;
		}
		lInvalid = fInvalidIncome.getOwnStartValue();
		if (lInvalid == null) {
			return null;
		}
		return calculatePercent(lValid, lInvalid);
	}

	public Float getValidIncome() {
		return fValidIncome == null ? null : fValidIncome.getStartValue();
	}

	public Float getInvalidIncome() {
		return fInvalidIncome == null ? null : fInvalidIncome.getStartValue();
	}

	public Float getPValueOn(Calendar date) {
		Float lValid;
		Float lInvalid;

		lValid = fValidIncome.getValueOn(date, false);
		if (lValid == null) {
			return null;
		}
		lInvalid = fInvalidIncome.getOwnValueOn(date);
		if (lInvalid == null) {
			return null;
		}
		return calculatePercent(lValid, lInvalid);
	}

	/**
	 * Each linked period's value is computed from the other one: the invalid income from the
	 * percentage and the percentage from the invalid income. Any other period gets null.
	 */
	public Float getSlaveEndValue(TimelinePeriod slave) {
		if (slave == fInvalidIncome) {
			return getIEndValue();
		} else if (slave == fPercentage) {
			return getPEndValue();
		}
		return null;
	}

	public Float getSlaveFullYearValue(TimelinePeriod slave, int year) {
		if (slave == fInvalidIncome) {
			return getIFullYearValue(year);
		} else if (slave == fPercentage) {
			return getPFullYearValue(year);
		}
		return null;
	}

	public Float getSlaveStartValue(TimelinePeriod slave) {
		if (slave == fInvalidIncome) {
			return getIStartValue();
		} else if (slave == fPercentage) {
			return getPStartValue();
		}
		return null;
	}

	public Float getSlaveValueOn(TimelinePeriod slave, Calendar date) {
		if (slave == fInvalidIncome) {
			return getIValueOn(date);
		} else if (slave == fPercentage) {
			return getPValueOn(date);
		}
		return null;
	}

	/**
	 * Returns the own starting value of this period if it is set,
	 * otherwise the derived starting value.
	 */
	@Override
	public Float getStartValue() {
		Float lValue;

		lValue = getOwnStartValue();
		if (lValue != null) {
			return lValue;
		}
		return getDerivedStartValue();
	}

	/**
	 * Override and calculated value must not be the same value.
	 * null will be stored as equivalent to the calculated value.
	 */
	@Override
	public void setStartValue(Object value) {
		Float lNewValue;

		// As with the end value, a value equal to the derived start value is stored as null.
		lNewValue = MathUtils.floatValue(value);
		if (lNewValue == null) {
			super.setStartValue(null);
		} else if (lNewValue.equals(getDerivedStartValue())) {
			super.setStartValue(null);
		} else {
			super.setStartValue(lNewValue);
		}
		if (fChangeInhibit != 0) {
			return;
		}
		fChangeInhibit++;
		try {
			ownStartValueChanged();
		} finally {
			fChangeInhibit--;
		}
	}

	@Override
	public Float getValueOn(Calendar date, boolean ignoreOverride) {
		Float lValue;

		/* First check for override existence */
		lValue = getOverrideOn(date);
		if (lValue != null && !ignoreOverride) {
			return lValue;
		}
		/* No override, now look to see if overall override exists.
		   If so then use version of getValueOn with the ignore
		   overrides parameter set */
		if (fTotalOverride != null || (getOwnStartValue()) != null) {
			return super.getValueOn(date, true);
		}
		return getDerivedValueOn(date);
	}

	/**
	 * The end value must be recalculated.
	 */
	public void invalidEndValueChanged() {
		// Covers every unit of the period, from index 0 to fNumberOfUnits - 1.
		invalidFullUnitValueChanged(0, (int) fNumberOfUnits - 1);
	}

	public void invalidFullUnitValueChanged(int startIndex, int endIndex) {
		if (!periodsValid()) {
			return;
		}

		int endIndexVar = endIndex;
		// Clamps the range to the last year index of the period, so a wide event range does not
		// touch or report years beyond it.
		endIndexVar = Math.min(endIndexVar, getUnitCount(Calendar.YEAR).intValue() - 1);

		for (int i = startIndex; i <= endIndexVar; i++) {
			// Year overrides on the invalid income and on the percentage are kept mutually
			// exclusive. An invalid override for year i removes the percentage override for the
			// same year, so the two never disagree.
			if (fInvalidIncome.getFullUnitOverride(i) != null) {
				fPercentage.setFullUnitValue(i, null);
			}
		}
		fPercentage.firePeriodChanged("fullunitvalue", startIndex, endIndexVar);
		firePeriodChanged("fullunitvalue", startIndex, endIndexVar);
	}

	/**
	 * If the invalid period has an own start value, the start value
	 * override of the percentage period is removed.
	 */
	public void invalidStartValueChanged() {
		if (fInvalidIncome.getOwnStartValue() != null) {
			fPercentage.setStartValue(null);
		}
		firePeriodChanged("startvalue");
	}

	public void ownEndValueChanged() {
	}

	public void ownStartValueChanged() {
		//if a startvalue is set or removed, a full unit value is changed
		firePeriodChanged("fullunitvalue", 0, getYearIndex(getMaxYear()));
	}

	public void ownUnitValueChanged(int index) {
	}

	public void percentFullUnitValueChanged(int startIndex, int endIndex) {
		if (!periodsValid()) {
			return;
		}

		int endIndexVar = endIndex;
		endIndexVar = Math.min(endIndexVar, getUnitCount(Calendar.YEAR).intValue() - 1);

		for (int i = startIndex; i <= endIndexVar; i++) {
			// The mirror rule of the invalid income case: a percentage override for year i removes
			// the invalid income override for that year.
			if (fPercentage.getFullUnitOverride(i) != null) {
				fInvalidIncome.setFullUnitValue(i, null);
			}
		}
		fInvalidIncome.firePeriodChanged("fullunitvalue", startIndex, endIndexVar);
		firePeriodChanged("fullunitvalue", startIndex, endIndexVar);
	}

	public void percentStartValueChanged() {
		// The percentage start value excludes both the start and end overrides of the invalid
		// income, not only the start value.
		if (fPercentage.getOwnStartValue() != null) {
			fInvalidIncome.setStartValue(null);
			fInvalidIncome.setEndValue(null);
		}
		firePeriodChanged("startvalue");
	}

	@Override
	public void periodChanged(PeriodChangeEvent ev) {
		// Events are dropped while this period is inhibited, so changes it makes to its linked
		// periods (for example clearing an override) do not come back as new events. The counters
		// are decremented in finally, so an exception cannot leave the period deaf.
		if (fChangeInhibit != 0) {
			return;
		}
		try {
			fChangeInhibit++;
			fFireProtection++;
			// Only VALUE events are handled. All others are ignored.
			if (ev.getID() == PeriodChangeEvent.VALUE) {
				if (ev.getSource() == fValidIncome) {
					handleValidIncomeSource(ev);
				} else if (ev.getSource() == fFamilienzulagen) {
					handleFamilienzulagenSource(ev);
				} else if (ev.getSource() == fInvalidIncome) {
					handleInvalidIncomeSource(ev);
				} else if (ev.getSource() == fPercentage) {
					handlePercentageSource(ev);
				}
			}
		} finally {
			fFireProtection--;
			fChangeInhibit--;
		}
	}

	private void handleValidIncomeSource(PeriodChangeEvent ev) {
		String lWhat = (String) ev.getWhat();
		if (lWhat.equals("startvalue")) {
			validStartValueChanged();
		} else if (lWhat.equals("endvalue")) {
			validEndValueChanged();
		} else if (lWhat.equals("fullunitvalue")) {
			validFullUnitValueChanged(ev.getFromIndex(), ev.getToIndex());
		}
	}

	private void handleFamilienzulagenSource(PeriodChangeEvent ev) {
		String lWhat = (String) ev.getWhat();
		if (lWhat.equals("startvalue")) {
			familienzulagenStartValueChanged();
		} else if (lWhat.equals("endvalue")) {
			familienzulagenEndValueChanged();
		} else if (lWhat.equals("fullunitvalue")) {
			familienzulagenFullUnitValueChanged(ev.getFromIndex(), ev.getToIndex());
		}
	}

	private void handlePercentageSource(PeriodChangeEvent ev) {
		String lWhat = (String) ev.getWhat();
		if (lWhat.equals("startvalue")) {
			percentStartValueChanged();
		} else if (lWhat.equals("fullunitvalue")) {
			percentFullUnitValueChanged(ev.getFromIndex(), ev.getToIndex());
		}
	}

	private void handleInvalidIncomeSource(PeriodChangeEvent ev) {
		String lWhat = (String) ev.getWhat();
		if (lWhat.equals("startvalue")) {
			invalidStartValueChanged();
		} else if (lWhat.equals("endvalue")) {
			invalidEndValueChanged();
		} else if (lWhat.equals("fullunitvalue")) {
			invalidFullUnitValueChanged(ev.getFromIndex(), ev.getToIndex());
		}
	}

	public boolean periodsValid() {
		return fValidIncome != null && fInvalidIncome != null && fPercentage != null;
	}

	@Override
	public void setFromDate(Object date) {
		// Date changes are pushed to every linked period before this one, so the linked periods
		// span the same range when this period recalculates.
		if (fValidIncome != null) {
			fValidIncome.setFromDate(date);
		}
		if (fInvalidIncome != null) {
			fInvalidIncome.setFromDate(date);
		}
		if (fPercentage != null) {
			fPercentage.setFromDate(date);
		}
        if (fFamilienzulagen != null) {
            fFamilienzulagen.setFromDate(date);
        }
		super.setFromDate(date);
	}

	public void setInvalidIncomePeriod(TimelinePeriod period) {
		/* remove old period */
		if (fInvalidIncome != null) {
			fInvalidIncome.removePeriodChangeListener(this);
			// The invalid income and the percentage are tied to this period as master as well as
			// listener. The valid income and Familienzulagen are only listened to.
			fInvalidIncome.setMasterPeriod(null);
		}

		/* assign it */
		fInvalidIncome = period;
		if (fInvalidIncome != null) {
			fInvalidIncome.addPeriodChangeListener(this);
			fInvalidIncome.setMasterPeriod(this);
		}
	}

	public void setPercentagePeriod(TimelinePeriod period) {
		/* remove old period */
		if (fPercentage != null) {
			fPercentage.removePeriodChangeListener(this);
			fPercentage.setMasterPeriod(null);
		}

		/* assign it */
		fPercentage = period;
		if (fPercentage != null) {
			fPercentage.addPeriodChangeListener(this);
			fPercentage.setMasterPeriod(this);
		}
	}

	@Override
	public void setToDate(Object date) {
		if (fValidIncome != null) {
			fValidIncome.setToDate(date);
		}
		if (fInvalidIncome != null) {
			fInvalidIncome.setToDate(date);
		}
		if (fPercentage != null) {
			fPercentage.setToDate(date);
		}
        if (fFamilienzulagen != null) {
            fFamilienzulagen.setToDate(date);
        }
		super.setToDate(date);
	}

	@Override
	public void setUserToDate(Object date) {
		if (fValidIncome != null) {
			fValidIncome.setUserToDate(date);
		}
		if (fInvalidIncome != null) {
			fInvalidIncome.setUserToDate(date);
		}
		if (fPercentage != null) {
			fPercentage.setUserToDate(date);
		}
        if (fFamilienzulagen != null) {
            fFamilienzulagen.setUserToDate(date);
        }
		super.setUserToDate(date);
	}

	public void setValidIncomePeriod(TimelinePeriod period) {
		/* remove old period */
		if (fValidIncome != null) {
			fValidIncome.removePeriodChangeListener(this);
		}

		fValidIncome = period;
		if (fValidIncome != null) {
			fValidIncome.addPeriodChangeListener(this);
		}
	}

	@Override
	public void setValueOn(Calendar date, Object value) {
		Float lNewValue;
		Float lCalcValue;

		lNewValue = MathUtils.floatValue(value);
		if (lNewValue == null) {
			super.setValueOn(date, null);
		} else {
			lCalcValue = getDerivedValueOn(date);
			// Compares to two decimals. For example, derived 1234.564 and new 1234.56 both round
			// to 123456, so no override is stored. When no derived value is available the value
			// is stored as an override.
			if (lCalcValue != null && Math.round(lCalcValue.floatValue() * 100) == Math.round(lNewValue.floatValue() * 100)) {
				super.setValueOn(date, null);
			} else {
				super.setValueOn(date, value);
			}
		}
		if (fChangeInhibit != 0) {
			return;
		}
		fChangeInhibit++;
		try {
			// The unit index is the number of years between the from date and the given date.
			ownUnitValueChanged(calculateNumberOfYears(getFromDate(), date));
		} finally {
			fChangeInhibit--;
		}
	}

	public void validEndValueChanged() {
		/* start value and first year must be recalculated */
		firePeriodChanged("startvalue");
		validFullUnitValueChanged(0, (int) fNumberOfUnits - 1);
	}

	public void familienzulagenEndValueChanged() {
		/* start value and first year must be recalculated */
		firePeriodChanged("startvalue");
		familienzulagenFullUnitValueChanged(0, (int) fNumberOfUnits - 1);
	}

	public void validFullUnitValueChanged(int startIndex, int endIndex) {
		/* calculated full units must be recalculated */
		firePeriodChanged("fullunitvalue", startIndex, endIndex);
	}

	public void familienzulagenFullUnitValueChanged(int startIndex, int endIndex) {
		/* calculated full units must be recalculated */
		firePeriodChanged("fullunitvalue", startIndex, endIndex);
	}

	public void validStartValueChanged() {
		/* start value, end value and first year must be recalculated */
	}

	public void familienzulagenStartValueChanged() {
		/* start value, end value and first year must be recalculated */
	}

	public Float getInvalidInProzent() {
		return fPercentage == null ? null : fPercentage.getStartValue();
	}

	public TimelinePeriod getFamilienzulagenPeriod() {
		return fFamilienzulagen;
	}

	public void setFamilienzulagenPeriod(TimelinePeriod period) {
		/* remove old period */
		if (fFamilienzulagen != null) {
			fFamilienzulagen.removePeriodChangeListener(this);
		}
		/* set new period */
		fFamilienzulagen = period;
		/* add new period */
		if (fFamilienzulagen != null) {
			fFamilienzulagen.addPeriodChangeListener(this);
		}
	}

	public void setValidStartValue(Object value) {
		if (fValidIncome != null) {
			fValidIncome.setStartValue(value);
		}
	}

	public void setInvalidStartValue(Object value) {
		if (fInvalidIncome != null) {
			fInvalidIncome.setStartValue(value);
		}
	}

	public void setDefaultEu() {
		if (fPercentage != null) {
			// A percentage start of 100 makes the derived start value equal to the full valid
			// start value.
			fPercentage.setStartValue(Integer.valueOf(100));
		}
	}
}
