/*
 * Splits a genugtuung amount into a direktanspruch part and a regress part, using objects queried
 * from an ObjectSpaceManager. The amount for the person "harmed" is summed from the genugtuung
 * entries and scaled by the genugtuung quota to give schadenersatz. It is then compared with vl,
 * which is the congruent capital payments plus the regressmv integrity pension. The quota object's
 * method picks proportional cutting or a Vorrecht rule, and a branch for when isAtsgMode holds is
 * delegated to LeoQuotenVorrechtUtils. Relatives found by queryPersons add their quota share to
 * the direct part, with no vl deduction. The variant taking pointInTime sets
 * manager.ignorePensionReduction while it collects and resets it to false afterwards.
 */
package ifactory.util;

import ag.leonardo.leonardo.utils.LeoQuotenVorrechtUtils;

import ifactory.leonardo.model.DatedFloat;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.NamedQuota;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.Queries;
import ifactory.leonardo.model.Scenario;
import ifactory.leonardo.model.TimelinePeriod;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

public final class GenugtuungUtils {
	private GenugtuungUtils() {
	}
	
	
	/**
	 * Rückforderung aus Genugtuung
	 */
	public static List<Double> getGenugtuungDirektanspruchAndRegress(ObjectSpaceManager manager) {
		// Returns a two-element list: index 0 is the direktanspruch of the harmed person plus all
		// relatives, and index 1 is the regress of the harmed person only.
		NamedQuota quotaObj;
		Number quota;
		quotaObj = (NamedQuota) manager.findObject(Queries.getQuotaName("genugtuung"));
		// The quota is a percentage that the code divides by 100.
		quota = (Number) quotaObj.getAttribute("quota", "genugtuungquota");
		// Holds [direktanspruch, regress] for "harmed" after vl over all four insurances has been
		// deducted.
		List<Double> harmedDsAndRegressVec = getGenugtuungDirektanspruchAndRegressHarmedOnly(manager, quotaObj, quota);
		List<NamedPerson> persons = queryPersons(manager);
		float relativesSum = 0f; // Alle regressierenden Angehoerigen (best.)
		for (NamedPerson person : persons) { // Angehoerige mit Direktanspruch (best.)
			float genugtuung = GenugtuungUtils.getGenugtuungSum(person.getName(), manager);
			// Each relative adds genugtuung/100*quota. For example, 5000 at quota 80 adds 4000,
			// with nothing deducted for vl.
			relativesSum += ((genugtuung / 100) * quota.floatValue()); // Anspruch
																		// der Angehoerigen
																		// (best.)
		}
		// getFirst returns the same element as get(0) here. Relatives raise only the direct part.
		double genugtuungDirectSchaden = harmedDsAndRegressVec.getFirst().doubleValue() + relativesSum;
		ArrayList<Double> vec = new ArrayList<>();
		vec.add(genugtuungDirectSchaden);
		// Regress comes unchanged from the harmed-only result, so relatives never add to it.
		vec.add(harmedDsAndRegressVec.get(1));
		return vec;
	}

	/**
	 * Same as the one-argument version, but vl counts only the given insurance's congruent
	 * capital, plus the integrity pension when it is "regressmv".
	 */
	public static List<Double> getGenugtuungDirektanspruchAndRegress(ObjectSpaceManager manager, String insurance) {
		NamedQuota quotaObj;
		Number quota;
		quotaObj = (NamedQuota) manager.findObject(Queries.getQuotaName("genugtuung"));
		quota = (Number) quotaObj.getAttribute("quota", "genugtuungquota");
		List<Double> harmedDsAndRegressVec = getGenugtuungDirektanspruchAndRegressHarmedOnly(manager, quotaObj, quota,
				insurance);
		List<NamedPerson> persons = queryPersons(manager);
		float relativesSum = 0f; // Alle regressierenden Angehoerigen (best.)
		for (NamedPerson person : persons) { // Angehoerige mit Direktanspruch (best.)
			float genugtuung = GenugtuungUtils.getGenugtuungSum(person.getName(), manager);
			relativesSum += ((genugtuung / 100) * quota.floatValue()); // Anspruch
																		// der Angehoerigen
																		// (best.)
		}
		double genugtuungDirectSchaden = harmedDsAndRegressVec.get(0).doubleValue() + relativesSum;
		ArrayList<Double> vec = new ArrayList<>();
		vec.add(genugtuungDirectSchaden);
		vec.add(harmedDsAndRegressVec.get(1));
		return vec;
	}

