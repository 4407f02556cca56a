/*
 * Builds one composite section of an RTF report as an ordered list of sub-tables, each filled from
 * timelines and queries looked up through fManager. The constructor puts a title entry first, then
 * the summary, and only when the summary was added does it build the concrete-expense,
 * abstract-evaluation, details, insurance, direct-damage and regress tables plus a chart title and
 * stacked chart. Each set… method appends its table only when that table has rows or data. If
 * nothing but the title is left, the title is removed too, so getTablesList returns an empty list.
 * The outer model renders just one placeholder row and runs no query of its own.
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
import ifactory.leonardo.rtf.RTFPastQueryTableModel;
import ifactory.leonardo.rtf.RTFPeriodsTableData;
import ifactory.leonardo.rtf.RTFTableFooter;
import ifactory.leonardo.rtf.RTFYearTableData;
import ifactory.leonardo.table.CongruencedYearValueGetter;
import ifactory.leonardo.table.PeriodAbstractAddedTotalGetter;
import ifactory.leonardo.table.PeriodAbstractTotalGetter;
import ifactory.leonardo.table.PeriodAddedTotalGetter;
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

/**
 * Container table: its own RTF output is a single blank row, and the content comes from the
 * sub-tables handed out by getTablesList.
 */
public class CarePastModel extends PersonsListModel
{

	/**
	 * Sub-tables in insertion order, which is the order getTablesList hands them out. While any
	 * other entry is present, index 0 is the title entry.
	 */
	private ArrayList<RTFTableData> subModels;

	/**
	 * Report options from the caller. setAbstractEvaluation reads them to decide on its comment
	 * column, and they are forwarded to the summary model.
	 */
	private RTFData rtfData;



	public CarePastModel(final PanelListColumnModel pColumnModel,final ObjectSpaceManager pManager,
	                     final RTFData pRtfData)
	{

		// Only the column model and the manager are passed on with real values. This model has no
		// query of its own, because doQuery is empty.
		super(pColumnModel,pManager,null,null,null,null,false);
		rtfData = pRtfData;
		subModels = new ArrayList<>();
		RTFPersonalYearTableModel titleData;
		titleData = new RTFPersonalYearTableModel();
		// The string starts with RTF control words, then a space, then the localized heading. The
		// space ends the last control word, so the heading text is not read as part of it.
		titleData.setRTFAlternativeString("\\s3\\fs24\\keepn " +
		                                  LeonardoMessages.getString("rtf.betreuungsschaden.bisherig"));
		subModels.add(titleData);
		// setSummary adds its model only when it has data, so after this call subModels holds
		// either one or two entries.
		setSummary();  // Add SummaryModel to subModels
		// A size of one means only the title is present. In that case none of the other sections
		// are built.
		if (subModels.size()>1)
		{
			setConcreteExpenses(); // Add rtf model
			setAbstractEvaluation();
			setPastCareDetails();
			setPastCareInsurances();
			setPastCareDirect();

			// The regress table and the chart come last, after the table sections above.
			setPastCareRegress(); // Add model     
			RTFPersonalYearTableModel chartData = new RTFPersonalYearTableModel();
			// The chart uses the "damagebetr" timeline as damage and the "regress" sum as
			// insurance series.
			StackedFreeChartHandler handler = handlePastStackedFreeChart("reports.betreuungdamage.past","damagebetr");
			RTFPersonalYearTableModel chartTitle = new RTFPersonalYearTableModel();
			// The chart title becomes a hidden table-of-contents entry: \tc marks the entry, \tcl4
			// sets its level and \v hides the text. keepn keeps it with the chart model added
			// right after it.
			chartTitle.setRTFAlternativeString("\\keepn {\\tc\\tcl4\\v "
			                                   +DialogMessages.getString("damages.income.graphic")
			                                   +" - "+LeoStringUtilities.processTocChartTitle(handler.getTitle())+"}");
			subModels.add(chartTitle);
			chartData.setStackedChartHandler(handler);
			subModels.add(chartData);	
		}
		// With only the title left (the summary had no data), the title is dropped too, so the
		// section contributes no tables instead of a bare heading.
		if (subModels.size()==1)
		{
			subModels.remove(0);
		}
	}
	
