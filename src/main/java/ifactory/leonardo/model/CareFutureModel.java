/*
 * Assembles the ordered list of RTF tables and charts for the future care damage section of a
 * report and hands it out through getTablesList. The constructor drives everything: a heading
 * entry goes in first, then setSummary, and the rest is built only if the summary was added. In
 * that case it adds an abstract valuation table, a detail table, an insurance table, a direct
 * damage table and a regress table, each only when it has content. A future chart follows, plus an
 * entire chart when CarePastSummaryModel reports past data. All lookups read timelines, dates and
 * persons by key from fManager; the model's own single row holds just a blank cell.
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

import java.awt.Color;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.swing.SwingConstants;

/**
 * Verwaltet Modelle zum Rollout-Report für Zukünftige Betreuungsschaden
 *
 */
public class CareFutureModel extends PersonsListModel
{

   /**
    * Key for the label put in column 0 of the total row of each year table below.
    */
   private static final String TOTAL                                           = "total";

   /**
    * Key for the header of the capitalization factor column, which is the last column of the three
    * year tables.
    */
   private static final String DETAIL_FACTORS                                  = "detail.factors";

   /**
    * Footnote key shared by the detail, insurance and direct damage tables.
    */
   private static final String  RTF_TABELLE_ZUKUENFTIGER_BETREUUNGSSCHADEN_FOOTNOTE = "rtf.tabelle.zukuenftiger.betreuungsschaden.footnote";

   private static final String DETAIL_YEAR    = "detail.year";

   private static final String DETAIL_AGE                                      = "detail.age";

   /**
    * Report parts in output order, filled only by the constructor and the set... methods it calls.
    * getTablesList returns this same list.
    */
   private ArrayList<RTFTableData>  subModels;

   /**
    * Report options from the constructor. They decide whether the comment column appears and are
    * passed on to the summary models and to the notices.
    */
   private RTFData rtfData;

   /**
    * Ctor
    */
   public CareFutureModel(PanelListColumnModel columnModel, ObjectSpaceManager manager, RTFData rtfData)
   {
      // The section content is kept in subModels, not in this model's own rows.
      super(columnModel,manager,null,null,null,null,false);
      this.rtfData = rtfData;

      // Weitere Modelle initialisieren
      subModels = new ArrayList<>();

      // The heading must be entry 0 and the only entry before setSummary runs, because the size
      // checks below count on that.
      RTFPersonalYearTableModel titleData = new RTFPersonalYearTableModel();
      titleData.setRTFAlternativeString("\\s3\\fs24\\keepn " + LeonardoMessages.getString("rtf.betreuungsschaden.zukuenftig"));
      subModels.add(titleData);

      // setSummary adds its model only when the summary has data. With the heading already in, a
      // size of 2 means the summary is present, and a size of 1 means it is absent.
      setSummary();
      boolean hasFutureCareSchaden = (subModels.size() >  1);

      if (hasFutureCareSchaden)
      {
         // The call order fixes the table order in the report. Each method adds its table only if
         // it has rows or data, so any of them may be missing.
         setAbstrakteBewertung();
         setFutureCareDetails();

         setFutureCareInsurances();
         setFutureCareDirect();
         setFutureCareRegress();

         // Each chart takes two entries: a title entry holding a table-of-contents line, then the
         // model carrying the chart handler. The handler is built first because its title is used
         // in that line.
         RTFPersonalYearTableModel chartData = new RTFPersonalYearTableModel();
         StackedFreeChartHandler handler = handleFutureStackedFreeChart("reports.betreuungdamage.future","damagebetr");
         RTFPersonalYearTableModel chartTitle = new RTFPersonalYearTableModel();
         // The RTF \tc group with \v places the chart title in the table of contents at level 4 as
         // hidden text. LeoStringUtilities prepares the handler title for that use.
         chartTitle.setRTFAlternativeString("\\keepn {\\tc\\tcl4\\v "+DialogMessages.getString("damages.income.graphic") + " - "+
                                            LeoStringUtilities.processTocChartTitle(handler.getTitle())+"}");
         subModels.add(chartTitle);
         chartData.setStackedChartHandler(handler);
         subModels.add(chartData);

         // The entire chart, which also covers the time before the billing date, is added only
         // when past care data exists. A bare \par entry separates it from the future chart.
         if (hasPastCareSchaden())
         {
            titleData = new RTFPersonalYearTableModel();
            titleData.setRTFAlternativeString("\\par ");
            subModels.add(titleData);

            chartData = new RTFPersonalYearTableModel();
            handler = handleEntireStackedFreeChart("reports.betreuungdamage.entire","damagebetr");
            chartTitle = new RTFPersonalYearTableModel();
            chartTitle.setRTFAlternativeString("\\keepn {\\tc\\tcl4\\v "+DialogMessages.getString("damages.income.graphic") + " - "+
                                               LeoStringUtilities.processTocChartTitle(handler.getTitle())+"}");
            subModels.add(chartTitle);
            chartData.setStackedChartHandler(handler);
            subModels.add(chartData);
         }
      }

      // Only reached with a single entry when the summary was absent, since the other path adds at
      // least heading, summary and two chart entries. The lone heading is dropped so no empty
      // section is emitted.
      if (subModels.size() == 1)
         subModels.remove(0);

      // Notices are appended after the emptiness check, so they never count toward it. Whether
      // each one is added is left to NoticesUtil.
      NoticesUtil.addNotice(manager, "NoticeBetreuungsDialog", rtfData, subModels);
      NoticesUtil.addNotice(manager, "NoticeReportPastBetr", rtfData, subModels);
      NoticesUtil.addNotice(manager, "NoticeReportFutureBetr", rtfData, subModels);
      NoticesUtil.addNotice(manager, "NoticeReportEntireBetr", rtfData, subModels);
   }

