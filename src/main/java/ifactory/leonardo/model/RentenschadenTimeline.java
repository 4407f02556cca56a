package ifactory.leonardo.model;

import ag.leonardo.core.api.utils.MathUtils;
import ag.leonardo.leonardo.utils.LeoRentenschadenTimelinesUtils;

import com.calbetra.math.IFMath;

import java.util.Calendar;
import java.util.Collections;
import java.util.Enumeration;

import lombok.Setter;

/**
 * The Class RentenschadenTimeline.
 */
public class RentenschadenTimeline extends PeriodalTimeline {

	/**
	 * Wert wird subtrahiert
	 */
	public final static int SUBTRACT = -1;
	/**
	 * Wert wird nicht verändert
	 */
	public final static int NEUTRAL = 0;
	/**
	 * Wert wird addiert
	 */
	public final static int ADD = +1;

	/**
	 * Timeline, die als Referenz dient. Jeder Wert, welcher nicht None unter dem
	 * Hauptfall steht, wird in den Wert der Referenztimeline hineingerechnet
	 * (Subtraktion, Addition usw.).
	 */
	protected transient PeriodalTimeline fFull;

	/**
	 * Timeline, welche aufgeschlagen wird.
	 */
	protected transient PeriodalTimeline fPercentPlus;

	/**
	 * Timeline, welche abgezogen wird.
	 */
	protected transient PeriodalTimeline fPercentMinus;

	/** Name der Full Timeline */
	protected String fFullName;

	/** Name der Timeline, welche aufgeschlagen wird. */
	protected String fPercentPlusName;

	/** Name der Timeline, welche abgezogen wird. */
	protected String fPercentMinusName;

	/**
	 * The name of the underlying hypothetical timeline.
	 */
	protected String fHypothetischeRentenName;

	/**
	 * The name of the underlying financed timeline.
	 */
	protected String fFinanzierteRentenName;

	/**
	 * The name of the underlying per-year value timeline.
	 */
	protected String fRsPerYearName;

	/** Die Addierung/Subtrahierung. one of Constants */
	protected int fMode = RentenschadenTimeline.NEUTRAL; // default is NEUTRAL

	/**
	 * The underlying hypothetical timeline.
	 */
	protected transient PeriodalTimeline fHypothetischeRentenTimeline;

	/**
	 * The underlying financed timeline.
	 */
	protected transient PeriodalTimeline fFinanzierteRentenTimeline;
	
	/**
	 * The underlying per-year value timeline.
	 */
	protected transient PeriodalTimeline fRsPerYearTimeline;

	/**
	 * Looked up lazily in getAttribute and cached afterwards.
	 */
	protected transient Timeline regress;

	/**
	 * Set through the Lombok setter and read only when new periods are created.
	 */
	@Setter
	private boolean erwerbsDynamisierung;

	/**
	 * Instantiates a new Rentenschaden timeline
	 */
	public RentenschadenTimeline() {
		super();
	}

	/**
	 * Paramterized constructor
	 * 
	 * @param name              name of the timeline
	 * @param manager           the object space manager
	 * @param gapClosingMethode the method inwhich gaps are cloed
	 */
	public RentenschadenTimeline(String name, ObjectSpaceManager manager, int gapClosingMethode) {
		super(name, manager, gapClosingMethode);
	}

	/**
	 * Creates a period with the given form
	 * 
	 * @param format curve form (0 linear, 1 logarithmic, 2 exponential)
	 */
	public TimelinePeriod createPeriod(int format) {
		RentenschadenPeriod period = new RentenschadenPeriod(fManager, format);
		if (fManager != null) {
			period.objectSpaceChanged();
		}
		period.setTimeline(this);

		// curve form flags
		period.setAttribute("LINEAR_CURVE", Boolean.valueOf(format == 0));
		period.setAttribute("LOGARITHMIC_CURVE", Boolean.valueOf(format == 1));
		period.setAttribute("EXPONENTIAL_CURVE", Boolean.valueOf(format == 2));
		
		if(erwerbsDynamisierung) {
			//when erwerb dynamisierung is CHECKED, the startsvalue must be 100000 by default
			period.setStartValue(100000f);
		}

		return period;
	}

	/**
	 * Gets the full.
	 *
	 * @return the full
	 */
	public PeriodalTimeline getFull() {
		return fFull;
	}

	/**
	 * Sets the full.
	 *
	 * @param timeline the full
	 */
	public void setFull(PeriodalTimeline timeline) {
		fFull = timeline;
		// The name is stored alongside because the reference is transient. objectSpaceChanged
		// restores the reference from this name, and a null timeline clears the name so nothing is
		// restored.
		fFullName = fFull != null ? fFull.getName() : null;
	}

	/**
	 * @see ifactory.leonardo.model.Timeline#getFutureValue()
	 */
	public Object getFutureValue() {

		// The rs_damageincome timeline takes its future value from the utility, not from its own
		// periods.
		if ("rs_damageincome".equals(getName())) {
			return LeoRentenschadenTimelinesUtils.getFutureRentenschaden(fManager);
		}
		return super.getFutureValue();
	}

