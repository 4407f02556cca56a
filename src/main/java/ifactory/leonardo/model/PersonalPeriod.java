/*
 * Models a timeline period whose values come from a linked source period (fOriginal), optionally
 * scaled by a percentage period (fPercent) and then split among persons by per-person shares. Raw
 * shares sit in fRawPersonalCongruences, matched by index to fCongruencedPersons. They are
 * mirrored into a NamedVector that the manager holds under the period name plus a suffix.
 * updateFormerPersonalCongruences rescales them into fPersonalCongruences. Attribute getters and
 * setters dispatch on string names to year, total, per-person and past-cost calculations, and
 * periodChanged re-fires events from the source and percent periods. Several setup steps are
 * queued on the Swing event thread with invokeLater, so their state exists only after queued
 * events have run.
 */
package ifactory.leonardo.model;

import ag.leonardo.core.api.utils.DateUtils;
import ag.leonardo.core.api.utils.MathUtils;
import ag.leonardo.leonardo.utils.KorrekturAbzugUtils;

import com.calbetra.util.IFAlert;

import ifactory.leonardo.event.PeriodChangeEvent;
import ifactory.leonardo.event.PeriodChangeListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * setOriginal and setPercent register this object as a listener on the source and percent periods,
 * so their change events arrive in periodChanged.
 */
public class PersonalPeriod extends TimelinePeriod implements PeriodChangeListener {

    /**
     * Appended to getName() to form the manager name of the raw-share vector; for a period named X
     * the vector is X-rawPersonalCongruences, and every lookup and creation here uses that same
     * name.
     */
    private static final String RAW_PERSONAL_CONGRUENCES = "-rawPersonalCongruences";
    /**
     * Getters find a person's index in this list and read the share at the same index from
     * fPersonalCongruences or fRawPersonalCongruences, returning null when that list is shorter.
     */
    protected List<String> fCongruencedPersons;
    /**
     * Written by updateFormerPersonalCongruences, setPersonalCongruence and
     * ensureNonNullPersonalCongruences; getPersonalCongruence reads it for every per-person value.
     */
    protected List<Number> fPersonalCongruences; // recalculated from fRawPersonalCongruences to be 100 in sum!
    /**
     * Source period whose year values this period scales; transient, so it is excluded from Java
     * serialization. Week values and concrete costs cast it to HouseholdPeriod, and several paths
     * check that type first.
     */
    protected transient TimelinePeriod fOriginal;
    /**
     * Optional percentage period; when set, raw values are multiplied by its value / 100, e.g. a
     * raw 2000 with 40 gives 800.
     */
    protected transient TimelinePeriod fPercent;
    /**
     * Name of the manager object whose name feeds the symbolic from date in setFromDate; fToPerson
     * serves setToDate and setUserToDate in the same way.
     */
    protected String fFromPerson;
    protected String fToPerson;
    /**
     * Raw shares before normalisation, matched by index to fCongruencedPersons; the input to
     * updateFormerPersonalCongruences and mirrored into rawPersonalCongruencesNamedVector.
     */
    private List<Number> fRawPersonalCongruences;
    /**
     * Null until one of the deferred lookups has found or created it; setRawPersonalCongruence
     * reads it directly, so it must exist before that method runs.
     */
    private NamedVector rawPersonalCongruencesNamedVector;
    /**
     * Set by doPostCreate when the period has a timeline and consumed by the next setManager call,
     * which then rebuilds the raw shares once.
     */
    private boolean doThePersonalPostCreate;
    /**
     * Read by getPersonalAbstractPastValue to skip getCorrectedPastValue; callers set it just
     * around that call and reset it to false afterwards.
     */
    private boolean ignoreReduction;

    /**
     * Creates empty lists, then queues the vector lookup on the event thread so it sees fTimeline
     * and fManager as they are when the task runs rather than at construction.
     */
    public PersonalPeriod() {
        fPersonalCongruences = new ArrayList<>();
        fCongruencedPersons = new ArrayList<>();
        fRawPersonalCongruences = new ArrayList<>();

        SwingUtilities.invokeLater(() -> {
            // A period without a timeline at task time gets no vector.
            if (fTimeline == null) {
                return; // Timeline has been removed!
            }
            String name = getName() + RAW_PERSONAL_CONGRUENCES;
            // findObject throws ObjectNotDeclaredError for an unknown name; it is ignored so the
            // vector is created below.
            try {
                if (fManager != null) {
                    rawPersonalCongruencesNamedVector = (NamedVector) fManager.findObject(name);
                }
            } catch (ObjectNotDeclaredError ignore) {
                // not declared yet, created below if missing
            }
            // Creates and registers an empty vector under the same name so later lookups find it;
            // with a null manager it is created but not registered.
            if (rawPersonalCongruencesNamedVector == null) {
                rawPersonalCongruencesNamedVector = new NamedVector(name, fManager);
                rawPersonalCongruencesNamedVector.setValue(new ArrayList<>());
                if (fManager != null) fManager.addObject(rawPersonalCongruencesNamedVector);
            }
        });
    }

    /**
     * Passes 0 to the superclass, then stores supplyKind on the period and on each of its three
     * date objects.
     */
    public PersonalPeriod(ObjectSpaceManager manager, int supplyKind) {
        super(manager, 0);
        fSupplyKind = supplyKind;
        fFromDate.setSupplyKind(supplyKind);
        fToDate.setSupplyKind(supplyKind);
        fUserToDate.setSupplyKind(supplyKind);
        fPersonalCongruences = new ArrayList<>();
        fCongruencedPersons = new ArrayList<>();
        fRawPersonalCongruences = new ArrayList<>();

        // Same deferred lookup as the no-argument constructor, but fManager is used without a null
        // check here, so a manager must be set when the task runs.
        SwingUtilities.invokeLater(() -> {
            String name = getName() + RAW_PERSONAL_CONGRUENCES;
            if (fTimeline == null) {
                return; // Timeline has been removed!
            }
            try {
                rawPersonalCongruencesNamedVector = (NamedVector) fManager.findObject(name);
            } catch (ObjectNotDeclaredError ignore) {
                // not declared yet, created below if missing
            }
            if (rawPersonalCongruencesNamedVector == null) {
                rawPersonalCongruencesNamedVector = new NamedVector(name, fManager);
                rawPersonalCongruencesNamedVector.setValue(new ArrayList<>());
                fManager.addObject(rawPersonalCongruencesNamedVector);
            }
        });
    }

    /**
     * Only arms the flag; the rebuild itself happens in setManager, so the manager must be set
     * after this call for it to run.
     */
    @Override
    public void doPostCreate() {
        super.doPostCreate();
        if (fTimeline != null) {
            doThePersonalPostCreate = true;
        }
    }

    @Override
    public void setManager(ObjectSpaceManager manager) {
        super.setManager(manager);

        // The flag is cleared before queueing so a repeated setManager call does not queue the
        // rebuild twice.
        if (doThePersonalPostCreate) {
            doThePersonalPostCreate = false;
            SwingUtilities.invokeLater(() -> {
                String name = getName() + RAW_PERSONAL_CONGRUENCES;
                try {
                    if (fManager != null) {
                        rawPersonalCongruencesNamedVector = (NamedVector) fManager.findObject(name);
                    }
                } catch (ObjectNotDeclaredError ignore) {
                    // not declared yet, created below if missing
                }
                if (rawPersonalCongruencesNamedVector == null) {
                    rawPersonalCongruencesNamedVector = new NamedVector(name, fManager);
                    rawPersonalCongruencesNamedVector.setValue(new ArrayList<>());
                    fManager.addObject(rawPersonalCongruencesNamedVector);
                }
                fRawPersonalCongruences = new ArrayList<>();
                // Files saved with major version 7 or later that hold a non-empty vector take the
                // persisted raw shares as they are.
                final LeoVersion leoVersion = fManager.getSavedVersion();
                final int versionNum = leoVersion.major();
                if (versionNum >= 7 && !((List) rawPersonalCongruencesNamedVector.getValue()).isEmpty()) {
                    fRawPersonalCongruences = new ArrayList<>((List<Number>) rawPersonalCongruencesNamedVector.getValue());
                } else {
                    // Older files, or an empty vector, get raw shares derived from the normalised
                    // ones: each share times the percent start value / 100, e.g. 50 with a percent
                    // start of 80 gives 40. A null share, or no usable percent start, gives null.
                    // The result is then written back to the vector.
                    for (Number congruence : fPersonalCongruences) {
                        if (fPercent != null && fPercent.getStartValue() != null && !Float.isNaN(fPercent.getStartValue()) && congruence != null) {
                            congruence = congruence.floatValue() * fPercent.getStartValue() / 100f;
                        } else {
                            congruence = null;
                        }
                        fRawPersonalCongruences.add(congruence);
                    }
                    rawPersonalCongruencesNamedVector.setValue(new ArrayList<>(fRawPersonalCongruences));
                }
            });
        }
    }

