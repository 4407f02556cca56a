/*
 * Builds the ordered list of RTF tables and one chart for the past household damage section of a
 * report, all in the constructor. A title paragraph comes first, then a summary table. Only when
 * the summary has data does it add concrete expenses, an abstract evaluation, period details,
 * yearly insurance benefits, yearly direct damage, a regress table and a stacked chart. Each
 * builder reads timelines by name through the inherited fManager, and the call order sets the
 * table order. The model itself renders one blank row, and getTablesList hands the collected
 * tables to the report writer.
 */
package ifactory.leonardo.model;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.ReportMessages;
import com.calbetra.leonardo.gui.messages.TitlesMessages;
import com.calbetra.leonardo.swing.LeoStringUtilities;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.panellist.PanelListHierarchicalColumnModel;
import ifactory.leonardo.gui.panellist.TextColumn;
import ifactory.leonardo.gui.querytable.PersonsListModel;
import ifactory.leonardo.gui.timelinetable.PeriodsListModel;
import ifactory.leonardo.rtf.RTFPastQueryTableModel;
import ifactory.leonardo.rtf.RTFPeriodsTableData;
import ifactory.leonardo.rtf.RTFTableFooter;
import ifactory.leonardo.rtf.RTFYearTableData;
import ifactory.leonardo.table.CongruencedYearValueGetter;
import ifactory.leonardo.table.PeriodAbstractTotalGetter;
import ifactory.leonardo.table.PeriodAddedTotalGetter;
import ifactory.leonardo.table.PeriodAttributeGetter;
import ifactory.leonardo.table.PeriodCommentGetter;
import ifactory.leonardo.table.PeriodConcreteTotalGetter;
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

public class HouseholdDamagePastModel extends PersonsListModel {
	/**
	 * Message key used both as the label of the footer row and as the header of the overall
	 * regress column.
	 */
	private static final String TOTAL = "total";

	/**
	 * Tables in report order, filled only by the constructor; while it runs, index 0 is the title
	 * paragraph.
	 */
	private ArrayList<RTFTableData> subModels;
	/**
	 * Report options: they decide whether period comments are printed, and they are passed on to
	 * the summary model.
	 */
	private RTFData rtfData;

	public HouseholdDamagePastModel(
		PanelListColumnModel columnModel,
		ObjectSpaceManager manager, RTFData rtfData) {
		super(columnModel, manager, null, null, null, null, false);
		this.rtfData = rtfData;

		subModels = new ArrayList<>();

		{
			RTFPersonalYearTableModel titleData = new RTFPersonalYearTableModel();
			// Raw RTF control words: paragraph style 3, font size 24 half-points (12 pt), and
			// keepn to keep the title on the same page as the next paragraph.
			titleData.setRTFAlternativeString("\\s3\\fs24\\keepn " +
				LeonardoMessages.getString("rtf.haushaltschaden.bisherig"));
			subModels.add(titleData);
		}

		// The summary is built first because its presence decides whether any other table is
		// built.
		setSummary();

		// A size above 1 means the summary was added after the title, because setSummary adds
		// nothing when it has no data.
		if (subModels.size() > 1) { // only with valid summary data
			setConcreteExpenses();
			setAbstractEvaluation();
			setPastHouseholdDetails();
			setPastHouseholdInsurances();
			setPastHouseholdDirect();
			setPastHouseholdRegress();

			{
				RTFPersonalYearTableModel chartData = new RTFPersonalYearTableModel();

				// The chart shows the damagehouse series against the regress benefits, titled by
				// the reports message key.
				StackedFreeChartHandler handler = handlePastStackedFreeChart(
					"reports.householddamage.past", "damagehouse");

				RTFPersonalYearTableModel chartTitle = new RTFPersonalYearTableModel();
				chartTitle.setRTFAlternativeString(
					"\\keepn {\\tc\\tcl4\\v " + DialogMessages.getString("damages.income.graphic") +
						" - " + LeoStringUtilities.processTocChartTitle(handler.getTitle()) + "}");
				subModels.add(chartTitle);

				chartData.setStackedChartHandler(handler);
				subModels.add(chartData);
			}

		}
		// When the summary had no data, only the title is left; removing it makes getTablesList
		// return an empty list, so no orphan heading is printed.
		if (subModels.size() == 1) // remove title if empty
			subModels.remove(0);
	}

