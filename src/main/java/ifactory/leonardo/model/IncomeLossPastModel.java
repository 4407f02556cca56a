/*
 * Builds the past income-loss section of an RTF report as an ordered list of sub-tables and a
 * stacked chart, all read from named objects held by the object space manager. The constructor
 * builds everything once: first a heading entry, then a summary, and only when the summary has
 * data, the income details, the insurance benefits, the direct-damage table, the regress table and
 * the chart. Each builder configures its table and appends it to the shared list only if that
 * table reports data, so the list order is the order in the report. The model itself exposes one
 * placeholder row and does no querying or editing, so callers reach the content through
 * getTablesList.
 */
package ifactory.leonardo.model;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.ReportMessages;
import com.calbetra.leonardo.gui.messages.TitlesMessages;
import com.calbetra.leonardo.swing.LeoStringUtilities;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.panellist.TextColumn;
import ifactory.leonardo.gui.querytable.PersonsListModel;
import ifactory.leonardo.rtf.RTFPeriodsTableData;
import ifactory.leonardo.rtf.RTFTableFooter;
import ifactory.leonardo.rtf.RTFYearTableData;
import ifactory.leonardo.table.CongruencedYearValueGetter;
import ifactory.leonardo.table.PeriodAttributeGetter;
import ifactory.leonardo.table.PeriodCommentGetter;
import ifactory.leonardo.table.PeriodDaysGetter;
import ifactory.leonardo.table.PeriodFromGetter;
import ifactory.leonardo.table.PeriodStartValueGetter;
import ifactory.leonardo.table.PeriodToGetter;
import ifactory.leonardo.table.PeriodTotalGetter;
import ifactory.leonardo.table.RTFPersonalYearTableModel;
import ifactory.leonardo.table.TimelineValueGetter;
import ifactory.leonardo.table.YearGetter;
import ifactory.leonardo.table.YearValueGetter;
import ifactory.rtf.RTFAttributeValueGetter;
import ifactory.rtf.RTFData;
import ifactory.rtf.RTFTableData;
import ifactory.tgm.StackedFreeChartHandler;
import ifactory.util.TimelineUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.swing.SwingConstants;

/**
 * Person-list model used only as a container: its own rows are a single blank placeholder, while
 * the report content lives in the list of sub-tables.
 */
@SuppressWarnings("deprecation")
public class IncomeLossPastModel extends PersonsListModel
{

    /**
     * Message key for the label placed in column 0 of the footer rows of the two yearly tables.
     */
    private static final String TOTAL = "total";

    /**
     * Report options, read while building the summary and when deciding whether the details table
     * gets a comment column, so the field must be set before those builders run.
     */
    private RTFData rtfData;
    /**
     * Sub-tables in report order; filled only in the constructor and returned as they are by
     * getTablesList.
     */
    private ArrayList<RTFTableData> subModels;

    public IncomeLossPastModel(PanelListColumnModel columnModel, ObjectSpaceManager manager, RTFData rtfData)
    {
        // The person-list arguments are null and false because this model runs no person query;
        // doQuery is empty.
        super(columnModel, manager, null, null, null, null, false);
        // Assigned before any builder runs, because setSummary and setPastIncomeDetails read it.
        this.rtfData = rtfData;

        subModels = new ArrayList<>();

        // The heading entry is always added first. Its alternative string is raw RTF: style 3,
        // font size 24 half-points (12 pt) and keep-with-next, so the heading stays on the same
        // page as the table that follows it.
        RTFPersonalYearTableModel titleData = new RTFPersonalYearTableModel();
        titleData.setRTFAlternativeString("\\s3\\fs24\\keepn " +
                LeonardoMessages.getString("rtf.erwerbsausfall.bisherig"));
        subModels.add(titleData);

        // The summary decides everything else: a size above 1 means the summary was added after
        // the heading, and only then are the other tables and the chart built. With no summary
        // data, the detail tables are never tried, even if they would have data.
        setSummary();
        if (subModels.size() > 1)
        {
            setPastIncomeDetails();
            setPastIncomeInsurances();
            setPastIncomeDirect();
            setPastIncomeRegress();

            StackedFreeChartHandler handler = handlePastStackedFreeChart("reports.incomedamage.past", "damageincome");
            RTFPersonalYearTableModel chartTitle = new RTFPersonalYearTableModel();
            // The chart title is hidden text (\v) that carries a level 4 table-of-contents entry;
            // the next entry holds the chart handler itself.
            chartTitle.setRTFAlternativeString("\\keepn {\\tc\\tcl4\\v " +
                    DialogMessages.getString("damages.income.graphic") + " - " +
                    LeoStringUtilities.processTocChartTitle(handler.getTitle()) + "}");
            subModels.add(chartTitle);
            RTFPersonalYearTableModel chartData = new RTFPersonalYearTableModel();
            chartData.setStackedChartHandler(handler);
            subModels.add(chartData);
        }
        // When only the heading is left, it is removed, so the section yields an empty list
        // instead of a heading with nothing under it.
        if (subModels.size() == 1)
        { //subModels.size() == 1 - There's only RTF title
            subModels.remove(0);
        }

    }

