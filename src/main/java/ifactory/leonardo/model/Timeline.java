package ifactory.leonardo.model;

import ag.leonardo.core.api.utils.DateUtils;
import ag.leonardo.core.api.utils.MathUtils;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.util.IFAlert;

import ifactory.leonardo.event.TimelineChangeEvent;
import ifactory.leonardo.event.TimelineChangeListener;
import ifactory.util.PersonalData;
import ifactory.util.TimelineUtil;

import java.awt.Component;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.EventObject;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TreeMap;

import javax.swing.JPopupMenu;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * An object that models time lines of values.<br>
 * Computed totals are cached and cleared whenever the object itself changes.<br>
 * The range of the line is given by symbolic start and end dates, which may refer to other dates
 * or to ages of a person; values after the billing date are capitalized.
 *
 * @see SymbolicDate
 */
public abstract class Timeline extends NamedFloat implements ChangeListener, LeoDateSymbols {

  /**
   * Status codes for the date checks; of these, checkFromDate returns only OK or TOO_EARLY and
   * checkUserToDate only OK or CANNOT_USE_SYMBOLIC.
   */
  public static final int OK = 0;
  public static final int CANNOT_USE_SYMBOLIC = -1;
  public static final int TO_BEFORE_FROM = -2;
  public static final int TOO_LATE = -3;
  public static final int FROM_AFTER_TO = -4;
  public static final int CANNOT_USE_FUTURE_DATE = -5;
  public static final int TOO_EARLY = -6;
  public static final int PERCENTS_TOO_BIG = -7;
  public static final int ABSOLUTE_TOO_BIG = -8;
  /**
   * Reciprocal of the milliseconds in one day, 1 / 86,400,000; multiplying a millisecond
   * difference by it gives days as a double, for example 172,800,000 ms becomes 2.0.
   */
  public static final double TAG_IN_MILLIS_REZIPROK = 1. / ((double) 1000 * 60 * 60 * 24);
  /**
   * Message prefix of the DateRangeError thrown by both throwIfYearOutOfRange variants, for a year
   * below the start year as well as above the last year.
   */
  private static final String YEAR_TOO_LATE = "year too late: ";
  private static final String
          INSURANCES_PAYMENT_DENOMINATION_CHILD =
          "insurances.payment.denomination.child";
  private static final Logger LOGGER = LogManager.getLogger(Timeline.class);
  /**
   * Manager names that objectSpaceChanged uses to rebind fBillingDate and fAccidentDate; they are
   * static and not final, so any change applies to every timeline.
   */
  protected static String fBillingDateName = "billingdate";
  protected static String fAccidentDateName = "accidentdate";
  public boolean fIndependent;
  /**
   * the time unit of this timeline, expressed as a Calendar field
   */
  protected int fGranularity = Calendar.YEAR;
  // values represent the real lines of this object, first start...
  protected SymbolicDate fFromDate;
  // ... than end - all dates may be symbolic
  protected SymbolicDate fToDate, fUserToDate;
  /**
   * Bound lazily from fPersonName by getPerson and rebound in objectSpaceChanged; being transient,
   * it is null after deserialization until one of those runs.
   */
  protected transient NamedPerson fPerson = null;
  // these may be needed by the capitalizer
  protected transient NamedDate fBillingDate = null;
  /**
   * Bound from fAccidentDateName in objectSpaceChanged and detached from this listener in
   * disconnect.
   */
  protected transient NamedDate fAccidentDate = null;
  /**
   * The capitalization used by this timeline itself; while it is null, getCap, getCapitalizer,
   * getSupplyKind and the cap-factor methods defer to fCongruencedTimeline.
   */
  protected transient NamedCapitalization fCap = null;
  /**
   * Names survive serialization, so objectSpaceChanged and getPerson can look the transient
   * references up again in the manager.
   */
  protected String fPersonName;
  protected String fCapName;
  // explicitly given values, keyed by the date of their year
  protected TreeMap<Date, Object> fEntries;
  /**
   * Rebuilt by updateCapitalizer whenever the cap, person or object space changes; getCapitalizer
   * only hands it out while fCap is set.
   */
  protected transient TimelineTotalizer fCapitalizer;
  // temporary values for the capitalization and sums of this object
  // null = value is to be computed
  protected transient Float fCapitalizedValue;
  /**
   * Both caches are set back to null in fireChanged, so any change that goes through fireChanged
   * forces a new computation.
   */
  protected transient Float fSummarizedValue;
  /**
   * Nesting counter maintained by inhibitStateEvents; while it is above zero fireChanged neither
   * clears the caches nor notifies, and clone resets it to zero so a copy starts uninhibited.
   */
  protected transient int fStateEventInhibit;
  /**
   * Timeline consulted when this one has no own cap; set as a side effect of
   * getFutureValue(String), updateCongruencedTimeline, the congruence variants of
   * getPersonalMaxYear and getPersonalMaxDate, and getPersonalTotalCapFactor(String, String).
   * Those setters, except updateCongruencedTimeline, store null instead of this object, so
   * delegation never points back at itself.
   */
  protected transient Timeline fCongruencedTimeline;
  protected JPopupMenu popupMenu;
  /**
   * Passed to the three dates in setSupplyKind and to the person's end age and end date lookups;
   * getSupplyKind returns it only while fCap is set.
   */
  protected int fSupplyKind;
  /**
   * Any value above 1 sets the boolean flag of every TimelineChangeEvent this class creates.
   */
  protected transient int mEventBracket;

  protected Timeline() {
    // Without a manager the constructor below creates no dates, so this form relies on
    // deserialization or a later assignment to provide them.
    this(null, null);
  }

  /**
   * creates the symbolic dates and listens to them if a manager is given.
   */
  protected Timeline(String name, ObjectSpaceManager manager) {
    // The dates are only created when a manager is given; each gets this object as listener and
    // the same manager, so symbolic values can be resolved against the manager's objects.
    super(name, manager);
    if (fManager != null) {
      fFromDate = new SymbolicDate();
      fToDate = new SymbolicDate();
      fUserToDate = new SymbolicDate();
      fFromDate.addChangeListener(this);
      fToDate.addChangeListener(this);
      fUserToDate.addChangeListener(this);
      fFromDate.setManager(fManager);
      fToDate.setManager(fManager);
      fUserToDate.setManager(fManager);
    }
  }

  /**
   * calculate the number of months between two dates
   */
  public static int calculateNumberOfMonths(Calendar startDate, Calendar endDate) {
    try {
      // A reversed span yields 0, and so does an equal one: start and end 15.1.2000 give 0 months,
      // and start and end 1.1.2000 give -1 before the first-day correction lifts it to 0.
      if (endDate.before(startDate)) {
        return 0;
      }
      // The end is moved back one day on a copy, so an end on the first of a month does not count
      // that month. Example: 1.1.2000 to 1.4.2000 uses 31.3.2000, 12*0 + 2 - 0 = 2, plus one for
      // the start on the 1st gives 3; 15.1.2000 to 1.4.2000 gives 2.
      Calendar lEndDate = (Calendar) endDate.clone();
      lEndDate.add(Calendar.DAY_OF_YEAR, -1);
      int lNumberOfUnits =
              12 * (lEndDate.get(Calendar.YEAR) - startDate.get(Calendar.YEAR))
                      + lEndDate.get(Calendar.MONTH) - startDate.get(Calendar.MONTH);
      // a start on the first day of a month covers that month fully
      if (startDate.get(Calendar.DAY_OF_MONTH) == 1) {
        lNumberOfUnits++;
      }
      return lNumberOfUnits;
    } catch (NullPointerException npe) {
      return 0; // a missing date yields no months
    }
  }

  public static int calculateNumberOfUnits(Calendar startDate, Calendar endDate, int granularity) {
    // Chooses the counting rule by Calendar field; any granularity other than YEAR, MONTH or
    // DAY_OF_YEAR yields 0.
    int calculateNumberOfYears;
    switch (granularity) {
      case Calendar.YEAR:
        calculateNumberOfYears = calculateNumberOfYears(startDate, endDate);
        break;

      case Calendar.MONTH:
        calculateNumberOfYears = calculateNumberOfMonths(startDate, endDate);
        break;

      case Calendar.DAY_OF_YEAR:
        calculateNumberOfYears = TimelineUtil.calculateNumberOfDays(startDate, endDate);
        break;

      default:
        calculateNumberOfYears = 0;
        break;
    }
    return calculateNumberOfYears;
  }

  /**
   * calculate the number of years between two dates, adding one if the end year is partially
   * used.<br>
   * examples:<br>
   * - 01.01.2000 - 01.01.2000 yields 0<br>
   * - 31.12.1999 - 02.01.2000 yields 2<br>
   * - 31.12.1999 - 01.01.2000 yields 1<br>
   * - 01.01.2000 - 31.12.2000 yields 1<br>
   * - 01.01.2000 - 01.01.2001 yields 1<br>
   * - 01.05.2000 - 01.05.2001 yields 2<br>
   */
  public static int calculateNumberOfYears(Calendar startDate, Calendar endDate) {
    int lNumberOfUnits = 0;
    if (startDate != null && endDate != null) {
      // Equal or reversed dates yield 0 before any counting.
      if (!endDate.after(startDate)) {
        return 0;
      }
      lNumberOfUnits = endDate.get(Calendar.YEAR) - startDate.get(Calendar.YEAR);
      // The end year counts as used unless the end falls on 1 January. Example: 15.3.1999 to
      // 1.1.2001 gives 2001 - 1999 = 2 with no extra year, 15.3.1999 to 2.1.2001 gives 3.
      if (endDate.get(Calendar.DAY_OF_YEAR) > 1) {
        lNumberOfUnits++;
      }
      return lNumberOfUnits;
    } else {
      return 0;
    }
  }

  public static int getActualMaximum(Calendar date, int dateField) {
    // Day-of-month and day-of-year maxima are derived from the month and the Gregorian leap rule,
    // so February and DAY_OF_YEAR need a GregorianCalendar or the cast fails. Example: February
    // 2000 gives 29, February 1900 gives 28, year 2024 gives 366.
    int i;
    switch (dateField) {
      case Calendar.DAY_OF_MONTH:
        int lMonth = date.get(Calendar.MONTH);
        switch (lMonth) {
          case Calendar.FEBRUARY:
            i = ((GregorianCalendar) date).isLeapYear(date.get(Calendar.YEAR)) ? 29 : 28;
            return i;

          case Calendar.APRIL:
          case Calendar.JUNE:
          case Calendar.SEPTEMBER:
          case Calendar.NOVEMBER:
            i = 30;
            return i;

          default:
            i = 31;
            return i;
        }

      case Calendar.DAY_OF_YEAR:
        i = ((GregorianCalendar) date).isLeapYear(date.get(Calendar.YEAR)) ? 366 : 365;
        break;

      default:
        // Other fields fall back to Calendar.getMaximum, which is the largest value the field can
        // take in any date, for example 11 for MONTH.
        i = date.getMaximum(dateField);
        break;
    }
    return i;
  }

  public static final Calendar getNowInstance() {
    // Copies only year, month and day of year of the current moment onto an empty calendar, so the
    // other fields keep the values createEmptyCalendarInstance gives them. Day of year is set
    // last, so together with the year it decides the date.
    Calendar lDate = DateUtils.createEmptyCalendarInstance();
    Calendar lNow = Calendar.getInstance();
    lDate.set(Calendar.YEAR, lNow.get(Calendar.YEAR));
    lDate.set(Calendar.MONTH, lNow.get(Calendar.MONTH));
    lDate.set(Calendar.DAY_OF_YEAR, lNow.get(Calendar.DAY_OF_YEAR));
    return lDate;
  }

  public void addTimelineChangeListener(TimelineChangeListener listener) {
    // Timeline listeners share the inherited fListeners list under the TimelineChangeListener key,
    // which fireEvent(TimelineChangeEvent) scans for.
    fListeners.add(TimelineChangeListener.class, listener);
  }

  /**
   * adjust the date to the start of its year
   */
  public Calendar adjustDateToGranularity(Calendar date) {
    try {
      // Keeps only the year on a fresh empty calendar, so every date inside one year maps to the
      // same fEntries key; a null date makes the call throw and yields null.
      int lYear = date.get(Calendar.YEAR);
      Calendar lDate = DateUtils.createEmptyCalendarInstance();
      lDate.set(Calendar.YEAR, lYear);
      return lDate;
    } catch (NullPointerException npe) {
      return null;
    }
  }

  public float capitalize() {
    // Capitalizes the whole timeline with the capitalizer from getCapitalizer, which may come from
    // fCongruencedTimeline; with no capitalizer found the result is 0.
    return getCapitalizer() == null ? 0.f : getCapitalizer().totalize(this);
  }

  /**
   * capitalize using a named congruence object
   */
  public float capitalize(String congruence) {
    return getCapitalizer() == null ? 0.f : getCapitalizer().totalize(this, congruence);
  }

  public float capitalizePerson(String personID, String congruence) {
    // Same as capitalize for one person; getPersonalFutureValue(String) passes a null congruence
    // here.
    return getCapitalizer() == null ? 0.f : getCapitalizer().totalizePerson(this, personID,
            congruence);
  }

  public int checkFromDate(Object date) {
    // Resolves the candidate the way setFromDate does: a String as a symbolic name relative to the
    // cap root and person, a Calendar as a literal date, an Integer as an age via the "AGE"
    // source. It is then compared with the current start date.
    Calendar lNewDate = null;
    try {
      if (date instanceof String) {
        NamedPerson person = getPerson();
        String
                lSourceName =
                fToDate.objectNameFromShortName(getCapRootName(),
                        person == null ? null : person.getName(), (String) date);
        NamedObject lSource = fManager.findObject(lSourceName);
        lNewDate = fUserToDate.transformSymbolicValue(lSource, date);
      } else if (date instanceof Calendar) {
        lNewDate = fUserToDate.transformSymbolicValue(null, date);
      } else if (date instanceof Integer) {
        NamedPerson person = getPerson();
        String
                lSourceName =
                fToDate.objectNameFromShortName(getCapRootName(),
                        person == null ? null : person.getName(), "AGE");
        NamedObject lSource = fManager.findObject(lSourceName);
        lNewDate = fUserToDate.transformSymbolicValue(lSource, date);
      }
    } catch (ObjectNotDeclaredError e) {
      LeoAlert.verboseInternalError(fManager.getActiveView(), e);
    }
    // An unknown start date or a candidate that could not be resolved, including any other type,
    // is accepted; only a resolved date before the current start returns TOO_EARLY.
    if (getFromDate() == null || lNewDate == null) {
    } else if (lNewDate.before(getFromDate())) {
      return Timeline.TOO_EARLY;
    }
    return Timeline.OK;
  }

  public int checkUserToDate(Object date) {
    // Resolves the candidate like checkFromDate but checks no ordering: any candidate that does
    // not resolve to a date, including other types and an undeclared source, returns
    // CANNOT_USE_SYMBOLIC.
    Calendar lNewDate = null;
    try {
      if (date instanceof String) {
        NamedPerson person = getPerson();
        String
                lSourceName =
                fToDate.objectNameFromShortName(getCapRootName(),
                        person == null ? null : person.getName(), (String) date);
        NamedObject lSource = fManager.findObject(lSourceName);
        lNewDate = fUserToDate.transformSymbolicValue(lSource, date);
      } else if (date instanceof Calendar) {
        lNewDate = fUserToDate.transformSymbolicValue(null, date);
      } else if (date instanceof Integer) {
        NamedPerson person = getPerson();
        String
                lSourceName =
                fToDate.objectNameFromShortName(getCapRootName(),
                        person == null ? null : person.getName(), "AGE");
        NamedObject lSource = fManager.findObject(lSourceName);
        lNewDate = fUserToDate.transformSymbolicValue(lSource, date);
      }
    } catch (ObjectNotDeclaredError e) {
      LeoAlert.verboseInternalError(fManager.getActiveView(), e);
    }
    if (lNewDate == null) {
      return Timeline.CANNOT_USE_SYMBOLIC;
    } else {
      return Timeline.OK;
    }
  }