	/**
	 * Sets the chart's end date to the billing date, or to today when no billing date is stored.
	 * It then adds the damage timeline as a red direct-damage series and the regress sum as
	 * insurance series. Finally it caps the panel width at 650 px: a preferred size of 800x400
	 * becomes 650x400, while 500x300 is kept.
	 */
	private StackedFreeChartHandler handlePastStackedFreeChart(
		String title,
		String damageType) {
		StackedFreeChartHandler stackedChartHandler = new StackedFreeChartHandler(
			TitlesMessages.getString(title), false);

		Calendar bd = fManager.findDate("billingdate");
		if (bd != null)
			stackedChartHandler.setChartMaxDate(bd.getTime());
		else {
			Calendar calendar = fManager.findDate("today");
			stackedChartHandler.setChartMaxDate(calendar.getTime());
		}

		stackedChartHandler.getChartPanel();
		PeriodalTimeline dam = (PeriodalTimeline)fManager.findObject(damageType);
		TimelineSum reg = (TimelineSum)fManager.findObject("regress");
		TimelineUtil.prepareDummies(reg);

		// Clears any earlier series so that only the two series added below are shown.
		stackedChartHandler.clear();
		stackedChartHandler.addDirectDamageSerieToChart(damageType, null, dam,
			ReportMessages.getString("schaden"), Color.red, false);
		stackedChartHandler.addInsuranceSeriesToChart(damageType, null, reg, null, null);

		Dimension lSize =
			stackedChartHandler.getChartPanel().getPreferredSize();
		stackedChartHandler.getChartPanel().setSize(Math.min(lSize.width, 650), lSize.height);

		stackedChartHandler.getChartPanel().validate();
		return stackedChartHandler;
	}

	/**
	 * Builds a periods list driven by the damagehouse timeline, with attribute columns from the
	 * validity, rate and damage timelines. Its column model stays empty. Here it serves only as
	 * input for the title suffix of the abstract evaluation table.
	 */
	private PeriodsListModel getHouseholdPeriodsListModel() {
		PanelListHierarchicalColumnModel lColumnModel = new PanelListHierarchicalColumnModel();

		PeriodalTimeline lValidTimeline =
			(PeriodalTimeline) fManager.findObject("housevalid");
		PeriodalTimeline lDamageTimeline =
			(PeriodalTimeline) fManager.findObject("damagehouse");
		PeriodalTimeline lAnsatzTimeline =
			(PeriodalTimeline) fManager.findObject("houseansatz");

		PeriodsListModel lModel = new PeriodsListModel(lColumnModel);
		lModel.setMainTimeline(lDamageTimeline);

		lModel.addAttributeName("fromdate", lDamageTimeline);
		lModel.addAttributeName("todate", lDamageTimeline);
		lModel.addAttributeName("startvalue", lAnsatzTimeline);
		lModel.addAttributeName("average_percent", lAnsatzTimeline);
		lModel.addAttributeName("startvalue", lValidTimeline);
		lModel.addAttributeName("average_percent", lValidTimeline);
		lModel.addAttributeName("startvalue", lDamageTimeline);
		lModel.addAttributeName("abstracttotal", lDamageTimeline);

		return lModel;
	}