	   /**
	    * Creates a stacked chart handler for the given title key and timeline name. It caps the x
	    * axis at the billing date, adds the damage series and the regress insurance series, and
	    * sizes the panel for RTF output.
	    */
	   private StackedFreeChartHandler handlePastStackedFreeChart(String title,String damageType)
	   
	    {

	        StackedFreeChartHandler stackedChartHandler = new StackedFreeChartHandler(TitlesMessages.getString(title), false);
	        // The billing date takes precedence. The "today" date is used only when the manager
	        // has no billing date.
	        Calendar bd = fManager.findDate("billingdate");
	        if (bd!=null) 
	        {
	            stackedChartHandler.setChartMaxDate( bd.getTime());
	        }
	        else
	        {
	            Calendar lCalendar = fManager.findDate("today");
	            stackedChartHandler.setChartMaxDate(lCalendar.getTime());
	        }

	        // Note: the chart panel is fetched BEFORE adding the series.
	   
	        stackedChartHandler.getChartPanel();

	        // Both objects are cast directly, so damageType must name a PeriodalTimeline and
	        // "regress" must be a TimelineSum.
	        PeriodalTimeline dam = (PeriodalTimeline) fManager.findObject(damageType);

	        TimelineSum reg =  (TimelineSum)fManager.findObject("regress");

	        // reg is prepared here, before the insurance series is built from it below.
	        TimelineUtil.prepareDummies(reg);

	        // clear runs after the panel has been created and before either series is added.
	        stackedChartHandler.clear();

	        // The damage series is drawn in red under the localized "schaden" label.
	        stackedChartHandler.addDirectDamageSerieToChart(damageType,
	                null,
	                dam,
	                ReportMessages.getString("schaden"),Color.red,false);

	        stackedChartHandler.addInsuranceSeriesToChart(damageType,null,reg,null,null);
	        // limit the chart width for the RTF output
	        Dimension lSize = stackedChartHandler.getChartPanel().getPreferredSize();
	        // Only the width is capped. A preferred size of 800×400 becomes 650×400, while 500×400
	        // is kept as is. validate then lays the panel out again at the new size.
	        stackedChartHandler.getChartPanel().setSize(Math.min(lSize.width,650),lSize.height);
	        stackedChartHandler.getChartPanel().validate();
	        return stackedChartHandler;
	    }

