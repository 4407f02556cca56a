/*
 * Assembles the text keys used to find and create entries in the damage model. Each query is a run
 * of "attribute = value" clauses joined by " ; ", built from the root names and kind tags declared
 * here. Name helpers derive entry names by adding fixed prefixes, infixes or suffixes to a root or
 * insurance name supplied by the caller. The attribute-name and attribute-value methods return
 * parallel lists whose positions pair up one to one. Every member is static and no state changes,
 * so calls may come in any order, and each list-returning method builds a fresh ArrayList per
 * call.
 */
package ifactory.leonardo.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the query strings, names and attribute lists used to look up model entries.
 */
public class Queries implements LeoIdConstants {

	// constants
	public static final String KOSTEN_ROOT = "damagekosten";
	/**
	 * Holds the same text as SACHSCHADEN_BISHER_ROOT.
	 */
	public static final String SACHSCHADEN_ROOT = "damagesachschaden";
	
	/**
	 * Holds the same text as KOSTEN_ROOT, as does KOSTEN_ZUKUNFT_ROOT, so the past and future cost
	 * queries select the same name and differ only in their kind clause.
	 */
	public static final String KOSTEN_BISHER_ROOT = "damagekosten";
	public static final String KOSTEN_ZUKUNFT_ROOT = "damagekosten";
	public static final String SACHSCHADEN_BISHER_ROOT = "damagesachschaden";
	
	/**
	 * Used as the kind value in the general cost query, the funeral and remaining costs queries,
	 * and the funeral and remaining costs attribute values.
	 */
	public static final String KOSTEN_KIND = "kostpos";
	public static final String SACHSCHADEN_KIND = "sachschadenpos";
	/**
	 * BISHER_KIND and ZUKUNFT_KIND split a further-damage position into its past and future
	 * entries; see getFurtherDamagePastQuery and getFurtherDamageFutureQuery.
	 */
	public static final String BISHER_KIND = "bisher";
	public static final String ZUKUNFT_KIND = "zukunft";
	
	/**
	 * Kind values of KOSTEN_BISHER_QUERY and KOSTEN_ZUKUNFT_QUERY; KOSTEN_ZUKUNFT_KIND also heads
	 * getKostenZukunftAttrValues.
	 */
	public static final String KOSTEN_BISHER_KIND = "kostposbisher";
	public static final String KOSTEN_ZUKUNFT_KIND = "kostposzukunft";
	
	/**
	 * INS_COST_KIND, TAGGELD_KIND, RENTE_KIND and KAPITAL_KIND both filter queries by kind and
	 * form the tail of per-insurance names, e.g. getKapitalName("ins1") gives "ins1totalkapital".
	 */
	public static final String INS_COST_KIND = "kostenerst";
	public static final String TAGGELD_KIND = "taggeld";
	public static final String RENTE_KIND = "rente";
	/**
	 * The trailing hyphen is part of the value, so getRenteKinderQuery yields "kind =
	 * pension-child-" with the hyphen kept.
	 */
	public static final String RENTE_KINDER_KIND = "pension-child-";
	public static final String KAPITAL_KIND = "kapital";
	
	/**
	 * Root of the complex and simple further-damage queries, which differ only in the kind,
	 * POSITION_COMPLEX_KIND or POSITION_SIMPLE_KIND.
	 */
	public static final String FURTHER_DAMAGE_ROOT = "damagewsp";
	public static final String POSITION_KIND = "damagepos";
	public static final String POSITION_COMPLEX_KIND = "damagepos-complex";
	public static final String POSITION_SIMPLE_KIND = "damagepos-simple";
	public static final String ROOT_KIND = "root";

	/**
	 * Kind value for recorded persons, used by getErfasstePersonenQuery and by the further persons
	 * and children value lists.
	 */
	public static final String ERFASSTE_PERSON_KIND = "erfassteperson";
	
	public static final String HOUSEHOLD_CONCRETE_ROOT = "household";
	public static final String BETREUUNG_CONCRETE_ROOT = "betreuung";
	
	/**
	 * Suffixes appended by getQuotedDirectName, getQuotedRegressName and getQuotedTotalName, e.g.
	 * "damagekosten" becomes "damagekosten-dirquot".
	 */
	public static final String DIRECT_QUOTED = "-dirquot";
	public static final String REGRESS_QUOTED = "-regquot";
	public static final String TOTAL_QUOTED = "-totquot";