  /**
   * clone of the object<br>
   * dates, the entry map and the capitalizer are cloned, the clone listens to its own dates.
   */
  @Override
  public Object clone() {
    // Starts from the inherited clone and then gives the copy its own dates, each with the copy
    // registered as listener, so date changes of the copy reach the copy and not the source.
    Timeline lClone = (Timeline) super.clone();
    if (fFromDate != null) {
      lClone.fFromDate = (SymbolicDate) fFromDate.clone();
      lClone.fFromDate.addChangeListener(lClone);
    }
    if (fToDate != null) {
      lClone.fToDate = (SymbolicDate) fToDate.clone();
      lClone.fToDate.addChangeListener(lClone);
    }
    if (fUserToDate != null) {
      lClone.fUserToDate = (SymbolicDate) fUserToDate.clone();
      lClone.fUserToDate.addChangeListener(lClone);
    }
    // TreeMap.clone is shallow: the copy has its own map but shares the Date keys and value
    // objects with the source.
    lClone.fEntries = fEntries != null ? (TreeMap<Date, Object>) fEntries.clone() : null;
    try {
      // A capitalizer that cannot be cloned is reported and left null in the copy; setCap or
      // objectSpaceChanged rebuild it through updateCapitalizer.
      lClone.fCapitalizer = fCapitalizer != null ? (TimelineTotalizer) fCapitalizer.clone() : null;
    } catch (CloneNotSupportedException e) {
      LeoAlert.verboseInternalError(null, e);
      lClone.fCapitalizer = null;
    }
    lClone.fStateEventInhibit = 0;
    return lClone;
  }

  public boolean datesValid() {
    // getUserToDate falls back to the internal end when no user end is set, so only the start and
    // internal end must resolve for this to be true.
    return getFromDate() != null && getToDate() != null && getUserToDate() != null;
  }

  /**
   * disconnect the object from all listened objects and reset its dates, so nothing happens
   * anymore
   */
  @Override
  public void disconnect() {
    // This listener is removed from every listened object before the dates' symbolic values are
    // cleared, so the resets do not call back into stateChanged of this object.
    super.disconnect();
    if (fPerson != null) {
      fPerson.removeChangeListener(this);
    }
    if (fBillingDate != null) {
      fBillingDate.removeChangeListener(this);
    }
    if (fAccidentDate != null) {
      fAccidentDate.removeChangeListener(this);
    }
    if (fCap != null) {
      fCap.removeChangeListener(this);
    }
    if (fFromDate != null) {
      fFromDate.removeChangeListener(this);
      fFromDate.setSymbolicValue(null, null);
    }
    if (fToDate != null) {
      fToDate.removeChangeListener(this);
      fToDate.setSymbolicValue(null, null);
    }
    if (fUserToDate != null) {
      fUserToDate.removeChangeListener(this);
      fUserToDate.setSymbolicValue(null, null);
    }
  }

  /**
   * create all that's necessary when an object is inserted into a manager<br>
   * Implemented here: adding of this object as a listener to its dates and updating the
   * capitalizer.
   */
  @Override
  public void doPostCreate() {
    super.doPostCreate();

    // Requires the three dates to exist; the capitalizer is rebuilt last because it reads the
    // person and the cap.
    fFromDate.addChangeListener(this);
    fToDate.addChangeListener(this);
    fUserToDate.addChangeListener(this);
    updateCapitalizer();
  }

  private String extractMainDamage(String id) {
    // Returns the first known regress prefix the name starts with, or "" for any other name; none
    // of the listed prefixes is a prefix of another, so their order does not change the result.
    // getBezeichnung strips the returned length from the name.
    if (id.startsWith("regress")) {
      if (id.startsWith("regressiv")) {
        return "regressiv";
      } else if (id.startsWith("regressuvg")) {
        return "regressuvg";
      } else if (id.startsWith("regressuvz")) {
        return "regressuvz";
      } else if (id.startsWith("regressbv")) {
        return "regressbv";
      } else if (id.startsWith("regressmv")) {
        return "regressmv";
      } else if (id.startsWith("regresskv")) {
        return "regresskv";
      } else if (id.startsWith("regressother")) {
        return "regressother";
      }
    }
    return "";
  }

  /**
   * reset all cached values in this object.
   */
  @Override
  protected void fireChanged() {
    // While inhibitStateEvents holds the counter above zero, the caches stay as they are and no
    // event is fired; the final release fires once.
    if (fStateEventInhibit == 0) {
      fSummarizedValue = null;
      fCapitalizedValue = null;
      super.fireChanged();
    }
  }

  protected void fireEvent(TimelineChangeEvent ev) {
    // all changes to the timeline mark the manager as changed
    if (fManager != null) {
      // With events inhibited on the manager, the method returns before marking the manager
      // changed, before notifying, and before flushing deferred events.
      if (fManager.getEventInhibit()) {
        return;
      }
      fManager.setChanged(true);
    }
    // standard Listener sequence
    Object[] listeners = fListeners.getListenerList();
    // EventListenerList keeps pairs of class and listener in one array, class at even and listener
    // at the following odd index, hence the step of two; listeners are called front to back.
    for (int i = 0; i <= listeners.length - 2; i += 2) {
      if (listeners[i] == TimelineChangeListener.class) {
        ((TimelineChangeListener) listeners[i + 1]).timelineChanged(ev);
      }
    }
    // Events posted while firing was protected are delivered after the direct listeners have been
    // notified.
    fireListenersDeferredEvents();
  }

  /**
   * timeline events go to the timeline listeners, all other events to the superclass.
   */
  @Override
  protected void fireEvent(EventObject ev) {
    // Routes TimelineChangeEvents to the timeline listeners; every other event type goes to the
    // inherited handling.
    if (ev instanceof TimelineChangeEvent) {
      fireEvent((TimelineChangeEvent) ev);
    } else {
      super.fireEvent(ev);
    }
  }

  public void fireTimelineChanged(String what) {
    // fFireProtection is raised while stateChanged runs; events raised then are queued with
    // postDeferredEvent instead of being fired directly.
    if (fFireProtection == 0) {
      fireEvent(new TimelineChangeEvent(this,
              TimelineChangeEvent.VALUE, what,
              mEventBracket > 1));
    } else {
      // defer the event while firing is protected
      postDeferredEvent(new TimelineChangeEvent(this,
              TimelineChangeEvent.VALUE, what,
              mEventBracket > 1));
    }
  }

  /**
   * fire an event giving an index range along with the data.
   *
   * @param from start index of the changes
   */
  public void fireTimelineChanged(String what, int from, int to) {
    // The from and to values travel in the event as an index range; setValueOn and stateChanged
    // pass year indices here.
    if (fFireProtection == 0) {
      fireEvent(new TimelineChangeEvent(this,
              TimelineChangeEvent.VALUE, what,
              mEventBracket > 1, from, to));
    } else {
      // defer the event while firing is protected
      postDeferredEvent(new TimelineChangeEvent(this,
              TimelineChangeEvent.VALUE, what,
              mEventBracket > 1, from, to));
    }
  }

  public int getAgeOnBilling() throws DateNotSetError {
    // Always uses the person named "harmed", not the timeline's own person.
    return PersonalData.of("harmed", fManager).getAgeOnBilling();
  }

  public double getAgeAsDoubleOnBilling() throws DateNotSetError {
    return PersonalData.of("harmed", fManager).getAgeAsDoubleOnBilling();
  }

  /**
   * query an object for an attribute.
   */
  @Override
  public Object getAttribute(String name) {
    // Maps attribute names to getters: "todate" returns the user end (falling back to the internal
    // one), "internaltodate" the internal end, and the names ending in "real" return resolved
    // Calendars instead of symbolic values.
    if (name.equals("fromdate")) {
      return getSymbolicFromDate();
    } else if (name.equals("fromdatereal")) {
      return getFromDate();
    } else if (name.equals("todate")) {
      return getSymbolicUserToDate();
    } else if (name.equals("todatereal")) {
      return getUserToDate();
    } else if (name.equals("internaltodatereal")) {
      return getToDate();
    } else if (name.equals("internaltodate")) {
      return getSymbolicToDate();
    } else if (name.equals("pastvalue")) {
      return getPastValue();
    } else if (name.equals("futurevalue")) {
      return getFutureValue();
    } else if (name.equals("totalvalue")) {
      return getValue();
    } else if (name.equals("dayscount")) {
      return getUnitCount(Calendar.DAY_OF_YEAR);
    } else if (name.equals("monthcount")) {
      // The month count runs from the start to the internal end, not to the user end.
      return Integer.valueOf(calculateNumberOfMonths(getFromDate(), fToDate.getValue()));
    } else if (name.equals("capfactor")) {
      return getTotalCapFactor(this);
    } else if (name.equals("bezeichnung")) {
      // A null display name from getBezeichnung falls back to the inherited "bezeichnung"
      // attribute.
      Object lAttribute = getBezeichnung();
      if (lAttribute != null) {
        return lAttribute;
      }
      return super.getAttribute("bezeichnung");
    } else {
      return super.getAttribute(name);
    }
  }

  /**
   * query an object for an indexed attribute.
   */
  public Object getAttribute(String name, int index) {
    // Indexed attributes; any unknown name falls back to the non-indexed getAttribute.
    if (name.equals("unitvalue")) {
      return getUnitValue(index);
    } else if (name.equals("futureduration")) {
      return getFutureDuration(index);
    } else if (name.equals("unit")) {
      // For a timeline starting on or after the billing day, "unit" is the age of "harmed" in
      // start year plus index; otherwise it is the calendar year. Example: start year 2020, index
      // 3 gives either the age in 2023 or 2023 itself. Without a start date the result is null.
      Calendar fromDate = getFromDate();
      Calendar billingday = getBillingday();
      if (fromDate != null) {
        if (billingday != null && !fromDate.before(billingday)) {
          return PersonalData.of("harmed", getManager())
                  .getAge(getFromYear() + index);
        } else {
          return getYear(index);
        }
      }
      return null;
    } else {
      return getAttribute(name);
    }
  }

  /**
   * query an object for an attribute, advanced version. Congruence is optional.
   */
  @Override
  public Object getAttribute(String name, String congruence) {
    if (name.equals("totalvalue")) {
      return getValue(congruence);
    } else {
      return super.getAttribute(name, congruence);
    }
  }

  /**
   * query an object for an indexed attribute, advanced version. Congruence is optional.
   */
  public Object getAttribute(String name, String congruence, int index) {
    // The congruence is not passed on; the result equals getAttribute(name, index).
    return getAttribute(name, index);
  }

  /**
   * query an object if its attribute is being overridden.
   */
  public boolean getAttributeOverride(String name) {
    // No attribute of a plain timeline is overridden; both variants always answer false.
    return false;
  }

  /**
   * query an object if an indexed attribute is being overridden.
   */
  public boolean getAttributeOverride(String name, int index) {
    return false;
  }

  public String getBezeichnung() {
    // Builds the display name from the object name. Names starting with "regress" are handled
    // first; anything that finds no text there ends in the list of fixed names below, which
    // returns null for unknown names.
    String lID = getName();
    if (lID.startsWith("regress")) {
      if (lID.equals("regress")) {
        return DialogMessages.getString("regress.total");
      }
      // Example: "regressuvgpension-iv" splits into the prefix "regressuvg" and the rest
      // "pension-iv". A name such as "regressxyz" has no known prefix, keeps its full text and
      // finds nothing below, so the result is null.
      String lMainDamage = extractMainDamage(lID);
      lID = lID.substring(lMainDamage.length(), lID.length());
      if (lID.isEmpty()) {
        // Only a prefix with nothing after it lands here: "regressuvg" looks up "insurances.uvg",
        // or "insurances.death.uvg" when getCaseKind returns 1.
        String
                deathStr =
                fManager.getCaseKind() == 1 ? "death." : "";
        return DialogMessages.getString("insurances." + deathStr + lMainDamage
                .substring("regress".length(), lMainDamage.length()));
      } else {
        if (fManager.findInteger("casekind") == 1) {
          if (lID.startsWith("pension-witwe")) {
            // The witwe or witwer text depends on the partner's sex and the civil status stored as
            // "harmed.marital"; a missing "partner" object makes the cast or the getSex call fail.
            NamedPerson partner = (NamedPerson) fManager.findObject("partner");
            Integer civilStatus = fManager.findInteger("harmed.marital");
            return getWitweWitwerPensionName(civilStatus, partner.getSex());
          } else if (lID.startsWith("pension-waisen")) {
            // Without a bound person the text ends in " ???"; the same suffix appears when the
            // person has no full name.
            NamedPerson lChild = getPerson();
            if (lChild == null) {
              return DialogMessages.getString(INSURANCES_PAYMENT_DENOMINATION_CHILD) + " ???";
            } else {
              String lName = lChild.getFullName();
              return DialogMessages.getString("insurances.payment.denomination.waisen")
                      + (lName != null ? " " + lName : " ???");
            }
          } else if (lID.startsWith("pension-eltern")) {
            return DialogMessages.getString("insurances.payment.denomination.eltern");
          } else if (lID.startsWith("pension-other")) {
            return DialogMessages.getString("insurances.payment.denomination.other");
          }
        } else {
          // A name ending in "taggeld" is checked before the prefix tests, so it wins over any
          // pension prefix.
          if (lID.endsWith("taggeld")) {
            return DialogMessages.getString("insurances.payment.kind.daily");
          }
          if (lID.startsWith("pension-iv")) {
            return DialogMessages.getString("insurances.payment.denomination.invalid");
          } else if (lID.startsWith("pension-age")) {
            // "pension-age" has texts only for these three prefixes; with any other prefix the
            // method goes on to the fixed names below and returns null.
            if (lMainDamage.equals("regressiv")) {
              return DialogMessages.getString("insurances.payment.denomination.ahvpension");
            } else if (lMainDamage.equals("regressmv")) {
              return DialogMessages.getString("insurances.payment.denomination.invpension");
            } else if (lMainDamage.equals("regressbv")) {
              return DialogMessages.getString("insurances.payment.denomination.pension");
            }
          } else if (lID.startsWith("pension-partner")) {
            return DialogMessages.getString("insurances.payment.denomination.partner");
          } else if (lID.startsWith("pension-child-")) {
            NamedPerson lChild = getPerson();
            if (lChild == null) {
              return DialogMessages.getString(INSURANCES_PAYMENT_DENOMINATION_CHILD) + " ???";
            } else {
              String lName = lChild.getFullName();
              return DialogMessages.getString(INSURANCES_PAYMENT_DENOMINATION_CHILD)
                      + (lName != null ? " " + lName : " ???");
            }
          } else if (lID.startsWith("pension-helpless")) {
            return DialogMessages.getString("insurances.payment.denomination.helpless");
          } else if (lID.startsWith("pension-integrity")) {
            return DialogMessages.getString("insurances.payment.denomination.integrity");
          } else if (lID.startsWith("pension-other")) {
            return DialogMessages.getString("insurances.payment.denomination.other");
          }
        }
      }
    }

    // Names outside the regress family are matched exactly, except the "damagewsp" family, which
    // takes the inherited "bezeichnung" attribute.
    if (lID.equals("validincome")) {
      return DialogMessages.getString("income.validincome");
    } else if (lID.equals("invalidincome")) {
      return DialogMessages.getString("income.invalidincome");
    } else if (lID.equals("damagerente")) {
      return DialogMessages.getString("congruence.geldleistung.renten");
    } else if (lID.equals("damagekonkret")) {
      return DialogMessages.getString("congruence.geldleistung.konkret");
    } else if (lID.equals("damageuebrige")) {
      return DialogMessages.getString("Weiterer_Schaden");
    } else if (lID.equals("damageincome")) {
      if (fManager.findInteger("casekind") == 1) {
        return DialogMessages.getString("congruence.geldleistung.erwerb");
      } else {
        return DialogMessages.getString("congruence.income");
      }
    } else if (lID.equals("rs_damageincome")) {
      return LeonardoMessages.getString("rentenschaden");
    } else if (lID.equals("damagehouse")) {
      if (fManager.findInteger("casekind") == 1) {
        return DialogMessages.getString("congruence.householddeath");
      } else {
        return DialogMessages.getString("congruence.household");
      }
    } else if (lID.equals("damagebetr")) {
      return DialogMessages.getString("congruence.betreuung");
    } else if (lID.equals("damagekosten")) {
      return DialogMessages.getString("congruence.costs");
    } else if (lID.equals("directdamage")) {
      return DialogMessages.getString("damage.direktschaden");
    } else if (lID.startsWith("damagewsp")) {
      return (String) super.getAttribute("bezeichnung");
    } else if (lID.equals("lawyercosts")) {
      return DialogMessages.getString("congruence.anwaltskosten");
    } else if (lID.equals("genugtuung")) {
      return DialogMessages.getString("congruence.compensation");
    } else if (lID.equals("damage")) {
      return DialogMessages.getString("damage.gesamtschaden");
    } else {
      return null;
    }
  }

