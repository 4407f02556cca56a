/*
 * Mirrors the periods of a linked original periodal timeline and splits them at the dates where
 * each supplied person's coverage ends or begins, so that every period carries its own per-person
 * list of congruence shares. A second linked percent timeline is kept paired with this one by
 * index: adding, removing and splitting here does the same there, and recreatePeriods rebuilds
 * both. Period additions, removals and from/to date changes on the original call
 * updatePersonPeriods, which rebuilds everything from fOriginal. Value queries add up per-period
 * values, starting from NaN. Past household costs go into either the future sums or the past sums,
 * depending on the capdate integer.
 */
package ifactory.leonardo.model;

import ag.leonardo.core.api.utils.MathUtils;
import ag.leonardo.leonardo.utils.KorrekturAbzugUtils;

import ifactory.leonardo.event.PeriodChangeEvent;
import ifactory.leonardo.event.TimelineChangeEvent;
import ifactory.leonardo.event.TimelineChangeListener;
import ifactory.util.TimelineUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.SwingUtilities;

import lombok.Setter;

public class PersonalTimeline extends PeriodalTimeline implements TimelineChangeListener {
	/**
	 * Shared by all instances and set through setIsRtChange. When true, recreatePeriods first
	 * repairs gaps, overlaps and billing-day dates, but only for an open scenario whose period
	 * count matches the original's.
	 */
	private static boolean isRtChange = false;

	/**
	 * Parallel to fPersonalCongruences: entry i of one list belongs to entry i of the other, and
	 * setPersonalCongruence adds, removes or updates both at the same index.
	 */
	protected List<String> fCongruencedPersons;
	protected List<Number> fPersonalCongruences = new ArrayList<Number>();
	/**
	 * Resolved from fOriginalName by setOriginalID and objectSpaceChanged, which also register
	 * this timeline as a listener on it and on each of its periods.
	 */
	protected transient PeriodalTimeline fOriginal;
	/**
	 * Resolved from fPercentName. Its periods are paired with this timeline's periods by index,
	 * not by date.
	 */
	protected transient PeriodalTimeline fPercent;
	protected String fOriginalName;
	protected String fPercentName;
	/**
	 * When true, recreatePeriods returns at once, so changes to the original no longer rebuild
	 * this timeline.
	 */
	@Setter
	private boolean disableRecreatePeriods;

	public PersonalTimeline() {
		this(null, null, 0);
	}

	/**
	 * The supply kind is passed as 0 to the superclass and only stored afterwards. It picks which
	 * of three person fields getPersonEndDate and getPersonStartDate read; only the values 0, 1
	 * and 2 select a field.
	 */
	public PersonalTimeline(String name, ObjectSpaceManager manager, int supplyKind) {
		super(name, manager, 0);
		fCongruencedPersons = new ArrayList<String>();
		fSupplyKind = supplyKind;
	}

	/**
	 * Static, so it changes the behaviour of recreatePeriods for every instance at once.
	 */
	public static void setIsRtChange(boolean flag) {
		PersonalTimeline.isRtChange = flag;
	}

	/**
	 * Returns NaN when the query is null because the dates are invalid, when it is empty, or when
	 * every value is null. Otherwise the first non-null corrected value replaces NaN and later
	 * ones are added to it; with no correction, values 10 and 5 give 15.
	 */
	public float addPersonalPastCosts(String inPersonalCongruence) {
		List<DatedFloat> lQuery = queryPersonalPastCosts(inPersonalCongruence);
		float lTotal = Float.NaN;
		if (lQuery != null) {
			for (Enumeration<DatedFloat> i = Collections.enumeration(lQuery); i.hasMoreElements();) {
				DatedFloat datedFloat = i.nextElement();
				Number lValue = (Number) datedFloat.getValue();
				if (lValue != null) {
					lValue = getCorrectedPastValue(lValue.floatValue(), datedFloat);
					if (Float.isNaN(lTotal))
						lTotal = lValue.floatValue();
					else
						lTotal += lValue.floatValue();
				}
			}
		}
		return lTotal;
	}

	/**
	 * Both lists are copied so that later edits on one period do not show in the other. The
	 * source's person list must not be null, while a null congruence list is passed on as null.
	 */
	public void copyPeriodCongruences(PersonalPeriod fromPeriod, PersonalPeriod ioToPeriod) {
		List<String> lPersons = new ArrayList<String>(fromPeriod.getCongruencedPersons());
		List<Number> lCongruences = fromPeriod.getPersonalCongruences() == null ? null : new ArrayList<Number>(fromPeriod.getPersonalCongruences());
		ioToPeriod.setCongruencedPersons(lPersons);
		ioToPeriod.setPersonalCongruences(lCongruences);
	}

	/**
	 * inType is ignored. The period shares this timeline's manager and supply kind, and
	 * objectSpaceChanged runs only when a manager exists.
	 */
	@Override
	public TimelinePeriod createPeriod(int inType) {
		PersonalPeriod lPeriod = new PersonalPeriod(fManager, fSupplyKind);
		if (fManager != null) {
			lPeriod.objectSpaceChanged();
		}
		lPeriod.setTimeline(this);
		return lPeriod;
	}

	// Finde alle ID's (inklusive rootID) aus 'remainingIDs', deren Enddatum
	// mit dem Enddatum von rootID übereinstimmt.
	private ArrayList<String> findEndingPersons(String rootID, List<String> remainingIDs) {
		// rootID is always the first entry, even when it is not in remainingIDs. If the root is
		// not declared or has no end date, only the root is returned.
		ArrayList<String> lResults = new ArrayList<String>();
		lResults.add(rootID);
		NamedPerson lRootPerson;
		try {
			lRootPerson = (NamedPerson) fManager.findObject(rootID);
		} catch (ObjectNotDeclaredError e) {
			return lResults;
		}
		Calendar lRootDate = lRootPerson.getEndDate(
				getSupplyKind());
		if (lRootDate == null) {
			return lResults;
		}
		for (Enumeration<String> i = Collections.enumeration(remainingIDs); i.hasMoreElements();) {
			String lPersonID = i.nextElement();
			if (lPersonID.equals(rootID))
				continue;
			// Unlike the root lookup, this lookup is not guarded, so an undeclared ID here
			// propagates ObjectNotDeclaredError to the caller.
			NamedPerson lPerson = (NamedPerson) fManager.findObject(lPersonID);
			// Calendar.equals needs the same instant and the same calendar settings, so an equal
			// moment in a different time zone does not match.
			if (lRootDate.equals(lPerson.getEndDate(
					getSupplyKind())))
				lResults.add(lPersonID);
		}
		return lResults;
	}

	/**
	 * Returns the lowest index whose period touches the date, or -1 when none does.
	 */
	public int findPeriodContaining(Calendar inDate) {
		for (int i = 0; i < fPeriods.size(); i++) {
			if (getPeriod(i).touches(inDate))
				return i;
		}
		return -1;
	}

