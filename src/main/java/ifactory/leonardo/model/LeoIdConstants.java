/*
 * Holds the shared vocabulary of string keys, small integer codes and a few prebuilt objects that
 * other code uses to name case fields, persons, dialogs, notices, wizard data and options. Many
 * keys are built by rule from others, such as an owner key, a dot and a field key, or a root
 * followed by a short suffix, so related keys share prefixes and suffixes. The integer code groups
 * each start at zero and count up, but their order need not follow the years or words in their
 * names. Literal String, int and boolean fields are compile-time constants copied into the classes
 * that read them, while the Font, Double, LeoVersion and array fields are built once, when the
 * interface is first initialized.
 */
package ifactory.leonardo.model;

import com.calbetra.leonardo.gui.messages.MobiliarMessages;

import java.awt.Font;

/**
 * Fields of an interface are implicitly public, static and final, so an implementing class can use
 * every name here unqualified; changing a String, int or boolean literal takes effect in a caller
 * only once that caller is recompiled, because such values are copied into it at compile time.
 */
public interface LeoIdConstants{
    /**
     * DIALOG and NOTICE are the outer parts of composed notice ids: NOTICE + IV_PAYMENT + DIALOG
     * gives "Notice" + "regressiv" + "Dialog" = "NoticeregressivDialog", which is the value of
     * NOTICE_REGRESSIV_DIALOG further down.
     */
    String DIALOG = "Dialog";
    String NOTICE = "Notice";
    /*
     * Beleg in input tree
     */
    String VERSION = "version";
    /**
     * The value of EST_BILL is "est_billing", so the text differs from the constant's name and a
     * key typed out from the name would not match.
     */
    String EST_ACCIDENT = "est_accident";
    String EST_BIRTH = "est_birth";
    String EST_NAME = "est_name";
    String EST_FIRSTNAME = "est_firstname";
    String EST_GENDER = "est_gender";
    String EST_BILL = "est_billing";
    String EST_INTEREST = "est_interest";
    String EST_NOTES = "est_notes";

    /**
     * Income and WSP keys come in pairs that differ only in their second word: swapping "income"
     * for "wsp" turns "est_income_past_annual" into "est_wsp_past_annual", and the same swap works
     * for the increase, period, ov and total keys, including EST_WSP_PAST_OV and EST_WSP_FUTURE_OV
     * declared in the care block.
     */
    String EST_INCOME_PAST_ANNUAL = "est_income_past_annual";
    String EST_WSP_PAST_ANNUAL = "est_wsp_past_annual";
    String EST_INCOME_PAST_INCREASE = "est_income_past_increase";
    String EST_WSP_PAST_INCREASE = "est_wsp_past_increase";
    /**
     * A period key is the stem of its variants: EST_INCOME_PAST "est_income_past" + "_annual"
     * gives EST_INCOME_PAST_ANNUAL, and + "_ov" gives EST_INCOME_PAST_OV.
     */
    String EST_INCOME_PAST = "est_income_past";
    String EST_WSP_PAST = "est_wsp_past";
    String EST_INCOME_PAST_OV = "est_income_past_ov";
    String EST_INCOME_FUTURE_ANNUAL = "est_income_future_annual";
    String EST_WSP_FUTURE_ANNUAL = "est_wsp_future_annual";
    String EST_INCOME_FUTURE_INCREASE = "est_income_future_increase";
    String EST_WSP_FUTURE_INCREASE = "est_wsp_future_increase";
    String EST_INCOME_FUTURE = "est_income_future";
    String EST_VALIDENEINKOMMEN = "est_valideneinkommen";
    String EST_HYP_ALTERSLEISTUNGEN_PERCENT = "est_hyp_altersleistungen_percent";
    String EST_INVALIDITY_PERCENT = "est_invalidity_percent";
    /**
     * Every value from here to EST_RS_SCHADENERSATZ, and the four RS keys after EST_TOTAL, starts
     * with "est_rs_", so a prefix test on that text gathers all ten of them.
     */
    String EST_RS_BETRAG = "est_rs_betrag";
    String EST_RS_YEARLY_BETRAG = "est_rs_yearly_betrag";
    String EST_RS_PAUSCHAL_EXPORTED = "est_rs_pauschal_exported";
    String EST_RS_DIRECT = "est_rs_direct";
    String EST_RS_REGRESS = "est_rs_regress";
    String EST_RS_SCHADENERSATZ = "est_rs_schadenersatz";
    String EST_WSP_FUTURE = "est_wsp_future";
    String EST_INCOME_FUTURE_OV = "est_income_future_ov";
    String EST_INCOME_TOTAL = "est_income_total";
    String EST_WSP_TOTAL = "est_wsp_total";

    /**
     * Household keys repeat the income pattern with "hours" and "amount" where income has
     * "annual": EST_HOUSEHOLD_PAST + "_hours" gives "est_household_past_hours", and the future
     * keys follow the same rule.
     */
    String EST_HOUSEHOLD_PAST_HOURS = "est_household_past_hours";
    String EST_HOUSEHOLD_PAST_AMOUNT = "est_household_past_amount";
    String EST_HOUSEHOLD_PAST_INCREASE = "est_household_past_increase";
    String EST_HOUSEHOLD_PAST = "est_household_past";
    String EST_HOUSEHOLD_PAST_OV = "est_household_past_ov";
    String EST_HOUSEHOLD_FUTURE_HOURS = "est_household_future_hours";
    String EST_HOUSEHOLD_FUTURE_AMOUNT = "est_household_future_amount";
    String EST_HOUSEHOLD_FUTURE_INCREASE = "est_household_future_increase";
    String EST_HOUSEHOLD_FUTURE = "est_household_future";
    String EST_HOUSEHOLD_FUTURE_OV = "est_household_future_ov";
    String EST_HOUSEHOLD_TOTAL = "est_household_total";

    /**
     * Care keys carry the same hours, amount, increase, ov and total suffixes as the household
     * block, so swapping "household" for "care" in any household value reaches the matching care
     * key.
     */
    String EST_CARE_PAST_HOURS = "est_care_past_hours";
    String EST_CARE_PAST_AMOUNT = "est_care_past_amount";
    String EST_CARE_PAST_INCREASE = "est_care_past_increase";
    String EST_CARE_PAST = "est_care_past";
    String EST_CARE_PAST_OV = "est_care_past_ov";
    /**
     * EST_WSP_PAST_OV sits among the care keys, but its value belongs to the WSP series; where a
     * field is declared has no effect, since fields are reached by name.
     */
    String EST_WSP_PAST_OV = "est_wsp_past_ov";
    String EST_CARE_FUTURE_HOURS = "est_care_future_hours";
    String EST_CARE_FUTURE_AMOUNT = "est_care_future_amount";
    String EST_CARE_FUTURE_INCREASE = "est_care_future_increase";
    String EST_CARE_FUTURE_OV = "est_care_future_ov";
    String EST_WSP_FUTURE_OV = "est_wsp_future_ov";
    String EST_CARE_FUTURE = "est_care_future";
    String EST_CARE_TOTAL = "est_care_total";

    /**
     * The cost keys are spelled with a plural, "est_costs_denom" and "est_costs_amount", although
     * the constant names say COST; every other cost key below keeps that plural too.
     */
    String EST_COST_DENOM = "est_costs_denom";
    String EST_GENUGTUUNG_DENOM = "est_genugtuung_denom";
    String EST_ANWALTSKOSTEN_DENOM = "est_anwaltskosten_denom";
    String EST_COST_AMOUNT = "est_costs_amount";
    String EST_FURTHER_AMOUNT = "est_further_amount";
    String EST_SATISFACTION_AMOUNT = "est_satisfaction_amount";
    String EST_LAWYER_AMOUNT = "est_lawyer_amount";
    String EST_OTHER_TOTAL = "est_other_total";

    /**
     * EST_TOTAL's value "est_total" is also the start of "est_total_ins", "est_total_comp",
     * "est_total_rec" and "est_total_dir" below, so a prefix test on it matches those four as
     * well.
     */
    String EST_TOTAL = "est_total";

    /**
     * These RS override and leistungen keys join the "est_rs_" group near the top and reuse the
     * "_ov" suffix seen on the income and household keys.
     */
    String EST_RS_BETRAG_OV = "est_rs_betrag_ov";
    String EST_RS_TOTAL_LEISTUNGEN_OV = "est_rs_total_leistungen_ov";
    String EST_RS_YEARLY_LEISTUNGEN = "est_rs_yearly_leistungen";
    String EST_RS_TOTAL_LEISTUNGEN = "est_rs_total_leistungen";

    String EST_LIABILITY = "est_liability";

    /**
     * Insurance keys insert "_ins" after the period word: "est_income_past" + "_ins" + "_annual"
     * gives "est_income_past_ins_annual", while the constant name spells that part out as
     * INSURANCE.
     */
    String EST_INCOME_PAST_INSURANCE_ANNUAL = "est_income_past_ins_annual";
    String EST_WSP_PAST_INSURANCE_ANNUAL = "est_wsp_past_ins_annual";
    String EST_INCOME_PAST_INSURANCE = "est_income_past_ins";
    String EST_WSP_PAST_INSURANCE = "est_wsp_past_ins";
    String EST_INCOME_PAST_INSURANCE_OV = "est_income_past_ins_ov";
    String EST_WSP_PAST_INSURANCE_OV = "est_wsp_past_ins_ov";
    String EST_INCOME_FUTURE_INSURANCE_ANNUAL = "est_income_future_ins_annual";
    String EST_WSP_FUTURE_INSURANCE_ANNUAL = "est_wsp_future_ins_annual";
    String EST_INCOME_FUTURE_INSURANCE = "est_income_future_ins";
    String EST_WSP_FUTURE_INSURANCE = "est_wsp_future_ins";
    String EST_INCOME_FUTURE_INSURANCE_OV = "est_income_future_ins_ov";
    String EST_WSP_FUTURE_INSURANCE_OV = "est_wsp_future_ins_ov";

    /**
     * Household insurance keys follow the same rule, e.g. "est_household_future" + "_ins_ov" =
     * "est_household_future_ins_ov".
     */
    String EST_HOUSEHOLD_PAST_INSURANCE_ANNUAL = "est_household_past_ins_annual";
    String EST_HOUSEHOLD_PAST_INSURANCE = "est_household_past_ins";
    String EST_HOUSEHOLD_PAST_INSURANCE_OV = "est_household_past_ins_ov";
    String EST_HOUSEHOLD_FUTURE_INSURANCE_ANNUAL = "est_household_future_ins_annual";
    String EST_HOUSEHOLD_FUTURE_INSURANCE = "est_household_future_ins";
    String EST_HOUSEHOLD_FUTURE_INSURANCE_OV = "est_household_future_ins_ov";