	/**
	 * One row per damagehouse period, with columns read from several timelines at that period. The
	 * RTF row count is one more than the data rows because RTF row 0 returns the column headers
	 * and RTF row r reads data row r-1. For example, 3 periods give RTF rows 0 to 3, and RTF row 2
	 * shows period 1.
	 */
	private void setAbstractEvaluation() {
		PeriodalTimeline lTimeline =
			(PeriodalTimeline) fManager.findObject("damagehouse");

		final PeriodsListModel periodsListModel = getHouseholdPeriodsListModel();
		RTFPeriodsTableData table = new RTFPeriodsTableData(false) {
			@Override
			public int getRTFRowCount() {
				return getRowCount() + 1;
			}

			@Override
			public String getRTFValue(int row, int col) {
				if (row == 0) {
					return super.getRTFColumnHeader(col);
				}
				return super.getRTFValue(row - 1, col);
			}

			@Override
			public String getTableTitle() {
				return LeonardoMessages.getString("rtf.tabelle.abstrakte.bewertung") +
					RTFSakeTitleUtils.getSakeStr(periodsListModel);
			}
		};

		table.addColumn(ReportMessages.getString("details.von"),
			new PeriodFromGetter(), null, lTimeline);
		table.addColumn(ReportMessages.getString("details.bis"),
			new PeriodToGetter(), null, lTimeline);
		table.addColumn(ReportMessages.getString("details.tage"),
			new PeriodDaysGetter(), null, lTimeline);
		table.addColumn(ReportMessages.getString("details.stdwoche"),
			new PeriodStartValueGetter(true), null,
			(PeriodalTimeline) fManager.findObject("houseansatz"));
		table.addColumn(ReportMessages.getString("detail.avpercent"),
			new PeriodAttributeGetter("average_percent"), null,
			(PeriodalTimeline) fManager.findObject("houseansatz"));
		table.addColumn(ReportMessages.getString("invpercent"),
			new PeriodStartValueGetter(true), null,
			(PeriodalTimeline) fManager.findObject("housedamagepercent"));
		table.addColumn(ReportMessages.getString("details.ansatz"),
			new PeriodStartValueGetter(true), null,
			(PeriodalTimeline) fManager.findObject("housevalid"));
		table.addColumn(ReportMessages.getString("detail.avpercent"),
			new PeriodAttributeGetter("average_percent"), null,
			(PeriodalTimeline) fManager.findObject("housevalid"));
		table.addColumn(ReportMessages.getString("details.hhschaden"),
			new PeriodAbstractTotalGetter(), null, lTimeline);

		// The comment column is added only when the report includes remarks and at least one past
		// damagehouse period has a non-blank comment.
		boolean hasComments = rtfData.areBemerkungenIncluded() && hasComments(
			(PeriodalTimeline)fManager.findObject(
			"damagehouse"));
		int commentColumnWidth = 0;
		if (hasComments) {
			// The first two widths each lose 300/4 = 75 and the seventh loses 300/2 = 150, which
			// is 300 in all. The nine base widths add up to 9000, so the total stays 9000 with or
			// without the comment column.
			commentColumnWidth = 300;
			PeriodCommentGetter periodCommentGetter = new PeriodCommentGetter();
			List<List<Object>> commentsVector = new ArrayList<>();
			// The same list instance goes to the getter and to the table, so both work on one
			// shared collection.
			periodCommentGetter.setCommentsVector(commentsVector);
			table.addColumn("",
				periodCommentGetter, null,
				(PeriodalTimeline) fManager.findObject(
				"damagehouse"));
			table.setCommentsVector(commentsVector);
		}

		// The alignment, format, width and color arrays all have ten entries, covering the
		// optional comment column. Without comments that tenth column has width 0.
		int[] lAlignments = { 2, 2, 4, 4, 4, 4, 4, 4, 4, 4 };
		table.setColAligns(lAlignments);

		int[] lFormats = { 4, 5, 1, 2, 2, 2, 2, 2, 2, 0 };
		table.setColFormats(lFormats);
		table.setColumnWidths(
			new int[] {1100 - commentColumnWidth / 4,
						1100 - commentColumnWidth / 4,
						800,
						1000,
						800,
						800,
						1000 - commentColumnWidth / 2,
						800,
						1600,
						commentColumnWidth});
		table.setRTFColumnColors(
			new int[] { 17, 17, 17, 17, 17, 17, 17, 17, 17, 17 });

		// Skipped when damagehouse has no periods, so no table is printed with a header row only.
		if (table.getRowCount() > 0)
			subModels.add(table);
	}