	/**
	 * Kind values matching the suffixes above, returned by the getQuoted...Kind methods and used
	 * in the getQuoted...Query filters.
	 */
	public static final String DIRECT_QUOTED_KIND = "direct-quoted";
	public static final String REGRESS_QUOTED_KIND = "regress-quoted";
	public static final String TOTAL_QUOTED_KIND = "total-quoted";

	public static final String FUNERAL_COSTS_ROOT = "funeralcosts";

	/**
	 * Name roots matched as exact names by getFurtherChildrenQuery and getFurtherPersonsQuery,
	 * e.g. "name = childx".
	 */
	public static final String FURTHER_CHILDREN_ROOT = "childx";
	public static final String FURTHER_PERSONS_ROOT = "personx";

	/**
	 * Each party type has a root, returned by its get...Root method, and a separate kind used in
	 * its query and value list.
	 */
	public static final String VERSICHERER_ROOT = "vers";
	public static final String VERSICHERER_KIND = "versicherer";
	
	public static final String VERSICHERTER_ROOT = "verst";
	public static final String VERSICHERTER_KIND = "versicherter";

	public static final String ARBEITGEBER_KIND = "arbeitgeber";
	public static final String ARBEITGEBER_ROOT = "arbeitgbr";

	/**
	 * The root is the name clause and the kind the kind clause of both getGeldleistungKonkretQuery
	 * variants.
	 */
	public static final String GELDLEISTUNG_KONKRET_ROOT = "geldkonkret";
	public static final String GELDLEISTUNG_KONKRET_KIND = "geldkonkretkind";

	public static final String QUOTA_KIND = "quota";
	
	/**
	 * getQuotaName maps any root starting with this text to one shared quota name.
	 */
	public static final String UEBRIGE_KOSTEN_ROOT = "damageuebrige";

	public static final String AKONTO_KIND = "akonto";
	
	public static final String NOTICE_ROOT = "Notice";
	/**
	 * The trailing underscore is kept in getSimplificatorQuery, which yields "name = est_".
	 */
	public static final String SIMPLIFICATOR_ROOT = "est_";
	public static final String CHILD_ROOT = "child";
	public static final String PERSON_ROOT = "person";

	/**
	 * Infix placed between an insurance name and a kind tag by the get...Name methods, so "ins1"
	 * with TAGGELD_KIND gives "ins1totaltaggeld".
	 */
	private static final String TOTAL = "total";

	public static final String GENUGTUUNG_ROOT = "genugtuung";
	public static final String GENUGTUUNG_POSITION_KIND = "genugpos";
	
	public static final String HONORAR_KIND = "honorar";
	public static final String AUSLAGEN_KIND = "auslagen";
	
	// keys
	private static final String EQUALS = " = ";
	/**
	 * Each multi-clause query here joins its clauses with this separator; together with EQUALS it
	 * fixes the exact text, spaces included.
	 */
	private static final String SEMICOLON = " ; ";
	
	/**
	 * Accident damages items
	 */
	public static final String KOSTEN_QUERY = new StringBuffer("name")
		.append(EQUALS).append(KOSTEN_ROOT)
		.append(SEMICOLON)
		.append("kind").append(EQUALS).append(KOSTEN_KIND)
		.toString();
	
	/**
	 * Evaluates to "name = damagesachschaden ; kind = sachschadenpos"; the static query strings
	 * are built once when the class loads.
	 */
	public static final String SACHSCHADEN_QUERY = new StringBuffer("name")
		.append(EQUALS).append(SACHSCHADEN_ROOT)
		.append(SEMICOLON)
		.append("kind").append(EQUALS).append(SACHSCHADEN_KIND)
		.toString();
	
	/**
	 * Accident damages (past) items
	 */
	public static final String KOSTEN_BISHER_QUERY = new StringBuffer("name")
		.append(EQUALS).append(KOSTEN_BISHER_ROOT)
		.append(SEMICOLON)
		.append("kind").append(EQUALS).append(KOSTEN_BISHER_KIND)
		.toString();
	
	/**
	 * Accident damages (future) items
	 */
	public static final String KOSTEN_ZUKUNFT_QUERY = new StringBuffer("name")
		.append(EQUALS).append(KOSTEN_ZUKUNFT_ROOT)
		.append(SEMICOLON)
		.append("kind").append(EQUALS).append(KOSTEN_ZUKUNFT_KIND)
		.toString();

