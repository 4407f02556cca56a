/*
 * Defines the shared vocabulary of the leonardo model: string keys that name case, person and
 * calculation attributes, the allowed repeat-interval strings collected into arrays, and small int
 * codes for statuses, capitalisation dates and import sources. A key is identified by its literal,
 * not by its constant name, and several constants share one literal, so they address the same
 * attribute. Every String and int member with a literal initializer is a compile-time constant.
 * MAX_PENSION, KOORDINATIONS_ABZUG and the arrays are computed instead, once, when the interface
 * is initialized. MAX_PENSION is read from AHVIVTable first and KOORDINATIONS_ABZUG is then
 * derived from it.
 */
package ifactory.leonardo.model;

/**
 * Names of leonardo case attributes and related constants
 */
public interface LeoAttrConstants {

	/**
	 * String keys here are compile-time constants, so javac copies each literal into every class
	 * that uses it. Changing a literal therefore needs those classes recompiled, and reading such
	 * a key never triggers initialization of this interface.
	 */
	public static final String DESCRIPTION = "description";

	/**
	 * The hhva keys use an underscore after the prefix, while the hub and hva groups further down
	 * use hyphens. The separator is part of the key and must be kept exactly.
	 */
	public static final String HHVA_WERT = "hhva_wert";
	public static final String HHVA_EIGENPROZ = "hhva_eigenproz";
	public static final String HHVA_EIGENABS = "hhva_eigenabs";
	public static final String HHVA_UNTERHALTRED = "hhva_unterhaltred";

	/**
	 * LEBE_FUTURE_VALUE and LEBE_PAST_VALUE have no "value" in their literals ("lebe_future",
	 * "lebe_past"), unlike LEBE_YEAR_VALUE. Lookups must use the constant, not a spelling guessed
	 * from its name.
	 */
	public static final String LEBE_FUTURE_VALUE = "lebe_future";
	public static final String LEBE_FUTURE_VALUE_AHV_NOT_REDUCED = "lebe_future_ahv_not_reduced";
	public static final String LEBE_PAST_VALUE = "lebe_past";
	public static final String LEBE_YEAR_VALUE = "lebe_year_value";
	public static final String LEBE_FACTOR = "lebe_factor";

	/**
	 * REDUCTION_PERC, EUF_PERCENT and RENTE_TEIL_PERCENT are upper case with a trailing '%', while
	 * AVERAGE_PERCENT is lower case. String.equals is case-sensitive, so "reduction%" would not
	 * match REDUCTION_PERC.
	 */
	public static final String AVERAGE_PERCENT = "average_percent";
	public static final String REDUCTION_PERC = "REDUCTION%";
	public static final String EUF_PERCENT = "EUF%";
	public static final String RENTE_TEIL_PERCENT = "RENTETEIL%";

	public static final String NAME = "name"; // gleichwie CASE_NAME
	public static final String VALUE = "value";
	public static final String FULL_VALUE = "fullvalue"; // Ankerbetrag pro Jahr ohne Lebensalterabzüge
	/**
	 * Each date key has a twin with the suffix "real" (FROM_DATE/FROM_DATE_REAL,
	 * TO_DATE/TO_DATE_REAL, INTERNAL_TO_DATE/INTERNAL_TO_DATE_REAL). The twins are separate keys,
	 * so writing one leaves the other unchanged.
	 */
	public static final String FROM_DATE = "fromdate";
	public static final String FROM_DATE_REAL = "fromdatereal";
	public static final String TO_DATE = "todate";
	public static final String TO_DATE_REAL = "todatereal";
	public static final String INTERNAL_TO_DATE = "internaltodate";
	public static final String INTERNAL_TO_DATE_REAL = "internaltodatereal";
	/**
	 * PAST_VALUE, FUTURE_VALUE and TOTAL_VALUE are mirrored by the PERSONAL_* keys further down,
	 * whose literals differ only by a leading "p" (for example "pastvalue" and "ppastvalue").
	 */
	public static final String PAST_VALUE = "pastvalue";
	public static final String FUTURE_VALUE = "futurevalue";
	public static final String TOTAL_VALUE = "totalvalue";
	public static final String UNREDUCED_TOTAL_VALUE = "unreducedTotalvalue";
	public static final String KORREKTURABZUG_IN_PERCENT = "korrekturabzugInPercent";
	public static final String REAL_TOTAL_VALUE = "realtotalvalue";
	public static final String REAL_TOTAL_VALUE_AHV_NON_REDUCED = "realtotalvalueahvnonreduced";
	public static final String PERSONAL_PAST_VALUE = "ppastvalue";
	public static final String PERSONAL_FUTURE_VALUE = "pfuturevalue";
	public static final String PERSONAL_TOTAL_VALUE = "ptotalvalue";
	/**
	 * MONTHS_COUNT is plural but its literal is "monthcount". DAYS_COUNT keeps the plural
	 * ("dayscount").
	 */
	public static final String DAYS_COUNT = "dayscount";
	public static final String MONTHS_COUNT = "monthcount";

	/**
	 * DATE and DATE_REAL follow the same plain/"real" twin pattern as the range dates above, as
	 * single keys and not as ranges.
	 */
	public static final String DATE = "date";
	public static final String FROM_YEAR = "fromyear";
	public static final String TO_YEAR = "toyear";
	public static final String VERZINSEN = "verzinsen";
	public static final String DATE_REAL = "datereal";
	public static final String BEZEICHNUNG = "bezeichnung";
	public static final String ALTER_AM_RT = "alterAmRt";
	public static final String ALTER_AM_STICHTAG = "alterAmStichtag";
	public static final String AHV_ANSPRUCH_AB = "ahvAnspruchAb";
	public static final String ALTER_AM_UT = "alterAmUt";
	public static final String ALTER_AM_TT = "alterAmTt";
	public static final String REFERENZ = "referenz";
	public static final String WEEKS_PER_YEAR = "weeksperyear";