	/**
	 * Runs the concrete household expenses query into a table without a total row. The comment
	 * column is appended only after the query, and only if the results carry comments. Column
	 * widths are set only in that case; otherwise the table keeps its default widths.
	 */
	private void setConcreteExpenses() {
		RTFPastQueryTableModel lModel =
			new RTFPastQueryTableModel(fManager, Queries.getHouseholdConcreteQuery()) {
			@Override
			public int getRTFRowCount() {
				// A header row is added only when there are data rows: 4 rows give 5 RTF rows, and
				// 0 rows give 0 instead of 1.
				return getRowCount() == 0 ? 0 : getRowCount() + 1;
			}
			 @Override
				public boolean hasRTFTotalRow() {
				 return false;
			 }
		};

		lModel.addColumn(LeonardoMessages.getString("auslagen.what"),
			"bezeichnung");
		lModel.addColumn(LeonardoMessages.getString("auslagen.value"), "value");
		lModel.addColumn(LeonardoMessages.getString("auslagen.date"), "date");
		lModel.addColumn(LeonardoMessages.getString("auslagen.from"),
			"fromdate");
		lModel.addColumn(LeonardoMessages.getString("auslagen.to"), "todate");
		lModel.addColumn(LeonardoMessages.getString("auslagen.ref"),
			"referenz");

		// The query must run before hasComments and getRowCount are asked, because both depend on
		// its result.
		lModel.doQuery();

		boolean hasComments = lModel.hasComments();
		if (hasComments) {
			lModel.addColumn("", "comment");
			List<List<Object>> commentsVector = new ArrayList<>();
			lModel.setCommentsVector(commentsVector);
		}

		int[] lAlignments = { 2, 4, 2, 2, 2, 2, 4 };
		lModel.setColAligns(lAlignments);

		int[] lFormats = { 0, 1, 0, 0, 0, 0, 0 };
		lModel.setColFormats(lFormats);

		lModel.setTableTitle(LeonardoMessages.getString("rtf.tabelle.konkrete.auslagen"));
		lModel.setRTFColumnColors(
			new int[] { 17, 17, 17, 17, 17, 17, 17 });
		if (hasComments) {
			// These seven widths add up to 9000 (three at 1500, two at 1350, 1500 and 300), the
			// same total as the other tables.
			lModel.setRTFColumnWidths(new int[]{1500, 1500, 1500, 1350, 1350,
											   1500, 300});
		}
		if (lModel.getRowCount() > 0)
			subModels.add(lModel);
	}