	/**
	 * Builds the abstract-evaluation table over the periods of "damagebetr". It adds a comment
	 * column only when remarks are requested and some past period has a non-blank comment.
	 */
	private void setAbstractEvaluation()
	{
		PeriodalTimeline lTimeline = (PeriodalTimeline)fManager.findObject("damagebetr");
		// Data rows are shifted down by one so that RTF row 0 is the column header. For example,
		// RTF row 3 shows data row 2.
		RTFPeriodsTableData table = new RTFPeriodsTableData(false)
		{
			@Override
			public int getRTFRowCount()
			{
				// Add column header row
				return getRowCount()+1;
			}

			@Override
			public String getRTFValue(final int rowIndex, final int pColumnNumber)
			{
				if (rowIndex==0)
				{
					return super.getRTFColumnHeader(pColumnNumber);
				}
				else
				{
					return super.getRTFValue(rowIndex-1,pColumnNumber);
				}
			}

			@Override
			public String getTableTitle()
			{
				return LeonardoMessages.getString("rtf.tabelle.abstrakte.bewertung");
			}
		};
		table.addColumn(ReportMessages.getString("details.von"),new PeriodFromGetter(),null,lTimeline);
		table.addColumn(ReportMessages.getString("details.bis"),new PeriodToGetter(),null,lTimeline);
		table.addColumn(ReportMessages.getString("details.tage"),new PeriodDaysGetter(),null,lTimeline);
		// This column and the next one take start values from "betrvalid" and "betransatz". All
		// other columns read lTimeline.
		table.addColumn(ReportMessages.getString("details.stdwoche"),
		                new PeriodStartValueGetter(true),null,
		                (PeriodalTimeline)fManager.findObject("betrvalid"));

		
		table.addColumn(ReportMessages.getString("details.ansatz"),
		                new PeriodStartValueGetter(true),null,
		                (PeriodalTimeline)fManager.findObject("betransatz"));

		table.addColumn(ReportMessages.getString("details.betrschaden"),
		                new PeriodAbstractTotalGetter(),null,lTimeline);
		table.addColumn(ReportMessages.getString("details.totalbetr"),
		                new PeriodAbstractAddedTotalGetter(),null,lTimeline);
		// Without comments the eighth width entry stays 0, and the two width adjustments below
		// subtract nothing.
		int commentColumnWidth = 0;   // Initialize with zero: if no comment we don't show it.
		// Only add the column if requested and there are comments !
		boolean hasComments=rtfData.areBemerkungenIncluded()&&hasComments((PeriodalTimeline)fManager.findObject("damagebetr"));

		if (hasComments)
		{
			commentColumnWidth = 300;
			PeriodCommentGetter periodCommentGetter = new PeriodCommentGetter();

			// The same list object is handed to the getter and to the table, so both work on one
			// shared list.
			List<List<Object>> commentsVector = new ArrayList<>();
			periodCommentGetter.setCommentsVector(commentsVector);
			// Comment column without header
			table.addColumn("",periodCommentGetter,null,(PeriodalTimeline)fManager.findObject
			                ("damagebetr"));
			table.setCommentsVector(commentsVector);
		}

		// Alignments and formats are sized for eight columns, and the last entry belongs to the
		// optional comment column.
		int lAlignments[] = { 2, 2,
		                      4,4,4,
		                      4,4,4 };
		table.setColAligns(lAlignments);
		int lFormats[] = { 4, 5,
		                   1,2,2,
		                   1,1,0 };
		table.setColFormats(lFormats);
		// The comment column takes its 300 from the third and fifth columns. 800-150=650 and
		// 900-150=750, so the total stays 9000 either way (1100+1100+650+900+750+1900+2300+300).
		table.setColumnWidths(new int[]{ 1100,1100,800-commentColumnWidth/2,900,900-commentColumnWidth/2,1900,2300,commentColumnWidth });
		table.setRTFColumnColors(new int[] { 17,17,17,17,17,17,17,17 });
		// The table is added only if at least one period row exists.
		if (table.getRowCount()>0)
		{
			subModels.add(table);
		}
	}

	/**
	 * Builds a query-backed list of the concrete expenses from Queries.getBetreuungConcreteQuery,
	 * with a comment column when the results carry comments.
	 */
	private void setConcreteExpenses()
	{
		RTFPastQueryTableModel lModel = new RTFPastQueryTableModel(fManager,Queries
		                                                           .getBetreuungConcreteQuery())
		{
			@Override
			public int getRTFRowCount()
			{
				// An empty result gives zero RTF rows, so no header is printed alone. Otherwise
				// one row is added for the header.
				if (getRowCount()==0)
				{
					return 0;
				}
				else
				{
					return getRowCount()+1; // Because of column header
				}
			}

			/**
			 * return always false, this table has no total row
			 */
			@Override
			public boolean hasRTFTotalRow()
			{
				return false;
			}
		};
		lModel.addColumn(LeonardoMessages.getString("auslagen.what"),"bezeichnung");
		lModel.addColumn(LeonardoMessages.getString("auslagen.value"),"value");
		lModel.addColumn(LeonardoMessages.getString("auslagen.date"),"date");
		lModel.addColumn(LeonardoMessages.getString("auslagen.from"),"fromdate");
		lModel.addColumn(LeonardoMessages.getString("auslagen.to"),"todate");
		lModel.addColumn(LeonardoMessages.getString("auslagen.ref"),"referenz");
		// The query has to run before hasComments and getRowCount below are read, because both
		// depend on its results.
		lModel.doQuery();

		boolean hasComments = lModel.hasComments();
		if (hasComments)
		{
			// Comment column without header
			lModel.addColumn("","comment");
			List<List<Object>> commentsVector = new ArrayList<>();
			lModel.setCommentsVector(commentsVector);
		}
		// Seven entries, the seventh for the optional comment column.
		int lAlignments[] = { 2, 4, 2,
		                      2, 2,
		                      2,4 };
		lModel.setColAligns(lAlignments);
		int lFormats[] = { 0, 1,
		                   0,0,0,
		                   0,0 };
		lModel.setColFormats(lFormats);
		lModel.setTableTitle(LeonardoMessages.getString("rtf.tabelle.konkrete.auslagen"));
		lModel.setRTFColumnColors(new int[] { 17,17,17,17,17,17,17 });
		// Widths are set only in the comment case: 4×1500 + 2×1350 + 300 = 9000. Without comments
		// the model keeps its own widths.
		if (hasComments)
		{
			lModel.setRTFColumnWidths(new int[] { 1500,1500,1500,1350,1350,1500,300 });
		}
		// The table is added only when the query returned rows.
		if (lModel.getRowCount()>0)
		{
			subModels.add(lModel);
		}
	}