	/**
	 * Also requires the period's from date to be strictly before inDate, so a period that starts
	 * exactly on the date is skipped. recreatePeriods and hasToSplitInGt use this so that a date
	 * already at a period start does not cause another split.
	 */
	private int findPeriodReallyContaining(Calendar inDate) {
		for (int i = 0; i < fPeriods.size(); i++) {
			if (getPeriod(i).touches(inDate)) {
				if (getPeriod(i).getFromDate().before(inDate))
					return i;
			}
		}
		return -1;
	}

	/**
	 * Matches against the user to-date and returns the first hit; a null date gives -1 without
	 * searching.
	 */
	public int findPeriodWithToDate(Calendar inDate) {
		if (inDate == null)
			return -1;
		for (int i = 0; i < fPeriods.size(); i++)
			if (inDate.equals(getPeriod(i).getUserToDate()))
				return i;
		return -1;
	}

	/**
	 * A name such as "persanrechP1" returns getPersonalCongruence("P1"), which is null if P1 is
	 * not listed. The bare prefix returns null and never reaches the superclass.
	 */
	@Override
	public Object getAttribute(String inName) {
		final String lRootName = "persanrech";
		if (inName.startsWith(lRootName)) {
			int lRootLength = lRootName.length();
			String lPersonName = inName.substring(lRootLength);
			return lPersonName.isEmpty() ? null : getPersonalCongruence(lPersonName);
		}
		return super.getAttribute(inName);
	}

	/**
	 * Sums getPersonalCapYearValue over the congruenced persons, skipping nulls; with no
	 * contribution the NaN start value is what gets wrapped by MathUtils.newFloat.
	 */
	@Override
	public Float getCapYearValue(int inYear) {
		float lTotal = Float.NaN;
		for (Enumeration<String> e = Collections.enumeration(fCongruencedPersons); e.hasMoreElements();) {
			Float lCurrent = getPersonalCapYearValue(inYear, e.nextElement());
			if (lCurrent != null) {
				if (Float.isNaN(lTotal))
					lTotal = lCurrent;
				else
					lTotal += lCurrent;
			}
		}
		return MathUtils.newFloat(lTotal);
	}

	/**
	 * Same sum as the one-argument version, restricted to one congruence name for each person.
	 */
	@Override
	public Float getCapYearValue(int inYear, String inCongruenceName) {
		float lTotal = Float.NaN;
		for (Enumeration<String> e = Collections.enumeration(fCongruencedPersons); e.hasMoreElements();) {
			Float lCurrent = getPersonalCapYearValue(inYear, e.nextElement(), inCongruenceName);
			if (lCurrent != null) {
				if (Float.isNaN(lTotal))
					lTotal = lCurrent;
				else
					lTotal += lCurrent;
			}
		}
		return MathUtils.newFloat(lTotal);
	}

	// value in the future for person or congruence name
	@Override
	public float getPersonalAbstractFutureValue(String inPersonalCongruence) {
		// Calls the superclass directly, so the past household costs that this class's
		// getPersonalFutureValue may add are left out.
		return super.getPersonalFutureValue(inPersonalCongruence);
	}

	@Override
	public float getPersonalAbstractFutureValue(String inPersonName, String inCongruenceName) {
		return super.getPersonalFutureValue(inPersonName, inCongruenceName);
	}

	/**
	 * With a HouseholdTimeline original, each period is cast to PersonalPeriod and asked for its
	 * abstract past value. In contrast to getPersonalPastValue, past costs are never added here.
	 */
	@Override
	public float getPersonalAbstractPastValue(String inPersonalCongruence) {
		if (fOriginal instanceof HouseholdTimeline) {
			float lTotal = Float.NaN;
			for (Enumeration<TimelinePeriod> e = Collections.enumeration(fPeriods); e.hasMoreElements();) {
				PersonalPeriod lPeriod = (PersonalPeriod) e.nextElement();
				float lCurrent = lPeriod.getPersonalAbstractPastValue(inPersonalCongruence);
				lTotal = MathUtils.addFloat(lTotal, lCurrent);
			}
			return lTotal;
		} else {
			float lTotal = Float.NaN;
			for (Enumeration<TimelinePeriod> e = Collections.enumeration(fPeriods); e.hasMoreElements();) {
				TimelinePeriod lPeriod = e.nextElement();
				float lCurrent = lPeriod.getPersonalPastValue(inPersonalCongruence);
				lTotal = MathUtils.addFloat(lTotal, lCurrent);
			}
			return lTotal;
		}
	}

	/**
	 * Only the timeline's first congruence name yields a value; any other name gives NaN. The
	 * person name is then used as the key for the one-argument version.
	 */
	@Override
	public float getPersonalAbstractPastValue(String inPersonName, String inCongruenceName) {
		if (!inCongruenceName.equals(this.getFirstCongruence()))
			return Float.NaN;
		return getPersonalAbstractPastValue(inPersonName);

	}

	/**
	 * The sentinel "nocongruence" makes getPartial ask each period for its value without a
	 * congruence.
	 */
	@Override
	public Float getPersonalCapYearValue(int inYear, String inPersonName) {
		return getPersonalCapYearValue(inYear, inPersonName, "nocongruence");
	}