	/**
	 * The start-value keys come in prefixed variants of "startvalue": "p", "pa", "full",
	 * "reduced", "month", "day", "year". Each is a distinct attribute even though all derive from
	 * START_VALUE's spelling.
	 */
	public static final String CONCRETE_TOTAL = "concretetotal";
	public static final String ABSTRACT_TOTAL = "abstracttotal";
	public static final String REAL_ABSTRACT_TOTAL = "realabstracttotal";
	public static final String P_START_VALUE = "pstartvalue";
	public static final String PA_START_VALUE = "pastartvalue"; // annualized (jaehrlich) during interval
	public static final String START_VALUE = "startvalue";
	public static final String FULL_START_VALUE = "fullstartvalue"; // hidden YM: value with full average increase
	public static final String REDUCED_START_VALUE = "reducedstartvalue"; // hidden YM: value with reduced average increase
	public static final String MONTH_START_VALUE = "monthstartvalue"; // hidden YM: year monthly value average increase under specific condition
	public static final String DAY_START_VALUE = "daystartvalue"; // hidden YMD: year monthly value average increase under specific condition
	public static final String YEAR_START_VALUE = "yearstartvalue"; // hidden YMW: value year accumulation in YMW method
	/**
	 * INCREMENT, END_VALUE and CONST_VALUE sit next to the start-value keys but are independent
	 * keys. None of them is derived from another by prefixing.
	 */
	public static final String INCREMENT = "increment";
	public static final String END_VALUE = "endvalue";
	public static final String CONST_VALUE = "constvalue";
	public static final String INVALID_WEEKDAYS = "invalweekdays";
	/**
	 * The three granularity keys differ only in their middle part ("monthyear", "daymonthyear",
	 * "dayweekmonthyear"). A prefix test on "valgran" alone therefore cannot tell them apart.
	 */
	public static final String VALUE_GRANULARITY_MONTH_YEAR = "valgranmonthyear";
	public static final String VALUE_GRANULARITY_DAY_MONTH_YEAR = "valgrandaymonthyear";
	public static final String VALUE_GRANULARITY_DAY_WEEK_MONTH_YEAR = "valgrandayweekmonthyear";

	/**
	 * CASE_NAME has the same literal as NAME and CASE_NAME_ATTR ("name"), and CASE_KIND has the
	 * same literal as KIND and CASE_KIND_ATTR ("kind"). Any of these constants reads or writes the
	 * same attribute.
	 */
	public static final String CASE_NAME = "name";
	public static final String PERSON_NAME = "personname";
	public static final String CASE_KIND = "kind";
	public static final String REF_NUMBER_ATTR = "reference";
	public static final String REF_RECHNUNGSGRUNDLAGEN_ATTR = "rechnungsgrundlagen";
	public static final String PARENT_PATH_ATTR = "parentPath";

	/**
	 * These keys are hyphenated ("last-value", "repeat-factor"), unlike most lower-case keys here.
	 * REPEAT_FACTOR and REPEAT_FACTOR_STRING are separate keys even though one literal extends the
	 * other.
	 */
	public static final String LAST_VALUE = "last-value"; // For Rentenzeitbereich pension value display in abstracttotal
	public static final String LAST_RS_BRUTTO = "last-rs-brutto"; // last-value without congruence deduction, for RS recompute
	public static final String FIRST_VALUE = "first-value"; // For Rentenzeitbereich pension value display in abstracttotal
	public static final String REPEAT_FACTOR = "repeat-factor";
	public static final String REPEAT_FACTOR_STRING = "repeat-factor-string";
	public static final String CONGRUENCED_PART = "congruenced-part";
	public static final String UNCONGRUENCED_PART = "uncongruenced-part";

	/**
	 * INSURANCE_TOTAL, INSURANCE_PAST and INSURANCE_FUTURE form a total/past/future triple. The
	 * PERCENT_, TOTAL_ and REDUCED_TOTAL_ groups below follow the same pattern.
	 */
	public static final String INSURANCE = "insurance";
	public static final String INSURANCE_TOTAL = "insurancetotal";
	public static final String INSURANCE_PAST = "insurancepast";
	public static final String INSURANCE_FUTURE = "insurancefuture";

	public static final String PERCENT_TOTAL = "percenttotal";
	public static final String PERCENT_PAST = "percentpast";
	public static final String PERCENT_FUTURE = "percentfuture";
	public static final String TOTAL_TOTAL = "totaltotal";
	public static final String TOTAL_PAST = "totalpast";
	public static final String TOTAL_FUTURE = "totalfuture";
	/**
	 * The REDUCED_TOTAL_* literals shorten "reduced" to "red" ("redtotaltotal"), so they cannot be
	 * built by prefixing "reduced" to the TOTAL_* literals.
	 */
	public static final String REDUCED_TOTAL_TOTAL = "redtotaltotal";
	public static final String REDUCED_TOTAL_PAST = "redtotalpast";
	public static final String REDUCED_TOTAL_FUTURE = "redtotalfuture";
	/**
	 * KIND repeats the literal "kind" of CASE_KIND and CASE_KIND_ATTR, so all three address one
	 * attribute.
	 */
	public static final String KIND = "kind";
	public static final String AUFSCHUB = "aufschub";
	public static final String TAFELWAHL = "tafelwahl";
	public static final String SPEZIFIKATION = "spezifikation";
	public static final String GLOBAL_CONGRUENCE = "globalcongruence";
	public static final String CAP_FACTOR = "capfactor";
	public static final String POSITION = "position";
	public static final String ZUGUNSTEN = "zugunsten";
	public static final String TAETIGKEIT = "taetigkeit";
	public static final String ZEITAUFWAND = "zeitaufwand";
	public static final String ZINSNUMMERN = "zinsnummern";
	/**
	 * The congruence keys have plain and "ForPrint" pairs
	 * (PERSONAL_CONGRUENCE/PERSONAL_CONGRUENCE_FOR_PRINT, CONGRUENCE/CONGRUENCE_FOR_PRINT). Keys
	 * used for printing are distinct, so a value must be set under each key it is read from.
	 */
	public static final String PERSONAL_CONGRUENCE = "persanrech";
	public static final String PERSONAL_CONGRUENCE_FOR_PRINT = "persanrechForPrint";
	public static final String RAW_PERSONAL_CONGRUENCE = "rawpersanrech";
	public static final String SUB_RAW_PERSONAL_CONGRUENCE = "subrawpersanrech";
	public static final String SUB_TOTAL_CONGRUENCE = "subtotalcongruence";
	public static final String CONGRUENCE = "congruence";
	public static final String CONGRUENCE_FOR_PRINT = "congruenceForPrint";
	public static final String ABZUG = "abzug";
	public static final String TAGGELD_RENTE = "taggeldrente";