  public Calendar getBillingday() {
    // We need the manager and take the billingdate from the casekind
    if (fManager == null) {
      return null;
    }
    int lCaseKind = fManager.findInteger("casekind");
    if (fBillingDate == null) {
      fBillingDate = (NamedDate) updateListenedReference("billingdate", fBillingDate);
    }
    // For case kind 0 the billing date is used. For other case kinds, "capdate" 0 switches to the
    // value of the "deathdate" object and any other value keeps the billing date; the result is
    // looked up on every call.
    if (lCaseKind == 0) {
      return (Calendar) fBillingDate.getValue();
    } else {
      int lCapDate = fManager.findInteger("capdate");
      if (lCapDate == 0) {
        NamedObject lDeathDate = fManager.findObject("deathdate");
        return (Calendar) lDeathDate.getValue();
      } else {
        return (Calendar) fBillingDate.getValue();
      }
    }
  }

  public Calendar getBillingdayAlways() {
    // Returns the billing date regardless of case kind; fBillingDate must already be bound by
    // getBillingday or objectSpaceChanged.
    return (Calendar) fBillingDate.getValue();
  }

  public Calendar getBillingOrToday() {
    if (fManager == null) {
      return null;
    }
    // Falls back to the manager's "today" date when getBillingday yields null.
    Calendar lDate = getBillingday();
    if (lDate != null) {
      return lDate;
    } else {
      return fManager.findDate("today");
    }
  }

  public int getBillingYear() {
    // Billing year shifted by the timeline person's age offset on the billing day; 0 without a
    // billing day. Example: billing in 2024 with offset 0 gives 2024. A timeline without a person
    // makes the call fail.
    Calendar lBilling = getBillingday();
    if (lBilling == null) {
      return 0;
    }
    return lBilling.get(Calendar.YEAR) + getPerson().getAgeOffsetOn(lBilling);
  }

  public int getBillingYear(NamedPerson person) {
    Calendar lBilling = getBillingday();
    if (lBilling == null) {
      return 0;
    }
    return lBilling.get(Calendar.YEAR) + person.getAgeOffsetOn(lBilling);
  }

  public int getBillingYear(String personID) {
    Calendar lBilling = getBillingday();
    if (lBilling == null) {
      return 0;
    }
    // Looks the person up by name in the manager on every call.
    NamedPerson lPerson = (NamedPerson) fManager.findObject(personID);
    return lBilling.get(Calendar.YEAR) + lPerson.getAgeOffsetOn(lBilling);
  }

  public int getBillingYearIndex() {
    // Distance in years from the start year to the billing year, with the person's offset.
    // Example: start 2020, billing 2024, offset 0 gives 4; getFutureDuration subtracts this from
    // an index.
    Calendar lBilling = getBillingday();
    if (lBilling == null) {
      return 0;
    }
    return lBilling.get(Calendar.YEAR) - getFromYear() + getPerson().getAgeOffsetOn(lBilling);
  }

  /**
   * @param personID the name of the person
   */
  public int getBillingYearIndex(String personID) {
    // Goes through getYearIndex(String, int), so a billing year before the person's start year
    // yields -1.
    return getYearIndex(personID, getBillingYear(personID));
  }

  public Calendar getBirthday() {
    // Reads the "birthdate" field of the timeline's own person; null when no person is bound.
    NamedPerson lPerson = getPerson();
    if (lPerson == null) {
      return null;
    }
    NamedDate lDate = ((NamedDate) lPerson.getField("birthdate"));
    return (Calendar) lDate.getValue();
  }

  public NamedCapitalization getCap() {
    // Delegation follows fCongruencedTimeline, which can itself delegate further, until a timeline
    // with its own cap is reached or the chain ends in null.
    if (fCap != null) {
      return fCap;
    } else {
      if (fCongruencedTimeline != null) {
        return fCongruencedTimeline.getCap();
      }
    }
    return null;
  }

  public void setCap(String cap) {
    // The name is kept so objectSpaceChanged can rebind the cap; the listened reference is swapped
    // so cap changes reach stateChanged, and the capitalizer is rebuilt for the new cap.
    fCapName = cap;
    fCap = (NamedCapitalization) updateListenedReference(cap, fCap);
    updateCapitalizer();
  }

  public int getCapDate() {
    // Answers 1 without a manager and for case kind 0; otherwise the manager's "capdate" value.
    if (fManager == null) {
      return 1;
    }
    int lCaseKind = fManager.findInteger("casekind");
    if (lCaseKind == 0) {
      return 1;
    }
    return fManager.findInteger("capdate");
  }

  public TimelineTotalizer getCapitalizer() {
    if (fCap != null) {
      return fCapitalizer;
    } else {
      if (fCongruencedTimeline != null) {
        return fCongruencedTimeline.getCapitalizer();
      }
    }
    return null;
  }

  public void setCapitalizer(TimelineTotalizer capitalizer) {
    // Going through fireChanged clears the cached sums computed with the old capitalizer.
    fCapitalizer = capitalizer;
    fireChanged();
  }

  /**
   * @return the name of this object if a capitalization is set, null otherwise
   */
  public String getCapRootName() {
    // Used as the root name passed to objectNameFromShortName when symbolic dates are resolved;
    // null without an own cap.
    if (fCap == null) {
      return null;
    }
    return getName();
  }

  /**
   * the capitalized value of one life year of the harmed person, without congruence.
   */
  public Float getCapYearValue(int year) {
    // Passing "nocongruence" selects the two-argument abstract variant below.
    return getCapYearValue(year, "nocongruence");
  }

  /**
   * the capitalized value of one life year of the harmed person.
   */
  public Float getCapYearValue(int year, String congruence) {
    // Values under 1000 are indices from the start year: index 5 with start year 2020 becomes
    // 2025. The life year then runs from the birthday of "harmed" in that year to the next one,
    // for example born 10.6.1980 gives 10.6.2025 to 10.6.2026; without a birthday the result is
    // null.
    if (year < 1000) {
      year += getFromYear();
    }
    Calendar lBirth = PersonalData.of("harmed", fManager).getBirthday();
    if (lBirth == null) {
      return null;
    }
    Calendar lLifeYearStart = (Calendar) lBirth.clone();
    lLifeYearStart.set(Calendar.YEAR, year);
    Calendar lLifeYearEnd = (Calendar) lBirth.clone();
    lLifeYearEnd.set(Calendar.YEAR, year + 1);
    if (congruence.equals("nocongruence")) {
      return getCapYearValue(lLifeYearStart, lLifeYearEnd);
    } else {
      return getCapYearValue(lLifeYearStart, lLifeYearEnd, congruence);
    }
  }

  /**
   * the capitalized value of one life year of the given person.
   *
   * @param person the name of the person
   */
  public Float getCapYearValue(int year, String person, String congruence) {
    // Same as the variant above, but the life year follows the birthday of the named person; the
    // index is still shifted by the timeline's own start year.
    if (year < 1000) {
      year += getFromYear();
    }
    NamedPerson lPerson = (NamedPerson) fManager.findObject(person);
    Calendar lBirth = lPerson.getBirthdate();
    if (lBirth == null) {
      return null;
    }
    Calendar lLifeYearStart = (Calendar) lBirth.clone();
    lLifeYearStart.set(Calendar.YEAR, year);
    Calendar lLifeYearEnd = (Calendar) lBirth.clone();
    lLifeYearEnd.set(Calendar.YEAR, year + 1);
    if (congruence.equals("nocongruence")) {
      return getCapYearValue(lLifeYearStart, lLifeYearEnd);
    } else {
      return getCapYearValue(lLifeYearStart, lLifeYearEnd, congruence);
    }
  }

  public abstract Float getCapYearValue(Calendar date, Calendar end);

  public abstract Float getCapYearValue(Calendar date, Calendar end, String congruence);

  protected final int getDaysInMonth(Calendar date) {
    // In the start month only the days after the start day count, in the end month the days up to
    // the end day, otherwise the full month. Example: a start on 10 January gives 31 - 10 = 21.
    if (date.get(Calendar.YEAR) == getFromYear() && date.get(Calendar.MONTH) == getFromMonth()) {
      return getActualMaximum(date, Calendar.DAY_OF_MONTH) - fFromDate.get(Calendar.DAY_OF_MONTH);
    } else if (date.get(Calendar.YEAR) == getToYear()
            && date.get(Calendar.MONTH) == getToMonth()) {
      return fToDate.get(Calendar.DAY_OF_MONTH);
    } else {
      return getActualMaximum(date, Calendar.DAY_OF_MONTH);
    }
  }

  public int getDaysInYear(int year) {
    // Counts the days of the slice of the timeline that falls into the year. Example: start
    // 1.7.2020 gives 1.7.2020 to 1.1.2021 for 2020.
    return TimelineUtil.calculateNumberOfDays(getFromDateInYear(year), getToDateInYear(year));
  }

  /**
   * calculate the days of one year, limited by the given end date.
   */
  public int getDaysInYear(int year, Calendar symbolicEndDate) {
    // Like getDaysInYear(int), but the year's end is limited by the given end date and by the
    // internal end; see getToDateInYear(int, Calendar).
    return TimelineUtil
            .calculateNumberOfDays(getFromDateInYear(year), getToDateInYear(year, symbolicEndDate));
  }

  /**
   * @param day a day of the line
   * @param symbolicEndDate the end date limiting the year
   * @return the value of this timeline on that particular day
   */
  @Override
  public float getDayValue(Calendar day, Calendar symbolicEndDate) {
    // Spreads the year value evenly over the days of that year's slice. Example: 3650 over a full
    // year of 365 days gives 10 per day; a NaN year value stays NaN.
    float lYearValue = getYearValue(day.get(Calendar.YEAR), false);
    return Float.isNaN(lYearValue) ? Float.NaN
            : lYearValue / getDaysInYear(day.get(Calendar.YEAR), symbolicEndDate);
  }

  /**
   * @param day a day of the line
   * @param symbolicEndDate the end date limiting the year
   * @param congruence of the daily value
   * @return the congruent value of this timeline on that particular day
   */
  @Override
  public float getDayValue(Calendar day, Calendar symbolicEndDate, String congruence) {
    // Same as the variant above, with the year value reduced by the congruence percentages.
    float
            lYearValue =
            getYearValue(day.get(Calendar.YEAR), false, congruence);
    return Float.isNaN(lYearValue) ? Float.NaN
            : lYearValue / getDaysInYear(day.get(Calendar.YEAR), symbolicEndDate);
  }

  /**
   * get the document to which I belong
   */
  public LeonardoCase getDocument() {
    // Only a manager that is a LeonardoCase counts as document; any other manager yields null.
    if (fManager instanceof LeonardoCase) {
      return (LeonardoCase) fManager;
    } else {
      return null;
    }
  }

  /**
   * get the final value of this object after drilling down into other timelines - result will be
   * a number or null.
   */
  public Object getFinalValueOn(Calendar date) throws DateNotSetError, DateRangeError {
    Object timelineResult;
    // Follows nested values: as long as the value on the date is itself a timeline, that timeline
    // is asked for its value on the same date; the first value that is not a timeline is returned.
    for (timelineResult = getValueOn(date, false);
         timelineResult instanceof Timeline;
         timelineResult = ((PeriodalTimeline) timelineResult).getValueOn(date, false)) {
    }
    return timelineResult;
  }

  public Calendar getFromDate() {
    try {
      // A missing start date object makes the call throw, and that is answered with null.
      return fFromDate.getValue();
    } catch (NullPointerException npe) {
      return null;
    }
  }

  public void setFromDate(Object date) {
    // Null clears the start. A String is turned into a manager object name via
    // objectNameFromShortName; when no name results the call returns without change. A Calendar is
    // stored as literal date, an Integer as an age against the "AGE" source, and other types are
    // ignored. The date's change then reaches stateChanged.
    try {
      if (date == null) {
        fFromDate.setSymbolicValue(null, null);
      } else if (date instanceof String) {
        NamedPerson person = getPerson();
        String
                lSourceName =
                fFromDate.objectNameFromShortName(getCapRootName(),
                        person == null ? null : person.getName(), (String) date);
        if (lSourceName == null) {
          return;
        }
        NamedObject lSource = fManager.findObject(lSourceName);
        fFromDate.setSymbolicValue(lSource, date);
      } else if (date instanceof Calendar) {
        fFromDate.setSymbolicValue(null, date);
      } else if (date instanceof Integer) {
        NamedPerson person = getPerson();
        String
                lSourceName =
                fFromDate.objectNameFromShortName(getCapRootName(),
                        person == null ? null : person.getName(), "AGE");
        if (lSourceName != null) {
          NamedObject lSource = fManager.findObject(lSourceName);
          fFromDate.setSymbolicValue(lSource, date);
        }
      }
    } catch (ObjectNotDeclaredError e) {
      // An undeclared source object is reported through LeoAlert and the start date stays as it
      // was.
      LeoAlert.verboseInternalError(fManager.getActiveView(), e);
    }
  }

  /**
   * the trick: Iff the year equals the year of the date, we return the full date, if not, we return
   * -x- .01.01
   */
  public Calendar getFromDateInYear(int year) {
    Calendar lFrom;
    // Compared against getFromYear, which may include the person's age offset. Example: start
    // 15.3.2020 gives 15.3.2020 for 2020 and 1.1.2021 for 2021; month 0 in set is January.
    if (year == getFromYear()) {
      lFrom = getFromDate();
    } else {
      lFrom = DateUtils.createEmptyCalendarInstance();
      lFrom.set(year, 0, 1);
    }
    return lFrom;
  }

  public int getFromDay() {
    if (fFromDate == null) {
      return 0;
    }
    return fFromDate.get(Calendar.DAY_OF_MONTH);
  }

  public int getFromMonth() {
    if (fFromDate == null) {
      return 0;
    }
    return fFromDate.get(Calendar.MONTH);
  }

  public final int getFromYear() {
    // A missing start, or a start on or after the billing day, goes through the person's age
    // offset; only an earlier start uses the plain calendar year. A missing start therefore yields
    // 0.
    if (getFromDate() == null || isFutureDate(getFromDate(), true)) {
      return getFromYear(getPerson());
    } else {
      return fFromDate.get(Calendar.YEAR);
    }
  }

  public final int getFromYear(NamedPerson person) {
    if (getFromDate() == null) {
      return 0;
    }
    // The calendar year of the start plus the offset the person reports for that date; without a
    // person the offset is 0.
    int lFromYear = fFromDate.get(Calendar.YEAR);
    int lOffset = 0;
    if (person != null) {
      lOffset = person.getAgeOffsetOn(getFromDate());
    }
    return lFromYear + lOffset;
  }

  public float getFullCapYearValue(int year) {
    // Moves the year back by the person's age offset on the billing day before reading the nominal
    // value, so the year is counted like getFromYear for future dates.
    return getFullYearValue(year - getPerson().getAgeOffsetOn(getBillingday()));
  }

  public float getFullCapYearValue(int year, String congruence) {
    // Sums the percentage shares of the congruence list. Example: factors 60 and 40 on a value of
    // 500 give 300 + 200 = 500. An empty list or a NaN value yields NaN; here any Number counts as
    // factor.
    float lValue = 0.f;
    List<Number> lCongruences = getCongruences(congruence);
    if (lCongruences.isEmpty()) {
      return Float.NaN;
    }
    float lFullValue = getFullCapYearValue(year);
    if (Float.isNaN(lFullValue)) {
      return Float.NaN;
    }
    for (int i = 0; i < lCongruences.size(); i++) {
      Object lFactor = lCongruences.get(i);
      if (lFactor instanceof Number) {
        lValue += (((Number) lFactor).floatValue() / 100) * lFullValue;
      }
    }
    return lValue;
  }

  /**
   * get the nominal annual value of this timeline for one year.<br>
   * here: no value.
   *
   * @param year the year
   * @return the value in this one year
   */
  public float getFullYearValue(int year) {
    // NaN marks that a plain timeline has no nominal value; subclasses provide their own.
    return Float.NaN;
  }