	/**
	 * Insurance costs congruent with the accident damages
	 */
	public static final String KOSTEN_VL = new StringBuffer("kind")
		.append(EQUALS).append(INS_COST_KIND)
		.append(SEMICOLON)
		.append("congruence").append(EQUALS).append(KOSTEN_ROOT)
		.toString();

	/**
	 * Private so the class cannot be instantiated; every member is static.
	 */
	private Queries() {}

	/**
	 * Prefixes the given name, so "x" gives "directminusakontox"; the regress and total variants
	 * follow the same pattern with their own prefixes.
	 */
	public static String getAkontoDirectDifferenceName(String name) {
		return new StringBuffer("directminusakonto")
			.append(name)
			.toString();
	}

	/**
	 * Gives "kind = akonto ; zkind = zperson"; getAkontoRegressQuery differs only in the zkind
	 * value.
	 */
	public static String getAkontoHarmedQuery() {
		return new StringBuffer("kind")
		.append(EQUALS).append(AKONTO_KIND)
		.append(SEMICOLON).append("zkind")
		.append(EQUALS).append("zperson")
		.toString();
	}

	/**
	 * Matches on kind alone, so it is broader than the zkind and zugunsten filters.
	 */
	public static String getAkontoQuery() {
		return new StringBuffer("kind").append(EQUALS).append(AKONTO_KIND).toString();
	}

	public static String getAkontoRegressDifferenceName(String name) {
		return new StringBuffer("regressminusakonto")
		.append(name)
		.toString();
	}

	public static String getAkontoRegressQuery() {
		return new StringBuffer("kind")
		.append(EQUALS).append(AKONTO_KIND)
		.append(SEMICOLON).append("zkind")
		.append(EQUALS).append("zregress")
		.toString();
	}

	public static String getAkontoTotalDifferenceName(String name) {
		return new StringBuffer("totalminusakonto")
		.append(name)
		.toString();
	}

	/**
	 * The prefix is the akonto kind tag itself, so "x" yields "akontox".
	 */
	public static String getAkontoZugunstenName(String name) {
		return new StringBuffer(AKONTO_KIND).append(name).toString();
	}

	/**
	 * The zugunsten value is inserted verbatim; StringBuffer appends a null argument as the text
	 * "null".
	 */
	public static String getAkontoZugunstenQuery(String zugunsten) {
		return new StringBuffer("kind")
			.append(EQUALS).append(AKONTO_KIND)
			.append(SEMICOLON).append("zugunsten")
			.append(EQUALS).append(zugunsten)
			.toString();
	}
	
	/**
	 * Matches the exact name "child" only.
	 */
	public static String getAllChildrenQuery() {
		return new StringBuffer("name")
		.append(EQUALS).append(CHILD_ROOT)
		.toString();
	}
	
	/**
	 * Gives "kind = damagepos", with no name clause.
	 */
	public static String getAllDamagesQuery() {
		return new StringBuffer("kind").append(EQUALS).append(POSITION_KIND).toString();
	}

	/**
	 * The expenses and fee queries share the name "lawyercosts" and differ only in the kind
	 * clause.
	 */
	public static String getAnwaltsKostenAuslagenQuery() {
		return new StringBuffer("name").append(EQUALS).append("lawyercosts")
			.append(SEMICOLON)
			.append("kind").append(EQUALS).append(AUSLAGEN_KIND)
			.toString();
	}

	public static String getAnwaltsKostenHonorarQuery() {
		return new StringBuffer("name").append(EQUALS).append("lawyercosts")
		.append(SEMICOLON)
		.append("kind").append(EQUALS).append(HONORAR_KIND)
		.toString();
	}
	
	/**
	 * Parallel to getBestattungskostenAttributeValues: position 0 pairs kind with KOSTEN_KIND,
	 * position 1 pairs persanrech with the given person.
	 */
	public static List<String> getBestattungskostenAttributeNames() {
		List<String> lNames = new ArrayList<String>();
		lNames.add("kind");
		lNames.add("persanrech");
		return lNames;
	}

	public static List<Object> getBestattungskostenAttributeValues(String person) {
		List<Object> lValues = new ArrayList<Object>();
		lValues.add(KOSTEN_KIND);
		lValues.add(person);
		return lValues;
	}

