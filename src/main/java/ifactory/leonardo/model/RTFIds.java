/*
 * Collects the string keys the RTF report uses to name its fields and to look up resources. Many
 * keys are built from smaller constants joined with dots, such as a prefix, an insurance id and a
 * suffix. Composed constants hold the joined literal rather than an expression, so they must be
 * kept in step by hand whenever one of their parts changes.
 */
package ifactory.leonardo.model;

/**
 * Fields in an interface are implicitly public, static and final, so the modifiers written here
 * add nothing, and any implementing class can use the names unqualified.
 */
public interface RTFIds
{
    // This is the prefix for all the RTF-ids which belongs to a specific leistungenblock
    // The leistungenblock must add the periodical or insuranceid to that
    static final String RTF_LEBE_PREFIX = "lb.";

    // This are the insuranceids in small case
	static final String RTF_IV = "iv";
	static final String RTF_BV = "bv";
	static final String RTF_MV = "mv";
	static final String RTF_UVG = "uvg";
    /**
     * The value is uvz, so the keys built from it read uvz.dueint, uvz.recint and uvz.akint.
     */
    static final String RTF_UVGZ = "uvz";
	static final String RTF_KV = "kv";
	static final String RTF_OTHER = "other";
	/**
	 * The segment int is separate from the interest suffixes akint, recint and dueint defined
	 * below.
	 */
	static final String RTF_INTEREST = "int";

	static final String RTF_PAST = "past";
	static final String RTF_FUTURE = "future";
	static final String RTF_TOTAL = "total";
	/**
	 * Besides the insurance ids, insurances also serves as the first segment of the insurances.*
	 * interest keys.
	 */
	static final String RTF_INSURANCES = "insurances";

	// Fixed Settings or Akonto like AKonto and Kapital
	static final String RTF_AKONTO = "akonto";
	/**
	 * These suffixes follow an insurance id and a dot to form the Insurance Details keys further
	 * down.
	 */
	static final String RTF_AKONTO_INTEREST = "akint";
	static final String RTF_REMAIN = "remain";
    static final String RTF_RECOURSE_INTEREST = "recint";
    static final String RTF_DUE_INTEREST = "dueint";

    // Periodical
    static final String RTF_DAILYALLOWANCE = "dailyallowance";
	static final String RTF_PENSION = "pension";
    static final String RTF_COSTSREFUND = "costsrefund";

	static final String RTF_CAPITAL = "capital";
	static final String RTF_PERIODICALS = "periodicals";
	static final String RTF_REFUNDS = "refunds";

    // Lebenverlängernde Leistungen
    static final String RTF_LEBE_IV_REMAIN = "lb.iv.remain";
    /**
     * Each of these equals RTF_LEBE_PREFIX + insurance id + "." + RTF_REMAIN; for example, "lb." +
     * "iv" + "." + "remain" gives lb.iv.remain.
     */
    static final String RTF_LEBE_UVG_REMAIN = "lb.uvg.remain";
    /**
     * The id segment here is ivuvg, the iv and uvg ids joined without a separator.
     */
    static final String RTF_LEBE_IV_UVG_REMAIN = "lb.ivuvg.remain";

    // Insurance Details
    static final String RTF_IV_GESCH_INTEREST = "iv.dueint";
    /**
     * These follow the pattern insurance id + "." + RTF_DUE_INTEREST, so "uvz" + "." + "dueint"
     * gives uvz.dueint. The group covers iv, uvg, uvz, bv, mv, kv, other and insurances.
     */
    static final String RTF_UVG_GESCH_INTEREST = "uvg.dueint";
    static final String RTF_UVGZ_GESCH_INTEREST = "uvz.dueint";
    static final String RTF_BV_GESCH_INTEREST = "bv.dueint";
    static final String RTF_MV_GESCH_INTEREST = "mv.dueint";
    static final String RTF_KV_GESCH_INTEREST = "kv.dueint";
    static final String RTF_OTHER_GESCH_INTEREST = "other.dueint";
    static final String RTF_INSURANCES_GESCH_INTEREST = "insurances.dueint";

    /**
     * Same pattern with RTF_RECOURSE_INTEREST, so kv becomes kv.recint, over the same eight ids.
     */
    static final String RTF_IV_RECOURSE_INTEREST = "iv.recint";
    static final String RTF_UVG_RECOURSE_INTEREST = "uvg.recint";
    static final String RTF_UVGZ_RECOURSE_INTEREST = "uvz.recint";
    static final String RTF_BV_RECOURSE_INTEREST = "bv.recint";
    static final String RTF_MV_RECOURSE_INTEREST = "mv.recint";
    static final String RTF_KV_RECOURSE_INTEREST = "kv.recint";
    static final String RTF_OTHER_RECOURSE_INTEREST = "other.recint";
    static final String RTF_INSURANCES_RECOURSE_INTEREST = "insurances.recint";

    /**
     * Same pattern with RTF_AKONTO_INTEREST, so bv becomes bv.akint, over the same eight ids.
     */
    static final String RTF_IV_AKONTO_INTEREST = "iv.akint";
    static final String RTF_UVG_AKONTO_INTEREST = "uvg.akint";
    static final String RTF_UVGZ_AKONTO_INTEREST = "uvz.akint";
    static final String RTF_BV_AKONTO_INTEREST = "bv.akint";
    static final String RTF_MV_AKONTO_INTEREST = "mv.akint";
    static final String RTF_KV_AKONTO_INTEREST = "kv.akint";
    static final String RTF_OTHER_AKONTO_INTEREST = "other.akint";
    static final String RTF_INSURANCES_AKONTO_INTEREST = "insurances.akint";