	/**
	 * @see ifactory.leonardo.model.Timeline#getFutureValue(java.lang.String)
	 */
	public Object getFutureValue(String aCongruence) {
		
		if ("rs_damageincome".equals(getName())) {
			
			// For rs_damageincome the value comes from the per-year timeline, and only when
			// rentenmethode is 1; otherwise it is null.
			if (fManager.findInteger("rentenmethode") != 1) {
				return null;
			}
			
			return getRsPerYearTimeline().getFutureValue(aCongruence);
		
		} else if (!aCongruence.startsWith("damageincome")) {
			return null;
		}
		return super.getFutureValue(aCongruence);
	}

	/**
	 * @see ifactory.leonardo.model.Timeline#getPastValue()
	 */
	public Object getPastValue() {
		// NaN marks that no period has contributed yet. Periods without a past value are skipped.
		float value = Float.NaN;

		if ("rs_damageincome".equals(getName())) {
			return LeoRentenschadenTimelinesUtils.getPastRentenschaden(fManager);
		}

		Enumeration<TimelinePeriod> e = Collections.enumeration(fPeriods);
		while (e.hasMoreElements()) {
			// Every period has to be a RentenschadenPeriod; createPeriod produces only those.
			RentenschadenPeriod p = (RentenschadenPeriod) e.nextElement();
			Float pstValue = (Float) p.getPastValue();
			if (pstValue != null) {
				if (Float.isNaN(value)) {
					value = pstValue.floatValue();
				} else {
					value += pstValue.floatValue();
				}
			}
		}

		// When no period contributed, the result is null rather than 0. A negative sum is clamped
		// to 0, so -50 plus 20 gives 0, and Math.max(float, int) yields a float that is boxed as
		// Float.
		if (Float.isNaN(value)) {
			return null;
		}
		return Math.max(value, 0);
	}

	/**
	 * @see ifactory.leonardo.model.Timeline#getPastValue(java.lang.String)
	 */
	public Object getPastValue(String aCongruence) {
		if ("rs_damageincome".equals(getName())) {
			
			// Same rentenmethode gate as the future value.
			if (fManager.findInteger("rentenmethode") != 1) {
				return null;
			}
			
			return getRsPerYearTimeline().getPastValue(aCongruence);
		} else if (!aCongruence.startsWith("damageincome")) {
			return null;
		}
		// The congruence only filters here; the result is the same sum as getPastValue().
		return getPastValue();
	}

	/**
	 * Sets the percent minus.
	 *
	 * @param timeline the new percent minus
	 */
	public void setPercentMinus(PeriodalTimeline timeline) {
		fPercentMinus = timeline;
		fPercentMinusName = (fPercentMinus != null) ? fPercentMinus.getName() : null;
	}

	/**
	 * Sets the percent plus.
	 *
	 * @param timeline the new percent plus
	 */
	public void setPercentPlus(PeriodalTimeline timeline) {
		fPercentPlus = timeline;
		fPercentPlusName = (fPercentPlus != null) ? fPercentPlus.getName() : null;
	}

	/**
	 * Gets the underlying hypothetical timeline.
	 * 
	 * @return the underlying hypothetical timeline
	 */
	public PeriodalTimeline getHypothetischeRentenTimeline() {
		return fHypothetischeRentenTimeline;
	}

	/**
	 * Sets the underlying hypothetical timeline.
	 * 
	 * @param aTimeline the underlying hypothetical timeline
	 */
	public void setHypothetischeRentenTimeline(PeriodalTimeline aTimeline) {
		fHypothetischeRentenTimeline = aTimeline;
		fHypothetischeRentenName = (fHypothetischeRentenTimeline != null) ? fHypothetischeRentenTimeline.getName()
				: null;
	}

	/**
	 * Gets the underlying financed timeline.
	 * 
	 * @return the underlying finaced timeline
	 */
	public PeriodalTimeline getFinanzierteRentenTimeline() {
		return fFinanzierteRentenTimeline;
	}

	/**
	 * Sets the underlying finaced timeline.
	 * 
	 * @param aTimeline the underlying finaced timeline
	 */
	public void setFinanzierteRentenTimeline(PeriodalTimeline aTimeline) {
		fFinanzierteRentenTimeline = aTimeline;
		fFinanzierteRentenName = (fFinanzierteRentenTimeline != null) ? fFinanzierteRentenTimeline.getName()
				: null;
	}
	
	/**
	 * Gets the underlying per-year value timeline.
	 * 
	 * @return the underlying per-year value timeline
	 */
	public PeriodalTimeline getRsPerYearTimeline() {
		return fRsPerYearTimeline;
	}

	/**
	 * Sets the underlying per-year value timeline.
	 * 
	 * @param aTimeline the underlying per-year value timeline
	 */
	public void setRsPerYearTimeline(PeriodalTimeline aTimeline) {
		fRsPerYearTimeline = aTimeline;
		// Keeps the name in step with the reference, so objectSpaceChanged can find the timeline
		// again.
		fRsPerYearName = (fRsPerYearTimeline != null) ? fRsPerYearTimeline.getName() : null;
	}