    /**
     * Builds the date window for one year of this period and asks the source for the concrete
     * costs in it. A year below 1000 is an offset from the from year, e.g. 2 with from year 2015
     * means 2017. The first year starts at the period's from month and day, other years on 1
     * January. The max year ends at the to date, other years at 1 January of the next year.
     */
    public float addConcreteCosts(int year) {
        if (year < 1000) {
            year += getFromYear();
        }
        Calendar lFrom = DateUtils.createEmptyCalendarInstance();
        Calendar lTo = DateUtils.createEmptyCalendarInstance();
        lFrom.set(Calendar.YEAR, year);
        if (year == getFromYear()) {
            lFrom.set(Calendar.MONTH, getFromMonth());
            lFrom.set(Calendar.DAY_OF_MONTH, fFromDate.get(Calendar.DAY_OF_MONTH));
        } else {
            lFrom.set(Calendar.MONTH, Calendar.JANUARY);
            lFrom.set(Calendar.DAY_OF_MONTH, 1);
        }
        if (year == getMaxYear()) {
            lTo.set(Calendar.YEAR, getToYear());
            lTo.set(Calendar.MONTH, getToMonth());
            lTo.set(Calendar.DAY_OF_MONTH, fToDate.get(Calendar.DAY_OF_MONTH));
        } else {
            lTo.set(Calendar.YEAR, year + 1);
            lTo.set(Calendar.MONTH, Calendar.JANUARY);
            lTo.set(Calendar.DAY_OF_MONTH, 1);
        }
        // The cast requires fOriginal to be a HouseholdPeriod.
        return ((HouseholdPeriod) fOriginal).addConcreteCosts(lFrom, lTo);
    }

    /**
     * Same year window as addConcreteCosts, but sums the cost entries tagged with personID instead
     * of asking the source period.
     */
    public float addPersonalConcreteCosts(String personID, int year) {
        if (year < 1000) {
            year += getFromYear();
        }
        Calendar lFrom = DateUtils.createEmptyCalendarInstance();
        Calendar lTo = DateUtils.createEmptyCalendarInstance();
        lFrom.set(Calendar.YEAR, year);
        if (year == getFromYear()) {
            lFrom.set(Calendar.MONTH, getFromMonth());
            lFrom.set(Calendar.DAY_OF_MONTH, fFromDate.get(Calendar.DAY_OF_MONTH));
        } else {
            lFrom.set(Calendar.MONTH, Calendar.JANUARY);
            lFrom.set(Calendar.DAY_OF_MONTH, 1);
        }
        if (year == getMaxYear()) {
            lTo.set(Calendar.YEAR, getToYear());
            lTo.set(Calendar.MONTH, getToMonth());
            lTo.set(Calendar.DAY_OF_MONTH, fToDate.get(Calendar.DAY_OF_MONTH));
        } else {
            lTo.set(Calendar.YEAR, year + 1);
            lTo.set(Calendar.MONTH, Calendar.JANUARY);
            lTo.set(Calendar.DAY_OF_MONTH, 1);
        }
        return addPersonalConcreteCosts(personID, lFrom, lTo);
    }

    /**
     * Sums the values of the person's entries in the window. The sum starts at NaN, so no entries,
     * or only null values, give NaN rather than 0. The first value replaces NaN and later values
     * add to it, e.g. 10 and 5 give 15.
     */
    public float addPersonalConcreteCosts(String personID, Calendar from, Calendar to) {
        List<DatedFloat> lQuery = queryPersonalConcreteCosts(personID, from, to);

        float lTotal = Float.NaN;
        for (DatedFloat namedObject : lQuery) {
            Number lValue = (Number) namedObject.getValue();
            if (lValue == null) {
                continue;
            }
            if (Float.isNaN(lTotal)) {
                lTotal = lValue.floatValue();
            } else {
                lTotal += lValue.floatValue();
            }
        }
        return lTotal;
    }

    /**
     * Same NaN-seeded sum, over the person's past cost entries from queryPersonalPastCosts; each
     * entry is cast to DatedFloat.
     */
    public float addPersonalPastCosts(String personID) {
        List<NamedObject> lQuery = queryPersonalPastCosts(personID);

        float lTotal = Float.NaN;
        for (NamedObject namedObject : lQuery) {
            Number lValue = (Number) ((DatedFloat) namedObject).getValue();
            if (lValue == null) {
                continue;
            }
            if (Float.isNaN(lTotal)) {
                lTotal = lValue.floatValue();
            } else {
                lTotal += lValue.floatValue();
            }
        }
        return lTotal;
    }

    /**
     * A total override is returned as is. Otherwise sums getAbstractYearValue over the
     * fNumberOfUnits year indexes, skipping null years, and returns null when the dates are
     * invalid or no year has a value.
     */
    @Override
    public Object getAbstractPastValue() {
        if (fTotalOverride != null) {
            return fTotalOverride;
        }
        if (!datesValid()) {
            return null;
        }
        float lTotal = Float.NaN;
        for (int i = 0; i < fNumberOfUnits; i++) {
            final Float lYearValue = getAbstractYearValue(i, false);
            if (lYearValue == null) {
                continue;
            }
            if (Float.isNaN(lTotal)) {
                lTotal = lYearValue;
            } else {
                lTotal += lYearValue;
            }
        }
        if (Float.isNaN(lTotal)) {
            return null;
        }
        return lTotal;
    }

    /**
     * Year value built from the source's weekly value: week value times weeks in the year, times
     * the percent period's full year value / 100 when fPercent is set, then passed to
     * getYearPercentage with the year's date. E.g. 100 per week, 52 weeks and 50 percent give 2600
     * before getYearPercentage. Returns null without a source, for years that do not count, or
     * when dates are unset.
     */
    public Float getAbstractYearValue(int year, boolean pIgnoreOverride) {
        try {
            HouseholdPeriod lOriginal = (HouseholdPeriod) fOriginal;
            if (lOriginal == null) {
                return null;
            }
            // Throws DateNotSetError when dates are missing; the catch below turns that into null.
            throwIfDatesNotSet();
            if (year < 1000) {
                year += getFromYear();
            }
            if (yearDoesntCount(year)) {
                return null;
            }
            Calendar lYearDate = DateUtils.createEmptyCalendarInstance();
            lYearDate.set(Calendar.YEAR, year);
            // With a total override, the year's value comes from the source's
            // getYearValueWhenTotalOverridden, unless the caller asks to ignore overrides.
            if (fTotalOverride != null && !pIgnoreOverride) {
                return MathUtils.newFloat(lOriginal.getYearValueWhenTotalOverridden(lYearDate, true));
            }
            final int lWeeks = ((HouseholdTimeline) lOriginal.getTimeline()).getWeeksInYear();
            // A per-year override on the source is returned without percent or week scaling.
            Float lOverride = lOriginal.getYearOverride(year);
            if (pIgnoreOverride == false && lOverride != null) {
                return lOverride;
            }
            Float lValue = lOriginal.getAbstractWeekValue(year, pIgnoreOverride);
            if (lValue == null) {
                return null;
            }
            if (fPercent != null) {
                Number lProz = fPercent.getFullYearValue(year, pIgnoreOverride);
                // A missing percent value for the year makes the whole year null rather than
                // unscaled.
                if (lProz == null) {
                    return null;
                }
                return getYearPercentage(lYearDate, lValue * (lProz.floatValue() / 100f) * lWeeks);
            }
            return getYearPercentage(lYearDate, lValue * lWeeks);
        } catch (DateNotSetError e) {
            return null;
        }
    }

    /**
     * Names with a person suffix (rawpersanrech, persanrech, versorgungabsolut) take the rest of
     * the name as the person, and an empty suffix gives null. rawpersanrech does not start with
     * persanrech, so the two tests do not overlap. All other names, including the subrawpersanrech
     * and subtotalcongruence names used for sub-periods, go to the superclass.
     */
    @Override
    public Object getAttribute(String pName) {
        if (pName.startsWith("rawpersanrech")) {
            return getAttributeWhenNameStartsWithRawPersonalCongruence(pName);
        }
        if (pName.startsWith("persanrech")) {
            return getAttributeWhenNameStartsWithPersonalCongruence(pName);
        }
        // Raw start value times the person's raw share / 100, e.g. 1200 and 25 give 300. The
        // result is null when the person has no raw share or isPersonVersorgt fails, and the
        // unscaled start value is used, not the percent-scaled one.
        if (pName.startsWith("versorgungabsolut")) {
            final int lRootLength = "versorgungabsolut".length();
            String lPersonName = pName.substring(lRootLength, pName.length());
            if (!lPersonName.isEmpty()) {
                float lStartValue = getRawStartValue();
                Number lCongruence = getRawPersonalCongruence(lPersonName);
                if (lCongruence == null) return null;
                return lStartValue * (lCongruence.floatValue() / 100f);
            }
            return null;
        }
        if (pName.equals("rawstartvalue")) {
            return MathUtils.newFloat(getRawStartValue());
        }
        if (pName.equals("percentstartvalue")) {
            return MathUtils.newFloat(getPercentStartValue());
        }
        if (pName.equals("abstracttotal")) {
            return getAbstractPastValue();
        }
        if (pName.equals("concretetotal")) {
            return getConcretePastValue();
        }
        return super.getAttribute(pName);
    }