	// These are constants used to get resources, not (directly) html ids...
    static final String RTF_CAPSTART = "cap_start";
    static final String RTF_INTEREST_RATE = "interest_rate";

	static final String RTF_ACCIDENT_DATE = "accidentdate";
	static final String RTF_DEATH_DATE = "deathdate";
    static final String RTF_BILLING_DATE = "billingdate";

	/**
	 * Dotted keys group related fields under a shared first segment, such as harmed.* and
	 * lawyer.*; lawyerfee and lawyerexpenses carry no dot.
	 */
	static final String RTF_DIVIDE_METHOD = "divide.method";
	static final String RTF_REFERENCENUMBER = "referencenumber";

	static final String RTF_HARMED_LASTNAME = "harmed.lastname";
	static final String RTF_HARMED_FIRSTNAME = "harmed.firstname";
	static final String RTF_HARMED_GENDER = "harmed.sex";
	static final String RTF_AHV_NUMMER = "ahvNummer";
	static final String RTF_HARMED_MARITAL = "harmed.marital";
	static final String RTF_HARMED_BIRTHDATE = "harmed.birthdate";
	static final String RTF_HARMED_ADDRESS = "harmed.address";
	static final String RTF_HARMED_PHONE = "harmed.phone";
	static final String RTF_HARMED_EMAIL = "harmed.email";
	static final String RTF_PARTNER_NAME = "partner.name";
	static final String RTF_PARTNER_BIRTHDATE = "partner.birthdate";

	static final String RTF_LAWYER_LASTNAME = "lawyer.lastname";
	static final String RTF_LAWYER_ADDRESS = "lawyer.address";
	static final String RTF_LAWYER_FEE = "lawyerfee";
	static final String RTF_LAWYER_EXPENSES = "lawyerexpenses";
	static final String RTF_LAWYER = "lawyer";

	static final String RTF_LIABILITY_REASON = "liability_reason";
	static final String RTF_RECOURSE_SITUATION = "recourse_situation";

	/**
	 * Liability keys put the damage area first and .liability last, and lawyer.liability reuses
	 * the lawyer segment.
	 */
	static final String RTF_INCOME_LIABILITY = "incomedamage.liability";
	static final String RTF_HOUSEHOLD_LIABILITY = "householddamage.liability";
	static final String RTF_PENSION_LIABILITY = "pensiondamage.liability";
	static final String RTF_COST_LIABILITY = "costdamage.liability";
	static final String RTF_SATISFACTION_LIABILITY = "satisfaction.liability";
	static final String RTF_LAWYER_LIABILITY = "lawyer.liability";

    // Cap value in Special layout
	static final String RTF_INCOME_CAP = "incomedamage.cap";
	static final String RTF_HOUSEHOLD_CAP = "householddamage.cap";
	static final String RTF_PENSION_CAP = "pensiondamage.cap";
	static final String RTF_KONKRET_CAP = "konkret.cap";

	static final String RTF_DAMAGE = "damage";
    static final String RTF_SATISFACTION = "satisfaction";
	static final String RTF_COMPENSATION_LAWYER = "comp_lawyer";


	static final String RTF_ACCOUNT_HARMED = "account_harmed";
	static final String RTF_DIRECT_PLUS_MINUS_ACCOUNT = "direct_plus_minus_account";
	static final String RTF_ACCOUNT_RECOURSE = "account_recourse";
	static final String RTF_RECOURSE_MINUS_ACCOUNT = "recourse_minus_account";

    // The old concept
	static final String RTF_COMPENSATION_PAST = "compensation.pastvalue";
	/**
	 * The past and future amounts add .pastvalue and .futurevalue to the compensation segment.
	 */
	static final String RTF_COMPENSATION_FUTURE = "compensation.futurevalue";
	static final String RTF_COMPENSATION = "compensation";
	static final String RTF_COMP_PLUS = "comp_plus";
	static final String RTF_COMP_PLUS_MINUS_ACCOUNT = "comp_plus_minus_account";

        // The new ones without plus
	static final String RTF_DIRECT_PAST = "direct.pastvalue";
	/**
	 * The direct and recourse keys follow the same .pastvalue and .futurevalue pattern as
	 * compensation.
	 */
	static final String RTF_DIRECT_FUTURE = "direct.futurevalue";
	static final String RTF_DIRECT = "direct";
	static final String RTF_RECOURSE_PAST = "recourse.pastvalue";
	static final String RTF_RECOURSE_FUTURE = "recourse.futurevalue";
	static final String RTF_RECOURSE = "recourse";
	static final String RTF_ACCOUNT = "account";

        // Interest fields of the direct part
	static final String RTF_DIRECT_INT = "direct.int"; // The interest string
	static final String RTF_DIRECT_ACCINT = "direct.akint"; // The interst value in a number string
	static final String RTF_DIRECT_DUEINT = "direct.dueint"; // The interst value in a number string

	// Satisfaction direct, regress, compensation
	static final String RTF_SATISFACTION_DIRECT = "satisfaction.direct";
	static final String RTF_SATISFACTION_REGRESS = "satisfaction.regress";
	static final String RTF_SATISFACTION_COMPENSATION = "satisfaction.compensation";


	/**
	 * This key is joined with underscores, like comp_plus and direct_plus_minus_account, rather
	 * than with dots.
	 */
	static final String RTF_DIRECT_PLUS = "direct_plus";


	/**
	 * A dotted key that adds a comment segment to remarriage.
	 */
	static final String RTF_REMARRIAGE_COMMENT = "remarriage.comment";
}