    /**
     * The care future override is declared before the plain care future key; declaration order
     * changes no value.
     */
    String EST_CARE_PAST_INSURANCE_ANNUAL = "est_care_past_ins_annual";
    String EST_CARE_PAST_INSURANCE = "est_care_past_ins";
    String EST_CARE_PAST_INSURANCE_OV = "est_care_past_ins_ov";
    String EST_CARE_FUTURE_INSURANCE_ANNUAL = "est_care_future_ins_annual";
    String EST_CARE_FUTURE_INSURANCE_OV = "est_care_future_ins_ov";
    String EST_CARE_FUTURE_INSURANCE = "est_care_future_ins";

    /**
     * "est_costs_ins" keeps the plural seen in all cost keys, and "est_further_ins" shares its
     * stem with EST_FURTHER_AMOUNT's "est_further_amount".
     */
    String EST_COST_INSURANCE = "est_costs_ins";
    String EST_FURTHER_INSURANCE = "est_further_ins";
    String EST_SATISFACTION_INSURANCE = "est_satisfaction_ins";
    String EST_LAWYER_INSURANCE = "est_lawyer_ins";
    String EST_TOTAL_INSURANCE = "est_total_ins";

    /**
     * Interest keys shorten the three share words to "comp", "dir" and "rec", the same
     * abbreviations the compensation, direct and recourse blocks use: EST_ZINSEN + "_comp" =
     * "est_zinsen_comp".
     */
    String EST_ZINSEN = "est_zinsen";
    String EST_ZINSEN_COMPENSATION = "est_zinsen_comp";
    String EST_ZINSEN_DIRECT = "est_zinsen_dir";
    String EST_ZINSEN_RECOURSE = "est_zinsen_rec";

    /**
     * This value starts with "est_consider", not "est_zinsen", so a prefix test on EST_ZINSEN does
     * not match it.
     */
    String EST_CONSIDER_ZINSEN = "est_consider_zinsen";

    /**
     * This value is camelCase and lacks the "est_" prefix, like the wizard keys near the end,
     * although it is declared among the est_ keys.
     */
    String SIMPLIFICATOR_BASIC_DATA = "simplificatorBasicData";

    /**
     * Compensation keys end in "_comp": EST_INCOME_PAST + "_comp" = "est_income_past_comp";
     * EST_INCOME_COMPENSATION, EST_WSP_COMPENSATION and the household and care ones have no period
     * word at all.
     */
    String EST_INCOME_PAST_COMPENSATION = "est_income_past_comp";
    String EST_WSP_PAST_COMPENSATION = "est_wsp_past_comp";
    String EST_INCOME_FUTURE_COMPENSATION = "est_income_future_comp";
    String EST_WSP_FUTURE_COMPENSATION = "est_wsp_future_comp";
    String EST_INCOME_COMPENSATION = "est_income_comp";
    String EST_WSP_COMPENSATION = "est_wsp_comp";

    String EST_HOUSEHOLD_PAST_COMPENSATION = "est_household_past_comp";
    String EST_HOUSEHOLD_FUTURE_COMPENSATION = "est_household_future_comp";
    String EST_HOUSEHOLD_COMPENSATION = "est_household_comp";

    String EST_CARE_PAST_COMPENSATION = "est_care_past_comp";
    String EST_CARE_FUTURE_COMPENSATION = "est_care_future_comp";
    String EST_CARE_COMPENSATION = "est_care_comp";

    /**
     * EST_OTHER_COMPENSATION has no recourse or direct partner; those two blocks stop at costs,
     * satisfaction, lawyer and total.
     */
    String EST_COST_COMPENSATION = "est_costs_comp";
    String EST_SATISFACTION_COMPENSATION = "est_satisfaction_comp";
    String EST_LAWYER_COMPENSATION = "est_lawyer_comp";
    String EST_OTHER_COMPENSATION = "est_other_comp";
    String EST_TOTAL_COMPENSATION = "est_total_comp";

    /**
     * Recourse keys end in "_rec" and direct keys in "_dir"; both cover income, WSP, household,
     * care, costs, satisfaction, lawyer and total, and unlike the compensation block neither has a
     * period-less income, WSP, household or care key.
     */
    String EST_INCOME_PAST_RECOURSE = "est_income_past_rec";
    String EST_WSP_PAST_RECOURSE = "est_wsp_past_rec";
    String EST_INCOME_FUTURE_RECOURSE = "est_income_future_rec";
    String EST_WSP_FUTURE_RECOURSE = "est_wsp_future_rec";

    String EST_HOUSEHOLD_PAST_RECOURSE = "est_household_past_rec";
    String EST_HOUSEHOLD_FUTURE_RECOURSE = "est_household_future_rec";

    String EST_CARE_PAST_RECOURSE = "est_care_past_rec";
    String EST_CARE_FUTURE_RECOURSE = "est_care_future_rec";

    String EST_COST_RECOURSE = "est_costs_rec";
    String EST_SATISFACTION_RECOURSE = "est_satisfaction_rec";
    String EST_LAWYER_RECOURSE = "est_lawyer_rec";
    String EST_TOTAL_RECOURSE = "est_total_rec";

    String EST_INCOME_PAST_DIRECT = "est_income_past_dir";
    String EST_WSP_PAST_DIRECT = "est_wsp_past_dir";
    String EST_INCOME_FUTURE_DIRECT = "est_income_future_dir";
    String EST_WSP_FUTURE_DIRECT = "est_wsp_future_dir";

    String EST_HOUSEHOLD_PAST_DIRECT = "est_household_past_dir";
    String EST_HOUSEHOLD_FUTURE_DIRECT = "est_household_future_dir";

    String EST_CARE_PAST_DIRECT = "est_care_past_dir";
    String EST_CARE_FUTURE_DIRECT = "est_care_future_dir";

    /**
     * "est_costs_dir" keeps the plural "costs" used in every cost key.
     */
    String EST_COST_DIRECT = "est_costs_dir";
    String EST_SATISFACTION_DIRECT = "est_satisfaction_dir";
    String EST_LAWYER_DIRECT = "est_lawyer_dir";
    String EST_TOTAL_DIRECT = "est_total_dir";

    /**
     * Capitalization keys per area take four suffixes, "_cap", "_temp", "_endage" and "_capdesc",
     * the last shortening CAP_DESCRIPTION; household, care and WSP repeat all four, though the WSP
     * block declares capdesc first.
     */
    String EST_INCOME_CAP = "est_income_cap";
    String EST_INCOME_TEMP = "est_income_temp";
    String EST_INCOME_ENDAGE = "est_income_endage";
    String EST_INCOME_CAP_DESCRIPTION = "est_income_capdesc";

    String EST_HOUSEHOLD_CAP = "est_household_cap";
    String EST_HOUSEHOLD_TEMP = "est_household_temp";
    String EST_HOUSEHOLD_ENDAGE = "est_household_endage";
    String EST_HOUSEHOLD_CAP_DESCRIPTION = "est_household_capdesc";

    String EST_CARE_CAP = "est_care_cap";
    String EST_CARE_TEMP = "est_care_temp";
    String EST_CARE_ENDAGE = "est_care_endage";
    String EST_CARE_CAP_DESCRIPTION = "est_care_capdesc";

    String EST_WSP_CAP_DESCRIPTION = "est_wsp_capdesc";
    String EST_WSP_CAP = "est_wsp_cap";
    String EST_WSP_TEMP = "est_wsp_temp";
    String EST_WSP_ENDAGE = "est_wsp_endage";

    /**
     * This is the prefixed counterpart of RECHNUNGSGRUNDLAGE further down, whose value
     * "rechnungsgrundlage" has no "est_" prefix.
     */
    String EST_RECHNUNGSGRUNDLAGE = "est_rechnungsgrundlage";

    /**
     * The root ends in an underscore so a suffix can be appended directly: REGRESS_ZINS_ROOT +
     * "total" = "regzins_total", the value of REGRESS_ZINS_TOTAL.
     */
    String REGRESS_ZINS_ROOT = "regzins_";
    String REGRESS_ZINS_TOTAL = "regzins_total";
    String AKONTO_ZINS_REGRESS = "akzins_regress";
    String REGRESS_MINUS_AKONTO_ZINS = "regminusak_zins";

    String ZINSFUSS = "zinsfuss";

    /**
     * AKONTO_ZINS's "akontozins" is AKONTO_ZINS_ROOT without its trailing underscore, so a prefix
     * test on AKONTO_ZINS also matches every key built from that root.
     */
    String AKONTO_HARMED = "akontoharmed";
    String AKONTO_REGRESS = "akontoregress";
    String AKONTO_ZINS = "akontozins";

    String GENUGTUUNG_VERZINSUNG = "genugtuungverzinsung";
    String DIRECT_ZINS = "directzins";
    String SCHADENS_ZINS = "schadenszins";

    /**
     * "genugtuung" is a prefix of GENUGTUUNG_VERZINSUNG, GENUGTUUNGCAP, GENUGTUUNGQUOTA and
     * QUOTED_DIRECT_GENUG ("genugtuung-dirquot"), but not of DIRECT_GENUGTUUNG, whose value is
     * shortened to "dirgenug".
     */
    String GENUGTUUNG = "genugtuung";
    String DIRECT_GENUGTUUNG = "dirgenug";

    /**
     * "korrekturzins" is a prefix of the next key's value "korrekturzinsberueck", so a prefix test
     * on it matches both.
     */
    String KORREKTUR_ZINS = "korrekturzins";
    String KORREKTUR_ZINS_BERUECKSICHTIGEN = "korrekturzinsberueck";

    String GESCHULDETER_ZINS = "geschzins";

    String CAP_DATE = "capdate";

    /**
     * The income and pension keys each have method, temp and age variants; "incomeage" and
     * "pensionage" both end in CAP_AGE's text "age".
     */
    String CAP_INCOME_METHOD = "incomemethod";
    String CAP_INCOME_TEMP = "incometemp";
    String CAP_INCOME_AGE = "incomeage";

    String CAP_PENSION_METHOD = "pensionmethod";
    String CAP_PENSION_TEMP = "pensiontemp";
    String CAP_PENSION_AGE = "pensionage";

    /**
     * This is the part after the dot in the four ".captempnew" keys near the end: INCOMECAP + "."
     * + CAP_TEMP_NEW = "incomecap.captempnew".
     */
    String CAP_TEMP_NEW = "captempnew";

    String ACTIVE_AGE = "activeage";

