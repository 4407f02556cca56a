package ifactory.leonardo.model;
import com.calbetra.leonardo.gui.messages.PrintMessages;

import ifactory.leonardo.gui.ObjectSpaceFrame;
import ifactory.leonardo.gui.panellist.AllDamagesColumn;
import ifactory.leonardo.gui.panellist.DateFieldColumn;
import ifactory.leonardo.gui.panellist.IntegerColumn;
import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.panellist.TextColumn;
import ifactory.leonardo.gui.panellist.ZugunstenColumn;
import ifactory.leonardo.gui.querytable.AKontoModel;
import ifactory.rtf.RTFTableData;
import java.util.ArrayList;
import java.util.List;
import javax.swing.SwingConstants;

/**
 * Bridge between the object space and RTF export. It answers which optional sections to include,
 * and builds the account-payment and capitalization tables. sIdMap is static, so every Queries and
 * Names lookup inside it runs once, when the class is initialized, and not on each export. Every
 * table built here adds up to a total RTF width of 9000, so the tables line up with one another.
 */
public class IVRTFBridge implements LeoRTFBridge {

    //
    // String constants
    //
    private static final String WEITERE = "weitere";
    private static final String TOTAL_STR = "total";
    private static final String DIFFERENZ = "differenz";
    /**
     * RTF control words: paragraph style 2, font size 28 half-points (14 pt), and keep with the
     * next paragraph. The trailing space ends the last control word, so text that follows is not
     * read as part of it.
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
    protected ObjectSpaceFrame fFrame = new ObjectSpaceFrame();

    //
    // Object space
    //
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
        fManager = manager;

        // updateFrame() runs after fManager is set. Only the manager comes from the caller; the
        // flags keep their field defaults.
        updateFrame();
    }

    /**
     * The two section flags, notices and Bemerkungen, default to true. ToC and Mobiliar notices
     * default to false. Use this constructor to override any of them.
     */
    public IVRTFBridge(ObjectSpaceManager manager, boolean includeNotices, boolean includeBem, boolean includeMobiliarNotices, boolean includeToc)
    {
        fManager = manager;
        this.includeNotices = includeNotices;
        this.includeBemerkungen = includeBem;
        this.includeMobiliarNotices = includeMobiliarNotices;
        this.includeToc = includeToc;

        // updateFrame() is called last, after the manager and all four flags have been assigned.
        updateFrame();
    }

    @Override
    public boolean areNoticesIncluded()
    {
        return includeNotices;
    }

    @Override
    public boolean areBemerkungenIncluded() {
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

    protected RTFTableData accountpaymentsTable()
    {
        // Zero column margin and left inset, so the RTF widths set below are the only spacing
        // between columns.
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);
        lColumnModel.addColumn(new DateFieldColumn(PrintMessages.getString("akontozahlungen.datum"), 80, 0, fManager, 1));
        lColumnModel.addColumn(new IntegerColumn(PrintMessages.getString("akontozahlungen.betrag"), 80, 1));
        AllDamagesColumn lHaftCombo = new AllDamagesColumn(PrintMessages.getString("akontozahlungen.fuer"), 120, fManager);
        // Each combo column runs its own query before it is added to the column model.
        lHaftCombo.doQuery();
        lColumnModel.addColumn(lHaftCombo);
        ZugunstenColumn lZugunstenCombo = new ZugunstenColumn(PrintMessages.getString("akontozahlungen.zugunsten"), 150, fManager);
        lZugunstenCombo.doQuery();
        lColumnModel.addColumn(lZugunstenCombo);

        // The model is built over the finished column model and queried last. Every column and
        // attribute name is therefore in place before any rows are loaded.
        AKontoModel lModel = new AKontoModel(lColumnModel, fManager, false);
        // Attribute names are added in the same order as the four columns above: date, amount,
        // congruence, in favour of. Reordering either list without the other pairs values with the
        // wrong column.
        lModel.addAttributeName("date");
        lModel.addAttributeName("value");
        lModel.addAttributeName("congruence");
        lModel.addAttributeName("zugunsten");
        // Five colors are set even though only four columns exist at this point. The fifth covers
        // the comment column that may be appended below, so this array does not need to change
        // when comments are added.
        lModel.setRTFColumnColors(new int[]{17,17,17,17,17});

        // Default four-column widths, summing to 9000. They are replaced below when a comment
        // column is appended.
        lModel.setRTFColumnWidths(new int[]{1700, 1300, 3000, 3000});
        lModel.doQuery();

        // Comments appear only when the caller asked for Bemerkungen and the model reports any. If
        // either is false, the table keeps its four columns and the 9000-wide layout set above.
        // The check comes after doQuery().
        boolean hasComments = areBemerkungenIncluded() && lModel.hasComments();

        if(hasComments) {
            // The comment column has an empty header and is right-aligned. Its 300 width matches
            // the 300 given to it in the RTF widths below.
            lColumnModel.addColumn(new TextColumn("", 300, false) {
                @Override
                public int getAlignment() {
                    return SwingConstants.RIGHT;
                }
            });
            // The comment attribute is added fifth, after the column with the same position.
            // Attribute names and columns are paired by order, so the two must be appended
            // together.
            lModel.addAttributeName("comment");
            List<List<Object>> commentsVector = new ArrayList<List<Object>>();        
            // The model receives a new, empty comments list. Nothing is put into it here.
            lModel.setCommentsVector(commentsVector);

            // narrower columns to make room for the comment column
            lModel.setRTFColumnWidths(new int[]{1700, 1300, 2850, 2850, 300});
        }

        // The account-payment model is returned as RTFTableData, whether or not the comment column
        // was added.
        return lModel;
    }
    
    protected RTFTableData capitalizationTable()
    {
        // Same zero margin and inset as the account-payment table.
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);
        lColumnModel.addColumn(new TextColumn("name", 190, false));
        lColumnModel.addColumn(new TextColumn(VALUE_STR, 90, false));
        // The further-damage table is built first because the capitalization model takes it as a
        // constructor argument.
        RTFTableData furtherDamageModel = furtherdamagecapitalisationTable();


        IvCapitalizationModel lModel = new IvCapitalizationModel(lColumnModel, fManager, this, furtherDamageModel);
        // Two equal halves of the same 9000 total width used by the account-payment table.
        lModel.setRTFColumnWidths(new int[]{4500, 4500});
        // A plain label/value table. It has no header row, but it does have a border.
        lModel.setHasRTFColumnHeader(false);
        lModel.setHasRTFBorder(true);
        lModel.setRTFColumnColors(new int[]{17, 8});
        // Each style and color array holds one entry per column, in column order. The label column
        // gets style 1, the value column style 0.
        lModel.setRTFColumnStyles(new int[]{1,
                                            0});
        return lModel;
    }
    
}
