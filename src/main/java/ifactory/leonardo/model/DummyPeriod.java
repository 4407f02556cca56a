package ifactory.leonardo.model;

import ag.leonardo.core.api.utils.MathUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Period whose values are the sums of the values of its referenced periods.
 */
public class DummyPeriod extends TimelinePeriod {
	/**
	 * Periods whose values are summed, in list order. With an empty list the sums are 0 and the
	 * maps are empty.
	 */
	public List<TimelinePeriod> fReference = new ArrayList<TimelinePeriod>();
	
	/**
	 * Standard constructor
	 */
	public DummyPeriod() {
		super();
	}
	
	/**
	 * Main constructor
	 */
	public DummyPeriod(ObjectSpaceManager manager, int curveForm) {
		super(manager, curveForm);
	}
	
	/**
	 * @see TimelinePeriod#getEndValue()
	 */
	@Override
	public Float getEndValue() {
		// End value is the full year value for the year of the user to-date, with ignoreOverride
		// false.
		return getFullYearValue(getUserToDate().get(Calendar.YEAR), false);
	}
	
	/**
	 * @see TimelinePeriod#getFullYearValue(int, String)
	 */
	@Override
	public Float getFullYearValue(int year, String congruence) {
		float res = 0;
		Enumeration<TimelinePeriod> per = Collections.enumeration(fReference);
		while (per.hasMoreElements()) {
			Float val = per.nextElement().getFullYearValue(year, congruence);
			res = MathUtils.addFloat(res, val);
		}
		return MathUtils.newFloat(res);
	}

	/**
	 * Returns the sum of the full year values of the referenced periods for the year of the given date,
	 * each scaled down to the valid weekdays of its period.
	 */
	public Float getFullYearValue(Calendar date, String congruence) {
		float res = 0;
		// Only the year of date selects the base values; the date itself is passed on to get the
		// day count of that year.
		int year = date.get(Calendar.YEAR);
		Enumeration<TimelinePeriod> per = Collections.enumeration(fReference);
		while (per.hasMoreElements()) {
			TimelinePeriod timelinePeriod = per.nextElement();
			Float val = timelinePeriod.getFullYearValue(year, congruence);
			
			int invalidWeekdays = timelinePeriod.getInvalidWeekdays(); //scale the value to the valid weekdays of the year
			// With no invalid weekdays the value is taken unscaled.
			if (invalidWeekdays != 0) {
				int lDays = Timeline.getActualMaximum(date, Calendar.DAY_OF_YEAR);
				val = (val == null ? 0 : val);
				float lDayValue = val / lDays; //value per day
				// Each full week gives 7 - invalidWeekdays days, and the leftover days count up to
				// that same limit. Example: 365 days with 2 invalid weekdays gives 52 * 5 + min(1,
				// 5) = 261; 366 days gives 262.
				int lValidDays = lDays / 7 * (7 - invalidWeekdays) + Math.min(lDays % 7, 7 - invalidWeekdays); //number of valid days in the year
				// The value is spread evenly over all days and then counted only for the valid
				// ones, e.g. 3650 over 365 days with 261 valid gives 2610.
				val = lDayValue * lValidDays; 
			}
			res = MathUtils.addFloat(res, val);
		}
		return MathUtils.newFloat(res);
	}
	
	/**
	 * Returns map for full year values the period is composed of, calculated based on congruence.
	 * For the damage income congruences the value of the other damage income congruence is added.
	 * 
	 * @param date			year date for which value is to be calculated (day and month fields are ignored). Null year is not allowed!
	 * @param congruence	congruence of calculations.
	 * @return	An map with one entry per payment type of the referenced periods. The key is the payment type (for example IV/AHV, UVG, KV), 
	 * 			and the value the summed full year value for that type, calculated based on congruence and invalidWeekdays. 
	 */
	public Map<String, Float> getFullYearValues(Calendar date, String congruence) {
		Map<String, Float> res = new HashMap<String, Float>();
		int year = date.get(Calendar.YEAR);
		Enumeration<TimelinePeriod> per = Collections.enumeration(fReference);
		while (per.hasMoreElements()) {
			TimelinePeriod period = per.nextElement();			
			Float val = period.getFullYearValue(year, congruence);
			
			// congruence must not be null. For either damage income congruence the period's value
			// for the other one is added, so both give the same combined sum.
			if (congruence.equals("damageincome") || congruence.equals("rs_damageincome")) {
				val = MathUtils.addFloat(val, period.getFullYearValue(year, congruence.equals("damageincome") ? "rs_damageincome" : "damageincome"));
			}
			
			int invalidWeekdays = period.getInvalidWeekdays(); //scale the value to the valid weekdays of the year
			if (invalidWeekdays != 0) {
				int lDays = Timeline.getActualMaximum(date, Calendar.DAY_OF_YEAR);
				// A null value counts as 0 here so the division does not fail on unboxing; without
				// invalid weekdays a null value stays null and putNameValue drops it.
				val = (val == null ? 0 : val);
				float lDayValue = val / lDays; //value per day
				int lValidDays = lDays / 7 * (7 - invalidWeekdays) + Math.min(lDays % 7, 7 - invalidWeekdays); //number of valid days in the year
				val = lDayValue * lValidDays; 
			}
			String name = period.getName();
			// Values of periods with the same payment type prefix are summed into one entry.
			putNameValue(res, name, val);
		}
		return res;
	}
	