	/**
	 * @see ifactory.leonardo.model.Timeline#getValue()
	 */
	public Object getValue() {
		Number pastValue = (Number) getPastValue();
		Number futureValue = (Number) getFutureValue();
		return IFMath.add(pastValue, futureValue);
	}

	/**
	 * @see ifactory.leonardo.model.Timeline#getValue(java.lang.String)
	 */
	public Object getValue(String aCongruence) {
		// Any congruence starting with damageincome gets the combined past and future value;
		// aCongruence must not be null.
		if (!aCongruence.startsWith("damageincome")) {
			return null;
		}
		return getValue();
	}

	public float getYearValue(int aYearOffset, boolean aDatesChanged) {
		if ("rs_damageincome".equals(getName())) {
			
			// For rs_damageincome every year value comes from the per-year timeline when
			// rentenmethode is 1; otherwise it is 0.
			if (fManager.findInteger("rentenmethode") != 1) {
				return 0;
			}
			
			return getRsPerYearTimeline().getYearValue(aYearOffset, aDatesChanged);
		}

		return super.getYearValue(aYearOffset, aDatesChanged);
	}

	/**
	 * @param aYearOffset Year offset
	 * @return The cap amount for the year offset
	 */
	public Float getCapYearValue(int aYearOffset, String aCongruence) {
		if ("rs_damageincome".equals(getName())) {
			
			// Returns 0 rather than null when rentenmethode is not 1.
			if (fManager.findInteger("rentenmethode") != 1) {
				return 0f;
			}
			
			return getRsPerYearTimeline().getCapYearValue(aYearOffset, aCongruence);
		}

		return super.getCapYearValue(aYearOffset, aCongruence);
	}

	/**
	 * @return The full cap amount for the year offset
	 */
	@Override
	public float getFullCapYearValue(int aYearOffset, String aCongruence) {
		if ("rs_damageincome".equals(getName())) {
			
			// The full cap is passed through only for the rs_damageincome congruence with
			// rentenmethode 1. Any other congruence gives 0.
			if ("rs_damageincome".equals(aCongruence) && fManager.findInteger("rentenmethode") == 1) {
				return getRsPerYearTimeline().getFullCapYearValue(aYearOffset, aCongruence);
			} 
			
			return 0.0f;
			
		}

		return super.getFullCapYearValue(aYearOffset, aCongruence);
	}

	/**
	 * @param aYear        Year offset to get the yearvalue at
	 * @param aQuota       quota
	 * @return the yearly value of a quota at the year aYear
	 */
	public float getYearValue(int aYear, boolean aDatesChange, String aQuota) {
		if ("rs_damageincome".equals(getName())) {
			
			if ("rs_damageincome".equals(aQuota) && fManager.findInteger("rentenmethode") == 1) {
				// aDatesChange is not passed on, and the per-year timeline is always asked with
				// false.
				return fRsPerYearTimeline.getYearValue(aYear, false);
			} else {
				return 0.0f;
			}
			
		}

		return super.getYearValue(aYear, aDatesChange, aQuota);
	}

	/**
	 * Adds a period internal to the timeline and at a specific index. This existing
	 * period and all following this one in the iteration and all in timelines which
	 * are marked to follow this one, will be shifted
	 * 
	 * @param aPeriod          new period
	 * @param aIndex           position of the new period
	 * @param aUpdateDependant all following timelines will be modified automaticly
	 *                         of true
	 */
	public void internalAddPeriod(TimelinePeriod aPeriod, int aIndex, boolean aUpdateDependant) {
		TimelinePeriod plusPeriod = null;
		TimelinePeriod minusPeriod = null;
		TimelinePeriod fullPeriod = null;
		TimelinePeriod hypothetischeRentenPeriod = null;
		TimelinePeriod finanzierteRentenPeriod = null;
		// No eu timeline is held here, so this stays null and the eu link of every added period is
		// cleared.
		TimelinePeriod euPeriod = null;
		TimelinePeriod rsPerYearPeriod = null;
		if (fPercentPlus != null) {
			plusPeriod = getPlusPeriod(aPeriod, aIndex, aUpdateDependant);
		}
		if (fPercentMinus != null) {
			minusPeriod = getMinusPeriod(aPeriod, aIndex, aUpdateDependant);
		}
		if (fFull != null) {
			fullPeriod = getFullPeriod(aPeriod, aIndex, aUpdateDependant);
		}
		if (fHypothetischeRentenTimeline != null) {
			hypothetischeRentenPeriod = getHypothetischeRentenPeriod(aPeriod, aIndex, aUpdateDependant);
		}
		if (fFinanzierteRentenTimeline != null) {
			finanzierteRentenPeriod = getFinanziertenRentenPeriod(aPeriod, aIndex, aUpdateDependant);
		}
		if (fRsPerYearTimeline != null) {
			rsPerYearPeriod = getRsPerYearPeriod(aPeriod, aIndex, aUpdateDependant);
		}
		((RentenschadenPeriod) aPeriod).setPercentPlusPeriod(plusPeriod);
		((RentenschadenPeriod) aPeriod).setPercentMinusPeriod(minusPeriod);
		((RentenschadenPeriod) aPeriod).setFullPeriod(fullPeriod);
		((RentenschadenPeriod) aPeriod).setHypothetischeRentenPeriod(hypothetischeRentenPeriod);
		((RentenschadenPeriod) aPeriod).setFinanzierteRentenPeriod(finanzierteRentenPeriod);
		((RentenschadenPeriod) aPeriod).setEuPeriod(euPeriod);
		((RentenschadenPeriod) aPeriod).setRsPerYearPeriod(rsPerYearPeriod);
		((RentenschadenPeriod) aPeriod).setMode(fMode);
		// The parent insertion has to run last, because the dependant lookups above compare
		// against this timeline's period count from before the insert.
		super.internalAddPeriod(aPeriod, aIndex, aUpdateDependant);
	}