  public Float getFullYearValue(int year, String congruence) {
    // Same sum of percentages as the capitalized variant, but only Integer factors count, and a
    // missing value or an empty list yields null instead of NaN.
    float lValue = 0.f;
    float lFullValue = getFullYearValue(year);
    if (Float.isNaN(lFullValue)) {
      return null;
    }
    List<Number> lCongruences = getCongruences(congruence);
    if (lCongruences.isEmpty()) {
      return null;
    }
    for (int i = 0; i < lCongruences.size(); i++) {
      Object lFactor = lCongruences.get(i);
      if (lFactor instanceof Integer) {
        lValue += (((Integer) lFactor).floatValue() / 100) * lFullValue;
      }
    }
    return lValue;
  }

  public Integer getFutureDuration(int index) {
    // Returns how many years from the billing year up to the given one, counted from 1. Values
    // above 1000 are years, others indices. Example: start 2020, billing index 4, year 2026 gives
    // index 6 and 6 - 4 + 1 = 3; a year before billing yields null.
    if (!datesValid()) {
      return null;
    }
    if (index > 1000) {
      index -= getFromYear();
    }
    index -= getBillingYearIndex();
    if (index < 0) {
      return null;
    } else {
      return index + 1;
    }
  }

  public Integer getFutureDuration(String personID, int index) {
    if (!datesValid()) {
      return null;
    }
    // Same count as above, but the billing index is taken for the named person.
    if (index > 1000) {
      index -= getFromYear();
    }
    index -= getBillingYearIndex(personID);
    if (index < 0) {
      return null;
    } else {
      return index + 1;
    }
  }

  /**
   * get the future value - which is defined as needing a capitalization factor and located after
   * the bill date.
   */
  @Override
  public Object getFutureValue() {
    // Future value exists only with a cap and a billing day before the internal end; a negative
    // capitalized amount is raised to 0.
    if (getCap() == null) {
      return null;
    }
    Calendar lBilling = getBillingday();
    if (lBilling != null && lBilling.before(fToDate.getValue())) {
      return Float.valueOf(Math.max(capitalize(), 0));
    } else {
      return null;
    }
  }

  /**
   * get the summarized future value of this object using a congruence. The congruence parameter is
   * used to capitalize the value.
   */
  @Override
  public Object getFutureValue(String congruence) {
    // Without an own cap, the congruence object becomes fCongruencedTimeline when it is a timeline
    // other than this one; this object maps to null so getCap cannot delegate to itself. An
    // undeclared congruence yields null, and an object that is not a timeline leaves the field as
    // it was.
    if (getCap() == null) {
      Object lCongruencedObject = null;
      try {
        lCongruencedObject = fManager.findObject(congruence);
      } catch (ObjectNotDeclaredError e) {
        return null;
      }
      if (lCongruencedObject instanceof Timeline) {
        fCongruencedTimeline = (lCongruencedObject == this) ? null : (Timeline) lCongruencedObject;
      }
    }
    if (getCap() == null) {
      return null;
    }
    Calendar lBilling = getBillingday();
    if (lBilling != null && lBilling.before(fToDate.getValue())) {
      return Float.valueOf(Math.max(capitalize(congruence), 0));
    } else {
      return null;
    }
  }

  /**
   * the maximal explicitly stored value of this timeline, checked year by year.
   */
  public Float getMax() {
    // Steps from a clone of the start date one year at a time while before the internal end, so
    // the calendar returned by getFromDate is not advanced. Years without a Float entry are
    // skipped; with no entries, or an end that is null and so never after the clone, the result is
    // null.
    Float lMaxValue = null;
    Calendar lDate = getFromDate();
    if (lDate == null) {
      return null;
    } else {
      lDate = (Calendar) lDate.clone();
      Calendar lToDate = getToDate();
      while (lDate.before(lToDate)) {
        Object lValue = getValueOn(lDate, false);
        if (lValue instanceof Float) {
          if (lMaxValue == null || ((Float) lValue).floatValue() > lMaxValue.floatValue()) {
            lMaxValue = (Float) lValue;
          }
        }
        lDate.add(Calendar.YEAR, 1);
      }
      return lMaxValue;
    }
  }

  protected int getMaxDay(Calendar date) {
    // In the last calendar year of the internal end the limit is the end's day of year; other
    // years use their full length of 365 or 366.
    if (date.get(Calendar.YEAR) == getToYear()) {
      return fToDate.get(Calendar.DAY_OF_YEAR);
    } else {
      return getActualMaximum(date, Calendar.DAY_OF_YEAR);
    }
  }

  protected final int getMaxDayOfMonth(Calendar date) {
    // In the end month the limit is the end's day of month; other months use their full length.
    if (date.get(Calendar.YEAR) == getToYear() && date.get(Calendar.MONTH) == getToMonth()) {
      return fToDate.get(Calendar.DAY_OF_MONTH);
    } else {
      return getActualMaximum(date, Calendar.DAY_OF_MONTH);
    }
  }

  public int getMaxMonth() {
    if (fToDate == null) {
      return 0;
    }
    int lMonth = getToMonth();
    // An end on the first of a month leaves that month out; January wraps to 11. Example: end 1.3
    // gives month 2 minus one, February.
    if (fToDate.get(Calendar.DATE) == 1) { // an end on the first day excludes that month
      if (lMonth > 0) {
        lMonth--;
      } else {
        lMonth = 11;
      }
    }
    return lMonth;
  }

  protected final int getMaxMonth(Calendar date) {
    // Returns -1 for years after the last year. In the last year, when it equals the end year, the
    // end month is used, one less for an end on the 1st; when the end is 1 January of the
    // following year, the whole last year up to month 11 counts. Example: end 1.1.2030 makes 2029
    // the last year with all twelve months.
    int lToYear = getToYear();
    int lMaxYear = getMaxYear();

    if (date.get(Calendar.YEAR) > lMaxYear) {
      return -1;
    }
    if (date.get(Calendar.YEAR) == getMaxYear()) {
      if (lToYear == lMaxYear) {
        int lMonth = fToDate.get(Calendar.MONTH);
        if (fToDate.get(Calendar.DATE) == 1) {
          lMonth--;
        }
        return lMonth;
      } else {
        return date.getMaximum(Calendar.MONTH);
      }
    } else {
      return date.getMaximum(Calendar.MONTH);
    }
  }

  public int getMaxYear() {
    int lToYear;
    // An end on 1 January contributes no day, so the year before becomes the last year. Example:
    // end 1.1.2030 gives 2029, end 2.1.2030 gives 2030.
    if (getToDay() > 1) // day counting starts 1 = 1.1.
    {
      lToYear = getToYear();
    }
    else {
      lToYear = getToYear() - 1;
    }
    return lToYear;
  }

  public int getMaxYearIgnorePerson() {
    int lToYear;
    // Same rule as getMaxYear, but based on the end year without the person's age offset.
    if (getToDay() > 1) // day counting starts 1 = 1.1.
    {
      lToYear = getToYearIgnorePerson();
    } else {
      lToYear = getToYearIgnorePerson() - 1;
    }
    return lToYear;
  }

  /**
   * the minimal explicitly stored value of this timeline, checked year by year.
   */
  public Float getMin() throws DateNotSetError, DateRangeError {
    // Mirrors getMax: yearly steps on a clone of the start, keeping the smallest Float entry, null
    // if none.
    Float lMinValue = null;
    Calendar lDate = getFromDate();
    if (lDate == null) {
      return null;
    } else {
      lDate = (Calendar) lDate.clone();
      Calendar lToDate = getToDate();
      while (lDate.before(lToDate)) {
        Object lValue = getValueOn(lDate, false);
        if (lValue instanceof Float) {
          if (lMinValue == null || ((Float) lValue).floatValue() < lMinValue.floatValue()) {
            lMinValue = (Float) lValue;
          }
        }
        lDate.add(Calendar.YEAR, 1);
      }
      return lMinValue;
    }
  }

  protected final int getMinDay(Calendar date) {
    // In the start year the start's day of year is the lower limit; other years begin at the
    // calendar minimum, day 1.
    if (date.get(Calendar.YEAR) == getFromYear()) {
      return fFromDate.get(Calendar.DAY_OF_YEAR);
    } else {
      return date.getMinimum(Calendar.DAY_OF_YEAR);
    }
  }

  protected final int getMinDayOfMonth(Calendar date) {
    // In the start month the start's day of month is the lower limit, otherwise day 1.
    if (date.get(Calendar.YEAR) == getFromYear() && date.get(Calendar.MONTH) == getFromMonth()) {
      return fFromDate.get(Calendar.DAY_OF_MONTH);
    } else {
      return date.getMinimum(Calendar.DAY_OF_MONTH);
    }
  }

  protected final int getMinMonth(Calendar date) {
    int lMonth;
    // In the start year the start month is the lower limit, otherwise month 0, January.
    if (date.get(Calendar.YEAR) == getFromYear()) {
      lMonth = fFromDate.get(Calendar.MONTH);
    } else {
      lMonth = date.getMinimum(Calendar.MONTH);
    }
    return lMonth;
  }

  protected final int getMinYear(Calendar date) {
    return getFromYear();
  }

  public int getPastDaysInYear(int year) {
    // Counts the same slice of the year as getDaysInYear(int).
    return TimelineUtil.calculateNumberOfDays(getFromDateInYear(year), getToDateInYear(year));
  }

  /**
   * Get an approprpiate value for the current objetc, using a special named congruence.
   * Specialisation for Timeline.
   *
   * @see Object
   */
  @Override
  public Object getPastValue(String congruence) {
    float lValue = 0.f;
    // Reduces the past value to the sum of the congruence percentages; only Integer factors count.
    // Example: a factor 50 on a past value of 2000 gives 1000. An empty list or a null past value
    // yields null.
    List<Number> lCongruences = getCongruences(congruence);
    if (lCongruences.isEmpty()) {
      return null;
    }
    Float lFullValue = (Float) getPastValue();
    if (lFullValue == null) {
      return null;
    }
    for (int i = 0; i < lCongruences.size(); i++) {
      Object lFactor = lCongruences.get(i);
      if (lFactor instanceof Integer) {
        lValue += (((Integer) lFactor).floatValue() / 100) * lFullValue;
      }
    }
    return Float.valueOf(lValue);
  }

  /**
   * get the number of periods of this timeline.
   */
  public abstract int getPeriodCount();

  public NamedPerson getPerson() {
    // Binds the person on first use, and only when a name and a manager are present; the reference
    // is listened, so person changes reach stateChanged.
    if (fPerson == null && fPersonName != null && fManager != null) {
      fPerson = (NamedPerson) updateListenedReference(fPersonName, fPerson);
    }
    return fPerson;
  }

  /**
   * Get an appropriate value for the current object for the given person. Specialisation for
   * Timeline.
   *
   * @see Object
   */
  @Override
  public Object getPersonalAttribute(String personID, String name) {
    // "capfactor" is the personal total cap factor of this timeline for the named person; other
    // names go to the inherited handling.
    if (name.equals("capfactor")) {
      return getPersonalTotalCapFactor(this, personID);
    } else {
      return super.getPersonalAttribute(personID, name);
    }
  }

  public Object getPersonalAttribute(String personalID, String name, int index) {
    // Indexed personal attributes. "age" takes the calendar year from getYear, start year plus
    // index, without the person's offset; unknown names fall back to getAttribute(name, index).
    if (name.equals("unitvalue")) {
      return MathUtils.newFloat(getPersonalYearValue(index, personalID));
    } else if (name.equals("futureduration")) {
      return getFutureDuration(personalID, index);
    } else if (name.equals("futureyearvalue")) {
      return getPersonalCapYearValue(index, personalID);
    } else if (name.equals("age")) {
      return PersonalData.of(personalID, getManager()).getAge(getYear(index));
    } else if (name.equals("unit")) {
      return getYear(index);
    } else if (name.equals("yearcapfactor")) {
      return getPersonalYearCapitalizationFactor(this, index, personalID);
    } else {
      return getAttribute(name, index);
    }
  }

  @Override
  public Object getPersonalAttribute(String personID, String name, String congruence) {
    // Congruence-aware personal attributes; the float results are wrapped by MathUtils.newFloat.
    if (name.equals("capfactor")) {
      return getPersonalTotalCapFactor(personID, congruence);
    } else if (name.equals("pastvalue")) {
      return MathUtils.newFloat(getPersonalPastValue(personID, congruence));
    } else if (name.equals("futurevalue")) {
      return MathUtils.newFloat(getPersonalFutureValue(personID, congruence));
    } else if (name.equals("totalvalue")) {
      return MathUtils.newFloat(getPersonalValue(personID, congruence));
    } else {
      return super.getPersonalAttribute(personID, name, congruence);
    }
  }

  /**
   * Get an approprpiate value for the current objetc, using a special named congruence.
   * Specialisation for Timeline.
   *
   * @see Object
   */
  public Object getPersonalAttribute(String personalID, String name, String congruence, int index) {
    // With a congruence only "unitvalue" and "futureyearvalue" differ; other names go to the
    // variant without congruence.
    if (name.equals("unitvalue")) {
      return MathUtils.newFloat(getPersonalYearValue(index, personalID, congruence));
    } else if (name.equals("futureyearvalue")) {
      return getPersonalCapYearValue(index, personalID, congruence);
    } else {
      return getPersonalAttribute(personalID, name, index);
    }
  }

  /**
   * get the value of the indexed year, capitalized - see getFullCapYearValue(...)
   */
  public Float getPersonalCapYearValue(int index, String person) {
    // Answers only for the person equal to fPersonalCongruence when that field is set. Values
    // under 1000 are indices from the person's start year; years at or after the personal max year
    // yield null, others the full capitalized value with the person's offset on the billing day
    // taken away.
    if (fPersonalCongruence != null) {
      if (!person.equals(fPersonalCongruence)) {
        return null;
      }
    }
    if (index < 1000) {
      index += getPersonalFromYear(person);
    }
    if (index >= getPersonalMaxYear(this, person)) {
      return null;
    } else {
      NamedPerson lPerson = (NamedPerson) fManager.findObject(person);
      return MathUtils.newFloat(getFullCapYearValue(index - lPerson.getAgeOffsetOn(getBillingday())));
    }
  }

  /**
   * get the value for a dedicated year for a special person.
   *
   * @param index the year's index
   * @param person the internal name of the person
   * @param congruence this parameter explains what to be taken into account
   */
  public Float getPersonalCapYearValue(int index, String person, String congruence) {
    // Unlike the variant above, the person must equal fPersonalCongruence; with that field unset
    // every call yields null.
    if (!person.equals(fPersonalCongruence)) {
      return null;
    }
    if (index < 1000) {
      index += getPersonalFromYear(person);
    }
    if (index >= getPersonalMaxYear(this, person)) {
      return null;
    } else {
      NamedPerson lPerson = (NamedPerson) fManager.findObject(person);
      return MathUtils.newFloat(getFullCapYearValue(index - lPerson.getAgeOffsetOn(getBillingday()), congruence));
    }
  }

  public int getPersonalFromYear(String personID) {
    // The year in which the person reaches the age they have on the start date; 0 without a start
    // date or when the person's dates are not set.
    Calendar fromDate = getFromDate();
    if (fromDate == null) {
      return 0;
    }
    try {
      NamedPerson lPerson = (NamedPerson) fManager.findObject(personID);
      return lPerson.getYearForAge(lPerson.getAgeOn(fromDate));
    } catch (DateNotSetError e) {
      return 0;
    }
  }

  /**
   * get the nominal value of the indexed year - see getFullYearValue(...)
   *
   * @param person the person whose values are asked for
   */
  public Float getPersonalFullYearValue(int index, String person) {
    // Only the person named in fPersonalCongruence gets a value; everyone else gets null.
    if (!person.equals(fPersonalCongruence)) {
      return null;
    } else {
      return MathUtils.newFloat(getFullYearValue(index));
    }
  }

  /**
   * get the value for a dedicated year for a special person.
   *
   * @param index the year's index
   * @param person the internal name of the person
   * @param congruence this parameter explains what to be taken into account
   */
  public Float getPersonalFullYearValue(int index, String person, String congruence) {
    if (!person.equals(fPersonalCongruence)) {
      return null;
    } else {
      return getFullYearValue(index, congruence);
    }
  }

  /**
   * get the capitalized future value for the given person.
   */
  @Override
  public float getPersonalFutureValue(String personID) {
    // Like getFutureValue but for one person, with NaN in place of null.
    if (getCap() == null) {
      return Float.NaN;
    }
    Calendar lBilling = getBillingday();
    if (lBilling != null && lBilling.before(fToDate.getValue())) {
      return capitalizePerson(personID, null);
    } else {
      return Float.NaN;
    }
  }