	public static String getBestattungskostenQuery() {
		return new StringBuffer("name").append(EQUALS).append(FUNERAL_COSTS_ROOT)
		.append(SEMICOLON).append("kind").append(EQUALS).append(KOSTEN_KIND)
		.toString();
	}
	
	/**
	 * Adds a persanrech clause to the two-clause form, giving e.g. "name = funeralcosts ; kind =
	 * kostpos ; persanrech = p1".
	 */
	public static String getBestattungskostenQuery(String person) {
		return new StringBuffer("name").append(EQUALS).append(FUNERAL_COSTS_ROOT)
		.append(SEMICOLON).append("kind").append(EQUALS).append(KOSTEN_KIND)
		.append(SEMICOLON).append("persanrech").append(EQUALS).append(person)
		.toString();
	}
	
	public static String getBestattungskostenRoot() {
		return FUNERAL_COSTS_ROOT;
	}
	
	/**
	 * Uses AUSLAGEN_KIND as its kind, like the household and lawyer expenses queries.
	 */
	public static String getBetreuungConcreteQuery() {
		return new StringBuffer("name")
			.append(EQUALS).append(BETREUUNG_CONCRETE_ROOT)
			.append(SEMICOLON).append("kind")
			.append(EQUALS).append(AUSLAGEN_KIND)
			.toString();
	}
	
	/**
	 * Eight fixed roots map to chosen names, checked in order; any other root gets "cap" appended.
	 * So KOSTEN_ROOT gives "costscap" rather than "damagekostencap". A null root throws
	 * NullPointerException at the first equals call.
	 */
	public static String getCapName(String root) {
		if(root.equals("damageincome")) {
			return new StringBuffer("incomecap").toString();
		}
		if(root.equals("rs_damageincome")) {
			return new StringBuffer("rsincomecap").toString();
		}
		if(root.equals("damagerente")) {
			return new StringBuffer("damagerscap").toString();
		}
		if(root.equals("damagehouse")) {
			return new StringBuffer("householdcap").toString();
		}
		if(root.equals(KOSTEN_ROOT)) {
			return new StringBuffer("costscap").toString();
		}
		if(root.equals("lawyercosts")) {
			return new StringBuffer("lawyercap").toString();
		}
		if(root.equals(GENUGTUUNG_ROOT)) {
			return new StringBuffer("genugtuungcap").toString();
		}
		if(root.equals("damagekonkret")) {
			return new StringBuffer("konkretcap").toString();
		}
		// Fallback, e.g. "damagefoo" gives "damagefoocap".
		return new StringBuffer(root).append("cap").toString(); 
	}

	public static String getErfasstePersonenQuery() {
		return new StringBuffer("kind")
			.append(EQUALS).append(ERFASSTE_PERSON_KIND)
			.toString();
	}
	
	/**
	 * Delegates to the further-persons list, so children use the same single kind attribute.
	 */
	public static List<String> getFurtherChildrenAttributeNames() {
		return getFurtherPersonsAttributeNames();
	}

	/**
	 * Also delegates, so further children get ERFASSTE_PERSON_KIND as their kind value, not a
	 * child-specific one.
	 */
	public static List<Object> getFurtherChildrenAttributeValues() {
		return getFurtherPersonsAttributeValues();
	}

	public static String getFurtherChildrenNameRoot() {
		return FURTHER_CHILDREN_ROOT;
	}
	
	public static String getFurtherChildrenQuery() {
		return new StringBuffer("name")
			.append(EQUALS).append(FURTHER_CHILDREN_ROOT)
			.toString();
	}
	
	/**
	 * The damage argument fills both the name and the position clause, so "d1" gives "name = d1 ;
	 * kind = zukunft ; position = d1".
	 */
	public static String getFurtherDamageFutureQuery(String damage) {
		return new StringBuffer("name")
					.append(EQUALS).append(damage)
					.append(SEMICOLON)
			.append("kind")
					.append(EQUALS).append(ZUKUNFT_KIND)
					.append(SEMICOLON)
			.append("position")
					.append(EQUALS).append(damage)
					.toString();
	}