   /**
    * Builds a throwaway CarePastSummaryModel with a two-column layout only to ask hasData. The
    * model is discarded afterwards.
    */
   private boolean hasPastCareSchaden()
   {

      PanelListColumnModel lColumnModel = new PanelListColumnModel();
      lColumnModel.setColumnMargin(0);
      lColumnModel.setLeftInset(0);
      lColumnModel.addColumn(new TextColumn("name", 190, false));
      lColumnModel.addColumn(new TextColumn("value", 90, false));
      CarePastSummaryModel lModel = new CarePastSummaryModel(lColumnModel, fManager, rtfData);
      lModel.setHasRTFColumnHeader(false);
      return lModel.hasData();
   }


   /**
    * Abstrakte Bewertung
    */
   private void setAbstrakteBewertung()
   {
      // Periods table with its header as an extra first row. RTF row 0 returns the column header
      // and RTF row n returns data row n-1. For example, 3 periods give 4 RTF rows, and RTF row 1
      // shows period 0.
      RTFPeriodsTableData lTableData = new RTFPeriodsTableData(true){
            public String getTableTitle()
            {
                return LeonardoMessages.getString("rtf.tabelle.abstrakte.bewertung"); //$NON-NLS-1$
            }

            public int getRTFRowCount()
            {
               return getRowCount() + 1;
            }
    
            public String getRTFValue(int row, int col)
            {
               if (row == 0)
                  return super.getRTFColumnHeader(col);

               return super.getRTFValue(row-1, col);
            }

      };

      // Each column pairs a getter with its own timeline. Von, bis and tage read "damagebetr"
      // periods, the next two columns read "betrvalid", and the last two read "betransatz".
      lTableData.addColumn(ReportMessages.getString("details.von"), new PeriodAttributeGetter("fromdate"),null,(PeriodalTimeline)fManager.findObject("damagebetr")); //$NON-NLS-1$ //$NON-NLS-2$
      lTableData.addColumn(ReportMessages.getString("details.bis"), new PeriodAttributeGetter("todate"),null,(PeriodalTimeline)fManager.findObject("damagebetr")); //$NON-NLS-1$ //$NON-NLS-2$
      lTableData.addColumn(ReportMessages.getString("details.tage"), new PeriodAttributeGetter("dayscount"),null,(PeriodalTimeline)fManager.findObject("damagebetr")); //$NON-NLS-1$ //$NON-NLS-2$
      lTableData.addColumn(ReportMessages.getString("details.stdwoche"), new PeriodStartValueGetter(true),null,(PeriodalTimeline)fManager.findObject("betrvalid")); //$NON-NLS-1$ //$NON-NLS-2$
      lTableData.addColumn(ReportMessages.getString("detail.avpercent"), new PeriodAttributeGetter("average_percent"),null,(PeriodalTimeline)fManager.findObject("betrvalid")); //$NON-NLS-1$ //$NON-NLS-2$
      lTableData.addColumn(ReportMessages.getString("details.ansatz"), new PeriodStartValueGetter(true),null,(PeriodalTimeline)fManager.findObject("betransatz")); //$NON-NLS-1$ //$NON-NLS-2$
      lTableData.addColumn(ReportMessages.getString("detail.avpercent"), new PeriodAttributeGetter("average_percent"),null,(PeriodalTimeline)fManager.findObject("betransatz")); //$NON-NLS-1$ //$NON-NLS-2$

      // The comment column is added only when remarks are included in the report and a future
      // "damagebetr" period has a non-blank comment. When remarks are off, the period scan is
      // skipped.
      boolean hasComments = rtfData.areBemerkungenIncluded() && hasComments((PeriodalTimeline)fManager.findObject("damagebetr"));

      int commentColumnWidth = 0; 

      // The same new list is handed to both the comment getter and the table, so both work on one
      // shared instance.
      if (hasComments) {
         commentColumnWidth = 300;
         PeriodCommentGetter periodCommentGetter = new PeriodCommentGetter();
         List<List<Object>> commentsVector = new ArrayList<>();
         periodCommentGetter.setCommentsVector(commentsVector);
         lTableData.addColumn("",periodCommentGetter,null,(PeriodalTimeline)fManager.findObject("damagebetr")); //$NON-NLS-1$ //$NON-NLS-2$
         lTableData.setCommentsVector(commentsVector);
      }

      int []lAlignments = {2,2,4,
                           4,4,4,
                           4, 4};
      lTableData.setColAligns(lAlignments);
      int[] lFormats = {4,5,1,
                        2,2,2,
                        2, 0};
      lTableData.setColFormats(lFormats);
      // The comment width is taken from three existing columns so the total width stays the same.
      // With 300, the two date columns lose 75 each and column 3 loses 150, giving
      // 1469+1469+1444+1294+800+1444+800+300 = 9020. Without comments the sum is also 9020.
      lTableData.setColumnWidths(new int[]{1544 - commentColumnWidth/4,1544 - commentColumnWidth/4,1444,1444 - commentColumnWidth/2,800,
            1444,800, commentColumnWidth});
      int[] cellColors = {17,17,17,
               17,17,17,
               17,17};
      lTableData.setRTFColumnColors(cellColors);
      
      // The check uses getRowCount, the data rows without the header, so a table with no periods
      // is left out.
      if (lTableData.getRowCount() > 0)
         subModels.add(lTableData);
   }