	/**
	 * Trace with sum 10000, quota 80 and vl 3000. This gives schadenersatz 8000 and uncovered
	 * 7000. Method 0 outside ATSG mode gives direktanspruch min(8000,7000)=7000 and regress 1000.
	 * Any other method gives 7000*80/100=5600 and regress 2400.
	 */
	public static List<Double> getGenugtuungDirektanspruchAndRegressHarmedOnly(ObjectSpaceManager manager,
			NamedQuota quotaObj, Number quota) {
		double directanspruch = 0;
		double genugtuungRegress;
		float sum = GenugtuungUtils.getGenugtuungSum("harmed", manager);
		// vl here sums all four insurance ids plus the regressmv integrity pension.
		double vl = getAnrechenbareVl(manager);
		double uncovered = getUncovered(sum, vl);

		// This is the quota percentage of the full sum. It is the ceiling for both returned
		// values.
		double schadenersatz = quota.doubleValue() / 100.0 * sum;

		// Anspruch
		if (quotaObj.getMethod().intValue() == 0) // mengenmässige Kürzung
		{
			// Applies only when casekind is 0 and isAtsgMode holds. The direct part is then taken
			// from LeoQuotenVorrechtUtils, and a null result counts as 0.
			if (manager.findInteger("casekind") == 0
					&& LeoQuotenVorrechtUtils.isAtsgMode("genugtuung", (Scenario) manager)) {
				Number ds = LeoQuotenVorrechtUtils.getGenugtuungDirectschadenOnAtsgMode(sum, schadenersatz, vl,
						(Scenario) manager);
				directanspruch = ds != null ? ds.floatValue() : 0;
			} else
				directanspruch = Math.min(schadenersatz, uncovered);
		} else { // Vorrechtsregelung
			// Under the Vorrecht rule the uncovered rest is first credited in full and then cut by
			// the quota. A quota of exactly 100 skips the multiplication.
			directanspruch = uncovered;
			if (quota.doubleValue() != 100)
				directanspruch = (directanspruch / 100) * quota.doubleValue();
		}

		// These clamps also bound a value returned in ATSG mode, so direktanspruch never exceeds
		// uncovered or schadenersatz.
		directanspruch = Math.min(directanspruch, uncovered);
		directanspruch = Math.min(directanspruch, schadenersatz);

		// Regress
		genugtuungRegress = schadenersatz - directanspruch;

		// Same condition as the ATSG branch above. The regress from LeoQuotenVorrechtUtils then
		// replaces the remainder schadenersatz minus direktanspruch.
		if (quotaObj.getMethod().intValue() == 0 && manager.findInteger("casekind") == 0
				&& LeoQuotenVorrechtUtils.isAtsgMode("genugtuung", (Scenario) manager)) {
			Number reg = LeoQuotenVorrechtUtils.getGenugtuungRegressOnAtsgMode(sum, schadenersatz, vl,
					(Scenario) manager);
			genugtuungRegress = reg != null ? reg.doubleValue() : 0;
		}

		// Clamps regress into [0, schadenersatz], so an overdrawn remainder or a negative external
		// result becomes 0.
		genugtuungRegress = Math.min(schadenersatz, genugtuungRegress);
		genugtuungRegress = Math.max(0, genugtuungRegress);
		ArrayList<Double> vec = new ArrayList<>();
		vec.add(directanspruch);
		vec.add(genugtuungRegress);
		return vec;
	}

	/**
	 * sum minus vl, floored at 0. For example, sum 2000 with vl 2500 gives 0.
	 */
	private static double getUncovered(float sum, double vl) {
		double uncovered = sum - vl;
		if (uncovered < 0) {
			uncovered = 0;
		}
		return uncovered;
	}