	/**
	 * Return the per-year value period at this index or create a new one
	 * 
	 * @param aPeriod          the new period
	 * @param aIndex           position of the period
	 * @param aUpdateDependant update following dependant timelines
	 * @return the dependant period
	 */
	private TimelinePeriod getRsPerYearPeriod(TimelinePeriod aPeriod, int aIndex, boolean aUpdateDependant) {
		TimelinePeriod rsPerYearPeriod;
		// Dependants are handled before super.internalAddPeriod, so getPeriodCount() still returns
		// the count from before the insert. Equal counts mean the dependant has no period for this
		// slot yet, so one is created and inserted at the same index. Otherwise the dependant's
		// existing period at aIndex is linked.
		if (aUpdateDependant && fRsPerYearTimeline.getPeriodCount() == getPeriodCount()) {
			// create a new period at this index
			rsPerYearPeriod = fRsPerYearTimeline.createPeriod(0);
			rsPerYearPeriod.setFromDate(aPeriod.getSymbolicFromDate());
			rsPerYearPeriod.setUserToDate(aPeriod.getSymbolicUserToDate());
			rsPerYearPeriod.setStartValue(null);
			fRsPerYearTimeline.internalAddPeriod(rsPerYearPeriod, aIndex, aUpdateDependant);
		} else {
			rsPerYearPeriod = fRsPerYearTimeline.getPeriod(aIndex);
		}
		return (rsPerYearPeriod);
	}

	/**
	 * Return the financed period at this index or create a new one
	 * 
	 * @param aPeriod          the new period
	 * @param aIndex           position of the period
	 * @param aUpdateDependant update following dependant timelines
	 * @return the dependant period
	 */
	private TimelinePeriod getFinanziertenRentenPeriod(TimelinePeriod aPeriod, int aIndex, boolean aUpdateDependant) {
		TimelinePeriod finanzierteRentenPeriod;
		if (aUpdateDependant && fFinanzierteRentenTimeline.getPeriodCount() == getPeriodCount()) {
			// create a new period at this index
			finanzierteRentenPeriod = fFinanzierteRentenTimeline.createPeriod(0);
			finanzierteRentenPeriod.setFromDate(aPeriod.getSymbolicFromDate());
			finanzierteRentenPeriod.setUserToDate(aPeriod.getSymbolicUserToDate());
			finanzierteRentenPeriod.setStartValue(null);
			fFinanzierteRentenTimeline.internalAddPeriod(finanzierteRentenPeriod, aIndex, aUpdateDependant);
		} else {
			finanzierteRentenPeriod = fFinanzierteRentenTimeline.getPeriod(aIndex);
		}
		return (finanzierteRentenPeriod);
	}

	/**
	 * Return the hypothetical period at this index or create a new one
	 * 
	 * @param aPeriod          the new period
	 * @param aIndex           position of the period
	 * @param aUpdateDependant update following dependant timelines
	 * @return the dependant period
	 */
	private TimelinePeriod getHypothetischeRentenPeriod(TimelinePeriod aPeriod, int aIndex, boolean aUpdateDependant) {
		TimelinePeriod hypothetischeRentenPeriod;
		if (aUpdateDependant && fHypothetischeRentenTimeline.getPeriodCount() == getPeriodCount()) {
			// create a new period at this index
			hypothetischeRentenPeriod = fHypothetischeRentenTimeline.createPeriod(0);
			hypothetischeRentenPeriod.setFromDate(aPeriod.getSymbolicFromDate());
			hypothetischeRentenPeriod.setUserToDate(aPeriod.getSymbolicUserToDate());
			hypothetischeRentenPeriod.setStartValue(null);
			fHypothetischeRentenTimeline.internalAddPeriod(hypothetischeRentenPeriod, aIndex, aUpdateDependant);
		} else {
			hypothetischeRentenPeriod = fHypothetischeRentenTimeline.getPeriod(aIndex);
		}
		return (hypothetischeRentenPeriod);
	}

	/**
	 * Return the Full at this index or create a new one
	 * 
	 * @param aPeriod          the new period
	 * @param aIndex           position of the period
	 * @param aUpdateDependant update following dependant timelines
	 * @return the dependant period
	 */
	private TimelinePeriod getFullPeriod(TimelinePeriod aPeriod, int aIndex, boolean aUpdateDependant) {
		TimelinePeriod fullPeriod;
		if (aUpdateDependant && fFull.getPeriodCount() == getPeriodCount()) {
			fullPeriod = fFull.createPeriod(0);
			fullPeriod.setTimeline(fFull);
			fullPeriod.setFromDate(aPeriod.getSymbolicFromDate());
			fullPeriod.setUserToDate(aPeriod.getSymbolicUserToDate());
			fFull.internalAddPeriod(fullPeriod, aIndex, aUpdateDependant);
		} else {
			fullPeriod = fFull.getPeriod(aIndex);
		}
		return (fullPeriod);
	}