  /**
   * Create stacked chart for entire care damage
   */
   private StackedFreeChartHandler handleEntireStackedFreeChart(String title, String damageType)
   {
      // Chart of the whole damage. The end date is the later of the date the harmed person reaches
      // the capitalization age and the billing date, or today when no billing date is set.
      StackedFreeChartHandler stackedChartHandler = new StackedFreeChartHandler(TitlesMessages.getString(title),false);
      
      Calendar bd = fManager.findDate("billingdate");

      NamedPerson lHarmed = (NamedPerson) fManager.findObject("harmed");
      NamedCapitalization lCap = (NamedCapitalization) fManager.findObject(Queries.getCapName(damageType));
      // This can be null. In that case the billing date, or today, becomes the end date on its
      // own.
      Calendar maxDateCalendar = lHarmed.getDateForAge(lCap.getAge());

      if (bd != null)
      {
         // Example: if the age date falls before the billing date, the chart still runs up to the
         // billing date.
         if (maxDateCalendar==null || bd.after(maxDateCalendar))
            maxDateCalendar = bd;
      }
      else
      {
         Calendar calendar = fManager.findDate("today");
         if (maxDateCalendar==null || calendar.after(maxDateCalendar))
            maxDateCalendar = calendar;
      }

      stackedChartHandler.getChartPanel();

      //Zeitreihen besorgen
      PeriodalTimeline dam = (PeriodalTimeline)fManager.findObject(damageType);
      TimelineSum reg = (TimelineSum)fManager.findObject("regress");

      TimelineUtil.prepareDummies(reg);


      stackedChartHandler.clear();

      Calendar rt = fManager.findDate("billingdate");
      // Only this chart gets a marker at the billing date. The future chart starts at that date
      // instead.
      stackedChartHandler.addMarker(rt, LeonardoMessages.getString("date.billing.short"));

      stackedChartHandler.addDirectDamageSerieToChart(damageType,null,dam,ReportMessages.getString("schaden"),Color.red, false);
      // The maximum date is set after the damage series is added and before the insurance series
      // is added. The future chart uses the same order.
      if (maxDateCalendar != null)
         stackedChartHandler.setChartMaxDate(maxDateCalendar.getTime());
      stackedChartHandler.addInsuranceSeriesToChart(damageType,null,reg,null, null);

      Dimension lSize = stackedChartHandler.getChartPanel().getPreferredSize();
      // The width is capped at 650 and the height is kept. For example, a preferred size of
      // 800x400 becomes 650x400, while 500x400 stays as it is.
      stackedChartHandler.getChartPanel().setSize( Math.min(lSize.width,650), lSize.height);

      stackedChartHandler.getChartPanel().validate();
      return stackedChartHandler;
   }