  /**
   * get the summarized future value of this object using a congruence. The congruence parameter is
   * used to capitalize the value.
   */
  @Override
  public float getPersonalFutureValue(String personID, String congruence) {
    // Without an own cap, the congruence first becomes fCongruencedTimeline, or null when it is
    // undeclared or not a timeline; with no capitalizer found, capitalizePerson yields 0.
    if (fCap == null) {
      updateCongruencedTimeline(congruence);
    }
    Calendar lBilling = getBillingday();
    if (lBilling != null && lBilling.before(fToDate.getValue())) {
      return capitalizePerson(personID, congruence);
    } else {
      return Float.NaN;
    }
  }

  /**
   * the last year available for calculations for the given person
   */
  public int getPersonalMaxYear(Timeline timeline, String personID) {
    // Starts from the earlier of the two end years and lowers it to the year the person's supply
    // ends. Without the person, or without an own cap but with a congruenced timeline, that
    // timeline's answer is combined instead.
    int lMyToYear = fToDate.get(Calendar.YEAR);
    int lTimelineToYear = timeline.fToDate.get(Calendar.YEAR);
    lMyToYear = Math.min(lMyToYear, lTimelineToYear);
    if (personID == null) {
      return lMyToYear;
    }
    NamedPerson lPerson;
    try {
      lPerson = (NamedPerson) fManager.findObject(personID);
    } catch (ObjectNotDeclaredError e) {
      return lMyToYear;
    }
    if (fCap == null && fCongruencedTimeline != null) {
      return Math.min(lMyToYear, fCongruencedTimeline.getPersonalMaxYear(timeline, personID));
    }
    // A supply end age of 0 is replaced according to the cap method: 0 active age, 1 mortal age, 2
    // the integer mean of both, for example (64 + 85) / 2 = 74; without a cap the end year stands,
    // and other methods keep age 0.
    int lSupplyToAge = lPerson.getEndAge(getSupplyKind());
    if (lSupplyToAge == 0) {
      if (getCap() == null) {
        return lMyToYear; // no capitalization used, not until "die"
                        // etc.
      }
      switch (getCap().getMethod()) {
        case 0:
          lSupplyToAge = intValue(lPerson.getActiveAge());
          break;

        case 1:
          lSupplyToAge = intValue(lPerson.getMortalAge());
          break;

        case 2:
          lSupplyToAge = (intValue(lPerson.getActiveAge()) + intValue(lPerson.getMortalAge())) / 2;
          break;
      }
    }
    // Missing person dates leave the end year as result.
    try {
      int lSupplyToYear = lPerson.getYearForAge(lSupplyToAge);
      return Math.min(lMyToYear, lSupplyToYear);
    } catch (DateNotSetError e) {
      return lMyToYear;
    }
  }

  /**
   * this is the version you normally don't want to use - it sets a congruence.
   */
  public int getPersonalMaxYear(Timeline timeline, String personID, String congruence) {
    // Stores the congruence object as fCongruencedTimeline beyond this call, with this object
    // mapped to null; an undeclared name is not caught here.
    Timeline lCongruencedTimeline = (Timeline) fManager.findObject(congruence);
    fCongruencedTimeline = (lCongruencedTimeline == this) ? null : lCongruencedTimeline;
    return getPersonalMaxYear(timeline, personID);
  }

  /**
   * the maximal date available for calculations
   */
  public Calendar getPersonalMaxDate(Timeline timeline, String personID, String congruence) {
    // "nocongruence" leaves fCongruencedTimeline untouched; any other name replaces it as in
    // getPersonalMaxYear.
    if (!congruence.equals("nocongruence")) {
      Timeline lCongruencedTimeline = (Timeline) fManager.findObject(congruence);
      fCongruencedTimeline = (lCongruencedTimeline == this) ? null : lCongruencedTimeline;
    }
    return getPersonalMaxDate(timeline, personID);
  }

  public Calendar getPersonalMaxDate(Timeline timeline, String personID) {
    // Starts from the earlier of the two end dates; when the other timeline has no end, this one's
    // end is returned without any person lookup.
    Calendar myToDate = fToDate.getValue();
    Calendar timelineToDate = timeline.fToDate.getValue();
    if (timelineToDate == null) {
      return myToDate;
    }
    if (timelineToDate.before(myToDate)) {
      myToDate = timelineToDate;
    }
    if (personID == null) {
      return myToDate;
    }
    NamedPerson lPerson;
    try {
      lPerson = (NamedPerson) fManager.findObject(personID);
    } catch (ObjectNotDeclaredError e) {
      return myToDate;
    }
    if (fCap == null && fCongruencedTimeline != null) {
      Calendar congruencedTimelineToDate =
              fCongruencedTimeline.getPersonalMaxDate(timeline, personID);
      return congruencedTimelineToDate.before(myToDate) ? congruencedTimelineToDate : myToDate;
    }
    // With no supply end date for the person, the end date stands.
    Calendar supplyToDate = lPerson.getEndDate(getSupplyKind());
    if (supplyToDate == null) {
      return myToDate;
    }
    // A supply end equal to the birth date is replaced according to the cap method, using the same
    // rule as getPersonalMaxYear; the earlier of that date and the end is returned.
    if (supplyToDate.equals(lPerson.getBirthdate())) {
      if (getCap() == null) {
        return myToDate; // no capitalization used, not until "die" etc.
      }
      switch (getCap().getMethod()) {
        case 0:
          supplyToDate = lPerson.getDateForAge(lPerson.getActiveAge());
          break;

        case 1:
          supplyToDate = lPerson.getDateForAge(lPerson.getMortalAge());
          break;

        case 2:
          supplyToDate = lPerson.getDateForAge((intValue(lPerson.getActiveAge()) + intValue(lPerson
                  .getMortalAge())) / 2);
          break;
      }
    }
    return supplyToDate.before(myToDate) ? supplyToDate : myToDate;
  }

  /**
   * last index of the timeline taken into account by the capitalisation functions for the given
   * person, counted in life years from the start date.
   */
  public int getPersonalMaxIndex(String personID) {
    // Whole-age difference between the start date and the personal max date, at least 0. Example:
    // age 39 at the start and 64 at the max date give 25. Missing person dates are logged and
    // yield 0.
    NamedPerson person = (NamedPerson) fManager.findObject(personID);
    try {
      if (fCongruencedTimeline != null) {
        // Passing the congruenced timeline's name re-runs the lookup that sets
        // fCongruencedTimeline, which stays the same timeline unless it is this object.
        int
                maxAge =
                person.getAgeOn(getPersonalMaxDate(this, personID, fCongruencedTimeline.getName()));
        int fromAge = person.getAgeOn(getFromDate());
        return Math.max(0, maxAge - fromAge);
      } else {
        int maxAge = person.getAgeOn(getPersonalMaxDate(this, personID));
        int fromAge = person.getAgeOn(getFromDate());
        return Math.max(0, maxAge - fromAge);
      }
    } catch (DateNotSetError e) {
      IFAlert.logError(e);
      return 0;
    }
  }

  /**
   * for the future part of this object: the kapitalisierungsfaktor that can be used as usual (time
   * line limited)
   */
  public Float getPersonalTotalCapFactor(Timeline timeline, String personID) {
    // Without an own cap the congruenced timeline answers, otherwise null.
    if (fCap == null) {
      if (fCongruencedTimeline != null) {
        return fCongruencedTimeline.getPersonalTotalCapFactor(timeline, personID);
      } else {
        return null;
      }
    }
    Calendar lBill = timeline.getBillingday();
    if (lBill == null) {
      return null;
    }
    // Adding the billing index to the person's start year gives the billing year. Example: start
    // year 2020, billing index 4 gives 2024.
    int lFromYear = timeline.getPersonalFromYear(personID);
    lFromYear += timeline.getBillingYearIndex(personID);
    Calendar lToDate = timeline.getToDate();
    if (lToDate == null) {
      return null;
    }
    if (!lToDate.after(lBill)) {
      return null;
    }
    NamedPerson lPerson = (NamedPerson) fManager.findObject(personID);
    // Last counted year as personal start year plus max index, for example 2020 + 25 = 2045, which
    // leaves 21 full years from 2024.
    int lLastIndex = getPersonalMaxIndex(personID) + timeline.getPersonalFromYear(personID);
    int lFullYears = lLastIndex - lFromYear;
    float factor;
    try {
      // Full-year factor plus the partial factor of the last year; when adding the partial part
      // throws, the full-year factor is used alone.
      factor = (float) getCapitalizer()
              .getCapitalizationFactor(this, lPerson, lFromYear, lFullYears)
              + getPersonalYearCapitalizationFactor(this, lLastIndex, personID);
    } catch (NullPointerException npe) {
      factor =
              (float) getCapitalizer()
                      .getCapitalizationFactor(this, lPerson, lFromYear, lFullYears);
    }
    return factor;
  }

  protected Number getPersonalPeriodCapFactor(TimelinePeriod period, String personID) {
    // Capitalization factor of one period for a person. The span from billing to period end is
    // counted in life years, the last year trimmed to its used part; for a period that starts
    // after billing the same is computed up to its start and subtracted. The capitalizer's kind
    // may change during the call and is set back at the end.
    if (fCap == null) {
      if (fCongruencedTimeline != null) {
        return fCongruencedTimeline.getPersonalPeriodCapFactor(period, personID);
      } else {
        return null;
      }
    }
    Calendar lBill = period.getBillingday();
    if (lBill == null) {
      return null;
    }
    // The billing day is cloned, so the calendar held by the billing date object is not changed
    // here.
    lBill = (Calendar) lBill.clone();
    if (period.getFromDate() == null || period.getUserToDate() == null) {
      return null;
    }
    NamedPerson person = (NamedPerson) fManager.findObject(personID);
    Calendar fromDate = (Calendar) period.getFromDate().clone();
    Calendar toDate = (Calendar) period.getUserToDate().clone();
    int ageOnRt = 0, ageOnFromDate = 0, ageOnToDate = 0;
    double ageOnRtAsDouble = 0, ageOnToDateAsDouble = 0;
    try {
      ageOnRt = person.getAgeOn(lBill);
      ageOnFromDate = person.getAgeOn(fromDate);
      ageOnToDate = person.getAgeOn(toDate);
      ageOnRtAsDouble = person.getAgeAsDoubleAtRT();
      ageOnToDateAsDouble = person.getAgeOnAsDouble(toDate);
    } catch (DateNotSetError e) {
      IFAlert.logError(e);
      return null;
    }
    if (toDate == null) {
      return null;
    }
    if (!toDate.after(lBill)) {
      return null;
    }
    // Fractions of a year in the ages. Example: age 40.25 at billing and 50.5 at the period end
    // give duration 50 - 40 = 10, plus one for the fractions, 11.
    double ageFraction = ageOnRtAsDouble - ageOnRt;
    double toFraction = ageOnToDateAsDouble - ageOnToDate;

    int duration = ageOnToDate - ageOnRt;
    if (ageFraction > 0 || toFraction > 0) {
      duration++;
    }
    // Requires a PersonalCapitalizer, the type updateCapitalizer builds when the case kind is not
    // 0.
    PersonalCapitalizer personalCapitalizer = (PersonalCapitalizer) getCapitalizer();
    int oldKind = personalCapitalizer.getKind();
    // A future Altersrenten period forces kind 1; the "damagenone" timeline with exactly two
    // congruences takes the kind of the other congruence's capitalizer when that object is a
    // PeriodalTimeline.
    if (period.isFutureAltersrentenPeriod()) {
      personalCapitalizer.setKind(1);
    } else if ("damagenone".equals(getName()) && period.getCongruenceCount() == 2) {
      String congruence1 = period.getCongruenceName(0);
      String congruence2 = period.getCongruenceName(1);
      String congruence = congruence1;
      if (congruence1.equals("damagenone")) {
        congruence = congruence2;
      }
      Object obj = null;
      try {
        obj = fManager.findObject(congruence);
      } catch (ObjectNotDeclaredError e) { // ignore
      }
      if (obj instanceof PeriodalTimeline) {
        PeriodalTimeline periodalTimeline = (PeriodalTimeline) obj;
        personalCapitalizer.setKind(periodalTimeline.getCapitalizer().getKind());
      }
    }
    double factor = personalCapitalizer.getLebeCapitalizationFactor(person, lBill.get(Calendar.YEAR),
            duration);

    // The last year's share is the difference between the factors for duration and duration - 1.
    double lastYearFactor = factor - personalCapitalizer.getLebeCapitalizationFactor(person,
            lBill.get(Calendar.YEAR), duration - 1);
    double correctionFactor = 1 - ageFraction;
    // With a single year the share covers only the rest of the billing life year, so it is scaled
    // up: an age fraction of 0.25 divides it by 0.75.
    if (duration == 1) {
      lastYearFactor /= correctionFactor;
    }
    // the last year's factor is reduced to the part of the year up to the end of the period
    Calendar birthday = (Calendar) person.getBirthdate().clone();
    birthday.add(Calendar.YEAR, ageOnToDate);
    Calendar birthdayPlus1 = (Calendar) birthday.clone();
    birthdayPlus1.add(Calendar.YEAR, 1);
    int periodGranularity = Calendar.DAY_OF_YEAR;
    int
            numOfUnits =
            TimelineUtil.calculateNumberOfUnits(periodGranularity, birthday, toDate);
    int
            numOfUnitsFullYear =
            TimelineUtil.calculateNumberOfUnits(periodGranularity, birthday, birthdayPlus1);
    // Used part of the last life year, in days from the birthday to the period end over the days
    // of that life year. Example: about 182 of 365 days leaves about half, so roughly half the
    // last year's share is taken off.
    double fraction = numOfUnits / (double) numOfUnitsFullYear;
    if (ageFraction > 0 || fraction > 0) {
      factor -= lastYearFactor * (1 - fraction);
    }

    // The start part repeats the same steps with the age on the start date, and the result is
    // subtracted from the factor up to the end.
    if (fromDate.after(lBill)) {
      // a period starting after the billing date: subtract the factor up to its start
      duration = ageOnFromDate - ageOnRt;
      Calendar gt = (Calendar) lBill.clone();
      gt.add(Calendar.YEAR, duration);
      // One more year counts when the start lies after the billing day shifted by the whole years,
      // or when the billing age has a fraction.
      if (fromDate.after(gt) || ageFraction > 0) {
        duration++;
      }
      double factor2 = personalCapitalizer.getLebeCapitalizationFactor(person,
              lBill.get(Calendar.YEAR), duration);

      lastYearFactor = factor2 - personalCapitalizer.getLebeCapitalizationFactor(person,
              lBill.get(Calendar.YEAR), duration - 1);
      correctionFactor = 1 - ageFraction;
      if (duration == 1) {
        lastYearFactor /= correctionFactor;
      }
      birthday =
              (Calendar) person.getBirthdate().clone();
      birthday.add(Calendar.YEAR, ageOnFromDate);
      birthdayPlus1 = (Calendar) birthday.clone();
      birthdayPlus1.add(Calendar.YEAR, 1);
      numOfUnits = TimelineUtil.calculateNumberOfUnits(periodGranularity, birthday, fromDate);

      fraction = numOfUnits / (double) numOfUnitsFullYear;
      if (ageFraction > 0 || fraction > 0) {
        factor2 -= lastYearFactor * (1 - fraction);
      }
      factor -= factor2;
    }
    // The kind is set back so later calls see the capitalizer's own kind.
    personalCapitalizer.setKind(oldKind);
    return Float.valueOf((float) factor);
  }

