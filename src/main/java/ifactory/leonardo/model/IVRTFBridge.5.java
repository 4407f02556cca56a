package ifactory.leonardo.model;
import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.leonardo.gui.messages.ReportMessages;
import com.calbetra.leonardo.gui.messages.TitlesMessages;

import ifactory.leonardo.gui.ObjectSpaceFrame;
import ifactory.leonardo.gui.panellist.IntegerColumn;
import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.panellist.TextColumn;
import ifactory.leonardo.gui.querytable.FurtherDamagesModel;
import ifactory.leonardo.rtf.RTFPeriodsTableData;
import ifactory.leonardo.rtf.RTFTableFooter;
import ifactory.leonardo.rtf.RTFYearTableData;
import ifactory.leonardo.table.AgeGetter;
import ifactory.leonardo.table.CongruencedYearCapValueGetter;
import ifactory.leonardo.table.DurationGetter;
import ifactory.leonardo.table.PeriodAttributeGetter;
import ifactory.leonardo.table.PeriodStartValueGetter;
import ifactory.leonardo.table.TimelineValueGetter;
import ifactory.leonardo.table.YearCapValueGetter;
import ifactory.leonardo.table.YearCapitalizationValueGetter;
import ifactory.rtf.RTFAttributeValueGetter;
import ifactory.rtf.RTFTableData;
import ifactory.tgm.FreeChartHandler;
import ifactory.tgm.StackedFreeChartHandler;
import ifactory.util.TimelineUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.util.Calendar;

/**
 * Supplies the future-damage report sections as RTF table data or chart handlers. Every object is
 * looked up in fManager by a fixed name, and the casts assume each name maps to the type used.
 */
public class IVRTFBridge implements LeoRTFBridge
{
    /**
     * One frame hosts every chart panel this bridge builds. Each chart method clears it, then adds
     * its own panel.
     */
    protected ObjectSpaceFrame fFrame = new ObjectSpaceFrame();

    protected ObjectSpaceManager fManager;

    /**
     * Year-by-year care damage table of age, year, damage amount and capitalisation factor, with a
     * footer of totals.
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


        // Footer fields start at column 2, past age and year. The two fields sit under the damage
        // amount and factor columns, so the field count must track the column count.
        RTFTableFooter lFooter = new RTFTableFooter(1);
        lFooter.setStartColumn(2);
        lFooter.setCongruence("damagebetr");
        // The same damagebetr object as lDamage is passed here as a PeriodalTimeline.
        lFooter.addIntegerField((PeriodalTimeline)fManager.findObject("damagebetr"));
        lFooter.addCapFactorField((PeriodalTimeline)fManager.findObject("damagebetr"));
        lTableData.setFooter(lFooter);

        int[] lAlignments = {0, 0, 4, 0};
        lTableData.setColAligns(lAlignments);
        int[] lFormats = {0, 0, 1, 2};
        lTableData.setColFormats(lFormats);
        return lTableData;
    }

    protected RTFTableData futurecaredirectTable()
    {

        // These two getter and timeline pairs are built first because the attribute getters for
        // the direct damage and regress columns below take them as inputs.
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

        // Every congruence getter names damagebetr, the same key as the footer's congruence. This
        // keeps rows from other timelines aligned with the age and year rows.
        lTableData.addColumn(ReportMessages.getString("leistungen"),
                             new CongruencedYearCapValueGetter("damagebetr"),
                             null,
                             (PeriodalTimeline)fManager.findObject("regress"));
        lTableData.addColumn(ReportMessages.getString("ungedeckterdirektschaden"),
                             new CongruencedYearCapValueGetter("damagebetr"),
                             null,
                             (PeriodalTimeline)fManager.findObject("directdamage"));

        // The quota columns read attributes of the quota timeline derived from damagebetr, while
        // age and year still come from damagebetr itself.
        lTableData.addColumn(ReportMessages.getString("h3anspruch"),
                             new RTFAttributeValueGetter("fullcapyearvaluedamage",
                                                         "damagebetr"),
                             null,
                             (Timeline)fManager.findObject(Queries.getQuotaName("damagebetr")));

        // The uncovered direct damage getter and timeline, built above, feed this column. The
        // leistungen and ungedeckt columns build their own getters instead.
        lTableData.addColumn(ReportMessages.getString("direktschaden"),
                             new RTFAttributeValueGetter("fullcapyearvaluedirect",
                                 "damagebetr",
                                 ungedecktGetter,
                                 ungedecktTimeline),
                             null, (Timeline)fManager.findObject(Queries.getQuotaName("damagebetr")));

        // This getter reads the regress share and carries damagebetr's year values as its second
        // reference. That reference has no extra row offset, unlike the plainer attribute getters
        // beside it.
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

        // Rows are offset by the damage timeline that drives the age and year columns.
        lTableData.setRowOffset(lDamage);


        // The footer fills columns from index 2 on, one field per column and in column order. That
        // gives eight fields for columns 2 to 9, so adding or moving a column needs a matching
        // footer field in the same position.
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

        // Both arrays need one entry per column, in column order: ten here for the ten columns
        // above. The factor column, last, takes the same codes as in the other year tables.
        int[] lAlignments = {0, 0, 4, 4, 4, 4, 4, 4, 4, 0};
        lTableData.setColAligns(lAlignments);
        int[] lFormats = {0, 0, 1, 1, 1, 1, 0, 0, 0, 2};
        lTableData.setColFormats(lFormats);
        return lTableData;
    }
    /**
     * Year table splitting insurance benefits by insurer, all aligned to the care damage timeline.
     */
    protected RTFTableData futurecareinsurancesTable()
    {
        RTFYearTableData lTableData = new RTFYearTableData();
        Timeline lDamage = (Timeline)fManager.findObject("damagebetr");
        lTableData.addColumn(ReportMessages.getString("detail.age"),
                             new AgeGetter(), null, lDamage);

        lTableData.addColumn(ReportMessages.getString("detail.year"),
                             new DurationGetter(), null, lDamage);

        // Each insurer column reads its own regress timeline aligned to damagebetr. The total
        // column reads the summed regress timeline.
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


        // The footer fields follow the column order from index 2: eight futurevalue sums under the
        // eight insurer columns, then the factor sum. That makes nine fields for columns 2 to 10.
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


        // Eleven entries each, one per column: age, year, eight insurer columns and factors.
        int[] lAlignments = {0, 0, 4, 4, 4, 4, 4, 4, 4, 4, 0};
        lTableData.setColAligns(lAlignments);
        int[] lFormats = {0, 0, 1, 1, 1, 1, 1, 1, 1, 1, 2};
        lTableData.setColFormats(lFormats);
        return lTableData;
    }

