/*
 * Builds the report section for past Rentenschaden as an ordered list of RTF sub-tables, which
 * getTablesList hands out. The constructor fills the list only when the object-space manager
 * reports both a Rentenschaden value and past Rentenschaden. The title goes in first, then the
 * summary. The period details, insurance benefits, direct damage and regress tables follow only if
 * the summary had data. Each builder reads its timelines from fManager and appends its table only
 * when that table has data. The model itself renders one blank row and loads nothing in doQuery.
 */
package ifactory.leonardo.model;

import ag.leonardo.leonardo.utils.LeoRentenschadenTimelinesUtils;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.ReportMessages;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.panellist.TextColumn;
import ifactory.leonardo.gui.querytable.PersonsListModel;
import ifactory.leonardo.rtf.RTFPeriodsTableData;
import ifactory.leonardo.rtf.RTFTableFooter;
import ifactory.leonardo.rtf.RTFYearTableData;
import ifactory.leonardo.table.CongruencedYearValueGetter;
import ifactory.leonardo.table.PeriodAddedTotalGetter;
import ifactory.leonardo.table.PeriodCommentGetter;
import ifactory.leonardo.table.PeriodDaysGetter;
import ifactory.leonardo.table.PeriodFromGetter;
import ifactory.leonardo.table.PeriodToGetter;
import ifactory.leonardo.table.PeriodTotalGetter;
import ifactory.leonardo.table.RTFPersonalYearTableModel;
import ifactory.leonardo.table.TimelineValueGetter;
import ifactory.leonardo.table.YearGetter;
import ifactory.leonardo.table.YearValueGetter;
import ifactory.rtf.RTFAttributeValueGetter;
import ifactory.rtf.RTFData;
import ifactory.rtf.RTFTableData;
import ifactory.util.VisibilityUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.swing.JLabel;

public class RentenschadenPastModel extends PersonsListModel {

	/**
	 * Message key used both as the label of the total row and as the header of the last insurance
	 * column.
	 */
	private static final String TOTAL = "total";
	/**
	 * Holds the tables in print order. Every builder method appends to it, and getTablesList
	 * returns this same list.
	 */
	private ArrayList<RTFTableData> subModels;
	/**
	 * Decides whether remarks are printed. It is also passed on to the summary model.
	 */
	private RTFData rtfData;

	public RentenschadenPastModel(PanelListColumnModel paramPanelListModel, ObjectSpaceManager paramObjectSpaceManager, RTFData paramRtfData) {
		super(paramPanelListModel, paramObjectSpaceManager, null, null, null, null, false);
		rtfData = paramRtfData;
		
		subModels = new ArrayList<RTFTableData>();
		boolean hasRentenschaden = VisibilityUtils.hasRentenschadenValue(paramObjectSpaceManager);
		boolean hasPastRentenschaden = LeoRentenschadenTimelinesUtils.hasPastRentenschaden(paramObjectSpaceManager);
		
		if(hasRentenschaden && hasPastRentenschaden){
			RTFPersonalYearTableModel titleData = new RTFPersonalYearTableModel();		
			// RTF prefix for the title paragraph: style 3, font size 24 half-points (12 pt), and
			// \keepn keeps it on the same page as the following table.
			titleData.setRTFAlternativeString("\\s3\\fs24\\keepn " + LeonardoMessages.getString("PastRentenschadenDetailPanel.pastRentenschaden"));
			subModels.add(titleData);
			
			// The summary must be built before the size check below. A size above 1 means the
			// summary had data; if it had none, the four detail tables are never built. The call
			// order here fixes their print order.
			setSummary();
			if (subModels.size() > 1) {
				setPastRentenschadenDetails();
				setPastRentenschadenInsurances();
				setPastRentenschadenDirect();
				setPastRentenschadenRegress();
			}
			// only the title is left, so nothing is printed
			if (subModels.size() == 1) {
			    subModels.remove(0);
			}
		}
		
	}