   /**
    * Create stacked chart for future care damage
    */
   private StackedFreeChartHandler handleFutureStackedFreeChart(String title, String damageType)
   {
          // Future-only variant. The chart starts at the billing date, or at today when none is
          // set. It ends at the date for the capitalization age when that date exists, with no
          // extension to the billing date and no marker.
          StackedFreeChartHandler stackedChartHandler = new StackedFreeChartHandler(TitlesMessages.getString(
                title), false);

          Calendar bd = fManager.findDate("billingdate");
          
          NamedPerson lHarmed = (NamedPerson) fManager.findObject("harmed");
          NamedCapitalization lCap = (NamedCapitalization) fManager.findObject(Queries.getCapName(damageType));
          Calendar maxDateCalendar = lHarmed.getDateForAge(lCap.getAge());
          
          
          if (bd != null)
          {
             stackedChartHandler.setChartMinDate(bd.getTime());
          }
          else
          {
             Calendar calendar = fManager.findDate("today");
             stackedChartHandler.setChartMinDate(calendar.getTime());
          }

          stackedChartHandler.getChartPanel();

          //Zeitreihen besorgen
          PeriodalTimeline dam = (PeriodalTimeline)fManager.findObject(damageType);
          TimelineSum reg = (TimelineSum)fManager.findObject("regress");

          TimelineUtil.prepareDummies(reg);


          stackedChartHandler.clear();

          stackedChartHandler.addDirectDamageSerieToChart(damageType, null,dam,ReportMessages.getString("schaden"),Color.red, false);
          if (maxDateCalendar != null)
             stackedChartHandler.setChartMaxDate(maxDateCalendar.getTime());

          stackedChartHandler.addInsuranceSeriesToChart(damageType, null,reg,null, null);

          Dimension lSize = stackedChartHandler.getChartPanel().getPreferredSize();
          stackedChartHandler.getChartPanel().setSize( Math.min(lSize.width,650), lSize.height);

          stackedChartHandler.getChartPanel().validate();
          return stackedChartHandler;
   }