	/**
	 * @see TimelinePeriod#getFullYearValue(int, boolean)
	 */
	@Override
	public Float getFullYearValue(int year, boolean ignoreOverride) {
		float res = 0;
		Enumeration<TimelinePeriod> per = Collections.enumeration(fReference);
		while (per.hasMoreElements()) {
			res = MathUtils.addFloat(res, per.nextElement().getFullYearValue(year, ignoreOverride));
		}
		return MathUtils.newFloat(res);
	}	
	
	/**
	 * Returns map for full year values the period is composed of
	 * 
	 * @param year	for which to return full year values.
	 * @param ignoreOverride	passed on to the referenced periods.
	 * @return An map with one entry per payment type of the referenced periods. The key is the payment type (for example IV/AHV, UVG, KV), 
	 * 			and the value the summed full year value for that type. 
	 */
	public Map<String, Float> getFullYearValues(int year, boolean ignoreOverride) {
		Map<String, Float> res = new HashMap<String, Float>();
		Enumeration<TimelinePeriod> per = Collections.enumeration(fReference);
		while (per.hasMoreElements()) {
			TimelinePeriod period = per.nextElement();
			Float val = period.getFullYearValue(year, ignoreOverride);
			String name = period.getName();
			putNameValue(res, name, val);
		}
		return res;
	}

	/**
	 * Internal utility used to fill in a map with one new value, added to the existing value at the payment type key
	 * derived from the name's prefix.
	 */
	private void putNameValue(Map<String, Float> map, String name, Float val) {
		// A null name or value leaves the map unchanged, so such a period gets no entry.
		if (name == null || val == null) {
			return;
		}
		
		// Only names with one of these prefixes are counted; any other name is ignored. A new
		// prefix that begins with an existing one must be tested before it.
		if (name.startsWith("regressiv")) {
			putNameValueForIvPayment(map, val);
		}
		else if (name.startsWith("regressuvz")) {
			putNameValueForUvzPayment(map, val);
		}
		else if (name.startsWith("regressuvg")) {
			putNameValueForUvPayment(map, val);
		}
		else if (name.startsWith("regressother")) {
			putNameValueForOtherInsurancesPayment(map, val);
		}
		else if (name.startsWith("regressmv")) {
			putNameValueForMvPayment(map, val);
		}
		else if (name.startsWith("regressbv")) {
			putNameValueForBvPayment(map, val);
		}
		else if (name.startsWith("regresskv")) {
			putNameValueForKvPayment(map, val);
		}
	}

	private void putNameValueForKvPayment(Map<String, Float> map, Float val) {
		// put stores val and returns the previous value; if there was one, it is replaced by the
		// sum. Example: 100 stored, val 50 gives 150.
		Float oldVal = map.put("KV", val);
		if (oldVal != null) { //already exists a value, add to the old
			map.put("KV", val + oldVal);
		}
	}

	private void putNameValueForBvPayment(Map<String, Float> map, Float val) {
		Float oldVal = map.put("BV", val);
		if (oldVal != null) { //already exists a value, add to the old
			map.put("BV", val + oldVal);
		}
	}

	private void putNameValueForMvPayment(Map<String, Float> map, Float val) {
		Float oldVal = map.put("MV", val);
		if (oldVal != null) { //already exists a value, add to the old
			map.put("MV", val + oldVal);
		}
	}

