/*
 * Models a timeline whose values come from an ordered list of periods, each starting on or after
 * the one before. Adding, removing or editing a period goes through one path: the period's dates
 * are clamped to the timeline, it is inserted by start date, and the gap-closing mode is applied.
 * Optional force methods then split periods so that a boundary falls on a key date such as the
 * billing day. Period change events flow back into periodChanged, which repeats these steps, so
 * transient counters block re-entry and some work is deferred with SwingUtilities.invokeLater.
 * Value queries add up or average the results of the periods that touch the requested year or
 * date.
 */
package ifactory.leonardo.model;

import ag.leonardo.core.api.utils.MathUtils;
import ag.leonardo.leonardo.utils.LeoRentenschadenTimelinesUtils;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.event.PeriodChangeEvent;
import ifactory.leonardo.event.PeriodChangeListener;
import ifactory.leonardo.event.TimelineChangeEvent;
import ifactory.leonardo.event.TimelineChangeListener;
import ifactory.util.PersonalData;
import ifactory.util.TimelineUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.NoSuchElementException;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.EventListenerList;

import lombok.Getter;
import lombok.Setter;

public class PeriodalTimeline
        extends Timeline
        implements PeriodChangeListener, Serializable {

    /**
     * Gap-closing mode in which gaps stay open and only overlaps are trimmed, by removeOverlaps
     * run later on the Swing event thread.
     */
    public final static int DONT_CLOSE_GAPS = 0;
    /**
     * Gap-closing mode in which neighbouring periods' boundaries are moved, so that each period
     * ends where the next one starts.
     */
    public final static int ADJUST_DATES = 1;
    /**
     * Gap-closing mode in which periods lying fully inside an edited period are removed and filler
     * periods are created to cover gaps.
     */
    public final static int ADD_REMOVE_PERIODS = 2;

    private static final String TAGGELD = "taggeld";

    /**
     * Kept in start-date order by findIndexForAdding. Every member has this timeline set as its
     * timeline and this object registered as its PeriodChangeListener. internalAddPeriod, clone,
     * doPostCreate and readObject all wire these links, and internalRemovePeriod undoes them.
     */
    protected List<TimelinePeriod> fPeriods;

    protected int fGapClosingMethod = DONT_CLOSE_GAPS;
    /**
     * Re-entry guards. adjustPeriods uses the first, all force methods share the second, and
     * periodChanged uses the third. They are transient, so deserialization leaves them at 0, and
     * clone resets them so a copy made during an operation is not blocked.
     */
    protected transient int fAdjustRecursionIndex;
    protected transient int fForceRecursionIndex;
    protected transient int fPeriodChangeInhibit;
    /**
     * When set, adding or changing a period, or changing the billing date, makes forceBillingDate
     * place a period boundary on the billing day.
     */
    protected boolean fForceBillingDate;
    /**
     * The generated setters for this flag and the two below let other timelines switch them on
     * (doPostCreate does this). internalAddPeriod and periodChanged read them.
     */
    @Setter
    protected boolean forceAhvDate;
    @Setter
    protected boolean forceKapeaDate;
    @Setter
    protected boolean forceZtDate;

    /**
     * When true, congruence edits on the timeline are pushed into every period, and the year-value
     * queries that take a person delegate to the superclass.
     */
    protected boolean fGlobalCongruence;
    /**
     * Filled lazily by forceAhvDate from the manager's "harmed" object and never cleared
     * afterwards.
     */
    private NamedPerson harmed;
    @Getter
    @Setter
    private boolean selbstaendig;

    /**
     * Leaves fPeriods null. Of the methods shown, only findFirstFuturePeriod, findPeriodFor,
     * objectSpaceChanged and setManager check for that.
     */
    public PeriodalTimeline() {
        super();
    }

    /**
     * Starts with an empty period list and global congruence switched on, so new periods take the
     * timeline's congruences.
     */
    public PeriodalTimeline(String pName, ObjectSpaceManager pManager,
                            int pGapClosingMethod) {
        super(pName, pManager);
        fGapClosingMethod = pGapClosingMethod;
        fPeriods = new ArrayList<>();
        fGlobalCongruence = true;
    }

/* Fuegt eine Periode an der ihrem Startdatum entsprechenden Stelle ein.
 */

    public void addPeriod(TimelinePeriod pPeriod) {
        // The timeline link is set before adjustPeriodDates runs, which clamps the period to this
        // timeline's start before its insert position is chosen.
        pPeriod.setTimeline(this);
        adjustPeriodDates(pPeriod);
        // Passing true as the third argument makes internalAddPeriod also close gaps and apply the
        // enabled force methods.
        internalAddPeriod(pPeriod, findIndexForAdding(pPeriod), true);
        // Beim Regress muss eine Umkehrpruefung auf den Erwerbsausfall gemacht werden
        if (pPeriod.datesValid() && pPeriod.getName().startsWith("regress") ) {
            // The comparison date is the end of the "damageincome" timeline. For example, if that
            // ends on 2030-06-01, a regress period starting on 2030-06-01 or later is handed to
            // replaceErwerbsausfall.
            PeriodalTimeline rsTimeline = (PeriodalTimeline)fManager.findObject("damageincome");
            Calendar kapeaCal = rsTimeline.getToDate();
            if (kapeaCal != null && !pPeriod.getFromDate().before(kapeaCal)) {
                LeoRentenschadenTimelinesUtils.replaceErwerbsausfall(pPeriod);
            }
        }
    }

    @Override
    public void addTimelineChangeListener(TimelineChangeListener pL) {
        this.fListeners.add(TimelineChangeListener.class, pL);
    }

    /**
     * Moves a period's start forward when it begins before the timeline, unless it already uses
     * the timeline's own start symbol. When the accident date equals the timeline start, the
     * period gets the symbol "AC" so that it follows that date; otherwise it gets a copy of the
     * concrete Calendar. Example: timeline from 2020-03-01 and period from 2019-12-01 gives a
     * period from 2020-03-01. Nothing happens while the timeline's own dates are invalid.
     */
    protected void adjustPeriodDates(TimelinePeriod pPeriod) {
        if (!datesValid()) {
            return;
        }
        if (pPeriod.getSymbolicFromDate() != null &&
                !pPeriod.getSymbolicFromDate().equals(getSymbolicFromDate()) &&
                pPeriod.getFromDate() != null &&
                pPeriod.getFromDate().before(getFromDate())) {
            Calendar utCal = (Calendar) fManager.getValue("accidentdate");
            if (utCal != null && utCal.equals(getFromDate())) {
                pPeriod.setFromDate("AC");
            }
            else {
                pPeriod.setFromDate(getFromDate());
            }
        }
    }

    /**
     * Applies the current gap-closing mode after a period changed. It returns false when it is
     * already running, when the mode is unknown, or when an object is not declared, which also
     * raises an internal-error alert. Nested calls caused by the period edits made here are
     * dropped by the counter.
     */
    public boolean adjustPeriods(TimelinePeriod pPeriod) {
        if (fAdjustRecursionIndex > 0) {
            return false;
        }
        fAdjustRecursionIndex++;
        try {
            switch (fGapClosingMethod) {
                case DONT_CLOSE_GAPS:
                    // The overlap removal runs after this method has returned and the counter has
                    // been decremented, so true here only means the work was queued.
                    SwingUtilities.invokeLater(() -> removeOverlaps(pPeriod));
                    return true;
                case ADJUST_DATES:
                    closeGapsViaDates(pPeriod);
                    return true;
                case ADD_REMOVE_PERIODS:
                    closeGapsWithPeriods(pPeriod);
                    return true;
                default:
                    return false;
            }
        }
        catch (ObjectNotDeclaredError e) {
            LeoAlert.verboseInternalError(fManager.getActiveView(), e);
            return false;
        }
        finally {
            fAdjustRecursionIndex--;
        }
    }

    @Override
    public Object clone() {
        // super.clone would share the period list, so each period is cloned, linked to the copy
        // and registered with it as a listener. Without this, edits to the copy's periods would
        // notify the original.
        PeriodalTimeline lClone = (PeriodalTimeline) super.clone();
        lClone.fPeriods = new ArrayList<>();
        Enumeration<TimelinePeriod> e = Collections.enumeration(fPeriods);
        while (e.hasMoreElements()) {
            TimelinePeriod lPeriod = (TimelinePeriod) e.nextElement().clone();
            lPeriod.setTimeline(lClone);
            lClone.fPeriods.add(lPeriod);
            lPeriod.addPeriodChangeListener(lClone);
        }
        lClone.fAdjustRecursionIndex = 0;
        lClone.fForceRecursionIndex = 0;
        lClone.fPeriodChangeInhibit = 0;
        return lClone;
    }

    /**
     * Makes adjacent periods meet by comparing symbolic dates. Normally the earlier period's end
     * is moved to the later period's start. If the earlier period is pPeriod, the period just
     * edited, its end wins and the next period's start is moved instead. Example: A runs Jan–Mar
     * and B runs May–Dec. If pPeriod is B, A then ends in May; if pPeriod is A, B then starts in
     * March. Any null date raises a NullPointerException, which is caught and ends the pass
     * silently.
     */
    public void closeGapsViaDates(TimelinePeriod pPeriod)
            throws ObjectNotDeclaredError {
        try {
            TimelinePeriod lCurrentPeriod = fPeriods.getFirst();
            for (int i = 0; i + 1 < fPeriods.size(); i++) {
                TimelinePeriod lNextPeriod = fPeriods.get(i + 1);
                if (!lNextPeriod.getSymbolicFromDate()
                        .equals(lCurrentPeriod.getSymbolicUserToDate())) {
                    if (lCurrentPeriod != pPeriod) {
                        lCurrentPeriod.setUserToDate(lNextPeriod.getSymbolicFromDate());
                    }
                    else {
                        lNextPeriod.setFromDate(lCurrentPeriod.getSymbolicUserToDate());
                    }
                }
                lCurrentPeriod = lNextPeriod;
            }
            // The index check makes sure the last period visited is still in the list before its
            // end is snapped to the timeline's end.
            if (getPeriodIndex(lCurrentPeriod) != -1 &&
                    !lCurrentPeriod.getSymbolicUserToDate().equals(getSymbolicUserToDate())) {
                lCurrentPeriod.setUserToDate(getSymbolicUserToDate());
            }
        }
        catch (NullPointerException npe) {
        }
    }

    /**
     * First, if an edited period is given, every other period lying entirely within its dates is
     * removed, and at least one period is always kept. Then filler periods with curve form 0 are
     * inserted before the first period, in each real gap, and after the last period.
     * closeGapsViaDates then aligns any remaining overlaps. A null value or an empty list ends the
     * whole method silently through the catch block.
     */
    public void closeGapsWithPeriods(TimelinePeriod pPeriod)
            throws ObjectNotDeclaredError {
        try {
            if (!isValid()) {
                return;
            }
            if (pPeriod != null) {
                if (pPeriod.getFromDate() == null) {
                    return;
                }
                // A period whose symbolic start equals its symbolic end has zero length, so it
                // causes no removals or fillers.
                if (pPeriod.getSymbolicFromDate() != null &&
                        pPeriod.getSymbolicFromDate().equals(pPeriod.getSymbolicToDate())) {
                    return;
                }
                adjustPeriodDates(pPeriod);
                if (pPeriod.isDeserted()) {
                    return;
                }
                int i = 0;
                // i is not advanced after a removal, because the list shifts the next period into
                // slot i. The size condition stops the loop before the last period could be
                // removed.
                while (i < fPeriods.size() && fPeriods.size() > 1) {
                    TimelinePeriod lPeriod = fPeriods.get(i);
                    if (lPeriod != pPeriod) {
                        Calendar lFromDate = lPeriod.getFromDate();
                        Calendar lToDate = lPeriod.getUserToDate();
                        // Only periods fully inside pPeriod are removed. Example: with pPeriod
                        // 2020–2025, a period 2021–2023 is removed, while 2019–2022 is skipped
                        // because it starts earlier.
                        if (lFromDate == null || lToDate == null ||
                                lFromDate.before(pPeriod.getFromDate()) ||
                                lToDate.after(pPeriod.getUserToDate())) {
                            i++;
                            continue;
                        }
                        // A temporary edited period never removes a permanent one.
                        if (pPeriod.periodIsTemporary() &&
                                !lPeriod.periodIsTemporary()) {
                            i++;
                            continue;
                        }
                        removePeriod(lPeriod);
                    }
                    else {
                        i++;
                    }
                }
            }
            boolean lPeriodAdded = true;
            TimelinePeriod lCurrentPeriod = fPeriods.getFirst();
            int i = 0;
            // A leading filler is added only when the first period starts strictly after the
            // timeline start and does not share its start symbol. Incrementing i keeps the loop
            // index on lCurrentPeriod, which is now at index 1.
            if (!lCurrentPeriod.getSymbolicFromDate()
                    .equals(getSymbolicFromDate()) &&
                    lCurrentPeriod.getFromDate().after(getFromDate())) {
                TimelinePeriod lNewPeriod = createPeriod(0);
                lNewPeriod.setFromDate(getSymbolicFromDate());
                lNewPeriod.setUserToDate(lCurrentPeriod.getSymbolicFromDate());
                internalAddPeriod(lNewPeriod, 0, true);
                i++;
            }
            for (; i + 1 < fPeriods.size(); i++) {
                TimelinePeriod lNextPeriod = fPeriods.get(i + 1);
                if (!lNextPeriod.getSymbolicFromDate()
                        .equals(lCurrentPeriod.getSymbolicUserToDate())) {
                    // Only real gaps, where the next period starts after the current one ends, get
                    // a filler; overlaps are left for closeGapsViaDates. The extra i++ steps over
                    // the filler inserted at i+1, so the loop index lands on lNextPeriod, which
                    // becomes the new current period.
                    if (lNextPeriod.getFromDate().after(lCurrentPeriod.getUserToDate())) {
                        TimelinePeriod lNewPeriod = createPeriod( 0);
                        lNewPeriod.setFromDate(lCurrentPeriod.getSymbolicUserToDate());
                        lNewPeriod.setUserToDate(lNextPeriod.getSymbolicFromDate());
                        internalAddPeriod(lNewPeriod, i + 1, true);
                        i++;
                    }
                }
                lCurrentPeriod = lNextPeriod;
            }
            // A trailing filler covers the span from the last period's end up to the timeline's
            // end.
            if (!lCurrentPeriod.getSymbolicUserToDate()
                    .equals(getSymbolicUserToDate()) &&
                    lCurrentPeriod.getUserToDate().before(getUserToDate())) {
                TimelinePeriod lNewPeriod = createPeriod(0);
                lNewPeriod.setFromDate(lCurrentPeriod.getSymbolicUserToDate());
                lNewPeriod.setUserToDate(getSymbolicUserToDate());
                internalAddPeriod(lNewPeriod, fPeriods.size(), true);
            }
            fireChanged();
            // Runs after the fillers are added, so that remaining mismatched or overlapping
            // boundaries are aligned with pPeriod given priority.
            closeGapsViaDates(pPeriod);
            if (pPeriod != null) {
                pPeriod.conditionalRemove();
            }
            if (getLastPeriod() != null &&
                    !getSymbolicToDate().equals(getLastPeriod().getSymbolicToDate())) {
                getLastPeriod().setUserToDate(getSymbolicToDate());
            }
        }
        catch (NullPointerException | NoSuchElementException npe) {
        }
    }

    @Override
    public void collectZinsDates(List<Calendar> pDates, Calendar pLimit) {
        Enumeration<TimelinePeriod> i = Collections.enumeration(fPeriods);
        while (i.hasMoreElements()) {
            i.nextElement().collectZinsDates(pDates, pLimit);
        }
    }

    /**
     * Replaces all of the period's congruences with the timeline's, index by index.
     */
    protected void copyCongruences(TimelinePeriod pPeriod) {
        pPeriod.removeAllCongruences();
        for (int i = 0; i < getCongruenceCount(); i++) {
            pPeriod.setCongruence(i, getCongruenceName(i),
                    getCongruence(i));
        }
    }

    /**
     * Replaces pTo's congruences with pFrom's. splitPeriod uses this so that both halves of a
     * split carry the same settings.
     */
    protected void copyCongruences(TimelinePeriod pFrom,
                                   TimelinePeriod pTo) {
        pTo.removeAllCongruences();
        for (int i = 0; i < pFrom.getCongruenceCount(); i++) {
            pTo.setCongruence(i, pFrom.getCongruenceName(i),
                    pFrom.getCongruence(i));
        }
    }

    /**
     * The new period takes the timeline's supply kind and is linked to this timeline, but it is
     * not added to the list; callers insert it themselves.
     */
    public TimelinePeriod createPeriod(int pCurveForm) {
        TimelinePeriod lPeriod = new TimelinePeriod(fManager, pCurveForm);
        if (fManager != null) {
            lPeriod.objectSpaceChanged();
        }
        lPeriod.setTimeline(this);
        lPeriod.setSupplyKind( getSupplyKind());
        return lPeriod;
    }

    /**
     * Restores period links after loading and re-registers this timeline as their listener. For
     * regress and damage-income timelines, a deferred task per period runs in case kind 0: it
     * adjusts the period, switches on KapEA and AHV forcing and applies both. For files saved
     * before RS_WITH_PERIODS_START_VERSION, it also replaces regress periods starting on or after
     * the damage-income end date.
     */
    @Override
    public void doPostCreate() {
        super.doPostCreate();
        String name = getName();
        Enumeration<TimelinePeriod> i = Collections.enumeration(fPeriods);
        while (i.hasMoreElements()) {
            TimelinePeriod lPeriod = i.nextElement();
            lPeriod.setTimeline(this);
            lPeriod.doPostCreate();
            lPeriod.addPeriodChangeListener(this);
            if (! (name.startsWith("regress") ||
                    name.startsWith("damageincome") ||
                    name.startsWith("rs_damageincome") ) ) {
                continue;
            }

            boolean isRegress = name.startsWith("regress");
            SwingUtilities.invokeLater( () -> {
                // By the time the deferred task runs, the manager may be gone, so the task does
                // nothing in that case.
                if( fManager == null) {return;};
                if ( fManager.getCaseKind() == 0) {
                    adjustPeriods(lPeriod);
                    if (lPeriod.datesValid()) {
                        if (lPeriod.getTimeline() != null) {
                            // Setting the flag on the period's timeline, which is this timeline
                            // after setTimeline above, makes later period edits keep forcing this
                            // date, not just this one call.
                            lPeriod.getTimeline().setForceKapeaDate(true);
                        }
                        forceKapeaDate();
                        if (lPeriod.getTimeline() != null) {
                            lPeriod.getTimeline().setForceAhvDate(true);
                        }
                        forceAhvDate();
                        // Spezialfall fuer Regress bei aelteren Dateiversionen:
                        // Perioden ab KapEA werden als Erwerbsausfall ersetzt
                        LeoVersion leoVersion = fManager.getSavedVersion();
                        if (leoVersion.isOlderThan(LeoIdConstants.RS_WITH_PERIODS_START_VERSION)) {
                            RentenschadenTimeline rsTimeline =
                                    (RentenschadenTimeline) fManager.findObject("damageincome");
                            Calendar kapeaCal = rsTimeline.getToDate();
                            Enumeration<TimelinePeriod> e = Collections.enumeration(fPeriods);
                            while (e.hasMoreElements()) {
                                TimelinePeriod period = e.nextElement();
                                // isRegress comes from this timeline's name, so only regress
                                // timelines have their periods replaced here, even though
                                // damage-income timelines run the same task.
                                if (isRegress && kapeaCal != null && period.getFromDate() != null &&
                                        !period.getFromDate().before(kapeaCal)) {
                                    LeoRentenschadenTimelinesUtils.replaceErwerbsausfall(period);
                                }
                            }
                        }
                    }
                }
            }
            );
        }
    }

    /**
     * Because the list is kept in start order, the result is the earliest future period, or null
     * when there is none.
     */
    public TimelinePeriod findFirstFuturePeriod() {
        if (fPeriods == null) {
            return null;
        }
        Enumeration<TimelinePeriod> e = Collections.enumeration(fPeriods);
        while (e.hasMoreElements()) {
            TimelinePeriod lPeriod = e.nextElement();
            if (lPeriod.isFuturePeriod()) {
                return lPeriod;
            }
        }
        return null;
    }

    /**
     * Returns the index of the first period whose start is on or after the new period's start, so
     * a new period is placed before an existing one with the same start. Periods without a start
     * are skipped. Example: with starts in Jan, Jun and Sep, a new June period gets index 1 and a
     * December period gets index 3, the list size.
     */
    protected int findIndexForAdding(TimelinePeriod pPeriod) {
        TimelinePeriod lCurrentPeriod = null;
        Enumeration<TimelinePeriod> e = Collections.enumeration(fPeriods);
        while (e.hasMoreElements()) {
            lCurrentPeriod = e.nextElement();
            Calendar lDate = lCurrentPeriod.getFromDate();
            if (lDate != null && !lDate.before(pPeriod.getFromDate())) {
                return fPeriods.indexOf(lCurrentPeriod);
            }
        }
        return fPeriods.size();
    }

    /**
     * Returns the first period whose range contains the date, or null.
     */
    public TimelinePeriod findPeriodFor(Calendar pDate) {
        if (fPeriods == null) {
            return null;
        }
        Enumeration<TimelinePeriod> e = Collections.enumeration(fPeriods);
        while (e.hasMoreElements()) {
            TimelinePeriod t = e.nextElement();
            if (t.contains(pDate)) {
                return t;
            }
        }
        return null;
    }

    /**
     * Makes the billing day a period boundary. If a period already starts with the symbol "BI",
     * nothing changes. If a period starts exactly on the billing day, its start is replaced by
     * "BI" so that it follows later changes. Otherwise the period spanning the day is split there.
     * Example: with billing day 2024-05-01 and a period Jan–Dec 2024, the result is Jan–May plus a
     * new period starting at "BI". Case kind 1 with capdate 0 is left alone.
     */
    public void forceBillingDate() {
        if (fForceRecursionIndex != 0) {
            return;
        }
        if (fManager.findInteger("casekind") == 1 &&
                fManager.findInteger("capdate") == 0) {
            return;
        }
        try {
            fForceRecursionIndex++;
            // The billing day comes from getBillingdayAlways; if there is none, the method
            // returns, and the finally block still releases the guard.
            Calendar lBill = getBillingdayAlways();
            if (lBill == null) {
                return;
            }
            for (TimelinePeriod lPeriod : fPeriods) {
                if ("BI".equals(lPeriod.getSymbolicFromDate())) {
                    return;
                }
                if (lBill.equals(lPeriod.getFromDate())) {
                    lPeriod.setFromDate("BI");
                    return;
                }
            }
            for (TimelinePeriod lPeriod : fPeriods) {
                // Only a period that strictly encloses the date is split, so a period ending
                // exactly on the billing day is not split.
                if (lPeriod.datesValid() &&
                        lPeriod.getFromDate().before(lBill) &&
                        lPeriod.getUserToDate().after(lBill)) {
                    splitPeriod(getPeriodIndex(lPeriod),
                            lBill, "BI");
                    break;
                }
            }
        }
        finally {
            fForceRecursionIndex--;
        }
    }


    /**
     * Makes the AHV date from the "damageincrente" value a period boundary. The symbol "AHV" is
     * used only when this timeline's person is the harmed person and its name does not contain
     * "taggeld"; otherwise the concrete date is used. A period starting exactly on the date is
     * relabelled "AHV" only for the harmed person's regress timelines. Case kind 1 returns at
     * once, and an undeclared object ends the method silently.
     */
    public void forceAhvDate() {
        if (fForceRecursionIndex != 0) {
            return;
        }
        if (fManager.findInteger("casekind") == 1) {
            return;
        }
        try {
            fForceRecursionIndex++;
            RSValue rsValue = (RSValue) fManager.findObject("damageincrente");
            Calendar ahv = rsValue.getAhvDate();
            if (ahv == null) {
                return;
            }

            for (TimelinePeriod lPeriod : fPeriods) {
                if (harmed == null) {
                    harmed = (NamedPerson) lPeriod.getManager().findObject("harmed");
                }
                if (((Object) getPerson()).equals(harmed) && "AHV".equals(lPeriod.getSymbolicFromDate())) {
                    return;
                }
                // For taggeld timelines an exact match does not return, so the loop goes on with
                // the later periods.
                if (ahv.equals(lPeriod.getFromDate()) && getName().indexOf(TAGGELD) == -1) {
                    if (((Object) getPerson()).equals(harmed) && getName().indexOf("regress") != -1) {
                        lPeriod.setFromDate("AHV");
                    }
                    return;
                }
            }

            for (TimelinePeriod lPeriod : fPeriods) {
                // Either the computed end or the user end may extend past the AHV date, so a
                // period with only a user end beyond it is still split.
                if (lPeriod.datesValid() &&
                        lPeriod.getFromDate().before(ahv) &&
                        (lPeriod.getToDate().after(ahv) || lPeriod.getUserToDate().after(ahv))) {
                    if (harmed == null) {
                        harmed = (NamedPerson) lPeriod.getManager().findObject("harmed");
                    }
                    splitPeriod(getPeriodIndex(lPeriod), ahv,
                            ((Object) getPerson()).equals(harmed) && getName().indexOf(TAGGELD) == -1 ?
                                    "AHV" : ahv);
                    break;
                }
            }
        }
        catch (ObjectNotDeclaredError one) {
        }
        finally {
            fForceRecursionIndex--;
        }
    }

    /**
     * Runs only for case kind 1 while method B is active, using the "zins-bis" date. An exact
     * match is relabelled with the symbol "ZT"; otherwise the spanning period is split with the
     * concrete date used as its symbolic start.
     */
    public void forceZtDate() {
        if (fForceRecursionIndex != 0) {
            return;
        }
        if (fManager.findInteger("casekind") != 1 || ! fManager.isActiveMethodB()) {
            return;
        }
        try {
            fForceRecursionIndex++;
            Calendar zt = (Calendar) fManager.getValue("zins-bis");
            if (zt == null) {
                return;
            }

            for (TimelinePeriod lPeriod : fPeriods) {
                if (zt.equals(lPeriod.getFromDate())) {
                    lPeriod.setFromDate("ZT");
                    return;
                }
            }

            for (TimelinePeriod lPeriod : fPeriods) {
                if (lPeriod.datesValid() &&
                        lPeriod.getFromDate().before(zt) &&
                        (lPeriod.getToDate().after(zt) || lPeriod.getUserToDate().after(zt))) {
                    splitPeriod(getPeriodIndex(lPeriod), zt, zt);
                    break;
                }
            }
        }
        catch (ObjectNotDeclaredError one) {
        }
        finally {
            fForceRecursionIndex--;
        }
    }

    /**
     * Makes the end of the "damageincome" timeline a boundary labelled with the symbol "EAI". If a
     * period already has that symbol, or one starts there and gets relabelled, the method stops.
     * Otherwise the enclosing period is split. On regress timelines the new later part and the
     * earlier remainder are then passed to the LeoRentenschadenTimelinesUtils replacement helpers.
     * Case kind 1 is skipped.
     */
    public void forceKapeaDate() {
        if (fForceRecursionIndex != 0) {
            return;
        }
        if (fManager.findInteger("casekind") == 1) {
            return;
        }
        try {
            fForceRecursionIndex++;
            Timeline ea = (Timeline) fManager.findObject("damageincome");
            Calendar kapea = ea.getToDate();
            if (kapea == null) {
                return;
            }
            for (TimelinePeriod lPeriod : fPeriods) {
                if ("EAI".equals(lPeriod.getSymbolicFromDate())) {
                    return;
                }
                if (kapea.equals(lPeriod.getFromDate())) {
                    lPeriod.setFromDate("EAI");
                    return;
                }
            }

            for (TimelinePeriod lPeriod : fPeriods) {
                if (!lPeriod.datesValid() || !lPeriod.getFromDate().before(kapea) ||
                        !lPeriod.getUserToDate().after(kapea)) {
                    continue;
                }
                TimelinePeriod newPeriod = splitPeriod(getPeriodIndex(lPeriod), kapea, "EAI");
                if (newPeriod.getTimeline() != null && newPeriod.getTimeline().getName().startsWith("regress")) {
                    LeoRentenschadenTimelinesUtils.replaceErwerbsausfall(newPeriod);
                    LeoRentenschadenTimelinesUtils.replaceRentenschadenWithErwerbsausfall(lPeriod);
                }
                break;
            }
        }
        finally {
            fForceRecursionIndex--;
        }
    }

    /**
     * Returns the first period whose isAltersrentenPeriod check is true, or null.
     */
    public TimelinePeriod getAHVPeriod() {
        Enumeration<TimelinePeriod> i = Collections.enumeration(fPeriods);
        while (i.hasMoreElements()) {
            TimelinePeriod lPeriod = i.nextElement();
            if (lPeriod.isAltersrentenPeriod()) {
                return lPeriod;
            }
        }
        return null;
    }

    /**
     * For "last-value" and "first-value", a stored override wins and the computed value is only
     * the fallback. "futurevalue" skips this class's getFutureValue(String), and
     * "globalcongruence" is returned as a Boolean.
     */
    @Override
    public Object getAttribute(String pName) {
        if (pName.equals("last-value")) {
            Object lValue = super.getAttribute(pName);
            if (lValue != null) {
                return lValue;
            }
            return getLastYearValue();
        }
        if (pName.equals("first-value")) {
            Object lValue = super.getAttribute(pName);
            if (lValue != null) {
                return lValue;
            }
            return getFirstYearValue();
        }
        if (pName.equals("futurevalue")) {
            return super.getFutureValue();
        }
        if (pName.equals("globalcongruence")) {
            return getGlobalCongruence() ? Boolean.TRUE : Boolean.FALSE;
        }
        return super.getAttribute(pName);
    }

    @Override
    public Object getAttribute(String pName, String pPerson, int pParam) {
        // "futureyearvalue" carries the year in pParam and the congruence name in pPerson.
        if (pName.equals("futureyearvalue")) {
            return getCapYearValue(pParam, pPerson);
        }
        return super.getAttribute(pName, pPerson, pParam);
    }

    @Override
    public boolean getAttributeOverride(String pName) {
        // Reports an override for "last-value" only when a value was actually stored, so a
        // computed fallback does not count.
        if (pName.equals("last-value")) {
            return super.getAttribute(pName) != null;
        }
        return super.getAttributeOverride(pName);
    }

    @Override
    public Float getCapYearValue(Calendar pLifeYearStart, Calendar pLifeYearEnd) {
        return (getCapYearValue(pLifeYearStart, pLifeYearEnd, "nocongruence"));
    }

    /**
     * Adds up the cap-year values of future periods that touch the given life year. Past periods
     * are ignored. The running total starts at NaN and is added to with MathUtils.addFloat.
     */
    @Override
    public Float getCapYearValue(Calendar pLifeYearStart, Calendar pLifeYearEnd, String pPerson) {
        float lTotal = Float.NaN;

        for (int i = 0; i < fPeriods.size(); i++) {
            TimelinePeriod lPeriod = fPeriods.get(i);
            if (lPeriod.isFuturePeriod()) {
                if (lPeriod.touches(pLifeYearStart, pLifeYearEnd)) {
                    if (pPerson.equals("nocongruence")) {
                        lTotal = MathUtils.addFloat(lTotal, lPeriod.getCapYearValue(pLifeYearStart, pLifeYearEnd));
                    }
                    else {
                        lTotal = MathUtils.addFloat(lTotal,
                                lPeriod.getCapYearValue(pLifeYearStart, pLifeYearEnd, pPerson));
                    }
                }
            }
        }
        return MathUtils.newFloat(lTotal);
    }

    @Override
    public float getDayValue(Calendar pStart, Calendar pEnd) {
        Enumeration<TimelinePeriod> e = Collections.enumeration(fPeriods);
        while (e.hasMoreElements()) {
            TimelinePeriod lPeriod = e.nextElement();
            if (lPeriod.contains(pStart)) {
                return lPeriod.getDayValue(pStart, pEnd);
            }
        }
        return Float.NaN;
    }

    @Override
    public float getDayValue(Calendar pStart, Calendar pEnd, String pPerson) {
        Enumeration<TimelinePeriod> e = Collections.enumeration(fPeriods);
        while (e.hasMoreElements()) {
            TimelinePeriod lPeriod = e.nextElement();
            if (lPeriod.contains(pStart)) {
                return lPeriod.getDayValue(pStart, pEnd, pPerson);
            }
        }
        return Float.NaN;
    }

    /**
     * Rounds the first period's full-year value for year index 0, whatever the local variable's
     * name. The result is null when there are no periods or no value.
     */
    public Integer getFirstYearValue() {
        if (getPeriodCount() == 0) {
            return null;
        }
        TimelinePeriod lLastPeriod = getPeriod(0);
        Float lValue = lLastPeriod.getFullYearValue(0, false);
        if (lValue == null) {
            return null;
        }
        return Math.round(lValue);
    }

    @Override
    public float getFullCapYearValue(int pYear) {
        return getFullCapYearValue(pYear, "nocongruence");
    }

    @Override
    public float getFullCapYearValue(int pYear, String pPerson) {
        int yearVar = pYear;
        if (yearVar < 1000) {
            yearVar += getFromYear();
        }

        Calendar lifeYearStart = PersonalData.of("harmed", fManager).getBirthday();
        lifeYearStart.set( Calendar.YEAR, yearVar);

        Calendar lifeYearEnd = (Calendar) fManager.findDate("harmed.birthdate").clone();
        lifeYearEnd.set( Calendar.YEAR, yearVar + 1);

        NamedPerson harmedPerson = (NamedPerson) fManager.findObject("harmed");

        Integer ahvAge = harmedPerson.getAHVAge();
        int age = 0;
        Calendar ahvCalendar = harmedPerson.getAHVCalendar();
        try {
            age = harmedPerson.getAgeOn(lifeYearStart);
            // In case kind 0, a damage-income timeline that ends on the AHV date has no value for
            // the year in which the harmed person reaches AHV age, so NaN is returned.
            if (fManager.getCaseKind() == 0 &&
                    ("damageincome".equals(pPerson) || "damageincome".equals(getName())) && age == ahvAge && ahvCalendar.equals(getToDate())) {
                return Float.NaN;
            }
        }
        catch (DateNotSetError dnse) {
        }

        // Both year flags compare the requested year with a calendar year plus the person's age
        // offset on that date, so that they are on the same life-year basis as yearVar.
        boolean lIsBillingYear = yearVar == getBillingday().get( Calendar.YEAR) + harmedPerson.getAgeOffsetOn(getBillingday());

        // Hier tritt das 13. auf, welches AHV abhaengig ist:
        boolean isAHVYear = yearVar == ahvCalendar.get(Calendar.YEAR) + harmedPerson.getAgeOffsetOn(ahvCalendar);
        float lTotal = Float.NaN;
        for (int i = 0; i < fPeriods.size(); i++) {
            TimelinePeriod lPeriod = fPeriods.get(i);
            if (lPeriod.isFuturePeriod() && lPeriod.touches(lifeYearStart, lifeYearEnd)) {
                if (pPerson.equals("nocongruence")) {
                    lTotal = MathUtils.addFloat(lTotal, lPeriod.getCapYearValue(lifeYearStart, lifeYearEnd));
                }
                else {
                    Float val = lPeriod.getCapYearValue(lifeYearStart, lifeYearEnd, pPerson);
                    float ahv13val = lPeriod.get13AhvAddition( pYear, pPerson, val);
                    if( ahv13val != 0) {
                        val = MathUtils.addFloat( ahv13val, val);
                    }
                    lTotal = MathUtils.addFloat(lTotal,val);
                }
            }
        }

        Calendar start = null;
        Timeline ea = (Timeline) fManager.findObject("damageincome");
        Calendar kapea = ea.getToDate();

        // The covered start is chosen in this order: billing day in the billing year; AHV date for
        // "rs_damageincome" when this timeline starts on it; damage-income end for
        // "rs_damageincome" when the life year starts earlier; this timeline's start when the life
        // year starts earlier; otherwise the life-year start.
        if (lIsBillingYear) {
            start = getBillingday();
        } else if (isAHVYear && "rs_damageincome".equals(pPerson) && ahvCalendar.equals(getFromDate())) {
            start = ahvCalendar;
        } else if ("rs_damageincome".equals(pPerson) && lifeYearStart.before(kapea)) {
            start = kapea;
        } else if (lifeYearStart.before(getFromDate())) {
            start = getFromDate();
        } else {
            start = lifeYearStart;
        }

        Calendar end = null;
        // The covered end mirrors the start: AHV date for "damageincome" in the AHV year when this
        // timeline ends on it, then the damage-income end, then the timeline's end, otherwise the
        // life-year end.
        if( isAHVYear && "damageincome".equals(pPerson) && ahvCalendar.equals(getToDate())) {
            end = ahvCalendar;
        } else if ("damageincome".equals(pPerson) && lifeYearEnd.after(kapea)) {
            end = kapea;
        } else if (lifeYearEnd.after(getToDate())) {
            end = getToDate();
        } else {
            end = lifeYearEnd;
        }

        if (getPeriodCount() > 0 && !Float.isNaN(lTotal)) {
            TimelinePeriod lTestPeriod = getPeriod(0);
            int lPeriodGranularity = lTestPeriod.getPeriodGranularity();
            // Granularity 2 is counted in months, capped at 12; any other granularity is counted
            // in days. Example: 6000 over 6 covered months gives 6000 * 12 / 6 = 12000. Zero
            // covered units give 0 rather than a division by zero.
            if (lPeriodGranularity == 2) {
                int lMyMonths = calculateNumberOfMonths(start, end);
                lMyMonths = Math.min(lMyMonths, 12);
                return lMyMonths == 0 ? 0 : lTotal * 12 / lMyMonths;
            }
            else {
                int fullDays = TimelineUtil.calculateNumberOfDays( lifeYearStart, lifeYearEnd);
                int myDays = TimelineUtil.calculateNumberOfDays( start, end);
                myDays = Math.min(fullDays, myDays);
                return myDays == 0 ? 0 : lTotal * fullDays / myDays;
            }
        }
        return Float.NaN;
    }

    @Override
    public float getFullYearValue(int pYear) {
        int yearVar = pYear;
        float lValue = Float.NaN;
        int lPeriodCount = 0;
        if (yearVar < 1000) {
            yearVar += getFromYear();
        }

        Enumeration<TimelinePeriod> e = Collections.enumeration(fPeriods);
        while (e.hasMoreElements()) {
            TimelinePeriod lPeriod = e.nextElement();
            if (lPeriod.isFuturePeriod() && lPeriod.touchesYear(yearVar)) {
                float lFloatValue = lPeriod.getFullYearValue(yearVar);
                lPeriodCount++;
                lValue = MathUtils.addFloat(lValue, lFloatValue);
            }
        }
        if (lPeriodCount == 0) {
            return Float.NaN;
        }
        return lValue / lPeriodCount;
    }

    @Override
    public Float getFullYearValue(int pYear, String pPerson) {
        int yearVar = pYear;
        if (getGlobalCongruence()) {
            return super.getFullYearValue(yearVar, pPerson);
        }
        float lValue = Float.NaN;
        int lPeriodCount = 0;
        if (yearVar < 1000) {
            yearVar += getFromYear();
        }

        Enumeration<TimelinePeriod> e = Collections.enumeration(fPeriods);
        while (e.hasMoreElements()) {
            TimelinePeriod lPeriod = e.nextElement();
            if (lPeriod.touchesYear(yearVar)) {
                Float lFloatValue = lPeriod.getFullYearValue(yearVar, pPerson);
                {
                    lPeriodCount++;
                    if (lFloatValue != null) {
                        if (Float.isNaN(lValue)) {
                            lValue = lFloatValue;
                        }
                        else {
                            lValue += lFloatValue;
                        }
                    }
                }
            }
        }
        return lPeriodCount == 0 ? Float.NaN : MathUtils.newFloat(lValue / lPeriodCount);
    }

    @Override
    public Object getFutureValue(String pPerson) {
        if (pPerson.equals("genugtuung")) {
            return null;
        }

        Timeline savedCongruencedTimeline = fCongruencedTimeline;
        if (!pPerson.equals("nocongruence")) {
            prepareForCongruence(pPerson);
        }
        Object retVal = super.getFutureValue(pPerson);
        fCongruencedTimeline = savedCongruencedTimeline;
        return retVal;
    }

    /**
     * Sets the congruence timeline and leaves it set; getPastValue saves and restores it around
     * this call. The periods' future values are added up, and the result is null when none has a
     * value.
     */
    public Float getFutureValueAlways(String pPerson) {
        prepareForCongruence(pPerson);
        float lValue = Float.NaN;
        Enumeration<TimelinePeriod> e = Collections.enumeration(fPeriods);
        while (e.hasMoreElements()) {
            TimelinePeriod lPeriod = e.nextElement();
            Float lFloatValue = (Float) lPeriod.getFutureValue(pPerson);
            if (lFloatValue != null) {
                if (Float.isNaN(lValue)) {
                    lValue = lFloatValue;
                }
                else {
                    lValue += lFloatValue;
                }
            }
        }
        return Float.isNaN(lValue) ? null : lValue;
    }

    public boolean getGlobalCongruence() {
        return fGlobalCongruence;
    }

    /**
     * Switching global congruence on copies the timeline's congruences into every period;
     * switching it off leaves the periods' current congruences as they are.
     */
    public void setGlobalCongruence(boolean pSet) {
        fGlobalCongruence = pSet;
        if (pSet) {
            Enumeration<TimelinePeriod> e = Collections.enumeration(fPeriods);
            while (e.hasMoreElements()) {
                copyCongruences(e.nextElement());
            }
        }
    }

    public TimelinePeriod getLastPeriod() {
        if (getPeriodCount() <= 0) {
            return null;
        }
        return getPeriod(getPeriodCount() - 1);
    }

    @Override
    public Float getLastYearValue() {
        if (getPeriodCount() == 0) {
            return null;
        }
        TimelinePeriod lLastPeriod = getPeriod(getPeriodCount() - 1);
        if (!"MO".equals(lLastPeriod.getSymbolicToDate()) &&
                !getName().equals("incomedamagepercent") &&
                !getName().equals("validincome") &&
                !getName().equals("rawdamageincome")) {
            return null;
        }
        Float lValue = lLastPeriod.getFullYearValue(lLastPeriod.getMaxYear(), false);
        if (lValue == null) {
            return null;
        }
        return lValue;
    }

    @Override
    public Float getLastYearValue(String pPerson) {
        if (getPeriodCount() == 0) {
            return null;
        }
        if (getBillingday() == null) {
            return null;
        }
        TimelinePeriod lLastPeriod = getPeriod(getPeriodCount() - 1);
        if (!"MO".equals(lLastPeriod.getSymbolicToDate()) && !getName().equals("incomedamagepercent") &&
                !getName().equals("validincome") && !getName().equals("rawdamageincome")) {
            return null;
        }
        if (pPerson.equals("damageincrente")) {
            pPerson = "damageincome";
        }
        Float lValue = lLastPeriod.getFullYearValue(lLastPeriod.getMaxYear(), pPerson);
        if (lValue == null) {
            return null;
        }
        return lValue;
    }

    /**
     * Does nothing while fCap is set. Otherwise it points the congruence timeline at the object
     * named pPerson, and an undeclared name leaves it unchanged.
     */
    public void prepareForCongruence(String pPerson) {
        if (fCap == null) {
            NamedObject namedObject = null;
            try {
                namedObject = fManager.findObject(pPerson);
            }
            catch (ObjectNotDeclaredError one) {
                return;
            }
            fCongruencedTimeline = (Timeline) namedObject;
        }
    }

    public boolean isAHVAltersrente() {
        return "regressivpension-age".equals( getName());
    }

    public boolean isMVAltersrente() {
        return "regressmvpension-age".equals(getName());
    }

    public boolean isBVAltersrente() {
        return "regressbvpension-age".equals(getName());
    }

    /**
     * True for the three pension-age regress timelines, identified only by their exact names.
     */
    public boolean isAltersrente() {
        return isAHVAltersrente() || isBVAltersrente() || isMVAltersrente();
    }

    @Override
    public float getLebeFutureValue() {
        float lValue = Float.NaN;
        Enumeration<TimelinePeriod> i = Collections.enumeration(fPeriods);
        while (i.hasMoreElements()) {
            TimelinePeriod lPeriod = i.nextElement();
            lValue = MathUtils.addFloat(lValue, lPeriod.getLebeFutureValue());
        }
        return lValue;
    }

    /**
     * Pension-age timelines get their label wrapped in the "altersrente.nichtfinanziert" message
     * text; all others return the plain label.
     */
    public String getLebeBezeichnung() {
        String lBezeichnung = getBezeichnung();
        if (isAltersrente()) {
            lBezeichnung = IFStringUtils.paramText(
                    LeonardoMessages.getString("altersrente.nichtfinanziert"),
                    new String[]{lBezeichnung});
        }
        return lBezeichnung;
    }

    @Override
    public Float getMax() {
        Float lMaxValue = super.getMax();
        Enumeration<TimelinePeriod> e = Collections.enumeration(fPeriods);
        while (e.hasMoreElements()) {
            TimelinePeriod lPeriod = e.nextElement();
            Object lValue = lPeriod.getMax();
            if (lValue instanceof Float) {
                Float lFloatValue = (Float) lValue;
                if (lMaxValue == null || lFloatValue > lMaxValue) {
                    lMaxValue = lFloatValue;
                }
            }
        }
        return lMaxValue;
    }

    @Override
    public Float getMin()
            throws DateNotSetError, DateRangeError {
        Float lMinValue = super.getMin();
        Enumeration<TimelinePeriod> e = Collections.enumeration(fPeriods);
        while (e.hasMoreElements()) {
            TimelinePeriod lPeriod = e.nextElement();
            Object lValue = lPeriod.getMin();
            if (lValue instanceof Float) {
                Float lFloatValue = (Float) lValue;
                if (lMinValue == null || lFloatValue < lMinValue) {
                    lMinValue = lFloatValue;
                }
            }
        }
        return lMinValue;
    }

    @Override
    public Object getPastValue() {
        float lValue = Float.NaN;
        Enumeration<TimelinePeriod> e = Collections.enumeration(fPeriods);
        while (e.hasMoreElements()) {
            TimelinePeriod lPeriod = e.nextElement();
            Float lFloatValue = (Float) lPeriod.getPastValue();
            if (lFloatValue != null) {
                if (Float.isNaN(lValue)) {
                    lValue = lFloatValue;
                }
                else {
                    lValue += lFloatValue;
                }
            }
        }
        return Float.isNaN(lValue) ? null : lValue;
    }

    @Override
    public Object getPastValue(String pPerson) {
        float lValue = Float.NaN;
        Enumeration<TimelinePeriod> e = Collections.enumeration(fPeriods);
        while (e.hasMoreElements()) {
            TimelinePeriod lPeriod = e.nextElement();
            Float lFloatValue = (Float) lPeriod.getPastValue(pPerson);
            if (lFloatValue != null) {
                if (Float.isNaN(lValue)) {
                    lValue = lFloatValue;
                }
                else {
                    lValue += lFloatValue;
                }
            }
        }
        if (pPerson.equals("genugtuung")) {
            Timeline savedCongruencedTimeline = fCongruencedTimeline;
            Float retVal = MathUtils.newFloat(MathUtils.addFloat(lValue, getFutureValueAlways(pPerson)));
            fCongruencedTimeline = savedCongruencedTimeline;
            return retVal;
        }
        return MathUtils.newFloat(lValue);
    }

    /**
     * Returns null for an index outside the list instead of throwing, so getLastPeriod and
     * removePeriod(int) can pass unchecked indexes.
     */
    public TimelinePeriod getPeriod(int pIndex) {
        if (pIndex < 0 || pIndex >= fPeriods.size()) {
            return null;
        }
        return fPeriods.get(pIndex);
    }

    @Override
    public int getPeriodCount() {
        return fPeriods.size();
    }

    public int getPeriodIndex(TimelinePeriod pPeriod) {
        return fPeriods.indexOf(pPeriod);
    }

    /**
     * Returns a copy, so changing the result does not change this timeline's periods.
     */
    public List<TimelinePeriod> getPeriods() {
        return new ArrayList<>( fPeriods);
    }
    
    /**
     * Adopts the list as it is, without setting period links or registering listeners on its
     * members.
     */
    public void setPeriods( List<TimelinePeriod> clonedPeriods) {
        fPeriods = clonedPeriods;
    }

    @Override
    public Float getPersonalCapYearValue(int pYear, String pPersonalName) {
        return getPersonalCapYearValue(pYear, pPersonalName, "nocongruence");
    }

    @Override
    public Float getPersonalCapYearValue(int pYear, String pPersonalName, String pPerson) {
        int yearVar = pYear;
        if (yearVar < 1000) {
            yearVar += getPersonalFromYear(pPersonalName);
        }
        NamedPerson namedPerson = (NamedPerson) fManager.findObject(pPersonalName);
        Calendar lLifeYearStart = (Calendar) namedPerson.getBirthdate().clone();
        lLifeYearStart.set( Calendar.YEAR, yearVar);

        boolean lIsBillingYear = yearVar == getBillingday().get( Calendar.YEAR) + namedPerson.getAgeOffsetOn(getBillingday());

        Calendar lStart = null;
        if (lIsBillingYear) {
            lStart = (Calendar) getBillingday().clone();
        }
        else {
            lStart = lLifeYearStart;
        }

        Calendar lLifeYearEnd = (Calendar) namedPerson.getBirthdate().clone();
        lLifeYearEnd.set( Calendar.YEAR, yearVar + 1);

        float lTotal = Float.NaN;
        TimelinePeriod testPeriod = getPeriod(0);
        // Without any period, the granularity falls back to 1 for counting units.
        int granularity = testPeriod == null ? 1 : testPeriod.getPeriodGranularity();
        int fullUnits = TimelineUtil.calculateNumberOfUnits( granularity, lLifeYearStart, lLifeYearEnd);
        Calendar lastDate = getPersonalMaxDate(this, pPersonalName, pPerson);
        boolean isLastPeriod = false;

        for (int i = 0; i < fPeriods.size(); i++) {
            TimelinePeriod lPeriod = fPeriods.get(i);
            if (lPeriod.isFuturePeriod() && lPeriod.touches(lLifeYearStart, lLifeYearEnd)) {
                Float partial;
                if (pPerson.equals("nocongruence")) {
                    partial = lPeriod.getPersonalFullYearValue(yearVar, pPersonalName);
                }
                else {
                    partial = lPeriod.getPersonalFullYearValue(yearVar, pPersonalName, pPerson);
                }
                Calendar fromDate = lPeriod.getFromDate();
                if (fromDate.before(lStart)) {
                    fromDate = lStart;
                }
                Calendar toDate = lPeriod.getToDate();
                if (toDate.after(lLifeYearEnd)) {
                    toDate = lLifeYearEnd;
                }
                if (toDate.after(lastDate)) {
                    toDate = lastDate;
                }
                int partUnits = TimelineUtil.calculateNumberOfUnits( granularity, fromDate, toDate);
                // A period without a value adds 0 instead of stopping the total.
                partial = partial == null ? 0 : partial * partUnits / fullUnits;
                lTotal = MathUtils.addFloat(lTotal, partial);
                if (! toDate.before(lastDate)) {
                    isLastPeriod = true;
                }
            }
        }

        // In the billing year, only units from the billing day onward exist, so the total is
        // scaled up. Example: 8 remaining months give lTotal * 12 / 8.
        if (lIsBillingYear) {
            int partUnits = TimelineUtil.calculateNumberOfUnits( granularity, getBillingday(), lLifeYearEnd);
            if( partUnits > 0) {
                lTotal = lTotal * fullUnits / partUnits;
            }
        }
        // If a period reaches the person's last date, the total is likewise scaled up by the
        // life-year units over the units before that date.
        if (isLastPeriod) {
            int partUnits = TimelineUtil.calculateNumberOfUnits( granularity, lLifeYearStart, lastDate);
            if( partUnits > 0) {
                lTotal = lTotal * fullUnits / partUnits;
            }
        }

        return lTotal;
    }

    @Override
    public float getPersonalFutureValue(String pPerson, String pCongruence) {
        if (pCongruence.equals("genugtuung")) {
            return Float.NaN;
        }
        return super.getPersonalFutureValue(pPerson, pCongruence);
    }

    /**
     * Uses the last period's personal value for its final year; MathUtils.toFloat converts the
     * Float result, which may be null.
     */
    public float getPersonalLastYearValue(String pPerson) {
        if (getPeriodCount() == 0) {
            return Float.NaN;
        }
        TimelinePeriod lLastPeriod = getPeriod(getPeriodCount() - 1);
        Float lValue = lLastPeriod.getPersonalFullYearValue(lLastPeriod.getMaxYear(), pPerson);
        return MathUtils.toFloat(lValue);
    }

    public float getPersonalLastYearValue(String pPerson, String pCongruence) {
        if (getPeriodCount() == 0) {
            return Float.NaN;
        }
        TimelinePeriod lLastPeriod = getPeriod(getPeriodCount() - 1);
        Float lValue = lLastPeriod.getPersonalFullYearValue(lLastPeriod.getMaxYear(), pPerson, pCongruence);
        return MathUtils.toFloat(lValue);
    }

    @Override
    public float getPersonalPastValue(String pPerson) {
        if (!pPerson.equals(fPersonalCongruence)) {
            return Float.NaN;
        }
        float lValue = Float.NaN;
        Enumeration<TimelinePeriod> e = Collections.enumeration(fPeriods);
        while (e.hasMoreElements()) {
            TimelinePeriod lPeriod = e.nextElement();
            float lFloatValue = lPeriod.getPersonalPastValue(pPerson);
            lValue = MathUtils.addFloat(lValue, lFloatValue);
        }
        return lValue;
    }

    @Override
    public float getPersonalPastValue(String pPerson, String pCongruence) {
        if (!pPerson.equals(fPersonalCongruence)) {
            return Float.NaN;
        }
        float lValue = Float.NaN;
        Enumeration<TimelinePeriod> e = Collections.enumeration(fPeriods);
        while (e.hasMoreElements()) {
            TimelinePeriod lPeriod = e.nextElement();
            float lFloatValue = lPeriod.getPersonalPastValue(pPerson, pCongruence);
            lValue = MathUtils.addFloat(lValue, lFloatValue);
        }
        if (pCongruence.equals("genugtuung")) {
            // For "genugtuung", the future value is added to the past total, as in getPastValue.
            return MathUtils.addFloat(lValue, super.getPersonalFutureValue(pPerson, pCongruence));
        }
        return lValue;
    }

    @Override
    public float getPersonalYearValue(int pYear, String pPerson) {
        int yearVar = pYear;
        if (!pPerson.equals(fPersonalCongruence)) {
            return Float.NaN;
        }
        float lValue = Float.NaN;
        if (yearVar < 1000) {
            yearVar += getFromYear();
        }

        Enumeration<TimelinePeriod> e = Collections.enumeration(fPeriods);
        while (e.hasMoreElements()) {
            TimelinePeriod lPeriod = e.nextElement();
            if (lPeriod.touchesPersonalYear(yearVar, pPerson)) {
                float lFloatValue = lPeriod.getYearValue(yearVar, false);
                if( !Float.isNaN( lFloatValue))
                {
                    if (Float.isNaN(lValue)) {
                        lValue = lFloatValue;
                    }
                    else {
                        lValue += lFloatValue;
                    }
                }
            }
        }
        return lValue;
    }

    @Override
    public float getPersonalYearValue(int pYear, String pPerson, String pCongruence) {
        int yearVar = pYear;
        if (!pPerson.equals(fPersonalCongruence)) {
            return Float.NaN;
        }
        float lValue = Float.NaN;
        if (yearVar < 1000) {
            yearVar += getFromYear();
        }

        Enumeration<TimelinePeriod> e = Collections.enumeration(fPeriods);
        while (e.hasMoreElements()) {
            TimelinePeriod lPeriod = e.nextElement();
            if (lPeriod.touchesPersonalYear(yearVar, pPerson)) {
                float lFloatValue = lPeriod.getYearValue(yearVar, false, pCongruence);
                {
                    lValue = MathUtils.addFloat( lValue, lFloatValue);
                }
            }
        }
        return lValue;
    }

    @Override
    public List<NamedObject> getTimelines() {
        List<NamedObject> res = new ArrayList<>();
        res.add( this);
        return res;
    }

    @Override
    public Float getValueOn(Calendar pDate,
                            boolean pIgnoreOverrides) {
        Float lOverriddenValue = null;
        if ( !pIgnoreOverrides) {
            lOverriddenValue = super.getValueOn(pDate, false);
            if (lOverriddenValue != null) {
                return lOverriddenValue;
            }
        }
        TimelinePeriod lPeriod = findPeriodFor(pDate);
        if (lPeriod != null) {
            return lPeriod.getValueOn(pDate, pIgnoreOverrides);
        }
        return null;
    }

    @Override
    public float getYearValue(int pYear, boolean pIgnoreOverrides) {
        int yearVar = pYear;
        float lValue = Float.NaN;
        if (yearVar < 1000) {
            yearVar += getFromYear();
        }
        Enumeration<TimelinePeriod> e = Collections.enumeration(fPeriods);
        while (e.hasMoreElements()) {
            TimelinePeriod lPeriod = e.nextElement();
            if( lPeriod.isFuturePeriod()) continue;
            if (lPeriod.touchesYear(yearVar)) {
                float lFloatValue = lPeriod.getYearValue(yearVar, pIgnoreOverrides);
                if( !Float.isNaN( lFloatValue))
                {
                    if (Float.isNaN(lValue)) {
                        lValue = lFloatValue;
                    }
                    else {
                        lValue += lFloatValue;
                    }
                }
            }
        }
        return lValue;
    }

    @Override
    public float getYearValue(int pYear, boolean pIgnoreOverrides, String pPerson) {
        int yearVar = pYear;
        if (getGlobalCongruence()) {
            return super.getYearValue(yearVar, pIgnoreOverrides, pPerson);
        }
        float lValue = Float.NaN;
        if (yearVar < 1000) {
            yearVar += getFromYear();
        }
        Enumeration<TimelinePeriod> e = Collections.enumeration(fPeriods);
        while (e.hasMoreElements()) {
            TimelinePeriod lPeriod = e.nextElement();
            if( lPeriod.isFuturePeriod()) continue;
            if (lPeriod.touchesYear(yearVar)) {
                float lFloatValue = lPeriod.getYearValue(yearVar, pIgnoreOverrides, pPerson);
                if( !Float.isNaN( lFloatValue))
                {
                    if (Float.isNaN(lValue)) {
                        lValue = lFloatValue;
                    }
                    else {
                        lValue += lFloatValue;
                    }
                }
            }
        }
        return lValue;
    }

    /**
     * Periods starting on or after ahvCal are left out. Example: with ahvCal 2031-01-01, a period
     * from 2031-01-01 adds nothing, while one from 2030-07-01 still does. The result is null when
     * nothing contributes.
     */
    public Float getYearValueAlways(int pYear, Calendar ahvCal) {
        int yearVar = pYear;
        float lValue = Float.NaN;
        if (yearVar < 1000) {
            yearVar += getFromYear();
        }
        Enumeration<TimelinePeriod> e = Collections.enumeration(fPeriods);
        while (e.hasMoreElements()) {
            TimelinePeriod lPeriod = e.nextElement();
            if (lPeriod.touchesYear(yearVar)) {
                Float lFloatValue = lPeriod.getYearValueAlways(yearVar);
                if (ahvCal != null && lPeriod.getFromDate() != null && !lPeriod.getFromDate().before(ahvCal)) {
                    lFloatValue = null;
                }
                if (lFloatValue != null) {
                    if (Float.isNaN(lValue)) {
                        lValue = lFloatValue;
                    }
                    else {
                        lValue = lValue + lFloatValue;
                    }
                }
            }
        }
        if (Float.isNaN(lValue)) {
            return null;
        }
        return lValue;
    }

    /**
     * Same as getYearValueAlways, but the person-independent variants are used for the touch test
     * and the value.
     */
    public Float getYearValueAlwaysIgnorePerson(int pYear, Calendar ahvCal) {
        int yearVar = pYear;
        float lValue = Float.NaN;
        if (yearVar < 1000) {
            yearVar += getFromYear();
        }
        Enumeration<TimelinePeriod> e = Collections.enumeration(fPeriods);
        while (e.hasMoreElements()) {
            TimelinePeriod lPeriod = e.nextElement();
            if (lPeriod.touchesYearIgnorePerson(yearVar)) {
                Float lFloatValue = lPeriod.getYearValueAlwaysIgnorePerson(yearVar);
                if (ahvCal != null && lPeriod.getFromDate() != null && !lPeriod.getFromDate().before(ahvCal)) {
                    lFloatValue = null;
                }
                if (lFloatValue != null) {
                    if (Float.isNaN(lValue)) {
                        lValue = lFloatValue;
                    }
                    else {
                        lValue = lValue + lFloatValue;
                    }
                }
            }
        }
        if (Float.isNaN(lValue)) {
            return null;
        }
        return lValue;
    }

    /// Methode liefert die Summe der Jahresanteile aller Perioden eines Jahres
    public Float getYearPartAlways(int pYear, Calendar ahvCal) {
        int yearVar = pYear;
        float totalYearPart = 0;
        if (yearVar < 1000) {
            yearVar += getFromYear();
        }
        Enumeration<TimelinePeriod> e = Collections.enumeration(fPeriods);
        while (e.hasMoreElements()) {
            TimelinePeriod lPeriod = e.nextElement();
            if (lPeriod.touchesYear(yearVar)) {
                Float lYearPart = lPeriod.getYearPartAlways(yearVar);
                if (ahvCal != null && lPeriod.getFromDate() != null && !lPeriod.getFromDate().before(ahvCal)) {
                    lYearPart = 0f;
                }
                if (lYearPart != null) {
                    totalYearPart += lYearPart;
                }
            }
        }
        return totalYearPart;
    }


    /**
     * The order matters. Dates are clamped first, the timeline's congruences are copied only when
     * the period has none of its own, and then the period is inserted and registered. The
     * PERIOD_ADDED event is marked as part of a batch while mEventBracket exceeds 1. Gap closing
     * and forcing run only when pUpdateDependants is set. splitPeriod passes false so that it does
     * not start them again while a force method is running.
     */
    protected void internalAddPeriod(TimelinePeriod pPeriod,
                                     int pIndex,
                                     boolean pUpdateDependants) {
        pPeriod.setTimeline(this);
        adjustPeriodDates(pPeriod);
        // A period that already carries congruences keeps them, so splitPeriod's later copy from
        // the original period is not overwritten.
        if (pPeriod.getCongruenceCount() == 0) {
            copyCongruences(pPeriod);
        }
        fPeriods.add( pIndex, pPeriod);
        pPeriod.addPeriodChangeListener(this);
        fireEvent(new TimelineChangeEvent(this,
                TimelineChangeEvent.PERIOD_ADDED,
                pPeriod, mEventBracket > 1,
                pIndex, pIndex));
        if (pUpdateDependants) {
            adjustPeriods(pPeriod);
            if (fForceBillingDate && getBillingday() != null &&
                    pPeriod.datesValid()) {
                forceBillingDate();
            }
            if (forceKapeaDate && pPeriod.datesValid()) {
                forceKapeaDate();
            }
            if (forceAhvDate && pPeriod.datesValid()) {
                forceAhvDate();
            }
            if (forceZtDate && pPeriod.datesValid()) {
                forceZtDate();
            }
            pPeriod.updateNumberOfUnits();
            pPeriod.conditionalRemove();
        }
        // The personal congruence is set whether or not dependants were updated.
        pPeriod.setPersonalCongruence( fPersonalCongruence);
    }

    /**
     * Unregisters the listener, disconnects and unlinks the period, and removes it from both the
     * list and the object space. An index outside the list is ignored.
     */
    public void internalRemovePeriod(int pIndex) {
        try {
            TimelinePeriod lPeriod = fPeriods.get(pIndex);
            lPeriod.removePeriodChangeListener(this);
            lPeriod.disconnect();
            lPeriod.setTimeline(null);
            fPeriods.remove(pIndex);
            fManager.removeObject(lPeriod);
        }
        catch (IndexOutOfBoundsException iobe) { };
    }

    @Override
    public void objectSpaceChanged() {
        try {
            if( fPersonName != null) {
                fManager.findObject( fPersonName);
            }
            super.objectSpaceChanged();
            if (fPeriods != null) {
                Enumeration<TimelinePeriod> e = Collections.enumeration(fPeriods);
                while (e.hasMoreElements()) {
                    TimelinePeriod lPeriod = e.nextElement();
                    lPeriod.setTimeline(this);
                    lPeriod.objectSpaceChanged();
                }
            }
        }
        catch( ObjectNotDeclaredError one) {
            // Hier muessen die abhaengigen Objekte mitgeloescht werden
            if( fPersonName.startsWith("child") ||
                fPersonName.startsWith("person") ||
                fPersonName.startsWith("partner"))
            {
                NamedObject me = this;
                NamedObject myRSValue = fManager.findObject( Names.getRSValueId( getName()));
                SwingUtilities.invokeLater( () -> {
                    fManager.removeObject( myRSValue);
                    fManager.removeObject( me);
                }
                );
            }
        }
    }

    @Override
    public void periodChanged(PeriodChangeEvent pEvent) {
        if( fPeriodChangeInhibit != 0) return;
        try {
            fPeriodChangeInhibit++;
            fFireProtection++;
            String lWhat = ( String) pEvent.getWhat();
            TimelinePeriod lPeriod = (TimelinePeriod)pEvent.getSource();
            int lStartIndex, lEndIndex;
            if( lWhat.equals( "fromdate") ||
              lWhat.equals( "internaltodate"))
            { lStartIndex = calculateNumberOfYears( getFromDate(), lPeriod.getFromDate());
              lEndIndex = calculateNumberOfYears( getFromDate(), lPeriod.getToDate());
              fireTimelineChanged( "unitvalue", lStartIndex, lEndIndex);
              adjustPeriods( (TimelinePeriod) pEvent.getSource());
              if (fForceBillingDate && getBillingdayAlways() != null &&
                      lPeriod.datesValid()) {
                  // On timelines whose name starts with "erwerb", the billing-date forcing is
                  // deferred until after the current event.
                  if (getName().startsWith("erwerb")) {
                      // Beim Erwerb verzoegert ausfuehren
                      SwingUtilities.invokeLater(() -> forceBillingDate());
                  }
                  else {
                      forceBillingDate();
                  }
              }
              if (forceKapeaDate && lPeriod.datesValid()) {
                  forceKapeaDate();
              }
              if (forceAhvDate && lPeriod.datesValid()) {
                  forceAhvDate();
              }
              // Taggeld timelines later remove duplicate periods with identical dates and then
              // re-force the billing date.
              if (getName().endsWith(TAGGELD)) {
                  SwingUtilities.invokeLater(() -> {
                      doConditionalRemove();
                      if (fForceBillingDate && getBillingdayAlways() != null) {
                          forceBillingDate();
                      }
                  } );
              }
          }
          else if( lWhat.equals( "startvalue") ||
                 lWhat.equals( "endvalue") ||
                 lWhat.equals( "unitvalue"))
            { lStartIndex = calculateNumberOfYears( getFromDate(), lPeriod.getFromDate());
              lEndIndex = calculateNumberOfYears( getFromDate(), lPeriod.getToDate());
              fireTimelineChanged( "unitvalue", lStartIndex, lEndIndex);
          }
          else if( lWhat.equals( "fullunitvalue"))
            { lStartIndex = calculateNumberOfYears( getFromDate(), lPeriod.getFromDate());
              lEndIndex = calculateNumberOfYears( getFromDate(), lPeriod.getToDate());
              fireTimelineChanged( "fullunitvalue", lStartIndex, lEndIndex);
          }
          else if( lWhat.equals( "totalvalue"))
            { fireChanged();
          } ;
        }
        finally
        { fFireProtection--;
          fPeriodChangeInhibit--;
        }
    };

    /**
     * Of periods sharing the same start and end, the first in the list is kept and all later ones
     * are removed. Example: three periods all covering 2024 leave only the first. Duplicates are
     * collected first so that removal does not disturb the index loops.
     */
    private void doConditionalRemove() {
        // Das konditionale Loeschen eines Taggeldes gleicher Daten
        ArrayList<TimelinePeriod> periodsToDelete = new ArrayList<>();
        for(int i = 0; i < fPeriods.size(); i++) {
            TimelinePeriod p = fPeriods.get(i);
            for( int j = i+1; j < fPeriods.size(); j++) {
                if( fPeriods.get(j).datesValid() && p.datesValid() &&
                        fPeriods.get(j).getFromDate().equals( p.getFromDate()) &&
                        fPeriods.get(j).getToDate().equals( p.getToDate())) {
                    if( !periodsToDelete.contains(fPeriods.get(j))) {
                        periodsToDelete.add(fPeriods.get(j));
                    }
                }
            }
        }
        for( TimelinePeriod p: periodsToDelete) {
            removePeriod( p);
        }
    }

    /**
     * Rebuilds what the stream does not restore: a fresh listener list before reading the fields,
     * change listeners on both timeline dates, and this timeline as the listener of each period.
     */
    private void readObject(ObjectInputStream pStream)
            throws ClassNotFoundException, IOException {
        fListeners = new EventListenerList();
        pStream.defaultReadObject();

        fFromDate.addChangeListener(this);
        fToDate.addChangeListener(this);

        Enumeration<TimelinePeriod> i = Collections.enumeration(fPeriods);
        while (i.hasMoreElements()) {
            i.nextElement().addPeriodChangeListener(this);
        }
    }

    @Override
    public void removeAllCongruences() {
        super.removeAllCongruences();
        if (getGlobalCongruence()) {
            Enumeration<TimelinePeriod> e = Collections.enumeration(fPeriods);
            while (e.hasMoreElements()) {
                e.nextElement().removeAllCongruences();
            }
        }
    }

    /**
     * Switches gap closing off while removing, because removePeriod refuses to remove the last
     * period in the other modes and would re-close gaps after every removal. The previous mode is
     * restored even if a removal throws.
     */
    public void removeAllPeriods() {
        int lGapClosingMethod = fGapClosingMethod;
        fGapClosingMethod = DONT_CLOSE_GAPS;
        try {
            while( ! fPeriods.isEmpty()) {
                removePeriod( fPeriods.getFirst());
            }
        }
        finally {
            fGapClosingMethod = lGapClosingMethod;
        }
    }

    /**
     * Handles only overlaps, never gaps. Predecessors ending after the changed period starts have
     * their end set to its symbolic start, and successors starting before it ends have their start
     * set to its symbolic end. Each loop re-checks the same neighbour after adjusting it, and
     * stops once the symbolic boundaries match. A period without both dates changes nothing.
     */
    public boolean removeOverlaps( TimelinePeriod changedPeriod) {
        boolean lMustAdjust = false;
        if( changedPeriod.getFromDate() == null ||
                changedPeriod.getToDate() == null) { return false;}
        int lPeriodIndex = getPeriodIndex(changedPeriod);
        while (lPeriodIndex > 0) {
            TimelinePeriod lPrevious = getPeriod(lPeriodIndex - 1);
            lMustAdjust =
                    lPrevious.getSymbolicUserToDate() == null ||
                            (!lPrevious.getSymbolicUserToDate()
                                    .equals(changedPeriod.getSymbolicFromDate()) &&
                                    lPrevious.getUserToDate() != null &&
                                    lPrevious.getUserToDate()
                                            .after(changedPeriod.getFromDate()));
            if (!lMustAdjust) break;
            lPrevious.setUserToDate(changedPeriod.getSymbolicFromDate());
            lPeriodIndex = getPeriodIndex(changedPeriod);
        }
        while (lPeriodIndex < fPeriods.size() - 1) {
            TimelinePeriod lNext = getPeriod(lPeriodIndex + 1);
            if (changedPeriod.getSymbolicUserToDate() != null &&
                    !changedPeriod.getSymbolicUserToDate()
                            .equals(lNext.getSymbolicFromDate()) &&
                    changedPeriod.getUserToDate() != null &&
                    changedPeriod.getUserToDate().after(lNext.getFromDate())) {
                lNext.setFromDate(changedPeriod.getSymbolicUserToDate());
                lMustAdjust = true;
            }
            else {
                break;
            }
        }
        return lMustAdjust;
    }

    /**
     * An index outside the list does nothing.
     */
    public void removePeriod(int pIndex) {
        TimelinePeriod lPeriod = getPeriod(pIndex);
        if (lPeriod != null) {
            removePeriod(lPeriod);
        }
    }

    /**
     * In both gap-closing modes the last remaining period is kept. The removal runs inside a
     * raised event bracket, the PERIOD_REMOVED event follows it, and the removed period's dates
     * are cleared. Gap closing with a null period then closes the hole it leaves behind, or a
     * plain change event is fired when gaps stay open.
     */
    public void removePeriod(TimelinePeriod pPeriod) {
if (fGapClosingMethod != DONT_CLOSE_GAPS && fPeriods.size() < 2) {
    return;
}
int lPeriodIndex = fPeriods.indexOf( pPeriod);
if( lPeriodIndex < 0) { return;};
try
{ mEventBracket++;
  internalRemovePeriod( lPeriodIndex);
}
finally
{ mEventBracket--;
};
fireEvent( new TimelineChangeEvent( this, TimelineChangeEvent.PERIOD_REMOVED,
  pPeriod, mEventBracket>1, lPeriodIndex, lPeriodIndex));
pPeriod.setFromDate( null);
pPeriod.setToDate( null);
pPeriod.setUserToDate( null);
if( fGapClosingMethod != DONT_CLOSE_GAPS) adjustPeriods( null);
else fireChanged();
}

    @Override
    public void setAttribute(String pName, Object pValue) {
        if (pName.equals("last-value")) {
            if (pValue instanceof Number) {
                Float lastYearFloatVal = getLastYearValue();
                Integer lastYearValue = null;
                if (lastYearFloatVal != null) {
                    double v = getLastYearValue().doubleValue();
                    lastYearValue = (int) Math.round( v);
                }
                super.setAttribute(pName, pValue.equals( lastYearValue) ? null : pValue);
            }
            else {
                super.setAttribute( pName, pValue);
            }
        } else if (pName.equals("first-value")) {
            if (pValue != null && pValue.equals( getFirstYearValue())) {
                super.setAttribute(pName, null);
            } else {
                super.setAttribute( pName, pValue);
            }
        } else if( pName.equals( "globalcongruence")) {
            setGlobalCongruence( (Boolean) pValue);
        } else {
            super.setAttribute( pName, pValue);
        }
    }

    @Override
    public void setCongruence( int pIndex, String pName, Object pValue) {
        super.setCongruence( pIndex, pName, pValue);
        if (getGlobalCongruence()) {
            Enumeration<TimelinePeriod> e = Collections.enumeration(fPeriods);
            while (e.hasMoreElements()) {
                e.nextElement().setCongruence(pIndex, pName, pValue);
            }
        }
    }

    @Override
    public void setCongruenceValue(int pIndex, Object pValue) {
        super.setCongruenceValue( pIndex, pValue);
        if (getGlobalCongruence()) {
            Enumeration<TimelinePeriod> e = Collections.enumeration(fPeriods);
            while (e.hasMoreElements()) {
                e.nextElement().setCongruenceValue(pIndex, pValue);
            }
        }
    }

    public void setForceBillingDate(boolean pDo) {
        fForceBillingDate = pDo;
    }

    @Override
    public void setFromDate( Object pDate) {
        boolean lUpdateFirstPeriod = false;
        TimelinePeriod lFirstPeriod = null;
        if( ! fPeriods.isEmpty()) {
            lFirstPeriod = getPeriod( 0);
            if( getSymbolicFromDate() == null) {
                lUpdateFirstPeriod = lFirstPeriod.getSymbolicFromDate() == null;
            }
            else {
                lUpdateFirstPeriod = getSymbolicFromDate().equals( lFirstPeriod.getSymbolicFromDate());
            }
        }
        super.setFromDate(pDate);
        if( lUpdateFirstPeriod) {
            lFirstPeriod.setFromDate( pDate);
        }
    }

    public void setGapClosingMethod(int pMethod) {
        fGapClosingMethod = pMethod;
    }

    @Override
    public void setManager(ObjectSpaceManager pManager) {
        super.setManager(pManager);
        if (fPeriods != null) {
            Enumeration<TimelinePeriod> e = Collections.enumeration(fPeriods);
            while (e.hasMoreElements()) {
                e.nextElement().setManager(pManager);
            }
        }
    }

    @Override
    public void setToDate(Object pDate) {
        super.setToDate(pDate);
        if (fPeriods.isEmpty()) {
            return;
        }
        TimelinePeriod lLastPeriod = getPeriod( fPeriods.size() - 1);
        lLastPeriod.firePeriodChanged( "internaltodate");
    }

    @Override
    public void setUserToDate(Object pDate) {
        boolean lUpdateLastPeriod = false;
        TimelinePeriod lLastPeriod = null;
        if( fIndependent) {
            if( ! fPeriods.isEmpty()) {
                lLastPeriod = getPeriod( fPeriods.size() - 1);
                if( getSymbolicUserToDate() == null) {
                    lUpdateLastPeriod = lLastPeriod.getSymbolicUserToDate() == null;
                }
                else {
                    lUpdateLastPeriod = getSymbolicUserToDate().equals( lLastPeriod.getSymbolicUserToDate());
                }
            }
        }
        super.setUserToDate( pDate);
        if( lUpdateLastPeriod && ! fPeriods.isEmpty()) {
            lLastPeriod = getPeriod( fPeriods.size() - 1);
            lLastPeriod.setUserToDate( pDate);
        }
    }

/**
 * Splits the period at the given index at pDate. The new later part runs from symbolicDate to the
 * old user end and copies curve form, granularities and the EUF% and RENTETEIL% attributes. When
 * the old period has its own end value, the split value is its full-year value for the split year,
 * divided by 12 for value granularity 2; for example, 24000 becomes 2000. Both parts then meet at
 * that value. The old period is shortened last, after the new one is inserted without dependant
 * updates.
 */
public TimelinePeriod splitPeriod( int periodIndex, Calendar pDate, Object symbolicDate)
  { 
  TimelinePeriod lExistingPeriod = getPeriod( periodIndex);
  TimelinePeriod lNewPeriod = createPeriod( lExistingPeriod.getCurveForm());
  int lGran = lExistingPeriod.getValueGranularity();
  lNewPeriod.setFromDate( symbolicDate);
  lNewPeriod.setUserToDate( lExistingPeriod.getSymbolicUserToDate());
  lNewPeriod.setValueGranularity( lGran);
  lNewPeriod.setPeriodGranularity( lExistingPeriod.getPeriodGranularity());
  if( lExistingPeriod.getOwnEndValue() != null)
  { Float lSplitValue =
      lExistingPeriod.getOwnFullYearValue( pDate.get( Calendar.YEAR));
  if( lSplitValue != null && lGran == 2)
    lSplitValue = lSplitValue/ 12f;
  lNewPeriod.setStartValue(  lSplitValue);
  lNewPeriod.setEndValue( lExistingPeriod.getOwnEndValue());
  lExistingPeriod.setEndValue( lSplitValue); 
  }
 else
    { lNewPeriod.setStartValue( lExistingPeriod.getOwnStartValue());
    lNewPeriod.setEndValue( null);
    };
  lNewPeriod.setAttribute( "EUF%", lExistingPeriod.getAttribute( "EUF%"));
  lNewPeriod.setAttribute( "RENTETEIL%", lExistingPeriod.getAttribute( "RENTETEIL%"));
  internalAddPeriod( lNewPeriod,
                     findIndexForAdding( lNewPeriod), false);
  // Replaces the congruences that internalAddPeriod copied from the timeline, so that the new part
  // matches the period it was split from.
  copyCongruences( lExistingPeriod, lNewPeriod);
  lExistingPeriod.setUserToDate( symbolicDate);
  return lNewPeriod;
  } ;

/**
 * A billing-date change with forcing enabled re-forces the boundary. For regress timelines in case
 * kind 0 it also defers a pass that adjusts every period and removes those whose start is not
 * before their user end. A cap change re-fires unit changes for future periods, recomputes their
 * unit counts and defers their conditional removal. The superclass handler always runs, and the
 * inhibit counter drops nested state events.
 */
@Override
public void stateChanged(ChangeEvent pEvent)
{
  if( fStateEventInhibit != 0) return;
  try
  { fStateEventInhibit++;
    if( pEvent.getSource() == fBillingDate && fForceBillingDate)
    { forceBillingDate();
    if( fManager.getCaseKind() == 0 && getName().startsWith("regress"))
    SwingUtilities.invokeLater( () -> {
      for( int i = 0; i < getPeriodCount(); i++) {
        TimelinePeriod period = getPeriod(i);
        adjustPeriods( period);
        if( period.getFromDate() == null || period.getUserToDate() == null) {
          continue;
        }
        if( ! period.getFromDate().before( period.getUserToDate())) {
          removePeriod( period);
        }
      }
    } ); }
    else if( pEvent.getSource() == fCap)
    { Enumeration<TimelinePeriod> i = Collections.enumeration(fPeriods);
      while( i.hasMoreElements())
      { TimelinePeriod lPeriod = i.nextElement();
        // The range covers unit indexes 0 to fNumberOfUnits - 1, so the whole future period is
        // refreshed.
        if( lPeriod.isFuturePeriod()) lPeriod.firePeriodChanged( "unit", 0, (int)lPeriod.fNumberOfUnits-1);
        lPeriod.updateNumberOfUnits();
        final TimelinePeriod testPeriod = lPeriod;
        SwingUtilities.invokeLater( () -> testPeriod.conditionalRemove() );
        };
      } ;
    super.stateChanged( pEvent);
  }
  finally
  { fStateEventInhibit--;
  };
};

/**
 * True only when the timeline itself stores an override for that date; period values do not count.
 */
public boolean valueOverriddenOn(Calendar pDate)
throws DateNotSetError, DateRangeError
{ return( super.getValueOn( pDate, false) != null);
} ;

    @Override
    public void objectRemoved(NamedObject pObject) {
        super.objectRemoved(pObject);
        if( pObject instanceof NamedPerson) {
            String lName = pObject.getName();
            if( ( lName.startsWith( "child") ||
                    lName.startsWith( "person") ||
                    lName.startsWith( "partner"))
                    && lName.equals( fPersonName))
            {
                NamedObject me = this;
                NamedObject myRSValue = fManager.findObject( Names.getRSValueId( getName()));
                SwingUtilities.invokeLater( () -> {
                    fManager.removeObject( myRSValue);
                    fManager.removeObject( me);
                }
                );
            }
        }
    }

    public Timeline getCongruencedTimeline() {
        return fCongruencedTimeline;
    }

    public void setCongruencedTimeline(Timeline pCongruencedTimeline) {
        fCongruencedTimeline = pCongruencedTimeline;
    }

    /**
     * Makes this timeline's own end date a period boundary, using the same steps as the other
     * force methods: stop if a period already starts with that symbol, relabel an exact match,
     * otherwise split the enclosing period. It shares the force guard, so it does not run while
     * another force method is active.
     */
    public void forceTimelineSymbolicToDate() {
        if (fForceRecursionIndex != 0) {
            return;
        }
        try {
            fForceRecursionIndex++;
            Calendar timelineToDate = getToDate();
            Object timelineSymbolicToDate = getSymbolicToDate();
            // Symbolische Strings werden durch das konkrete Datum ersetzt
            Object lNewFromDate = timelineSymbolicToDate instanceof String ? timelineToDate : timelineSymbolicToDate;
            for (TimelinePeriod lPeriod : fPeriods) {
                if (timelineSymbolicToDate.equals(lPeriod.getSymbolicFromDate())) {
                    return;
                }
                if (timelineToDate.equals(lPeriod.getFromDate())) {
                    lPeriod.setFromDate(lNewFromDate);
                    return;
                }
            }

            for (TimelinePeriod lPeriod : fPeriods) {
                if (lPeriod.datesValid() &&
                        lPeriod.getFromDate().before(timelineToDate) &&
                        lPeriod.getUserToDate().after(timelineToDate)) {
                    splitPeriod(getPeriodIndex(lPeriod), timelineToDate, lNewFromDate);
                    break;
                }
            }
        }
        finally {
            fForceRecursionIndex--;
        }
    }

    /**
     * Returns two lists in period order: the first holds each period's wizard attribute names, the
     * second their values, so the same index refers to the same period in both.
     */
    public List<Object> getWizardOverrides() {
        List<Object> overrides = new ArrayList<>();
        List<Object> attrNames = new ArrayList<>();
        List<Object> attrValues = new ArrayList<>();
        for (int i = 0; i < getPeriodCount(); i++) {
            List<String> names = getPeriod(i).getWizardAttrNames();
            List<Object> values = getPeriod(i).getWizardAttrValues();
            attrNames.add(names);
            attrValues.add(values);
        }
        overrides.add(attrNames);
        overrides.add(attrValues);
        return overrides;
    }

    /**
     * A relative year is resolved from the timeline's start year. Every period touching that year
     * is returned, past and future alike, in list order.
     */
    public List<TimelinePeriod> getPeriodsForYear(int pYear) {
        ArrayList<TimelinePeriod> yearPeriods = new ArrayList<>();
        int yearVar = pYear;
        if (yearVar < 1000) {
            yearVar += getFromYear();
        }
        Enumeration<TimelinePeriod> e = Collections.enumeration(fPeriods);
        while (e.hasMoreElements()) {
            TimelinePeriod lPeriod = e.nextElement();
            if (lPeriod.touchesYear(yearVar)) {
                yearPeriods.add(lPeriod);
            }
        }
        return yearPeriods;
    }
}