	/**
	 * Builds the yearly direct-damage table for "damagebetr". It has insurance benefits, uncovered
	 * damage and four quota attributes per year, and ends with a totals row.
	 */
	private void setPastCareDirect()
	{
		// These getter/timeline pairs are handed to the attribute getters for the regress and
		// direct columns further down.
		TimelineValueGetter vlGetter = new CongruencedYearValueGetter("damagebetr");
		Timeline vlTimeline = (Timeline)fManager.findObject("regress");

		TimelineValueGetter ungedecktGetter = new CongruencedYearValueGetter("damagebetr");
		Timeline ungedecktTimeline = (Timeline)fManager.findObject("directdamage");

		// Row layout: 0 is the header, rows 1..n are data, and n+1 is the totals row. With 3 data
		// rows, RTF rows 0–4 are printed, and row 4 reads from the footer.
		RTFYearTableData lTableData = new RTFYearTableData()
		{
			@Override
			public int getRTFRowCount()
			{
				// Header row + footer row
				return getRowCount()+2;
			}

			@Override
			public String getRTFValue(final int rowIndex, final int pColumnNumber)
			{
				if (rowIndex==0)
				{
					return super.getRTFColumnHeader(pColumnNumber);  // We added a column header
				}
				else if (rowIndex==getRowCount()+1)
				{
					// Column 0 of the totals row shows the "total" label. The other columns come
					// from the footer fields.
					if (pColumnNumber==0)
					{
						return LeonardoMessages.getString("total");
					}
					else
					{
						return super.getRTFFooterValue(pColumnNumber);
					}
				}
				else
				{
					return super.getRTFValue(rowIndex-1,pColumnNumber);
				}
			}

			@Override
			public String getTableTitle()
			{
				return LeonardoMessages.getString("rtf.tabelle.bisheriger.direktschaden");
			}

			/**
			 * A row with the totals of each column is printed after the last row
			 * in this table.
			 */
			@Override
			public boolean hasRTFTotalRow()
			{
				return true;
			}
		};
		lTableData.addColumn(ReportMessages.getString("detail.year"),new YearGetter(),null,
		                     (PeriodalTimeline)fManager.findObject("damagebetr"));
		lTableData.addColumn(ReportMessages.getString("bs.cr"),new YearValueGetter(),null,
		                     (PeriodalTimeline)fManager.findObject("damagebetr"));
		lTableData.addColumn(ReportMessages.getString("leistungen"),
		                     new CongruencedYearValueGetter("damagebetr"),null,
		                     (PeriodalTimeline)fManager.findObject("regress"));
		lTableData.addColumn(ReportMessages.getString("ungedeckterdirektschaden"),
		                     new CongruencedYearValueGetter("damagebetr"),null,
		                     (PeriodalTimeline)fManager.findObject("directdamage"));
		// The last four columns read named attributes from the quota timeline that
		// Queries.getQuotaName("damagebetr") names.
		lTableData.addColumn(ReportMessages.getString("h3anspruch"),new
		                     RTFAttributeValueGetter("yearvaluedamage","damagebetr"),null,
		                     (Timeline)
		                     fManager.findObject(Queries.getQuotaName("damagebetr")));
		lTableData.addColumn(ReportMessages.getString("direktschaden.cr"),new
		                     RTFAttributeValueGetter("yearvaluedirect","damagebetr",ungedecktGetter,
		                                             ungedecktTimeline),null,
		                     (Timeline)
		                     fManager.findObject(Queries.getQuotaName("damagebetr")));
		// The regress getter also gets a second reference, the yearly values of "damagebetr", with
		// no extra row offset.
		RTFAttributeValueGetter regressRTFAttributeValueGetter = new RTFAttributeValueGetter(
		                                                                                     "yearvalueregress","damagebetr",vlGetter,vlTimeline);
		regressRTFAttributeValueGetter.setReference2Timeline((PeriodalTimeline)fManager
		                                                     .findObject("damagebetr"));
		regressRTFAttributeValueGetter.setReference2TimelineValueGetter(new YearValueGetter());
		regressRTFAttributeValueGetter.setReference2AdditionalRowOffset(null);
		lTableData.addColumn(ReportMessages.getString("regressubstrat"),regressRTFAttributeValueGetter,
		                     null,
		                     (Timeline)
		                     fManager.findObject(Queries.getQuotaName("damagebetr")));
		lTableData.addColumn(ReportMessages.getString("ueberschuss"),new
		                     RTFAttributeValueGetter("yearvalueueberschuss","damagebetr"),null,
		                     (Timeline)
		                     fManager.findObject(Queries.getQuotaName("damagebetr")));
		lTableData.setMaxRowCount((Timeline)fManager.findObject("damagebetr"));

		// Add the totals row
		RTFTableFooter lFooter = new RTFTableFooter(0);
		lFooter.setStartColumn(1);
		lFooter.setCongruence("damagebetr");
		lFooter.addIntegerField((Timeline)fManager.findObject("damagebetr"));
		lFooter.addAttributeField((Timeline)fManager.findObject("regress"),"pastvalue");
		lFooter.addAttributeField((Timeline)fManager.findObject(Queries.getQuotaName("damagebetr")),
		                          "pastpensiondirect");
		lFooter.addAttributeField((Timeline)fManager.findObject(Queries.getQuotaName("damagebetr")),
		                          "reducedpastpensiondamage");
		lFooter.addAttributeField((Timeline)fManager.findObject(Queries.getQuotaName("damagebetr")),
		                          "reducedpastpensiondirect");
		lFooter.addAttributeField((Timeline)fManager.findObject(Queries.getQuotaName("damagebetr")),
		                          "reducedpastpensionregress");
		lFooter.addAttributeField((Timeline)fManager.findObject(Queries.getQuotaName("damagebetr")),
		                          "pastueberschuss");
		lTableData.setFooter(lFooter);

		// One alignment and one format per column, eight in total.
		int lAlignments[] = { 0,  4,4,
		                      4,4,
		                      4,4,
		                      4 };
		lTableData.setColAligns(lAlignments);
		int lFormats[] = { 0,1,
		                   1,1,
		                   1,0,
		                   0,0 };
		lTableData.setColFormats(lFormats);
		lTableData.setRTFColumnColors(new int[] { 17,17,17,17,17,17,17,17 });
		// The widths add up to 9000, the same total as the other tables in this section.
		lTableData.setColumnWidths(new int[] { 650,1150,1450,1050,1400,1250,900,1150});
		// hasData decides inclusion here, not the row count.
		if (lTableData.hasData())
		{
			subModels.add(lTableData);
		}
	}