    /**
     * Erstellt eine gestapelte Grafik für die RTF Darstellung mit der übergebenen Schadensart.
     */
    private StackedFreeChartHandler handlePastStackedFreeChart(String title, String damageType)
    {
        // The chart title comes from the message key passed in.
        StackedFreeChartHandler stackedChartHandler = new StackedFreeChartHandler(TitlesMessages.getString(title), false);

        // Chart max Date
        Calendar bd = fManager.findDate("billingdate");
        // The chart ends at the stored billing date when there is one, and otherwise at the stored
        // date for today.
        if (bd != null)
            stackedChartHandler.setChartMaxDate(bd.getTime());
        else
        {
            Calendar c1 = fManager.findDate("today");
            stackedChartHandler.setChartMaxDate(c1.getTime());
        }
        //initiate Javachart
        stackedChartHandler.getChartPanel();

        // The damage series reads the timeline named by damageType, and the insurance series read
        // the regress sum.
        PeriodalTimeline dam = (PeriodalTimeline) fManager.findObject(damageType);
        TimelineSum reg = (TimelineSum) (fManager.findObject("regress"));
        TimelineUtil.prepareDummies(reg);

        // The handler is cleared before the series are added, so the chart shows only the damage
        // series and the insurance series added below.
        stackedChartHandler.clear();
        stackedChartHandler.addDirectDamageSerieToChart(damageType, null, dam, ReportMessages.getString("schaden"), Color.red,
                false);
        stackedChartHandler.addInsuranceSeriesToChart(damageType, null, reg, null, null);
        // The width is capped at 650 while the preferred height is kept. For example, a preferred
        // size of 800 by 400 becomes 650 by 400, and 500 by 400 stays as it is. validate lays the
        // panel out at that size before it is used in the report.
        Dimension lSize = stackedChartHandler.getChartPanel().getPreferredSize();
        stackedChartHandler.getChartPanel().setSize(Math.min(lSize.width, 650), lSize.height);
        stackedChartHandler.getChartPanel().validate();
        return stackedChartHandler;
    }
    //yearvaluedamage: Welcher Anspruch überhaupt vorliegt.
    //yearvaluedirect: Welcher Schaden ungedeckt ist, also nicht durch die Leistungen abgedeckt ist.
    //Im negativen Fall also der Direktanspruch.
    //yearvalueregress: Welchen positiven Betrag die Versicherungen leisten.
    //yearvalueueberschuss: Überschuss. Falls die Regressleistungen die Schadenseite übersteigen, dann wäre
    //dies kein Direktdamage, sondern ein Regress an den Haftpflichtigen

