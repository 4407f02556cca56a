/*
 * Builds the future income-loss section of an RTF report as an ordered list of sub-tables that the
 * report reads through getTablesList. The constructor does all the work in a fixed order. It adds
 * a title and then the summary. Only if the summary has data does it go on to the period details,
 * the yearly insurance benefits, the yearly direct damage, the regress table and the stacked
 * charts. Each set* method adds its table to the shared subModels list only when that table
 * reports data, so the list order is the print order. Every value is looked up by name through
 * fManager, and the section's own row content is a single blank cell.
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
import ifactory.leonardo.table.AgeGetter;
import ifactory.leonardo.table.CongruencedYearCapValueGetter;
import ifactory.leonardo.table.DurationGetter;
import ifactory.leonardo.table.PeriodAttributeGetter;
import ifactory.leonardo.table.PeriodCommentGetter;
import ifactory.leonardo.table.PeriodDaysGetter;
import ifactory.leonardo.table.PeriodStartValueGetter;
import ifactory.leonardo.table.RTFPersonalYearTableModel;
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

import javax.swing.SwingConstants;

public class IncomeLossFutureModel extends PersonsListModel
{
	/**
	 * Message key used for the label in the first cell of each total row, and for the header of
	 * the insurance table's total column.
	 */
	private static final String TOTAL = "total";

	/**
	 * Ordered sub-tables of this section, filled only by the constructor and the set* methods. The
	 * order of add calls is the order in the report.
	 */
	private ArrayList<RTFTableData> subModels;

	/**
	 * Report options, passed on to the summary models and notices. hasComments also reads them to
	 * decide whether a comment column appears.
	 */
	private RTFData			rtfData;

	public IncomeLossFutureModel(
		PanelListColumnModel columnModel,
		ObjectSpaceManager manager,
		RTFData rtfData)
	{
		super(columnModel, manager, null, null, null, null, false);

		this.rtfData = rtfData;
		subModels = new ArrayList<>();
		// The section title is a raw RTF paragraph: \s3 selects style 3, \fs24 sets a 12-point
		// font, and \keepn keeps it on the same page as the next paragraph.
		RTFPersonalYearTableModel titleData = new RTFPersonalYearTableModel();
		titleData.setRTFAlternativeString(
			"\\s3\\fs24\\keepn "
				+ LeonardoMessages.getString(
					"rtf.erwerbsausfall.zukuenftig"));
		subModels.add(titleData);
		// setSummary adds its table only when it has data. A size above 1 therefore means the
		// summary exists, and every later table and chart depends on that.
		setSummary();
		if (subModels.size() > 1)
		{
			// These calls must stay in this order, because each one appends to subModels and the
			// report prints the list in order.
			setFutureIncomeDetails();
			setFutureIncomeInsurances();
			setFutureIncomeDirect();
			setFutureIncomeRegress();
			RTFPersonalYearTableModel chartData = new RTFPersonalYearTableModel();
			StackedFreeChartHandler handler =
				handleFutureStackedFreeChart(
					"reports.incomedamage.future",
					false);
			RTFPersonalYearTableModel chartTitle = new RTFPersonalYearTableModel();
			// The chart title is a hidden (\v) table-of-contents entry (\tc) at level 4 (\tcl4).
			// It is added before the chart data so the entry sits directly above the chart.
			chartTitle.setRTFAlternativeString(
				"\\keepn {\\tc\\tcl4\\v "
					+ DialogMessages.getString("damages.income.graphic")
					+ " - "
					+ LeoStringUtilities.processTocChartTitle(
						handler.getTitle())
					+ "}");
			subModels.add(chartTitle);
			chartData.setStackedChartHandler(handler);
			subModels.add(chartData);
            PanelListColumnModel lColumnModel = new PanelListColumnModel();
            lColumnModel.setColumnMargin(0);
            // An entry holding only a paragraph break, which separates the future chart from the
            // entire-period chart below.
            titleData = new RTFPersonalYearTableModel();
            titleData.setRTFAlternativeString("\\par ");
            subModels.add(titleData);

            lColumnModel = new PanelListColumnModel();
            lColumnModel.setLeftInset(0);
            lColumnModel.addColumn(new TextColumn("", 190, false));
            lColumnModel.addColumn(new TextColumn("", 190, false));
            // This model is only queried, not added. Its hasData result, together with the absence
            // of a Rentenschaden value, decides whether the entire-period chart is appended.
            IncomeLossPastSummaryModel model =
                new IncomeLossPastSummaryModel(lColumnModel, fManager, rtfData);
            model.setHasRTFColumnHeader(false);
            if(model.hasData() && !VisibilityUtils.hasRentenschadenValue(fManager))
            {
    			chartData = new RTFPersonalYearTableModel();
    			// Called with hasRentenschaden false, so this chart gets the AHV-age marker and
    			// unbounded insurance series rather than the Rentenschaden series.
    			handler =
    				handleEntireStackedFreeChart(
    					"reports.incomedamage.entire",
    					"damageincome",
    					false);
    			chartTitle = new RTFPersonalYearTableModel();
    			chartTitle.setRTFAlternativeString(
    				"\\keepn {\\tc\\tcl4\\v "
    					+ DialogMessages.getString("damages.income.graphic")
    					+ " - "
    					+ LeoStringUtilities.processTocChartTitle(
    						handler.getTitle())
    					+ "}");
    			subModels.add(chartTitle);
    			chartData.setStackedChartHandler(handler);
    			subModels.add(chartData);
            }
		}

		// If only the title remains (the summary had no data), the title is removed too, so no
		// heading prints without content.
		if (subModels.size() == 1)
		{
			subModels.remove(0);
		}

		// The four notices are requested in this order with the same list. Anything they append
		// follows the tables, even when the list was emptied above.
		NoticesUtil.addNotice(
			manager,
			"NoticeDamagePositionsIncome",
			rtfData,
			subModels);
		NoticesUtil.addNotice(
			manager,
			"NoticeReportPastIncome",
			rtfData,
			subModels);
		NoticesUtil.addNotice(
			manager,
			"NoticeReportFutureIncome",
			rtfData,
			subModels);
		NoticesUtil.addNotice(
			manager,
			"NoticeReportEntireIncome",
			rtfData,
			subModels);
	}

	/**
	 * Builds a chart over the whole damage timeline with no minimum date set. The maximum date is
	 * the later of the date the harmed person reaches the capitalization age and the billing date,
	 * or today when there is no billing date. A billing-date marker is always added. The
	 * Rentenschaden branch replaces the maximum with the mortal date and bounds the insurance
	 * series. Otherwise an AHV-age marker is added and the insurance series is unbounded.
	 */
	private StackedFreeChartHandler handleEntireStackedFreeChart(
		String title,
		String damageType,
		boolean hasRentenschaden)
	{
		StackedFreeChartHandler stackedChartHandler =
			new StackedFreeChartHandler(
				TitlesMessages.getString(title),
				false);

		Calendar bd = fManager.findDate("billingdate");
		NamedPerson lHarmed =
			(NamedPerson) fManager.findObject("harmed");
		// The capitalization object is looked up under the name Queries derives from damageType.
		// Its age fixes the default chart end.
		NamedCapitalization lCap =
			(NamedCapitalization) fManager.findObject(
				Queries.getCapName(damageType));
		Calendar maxDateCalendar = lHarmed.getDateForAge(lCap.getAge());
		// Example: with the cap-age date in 2045 and the billing date in 2020, the maximum stays
		// 2045. If the cap-age date is null, the billing date is used instead.
		maxDateCalendar = getMaxDateCalendar(bd, maxDateCalendar);
		stackedChartHandler.getChartPanel();
		RSValue rsValue = null;
		if (hasRentenschaden)
		{
			rsValue = (RSValue) fManager.findObject("damageincrente");
		}
		PeriodalTimeline dam =
			(PeriodalTimeline) fManager.findObject(damageType);
		TimelineSum reg =
			(TimelineSum) fManager.findObject("regress");
		TimelineUtil.prepareDummies(reg);
		
		stackedChartHandler.clear();
		stackedChartHandler.addDirectDamageSerieToChart(
			"damageincome",
			null,
			dam,
			ReportMessages.getString("schaden"),
			Color.red,
			false,
			rsValue == null
				? null
				: rsValue.getAhvDate());
		// getMaxDateCalendar can return the billing or today calendar object itself. Cloning
		// before setTime keeps the mortal date from overwriting that calendar.
		if (hasRentenschaden && rsValue != null)
		{
			maxDateCalendar =
				maxDateCalendar != null
					? (Calendar) maxDateCalendar.clone()
					: Calendar.getInstance();
			maxDateCalendar.setTime(
				rsValue.getMortalDate().getTime());
		}
		// A null maximum is possible only when there is no cap-age date, no billing date and no
		// today date. In that case no upper bound is set on the chart.
		if (maxDateCalendar != null)
		{
			stackedChartHandler.setChartMaxDate(
				maxDateCalendar.getTime());
		}
		Calendar rt = fManager.findDate("billingdate");
		stackedChartHandler.addMarker(
			rt,
			LeonardoMessages.getString("date.billing.short"));
		if (hasRentenschaden && rsValue != null)
		{
			RSValue lHypoObject =
				(RSValue) fManager.findObject("RS.Altersleistungen");
			stackedChartHandler.addRentenschaden(
				lHypoObject,
				rsValue.getLastYearValue(),
				false,
				rsValue.getAhvDate(),
				true);
			// In the Rentenschaden case, the insurance series is limited to the span from the AHV
			// date to the cap-age date.
			stackedChartHandler.addInsuranceSeriesToChart(
				"damageincome",
				null,
				reg,
				rsValue.getAhvDate(),
				lHarmed.getDateForAge(lCap.getAge()));
		}
		else
		{
			Calendar ahvCal = lHarmed.getAHVCalendar();
			stackedChartHandler.addMarker(
				ahvCal,
				LeonardoMessages.getString("date.ahvage.short"));
			stackedChartHandler.addInsuranceSeriesToChart(
				"damageincome",
				null,
				reg,
				null,
				null);
		}

		Dimension lSize = stackedChartHandler.getChartPanel().getPreferredSize();
		// Width is capped at 650 and height kept. For example, a preferred 800x400 becomes
		// 650x400. validate then lays out the panel at that size.
		stackedChartHandler.getChartPanel().setSize(Math.min(lSize.width, 650), lSize.height);
		stackedChartHandler.getChartPanel().validate();
		
		return stackedChartHandler;
	}

	/**
	 * Returns the later of the given date and the billing date (or today if
	 * there is no billing date).
	 */
	private Calendar getMaxDateCalendar(Calendar bd, Calendar maxDateCalendar)
	{
		if(bd != null)
		{
			// bd.after is strict, so when both dates are equal the passed date is kept. The
			// returned object may be bd itself, not a copy.
			if(maxDateCalendar == null || bd.after(maxDateCalendar))
			{
				maxDateCalendar = bd;
			}
		}
		else
		{
			// With no billing date, today takes the billing date's place in the same comparison.
			Calendar calendar = fManager.findDate("today");
			if(maxDateCalendar == null || calendar.after(maxDateCalendar))
			{
				maxDateCalendar = calendar;
			}
		}
		return maxDateCalendar;
	}

	/**
	 * Builds the future-only chart for the damageincome timeline. It starts at the billing date,
	 * or at today without one, and ends at the cap-age date. Unlike the entire chart, it adds no
	 * billing marker. When hasRentenschaden is true, a suffix is added to the title and the mortal
	 * date becomes the end.
	 */
	private StackedFreeChartHandler handleFutureStackedFreeChart(
		String title,
		boolean hasRentenschaden)
	{
		StackedFreeChartHandler stackedChartHandler =
			new StackedFreeChartHandler(
				TitlesMessages.getString(title)
					+ (hasRentenschaden
						? " "
							+ LeonardoMessages.getString(
								"rentenschaden.checkbox.small")
						: ""),
				false);
		Calendar bd = fManager.findDate("billingdate");
		NamedPerson lHarmed =
			(NamedPerson) fManager.findObject("harmed");
		NamedCapitalization lCap =
			(NamedCapitalization) fManager.findObject(Queries.getCapName( "damageincome"));
		// The maximum here is the cap-age date alone. It is not compared with the billing date as
		// in the entire chart.
		Calendar maxDateCalendar = lHarmed.getDateForAge(lCap.getAge());
		if(bd != null)
		{
			stackedChartHandler.setChartMinDate(bd.getTime());
		}
		else
		{
			Calendar calendar = fManager.findDate("today");
			stackedChartHandler.setChartMinDate(calendar.getTime());
		}
		stackedChartHandler.getChartPanel();
		RSValue rsValue = null;
		if (hasRentenschaden)
		{
			rsValue = (RSValue) fManager.findObject("damageincrente");
		}
		PeriodalTimeline dam =
			(PeriodalTimeline) fManager.findObject("damageincome");
		TimelineSum reg =
			(TimelineSum) fManager.findObject("regress");
		TimelineUtil.prepareDummies(reg);
		stackedChartHandler.clear();
		stackedChartHandler.addDirectDamageSerieToChart(
			"damageincome",
			null,
			dam,
			ReportMessages.getString("schaden"),
			Color.red,
			false,
			rsValue == null
				? null
				: rsValue.getAhvDate());
		if (hasRentenschaden && rsValue != null)
		{
			// The clone stops setTime from changing the calendar obtained from the harmed person,
			// which getDateForAge is called for again below.
			maxDateCalendar =
				maxDateCalendar != null
					? (Calendar) maxDateCalendar.clone()
					: Calendar.getInstance();
			maxDateCalendar.setTime(
				rsValue.getMortalDate().getTime());
		}
		if (maxDateCalendar != null)
		{
			stackedChartHandler.setChartMaxDate(
				maxDateCalendar.getTime());
		}
		// Only with a Rentenschaden value are the Rentenschaden series and a bounded insurance
		// series drawn. Otherwise an AHV marker and unbounded insurance series are used.
		if (hasRentenschaden && rsValue != null)
		{
			RSValue lHypoObject =
				(RSValue) fManager.findObject("RS.Altersleistungen");
			stackedChartHandler.addRentenschaden(
				lHypoObject,
				rsValue.getLastYearValue(),
				false,
				rsValue.getAhvDate(),
				true);
			stackedChartHandler.addInsuranceSeriesToChart(
				"damageincome",
				null,
				reg,
				rsValue.getAhvDate(),
				lHarmed.getDateForAge(lCap.getAge()));
		}
		else
		{
			Calendar ahvCal = lHarmed.getAHVCalendar();
			stackedChartHandler.addMarker(
				ahvCal,
				LeonardoMessages.getString("date.ahvage.short"));
			stackedChartHandler.addInsuranceSeriesToChart(
				"damageincome",
				null,
				reg,
				null,
				null);
		}

		Dimension lSize = stackedChartHandler.getChartPanel().getPreferredSize();
		// Same 650 width cap as the entire chart, so both charts fit the same page width.
		stackedChartHandler.getChartPanel().setSize(Math.min(lSize.width, 650), lSize.height);
		stackedChartHandler.getChartPanel().validate();
		
		return stackedChartHandler;

	}

	/**
	 * Yearly table of the future direct damage, with ten columns and one row per year. RTF row 0
	 * is the header, rows 1..n are data shifted down by one, and row n+1 is the total row. For
	 * example, 5 data rows give an RTF row count of 7, and row 6 shows the total label and footer
	 * values.
	 */
	private void setFutureIncomeDirect()
	{
		RTFYearTableData lTableData = new RTFYearTableData()
		{
			@Override
			public int getRTFRowCount()
			{
				return getRowCount() + 2;
			}

			@Override
            public String getRTFValue(int row, int col)
			{
				if (row == 0)
				{
					// Row 0 is served from the column headers, which is why every data row is read
					// at row - 1.
					return super.getRTFColumnHeader(col);
				}
				if (row == getRowCount() + 1)
				{
					if (col == 0)
					{
						return LeonardoMessages.getString(TOTAL);
					}
					return super.getRTFFooterValue(col);
				}
				return super.getRTFValue(row - 1, col);
			}

			@Override
            public String getTableTitle()
			{
				return LeonardoMessages.getString(
					"rtf.tabelle.zukuenftiger.direktschaden");
			}

			@Override
            public boolean hasRTFTotalRow()
			{
				return true;
			}
		};
		lTableData.addColumn(
			ReportMessages.getString("detail.age"),
			new AgeGetter(),
			null,
			(PeriodalTimeline) fManager.findObject("validincome"));
		lTableData.addColumn(
			ReportMessages.getString("detail.year"),
			new DurationGetter(),
			null,
			(PeriodalTimeline) fManager.findObject("validincome"));
		lTableData.addColumn(
			ReportMessages.getString("ea"),
			new YearCapValueGetter(),
			null,
			(PeriodalTimeline) fManager.findObject("damageincome"));
		// This getter and timeline are reused below as the reference for the regress-substrate
		// column, so both columns read the same benefit values.
		TimelineValueGetter vlGetter =
			new CongruencedYearCapValueGetter("damageincome");
		Timeline vlTimeline =
			(Timeline) fManager.findObject("regress");
		lTableData.addColumn(
			ReportMessages.getString("leistungen"),
			vlGetter,
			null,
			vlTimeline);
		// Shared with the direct-damage column below, which gets the uncovered values from the
		// same getter and timeline.
		TimelineValueGetter ungedecktGetter =
			new CongruencedYearCapValueGetter("damageincome");
		Timeline ungedecktTimeline =
			(Timeline) fManager.findObject("directdamage");
		lTableData.addColumn(
			ReportMessages.getString(
				"ungedeckterdirektschaden"),
			ungedecktGetter,
			null,
			ungedecktTimeline);
		// The next four columns read stored attributes of the damageincome quota timeline instead
		// of computing year values themselves.
		lTableData.addColumn(
			ReportMessages.getString("h3anspruch.cr"),
			new RTFAttributeValueGetter("fullcapyearvaluedamage", "damageincome"),
			null,
			(Timeline) fManager.findObject(Queries.getQuotaName("damageincome")));
		lTableData.addColumn(
			ReportMessages.getString(
				"direktschaden.cr"),
			new RTFAttributeValueGetter(
				"fullcapyearvaluedirect",
				"damageincome",
				ungedecktGetter,
				ungedecktTimeline),
			null,
			(Timeline) fManager.findObject(Queries.getQuotaName("damageincome")));
		RTFAttributeValueGetter regressRTFAttributeValueGetter =
			new RTFAttributeValueGetter(
				"fullcapyearvalueregress",
				"damageincome",
				vlGetter,
				vlTimeline);
		// The regress-substrate getter also gets damageincome as a second reference timeline, read
		// with a YearCapValueGetter, with no extra row offset.
		regressRTFAttributeValueGetter.setReference2Timeline(
			(PeriodalTimeline) fManager.findObject("damageincome"));
		regressRTFAttributeValueGetter.setReference2TimelineValueGetter(
			new YearCapValueGetter());
		regressRTFAttributeValueGetter.setReference2AdditionalRowOffset(null);
		lTableData.addColumn(
			ReportMessages.getString(
				"regressubstrat"),
			regressRTFAttributeValueGetter,
			null,
			(Timeline) fManager.findObject(Queries.getQuotaName("damageincome")));
		lTableData.addColumn(
			ReportMessages.getString(
				"ueberschuss.cr"),
			new RTFAttributeValueGetter(
				"capyearvalueueberschuss",
				"damageincome"),
			null,
			(Timeline) fManager.findObject(Queries.getQuotaName("damageincome")));
		lTableData.addColumn(
			ReportMessages.getString("detail.factors"),
			new YearCapitalizationValueGetter(),
			null,
			(PeriodalTimeline) fManager.findObject("validincome"));
		lTableData.setRowOffset(
			(PeriodalTimeline) fManager.findObject("damageincome"));
		// Footer values begin at column 2, because column 0 holds the total label and column 1 is
		// the year. The eight fields are added in the order of columns 2 to 9: damage, benefits,
		// uncovered, then the four quota attributes and the cap factor.
		RTFTableFooter lFooter = new RTFTableFooter(1);
		lFooter.setStartColumn(2);
		lFooter.setCongruence("damageincome");
		lFooter.addIntegerField((Timeline) fManager.findObject("damageincome"));
		lFooter.addAttributeField(
			(Timeline) fManager.findObject("regress"),
			"futurevalue");
		lFooter.addAttributeField(
			(Timeline) fManager.findObject(Queries.getQuotaName("damageincome")),
			"futurepensiondirect");
		lFooter.addAttributeField(
			(Timeline) fManager.findObject(Queries.getQuotaName("damageincome")),
			"redfuturepensiondamage");
		lFooter.addAttributeField(
			(Timeline) fManager.findObject(Queries.getQuotaName("damageincome")),
			"redfuturepensiondirect");
		lFooter.addAttributeField(
			(Timeline) fManager.findObject(Queries.getQuotaName("damageincome")),
			"redfuturepensionregress");
		lFooter.addAttributeField(
			(Timeline) fManager.findObject(Queries.getQuotaName("damageincome")),
			"futureueberschuss");
		lFooter.addCapFactorField(
			(Timeline) fManager.findObject("validincome"));
		lTableData.setFooter(lFooter);
		// The alignment, format, color and width arrays each have ten entries, one per column in
		// the order of addColumn. Adding a column means extending all four.
		int[] lAlignments =
			new int[] {
				javax.swing.SwingConstants.CENTER,
				javax.swing.SwingConstants.CENTER,
				javax.swing.SwingConstants.RIGHT,
				javax.swing.SwingConstants.RIGHT,
				javax.swing.SwingConstants.RIGHT,
				javax.swing.SwingConstants.RIGHT,
				javax.swing.SwingConstants.RIGHT,
				javax.swing.SwingConstants.RIGHT,
				javax.swing.SwingConstants.RIGHT,
				javax.swing.SwingConstants.CENTER,
		};
		lTableData.setColAligns(lAlignments);
        // When casekind is 0, columns 6 and 7 (direct damage and regress substrate) switch from
        // format 1 to format 0. All other formats are fixed.
        int type = 1;
        if(fManager.findInteger("casekind") == 0)
        {
            type = 0;
        }

		int[] lFormats =
			new int[] {
				0,
				0,
				1,
				1,
				1,
				1,
				type,
				type,
				0,
				2 };
		lTableData.setColFormats(lFormats);
		lTableData.setRTFColumnColors(
			new int[] {
				17,
				17,
				17,
				17,
				17,
				17,
				17,
				17,
				17,
				17,
			});
		// The widths add up to 9000, the same total as the insurance and regress tables, so the
		// tables line up.
		lTableData.setColumnWidths(new int[] { 470, 680, 890, 1410, 1010, 950, 950, 870, 900, 870 });
		if(lTableData.hasData())
		{
			subModels.add(lTableData);
		}
	}

	/**
	 * Four-column regress table, all columns 2250 wide, 9000 in total, matching the 4500 + 4500
	 * summary width. Every column except the first is right-aligned. It has a header and a border,
	 * and it is added only when its model has data.
	 */
	private void setFutureIncomeRegress()
	{
		PanelListColumnModel lColumnModel = new PanelListColumnModel();
		lColumnModel.setColumnMargin(0);
		lColumnModel.setLeftInset(0);
		lColumnModel.addColumn(new TextColumn("", 190, false));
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
		IvFutureRegressModel lModel =
			new IvFutureRegressModel(lColumnModel, fManager, "damageincome");
		lModel.setRTFColumnWidths(new int[] { 2250, 2250, 2250,2250});
		lModel.setHasRTFColumnHeader(true);
		lModel.setHasRTFBorder(true);
		lModel.setRTFColumnColors(
			new int[] {
				17,
				17,
				17,
				17,
		});
		if(lModel.hasData())
		{
			subModels.add(lModel);
		}
	}

	/**
	 * Yearly table of future insurance benefits with eleven columns: age, year, seven insurer
	 * columns, their total and the capitalization factor. It uses the same header, data and total
	 * row layout as the direct-damage table.
	 */
	private void setFutureIncomeInsurances()
	{
		RTFYearTableData lTableData = new RTFYearTableData()
		{
			@Override
			public int getRTFRowCount()
			{
				return getRowCount() + 2;
			}

			@Override
            public String getRTFValue(int row, int col)
			{
				if (row == 0)
				{
					return super.getRTFColumnHeader(col);
				}
				if (row == getRowCount() + 1)
				{
					if (col == 0)
					{
						return LeonardoMessages.getString(TOTAL);
					}
					return super.getRTFFooterValue(col);
				}
				return super.getRTFValue(row - 1, col);
			}

			@Override
            public String getTableTitle()
			{
				return LeonardoMessages.getString(
					"rtf.tabelle.zukuenftige.versicherungsleistungen");
			}

			@Override
            public boolean hasRTFTotalRow()
			{
				return true;
			}

			@Override
            public boolean hasData()
			{
				// Only the footer (total row) of the insurance columns decides
				int rowCount = getRTFRowCount();
				int colCount = getColumnCount();
				for(int col = 2; col < colCount - 1; col++)
				{
					Object value = getRTFValue(rowCount - 1, col);
					// A footer cell counts as data unless it is null, empty, "-" or "0". A table
					// whose totals are all zero is therefore left out.
					if(value != null && !value.equals("") && !value.equals("-") && !value.equals("0"))
					{
						return true;
					}
				}
				return false;
			}
		};
		lTableData.addColumn(
			ReportMessages.getString("detail.age"),
			new AgeGetter(),
			null,
			(PeriodalTimeline) fManager.findObject("validincome"));
		lTableData.addColumn(
			ReportMessages.getString("detail.year"),
			new DurationGetter(),
			null,
			(Timeline) fManager.findObject("validincome"));
		lTableData.addColumn(
			ReportMessages.getString("iv"),
			new CongruencedYearCapValueGetter("damageincome"),
			null,
			(Timeline) fManager.findObject("regressiv"));
		lTableData.addColumn(
			ReportMessages.getString("uvg"),
			new CongruencedYearCapValueGetter("damageincome"),
			null,
			(Timeline) fManager.findObject("regressuvg"));
		lTableData.addColumn(
			ReportMessages.getString("uvgz"),
			new CongruencedYearCapValueGetter("damageincome"),
			null,
			(Timeline) fManager.findObject("regressuvz"));
		lTableData.addColumn(
			ReportMessages.getString("mv"),
			new CongruencedYearCapValueGetter("damageincome"),
			null,
			(Timeline) fManager.findObject("regressmv"));
		lTableData.addColumn(
			ReportMessages.getString("bv"),
			new CongruencedYearCapValueGetter("damageincome"),
			null,
			(Timeline) fManager.findObject("regressbv"));
		lTableData.addColumn(
			ReportMessages.getString("kv"),
			new CongruencedYearCapValueGetter("damageincome"),
			null,
			(Timeline) fManager.findObject("regresskv"));
		lTableData.addColumn(
			ReportMessages.getString(
				"weitere.cr"),
			new CongruencedYearCapValueGetter("damageincome"),
			null,
			(Timeline) fManager.findObject("regressother"));
		lTableData.addColumn(
			ReportMessages.getString(TOTAL),
			new CongruencedYearCapValueGetter("damageincome"),
			null,
			(Timeline) fManager.findObject("regress"));
		lTableData.addColumn(
			ReportMessages.getString("detail.factors"),
			new YearCapitalizationValueGetter(),
			null,
			(PeriodalTimeline) fManager.findObject("validincome"));
		lTableData.setRowOffset(
			(PeriodalTimeline) fManager.findObject("damageincome"));
		// Footer fields start at column 2 and follow the column order: the futurevalue of each
		// insurer timeline, then the total, then the cap factor in column 10.
		RTFTableFooter lFooter = new RTFTableFooter(1);
		lFooter.setStartColumn(2);
		lFooter.setCongruence("damageincome");
		lFooter.addAttributeField(
			(Timeline) fManager.findObject("regressiv"),
			"futurevalue");
		lFooter.addAttributeField(
			(Timeline) fManager.findObject("regressuvg"),
			"futurevalue");
		lFooter.addAttributeField(
			(Timeline) fManager.findObject("regressuvz"),
			"futurevalue");
		lFooter.addAttributeField(
			(Timeline) fManager.findObject("regressmv"),
			"futurevalue");
		lFooter.addAttributeField(
			(Timeline) fManager.findObject("regressbv"),
			"futurevalue");
		lFooter.addAttributeField(
			(Timeline) fManager.findObject("regresskv"),
			"futurevalue");
		lFooter.addAttributeField(
			(Timeline) fManager.findObject("regressother"),
			"futurevalue");
		lFooter.addAttributeField(
			(Timeline) fManager.findObject("regress"),
			"futurevalue");
		lFooter.addCapFactorField(
			(Timeline) fManager.findObject("validincome"));
		lTableData.setFooter(lFooter);
		int[] lAlignments =
			new int[] {
				javax.swing.SwingConstants.CENTER,
				javax.swing.SwingConstants.CENTER,
				javax.swing.SwingConstants.RIGHT,
				javax.swing.SwingConstants.RIGHT,
				javax.swing.SwingConstants.RIGHT,
				javax.swing.SwingConstants.RIGHT,
				javax.swing.SwingConstants.RIGHT,
				javax.swing.SwingConstants.RIGHT,
				javax.swing.SwingConstants.RIGHT,
				javax.swing.SwingConstants.RIGHT,
				javax.swing.SwingConstants.CENTER,
			};
		lTableData.setColAligns(lAlignments);
		int[] lFormats =
			new int[] {
				0,
				0,
				1,
				1,
				1,
				1,
				1,
				1,
				1,
				1,
				2 };
		lTableData.setColFormats(lFormats);
		lTableData.setRTFColumnColors(
			new int[] {
				17,
				17,
				17,
				17,
				17,
				17,
				17,
				17,
				17,
				17,
				17,
		});
		// Ten columns of 800 plus a factor column of 1000 give 9000 in total.
		lTableData.setColumnWidths(new int[] { 800, 800, 800, 800, 800, 800, 800, 800, 800, 800, 1000 });
		if(lTableData.hasData())
		{
			subModels.add(lTableData);
		}
	}

	/**
	 * Table of the future income periods, with one row per period of validincome. Row 0 is the
	 * header, and there is no total row. It has eight fixed columns, plus one column when
	 * rentenmethode is 1 or 2, plus a comment column when hasComments finds a future comment. The
	 * layout arrays are chosen to match.
	 */
	private void setFutureIncomeDetails()
	{
		RTFPeriodsTableData lTableData = new RTFPeriodsTableData(true)
		{
			@Override
			public int getRTFRowCount()
			{
				return getRowCount() + 1;
			}

			@Override
            public String getRTFValue(int row, int col)
			{
				if (row == 0)
				{
					return super.getRTFColumnHeader(col);
				}
				return super.getRTFValue(row - 1, col);
			}

			@Override
            public String getTableTitle()
			{
				return LeonardoMessages.getString(
					"rtf.tabelle.zukuenftiges.einkommen");
			}
		};
		lTableData.addColumn(
			ReportMessages.getString("details.von"),
			new PeriodAttributeGetter("fromdate"),
			null,
			(PeriodalTimeline) fManager.findObject("validincome"));
		lTableData.addColumn(
			ReportMessages.getString("details.bis"),
			new PeriodAttributeGetter("todate"),
			null,
			(PeriodalTimeline) fManager.findObject("validincome"));
		lTableData.addColumn(
			ReportMessages.getString("details.tage"),
			new PeriodDaysGetter(),
			null,
			(PeriodalTimeline) fManager.findObject("validincome"));
		lTableData.addColumn(
			ReportMessages.getString("detail.valid-"),
			new PeriodStartValueGetter(),
			null,
			(PeriodalTimeline) fManager.findObject("validincome"));
		lTableData.addColumn(
			ReportMessages.getString("detail.avpercent"),
			new PeriodAttributeGetter("average_percent"),
			null,
			(PeriodalTimeline) fManager.findObject("validincome"));
		lTableData.addColumn(
			ReportMessages.getString("detail.invalid-"),
			new PeriodStartValueGetter(),
			null,
			(PeriodalTimeline) fManager.findObject("invalidincome"));
		lTableData.addColumn(
			ReportMessages.getString(
				"detail.avpercent"),
			new PeriodAttributeGetter("average_percent"),
			null,
			(PeriodalTimeline) fManager.findObject("invalidincome"));
		lTableData.addColumn(
			ReportMessages.getString("invpercent"),
			new PeriodStartValueGetter(true),
			null,
			(PeriodalTimeline) fManager.findObject("incomedamagepercent"));
		boolean lExtraColumn = false;
		// Methods 1 and 2 both show the pstartvalue of damageincome and differ only in the header.
		// Any other value adds no column.
		int rentenMethode = fManager.findInteger("rentenmethode");
		if (rentenMethode == 1)
		{
			lTableData.addColumn(
				ReportMessages.getString("detail.anb%"),
				new PeriodAttributeGetter("pstartvalue"),
				null,
				(PeriodalTimeline) fManager.findObject("damageincome"));
			lExtraColumn = true;
		}
		else if (rentenMethode == 2)
		{
			lTableData.addColumn(
				ReportMessages.getString("detail.agb%"),
				new PeriodAttributeGetter("pstartvalue"),
				null,
				(PeriodalTimeline) fManager.findObject("damageincome"));
			lExtraColumn = true;
		}
        
        boolean hasComments =  hasComments((PeriodalTimeline) fManager.findObject("damageincome"));
        int commentColumnWidth = 0;
        if(hasComments)
        {
            commentColumnWidth = 300;
            // The same list instance is given to the getter and to the table, so both work on one
            // collection of comments.
            PeriodCommentGetter periodCommentGetter =
                new PeriodCommentGetter();
            List<List<Object>> commentsVector =
                new ArrayList<List<Object>>();
            periodCommentGetter.setCommentsVector(commentsVector);
            lTableData.addColumn(
                "",
                periodCommentGetter,
                null,
                (PeriodalTimeline) fManager.findObject("damageincome"));
            lTableData.setCommentsVector(commentsVector);
        }
		if (lExtraColumn)
		{
			int[] lAlignments =
				new int[] {
					javax.swing.SwingConstants.LEFT,
					javax.swing.SwingConstants.LEFT,
					javax.swing.SwingConstants.RIGHT,
					javax.swing.SwingConstants.RIGHT,
					javax.swing.SwingConstants.RIGHT,
					javax.swing.SwingConstants.RIGHT,
					javax.swing.SwingConstants.RIGHT,
					javax.swing.SwingConstants.RIGHT,
					javax.swing.SwingConstants.RIGHT,
					javax.swing.SwingConstants.RIGHT,
			};
			lTableData.setColAligns(lAlignments);
			int[] lFormats =
				new int[] { 4, 5, 1, 1, 2, 1, 2, 2, 2, 0 };
			lTableData.setColFormats(lFormats);
			// The comment width is taken from both date columns (a quarter each) and from the
			// column before it (a half), so the total stays fixed. With 300, the values are 1225,
			// 1225 and 850, and the sum stays 8940. The last entry is the comment slot, 0 when
			// there are no comments.
			lTableData.setColumnWidths(new int[] { 1300 - commentColumnWidth / 4, 1300 - commentColumnWidth / 4, 800, 1230, 600, 1230, 600, 880, 1000 - commentColumnWidth / 2, commentColumnWidth });
		}
		else
		{
			int[] lAlignments =
				new int[] {
					javax.swing.SwingConstants.LEFT,
					javax.swing.SwingConstants.LEFT,
					javax.swing.SwingConstants.RIGHT,
					javax.swing.SwingConstants.RIGHT,
					javax.swing.SwingConstants.RIGHT,
					javax.swing.SwingConstants.RIGHT,
					javax.swing.SwingConstants.RIGHT,
					javax.swing.SwingConstants.RIGHT,
					javax.swing.SwingConstants.RIGHT,
					javax.swing.SwingConstants.RIGHT
			};
			lTableData.setColAligns(lAlignments);
			int[] lFormats =
				new int[] { 4, 5, 1, 1, 2, 1, 2, 2, 0 };
			lTableData.setColFormats(lFormats);
			// Same rule without the extra column. Example: with 300, the values are 1225, 1225 and
			// 1050, and the total stays 9000. Integer division keeps the total exact only while
			// the width is divisible by 4.
			lTableData.setColumnWidths(new int[] { 1300 - commentColumnWidth / 4, 1300 - commentColumnWidth / 4, 1300, 1350, 600, 1350, 600, 1200 - commentColumnWidth / 2, commentColumnWidth});
		}
		// Eleven colors cover the largest case: eight base columns, the extra column and the
		// comment column.
		lTableData.setRTFColumnColors(
			new int[] {
				17,
				17,
				17,
				17,
				17,
				17,
				17,
				17,
				17,
				17,
				17
		});
		if(lTableData.hasData())
		{
			subModels.add(lTableData);
		}
	}

	/**
	 * Two-column summary, name left and value right, 4500 each. It has no header and uses
	 * different color and style values for each column. Whether it has data decides whether the
	 * constructor builds the rest of the section.
	 */
	private void setSummary()
	{
		PanelListColumnModel lColumnModel = new PanelListColumnModel();
		lColumnModel.setColumnMargin(0);
		lColumnModel.setLeftInset(0);
		lColumnModel.addColumn(new TextColumn("name", 190, false));
		lColumnModel.addColumn(new TextColumn("value", 90, false)
		{
			@Override
			public int getAlignment()
			{
				return SwingConstants.RIGHT;
			}
		});
		IncomeLossFutureSummaryModel lModel =
			new IncomeLossFutureSummaryModel(lColumnModel, fManager, rtfData);
		lModel.setRTFColumnWidths(new int[] { 4500, 4500 });
		lModel.setHasRTFColumnHeader(false);
		lModel.setHasRTFBorder(true);
		lModel.setRTFColumnColors(
			new int[] {
				17,
				8 });
		lModel.setRTFColumnStyles(
			new int[] {
				1,
				0 });
		if(lModel.hasData())
		{
			subModels.add(lModel);
		}
	}

	@Override
    public List<RTFTableData> getTablesList()
	{
		// Returns the live list, not a copy, so changes by a caller affect this model.
		return subModels;
	}

	@Override
    public NamedObject createWorkingRow()
	{
		// This model never has an editable working row: the field is cleared and null is returned,
		// in line with mustCreateWorkingRow.
		fWorkingRow = null;
		return null;
	}

	@Override
    public boolean mustCreateWorkingRow()
	{
		return false;
	}

	@Override
    public int getRTFRowCount()
	{
		// The section itself prints one row. Its content comes from getTablesList.
		return 1;
	}

	@Override
    public void doQuery()
	{
	}

	@Override
    public Object getValue(int rowIndex, int columnIndex)
	{
		// Row 0 gives a single space for every column. Negative and higher rows give null,
		// matching the single RTF row.
		if (rowIndex < 0)
		{
			return null;
		}
		if (rowIndex == 0)
		{
			return " ";
		}
		return null;
	}

	@Override
    public boolean isColorAllRows()
	{
		return true;
	}

	@Override
    public boolean hasRTFTotalRow()
	{
		return false;
	}

	/**
	 * Returns true only when the report includes remarks and at least one future period has a
	 * non-blank comment attribute. For example, comments of "" or "  " give false, and past
	 * periods are never checked.
	 */
	private boolean hasComments(PeriodalTimeline timeline)
	{
        if(rtfData.areBemerkungenIncluded())
        {
            int periodCount = timeline.getPeriodCount();
            for (int i = 0; i < periodCount; i++)
            {
                if(timeline.getPeriod(i).isFuturePeriod())
                {
                    Object comment = timeline.getPeriod(i).getAttribute("comment");
                    if(comment != null && !((String) comment).isBlank())
                    {
                        return true;
                    }
                }
            }
        }
		return false;
	}

}