	// accumulated values of childs of domain object given by parentPath
	// name: valueRegress, value: 323.3 means that accumulated value of all
	// leaves (non-folder, non-RT, non-Calculations) having attribute "kind" = "regress" is
	// equal to 323.3.
	public static final String VALUE_DAMAGE = "valuedamage";
	public static final String VALUE_REGRESS = "valueregress";
	public static final String VALUE_DIRECT = "valuedirect";

	/**
	 * The personal, future and past families repeat the damage/regress/direct split of
	 * VALUE_DAMAGE, VALUE_REGRESS and VALUE_DIRECT. Each prefix is joined straight to the base
	 * literal, for example "personalvalueregress".
	 */
	public static final String PERSONAL_VALUE_DAMAGE = "personalvaluedamage";
	public static final String PERSONAL_VALUE_REGRESS = "personalvalueregress";
	public static final String PERSONAL_VALUE_DIRECT = "personalvaluedirect";

	public static final String FUTURE_VALUE_DAMAGE = "futurevaluedamage";
	public static final String FUTURE_VALUE_REGRESS = "futurevalueregress";
	public static final String FUTURE_VALUE_DIRECT = "futurevaluedirect";

	public static final String FUTURE_PENSION_DAMAGE = "futurepensiondamage";
	public static final String FUTURE_PENSION_REGRESS = "futurepensionregress";
	public static final String FUTURE_PENSION_DIRECT = "futurepensiondirect";

	/**
	 * The reduced future-pension keys abbreviate "reduced" to "red", and the RTF_ variants add
	 * "rtf" in front of that literal. Only the regress and direct parts have an RTF_ variant, and
	 * no RTF_ variant exists for damage.
	 */
	public static final String REDUCED_FUTURE_PENSION_DAMAGE = "redfuturepensiondamage";
	public static final String REDUCED_FUTURE_PENSION_REGRESS =
		"redfuturepensionregress";
	public static final String RTF_REDUCED_FUTURE_PENSION_REGRESS =
		"rtfredfuturepensionregress";
	public static final String REDUCED_FUTURE_PENSION_DIRECT =
		"redfuturepensiondirect";
	public static final String RTF_REDUCED_FUTURE_PENSION_DIRECT =
			"rtfredfuturepensiondirect";

	/**
	 * Unlike the future keys, the reduced past-pension literals spell out "reduced"
	 * ("reducedpastpensiondamage"). Code that builds a key by joining past or future with a prefix
	 * must treat the two sides differently.
	 */
	public static final String PAST_VALUE_DAMAGE = "pastvaluedamage";
	public static final String PAST_VALUE_REGRESS = "pastvalueregress";
	public static final String PAST_VALUE_DIRECT = "pastvaluedirect";
	public static final String PAST_PENSION_DAMAGE = "pastpensiondamage";
	public static final String PAST_PENSION_REGRESS = "pastpensionregress";
	public static final String PAST_PENSION_DIRECT = "pastpensiondirect";
	public static final String REDUCED_PAST_PENSION_DAMAGE =
		"reducedpastpensiondamage";
	public static final String REDUCED_PAST_PENSION_DIRECT =
		"reducedpastpensiondirect";
	public static final String RTF_REDUCED_PAST_PENSION_DIRECT =
			"rtfreducedpastpensiondirect";
	public static final String REDUCED_PAST_PENSION_REGRESS =
		"reducedpastpensionregress";
	public static final String RTF_REDUCED_PAST_PENSION_REGRESS =
			"rtfreducedpastpensionregress";

	/**
	 * QUOTA_ATTR's literal is "quota", without the "_ATTR" suffix of its name. ANSATZ_H contains a
	 * '/' ("ansatz/h"), which is part of the key.
	 */
	public static final String QUOTA_ATTR = "quota";
	public static final String ZINS = "zins";
	public static final String SACHSCHADEN_ZINS = "sachschadenzins";
	public static final String AUFWERTUNG = "aufwertung";
	public static final String ANSATZ_H = "ansatz/h";

	/**
	 * PAST_YEARS and PAST_DAYS are separate keys. Nothing in this interface ties their values to
	 * each other.
	 */
	public static final String METHOD_STRING = "methodstring";
	public static final String LAST_YEAR_VALUE = "lastyearvalue";
	public static final String PAST_YEARS = "pastyears";
	public static final String PAST_DAYS = "pastdays";

	/**
	 * Each ueberschuss key has an RTF_ twin whose literal is the base literal prefixed with "rtf",
	 * following the rule of the reduced pension keys above.
	 */
	public static final String PAST_UEBERSCHUSS = "pastueberschuss";
	public static final String RTF_PAST_UEBERSCHUSS = "rtfpastueberschuss";
	public static final String FUTURE_UEBERSCHUSS = "futureueberschuss";
	public static final String RTF_FUTURE_UEBERSCHUSS = "rtffutureueberschuss";