	/**
	 * Same shape as the future query but with BISHER_KIND, e.g. "name = d1 ; kind = bisher ;
	 * position = d1".
	 */
	public static String getFurtherDamagePastQuery(String damage) {
		return new StringBuffer("name")
		.append(EQUALS).append(damage)
		.append(SEMICOLON)
		.append("kind")
		.append(EQUALS).append(BISHER_KIND)
		.append(SEMICOLON)
		.append("position")
		.append(EQUALS).append(damage)
		.toString();
	}
	
	/**
	 * Carries only a position clause, so it is not narrowed to past or future entries of that
	 * damage.
	 */
	public static String getFurtherDamageQuery(String damage) {
		return new StringBuffer("position")
			.append(EQUALS).append(damage)
			.toString();
	}
	
	public static String getFurtherDamagesComplexQuery() {
		return new StringBuffer("name").append(EQUALS).append(FURTHER_DAMAGE_ROOT)
				.append(SEMICOLON)
				.append("kind").append(EQUALS).append(POSITION_COMPLEX_KIND)
				.toString();
	}
	
	/**
	 * "d1" gives "d1F"; the past variant below gives "d1P".
	 */
	public static String getFurtherDamageSimpleFuturePositionRoot(String damage) {
		return new StringBuffer(damage)
					.append("F")
					.toString();
	}

	public static String getFurtherDamageSimplePastPositionRoot(String damage) {
		return new StringBuffer(damage)
					.append("P")
					.toString();
	}

	public static String getFurtherDamagesSimpleQuery() {
		return new StringBuffer("name").append(EQUALS).append(FURTHER_DAMAGE_ROOT)
				.append(SEMICOLON)
				.append("kind").append(EQUALS).append(POSITION_SIMPLE_KIND)
				.toString();
	}
	
	/**
	 * Shared by the further-children, remaining-costs, insurer and insured name lists, which all
	 * return this one-element list [kind].
	 */
	public static List<String> getFurtherPersonsAttributeNames() {
		List<String> lNames = new ArrayList<String>();
		lNames.add("kind");
		return lNames;
	}

	public static List<Object> getFurtherPersonsAttributeValues() {
		List<Object> lValues = new ArrayList<Object>();
		lValues.add(ERFASSTE_PERSON_KIND);
		return lValues;
	}

	public static String getFurtherPersonsNameRoot() {
		return FURTHER_PERSONS_ROOT;
	}
	
	public static String getFurtherPersonsQuery() {
		return new StringBuffer("name")
			.append(EQUALS).append(FURTHER_PERSONS_ROOT)
			.toString();
	}

	/**
	 * Four names paired by position with getGeldleistungKonkretAttributeValues.
	 */
	public static List<String> getGeldleistungKonkretAttributeNames() {
		List<String> lNames = new ArrayList<String>();
		lNames.add("kind");
		lNames.add("repeat-factor");
		lNames.add("fromdate");
		lNames.add("congruence");
		return lNames;
	}

	/**
	 * Values in the same order as the names. repeat-factor gets the Integer 2 by autoboxing and
	 * the others are strings, hence the List<Object> type.
	 */
	public static List<Object> getGeldleistungKonkretAttributeValues() {
		List<Object> lValues = new ArrayList<Object>();
		lValues.add(GELDLEISTUNG_KONKRET_KIND);
		lValues.add(2);
		lValues.add("DE");
		lValues.add("damagekonkret");
		return lValues;
	}

	public static String getGeldleistungKonkretNameRoot() {
		return GELDLEISTUNG_KONKRET_ROOT;
	}

	public static String getGeldleistungKonkretQuery() {
		return new StringBuffer("name").append(EQUALS).append(GELDLEISTUNG_KONKRET_ROOT)
			.append(SEMICOLON).append("kind").append(EQUALS).append(GELDLEISTUNG_KONKRET_KIND)
			.toString();
	}
	
	/**
	 * Adds a persanrech clause carrying personalCongruence to the two-clause query.
	 */
	public static String getGeldleistungKonkretQuery(String personalCongruence) {
		return new StringBuffer("name").append(EQUALS).append(GELDLEISTUNG_KONKRET_ROOT)
		.append(SEMICOLON).append("kind").append(EQUALS).append(GELDLEISTUNG_KONKRET_KIND)
		.append(SEMICOLON).append("persanrech").append(EQUALS).append(personalCongruence)
		.toString();
	}

