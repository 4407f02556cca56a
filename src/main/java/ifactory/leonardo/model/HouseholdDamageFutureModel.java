/*
 * Builds the future household damage section of a report as an ordered list of RTF table models,
 * which getTablesList hands out. The constructor puts a section title first and then a summary
 * table. Only if the summary has data does it go on to add a periods detail table, an insurance
 * benefits table, a direct damage table, a regress table and one or two stacked charts, each table
 * only when it has data. If nothing but the title was added, the title is dropped too, and notices
 * are then appended. Every part reads its timelines from the shared fManager by key, mostly
 * "damagehouse" and "regress", while this model itself renders as one blank row.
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
import ifactory.leonardo.rtf.RTFPeriodsTableData;
import ifactory.leonardo.rtf.RTFTableFooter;
import ifactory.leonardo.rtf.RTFYearTableData;
import ifactory.leonardo.table.AgeGetter;
import ifactory.leonardo.table.CongruencedYearCapValueGetter;
import ifactory.leonardo.table.DurationGetter;
import ifactory.leonardo.table.PeriodAbstractTotalGetter;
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

import javax.swing.JLabel;

public class HouseholdDamageFutureModel extends PersonsListModel
{

  /**
   * Message key used in two places: as the label in column 0 of the total rows, and as the header
   * of the insurance sum column.
   */
  private static final String TOTAL = "total"; //$NON-NLS-1$

  /**
   * Ordered output of the section; the order of the add calls in the constructor and the set
   * methods is the order in which parts appear in the report.
   */
  private ArrayList<RTFTableData> subModels;
  private RTFData rtfData;

  public HouseholdDamageFutureModel(PanelListColumnModel columnModel,
      ObjectSpaceManager manager, RTFData rtfData)
  {
    super(columnModel, manager, null, null, null, null, false);
    this.rtfData = rtfData;

    subModels = new ArrayList<RTFTableData>();

    // Always the first entry, so the later checks can count it as one. The RTF prefix applies
    // paragraph style 3 and font size 24 half-points, and \keepn keeps the title on the same page
    // as the next paragraph.
    RTFPersonalYearTableModel titleData = new RTFPersonalYearTableModel();
    titleData.setRTFAlternativeString("\\s3\\fs24\\keepn " + LeonardoMessages.getString("rtf.haushaltschaden.zukuenftig")); //$NON-NLS-1$ //$NON-NLS-2$
    subModels.add(titleData);

    // Must run before the size check below. At that point the summary is the only thing that can
    // have been added after the title, so a size above one means the summary had data.
    setSummary();

    // Example: a summary without data leaves the list at size 1, so no detail table or chart is
    // built, and the check further down removes the title, leaving an empty list before notices
    // are added.
    if (subModels.size() > 1) {
      setFutureHouseholdDetails();
      setFutureHouseholdInsurances();
      setFutureHouseholdDirect();
      setFutureHouseholdRegress();
      
      //Grafiken
      RTFPersonalYearTableModel chartData;
      StackedFreeChartHandler handler;
      RTFPersonalYearTableModel chartTitle;
      
      chartData = new RTFPersonalYearTableModel();   
      // The future chart comes after the four tables and is preceded by its own title entry.
      handler = handleFutureStackedFreeChart("reports.householddamage.future", "damagehouse"); //$NON-NLS-1$ //$NON-NLS-2$
      chartTitle= new RTFPersonalYearTableModel();
      // The \tc group with \tcl4 is an RTF table-of-contents entry at level 4, and \v hides it.
      // The chart title therefore shows up in the contents listing, not as visible text above the
      // chart.
      chartTitle.setRTFAlternativeString("\\keepn {\\tc\\tcl4\\v "+DialogMessages.getString("damages.income.graphic")+" - "+LeoStringUtilities.processTocChartTitle(handler.getTitle()) +"}"); //$NON-NLS-1$ //$NON-NLS-2$
      subModels.add(chartTitle);
      chartData.setStackedChartHandler(handler);
      subModels.add(chartData);
      
      titleData = new RTFPersonalYearTableModel();
      // An empty paragraph that separates the future chart from the entire-period chart that may
      // follow.
      titleData.setRTFAlternativeString("\\par "); //$NON-NLS-1$
      subModels.add(titleData);
      
      // This past summary model is never added to the list. It is built only so that hasData can
      // decide whether the chart covering the whole period is added.
      HouseholdDamagePastSummaryModel lModel;
      PanelListColumnModel lColumnModel = new PanelListColumnModel();
      lColumnModel.setColumnMargin(0);
      lColumnModel.setLeftInset(0);
      lColumnModel.addColumn(new TextColumn("", 190, false)); //$NON-NLS-1$
      // Two blank text columns of 190 each, enough for the past summary model to be constructed
      // and queried.
      lColumnModel.addColumn(new TextColumn("", 190, false)); //$NON-NLS-1$
      
      lModel = new HouseholdDamagePastSummaryModel(lColumnModel, fManager,
          rtfData);
      lModel.setHasRTFColumnHeader(false);
        
      if (lModel.hasData()) {
        chartData = new RTFPersonalYearTableModel();
        handler = handleEntireStackedFreeChart("reports.householddamage.entire", "damagehouse"); //$NON-NLS-1$ //$NON-NLS-2$
        chartTitle= new RTFPersonalYearTableModel();
        chartTitle.setRTFAlternativeString("\\keepn {\\tc\\tcl4\\v "+DialogMessages.getString("damages.income.graphic")+" - "+LeoStringUtilities.processTocChartTitle(handler.getTitle()) +"}"); //$NON-NLS-1$ //$NON-NLS-2$
        subModels.add(chartTitle);
        chartData.setStackedChartHandler(handler);
        subModels.add(chartData);
      }
    }
    // Size one can only mean the title alone is left, because every other add happens after the
    // summary check passed.
    if (subModels.size() == 1) {
      // only the title is left, so drop it as well
      subModels.remove(0);
    }

    // Notices are appended even when the list was emptied above; the four calls add them in this
    // fixed order.
    NoticesUtil.addNotice(manager, "NoticeHouseholdDialog", rtfData, subModels); //$NON-NLS-1$
    NoticesUtil.addNotice(manager, "NoticeReportPastHousehold", rtfData, subModels); //$NON-NLS-1$
    NoticesUtil.addNotice(manager, "NoticeReportFutureHousehold", rtfData, subModels); //$NON-NLS-1$
    NoticesUtil.addNotice(manager, "NoticeReportEntireHousehold", rtfData, subModels); //$NON-NLS-1$
  }
  
   
  
  /**
   * Builds the chart covering the whole damage period. The end date is the later of two dates: the
   * date on which the harmed person reaches the capitalization age, and the billing date, or today
   * when no billing date is set. For example, if the age date lies after the billing date, the age
   * date stays the maximum; if it is null, the billing date is used.
   */
  private StackedFreeChartHandler handleEntireStackedFreeChart(String title, String damageType) {
    StackedFreeChartHandler stackedChartHandler = new StackedFreeChartHandler(TitlesMessages.getString(title),false);
    
    Calendar bd = fManager.findDate("billingdate"); //$NON-NLS-1$
    Calendar maxDateCalendar;
    NamedPerson lHarmed = (NamedPerson) fManager.findObject("harmed"); //$NON-NLS-1$
    NamedCapitalization lCap = (NamedCapitalization) fManager.findObject(Queries.getCapName(damageType));
    maxDateCalendar = lHarmed.getDateForAge(lCap.getAge());
    if(bd!=null) {
      if(maxDateCalendar == null || bd.after(maxDateCalendar)) {
        maxDateCalendar = bd; 
        
      }
    }
    else {
      Calendar calendar = fManager.findDate("today"); //$NON-NLS-1$
      if(maxDateCalendar == null || calendar.after(maxDateCalendar)) {
        maxDateCalendar = calendar;
      }
    }
    // Asks for the chart panel before clearing and adding series; the panel is fetched again
    // further down for sizing.
    stackedChartHandler.getChartPanel();
    
    PeriodalTimeline dam = (PeriodalTimeline)fManager.findObject(damageType);
    
    TimelineSum reg = (TimelineSum)fManager.findObject("regress"); //$NON-NLS-1$
    // The regress sum is passed through this preparation before addInsuranceSeriesToChart charts
    // it below.
    TimelineUtil.prepareDummies(reg);
    
    stackedChartHandler.clear();
    
    Calendar rt = fManager.findDate("billingdate"); //$NON-NLS-1$
    // Only the entire chart carries this billing date marker. The future chart instead starts at
    // the billing date.
    stackedChartHandler.addMarker(rt,LeonardoMessages.getString("date.billing.short")); //$NON-NLS-1$

    // The damage series is drawn in red. The insurance series are added after the max date is set.
    stackedChartHandler.addDirectDamageSerieToChart(damageType, null, dam, ReportMessages.getString("schaden"), Color.red, false); //$NON-NLS-1$
    
    // maxDateCalendar can still be null here only if both the age date and the fallback date were
    // null; in that case no upper bound is set.
    if (maxDateCalendar != null) {
      stackedChartHandler.setChartMaxDate(maxDateCalendar.getTime());
    }
    
    stackedChartHandler.addInsuranceSeriesToChart(damageType, null, reg, null, null);
    Dimension lSize = stackedChartHandler.getChartPanel().getPreferredSize();
    
    
    // Caps the width at 650 and keeps the preferred height. For example, a preferred size of 800
    // by 400 becomes 650 by 400, and 500 by 400 stays as it is.
    stackedChartHandler.getChartPanel().setSize(Math.min(lSize.width, 650), lSize.height);
    stackedChartHandler.getChartPanel().validate();
    
    return stackedChartHandler;
 }
  
  /**
   * Builds the chart of the future part only. It starts at the billing date, or at today without
   * one, and ends at the capitalization age date when that exists. The second constructor flag is
   * true only when the case kind is 1.
   */
  private StackedFreeChartHandler handleFutureStackedFreeChart(String title, String damageType) {
    StackedFreeChartHandler stackedChartHandler = new StackedFreeChartHandler(TitlesMessages.getString(title),(fManager.getCaseKind() == 1));
        
    Calendar bd = fManager.findDate("billingdate"); //$NON-NLS-1$
    Calendar maxDateCalendar;
    NamedPerson lHarmed = (NamedPerson) fManager.findObject("harmed"); //$NON-NLS-1$
    NamedCapitalization lCap = (NamedCapitalization) fManager.findObject(Queries.getCapName(damageType));
    maxDateCalendar = lHarmed.getDateForAge(lCap.getAge());
    if(bd!=null) {
      stackedChartHandler.setChartMinDate(bd.getTime());
    }
    else {
      Calendar calendar = fManager.findDate("today"); //$NON-NLS-1$
      stackedChartHandler.setChartMinDate(calendar.getTime());
    }
    stackedChartHandler.getChartPanel();
    
    PeriodalTimeline dam = (PeriodalTimeline)fManager.findObject(damageType);
    
    TimelineSum reg = (TimelineSum)fManager.findObject("regress"); //$NON-NLS-1$
    TimelineUtil.prepareDummies(reg);
    
    stackedChartHandler.clear();
 
    stackedChartHandler.addDirectDamageSerieToChart(damageType, null, dam, ReportMessages.getString("schaden"), Color.red, false); //$NON-NLS-1$
    
    if (maxDateCalendar != null) {
      stackedChartHandler.setChartMaxDate(maxDateCalendar.getTime());
    }
    
    stackedChartHandler.addInsuranceSeriesToChart(damageType, null, reg, null, null);
    Dimension lSize = stackedChartHandler.getChartPanel().getPreferredSize();
    
    
    stackedChartHandler.getChartPanel().setSize(Math.min(lSize.width, 650), lSize.height);
    stackedChartHandler.getChartPanel().validate();
    
    return stackedChartHandler;
 }


  /**
   * Direct damage table. The anonymous subclass puts the column header in RTF row 0, shifts data
   * rows down by one, and adds a total row at the end. Example with three data rows: RTF rows 0 to
   * 4, where rows 1 to 3 read data rows 0 to 2 and row 4 is the total. Column 0 of the total row
   * holds the TOTAL label and the other columns come from the footer.
   */
  private void setFutureHouseholdDirect() {

    RTFYearTableData lTableData = new RTFYearTableData() {
      @Override
      public int getRTFRowCount()
      {
        return getRowCount() + 2;
      }

      @Override
      public String getRTFValue(int row, int col)
      {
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
      public String getTableTitle()
      {
        return LeonardoMessages.getString("rtf.tabelle.zukuenftiger.direktschaden"); //$NON-NLS-1$
      }

      @Override
      public boolean hasRTFTotalRow()
      {
        return true;
      }
    };

    // Ten columns are added here. The alignment, format, color and width arrays below each have
    // ten entries in the same order, so adding or removing a column means changing all four
    // arrays.
    lTableData.addColumn(ReportMessages.getString("detail.age"), //$NON-NLS-1$
        new AgeGetter(), null, (PeriodalTimeline) fManager
            .findObject("damagehouse")); //$NON-NLS-1$
    lTableData.addColumn(ReportMessages.getString("detail.year"), //$NON-NLS-1$
        new DurationGetter(), null, (PeriodalTimeline) fManager
            .findObject("damagehouse")); //$NON-NLS-1$
    lTableData.addColumn(ReportMessages.getString("ha.cr"), //$NON-NLS-1$
        new YearCapValueGetter(), null, (PeriodalTimeline) fManager
            .findObject("damagehouse")); //$NON-NLS-1$

    // The getter and timeline for the benefits column are reused by the regress substrate getter
    // further down, so both columns read the same values.
    TimelineValueGetter vlGetter = new CongruencedYearCapValueGetter(
        "damagehouse"); //$NON-NLS-1$
    Timeline vlTimeline = (Timeline) fManager.findObject("regress"); //$NON-NLS-1$
    lTableData.addColumn(ReportMessages.getString("leistungen"), vlGetter, //$NON-NLS-1$
        null, vlTimeline);

    // ungedecktGetter and ungedecktTimeline are likewise reused by the direct damage attribute
    // column below.
    TimelineValueGetter ungedecktGetter = new CongruencedYearCapValueGetter(
        "damagehouse"); //$NON-NLS-1$
    Timeline ungedecktTimeline = (Timeline) fManager
        .findObject("directdamage"); //$NON-NLS-1$
    lTableData.addColumn(ReportMessages.getString("ungedeckterdirektschaden"), //$NON-NLS-1$
        ungedecktGetter, null, ungedecktTimeline);

    lTableData.addColumn(ReportMessages.getString("h3anspruch.cr"), //$NON-NLS-1$
        new RTFAttributeValueGetter("fullcapyearvaluedamage", //$NON-NLS-1$
            "damagehouse"), null, //$NON-NLS-1$
        (Timeline) fManager.findObject(Queries.getQuotaName("damagehouse"))); //$NON-NLS-1$
    lTableData.addColumn(ReportMessages.getString("direktschaden.cr"), //$NON-NLS-1$
        new RTFAttributeValueGetter("fullcapyearvaluedirect", //$NON-NLS-1$
            "damagehouse", ungedecktGetter, ungedecktTimeline), null, //$NON-NLS-1$
        (Timeline) fManager.findObject(Queries.getQuotaName("damagehouse"))); //$NON-NLS-1$

    // Besides its own benefits reference, the regress substrate getter gets a second reference:
    // the year capitalization value of the damage timeline, with no additional row offset.
    RTFAttributeValueGetter regressRTFAttributeValueGetter = new RTFAttributeValueGetter(
        "fullcapyearvalueregress", "damagehouse", vlGetter, vlTimeline); //$NON-NLS-1$ //$NON-NLS-2$
    regressRTFAttributeValueGetter
        .setReference2Timeline((PeriodalTimeline) fManager
            .findObject("damagehouse")); //$NON-NLS-1$
    regressRTFAttributeValueGetter
        .setReference2TimelineValueGetter(new YearCapValueGetter());
    regressRTFAttributeValueGetter.setReference2AdditionalRowOffset(null);
    lTableData.addColumn(ReportMessages.getString("regressubstrat"), //$NON-NLS-1$
        regressRTFAttributeValueGetter, null, (Timeline) fManager
            .findObject(Queries.getQuotaName("damagehouse"))); //$NON-NLS-1$

    lTableData.addColumn(ReportMessages.getString("ueberschuss.cr"), //$NON-NLS-1$
        new RTFAttributeValueGetter("capyearvalueueberschuss", //$NON-NLS-1$
            "damagehouse"), null, //$NON-NLS-1$
        (Timeline) fManager.findObject(Queries.getQuotaName("damagehouse"))); //$NON-NLS-1$
    lTableData.addColumn(ReportMessages.getString("detail.factors"), //$NON-NLS-1$
        new YearCapitalizationValueGetter(), null, (PeriodalTimeline) fManager
            .findObject("damagehouse")); //$NON-NLS-1$
    // Data rows are offset according to the damage timeline, the same timeline that most columns
    // read from.
    lTableData.setRowOffset((PeriodalTimeline) fManager
        .findObject("damagehouse")); //$NON-NLS-1$

    // Footer fields begin at column 2, so age and year have none. The eight fields added below
    // match the eight columns from index 2 through 9.
    RTFTableFooter lFooter = new RTFTableFooter(1);
    lFooter.setStartColumn(2);
    lFooter.setCongruence("damagehouse"); //$NON-NLS-1$
    lFooter.addIntegerField((Timeline) fManager.findObject("damagehouse")); //$NON-NLS-1$
    lFooter.addAttributeField((Timeline) fManager.findObject("regress"), //$NON-NLS-1$
        "futurevalue"); //$NON-NLS-1$
    lFooter.addAttributeField((Timeline) fManager
        .findObject(Queries.getQuotaName("damagehouse")), "futurepensiondirect"); //$NON-NLS-1$ //$NON-NLS-2$
    lFooter.addAttributeField((Timeline) fManager
        .findObject(Queries.getQuotaName("damagehouse")), "redfuturepensiondamage"); //$NON-NLS-1$ //$NON-NLS-2$
    lFooter.addAttributeField((Timeline) fManager
        .findObject(Queries.getQuotaName("damagehouse")), "redfuturepensiondirect"); //$NON-NLS-1$ //$NON-NLS-2$
    lFooter.addAttributeField((Timeline) fManager
        .findObject(Queries.getQuotaName("damagehouse")), "redfuturepensionregress"); //$NON-NLS-1$ //$NON-NLS-2$
    lFooter.addAttributeField((Timeline) fManager
        .findObject(Queries.getQuotaName("damagehouse")), "futureueberschuss"); //$NON-NLS-1$ //$NON-NLS-2$
    lFooter.addCapFactorField((Timeline) fManager
        .findObject("damagehouse")); //$NON-NLS-1$
    lTableData.setFooter(lFooter);

    // Columns 2 to 8 hold amounts; the age, year and factor columns share alignment code 0.
    int lAlignments[] = { 0, 0, 4, 4, 4, 4, 4, 4, 4, 0 };

    lTableData.setColAligns(lAlignments);

    int type;
    // The format code of the direct damage column and the regress substrate column depends on the
    // case kind: 0 when casekind is 0, otherwise 1; for example casekind 2 gives 1.
    if (fManager.findInteger("casekind") == 0) { //$NON-NLS-1$
      type = 0;
    } else {
      type = 1;
    }

    int[] lFormats = { 0, 0, 1, 1, 1, 1, type, type, 0, 2 };
    lTableData.setColFormats(lFormats);
    lTableData.setRTFColumnColors(new int[] { 17, 17, 17, 17, 17, 17, 17, 17,
        17, 17 });
    // Widths of the ten columns; they add up to 8850.
    lTableData.setColumnWidths(new int[] { 470, 650, 920, 1430, 1020, 950, 930,
        850, 900, 880 });

    // An empty table is left out, so the report has no header-only table.
    if (lTableData.hasData()) {
      subModels.add(lTableData);
    }
  }

  /**
   * Regress table with four text columns, the last three right aligned. It is added only when
   * IvFutureRegressModel finds data for "damagehouse".
   */
  private void setFutureHouseholdRegress() {
    PanelListColumnModel lColumnModel = new PanelListColumnModel();
    lColumnModel.setColumnMargin(0);
    lColumnModel.setLeftInset(0);
    lColumnModel.addColumn(new TextColumn("", 190, false)); //$NON-NLS-1$
    lColumnModel.addColumn(new TextColumn("", 190, false) { //$NON-NLS-1$
      @Override
      public int getAlignment()
      {
        return JLabel.RIGHT;
      }
    });
    lColumnModel.addColumn(new TextColumn("", 190, false) { //$NON-NLS-1$
      @Override
      public int getAlignment()
      {
        return JLabel.RIGHT;
      }
    });
    lColumnModel.addColumn(new TextColumn("", 190, false) { //$NON-NLS-1$
      @Override
      public int getAlignment()
      {
        return JLabel.RIGHT;
      }
    });

    IvFutureRegressModel lModel = new IvFutureRegressModel(lColumnModel,
        fManager, "damagehouse"); //$NON-NLS-1$
    // Four RTF widths of 2250 give a total of 9000, the same total as the summary table.
    lModel.setRTFColumnWidths(new int[] { 2250, 2250, 2250, 2250 });
    lModel.setHasRTFColumnHeader(true);
    lModel.setHasRTFBorder(true);
    lModel.setRTFColumnColors(new int[] { 17, 17, 17, 17 });

    if (lModel.hasData()) {
      subModels.add(lModel);
    }
  }

  /**
   * Insurance benefits table. It uses the same header, data and total row layout as the direct
   * table, with one column per insurer kind, a total column from "regress" and a factor column,
   * eleven columns in all.
   */
  private void setFutureHouseholdInsurances() {

    RTFYearTableData lTableData = new RTFYearTableData() {
      @Override
      public int getRTFRowCount()
      {
        return getRowCount() + 2;
      }

      @Override
      public String getRTFValue(int row, int col)
      {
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
      public String getTableTitle()
      {
        return LeonardoMessages
            .getString("rtf.tabelle.zukuenftige.versicherungsleistungen"); //$NON-NLS-1$
      }

      @Override
      public boolean hasRTFTotalRow()
      {
        return true;
      }
    };

    lTableData.addColumn(ReportMessages.getString("detail.age"), //$NON-NLS-1$
        new AgeGetter(), null, (Timeline) fManager.findObject("damagehouse")); //$NON-NLS-1$
    lTableData.addColumn(ReportMessages.getString("detail.year"), //$NON-NLS-1$
        new DurationGetter(), null, (Timeline) fManager
            .findObject("damagehouse")); //$NON-NLS-1$
    // Each insurer column uses a congruence getter for "damagehouse" on its own regress timeline.
    lTableData.addColumn(ReportMessages.getString("iv"), new CongruencedYearCapValueGetter( //$NON-NLS-1$
        "damagehouse"), null, (Timeline) fManager.findObject("regressiv")); //$NON-NLS-1$ //$NON-NLS-2$
    lTableData.addColumn(ReportMessages.getString("uvg"), new CongruencedYearCapValueGetter( //$NON-NLS-1$
        "damagehouse"), null, (Timeline) fManager //$NON-NLS-1$
        .findObject("regressuvg")); //$NON-NLS-1$
    lTableData.addColumn(ReportMessages.getString("uvgz"), new CongruencedYearCapValueGetter( //$NON-NLS-1$
        "damagehouse"), null, (Timeline) fManager.findObject("regressuvz")); //$NON-NLS-1$ //$NON-NLS-2$
    lTableData.addColumn(ReportMessages.getString("mv"), new CongruencedYearCapValueGetter( //$NON-NLS-1$
        "damagehouse"), null, (Timeline) fManager.findObject("regressmv")); //$NON-NLS-1$ //$NON-NLS-2$
    lTableData.addColumn(ReportMessages.getString("bv"), new CongruencedYearCapValueGetter( //$NON-NLS-1$
        "damagehouse"), null, (Timeline) fManager.findObject("regressbv")); //$NON-NLS-1$ //$NON-NLS-2$
    lTableData.addColumn(ReportMessages.getString("kv"), new CongruencedYearCapValueGetter( //$NON-NLS-1$
        "damagehouse"), null, (Timeline) fManager.findObject("regresskv")); //$NON-NLS-1$ //$NON-NLS-2$
    lTableData.addColumn(ReportMessages.getString("weitere.cr"), //$NON-NLS-1$
        new CongruencedYearCapValueGetter("damagehouse"), null, //$NON-NLS-1$
        (Timeline) fManager.findObject("regressother")); //$NON-NLS-1$
    lTableData.addColumn(ReportMessages.getString(TOTAL),
        new CongruencedYearCapValueGetter("damagehouse"), null, //$NON-NLS-1$
        (Timeline) fManager.findObject("regress")); //$NON-NLS-1$
    lTableData.addColumn(ReportMessages.getString("detail.factors"), //$NON-NLS-1$
        new YearCapitalizationValueGetter(), null, (PeriodalTimeline) fManager
            .findObject("damagehouse")); //$NON-NLS-1$

    lTableData.setRowOffset((PeriodalTimeline) fManager
        .findObject("damagehouse")); //$NON-NLS-1$

    // Footer starting at column 2 with nine fields, one for each of columns 2 through 10.
    RTFTableFooter lFooter = new RTFTableFooter(1);
    lFooter.setStartColumn(2);
    lFooter.setCongruence("damagehouse"); //$NON-NLS-1$

    lFooter.addAttributeField((Timeline) fManager.findObject("regressiv"), //$NON-NLS-1$
        "futurevalue"); //$NON-NLS-1$
    lFooter.addAttributeField((Timeline) fManager
        .findObject("regressuvg"), "futurevalue"); //$NON-NLS-1$ //$NON-NLS-2$
    // Unlike its neighbours, this column's total is an integer field from the QuerySum named by
    // Queries.getRenteName, not the futurevalue attribute of its timeline.
    lFooter.addIntegerField((QuerySum) fManager
        .findObject(Queries.getRenteName("regressuvz"))); //$NON-NLS-1$
    lFooter.addAttributeField((Timeline) fManager.findObject("regressmv"), //$NON-NLS-1$
        "futurevalue"); //$NON-NLS-1$
    lFooter.addAttributeField((Timeline) fManager.findObject("regressbv"), //$NON-NLS-1$
        "futurevalue"); //$NON-NLS-1$
    lFooter.addAttributeField((Timeline) fManager.findObject("regresskv"), //$NON-NLS-1$
        "futurevalue"); //$NON-NLS-1$
    lFooter.addAttributeField((Timeline) fManager.findObject("regressother"), //$NON-NLS-1$
        "futurevalue"); //$NON-NLS-1$
    lFooter.addAttributeField((Timeline) fManager.findObject("regress"), //$NON-NLS-1$
        "futurevalue"); //$NON-NLS-1$
    lFooter.addCapFactorField((Timeline) fManager
        .findObject("damagehouse")); //$NON-NLS-1$
    lTableData.setFooter(lFooter);

    // Each of the four arrays has eleven entries, matching the eleven columns above.
    int lAlignments[] = { 0, 0, 4, 4, 4, 4, 4, 4, 4, 4, 0 };

    lTableData.setColAligns(lAlignments);

    int[] lFormats = { 0, 0, 1, 1, 1, 1, 1, 1, 1, 1, 2 };
    lTableData.setColFormats(lFormats);
    lTableData.setRTFColumnColors(new int[] { 17, 17, 17, 17, 17, 17, 17, 17,
        17, 17, 17 });
    // Ten columns of 800 plus a factor column of 1000 give 9000 in total.
    lTableData.setColumnWidths(new int[] { 800, 800, 800, 800, 800, 800, 800,
        800, 800, 800, 1000 });

    if (lTableData.hasData()) {
      subModels.add(lTableData);
    }

  }

  /**
   * Table of the damage periods. It has a header row but no total row, so the RTF row count is
   * data rows plus one.
   */
  private void setFutureHouseholdDetails() {

    // Declared final so the anonymous table class can use it in getTableTitle to append the sake
    // text to the title.
    final PeriodsListModel periodsListModel = getHouseholdPeriodsListModel();

    RTFPeriodsTableData lTableData = new RTFPeriodsTableData(true) {

      @Override
      public int getRTFRowCount()
      {
        return getRowCount() + 1;
      }

      @Override
      public String getRTFValue(int row, int col)
      {
        if (row == 0) {
          return super.getRTFColumnHeader(col);
        } else {
          return super.getRTFValue(row - 1, col);
        }
      }

      @Override
      public String getTableTitle()
      {
        return LeonardoMessages.getString("rtf.tabelle.abstrakte.bewertung") //$NON-NLS-1$
            + RTFSakeTitleUtils.getSakeStr(periodsListModel);
      }
    };

    lTableData
        .addColumn(ReportMessages.getString("details.von"), //$NON-NLS-1$
            new PeriodAttributeGetter("fromdate"), null, //$NON-NLS-1$
            (PeriodalTimeline) fManager.findObject("damagehouse")); //$NON-NLS-1$

    lTableData
        .addColumn(ReportMessages.getString("details.bis"), //$NON-NLS-1$
            new PeriodAttributeGetter("todate"), null, //$NON-NLS-1$
            (PeriodalTimeline) fManager.findObject("damagehouse")); //$NON-NLS-1$

    lTableData
        .addColumn(ReportMessages.getString("details.tage"), //$NON-NLS-1$
            new PeriodAttributeGetter("dayscount"), null, //$NON-NLS-1$
            (PeriodalTimeline) fManager.findObject("damagehouse")); //$NON-NLS-1$

    // Some columns read the "houseansatz", "housedamagepercent" and "housevalid" timelines instead
    // of the damage timeline.
    lTableData
        .addColumn(ReportMessages.getString("details.stdwoche"), //$NON-NLS-1$
            new PeriodStartValueGetter(true), null,
            (PeriodalTimeline) fManager.findObject("houseansatz")); //$NON-NLS-1$

    lTableData
        .addColumn(ReportMessages.getString("detail.avpercent"), //$NON-NLS-1$
            new PeriodAttributeGetter("average_percent"), null, //$NON-NLS-1$
            (PeriodalTimeline) fManager.findObject("houseansatz")); //$NON-NLS-1$

    lTableData.addColumn("%", new PeriodStartValueGetter(true), //$NON-NLS-1$
        null, (PeriodalTimeline) fManager
            .findObject("housedamagepercent")); //$NON-NLS-1$

    lTableData.addColumn(ReportMessages.getString("details.ansatz"), //$NON-NLS-1$
        new PeriodStartValueGetter(true), null,
        (PeriodalTimeline) fManager.findObject("housevalid")); //$NON-NLS-1$

    lTableData
        .addColumn(ReportMessages.getString("detail.avpercent"), //$NON-NLS-1$
            new PeriodAttributeGetter("average_percent"), null, //$NON-NLS-1$
            (PeriodalTimeline) fManager.findObject("housevalid")); //$NON-NLS-1$

    PeriodalTimeline lTimeline = (PeriodalTimeline) fManager
        .findObject("damagehouse"); //$NON-NLS-1$
    lTableData
        .addColumn(LeonardoMessages.getString("abstract.period"), new PeriodAbstractTotalGetter(true), null, lTimeline); //$NON-NLS-1$

    // The comment column is added only when remarks are included in the report and at least one
    // future period of the damage timeline has a non-blank comment.
    boolean hasComments = rtfData.areBemerkungenIncluded() && hasComments((PeriodalTimeline) fManager.findObject("damagehouse")); //$NON-NLS-1$
    int commentColumnWidth = 0;
    
    if(hasComments){
      commentColumnWidth = 300;
      PeriodCommentGetter periodCommentGetter = new PeriodCommentGetter();
      // The same list is given to the getter and to the table, so both work on one shared
      // collection of comments.
      List<List<Object>> commentsVector = new ArrayList<List<Object>>();
      periodCommentGetter.setCommentsVector(commentsVector);
      lTableData.addColumn("", periodCommentGetter, null,  //$NON-NLS-1$
          (PeriodalTimeline) fManager.findObject("damagehouse")); //$NON-NLS-1$
      lTableData.setCommentsVector(commentsVector);
    }


    // Both arrays have ten entries; the last one belongs to the optional comment column at index
    // 9.
    int lAlignments[] = { 2, 2, 4, 4, 4, 4, 4, 4, 4, 4 };
    lTableData.setColAligns(lAlignments);

    int lFormats[] = { 4, 5, 1, 2, 2, 2, 2, 2, 2, 0 };
    lTableData.setColFormats(lFormats);
    // The comment column takes its 300 half from column 2 and half from column 6: each drops from
    // 1000 to 850, and the total stays 9000. Without comments the extra width is 0 and those
    // columns keep 1000.
    lTableData.setColumnWidths(new int[] { 1000, 1000, 1000-commentColumnWidth/2, 1000, 800, 800, 1000-commentColumnWidth/2, 800, 1600, commentColumnWidth });
    lTableData.setRTFColumnColors(new int[] { 17, 17, 17, 17, 17, 17, 17, 17, 17, 17 });

    if (lTableData.hasData()) {
      subModels.add(lTableData);
    }
  }


  /**
   * Two-column summary of label and right-aligned value, with no header and a border. It is added
   * only when it has data, and that decides whether the rest of the section is built.
   */
  private void setSummary()
  {
    PanelListColumnModel lColumnModel = new PanelListColumnModel();
    lColumnModel.setColumnMargin(0);
    lColumnModel.setLeftInset(0);
    lColumnModel.addColumn(new TextColumn("name", 190, false)); //$NON-NLS-1$
    lColumnModel.addColumn(new TextColumn("value", 90, false) { //$NON-NLS-1$
      @Override
      public int getAlignment()
      {
        return JLabel.RIGHT;
      }
    });

    HouseholdDamageFutureSummaryModel lModel = new HouseholdDamageFutureSummaryModel(
        lColumnModel, fManager, rtfData);
    // Two widths of 4500 give the same 9000 total as the other tables.
    lModel.setRTFColumnWidths(new int[] { 4500, 4500 });
    lModel.setHasRTFColumnHeader(false);
    lModel.setHasRTFBorder(true);
    lModel.setRTFColumnColors(new int[] { 17, 8 });
    lModel.setRTFColumnStyles(new int[] { 1, 0 });

    if (lModel.hasData()) {
      subModels.add(lModel);
    }
  }

  /**
   * Returns the list built in the constructor, not a copy.
   */
  @Override
  public List<RTFTableData> getTablesList()
  {
    return subModels;
  }

  @Override
  public NamedObject createWorkingRow()
  {
    // This model has no working row: it clears the field and returns null, and
    // mustCreateWorkingRow reports false.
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
    // The model renders as one RTF row; its content lives in subModels.
    return 1;
  }

  /**
   * Intentionally empty, since all content is built once in the constructor.
   */
  @Override
  public void doQuery()
  {
  }

  @Override
  public Object getValue(int rowIndex, int columnIndex)
  {
    // Only row 0 has a value, a single space; negative and higher rows give null.
    if (rowIndex < 0) {
      return null;
    }

    if (rowIndex == 0) {
      return " "; //$NON-NLS-1$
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
   * Returns true as soon as a future period of the timeline has a non-blank "comment" attribute.
   * Past periods are skipped. A null comment or one made only of whitespace does not count.
   */
  private boolean hasComments(PeriodalTimeline timeline)
  {
    boolean hasCommentInZ4 = false;

    for (int i = 0, periodCount = timeline.getPeriodCount(); i < periodCount; i++) 
    {
      if(timeline.getPeriod(i).isFuturePeriod())
      {
        Object comment = timeline.getPeriod(i).getAttribute("comment"); //$NON-NLS-1$
 
        // The comment is cast to String, so a non-String attribute would throw ClassCastException
        // here.
        if ((comment != null) && (!((String) comment).isBlank())) {
          hasCommentInZ4 = true;
          break;
        }
      }
    }
    return hasCommentInZ4;
  }
  
  /**
   * Builds a periods list model around the damage timeline. The detail table uses it only to build
   * its title. "startvalue" and "average_percent" are registered for both the ansatz and the valid
   * timelines, in the order shown.
   */
  private PeriodsListModel getHouseholdPeriodsListModel()
  {
    PanelListHierarchicalColumnModel lColumnModel = new PanelListHierarchicalColumnModel();

    PeriodalTimeline lValidTimeline = (PeriodalTimeline) fManager
        .findObject("housevalid"); //$NON-NLS-1$
    PeriodalTimeline lDamageTimeline = (PeriodalTimeline) fManager
        .findObject("damagehouse"); //$NON-NLS-1$
    PeriodalTimeline lAnsatzTimeline = (PeriodalTimeline) fManager
        .findObject("houseansatz"); //$NON-NLS-1$

    PeriodsListModel lModel = new PeriodsListModel(lColumnModel);
    lModel.setMainTimeline(lDamageTimeline);
    lModel.addAttributeName("fromdate", lDamageTimeline); //$NON-NLS-1$
    lModel.addAttributeName("todate", lDamageTimeline); //$NON-NLS-1$
    lModel.addAttributeName("startvalue", lAnsatzTimeline); //$NON-NLS-1$
    lModel.addAttributeName("average_percent", lAnsatzTimeline); //$NON-NLS-1$
    lModel.addAttributeName("startvalue", lValidTimeline); //$NON-NLS-1$
    lModel.addAttributeName("average_percent", lValidTimeline); //$NON-NLS-1$
    lModel.addAttributeName("startvalue", lDamageTimeline); //$NON-NLS-1$
    lModel.addAttributeName("abstracttotal", lDamageTimeline); //$NON-NLS-1$

    return lModel;
  }

}