	/**
	 * MANUAL_VALUE, PAUSCHAL_VALUE and EXAKT_VALUE use shortened literals ("manval", "pauschval",
	 * "exaktval"), while RAW_VALUE is spelled out as "rawvalue".
	 */
	public static final String MANUAL_VALUE = "manval";
	public static final String PAUSCHAL_VALUE = "pauschval";
	public static final String EXAKT_VALUE = "exaktval";
	public static final String RAW_VALUE = "rawvalue";

	/**
	 * P_UNIT_VALUE and PA_UNIT_VALUE are named after "unit" but their literals say "year"
	 * ("pyearvalue", "payearvalue"). The literal is what identifies the attribute.
	 */
	public static final String UNIT_VALUE = "unitvalue";
	public static final String UNIT = "unit";
	public static final String CONCRETE_UNIT_VALUE = "concreteunitvalue";
	public static final String ABSTRACT_UNIT_VALUE = "abstractunitvalue";
	public static final String ABSTRACT_WEEK_VALUE = "abstractweekvalue";
	public static final String P_UNIT_VALUE = "pyearvalue";
	public static final String PA_UNIT_VALUE = "payearvalue";
	public static final String FULL_UNIT_VALUE = "fullunitvalue";
	public static final String AGE = "age";

	public static final String FUTURE_YEAR_VALUE = "futureyearvalue";
	public static final String FUTURE_DURATION = "futureduration";
	public static final String YEAR_CAP_FACTOR = "yearcapfactor";

	/**
	 * The year-value keys form three layers over damage/regress/direct: YEAR_VALUE_*,
	 * CAP_YEAR_VALUE_* (prefix "cap") and FULL_CAP_YEAR_VALUE_* (prefix "fullcap"). Only the first
	 * two layers have an ueberschuss key.
	 */
	public static final String YEAR_VALUE_DAMAGE = "yearvaluedamage";
	public static final String YEAR_VALUE_REGRESS = "yearvalueregress";
	public static final String YEAR_VALUE_DIRECT = "yearvaluedirect";
	public static final String YEAR_VALUE_UEBERSCHUSS = "yearvalueueberschuss";
	public static final String CAP_YEAR_VALUE_UEBERSCHUSS =
		"capyearvalueueberschuss";
	public static final String CAP_YEAR_VALUE_DAMAGE = "capyearvaluedamage";
	public static final String CAP_YEAR_VALUE_REGRESS = "capyearvalueregress";
	public static final String CAP_YEAR_VALUE_DIRECT = "capyearvaluedirect";
	public static final String FULL_CAP_YEAR_VALUE_DAMAGE =
		"fullcapyearvaluedamage";
	public static final String FULL_CAP_YEAR_VALUE_REGRESS =
		"fullcapyearvalueregress";
	public static final String FULL_CAP_YEAR_VALUE_DIRECT =
		"fullcapyearvaluedirect";

	/**
	 * These Z keys are declared "final static" instead of "static final". The modifier order
	 * changes nothing, and like every interface field they are implicitly public, static and
	 * final.
	 */
	public final static String ZKIND = "zkind";
	public final static String ZPERSON = "zperson";
	public final static String ZREGRESS = "zregress"; // separate Zins a/c for "regress" (leave empty for "damage" or "invalidity")
	public final static String RAW_YEAR_VALUE = "rawyearvalue";

	/**
	 * Keys for the VERSICHERER_* and VERSICHERTER_* parties differ by one letter in the literal
	 * ("verstel" against "versttel", "versemail" against "verstemail"). Swapping the two groups
	 * would silently address the other party.
	 */
	public static final String VERSICHERER_GESELLSCHAFT =
		"versgesellschaft";
	public static final String ARBEITGEBER_UNTERNEHMEN = "arbeitgeberunternehmen";
	public static final String VERSICHERER_BRANCHE = "versbranche";
	public static final String VERSICHERER_ADRESSE = "versadresse";
	public static final String VERSICHERER_REF = "versref";
	public static final String VERSICHERER_ZUSTAENDIG = "verszustaendig";
	public static final String VERSICHERER_TEL = "verstel";
	public static final String VERSICHERER_EMAIL = "versemail";
	public static final String VERSICHERTER_NAME = "verstname";
	public static final String VERSICHERTER_ADRESSE = "verstadresse";
	public static final String VERSICHERTER_TEL = "versttel";
	public static final String VERSICHERTER_EMAIL = "verstemail";
	public static final String VERSICHERTER_HAFTPFLICHT_VERSICHERER =
		"versthaftpfl";
	public static final String VERSICHERTER_QUOTE = "verstquote";
	public static final String VERSICHERTER_SUMME = "verstsumme";

	public static final String ARBEITGEBER_REF = "arbeitgeberref";
	public static final String ARBEITGEBER_ADRESSE = "arbeitgeberadresse";
	public static final String ARBEITGEBER_BRANCHE = "arbeitgeberbranche";
	public static final String ARBEITGEBER_ZUSTAENDIG = "arbeitgeberzustaendig";
	/**
	 * ARBEITGEBER_TEL and ARBEITGEBER_EMAIL use "arbeitgetber" in their literals, while the other
	 * ARBEITGEBER_* keys use "arbeitgeber". Matching must use the constants as they stand.
	 */
	public static final String ARBEITGEBER_TEL = "arbeitgetbertel";
	public static final String ARBEITGEBER_EMAIL = "arbeitgetberemail";
	public static final String VERSORGUNGSANTEIL = "versorgungsanteil";
	public static final String VERSORGUNGABSOLUT = "versorgungabsolut";