	/**
	 * Takes the same branches as the three-argument version, but returns direktanspruch and
	 * regress without its min/max clamps.
	 */
	private static List<Double> getGenugtuungDirektanspruchAndRegressHarmedOnly(ObjectSpaceManager manager,
			NamedQuota quotaObj, Number quota, String insurance) {
		double directanspruch = 0;
		double genugtuungRegress;
		float sum = GenugtuungUtils.getGenugtuungSum("harmed", manager);
		// vl is limited to the given insurance.
		double vl = getAnrechenbareVl(manager, insurance);
		double uncovered = getUncovered(sum, vl);
		double schadenersatz = quota.doubleValue() / 100.0 * sum;

		// Anspruch
		if (quotaObj.getMethod().intValue() == 0) // mengenmässige Kürzung
		{
			if (manager.findInteger("casekind") == 0
					&& LeoQuotenVorrechtUtils.isAtsgMode("genugtuung", (Scenario) manager)) {
				Number ds = LeoQuotenVorrechtUtils.getGenugtuungDirectschadenOnAtsgMode(sum, schadenersatz, vl,
						(Scenario) manager);
				directanspruch = ds != null ? ds.floatValue() : 0;
			} else
				directanspruch = Math.min(schadenersatz, uncovered);
		} else { // Vorrechtsregelung
			directanspruch = uncovered;
			if (quota.doubleValue() != 100)
				directanspruch = (directanspruch / 100) * quota.doubleValue();
		}

		// Regress
		genugtuungRegress = schadenersatz - directanspruch;

		if (quotaObj.getMethod().intValue() == 0 && manager.findInteger("casekind") == 0
				&& LeoQuotenVorrechtUtils.isAtsgMode("genugtuung", (Scenario) manager)) {
			Number reg = LeoQuotenVorrechtUtils.getGenugtuungRegressOnAtsgMode(sum, schadenersatz, vl,
					(Scenario) manager);
			genugtuungRegress = reg != null ? reg.doubleValue() : 0;
		}

		ArrayList<Double> vec = new ArrayList<>();
		vec.add(Double.valueOf(directanspruch));
		vec.add(Double.valueOf(genugtuungRegress));
		return vec;
	}

	/**
	 * Only the four ids "regressuvg", "regressuvz", "regressmv" and "regressother" can yield true.
	 * Any other id, including null, returns false. For "regressmv", a positive integrity pension
	 * is enough even when its capital is 0.
	 */
	public static boolean hasAnrechenbareVl(ObjectSpaceManager manager, String insurance) {
		if ("regressuvg".equals(insurance)
				|| "regressuvz".equals(insurance)
				|| "regressmv".equals(insurance)
				|| "regressother".equals(insurance)) {
			double sum = GenugtuungUtils.getGenugtuungKapital(insurance, manager);
			if (sum > 0)
				return true;
			if ("regressmv".equals(insurance)) {
				sum = GenugtuungUtils.getMvIntegrityVl(manager);
				if (sum > 0)
					return true;
			}
		}
		return false;
	}

	/**
	 * Total vl over every insurance id: the four congruent capital sums plus the regressmv
	 * integrity pension.
	 */
	public static double getAnrechenbareVl(ObjectSpaceManager manager) {
		double sum = 0;
		sum += getGenugtuungKapital("regressuvg", manager);
		sum += getGenugtuungKapital("regressuvz", manager);
		sum += getGenugtuungKapital("regressmv", manager);
		sum += getGenugtuungKapital("regressother", manager);
		sum += getMvIntegrityVl(manager);
		return sum;
	}

	/**
	 * For "regressmv" this also adds the integrity pension, which is how it matches the total in
	 * the one-argument overload.
	 */
	private static double getAnrechenbareVl(ObjectSpaceManager manager, String insurance) {
		double sum = 0;
		sum += getGenugtuungKapital(insurance, manager);
		if ("regressmv".equals(insurance))
			sum += getMvIntegrityVl(manager);
		return sum;
	}

	/**
	 * Erstelle aktuelle Liste der Namen / Beziehungen der geschadeten
	 * Personen
	 */
	private static List<NamedPerson> queryPersons(ObjectSpaceManager manager) {
		// The partner comes first, and only when a birthdate is set. If no "partner" object is
		// declared, findObject throws ObjectNotDeclaredError, which is swallowed, so the list
		// simply lacks the partner.
		List<NamedPerson> lPersons = new ArrayList<NamedPerson>();

		// die Partner-Id wird manuell hinzugefügt
		try {
			NamedPerson lPartner = (NamedPerson) manager.findObject("partner");
			if (lPartner.getField("birthdate").getValue() != null) {
				lPersons.add(lPartner);
			}
		} catch (ObjectNotDeclaredError e) {
		}

		// Each object left after the filters below is cast to NamedPerson, so the query must yield
		// only persons.
		List<NamedObject> lQuery = manager.queryObjects(Queries.getErfasstePersonenQuery());

		// Ignoriere den Geschädigte
		Enumeration<NamedObject> objects = Collections.enumeration(lQuery);
		while (objects.hasMoreElements()) {
			NamedObject lObject = objects.nextElement();
			// "partner" is skipped here because it was handled above. "harmed" is skipped because
			// the callers count that person separately.
			if (lObject.getName().equals("harmed")
					|| lObject.getName().equals("partner"))
				continue;
			// Persons with a null or empty "bezeichnung" are left out.
			if (lObject.getAttribute("bezeichnung") == null
					|| lObject.getAttribute("bezeichnung").equals(""))
				continue;
			lPersons.add((NamedPerson) lObject);
		}

		return lPersons;
	}