	/**
	 * Yearly direct damage table. It has year, damage value, benefits and uncovered direct damage
	 * congruent with damagehouse, then four attribute columns read from the damagehouse quota
	 * timeline. RTF row 0 holds the headers, rows 1 to n hold the data, and row n+1 is the total
	 * row. For example, n = 5 years give 7 RTF rows, and row 6 shows the TOTAL label and the
	 * footer sums.
	 */
	private void setPastHouseholdDirect() {
		RTFYearTableData lTableData =
			new RTFYearTableData() {
			@Override
			public int getRTFRowCount() {
				return getRowCount() + 2;
			}
			
			@Override
			public String getRTFValue(int row, int col) {
				if (row == 0) {
					return super.getRTFColumnHeader(col);
				}
				// Column 0 of the total row carries the label; the other columns take the footer
				// value with the same column index.
				if (row == getRowCount() + 1) {
					if (col == 0) {
						return LeonardoMessages.getString(TOTAL);
					}
					return super.getRTFFooterValue(col);
				}
				return super.getRTFValue(row - 1, col);
			}

			@Override
			public String getTableTitle() {
				return LeonardoMessages.getString("rtf.tabelle.bisheriger.direktschaden");
			}

			@Override
			public boolean hasRTFTotalRow() {
				return true;
			}
		};
		lTableData.addColumn(ReportMessages.getString("detail.year"),
			new YearGetter(), null,
			(PeriodalTimeline) fManager.findObject("damagehouse"));
		lTableData.addColumn(ReportMessages.getString("ha.cr"),
			new YearValueGetter(), null,
			(PeriodalTimeline) fManager.findObject("damagehouse"));
		TimelineValueGetter vlGetter = new CongruencedYearValueGetter("damagehouse");
		Timeline vlTimeline = (Timeline) fManager.findObject("regress");
		lTableData.addColumn(ReportMessages.getString("leistungen"), vlGetter,
			null, vlTimeline);
		TimelineValueGetter ungedecktGetter = new CongruencedYearValueGetter("damagehouse");
		Timeline ungedecktTimeline = (Timeline) fManager.findObject("directdamage");
		lTableData.addColumn(
			ReportMessages.getString("ungedeckterdirektschaden"),
			ungedecktGetter, null, ungedecktTimeline);
		lTableData.addColumn(ReportMessages.getString("h3anspruch"),
			new RTFAttributeValueGetter("yearvaluedamage", "damagehouse"), null,
			(Timeline) fManager.findObject(Queries.getQuotaName("damagehouse")));
		// The direct damage column reuses the uncovered-damage getter and timeline, so it is
		// computed from the same values shown in the uncovered column.
		lTableData.addColumn(ReportMessages.getString("direktschaden"),
			new RTFAttributeValueGetter("yearvaluedirect", "damagehouse", ungedecktGetter,
		ungedecktTimeline), null,
			(Timeline) fManager.findObject(Queries.getQuotaName("damagehouse")));
		// The regress column refers to the benefits getter and timeline and, as a second
		// reference, to the damagehouse yearly values. No extra row offset is given for that
		// second reference.
		RTFAttributeValueGetter regressRTFAttributeValueGetter = new RTFAttributeValueGetter("yearvalueregress",
			"damagehouse", vlGetter, vlTimeline);
		regressRTFAttributeValueGetter.setReference2Timeline(
			(PeriodalTimeline) fManager.findObject("damagehouse"));
		regressRTFAttributeValueGetter.setReference2TimelineValueGetter(
			new YearValueGetter());
		regressRTFAttributeValueGetter.setReference2AdditionalRowOffset(
			null);
		lTableData.addColumn(ReportMessages.getString("regressubstrat"),
			regressRTFAttributeValueGetter, null,
			(Timeline) fManager.findObject(Queries.getQuotaName("damagehouse")));
		lTableData.addColumn(ReportMessages.getString("ueberschuss"),
			new RTFAttributeValueGetter("yearvalueueberschuss", "damagehouse"),
			null,
			(Timeline) fManager.findObject(Queries.getQuotaName("damagehouse")));

		// The number of year rows follows the damagehouse timeline, even for columns whose
		// timelines span other years.
		lTableData.setMaxRowCount((Timeline) fManager.findObject("damagehouse"));

		// Footer fields fill columns 1 to 7 in the order they are added, so they must match the
		// order of columns 1 to 7 above. Column 0 holds the TOTAL label instead.
		RTFTableFooter lFooter = new RTFTableFooter(0);
		lFooter.setStartColumn(1);
		lFooter.setCongruence("damagehouse");
		lFooter.addIntegerField((Timeline) fManager.findObject("damagehouse"));
		lFooter.addAttributeField((Timeline) fManager.findObject("regress"), "pastvalue");
		lFooter.addAttributeField((Timeline) fManager.findObject(Queries.getQuotaName("damagehouse")),
			"pastpensiondirect");
		lFooter.addAttributeField((Timeline) fManager.findObject(Queries.getQuotaName("damagehouse")),
			"reducedpastpensiondamage");
		lFooter.addAttributeField((Timeline) fManager.findObject(Queries.getQuotaName("damagehouse")),
			"reducedpastpensiondirect");
		lFooter.addAttributeField((Timeline) fManager.findObject(Queries.getQuotaName("damagehouse")),
			"reducedpastpensionregress");
		lFooter.addAttributeField((Timeline) fManager.findObject(Queries.getQuotaName("damagehouse")),
			"pastueberschuss");
		lTableData.setFooter(lFooter);

		int[] lAlignments = { 0, 4, 4, 4, 4, 4, 4, 4 };
		lTableData.setColAligns(lAlignments);

		// Columns 5 and 6 use format 1 unless casekind is 0, in which case they use format 0 like
		// the last column.
		int type = 1;
		if (fManager.findInteger("casekind") == 0) {
			type = 0;
		}
		int[] lFormats = { 0, 1, 1, 1, 1, type, type, 0 };
		lTableData.setColFormats(lFormats);
		lTableData.setRTFColumnColors(
			new int[] { 17, 17, 17, 17, 17, 17, 17, 17 });
		lTableData.setColumnWidths(new int[]{600, 1000, 1450, 1100, 1400,
										   1350, 900, 1200});
		if (lTableData.hasData())
			subModels.add(lTableData);
	}