	/**
	 * Return the percent minus period at this index or create a new one
	 * 
	 * @param aPeriod          the new period
	 * @param aIndex           position of the period
	 * @param aUpdateDependant update following dependant timelines
	 * @return the dependant period
	 */
	private TimelinePeriod getMinusPeriod(TimelinePeriod aPeriod, int aIndex, boolean aUpdateDependant) {
		TimelinePeriod minusPeriod;
		if (aUpdateDependant && fPercentMinus.getPeriodCount() == getPeriodCount()) {
			minusPeriod = fPercentMinus.createPeriod(0);
			minusPeriod.setFromDate(aPeriod.getSymbolicFromDate());
			minusPeriod.setUserToDate(aPeriod.getSymbolicUserToDate());
			// Percent periods start at 0, unlike the hypothetical, financed and per-year periods,
			// which start with a null start value.
			minusPeriod.setStartValue(Float.valueOf(0));
			fPercentMinus.internalAddPeriod(minusPeriod, aIndex, aUpdateDependant);
		} else {
			minusPeriod = fPercentMinus.getPeriod(aIndex);
		}
		return (minusPeriod);
	}

	/**
	 * Return the percent plus period at this index or create a new one
	 * 
	 * @param aPeriod          the new period
	 * @param aIndex           position of the period
	 * @param aUpdateDependant update following dependant timelines
	 * @return the dependant period
	 */
	private TimelinePeriod getPlusPeriod(TimelinePeriod aPeriod, int aIndex, boolean aUpdateDependant) {
		TimelinePeriod plusPeriod;
		if (aUpdateDependant && fPercentPlus.getPeriodCount() == getPeriodCount()) {
			plusPeriod = fPercentPlus.createPeriod(0);
			plusPeriod.setFromDate(aPeriod.getSymbolicFromDate());
			plusPeriod.setUserToDate(aPeriod.getSymbolicUserToDate());
			plusPeriod.setStartValue(Float.valueOf(0));
			fPercentPlus.internalAddPeriod(plusPeriod, aIndex, aUpdateDependant);
		} else {
			plusPeriod = fPercentPlus.getPeriod(aIndex);
		}
		return (plusPeriod);
	}

	/**
	 * Removes a period internal from the timeline and from the dependant timelines.
	 * 
	 * @param aIndex position of the old period
	 */
	public void internalRemovePeriod(int aIndex) {
		// Each dependant loses the period at the same index, so period indices stay aligned across
		// all linked timelines.
		if (fPercentPlus != null) {
			fPercentPlus.removePeriod(aIndex);
		}
		if (fPercentMinus != null) {
			fPercentMinus.removePeriod(aIndex);
		}
		if (fFull != null) {
			fFull.removePeriod(aIndex);
		}
		if (fHypothetischeRentenTimeline != null) {
			fHypothetischeRentenTimeline.removePeriod(aIndex);
		}
		if (fFinanzierteRentenTimeline != null) {
			fFinanzierteRentenTimeline.removePeriod(aIndex);
		}
		if (fRsPerYearTimeline != null) {
			fRsPerYearTimeline.removePeriod(aIndex);
		}
		// The period is read after the dependants lost theirs but before the parent removes it.
		// Its links are cleared so it no longer points at the removed dependant periods.
		RentenschadenPeriod p = (RentenschadenPeriod) getPeriod(aIndex);
		if (p != null) {
			p.setPercentPlusPeriod(null);
			p.setPercentMinusPeriod(null);
			p.setFullPeriod(null);
			p.setHypothetischeRentenPeriod(null);
			p.setFinanzierteRentenPeriod(null);
			p.setEuPeriod(null);
			p.setRsPerYearPeriod(null);
		}

		super.internalRemovePeriod(aIndex);
	}

	/**
	 * Will be called if Object space changes or needs to be refreshed for another
	 * reason
	 */
	public void objectSpaceChanged() {
		// Dependant references are transient and only their names are kept. After the object space
		// changes, each one is looked up again by name and every period is relinked by index.
		super.objectSpaceChanged();
		handleFull();
		handlePercentPlus();
		handlePercentMinus();
		handleHypothetischeRenten();
		handleFinanzierteRenten();
		handleRsPerYear();
	}

