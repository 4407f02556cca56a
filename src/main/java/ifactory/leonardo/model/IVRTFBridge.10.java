package ifactory.leonardo.model;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.leonardo.gui.messages.ReportMessages;
import com.calbetra.leonardo.swing.LeoStringUtilities;
import com.calbetra.util.IFStringUtils;
import ifactory.leonardo.gui.panellist.IntegerColumn;
import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.panellist.TextColumn;
import ifactory.leonardo.gui.querytable.FurtherDamagesModel;
import ifactory.leonardo.rtf.RTFPastQueryTableModel;
import ifactory.leonardo.rtf.RTFPeriodsTableData;
import ifactory.leonardo.rtf.RTFTableFooter;
import ifactory.leonardo.rtf.RTFYearTableData;
import ifactory.leonardo.table.CongruencedYearValueGetter;
import ifactory.leonardo.table.PeriodAbstractTotalGetter;
import ifactory.leonardo.table.PeriodAddedTotalGetter;
import ifactory.leonardo.table.PeriodAttributeGetter;
import ifactory.leonardo.table.PeriodConcreteTotalGetter;
import ifactory.leonardo.table.PeriodDaysGetter;
import ifactory.leonardo.table.PeriodStartValueGetter;
import ifactory.leonardo.table.PeriodTotalGetter;
import ifactory.leonardo.table.TimelineValueGetter;
import ifactory.leonardo.table.YearGetter;
import ifactory.leonardo.table.YearValueGetter;
import ifactory.rtf.RTFAttributeValueGetter;
import ifactory.rtf.RTFTableData;
import ifactory.tgm.FreeChartHandler;
import ifactory.tgm.StackedFreeChartHandler;

/**
 * RTF bridge for the reports of the iv module.
 */
public class IVRTFBridge implements LeoRTFBridge
{
    /**
     * This is the object space in which every table and chart here looks up its timelines by name.
     */
    protected ObjectSpaceManager fManager;