	private void putNameValueForOtherInsurancesPayment(Map<String, Float> map, Float val) {
		Float oldVal = map.put("OTHER", val);
		if (oldVal != null) { //already exists a value, add to the old
			map.put("OTHER", val + oldVal);
		}
	}

	private void putNameValueForUvPayment(Map<String, Float> map, Float val) {
		Float oldVal = map.put("UVG", val);
		if (oldVal != null) { //already exists a value, add to the old
			map.put("UVG", val + oldVal);
		}
	}

	private void putNameValueForUvzPayment(Map<String, Float> map, Float val) {
		Float oldVal = map.put("UVGZ", val);
		if (oldVal != null) { //already exists a value, add to the old
			map.put("UVGZ", val + oldVal);
		}
	}

	private void putNameValueForIvPayment(Map<String, Float> map, Float val) {
		Float oldVal = map.put("IV/AHV", val);
		if (oldVal != null) { //already exists a value, add to the old
			map.put("IV/AHV", val + oldVal);
		}
	}

	
	/**
	 * @see TimelinePeriod#getPersonalFullYearValue(int, String)
	 */
	@Override
	public Float getPersonalFullYearValue(int year, String personID) {
		float res = 0;
		Enumeration<TimelinePeriod> per = Collections.enumeration(fReference);
		while (per.hasMoreElements()) {
			res = MathUtils.addFloat(res, per.nextElement().getPersonalFullYearValue(year, personID));
		}
		return MathUtils.newFloat(res);
	}

	/**
	 * Returns an map where each entry associates an existing payment type to a value for the person's year payment for that payment type. 
	 * Types include IV/AHV, UVGZ, UVG, OTHER, MV, BV and KV. Only types that exist for the payment of the person are put in the map.
	 * Several payments of the same type are summed up.
	 * 
	 * @param year for which to return the values.
	 * @param personID for which to return the values.
	 * @return a not-null possibly empty map.
	 */
	public Map<String, Float> getPersonalFullYearValues(int year, String personID) {
		Map<String, Float> res = new HashMap<String, Float>();
		Enumeration<TimelinePeriod> per = Collections.enumeration(fReference);
		while (per.hasMoreElements()) {
			TimelinePeriod period = per.nextElement();
			Float val = period.getPersonalFullYearValue(year, personID);
			String name = period.getName();
			putNameValue(res, name, val);
		}
		return res;
	}

	/**
	 * @see TimelinePeriod#getPersonalFullYearValue(int, String, String)
	 */
	@Override
	public Float getPersonalFullYearValue(int year, String personID, String congruence) {
		float res = 0;
		Enumeration<TimelinePeriod> per = Collections.enumeration(fReference);
		while (per.hasMoreElements()) {
			res = MathUtils.addFloat(res, per.nextElement().getPersonalFullYearValue(year, personID, congruence));
		}
		return MathUtils.newFloat(res);
	}

	/**
	 * Returns an map where each entry associates an existing payment type to a value for the person's year payment for that payment type. 
	 * Types include IV/AHV, UVGZ, UVG, OTHER, MV, BV and KV. Only types that exist for the payment of the person are put in the map.
	 * Several payments of the same type are summed up.
	 * 
	 * @param year for which to return the values.
	 * @param personID for which to return the values.
	 * @param congruence as defined in {@link TimelinePeriod} and its subclasses.
	 * @return a not-null possibly empty map.
	 */
	public Map<String, Float> getPersonalFullYearValues(int year, String personID, String congruence) {
		Map<String, Float> res = new HashMap<String, Float>();
		Enumeration<TimelinePeriod> per = Collections.enumeration(fReference);
		while (per.hasMoreElements()) {
			TimelinePeriod period = per.nextElement();
			Float val = period.getPersonalFullYearValue(year, personID, congruence);
			String name = period.getName();
			putNameValue(res, name, val);
		}
		return res;
	}

	/**
	 * Return period's from date's full year value.
	 * 
	 * @see TimelinePeriod#getStartValue()
	 */
	@Override
	public Float getStartValue() {
		return getFullYearValue(getFromDate().get(Calendar.YEAR), false);
	}
	
	/**
	 * @see #getStartValue().
	 */
	@Override
	public Float getStartValue(String congruence) {
		return getFullYearValue(getFromDate().get(Calendar.YEAR), congruence);
	}
}