	public static String getGenugtuungQuery() {
		return new StringBuffer("name").append(EQUALS).append(GENUGTUUNG_ROOT)
				.append(SEMICOLON).append("kind").append(EQUALS).append(GENUGTUUNG_POSITION_KIND)
				.toString();
	}

	public static String getHouseholdConcreteQuery() {
		return new StringBuffer("name")
			.append(EQUALS).append(HOUSEHOLD_CONCRETE_ROOT)
			.append(SEMICOLON).append("kind")
			.append(EQUALS).append(AUSLAGEN_KIND)
			.toString();
	}
	
	public static String getInsuranceKostenAllQuery() {
		return new StringBuffer("kind")
			.append(EQUALS).append(INS_COST_KIND)
			.toString();
	}

	/**
	 * Narrows the no-argument form with a congruence clause; KOSTEN_VL is this form with
	 * KOSTEN_ROOT as the congruence.
	 */
	public static String getInsuranceKostenAllQuery(String congruence) {
		return new StringBuffer("kind")
		.append(EQUALS).append(INS_COST_KIND)
		.append(SEMICOLON)
		.append("congruence")
		.append(EQUALS).append(congruence)
		.toString();
	}

	/**
	 * "ins1" gives "ins1totalkostenerst", while getInsuranceKostenRoot gives "ins1_kostenerst", so
	 * name and root differ.
	 */
	public static String getInsuranceKostenName(String insurance) {
		return new StringBuffer(insurance).append(TOTAL)
			.append(INS_COST_KIND).toString();
	}

	/**
	 * Gives e.g. "name = ins1 ; kind = kostenerst".
	 */
	public static String getInsuranceKostenQuery(String insurance) {
		return new StringBuffer("name")
		.append(EQUALS).append(insurance)
		.append(SEMICOLON).append("kind")
		.append(EQUALS).append(INS_COST_KIND)
		.toString();
	}

	public static String getInsuranceKostenRoot(String insurance) {
		return new StringBuffer(insurance).append("_")
			.append(INS_COST_KIND).toString();
	}

	/**
	 * Only a name clause, so any kind stored under that insurance name matches.
	 */
	public static String getInsuranceTotalQuery(String insurance) {
		return new StringBuffer("name")
			.append(EQUALS).append(insurance)
			.toString();
	}
	
	public static String getKapitalAllQuery() {
		return new StringBuffer("kind")
			.append(EQUALS).append(KAPITAL_KIND)
			.toString();
	}

	/**
	 * Same shape as the insurance-costs congruence query, with KAPITAL_KIND.
	 */
	public static String getKapitalAllQuery(String congruence) {
		return new StringBuffer("kind")
		.append(EQUALS).append(KAPITAL_KIND)
		.append(SEMICOLON)
		.append("congruence")
		.append(EQUALS).append(congruence)
		.toString();
	}

	public static String getKapitalName(String insurance) {
		return new StringBuffer(insurance).append(TOTAL)
			.append(KAPITAL_KIND).toString();
	}

	/**
	 * Gives e.g. "name = ins1 ; kind = kapital".
	 */
	public static String getKapitalQuery(String insurance) {
		return new StringBuffer("name")
		.append(EQUALS).append(insurance)
		.append(SEMICOLON).append("kind")
		.append(EQUALS).append(KAPITAL_KIND)
		.toString();
	}

	/**
	 * Paired by position with getKostenZukunftAttrValues.
	 */
	public static List<String> getKostenZukunftAttrNames() {
		List<String> lNames = new ArrayList<String>();
		lNames.add("kind");
		lNames.add("fromdate");
		lNames.add("todate");
		lNames.add("repeat-factor");
		return lNames;
	}
	/**
	 * Values in name order: the future-cost kind, "BI" for fromdate, "MO" for todate and Integer 2
	 * for repeat-factor.
	 */
	public static List<Object> getKostenZukunftAttrValues() {
		List<Object> lNames = new ArrayList<Object>();
		lNames.add(KOSTEN_ZUKUNFT_KIND);
		lNames.add("BI");
		lNames.add("MO");
		lNames.add(2);
		return lNames;
	}
	
	/**
	 * Uses a literal "name = " instead of EQUALS; the result is the same text, "name = Notice".
	 */
	public static String getNoticeQuery() {
		return new StringBuffer("name = ").append("Notice").toString();
	}
	