    /**
     * Strips the persanrech prefix, e.g. persanrechP1 returns the normalised share of person P1.
     */
    private Object getAttributeWhenNameStartsWithPersonalCongruence(String pName) {
        final int lRootLength = "persanrech".length();
        String lPersonName = pName.substring(lRootLength, pName.length());
        return !lPersonName.isEmpty() ? getPersonalCongruence(lPersonName) : null;
    }

    /**
     * Strips the rawpersanrech prefix and returns the period-wide raw share, or null for an empty
     * suffix.
     */
    private Object getAttributeWhenNameStartsWithRawPersonalCongruence(String pName) {
        final int lRootLength = "rawpersanrech".length();
        String lPersonName = pName.substring(lRootLength, pName.length());
        return !lPersonName.isEmpty() ? getRawPersonalCongruence(lPersonName) : null;
    }

    /**
     * Index form: unit values for one year index, and per-person raw shares that first look for a
     * sub-period override at that index. persanrech ignores the index and returns the period-wide
     * normalised share.
     */
    @Override
    public Object getAttribute(String pName, int index) {
        if (pName.startsWith("rawpersanrech")) {
            return getAttributeRawPersonalCongruence(pName, index);
        }
        if (pName.startsWith("persanrech")) {
            return getAttributePersonalCongruence(pName);
        }
        if (pName.equals("rawunitvalue")) {
            return MathUtils.newFloat(getRawYearValue(index));
        }
        if (pName.equals("percentunitvalue")) {
            return MathUtils.newFloat(getPercentYearValue(index));
        }
        if (pName.equals("abstractunitvalue")) {
            return getAbstractYearValue(index, false);
        }
        if (pName.equals("concreteunitvalue")) {
            return MathUtils.newFloat(getConcreteYearValue(index, false));
        }
        if (pName.equals("abstractweekvalue")) {
            return getAttributeAbstractWeekValue(index);
        }
        if (pName.startsWith("versorgungabsolut")) {
            return getAttributeVersorgungabsolut(pName, index);
        }
        return super.getAttribute(pName, index);
    }

    /**
     * Like the period-wide versorgungabsolut, but uses the raw value of the given year index and a
     * raw share that a sub-period override may replace.
     */
    private Object getAttributeVersorgungabsolut(String pName, int index) {
        final int lRootLength = "versorgungabsolut".length();
        String lPersonName = pName.substring(lRootLength, pName.length());
        if (!lPersonName.isEmpty()) {
            float lStartValue = getRawStartValue(index);
            Number lCongruence = getRawPersonalCongruence(lPersonName, index);
            if (lCongruence == null) return null;
            return lStartValue * (lCongruence.floatValue() / 100f);
        }
        return null;
    }

    /**
     * Null when the source is not a HouseholdPeriod.
     */
    private Object getAttributeAbstractWeekValue(int index) {
        return fOriginal instanceof HouseholdPeriod householdPeriod ? householdPeriod.getAbstractWeekValue(index, false) : null;
    }

    private Object getAttributePersonalCongruence(String pName) {
        final int lRootLength = "persanrech".length();
        String lPersonName = pName.substring(lRootLength, pName.length());
        return !lPersonName.isEmpty() ? getPersonalCongruence(lPersonName) : null;
    }

    private Object getAttributeRawPersonalCongruence(String pName, int index) {
        final int lRootLength = "rawpersanrech".length();
        String lPersonName = pName.substring(lRootLength, pName.length());
        return !lPersonName.isEmpty() ? getRawPersonalCongruence(lPersonName, index) : null;
    }

    @Override
    public boolean getAttributeOverride(String pName) {
        return switch (pName) {
            // startvalue and yearstartvalue count as overridden when this period holds its own
            // start value.
            case "startvalue", "yearstartvalue" -> getOwnStartValue() != null;
            default -> super.getAttributeOverride(pName);
        };
    }

    @Override
    public boolean getAttributeOverride(String pName, int index) {
        // A percent unit value counts as overridden exactly when the percent period overrides
        // fullunitvalue at that index; without a percent period it is not overridden.
        return pName.equals("percentunitvalue")
                ? fPercent != null && fPercent.getAttributeOverride("fullunitvalue", index)
                : super.getAttributeOverride(pName, index);
    }

    @Override
    public Object getConcretePastValue() {
        // Concrete costs need a HouseholdPeriod source; any other source gives null.
        if (!(fOriginal instanceof HouseholdPeriod)) {
            return null;
        }
        return queryPastCosts();
    }

    /**
     * Delegates to addConcreteCosts for the year.
     */
    public float getConcreteYearValue(int year, boolean pIgnoreOverride) {
        return addConcreteCosts(year);
    }

    public List<String> getCongruencedPersons() {
        return fCongruencedPersons;
    }

    public void setCongruencedPersons(List<String> persons) {
        // The assignment is queued on the event thread, so getCongruencedPersons returns the old
        // list until queued events have run; the given list is stored, not copied.
        SwingUtilities.invokeLater(() -> fCongruencedPersons = persons);
    }

    @Override
    public Float getEndValue() {
        // The end value is the full value of the last year.
        return getFullYearValue(getMaxYear(), false);
    }

    @Override
    public float getFullCapYearValue(int year) {
        // Delegates to the one-argument getFullYearValue.
        return getFullYearValue(year);
    }

    /**
     * Precedence: the year's override, then this period's own start value, then the raw source
     * value scaled by the percent. E.g. raw 3000 with percent 30 gives 900. Without a percent
     * period the raw value is passed to newFloat even when it is NaN; with one, a NaN raw value or
     * a missing percent value gives null.
     */
    @Override
    public Float getFullYearValue(int year, boolean pIgnoreOverride) {
        Float lOverride = getFullYearOverride(year);
        if (lOverride != null && !pIgnoreOverride) {
            return lOverride;
        }
        lOverride = getOwnStartValue();
        if (lOverride != null && !pIgnoreOverride) {
            return lOverride;
        }
        if (fOriginal == null) {
            return null;
        }
        if (fPercent == null) {
            return MathUtils.newFloat(getRawYearValue(year));
        }
        if (Float.isNaN(getRawYearValue(year)) || fPercent.getFullYearValue(year, pIgnoreOverride) == null) {
            return null;
        }
        return MathUtils.newFloat(getRawYearValue(year) * (fPercent.getFullYearValue(year, pIgnoreOverride) / 100f));
    }

    public TimelinePeriod getOriginal() {
        return fOriginal;
    }

    public void setOriginal(TimelinePeriod original) {
        // The early return avoids registering twice and firing a needless event; otherwise the
        // listener moves from the old source to the new one.
        if (fOriginal == original) {
            return;
        }
        if (fOriginal != null) {
            fOriginal.removePeriodChangeListener(this);
        }
        fOriginal = original;
        if (fOriginal != null) {
            fOriginal.addPeriodChangeListener(this);
        }
        // startvalue depends on the source, so listeners are told to recompute it.
        firePeriodChanged("startvalue");
    }

    public float getPercentStartValue() {
        if (fPercent == null) {
            return Float.NaN;
        }
        // Without a percent period this returns NaN; otherwise it returns the percent start value
        // converted by toFloat.
        return MathUtils.toFloat(fPercent.getStartValue());
    }

    public float getPercentYearValue(int index) {
        if (fPercent == null) {
            return Float.NaN;
        }
        // a subperiod total congruence takes precedence over the percent period
        Object lValue = getAttribute("subtotalcongruence-" + index);
        // A stored subtotalcongruence for this index takes precedence over the percent period's
        // value.
        if (lValue != null) {
            return ((Number) lValue).floatValue();
        }
        return fPercent.getFullYearValue(index);
    }

    /**
     * Person's share of the abstract past total. The total is corrected by getCorrectedPastValue
     * unless ignoreReduction is set, then multiplied by the normalised share / 100. E.g. total
     * 10000 and share 25 with no correction give 2500. Returns NaN when the source is not a
     * HouseholdPeriod, the person has no share, or there is no total.
     */
    @Override
    public float getPersonalAbstractPastValue(String person) {
        if (!(fOriginal instanceof HouseholdPeriod)) {
            return Float.NaN;
        }
        Number lPCongruence = getPersonalCongruence(person);
        if (lPCongruence == null) {
            return Float.NaN;
        }
        Float lValue = (Float) getAbstractPastValue();
        if (lValue == null) {
            return Float.NaN;
        }
        if (!ignoreReduction) {
            lValue = getCorrectedPastValue(lValue);
        }
        return lValue * (lPCongruence.floatValue() / 100f);
    }

    /**
     * Person's share of the source's weekly value for the year; no percent scaling is applied
     * here.
     */
    public Object getPersonalAbstractWeekValue(String person, int year) {
        if (!(fOriginal instanceof HouseholdPeriod)) {
            return null;
        }
        Number lPCongruence = getPersonalCongruence(person);
        if (lPCongruence == null) {
            return null;
        }
        Float lValue = ((HouseholdPeriod) fOriginal).getAbstractWeekValue(year, false);
        if (lValue == null) {
            return null;
        }
        return lValue * (lPCongruence.floatValue() / 100f);
    }