	/**
	 * Value for the person's life year, which runs from the birthday in yearVar to the next one.
	 * Each future period overlapping that year adds its full-year value, scaled by the overlap
	 * units over the units of the whole life year. The overlap is clipped to the start (the
	 * billing day in the billing year), the life-year end and the person's max date. For example,
	 * with 365 units and a period covering the first 100 with a full-year value of 365, it adds
	 * 365*100/365=100.
	 */
	@Override
	public Float getPersonalCapYearValue(int inYear, String inPersonName, String inCongruenceName) {
		NamedPerson namedPerson = (NamedPerson) fManager.findObject(inPersonName);
		int yearVar = adjustYear(inYear, inPersonName);

		Calendar birthdate = namedPerson.getBirthdate();
		Calendar billingday = getBillingday();
		Calendar lLifeYearStart = (Calendar) birthdate.clone();
		// Setting only the year keeps the birth month and day, so the life year starts on the
		// birthday.
		lLifeYearStart.set(Calendar.YEAR, yearVar);
		// The billing year is the calendar year of the billing day shifted by the person's age
		// offset on that day; counting then starts at the billing day instead of the birthday.
		boolean lIsBillingYear = yearVar == billingday.get(Calendar.YEAR) + namedPerson.getAgeOffsetOn(billingday);
		Calendar lStart = getStartCalendar(billingday, lLifeYearStart, lIsBillingYear);
		Calendar lLifeYearEnd = (Calendar) birthdate.clone();
		lLifeYearEnd.set(Calendar.YEAR, yearVar + 1);
		// Starts at 0, not NaN, so a year without overlapping future periods yields 0.
		float lTotal = 0.0f;
		TimelinePeriod testPeriod = getPeriod(0);
		// The unit size for every count comes from the first period; with no periods, 1 is used.
		int granularity = testPeriod == null ? 1 : testPeriod.getPeriodGranularity();
		int lFullDays = TimelineUtil.calculateNumberOfUnits(granularity, lLifeYearStart,
				lLifeYearEnd);
		Calendar lastDate = getPersonalMaxDate(this, inPersonName, inCongruenceName);
		boolean isLastPeriod = false;
		for (TimelinePeriod lPeriod : fPeriods) {
			if (!lPeriod.isFuturePeriod()) {
				continue;
			}
			if (lPeriod.touches(lLifeYearStart, lLifeYearEnd)) {
				Float partial = getPartial(inPersonName, inCongruenceName, yearVar, lPeriod);
				Calendar fromDate = getFromDateCalendar(lStart, lPeriod);
				Calendar toDate = getToDateCalendar(lLifeYearEnd, lastDate, lPeriod);
				int lMyDays = TimelineUtil.calculateNumberOfUnits(granularity, fromDate,
						toDate);
				// A null partial counts as 0, so a period without a value still takes part without
				// adding anything.
				partial = partial == null ? 0.0f : partial.floatValue() * lMyDays / lFullDays;
				lTotal = MathUtils.addFloat(lTotal, partial);
				// A to-date clipped to, or past, the person's max date marks this life year as the
				// last one.
				if (!toDate.before(lastDate)) {
					isLastPeriod = true;
				}
			}
		}
		// In the billing year, the partial-year total is scaled back to a full-year rate. With 365
		// full units, 100 units from the billing day to the year end and a total of 100, it
		// becomes 100*365/100=365.
		lTotal = updateTotal(billingday, lIsBillingYear, lLifeYearEnd, lTotal, granularity, lFullDays);
		// In the last year the same scaling uses the span from the life-year start to the max
		// date. Both scalings can apply to the same year.
		lTotal = updateTotal(lLifeYearStart, isLastPeriod, lastDate, lTotal, granularity, lFullDays);
		return lTotal;
	}

	/**
	 * Multiplies by lFullDays/lMyDays only when the flag is set. A zero-length span sets the total
	 * to 0 rather than dividing.
	 */
	private float updateTotal(Calendar fromCal, boolean shouldUpdateTotal, Calendar toCal, float lTotal,
			int granularity, int lFullDays) {
		if (shouldUpdateTotal) {
			int lMyDays = TimelineUtil.calculateNumberOfUnits(granularity, fromCal, toCal);
			lTotal = lMyDays == 0 ? 0.0f : lTotal * ((float) lFullDays / lMyDays);
		}
		return lTotal;
	}

	/**
	 * Values below 1000 are years relative to the person's from year, so 3 becomes that from year
	 * plus 3; larger values are used as absolute years.
	 */
	private int adjustYear(int inYear, String inPersonName) {
		int yearVar = inYear;
		if (yearVar < 1000)
			yearVar += getPersonalFromYear(inPersonName);
		return yearVar;
	}

	/**
	 * Returns one of the passed calendar objects rather than a copy, so callers must only read it.
	 */
	private Calendar getToDateCalendar(Calendar lLifeYearEnd, Calendar lastDate, TimelinePeriod lPeriod) {
		Calendar toDate = lPeriod.getToDate();
		if (toDate.after(lLifeYearEnd)) {
			toDate = lLifeYearEnd;
		}
		if (toDate.after(lastDate)) {
			toDate = lastDate;
		}
		return toDate;
	}

	private Calendar getFromDateCalendar(Calendar lStart, TimelinePeriod lPeriod) {
		Calendar fromDate = lPeriod.getFromDate();
		if (fromDate.before(lStart)) {
			fromDate = lStart;
		}
		return fromDate;
	}

	private Calendar getStartCalendar(Calendar billingday, Calendar lLifeYearStart, boolean lIsBillingYear) {
		Calendar lStart;
		if (lIsBillingYear) {
			lStart = billingday;
		} else {
			lStart = lLifeYearStart;
		}
		return lStart;
	}

	/**
	 * The "nocongruence" sentinel chooses the period's value without a congruence; any other name
	 * is passed through.
	 */
	private Float getPartial(String inPersonName, String inCongruenceName, int yearVar, TimelinePeriod lPeriod) {
		Float partial;
		if (inCongruenceName.equals("nocongruence")) {
			partial = lPeriod.getPersonalFullYearValue(yearVar, inPersonName);
		} else {
			partial = lPeriod.getPersonalFullYearValue(yearVar, inPersonName, inCongruenceName);
		}
		return partial;
	}
	
	/**
	 * Looks the person up through the parallel lists. The result is null both when the person is
	 * not listed and when the stored share itself is null.
	 */
	public Number getPersonalCongruence(String inPersonName) {
		if (!fCongruencedPersons.contains(inPersonName))
			return null;
		int lIndex = fCongruencedPersons.indexOf(inPersonName);
		return fPersonalCongruences.get(lIndex);
	}

	// values in the future for all persons/all congruencePersons
	@Override
	public float getPersonalFutureTotalValue() {
		// Iterates the persons from queryVersorgtePersonen, not fCongruencedPersons, asking for
		// each person's future value by name.
		List<NamedPerson> lPersons = fManager.queryVersorgtePersonen();
		float lTotal = Float.NaN;
		for (Enumeration<NamedPerson> i = Collections.enumeration(lPersons); i.hasMoreElements();) {
			NamedPerson lPerson = i.nextElement();
			float lCurrent = getPersonalFutureValue(lPerson.getName());
			lTotal = MathUtils.addFloat(lTotal, lCurrent);
		}
		return lTotal;
	}

	/**
	 * Each person's value is NaN unless inCongruenceName equals this timeline's name, so other
	 * names add nothing.
	 */
	@Override
	public float getPersonalFutureTotalValue(String inCongruenceName) {
		List<NamedPerson> lPersons = fManager.queryVersorgtePersonen();
		float lTotal = Float.NaN;
		for (Enumeration<NamedPerson> i = Collections.enumeration(lPersons); i.hasMoreElements();) {
			NamedPerson lPerson = i.nextElement();
			float lCurrent = getPersonalFutureValue(lPerson.getName(), inCongruenceName);
			lTotal = MathUtils.addFloat(lTotal, lCurrent);
		}
		return lTotal;
	}

	/**
	 * With a HouseholdTimeline original and a capdate of 0, past household costs count toward the
	 * future value. With any other capdate, getPersonalPastValue adds them instead, so they land
	 * in exactly one of the two.
	 */
	@Override
	public float getPersonalFutureValue(String inPersonalCongruence) {
		float lTotal = Float.NaN;
		if (fOriginal instanceof HouseholdTimeline && fManager.findInteger("capdate") == 0)
			lTotal = addPersonalPastCosts(inPersonalCongruence);
		return MathUtils.addFloat(lTotal, super.getPersonalFutureValue(inPersonalCongruence));
	}