	public static String getSimplificatorQuery() {
		return "name" + EQUALS + SIMPLIFICATOR_ROOT;
	}
	
	/**
	 * Same literal form, giving "name = RtfNotice".
	 */
	public static String getRtfNoticeQuery() {
		return new StringBuffer("name = ").append("RtfNotice").toString();
	}
	
	public static String getPersonsQuery() {
		return new StringBuffer("name")
			.append(EQUALS).append(PERSON_ROOT)
			.toString();
	}
	
	/**
	 * Uses startsWith, so "damageuebrige2" gives "damageuebrigequota", while "damageincome" gives
	 * "damageincomequota".
	 */
	public static String getQuotaName(String root) {
		if(root.startsWith(UEBRIGE_KOSTEN_ROOT)) {
			return new StringBuffer("damageuebrigequota").toString();
		}
		return new StringBuffer(root).append("quota").toString();
	}
	
	public static String getQuotasQuery() {
		return new StringBuffer("kind")
			.append(EQUALS).append(QUOTA_KIND)
			.toString();
	}

	public static String getQuotedDirectKind() {
		return DIRECT_QUOTED_KIND;
	}

	/**
	 * e.g. "damagekosten" gives "damagekosten-dirquot"; the regress and total variants use their
	 * own suffixes.
	 */
	public static String getQuotedDirectName(String name) {
		return new StringBuffer(name)
			.append(DIRECT_QUOTED)
			.toString();
	}

	public static String getQuotedDirectQuery() {
		return new StringBuffer("kind")
		.append(EQUALS).append(DIRECT_QUOTED_KIND)
		.toString();
	}

	public static String getQuotedRegressKind() {
		return REGRESS_QUOTED_KIND;
	}

	public static String getQuotedRegressName(String name) {
		return new StringBuffer(name)
			.append(REGRESS_QUOTED)
			.toString();
	}

	public static String getQuotedRegressQuery() {
		return new StringBuffer("kind")
		.append(EQUALS).append(REGRESS_QUOTED_KIND)
		.toString();
	}

	public static String getQuotedTotalKind() {
		return TOTAL_QUOTED_KIND;
	}

	public static String getQuotedTotalName(String name) {
		return new StringBuffer(name)
			.append(TOTAL_QUOTED)
			.toString();
	}

	public static String getQuotedTotalQuery() {
		return new StringBuffer("kind")
		.append(EQUALS).append(TOTAL_QUOTED_KIND)
		.toString();
	}

	public static String getRenteAllQuery() {
		return new StringBuffer("kind")
			.append(EQUALS).append(RENTE_KIND)
			.toString();
	}

	public static String getRenteKinderQuery() {
		return new StringBuffer("kind")
		.append(EQUALS).append(RENTE_KINDER_KIND)
		.toString();
	}

	/**
	 * "ins1" gives "ins1totalrente".
	 */
	public static String getRenteName(String insurance) {
		return new StringBuffer(insurance).append(TOTAL)
			.append(RENTE_KIND).toString();
	}

	/**
	 * The first clause keys on insurance rather than name, unlike getKapitalQuery, giving
	 * "insurance = ins1 ; kind = rente".
	 */
	public static String getRenteQuery(String insurance) {
		return new StringBuffer("insurance")
		.append(EQUALS).append(insurance)
		.append(SEMICOLON).append("kind")
		.append(EQUALS).append(RENTE_KIND)
		.toString();
	}

	/**
	 * getTaggelderQuery builds the identical string "kind = taggeld".
	 */
	public static String getTaggeldAllQuery() {
		return new StringBuffer("kind")
			.append(EQUALS).append(TAGGELD_KIND)
			.toString();
	}

	public static String getTaggelderQuery() {
		return new StringBuffer("kind")
			.append(EQUALS).append(TAGGELD_KIND)
			.toString();
	}

	public static String getTaggeldName(String insurance) {
		return new StringBuffer(insurance).append(TOTAL)
			.append(TAGGELD_KIND).toString();
	}

	public static List<String> getUebrigeKostenAttributeNames() {
		return getFurtherPersonsAttributeNames();
	}

	/**
	 * Single value KOSTEN_KIND, paired with the kind name from getUebrigeKostenAttributeNames.
	 */
	public static List<Object> getUebrigeKostenAttributeValues() {
		List<Object> lValues = new ArrayList<Object>();
		lValues.add(KOSTEN_KIND);
		return lValues;
	}

