package ifactory.util;

import ag.leonardo.leonardo.utils.LeoRentenschadenTimelinesUtils;

import com.calbetra.leonardo.gui.explorer.HideableMutableTreeNode;
import com.calbetra.leonardo.gui.explorer.HideableTreeModel;
import com.calbetra.leonardo.gui.explorer.LeoExplorerCreator;

import ifactory.leonardo.model.LeonardoCase;
import ifactory.leonardo.model.NamedBoolean;
import ifactory.leonardo.model.NamedDate;
import ifactory.leonardo.model.NamedFloat;
import ifactory.leonardo.model.NamedInteger;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.NamedQuota;
import ifactory.leonardo.model.NamedZins;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.Queries;
import ifactory.leonardo.model.RentenschadenTimeline;
import ifactory.leonardo.model.TimelinePeriod;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * Class with util methods to determine whether certain reports have concrete values or not.
 *
 */
public final class VisibilityUtils {
	/**
	 * These masks serve both for node lookups in the creators and as keys in the maps passed to
	 * the map overloads. A map must hold an entry for every mask that the overload reads. The
	 * Sachschaden, Genugtuung and Rentenschaden masks are written as literals in their methods
	 * instead.
	 */
	private static final String REPORTS_INCOME_DAMAGE_PAST = "reports.incomedamage.past";
	private static final String REPORTS_INCOME_DAMAGE_FUTURE = "reports.incomedamage.future";
	private static final String REPORTS_INCOME_DAMAGE_ENTIRE = "reports.incomedamage.entire";
	private static final String REPORTS_NOTES = "reports.notes";
	private static final String REPORTS_INCOME_DAMAGE = "reports.incomedamage";
	private static final String REPORTS_ZINSEN = "reports.zinsen";
	private static final String REPORTS_ZINSEN_REGRESS = "reports.zinsen.regress";
	private static final String REPORTS_ZINSEN_DIREKTSCHADEN = "reports.zinsen.direktschaden";
	private static final String REPORTS_INSURANCES = "reports.insurances";
	private static final String REPORTS_INSURANCES_REGRESS = "reports.insurances.regress";
	private static final String REPORTS_INSURANCES_LEISTUNGEN = "reports.insurances.leistungen";
	private static final String REPORTS_HOUSEHOLD_DAMAGE_PAST = "reports.householddamage.past";
	private static final String REPORTS_HOUSEHOLD_DAMAGE_FUTURE = "reports.householddamage.future";
	private static final String REPORTS_HOUSEHOLD_DAMAGE_ENTIRE = "reports.householddamage.entire";
	private static final String REPORTS_HOUSEHOLD_DAMAGE = "reports.householddamage";
	private static final String REPORTS_TOTAL_DAMAGE = "reports.totaldamage";
	private static final String REPORTS_COSTS = "reports.costs";
	private static final String REPORTS_COSTS_PAST = "reports.costs.past";
	private static final String REPORTS_COSTS_FUTURE = "reports.costs.future";
	private static final String REPORTS_COSTS_ENTIRE = "reports.costs.entire";
	private static final String REPORTS_FURTHER_DAMAGE_PAST = "reports.furtherdamage.past";
	private static final String REPORTS_FURTHER_DAMAGE_FUTURE = "reports.furtherdamage.future";
	private static final String REPORTS_FURTHER_DAMAGE = "reports.furtherdamage";
	private static final String REPORTS_HOUSEHOLD_SUPPLY = "reports.householdsupply";
	private static final String REPORTS_BETREUUNG_DAMAGE = "reports.betreuungdamage";
	private static final String REPORTS_BETREUUNG_DAMAGE_ENTIRE = "reports.betreuungdamage.entire";
	private static final String REPORTS_BETREUUNG_DAMAGE_FUTURE = "reports.betreuungdamage.future";
	private static final String REPORTS_BETREUUNG_DAMAGE_PAST = "reports.betreuungdamage.past";
	private static final String REPORTS_TOTAL_DAMAGE_TOTAL = "reports.totaldamage.total";
	private static final String REPORTS_TOTAL_DAMAGE_POSITIONS = "reports.totaldamage.positions";
	private static final String REPORTS_TOTAL_DAMAGE_PERSONS = "reports.totaldamage.persons";
	private static final String REPORTS_MONEY_SUPPLY = "reports.moneysupply";
	private static final String REPORTS_MONEY_SUPPLY_CONCRETE = "reports.moneysupply.concrete";
	private static final String REPORTS_MONEY_SUPPLY_INCOME = "reports.moneysupply.income";
	private static final String REPORTS_MONEY_SUPPLY_PENSION = "reports.moneysupply.pension";

	/**
	 * It is not allowed to instantiate this class.
	 */
	private VisibilityUtils() {
	}

	//*********************************************************************
	// global determination of 'context empty or not'
	/**
	 * Check whether the 'Genugtuung' context in the invalidity case has any data at all or not.
	 * Thus, determine whether showing the invalidity report 'Genugtuung' makes sense.
	 * @param manager The currently active object space manager.
	 * @return True if the genugtuung context has some values, false otherwise.
	 */
	public static boolean isGenugtuungWithData(ObjectSpaceManager manager) {
		// The result depends only on the Genugtuung objects returned by this query.
		List<NamedObject> vec = manager.queryObjects(Queries.getGenugtuungQuery());
		return hasGenugtuungData(vec);
	}