	/**
	 * Builds the regress table through IvPastRegressModel for "damagebetr". It has four unnamed
	 * text columns of 2250 each (9000 in total), and the last three override getAlignment to 4.
	 */
	private void setPastCareRegress()
	{
		PanelListColumnModel lColumnModel = new PanelListColumnModel();
		lColumnModel.setColumnMargin(0);
		lColumnModel.setLeftInset(0);
		lColumnModel.addColumn(new TextColumn("",190,false));
		lColumnModel.addColumn(new TextColumn("",190,false)
		{
			@Override
			public int getAlignment()
			{
				return 4;
			}
		});
		lColumnModel.addColumn(new TextColumn("",190,false)
		{
			@Override
			public int getAlignment()
			{
				return 4;
			}
		});
		lColumnModel.addColumn(new TextColumn("",190,false)
		{
			@Override
			public int getAlignment()
			{
				return 4;
			}
		});

		IvPastRegressModel lModel = new IvPastRegressModel(lColumnModel,fManager,"damagebetr");
		lModel.setRTFColumnWidths( new int[] { 2250, 2250, 2250, 2250 } );
		lModel.setHasRTFColumnHeader(true);
		lModel.setHasRTFBorder(true);
		lModel.setRTFColumnColors(new int[] { 17,17,17,17 });
		if (lModel.hasData())
		{
			subModels.add(lModel);
		}
	}

