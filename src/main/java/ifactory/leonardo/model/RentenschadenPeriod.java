/*
 * Derives each value of a Rentenschaden period from a linked "full" period and a percentage
 * period, according to fMode. NEUTRAL passes the full value through. SUBTRACT reduces it by the
 * fPercentMinus percentage, clamped to -100..100. ADD raises it by the fPercentPlus percentage,
 * without clamping. Where fFull is a DamagePeriod, the Familienzulagen values are added in several
 * paths. A value stored in the superclass wins over the derived one, and the setters store null
 * instead of a value equal to the derived one. The linked periods are attached through the
 * setXPeriod methods, receive date changes from this period, and report their changes back through
 * periodChanged, which re-fires them under this period's attribute names and recomputes the yearly
 * Rentenschaden row.
 */
package ifactory.leonardo.model;

import ag.leonardo.core.api.utils.DateUtils;
import ag.leonardo.core.api.utils.MathUtils;
import ag.leonardo.leonardo.utils.LeoTimestampAndChangedUtils;
import ag.leonardo.leonardo.utils.TimestampAndChangedInfo;

import ifactory.leonardo.event.PeriodChangeEvent;
import ifactory.leonardo.event.PeriodChangeListener;
import ifactory.leonardo.gui.masks.input.invalidity.ErwerbRentenschadenTimeline;

import java.io.Serializable;
import java.util.Calendar;
import java.util.HashMap;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Only the names of the linked periods survive serialization and cloning, because the references
 * are transient and clone() nulls them. Until they are attached again, periodsValid() is false and
 * every derived value is null or NaN.
 */
