/*
 * Answers the tokens of an RTF report template from the case data in fManager. getField turns an
 * id into formatted text, while getTable, getChartHandler and getStackedChartHandler append Table,
 * FreeChart or StackedFreeChart to the id and call the method of that name by reflection. Ids that
 * are not handled specially are translated through the static sIdMap into an object.attribute
 * path, an optional congruence and a format code for format. Every chart builder empties the one
 * shared ObjectSpaceFrame, adds its own panel, shows the frame and then sizes the panel. Of the
 * four section flags fixed at construction, only areBemerkungenIncluded is read here, to add
 * comment columns.
 */
package ifactory.leonardo.model;
import ag.leonardo.leonardo.utils.LeoRentenschadenTimelinesUtils;
import ag.leonardo.leonardo.utils.LeoQuotenVorrechtUtils;
import ag.leonardo.leonardo.utils.LeoDateUtils;
import ag.leonardo.core.api.utils.MathUtils;
import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.MaskNames;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.util.IFAlert;
import com.calbetra.leonardo.gui.messages.TitlesMessages;
import com.calbetra.leonardo.gui.messages.ReportMessages;
import com.calbetra.util.IFStringUtils;
import com.calbetra.leonardo.swing.LeoStringUtilities;
import com.calbetra.math.IFMath;

import ifactory.leonardo.gui.ObjectSpaceFrame;
import ifactory.leonardo.gui.casemanager.CompareCasesWindow;
import ifactory.leonardo.gui.casemanager.CompareCasesIvTotalSchadenDialog;
import ifactory.leonardo.gui.panellist.AllDamagesColumn;
import ifactory.leonardo.gui.panellist.DateFieldColumn;
import ifactory.leonardo.gui.panellist.FloatColumn;
import ifactory.leonardo.gui.panellist.IntegerColumn;
import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.panellist.QueryComboColumn;
import ifactory.leonardo.gui.panellist.TextColumn;
import ifactory.leonardo.gui.panellist.ZugunstenColumn;
import ifactory.leonardo.gui.panellist.ZugunstenPersonsColumn;
import ifactory.leonardo.gui.querytable.AKontoModel;
import ifactory.leonardo.rtf.RTFRegressTable;
import ifactory.leonardo.rtf.RTFQueryTableModel;
import ifactory.leonardo.table.PeriodToGetter;
import ifactory.leonardo.table.PeriodFromGetter;
import ifactory.leonardo.table.YearValueGetter;
import ifactory.leonardo.table.PeriodTotalGetter;
import ifactory.leonardo.table.PeriodConcreteTotalGetter;
import ifactory.leonardo.table.PeriodAddedTotalGetter;
import ifactory.leonardo.rtf.RTFPastQueryTableModel;
import ifactory.rtf.DefaultRTFTableData;
import ifactory.leonardo.table.PeriodAbstractTotalGetter;
import ifactory.leonardo.table.PeriodAbstractAddedTotalGetter;
import ifactory.leonardo.rtf.RTFLebePastRentenModel;
import ifactory.leonardo.rtf.RTFLebePastLeistungenModel;
import ifactory.leonardo.rtf.RTFLebeFutureRentenModel;
import ifactory.leonardo.rtf.RTFLebeFutureLeistungenModel;
import ifactory.leonardo.gui.querytable.NamedObjectQueryModel;
import ifactory.leonardo.gui.querytable.HaftungsQuoteModel;
import ifactory.leonardo.gui.querytable.AnwaltsKostenModel;
import ifactory.leonardo.gui.querytable.AnwaltsHonorareModel;
import ifactory.rtf.RTFDocument;
import ifactory.printing.PrintTableData;
import ifactory.leonardo.table.YearGetter;
import ifactory.leonardo.table.CongruencedYearValueGetter;
import ifactory.leonardo.rtf.RTFFutureQueryTableModel;
import ifactory.leonardo.table.PeriodDaysGetter;
import ifactory.rtf.RTFAttributeValueGetter;
import ifactory.leonardo.table.YearCapitalizationValueGetter;
import ifactory.leonardo.table.YearCapValueGetter;
import ifactory.leonardo.table.TimelineValueGetter;
import ifactory.leonardo.table.PeriodStartValueGetter;
import ifactory.leonardo.table.PeriodAttributeGetter;
import ifactory.leonardo.table.DurationGetter;
import ifactory.leonardo.table.CongruencedYearCapValueGetter;
import ifactory.leonardo.table.AgeGetter;
import ifactory.leonardo.rtf.RTFYearTableData;
import ifactory.leonardo.rtf.RTFTableFooter;
import ifactory.leonardo.rtf.RTFPeriodsTableData;
import ifactory.leonardo.gui.querytable.FurtherDamagesModel;
import ifactory.leonardo.printing.ColumnTableModel;
import ifactory.leonardo.gui.querytable.GenugtuungModel;
import ifactory.leonardo.gui.querytable.FurtherPersonsModel;
import ifactory.leonardo.gui.querytable.BasicIVDatesModel;
import ifactory.leonardo.table.RTFPersonalYearTableModel;
import ifactory.leonardo.gui.querytable.IvHarmedModel;
import ifactory.leonardo.gui.querytable.IvHarmedAndBasicDatesModel;
import ifactory.leonardo.gui.querytable.PartnerModel;
import ifactory.leonardo.gui.querytable.LawyerModel;
import ifactory.leonardo.gui.querytable.IvRegressQuotaTitleModel;
import ifactory.leonardo.gui.querytable.IvDsQuotaTitleModel;
import ifactory.leonardo.gui.querytable.IvCompareCasesRegressModel;
import ifactory.leonardo.gui.querytable.IvCompareCasesGesamtModel;
import ifactory.leonardo.gui.querytable.IvCompareCasesDsModel;
import ifactory.leonardo.gui.querytable.ChildrenModel;
import ifactory.rtf.RTFTableData;
import java.lang.reflect.Method;
import java.lang.reflect.InvocationTargetException;
import ifactory.tgm.VersorgungsschadenChartHandler;
import java.awt.Color;
import ifactory.util.TimelineUtil;
import ifactory.tgm.StackedFreeChartHandler;
import java.awt.Dimension;
import ifactory.util.LeoColorsUtil;
import ifactory.tgm.FreeChartHandler;
import ifactory.util.VisibilityUtils;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import javax.swing.SwingConstants;

/**
 * Bridge between the object space and RTF export. It answers which optional sections to include,
 * and builds the account-payment and capitalization tables. sIdMap is static, so every Queries and
 * Names lookup inside it runs once, when the class is initialized, and not on each export. Every
 * table built here adds up to a total RTF width of 9000, so the tables line up with one another.
 *
 * The RTFBridge maps between the application specific tables,
 * charts and so on and the generic RTF elements.
 *
 * Special RTFBridge dedicated to a preselected set of RTF tokens that can be bridged to
 * special table, text or simple information
 *
 * RTF bridge for the reports of the iv module.
 *
 * This class provides methods which construct charts and tables for RTF documents
 */
public class IVRTFBridge implements LeoRTFBridge {

    //
    // String constants
    //
    private static final String WEITERE = "weitere";
    private static final String TOTAL_STR = "total";
    private static final String DIFFERENZ = "differenz";
    /**
     * In this RTF prefix, \s2 selects paragraph style 2, \fs28 sets a 14-point font because RTF
     * counts font size in half-points, and \keepn keeps the paragraph on the same page as the one
     * after it. The heading builders further down write the same prefix as a literal string.
     */
    private static final String S2_FS28_KEEPN = "\\s2\\fs28\\keepn ";
    private static final String UEBERSCHUSS = "ueberschuss";
    private static final String H3_ANSPRUCH = "h3anspruch";
    private static final String REGRESSUBSTRAT = "regressubstrat";
    private static final String DIREKTSCHADEN = "direktschaden";
    private static final String DETAILS_HH_SCHADEN = "details.hhschaden";
    private static final String DETAILS_VERSICHERER = "details.versicherer";
    private static final String DETAILS_BETRAG = "details.betrag";
    private static final String DETAILS_DATUM = "details.datum";
    private static final String GEBURTSDATUM = "Geburtsdatum";
    private static final String HAFTPFLICHTIGE_NAME = "haftpflichtige.name";
    private static final String DETAIL_FACTORS = "detail.factors";
    private static final String DETAIL_AGE = "detail.age";
    private static final String DETAIL_YEAR = "detail.year";
    private static final String DETAILS_BETR_SCHADEN = "details.betrschaden";
    private static final String HARMED_STR = "harmed";
    private static final String PENSION_IV = "pension-iv";
    private static final String LEISTUNGEN = "leistungen";
    private static final String UNGEDECKTER_DIREKTSCHADEN = "ungedeckterdirektschaden";
    private static final String DETAILS_BEZEICHNUNG = "details.bezeichnung";
    private static final String DETAILS_FAKTOR = "details.faktor";
    private static final String DETAILS_PERIODIZITAET = "details.periodizitaet";
    private static final String DETAILS_ANSATZ = "details.ansatz";
    private static final String DETAIL_AV_PERCENT = "detail.avpercent";
    private static final String DETAILS_STD_WOCHE = "details.stdwoche";
    private static final String DETAILS_TAGE = "details.tage";
    private static final String DETAILS_BIS = "details.bis";
    private static final String DETAILS_VON = "details.von";
    private static final String DETAIL_DAMAGE = "detail.damage";
    private static final String SCHADENSPOSITION = "Schadensposition";
    private static final String DETAIL_VALID = "detail.valid";
    private static final String DETAIL_INVALID = "detail.invalid";
    private static final String RENTENSCHADEN_HYPO_LEISTUNGEN = "rentenschaden.hypoleistungen";
    private static final String ADRESSE = "Adresse";
    private static final String TELEFON = "Telefon";
    private static final String EMAIL_STR = "Email";
    private static final String VALUE_STR = "value";
    /**
     * This is the only constant in this group that sIdMap refers to. It is the internal name of
     * the incomepensioninsurance entry. getField answers that id itself before it consults the
     * map, so the entry only comes into play through getFormat, getCongruence and mappedId.
     */
    private static final String INCOME_PENSION_INSURANCE =
        "incomepensioninsurance";
    //
    // Id Map for RTF export
    //
    protected static RTFMapEntry [] sIdMap = {
        new RTFMapEntry("interest_rate", "zinsfuss",
            null, 2),
        new RTFMapEntry("divide.method",
            Queries.getQuotaName("damageincome") + ".methodstring",
            null, 0),
        new RTFMapEntry("harmed.sex", "harmed.sex", null,
            7),
        new RTFMapEntry("harmed.marital", "harmed.marital", null,
            6),
        new RTFMapEntry("partner.name", "partner.firstname", null,
            0),
        new RTFMapEntry("lawyerfee", "lawyerhonorar", null,
            1),
        new RTFMapEntry("lawyerexpenses", "lawyerauslagen", null,
            1),
        new RTFMapEntry("lawyertotal", "lawyercosts", null,
            1),
        new RTFMapEntry("liabilityreason", "grundtext", null,
            0),
        new RTFMapEntry("regressituation", "regresstext", null,
            0),
        new RTFMapEntry("incomedamage.liability",
            Queries.getQuotaName("damageincome") + ".quota", null,
            2),
        new RTFMapEntry("householddamage.liability",
            Queries.getQuotaName("damagehouse") + ".quota", null,
            2),
        new RTFMapEntry("caredamage.liability", 
            Queries.getQuotaName("damagebetr") + ".quota", null,
            2),
        new RTFMapEntry("costdamage.liability", 
            Queries.getQuotaName("damagekosten") + ".quota", null,
            2),
        new RTFMapEntry("compensation.liability", 
            Queries.getQuotaName("genugtuung") + ".quota", null,
            2),
        new RTFMapEntry("lawyertotal.liability", 
            Queries.getQuotaName("lawyercosts") + ".quota", null,
            2),
        new RTFMapEntry("incomedamage.table",
            Queries.getCapName("damageincome") + ".methodstring",
            null, 0),
        new RTFMapEntry("rsincomedamage.table",
            Queries.getCapName("rs_damageincome") + ".methodstring",
            null, 0),
        new RTFMapEntry("householddamage.table",
            Queries.getCapName("damagehouse") + ".methodstring",
            null, 0),
        new RTFMapEntry("caredamage.table",
            Queries.getCapName("damagebetr") + ".methodstring",
            null, 0),
        new RTFMapEntry("incomedamage.endage",
            Queries.getCapName("damageincome") + ".endpoint",
            null, 0),
        new RTFMapEntry("householddamage.endage",
            Queries.getCapName("damagehouse") + ".endpoint",
            null, 0),
        new RTFMapEntry("caredamage.endage",
            Queries.getCapName("damagebetr") + ".endpoint",
            null, 0),
        new RTFMapEntry("incomedamage.cap",
            Queries.getCapName("damageincome") + ".description",
            null, 0),
        new RTFMapEntry("rsincomedamage.cap",
            Queries.getCapName("rs_damageincome") + ".description",
            null, 0),
        new RTFMapEntry("householddamage.cap",
            Queries.getCapName("damagehouse") + ".description",
            null, 0),
        new RTFMapEntry("caredamage.cap",
            Queries.getCapName("damagebetr") + ".description",
            null, 0),
        new RTFMapEntry("compensation", "genugtuung", null,
            1),
        new RTFMapEntry("quotedlawyertotal", 
            Queries.getQuotedTotalName("lawyercosts"), null, 
            1),
        new RTFMapEntry("accountharmed", "akontoharmed", null,
            1),
        new RTFMapEntry("directplusminusaccount", "directplusminusakonto",
            null, 1),
        new RTFMapEntry("accountregress", "akontoregress", null,
            1),
        new RTFMapEntry("regressminusaccount", "regressminusakonto", null,
            1),
        new RTFMapEntry("quotedregress.pastvalue", 
            "quotedregress.pastvalue", null,
            1),
        new RTFMapEntry("quotedregress.futurevalue", 
            "regressplus.futurevalue", null,
            1),
        new RTFMapEntry("quotedregress", "regressplus", null,
            1),
        new RTFMapEntry("accountpayments", "akonto", null,
            1),
        new RTFMapEntry("interestsdue", "geschzins", null,
            1),
        new RTFMapEntry("directinterests", "directzins", null,
            1),
        new RTFMapEntry("accountinterests", "akontozins", null,
            1),
        new RTFMapEntry("regressinterests", "regminusak_zins", null,
            1),
        new RTFMapEntry("quotedcompensation", 
            Queries.getQuotaName("genugtuung") + ".valuedirect", "genugtuung",
            1),
        new RTFMapEntry("compensationinsurance", 
            Queries.getQuotaName("genugtuung") + ".valueregress", "genugtuung",
            1),
        new RTFMapEntry("compensationtotal", 
            Queries.getQuotaName("genugtuung") + ".valuedamage", "genugtuung",
            1),
        new RTFMapEntry("incomedamage.pastvalue", 
            "damageincome.pastvalue", null,
            1),
        new RTFMapEntry("incomeregress.pastvalue", "regress.pastvalue",
            "damageincome", 1),
        new RTFMapEntry("incomedirect.pastvalue", "directdamage.pastvalue",
            "damageincome", 1),
        new RTFMapEntry("quotedincomedamage.pastvalue", 
            Queries.getQuotaName("damageincome") + ".pastvaluedamage", null,
            1),
        new RTFMapEntry("quotedincomeregress.pastvalue",
            Queries.getQuotaName("damageincome") + ".pastvalueregress",
            "damageincome", 1),
        new RTFMapEntry("quotedincomedirect.pastvalue",
            Queries.getQuotaName("damageincome") + ".pastvaluedirect",
            "damageincome", 1),
        new RTFMapEntry("incomedamage.futurevalue",
            "damageincome.futurevalue", null,
            1),
        new RTFMapEntry("incomeregress.futurevalue",
            "regress.futurevalue", "damageincome",
            1),
        new RTFMapEntry("incomedirect.futurevalue",
            "directdamagenors.futurevalue", "damageincome",
            1),
        new RTFMapEntry("quotedincomedamage.futurevalue",
            Queries.getQuotaName("damageincome") + ".futurevaluedamage",
            null, 1),
        new RTFMapEntry("quotedincomeregress.futurevalue",
            Queries.getQuotaName("damageincome") + ".futurevalueregress",
            "damageincome", 1),
        new RTFMapEntry("quotedincomedirect.futurevalue",
            Queries.getQuotaName("damageincome") + ".futurevaluedirect",
            "damageincome", 1),
        new RTFMapEntry("incomepensiondamage.method", "RS.Bestimmung",
            null, 8),
        new RTFMapEntry("incomepensiondamage.factor", "RS.Bestimmung",
            null, 9),
        new RTFMapEntry("incomepensiondamage", "damageincrente.futurevalue",
            null, 1),
        new RTFMapEntry("incomepensiondirect", "rsdirectdamage.futurevalue",
            "damageincrente", 1),
        new RTFMapEntry("incomepensioninsurance", INCOME_PENSION_INSURANCE,
            "damageincrente", 1),
        new RTFMapEntry("householddamage.pastvalue",
            "damagehouse.pastvalue", null, 1),
        new RTFMapEntry("householdregress.pastvalue", "regress.pastvalue",
            "damagehouse", 1),
        new RTFMapEntry("householddirect.pastvalue", "directdamage.pastvalue",
            "damagehouse", 1),
        new RTFMapEntry("quotedhouseholddamage.pastvalue",
            Queries.getQuotaName("damagehouse") + ".pastvaluedamage",
            null, 1),
        new RTFMapEntry("quotedhouseholdregress.pastvalue",
            Queries.getQuotaName("damagehouse") + ".pastvalueregress",
            "damagehouse", 1),
        new RTFMapEntry("quotedhouseholddirect.pastvalue",
            Queries.getQuotaName("damagehouse") + ".pastvaluedirect",
            "damagehouse", 1),
        new RTFMapEntry("householddamage.futurevalue",
            "damagehouse.futurevalue", null, 1),
        new RTFMapEntry("householdregress.futurevalue",
            "regress.futurevalue", "damagehouse", 1),
        new RTFMapEntry("householddirect.futurevalue",
            "directdamagenors.futurevalue", "damagehouse", 1),
        new RTFMapEntry("quotedhouseholddamage.futurevalue",
            Queries.getQuotaName("damagehouse") + ".futurevaluedamage",
            null, 1),
        new RTFMapEntry("quotedhouseholdregress.futurevalue",
            Queries.getQuotaName("damagehouse") + ".futurevalueregress",
            "damagehouse", 1),
        new RTFMapEntry("quotedhouseholddirect.futurevalue",
            Queries.getQuotaName("damagehouse") + ".futurevaluedirect",
            "damagehouse", 1),
        new RTFMapEntry("caredamage.pastvalue",
            "damagebetr.pastvalue", null, 1),
        new RTFMapEntry("careregress.pastvalue", "regress.pastvalue", "damagebetr",
            1),
        new RTFMapEntry("caredirect.pastvalue", "directdamage.pastvalue", "damagebetr",
            1),
        new RTFMapEntry("quotedcaredamage.pastvalue",
            Queries.getQuotaName("damagebetr") + ".pastvaluedamage",
            null, 1),
        new RTFMapEntry("quotedcareregress.pastvalue",
            Queries.getQuotaName("damagebetr") + ".pastvalueregress",
            "damagebetr", 1),
        new RTFMapEntry("quotedcaredirect.pastvalue",
            Queries.getQuotaName("damagebetr") + ".pastvaluedirect",
            "damagebetr", 1),
        new RTFMapEntry("caredamage.futurevalue",
            "damagebetr.futurevalue", null, 1),
        new RTFMapEntry("careregress.futurevalue", "regress.futurevalue", "damagebetr",
            1), 
        new RTFMapEntry("caredirect.futurevalue", "directdamagenors.futurevalue", "damagebetr",
            1),
        new RTFMapEntry("quotedcaredamage.futurevalue",
            Queries.getQuotaName("damagebetr") + ".futurevaluedamage",
            null, 1),
        new RTFMapEntry("quotedcareregress.futurevalue",
            Queries.getQuotaName("damagebetr") + ".futurevalueregress",
            "damagebetr", 1),
        new RTFMapEntry("quotedcaredirect.futurevalue",
            Queries.getQuotaName("damagebetr") + ".futurevaluedirect",
            "damagebetr", 1),
        new RTFMapEntry("costdamage.pastvalue",
            "damagekosten.pastvalue", null, 1),
        new RTFMapEntry("costregress.pastvalue", "regress.pastvalue", "damagekosten",
            1),
        new RTFMapEntry("costregressdaycash.pastvalue",
            Queries.getTaggeldName("regress") + ".pastvalue", "damagekosten",
            1),
        new RTFMapEntry("costregresspension.pastvalue",
            Queries.getRenteName("regress") + ".pastvalue", "damagekosten",
            1),
        new RTFMapEntry("costregresscost.pastvalue",
            Queries.getInsuranceKostenName("regress") + ".pastvalue", "damagekosten",
            1),
        new RTFMapEntry("costregresscapital.pastvalue",
            Queries.getKapitalName("regress") + ".pastvalue", "damagekosten",
            1),
        new RTFMapEntry("costdirect.pastvalue",
            "directdamage.pastvalue", "damagekosten", 1),
        new RTFMapEntry("quotedcostdamage.pastvalue",
            Queries.getQuotaName("damagekosten") + ".pastvaluedamage",
            null, 1),
        new RTFMapEntry("quotedcostregress.pastvalue",
            Queries.getQuotaName("damagekosten") + ".pastvalueregress",
            "damagekosten", 1),
        new RTFMapEntry("quotedcostdirect.pastvalue",
            Queries.getQuotaName("damagekosten") + ".pastvaluedirect",
            "damagekosten", 1),
        new RTFMapEntry("costdamage.futurevalue",
            "damagekosten.futurevalue", null, 1),
        new RTFMapEntry("costregress.futurevalue", "regress.futurevalue", "damagekosten",
            1),
        new RTFMapEntry("costregresspension.futurevalue",
            Queries.getRenteName("regress") + ".futurevalue", "damagekosten",
            1),
        new RTFMapEntry("costregresscost.futurevalue",
            Queries.getInsuranceKostenName("regress") + ".futurevalue", "damagekosten",
            1),
        new RTFMapEntry("costregresscapital.futurevalue",
            Queries.getKapitalName("regress") + ".futurevalue", "damagekosten",
            1),
        new RTFMapEntry("costdirect.futurevalue",
            "directdamagenors.futurevalue", "damagekosten", 1),
        new RTFMapEntry("quotedcostdamage.futurevalue",
            Queries.getQuotaName("damagekosten") + ".futurevaluedamage",
            null, 1),
        new RTFMapEntry("quotedcostregress.futurevalue",
            Queries.getQuotaName("damagekosten") + ".futurevalueregress",
            "damagekosten", 1),
        new RTFMapEntry("quotedcostdirect.futurevalue",
            Queries.getQuotaName("damagekosten") + ".futurevaluedirect",
            "damagekosten", 1),
        new RTFMapEntry("iv.recint",
            Names.getRegressPercentageID("regressiv") + ".zins", null,
            1),
        new RTFMapEntry("uvg.recint",
            Names.getRegressPercentageID("regressuvg") + ".zins", null,
            1),
        new RTFMapEntry("uvz.recint",
            Names.getRegressPercentageID("regressuvz") + ".zins", null,
            1),
        new RTFMapEntry("bv.recint",
            Names.getRegressPercentageID("regressbv") + ".zins", null,
            1),
        new RTFMapEntry("mv.recint",
            Names.getRegressPercentageID("regressmv") + ".zins", null,
            1),
        new RTFMapEntry("kv.recint",
            Names.getRegressPercentageID("regresskv") + ".zins", null,
            1),
        new RTFMapEntry("other.recint", 
            Names.getRegressPercentageID("regressother") + ".zins", null,
            1),
        new RTFMapEntry("insurances.recint",
            "regzins_total", null, 1),
        new RTFMapEntry("iv.akint",
            Names.getInsuranceAkontoZinsId("regressiv"), null,
            1),
        new RTFMapEntry("uvg.akint",
            Names.getInsuranceAkontoZinsId("regressuvg"), null,
            1),
        new RTFMapEntry("uvz.akint",
            Names.getInsuranceAkontoZinsId("regressuvz"), null,
            1),
        new RTFMapEntry("bv.akint",
            Names.getInsuranceAkontoZinsId("regressbv"), null,
            1),
        new RTFMapEntry("mv.akint",
            Names.getInsuranceAkontoZinsId("regressmv"), null,
            1),
        new RTFMapEntry("kv.akint",
            Names.getInsuranceAkontoZinsId("regresskv"), null,
            1),
        new RTFMapEntry("other.akint",
            Names.getInsuranceAkontoZinsId("regressother"), null,
            1),
        new RTFMapEntry("insurances.akint",
            "akzins_regress", null, 1)
        };

    //
    // UI object space frame
    //
    // one frame is reused for every chart that is rendered
    //
    // One frame hosts every chart panel this bridge builds. Each chart method clears it, then adds
    // its own panel.
    protected ObjectSpaceFrame fFrame = new ObjectSpaceFrame();

    //
    // Object space
    //
    // Must be set before any table method runs, because every method here dereferences it.
    //
    // Source of every value and object read below; each method dereferences it, so it must be set
    // before any table is built.
    //
    // Every table and chart builder reads from fManager, so it has to be set before any of them is
    // called.
    //
    // Every timeline used here is looked up by name and cast. An object of a different type fails
    // with ClassCastException. A missing object passes the cast as null.
    //
    // Our ObjectSpaceManager
    //
    // This is the object space in which every table and chart here looks up its timelines by name.
    //
    // Every timeline is looked up here by name and cast at the point of use. A name that resolves
    // to another type fails with a ClassCastException when the table is built.
    protected ObjectSpaceManager fManager;

    // Should we output notices?
    private boolean includeNotices = true;
    // Should we output bemerkungen (case notices)?
    private boolean includeBemerkungen = true;
    // Should we output table of contents?
    private boolean includeToc = false;
    // Should we output mobiliar notices?
    private boolean includeMobiliarNotices = false;

    //
    // Constructor
    //
    public IVRTFBridge(ObjectSpaceManager manager)
    {
        // Field initializers run before a constructor body, so fFrame already exists when
        // updateFrame is called below. The manager may be null here: getTable, getTable(id,
        // param), getChartHandler and getStackedChartHandler check for that and return null, but
        // every other builder and getField dereference fManager directly.
        fManager = manager;

        // updateFrame only touches fFrame, so the frame is titled, placed, given a null layout and
        // sized before any chart builder can add a panel to it.
        updateFrame();
    }

    /**
     * Same setup as the one-argument constructor, except that all four section flags come from the
     * caller. The one-argument form keeps the field defaults: notices and Bemerkungen on, the
     * other two flags off.
     */
    public IVRTFBridge(ObjectSpaceManager manager, boolean includeNotices, boolean includeBem, boolean includeMobiliarNotices, boolean includeToc)
    {
        fManager = manager;
        // The flags are only stored. This class has no setters for them, and the fields are
        // private, so a bridge keeps the choice it was built with for its whole life.
        this.includeNotices = includeNotices;
        this.includeBemerkungen = includeBem;
        this.includeMobiliarNotices = includeMobiliarNotices;
        this.includeToc = includeToc;

        updateFrame();
    }

    @Override
    public boolean areNoticesIncluded()
    {
        return includeNotices;
    }

    @Override
    public boolean areBemerkungenIncluded() {
        // This is the only flag this class reads itself. The comment-column blocks in
        // accountpaymentsTable, childrenTable, partnerTable, furtherpersonsTable,
        // insurancecompaniesTable, arbeitgeberTable and liablepersonsTable each test it before
        // they ask their model about comments.
        return includeBemerkungen;
    }

    @Override
    public boolean isTocIncluded() {
        return includeToc;
    }

    @Override
    public boolean areMobiliarNoticesIncluded() {
        return includeMobiliarNotices;
    }

    /**
     * Builds the account-payments table with date, amount, the damage paid for and the
     * beneficiary. Both combo columns run their own doQuery before they are added to the column
     * model. The attribute names are then added in the same order as the columns: date, value,
     * congruence, zugunsten.
     */
    protected RTFTableData accountpaymentsTable()
    {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        // Zero column margin and zero left inset are set in every builder here, so no extra space
        // is added between or in front of the columns.
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);
        lColumnModel.addColumn(new DateFieldColumn(PrintMessages.getString("akontozahlungen.datum"), 80, 0, fManager, DateFieldColumn.CHECK_LOWER));
        lColumnModel.addColumn(new IntegerColumn(PrintMessages.getString("akontozahlungen.betrag"), 80, IntegerColumn.READ_WRITE));
        // AllDamagesColumn and, below, ZugunstenColumn receive fManager and are queried straight
        // away, before the AKontoModel is created around the column model.
        AllDamagesColumn lHaftCombo = new AllDamagesColumn(PrintMessages.getString("akontozahlungen.fuer"), 120, fManager);
        lHaftCombo.doQuery();
        lColumnModel.addColumn(lHaftCombo);
        ZugunstenColumn lZugunstenCombo = new ZugunstenColumn(PrintMessages.getString("akontozahlungen.zugunsten"), 150, fManager);
        lZugunstenCombo.doQuery();
        lColumnModel.addColumn(lZugunstenCombo);

        AKontoModel lModel = new AKontoModel(lColumnModel, fManager, false);
        lModel.addAttributeName("date");
        lModel.addAttributeName("value");
        lModel.addAttributeName("congruence");
        lModel.addAttributeName("zugunsten");
        // Five colour entries cover the four fixed columns plus the comment column that the block
        // below may add.
        lModel.setRTFColumnColors(new int[]{17,17,17,17,17});

        // 1700 + 1300 + 3000 + 3000 = 9000. This is the same total width as the two 4500 columns
        // of the name/value tables further down.
        lModel.setRTFColumnWidths(new int[]{1700, 1300, 3000, 3000});
        // Here, as in every builder that offers a comment column, doQuery runs before hasComments,
        // so the check is made on a model that has already loaded its rows.
        lModel.doQuery();

        // A comment column appears only if Bemerkungen are included and the model reports
        // comments. If the flag is off, hasComments is never called, because && short-circuits.
        boolean hasComments = areBemerkungenIncluded() && lModel.hasComments();

        if(hasComments) {
            // The comment column is appended after the query has run, 300 wide in the column
            // model, and its cells are right-aligned. SwingConstants.RIGHT has the value 4, which
            // is the literal the other builders return from getAlignment.
            lColumnModel.addColumn(new TextColumn("", 300, false) {
                @Override
                public int getAlignment() {
                    return SwingConstants.RIGHT;
                }
            });
            lModel.addAttributeName("comment");
            // An empty list is handed to the model for the comment texts; nothing in this method
            // fills it.
            List<List<Object>> commentsVector = new ArrayList<List<Object>>();        
            // In the width reset that follows, the two 3000 columns lose 150 each, so 1700 + 1300
            // + 2850 + 2850 + 300 still adds up to 9000.
            lModel.setCommentsVector(commentsVector);

            // narrower columns to make room for the comment column
            lModel.setRTFColumnWidths(new int[]{1700, 1300, 2850, 2850, 300});
        }