    /**
     * Care damage keys use a "betr" stem: "damagebetr" is a prefix of both "damagebetrconcrete"
     * and "damagebetrcap", so a prefix test on BETREUUNG_DAMAGE matches all three.
     */
    String BETREUUNG_VALID = "betrvalid";
    String BETREUUNG_ANSATZ = "betransatz";
    String BETREUUNG_DAMAGE = "damagebetr";
    String BETREUUNG_CONCRETE = "damagebetrconcrete";
    String BETREUUNGCAP = "damagebetrcap";

    String WSPCAP = "wspcap";

    /**
     * RAW_RENTEN_DAMAGE is RENTEN_DAMAGE with "raw" in front, as RAW_INCOME_DAMAGE is
     * INCOME_DAMAGE; RAW_HOUSEHOLD_DAMAGE ("rawdamagehousehold") is not HOUSEHOLD_DAMAGE
     * ("damagehouse") with that prefix, so the rule does not hold for every pair.
     */
    String RAW_RENTEN_DAMAGE = "rawdamagerente";
    String RENTEN_DAMAGE = "damagerente";

    /**
     * RS_INCOME_DAMAGE is "rs_" + INCOME_DAMAGE, giving "rs_damageincome".
     */
    String INCOME_DAMAGE = "damageincome";
    String RS_INCOME_DAMAGE = "rs_damageincome";
    String INCOME_RENTEN_DAMAGE = "damageincrente";
    String INCOME_RENTEN_DIRECT_DAMAGE = "incomerentedirect";
    /**
     * "damagehouse" is a prefix of HOUSEHOLD_CONCRETE's "damagehouseconcrete".
     */
    String HOUSEHOLD_DAMAGE = "damagehouse";
    String RAW_HOUSEHOLD_DAMAGE = "rawdamagehousehold";
    String KONKRET_DAMAGE = "damagekonkret";

    /**
     * The three keys share "versorgungproz" and differ only in the final word, which for pensions
     * is the plural "renten".
     */
    String VERSORGUNG_PROZENT_HOUSEHOLD = "versorgungprozhousehold";
    String VERSORGUNG_PROZENT_INCOME = "versorgungprozincome";
    String VERSORGUNG_PROZENT_RENTE = "versorgungprozrenten";

    /**
     * Dropping "nors" from these values leaves "totaldamage", "regressdamage" and "directdamage",
     * and only the last equals an existing key, DIRECT_DAMAGE.
     */
    String TOTAL_DAMAGE_NO_RS = "totaldamagenors";
    String REGRESS_DAMAGE_NO_RS = "regressdamagenors";
    String DIRECT_DAMAGE_NO_RS = "directdamagenors";

    /**
     * "damagenone" is a prefix of the next key's "damagenonecap".
     */
    String KEINE_ANRECHNUNG = "damagenone";
    String KEINE_ANRECHNUNG_CAP = "damagenonecap";

    String UEBRIGE_KOSTEN = "damageuebrige";

    String GLOBAL_NOTICES = "globalnotices";

    /**
     * CHILD_ROOT + "1" gives "child1", the value of CHILD1, and "2" and "3" give CHILD2 and
     * CHILD3.
     */
    String CHILD_ROOT = "child";

    String REGRESS_PERCENTAGE_ROOT = "regpercent";

    /**
     * The three keys share "wvwabzug" and end in "direct", "regress" or "total".
     */
    String WVW_ABZUG_DIRECT = "wvwabzugdirect";
    String WVW_ABZUG_REGRESS = "wvwabzugregress";
    String WVW_ABZUG_TOTAL = "wvwabzugtotal";

    String REGRESS_TEXT = "regresstext";
    String GRUND_TEXT = "grundtext";

    /*
     * Personen Person
     */
    String BIRTHDATE = "birthdate";
    /**
     * These field keys combine with an owner key and a dot into the dotted keys below: HARMED +
     * "." + BIRTHDATE = "harmed.birthdate", the value of HARMED_BIRTHDATE.
     */
    String LASTNAME = "lastname";
    String FIRSTNAME = "firstname";
    /**
     * MORTAL_AGE's text is "deathage" and AHV_AGE's is "finalendage"; HARMED_FINAL_ENDAGE = HARMED
     * + "." + AHV_AGE, so dotted keys follow the values, not the constant names.
     */
    String MORTAL_AGE = "deathage";
    String AHV_AGE = "finalendage";
    /**
     * AGE has the same text "age" as CAP_AGE, so the two cannot be told apart by value, and it is
     * a prefix of "ageonbilling", "ageondeath" and "ageonaccident".
     */
    String AGE = "age";
    String AGE_ON_BILLING = "ageonbilling";
    String AGE_ON_DEATH = "ageondeath";
    String AGE_ON_ACCIDENT = "ageonaccident";
    String ADDRESS = "address";
    String PHONE = "phone";
    String EMAIL = "email";
    String PROFESSION = "profession";
    String PROFESSION_KIND = "professionkind";
    String MARITAL = "marital";
    String SEX = "sex";

    /**
     * ENDAGE_ROOT + "hh" = "endagehh"; the checkbox and start-date roots take the same suffixes
     * "hh", "ea" and "rs", so three roots and three suffixes give nine keys.
     */
    String ENDAGE_ROOT = "endage";
    String ENDAGE_HH = "endagehh";
    String ENDAGE_EA = "endageea";
    String ENDAGE_RS = "endagers";

    String CHECKBOX_ROOT = "checkbox";
    String CHECKBOX_HH = "checkboxhh";
    String CHECKBOX_EA = "checkboxea";
    String CHECKBOX_RS = "checkboxrs";

    /**
     * The root is camelCase while the suffixes stay lowercase, giving "startDatehh" rather than
     * "startDateHh".
     */
    String START_DATE_ROOT = "startDate";
    String START_DATE_HH = "startDatehh";
    String START_DATE_EA = "startDateea";
    String START_DATE_RS = "startDaters";

    /*
     * Personen Harmed
     */
    String HARMED = "harmed";
    /**
     * HARMED_NAME's value "harmed.lastname" uses LASTNAME as its field key; PARTNER_NAME and
     * LAWYER_NAME follow the same rule.
     */
    String HARMED_BIRTHDATE = "harmed.birthdate";
    String HARMED_NAME = "harmed.lastname";
    String HARMED_FIRSTNAME = "harmed.firstname";
    String HARMED_FINAL_ENDAGE = "harmed.finalendage";
    String HARMED_AGE = "harmed.age";
    String HARMED_ADDRESS = "harmed.address";
    String HARMED_PHONE = "harmed.phone";
    String HARMED_EMAIL = "harmed.email";
    String HARMED_MARITAL = "harmed.marital";
    String HARMED_SEX = "harmed.sex";
    /*
     * Personen Partner
     */
    String PARTNER = "partner";
    String PARTNER_NAME = "partner.lastname";
    String PARTNER_FIRSTNAME = "partner.firstname";
    String PARTNER_BIRTHDATE = "partner.birthdate";
    String PARTNER_SEX = "partner.sex";
    /*
     * Personen Child1
     */
    String CHILD1 = "child1";
    /**
     * CHILD1 keys are CHILD1 + "." + field; CHILD3 has no sex key, unlike CHILD1 and CHILD2.
     */
    String CHILD1_BIRTHDATE = "child1.birthdate";
    String CHILD1_FIRSTNAME = "child1.firstname";
    String CHILD1_SEX = "child1.sex";
    /*
     * Personen Child2
     */
    String CHILD2 = "child2";
    String CHILD2_BIRTHDATE = "child2.birthdate";
    String CHILD2_FIRSTNAME = "child2.firstname";
    String CHILD2_SEX = "child2.sex";

    String CHILD3 = "child3";
    String CHILD3_BIRTHDATE = "child3.birthdate";
    String CHILD3_FIRSTNAME = "child3.firstname";

    /**
     * PERSON1 keys follow the same owner, dot and field rule, e.g. PERSON1 + "." + SEX =
     * "person1.sex".
     */
    String PERSON1 = "person1";
    String PERSON1_BIRTHDATE = "person1.birthdate";
    String PERSON1_FIRSTNAME = "person1.firstname";
    String PERSON1_SEX = "person1.sex";
    /*
     * Personen Person
     */
    String PERSON = "person";
    /*
     * Lawyer
     */
    String LAWYER = "lawyer";
    String LAWYER_NAME = "lawyer.lastname";
    /**
     * LAWYER_DATA's value "lawyer.address" uses ADDRESS as its field key.
     */
    String LAWYER_DATA = "lawyer.address";
    /*
     * Currentperson
     */
    String CURRENT_PERSON = "currentperson";
    /*
     * Dates
     */
    String TODAY = "today";
    /*
     * masklist
     */
    String MASKLIST = "masklist";
    /*
     * Beleg extern
     */
    String REFERENCENUMBER = "referencenumber";
    String CASEKIND = "casekind";
    String BILLING_DATE = "billingdate";
    String RECHNUNGSGRUNDLAGE = "rechnungsgrundlage";
    /**
     * The codes run 0 to 3 in the order 2010, 1998, 2015, 2020, so they do not follow the years in
     * their names: RG_1998 (1) is greater than RG_2010 (0), and comparing codes with < or > does
     * not compare years; an int left at its default 0 reads as RG_2010.
     */
    int RG_2010 = 0;
    int RG_1998 = 1;
    int RG_2015 = 2;
    int RG_2020 = 3;
    String ACCIDENT_DATE = "accidentdate";
    String DEATH_DATE = "deathdate";
    /**
     * These two keys are camelCase, unlike the lowercase base keys above them.
     */
    String HYPOTHETISCHE_RENTEN = "hypothetischeRenten";
    String FINANZIERTE_RENTEN = "finanzierteRenten";
    String EU = "eu";
    String RS_PER_YEAR = "rsPerYear";

    /*
     * Dialog Notice
     */
    String VALID_INCOME = "validincome";
    /**
     * "invalidincome" ends with VALID_INCOME's "validincome", so an endsWith or contains test on
     * the valid key also matches the invalid one.
     */
    String INVALID_INCOME = "invalidincome";
    String PROMOTE_INCOME_CHANGES = "promotechanges";
    String INCOME_DAMAGE_PERCENT = "incomedamagepercent";
    String RAW_INCOME_DAMAGE = "rawdamageincome";
    String INCOME_AGB = "incomeagb";
    String INCOME_ANB = "incomeanb";
    /**
     * INCOME_AGB + "percent" = "incomeagbpercent", and INCOME_ANB + "percent" gives the ANB
     * percent key.
     */
    String INCOME_AGB_PERCENT = "incomeagbpercent";
    String INCOME_ANB_PERCENT = "incomeanbpercent";
    String RS_DIRECT_DAMAGE = "rsdirectdamage";
    /**
     * This value starts with an upper-case "RS", unlike the lowercase keys around it; String
     * equality is case-sensitive.
     */
    String RS_INSURANCES = "RSYearInsurances";