	/**
	 * Sums "value" over the genugtuung entries whose "persanrech" equals personId, skipping null
	 * values. It returns 0 when nothing matches. personId must not be null, because equals is
	 * called on it.
	 */
	public static float getGenugtuungSum(String personId, ObjectSpaceManager manager) {
		List<?> vec;
		float sum = 0;
		NamedObject namedGenugtuung;

		vec = manager.queryObjects(Queries.getGenugtuungQuery());
		for (Iterator<?> it = vec.iterator(); it.hasNext();) {
			namedGenugtuung = (NamedObject) it.next();
			if (personId.equals(namedGenugtuung.getAttribute("persanrech"))) {
				Number val = (Number) namedGenugtuung.getAttribute("value");
				if (val != null) {
					// Accumulates in float precision.
					sum += val.floatValue();
				}
			}
		}
		return sum;
	}

	/**
	 * For each capital row of the insurance, takes the first "genugtuung" congruence percentage
	 * and adds value*percent/100. Rows with no congruence or a null value are skipped. For
	 * example, 20000 at 50 adds 10000.
	 */
	private static double getGenugtuungKapital(String insurance, ObjectSpaceManager manager) {
		double res = 0;
		String query = Queries.getKapitalQuery(insurance);
		List<?> rows = manager.queryObjects(query);
		for (Iterator<?> it = rows.iterator(); it.hasNext();) {
			NamedObject namedObject = (NamedObject) it.next();
			List<Number> congruencePercentages = namedObject.getCongruences("genugtuung");
			if (congruencePercentages.isEmpty()) {
				continue;
			}
			Number percval = congruencePercentages.get(0);
			Number value = (Number) namedObject.getValue();
			if (value != null) {
				// Wenn alles anrechenbar ist, braucht es ich
				// diesen Schritt nicht durchzuführen
				if (percval.doubleValue() != 100)
					value = (value.doubleValue() / 100) * percval.doubleValue();
				res += value.floatValue();
			}
		}
		return res;
	}

	private static double getMvIntegrityVl(ObjectSpaceManager manager) {
		double sum = 0.0;
		try {
			String insurance = "regressmv";
			String pension = "pension-integrity";
			// Looks up the timeline "regressmv" + "pension-integrity". If it is not declared, the
			// ObjectNotDeclaredError is caught and the result is 0.
			PeriodalTimeline timeline = (PeriodalTimeline) manager.findObject(insurance + pension);
			List<TimelinePeriod> periods = timeline.getPeriods();
			for (int i = 0; i < periods.size(); i++) {
				TimelinePeriod period = periods.get(i);
				List<Number> congruencePercentages = period
						.getCongruences("genugtuung");
				if (congruencePercentages.isEmpty()) {
					continue;
				}
				Number percent = congruencePercentages.get(0);
				// Only a Number-valued "realtotalvalue" counts. Any other attribute value is
				// ignored for that period.
				Object genugtuungRealTotal = period.getAttribute("realtotalvalue");
				if (genugtuungRealTotal instanceof Number) {
					Number value = (Number) genugtuungRealTotal;
					if (percent.doubleValue() != 100)
						value = (value.doubleValue() / 100) * percent.doubleValue();
					sum += value.doubleValue();
				}
			}
		} catch (ObjectNotDeclaredError e) {
		}
		return sum;
	}