        return lModel;
    }
    
    /**
     * Builds the two-column capitalization table. The further-damage capitalization table is built
     * first, so its rows already exist when IvCapitalizationModel is constructed with it, with
     * fManager and with this bridge.
     */
    protected RTFTableData capitalizationTable()
    {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);
        lColumnModel.addColumn(new TextColumn("name", 190, false));
        lColumnModel.addColumn(new TextColumn(VALUE_STR, 90, false));
        // furtherdamagecapitalisationTable casts and looks up one capitalization object per
        // further damage position. A failure there surfaces here, before any of this table's own
        // settings are made.
        RTFTableData furtherDamageModel = furtherdamagecapitalisationTable();


        IvCapitalizationModel lModel = new IvCapitalizationModel(lColumnModel, fManager, this, furtherDamageModel);
        // Two halves of 4500 make 9000. The header row is switched off and the border on, so the
        // table reads as bordered label/value pairs.
        lModel.setRTFColumnWidths(new int[]{4500, 4500});
        lModel.setHasRTFColumnHeader(false);
        lModel.setHasRTFBorder(true);
        lModel.setRTFColumnColors(new int[]{17, 8});
        lModel.setRTFColumnStyles(new int[]{1,
                                            0});
        return lModel;
    }
    


    /**
     * Lists the children by first name and birth date, with an optional right-aligned comment
     * column. The headers use the PrintMessages keys haftpflichtige.name and Geburtsdatum, the
     * same pair as in partnerTable and furtherpersonsTable, and all three builders use the same
     * 4500/4500 and 4350/4350/300 width sets.
     */
    protected RTFTableData childrenTable()
    {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);

        lColumnModel.addColumn(new TextColumn(PrintMessages.getString("haftpflichtige.name"), 190, false));
        lColumnModel.addColumn(new DateFieldColumn(PrintMessages.getString("Geburtsdatum"), 90, 0));
        ChildrenModel lModel = new ChildrenModel(lColumnModel, fManager);

        lModel.setRTFColumnWidths(new int[]{4500, 4500});
        lModel.setHasRTFColumnHeader(true);
        lModel.setHasRTFBorder(true);
        // The attribute names follow the column order. The third name, comment, is only added in
        // the block below, together with the third column.
        lModel.addAttributeName("firstname");
        lModel.addAttributeName("birthdate");

        lModel.setRTFColumnColors(new int[] {17,17,17});
        // The query loads the rows before hasComments is asked. Here hasComments is given the
        // attribute name comment, the same name that the block below adds as a third attribute.
        lModel.doQuery();

        boolean hasComments = areBemerkungenIncluded() && lModel.hasComments("comment"); 

        if (hasComments)
        {
            lColumnModel.addColumn(new TextColumn("", 300, false)
            {
                public int getAlignment()
                {
                    // 4 is the value of SwingConstants.RIGHT, so this comment cell is
                    // right-aligned like the one in accountpaymentsTable.
                    return 4;
                }
            });

            lModel.addAttributeName("comment");
            List<List<Object>> commentsVector = new ArrayList<List<Object>>();
            lModel.setCommentsVector(commentsVector);

            // 4350 + 4350 + 300 = 9000. Adding the comment column narrows each data column by 150
            // instead of widening the table.
            lModel.setRTFColumnWidths(new int[]{4350, 4350, 300});
        }

        return lModel;
    }

    /**
     * Two-column lawyer table. Unlike childrenTable, no doQuery call is made here. The widths are
     * 2800 and 6200, together 9000, which gives the value column the larger share.
     */
    protected RTFTableData lawyerTable()
    {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);

        lColumnModel.addColumn(new TextColumn("name", 190, false));
        lColumnModel.addColumn(new TextColumn("value", 90, false));
        LawyerModel lModel = new LawyerModel(lColumnModel, fManager);

        lModel.setRTFColumnWidths(new int[]{2800, 6200});
        lModel.setHasRTFColumnHeader(false);
        lModel.setHasRTFBorder(true);

        lModel.setRTFColumnColors(new int[] {17,8});
        lModel.setRTFColumnStyles(new int[] {1, 0});
        return lModel;
    }

    /**
     * Same layout and comment handling as childrenTable. The only difference is that the first
     * attribute is name instead of firstname, and PartnerModel fills the rows.
     */
    protected RTFTableData partnerTable()
    {

        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);

        lColumnModel.addColumn(new TextColumn(PrintMessages.getString("haftpflichtige.name"), 190, false));
        lColumnModel.addColumn(new DateFieldColumn(PrintMessages.getString("Geburtsdatum"), 90, 0));
        PartnerModel lModel = new PartnerModel(lColumnModel, fManager);

        lModel.setRTFColumnWidths(new int[]{4500, 4500});
        lModel.setHasRTFColumnHeader(true);
        lModel.setHasRTFBorder(true);
        // These attributes are added before doQuery, like in childrenTable, so the query already
        // knows which two values to read per row.
        lModel.addAttributeName("name");
        lModel.addAttributeName("birthdate");

        lModel.setRTFColumnColors(new int[] {17,17,17});
        lModel.doQuery();

        boolean hasComments = areBemerkungenIncluded() && lModel.hasComments("comment"); 

        if (hasComments)
        {
            lColumnModel.addColumn(new TextColumn("", 300, false)
            {
                public int getAlignment()
                {
                    return 4;
                }
            });

            lModel.addAttributeName("comment");
            List<List<Object>> commentsVector = new ArrayList<List<Object>>();
            lModel.setCommentsVector(commentsVector);

            lModel.setRTFColumnWidths(new int[]{4350, 4350, 300});
        }

        return lModel;
    }

    /**
     * Builds the overall comparison between the two cases open in the compare-cases window: an
     * unlabeled first column, one column per case headed with its name, and a difference column.
     * Every call creates a new CompareCasesIvTotalSchadenDialog from the window's left and right
     * managers and switches it to Gesamtschaden mode before any header is read or the model is
     * built.
     */
    protected RTFTableData compareCasesGesamtGesamtTable()
    {
        // The compared cases come from the compare window's left and right managers, not from
        // fManager. fManager is only passed on to the model.
        CompareCasesWindow compareCasesWindow = fManager.getLeonardoApplication().getCompareCasesWindow();
        CompareCasesIvTotalSchadenDialog compareCasesIvTotalSchadenDialog =  new CompareCasesIvTotalSchadenDialog(compareCasesWindow, compareCasesWindow.getLeftManager(), compareCasesWindow.getRightManager(), true);
        // The same dialog type also serves the past and future comparison tables through
        // setPastMode and setFutureMode. The mode is set here, before getLeftCaseName and
        // getRightCaseName are read.
        compareCasesIvTotalSchadenDialog.setGesamtschadenMode();
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);

        lColumnModel.addColumn(new TextColumn("", 2000, false));
        // The case-name header is read from the dialog once, when the column is created. The
        // anonymous subclass only overrides the alignment, to the value 4.
        lColumnModel.addColumn(new TextColumn(compareCasesIvTotalSchadenDialog.getLeftCaseName(), 2500, false)
        {
            public int getAlignment()
            {
                return 4;
            }
        });
        lColumnModel.addColumn(new TextColumn(compareCasesIvTotalSchadenDialog.getRightCaseName(), 2500, false)
        {
            public int getAlignment()
            {
                return 4;
            }
        });
        lColumnModel.addColumn(new TextColumn(LeonardoMessages.getString("differenz"), 2000, false)
        {
            public int getAlignment()
            {
                return 4;
            }
        });

        // The model gets both fManager and the dialog. The dialog is also where the quota variants
        // below read their pro-Schaden switch.
        IvCompareCasesGesamtModel lModel = new IvCompareCasesGesamtModel(lColumnModel, fManager, compareCasesIvTotalSchadenDialog);

        // 2000 + 2500 + 2500 + 2000 = 9000. Here the RTF widths repeat the column-model widths; in
        // the quota variants below the two differ.
        lModel.setRTFColumnWidths(new int[]{2000, 2500, 2500, 2000});

        lModel.setHasRTFColumnHeader(true);
        lModel.setHasRTFBorder(true);

        lModel.setRTFColumnColors(new int[] {17,17,17,17});
        return lModel;
    }

    /**
     * Builds a header-less, borderless title row for the DS comparison. It has an unlabeled column
     * and one column for each case, headed with the dialog's left and right quota strings. The
     * dialog is created and switched to Gesamtschaden mode exactly as in
     * compareCasesGesamtGesamtTable.
     */
    protected RTFTableData compareCasesGesamtDsTitleTable()
    {
        CompareCasesWindow compareCasesWindow = fManager.getLeonardoApplication().getCompareCasesWindow();
        CompareCasesIvTotalSchadenDialog compareCasesIvTotalSchadenDialog =  new CompareCasesIvTotalSchadenDialog(compareCasesWindow, compareCasesWindow.getLeftManager(), compareCasesWindow.getRightManager(), true);
        compareCasesIvTotalSchadenDialog.setGesamtschadenMode();
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);

        lColumnModel.addColumn(new TextColumn("", 2000, false));
        {
            // The block braces only limit the scope of the quota-string local that is used for the
            // column header.
            final String leftQuotaStr = compareCasesIvTotalSchadenDialog.getLeftQuotaStr();
            lColumnModel.addColumn(new TextColumn(leftQuotaStr, 2000, false)
            {
                public int getAlignment()
                {
                    return 4;
                }
            });
        }
        {
            final String rightQuotaStr = compareCasesIvTotalSchadenDialog.getRightQuotaStr();
            lColumnModel.addColumn(new TextColumn(rightQuotaStr, 2000, false)
            {
                public int getAlignment()
                {
                    return 4;
                }
            });
        }
        // IvDsQuotaTitleModel fills this row. The regress title table below has the same column
        // setup and only uses IvRegressQuotaTitleModel instead.
        IvDsQuotaTitleModel lModel = new IvDsQuotaTitleModel(lColumnModel, fManager, compareCasesIvTotalSchadenDialog);

        lModel.setRTFColumnWidths(new int[]{2000, 2500, 2500, 2000});

        // With neither a header nor a border, this table is emitted as plain rows above the
        // bordered comparison table.
        lModel.setHasRTFColumnHeader(false);
        lModel.setHasRTFBorder(false);

        return lModel;
    }

    /**
     * Regress counterpart of compareCasesGesamtDsTitleTable. The two title rows differ only in the
     * model that fills them.
     */
    protected RTFTableData compareCasesGesamtRegressTitleTable()
    {
        CompareCasesWindow compareCasesWindow = fManager.getLeonardoApplication().getCompareCasesWindow();
        CompareCasesIvTotalSchadenDialog compareCasesIvTotalSchadenDialog =  new CompareCasesIvTotalSchadenDialog(compareCasesWindow, compareCasesWindow.getLeftManager(), compareCasesWindow.getRightManager(), true);
        compareCasesIvTotalSchadenDialog.setGesamtschadenMode();
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);

        lColumnModel.addColumn(new TextColumn("", 2000, false));
        {
            final String leftQuotaStr = compareCasesIvTotalSchadenDialog.getLeftQuotaStr();
            lColumnModel.addColumn(new TextColumn(leftQuotaStr, 2000, false)
            {
                public int getAlignment()
                {
                    return 4;
                }
            });
        }
        {
            final String rightQuotaStr = compareCasesIvTotalSchadenDialog.getRightQuotaStr();
            lColumnModel.addColumn(new TextColumn(rightQuotaStr, 2000, false)
            {
                public int getAlignment()
                {
                    return 4;
                }
            });
        }
        IvRegressQuotaTitleModel lModel = new IvRegressQuotaTitleModel(lColumnModel, fManager, compareCasesIvTotalSchadenDialog);

        lModel.setRTFColumnWidths(new int[]{2000, 2500, 2500, 2000});

        lModel.setHasRTFColumnHeader(false);
        lModel.setHasRTFBorder(false);

        return lModel;
    }

    /**
     * DS comparison in Gesamtschaden mode. When the dialog reports pro-Schaden quotas, each case
     * gets an extra 800-wide column in front of its value column, also headed with the case name.
     * The RTF widths then become 2000, 800, 1700, 800, 1700, 2000. That still adds up to 9000,
     * because each case column shrinks from 2500 to 1700 to pay for its 800 quota column.
     */
    protected RTFTableData compareCasesGesamtDsTable()
    {
        CompareCasesWindow compareCasesWindow = fManager.getLeonardoApplication().getCompareCasesWindow();
        CompareCasesIvTotalSchadenDialog compareCasesIvTotalSchadenDialog =  new CompareCasesIvTotalSchadenDialog(compareCasesWindow, compareCasesWindow.getLeftManager(), compareCasesWindow.getRightManager(), true);
        compareCasesIvTotalSchadenDialog.setGesamtschadenMode();
        // isProSchadenQuota is read once, after the mode is set. The same value decides both the
        // extra columns and which width array is used, so the number of columns and the number of
        // widths always match.
        boolean isProSchadenQuota = compareCasesIvTotalSchadenDialog.isProSchadenQuota();
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);

        lColumnModel.addColumn(new TextColumn("", 2000, false));
        
        // Without braces, this if only guards the addColumn call right after it. The 2500-wide
        // case column that follows is added in both layouts.
        if (isProSchadenQuota)
            lColumnModel.addColumn(new TextColumn(compareCasesIvTotalSchadenDialog.getLeftCaseName(), 800, false)
            {
                public int getAlignment()
                {
                    return 4;
                }
            });
        lColumnModel.addColumn(new TextColumn(compareCasesIvTotalSchadenDialog.getLeftCaseName(), 2500, false)
        {
            public int getAlignment()
            {
                return 4;
            }
        });

        if (isProSchadenQuota)
            lColumnModel.addColumn(new TextColumn(compareCasesIvTotalSchadenDialog.getRightCaseName(), 800, false)
            {
                public int getAlignment()
                {
                    return 4;
                }
            });
        lColumnModel.addColumn(new TextColumn(compareCasesIvTotalSchadenDialog.getRightCaseName(), 2500, false)
        {
            public int getAlignment()
            {
                return 4;
            }
        });
        lColumnModel.addColumn(new TextColumn(LeonardoMessages.getString("differenz"), 2000, false)
        {
            public int getAlignment()
            {
                return 4;
            }
        });

        // IvCompareCasesDsModel gets the dialog, which is already in Gesamtschaden mode, together
        // with fManager.
        IvCompareCasesDsModel lModel = new IvCompareCasesDsModel(lColumnModel, fManager, compareCasesIvTotalSchadenDialog);

        // The six-width array is used only together with the two extra quota columns. Otherwise
        // the plain four-width layout is kept.
        if (isProSchadenQuota)
            lModel.setRTFColumnWidths(new int[]{2000, 800, 1700, 800, 1700, 2000});
        else
            lModel.setRTFColumnWidths(new int[]{2000, 2500, 2500, 2000});

        lModel.setHasRTFColumnHeader(true);
        lModel.setHasRTFBorder(true);

        // The six colour entries match the column count of the quota layout.
        lModel.setRTFColumnColors(new int[] {17,17,17,17,17,17});
        return lModel;
    }

    /**
     * Identical to compareCasesGesamtDsTable except that IvCompareCasesRegressModel fills the
     * rows, so the two tables share the same optional quota columns and width arithmetic.
     */
    protected RTFTableData compareCasesGesamtRegressTable()
    {
        CompareCasesWindow compareCasesWindow = fManager.getLeonardoApplication().getCompareCasesWindow();
        CompareCasesIvTotalSchadenDialog compareCasesIvTotalSchadenDialog =  new CompareCasesIvTotalSchadenDialog(compareCasesWindow, compareCasesWindow.getLeftManager(), compareCasesWindow.getRightManager(), true);
        compareCasesIvTotalSchadenDialog.setGesamtschadenMode();
        boolean isProSchadenQuota = compareCasesIvTotalSchadenDialog.isProSchadenQuota();
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);

        lColumnModel.addColumn(new TextColumn("", 2000, false));
        
        // As in the DS version, this unbraced if adds only the 800-wide quota column for the left
        // case.
        if (isProSchadenQuota)
            lColumnModel.addColumn(new TextColumn(compareCasesIvTotalSchadenDialog.getLeftCaseName(), 800, false)
            {
                public int getAlignment()
                {
                    return 4;
                }
            });
        lColumnModel.addColumn(new TextColumn(compareCasesIvTotalSchadenDialog.getLeftCaseName(), 2500, false)
        {
            public int getAlignment()
            {
                return 4;
            }
        });
        if (isProSchadenQuota)
            lColumnModel.addColumn(new TextColumn(compareCasesIvTotalSchadenDialog.getRightCaseName(), 800, false)
            {
                public int getAlignment()
                {
                    return 4;
                }
            });
        lColumnModel.addColumn(new TextColumn(compareCasesIvTotalSchadenDialog.getRightCaseName(), 2500, false)
        {
            public int getAlignment()
            {
                return 4;
            }
        });
        lColumnModel.addColumn(new TextColumn(LeonardoMessages.getString("differenz"), 2000, false)
        {
            public int getAlignment()
            {
                return 4;
            }
        });

        IvCompareCasesRegressModel lModel = new IvCompareCasesRegressModel(lColumnModel, fManager, compareCasesIvTotalSchadenDialog);

        // Both width arrays add up to 9000; the quota variant moves 1600 from the case columns
        // into the two quota columns.
        if (isProSchadenQuota)
            lModel.setRTFColumnWidths(new int[]{2000, 800, 1700, 800, 1700, 2000});
        else
            lModel.setRTFColumnWidths(new int[]{2000, 2500, 2500, 2000});

        lModel.setHasRTFColumnHeader(true);
        lModel.setHasRTFBorder(true);

        lModel.setRTFColumnColors(new int[] {17,17,17,17,17,17});
        return lModel;
    }

    /**
     * Past-mode version of the overall comparison. The layout is the same four columns as
     * compareCasesGesamtGesamtTable; only setPastMode differs, so the model sees the dialog in
     * past mode.
     */
    protected RTFTableData compareCasesPastGesamtTable()
    {
        CompareCasesWindow compareCasesWindow = fManager.getLeonardoApplication().getCompareCasesWindow();
        CompareCasesIvTotalSchadenDialog compareCasesIvTotalSchadenDialog =  new CompareCasesIvTotalSchadenDialog(compareCasesWindow, compareCasesWindow.getLeftManager(), compareCasesWindow.getRightManager(), true);
        // The mode is set before the case names are read for the headers and before
        // IvCompareCasesGesamtModel is constructed.
        compareCasesIvTotalSchadenDialog.setPastMode();
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);

        lColumnModel.addColumn(new TextColumn("", 2000, false));
        lColumnModel.addColumn(new TextColumn(compareCasesIvTotalSchadenDialog.getLeftCaseName(), 2500, false)
        {
            public int getAlignment()
            {
                return 4;
            }
        });
        lColumnModel.addColumn(new TextColumn(compareCasesIvTotalSchadenDialog.getRightCaseName(), 2500, false)
        {
            public int getAlignment()
            {
                return 4;
            }
        });
        lColumnModel.addColumn(new TextColumn(LeonardoMessages.getString("differenz"), 2000, false)
        {
            public int getAlignment()
            {
                return 4;
            }
        });

        IvCompareCasesGesamtModel lModel = new IvCompareCasesGesamtModel(lColumnModel, fManager, compareCasesIvTotalSchadenDialog);

        lModel.setRTFColumnWidths(new int[]{2000, 2500, 2500, 2000});

        lModel.setHasRTFColumnHeader(true);
        lModel.setHasRTFBorder(true);

        lModel.setRTFColumnColors(new int[] {17,17,17,17});
        return lModel;
    }

    /**
     * Past-mode counterpart of compareCasesGesamtDsTable. It has the same optional 800-wide quota
     * columns, chosen by isProSchadenQuota after setPastMode, and the same two width arrays.
     */
    protected RTFTableData compareCasesPastDsTable()
    {
        CompareCasesWindow compareCasesWindow = fManager.getLeonardoApplication().getCompareCasesWindow();
        CompareCasesIvTotalSchadenDialog compareCasesIvTotalSchadenDialog =  new CompareCasesIvTotalSchadenDialog(compareCasesWindow, compareCasesWindow.getLeftManager(), compareCasesWindow.getRightManager(), true);
        compareCasesIvTotalSchadenDialog.setPastMode();
        // Read after setPastMode, so the quota setting that decides the layout is the one the
        // dialog reports in past mode.
        boolean isProSchadenQuota = compareCasesIvTotalSchadenDialog.isProSchadenQuota();
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);

        lColumnModel.addColumn(new TextColumn("", 2000, false));
        
        if (isProSchadenQuota)
            lColumnModel.addColumn(new TextColumn(compareCasesIvTotalSchadenDialog.getLeftCaseName(), 800, false)
            {
                public int getAlignment()
                {
                    return 4;
                }
            });
        lColumnModel.addColumn(new TextColumn(compareCasesIvTotalSchadenDialog.getLeftCaseName(), 2500, false)
        {
            public int getAlignment()
            {
                return 4;
            }
        });
        if (isProSchadenQuota)
            lColumnModel.addColumn(new TextColumn(compareCasesIvTotalSchadenDialog.getRightCaseName(), 800, false)
            {
                public int getAlignment()
                {
                    return 4;
                }
            });
        lColumnModel.addColumn(new TextColumn(compareCasesIvTotalSchadenDialog.getRightCaseName(), 2500, false)
        {
            public int getAlignment()
            {
                return 4;
            }
        });
        lColumnModel.addColumn(new TextColumn(LeonardoMessages.getString("differenz"), 2000, false)
        {
            public int getAlignment()
            {
                return 4;
            }
        });

        IvCompareCasesDsModel lModel = new IvCompareCasesDsModel(lColumnModel, fManager, compareCasesIvTotalSchadenDialog);

        if (isProSchadenQuota)
            lModel.setRTFColumnWidths(new int[]{2000, 800, 1700, 800, 1700, 2000});
        else
            lModel.setRTFColumnWidths(new int[]{2000, 2500, 2500, 2000});

        lModel.setHasRTFColumnHeader(true);
        lModel.setHasRTFBorder(true);

        lModel.setRTFColumnColors(new int[] {17,17,17,17,17,17});
        return lModel;
    }

    /**
     * Past-mode counterpart of compareCasesGesamtRegressTable. It differs from
     * compareCasesPastDsTable only in using IvCompareCasesRegressModel.
     */
    protected RTFTableData compareCasesPastRegressTable()
    {
        CompareCasesWindow compareCasesWindow = fManager.getLeonardoApplication().getCompareCasesWindow();
        CompareCasesIvTotalSchadenDialog compareCasesIvTotalSchadenDialog =  new CompareCasesIvTotalSchadenDialog(compareCasesWindow, compareCasesWindow.getLeftManager(), compareCasesWindow.getRightManager(), true);
        compareCasesIvTotalSchadenDialog.setPastMode();
        boolean isProSchadenQuota = compareCasesIvTotalSchadenDialog.isProSchadenQuota();
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);

        lColumnModel.addColumn(new TextColumn("", 2000, false));
        
        if (isProSchadenQuota)
            lColumnModel.addColumn(new TextColumn(compareCasesIvTotalSchadenDialog.getLeftCaseName(), 800, false)
            {
                public int getAlignment()
                {
                    return 4;
                }
            });
        lColumnModel.addColumn(new TextColumn(compareCasesIvTotalSchadenDialog.getLeftCaseName(), 2500, false)
        {
            public int getAlignment()
            {
                return 4;
            }
        });
        if (isProSchadenQuota)
            lColumnModel.addColumn(new TextColumn(compareCasesIvTotalSchadenDialog.getRightCaseName(), 800, false)
            {
                public int getAlignment()
                {
                    return 4;
                }
            });
        lColumnModel.addColumn(new TextColumn(compareCasesIvTotalSchadenDialog.getRightCaseName(), 2500, false)
        {
            public int getAlignment()
            {
                return 4;
            }
        });
        lColumnModel.addColumn(new TextColumn(LeonardoMessages.getString("differenz"), 2000, false)
        {
            public int getAlignment()
            {
                return 4;
            }
        });

        IvCompareCasesRegressModel lModel = new IvCompareCasesRegressModel(lColumnModel, fManager, compareCasesIvTotalSchadenDialog);

        // 2000 + 800 + 1700 + 800 + 1700 + 2000 = 9000 in the quota layout, and 2000 + 2500 + 2500
        // + 2000 = 9000 otherwise.
        if (isProSchadenQuota)
            lModel.setRTFColumnWidths(new int[]{2000, 800, 1700, 800, 1700, 2000});
        else
            lModel.setRTFColumnWidths(new int[]{2000, 2500, 2500, 2000});

        lModel.setHasRTFColumnHeader(true);
        lModel.setHasRTFBorder(true);

        lModel.setRTFColumnColors(new int[] {17,17,17,17,17,17});
        return lModel;
    }

    // Builds the RTF table data for the IV damage report: comparison tables, harmed and damage tables,
    // title tables and the various notice, past and future tables.

    protected RTFTableData compareCasesFutureGesamtTable() {
        // Future-mode version of the overall comparison. setFutureMode is called before the case
        // names are read for the headers and before IvCompareCasesGesamtModel is built. The
        // columns and widths are the same as in the Gesamtschaden and past versions.
        CompareCasesWindow lMainWindow = fManager.getLeonardoApplication().getCompareCasesWindow();
        final CompareCasesIvTotalSchadenDialog lDialog = new CompareCasesIvTotalSchadenDialog(lMainWindow, lMainWindow.getLeftManager(), lMainWindow.getRightManager(), true);
        lDialog.setFutureMode();
        
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);
        lColumnModel.addColumn(new TextColumn("", 2000, false));
        lColumnModel.addColumn(new TextColumn(lDialog.getLeftCaseName(), 2500, false) {
            public int getAlignment() { return 4; }
        });
        lColumnModel.addColumn(new TextColumn(lDialog.getRightCaseName(), 2500, false) {
            public int getAlignment() { return 4; }
        });
        lColumnModel.addColumn(new TextColumn(LeonardoMessages.getString("differenz"), 2000, false) {
            public int getAlignment() { return 4; }
        });
        
        IvCompareCasesGesamtModel lModel = new IvCompareCasesGesamtModel(lColumnModel, fManager, lDialog);
        lModel.setRTFColumnWidths(new int[] { 2000, 2500, 2500, 2000 });
        lModel.setHasRTFColumnHeader(true);
        lModel.setHasRTFBorder(true);
        lModel.setRTFColumnColors(new int[] { 17, 17, 17, 17 });        
        
        return lModel;     
    }

    protected RTFTableData compareCasesFutureDsTable() {
        // Future-mode DS comparison. Here lUseVariableQuota plays the role that isProSchadenQuota
        // has in the other versions: when it is true, the two 800-wide quota columns and the
        // six-entry width array are used.
        CompareCasesWindow lMainWindow = fManager.getLeonardoApplication().getCompareCasesWindow();
        final CompareCasesIvTotalSchadenDialog lDialog = new CompareCasesIvTotalSchadenDialog(lMainWindow, lMainWindow.getLeftManager(), lMainWindow.getRightManager(), true);
        lDialog.setFutureMode();
        
        boolean lUseVariableQuota = lDialog.isProSchadenQuota();
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);
        lColumnModel.addColumn(new TextColumn("", 2000, false));
        // The single-line if guards only this quota column; the 2500-wide left case column below
        // is always added.
        if (lUseVariableQuota) lColumnModel.addColumn(new TextColumn(lDialog.getLeftCaseName(), 800, false) {
            public int getAlignment() { return 4; }
        });
        lColumnModel.addColumn(new TextColumn(lDialog.getLeftCaseName(), 2500, false) {
            public int getAlignment() { return 4; }
        });
        if (lUseVariableQuota) lColumnModel.addColumn(new TextColumn(lDialog.getRightCaseName(), 800, false) {
            public int getAlignment() { return 4; }
        });
        lColumnModel.addColumn(new TextColumn(lDialog.getRightCaseName(), 2500, false) {
            public int getAlignment() { return 4; }
        });
        lColumnModel.addColumn(new TextColumn(LeonardoMessages.getString("differenz"), 2000, false) {
            public int getAlignment() { return 4; }
        });
        
        IvCompareCasesDsModel lModel = new IvCompareCasesDsModel(lColumnModel, fManager, lDialog);
        if (lUseVariableQuota) lModel.setRTFColumnWidths(new int[] { 2000, 800, 1700, 800, 1700, 2000 });
        else lModel.setRTFColumnWidths(new int[] { 2000, 2500, 2500, 2000 });
        lModel.setHasRTFColumnHeader(true);
        lModel.setHasRTFBorder(true);
        lModel.setRTFColumnColors(new int[] { 17, 17, 17, 17, 17, 17 });        
        
        return lModel; 
    }

    protected RTFTableData compareCasesFutureRegressTable() {
        // Future-mode regress comparison, built like compareCasesFutureDsTable and filled by
        // IvCompareCasesRegressModel.
        CompareCasesWindow lMainWindow = fManager.getLeonardoApplication().getCompareCasesWindow();
        final CompareCasesIvTotalSchadenDialog lDialog = new CompareCasesIvTotalSchadenDialog(lMainWindow, lMainWindow.getLeftManager(), lMainWindow.getRightManager(), true);
        lDialog.setFutureMode();
        
        boolean lUseVariableQuota = lDialog.isProSchadenQuota();
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);
        lColumnModel.addColumn(new TextColumn("", 2000, false));
        if (lUseVariableQuota) lColumnModel.addColumn(new TextColumn(lDialog.getLeftCaseName(), 800, false) {
            public int getAlignment() { return 4; }
        });
        lColumnModel.addColumn(new TextColumn(lDialog.getLeftCaseName(), 2500, false) {
            public int getAlignment() { return 4; }
        });
        if (lUseVariableQuota) lColumnModel.addColumn(new TextColumn(lDialog.getRightCaseName(), 800, false) {
            public int getAlignment() { return 4; }
        });
        lColumnModel.addColumn(new TextColumn(lDialog.getRightCaseName(), 2500, false) {
            public int getAlignment() { return 4; }
        });
        lColumnModel.addColumn(new TextColumn(LeonardoMessages.getString("differenz"), 2000, false) {
            public int getAlignment() { return 4; }
        });
        
        IvCompareCasesRegressModel lModel = new IvCompareCasesRegressModel(lColumnModel, fManager, lDialog);
        if (lUseVariableQuota) lModel.setRTFColumnWidths(new int[] { 2000, 800, 1700, 800, 1700, 2000 });
        else lModel.setRTFColumnWidths(new int[] { 2000, 2500, 2500, 2000 });
        lModel.setHasRTFColumnHeader(true);
        lModel.setHasRTFBorder(true);
        lModel.setRTFColumnColors(new int[] { 17, 17, 17, 17, 17, 17 });        
        
        return lModel;     

    }

    /**
     * Name/value table for the harmed person, filled by IvHarmedModel, which also receives this
     * bridge. The header is off and the border on, with 4500 + 4500 = 9000. The same setup recurs
     * in harmedAndBasicDatesTable, rentenschadenSummaryTable, schadenErsatzTable,
     * TeilungsregelTable and the other two-column tables below.
     */
    protected RTFTableData harmedTable() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);
        lColumnModel.addColumn(new TextColumn("name", 190, false));
        lColumnModel.addColumn(new TextColumn("value", 90, false));

        IvHarmedModel lModel = new IvHarmedModel(lColumnModel, fManager, this);
        lModel.setRTFColumnWidths(new int[] { 4500, 4500 });
        lModel.setHasRTFColumnHeader(false);
        lModel.setHasRTFBorder(true);
        lModel.setRTFColumnColors(new int[] { 17, 8 });
        lModel.setRTFColumnStyles(new int[] { 1, 0 });
        return lModel;
    }

    /**
     * Same two-column setup as harmedTable. IvHarmedAndBasicDatesModel supplies the rows and also
     * receives this bridge.
     */
    protected RTFTableData harmedAndBasicDatesTable() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);
        lColumnModel.addColumn(new TextColumn("name", 190, false));
        lColumnModel.addColumn(new TextColumn("value", 90, false));

        IvHarmedAndBasicDatesModel lModel = new IvHarmedAndBasicDatesModel(lColumnModel, fManager, this);
        lModel.setRTFColumnWidths(new int[] { 4500, 4500 });
        lModel.setHasRTFColumnHeader(false);
        lModel.setHasRTFBorder(true);
        lModel.setRTFColumnColors(new int[] { 17, 8 });
        lModel.setRTFColumnStyles(new int[] { 1, 0 });
        return lModel;
    }

    /**
     * Two-column Bemerkungen table. Both columns get the same colour and style entries, 8 and 0,
     * while the other name/value tables use 17/8 and 1/0.
     */
    protected RTFTableData bemerkungenTable() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);
        lColumnModel.addColumn(new TextColumn("name", 190, false));
        lColumnModel.addColumn(new TextColumn("value", 90, false));

        BemerkungenModel lModel = new BemerkungenModel(lColumnModel, fManager);
        lModel.setRTFColumnWidths(new int[] { 4500, 4500 });
        lModel.setHasRTFColumnHeader(false);
        lModel.setHasRTFBorder(true);
        lModel.setRTFColumnColors(new int[] { 8, 8 });
        lModel.setRTFColumnStyles(new int[] { 0, 0 });
        return lModel;
    }

    /**
     * Only the column margin is set here: no columns, widths or query. What IncomeLossNoticeModel
     * shows is therefore decided by that model from fManager and this bridge. The same thin
     * wrapper serves the notice, past, future and summary models that follow.
     */
    protected RTFTableData incomeLossNoticeTable() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);

        IncomeLossNoticeModel lModel = new IncomeLossNoticeModel(lColumnModel, fManager, this);
        return lModel;
    }

    /**
     * Thin wrapper like incomeLossNoticeTable. IncomeLossPastModel builds its own content from
     * fManager and this bridge.
     */
    protected RTFTableData incomeLossPastTable() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        
        IncomeLossPastModel lModel = new IncomeLossPastModel(lColumnModel, fManager, this);
        return lModel;
    }

    /**
     * Thin wrapper. The Rentenschaden past and future tables are left to their models, which
     * receive this bridge.
     */
    protected RTFTableData rentenschadenPastTable() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        
        RentenschadenPastModel lModel = new RentenschadenPastModel(lColumnModel, fManager, this);
        return lModel;
    }

    protected RTFTableData rentenschadenFutureTable() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        
        RentenschadenFutureModel lModel = new RentenschadenFutureModel(lColumnModel, fManager, this);
        return lModel;
    }

    /**
     * Returns a table that carries only an RTF heading. The heading is written when the sum of
     * damageincome and damageincrente is non-null and non-zero; otherwise the alternative string
     * is empty. For example, 12000 and 0 add up to 12000, so the schaetzung.erwerbsausfall heading
     * appears, while 0 and 0 give an empty string.
     */
    protected RTFTableData incomeLossTitleTable()  {
        // Both values are cast to Number, so a non-numeric value fails here with
        // ClassCastException. The null test on the next line covers a null result from IFMath.add.
        Number lSumIncome = IFMath.add((Number) fManager.getValue("damageincome"), (Number) fManager.getValue("damageincrente"));        
        boolean lIncomeLossDamage = lSumIncome != null && lSumIncome.doubleValue() != 0;
        RTFPersonalYearTableModel lModel = new RTFPersonalYearTableModel();
        // The prefix repeats the S2_FS28_KEEPN text: style 2, 14-point font and keep-with-next,
        // followed by the localized heading.
        lModel.setRTFAlternativeString(lIncomeLossDamage ? "\\s2\\fs28\\keepn " + LeonardoMessages.getString("schaetzung.erwerbsausfall") : "");
        return lModel;
    }

    /**
     * Unlike the other title tables, the test for this heading is delegated to
     * VisibilityUtils.hasRentenschadenValue instead of reading a value directly.
     */
    protected RTFTableData rentenschadenTitleTable()  {
        boolean lRentenschadenPresent = VisibilityUtils.hasRentenschadenValue(fManager);
        RTFPersonalYearTableModel lModel = new RTFPersonalYearTableModel();
        lModel.setRTFAlternativeString(lRentenschadenPresent ? "\\s2\\fs28\\keepn " + LeonardoMessages.getString("rentenschaden") : "");
        return lModel;
    }

    protected RTFTableData costsTitleTable()  {
        Number lSumCosts = (Number) fManager.getValue("damagekosten");        
        // A negative damagekosten value also shows the heading, because the test is != 0. Only
        // null or exactly zero hide it.
        boolean lCostsDamage = lSumCosts != null && lSumCosts.doubleValue() != 0;
        RTFPersonalYearTableModel lModel = new RTFPersonalYearTableModel();
        lModel.setRTFAlternativeString(lCostsDamage ? "\\s2\\fs28\\keepn " + LeonardoMessages.getString("schaetzung.kosten") : "");
        return lModel;
    }

    protected RTFTableData householdDamageTitleTable()  {
        Number lSumhouseholdDamage = (Number) fManager.getValue("damagehouse");        
        // Same rule as costsTitleTable, applied to damagehouse with the schaetzung.haushaltschaden
        // heading.
        boolean lhouseholdDamage = lSumhouseholdDamage != null && lSumhouseholdDamage.doubleValue() != 0;
        RTFPersonalYearTableModel lModel = new RTFPersonalYearTableModel();
        lModel.setRTFAlternativeString(lhouseholdDamage ? "\\s2\\fs28\\keepn " + LeonardoMessages.getString("schaetzung.haushaltschaden") : "");
        return lModel;
    }

    protected RTFTableData careDamageTitleTable()  {
        Number lSumCareDamage = (Number) fManager.getValue("damagebetr");        
        // Same rule, applied to damagebetr with the schaetzung.betreuungsschaden heading.
        boolean lCareDamage = lSumCareDamage != null && lSumCareDamage.doubleValue() != 0;
        RTFPersonalYearTableModel lModel = new RTFPersonalYearTableModel();
        lModel.setRTFAlternativeString(lCareDamage ? "\\s2\\fs28\\keepn " + LeonardoMessages.getString("schaetzung.betreuungsschaden") : "");
        return lModel;
    }

    /**
     * Thin wrapper. HouseholdNoticeModel receives fManager and this bridge and decides its own
     * rows.
     */
    protected RTFTableData householdNoticeTable() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        
        HouseholdNoticeModel lModel = new HouseholdNoticeModel(lColumnModel, fManager, this);
        return lModel;
    }

    protected RTFTableData householdDamagePastTable() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        
        HouseholdDamagePastModel lModel = new HouseholdDamagePastModel(lColumnModel, fManager, this);
        return lModel;
    }

    protected RTFTableData careNoticeTable() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        
        CareNoticeModel lModel = new CareNoticeModel(lColumnModel, fManager, this);
        return lModel;
    }

    protected RTFTableData carePastTable() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        
        CarePastModel lModel = new CarePastModel(lColumnModel, fManager, this);
        return lModel;
    }

    /**
     * Thin wrapper around IvGenugtuungTablesModel; compare compensationTable below, which builds
     * an explicit column layout for the Genugtuung entries.
     */
    protected RTFTableData genugtuungTable() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        
        IvGenugtuungTablesModel lModel = new IvGenugtuungTablesModel(lColumnModel, fManager, this);
        return lModel;
    }

    protected RTFTableData schadenzinsenTable() {
        // The cast assumes directzins is a NamedZins; if it is not, the builder throws, and
        // getTable turns the resulting InvocationTargetException into RTFTagNotFoundError.
        NamedZins lDirectZins = (NamedZins) fManager.findObject("directzins");
        // Returns null rather than an empty table when directzins is set not to accrue interest.
        // getTable passes that null straight on to its caller.
        if (!lDirectZins.getVerzinsen()) return null;
        
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        
        SchadenzinsenTablesModel lModel = new SchadenzinsenTablesModel(lColumnModel, fManager, this);
        return lModel;        
    }

    protected RTFTableData anwaltskostenTable() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        
        // Thin wrapper. AnwaltskostenTablesModel gets the bridge, while the lawyerexpenses and
        // lawyerfee tables further down build explicit columns.
        AnwaltskostenTablesModel lModel = new AnwaltskostenTablesModel(lColumnModel, fManager, this);
        return lModel;        
    }

    protected RTFTableData costsNoticeTable() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        
        CostsNoticeModel lModel = new CostsNoticeModel(lColumnModel, fManager, this);
        return lModel;
    }

    protected RTFTableData kostenPastTable() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        
        CostsPastModel lModel = new CostsPastModel(lColumnModel, fManager, this);
        return lModel;
    }

    protected RTFTableData furtherDamagesNoticeTable() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        
        FurtherDamageNoticeModel lModel = new FurtherDamageNoticeModel(lColumnModel, fManager, this);
        return lModel;
    }

    protected RTFTableData furtherDamagesTable() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        
        FurtherDamageTablesModel lModel = new FurtherDamageTablesModel(lColumnModel, fManager, this);
        return lModel;        
    }

    protected RTFTableData careFutureTable() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        
        CareFutureModel lModel = new CareFutureModel(lColumnModel, fManager, this);
        return lModel;
    }

    protected RTFTableData kostenFutureTable() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        
        CostsFutureModel lModel = new CostsFutureModel(lColumnModel, fManager, this);
        return lModel;
    }

    /**
     * Thin wrapper. The individual Sachschaden positions are listed by sachschadendetailTable, and
     * getField sums them for the sachschaden and sachschaden_zins ids.
     */
    protected RTFTableData sachschadenTable() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        
        SachschadenModel lModel = new SachschadenModel(lColumnModel, fManager, this);
        return lModel;        
    }

    /**
     * IvTotalDamageSummaryModel is one of the few models here that does not receive this bridge,
     * only the column model and fManager.
     */
    protected RTFTableData totalDamageSummaryTable() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        
        IvTotalDamageSummaryModel lModel = new IvTotalDamageSummaryModel(lColumnModel, fManager);
        return lModel;      
    }

    protected RTFTableData incomeLossFutureTable() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        
        IncomeLossFutureModel lModel = new IncomeLossFutureModel(lColumnModel, fManager, this);
        return lModel;
    }

    protected RTFTableData householdDamageFutureTable() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        
        HouseholdDamageFutureModel lModel = new HouseholdDamageFutureModel(lColumnModel, fManager, this);
        return lModel;
    }

    protected RTFTableData rentenschadenTable() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);

        RentenschadenModel lModel = new RentenschadenModel(lColumnModel, fManager, this);
        return lModel;
    }

    /**
     * Name/value layout like harmedTable. RsSummaryModel gets this bridge.
     */
    protected RTFTableData rentenschadenSummaryTable() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);
        lColumnModel.addColumn(new TextColumn("name", 190, false));
        lColumnModel.addColumn(new TextColumn("value", 90, false));

        RsSummaryModel lModel = new RsSummaryModel(lColumnModel, fManager, this);
        lModel.setRTFColumnWidths(new int[] { 4500, 4500 });
        lModel.setHasRTFColumnHeader(false);
        lModel.setHasRTFBorder(true);
        lModel.setRTFColumnColors(new int[] { 17, 8 });
        lModel.setRTFColumnStyles(new int[] { 1, 0 });
        return lModel;
    }

    protected RTFTableData schadenErsatzTable() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);
        lColumnModel.addColumn(new TextColumn("name", 190, false));
        lColumnModel.addColumn(new TextColumn("value", 90, false));
        
        SchadenersatzModel lModel = new SchadenersatzModel(lColumnModel, fManager, this);
        lModel.setRTFColumnWidths(new int[] { 4500, 4500 });
        lModel.setHasRTFColumnHeader(false);
        lModel.setHasRTFBorder(true);
        lModel.setRTFColumnColors(new int[] { 17, 8 });
        lModel.setRTFColumnStyles(new int[] { 1, 0 });
        return lModel;         
    }

    /**
     * The method name starts with a capital T, so the token that reaches it through getTable must
     * be Teilungsregel with the same capital letter, because getDeclaredMethod matches names
     * exactly.
     */
    protected RTFTableData TeilungsregelTable() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);
        lColumnModel.addColumn(new TextColumn("name", 190, false));
        lColumnModel.addColumn(new TextColumn("value", 90, false));
        
        TeilungsregelModel lModel = new TeilungsregelModel(lColumnModel, fManager, this);
        lModel.setHasRTFColumnHeader(false);
        lModel.setRTFColumnWidths(new int[] { 4500, 4500 });
        lModel.setHasRTFBorder(true);
        lModel.setRTFColumnColors(new int[] { 17, 8 });
        lModel.setRTFColumnStyles(new int[] { 1, 0 });
        return lModel;         
    }

    /**
     * The value column is right-aligned through the override that returns 4. IvTotalDamageModel,
     * like IvDamageModel below, does not receive the bridge.
     */
    protected RTFTableData totalDamageTable() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);
        lColumnModel.addColumn(new TextColumn("name", 190, false));
        lColumnModel.addColumn(new TextColumn("value", 90, false) {
            public int getAlignment() { return 4; }
        });

        IvTotalDamageModel lModel = new IvTotalDamageModel(lColumnModel, fManager);
        lModel.setRTFColumnWidths(new int[] { 4500, 4500 });
        lModel.setHasRTFColumnHeader(false);
        lModel.setHasRTFBorder(true);
        lModel.setRTFColumnColors(new int[] { 17, 8 });
        lModel.setRTFColumnStyles(new int[] { 1, 0 });
        return lModel;        
    }

    protected RTFTableData pastTotalDamageTable() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
                
        PastTotalDamageTablesModel lModel = new PastTotalDamageTablesModel(lColumnModel, fManager, this);
        return lModel;        
    }

    protected RTFTableData pastTotalDamagesTable() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
                
        PastTotalDamagesTablesModel lModel = new PastTotalDamagesTablesModel(lColumnModel, fManager, this);
        return lModel;        
    }

    protected RTFTableData gesamtDirectDamagesTable() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
                
        GesamtDirectDamagesTablesModel lModel = new GesamtDirectDamagesTablesModel(lColumnModel, fManager, this);
        return lModel;        
    }


    /**
     * Four-column reserve table with a visible header row and localized headers, the last header
     * being a single space. The RTF widths 5600 + 1000 + 1400 + 1000 = 9000 leave most of the
     * width to the damage-position column. Because the method name starts with a capital R, so
     * must its token.
     */
    protected ifactory.rtf.RTFTableData ReserveEvaluationTotalDamageTable() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin( 0 );
        lColumnModel.setLeftInset( 0 );
        lColumnModel.addColumn( new TextColumn( LeonardoMessages.getString( "rtf.schadensposition" ),
        190, false ) );
        lColumnModel.addColumn( new TextColumn( LeonardoMessages.getString( "rtf.tafelwahl" ),
        90, false ) );
        lColumnModel.addColumn( new TextColumn( LeonardoMessages.getString( "rtf.temporaer.bis" ),
        90, false ) {
            public int getAlignment() {
                return 4;
            }
        } );
        lColumnModel.addColumn( new TextColumn( " ",
        90, false ) {
          public int getAlignment() {
              return 4;
            }
        } );


        ReserveEvaluationTotalDamageModel lModel =
            new ReserveEvaluationTotalDamageModel( lColumnModel, fManager, this );

        lModel.setHasRTFColumnHeader( true );
        lModel.setHasRTFBorder( true );
        lModel.setRTFColumnColors( new int[] { 17, 17, 17, 17 } );
        lModel.setRTFColumnWidths( new int[] { 5600, 1000, 1400, 1000} );
        return lModel;
    }

    /**
     * Thin wrapper; FutureTotalDamageTablesModel is returned directly without being stored in a
     * local variable first.
     */
    protected ifactory.rtf.RTFTableData futureTotalDamageTable() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin( 0 );
        return new FutureTotalDamageTablesModel( lColumnModel, fManager, this );
    }

    protected ifactory.rtf.RTFTableData futureTotalDamagesTable() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin( 0 );
        return new FutureTotalDamagesTablesModel( lColumnModel, fManager, this );
    }

    protected ifactory.rtf.RTFTableData directDamageTable() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin( 0 );
        lColumnModel.setLeftInset( 0 );
        lColumnModel.addColumn( new TextColumn( "name", 190, false ) );
        lColumnModel.addColumn( new TextColumn( "value", 90, false ) {
            public int getAlignment() {
                return 4;
            }
        } );
        IvDirectDamageModel lModel = new IvDirectDamageModel( lColumnModel, fManager, this );
        lModel.setRTFColumnWidths( new int[] { 4500, 4500} );
        lModel.setHasRTFColumnHeader( false );
        lModel.setHasRTFBorder( true );
        lModel.setRTFColumnColors( new int[] { 17, 8 } );
        lModel.setRTFColumnStyles( new int[] { 1, 0 } );
        return lModel;
    }

    /**
     * The no-argument regressTable is what getTable finds for the token regress. The
     * regressTable(int, String) overload further down is called directly by the era-specific
     * builders.
     */
    protected ifactory.rtf.RTFTableData regressTable() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin( 0 );
        lColumnModel.setLeftInset( 0 );
        lColumnModel.addColumn( new TextColumn( "name", 190, false ) );
        lColumnModel.addColumn( new TextColumn( "value", 90, false ) {
            public int getAlignment() {
                return 4;
            }
        } );
        IvRegressModel lModel = new IvRegressModel( lColumnModel, fManager, this );
        lModel.setRTFColumnWidths( new int[] { 4500, 4500} );
        lModel.setHasRTFColumnHeader( false );
        lModel.setHasRTFBorder( true );
        lModel.setRTFColumnColors( new int[] { 17, 8 } );
        lModel.setRTFColumnStyles( new int[] { 1, 0 } );
        return lModel;
    }

    /**
     * Two-column damage table; IvDamageModel gets no bridge, only the column model and fManager.
     */
    protected ifactory.rtf.RTFTableData damageTable() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin( 0 );
        lColumnModel.setLeftInset( 0 );
        lColumnModel.addColumn( new TextColumn( "name", 190, false ) );
        lColumnModel.addColumn( new TextColumn( "value", 90, false ) {
            public int getAlignment() {
                return 4;
            }
        } );
        IvDamageModel lModel = new IvDamageModel( lColumnModel, fManager );
        lModel.setRTFColumnWidths( new int[] { 4500, 4500} );
        lModel.setHasRTFColumnHeader( false );
        lModel.setHasRTFBorder( true );
        lModel.setRTFColumnColors( new int[] { 17, 8 } );
        lModel.setRTFColumnStyles( new int[] { 1, 0 } );
        return lModel;
    }

    /**
     * The method name is capitalized, so it is reached by the token Akontozahlungen. The NoTitle
     * variant below differs only in its getTableTitle override.
     */
    protected ifactory.rtf.RTFTableData AkontozahlungenTable() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin( 0 );
        lColumnModel.setLeftInset( 0 );
        lColumnModel.addColumn( new TextColumn( "name", 190, false ) );
        lColumnModel.addColumn( new TextColumn( "value", 90, false ) {
            public int getAlignment() {
                return 4;
            }
        } );
        IvAccountModel lModel = new IvAccountModel( lColumnModel, fManager, this );
        lModel.setRTFColumnWidths( new int[] { 4500, 4500} );
        lModel.setHasRTFColumnHeader( false );
        lModel.setHasRTFBorder( true );
        lModel.setRTFColumnColors( new int[] { 17, 8 } );
        lModel.setRTFColumnStyles( new int[] { 1, 0 } );
        return lModel;
    }

    protected ifactory.rtf.RTFTableData AkontozahlungenNoTitleTable() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin( 0 );
        lColumnModel.setLeftInset( 0 );
        lColumnModel.addColumn( new TextColumn( "name", 190, false ) );
        lColumnModel.addColumn( new TextColumn( "value", 90, false ) {
            public int getAlignment() {
                return 4;
            }
        } );
        // An anonymous IvAccountModel subclass overrides getTableTitle to return null. All widths,
        // colours and styles are the same as in AkontozahlungenTable.
        IvAccountModel lModel = new IvAccountModel( lColumnModel, fManager, this ) {
            public String getTableTitle() {
                return null;
            }
        };
        lModel.setRTFColumnWidths( new int[] { 4500, 4500} );
        lModel.setHasRTFColumnHeader( false );
        lModel.setHasRTFBorder( true );
        lModel.setRTFColumnColors( new int[] { 17, 8 } );
        lModel.setRTFColumnStyles( new int[] { 1, 0 } );
        return lModel;
    }

    /**
     * Capitalized as well, so it is reached by the token VerbleibenderBetrag. IvRemainingSumModel
     * gets this bridge.
     */
    protected ifactory.rtf.RTFTableData VerbleibenderBetragTable() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin( 0 );
        lColumnModel.setLeftInset( 0 );
        lColumnModel.addColumn( new TextColumn( "name", 190, false ) );
        lColumnModel.addColumn( new TextColumn( "value", 90, false ) {
            public int getAlignment() {
                return 4;
            }
        } );
        IvRemainingSumModel lModel = new IvRemainingSumModel( lColumnModel, fManager, this );
        lModel.setRTFColumnWidths( new int[] { 4500, 4500} );
        lModel.setHasRTFColumnHeader( false );
        lModel.setHasRTFBorder( true );
        lModel.setRTFColumnColors( new int[] { 17, 8 } );
        lModel.setRTFColumnStyles( new int[] { 1, 0 } );
        return lModel;
    }

    /**
     * ZinsenModel gets no bridge. Its value column keeps the default alignment, because no
     * getAlignment override is made.
     */
    protected ifactory.rtf.RTFTableData zinsenTable() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin( 0 );
        lColumnModel.setLeftInset( 0 );
        lColumnModel.addColumn( new TextColumn( "name", 190, false ) );
        lColumnModel.addColumn( new TextColumn( "value", 90, false ) );
        ZinsenModel lModel = new ZinsenModel( lColumnModel, fManager );
        lModel.setRTFColumnWidths( new int[] { 4500, 4500} );
        lModel.setHasRTFColumnHeader( false );
        lModel.setHasRTFBorder( true );
        lModel.setRTFColumnColors( new int[] { 17, 8 } );
        lModel.setRTFColumnStyles( new int[] { 1, 0 } );
        return lModel;
    }

    /**
     * This and the following three builders only pass the column model, fManager and this bridge
     * to list models that decide their own rows.
     */
    protected ifactory.rtf.RTFTableData insurancesTable() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin( 0 );
        return new InsurancesTablesListModel( lColumnModel, fManager, this );
    }

    protected ifactory.rtf.RTFTableData regresszinsTable() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin( 0 );
        return new RegresszinsTablesListModel( lColumnModel, fManager, this);
    }

    protected ifactory.rtf.RTFTableData insurances_suvaTable() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin( 0 );
        return new InsurancesTablesListSuvaModel( lColumnModel, fManager, this );
    }

    protected ifactory.rtf.RTFTableData insurances_bsvTable() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin( 0 );
        return new InsurancesTablesListBsvModel( lColumnModel, fManager, this );
    }

    // clears everything accumulated by this ObjectSpaceFrame and hides it
    public void cleanup() {
        // Empties the shared frame and hides it; a null frame is skipped. Removing index 0 until
        // the count is 0 empties the content pane, because every removal shifts the remaining
        // components down by one.
        if (fFrame != null)
        {
            // remove all components from the frame
            while (fFrame.getContentPane().getComponentCount() > 0)
                fFrame.getContentPane().remove(0);
            // Only cleanup hides the frame. clearFrame leaves it visible, and every chart builder
            // calls setVisible(true) again after adding its panel.
            fFrame.setVisible( false );
        }
    }

    // removes all components from the frame without hiding it
    public void clearFrame() {
        // Every chart builder in this class calls this before it adds its own panel, so the frame
        // holds only the most recent chart panel.
        if (fFrame != null)
            while (fFrame.getContentPane().getComponentCount() > 0)
                fFrame.getContentPane().remove(0);
    }

    // =============================================================
    // Genugtuung
    // =============================================================

    protected ifactory.rtf.RTFTableData compensationTable() {
        // Builds the Genugtuung table: beneficiary, amount and, only when the genugtuungverzinsung
        // flag is set, the revaluation and total columns. The four attribute names persanrech,
        // rawvalue, aufwertung and value are added whatever that flag says.
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin( 0 );
        lColumnModel.setLeftInset( 0 );
        ZugunstenPersonsColumn lColumn = new ZugunstenPersonsColumn( PrintMessages.getString( "genugtuung.zugunsten" ), 150, fManager );
        // The beneficiary column runs its own query before it is added, as the combo columns in
        // accountpaymentsTable do.
        lColumn.doQuery();
        lColumnModel.addColumn( lColumn );
        lColumnModel.addColumn( (new IntegerColumn( PrintMessages.getString( "genugtuung.betrag" ), 130, IntegerColumn.READ_WRITE ) ) );
        // findBoolean is read once per call, so the column set reflects the flag at the time the
        // table is built.
        if (fManager.findBoolean( "genugtuungverzinsung" ) ) {
            lColumnModel.addColumn( new IntegerColumn( PrintMessages.getString( "genugtuung.aufwertung" ), 80, IntegerColumn.READ_ONLY ) );
            lColumnModel.addColumn( new IntegerColumn( PrintMessages.getString( "genugtuung.total" ), 80, IntegerColumn.READ_ONLY ) );
        }
        GenugtuungModel lModel = new GenugtuungModel( lColumnModel, fManager );
        lModel.addAttributeName( "persanrech" );
        lModel.addAttributeName( "rawvalue" );
        lModel.addAttributeName( "aufwertung" );
        lModel.addAttributeName( "value" );
        // doQuery runs last, after all attribute names are known.
        lModel.doQuery();
        return lModel;
    }

    /**
     * Maps the short insurance ids used in tokens to object names: iv, bv, mv, uvg, uvz, kv and
     * other become regressiv, regressbv, regressmv, regressuvg, regressuvz, regresskv and
     * regressother. Any other string, and null, gives null. getLebeTable checks for that null;
     * getLebeField and getRegresszinsField pass it on to the manager.
     */
    protected String convertInsuranceId( String rtfId ) {

        // The first test is a separate if rather than part of the else-if chain. Since every
        // branch returns, the order of the tests does not change the result.
        if ("iv".equals( rtfId ))
        {
            return "regressiv";
        }
        if ("bv".equals( rtfId ))
        {
            return "regressbv";
        }
        else if ("mv".equals( rtfId )) {
            return "regressmv";
        }
        else if ("uvg".equals( rtfId )) {
            return "regressuvg";
        }
        else if ("uvz".equals( rtfId )) {
            return "regressuvz";
        }
        else if ("kv".equals( rtfId )) {
            return "regresskv";
        }
        else if ("other".equals( rtfId )) {
            return "regressother";
        }
        return null;
    }

    /** formats values as strings
     */
    public String format( Object value, int type ) {
        // Chooses the formatting by the code stored in sIdMap, or by -1 from getFormat for ids
        // that are not mapped. Code 0 uses toString with empty text for null, 1 uses formatLong
        // and 2 uses formatDouble. Codes 4 and 5 format symbolic dates with offsets 0 and -1. For
        // example, interest_rate is mapped with code 2, so its value goes through formatDouble.
        switch (type) {
            case 0:
                return value != null ? value.toString() : "";
            case 1:
                return IFStringUtils.formatLong( value );
            case 2:
                return IFStringUtils.formatDouble( value );
            case 4:
                return LeoStringUtilities.formatSymbolicDate( value, 0 );
            case 5:
                return LeoStringUtilities.formatSymbolicDate( value, -1 );
            // Codes 6, 7 and 8 hand the raw value to the matching LeoStringUtilities formatter. In
            // sIdMap, 6 is used for harmed.marital, 7 for harmed.sex and 8 for
            // incomepensiondamage.method.
            case 6:
                return LeoStringUtilities.formatMarital( value );
            case 7:
                return LeoStringUtilities.formatGender( value );
            case 8:
                return LeoStringUtilities.formatRSMethod( value );
            case 9:
                // Code 9 ignores value entirely: formatRSCapFactor is given fManager. In sIdMap
                // both incomepensiondamage.method and incomepensiondamage.factor map to
                // RS.Bestimmung, so only the format code, 8 or 9, tells them apart.
                return LeoStringUtilities.formatRSCapFactor( fManager );
            // The default branch also covers code 3 and -1 and chooses by runtime type. Anything
            // that is not a String, Number or Calendar, including null, becomes an empty string.
            default:
                if (value instanceof String)
                    return LeoStringUtilities.formatString( (String) value );
                if (value instanceof Number)
                    return IFStringUtils.formatLong( value );
                if (value instanceof Calendar)
                    return LeoStringUtilities.formatSymbolicDate( value, 0 );
                return "";
        }
    }

    /**
     * Builds the capitalization table of the further damages
     */

    protected ifactory.rtf.RTFTableData furtherdamagecapitalisationTable() {

        // Builds two parallel String arrays with one entry per further damage position: its
        // Bezeichnung, and a description of its capitalization. The arrays are sized from the
        // query result, so an empty result gives a ColumnTableModel with two empty columns.
        List<NamedObject> lPositions = fManager.queryFurtherDamagesComplex();

        String[] lNames = new String[lPositions.size()];
        String[] lCaps = new String[lPositions.size()];
        NamedObject lPosition;
        Timeline lPos;
        NamedCapitalization lCap;
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < lPositions.size(); i++) {
            lPosition = lPositions.get( i );
            // Each position is cast to Timeline; an object of another type fails with
            // ClassCastException before any text is built.
            lPos = (Timeline) lPosition;

            lNames[i] = lPos.getBezeichnung();

            // The capitalization object is found under the name Queries.getCapName derives from
            // the position name, the same derivation that sIdMap uses for the .cap, .table and
            // .endage tokens.
            lCap = (NamedCapitalization) fManager.findObject( Queries.getCapName( lPos.getName() ) );

            // One StringBuilder is reused for all positions; setLength(0) discards the previous
            // position's text.
            sb.setLength( 0 );
            sb.append( lCap.getMethodString() );
            sb.append( ", " );

            // A non-temporary capitalization reads as method text, comma, space and the
            // nicht_temporaer text. A temporary one reads as method text, comma, space, the
            // temporaer_bis_ text, a space and the end age through formatLong; for an age of 65
            // the entry ends in a space and 65.
            if (!lCap.getTemp())
            {
                sb.append( PrintMessages.getString( "nicht_temporaer" ) );
            }
            else
            {
                sb.append( PrintMessages.getString( "temporaer_bis_" ) );
                sb.append( ' ' );
                sb.append( IFStringUtils.formatLong( lCap.getAge() ) );
            }

            lCaps[i] = sb.toString();

        }

        ColumnTableModel lTableModel = new ColumnTableModel();

        // The names become the first column and the capitalization texts the second; the row order
        // is the order of the query result.
        lTableModel.addColumn( lNames );
        lTableModel.addColumn( lCaps );
        lTableModel.setRTFBorder( false );

        return lTableModel;

    }

    /**
     * Further persons, with the same layout and optional comment column as childrenTable: first
     * name and birth date, 4500/4500, or 4350/4350/300 once a comment column is added.
     */
    protected ifactory.rtf.RTFTableData furtherpersonsTable() {

        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin( 0 );
        lColumnModel.setLeftInset( 0 );
        lColumnModel.addColumn( new TextColumn( PrintMessages.getString( "haftpflichtige.name" ), 190, false ) );
        lColumnModel.addColumn( new DateFieldColumn( PrintMessages.getString( "Geburtsdatum" ), 90, 0 ) );

        FurtherPersonsModel lModel = new FurtherPersonsModel( lColumnModel, fManager );
        lModel.setRTFColumnWidths( new int[] { 4500, 4500} );
        lModel.setHasRTFColumnHeader( true );
        lModel.setHasRTFBorder( true );
        lModel.setRTFColumnColors( new int[] {17, 17, 17} );
        lModel.addAttributeName( "firstname" );
        lModel.addAttributeName( "birthdate" );
        lModel.doQuery();
        
        // As in childrenTable, the query runs before hasComments is asked with the attribute name
        // comment.
        boolean hasComments = areBemerkungenIncluded() && lModel.hasComments( "comment" );
        if (hasComments) {
            lColumnModel.addColumn( new TextColumn( "", 300, false ) {
                public int getAlignment() {
                    return 4;
                }
            } );
            lModel.addAttributeName( "comment" );
            
            List<List<Object>> commentsVector = new ArrayList<List<Object>>();
            lModel.setCommentsVector( commentsVector );
            
            lModel.setRTFColumnWidths( new int[] {4350, 4350, 300 } );
        }

        return lModel;
    }

    /**
     * Two-column basic dates table. BasicIVDatesModel gets no bridge, and no query call is made
     * here.
     */
    protected ifactory.rtf.RTFTableData basicDatesTable()
    {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin( 0 );
        lColumnModel.setLeftInset( 0 );
        lColumnModel.addColumn( new TextColumn( "name", 190, false ) );
        lColumnModel.addColumn( new TextColumn( "value", 90, false ) );
        BasicIVDatesModel lModel = new BasicIVDatesModel( lColumnModel, fManager );

        lModel.setRTFColumnWidths( new int[] { 4500, 4500} );
        lModel.setHasRTFColumnHeader( false );
        lModel.setHasRTFBorder( true );
        lModel.setRTFColumnColors( new int[] { 17, 8 } );
        lModel.setRTFColumnStyles( new int[] { 1, 0 } );

        return lModel;
    }

    // ===================================================================
    // charts
    // ===================================================================

    protected ifactory.tgm.StackedFreeChartHandler futurecaredamageStackedFreeChart() {
        // Future care chart. With isEntire false and isFuture true, damageStackedFreeChart starts
        // the axis at the billing date, or today when there is none, and ends it at the date the
        // harmed person reaches the capitalization age of damagebetr.
        return damageStackedFreeChart( "reports.betreuungdamage.future", "damagebetr", false, true );
    }

    protected ifactory.tgm.StackedFreeChartHandler uvgTaggeldStackedFreeChart() {
        // The insurer-specific stacked charts all return null, so getStackedChartHandler hands
        // null back for those tokens instead of throwing.
        return null;
    }

    protected ifactory.tgm.StackedFreeChartHandler uvgRenteIvStackedFreeChart() {
            return null;
    }

    protected ifactory.tgm.StackedFreeChartHandler ahvTaggeldStackedFreeChart() {
        return null;
    }

    protected ifactory.tgm.StackedFreeChartHandler ahvRenteIvStackedFreeChart() {
            return null;
    }

    protected ifactory.tgm.StackedFreeChartHandler uvgzTaggeldStackedFreeChart() {
        return null;
    }

    protected ifactory.tgm.StackedFreeChartHandler uvgzRenteIvStackedFreeChart() {
            return null;
    }

    protected ifactory.tgm.StackedFreeChartHandler bvRenteIvStackedFreeChart() {
            return null;
    }

    protected ifactory.tgm.FreeChartHandler futurecaredamageFreeChart() {
        return damageFreeChart( "reports.betreuungdamage.future", "damagebetr", false, true );
    }

    protected ifactory.tgm.FreeChartHandler uvgTaggeldFreeChart() {
        // The non-stacked insurer charts pass the regress object name and a MaskNames path. The
        // path also supplies its parent path for the chart title.
        return handleTaggeldFreeChart("regressuvg","input.insurances.uvg");
    }

    protected ifactory.tgm.FreeChartHandler uvgRenteIvFreeChart() {
        // The pension charts also name the person (harmed) and the pension id (pension-iv) that
        // findOrAddInsurancePension looks up.
        return handleRenteFreeChart("regressuvg","input.insurances.uvg","harmed","pension-iv");
    }

    protected ifactory.tgm.FreeChartHandler ahvTaggeldFreeChart() {
        return handleTaggeldFreeChart("regressiv","input.insurances.ivahv");
    }

    protected ifactory.tgm.FreeChartHandler ahvRenteIvFreeChart() {
        return handleRenteFreeChart("regressiv","input.insurances.ivahv","harmed","pension-iv");

    }

    protected ifactory.tgm.FreeChartHandler uvgzTaggeldFreeChart() {
        return  handleTaggeldFreeChart("regressuvz","input.insurances.uvgz");
    }

    protected ifactory.tgm.FreeChartHandler uvgzRenteIvFreeChart() {
        return handleRenteFreeChart("regressuvz","input.insurances.uvgz","harmed","pension-iv");
    }

    protected ifactory.tgm.FreeChartHandler bvRenteIvFreeChart() {
         // Same call shape as the other pension charts, with regressbv and the
         // input.insurances.pension path.
         return handleRenteFreeChart("regressbv","input.insurances.pension","harmed","pension-iv");
    }

    /**
     * Builds a single-series chart of one insurer's pension for a person. The handler's panel goes
     * into the cleared shared frame first. Then the pension timeline is fetched, the chart is
     * cleared and given a billing-date marker, a title and the series, and finally the frame is
     * shown before the panel is resized to at most 650 wide.
     */
    private FreeChartHandler handleRenteFreeChart( String insurance,  String path, String personId, String pensionId ) {
        FreeChartHandler chartHandler = new FreeChartHandler( "" );

        // reuse the cleared frame for this chart
        this.clearFrame();
        fFrame.getContentPane().add( chartHandler.getChartPanel() );

        // findOrAddInsurancePension already returns a PeriodalTimeline, so no cast is needed here,
        // unlike the findObject lookup in handleTaggeldFreeChart.
        PeriodalTimeline lPension = fManager.findOrAddInsurancePension( insurance,pensionId, personId );

        chartHandler.clear();
        chartHandler.setChartMaxDate(null);

        // The marker is added with whatever findDate returns for billingdate; no null check is
        // made here.
        Calendar rdate = fManager.findDate( "billingdate" );
        chartHandler.addMarker( rdate,  LeonardoMessages.getString("date.billing.short"));

        // The series label and the end of the title come from the pension's bezeichnung attribute;
        // a value that is not a String fails this cast.
        String lName = (String) lPension.getAttribute( "bezeichnung" );
        // parentPath drops the last dotted segment, so input.insurances.uvg gives
        // input.insurances. The title is the MaskNames text for input.insurances, a space, the
        // text for input.insurances.uvg, a space and the bezeichnung. A path without a dot makes
        // lastIndexOf return -1 and substring throw.
        String parentPath = path.substring( 0, path.lastIndexOf( '.' ) );
        String title = MaskNames.getString( parentPath ) + " " + MaskNames.getString( path ) + " " + lName;
        chartHandler.setChartTitle( title );
        // The series colour comes from LeoColorsUtil for the insurance object name. The last
        // argument, true, is the same value damageFreeChart passes for its regress series.
        chartHandler.addSerieToChart( null, null, lPension, lName, LeoColorsUtil.getInsuranceColor( insurance ), true );

        fFrame.setVisible( true );
        // limit the chart width to 650
        Dimension lSize = chartHandler.getChartPanel().getPreferredSize();
        // With the frame's null layout the panel keeps exactly the size set here. A preferred size
        // of 800 x 400 becomes 650 x 400, while 600 x 400 stays unchanged.
        chartHandler.getChartPanel().setSize( Math.min( lSize.width, 650 ), lSize.height );

        // validate lays out the panel's contents at the new size before the handler is returned to
        // getChartHandler.
        chartHandler.getChartPanel().validate();
        return chartHandler;

    }

    /**
     * Same steps as handleRenteFreeChart, for the insurer's daily-allowance timeline, which is
     * found through Queries.getTaggeldName and cast to PeriodalTimeline. Here the title is set
     * before the billing marker is added, while the pension chart adds the marker first.
     */
    private FreeChartHandler handleTaggeldFreeChart( String insurance, String path ) {
        FreeChartHandler chartHandler = new FreeChartHandler( "" );

        // reuse the cleared frame for this chart
        this.clearFrame();
        fFrame.getContentPane().add( chartHandler.getChartPanel() );

        // A missing or differently typed daily-allowance object fails here, inside the reflective
        // call, and getChartHandler reports it as RTFTagNotFoundError.
        PeriodalTimeline lTaggeld = (PeriodalTimeline) fManager.findObject( Queries.getTaggeldName( insurance ) );

        chartHandler.clear();
        chartHandler.setChartMaxDate( null );

        Calendar rdate = fManager.findDate( "billingdate" );

        String lName = (String) lTaggeld.getAttribute( "bezeichnung" );
        String parentPath = path.substring( 0, path.lastIndexOf( '.' ) );
        String title = MaskNames.getString( parentPath ) + " " +
        MaskNames.getString( path ) + " " + lName;
        chartHandler.setChartTitle( title );

        chartHandler.addMarker( rdate, LeonardoMessages.getString("date.billing.short"));
        chartHandler.addSerieToChart( null, null, lTaggeld, lName, LeoColorsUtil.getInsuranceColor( insurance ), true );

        fFrame.setVisible( true );
        // limit the chart width to 650
        Dimension lSize = chartHandler.getChartPanel().getPreferredSize();
        chartHandler.getChartPanel().setSize( Math.min( lSize.width, 650 ), lSize.height );

        chartHandler.getChartPanel().validate();
        return chartHandler;
    }


    /**
     * Year-by-year future care table: age, year, capitalized yearly damage and capitalization
     * factor, all read from damagebetr. setRowOffset(lDamage) places the rows on that timeline.
     * The one-line footer starts at column 2 and holds the integer total and the cap factor, one
     * field for each of the two remaining columns.
     */
    protected RTFTableData futurecaredetailTable()
    {
        RTFYearTableData lTableData = new RTFYearTableData();
        Timeline lDamage = (Timeline)fManager.findObject("damagebetr");
        lTableData.addColumn(ReportMessages.getString("detail.age"),
                             new AgeGetter(), null, lDamage);

        lTableData.addColumn(ReportMessages.getString("detail.year"),
                             new DurationGetter(), null, lDamage);

        lTableData.addColumn(ReportMessages.getString("details.betrschaden"),
                             new YearCapValueGetter(), null, lDamage);

        lTableData.addColumn(ReportMessages.getString("detail.factors"),
                             new YearCapitalizationValueGetter(), null, lDamage);

        lTableData.setRowOffset(lDamage);


        // Future tables build their footer with 1 and past tables with 0. In both, the fields are
        // added in column order starting at setStartColumn.
        RTFTableFooter lFooter = new RTFTableFooter(1);
        lFooter.setStartColumn(2);
        lFooter.setCongruence("damagebetr");
        lFooter.addIntegerField((PeriodalTimeline)fManager.findObject("damagebetr"));
        lFooter.addCapFactorField((PeriodalTimeline)fManager.findObject("damagebetr"));
        lTableData.setFooter(lFooter);

        // Each array has one entry per column, four here. The factors column is the one with
        // format 2.
        int[] lAlignments = {0, 0, 4, 0};
        lTableData.setColAligns(lAlignments);
        int[] lFormats = {0, 0, 1, 2};
        lTableData.setColFormats(lFormats);
        return lTableData;
    }

    /**
     * Future care table that splits the yearly capitalized damage into insurance payments,
     * uncovered direct damage, the h3anspruch, the direct and regress parts and the ueberschuss.
     * The insurance and uncovered columns read the regress and directdamage timelines through
     * CongruencedYearCapValueGetter for damagebetr. The next four columns read attributes of the
     * quota object of damagebetr.
     */
    protected RTFTableData futurecaredirectTable()
    {

        // vlGetter/vlTimeline and ungedecktGetter/ungedecktTimeline are built up front because the
        // direct and regress getters below take them as inputs. The insurance and uncovered
        // columns themselves are given fresh getters and a fresh lookup of the same objects.
        TimelineValueGetter vlGetter =
            new CongruencedYearCapValueGetter("damagebetr");
        Timeline vlTimeline =
            (Timeline)fManager.findObject("regress");

        TimelineValueGetter ungedecktGetter =
            new CongruencedYearCapValueGetter("damagebetr");
        Timeline ungedecktTimeline =
            (Timeline)fManager.findObject("directdamage");

        RTFYearTableData lTableData = new RTFYearTableData();
        Timeline lDamage = (Timeline)fManager.findObject("damagebetr");
        lTableData.addColumn(ReportMessages.getString("detail.age"),
                             new AgeGetter(), null, lDamage);

        lTableData.addColumn(ReportMessages.getString("detail.year"),
                             new DurationGetter(), null, lDamage);

        lTableData.addColumn(ReportMessages.getString("bs"),
                             new YearCapValueGetter(),
                             null, lDamage);

        lTableData.addColumn(ReportMessages.getString("leistungen"),
                             new CongruencedYearCapValueGetter("damagebetr"),
                             null,
                             (PeriodalTimeline)fManager.findObject("regress"));
        lTableData.addColumn(ReportMessages.getString("ungedeckterdirektschaden"),
                             new CongruencedYearCapValueGetter("damagebetr"),
                             null,
                             (PeriodalTimeline)fManager.findObject("directdamage"));

        // Each quota-object column names an attribute and the congruence damagebetr; the quota
        // object itself comes from Queries.getQuotaName.
        lTableData.addColumn(ReportMessages.getString("h3anspruch"),
                             new RTFAttributeValueGetter("fullcapyearvaluedamage",
                                                         "damagebetr"),
                             null,
                             (Timeline)fManager.findObject(Queries.getQuotaName("damagebetr")));

        lTableData.addColumn(ReportMessages.getString("direktschaden"),
                             new RTFAttributeValueGetter("fullcapyearvaluedirect",
                                 "damagebetr",
                                 ungedecktGetter,
                                 ungedecktTimeline),
                             null, (Timeline)fManager.findObject(Queries.getQuotaName("damagebetr")));

        // Besides the regress getter and timeline, the regress getter gets a second reference: the
        // damagebetr timeline read with YearCapValueGetter, with no additional row offset.
        RTFAttributeValueGetter regressRTFAttributeValueGetter =
            new RTFAttributeValueGetter("fullcapyearvalueregress",
                                        "damagebetr",
                                        vlGetter,
                                        vlTimeline);
        regressRTFAttributeValueGetter.setReference2Timeline((PeriodalTimeline)fManager.findObject("damagebetr"));
        regressRTFAttributeValueGetter.setReference2TimelineValueGetter(new YearCapValueGetter());
        regressRTFAttributeValueGetter.setReference2AdditionalRowOffset(null);
        lTableData.addColumn(ReportMessages.getString("regressubstrat"),
                             regressRTFAttributeValueGetter,
                             null, (Timeline)fManager.findObject(Queries.getQuotaName("damagebetr")));

        lTableData.addColumn(ReportMessages.getString("ueberschuss"),
                             new RTFAttributeValueGetter("capyearvalueueberschuss",
                                                         "damagebetr"),
                             null, (Timeline)fManager.findObject(Queries.getQuotaName("damagebetr")));

        lTableData.addColumn(ReportMessages.getString("detail.factors"),
                             new YearCapitalizationValueGetter(),
                             null,
                             (PeriodalTimeline)fManager.findObject("damagebetr"));

        lTableData.setRowOffset(lDamage);


        // Footer fields are added in column order from column 2: the damage total, regress
        // futurevalue, five quota attributes and then the cap factor. That makes eight fields for
        // columns 2 to 9.
        RTFTableFooter lFooter = new RTFTableFooter(1);
        lFooter.setStartColumn(2);
        lFooter.setCongruence("damagebetr");
        lFooter.addIntegerField((Timeline)fManager.findObject("damagebetr"));
        lFooter.addAttributeField((Timeline)fManager.findObject("regress"),
                                  "futurevalue");
        lFooter.addAttributeField((Timeline)fManager.findObject(Queries.getQuotaName("damagebetr")),
                                  "futurepensiondirect");
        lFooter.addAttributeField((Timeline)fManager.findObject(Queries.getQuotaName("damagebetr")),
                                  "redfuturepensiondamage");
        lFooter.addAttributeField((Timeline)fManager.findObject(Queries.getQuotaName("damagebetr")),
                                  "rtfredfuturepensiondirect");
        lFooter.addAttributeField((Timeline)fManager.findObject(Queries.getQuotaName("damagebetr")),
                                  "rtfredfuturepensionregress");
        lFooter.addAttributeField((Timeline)fManager.findObject(Queries.getQuotaName("damagebetr")),
                                  "rtffutureueberschuss");
        lFooter.addCapFactorField((PeriodalTimeline)fManager.findObject("damagebetr"));

        lTableData.setFooter(lFooter);

        // Ten entries each, one per column; format 0 is used on the direct, regress and
        // ueberschuss columns.
        int[] lAlignments = {0, 0, 4, 4, 4, 4, 4, 4, 4, 0};
        lTableData.setColAligns(lAlignments);
        int[] lFormats = {0, 0, 1, 1, 1, 1, 0, 0, 0, 2};
        lTableData.setColFormats(lFormats);
        return lTableData;
    }

    /**
     * Future care payments per insurer: seven insurer columns plus the regress total, each read
     * with a CongruencedYearCapValueGetter keyed to damagebetr. The footer lists the futurevalue
     * attribute of each insurer and of the total, then the cap factor, which fills columns 2 to
     * 10.
     */
    protected RTFTableData futurecareinsurancesTable()
    {
        RTFYearTableData lTableData = new RTFYearTableData();
        Timeline lDamage = (Timeline)fManager.findObject("damagebetr");
        lTableData.addColumn(ReportMessages.getString("detail.age"),
                             new AgeGetter(), null, lDamage);

        lTableData.addColumn(ReportMessages.getString("detail.year"),
                             new DurationGetter(), null, lDamage);

        lTableData.addColumn(ReportMessages.getString("iv"),
                             new CongruencedYearCapValueGetter("damagebetr"), null,
                             (Timeline)fManager.findObject("regressiv"));
        lTableData.addColumn(ReportMessages.getString("uvg"),
                             new CongruencedYearCapValueGetter("damagebetr"), null,
                             (Timeline)fManager.findObject("regressuvg"));
        lTableData.addColumn(ReportMessages.getString("uvgz"),
                             new CongruencedYearCapValueGetter("damagebetr"), null,
                             (Timeline)fManager.findObject("regressuvz"));
        lTableData.addColumn(ReportMessages.getString("mv"),
                             new CongruencedYearCapValueGetter("damagebetr"), null,
                             (Timeline)fManager.findObject("regressmv"));
        lTableData.addColumn(ReportMessages.getString("bv"),
                             new CongruencedYearCapValueGetter("damagebetr"), null,
                             (Timeline)fManager.findObject("regressbv"));
        lTableData.addColumn(ReportMessages.getString("kv"),
                             new CongruencedYearCapValueGetter("damagebetr"), null,
                             (Timeline)fManager.findObject("regresskv"));
        lTableData.addColumn(ReportMessages.getString("weitere"),
                             new CongruencedYearCapValueGetter("damagebetr"), null,
                             (Timeline)fManager.findObject("regressother"));
        lTableData.addColumn(ReportMessages.getString("total"),
                             new CongruencedYearCapValueGetter("damagebetr"), null,
                             (Timeline)fManager.findObject("regress"));
        lTableData.addColumn(ReportMessages.getString("detail.factors"),
                             new YearCapitalizationValueGetter(),
                             null,
                             (PeriodalTimeline)fManager.findObject("damagebetr"));

        lTableData.setRowOffset(lDamage);


        // Nine footer fields for nine columns from column 2; the insurer order matches the column
        // order above.
        RTFTableFooter lFooter = new RTFTableFooter(1);
        lFooter.setStartColumn(2);
        lFooter.setCongruence("damagebetr");
        lFooter.addAttributeField((Timeline)fManager.findObject("regressiv"),
                                  "futurevalue");
        lFooter.addAttributeField((Timeline)fManager.findObject("regressuvg"),
                                  "futurevalue");
        lFooter.addAttributeField((Timeline)fManager.findObject("regressuvz"),
                                  "futurevalue");
        lFooter.addAttributeField((Timeline)fManager.findObject("regressmv"),
                                  "futurevalue");
        lFooter.addAttributeField((Timeline)fManager.findObject("regressbv"),
                                  "futurevalue");
        lFooter.addAttributeField((Timeline)fManager.findObject("regresskv"),
                                  "futurevalue");
        lFooter.addAttributeField((Timeline)fManager.findObject("regressother"),
                                  "futurevalue");
        lFooter.addAttributeField((Timeline)fManager.findObject("regress"),
                                  "futurevalue");
        lFooter.addCapFactorField((PeriodalTimeline)fManager.findObject("damagebetr"));

        lTableData.setFooter(lFooter);


        // Eleven entries for the eleven columns: age, year, seven insurers, total and factors.
        int[] lAlignments = {0, 0, 4, 4, 4, 4, 4, 4, 4, 4, 0};
        lTableData.setColAligns(lAlignments);
        int[] lFormats = {0, 0, 1, 1, 1, 1, 1, 1, 1, 1, 2};
        lTableData.setColFormats(lFormats);
        return lTableData;
    }

    protected RTFTableData futurecareregressTable()
    {
        // Era 1 makes regressTable read the insurancefuture, percentfuture and futurevalue
        // attributes.
        return regressTable(1, "damagebetr");
    }

    /**
     * Query-driven list of future cost positions; the query string selects objects named
     * damagekosten of kind kostposzukunft. setTotalColumnIndex(4) points at the fifth column,
     * futurevalue. doQuery runs only after all columns are defined.
     */
    protected RTFTableData futurecostsdetailTable()
    {
        IvRTFQueryTableModel lTableData = new IvRTFQueryTableModel(fManager,
                "name = damagekosten ; kind = kostposzukunft");
        lTableData.setTotalColumnIndex(4);
        lTableData.setCongruence("damagekosten");
        lTableData.addColumn(ReportMessages.getString("details.bezeichnung"),
                             "bezeichnung");
        lTableData.addColumn(ReportMessages.getString("details.kostenjahr"),
                             "yearstartvalue");
        lTableData.addColumn(ReportMessages.getString("details.periodizitaet"),
                             "repeat-factor-string");
        lTableData.addColumn(ReportMessages.getString("details.faktor"),
                             "capfactor");
        lTableData.addColumn(ReportMessages.getString("details.kapkosten"),
                             "futurevalue");
        lTableData.setRTFColumnColors(new int[] {17, 17, 17, 17, 17});
        // The alignment and format arrays are set after the query and have five entries each, one
        // per column.
        lTableData.doQuery();
        int[] lAlignments = {2, 4, 0, 0, 4};

        lTableData.setColAligns(lAlignments);
        int[] lFormats = {0, 1, 0, 2, 1};
        lTableData.setColFormats(lFormats);
        return lTableData;
    }

    protected RTFTableData futurecostsregressTable()
    {
        return regressTable(1, "damagekosten");
    }

    /**
     * Public, unlike most builders. FurtherDamagesModel is given seven attribute names in the same
     * order as the seven columns: bezeichnung, then the future value with its regress and direct
     * parts, then the quoted total with its quoted direct and regress parts.
     */
    public RTFTableData futurefurtherdamageTable()
    {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);
        lColumnModel.addColumn(new TextColumn(PrintMessages.
            getString("Schadensposition"), 200, true));
        lColumnModel.addColumn(new IntegerColumn(PrintMessages.getString(
            "detail.damage"), 80, IntegerColumn.READ_WRITE));
        lColumnModel.addColumn(new IntegerColumn(ReportMessages.getString("leistungen"), 80, IntegerColumn.READ_WRITE));
        lColumnModel.addColumn(new IntegerColumn(ReportMessages.getString("ungedeckterdirektschaden"), 80, IntegerColumn.READ_WRITE));
        lColumnModel.addColumn(new IntegerColumn(ReportMessages.getString("h3anspruch"), 80, IntegerColumn.READ_WRITE));
        lColumnModel.addColumn(new IntegerColumn(ReportMessages.getString("direktschaden"), 80, IntegerColumn.READ_WRITE));
        lColumnModel.addColumn(new IntegerColumn(ReportMessages.getString("regressubstrat"), 80, IntegerColumn.READ_WRITE));

        // The three nulls and false are passed as they are in pastfurtherdamageTable; only the
        // attribute names differ between the two.
        FurtherDamagesModel lModel = new FurtherDamagesModel(
            lColumnModel, fManager,
            null, null, null, false);
        lModel.addAttributeName("bezeichnung");
        lModel.addAttributeName("futurevalue");
        lModel.addAttributeName("futureregressvalue");
        lModel.addAttributeName("futuredirectvalue");
        lModel.addAttributeName("quotedfuturevalue");
        lModel.addAttributeName("quotedfuturedirectvalue");
        lModel.addAttributeName("quotedfutureregressvalue");
        lModel.doQuery();
        return lModel;
    }

    protected FreeChartHandler futurehouseholddamageFreeChart()
    {
        // Future household chart, built by damageFreeChart in future mode for damagehouse.
        return damageFreeChart("reports.householddamage.future", "damagehouse",
                               false, true);
    }

    protected StackedFreeChartHandler futurehouseholddamageStackedFreeChart()
    {
        return damageStackedFreeChart("reports.householddamage.future", "damagehouse",
                               false, true);
    }

    /**
     * Builds the damage-versus-payments chart for one damage timeline. The maximum date starts as
     * the date the harmed person reaches the capitalization age of damageType. In entire mode it
     * moves out to the billing date, or today without one, if that is later. In future mode the
     * axis starts at the billing date or today; in past mode it ends there. isEntire is tested
     * first, so entire charts, which callers pass as (true, true), get no minimum date.
     */
    private FreeChartHandler damageFreeChart(String title, String damageType,
                                             boolean isEntire, boolean isFuture)
    {
        FreeChartHandler chartHandler = new
            FreeChartHandler(TitlesMessages.getString(title));
        // Clearing comes before adding, so the shared frame holds only this chart's panel.
        clearFrame();
        fFrame.getContentPane().add(chartHandler.getChartPanel());

        Calendar bd = fManager.findDate("billingdate");
        NamedPerson lHarmed = (NamedPerson)fManager.findObject("harmed");
        NamedCapitalization lCap = (NamedCapitalization)fManager.findObject(Queries.
            getCapName(damageType));
        // The code below allows for a null result here: both the entire branch and the later
        // max-date call check for it.
        Calendar maxDateCalendar = lHarmed.getDateForAge(lCap.
            getAge());
        if (isEntire)
        {
            if (bd != null)
            {
                // For example, if the capitalization age is reached before the billing date, the
                // billing date becomes the maximum; if it is reached later, the age date stays.
                if (maxDateCalendar == null ||
                    bd.after(maxDateCalendar))
                {
                    maxDateCalendar = bd;
                }
            } else
            {
                // today is only read when there is no billing date.
                Calendar calendar = fManager.findDate("today");
                if (maxDateCalendar == null ||
                    calendar.after(maxDateCalendar))
                {
                    maxDateCalendar = calendar;
                }
            }
        } else if (isFuture)
        {
            if (bd != null)
            {
                chartHandler.setChartMinDate(bd.getTime());
            } else
            {
                Calendar calendar = fManager.findDate("today");
                chartHandler.setChartMinDate(calendar.getTime());
            }
        } else //isPast
        {
            if (bd != null)
            {
                chartHandler.setChartMaxDate(bd.getTime());
            } else
            {
                Calendar calendar = fManager.findDate("today");
                chartHandler.setChartMaxDate(calendar.getTime());
            }
        }
        PeriodalTimeline dam = (PeriodalTimeline)fManager.findObject(
            damageType);
        // The regress object must be a TimelineSum. prepareDummies runs on it before it is added
        // as a series.
        TimelineSum reg = (TimelineSum) fManager.findObject("regress");
        TimelineUtil.prepareDummies(reg);
        chartHandler.clear();
        // The damage series goes in first, in red, labelled direktschaden. The maximum date is
        // applied after it and before the blue regress series.
        chartHandler.addSerieToChart(damageType, null, dam,
                                     ReportMessages.getString("direktschaden"),
                                     Color.red, false);

        // Past charts skip this step: their maximum was already set to the billing date or today,
        // and the age date is not used.
        if ((isEntire || isFuture) && maxDateCalendar != null)
        {
            chartHandler.setChartMaxDate(maxDateCalendar.getTime());
        }
        chartHandler.addSerieToChart(damageType, null, reg,
                                     ReportMessages.getString("versicherungsleistungen"),
                                     Color.blue, true);
        fFrame.setVisible(true);
        Dimension lSize = chartHandler.getChartPanel().getPreferredSize();
        // A preferred width above 650 is cut to 650 and the height is kept; with the null layout
        // the panel keeps this exact size.
        chartHandler.getChartPanel()
            .setSize(
            Math.min(
                lSize.width,
                650),
                 lSize.height);
        chartHandler.getChartPanel().validate();
        return chartHandler;
    }

    /**
     * Stacked counterpart of damageFreeChart with the same date rules. Instead of a single blue
     * regress series, it adds the damage through addDirectDamageSerieToChart and then the regress
     * sum through addInsuranceSeriesToChart with two null arguments.
     */
    private StackedFreeChartHandler damageStackedFreeChart(String title, String damageType,
                                             boolean isEntire, boolean isFuture)
    {
        StackedFreeChartHandler stackedChartHandler = new
            StackedFreeChartHandler(TitlesMessages.getString(title), false);
        clearFrame();
        fFrame.getContentPane().add(stackedChartHandler.getChartPanel());

        Calendar bd = fManager.findDate("billingdate");
        NamedPerson lHarmed = (NamedPerson)fManager.findObject("harmed");
        NamedCapitalization lCap = (NamedCapitalization)fManager.findObject(Queries.
            getCapName(damageType));
        Calendar maxDateCalendar = lHarmed.getDateForAge(lCap.
            getAge());

        if (isEntire)
        {
            if (bd != null)
            {
                if (maxDateCalendar == null ||
                    bd.after(maxDateCalendar))
                {
                    maxDateCalendar = bd;
                }
            } else
            {
                Calendar calendar = fManager.findDate("today");
                if (maxDateCalendar == null ||
                    calendar.after(maxDateCalendar))
                {
                    maxDateCalendar = calendar;
                }
            }
        } else if (isFuture)
        {
            if (bd != null)
            {
                stackedChartHandler.setChartMinDate(bd.getTime());
            } else
            {
                Calendar calendar = fManager.findDate("today");
                stackedChartHandler.setChartMinDate(calendar.getTime());
            }
        } else //isPast
        {
            if (bd != null)
            {
                stackedChartHandler.setChartMaxDate(bd.getTime());
            } else
            {
                Calendar calendar = fManager.findDate("today");
                stackedChartHandler.setChartMaxDate(calendar.getTime());
            }
        }
        PeriodalTimeline dam = (PeriodalTimeline)fManager.findObject(
            damageType);
        TimelineSum reg = (TimelineSum) fManager.findObject("regress");
        TimelineUtil.prepareDummies(reg);

        // As in damageFreeChart, the handler is cleared after the dates are set and before any
        // series is added.
        stackedChartHandler.clear();
        stackedChartHandler.addDirectDamageSerieToChart(damageType, null, dam,
            ReportMessages.getString("direktschaden"),
            Color.red, false);

        if ((isEntire || isFuture) && maxDateCalendar != null)
        {
            stackedChartHandler.setChartMaxDate(maxDateCalendar.getTime());
        }

        // The regress TimelineSum was prepared with prepareDummies before it is passed here.
        stackedChartHandler.addInsuranceSeriesToChart(damageType, null, reg, null, null);

        fFrame.setVisible(true);
        Dimension lSize = stackedChartHandler.getChartPanel().getPreferredSize();
        stackedChartHandler.getChartPanel()
            .setSize(
            Math.min(
            lSize.width,
            650),
             lSize.height);
        stackedChartHandler.getChartPanel().validate();
        return stackedChartHandler;
    }

    /**
     * Print variant that getPrintTable returns for futurehouseholddetail in place of the period
     * table. It has the same four-column year layout as futurecaredetailTable, with damagehouse as
     * the timeline.
     */
    protected RTFTableData futurehouseholddetailPrintTable()
    {
        RTFYearTableData lTableData = new RTFYearTableData();
        Timeline lDamage = (Timeline)fManager.findObject("damagehouse");
        lTableData.addColumn(ReportMessages.getString("detail.age"),
                             new AgeGetter(), null, lDamage);

        lTableData.addColumn(ReportMessages.getString("detail.year"),
                             new DurationGetter(), null, lDamage);

        lTableData.addColumn(ReportMessages.getString("details.hhschaden"),
                             new YearCapValueGetter(), null, lDamage);

        lTableData.addColumn(ReportMessages.getString("detail.factors"),
                             new YearCapitalizationValueGetter(), null, lDamage);

        lTableData.setRowOffset(lDamage);

        // The footer starts at column 2 with the integer total and the cap factor, both taken from
        // lDamage.
        RTFTableFooter lFooter = new RTFTableFooter(1);
        lFooter.setStartColumn(2);
        lFooter.setCongruence("damagehouse");
        lFooter.addIntegerField(lDamage);
        lFooter.addCapFactorField(lDamage);
        lTableData.setFooter(lFooter);

        int[] lAlignments = {0, 0, 4, 0};
        lTableData.setColAligns(lAlignments);
        int[] lFormats = {0, 0, 1, 2};
        lTableData.setColFormats(lFormats);
        return lTableData;

    }

    /**
     * Period table for future household damage. Each row is a damagehouse period with from and to
     * dates and day count, followed by hours per week and their average from houseansatz, the
     * damage percentage, and the rate with its average from housevalid. Future period tables
     * construct RTFPeriodsTableData with true, past ones with false.
     */
    protected RTFTableData futurehouseholddetailTable()
    {
        RTFPeriodsTableData lTableData = new RTFPeriodsTableData(true);
        lTableData.addColumn(ReportMessages.getString("details.von"),
                             new PeriodAttributeGetter("fromdate"), null,
                             (PeriodalTimeline)fManager.findObject("damagehouse"));

        lTableData.addColumn(ReportMessages.getString("details.bis"),
                             new PeriodAttributeGetter("todate"), null,
                             (PeriodalTimeline)fManager.findObject("damagehouse"));

        lTableData.addColumn(ReportMessages.getString("details.tage"),
                             new PeriodAttributeGetter("dayscount"), null,
                             (PeriodalTimeline)fManager.findObject("damagehouse"));

        // PeriodStartValueGetter(true) is used for the houseansatz, housedamagepercent and
        // housevalid start values, the same form as in the past abstract table.
        lTableData.addColumn(ReportMessages.getString("details.stdwoche"),
                             new PeriodStartValueGetter(true), null,
                             (PeriodalTimeline)fManager.findObject("houseansatz"));

        lTableData.addColumn(ReportMessages.getString("detail.avpercent"),
                             new PeriodAttributeGetter("average_percent"), null,
                             (PeriodalTimeline)fManager.findObject("houseansatz"));

        lTableData.addColumn("%",
                             new PeriodStartValueGetter(true), null,
                             (PeriodalTimeline)fManager.findObject("housedamagepercent"));

        lTableData.addColumn(ReportMessages.getString("details.ansatz"),
                             new PeriodStartValueGetter(true), null,
                             (PeriodalTimeline)fManager.findObject("housevalid"));

        lTableData.addColumn(ReportMessages.getString("detail.avpercent"),
                             new PeriodAttributeGetter("average_percent"), null,
                             (PeriodalTimeline)fManager.findObject("housevalid"));

        int[] lAlignments = {2, 2, 4, 4, 4, 4, 4, 4};
        lTableData.setColAligns(lAlignments);
        int[] lFormats = {4, 5, 1, 2, 2, 2, 2, 2};
        lTableData.setColFormats(lFormats);
        // Eight widths for eight columns, adding up to 7800.
        lTableData.setColumnWidths(new int[] {1100, 1100, 1000, 1000, 800, 1000,
                                              1000, 800});
        
        return lTableData;
    }

	protected RTFTableData futurehouseholddirectTable() {
	    // Future household table with the same ten-column split as futurecaredirectTable, using
	    // damagehouse as the congruence and its quota object for the last four data columns.
	    RTFYearTableData lTableData = new RTFYearTableData();
	    
	    //-----------------------------------------------------------------
            //Header Fields
	    
            
            lTableData.addColumn(
                        ReportMessages.getString("detail.age"),
                new AgeGetter(), null,
	        (PeriodalTimeline)fManager.findObject("damagehouse"));

            lTableData.addColumn(
                        ReportMessages.getString("detail.year"),
	        new DurationGetter(), null,
	        (PeriodalTimeline)fManager.findObject("damagehouse"));

	    lTableData.addColumn(
	            ReportMessages.getString("ha"), //$NON-NLS-1$ //$NON-NLS-2$
	        new YearCapValueGetter(), null,
	        (PeriodalTimeline)fManager.findObject("damagehouse"));
	    
	    // The regress getter and timeline are kept in variables because the regress column further
	    // down receives them again.
	    TimelineValueGetter vlGetter = new CongruencedYearCapValueGetter("damagehouse");
	    Timeline vlTimeline = (Timeline)fManager.findObject("regress");
	    lTableData.addColumn(
	            ReportMessages.getString("leistungen"), vlGetter,
	            null, vlTimeline);
	    
            //-----------------------------------------------------------------
            //Details Fields
	    
	    //Ungedeckter Direktschaden
	    TimelineValueGetter ungedecktGetter = new CongruencedYearCapValueGetter("damagehouse");
	    // The uncovered getter and timeline are shared by the uncovered column and the direct
	    // column below.
	    Timeline ungedecktTimeline = (Timeline)fManager.findObject("directdamage");
	    lTableData.addColumn(
	            ReportMessages.getString("ungedeckterdirektschaden"), //$NON-NLS-1$
	        ungedecktGetter, 
	        null, ungedecktTimeline);
	    
	  //H3
	    lTableData.addColumn(
	            ReportMessages.getString("h3anspruch"), //$NON-NLS-1$ //$NON-NLS-2$
	            new RTFAttributeValueGetter("fullcapyearvaluedamage", "damagehouse"), null,
	        (Timeline)fManager.findObject(Queries.getQuotaName("damagehouse")));
	    
	    lTableData.addColumn(
	            ReportMessages.getString("direktschaden"), //$NON-NLS-1$
	        new RTFAttributeValueGetter("fullcapyearvaluedirect", "damagehouse", ungedecktGetter, ungedecktTimeline), null,
	        (Timeline)fManager.findObject(Queries.getQuotaName("damagehouse")));
	    
	    // The regress getter's second reference is damagehouse read with YearCapValueGetter, with
	    // no additional row offset.
	    RTFAttributeValueGetter regressRTFAttributeValueGetter = new RTFAttributeValueGetter("fullcapyearvalueregress", "damagehouse",vlGetter, vlTimeline); 
	    regressRTFAttributeValueGetter.setReference2Timeline((PeriodalTimeline)fManager.findObject("damagehouse"));
	    regressRTFAttributeValueGetter.setReference2TimelineValueGetter(new YearCapValueGetter());
	    regressRTFAttributeValueGetter.setReference2AdditionalRowOffset(null);
	    lTableData.addColumn(
	            ReportMessages.getString("regressubstrat"),regressRTFAttributeValueGetter, //$NON-NLS-1$
	        null, (Timeline)fManager.findObject(Queries.getQuotaName("damagehouse")));
	    
	    lTableData.addColumn(
	            ReportMessages.getString("ueberschuss"),  //$NON-NLS-1$
	        new RTFAttributeValueGetter("capyearvalueueberschuss", "damagehouse"), null,
	        (Timeline)fManager.findObject(Queries.getQuotaName("damagehouse")));
	    
	    //-----------------------------------------------------------------
            
	    lTableData.addColumn(
                        ReportMessages.getString("detail.factors"),
                new YearCapitalizationValueGetter(), null,
	        (PeriodalTimeline)fManager.findObject("damagehouse"));
	    
	    lTableData.setRowOffset((PeriodalTimeline)fManager.findObject("damagehouse"));
	    
	    // From column 2: damage total, regress futurevalue, five quota attributes and the cap
	    // factor, eight fields for columns 2 to 9.
	    RTFTableFooter lFooter = new RTFTableFooter(1);
	    lFooter.setStartColumn(2);
	    lFooter.setCongruence("damagehouse");
	    
	    lFooter.addIntegerField((Timeline)fManager.findObject("damagehouse"));
	    lFooter.addAttributeField((Timeline)fManager.findObject("regress"), "futurevalue");
	    
	    //HA+VL
	    lFooter.addAttributeField((Timeline)fManager.findObject(Queries.getQuotaName("damagehouse")), "futurepensiondirect");
	    lFooter.addAttributeField((Timeline)fManager.findObject(Queries.getQuotaName("damagehouse")), "redfuturepensiondamage");
	    lFooter.addAttributeField((Timeline)fManager.findObject(Queries.getQuotaName("damagehouse")), "rtfredfuturepensiondirect");
	    lFooter.addAttributeField((Timeline)fManager.findObject(Queries.getQuotaName("damagehouse")), "rtfredfuturepensionregress");
	    lFooter.addAttributeField((Timeline)fManager.findObject(Queries.getQuotaName("damagehouse")), "rtffutureueberschuss");
	    
	    lFooter.addCapFactorField((Timeline)fManager.findObject("damagehouse"));
	    lTableData.setFooter(lFooter);
	    
	    
	    // Ten alignments and ten formats, one per column.
	    int[] lAlignments = { 0, 0, 4, 4, 4, 4, 4, 4, 4, 0 };
	    lTableData.setColAligns(lAlignments);
	    int[] lFormats = { 0, 0, 1, 1, 1, 1, 0, 0, 0, 2 };
            lTableData.setColFormats(lFormats);
	    return lTableData;
	}

	protected RTFTableData futurehouseholdinsurancesTable() {
	    // Future household payments per insurer, built like futurecareinsurancesTable with
	    // damagehouse. Here setRowOffset is called between the total and factors columns rather
	    // than after the last column.
	    RTFYearTableData lTableData = new RTFYearTableData();
	    
	    //-----------------------------------------------------------------
	    //Header Fields
	    
	    
	    lTableData.addColumn(
	            ReportMessages.getString("detail.age"), //$NON-NLS-1$
	            new AgeGetter(), null,
	            (Timeline)fManager.findObject("damagehouse"));
	    
	    lTableData.addColumn(
	            ReportMessages.getString("detail.year"), //$NON-NLS-1$
	            new DurationGetter(), null,
	            (Timeline)fManager.findObject("damagehouse"));
	    

	    lTableData.addColumn(
	            ReportMessages.getString("iv"), //$NON-NLS-1$ 
	            new CongruencedYearCapValueGetter("damagehouse"), null,
                        (Timeline)fManager.findObject("regressiv"));
	    lTableData.addColumn(
                        ReportMessages.getString("uvg"), //$NON-NLS-1$
                        new CongruencedYearCapValueGetter("damagehouse"), null,
                            (Timeline)fManager.findObject("regressuvg"));
            lTableData.addColumn(
                        ReportMessages.getString("uvgz"), //$NON-NLS-1$
                        new CongruencedYearCapValueGetter("damagehouse"), null,
                            (Timeline)fManager.findObject("regressuvz"));
            lTableData.addColumn(
                        ReportMessages.getString("mv"), //$NON-NLS-1$
                        new CongruencedYearCapValueGetter("damagehouse"), null,
                            (Timeline)fManager.findObject("regressmv"));
            lTableData.addColumn(
                        ReportMessages.getString("bv"), //$NON-NLS-1$
                        new CongruencedYearCapValueGetter("damagehouse"), null,
                            (Timeline)fManager.findObject("regressbv"));
            lTableData.addColumn(
                        ReportMessages.getString("kv"), //$NON-NLS-1$
                        new CongruencedYearCapValueGetter("damagehouse"), null,
                            (Timeline)fManager.findObject("regresskv"));
            lTableData.addColumn(
                        ReportMessages.getString("weitere"), //$NON-NLS-1$
                        new CongruencedYearCapValueGetter("damagehouse"), null,
                            (Timeline)fManager.findObject("regressother"));
            lTableData.addColumn(
                        ReportMessages.getString("total"), //$NON-NLS-1$
                        new CongruencedYearCapValueGetter("damagehouse"), null,
                            (Timeline)fManager.findObject("regress"));
            
            lTableData.setRowOffset((PeriodalTimeline)fManager
                    .findObject("damagehouse"));
            //-----------------------------------------------------------------
           
            
            lTableData.addColumn(
                        ReportMessages.getString("detail.factors"), //$NON-NLS-1$
                new YearCapitalizationValueGetter(), null,
                (PeriodalTimeline)fManager.findObject("damagehouse"));
            
            //-----------------------------------------------------------------
            
            RTFTableFooter lFooter = new RTFTableFooter(1);
	    // Eight insurer and total fields plus the cap factor fill columns 2 to 10.
	    lFooter.setStartColumn(2);
	    lFooter.setCongruence("damagehouse");
	    
	    lFooter.addAttributeField((Timeline)fManager.findObject("regressiv"), "futurevalue");
	    lFooter.addAttributeField((Timeline)fManager.findObject("regressuvg"), "futurevalue");
	    lFooter.addAttributeField((Timeline)fManager.findObject("regressuvz"), "futurevalue");
	    lFooter.addAttributeField((Timeline)fManager.findObject("regressmv"), "futurevalue");
	    lFooter.addAttributeField((Timeline)fManager.findObject("regressbv"), "futurevalue");
	    lFooter.addAttributeField((Timeline)fManager.findObject("regresskv"), "futurevalue");
	    lFooter.addAttributeField((Timeline)fManager.findObject("regressother"), "futurevalue");
	    lFooter.addAttributeField((Timeline)fManager.findObject("regress"), "futurevalue");
	    lFooter.addCapFactorField((Timeline)fManager.findObject("damagehouse"));
	    lTableData.setFooter(lFooter);
	    
	    
	    int[] lAlignments = { 0, 0, 4, 4, 4,
	                          4, 4, 4, 4, 4, 0 };
	    lTableData.setColAligns(lAlignments);
	    int[] lFormats = { 0, 0, 1, 1, 1,
	                       1, 1, 1, 1, 1,
	                       2 };
            lTableData.setColFormats(lFormats);
	    return lTableData;
	}

	//----------------------------------------------------------------------------------------------------------
	//Regress
	//----------------------------------------------------------------------------------------------------------
	
	/**
	 * The regress table for the household damage.
	 * @return RTFTableData
	 */
	protected RTFTableData futurehouseholdregressTable() {
		// Future era of the household regress table.
		return regressTable(1, "damagehouse");
	}

	//--------------------------------------------------------------------------------------------------------
	//Damage
	//--------------------------------------------------------------------------------------------------------
	
	/**
	 * Damage chart
	 * Freechart of the future income damage.
	 */
	protected FreeChartHandler futureincomedamageFreeChart() {
		// Future income chart, non-stacked, for damageincome.
		return damageFreeChart("reports.incomedamage.future", "damageincome", false, true); //$NON-NLS-1$
	}

	/**
	 * Damage chart
	 * Stacked freechart of the future income damage.
	 */
	protected StackedFreeChartHandler futureincomedamageStackedFreeChart() {
		// Stacked future income chart; the date rules are the same as in the non-stacked version.
		return damageStackedFreeChart("reports.incomedamage.future", "damageincome", false, true);
	}

	//--------------------------------------------------------------------------------------------------------
	//DetailTables
	//--------------------------------------------------------------------------------------------------------
	
	
	/**
	 * The details table.
	 * 
	 * It has 3 header fields
	 * - age, year, factor
	 * 
	 * It has the 2 detail fields
	 * valid income
	 * invalid income
	 * 
	 * It has the base field (cap year fields)
	 * altered income
	 * 
	 */
	protected RTFTableData futureincomedetailPrintTable() {
	    // Print year table for income: age and year from validincome, then the capitalized valid
	    // income, invalid income and damageincome, and the factors from validincome. The rows are
	    // offset by damageincome rather than validincome. The footer starts at column 4, so only
	    // the damage column and the factor column get totals.
	    RTFYearTableData lTableData = new RTFYearTableData();
	    
	    lTableData.addColumn(
                        ReportMessages.getString("detail.age"), //$NON-NLS-1$
                new AgeGetter(), null,
	        (PeriodalTimeline)fManager.findObject("validincome"));
	    lTableData.addColumn(
                        ReportMessages.getString("detail.year"), //$NON-NLS-1$
	        new DurationGetter(), null,
	        (PeriodalTimeline)fManager.findObject("validincome"));
	    
	    lTableData.addColumn(
                        ReportMessages.getString("detail.valid"), //$NON-NLS-1$
	        new YearCapValueGetter(), null,
	        (PeriodalTimeline)fManager.findObject("validincome"));
	    lTableData.addColumn(
                        ReportMessages.getString("detail.invalid"), //$NON-NLS-1$
	        new YearCapValueGetter(), null,
	        (PeriodalTimeline)fManager.findObject("invalidincome"));
	    lTableData.addColumn(
	            ReportMessages.getString("detail.income"), //$NON-NLS-1$
	        new YearCapValueGetter(), null,
	        (PeriodalTimeline)fManager.findObject("damageincome"));
	    
	    lTableData.addColumn(
                        ReportMessages.getString("detail.factors"),
                new YearCapitalizationValueGetter(), null,
	        (PeriodalTimeline)fManager.findObject("validincome"));
	    
	    lTableData.setRowOffset((PeriodalTimeline)fManager.findObject("damageincome"));
	    
	    // With start column 4 and two fields, the integer total lands under detail.income and the
	    // cap factor under detail.factors.
	    RTFTableFooter lFooter = new RTFTableFooter(1);
	    lFooter.setStartColumn(4);
	    lFooter.setCongruence("damageincome");
	    lFooter.addIntegerField((PeriodalTimeline)fManager.findObject("damageincome"));
	    lFooter.addCapFactorField((PeriodalTimeline)fManager.findObject("validincome"));
	    lTableData.setFooter(lFooter);
	    
	    int[] lAlignments = { 0, 0, 4, 4, 4, 0 };
	    lTableData.setColAligns(lAlignments);
            int[] lFormats = { 0, 0, 1, 1, 1, 2 };
            lTableData.setColFormats(lFormats);
	    return lTableData;
	}

	/**
	 * Year table for the future Rentenschaden: age and year from rs_damageincome,
	 * hypothetischeRenten, finanzierteRenten, rsPerYear and the factors of rsPerYear.
	 */
	@SuppressWarnings("unchecked")
  protected RTFTableData futureRentenschadenDetailPrintTable() {
	  RTFYearTableData lTableData = new RTFYearTableData();
 
	    lTableData.addColumn(
                        ReportMessages.getString("detail.age"), //$NON-NLS-1$
                new AgeGetter(), null,
	        (PeriodalTimeline) fManager
	                .findObject("rs_damageincome"));
	    lTableData.addColumn(
                        ReportMessages.getString("detail.year"), //$NON-NLS-1$
	        new DurationGetter(), null,
	        (PeriodalTimeline) fManager
                        .findObject("rs_damageincome"));
	    
	    lTableData.addColumn(
                        DialogMessages.getString("rentenschaden.hypoleistungen"), //$NON-NLS-1$
                new YearCapValueGetter(), null,
                (PeriodalTimeline) fManager
                        .findObject("hypothetischeRenten"));
	    lTableData
	            .addColumn(
	                    DialogMessages.getString("rentenschaden.teilrente"), //$NON-NLS-1$
	                    new YearCapValueGetter(), null,
	                    (PeriodalTimeline) fManager
	                            .findObject("finanzierteRenten"));
	    lTableData.addColumn(
	            LeonardoMessages.getString("rentenschaden"), //$NON-NLS-1$
	        new YearCapValueGetter(), null,
	        (PeriodalTimeline) fManager
                        .findObject("rsPerYear"));
	    
	    lTableData.addColumn(
                        ReportMessages.getString("detail.factors"),
                new YearCapitalizationValueGetter(), null,
                (PeriodalTimeline) fManager
                        .findObject("rsPerYear"));

        // The row offset is applied only when both the billing date and the start of
        // rs_damageincome exist and the billing date is later; otherwise no offset is set.
        Calendar rt = fManager.findDate("billingdate");
        // The cast to RentenschadenTimeline is needed for getFromDate; another object type fails
        // here.
        Calendar ahvCal = ((RentenschadenTimeline)fManager.findObject("rs_damageincome")).getFromDate();
        if ((rt != null) && (ahvCal != null)) 
            if(rt.after(ahvCal))
            {   
                PeriodalTimeline val = (PeriodalTimeline)fManager.findObject("rs_damageincome");
                lTableData.setRowOffset(val);
            }

        
        RTFTableFooter lFooter = new RTFTableFooter(1);
        // As in the income print table, the totals begin at column 4: the integer total of
        // rsPerYear and its cap factor.
        lFooter.setStartColumn(4);
        lFooter.setCongruence("rs_damageincome");
        lFooter.addIntegerField((PeriodalTimeline) fManager
                .findObject("rsPerYear"));
        lFooter.addCapFactorField((PeriodalTimeline) fManager
                .findObject("rsPerYear"));
        lTableData.setFooter(lFooter);
        
        int[] lAlignments = { 0, 0, 4, 4, 4, 0 };
        lTableData.setColAligns(lAlignments);
        int[] lFormats = { 0, 0, 1, 1, 1, 2 };
        lTableData.setColFormats(lFormats);
        
        return lTableData;
    }

	/**
	 * The period details table of the valid and invalid income.
	 */
	protected RTFTableData futureincomedetailTable() {
	    // Period table of valid and invalid income with an optional column chosen by the
	    // rentenmethode integer. A value of 1 adds the detail.anb% column and 2 the detail.agb%
	    // column, both reading pstartvalue of damageincome; any other value adds none. The
	    // alignment, format and width arrays then get nine or eight entries to match.
	    RTFPeriodsTableData lTableData = new RTFPeriodsTableData(true);
	    
	    //----------------------------------------------------------------------------
	    //Timeline valid income
	    //----------------------------------------------------------------------------
	    lTableData.addColumn(
                        ReportMessages.getString("details.von"), //$NON-NLS-1$
                new PeriodAttributeGetter("fromdate"), null,
	        (PeriodalTimeline)fManager.findObject("validincome"));
	    
	    lTableData.addColumn(
                        ReportMessages.getString("details.bis"), //$NON-NLS-1$
	        new PeriodAttributeGetter("todate"), null,
	        (PeriodalTimeline)fManager.findObject("validincome"));
	    
	    // Here the day count comes from PeriodDaysGetter, while the future household table reads
	    // the dayscount attribute.
	    lTableData.addColumn(
	            ReportMessages.getString("details.tage"),
                new PeriodDaysGetter(), null,
	        (PeriodalTimeline)fManager.findObject("validincome"));
	    
            lTableData.addColumn(
                        ReportMessages.getString("detail.valid"),
                new PeriodStartValueGetter(), null,
                (PeriodalTimeline)fManager.findObject("validincome"));
            lTableData.addColumn(
                        ReportMessages.getString("detail.avpercent"),
                new PeriodAttributeGetter("average_percent"), null,
                (PeriodalTimeline)fManager.findObject("validincome"));
            
            
	    //----------------------------------------------------------------------------
	    //Timeline invalid income
	    //----------------------------------------------------------------------------
        lTableData.addColumn(
                            ReportMessages.getString("detail.invalid"),
                new PeriodStartValueGetter(), null,
                (PeriodalTimeline)fManager.findObject("invalidincome"));
	    
        
        lTableData.addColumn(
                            ReportMessages.getString("detail.avpercent"),
                new PeriodAttributeGetter("average_percent"), null,
                (PeriodalTimeline)fManager.findObject("invalidincome"));
        
	    //----------------------------------------------------------------------------
	    //Base timeline
	    //----------------------------------------------------------------------------
	    
	    lTableData.addColumn(
	            "%", //$NON-NLS-1$
	        new PeriodStartValueGetter(true), null,
	        (PeriodalTimeline)fManager.findObject("incomedamagepercent"));
	    
	    boolean lExtraColumn = false;
	    // findInteger returns a primitive int, so there is no null case; a value such as 0 or 3
	    // simply adds no extra column.
	    int rentenMethode = fManager.findInteger("rentenmethode");
	    if(rentenMethode == 1) {
	        lTableData.addColumn(
                            ReportMessages.getString("detail.anb%"),
	            new PeriodAttributeGetter("pstartvalue"), null,
	            (PeriodalTimeline)fManager.findObject("damageincome"));
	        lExtraColumn = true;
	    } else if(rentenMethode == 2) {
	        lTableData.addColumn(
                            ReportMessages.getString("detail.agb%"),
	            new PeriodAttributeGetter("pstartvalue"), null,
	            (PeriodalTimeline)fManager.findObject("damageincome"));
	        lExtraColumn = true;
	    }
	    
	    if(lExtraColumn) {
	        int[] lAlignments = { 2, 2, 4, 4, 4, 4,
	                4, 4, 4 };
                lTableData.setColAligns(lAlignments);
                int[] lFormats = { 4, 5, 1, 1, 2, 1,
	                2, 2, 2 };
                lTableData.setColFormats(lFormats);
                // Nine widths for nine columns, 7900 in total. The branch without the extra column
                // leaves out the 700 entry and adds up to 7200.
                int[] lWidths = { 1100,1100,800,1000,600,1000,600,1000,700 };
    	        lTableData.setColumnWidths(lWidths);
	    } else {
	        int[] lAlignments = { 2, 2, 4, 4, 4, 4, 4, 4 };
	        lTableData.setColAligns(lAlignments);
	        int[] lFormats = { 4, 5, 1, 1, 2, 1,
	                           2, 2 };
	        lTableData.setColFormats(lFormats);
	        int[] lWidths = { 1100,1100,800,1000,600,1000,600,1000 };
    	        lTableData.setColumnWidths(lWidths);
	    }
	    
	    
	    return lTableData;
	}

    /**
     * Future Rentenschaden direct table. The row offset comes from rs_damageincome, plus an
     * additional offset: the start of rs_damageincome measured on damageincome. That additional
     * offset has to be set before the regress getter is built, because the getter is constructed
     * with getAdditionalRowOffset().
     */
    @SuppressWarnings("unchecked")
    protected RTFTableData futureRentenschadenIncomeDirectTable() {
        RTFYearTableData lTableData = new RTFYearTableData();

        //Rows follow the pension damage timeline, offset by its start date within the damage income timeline
        PeriodalTimeline val = (PeriodalTimeline)fManager.findObject("rs_damageincome");
        lTableData.setRowOffset(val);
        
        // Both lookups are cast to RentenschadenTimeline for getFromDate and
        // setAdditionalRowOffset; a different object type fails with ClassCastException.
        RentenschadenTimeline rsTimeline = (RentenschadenTimeline) fManager
                .findObject("rs_damageincome");
        RentenschadenTimeline timeline = (RentenschadenTimeline) fManager
                .findObject("damageincome");
        Calendar ahvCal = rsTimeline.getFromDate();
        lTableData.setAdditionalRowOffset(ahvCal, timeline);
        
        //------------------------------------------------------
        //Header Fields
        //------------------------------------------------------
        lTableData.addColumn(
                        ReportMessages.getString("detail.age"), //$NON-NLS-1$
                new AgeGetter(), null,
                (PeriodalTimeline)fManager.findObject("rs_damageincome"));
            lTableData.addColumn(
                        ReportMessages.getString("detail.year"), //$NON-NLS-1$
                new DurationGetter(), null,
                (PeriodalTimeline)fManager.findObject("rs_damageincome"));
            
            lTableData.addColumn(
                        DialogMessages.getString("rentenschaden.hypoleistungen"), //$NON-NLS-1$
                new YearCapValueGetter(), null,
                (PeriodalTimeline) fManager
                        .findObject("hypothetischeRenten"));
            
            // The insurance column reads the regress timeline congruent with rs_damageincome. The
            // same getter and timeline feed the regress getter below.
            TimelineValueGetter vlGetter = new CongruencedYearCapValueGetter("rs_damageincome");
            Timeline vlTimeline = (Timeline)fManager.findObject("regress");
            lTableData.addColumn(
                    LeonardoMessages.getString("insurance"), vlGetter, //$NON-NLS-1$
                    null, vlTimeline);
            
            // -----------------------------------------------------------------
            // Details Fields

            // Ungedeckter Direktschaden
            TimelineValueGetter ungedecktGetter = new RTFAttributeValueGetter("RS_FUTURE_UNCOVERED_DAMAGE", "rs_damageincome");
            // Here the uncovered amount is the RS_FUTURE_UNCOVERED_DAMAGE attribute of
            // rs_damageincome itself rather than a year value of directdamage. That getter and
            // timeline are what the direct column receives.
            Timeline ungedecktTimeline = (Timeline) fManager
                    .findObject("rs_damageincome");
            lTableData.addColumn(
                    ReportMessages.getString("ungedeckterdirektschaden"), //$NON-NLS-1$
                    new RTFAttributeValueGetter("RS_FUTURE_UNCOVERED_DAMAGE", "rs_damageincome"), null, (Timeline) fManager
                    .findObject("rs_damageincome"));

            // H3
            lTableData
                    .addColumn(
                            ReportMessages.getString("h3anspruch"), //$NON-NLS-1$
                            new RTFAttributeValueGetter("fullcapyearvaluedamage",
                                    "rs_damageincome"), null,
                            (Timeline) fManager.findObject("rs_damageincome"));
            
            lTableData.addColumn(ReportMessages.getString("direktschaden"), //$NON-NLS-1$
                    new RTFAttributeValueGetter("fullcapyearvaluedirect",
                    "rs_damageincome", ungedecktGetter, ungedecktTimeline), null,
                    (Timeline) fManager
                            .findObject(Queries.getQuotaName("rs_damageincome")));

            // getAdditionalRowOffset() is read at this point, so it sees the offset set at the
            // top. The second reference is rsPerYear read with YearCapValueGetter.
            RTFAttributeValueGetter regressRTFAttributeValueGetter = new RTFAttributeValueGetter(
                    "fullcapyearvalueregress", "rs_damageincome", vlGetter,
                    vlTimeline, lTableData.getAdditionalRowOffset() );
            regressRTFAttributeValueGetter
                    .setReference2Timeline((PeriodalTimeline) fManager
                            .findObject("rsPerYear"));
            regressRTFAttributeValueGetter
                    .setReference2TimelineValueGetter(new YearCapValueGetter());
            regressRTFAttributeValueGetter.setReference2AdditionalRowOffset(null);
            lTableData.addColumn(
                    ReportMessages.getString("regressubstrat"),
                    regressRTFAttributeValueGetter,//$NON-NLS-1$
                    null,
                    (Timeline) fManager
                            .findObject(Queries.getQuotaName("rs_damageincome")));

           lTableData.addColumn(ReportMessages.getString("ueberschuss"), //$NON-NLS-1$
                    new RTFAttributeValueGetter("capyearvalueueberschuss",
                    "rs_damageincome"), null,
                    (Timeline) fManager
                            .findObject(Queries.getQuotaName("rs_damageincome")));
            // -----------------------------------------------------------------

            lTableData.addColumn(ReportMessages.getString("detail.factors"),
                    new YearCapitalizationValueGetter(), null,
                    (PeriodalTimeline) fManager
                            .findObject("rs_damageincome"));

            // -----------------------------------------------------------------

            RTFTableFooter lFooter = new RTFTableFooter(1);
            lFooter.setStartColumn(2);
            lFooter.setCongruence("rs_damageincome");

            // From column 2: hypothetischeRenten futurevalue under the pension column, then
            // regress futurevalue three times for the insurance, uncovered and h3anspruch columns,
            // then three quota attributes and the cap factor. That covers all ten columns.
            lFooter.addAttributeField(
                    (Timeline) fManager.findObject("hypothetischeRenten"),
                    "futurevalue");
            Timeline regressTimeline = (Timeline) fManager.findObject("regress");
            lFooter.addAttributeField(regressTimeline,
                    "futurevalue");
            lFooter.addAttributeField(regressTimeline,
                    "futurevalue");
            lFooter.addAttributeField(regressTimeline,
                    "futurevalue");
            
            //HA + VL
            Timeline quotaTimeline = (Timeline) fManager
                    .findObject(Queries.getQuotaName("rs_damageincome"));
            lFooter.addAttributeField(quotaTimeline,
                    "redfuturepensiondirect");
            lFooter.addAttributeField(quotaTimeline,
                    "redfuturepensionregress");
            lFooter.addAttributeField(quotaTimeline,
                    "futureueberschuss");

            lFooter.addCapFactorField((PeriodalTimeline) fManager
                    .findObject("rs_damageincome"));
            // Only the Rentenschaden income tables call setModel on their footer.
            lFooter.setModel(lTableData);
            lTableData.setFooter(lFooter);
            

            // Ten alignments and ten formats, one per column; formats 0 on the direct, regress and
            // ueberschuss columns.
            int[] lAlignments = { 0, 0,
                    4, 4, 4,  
                    4, 4, 4,  
                    4, 0 };
            lTableData.setColAligns(lAlignments);
            int[] lFormats = { 0, 0,
                    1, 1, 1, 
                    1, 0, 0, 
                    0, 2 };
            lTableData.setColFormats(lFormats);
            return lTableData;
        }

  //***********************************************************************************************
  //TABLES
  //************************************************************************************************
  
  /**
   * Direct damages
   */
  protected RTFTableData futureincomedirectTable()
  {
  	// Future income direct table. Age, year and factors come from validincome, while the ea
  	// column, the congruence and the quota columns use damageincome. The ten columns follow the
  	// same split as the care and household versions.
  	RTFYearTableData lTableData = new RTFYearTableData();
  
		lTableData.addColumn(ReportMessages.getString("detail.age"), new AgeGetter(),null,(PeriodalTimeline)fManager.findObject("validincome"));
		lTableData.addColumn(ReportMessages.getString("detail.year"), new DurationGetter(),null,(PeriodalTimeline)fManager.findObject("validincome"));

		lTableData.addColumn(ReportMessages.getString("ea"), new YearCapValueGetter(),null, (PeriodalTimeline)fManager.findObject("damageincome"));
	  // The regress getter and timeline are shared by the leistungen column and by the regress
	  // getter built further down.
	  TimelineValueGetter vlGetter = new CongruencedYearCapValueGetter("damageincome");
		Timeline vlTimeline = (Timeline)fManager.findObject("regress");

		lTableData.addColumn(ReportMessages.getString("leistungen"), vlGetter,null,vlTimeline);
		TimelineValueGetter ungedecktGetter = new CongruencedYearCapValueGetter("damageincome");
	  Timeline ungedecktTimeline = (Timeline)fManager.findObject("directdamage");
	  lTableData.addColumn(ReportMessages.getString("ungedeckterdirektschaden"), ungedecktGetter,null,ungedecktTimeline);
    lTableData.addColumn(ReportMessages.getString("h3anspruch"), 
				new RTFAttributeValueGetter("fullcapyearvaluedamage","damageincome"),null,
				(Timeline)fManager.findObject(Queries.getQuotaName("damageincome")));
    lTableData.addColumn(ReportMessages.getString("direktschaden"), 
				new RTFAttributeValueGetter("fullcapyearvaluedirect","damageincome",ungedecktGetter,ungedecktTimeline),null,
				(Timeline)fManager.findObject(Queries.getQuotaName("damageincome")));
    // The second reference of the regress getter is damageincome read with YearCapValueGetter,
    // with no additional offset.
    RTFAttributeValueGetter regressRTFAttributeValueGetter  = 
			new RTFAttributeValueGetter("fullcapyearvalueregress", "damageincome", vlGetter, vlTimeline); 
    regressRTFAttributeValueGetter.setReference2Timeline((PeriodalTimeline)fManager.findObject("damageincome"));
    regressRTFAttributeValueGetter.setReference2TimelineValueGetter(new YearCapValueGetter());
    regressRTFAttributeValueGetter.setReference2AdditionalRowOffset(null);
    lTableData.addColumn(ReportMessages.getString("regressubstrat"), regressRTFAttributeValueGetter,null,
				(Timeline)fManager.findObject(Queries.getQuotaName("damageincome")));
    lTableData.addColumn(ReportMessages.getString("ueberschuss"), 
				new RTFAttributeValueGetter("capyearvalueueberschuss","damageincome"),null,
				(Timeline)fManager.findObject(Queries.getQuotaName("damageincome")));
		lTableData.addColumn(ReportMessages.getString("detail.factors"), new YearCapitalizationValueGetter(),null,(PeriodalTimeline)fManager.findObject("validincome"));
		//note: row offset here
		lTableData.setRowOffset((PeriodalTimeline)fManager.findObject("damageincome"));
		// Eight footer fields from column 2: the damage total, regress futurevalue, five quota
		// attributes and the cap factor taken from validincome.
		RTFTableFooter lFooter = new RTFTableFooter(1); //single line needed
	  lFooter.setStartColumn(2);
	  lFooter.setCongruence("damageincome");
	  lFooter.addIntegerField((Timeline)fManager.findObject("damageincome"));
	  lFooter.addAttributeField((Timeline)fManager.findObject("regress"),"futurevalue");
    lFooter.addAttributeField((Timeline)fManager.findObject(Queries.getQuotaName("damageincome")),"futurepensiondirect");
    lFooter.addAttributeField((Timeline)fManager.findObject(Queries.getQuotaName("damageincome")),"redfuturepensiondamage");
    lFooter.addAttributeField((Timeline)fManager.findObject(Queries.getQuotaName("damageincome")),"rtfredfuturepensiondirect");
    lFooter.addAttributeField((Timeline)fManager.findObject(Queries.getQuotaName("damageincome")),"rtfredfuturepensionregress");
    lFooter.addAttributeField((Timeline)fManager.findObject(Queries.getQuotaName("damageincome")),"rtffutureueberschuss");
    lFooter.addCapFactorField((Timeline)fManager.findObject("validincome"));
    lTableData.setFooter(lFooter);
    int[] lAlignments = {0,0,4,4,4,4,4,4,4,0};
    lTableData.setColAligns(lAlignments);
    int[] lFormats = {0,0,1,1,1,1,0,0,0,2};
    lTableData.setColFormats(lFormats);
		return(lTableData);
	}

  /**
   * income & insurances
   */
  protected RTFTableData futureincomeinsurancesTable()
  {
  	// Future income payments per insurer. Age, year and factors come from validincome, while the
  	// insurer columns are keyed to damageincome and the rows are offset by damageincome.
  	RTFYearTableData lTableData = new RTFYearTableData();
		
		lTableData.addColumn(ReportMessages.getString("detail.age"), new AgeGetter(),   null,(PeriodalTimeline)fManager.findObject("validincome"));
		lTableData.addColumn(ReportMessages.getString("detail.year"), new DurationGetter(),null,(Timeline)fManager.findObject("validincome"));

		lTableData.addColumn(ReportMessages.getString("iv"), new CongruencedYearCapValueGetter("damageincome"), null, (Timeline)fManager.findObject("regressiv"));
		lTableData.addColumn(ReportMessages.getString("uvg"), new CongruencedYearCapValueGetter("damageincome"),null,(Timeline)fManager.findObject("regressuvg"));
		lTableData.addColumn(ReportMessages.getString("uvgz"), new CongruencedYearCapValueGetter("damageincome"),null,(Timeline)fManager.findObject("regressuvz"));
		lTableData.addColumn(ReportMessages.getString("mv"), new CongruencedYearCapValueGetter("damageincome"),  null,(Timeline)fManager.findObject("regressmv"));
		lTableData.addColumn(ReportMessages.getString("bv"), new CongruencedYearCapValueGetter("damageincome"),  null,  (Timeline)fManager.findObject("regressbv"));
		lTableData.addColumn(ReportMessages.getString("kv"), new CongruencedYearCapValueGetter("damageincome"),  null,  (Timeline)fManager.findObject("regresskv"));
	  lTableData.addColumn(ReportMessages.getString("weitere"), new CongruencedYearCapValueGetter("damageincome"),null, (Timeline)fManager.findObject("regressother"));
		lTableData.addColumn(ReportMessages.getString("total"), new CongruencedYearCapValueGetter("damageincome"),null,(Timeline)fManager.findObject("regress"));

		lTableData.addColumn(ReportMessages.getString("detail.factors"), new YearCapitalizationValueGetter(),null,(PeriodalTimeline)fManager.findObject("validincome"));
		//note: row offset here
		lTableData.setRowOffset((PeriodalTimeline)fManager.findObject("damageincome"));
		// Eight insurer and total fields and the validincome cap factor fill columns 2 to 10.
		RTFTableFooter lFooter = new RTFTableFooter(1); //single line needed
	  lFooter.setStartColumn(2);
	  lFooter.setCongruence("damageincome");
	  lFooter.addAttributeField((Timeline)fManager.findObject("regressiv"),"futurevalue");
	  lFooter.addAttributeField((Timeline)fManager.findObject("regressuvg"),"futurevalue");
	  lFooter.addAttributeField((Timeline)fManager.findObject("regressuvz"),"futurevalue");
	  lFooter.addAttributeField((Timeline)fManager.findObject("regressmv"),"futurevalue");
	  lFooter.addAttributeField((Timeline)fManager.findObject("regressbv"),"futurevalue");
	  lFooter.addAttributeField((Timeline)fManager.findObject("regresskv"),"futurevalue");
	  lFooter.addAttributeField((Timeline)fManager.findObject("regressother"),"futurevalue");
	  lFooter.addAttributeField((Timeline)fManager.findObject("regress"),"futurevalue");
	  lFooter.addCapFactorField((Timeline)fManager.findObject("validincome"));
    lTableData.setFooter(lFooter);
    int[] lAlignments = {0,0,4,4,4,4,4,4,4,4,0};
    lTableData.setColAligns(lAlignments);
    int[] lFormats = {0,0,1,1,1,1,1,1,1,1,2};
    lTableData.setColFormats(lFormats);
		return(lTableData);
	}

  /**
   * rs_income & insurances, given by IV, MV, UV, BV, KV, further money, summary over all of these
   * 
   */
  protected RTFTableData futureRentenschadenIncomeinsurancesTable()
  {
  	// Future Rentenschaden payments per insurer, keyed to rs_damageincome. setRowOffset is called
  	// twice: first with damageincome, then, after the footer is filled, with rs_damageincome. The
  	// additional offset is measured from the start of rs_damageincome on damageincome.
  	RTFYearTableData lTableData = new RTFYearTableData();
		
		lTableData.addColumn(ReportMessages.getString("detail.age"), new AgeGetter(),   null,(PeriodalTimeline)fManager.findObject("rs_damageincome"));
		lTableData.addColumn(ReportMessages.getString("detail.year"), new DurationGetter(),null,(Timeline)fManager.findObject("rs_damageincome"));

		lTableData.addColumn(ReportMessages.getString("iv"), new CongruencedYearCapValueGetter("rs_damageincome"), null, (Timeline)fManager.findObject("regressiv"));
		lTableData.addColumn(ReportMessages.getString("uvg"), new CongruencedYearCapValueGetter("rs_damageincome"),null,(Timeline)fManager.findObject("regressuvg"));
		lTableData.addColumn(ReportMessages.getString("uvgz"), new CongruencedYearCapValueGetter("rs_damageincome"),null,(Timeline)fManager.findObject("regressuvz"));
		lTableData.addColumn(ReportMessages.getString("mv"), new CongruencedYearCapValueGetter("rs_damageincome"),  null,(Timeline)fManager.findObject("regressmv"));
		lTableData.addColumn(ReportMessages.getString("bv"), new CongruencedYearCapValueGetter("rs_damageincome"),  null,  (Timeline)fManager.findObject("regressbv"));
		lTableData.addColumn(ReportMessages.getString("kv"), new CongruencedYearCapValueGetter("rs_damageincome"),  null,  (Timeline)fManager.findObject("regresskv"));
	  lTableData.addColumn(ReportMessages.getString("weitere"), new CongruencedYearCapValueGetter("rs_damageincome"),null, (Timeline)fManager.findObject("regressother"));
		lTableData.addColumn(ReportMessages.getString("total"), new CongruencedYearCapValueGetter("rs_damageincome"),null,(Timeline)fManager.findObject("regress"));

		lTableData.setRowOffset((PeriodalTimeline)fManager.findObject("damageincome"));
		lTableData.addColumn(ReportMessages.getString("detail.factors"), new YearCapitalizationValueGetter(),null,(PeriodalTimeline)fManager.findObject("rs_damageincome"));

		RTFTableFooter lFooter = new RTFTableFooter(1); //single line needed
	  lFooter.setStartColumn(2);
	  // The footer congruence is damageincome, while the columns are keyed to rs_damageincome.
	  lFooter.setCongruence("damageincome");
	  lFooter.addAttributeField((Timeline)fManager.findObject("regressiv"),"futurevalue");
	  lFooter.addAttributeField((Timeline)fManager.findObject("regressuvg"),"futurevalue");
	  lFooter.addAttributeField((Timeline)fManager.findObject("regressuvz"),"futurevalue");
	  lFooter.addAttributeField((Timeline)fManager.findObject("regressmv"),"futurevalue");
	  lFooter.addAttributeField((Timeline)fManager.findObject("regressbv"),"futurevalue");
	  lFooter.addAttributeField((Timeline)fManager.findObject("regresskv"),"futurevalue");
	  lFooter.addAttributeField((Timeline)fManager.findObject("regressother"),"futurevalue");
	  lFooter.addAttributeField((Timeline)fManager.findObject("regress"),"futurevalue");
	  lFooter.addCapFactorField((PeriodalTimeline)fManager.findObject("rs_damageincome"));
	  
	  // This second setRowOffset call is made after the footer fields are added and replaces the
	  // damageincome offset if setRowOffset stores a single value.
	  PeriodalTimeline val = (PeriodalTimeline)fManager.findObject("rs_damageincome");
	  //set the row offset again, now from the rs_ timeline, for the final table
	  lTableData.setRowOffset(val);
    
	  RentenschadenTimeline rsTimeline = (RentenschadenTimeline)fManager.findObject("rs_damageincome");
	  RentenschadenTimeline timeline = (RentenschadenTimeline)fManager.findObject("damageincome");

	  Calendar ahvCal = rsTimeline.getFromDate();
	  
	  //additional row offset from the start of the rs_ timeline relative to the damage timeline
	  lTableData.setAdditionalRowOffset(ahvCal, timeline);
	  
	  // As in the other Rentenschaden tables, the footer gets the table model before it is
	  // attached.
	  lFooter.setModel(lTableData);
    lTableData.setFooter(lFooter);
    int[] lAlignments = {0,0,4,4,4,4,4,4,4,4,0};
    lTableData.setColAligns(lAlignments);
    int[] lFormats = {0,0,1,1,1,1,1,1,1,1,2};
    lTableData.setColFormats(lFormats);
		return(lTableData);
	}

  /**
   * Regress table for the future era
   */
  protected RTFTableData futureincomeregressTable()
  {
  	// Future era of the income regress table.
  	return regressTable(1,"damageincome");
	}

  /**
   *   a capital
   */  
  protected RTFTableData futureinskapitalTable(String congruence)
  {
  	// Reached through getTable(id, param): the token's parameter becomes the congruence, which
  	// both selects the capital objects through Queries.getKapitalAllQuery and is set on the model.
  	// Eight columns run from the insurer name to the capitalized future value, and doQuery runs
  	// last.
  	RTFFutureQueryTableModel lTableData = new RTFFutureQueryTableModel(fManager, Queries.getKapitalAllQuery(congruence));
  	lTableData.setCongruence(congruence);
  	lTableData.addColumn(ReportMessages.getString("details.versicherer"), "versicherer");
  	lTableData.addColumn(ReportMessages.getString("details.bezeichnung"), "bezeichnung");
  	lTableData.addColumn(ReportMessages.getString("details.von"), "fromdate");
  	lTableData.addColumn(ReportMessages.getString("details.bis"), "todate");
  	lTableData.addColumn(ReportMessages.getString("details.datum"), "datereal");  	
  	lTableData.addColumn(ReportMessages.getString("details.betrag"), "value");
  	lTableData.addColumn(ReportMessages.getString("details.faktor"), "lebe_factor");
  	lTableData.addColumn(ReportMessages.getString("details.kapleistungen"), "futurevalue");

		lTableData.doQuery();
		return(lTableData);
	}

  /**
   * Costs
   */
  protected RTFTableData futureinskostenTable(String congruence)
  {
  	// Same pattern for insurance costs, with six columns ending in the capitalized future value;
  	// the congruence again comes from the token parameter.
  	RTFFutureQueryTableModel lTableData = new RTFFutureQueryTableModel(fManager, Queries.getInsuranceKostenAllQuery(congruence));
  	lTableData.setCongruence(congruence);
  	lTableData.addColumn(ReportMessages.getString("details.versicherer"), "versicherer");
  	lTableData.addColumn(ReportMessages.getString("details.bezeichnung"), "bezeichnung");
  	lTableData.addColumn(ReportMessages.getString("details.leistungjahr"), "yearstartvalue");
  	lTableData.addColumn(ReportMessages.getString("details.periodizitaet"), "repeat-factor-string");
  	lTableData.addColumn(ReportMessages.getString("details.faktor"), "capfactor");
  	lTableData.addColumn(ReportMessages.getString("details.kapleistungen"), "futurevalue");

		lTableData.doQuery();
		return(lTableData);
	}

  /**
   * Pension for rentes
   */
  protected RTFTableData futureinsrenteTable(String congruence)
  {
    // Passes the pension object name of every insurer, built with Queries.getRenteName, to
    // getFutureInsurancesTable. The grid therefore has year, seven insurer columns, total and
    // factors, ten columns with the factor column at index 9.
    return getFutureInsurancesTable(Queries.getRenteName("regressiv"), Queries.getRenteName("regressuvg"), Queries.getRenteName("regressuvz"), Queries.getRenteName("regressmv"), Queries.getRenteName("regressbv"),
                                   Queries.getRenteName("regresskv"), Queries.getRenteName("regressother"), Queries.getRenteName("regress"), congruence);
  }

  /**
   * allowance for rentes (no BV column)
   */
  protected RTFTableData futureinstaggeldTable(String congruence)
  {
    // bv is passed as null, so getFutureInsurancesTable leaves out the bv column and the factor
    // column moves from index 9 to 8.
    return getFutureInsurancesTable(Queries.getTaggeldName("regressiv"), Queries.getTaggeldName("regressuvg"), Queries.getTaggeldName("regressuvz"), Queries.getTaggeldName("regressmv"), null,
                                   Queries.getTaggeldName("regresskv"), Queries.getTaggeldName("regressother"), Queries.getTaggeldName("regress"), congruence);
  }

  /**
   * Generic year table for any further-damage timeline named by congruence: age, year, capitalized
   * damage and factors, offset by that timeline, with a footer from column 2 that holds the damage
   * total and the factor. Unlike the fixed tables, no alignments or formats are set.
   */
  protected RTFTableData futurewspdetailcomplexTable(String congruence)
  {
  	RTFYearTableData lTableData = new RTFYearTableData();
		lTableData.addColumn(ReportMessages.getString("detail.age"),    new AgeGetter(),null, (PeriodalTimeline)fManager.findObject(congruence));
		lTableData.addColumn(ReportMessages.getString("detail.year"),   new DurationGetter(),null,(PeriodalTimeline)fManager.findObject(congruence));
		lTableData.addColumn(ReportMessages.getString("detail.damage"), new YearCapValueGetter(), null, (PeriodalTimeline)fManager.findObject(congruence));
		lTableData.addColumn(ReportMessages.getString("detail.factors"), new YearCapitalizationValueGetter(),null,(PeriodalTimeline)fManager.findObject(congruence));
		lTableData.setRowOffset((PeriodalTimeline)fManager.findObject(congruence));
		RTFTableFooter lFooter = new RTFTableFooter(1); //single line needed
	  lFooter.setStartColumn(2);
	  lFooter.setCongruence(congruence);
	  lFooter.addIntegerField((PeriodalTimeline)fManager.findObject(congruence));
	  lFooter.addCapFactorField((PeriodalTimeline)fManager.findObject(congruence));
    lTableData.setFooter(lFooter);
    return(lTableData);
	}

  /**
   * Detailed report for "futurewspdetail"
   */
  protected RTFTableData futurewspdetailsimpleTable(String congruence)
  {
  	// The query is passed to the constructor and set again with setQuery before the columns are
  	// defined; doQuery then loads the rows.
  	IvRTFQueryTableModel lModel = new IvRTFQueryTableModel(fManager, Queries.getFurtherDamageFutureQuery(congruence));
    lModel.setCongruence(congruence);
    lModel.setQuery(Queries.getFurtherDamageFutureQuery(congruence));
    // now some columns
    lModel.addColumn(ReportMessages.getString("details.bezeichnung"),  "bezeichnung");
    lModel.addColumn(ReportMessages.getString("details.betragjahr"), "startvalue");
    lModel.addColumn(ReportMessages.getString("details.periodizitaet"),    "repeat-factor-string");
    lModel.addColumn(ReportMessages.getString("details.faktor"), "capfactor");
    lModel.addColumn(ReportMessages.getString("details.kapbetrag"),     "futurevalue");
    lModel.setRTFColumnColors(new int[]{17,17,17,17,17});
		lModel.doQuery();
		return(lModel);
	}

  //***********************************************************************************************
  //CHARTS
  
  /**
   * Returns the chart for the Token "id",<br>
   * or throws RTFTagNotFoundError if there is no such Token!
   */
  @Override
  public FreeChartHandler getChartHandler(String id)
  {
		// Resolves a chart token by calling the no-argument method id + FreeChart; for example,
		// futureincomedamage calls futureincomedamageFreeChart. A null manager returns null before
		// any lookup.
		if(fManager == null)
			return (null);
		// getDeclaredMethod searches only the runtime class itself. On a subclass instance,
		// methods declared in IVRTFBridge are not found unless the subclass declares them as well,
		// and the token then fails with RTFTagNotFoundError.
		try
		{
			// dynamic lookup of implementing method
			Method method = this.getClass().getDeclaredMethod(id+"FreeChart", (Class[])null);
			// invocation of implementing method returning the requested chart handler
			return (FreeChartHandler)method.invoke(this, (Object[])null);
		}
		catch(NoSuchMethodException ex)
		{
			// An unknown token is not logged, only rethrown; the two failures below are logged
			// first.
			throw new RTFTagNotFoundError(id);
		}
		catch(InvocationTargetException x)
		{
			// An exception thrown inside the chart method, such as a failed cast or a missing
			// object, arrives wrapped in InvocationTargetException and reaches the caller the same
			// way as an unknown token.
			IFAlert.logError(x);
			throw new RTFTagNotFoundError(id);
		}
		catch(IllegalAccessException x)
		{
			IFAlert.logError(x);
			throw new RTFTagNotFoundError(id);
		}
  }

  /**
   * Returns the stacked chart for the Token "id" by calling the method &lt;id&gt;StackedFreeChart,<br>
   * or throws RTFTagNotFoundError if there is no such Token!
   */
  @Override
  public StackedFreeChartHandler getStackedChartHandler(String id)
  {
  	// The stub methods that return null make this method return null for their tokens, while a
  	// token without a method throws RTFTagNotFoundError.
  	if(fManager == null)
			return (null);
  	try
		{
			// dynamic lookup of implementing method
			Method method = this.getClass().getDeclaredMethod(id+"StackedFreeChart", (Class[])null);
			// invocation of implementing method returning the requested chart handler
			return (StackedFreeChartHandler)method.invoke(this, (Object[])null);
		}

		catch(NoSuchMethodException ex)
		{
			throw new RTFTagNotFoundError(id);
		}
		catch(InvocationTargetException x)
		{
			IFAlert.logError(x);
			throw new RTFTagNotFoundError(id);
		}
		catch(IllegalAccessException x)
		{
			IFAlert.logError(x);
			throw new RTFTagNotFoundError(id);
		}
  }

  /**
   * No Versorgungsschaden charts are provided by this bridge; always returns null.
   */
  @Override
  public VersorgungsschadenChartHandler getVersorgungsschadenChartHandler(String id)
  {
  	return(null);
  }

  /**
   * Returns the congruence mapped to the given id, or null if the id has no mapping.
   */
  public String getCongruence(String id)
  {
  	// For example, incomeregress.pastvalue gives damageincome, and interest_rate gives null
  	// because its entry has no congruence.
  	int index = mappingIndex(id);
  	if(index == -1)
  		return(null);
  	return sIdMap[index].fCongruence;
  }

  /**
   * Resolves the RTF field with the given id to its text.
   *
   * Special ids are computed directly by this method; all other ids are mapped to an
   * object attribute, whose value is formatted. A missing object yields a red marker text.
   */
  @Override
  public String getField(String id)
  {
    // Special ids are tried in a fixed order before the map: date fields from LeoDateUtils, the
    // Sachschaden sums, two totals, the lb. prefix, the dueint suffix, the Rentenschaden values
    // and divide.method. Because these return first, the sIdMap entries for incomepensiondamage,
    // incomepensiondirect, incomepensioninsurance and divide.method are never used for the value
    // here; they only answer getFormat, getCongruence and mappedId.
    try
    {
      // time specific fields
      String specFields = LeoDateUtils.analyzeRTFIdforSpecialFields(fManager, id);
      if (specFields != null)
        return specFields;
      
      if ( "sachschaden".equals( id) )
      {
        // Sums the value attribute of every Sachschaden position. Entries that are not
        // NamedObjects are skipped and each value is cast to Number; with no positions the total
        // stays null.
        List rows = fManager.queryObjects( "name = damagesachschaden ; kind = sachschadenpos");
        
        Number total = null;
         for (Object obj : rows)
         {
          if ( obj instanceof NamedObject) {           
            Number val = (Number) ((NamedObject)obj).getAttribute( "value");
            total = MathUtils.addNumber( total, val);
          }
        }
        return IFStringUtils.formatLong( total);
      }
      
      if ( "sachschaden_zins".equals( id) )
      {
        List rows = fManager.queryObjects( "name = damagesachschaden ; kind = sachschadenpos");
        
        Number zins = null;
        for (Object obj : rows)
        {
          if ( obj instanceof NamedObject) {           
            Number val = (Number) ((NamedObject)obj).getAttribute( "sachschadenzins");
            zins = MathUtils.addNumber( zins, val);
          }
        }
        // The interest is forced to 0 only when directzins exists and is set not to accrue
        // interest. If directzins is not declared, the summed interest is kept.
        try {
          // no interest when direct interest is switched off
          NamedZins lDirectZins = (NamedZins)
            fManager.findObject( "directzins");
          if (!lDirectZins.getVerzinsen()) 
            zins = 0f;
        }
        catch (ObjectNotDeclaredError e) {
          ;
        }
        
        return IFStringUtils.formatLong( zins);
      }
      
      // Both totals add regminusak_zins to another value; each is cast to Number before
      // IFMath.add.
      if ("totalplusminusaccount".equals(id))
        return IFStringUtils.formatLong(IFMath.add((Number)fManager.getValue("regminusak_zins"), (Number)fManager.getValue("totalplusminusakonto")));
      if ("totalplus".equals(id))
        return IFStringUtils.formatLong(IFMath.add((Number)fManager.getValue("regminusak_zins"), (Number)fManager.getValue("totalplus")));
      // This id returns a fixed localized word rather than a value.
      if ( "incomepensiondamage.table".equals( id))
        return LeonardoMessages.getString( "Berechnet");
        
      // lb. ids go to getLebeField, which reports every failure as RTFTagNotFoundError. That error
      // is not an ObjectNotDeclaredError, so it escapes this method instead of producing the red
      // marker.
      if (id.startsWith("lb."))
        return IFStringUtils.formatLong(getLebeField(id));
      // Any id ending in dueint, such as iv.dueint or insurances.dueint, is computed by
      // getRegresszinsField.
      if (id.endsWith("dueint"))
        return IFStringUtils.formatLong(getRegresszinsField(id));

      // The six Rentenschaden ids each delegate to one LeoRentenschadenTimelinesUtils call and
      // format the result with formatLong.
      if ("futureRentenschadenDirect".equals(id))
        return IFStringUtils.formatLong(LeoRentenschadenTimelinesUtils.getFutureRentenschadenDirectDamage(fManager));
      
      if ("pastRentenschadenDirect".equals(id))
        return IFStringUtils.formatLong(LeoRentenschadenTimelinesUtils.getPastRentenschadenDirectDamage(fManager));
      
      if ("futureRentenschadenRegress".equals(id))
        return IFStringUtils.formatLong(LeoRentenschadenTimelinesUtils.getFutureRentenschadenRegress(fManager));
      
      if ("pastRentenschadenRegress".equals(id))
        return IFStringUtils.formatLong(LeoRentenschadenTimelinesUtils.getPastRentenschadenRegress(fManager));
      
      if ("futureRentenschaden".equals(id))
        return IFStringUtils.formatLong(LeoRentenschadenTimelinesUtils.getFutureRentenschaden(fManager));
      
      if ("pastRentenschaden".equals(id))
        return IFStringUtils.formatLong(LeoRentenschadenTimelinesUtils.getPastRentenschaden(fManager));

      if (id.equals("incomepensiondamage"))
      {
        // Returns the Rentenschaden total; the map entry damageincrente.futurevalue for this id is
        // not used here.
        return IFStringUtils.formatLong(LeoRentenschadenTimelinesUtils.getTotalRentenschaden(fManager));
      }
      
      if (id.equals("incomepensioninsurance"))
      {
        // The past and future VL parts of the Rentenschaden are both computed from the regress
        // timeline and added.
        Timeline regress = (Timeline) fManager.findObject("regress");
        return IFStringUtils.formatLong(MathUtils.addNumber(LeoRentenschadenTimelinesUtils.getPastRentenschadenVl(regress, fManager),
          LeoRentenschadenTimelinesUtils.getFutureRentenschadenVl(regress, fManager)));
      }
      
      if (id.equals("incomepensiondirect"))
      {
        // The direct part is the sum of the past and future direct Rentenschaden; the regress id
        // below adds the two regress parts the same way.
        return IFStringUtils.formatLong(MathUtils.addNumber(LeoRentenschadenTimelinesUtils.getPastRentenschadenDirectDamage(fManager),
          LeoRentenschadenTimelinesUtils.getFutureRentenschadenDirectDamage(fManager)));
      }
      
      if (id.equals("incomepensionregress"))
      {
        return IFStringUtils.formatLong(MathUtils.addNumber(LeoRentenschadenTimelinesUtils.getPastRentenschadenRegress(fManager),
          LeoRentenschadenTimelinesUtils.getFutureRentenschadenRegress(fManager)));
      }
      
      if ( "divide.method".equals( id))
      {
        // The Teilungsregel text comes from LeoQuotenVorrechtUtils, so the methodstring mapping
        // for this id in sIdMap is not used here.
        return LeoQuotenVorrechtUtils.getTeilungsregelText( fManager);
      }
      
      // From here on the id is mapped: mappedId returns the internal object.attribute path, or the
      // id itself when it has no entry.
      String lInternalID = mappedId(id);
      String lObjectID, lObjectAttribute;
      // The split is at the first dot. For example, incomeregress.pastvalue maps to
      // regress.pastvalue, which gives object regress and attribute pastvalue, read with the
      // congruence damageincome. lawyerfee maps to lawyerhonorar, which has no dot, so its value
      // attribute is read.
      int lDotIndex = lInternalID.indexOf('.');
      if (lDotIndex == -1)
      {
        lObjectID = lInternalID;
        lObjectAttribute = "value";
      }
      else
      {
        lObjectID = lInternalID.substring(0, lDotIndex);
        lObjectAttribute = lInternalID.substring(lDotIndex + 1, lInternalID.length());
      }

      Object lValue;

      String lCongruence = getCongruence(id);
      // Only entries that carry a congruence use the two-argument getAttribute; the same
      // regress.pastvalue path thus serves income, household, care and cost ids.
      NamedObject lObject = fManager.findObject(lObjectID);
      if (lCongruence == null)
        lValue = lObject.getAttribute(lObjectAttribute);
      else
        lValue = lObject.getAttribute(lObjectAttribute, lCongruence);
      // getFormat returns -1 for unmapped ids, which format handles in its type-based default
      // branch.
      int lFormat = getFormat(id);
      return format(lValue, lFormat);
    }
    catch (ObjectNotDeclaredError e)
    {
      // A missing object shows the field-missing alert on the view and returns inline RTF instead
      // of text: bold on, colour index 6, the marker @field id@, then colour index 1 and bold off,
      // both indexes passed through RTFDocument.adjustColorIndex.
      LeoAlert.showFieldMissing(fManager.getView(), id);
      int pat = 6;
      return "\\b\\cf" + RTFDocument.adjustColorIndex(6) + " @field " + id +
        "@ \\cf" + RTFDocument.adjustColorIndex(1) + "\\b0 ";
    }
  }

  /**
   * Returns the format code of the first sIdMap entry whose external name equals id, or -1 when
   * there is none.
   */
  public int getFormat(String id)
  {
    int index = mappingIndex(id);
    if (index == -1)
      return -1;

    return sIdMap[index].fFormat;
  }

  /**
   * Builds a year table with one column per insurer object name, a total column and a factor
   * column; a null bvObjName leaves out the bv column. factorColIndex must match the position of
   * the factors column: year 0, iv 1, uvg 2, uvgz 3, mv 4, bv 5 when present, then kv, weitere and
   * total. The factors therefore sit at 9 with bv and at 8 without.
   */
  protected RTFTableData getFutureInsurancesTable(String ivObjName, String uvObjName, String uvzObjName,
    String mvObjName, String bvObjName, String kvObjName, String otherObjName, String totalObjName,
    String congruence)
  {
    final int factorColIndex = (bvObjName != null) ? 9 : 8;

    RTFYearTableData lTableData = new RTFYearTableData()
    {
      @Override
      public Object getSetTotal(int col)
      {
        // Without a footer, each column total is computed row by row. Every numeric cell is
        // multiplied by that row's factor, when the factor is a Number, before it is added. For
        // example, cells 1000 and 2000 with factors 0.9 and 0.8 give 900 + 1600 = 2500. The factor
        // column itself is summed without multiplication.
        if (fFooter == null)
        {
          Object lNumber = null;
          for (int row = 0; row < getRowCount(); row++)
          {
            Object lAdd = getValueAt(row, col);
            if (lAdd instanceof Number)
            {
              Number lAddNum = (Number)lAdd;
              if (col != factorColIndex)
              {
                Object factor = getValueAt(row, factorColIndex);
                if (factor instanceof Number)
                  lAdd = new Float(lAddNum.floatValue() * ((Number)factor).floatValue());
              }
              lNumber = IFMath.add((Number)lNumber, (Number)lAdd);
            }
          }
          return lNumber;
        }
        else
          return fFooter.getValue(col);
      }
    }
    ;
    lTableData.addColumn(ReportMessages.getString("detail.year"), new DurationGetter(), null, (Timeline)fManager.findObject(congruence));
    lTableData.addColumn(ReportMessages.getString("iv"), new CongruencedYearCapValueGetter(congruence), null, (Timeline)fManager.findObject(ivObjName));
    lTableData.addColumn(ReportMessages.getString("uvg"), new CongruencedYearCapValueGetter(congruence), null, (Timeline)fManager.findObject(uvObjName));
    lTableData.addColumn(ReportMessages.getString("uvgz"), new CongruencedYearCapValueGetter(congruence), null, (Timeline)fManager.findObject(uvzObjName));
    lTableData.addColumn(ReportMessages.getString("mv"), new CongruencedYearCapValueGetter(congruence), null, (Timeline)fManager.findObject(mvObjName));
    if (bvObjName != null)
      lTableData.addColumn(ReportMessages.getString("bv"), new CongruencedYearCapValueGetter(congruence), null, (Timeline)fManager.findObject(bvObjName));
    lTableData.addColumn(ReportMessages.getString("kv"), new CongruencedYearCapValueGetter(congruence), null, (Timeline)fManager.findObject(kvObjName));
    lTableData.addColumn(ReportMessages.getString("weitere"), new CongruencedYearCapValueGetter(congruence), null, (Timeline)fManager.findObject(otherObjName));
    lTableData.addColumn(ReportMessages.getString("total"), new CongruencedYearCapValueGetter(congruence), null, (Timeline)fManager.findObject(totalObjName));
    lTableData.addColumn(ReportMessages.getString("detail.factors"), new YearCapitalizationValueGetter(), null, (Timeline)fManager.findObject(congruence));
    // No footer is set in this method, so getSetTotal takes its computed path unless a caller adds
    // a footer.
    lTableData.setRowOffset((Timeline)fManager.findObject(congruence));
    return lTableData;
  }

  /**
   * Parses ids of the form lb.<insurance>.<what>. The insurance part runs from after lb. to the
   * next dot and goes through convertInsuranceId; everything after that dot is what. Any
   * exception, including a null insurance id or a missing object, is turned into
   * RTFTagNotFoundError by the catch at the end.
   */
  protected Number getLebeField(String id)
  {
    try
    {
      // lb.ivuvg.remain is the one combined id: the remain values of iv and uvg are added through
      // two recursive calls.
      if ("lb.ivuvg.remain".equals(id))
        return IFMath.add(getLebeField("lb.iv.remain"), getLebeField("lb.uvg.remain"));

      // The search starts after lb., so lb.uvg.past gives lDotIndex 6, insurance uvg and what
      // past.
      int lDotIndex = id.indexOf('.', "lb.".length());
      if (lDotIndex == -1)
        throw new RTFTagNotFoundError(id);

      String lInsuranceId = convertInsuranceId(id.substring("lb.".length(), lDotIndex));
      String lWhat = id.substring(lDotIndex + 1, id.length());
      if ("past".equals(lWhat))
      {
        NamedObject lInsurance = fManager.findObject(lInsuranceId);
        return (Number)lInsurance.getAttribute("lebe_past");
      }
      else if (lWhat.endsWith("past"))
      {
        // The kind drops past plus one more character, the separator: pension.past gives pension,
        // and a what of exactly past was already handled above.
        String lKind = lWhat.substring(0, lWhat.length() - "past".length() - 1);
        if ("dailyallowance".equals(lKind))
        {
          NamedObject lObject = fManager.findObject(Queries.getTaggeldName(lInsuranceId));
          return (Number)lObject.getAttribute("lebe_past");
        }
        else if ("pension".equals(lKind))
        {
          NamedObject lObject = fManager.findObject(Queries.getRenteName(lInsuranceId));
          return (Number)lObject.getAttribute("lebe_past");
        }
        else if ("costsrefund".equals(lKind))
        {
          NamedObject lObject = fManager.findObject(Queries.getInsuranceKostenName(lInsuranceId));
          return (Number)lObject.getAttribute("lebe_past");
        }
        else if ("capital".equals(lKind))
        {
          NamedObject lObject = fManager.findObject(Queries.getKapitalName(lInsuranceId));
          return (Number)lObject.getAttribute("lebe_past");
        }
        else if ("periodicals".equals(lKind))
        {
          // periodicals tolerates one missing object. A failed lookup on either side is counted,
          // and the id is rejected only when both fail.
          Number lTaggeld = null, lRenten = null;
          int lFailures = 0;
          try
          {
            NamedObject lObject = fManager.findObject(Queries.getTaggeldName(lInsuranceId));
            lTaggeld = (Number)lObject.getAttribute("lebe_past");
          }
          catch (ObjectNotDeclaredError e1){lFailures++;}
          try
          {
            NamedObject lObject = fManager.findObject(Queries.getRenteName(lInsuranceId));
            lRenten = (Number)lObject.getAttribute("lebe_past");
          }
          catch (ObjectNotDeclaredError e1){lFailures++;}
          if (lFailures == 2)
            throw new RTFTagNotFoundError(id);
          return IFMath.add(lTaggeld, lRenten);
        }
        else if ("refunds".equals(lKind))
        {
          // refunds treats the costs object as optional but the capital object as required; a
          // missing capital object ends in RTFTagNotFoundError through the outer catch.
          Number lCosts = null, lCapital = null;
          try
          {
            NamedObject lObject = fManager.findObject(Queries.getInsuranceKostenName(lInsuranceId));
            lCosts = (Number)lObject.getAttribute("lebe_past");
          }
          catch (ObjectNotDeclaredError e1){}
          NamedObject lObject = fManager.findObject(Queries.getKapitalName(lInsuranceId));
          lCapital = (Number)lObject.getAttribute("lebe_past");
          return IFMath.add(lCosts, lCapital);
        }
        else
          throw new RTFTagNotFoundError(id);
      }
      else if ("int".equals(lWhat))
      {
        // int returns the plain value of the insurance's interest object, without rounding.
        NamedObject lZins = fManager.findObject(Names.getInsuranceZinsId(lInsuranceId));
        return (Number)lZins.getValue();
      }
      else if ("future".equals(lWhat))
      {
        NamedObject lInsurance = fManager.findObject(lInsuranceId);
        return (Number)lInsurance.getAttribute("lebe_future");
      }
      else if (lWhat.endsWith("future"))
      {
        // The future kinds are parsed like the past ones, but there is no dailyallowance or
        // periodicals kind on this side.
        String lKind = lWhat.substring(0, lWhat.length() - "future".length() - 1);
        if ("pension".equals(lKind))
        {
          NamedObject lObject = fManager.findObject(Queries.getRenteName(lInsuranceId));
          return (Number)lObject.getAttribute("lebe_future");
        }
        else if ("costsrefund".equals(lKind))
        {
          NamedObject lObject = fManager.findObject(Queries.getInsuranceKostenName(lInsuranceId));
          return (Number)lObject.getAttribute("lebe_future");
        }
        else if ("capital".equals(lKind))
        {
          NamedObject lObject = fManager.findObject(Queries.getKapitalName(lInsuranceId));
          return (Number)lObject.getAttribute("lebe_future");
        }
        else if ("refunds".equals(lKind))
        {
          Number lCosts = null, lCapital = null;
          try
          {
            NamedObject lObject = fManager.findObject(Queries.getInsuranceKostenName(lInsuranceId));
            lCosts = (Number)lObject.getAttribute("lebe_future");
          }
          catch (ObjectNotDeclaredError e1){}
          NamedObject lObject = fManager.findObject(Queries.getKapitalName(lInsuranceId));
          lCapital = (Number)lObject.getAttribute("lebe_future");
          return IFMath.add(lCosts, lCapital);
        }
        else
          throw new RTFTagNotFoundError(id);
      }
      else if ("total".equals(lWhat))
      {
        // total adds the rounded past value, the rounded future value and the rounded interest;
        // for example, 1000, 2000 and 50 give 3050.
        NamedObject lInsurance = fManager.findObject(lInsuranceId);
        NamedObject lZins = fManager.findObject(Names.getInsuranceZinsId(lInsuranceId));
        Number lValue;
        lValue = IFMath.round(lInsurance.getAttribute("lebe_past"));
        lValue = IFMath.add(lValue, IFMath.round(lInsurance.getAttribute("lebe_future")));
        lValue = IFMath.add(lValue, IFMath.round(lZins.getValue()));
        return lValue;
      }
      else if ("akonto".equals(lWhat))
      {
        NamedObject lAkonto = fManager.findObject(Queries.getAkontoZugunstenName(lInsuranceId));
        return (Number)lAkonto.getPastValue();
      }
      else if ("akint".equals(lWhat))
      {
        NamedObject lAkontoZins = fManager.findObject(Names.getInsuranceAkontoZinsId(lInsuranceId));
        return (Number)lAkontoZins.getValue();
      }
      else if ("remain".equals(lWhat))
      {
        // remain is total minus the rounded akonto payments and the rounded akonto interest. With
        // the numbers above and 500 and 10 it gives 2540.
        NamedObject lInsurance = fManager.findObject(lInsuranceId);
        NamedObject lZins = fManager.findObject(Names.getInsuranceZinsId(lInsuranceId));
        Number lValue;
        lValue = IFMath.round(lInsurance.getAttribute("lebe_past"));
        lValue = IFMath.add(lValue, IFMath.round(lInsurance.getAttribute("lebe_future")));
        lValue = IFMath.add(lValue, IFMath.round(lZins.getValue()));
        NamedObject lAkonto = fManager.findObject(Queries.getAkontoZugunstenName(lInsuranceId));
        NamedObject lAkontoZins = fManager.findObject(Names.getInsuranceAkontoZinsId(lInsuranceId));
        lValue = IFMath.subtract(lValue, IFMath.round(lAkonto.getPastValue()));
        lValue = IFMath.subtract(lValue, IFMath.round(lAkontoZins.getValue()));
        return lValue;
      }
      else
        throw new RTFTagNotFoundError(id);
    }
    catch (Throwable e)
    {
      // Catching Throwable also turns ClassCastException, NullPointerException and the
      // RTFTagNotFoundErrors thrown above into a new RTFTagNotFoundError for the same id.
      throw new RTFTagNotFoundError(id);
    }
  }

  /**
   * Splits a token into an insurance prefix and one of four suffixes: pastpensions, pastother,
   * futurepensions or futureother. For example, uvgpastpensions gives the prefix uvg, converted to
   * regressuvg, and calls lebePastPensionTable(regressuvg). An unknown prefix or suffix throws
   * RTFTagNotFoundError, which getTable turns into the placeholder table.
   */
  protected RTFTableData getLebeTable(String id) throws RTFTagNotFoundError
  {
    if (id.endsWith("pastpensions"))
    {
      String lInsurance = convertInsuranceId(id.substring(0, id.length() - "pastpensions".length()));
      if (lInsurance == null)
        throw new RTFTagNotFoundError(id);
      return lebePastPensionTable(lInsurance);
    }
    else if (id.endsWith("pastother"))
    {
      String lInsurance = convertInsuranceId(id.substring(0, id.length() - "pastother".length()));
      if (lInsurance == null)
        throw new RTFTagNotFoundError(id);
      return lebePastOtherTable(lInsurance);
    }
    else if (id.endsWith("futurepensions"))
    {
      String lInsurance = convertInsuranceId(id.substring(0, id.length() - "futurepensions".length()));
      if (lInsurance == null)
        throw new RTFTagNotFoundError(id);
      return lebeFuturePensionTable(lInsurance);
    }
    else if (id.endsWith("futureother"))
    {
      String lInsurance = convertInsuranceId(id.substring(0, id.length() - "futureother".length()));
      if (lInsurance == null)
        throw new RTFTagNotFoundError(id);
      return lebeFutureOtherTable(lInsurance);
    }

    throw new RTFTagNotFoundError(id);
  }

  /**
   * Past counterpart of getFutureInsurancesTable: a year column from YearGetter, then insurer and
   * total columns read with CongruencedYearValueGetter, and setMaxRowCount instead of a row
   * offset. The footer has an integer field for every insurer column from column 1. The bv field
   * is added under the same condition as the bv column, so the two stay aligned.
   */
  protected RTFTableData getPastInsurancesTable(String ivObjName, String uvObjName, String uvzObjName,
    String mvObjName, String bvObjName, String kvObjName, String otherObjName, String totalObjName,
    String congruence)
  {
    RTFYearTableData lTableData = new RTFYearTableData();
    lTableData.addColumn(ReportMessages.getString("detail.year"), new YearGetter(), null, (Timeline)fManager.findObject(congruence));
    lTableData.addColumn(ReportMessages.getString("iv"), new CongruencedYearValueGetter(congruence), null, (Timeline)fManager.findObject(ivObjName));
    lTableData.addColumn(ReportMessages.getString("uvg"), new CongruencedYearValueGetter(congruence), null, (Timeline)fManager.findObject(uvObjName));
    lTableData.addColumn(ReportMessages.getString("uvgz"), new CongruencedYearValueGetter(congruence), null, (Timeline)fManager.findObject(uvzObjName));
    lTableData.addColumn(ReportMessages.getString("mv"), new CongruencedYearValueGetter(congruence), null, (Timeline)fManager.findObject(mvObjName));
    if (bvObjName != null)
      lTableData.addColumn(ReportMessages.getString("bv"), new CongruencedYearValueGetter(congruence), null, (Timeline)fManager.findObject(bvObjName));
    lTableData.addColumn(ReportMessages.getString("kv"), new CongruencedYearValueGetter(congruence), null, (Timeline)fManager.findObject(kvObjName));
    lTableData.addColumn(ReportMessages.getString("weitere"), new CongruencedYearValueGetter(congruence), null, (Timeline)fManager.findObject(otherObjName));
    lTableData.addColumn(ReportMessages.getString("total"), new CongruencedYearValueGetter(congruence), null, (Timeline)fManager.findObject(totalObjName));
    lTableData.setMaxRowCount((Timeline)fManager.findObject(congruence));
    RTFTableFooter lFooter = new RTFTableFooter(0);
    lFooter.setCongruence(congruence);
    lFooter.setStartColumn(1);
    lFooter.addIntegerField((Timeline)fManager.findObject(ivObjName));
    lFooter.addIntegerField((Timeline)fManager.findObject(uvObjName));
    lFooter.addIntegerField((Timeline)fManager.findObject(uvzObjName));
    lFooter.addIntegerField((Timeline)fManager.findObject(mvObjName));
    if (bvObjName != null)
      lFooter.addIntegerField((Timeline)fManager.findObject(bvObjName));
    lFooter.addIntegerField((Timeline)fManager.findObject(kvObjName));
    lFooter.addIntegerField((Timeline)fManager.findObject(otherObjName));
    lFooter.addIntegerField((Timeline)fManager.findObject(totalObjName));
    lTableData.setFooter(lFooter);
    return lTableData;
  }

  /**
   * Three tokens get their print variants. Every other token goes through getTable and is cast to
   * PrintTableData, which throws ClassCastException for a table that does not implement it. When
   * getTable returns null, the cast passes the null through.
   */
  public PrintTableData getPrintTable( String id)
  {
    if ( "futureincomedetail".equals( id))
      return (PrintTableData) futureincomedetailPrintTable();
    
    if ( "futurehouseholddetail".equals( id))
      return (PrintTableData) futurehouseholddetailPrintTable();
    
    if ( "futureRentenschadenDetail".equals( id))
      return (PrintTableData) futureRentenschadenDetailPrintTable();
    
    return (PrintTableData) getTable( id);
  }

  public PrintTableData getPrintTable( String id, String param)
  {
    // The parameterized form has no print variants; it always casts the result of getTable(id,
    // param).
    return (PrintTableData) getTable( id, param);
  }

    // Rounded regress interest minus rounded akonto interest of the insurance named before the first '.'
    private Number getRegresszinsField(String id) {
        // Handles ids ending in dueint; the length must exceed 8, the length of recint plus 2. The
        // insurance is the part before the first dot. insurances returns regminusak_zins; any
        // other prefix is converted, and the rounded interest of the regress percentage object
        // minus the rounded akonto interest is returned. For example, 1234.6 and 200.4 give 1235 -
        // 200 = 1035.
        if (id.length() > "recint".length() + 2) {
            // An id without a dot makes indexOf return -1 and substring throw
            // StringIndexOutOfBoundsException.
            String lInsuranceId = id.substring(0, id.indexOf('.'));
            if ("insurances".equals(lInsuranceId))
                return (Number) fManager.getValue("regminusak_zins");
            lInsuranceId = convertInsuranceId(lInsuranceId);
            NamedObject lLeistungen = fManager.findObject(Names.getRegressPercentageID(lInsuranceId));
            NamedObject lAkontozins = fManager.findObject(Names.getInsuranceAkontoZinsId(lInsuranceId));
            float lFullZins = lLeistungen.getZins();
            float lAkontoZins = IFMath.floatValue((Number) lAkontozins.getValue());
            // NaN counts as missing. Both NaN gives null; a NaN full interest alone gives the
            // negated akonto interest, for example -200; a NaN akonto interest alone gives the
            // full interest. Math.round on a float returns an int, which is boxed as an Integer.
            if (Float.isNaN(lFullZins))
            {
                if (Float.isNaN(lAkontoZins))
                    return null;
                return -Math.round(lAkontoZins);
            }
            if (Float.isNaN(lAkontoZins))
                return Math.round(lFullZins);
            return Math.round(lFullZins) - Math.round(lAkontoZins);
        }

        throw new RTFTagNotFoundError(id);
    }

    /**
     * Looks up the method <id>Table of this class via reflection and returns its table.
     * If there is no such method, the lebe tables are tried; if the table still is not found,
     * an alert is shown and a DefaultRTFTableData is returned whose RTF string shows
     * the id between @ signs in bold, colored text.
     * If the manager is null, null is returned.
     */

    @Override
    public RTFTableData getTable(String id) throws RTFTagNotFoundError {
        // Finds the no-argument method id + Table; for example, harmed calls harmedTable. An
        // unknown token ends in the placeholder, while a failure inside an existing builder is
        // thrown as RTFTagNotFoundError.
        if (fManager == null)
            return null;
        try {
            // Only methods without parameters match here. Builders that take a String are reached
            // through getTable(id, param), and regressTable(int, String) through neither.
            Method method = getClass().getDeclaredMethod(id + "Table", (Class<?>[]) null);
            return (RTFTableData) method.invoke(this, (Object[]) null);
        } catch (NoSuchMethodException e) {
            try {
                // getLebeTable is tried only after the reflective lookup fails, so a method named
                // like a Lebe token would take precedence.
                return getLebeTable(id);
            } catch (RTFTagNotFoundError ex) {
                LeoAlert.showTableMissing(fManager.getView(), id);
                // The placeholder reports a single RTF row whose content is the alternative string
                // below.
                return new DefaultRTFTableData() {
                    @Override
                    public String getRTFAlternativeString() {
                        int pat = 6;
                        return "\\fs18\\b" + "\\cf" +
                                RTFDocument.adjustColorIndex(6) + " @" +
                                "table " + id +
                                '@' + " \\cf" +
                                RTFDocument.adjustColorIndex(1) +
                                "\\b0 ";
                    }

                    @Override
                    public int getRTFRowCount() {
                        return 1;
                    }
                };
            }
        } catch (InvocationTargetException | IllegalAccessException e) {
            // An exception inside a builder, for example a ClassCastException from a findObject
            // cast, is logged and becomes RTFTagNotFoundError; it never produces the placeholder.
            IFAlert.logError(e);
            throw new RTFTagNotFoundError(id);
        }
    }

    /**
     * A null param falls back to the no-argument lookup. Otherwise only id + Table taking a single
     * String is tried, and a missing method throws at once, with neither the Lebe fallback nor the
     * placeholder.
     */
    public RTFTableData getTable(String id, String param) throws RTFTagNotFoundError {
        if (fManager == null)
            return null;
        if (param == null)
            return getTable(id);
        try {
            Class<?>[] paramClasses = {String.class};
            Method method = getClass().getDeclaredMethod(id + "Table", paramClasses);
            Object[] args = {param};
            return (RTFTableData) method.invoke(this, args);
        } catch (NoSuchMethodException e) {
            throw new RTFTagNotFoundError(id);
        } catch (InvocationTargetException | IllegalAccessException e) {
            IFAlert.logError(e);
            throw new RTFTagNotFoundError(id);
        }
    }

    protected RTFTableData incomepensionregressTable() {
        // Future era for damageincrente, the one congruence for which regressTable takes the
        // totals from the summed insurer rows instead of the quota and regress objects.
        return regressTable(1, "damageincrente");
    }

    /**
     * Seven text columns and eight colour entries. Widths are set only when a comment column is
     * added: 1284 + 1211 + 1211 + 1211 + 1286 + 1211 + 1286 + 300 = 9000. The attribute names
     * follow the column order.
     */
    protected RTFTableData insurancecompaniesTable() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);
        lColumnModel.addColumn(new TextColumn(DialogMessages.getString("Gesellschaft"), 130, false));
        lColumnModel.addColumn(new TextColumn(DialogMessages.getString("Branche"), 130, false));
        lColumnModel.addColumn(new TextColumn(DialogMessages.getString("Adresse"), 130, false));
        lColumnModel.addColumn(new TextColumn(DialogMessages.getString("Referenz"), 130, false));
        lColumnModel.addColumn(new TextColumn(LeonardoMessages.getString("input.insurance.person"), 130, false));
        lColumnModel.addColumn(new TextColumn(DialogMessages.getString("Telefon"), 130, false));
        lColumnModel.addColumn(new TextColumn(DialogMessages.getString("Email"), 130, false));
        // createVersichererModel builds the query model from fManager and the column model; the
        // attribute names are added to it afterwards, before doQuery.
        NamedObjectQueryModel lModel = NamedObjectQueryModel.createVersichererModel(fManager, lColumnModel);
        lModel.setRTFColumnColors(new int[]{17,
                17,
                17,
                17,
                17,
                17,
                17,
                17
        });
        lModel.addAttributeName("versgesellschaft");
        lModel.addAttributeName("versbranche");
        lModel.addAttributeName("versadresse");
        lModel.addAttributeName("versref");
        lModel.addAttributeName("verszustaendig");
        lModel.addAttributeName("verstel");
        lModel.addAttributeName("versemail");
        lModel.doQuery();
        // Here hasComments is called without an attribute name, as in accountpaymentsTable.
        boolean hasComments = areBemerkungenIncluded() && lModel.hasComments();
        if (hasComments) {
            lColumnModel.addColumn(new TextColumn("", 300, false) {
                @Override
                public int getAlignment() {
                    return 4;
                }
            });
            lModel.addAttributeName("comment");
            List<List<Object>> commentsVector = new ArrayList<>();
            lModel.setCommentsVector(commentsVector);
            lModel.setRTFColumnWidths(new int[]{1284, 1211, 1211, 1211, 1286, 1211, 1286, 300});
        }
        return lModel;
    }

    /**
     * Same structure as insurancecompaniesTable, for employers, with the arbeitgeber attribute
     * names as they stand and the same width array.
     */
    protected RTFTableData arbeitgeberTable() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);
        lColumnModel.addColumn(new TextColumn(DialogMessages.getString("Unternehmen"), 130, false));
        lColumnModel.addColumn(new TextColumn(DialogMessages.getString("Branche"), 130, false));
        lColumnModel.addColumn(new TextColumn(DialogMessages.getString("Adresse"), 130, false));
        lColumnModel.addColumn(new TextColumn(DialogMessages.getString("Referenz"), 130, false));
        lColumnModel.addColumn(new TextColumn(LeonardoMessages.getString("input.insurance.person"), 130, false));
        lColumnModel.addColumn(new TextColumn(DialogMessages.getString("Telefon"), 130, false));
        lColumnModel.addColumn(new TextColumn(DialogMessages.getString("Email"), 130, false));
        NamedObjectQueryModel lModel = NamedObjectQueryModel.createArbeitgeberModel(fManager, lColumnModel);
        lModel.setRTFColumnColors(new int[]{17,
                17,
                17,
                17,
                17,
                17,
                17,
                17
        });
        lModel.addAttributeName("arbeitgeberunternehmen");
        lModel.addAttributeName("arbeitgeberbranche");
        lModel.addAttributeName("arbeitgeberadresse");
        lModel.addAttributeName("arbeitgeberref");
        lModel.addAttributeName("arbeitgeberzustaendig");
        lModel.addAttributeName("arbeitgetbertel");
        lModel.addAttributeName("arbeitgetberemail");
        lModel.doQuery();
        boolean hasComments = areBemerkungenIncluded() && lModel.hasComments();
        if (hasComments) {
            lColumnModel.addColumn(new TextColumn("", 300, false) {
                @Override
                public int getAlignment() {
                    return 4;
                }
            });
            lModel.addAttributeName("comment");
            List<List<Object>> commentsVector = new ArrayList<>();
            lModel.setCommentsVector(commentsVector);
            // Only the comment layout sets RTF widths, which again add up to 9000.
            lModel.setRTFColumnWidths(new int[]{1284, 1211, 1211, 1211, 1286, 1211, 1286, 300});
        }
        return lModel;
    }

    /**
     * Four columns: description, from date, to date and amount, with the attribute names in the
     * same order. Both date columns are constructed with MAY_BE_CLEARED; the from column passes 0
     * and the to column -1 as the third argument.
     */
    protected RTFTableData lawyerexpensesTable() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);
        lColumnModel.addColumn(new TextColumn(PrintMessages.getString("anwaltskosten.bezeichnung"), 130, false));
        lColumnModel.addColumn(new DateFieldColumn(PrintMessages.getString("anwaltskosten.von"), 80, 0, DateFieldColumn.MAY_BE_CLEARED));
        lColumnModel.addColumn(new DateFieldColumn(PrintMessages.getString("anwaltskosten.bis"), 80, -1, DateFieldColumn.MAY_BE_CLEARED));
        lColumnModel.addColumn(new FloatColumn(PrintMessages.getString("anwaltskosten.betrag"), 80, FloatColumn.READ_WRITE));
        AnwaltsKostenModel lModel = new AnwaltsKostenModel(lColumnModel, fManager, true);
        lModel.addAttributeName("bezeichnung");
        lModel.addAttributeName("fromdate");
        lModel.addAttributeName("todate");
        lModel.addAttributeName("value");
        lModel.doQuery();
        return lModel;
    }

    /**
     * createWorkingRow runs before the attributes are named and before doQuery. The six attributes
     * follow the six columns in order, with the rate attribute named ansatz/h.
     */
    protected RTFTableData lawyerfeeTable() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);
        lColumnModel.addColumn(new TextColumn(PrintMessages.getString("anwaltskosten.taetigkeit"), 130, false));
        lColumnModel.addColumn(new DateFieldColumn(PrintMessages.getString("anwaltskosten.von"), 80, 0, DateFieldColumn.MAY_BE_CLEARED));
        lColumnModel.addColumn(new DateFieldColumn(PrintMessages.getString("anwaltskosten.bis"), 80, -1, DateFieldColumn.MAY_BE_CLEARED));
        lColumnModel.addColumn(new FloatColumn(PrintMessages.getString("anwaltskosten.betrag"), 80, FloatColumn.READ_WRITE));
        lColumnModel.addColumn(new FloatColumn(PrintMessages.getString("anwaltskosten.zeitaufwand"), 80, FloatColumn.READ_WRITE));
        lColumnModel.addColumn(new FloatColumn(PrintMessages.getString("anwaltskosten.ansatz"), 80, FloatColumn.READ_WRITE));
        AnwaltsHonorareModel lModel = new AnwaltsHonorareModel(lColumnModel, fManager, true);
        lModel.createWorkingRow();
        lModel.addAttributeName("taetigkeit");
        lModel.addAttributeName("fromdate");
        lModel.addAttributeName("todate");
        lModel.addAttributeName("value");
        lModel.addAttributeName("zeitaufwand");
        lModel.addAttributeName("ansatz/h");
        lModel.doQuery();
        return lModel;
    }

    protected RTFTableData lebeFutureOtherTable(String insurance) {
        // The four Lebe builders take a regress object name. getLebeTable calls them with the
        // converted insurance id; with a parameter, getTable(id, param) can also reach them by
        // name.
        return new RTFLebeFutureLeistungenModel(fManager, insurance);
    }

    protected RTFTableData lebeFuturePensionTable(String insurance) {
        return new RTFLebeFutureRentenModel(fManager, insurance);
    }

    protected RTFTableData lebePastOtherTable(String insurance) {
        return new RTFLebePastLeistungenModel(fManager, insurance);
    }

    protected RTFTableData lebePastPensionTable(String insurance) {
        return new RTFLebePastRentenModel(fManager, insurance);
    }

    protected RTFTableData annahmenTable() {
        // A heading-only table: the alternative string carries the style prefix and the
        // rtf.annahmen text.
        RTFPersonalYearTableModel titleData = new RTFPersonalYearTableModel();
        titleData.setRTFAlternativeString("\\s2\\fs28\\keepn "
                + LeonardoMessages.getString("rtf.annahmen"));
        return titleData;
    }

    /**
     * Two columns, position and Haftungsquote. HaftungsQuoteModel gets two nulls and false.
     * doQuery runs before the header, border, colour and style settings are made.
     */
    protected RTFTableData liabilityTable() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);
        lColumnModel.addColumn(new TextColumn(PrintMessages.getString("Schadensposition"), 200));
        lColumnModel.addColumn(new TextColumn(PrintMessages.getString("damage.haftungsquote"), 80));
        HaftungsQuoteModel lModel = new HaftungsQuoteModel(lColumnModel, fManager, null, null, false);
        lModel.addAttributeName("bezeichnung");
        lModel.addAttributeName("quota");
        lModel.doQuery();
        lModel.setHasRTFColumnHeader(false);
        lModel.setHasRTFBorder(true);
        lModel.setRTFColumnColors(new int[]{17,
                8
        });
        lModel.setRTFColumnStyles(new int[]{1, 0});
        return lModel;
    }

    /**
     * Name/value table like harmedTable, with the value column right-aligned; InterestRateModel
     * gets this bridge.
     */
    protected RTFTableData interestRateTable() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);
        lColumnModel.addColumn(new TextColumn("name", 190, false));
        lColumnModel.addColumn(new TextColumn("value", 90, false) {
            @Override
            public int getAlignment() {
                return 4;
            }
        });
        InterestRateModel lModel = new InterestRateModel(lColumnModel, fManager, this);
        lModel.setRTFColumnWidths(new int[]{4500, 4500});
        lModel.setHasRTFColumnHeader(false);
        lModel.setHasRTFBorder(true);
        lModel.setRTFColumnColors(new int[]{17,
                8
        });
        lModel.setRTFColumnStyles(new int[]{1, 0});
        return lModel;
    }

    /**
     * Five columns, the last a combo of liability insurers built from Queries.getVersichererQuery,
     * shown by versgesellschaft and queried before it is added. The widths are 1800 + 1700 + 1700
     * + 1800 + 2000 = 9000. With a comment column, the insurer column shrinks to 1700 to make room
     * for the 300-wide comment column, which keeps the total at 9000.
     */
    protected RTFTableData liablepersonsTable() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);
        lColumnModel.addColumn(new TextColumn(DialogMessages.getString("Name"), 130, false));
        lColumnModel.addColumn(new TextColumn(DialogMessages.getString("Adresse"), 130, false));
        lColumnModel.addColumn(new TextColumn(DialogMessages.getString("Telefon"), 130, false));
        lColumnModel.addColumn(new TextColumn(DialogMessages.getString("Email"), 130, false));
        QueryComboColumn comboColumn = new QueryComboColumn(DialogMessages.getString("Haftpflichtversicherer"), 120,
                fManager, Queries.getVersichererQuery(),
                "versgesellschaft");
        comboColumn.doQuery();
        lColumnModel.addColumn(comboColumn);
        NamedObjectQueryModel lModel = NamedObjectQueryModel.createVersicherterModel(fManager, lColumnModel);
        lModel.addAttributeName("verstname");
        lModel.addAttributeName("verstadresse");
        lModel.addAttributeName("versttel");
        lModel.addAttributeName("verstemail");
        lModel.addAttributeName("versthaftpfl");
        lModel.setRTFColumnColors(new int[]{17,
                17,
                17,
                17,
                17,
                17
        });
        // The base widths are set before doQuery; the comment branch below replaces them.
        lModel.setRTFColumnWidths(new int[]{1800, 1700, 1700, 1800, 2000});
        lModel.doQuery();
        boolean hasComments = areBemerkungenIncluded() && lModel.hasComments();
        if (hasComments) {
            lColumnModel.addColumn(new TextColumn("", 300, false) {
                @Override
                public int getAlignment() {
                    return 4;
                }
            });
            lModel.addAttributeName("comment");
            List<List<Object>> commentsVector = new ArrayList<>();
            lModel.setCommentsVector(commentsVector);
            lModel.setRTFColumnWidths(new int[]{1800, 1700, 1700, 1800, 1700, 300});
        }
        return lModel;
    }

    public String mappedId(String id) {
        // For example, accountharmed gives akontoharmed. An id without an entry comes back
        // unchanged, and getField then reads it as an object path.
        int index = mappingIndex(id);
        if (index == -1)
            return id;
        return sIdMap[index].fInternalName;
    }

    public int mappingIndex(String id) {
        // Linear search over sIdMap comparing external names with equals; the first match wins. A
        // null id fails with NullPointerException on id.equals.
        for (int i = 0; i < sIdMap.length; i++) {
            if (id.equals(sIdMap[i].fExternalName))
                return i;
        }
        return -1;
    }

    protected FreeChartHandler pastcaredamageFreeChart() {
        // Passing (false, false) selects past mode in damageFreeChart: the axis ends at the
        // billing date or today, and the age date is not used.
        return damageFreeChart("reports.betreuungdamage.past", "damagebetr", false, false);
    }

    protected StackedFreeChartHandler pastcaredamageStackedFreeChart() {
        return damageStackedFreeChart("reports.betreuungdamage.past", "damagebetr", false, false);
    }

    protected FreeChartHandler entirecaredamageFreeChart() {
        // Passing (true, true): isEntire is checked first, so the axis ends at the later of the
        // capitalization-age date and the billing date or today, with no minimum.
        return damageFreeChart("reports.betreuungdamage.entire", "damagebetr", true, true);
    }

    protected StackedFreeChartHandler entirecaredamageStackedFreeChart() {
        return damageStackedFreeChart("reports.betreuungdamage.entire", "damagebetr", true, true);
    }

    /**
     * Past period table of the abstract care valuation: the dates and days of the damagebetr
     * periods, start values from betrvalid and betransatz, then the PeriodAbstractTotalGetter and
     * PeriodAbstractAddedTotalGetter values. No widths are set here.
     */
    protected RTFTableData pastcaredetailabstractTable() {
        PeriodalTimeline lTimeline = (PeriodalTimeline) fManager.findObject("damagebetr");
        RTFPeriodsTableData table = new RTFPeriodsTableData(false);
        table.addColumn(ReportMessages.getString("details.von"),
                new PeriodAttributeGetter("fromdate"),
                null, lTimeline);
        table.addColumn(ReportMessages.getString("details.bis"),
                new PeriodAttributeGetter("todate"),
                null, lTimeline);
        table.addColumn(ReportMessages.getString("details.tage"),
                new PeriodDaysGetter(),
                null, lTimeline);
        table.addColumn(ReportMessages.getString("details.stdwoche"),
                new PeriodStartValueGetter(true),
                null, (PeriodalTimeline) fManager.findObject("betrvalid"));
        table.addColumn(ReportMessages.getString("details.ansatz"),
                new PeriodStartValueGetter(true),
                null, (PeriodalTimeline) fManager.findObject("betransatz"));
        table.addColumn(ReportMessages.getString("details.betrschaden"),
                new PeriodAbstractTotalGetter(),
                null, lTimeline);
        table.addColumn(ReportMessages.getString("details.totalbetr"),
                new PeriodAbstractAddedTotalGetter(),
                null, lTimeline);
        // Seven alignments and seven formats, one per column.
        int[] lAlignments = {2, 2,
                4, 4,
                4, 4,
                4};
        table.setColAligns(lAlignments);
        int[] lFormats = {4, 5,
                1, 2,
                2, 1,
                1};
        table.setColFormats(lFormats);
        return table;
    }

    /**
     * An anonymous subclass overrides getTableTitle with the rtf.tabelle.abstrakte.bewertung text.
     * The seven columns read damagebetr periods and the start values and averages of betrvalid and
     * betransatz.
     */
    protected RTFTableData futurecaredetailabstractTable() {
        RTFPeriodsTableData lTableData = new RTFPeriodsTableData(true) {
            @Override
            public String getTableTitle() {
                return LeonardoMessages.getString("rtf.tabelle.abstrakte.bewertung");
            }
        };
        lTableData.addColumn(ReportMessages.getString("details.von"),
                new PeriodAttributeGetter("fromdate"),
                null, (PeriodalTimeline) fManager.findObject("damagebetr"));
        lTableData.addColumn(ReportMessages.getString("details.bis"),
                new PeriodAttributeGetter("todate"),
                null, (PeriodalTimeline) fManager.findObject("damagebetr"));
        lTableData.addColumn(ReportMessages.getString("details.tage"),
                new PeriodAttributeGetter("dayscount"),
                null, (PeriodalTimeline) fManager.findObject("damagebetr"));
        lTableData.addColumn(ReportMessages.getString("details.stdwoche"),
                new PeriodStartValueGetter(true),
                null, (PeriodalTimeline) fManager.findObject("betrvalid"));
        lTableData.addColumn(ReportMessages.getString("detail.avpercent"),
                new PeriodAttributeGetter("average_percent"),
                null, (PeriodalTimeline) fManager.findObject("betrvalid"));
        lTableData.addColumn(ReportMessages.getString("details.ansatz"),
                new PeriodStartValueGetter(true),
                null, (PeriodalTimeline) fManager.findObject("betransatz"));
        lTableData.addColumn(ReportMessages.getString("detail.avpercent"),
                new PeriodAttributeGetter("average_percent"),
                null, (PeriodalTimeline) fManager.findObject("betransatz"));
        int[] lAlignments = {2, 2,
                4, 4,
                4, 4,
                4};
        lTableData.setColAligns(lAlignments);
        int[] lFormats = {4, 5,
                1, 2, 2,
                2, 2, 2};
        lTableData.setColFormats(lFormats);
        // Seven widths adding up to 9020.
        lTableData.setColumnWidths(new int[]{1544, 1544, 1444, 1444, 800, 1444, 800});
        lTableData.setRTFColumnColors(new int[]{17,
                17,
                17,
                17,
                17,
                17,
                17
        });
        return lTableData;
    }

    /**
     * Anonymous subclass of RTFPastQueryTableModel. Every loaded row is emitted, no total row is
     * added, and each cell is formatted by its column format: 1 with formatLong, 2 with
     * formatDouble, anything else with formatString. Without a format array, toString is used and
     * null stays null.
     */
    protected RTFTableData pastcaredetailconcreteTable() {
        RTFPastQueryTableModel lModel = new RTFPastQueryTableModel(fManager, Queries.getBetreuungConcreteQuery()) {
            public int getRTFRowCount() { return getRowCount(); }
            public boolean hasRTFTotalRow() { return false; }
            public String getRTFValue(int row, int col) {
                Object lValue = getValueAt(row, col);
                if (fColFormats == null) return lValue != null ? lValue.toString(): null;
                switch (fColFormats[col]) {
                    case 1: return IFStringUtils.formatLong(lValue);
                    case 2: return IFStringUtils.formatDouble(lValue);
                    default: return LeoStringUtilities.formatString(lValue);
                }
            }
        };

        lModel.addColumn(LeonardoMessages.getString("auslagen.what"), "bezeichnung"); // NOI18N
        lModel.addColumn(LeonardoMessages.getString("auslagen.value"), "value"); // NOI18N
        lModel.addColumn(LeonardoMessages.getString("auslagen.date"), "date"); // NOI18N
        lModel.addColumn(LeonardoMessages.getString("auslagen.from"), "fromdate"); // NOI18N
        lModel.addColumn(LeonardoMessages.getString("auslagen.to"), "todate"); // NOI18N
        lModel.addColumn(LeonardoMessages.getString("auslagen.ref"), "referenz"); // NOI18N

        // The columns are defined before doQuery; the formats are set afterwards, and getRTFValue
        // reads them only when the RTF is written.
        lModel.doQuery();

        int[] lAlignments = { 2, 4, 2, 2, 2, 2 };

        lModel.setColAligns(lAlignments);
        // Only the value column uses format 1. The dates, texts and reference go through
        // formatString in the default case.
        int[] lFormats = { 0, 1, 0, 0, 0, 0 };

        lModel.setColFormats(lFormats);

        return lModel;
    }

    /**
     * Past care periods: from and to dates and days, then the concrete, abstract and total care
     * damage and the added total, all read from damagebetr.
     */
    protected RTFTableData pastcaredetailTable() {
        RTFPeriodsTableData lTableData = new RTFPeriodsTableData(false);

        lTableData.addColumn(ReportMessages.getString("details.von"), new PeriodAttributeGetter("fromdate"), null, (PeriodalTimeline) fManager.findObject("damagebetr")); // NOI18N
        lTableData.addColumn(ReportMessages.getString("details.bis"), new PeriodAttributeGetter("todate"), null, (PeriodalTimeline) fManager.findObject("damagebetr")); // NOI18N
        lTableData.addColumn(ReportMessages.getString("details.tage"), new PeriodDaysGetter(), null, (PeriodalTimeline) fManager.findObject("damagebetr")); // NOI18N
        lTableData.addColumn(ReportMessages.getString("details.konkret"), new PeriodConcreteTotalGetter(), null, (PeriodalTimeline) fManager.findObject("damagebetr")); // NOI18N
        lTableData.addColumn(ReportMessages.getString("details.abstrakt"), new PeriodAbstractTotalGetter(), null, (PeriodalTimeline) fManager.findObject("damagebetr")); // NOI18N
        lTableData.addColumn(ReportMessages.getString("details.betrschaden"), new PeriodTotalGetter(), null, (PeriodalTimeline) fManager.findObject("damagebetr")); // NOI18N
        lTableData.addColumn(ReportMessages.getString("details.totalbetr"), new PeriodAddedTotalGetter(), null, (PeriodalTimeline) fManager.findObject("damagebetr")); // NOI18N

        int[] lAlignments = { 2, 2, 4, 4, 4, 4, 4 };

        lTableData.setColAligns(lAlignments);
        int[] lFormats = { 4, 5, 1, 1, 1, 1, 1 };

        lTableData.setColFormats(lFormats);

        return lTableData;
    }

    /**
     * Past care direct table. It uses YearGetter and YearValueGetter instead of the capitalized
     * getters, and setMaxRowCount limits the rows to damagebetr. The eight columns follow the
     * split of the future version without age and factors.
     */
    protected RTFTableData pastcaredirectTable() {
        TimelineValueGetter vlGetter = new CongruencedYearValueGetter("damagebetr");
        Timeline vlTimeline = (Timeline) fManager.findObject("regress");

        RTFYearTableData lTableData = new RTFYearTableData();

        lTableData.addColumn(ReportMessages.getString("detail.year"), new YearGetter(), null, (PeriodalTimeline) fManager.findObject("damagebetr")); // NOI18N
        lTableData.addColumn(ReportMessages.getString("ha"), new YearValueGetter(), null, (PeriodalTimeline) fManager.findObject("damagebetr")); // NOI18N
        lTableData.addColumn(ReportMessages.getString("leistungen"), new CongruencedYearValueGetter("damagebetr"), null, (PeriodalTimeline) fManager.findObject("regress")); // NOI18N

        TimelineValueGetter ungedecktGetter = new CongruencedYearValueGetter("damagebetr");
        Timeline ungedecktTimeline = (Timeline) fManager.findObject("directdamage");

        lTableData.addColumn(ReportMessages.getString("ungedeckterdirektschaden"), ungedecktGetter, null, ungedecktTimeline); // NOI18N
        lTableData.addColumn(ReportMessages.getString("h3anspruch"), new RTFAttributeValueGetter("yearvaluedamage", "damagebetr"), null, (Timeline) fManager.findObject(Queries.getQuotaName("damagebetr"))); // NOI18N
        lTableData.addColumn(ReportMessages.getString("direktschaden"), new RTFAttributeValueGetter("yearvaluedirect", "damagebetr", ungedecktGetter, ungedecktTimeline), null, (Timeline) fManager.findObject(Queries.getQuotaName("damagebetr"))); // NOI18N
        // The regress getter's second reference is damagebetr read with YearValueGetter, with no
        // additional offset.
        RTFAttributeValueGetter regressRTFAttributeValueGetter = new RTFAttributeValueGetter("yearvalueregress", "damagebetr", vlGetter, vlTimeline); // NOI18N
        regressRTFAttributeValueGetter.setReference2Timeline( (PeriodalTimeline)fManager.findObject("damagebetr"));
        regressRTFAttributeValueGetter.setReference2TimelineValueGetter(new YearValueGetter());
        regressRTFAttributeValueGetter.setReference2AdditionalRowOffset(null);
        lTableData.addColumn(ReportMessages.getString("regressubstrat"), regressRTFAttributeValueGetter, null, (Timeline) fManager.findObject(Queries.getQuotaName("damagebetr"))); // NOI18N
        lTableData.addColumn(ReportMessages.getString("ueberschuss"), new RTFAttributeValueGetter("yearvalueueberschuss", "damagebetr"), null, (Timeline) fManager.findObject(Queries.getQuotaName("damagebetr"))); // NOI18N

        lTableData.setMaxRowCount((Timeline) fManager.findObject("damagebetr"));

        // Past footer from column 1: the damage total, regress pastvalue and five quota
        // attributes, seven fields for columns 1 to 7.
        RTFTableFooter lFooter = new RTFTableFooter(0);

        lFooter.setStartColumn(1);
        lFooter.setCongruence("damagebetr");
        lFooter.addIntegerField((Timeline) fManager.findObject("damagebetr"));

        lFooter.addAttributeField((Timeline) fManager.findObject("regress"), "pastvalue"); // NOI18N
        lFooter.addAttributeField((Timeline) fManager.findObject(Queries.getQuotaName("damagebetr")), "pastpensiondirect"); // NOI18N
        lFooter.addAttributeField((Timeline) fManager.findObject(Queries.getQuotaName("damagebetr")), "reducedpastpensiondamage"); // NOI18N
        lFooter.addAttributeField((Timeline) fManager.findObject(Queries.getQuotaName("damagebetr")), "rtfreducedpastpensiondirect"); // NOI18N
        lFooter.addAttributeField((Timeline) fManager.findObject(Queries.getQuotaName("damagebetr")), "rtfreducedpastpensionregress"); // NOI18N
        lFooter.addAttributeField((Timeline) fManager.findObject(Queries.getQuotaName("damagebetr")), "rtfpastueberschuss"); // NOI18N

        lTableData.setFooter(lFooter);

        int[] lAlignments = { 0, 4, 4, 4, 4, 4, 4, 4 };

        lTableData.setColAligns(lAlignments);
        int[] lFormats = { 0, 1, 1, 1, 1, 0, 0, 0 };

        lTableData.setColFormats(lFormats);

        return lTableData;
    }

    /**
     * Past care payments per insurer, keyed to damagebetr, with eight pastvalue footer fields from
     * column 1.
     */
    protected RTFTableData pastcareinsurancesTable() {
        RTFYearTableData lTableData = new RTFYearTableData();

        lTableData.addColumn(ReportMessages.getString("detail.year"), new YearGetter(), null, (Timeline) fManager.findObject("damagebetr")); // NOI18N
        lTableData.addColumn(ReportMessages.getString("iv"), new CongruencedYearValueGetter("damagebetr"), null, (Timeline) fManager.findObject("regressiv")); // NOI18N
        lTableData.addColumn(ReportMessages.getString("uvg"), new CongruencedYearValueGetter("damagebetr"), null, (Timeline) fManager.findObject("regressuvg")); // NOI18N
        lTableData.addColumn(ReportMessages.getString("uvgz"), new CongruencedYearValueGetter("damagebetr"), null, (Timeline) fManager.findObject("regressuvz")); // NOI18N
        lTableData.addColumn(ReportMessages.getString("mv"), new CongruencedYearValueGetter("damagebetr"), null, (Timeline) fManager.findObject("regressmv")); // NOI18N
        lTableData.addColumn(ReportMessages.getString("bv"), new CongruencedYearValueGetter("damagebetr"), null, (Timeline) fManager.findObject("regressbv")); // NOI18N
        lTableData.addColumn(ReportMessages.getString("kv"), new CongruencedYearValueGetter("damagebetr"), null, (Timeline) fManager.findObject("regresskv")); // NOI18N
        lTableData.addColumn(ReportMessages.getString("weitere"), new CongruencedYearValueGetter("damagebetr"), null, (Timeline) fManager.findObject("regressother")); // NOI18N
        lTableData.addColumn(ReportMessages.getString("total"), new CongruencedYearValueGetter("damagebetr"), null, (Timeline) fManager.findObject("regress")); // NOI18N

        lTableData.setMaxRowCount((Timeline) fManager.findObject("damagebetr"));

        RTFTableFooter lFooter = new RTFTableFooter(0);

        lFooter.setStartColumn(1);
        lFooter.setCongruence("damagebetr");

        lFooter.addAttributeField((Timeline) fManager.findObject("regressiv"), "pastvalue"); // NOI18N
        lFooter.addAttributeField((Timeline) fManager.findObject("regressuvg"), "pastvalue"); // NOI18N
        lFooter.addAttributeField((Timeline) fManager.findObject("regressuvz"), "pastvalue"); // NOI18N
        lFooter.addAttributeField((Timeline) fManager.findObject("regressmv"), "pastvalue"); // NOI18N
        lFooter.addAttributeField((Timeline) fManager.findObject("regressbv"), "pastvalue"); // NOI18N
        lFooter.addAttributeField((Timeline) fManager.findObject("regresskv"), "pastvalue"); // NOI18N
        lFooter.addAttributeField((Timeline) fManager.findObject("regressother"), "pastvalue"); // NOI18N
        lFooter.addAttributeField((Timeline) fManager.findObject("regress"), "pastvalue"); // NOI18N

        lTableData.setFooter(lFooter);

        int[] lAlignments = { 0, 4, 4, 4, 4, 4, 4, 4, 4 };

        lTableData.setColAligns(lAlignments);
        int[] lFormats = { 0, 1, 1, 1, 1, 1, 1, 1, 1 };

        lTableData.setColFormats(lFormats);

        return lTableData;
    }

    /**
     * Era 2 makes regressTable read insurancepast, percentpast and pastvalue.
     */
    protected RTFTableData pastcareregressTable() { return regressTable(2, "damagebetr"); } // NOI18N

    /**
     * Past cost positions of kind kostposbisher: description, from, to and amount, queried after
     * the columns are defined.
     */
    protected RTFTableData pastcostsdetailTable() {
        IvRTFQueryTableModel lTableData = new IvRTFQueryTableModel(
            fManager
            ,
            "name = damagekosten ; kind = kostposbisher"
        );

        lTableData.setCongruence("damagekosten"); // NOI18N

        lTableData.addColumn(ReportMessages.getString("details.bezeichnung"), "bezeichnung"); // NOI18N
        lTableData.addColumn(ReportMessages.getString("details.von"), "fromdate"); // NOI18N
        lTableData.addColumn(ReportMessages.getString("details.bis"), "todate"); // NOI18N
        lTableData.addColumn(ReportMessages.getString("details.kosten"), "value"); // NOI18N
        lTableData.setRTFColumnColors(new int[] { 17, 17, 17, 17 });
        lTableData.doQuery();

        int[] lAlignments = { 2, 2, 2, 4 };

        lTableData.setColAligns(lAlignments);
        int[] lFormats = { 0, 0, 0, 2 };

        lTableData.setColFormats(lFormats);

        return lTableData;
    }

    /**
     * The same Sachschaden positions that getField sums for sachschaden and sachschaden_zins,
     * listed one per row with description, date, amount and interest.
     */
    protected RTFTableData sachschadendetailTable() {
        IvRTFQueryTableModel lTableData = new IvRTFQueryTableModel(
            fManager
            ,
            "name = damagesachschaden ; kind = sachschadenpos"
        );

        lTableData.addColumn(ReportMessages.getString("details.bezeichnung"), "bezeichnung"); // NOI18N
        lTableData.addColumn(LeonardoMessages.getString("datum"), "date");
        lTableData.addColumn(LeonardoMessages.getString("betrag"), "value");
        lTableData.addColumn(LeonardoMessages.getString("vllu.zins"), "sachschadenzins");

        lTableData.setRTFColumnColors(new int[] { 17, 17, 17, 17 });
        lTableData.doQuery();

        int[] lAlignments = { 2, 2, 4, 4 };

        lTableData.setColAligns(lAlignments);
        int[] lFormats = { 0, 0, 1, 1 };

        lTableData.setColFormats(lFormats);

        return lTableData;
    }

    /**
     * Past era of the cost regress table.
     */
    protected RTFTableData pastcostsregressTable() { return regressTable(2, "damagekosten"); } // NOI18N

    /** further damages */
    public RTFTableData pastfurtherdamageTable() {
        // Past further damages, with the seven columns of futurefurtherdamageTable and the past
        // attributes in the same order.
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);

        lColumnModel.addColumn(new TextColumn(PrintMessages.getString("Schadensposition"),200,true));
        lColumnModel.addColumn(new IntegerColumn(PrintMessages.getString("detail.damage"),80,IntegerColumn.READ_WRITE));
        lColumnModel.addColumn(new IntegerColumn(ReportMessages.getString("leistungen"),80,IntegerColumn.READ_WRITE));
        lColumnModel.addColumn(new IntegerColumn(ReportMessages.getString("ungedeckterdirektschaden"),80,IntegerColumn.READ_WRITE));
        lColumnModel.addColumn(new IntegerColumn(ReportMessages.getString("h3anspruch"),80,IntegerColumn.READ_WRITE));
        lColumnModel.addColumn(new IntegerColumn(ReportMessages.getString("direktschaden"),80,IntegerColumn.READ_WRITE));
        lColumnModel.addColumn(new IntegerColumn(ReportMessages.getString("regressubstrat"),80,IntegerColumn.READ_WRITE));

        FurtherDamagesModel lModel = new FurtherDamagesModel(lColumnModel, fManager,null,null,null,false);
        lModel.addAttributeName("bezeichnung");
        lModel.addAttributeName("pastvalue");
        lModel.addAttributeName("pastregressvalue");
        lModel.addAttributeName("pastdirectvalue");
        lModel.addAttributeName("quotedpastvalue");
        lModel.addAttributeName("quotedpastdirectvalue");
        lModel.addAttributeName("quotedpastregressvalue");

        lModel.doQuery();
        return lModel;
    }

    /******** household chart ***************/

    protected FreeChartHandler pasthouseholddamageFreeChart() {
        // Past household chart, non-stacked, ending at the billing date or today.
        return damageFreeChart("reports.householddamage.past", "damagehouse", false, false);
    }

    protected StackedFreeChartHandler pasthouseholddamageStackedFreeChart() {
        return damageStackedFreeChart("reports.householddamage.past", "damagehouse", false, false);
    }

    protected FreeChartHandler entirehouseholddamageFreeChart() {
        return damageFreeChart("reports.householddamage.entire", "damagehouse", true, true);
    }

    protected StackedFreeChartHandler entirehouseholddamageStackedFreeChart() {
        return damageStackedFreeChart("reports.householddamage.entire", "damagehouse", true, true);
    }

    /**
     * Past abstract household periods: dates and days of damagehouse, hours and average from
     * houseansatz, the damage percentage, the rate and its average from housevalid, and the
     * abstract total. Nine columns with nine widths that add up to 9000.
     */
    protected RTFTableData pasthouseholddetailabstractTable() {
        PeriodalTimeline lTimeline = (PeriodalTimeline) fManager.findObject("damagehouse");
        RTFPeriodsTableData table = new RTFPeriodsTableData(false);
        table.addColumn(ReportMessages.getString("details.von"), new PeriodAttributeGetter("fromdate"), null, lTimeline);
        table.addColumn(ReportMessages.getString("details.bis"), new PeriodAttributeGetter("todate"), null, lTimeline);
        table.addColumn(ReportMessages.getString("details.tage"), new PeriodDaysGetter(), null, lTimeline);
        table.addColumn(ReportMessages.getString("details.stdwoche"), new PeriodStartValueGetter(true), null, (PeriodalTimeline)fManager.findObject("houseansatz")); // NOI18N
        table.addColumn(ReportMessages.getString("detail.avpercent"), new PeriodAttributeGetter("average_percent"), null, (PeriodalTimeline)fManager.findObject("houseansatz")); // NOI18N
        table.addColumn("%", new PeriodStartValueGetter(true), null, (PeriodalTimeline)fManager.findObject("housedamagepercent")); // NOI18N
        table.addColumn(ReportMessages.getString("details.ansatz"), new PeriodStartValueGetter(true), null, (PeriodalTimeline) fManager.findObject("housevalid")); // NOI18N
        table.addColumn(ReportMessages.getString("detail.avpercent"), new PeriodAttributeGetter("average_percent"), null, (PeriodalTimeline) fManager.findObject("housevalid")); // NOI18N
        table.addColumn(ReportMessages.getString("details.hhschaden"), new PeriodAbstractTotalGetter(), null, lTimeline); // NOI18N

        int[] lAlignments = { 2, 2, 4, 4, 4, 4, 4, 4, 4 };

        table.setColAligns(lAlignments);
        int[] lFormats = { 4, 5, 1, 2, 2, 2, 2, 2, 1 };

        table.setColFormats(lFormats);
        table.setColumnWidths(new int[] { 1100, 1100, 800, 1000, 800, 800, 1000, 800, 1600 });

        return table;
    }

    /**
     * The same anonymous formatting subclass as pastcaredetailconcreteTable, over the household
     * concrete query.
     */
    protected RTFTableData pasthouseholddetailconcreteTable() {
        RTFPastQueryTableModel lModel = new RTFPastQueryTableModel(fManager, Queries.getHouseholdConcreteQuery()) {
            public int getRTFRowCount() { return getRowCount(); }
            public boolean hasRTFTotalRow() { return false; }
            public String getRTFValue(int row, int col) {
                Object lValue = getValueAt(row, col);
                if (fColFormats == null) return lValue != null ? lValue.toString(): null;

                switch (fColFormats[col]) {
                    case 1: return IFStringUtils.formatLong(lValue);
                    case 2: return IFStringUtils.formatDouble(lValue);
                    default: return LeoStringUtilities.formatString(lValue);
                }
            }
        };

        lModel.addColumn(LeonardoMessages.getString("auslagen.what"), "bezeichnung"); // NOI18N
        lModel.addColumn(LeonardoMessages.getString("auslagen.value"), "value"); // NOI18N
        lModel.addColumn(LeonardoMessages.getString("auslagen.date"), "date"); // NOI18N
        lModel.addColumn(LeonardoMessages.getString("auslagen.from"), "fromdate"); // NOI18N
        lModel.addColumn(LeonardoMessages.getString("auslagen.to"), "todate"); // NOI18N
        lModel.addColumn(LeonardoMessages.getString("auslagen.ref"), "referenz"); // NOI18N

        lModel.doQuery();

        int[] lAlignments = { 2, 4, 2, 2, 2, 2 };

        lModel.setColAligns(lAlignments);
        int[] lFormats = { 0, 1, 0, 0, 0, 0 };

        lModel.setColFormats(lFormats);

        return lModel;
    }

    /**
     * Past household periods with the concrete, abstract, total and added-total columns, all read
     * from damagehouse.
     */
    protected RTFTableData pasthouseholddetailTable() {
        RTFPeriodsTableData lTableData = new RTFPeriodsTableData(false);

        lTableData.addColumn(ReportMessages.getString("details.von"), new PeriodAttributeGetter("fromdate"), null, (PeriodalTimeline) fManager.findObject("damagehouse")); // NOI18N
        lTableData.addColumn(ReportMessages.getString("details.bis"), new PeriodAttributeGetter("todate"), null, (PeriodalTimeline) fManager.findObject("damagehouse")); // NOI18N
        lTableData.addColumn(ReportMessages.getString("details.tage"), new PeriodDaysGetter(), null, (PeriodalTimeline) fManager.findObject("damagehouse")); // NOI18N
        lTableData.addColumn(ReportMessages.getString("details.konkret"), new PeriodConcreteTotalGetter(), null, (PeriodalTimeline) fManager.findObject("damagehouse")); // NOI18N
        lTableData.addColumn(ReportMessages.getString("details.abstrakt"), new PeriodAbstractTotalGetter(), null, (PeriodalTimeline) fManager.findObject("damagehouse")); // NOI18N
        lTableData.addColumn(ReportMessages.getString("details.hhschaden"), new PeriodTotalGetter(), null, (PeriodalTimeline) fManager.findObject("damagehouse")); // NOI18N
        lTableData.addColumn(ReportMessages.getString("details.totalhh"), new PeriodAddedTotalGetter(), null, (PeriodalTimeline) fManager.findObject("damagehouse")); // NOI18N

        int[] lAlignments = { 2, 2, 4, 4, 4, 4, 4 };

        lTableData.setColAligns(lAlignments);
        int[] lFormats = { 4, 5, 1, 1, 1, 1, 1 };

        lTableData.setColFormats(lFormats);

        return lTableData;
    }

	/**
	 * Creates the direct damage table for the household damage.
	 * 
	 * @return the data for the table
	 */
	protected RTFTableData pasthouseholddirectTable() {
		// Past household direct table, built like pastcaredirectTable with damagehouse.
		RTFYearTableData lTableData = new RTFYearTableData();
		lTableData.addColumn(ReportMessages.getString("detail.year"), new YearGetter(), null,
				(PeriodalTimeline)this.fManager.findObject("damagehouse"));
		lTableData.addColumn(ReportMessages.getString("ha"), new YearValueGetter(), null,
							 (PeriodalTimeline)this.fManager.findObject("damagehouse"));
		TimelineValueGetter vlGetter = new CongruencedYearValueGetter("damagehouse");
		Timeline vlTimeline = (Timeline)this.fManager.findObject("regress");
		lTableData.addColumn(ReportMessages.getString("leistungen"), vlGetter, null, vlTimeline);
		TimelineValueGetter ungedecktGetter = new CongruencedYearValueGetter("damagehouse");
		Timeline ungedecktTimeline = (Timeline)this.fManager.findObject("directdamage");
		lTableData.addColumn(ReportMessages.getString("ungedeckterdirektschaden"), ungedecktGetter, null, ungedecktTimeline);
		lTableData.addColumn(ReportMessages.getString("h3anspruch"),
							 new RTFAttributeValueGetter("yearvaluedamage", "damagehouse"),
				null, (Timeline)this.fManager.findObject(Queries.getQuotaName("damagehouse")));
		lTableData.addColumn(ReportMessages.getString("direktschaden"),
							 new RTFAttributeValueGetter("yearvaluedirect", "damagehouse", ungedecktGetter, ungedecktTimeline),
				null, (Timeline)this.fManager.findObject(Queries.getQuotaName("damagehouse")));
		RTFAttributeValueGetter regressRTFAttributeValueGetter = new RTFAttributeValueGetter(
				"yearvalueregress", "damagehouse", vlGetter, vlTimeline);
		regressRTFAttributeValueGetter.setReference2Timeline((PeriodalTimeline)this.fManager.findObject("damagehouse"));
		regressRTFAttributeValueGetter.setReference2TimelineValueGetter(new YearValueGetter());
		regressRTFAttributeValueGetter.setReference2AdditionalRowOffset(null);
		lTableData.addColumn(ReportMessages.getString("regressubstrat"), regressRTFAttributeValueGetter,
				null, (Timeline)this.fManager.findObject(Queries.getQuotaName("damagehouse")));
		lTableData.addColumn(ReportMessages.getString("ueberschuss"),
							 new RTFAttributeValueGetter("yearvalueueberschuss", "damagehouse"),
				null, (Timeline)this.fManager.findObject(Queries.getQuotaName("damagehouse")));
		// Rows are limited to the extent of damagehouse; the footer fields below cover columns 1
		// to 7.
		lTableData.setMaxRowCount((Timeline)this.fManager.findObject("damagehouse"));
		RTFTableFooter lFooter = new RTFTableFooter(0);
		lFooter.setStartColumn(1);
		lFooter.setCongruence("damagehouse");
		lFooter.addIntegerField((Timeline)this.fManager.findObject("damagehouse"));
		lFooter.addAttributeField((Timeline)this.fManager.findObject("regress"), "pastvalue");
		lFooter.addAttributeField((Timeline)this.fManager.findObject(Queries.getQuotaName("damagehouse")), "pastpensiondirect");
		lFooter.addAttributeField((Timeline)this.fManager.findObject(Queries.getQuotaName("damagehouse")), "reducedpastpensiondamage");
		lFooter.addAttributeField((Timeline)this.fManager.findObject(Queries.getQuotaName("damagehouse")), "rtfreducedpastpensiondirect");
		lFooter.addAttributeField((Timeline)this.fManager.findObject(Queries.getQuotaName("damagehouse")), "rtfreducedpastpensionregress");
		lFooter.addAttributeField((Timeline)this.fManager.findObject(Queries.getQuotaName("damagehouse")), "rtfpastueberschuss");
		lTableData.setFooter(lFooter);
		int lAlignments[] = {0, 4, 4, 4, 4, 4, 4, 4};
		lTableData.setColAligns(lAlignments);
		int lFormats[] = {0, 1, 1, 1, 1, 0, 0, 0};
		lTableData.setColFormats(lFormats);
		return lTableData;
	}

	/**
	 * Creates a table for the house hold insurances.
	 * 
	 * @return the data for the table
	 */
	protected RTFTableData pasthouseholdinsurancesTable() {
		// Past household payments per insurer, keyed to damagehouse, with eight pastvalue footer
		// fields from column 1.
		RTFYearTableData lTableData = new RTFYearTableData();
		lTableData.addColumn(ReportMessages.getString("detail.year"), new YearGetter(), null,
				(Timeline)this.fManager.findObject("damagehouse"));
		lTableData.addColumn(ReportMessages.getString("iv"), new CongruencedYearValueGetter("damagehouse"), null,
							 (Timeline)this.fManager.findObject("regressiv"));
		lTableData.addColumn(ReportMessages.getString("uvg"), new CongruencedYearValueGetter("damagehouse"), null,
							 (Timeline)this.fManager.findObject("regressuvg"));
		lTableData.addColumn(ReportMessages.getString("uvgz"), new CongruencedYearValueGetter("damagehouse"), null,
							 (Timeline)this.fManager.findObject("regressuvz"));
		lTableData.addColumn(ReportMessages.getString("mv"), new CongruencedYearValueGetter("damagehouse"), null,
							 (Timeline)this.fManager.findObject("regressmv"));
		lTableData.addColumn(ReportMessages.getString("bv"), new CongruencedYearValueGetter("damagehouse"), null,
							 (Timeline)this.fManager.findObject("regressbv"));
		lTableData.addColumn(ReportMessages.getString("kv"), new CongruencedYearValueGetter("damagehouse"), null,
							 (Timeline)this.fManager.findObject("regresskv"));
		lTableData.addColumn(ReportMessages.getString("weitere"), new CongruencedYearValueGetter("damagehouse"), null,
							 (Timeline)this.fManager.findObject("regressother"));
		lTableData.addColumn(ReportMessages.getString("total"), new CongruencedYearValueGetter("damagehouse"), null,
							 (Timeline)this.fManager.findObject("regress"));
		lTableData.setMaxRowCount((Timeline)this.fManager.findObject("damagehouse"));
		RTFTableFooter lFooter = new RTFTableFooter(0);
		lFooter.setStartColumn(1);
		lFooter.setCongruence("damagehouse");
		lFooter.addAttributeField((Timeline)this.fManager.findObject("regressiv"), "pastvalue");
		lFooter.addAttributeField((Timeline)this.fManager.findObject("regressuvg"), "pastvalue");
		lFooter.addAttributeField((Timeline)this.fManager.findObject("regressuvz"), "pastvalue");
		lFooter.addAttributeField((Timeline)this.fManager.findObject("regressmv"), "pastvalue");
		lFooter.addAttributeField((Timeline)this.fManager.findObject("regressbv"), "pastvalue");
		lFooter.addAttributeField((Timeline)this.fManager.findObject("regresskv"), "pastvalue");
		lFooter.addAttributeField((Timeline)this.fManager.findObject("regressother"), "pastvalue");
		lFooter.addAttributeField((Timeline)this.fManager.findObject("regress"), "pastvalue");
		lTableData.setFooter(lFooter);
		int lAlignments[] = {0, 4, 4, 4, 4, 4, 4, 4, 4};
		lTableData.setColAligns(lAlignments);
		int lFormats[] = {0, 1, 1, 1, 1, 1, 1, 1, 1};
		lTableData.setColFormats(lFormats);
		
		return lTableData;
	}

	/**
	 * Creates a table for the house hold regress.
	 * 
	 * @return the data for the table
	 */
	protected RTFTableData pasthouseholdregressTable() {
		// Past era of the household regress table.
		return regressTable(2, "damagehouse");
	}

	/**
	 * Creates the income damage chart for the past report.
	 * 
	 * @return the chart for the report
	 */
	protected FreeChartHandler pastincomedamageFreeChart() {
		// Past income chart, non-stacked.
		return damageFreeChart("reports.incomedamage.past", "damageincome", false, false);
	}

	/**
	 * Creates the income damage chart for the entire report.
	 * 
	 * @return the chart for the report
	 */
	protected FreeChartHandler entireincomedamageFreeChart() {
		return damageFreeChart("reports.incomedamage.entire", "damageincome", true, true);
	}

	/**
	 * Creates the stacked income damage chart for the past report.
	 * 
	 * @return the chart for the report
	 */
	protected StackedFreeChartHandler pastincomedamageStackedFreeChart() {
		return damageStackedFreeChart("reports.incomedamage.past", "damageincome", false, false);
	}

	/**
	 * Creates the stacked income damage chart for the entire report.
	 * 
	 * @return the chart for the report
	 */
	protected StackedFreeChartHandler entireincomedamageStackedFreeChart() {
		return damageStackedFreeChart("reports.incomedamage.entire", "damageincome", true, true);
	}

	/**
	 * Creates the period details table for the income damage.
	 * 
	 * @return the data for the table
	 */
	protected RTFTableData pastincomedetailTable() {
		// Past income periods. Compared with the future table, there is a final detail.income
		// column from damageincome through PeriodTotalGetter. With the optional rentenmethode
		// column there are ten columns and ten widths adding up to 9000; without it, nine adding
		// up to 8300.
		RTFPeriodsTableData lTableData = new RTFPeriodsTableData(false);
		lTableData.addColumn(ReportMessages.getString("details.von"), new PeriodFromGetter(), null,
				(PeriodalTimeline)this.fManager.findObject("validincome"));
		lTableData.addColumn(ReportMessages.getString("details.bis"), new PeriodToGetter(), null,
				(PeriodalTimeline)this.fManager.findObject("validincome"));
		lTableData.addColumn(ReportMessages.getString("details.tage"), new PeriodDaysGetter(), null, 
				(PeriodalTimeline)this.fManager.findObject("validincome"));

		lTableData.addColumn(ReportMessages.getString("detail.valid"), new PeriodStartValueGetter(), null,
							 (PeriodalTimeline)this.fManager.findObject("validincome"));
		lTableData.addColumn(ReportMessages.getString("detail.avpercent"), new PeriodAttributeGetter("average_percent"), null,
							 (PeriodalTimeline)this.fManager.findObject("validincome"));
		
		lTableData.addColumn(ReportMessages.getString("detail.invalid"), new PeriodStartValueGetter(), null, 
							 (PeriodalTimeline)this.fManager.findObject("invalidincome"));
		lTableData.addColumn(ReportMessages.getString("detail.avpercent"), new PeriodAttributeGetter("average_percent"), null, 
							 (PeriodalTimeline)this.fManager.findObject("invalidincome"));
		
		lTableData.addColumn("%", new PeriodStartValueGetter(true), null,
							 (PeriodalTimeline)this.fManager.findObject("incomedamagepercent"));
		
		boolean lExtraColumn = false;
		// As in the future table, only the values 1 and 2 add the extra column.
		int rentenMethode = this.fManager.findInteger("rentenmethode");
		if (rentenMethode == 1) {
			lTableData.addColumn(ReportMessages.getString("detail.anb%"), new PeriodAttributeGetter("pstartvalue"), null, 
								 (PeriodalTimeline)this.fManager.findObject("damageincome"));
			lExtraColumn = true;
		} else if (rentenMethode == 2) {
			lTableData.addColumn(ReportMessages.getString("detail.agb%"), new PeriodAttributeGetter("pstartvalue"), null, 
								 (PeriodalTimeline)this.fManager.findObject("damageincome"));
			lExtraColumn = true;
		}

		lTableData.addColumn(ReportMessages.getString("detail.income"), new PeriodTotalGetter(), null,
							 (PeriodalTimeline)this.fManager.findObject("damageincome"));

		if (lExtraColumn) {
			int lAlignments[] = {2, 2, 4, 4, 4, 4, 4, 4, 4, 4};
			lTableData.setColAligns(lAlignments);
			int lFormats[] = {4, 5, 1, 1, 2, 1, 2, 2, 2, 1};
			lTableData.setColFormats(lFormats);
			lTableData.setColumnWidths(new int[] {1100, 1100, 800, 1000, 600, 1000, 600, 1000, 700, 1100});
		} else {
			int lAlignments[] = {2, 2, 4, 4, 4, 4, 4, 4, 4};
			lTableData.setColAligns(lAlignments);
			int lFormats[] = {4, 5, 1, 1, 2, 1, 2, 2, 1};
			lTableData.setColFormats(lFormats);
			lTableData.setColumnWidths(new int[] {1100, 1100, 800, 1000, 600, 1000, 600, 1000, 1100});
		}
		return lTableData;
	}

	/**
	 * Creates a table for the income direct payment - past report.
	 * 
	 * @return the data for the table
	 */
	protected RTFTableData pastincomedirectTable() {
		// Past income direct table. The year comes from validincome, while the values and
		// congruence use damageincome.
		RTFYearTableData lTableData = new RTFYearTableData();
		lTableData.addColumn(ReportMessages.getString("detail.year"), new YearGetter(), null,
				(PeriodalTimeline)this.fManager.findObject("validincome"));
		lTableData.addColumn(ReportMessages.getString("ea"), new YearValueGetter(), null,
							 (PeriodalTimeline)this.fManager.findObject("damageincome"));
		TimelineValueGetter vlGetter = new CongruencedYearValueGetter("damageincome");
		Timeline vlTimeline = (Timeline)this.fManager.findObject("regress");
		lTableData.addColumn(ReportMessages.getString("leistungen"), vlGetter, null, vlTimeline);
		TimelineValueGetter ungedecktGetter = new CongruencedYearValueGetter("damageincome");
		Timeline ungedecktTimeline = (Timeline)this.fManager.findObject("directdamage");
		lTableData.addColumn(ReportMessages.getString("ungedeckterdirektschaden"), ungedecktGetter, null, ungedecktTimeline);
		lTableData.addColumn(ReportMessages.getString("h3anspruch"),
							 new RTFAttributeValueGetter("yearvaluedamage", "damageincome"),
				null, (Timeline)this.fManager.findObject(Queries.getQuotaName("damageincome")));
		lTableData.addColumn(ReportMessages.getString("direktschaden"),
							 new RTFAttributeValueGetter("yearvaluedirect", "damageincome", ungedecktGetter, ungedecktTimeline),
				null, (Timeline)this.fManager.findObject(Queries.getQuotaName("damageincome")));
		RTFAttributeValueGetter regressRTFAttributeValueGetter = new RTFAttributeValueGetter(
				"yearvalueregress", "damageincome", vlGetter, vlTimeline);
		regressRTFAttributeValueGetter.setReference2Timeline((PeriodalTimeline)this.fManager.findObject("damageincome"));
		regressRTFAttributeValueGetter.setReference2TimelineValueGetter(new YearValueGetter());
		regressRTFAttributeValueGetter.setReference2AdditionalRowOffset(null);
		lTableData.addColumn(ReportMessages.getString("regressubstrat"), regressRTFAttributeValueGetter,
				null, (Timeline)this.fManager.findObject(Queries.getQuotaName("damageincome")));
		lTableData.addColumn(ReportMessages.getString("ueberschuss"),
							 new RTFAttributeValueGetter("yearvalueueberschuss", "damageincome"),
				null, (Timeline)this.fManager.findObject(Queries.getQuotaName("damageincome")));
		// Both lookups are cast to RentenschadenTimeline; the from date of rs_damageincome bounds
		// the rows below.
		RentenschadenTimeline timeline = (RentenschadenTimeline) this.fManager.findObject("damageincome");
		RentenschadenTimeline rsTimeline = (RentenschadenTimeline) this.fManager.findObject("rs_damageincome");
		Calendar ahvCal = rsTimeline.getFromDate();
		Calendar bd = fManager.findDate("billingdate");
		// the rows end at the start of the pension damage if it lies before the billing date
		Calendar cal = bd;
		// The rows stop at the earlier of the two dates: if the Rentenschaden starts before the
		// billing date, its start bounds the table; otherwise the billing date does. If either
		// date is null, the billing date is used as it is.
		if (bd != null && ahvCal != null && ahvCal.before(bd)) {
			cal = ahvCal;
		}
		lTableData.setMaxRowCount(cal, timeline);
		// Past footer from column 1: the damage total, regress pastvalue and five quota
		// attributes.
		RTFTableFooter lFooter = new RTFTableFooter(0);
		lFooter.setStartColumn(1);
		lFooter.setCongruence("damageincome");
		lFooter.addIntegerField((Timeline)this.fManager.findObject("damageincome"));
		lFooter.addAttributeField((Timeline)this.fManager.findObject("regress"), "pastvalue");
		lFooter.addAttributeField((Timeline)this.fManager.findObject(Queries.getQuotaName("damageincome")), "pastpensiondirect");
		lFooter.addAttributeField((Timeline)this.fManager.findObject(Queries.getQuotaName("damageincome")), "reducedpastpensiondamage");
		lFooter.addAttributeField((Timeline)this.fManager.findObject(Queries.getQuotaName("damageincome")), "rtfreducedpastpensiondirect");
		lFooter.addAttributeField((Timeline)this.fManager.findObject(Queries.getQuotaName("damageincome")), "rtfreducedpastpensionregress");
		lFooter.addAttributeField((Timeline)this.fManager.findObject(Queries.getQuotaName("damageincome")), "rtfpastueberschuss");
		lTableData.setFooter(lFooter);
		int lAlignments[] = {0, 4, 4, 4, 4, 4, 4, 4};
		lTableData.setColAligns(lAlignments);
		int lFormats[] = {0, 1, 1, 1, 1, 0, 0, 0};
		lTableData.setColFormats(lFormats);
		return lTableData;
	}

	/**
	 * Past Rentenschaden direct table. The additional row offset, the start of rs_damageincome
	 * measured on damageincome, is set first, because the regress getter below is built with
	 * getAdditionalRowOffset(). Rows are capped at the billing date on rs_damageincome; the years
	 * come from rsPerYear and the pension column from hypothetischeRenten.
	 */
	protected RTFTableData pastRentenschadenIncomeDirectTable() {
		RTFYearTableData lTableData = new RTFYearTableData();
		RentenschadenTimeline rsTimeline = (RentenschadenTimeline) fManager.findObject("rs_damageincome");
		RentenschadenTimeline timeline = (RentenschadenTimeline) fManager.findObject("damageincome");
		Calendar ahvCal = rsTimeline.getFromDate();
		lTableData.setAdditionalRowOffset(ahvCal, timeline);
		
		Calendar bd = fManager.findDate("billingdate");
		
		PeriodalTimeline val = (PeriodalTimeline) fManager.findObject("rs_damageincome");
		lTableData.setMaxRowCount(bd, val);
		
		lTableData.addColumn(ReportMessages.getString("detail.year"), new YearGetter(), null,
				(PeriodalTimeline)this.fManager.findObject("rsPerYear"));
		lTableData.addColumn(DialogMessages.getString("rentenschaden.hypoleistungen"), new YearValueGetter(), null,
				(PeriodalTimeline) this.fManager.findObject("hypothetischeRenten"));
		TimelineValueGetter vlGetter = new CongruencedYearValueGetter("rs_damageincome");
		Timeline vlTimeline = (Timeline)this.fManager.findObject("regress");
		lTableData.addColumn(ReportMessages.getString("leistungen"), vlGetter, null, vlTimeline);
		// Here the uncovered amount is the RS_PAST_UNCOVERED_DAMAGE attribute of rs_damageincome;
		// this getter and timeline go to the direct column.
		TimelineValueGetter ungedecktGetter = 
			new RTFAttributeValueGetter("RS_PAST_UNCOVERED_DAMAGE", "rs_damageincome");
		Timeline ungedecktTimeline = (Timeline)this.fManager.findObject("rs_damageincome");
		lTableData.addColumn(ReportMessages.getString("ungedeckterdirektschaden"), 
				new RTFAttributeValueGetter("RS_PAST_UNCOVERED_DAMAGE", "rs_damageincome"), 
				null, 
				(Timeline)this.fManager.findObject("rs_damageincome"));
		
		lTableData.addColumn(ReportMessages.getString("h3anspruch"),
							 new RTFAttributeValueGetter("yearvaluedamage", "rs_damageincome"),
				null, (Timeline)this.fManager.findObject("rs_damageincome"));
		lTableData.addColumn(ReportMessages.getString("direktschaden"),
							 new RTFAttributeValueGetter("yearvaluedirect", "rs_damageincome", ungedecktGetter, ungedecktTimeline),
				null, (Timeline)this.fManager.findObject(Queries.getQuotaName("rs_damageincome")));
		// getAdditionalRowOffset() is read now, after it was set at the top. The second reference
		// is rsPerYear read with YearValueGetter.
		RTFAttributeValueGetter regressRTFAttributeValueGetter = new RTFAttributeValueGetter(
				"yearvalueregress", "rs_damageincome", vlGetter, vlTimeline, lTableData.getAdditionalRowOffset());
		// the rows of the table come from the timeline "rsPerYear"
		regressRTFAttributeValueGetter.setReference2Timeline((PeriodalTimeline)this.fManager.findObject("rsPerYear"));
		regressRTFAttributeValueGetter.setReference2TimelineValueGetter(new YearValueGetter());
		regressRTFAttributeValueGetter.setReference2AdditionalRowOffset(null);
		lTableData.addColumn(ReportMessages.getString("regressubstrat"), regressRTFAttributeValueGetter,
				null, (Timeline)this.fManager.findObject(Queries.getQuotaName("rs_damageincome")));
		lTableData.addColumn(ReportMessages.getString("ueberschuss"),
							 new RTFAttributeValueGetter("yearvalueueberschuss", "rs_damageincome"),
				null, (Timeline)this.fManager.findObject(Queries.getQuotaName("rs_damageincome")));
		
		RTFTableFooter lFooter = new RTFTableFooter(0);
		lFooter.setStartColumn(1);
		lFooter.setCongruence("rs_damageincome");

		// From column 1: hypothetischeRenten pastvalue, regress pastvalue three times for the
		// leistungen, uncovered and h3anspruch columns, then three quota attributes. That makes
		// seven fields for columns 1 to 7.
		lFooter.addAttributeField((Timeline)this.fManager.findObject("hypothetischeRenten"), "pastvalue");
		Timeline regressTimeline = (Timeline)this.fManager.findObject("regress");
		lFooter.addAttributeField(regressTimeline, "pastvalue");
		lFooter.addAttributeField(regressTimeline, "pastvalue");
		lFooter.addAttributeField(regressTimeline, "pastvalue");
		Timeline quotaTimeline = (Timeline)this.fManager.findObject(Queries.getQuotaName("rs_damageincome"));
		lFooter.addAttributeField(quotaTimeline, "reducedpastpensiondirect");
		lFooter.addAttributeField(quotaTimeline, "reducedpastpensionregress");
		lFooter.addAttributeField(quotaTimeline, "pastueberschuss");
		lFooter.setModel(lTableData);
		lTableData.setFooter(lFooter);
		
		int lAlignments[] = {0, 4, 4, 4, 4, 4, 4, 4};
		lTableData.setColAligns(lAlignments);
		int lFormats[] = {0, 1, 1, 1, 1, 0, 0, 0};
		lTableData.setColFormats(lFormats);
		
		return lTableData;
	}


  /**
   * Past income payments per insurer. The year comes from validincome, and the values and footer
   * are keyed to damageincome.
   */
  protected RTFTableData pastincomeinsurancesTable()
  {
    RTFYearTableData lTableData = new RTFYearTableData();
    lTableData.addColumn(ReportMessages.getString("detail.year"), new YearGetter(), null, (Timeline) fManager.findObject("validincome"));
    lTableData.addColumn(ReportMessages.getString("iv"), new CongruencedYearValueGetter("damageincome"), null, (Timeline) fManager.findObject("regressiv"));
    lTableData.addColumn(ReportMessages.getString("uvg"), new CongruencedYearValueGetter("damageincome"), null, (Timeline) fManager.findObject("regressuvg"));
    lTableData.addColumn(ReportMessages.getString("uvgz"), new CongruencedYearValueGetter("damageincome"), null, (Timeline) fManager.findObject("regressuvz"));
    lTableData.addColumn(ReportMessages.getString("mv"), new CongruencedYearValueGetter("damageincome"), null, (Timeline) fManager.findObject("regressmv"));
    lTableData.addColumn(ReportMessages.getString("bv"), new CongruencedYearValueGetter("damageincome"), null, (Timeline) fManager.findObject("regressbv"));
    lTableData.addColumn(ReportMessages.getString("kv"), new CongruencedYearValueGetter("damageincome"), null, (Timeline) fManager.findObject("regresskv"));
    lTableData.addColumn(ReportMessages.getString("weitere"), new CongruencedYearValueGetter("damageincome"), null, (Timeline) fManager.findObject("regressother"));
    lTableData.addColumn(ReportMessages.getString("total"), new CongruencedYearValueGetter("damageincome"), null, (Timeline) fManager.findObject("regress"));
    lTableData.setMaxRowCount((Timeline) fManager.findObject("damageincome"));

    RTFTableFooter lFooter = new RTFTableFooter(0);
    lFooter.setStartColumn(1);
    lFooter.setCongruence("damageincome");
    lFooter.addAttributeField((Timeline) fManager.findObject("regressiv"), "pastvalue");
    lFooter.addAttributeField((Timeline) fManager.findObject("regressuvg"), "pastvalue");
    lFooter.addAttributeField((Timeline) fManager.findObject("regressuvz"), "pastvalue");
    lFooter.addAttributeField((Timeline) fManager.findObject("regressmv"), "pastvalue");
    lFooter.addAttributeField((Timeline) fManager.findObject("regressbv"), "pastvalue");
    lFooter.addAttributeField((Timeline) fManager.findObject("regresskv"), "pastvalue");
    lFooter.addAttributeField((Timeline) fManager.findObject("regressother"), "pastvalue");
    lFooter.addAttributeField((Timeline) fManager.findObject("regress"), "pastvalue");
    lTableData.setFooter(lFooter);
    
    int[] lAlignments = { 0, 4, 4, 4, 4, 4, 4, 4, 4 };
    lTableData.setColAligns(lAlignments);
    int[] lFormats = { 0, 1, 1, 1, 1, 1, 1, 1, 1 };
    lTableData.setColFormats(lFormats);
    
    return lTableData;
  }

  /**
   * Past Rentenschaden payments per insurer. Rows are capped at the billing date on
   * rs_damageincome, and the additional offset is measured from the start of rs_damageincome on
   * damageincome.
   */
  protected RTFTableData pastRentenschadenIncomeinsurancesTable()
  {
    RTFYearTableData lTableData = new RTFYearTableData();
    lTableData.addColumn(ReportMessages.getString("detail.year"), new YearGetter(), null, (Timeline) fManager.findObject("rs_damageincome"));
    lTableData.addColumn(ReportMessages.getString("iv"), new CongruencedYearValueGetter("rs_damageincome"), null, (Timeline) fManager.findObject("regressiv"));
    lTableData.addColumn(ReportMessages.getString("uvg"), new CongruencedYearValueGetter("rs_damageincome"), null, (Timeline) fManager.findObject("regressuvg"));
    lTableData.addColumn(ReportMessages.getString("uvgz"), new CongruencedYearValueGetter("rs_damageincome"), null, (Timeline) fManager.findObject("regressuvz"));
    lTableData.addColumn(ReportMessages.getString("mv"), new CongruencedYearValueGetter("rs_damageincome"), null, (Timeline) fManager.findObject("regressmv"));
    lTableData.addColumn(ReportMessages.getString("bv"), new CongruencedYearValueGetter("rs_damageincome"), null, (Timeline) fManager.findObject("regressbv"));
    lTableData.addColumn(ReportMessages.getString("kv"), new CongruencedYearValueGetter("rs_damageincome"), null, (Timeline) fManager.findObject("regresskv"));
    lTableData.addColumn(ReportMessages.getString("weitere"), new CongruencedYearValueGetter("rs_damageincome"), null, (Timeline) fManager.findObject("regressother"));
    lTableData.addColumn(ReportMessages.getString("total"), new CongruencedYearValueGetter("rs_damageincome"), null, (Timeline) fManager.findObject("regress"));
    PeriodalTimeline val = (PeriodalTimeline)fManager.findObject("rs_damageincome");
    Calendar bd = fManager.findDate("billingdate");
    lTableData.setMaxRowCount(bd, val);
    
    RentenschadenTimeline timeline = (RentenschadenTimeline)fManager.findObject("damageincome");
    RentenschadenTimeline rsTimeline = (RentenschadenTimeline)fManager.findObject("rs_damageincome");
    Calendar ahvCal = rsTimeline.getFromDate();
    lTableData.setAdditionalRowOffset(ahvCal, timeline);

    RTFTableFooter lFooter = new RTFTableFooter(0);
    lFooter.setStartColumn(1);
    lFooter.setCongruence("rs_damageincome");
    lFooter.addAttributeField((Timeline) fManager.findObject("regressiv"), "pastvalue");
    lFooter.addAttributeField((Timeline) fManager.findObject("regressuvg"), "pastvalue");
    lFooter.addAttributeField((Timeline) fManager.findObject("regressuvz"), "pastvalue");
    lFooter.addAttributeField((Timeline) fManager.findObject("regressmv"), "pastvalue");
    lFooter.addAttributeField((Timeline) fManager.findObject("regressbv"), "pastvalue");
    lFooter.addAttributeField((Timeline) fManager.findObject("regresskv"), "pastvalue");
    lFooter.addAttributeField((Timeline) fManager.findObject("regressother"), "pastvalue");
    lFooter.addAttributeField((Timeline) fManager.findObject("regress"), "pastvalue");
    lFooter.setModel(lTableData);
    lTableData.setFooter(lFooter);
    
    int[] lAlignments = { 0, 4, 4, 4, 4, 4, 4, 4, 4 };
    lTableData.setColAligns(lAlignments);
    int[] lFormats = { 0, 1, 1, 1, 1, 1, 1, 1, 1 };
    lTableData.setColFormats(lFormats);
    
    return lTableData;
  }

  /**
   * Past era of the income regress table.
   */
  protected RTFTableData pastincomeregressTable()
  {
    return regressTable(2, "damageincome");
  }

  /**
   * Capital payments of the token's congruence, with the same anonymous formatting overrides as
   * the concrete tables. No setColFormats call follows, so getRTFValue uses toString unless the
   * model sets formats itself.
   */
  protected RTFTableData pastinskapitalTable(String aCongruence)
  {
    RTFPastQueryTableModel lTableData = new RTFPastQueryTableModel(fManager, Queries.getKapitalAllQuery(aCongruence))
    {
      public int getRTFRowCount() { return getRowCount(); }
      public boolean hasRTFTotalRow() { return false;  }
      public String getRTFValue(int aRow, int aCol) 
      {
        Object value = getValueAt(aRow, aCol);
        if( fColFormats==null)
          return (value!=null) ? value.toString() : null;
        switch( fColFormats[aCol])
        {
          case 1:
            return IFStringUtils.formatLong(value);
          case 2:
            return IFStringUtils.formatDouble(value);
          default:
            return LeoStringUtilities.formatString(value);
        }
      }
    };
    lTableData.setCongruence(aCongruence);
    lTableData.addColumn(ReportMessages.getString("details.versicherer"), "versicherer");
    lTableData.addColumn(ReportMessages.getString("details.bezeichnung"), "bezeichnung");
    lTableData.addColumn(ReportMessages.getString("details.von"), "fromdate");
    lTableData.addColumn(ReportMessages.getString("details.bis"), "todate");
    lTableData.addColumn(ReportMessages.getString("details.datum"), "date");
    lTableData.addColumn(ReportMessages.getString("details.betrag"), "value");

    lTableData.doQuery();
    return lTableData; 
  }

  /**
   * Past insurance costs: four columns, with the amount read from pastvalue, where
   * pastinskapitalTable reads value.
   */
  protected RTFTableData pastinskostenTable(String aCongruence)
  {
    RTFPastQueryTableModel lTableData = new RTFPastQueryTableModel(fManager, Queries.getInsuranceKostenAllQuery(aCongruence))
    {
      public int getRTFRowCount() { return getRowCount(); }
      public boolean hasRTFTotalRow() { return false;  }
      public String getRTFValue(int aRow, int aCol) 
      {
        Object value = getValueAt(aRow, aCol);
        if( fColFormats==null)
          return (value!=null) ? value.toString() : null;
        switch( fColFormats[aCol])
        {
          case 1:
            return IFStringUtils.formatLong(value);
          case 2:
            return IFStringUtils.formatDouble(value);
          default:
            return LeoStringUtilities.formatString(value);
        }
      }
    };
    lTableData.setCongruence(aCongruence);
    lTableData.addColumn(ReportMessages.getString("details.versicherer"), "versicherer");
    lTableData.addColumn(ReportMessages.getString("details.bezeichnung"), "bezeichnung");

    lTableData.addColumn(ReportMessages.getString("details.datum"), "date");
    lTableData.addColumn(ReportMessages.getString("details.betrag"), "pastvalue");

    lTableData.doQuery();
    return lTableData; 
  }

  protected RTFTableData pastinsrenteTable(String aCongruence)
  {
    // Past insurer grid of pension objects, with a bv column, built by getPastInsurancesTable.
    return getPastInsurancesTable(Queries.getRenteName("regressiv"), Queries.getRenteName("regressuvg"),
                                  Queries.getRenteName("regressuvz"), Queries.getRenteName("regressmv"),
                                  Queries.getRenteName("regressbv"), Queries.getRenteName("regresskv"),
                                  Queries.getRenteName("regressother"), Queries.getRenteName("regress"),
                                  aCongruence);
  }

  protected RTFTableData pastinstaggeldTable(String aCongruence)
  {
    // Daily allowances with bv passed as null, so getPastInsurancesTable leaves out both the bv
    // column and its footer field.
    return getPastInsurancesTable(Queries.getTaggeldName("regressiv"), Queries.getTaggeldName("regressuvg"),
                                  Queries.getTaggeldName("regressuvz"), Queries.getTaggeldName("regressmv"),
                                  null, Queries.getTaggeldName("regresskv"),
                                  Queries.getTaggeldName("regressother"), Queries.getTaggeldName("regress"),
                                  aCongruence);
  }

  /**
   * Generic past period table for the timeline named by the parameter: dates, days, total and
   * added total. No alignments, formats or footer are set.
   */
  protected RTFTableData pastwspdetailcomplexTable(String aCongruence)
  {
    RTFPeriodsTableData lTableData = new RTFPeriodsTableData(false);
    lTableData.addColumn(ReportMessages.getString("details.von"), new PeriodFromGetter(), null, (PeriodalTimeline) fManager.findObject(aCongruence));
    lTableData.addColumn(ReportMessages.getString("details.bis"), new PeriodToGetter(), null,(PeriodalTimeline) fManager.findObject(aCongruence));
    lTableData.addColumn(ReportMessages.getString("details.tage"), new PeriodDaysGetter(), null,(PeriodalTimeline) fManager.findObject(aCongruence));
    lTableData.addColumn(ReportMessages.getString("details.schaden"), new PeriodTotalGetter(), null,(PeriodalTimeline) fManager.findObject(aCongruence));
    lTableData.addColumn(ReportMessages.getString("details.totalschaden"), new PeriodAddedTotalGetter(), null,(PeriodalTimeline) fManager.findObject(aCongruence));
    return lTableData;
  }

  /**
   * Gets the past damages table
   */
  protected RTFTableData pastwspdetailsimpleTable(String aCongruence)
  {
    // Past further damages of the given congruence. Like the future simple table, the query is
    // passed to the constructor and set again before doQuery.
    RTFQueryTableModel lModel = new RTFQueryTableModel(fManager, Queries.getFurtherDamagePastQuery(aCongruence));
    lModel.setCongruence(aCongruence);
    lModel.setQuery(Queries.getFurtherDamagePastQuery(aCongruence));
    lModel.addColumn(ReportMessages.getString("details.bezeichnung"), "bezeichnung");
    lModel.addColumn(ReportMessages.getString("details.von"), "fromdate");
    lModel.addColumn(ReportMessages.getString("details.bis"), "todate");
    lModel.addColumn(ReportMessages.getString("details.betrag"), "value");
    lModel.doQuery();
    return lModel;
  }

  /**
   * Returns the regress table: one row per insurance plus a total row, with the
   * creditable amount, the share and the regress share for the given era.
   * 
   * @return the regress table data.
   **/
  public RTFTableData regressTable(int era, String aCongruence)
  {
    // Builds an 8 x 3 grid: seven insurer rows and a total row, with the columns creditable
    // amount, share and regress share. The row headers are added in the same order as the insurer
    // blocks below.
    RTFRegressTable lTable = new RTFRegressTable(8, 3);
    ArrayList<String> lHeader = new ArrayList<String>();
    lHeader.add(PrintMessages.getString("regress.anrechenbare"));
    lHeader.add(PrintMessages.getString("regress.anteil"));
    lHeader.add(PrintMessages.getString("regress.regressanteil"));
    lTable.setColHeader(lHeader);
    lHeader = new ArrayList<String>();
    lHeader.add(PrintMessages.getString("damage.ivahv"));
    lHeader.add(PrintMessages.getString("damage.uvg"));
    lHeader.add(PrintMessages.getString("damage.uvgz"));
    lHeader.add(PrintMessages.getString("damage.mv"));
    lHeader.add(PrintMessages.getString("damage.bv"));
    lHeader.add(PrintMessages.getString("damage.kv"));
    lHeader.add(PrintMessages.getString("damage.weitere"));
    lHeader.add(PrintMessages.getString("regress.total"));
    lTable.setRowHeader(lHeader);
    // The default attribute names, used for era 0 and any other era, read the overall values; era
    // 1 switches all three to their future names and era 2 to their past names.
    String lAttributes[] = new String[] { "insurance", "percenttotal", "value" };
    switch (era)
    {
      case 1:
        lAttributes[0] = "insurancefuture";
        lAttributes[1] = "percentfuture";
        lAttributes[2] = "futurevalue";
        break;
      case 2:
        lAttributes[0] = "insurancepast";
        lAttributes[1] = "percentpast";
        lAttributes[2] = "pastvalue";
        break;
      default:
        break;
    }
    
    // The three running totals start as NaN and receive every insurer row through IFMath.add and
    // MathUtils.addNumber. The percent total always reaches the output; the other two are used
    // only for damageincrente in era 1.
    float lTotalPercent = Float.NaN;
    double lTotalRegress = Double.NaN;
    double lTotalAbs = Double.NaN;
    Object lValue;
    ArrayList<Object> lRow = new ArrayList<Object>();
    // Each of the seven blocks reads the three attributes from one regress percentage object, in
    // the order regressiv, regressuvg, regressuvz, regressmv, regressbv, regresskv, regressother.
    // Each value is cast to Number when it is added to a total, so a non-numeric attribute fails
    // with ClassCastException.
    NamedObject lObject = fManager.findObject(Names.getRegressPercentageID("regressiv"));
    lValue = lObject.getAttribute(lAttributes[0], aCongruence);
    lRow.add(lValue);
    lTotalAbs = IFMath.add(lTotalAbs, (Number)lValue);
    lValue = lObject.getAttribute(lAttributes[1], aCongruence);
    lRow.add(lValue);
    lTotalPercent = MathUtils.addNumber(lTotalPercent, (Number)lValue);
    lValue = lObject.getAttribute(lAttributes[2], aCongruence);
    lRow.add(lValue);
    lTable.addRow(lRow);
    lTotalRegress = IFMath.add(lTotalRegress, (Number)lValue);
    
    lRow = new ArrayList<Object>();
    lObject = fManager.findObject(Names.getRegressPercentageID("regressuvg"));
    lValue = lObject.getAttribute(lAttributes[0], aCongruence);
    lRow.add(lValue);
    lTotalAbs = IFMath.add(lTotalAbs, (Number)lValue);
    lValue = lObject.getAttribute(lAttributes[1], aCongruence);
    lRow.add(lValue);
    lTotalPercent = MathUtils.addNumber(lTotalPercent, (Number)lValue);
    lValue = lObject.getAttribute(lAttributes[2], aCongruence);
    lRow.add(lValue);
    lTable.addRow(lRow);
    lTotalRegress = IFMath.add(lTotalRegress, (Number)lValue);

    lRow = new ArrayList<Object>();
    lObject = fManager.findObject(Names.getRegressPercentageID("regressuvz"));
    lValue = lObject.getAttribute(lAttributes[0], aCongruence);
    lRow.add(lValue);
    lTotalAbs = IFMath.add(lTotalAbs, (Number)lValue);
    lValue = lObject.getAttribute(lAttributes[1], aCongruence);
    lRow.add(lValue);
    lTotalPercent = MathUtils.addNumber(lTotalPercent, (Number)lValue);
    lValue = lObject.getAttribute(lAttributes[2], aCongruence);
    lRow.add(lValue);
    lTable.addRow(lRow);
    lTotalRegress = IFMath.add(lTotalRegress, (Number)lValue);

    lRow = new ArrayList<Object>();
    lObject = fManager.findObject(Names.getRegressPercentageID("regressmv"));
    lValue = lObject.getAttribute(lAttributes[0], aCongruence);
    lRow.add(lValue);
    lTotalAbs = IFMath.add(lTotalAbs, (Number)lValue);
    lValue = lObject.getAttribute(lAttributes[1], aCongruence);
    lRow.add(lValue);
    lTotalPercent = MathUtils.addNumber(lTotalPercent, (Number)lValue);
    lValue = lObject.getAttribute(lAttributes[2], aCongruence);
    lRow.add(lValue);
    lTable.addRow(lRow);
    lTotalRegress = IFMath.add(lTotalRegress, (Number)lValue);

    lRow = new ArrayList<Object>();
    lObject = fManager.findObject(Names.getRegressPercentageID("regressbv"));
    lValue = lObject.getAttribute(lAttributes[0], aCongruence);
    lRow.add(lValue);
    lTotalAbs = IFMath.add(lTotalAbs, (Number)lValue);
    lValue = lObject.getAttribute(lAttributes[1], aCongruence);
    lRow.add(lValue);
    lTotalPercent = MathUtils.addNumber(lTotalPercent, (Number)lValue);
    lValue = lObject.getAttribute(lAttributes[2], aCongruence);
    lRow.add(lValue);
    lTable.addRow(lRow);
    lTotalRegress = IFMath.add(lTotalRegress, (Number)lValue);
    
    lRow = new ArrayList<Object>();
    lObject = fManager.findObject(Names.getRegressPercentageID("regresskv"));
    lValue = lObject.getAttribute(lAttributes[0], aCongruence);
    lRow.add(lValue);
    lTotalAbs = IFMath.add(lTotalAbs, (Number)lValue);
    lValue = lObject.getAttribute(lAttributes[1], aCongruence);
    lRow.add(lValue);
    lTotalPercent = MathUtils.addNumber(lTotalPercent, (Number)lValue);
    lValue = lObject.getAttribute(lAttributes[2], aCongruence);
    lRow.add(lValue);
    lTable.addRow(lRow);
    lTotalRegress = IFMath.add(lTotalRegress, (Number)lValue);
    
    lRow = new ArrayList<Object>();
    lObject = fManager.findObject(Names.getRegressPercentageID("regressother"));
    lValue = lObject.getAttribute(lAttributes[0], aCongruence);
    lRow.add(lValue);
    lTotalAbs = IFMath.add(lTotalAbs, (Number)lValue);
    lValue = lObject.getAttribute(lAttributes[1], aCongruence);
    lRow.add(lValue);
    lTotalPercent = MathUtils.addNumber(lTotalPercent, (Number)lValue);
    lValue = lObject.getAttribute(lAttributes[2], aCongruence);
    lRow.add(lValue);
    lTable.addRow(lRow);
    lTotalRegress = IFMath.add(lTotalRegress, (Number)lValue);

    // Total row. For eras 0 and 2, and for era 1 except damageincrente, the regress share comes
    // from the quota object of the congruence and the total from the regress object. For era 1
    // with damageincrente, both come from the summed insurer rows, converted with IFMath.toFloat.
    // An era outside 0 to 2 leaves both null.
    Object lRegress = null;
    Object lTotal = null;
    switch (era)
    {
      case 0:
        lRegress = fManager.findObject(Queries.getQuotaName(aCongruence)).getAttribute("valueregress", aCongruence);
        lTotal = fManager.findObject("regress").getValue(aCongruence);
        break;
      case 1:
        if ("damageincrente".equals(aCongruence))
        {
          lTotal = IFMath.toFloat(lTotalAbs);
          lRegress = IFMath.toFloat(lTotalRegress);
        }
        else
        {
          lRegress = fManager.findObject(Queries.getQuotaName(aCongruence)).getAttribute("futurevalueregress", aCongruence);
          lTotal = fManager.findObject("regress").getFutureValue(aCongruence);
        }
        break;
      case 2:
        lRegress = fManager.findObject(Queries.getQuotaName(aCongruence)).getAttribute("pastvalueregress", aCongruence);
        lTotal = fManager.findObject("regress").getPastValue(aCongruence);
        break;
      default:
        break;
    }
    
    lRow = new ArrayList<Object>();
    lRow.add(lTotal);
    // The percent cell of the total row is always the float sum of the seven insurer percentages;
    // Float.valueOf boxes it, including NaN.
    lRow.add(Float.valueOf(lTotalPercent));
    lRow.add(lRegress);
    lTable.addRow(lRow);
    
    // Three alignments, one per column, all set to 4.
    int[] lAlignments = { 4, 4, 4 };
    lTable.setColAligns(lAlignments);
    return lTable;
  }

  ////////////////////////////////////<UPDATES>\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\
  // Updates
  ////////////////////////////////////<UPDATES>\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\

  protected final void updateFrame()
  {
    // Called from both constructors. Because updateFrame is final, a subclass cannot override it,
    // so the constructors never run subclass code here. The frame is placed at 10000,10000, has a
    // null layout so each chart panel keeps the size the builders give it, and starts at 500 x
    // 400.
    fFrame.setTitle(ReportMessages.getString("rtfexport.title"));
    fFrame.setLocation( 10000, 10000);
    fFrame.getContentPane().setLayout( null);
    fFrame.setSize( 500, 400);
  }
}