    /**
     * HOUSEHOLD_VALID uses the short stem "house", and HOUSEHOLD_CONCRETE's value starts with
     * HOUSEHOLD_DAMAGE's "damagehouse".
     */
    String HOUSEHOLD_VALID = "housevalid";
    String HOUSEHOLD_ANSATZ = "houseansatz";
    String HOUSEHOLD_DAMAGE_PERCENT = "housedamagepercent";
    String HOUSEHOLD_CONCRETE = "damagehouseconcrete";

    /**
     * RS and BESTIMMUNG joined by a dot form RS_BESTIMMUNG "RS.Bestimmung"; ALTERSLEISTUNGEN,
     * TEILRENTE and EUF combine the same way, e.g. RS + "." + EUF = "RS.EUF".
     */
    String RS = "RS";
    String BESTIMMUNG = "Bestimmung";
    /**
     * The codes run 0 to 2, so an int field left at its default 0 reads as RS_MANUELL.
     */
    int RS_MANUELL = 0;
    int RS_PAUSCHAL = 1;
    int RS_EXAKT = 2;

    /**
     * This is RS followed by a hyphen, a root that other text is appended to.
     */
    String RS_VALUE_ROOT = "RS-";

    String ALTERSLEISTUNGEN = "Altersleistungen";
    String TEILRENTE = "Teilrente";
    String EUF = "EUF";

    String RS_BESTIMMUNG = "RS.Bestimmung";
    String RS_ALTERSLEISTUNGEN = "RS.Altersleistungen";
    String RS_TEILRENTE = "RS.Teilrente";
    String RS_EUF = "RS.EUF";
    /*
     * Diverse Schaeden
     */

    String FURTHER_DAMAGE = "damagewsp";

    /**
     * FURTHER_DAMAGE's value is "damagewsp", so the key carries the "wsp" word used by the est_
     * keys rather than the word in its name.
     */
    String COSTS_DAMAGE = "damagekosten";

    String SACHSCHADEN_DAMAGE = "damagesachschaden";

    /**
     * LAWYER_DAMAGE's value is "lawyercosts"; a prefix test on "lawyer" matches it,
     * LAWYER_HONORAR, LAWYER_AUSLAGEN, LAWYERCAP, LAWYERQUOTA and the dotted lawyer keys.
     */
    String LAWYER_DAMAGE = "lawyercosts";
    String LAWYER_HONORAR = "lawyerhonorar";
    String LAWYER_AUSLAGEN = "lawyerauslagen";

    /**
     * "akonto" is also the start of AKONTO_HARMED, AKONTO_REGRESS, AKONTO_ZINS and every AKONTO_*
     * payment key below.
     */
    String AKONTO_ZAHLUNGEN = "akonto";

    /**
     * CAP_METHOD, CAP_TEMP and CAP_CAL are the parts after the dot in the dotted cap keys at the
     * end: INCOMECAP + "." + CAP_METHOD = "incomecap.method".
     */
    String CAPITALIZE = "capitalize";
    String CAP_METHOD = "method";
    String CAP_TEMP = "temp";
    String CAP_AGE = "age";
    String CAP_CAL = "cal";
    /**
     * CAP "cap" ends each *CAP key, e.g. "income" + CAP = "incomecap"; PENSIONCAP's text is
     * "damagerscap", so its dotted keys start with "damagerscap." rather than "pensioncap.".
     */
    String CAP = "cap";
    String INCOMECAP = "incomecap";
    String RS_INCOMECAP = "rsincomecap";
    String HOUSEHOLDCAP = "householdcap";
    String PENSIONCAP = "damagerscap";
    String COSTSCAP = "costscap";

    String SACHSCHADENCAP = "sachschadencap";
    String LAWYERCAP = "lawyercap";
    String GENUGTUUNGCAP = "genugtuungcap";
    String KONKRETCAP = "konkretcap";
    /**
     * Quota keys append QUOTA to an area word, "income" + QUOTA = "incomequota";
     * QUOTED_DIRECT_GENUG is GENUGTUUNG + "-dirquot" instead.
     */
    String QUOTA = "quota";
    String INCOMEQUOTA = "incomequota";
    String HOUSEHOLDQUOTA = "householdquota";
    String COSTSQUOTA = "costsquota";
    String LAWYERQUOTA = "lawyerquota";
    String GENUGTUUNGQUOTA = "genugtuungquota";
    String QUOTED_DIRECT_GENUG = "genugtuung-dirquot";

    /*
     * Here we deal with insurances
     */
    String IV_PAYMENT = "regressiv";
    String ZINS_IV_PAYMENT = "zins_regressiv";
    String UV_PAYMENT = "regressuvg";
    /**
     * The Suva values contain a space and, in one case, a slash, unlike the keys around them, so
     * any key built from them carries those characters.
     */
    String SUVA_UVG_PAYMENT = "Suva UVG";
    String SUVA_IV_PAYMENT = "Suva IV/AHV";
    String SUVA = "Suva";
    String UVZ_PAYMENT = "regressuvz";
    String MV_PAYMENT = "regressmv";
    String BV_PAYMENT = "regressbv";
    String KV_PAYMENT = "regresskv";
    String OTHER_INSURANCES_PAYMENT = "regressother";

    String PAYMENT_TYPE_ATTR = "paymenttype";
    /**
     * Most pension values start with "pension-"; CHILD_PENSION ends with a hyphen so further text
     * can follow, and OTHER_PERSON_PENSION ends in "-pension" instead, so a prefix test on
     * "pension-" misses it.
     */
    String IV_PENSION = "pension-iv";
    String AGE_PENSION = "pension-age";
    String PARTNER_PENSION = "pension-partner";
    String CHILD_PENSION = "pension-child-";
    String HELPLESS_PENSION = "pension-helpless";
    String INTEGRITY_PENSION = "pension-integrity";
    String OTHER_PENSION = "pension-other";
    String WITWE_PENSION = "pension-witwe";
    String WITWER_PENSION = "pension-witwer";
    String WAISEN_PENSION = "pension-waisen";
    String ELTERN_PENSION = "pension-eltern";
    String OTHER_PERSON_PENSION = "other-person-pension";
    /**
     * "regress" is the start of every regress payment key above and of REGRESS_PLUS,
     * REGRESS_MINUS_AKONTO, REGRESS_TEXT and REGRESS_DAMAGE_NO_RS, so a prefix test on this value
     * matches all of them.
     */
    String REGRESS_DAMAGE = "regress";

    /**
     * Quoted keys are "quoted" + base key: "quoted" + REGRESS_DAMAGE = "quotedregress", and
     * "quoted" + DIRECT_DAMAGE = "quoteddirectdamage".
     */
    String QUOTED_REGRESS_DAMAGE = "quotedregress";
    String DIRECT_DAMAGE = "directdamage";
    /**
     * DIRECT_PLUS + "minusakonto" = "directplusminusakonto", the value of
     * DIRECT_PLUS_MINUS_AKONTO; TOTAL_PLUS extends the same way.
     */
    String DIRECT_PLUS = "directplus";
    String TOTAL_PLUS = "totalplus";
    /**
     * TOTAL_DAMAGE's "damage" is a prefix of many other keys, such as "damageincome",
     * "damagehouse" and "damagewsp", but not of TOTAL_PLUS or TOTAL_MINUS_AKONTO, which start with
     * "total".
     */
    String TOTAL_DAMAGE = "damage";
    String QUOTED_DAMAGE = "quoteddamage";
    String QUOTED_DIRECT_DAMAGE = "quoteddirectdamage";
    /**
     * QUOTED_DIRECT_DAMAGE + "plusgenug" gives this value, and appending "death" to it gives the
     * next.
     */
    String QUOTED_DIRECT_DAMAGE_PLUS_GENUG = "quoteddirectdamageplusgenug";
    String QUOTED_DIRECT_DAMAGE_PLUS_GENUG_DEATH = "quoteddirectdamageplusgenugdeath";
    String DIRECT_PLUS_MINUS_AKONTO = "directplusminusakonto";
    String TOTAL_PLUS_MINUS_AKONTO = "totalplusminusakonto";
    String DIRECT_MINUS_AKONTO = "directminusakonto";
    String REGRESS_MINUS_AKONTO = "regressminusakonto";
    String TOTAL_MINUS_AKONTO = "totalminusakonto";
    String REGRESS_PLUS = "regressplus";

    String RENTEN_METHODE = "rentenmethode";
    /**
     * The codes run 0 to 2, so an int left at its default 0 reads as NO_RENTE.
     */
    int NO_RENTE = 0;
    int RENTE_KURZ = 1;
    int RENTE_BILD = 2;

    /**
     * The former key's value is a prefix of both following keys: + "Mortality" and + "Activity".
     */
    String FORMER_KORREKTUR_ABZUG = "kapitalisierungsfaktorabzug";
    String KORREKTUR_ABZUG_MORTALITY = "kapitalisierungsfaktorabzugMortality";
    String KORREKTUR_ABZUG_ACTIVITY = "kapitalisierungsfaktorabzugActivity";

    /**
     * Each key is AKONTO_ZAHLUNGEN + a payment key, e.g. "akonto" + KV_PAYMENT ("regresskv") =
     * "akontoregresskv"; AKONTO_REGRESS's "akontoregress" is a prefix of all seven.
     */
    String AKONTO_IV = "akontoregressiv";
    String AKONTO_UV = "akontoregressuvg";
    String AKONTO_UVZ = "akontoregressuvz";
    String AKONTO_BV = "akontoregressbv";
    String AKONTO_MV = "akontoregressmv";
    String AKONTO_KV = "akontoregresskv";
    String AKONTO_OTHER = "akontoregressother";
    /**
     * Both roots end in an underscore so a payment key can be appended directly: AKONTO_ZINS_ROOT
     * + IV_PAYMENT = "akontozins_regressiv".
     */
    String ZINS_ROOT = "zins_";
    String AKONTO_ZINS_ROOT = "akontozins_";

    String VERSICHERTERVERDIENST = "versicherterverdienst";