	public static String getUebrigeKostenQuery() {
		return new StringBuffer("name").append(EQUALS).append(UEBRIGE_KOSTEN_ROOT)
		.append(SEMICOLON).append("kind").append(EQUALS).append(KOSTEN_KIND)
		.toString();
	}
	
	/**
	 * Adds a persanrech clause for the given person to the two-clause remaining-costs query.
	 */
	public static String getUebrigeKostenQuery(String person) {
		return new StringBuffer("name").append(EQUALS).append(UEBRIGE_KOSTEN_ROOT)
		.append(SEMICOLON).append("kind").append(EQUALS).append(KOSTEN_KIND)
		.append(SEMICOLON).append("persanrech").append(EQUALS).append(person)
		.toString();
	}
	
	public static String getUebrigeKostenRoot() {
		return UEBRIGE_KOSTEN_ROOT;
	}

	public static List<String> getVersichererAttributeNames() {
		return getFurtherPersonsAttributeNames();
	}

	/**
	 * Builds its own one-element [kind] list with the same content as
	 * getFurtherPersonsAttributeNames.
	 */
	public static List<String> getArbeitgeberAttributeNames() {
		ArrayList<String> lNames = new ArrayList<String>();
		lNames.add("kind");
		return lNames;
	}

	public static List<Object> getVersichererAttributeValues() {
		List<Object> lNames = new ArrayList<Object>();
		lNames.add(VERSICHERER_KIND);
		return lNames;
	}

	public static List<Object> getArbeitgeberAttributeValues() {
		List<Object> lNames = new ArrayList<Object>();
		lNames.add(ARBEITGEBER_KIND);
		return lNames;
	}

	public static String getVersichererQuery() {
		return new StringBuffer("kind")
			.append(EQUALS).append(VERSICHERER_KIND)
			.toString();
	}
	
	public static String getArbeitgeberQuery() {
		return new StringBuffer("kind")
		.append(EQUALS).append(ARBEITGEBER_KIND)
		.toString();
	}
	
	public static String getVersichererRoot() {
		return VERSICHERER_ROOT;
	}
	
	public static String getArbeitgeberRoot() {
		return ARBEITGEBER_ROOT;
	}
	
	public static List<String> getVersicherterAttributeNames() {
		return getFurtherPersonsAttributeNames();
	}

	public static List<Object> getVersicherterAttributeValues() {
		List<Object> lNames = new ArrayList<Object>();
		lNames.add(VERSICHERTER_KIND);
		return lNames;
	}

	public static String getVersicherterQuery() {
		return new StringBuffer("kind")
			.append(EQUALS).append(VERSICHERTER_KIND)
			.toString();
	}

	public static String getVersicherterRoot() {
		return VERSICHERTER_ROOT;
	}
	
	/**
	 * Names [kind, position], paired by position with getWSPSimpleBisherAttributeValues.
	 */
	public static List<String> getWSPSimpleBisherAttributeNames() {
		List<String> lResult = new ArrayList<String>();
		lResult.add("kind");
		lResult.add("position");
		return lResult;
	}

	/**
	 * e.g. "d1" gives [bisher, d1].
	 */
	public static List<Object> getWSPSimpleBisherAttributeValues(String damage) {
		List<Object> lResult = new ArrayList<Object>();
		lResult.add(BISHER_KIND);
		lResult.add(damage);
		return lResult;
	}

	public static List<String> getWSPSimpleZukunftAttributeNames() {
		List<String> lResult = new ArrayList<String>();
		lResult.add("kind");
		lResult.add("position");
		lResult.add("fromdate");
		lResult.add("todate");
		lResult.add("repeat-factor");
		return lResult;
	}

	/**
	 * Order matches getWSPSimpleZukunftAttributeNames: the zukunft kind, the damage as position,
	 * then "BI", "MO" and Integer 2. These last three are the same values as at the end of
	 * getKostenZukunftAttrValues.
	 */
	public static List<Object> getWSPSimpleZukunftAttributeValues(String damage) {
		List<Object> lResult = new ArrayList<Object>();
		lResult.add(ZUKUNFT_KIND);
		lResult.add(damage);
		lResult.add("BI");
		lResult.add("MO");
		lResult.add(2);
		return lResult;
	}

}