            public static final String VERSORGUNG_PRO_PERIODE = "versorgungproperiode";
            /**
             * Raw and percent start and unit values come in RAW_/PERCENT_ pairs
             * ("rawstartvalue"/"percentstartvalue", "rawunitvalue"/"percentunitvalue"). These are
             * separate keys from START_VALUE and UNIT_VALUE above.
             */
            public static final String RAW_START_VALUE = "rawstartvalue";
            public static final String PERCENT_START_VALUE = "percentstartvalue";
            public static final String RAW_UNIT_VALUE = "rawunitvalue";
            public static final String PERCENT_UNIT_VALUE = "percentunitvalue";
            public static final String KONKRETER_BETRAG = "konkreterbetrag";
            public static final String UNTERHALTSBEDARF = "unterhaltsbedarf";
            public static final String VERSORGUNGSAUSFALL = "versorgungsausfall";

	// Hundt/Huntjens
	public static final String HUB_ALTERSLEISTUNGEN = "hub-altersleistungen";
	public static final String HUB_EINKVERSORGTE = "hub-einkversorgte";
	public static final String HUB_GESAMTEINKOMMEN = "hub-gesamteinkommen";

	/**
	 * The hub keys use a "hub-" prefix with a hyphen. Several come as an amount and a "proz"
	 * partner (fixkosten/fixkostenproz, versorgervarteil/versorgervarteilproz).
	 */
	public static final String HUB_FIXKOSTEN = "hub-fixkosten";
	public static final String HUB_FIXKOSTENPROZ = "hub-fixkostenproz";
	public static final String HUB_VAREINKOMMENSTEIL =
		"hub-vareinkommensteil";
	public static final String HUB_VERSORGERVARTEILPROZ =
		"hub-versorgervarteilproz";
	public static final String HUB_VERSORGERVARTEIL =
		"hub-versorgervarteil";
	public static final String HUB_VERSORGTEVARTEILPROZ =
		"hub-versorgtevarteilproz";
	public static final String HUB_VERSORGTEVARTEIL =
		"hub-versorgtevarteil";
	public static final String HUB_UNTERHALTSBEDARFTOTAL =
		"hub-unterhaltsbedarftotal";
	/**
	 * The HVA_COLUMN_* literals are capitalised words without a prefix and equal the
	 * HVA_RENTEN_COLUMN_* literals ("Person", "Quote", "Versorgungsausfall"). A column string
	 * alone does not show which of the two groups it came from.
	 */
	public static final String HVA_COLUMN_PERSON = "Person";
	public static final String HVA_COLUMN_QUOTE = "Quote";
	public static final String HVA_COLUMN_VERSORGUNGSAUSFALL = "Versorgungsausfall";
	/**
	 * Most hva keys have an "hva-renten-" twin declared further down with the same suffix, for
	 * example HVA_SELECTEDMETHOD and HVA_RENTEN_SELECTEDMETHOD.
	 */
	public static final String HVA_SELECTEDMETHOD = "hva-selectedmethod";
	public static final String HVA_ERWVERSORGER = "hva-erwversorger";
	public static final String HVA_ERWVERSORGTE = "hva-erwversorgte";
	public static final String HVA_ERWVERSORGTE2 = "hva-erwversorgte2";
	public static final String HVA_RENTEN_ERWVERSORGTE2 = "hva-renten-erwversorgte2";
	public static final String HVA_ERWVERSORGTE2OV = "hva-erwversorgte2ov";      // overwritten
	public static final String HVA_RENTEN_ERWVERSORGTE2OV = "hva-renten-erwversorgte2ov"; // overwritten
	public static final String HVA_GESAMTEINKOMMEN = "hva-gesamteinkommen";
	public static final String HVA_FIXKOSTEN = "hva-fixkosten";
	public static final String HVA_FIXKOSTENPROZ = "hva-fixkostenproz";
	/**
	 * HVA_SPARQUOTEPROZ, HVA_SPARQUOTE and HVA_ANRECHNUNG_SPARQUOTE have no renten twin in this
	 * interface, unlike the fixkosten keys around them.
	 */
	public static final String HVA_SPARQUOTEPROZ = "hva-sparquoteproz";
	public static final String HVA_SPARQUOTE = "hva-sparquote";
	public static final String HVA_ANRECHNUNG_SPARQUOTE = "hva-anrechnung-sparquote";
	public static final String HVA_VAREINKOMMENSTEIL = "hva-vareinkommensteil";
	public static final String HVA_VERSORGERVARTEILPROZ = "hva-versorgervarteilproz";
	public static final String HVA_VERSORGERVARTEIL = "hva-versorgervarteil";
	public static final String HVA_VERSORGTEVARTEILPROZ = "hva-versorgtevarteilproz";
	public static final String HVA_VERSORGTEVARTEIL = "hva-versorgtevarteil";
	public static final String HVA_VERSORGAUSFALLTOTAL = "hva-versorgausfalltotal";
	public static final String HVA_VERSORGAUSFALLTOTALPROZ =
		"hva-versorgausfalltotalproz";
	public static final String HVA_QUOTERWVERSORGER = "hva-quoterwversorger";
	public static final String HVA_QUOTETOTALPROZ = "hva-quotetotalproz";
	public static final String HVA_QUOTETOTAL = "hva-quotetotal";
	public static final String HVA_QUOTEVERSORGAUSFALLTOTALPROZ =
		"hva-quoteversorgausfalltotalproz";
	public static final String HVA_QUOTEVERSORGAUSFALLTOTAL =
		"hva-quoteversorgausfalltotal";
            /**
             * The literals of HVA_ANTEILMAESSIG and HVA_RENTEN_ANTEILMAESSIG end in
             * "anteilmaessing", which is not the spelling of the constant names. The literal is
             * what is matched.
             */
            public static final String HVA_ANTEILMAESSIG = "hva-anteilmaessing";
            public static final String HVA_RENTEN_ANTEILMAESSIG = "hva-renten-anteilmaessing";
	public static final String HVA_AUFTEILUNG = "hva-aufteilung";
            public static final String HVA_GLEICHMAESSIGE_VERTEILUNG = "hva-gleichmaessige-verteilung";
            public static final String HVA_RENTEN_AUFTEILUNG = "hva-renten-aufteilung";
            /**
             * The "Edited" keys carry an upper-case E inside an otherwise lower-case hyphenated
             * key ("hva-fixkostenEdited"). Case must be kept exactly.
             */
            public static final String HVA_FIXKOSTEN_EDITED = "hva-fixkostenEdited";
            public static final String HVA_SPARQUOTE_EDITED = "hva-sparquoteEdited";
            public static final String HVA_RENTEN_FIXKOSTEN_EDITED = "hva-renten-fixkostenEdited";
            public static final String HVA_NEXT_PERIOD_SELECTED = "hva-nextPeriodSelected";
            public static final String HVA_RENTEN_NEXT_PERIOD_SELECTED = "hva-renten-nextPeriodSelected";
            /**
             * The force keys mix hyphens and underscores, and in different places:
             * "...force-vorschlag_aufteilung_variable_kosten" against
             * "...force_vorschlag-aufteilung-fixkosten". The exact literal must be used.
             */
            public static final String HVA_FORCE_VORSCHLAG_AUFTEILUNG_VARIABLE_KOSTEN = "hva-force-vorschlag_aufteilung_variable_kosten";
            public static final String HVA_RENTEN_FORCE_VORSCHLAG_AUFTEILUNG_VARIABLE_KOSTEN = "hva-renten-force-vorschlag_aufteilung_variable_kosten";
	public static final String HVA_FORCE_VORSCHLAG_AUFTEILUNG_FIXKOSTEN = "hva-force_vorschlag-aufteilung-fixkosten";
            public static final String HVA_RENTEN_FORCE_VORSCHLAG_AUFTEILUNG_FIXKOSTEN = "hva-renten-force_vorschlag-aufteilung-fixkosten";