  protected Number getPeriodCapFactor(TimelinePeriod period) {
    // Mirrors getPersonalPeriodCapFactor for the person "harmed", using the general capitalizer
    // and its getCapitalizationFactor with period, billing age and duration.
    if (fCap == null) {
      if (fCongruencedTimeline != null) {
        return fCongruencedTimeline.getPeriodCapFactor(period);
      } else {
        return null;
      }
    }
    Calendar lBill = period.getBillingday();
    if (lBill == null) {
      return null;
    }
    lBill = (Calendar) lBill.clone();
    if (period.getFromDate() == null || period.getUserToDate() == null) {
      return null;
    }
    NamedPerson harmedPerson = (NamedPerson) fManager.findObject("harmed");
    Calendar fromDate = (Calendar) period.getFromDate().clone();
    Calendar toDate = (Calendar) period.getUserToDate().clone();
    int ageOnRt = 0, ageOnFromDate = 0, ageOnToDate = 0;
    double ageOnRtAsDouble = 0, ageOnToDateAsDouble = 0;
    try {
      ageOnRt = harmedPerson.getAgeOn(lBill);
      ageOnFromDate = harmedPerson.getAgeOn(fromDate);
      ageOnToDate = harmedPerson.getAgeOn(toDate);
      ageOnRtAsDouble = harmedPerson.getAgeAsDoubleAtRT();
      ageOnToDateAsDouble = harmedPerson.getAgeOnAsDouble(toDate);
    } catch (DateNotSetError e) {
      IFAlert.logError(e);
      return null;
    }
    if (toDate == null) {
      return null;
    }
    if (!toDate.after(lBill)) {
      return null;
    }
    double ageFraction = ageOnRtAsDouble - ageOnRt;
    double toFraction = ageOnToDateAsDouble - ageOnToDate;

    int duration = ageOnToDate - ageOnRt;
    if (ageFraction > 0 || toFraction > 0) {
      duration++;
    }
    // The capitalizer's kind is switched by the same rules as in the personal variant and set back
    // before returning.
    TimelineTotalizer capitalizer = getCapitalizer();
    int oldKind = capitalizer.getKind();
    if (period.isFutureAltersrentenPeriod()) {
      capitalizer.setKind(1);
    } else if ("damagenone".equals(getName()) && period.getCongruenceCount() == 2) {
      String congruence1 = period.getCongruenceName(0);
      String congruence2 = period.getCongruenceName(1);
      String congruence = congruence1;
      if (congruence1.equals("damagenone")) {
        congruence = congruence2;
      }
      Object obj = null;
      try {
        obj = fManager.findObject(congruence);
      } catch (ObjectNotDeclaredError e) { // ignore
      }
      if (obj instanceof PeriodalTimeline) {
        PeriodalTimeline periodalTimeline = (PeriodalTimeline) obj;
        capitalizer.setKind(periodalTimeline.getCapitalizer().getKind());
      }
    }
    // Whole-year factor first; the lines below trim the last life year to the part up to the
    // period end.
    double factor = capitalizer.getCapitalizationFactor(period, ageOnRt, duration);

    double lastYearFactor =
            factor - capitalizer.getCapitalizationFactor(period, ageOnRt, duration - 1);
    double correctionFactor = 1 - ageFraction;
    if (duration == 1) {
      lastYearFactor /= correctionFactor;
    }
    // the last year's factor is reduced to the part of the year up to the end of the period
    Calendar birthday = (Calendar) harmedPerson.getBirthdate().clone();
    birthday.add(Calendar.YEAR, ageOnToDate);
    Calendar birthdayPlus1 = (Calendar) birthday.clone();
    birthdayPlus1.add(Calendar.YEAR, 1);
    int periodGranularity = Calendar.DAY_OF_YEAR;
    int
            numOfUnits =
            TimelineUtil.calculateNumberOfUnits(periodGranularity, birthday, toDate);

    int
            numOfUnitsFullYear =
            TimelineUtil.calculateNumberOfUnits(periodGranularity, birthday, birthdayPlus1);
    double fraction = numOfUnits / (double) numOfUnitsFullYear;
    if (ageFraction > 0 || fraction > 0) {
      factor -= lastYearFactor * (1 - fraction);
    }

    // For a start after billing, the factor up to the start is computed the same way and
    // subtracted.
    if (fromDate.after(lBill)) {
      // a period starting after the billing date: subtract the factor up to its start
      duration = ageOnFromDate - ageOnRt;
      Calendar gt = (Calendar) lBill.clone();
      gt.add(Calendar.YEAR, duration);
      if (fromDate.after(gt) || ageFraction > 0) {
        duration++;
      }
      double factor2 = capitalizer.getCapitalizationFactor(period, ageOnRt, duration);

      lastYearFactor = factor2 - capitalizer.getCapitalizationFactor(period, ageOnRt, duration - 1);
      correctionFactor = 1 - ageFraction;
      if (duration == 1) {
        lastYearFactor /= correctionFactor;
      }
      birthday =
              (Calendar) harmedPerson.getBirthdate().clone();
      birthday.add(Calendar.YEAR, ageOnFromDate);
      birthdayPlus1 = (Calendar) birthday.clone();
      birthdayPlus1.add(Calendar.YEAR, 1);
      numOfUnits = TimelineUtil.calculateNumberOfUnits(periodGranularity, birthday, fromDate);

      fraction = numOfUnits / (double) numOfUnitsFullYear;
      if (ageFraction > 0 || fraction > 0) {
        factor2 -= lastYearFactor * (1 - fraction);
      }
      factor -= factor2;
    }
    capitalizer.setKind(oldKind);
    return Float.valueOf((float) factor);
  }

  /**
   * for the future part of this object: the kapitalisierungsfaktor that can be used as usual (time
   * line limited)
   */
  public Float getPersonalTotalCapFactor(String personID, String congruence) {
    // The congruence object stays set as fCongruencedTimeline after the call, unless it is this
    // timeline itself. Without an own cap, the same congruence is handed to that timeline.
    Timeline lCongruencedTimeline = (Timeline) fManager.findObject(congruence);
    fCongruencedTimeline = (lCongruencedTimeline == this) ? null : lCongruencedTimeline;
    if (fCap == null) {
      if (fCongruencedTimeline != null) {
        return fCongruencedTimeline.getPersonalTotalCapFactor(personID, congruence);
      } else {
        return null;
      }
    }
    // From here on fCap is set; no billing day, no end, or an end not after the billing day yield
    // null.
    Calendar lBill = getBillingday();
    if (lBill == null) {
      return null;
    }
    int lFromYear = getPersonalFromYear(personID);
    lFromYear += getBillingYearIndex(personID);
    Calendar lToDate = getToDate();
    if (lToDate == null) {
      return null;
    }
    if (!lToDate.after(lBill)) {
      return null;
    }
    // Duration in years from the billing year to the personal max year; it is only used by the
    // fallback below.
    int personalMaxYear = getPersonalMaxYear(this, personID, congruence);
    int lDuration = personalMaxYear - lFromYear;
    NamedPerson lPerson = (NamedPerson) fManager.findObject(personID);
    float factor;
    try {
      // Sums the yearly personal factors from the billing year on for getMaxIndex minus the
      // billing index rows; years without a factor add 0. Example: max index 26 and billing index
      // 4 sum 22 yearly factors. When the sum throws, one capitalizer call over the whole duration
      // is used.
      int rtOffset = getBillingYearIndex(lPerson.getName());
      int rowsCount = getMaxIndex(lPerson) - rtOffset;
      float sum = 0;
      int i = lFromYear;
      Float fac;
      for (int count = 0; count < rowsCount; count++) {
        fac = getPersonalYearCapitalizationFactor(this, i, personID);
      sum += (fac == null ? 0 : fac.floatValue());
      i++;
    }
      factor = sum;
    } catch (NullPointerException npe) {
      factor =
              (float) getCapitalizer()
                      .getCapitalizationFactor(this, lPerson, lFromYear, lDuration);
    }
    return factor;
  }

  /**
   * get all values of this timeline for the given person - past and future value.
   */
  @Override
  public float getPersonalValue(String personID) {
    // Past and future parts are combined by MathUtils.addFloat.
    float lPast = getPersonalPastValue(personID);
    float lFuture = getPersonalFutureValue(personID);
    return MathUtils.addFloat(lPast, lFuture);
  }

  /**
   * get all values of this timeline for the given person using a congruence - past and future
   * value.
   *
   * @param personID the name of the person
   */
  @Override
  public float getPersonalValue(String personID, String congruence) {
    // Same as the variant above, with both parts reduced by the congruence.
    float lPast = getPersonalPastValue(personID, congruence);
    float lFuture = getPersonalFutureValue(personID, congruence);
    return MathUtils.addFloat(lPast, lFuture);
  }

  public Float getPersonalYearCapitalizationFactor(Timeline timeline, int index,
          String personID) {
    // Returns null when dates are missing, there is no billing day, the year lies before the
    // billing year or after the year of the personal max date. Values under 1000 are indices, so 3
    // with personal start 2020 is 2023.
    try {
      throwIfDatesNotSet();
      if (getBillingday() == null) {
        return null;
      }
      if (index < 1000) {
        index += getPersonalFromYear(personID);
      }
      if (getBillingYear(personID) > index) {
        return null;
      }
      int lPersonalMaxYear = getPersonalMaxDate(timeline, personID).get(Calendar.YEAR);
      if (index > lPersonalMaxYear) {
        return null;
      }
      NamedPerson lPerson = (NamedPerson) fManager.findObject(personID);
      Calendar lFromDate = PersonalData.of(lPerson).getBirthday();
      if (lFromDate == null) {
        return null;
      } else {
        // The last counted year gets a partial factor starting on the person's birthday in that
        // year; every other year gets a factor for one full year.
        if (index == getPersonalMaxIndex(personID) + getPersonalFromYear(personID)) {
          // Hack last year must be computed on partial period capitalized at fixed date
          lFromDate = (Calendar) lFromDate.clone();
          lFromDate.set(Calendar.YEAR, index);
          return getPersonalLastYearCapitalizationFactor(this, lPerson, lFromDate);
        } else {
          return Float.valueOf((float) getCapitalizer().getCapitalizationFactor(this, lPerson, index, 1));
        }
      }
    } catch (DateNotSetError e) {
      return null;
    }
  }

  public Float getPersonalLastYearCapitalizationFactor(Timeline timeline, NamedPerson person,
          Calendar fromDate) {
    // Factor for one year scaled by the part of the year used: days from the given date to the
    // timeline's user end over 365 or 366, capped at one full year. Example: 182 of 365 days with
    // a year factor of 0.9 gives about 0.449.
    float
            yearFactor =
            (float) getCapitalizer()
                    .getCapitalizationFactor(timeline, person, fromDate.get(Calendar.YEAR), 1);
    GregorianCalendar cal = (GregorianCalendar) GregorianCalendar.getInstance();
    int fullUnits = cal.isLeapYear(fromDate.get(Calendar.YEAR)) ? 366 : 365;
    Calendar endDate = timeline.getUserToDate();
    int partUnits = Math.min(TimelineUtil.calculateNumberOfDays(fromDate, endDate), fullUnits);

    return ((float) partUnits / (float) fullUnits) * yearFactor;
  }

  public float getPersonalYearValue(int index, String person) {
    // Only the person named in fPersonalCongruence gets a value; others get NaN.
    if (!person.equals(fPersonalCongruence)) {
      return Float.NaN;
    } else {
      return getYearValue(index, false);
    }
  }

  /**
   * get the value of the indexed year using a congruence - index can be an index or a year
   *
   * @param person the person whose values are asked for
   */
  public float getPersonalYearValue(int index, String person, String congruence) {
    if (!person.equals(fPersonalCongruence)) {
      return Float.NaN;
    } else {
      return getYearValue(index, false, congruence);
    }
  }

  public String getPersonID() {
    // Returns the stored name, which may be set while the person object itself is not bound yet.
    return fPersonName;
  }

  public void setPersonID(String person) {
    // Rebinds the person and clears cached sums; the capitalizer is not rebuilt here.
    internalSetPerson(person);
    fireChanged();
  }

  /**
   * if no cap exists, ask the congruenced timeline. Returns -1 if there is none.
   */
  public int getSupplyKind() {
    // Without own cap the congruenced timeline's kind is used; -1 when neither exists.
    if (fCap != null) {
      return fSupplyKind;
    }
    if (fCongruencedTimeline != null) {
      return fCongruencedTimeline.getSupplyKind();
    }
    return -1;
  }

  public void setSupplyKind(int kind) {
    // The kind is passed to all three dates, which must exist.
    fSupplyKind = kind;
    fFromDate.setSupplyKind(kind);
    fToDate.setSupplyKind(kind);
    fUserToDate.setSupplyKind(kind);
  }

  public Object getSymbolicFromDate() {
    return fFromDate.getSymbolicValue();
  }

  public Object getSymbolicToDate() {
    return fToDate.getSymbolicValue();
  }

  public Object getSymbolicUserToDate() {
    // With no user end set, the internal end's symbolic value is returned.
    return fUserToDate.getSymbolicValue() != null ? fUserToDate.getSymbolicValue()
            : fToDate.getSymbolicValue();
  }

  public Calendar getToDate() {
    // Null when the internal end object is missing, otherwise its resolved value.
    return fToDate == null ? null : fToDate.getValue();
  }

  public void setToDate(Object date) {
    // Same resolution as setFromDate, but the person part of the name comes from getPersonID, the
    // stored name, instead of the bound person.
    try {
      if (date == null) {
        fToDate.setSymbolicValue(null, null);
      } else if (date instanceof String) {
        String lSourceName = fToDate.objectNameFromShortName(getCapRootName(), getPersonID(),
                (String) date);
        if (lSourceName == null) {
          return;
        }
        NamedObject lSource = fManager.findObject(lSourceName);
        fToDate.setSymbolicValue(lSource, date);
      } else if (date instanceof Calendar) {
        fToDate.setSymbolicValue(null, date);
      } else if (date instanceof Integer) {
        String lSourceName = fToDate.objectNameFromShortName(getCapRootName(), getPersonID(), "AGE");
        if (lSourceName != null) {
          NamedObject lSource = fManager.findObject(lSourceName);
          fToDate.setSymbolicValue(lSource, date);
        }
      }
    } catch (ObjectNotDeclaredError e) {
      LeoAlert.verboseInternalError(fManager.getActiveView(), e);
    }
  }

  public Calendar getToDate(String congruence) {
    // The earlier of the own end and the congruenced timeline's end; an equal own end returns the
    // other's date. The congruence argument itself is not read; when the other end is null, the
    // null is returned.
    Calendar lDate = getToDate();
    if (lDate == null) {
      return lDate;
    }
    if (fCongruencedTimeline != null) {
      Calendar lCDate = fCongruencedTimeline.getToDate();
      if (lDate.before(lCDate)) {
        return lDate;
      } else {
        return lCDate;
      }
    } else {
      return lDate; // none exists
    }
  }

  /**
   * the trick: Iff the year equals the last year, we return the full date, if not, we return the
   * 01.01 of the next year
   */
  public Calendar getToDateInYear(int year) {
    Calendar lTo;
    // The last year gets the real end date, other years 1 January of the next year. Example: end
    // 15.9.2030 gives 15.9.2030 for 2030 and 1.1.2030 for 2029; for end 1.1.2030 the last year is
    // 2029 and gets 1.1.2030.
    if (year == getMaxYear()) {
      lTo = getToDate();
    } else {
      lTo = DateUtils.createEmptyCalendarInstance();
      lTo.set(year + 1, 0, 1);
    }
    return lTo;
  }

  /**
   * the trick: Iff the year equals the year of the given end date, we return that date, if not, we
   * return the 01.01 of the next year; never later than the end of the timeline
   */
  public Calendar getToDateInYear(int year, Calendar symbolicEndDate) {
    // An end date on 1 January closes the year before. Example: 1.1.2031 makes 2030 the latest
    // year, which then ends on 1.1.2031.
    int lLatestYear = symbolicEndDate.get(Calendar.YEAR);
    if (symbolicEndDate.get(Calendar.DAY_OF_YEAR) == 1) {
      lLatestYear--;
    }
    Calendar lTo;
    if (year == lLatestYear) {
      lTo = symbolicEndDate;
    } else {
      lTo = DateUtils.createEmptyCalendarInstance();
      lTo.set(year + 1, 0, 1);
    }
    // The result is limited to the internal end; with the internal end null, after is false and
    // nothing is limited.
    if (lTo.after(getToDate())) {
      lTo = getToDate();
    }
    return lTo;
  }

  public int getToDay() {
    // Day of year of the internal end, 1 for 1 January; getMaxYear relies on this.
    return fToDate.get(Calendar.DAY_OF_YEAR);
  }

  public int getToDayOfMonth() {
    if (fToDate == null) {
      return 0;
    }
    return fToDate.get(Calendar.DAY_OF_MONTH);
  }

  public int getToMonth() {
    if (fToDate == null) {
      return 0;
    }
    return fToDate.get(Calendar.MONTH);
  }