	/**
	 * Builds the yearly insurance-benefit table. It has a year column, seven per-insurer regress
	 * timelines and the "regress" total, each congruenced to "damagebetr", and ends with a totals
	 * row.
	 */
	private void setPastCareInsurances()
	{
		// Uses the same row layout as the direct-damage table: header at 0, data at 1..n, totals
		// at n+1.
		RTFYearTableData lTableData = new RTFYearTableData()
		{
			@Override
			public int getRTFRowCount()
			{
				// Header row + footer row
				return getRowCount()+2;
			}

			@Override
			public String getRTFValue(final int rowIndex, final int pColumnNumber)
			{
				if (rowIndex==0)
				{
					return super.getRTFColumnHeader(pColumnNumber);  // We added a column header
				}
				else if (rowIndex==getRowCount()+1)
				{
					// Column 0 of the totals row shows the "total" label, and the other columns
					// come from the footer.
					if (pColumnNumber==0)
					{
						return LeonardoMessages.getString("total");
					}
					else
					{
						return super.getRTFFooterValue(pColumnNumber);
					}
				}
				else
				{
					return super.getRTFValue(rowIndex-1,pColumnNumber);
				}
			}

			@Override
			public String getTableTitle()
			{
				return LeonardoMessages.getString
				    ("rtf.tabelle.bisherige.versicherungsleistungen");
			}

			/**
			 * A row with the totals of each column is printed after the last row
			 * in this table.
			 */
			@Override
			public boolean hasRTFTotalRow()
			{
				return true;
			}
		};
		lTableData.addColumn(ReportMessages.getString("detail.year"),
		                     new YearGetter(),null,
		                     (Timeline)
		                     fManager.findObject("damagebetr"));
		lTableData.addColumn(ReportMessages.getString("iv"),
		                     new CongruencedYearValueGetter("damagebetr"),null,
		                     (Timeline)
		                     fManager.findObject("regressiv"));
		lTableData.addColumn(ReportMessages.getString("uvg"),
		                     new CongruencedYearValueGetter("damagebetr"),null,
		                     (Timeline)
		                     fManager.findObject("regressuvg"));
		lTableData.addColumn(ReportMessages.getString("uvgz"),
		                     new CongruencedYearValueGetter("damagebetr"),null,
		                     (Timeline)
		                     fManager.findObject("regressuvz"));
		lTableData.addColumn(ReportMessages.getString("mv"),
		                     new CongruencedYearValueGetter("damagebetr"),null,
		                     (Timeline)
		                     fManager.findObject("regressmv"));
		lTableData.addColumn(ReportMessages.getString("bv"),
		                     new CongruencedYearValueGetter("damagebetr"),null,
		                     (Timeline)
		                     fManager.findObject("regressbv"));
		lTableData.addColumn(ReportMessages.getString("kv"),
		                     new CongruencedYearValueGetter("damagebetr"),null,
		                     (Timeline)
		                     fManager.findObject("regresskv"));
		lTableData.addColumn(ReportMessages.getString("weitere.cr"),
		                     new CongruencedYearValueGetter("damagebetr"),null,
		                     (Timeline)
		                     fManager.findObject("regressother"));
		lTableData.addColumn(ReportMessages.getString("total"),
		                     new CongruencedYearValueGetter("damagebetr"),null,
		                     (Timeline)
		                     fManager.findObject("regress"));
		lTableData.setMaxRowCount((Timeline)fManager.findObject("damagebetr"));

		// Add the totals row
		RTFTableFooter lFooter = new RTFTableFooter(0);
		lFooter.setStartColumn(1);
		lFooter.setCongruence("damagebetr");
		lFooter.addAttributeField((Timeline)fManager.findObject("regressiv"),"pastvalue");
		lFooter.addAttributeField((Timeline)fManager.findObject("regressuvg"),"pastvalue");
		lFooter.addAttributeField((Timeline)fManager.findObject("regressuvz"),"pastvalue");
		lFooter.addAttributeField((Timeline)fManager.findObject("regressmv"),"pastvalue");
		lFooter.addAttributeField((Timeline)fManager.findObject("regressbv"),"pastvalue");
		lFooter.addAttributeField((Timeline)fManager.findObject("regresskv"),"pastvalue");
		lFooter.addAttributeField((Timeline)fManager.findObject("regressother"),"pastvalue");
		lFooter.addAttributeField((Timeline)fManager.findObject("regress"),"pastvalue");
		lTableData.setFooter(lFooter);

		// Nine entries, matching the year column, seven insurer columns and the total column. No
		// column widths are set for this table.
		int lAlignments[] = { 0,  4,4,
		                      4,4,
		                      4,4,
		                      4,4 };
		lTableData.setColAligns(lAlignments);
		int lFormats[] = { 0,1,
		                   1,1,
		                   1,1,
		                   1,1,
		                   1 };
		lTableData.setColFormats(lFormats);
		lTableData.setRTFColumnColors(new int[] { 17,17,17,17,17,17,17,17,17 });
		// The table is included only when hasData reports data.
		if (lTableData.hasData())
		{
			subModels.add(lTableData);
		}
	}