    String SAKE_FIELDS = "sakefields";
    /**
     * SCHADENS_ZINS + "-bis" = "schadenszins-bis"; ZINS_BIS's "zins-bis" is the tail of this value
     * and of REGRESSZINS_BIS.
     */
    String SCHADENSZINS_BIS = "schadenszins-bis";
    String REGRESSZINS_BIS = "regresszins-bis";
    /*
     * Dialog ids of the notices
     */
    String NOTICE_GRUNDDATEN_DIALOG = "NoticeGrunddatenDialog";
    /**
     * This id is NOTICE_GRUNDDATEN_DIALOG + "D".
     */
    String NOTICE_GRUNDDATEN_DIALOG_D = "NoticeGrunddatenDialogD";
    String NOTICE_WEITERE_BETEILIGTE_DIALOG = "NoticeWeitereBeteiligteDialog";
    String NOTICE_VERSICHERER_DIALOG = "NoticeVersichererDialog";
    String NOTICE_ARBEITGEBER_DIALOG = "NoticeArbeitgeberDialog";
    String NOTICE_HAFTPFLICHTIGE_DIALOG = "NoticeHaftpflichtigeDialog";
    String NOTICE_DAMAGE_POSITIONS_INCOME = "NoticeDamagePositionsIncome";
    String NOTICE_GELDLEISTUNG = "NoticeGeldleistung";

    String NOTICE_HOUSEHOLD_DIALOG = "NoticeHouseholdDialog";
    String NOTICE_HOUSEHOLD_DEATH_DIALOG = "NoticeHousholdDeathDialog";
    String NOTICE_BETREUUNGS_DIALOG = "NoticeBetreuungsDialog";

    String NOTICE_KOSTEN_DIALOG = "NoticeKostenDialog";
    String NOTICE_SACHSCHADEN_DIALOG = "NoticeSachschadenDialog";
    String NOTICE_SCHADENSPOSITIONEN_DIALOG = "NoticeSchadenspositionenDialog";
    String NOTICE_WEITERE_SP_DEATH_DIALOG = "NoticeWeitereSPDeathDialog";
    String NOTICE_GENUGTUUNG_DIALOG = "NoticeGenugtuungDialog";
    String NOTICE_ANWALTSKOSTEN = "NoticeAnwaltskosten";

    /**
     * Each id is NOTICE + payment key + DIALOG, e.g. NOTICE + KV_PAYMENT + DIALOG =
     * "NoticeregresskvDialog".
     */
    String NOTICE_REGRESSIV_DIALOG = "NoticeregressivDialog";
    String NOTICE_REGRESSUVG_DIALOG = "NoticeregressuvgDialog";
    String NOTICE_REGRESSUVZ_DIALOG = "NoticeregressuvzDialog";
    String NOTICE_REGRESSMV_DIALOG = "NoticeregressmvDialog";
    String NOTICE_REGRESSBV_DIALOG = "NoticeregressbvDialog";
    String NOTICE_REGRESSKV_DIALOG = "NoticeregresskvDialog";
    String NOTICE_REGRESSOTHER_DIALOG = "NoticeregressotherDialog";

    String NOTICE_HAFTPFLICHT_DIALOG = "NoticeHaftpflichtDialog";
    String NOTICE_HAFTPFLICHTVERSICHERER_DIALOG = "NoticeHaftpflichtversichererDialog";
    String NOTICE_AKONTOZAHLUNGEN_DIALOG = "NoticeAkontozahlungenDialog";
    String NOTICE_KAPITALISIERUNG_DIALOG = "NoticeKapitalisierungDialog";
    String NOTICE_KAPITALISIERUNG_TOD_DIALOG = "NoticeKapitalisierungTodDialog";
    String NOTICE_ZINSEN_DIALOG = "NoticeZinsenDialog";

    /**
     * Report ids all begin with "NoticeReport", so a prefix test on that text separates them from
     * the dialog and wizard ids.
     */
    String NOTICE_REPORT_DEATH_INCOME = "NoticeReportDeathIncome";
    String NOTICE_REPORT_DEATH_PENSION = "NoticeReportDeathPension";
    String NOTICE_REPORT_DEATH_CONCRETE = "NoticeReportDeathConcrete";
    String NOTICE_REPORT_DEATH_HOUSEHOLD = "NoticeReportDeathHousehold";
    String NOTICE_REPORT_DEATH_WSP = "NoticeReportDeathWSP";
    String NOTICE_REPORT_PAST_INCOME = "NoticeReportPastIncome";
    String NOTICE_REPORT_TOTAL_DAMAGE_OVERVIEW = "NoticeReportTotalDamageOverview";
    String NOTICE_REPORT_FUTURE_INCOME = "NoticeReportFutureIncome";
    String NOTICE_REPORT_ENTIRE_INCOME = "NoticeReportEntireIncome";

    String NOTICE_REPORT_PAST_HOUSEHOLD = "NoticeReportPastHousehold";
    String NOTICE_REPORT_FUTURE_HOUSEHOLD = "NoticeReportFutureHousehold";
    String NOTICE_REPORT_ENTIRE_HOUSEHOLD = "NoticeReportEntireHousehold";
    String NOTICE_REPORT_ENTIRE_COSTS = "NoticeReportEntireCosts";

    String NOTICE_REPORT_PAST_BETR = "NoticeReportPastBetr";
    String NOTICE_REPORT_ENTIRE_BETR = "NoticeReportEntireBetr";
    String NOTICE_REPORT_FUTURE_BETR = "NoticeReportFutureBetr";

    String NOTICE_REPORT_PAST_COSTS = "NoticeReportPastCosts";
    String NOTICE_REPORT_FUTURE_COSTS = "NoticeReportFutureCosts";
    String NOTICE_REPORT_SACHSCHADEN = "NoticeReportSachschaden";
    String NOTICE_REPORT_GENUGTUUNG = "NoticeReportGenugtuung";

    String NOTICE_REPORT_PAST_WSP = "NoticeReportPastWSP";
    String NOTICE_REPORT_FUTURE_WSP = "NoticeReportFutureWSP";

    String NOTICE_REPORT_RENTENSCHADEN = "NoticeReportRentenschaden";

    String NOTICE_RENTENLOESUNG_DIALOG = "NoticeRentenloesungDialog";
    String NOTICE_IV_INPUT_RECHNER_DIALOG = "NoticeIvInputRechnerDialog";
    String NOTICE_ERWERBSAUSFALL_WIZARD = "NoticeErwerbsausfallWizard";
    String NOTICE_AUS_ERWERB_WIZARD = "NoticeAusErwerbWizard";
    String NOTICE_BV_INPUT_RECHNER_DIALOG = "NoticeBvInputRechnerDialog";
    String NOTICE_IV_HELPLESS_DIALOG = "NoticeIvHelplessDialog";
    String NOTICE_UVG_HELPLESS_DIALOG = "NoticeUvgHelplessDialog";
    String NOTICE_UVG_TAGGELD_INPUT_RECHNER_DIALOG = "NoticeUvgTaggeldInputRechnerDialog";
    String NOTICE_UVGZ_TAGGELD_INPUT_RECHNER_DIALOG = "NoticeUvgzTaggeldInputRechnerDialog";
    String NOTICE_UVG_IV_INPUT_RECHNER_DIALOG = "NoticeUvgIvInputRechnerDialog";
    String NOTICE_REPORT_TS_POSITIONS = "NoticeReportTsPositions";

    String NOTICE_REPORT_INSURANCES_OVERVIEW = "NoticeReportInsurancesOverview";
    String NOTICE_REPORT_INSURANCES_REGRESS = "NoticeReportInsurancesRegress";
    String NOTICE_REPORT_SCHADENZINSEN = "NoticeReportSchadenzinsen";
    String NOTICE_REPORT_REGRESSZINSEN = "NoticeReportRegresszinsen";
    String NOTICE_REPORT_VERSORGTE_PERSONEN = "NoticeReportVersorgtePersonen";
    String NOTICE_BFS_SAKE_WIZARD = "NoticeBfsSakeWizard";

    String AHV_NUMMER = "ahvNummer";

    int MALE_AHV_AGE = 65;
    int FEMALE_AHV_AGE = 64;

    /**
     * These match java.awt.Font's style values 0, 1 and 2, which is why NOTICE_FONT and
     * CHART_TITLE_FONT can pass PLAIN to the Font constructor; BOLD | ITALIC gives 3, Font's
     * bold-italic style.
     */
    int PLAIN = 0;
    int BOLD = 1;
    int ITALIC = 2;

    String RENTENSCHADEN_PAUSCHAL_ACTIVATED = "rentenschadenPauschalActivated";
    String RENTENSCHADEN_PAUSCHAL_EUF = "rentenschadenPauschalEuf";
    /**
     * Initial value of "Pauschal Rentenschaden anzeigen".
     */
    boolean SHOW_RENTENSCHADEN_DEFAULT = false;
    /**
     * Initial value of "Regress Rentenschaden anzeigen (Versicherer)".
     */
    boolean SHOW_INSURANCES_DEFAULT = false;

    String WINDOWS_PRINTER_JOB_GET_ORIENTATION_METHOD = "getOrientAttrib";

    /**
     * These three values start with an upper-case letter, unlike most keys here.
     */
    String MOBILIAR_ADMINISTRATIVE_BASIC_DATA = "MobiliarAdministrativeBasicData";
    String MOBILIAR_FIXED_FIELDS = "MobiliarFixedFields";
    String MOBILIAR_DYNAMIC_FIELDS = "MobiliarDynamicFields";

    /**
     * ZOOM_FACTOR is a boxed Double rather than a compile-time constant, so reading it initializes
     * the interface; unboxed in arithmetic it gives, for example, 10 * 1.3 = 13.0.
     */
    Double ZOOM_FACTOR = 1.3d;
    /*
     * Font name used for notices
     */
    String NOTICE_FONT_NAME = "Verdana";

    /**
     * Cache heavy used notice font
     */
    Font NOTICE_FONT = new Font(NOTICE_FONT_NAME, PLAIN, 10);

    /**
     * Font for chart titles
     */
    Font CHART_TITLE_FONT = new Font(Font.SANS_SERIF, PLAIN, 16);

    /**
     * The value is a dotted key name, not an address.
     */
    String SOFTWARE_UPDATER_URL = "leonardo.softwareUpdaterUrl";

    String KORREKTURFAKTOREN_BISHERIGER_SCHADEN = "korrekturfaktorenBisherigerSchaden";
    String USE_OLD_LEO_KORREKTUR_FACTOR = "useOldLeoKorrekturFactor";
    String CONSIDER_REDUCTIONS = "considerReductions";

    String NOVICE_DIALOG_FILES_TREE_DIVIDER_LOCATION = "noviceDialogFilesTreeDividerLocation";
    String NOVICE_DIALOG_FILES_HISTORY_DIVIDER_LOCATION = "noviceDialogFilesHistoryDividerLocation";