	/**
	 * Builds the yearly direct-damage table with eight columns: the year, seven amounts, and a
	 * total row at the bottom.
	 */
	private void setPastRentenschadenDirect() {

		RTFYearTableData lTableData = new RTFYearTableData() {
			@Override
			public int getRTFRowCount() {
				// Two extra rows: the header at index 0 and the total row at the end. With 5 data
				// rows, RTF rows run 0..6, where row 0 is the header, rows 1..5 are data rows 0..4
				// and row 6 is the total.
				return getRowCount() + 2;
			}

			@Override
			public String getRTFValue(int paramRow, int paramColumn) {
				if (paramRow == 0) {
					return super.getRTFColumnHeader(paramColumn);
				}

				// The last RTF row takes the total label in column 0 and footer values in the
				// other columns.
				if (paramRow == getRowCount() + 1) {
					if (paramColumn == 0) {
						return LeonardoMessages.getString(TOTAL);
					}
					return super.getRTFFooterValue(paramColumn);
				} else {
					// Shifts by one so the header row does not consume a data row.
					return super.getRTFValue(paramRow - 1, paramColumn);
				}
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
		
		// The row offset is taken from the start date of rs_damageincome against the damageincome
		// timeline. It must be set here, because the regress getter below reads it back through
		// getAdditionalRowOffset.
		RentenschadenTimeline timeline = (RentenschadenTimeline) fManager.findObject("damageincome");
		RentenschadenTimeline rsTimeline = (RentenschadenTimeline) fManager.findObject("rs_damageincome");
		Calendar ahvCal = rsTimeline.getFromDate();
		lTableData.setAdditionalRowOffset(ahvCal, timeline);


		// Rows are capped by the billing date relative to the rs_damageincome periods.
		Calendar bd = fManager.findDate("billingdate");
		PeriodalTimeline val = (PeriodalTimeline) fManager.findObject("rs_damageincome");
		lTableData.setMaxRowCount(bd, val);

		
		lTableData.addColumn(ReportMessages.getString("detail.year"), new YearGetter(), null, (PeriodalTimeline) fManager.findObject("rsPerYear"));
		lTableData.addColumn(DialogMessages.getString("rentenschaden.hypoleistungen.short.cr"), new YearValueGetter(), null, (PeriodalTimeline) fManager.findObject("hypothetischeRenten"));

		// This getter and timeline feed the benefits column and also serve as the reference for
		// the regress-substrate getter.
		TimelineValueGetter vlGetter = new CongruencedYearValueGetter("rs_damageincome");
		Timeline vlTimeline = (Timeline) fManager.findObject("regress");
		lTableData.addColumn(ReportMessages.getString("leistungen"), vlGetter, null, vlTimeline);

		
		// This uncovered-damage getter and timeline are not added as a column themselves. They are
		// the reference passed to the direct-damage getter, while the uncovered column gets an
		// equal, separate instance.
		TimelineValueGetter ungedecktGetter = new RTFAttributeValueGetter("RS_PAST_UNCOVERED_DAMAGE",
				"rs_damageincome");
		Timeline ungedecktTimeline = (Timeline) fManager.findObject("rs_damageincome");
		lTableData.addColumn(ReportMessages.getString("ungedeckterdirektschaden"), new RTFAttributeValueGetter("RS_PAST_UNCOVERED_DAMAGE",
				"rs_damageincome"), null, (Timeline) fManager.findObject("rs_damageincome"));


		lTableData.addColumn(ReportMessages.getString("h3anspruch"), new RTFAttributeValueGetter("yearvaluedamage",
																"rs_damageincome"), null, (Timeline) fManager.findObject("rs_damageincome"));
		
		
		lTableData.addColumn(ReportMessages.getString("direktschaden.cr"), new RTFAttributeValueGetter("yearvaluedirect",
				"rs_damageincome", ungedecktGetter, ungedecktTimeline), null, (Timeline) fManager.findObject(Queries
				.getQuotaName("rs_damageincome")));

		
		// The regress getter combines the benefits getter and timeline with the row offset set
		// above. Its second reference reads yearly values from rsPerYear with no offset.
		RTFAttributeValueGetter regressRTFAttributeValueGetter = new RTFAttributeValueGetter("yearvalueregress",
				"rs_damageincome", vlGetter, vlTimeline, lTableData.getAdditionalRowOffset());
		regressRTFAttributeValueGetter.setReference2Timeline((PeriodalTimeline) fManager.findObject("rsPerYear"));
		regressRTFAttributeValueGetter.setReference2TimelineValueGetter(new YearValueGetter());
		regressRTFAttributeValueGetter.setReference2AdditionalRowOffset(null);
				
		lTableData.addColumn(ReportMessages.getString("regressubstrat"), regressRTFAttributeValueGetter, null, (Timeline)fManager.findObject(Queries.getQuotaName("rs_damageincome")));
		
		
		lTableData.addColumn(ReportMessages.getString("ueberschuss"), new RTFAttributeValueGetter("yearvalueueberschuss",
																"rs_damageincome"), null, (Timeline) fManager
				.findObject(Queries.getQuotaName("rs_damageincome")));

		// The footer starts at column 1, after the year column, and receives seven fields, one per
		// value column in the order the columns were added. The regress past value appears three
		// times, for the three columns after the hypothetical-benefit one.
		RTFTableFooter lFooter = new RTFTableFooter(0);
		lFooter.setStartColumn(1);
		lFooter.setCongruence("rs_damageincome");
		lFooter.addAttributeField((Timeline) fManager.findObject("hypothetischeRenten"), "pastvalue");
		Timeline regressTimeline = (Timeline) fManager.findObject("regress");
		lFooter.addAttributeField(regressTimeline, "pastvalue");
		lFooter.addAttributeField(regressTimeline, "pastvalue");		
		lFooter.addAttributeField(regressTimeline, "pastvalue");		
		Timeline quotaTimeline = (Timeline) fManager.findObject(Queries
				.getQuotaName("rs_damageincome"));
		lFooter.addAttributeField(quotaTimeline, "reducedpastpensiondirect");
		lFooter.addAttributeField(quotaTimeline, "reducedpastpensionregress");
		lFooter.addAttributeField(quotaTimeline, "pastueberschuss");
		lFooter.setModel(lTableData);
		lTableData.setFooter(lFooter);

		// Each of these arrays needs one entry per column, eight here.
		final int[] lAlignments = new int[] { 0, 4, 4, 4, 4, 4, 4, 4 };
		lTableData.setColAligns(lAlignments);
		// When casekind is 0, only the direct-damage and regress-substrate columns (indexes 5 and
		// 6) switch from format 1 to format 0. The surplus column keeps format 0 in both cases.
		int type = 1;
		if (fManager.findInteger("casekind") == 0)
			type = 0;
		final int[] lFormats = new int[] { 0, 1, 1, 1, 1, type, type, 0 };
		lTableData.setColFormats(lFormats);
		lTableData.setRTFColumnColors(new int[] { 17, 17, 17, 17, 17, 17, 17, 17 });
		// The widths sum to 9000, the same total as the details, regress and summary tables.
		lTableData.setColumnWidths(new int[] { 650, 1100, 1450, 1100, 1400, 1200, 900, 1200 });

		if (lTableData.hasData()) {
			subModels.add(lTableData);
		}
		
	}
	

	/**
	 * Builds the regress table from a four-column panel model. Each column is 190 wide, and the
	 * last three are right aligned. The RTF widths are four times 2250, which gives 9000.
	 */
	private void setPastRentenschadenRegress() {
		PanelListColumnModel lColumnModel = new PanelListColumnModel();
		lColumnModel.setColumnMargin(0);
		lColumnModel.setLeftInset(0);
		lColumnModel.addColumn(new TextColumn("", 190, false));
		lColumnModel.addColumn(new TextColumn("", 190, false) {
			@Override
			public int getAlignment() {
				return JLabel.RIGHT;
			}
		});
		lColumnModel.addColumn(new TextColumn("", 190, false) {
			@Override
			public int getAlignment() {
				return JLabel.RIGHT;
			}
		});
		lColumnModel.addColumn(new TextColumn("", 190, false) {
			@Override
			public int getAlignment() {
				return JLabel.RIGHT;
			}
		});

		// IvPastRentenschadenRegressModel is built directly from fManager; the RTF settings below
		// only affect how it prints.
		final IvPastRentenschadenRegressModel lModel = new IvPastRentenschadenRegressModel(lColumnModel, fManager);

		lModel.setRTFColumnWidths(new int[] { 2250, 2250, 2250, 2250 });
		lModel.setHasRTFColumnHeader(true);
		lModel.setHasRTFBorder(true);
		lModel.setRTFColumnColors(new int[] { 17, 17, 17, 17 });

		if (lModel.hasData()) {
			subModels.add(lModel);
		}
		
	}


	private void setPastRentenschadenInsurances() {
		
		// Same header-plus-total row layout as the direct-damage table: RTF row 0 is the header,
		// rows 1..n hold the data, and row n+1 is the total.
		RTFYearTableData lTableData = new RTFYearTableData() {

			@Override
			public int getRTFRowCount() {
				return getRowCount() + 2;
			}

			@Override
			public String getRTFValue(int paramRow, int paramColumn) {
				if (paramRow == 0) {
					return super.getRTFColumnHeader(paramColumn);
				}

				if (paramRow == getRowCount() + 1) {
					if (paramColumn == 0) {
						return LeonardoMessages.getString(TOTAL);
					}
					return super.getRTFFooterValue(paramColumn);
				} else {
					return super.getRTFValue(paramRow - 1, paramColumn);
				}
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

		// Here the row cap is set before the row offset, while the direct-damage table sets the
		// offset first.
		Calendar bd = fManager.findDate("billingdate");
		PeriodalTimeline val = (PeriodalTimeline) fManager.findObject("rs_damageincome");
		lTableData.setMaxRowCount(bd, val);

		RentenschadenTimeline timeline = (RentenschadenTimeline) fManager.findObject("damageincome");
		RentenschadenTimeline rsTimeline = (RentenschadenTimeline) fManager.findObject("rs_damageincome");
		Calendar ahvCal = rsTimeline.getFromDate();
		lTableData.setAdditionalRowOffset(ahvCal, timeline);


		
		// Nine columns: the year, seven benefit sources, and their total. Each amount is read per
		// year, congruent with rs_damageincome.
		lTableData.addColumn(ReportMessages.getString("detail.year"), new YearGetter(), null, (Timeline) fManager
				.findObject("rs_damageincome"));
		lTableData.addColumn(ReportMessages.getString("ahv"), new CongruencedYearValueGetter("rs_damageincome"), null,
				(Timeline) fManager.findObject("regressiv"));
		lTableData.addColumn(ReportMessages.getString("uvg"), new CongruencedYearValueGetter("rs_damageincome"), null,
				(Timeline) fManager.findObject("regressuvg"));
		lTableData.addColumn(ReportMessages.getString("uvgz"), new CongruencedYearValueGetter("rs_damageincome"), null,
				(Timeline) fManager.findObject("regressuvz"));
		lTableData.addColumn(ReportMessages.getString("mv"), new CongruencedYearValueGetter("rs_damageincome"), null,
				(Timeline) fManager.findObject("regressmv"));
		lTableData.addColumn(ReportMessages.getString("bv"), new CongruencedYearValueGetter("rs_damageincome"), null,
				(Timeline) fManager.findObject("regressbv"));
		lTableData.addColumn(ReportMessages.getString("kv"), new CongruencedYearValueGetter("rs_damageincome"), null,
				(Timeline) fManager.findObject("regresskv"));
		lTableData.addColumn(ReportMessages.getString("weitere.cr"), new CongruencedYearValueGetter("rs_damageincome"), null,
				(Timeline) fManager.findObject("regressother"));
		lTableData.addColumn(ReportMessages.getString(TOTAL), new CongruencedYearValueGetter("rs_damageincome"), null, (Timeline) fManager
				.findObject("regress"));

		// Eight past-value fields, one for each amount column after the year, in the same order as
		// the columns.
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

		// No column widths are set for this table, so only alignment, format and color are given,
		// nine entries each.
		final int[] lAlignments = new int[] { 0, 4, 4, 4, 4, 4, 4, 4, 4 };
		lTableData.setColAligns(lAlignments);
		final int[] lFormats = new int[] { 0, 1, 1, 1, 1, 1, 1, 1, 1 };
		lTableData.setColFormats(lFormats);
		lTableData.setRTFColumnColors(new int[] { 17, 17, 17, 17, 17, 17, 17, 17, 17 });

		if (lTableData.hasData()) {
			subModels.add(lTableData);
		}
		
	}

	/**
	 * Builds the per-period listing from rsPerYear (from, to, days, amount, running total), with
	 * an optional comment column.
	 */
	private void setPastRentenschadenDetails() {

		RTFPeriodsTableData lTableData = new RTFPeriodsTableData(false) {
			@Override
			public int getRTFRowCount() {
				// Only a header row is added; this table has no total row.
				return getRowCount() + 1;
			}

			@Override
			public String getRTFValue(int row, int column) {
				if (row == 0) {
					return super.getRTFColumnHeader(column);
				}

				return super.getRTFValue(row - 1, column);
			}

			@Override
			public String getTableTitle() {
				return LeonardoMessages.getString("rtf.pastRentenschadenTable");
			}
		};

		PeriodalTimeline rsPerYearTimeline = (PeriodalTimeline) fManager.findObject("rsPerYear");
		lTableData.addColumn(ReportMessages.getString("details.von"), new PeriodFromGetter(), null,
				rsPerYearTimeline);
		lTableData.addColumn(ReportMessages.getString("details.bis"), new PeriodToGetter(), null, rsPerYearTimeline);
		lTableData.addColumn(ReportMessages.getString("details.tage"), new PeriodDaysGetter(), null, rsPerYearTimeline);
		lTableData.addColumn(LeonardoMessages.getString("rentenschaden"), new PeriodTotalGetter(), null, rsPerYearTimeline);
		lTableData.addColumn(ReportMessages.getString("details.totalea"), new PeriodAddedTotalGetter(), null,
				rsPerYearTimeline);

		// These arrays have six entries although only five columns exist unless the comment column
		// is added below.
		final int[] lAlignments = new int[] { 2, 2, 4, 4, 4, 4 };
		lTableData.setColAligns(lAlignments);
		final int[] lFormats = new int[] { 4, 5, 1, 1, 1, 0 };
		lTableData.setColFormats(lFormats);
		// Five widths of 1800 give 9000. With comments, the fifth width drops to 1500 and a
		// 300-wide comment column is added, which keeps the total at 9000.
		lTableData.setColumnWidths(new int[] { 1800, 1800, 1800, 1800, 1800 });
		
		// The comment column appears only when remarks are included and a past rs_damageincome
		// period has a non-blank comment.
		boolean hasComments = rtfData.areBemerkungenIncluded() && hasComments((PeriodalTimeline) fManager.findObject("rs_damageincome"));
		if (hasComments) {
			PeriodCommentGetter periodCommentGetter = new PeriodCommentGetter();
			// The same list object goes to both the comment getter and the table, so whatever the
			// getter records is what the table reads.
			List<List<Object>> commentsVector = new ArrayList<List<Object>>();
			periodCommentGetter.setCommentsVector(commentsVector);
			lTableData.addColumn("", periodCommentGetter, null, (PeriodalTimeline) fManager.findObject("rs_damageincome"));
			lTableData.setCommentsVector(commentsVector);
			lTableData.setColumnWidths(new int[] { 1800, 1800, 1800, 1800, 1500, 300 });
		}

		lTableData.setRTFColumnColors(new int[] { 17, 17, 17, 17, 17, 17 });

		if (lTableData.hasData()) {
			subModels.add(lTableData);
		}

	}

	/**
	 * Builds the two-column summary: names, then right-aligned values, with no header row. Colors
	 * are 17 and 8 and styles 1 and 0, set per column.
	 */
	private void setSummary() {

		PanelListColumnModel lColumnModel = new PanelListColumnModel();		
		lColumnModel.setLeftInset(0);
		lColumnModel.addColumn(new TextColumn("name", 190, false));
		lColumnModel.addColumn(new TextColumn("value", 90, false) {
			@Override
			public int getAlignment() {
				return JLabel.RIGHT;
			}
		});
		
		RentenschadenPastSummaryModel lModel = new RentenschadenPastSummaryModel(lColumnModel, fManager, rtfData);
		
		lModel.setRTFColumnWidths(new int[] { 4500, 4500 });
		lModel.setHasRTFColumnHeader(false);
		lModel.setHasRTFBorder(true);
		lModel.setRTFColumnColors(new int[] { 17, 8 });
		lModel.setRTFColumnStyles(new int[] { 1, 0 });

		// Whether this table is added is exactly what the constructor tests with its size check.
		if (lModel.hasData()) {
			subModels.add(lModel);
		}
	}
	
	@Override
	public List<RTFTableData> getTablesList() {
		return subModels;
	}

	@Override
	public NamedObject createWorkingRow() {
		fWorkingRow = null;
		return null;
	}

	@Override
	public boolean mustCreateWorkingRow() {
		return false;
	}

	@Override
	public int getRTFRowCount() {
		return 1;
	}

	@Override
	public void doQuery() {
	}

	@Override
	public Object getValue(final int rowIndex, final int columnIndex) {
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
	 * Walks the periods in order and stops at the first future period. For periods [past blank,
	 * past "x", future] it returns true at index 1. For [past blank, future "y"] it returns false
	 * at index 1 without reading the future comment. The comment attribute is cast to String.
	 */
	private boolean hasComments(PeriodalTimeline timeline) {
		int periodCount = timeline.getPeriodCount();
		for (int i = 0; i < periodCount; i++) {
			// only past periods are checked
			if (timeline.getPeriod(i).isFuturePeriod()) {
				return false;
			}
			Object attribute = timeline.getPeriod(i).getAttribute("comment");
			if (attribute != null && !((String)attribute).isBlank()) {
				return true;
			}
		}
		
		return false;
	}


}