	/**
	 * Builds the period table of the past damage from "damagebetr". Each row shows the period
	 * range, its days, the concrete, abstract and total values, and the added total. There is no
	 * comment column.
	 */
	private void setPastCareDetails()
	{
		// The header goes in row 0, and RTF row r shows data row r-1.
		RTFPeriodsTableData lTableData = new RTFPeriodsTableData(false)
		{
			@Override
			public int getRTFRowCount()
			{
				// Add column header row
				return getRowCount()+1;
			}

			@Override
			public String getRTFValue(final int rowIndex, final int pColumnNumber)
			{
				if (rowIndex==0)
				{
					return super.getRTFColumnHeader(pColumnNumber);
				}
				else
				{
					return super.getRTFValue(rowIndex-1,pColumnNumber);
				}
			}

			@Override
			public String getTableTitle()
			{
				return LeonardoMessages.getString("rtf.tabelle.bisheriger.betreuungsschaden");
			}
		};
		lTableData.addColumn(ReportMessages.getString("details.von"),new PeriodFromGetter(),null,
		                     (PeriodalTimeline)fManager.findObject("damagebetr"));
		lTableData.addColumn(ReportMessages.getString("details.bis"),new PeriodToGetter(),null,
		                     (PeriodalTimeline)fManager.findObject("damagebetr"));
		lTableData.addColumn(ReportMessages.getString("details.tage"),new PeriodDaysGetter(),null,
		                     (PeriodalTimeline)fManager.findObject("damagebetr"));
		lTableData.addColumn(ReportMessages.getString("details.konkret"),new PeriodConcreteTotalGetter(),null,
		                     (PeriodalTimeline)fManager.findObject("damagebetr"));
		lTableData.addColumn(ReportMessages.getString("details.abstrakt"),new PeriodAbstractTotalGetter(),null,
		                     (PeriodalTimeline)fManager.findObject("damagebetr"));
		lTableData.addColumn(ReportMessages.getString("details.betrschaden"),new PeriodTotalGetter(),null,
		                     (PeriodalTimeline)fManager.findObject("damagebetr"));
		lTableData.addColumn(ReportMessages.getString("details.totalbetr"),new PeriodAddedTotalGetter(),null,
		                     (PeriodalTimeline)fManager.findObject("damagebetr"));
		int lAlignments[] = { 2, 2,
		                      4,4,4,
		                      4,4 };
		lTableData.setColAligns(lAlignments);
		int lFormats[] = { 4, 5,
		                   1,1,1,
		                   1,1 };
		lTableData.setColFormats(lFormats);
		lTableData.setRTFColumnColors(new int[] { 17,17,17,17,17,17,17 });
		// The widths add up to 9000, the same as the abstract-evaluation table.
		lTableData.setColumnWidths(new int[] { 1100,1100,800,900,900,1900,2300 });
		if (lTableData.hasData())
		{
			subModels.add(lTableData);
		}
	}