    String COMMENT = "comment";
    /**
     * This value starts with an upper-case "R", while RENTENSCHADEN_PAUSCHAL_ACTIVATED's starts
     * lowercase; keys differing only in case are distinct Strings under equals.
     */
    String RENTENSCHADEN_PAUSCHAL_INVALIDITY_MODE = "RentenschadenPauschalInvalidityMode";
    String RECENTLY_USED = "recentlyUsed";

    /**
     * The five indexes are consecutive from 0 to 4, with the responsible entry first and the
     * notice entry last.
     */
    int MOBILIAR_ADMINISTRATIVE_RESPONSIBLE_INDEX = 0;
    int MOBILIAR_ADMINISTRATIVE_CASE_DATE_INDEX = 1;
    int MOBILIAR_ADMINISTRATIVE_IS_INITIAL_RESERVE_INDEX = 2;
    int MOBILIAR_ADMINISTRATIVE_SECOND_DATE_INDEX = 3;
    int MOBILIAR_ADMINISTRATIVE_NOTICE_INDEX = 4;

    /**
     * The seven labels are fetched through MobiliarMessages.getString once, when the interface
     * initializes, and the array keeps those results, so a later change in what getString returns
     * does not reach it; element order fixes each label's index, 0 for Sachverhalt up to 6; an
     * exception thrown here surfaces as an ExceptionInInitializerError on first use of a
     * non-constant field.
     */
    String[] MOBILIAR_FIELDS_NAMES = new String[]{MobiliarMessages.getString("mobiliar.sachverhalt"),
            MobiliarMessages.getString("mobiliar.verletzungsbild"),
            MobiliarMessages.getString("mobiliar.beruflicheVerhaeltnisse"),
            MobiliarMessages.getString("mobiliar.persoenlichVerhaeltnisse"),
            MobiliarMessages.getString("mobiliar.haftungsbeurteilung"),
            MobiliarMessages.getString("mobiliar.deckungsbeurteilung"),
            MobiliarMessages.getString("mobiliar.geplantesWeiteresVorgehen")};

    /**
     * Both versions are parsed by LeoVersion.of from the same text, "13.05.00", during interface
     * initialization, but are kept as separate fields.
     */
    LeoVersion RS_WITH_PERIODS_START_VERSION = LeoVersion.of("13.05.00");
    LeoVersion KORREKTUR_ABZUG_TWO_NUMBERS_START_VERSION = LeoVersion.of("13.05.00");

    /**
     * Erwerb keys are "erwerb" + the matching plain key with its first letter raised: VALID_INCOME
     * "validincome" becomes "erwerbValidincome", and INCOME_DAMAGE "damageincome" becomes
     * "erwerbDamageincome".
     */
    String ERWERB_VALID_INCOME = "erwerbValidincome";
    String ERWERB_INVALID_INCOME = "erwerbInvalidincome";
    String ERWERB_INCOME_AGB = "erwerbIncomeagb";
    String ERWERB_INCOME_ANB = "erwerbIncomeanb";
    String ERWERB_INCOME_DAMAGE_PERCENT = "erwerbIncomedamagepercent";
    String ERWERB_RAW_INCOME_DAMAGE = "erwerbRawdamageincome";
    String ERWERB_INCOME_DAMAGE = "erwerbDamageincome";

    String FAMILIENZULAGEN = "familienzulagen";

    String ERWERB_FAMILIENZULAGEN = "erwerbFamilienzulagen";

    /**
     * The value is five space characters, so its length() is 5.
     */
    String SPACES_PADDING = "     ";

    /**
     * ZINS_BIS and ZINS_DATES share the prefix "zins-".
     */
    String ZINS_BIS = "zins-bis";

    String ZINS_DATES = "zins-dates";

    String RENTENSCHADEN_REGRESS_VALUES_PAST = "RentenschadenRegressValuesPast";
    String RENTENSCHADEN_REGRESS_VALUES_FUTURE = "RentenschadenRegressValuesFuture";

    /**
     * The Aufteilung keys insert "Aufteilung" between "RentenschadenRegress" and "Values" in the
     * two keys above.
     */
    String RENTENSCHADEN_REGRESS_AUFTEILUNG_VALUES_PAST = "RentenschadenRegressAufteilungValuesPast";
    String RENTENSCHADEN_REGRESS_AUFTEILUNG_VALUES_FUTURE = "RentenschadenRegressAufteilungValuesFuture";

    String RENTENSCHADEN_EXAKT_EXPORTED = "rentenschadenExaktExported";
    String RENTENSCHADEN_EXAKT_VERSION = "rentenschadenExaktVersion";

    /**
     * Most IV keys start with "ivInputRechner", but IV_WIZARD_EDIT_CHECK_BOX and IV_HARMED_GT do
     * not, so that prefix does not gather every IV wizard key.
     */
    String IV_INPUT_RECHNER_BASIC_DATA = "ivInputRechnerBasicData";
    String IV_INPUT_RECHNER_PERSONS_BIRTH_DATES = "ivInputRechnerPersonsBirthDates";
    String IV_INPUT_RECHNER_WIZARD_MODE = "ivInputRechnerWizardMode";
    String IV_INPUT_RECHNER_PERIODS_TABLE_MODEL = "ivInputRechnerPeriodsTableModel";
    String IV_INPUT_RECHNER_ADDITIONAL_MARKERS = "ivInputRechnerAdditionalMarkers";
    String IV_INPUT_RECHNER_EDITABLE_OVERVIEW_TABLE_MODEL = "ivInputRechnerEditableOverviewTableModel";
    String IV_INPUT_RECHNER_DYNAMISIERUNG = "ivInputRechnerDynamisierung";
    String IV_INPUT_RECHNER_LAST_CHANGE_YEAR = "ivInputRechnerLastChangeYear";
    String IV_WIZARD_EDIT_CHECK_BOX = "ivWizardEditCheckBox";
    String IV_HARMED_GT = "ivHarmedGt";
    String IV_INPUT_RECHNER_STUFENLOS = "ivInputRechnerStufenlos";
    String IV_INPUT_RECHNER_BOOKMARK = "ivInputRechnerBookmark";
    String IV_INPUT_RECHNER_LEISTUNGSDAUER = "ivInputRechnerLeistungsdauer";
    String IV_INPUT_RECHNER_WIZARD_VERSION = "ivInputRechnerWizardVersion";

    String IV_INPUT_RECHNER_FRAUENZUSCHLAG = "ivInputRechnerFrauenzuschlag";
    String IV_INPUT_RECHNER_AHV_WITHOUT_FRAUENZUSCHLAG = "ivInputRechnerAhvWithoutFrauenzuschlag";

    /**
     * AHV_WIZARD_EDIT_CHECK_BOX and AHV_INPUT_RECHNER_DYNAMISIERUNG lack the "deathAhv" prefix the
     * other keys in this group share.
     */
    String DEATH_AHV_INPUT_RECHNER_BASIC_DATA = "deathAhvInputRechnerBasicData";
    String DEATH_AHV_INPUT_RECHNER_PERSONS_BIRTH_DATES = "deathAhvInputRechnerPersonsBirthDates";
    String DEATH_AHV_INPUT_RECHNER_WIZARD_MODE = "deathAhvInputRechnerWizardMode";
    String DEATH_AHV_INPUT_RECHNER_PERIODS_TABLE_MODEL = "deathAhvInputRechnerPeriodsTableModel";
    String DEATH_AHV_INPUT_RECHNER_WIZARD_MODE_WITWE_SELECTED = "deathAhvInputRechnerWizardModeWitweSelected";
    String DEATH_AHV_INPUT_RECHNER_WIZARD_MODE_WAISEN_SELECTED = "deathAhvInputRechnerWizardModeWaisenSelected";
    String DEATH_AHV_INPUT_RECHNER_ADDITIONAL_MARKERS = "deathAhvInputRechnerAdditionalMarkers";
    String DEATH_AHV_INPUT_RECHNER_EDITABLE_OVERVIEW_TABLE_MODEL = "deathAhvInputRechnerEditableOverviewTableModel";
    String DEATH_AHV_INPUT_RECHNER_LAST_CHANGE_YEAR = "deathAhvInputRechnerLastChangeYear";
    String AHV_WIZARD_EDIT_CHECK_BOX = "ahvWizardEditCheckBox";
    String AHV_INPUT_RECHNER_DYNAMISIERUNG = "ahvInputRechnerDynamisierung";
    String DEATH_AHV_INPUT_RECHNER_BOOKMARK = "deathAhvInputRechnerBookmark";
    String DEATH_AHV_INPUT_RECHNER_WIZARD_VERSION = "deathAhvInputRechnerWizardVersion";

    String DEATH_INPUT_RECHNER_LEISTUNGSDAUER = "deathInputRechnerLeistungsdauer";

    /**
     * UVG_WIZARD_EDIT_CHECK_BOX and UVG_WIZARD_ADDITIONAL_MARKERS start with "uvg", not "uvgiv"; a
     * prefix test on "uvg" also matches the UVG death, UVG HE and UVGZ Taggeld keys.
     */
    String UVGIV_INPUT_RECHNER_BOOKMARK = "uvgivInputRechnerBookmark";
    String UVGIV_INPUT_RECHNER_BASIC_DATA = "uvgivInputRechnerBasicData";
    String UVGIV_INPUT_RECHNER_PERSONS_BIRTH_DATES = "uvgivInputRechnerPersonsBirthDates";
    String UVGIV_INPUT_RECHNER_WIZARD_VERSION = "uvgivInputRechnerWizardVersion";
    String UVGIV_PERIODS_TABLE_MODEL = "uvgivPeriodsTableModel";
    String UVGIV_MONTH_YEAR_TABLE_MODEL = "uvgivMonthYearTableModel";
    String UVGIV_NO_IV_RENTEN = "uvgivNoIvRenten";
    String UVGIV_RENTENVERDIENST = "uvgivRentenverdienst";
    String UVG_WIZARD_EDIT_CHECK_BOX = "uvgWizardEditCheckBox";
    String UVGIV_EDITABLE_OVERVIEW_TABLE_MODEL = "uvgivEditableOverviewTableModel";
    String UVG_WIZARD_ADDITIONAL_MARKERS = "uvgWizardAdditionalMarkers";
    String UVGIV_IV_ROWS = "uvgivIvRows";
    String UVGIV_LEISTUNGSDAUER = "uvgivLeistungsdauer";
    String UVGIV_BESTIMMEN = "uvgivBestimmen";
    String UVGIV_EXPORTED = "uvgivExported";