  /**
   * for the future part of this object: the kapitalisierungsfaktor that can be used as usual (time
   * line limited)
   */
  public Float getTotalCapFactor(Timeline timeline) {
    try {
      // Without own cap the congruenced timeline answers. The range starts at the later of start
      // and billing day and ends at the earlier of both timelines' ends; when the age of "harmed"
      // does not grow across it, the result is null.
      if (fCap == null) {
        if (fCongruencedTimeline != null) {
          return fCongruencedTimeline.getTotalCapFactor(timeline);
        } else {
          return null;
        }
      }
      Calendar lBill = timeline.getBillingday();
      if (lBill == null) {
        return null;
      }
      Calendar lFromDate = timeline.getFromDate();
      if (lFromDate == null) {
        return null;
      }
      if (lFromDate.before(lBill)) {
        lFromDate = lBill;
      }
      Calendar to =
              timeline.getToDate().before(this.getToDate()) ? timeline.getToDate()
                      : this.getToDate();

      int
              lFromAge =
              PersonalData.of("harmed", timeline.getManager()).getAgeOn(lFromDate);
      int
              lToAge =
              PersonalData.of("harmed", timeline.getManager()).getAgeOn(to);
      if (lToAge <= lFromAge) {
        return null;
      }
      TimelineTotalizer capitalizer = getCapitalizer();
      // A TimelineCapitalizer gets fractional years: aufschub from billing to start, dauer from
      // start to end. Example: billing 1.1.2024, start 1.7.2025, end 1.7.2035 give 1.5 and 10.
      // Other capitalizers get whole ages.
      if (capitalizer instanceof TimelineCapitalizer) {
        TimelineCapitalizer timelinecap = (TimelineCapitalizer) capitalizer;
        NamedPerson lHarmed = (NamedPerson) fManager.findObject("harmed");
        double
                aufschub =
                DateUtils.getYearsBetweenWithFraction(DateUtils.toLocalDate(lBill),
                        DateUtils.toLocalDate(lFromDate));
        double dauer = DateUtils.getYearsBetweenWithFraction(DateUtils.toLocalDate(lFromDate),
                DateUtils.toLocalDate(to));

        return (float) timelinecap.getCapitalizationFactor(lHarmed, aufschub, dauer);

      }  // Standard
      return (float) capitalizer.getCapitalizationFactor(timeline, lFromAge, lToAge - lFromAge);
    } catch (DateNotSetError e) {
      return null;
    }
  }

  /**
   * for the future part of this object: the kapitalisierungsfaktor that can be used as usual (time
   * line limited)
   */
  public Float getTotalCapFactor(String congruence) {
    // Swaps in the congruence timeline only for this one call and restores the previous one; with
    // an own cap the swapped-in timeline is not consulted.
    Timeline savedCongruencedTimeline = fCongruencedTimeline;
    fCongruencedTimeline = (Timeline) fManager.findObject(congruence);
    Float factor = getTotalCapFactor(this);
    fCongruencedTimeline = savedCongruencedTimeline;
    return factor;
  }

  public int getToYear() {
    return getToYear(getPerson());
  }

  private int getToYearIgnorePerson() { return getToYear(null); }

  public int getToYear(NamedPerson person) {
    // End year of the internal end. With the symbolic end "BI" it stays the plain year; otherwise
    // an end after the billing day gets the person's age offset added.
    Calendar toDate = getToDate();
    if (toDate == null) {
      return 0;
    }
    int lToYear = fToDate.get(Calendar.YEAR);
    // with the symbolic date "BI", the to year is not affected by the person's age
    Object symbolicToDate = getSymbolicToDate();
    if ("BI".equals(symbolicToDate)) {
    } else if (isFutureDate(toDate, false)) {
      int lOffset = 0;
      if (person != null) {
        lOffset = person.getAgeOffsetOn(toDate);
      }
      return lToYear + lOffset;
    }
    return lToYear;
  }

  public Integer getUnitCount(int granularity) {
    // Zero units when any of the dates is missing; the count runs to the internal end.
    if (!datesValid()) {
      return Integer.valueOf(0);
    }
    return Integer.valueOf(calculateNumberOfUnits(getFromDate(),
                    fToDate.getValue(), granularity));
  }

  /**
   * get the value of the indexed year - index can be an index or a year
   */
  public Float getUnitValue(int index) {
    float lYearValue = getYearValue(index, false);
    return MathUtils.newFloat(lYearValue);
  }

  public Calendar getUserToDate() {
    // When no user end is set, the internal end's value is returned.
    if (fUserToDate == null) {
      return null;
    }
    return fUserToDate.getSymbolicValue() != null ? fUserToDate.getValue()
            : fToDate.getValue();
  }

  /**
   * set the user's end date; the internal end date follows it as long as both are equal or the
   * internal one is unset.
   */
  public void setUserToDate(Object date) {
    // The internal end follows when it is unset or holds the same symbolic value as the user end;
    // the compare runs before the user end changes, so it sees the old values. The user end's own
    // change may then pull the internal end in stateChanged again.
    try {
      if (fToDate.getSymbolicValue() == null
              || fToDate.getSymbolicValue().equals(fUserToDate.getSymbolicValue())) {
        setToDate(date);
      }
      if (date == null) {
        fUserToDate.setSymbolicValue(null, null);
      } else if (date instanceof String) {
        String lSourceName = fToDate.objectNameFromShortName(getCapRootName(),
                getPerson() == null ? null : getPerson().getName(), (String) date);
        if (lSourceName == null) {
          return;
        }
        NamedObject lSource = fManager.findObject(lSourceName);
        fUserToDate.setSymbolicValue(lSource, date);
      } else if (date instanceof Calendar) {
        fUserToDate.setSymbolicValue(null, date);
      } else if (date instanceof Integer) {
        String lSourceName = fToDate.objectNameFromShortName(getCapRootName(),
                getPerson() == null ? null : getPerson().getName(), "AGE");
        if (lSourceName != null) {
          NamedObject lSource = fManager.findObject(lSourceName);
          fUserToDate.setSymbolicValue(lSource, date);
        }
      }
    } catch (ObjectNotDeclaredError e) {
      LeoAlert.verboseInternalError(fManager.getActiveView(), e);
    }
  }

  /**
   * Get an approprpiate value for the current objetc.<br>
   * Specialisation for Timeline.
   *
   * @see Object
   */
  @Override
  public Object getValue() {
    // A value from the inherited getter wins; otherwise past and future are added, and when one is
    // null the other is returned. Example: past 1000 and future null give 1000.
    Float lValue = (Float) super.getValue();
    if (lValue != null) {
      return lValue;
    }
    lValue = (Float) getPastValue();
    Float lFutureValue = (Float) getFutureValue();
    if (lValue != null) {
      return lFutureValue != null ? Float.valueOf(lValue.floatValue() + lFutureValue.floatValue())
              : lValue;
    } else {
      return lFutureValue;
    }
  }

  /**
   * Get an approprpiate value for the current objetc, using a special named congruence.
   * Specialisation for Timeline.
   *
   * @see Object
   */
  @Override
  public Object getValue(String congruence) {
    // Unlike getValue, no inherited value is consulted; both parts are reduced by the congruence.
    Float lValue = (Float) getPastValue(congruence);
    Float lFutureValue = (Float) getFutureValue(congruence);
    if (lValue != null) {
      return lFutureValue != null ? Float.valueOf(lValue.floatValue() + lFutureValue.floatValue())
              : lValue;
    } else {
      return lFutureValue;
    }
  }

  /**
   * get the explicitly stored value for the year of the given date.
   *
   * @param date a date within the year
   * @return the value found
   */
  public Float getValueOn(Calendar date, boolean ignoreOverride) {
    // Looks up the entry stored for the year of the date; with no entries at all the result is
    // null.
    if (fEntries == null) {
      return null;
    }
    Calendar lDate = adjustDateToGranularity(date);
    return (Float) fEntries.get(lDate.getTime());
  }

  /**
   * return the year of the indexed time unit
   *
   * @return the year of the indexed time unit
   */

  public Integer getYear(int yearIndex) {
    // Plain calendar year of the start plus the index, without the person's offset; null without a
    // start date.
    if (fFromDate.getValue() == null) {
      return null;
    }
    return Integer.valueOf(fFromDate.get(Calendar.YEAR) + yearIndex);
  }

  /**
   * get the capitalization factor of the indexed year
   */
  public final Float getYearCapitalizationFactor(int index) {
    // Null without billing day or dates, for years before the billing year or after the end year;
    // values under 1000 are indices from the start year.
    try {
      Calendar lBill = getBillingday();
      if (lBill == null) {
        return null;
      }
      throwIfDatesNotSet();
      if (index < 1000) {
        index += getFromYear();
      }
      if (getBillingYear() > index) {
        return null;
      }
      if (index > getToYear()) {
        return null;
      }
      return calculateYearCapitalizationFactor(index);
    } catch (DateNotSetError e) {
      return null;
    }
  }

  public final Float getYearCapitalizationFactor(NamedPerson person, int index) {
    // Same checks as above, with start year, billing year and end year taken for the given person.
    try {
      Calendar lBill = getBillingday();
      if (lBill == null) {
        return null;
      }
      throwIfDatesNotSet();
      if (index < 1000) {
        index += getFromYear(person);
      }
      if (getBillingYear(person) > index) {
        return null;
      }
      if (index > getToYear(person)) {
        return null;
      }
      return calculateYearCapitalizationFactor(index);
    } catch (DateNotSetError e) {
      return null;
    }
  }

  private Float calculateYearCapitalizationFactor(int year)
          throws DateNotSetError {
    // Chooses one of four rules for a year, by the age of "harmed" in it. For case kind 0 with
    // first congruence "damageincome", a period ending on the AHV date gives its last year before
    // AHV a fractional factor and the year after it 0. The first "rs_damageincome" year and a life
    // year that outlasts the end also get fractional factors; every other year a full one-year
    // factor.
    int lAge = PersonalData.of("harmed", getManager()).getAge(year);
    NamedPerson harmed = (NamedPerson) fManager.findObject("harmed");
    Integer ahvAge = harmed.getAHVAge();
    TimelineTotalizer totalizer = getCapitalizer();

    if (fManager.getCaseKind() == 0
            && "damageincome".equals(getFirstCongruence())
            && (isLastYearBeforeHarmedAhvAndPeriodEnd(lAge))
            && totalizer instanceof TimelineCapitalizer) {
      TimelineCapitalizer
              capitalizer =
              (TimelineCapitalizer) totalizer;
      double
              ageOnAVH =
              harmed.getAgeOnAsDouble(harmed.getAHVCalendar());
      // Example: AHV age 65, age 65.0 on the AHV date, age 40.3 at billing give aufschub 65 - 1 -
      // 40.3 = 23.7 and dauer 1. With age 64.5 at billing, aufschub -0.5 shortens dauer to 0.5 and
      // becomes 0.
      double aufschub = ahvAge.intValue() - 1d - harmed.getAgeAsDoubleAtRT();
      double dauer = ageOnAVH - ahvAge.intValue() + 1;
      if (aufschub < 0) {
        dauer += aufschub;
        aufschub = 0;
      }
      return (float) capitalizer.getCapitalizationFactor(harmed, aufschub, dauer);
    } else if (fManager.getCaseKind() == 0
            && "damageincome".equals(getFirstCongruence())
            && isLastYearBeforeHarmedAhvAndPeriodEnd(lAge - 1)) {
      return 0f;
    } else if (isFirstYearOfRentenschadenIV(harmed, lAge)
            && totalizer instanceof TimelineCapitalizer) {
      TimelineCapitalizer capitalizer = (TimelineCapitalizer) totalizer;
      // Runs from the age at the start to the age one year past AHV age; more than one year is
      // reduced by one, and a negative deferral is moved into the duration as above.
      double
              dauer =
              harmed.getAgeOnAsDouble(harmed.getDateForAge(ahvAge.intValue() + 1))
                      - harmed.getAgeOnAsDouble(getFromDate());
      dauer = dauer > 1 ? dauer - 1 : dauer;
      double aufschub = harmed.getAgeOnAsDouble(getFromDate()) - harmed.getAgeAsDoubleAtRT();
      if (aufschub < 0) {
        dauer += aufschub;
        aufschub = 0;
      }
      return (float) capitalizer.getCapitalizationFactor(harmed, aufschub, dauer);
    } else {
      Calendar birthday = (Calendar) harmed.getBirthdate().clone();
      birthday.add(Calendar.YEAR, lAge + 1);
      // A life year ending after the internal end is capitalized only up to that end. Example: age
      // 50, age 40.3 at billing and 50.4 at the end give aufschub 9.7 and dauer 0.4.
      if (birthday.after(this.getToDate()) && totalizer instanceof TimelineCapitalizer) {
        return (float) ((TimelineCapitalizer) totalizer)
                .getCapitalizationFactor(harmed, lAge - harmed.getAgeAsDoubleAtRT(),
                        harmed.getAgeOnAsDouble(getToDate()) - lAge);
      } else {
        return (float) totalizer.getCapitalizationFactor(this, lAge, 1);
      }
    }

  }

  protected boolean isFirstYearOfRentenschadenIV(NamedPerson harmed, int age)
          throws DateNotSetError {
    // True for case kind 0, first congruence "rs_damageincome", and an age equal to the whole part
    // of the age on the AHV date.
    double ageOnAhv = harmed.getAgeOnAsDouble(harmed.getAHVCalendar());
    return fManager.getCaseKind() == 0
            && "rs_damageincome".equals(getFirstCongruence()) && age == Math.floor(ageOnAhv);
  }

  private boolean isLastYearBeforeHarmedAhvAndPeriodEnd(int age) {

    NamedPerson person = (NamedPerson) fManager.findObject("harmed");
    Integer ahvAge = person.getAHVAge();
    Calendar ahvCalendar = person.getAHVCalendar();

    // Calendar.equals compares the instant and the calendar settings, so the internal end must
    // match the AHV calendar exactly.
    return age == ahvAge.intValue() - 1 && getToDate().equals(ahvCalendar);
  }

  public int getYearForAge(String person, int age) {
    // A null person name yields 0, and so do missing person dates.
    try {
      if (person == null) {
        return 0;
      }
      NamedPerson lPerson = (NamedPerson) fManager.findObject(person);
      return lPerson.getYearForAgeOnDeath(age);
    } catch (DateNotSetError e) {
      return 0;
    }
  }

  public int getYearIndex(int year) {
    // Plain index from the calendar start year; a year before the start, or no start date, yields
    // -1.
    Calendar lDate = getFromDate();
    if (lDate != null) {
      int lIndex = year - lDate.get(Calendar.YEAR);
      if (lIndex >= 0) {
        return lIndex;
      }
    }
    return -1;
  }

  /**
   * returns the index of this year for this person
   *
   * @param personID the person who this has to be computed for
   * @return the index, or -1 if the year lies before the start of the timeline
   */
  public int getYearIndex(String personID, int year) {
    // Index from the person's start year, -1 before it.
    int lFrom = getPersonalFromYear(personID);
    int lIndex = year - lFrom;
    if (lIndex >= 0) {
      return lIndex;
    }
    return -1;
  }

  /**
   * get the GROSS value of the indexed time unit (year) starting from fromDate on.
   *
   * @param ignoreOverride for PeriodalTimelines - the overriding in the periods is ignored
   * @return the calculated gross value
   */
  public float getYearValue(int year, boolean ignoreOverride) {
    // NaN marks that a plain timeline has no gross value; subclasses provide their own.
    return Float.NaN;
  }

  /**
   * get the value of the indexed time unit (year) starting from fromDate on
   */
  public float getYearValue(int year, boolean ignoreOverride, String congruence) {
    // Sums the Integer percentages of the congruence list. Example: a factor 30 on a year value of
    // 1000 gives 300; an empty list or a NaN value yields NaN.
    List<Number> lCongruences = getCongruences(congruence);
    if (lCongruences.isEmpty()) {
      return Float.NaN;
    }
    float lValue = 0.f;
    float lFullValue = getYearValue(year, ignoreOverride);
    if (Float.isNaN(lFullValue)) {
      return Float.NaN;
    }
    for (int i = 0; i < lCongruences.size(); i++) {
      Object lFactor = lCongruences.get(i);
      if (lFactor instanceof Integer) {
        lValue += ((((Integer) lFactor).floatValue()) * lFullValue) / 100;
      }
    }
    return lValue;
  }

  public void inhibitStateEvents(boolean inhibit) {
    // Calls must come in pairs and may nest; only the release that brings the counter back to zero
    // fires, once, clearing the caches.
    if (inhibit) {
      fStateEventInhibit++;
    } else {
      fStateEventInhibit--;
      if (fStateEventInhibit == 0) {
        // correct all values
        fireChanged();
      }
    }
  }