   /**
    * Zukünftiger Betreuungsschaden - Direkter Schaden / Quotenvorrecht
    */
   private void setFutureCareDirect()
   {
      // These getter and timeline pairs are passed into the attribute getters for the direct
      // damage and regress columns below. Each pair uses congruence with "damagebetr".
      TimelineValueGetter vlGetter = new CongruencedYearCapValueGetter("damagebetr");
      Timeline vlTimeline = (Timeline)fManager.findObject("regress");

      TimelineValueGetter ungedecktGetter = new CongruencedYearCapValueGetter("damagebetr");
      Timeline ungedecktTimeline = (Timeline)fManager.findObject("directdamage");

      // Year table with a header row and a total row. It has getRowCount()+2 RTF rows. Row 0 is
      // the header, the last row shows TOTAL in column 0 and footer values elsewhere, and the rows
      // in between are shifted by one. Example: 5 data rows give 7 RTF rows, where row 6 is the
      // total and row 3 shows data row 2.
      RTFYearTableData lTableData = new RTFYearTableData() {

         public int getRTFRowCount()
         {
            return getRowCount() + 2;
         }

         public String getRTFValue(int row, int col)
         {
            if (row == 0)
               return super.getRTFColumnHeader(col);

            if (row == getRowCount()+1) {
               if (col == 0) {
                  return LeonardoMessages.getString(TOTAL);
               } else {
                  return super.getRTFFooterValue(col);
               }
            }

            return super.getRTFValue(row-1, col);
         }


         public String getTableTitle()
         {
            return LeonardoMessages.getString("rtf.tabelle.zukuenftiger.direktschaden"); //$NON-NLS-1$
         }

         public boolean hasRTFTotalRow()
         {
            return true;
         }

         public String getTableFootnote()
         {
            return LeonardoMessages.getString(RTF_TABELLE_ZUKUENFTIGER_BETREUUNGSSCHADEN_FOOTNOTE);
         }
      };
      
      Timeline lDamage = (Timeline)fManager.findObject("damagebetr");
      
      // The age and year columns come from the damage timeline itself. The next three columns read
      // the damage, "regress" and "directdamage" timelines for each year.
      lTableData.addColumn(ReportMessages.getString(DETAIL_AGE), new AgeGetter(),null, lDamage);
      lTableData.addColumn(ReportMessages.getString(DETAIL_YEAR), new DurationGetter(),null,lDamage);
      lTableData.addColumn(ReportMessages.getString("bs.cr"), new YearCapValueGetter(), null,lDamage);
      lTableData.addColumn(ReportMessages.getString("leistungen"), new CongruencedYearCapValueGetter("damagebetr"), null,(PeriodalTimeline)fManager.findObject("regress"));
      lTableData.addColumn(ReportMessages.getString("ungedeckterdirektschaden"), new CongruencedYearCapValueGetter("damagebetr"), null,(PeriodalTimeline)fManager.findObject("directdamage"));

      // The last four value columns all read attributes of the quota timeline that
      // Queries.getQuotaName derives for "damagebetr".
      lTableData.addColumn(ReportMessages.getString("h3anspruch.cr"),new RTFAttributeValueGetter("fullcapyearvaluedamage","damagebetr"),null, (Timeline)fManager.findObject(Queries.getQuotaName("damagebetr")));
      lTableData.addColumn(ReportMessages.getString("direktschaden.cr"),new RTFAttributeValueGetter("fullcapyearvaluedirect","damagebetr",ungedecktGetter, ungedecktTimeline),null, (Timeline)fManager.findObject(Queries.getQuotaName("damagebetr")));
      // The regress column also gets a second reference: the damage timeline read through
      // YearCapValueGetter, with no extra row offset.
      RTFAttributeValueGetter regressRTFAttributeValueGetter = new RTFAttributeValueGetter("fullcapyearvalueregress","damagebetr",vlGetter,vlTimeline);
      regressRTFAttributeValueGetter.setReference2Timeline((PeriodalTimeline)fManager.findObject("damagebetr"));
      regressRTFAttributeValueGetter.setReference2TimelineValueGetter(new YearCapValueGetter());
      regressRTFAttributeValueGetter.setReference2AdditionalRowOffset(null);
      lTableData.addColumn(ReportMessages.getString("regressubstrat"),regressRTFAttributeValueGetter, null, (Timeline)fManager.findObject(Queries.getQuotaName("damagebetr")));
      lTableData.addColumn(ReportMessages.getString("ueberschuss.cr"),new RTFAttributeValueGetter("capyearvalueueberschuss","damagebetr"), null, (Timeline)fManager.findObject(Queries.getQuotaName("damagebetr")));
      lTableData.addColumn(ReportMessages.getString(DETAIL_FACTORS), new YearCapitalizationValueGetter(),null, (PeriodalTimeline)fManager.findObject("damagebetr"));

      lTableData.setRowOffset(lDamage);

      // The footer begins at column 2, so age and year get no totals. Column 0 of that row shows
      // the TOTAL label from getRTFValue instead. Eight fields are added, the same count as
      // columns 2 to 9, in the order the columns were added.
      RTFTableFooter lFooter = new RTFTableFooter(1);
      lFooter.setStartColumn(2);
      lFooter.setCongruence("damagebetr");
      lFooter.addIntegerField((Timeline)fManager.findObject("damagebetr"));
      lFooter.addAttributeField((Timeline)fManager.findObject("regress"),"futurevalue");
      
      lFooter.addAttributeField((Timeline)fManager.findObject(Queries.getQuotaName("damagebetr")),"futurepensiondirect");
      lFooter.addAttributeField((Timeline)fManager.findObject(Queries.getQuotaName("damagebetr")),"redfuturepensiondamage");
      lFooter.addAttributeField((Timeline)fManager.findObject(Queries.getQuotaName("damagebetr")),"redfuturepensiondirect");
      lFooter.addAttributeField((Timeline)fManager.findObject(Queries.getQuotaName("damagebetr")),"redfuturepensionregress");
      lFooter.addAttributeField((Timeline)fManager.findObject(Queries.getQuotaName("damagebetr")),"futureueberschuss");

      lFooter.addCapFactorField((PeriodalTimeline)fManager.findObject("damagebetr"));
      lTableData.setFooter(lFooter);
      // Each of the alignment, format, color and width arrays holds ten entries, one for each of
      // the ten columns added above.
      int []lAlignments = {0,0,4,4,4,4,4,4,4,0};
      
      int[] lFormats = {0,0, 1, 1, 1, 1, 0, 0, 0, 2};
      lTableData.setColAligns(lAlignments);
      lTableData.setColFormats(lFormats);
      int[] cellColors = {17,17,17,
               17,17, 17,
               17, 17, 17,
               17};
      lTableData.setRTFColumnColors(cellColors);
      int[] lSizes = {470,650,1150,1380,1040,900,870,850,880,850};
      lTableData.setColumnWidths(lSizes);

      // Inclusion depends on hasData of RTFYearTableData, not on the raw row count.
      if (lTableData.hasData())
         subModels.add(lTableData);
   }