    private void setPastIncomeDirect()
    {
        // Anonymous table that adds a header row above the yearly rows and a total row below them,
        // which shifts every data row down by one.
        RTFYearTableData lTableData = new RTFYearTableData()
        {
            @Override
            public int getRTFRowCount()
            {
                return getRowCount() + 2; // 1 for column header, 1 for footer
            }

            @Override
            public String getRTFValue(int row, int col)
            {
                // Example with 3 yearly rows: RTF row 0 is the header, rows 1 to 3 show data rows
                // 0 to 2, and row 4 is the footer.
                if (row == 0)
                    return super.getRTFColumnHeader(col);

                if (row == getRowCount() + 1) // footer row
                {
                    // Column 0 of the footer shows the localized total label, because the footer
                    // fields start at column 1.
                    if (col == 0)
                        return LeonardoMessages.getString(TOTAL);
                    return super.getRTFFooterValue(col);
                }

                // rows in between
                return super.getRTFValue(row - 1, col);
            }

            @Override
            public String getTableTitle()
            {
                return LeonardoMessages.getString("rtf.tabelle.bisheriger.direktschaden");
            }

            @Override
            public boolean hasRTFTotalRow()
            {
                return true;
            }

        };
        // Only the year column reads the valid-income timeline. The row count is bounded later by
        // the damage income timeline.
        lTableData.addColumn(ReportMessages.getString("detail.year"), new YearGetter(), null,
                (PeriodalTimeline) fManager.findObject("validincome"));
        lTableData.addColumn(ReportMessages.getString("ea"), new YearValueGetter(), // 1
                null, (PeriodalTimeline) fManager.findObject("damageincome"));
        // The getter and timeline objects for benefits and for uncovered damage are passed again
        // to the attribute getters of columns 5 and 6 as their references.
        TimelineValueGetter vlGetter = new CongruencedYearValueGetter("damageincome");
        Timeline vlTimeline = (Timeline) fManager.findObject("regress");
        lTableData.addColumn(ReportMessages.getString("leistungen"), // 2
                vlGetter, null, vlTimeline);
        TimelineValueGetter ungedecktGetter = new CongruencedYearValueGetter("damageincome");
        Timeline ungedecktTimeline = (Timeline) fManager.findObject("directdamage");
        lTableData.addColumn(ReportMessages.getString("ungedeckterdirektschaden"), // 3
                ungedecktGetter, null, ungedecktTimeline);
        lTableData.addColumn(ReportMessages.getString("h3anspruch"), // 4
                new RTFAttributeValueGetter("yearvaluedamage", "damageincome"), null,
                (Timeline) fManager.findObject(Queries.getQuotaName("damageincome")));
        lTableData.addColumn(ReportMessages.getString("direktschaden"), // 5
                new RTFAttributeValueGetter("yearvaluedirect", "damageincome",
                        ungedecktGetter, ungedecktTimeline),
                null, (Timeline) fManager.findObject(Queries.getQuotaName("damageincome")));

        // Column 6 gets a second reference, the yearly damage income values, with no additional
        // row offset.
        RTFAttributeValueGetter regressRTFAttributeValueGetter = new RTFAttributeValueGetter("yearvalueregress", "damageincome", vlGetter, vlTimeline);
        regressRTFAttributeValueGetter.setReference2Timeline((PeriodalTimeline) fManager.findObject("damageincome"));
        regressRTFAttributeValueGetter.setReference2TimelineValueGetter(new YearValueGetter());
        regressRTFAttributeValueGetter.setReference2AdditionalRowOffset(null);
        lTableData.addColumn(ReportMessages.getString("regressubstrat"), // 6
                regressRTFAttributeValueGetter, null, (Timeline) fManager.findObject(Queries.getQuotaName("damageincome")));
        lTableData.addColumn(ReportMessages.getString("ueberschuss"), // 7
                new RTFAttributeValueGetter("yearvalueueberschuss", "damageincome"), null,
                (Timeline) fManager.findObject(Queries.getQuotaName("damageincome")));

        lTableData.setMaxRowCount((Timeline) fManager.findObject("damageincome"));
        // Footer fields fill the columns in order, starting at column 1: one integer sum of damage
        // income, then the regress past value, then five quota attributes, which is seven fields
        // for columns 1 to 7.
        RTFTableFooter lFooter = new RTFTableFooter(0);
        lFooter.setStartColumn(1);
        lFooter.setCongruence("damageincome");
        lFooter.addIntegerField((Timeline) fManager.findObject("damageincome"));
        lFooter.addAttributeField((Timeline) fManager.findObject("regress"), "pastvalue");
        lFooter.addAttributeField((Timeline) fManager.findObject(Queries.getQuotaName("damageincome")), "pastpensiondirect");
        lFooter.addAttributeField((Timeline) fManager.findObject(Queries.getQuotaName("damageincome")), "reducedpastpensiondamage");
        lFooter.addAttributeField((Timeline) fManager.findObject(Queries.getQuotaName("damageincome")), "reducedpastpensiondirect");
        lFooter.addAttributeField((Timeline) fManager.findObject(Queries.getQuotaName("damageincome")), "reducedpastpensionregress");
        lFooter.addAttributeField((Timeline) fManager.findObject(Queries.getQuotaName("damageincome")), "pastueberschuss");
        lTableData.setFooter(lFooter);
        int[] lAlignments = {SwingConstants.CENTER, SwingConstants.RIGHT, SwingConstants.RIGHT, SwingConstants.RIGHT,
                SwingConstants.RIGHT, SwingConstants.RIGHT, SwingConstants.RIGHT, SwingConstants.RIGHT};

        lTableData.setColAligns(lAlignments);
        // Columns 5 and 6 use format 0 when casekind is 0 and format 1 otherwise. The other
        // columns keep fixed formats: 0 for the year and the surplus, 1 for the amounts.
        int type = 1;
        if (fManager.findInteger("casekind") == 0)
            type = 0;
        int[] lFormats = {0, 1, 1, 1, 1, type, type, 0};

        lTableData.setColFormats(lFormats);
        // Each of these arrays has one entry for each of the eight columns.
        lTableData.setRTFColumnColors(new int[]{17, 17, 17, 17, 17, 17, 17, 17});
        lTableData.setColumnWidths(new int[]{600, 1000, 1450, 1100, 1400, 1350, 900, 1200});
        // The table is added only when it has data, so an empty table leaves no gap in the
        // section.
        if (lTableData.hasData())
            subModels.add(lTableData);
    }