	/**
	 * Compares the congruence name with getName(), whereas the past variants compare it with
	 * getFirstCongruence().
	 */
	@Override
	public float getPersonalFutureValue(String inPersonName, String inCongruenceName) {
		if (!inCongruenceName.equals(getName()))
			return Float.NaN;
		float lTotal = Float.NaN;
		if (fOriginal instanceof HouseholdTimeline && fManager.findInteger("capdate") == 0)
			lTotal = addPersonalPastCosts(inPersonName);
		return MathUtils.addFloat(lTotal, super.getPersonalFutureValue(inPersonName, inCongruenceName));
	}

	// values in the past for all persons/all congruencePersons
	@Override
	public float getPersonalPastTotalValue() {
		List<NamedPerson> lPersons = fManager.queryVersorgtePersonen();
		float lTotal = Float.NaN;
		for (Enumeration<NamedPerson> i = Collections.enumeration(lPersons); i.hasMoreElements();) {
			NamedPerson lPerson = i.nextElement();
			float lCurrent = getPersonalPastValue(lPerson.getName());
			lTotal = MathUtils.addFloat(lTotal, lCurrent);
		}
		return lTotal;
	}

	/**
	 * Same per-person past sum as the version without a name; each value is NaN unless the name is
	 * the first congruence.
	 */
	@Override
	public float getPersonalPastTotalValue(String inCongruenceName) {
		List<NamedPerson> lPersons = fManager.queryVersorgtePersonen();
		float lTotal = Float.NaN;
		for (Enumeration<NamedPerson> i = Collections.enumeration(lPersons); i.hasMoreElements();) {
			NamedPerson lPerson = i.nextElement();
			float lCurrent = getPersonalPastValue(lPerson.getName(), inCongruenceName);
			lTotal = MathUtils.addFloat(lTotal, lCurrent);
		}
		return lTotal;
	}

	/**
	 * The household branch asks each period for its abstract past value and adds the past costs
	 * only when capdate is not 0, the complement of getPersonalFutureValue.
	 */
	@Override
	public float getPersonalPastValue(String inPersonalCongruence) {
		if (fOriginal instanceof HouseholdTimeline) {
			float lTotal = Float.NaN;
			for (Enumeration<TimelinePeriod> e = Collections.enumeration(fPeriods); e.hasMoreElements();) {
				PersonalPeriod lPeriod = (PersonalPeriod) e.nextElement();
				float lCurrent = lPeriod.getPersonalAbstractPastValue(inPersonalCongruence);
				lTotal = MathUtils.addFloat(lTotal, lCurrent);

			}
			if (fManager.findInteger("capdate") != 0)
				lTotal = MathUtils.addFloat(lTotal, addPersonalPastCosts(inPersonalCongruence));
			return lTotal;
		} else {
			float lTotal = Float.NaN;
			for (Enumeration<TimelinePeriod> e = Collections.enumeration(fPeriods); e.hasMoreElements();) {
				TimelinePeriod lPeriod = e.nextElement();
				float lCurrent = lPeriod.getPersonalPastValue(inPersonalCongruence);
				lTotal = MathUtils.addFloat(lTotal, lCurrent);

			}
			return lTotal;
		}
	}

	/**
	 * Only the first congruence name gives a value; any other returns NaN.
	 */
	@Override
	public float getPersonalPastValue(String inPersonName, String inCongruenceName) {
		if (!inCongruenceName.equals(this.getFirstCongruence()))
			return Float.NaN;
		return getPersonalPastValue(inPersonName);
	}

	// values for all persons/all congruencePersons
	@Override
	public float getPersonalTotalValue() {
		// Sums getPersonalValue over the supplied persons, starting from NaN.
		List<NamedPerson> lPersons = fManager.queryVersorgtePersonen();
		float lTotal = Float.NaN;
		for (Enumeration<NamedPerson> i = Collections.enumeration(lPersons); i.hasMoreElements();) {
			NamedPerson lPerson = i.nextElement();
			float lCurrent = getPersonalValue(lPerson.getName());
			lTotal = MathUtils.addFloat(lTotal, lCurrent);
		}
		return lTotal;
	}

	@Override
	public float getPersonalTotalValue(String inCongruenceName) {
		List<NamedPerson> lPersons = fManager.queryVersorgtePersonen();
		float lTotal = Float.NaN;
		for (Enumeration<NamedPerson> i = Collections.enumeration(lPersons); i.hasMoreElements();) {
			NamedPerson lPerson = i.nextElement();
			float lCurrent = getPersonalValue(lPerson.getName(), inCongruenceName);
			lTotal = MathUtils.addFloat(lTotal, lCurrent);
		}
		return lTotal;
	}

	/**
	 * Searches from the last period backwards for the first one that touches the person's cap
	 * year. It returns null when none touches or when that period holds no share for the person;
	 * otherwise it delegates with the absolute year.
	 */
	@Override
	public Float getPersonalYearCapitalizationFactor(Timeline inTimeline, int inYear,
			String inPersonName) {
		int yearVar = inYear;
		PersonalPeriod lPeriod = null;
		Number lCongruence = null;
		if (yearVar < 1000)
			yearVar += getPersonalFromYear(inPersonName);
		for (int i = getPeriodCount(); i > 0; i--) {
			lPeriod = (PersonalPeriod) getPeriod(i - 1);
			if (lPeriod.touchesPersonalCapYear(yearVar, inPersonName)) {
				lCongruence = lPeriod.getPersonalCongruence(inPersonName);
				break;
			}
		}
		if (lCongruence == null)
			return null;
		return super.getPersonalYearCapitalizationFactor(inTimeline, yearVar, inPersonName);
	}

	// value for person in yearvar
	@Override
	public float getPersonalYearValue(int inYear, String inPersonName) {
		// Relative years below 1000 are offset by the timeline's own from year here, not by the
		// person's from year as in the cap-year methods.
		int yearVar = inYear;
		float lTotal = Float.NaN;
		if (yearVar < 1000)
			yearVar += getFromYear();
		for (Enumeration<TimelinePeriod> e = Collections.enumeration(fPeriods); e.hasMoreElements();) {
			TimelinePeriod lPeriod = e.nextElement();
			if (lPeriod.touchesPersonalYear(yearVar, inPersonName)) {
				float lCurrent = lPeriod.getPersonalYearValue(yearVar, inPersonName);
				lTotal = MathUtils.addFloat(lTotal, lCurrent);
			}
		}
		return lTotal;
	}

	@Override
	public float getPersonalYearValue(int inYear, String inPersonName, String inCongruenceName) {
		int yearVar = inYear;
		float lTotal = Float.NaN;
		if (yearVar < 1000)
			yearVar += getFromYear();
		for (Enumeration<TimelinePeriod> e = Collections.enumeration(fPeriods); e.hasMoreElements();) {
			TimelinePeriod lPeriod = e.nextElement();
			if (lPeriod.touchesPersonalYear(yearVar, inPersonName)) {
				float lCurrent = lPeriod.getPersonalYearValue(yearVar, inPersonName, inCongruenceName);
				lTotal = MathUtils.addFloat(lTotal, lCurrent);
			}
		}
		return lTotal;
	}