   /**
    * Zukünftiger Betreuungsschaden - Regress
    */
   private void setFutureCareRegress()
   {
      // Four unlabeled text columns. The first keeps the default alignment, and the other three
      // override getAlignment to align right.
      PanelListColumnModel lColumnModel = new PanelListColumnModel();
      lColumnModel.setColumnMargin(0);
      lColumnModel.setLeftInset(0);
      lColumnModel.addColumn(new TextColumn("", 190, false));
      lColumnModel.addColumn(new TextColumn("", 190, false) {
         public int getAlignment()
         {
            return SwingConstants.RIGHT;
         }
      });
      lColumnModel.addColumn(new TextColumn("", 190, false) {
         public int getAlignment()
         {
            return SwingConstants.RIGHT;
         }
      });
      lColumnModel.addColumn(new TextColumn("", 190, false) {
         public int getAlignment()
         {
            return SwingConstants.RIGHT;
         }
      });

      // Regress model for "damagebetr". Its four RTF columns of 2250 each add up to 9000, and
      // unlike the summary it prints a header row.
      IvFutureRegressModel lModel = new IvFutureRegressModel(lColumnModel,fManager,"damagebetr");
      lModel.setRTFColumnWidths(new int[]{2250,2250,2250,2250});
      lModel.setHasRTFColumnHeader(true);
      lModel.setHasRTFBorder(true);
      int[] cellColors = {17, 17, 17, 17};
      lModel.setRTFColumnColors(cellColors);

      if (lModel.hasData())
         subModels.add(lModel);
   }

   /**
    * Zukünftiger Betreuungsschaden - Versicherungsleistungen
    */
   private void setFutureCareInsurances()
   {
      // Same layout as the direct damage table: a header row, data rows shifted by one, and a
      // total row with the TOTAL label in column 0.
      RTFYearTableData lTableData = new RTFYearTableData()
      {

         public int getRTFRowCount()
         {
            return getRowCount() + 2;
         }

         public String getRTFValue(int row, int col)
         {
            if (row == 0)
               return super.getRTFColumnHeader(col);
            if (row == getRowCount() + 1)
            {
               if (col == 0)
               {
                  return LeonardoMessages.getString(TOTAL);
               }
               else
               {
                  return super.getRTFFooterValue(col);
               }
            }

            return super.getRTFValue(row - 1, col);
         }

         public String getTableTitle()
         {
            return LeonardoMessages.getString("rtf.tabelle.zukuenftige.versicherungsleistungen"); //$NON-NLS-1$
         }

         public boolean hasRTFTotalRow()
         {
            return true;
         }

         public String getTableFootnote()
         {
            return LeonardoMessages.getString(RTF_TABELLE_ZUKUENFTIGER_BETREUUNGSSCHADEN_FOOTNOTE);
         }
      };
      Timeline lDamage = (Timeline)fManager.findObject("damagebetr");

      lTableData.addColumn(ReportMessages.getString(DETAIL_AGE), new AgeGetter(), null,lDamage);
      lTableData.addColumn(ReportMessages.getString(DETAIL_YEAR), new DurationGetter(), null,lDamage);

      // One column per regress timeline, seven of them, followed by "regress" itself as the total
      // column. All are read with congruence to "damagebetr".
      lTableData.addColumn(ReportMessages.getString("iv"), new CongruencedYearCapValueGetter("damagebetr"), null,(Timeline)fManager.findObject("regressiv"));
      lTableData.addColumn(ReportMessages.getString("uvg"), new CongruencedYearCapValueGetter("damagebetr"), null,(Timeline)fManager.findObject("regressuvg"));
      lTableData.addColumn(ReportMessages.getString("uvgz"), new CongruencedYearCapValueGetter("damagebetr"), null,(Timeline)fManager.findObject("regressuvz"));
      lTableData.addColumn(ReportMessages.getString("mv"), new CongruencedYearCapValueGetter("damagebetr"), null,(Timeline)fManager.findObject("regressmv"));
      lTableData.addColumn(ReportMessages.getString("bv"), new CongruencedYearCapValueGetter("damagebetr"), null,(Timeline)fManager.findObject("regressbv"));
      lTableData.addColumn(ReportMessages.getString("kv"), new CongruencedYearCapValueGetter("damagebetr"), null,(Timeline)fManager.findObject("regresskv"));
      lTableData.addColumn(ReportMessages.getString("weitere.cr"), new CongruencedYearCapValueGetter("damagebetr"), null,(Timeline)fManager.findObject("regressother"));
      lTableData.addColumn(ReportMessages.getString("total"), new CongruencedYearCapValueGetter("damagebetr"), null,(Timeline)fManager.findObject("regress"));
      lTableData.setRowOffset(lDamage);

      lTableData.addColumn(ReportMessages.getString(DETAIL_FACTORS), new YearCapitalizationValueGetter(), null, (PeriodalTimeline)fManager
            .findObject("damagebetr"));

      // The futurevalue of each of the eight regress timelines is followed by the cap factor. That
      // gives nine footer fields, matching the nine columns from index 2 in an eleven-column
      // table.
      RTFTableFooter lFooter = new RTFTableFooter(1);
      lFooter.setStartColumn(2);
      lFooter.setCongruence("damagebetr");
      lFooter.addAttributeField((Timeline)fManager.findObject("regressiv"), "futurevalue");
      lFooter.addAttributeField((Timeline)fManager.findObject("regressuvg"), "futurevalue");
      lFooter.addAttributeField((Timeline)fManager.findObject("regressuvz"), "futurevalue");
      lFooter.addAttributeField((Timeline)fManager.findObject("regressmv"), "futurevalue");
      lFooter.addAttributeField((Timeline)fManager.findObject("regressbv"), "futurevalue");
      lFooter.addAttributeField((Timeline)fManager.findObject("regresskv"), "futurevalue");
      lFooter.addAttributeField((Timeline)fManager.findObject("regressother"), "futurevalue");
      lFooter.addAttributeField((Timeline)fManager.findObject("regress"), "futurevalue");

      lFooter.addCapFactorField((PeriodalTimeline)fManager.findObject("damagebetr"));
      lTableData.setFooter(lFooter);

      int[] lAlignments = { 0, 0,
         4, 4, 4,
         4, 4, 4,
         4, 4, 0 };
      lTableData.setColAligns(lAlignments);
      int[] lFormats = { 0, 0,
         1, 1, 1,
         1, 1, 1,
         1, 1, 2, };

      lTableData.setColFormats(lFormats);
      int[] cellColors = {17, 17,
                          17, 17,
                          17, 17,
                          17, 17,
                          17, 17,
                          17};
      lTableData.setRTFColumnColors(cellColors);
      // Ten columns of 800 plus 1000 for the factors give a total width of 9000.
      int[] lSizes = { 800, 800, 800, 800, 800, 800, 800, 800, 800, 800, 1000 };
      lTableData.setColumnWidths(lSizes);

      if (lTableData.hasData())
         subModels.add(lTableData);

   }