    /**
     * Person's share of getAbstractYearValue, which already includes weeks and percent.
     */
    public Float getPersonalAbstractYearValue(int year, String person) {
        if (!(fOriginal instanceof HouseholdPeriod)) {
            return null;
        }
        Number lPCongruence = getPersonalCongruence(person);
        if (lPCongruence == null) {
            return null;
        }
        Float lValue = getAbstractYearValue(year, false);
        if (lValue == null) {
            return null;
        }
        return lValue * (lPCongruence.floatValue() / 100f);
    }

    @Override
    public Object getPersonalAttribute(String personID, String pName) {
        // For abstracttotal, periods whose name contains damagehouse set ignoreReduction so the
        // correction is skipped. The flag is reset afterwards so other calls see false.
        if (pName.equals("abstracttotal")) {
            ignoreReduction = false;
            if (getName().indexOf("damagehouse") != -1) {
                ignoreReduction = true;
            }
            final Float retVal = MathUtils.newFloat(getPersonalAbstractPastValue(personID));
            ignoreReduction = false;
            return retVal;
        }
        if (pName.equals("concretetotal")) {
            return getPersonalConcretePastValue(personID);
        }
        if (pName.equals("totalvalue")) {
            return MathUtils.newFloat(getPersonalPastValue(personID));
        }
        // unreducedTotalvalue is the person's past value before the correction.
        if (pName.equals("unreducedTotalvalue")) {
            return MathUtils.newFloat(getUnreducedPersonalPastValue(personID));
        }
        // korrekturabzugInPercent expresses the correction for that unreduced value as a
        // percentage, or 0 when no correction applies.
        if (pName.equals("korrekturabzugInPercent")) {
            final Float pastValue = MathUtils.newFloat(getUnreducedPersonalPastValue(personID));
            return getPastCorrectionFactorInPercent(pastValue);
        }
        return super.getPersonalAttribute(personID, pName);
    }

    @Override
    public Object getPersonalAttribute(String personID, String pName, int index) {
        if (pName.equals("concreteunitvalue")) {
            return getPersonalConcreteYearValue(personID, index);
        }
        if (pName.equals("abstractweekvalue")) {
            return getPersonalAbstractWeekValue(personID, index);
        }
        return super.getPersonalAttribute(personID, pName, index);
    }

    /**
     * With a congruence key, totalvalue and unreducedTotalvalue are NaN unless the key matches
     * getFirstCongruence. abstracttotal and concretetotal answer only for the damagehouse key and
     * give null otherwise. korrekturabzugInPercent ignores the key.
     */
    @Override
    public Object getPersonalAttribute(String personID, String pName, String congruence) {
        if (pName.equals("totalvalue")) {
            return MathUtils.newFloat(getPersonalPastValue(personID, congruence));
        }
        if (pName.equals("unreducedTotalvalue")) {
            return MathUtils.newFloat(getUnreducedPersonalPastValue(personID, congruence));
        }
        if (pName.equals("korrekturabzugInPercent")) {
            final Float pastValue = MathUtils.newFloat(getUnreducedPersonalPastValue(personID));
            return getPastCorrectionFactorInPercent(pastValue);
        }
        if (pName.equals("abstracttotal")) {
            if ("damagehouse".equals(congruence)) {
                return MathUtils.newFloat(getPersonalAbstractPastValue(personID));
            } else {
                return null;
            }
        }
        if (pName.equals("concretetotal")) {
            if ("damagehouse".equals(congruence)) {
                return getPersonalConcretePastValue(personID);
            } else {
                return null;
            }
        }
        return super.getPersonalAttribute(personID, pName, congruence);
    }

    /**
     * Person's share of the capped year value, with the year shifted back by the person's age
     * offset on the billing day. A year below 1000 is an offset from the person's from year. Years
     * at or past the person's max year give null, as does a NaN value.
     */
    @Override
    public Float getPersonalCapYearValue(int year, String person) {
        Number lPCongruence = getPersonalCongruence(person);
        if (lPCongruence == null) {
            return null;
        }
        if (year < 1000) {
            year += getPersonalFromYear(person);
        }
        if (year >= getPersonalMaxYear(this, person)) {
            return null;
        }
        // The findObject result is cast to NamedPerson, so person must name a declared person
        // object.
        NamedPerson lPerson = (NamedPerson) fManager.findObject(person);
        float lValue = getFullCapYearValue(year - lPerson.getAgeOffsetOn(getBillingday()));
        if (Float.isNaN(lValue)) {
            return null;
        }
        return lValue * (lPCongruence.floatValue() / 100f);
    }

    /**
     * Same as the overload without a key, but reads the congruence-specific capped value; the null
     * check applies to the newFloat result.
     */
    @Override
    public Float getPersonalCapYearValue(int year, String person, String congruence) {
        Number lPCongruence = getPersonalCongruence(person);
        if (lPCongruence == null) {
            return null;
        }
        if (year < 1000) {
            year += getPersonalFromYear(person);
        }
        if (year >= getPersonalMaxYear(this, person)) {
            return null;
        }
        NamedPerson lPerson = (NamedPerson) fManager.findObject(person);
        Float lValue = MathUtils.newFloat(getFullCapYearValue(year - lPerson.getAgeOffsetOn(getBillingday()), congruence));
        if (lValue == null) {
            return null;
        }
        return lValue * (lPCongruence.floatValue() / 100f);
    }

    /**
     * Sum of the person's past cost entries, or null when the source is not a HouseholdPeriod.
     */
    public Object getPersonalConcretePastValue(String personID) {
        if (!(fOriginal instanceof HouseholdPeriod)) {
            return null;
        }
        return MathUtils.newFloat(addPersonalPastCosts(personID));
    }

    /**
     * Person's concrete costs in the year window for index, or null when the source is not a
     * HouseholdPeriod.
     */
    public Object getPersonalConcreteYearValue(String personID, int index) {
        if (!(fOriginal instanceof HouseholdPeriod)) {
            return null;
        }
        return MathUtils.newFloat(addPersonalConcreteCosts(personID, index));
    }

    /**
     * Normalised share found by the person's index. Null when the person is unknown, or when
     * fPersonalCongruences is shorter than the name list, e.g. after setCongruencedPersons
     * supplied more names than there are shares.
     */
    public Number getPersonalCongruence(String person) {
        if (!fCongruencedPersons.contains(person)) {
            return null;
        }
        int lIndex = fCongruencedPersons.indexOf(person);
        return lIndex < fPersonalCongruences.size() ? fPersonalCongruences.get(lIndex) : null;
    }

    /**
     * Raw share; additionally null when isPersonVersorgt reports the person is not versorgt for
     * this period's supply kind.
     */
    public Number getRawPersonalCongruence(String person) {
        if (!fCongruencedPersons.contains(person)) {
            return null;
        }
        if (!isPersonVersorgt(person)) {
            return null;
        }
        int lIndex = fCongruencedPersons.indexOf(person);
        return lIndex < fRawPersonalCongruences.size() ? fRawPersonalCongruences.get(lIndex) : null;
    }

    /**
     * Sub-period form: a subrawpersanrech attribute for this index replaces the period-wide raw
     * share.
     */
    private Number getRawPersonalCongruence(String person, int subPeriodIndex) {
        if (!fCongruencedPersons.contains(person)) {
            return null;
        }
        if (!isPersonVersorgt(person)) {
            return null;
        }
        Object attr = getAttribute("subrawpersanrech" + person + "-" + subPeriodIndex); // subperiod override
        if (attr != null) {
            return (Number) attr;
        }

        int lIndex = fCongruencedPersons.indexOf(person);
        return lIndex < fRawPersonalCongruences.size() ? fRawPersonalCongruences.get(lIndex) : null;
    }

    /**
     * Reads the person's flag for this period's supply kind; the name must resolve to a
     * NamedPerson.
     */
    private boolean isPersonVersorgt(String person) {
        NamedPerson namedPerson = (NamedPerson) fManager.findObject(person);
        return namedPerson.isPersonVersorgt(getSupplyKind());
    }

    /**
     * Returns the live raw list, not the normalised list and not a copy; changes made through it
     * do not reach the persisted vector.
     */
    public List<Number> getPersonalCongruences() {
        return fRawPersonalCongruences;
    }