	/**
	 * The supply kind selects an Integer age field, which must hold an Integer or be null. An age
	 * of 0 is replaced by the person's mortal age, and a null age is passed on to getDateForAge as
	 * it is.
	 */
	public Calendar getPersonEndDate(NamedPerson inPerson) {
		Integer value;
		switch (fSupplyKind) {
		case 0:
			value = (Integer) inPerson.getField("endagehh").getValue();
			break;
		case 1:
			value = (Integer) inPerson.getField("endagers").getValue();
			break;
		case 2:
			value = (Integer) inPerson.getField("endageea").getValue();
			break;
		default:
			value = null;
		}
		Integer lAge = value;
		if (lAge != null && lAge.equals(0)) {
			lAge = inPerson.getMortalAge();
		}
		return inPerson.getDateForAge(lAge);
	}

	/**
	 * The field may hold the string "DE", an Integer age or a Calendar; anything else gives null.
	 * For "DE" the manager's "deathdate" is cloned, so callers cannot change the shared date,
	 * while a stored Calendar is returned without a copy.
	 */
	public Calendar getPersonStartDate(NamedPerson inPerson) {
		Object value;
		switch (fSupplyKind) {
		case 0:
			value = inPerson.getField("startDatehh").getValue();
			break;
		case 1:
			value = inPerson.getField("startDaters").getValue();
			break;
		case 2:
			value = inPerson.getField("startDateea").getValue();
			break;
		default:
			value = null;
		}

		Object startDate = value;

		if ("DE".equals(startDate))
			return (Calendar) inPerson.getManager().findDate("deathdate").clone();
		if (startDate instanceof Integer integer)
			return inPerson.getDateForAge(integer);
		if (startDate instanceof Calendar calendar)
			return calendar;
		return null;
	}

	// Keeps the percent timeline's periods in step with this timeline
	@Override
	public void internalAddPeriod(TimelinePeriod inPeriod, int inIndex, boolean inUpdateDependants) {
		// A new percent period is created only when dependants are updated and the percent
		// timeline either has the same count or is shorter with the insert at its end. Otherwise
		// the existing percent period at the same index is paired. If both hold 3 periods and a
		// period is inserted at 1, the percent timeline also gets a new period at 1. The new one
		// takes the symbolic dates, so both follow the same named dates.
		TimelinePeriod lPercentPeriod = null;
		if (fPercent != null) {
			if (inUpdateDependants && (fPercent.getPeriodCount() == getPeriodCount()
					|| fPercent.getPeriodCount() < getPeriodCount() && inIndex == fPercent.getPeriodCount())) {
				lPercentPeriod = fPercent.createPeriod(0);
				lPercentPeriod.setFromDate(inPeriod.getSymbolicFromDate());
				lPercentPeriod.setUserToDate(inPeriod.getSymbolicUserToDate());
				fPercent.internalAddPeriod(lPercentPeriod, inIndex, inUpdateDependants);
			} else
				lPercentPeriod = fPercent.getPeriod(inIndex);
		}
		((PersonalPeriod) inPeriod).setPercent(lPercentPeriod);
		super.internalAddPeriod(inPeriod, inIndex, inUpdateDependants);
	}

	/**
	 * The paired percent period is removed first, and this period's links are cleared before the
	 * superclass drops it.
	 */
	@Override
	public void internalRemovePeriod(int inIndex) {
		if (fPercent != null)
			fPercent.removePeriod(inIndex);
		PersonalPeriod lPeriod = (PersonalPeriod) getPeriod(inIndex);
		lPeriod.setPercent(null);
		lPeriod.setOriginal(null);
		super.internalRemovePeriod(inIndex);
	}

	/**
	 * Removing a person drops its share, which also resets the per-period defaults, and then
	 * rebuilds the periods. Clearing "percentstartvalue" is queued with invokeLater and runs later
	 * on the Swing event thread.
	 */
	@Override
	public void objectRemoved(NamedObject inObject) {
		super.objectRemoved(inObject);
		if (inObject instanceof NamedPerson) {
			setPersonalCongruence(inObject.getName(), null);
			setMinimumPersonalCongruence();
			updatePersonPeriods();
			SwingUtilities.invokeLater(this::ensureNullCongruencesConsistency);
		}
	}

	/**
	 * Clears "percentstartvalue" on each period whose shares are all null or zero.
	 */
	private void ensureNullCongruencesConsistency() {
		for (TimelinePeriod period : fPeriods) {
			List<Number> rawCongruences = ((PersonalPeriod) period).getPersonalCongruences();
			if (allNull(rawCongruences)) {
				period.setAttribute("percentstartvalue", null);
			}
		}
	}