    /**
     * Shares its layout with futurecostsregressTable and differs only in the damage timeline name.
     */
    protected RTFTableData futurecareregressTable()
    {
        return regressTable(1, "damagebetr");
    }

    protected RTFTableData futurecostsdetailTable()
    {
        IvRTFQueryTableModel lTableData = new IvRTFQueryTableModel(fManager,
                "name = damagekosten ; kind = kostposzukunft");
        // Index 4 is the fifth column added below, the capitalised costs column, which is taken as
        // the total.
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
        // Colours, alignments and formats each hold five entries, one per column in the order
        // added.
        lTableData.setRTFColumnColors(new int[] {17, 17, 17, 17, 17});
        // The query runs only after all five columns and their colours are registered.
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
     * Lists further damage positions with their amounts, benefits, uncovered direct damage and
     * quoted shares.
     */
    public RTFTableData futurefurtherdamageTable()
    {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);
        // Margin and inset are zero, so column widths add up exactly. That gives 200 for the text
        // column and 6 x 80 for the amounts, 680 in all.
        lColumnModel.addColumn(new TextColumn(PrintMessages.
            getString("Schadensposition"), 200, true));
        lColumnModel.addColumn(new IntegerColumn(PrintMessages.getString(
            "detail.damage"), 80, 1));
        lColumnModel.addColumn(new IntegerColumn(ReportMessages.getString("leistungen"), 80, 1));
        lColumnModel.addColumn(new IntegerColumn(ReportMessages.getString("ungedeckterdirektschaden"), 80, 1));
        lColumnModel.addColumn(new IntegerColumn(ReportMessages.getString("h3anspruch"), 80, 1));
        lColumnModel.addColumn(new IntegerColumn(ReportMessages.getString("direktschaden"), 80, 1));
        lColumnModel.addColumn(new IntegerColumn(ReportMessages.getString("regressubstrat"), 80, 1));

        // The attribute names pair with the seven columns by position: bezeichnung feeds the first
        // column, futurevalue the damage column, and so on. Both lists must stay the same length
        // and order.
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
        return damageFreeChart("reports.householddamage.future", "damagehouse",
                               false, true);
    }
    protected StackedFreeChartHandler futurehouseholddamageStackedFreeChart()
    {
        return damageStackedFreeChart("reports.householddamage.future", "damagehouse",
                               false, true);
    }
    /**
     * Builds a line chart of direct damage against insurance benefits for one damage timeline.
     * isEntire takes precedence over isFuture, and when both are false the chart covers the past
     * only.
     */
    private FreeChartHandler damageFreeChart(String title, String damageType,
                                             boolean isEntire, boolean isFuture)
    {
        FreeChartHandler chartHandler = new
            FreeChartHandler(TitlesMessages.getString(title));
        clearFrame();
        fFrame.getContentPane().add(chartHandler.getChartPanel());

        Calendar bd = fManager.findDate("billingdate");
        NamedPerson lHarmed = (NamedPerson)fManager.findObject("harmed");
        NamedCapitalization lCap = (NamedCapitalization)fManager.findObject(Queries.
            getCapName(damageType));
        // The default end date is the harmed person's date at the capitalisation age of this
        // damage type. It may be null.
        Calendar maxDateCalendar = lHarmed.getDateForAge(lCap.
            getAge());
        // The age-based end date is widened, narrowed or dropped by mode. Whole span: it becomes
        // the later of it and the billing date, or today when there is no billing date. Future:
        // the chart starts at the billing date or today. Past: the chart ends there, and the
        // age-based date is never applied.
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
        // The regress object is cast to TimelineSum and prepared before it is plotted as the
        // benefits series.
        TimelineSum reg = (TimelineSum) fManager.findObject("regress");
        TimelineUtil.prepareDummies(reg);
        chartHandler.clear();
        chartHandler.addSerieToChart(damageType, null, dam,
                                     ReportMessages.getString("direktschaden"),
                                     Color.red, false);

        // The age-derived end date is applied only for whole-span and future charts, and only when
        // one exists. It is set after the direct damage series is added and before the insurance
        // series.
        if ((isEntire || isFuture) && maxDateCalendar != null)
        {
            chartHandler.setChartMaxDate(maxDateCalendar.getTime());
        }
        chartHandler.addSerieToChart(damageType, null, reg,
                                     ReportMessages.getString("versicherungsleistungen"),
                                     Color.blue, true);
        // The frame is shown before the panel's preferred size is read and capped.
        fFrame.setVisible(true);
        Dimension lSize = chartHandler.getChartPanel().getPreferredSize();
        // Only the width is capped. A preferred size of 800x400 becomes 650x400, and 500x400 stays
        // as it is.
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
     * Same date rules as damageFreeChart, but the insurance benefits are drawn as stacked series
     * from the regress sum.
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

        stackedChartHandler.clear();
        stackedChartHandler.addDirectDamageSerieToChart(damageType, null, dam,
            ReportMessages.getString("direktschaden"),
            Color.red, false);

        // As in the plain chart, the age-derived end date applies only to whole-span and future
        // charts, and only when it is not null.
        if ((isEntire || isFuture) && maxDateCalendar != null)
        {
            stackedChartHandler.setChartMaxDate(maxDateCalendar.getTime());
        }

        stackedChartHandler.addInsuranceSeriesToChart(damageType, null, reg, null, null);

        fFrame.setVisible(true);
        Dimension lSize = stackedChartHandler.getChartPanel().getPreferredSize();
        // Only the width is capped, as in the plain chart. A preferred size of 900x300 becomes
        // 650x300.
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
     * Year-based print layout of household damage, shaped like the care detail table: four columns
     * with a two-field footer from column 2.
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
     * Lists household damage by period rather than by year, combining the damage, hours,
     * percentage and valid-rate timelines per period.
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

        // This shares its header with the houseansatz average column but reads housevalid.
        lTableData.addColumn(ReportMessages.getString("detail.avpercent"),
                             new PeriodAttributeGetter("average_percent"), null,
                             (PeriodalTimeline)fManager.findObject("housevalid"));

        // Alignments, formats and widths each need eight entries, one per column in the order
        // added.
        int[] lAlignments = {2, 2, 4, 4, 4, 4, 4, 4};
        lTableData.setColAligns(lAlignments);
        int[] lFormats = {4, 5, 1, 2, 2, 2, 2, 2};
        lTableData.setColFormats(lFormats);
        lTableData.setColumnWidths(new int[] {1100, 1100, 1000, 1000, 800, 1000,
                                              1000, 800});
        
        return lTableData;
    }

}