   /**
    * Zukünftiger Betreuungsschaden, Detailtabelle
    */
   private void setFutureCareDetails()
   {
      // Same header and total row layout. hasData is overridden so that inclusion depends on the
      // total instead of the rows.
      RTFYearTableData lTableData = new RTFYearTableData() {

         public int getRTFRowCount()
         {
            return getRowCount() + 2;
         }

         public String getRTFValue(int row, int col)
         {
            if (row == 0)
               return super.getRTFColumnHeader(col);

            if (row == getRowCount()+1) {
               if (col == 0) {
                  return LeonardoMessages.getString(TOTAL);
               } else {
                  return super.getRTFFooterValue(col);
               }
            }

            return super.getRTFValue(row-1, col);
         }

         public boolean hasRTFTotalRow()
         {
            return true;
         }

         public String getTableTitle()
         {
            return LeonardoMessages.getString("rtf.tabelle.zukuenftiger.betreuungsschaden"); //$NON-NLS-1$
         }

         public String getTableFootnote()
         {
            return LeonardoMessages.getString(RTF_TABELLE_ZUKUENFTIGER_BETREUUNGSSCHADEN_FOOTNOTE);
         }

         // Daten vorhanden, wenn die Summenzeile einen Schadenbetrag enthält
         public boolean hasData()
         {
            // The last RTF row is the total row, and column 2 holds the damage footer. Example: 4
            // data rows give 6 RTF rows, so row 5, column 2 is checked. The table counts as having
            // data unless that value is null, "", "-" or exactly "0".
            int rowCount = getRTFRowCount();
            Object value = getRTFValue(rowCount-1, 2);
            return (value != null) && !value.equals("") && !value.equals("-") && !value.equals("0");
         }

      };
      Timeline lDamage = (Timeline)fManager.findObject("damagebetr");

      lTableData.addColumn(ReportMessages.getString(DETAIL_AGE), new AgeGetter(), null,lDamage);
      lTableData.addColumn(ReportMessages.getString(DETAIL_YEAR), new DurationGetter(),null,lDamage);
      lTableData.addColumn(ReportMessages.getString("details.betrschaden"),
            new YearCapValueGetter(), null,
            lDamage);
      lTableData.addColumn(ReportMessages.getString(DETAIL_FACTORS), new YearCapitalizationValueGetter(),null, lDamage);

      lTableData.setRowOffset(lDamage);

      RTFTableFooter lFooter = new RTFTableFooter(1);
      lFooter.setStartColumn(2);
      lFooter.setCongruence("damagebetr");
      // Two footer fields from column 2: the damage total under the damage column and the cap
      // factor under the factors column. This table sets no column widths.
      lFooter.addIntegerField((PeriodalTimeline)fManager.findObject("damagebetr"));
      lFooter.addCapFactorField((PeriodalTimeline)fManager.findObject("damagebetr"));

      lTableData.setFooter(lFooter);
      int []lAlignments = {0,0,4,0};

      lTableData.setColAligns(lAlignments);
      int[] lFormats = {0,0, 1, 2};
      lTableData.setColFormats(lFormats);
      int[] cellColors = {17,17,17,17};
      lTableData.setRTFColumnColors(cellColors);

      if (lTableData.hasData())
         subModels.add(lTableData);
   }