	/**
	 * Four-column regress table for damagehouse. The first column keeps the default alignment and
	 * the other three are right-aligned. Four widths of 2250 give the same 9000 total as the other
	 * tables. It is added only when the model reports data.
	 */
	private void setPastHouseholdRegress() {
		PanelListColumnModel lColumnModel = new PanelListColumnModel();
		lColumnModel.setColumnMargin(0);
		lColumnModel.setLeftInset(0);
		lColumnModel.addColumn(new TextColumn("", 190, false));
		lColumnModel.addColumn(new TextColumn("", 190, false) {
			@Override
			public int getAlignment() {
				return SwingConstants.RIGHT;
			}
		});
		lColumnModel.addColumn(new TextColumn("", 190, false) {
			@Override
			public int getAlignment() {
				return SwingConstants.RIGHT;
			}
		});
		lColumnModel.addColumn(new TextColumn("", 190, false) {
			@Override
			public int getAlignment() {
				return SwingConstants.RIGHT;
			}
		});

		IvPastRegressModel lModel =
			new IvPastRegressModel(lColumnModel, fManager, "damagehouse");

		lModel.setRTFColumnWidths(new int[]{2250, 2250, 2250, 2250});
		lModel.setHasRTFColumnHeader(true);
		lModel.setHasRTFBorder(true);
		lModel.setRTFColumnColors(
			new int[] { 17, 17, 17, 17 });
		if (lModel.hasData())
			subModels.add(lModel);
	}