    /**
     * Takes one value per person position. On the event thread each value is turned into a raw
     * share via getCongruence, stored in the raw list and the vector, and renormalised, then
     * percentstartvalue is fired. A non-null value at position i is paired with
     * fCongruencedPersons.get(i), so that name must exist.
     */
    public void setPersonalCongruences(List<Number> congruences) {
        SwingUtilities.invokeLater(() -> {
            if (fTimeline == null) {
                return; // Timeline has been removed!
            }
            String name = getName() + RAW_PERSONAL_CONGRUENCES;
            try {
                rawPersonalCongruencesNamedVector = (NamedVector) fManager.findObject(name);
            } catch (ObjectNotDeclaredError ignore) {
                // not declared yet, created below if missing
            }
            if (rawPersonalCongruencesNamedVector == null) {
                rawPersonalCongruencesNamedVector = new NamedVector(name, fManager);
                rawPersonalCongruencesNamedVector.setValue(new ArrayList<>());
                fManager.addObject(rawPersonalCongruencesNamedVector);
            }
            // Cleared in place, so references obtained from getPersonalCongruences see the new
            // entries.
            fRawPersonalCongruences.clear();
            for (int i = 0; i < congruences.size(); i++) {
                Number congruence = getCongruence(congruences, i);
                fRawPersonalCongruences.add(congruence);
            }
            // The vector gets its own copy, so later edits to the raw list do not reach it without
            // another setValue.
            rawPersonalCongruencesNamedVector.setValue(new ArrayList<>(fRawPersonalCongruences));
            updateFormerPersonalCongruences();

            firePeriodChanged("percentstartvalue");
        });
    }

    /**
     * Person's share of the full year value, e.g. 900 with share 50 gives 450; null without a
     * share or a value.
     */
    @Override
    public Float getPersonalFullYearValue(int year, String person) {
        Number lPCongruence = getPersonalCongruence(person);
        if (lPCongruence == null) {
            return null;
        }
        Float lValue = getFullYearValue(year, false);
        if (lValue == null) {
            return null;
        }
        return MathUtils.newFloat(lValue * (lPCongruence.floatValue() / 100f));
    }

    /**
     * Same as the overload without a key, but reads the congruence-specific full year value.
     */
    @Override
    public Float getPersonalFullYearValue(int year, String person, String congruence) {
        Number lPCongruence = getPersonalCongruence(person);
        if (lPCongruence == null) {
            return null;
        }
        Float lValue = getFullYearValue(year, congruence);
        if (lValue == null) {
            return null;
        }
        return MathUtils.newFloat(lValue * (lPCongruence.floatValue() / 100f));
    }

    /**
     * Sums getPersonalFutureValue over the persons returned by queryVersorgtePersonen, combining
     * them with MathUtils.addFloat from a NaN start.
     */
    @Override
    public float getPersonalFutureTotalValue() {
        List<NamedPerson> lPersons = fManager.queryVersorgtePersonen();
        float lTotal = Float.NaN;
        for (NamedPerson namedPerson : lPersons) {
            NamedPerson lPerson = namedPerson;
            float lCurrent = getPersonalFutureValue(lPerson.getName());
            lTotal = MathUtils.addFloat(lTotal, lCurrent);
        }
        return lTotal;
    }

    /**
     * Same per-person sum, using the congruence-specific future value.
     */
    @Override
    public float getPersonalFutureTotalValue(String congruence) {
        List<NamedPerson> lPersons = fManager.queryVersorgtePersonen();
        float lTotal = Float.NaN;
        for (NamedPerson namedPerson : lPersons) {
            NamedPerson lPerson = namedPerson;
            float lCurrent = getPersonalFutureValue(lPerson.getName(), congruence);
            lTotal = MathUtils.addFloat(lTotal, lCurrent);
        }
        return lTotal;
    }

    /**
     * Sums getPersonalPastValue over the persons from queryVersorgtePersonen, combined with
     * addFloat from a NaN start.
     */
    @Override
    public float getPersonalPastTotalValue() {
        List<NamedPerson> lPersons = fManager.queryVersorgtePersonen();
        float lTotal = Float.NaN;
        for (NamedPerson namedPerson : lPersons) {
            NamedPerson lPerson = namedPerson;
            float lCurrent = getPersonalPastValue(lPerson.getName());
            lTotal = MathUtils.addFloat(lTotal, lCurrent);
        }
        return lTotal;
    }

    /**
     * Same per-person past sum for the given congruence, so each person is NaN unless the key
     * matches getFirstCongruence.
     */
    @Override
    public float getPersonalPastTotalValue(String congruence) {
        List<NamedPerson> lPersons = fManager.queryVersorgtePersonen();
        float lTotal = Float.NaN;
        for (NamedPerson namedPerson : lPersons) {
            NamedPerson lPerson = namedPerson;
            float lCurrent = getPersonalPastValue(lPerson.getName(), congruence);
            lTotal = MathUtils.addFloat(lTotal, lCurrent);
        }
        return lTotal;
    }

    /**
     * For a HouseholdPeriod source, the person's concrete past costs are added to their abstract
     * past share, with the correction suppressed there, and the correction is applied once to the
     * sum, so the abstract part is not reduced twice. For other sources, the superclass past value
     * is corrected and then multiplied by the person's share / 100.
     */
    @Override
    public float getPersonalPastValue(String personID) {
        final Number lPCongruence = getPersonalCongruence(personID);
        if (lPCongruence == null) {
            return Float.NaN;
        }
        if (fOriginal instanceof HouseholdPeriod) {
            final float lValue = addPersonalPastCosts(personID);
            // The flag is reset right after the call so later getPersonalAbstractPastValue calls
            // apply the correction again.
            ignoreReduction = true;
            final float lAbstractValue = getPersonalAbstractPastValue(personID);
            ignoreReduction = false;
            float lTotal = MathUtils.addFloat(lValue, lAbstractValue);
            lTotal = getCorrectedPastValue(lTotal);
            return lTotal;
        }
        Float lValue = (Float) super.getPastValue();
        if (lValue == null) {
            return Float.NaN;
        }
        lValue = getCorrectedPastValue(lValue);
        return lValue * (lPCongruence.floatValue() / 100f);
    }

    /**
     * Same as getPersonalPastValue, but without the final correction.
     */
    private float getUnreducedPersonalPastValue(String personID) {
        final Number lPCongruence = getPersonalCongruence(personID);
        if (lPCongruence == null) {
            return Float.NaN;
        }
        if (fOriginal instanceof HouseholdPeriod) {
            final float lValue = addPersonalPastCosts(personID);
            ignoreReduction = true;
            final float lAbstractValue = getPersonalAbstractPastValue(personID);
            ignoreReduction = false;
            return MathUtils.addFloat(lValue, lAbstractValue);
        }
        final Float lValue = (Float) super.getPastValue();
        if (lValue == null) {
            return Float.NaN;
        }
        return lValue * (lPCongruence.floatValue() / 100f);
    }

    @Override
    public float getPersonalPastValue(String personID, String congruence) {
        // Only the first congruence carries this period's past value; other keys give NaN.
        if (!congruence.equals(getFirstCongruence())) {
            return Float.NaN;
        }
        return getPersonalPastValue(personID);
    }

    private float getUnreducedPersonalPastValue(String personID, String congruence) {
        if (!congruence.equals(getFirstCongruence())) {
            return Float.NaN;
        }
        return getUnreducedPersonalPastValue(personID);
    }

    /**
     * Sums getPersonalValue over the persons from queryVersorgtePersonen, combined with addFloat
     * from a NaN start.
     */
    @Override
    public float getPersonalTotalValue() {
        List<NamedPerson> lPersons = fManager.queryVersorgtePersonen();
        float lTotal = Float.NaN;
        for (NamedPerson namedPerson : lPersons) {
            NamedPerson lPerson = namedPerson;
            float lCurrent = getPersonalValue(lPerson.getName());
            lTotal = MathUtils.addFloat(lTotal, lCurrent);
        }
        return lTotal;
    }

    /**
     * Same per-person sum for the given congruence key.
     */
    @Override
    public float getPersonalTotalValue(String congruence) {
        List<NamedPerson> lPersons = fManager.queryVersorgtePersonen();
        float lTotal = Float.NaN;
        for (NamedPerson namedPerson : lPersons) {
            NamedPerson lPerson = namedPerson;
            float lCurrent = getPersonalValue(lPerson.getName(), congruence);
            lTotal = MathUtils.addFloat(lTotal, lCurrent);
        }
        return lTotal;
    }

    /**
     * For a HouseholdPeriod source, the year value times the share is added to the person's
     * concrete costs for the year with addFloat; without a share the abstract part stays NaN. For
     * other sources, the year value times the share is returned, or NaN without a share.
     */
    @Override
    public float getPersonalYearValue(int year, String personID) {
        if (fOriginal instanceof HouseholdPeriod) {
            float lAbstractValue = Float.NaN;
            Number lPCongruence = getPersonalCongruence(personID);
            if (lPCongruence != null) {
                lAbstractValue = getYearValue(year, false) * (lPCongruence.floatValue() / 100f);
            }
            Float lConcreteValue = (Float) getPersonalConcreteYearValue(personID, year);
            return MathUtils.addFloat(lAbstractValue, lConcreteValue);
        }
        Number lPCongruence = getPersonalCongruence(personID);
        if (lPCongruence == null) {
            return Float.NaN;
        }
        float lValue = getYearValue(year, false);
        return lValue * (lPCongruence.floatValue() / 100f);
    }

    @Override
    public float getPersonalYearValue(int year, String personID, String congruence) {
        // Only the first congruence key yields a value; others give NaN.
        if (!congruence.equals(getFirstCongruence())) {
            return Float.NaN;
        }
        return getPersonalYearValue(year, personID);
    }