	/**
	 * Handles the underlying per-year value timeline after the object space changed.
	 */
	private void handleRsPerYear() {
		// set the underlying per-year value timeline
		if (fRsPerYearName != null) {
			// Relies on the per-year timeline having a period at every index of this timeline,
			// because the loop runs over this timeline's period count.
			fRsPerYearTimeline = (PeriodalTimeline) updateReference(fRsPerYearName);
			int n = fPeriods.size();
			for (int i = 0; i < n; i++) {
				RentenschadenPeriod p = (RentenschadenPeriod) getPeriod(i);
				TimelinePeriod rsPerYearPeriod = fRsPerYearTimeline.getPeriod(i);
				p.setRsPerYearPeriod(rsPerYearPeriod);
			}
		}
	}

	
	/**
	 * Handles the underlying financed timeline after the object space changed.
	 */
	private void handleFinanzierteRenten() {
		// set the underlying financed timeline
		if (fFinanzierteRentenName != null) {
			// Same index-by-index relinking as for the per-year timeline, with the same reliance
			// on matching period counts.
			fFinanzierteRentenTimeline = (PeriodalTimeline) updateReference(fFinanzierteRentenName);
			int n = fPeriods.size();
			for (int i = 0; i < n; i++) {
				RentenschadenPeriod p = (RentenschadenPeriod) getPeriod(i);
				TimelinePeriod finanzierteRentenPeriod = fFinanzierteRentenTimeline.getPeriod(i);
				p.setFinanzierteRentenPeriod(finanzierteRentenPeriod);
			}
		}
	}

	/**
	 * Handles the underlying hypothetical timeline after the object space changed.
	 */
	private void handleHypothetischeRenten() {
		// set the underlying hypothetical timeline
		if (fHypothetischeRentenName != null) {
			fHypothetischeRentenTimeline = (PeriodalTimeline) updateReference(fHypothetischeRentenName);
			int n = fPeriods.size();
			for (int i = 0; i < n; i++) {
				RentenschadenPeriod p = (RentenschadenPeriod) getPeriod(i);
				TimelinePeriod henPeriod = fHypothetischeRentenTimeline.getPeriod(i);
				p.setHypothetischeRentenPeriod(henPeriod);
			}
		}
	}

	/**
	 * Handles the underlying Percent Minus Timeline after the object space changed.
	 */
	private void handlePercentMinus() {
		// set the underlying percent minus timeline
		if (fPercentMinusName != null) {
			fPercentMinus = (PeriodalTimeline) updateReference(fPercentMinusName);
			int n = fPeriods.size();
			for (int i = 0; i < n; i++) {
				RentenschadenPeriod p = (RentenschadenPeriod) getPeriod(i);
				TimelinePeriod pm = fPercentMinus.getPeriod(i);
				p.setPercentMinusPeriod(pm);
			}
		}
	}

	/**
	 * Handles the underlying Percent Plus Timeline after the object space changed.
	 */
	private void handlePercentPlus() {
		// set the underlying percent plus timeline
		if (fPercentPlusName != null) {
			fPercentPlus = (PeriodalTimeline) updateReference(fPercentPlusName);
			int n = fPeriods.size();
			for (int i = 0; i < n; i++) {
				RentenschadenPeriod p = (RentenschadenPeriod) getPeriod(i);
				TimelinePeriod pm = fPercentPlus.getPeriod(i);
				p.setPercentPlusPeriod(pm);
			}
		}
	}

	/**
	 * Handles the underlying Full Timeline after the object space changed.
	 */
	private void handleFull() {
		// set the underlying full timeline
		if (fFullName != null) {
			fFull = (PeriodalTimeline) updateReference(fFullName);
			int n = fPeriods.size();
			for (int i = 0; i < n; i++) {
				RentenschadenPeriod p = (RentenschadenPeriod) getPeriod(i);
				TimelinePeriod fp = fFull.getPeriod(i);
				p.setFullPeriod(fp);
			}
		}
	}

	/**
	 * @see ifactory.leonardo.model.Timeline#setFromDate(java.lang.Object)
	 */
	public void setFromDate(Object aStart) {
		// Dependants get the same start date before this timeline, so their periods keep the same
		// boundaries.
		if (fPercentPlus != null) {
			fPercentPlus.setFromDate(aStart);
		}
		if (fPercentMinus != null) {
			fPercentMinus.setFromDate(aStart);
		}
		if (fFull != null) {
			fFull.setFromDate(aStart);
		}
		if (fHypothetischeRentenTimeline != null) {
			fHypothetischeRentenTimeline.setFromDate(aStart);
		}
		if (fFinanzierteRentenTimeline != null) {
			fFinanzierteRentenTimeline.setFromDate(aStart);
		}
		if (fRsPerYearTimeline != null) {
			fRsPerYearTimeline.setFromDate(aStart);
		}
		super.setFromDate(aStart);
	}

	/**
	 * Set the plus - minus mode - the operator between the Full Timeline and the
	 * current Timeline
	 * 
	 * @param mode ADD, SUBTRACT, NEUTRAL
	 */
	public void setMode(int mode) {
		// New periods pick up fMode in internalAddPeriod. This pushes a changed mode to the
		// periods that already exist.
		fMode = mode;
		// and all periods too
		Enumeration<TimelinePeriod> e = Collections.enumeration(fPeriods);
		while (e.hasMoreElements()) {
			RentenschadenPeriod tp = (RentenschadenPeriod) e.nextElement();
			tp.setMode(mode);
		}
	}