	/**
	 * nicht Regress sonder, Direktanspruch des Geschädigten und seiner
	 * Angehörigen zum 'pointInTime'-Zeitpunkt
	 */
	public static double calculateDirektanspruchPlusAngehoerige(ObjectSpaceManager manager, Calendar pointInTime) {
		// Trace with genugtuung 10000 and quota 80, giving schadenersatz 8000, with reduced vl
		// 3000 and unreduced vl 4000. For method 0, regress = min(3000, 4000+8000-10000) = 2000,
		// so the result is 6000 plus the relatives. With equal vl values it is min(10000-3000,
		// 8000) = 7000. For method 1 it is 7000*80/100 = 5600.
		double genugtuung = getGenugtuungSum("harmed", manager);
		NamedQuota quotaObj = (NamedQuota) manager.findObject(Queries.getQuotaName("genugtuung"));
		Number quota = (Number) quotaObj.getAttribute("quota", "genugtuungquota");
		double schadenersatz = genugtuung * quota.doubleValue() / 100;
		double anrechenbareVl = getAnrechenbareVl(manager, pointInTime, false);
		double anrechenbareVlunreduziert = getAnrechenbareVl(manager, pointInTime, true);
		// The result can be negative here; the clamp to at least 0 further down handles that.
		double direktanspruch = genugtuung - anrechenbareVl;
		if (quotaObj.getMethod().intValue() == 1) { // Vorrechtsregelung
			direktanspruch = (direktanspruch / 100) * quota.doubleValue();
		} else if (anrechenbareVl < anrechenbareVlunreduziert) {
			// Direktanspruch über Regress berechnen
			double regress = anrechenbareVlunreduziert + schadenersatz - genugtuung;
			regress = Math.min(anrechenbareVl, regress);
			regress = Math.max(regress, 0);
			direktanspruch = schadenersatz - regress;
		}
		direktanspruch = Math.min(direktanspruch, schadenersatz);
		direktanspruch = Math.max(direktanspruch, 0);
		// Relatives are added exactly as in getGenugtuungDirektanspruchAndRegress, without any
		// pointInTime limit.
		List<NamedPerson> persons = queryPersons(manager);
		float relativesSum = 0f; // Alle regressierenden Angehoerigen (best.)
		for (NamedPerson person : persons) { // Angehoerige mit Direktanspruch (best.)
			float angehoerigeGenugtuung = GenugtuungUtils.getGenugtuungSum(person.getName(), manager);
			relativesSum += ((angehoerigeGenugtuung / 100) * quota.floatValue()); // Anspruch
																					// der
																					// Angehoerigen
																					// (best.)
		}
		return direktanspruch + relativesSum;
	}

	private static double getAnrechenbareVl(ObjectSpaceManager manager, Calendar pointInTime,
			boolean ignorePensionReduction) {
		// The flag lives on the shared manager. It is set for both collections and then reset to
		// false, not to its previous value.
		manager.ignorePensionReduction = ignorePensionReduction;
		double res = 0.0;
		res = collectKapitalleistungen(manager, pointInTime, res);
		res = collectIntegritaetsschadenrente(manager, pointInTime, res);
		manager.ignorePensionReduction = false;
		return res;
	}

	private static double collectIntegritaetsschadenrente(ObjectSpaceManager manager, Calendar pointInTime,
			double res) {
		try {
			String insurance = "regressmv";
			String pension = "pension-integrity";
			PeriodalTimeline timeline = (PeriodalTimeline) manager.findObject(insurance + pension);
			List<TimelinePeriod> periods = timeline.getPeriods();
			for (int i = 0; i < periods.size(); i++) {
				TimelinePeriod period = periods.get(i);
				List<Number> congruencePercentages = period
						.getCongruences("genugtuung");
				if (congruencePercentages.isEmpty()) {
					continue;
				}
				Number percent = congruencePercentages.get(0);
				// Years run inclusively from the period's start year to pointInTime's year. For
				// example, a period that starts three years earlier contributes four yearly
				// values, and a NaN year counts 0.
				for (int year = period.getFromYear(); year <= pointInTime.get(Calendar.YEAR); year++) {
					double yearValue = period.getYearValue(year, false);
					yearValue = Double.isNaN(yearValue) ? 0 : (yearValue / 100) * percent.doubleValue();
					res += yearValue;
				}
			}
		} catch (ObjectNotDeclaredError e) {
		}
		return res;
	}

	/**
	 * Only DatedFloat rows with a "genugtuung" congruence and a date not after pointInTime are
	 * added. A date equal to pointInTime counts. Each row adds value*percent/100 to res.
	 */
	private static double collectKapitalleistungen(ObjectSpaceManager manager, Calendar pointInTime, double res) {
		String query = Queries.getKapitalAllQuery("genugtuung");
		List<NamedObject> kapitalleistungen = manager.queryObjects(query);
		for (Iterator<?> it = kapitalleistungen.iterator(); it.hasNext();) {
			NamedObject namedObject = (NamedObject) it.next();
			List<Number> congruencePercentages = namedObject.getCongruences("genugtuung");
			if (congruencePercentages.isEmpty()) {
				continue;
			}
			if (!(namedObject instanceof DatedFloat kapitalleistung)) {
				continue;
			}
			if(kapitalleistung.getDate().after(pointInTime)) {
				continue;
			}
			Number percval = congruencePercentages.get(0);
			Number value = (Number) kapitalleistung.getValue();
			if (value != null) {
				value = (value.doubleValue() / 100) * percval.doubleValue();
				res += value.floatValue();
			}
		}
		return res;
	}
}