    protected RTFTableData pastcaredetailconcreteTable() {
        RTFPastQueryTableModel lModel = new RTFPastQueryTableModel(fManager, Queries.getBetreuungConcreteQuery()) {
            public int getRTFRowCount() { return getRowCount(); }
            public boolean hasRTFTotalRow() { return false; }
            public String getRTFValue(int row, int col) {
                Object lValue = getValueAt(row, col);
                if (fColFormats == null) return lValue != null ? lValue.toString(): null;
                // fColFormats is indexed by column, so the format array set below needs an entry
                // for every column added, or this throws ArrayIndexOutOfBoundsException. Format 1
                // prints as a long, 2 as a double, and anything else as a plain string. With no
                // formats at all, toString is used and a null cell stays null.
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

        // Alignments and formats are positional, one entry per column in addColumn order, six
        // here. Only the value column uses format 1.
        int[] lAlignments = { 2, 4, 2, 2, 2, 2 };

        lModel.setColAligns(lAlignments);
        int[] lFormats = { 0, 1, 0, 0, 0, 0 };

        lModel.setColFormats(lFormats);

        return lModel;
    }

    /**
     * Every column reads the "damagebetr" timeline. The seven alignments and formats are
     * positional, with the two date columns first.
     */
    protected RTFTableData pastcaredetailTable() {
        RTFPeriodsTableData lTableData = new RTFPeriodsTableData(false);

        // A lookup that returns null passes through the cast unchanged and reaches addColumn as
        // null. An object of another type fails here with a ClassCastException.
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

    protected RTFTableData pastcaredirectTable() {
        TimelineValueGetter vlGetter = new CongruencedYearValueGetter("damagebetr");
        Timeline vlTimeline = (Timeline) fManager.findObject("regress");

        // The year and base value columns read "damagebetr", while the "leistungen" column reads
        // "regress" congruenced on "damagebetr". The last four columns all read the quota timeline
        // of "damagebetr".
        RTFYearTableData lTableData = new RTFYearTableData();

        lTableData.addColumn(ReportMessages.getString("detail.year"), new YearGetter(), null, (PeriodalTimeline) fManager.findObject("damagebetr")); // NOI18N
        lTableData.addColumn(ReportMessages.getString("ha"), new YearValueGetter(), null, (PeriodalTimeline) fManager.findObject("damagebetr")); // NOI18N
        lTableData.addColumn(ReportMessages.getString("leistungen"), new CongruencedYearValueGetter("damagebetr"), null, (PeriodalTimeline) fManager.findObject("regress")); // NOI18N

        TimelineValueGetter ungedecktGetter = new CongruencedYearValueGetter("damagebetr");
        Timeline ungedecktTimeline = (Timeline) fManager.findObject("directdamage");

        lTableData.addColumn(ReportMessages.getString("ungedeckterdirektschaden"), ungedecktGetter, null, ungedecktTimeline); // NOI18N
        lTableData.addColumn(ReportMessages.getString("h3anspruch"), new RTFAttributeValueGetter("yearvaluedamage", "damagebetr"), null, (Timeline) fManager.findObject(Queries.getQuotaName("damagebetr"))); // NOI18N
        // The same ungedecktGetter instance and ungedecktTimeline feed both this column and the
        // uncovered direct damage column above, so the two columns share one getter and one
        // timeline; change them together.
        lTableData.addColumn(ReportMessages.getString("direktschaden"), new RTFAttributeValueGetter("yearvaluedirect", "damagebetr", ungedecktGetter, ungedecktTimeline), null, (Timeline) fManager.findObject(Queries.getQuotaName("damagebetr"))); // NOI18N
        // The regress substrate pairs vlGetter with the "regress" timeline, as the "leistungen"
        // column does, and adds a second reference to the yearly values of "damagebetr" with no
        // extra row offset.
        RTFAttributeValueGetter regressRTFAttributeValueGetter = new RTFAttributeValueGetter("yearvalueregress", "damagebetr", vlGetter, vlTimeline); // NOI18N
        regressRTFAttributeValueGetter.setReference2Timeline( (PeriodalTimeline)fManager.findObject("damagebetr"));
        regressRTFAttributeValueGetter.setReference2TimelineValueGetter(new YearValueGetter());
        regressRTFAttributeValueGetter.setReference2AdditionalRowOffset(null);
        lTableData.addColumn(ReportMessages.getString("regressubstrat"), regressRTFAttributeValueGetter, null, (Timeline) fManager.findObject(Queries.getQuotaName("damagebetr"))); // NOI18N
        lTableData.addColumn(ReportMessages.getString("ueberschuss"), new RTFAttributeValueGetter("yearvalueueberschuss", "damagebetr"), null, (Timeline) fManager.findObject(Queries.getQuotaName("damagebetr"))); // NOI18N

        // The row count is taken from the "damagebetr" timeline, not from the "regress",
        // "directdamage" or quota timelines that the other columns read.
        lTableData.setMaxRowCount((Timeline) fManager.findObject("damagebetr"));

        // The footer starts at column 1, so the year column gets no footer field. It holds seven
        // fields, one integer field and six attribute fields, which match the seven value columns
        // 1 to 7 in order.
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

        // There are eight positional entries. The last three columns use format 0, unlike the
        // amount columns before them.
        int[] lAlignments = { 0, 4, 4, 4, 4, 4, 4, 4 };

        lTableData.setColAligns(lAlignments);
        int[] lFormats = { 0, 1, 1, 1, 1, 0, 0, 0 };

        lTableData.setColFormats(lFormats);

        return lTableData;
    }

    protected RTFTableData pastcareinsurancesTable() {
        // There is one column per insurer regress timeline plus the "regress" total, each
        // congruenced on "damagebetr". The nine alignments and formats follow that column order.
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

        // The eight "pastvalue" fields from column 1 onward line up with the seven insurer columns
        // and the total column, in the order those columns were added.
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
     * This shares the regress layout with pastcostsregressTable and differs only in the timeline
     * name.
     */
    protected RTFTableData pastcareregressTable() { return regressTable(2, "damagebetr"); } // NOI18N


    protected RTFTableData pastcostsdetailTable() {
        IvRTFQueryTableModel lTableData = new IvRTFQueryTableModel(
            fManager
            ,
            "name = damagekosten ; kind = kostposbisher"
        );

        // Congruence is set before the columns are added and the query runs. The property damage
        // table below sets none.
        lTableData.setCongruence("damagekosten"); // NOI18N

        lTableData.addColumn(ReportMessages.getString("details.bezeichnung"), "bezeichnung"); // NOI18N
        lTableData.addColumn(ReportMessages.getString("details.von"), "fromdate"); // NOI18N
        lTableData.addColumn(ReportMessages.getString("details.bis"), "todate"); // NOI18N
        lTableData.addColumn(ReportMessages.getString("details.kosten"), "value"); // NOI18N
        // There is one colour entry per column, the same value for all four.
        lTableData.setRTFColumnColors(new int[] { 17, 17, 17, 17 });
        // The query runs after the columns are defined, and alignments and formats are set after
        // it. Every query-backed table here keeps this order.
        lTableData.doQuery();

        int[] lAlignments = { 2, 2, 2, 4 };

        lTableData.setColAligns(lAlignments);
        int[] lFormats = { 0, 0, 0, 2 };

        lTableData.setColFormats(lFormats);

        return lTableData;
    }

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

    protected RTFTableData pastcostsregressTable() { return regressTable(2, "damagekosten"); } // NOI18N

    /** further damages */
    public RTFTableData pastfurtherdamageTable() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);

        lColumnModel.addColumn(new TextColumn(PrintMessages.getString("Schadensposition"),200,true));
        lColumnModel.addColumn(new IntegerColumn(PrintMessages.getString("detail.damage"),80,1));
        lColumnModel.addColumn(new IntegerColumn(ReportMessages.getString("leistungen"),80,1));
        lColumnModel.addColumn(new IntegerColumn(ReportMessages.getString("ungedeckterdirektschaden"),80,1));
        lColumnModel.addColumn(new IntegerColumn(ReportMessages.getString("h3anspruch"),80,1));
        lColumnModel.addColumn(new IntegerColumn(ReportMessages.getString("direktschaden"),80,1));
        lColumnModel.addColumn(new IntegerColumn(ReportMessages.getString("regressubstrat"),80,1));

        // The column model above must be complete before it is handed to the model here.
        FurtherDamagesModel lModel = new FurtherDamagesModel(lColumnModel, fManager,null,null,null,false);
        // Attribute names are added in the same order as the seven columns above: the label first,
        // then the six amounts. Keep the two lists in step.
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
        // The past and entire chart variants share the "damagehouse" timeline and differ only in
        // the message key and the two boolean flags.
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

    protected RTFTableData pasthouseholddetailabstractTable() {
        // lTimeline supplies the period bounds, the days and the household total. The middle
        // columns read start values and averages from the "houseansatz", "housedamagepercent" and
        // "housevalid" timelines.
        PeriodalTimeline lTimeline = (PeriodalTimeline) fManager.findObject("damagehouse");
        RTFPeriodsTableData table = new RTFPeriodsTableData(false);
        table.addColumn(ReportMessages.getString("details.von"), new PeriodAttributeGetter("fromdate"), null, lTimeline);
        table.addColumn(ReportMessages.getString("details.bis"), new PeriodAttributeGetter("todate"), null, lTimeline);
        table.addColumn(ReportMessages.getString("details.tage"), new PeriodDaysGetter(), null, lTimeline);
        table.addColumn(ReportMessages.getString("details.stdwoche"), new PeriodStartValueGetter(true), null, (PeriodalTimeline)fManager.findObject("houseansatz")); // NOI18N
        table.addColumn(ReportMessages.getString("detail.avpercent"), new PeriodAttributeGetter("average_percent"), null, (PeriodalTimeline)fManager.findObject("houseansatz")); // NOI18N
        // The "%" header is a literal, not a message key.
        table.addColumn("%", new PeriodStartValueGetter(true), null, (PeriodalTimeline)fManager.findObject("housedamagepercent")); // NOI18N
        table.addColumn(ReportMessages.getString("details.ansatz"), new PeriodStartValueGetter(true), null, (PeriodalTimeline) fManager.findObject("housevalid")); // NOI18N
        table.addColumn(ReportMessages.getString("detail.avpercent"), new PeriodAttributeGetter("average_percent"), null, (PeriodalTimeline) fManager.findObject("housevalid")); // NOI18N
        table.addColumn(ReportMessages.getString("details.hhschaden"), new PeriodAbstractTotalGetter(), null, lTimeline); // NOI18N

        int[] lAlignments = { 2, 2, 4, 4, 4, 4, 4, 4, 4 };

        table.setColAligns(lAlignments);
        int[] lFormats = { 4, 5, 1, 2, 2, 2, 2, 2, 1 };

        table.setColFormats(lFormats);
        // There are nine widths, one per column, matching the nine alignments and formats.
        table.setColumnWidths(new int[] { 1100, 1100, 800, 1000, 800, 800, 1000, 800, 1600 });

        return table;
    }

    protected RTFTableData pasthouseholddetailconcreteTable() {
        // This renders the same way as the care concrete table, with the household concrete query
        // instead.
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
     * This mirrors pastcaredetailTable, with "damagehouse" in place of "damagebetr" and household
     * labels for the last two columns.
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
}