	/**
	 * Check whether within any of the passed objects there are values set.	
	 * @param rows The objects to look at.
	 * @return True if there are any values set, false otherwise.
	 */
	public static boolean hasGenugtuungData(List<NamedObject> rows) {
		// An empty list gives false, and the list itself must not be null. An object counts when
		// rawvalue or aufwertung holds any value, zero included.
		if (!rows.isEmpty()) {
			// process each genugtuung object
			for (NamedObject obj : rows) {
				// check whether one or the other value is set
				Object rawValue = obj.getAttribute("rawvalue");
				Object aufwertung = obj.getAttribute("aufwertung");
				// An object with neither value is skipped. The first object with either one ends
				// the search.
				if (rawValue == null && aufwertung == null) {
					continue;
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * Determine whether the context 'basic data' has any data at all or not.
	 * This is necessary in order to decide whether certain reports should be
	 * shown at all or not.
	 * <p>
	 * It is regarded having data if the harmed person has any basic data set.
	 * Also, it is regarded as having data if there exists some 'other' person
	 * (supported person, children....).
	 * @param manager The currently active object space manager.
	 * @return True if the 'basic data' context has some data, false otherwise.
	 */

	public static boolean isBasicDataWithData(ObjectSpaceManager manager) {
		// get the person
		NamedPerson lHarmed = (NamedPerson) manager.findObject("harmed");
		// check all its data
        // 1. last name set?
		if (lHarmed.getField("lastname").getValue() != null) {
			// Any non-null value counts as set, whatever its content. The harmed person and its
			// fields are read without null checks, so they must exist.
			return true;
		}
		// 2. first name set?
		if (lHarmed.getField("firstname").getValue() != null) {
			return true;
		}
		// 3. birthday set?
		if (lHarmed.getField("birthdate").getValue() != null) {
			return true;
		}
		// 4. sex set? (sex is always set, regardless whether
		//    the user has already selected one specifically)
		//    --> therefore: if the sex is set to "all", it does not count...
		Object harmedSex = lHarmed.getField("sex").getValue();
		// The cast needs an Integer, and any other type throws ClassCastException. The value 2 is
		// ignored as the preset described above, and every other number returns true.
		if (harmedSex != null && ((Integer)harmedSex).intValue() != 2) {
				return true;
		}
		// 5. address set?
		if (lHarmed.getField("address").getValue() != null) {
			return true;
		}
		// still not returned?
		// --> check children
		List<NamedPerson> v = manager.queryVersorgtePersonen();
		// Even with no personal data, any supported person is enough for the context to count.
		return !v.isEmpty();
	}

	/**
	 * Determine whether the context 'Erwerbsschaden bis heute' has any data at all
	 * or not. This is necessary in order to decide whether certain reports should be
	 * shown at all or not.
	 * <p>
	 * It is determined based on the values in the valid timeline.
	 * @param manager The currently active object space manager.
	 * @return True if this context has some data, false otherwise.
	 */
	public static boolean isIncomeDamageWithData(ObjectSpaceManager manager) {
		// receive the valid timeline
		PeriodalTimeline lValidTimeline = (PeriodalTimeline) manager.findObject("validincome");
		// find out whether really values are set or not
		List<TimelinePeriod> validPeriods = lValidTimeline.getPeriods();
		// still empty?
		if (validPeriods.size() > 2) {
			return true;
		}
		// still here? -> means still not data
		// --> check all periods for the value. If one is set, we regard for that purpose
		//     that this context has values
		for (int i = 0; i < validPeriods.size(); i++) {
			// A null start value means unset, while zero counts as set. If no period has a value,
			// the Rentenschaden timelines decide, and they can only count when rentenmethode is 1.
			Object value = lValidTimeline.getPeriod(i).getAttribute("startvalue");
			if (value != null) {
				return true;
			}
		}
		// no concrete data? check for rentenschaden
		return hasRentenschadenValue(manager);
	}

	/**
	 * Check whether within the timeline ansatz or within the concrete values the context 'Haushalt'
	 * has any values set or not.
	 * <p>
	 * @param manager The currently active object space manager.
	 * @return True if the 'Haushalt' context has some data, false otherwise.
	 */
	public static boolean isHouseholdWithData(ObjectSpaceManager manager) {
		// concrete costs set?
		List<NamedObject> vec = manager.queryObjects(Queries.getHouseholdConcreteQuery());
		// Concrete entries decide first, and the timelines are read only when the query finds
		// none.
		if (!vec.isEmpty()) {
			return true;
		}
		// in addition have a look whether the time line has also some data
		PeriodalTimeline lAnsatzTimeline = (PeriodalTimeline) manager.findObject("houseansatz");
		// get periods
		List<TimelinePeriod> periods = lAnsatzTimeline.getPeriods();
		// still empty?
		if (periods.size() > 3) {
			return true;
		}
		// still here? -> means still not data
		// --> check all periods for the value. If one is set, we regard for that purpose
		//     that this context has values
		for (int i = 0; i < periods.size(); i++) {
			Object value = lAnsatzTimeline.getPeriod(i).getAttribute("startvalue");
			// found a value?
			if (value != null) {
				return true;
			}
		}
		// still here? --> try to get the valid timeline
		PeriodalTimeline lValidTimeline = (PeriodalTimeline) manager.findObject("housevalid");
		// get periods
		periods = lValidTimeline.getPeriods();
		// process all periods and find whether there is a period with a start value
		for (int i = 0; i < periods.size(); i++) {
			// The valid timeline has no period-count shortcut, so only a non-null start value
			// makes it count.
			Object value = lValidTimeline.getPeriod(i).getAttribute("startvalue");
			// found a value?
			if (value != null) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Check whether some damage costs are set or not.
	 * Determine whether the context 'Kosten' has any data at all or not.
	 * This is necessary in order to decide whether certain reports should be
	 * shown at all or not.
	 * <p>
	 * It is determined based on the past and future damage cost positions.
	 * @param manager The currently active object space manager.
	 * @return True if this context has some cost damage, false otherwise.
	 */
	public static boolean isCostsWithData(ObjectSpaceManager manager) {
		// Past (kostposbisher) and future (kostposzukunft) cost positions are queried separately,
		// and either one alone is enough.
		List<NamedObject> vec = manager.queryObjects(
				"name = damagekosten ; kind = kostposbisher");
		if (!vec.isEmpty()) {
			return true;
		}
		vec = manager.queryObjects(
		"name = damagekosten ; kind = kostposzukunft");
		return !vec.isEmpty();
	}

	/**
	 * Determine whether the context 'Sachschaden' has any data at all.
	 * This is necessary in order to decide whether certain reports should be
	 * shown at all or not.
	 * <p>
	 * @param manager The currently active object space manager.
	 * @return True if this context has some sachschaden damage, false otherwise.
	 */
	public static boolean isSachschadenWithData(ObjectSpaceManager manager) {
		// Any Sachschaden position counts, whatever its values.
		List<NamedObject> vec = manager.queryObjects(
		"name = damagesachschaden ; kind = sachschadenpos");
		return !vec.isEmpty();
	}

	/**
	 * Check whether some damage costs for Betreuungs are set or not.
	 * Determine whether the context 'Betreuung' has any data at all or not.
	 * This is necessary in order to decide whether certain reports should be
	 * shown at all or not.
	 * <p>
	 * It is determined based on the concrete Betreuungs values and the
	 * Betreuungs timelines.
	 * @param manager The currently active object space manager.
	 * @return True if this context has some cost damage, false otherwise.
	 */
	public static boolean isBetreuungWithData(ObjectSpaceManager manager) {
		// first find out whether there are concrete Betreuung values
		List<NamedObject> vec = manager.queryObjects(Queries.getBetreuungConcreteQuery());
		// Concrete Betreuung values decide before any timeline is read.
		if (!vec.isEmpty()) {
			return true;
		}
		PeriodalTimeline lValidTimeline = (PeriodalTimeline) manager.findObject("betrvalid");
		// get periods
		List<TimelinePeriod> validPeriods = lValidTimeline.getPeriods();
		// still empty?
		if (validPeriods.size() > 2) {
			return true;
		}
		// still here? -> means still not data
		// --> check all periods for the value. If one is set, we regard for that purpose
		//     that this context has values
		for (int i = 0; i < validPeriods.size(); i++) {
			Object value = lValidTimeline.getPeriod(i).getAttribute("startvalue");
			// found a value?
			if (value != null) {
				return true;
			}
		}
		// now find the ansatz time line
		PeriodalTimeline lAnsatzTimeline = (PeriodalTimeline) manager.findObject("betransatz");
		// get periods
		List<TimelinePeriod> ansatzPeriods = lAnsatzTimeline.getPeriods();
		// The ansatz timeline has no period-count shortcut, so only a non-null start value counts.
		for (int i = 0; i < ansatzPeriods.size(); i++) {
			Object value = lAnsatzTimeline.getPeriod(i).getAttribute("startvalue");
			// found a value?
			if (value != null) {
				return true;
			}
		}

		PeriodalTimeline lDamageTimeline = (PeriodalTimeline) manager.findObject("damagebetr");
		// get periods
		lDamageTimeline.getPeriods();
		// Reached only when neither the concrete values nor the valid or ansatz timeline holds
		// anything.
		return false;
	}

	/**
	 * Check whether the context 'Rechtsvertretungskosten' has any data
	 * at all or not. This is necessary in order to decide whether certain
	 * reports should be shown at all or not. In fact, a simple search
	 * for all the damage costs is performed and determined whether the set
	 * is empty or not.
	 * @param manager The currently active object space manager.
	 * @return True if this context has some rechtsvertretungskosten values, false otherwise.
	 */
	public static boolean isLawyerWithData(ObjectSpaceManager manager) {
		// search for damage costs (FUTURE)
		List<NamedObject> vec = manager.queryObjects(Queries.getAnwaltsKostenAuslagenQuery());
		// Either the Auslagen or the Honorar query alone is enough.
		if (!vec.isEmpty()) {
			return true;
		}
		// search for Damage costs (PAST)
		vec = manager.queryObjects(Queries.getAnwaltsKostenHonorarQuery());
		if (!vec.isEmpty()) {
			return true;
		}
		// still not returned? --> no Rechtsvertretungskosten
		return false;
	}

	/**
	 * Check whether the context 'Haftpflicht' has any data at all or not. This is necessary in
	 * order to decide whether certain reports should be shown at all or not.
	 * In fact, the following points are checked:
	 * 1. Is there text for the Regress.
	 * 2. Has the rechtliche grund any text entered.
	 * 3. What concretely is the quota of the quotas and the redused shares.
	 * @param manager The currently active object space manager.
	 * @return True if this context has some Haftpflicht values, false otherwise.
	 */
	public static boolean isHaftpflichtWithData(ObjectSpaceManager manager) {
		
		// look at regress text
		try {
			// look for the regresstext
			NamedObject obj = manager.findObject("regresstext");
			// ObjectNotDeclaredError is treated like missing text, and the check moves on to
			// grundtext. Only a non-null value that differs from "" counts.
			if (obj != null) {
				// any text entered? (not empty?)
				if (obj.getValue() != null && !obj.getValue().equals("")) {
					return true;
				}
			}
		}
		catch (ObjectNotDeclaredError ex) {
			// nothing to do
		}
		
		// look at rechtliche grunde
		try {
			// look for the grundtext
			NamedObject obj = manager.findObject("grundtext");
			// The same rule as for regresstext applies: an undeclared or empty grundtext does not
			// count.
			if (obj != null) {
				// any text entered? (not empty?)
				if (obj.getValue() != null && !obj.getValue().equals("")) {
					return true;
				}
			}
		}
		catch (ObjectNotDeclaredError ex) {
			// nothing to do
		}
		
		// quota verteilungprinzip
		List<NamedObject> lQuotas =  manager.queryQuotas();
		// get(0) needs queryQuotas to return at least one quota, and an empty list throws
		// IndexOutOfBoundsException. Only the method of this first quota is read.
		NamedQuota lQuota = (NamedQuota) lQuotas.get(0);
		int quota = lQuota.getMethod();
		// Method 1 counts as Haftpflicht data on its own, without looking at any damage quota.
		if (quota == 1) {
			return true;
		}
		else {
			// check the quotas on the damages
			List<NamedObject> damages = manager.queryAllDamagesPlusGenugAndLawyer();
			for (NamedObject damage : damages) {
				// get the damage quota
				NamedObject quotaObj = manager.findObject(Queries.getQuotaName(damage.getName()));
				// column 'quota' --> percentage value
				Number lPercent = (Number) quotaObj.getAttribute("quota");
				// intValue truncates, so the test works on whole percents. For example, 99.5
				// becomes 99 and counts, while 100.7 becomes 100 and does not. A quota with no
				// value is skipped, and the first quota that is not 100 ends the loop.
				if (lPercent != null && lPercent.intValue() != 100) {
					// simply return here, one quota found that is not 100% is
					// enough to add the report
					return true;
				}
			}
			// no quota != 100 found -> page empty -> no entries
			return false;
		}
	}

	/**
	 * Check whether values have been entered at 'Kapitalisierung und Inkonkurrenzen'
	 * or nor. This is necessary in order to decide whether certain
	 * reports should be shown at all or not.
	 * @param manager The currently active object space manager.
	 * @return True if this context has some values, false otherwise.
	 */
	public static boolean isInvKapitalisierungWithData(ObjectSpaceManager manager) {

        // --> check inkonkurrenzen --> update invalid totals report menu entries
		// --> Furt Schaden based on inkonkurrenzen
		// --> check category / kapitalisierung --> update invalid totals report menu entries
		// --> Furt Schaden based on kategory / kapitalisierung
		// --> check rechnungsgrundlagen (only at inkonkurrenzen and category) --> update invalid totals report menu entries
		//
		// Note: the 'further damages' see simply the two lists with the furt schaden, no check
		// of all the config is done, means that a given furtschaden item might not be visible,
		// but does not matter...
		//
		// Read only items already take geladenes Zinsfuss into account
		// --> In order to calculate --> look at the raw zinsfuss
		//
		// zinsfuss
		Number val = (Number) manager.findObject("zinsfuss").getValue();
        // The default comes from the user preference "defaultzinsfuss" and falls back to 3.5 when
        // no preference is stored. The zinsfuss object must exist, because getValue is called on
        // it directly.
        Number defaultZins = manager.getLeonardoApplication().getPreferences().getDouble(
        "defaultzinsfuss", 3.5);
		// no value or something different than the default value?
		if (val == null || defaultZins.doubleValue() != val.doubleValue()) {
			// The doubles are compared exactly. A stored 3.5 against a default of 3.5 counts as
			// unchanged. A stored 3.25, or no stored value at all, counts as entered data.
			return true;
		}
		// incomecap.method
		NamedInteger incomeMethod =
			(NamedInteger) manager.findObject("incomecap.method");
		// A null object counts as no data. The default income method is 0, so any other method
		// counts.
		if (incomeMethod != null && incomeMethod.getIntValue() != 0) {
			return true;
		}
		// incomecap.captempnew
		NamedBoolean incomeCheckbox =
			(NamedBoolean) manager.findObject("incomecap.captempnew");
		// The default for incomecap.captempnew is true, so only false counts here. The household
		// and Betreuung checkboxes below have the opposite default, and for them true counts.
		if (incomeCheckbox != null && incomeCheckbox.getBoolValue() != true) {
			return true;
		}
		// incomecap.cal
		NamedDate incomecapCal = (NamedDate) manager.findObject("incomecap.cal");
		// compare to AHV date
		//get the AHV calendar
		NamedPerson lHarmed = (NamedPerson) manager.findObject("harmed");
		// get the sex field
		Object harmedSex = lHarmed.getField("sex").getValue();
		// The AHV comparison runs only when a sex other than 2 is set. incomecapCal must not be
		// null here, but its value may be, and a null date counts as unchanged.
		if (harmedSex != null && ((Integer)harmedSex).intValue() != 2) {
			Calendar ahvCal = lHarmed.getAHVCalendar();
			// now get calendar of incomecapCal
			Calendar cal = (Calendar) incomecapCal.getValue();
			// Calendar.equals needs the same instant and the same calendar settings, such as the
			// time zone. A date on the same day but at another time or in another zone therefore
			// counts as changed.
			if (cal != null && !cal.equals(ahvCal)) {
				return true;
			}
		}
		// householdcap.method
		incomeMethod =
			(NamedInteger) manager.findObject("householdcap.method");
		if (incomeMethod != null && incomeMethod.getIntValue() != 0) {
			return true;
		}
		// householdcap.captempnew
		incomeCheckbox =
			(NamedBoolean) manager.findObject("householdcap.captempnew");
		if (incomeCheckbox != null && incomeCheckbox.getBoolValue() != false) {
			return true;
		}
		// damagebetrcap.method
		incomeMethod =
			(NamedInteger) manager.findObject("damagebetrcap.method");
		// Unlike the income and household methods, the default Betreuung method is 1, so 0 or any
		// other value counts.
		if (incomeMethod != null && incomeMethod.getIntValue() != 1) {
			return true;
		}
		// damagebetrcap.captempnew
		incomeCheckbox =
			(NamedBoolean) manager.findObject("damagebetrcap.captempnew");
		if (incomeCheckbox != null && incomeCheckbox.getBoolValue() != false) {
			return true;
		}

		// check now the further damages with inkonkurrenz and kategorie
		List<NamedObject> vec = manager.queryFurtherDamagesComplex();
		// The further damages with Inkonkurrenz or Kategorie are read only after every setting
		// above matches its default. The Rechnungsgrundlagen check comes last.
		if (!vec.isEmpty()) {
			return true;
		}
		// rechnungsgrundlage
		return isRechnungsgrundlagenWithData(manager);
	}

	/**
	 * Check whether values have been entered at 'Kapitalisierung nach Todesfall'
	 * or nor. This is necessary in order to decide whether certain
	 * reports should be shown at all or not.
	 * <p>
	 * @param manager The currently active object space manager.
	 * @return True if this context has some values, false otherwise.
	 */
	public static boolean isDeathKapitalisierungWithData(ObjectSpaceManager manager) {

		// Read only items already take geladenes Zinsfuss into account
		// --> In order to calculate the rechnungsgrundlage abzug we have
		//     to do things carefully
		//
		// zinsfuss
		Number val = (Number) manager.findObject("zinsfuss").getValue();
        Number defaultZins = manager.getLeonardoApplication().getPreferences().getDouble(
        "defaultzinsfuss", 3.5);
		// no value or something different than the default value?
		if (val == null || defaultZins.doubleValue() != val.doubleValue()) {
			// This is the same Zinsfuss rule as in the invalidity check: a missing value, or any
			// value other than the preference (fallback 3.5), counts.
			return true;
		}
		// kapitalisierungsfaktorabzug
		NamedFloat lAbzug = (NamedFloat) manager.findObject("kapitalisierungsfaktorabzug");
		// The Abzug object must exist. Any non-null value counts, including 0.
		if (lAbzug.getValue() != null) {
			return true;
		}
		// incomecap.method
		NamedInteger incomeMethod =
			(NamedInteger) manager.findObject("incomecap.method");
		if (incomeMethod != null && incomeMethod.getIntValue() != 0) {
			return true;
		}
		// incomecap.captempnew
		NamedBoolean incomeCheckbox =
			(NamedBoolean) manager.findObject("incomecap.captempnew");
		if (incomeCheckbox != null && incomeCheckbox.getBoolValue() != true) {
			return true;
		}
		// incomecap.cal
		NamedDate incomecapCal = (NamedDate) manager.findObject("incomecap.cal");
		// compare to AHV date
		//get the AHV calendar
		NamedPerson lHarmed = (NamedPerson) manager.findObject("harmed");
		// get the sex field
		Object harmedSex = lHarmed.getField("sex").getValue();
		if (harmedSex != null && ((Integer)harmedSex).intValue() != 2) {
			Calendar ahvCal = lHarmed.getAHVCalendar();
			// now get calendar of incomecapCal
			Calendar cal = (Calendar) incomecapCal.getValue();
			if (cal != null && !cal.equals(ahvCal)) {
				return true;
			}
		}
		// damagerscap.method
		incomeMethod =
			(NamedInteger) manager.findObject("damagerscap.method");
		// As with Betreuung in the invalidity check, the default method here is 1, and every other
		// value counts.
		if (incomeMethod != null && incomeMethod.getIntValue() != 1) {
			return true;
		}
		// damagerscap.captempnew
		incomeCheckbox =
			(NamedBoolean) manager.findObject("damagerscap.captempnew");
		if (incomeCheckbox != null && incomeCheckbox.getBoolValue() != false) {
			return true;
		}
		// householdcap.method
		incomeMethod =
			(NamedInteger) manager.findObject("householdcap.method");
		if (incomeMethod != null && incomeMethod.getIntValue() != 0) {
			return true;
		}
		// householdcap.captempnew
		incomeCheckbox =
			(NamedBoolean) manager.findObject("householdcap.captempnew");
		if (incomeCheckbox != null && incomeCheckbox.getBoolValue() != false) {
			return true;
		}
		// abzug
		NamedObject obj = manager.findObject("wvwabzugdirect");
		// The attribute must hold a Float or be null. A missing value or exactly 0.0 counts as no
		// deduction, and any other amount counts.
		Float attr = (Float) obj.getAttribute("abzug");
		if (attr != null && attr.floatValue() != 0.0f) {
			return true;
		}
		return isRechnungsgrundlagenWithData(manager);
	}

	/**
	 * 
	 * Check whether values have been entered at 'Rechnungsgrundlagen ...'
	 * or nor. This is necessary in order to decide whether certain
	 * reports should be shown at all or not.
	 * <p>
	 * @param manager The currently active object space manager.
	 * @return True if this context has some values, false otherwise.
	 */
	private static boolean isRechnungsgrundlagenWithData(ObjectSpaceManager manager) {
		// Any ObjectNotDeclaredError from these lookups counts as no Rechnungsgrundlage entry.
		// Both Kapitalisierung checks end with this call, so in that case their overall result is
		// false.
		try {
			// Read only items already take geladenes Zinsfuss into account
			// --> the relevant values depend on the file type
			// rechnungsgrundlage
			NamedInteger rg = (NamedInteger) manager.findObject("rechnungsgrundlage");
			// which file type?
			String suffix = ((LeonardoCase) manager.getParent()).getFileSuffix();
			// death
			if (".leo".endsWith(suffix)) {
				// In this first branch the values 0, 2 and 3 count as entered, and 1 or any other
				// value counts as none. This branch returns in every case, so the ".leon" test
				// below is never reached for a suffix that matches here. For example, rg = 1 with
				// suffix ".leo" gives false.
				if (rg.getIntValue() == 0 || rg.getIntValue() == 2 ||
					rg.getIntValue() == 3) {
					return true;
				}
				return false;
			}
			// invalidity: 0 or 1, or 2 regardless of the file type
			if ((".leon".endsWith(suffix) && (rg.getIntValue() == 1 || rg.getIntValue() == 0)) ||
				rg.getIntValue() == 2) {
				// Outside the first branch, 2 counts for every suffix, while 0 and 1 count only
				// when ".leon" matches. For example, rg = 0 with some other suffix gives false,
				// and rg = 2 gives true whatever the suffix.
				return true;
			}
			return false;
		} catch (ObjectNotDeclaredError ex) {
			// should not occur, action: regard no abzug
			return false;
		}
	}

	/**
	 * 
	 * Check whether values have been entered at 'Zinsen Direktschaden'
	 * or nor. This is necessary in order to decide whether certain
	 * reports should be shown at all or not.
	 * <p>
	 * Note that this method works for invalidity and death
	 * The check refers to whether the direct or the regress zins is verzinst.
	 * <p>
	 * @param manager The currently active object space manager.
	 * @return True if this context has some values, false otherwise.
	 */
	public static boolean isZinsenWithData(ObjectSpaceManager manager) {
		// check direktschaden
		NamedZins lDirectZins = (NamedZins) manager.findObject("directzins");
		// verzinsen?
		if (lDirectZins.getVerzinsen()) {
			// The direct Zins counts as soon as verzinsen is set, and the regress Zins is then not
			// read.
			return true;
		}
		// check regress
		NamedZins lTestZins = (NamedZins) manager.findObject("zins_regressiv");
		// Both Zins objects must exist, because they are used without a null check.
		return lTestZins.getVerzinsen();
	}

	/**
	 * Check whether the insurance context has any values for Invalidity or not.
	 * This is necessary in order to decide whether certain reports should be
	 * shown at all or not. The following points are checked:
	 * 1. Has pension-iv any values.
	 * 2. Has pension-age any values (only for certain insurances).
	 * 3. Has pension-other any values.
	 * 4. In case of Regress Invaliditaet only has pension-partner any values.
	 * @param manager The currently active object space manager.
	 * @param insurance The currently selected insurance.
	 * @return True if the insurance has any values, false otherwise.
	 */
	public static boolean isIvInsuranceWithData(ObjectSpaceManager manager, String insurance) {
		// leistungen
		if (!insurance.equals("regressbv")) {
			// vor Rentenbeginn
			// look for taggeld
			PeriodalTimeline lTaggeld = (PeriodalTimeline) manager.findObject(
				Queries.getTaggeldName(insurance));
			// Taggeld and Kosten are not read for regressbv. The Kapital query below runs for
			// every insurance.
			if (lTaggeld.getPeriodCount() > 0) {
				return true;
			}
			// look for costs
			List<NamedObject> vec = manager.queryObjects(
					Queries.getInsuranceKostenQuery(insurance));
			        if (!vec.isEmpty()) {
					return true;
				}
		}
		List<NamedObject> vec =
			manager.queryObjects(Queries.getKapitalQuery(insurance));
		if (!vec.isEmpty()) {
			return true;
		}

		// For regresskv no pension timeline is read, so only Taggeld, Kosten and Kapital can make
		// it count.
		if (!insurance.equals("regresskv")){
			// check pension iv
			PeriodalTimeline timeline =
				manager.findOrAddInsurancePension(insurance,  "pension-iv",   "harmed");
			if (timeline.getPeriodCount() > 0) {
				return true;
			}
			// check age for IV, BV, MV
			if (insurance.equals("regressiv") ||
					insurance.equals("regressbv") ||
					insurance.equals("regressmv")){
				// check pension age
				timeline = manager.findOrAddInsurancePension(insurance, "pension-age",   "harmed");
				// pension-age is read only for regressiv, regressbv and regressmv.
				if (timeline.getPeriodCount() > 0) {
					return true;
				}
			}

			// The partner pension is read only for regressiv, and only when the partner has a
			// bezeichnung. The partner object itself must exist, since getAttribute is called on
			// it directly.
			if (insurance.equals("regressiv")&&
					manager.findObject("partner").getAttribute("bezeichnung")!=null){
				timeline = manager.findOrAddInsurancePension(insurance, "pension-partner",   "partner");
				if (timeline.getPeriodCount() > 0) {
					return true;
				}
			}
			
			// pension-helpless is skipped for regressbv and regressuvz.
			if (!insurance.equals("regressbv") && !insurance.equals("regressuvz")) {
				// check pension helpless
				timeline = manager.findOrAddInsurancePension(insurance, "pension-helpless",   "harmed");
				if (timeline.getPeriodCount() > 0) {
					return true;
				}
			}

			// check pension other
			timeline =  manager.findOrAddInsurancePension(insurance, "pension-other",  "harmed");
			if (timeline.getPeriodCount() > 0) {
				return true;
			}
			// children?
			if (insurance.equals("regressiv") || insurance.equals("regressbv")) {
				// receive the children
				List<NamedPerson> lChildren = manager.queryAllChildren();
				for (int i = 0; i < lChildren.size(); i++) {
					// Invalidity child timelines are keyed "pension-child-" plus the child's name.
					// For example, a child named k1 gives "pension-child-k1", held for that child.
					NamedPerson lChild = lChildren.get(i);
					// names of the attribute to check
					timeline =
						manager.findOrAddInsurancePension(insurance,
								 "pension-child-" + lChild.getName(),
														  lChild.getName());
					if (timeline.getPeriodCount() > 0) {
						return true;
					}
				} //for
			} //if regressiv
			// pension-integrity is read only for regressmv.
			if (insurance.equals("regressmv")) {
				// check pension integrity
				timeline = manager.findOrAddInsurancePension(insurance, "pension-integrity",   "harmed");
				if (timeline.getPeriodCount() > 0) {
					return true;
				}
			}
		}
		// Reached only when no Leistung, Kapital or pension timeline applicable to this insurance
		// has a period.
		return false;
	}

	/**
	 * Check whether the insurance context has any values for Death or not.
	 * This is necessary in order to decide whether certain reports should be
	 * shown at all or not. The following points are checked:
	 * 1. Has pension-witwe any values.
	 * 2. Has one of the pension-children any values.
	 * 3. Has one of the other pension-person a value.
	 * @param manager The currently active object space manager.
	 * @param insurance The currently selected insurance.
	 * @return True if the insurance has any values, false otherwise.
	 */
	public static boolean isDeathInsuranceWithData(ObjectSpaceManager manager, String insurance) {
		// leistungen
		if (!insurance.equals("regressbv")) {
			// Kosten are skipped for regressbv. Unlike the invalidity check, Taggeld is never read
			// here.
			List<NamedObject> vec = manager.queryObjects(
					Queries.getInsuranceKostenQuery(insurance));
			if (!vec.isEmpty()) {
				return true;
			}
		}
		List<NamedObject> vec =
			manager.queryObjects(Queries.getKapitalQuery(insurance));
		if (!vec.isEmpty()) {
			return true;
		}

		// regresskv is again limited to Kosten and Kapital.
		if (!insurance.equals("regresskv")){
			// check pension witwe
			if (manager.findObject("partner").getAttribute("bezeichnung")!=null){
				PeriodalTimeline timeline = manager.findOrAddInsurancePensionDeath(insurance, "pension-witwe",   "partner");
				if (timeline.getPeriodCount() > 0) {
					return true;
				}
			}
			// also children?
			// receive the children
			List<NamedPerson> lChildren = manager.queryAllChildren();
			for (int i = 0; i < lChildren.size(); i++) {
				// Death child pensions use "pension-waisen" followed directly by the child's name,
				// with no separator. For example, a child named k1 gives "pension-waisenk1". The
				// invalidity check uses "pension-child-" instead.
				NamedPerson lChild = lChildren.get(i);
				// names of the attribute to check
					PeriodalTimeline timeline = manager.findOrAddInsurancePensionDeath(insurance,
                        "pension-waisen"  +
                        lChild.getName(),
                        lChild.getName());
				if (timeline.getPeriodCount() > 0) {
					return true;
				}
			} //for

			// Each person from queryPersons is checked under "other-person-pension" plus the name,
			// also with no separator.
			List<NamedPerson> lPersons = manager.queryPersons();
			for (NamedPerson lPerson : lPersons){
					// names of the attribute to check
					PeriodalTimeline timeline = manager.findOrAddInsurancePensionDeath(insurance,
							"other-person-pension" + lPerson.getName(),
                        lPerson.getName());
				if (timeline.getPeriodCount() > 0) {
					return true;
				}
			}
		}
		// Reached only when no Kosten, Kapital, widow, orphan or other-person timeline has a
		// period.
		return false;
	}

	/**
	 * Checks whether the context 'recieved Akontozahlungen' contains any data or not.
	 * This is necessary in order to decide whether certain reports should be
	 * shown at all or not.
	 * <p>
	 * It is determined based on the all possible Aktozahlungen that exist.
	 * @param manager The currently active object space manager.
	 * @return True if this context has some akontozahlungen, false otherwise.
	 */
	public static boolean isAkontozahlungenWithData(
			ObjectSpaceManager manager) {
		List<NamedObject> vec = manager.queryObjects(Queries.getAkontoQuery());
		return !vec.isEmpty();
	}

	/**
	 * Checks whether the context 'Haftpflichtversicherung' contains any data or not.
	 * This is necessary in order to decide whether certain reports should be
	 * shown at all or not.
	 * <p>
	 * @param manager The currently active object space manager.
	 * @return True if this context has some data, false otherwise.
	 */
	public static boolean isHaftpflichtversicherungWithData(
			ObjectSpaceManager manager) {
		// This uses the same query as isHaftpflichtigePersonsWithData, so both methods always
		// return the same result.
		List<NamedObject> vec = manager.queryObjects(Queries.getVersicherterQuery());
		return !vec.isEmpty();
	}

	/**
	 * Checks whether the context future further damages contains any data or not.
	 * This is necessary in order to decide whether certain reports should be
	 * shown at all or not.
	 * <p>
	 * @param manager The currently active object space manager.
	 * @return True if this context has some submitted further damages, false otherwise.
	 */
	public static boolean isDeathFurtherDamageWithData(
			ObjectSpaceManager manager) {
		// Any entry found by the Uebrige Kosten query counts.
		List<NamedObject> vec = manager.queryObjects(Queries.getUebrigeKostenQuery());
		return !vec.isEmpty();
	}

	/**
	 * Checks whether the total further damages contain any data or not.
	 * This is necessary in order to decide whether certain reports should be
	 * shown at all or not.
	 * <p>
	 * @param manager The currently active object space manager.
	 * @return True if this context has some further damages entered, false otherwise.
	 */
	public static boolean isFurtherDamageWithData(
			ObjectSpaceManager manager) {
		// This covers all further damages, unlike the Inkonkurrenz and Kategorie subset used by
		// isInvKapitalisierungWithData.
		List<NamedObject> vec = manager.queryFurtherDamagesAll(); 
		return !vec.isEmpty();
	}	
	
	/**
	 * Checks whether the context 'Haftpflichtigen Personen' contains any data or not.
	 * This is necessary in order to decide whether certain reports should be
	 * shown at all or not.
	 * <p>
	 * @param manager The currently active object space manager.
	 * @return True if this context has some submitted Haftpflichtigen Personen, false otherwise.
	 */
	public static boolean isHaftpflichtigePersonsWithData(ObjectSpaceManager manager) {
		// This uses the same query as isHaftpflichtversicherungWithData, so both methods always
		// return the same result.
		List<NamedObject> vec = manager.queryObjects(Queries.getVersicherterQuery());
		return !vec.isEmpty();
	}

    /**
     * Checks whether the context 'Versicherer' contains any data or not.
     * This is necessary in order to decide whether certain reports should be
     * shown at all or not.
     * <p>
     * @param manager The currently active object space manager.
     * @return True if this context has some submitted Versicherers, false otherwise.
     */
	public static boolean isVersichererWithData(ObjectSpaceManager manager) {
		List<NamedObject> vec = manager.queryObjects(Queries.getVersichererQuery());
		return !vec.isEmpty();
	}

	/**
    * Checks whether the context 'Arbeitgeber' contains any data or not.
    * This is necessary in order to decide whether certain reports should be
    * shown at all or not.
    * <p>
    * @param manager The currently active object space manager.
    * @return True if this context has some submitted Arbeitgebers, false otherwise.
    */
	public static boolean isArbeitgeberWithData(ObjectSpaceManager manager) {
		List<NamedObject> vec = manager.queryObjects(Queries.getArbeitgeberQuery());
		return !vec.isEmpty();
	}

	/**
	 * Checks whether the context 'Haushalt' contains any data or not.
	 * This is necessary in order to decide whether certain reports should be
	 * shown at all or not.
	 * <p>
	 * @param manager The currently active object space manager.
	 * @return True if this context has some data entered, false otherwise.
	 */
	public static boolean isDeathHouseholdWithData(ObjectSpaceManager manager) {
		// concrete costs set?
		List<NamedObject> vec = manager.queryObjects(Queries.getHouseholdConcreteQuery());
		// Concrete household entries decide first.
		if (!vec.isEmpty()) {
			return true;
		}

		PeriodalTimeline lAnsatzTimeline =
			(PeriodalTimeline) manager.findObject("houseansatz");
		// get periods
		List<TimelinePeriod> periods = lAnsatzTimeline.getPeriods();
		// still empty?
		if (periods.size() > 2) {
			// The death variant uses a threshold of two periods, one lower than
			// isHouseholdWithData, and never reads the valid timeline.
			return true;
		}
		// still here? -> means still not data
			// check all periods for the value. If all is null, non of the periods have values
		for (int i = 0; i < periods.size(); i++) {
			Object value = lAnsatzTimeline.getPeriod(i).getAttribute("startvalue");
			// found a value?
			if (value != null) {
				return true;
			}
		}
		// all values still null
		return false;
	}

	/**
	 * Checks whether the context 'Geldversorgung' contains any data or not.
	 * This is necessary in order to decide whether certain reports should be
	 * shown at all or not.
	 * <p>
	 * @param manager The currently active object space manager.
	 * @return True if this context has some data entered, false otherwise.
	 */
	public static boolean isMoneySupplyWithData(ObjectSpaceManager manager) {
		// get the raw damage
		PeriodalTimeline rawIncomeTimeline = (PeriodalTimeline) manager.findObject("rawdamageincome");
		// get periods
		List<TimelinePeriod> periods = rawIncomeTimeline.getPeriods();
		// still empty?
		if (periods.size() > 2) {
			// Three or more periods count as data at once. With up to two periods, only a non-zero
			// start value counts.
			return true;
		}
		// still here? -> means still not data
		// check all periods for the value. If all is 0, non of the periods have values
		for (int i = 0; i < periods.size(); i++) {
			Object value = rawIncomeTimeline.getPeriod(i).getAttribute("startvalue");
			// found a value?
			if (value != null) {
				// The value must be a Number. intValue truncates, so 0.4 counts as no value, while
				// 1.0 and -1 count.
				if (((Number)value).intValue() != 0) {
					return true;
				}
			}
		}
		
		// also take the raw pension damage into account
		PeriodalTimeline rawRentenTimeline = (PeriodalTimeline) manager.findObject("rawdamagerente");
		// get periods
		periods = rawRentenTimeline.getPeriods();
		// still empty?
		if (periods.size() > 2) {
			// The pension timeline follows the same rule as the income timeline: more than two
			// periods, or a start value whose whole part is not zero.
			return true;
		}
		// still here? -> means still not data
		// check all periods for the value. If all is 0, non of the periods have values
		for (int i = 0; i < periods.size(); i++) {
			Object value = rawRentenTimeline.getPeriod(i).getAttribute("startvalue");
			// found a value?
			if (value != null) {
				// A fraction below one, such as 0.9, truncates to 0 and does not count.
				if (((Number)value).intValue() != 0) {
					return true;
				}
			}
		}
		// concrete costs set?
		List<NamedObject> vec = manager.queryObjects(Queries.getGeldleistungKonkretQuery());
		// Concrete payments are checked only after both raw timelines have come up empty.
		if (!vec.isEmpty()) {
			return true;
		}
		
		// Unterhaltsbedarf or Versorgungsausfall set?
	 	if (hasUnterhaltsbedarfOrVersorgungsausfall(manager)) {
	 		// This last check reads timeline attributes only when rentenmethode is 1.
	 		return true;
	 	}
		
		// Reaching here means neither raw timeline, the concrete payments, nor the Rentenmethode
		// attributes hold anything.
		return false; // still here? --> no data
	}
	
	
	/**
	 * Prueft, ob der User Unterhaltsbedafr oder Versorgungsausfall gesetzt hat
	 * 
	 * @param manager Object mit Werten
	 * @return wahr, wenn Unterhaltsbedarf oder Versorgungsausfall gesetzt hat,
	 *         sonst falsch.
	 */
	private static boolean hasUnterhaltsbedarfOrVersorgungsausfall(ObjectSpaceManager manager) {

		// Rentenmethode  holen
		NamedObject obj = manager.findObject("rentenmethode");
		// get Namen
		Integer methodName = (Integer) obj.getValue();
		// Rentenmethode ist Alternativ?
		if (methodName != null && methodName.intValue() == 1) {
			// Unterhaltsbedarf and Versorgungsausfall are read from the timeline object itself,
			// not from its periods. The rentenmethode value must be an Integer or null, otherwise
			// the cast above fails.
			PeriodalTimeline auserwerbTimeline = (PeriodalTimeline) manager.findObject("damageincome");
			Object u = auserwerbTimeline.getAttribute("unterhaltsbedarf");				//optional 
			// Any non-null value counts, including zero.
			if (u != null) {
				return true;
			}
			Object v = auserwerbTimeline.getAttribute("versorgungsausfall");			//optional
			if (v != null) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Prueft, ob Einkommensdaten gesetzt sind
	 * 
	 * @param manager Objekt mit Einkommensdaten
	 * @return wahr, wenn Einkommensdaten gesetzt sind, sonst falsch.
	 */
	public static boolean isMoneySupplyIncomeWithData(ObjectSpaceManager manager) {
		// get the raw damage
		PeriodalTimeline rawIncomeTimeline = (PeriodalTimeline) manager.findObject("rawdamageincome");
		// get periods
		List<TimelinePeriod> periods = rawIncomeTimeline.getPeriods();
		// still empty?
		if (periods.size() > 2) {
			// This applies the same rule as the income part of isMoneySupplyWithData, without the
			// pension timeline, the concrete payments or the Rentenmethode check.
			return true;
		}
		// still here? -> means still not data
		// check all periods for the value. If all is 0, non of the periods have values
		for (int i = 0; i < periods.size(); i++) {
			Object value = rawIncomeTimeline.getPeriod(i).getAttribute("startvalue");
			// found a value?
			if (value != null) {
				// A start value whose whole part is zero, such as 0.5, does not count.
				if (((Number)value).intValue() != 0) {
					return true;
				}
			}
		}
		return false;
	}

	
	/**
	 * Prueft, ob Rentendaten gesetzt sind
	 * 
	 * @param manager Objekt mit Daten
	 * @return wahr, wenn Rentendaten gesetzt sind, sonst falsch.
	 */
	public static boolean isMoneySupplyRenteWithData(ObjectSpaceManager manager) {
		//get the raw damage
		PeriodalTimeline rawRentenTimeline = (PeriodalTimeline) manager.findObject("rawdamagerente");
		// get periods
		List<TimelinePeriod> periods = rawRentenTimeline.getPeriods();
		// still empty?
		if (periods.size() > 2) {
			// This applies the same rule as the pension part of isMoneySupplyWithData and reads
			// only the raw pension timeline.
			return true;
		}
		// still here? -> means still not data
		// check all periods for the value. If all is 0, non of the periods have values
		for (int i = 0; i < periods.size(); i++) {
			Object value = rawRentenTimeline.getPeriod(i).getAttribute("startvalue");
			// found a value?
			if (value != null) {
				// Here too, truncation means a start value below one counts as none.
				if (((Number)value).intValue() != 0) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Checks whether the context 'Geldversorgung Konkrete Geldleistungen' contains any data or not.
	 * This is necessary in order to decide whether certain reports should be
	 * shown at all or not.
	 * <p>
	 * @param manager The currently active object space manager.
	 * @return True if this context has some data entered, false otherwise.
	 */
	public static boolean isMoneySupplyConcreteWithData(ObjectSpaceManager manager) {
		// concrete costs set?
		List<NamedObject> vec = manager.queryObjects(Queries.getGeldleistungKonkretQuery());
		// This covers only the concrete payments, not the raw income or pension timelines.
		return !vec.isEmpty();
	}
	//----------------------------------------------------------------------------------
	// update visibility of nodes in the explorer tree --> both the tree model and the view in the explorer
	/**
	 * Do the visibility determination for Explorer total damage node.
	 * The other models and explorer gets updated too.
	 * @param model The current tree model.
	 * @param tree The current tree.
	 * @param creator The current explorer creator.
	 * @param dwCreator The DW creator.
	 */
	public static void updateInvTotalDamageVisibility(HideableTreeModel model,
			                                          JTree                tree,
			                                          LeoExplorerCreator   creator,
			                                          LeoExplorerCreator dwCreator) {
		// The DW creator's nodes are the source here. Each node of the current creator takes on
		// the visibility of its DW counterpart. Both creators must return a node for every mask,
		// because the results are used without null checks.
		HideableMutableTreeNode invOverviewNode = creator.getInvNodeByMask(
				REPORTS_TOTAL_DAMAGE_TOTAL);
		// get node for current model and dw and ...
		HideableMutableTreeNode dwInvOverviewNode = dwCreator.getInvNodeByMask(
				REPORTS_TOTAL_DAMAGE_TOTAL);
		// --> visibility to the current model and dw
		model.setNodeVisible(invOverviewNode, dwInvOverviewNode.isVisible());
		// .... now also for node: positions
		HideableMutableTreeNode invPositionsNode = creator.getInvNodeByMask(
				REPORTS_TOTAL_DAMAGE_POSITIONS);
		HideableMutableTreeNode dwInvPositionsNode = dwCreator.getInvNodeByMask(
				REPORTS_TOTAL_DAMAGE_POSITIONS);
		model.setNodeVisible(invPositionsNode, dwInvPositionsNode.isVisible());
		// get also the total damage (we need to check the visibility now and afterwards
		//      in order to determine whether we should expand or not to expand)
		HideableMutableTreeNode invTotalDamageNode = creator.getInvNodeByMask(
				REPORTS_TOTAL_DAMAGE);
		// Visibility is read before setNodeVisible changes it, so the node is expanded only when
		// it goes from hidden to visible. If this were read after the change, that switch could
		// not be detected. A node that was already visible is not expanded again.
		boolean shouldExpand = false;
		if (!invTotalDamageNode.isVisible()) {
			shouldExpand = true;
		}
		// now ... here with total damage node
		HideableMutableTreeNode dwInvTotalDamageNode = dwCreator.getInvNodeByMask(
				REPORTS_TOTAL_DAMAGE);
		model.setNodeVisible(invTotalDamageNode, dwInvTotalDamageNode.isVisible());
		// should we expand?
		if (invTotalDamageNode.isVisible() && shouldExpand) {
			// fire event
			TreePath tp =
				new TreePath(model.getPathToRoot(invTotalDamageNode));
			// The path is built from the model so that it points at the node just made visible.
			// The JTree is used only for this expansion.
			tree.expandPath(tp);
		}
	}

	/**
	 * Do the visibility determination for Explorer total damage node.
	 * The other models and explorer gets updated too. In contrary to the
	 * global update method the data is not collected again, but the passed
	 * map with information is taken in order to do the update.
	 * @param model The current tree model.
	 * @param tree The current tree.
	 * @param creator The current explorer creator.
	 * @param map The map with data.
	 */
	public static void updateInvTotalDamageVisibility(HideableTreeModel model,
											   JTree                tree,
		                                       LeoExplorerCreator   creator,
		                                       Map<String, Boolean> map) {
		// total
		HideableMutableTreeNode invOverviewNode = creator.getInvNodeByMask(
				REPORTS_TOTAL_DAMAGE_TOTAL);
		// Every key read in this overload must be in the map. A missing key returns null, and the
		// unboxing then throws NullPointerException. This overload does not use a DW creator, so
		// the map is its only source.
		Boolean visible = map.get(REPORTS_TOTAL_DAMAGE_TOTAL);
		model.setNodeVisible(invOverviewNode, visible.booleanValue());

		// .... now also for node: positions
		HideableMutableTreeNode invPositionsNode = creator.getInvNodeByMask(
				REPORTS_TOTAL_DAMAGE_POSITIONS);
		visible = map.get(REPORTS_TOTAL_DAMAGE_POSITIONS);
		model.setNodeVisible(invPositionsNode, visible.booleanValue());

		// get also the total damage (we need to check the visibility now and afterwards
		//      in order to determine whether we should expand or not to expand)
		HideableMutableTreeNode invTotalDamageNode = creator.getInvNodeByMask(
				REPORTS_TOTAL_DAMAGE);
		// The same rule as in the DW overload applies: only a change from hidden to visible
		// triggers expansion, so this value must be read before the update below.
		boolean shouldExpand = false;
		if (!invTotalDamageNode.isVisible()) {
			shouldExpand = true;
		}
		// now ... here with total damage node
		visible = map.get(REPORTS_TOTAL_DAMAGE);
		model.setNodeVisible(invTotalDamageNode, visible.booleanValue());
		// should we expand?
		if (invTotalDamageNode.isVisible() && shouldExpand) {
			// fire event
			TreePath tp =
				new TreePath(model.getPathToRoot(invTotalDamageNode));
			tree.expandPath(tp);
		}
	}


	/**
	 * Do the visibility determination for the Explorer betreuungs node.
	 * The other models and explorers get updated too. If one wants to see
	 * a node visible in the model, it is only visible if also in the DW the
	 * visibility is set.
	 * @param model The current tree model.
	 * @param creator The current explorer creator.
	 * @param dwCreator The DW creator.
	 */

	public static void updateInvBetreuungVisibility(HideableTreeModel model,
			                                        LeoExplorerCreator     creator,
			                                        LeoExplorerCreator   dwCreator) {
		// get info for node: mask ..., update current model
		//    past betreuung
		HideableMutableTreeNode invPastBetreuungNode = creator.getInvNodeByMask(
				REPORTS_BETREUUNG_DAMAGE_PAST);
		// Past, future, entire and context nodes are copied from their DW counterparts in that
		// order.
		HideableMutableTreeNode dwInvPastBetreuungNode = dwCreator.getInvNodeByMask(
				REPORTS_BETREUUNG_DAMAGE_PAST);
		model.setNodeVisible(invPastBetreuungNode, dwInvPastBetreuungNode.isVisible());
		//   future betreuung
		HideableMutableTreeNode invFutureBetreuungNode = creator.getInvNodeByMask(
				REPORTS_BETREUUNG_DAMAGE_FUTURE);
		HideableMutableTreeNode dwInvFutureBetreuungNode = dwCreator.getInvNodeByMask(
				REPORTS_BETREUUNG_DAMAGE_FUTURE);
		model.setNodeVisible(invFutureBetreuungNode, dwInvFutureBetreuungNode.isVisible());
		// total betreuung
		HideableMutableTreeNode invTotalBetreuungNode = creator.getInvNodeByMask(
				REPORTS_BETREUUNG_DAMAGE_ENTIRE);
		HideableMutableTreeNode dwInvTotalBetreuungNode = dwCreator.getInvNodeByMask(
				REPORTS_BETREUUNG_DAMAGE_ENTIRE);
		model.setNodeVisible(invTotalBetreuungNode, dwInvTotalBetreuungNode.isVisible());
		// betreuungs context
		HideableMutableTreeNode invBetreuungNode = creator.getInvNodeByMask(
				REPORTS_BETREUUNG_DAMAGE);
		HideableMutableTreeNode dwInvBetreuungNode = dwCreator.getInvNodeByMask(
				REPORTS_BETREUUNG_DAMAGE);
		model.setNodeVisible(invBetreuungNode, dwInvBetreuungNode.isVisible());
	}

	/**
	 * Do the visibility determination for the Explorer betreuungs node.
	 * The other models and explorers get updated too. If one wants to see
	 * a node visible in the model, it is only visible if also in the DW the
	 * visibility is set. In contrary to the others update method the data is
	 * not collected again, but the representation data is taken.
	 * @param model The current tree model.
	 * @param creator The current explorer creator.
	 * @param map The data map with data.
	 */
	public static void updateInvBetreuungVisibility(HideableTreeModel model,
			                                        LeoExplorerCreator creator,
		                                            Map<String, Boolean> map) {
		// get info for node: mask ..., update current model
		//    past betreuung
		HideableMutableTreeNode invPastBetreuungNode = creator.getInvNodeByMask(
				REPORTS_BETREUUNG_DAMAGE_PAST);
		// The map must hold all four Betreuung keys, because a missing one ends in
		// NullPointerException.
		Boolean visible = map.get(REPORTS_BETREUUNG_DAMAGE_PAST);
		model.setNodeVisible(invPastBetreuungNode, visible.booleanValue());
		//   future betreuung
		HideableMutableTreeNode invFutureBetreuungNode = creator.getInvNodeByMask(
				REPORTS_BETREUUNG_DAMAGE_FUTURE);
		visible = map.get(REPORTS_BETREUUNG_DAMAGE_FUTURE);
		model.setNodeVisible(invFutureBetreuungNode, visible.booleanValue());
		// total betreuung
		HideableMutableTreeNode invTotalBetreuungNode = creator.getInvNodeByMask(
				REPORTS_BETREUUNG_DAMAGE_ENTIRE);
		visible = map.get(REPORTS_BETREUUNG_DAMAGE_ENTIRE);
		model.setNodeVisible(invTotalBetreuungNode, visible.booleanValue());
		// betreuungs context
		HideableMutableTreeNode invBetreuungNode = creator.getInvNodeByMask(
				REPORTS_BETREUUNG_DAMAGE);
		visible = map.get(REPORTS_BETREUUNG_DAMAGE);
		model.setNodeVisible(invBetreuungNode, visible.booleanValue());
	}


	/**
	 * Do the visibility determination for Explorer household node.
	 * The other models and Explorer gets updated too. If one wants to see
	 * a node visible in the model, it is only visible if also in the DW the
	 * visibility is set.
	 * @param model The current tree model.

	 * @param creator The current explorer creator.
	 * @param dwCreator The DW creator.
	 */
	public static void updateInvHouseholdVisibility(HideableTreeModel model,
			                                        LeoExplorerCreator   creator,
			                                        LeoExplorerCreator dwCreator) {
		// get info for node: mask ..., update current model
		//    past household
		HideableMutableTreeNode invPastHouseholdNode = creator.getInvNodeByMask(
				REPORTS_HOUSEHOLD_DAMAGE_PAST);
		// Past, future, entire and context household nodes are copied from their DW counterparts.
		HideableMutableTreeNode dwInvPastHouseholdNode = dwCreator.getInvNodeByMask(
				REPORTS_HOUSEHOLD_DAMAGE_PAST);
		model.setNodeVisible(invPastHouseholdNode, dwInvPastHouseholdNode.isVisible());
		//   future household
		HideableMutableTreeNode invFutureHouseholdNode = creator.getInvNodeByMask(
				REPORTS_HOUSEHOLD_DAMAGE_FUTURE);
		HideableMutableTreeNode dwInvFutureHouseholdNode = dwCreator.getInvNodeByMask(
				REPORTS_HOUSEHOLD_DAMAGE_FUTURE);
		model.setNodeVisible(invFutureHouseholdNode, dwInvFutureHouseholdNode.isVisible());
		// total household
		HideableMutableTreeNode invTotalHouseholdNode = creator.getInvNodeByMask(
				REPORTS_HOUSEHOLD_DAMAGE_ENTIRE);
		HideableMutableTreeNode dwInvTotalHouseholdNode = dwCreator.getInvNodeByMask(
				REPORTS_HOUSEHOLD_DAMAGE_ENTIRE);
		model.setNodeVisible(invTotalHouseholdNode, dwInvTotalHouseholdNode.isVisible());
		// household context
		HideableMutableTreeNode invHouseholdNode = creator.getInvNodeByMask(
				REPORTS_HOUSEHOLD_DAMAGE);
		HideableMutableTreeNode dwInvHouseholdNode = dwCreator.getInvNodeByMask(
				REPORTS_HOUSEHOLD_DAMAGE);
		model.setNodeVisible(invHouseholdNode, dwInvHouseholdNode.isVisible());
	}

	/**
	 * Do the visibility determination for the Explorer household node.
	 * The other models and explorers get updated too. If one wants to see
	 * a node visible in the model, it is only visible if also in the DW the
	 * visibility is set. In contrary to the others update method the data is
	 * not collected again, but the representation data is taken.
	 * @param model The current tree model.
	 * @param creator The current explorer creator.
	 * @param map The data map with data.
	 */
	public static void updateInvHouseholdVisibility(HideableTreeModel model,
			                                        LeoExplorerCreator creator,
		                                            Map<String, Boolean> map) {
		// get info for node: mask ..., update current model
		//    past household
		HideableMutableTreeNode invPastHouseholdNode = creator.getInvNodeByMask(
				REPORTS_HOUSEHOLD_DAMAGE_PAST);
		// The map must hold all four household keys.
		Boolean visible = map.get(REPORTS_HOUSEHOLD_DAMAGE_PAST);
		model.setNodeVisible(invPastHouseholdNode, visible.booleanValue());
		//   future household
		HideableMutableTreeNode invFutureHouseholdNode = creator.getInvNodeByMask(
				REPORTS_HOUSEHOLD_DAMAGE_FUTURE);
		visible = map.get(REPORTS_HOUSEHOLD_DAMAGE_FUTURE);
		model.setNodeVisible(invFutureHouseholdNode, visible.booleanValue());
		// total household
		HideableMutableTreeNode invTotalHouseholdNode = creator.getInvNodeByMask(
				REPORTS_HOUSEHOLD_DAMAGE_ENTIRE);
		visible = map.get(REPORTS_HOUSEHOLD_DAMAGE_ENTIRE);
		model.setNodeVisible(invTotalHouseholdNode, visible.booleanValue());
		// household context
		HideableMutableTreeNode invHouseholdNode = creator.getInvNodeByMask(
				REPORTS_HOUSEHOLD_DAMAGE);
		visible = map.get(REPORTS_HOUSEHOLD_DAMAGE);
		model.setNodeVisible(invHouseholdNode, visible.booleanValue());
	}

	/**
	 * Do the visibility determination for Explorer damage_costs nodes.
	 * The other models and Explorers get updated too. If one wants to see
	 * a node visible in the model, it is only visible if also in the DW the
	 * visibility is set.
	 * @param model The current tree model.
	 * @param creator The current explorer creator.
	 * @param dwCreator The DW creator.
	 */
	public static void updateInvCostsVisibility(HideableTreeModel model,
										        LeoExplorerCreator   creator,
			                                    LeoExplorerCreator dwCreator) {
		// get info for node: mask ..., update current model
		HideableMutableTreeNode invPastCostsNode = creator.getInvNodeByMask(
				REPORTS_COSTS_PAST);
		// now in the other model
		HideableMutableTreeNode dwInvPastCostsNode = dwCreator.getInvNodeByMask(
				REPORTS_COSTS_PAST);
		// Past, future, entire and context cost nodes are copied in that order.
		model.setNodeVisible(invPastCostsNode, dwInvPastCostsNode.isVisible());
		// future costs
		HideableMutableTreeNode invFutureCostsNode = creator.getInvNodeByMask(
				REPORTS_COSTS_FUTURE);
		// now in the other model
		HideableMutableTreeNode dwInvFutureCostsNode = dwCreator.getInvNodeByMask(
				REPORTS_COSTS_FUTURE);
		model.setNodeVisible(invFutureCostsNode, dwInvFutureCostsNode.isVisible());
		// total costs
		HideableMutableTreeNode invTotalCostsNode = creator.getInvNodeByMask(
				REPORTS_COSTS_ENTIRE);
		// now in the other model
		HideableMutableTreeNode dwInvTotalCostsNode = dwCreator.getInvNodeByMask(
				REPORTS_COSTS_ENTIRE);
		model.setNodeVisible(invTotalCostsNode, dwInvTotalCostsNode.isVisible());
		// costs-context node
		HideableMutableTreeNode invCostsNode = creator.getInvNodeByMask(
				REPORTS_COSTS);
		// now in the other model
		HideableMutableTreeNode dwInvCostsNode = dwCreator.getInvNodeByMask(
				REPORTS_COSTS);
		model.setNodeVisible(invCostsNode, dwInvCostsNode.isVisible());
	}

	/**
	 * Do the visibility determination for Explorer damage_sachschaden nodes.
	 * The other models and Explorers get updated too. If one wants to see
	 * a node visible in the model, it is only visible if also in the DW the
	 * visibility is set.
	 * @param model The current tree model.
	 * @param creator The current explorer creator.
	 * @param dwCreator The DW creator.
	 */
	public static void updateInvSachschadenVisibility(HideableTreeModel model,
										        LeoExplorerCreator   creator,
			                                    LeoExplorerCreator dwCreator) {
		// get info for node: mask ..., update current model
		HideableMutableTreeNode invViewSachschadenNode = creator.getInvNodeByMask(
				"reports.sachschaden.view");
		// now in the other model
		HideableMutableTreeNode dwInvViewSachschadenNode = dwCreator.getInvNodeByMask(
				"reports.sachschaden.view");
		// Only the view and context nodes exist here, both under literal masks.
		model.setNodeVisible(invViewSachschadenNode, dwInvViewSachschadenNode.isVisible());
		// sachschaden-context node
		HideableMutableTreeNode invSachschadenNode = creator.getInvNodeByMask(
				"reports.sachschaden");
		// now in the other model
		HideableMutableTreeNode dwInvSachschadenNode = dwCreator.getInvNodeByMask(
				"reports.sachschaden");
		model.setNodeVisible(invSachschadenNode, dwInvSachschadenNode.isVisible());
	}
	
	/**
	 * Do the visibility determination for Explorer Genugtuung nodes.
	 * The other models and Explorers get updated too. If one wants to see
	 * a node visible in the model, it is only visible if also in the DW the
	 * visibility is set.
	 * @param model The current tree model.
	 * @param creator The current explorer creator.
	 * @param dwCreator The DW creator.
	 */
	public static void updateInvGenugtuungVisibility(HideableTreeModel model,
										        LeoExplorerCreator   creator,
			                                    LeoExplorerCreator dwCreator) {
		// get info for node: mask ..., update current model
		HideableMutableTreeNode invViewGenugtuungNode = creator.getInvNodeByMask(
				"reports.genugtuung.view");
		// now in the other model
		HideableMutableTreeNode dwInvViewGenugtuungNode = dwCreator.getInvNodeByMask(
				"reports.genugtuung.view");
		// As for Sachschaden, only the view and context Genugtuung nodes are copied.
		model.setNodeVisible(invViewGenugtuungNode, dwInvViewGenugtuungNode.isVisible());
		// genugtuung-context node
		HideableMutableTreeNode invGenugtuungNode = creator.getInvNodeByMask(
				"reports.genugtuung");
		// now in the other model
		HideableMutableTreeNode dwInvGenugtuungNode = dwCreator.getInvNodeByMask(
				"reports.genugtuung");
		model.setNodeVisible(invGenugtuungNode, dwInvGenugtuungNode.isVisible());
	}


	/**
	 * Do the visibility determination for Explorer damage_costs nodes.
	 * The other models and Explorers get updated too. If one wants to see
	 * a node visible in the model, it is only visible if also in the DW the
	 * visibility is set.In contrary to the others update method the data is
	 * not collected again, but the representation data is taken.
	 * @param model The current tree model.
	 * @param creator The current explorer creator.
	 * @param map The data map with data.
	 */
	public static void updateInvCostsVisibility(HideableTreeModel model,
										        LeoExplorerCreator creator,
			                                    Map<String, Boolean> map) {
		// get info for node: mask ..., update current model
		HideableMutableTreeNode invPastCostsNode = creator.getInvNodeByMask(
				REPORTS_COSTS_PAST);
		// now in the other model
		Boolean visible = map.get(REPORTS_COSTS_PAST);
		// The map must hold all four cost keys.
		model.setNodeVisible(invPastCostsNode, visible.booleanValue());

		// future costs
		HideableMutableTreeNode invFutureCostsNode = creator.getInvNodeByMask(
				REPORTS_COSTS_FUTURE);
		visible = map.get(REPORTS_COSTS_FUTURE);
		model.setNodeVisible(invFutureCostsNode, visible.booleanValue());

		// total costs
		HideableMutableTreeNode invTotalCostsNode = creator.getInvNodeByMask(
				REPORTS_COSTS_ENTIRE);
		visible = map.get(REPORTS_COSTS_ENTIRE);
		model.setNodeVisible(invTotalCostsNode, visible.booleanValue());

		// costs-context node
		HideableMutableTreeNode invCostsNode = creator.getInvNodeByMask(
				REPORTS_COSTS);
		visible = map.get(REPORTS_COSTS);
		model.setNodeVisible(invCostsNode, visible.booleanValue());
	}

	/**
	 * Do the visibility determination for Explorer further damages nodes.
	 * The other models and Explorers get updated too. If one wants to see
	 * a node visible in the model, it is only visible if also in the DW the
	 * visibility is set.
	 * @param model The current tree model.
	 * @param creator The current explorer creator.
	 * @param dwCreator The DW creator.
	 */
	public static void updateInvFurtherDamagesVisibility(HideableTreeModel model,
			                                             LeoExplorerCreator   creator,
			                                             LeoExplorerCreator dwCreator) {
		// get info for node: mask, update current model
		HideableMutableTreeNode invPastFurtherDamagesNode = creator.getInvNodeByMask(
				REPORTS_FURTHER_DAMAGE_PAST);
		// now in the other model
		HideableMutableTreeNode dwInvPastFurtherDamagesNode = dwCreator.getInvNodeByMask(
				REPORTS_FURTHER_DAMAGE_PAST);
		// Past, future and context further-damage nodes are copied from their DW counterparts.
		model.setNodeVisible(invPastFurtherDamagesNode, dwInvPastFurtherDamagesNode.isVisible());

		// now future further damages
		HideableMutableTreeNode invFutureFurtherDamagesNode = creator.getInvNodeByMask(
				REPORTS_FURTHER_DAMAGE_FUTURE);
		// now in the other model --> value from dw takes over to current model
		HideableMutableTreeNode dwInvFutureFurtherDamagesNode = dwCreator.getInvNodeByMask(
				REPORTS_FURTHER_DAMAGE_FUTURE);
		model.setNodeVisible(invFutureFurtherDamagesNode, dwInvFutureFurtherDamagesNode.isVisible());

		// now furt schaden context node
		HideableMutableTreeNode invFurtherDamagesNode = creator.getInvNodeByMask(
				REPORTS_FURTHER_DAMAGE);
		// now in the other model
		HideableMutableTreeNode dwInvFurtherDamagesNode = dwCreator.getInvNodeByMask(
				REPORTS_FURTHER_DAMAGE);
		model.setNodeVisible(invFurtherDamagesNode, dwInvFurtherDamagesNode.isVisible());
	}

	/**
	 * Do the visibility determination for Explorer further damages nodes.
	 * The other models and Explorer get updated too. If one wants to see
	 * a node visible in the model, it is only visible if also in the DW the
	 * visibility is set. In contrary to the others update method the data is
	 * not collected again, but the representation data is taken.
	 * @param model The current tree model.
	 * @param creator The current explorer creator.
	 * @param map The data map with data.
	 */
	public static void updateInvFurtherDamagesVisibility(HideableTreeModel model,
			                                             LeoExplorerCreator   creator,
			                                             Map<String, Boolean> map) {
		// get info for node: mask, update current model
		HideableMutableTreeNode invPastFurtherDamagesNode = creator.getInvNodeByMask(
				REPORTS_FURTHER_DAMAGE_PAST);
		// now in the other model
		Boolean visible = map.get(REPORTS_FURTHER_DAMAGE_PAST);
		// The map must hold the past, future and context further-damage keys.
		model.setNodeVisible(invPastFurtherDamagesNode, visible.booleanValue());

		// now future further damages
		HideableMutableTreeNode invFutureFurtherDamagesNode = creator.getInvNodeByMask(
				REPORTS_FURTHER_DAMAGE_FUTURE);
		visible = map.get(REPORTS_FURTHER_DAMAGE_FUTURE);
		model.setNodeVisible(invFutureFurtherDamagesNode, visible.booleanValue());

		// now furt schaden context node
		HideableMutableTreeNode invFurtherDamagesNode = creator.getInvNodeByMask(
				REPORTS_FURTHER_DAMAGE);
		visible = map.get(REPORTS_FURTHER_DAMAGE);
		model.setNodeVisible(invFurtherDamagesNode, visible.booleanValue());
	}

	/**
	 * Do the visibility determination for Explorer income damage nodes.
	 * The other models and Explorers get updated too. If one wants to see
	 * a node visible in the model, it is only visible if also in the DW the
	 * visibility is set.
	 * @param model The current tree model.
	 * @param creator  The current explorer creator.
	 * @param dwCreator The DW creator.
	 */
	public static void updateInvIncomeDamageVisibility(HideableTreeModel model,
			                                           LeoExplorerCreator   creator,
			                                           LeoExplorerCreator dwCreator) {
		// get node of income past
		HideableMutableTreeNode invPastIncomeDamageNode = creator.getInvNodeByMask(
                REPORTS_INCOME_DAMAGE_PAST);
		// now in the other model
		HideableMutableTreeNode dwInvPastIncomeDamageNode = dwCreator.getInvNodeByMask(
                REPORTS_INCOME_DAMAGE_PAST);
		// Past, future, entire, Rentenschaden and context nodes are copied from their DW
		// counterparts.
		model.setNodeVisible(invPastIncomeDamageNode, dwInvPastIncomeDamageNode.isVisible());

		// --> income future
		HideableMutableTreeNode invFutureIncomeDamageNode = creator.getInvNodeByMask(
                REPORTS_INCOME_DAMAGE_FUTURE);
		// now in the other model
		HideableMutableTreeNode dwInvFutureIncomeDamageNode = dwCreator.getInvNodeByMask(
                REPORTS_INCOME_DAMAGE_FUTURE);
		model.setNodeVisible(invFutureIncomeDamageNode, dwInvFutureIncomeDamageNode.isVisible());

		// --> income total
		HideableMutableTreeNode invTotalIncomeDamageNode = creator.getInvNodeByMask(
                REPORTS_INCOME_DAMAGE_ENTIRE);
		// now in the other model
		HideableMutableTreeNode dwInvTotalIncomeDamageNode = dwCreator.getInvNodeByMask(
                REPORTS_INCOME_DAMAGE_ENTIRE);
		model.setNodeVisible(invTotalIncomeDamageNode, dwInvTotalIncomeDamageNode.isVisible());

        // --> rentenschaden
        HideableMutableTreeNode invRentenschadenNode = creator.getInvNodeByMask(
                "reports.incomedamage.rentenschaden");
        // now in the other model
        HideableMutableTreeNode dwInvRentenschadenNode = dwCreator.getInvNodeByMask(
                "reports.incomedamage.rentenschaden");
        // Only this overload updates the Rentenschaden node. The map overload reads no key for it,
        // so on the map path that node keeps its previous visibility.
        model.setNodeVisible(invRentenschadenNode, dwInvRentenschadenNode.isVisible());

		// --> income context node
		HideableMutableTreeNode invIncomeDamageNode = creator.getInvNodeByMask(
                REPORTS_INCOME_DAMAGE);
		// now in the other model
		HideableMutableTreeNode dwInvIncomeDamageNode = dwCreator.getInvNodeByMask(
                REPORTS_INCOME_DAMAGE);
		model.setNodeVisible(invIncomeDamageNode, dwInvIncomeDamageNode.isVisible());
	}

	/**
	 * Do the visibility determination for Explorer income damage nodes.
	 * The other models and Explorers get updated too. If one wants to see
	 * a node visible in the model, it is only visible if also in the DW the
	 * visibility is set. In contrary to the others update method the data is
	 * not collected again, but the representation data is taken.
	 * @param model The current tree model.
	 * @param creator The current explorer creator.
	 * @param map The data map with data.
	 */
	public static void updateInvIncomeDamageVisibility(HideableTreeModel model,
			                                           LeoExplorerCreator   creator,
			                                           Map<String, Boolean> map) {
		// get node of income past
		HideableMutableTreeNode invPastIncomeDamageNode = creator.getInvNodeByMask(
                REPORTS_INCOME_DAMAGE_PAST);
		// now in the other model
		Boolean visible = map.get(REPORTS_INCOME_DAMAGE_PAST);
		// The map must hold the past, future, entire and context income keys.
		model.setNodeVisible(invPastIncomeDamageNode, visible.booleanValue());

		// --> income future
		HideableMutableTreeNode invFutureIncomeDamageNode = creator.getInvNodeByMask(
                REPORTS_INCOME_DAMAGE_FUTURE);
		// now in the other model
		visible = map.get(REPORTS_INCOME_DAMAGE_FUTURE);
		model.setNodeVisible(invFutureIncomeDamageNode, visible.booleanValue());

		// --> income total
		HideableMutableTreeNode invTotalIncomeDamageNode = creator.getInvNodeByMask(
                REPORTS_INCOME_DAMAGE_ENTIRE);
		// now in the other model
		visible = map.get(REPORTS_INCOME_DAMAGE_ENTIRE);
		model.setNodeVisible(invTotalIncomeDamageNode, visible.booleanValue());

		// --> income context node
		HideableMutableTreeNode invIncomeDamageNode = creator.getInvNodeByMask(
                REPORTS_INCOME_DAMAGE);
		// now in the other model
		visible = map.get(REPORTS_INCOME_DAMAGE);
		model.setNodeVisible(invIncomeDamageNode, visible.booleanValue());
	}

	/**
	 * Do the visibility determination for Explorer insurance (invalidity) nodes.
	 * The other models and Explorers get updated too. If one wants to see
	 * a node visible in the model, it is only visible if also in the DW the
	 * visibility is set.
	 * @param model The current tree model.
	 * @param tree The current visual tree.
	 * @param creator The current explorer model.
	 * @param dwCreator The dw creator.
	 */
	public static void updateInvInsurancesVisibility(HideableTreeModel model,
			                                         JTree               tree,
			                                         LeoExplorerCreator   creator,
			                                         LeoExplorerCreator dwCreator) {
		// get node for leistungen
		HideableMutableTreeNode leistungenNode = creator.getInvNodeByMask(
        REPORTS_INSURANCES_LEISTUNGEN);
		// now in the other model
		HideableMutableTreeNode dwLeistungenNode = dwCreator.getInvNodeByMask(
        REPORTS_INSURANCES_LEISTUNGEN);
		// The Leistungen and Regress nodes are copied before the insurances context node, whose
		// change from hidden to visible controls expansion.
		model.setNodeVisible(leistungenNode, dwLeistungenNode.isVisible());

		// get node for regress
		HideableMutableTreeNode regressNode = creator.getInvNodeByMask(
        REPORTS_INSURANCES_REGRESS);
		// now in the other model
		HideableMutableTreeNode dwRegressNode = dwCreator.getInvNodeByMask(
        REPORTS_INSURANCES_REGRESS);
		model.setNodeVisible(regressNode, dwRegressNode.isVisible());

		// --> insurances
		// get current insurance node
		HideableMutableTreeNode insurancesNode = creator.getInvNodeByMask(
				REPORTS_INSURANCES);
		// This is read before the update so that only a change from hidden to visible expands the
		// node.
		boolean shouldExpand = false;
		if (!insurancesNode.isVisible()) {
			shouldExpand = true;
		}
		// now in the other model
		HideableMutableTreeNode dwInsurancesNode = dwCreator.getInvNodeByMask(
        REPORTS_INSURANCES);
		model.setNodeVisible(insurancesNode, dwInsurancesNode.isVisible());
		// should we expand?
		if (insurancesNode.isVisible() && shouldExpand) {
			// fire event
			TreePath tp = new TreePath(model.getPathToRoot(insurancesNode));
			tree.expandPath(tp);
		}
	}

	/**
	 * Do the visibility determination for Explorer insurance (invalidity) nodes.
	 * The other models and Explorers get updated too. If one wants to see
	 * a node visible in the model, it is only visible if also in the DW the
	 * visibility is set. In contrary to the others update method the data is
	 * not collected again, but the representation data is taken.
	 * @param model The current tree model.
	 * @param tree The current visual tree.
	 * @param creator The current explorer model.
	 * @param map The data map with data.
	 */
	public static void updateInvInsurancesVisibility(HideableTreeModel model,
			                                         JTree               tree,
			                                         LeoExplorerCreator   creator,
			                                         Map<String, Boolean> map) {
		// get node for leistungen
		HideableMutableTreeNode leistungenNode = creator.getInvNodeByMask(
        REPORTS_INSURANCES_LEISTUNGEN);
		// now in the other model
		Boolean visible = map.get(REPORTS_INSURANCES_LEISTUNGEN);
		// The map must hold the Leistungen, Regress and insurances keys.
		model.setNodeVisible(leistungenNode, visible.booleanValue());

		// get node for regress
		HideableMutableTreeNode regressNode = creator.getInvNodeByMask(
        REPORTS_INSURANCES_REGRESS);
		// now in the other model
		visible = map.get(REPORTS_INSURANCES_REGRESS);
		model.setNodeVisible(regressNode, visible.booleanValue());

		// --> insurances
		// get current insurance node
		HideableMutableTreeNode insurancesNode = creator.getInvNodeByMask(
		REPORTS_INSURANCES);
		// Visibility is read before the map value is applied, for the expansion rule below.
		boolean shouldExpand = false;
		if (!insurancesNode.isVisible()) {
			shouldExpand = true;
		}
		// now in the other model
		visible = map.get(REPORTS_INSURANCES);
		model.setNodeVisible(insurancesNode, visible.booleanValue());
		// should we expand?
		if (insurancesNode.isVisible() && shouldExpand) {
			// fire event
			TreePath tp = new TreePath(model.getPathToRoot(insurancesNode));
			tree.expandPath(tp);
		}
	}
	
	
	
	/**
	 * Do the visibility determination for Explorer zinsen (invalidity) nodes.
	 * The other models and Explorers get updated too. If one wants to see
	 * a node visible in the model, it is only visible if also in the DW the
	 * visibility is set.
	 * @param model The current tree model.
	 * @param tree The current visual tree.
	 * @param creator The current explorer model.
	 * @param dwCreator The DW model.
	 */
	public static void updateInvZinsenVisibility(HideableTreeModel model,
										        JTree               tree,
			                                    LeoExplorerCreator creator,
												LeoExplorerCreator dwCreator) {
		// get node for schaden
		HideableMutableTreeNode schadenZinsenNode = creator.getInvNodeByMask(
        REPORTS_ZINSEN_DIREKTSCHADEN);
		// now in the other model
		HideableMutableTreeNode dwSchadenZinsenNode = dwCreator.getInvNodeByMask(
        REPORTS_ZINSEN_DIREKTSCHADEN);
		// The Direktschaden and Regress Zins nodes are copied before the Zinsen context node.
		model.setNodeVisible(schadenZinsenNode, dwSchadenZinsenNode.isVisible());


		// get node for regress
		HideableMutableTreeNode regressZinsenNode = creator.getInvNodeByMask(
        REPORTS_ZINSEN_REGRESS);
		// now in the other model
		HideableMutableTreeNode dwRegressZinsenNode = dwCreator.getInvNodeByMask(
        REPORTS_ZINSEN_REGRESS);
		model.setNodeVisible(regressZinsenNode, dwRegressZinsenNode.isVisible());

		// --> zinsen context node
		// get current zinsen node
		HideableMutableTreeNode zinsenNode = creator.getInvNodeByMask(
				REPORTS_ZINSEN);
		// Read before the update, so the node expands only after going from hidden to visible.
		boolean shouldExpand = false;
		if (!zinsenNode.isVisible()) {
			shouldExpand = true;
		}
		// now in the other model
		HideableMutableTreeNode dwZinsenNode = dwCreator.getInvNodeByMask(
        REPORTS_ZINSEN);
		model.setNodeVisible(zinsenNode, dwZinsenNode.isVisible());
		// should we expand?
		if (zinsenNode.isVisible() && shouldExpand) {
			// fire event
			TreePath tp = new TreePath(model.getPathToRoot(zinsenNode));
			tree.expandPath(tp);
		}
	}

	/**
	 * Do the visibility determination for Explorer zinsen (invalidity) nodes.
	 * The other models and Explorers get updated too. If one wants to see
	 * a node visible in the model, it is only visible if also in the DW the
	 * visibility is set. In contrary to the others update method the data is
	 * not collected again, but the representation data is taken.
	 * @param model The current tree model.
	 * @param tree The current visual tree.
	 * @param creator The current explorer model.
	 * @param map The data map with data.
	 */
	public static void updateInvZinsenVisibility(HideableTreeModel model,
										        JTree               tree,
			                                    LeoExplorerCreator   creator,
			                                    Map<String, Boolean> map) {
		// get node for schaden
		HideableMutableTreeNode schadenZinsenNode = creator.getInvNodeByMask(
		REPORTS_ZINSEN_DIREKTSCHADEN);

		// The map must hold the Direktschaden, Regress and Zinsen keys.
		Boolean visible = map.get(REPORTS_ZINSEN_DIREKTSCHADEN);
		// now in the other model
		model.setNodeVisible(schadenZinsenNode, visible.booleanValue());


		// get node for regress
		HideableMutableTreeNode regressZinsenNode = creator.getInvNodeByMask(
		REPORTS_ZINSEN_REGRESS);

		// now in the other model
		visible = map.get(REPORTS_ZINSEN_REGRESS);
		model.setNodeVisible(regressZinsenNode, visible.booleanValue());

		// --> zinsen context node
		// get current zinsen node
		HideableMutableTreeNode zinsenNode = creator.getInvNodeByMask(
				REPORTS_ZINSEN);
		// Read before the map value is applied, for the expansion rule below.
		boolean shouldExpand = false;
		if (!zinsenNode.isVisible()) {
			shouldExpand = true;
		}
		// now in the other model
		visible = map.get(REPORTS_ZINSEN);
		model.setNodeVisible(zinsenNode, visible.booleanValue());
		// should we expand?
		if (zinsenNode.isVisible() && shouldExpand) {
			// fire event
			TreePath tp = new TreePath(model.getPathToRoot(zinsenNode));
			tree.expandPath(tp);
		}
	}

	/**
	 * Do the visibility determination for Explorer household (death) nodes.
	 * The other models and Explorers get updated too. If one wants to see
	 * a node visible in the model, it is only visible if also in the DW the
	 * visibility is set.
	 * @param model The current tree model.
	 * @param creator The current explorer creator.
	 * @param dwCreator The dw creator.
	 */
	public static void updateDeathHouseholdVisibility(HideableTreeModel model,
			                                          LeoExplorerCreator   creator,
			                                          LeoExplorerCreator dwCreator) {
		// The death tree has a single household node, so only one mask is copied.
		HideableMutableTreeNode deathReportHouseholdNode = creator.getDeathNodeByMask(
        		REPORTS_HOUSEHOLD_SUPPLY);
		// now in the other model
		HideableMutableTreeNode dwDeathReportHouseholdNode = dwCreator.getDeathNodeByMask(
        		REPORTS_HOUSEHOLD_SUPPLY);
		model.setNodeVisible(deathReportHouseholdNode, dwDeathReportHouseholdNode.isVisible());
	}

	/**
	 * Do the visibility determination for Explorer household (death) nodes.
	 * The other models and Explorers get updated too. If one wants to see
	 * a node visible in the model, it is only visible if also in the DW the
	 * visibility is set. In contrary to the others update method the data is
	 * not collected again, but the representation data is taken.
	 * @param model The current tree model.
	 * @param creator The current explorer creator.
	 * @param map The data map with data.
	 */
	public static void updateDeathHouseholdVisibility(HideableTreeModel model,
			                                          LeoExplorerCreator   creator,
			                                          Map<String, Boolean> map) {
		// The map must hold the household supply key.
		HideableMutableTreeNode deathReportHouseholdNode = creator.getDeathNodeByMask(
        		REPORTS_HOUSEHOLD_SUPPLY);
		// now in the other model
		Boolean visible = map.get(REPORTS_HOUSEHOLD_SUPPLY);
		model.setNodeVisible(deathReportHouseholdNode, visible.booleanValue());
	}

	/**
	 * Do the visibility determination for Explorer money supply (death) nodes.
	 * The other models and Explorers get updated too. If one wants to see
	 * a node visible in the model, it is only visible if also in the DW the
	 * visibility is set.
	 * @param model The current tree model.
	 * @param creator The current explorer creator.
	 * @param dwCreator The dw creator.
	 */
	public static void updateDeathMoneySupplyVisibility(HideableTreeModel model,
			                                          LeoExplorerCreator   creator,
			                                          LeoExplorerCreator dwCreator) {
		// income
		HideableMutableTreeNode deathMoneySupplyIncomeNode = creator.getDeathNodeByMask(
        		REPORTS_MONEY_SUPPLY_INCOME);
		// now in the other model
		HideableMutableTreeNode dwDeathMoneySupplyIncomeNode = dwCreator.getDeathNodeByMask(
        		REPORTS_MONEY_SUPPLY_INCOME);
		// Income, pension and concrete nodes are copied before the money supply context node.
		model.setNodeVisible(deathMoneySupplyIncomeNode, dwDeathMoneySupplyIncomeNode.isVisible());

		// pension
		HideableMutableTreeNode deathMoneySupplyPensionNode = creator.getDeathNodeByMask(
        REPORTS_MONEY_SUPPLY_PENSION);
		// now in the other model
		HideableMutableTreeNode dwDeathMoneySupplyPensionNode = dwCreator.getDeathNodeByMask(
        REPORTS_MONEY_SUPPLY_PENSION);
		model.setNodeVisible(deathMoneySupplyPensionNode, dwDeathMoneySupplyPensionNode.isVisible());

		// concrete
		HideableMutableTreeNode deathMoneySupplyConcreteNode = creator.getDeathNodeByMask(
        REPORTS_MONEY_SUPPLY_CONCRETE);
		// now in the other model
		HideableMutableTreeNode dwDeathMoneySupplyConcreteNode = dwCreator.getDeathNodeByMask(
        REPORTS_MONEY_SUPPLY_CONCRETE);
		model.setNodeVisible(deathMoneySupplyConcreteNode, dwDeathMoneySupplyConcreteNode.isVisible());

		// context
		HideableMutableTreeNode deathMoneySupplyNode = creator.getDeathNodeByMask(
        REPORTS_MONEY_SUPPLY);
		// now in the other model
		HideableMutableTreeNode dwDeathMoneySupplyNode = dwCreator.getDeathNodeByMask(
        REPORTS_MONEY_SUPPLY);
		model.setNodeVisible(deathMoneySupplyNode, dwDeathMoneySupplyNode.isVisible());
	}

	/**
	 * Do the visibility determination for Explorer money supply (death) nodes.
	 * The other models and Explorers get updated too. If one wants to see
	 * a node visible in the model, it is only visible if also in the DW the
	 * visibility is set. In contrary to the others update method the data is
	 * not collected again, but the representation data is taken.
	 * @param model The current tree model.
	 * @param creator The current explorer creator.
	 * @param map The data map with data.
	 */
	public static void updateDeathMoneySupplyVisibility(HideableTreeModel model,
			                                          LeoExplorerCreator   creator,
			                                          Map<String, Boolean> map) {
		// income
		HideableMutableTreeNode deathMoneySupplyIncomeNode = creator.getDeathNodeByMask(
        		REPORTS_MONEY_SUPPLY_INCOME);
		// now in the other model
		Boolean visible = map.get(REPORTS_MONEY_SUPPLY_INCOME);
		// The map must hold all four money supply keys.
		model.setNodeVisible(deathMoneySupplyIncomeNode, visible.booleanValue());
		// pension
		HideableMutableTreeNode deathMoneySupplyPensionNode = creator.getDeathNodeByMask(
        REPORTS_MONEY_SUPPLY_PENSION);
		// now in the other model
		visible = map.get(REPORTS_MONEY_SUPPLY_PENSION);
		model.setNodeVisible(deathMoneySupplyPensionNode, visible.booleanValue());

		// concrete
		HideableMutableTreeNode deathMoneySupplyConcreteNode = creator.getDeathNodeByMask(
        REPORTS_MONEY_SUPPLY_CONCRETE);
		// now in the other model
		visible = map.get(REPORTS_MONEY_SUPPLY_CONCRETE);
		model.setNodeVisible(deathMoneySupplyConcreteNode, visible.booleanValue());

		// context
		HideableMutableTreeNode deathMoneySupplyNode = creator.getDeathNodeByMask(
        REPORTS_MONEY_SUPPLY);
		// now in the other model
		visible = map.get(REPORTS_MONEY_SUPPLY);
		model.setNodeVisible(deathMoneySupplyNode, visible.booleanValue());
	}

	/**
	 * Do the visibility determination for Explorer total damage (death) nodes.
	 * The other models and Explorers get updated too. If one wants to see
	 * a node visible in the model, it is only visible if also in the DW the
	 * visibility is set.
	 * @param model The current tree model.
	 * @param creator The current explorer creator.
	 * @param dwCreator The dw creator.
	 */
	public static void updateDeathTotalDamageVisibility(HideableTreeModel model,
			                                          LeoExplorerCreator   creator,
			                                          LeoExplorerCreator dwCreator) {
		// --> overview
		HideableMutableTreeNode deathOverviewNode = creator.getDeathNodeByMask(
				REPORTS_TOTAL_DAMAGE_TOTAL);
		// get node for current model and dw and ...
		HideableMutableTreeNode dwDeathOverviewNode = dwCreator.getDeathNodeByMask(
				REPORTS_TOTAL_DAMAGE_TOTAL);
		// --> visibility to the current model and dw
		model.setNodeVisible(deathOverviewNode, dwDeathOverviewNode.isVisible());
		// .... now also for node: versorgte personen
		HideableMutableTreeNode deathVersorgtePersonsNode = creator.getDeathNodeByMask(
				REPORTS_TOTAL_DAMAGE_PERSONS);
		// The Versorgte Personen node exists only in this death overview.
		HideableMutableTreeNode dwDeathVersorgtePersonsNode = dwCreator.getDeathNodeByMask(
		REPORTS_TOTAL_DAMAGE_PERSONS);
		model.setNodeVisible(deathVersorgtePersonsNode, dwDeathVersorgtePersonsNode.isVisible());
		// .... now also for node: positions
		HideableMutableTreeNode deathPositionsNode = creator.getDeathNodeByMask(
				REPORTS_TOTAL_DAMAGE_POSITIONS);
		HideableMutableTreeNode dwDeathPositionsNode = dwCreator.getDeathNodeByMask(
				REPORTS_TOTAL_DAMAGE_POSITIONS);
		model.setNodeVisible(deathPositionsNode, dwDeathPositionsNode.isVisible());

		// get also the total damage
		HideableMutableTreeNode deathTotalDamageNode = creator.getDeathNodeByMask(
				REPORTS_TOTAL_DAMAGE);
		// Unlike the invalidity version, this method takes no JTree and never expands the total
		// damage node.
		HideableMutableTreeNode dwDeathTotalDamageNode = dwCreator.getDeathNodeByMask(
				REPORTS_TOTAL_DAMAGE);
		model.setNodeVisible(deathTotalDamageNode, dwDeathTotalDamageNode.isVisible());
	}

	/**
	 * Do the visibility determination for Explorer total damage (death) nodes.
	 * The other models and Explorers get updated too. If one wants to see
	 * a node visible in the model, it is only visible if also in the DW the
	 * visibility is set. In contrary to the others update method the data is
	 * not collected again, but the representation data is taken.
	 * @param model The current tree model.
	 * @param creator The current explorer creator.
	 * @param map The data map with data.
	 */
	public static void updateDeathTotalDamageVisibility(HideableTreeModel model,
			                                          LeoExplorerCreator   creator,
			                                          Map<String, Boolean> map) {
		// --> overview
		HideableMutableTreeNode deathOverviewNode = creator.getDeathNodeByMask(
				REPORTS_TOTAL_DAMAGE_TOTAL);
		// get node for current model and dw and ...
		Boolean visible = map.get(REPORTS_TOTAL_DAMAGE_TOTAL);
		// The map must hold the total, persons, positions and total damage keys.
		model.setNodeVisible(deathOverviewNode, visible.booleanValue());
		// .... now also for node: versorgte personen
		HideableMutableTreeNode deathVersorgtePersonsNode = creator.getDeathNodeByMask(
				REPORTS_TOTAL_DAMAGE_PERSONS);
		visible = map.get(REPORTS_TOTAL_DAMAGE_PERSONS);
		model.setNodeVisible(deathVersorgtePersonsNode, visible.booleanValue());
		// .... now also for node: positions
		HideableMutableTreeNode deathPositionsNode = creator.getDeathNodeByMask(
				REPORTS_TOTAL_DAMAGE_POSITIONS);
		visible = map.get(REPORTS_TOTAL_DAMAGE_POSITIONS);
		model.setNodeVisible(deathPositionsNode, visible.booleanValue());

		// get also the total damage
		HideableMutableTreeNode deathTotalDamageNode = creator.getDeathNodeByMask(
				REPORTS_TOTAL_DAMAGE);
		visible = map.get(REPORTS_TOTAL_DAMAGE);
		model.setNodeVisible(deathTotalDamageNode, visible.booleanValue());
	}


	/**
	 * Do the visibility determination for Explorer further damages total (death) nodes.
	 * The other models and Explorers get updated too. If one wants to see
	 * a node visible in the model, it is only visible if also in the DW the
	 * visibility is set.
	 * @param model The current tree model.
	 * @param creator The current explorer creator.
	 * @param dwCreator The dw creator.
	 */
	public static void updateDeathFurtherDamagesVisibility(HideableTreeModel model,
			                                          LeoExplorerCreator   creator,
			                                          LeoExplorerCreator dwCreator) {
		// Only the further-damage context node is copied for death cases.
		HideableMutableTreeNode deathFurtherDamagesNode = creator.getDeathNodeByMask(
				REPORTS_FURTHER_DAMAGE);
		// now in the other model
		HideableMutableTreeNode dwDeathFurtherDamagesNode = dwCreator.getDeathNodeByMask(
		REPORTS_FURTHER_DAMAGE);
		model.setNodeVisible(deathFurtherDamagesNode, dwDeathFurtherDamagesNode.isVisible());
	}

	/**
	 * Do the visibility determination for Explorer further damages total (death) nodes.
	 * The other models and Explorers get updated too. If one wants to see
	 * a node visible in the model, it is only visible if also in the DW the
	 * visibility is set. In contrary to the others update method the data is
	 * not collected again, but the representation data is taken.
	 * @param model The current tree model.
	 * @param creator The current explorer creator.
	 * @param map The data map with data.
	 */
	public static void updateDeathFurtherDamagesVisibility(HideableTreeModel model,
			                                          LeoExplorerCreator   creator,
			                                          Map<String, Boolean> map) {
		// The map must hold the further-damage key.
		HideableMutableTreeNode deathFurtherDamagesNode = creator.getDeathNodeByMask(
				REPORTS_FURTHER_DAMAGE);
		// now in the other model
		Boolean visible = map.get(REPORTS_FURTHER_DAMAGE);
		model.setNodeVisible(deathFurtherDamagesNode, visible.booleanValue());
	}

	/**
	 * Do the visibility determination for Explorer insurance (death) nodes.
	 * The other models and Explorers get updated too. If one wants to see
	 * a node visible in the model, it is only visible if also in the DW the
	 * visibility is set.
	 * @param model The current tree model.
	 * @param tree The current visial tree.
	 * @param creator The current explorer creator.
	 * @param dwCreator The dw creator.
	 */
	public static void updateDeathInsurancesVisibility(HideableTreeModel model,
			                                           JTree               tree,
			                                           LeoExplorerCreator   creator,
			                                           LeoExplorerCreator   dwCreator) {
		// get node for leistungen
		HideableMutableTreeNode leistungenNode = creator.getDeathNodeByMask(
		REPORTS_INSURANCES_LEISTUNGEN);
		// now in the other model
		HideableMutableTreeNode dwLeistungenNode = dwCreator.getDeathNodeByMask(
        REPORTS_INSURANCES_LEISTUNGEN);
		// The Leistungen and Regress nodes are copied before the death insurances context node.
		model.setNodeVisible(leistungenNode, dwLeistungenNode.isVisible());


		// get node for regress
		HideableMutableTreeNode regressNode = creator.getDeathNodeByMask(
        REPORTS_INSURANCES_REGRESS);
		// now in the other model
		HideableMutableTreeNode dwRegressNode = dwCreator.getDeathNodeByMask(
        REPORTS_INSURANCES_REGRESS);
		model.setNodeVisible(regressNode, dwRegressNode.isVisible());

		// --> insurances
		// get current insurance node
		HideableMutableTreeNode insurancesNode = creator.getDeathNodeByMask(
        REPORTS_INSURANCES);
		// Read before the update, so only a change from hidden to visible expands the node.
		boolean shouldExpand = false;
		if (!insurancesNode.isVisible()) {
			shouldExpand = true;
		}
		// now in the other model
		HideableMutableTreeNode dwInsurancesNode = dwCreator.getDeathNodeByMask(
        REPORTS_INSURANCES);
		model.setNodeVisible(insurancesNode, dwInsurancesNode.isVisible());
		// should we expand?
		if (insurancesNode.isVisible() && shouldExpand) {
			// fire event
			TreePath tp = new TreePath(model.getPathToRoot(insurancesNode));
			tree.expandPath(tp);
		}
	}

	/**
	 * Do the visibility determination for Explorer insurance (death) nodes.
	 * The other models and Explorers get updated too. If one wants to see
	 * a node visible in the model, it is only visible if also in the DW the
	 * visibility is set. In contrary to the others update method the data is
	 * not collected again, but the representation data is taken.
	 * @param model The current tree model.
	 * @param tree The current visial tree.
	 * @param creator The current explorer model.
	 * @param map The data map with data.
	 */
	public static void updateDeathInsurancesVisibility(HideableTreeModel model,
			                                           JTree               tree,
			                                           LeoExplorerCreator   creator,
			                                           Map<String, Boolean> map) {
		// get node for leistungen
		HideableMutableTreeNode leistungenNode = creator.getDeathNodeByMask(
		REPORTS_INSURANCES_LEISTUNGEN);
		// now in the other model
		Boolean visible = map.get(REPORTS_INSURANCES_LEISTUNGEN);
		// The map must hold the Leistungen, Regress and insurances keys.
		model.setNodeVisible(leistungenNode, visible.booleanValue());


		// get node for regress
		HideableMutableTreeNode regressNode = creator.getDeathNodeByMask(
        REPORTS_INSURANCES_REGRESS);
		// now in the other model
		visible = map.get(REPORTS_INSURANCES_REGRESS);
		model.setNodeVisible(regressNode, visible.booleanValue());

		// --> insurances
		// get current insurance node
		HideableMutableTreeNode insurancesNode = creator.getDeathNodeByMask(
        REPORTS_INSURANCES);
		// Read before the map value is applied, for the expansion rule below.
		boolean shouldExpand = false;
		if (!insurancesNode.isVisible()) {
			shouldExpand = true;
		}
		// now in the other model
		visible = map.get(REPORTS_INSURANCES);
		model.setNodeVisible(insurancesNode, visible.booleanValue());
		// should we expand?
		if (insurancesNode.isVisible() && shouldExpand) {
			// fire event
			TreePath tp = new TreePath(model.getPathToRoot(insurancesNode));
			tree.expandPath(tp);
		}
	}

	/**
	 * Do the visibility determination for Explorer zinsen (death) nodes.
	 * The other models and Explorers get updated too. If one wants to see
	 * a node visible in the model, it is only visible if also in the DW the
	 * visibility is set.
	 * @param model The current tree model.
	 * @param tree The current visial tree.
	 * @param creator The current explorer model.
	 * @param dwCreator The dw creator.
	 */
	public static void updateDeathZinsenVisibility(HideableTreeModel model,
										        JTree               tree,
			                                    LeoExplorerCreator   creator,
			                                    LeoExplorerCreator   dwCreator) {
		// get node for schaden
		HideableMutableTreeNode schadenZinsenNode = creator.getDeathNodeByMask(
        REPORTS_ZINSEN_DIREKTSCHADEN);
		// now in the other model
		HideableMutableTreeNode dwSchadenZinsenNode = dwCreator.getDeathNodeByMask(
        REPORTS_ZINSEN_DIREKTSCHADEN);
		// The Direktschaden and Regress Zins nodes are copied before the death Zinsen context
		// node.
		model.setNodeVisible(schadenZinsenNode, dwSchadenZinsenNode.isVisible());


		// get node for regress
		HideableMutableTreeNode regressZinsenNode = creator.getDeathNodeByMask(
        REPORTS_ZINSEN_REGRESS);
		// now in the other model
		HideableMutableTreeNode dwRegressZinsenNode = dwCreator.getDeathNodeByMask(
        REPORTS_ZINSEN_REGRESS);
		model.setNodeVisible(regressZinsenNode, dwRegressZinsenNode.isVisible());

		// --> zinsen context node
		// get current zinsen node
		HideableMutableTreeNode zinsenNode = creator.getDeathNodeByMask(
				REPORTS_ZINSEN);
		// Read before the update, so the node expands only after going from hidden to visible.
		boolean shouldExpand = false;
		if (!zinsenNode.isVisible()) {
			shouldExpand = true;
		}
		// now in the other model
		HideableMutableTreeNode dwZinsenNode = dwCreator.getDeathNodeByMask(
        REPORTS_ZINSEN);
		model.setNodeVisible(zinsenNode, dwZinsenNode.isVisible());
		// should we expand?
		if (zinsenNode.isVisible() && shouldExpand) {
			// fire event
			TreePath tp = new TreePath(model.getPathToRoot(zinsenNode));
			tree.expandPath(tp);
		}
	}

	/**
	 * Do the visibility determination for Explorer zinsen (death) nodes.
	 * The other models and Explorers get updated too. If one wants to see
	 * a node visible in the model, it is only visible if also in the DW the
	 * visibility is set. In contrary to the others update method the data is
	 * not collected again, but the representation data is taken.
	 * @param model The current tree model.
	 * @param tree The current visial tree.
	 * @param creator The current explorer model.
	 * @param map The data map with data.
	 */
	public static void updateDeathZinsenVisibility(HideableTreeModel model,
										        JTree               tree,
			                                    LeoExplorerCreator   creator,
			                                    Map<String, Boolean> map) {
		// get node for schaden
		HideableMutableTreeNode schadenZinsenNode = creator.getDeathNodeByMask(
        REPORTS_ZINSEN_DIREKTSCHADEN);
		// now in the other model
		Boolean visible = map.get(REPORTS_ZINSEN_DIREKTSCHADEN);
		// The map must hold the Direktschaden, Regress and Zinsen keys.
		model.setNodeVisible(schadenZinsenNode, visible.booleanValue());

		// get node for regress
		HideableMutableTreeNode regressZinsenNode = creator.getDeathNodeByMask(
        REPORTS_ZINSEN_REGRESS);
		// now in the other model
		visible = map.get(REPORTS_ZINSEN_REGRESS);
		model.setNodeVisible(regressZinsenNode, visible.booleanValue());

		// --> zinsen context node
		// get current zinsen node
		HideableMutableTreeNode zinsenNode = creator.getDeathNodeByMask(
				REPORTS_ZINSEN);
		// Read before the map value is applied, for the expansion rule below.
		boolean shouldExpand = false;
		if (!zinsenNode.isVisible()) {
			shouldExpand = true;
		}
		// now in the other model
		visible = map.get(REPORTS_ZINSEN);
		model.setNodeVisible(zinsenNode, visible.booleanValue());
		// should we expand?
		if (zinsenNode.isVisible() && shouldExpand) {
			// fire event
			TreePath tp = new TreePath(model.getPathToRoot(zinsenNode));
			tree.expandPath(tp);
		}
	}

	/**
	 * Do the visibility determination for Explorer notice nodes (death and invalidity).
	 * The other models and Explorers get updated too. If one wants to see a node visible
	 * in the model, it is only visible if also in the DW the visibility is set.
	 * @param model The current tree model.
	 * @param creator The current explorer creator.
	 * @param dwCreator The DW creator.
	 * @param invalidity True --> handle invalidity, handle death otherwise.
	 */
	public static void updateNoticeVisibility(HideableTreeModel model,
			                                  LeoExplorerCreator   creator,
			                                  LeoExplorerCreator   dwCreator,
			                                  boolean              invalidity) {
		// get node for notice --> depends on invalidity or death
		HideableMutableTreeNode noticeNode = invalidity ?
									  creator.getInvNodeByMask(REPORTS_NOTES) :
									  creator.getDeathNodeByMask(REPORTS_NOTES);
		// now in the other model
		HideableMutableTreeNode dwNoticeNode = invalidity ?
								 dwCreator.getInvNodeByMask(REPORTS_NOTES) :
								 dwCreator.getDeathNodeByMask(REPORTS_NOTES);
		// The same flag picks the branch in both creators, so the model node and the DW node
		// always come from the same tree.
		model.setNodeVisible(noticeNode, dwNoticeNode.isVisible());
	}

	/**
	 * Do the visibility determination for Explorer notice nodes (death and invalidity).
	 * The other models and Explorers get updated too. If one wants to see a node visible
	 * in the model, it is only visible if also in the DW the visibility is set. In contrary
	 * to the others update method the data is not collected again, but the representation
	 * data is taken.
	 * @param model The current tree model.
	 * @param creator The current explorer creator.
	 * @param map The current map with data.
	 * @param invalidity True --> handle invalidity, handle death otherwise.
	 */
	public static void updateNoticeVisibility(HideableTreeModel model,
			                                  LeoExplorerCreator   creator,
			                                  Map<String, Boolean> map,
			                                  boolean              invalidity) {
		// get node for notice --> depends on invalidity or death
		HideableMutableTreeNode noticeNode = invalidity ?
									  creator.getInvNodeByMask(REPORTS_NOTES) :
									  creator.getDeathNodeByMask(REPORTS_NOTES);
		// now in the other model
		Boolean visible = map.get(REPORTS_NOTES);
		// The map must hold the notes key for both the invalidity and the death use.
		model.setNodeVisible(noticeNode, visible.booleanValue());
	}
		
	//----------------------------------------------------------------------------
		
	  /**
	   * Verifiziert, ob die Rentenschaden-Funktionaltaet sichtbare Daten enthaelt. 
	   * 
	   * @param manager des aktuellen Objekts
	   * @return wahr, wenn Rentenschaden-Daten vorliegen, sonst falsch.
	   */
	  public static boolean hasRentenschadenValue(ObjectSpaceManager manager) {
		  
		  // Only rentenmethode 1 can have Rentenschaden data. Any other value returns false before
		  // any timeline is touched.
		  if (manager.findInteger("rentenmethode") != 1) {
			  return false;
		  }
		  
		  // in all other case we need the rentenschaden TL
		  LeoRentenschadenTimelinesUtils.ensureRentenschadenTimelines(manager);
		  // Keep ensureRentenschadenTimelines before this lookup. The object found here is cast to
		  // RentenschadenTimeline and used without a null check.
		  RentenschadenTimeline rsTimeline = (RentenschadenTimeline) manager.findObject("rs_damageincome");
		  
		  // check hypothetische renten
		  //  --> get the timeline
		  PeriodalTimeline hypothetischeRenten = rsTimeline.getHypothetischeRentenTimeline();
		  // The three timelines are checked in turn, and the first one holding a start value ends
		  // the search. Their order only changes how many are read.
		  boolean hasValue = isTimelineWithData(hypothetischeRenten);
		  if (hasValue) {
			  // we are done
			  return true;
		  }
		  
		  // still here? --> check finanzierte renten
		  PeriodalTimeline finanzierteRente = rsTimeline.getFinanzierteRentenTimeline();
		  hasValue = isTimelineWithData(finanzierteRente);
		  if (hasValue) {
			  return true;
		  }
		  
		  // still here? --> check yearly rentenschaden
		  PeriodalTimeline yearlyRentenschaden = rsTimeline.getRsPerYearTimeline();
		  hasValue = isTimelineWithData(yearlyRentenschaden);
		  if (hasValue) {
			  return true;
		  }
		  
		  // for our purpose we can not regard it has any data
		  return false;
	  }

	  /**
	   * Verifiziert, ob die uebergebene Timeline Daten enthaelt.
	   * 
	   * @param timeline zu verifizierende Timeline
	   * @return wahr, wenn Daten vorliegen, sonst falsch.
	   */
	  private static boolean isTimelineWithData(PeriodalTimeline timeline) {		  
		  // A timeline with no periods gives false.
		  int periodsCount = timeline.getPeriodCount();
		  for (int i = 0; i < periodsCount; i++) {
			  TimelinePeriod period = timeline.getPeriod(i);
			  
			  // Any non-null start value counts, including 0. The money supply checks differ here,
			  // because they ignore a zero start value.
			  Object val = period.getAttribute("startvalue");
			  if (val != null) {
				  return true;
			  }
		  }
		  
		  return false;
	  }
}