	/**
	 * @see ifactory.leonardo.model.Timeline#setToDate(java.lang.Object)
	 */
	public void setToDate(Object aEnd) {
		// Same propagation as setFromDate, applied to the end date.
		if (fPercentPlus != null) {
			fPercentPlus.setToDate(aEnd);
		}
		if (fPercentMinus != null) {
			fPercentMinus.setToDate(aEnd);
		}
		if (fFull != null) {
			fFull.setToDate(aEnd);
		}
		if (fHypothetischeRentenTimeline != null) {
			fHypothetischeRentenTimeline.setToDate(aEnd);
		}
		if (fFinanzierteRentenTimeline != null) {
			fFinanzierteRentenTimeline.setToDate(aEnd);
		}
		if (fRsPerYearTimeline != null) {
			fRsPerYearTimeline.setToDate(aEnd);
		}
		super.setToDate(aEnd);
	}

	/**
	 * @see ifactory.leonardo.model.Timeline#setUserToDate(java.lang.Object)
	 */
	public void setUserToDate(Object aEnd) {
		if (fPercentPlus != null) {
			fPercentPlus.setUserToDate(aEnd);
		}
		if (fPercentMinus != null) {
			fPercentMinus.setUserToDate(aEnd);
		}
		if (fFull != null) {
			fFull.setUserToDate(aEnd);
		}
		if (fHypothetischeRentenTimeline != null) {
			fHypothetischeRentenTimeline.setUserToDate(aEnd);
		}
		if (fFinanzierteRentenTimeline != null) {
			fFinanzierteRentenTimeline.setUserToDate(aEnd);
		}
		if (fRsPerYearTimeline != null) {
			fRsPerYearTimeline.setUserToDate(aEnd);
		}
		super.setUserToDate(aEnd);
	}

	/**
	 * Splits the period at the given index and the matching periods of the
	 * dependant timelines.
	 * 
	 * @param aIndex index of the period (position in periods)
	 * @return the new period
	 */
	public TimelinePeriod splitPeriod(int aIndex, Calendar aDate, Object aSymbolicDate) {
		TimelinePeriod plusPeriod = null;
		TimelinePeriod minusPeriod = null;
		TimelinePeriod fullPeriod = null;
		TimelinePeriod hypothetischeRentenPeriod = null;
		TimelinePeriod finanzierteRentenPeriod = null;
		// As in internalAddPeriod, no eu timeline is split, so the new period's eu link is null.
		TimelinePeriod euPeriod = null;
		TimelinePeriod rsPerYearPeriod = null;

		if (fPercentPlus != null) {
			plusPeriod = fPercentPlus.splitPeriod(aIndex, aDate, aSymbolicDate);
		}
		if (fPercentMinus != null) {
			minusPeriod = fPercentMinus.splitPeriod(aIndex, aDate, aSymbolicDate);
		}
		if (fFull != null) {
			fullPeriod = fFull.splitPeriod(aIndex, aDate, aSymbolicDate);
		}
		if (fHypothetischeRentenTimeline != null) {
			hypothetischeRentenPeriod = fHypothetischeRentenTimeline.splitPeriod(aIndex, aDate, aSymbolicDate);
		}
		if (fFinanzierteRentenTimeline != null) {
			finanzierteRentenPeriod = fFinanzierteRentenTimeline.splitPeriod(aIndex, aDate, aSymbolicDate);
		}
		if (fRsPerYearTimeline != null) {
			rsPerYearPeriod = fRsPerYearTimeline.splitPeriod(aIndex, aDate, aSymbolicDate);
		}
		// Dependants are split first at the same index and date, so the new period returned by the
		// parent can be linked to their new halves.
		RentenschadenPeriod p = (RentenschadenPeriod) super.splitPeriod(aIndex, aDate, aSymbolicDate);
		p.setPercentPlusPeriod(plusPeriod);
		p.setPercentMinusPeriod(minusPeriod);
		p.setFullPeriod(fullPeriod);
		p.setHypothetischeRentenPeriod(hypothetischeRentenPeriod);
		p.setFinanzierteRentenPeriod(finanzierteRentenPeriod);
		p.setEuPeriod(euPeriod);
		p.setRsPerYearPeriod(rsPerYearPeriod);
		return (p);
	}

	/**
	 * Get the duration in years of the current period at <aIndex>.
	 * 
	 */
	public Integer getFutureDuration(int aIndex) {
		// Only the rs_damageincome timeline computes its own duration. Any other name defers to
		// the parent, and only when rentenmethode is 1; otherwise it gets null.
		if (!getName().equals("rs_damageincome")) {
			if (fManager.findInteger("rentenmethode") != 1) {
				return null;
			}
			
			return super.getFutureDuration(aIndex);
		}
		if (!datesValid()) {
			return null;
		}
		// An argument above 1000 is read as a calendar year and turned into an offset from the
		// from-year. Smaller values are already year offsets.
		int idx = aIndex; // either an absolute year or a year index
		if (idx > 1000) {
			idx -= getFromYear();
		}
		// only starting with billingYear
		int rtIndex = getBillingYearIndex();
		if (rtIndex < 0) {
			rtIndex = 0;
		}
		// Duration counts from the billing year, inclusive, and a negative billing-year index
		// counts as 0. Example: offset 5 with billing-year index 3 gives 5 - 3 + 1 = 3. Offset 2
		// gives a negative index and therefore null.
		idx -= rtIndex;
		if (idx < 0) {
			return null;
		}
		return Integer.valueOf(idx + 1); // the current year; indices are 0-based, the first index is 0
	}

