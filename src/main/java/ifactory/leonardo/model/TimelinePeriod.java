/*
 * Models one period of a periodal timeline. A start and an end value are interpolated over yearly
 * units by a linear, logarithmic or exponential curve. Per-date overrides, a total override, a
 * pension reduction percentage and a count of invalid weekdays can replace or reduce those values.
 * Reads and writes arrive as string attribute keys, which getAttribute and setAttribute map onto
 * typed getters and setters. Every setter refreshes the curve increment and fires
 * PeriodChangeEvents; these clear the per-year cache and cascade into the "totalvalue" and
 * "realtotalvalue" notifications. When a period has no value or date of its own, it falls back to
 * its owning timeline and a master DamagePeriod. Date changes come back in through stateChanged,
 * which recounts the units and may remove an empty period.
 */
package ifactory.leonardo.model;

import ag.leonardo.core.api.utils.DateUtils;
import ag.leonardo.core.api.utils.MathUtils;
import ag.leonardo.core.api.utils.ZinsUtils;
import ag.leonardo.leonardo.utils.LeoCongruenceUtils;
import ag.leonardo.leonardo.utils.LeoRentenschadenTimelinesUtils;

import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.math.IFMath;
import com.calbetra.util.IFAlert;
import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.event.PeriodChangeEvent;
import ifactory.leonardo.event.PeriodChangeListener;
import ifactory.leonardo.gui.dialogs.renteninput.ivahv.IvInputRechnerDialog;
import ifactory.util.PersonalData;
import ifactory.util.TimelineUtil;