    /**
     * Source's capped value for the year, or NaN without a source or with invalid dates on either
     * period; an index below 1000 is offset from the from year.
     */
    public float getRawCapYearValue(int year) {
        if (fOriginal == null) {
            return Float.NaN;
        }
        if (!datesValid() || !fOriginal.datesValid()) {
            return Float.NaN;
        }
        if (year < 1000) {
            year += getFromYear();
        }
        return MathUtils.toFloat(fOriginal.getCapYearValue(year));
    }

    /**
     * Raw value of the last year, or NaN without a source.
     */
    public float getRawEndValue() {
        if (fOriginal == null) {
            return Float.NaN;
        }
        return getRawYearValue(getMaxYear());
    }

    /**
     * Raw value at index 0, which getRawYearValue maps to the from year.
     */
    public float getRawStartValue() {
        if (fOriginal == null) {
            return Float.NaN;
        }
        return getRawYearValue(0);
    }

    /**
     * Raw value at the given year index, used by the sub-period versorgungabsolut attribute.
     */
    public float getRawStartValue(int index) {
        if (fOriginal == null) {
            return Float.NaN;
        }
        return getRawYearValue(index);
    }

    /**
     * An index below 1000 is offset from this period's from year, and the source's full year value
     * for that calendar year is read. E.g. index 1 with from year 2020 reads 2021 from the source.
     * The result is NaN when either period's dates are invalid.
     */
    public float getRawYearValue(int year) {
        if (fOriginal == null) {
            return Float.NaN;
        }
        if (datesValid() && fOriginal.datesValid()) {
            if (year < 1000) {
                year += fFromDate.get(Calendar.YEAR);
            }
            return MathUtils.toFloat(fOriginal.getFullYearValue(year, false));
        }
        return Float.NaN;
    }

    /**
     * Own start value first; otherwise the raw start value, scaled by the percent start value when
     * there is a percent period, e.g. 2000 and 75 give 1500. A NaN raw value or a missing percent
     * start gives null.
     */
    @Override
    public Float getStartValue() {
        Float lOverride = getOwnStartValue();
        if (lOverride != null) {
            return lOverride;
        }
        if (fOriginal == null) {
            return null;
        }
        final float lRawValue = getRawStartValue();
        if (fPercent == null) {
            return MathUtils.newFloat(lRawValue);
        }
        if (Float.isNaN(lRawValue) || fPercent.getStartValue() == null) {
            return null;
        }
        return lRawValue * (fPercent.getStartValue() / 100f);
    }

    @Override
    public Calendar getToDate() {
        // Returns null when there is no date object, otherwise its resolved calendar.
        if (fToDate == null) {
            return null;
        }
        return fToDate.getValue();
    }

    @Override
    public void setToDate(Object pDate) {
        // The string EAS is resolved symbolically: an object name is built from the cap root name,
        // the name of the fToPerson object and the string, and the to date is bound to that
        // object. Other strings and non-strings go to the superclass.
        if (pDate instanceof String string) {
            if (pDate.equals("EAS")) {
                String lSourceName = fToDate.objectNameFromShortName(getCapRootName(), fManager.findObject(fToPerson).getName(), string);
                NamedObject lSource = fManager.findObject(lSourceName);
                fToDate.setSymbolicValue(lSource, pDate);
            } else {
                super.setToDate(pDate);
            }
        } else {
            super.setToDate(pDate);
        }
    }

    /**
     * Turns events from the source and percent periods into this period's own events.
     * yearstartvalue re-fires percentstartvalue or rawstartvalue depending on which period sent
     * it, then startvalue and yearstartvalue for any sender.
     */
    @Override
    public void periodChanged(PeriodChangeEvent ev) {
        if (ev.getWhat().equals("fullunitvalue")) {
            handleFullUnitValuePeriodChanged(ev);
        } else if (ev.getWhat().equals("startvalue") || ev.getWhat().equals("endvalue")) {
            handleStartValueOrEndValuePeriodChanged(ev);
        } else if (ev.getWhat().equals("yearstartvalue")) {
            if (ev.getSource() == fPercent) {
                firePeriodChanged("percentstartvalue");
            } else if (ev.getSource() == fOriginal) {
                firePeriodChanged("rawstartvalue");
            }
            firePeriodChanged("startvalue");
            firePeriodChanged("yearstartvalue");
        }
    }

    /**
     * A percent change fires percentstartvalue. A source change fires rawstartvalue and copies the
     * new raw start value into an attribute chosen by supply kind. startvalue is fired in every
     * case.
     */
    private void handleStartValueOrEndValuePeriodChanged(PeriodChangeEvent ev) {
        if (ev.getSource() == fPercent) {
            firePeriodChanged("percentstartvalue");
        } else if (ev.getSource() == fOriginal) {
            firePeriodChanged("rawstartvalue");
            // Read through the attribute path, so this is newFloat of getRawStartValue.
            final Object val = getAttribute("rawstartvalue");
            int supplyKind = getSupplyKind();
            // Kind 0 uses hhva_wert, 1 uses hva-renten-erwversorger and 2 uses hva-erwversorger,
            // and each is written only when it already has a value; other kinds copy nothing.
            switch (supplyKind) {
                case 0 -> {
                    Object versorgerHhVal = getAttribute("hhva_wert");
                    if (versorgerHhVal != null) {
                        setAttribute("hhva_wert", val);
                    }
                }
                case 1 -> {
                    Object versorgerRsVal = getAttribute("hva-renten-erwversorger"); //NON-NLS
                    if (versorgerRsVal != null) {
                        setAttribute("hva-renten-erwversorger", val);
                    }
                }
                case 2 -> {
                    Object versorgerEaVal = getAttribute("hva-erwversorger"); //NON-NLS
                    if (versorgerEaVal != null) {
                        setAttribute("hva-erwversorger", val);
                    }
                }
                default -> {
                }
            }
        }
        firePeriodChanged("startvalue");
    }

    /**
     * Percent events are forwarded with their indexes as they are. Source events carry the
     * source's year indexes and are mapped onto this period's years first. Events from any other
     * sender are forwarded unchanged as fullunitvalue.
     */
    private void handleFullUnitValuePeriodChanged(PeriodChangeEvent ev) {
        boolean lFire = true;
        int lFromIndex = ev.getFromIndex();
        int lToIndex = ev.getToIndex();
        if (ev.getSource() == fPercent) {
            firePeriodChanged("percentunitvalue", lFromIndex, lToIndex);
        } else if (ev.getSource() == fOriginal) {
            // Shifts by the source index of this period's from year and clips to this period's
            // years. E.g. offset 3, source range 2..10 and 5 years here give from max(0,-1)=0 and
            // to min(4,7)=4. A source range 0..2 gives to = -1 and from = 0, so nothing is fired.
            final int lOffset = fOriginal.getYearIndex(fFromDate.get(Calendar.YEAR));
            lFromIndex = Math.max(0, lFromIndex - lOffset);
            lToIndex = Math.min(getYearCount() - 1, Math.max(-1, lToIndex - lOffset));
            lFire = (lToIndex - lFromIndex) >= 0;
            if (lFire) {
                firePeriodChanged("rawunitvalue", lFromIndex, lToIndex);
            }
        }
        if (lFire) {
            firePeriodChanged("fullunitvalue", lFromIndex, lToIndex);
        }
    }

    /**
     * Sums the source's concrete costs over the whole period. The result is null when dates are
     * invalid or when a billing day exists that is not after the from date.
     */
    private Float queryPastCosts() {
        if (!datesValid()) {
            return null;
        }
        Calendar lBill = getBillingday();
        if (lBill == null) {
            return MathUtils.newFloat(((HouseholdPeriod) fOriginal).addConcreteCosts(getFromDate(), getToDate()));
        }
        if (!lBill.after(getFromDate())) {
            return null;
        }
        return MathUtils.newFloat(((HouseholdPeriod) fOriginal).addConcreteCosts(getFromDate(), getToDate()));
    }

    /**
     * Same year window as addConcreteCosts, returning the matching entries instead of their sum.
     */
    public List<DatedFloat> queryPersonalConcreteCosts(String personID, int year) {
        if (year < 1000) {
            year += getFromYear();
        }
        Calendar lFrom = DateUtils.createEmptyCalendarInstance();
        Calendar lTo = DateUtils.createEmptyCalendarInstance();
        lFrom.set(Calendar.YEAR, year);
        if (year == getFromYear()) {
            lFrom.set(Calendar.MONTH, getFromMonth());
            lFrom.set(Calendar.DAY_OF_MONTH, fFromDate.get(Calendar.DAY_OF_MONTH));
        } else {
            lFrom.set(Calendar.MONTH, Calendar.JANUARY);
            lFrom.set(Calendar.DAY_OF_MONTH, 1);
        }
        if (year == getMaxYear()) {
            lTo.set(Calendar.YEAR, getToYear());
            lTo.set(Calendar.MONTH, getToMonth());
            lTo.set(Calendar.DAY_OF_MONTH, fToDate.get(Calendar.DAY_OF_MONTH));
        } else {
            lTo.set(Calendar.YEAR, year + 1);
            lTo.set(Calendar.MONTH, Calendar.JANUARY);
            lTo.set(Calendar.DAY_OF_MONTH, 1);
        }
        return queryPersonalConcreteCosts(personID, lFrom, lTo);
    }