	/**
	 * Yearly benefits table, with one column per benefit timeline and a last column for the
	 * overall regress sum. All of them are read congruent with damagehouse, and years are limited
	 * to damagehouse. It uses the same header, data and total row layout as the direct damage
	 * table. Each footer field is the pastvalue attribute of the timeline in the same column
	 * position.
	 */
	private void setPastHouseholdInsurances() {
		RTFYearTableData lTableData = new RTFYearTableData() {
			@Override
			public int getRTFRowCount() {
				return getRowCount() + 2;
			}

			@Override
			public String getRTFValue(int row, int col) {
				if (row == 0) {
					return super.getRTFColumnHeader(col);
				}
				if (row == getRowCount() + 1) {
					if (col == 0) {
						return LeonardoMessages.getString(TOTAL);
					}
					return super.getRTFFooterValue(col);
				}
				return super.getRTFValue(row - 1, col);
			}

			@Override
			public String getTableTitle() {
				return LeonardoMessages.getString("rtf.tabelle.bisherige.versicherungsleistungen");
			}

			@Override
			public boolean hasRTFTotalRow() {
				return true;
			}
		};

		lTableData.addColumn(ReportMessages.getString("detail.year"),
			new YearGetter(), null,
			(Timeline) fManager.findObject("damagehouse"));
		lTableData.addColumn(ReportMessages.getString("iv"),
			new CongruencedYearValueGetter("damagehouse"), null,
			(Timeline) fManager.findObject("regressiv"));
		lTableData.addColumn(ReportMessages.getString("uvg"),
			new CongruencedYearValueGetter("damagehouse"), null,
			(Timeline) fManager.findObject("regressuvg"));
		lTableData.addColumn(ReportMessages.getString("uvgz"),
			new CongruencedYearValueGetter("damagehouse"), null,
			(Timeline) fManager.findObject("regressuvz"));
		lTableData.addColumn(ReportMessages.getString("mv"),
			new CongruencedYearValueGetter("damagehouse"), null,
			(Timeline) fManager.findObject("regressmv"));
		lTableData.addColumn(ReportMessages.getString("bv"),
			new CongruencedYearValueGetter("damagehouse"), null,
			(Timeline) fManager.findObject("regressbv"));
		lTableData.addColumn(ReportMessages.getString("kv"),
			new CongruencedYearValueGetter("damagehouse"), null,
			(Timeline) fManager.findObject("regresskv"));
		lTableData.addColumn(ReportMessages.getString("weitere"),
			new CongruencedYearValueGetter("damagehouse"), null,
			(Timeline) fManager.findObject("regressother"));
		lTableData.addColumn(ReportMessages.getString(TOTAL),
			new CongruencedYearValueGetter("damagehouse"), null,
			(Timeline) fManager.findObject("regress"));

		lTableData.setMaxRowCount(
			(Timeline) fManager.findObject("damagehouse"));

		RTFTableFooter lFooter = new RTFTableFooter(0);
		lFooter.setStartColumn(1);
		lFooter.setCongruence("damagehouse");
		lFooter.addAttributeField((Timeline) fManager.findObject("regressiv"),
			"pastvalue");
		lFooter.addAttributeField((Timeline) fManager.findObject("regressuvg"),
			"pastvalue");
		lFooter.addAttributeField((Timeline) fManager.findObject("regressuvz"),
			"pastvalue");
		lFooter.addAttributeField((Timeline) fManager.findObject("regressmv"),
			"pastvalue");
		lFooter.addAttributeField((Timeline) fManager.findObject("regressbv"),
			"pastvalue");
		lFooter.addAttributeField((Timeline) fManager.findObject("regresskv"),
			"pastvalue");
		lFooter.addAttributeField(
			(Timeline) fManager.findObject("regressother"), "pastvalue");
		lFooter.addAttributeField((Timeline) fManager.findObject("regress"),
			"pastvalue");
		lTableData.setFooter(lFooter);

		int[] lAlignments = { 0, 4, 4, 4, 4, 4, 4, 4, 4 };
		lTableData.setColAligns(lAlignments);

		int[] lFormats = { 0, 1, 1, 1, 1, 1, 1, 1, 1 };
		lTableData.setColFormats(lFormats);
		lTableData.setRTFColumnColors(
			new int[] { 17, 17, 17, 17, 17, 17, 17, 17, 17 });
		if (lTableData.hasData())
			subModels.add(lTableData);
	}

	/**
	 * Per-period table of damagehouse with concrete, abstract and total damage plus a running
	 * total column, and a header row at RTF row 0. Its widths add up to 9000, matching the other
	 * tables.
	 */
	private void setPastHouseholdDetails() {
		RTFPeriodsTableData lTableData =
			new RTFPeriodsTableData(false) {
			@Override
			public int getRTFRowCount() {
				return getRowCount() + 1;
			}

			@Override
			public String getRTFValue(int row, int col) {
				if (row == 0) {
					return super.getRTFColumnHeader(col);
				}
				return super.getRTFValue(row - 1, col);
			}

			@Override
			public String getTableTitle() {
				return LeonardoMessages.getString("rtf.tabelle.bisheriger.haushaltschaden");
			}
		};

		lTableData.addColumn(ReportMessages.getString("details.von"),
			new PeriodFromGetter(), null,
			(PeriodalTimeline) fManager.findObject("damagehouse"));
		lTableData.addColumn(ReportMessages.getString("details.bis"),
			new PeriodToGetter(), null,
			(PeriodalTimeline) fManager.findObject("damagehouse"));
		lTableData.addColumn(ReportMessages.getString("details.tage"),
			new PeriodDaysGetter(), null,
			(PeriodalTimeline) fManager.findObject("damagehouse"));
		lTableData.addColumn(ReportMessages.getString("details.konkret"),
			new PeriodConcreteTotalGetter(), null,
			(PeriodalTimeline) fManager.findObject("damagehouse"));
		lTableData.addColumn(ReportMessages.getString("details.abstrakt"),
			new PeriodAbstractTotalGetter(), null,
			(PeriodalTimeline) fManager.findObject("damagehouse"));
		lTableData.addColumn(ReportMessages.getString("details.hhschaden"),
			new PeriodTotalGetter(), null,
			(PeriodalTimeline) fManager.findObject("damagehouse"));
		lTableData.addColumn(ReportMessages.getString("details.totalhh"),
			new PeriodAddedTotalGetter(), null,
			(PeriodalTimeline) fManager.findObject("damagehouse"));

		int[] lAlignments = { 2, 2, 4, 4, 4, 4, 4 };
		lTableData.setColAligns(lAlignments);

		int[] lFormats = { 4, 5, 1, 1, 1, 1, 1 };
		lTableData.setColFormats(lFormats);
		lTableData.setRTFColumnColors(
			new int[] { 17, 17, 17, 17, 17, 17, 17 });
		lTableData.setColumnWidths(new int[]{1100, 1100, 800, 1000, 1000, 1600,
										   2400});
		if (lTableData.hasData())
			subModels.add(lTableData);
	}