  protected void internalSetPerson(String person) {
    // Resolves the person through updateReference; fireChanged is left to setPersonID.
    fPersonName = person; // may be null
    fPerson = (NamedPerson) updateReference(fPersonName);
  }

  public boolean isFutureDate(Calendar date, boolean included) {
    // False for a null date or without a manager. Case kind 1 with "capdate" 0 makes every date
    // future; otherwise the date is compared with the billing day. Example: with billing 1.1.2025,
    // that same day is future only when included is true.
    if (date == null || fManager == null) {
      return false;
    }
    if (fManager.getCaseKind() == 1
            && fManager.findInteger("capdate") == 0) {
      return true;
    }
    Calendar lBill = getBillingday();
    if (lBill == null) {
      return false;
    }
    if (included) {
      return !date.before(lBill);
    } else {
      return date.after(lBill);
    }
  }

  public boolean isValid() {
    return datesValid();
  }

  /**
   * checks the dateType of the enddate of this timeline and another timeline
   */
  public boolean mustAdapt(Timeline timeline) {
    // Both end dates must be final end dates in the sense of SymbolicDate.isFinalEnddate.
    return SymbolicDate.isFinalEnddate(this.getSymbolicToDate())
            && SymbolicDate.isFinalEnddate(timeline.getSymbolicToDate());
  }

  /**
   * update the dates and references after the object space changed and refresh the capitalizer.
   */
  @Override
  public void objectSpaceChanged() {
    // Dates first, then person, billing date, accident date and cap are rebound; the capitalizer
    // is rebuilt last because it reads the person and the cap.
    super.objectSpaceChanged();
    fFromDate.objectSpaceChanged(fManager);
    fUserToDate.objectSpaceChanged(fManager);
    fToDate.objectSpaceChanged(fManager);
    if (fPersonName != null) {
      internalSetPerson(fPersonName);
    }
    fBillingDate = (NamedDate) updateListenedReference(fBillingDateName, fBillingDate);
    fAccidentDate = (NamedDate) updateListenedReference(fAccidentDateName, fAccidentDate);
    fCap = (NamedCapitalization) updateListenedReference(fCapName, fCap);
    updateCapitalizer();
  }

  /**
   * post a VALUE CHANGED event in the event response thread.
   */
  public void postTimelineEvent(String what) {
    // Always queued with postDeferredEvent, whatever the fire protection state.
    postDeferredEvent(new TimelineChangeEvent(this,
            TimelineChangeEvent.VALUE, what,
            mEventBracket > 1));
  }

  /**
   * post a VALUE CHANGED event in the event response thread giving a range of changed elements
   *
   * @param from start index of change
   * @param to end index of change
   */
  public void postTimelineEvent(String what, int from, int to) {
    postDeferredEvent(new TimelineChangeEvent(this,
            TimelineChangeEvent.VALUE, what,
            mEventBracket > 1, from, to));
  }

  private void readObject(ObjectInputStream stream)
          throws ClassNotFoundException, IOException {
    // The listener list is created before the default read; afterwards this object registers again
    // with the deserialized dates. Transient references such as person, cap and billing date stay
    // null until rebound.
    fListeners = new EventListenerList();
    stream.defaultReadObject();

    fFromDate.addChangeListener(this);
    fToDate.addChangeListener(this);
    fUserToDate.addChangeListener(this);
  }

  public void removeTimelineChangeListener(TimelineChangeListener listener) {
    fListeners.remove(TimelineChangeListener.class, listener);
  }

  public void setAttribute(String name, int index, Object value) {
    // Only "unitvalue" is indexed; other names ignore the index.
    if (name.equals("unitvalue")) {
      setUnitValue(index, value);
    } else {
      setAttribute(name, value);
    }
  }

  /**
   * set an attribute and notify for it.
   *
   * @param name Name of the attribute to set
   * @param value Object that has to be set
   */
  @Override
  public void setAttribute(String name, Object value) {
    // "todate" sets the user end, which may move the internal end too, and "internaltodate" only
    // the internal end; the names ending in "real" are ignored.
    switch (name) {
      case "fromdate":
        setFromDate(value);
        break;
      case "fromdatereal":
      case "todatereal":
      case "internaltodatereal":
        // read-only attributes
        break;

      case "todate":
        setUserToDate(value);
        break;
      case "internaltodate":
        setToDate(value);
        break;
      default:
        super.setAttribute(name, value);
        break;
    }
  }

  /**
   * change the manager of this object and its dates.
   */
  @Override
  public void setManager(ObjectSpaceManager manager) {
    // The dates get the same manager so their symbolic values resolve against it.
    super.setManager(manager);
    fFromDate.setManager(manager);
    fUserToDate.setManager(manager);
    fToDate.setManager(manager);
  }

  public void setPopupMenu(JPopupMenu newValue) {
    popupMenu = newValue;
  }

  public void setUnitValue(int index, Object value) {
    setYearValue(index, value);
  }

  /**
   * set the value for the year of the given date and notify the listeners if it changed.
   *
   * @param date a date within the timeline
   * @throws DateRangeError if the date lies outside the timeline
   */
  public void setValueOn(Calendar date, Object value) throws DateRangeError {
    boolean lMustChange = false;
    if (fEntries == null) {
      fEntries = new TreeMap<>();
    }
    // A date before the start or on or after the internal end throws DateRangeError, with the
    // entry map already created.
    if (date.before(fFromDate) || !date.before(fToDate)) {
      throw new DateRangeError();
    }
    Calendar lDate = adjustDateToGranularity(date);
    Object lValueToPut;
    Float lNewValue;
    // A blank String stores null and any other String is parsed with Float.valueOf, throwing on
    // text that is not a number. A Float is stored as is; any other object is stored as is and
    // always counts as a change.
    if (value instanceof String) {
      String lStringValue = (String) value;
      if (lStringValue.trim().isEmpty()) {
        lValueToPut = lNewValue = null;
      } else {
        lValueToPut = lNewValue = Float.valueOf(lStringValue);
      }
    } else if (value instanceof Float) {
      lValueToPut = lNewValue = (Float) value;
    } else {
      lValueToPut = value;
      lNewValue = null;
      lMustChange = true;
    }
    Date lKey = lDate.getTime();
    // A new key always counts as a change; for an existing key, a switch between null and a value
    // or a different float does. Example: stored 12.5 and new "12.5" fire nothing.
    lMustChange = lMustChange || !fEntries.containsKey(lKey);
    if (!lMustChange) {
      Float lOldValue = (Float) fEntries.get(lKey);
      lMustChange =
              lOldValue == null && lNewValue != null
                      || lOldValue != null && lNewValue == null;
      if (!lMustChange) {
        if (lNewValue != null) {
          lMustChange = lOldValue.floatValue() != lNewValue.floatValue();
        }
      }
    }
    if (lMustChange) {
      fEntries.put(lKey, lValueToPut);
      // The event names the single index calculateNumberOfYears yields from the start to the date;
      // fireChanged then clears the caches.
      int lIndex = calculateNumberOfYears(getFromDate(), date);
      fireTimelineChanged("unitvalue", lIndex, lIndex);
      fireChanged();
    }
  }

  public void setYearValue(int index, Object value) {
    try {
      // Values under 1000 are indices from the start year. Missing dates or a year outside the
      // range leave the entries unchanged without a signal.
      throwIfDatesNotSet();
      if (index < 1000) {
        index += getFromYear();
      }
      Calendar lYearDate = DateUtils.createEmptyCalendarInstance();
      lYearDate.set(Calendar.YEAR, index);
      setValueOn(lYearDate, value);
    } catch (DateRangeError e) {
    } catch (DateNotSetError e) {
    }
  }

  /**
   * show the popup menu of this timeline, if one is set
   */
  public void showPopupMenu(Component component, int x, int y) {
    // Without a popup menu nothing is shown.
    if (popupMenu != null) {
      popupMenu.show(component, x, y);
    }
  }

  /**
   * receives state change events from the dates, the billing date and the capitalization and
   * fires the corresponding timeline events. An earlier user end date is taken over as internal
   * end date.
   */
  @Override
  public void stateChanged(ChangeEvent ev) {
    // Raising fFireProtection makes events fired while handling this change queue up, and the
    // finally block lowers it again even on failure.
    fFireProtection++;
    try {
      if (ev.getSource() == fFromDate) {
        fireTimelineChanged("fromdate");
      } else if (ev.getSource() == fToDate) {
        fireTimelineChanged("internaltodate");
      } else if (ev.getSource() == fUserToDate) {
        // A user end that is set, differs symbolically from the internal end and lies before it
        // becomes the internal end as well, except for names starting with "regress".
        if (fUserToDate.getSymbolicValue() != null
                && !fUserToDate.getSymbolicValue().equals(fToDate.getSymbolicValue())
                && fUserToDate.getValue() != null && fUserToDate.getValue().before(
                fToDate.getValue())) {
          if (!getName().startsWith("regress")) {
            setToDate(fUserToDate.getSymbolicValue());
          }
        }
        fireTimelineChanged("todate");
      } else if (ev.getSource() == fBillingDate) {
        // A billing date change touches every year from index 0 to the last year.
        fireTimelineChanged("unitvalue", 0, getYearIndex(getMaxYear()));
      } else if (ev.getSource() == fCap) {
        // A cap change rebuilds the capitalizer first, so the events below already see the new
        // factors.
        updateCapitalizer();
        fireTimelineChanged("unitvalue", 0, getYearIndex(getMaxYear()));
        fireTimelineChanged("unit", getYearIndex(getMaxYear()), getYearIndex(getMaxYear()));
      }

      // Every source, including ones with no branch above such as the person, leads to a deferred
      // plain ChangeEvent from this timeline.
      postDeferredEvent(new ChangeEvent(this));
    } finally {
      fFireProtection--;
    }
  }

  protected final void throwIfDatesNotSet() throws DateNotSetError {
    // Both the start and the internal end must resolve, otherwise DateNotSetError names the
    // missing one.
    if (fFromDate.getValue() == null) {
      throw new DateNotSetError(getName() + ": fromDate not set");
    }
    if (fToDate.getValue() == null) {
      throw new DateNotSetError(getName() + ": toDate not set");
    }
  }

  protected final void throwIfYearOutOfRange(int year) throws DateRangeError {
    // Valid years run from getFromYear to getMaxYear inclusive.
    if (year < getFromYear()) {
      throw new DateRangeError(YEAR_TOO_LATE + year);
    }
    if (year > getMaxYear()) {
      throw new DateRangeError(YEAR_TOO_LATE + year);
    }
  }

  protected final void throwIfYearOutOfRangeIgnorePerson(int year) throws DateRangeError {
    // Same range, with the last year taken without the person's offset.
    if (year < getFromYear()) {
      throw new DateRangeError(YEAR_TOO_LATE + year);
    }
    if (year > getMaxYearIgnorePerson()) {
      throw new DateRangeError(YEAR_TOO_LATE + year);
    }
  }

  /**
   * @return the description of the superclass, followed by the start and end dates
   */
  @Override
  public String toString() {
    // A missing date object is shown as "?".
    return super.toString() + "\nfrom: " + (fFromDate != null ? fFromDate.toString() : "?")
            + "\nto:   " + (fToDate != null ? fToDate.toString() : "?");
  }

  public void updateCapitalizer() {
    // Needs a bound person and an own cap, else nothing changes. For case kind 0 the cap method
    // becomes kind and aux kind: 0 gives (0, -1), 1 gives (1, -1), 2 gives (1, 0), other methods
    // (-1, -1). Otherwise a PersonalCapitalizer gets the raw method. setCapitalizer clears the
    // cached sums.
    if (getPerson() == null) {
      return;
    }
    int lSex = getPerson().getSex();
    if (fCap == null) {
      return;
    }
    int lCapMethod = getCap().getMethod();
    int lKind = -1, lAuxKind = -1;
    if (fManager.findInteger("casekind") == 0) { // Rententabelle
      switch (lCapMethod) {
        case 0:
          lKind = 0;
          break;

        case 1:
          lKind = 1;
          break;

        case 2:
          lKind = 1;
          lAuxKind = 0;
          break;
      }
      setCapitalizer(new TimelineCapitalizer(lKind, lAuxKind, lSex, fManager.getZinsfuss()));
    } else { // personal table
      setCapitalizer(new PersonalCapitalizer(lCapMethod, lSex, fManager.getZinsfuss(), fManager));
    }
  }

  public void updateCongruencedTimeline(String congruence) {
    NamedObject lObject = null;
    try {
      // An undeclared name or an object that is not a timeline clears fCongruencedTimeline.
      lObject = fManager.findObject(congruence);
    } catch (ObjectNotDeclaredError e) {
    }
    if (lObject instanceof Timeline) {
      fCongruencedTimeline = (Timeline) lObject;
    } else {
      fCongruencedTimeline = null;
    }
  }

  /**
   * check whether the given year lies after the billing date (or today, if no billing date is
   * set). In the billing year itself, this is the case if the timeline starts in that year on or
   * after the billing day.
   *
   * @param year the year to check
   * @return true if the year doesn't count as past
   */
  protected final boolean yearDoesntCount(int year) {
    // Falls back to the "today" object, and to false when neither date exists. Example: billing
    // 15.3.2025 makes 2026 count as future. 2025 does only when the timeline starts in 2025 on day
    // of year 74 or later, in a year that is not a leap year.
    Calendar lBillingDate = getBillingday();
    if (lBillingDate == null) {
      lBillingDate = (Calendar) fManager.findObject("today").getValue();
    }
    if (lBillingDate == null) {
      return false;
    }

    int lBillYear = lBillingDate.get(Calendar.YEAR);
    if (lBillYear < year) {
      return true;
    }
    if (lBillYear == year) {
      if (fFromDate.get(Calendar.YEAR) == year) {
        int lFromDayOfYear = fFromDate.get(Calendar.DAY_OF_YEAR);
        int lBillDay = lBillingDate.get(Calendar.DAY_OF_YEAR);
        return lFromDayOfYear >= lBillDay;
      }
    }
    return false;
  }

  /**
   * last index of the timeline taken into account by the capitalisation functions for the given
   * person, one more if the supply of the person ends after the end of the timeline on another
   * day of the year.
   */
  private int getMaxIndex(NamedPerson person) {
    // Zero without a person or with missing dates. A supply end equal to the birth date is
    // replaced by the date of the mortal age.
    if (person == null) {
      return 0;
    }
    if (datesValid()) {
      Calendar cal = person.getEndDate(getSupplyKind());
      if (cal != null && cal.equals(person.getBirthdate())) {
        cal = person.getDateForAge(person.getMortalAge());
      }
      Calendar td = this.getToDate();
      int offset = 0;
      if (td != null) {
        // One extra row when the supply ends after the internal end on another month and day.
        // Example: internal end 1.1.2040 and supply end 10.6.2050 give max index plus 1.
        if (cal != null && cal.after(td) && !DateUtils.isSameMonthAndDay(cal, td)) {
          offset = 1;
        }
      }
      return getPersonalMaxIndex(person.getName()) + offset;
    }
    return 0;
  }

  /**
   * Partner sex 0 selects the "witwer" text. EINGETRAGENE_PARTNERSCHAFT forces it except for
   * "regressuvg". SINGLE, WIDOWED and DIVORCED are checked last and override both.
   */
  private String getWitweWitwerPensionName(Integer civilStatus, int partnerSex) {
    String retStr = null;
    // check first the sex
    if (partnerSex == 0) {
      retStr = DialogMessages.getString("insurances.payment.denomination.witwer");
    } else {
      retStr = DialogMessages.getString("insurances.payment.denomination.witwe");
    }

    if (civilStatus != null && civilStatus.intValue() == LeoAttrConstants.EINGETRAGENE_PARTNERSCHAFT
            && getName() != null && !getName().startsWith("regressuvg")) {
      retStr = DialogMessages.getString("insurances.payment.denomination.witwer");
    }
    // The civil status check runs last: for example partner sex 0 with DIVORCED gives
    // "rentePartner", and any other sex "rentePartnerin".
    if (civilStatus != null && (civilStatus.intValue() == LeoAttrConstants.SINGLE
            || civilStatus.intValue() == LeoAttrConstants.DIVORCED
            || civilStatus.intValue() == LeoAttrConstants.WIDOWED)) {
      retStr = partnerSex == 0
              ? LeonardoMessages.getString("rentePartner")
              : LeonardoMessages.getString("rentePartnerin");
    }
    return retStr;
  }
}