    /**
     * Picks getBetreuungConcreteQuery when the timeline is named damagebetr, otherwise
     * getHouseholdConcreteQuery. It keeps entries tagged with personID and dated from the from
     * date (inclusive) to the to date (exclusive); undated entries are skipped.
     */
    public List<DatedFloat> queryPersonalConcreteCosts(String personID, Calendar from, Calendar to) {
        List<DatedFloat> lResult = new ArrayList<>();
        if (fTimeline == null) {
            return new ArrayList<>(); // Timeline has been removed!
        }

        List<NamedObject> lQuery = "damagebetr".equals(fTimeline.getName())
                ? fManager.queryObjects(Queries.getBetreuungConcreteQuery())
                : fManager.queryObjects(Queries.getHouseholdConcreteQuery());
        for (NamedObject namedObject : lQuery) {
            DatedFloat lCost = (DatedFloat) namedObject;
            if (personID.equals(lCost.getPersonalCongruence())) {
                Calendar lDate = lCost.getDate();
                if (lDate != null && !lDate.before(from) && lDate.before(to)) {
                    lResult.add(lCost);
                }
            }
        }
        return lResult;
    }

    /**
     * Returns an empty list if the dates are invalid, if a billing day is not after the from date,
     * or if the timeline is gone. It uses the same query as queryPersonalConcreteCosts.
     */
    public List<NamedObject> queryPersonalPastCosts(String personID) {
        if (!datesValid()) {
            return new ArrayList<>();
        }
        // The window is always the whole period; the billing day only decides whether any past
        // costs exist and does not cut the window.
        Calendar lBill = getBillingdayAlways();
        Calendar lFrom = getFromDate();
        Calendar lTo = getToDate();
        if (lBill != null && !lBill.after(getFromDate())) {
            return new ArrayList<>();
        }
        List<NamedObject> lResult = new ArrayList<>();
        if (fTimeline == null) {
            return new ArrayList<>(); // Timeline has been removed!
        }

        List<NamedObject> lQuery = "damagebetr".equals(fTimeline.getName())
                ? fManager.queryObjects(Queries.getBetreuungConcreteQuery())
                : fManager.queryObjects(Queries.getHouseholdConcreteQuery());
        for (NamedObject namedObject : lQuery) {
            DatedFloat lCost = (DatedFloat) namedObject;
            if (personID.equals(lCost.getPersonalCongruence())) {
                Calendar lDate = lCost.getDate();
                if (lDate != null && !lDate.before(lFrom) && lDate.before(lTo)) {
                    lResult.add(lCost);
                }
            }
        }
        return lResult;
    }

    @Override
    public void setAttribute(String pName, int index, Object pValue) {
        // percentunitvalue writes through to the percent period's fullunitvalue and is ignored
        // without one. rawunitvalue is derived and is dropped. Other names go to the superclass.
        if (pName.equals("percentunitvalue")) {
            if (fPercent != null) {
                fPercent.setAttribute("fullunitvalue", index, pValue);
            }
        } else if (!pName.equals("rawunitvalue")) {
            super.setAttribute(pName, index, pValue);
        }
    }

    @Override
    public void setAttribute(String pName, Object pValue) {
        // rawpersanrech sets the period-wide raw share and mirrors it into the sub-periods.
        // persanrech sets the normalised share directly without touching raw shares.
        // percentstartvalue writes to the percent period. yearstartvalue is stored as startvalue
        // and fires yearstartvalue. rawstartvalue is derived and is dropped.
        if (pName.startsWith("rawpersanrech")) {
            final int lRootLength = "rawpersanrech".length();
            String lPersonName = pName.substring(lRootLength);
            if (!lPersonName.isEmpty()) {
                setRawPersonalCongruence(lPersonName, (Number) pValue);
                setRawPersonalCongruenceInSubPeriods(lPersonName, (Number) pValue);
            }
        } else if (pName.startsWith("persanrech")) {
            final int lRootLength = "persanrech".length();
            String lPersonName = pName.substring(lRootLength);
            if (!lPersonName.isEmpty()) {
                setPersonalCongruence(lPersonName, (Number) pValue);
            }
        } else if (pName.equals("percentstartvalue")) {
            if (fPercent != null) {
                fPercent.setAttribute("startvalue", pValue);
            }
        } else if (pName.equals("yearstartvalue")) {
            this.setAttribute("startvalue", pValue);
            firePeriodChanged("yearstartvalue");
        } else if (!pName.equals("rawstartvalue")) {
            super.setAttribute(pName, pValue);
        }
    }

    @Override
    public void setFromDate(Object pDate) {
        // Same EAS handling as setToDate, using fFromPerson and fFromDate.
        if (pDate instanceof String string) {
            if (pDate.equals("EAS")) {
                String lSourceName = fFromDate.objectNameFromShortName(getCapRootName(), fManager.findObject(fFromPerson).getName(), string);
                NamedObject lSource = fManager.findObject(lSourceName);
                fFromDate.setSymbolicValue(lSource, pDate);
            } else {
                super.setFromDate(pDate);
            }
        } else {
            super.setFromDate(pDate);
        }
    }

    /**
     * The new percent period takes this period's symbolic dates so both cover the same years; the
     * listener registration moves from the old percent period to the new one.
     */
    public void setPercent(TimelinePeriod percent) {
        if (fPercent == percent) {
            return;
        }
        if (fPercent != null) {
            fPercent.removePeriodChangeListener(this);
        }
        fPercent = percent;
        if (fPercent != null) {
            fPercent.setFromDate(getSymbolicFromDate());
            fPercent.setToDate(getSymbolicToDate());
            fPercent.setUserToDate(getSymbolicUserToDate());
            fPercent.addPeriodChangeListener(this);
        }
        firePeriodChanged("percentstartvalue");
        firePeriodChanged("startvalue");
    }

    /**
     * Does nothing for a deserted period. Null removes the person, the raw share and the vector
     * entry at one index; a new person is appended to names, raw list and vector; a known person
     * has its share replaced. Each branch renormalises and fires a change.
     */
    public void setRawPersonalCongruence(String person, Number congruence) {
        if (isDeserted()) {
            return;
        }
        if (congruence == null) {
            if (!fCongruencedPersons.contains(person)) {
                return;
            }
            int lIndex = fCongruencedPersons.indexOf(person);
            // Removal uses the same index in the name list, the raw list and the vector, which
            // keeps them matched.
            fCongruencedPersons.remove(lIndex);
            fRawPersonalCongruences.remove(lIndex);
            // The vector's list is edited directly and then set back on the vector.
            List<Number> vec = (List) rawPersonalCongruencesNamedVector.getValue();
            vec.remove(lIndex);
            rawPersonalCongruencesNamedVector.setValue(vec);
            updateFormerPersonalCongruences();
            fireChanged();
        } else if (!fCongruencedPersons.contains(person)) {
            fCongruencedPersons.add(person);
            fRawPersonalCongruences.add(congruence);
            List<Number> vec = (List) rawPersonalCongruencesNamedVector.getValue();
            vec.add(congruence);
            rawPersonalCongruencesNamedVector.setValue(vec);
            updateFormerPersonalCongruences();
            // As the first period of its timeline, this period also hands a copy of its normalised
            // shares and its name list to the PersonalTimeline.
            int index = fTimeline.getPeriodIndex(this);
            if (index == 0) {
                ((PersonalTimeline) fTimeline).setPersonalCongruences(new ArrayList<>(fPersonalCongruences), fCongruencedPersons);
            }
            fireChanged();
        } else {
            int lIndex = fCongruencedPersons.indexOf(person);
            fRawPersonalCongruences.set(lIndex, congruence);
            List<Number> vec = (List) rawPersonalCongruencesNamedVector.getValue();
            vec.set(lIndex, congruence);
            rawPersonalCongruencesNamedVector.setValue(vec);
            updateFormerPersonalCongruences();
            fireChanged();
        }
    }

    /**
     * Edits the names and the normalised shares only. updateFormerPersonalCongruences rebuilds the
     * normalised list from the raw shares, so a later raw-share change replaces the values set
     * here.
     */
    public void setPersonalCongruence(String person, Number congruence) {
        if (congruence == null) {
            if (!fCongruencedPersons.contains(person)) {
                return;
            }
            int lIndex = fCongruencedPersons.indexOf(person);
            fCongruencedPersons.remove(lIndex);
            fPersonalCongruences.remove(lIndex);
            fireChanged();
        } else if (!fCongruencedPersons.contains(person)) {
            fCongruencedPersons.add(person);
            fPersonalCongruences.add(congruence);
            fireChanged();
        } else {
            int lIndex = fCongruencedPersons.indexOf(person);
            fPersonalCongruences.set(lIndex, congruence);
            fireChanged();
        }
    }

