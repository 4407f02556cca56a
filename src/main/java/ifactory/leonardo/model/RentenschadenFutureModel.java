/*
 * Assembles the ordered list of RTF table models that make up the future Rentenschaden section of
 * a report: a heading, a summary table, up to four detail tables, a stacked chart, and optional
 * notice text. The constructor drives the whole build. It calls the set* builders in a fixed
 * order, and each builder appends to the shared subModels list only when its table has data.
 * getTablesList hands that list to the caller in insertion order. All figures are looked up by
 * name through the inherited fManager, and rtfData decides whether per-period comments are shown.
 */
package ifactory.leonardo.model;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.DocWindowMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.ReportMessages;
import com.calbetra.leonardo.gui.messages.TitlesMessages;
import com.calbetra.leonardo.swing.LeoStringUtilities;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.panellist.TextColumn;
import ifactory.leonardo.gui.querytable.PersonsListModel;
import ifactory.leonardo.rtf.RTFTableFooter;
import ifactory.leonardo.rtf.RTFYearTableData;
import ifactory.leonardo.table.AgeGetter;
import ifactory.leonardo.table.CongruencedYearCapValueGetter;
import ifactory.leonardo.table.DurationGetter;
import ifactory.leonardo.table.RTFPersonalYearTableModel;
import ifactory.leonardo.table.RentenschadenFuturePeriodCommentGetter;
import ifactory.leonardo.table.TimelineValueGetter;
import ifactory.leonardo.table.YearCapValueGetter;
import ifactory.leonardo.table.YearCapitalizationValueGetter;
import ifactory.rtf.RTFAttributeValueGetter;
import ifactory.rtf.RTFData;
import ifactory.rtf.RTFTableData;
import ifactory.tgm.StackedFreeChartHandler;
import ifactory.util.NoticesUtil;
import ifactory.util.TimelineUtil;
import ifactory.util.VisibilityUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Builds the report tables, chart and notices for the future Rentenschaden details.
 */

public class RentenschadenFutureModel extends PersonsListModel
{
    //
    // Constants
    //
    static private final String TOTAL       = "total";

    /**
     * Message keys resolved through ReportMessages to label the age, year and factor columns that
     * the detail tables share; TOTAL is resolved through LeonardoMessages for the first cell of
     * each total row.
     */
    static private final String DETAIL_YEAR = "detail.year";

    static private final String DETAIL_AGE  = "detail.age";

    static private final String DETAIL_FACTORS  = "detail.factors";

    //
    // Instance variables
    //

    private ArrayList<RTFTableData> subModels;

    /**
     * Report settings, passed on to the summary model and read by hasComments to check whether
     * Bemerkungen are included.
     */
    private RTFData rtfData;

    //
    // Constructors
    //