    String DEATH_UVG_INPUT_RECHNER_BOOKMARK = "deathUvgInputRechnerBookmark";
    String UVG_INPUT_RECHNER_BASIC_DATA = "uvgInputRechnerBasicData";
    String UVG_INPUT_RECHNER_PERSONS_BIRTH_DATES = "uvgInputRechnerPersonsBirthDates";
    String UVG_PERIODS_TABLE_MODEL = "uvgPeriodsTableModel";
    String UVG_MONTH_YEAR_TABLE_MODEL = "uvgMonthYearTableModel";
    String UVG_RENTENVERDIENST = "uvgRentenverdienst";
    String UVG_BESTIMMEN = "uvgBestimmen";
    String UVG_NO_AHV_RENTEN = "uvgNoAhvRenten";
    String UVG_LEISTUNGSDAUER = "uvgLeistungsdauer";
    String UVG_AHV_ROWS = "uvgAhvRows";
    /**
     * This value starts with an upper-case "DeathUvg", unlike "deathUvgInputRechnerBookmark" and
     * "deathUvgEditCheckBox".
     */
    String DEATH_UVG_WIZARD_ADDITIONAL_MARKERS = "DeathUvgWizardAdditionalMarkers";
    String UVG_EDITABLE_OVERVIEW_TABLE_MODEL = "uvgEditableOverviewTableModel";
    String DEATH_UVG_EDIT_CHECK_BOX = "deathUvgEditCheckBox";

    String ERWERB_FAMILIENZULAGEN_CHECKBOX = "erwerbFamilienzulagenCheckbox";
    String ERWERBSAUSFALL_WIZARD_VERSION = "erwerbsausfallWizardVersion";
    String ERWERBSAUSFALL_WIZARD_EXPORTED = "erwerbsausfallWizardExported";

    String ERWERBSAUSFALL_WIZARD_ADDITIONAL_BASIC_DATA = "erwerbsausfallWizardAdditionalBasicData";
    String ERWERBSAUSFALL_WIZARD_ERWERB_PANELS = "erwerbsausfallWizardErwerbPanels";
    String ERWERBSAUSFALL_WIZARD_ERWERB_DYNAMISIERUNG_PANEL = "erwerbsausfallWizardErwerbDynamisierungPanel";
    /**
     * The 2025 panel key is the plain familienzulagen panel key + "2025", so a prefix test on the
     * plain key matches both; the Aus-Erwerb panel keys below follow the same rule.
     */
    String ERWERBSAUSFALL_WIZARD_ERWERB_FAMILIENZULAGEN_PANEL2025 = "erwerbsausfallWizardErwerbFamilienzulagenPanel2025";
    String ERWERBSAUSFALL_WIZARD_ERWERB_FAMILIENZULAGEN_PANEL = "erwerbsausfallWizardErwerbFamilienzulagenPanel";
    String ERWERBSAUSFALL_WIZARD_BASIC_DATA = "erwerbsausfallWizardBasicData";
    String ERWERBSAUSFALL_WIZARD_CHILDREN_BIRTH_DATES = "erwerbsausfallWizardChildrenBirthDates";
    String ERWERBSAUSFALL_WIZARD_ERWERB_KORREKTURUEBERSICHT_PANEL = "erwerbsausfallWizardErwerbKorrekturuebersichtPanel";

    String ERWERB_FAMILIENZULAGEN_CHILDREN_AGES_CORRECTED = "erwerbFamilienzulagenChildrenAgesCorrected";
    String ERWERB_FAMILIENZULAGEN_DEATH_CHECKBOX = "erwerbFamilienzulagenDeathCheckbox";

    String AUS_ERWERB_WIZARD_BASIC_DATA = "ausErwerbWizardBasicData";
    String AUS_ERWERB_WIZARD_ADDITIONAL_BASIC_DATA = "ausErwerbWizardAdditionalBasicData";
    String AUS_ERWERB_WIZARD_CHILDREN_BIRTH_DATES = "ausErwerbWizardChildrenBirthDates";
    String AUS_ERWERB_WIZARD_BOOKMARK = "ausErwerbWizardBookmark";
    String AUS_ERWERB_WIZARD_ERWERB_PANELS = "ausErwerbWizardErwerbPanels";
    String AUS_ERWERB_WIZARD_ERWERB_DYNAMISIERUNG_PANEL = "ausErwerbWizardErwerbDynamisierungPanel";
    String AUS_ERWERB_WIZARD_EXPORTED = "ausErwerbWizardExported";
    String AUS_ERWERB_WIZARD_VERSION = "ausErwerbWizardVersion";
    String AUS_ERWERB_FAMILIENZULAGEN_CHILDREN_AGES_CORRECTED = "ausErwerbFamilienzulagenChildrenAgesCorrected";
    String AUS_ERWERB_WIZARD_ERWERB_UEBERSICHT_PANEL = "ausErwerbWizardErwerbUebersichtPanel";
    String AUS_ERWERB_WIZARD_ERWERB_FAMILIENZULAGEN_PANEL2025 = "ausErwerbWizardErwerbFamilienzulagenPanel2025";
    String AUS_ERWERB_WIZARD_ERWERB_FAMILIENZULAGEN_PANEL = "ausErwerbWizardErwerbFamilienzulagenPanel";
    String AUS_ERWERB_WIZARD_ERWERB_KORREKTURUEBERSICHT_PANEL = "ausErwerbWizardErwerbKorrekturuebersichtPanel";

    /**
     * The BV keys start with "bv"; their death counterparts further down are "deathBv" + the rest,
     * e.g. "deathBvInputRechnerBasicData", except BV_DEATH_HARMED_GT, whose value is
     * "bvDeathHarmedGt".
     */
    String BV_INPUT_RECHNER_BASIC_DATA = "bvInputRechnerBasicData";
    String BV_INPUT_RECHNER_WIZARD_VERSION = "bvInputRechnerWizardVersion";
    String BV_INPUT_RECHNER_TEUERUNG_VERSION = "bvInputRechnerTeuerungVersion";
    String BV_INPUT_RECHNER_PERSONS_BIRTH_DATES = "bvInputRechnerPersonsBirthDates";
    String BV_INPUT_RECHNER_PERIODS_TABLE_MODEL = "bvInputRechnerPeriodsTableModel";
    String BV_INPUT_RECHNER_LEISTUNGEN_NACH_BVG_TABLE_MODEL = "bvInputRechnerLeistungenNachBvgTableModel";
    String BV_INPUT_RECHNER_LEISTUNGEN_NACH_REGLEMENT_TABLE_MODEL = "bvInputRechnerLeistungenNachReglementTableModel";
    String BV_INPUT_RECHNER_KOORDINATION_TABLE_MODEL = "bvInputRechnerKoordinationTableModel";
    String BV_INPUT_RECHNER_OVERVIEW_TABLE_MODEL = "bvInputRechnerOverviewTableModel";
    String BV_WIZARD_ADDITIONAL_MARKERS = "bvWizardAdditionalMarkers";
    String BV_INPUT_RECHNER_EDITABLE_OVERVIEW_TABLE_MODEL = "bvInputRechnerEditableOverviewTableModel";
    String BV_WIZARD_EDIT_CHECK_BOX = "bvWizardEditCheckBox";
    String BV_INPUT_RECHNER_IV_MODE = "bvInputRechnerIvMode";
    String BV_INPUT_RECHNER_UVG_MV_MODE = "bvInputRechnerUvgMvMode";
    String BV_INPUT_RECHNER_KV_MODE = "bvInputRechnerKvMode";
    String BV_INPUT_RECHNER_WEITERE_LOHN_MODE = "bvInputRechnerWeitereLohnMode";
    String BV_HARMED_GT = "bvHarmedGt";
    String BV_INPUT_RECHNER_BOOKMARK = "bvInputRechnerBookmark";
    String BV_INPUT_RECHNER_LEISTUNGSDAUER = "bvInputRechnerLeistungsdauer";
    String BV_KOORDINATION_PARAMETERS = "bvKoordinationParameters";
    String BV_REGLEMENT_PARAMETERS = "bvReglementParameters";

    String DEATH_BV_INPUT_RECHNER_WITWE_SELECTED = "deathBvInputRechnerWitweSelected";
    String DEATH_BV_INPUT_RECHNER_WAISEN_SELECTED = "deathBvInputRechnerWaisenSelected";
    String DEATH_BV_INPUT_RECHNER_PERSONS_BIRTH_DATES = "deathBvInputRechnerPersonsBirthDates";
    String DEATH_BV_INPUT_RECHNER_PERIODS_TABLE_MODEL = "deathBvInputRechnerPeriodsTableModel";
    String DEATH_BV_INPUT_RECHNER_LEISTUNGEN_NACH_BVG_TABLE_MODEL = "deathBvInputRechnerLeistungenNachBvgTableModel";
    String DEATH_BV_INPUT_RECHNER_LEISTUNGEN_NACH_REGLEMENT_TABLE_MODEL = "deathBvInputRechnerLeistungenNachReglementTableModel";
    String DEATH_BV_WIZARD_ADDITIONAL_MARKERS = "deathBvWizardAdditionalMarkers";
    String DEATH_BV_INPUT_RECHNER_KOORDINATION_TABLE_MODEL = "deathBvInputRechnerKoordinationTableModel";
    String DEATH_BV_INPUT_RECHNER_OVERVIEW_TABLE_MODEL = "deathBvInputRechnerOverviewTableModel";
    String DEATH_BV_INPUT_RECHNER_EDITABLE_OVERVIEW_TABLE_MODEL = "deathBvInputRechnerEditableOverviewTableModel";
    String DEATH_BV_WIZARD_EDIT_CHECK_BOX = "deathBvWizardEditCheckBox";
    String DEATH_BV_INPUT_RECHNER_IV_MODE = "deathBvInputRechnerIvMode";
    String DEATH_BV_INPUT_RECHNER_UVG_MV_MODE = "deathBvInputRechnerUvgMvMode";
    String DEATH_BV_INPUT_RECHNER_WEITERE_LOHN_MODE = "deathBvInputRechnerWeitereLohnMode";
    String DEATH_BV_INPUT_RECHNER_BASIC_DATA = "deathBvInputRechnerBasicData";
    String DEATH_BV_INPUT_RECHNER_TEUERUNG_VERSION = "deathBvInputRechnerTeuerungVersion";
    String BV_DEATH_HARMED_GT = "bvDeathHarmedGt";
    String DEATH_BV_INPUT_RECHNER_BOOKMARK = "deathBvInputRechnerBookmark";
    String DEATH_BV_INPUT_RECHNER_WIZARD_VERSION = "deathBvInputRechnerWizardVersion";
    String DEATH_BV_KOORDINATION_PARAMETERS = "deathBvKoordinationParameters";
    String DEATH_BV_INPUT_RECHNER_LEISTUNGSDAUER = "deathBvInputRechnerLeistungsdauer";
    String DEATH_BV_REGLEMENT_PARAMETERS = "deathBvReglementParameters";