    /**
     * For each sub-period index, sets the person's subrawpersanrech value and moves
     * subtotalcongruence by the change. E.g. old share 20, new 30 and old total 90 give a total of
     * 100. The loop stops at the first index with no subtotalcongruence value.
     */
    private void setRawPersonalCongruenceInSubPeriods(String person, Number congruenceVar) {
        for (int i = 0; i < getNumberOfUnits(); i++) {
            Number oldAttr = (Number) getAttribute("subrawpersanrech" + person + "-" + i);
            Number oldSum = (Number) getAttribute("subtotalcongruence-" + i);
            if (oldSum == null) {
                break;
            }
            setAttribute("subrawpersanrech" + person + "-" + i, congruenceVar);

            // A missing old or new value counts as 0 when computing the subtotal difference.
            if (oldAttr == null) {
                oldAttr = 0;
            }
            if (congruenceVar == null) {
                congruenceVar = 0;
            }
            float diff = congruenceVar.floatValue() - oldAttr.floatValue();
            if (diff != 0) {
                setAttribute("subtotalcongruence-" + i, oldSum.floatValue() + diff);
            }
        }
    }

    /**
     * Rescales raw shares to percentages of their sum, skipping null and NaN when summing: raw 30
     * and 10 become 75 and 25. Null entries, and all entries when the sum is 0, become 0. The
     * first period then passes the result to its PersonalTimeline; other periods ask the timeline
     * for non-empty shares.
     */
    private void updateFormerPersonalCongruences() {
        float sum = 0;
        for (Number val : fRawPersonalCongruences) {
            if (val != null && !Float.isNaN(val.floatValue())) {
                sum += val.floatValue();
            }
        }
        fPersonalCongruences.clear();
        for (int i = 0; i < fRawPersonalCongruences.size(); i++) {
            Number val = fRawPersonalCongruences.get(i);
            if (sum != 0 && val != null) {
                val = val.floatValue() / sum * 100;
            } else {
                val = 0.0f;
            }
            fPersonalCongruences.add(val);
        }
        if (fTimeline != null) {
            int index = fTimeline.getPeriodIndex(this);
            if (index == 0) {
                ((PersonalTimeline) fTimeline).setPersonalCongruences(new ArrayList<>(fPersonalCongruences), fCongruencedPersons);
            } else {
                ((PersonalTimeline) fTimeline).ensureNonEmptyPersonalCongruences();
            }
        }
    }

    /**
     * Turns input entry i into a raw share: the entry times the percent start value / 100, e.g. 50
     * with percent start 60 gives 30. Null without a usable percent start, for a null entry, or
     * when the person at position i fails either versorgt check.
     */
    private Number getCongruence(List<Number> congruences, int i) {
        Number congruence = congruences.get(i);
        if (fPercent != null && fPercent.getStartValue() != null && !Float.isNaN(fPercent.getStartValue()) && congruence != null) {
            congruence = congruence.floatValue() * fPercent.getStartValue() / 100f;
        } else {
            congruence = null;
        }
        if (congruence != null) {
            String personName = fCongruencedPersons.get(i);
            NamedPerson person = (NamedPerson) fManager.findObject(personName);
            // Both checks must pass: the date-based check for this period and the person's flag
            // for the supply kind.
            if (!isPersonVersorgt(person) || !isPersonVersorgt(person.getName())) {
                congruence = null;
            }
        }
        return congruence;
    }

    /**
     * Date-based check. The person must be born before the to date, any timeline start date must
     * not be after the end date and must be before the to date, and the person must be selected
     * for the supply kind. The supply end must also fall after the from date.
     */
    private boolean isPersonVersorgt(NamedPerson person) {
        Calendar fromDate = getFromDate();
        Calendar toDate = getToDate();
        Calendar birthday = person.getBirthdate();
        if (birthday != null && birthday.before(toDate)) {
            Calendar cal = (Calendar) person.getBirthdate().clone();//startdate of possible subperiod
            Calendar startDate = null;
            if (getTimeline() instanceof PersonalTimeline personalTimeline) {
                Calendar endDate = personalTimeline.getPersonEndDate(person);
                startDate = ((PersonalTimeline) getTimeline()).getPersonStartDate(person);
                if (startDate != null) {
                    if (startDate.after(endDate)) {
                        return false;
                    }
                    if (!startDate.before(toDate)) {
                        return false;
                    }
                }
            }
            // The supply end is the birth date moved to the year of the supply end age, or of the
            // mortal age when that age is 0, and moved to the person's start date when that is
            // later.
            int age = person.getSupplyEndage(getSupplyKind());
            boolean selected = person.isPersonVersorgt(getSupplyKind());
            if (!selected) {
                return false;
            }
            if (age == 0) { // mortal
                Integer mortalAge = person.getMortalAge();
                try {
                    int year = person.getYearForAge(mortalAge);
                    cal.set(Calendar.YEAR, year);
                    if (startDate != null && startDate.after(cal))
                        cal = startDate;
                    Date date = cal.getTime();
                    // A null from date places no lower bound, so the person passes.
                    if (fromDate == null || date.after(fromDate.getTime())) {
                        return true;
                    } else {
                        return false;
                    }
                } catch (DateNotSetError e) {
                    // When the year for the age cannot be found, the error is logged and the
                    // person passes.
                    IFAlert.logError(e);
                    return true;
                }
            } else {
                try {
                    int year = person.getYearForAge(age);
                    cal.set(Calendar.YEAR, year);
                    if (startDate != null && startDate.after(cal))
                        cal = startDate;
                    Date date = cal.getTime();
                    if (fromDate == null || date.after(fromDate.getTime())) {
                        return true;
                    } else {
                        return false;
                    }
                } catch (DateNotSetError e) {
                    IFAlert.logError(e);
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void setUserToDate(Object pDate) {
        // Same EAS handling as setToDate, bound to fUserToDate and using fToPerson.
        if (pDate instanceof String string) {
            if (pDate.equals("EAS")) {
                String lSourceName = fUserToDate.objectNameFromShortName(getCapRootName(), fManager.findObject(fToPerson).getName(), string);
                NamedObject lSource = fManager.findObject(lSourceName);
                fUserToDate.setSymbolicValue(lSource, pDate);
            } else {
                super.setUserToDate(pDate);
            }
        } else {
            super.setUserToDate(pDate);
        }
    }

    /**
     * True when dates are valid, the person has a share, the period is a future period, and year
     * lies in the person's from-to-max range, both ends inclusive.
     */
    @Override
    public boolean touchesPersonalCapYear(int year, String person) {
        if (!datesValid()) {
            return false;
        }
        if (getPersonalCongruence(person) == null) {
            return false;
        }
        if (!isFuturePeriod()) {
            return false;
        }
        final int lMaxYear = getPersonalMaxYear(this, person);
        final int lFromYear = getPersonalFromYear(person);
        return lFromYear <= year && lMaxYear >= year;
    }

    /**
     * Multiplies a past value by one minus the correction fraction from KorrekturAbzugUtils for
     * this period's dates, e.g. fraction 0.1 turns 1000 into 900. This applies only when
     * fManager.isDeathSchaden(this) and isPastSchadenReductionAllowed both hold; NaN and all other
     * cases pass through unchanged.
     */
    private float getCorrectedPastValue(float pastValue) {
        if (this instanceof PersonalPeriod && !Float.isNaN(pastValue) && fManager.isDeathSchaden(this) && KorrekturAbzugUtils.isPastSchadenReductionAllowed(fManager)) {
            final Integer kapitalisierungKind = KorrekturAbzugUtils.getKapitalisierungKind(fManager, getName());
            final double abzug = KorrekturAbzugUtils.getKorrekturAbzug(fManager, kapitalisierungKind, this.getFromDate(), this.getToDate());
            return (float) ((1d - abzug) * pastValue);
        }
        return pastValue;
    }

    /**
     * Same conditions as getCorrectedPastValue, returning the fraction times 100 (0.1 gives 10),
     * or 0 for a null or NaN value or when no reduction applies.
     */
    private double getPastCorrectionFactorInPercent(Float pastValue) {
        if (pastValue != null && this instanceof PersonalPeriod && !Float.isNaN(pastValue) && fManager.isDeathSchaden(this) && KorrekturAbzugUtils.isPastSchadenReductionAllowed(fManager)) {
            final Integer kapitalisierungKind = KorrekturAbzugUtils.getKapitalisierungKind(fManager, getName());
            return KorrekturAbzugUtils.getKorrekturAbzug(fManager, kapitalisierungKind, this.getFromDate(), this.getToDate()) * 100d;
        }
        return 0d;
    }

    /**
     * Same object as getOriginal.
     */
    public TimelinePeriod getRawPeriod() {
        return fOriginal;
    }

    /**
     * Replaces null normalised shares with 0 in place, leaving positions unchanged.
     */
    public void ensureNonNullPersonalCongruences() {
        for (int i = 0; i < fPersonalCongruences.size(); i++) {
            if (fPersonalCongruences.get(i) == null) {
                fPersonalCongruences.set(i, 0.0f);
            }
        }
    }
}