	/**
	 * A null list, an empty list, and a list of only nulls and zeros all count as "all null"; any
	 * non-zero value returns false.
	 */
	private boolean allNull(List<Number> congruences) {
		if (congruences != null) {
			for (Number num : congruences) {
				if (num != null && num.floatValue() != 0) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Re-resolves both references from their stored names, moving the listeners, then pairs
	 * percent periods by index and originals by from date. fOriginal must be resolvable whenever
	 * periods exist, because it is used without a null check.
	 */
	@Override
	public void objectSpaceChanged() {
		super.objectSpaceChanged();
		fOriginal = updatePeriodalTimelineReference(fOriginal, fOriginalName);
		fPercent = (PeriodalTimeline) updateTimelineReference(fPercent, fPercentName);
		if (fPeriods != null) {
			for (int i = 0; i < getPeriodCount(); i++) {
				PersonalPeriod lPeriod = (PersonalPeriod) getPeriod(i);
				if (fPercent != null)
					lPeriod.setPercent(fPercent.getPeriod(i));
				else
					lPeriod.setPercent(null);
				lPeriod.setOriginal(fOriginal.findPeriodFor(lPeriod.getFromDate()));
			}
		}
	}

	/**
	 * Only from- and to-date changes on the original's periods trigger a rebuild. Events from
	 * percent periods are dropped, and all others go to the superclass.
	 */
	@Override
	public void periodChanged(PeriodChangeEvent inEvent) {
		PeriodalTimeline lTimeline = ((TimelinePeriod) inEvent.getSource()).getTimeline();
		if (lTimeline == fOriginal) {
			if (inEvent.getWhat().equals("fromdate") || inEvent.getWhat().equals("todate")) {
				updatePersonPeriods();
			}
		} else if (lTimeline != fPercent)
			super.periodChanged(inEvent);
	}

	/**
	 * Returns the household cost entries of the given person that are dated
	 * between the start of this timeline and the billing day.
	 * 
	 * @param inPersonalCongruence the person the costs belong to
	 * @return the matching costs, or null if the dates are not valid
	 */
	public List<DatedFloat> queryPersonalPastCosts(String inPersonalCongruence) {
		if (!datesValid())
			return null;
		Calendar lFrom = getFromDate();
		// Without a billing day, the manager's "today" object marks the end of the range.
		Calendar lTo = getBillingdayAlways();
		if (lTo == null) {
			lTo = (Calendar) fManager.findObject("today").getValue();
		}

		List<DatedFloat> lResult = new ArrayList<DatedFloat>();
		// Every object returned by the household query is cast to DatedFloat.
		List<NamedObject> lQuery = fManager.queryObjects(Queries.getHouseholdConcreteQuery());
		for (NamedObject namedObject : lQuery) {
			DatedFloat lCost = (DatedFloat) namedObject;
			if (inPersonalCongruence.equals(lCost.getPersonalCongruence())) {
				Calendar lDate = lCost.getDate();
				// Undated costs are always kept. Dated ones are kept only when from <= date < to,
				// so a cost dated exactly on the end day is left out.
				if (lDate != null && !(!lDate.before(lFrom) && lDate.before(lTo)))
					continue;
				lResult.add(lCost);
			}
		}
		return lResult;
	}

	// Setze Congruences
	public void setPersonalCongruences(List<Number> inCongruences, List<String> inCongruencedPersons) {
		// Both lists are copied and are expected to be of equal length. If the non-null, non-NaN
		// shares add up to 0, every entry becomes an equal part of 100, so 4 persons get 25 each.
		fCongruencedPersons = new ArrayList<String>(inCongruencedPersons);
		fPersonalCongruences = new ArrayList<Number>(inCongruences);
		setAttribute("versorgungproperiode", Boolean.TRUE);
		float sum = 0;
		for (Number val : fPersonalCongruences) {
			if (val != null && !Float.isNaN(val.floatValue()))
				sum += val.floatValue();
		}
		if (sum == 0) {
			int len = fPersonalCongruences.size();
			if (len > 0) {
				for (int i = 0; i < len; i++) {
					fPersonalCongruences.set(i, 100f / len);
				}
			}
		}
		fireChanged();
	}

	/**
	 * Applies the same equal-share rule to the current list. An empty list also sums to 0, so it
	 * fires a change without altering anything. The attribute is set afterwards in every case.
	 */
	public void ensureNonEmptyPersonalCongruences() {
		float sum = 0;
		for (Number val : fPersonalCongruences) {
			if (val != null && !Float.isNaN(val.floatValue()))
				sum += val.floatValue();
		}
		if (sum == 0) {
			int len = fPersonalCongruences.size();
			if (len > 0) {
				for (int i = 0; i < len; i++) {
					fPersonalCongruences.set(i, 100f / len);
				}
			}
			fireChanged();
		}

		setAttribute("versorgungproperiode", Boolean.TRUE);
	}

	/**
	 * Rebuilds only inside a Scenario whose document is open. In rt-change mode, all gaps are
	 * closed first and then all overlaps, the billing date is forced, and the rebuild goes ahead
	 * only if refreshRtInPeriods finds an empty or inverted period.
	 */
	public void recreatePeriods() {
		if (disableRecreatePeriods)
			return;
		if (fManager instanceof Scenario) {
			LeonardoCase leonardoCase = fManager.getDocument();
			if (!leonardoCase.isOpen())
				return;
			if (isRtChange && fOriginal != null && fOriginal.getPeriodCount() == getPeriodCount()) {
				for (int i = 0; i < getPeriodCount(); i++) {
					closeGapsWithPeriods(getPeriod(i));
				}
				for (int i = 0; i < getPeriodCount(); i++) {
					removeOverlaps(getPeriod(i));
				}
				forceBillingDate();
				if (!refreshRtInPeriods())
					return;
			}
		}
		// fPercent is set to null during the rebuild so that internalAddPeriod,
		// internalRemovePeriod and splitPeriod, which test it, leave the percent timeline alone;
		// it is resynced at the end.
		PeriodalTimeline lPercentBackup = fPercent;
		fPercent = null;
		removeAllPeriods();
		// Creates one period for each original period, copying its person ID and symbolic dates
		// and linking it back to that original period.
		for (Enumeration<TimelinePeriod> e = Collections.enumeration(fOriginal.getPeriods()); e.hasMoreElements();) {
			TimelinePeriod lOriginalPeriod = e.nextElement();
			PersonalPeriod lMyPeriod = (PersonalPeriod) createPeriod(0);
			lMyPeriod.setPersonID(lOriginalPeriod.getPersonID());
			lMyPeriod.setFromDate(lOriginalPeriod.getSymbolicFromDate());
			lMyPeriod.setUserToDate(lOriginalPeriod.getSymbolicUserToDate());
			lMyPeriod.setOriginal(lOriginalPeriod);
			addPeriod(lMyPeriod);
		}
		// A person is skipped if there is no end date, the end date equals the timeline start, the
		// person is not supplied for this kind, or the start date lies after the timeline end or
		// after the end date.
		List<NamedPerson> lPersons = fManager.queryVersorgtePersonen();
		for (Enumeration<NamedPerson> personEnum = Collections.enumeration(lPersons); personEnum.hasMoreElements();) {
			NamedPerson lPerson = personEnum.nextElement();
			Calendar lEndDate = getPersonEndDate(lPerson);
			boolean doContinue = lEndDate == null;
			if (!doContinue)
				doContinue = lEndDate.equals(getFromDate());
			if (!doContinue)
				doContinue = !lPerson.isPersonVersorgt(fSupplyKind);

			Calendar lStartDate = null;
			if (!doContinue) {
				lStartDate = getPersonStartDate(lPerson);
				if (lStartDate != null) {
					if (lStartDate.after(getToDate()) || lStartDate.after(lEndDate)) {
						doContinue = true;
					}
				}
			}
			if (doContinue)
				continue;

			// Split the period in which the person's supply ends, so that
			// the period ends on the person's end date.
			int lPeriodIndex = findPeriodWithToDate(lEndDate);
			// If a period already ends on the end date, its to-date and the next period's
			// from-date are switched to the symbolic "EAS" plus the person's name. Otherwise the
			// period containing the date is split there under that symbolic name.
			if (lPeriodIndex != -1) {
				TimelinePeriod lPeriod = getPeriod(lPeriodIndex);
				lPeriod.setUserToDate("EAS" + lPerson.getName());
				if (lPeriodIndex < fPeriods.size() - 1) {
					lPeriod = getPeriod(lPeriodIndex + 1);
					lPeriod.setFromDate("EAS" + lPerson.getName());
				}
			} else {
				lPeriodIndex = findPeriodContaining(lEndDate);
				if (lPeriodIndex != -1)
					splitPeriod(lPeriodIndex, lEndDate, "EAS" + lPerson.getName());
			}
			// A second split is made at the birthdate, or at the later start date. It happens only
			// when that date lies strictly inside a period, and the calendar itself is used as the
			// symbolic date.
			Calendar gt = lPerson.getBirthdate();
			if (lStartDate != null && gt.before(lStartDate))
				gt = lStartDate;
			lPeriodIndex = findPeriodReallyContaining(gt);
			if (lPeriodIndex != -1)
				splitPeriod(lPeriodIndex, gt, gt);
		}
		setDefaultPersonalCongruences();
		// The percent timeline is restored and paired by index up to the shorter count. Extra
		// percent periods are trimmed from its end, but only when this timeline has periods.
		// Missing ones are appended with this timeline's symbolic dates and the previous percent
		// period's start value; with 5 periods here and 3 there, 2 are appended.
		fPercent = lPercentBackup;
		if (fPercent == null)
			return;
		for (int i = 0; i < Math.min(fPercent.getPeriodCount(), getPeriodCount()); i++) {
			((PersonalPeriod) getPeriod(i)).setPercent(fPercent.getPeriod(i));
		}
		while (getPeriodCount() > 0 && fPercent.getPeriodCount() > getPeriodCount()) {
			fPercent.removePeriod(fPercent.getPeriodCount() - 1);
		}
		for (; fPercent.getPeriodCount() < getPeriodCount();) {
			TimelinePeriod lPeriod = fPercent.createPeriod(0);
			PersonalPeriod lMyPeriod = (PersonalPeriod) getPeriod(fPercent.getPeriodCount());
			lPeriod.setFromDate(lMyPeriod.getSymbolicFromDate());
			lPeriod.setUserToDate(lMyPeriod.getSymbolicUserToDate());
			lMyPeriod.setPercent(lPeriod);
			if (fPercent.getPeriodCount() > 0)
				lPeriod.setStartValue(fPercent.getPeriod(fPercent.getPeriodCount() - 1).getStartValue());
			fPercent.addPeriod(lPeriod);
		}
	}

	/**
	 * Re-assigns "BI" to any from- or to-date that is symbolically "BI" but resolves to a day
	 * other than the billing day. It returns true at the first period whose to-date is not after
	 * its from-date, leaving later periods unrefreshed.
	 */
	private boolean refreshRtInPeriods() {
		Calendar rtCal = getBillingday();
		for (int i = 0; i < getPeriodCount(); i++) {
			TimelinePeriod period = getPeriod(i);
			if ("BI".equals(period.getSymbolicFromDate()) && period.getFromDate() != null
					&& !period.getFromDate().equals(rtCal)) {
				period.setFromDate("BI");
			}
			if ("BI".equals(period.getSymbolicToDate()) && period.getToDate() != null
					&& !period.getToDate().equals(rtCal)) {
				period.setToDate("BI");
				period.setUserToDate("BI");
			}
			if (period.getToDate() != null && period.getFromDate() != null) {
				if (!period.getToDate().after(period.getFromDate())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * A name with a person after the prefix sets that person's share, and a null value removes the
	 * person; the bare prefix is ignored. Other names go to the superclass.
	 */
	@Override
	public void setAttribute(String inName, Object inValue) {
		final String lRootName = "persanrech";
		if (inName.startsWith(lRootName)) {
			int lRootLength = lRootName.length();
			String lPersonName = inName.substring(lRootLength);
			if (!lPersonName.isEmpty())
				setPersonalCongruence(lPersonName, (Number) inValue);
		} else
			super.setAttribute(inName, inValue);
	}

	/**
	 * Starts from the current persons with the same number of null shares, trimmed to the shorter
	 * length. Walking the periods in order, each period gets copies of the lists as they stand.
	 * Then, if the period's symbolic to-date is "EAS" plus an ID, every listed person ending on
	 * that date is dropped from the lists used by later periods.
	 */
	public void setDefaultPersonalCongruences() {
		List<String> lNames = new ArrayList<String>(fCongruencedPersons);
		List<Number> lValues = new ArrayList<Number>(fPersonalCongruences);
		Collections.fill(lValues, null);
		if (lValues != null && lNames != null) {
			int minSize = Math.min(lValues.size(), lNames.size());
			while (lValues.size() > minSize)
				lValues.removeLast();
			while (lNames.size() > minSize)
				lNames.removeLast();
		}
		setAttribute("versorgungproperiode", Boolean.valueOf(false));
		for (Enumeration<TimelinePeriod> e = Collections.enumeration(fPeriods); e.hasMoreElements();) {
			PersonalPeriod lPeriod = (PersonalPeriod) e.nextElement();
			lPeriod.setCongruencedPersons(new ArrayList<String>(lNames));
			lPeriod.setPersonalCongruences(new ArrayList<Number>(lValues));
			// Queued on the Swing event thread, so it runs after this method has set every period.
			SwingUtilities.invokeLater(() -> lPeriod.setAttribute("percentstartvalue", null));

			if (!(lPeriod.getSymbolicToDate() instanceof String))
				continue;
			String lToDate = (String) lPeriod.getSymbolicToDate();
			if (!lToDate.startsWith("EAS"))
				continue;
			String lPersonID = lToDate.substring("EAS".length());

			// Works on lNames, which shrinks as periods are passed, so an already removed root is
			// simply not found by indexOf and is skipped.
			ArrayList<String> lPersonsToRemove = findEndingPersons(lPersonID, lNames);
			float lRemovedTotal = 0.0f;
			for (Enumeration<String> nameEnum = Collections.enumeration(lPersonsToRemove); nameEnum
					.hasMoreElements();) {
				int lIndex = lNames.indexOf(nameEnum.nextElement());
				if (lIndex == -1)
					continue;
				lNames.remove(lIndex);
				Number lRemovedCongruence = lValues.remove(lIndex);
				if (lRemovedCongruence != null && lRemovedCongruence.floatValue() != 0.0f)
					lRemovedTotal += lRemovedCongruence.floatValue();
			}
			// Removed non-zero shares are spread over the remaining non-null shares in proportion.
			// Removing 20 from remaining shares of 30 and 50 gives 30+20*30/80=37.5 and
			// 50+20*50/80=62.5.
			if (lRemovedTotal == 0.0f)
				continue;
			float lTotalCongruence = 0.0f;
			for (Enumeration<Number> valueEnum = Collections.enumeration(lValues); valueEnum.hasMoreElements();) {
				Number lValue = valueEnum.nextElement();
				if (lValue != null)
					lTotalCongruence += lValue.floatValue();
			}
			if (lTotalCongruence == 0.0f)
				continue;
			for (int valueIndex = 0; valueIndex < lValues.size(); valueIndex++) {
				Number lValue = lValues.get(valueIndex);
				if (lValue != null) {
					lValue = Float
							.valueOf(lValue.floatValue() + lRemovedTotal * lValue.floatValue() / lTotalCongruence);
					lValues.set(valueIndex, lValue);
				}
			}
		}
	}

	public void setMinimumPersonalCongruence() {
	}

	/**
	 * Unregisters this timeline from the old original and its periods, then resolves the new name
	 * through the manager.
	 */
	public void setOriginalID(String inOriginal) {
		fOriginalName = inOriginal;
		fOriginal = updatePeriodalTimelineReference(fOriginal, fOriginalName);
	}

	/**
	 * Listens only at timeline level, because periodChanged ignores events from percent periods.
	 */
	public void setPercentID(String inPercent) {
		fPercentName = inPercent;
		fPercent = (PeriodalTimeline) updateTimelineReference(fPercent, fPercentName);
	}

	// set congruence to person
	public void setPersonalCongruence(String inPersonName, Number inNewCongruence) {
		// A null share removes the person and its share at the same index and does nothing if the
		// person is absent. A new person is appended, and an existing one is updated in place. The
		// per-period defaults are then rebuilt.
		if (inNewCongruence == null) {
			if (!fCongruencedPersons.contains(inPersonName))
				return;
			int lIndex = fCongruencedPersons.indexOf(inPersonName);
			fCongruencedPersons.remove(lIndex);
			fPersonalCongruences.remove(lIndex);
		} else if (!fCongruencedPersons.contains(inPersonName)) {
			fCongruencedPersons.add(inPersonName);
			fPersonalCongruences.add(inNewCongruence);
		} else {
			int lIndex = fCongruencedPersons.indexOf(inPersonName);
			fPersonalCongruences.set(lIndex, inNewCongruence);
		}
		setDefaultPersonalCongruences();
		fireChanged();
	}

	/**
	 * The percent timeline is split first at the same index so that both stay paired. The new
	 * period keeps the existing period's original link and share lists. Start and end values are
	 * cleared on the new period, and the end value on the old one.
	 */
	@Override
	public TimelinePeriod splitPeriod(int inIndex, Calendar inWhere, Object inSymbolicWhere) {
		TimelinePeriod lPercentPeriod = null;
		PersonalPeriod lExistingPeriod = (PersonalPeriod) getPeriod(inIndex);
		if (fPercent != null)
			lPercentPeriod = fPercent.splitPeriod(inIndex, inWhere, inSymbolicWhere);
		PersonalPeriod lNewPeriod = (PersonalPeriod) super.splitPeriod(inIndex, inWhere, inSymbolicWhere);
		lNewPeriod.setPercent(lPercentPeriod);
		lNewPeriod.setOriginal(lExistingPeriod.getOriginal());
		lNewPeriod.setStartValue(null);
		lNewPeriod.setEndValue(null);
		lExistingPeriod.setEndValue(null);
		copyPeriodCongruences(lExistingPeriod, lNewPeriod);
		return lNewPeriod;
	}

	@Override
	public void timelineChanged(TimelineChangeEvent inEvent) {
		// PERIOD_ADDED registers this timeline on the carried period and PERIOD_REMOVED unregisters it.
		// Only events from the original rebuild, and not a transient PERIOD_REMOVED.
		if (inEvent.getID() == TimelineChangeEvent.PERIOD_ADDED) {
			((TimelinePeriod) inEvent.getWhat()).addPeriodChangeListener(this);
			if (inEvent.getSource() == fOriginal)
				updatePersonPeriods();
		} else if (inEvent.getID() == TimelineChangeEvent.PERIOD_REMOVED) {
			((TimelinePeriod) inEvent.getWhat()).removePeriodChangeListener(this);
			if (inEvent.getSource() == fOriginal && !inEvent.isTransient())
				updatePersonPeriods();
		}
	}

	/**
	 * Removes this listener from the old timeline and each of its periods, then adds it to the new
	 * one and all of its periods. A null ID returns null and leaves nothing registered.
	 */
	public PeriodalTimeline updatePeriodalTimelineReference(PeriodalTimeline currentReference, String inUUID) {
		if (currentReference != null) {
			currentReference.removeTimelineChangeListener(this);
			for (Enumeration<TimelinePeriod> i = Collections.enumeration(currentReference.getPeriods()); i
					.hasMoreElements();) {
				TimelinePeriod lPeriod = i.nextElement();
				lPeriod.removePeriodChangeListener(this);
			}
		}
		if (inUUID == null)
			return null;
		PeriodalTimeline lNewReference = (PeriodalTimeline) fManager.findObject(inUUID);
		lNewReference.addTimelineChangeListener(this);
		for (Enumeration<TimelinePeriod> i = Collections.enumeration(lNewReference.getPeriods()); i.hasMoreElements();) {
			TimelinePeriod lPeriod = i.nextElement();
			lPeriod.addPeriodChangeListener(this);
		}
		return lNewReference;
	}

	/**
	 * Always a full rebuild, subject to the early returns in recreatePeriods.
	 */
	public void updatePersonPeriods() {
		recreatePeriods();
	}

	/**
	 * Listens only at timeline level, without touching the periods.
	 */
	public Timeline updateTimelineReference(Timeline currentReference, String inUUID) {
		if (currentReference != null)
			currentReference.removeTimelineChangeListener(this);
		if (inUUID == null)
			return null;
		Timeline lNewReference = (Timeline) fManager.findObject(inUUID);
		lNewReference.addTimelineChangeListener(this);
		return lNewReference;
	}

	/**
	 * Correction applies only to a non-NaN value when the manager reports isDeathSchaden for this
	 * timeline and past reduction is allowed. The value is multiplied by 1 minus the deduction at
	 * the payment date for this timeline's capitalization kind, so 100 with a deduction of 0.2
	 * becomes 80.
	 */
	private float getCorrectedPastValue(float pastValue, DatedFloat datedFloat) {
		if (!Float.isNaN(pastValue) &&
				fManager.isDeathSchaden(this) &&
				KorrekturAbzugUtils.isPastSchadenReductionAllowed(fManager)) {
			Calendar zahlungsdatum = datedFloat.getDate();
			Integer kapitalisierungKind = KorrekturAbzugUtils.getKapitalisierungKind(fManager, getName());
			double abzug = KorrekturAbzugUtils.getKorrekturAbzugAmZahlungsdatum(
					fManager,
					kapitalisierungKind,
					zahlungsdatum);
			return (float) ((1 - abzug) * pastValue);
		}
		return pastValue;
	}

	/**
	 * True as soon as a supplied person with an end date other than the timeline start has a
	 * birthdate strictly inside some period. Unlike recreatePeriods, it does not look at start
	 * dates or at the supply-kind check.
	 */
	public boolean hasToSplitInGt() {
		List<NamedPerson> lPersons = fManager.queryVersorgtePersonen();
		for (Enumeration<NamedPerson> e = Collections.enumeration(lPersons); e.hasMoreElements();) {
			NamedPerson lPerson = e.nextElement();
			Calendar lEndDate = getPersonEndDate(lPerson);
			if (lEndDate != null && !lEndDate.equals(getFromDate())) {
				Calendar gt = lPerson.getBirthdate();
				int lPeriodIndex = findPeriodReallyContaining(gt);
				if (lPeriodIndex != -1)
					return true;
			}
		}
		return false;
	}

	/**
	 * Delegates the null check to every period in turn.
	 */
	public void ensureNonNullPersonalCongruences() {
		for (int i = 0; i < fPeriods.size(); i++) {
			((PersonalPeriod) getPeriod(i)).ensureNonNullPersonalCongruences();
		}

	}

}