	/**
	 * These renten column literals are the same strings as the HVA_COLUMN_* literals above, so
	 * both groups yield identical column labels.
	 */
	public static final String HVA_RENTEN_COLUMN_PERSON = "Person";
	public static final String HVA_RENTEN_COLUMN_QUOTE = "Quote";
	public static final String HVA_RENTEN_COLUMN_VERSORGUNGSAUSFALL = "Versorgungsausfall";
	public static final String HVA_RENTEN_SELECTEDMETHOD =
		"hva-renten-selectedmethod";
	public static final String HVA_RENTEN_ERWVERSORGER =
		"hva-renten-erwversorger";
	public static final String HVA_RENTEN_ERWVERSORGTE =
		"hva-renten-erwversorgte";
	public static final String HVA_RENTEN_GESAMTEINKOMMEN =
		"hva-renten-gesamteinkommen";
	public static final String HVA_RENTEN_FIXKOSTEN =
		"hva-renten-fixkosten";
	public static final String HVA_RENTEN_FIXKOSTENPROZ =
		"hva-renten-fixkostenproz";
	public static final String HVA_RENTEN_VAREINKOMMENSTEIL =
		"hva-renten-vareinkommensteil";
	public static final String HVA_RENTEN_VERSORGERVARTEILPROZ =
		"hva-renten-versorgervarteilproz";
	public static final String HVA_RENTEN_VERSORGERVARTEIL =
		"hva-renten-versorgervarteil";
	public static final String HVA_RENTEN_VERSORGTEVARTEILPROZ =
		"hva-renten-versorgtevarteilproz";
	public static final String HVA_RENTEN_VERSORGTEVARTEIL =
		"hva-renten-versorgtevarteil";
	public static final String HVA_RENTEN_VERSORGAUSFALLTOTAL =
		"hva-renten-versorgausfalltotal";
	public static final String HVA_RENTEN_VERSORGAUSFALLTOTALPROZ =
		"hva-renten-versorgausfalltotalproz";
	public static final String HVA_RENTEN_QUOTERWVERSORGER =
		"hva-renten-quoterwversorger";
	public static final String HVA_RENTEN_QUOTETOTALPROZ =
		"hva-renten-quotetotalproz";
	public static final String HVA_RENTEN_QUOTETOTAL =
		"hva-renten-quotetotal";
	public static final String HVA_RENTEN_GLEICHMAESSIGE_VERTEILUNG = "hva-renten-gleichmaessige-verteilung";

	public static final String VERSICHERER = "versicherer";