	/**
	 * Two-column name and value table without a header. The first column uses color 17 and style
	 * 1, and the values use color 8 and style 0. Whether it has data decides whether the
	 * constructor builds the rest of the section.
	 */
	private void setSummary() {
		PanelListColumnModel lColumnModel = new PanelListColumnModel();
		lColumnModel.setColumnMargin(0);
		lColumnModel.setLeftInset(0);
		lColumnModel.addColumn(new TextColumn("name", 190, false)); //$NON-NLS-1$
		lColumnModel.addColumn(new TextColumn("value", 90, false) { //$NON-NLS-1$
			@Override
			public int getAlignment() {
				return SwingConstants.RIGHT;
			}
		});
		HouseholdDamagePastSummaryModel lModel =
			new HouseholdDamagePastSummaryModel(lColumnModel, fManager, rtfData);

		lModel.setRTFColumnWidths(new int[]{4500, 4500});
		lModel.setHasRTFColumnHeader(false);
		lModel.setHasRTFBorder(true);
		lModel.setRTFColumnColors(new int[] { 17, 8 });
		lModel.setRTFColumnStyles(new int[] { 1, 0 });
		if (lModel.hasData())
			subModels.add(lModel);
	}

	/**
	 * Returns the list itself, not a copy, in the order the constructor built it.
	 */
	@Override
	public List<RTFTableData> getTablesList() {
		return subModels;
	}

	@Override
	public NamedObject createWorkingRow() {
		// Clears the working row and returns null, in line with mustCreateWorkingRow returning
		// false.
		return fWorkingRow = null;
	}

	@Override
	public boolean mustCreateWorkingRow() {
		return false;
	}

	/**
	 * The model itself prints one row; getValue returns a single space for row 0, so the row
	 * appears blank.
	 */
	@Override
	public int getRTFRowCount() {
		return 1;
	}

	/**
	 * Left empty because all content is built once in the constructor.
	 */
	@Override
	public void doQuery() {
	}

	@Override
	public Object getValue(int rowIndex, int columnIndex) {
		// Negative indexes and indexes above 0 give null; only row 0 has a value.
		if (rowIndex < 0) {
			return null;
		}
		if (rowIndex == 0) {
			return " ";
		}
		return null;
	}

	@Override
	public boolean isColorAllRows() {
		return true;
	}

	@Override
	public boolean hasRTFTotalRow() {
		return false;
	}

	/**
	 * @return true if a past period has a non-blank comment
	 */
	private boolean hasComments(PeriodalTimeline timeline) {
		// Periods are scanned in timeline order, and the scan stops at the first future period, so
		// only periods before it count. It returns true at the first non-blank comment; a comment
		// of only whitespace counts as blank.
		int periodCount = timeline.getPeriodCount();
		for (int i = 0; i < periodCount; i++) {
			TimelinePeriod p = timeline.getPeriod(i);
			if (p.isFuturePeriod()) {
				break;
			}
			Object attribute = p.getAttribute("comment"); //$NON-NLS-1$
			if (attribute != null && !((String)attribute).isBlank()) {
				return true;
			}
		}
		return false;
	}

}