    /**
     * Constructor.
     *
     * @param pColumnModel the column model
     * @param pManager the object manager
     * @param rtfData the report data
     */
    public RentenschadenFutureModel(final PanelListColumnModel pColumnModel, final ObjectSpaceManager pManager, final RTFData rtfData)
    {
        // Only the column model and manager are passed on, and doQuery below is empty, so this
        // model's content lives in the sub-models built next.
        super(pColumnModel, pManager, null, null, null, null, false);

        this.rtfData = rtfData;

        // Must exist before any set* method runs, because each of them appends to it.
        subModels = new ArrayList<>();

        // Without a Rentenschaden value nothing is added, so getTablesList returns an empty list
        // and no notices are produced either.
        boolean hasRentenschaden = VisibilityUtils.hasRentenschadenValue(pManager);
        if (hasRentenschaden)
        {
        	RTFPersonalYearTableModel titleData = new RTFPersonalYearTableModel();
        	// RTF prefix: paragraph style 3, 12 pt font (fs24 is in half-points), and keepn so the
        	// heading stays on the same page as the following paragraph.
        	titleData.setRTFAlternativeString("\\s3\\fs24\\keepn " + LeonardoMessages.getString("FutureRentenschadenDetailPanel.futureRentenschaden"));
        	subModels.add(titleData);

        	// Runs first so the size check can tell whether the summary was added: the size is 1
        	// with only the heading and 2 when the summary had data.
        	setSummary();
        	if (subModels.size() > 1)
        	{
        		//1. Add tables
        		setFutureRentenschadenDetails();
        		// The call order fixes the table order in the report (details, insurance benefits,
        		// direct damage, regress), and any table without data is simply left out.
        		setFutureRentenschadenInsurances();
        		setFutureRentenschadenDirect();
        		setFutureRentenschadenRegress();

        		//2. Add Chart
        		titleData = new RTFPersonalYearTableModel();
        		// An empty RTF paragraph separates the last table from the chart title.
        		titleData.setRTFAlternativeString("\\par ");
        		subModels.add(titleData);

        		RTFPersonalYearTableModel chartData = new RTFPersonalYearTableModel();

        		// The chart is built before its title, because the title text includes the
        		// handler's own title.
        		StackedFreeChartHandler handler = handleEntireStackedFreeChart("reports.incomedamage.entire", "damageincome", hasRentenschaden);

        		RTFPersonalYearTableModel chartTitle = new RTFPersonalYearTableModel();
        		// Writes a hidden (v) level-4 table-of-contents entry (tc, tcl4) that combines the
        		// graphic label with the processed chart title.
        		chartTitle.setRTFAlternativeString("\\keepn {\\tc\\tcl4\\v " + DialogMessages.getString("damages.income.graphic") + " - " + 
        				LeoStringUtilities.processTocChartTitle(handler.getTitle()) + "}");
        		subModels.add(chartTitle);

        		chartData.setStackedChartHandler(handler);
        		subModels.add(chartData);
        	}

        	// Reached with size 1 only when the summary had no data, because the block above only
        	// ever adds entries; the lone heading is then dropped, but notices may still be
        	// appended.
        	if (subModels.size() == 1){
        		subModels.remove(0);
        	}
        	//3. Add Notices Data
        	String noticeStr = NoticesUtil.getNoticeStr(pManager, rtfData, "NoticeReportRentenschaden");
			// Notices are added as a label plus a body only when the text is non-null and not
			// whitespace-only.
			if (noticeStr != null && !noticeStr.trim().equals(""))
			{
				RTFPersonalYearTableModel noticeTitleData = new RTFPersonalYearTableModel();
				// fs18 sets a 9 pt font for the notes label.
				noticeTitleData.setRTFAlternativeString("\\fs18 "+DocWindowMessages.getString("notizen.text"));
				subModels.add(noticeTitleData);

				RTFPersonalYearTableModel noticeData = new RTFPersonalYearTableModel();
				noticeData.setRTFAlternativeString(noticeStr);
				// Unlike the headings above, the notice body is flagged as normal text.
				noticeData.setNormalTextRTFAlternativeString(true);
				subModels.add(noticeData);
			}
        }
    }