   /**
    * Summary für Zukünftiger Betreuungsschaden setzen
    */
   private void setSummary()
   {
      // Two-column summary with the value column right-aligned. Each column is 4500 wide in RTF,
      // with no header row, and the two columns get different colors and styles.
      PanelListColumnModel lColumnModel = new PanelListColumnModel();
      lColumnModel.setColumnMargin(0);
      lColumnModel.setLeftInset(0);
      lColumnModel.addColumn(new TextColumn("name", 190, false));
      lColumnModel.addColumn(new TextColumn("value", 90, false) {
         public int getAlignment()
         {
            return SwingConstants.RIGHT;
         }
      });
      CareFutureSummaryModel lModel = new CareFutureSummaryModel(lColumnModel, fManager, rtfData);
      lModel.setRTFColumnWidths(new int[]{4500,4500});
      lModel.setHasRTFColumnHeader(false);
      lModel.setHasRTFBorder(true);
      int[] cellColors = {17,8};
      lModel.setRTFColumnColors(cellColors);
      int[] cellStyles = {1,0};
      lModel.setRTFColumnStyles(cellStyles);
      // Whether this model is added is what the constructor reads through the size of subModels.
      if (lModel.hasData())
         subModels.add(lModel);
   }


   /**
    * Returns the internal list itself, so changes made by a caller change this model's content.
    */
   public List<RTFTableData> getTablesList()
   {
      return subModels;
   }

   /**
    * Gibt null zurück
    */
   public NamedObject createWorkingRow()
   {
      // Also clears the inherited working row, not only the return value.
      fWorkingRow = null;
      return null;
   }

   /**
    * Gibt false zurück
    */
   public boolean mustCreateWorkingRow()
   {
      return false;
   }

   /**
    * Gibt 1 zurück
    */
   public int getRTFRowCount()
   {
      // The model itself renders one row in RTF. getValue fills it with a blank cell.
      return 1;
   }

   /**
    * Tut nichts
    */
   public void doQuery()
   {

   }

   /**
    * A negative row returns null, row 0 returns a single space, and every other row returns null,
    * whatever the column.
    */
   public Object getValue(int rowIndex, int columnIndex)
   {
      if (rowIndex < 0)
         return null;
      
      if (rowIndex == 0)
      {
         return " ";
      }
      return null;
   }

   /**
    * Every row is colored, which here means the single blank row.
    */
   public boolean isColorAllRows() {
	   return true;
   }

   /**
    * This model has no total row of its own. The year tables define their own total rows.
    */
   public boolean hasRTFTotalRow() {
	   return false;
   }
   

   /**
    * Scans every period but looks only at future ones. It returns true on the first comment that
    * is not blank, so whitespace-only comments do not count. A comment attribute that is not a
    * String throws ClassCastException.
    */
   private boolean hasComments(PeriodalTimeline timeline) {
         
	   int periodCount = timeline.getPeriodCount();

       for (int i=0; i < periodCount; i++) {
    	   if (timeline.getPeriod(i).isFuturePeriod()) {
    		   Object comment = timeline.getPeriod(i).getAttribute("comment");
    		   if (comment != null && !((String) comment).isBlank()) 
    			   return true;
    	   }
    
       }
       return false;
 
    }



}