import java.awt.Component;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.List;
import java.util.TreeMap;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import lombok.Getter;
import lombok.Setter;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class TimelinePeriod extends Timeline implements Serializable, Cloneable,
     ChangeListener
{
    /**
     * Curve form codes read by updateCurve and updateTheCurve to choose the curve class. Any other
     * value leaves the existing curve in place, so a form such as the initial -1 of fCurveForm
     * produces no curve.
     */
    public final static int LINEAR = 0;
    public final static int LOGARITHMIC = 1;
    public final static int EXPONENTIAL = 2;

    /**
     * Name prefix that marks a period whose year values come from getCapitalizedYearValue, and
     * whose future totals come from getCapitalizedYearValueSum.
     */
    private static final String DAMAGE_WSP = "damagewsp";
	
    private static final Logger LOGGER = LogManager.getLogger(TimelinePeriod.class);
	/**
	 * Count of yearly units from the from-year to the to-year, inclusive. It is set to zero when
	 * the dates are invalid or the to date is not after the from date, and is recomputed only
	 * through updateTheNumberOfUnits.
	 */
	protected long fNumberOfUnits;
	/**
	 * Raw start value before any pension reduction. getOwnStartValue and getReducedOwnStartValue
	 * apply reductionPerc on every read, so the stored value always stays unreduced.
	 */
	protected Float fStartValue;
	protected Float fEndValue;
	/**
	 * Owning timeline. It is transient and is null while the period is deserted, in which case
	 * name, dates, person, capitalization and maximum years fall back to defaults or to the
	 * superclass.
	 */
	protected transient PeriodalTimeline fTimeline;
	/**
	 * Master period consulted for start, end, full-year and dated values whenever this period has
	 * no value of its own.
	 */
	protected transient DamagePeriod fMasterPeriod;
	/**
	 * Total value entered by the user. While it is set, totals return it unchanged and each year
	 * value is derived by spreading it over the counted days or months.
	 */
	protected Float fTotalOverride;
	/**
	 * Full-year value overrides keyed by the Date of a granularity-adjusted calendar. They are
	 * separate from the unit overrides kept in fEntries, which setOverrideOn and removeOverrideOn
	 * manage.
	 */
	protected TreeMap<Date, Float> fOverrides;
	protected transient TimelinePeriodCurve fCurve;
	/**
	 * Cached yearly growth percentage. Once getAveragePercent has computed it, the cached value is
	 * returned until setAveragePercent or a unit-count change replaces it; the start and end
	 * setters shown here leave it untouched.
	 */
	protected Float fAveragePercent;
	protected int fCurveForm = -1;
	/**
	 * Number of weekdays per week that do not count. Zero turns off every invalid-day reduction;
	 * 2, for example, keeps five of every seven days.
	 */
	protected int fInvalidWeekdays;
	// granularity codes: 1 year, 2 month, 6 day, 42 week
	protected int fValueGranularity;
	/**
	 * Period granularity code (1, 2, 6 or 42, as above). The constructor sets it to 6, and 2
	 * switches proration from days to months.
	 */
	protected int fPeriodGranularity;
	
	// caching
	protected transient int fYearCache;
	/**
	 * Single-entry year cache. fYearCache names the year whose value is held in fYearValueCache,
	 * and the entry is valid only while fStamp matches the manager stamp. clearCache sets the year
	 * to -1 so that no year can match.
	 */
	protected transient float fYearValueCache;
	protected transient float fYearValueCacheUnreduced;
    /**
     * Pension reduction in percent applied to the start value; null counts as 0. A value of 20,
     * for example, turns a start value of 1000 into 800.
     */
    protected Float reductionPerc;
	
    /**
     * When false, any change in the unit count resets the growth to 0 and copies the start value
     * into the end value. It is mirrored into a NamedBoolean named after the period once
     * updatePolicyAndPercent has run.
     */
    private boolean modellierungPolicy = true;
    /**
     * Policy flag mirrored into a NamedBoolean named "<period name>-propagateEndValuePolicy" by
     * updatePolicyAndPercent.
     */
    private boolean propagateEndValuePolicy = true;
    private NamedBoolean policyObj;
    private NamedBoolean propagateEndValuePolicyObj;
    /**
     * Set by doPostCreate and consumed by the next setManager call, which schedules
     * updatePolicyAndPercent exactly once.
     */
    private boolean doThePostCreate;
    private boolean isPropagating;
    @Getter
    @Setter
    private boolean forceToBlack;
    /**
     * When true, setAttribute drops writes of "imported" with the value 0.
     */
    @Setter
    private boolean disableImportColorChange;
    @Getter
    @Setter
    private boolean wizardPeriod;

    /**
     * Parallel lists: the attribute at index i belongs to the system value at the same index.
     * addWizardAttributeAndValue appends to both lists together, which keeps them aligned.
     */
    private List<String> wizardAttributes = new ArrayList<>();
    private transient List<Object> wizardSystemValues = new ArrayList<>();

    /**
     * One dialog shared by all periods. getIvWizard creates it lazily, and
     * clearIvInputRechnerDialog drops it so that the next call builds a new one.
     */
    private static IvInputRechnerDialog ivInputRechnerDialog;
    
/**
 * Creates a period with no manager and curve form 0 (LINEAR). Because there is no manager, the
 * unit count stays 0 until a manager is set.
 */
public TimelinePeriod()
{
    this(null, 0);
}

/**
 * The super call and the field setup run while fStateEventInhibit is raised, so building the curve
 * and counting the units emit no state events. The finally block lowers the counter again even if
 * curve construction throws.
 */
public TimelinePeriod(ObjectSpaceManager inManager, int inCurveForm)
{
    super("", inManager);
    try
    {
        fNumberOfUnits = 0;
        fStartValue = null;
        fEndValue = null;
        fTimeline = null;
        fMasterPeriod = null;
        fTotalOverride = null;
        fOverrides = null;
        fCurve = null;
        fValueGranularity = 1;
        fPeriodGranularity = 6;
        ++fStateEventInhibit;
        fCurveForm = inCurveForm;
        // Builds the curve for inCurveForm and refreshes its increment. With a null manager the
        // unit update inside returns at once, so the count stays 0.
        updateTheCurve();
        updateTheNumberOfUnits();
    }
    finally
    {
        --fStateEventInhibit;
    }
}

/**
 * Listeners are registered under the PeriodChangeListener class key, which fireEvent checks while
 * it walks the listener list.
 */
public void addPeriodChangeListener(PeriodChangeListener inListener)
{
    fListeners.add(PeriodChangeListener.class, inListener);
}

public void clearOverrides()
{
    if (fOverrides != null)
    {
        fOverrides.clear();
    }
}

/**
 * Returns the first non-zero code from the owning timeline's from-date and user-to-date checks.
 * Otherwise it resolves the candidate date as setUserToDate does: a String is a short name
 * resolved against the cap root and the person, a Calendar is taken as it is, and an Integer is an
 * age resolved through the "AGE" source. It returns -4 when a user to date is set, the symbolic
 * user to date is not "MO", and the candidate is not before that date. Example: a candidate equal
 * to the user to date gives -4.
 */
@Override
public int checkFromDate(Object inDate)
{
    if (fTimeline != null)
    {
        int theResult = fTimeline.checkFromDate(inDate);
        if (theResult != 0)
            return theResult;
        theResult = fTimeline.checkUserToDate(inDate);
        if (theResult != 0)
            return theResult;
    }
    Calendar lNewDate = null;
    try
    {
        if (inDate instanceof String ds)
        {
            NamedPerson	lPerson = getPerson();
            String		lSourceName = fToDate.objectNameFromShortName(this.getCapRootName(),
                (lPerson == null ? null : lPerson.getName()), ds);
            NamedObject	lSource = fManager.findObject(lSourceName);

            lNewDate = fUserToDate.transformSymbolicValue(lSource, inDate);
        }
        else if (inDate instanceof Calendar)
        {
            lNewDate = fUserToDate.transformSymbolicValue(null, inDate);
        }
        else if (inDate instanceof Integer)
        {
            NamedPerson	lPerson = getPerson();
            String		lSourceName = fToDate.objectNameFromShortName(this.getCapRootName(),
                (lPerson == null ? null : lPerson.getName()), "AGE");
            NamedObject	lSource = fManager.findObject(lSourceName);

            lNewDate = fUserToDate.transformSymbolicValue(lSource, inDate);
        }
    }
    catch (ObjectNotDeclaredError e)
    {
        LeoAlert.verboseInternalError(fManager.getActiveView(), e);
    }
    if (getUserToDate() != null && !"MO".equals(getSymbolicUserToDate())
        && lNewDate != null && ! lNewDate.before(getUserToDate()))
        return -4;
    return 0;
}

/**
 * Mirrors checkFromDate for a new user to date. After the timeline's own check, it returns -2 when
 * a from date is set and the resolved candidate is not after it. The literal input "MO" is exempt
 * and always passes this local test.
 */
@Override
public int checkUserToDate(Object inDate)
{
    if (fTimeline != null)
    {
        int theResult = fTimeline.checkUserToDate(inDate);
        if (theResult != 0)
            return theResult;
    }
    Calendar lNewDate = null;
    try
    {
        if (inDate instanceof String ds)
        {
            NamedPerson	lPerson = getPerson();
            String		lSourceName = fToDate.objectNameFromShortName(this.getCapRootName(),
                (lPerson == null ? null : lPerson.getName()), ds);
            NamedObject	lSource = fManager.findObject(lSourceName);

            lNewDate = fUserToDate.transformSymbolicValue(lSource, inDate);
        }
        else if (inDate instanceof Calendar)
        {
            lNewDate = fUserToDate.transformSymbolicValue(null, inDate);
        }
        else if (inDate instanceof Integer)
        {
            NamedPerson	lPerson = getPerson();
            String		lSourceName = fToDate.objectNameFromShortName(this.getCapRootName(),
                (lPerson == null ? null : lPerson.getName()), "AGE");
            NamedObject	lSource = fManager.findObject(lSourceName);

            lNewDate = fUserToDate.transformSymbolicValue(lSource, inDate);
        }
    }
    catch (ObjectNotDeclaredError e)
    {
        LeoAlert.verboseInternalError(fManager.getActiveView(), e);
    }
    if (getFromDate() != null && !"MO".equals(inDate)
        && lNewDate != null && ! lNewDate.after(getFromDate()))
        return -2;
    return 0;
}

/**
 * Called from every firePeriodChanged overload, so any change event invalidates the cached year
 * value before listeners read it again.
 */
public void clearCache()
{
    fYearCache = -1;
    fYearValueCache = Float.NaN;
}

/**
 * super.clone gives a shallow copy. The curve and the override map are then duplicated so that the
 * clone can change them without affecting this period. TreeMap.clone copies only the map, so the
 * Date keys and Float values remain shared.
 */
@Override
public Object clone()
{
    TimelinePeriod lClone = (TimelinePeriod) super.clone();

    try
    {
        lClone.fCurve = fCurve != null ? (TimelinePeriodCurve) fCurve.clone() : null;
    }
    catch (CloneNotSupportedException e)
    {
        lClone.fCurve = null;
        if (fManager != null)
            LeoAlert.verboseInternalError(fManager.getActiveView(), e);
        else
            IFAlert.logError(e);
    }
    lClone.fOverrides = fOverrides != null ? (TreeMap<Date, Float>) fOverrides.clone() : null;
    return lClone;
}

/**
 * Adds the from date and the to date as interest dates, each only when it is set and lies strictly
 * before inLimit.
 */
@Override
public void collectZinsDates(List<Calendar> inDestination, Calendar inLimit)
{
    Calendar	lDate = getFromDate();

    if (lDate != null && lDate.before(inLimit))
        ZinsUtils.addZinsDate(inDestination, lDate);
    lDate = getToDate();
    if (lDate != null && lDate.before(inLimit))
        ZinsUtils.addZinsDate(inDestination, lDate);
}

/**
 * Returns a copy, so callers can iterate over it while congruence names change.
 */
public List<String> collectAllCongruences()
{
    return new ArrayList<>(this.fCongruenceNames);
}

/**
 * Removes the period from its timeline once it has become empty: the dates are valid, and either
 * the period has no units or its symbolic from date equals its symbolic user to date. This happens
 * only when the timeline is marked independent. stateChanged calls it after every date change.
 */
protected void conditionalRemove()
{
    if (datesValid() && (getNumberOfUnits() <= 0 ||
        getSymbolicFromDate() != null && getSymbolicFromDate().equals(getSymbolicUserToDate())) &&
        getTimeline() != null && getTimeline().fIndependent)
        removeSelf();
}

/**
 * Membership is half-open, from inclusive and to exclusive; a null to date means the period has no
 * end. If that test fails, partially set calendars get a coarser test: one without a month is
 * compared by year only, and one without a day by year and then by month. For example, a year-only
 * calendar for the from-year counts as inside even when the period starts in the middle of that
 * year.
 */
public boolean contains(Calendar inDate)
{
    if (getFromDate() == null || inDate == null)
        return false;
    boolean lIsInside = !inDate.before(getFromDate()) && (getToDate() == null || inDate.before(getToDate()));

    if (! lIsInside)
    {
        if (! inDate.isSet(Calendar.MONTH))
            lIsInside = inDate.get(Calendar.YEAR) >= fFromDate.get(Calendar.YEAR)
                && (fToDate == null || inDate.get(Calendar.YEAR) < fToDate.get(Calendar.YEAR));
        else if (! inDate.isSet(Calendar.DATE))
        {
            lIsInside = inDate.get(Calendar.YEAR) >= fFromDate.get(Calendar.YEAR)
                && (fToDate == null || inDate.get(Calendar.YEAR) < fToDate.get(Calendar.YEAR));
            // The month fields are compared on their own, separately from the year test above, so
            // the month range applies within any year that passed.
            lIsInside = lIsInside && inDate.get(Calendar.MONTH) >= fFromDate.get(Calendar.MONTH)
                && (fToDate == null || inDate.get(Calendar.MONTH) < fToDate.get(Calendar.MONTH));
        }
    }
    return lIsInside;
}

/**
 * Rebuilds the curve after creation. The policy lookup needs the manager, so when the period
 * belongs to a timeline it is only flagged here, and setManager runs it later.
 */
@Override
public void doPostCreate()
{
    super.doPostCreate();
    updateCurve();
    if (fTimeline != null) {
        this.doThePostCreate = true;
    }
}

/**
 * Runs the deferred policy setup once after doPostCreate. invokeLater moves it onto the Swing
 * event thread, after the current work there has finished.
 */
@Override
public void setManager(ObjectSpaceManager manager)
{
   super.setManager(manager);
   if (this.doThePostCreate)
   {
      this.doThePostCreate = false;
      SwingUtilities.invokeLater(this::updatePolicyAndPercent);
   }
}

/**
 * For each of the two policies, looks up the NamedBoolean named "<period name>-modellierungPolicy"
 * or "<period name>-propagateEndValuePolicy". An existing object supplies the field's value.
 * Otherwise a new object is created from the current field and added to the manager, so that the
 * policy setters can write through to it later. An undeclared-object error only means the object
 * does not exist yet.
 */
private void updatePolicyAndPercent()
{
    if (this.fManager == null) { 
        return;
    }
    String policyName = this.getName() + "-modellierungPolicy";
    this.policyObj = null;
    try {
        this.policyObj = (NamedBoolean)this.fManager.findObject(policyName);
    } catch (ObjectNotDeclaredError e) {
    }
    if (this.policyObj != null) {
        this.modellierungPolicy = this.policyObj.getBoolValue();
    } else {
        this.policyObj = new NamedBoolean(policyName, this.fManager, this.modellierungPolicy);
        this.fManager.addObject(this.policyObj);
    }
    String propagateEndValuePolicyName = this.getName() + "-propagateEndValuePolicy";
    this.propagateEndValuePolicyObj = null;
    try {
        this.propagateEndValuePolicyObj = (NamedBoolean)this.fManager.findObject(propagateEndValuePolicyName);
    } catch (ObjectNotDeclaredError e) {
    }
    if (this.propagateEndValuePolicyObj != null) {
        this.propagateEndValuePolicy = this.propagateEndValuePolicyObj.getBoolValue();
    } else {
        this.propagateEndValuePolicyObj = new NamedBoolean(propagateEndValuePolicyName, this.fManager, this.propagateEndValuePolicy);
        this.fManager.addObject(this.propagateEndValuePolicyObj);
    }
}

/**
 * Does nothing while the manager inhibits events; in that case the changed flag is not set either.
 * Otherwise it marks the document as changed and walks the listener list in pairs of class and
 * listener, calling only the PeriodChangeListeners. It then flushes the deferred events.
 */
protected void fireEvent(PeriodChangeEvent e)
{
    if (fManager != null)
    {
        if (fManager.getEventInhibit())
            return;

        fManager.setChanged(true);
    }

    Object[] 	theListeners	= fListeners.getListenerList();
    Object 		theListener;

    for (int i = 0; i <= theListeners.length - 2; i += 2)
    {
        theListener = theListeners[i];
        if (theListener == PeriodChangeListener.class)
            ((PeriodChangeListener) theListeners[i + 1]).periodChanged(e);
    }
    fireListenersDeferredEvents();
}

/**
 * Sends PeriodChangeEvents to the period listeners and every other event to the superclass.
 */
@Override
protected void fireEvent(EventObject inEvent)
{
    if (inEvent instanceof PeriodChangeEvent periodChangeEvent)
        fireEvent(periodChangeEvent);
    else
        super.fireEvent(inEvent);
}

/**
 * Clears the year cache, then sends the event at once, or queues it as deferred while
 * fFireProtection is raised, as it is during stateChanged. With valid dates, any id other than the
 * two totals also fires "totalvalue" and "realtotalvalue". Those two ids do not cascade again, so
 * the recursion ends. Example: "startvalue" produces three events.
 */
public void firePeriodChanged(String inId)
{
    clearCache();
    if (fFireProtection == 0)
        fireEvent(new PeriodChangeEvent(this, PeriodChangeEvent.VALUE, inId));
    else
        postDeferredEvent(new PeriodChangeEvent(this, PeriodChangeEvent.VALUE, inId));
    if (datesValid() && !inId.equals("totalvalue") && !inId.equals("realtotalvalue"))
    {
        firePeriodChanged("totalvalue");
        firePeriodChanged("realtotalvalue");
    }
}

public void firePeriodChanged(String inId, int inIndex)
{
    firePeriodChanged(inId, inIndex, inIndex);
}

/**
 * Ranged form for unit-indexed ids. "unitvalue" also refreshes both totals, but only when no total
 * override is set, because the override fixes the totals. "fullunitvalue" refires "unitvalue" for
 * the same range, then "totalvalue" unless it is overridden, and always "realtotalvalue".
 */
public void firePeriodChanged(String inId, int inIndexLow, int inIndexHigh)
{
    clearCache();
    if (fFireProtection == 0)
        fireEvent(new PeriodChangeEvent(this, PeriodChangeEvent.VALUE, inId, inIndexLow, inIndexHigh));
    else
        postDeferredEvent(new PeriodChangeEvent(this, PeriodChangeEvent.VALUE, inId, inIndexLow, inIndexHigh));
    if (inId.equals("unitvalue"))
    {
        if (fTotalOverride == null)
        {
            firePeriodChanged("totalvalue");
            firePeriodChanged("realtotalvalue");
        }
    }
    else if (inId.equals("fullunitvalue"))
    {
        firePeriodChanged("unitvalue", inIndexLow, inIndexHigh);
        if (fTotalOverride == null)
            firePeriodChanged("totalvalue");
        firePeriodChanged("realtotalvalue");
    }
}

@Override
public Object getAbstractPastValue()
{
    return null;
}

/**
 * Converts a per-unit input into a yearly value: month granularity multiplies by 12, day
 * granularity by 365, and any other code leaves it unchanged. For example, 100 per month becomes
 * 1200. Input that MathUtils cannot turn into a number gives null.
 */
public Float floatValue(Object inValue, int inGranularity)
{
    Float theValue = MathUtils.floatValue(inValue);

    if (theValue == null)
        return null;
    return switch (inGranularity)
    {
        case 2 -> theValue * 12;
        case 6 -> theValue * 365;
        default -> theValue;
    };
}

@Override
public Object getAbstractPastValue(String inCongruence)
{
    return null;
}

/**
 * Inverse of floatValue: a yearly value is divided by 12 for months or by 365 for days. Example:
 * 3650 at day granularity gives 10. inValue must not be null, because it is unboxed.
 */
public Float floatValueInverse(Float inValue, int inGranularity)
{
    return switch (inGranularity)
    {
        case 2 -> inValue / 12;
        case 6 -> inValue / 365;
        default -> inValue;
    };
}

/**
 * Maps attribute keys to getters. Unknown keys, and granularity codes a key has no index for, go
 * to the superclass. The three "valgran…" keys turn the value granularity into the option indices
 * that the matching setValueGranularity… setters accept. Example: week (42) reads as 1 under
 * "valgrandayweekmonthyear", and setValueGranularityDayWeekMonthYear(1) sets 42 again.
 */
@Override
public Object getAttribute(String inAttribute)
{
    return switch (inAttribute)
            {
                case "startvalue" -> getStartValue();
                case "fullstartvalue" -> getFullStartValue();
                case "reducedstartvalue" -> this.getReducedStartValue();
                case "REDUCTION%" -> this.getReductionPercValue();
                case "daystartvalue" -> getStartValue(6);
                case "monthstartvalue" -> getStartValue(2);
                case "yearstartvalue" -> getStartValue(1);
                case "endvalue" -> getEndValue();
                case "increment" -> getIncrement();
                case "totalvalue" -> getPastValue();
                case "realtotalvalue" -> this.getPastAndFutureValue();
                case "realtotalvalueahvnonreduced" -> this.getPastAndFutureValueAhvNonReduced();
                case "invalweekdays" -> getInvalidWeekdays();
                case "lebe_year_value" -> MathUtils.newFloat(getLebeYearValue());
                case "lebe_factor" -> getLebeFactor();
                case "capfactor" -> getTotalCapFactor();
                // Month granularity reads as 0; every other granularity, including day and week,
                // reads as 1.
                case "valgranmonthyear" -> getValueGranularity() == 2 ? 0 : 1;
                case "valgrandaymonthyear" ->
                    {
                        int theGranularity = getValueGranularity();

                        yield switch (theGranularity)
                            {
                                case 1 -> 0;
                                case 2 -> 1;
                                case 6 -> 2;
                                default -> super.getAttribute(inAttribute);
                            };
                    }
                case "valgrandayweekmonthyear" ->
                    {
                        int theGranularity = getValueGranularity();

                        yield switch (theGranularity)
                            {
                                case 1 -> 3;
                                case 2 -> 2;
                                case 6 -> 0;
                                case 42 -> 1;
                                default -> super.getAttribute(inAttribute);
                            };
                    }
                case "average_percent" -> getAveragePercent();
                case "congruenceForPrint" -> LeoCongruenceUtils.getCongruenceStr(this, fManager);
                default -> super.getAttribute(inAttribute);
            };
}

/**
 * Indexed reads. "comment" is kept as a plain attribute whose key has the index appended, so index
 * 3 reads "comment3".
 */
@Override
public Object getAttribute(String inAttribute, int inIndex)
{
    return switch (inAttribute)
            {
                case "fullunitvalue" -> getFullUnitValue(inIndex, false);
                case "comment" -> getAttribute(inAttribute + inIndex);
                default -> super.getAttribute(inAttribute, inIndex);
            };
}

/**
 * Only "totalvalue" depends on the congruence here. The other keys listed ignore it, and unlisted
 * keys go to the plain getAttribute.
 */
@Override
public Object getAttribute(String inAttribute, String inCongruence)
{
    return switch (inAttribute)
            {
                case "startvalue" -> getStartValue();
                case "daystartvalue" -> getStartValue(6);
                case "monthstartvalue" -> getStartValue(2);
                case "endvalue" -> getEndValue();
                case "totalvalue" -> getPastValue(inCongruence);
                default -> getAttribute(inAttribute);
            };
}

/**
 * A wizard attribute counts as overridden when its current value differs from the recorded system
 * value after both are rounded to whole numbers by sameObjects. The three total keys count as
 * overridden exactly while a total override is set.
 */
@Override
public boolean getAttributeOverride(String inAttribute)
{
    if (this.wizardPeriod && this.wizardAttributes.contains(inAttribute))
    {
        Object val = this.getAttribute(inAttribute);
        int index = this.wizardAttributes.indexOf(inAttribute);
        Object systemValue = this.wizardSystemValues.get(index);

        return !sameObjects(systemValue, val);
    }
    else if (inAttribute.equals("totalvalue") || inAttribute.equals("realtotalvalue")
        || inAttribute.equals("realtotalvalueahvnonreduced"))
        return fTotalOverride != null;
    return super.getAttributeOverride(inAttribute);
}

/**
 * Full unit values report their own full-year override. A unit value never counts as overridden
 * while a total override is set, because in that case every year value is derived from the total.
 */
@Override
public boolean getAttributeOverride(String inAttribute, int inIndex)
{
    if (inAttribute.equals("fullunitvalue"))
        return getFullYearOverride(inIndex) != null;
    if (inAttribute.equals("unitvalue"))
    {
        if (fTotalOverride != null)
            return false;
        return getYearOverride(inIndex) != null;
    }
    return super.getAttributeOverride(inAttribute, inIndex);
}

/**
 * Returns the cached percentage when one exists. Otherwise it computes the compound yearly growth
 * from start to end over yearCount - 1 steps: ((end/start)^(1/steps) - 1) * 100, and caches it.
 * Example: start 100, end 121 over three years gives two steps, sqrt(1.21) = 1.1, so 10%. The
 * result is null when the dates are invalid or a value is null. A start whose integer part is 0
 * gives 0, and so does a single year; neither of these is cached.
 */
public Float getAveragePercent()
{
    if (! datesValid())
        return null;
    if (fAveragePercent != null)
        return fAveragePercent;

    Number	lStartValue	= getStartValue();
    Number	lEndValue	= getEndValue();

    if (lStartValue == null || lEndValue == null)
        return null;
    else if (lStartValue.intValue() == 0)
        return fAveragePercent == null ? 0.0f : fAveragePercent;
    else
    {
        int	lYearCount = getYearCount() - 1;

        if (lYearCount <= 0)
            return 0f;

        Float lPercent = (float) ((Math.exp(Math.log(lEndValue.floatValue() / lStartValue.floatValue()) / lYearCount) - 1) * 100);

        fAveragePercent = lPercent;
        return lPercent;
    }
}

     public void setAveragePercent(Float inPerc)
     {
         fAveragePercent = inPerc;
     }

/**
 * Value on a date from the curve. The date is clamped to the to date. The result is null without a
 * from date or a start value, and the start value itself when there is no end value or the unit
 * count is 0. Otherwise the curve is evaluated at the whole number of years since the from date.
 * The start value here includes the master-period fallback.
 */
protected Float getCalculatedValueOn(Calendar inDate)
{
    try
    {
        if (getFromDate() == null)
            throw new DateNotSetError();
        if (getToDate() != null && inDate.after(getToDate()))
            inDate = getToDate();
        if (getStartValue() == null)
            return null;
        else if (getEndValue() == null || fNumberOfUnits == 0)
            return getStartValue();

        return fCurve.calculateValue(calculateNumberOfYears(fFromDate.getValue(), inDate));
    }
    catch (DateNotSetError e)
    {
        return null;
    }
}

/**
 * Capitalization comes from the owning timeline. A deserted period has none.
 */
@Override
public NamedCapitalization getCap()
{
    if (fTimeline != null)
        return fTimeline.getCap();
    return null;
}

@Override
public TimelineTotalizer getCapitalizer()
{
    if (fTimeline != null)
        return fTimeline.getCapitalizer();
    return null;
}

@Override
public String getCapRootName()
{
    if (fTimeline == null) {
        return null;
    } else {
        return fTimeline.getCapRootName();
    }
}

/**
 * Delegates with the "nocongruence" marker, which selects the plain full-year value below.
 */
@Override
public Float getCapYearValue(Calendar inLifeYearStart, Calendar inLifeYearEnd)
{
    return getCapYearValue(inLifeYearStart, inLifeYearEnd, "nocongruence");
}

/**
 * Prorates the full value of one life year to the part of that year that lies inside the period.
 * The life year is the calendar year minus the person's age offset at the from date, and the
 * overlap runs from the later of the life-year start and the from date to the earlier of the
 * life-year end and the congruence's to date. Case kind 1 returns the full value unprorated. Month
 * granularity uses months, capped at 12, out of 12; otherwise days out of the days in the life
 * year. Example: 73 of 365 days gives one fifth. A person must be set.
 */
@Override
public Float getCapYearValue(Calendar inLifeYearStart, Calendar inLifeYearEnd, String inCongruence)
{
    try
    {
        throwIfDatesNotSet();
        float lFullValue;
        if ( inCongruence.equals( "nocongruence" ) )
            lFullValue = getFullYearValue( inLifeYearStart.get(Calendar.YEAR) - getPerson().getAgeOffsetOn( getFromDate() ) );
        else
            lFullValue = MathUtils.toFloat( getFullYearValue( inLifeYearStart.get(Calendar.YEAR) - getPerson().getAgeOffsetOn( getFromDate() ), inCongruence ) );
        if (Float.isNaN(lFullValue))
            return null;

        Calendar	lStart  = inLifeYearStart.before(getFromDate()) ? getFromDate() : inLifeYearStart;
            Calendar	lEnd    = inLifeYearEnd.after(getToDate( inCongruence)) ? getToDate( inCongruence) : inLifeYearEnd;

        // A NaN full value, or an overlap that is empty or inverted, yields null rather than 0.
        if (! lEnd.after(lStart))
            return null;
        if (fManager.getCaseKind() == 1)
            return lFullValue;
        else if (fPeriodGranularity == 2)
        {
            int lFullUnits = 12;
            int lPartUnits = calculateNumberOfMonths(lStart, lEnd);
            lPartUnits = Math.min(lPartUnits, 12);
            return lFullValue * lPartUnits / lFullUnits;
        }
        else
        {
            int lFullUnits = TimelineUtil.calculateNumberOfDays(inLifeYearStart, inLifeYearEnd);
            int lPartUnits = TimelineUtil.calculateNumberOfDays(lStart, lEnd);

            return lFullValue * lPartUnits / lFullUnits;
        }
    }
    catch (DateNotSetError e)
    {
        return null;
    }
}

public Object getConcretePastValue()
{
    return null;
}

public int getCurveForm()
{
    return fCurveForm;
}

/**
 * Does nothing if the form is unchanged. Otherwise it rebuilds the curve and announces new full
 * unit values for indices 0 through years - 1 of the period.
 */
public void setCurveForm(int inForm)
{
    if (fCurveForm == inForm)
        return;
    fCurveForm = inForm;
    updateCurve();
    firePeriodChanged("fullunitvalue", 0, calculateNumberOfYears(getFromDate(), getToDate()) - 1);
}

/**
 * Outside the period, as contains defines it, the day value is NaN.
 */
@Override
public float getDayValue(Calendar inFromDate, Calendar inToDate)
{
    return contains(inFromDate) ? super.getDayValue(inFromDate, inToDate) : Float.NaN;
}

/**
 * The period's own end value wins; the master period is asked only when there is none.
 */
public Float getEndValue()
{
    Float lValue = getOwnEndValue();

    if (lValue != null)
        return lValue;
    else if (fMasterPeriod != null)
        return fMasterPeriod.getSlaveEndValue(this);
    return null;
}

/**
 * The curve increment depends on start and end, so it is refreshed before listeners are told. The
 * curve must exist.
 */
public void setEndValue(Object inEndValue)
{
    fEndValue = MathUtils.floatValue(inEndValue);
    fCurve.updateIncrement();
    firePeriodChanged("endvalue");
}

/**
 * The own end value converted back to per-unit terms by floatValueInverse; it does not fall back
 * to the master period.
 */
public Float getEndValue(int inGranularity)
{
    if (fEndValue == null)
        return null;
    return floatValueInverse(fEndValue, inGranularity);
}

/**
 * Sums the percentage shares of the full end value. Each Integer factor contributes factor / 100 *
 * end, and non-Integer factors are skipped. Example: factors 60 and 40 on an end of 500 give 300 +
 * 200 = 500. An empty list or a null end gives null.
 */
public Float getEndValue(String inCongruence)
{
    float lValue = 0;
    List<Number> lCongruences = getCongruences(inCongruence);
    if (lCongruences.isEmpty())
        return null;

    Float lFullValue = getEndValue();
    if (lFullValue == null)
        return null;

    for (Object lFactor : lCongruences)
    {
        if (lFactor instanceof Integer)
            lValue += ((Integer) lFactor).floatValue() / 100.0f * lFullValue;
    }
    return lValue;
}

/**
 * The reference date is this period's user to date, or the timeline's when the own to date is
 * unset, adjusted to the granularity. Dates before it are answered by the timeline, and dates from
 * it onward by this period's end value.
 */
@Override
public Object getFinalValueOn(Calendar inDate) throws DateRangeError, DateNotSetError
{
    Calendar	lDate = adjustDateToGranularity(fToDate.getValue() == null ? fTimeline.getUserToDate() :
        getUserToDate());

    if (inDate.before(lDate))
        return fTimeline.getFinalValueOn(inDate);
    else
        return getEndValue();
}

/**
 * Overrides are keyed by the granularity-adjusted date, so this lookup and every writer must
 * adjust the date the same way or the keys will not match.
 */
private Float getFullOverrideOn(Calendar inDate)
{
    inDate = adjustDateToGranularity(inDate);
    if (fOverrides != null)
    {
        Float lOverride = fOverrides.get(inDate.getTime());

        if (lOverride != null)
            return lOverride;
    }
    return null;
}

public Float getFullUnitOverride(int inUnitIndex)
{
    return getFullYearOverride(inUnitIndex);
}

public Float getFullUnitValue(int inUnitIndex, boolean inForSaving)
{
    return getFullYearValue(inUnitIndex, inForSaving);
}

/**
 * Years below 1000 are offsets from the from-year; for example, 2 means two years after it. The
 * lookup date is a clone of the from date with only the year replaced.
 */
public Float getFullYearOverride(int inYear)
{
    Calendar	lDate = getFromDate();

    if (lDate == null)
        return null;
    lDate = (Calendar) lDate.clone();
    if (inYear < 1000)
        inYear += fFromDate.get(Calendar.YEAR);
    lDate.set(Calendar.YEAR, inYear);
    return getFullOverrideOn(lDate);
}

@Override
public float getFullYearValue(int inYear)
{
    return MathUtils.toFloat(getFullYearValue(inYear, false));
}

/**
 * Full value of one year. The first that applies is used: a year prorated from the total override;
 * the full-year override, which is skipped when saving so that the calculated value is stored; the
 * master's value; and finally the value on the year date, scaled up to a year. Scaling depends on
 * the value granularity: year unchanged, month ×12, day × days in the year, week ÷7 × days in the
 * year. Example: a weekly 70 in a 365-day year gives 3650. An unknown granularity gives null.
 */
public Float getFullYearValue(int inYear, boolean inForSaving)
{
    try
    {
        throwIfDatesNotSet();
        if (inYear < 1000)
            inYear += fFromDate.get(Calendar.YEAR);

        Calendar	lYearDate = DateUtils.createEmptyCalendarInstance();

        lYearDate.set(Calendar.YEAR, inYear);

        Float		lValue;

        if (fTotalOverride != null)
            return MathUtils.newFloat(getFullYearValueWhenTotalOverridden(lYearDate));
        lValue = getFullOverrideOn(lYearDate);
        if (lValue != null && !inForSaving)
            return lValue;
        if (fMasterPeriod != null)
        {
            lValue = fMasterPeriod.getSlaveFullYearValue(this, inYear);
            if (lValue != null)
                return lValue;
        }
        lValue = getValueOn(lYearDate, inForSaving);
        if (lValue == null)
            return null;
        return switch( fValueGranularity )
            {
                case 1 -> lValue;
                case 2 -> 12f*lValue;
                case 6 -> lValue*getActualMaximum(lYearDate, Calendar.DAY_OF_YEAR);
                case 42 -> lValue/7*getActualMaximum(lYearDate, Calendar.DAY_OF_YEAR);
                default -> null;
            };
    }
    catch (DateNotSetError e)
    {
        return null;
    }
}
/**
 * Computes the full year value from the total override, by days or, with month
 * granularity, by months up to the billing day or the to date.
 */
public float getFullYearValueWhenTotalOverridden(Calendar inYear)
{
    // Counting stops at the billing day when one exists and falls before the to date; otherwise it
    // stops at the to date.
    Calendar	lBill = getBillingday();
    Calendar	lEndDate = lBill == null || lBill.after(getToDate()) ? getToDate() : lBill;

    if (getPeriodGranularity() == 2)
        return getFullYearValueWhenTotalOverriddenMonthGranularity(lEndDate);
    else
    {
        // first get the day value

        int		lCountingDays = TimelineUtil.calculateNumberOfDays(getFromDate(), lEndDate);
        // When the manager ignores the pension reduction, the day value is grossed up by dividing
        // by (1 - reduction/100). For example, 80 at 20% becomes 100. The result is then scaled to
        // the number of days in the requested year.
        float	lDayValue = fTotalOverride / lCountingDays;

        if ( this.fManager!= null && this.fManager.ignorePensionReduction) {
            float reduction = this.reductionPerc == null ? 0.f : this.reductionPerc.floatValue();
            lDayValue /= (float)(1.0 - reduction/100.0);
        }
        return lDayValue * getActualMaximum(inYear, Calendar.DAY_OF_YEAR);
    }
}
/**
 * Calculates the year value from the total value when using month granularity.
 */
private float getFullYearValueWhenTotalOverriddenMonthGranularity(Calendar lEndDate)
{
    int		lCountingMonths = calculateNumberOfMonths(getFromDate(), lEndDate);
    // Zero counted months is treated as one so the division below stays defined. Example: a total
    // of 1200 over 6 months gives 200 per month and a yearly value of 2400.
    if (lCountingMonths == 0)
        lCountingMonths = 1;
    float	lMonthValue = fTotalOverride / lCountingMonths;

    if ( this.fManager!= null && this.fManager.ignorePensionReduction) {
        float reduction = this.reductionPerc == null ? 0.f : this.reductionPerc.floatValue();
        lMonthValue /= (float)(1.0 - reduction/100.0);
    }

    return lMonthValue*12f;
}

public Double getIncrement()
{
    return fCurve.getIncrement();
}

/**
 * The increment is written only when the current curve allows it; otherwise the input is dropped
 * with no event.
 */
public void setIncrement(Object inIncrement)
{
    if (fCurve.canSetIncrement())
    {
        fCurve.setIncrement(inIncrement);
        firePeriodChanged("increment");
    }
}

public Integer getInvalidWeekdays()
{
    return fInvalidWeekdays;
}

/**
 * A value that is not an Integer, null included, counts as 0 and turns off the weekday reduction.
 * An event fires only when the count actually changes.
 */
public void setInvalidWeekdays(Object inValue)
{
    int lNewDays;

    if (inValue instanceof Integer)
        lNewDays = ((Integer) inValue);
    else
        lNewDays = 0;
    if (lNewDays != fInvalidWeekdays)
    {
        fInvalidWeekdays = lNewDays;
        firePeriodChanged("invalweekdays");
    }
}

/**
 * True for a future period that starts on or after a threshold date. In case kind 0 the threshold
 * is the to date of the "damageincome" timeline, and with no such date the result is false. In
 * other cases it is the person's AHV calendar date. Without a person it is false.
 */
public boolean isFutureAltersrentenPeriod()
{
    NamedPerson lPerson = getPerson();

    if (lPerson != null)
    {
        if (fManager.getCaseKind() == 0)
        {
            Timeline rsTimeline = ((Timeline) fManager.findObject("damageincome"));
            Calendar kapeaCal = rsTimeline.getToDate(); // Kapea date

            if (kapeaCal != null)
                return isFuturePeriod() && !kapeaCal.after(getFromDate());
            return false;
        }
        Calendar	lDate = lPerson.getAHVCalendar();

        return lDate != null && isFuturePeriod() && !lDate.after(getFromDate());
    }
    return false;
}

/**
 * True when the period starts on or after the person's AHV calendar date, whether past or future.
 */
public boolean isAltersrentenPeriod()
{
    NamedPerson lPerson = getPerson();

    if (lPerson != null)
    {
        Calendar lDate = lPerson.getAHVCalendar();

        return lDate != null && !lDate.after(getFromDate());
    }
    return false;
}

/**
 * Same threshold test as isAltersrentenPeriod, restricted to periods that are not future.
 */
public boolean isPastAltersrentenPeriod()
{
    NamedPerson lPerson = getPerson();

    if (lPerson != null)
    {
        Calendar lDate = lPerson.getAHVCalendar();

        return lDate != null && !isFuturePeriod() && !lDate.after(getFromDate());
    }
    return false;
}

public boolean isAHVPeriod()
{
    PeriodalTimeline lTimeline = getTimeline();

    return lTimeline != null && lTimeline.isAHVAltersrente();
}

public boolean isBVPeriod()
{
    PeriodalTimeline lTimeline = getTimeline();

    return lTimeline != null && lTimeline.isBVAltersrente();
}

/**
 * Returns the "EUF%" attribute of the timeline's AHV period, and 100 when there is no such period
 * or attribute.
 */
public float getAHVInvalidity()
{
    Number lPercent;
    PeriodalTimeline lTimeline = getTimeline();

    if (lTimeline != null)
    {
        TimelinePeriod lPeriod = lTimeline.getAHVPeriod();
        if (lPeriod != null && (lPercent = (Number) lPeriod.getAttribute("EUF%")) != null)
            return IFMath.floatValue(lPercent);
    }
    return 100;
}

/**
 * Starts from the full value of the from-year. For a future altersrenten period an AHV timeline
 * reduces it by reduceByMissingAhvYears. A BV timeline uses the years from the age on incident to
 * the AHV age, capped at AHV age - 25, and applies the invalidity. Example: AHV age 65 and an
 * incident at 45 give 20 of 40 years, so half the value times the invalidity in percent.
 */
public float getLebeYearValue()
{
    Float lValue = getYearStartValue();

    if (lValue == null)
        return Float.NaN;
    else if (isFutureAltersrentenPeriod())
    {
        if (isAHVPeriod())
            return reduceByMissingAhvYears(lValue);
        else if (isBVPeriod())
        {
            NamedPerson lPerson = (NamedPerson) fManager.findObject("harmed");
            int			lAHVAge = IFMath.intValue(lPerson.getAHVAge());
            int			lMaxYears = lAHVAge - 25;
            int			lMissingYears = Math.max(0, Math.min(lMaxYears, lAHVAge - lPerson.getAgeOnIncident()));
            return lValue * lMissingYears / lMaxYears * getAHVInvalidity() / 100;
        }
    }
    return lValue.floatValue();
}

/**
 * Full value of the from-year with no altersrenten reduction; NaN when there is none.
 */
public float getLebeYearValueAhvNotReduced()
{
    Float lValue = getYearStartValue();

    if (lValue == null)
        return Float.NaN;
    else
        return lValue;
}

/**
 * Scales the value by the share of years from the age on incident up to the AHV age, capped at AHV
 * age - 21, and then by the invalidity in percent. Example: AHV age 65, incident at 55 and
 * invalidity 100 give 10/44 of the value. The cast avoids integer division.
 */
public float reduceByMissingAhvYears(Float inValue)
{
    NamedPerson lPerson = (NamedPerson) fManager.findObject("harmed");
    int			lAHVAge = IFMath.intValue(lPerson.getAHVAge());
    int			lMaxYears = lAHVAge - 21;
    int			lMissingYears = Math.max(0, Math.min(lMaxYears, lAHVAge - lPerson.getAgeOnIncident()));
    return inValue * ((float)lMissingYears / lMaxYears) * (getAHVInvalidity() / 100);
}

/**
 * Interest applies only when the "zins_regressiv" object enables it; otherwise the result is NaN.
 */
@Override
public float getZins()
{
    NamedZins lTestZins = (NamedZins) fManager.findObject("zins_regressiv");

    if (lTestZins.getVerzinsen())
        return super.getZins();
    return Float.NaN;
}

/**
 * Builds the factor label shown for the period. With one congruence it reads as "factor(method)".
 * With two different factors it reads as "f1(m1)/f2(m2)", and only the second part is shown when
 * the first factor is NaN. The second label is "(?)" until a second congruence sets it. With no
 * congruence the result is an empty string.
 */
public String getLebeFactor()
{
    boolean lInval = (fManager.getCaseKind() == 0);
    String string, lCongruence = getCongruenceName(0), lTable1, lTable2 = "(?)";
    float lFactor1, lFactor2;
    NamedCapitalization lcap;

    if (lCongruence != null)
    {
        lFactor1 = getFactor(lInval, lCongruence);
        lcap = (NamedCapitalization) fManager.findObject(Queries.getCapName(lCongruence));
        string = getCapMethod(lCongruence, lcap);
        lTable1 = "(" + string + ")";
        if (fCongruenceNames.size() > 1)
        {
            lCongruence = getCongruenceName(1);
            lFactor2 = getFactor(lInval, lCongruence);
            lcap = (NamedCapitalization) fManager.findObject(Queries.getCapName(lCongruence));
            // When the second congruence is "damagenone" and there are exactly two, the label
            // takes the first congruence's capitalization method.
            if ("damagenone".equals(lCongruence) && getCongruenceCount() == 2)
            {
                String congruence1 = this.getCongruenceName(0);

                lcap = (NamedCapitalization) fManager.findObject(Queries.getCapName(congruence1));
            }
            lTable2 = "(" + lcap.getShortMethodString() + ")";
        }
        else
        {
            lFactor2 = lFactor1;
        }

        if (lFactor1 != lFactor2 && !Float.isNaN(lFactor2))
        {
            if (Float.isNaN(lFactor1))
                return IFStringUtils.formatDouble(lFactor2) + lTable2;
            return IFStringUtils.formatDouble(lFactor1) + lTable1 + "/" + IFStringUtils.formatDouble(lFactor2) + lTable2;
        }
        return IFStringUtils.formatDouble(lFactor1) + lTable1;
    }

    return "";
}

/**
 * Future altersrenten periods always show "M". A "damagenone" congruence that is one of exactly
 * two shows the other congruence's method.
 */
private String getCapMethod(String lCongruence, NamedCapitalization lcap)
{
    String capMethod = lcap.getShortMethodString();
    if (this.isFutureAltersrentenPeriod())
        capMethod = "M";
    else if ("damagenone".equals(lCongruence) && getCongruenceCount() == 2)
    {
        String congruence2 = this.getCongruenceName(1);
        lcap = (NamedCapitalization) this.fManager.findObject(Queries.getCapName(congruence2));
        capMethod = lcap.getShortMethodString();
    }
    return capMethod;
}

/**
 * Case kind 0 points fCongruencedTimeline at the congruence's timeline and takes the period
 * capitalization factor. Other cases switch the congruence on the timeline and on this period,
 * then take the personal factor. The congruence switch stays in effect after the call.
 */
private float getFactor(boolean lInval, String lCongruence)
{
    float lFactor1;
    if (lInval)
    {
        fCongruencedTimeline = ((Timeline) fManager.findObject(lCongruence));
        lFactor1 = IFMath.floatValue(this.getPeriodCapFactor(this));

    }
    else
    {
        fTimeline.updateCongruencedTimeline(lCongruence);
        updateCongruencedTimeline(lCongruence);
        lFactor1 = IFMath.floatValue(this.getPersonalPeriodCapFactor(this, this.getPersonID()));
    }
    return lFactor1;
}

/**
 * Factor weighted by congruence percentage: (f1*c1 + f2*c2) / 100, using only the first two
 * congruences. Example: factors 10 and 20 with shares 60 and 40 give (600 + 800) / 100 = 14. It
 * returns 0 without a congruence and leaves fCongruencedTimeline on the last congruence used.
 */
public float getLebeFloatFactor()
{
    String lCongruence = getCongruenceName(0);

    if (lCongruence == null)
        return 0;

    fCongruencedTimeline = ((Timeline) fManager.findObject(lCongruence));
    float lFactor1 = IFMath.floatValue(getPeriodCapFactor(this));

    if (fCongruenceNames.size() > 1)
    {
        Number congruenceVal1 = this.getCongruence(0);
        Number congruenceVal2 = this.getCongruence(1);
        lCongruence = getCongruenceName(1);
        fCongruencedTimeline = ((Timeline) fManager.findObject(lCongruence));
        float lFactor2 = IFMath.floatValue(getPeriodCapFactor(this));
        return (lFactor1 * congruenceVal1.floatValue() + lFactor2 * congruenceVal2.floatValue()) / 100;
    }
    return lFactor1;
}

/**
 * Personal counterpart of getLebeFloatFactor, with the same weighting. The first congruence name
 * must exist, because it is passed to the timeline unchecked.
 */
public float getLebePersonalFactor()
{
    String lCongruence = getCongruenceName(0);

    fTimeline.updateCongruencedTimeline(lCongruence);
    updateCongruencedTimeline(lCongruence);
    float lFactor1 = IFMath.floatValue(this.getPersonalPeriodCapFactor(this, this.getPersonID()));
    if (fCongruenceNames.size() > 1)
    {
        Number congruenceVal1 = this.getCongruence(0);
        Number congruenceVal2 = this.getCongruence(1);
        lCongruence = getCongruenceName(1);
        fTimeline.updateCongruencedTimeline(lCongruence);
        updateCongruencedTimeline(lCongruence);
        float lFactor2 = IFMath.floatValue(this.getPersonalPeriodCapFactor(this, this.getPersonID()));
        return (lFactor1 * congruenceVal1.floatValue() + lFactor2 * congruenceVal2.floatValue()) / 100.0f;
    }

    return lFactor1;
}

/**
 * Each congruence is prepared on the timeline, and its future value is looked up in turn. The
 * result is the year value times the factor: in case kind 0 the float factor, reduced by invalid
 * weekdays, with the timeline's congruenced timeline restored to the one saved before the loop; in
 * other cases the personal factor. Invalid dates give NaN.
 */
@Override
public float getLebeFutureValue()
{
    if (! datesValid())
        return Float.NaN;

    float		lValue = Float.NaN;
    boolean 	lInval = (fManager.getDocument().getCaseKind() == 0);
    Timeline 	savedCongruencedTimeline = null;

    if (fTimeline != null)
    {
        savedCongruencedTimeline = fTimeline.getCongruencedTimeline(); //Save (congruence variable in timeline)
        List<String>	lCongruences = collectAllCongruences();
        Enumeration<String> i = Collections.enumeration(lCongruences);
        while (i.hasMoreElements())
        {
            String	lCongruence = i.nextElement();

            fTimeline.prepareForCongruence(lCongruence);

            if (lInval)
                lValue = MathUtils.addFloat(lValue, MathUtils.toFloat(getFutureValue(lCongruence)));
            else
                lValue = MathUtils.addFloat(lValue, this.getPersonalFutureTotalValue(lCongruence));
        }
    }
    if (!lInval)
    {
        return this.getLebePersonalFactor() * this.getLebeYearValue();
    }
    else
    {
        float val = this.getLebeYearValue() * this.getLebeFloatFactor();
        val = reduceByInvalidDays(val);
        if (fTimeline != null) {
            fTimeline.setCongruencedTimeline(savedCongruencedTimeline); //Load
        }
        return val;
    }
}

/**
 * Same flow as getLebeFutureValue, but case kind 0 uses the year value without the altersrenten
 * reduction. There is no date-validity guard up front.
 */
@Override
public float getLebeFutureValueAhvNotReduced() {

    float lValue = Float.NaN;
    boolean lInval = fManager.getDocument().getCaseKind() == 0;
    Timeline savedCongruencedTimeline = null;

    if (fTimeline != null) {
        savedCongruencedTimeline = fTimeline.getCongruencedTimeline(); //Save (congruence variable in timeline)
        List<String> lCongruences = collectAllCongruences();
        Enumeration<String> i = Collections.enumeration(lCongruences);
        while (i.hasMoreElements()) {
            String lCongruence = i.nextElement();
            fTimeline.prepareForCongruence(lCongruence);
            if (lInval)
                lValue = MathUtils.addFloat(lValue, MathUtils.toFloat(getFutureValue(lCongruence)));
            else
                lValue = MathUtils.addFloat(lValue, getPersonalFutureTotalValue(lCongruence));
        }
    }

    if (!lInval) {
        return this.getLebePersonalFactor() * this.getLebeYearValue();
    } else {
        float val = this.getLebeYearValueAhvNotReduced() * this.getLebeFloatFactor();
        val = reduceByInvalidDays(val);
        if (fTimeline != null) {
            fTimeline.setCongruencedTimeline(savedCongruencedTimeline);
        }
        return val;
    }
}

/**
 * Capitalizes a yearly amount supplied by the caller with the float factor and reduces it by
 * invalid weekdays. It applies only in case kind 0 and only with a non-null amount; otherwise it
 * returns NaN.
 */
public float getFinancedFutureValueAhvNotReduced(Number yearlyBetrag) {
    float lValue = Float.NaN;
    boolean lInval = fManager.getDocument().getCaseKind() == 0;
    Timeline savedCongruencedTimeline = null;

    if (yearlyBetrag != null && lInval) {
        if (fTimeline != null) {
            savedCongruencedTimeline = fTimeline.getCongruencedTimeline(); //Save (congruence variable in timeline)
            List<String> lCongruences = collectAllCongruences();
            Enumeration<String> i = Collections.enumeration(lCongruences);
            while (i.hasMoreElements()) {
                String lCongruence = i.nextElement();
                fTimeline.prepareForCongruence(lCongruence);
                lValue = MathUtils.addFloat(lValue, MathUtils.toFloat(getFutureValue(lCongruence)));
            }
        }


        float val = yearlyBetrag.floatValue() * this.getLebeFloatFactor();
        val = reduceByInvalidDays(val);
        if (fTimeline != null) {
            fTimeline.setCongruencedTimeline(savedCongruencedTimeline);
        }
        return val;
    }

    return Float.NaN;
}

/**
 * Starts from the larger of the start and end values, then raises it with any larger Float value
 * the timeline reports at yearly steps from the from date while before the to date. It returns
 * null without a from date.
 */
@Override
public Float getMax()
{
    Float lMaxValue = getUnoverriddenMax();
    Calendar	lDate = getFromDate();

    if (lDate == null)
        return null;
    lDate = (Calendar) lDate.clone();
    Calendar	lToDate = getToDate();
    while (lDate.before(lToDate))
    {
        Object	lValue = fTimeline.getValueOn(lDate, false);

        if (lValue instanceof Float lFloatValue && (lMaxValue == null || lFloatValue > lMaxValue))
            lMaxValue = lFloatValue;
        lDate.add(Calendar.YEAR, 1);
    }
    return lMaxValue;
}

/**
 * A "MO" user to date follows the timeline's maximum year. Otherwise the period's raw maximum year
 * is used, capped by the timeline's when the two symbolic to dates differ.
 */
@Override
public int getMaxYear()
{
    if (fTimeline == null)
        return 0;
    int lTimelineMax = fTimeline.getMaxYear();
    if (! "MO".equals(getSymbolicUserToDate()))
    {
        int lMaxYear;

        if (! fTimeline.getSymbolicUserToDate().equals(getSymbolicUserToDate()))
            lMaxYear = Math.min(lTimelineMax, getRawMaxYear());
        else
            lMaxYear = getRawMaxYear();
        return lMaxYear;
    }
    else
        return lTimelineMax;
}

/**
 * Same rule as getMaxYear, built on getRawMaxYearIgnorePerson.
 */
@Override
public int getMaxYearIgnorePerson()
{
    if (fTimeline == null)
        return 0;
    int lTimelineMax = fTimeline.getMaxYear();
    if (! "MO".equals(getSymbolicUserToDate()))
    {
        int lMaxYear;

        if (! fTimeline.getSymbolicUserToDate().equals(getSymbolicUserToDate()))
            lMaxYear = Math.min(lTimelineMax, getRawMaxYearIgnorePerson());
        else
            lMaxYear = getRawMaxYearIgnorePerson();
        return lMaxYear;
    }
    else
        return lTimelineMax;
}

@Override
public Float getMin()
{
    return 0f;
}

/**
 * The name depends on the position in the timeline, for example "<timeline>-P2", so it changes
 * when the period's index changes. The policy objects created by updatePolicyAndPercent are named
 * from it.
 */
@Override
public String getName ()
{
    return isDeserted() ? "Deserted Period" : fTimeline.getName() + "-P" + fTimeline.getPeriodIndex(this);
}

public boolean isDeserted()
{
    return fTimeline == null;
}

public long getNumberOfUnits()
{
    return fNumberOfUnits;
}

public Float getOverrideOn(Calendar inDate)
{
    return super.getValueOn(inDate, true);
}

/**
 * Same shape as getCalculatedValueOn, but it uses only the own start value, never the master's,
 * and counts units in fGranularity rather than whole years.
 */
protected Float getOwnCalculatedValueOn(Calendar inDate)
{
    try
    {
        if (getFromDate() == null)
            throw new DateNotSetError();
        if (getToDate() != null && inDate.after(getToDate()))
            inDate = getToDate();
        if (getOwnStartValue() == null)
            return null;
        else if (getEndValue() == null || fNumberOfUnits == 0)
        {
            return getOwnStartValue();
        }
        return fCurve.calculateValue(calculateNumberOfUnits(fFromDate.getValue(), inDate, fGranularity));
    }
    catch (DateNotSetError e)
    {
        return null;
    }
}

public Float getOwnEndValue()
{
    if (fEndValue == null)
        return null;
    return fEndValue;
}

/**
 * Full-year value from this period's own overrides and curve only; the total override and the
 * master period are ignored. It uses the same granularity scaling as getFullYearValue.
 */
public Float getOwnFullYearValue(int inYear)
{
    try
    {
        throwIfDatesNotSet();
        if (inYear < 1000)
            inYear += fFromDate.get(Calendar.YEAR);

        Calendar	lYearDate = DateUtils.createEmptyCalendarInstance();

        lYearDate.set(Calendar.YEAR, inYear);

        Float	lValue = getOwnValueOn(lYearDate);

        if (lValue == null)
            return null;
        return switch( fValueGranularity )
            {
                case 1 -> lValue;
                case 2 -> 12f*lValue;
                case 6 -> lValue*getActualMaximum(lYearDate, Calendar.DAY_OF_YEAR);
                case 42 -> lValue/7*getActualMaximum(lYearDate, Calendar.DAY_OF_YEAR);
                default -> null;
            };
    }
    catch (DateNotSetError e)
    {
        return null;
    }
}

/**
 * With a total override the start value is derived from it: the first year's full value at year
 * granularity, that value / 12 at month granularity, and the total divided by the valid day count
 * at day granularity (null for zero days). Other granularities fall through to fStartValue. The
 * pension reduction is applied unless the manager ignores it. Example: 1000 at 20% gives 800.
 */
public Float getOwnStartValue()
{
    if (fTotalOverride != null)
    {
        switch(fValueGranularity )
        {
            case 1:
                return getFullYearValue(0, false);
            case 2:
                Float lYearValue = getFullYearValue(0, false);
                if (lYearValue == null)
                    return null;
                return lYearValue/12f;
            case 6:
                int lDays = getUnitCount(6);
                if (lDays == 0)
                    return null;
                return fTotalOverride/reduceDaysByInvalidDays(lDays);
            default:
                break; // not a valid granularity
        }
    }
    if (fStartValue == null)
        return null;
    float reduction = this.getPensionReduction();
    return (float)(fStartValue.floatValue() * (1.0 - reduction/100.0));
}

/**
 * Start value that is not reduced by the pension reduction percentage.
 */
public Float getFullOwnStartValue()
{
    if (fTotalOverride != null)
    {
        // Values derived from the total override are divided by (1 - reduction/100) to undo the
        // reduction. For example, 800 at 20% gives 1000. The stored fStartValue is returned as it
        // is.
        float reduction = this.reductionPerc == null ? 0.f : this.reductionPerc.floatValue();
        switch(fValueGranularity )
        {
            case 1:
                Float val = getFullYearValue(0, false);
                if (val != null)
                    val = (float)(val.floatValue()  / (1.0 - reduction/100.0));
                return val;
            case 2:
                Float lYearValue = getFullYearValue(0, false);
                if (lYearValue == null)
                    return null;
                return (float)(lYearValue/12f / (1.0 - reduction/100.0));
            case 6:
                int lDays = getUnitCount(6);
                if (lDays == 0)
                    return null;
                return (float)((fTotalOverride/reduceDaysByInvalidDays(lDays)) / (1.0 - reduction/100.0));
            default:
                break; // not a valid granularity
        }
    }

    if (fStartValue == null)
        return null;

    return fStartValue;
}

/**
 * Like getOwnStartValue, except that reductionPerc is applied even when the manager ignores the
 * pension reduction.
 */
public Float getReducedOwnStartValue() {
    if (fTotalOverride != null) {
        switch (fValueGranularity) {
            case 1:
                return getFullYearValue(0, false);
            case 2:
                Float lYearValue = getFullYearValue(0, false);
                if (lYearValue == null) {
                    return null;
                }
                return lYearValue / 12f;
            case 6:
                int lDays = getUnitCount(6);
                if (lDays == 0) {
                    return null;
                }
                return fTotalOverride / reduceDaysByInvalidDays(lDays);
            default:
                break; // not a valid granularity
        }
    }
    if (fStartValue == null) {
        return null;
    }
    float reduction = this.reductionPerc == null ? 0.f : this.reductionPerc.floatValue();
    return (float)(fStartValue.floatValue() * (1.0 - reduction/100.0));
}

/**
 * Full-year overrides take precedence over the curve. The master period is never consulted.
 */
public Float getOwnValueOn(Calendar inDate)
{
    inDate = adjustDateToGranularity(inDate);

    Float	lOverride;

    if (fOverrides != null)
    {
        lOverride = fOverrides.get(inDate.getTime());
        if (lOverride != null)
            return lOverride;
    }
    return getOwnCalculatedValueOn(inDate);
}

/**
 * Null for future periods. Otherwise the total override is returned as it is when set. Without
 * one, the unreduced year values from the from-year to the to-year are summed, skipping NaN years,
 * and the result is null if every year is NaN. The sum is reduced by invalid weekdays, and past
 * altersrenten AHV periods are also reduced by reduceByMissingAhvYears.
 */
@Override
public Object getPastValue()
{
    if (isFuturePeriod())
        return null;
    if (fTotalOverride != null)
        return fTotalOverride;
    if (! datesValid())
        return null;

    float	lTotal = Float.NaN;
    int     fromYear = this.getFromYear();
    int     toYear = this.getToYear();
    for (int i = 0; i < toYear - fromYear + 1; i++) {
        float	lYearValue = getUnreducedYearValue(i, false);
        if (!Float.isNaN(lYearValue)) {
            if (Float.isNaN(lTotal))
                lTotal = lYearValue;
            else
                lTotal += lYearValue;
        }
    }
    if (Float.isNaN(lTotal))
        return null;
    float val = reduceByInvalidDays(lTotal);
    if (isPastAltersrentenPeriod() && isAHVPeriod()) {
        val = reduceByMissingAhvYears(val);
    }

    return val;
}

/**
 * Future periods: DamagePeriods, RentenschadenPeriods and the "rsPerYear" timeline sum their year
 * values; "damagewsp" periods sum capitalized values; all others read the superclass "lebe_future"
 * attribute, where any exception gives null. Past periods return the total override when set,
 * otherwise the unreduced sum.
 */
public Object getPastAndFutureValue()
{
    if (isFuturePeriod()) {
        if (this instanceof DamagePeriod || this instanceof RentenschadenPeriod || "rsPerYear".equals(this.getTimeline().getName())) {
            return this.getYearValueSum();
        }
        else {
            if (this.isDamageWsp()) {
                return this.getCapitalizedYearValueSum();
            }
            else {
                Object retVal = null;
                try {
                    retVal = super.getAttribute( "lebe_future");
                } catch (Exception e) {
                }
                return retVal;
            }
        }
    }
    else {
        if (fTotalOverride != null)
            return fTotalOverride;
        if (! datesValid())
            return null;
        return getUnreducedYearValueSum();
    }
}

	/**
	 * Sums the unreduced year values over every year of the period, skipping NaN years. It is null
	 * when no year has a value, and the sum is reduced by invalid weekdays.
	 */
	private Object getUnreducedYearValueSum() {
		float lTotal = Float.NaN;
		int fromYear = this.getFromYear();
		int toYear = this.getToYear();

		for (int i = 0; i < toYear - fromYear + 1; i++) {
    		float lYearValue = getUnreducedYearValue (i, false);

    		if (!Float.isNaN(lYearValue)) {
    			lTotal = Float.isNaN(lTotal) ? lYearValue : lTotal + lYearValue;
			}
    	}
		if (Float.isNaN(lTotal))
			return null;
        return reduceByInvalidDays(lTotal);
	}

    /**
     * Sums the capitalized values for unit indices 0 through units - 1, skipping NaN. With no
     * values it returns 0, not null.
     */
    private Object getCapitalizedYearValueSum() {
        long numOfUnits = this.getNumberOfUnits();
        float sum = 0f;
        PeriodalTimeline timeline = this.getTimeline();
        for (int i = 0; i < numOfUnits; i++) {
            float val = getCapitalizedYearValue(timeline, i, false);

            if (!Float.isNaN(val)) {
               sum += val;
            }
         }
        return Float.valueOf(sum);
    }

    /**
     * Passes absolute years, from the from-year through the to-year, to getYearValue. NaN years
     * are skipped, and an empty sum is 0.
     */
    protected Object getYearValueSum() {
        float sum = 0f;

        int fromYear = this.getFromYear();
        int toYear = this.getToYear();


        for (int i = 0; i < toYear - fromYear + 1; i++) {
            float val = getYearValue(fromYear + i, false);

            if (!Float.isNaN(val)) {
                sum += val;
            }
         }
        return Float.valueOf(sum);
    }
/**
 * Follows getPastAndFutureValue, except that future periods of the other kinds use the unreduced
 * lebe value plus the 13th AHV addition. Past sums also get that addition when it is non-zero and
 * the sum is a Float.
 */
public Object getPastAndFutureValueAhvNotReduced() {
    if (isFuturePeriod()) {
        if (this instanceof DamagePeriod || this instanceof RentenschadenPeriod || this.isRsPerYearTimeline())
            return this.getYearValueSum();
        else {
            if (this.isDamageWsp())
                return this.getCapitalizedYearValueSum();
            else
                return this.getLebeFutureValueAhvNotReducedPlusAhv13();
        }
    } else {
        if (this.fTotalOverride != null)
            return this.fTotalOverride;
        if (!this.datesValid())
            return null;
        else {
            Object retVal = this.getUnreducedYearValueSum();

            float ahv13Total = this.get13AhvTotalAddition();
            if (ahv13Total != 0 && retVal instanceof Float floatRetVal) {
                retVal = MathUtils.addFloat(floatRetVal.floatValue(), ahv13Total);
            }
            return retVal;
        }
    }
}

/**
 * Adds the 13th AHV addition to the superclass value only when that value is a Float. Any
 * exception yields null.
 */
private Object getLebeFutureValueAhvNotReducedPlusAhv13() {

    Object retVal = null;
    try {
        retVal = super.getAttribute("lebe_future_ahv_not_reduced");

        float ahv13Total = this.get13AhvTotalAddition();
        if (ahv13Total != 0 && retVal instanceof Float floatRetVal)
            retVal = MathUtils.addFloat(floatRetVal.floatValue(), ahv13Total);

    } catch (Exception e) {
    }
    return retVal;
}

private boolean isDamageWsp() {
    return this.getName() != null && this.getName().startsWith(DAMAGE_WSP);
}

private boolean isRsPerYearTimeline()
{
    return this.getTimeline() != null && "rsPerYear".equals(this.getTimeline().getName());
}

/**
 * Non-zero only for AHV periods at month value granularity. For each qualifying year it takes this
 * period's value minus any Frauenzuschlag share, divides by 12, adds the same monthly amount from
 * the timeline's other periods, and multiplies by the capitalization factor. Example: a past year
 * valued at 24000, with no other periods and factor 1, adds 2000. The "rsPerYear" object must
 * exist.
 */
public float get13AhvTotalAddition() {
    PeriodalTimeline factorsTimeline = (PeriodalTimeline)this.fManager.findObject("rsPerYear");
    float total = 0f;
    if (this.getValueGranularity() == 2 && this.isAHVPeriod()) {
        Float frauenZuschlag = this.getFrauenZuschlag();

        List<Integer> years = this.get13AhvYears();
        if (!years.isEmpty()) {
            Calendar lYearDate = DateUtils.createEmptyCalendarInstance();

            for (Integer year : years) {

                lYearDate.set(Calendar.YEAR, year.intValue());

                Float val = this.getVal(lYearDate, year, frauenZuschlag);

                float yearVal = val == null ? 0.0f : val.floatValue() / 12.0f;
                yearVal = MathUtils.addFloat(yearVal, collectAhv13FromOtherPeriods((Calendar) lYearDate.clone(), frauenZuschlag));
                Float factor = getFactor(factorsTimeline, year);

                float ahv13Addition = yearVal * factor.floatValue();
                total = MathUtils.addFloat(total, ahv13Addition);
            }
        }
    }
    return total;
}

	/**
	 * Past periods use factor 1. Future periods use the yearly capitalization factor from the
	 * given timeline's capitalizer.
	 */
	private Float getFactor(PeriodalTimeline factorsTimeline, Integer year) {
		float factor = 1.0f;
		if (this.isFuturePeriod()) {
			TimelineTotalizer capitalizer = factorsTimeline.getCapitalizer();
			factor = (float) capitalizer.getYearCapitalizationFactor(this, year.intValue());
		}
		return Float.valueOf(factor);
	}

	/**
	 * A future period takes its capitalized year value, a past one the part of the full year value
	 * that falls into the period. A Frauenzuschlag is subtracted in the same proportion as val to
	 * the timeline's full year value, or the period's own when it belongs to no timeline.
	 */
	private Float getVal(Calendar lYearDate, Integer year, Float frauenZuschlag) {
		Float val = this.isFuturePeriod() ? this.getCapYearValue(year.intValue()) : Float.valueOf(getYearPercentage(lYearDate, this.getFullYearValue(year.intValue()), false));
		if (frauenZuschlag instanceof Float frauenZuschlagVal) {
		    float lFullValue = this.getTimeline() != null ? this.getTimeline().getFullYearValue(year.intValue()) : this.getFullYearValue(year.intValue());
		    float perc = val.floatValue()/lFullValue;
		    // A NaN ratio, such as 0/0, counts as 1, so the whole Zuschlag is subtracted. Example:
		    // 6000 of a full 12000 with a Zuschlag of 100 subtracts 50.
		    if (Float.isNaN(perc))
		        perc = 1f;
		    val = Float.valueOf( val - frauenZuschlagVal * perc);
		}
		return val;
	}

	/**
	 * Adds one twelfth of the year value of every other period in the same timeline, found through
	 * equals, after each one's Frauenzuschlag share has been taken off.
	 */
	private float collectAhv13FromOtherPeriods(Calendar cal, Float frauenZuschlag) {
		float total = 0.0f;
		int year = cal.get(Calendar.YEAR);

		if (this.getTimeline() != null) {
			for (TimelinePeriod period : this.getTimeline().getPeriods()) {
				if (!period.equals(this)) {
					Float val = getPeriodVal(cal, frauenZuschlag, year, period);
					if (val != null) {
						total = MathUtils.addFloat(total, val.floatValue() / 12.0f);
					}

				}
			}
		}
		return total;
	}

	/**
	 * The share is measured against the other period's own full year value.
	 */
	private Float getPeriodVal(Calendar cal, Float frauenZuschlag, int year, TimelinePeriod period) {
		Float val = null;
		if (period.isFuturePeriod()) {
			val = period.getCapYearValue(year);
		} else {
			val = Float.valueOf(period.getYearPercentage(cal, period.getFullYearValue(year), false));
		}
		if (frauenZuschlag != null && val != null) {
		    // The divisor here is the shared timeline's full-year value for that year, and a NaN
		    // ratio counts as 1.
		    float lFullValue = this.getTimeline().getFullYearValue(year);
		    float perc = val.floatValue()/lFullValue;
		    if (Float.isNaN(perc))
		        perc = 1f;
		    val = Float.valueOf( val - frauenZuschlag * perc);
		}
		return val;
	}

	/**
	 * Returns a Zuschlag only when all of these hold: the "ivInputRechnerharmedpension-age" object
	 * exists; the "harmed" person has sex code 1 and a birth year in the range checked by the
	 * helper below; their AHV calendar date is not after the from date; and the wizard mode
	 * object, which counts as 0 when absent, holds 1. The value comes from the
	 * "ivInputRechnerFrauenzuschlag" object or, when that object is absent, from the shared
	 * dialog's table.
	 */
	private Float getFrauenZuschlag() {
		Float frauenZuschlag = null;
		String name = "ivInputRechnerharmedpension-age";
		boolean ivWizardExported = isIvWizardExported(name);

		if (ivWizardExported) {
			NamedPerson harmed = (NamedPerson) this.fManager.findObject("harmed");
			if (harmed.getSex() == 1) {
				int gtYear = harmed.getBirthdate().get(Calendar.YEAR);
				if (isGtYearBetween1961And1969(gtYear)) {
					Calendar ahvCal = harmed.getAHVCalendar();
					if (!ahvCal.after(this.getFromDate())) {
						NamedInteger namedWizardMode = null;
						try {
							namedWizardMode = (NamedInteger) this.fManager.findObject("ivInputRechnerWizardMode");
						} catch (ObjectNotDeclaredError onde) {
						}
						int wizardMode = namedWizardMode != null ? namedWizardMode.getIntValue() : 0 ;
						if (wizardMode == 1) {

							NamedFloat frauenzuschlagNamedFloat = null;
							try {
								frauenzuschlagNamedFloat = (NamedFloat) this.fManager.findObject("ivInputRechnerFrauenzuschlag");
								frauenZuschlag = (Float) frauenzuschlagNamedFloat.getValue();
							} catch (ObjectNotDeclaredError onde) {
							}
							if (frauenzuschlagNamedFloat == null) {
								IvInputRechnerDialog ivWizard = getIvWizard(this.fManager);
								frauenZuschlag = (Float) ivWizard.getFrauenZuschlagFromFrauenZuschlagTable();
							}
						}
					}
				}
			}
		}
		return frauenZuschlag;
	}

	private boolean isGtYearBetween1961And1969(int gtYear) {
		return gtYear >= 1961 && gtYear <= 1969;
	}

	/**
	 * Existence test: the lookup either returns or throws ObjectNotDeclaredError.
	 */
	private boolean isIvWizardExported(String name) {
		boolean ivWizardExported = false;
		try {
			this.fManager.findObject(name);
			ivWizardExported = true;
		} catch (ObjectNotDeclaredError onde) {
		}
		return ivWizardExported;
	}

	/**
	 * Monthly 13th AHV share (val / 12) for one year. It is 0 for a null val, at non-month
	 * granularity, outside an AHV altersrente timeline, or before a fixed minimum year. It is also
	 * 0 in the billing year when there is a past Rentenschaden and the billing day falls in
	 * December after the 1st. The billing year includes the harmed person's age offset. For
	 * "rs_damageincome" a proportional Frauenzuschlag is subtracted first.
	 */
	public float get13AhvAddition(int year, String congruence, Float val) {
	    float total = 0f;
        if ( val != null && this.getValueGranularity() == 2 && getTimeline().isAHVAltersrente() && year >=2026) {
            NamedPerson harmedPerson = (NamedPerson)this.fManager.findObject("harmed");
            boolean isBillingYear = ( year == this.getBillingday().get(Calendar.YEAR) + harmedPerson.getAgeOffsetOn(this.getBillingday()));
            Calendar rtCal = getBillingday();
            boolean isLastMonthForRentenschaden = LeoRentenschadenTimelinesUtils.hasPastRentenschaden(this.fManager) && isBillingYear && rtCal.get(Calendar.MONTH)>=Calendar.DECEMBER && rtCal.get(Calendar.DAY_OF_MONTH) != 1;

            if (!isLastMonthForRentenschaden) {
                Float frauenZuschlag = this.getFrauenZuschlag();
                if (frauenZuschlag instanceof Float frauenZuschlagVal && "rs_damageincome".equals(congruence)) {
                    float lFullValue = this.getTimeline().getFullYearValue(year, congruence);
                    float perc = val.floatValue()/lFullValue;
                    if (Float.isNaN(perc))
                        perc = 1f;
                    val = Float.valueOf(val - frauenZuschlagVal * perc);
                }


                total = val.floatValue() / 12.0f;
            }
        }
        return total;
	}

	/**
	 * Collects the years from the fixed minimum year onward in which December 1st lies within
	 * [from, to). Example: from in March of year Y and to in June of Y+2 gives Y and Y+1. If the
	 * period starts in December, its own year counts only when December 31st is before to, and the
	 * scan resumes with the next December. The from and to dates must be set.
	 */
	private List<Integer> get13AhvYears() {
		List<Integer> list = new ArrayList<>();
       Calendar from = this.getFromDate();
       int fromYear = from.get(Calendar.YEAR);
       int fromMonth = from.get(Calendar.MONTH);
       Calendar to = getToDate();

       Calendar cal = (Calendar)getFromDate().clone();
       cal.set(Calendar.MONTH,Calendar.DECEMBER);
       cal.set(Calendar.DATE, 1);
       if (fromMonth == Calendar.DECEMBER) {
           Calendar cal1 = (Calendar)cal.clone();
           cal1.set(Calendar.DATE,31);
           if (fromYear >= 2026 && cal1.before(to))
               list.add(fromYear);
           cal.add(Calendar.YEAR, 1);
       }
       while (!cal.before(from) && cal.before(to)) {
           int calYear = cal.get(Calendar.YEAR);
           if (calYear >= 2026)
               list.add(calYear);
           cal.add(Calendar.YEAR, 1);
       }

       return list;
    }

public int getPeriodGranularity()
{
    return fPeriodGranularity;
}

/**
 * Only the field changes; no change event is fired.
 */
public void setPeriodGranularity(int inGranularity)
{
    if (inGranularity == fPeriodGranularity)
        return;
    fPeriodGranularity = inGranularity;
}

/**
 * A person set on the period wins over the timeline's person; a deserted period without one has
 * none.
 */
@Override
public NamedPerson getPerson()
{
    if (fPerson != null)
        return fPerson;
    if (fTimeline == null)
        return null;
    else
        return fTimeline.getPerson();
}

@Override
public int getPersonalMaxYear(Timeline inCongruencedTimeline, String inPersonName)
{
    if (fTimeline == null)
        return 0;
    else
        return fTimeline.getPersonalMaxYear(this, inPersonName);
}

@Override
public int getPersonalMaxYear(Timeline inCongruencedTimeline, String inPersonName, String inCongruence)
{
    if (fTimeline != null)
        return fTimeline.getPersonalMaxYear(this, inPersonName, inCongruence);
    return 0;
}

@Override
public String getPersonID()
{
    if (fPersonName != null)
        return fPersonName;
    if (fTimeline == null)
        return null;
    else
        return fTimeline.getPersonID();
}

/**
 * For a "BI" or past to date, the to-year counts when getToDay() is above 1, and the year before
 * it otherwise. For a future to date, "MOI" and "MOID" take the to-year of "damageincome". The
 * person's life-year offset is then added, with the January 1st rule below. It is 0 without a to
 * date.
 */
public int getRawMaxYear()
{
    if (getToDate() == null)
        return 0;

    int lToYear = fToDate.get( Calendar.YEAR );

    if ( "BI".equals( getSymbolicToDate() ) || ! isFutureDate( getToDate(), false ) )
    {
        return getToDay() > 1 ? lToYear : lToYear - 1;
    }
    else
    {
        if ( "MOI".equals( getSymbolicToDate() ) || "MOID".equals( getSymbolicToDate() ) )
            lToYear = ((Timeline)fManager.findObject("damageincome")).getToYear();
        int lOffset = 0;
        if ( getPerson() != null )
            lOffset = getPerson().getLifeYearOffset( getToDate(), false );
        // a fixed to date on January 1st belongs to the previous year
        if ( lOffset == 0 && fToDate.get( Calendar.DAY_OF_YEAR ) == 1 && fToDate.getSymbolicValue() instanceof Calendar )
            lOffset = -1;
        return lToYear + lOffset;
    }
}

/**
 * Same as getRawMaxYear but without the person's offset and without the January 1st adjustment for
 * future dates.
 */
public int getRawMaxYearIgnorePerson()
{
    if (getToDate() == null)
        return 0;

    int lToYear = fToDate.get( Calendar.YEAR );

    if ( "BI".equals( getSymbolicToDate() ) || ! isFutureDate( getToDate(), false ) )
    {
        return getToDay() > 1 ? lToYear : lToYear - 1;
    }
    else
    {
        if ( "MOI".equals( getSymbolicToDate() ) || "MOID".equals( getSymbolicToDate() ) )
            lToYear = ((Timeline)fManager.findObject("damageincome")).getToYear();

        return lToYear;
    }
}

/**
 * The own start value wins; the master period is asked only when there is none.
 */
public Float getStartValue()
{
    Float lValue = getOwnStartValue();
    if (lValue != null) {
        return lValue;
    } else if (fMasterPeriod != null) {
        return fMasterPeriod.getSlaveStartValue(this);
    } else {
        return null;
    }
}

/**
 * Periods whose name contains "incomedamagepercent" keep a constant value, so the end value is
 * copied from the start value, and that fires its own "endvalue" event first.
 */
public void setStartValue(Object inStartValue)
{
    fStartValue = MathUtils.floatValue(inStartValue);
    if (this.getName().contains("incomedamagepercent"))
        setEndValue(inStartValue);
    fCurve.updateIncrement();
    firePeriodChanged("startvalue");
}

public Float getReductionPercValue() {
    return this.reductionPerc;
}

/**
 * Changing the reduction changes the reduced start value, so the curve increment is refreshed and
 * "startvalue" fires.
 */
private void setReductionPercValue(Object inReductionPercValue) {
    this.reductionPerc = MathUtils.floatValue(inReductionPercValue);
    fCurve.updateIncrement();
    firePeriodChanged("startvalue");
}

/**
 * Unreduced start value with the same master fallback as getStartValue.
 */
public Float getFullStartValue() {
    Float lValue = getFullOwnStartValue();
    if (lValue != null)
        return lValue;
    else if (fMasterPeriod != null)
        return fMasterPeriod.getSlaveStartValue(this);
    else
        return null;
}

/**
 * Writes the same raw field as setStartValue and announces both the reduced and the full start
 * values.
 */
public void setFullStartValue(Object inStartValue) {
    this.fStartValue = MathUtils.floatValue(inStartValue);
    this.fCurve.updateIncrement();
    this.firePeriodChanged("startvalue");
    this.firePeriodChanged("fullstartvalue");
}

public Float getReducedStartValue() {
    Float lValue = this.getReducedOwnStartValue();
    if (lValue != null)
        return lValue;
    else if (this.fMasterPeriod != null)
        return this.fMasterPeriod.getSlaveStartValue(this);
    return null;
}

/**
 * Derives the reduction so that the reduced start matches the input: (1 - reduced/start) * 100.
 * Example: start 1000 and input 800 give 20%. Null values count as 0. A start of 0 clears the
 * reduction, and an input not below the start leaves it unchanged. "startvalue" fires in every
 * case.
 */
private void setReducedStartValue(Object inStartValue) {
    Float reducedStartValue = MathUtils.floatValue(inStartValue);
    Float startValue = this.fStartValue;
    if (startValue == null) {
        startValue = 0.0F;
    }

    if (reducedStartValue == null) {
        reducedStartValue = 0.0F;
    }

    if (reducedStartValue < startValue) {
        this.reductionPerc = startValue == 0.0F ? null : (1.0F - reducedStartValue / startValue) * 100.0F;
        this.firePeriodChanged("REDUCTION%");
    }

    this.fCurve.updateIncrement();
    this.firePeriodChanged("startvalue");
}

/**
 * Start value, master fallback included, converted to per-unit terms.
 */
public Float getStartValue(int inGranularity)
{
    Float lStartValue = getStartValue();
    if (lStartValue == null)
        return null;
    return floatValueInverse(lStartValue, inGranularity);
}

/**
 * Percentage shares of the start value, computed like getEndValue(String).
 */
public Float getStartValue(String inCongruence)
{
    float lValue = 0;
    List<Number> lCongruences = getCongruences(inCongruence);
    if (lCongruences.isEmpty())
        return null;

    Float lFullValue = getStartValue();
    if (lFullValue == null)
        return null;

    for (Object lFactor : lCongruences)
    {
        if (lFactor instanceof Integer)
            lValue += ((Integer) lFactor).floatValue() / 100.0f * lFullValue;
    }
    return lValue;
}

/**
 * A deserted period reports -1.
 */
@Override
public int getSupplyKind()
{
    if (fTimeline != null)
        return fTimeline.getSupplyKind();
    return -1;
}

public PeriodalTimeline getTimeline()
{
    return fTimeline;
}

/**
 * Detaching (null) unregisters this period from its from, to, billing and accident date holders,
 * so a removed period stops reacting in stateChanged. Attaching does not register it again.
 */
public void setTimeline(PeriodalTimeline inTimeline)
{
    if (inTimeline == null && fTimeline != null)
    {
        if (fFromDate != null)
            fFromDate.removeChangeListener(this);
        if (fToDate != null)
            fToDate.removeChangeListener(this);
        if (fBillingDate != null)
            fBillingDate.removeChangeListener(this);
        if (fAccidentDate != null)
            fAccidentDate.removeChangeListener(this);
    }
    fTimeline = inTimeline;
}

/**
 * Unless the user to date is "MO", the earlier of the timeline's to date and the own to date
 * applies, and null when the timeline has none. With "MO" the timeline's date applies. A deserted
 * period uses its own date.
 */
@Override
public Calendar getToDate()
{
    if (fTimeline == null)
        return super.getToDate();
    Calendar	lTimelineTo = fTimeline.getToDate();
    Object		lSymToDate = getSymbolicUserToDate();

    if (! "MO".equals(lSymToDate))
    {
        if (lTimelineTo == null)
            return null;
        else if (lTimelineTo.before(super.getToDate()))
            return lTimelineTo;
        else
            return super.getToDate();
    }
    return lTimelineTo;
}

/**
 * Same rule as getToDate(), but takes the timeline's to date for the given congruence.
 */
@Override
public Calendar getToDate(String inCongruence)
{
    if (fTimeline == null)
        return super.getToDate();
    Calendar	lTimelineTo = fTimeline.getToDate(inCongruence);
    Object		lSymToDate = getSymbolicUserToDate();

    if (! "MO".equals(lSymToDate))
    {
        if (lTimelineTo == null)
            return null;
        else if (lTimelineTo.before(super.getToDate()))
            return lTimelineTo;
        else
            return super.getToDate();
    }
    return lTimelineTo;
}

/**
 * Capitalization factor for the "harmed" person from the age at the later of the from date and the
 * billing day to the age at the to date. Example: ages 40 and 65 ask for 25 years starting at 40.
 * It is null without a billing day or from date, or when the to age is not above the from age.
 */
public Float getTotalCapFactor()
{
    try
    {
        Calendar	lBill = getBillingday();
        if (lBill == null)
            return null;
        Calendar	lFromDate = getFromDate();
        if (lFromDate == null)
            return null;
        if (lFromDate.before(lBill))
            lFromDate = lBill;
        int lFromAge = (PersonalData.of("harmed", getManager())).getAgeOn(lFromDate);
        int lToAge = (PersonalData.of("harmed", getManager())).getAgeOn(getToDate());
        if (lToAge <= lFromAge) {
            return null;
        } else {
            return (float) getCapitalizer().getCapitalizationFactor(this, lFromAge, lToAge - lFromAge);
        }
    }
    catch (DateNotSetError e)
    {
        return null;
    }
}

/**
 * A "MO" user to date follows the timeline. Otherwise the own to-year applies, moved by the
 * person's age offset for future periods of someone other than "harmed". It is kept as it is when
 * the symbolic to dates match the timeline's, and capped by the timeline's year otherwise.
 */
@Override
public int getToYear()
{
    if (fTimeline == null)
        return 0;

    int	lTimelineTo = fTimeline.getToYear();

    if (! "MO".equals(getSymbolicUserToDate()))
    {
        int				lToYear = fToDate.get(Calendar.YEAR);
        NamedPerson		lPerson = getPerson();

        // for a future period of another person, shift the to year by the age offset to the harmed person
        if (lPerson != null && ! lPerson.getName().equals("harmed") && isFuturePeriod())
            lToYear -= lPerson.getAgeOffsetOn(PersonalData.of("harmed", fManager).getBirthday());
        if (getSymbolicUserToDate().equals(fTimeline.getSymbolicUserToDate()))
            return lToYear;
        return Math.min(lTimelineTo, lToYear);
    }

    return lTimelineTo;
}

/**
 * Same rule as getToYear(), taking both years for the given person.
 */
@Override
public int getToYear(NamedPerson inPerson)
{
    if (fTimeline == null)
        return 0;

    int	lTimelineTo = fTimeline.getToYear(inPerson);

    if (! "MO".equals(getSymbolicUserToDate()))
    {
        int	lToYear = super.getToYear(inPerson);
        if (getSymbolicUserToDate().equals(fTimeline.getSymbolicUserToDate()))
            return lToYear;
        return Math.min(lTimelineTo, lToYear);
    }

    return lTimelineTo;
}

/**
 * Only month counts under month period granularity are adjusted; null and zero counts pass through
 * unchanged.
 */
@Override
public Integer getUnitCount(int inGranularity)
{
    Integer	lCount = super.getUnitCount(inGranularity);

    if (lCount == null || lCount.intValue() == 0)
        return lCount;
    if (inGranularity != 2)
        return lCount;
    if (getPeriodGranularity() != 2)
        return lCount;
    // with month granularity a to date that is not the first of a month counts one month less
    return fToDate.get(Calendar.DAY_OF_MONTH ) == 1 ?
        lCount :
        lCount.intValue() - 1;
}

/**
 * Larger of the start and end values; when the start is null the end is returned, which may itself
 * be null.
 */
public Float getUnoverriddenMax()
{
    Float	lMaxValue = getStartValue();
    Float	lNewValue = getEndValue();

    if (lMaxValue == null || lNewValue != null && lNewValue > lMaxValue)
        lMaxValue = lNewValue;
    return lMaxValue;
}

/**
 * Prorated value of one year, without the 13th AHV addition and without the cache. Years below
 * 1000 are offsets; years out of range or that do not count give NaN. The total override is
 * prorated first, then the unit override applies, then the full-year value is prorated; saving
 * mode skips both overrides.
 */
public float getUnreducedYearValue(int inYear, boolean inForSaving)
{
    try
    {
        throwIfDatesNotSet();
        if (inYear < 1000)
            inYear += fFromDate.get(Calendar.YEAR);

        throwIfYearOutOfRange(inYear);
        if (yearDoesntCount(inYear))
            return Float.NaN;

        // The manager stamp is recorded even though this path neither reads nor fills the cache.
        fStamp = fManager.getStamp();
        Calendar		lYearDate = DateUtils.createEmptyCalendarInstance();

        lYearDate.set(Calendar.YEAR, inYear);

        Float	lOverride;

        if (fTotalOverride != null && !inForSaving)
            return getYearValueWhenTotalOverridden(lYearDate, false);
        lOverride = getOverrideOn(lYearDate);

        if (lOverride != null &&!inForSaving)
            return lOverride.floatValue();
        return getYearPercentage(lYearDate, getFullYearValue(inYear), false);
    }
    catch (DateNotSetError e)
    {
        return Float.NaN;
    }
    catch (DateRangeError e)
    {
        return Float.NaN;
    }
}

public int getValueGranularity()
{
    return fValueGranularity;
}

/**
 * Fires the three granularity option keys and "startvalue", because the per-unit start value shown
 * to the user depends on the granularity.
 */
public void setValueGranularity(int inGranularity)
{
    if (inGranularity == fValueGranularity)
        return;
    fValueGranularity = inGranularity;
    firePeriodChanged("valgranmonthyear");
    firePeriodChanged("valgrandaymonthyear");
    firePeriodChanged("valgrandayweekmonthyear");
    firePeriodChanged("startvalue");
}

/**
 * Unless saving, a full-year override for the adjusted date wins. Then the master is asked with
 * the unadjusted date, and the curve is the last resort.
 */
@Override
public Float getValueOn(Calendar inDate, boolean inForSaving)
{
    Calendar	lDate = adjustDateToGranularity(inDate);
    Float	lOverride;

    if (fOverrides != null && !inForSaving)
    {
        lOverride = fOverrides.get(lDate.getTime());
        if (lOverride != null)
            return lOverride;
    }
    if (fMasterPeriod != null)
    {
        lOverride = fMasterPeriod.getSlaveValueOn(this, inDate);
        if (lOverride != null)
            return lOverride;
    }
    return getCalculatedValueOn(lDate);
}

/**
 * The index is an offset from the from-year, for example index 2 gives from-year + 2. It is null
 * without a from date.
 */
@Override
public Integer getYear(int inIndex)
{
    if (fFromDate.getValue() == null)
        return null;
    return fFromDate.get(Calendar.YEAR) + inIndex;
}

/**
 * Inclusive count from the from-year to getMaxYear. For example, from-year Y and maximum year Y+4
 * give 5. It is never negative and is 0 for invalid dates.
 */
public int getYearCount()
{
    if (! datesValid())
        return 0;

    int		lMaxYear = getMaxYear();
    int		lFromYear = getFromYear();

    return Math.max(0, lMaxYear - lFromYear + 1);
}

/**
 * Unit override for a year, looked up with the from date's month and day. Years below 1000 are
 * offsets.
 */
public Float getYearOverride(int inYear)
{
    Calendar	lDate = getFromDate();

    if (lDate == null)
        return null;
    lDate = (Calendar) lDate.clone();
    if (inYear < 1000)
        inYear += fFromDate.get(Calendar.YEAR);
    lDate.set(Calendar.YEAR, inYear);
    return getOverrideOn(lDate);
}

/**
 * Share of the value that falls into the given year. With day or week granularity it is the
 * counted days over the days in the year, further reduced by invalid weekdays when isForUnreduced;
 * for example, 100 of 365 days of 3650 gives 1000. Otherwise it is months, from the date (clipped
 * to the from date) to one day before the same date a year later (clipped to the to date), divided
 * by 12; six months gives half.
 */
public float getYearPercentage(Calendar inDate, float inValue, boolean isForUnreduced)
{
    if (Float.isNaN(inValue))
        return Float.NaN;
    if (fPeriodGranularity == 6 || fValueGranularity == 6 || fValueGranularity == 42)
    {
        int		lDays = getDaysInYear(inDate.get(Calendar.YEAR));

        if (lDays <= 0)
            return Float.NaN;
        int		lMaxDays = getActualMaximum(inDate, Calendar.DAY_OF_YEAR);

        if (isForUnreduced)
            return inValue * reduceDaysByInvalidDays(lDays) / lMaxDays;
        return inValue * lDays / lMaxDays;
    }
    else
    {
        int		lCurrentYear = inDate.get(Calendar.YEAR);
        Calendar	lDateLeft = (Calendar)(inDate.clone());

        lDateLeft.set(Calendar.YEAR, lCurrentYear);
        Calendar	lDateRight = (Calendar)(inDate.clone());

        lDateRight.set(Calendar.YEAR, lCurrentYear + 1);
        lDateRight.add(Calendar.DAY_OF_YEAR, -1);

        Calendar	lLeft = lDateLeft, lRight = lDateRight;

        if (lDateLeft.before(getFromDate()))
            lLeft = getFromDate();
        if (lDateRight.after(getToDate()))
            lRight = getToDate();
        double lMonths = calculateNumberOfMonths(lLeft, lRight);

        return inValue * (float) lMonths / 12;
    }
}

/**
 * Day period granularity switches to the day-based variant. Otherwise months are counted as in the
 * float overload. When the clipped end equals the billing day, the part of the billing month after
 * it is taken off, measured as the days to the end of that month over the days in the month.
 */
public Float getYearPercentage(Calendar inDate, Float inValue)
{
    if (inValue == null)
        return null;
    if (fPeriodGranularity == 6)
        return getYearPercentageDayPeriodGranularity(inDate, inValue);

    int		lCurrentYear = inDate.get(Calendar.YEAR);
    Calendar	lDateLeft = (Calendar)(inDate.clone());

    lDateLeft.set(Calendar.YEAR, lCurrentYear);
    Calendar	lDateRight = (Calendar)(inDate.clone());

    lDateRight.set(Calendar.YEAR, lCurrentYear + 1);
    lDateRight.add(Calendar.DAY_OF_YEAR, -1);

    Calendar	lLeft = lDateLeft, lRight = lDateRight;

    if (lDateLeft.before(getFromDate()))
        lLeft = getFromDate();
    if (lDateRight.after(getToDate()))
        lRight = getToDate();
    double lMonths = calculateNumberOfMonths(lLeft, lRight);

    if (lRight.equals(getBillingday()))
    {
        Calendar	lEndOfRTMonth = (Calendar)getBillingday().clone();

        lEndOfRTMonth.set(Calendar.MONTH, lEndOfRTMonth.get(Calendar.MONTH) + 1);
        lEndOfRTMonth.add(Calendar.DAY_OF_YEAR, -1);
        lMonths -= (double)TimelineUtil.calculateNumberOfDays(lRight, lEndOfRTMonth) / lEndOfRTMonth.get(Calendar.DAY_OF_MONTH);
    }
    return (float) (inValue.doubleValue() * lMonths / 12.0);
}

/**
 * The first year starts at the from date and the last year ends at the to date; the years between
 * run from January 1st to the next January 1st. Days are reduced by invalid weekdays and taken
 * over the days in the year. It returns null when no day counts.
 */
private Float getYearPercentageDayPeriodGranularity(Calendar inDate, Float inValue)
{
    Calendar	lFrom;

    if (inDate.get(Calendar.YEAR) == getFromYear())
        lFrom = getFromDate();
    else
    {
        lFrom = DateUtils.createEmptyCalendarInstance();

        lFrom.set(inDate.get(Calendar.YEAR), Calendar.JANUARY, 1);
    }
    Calendar	lTo;

    if (inDate.get(Calendar.YEAR) == getToYear())
        lTo = getToDate();
    else
    {
        lTo = DateUtils.createEmptyCalendarInstance();
        lTo.set(inDate.get(Calendar.YEAR) + 1, Calendar.JANUARY, 1);
    }

    int		lDays = reduceDaysByInvalidDays(TimelineUtil.calculateNumberOfDays(lFrom, lTo));

    if (lDays <= 0)
        return null;
    int		lMaxDays = getActualMaximum(inDate, Calendar.DAY_OF_YEAR);

    return (float) (inValue.doubleValue() * lDays / lMaxDays);
}

/**
 * Same month and billing-day arithmetic as getYearPercentage(Calendar, Float), returning only the
 * fraction of a year.
 */
private Float getYearPart(Calendar inDate)
{
    if (fPeriodGranularity == 6)
        return getYearPartDayPeriodGranularity(inDate);

    int		lCurrentYear = inDate.get(Calendar.YEAR);
    Calendar	lDateLeft = (Calendar)(inDate.clone());

    lDateLeft.set(Calendar.YEAR, lCurrentYear);
    Calendar	lDateRight = (Calendar)(inDate.clone());

    lDateRight.set(Calendar.YEAR, lCurrentYear + 1);
    lDateRight.add(Calendar.DAY_OF_YEAR, -1);

    Calendar	lLeft = lDateLeft, lRight = lDateRight;

    if (lDateLeft.before(getFromDate()))
        lLeft = getFromDate();
    if (lDateRight.after(getToDate()))
        lRight = getToDate();
    double lMonths = calculateNumberOfMonths(lLeft, lRight);

    if (lRight.equals(getBillingday()))
    {
        Calendar	lEndOfRTMonth = (Calendar)getBillingday().clone();

        lEndOfRTMonth.set(Calendar.MONTH, lEndOfRTMonth.get(Calendar.MONTH) + 1);
        lEndOfRTMonth.add(Calendar.DAY_OF_YEAR, -1);
        lMonths -= (double)TimelineUtil.calculateNumberOfDays(lRight, lEndOfRTMonth) / lEndOfRTMonth.get(Calendar.DAY_OF_MONTH);
    }
    return (float) (lMonths / 12);
}

private Float getYearPartDayPeriodGranularity(Calendar inDate)
{
    Calendar	lFrom;

    if (inDate.get(Calendar.YEAR) == getFromYear())
        lFrom = getFromDate();
    else
    {
        lFrom = DateUtils.createEmptyCalendarInstance();

        lFrom.set(inDate.get(Calendar.YEAR), Calendar.JANUARY, 1);
    }
    Calendar	lTo;

    if (inDate.get(Calendar.YEAR) == getToYear())
        lTo = getToDate();
    else
    {
        lTo = DateUtils.createEmptyCalendarInstance();
        lTo.set(inDate.get(Calendar.YEAR) + 1, Calendar.JANUARY, 1);
    }

    int		lDays = reduceDaysByInvalidDays(TimelineUtil.calculateNumberOfDays(lFrom, lTo));

    if (lDays <= 0)
        return null;
    int		lMaxDays = getActualMaximum(inDate, Calendar.DAY_OF_YEAR);

    return (float) ((double) lDays / lMaxDays);
}

/**
 * getFromYear is an absolute year, so no offset is added.
 */
public Float getYearStartValue()
{
    return getFullYearValue(getFromYear(), false);
}

/**
 * Future periods take the full-year value of the period at the same index in the given timeline.
 * That value is multiplied by the capitalization factor of the life year (year plus the age offset
 * at the from date) and by the covered share of that life year. Past periods use the single-entry
 * cache. Dates that are not set, or a year out of range, give NaN, as does a null factor or value.
 */
private float getCapitalizedYearValue(PeriodalTimeline timeline, int inYear, boolean inForSaving) {
    try
    {
        throwIfDatesNotSet();
        if (inYear < 1000)
            inYear += fFromDate.get(Calendar.YEAR);
        if (this.isFuturePeriod()) {
            //find the corresponding period from initial timeline
            int index = this.getTimeline().getPeriodIndex(this);
            TimelinePeriod validPeriod = timeline.getPeriod(index);

            Float val = validPeriod.getFullYearValue(inYear, false);
            int lOffset = 0;
            if ( this.getPerson() != null )
                lOffset = this.getPerson().getAgeOffsetOn( this.getFromDate() );
            int factorYear = inYear + lOffset;

            Float factor = getYearCapitalizationFactor( factorYear );

            int subPeriodIndex = inYear - this.fFromDate.get( Calendar.YEAR );
            float subFactor = 1;
            if (subPeriodIndex == 0) {
                subFactor = this.totalizeTheFirstSubPeriod(inYear);
            } else {
                subFactor = this.totalizeSubPeriod(factorYear);
            }


            if (factor != null && !factor.isNaN() && val != null) {
                return (subFactor * factor.floatValue() * val.floatValue());
            }
            else {
                return Float.NaN;
            }
        }
        else {
            throwIfYearOutOfRange(inYear);
            //try to reuse previous calculation
            if ( fStamp != fManager.getStamp() )
                clearCache();
            // Cache hit only for the same year while the manager stamp is unchanged; a new stamp
            // cleared the cache above.
            if ( inYear == fYearCache )
                return fYearValueCache;
            fYearCache = inYear;
            fStamp = fManager.getStamp();

            return this.getYearValueCache(inForSaving, inYear);
        }
    }
    catch (DateNotSetError e)
    {
        return Float.NaN;
    }
    catch (DateRangeError e)
    {
        return Float.NaN;
    }
}

	/**
	 * Computes the year value and stores it as the cached value. The prorated total override comes
	 * first, then the unit override, then the prorated full-year value. Only this last computed
	 * value gets the 13th AHV addition, and only when it is neither NaN nor 0.
	 */
	private float getYearValueCache(boolean inForSaving, int inYear) {
		Calendar		lYearDate = DateUtils.createEmptyCalendarInstance();

		lYearDate.set(Calendar.YEAR, inYear);

		Float	lOverride;

		if (fTotalOverride != null && !inForSaving)
		{
			fYearValueCache = getYearValueWhenTotalOverridden(lYearDate, true);
			return fYearValueCache;
		}
		lOverride = getOverrideOn(lYearDate);

		if (lOverride != null && !inForSaving)
		{
		    fYearValueCache = lOverride.floatValue();
		    return fYearValueCache;
		}
		else {
		    fYearValueCache = getYearPercentage(lYearDate, getFullYearValue(inYear), true);
            if (!Float.isNaN(fYearValueCache) && fYearValueCache != 0) {
                fYearValueCache += this.get13AhvAddition(inYear, fYearValueCache);
            }
	        return fYearValueCache;
		}
	}

	/**
	 * Share of the life year that starts on the birthday in factorYear and is covered up to the
	 * earlier of the to date and the next birthday. A to date about three months after the
	 * birthday gives roughly a quarter.
	 */
	private float totalizeSubPeriod(int factorYear) {


        Calendar birthday = this.getPerson().getBirthdate();

        Calendar ap = (Calendar)birthday.clone();
        ap.set(Calendar.YEAR, factorYear);
        Calendar formerBirthday = ap;
        Calendar nextBirthday = (Calendar)ap.clone();
        nextBirthday.add(Calendar.YEAR, 1);

        Calendar ep = getToDate();

        if (ep.after(nextBirthday))
            ep = nextBirthday;
        int subPeriodsDays = DateUtils.calculateNumberOfDays(ap, ep);
        int yearDays = DateUtils.calculateNumberOfDays(formerBirthday, nextBirthday);

        float subFactor = (float)subPeriodsDays / (float)yearDays;
        return subFactor;
    }

    /**
     * The life year starts on the last birthday on or before the from date. Its length is counted
     * from the from date when the from date is the billing day, and from the billing day when that
     * birthday lies before the billing day. Example: with from date equal to billing day and to
     * date beyond the next birthday, the factor is 1.
     */
    private float totalizeTheFirstSubPeriod(int yearVar) {

        Calendar ap = this.getFromDate();
        boolean isBillingDay = this.getBillingday().equals(ap);


        Calendar birthday = this.getPerson().getBirthdate();
        Calendar formerBirthday = (Calendar)birthday.clone();
        formerBirthday.set(Calendar.YEAR, yearVar);
        if (formerBirthday.after(ap)) {
            formerBirthday.add(Calendar.YEAR, -1);
        }
        Calendar nextBirthday = (Calendar)formerBirthday.clone();
        nextBirthday.add(Calendar.YEAR, 1);

        Calendar ep = getToDate();

        if (ep.after(nextBirthday))
            ep = nextBirthday;
        int subPeriodsDays = DateUtils.calculateNumberOfDays(ap, ep);
        int yearDays = isBillingDay ? DateUtils.calculateNumberOfDays(ap, nextBirthday) : DateUtils.calculateNumberOfDays(formerBirthday, nextBirthday);
        if ( formerBirthday.before( getBillingday() ) )
            yearDays = DateUtils.calculateNumberOfDays( getBillingday(), nextBirthday );
        float subFactor = (float)subPeriodsDays / (float)yearDays;
        return subFactor;
    }

/**
 * Chooses the computation from the period's name and its timeline: "damagewsp" periods are
 * capitalized; the "rsPerYear" timeline, and future periods of "familienzulagen" or
 * "erwerbFamilienzulagen", use getRsYearValue. All other periods compute through getYearValueCache
 * on every call, without checking for a cache hit first.
 */
@Override
public float getYearValue(int inYear, boolean inForSaving)
{
    if (isDamageWsp()) {
        PeriodalTimeline timeline = this.getTimeline();
        if (timeline == null)
            return Float.NaN;

        return getCapitalizedYearValue(timeline, inYear, false);
    } else {
        if(this.isRsPerYearTimeline()) {
            return this.getRsYearValue(inYear, inForSaving);
        } else {
            if (this.getTimeline() != null && ("familienzulagen".equals(this.getTimeline().getName())
                    || "erwerbFamilienzulagen".equals(this.getTimeline().getName()))
                    && this.isFuturePeriod()) {
                return this.getRsYearValue(inYear, inForSaving);
            }
        }
    }
    try
    {
        throwIfDatesNotSet();
        if (inYear < 1000)
            inYear += fFromDate.get(Calendar.YEAR);

        throwIfYearOutOfRange(inYear);
        if (yearDoesntCount(inYear)) {
            return Float.NaN;
        }


        fYearCache = inYear;
        fStamp = fManager.getStamp();

        return getYearValueCache(inForSaving, inYear);
    }
    catch (DateNotSetError e)
    {
        return Float.NaN;
    }
    catch (DateRangeError e)
    {
        return Float.NaN;
    }
}

/**
 * Like getUnreducedYearValue but skips the yearDoesntCount test and prorates with the Float
 * overload, which also handles the billing month. It returns null instead of NaN when the dates
 * are not set or the year is out of range.
 */
public Float getYearValueAlways(int inYear)
{
    try
    {
        throwIfDatesNotSet();
        if (inYear < 1000)
            inYear += fFromDate.get(Calendar.YEAR);
        throwIfYearOutOfRange(inYear);

        Calendar		lYearDate = DateUtils.createEmptyCalendarInstance();

        lYearDate.set(Calendar.YEAR, inYear);

        Float	lValue;

        if (fTotalOverride != null)
            return MathUtils.newFloat(getYearValueWhenTotalOverridden(lYearDate, true));
        lValue = getOverrideOn(lYearDate);
        if (lValue != null)
            return lValue;
        return getYearPercentage(lYearDate, getFullYearValue(inYear, false));
    }
    catch (DateNotSetError e)
    {
        return null;
    }
    catch (DateRangeError e)
    {
        return null;
    }
}

/**
 * Same as getYearValueAlways, but the range check ignores the person.
 */
public Float getYearValueAlwaysIgnorePerson(int inYear)
{
    try
    {
        throwIfDatesNotSet();
        if (inYear < 1000)
            inYear += fFromDate.get(Calendar.YEAR);
        throwIfYearOutOfRangeIgnorePerson(inYear);

        Calendar		lYearDate = DateUtils.createEmptyCalendarInstance();

        lYearDate.set(Calendar.YEAR, inYear);

        Float	lValue;

        if (fTotalOverride != null)
            return MathUtils.newFloat(getYearValueWhenTotalOverridden(lYearDate, true));
        lValue = getOverrideOn(lYearDate);
        if (lValue != null)
            return lValue;
        return getYearPercentage(lYearDate, getFullYearValue(inYear, false));
    }
    catch (DateNotSetError e)
    {
        return null;
    }
    catch (DateRangeError e)
    {
        return null;
    }
}

/**
 * Fraction of the year covered by the period, with the same rules as getYearPart; null when the
 * dates are not set or the year is out of range.
 */
public Float getYearPartAlways(int inYear)
{
    try
    {
        throwIfDatesNotSet();
        if (inYear < 1000)
            inYear += fFromDate.get(Calendar.YEAR);
        throwIfYearOutOfRange(inYear);

        Calendar		lYearDate = DateUtils.createEmptyCalendarInstance();

        lYearDate.set(Calendar.YEAR, inYear);

        return getYearPart(lYearDate);
    }
    catch (DateNotSetError e)
    {
        return null;
    }
    catch (DateRangeError e)
    {
        return null;
    }
}

/**
 * Full-year value from the total override, prorated to the part of the given year inside the
 * period.
 */
public float getYearValueWhenTotalOverridden(Calendar inYear, boolean inForSaving)
{
    float	lFullValue = getFullYearValueWhenTotalOverridden(inYear);

    return getYearPercentage(inYear, lFullValue, false);
}

/**
 * Invalid dates count as not future. Otherwise the from date decides.
 */
public boolean isFuturePeriod()
{
    if (!datesValid())
        return false;

    return isFutureDate(getFromDate(), true);
}

public boolean isTemporary()
{
    return true;
}

/**
 * A period also needs start and end values, master fallbacks included, to count as valid.
 */
@Override
public boolean isValid()
{
    return super.isValid() && getStartValue() != null && getEndValue() != null;
}

/**
 * Rebinds both date holders to the new manager and rebuilds the curve, which is transient.
 */
@Override
public void objectSpaceChanged()
{
    super.objectSpaceChanged();
    fFromDate.objectSpaceChanged(fManager);
    fToDate.objectSpaceChanged(fManager);
    updateCurve();
}

public boolean periodIsTemporary()
{
    return true;
}

/**
 * After default deserialization this period registers again for from-date and to-date changes, so
 * that stateChanged keeps updating units and notifying listeners.
 */
private void readObject(ObjectInputStream inStream)
    throws ClassNotFoundException, IOException
{
    inStream.defaultReadObject();
    fFromDate.addChangeListener(this);
    fToDate.addChangeListener(this);
}

/**
 * Spreads the value evenly over the period's days and keeps only the valid days: full weeks × (7 -
 * invalid) plus min(remaining days, 7 - invalid). Example: 10 days with 2 invalid weekdays keep 5
 * + 3 = 8, so 80% of the value. NaN, and an invalid-weekday count of 0, return the input
 * unchanged.
 */
protected float reduceByInvalidDays(float in)
{
    if (Float.isNaN(in) || fInvalidWeekdays == 0)
        return in;
    int		lDays = TimelineUtil.calculateNumberOfDays(getFromDate(), getToDate());

    float	lDayValue = in / lDays;
    int		lValidDays = (lDays / 7) * (7 - fInvalidWeekdays) + Math.min(lDays % 7, 7 - fInvalidWeekdays);

    return lDayValue * lValidDays;
}

/**
 * Day-count form of the same rule; for example, 10 days with 2 invalid weekdays become 8.
 */
protected int reduceDaysByInvalidDays(int inDays)
{
    if (fInvalidWeekdays == 0)
        return inDays;
    return (inDays / 7) * (7 - fInvalidWeekdays) + Math.min(inDays % 7, 7 - fInvalidWeekdays);
}

/**
 * The date must already be adjusted to the granularity, as the map keys are. An event fires only
 * when a key is actually removed.
 */
protected void removeFullOverrideOn(Calendar inDate)
{
    if (fOverrides != null)
    {
        Date	lKey = inDate.getTime();

        if (fOverrides.containsKey(lKey))
        {
            fOverrides.remove(lKey);
            firePeriodChanged("fullunitvalue", calculateNumberOfYears(getFromDate(), inDate));
        }
    }
}

/**
 * Removes a unit override from fEntries and notifies the unit's year index and both totals, but
 * only when an entry existed.
 */
protected void removeOverrideOn(Calendar inDate)
{
    if (fEntries != null)
    {
        Date	lKey = inDate.getTime();

        if (fEntries.containsKey(lKey))
        {
            fEntries.remove(lKey);
            firePeriodChanged("unitvalue", calculateNumberOfYears(getFromDate(), inDate));
            firePeriodChanged("totalvalue");
            firePeriodChanged("realtotalvalue");
        }
    }
}

public void removePeriodChangeListener(PeriodChangeListener inListener)
{
    fListeners.remove(PeriodChangeListener.class, inListener);
}

/**
 * Leaves the timeline only if it is still listed there and the manager exists and is not loading.
 */
protected void removeSelf()
{
    PeriodalTimeline	lTimeline = getTimeline();

    if (lTimeline != null && lTimeline.getPeriodIndex(this) != -1 && getManager() != null && ! getManager().isLoading())
        lTimeline.removePeriod(this);
}

/**
 * Clearing the total changes every derived year, so both totals and unit values 0 through maxYear
 * - fromYear are announced.
 */
public void removeTotalOverride()
{
    if (fTotalOverride != null)
    {
        fTotalOverride = null;
        firePeriodChanged("totalvalue");
        firePeriodChanged("realtotalvalue");
        firePeriodChanged("unitvalue", 0, getMaxYear() - getFromYear());
    }
}

/**
 * After a full unit value is written on a period whose name starts with "hypothetischeRenten",
 * "finanzierteRenten" or "eu", the "rsPerYear" value at the same period and sub-period index in
 * "rs_damageincome" is recomputed.
 */
@Override
public void setAttribute(String inAttribute, int inIndex, Object inValue)
{
    switch (inAttribute)
    {
        case "unitvalue":
            this.setUnitValue(inIndex, inValue);
            break;
        case "comment":
            this.setAttribute(inAttribute + inIndex, inValue);
            break;
        case "fullunitvalue":
            this.setFullUnitValue(inIndex, inValue);
            if (this.getName().startsWith("hypothetischeRenten") || this.getName().startsWith("finanzierteRenten")) {

               RentenschadenTimeline rsTimeline = (RentenschadenTimeline)this.fManager.findObject("rs_damageincome");
               int periodIndex = this.getTimeline().getPeriodIndex(this);
               this.updateRentenschaden(rsTimeline, periodIndex, inIndex);

           }
           else {
               if (this.getName().startsWith("eu")) {
                   RentenschadenTimeline rsTimeline = (RentenschadenTimeline)this.fManager.findObject("rs_damageincome");
                   int periodIndex = this.getTimeline().getPeriodIndex(this);
                   this.updateRentenschaden(rsTimeline, periodIndex, inIndex);
               }
           }
            break;
        default:
            super.setAttribute(inAttribute, inIndex, inValue);
            break;
    }

}

     /**
      * Writes of "imported" with the value 0 are dropped when disableImportColorChange is set.
      * Null values for wizard attributes are replaced by their system values before dispatch. All
      * three total keys set the same total override, and "constvalue" sets both start and end.
      */
     @Override
     public void setAttribute(String inAttribute, Object inValue)
     {
    	 Object newValue = inValue;
         
    	 if ( "imported".equals(inAttribute) && Integer.valueOf(0).equals(newValue) && disableImportColorChange )
    		 return;

    	 newValue = this.replaceNullAttributeInWizardPeriods(inAttribute, newValue);

    	 switch ( inAttribute )
    	 {
    	 case "startvalue":  setStartValue(newValue); break;
    	 case "fullstartvalue": setFullStartValue(newValue); break;
    	 case "daystartvalue":  setStartValue(newValue, 6); break;
    	 case "monthstartvalue":  setStartValue(newValue, 2); break;
    	 case "totalvalue": setTotalValue(newValue); break;
    	 case "realtotalvalue": setTotalValue(newValue); break;
    	 case "realtotalvalueahvnonreduced": setTotalValue(newValue); break;
    	 case "increment": setIncrement(newValue); break;
    	 case "invalweekdays": setInvalidWeekdays(newValue); break;
    	 case "valgranmonthyear": this.setValueGranularityMonthYear(newValue); break;
    	 case "valgrandaymonthyear": this.setValueGranularityDayMonthYear(newValue); break;
    	 case "valgrandayweekmonthyear": this.setValueGranularityDayWeekMonthYear(newValue); break;
    	 case "REDUCTION%": this.setReductionPercValue(newValue); break;

    	 case "reducedstartvalue": this.setReducedStartValue(newValue); break;

    	 case "constvalue":
    	 {
	    	 setStartValue(newValue);
	    	 setEndValue(newValue);
    	 }
    	 break;
    	 case "endvalue": setEndValue(newValue); break;
    	 case "congruence":
    	 case "EUF%":
    	 case "RENTETEIL%":
    	 {
    		 // These attributes are stored by the superclass, but the start-derived values depend
    		 // on them, so "startvalue" is announced afterwards.
    		 super.setAttribute(inAttribute, newValue);
             firePeriodChanged("startvalue"); 
    	 }
    	 break;

    	 default: super.setAttribute(inAttribute, newValue);
    	 }
     }

    /**
     * Option index to granularity: 0 is month, 1 is year, and other indices are ignored. The value
     * must be an Integer or null; null counts as 0.
     */
    private void setValueGranularityMonthYear(Object inValue) {
        int lGran = inValue == null ? 0 : ((Integer) inValue);

        if (lGran == 0) {
            setValueGranularity(2);
        } else if (lGran == 1) {
            setValueGranularity(1);
        }
    }

    /**
     * Option index to granularity: 0 year, 1 month, 2 day, others ignored; null counts as 0.
     */
    private void setValueGranularityDayMonthYear(Object inValue) {
        int index = inValue == null ? 0 : ((Integer) inValue);

        switch (index) {
            case 0:
                setValueGranularity(1);
                break;
            case 1:
                setValueGranularity(2);
                break;
            case 2:
                setValueGranularity(6);
                break;
        }
    }

    /**
     * Option index to granularity: 0 day, 1 week, 2 month, 3 year, others ignored; null counts as
     * 0.
     */
    private void setValueGranularityDayWeekMonthYear(Object inValue) {
        int index = inValue == null ? 0 : ((Integer) inValue);

        switch (index) {
            case 0:
                setValueGranularity(6);
                break;
            case 1:
                setValueGranularity(42);
                break;
            case 2:
                setValueGranularity(2);
                break;
            case 3:
                setValueGranularity(1);
                break;
        }
    }

    /**
     * Wizard periods fall back to the recorded system value when an attribute is cleared;
     * DamagePeriods never do.
     */
    protected Object replaceNullAttributeInWizardPeriods(String attributeName, Object attributeValue) {

        Object newValue = attributeValue;
        
        if ( !(this instanceof DamagePeriod) && wizardPeriod && wizardAttributes.contains(attributeName) && newValue == null)
            newValue = wizardSystemValues.get(wizardAttributes.indexOf(attributeName));

		return newValue;
	}

	public boolean getModellierungPolicy() {
    return this.modellierungPolicy;
}

/**
 * Writes through to the NamedBoolean once updatePolicyAndPercent has created it; before that only
 * the field changes.
 */
public void setModellierungPolicy(boolean policy) {
    this.modellierungPolicy = policy;
    if (this.policyObj != null) {
        this.policyObj.setValue(this.modellierungPolicy);
    }

}

   public boolean getPropagateEndValuePolicy() {
       return this.propagateEndValuePolicy;
   }

   public void setPropagateEndValuePolicy(boolean policy) {
       this.propagateEndValuePolicy = policy;
       if (this.propagateEndValuePolicyObj != null) {
           this.propagateEndValuePolicyObj.setValue(this.propagateEndValuePolicy);
       }

   }

/**
 * Converts the per-unit input to a yearly end value with floatValue before refreshing the curve.
 */
public void setEndValue(Object inEndValue, int inGranularity)
{
    fEndValue = floatValue(inEndValue, inGranularity);
    fCurve.updateIncrement();
    firePeriodChanged("endvalue");
}

/**
 * After the superclass has set the date, the owning timeline adjusts the dates of its periods
 * around this one.
 */
@Override
public void setFromDate(Object inDate)
{
    super.setFromDate(inDate);
    if (fTimeline != null)
        fTimeline.adjustPeriodDates(this);
}

/**
 * Creates the map on first use. Writing the same value again changes nothing and fires nothing.
 * inValue must not be null.
 */
protected void setFullOverrideOn(Calendar inDate, Float inValue)
{
    if (fOverrides == null)
        fOverrides = new TreeMap<>();

    Date	lKey = inDate.getTime();

    if (!fOverrides.containsKey(lKey) || !inValue.equals(fOverrides.get(lKey)))  // Performance
    {
        fOverrides.put(lKey, inValue);
        firePeriodChanged("fullunitvalue", calculateNumberOfYears(getFromDate(), inDate));
    }
}

public void setFullUnitValue(int inUnitIndex, Object inValue)
{
    setFullYearValue(inUnitIndex, inValue);
}

/**
 * Null removes the override. A value equal to the calculated one at cent precision also removes it
 * instead of storing a copy; for example, a calculated 123.454 and an input of 123.45 both round
 * to 12345.
 */
public void setFullValueOn(Calendar inDate, Object inValue)
{
    Calendar	lDate = adjustDateToGranularity(inDate);

    Float	lNewValue = MathUtils.floatValue(inValue);

    if (lNewValue == null)
        removeFullOverrideOn(lDate);
    else
    {
        Float	lCalcValue = getCalculatedValueOn(inDate);

        if (lCalcValue != null && Math.round(lCalcValue.floatValue() * 100) == Math.round(lNewValue.floatValue() * 100))
            removeFullOverrideOn(lDate);
        else
            setFullOverrideOn(lDate, lNewValue);
    }
}

/**
 * Years below 1000 are offsets from the from-year. Without dates the write is silently ignored.
 */
public void setFullYearValue(int inYear, Object inValue)
{
    try
    {
        throwIfDatesNotSet();
        if (inYear < 1000)
            inYear += fFromDate.get(Calendar.YEAR);

        Calendar	lYearDate = DateUtils.createEmptyCalendarInstance();

        lYearDate.set(Calendar.YEAR, inYear);
        setFullValueOn(lYearDate, inValue);
    }
    catch (DateNotSetError e)
    {
    }
}

public void setMasterPeriod(DamagePeriod inPeriod)
{
    fMasterPeriod = inPeriod;
}

/**
 * Stores a unit override in fEntries, firing events only when the value is new or different.
 * inValue must not be null.
 */
protected void setOverrideOn(Calendar inDate, Float inValue)
{
    if (fEntries == null)
        fEntries = new TreeMap<>();

    Date	lKey = inDate.getTime();

    if (!fEntries.containsKey(lKey) || !inValue.equals(fEntries.get(lKey)))  // Performance
    {
        fEntries.put(lKey, inValue);
        firePeriodChanged("unitvalue", calculateNumberOfYears(getFromDate(), inDate));
        firePeriodChanged("totalvalue");
        firePeriodChanged("realtotalvalue");
    }
}

@Override
public void setPopupMenu(JPopupMenu inNewValue)
{
    popupMenu = inNewValue;
}

/**
 * Converts the per-unit input to a yearly start value with floatValue.
 */
public void setStartValue(Object inStartValue, int inGranularity)
{
    fStartValue = floatValue(inStartValue, inGranularity);
    fCurve.updateIncrement();
    firePeriodChanged("startvalue");
}

/**
 * An unchanged value fires nothing. Otherwise both totals fire, and all unit values fire when the
 * dates are valid. inValue must not be null.
 */
protected void setTotalOverride(Float inValue)
{
    if (fTotalOverride == null || !inValue.equals(fTotalOverride))  // Performance
    {
        fTotalOverride = inValue;
        firePeriodChanged("totalvalue");
        firePeriodChanged("realtotalvalue");
        if (datesValid())
            firePeriodChanged("unitvalue", 0, getMaxYear() - getFromYear());
    }
}

/**
 * A total can be written only when there is no billing day or the billing day is after the from
 * date. Otherwise a non-null input shows the future or past refusal message, and both totals are
 * announced again so that views show the unchanged value.
 */
public void setTotalValue(Object inValue)
{
    Calendar	lBill = getBillingday();

    if (lBill == null || lBill.after(getFromDate()))
    {
        Float	lNewValue = MathUtils.floatValue(inValue);

        if (lNewValue == null)
            removeTotalOverride();
        else
            setTotalOverride(lNewValue);
    }
    else
    {
        if (inValue != null)
        {
            if (isFuturePeriod())
                 LeoAlert.showCannotWriteTotalInTheFuture(null);
            else
                 LeoAlert.showCannotWrite(null);
        }
        firePeriodChanged("totalvalue");
        firePeriodChanged("realtotalvalue");
    }
}

/**
 * Null clears the user to date. A String is resolved as a short name against the cap root and the
 * person, and a short name that cannot be resolved leaves the date unchanged. A Calendar is taken
 * as it is, and an Integer is an age resolved through the "AGE" source. The effective to date is
 * then reset from the symbolic user to date.
 */
@Override
public void setUserToDate(Object inDate)
{
    try
    {
        NamedPerson	lPerson;
        String		lSourceName;

        if (inDate == null)
        {
            fUserToDate.setSymbolicValue(null, null);
        }
        else if (inDate instanceof String ds)
        {
            lPerson = getPerson();
            lSourceName = fToDate.objectNameFromShortName(this.getCapRootName(),
                (lPerson == null ? null : lPerson.getName()), ds);
            if (lSourceName == null)
                return;
            NamedObject	lSource = fManager.findObject(lSourceName);

            fUserToDate.setSymbolicValue(lSource, inDate);
        }
        else if (inDate instanceof Calendar)
        {
            fUserToDate.setSymbolicValue(null, inDate);
        }
        else if (inDate instanceof Integer)
        {
            lPerson = getPerson();
            lSourceName = fToDate.objectNameFromShortName(this.getCapRootName(),
                (lPerson == null ? null : lPerson.getName()), "AGE");
            if (lSourceName == null)
                return;
            NamedObject	lSource = fManager.findObject(lSourceName);

            fUserToDate.setSymbolicValue(lSource, inDate);
        }
        setToDate(getSymbolicUserToDate());
    }
    catch (ObjectNotDeclaredError e)
    {
        LeoAlert.verboseInternalError(fManager.getActiveView(), e);
    }
}

/**
 * Null removes the unit override for the adjusted date; any numeric value stores it.
 */
@Override
public void setValueOn(Calendar inDate, Object inValue)
{
    inDate = adjustDateToGranularity(inDate);

    Float	lNewValue = MathUtils.floatValue(inValue);

    if (lNewValue == null)
        removeOverrideOn(inDate);
    else
        setOverrideOn(inDate, lNewValue);
}

/**
 * With a total override, or a billing day not after the from date, the write is refused. The unit
 * is announced again at its offset index (absolute years are converted) so the view reverts.
 * Otherwise the superclass stores the value.
 */
@Override
public void setYearValue(int inYear, Object inNewValue)
{
    if (fTotalOverride != null)
    {
        if (inYear >= 1000)
            inYear -= fFromDate.get(Calendar.YEAR);
        firePeriodChanged("unitvalue", inYear);
    }
    else
    {
        Calendar	lBill = getBillingday();

        if (lBill == null || lBill.after(getFromDate()))
            super.setYearValue(inYear, inNewValue);
        else
        {
            if (inYear >= 1000)
                inYear -= fFromDate.get(Calendar.YEAR);
            firePeriodChanged("unitvalue", inYear);
        }
    }
}

@Override
public void showPopupMenu(Component inInvoker, int inX, int inY)
{
    if (popupMenu != null)
        popupMenu.show(inInvoker, inX, inY);
}

/**
 * fFireProtection stays raised throughout, so every event fired here is queued as deferred and not
 * delivered immediately. Each date change recounts the units, refreshes the increment and
 * announces the date and all units. A billing date change announces the unit values. The period
 * may then remove itself.
 */
@Override
public void stateChanged(ChangeEvent inEvent)
{
    fFireProtection++;
    try
    {
        if (inEvent.getSource() == fFromDate)
        {
            updateNumberOfUnits();
            fCurve.updateIncrement();
            firePeriodChanged("fromdate");
            firePeriodChanged("unit", 0, (int) fNumberOfUnits - 1);
        }
        else if (inEvent.getSource() == fToDate)
        {
            updateNumberOfUnits();
            fCurve.updateIncrement();
            firePeriodChanged("internaltodate");
            firePeriodChanged("unit", 0, (int) fNumberOfUnits - 1);
        }
        else if (inEvent.getSource() == fUserToDate)
        {
            updateNumberOfUnits();
            fCurve.updateIncrement();
            firePeriodChanged("todate");
            firePeriodChanged("unit", 0, (int) fNumberOfUnits - 1);
        }
        else if (inEvent.getSource() == fBillingDate)
        {
            updateNumberOfUnits();
            fCurve.updateIncrement();
            firePeriodChanged("unitvalue", 0, (int) fNumberOfUnits - 1);
        }
        conditionalRemove();
    }
    finally
    {
        fFireProtection--;
    }
}

/**
 * Half-open test: the from date is inclusive and the to date exclusive. Invalid dates never touch.
 */
public boolean touches(Calendar inDate)
{
    if (datesValid())
        return !getFromDate().after(inDate) && getToDate().after(inDate);

    else
        return false;
}

/**
 * Overlap test. A period starting on or before inFrom touches when its to date is not before
 * inFrom; otherwise it touches when it starts before inTo.
 */
public boolean touches(Calendar inFrom, Calendar inTo)
{
    if (!datesValid())
        return false;
    Calendar	lFromDate = getFromDate();

    if (!lFromDate.after(inFrom))
        return !getToDate().before(inFrom);
    return lFromDate.before(inTo);
}

/**
 * Only a period whose personal congruence names this person can touch the year; the range is the
 * person's from-year to the personal maximum year.
 */
public boolean touchesPersonalCapYear(int inYear, String inPersonName)
{
    if (! datesValid())
        return false;
    else if (getPersonalCongruence() != null && getPersonalCongruence().equals(inPersonName))
    {
        int	lMaxYear = getPersonalMaxYear(this, inPersonName);
        return getPersonalFromYear(inPersonName) <= inYear && lMaxYear >= inYear;
    }
    else
        return false;
}

/**
 * Future periods never touch a personal year. Past ones are tested from the person's from-year to
 * getMaxYear.
 */
public boolean touchesPersonalYear(int inYear, String inPersonName)
{
    if (! datesValid())
        return false;
    else if (isFuturePeriod())
        return false;
    else
    {
        int	lToYear = getMaxYear();
        return getPersonalFromYear(inPersonName) <= inYear && lToYear >= inYear;
    }
}

public boolean touchesYear(int inYear)
{
    if (! datesValid())
        return false;
    else
    {
        int	lToYear = getMaxYear();
        return getFromYear() <= inYear && lToYear >= inYear;
    }
}

    public boolean touchesYearIgnorePerson(int inYear )
    {
        if ( ! datesValid() )
            return false;
        else
        {
            int lToYear = getMaxYearIgnorePerson();
            return getFromYear() <= inYear && lToYear >= inYear;
        }
    }

/**
 * An unknown curve form returns early, keeping the previous curve and skipping the unit and
 * increment updates.
 */
public void updateCurve()
{
    switch (fCurveForm) {
        case LINEAR:
            this.fCurve = new LinearCurve(this);
            break;
        case LOGARITHMIC:
            this.fCurve = new LogarithmicCurve(this);
            break;
        case EXPONENTIAL:
            this.fCurve = new ExponentialCurve(this);
            break;
        default:
            return;
    }
    updateNumberOfUnits();
    fCurve.updateIncrement();
}

     /**
      * Creates the curve for the current curve form; used by the constructor.
      */
     private void updateTheCurve()
     {
         switch (fCurveForm)
         {
             case LINEAR ->
                 fCurve = new LinearCurve(this);
             case LOGARITHMIC ->
                 fCurve = new LogarithmicCurve(this);
             case EXPONENTIAL ->
                 fCurve = new ExponentialCurve(this);
             default ->
                 {
                     return;
                 }
         }
         updateTheNumberOfUnits();
         fCurve.updateIncrement();
     }

public void updateNumberOfUnits()
{
    updateTheNumberOfUnits();
}

/**
 * A to date on January 1st ends the previous year. Example: from in March of Y and to on January
 * 1st of Y+3 give Y through Y+2, which is 3 units. When the count changes and the policy is off,
 * growth becomes 0 and the end value copies the start value. With the policy on and both start and
 * average percent known, the end value is compounded again.
 */
private void updateNumberOfUnitsWhenValidDates(long oldNumOfUnits) {
    int lToYear = fToDate.get(Calendar.YEAR);
    if (fToDate.get(Calendar.DAY_OF_YEAR) == 1)
        lToYear--;
    int lFromYear = getFromYear();

    if (!fToDate.getValue().after(getFromDate())) {
        fNumberOfUnits = 0;
    } else {
        fNumberOfUnits = lToYear - lFromYear + 1;
    }

    if (oldNumOfUnits != fNumberOfUnits && !modellierungPolicy) {
        fAveragePercent = 0f;
        fEndValue = fStartValue;
    }
    else if (oldNumOfUnits != fNumberOfUnits && fStartValue != null && fAveragePercent != null) {
        fEndValue = this.calcEndValue(fStartValue.floatValue(), fAveragePercent.floatValue());
    }
}
/**
 * Nothing changes while there is no manager. Invalid dates, or a missing to value, set the count
 * to 0.
 */
private void updateTheNumberOfUnits()
{
    // check to be sure that we are initialized.
    if ( getManager() == null )
        return;

    if ( ! datesValid() )
        fNumberOfUnits = 0;
    else
    {
        long oldNumOfUnits = fNumberOfUnits;
        if (fToDate == null || fToDate.getValue() == null) {
            fNumberOfUnits = 0;
            return;
        }
        else {
            updateNumberOfUnitsWhenValidDates(oldNumOfUnits);
        }



    }
}

/**
 * Compounds the start value: start × (1 + percent/100)^(years - 1). Example: 100 at 10% over 3
 * years gives 121. A single year, or none, returns the start value; invalid dates return null.
 */
private Float calcEndValue(float startValue, float averagePercent) {
    if (!datesValid()) {
        return null;
    } else {
        int lYearCount = getYearCount() - 1;
        if (lYearCount <= 0) {
            return startValue;
        } else {
            return (float) (startValue * Math.exp(lYearCount * Math.log(1 + averagePercent / 100)));
        }
    }
}

    public void setIsPropagating(boolean inIsPropagating) {
        this.isPropagating = inIsPropagating;
    }

    public boolean isPropagating() {
        return this.isPropagating;
    }


    /**
     * Percent used by getOwnStartValue: reductionPerc, or 0 when it is null or the manager ignores
     * the pension reduction.
     */
    private float getPensionReduction()
    {
        float reduction = reductionPerc == null ? 0.f : reductionPerc;
        if (this.fManager != null && this.fManager.ignorePensionReduction) {
            reduction = 0f;
        }
        return reduction;
    }

    private Object getPastAndFutureValueAhvNonReduced() {
        return getPastAndFutureValueAhvNotReduced();
    }

    /**
     * Future periods multiply the full-year value by the capitalization factor of the life year,
     * with no sub-period share. Past periods use the single-entry cache like
     * getCapitalizedYearValue. Dates that are not set, or a year out of range, give NaN.
     */
    public float getRsYearValue( int inYear, boolean inForSaving ) {
        try
        {
            throwIfDatesNotSet();
            if (inYear < 1000)
                inYear += fFromDate.get(Calendar.YEAR);

            if (this.isFuturePeriod()) {
                Float val = getFullYearValue(inYear, false);
                int lOffset = 0;
                if (this.getPerson() != null) {
                    lOffset = this.getPerson().getAgeOffsetOn(this.getFromDate());
                }

                int factorYear = inYear + lOffset;

                Float factor = getYearCapitalizationFactor( factorYear );




                if (factor != null && !factor.isNaN() && val != null) {
                    return factor.floatValue() * val.floatValue();
                }
                else {
                    return Float.NaN;
                }
            }
            else {
                throwIfYearOutOfRange(inYear);
                //try to reuse previous calculation
                if ( fStamp != fManager.getStamp() )
                    clearCache();
                if ( inYear == fYearCache )
                    return fYearValueCache;
                fYearCache = inYear;
                fStamp = fManager.getStamp();

                return this.getYearValueCache(inForSaving, inYear);
            }
        }
        catch (DateNotSetError e)
        {
            return Float.NaN;
        }
        catch (DateRangeError e)
        {
            return Float.NaN;
        }
    }

    /**
     * The yearly Rentenschaden is the hypothetical minus the financed full unit value for the same
     * period and sub-period, with 0 or less clamped to 0. It is written to the matching
     * "rsPerYear" period.
     */
    public void updateRentenschaden(RentenschadenTimeline rsTimeline, int periodIndex, int subperiodIndex) {
        Float hypothetischeRente = (Float) rsTimeline.getHypothetischeRentenTimeline().getPeriod(periodIndex).getAttribute("fullunitvalue", subperiodIndex);
        Float finanzierteRente = (Float) rsTimeline.getFinanzierteRentenTimeline().getPeriod(periodIndex).getAttribute("fullunitvalue", subperiodIndex);
        Float yearlyRs = MathUtils.subtractFloat(hypothetischeRente, finanzierteRente);
        if (yearlyRs != null && yearlyRs.floatValue() <= 0) {
            yearlyRs = Float.valueOf(0.0f);
        }

        rsTimeline.getRsPerYearTimeline().getPeriod(periodIndex).setAttribute("fullunitvalue", subperiodIndex, yearlyRs);
    }

     /**
      * Points the curve at this period instance.
      */
     public void updatePeriodInCurve()
     {
         fCurve.setPeriod(this);
     }

    public boolean hasOverrides() {
        return fOverrides != null && !fOverrides.isEmpty();
    }

    public TreeMap<Date, Float> getOverrides() {
        return fOverrides;
    }

    /**
     * The map is stored by reference; later changes to it by the caller are seen here.
     */
    public void setOverrides(TreeMap<Date, Float> overrides) {
        fOverrides = overrides;
    }

    // compares two numbers after rounding them to whole values, null counts as 0
    private boolean sameObjects(Object obj1, Object obj2) {

        Object value1 = obj1;
        Object value2 = obj2;

        if (value1 == null)
            value1 = 0;
        if (value2 == null)
            value2 = 0;
        
        // Null counts as 0, and both values must be Numbers. Rounding is half up, so 2.4 and 2.49
        // match, while 2.5 (rounded to 3) and 2.4 (rounded to 2) do not.
        return Math.round(((Number)value1).doubleValue()) == Math.round(((Number)value2).doubleValue());

    }
    
    /**
     * An attribute already recorded is ignored, so its first system value is kept.
     */
    public void addWizardAttributeAndValue(String wizardAttribute, Object value) {
        if (!this.wizardAttributes.contains(wizardAttribute)) {
            this.wizardAttributes.add(wizardAttribute);
            this.wizardSystemValues.add(value);
        }        
    }
    
    public List<String> getWizardAttrNames(){
        
        return new ArrayList<>(this.wizardAttributes);  
    }
    
    public List<Object> getWizardAttrValues() {
        return new ArrayList<>(this.wizardSystemValues);
    } 
    
    /**
     * Both lists are stored by reference and must stay aligned index by index.
     */
    public void setWizardOverrides(List<String> names, List<Object> values) {
        this.wizardAttributes = names;
        this.wizardSystemValues = values;
    }

    @Override
    public int getPeriodCount() {
        return 0;
    }

    /**
     * Built and initialised from preferences on the first call only. Later calls return that same
     * dialog whatever manager they pass, until clearIvInputRechnerDialog resets it.
     */
    private static IvInputRechnerDialog getIvWizard(ObjectSpaceManager manager) {


		if (ivInputRechnerDialog == null) {
			ivInputRechnerDialog = new IvInputRechnerDialog(null, manager, true, null, true);
			ivInputRechnerDialog.updateFromPrefs(true);
			ivInputRechnerDialog.getRentenPeriodsTableModel().updateAhvBetragInMassgebendeEinkommenMode();
		}
		return ivInputRechnerDialog;
	}


    public static void clearIvInputRechnerDialog() {
        ivInputRechnerDialog = null;
    }

    /**
     * Monthly 13th AHV share for the cached year value, non-zero only at month granularity in an
     * AHV altersrente timeline from the fixed minimum year onward. In the billing year it applies
     * only when the billing day is in December after the 1st. A Frauenzuschlag share is subtracted
     * only when "rs_damageincome" is the sole congruence.
     */
    private float get13AhvAddition(int year, float val) {
        float total = 0f;
        if (!Float.isNaN(val)  && this.getValueGranularity() == 2 && getTimeline().isAHVAltersrente() && year >=2026) {
            NamedPerson harmedPerson = (NamedPerson)this.fManager.findObject("harmed");
            boolean isBillingYear = ( year == this.getBillingday().get(Calendar.YEAR) + harmedPerson.getAgeOffsetOn(this.getBillingday()));

            if (!isBillingYear ||  this.getBillingday().get(Calendar.MONTH)==Calendar.DECEMBER && this.getBillingday().get(Calendar.DAY_OF_MONTH) > 1) {
                Float frauenZuschlag = this.getFrauenZuschlag();
                if (this.fCongruenceNames.size() == 1 && this.fCongruenceNames.get( 0 ).equals( "rs_damageincome" )
                        && frauenZuschlag instanceof Float frauenZuschlagVal) {

                    float lFullValue = this.getTimeline().getFullYearValue(year, "rs_damageincome");
                    float perc = val/lFullValue;
                    if (Float.isNaN(perc))
                        perc = 1f;
                    val = val - frauenZuschlagVal * perc;
                }

                total = val / 12.0f;
            }
        }
        return total;
    }

}