	/**
	 * Builds the stacked chart for the income damage named by damageType: a red damage series,
	 * markers, the Rentenschaden and insurance series, and an end date. When a Rentenschaden value
	 * is found the chart ends at its mortal date; otherwise it ends at the date the harmed person
	 * reaches the capitalization age. The title argument is a TitlesMessages key.
	 */
	private StackedFreeChartHandler handleEntireStackedFreeChart(final String title, final String damageType,
			final boolean hasRentenschaden)
	{
    	NamedPerson lHarmed = (NamedPerson)fManager.findObject("harmed");
		NamedCapitalization lCap = (NamedCapitalization)(fManager.findObject(Queries.getCapName(damageType)));
		
		// Default end date: the date the harmed person reaches the age stored in the
		// capitalization looked up via Queries.getCapName. It may be null.
		Calendar maxDateCalendar = lHarmed.getDateForAge(lCap.getAge()); 

		StackedFreeChartHandler stackedChartHandler = new StackedFreeChartHandler(TitlesMessages.getString(title), false);

    	PeriodalTimeline val = (PeriodalTimeline) fManager.findObject("damageincome");
    	RSValue rsValue = null;
    	if (hasRentenschaden)
    	{
    		// rsValue stays null when hasRentenschaden is false; the constructor only calls this
    		// method with true.
    		rsValue = (RSValue) fManager.findObject("damageincrente");
    	}
    	// The AHV date is passed only when a Rentenschaden value was found, otherwise null.
    	stackedChartHandler.addDirectDamageSerieToChart("damageincome", null, val, ReportMessages.getString("schaden"), Color.red, false, rsValue == null? null : rsValue.getAhvDate());

    	if (hasRentenschaden && rsValue != null)
    	{
    		if (maxDateCalendar != null)
    		{
    			// Cloned so the setTime below changes a separate copy rather than the Calendar
    			// returned by getDateForAge.
    			maxDateCalendar = (Calendar)maxDateCalendar.clone();
    		}
    		else
    		{
    			// With no capitalization-age date, a new Calendar serves only as a holder for the
    			// mortal date set just after.
    			maxDateCalendar = Calendar.getInstance();
    		}

			// the chart ends at the mortal date
			maxDateCalendar.setTime(rsValue.getMortalDate().getTime());

    	}
    	// Null only when no Rentenschaden value exists and no capitalization-age date was found;
    	// the chart then gets no explicit end date.
    	if (maxDateCalendar != null)
    	{
    		stackedChartHandler.setChartMaxDate(maxDateCalendar.getTime());
    	}
    	
    	Calendar rt = fManager.findDate("billingdate");
		stackedChartHandler.addMarker(rt, LeonardoMessages.getString("date.billing.short"));

        TimelineSum inval = (TimelineSum)fManager.findObject("regress");
        // The regress sum is prepared here because both branches below pass it to
        // addInsuranceSeriesToChart.
        TimelineUtil.prepareDummies(inval);

    	if (hasRentenschaden && rsValue != null)
    	{
            RentenschadenTimeline rsTimeline = (RentenschadenTimeline)fManager.findObject("rs_damageincome");
            stackedChartHandler.addRentenschaden(null, null, rsTimeline, false, rsValue.getAhvDate());

            // The insurance series is bounded by the AHV date and a fresh getDateForAge call, so
            // its upper bound is the capitalization-age date, not the mortal date set above.
            stackedChartHandler.addInsuranceSeriesToChart("damageincome", null, inval, rsValue.getAhvDate(), lHarmed.getDateForAge(lCap.getAge()));
    	}
    	else
    	{
    		// Without a Rentenschaden value the AHV age is shown as a marker instead, and the
    		// insurance series gets no date bounds.
    		Calendar ahvCal = lHarmed.getAHVCalendar();
    		stackedChartHandler.addMarker(ahvCal, LeonardoMessages.getString("date.ahvage.short"));
        	
        	stackedChartHandler.addInsuranceSeriesToChart("damageincome", null, inval, null, null);
    	}

        Dimension lSize = stackedChartHandler.getChartPanel().getPreferredSize();

        // Caps the width at 650 while keeping the preferred height, e.g. a preferred 800x400
        // becomes 650x400, or 500x400 stays unchanged; validate then lays out at that size.
        stackedChartHandler.getChartPanel().setSize(Math.min(lSize.width, 650), lSize.height);
        stackedChartHandler.getChartPanel().validate();

    	return stackedChartHandler;
	}