	/**
	 * Each sub-model loads its own data while it is built in the constructor, so nothing needs to
	 * be queried here.
	 */
	@Override
	public void doQuery()
	{
		// Doing nothing as subModel will do the query

	}

	/**
	 * fWorkingRow is reset to null as well, so no earlier working row stays referenced.
	 */
	@Override
	public NamedObject createWorkingRow()
	{
		// No working row is needed here.
		fWorkingRow =null;
		return null;
	}

	@Override
	public boolean mustCreateWorkingRow()
	{
		return false;
	}

	/**
	 * Works together with getRTFRowCount, which returns 1. Row 0 yields a single space, and every
	 * other row, negative ones included, yields null.
	 */
	@Override
	public Object getValue(final int pRow,final int pColumn)
	{
		if(pRow < 0) return null;

		if (pRow == 0)
			return " ";
		else
			return null;
	}

	/**
	 * The outer model always prints exactly one row. The real content comes from getTablesList.
	 */
	@Override
	public int getRTFRowCount()
	{
		return 1;
	}

	/**
	 * @return boolean Whether all rows should be colored, as we have nested subtables
	 * where one would otherwise be colored twice.
	 */
	@Override
	public boolean isColorAllRows()
	{
		return true;
	}

	/**
	 * @see ifactory.rtf.RTFTableData#hasRTFTotalRow()
	 */
	@Override
	public boolean hasRTFTotalRow()
	{
		return false;
	}

	/**
	 * Returns the live list, not a copy, so changes by a caller reach this model.
	 */
	@Override
	public List<RTFTableData> getTablesList()
	{
		return subModels;
	}

	/**
	 * Builds the two-column summary table without a column header. Each column is 4500 wide, with
	 * colors 17 and 8 and styles 1 and 0. The constructor relies on it being added first, right
	 * after the title.
	 */
	private void setSummary()
	{
		PanelListColumnModel lColumnModel = new PanelListColumnModel();
		lColumnModel.setColumnMargin(0);
		lColumnModel.setLeftInset(0);
		lColumnModel.addColumn(new TextColumn("name",190,false));
		lColumnModel.addColumn(new TextColumn("value",90,false)
		{
			@Override
			public int getAlignment()
			{
				return 4;
			}
		});

		CarePastSummaryModel lModel = new CarePastSummaryModel(lColumnModel,fManager,rtfData);
		lModel.setRTFColumnWidths(new int[] { 4500, 4500 } );
		lModel.setHasRTFColumnHeader(false);
		lModel.setHasRTFBorder(true);
		lModel.setRTFColumnColors(new int[] { 17,8 });
		lModel.setRTFColumnStyles(new int[] { 1,0 });
		// Whether this model is added decides whether the constructor builds any further sections.
		if (lModel.hasData())
		{
			subModels.add(lModel);
		}

	}

	/**
	 * Scans the periods in order and stops at the first future period. It returns true for the
	 * first past period whose comment is non-blank. For example, with periods [past no comment,
	 * past "  ", future "x"], the scan ends at index 2 and returns false.
	 */
	private boolean hasComments (final PeriodalTimeline pTimeline)
	{
		// Only past periods are checked; blank comments don't count.
		int periodCount = pTimeline.getPeriodCount();
		for (int i=0; i < periodCount; i++)
		{
			TimelinePeriod p = pTimeline.getPeriod(i);
			if (p.isFuturePeriod())
			{
				break;
			}
			else
			{
				Object lComment = p.getAttribute("comment");
				if (lComment != null)
				{
					String lCommentStr = (String) lComment;
					// isBlank treats empty and whitespace-only comments alike, so neither of them
					// counts.
					if (!lCommentStr.isBlank())
					{
						return true;
					}
				}
			}
		}
		return false;
	}

}