public class RentenschadenPeriod extends TimelinePeriod
        implements PeriodChangeListener, Cloneable, Serializable {

    /**
     * Base amount used when converting between a growth factor and an average yearly change. Only
     * the ratio endValue / startValue is used afterwards, so the scale cancels: factor 1.1 gives
     * end 110000 and ratio 1.1.
     */
    public static final float BIG_START_VALUE = 100000;

    /**
     * Values for fMode. SUBTRACT and ADD choose which percentage period is applied to the full
     * value, and NEUTRAL applies none.
     */
    public static final int SUBTRACT = -1;
    public static final int NEUTRAL = 0;
    public static final int ADD = 1;

    /**
     * setAttribute routes these seven names to setAttributeWhenErwerbsDynamisierung instead of the
     * pstartvalue/pastartvalue handling. The match is exact and case-sensitive.
     */
    private static final String[] ERWERBS_DYNAMISIERUNG_ATTRIBUTE_NAMES = {
        "VALID_FACTOR", "VALID_AVERAGE_CHANGE", "INVALID_FACTOR",
        "INVALID_AVERAGE_CHANGE", "LINEAR_CURVE", "LOGARITHMIC_CURVE", "EXPONENTIAL_CURVE"
    };

    /**
     * Base period whose values are scaled by the percentage. This period listens to it, but
     * periodChanged ignores events whose source is fFull.
     */
    protected transient TimelinePeriod fFull;
    /**
     * Holds percentages, not amounts. Its values are used only in ADD mode and are never clamped.
     */
    protected transient TimelinePeriod fPercentPlus;
    /**
     * Holds percentages used in SUBTRACT mode. Every read clamps them to -100..100. periodsValid
     * requires this period in every case kind.
     */
    protected transient TimelinePeriod fPercentMinus;
    /**
     * The remaining linked periods take part only in date propagation, override clearing and
     * change events. Their start or end value changes trigger the yearly Rentenschaden update.
     */
    protected transient TimelinePeriod fHypothetischeRenten;
    protected transient TimelinePeriod fFinanzierteRenten;
    protected transient TimelinePeriod fEu;
    protected transient TimelinePeriod fRsPerYear;

    /**
     * Each name is kept in step with its reference by the matching setter and is set to null when
     * the period is detached.
     */
    protected String fFullName;
    protected String fPercentPlusName;
    protected String fHypothetischeRentenName;
    protected String fFinanzierteRentenName;
    protected String fEuName;
    protected String fRsPerYearName;
    protected String fPercentMinusName;
    /**
     * One of SUBTRACT, NEUTRAL or ADD. setMode accepts any int. An unknown value falls into the
     * default (null) branch of the attribute switches, but into the ADD branch of the
     * derived-value methods.
     */
    protected int fMode;

    /**
     * In the code shown it is only reset to 0 by clone().
     */
    protected transient int fChangeInhibit;

    /**
     * Keyed by the row index of a linked period. The entry for a row is removed once its yearly
     * Rentenschaden update has finished.
     */
    private HashMap<Integer, Timer> timersMap = new HashMap<Integer, Timer>();

    // fields for erwerbsdynamisierung, valid income
    private boolean changingFactor;
    /**
     * changingFactor and changingPercentage are reentrancy guards for the factor / average-change
     * conversion. Each one stops the opposite conversion from writing back while a value it set is
     * being stored.
     */
    private boolean changingPercentage;

    /**
     * Starts in NEUTRAL mode (0), so derived values equal the full period's values until setMode
     * is called.
     */
    public RentenschadenPeriod() {
        fMode = 0;
    }

    /**
     * Manager and curve form go to the superclass. The mode starts as NEUTRAL, as in the no-arg
     * constructor.
     */
    public RentenschadenPeriod(ObjectSpaceManager manager, int curveForm) {
        super(manager, curveForm);
        fMode = 0;
    }

    /**
     * Turns a percentage into an amount of fFull's start value. Null percent or null full start
     * gives null. Example: full 50000 with 10 gives 5000, and with 120 the percent is clamped to
     * 100, giving 50000. fFull must be attached.
     */
    public Float calcAbsoluteStartValue(Number percentage) {
        Number percent = percentage;

        if (percent == null) {
            return null;
        }

        final Float lFullValue = fFull.getStartValue();
        if (lFullValue == null) {
            return null;
        }

        // limit the percent to the range -100...+100
        if (percent.floatValue() > 100.0f) {
            percent = 100.0f;
        } else if (percent.floatValue() < -100.0f) {
            percent = -100.0f;
        }

        // The division by 100 turns the percent into a fraction before it is applied to the full
        // value.
        return lFullValue * (percent.floatValue() / 100.0f);
    }

    /**
     * Same conversion per unit. The base is fFull's full unit value for the given year or index,
     * so 10 percent of a unit value of 42000 gives 4200.
     */
    public Float calcAbsoluteYearValue(Number percentage, int year) {
        Number percent = percentage;

        if (percent == null) {
            return null;
        }
        final Float lFullValue = fFull.getFullUnitValue(year, false);
        if (lFullValue == null) {
            return null;
        }

        // limit the percent to the range -100...+100
        if (percent.floatValue() > 100.0f) {
            percent = 100.0f;
        } else if (percent.floatValue() < -100.0f) {
            percent = -100.0f;
        }

        return lFullValue * (percent.floatValue() / 100.0f);
    }

    /**
     * Inverse of calcAbsoluteStartValue: an amount becomes a percentage of fFull's start value,
     * for example 5000 of 50000 gives 10. There is no clamping. The integer check means a full
     * value whose integer part is 0, such as 0.4, also yields null, which avoids division by zero.
     */
    public Float calcRelativeStartValue(Number absolute) {
        if (absolute == null) {
            return null;
        }

        final Float lFullValue = fFull.getStartValue();
        if (lFullValue == null || lFullValue.intValue() == 0) {
            return null;
        }

        return (absolute.floatValue() / lFullValue) * 100.0f;
    }

    /**
     * Per-year inverse, based on fFull.getFullYearValue(year, false). setAttribute uses it to
     * store payearvalue amounts as percentages.
     */
    public Float calcRelativeYearValue(Number absolute, int year) {
        if (absolute == null) {
            return null;
        }

        final Float lFullValue = fFull.getFullYearValue(year, false);
        if (lFullValue == null || lFullValue.intValue() == 0) {
            return null;
        }

        return (absolute.floatValue() / lFullValue) * 100.0f;
    }

    // Cloneable
    public Object clone() {
        // The copy keeps fMode and the period names but not the linked references. It therefore
        // stays unregistered as a listener and cannot derive values until it is re-attached.
        RentenschadenPeriod lClone = (RentenschadenPeriod)super.clone();
        lClone.fChangeInhibit = 0;

        lClone.fFull = null;
        lClone.fPercentPlus = null;
        lClone.fPercentMinus = null;
        lClone.fHypothetischeRenten = null;
        lClone.fFinanzierteRenten = null;
        lClone.fEu = null;
        lClone.fRsPerYear = null;
        return lClone;
    }

    /**
     * Answers the virtual attributes computed from the linked periods. pstartvalue is the active
     * mode's percentage, pastartvalue is that percentage as an amount, and calcstartvalue is the
     * rounded full start value. Any other name goes to the superclass.
     */
    public Object getAttribute(String name) {
        if (name.equals("pstartvalue")) {
            switch (fMode) {
                case SUBTRACT:
                    return getAttributePStartValueSubtract();
                case RentenschadenPeriod.ADD:
                    return fPercentPlus != null ? fPercentPlus.getStartValue() : null;
                case RentenschadenPeriod.NEUTRAL:
                default:
                    return null;
            }
        } else if (name.equals("calcstartvalue")) {
            return getAttributeCalcStartValue();
        } else if (name.equals("pastartvalue")) {
            return getAttributePaStartValue();
        } else if (name.equals("WIZARD_DERIVED_NETTO_VALUE")) {
            // A stored wizard value takes precedence. The derived one (see getWizardDerivedValue)
            // is only computed when nothing is stored.
            Object val = super.getAttribute(name);
            if (val != null) {
                return val;
            }
            return getWizardDerivedValue();
        }

        return super.getAttribute(name);
    }

    /**
     * Rounds the full start value to the nearest integer, for example 1234.5 becomes 1235. The
     * result is null when fFull is missing or has no start value.
     */
    private Object getAttributeCalcStartValue() {
        if (fFull == null) {
            return null;
        }
        Float lTmp = fFull.getStartValue();
        return lTmp == null ? null : Integer.valueOf((int)Math.round(fFull.getStartValue().doubleValue()));
    }

    /**
     * In SUBTRACT mode the clamping happens inside calcAbsoluteStartValue. In ADD mode the
     * percentage is clamped there too, so the displayed amount never exceeds the full value.
     * NEUTRAL yields null.
     */
    private Object getAttributePaStartValue() {
        switch (fMode) {
            case SUBTRACT:
                return fPercentMinus != null ?
                        calcAbsoluteStartValue(fPercentMinus.getStartValue()) :
                        null;
            case RentenschadenPeriod.ADD:
                return fPercentPlus != null ?
                        calcAbsoluteStartValue(fPercentPlus.getStartValue()) :
                        null;
            case RentenschadenPeriod.NEUTRAL:
            default:
                return null;
        }
    }

    /**
     * Returns the minus percentage clamped to -100..100, for example 150 becomes 100.0f. Null, or
     * a value that is not a Number, is returned unchanged.
     */
    private Object getAttributePStartValueSubtract() {
        Object result = fPercentMinus != null ? fPercentMinus.getStartValue() : null;

        // limit the percent to the range -100...+100
        if (result instanceof Number) {
            Number number = (Number)result;
            if (number.doubleValue() > 100.0) {
                result = 100.0f;
            } else if (number.doubleValue() < -100.0) {
                result = -100.0f;
            }
        }

        return result;
    }

    /**
     * Indexed forms of the virtual attributes. pyearvalue is the percentage of unit index, and
     * payearvalue is that percentage converted with the full period's unit value at the same
     * index.
     */
    public Object getAttribute(String name, int index) {
        if (name.equals("pyearvalue")) {
            switch (fMode) {
                case SUBTRACT:
                    return getAttributePUnitValueSubtract(index);
                case RentenschadenPeriod.ADD:
                    return fPercentPlus != null ? fPercentPlus.getFullUnitValue(index, false) : null;
                case RentenschadenPeriod.NEUTRAL:
                default:
                    return null;
            }
        } else if (name.equals("payearvalue")) {
            switch (fMode) {
                case SUBTRACT:
                    return fPercentMinus != null ?
                            // first get the percentage. if it is null return null, else
                            // calculate and return the result
                            calcAbsoluteYearValue(fPercentMinus.getFullUnitValue(index, false),
                                    index) :
                            null;
                case RentenschadenPeriod.ADD:
                    return fPercentPlus != null ?
                            calcAbsoluteYearValue(fPercentPlus.getFullUnitValue(index, false), index) :
                            null;
                case RentenschadenPeriod.NEUTRAL:
                default:
                    return null;
            }
        }

        return super.getAttribute(name, index);
    }

    /**
     * Per-unit counterpart of getAttributePStartValueSubtract, with the same clamping to
     * -100..100.
     */
    private Object getAttributePUnitValueSubtract(int index) {
        Object result = fPercentMinus != null ? fPercentMinus.getFullUnitValue(index, false) : null;
        if (result instanceof Number) {
            Number number = (Number)result;
            if (number.doubleValue() > 100.0) {
                result = 100.0f;
            } else if (number.doubleValue() < -100.0) {
                result = -100.0f;
            }
        }

        return result;
    }

    /**
     * Clears the overrides of every linked period except fFull, then this period's own overrides.
     * fFull's overrides are left in place.
     */
    public void clearOverrides() {
        if (fPercentPlus != null) {
            fPercentPlus.clearOverrides();
        }
        if (fPercentMinus != null) {
            fPercentMinus.clearOverrides();
        }
        if (fHypothetischeRenten != null) {
            fHypothetischeRenten.clearOverrides();
        }
        if (fFinanzierteRenten != null) {
            fFinanzierteRenten.clearOverrides();
        }
        if (fEu != null) {
            fEu.clearOverrides();
        }
        if (fRsPerYear != null) {
            fRsPerYear.clearOverrides();
        }


        super.clearOverrides();
    }

    /**
     * Outside wizard periods, startvalue and endvalue count as overridden exactly when the
     * superclass holds a stored value, because the getters fall back to the derived value
     * otherwise. The percentage attributes can never be overridden.
     */
    public boolean getAttributeOverride(String name) {
        if (!isWizardPeriod()) {
            if (name.equals("startvalue")) {
                return super.getStartValue() != null;
            } else if (name.equals("endvalue")) {
                return super.getEndValue() != null;
            } else if (name.equals("pstartvalue")) {
                // always false. it is not possible to enter an override here
                return false;
            } else if (name.equals("pastartvalue")) {
                // always false. it is not possible to enter an override here
                return false;
            }
        }

        // A stored wizard value only counts as an override when it differs from the derived one.
        // For example, stored 4000 with derived 4000 gives false.
        if (name.equals("WIZARD_DERIVED_NETTO_VALUE")) {
            Object attr = super.getAttribute("WIZARD_DERIVED_NETTO_VALUE");
            Object derivedAttr = getWizardDerivedValue();

            return attr != null && !isSameObjects(attr, derivedAttr);
        }

        return super.getAttributeOverride(name);
    }

    /**
     * pyearvalue and payearvalue share one override flag, the active percentage period's
     * fullunitvalue override. This works because payearvalue is stored as a percentage as well.
     * NEUTRAL reports false.
     */
    public boolean getAttributeOverride(String name, int index) {
        if (!name.equals("pyearvalue") && !name.equals("payearvalue")) {
            return super.getAttributeOverride(name, index);
        }

        switch (fMode) {
            case SUBTRACT:
                return fPercentMinus.getAttributeOverride("fullunitvalue", index);
            case RentenschadenPeriod.ADD:
                return fPercentPlus.getAttributeOverride("fullunitvalue", index);
            case RentenschadenPeriod.NEUTRAL:
            default:
                return false;
        }
    }

    /**
     * NEUTRAL returns the full end value even when it is null. SUBTRACT applies the clamped minus
     * percentage. ADD applies the plus percentage unclamped, for example full 40000 with plus 5
     * gives 42000.
     */
    public Float getDerivedEndValue() {
        if (periodsValid()) {
            final Float lFullValue = fFull.getEndValue();

            if (fMode == ifactory.leonardo.model.RentenschadenPeriod.NEUTRAL) {
                return lFullValue;
            }

            if (lFullValue != null) {
                if (fMode == ifactory.leonardo.model.RentenschadenPeriod.SUBTRACT) {
                    return getDerivedEndValueSubtract(lFullValue);
                } else {
                    final Float lPercent = fPercentPlus.getEndValue();
                    if (lPercent == null) {
                        return null;
                    }

                    return lFullValue + lFullValue * (lPercent / 100);
                }
            }
        }

        return null;

    }

    /**
     * Derives end value minus percentage.
     * @param lFullValue full end value
     * @return full end value minus percentage of it
     */
    private Float getDerivedEndValueSubtract(Float lFullValue) {
        final Float lPercent = fPercentMinus.getEndValue();
        if (lPercent == null) {
            return null;
        }

        // limit the percent to the range -100...+100
        final Float lPercentLimited = limitThePercent(lPercent);
        // Example: full 40000 with 25 percent gives 30000. With 150 percent the clamp to 100 gives
        // 0, and with -150 the clamp to -100 gives 80000.
        return lFullValue - lFullValue * (lPercentLimited / 100);
    }

    /**
     * Clamps to -100..100. NaN passes through unchanged because both comparisons are false for it.
     */
    private Float limitThePercent(Float lPercent) {
        if (lPercent > 100.0f) {
            return 100.0f;
        } else if (lPercent < -100.0f) {
            return -100.0f;
        }
        return lPercent;
    }

    /**
     * Base for the wizard netto value. It follows getDerivedStartValue, except that SUBTRACT mode
     * also adds the Familienzulagen start value and rounds the result.
     */
    private Number getWizardDerivedValue() {
        if (periodsValid()) {
            final Float lFullValue = fFull.getStartValue();

            if (fMode == NEUTRAL) {
                return lFullValue;
            }

            if (lFullValue != null) {
                if (fMode == SUBTRACT) {
                    return getWizardDerivedValueSubtract(lFullValue);
                } else {
                    final Float lPercent = fPercentPlus.getStartValue();
                    if (lPercent == null) {
                        return null;
                    }

                    return lFullValue + lFullValue * (lPercent / 100);
                }
            }
        }

        return null;
    }

    private Number getWizardDerivedValueSubtract(Float lFullValue) {
        final Float lPercent = fPercentMinus.getStartValue();
        // Unlike the other SUBTRACT paths, a missing percentage counts as 0 here instead of making
        // the result null.
        Float lPercentLimited = lPercent != null ? lPercent : 0.0f;
        lPercentLimited = limitThePercent(lPercentLimited);

        Float famzVal = 0.0f;
        if (fFull instanceof DamagePeriod) {
            DamagePeriod tP = (DamagePeriod) fFull;
            TimelinePeriod period = tP.getFamilienzulagenPeriod();
            if (period != null) {
                famzVal = period.getStartValue();
                if (famzVal == null || Float.isNaN(famzVal)) {
                    famzVal = 0.0f;
                }
            }
        }

        // Example: full 50000 with 20 percent gives 40000, plus a Familienzulagen value of 300
        // gives 40300. A missing or NaN Familienzulagen value adds 0.
        Float retVal = lFullValue - lFullValue * (lPercentLimited / 100) + famzVal;
        // Math.round(float) returns an int, so the Number returned here is an Integer, not a
        // Float.
        return Math.round(retVal);
    }

    /**
     * Per-unit derived value, with the mode applied to fFull's full unit value. In ADD and
     * SUBTRACT mode the Familienzulagen year value is added on top, which NEUTRAL does not do.
     */
    public Float getDerivedFullValue(int unit) {
        if (!periodsValid()) {
            return null;
        }

        Float lFullValue = fFull.getFullUnitValue(unit, false);

        if (fMode == NEUTRAL) {
            return lFullValue;
        }

        if (lFullValue != null) {
            if (fMode == SUBTRACT) {
                return getDerivedFullValueSubtract(unit, lFullValue);
            } else {
                return getDerivedFullValueAdd(unit, lFullValue);
            }
        }

        return null;
    }

    private Float getDerivedFullValueAdd(int unit, Float lFullValue) {
        Float lPercent = fPercentPlus.getFullUnitValue(unit, false);
        if (lPercent == null) {
            return null;
        }

        // Example: full 40000 with plus 10 gives 44000. Adding a Familienzulagen year value of
        // 1200 gives 45200. The addition is skipped when that value is null or when val is NaN.
        Float val = lFullValue + lFullValue * (lPercent / 100);

        if (fFull instanceof DamagePeriod) {
            final DamagePeriod tP = (DamagePeriod) fFull;
            final TimelinePeriod period = tP.getFamilienzulagenPeriod();
            if (period != null) {
                final Float famVal = period.getFullYearValue(unit, false);
                if (famVal != null && !Float.isNaN(val)) {
                    val = val + famVal;
                }
            }
        }

        return val;
    }

    private Float getDerivedFullValueSubtract(int unit, Float lFullValue) {
        final Float lPercent = fPercentMinus.getFullUnitValue(unit, false);
        if (lPercent == null) {
            return null;
        }

        // limit the percent to the range -100...+100
        final Float lPercentLimited = limitThePercent(lPercent);
        // Example: full 40000 with 25 percent gives 30000, and then the Familienzulagen year value
        // of the same unit is added as in the ADD variant.
        Float val = lFullValue - lFullValue * (lPercentLimited / 100);

        if (fFull instanceof DamagePeriod) {
            final DamagePeriod tP = (DamagePeriod) fFull;
            final TimelinePeriod period = tP.getFamilienzulagenPeriod();
            if (period != null) {
                final Float famVal = period.getFullYearValue(unit, false);
                if (famVal != null  && !Float.isNaN(val)) {
                    val = val + famVal;
                }
            }
        }

        return val;
    }

    /**
     * Derived start value without Familienzulagen and without rounding. A missing percentage in
     * ADD or SUBTRACT mode gives null.
     */
    public Float getDerivedStartValue() {
        if (!periodsValid()) {
            return null;
        }

        final Float lFullValue = fFull.getStartValue();

        if (fMode == NEUTRAL) {
            return lFullValue;
        }

        if (lFullValue != null) {
            if (fMode == ifactory.leonardo.model.RentenschadenPeriod.SUBTRACT) {
                Float lPercent = fPercentMinus.getStartValue();
                if (lPercent == null) {
                    return null;
                }

                // limit the percent to the range: -100.0...100.0
                lPercent = limitThePercent(lPercent);

                return lFullValue - lFullValue * (lPercent / 100);
            } else {
                final Float lPercent = fPercentPlus.getStartValue();
                if (lPercent == null) {
                    return null;
                }

                return lFullValue + lFullValue * (lPercent / 100);
            }
        }

        return null;
    }

    /**
     * Same rules as getDerivedStartValue, but with the full value and the percentage both read on
     * the given date and overrides respected (the second argument is false).
     */
    public Float getDerivedValueOn(Calendar date) {
        if (!periodsValid()) {
            return null;
        }

        final Float lFullValue = fFull.getValueOn(date, false);

        if (fMode == NEUTRAL) {
            return lFullValue;
        }

        if (lFullValue != null) {
            if (fMode == SUBTRACT) {
                Float lPercent = fPercentMinus.getValueOn(date, false);
                if (lPercent == null) {
                    return null;
                }

                // limit the percent to the range: -100.0...100.0
                lPercent = limitThePercent(lPercent);

                return lFullValue - lFullValue * (lPercent / 100);
            } else {
                final Float lPercent = fPercentPlus.getValueOn(date, false);
                if (lPercent == null) {
                    return null;
                }

                return lFullValue + lFullValue * (lPercent / 100);
            }
        }

        return null;

    }

    /**
     * A stored end value wins. Without one, the end value follows fFull and the percentage period.
     */
    public Float getEndValue() {
        final Float lValue = super.getEndValue();
        if (lValue != null) {
            return lValue;
        }

        return getDerivedEndValue();
    }

    /**
     * A value equal to the derived end value is stored as null, so the period keeps following
     * later changes of fFull or the percentage. For example, setting exactly the derived 30000
     * stores nothing, while 30001 becomes an override. The comparison uses exact Float equality.
     */
    public void setEndValue(Float value) {
        final Float lNewValue = MathUtils.floatValue(value);
        if (lNewValue == null) {
            super.setEndValue(null);
        } else if (lNewValue.equals(getDerivedEndValue())) {
            super.setEndValue(null);
        } else {
            super.setEndValue(lNewValue);
        }
    }

    // will ignore the override flag for the full value
    public Float getFullYearValue(int year, boolean ignoreOverride) {
        // A missing from or to date ends in the DateNotSetError catch, which returns null.
        try {
            throwIfDatesNotSet();

            // Years below 1000 are relative to the period's first year: with from year 2010, year
            // 2 becomes 2012.
            if (year < 1000) {
                year = year + getFromYear();
            }

            // see if we have a year override...
            Float lOverride = getFullYearOverride(year);

            // return the override if there is one and we don't
            // have to ignore it
            if (!ignoreOverride && lOverride != null) {
                return lOverride;
            }

            // no override, see if we have a total override
            // or an own start value override
            if ((getfTotalOverride() != null) ||
                (getOwnStartValue() != null)) {
                // A total override or own start value is computed by the superclass. Its year
                // overrides are skipped there because they were already checked above.
                return super.getFullYearValue(year, true);
            }

            // Without any override, the year value is derived from fFull and the percentage
            // period.
            return getDerivedFullValue(year);
        } catch (DateNotSetError e) {
            return null;
        }
    }

    // no additional override value
    public Object getFutureValue(String congruence) {
        // Only congruences starting with "damageincome" have a value here. Every other congruence
        // gives null.
        if (!congruence.startsWith("damageincome")) {
            return null;
        }
        return getFutureValue();
    }

    // no additional override value
    public Object getPastValue(String congruence) {
        if (!congruence.startsWith("damageincome")) {
            return null;
        }
        return getPastValue();
    }

    /**
     * A stored start value wins. Otherwise the start value follows fFull and the percentage
     * period.
     */
    public Float getStartValue() {
        final Float lValue = super.getStartValue();
        if (lValue != null) {
            return lValue;
        }

        return getDerivedStartValue();
    }

    /**
     * As in setEndValue, a value equal to the derived start value is stored as null so that the
     * derivation stays live.
     */
    public void setStartValue(Object value) {
        final Float lNewValue = MathUtils.floatValue(value);
        if (lNewValue == null) {
            super.setStartValue(null);
        } else if (lNewValue.equals(getDerivedStartValue())) {
            super.setStartValue(null);
        } else {
            super.setStartValue(lNewValue);
        }
    }

    /**
     * Computes the year value before any reduction. Order: total override (through the
     * superclass), then year override, then derivation from fFull. A missing date gives NaN.
     */
    public float getUnreducedYearValue(int year, boolean ignoreOverride) {
        try {
            throwIfDatesNotSet();

            if (year < 1000) {
                year = year + getFromYear();
            }

            // This method writes fYearValueCache but never sets fYearCache, so the cache is
            // always cleared here.
            clearCache();

            // Records the manager stamp current at computation time, the same stamp that
            // getYearValue compares to decide whether its cache is stale.
            fStamp = fManager.getStamp();

            // respect year override only if allowed
            if (!ignoreOverride) {
                // if we have a total override we have to respect it
                if (getfTotalOverride() != null) {
                    // With a total override the year overrides are not consulted here. The
                    // superclass computes the value from the total.
                    return super.getUnreducedYearValue(year, ignoreOverride);
                } else { // if we don't have a total override we respect year overrides
                    // overrides for this year?
                    Float lOverride = getYearOverride(year);
                    if (lOverride != null) {
                        fYearValueCache = lOverride;
                        return fYearValueCache;
                    }
                }
            }

            // NaN marks a year without data, and getPastValue skips such years when summing.
            if (!periodsValid()) {
                return Float.NaN;
            }

            // Unlike getYearValue, this uses fFull's unreduced value, so the reduction is left to
            // the caller.
            final float lFullValue = fFull.getUnreducedYearValue(year, false);

            if (fMode == NEUTRAL) {
                fYearValueCache = lFullValue;
                return lFullValue;
            }

            // A NaN full value is returned without writing fYearValueCache.
            if (Float.isNaN(lFullValue)) {
                return Float.NaN;
            }
            if (fMode == SUBTRACT) {
                return getUnreducedYearValueSubtract(ignoreOverride, year, lFullValue);
            } else {
                return getUnreducedYearValueAdd(ignoreOverride, year, lFullValue);
            }
        } catch (DateNotSetError e) {
            return Float.NaN;
        }
    }

    /**
     * Applies the plus percentage of the same year, read with the same ignoreOverride flag. It
     * then adds the Familienzulagen year value unless that is NaN. The result is also written to
     * fYearValueCache.
     */
    private float getUnreducedYearValueAdd(boolean ignoreOverride, int year, float lFullValue) {
        Float lPercent = fPercentPlus.getFullYearValue(year, ignoreOverride);

        if (lPercent == null) {
            fYearValueCache = Float.NaN;
            return Float.NaN;
        }

        // Example: full 40000 with plus 10 gives 44000.
        fYearValueCache = lFullValue + lFullValue * (lPercent / 100);

        if (fFull instanceof DamagePeriod) {
            final DamagePeriod tP = (DamagePeriod)fFull;
            final TimelinePeriod period = tP.getFamilienzulagenPeriod();
            if (period != null) {
                final float val = period.getYearValue(year, ignoreOverride);
                if (!Float.isNaN(val)) {
                    fYearValueCache += val;
                }
            }
        }
        return fYearValueCache;
    }

    /**
     * Same as the ADD variant but subtracts the clamped minus percentage. For example, 40000 with
     * 25 gives 30000, before any Familienzulagen value is added.
     */
    private float getUnreducedYearValueSubtract(boolean ignoreOverride, int year, float lFullValue) {
        final Float lPercent = fPercentMinus.getFullYearValue(year, ignoreOverride);
        if (lPercent == null) {
            fYearValueCache = Float.NaN;
            return Float.NaN;
        }

        // limit the percent to the range -100...+100
        final Float lPercentLimited = limitThePercent(lPercent);

        fYearValueCache = lFullValue - lFullValue * (lPercentLimited / 100);

        if (fFull instanceof DamagePeriod) {
            final DamagePeriod tP = (DamagePeriod)fFull;
            final TimelinePeriod period = tP.getFamilienzulagenPeriod();
            if (period != null) {
                final float val = period.getYearValue(year, ignoreOverride);
                if (!Float.isNaN(val)) {
                    fYearValueCache += val;
                }
            }
        }
        return fYearValueCache;
    }

    // past value if the period starts before the billing day, future value otherwise
    public Object getValue() {
        final Calendar lBill = getBillingday();

        if (lBill == null) {
            return getPastValue();
        }

        final Calendar lFrom = getFromDate();

        if (lFrom == null) {
            return null;
        }

        if (lFrom.before(lBill)) {
            return getPastValue();
        }

        return getFutureValue();
    }

    /**
     * Sums the unreduced year values over all units, skipping NaN years. For example, 30000, NaN
     * and 31000 give 61000, which then goes through reduceByInvalidDays. If every year is NaN, the
     * result is null rather than 0.
     */
    public Object getPastValue() {
        if (isFuturePeriod()) {
            return null;
        }

        if (!datesValid()) {
            return null;
        }

        float lTotal = Float.NaN;

        // i is passed as a relative year (below 1000), so getUnreducedYearValue shifts it onto the
        // period's first year.
        for (int i = 0; i < fNumberOfUnits; i++) {
            final float lYearValue = getUnreducedYearValue(i, false);
            if (!Float.isNaN(lYearValue)) {
                if (Float.isNaN(lTotal)) {
                    lTotal = lYearValue;
                } else {
                    lTotal += lYearValue;
                }
            }
        }

        if (Float.isNaN(lTotal)) {
            return null;
        }

        return reduceByInvalidDays(lTotal);
    }

    /**
     * Reading the total override has a side effect. When the manager's "rentenmethode" value is 0,
     * any stored total override is removed and null is returned. The lookup assumes that object
     * exists and holds an Integer.
     */
    private Float getfTotalOverride() {
        // the periodal rentenmethode does not allow an "auftragssumme"

        if (fManager != null) {
            final NamedObject obj = fManager.findObject("rentenmethode");
            final int rentenMethod = (Integer) obj.getValue();
            if (rentenMethod == 0 && fTotalOverride != null) {
                // a null auftragssumme is handled by the parent class
                removeTotalOverride();
            }
        }
        return fTotalOverride;
    }

    /**
     * Same congruence filter as getPastValue and getFutureValue. The choice between past and
     * future is made in getValue().
     */
    public Object getValue(String congruence) {
        if (!congruence.startsWith("damageincome")) {
            return null;
        }
        return getValue();
    }

    public Float getValueOn(Calendar date, boolean ignoreOverride) {

        // see if we have an override...
        final Float lValue = getOverrideOn(date);
        // A date override applies unless ignoreOverride is set.
        if (lValue != null && !ignoreOverride) {
            return lValue;
        }

        // Derivation from fFull is used only while neither a total override nor an own start value
        // exists.
        if (getfTotalOverride() == null &&
            getOwnStartValue() == null) {
            return getDerivedValueOn(date);
        }

        return super.getValueOn(date, true);    // ignoreOverrides = true. this is
        // not the period that is overridden,
        // the override is in our parent
    }

    /**
     * Year value with a one-entry cache keyed by year and manager stamp. Order: total override,
     * then year override, then derivation from fFull's reduced year value. A missing date gives
     * NaN.
     */
    public float getYearValue(int year, boolean ignoreOverride) {

        try {
            throwIfDatesNotSet();
            if (year < 1000) { // if we have a relative year
                // Relative years are shifted by the from date's year, as in getFullYearValue.
                year = year + fFromDate.get(Calendar.YEAR);
            }

            // Any change of the manager stamp since the last computation invalidates the cached
            // year.
            if (fStamp != fManager.getStamp()) {
                clearCache();
            }

            if (year == fYearCache) {
                return fYearValueCache;
            }

            fYearCache = year;
            fStamp = fManager.getStamp();

            if (!ignoreOverride) {
                if (getfTotalOverride() != null) {     // auftragssumme
                    Calendar lYearDate = DateUtils.createEmptyCalendarInstance();
                    lYearDate.set(Calendar.YEAR, year);
                    // With a total override, the year value comes from the total and depends only
                    // on the year set in the otherwise empty calendar.
                    fYearValueCache = getYearValueWhenTotalOverridden(lYearDate,
                            false);
                    return fYearValueCache;
                }

                // overrides for this year?
                Float lOverride = getYearOverride(year);

                if (lOverride != null) {
                    fYearValueCache = lOverride;
                    return fYearValueCache;
                }
            }

            if (!periodsValid()) {
                return Float.NaN;
            }

            // This reads fFull's reduced year value but reuses the unreduced ADD and SUBTRACT
            // helpers. Those helpers also update fYearValueCache for the cached year.
            final float lFullValue = fFull.getYearValue(year, false);

            if (fMode == NEUTRAL) {
                fYearValueCache = lFullValue;
                return lFullValue;
            }

            if (Float.isNaN(lFullValue)) {
                return Float.NaN;
            }

            if (fMode == SUBTRACT) {
                return getUnreducedYearValueSubtract(ignoreOverride, year, lFullValue);
            } else {
                return getUnreducedYearValueAdd(ignoreOverride, year, lFullValue);
            }
        } catch (DateNotSetError e) {
            return Float.NaN;
        }
    }

    /**
     * Translates events from the linked periods into this period's attribute names. Events from
     * fFull are ignored, and date events are swallowed.
     */
    public void periodChanged(PeriodChangeEvent ev) {
        if (ev.getSource() == fFull) {
            return;
        }

        // A start value change on a percentage period changes both the displayed percentage and
        // its amount.
        if (ev.getWhat().equals("startvalue")) {
            firePeriodChanged("pstartvalue");
            firePeriodChanged("pastartvalue");

            if (ev.getSource() instanceof TimelinePeriod) {
                TimelinePeriod period = (TimelinePeriod)ev.getSource();
                // Only periods whose names start with these prefixes affect the yearly
                // Rentenschaden row.
                if (period.getName().startsWith("hypothetischeRenten") ||
                    period.getName().startsWith("finanzierteRenten") ||
                    period.getName().startsWith("eu")) {
                    updateYearlyRentenschaden(period);
                }
            }
        } else if (ev.getWhat().equals("endvalue")) {
            handleEndValuePeriodChanged(ev);
        } else if (ev.getWhat().equals("fullunitvalue")) {
            firePeriodChanged("pyearvalue", ev.getFromIndex(), ev.getToIndex());
            firePeriodChanged("payearvalue", ev.getFromIndex(), ev.getToIndex());
        } else if (!ev.getWhat().equals("fromdate") &&
                !ev.getWhat().equals("todate") &&
                !ev.getWhat().equals("internaltodate")) {
            // The upper index is clamped to this period's unit range: with 5 units, toIndex 9
            // becomes 4. With 0 units, max(0, -1) keeps it at 0.
            firePeriodChanged((String)ev.getWhat(),
                    ev.getFromIndex(),
                    Math.max(0, Math.min(ev.getToIndex(),
                            getUnitCount(1).intValue() - 1)));
        }
    }

    /**
     * End value changes are not re-fired. They only start the yearly update, and only for the
     * three name prefixes checked here.
     */
    private void handleEndValuePeriodChanged(PeriodChangeEvent ev) {

        if (ev.getSource() instanceof TimelinePeriod) {
            TimelinePeriod period = (TimelinePeriod)ev.getSource();
            if (period.getName().startsWith("hypothetischeRenten") ||
                    period.getName().startsWith("finanzierteRenten") ||
                    period.getName().startsWith("EUF")) {
                updateYearlyRentenschaden(period);
            }
        }
    }

    /**
     * The recomputation is derived data, so the manager's timestamp and changed state are captured
     * before it and put back afterwards. The document is then not marked changed by it.
     */
    private void updateYearlyRentenschaden(TimelinePeriod period) {
        // keep the manager's timestamp and changed state untouched by this derived update
        TimestampAndChangedInfo timestampAndChangedInfo = LeoTimestampAndChangedUtils.
                getTimestampAndChangedInfo(fManager);
        doTheUpdateYearlyRentenschaden(period);
        LeoTimestampAndChangedUtils.restoreTimestampAndChanged(fManager, timestampAndChangedInfo);
    }

    private void doTheUpdateYearlyRentenschaden(TimelinePeriod period) {
        // The "rs_damageincome" object must be a RentenschadenTimeline, because the cast fails
        // otherwise.
        RentenschadenTimeline rsTimeline = (RentenschadenTimeline)fManager.findObject("rs_damageincome");
        if (getTimeline() == null) return;
        int periodIndex = getTimeline().getPeriodIndex(this);
        // First recomputes the yearly Rentenschaden for this period's own row.
        updateRentenschaden(rsTimeline, periodIndex);
        // The unit count comes from this period, not from the source period, and bounds the
        // per-unit loop below.
        long numOfUnits = getNumberOfUnits();
        periodIndex = period.getTimeline().getPeriodIndex(period);
        TimelinePeriod yearlyRsPeriod = rsTimeline.getRsPerYearTimeline().getPeriod(periodIndex);
        // The yearly Rentenschaden period in the source period's row gets setForceToBlack(true)
        // before its units are updated.
        yearlyRsPeriod.setForceToBlack(true);
        for (int i = 0; i < numOfUnits; i++) {
            period.updateRentenschaden(rsTimeline, periodIndex, i);
        }
        int rowIndex = period.getTimeline().getPeriodIndex(period);
        // Clears the timer entry keyed by the source period's row.
        timersMap.remove(rowIndex);
    }

    /**
     * The yearly Rentenschaden is the hypothetische minus the finanzierte Rente of the same row,
     * floored at 0. For example, 24000 - 18000 gives 6000, while 18000 - 24000 gives 0. A null
     * difference is stored as null.
     */
    private void updateRentenschaden(RentenschadenTimeline rsTimeline, int periodIndex) {
        Float hypothetischeRente = rsTimeline.getHypothetischeRentenTimeline().
                        getPeriod(periodIndex).getStartValue();
        Float finanzierteRente = rsTimeline.getFinanzierteRentenTimeline().
                        getPeriod(periodIndex).getStartValue();
        Float yearlyRs = MathUtils.subtractFloat(hypothetischeRente,
                        finanzierteRente);
        if (yearlyRs != null && yearlyRs <= 0) {
            yearlyRs = 0f;
        }
        rsTimeline.getRsPerYearTimeline().
                getPeriod(periodIndex).setStartValue(yearlyRs);
    }

    /**
     * Derivation needs fFull and fPercentMinus in every case. For case kind 1, fPercentPlus may be
     * missing; otherwise it is required too. In all cases hasRentenSchaden() must hold.
     */
    public boolean periodsValid() {
        if (fManager != null
                && fManager.getCaseKind() == 1) {
            return fFull != null && fPercentMinus != null && hasRentenSchaden();
        } else {
            return fFull != null && fPercentPlus != null && fPercentMinus != null
                    && hasRentenSchaden();
        }
    }

    /**
     * Because of this extra condition, getPastValue returns null whenever hasRentenSchaden() is
     * false.
     */
    @Override
    public boolean datesValid() {
        return super.datesValid() && hasRentenSchaden();
    }

    /**
     * Without a manager, or for case kind 1, the answer is true. For case kind 0 it is false only
     * when both dates exist and the "incomecap.cal" date lies strictly before the accident date.
     * Any other case kind gives true.
     */
    private boolean hasRentenSchaden() {
        if (fManager == null) {
            return true;
        }
        int lCaseKind = fManager.findInteger("casekind");
        if (lCaseKind == 1) {
            return true;
        }
        if (lCaseKind == 0) {
            Calendar accidentDate = null;
            // The period's own accident date takes precedence. The manager's "accidentdate" is
            // used only when the period has none.
            if (fAccidentDate == null) {
                accidentDate = fManager.findDate("accidentdate");
            } else {
                accidentDate = (Calendar)fAccidentDate.getValue();
            }
            NamedDate namedDate = (NamedDate)fManager.findObject("incomecap.cal");
            final Calendar kapeaDate = (Calendar)namedDate.getValue();
            if (accidentDate != null && kapeaDate != null &&
                kapeaDate.before(accidentDate)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Indexed writes. pyearvalue stores the percentage as given. payearvalue converts an amount to
     * a percentage of the full year value first, so 4000 against 40000 stores 10. In NEUTRAL mode,
     * or when the active percentage period is missing, the write is ignored.
     */
    public void setAttribute(String name, int index, Object value) {
        if (name.equals("pyearvalue")) {
            switch (fMode) {
                case SUBTRACT:
                    if (fPercentMinus == null) {
                        return;
                    }
                    fPercentMinus.setFullUnitValue(index, value);
                    return;
                case RentenschadenPeriod.ADD:
                    if (fPercentPlus == null) {
                        return;
                    }
                    fPercentPlus.setFullUnitValue(index, value);
                    return;
                case RentenschadenPeriod.NEUTRAL:
                default:
                    return;
            }
        } else if (name.equals("payearvalue")) {

            switch (fMode) {
                case SUBTRACT:
                    if (fPercentMinus == null) {
                        return;
                    }
                    // When the full year value is null or has an integer part of 0, the conversion
                    // gives null, and the unit's percentage is cleared.
                    fPercentMinus.setFullUnitValue(index, calcRelativeYearValue((Number)value, index));
                    return;
                case RentenschadenPeriod.ADD:
                    if (fPercentPlus == null) {
                        return;
                    }
                    fPercentPlus.setFullUnitValue(index, calcRelativeYearValue((Number)value, index));
                    return;
                case RentenschadenPeriod.NEUTRAL:
                default:
                    return;
            }
        } else if (name.equals("WIZARD_DERIVED_NETTO_VALUE")) {
            super.setAttribute(name, index, value);
            // The wizard value is derived from the start values, so the start value event covers
            // index 0 only.
            firePeriodChanged("startvalue", 0, 0);
        } else {
            super.setAttribute(name, index, value);
        }
    }

    /**
     * Converts a growth factor into an average yearly change over yearCount - 1 steps and stores
     * it under the given attribute. With 3 years (2 steps), factor 1.21 gives 10 percent. A null
     * factor clears the counterpart.
     */
    private void factorChanged(Float value, String averageChangeAttributeName) {

        if (changingFactor) {
            return;
        }

        changingFactor = true;

        // The current counterpart is read so that an unchanged value is not written again.
        Object currentAverageChangeAttribute = getAttribute(averageChangeAttributeName);

        if (value == null) {
            if (currentAverageChangeAttribute != null) {
                setAttribute(averageChangeAttributeName, null);
            }
        } else {
            final Float startValue = RentenschadenPeriod.BIG_START_VALUE;
            final Float endValue = startValue * value;
            final Float averagePercent = calcAveragePercent(startValue, endValue);

            // Writing only on a real difference avoids a redundant event and a round-trip
            // conversion.
            if (!isSameObjects(averagePercent, currentAverageChangeAttribute)) {
                setAttribute(averageChangeAttributeName, averagePercent);
            }
        }

        changingFactor = false;
    }

    /**
     * Inverse of factorChanged: factor = (1 + p/100)^steps. With 2 steps and 10 percent this gives
     * 1.21, stored under the given factor attribute. A null percentage clears the factor.
     */
    private void percentageChanged(Float value, String factorAttributeName) {
        if (changingPercentage) {
            return;
        }

        changingPercentage = true;

        Object currentFactor = getAttribute(factorAttributeName);

        if (value == null) {
            if (currentFactor != null) {
                setAttribute(factorAttributeName, null);
            }
        } else {
            final Float startValue = RentenschadenPeriod.BIG_START_VALUE;
            final Float endValue = calcTheEndValue(startValue, value);
            // Dividing by the same start value leaves only the growth ratio, so BIG_START_VALUE
            // does not affect the factor.
            final Float factor = endValue / startValue;

            if (!isSameObjects(factor, currentFactor)) {
                setAttribute(factorAttributeName, factor);
            }
        }

        changingPercentage = false;
    }

    /**
     * Compounds the average percentage over yearCount - 1 steps, using exp(n·ln(1 + p/100)) = (1 +
     * p/100)^n. With no step the start value comes back unchanged, which means factor 1. With p =
     * -100 the result is 0, and with p below -100 it is NaN.
     */
    private Float calcTheEndValue(float startValue, float averagePercent) {
        // number of year steps between the first and the last year
        int lYearCount = getYearCount() - 1;

        if (lYearCount <= 0) {
            return startValue;
        }

        return (float)(startValue *
                (Math.exp(lYearCount *
                        Math.log(1.0f + averagePercent / 100))));
    }

    /**
     * Computes the yearly rate whose compounding over yearCount - 1 steps turns startValue into
     * endValue: (end/start)^(1/n) - 1, in percent. For example, 100000 to 121000 over 2 steps
     * gives 10. A zero start value gives null, and no step gives 0.
     */
    private Float calcAveragePercent(float startValue, float endValue) {
        if (startValue == 0.0f) {
            return null;
        }

        // number of year steps between the first and the last year
        final int lYearCount = getYearCount() - 1;

        if (lYearCount <= 0) {
            return 0.0f;
        }

        return (float)((Math.exp(Math.log(endValue / startValue) / lYearCount) - 1) * 100.0);
    }

    /**
     * Null-safe equality: two nulls are equal, and otherwise equals() of the first object decides.
     */
    private boolean isSameObjects(Object obj1, Object obj2) {
        if (obj1 == null) {
            return obj2 == null;
        } else {
            return obj1.equals(obj2);
        }
    }

    public void setAttribute(String name, Object value) {
        Object newValue = value;

        // Every value first passes through the wizard-period null replacement, and the routing
        // below then uses the result.
        newValue = replaceNullAttributeInWizardPeriods(name, newValue);
        if (isErwerbsDynamisierungAttribute(name)) {
            setAttributeWhenErwerbsDynamisierung(name, newValue);
        } else if (name.equals("pstartvalue")) {
            if (fMode == ADD) {
                if (fPercentPlus == null) return;
                fPercentPlus.setStartValue(newValue);
            } else if (fMode == SUBTRACT) {
                if (fPercentMinus == null) return;
                fPercentMinus.setStartValue(newValue);
            }
        } else if (name.equals("pastartvalue")) {
            // pastartvalue is converted from an amount to a percentage of the full start value.
            // Unlike pstartvalue, a null value is ignored rather than clearing the percentage.
            if (newValue != null) {
                if (fMode == ADD) {
                    if (fPercentPlus == null) return;
                    fPercentPlus.setStartValue(calcRelativeStartValue((Number)newValue));
                } else if (fMode == SUBTRACT) {
                    if (fPercentMinus == null) return;
                    fPercentMinus.setStartValue(calcRelativeStartValue((Number)newValue));
                }
            }
        } else if (name.equals("WIZARD_DERIVED_NETTO_VALUE")) {
            setAttributeWizardDerivedNettoValue(name, newValue);
        } else {
            super.setAttribute(name, newValue);
        }
    }

    /**
     * Stores the wizard value and then fires a start value event on the full period's valid income
     * period, so its listeners pick up the new netto value. This happens only when fFull is a
     * DamagePeriod.
     */
    private void setAttributeWizardDerivedNettoValue(String name, Object value) {
        super.setAttribute(name, value);
        if (fFull instanceof DamagePeriod) {
            DamagePeriod tP = (DamagePeriod)fFull;
            tP.fValidIncome.firePeriodChanged("startvalue");
        }
    }

    private void setAttributeWhenErwerbsDynamisierung(String name, Object value) {
        // The value is stored before the coordination below runs, so the factor and percentage
        // conversions read the new value through getAttribute.
        super.setAttribute(name, value);
        if (name.equals("VALID_FACTOR")) {
            setAttributeValidFactor(value);
        } else if (name.equals("INVALID_FACTOR")) {
            setAttributeInvalidFactor(value);
        } else if (name.equals("VALID_AVERAGE_CHANGE")) {
            setAttributeValidAverageChange(value);
        } else if (name.equals("INVALID_AVERAGE_CHANGE")) {
            setAttributeInvalidAverageChange(value);
        } else if (name.equals("LINEAR_CURVE") && Boolean.TRUE.equals(value)) {
            setCurveForm(0);
        } else if (name.equals("LOGARITHMIC_CURVE") && Boolean.TRUE.equals(value)) {
            setCurveForm(1);
        } else if (name.equals("EXPONENTIAL_CURVE") && Boolean.TRUE.equals(value)) {
            setCurveForm(2);
        }
        // The event for the attribute itself is fired last, after any counterpart attribute has
        // already been updated.
        firePeriodChanged(name);
    }

    /**
     * Skipped while factorChanged is writing this average change, so that the value it just
     * computed is not converted back into a factor. The value must be a Float or null.
     */
    private void setAttributeInvalidAverageChange(Object value) {
        if (!changingFactor) {
            percentageChanged((Float)value, "INVALID_FACTOR");
        }
    }

    /**
     * Same guard for the valid side. The value must be a Float or null.
     */
    private void setAttributeValidAverageChange(Object value) {
        if (!changingFactor) {
            percentageChanged((Float)value, "VALID_FACTOR");
        }
    }

    /**
     * Skipped while percentageChanged is writing this factor, so that the factor is not converted
     * back into an average change. The value must be a Float or null.
     */
    private void setAttributeInvalidFactor(Object value) {
        if (!changingPercentage) {
            factorChanged((Float)value, "INVALID_AVERAGE_CHANGE");
        }
    }

    /**
     * Same guard for the valid side. The value must be a Float or null.
     */
    private void setAttributeValidFactor(Object value) {
        if (!changingPercentage) {
            factorChanged((Float)value, "VALID_AVERAGE_CHANGE");
        }
    }

    /**
     * Linear scan over the seven names. Null or a differently cased name gives false.
     */
    private boolean isErwerbsDynamisierungAttribute(String name) {
        for (String attrName : ERWERBS_DYNAMISIERUNG_ATTRIBUTE_NAMES) {
            if (attrName.equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The linked periods get the new from date before this period does, so they already cover the
     * new range when this period's superclass handles the change.
     */
    public void setFromDate(Object date) {

        if (fPercentPlus != null) {
            fPercentPlus.setFromDate(date);
        }

        if (fPercentMinus != null) {
            fPercentMinus.setFromDate(date);
        }

        if (fFull != null) {
            fFull.setFromDate(date);
        }

        if (fHypothetischeRenten != null) {
            fHypothetischeRenten.setFromDate(date);
        }

        if (fFinanzierteRenten != null) {
            fFinanzierteRenten.setFromDate(date);
        }

        if (fEu != null) {
            fEu.setFromDate(date);
        }

        if (fRsPerYear != null) {
            fRsPerYear.setFromDate(date);
        }

        super.setFromDate(date);
        updateWizardNominallohnIcon();
    }

    /**
     * Fires "totalvalue" on fFull only when its name starts with "erwerb". Its listeners can then
     * refresh the display that depends on the period range.
     */
    private void updateWizardNominallohnIcon() {
        if (fFull != null && fFull.getName().startsWith("erwerb")) {
            fFull.firePeriodChanged("totalvalue");
        }
    }

    /**
     * The previous full period is unregistered first, so it stops sending events here. The new one
     * is registered and its name recorded. Passing null detaches fFull, and periodsValid becomes
     * false.
     */
    public void setFullPeriod(TimelinePeriod period) {

        if (fFull != null) {
            fFull.removePeriodChangeListener(this);
        }

        fFull = period;

        if (fFull != null) {
            fFullName = period.getName();
            fFull.addPeriodChangeListener(this);
        } else {
            fFullName = null;
        }
    }

    /**
     * The new value is compared with the derived full value of the date's calendar year. An equal
     * value is stored as null so that the derivation stays live.
     */
    public void setFullValueOn(Calendar date, Object value) {
        final Float lNewValue = MathUtils.floatValue(value);
        if (lNewValue == null) {
            super.setFullValueOn(date, null);
        } else if (lNewValue.equals(getDerivedFullValue(date.get(Calendar.YEAR)))) {
            super.setFullValueOn(date, null);
        } else {
            super.setFullValueOn(date, lNewValue);
        }
    }

    /**
     * No validation and no change event. Callers must refresh any displayed values themselves.
     */
    public void setMode(int mode) {
        fMode = mode;
    }

    /**
     * Swaps the listener registration from the old minus-percentage period to the new one. Because
     * periodsValid requires this period, attaching null stops all derivation.
     */
    public void setPercentMinusPeriod(TimelinePeriod period) {

        if (fPercentMinus != null) {
            fPercentMinus.removePeriodChangeListener(this);
        }

        fPercentMinus = period;

        if (fPercentMinus != null) {
            fPercentMinus.addPeriodChangeListener(this);
            fPercentMinusName = period.getName();
        } else {
            fPercentMinusName = null;
        }
    }

    /**
     * Same attach and detach pattern as the other setters. periodsValid requires this period only
     * when the case kind is not 1.
     */
    public void setPercentPlusPeriod(TimelinePeriod period) {

        if (fPercentPlus != null) {
            fPercentPlus.removePeriodChangeListener(this);
        }

        fPercentPlus = period;

        if (fPercentPlus != null) {
            fPercentPlus.addPeriodChangeListener(this);
            fPercentPlusName = period.getName();
        } else {
            fPercentPlusName = null;
        }
    }

    /**
     * Attaches a period whose start and end value events trigger the yearly Rentenschaden update.
     * periodsValid does not depend on it.
     */
    public void setHypothetischeRentenPeriod(TimelinePeriod period) {

        if (fHypothetischeRenten != null) {
            fHypothetischeRenten.removePeriodChangeListener(this);
        }

        fHypothetischeRenten = period;

        if (fHypothetischeRenten != null) {
            fHypothetischeRenten.addPeriodChangeListener(this);
            fHypothetischeRentenName = period.getName();
        } else {
            fHypothetischeRentenName = null;
        }
    }

    /**
     * Attaches the finanzierte Renten period. Its start value is subtracted from the hypothetische
     * Rente in updateRentenschaden.
     */
    public void setFinanzierteRentenPeriod(TimelinePeriod period) {

        if (fFinanzierteRenten != null) {
            fFinanzierteRenten.removePeriodChangeListener(this);
        }

        fFinanzierteRenten = period;

        if (fFinanzierteRenten != null) {
            fFinanzierteRenten.addPeriodChangeListener(this);
            fFinanzierteRentenName = period.getName();
        } else {
            fFinanzierteRentenName = null;
        }
    }

    /**
     * Attaches the eu period. In periodChanged, only start value events from a period named with
     * the "eu" prefix trigger the yearly update.
     */
    public void setEuPeriod(TimelinePeriod period) {

        if (fEu != null) {
            fEu.removePeriodChangeListener(this);
        }

        fEu = period;

        if (fEu != null) {
            fEu.addPeriodChangeListener(this);
            fEuName = period.getName();
        } else {
            fEuName = null;
        }
    }

    /**
     * Attaches the yearly Rentenschaden period. It receives dates and override clearing but is not
     * consulted for derived values.
     */
    public void setRsPerYearPeriod(TimelinePeriod period) {

        if (fRsPerYear != null) {
            fRsPerYear.removePeriodChangeListener(this);
        }

        fRsPerYear = period;

        if (fRsPerYear != null) {
            fRsPerYear.addPeriodChangeListener(this);
            fRsPerYearName = period.getName();
        } else {
            fRsPerYearName = null;
        }
    }

    public void setSubtract(boolean subtract) {
    }

    /**
     * On an ErwerbRentenschadenTimeline, a to date equal to the damageincome timeline's to date is
     * passed to the linked periods as the marker "EAID" (case kind 1) or "EAI". This period itself
     * still gets the original date. The AHV date is also read from the "damageincrente" RSValue
     * for the check below.
     */
    public void setToDate(Object date) {
        Object dateToSet = date;

        Calendar kapea = null;
        Calendar ahv = null;
        if (getTimeline() instanceof ErwerbRentenschadenTimeline) {
            Timeline ea =
                    (Timeline)fManager.findObject("damageincome");
            kapea = ea.getToDate();
            if (kapea != null && kapea.equals(dateToSet)) {
                dateToSet = fManager.getCaseKind() == 1 ? "EAID" : "EAI";
            }
            RSValue rsValue =
                    (RSValue)fManager.findObject("damageincrente");
            ahv = rsValue.getAhvDate();
        }

        if (fPercentPlus != null) {
            fPercentPlus.setToDate(dateToSet);
        }

        if (fPercentMinus != null) {
            fPercentMinus.setToDate(dateToSet);
        }

        if (fFull != null) {
            fFull.setToDate(dateToSet);
        }

        if (fHypothetischeRenten != null) {
            fHypothetischeRenten.setToDate(dateToSet);
        }

        if (fFinanzierteRenten != null) {
            fFinanzierteRenten.setToDate(dateToSet);
        }

        if (fEu != null) {
            fEu.setToDate(dateToSet);
        }

        if (fRsPerYear != null) {
            fRsPerYear.setToDate(dateToSet);
        }

        // The superclass receives the original date object, never the marker string.
        super.setToDate(date);

        // a user to date beyond kapea is cut back to kapea;
        // a period spanning the ahv date gets it forced in later
        if (getTimeline() instanceof ErwerbRentenschadenTimeline) {
            Calendar userToDate = getUserToDate();
            if (userToDate != null && kapea != null && userToDate.after(kapea)) {
                setUserToDate(kapea);
                // The recursive call passes kapea itself, so the linked periods now get the
                // marker. The user to date no longer lies after kapea, so the recursion stops
                // after one step.
                setToDate(kapea);
            }
            final PeriodalTimeline timeline = getTimeline();
            if (ahv != null && getFromDate() != null && getFromDate().before(ahv) &&
                getToDate() != null && getToDate().after(ahv)) {
                // forceAhvDate runs later on the Swing event thread, after the current change has
                // finished. It only runs when the period strictly spans the AHV date.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        timeline.forceAhvDate();
                    }
                });
            }
        }

        // Refreshes the "erwerb" full period's total value display after the range change.
        updateWizardNominallohnIcon();
    }

    /**
     * Same marker substitution as setToDate, but there is no cut-back to kapea and no AHV
     * handling.
     */
    public void setUserToDate(Object date) {
        Object dateToSet = date;
        if (getTimeline() instanceof ErwerbRentenschadenTimeline) {
            Timeline ea =
                    (Timeline)fManager.findObject("damageincome");
            Calendar kapea = ea.getToDate();
            if (kapea != null && kapea.equals(dateToSet)) {
                dateToSet = fManager.getCaseKind() == 1 ? "EAID" : "EAI";
            }
        }

        if (fPercentPlus != null) {
            fPercentPlus.setUserToDate(dateToSet);
        }

        if (fPercentMinus != null) {
            fPercentMinus.setUserToDate(dateToSet);
        }

        if (fFull != null) {
            fFull.setUserToDate(dateToSet);
        }

        if (fHypothetischeRenten != null) {
            fHypothetischeRenten.setUserToDate(dateToSet);
        }

        if (fFinanzierteRenten != null) {
            fFinanzierteRenten.setUserToDate(dateToSet);
        }

        if (fEu != null) {
            fEu.setUserToDate(dateToSet);
        }

        if (fRsPerYear != null) {
            fRsPerYear.setUserToDate(dateToSet);
        }

        super.setUserToDate(date);

        updateWizardNominallohnIcon();
    }

    /**
     * A new value matching the value derived on that date to the cent removes the override. For
     * example, derived 1234.564 against new 1234.56 gives 123456 for both, so null is stored. A
     * value of 1234.57 is kept.
     */
    public void setValueOn(Calendar date, Object value) {
        final Float lNewValue = MathUtils.floatValue(value);
        if (lNewValue == null) {
            super.setValueOn(date, null);
        } else {
            final Float lCalcValue = getDerivedValueOn(date);

            // for rentenschaden periods we drop the override if the new
            // value is the same as the value we would reach w/o the
            // override
            if (lCalcValue == null ||
                    Math.round(lCalcValue * 100) != Math.round(lNewValue * 100)) {
                // The original value object is passed on, not the Float conversion used for the
                // comparison.
                super.setValueOn(date, value);
            } else {
                super.setValueOn(date, null);
            }
        }
    }

    /**
     * Returns null when fFull is missing or is not a DamagePeriod. The second case is caught as a
     * ClassCastException.
     */
    public Object getInvalidInProzent() {
        try {
            if (fFull == null) {
                return null;
            }
            return ((DamagePeriod)fFull).getInvalidInProzent();
        } catch (ClassCastException cce) {
            return null;
        }
    }

    /**
     * Delegates to the full DamagePeriod. If fFull is anything else, the value is dropped without
     * notice.
     */
    public void setValidStartValue(Object value) {
        if (fFull instanceof DamagePeriod) {
            DamagePeriod tP = (DamagePeriod)fFull;
            tP.setValidStartValue(value);
        }
    }

    /**
     * Same delegation for the invalid start value. If fFull is not a DamagePeriod, nothing
     * happens.
     */
    public void setInvalidStartValue(Object value) {
        if (fFull instanceof DamagePeriod) {
            DamagePeriod tP = (DamagePeriod)fFull;
            tP.setInvalidStartValue(value);
        }
    }

    /**
     * null when fFull is not a DamagePeriod, so callers cannot tell that case from a DamagePeriod
     * without a valid income.
     */
    public Float getValidIncome() {
        if (fFull instanceof DamagePeriod) {
            DamagePeriod tP = (DamagePeriod)fFull;
            return tP.getValidIncome();
        }
        return null;
    }

    /**
     * Same rule as getValidIncome, for the invalid income.
     */
    public Float getInvalidIncome() {
        if (fFull instanceof DamagePeriod) {
            DamagePeriod tP = (DamagePeriod)fFull;
            return tP.getInvalidIncome();
        }
        return null;
    }

    /**
     * Clears the Familienzulagen start value. In the SUBTRACT wizard value a null start value then
     * counts as 0.
     */
    public void nullifyFamzValue() {
        if (fFull instanceof DamagePeriod) {
            DamagePeriod tP = (DamagePeriod)fFull;
            TimelinePeriod period = tP.getFamilienzulagenPeriod();
            if (period != null) {
                period.setAttribute("startvalue", null);
            }
        }
    }

    /**
     * Delegates the eu default to the full DamagePeriod. It has no effect for other full periods.
     */
    public void setDefaultEu() {
        if (fFull instanceof DamagePeriod) {
            DamagePeriod tP = (DamagePeriod)fFull;
            tP.setDefaultEu();
        }
    }

    /**
     * Written through setAttribute on the linked period. Nothing happens when no hypothetische
     * Renten period is attached.
     */
    public void setHypothetischeRentenValue(Object value) {
        if (fHypothetischeRenten != null) {
            fHypothetischeRenten.setAttribute("startvalue", value);
        }
    }

    /**
     * Written through setAttribute on the linked period. Nothing happens when no finanzierte
     * Renten period is attached.
     */
    public void setFinanzierteRentenValue(Object value) {
        if (fFinanzierteRenten != null) {
            fFinanzierteRenten.setAttribute("startvalue", value);
        }
    }

}