    /**
     * Set the Future Rentenschaden Direktschaden Table
     */
    private void setFutureRentenschadenDirect()
    {
        // Adds a header row and a total row around the data: RTF row 0 is the header, rows 1..n
        // read data row pRow - 1, and row n + 1 is the total. With 5 data rows getRTFRowCount
        // gives 7, RTF row 3 shows data row 2, and row 6 is the total.
        RTFYearTableData lTableData = new RTFYearTableData()
        {
            public int getRTFRowCount()
            {
                return getRowCount() + 2;
            }

            public String getRTFValue(final int pRow, final int pColumn)
            {
                if (pRow == 0)
                {
                    return super.getRTFColumnHeader(pColumn);
                }
                else if (pRow == getRowCount() + 1)
                {
                    if (pColumn == 0)
                    {
                        return LeonardoMessages.getString(TOTAL);
                    }

                    // Total-row cells other than the label come from the footer attached below via
                    // setFooter.
                    return super.getRTFFooterValue(pColumn);

                }
                else
                {
                    return super.getRTFValue(pRow - 1, pColumn);
                }
            }

            public boolean hasRTFTotalRow()
            {
                return true;
            }

            public String getTableTitle()
            {
                return LeonardoMessages.getString("rtf.tabelle.zukuenftiger.direktschaden");
            }
        };

        PeriodalTimeline val = (PeriodalTimeline) fManager.findObject("rs_damageincome");
        // Rows are aligned to the rs_damageincome timeline, and a second offset is derived from
        // that timeline's from-date within the damageincome timeline.
        lTableData.setRowOffset(val);

        RentenschadenTimeline timeline = (RentenschadenTimeline)fManager.findObject("damageincome");
        RentenschadenTimeline rsTimeline = (RentenschadenTimeline)fManager.findObject("rs_damageincome");
        Calendar ahvCal = rsTimeline.getFromDate();
        lTableData.setAdditionalRowOffset(ahvCal, timeline);
		
        lTableData.addColumn(ReportMessages.getString(DETAIL_AGE), new AgeGetter(),
                null, (PeriodalTimeline) fManager.findObject("rs_damageincome"));

        lTableData.addColumn(ReportMessages.getString(DETAIL_YEAR), new DurationGetter(),
                null, (PeriodalTimeline) fManager.findObject("rs_damageincome"));

        lTableData.addColumn(DialogMessages.getString("rentenschaden.hypoleistungen.short.cr"), new YearCapValueGetter(), 
        		null, (PeriodalTimeline) fManager.findObject("hypothetischeRenten"));

        // This getter and the regress timeline are shared by the insurance column and the
        // regress-substrate getter below.
        TimelineValueGetter vlGetter = new CongruencedYearCapValueGetter("rs_damageincome");
        Timeline vlTimeline = (Timeline) fManager.findObject("regress");

		lTableData.addColumn(LeonardoMessages.getString("insurance.short"), 
    			vlGetter, null, vlTimeline);

        TimelineValueGetter ungedecktGetter = new RTFAttributeValueGetter("RS_FUTURE_UNCOVERED_DAMAGE", "rs_damageincome");
        Timeline ungedecktTimeline = (Timeline) fManager.findObject("rs_damageincome");

        lTableData.addColumn(ReportMessages.getString("ungedeckterdirektschaden"), 
        		new RTFAttributeValueGetter("RS_FUTURE_UNCOVERED_DAMAGE", "rs_damageincome"), null, (Timeline) fManager.findObject("rs_damageincome"));

		lTableData.addColumn(ReportMessages.getString("h3anspruch.cr"), 
				new RTFAttributeValueGetter("fullcapyearvaluedamage", "rs_damageincome"), 
				null, (Timeline) fManager.findObject("rs_damageincome"));

		lTableData.addColumn(ReportMessages.getString("direktschaden.cr"), 
				new RTFAttributeValueGetter("fullcapyearvaluedirect", "rs_damageincome", ungedecktGetter, ungedecktTimeline), 
				null, (Timeline) fManager.findObject(Queries.getQuotaName("rs_damageincome")));

        // Combines its own attribute with the insurance getter and the table's additional row
        // offset. Its second reference reads rsPerYear per year, explicitly with no additional row
        // offset.
        RTFAttributeValueGetter regressRTFAttributeValueGetter = new RTFAttributeValueGetter("fullcapyearvalueregress", "rs_damageincome",
			vlGetter, vlTimeline, lTableData.getAdditionalRowOffset());

        regressRTFAttributeValueGetter.setReference2Timeline((PeriodalTimeline)fManager.findObject("rsPerYear"));
       	regressRTFAttributeValueGetter.setReference2TimelineValueGetter(new YearCapValueGetter());
        regressRTFAttributeValueGetter.setReference2AdditionalRowOffset(null);

        lTableData.addColumn(ReportMessages.getString("regressubstrat"), 
        		regressRTFAttributeValueGetter, null, (Timeline) fManager.findObject(Queries.getQuotaName("rs_damageincome")));

		lTableData.addColumn(ReportMessages.getString("ueberschuss.cr"), 
				new RTFAttributeValueGetter("capyearvalueueberschuss", "rs_damageincome"), 
				null, (Timeline) fManager.findObject(Queries.getQuotaName("rs_damageincome")));

        lTableData.addColumn(ReportMessages.getString(DETAIL_FACTORS), 
				new YearCapitalizationValueGetter(), 
				null, (PeriodalTimeline) fManager.findObject("rs_damageincome"));

        // Footer fields are added in column order starting at column 2: hypothetical benefits,
        // three regress futurevalue fields for columns 3 to 5, three quota attributes for columns
        // 6 to 8, then the capitalization factor for column 9.
        RTFTableFooter lFooter = new RTFTableFooter(1);

        // Make a Footer with capitalized values

        lFooter.setStartColumn(2);
        lFooter.setCongruence("rs_damageincome");
        lFooter.addAttributeField((Timeline) fManager.findObject("hypothetischeRenten"), "futurevalue");

        Timeline regressTimeline = (Timeline) fManager.findObject("regress");
        lFooter.addAttributeField(regressTimeline, "futurevalue");
        lFooter.addAttributeField(regressTimeline, "futurevalue");
        lFooter.addAttributeField(regressTimeline, "futurevalue");

        Timeline quotaTimeline = (Timeline) fManager.findObject(Queries.getQuotaName("rs_damageincome"));

        lFooter.addAttributeField(quotaTimeline, "redfuturepensiondirect");
        lFooter.addAttributeField(quotaTimeline, "redfuturepensionregress");
        lFooter.addAttributeField(quotaTimeline, "futureueberschuss");

    	lFooter.addCapFactorField((PeriodalTimeline)fManager.findObject("rs_damageincome"));

        lFooter.setModel(lTableData);

        lTableData.setFooter(lFooter);

        /*
         *  Set the alignment
         */

        int[] lAlignments = {0, 0, 4, 4, 4, 4, 4, 4, 4, 0};

        // Ten entries, one per column from age to factors; the format, colour and width arrays
        // below have ten entries as well.
        lTableData.setColAligns(lAlignments);

        /*
         *  Set the formats
         */

        int[] lFormats = {0, 0, 1, 1, 1, 1, 0, 0, 0, 2};

        lTableData.setColFormats(lFormats);

		lTableData.setRTFColumnColors(new int[]{17,17,17,17,17,17,17,17,17,17});

		lTableData.setColumnWidths(new int[]{470, 670, 1000, 1410, 1010, 900, 900, 870, 900, 870});

        // An empty table is not added, so it leaves no heading or empty grid in the report.
        if (lTableData.hasData())
        {
            subModels.add(lTableData);
        }
    }