	/**
	 * REPEAT_* literals are interval codes. REPEAT_ANNUAL is "annual", and the numbered variants
	 * append the number directly ("annual2" up to "annual30").
	 */
	public static final String REPEAT_ONCE = "once";
	public static final String REPEAT_MONTHLY = "monthly";
	public static final String REPEAT_ANNUAL = "annual";
	public static final String REPEAT_ANNUAL2 = "annual2";
	public static final String REPEAT_ANNUAL3 = "annual3";
	public static final String REPEAT_ANNUAL4 = "annual4";
	public static final String REPEAT_ANNUAL5 = "annual5";
	public static final String REPEAT_ANNUAL6 = "annual6";
	public static final String REPEAT_ANNUAL7 = "annual7";
	public static final String REPEAT_ANNUAL8 = "annual8";
	public static final String REPEAT_ANNUAL9 = "annual9";
	public static final String REPEAT_ANNUAL10 = "annual10";
	public static final String REPEAT_ANNUAL11 = "annual11";
	public static final String REPEAT_ANNUAL12 = "annual12";
	public static final String REPEAT_ANNUAL13 = "annual13";
	public static final String REPEAT_ANNUAL14 = "annual14";
	public static final String REPEAT_ANNUAL15 = "annual15";
	public static final String REPEAT_ANNUAL16 = "annual16";
	public static final String REPEAT_ANNUAL17 = "annual17";
	public static final String REPEAT_ANNUAL18 = "annual18";
	public static final String REPEAT_ANNUAL19 = "annual19";
	public static final String REPEAT_ANNUAL20 = "annual20";
	public static final String REPEAT_ANNUAL21 = "annual21";
	public static final String REPEAT_ANNUAL22 = "annual22";
	public static final String REPEAT_ANNUAL23 = "annual23";
	public static final String REPEAT_ANNUAL24 = "annual24";
	public static final String REPEAT_ANNUAL25 = "annual25";
	public static final String REPEAT_ANNUAL26 = "annual26";
	public static final String REPEAT_ANNUAL27 = "annual27";
	public static final String REPEAT_ANNUAL28 = "annual28";
	public static final String REPEAT_ANNUAL29 = "annual29";
	public static final String REPEAT_ANNUAL30 = "annual30";
	/**
	 * Holds 32 entries in a fixed order: index 0 "once", 1 "monthly", 2 "annual", and "annualN" at
	 * index N+1 for N from 2 to 30. For example, "annual5" is at index 6 and "annual30" at index
	 * 31.
	 */
	public static final String[] REPEAT_VALUES = new String[] {
		REPEAT_ONCE,
		REPEAT_MONTHLY,
		REPEAT_ANNUAL,
		REPEAT_ANNUAL2,
		REPEAT_ANNUAL3,
		REPEAT_ANNUAL4,
		REPEAT_ANNUAL5,
		REPEAT_ANNUAL6,
		REPEAT_ANNUAL7,
		REPEAT_ANNUAL8,
		REPEAT_ANNUAL9,
		REPEAT_ANNUAL10,
		REPEAT_ANNUAL11,
		REPEAT_ANNUAL12,
		REPEAT_ANNUAL13,
		REPEAT_ANNUAL14,
		REPEAT_ANNUAL15,
		REPEAT_ANNUAL16,
		REPEAT_ANNUAL17,
		REPEAT_ANNUAL18,
		REPEAT_ANNUAL19,
		REPEAT_ANNUAL20,
		REPEAT_ANNUAL21,
		REPEAT_ANNUAL22,
		REPEAT_ANNUAL23,
		REPEAT_ANNUAL24,
		REPEAT_ANNUAL25,
		REPEAT_ANNUAL26,
		REPEAT_ANNUAL27,
		REPEAT_ANNUAL28,
		REPEAT_ANNUAL29,
		REPEAT_ANNUAL30 };
	/**
	 * final fixes only the array reference. The elements of this and the other arrays can still be
	 * written, and a write would be seen by every user of the shared instance.
	 */
	public static final String[] REPEAT_VALUES_RENTE =
		new String[] { REPEAT_MONTHLY, REPEAT_ANNUAL };
	/**
	 * "perday" and "perweek" appear only as literals in this array, with no named constant. Code
	 * comparing against them must repeat the same spelling, and the array's order is perday,
	 * perweek, monthly, annual.
	 */
	public static final String[] OTHER_PENSION_REPEAT_VALUES_RENTE =
		new String[] { "perday", "perweek", REPEAT_MONTHLY, REPEAT_ANNUAL };
	/**
	 * The taggeld repeat codes are words ("six" down to "one") and not digits, so "5" would not
	 * match REPEAT_FIVE.
	 */
	public static final String REPEAT_DAILY = "daily";
	public static final String REPEAT_SIX = "six";
	public static final String REPEAT_FIVE = "five";
	public static final String REPEAT_FOUR = "four";
	public static final String REPEAT_THREE = "three";
	public static final String REPEAT_TWO = "two";
	public static final String REPEAT_ONE = "one";
	public static final String REPEAT_ONCE_IN_LIFE = "onceinlife";
	/**
	 * Seven entries, from "daily" down to "one". REPEAT_ONCE_IN_LIFE is declared alongside but is
	 * not part of this array, so iterating it never yields "onceinlife".
	 */
	public static final String[] REPEAT_VALUES_TAGGELD =
		new String[] {
			REPEAT_DAILY,
			REPEAT_SIX,
			REPEAT_FIVE,
			REPEAT_FOUR,
			REPEAT_THREE,
			REPEAT_TWO,
			REPEAT_ONE };
	/**
	 * The agb keys come as AHV/BV entries, AHV_BETR/BV_BETR amounts and a TOTAL_BETR/TOTAL_PROZ
	 * pair, all with the hyphenated "agb-" prefix.
	 */
	public static final String AGB_BRUTTO = "agb-brutto";
	public static final String AGB_AHV = "agb-ahv";
	public static final String AGB_ANRECH = "agb-anrech";
	public static final String AGB_KOORD = "agb-koord";
	public static final String AGB_VERS = "agb-vers";
	public static final String AGB_BV = "agb-bv";
	public static final String AGB_AHV_BETR = "agb-ahvbetr";
	public static final String AGB_BV_BETR = "agb-bvbetr";
	public static final String AGB_TOTAL_BETR = "agb-totalbetr";
	public static final String AGB_TOTAL_PROZ = "agb-totalproz";
	public static final String RENE_BV_TYPE = "rene-bvtype";
	public static final String CALC_START_VALUE = "calcstartvalue"; // value of
	// the
	// calculation
	// window
	public static final String END_POINT = "endpoint"; // endpoint used in Weibull and Gompertz-Makeham calculations
	/**
	 * SAVEAS_CHECK's literal ("saveascheckbox") does not follow its constant name, so the stored
	 * key is "saveascheckbox".
	 */
	public static final String SAVEAS_CHECK = "saveascheckbox";
	public static final String SAVEAS_SCENARIO = "saveasscenario";