    private void setPastIncomeRegress()
    {
        // Four text columns, 190 wide each, with no margin or inset. The first holds labels with
        // the default alignment, and the other three override the alignment to the right.
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);
        lColumnModel.addColumn(new TextColumn("", 190, false)); // label
        lColumnModel.addColumn(new TextColumn("", 190, false)
        {
            @Override
            public int getAlignment()
            {
                return SwingConstants.RIGHT;
            }
        });
        lColumnModel.addColumn(new TextColumn("", 190, false)
        {
            @Override
            public int getAlignment()
            {
                return SwingConstants.RIGHT;
            }
        });
        lColumnModel.addColumn(new TextColumn("", 190, false)
        {
            @Override
            public int getAlignment()
            {
                return SwingConstants.RIGHT;
            }
        });
        IvPastRegressModel lModel = new IvPastRegressModel(lColumnModel, fManager, "damageincome");
        // Four RTF columns of 2250 each, with a header row and a border.
        lModel.setRTFColumnWidths(new int[]{2250, 2250, 2250, 2250});
        lModel.setHasRTFColumnHeader(true);
        lModel.setHasRTFBorder(true);
        lModel.setRTFColumnColors(new int[]{17, 17, 17, 17});
        if (lModel.hasData())
            subModels.add(lModel);
    }

    private void setPastIncomeInsurances()
    {
        // Same header, data and footer row layout as the direct-damage table.
        RTFYearTableData lTableData = new RTFYearTableData()
        {
            @Override
            public int getRTFRowCount()
            {
                return getRowCount() + 2; // 1 for column header, 1 for footer
            }

            @Override
            public String getRTFValue(int row, int col)
            {
                if (row == 0)
                    return super.getRTFColumnHeader(col);

                if (row == getRowCount() + 1) // footer row
                {
                    if (col == 0)
                        return LeonardoMessages.getString(TOTAL);
                    return super.getRTFFooterValue(col);
                }

                // rows in between
                return super.getRTFValue(row - 1, col);
            }

            @Override
            public String getTableTitle()
            {
                return LeonardoMessages.getString("rtf.tabelle.bisherige.versicherungsleistungen");
            }

            @Override
            public boolean hasRTFTotalRow()
            {
                return true;
            }

        };
        lTableData.addColumn(ReportMessages.getString("detail.year"), new YearGetter(), null,
                (Timeline)fManager.findObject("validincome"));
        // Each benefit column reads its own regress timeline through a getter bound to the damage
        // income congruence, and column 8 reads the total regress.
        lTableData.addColumn(ReportMessages.getString("iv"), // 1
                new CongruencedYearValueGetter("damageincome"), null, (Timeline) fManager.findObject("regressiv"));
        lTableData.addColumn(ReportMessages.getString("uvg"), // 2
                new CongruencedYearValueGetter("damageincome"), null, (Timeline) fManager.findObject("regressuvg"));
        lTableData.addColumn(ReportMessages.getString("uvgz"), // 3
                new CongruencedYearValueGetter("damageincome"), null, (Timeline) fManager.findObject("regressuvz"));
        lTableData.addColumn(ReportMessages.getString("mv"), // 4
                new CongruencedYearValueGetter("damageincome"), null, (Timeline) fManager.findObject("regressmv"));
        lTableData.addColumn(ReportMessages.getString("bv"), // 5
                new CongruencedYearValueGetter("damageincome"), null, (Timeline) fManager.findObject("regressbv"));
        lTableData.addColumn(ReportMessages.getString("kv"), // 6
                new CongruencedYearValueGetter("damageincome"), null, (Timeline) fManager.findObject("regresskv"));
        lTableData.addColumn(ReportMessages.getString("weitere.cr"), // 7
                new CongruencedYearValueGetter("damageincome"), null, (Timeline) fManager.findObject("regressother"));
        lTableData.addColumn(ReportMessages.getString("total"), // 8
                new CongruencedYearValueGetter("damageincome"), null, (Timeline) fManager.findObject("regress"));
        lTableData.setMaxRowCount((Timeline) fManager.findObject("damageincome"));
        // Eight pastvalue footer fields, one for each of the benefit columns 1 to 8, added in
        // column order.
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
        int[] lAlignments = {SwingConstants.CENTER, SwingConstants.RIGHT, SwingConstants.RIGHT, SwingConstants.RIGHT,
                SwingConstants.RIGHT, SwingConstants.RIGHT, SwingConstants.RIGHT, SwingConstants.RIGHT,
                SwingConstants.RIGHT};

        // Nine entries, one for each column. This table sets no column widths, unlike the other
        // tables.
        lTableData.setColAligns(lAlignments);
        int[] lFormats = {0, 1, 1, 1, 1, 1, 1, 1, 1};

        lTableData.setColFormats(lFormats);
        lTableData.setRTFColumnColors(new int[]{17, 17, 17, 17, 17, 17, 17, 17, 17});
        if (lTableData.hasData())
            subModels.add(lTableData);

    }

    private void setPastIncomeDetails()
    {
        // Periods table with only a header row added; there is no footer, and data rows are
        // shifted down by one.
        RTFPeriodsTableData lTableData = new RTFPeriodsTableData(false)
        {
            @Override
            public int getRTFRowCount()
            {
                return getRowCount() + 1;
            } // 1 for column header

            @Override
            public String getRTFValue(int row, int col)
            {
                if (row == 0)
                    return super.getRTFColumnHeader(col);
                return super.getRTFValue(row - 1, col);
            }

            @Override
            public String getTableTitle()
            {
                return LeonardoMessages.getString("rtf.tabelle.bisheriges.einkommen");
            }

        };

        // Columns 0 to 4 read the valid income, columns 5 and 6 the invalid income, and column 7
        // the damage percentage timeline.
        lTableData.addColumn(ReportMessages.getString("details.von"), new PeriodFromGetter(), // 0
                null, (PeriodalTimeline) fManager.findObject("validincome"));
        lTableData.addColumn(ReportMessages.getString("details.bis"), new PeriodToGetter(), // 1
                null, (PeriodalTimeline) fManager.findObject("validincome"));
        lTableData.addColumn(ReportMessages.getString("details.tage"), new PeriodDaysGetter(), // 2
                null, (PeriodalTimeline) fManager.findObject("validincome"));
        lTableData.addColumn(ReportMessages.getString("detail.valid-"), new PeriodStartValueGetter(), // 3
                null, (PeriodalTimeline) fManager.findObject("validincome"));
        lTableData.addColumn(ReportMessages.getString("detail.avpercent"), new PeriodAttributeGetter("average_percent"), // 4
                null, (PeriodalTimeline) fManager.findObject("validincome"));
        lTableData.addColumn(ReportMessages.getString("detail.invalid-"), new PeriodStartValueGetter(), // 5
                null, (PeriodalTimeline) fManager.findObject("invalidincome"));
        lTableData.addColumn(ReportMessages.getString("detail.avpercent"), new PeriodAttributeGetter("average_percent"), // 6
                null, (PeriodalTimeline) fManager.findObject("invalidincome"));
        lTableData.addColumn(ReportMessages.getString("invpercent"), new PeriodStartValueGetter(true), // 7
                null, (PeriodalTimeline) fManager.findObject("incomedamagepercent"));
        boolean lExtraColumn = false;
        // A rentenmethode of 1 or 2 adds an extra column that reads pstartvalue from the damage
        // income; the two cases differ only in the header label. Any other value adds no column,
        // which puts the income total in column 8 instead of 9.
        int rentenMethode = fManager.findInteger("rentenmethode");
        if (rentenMethode == 1)
        {
            lTableData.addColumn(ReportMessages.getString("detail.anb%"), new PeriodAttributeGetter("pstartvalue"), // 8
                    null, (PeriodalTimeline) fManager.findObject("damageincome"));
            lExtraColumn = true;
        }
        else if (rentenMethode == 2)
        {
            lTableData.addColumn(ReportMessages.getString("detail.agb%"), new PeriodAttributeGetter("pstartvalue"), // 8
                    null, (PeriodalTimeline) fManager.findObject("damageincome"));
            lExtraColumn = true;
        }
        lTableData.addColumn(ReportMessages.getString("detail.income"), new PeriodTotalGetter(), // 8 or 9
                null, (PeriodalTimeline) fManager.findObject("damageincome"));
        // The comment column is added only when the report options include remarks and at least
        // one past period of the damage income has a non-blank comment.
        boolean hasComments = rtfData.areBemerkungenIncluded() && hasComments((PeriodalTimeline) fManager.findObject("damageincome"));
        int commentColumnWidth = 0;
        if (hasComments)
        {
            // The comment column is 300 wide, and half of that (150) is taken from each of the two
            // columns before it, so the total width stays the same. For example, 1000 and 1040
            // become 850 and 890.
            commentColumnWidth = 300;
            PeriodCommentGetter periodCommentGetter = new PeriodCommentGetter();
            // The same list object is given to both the getter and the table, so the comments the
            // getter collects can be reached by the table.
            List<List<Object>> commentsVector = new ArrayList<>();
            periodCommentGetter.setCommentsVector(commentsVector);
            lTableData.addColumn("", periodCommentGetter, null, (PeriodalTimeline) fManager.findObject("damageincome"));
            lTableData.setCommentsVector(commentsVector);

        }
        // The alignment, format and width arrays always include a trailing comment slot. Without a
        // comment column, that slot's width is 0 and the widths before it are not reduced.
        if (lExtraColumn)
        {
            int[] lAlignments = {SwingConstants.LEFT, SwingConstants.LEFT, SwingConstants.RIGHT, SwingConstants.RIGHT,
                    SwingConstants.RIGHT, SwingConstants.RIGHT, SwingConstants.RIGHT, SwingConstants.RIGHT,
                    SwingConstants.RIGHT,
                    SwingConstants.RIGHT, SwingConstants.RIGHT};

            lTableData.setColAligns(lAlignments);
            int[] lFormats = {4, 5, 1, 1, 2, 1, 2, 2, 2, 1, 0};  // From, To, Days, Valid, Valid-Percent, Invalid, Invalid-Percent, Invp, Percent, Total, Comment
            lTableData.setColFormats(lFormats);
            lTableData.setColumnWidths(new int[]{1070, 1070, 620, 1150, 600, 1150, 600, 700, 1000 - (commentColumnWidth / 2), 1040 - (commentColumnWidth / 2), commentColumnWidth});
        }
        else
        {
            int[] lAlignments = {SwingConstants.LEFT, SwingConstants.LEFT, SwingConstants.RIGHT, SwingConstants.RIGHT,
                    SwingConstants.RIGHT, SwingConstants.RIGHT, SwingConstants.RIGHT, SwingConstants.RIGHT,
                    SwingConstants.RIGHT, SwingConstants.RIGHT};
            lTableData.setColAligns(lAlignments);
            int[] lFormats = {4, 5, 1, 1, 2, 1, 2, 2, 1, 0}; // From, To, Days, Valid, Valid-Percent, Invalid, Invalid-Percent, Invp, Total, Comment
            lTableData.setColFormats(lFormats);
            lTableData.setColumnWidths(new int[]{1100, 1100, 800, 1000, 600, 1000, 600, 1000 - (commentColumnWidth / 2), 1100 - (commentColumnWidth / 2), commentColumnWidth});
        }
        // Eleven colors, which covers the widest layout.
        lTableData.setRTFColumnColors(new int[]{17, 17, 17, 17, 17, 17, 17, 17, 17, 17, 17});
        if(lTableData.hasData())
            subModels.add(lTableData);

    }

    private void setSummary()
    {
        // Two columns, name and value, with the value aligned right.
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);
        lColumnModel.addColumn(new TextColumn("name", 190, false)); // label
        lColumnModel.addColumn(new TextColumn("value", 90, false)
        {
            @Override
            public int getAlignment()
            {
                return SwingConstants.RIGHT;
            }
        });
        IncomeLossPastSummaryModel lModel = new IncomeLossPastSummaryModel(lColumnModel, fManager, rtfData);
        // Two widths of 4500, no header row, color 17 for the label and 8 for the value, style 1
        // for the label column and 0 for the value column.
        lModel.setRTFColumnWidths(new int[]{4500, 4500});
        lModel.setHasRTFColumnHeader(false);
        lModel.setHasRTFBorder(true);
        lModel.setRTFColumnColors(new int[]{17, 8});
        lModel.setRTFColumnStyles(new int[]{1, 0});
        if(lModel.hasData())
            subModels.add(lModel);
    }

    /**
     * Returns the list built in the constructor, not a copy. The list is empty when the summary
     * had no data.
     */
    @Override
    public List<RTFTableData> getTablesList()
    {
        return subModels;
    }

    /**
     * There is no working row: any held row is cleared and null is returned, which matches
     * mustCreateWorkingRow returning false.
     */
    @Override
    public NamedObject createWorkingRow()
    {
        fWorkingRow = null;
        return null;
    }

    @Override
    public boolean mustCreateWorkingRow()
    {
        return false;
    }

    /**
     * One placeholder row. getValue returns a single space for row 0 so the row is not empty, and
     * null for any other index.
     */
    @Override
    public int getRTFRowCount()
    {
        return 1;
    }

    /**
     * Empty because all content is built in the constructor.
     */
    @Override
    public void doQuery()
    {
    }

    @Override
    public Object getValue(int rowIndex, int columnIndex)
    {
        if (rowIndex < 0)
            return null;

        if (rowIndex == 0)
            return " ";

        return null;
    }

    @Override
    public boolean isColorAllRows()
    {
        return true;
    }

    /**
     * Gibt <code>false</code> zurück, damit keine Summenzeile gezeichnet wird.
     */
    @Override
    public boolean hasRTFTotalRow()
    {
        return false;
    }

    /**
     * Checks if comments exist for the past periods on the timeline.
     *
     * @param timeline                   timeline whose past periods are checked
     */
    private boolean hasComments(PeriodalTimeline timeline)
    {
        // Periods are scanned in order, and the scan stops at the first future period, so later
        // periods are never checked. For example, the sequence past, future, past-with-comment
        // gives false. The comment attribute is cast to String, and a null or whitespace-only
        // comment does not count.
        int periodCount = timeline.getPeriodCount();
        for (int i = 0; i < periodCount; i++)
        {
            TimelinePeriod p = timeline.getPeriod(i);
            if (p.isFuturePeriod())
                break;
            Object comment = p.getAttribute("comment");
            if (comment != null && !(((String) comment).isBlank()))
                return true;
        }
        return false;
    }
}