    /**
     * Set the Future Rentenschaden Regress
     */
    private void setFutureRentenschadenRegress()
    {
        // Describes the four regress columns, each 190 wide with no header text; the last three
        // override getAlignment, while the first keeps the default.
        PanelListColumnModel lColumnModel = new PanelListColumnModel();

        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);

        lColumnModel.addColumn(new TextColumn("", 190, false));

        lColumnModel.addColumn(new TextColumn("", 190, false)
        {
            public int getAlignment()
            {
                return 4;
            }
        });

        lColumnModel.addColumn(new TextColumn("", 190, false)
        {
            public int getAlignment()
            {
                return 4;
            }
        });

        lColumnModel.addColumn(new TextColumn("", 190, false)
        {
            public int getAlignment()
            {
                return 4;
            }
        });

        // The rows come from IvFutureRentenschadenRegressModel, which receives this column model
        // and the shared manager.
        IvFutureRentenschadenRegressModel lModel = new IvFutureRentenschadenRegressModel(lColumnModel, fManager);

		// Four RTF widths of 2250 each, 9000 in total, matching the four columns above.
		lModel.setRTFColumnWidths(new int[]{2250, 2250, 2250, 2250});
        lModel.setHasRTFColumnHeader(true);
        lModel.setHasRTFBorder(true);

        lModel.setRTFColumnColors(new int[]{17,17,17,17});