	/**
	 * Marital status codes run contiguously from 0 to 4. These ints are independent of the other
	 * int groups, which reuse the same small numbers.
	 */
	public static final int SINGLE = 0;
	public static final int MARRIED = 1;
	public static final int WIDOWED = 2;
	public static final int DIVORCED = 3;
	public static final int EINGETRAGENE_PARTNERSCHAFT = 4;

	public static final int EMPLOYED = 0;
	public static final int SELFEMPLOYED = 1;

	/** Possible values for a person's invalidityStatus attribute */
	public static final int INVALIDITY = 0;
	/**
	 * The invalidity codes run 0 to 2, and SUVAINVAL below is also 2. An int value alone therefore
	 * cannot say which group it belongs to, so comparisons must use the constants of the intended
	 * group.
	 */
	public static final int DEATH = 1;
	public static final int INVALIDITY_AND_DEATH = 2;

	/**
	 * These four codes run 2 to 5 in inval/death pairs: 2 and 3 for SUVA, 4 and 5 for VERTIGO.
	 * They overlap INVALIDITY_AND_DEATH at 2.
	 */
	public static final int SUVAINVAL = 2;
	public static final int SUVADEATH = 3;
	public static final int VERTIGOINVAL = 4;
	public static final int VERTIGODEATH = 5;

	/**
	 * The two capitalisation-date codes, 0 and 1, use the same numbers as EMPLOYED/SELFEMPLOYED
	 * and SINGLE/MARRIED.
	 */
	public static final int CAP_DATE_DEATH = 0;
	public static final int CAP_DATE_BILLING = 1;

	/** Attribute names for adding a *case* to a case collection
	 *  - used by the following methods:
	 *      <li>method AddCaseParameterObject#showDialog,</li>
	 *  	<li>AddCaseParameterObject#extractNameAndKind and</li>
	 *  	<li>LeoCaseImpl#newCase.</li>
	 */
	public static final String CASE_NAME_ATTR = "name";
	/**
	 * PERSON_NAME_ATTR and CASE_KIND_ATTR repeat the literals of PERSON_NAME and CASE_KIND, so
	 * either constant of a pair addresses the same attribute.
	 */
	public static final String PERSON_NAME_ATTR = "personname";
	public static final String CASE_KIND_ATTR = "kind";
	public static final String CASE_SUFFIX_ATTR = "caseSuffix";
	/**
	 * The IMPORTED key sits next to the int codes NOT_IMPORTED_ATTR_VALUE (0),
	 * SUVA_IMPORTED_ATTR_VALUE (1) and VERTIGO_IMPORTED_ATTR_VALUE (2) further down.
	 */
	public static final String IMPORTED = "imported";

	public static final String NOCONGRUENCE = "nocongruence";
	/**
	 * This is not a compile-time constant. It is computed once, when the interface is first
	 * initialized, from AHVIVTable.getInstance().getMaxPension(1). Any exception there surfaces as
	 * ExceptionInInitializerError, and later uses of the interface then fail with
	 * NoClassDefFoundError.
	 */
	public static final int MAX_PENSION =
		AHVIVTable.getInstance().getMaxPension(1);
	/**
	 * This is derived from MAX_PENSION, so it must stay declared after it, since a forward
	 * reference by simple name would not compile. The value is Math.round(MAX_PENSION * 7.0 / 8.0)
	 * cast to int and boxed as an Integer. For example, 2000 gives 1750.0 and so 1750, while 2001
	 * gives 1750.875 and rounds to 1751.
	 */
	public static final Integer KOORDINATIONS_ABZUG = (int)Math.round(MAX_PENSION * 7.0 / 8.0);

	/**
	 * In these keys and the groups below, the literal equals the constant name, in upper case with
	 * underscores, unlike the lower-case attribute keys above.
	 */
	public final static String RS_PAST_UNCOVERED_DAMAGE = "RS_PAST_UNCOVERED_DAMAGE";
	public final static String RS_FUTURE_UNCOVERED_DAMAGE = "RS_FUTURE_UNCOVERED_DAMAGE";

	/**
	 * These import-source codes match the int values stored under IMPORTED. 0 means not imported,
	 * and 1 and 2 name the source.
	 */
	public static final int NOT_IMPORTED_ATTR_VALUE = 0;
	public static final int SUVA_IMPORTED_ATTR_VALUE = 1;
	public static final int VERTIGO_IMPORTED_ATTR_VALUE = 2;

	/**
	 * The validity markers come as VALID_/INVALID_ pairs for the factor and the average change.
	 * The start-value pair follows below, next to the curve names.
	 */
	public final static String VALID_FACTOR = "VALID_FACTOR";
	public final static String VALID_AVERAGE_CHANGE = "VALID_AVERAGE_CHANGE";
	public final static String INVALID_FACTOR = "INVALID_FACTOR";
	public final static String INVALID_AVERAGE_CHANGE = "INVALID_AVERAGE_CHANGE";

	/**
	 * The curve-type literals equal their constant names. This group and the start-value markers
	 * and WIZARD_DERIVED_NETTO_VALUE share the upper-case style of the RS_ keys.
	 */
	public final static String LINEAR_CURVE = "LINEAR_CURVE";
	public final static String LOGARITHMIC_CURVE = "LOGARITHMIC_CURVE";
	public final static String EXPONENTIAL_CURVE = "EXPONENTIAL_CURVE";
	public final static String VALID_START_VALUE = "VALID_START_VALUE";
	public final static String INVALID_START_VALUE = "INVALID_START_VALUE";
	public final static String WIZARD_DERIVED_NETTO_VALUE = "WIZARD_DERIVED_NETTO_VALUE";
}