	/**
	 * Ermittelt das Attribut
	 * 
	 * Nicht gedeckter Schaden: hypothetische Rente - Regress, höchstens
	 * hypothetische Rente - finanzierte Rente
	 * 
	 * @see ifactory.leonardo.model.Timeline#getAttribute(java.lang.String,
	 *      java.lang.String, int)
	 */
	public Object getAttribute(String aName, String aAttribute, int aYearIndex) {
		// PAST UNCOVERED DAMAGE
		if ("rs_damageincome".equals(getName()) && "RS_PAST_UNCOVERED_DAMAGE".equals(aName)) {
			
			// Without rentenmethode 1 every attribute handled here is NaN, not null, so callers
			// have to test with Float.isNaN.
			if (fManager.findInteger("rentenmethode") != 1) {
				return Float.NaN;
			}
			
			float en = fHypothetischeRentenTimeline.getYearValue(aYearIndex, false);

			float finRent = fFinanzierteRentenTimeline.getYearValue(aYearIndex, false);

			Calendar ahvCal = getFromDate();
			// The regress timeline is found by the name "regress" on first use and cached in the
			// field for later calls.
			if (regress == null) {
				regress = (Timeline) fManager.findObject("regress");
			}
			// Shifts the year index into the regress timeline's rows. The shift is the difference
			// of the start years plus the person's age offset at this timeline's from date.
			int offsetRow = ahvCal.get(Calendar.YEAR) - regress.getFromYear()
					+ regress.getPerson().getAgeOffsetOn(ahvCal);
			float vl = regress.getYearValue(aYearIndex + offsetRow, false, "rs_damageincome");

			// Uncovered damage is hypothetical pension minus regress, capped at hypothetical minus
			// financed pension. Example: hypothetical 1000, regress 300 and financed 400 give 700,
			// which is capped to 600.
			float max = MathUtils.subtractFloat(en, finRent);
			float val = MathUtils.subtractFloat(en, vl);
			if (val > max) {
				val = max;
			}
			return Float.valueOf(val);
		}

		if ("rs_damageincome".equals(getName()) && "RS_FUTURE_UNCOVERED_DAMAGE".equals(aName)) {
			
			if (fManager.findInteger("rentenmethode") != 1) {
				return Float.NaN;
			}
			
			// Same formula as the past case, but built from full-cap year values instead of plain
			// year values.
			float en = fHypothetischeRentenTimeline.getFullCapYearValue(aYearIndex, "rs_damageincome");

			float finRent = fFinanzierteRentenTimeline.getFullCapYearValue(aYearIndex, "rs_damageincome");

			Calendar ahvCal = getFromDate();
			if (regress == null) {
				regress = (Timeline) fManager.findObject("regress");
			}
			int offsetRow = ahvCal.get(Calendar.YEAR) - regress.getFromYear()
					+ regress.getPerson().getAgeOffsetOn(ahvCal);
			float vl = regress.getFullCapYearValue(aYearIndex + offsetRow, "rs_damageincome");

			float max = MathUtils.subtractFloat(en, finRent);
			float val = MathUtils.subtractFloat(en, vl);
			if (val > max) {
				val = max;
			}
			return Float.valueOf(val);
		}

		if ("rs_damageincome".equals(getName()) && "yearvaluedamage".equals(aName)) {
			
			if (fManager.findInteger("rentenmethode") != 1) {
				return Float.NaN;
			}
			
			float val = fRsPerYearTimeline.getYearValue(aYearIndex, false);

			NamedQuota quotaTimeline = ((NamedQuota) fManager.findObject(Queries.getQuotaName("damageincome")));
			// The per-year value is scaled by the quota percent, so 5000 at 80 gives 4000. NaN
			// stays NaN.
			return Float.valueOf(Float.isNaN(val) ? Float.NaN : val * quotaTimeline.getPercent().floatValue() / 100.0f);

		}

		if ("rs_damageincome".equals(getName()) && "fullcapyearvaluedamage".equals(aName)) {
			
			if (fManager.findInteger("rentenmethode") != 1) {
				return Float.NaN;
			}
			
			float val = fRsPerYearTimeline.getFullCapYearValue(aYearIndex, "rs_damageincome");

			// This attribute reads the quota registered under rs_damageincome, while
			// yearvaluedamage reads the one under damageincome.
			NamedQuota quotaTimeline = ((NamedQuota) fManager.findObject(Queries.getQuotaName("rs_damageincome")));
			return Float.valueOf(Float.isNaN(val) ? Float.NaN : val * quotaTimeline.getPercent().floatValue() / 100.0f);
		}

		return super.getAttribute(aName, aAttribute, aYearIndex);
	}

	/**
	 * @see ifactory.leonardo.model.Timeline#getCapName()
	 */
	public String getCapName() {
		return fCapName;
	}
}