        if (lModel.hasData())
        {
            subModels.add(lModel);
        }
    }

    /**
     * Set the Future Rentenschaden Versicherungsleistungen Table
     */
    private void setFutureRentenschadenInsurances()
    {
        // Same layout as the direct-damage table: header row, data rows shifted by one, then a
        // total row built from the footer.
        RTFYearTableData lTableData = new RTFYearTableData()
        {
            public int getRTFRowCount()
            {
                return getRowCount() + 2;
            }

            public String getRTFValue(final int pRow, final int pColumn)
            {
                if (pRow == 0)
                {
                    return super.getRTFColumnHeader(pColumn);
                }
                else if (pRow == getRowCount() + 1)
                {
                    if (pColumn == 0)
                    {
                        return LeonardoMessages.getString(TOTAL);
                    }

                    return super.getRTFFooterValue(pColumn);

                }
                else
                {
                    return super.getRTFValue(pRow - 1, pColumn);
                }
            }

            public boolean hasRTFTotalRow()
            {
                return true;
            }

            public String getTableTitle()
            {
                return LeonardoMessages.getString("rtf.tabelle.zukuenftige.versicherungsleistungen");
            }
        };

        PeriodalTimeline val = (PeriodalTimeline) fManager.findObject("rs_damageincome");
        lTableData.setRowOffset(val);

        RentenschadenTimeline timeline = (RentenschadenTimeline)fManager.findObject("damageincome");
        RentenschadenTimeline rsTimeline = (RentenschadenTimeline)fManager.findObject("rs_damageincome");
        Calendar ahvCal = rsTimeline.getFromDate();
        lTableData.setAdditionalRowOffset(ahvCal, timeline);

        lTableData.addColumn(ReportMessages.getString(DETAIL_AGE), new AgeGetter(),
                null, (Timeline) fManager.findObject("rs_damageincome"));

        lTableData.addColumn(ReportMessages.getString(DETAIL_YEAR), new DurationGetter(),
                null, (Timeline) fManager.findObject("rs_damageincome"));

		// Seven per-insurer columns from the regress timelines, each read congruent with
		// rs_damageincome; the regress sum follows as the total column.
		lTableData.addColumn(ReportMessages.getString("ahv"),
				new CongruencedYearCapValueGetter("rs_damageincome"), null, (Timeline) fManager.findObject("regressiv"));

		lTableData.addColumn(ReportMessages.getString("uvg"),
				new CongruencedYearCapValueGetter("rs_damageincome"), null, (Timeline) fManager.findObject("regressuvg"));

		lTableData.addColumn(ReportMessages.getString("uvgz"),
				new CongruencedYearCapValueGetter("rs_damageincome"), null, (Timeline) fManager.findObject("regressuvz"));

		lTableData.addColumn(ReportMessages.getString("mv"),
				new CongruencedYearCapValueGetter("rs_damageincome"), null, (Timeline) fManager.findObject("regressmv"));

		lTableData.addColumn(ReportMessages.getString("bv"),
				new CongruencedYearCapValueGetter("rs_damageincome"), null, (Timeline) fManager.findObject("regressbv"));

		lTableData.addColumn(ReportMessages.getString("kv"),
				new CongruencedYearCapValueGetter("rs_damageincome"), null, (Timeline) fManager.findObject("regresskv"));

		lTableData.addColumn(ReportMessages.getString("weitere.cr"),
				new CongruencedYearCapValueGetter("rs_damageincome"), null, (Timeline) fManager.findObject("regressother"));

		lTableData.addColumn(ReportMessages.getString("total"), 
				new CongruencedYearCapValueGetter("rs_damageincome"),
				null, (Timeline) fManager.findObject("regress"));

        lTableData.addColumn(ReportMessages.getString(DETAIL_FACTORS), 
			new YearCapitalizationValueGetter(), 
			null, (PeriodalTimeline) fManager.findObject("rs_damageincome"));


        // Nine footer fields cover columns 2 to 10: eight futurevalue entries in the same order as
        // the insurer columns, then the capitalization factor.
        RTFTableFooter lFooter = new RTFTableFooter(1);

        // Make a Footer with capitalized values

        lFooter.setStartColumn(2);
        lFooter.setCongruence("rs_damageincome");

        lFooter.addAttributeField((Timeline) fManager.findObject("regressiv"), "futurevalue");
        lFooter.addAttributeField((Timeline) fManager.findObject("regressuvg"), "futurevalue");
        lFooter.addAttributeField((Timeline) fManager.findObject("regressuvz"), "futurevalue");
        lFooter.addAttributeField((Timeline) fManager.findObject("regressmv"), "futurevalue");
        lFooter.addAttributeField((Timeline) fManager.findObject("regressbv"), "futurevalue");
        lFooter.addAttributeField((Timeline) fManager.findObject("regresskv"), "futurevalue");
        lFooter.addAttributeField((Timeline) fManager.findObject("regressother"), "futurevalue");
        lFooter.addAttributeField((Timeline) fManager.findObject("regress"), "futurevalue");
		lFooter.addCapFactorField((PeriodalTimeline)fManager.findObject("rs_damageincome"));

        lFooter.setModel(lTableData);

        lTableData.setFooter(lFooter);

        /*
         *  Set the alignment
         */

        int[] lAlignments = {0, 0, 4, 4, 4, 4, 4, 4, 4, 4, 0};

        lTableData.setColAligns(lAlignments);

        /*
         *  Set the formats
         */

        int[] lFormats = {0, 0, 1, 1, 1, 1, 1, 1, 1, 1, 2};

        lTableData.setColFormats(lFormats);

		lTableData.setRTFColumnColors(new int[]{17,17,17,17,17,17,17,17,17,17,17});

		lTableData.setColumnWidths(new int[]{800, 800, 800, 800, 800, 800, 800, 800, 800, 800, 1000});


        if (lTableData.hasData())
        {
            subModels.add(lTableData);
        }
    }

    /**
     * Set the Future Rentenschaden Details Table
     */
    private void setFutureRentenschadenDetails()
    {
        // Same header/data/total row layout as the other year tables, titled as the future
        // Rentenschaden table.
        RTFYearTableData lTableData = new RTFYearTableData()
        {
            public int getRTFRowCount()
            {
                return getRowCount() + 2;
            }

            public String getRTFValue(final int pRow, final int pColumn)
            {
                if (pRow == 0)
                {
                    return super.getRTFColumnHeader(pColumn);
                }
                else if (pRow == getRowCount() + 1)
                {
                    if (pColumn == 0)
                    {
                        return LeonardoMessages.getString(TOTAL);
                    }

                    return super.getRTFFooterValue(pColumn);

                }
                else
                {
                    return super.getRTFValue(pRow - 1, pColumn);
                }
            }

            public boolean hasRTFTotalRow()
            {
                return true;
            }

            public String getTableTitle()
            {
                return LeonardoMessages.getString("rtf.futureRentenschadenTable");
            }
        };

        PeriodalTimeline rsTimeline = (PeriodalTimeline) fManager.findObject("rs_damageincome");

        lTableData.addColumn(ReportMessages.getString(DETAIL_AGE), new AgeGetter(),
                null, rsTimeline);

        lTableData.addColumn(ReportMessages.getString(DETAIL_YEAR), new DurationGetter(),
                null, rsTimeline);

        lTableData.addColumn(DialogMessages.getString("rentenschaden.hypoleistungen.short"), new YearCapValueGetter(), 
        		null, (PeriodalTimeline) fManager.findObject("hypothetischeRenten"));

        lTableData.addColumn(DialogMessages.getString("rentenschaden.teilrente"), new YearCapValueGetter(), 
        		null, (PeriodalTimeline) fManager.findObject("finanzierteRenten"));

        // rsPerYear supplies both the yearly Rentenschaden values and the capitalization factors
        // shown beside them.
        PeriodalTimeline rsPerYearTimeline = (PeriodalTimeline) fManager.findObject("rsPerYear");
        lTableData.addColumn(LeonardoMessages.getString("rentenschaden"), new YearCapValueGetter(), null,  
        		rsPerYearTimeline);

        lTableData.addColumn(ReportMessages.getString(DETAIL_FACTORS), 
				new YearCapitalizationValueGetter(), 
				null, rsPerYearTimeline);


     	Calendar rt = fManager.findDate("billingdate");
    	Calendar ahvCal = ((RentenschadenTimeline)fManager.findObject("rs_damageincome")).getFromDate();

    	// Unlike the other two year tables, the row offset is applied only when both dates exist
    	// and the billing date lies after the from-date of rs_damageincome.
    	if(rt != null && ahvCal != null && rt.after(ahvCal))
        {
            PeriodalTimeline val = (PeriodalTimeline) fManager.findObject("rs_damageincome");
            lTableData.setRowOffset(val);
        }


        // Starts at column 4, so only the Rentenschaden column gets a futurevalue total and the
        // factor column gets the capitalization factor.
        RTFTableFooter lFooter = new RTFTableFooter(1);

        // Make a Footer with capitalized values

        lFooter.setStartColumn(4);
        lFooter.setCongruence("rs_damageincome");

        lFooter.addAttributeField(rsPerYearTimeline, "futurevalue");
		lFooter.addCapFactorField(rsPerYearTimeline);
        lFooter.setModel(lTableData);

        lTableData.setFooter(lFooter);

		// A seventh, unlabelled column for period comments is added only when comments are
		// included in the report and at least one future period carries one.
		boolean hasComments = hasComments((PeriodalTimeline) fManager.findObject("rs_damageincome"));
		if(hasComments)
		{
			RentenschadenFuturePeriodCommentGetter periodCommentGetter = new RentenschadenFuturePeriodCommentGetter();
			// The same list instance is given to the getter and then to the table, so both work on
			// one shared list.
			List<List<Object>> commentsVector = new ArrayList<>();
			
			periodCommentGetter.setCommentsVector(commentsVector);
			lTableData.addColumn("", periodCommentGetter, null, 
					(PeriodalTimeline) fManager.findObject("rs_damageincome"));
			
			lTableData.setCommentsVector(commentsVector);
		}
		
        // Seven entries, so the arrays also cover the optional comment column.
        int[] lAlignments = {0, 0, 4, 4, 4, 0, 4};

        lTableData.setColAligns(lAlignments);

        int[] lFormats = {0, 0, 1, 1, 1, 2, 0};

        lTableData.setColAligns(lAlignments);

        lTableData.setColFormats(lFormats);

		// Six widths of 1500 without comments; with comments there are seven, and the comment
		// column takes 300 while the factor column shrinks to 1200, keeping the 9000 total.
		lTableData.setColumnWidths(new int[]{1500, 1500, 1500, 1500, 1500, 1500});
		if(hasComments)
		{
			lTableData.setColumnWidths(new int[]{1500, 1500, 1500, 1500, 1500, 1200, 300});
		}
		lTableData.setRTFColumnColors(new int[]{17,17,17,17,17,17,17});

        if (lTableData.hasData())
        {
            subModels.add(lTableData);
        }
    }


    /**
     * Builds the two-column name/value summary without a column header and with a border; both RTF
     * columns are 4500 wide and the model also receives rtfData.
     */
    private void setSummary()
    {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();

        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);

        lColumnModel.addColumn(new TextColumn("name", 190, false));

        lColumnModel.addColumn(new TextColumn("value", 90, false)
        {
            public int getAlignment()
            {
                return 4;
            }
        });

        RentenschadenFutureSummaryModel lModel = new RentenschadenFutureSummaryModel(lColumnModel, fManager, rtfData);

        lModel.setRTFColumnWidths(new int[] {4500, 4500});
        lModel.setHasRTFColumnHeader(false);
        lModel.setHasRTFBorder(true);

        lModel.setRTFColumnColors(new int[]{17,8});

        int[] lStyles = {1, 0};

        lModel.setRTFColumnStyles(lStyles);

        // Whether this is added decides, in the constructor, if the detail tables and the chart
        // are built at all.
        if (lModel.hasData())
        {
            subModels.add(lModel);
        }
	}

    /**
     * Returns the field itself, not a copy, so changes made by the caller affect this model's
     * list.
     */
    public List<RTFTableData> getTablesList()
    {
        return subModels;
    }


    //
    // Implementation of PanelList interface
    //

    public NamedObject createWorkingRow()
    {
        // This model never has a working row; mustCreateWorkingRow also reports false.
        fWorkingRow = null;

        return null;
    }

    public boolean mustCreateWorkingRow()
    {
        return false;
    }

    /**
     * One RTF row, filled by getValue below.
     */
    public int getRTFRowCount()
    {
        return 1;
    }

    public void doQuery()
    {
    }

    /**
     * Returns a single space for row 0 and null for every other row, including negative indexes.
     */
    public Object getValue(final int pRow, final int pColumn)
    {
        if (pRow < 0)
        {
            return null;
        }

        if (pRow == 0)
        {
            return " ";
        }
        else
        {
            return null;
        }
    }

    public boolean isColorAllRows()
    {
        return true;
    }

    public boolean hasRTFTotalRow()
    {
        return false;
    }

    /**
     * Returns false at once when Bemerkungen are excluded. Otherwise it scans the future periods,
     * checking the attributes comment0 up to comment(n-1) for a period with n units. For example,
     * 3 units means comment0, comment1 and comment2 are checked. The first non-blank comment
     * returns true; whitespace-only strings count as blank.
     */
    private boolean hasComments(final PeriodalTimeline timeline)
    {
        if (rtfData.areBemerkungenIncluded())
        {
        	int periodCount = timeline.getPeriodCount();
    		for (int i=0; i < periodCount; i++)
    		{
    	    	if (timeline.getPeriod(i).isFuturePeriod())
    	    	{
	    	    	for (int j = 0; j < timeline.getPeriod(i).getNumberOfUnits(); j++)
	    	    	{
	    				Object comment = timeline.getPeriod(i).getAttribute("comment" + j);
	      	      			if(comment != null && !(((String)comment).isBlank()))
	      	      			{
	      	      				return true;
	      	      			}
	    	    	}
	    	    }
    		}
    	}
		return false;
    }
}