    /**
     * IV HE keys start with "ivHe" and the UVG HE keys below with "uvgHe".
     */
    String IV_HE_BASIC_DATA = "ivHeBasicData";
    String IV_HE_PERIODS_TABLE_MODEL = "ivHePeriodsTableModel";
    String IV_HE_ADDITIONAL_MARKERS = "ivHeAdditionalMarkers";
    String IV_HE_EDITABLE_OVERVIEW_TABLE_MODEL = "ivHeEditableOverviewTableModel";
    String IV_HE_DYNAMISIERUNG = "ivHeDynamisierung";
    String IV_HE_LAST_CHANGE_YEAR = "ivHeLastChangeYear";
    String IV_HE_WIZARD_EDIT_CHECK_BOX = "ivHeWizardEditCheckBox";
    String IV_HE_BOOKMARK = "ivHeBookmark";
    String IV_HE_EXPORTED = "ivHeExported";

    String UVG_HE_BASIC_DATA = "uvgHeBasicData";
    String UVG_HE_EXPORTED = "uvgHeExported";
    String UVG_HE_PERIODS_TABLE_MODEL = "uvgHePeriodsTableModel";
    String UVG_HE_ADDITIONAL_MARKERS = "uvgHeAdditionalMarkers";
    String UVG_HE_EDITABLE_OVERVIEW_TABLE_MODEL = "uvgHeEditableOverviewTableModel";
    String UVG_HE_WIZARD_EDIT_CHECK_BOX = "uvgHeWizardEditCheckBox";
    String UVG_HE_BOOKMARK = "uvgHeBookmark";

    /**
     * TAGGELD_MEHRKOSTEN + "Rows" = "taggeldMehrkostenRows", and TAGGELD_EINBUSSEN extends the
     * same way.
     */
    String TAGGELD_INPUT_RECHNER_BOOKMARK = "taggeldInputRechnerBookmark";
    String TAGGELD_INPUT_RECHNER_BASIC_DATA = "taggeldInputRechnerBasicData";
    String TAGGELD_VERSICHERTER_PERIODS_TABLE_MODEL = "taggeldVersicherterPeriodsTableModel";
    String TAGGELD_NO_IV_RENTEN = "taggeldNoIvRenten";
    String TAGGELD_SPITALABZUG_PERIODS_TABLE_MODEL = "taggeldSpitalabzugPeriodsTableModel";
    String TAGGELD_OVERVIEW_PERIODS_TABLE_MODEL = "taggeldOverviewPeriodsTableModel";
    String TAGGELD_FAMZ = "taggeldFamz";
    String TAGGELD_MEHRKOSTEN = "taggeldMehrkosten";
    String TAGGELD_IV_ROWS = "taggeldIvRows";
    String TAGGELD_EINBUSSEN = "taggeldEinbussen";
    String TAGGELD_ZUSAMMENSTELLUNG_TABLE_MODEL = "taggeldZusammenstellungTableModel";
    String TAGGELD_ZUSAMMENSTELLUNG_CHECK_BOX = "taggeldZusammenstellungCheckBox";
    String TAGGELD_MEHRKOSTEN_ROWS = "taggeldMehrkostenRows";
    String TAGGELD_EINBUSSEN_ROWS = "taggeldEinbussenRows";
    String TAGGELD_KOORDINATION_TABLE_MODEL = "taggeldKoordinationTableModel";
    String TAGGELD_INPUT_RECHNER_END_DATE = "taggeldInputRechnerEndDate";
    String TAGGELD_EXPORTED = "taggeldExported";

    /**
     * UVGZ_WIZARD_END_DATE's value "uvgzWizardEndDate" lacks the "Taggeld" part the other UVGZ
     * keys share.
     */
    String UVGZ_TAGGELD_EXPORTED = "uvgzTaggeldExported";
    String UVGZ_TAGGELD_BOOKMARK = "uvgzTaggeldBookmark";
    String UVGZ_TAGGELD_INPUT_RECHNER_BASIC_DATA = "uvgzTaggeldInputRechnerBasicData";
    String UVGZ_TAGGELD_VERSICHERTER_PERIODS_TABLE_MODEL = "uvgzTaggeldVersicherterPeriodsTableModel";
    String UVGZ_TAGGELD_OVERVIEW_PERIODS_TABLE_MODEL = "uvgzTaggeldOverviewPeriodsTableModel";
    String UVGZ_WIZARD_END_DATE = "uvgzWizardEndDate";

    String SAKE_YEAR = "sakeYear";

    String CONSIDER_VERSORGTE_ZEITAUFWAND = "considerVersorgteZeitaufwand";

    /**
     * BFS_HOURS_PER_WEEK's "bfsHoursPerWeek" is a prefix of BFS_HOURS_PER_WEEK_INFO's value, and
     * PARTNER_BFS_SELECTIONS does not start with "bfs".
     */
    String PARTNER_BFS_SELECTIONS = "partnerBfsSelections";
    String BFS_PAGE_MODE = "bfsPageMode";
    String BFS_HOURS_PER_WEEK_INFO = "bfsHoursPerWeekInfo";
    String BFS_PERSONS_TABLE_MODEL = "bfsPersonsTableModel";
    String BFS_BUTTONS = "bfsButtons";
    String BFS_ADDITIONAL_MARKERS = "bfsAdditionalMarkers";
    String BFS_SELECTIONS = "bfsSelections";
    String BFS_OCCUPATIONS = "bfsOccupations";
    /**
     * Each key is "bfssake" + a year + "Exported"; the years are declared out of order.
     */
    String BFSSAKE2004_EXPORTED = "bfssake2004Exported";
    String BFSSAKE2016_EXPORTED = "bfssake2016Exported";
    String BFSSAKE2020_EXPORTED = "bfssake2020Exported";
    String BFSSAKE2024_EXPORTED = "bfssake2024Exported";
    String BFSSAKE2013_EXPORTED = "bfssake2013Exported";
    String BFSSAKE2010_EXPORTED = "bfssake2010Exported";
    String BFSSAKE2007_EXPORTED = "bfssake2007Exported";
    /**
     * This value is CONSIDER_VERSORGTE_ZEITAUFWAND + "2016".
     */
    String CONSIDER_VERSORGTE_ZEITAUFWAND2016 = "considerVersorgteZeitaufwand2016";
    String BFS_HOURS_PAYMENTS = "bfsHoursPayments";
    String BFS_HOURS_PER_WEEK = "bfsHoursPerWeek";
    String BFS_EIGENEVERSORGUNG_COLUMN = "bfsEigeneversorgungColumn";

    /**
     * These values start with an upper-case "RentenLoesung", and the Genugtuung ones share
     * "RentenLoesungGenugtuung".
     */
    String RENTEN_LOESUNG_SEX = "RentenLoesungSex";
    String RENTEN_LOESUNG_UT = "RentenLoesungUt";
    String RENTEN_LOESUNG_BIRTHDAY = "RentenLoesungBirthday";
    String RENTEN_LOESUNG_BILLINGDAY = "RentenLoesungBillingday";
    String RENTEN_LOESUNG_GENUGTUUNG_ZINS = "RentenLoesungGenugtuungZins";
    String RENTEN_LOESUNG_GENUGTUUNG_MONTH_RENTE = "RentenLoesungGenugtuungMonthRente";
    String RENTEN_LOESUNG_GENUGTUUNG_YEAR_RENTE = "RentenLoesungGenugtuungYearRente";
    String RENTEN_LOESUNG_GENUGTUUNG_FACTOR = "RentenLoesungGenugtuungFactor";
    String RENTEN_LOESUNG_GENUGTUUNG_ALTER_AM_RT = "RentenLoesungGenugtuungAlterAmRt";
    String RENTEN_LOESUNG_GENUGTUUNG_SUM = "RentenLoesungGenugtuungSum";

    String RENTENSCHADEN_PAUSCHAL_VOR_NACH_BEZUG_PERCENT = "RentenschadenPauschalVorNachBezugPercent";
    String RENTENSCHADEN_PAUSCHAL_MISSING_YEARS = "RentenschadenPauschalMissingYears";

    /**
     * INCOMECAP + "." + CAP_TEMP_NEW = "incomecap.captempnew".
     */
    String INCOMECAP_CAPTEMPNEW = "incomecap.captempnew";

    String RENTENSCHADEN_PAUSCHAL_LAST_VALID_EINKOMMEN = "RentenschadenPauschalLastValidEinkommen";
    String RENTENSCHADEN_PAUSCHAL_PENSION_ALTER = "RentenschadenPauschalPensionsalter";
    /**
     * This value equals the constant's own upper-case identifier, unlike the camelCase
     * Rentenschaden keys around it; RENTENSCHADEN_RED follows the same form.
     */
    String RENTENSCHADEN_PAUSCHAL_HYPO_ALTERSLEISTUNGEN_PERCENT = "RENTENSCHADEN_PAUSCHAL_HYPO_ALTERSLEISTUNGEN_PERCENT";

    String RENTENSCHADEN_RED = "RENTENSCHADEN_RED";

    /**
     * HOUSEHOLDCAP + "." + CAP_METHOD = "householdcap.method".
     */
    String HOUSEHOLDCAP_METHOD = "householdcap.method";

    /**
     * DAMAGERSCAP_METHOD is PENSIONCAP + "." + CAP_METHOD and DAMAGEBETRCAP_METHOD is BETREUUNGCAP
     * + "." + CAP_METHOD, built from values rather than from the constant names.
     */
    String DAMAGERSCAP_METHOD = "damagerscap.method";
    String DAMAGEBETRCAP_METHOD = "damagebetrcap.method";
    String INCOMECAP_METHOD = "incomecap.method";

    /**
     * These are PENSIONCAP, HOUSEHOLDCAP and BETREUUNGCAP, each + "." + CAP_TEMP_NEW.
     */
    String DAMAGERSCAP_CAPTEMPNEW = "damagerscap.captempnew";
    String HOUSEHOLDCAP_CAPTEMPNEW = "householdcap.captempnew";
    String DAMAGEBETRCAP_CAPTEMPNEW = "damagebetrcap.captempnew";

    /**
     * INCOMECAP + "." + CAP_CAL = "incomecap.cal"; income is the only area with a "cal" key here.
     */
    String INCOMECAP_CAL = "incomecap.cal";

    /**
     * This key and SINGLE_AND_PARTNER are camelCase and do not follow the dotted owner and field
     * form of MARITAL and PARTNER.
     */
    String MARRIED_BUT_NO_PARTNER = "marriedButNoPartner";

    String SINGLE_AND_PARTNER = "singleAndPartner";
}
