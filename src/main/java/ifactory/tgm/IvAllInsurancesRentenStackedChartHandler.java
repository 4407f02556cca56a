/*
 * Builds and updates a JFreeChart stacked area chart of yearly pension and daily-allowance amounts
 * for each insurance of the person stored under "harmed". createPensionsModel runs one query per
 * insurance and gathers every period border of the resulting timelines into the sorted allDates
 * list. addSeriesToChart then turns each interval between two neighbouring borders into a flat
 * step in every SerieInfo. updateDataset stacks the series by adding each one to all later ones in
 * dataset, while origDataset keeps the raw amounts that tooltips show. The ChartPanel subclass and
 * updateChart keep the date axis between a lower bound and maxDate; the chart built in the
 * constructor must exist before setTitle, addMarker or setChartMaxDate is called.
 */
package ifactory.tgm;

import ag.leonardo.core.api.utils.MathUtils;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.MaskNames;
import com.calbetra.leonardo.gui.messages.MenuMessages;
import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.leonardo.swing.LeoStringUtilities;
import com.calbetra.util.IFAlert;

import ifactory.leonardo.gui.IVQueryPensionsModel;
import ifactory.leonardo.model.LeoIdConstants;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.Queries;
import ifactory.leonardo.model.TimelinePeriod;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.annotations.XYLineAnnotation;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.event.ChartChangeEvent;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.SeriesRenderingOrder;
import org.jfree.chart.plot.ValueMarker;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.title.TextTitle;
import org.jfree.chart.ui.RectangleAnchor;
import org.jfree.chart.ui.RectangleInsets;
import org.jfree.chart.util.SortOrder;
import org.jfree.data.time.Millisecond;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.xy.XYDataset;

/**
 * Each createPensionsModel call rebuilds the series array, the colour map and both datasets. The
 * markers list and the chart panel are kept across calls.
 */
public final class IvAllInsurancesRentenStackedChartHandler {

  /**
   * Query models for the six insurances that have pensions, refreshed by
   * createPensionsModelForAllInsurances on each createPensionsModel call.
   */
  private IVQueryPensionsModel ivPensionsModel;
  private IVQueryPensionsModel uvgPensionsModel;
  private IVQueryPensionsModel uvgzPensionsModel;
  private IVQueryPensionsModel bvPensionsModel;
  private IVQueryPensionsModel mvPensionsModel;
  private IVQueryPensionsModel weiterePensionsModel;

  private ObjectSpaceManager manager;
  private ArrayList<Date> allDates = new ArrayList<>();
  /**
   * Right end of the date axis. addSeriesToChart sets it to the last period border, and
   * updateMarkersMaxDate can move it past a marker; chartChanged, createAreaChart and updateChart
   * clamp the axis maximum to it.
   */
  private Date maxDate;
  private JFreeChart chart;
  /**
   * Fixed left end of the date axis when non-null; it overrides minSeriesDate. Tooltips for
   * periods ending before it are suppressed.
   */
  private Date minChartDate;
  private Calendar ahvCal;
  private Calendar todCal;
  /**
   * Day before the death date, compared with the inclusive tooltip end so the last period before
   * death is labelled with the death text instead of a date.
   */
  private Calendar todCalMinusOne;
  /**
   * Number of series: six pension series plus one for each daily-allowance timeline found. It must
   * match the number of slots filled in pensionsSeries.
   */
  private int pensionsNum;

  /**
   * Filled from the last index downwards. Index 0 holds the last series added and, after stacking,
   * the highest curve.
   */
  private SerieInfo[] pensionsSeries;
  /**
   * Maps a series key (its display name) to its colour. setSeriesColors uses it to colour series
   * by key, because dataset indices change with hasValues.
   */
  private HashMap<String, Color> seriesColor;
  
  /**
   * Stacked (cumulative) series that are actually plotted.
   */
  private TimeSeriesCollection dataset;
  /**
   * Raw, unstacked series in the same order as dataset. Tooltips read the amount here with the
   * same series and item index.
   */
  private TimeSeriesCollection origDataset;
  private ChartPanel chartPanel;

  /**
   * True only while ChartPanel.zoom runs, so chartChanged does not stretch a user zoom back out to
   * maxDate.
   */
  private boolean zooming;
  /**
   * Cleared by the first paint, which sends one synthetic click.
   */
  private boolean firstTime = true;

  /**
   * Scratch calendars shared by every tooltip generator. Tooltips are produced one at a time, so
   * one pair is enough.
   */
  private Calendar tooltipFromCalendar = Calendar.getInstance();
  private Calendar tooltipToCalendar = Calendar.getInstance();

  private SimpleDateFormat sdf = new SimpleDateFormat("d.M.yyyy");

  private String title;
  /**
   * True only while the panel handles a mouse click. chartChanged then passes events through
   * without adjusting the axis.
   */
  private boolean mouseClicked;

  /**
   * Earliest series start, moved back to 31 December of the previous year, used as the axis
   * minimum when minChartDate is null.
   */
  private Date minSeriesDate;

  private JPopupMenu mPopup;
  /**
   * Domain markers kept apart from the plot so they can be drawn again after the plot is rebuilt
   * and used to extend maxDate.
   */
  private ArrayList<ValueMarker> markers;

  private Date todDate;
  private Date ahvDate;

  /**
   * Daily-allowance timelines, null when none is declared for that insurance. Health insurance has
   * one here but no pension model.
   */
  private PeriodalTimeline ivTaggeldTimeline;
  private PeriodalTimeline uvgTaggeldTimeline;
  private PeriodalTimeline uvgzTaggeldTimeline;
  private PeriodalTimeline kvTaggeldTimeline;
  private PeriodalTimeline mvTaggeldTimeline;
  private PeriodalTimeline weitereTaggeldTimeline;

  private String taggeldName = DialogMessages.getString("insurances.payment.kind.daily");

  /**
   * The popup must exist before getChartPanel attaches it. Building the panel here means chart and
   * chartPanel are non-null for every public method.
   */
  public IvAllInsurancesRentenStackedChartHandler() {
    ahvCal = Calendar.getInstance();
    ahvCal.clear();
    todCal = Calendar.getInstance();
    todCal.clear();
    todCalMinusOne = Calendar.getInstance();
    todCalMinusOne.clear();
    markers = new ArrayList<>();

    buildThePopupMenu();
    createDataset();
    getChartPanel();
  }

  // =======================================================================================

  public void createPensionsModel(ObjectSpaceManager manager) {
    // Order matters: models and daily-allowance timelines must be loaded before pensionsNum is
    // final and the array is sized.
    this.manager = manager;

    pensionsNum = 6;

    createPensionsModelForAllInsurances();
    fetchTaggeldTimelines();
    updatePensionsNumWithTaggeldTimelines();

    // Clear old data before refilling. Plot markers are also removed, but the markers list is kept
    // and drawMarkers adds them again in updateChart.
    dataset.removeAllSeries();
    origDataset.removeAllSeries();
    if (chart != null) {
      chart.getXYPlot().clearDomainMarkers();
    }
    seriesColor = new HashMap<>();
    pensionsSeries = new SerieInfo[pensionsNum];

    // i counts filled slots and each series goes to pensionsNum-1-i. Example with only the IV and
    // health daily allowances present (pensionsNum 8): IV 7, IV daily 6, UVG 5, BV 4, UVGZ 3,
    // health daily 2, military 1, further 0. Six pension series plus one slot per non-null daily
    // timeline fills exactly indices 0 to pensionsNum-1, so getAllDates and updateDataset meet no
    // null slots.
    int i = 0;
    String maskName = MaskNames.getString("input.insurances.ivahv");
    SerieInfo serieInfo = createInsuranceSerieInfo(maskName, ivPensionsModel, "regressiv");
    pensionsSeries[pensionsNum - 1 - i] = serieInfo;

    serieInfo = createTaggeldSerieInfo(ivTaggeldTimeline, maskName, "regressiv");
    if (serieInfo != null) {
      i++;
      pensionsSeries[pensionsNum - 1 - i] = serieInfo;
    }

    maskName = MaskNames.getString("input.insurances.uvg");
    serieInfo = createInsuranceSerieInfo(maskName, uvgPensionsModel, "regressuvg");
    i++;
    pensionsSeries[pensionsNum - 1 - i] = serieInfo;

    serieInfo = createTaggeldSerieInfo(uvgTaggeldTimeline, maskName, "regressuvg");
    if (serieInfo != null) {
      i++;
      pensionsSeries[pensionsNum - 1 - i] = serieInfo;
    }

    maskName = MaskNames.getString("input.insurances.pension");
    serieInfo = createInsuranceSerieInfo(maskName, bvPensionsModel, "regressbv");
    i++;
    pensionsSeries[pensionsNum - 1 - i] = serieInfo;

    maskName = MaskNames.getString("input.insurances.uvgz");
    serieInfo = createInsuranceSerieInfo(maskName, uvgzPensionsModel, "regressuvz");
    i++;
    pensionsSeries[pensionsNum - 1 - i] = serieInfo;

    serieInfo = createTaggeldSerieInfo(uvgzTaggeldTimeline, maskName, "regressuvz");
    if (serieInfo != null) {
      i++;
      pensionsSeries[pensionsNum - 1 - i] = serieInfo;
    }

    maskName = MaskNames.getString("input.insurances.health");
    serieInfo = createTaggeldSerieInfo(kvTaggeldTimeline, maskName, "regresskv");
    if (serieInfo != null) {
      i++;
      pensionsSeries[pensionsNum - 1 - i] = serieInfo;
    }

    maskName = MaskNames.getString("input.insurances.military");
    serieInfo = createInsuranceSerieInfo(maskName, mvPensionsModel, "regressmv");
    i++;
    pensionsSeries[pensionsNum - 1 - i] = serieInfo;

    serieInfo = createTaggeldSerieInfo(mvTaggeldTimeline, maskName, "regressmv");
    if (serieInfo != null) {
      i++;
      pensionsSeries[pensionsNum - 1 - i] = serieInfo;
    }

    maskName = MaskNames.getString("input.insurances.further");
    serieInfo = createInsuranceSerieInfo(maskName, weiterePensionsModel, "regressother");
    i++;
    pensionsSeries[pensionsNum - 1 - i] = serieInfo;

    serieInfo = createTaggeldSerieInfo(weitereTaggeldTimeline, maskName, "regressother");
    if (serieInfo != null) {
      i++;
      pensionsSeries[pensionsNum - 1 - i] = serieInfo;
    }

    // The pension-age date and the death date are taken from the harmed person. addSeriesToChart
    // uses them for the break point at the later of the two.
    NamedPerson harmed = (NamedPerson) manager.findObject("harmed");
    Calendar cal = harmed.getAHVCalendar();
    this.ahvDate = cal.getTime();
    Integer deathAge = harmed.getMortalAge();
    Calendar deathCal = harmed.getDateForAge(deathAge);
    todDate = deathCal.getTime();
    // Borders must be sorted, because addSeriesToChart treats each neighbouring pair as one
    // interval.
    getAllDates();
    Collections.sort(allDates);
    addSeriesToChart();
    setSeriesColors();
  }

  /**
   * Returns null when the insurance has no daily-allowance timeline, and the caller then leaves no
   * slot for it. The series name is the mask name followed by the daily-allowance label, so its
   * key differs from the pension series of the same insurance.
   */
  private SerieInfo createTaggeldSerieInfo(PeriodalTimeline taggeldTimeline, String maskName, String insuranceName) {
    SerieInfo serieInfo = null;
    if (taggeldTimeline != null) {
      serieInfo = new SerieInfo();
      String serieName = maskName + " " + taggeldName;
      serieInfo.timeSerie = new TimeSeries(serieName);
      ArrayList<PeriodalTimeline> timelines = new ArrayList<>();
      timelines.add(taggeldTimeline);
      serieInfo.timelines = timelines;
      serieInfo.insuranceName = insuranceName;
      serieInfo.taggeld = true;
    }
    return serieInfo;
  }

  /**
   * Wraps every non-excluded pension timeline of the model in one series. The series always
   * exists, even with no timelines, because its slot is counted in the fixed six.
   */
  private SerieInfo createInsuranceSerieInfo(String maskName, IVQueryPensionsModel pensionsModel, String insuranceName) {
    SerieInfo serieInfo = new SerieInfo();
    serieInfo.timeSerie = new TimeSeries(maskName);
    ArrayList<PeriodalTimeline> timelines = extractTimelines(pensionsModel, insuranceName);
    serieInfo.timelines = timelines;
    serieInfo.insuranceName = insuranceName;
    return serieInfo;
  }

  /**
   * Each model's doQuery runs immediately, so getSize and the IDs are ready for extractTimelines.
   */
  private void createPensionsModelForAllInsurances() {
    ivPensionsModel = new IVQueryPensionsModel(manager, "regressiv");
    ivPensionsModel.doQuery();

    uvgPensionsModel = new IVQueryPensionsModel(manager, "regressuvg");
    uvgPensionsModel.doQuery();

    bvPensionsModel = new IVQueryPensionsModel(manager, "regressbv");
    bvPensionsModel.doQuery();

    uvgzPensionsModel = new IVQueryPensionsModel(manager, "regressuvz");
    uvgzPensionsModel.doQuery();

    mvPensionsModel = new IVQueryPensionsModel(manager, "regressmv");
    mvPensionsModel.doQuery();

    weiterePensionsModel = new IVQueryPensionsModel(manager, "regressother");
    weiterePensionsModel.doQuery();
  }

  private void fetchTaggeldTimelines() {
    ivTaggeldTimeline = getTaggeldTimeline("regressiv");
    uvgTaggeldTimeline = getTaggeldTimeline("regressuvg");
    uvgzTaggeldTimeline = getTaggeldTimeline("regressuvz");
    kvTaggeldTimeline = getTaggeldTimeline("regresskv");
    mvTaggeldTimeline = getTaggeldTimeline("regressmv");
    weitereTaggeldTimeline = getTaggeldTimeline("regressother");
  }

  /**
   * Adds one series slot per daily-allowance timeline found, on top of the six set by
   * createPensionsModel.
   */
  private void updatePensionsNumWithTaggeldTimelines() {
    if (ivTaggeldTimeline != null) {
      pensionsNum++;
    }
    if (uvgTaggeldTimeline != null) {
      pensionsNum++;
    }
    if (uvgzTaggeldTimeline != null) {
      pensionsNum++;
    }
    if (kvTaggeldTimeline != null) {
      pensionsNum++;
    }
    if (mvTaggeldTimeline != null) {
      pensionsNum++;
    }
    if (weitereTaggeldTimeline != null) {
      pensionsNum++;
    }
  }

  /**
   * An undeclared object raises ObjectNotDeclaredError, which is mapped to null, meaning no daily
   * allowance.
   */
  private PeriodalTimeline getTaggeldTimeline(String insurance) {
    PeriodalTimeline taggeldTimeline = null;
    try {
      taggeldTimeline = (PeriodalTimeline) manager.findObject(Queries.getTaggeldName(insurance));
    } catch (ObjectNotDeclaredError e) {
      // no daily allowance timeline for this insurance
    }
    return taggeldTimeline;
  }

  private void setSeriesColors() {
    XYPlot plot = (XYPlot) chartPanel.getChart().getPlot();
    setSeriesColors(plot);
  }

  // =======================================================================================

  /**
   * Get the panel which contains the chart.
   * 
   * If this chart panel has not been created yet, an instance will be built
   * using the associated model.
   */
  public ChartPanel getChartPanel() {
    // Built once. Later calls return the same panel, whose chart is updated in place.
    if (chartPanel == null) {
      createDataset();
      chart = createAreaChart();

      chartPanel = new ChartPanel(chart, true) {
        @Override
        public void zoom(Rectangle2D selection) {
          // The flag stays set only during the superclass zoom, which fires chartChanged while the
          // new range is applied.
          IvAllInsurancesRentenStackedChartHandler.this.zooming = true;
          super.zoom(selection);
          IvAllInsurancesRentenStackedChartHandler.this.zooming = false;
        }

        @Override
        public void paint(Graphics g) {
          super.paint(g);

          // After the first paint, sends one synthetic double click at (-1,-1) so the panel's
          // mouseClicked handling runs once with the mouseClicked flag set.
          if (IvAllInsurancesRentenStackedChartHandler.this.firstTime) {
            IvAllInsurancesRentenStackedChartHandler.this.firstTime = false;
            IvAllInsurancesRentenStackedChartHandler.this.chartPanel.dispatchEvent(
                new MouseEvent(IvAllInsurancesRentenStackedChartHandler.this.chartPanel, MouseEvent.MOUSE_CLICKED, 0, 0, -1, -1, 2, false));
          }
        }

        @Override
        public void chartChanged(ChartChangeEvent event) {
          // During a click the event is forwarded unchanged, so the axis is not adjusted.
          if (IvAllInsurancesRentenStackedChartHandler.this.mouseClicked) {
            super.chartChanged(event);
            return;
          }

          Plot plot = this.getChart().getPlot();

          if (plot instanceof XYPlot) {
            XYPlot xyPlot = (XYPlot) plot;
            ValueAxis axis = xyPlot.getDomainAxis();

            if (axis instanceof DateAxis) {
              DateAxis dateAxis = (DateAxis) axis;
              Date axisMaxDate = dateAxis.getMaximumDate();
              Date axisMinDate = dateAxis.getMinimumDate();

              // If maxDate lies inside the current axis range, the maximum is cut back to it.
              if ((IvAllInsurancesRentenStackedChartHandler.this.maxDate != null)
                  && IvAllInsurancesRentenStackedChartHandler.this.maxDate.before(axisMaxDate)
                  && IvAllInsurancesRentenStackedChartHandler.this.maxDate.after(axisMinDate)) {
                dateAxis.setMaximumDate(IvAllInsurancesRentenStackedChartHandler.this.maxDate);
              }
              else if (!IvAllInsurancesRentenStackedChartHandler.this.zooming
                  && ((IvAllInsurancesRentenStackedChartHandler.this.maxDate != null)
                      && (IvAllInsurancesRentenStackedChartHandler.this.minChartDate == null)
                      && (!IvAllInsurancesRentenStackedChartHandler.this.maxDate.equals(axisMaxDate)))) {
                // The range is forced to end at maxDate. It keeps the current minimum if that is
                // earlier, and otherwise starts 20 years before maxDate. Example: maxDate 1.1.2040
                // with the axis minimum after it gives 1.1.2020 to 1.1.2040.
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(IvAllInsurancesRentenStackedChartHandler.this.maxDate);
                calendar.add(Calendar.YEAR, -20);
                Date dummyMin = calendar.getTime();

                if ((axisMinDate != null) && axisMinDate.before(IvAllInsurancesRentenStackedChartHandler.this.maxDate)) {
                  dateAxis.setRange(axisMinDate, IvAllInsurancesRentenStackedChartHandler.this.maxDate);
                }
                else {
                  dateAxis.setRange(dummyMin, IvAllInsurancesRentenStackedChartHandler.this.maxDate);
                }
              }

              // Without a data end, markers decide how far the axis reaches.
              if ((IvAllInsurancesRentenStackedChartHandler.this.maxDate == null)
                  && !IvAllInsurancesRentenStackedChartHandler.this.markers.isEmpty()) {
                IvAllInsurancesRentenStackedChartHandler.this.updateMarkersMaxDate(dateAxis);
              }

              Date date = ((DateAxis) axis).getMinimumDate();

              // The lower bound comes from minChartDate if set, else from minSeriesDate. It is
              // applied only when the axis currently starts earlier. If minChartDate is not before
              // the axis maximum, a 20-year window starting at minChartDate is used instead.
              if ((IvAllInsurancesRentenStackedChartHandler.this.minChartDate != null)
                  && IvAllInsurancesRentenStackedChartHandler.this.minChartDate.after(date)) {
                axisMaxDate = ((DateAxis) axis).getMaximumDate();

                if (IvAllInsurancesRentenStackedChartHandler.this.minChartDate.before(axisMaxDate)) {
                  dateAxis.setMinimumDate(IvAllInsurancesRentenStackedChartHandler.this.minChartDate);
                }
                else { // weird case
                  Calendar calendar = Calendar.getInstance();
                  calendar.setTime(IvAllInsurancesRentenStackedChartHandler.this.minChartDate);
                  calendar.add(Calendar.YEAR, 20);
                  Date dummyMax = calendar.getTime();
                  dateAxis.setRange(IvAllInsurancesRentenStackedChartHandler.this.minChartDate, dummyMax);
                }
              }
              else if ((IvAllInsurancesRentenStackedChartHandler.this.minSeriesDate != null)
                  && IvAllInsurancesRentenStackedChartHandler.this.minSeriesDate.after(date)) {
                axisMaxDate = ((DateAxis) axis).getMaximumDate();

                if (IvAllInsurancesRentenStackedChartHandler.this.minSeriesDate.before(axisMaxDate)) {
                  dateAxis.setMinimumDate(IvAllInsurancesRentenStackedChartHandler.this.minSeriesDate);
                }
              }

              // The superclass is notified only for an XYPlot with a DateAxis, after all bounds
              // are adjusted.
              super.chartChanged(event);
            }
          }
        }

        @Override
        public void restoreAutoBounds() {
          // Auto bounds can end at the last data point, so markers lying later extend the axis
          // again. This is also what the zoom-out menu item and updateChart use.
          super.restoreAutoBounds();

          if (!IvAllInsurancesRentenStackedChartHandler.this.markers.isEmpty()) {
            XYPlot xyPlot = IvAllInsurancesRentenStackedChartHandler.this.chart.getXYPlot();
            IvAllInsurancesRentenStackedChartHandler.this.updateMarkersMaxDate((DateAxis) xyPlot.getDomainAxis());
          }
        }

        @Override
        public void mouseClicked(MouseEvent e) {
          IvAllInsurancesRentenStackedChartHandler.this.mouseClicked = true;
          super.mouseClicked(e);
          IvAllInsurancesRentenStackedChartHandler.this.mouseClicked = false;
        }
      };

      // add some rightclick functions
      chartPanel.setPopupMenu(this.mPopup);
    }
    return chartPanel;
  }

  // =======================================================================================

  /** Collect dates for all series. */
  private void getAllDates() {
    // Every from and to date of every period in every series, without duplicates, becomes an
    // interval border. Null calendars are skipped.
    allDates.clear();

    for (SerieInfo serieInfo : pensionsSeries) {
      for(PeriodalTimeline timeline : serieInfo.timelines) {
        int periodCount = timeline.getPeriodCount();
  
        for (int i = 0; i < periodCount; i++) {
          TimelinePeriod period = timeline.getPeriod(i);
  
          Calendar from = period.getFromDate();
          if (from != null) {
            Date fromDate = from.getTime();
            conditionallyAddDateToAllDates(fromDate);
          }
  
          Calendar to = period.getToDate();
          if (to != null) {
            Date toDate = to.getTime();
            conditionallyAddDateToAllDates(toDate);
          }
        }
      }
    }
  }

  // =======================================================================================

  private void conditionallyAddDateToAllDates(Date date) {
    if (date == null) {
      return;
    }

    // A linear contains check keeps allDates free of duplicates. With n dates, building the list
    // costs O(n²) comparisons.
    if (!allDates.contains(date)) {
      allDates.add(date);
    }
  }

  // =======================================================================================

  private ArrayList<PeriodalTimeline> extractTimelines(IVQueryPensionsModel pensionsModel, String insurance) {
    ArrayList<PeriodalTimeline> timelines = new ArrayList<>();

    // Each model row is resolved to its pension timeline by pension and person ID. Helplessness,
    // integrity and other pensions are dropped by isExcluded, so their periods add no borders
    // either.
    for (int i = 0; i < pensionsModel.getSize(); i++) {
      PeriodalTimeline timeline = manager.findOrAddInsurancePension(insurance,
          pensionsModel.getPensionID(i), pensionsModel.getPersonID(i));
      
      if(!isExcluded(timeline)) {
        timelines.add(timeline);
      }
    }
    
    return timelines;
  }

  // =======================================================================================

  private void addSeriesToChart() {
    try {
      // With no borders the datasets stay empty from createPensionsModel, and the chart is not
      // updated.
      if (allDates.isEmpty()) {
        return; // nothing to do
      }

      // Number of intervals. Example: borders 1.1.2020, 1.7.2020 and 1.1.2021 give two intervals,
      // and maxDate becomes 1.1.2021.
      int rowCount = allDates.size() - 1;

      Date lastTo = allDates.get(rowCount);
      setChartMaxDate(lastTo);
      
      Millisecond ahv = null;

      ahvCal.setTime(ahvDate);
      int ahvDay = ahvCal.get(Calendar.DAY_OF_MONTH);
      int ahvMonth = ahvCal.get(Calendar.MONTH) + 1;
      int ahvYear = ahvCal.get(Calendar.YEAR);

      // Millisecond takes its fields as (millisecond, second, minute, hour, day, month, year),
      // with months counted from 1. That is why Calendar.MONTH gets +1.
      ahv = new Millisecond(0, 0, 0, 0, ahvDay, ahvMonth, ahvYear);

      Millisecond tod = null;

      this.todCal.setTime(todDate);
      this.todCalMinusOne.setTime(todDate);
      // Tod Date should be exclusive:
      this.todCalMinusOne.add(Calendar.DAY_OF_YEAR, -1);

      int todDay = todCal.get(Calendar.DAY_OF_MONTH);
      int todMonth = todCal.get(Calendar.MONTH) + 1;
      int todYear = todCal.get(Calendar.YEAR);

      tod = new Millisecond(0, 0, 0, 0, todDay, todMonth, todYear);
      
      // The break point is whichever of the pension-age date and the death date is later.
      Millisecond maxMs = ahv;
      if (tod.compareTo(ahv) > 0) {
        maxMs = tod;
      }

      Calendar fromCal = Calendar.getInstance();
      fromCal.clear();

      Calendar toCal = Calendar.getInstance();
      toCal.clear();

      for (int i = 0; i < rowCount; i++) {
        // i is the index for the next pension period

        Date fromDate = allDates.get(i);
        fromCal.setTime(fromDate);

        Date toDate = allDates.get(i + 1);
        toCal.setTime(toDate);

        int fromDay = fromCal.get(Calendar.DAY_OF_MONTH);
        int fromMonth = fromCal.get(Calendar.MONTH) + 1;
        int fromYear = fromCal.get(Calendar.YEAR);

        int toDay = toCal.get(Calendar.DAY_OF_MONTH);
        int toMonth = toCal.get(Calendar.MONTH) + 1;
        int toYear = toCal.get(Calendar.YEAR);

        Millisecond from = new Millisecond(0, 0, 0, 0, fromDay, fromMonth, fromYear);
        
        // Walks the array from the top index down, so for each interval every series gets exactly
        // one from point and one to point, in the same series order.
        for (int j = 0; j < pensionsNum; j++) {
          // pensionsNum-1-j => start with last serie (highest values)
          SerieInfo serieInfo = pensionsSeries[pensionsNum-1-j];
          ArrayList<PeriodalTimeline> serieTimelines = serieInfo.timelines;

          Float value = null;
          for(PeriodalTimeline timeline : serieTimelines) {
            List<TimelinePeriod> periods = timeline.getPeriods();

            // returns "null" if no period found for calendar
            // => jfreecharts fix keeps track of zeros
            TimelinePeriod period = getPeriodForDate(periods, fromCal);
            // The amount for an interval is the full-year value of the containing period for the
            // interval's start year. Values of several timelines in one series are combined with
            // MathUtils.addFloat, starting from null.
            Float val = period != null ? period.getFullYearValue(fromCal.get(Calendar.YEAR), false) : null;
            value = MathUtils.addFloat(value, val);
          }
          
          addValueToSerie(serieInfo, from, value, fromDay, fromMonth, fromYear, toDay, toMonth, toYear, maxMs);
          // The colour is recorded under the series name so setSeriesColors can find it after
          // stacking changes the indices.
          seriesColor.put(serieInfo.timeSerie.getKey().toString(),
              getColor(serieInfo.insuranceName, serieInfo.taggeld));
        } // for (int j = 0; j < pensionsNum; j++) {
      } // for (int i = 0; i < rowCount; i++) {

      if (chart == null) {
        chart = createAreaChart();
        chartPanel.setChart(chart);

      }
      else {
        updateDataset();
        updateChart();
      }

      chart.getPlot().setForegroundAlpha(1.0f);
      chartPanel.revalidate();
      
    } catch (Throwable e) {
      IFAlert.logError(e);
    }
  }

  // =======================================================================================

  private Color getColor(String insurance, boolean taggeld) {
    // The base colour comes from the insurance key, and black is used for any other key.
    // Daily-allowance series use a brighter shade of the same colour, so the two series of one
    // insurance stay related but distinct.
    Color color = Color.BLACK;
    if ("regressiv".equals(insurance)) {
      color = LeoColors.IV_COLOR;
    }
    else if ("regressuvg".equals(insurance)) {
      color = LeoColors.UVG_COLOR;
    }
    else if ("regressbv".equals(insurance)) {
      color = LeoColors.BV_COLOR;
    }
    else if ("regressuvz".equals(insurance)) {
      color = LeoColors.UVGZ_COLOR;
    }
    else if ("regresskv".equals(insurance)) {
      color = LeoColors.KV_COLOR;
    }
    else if ("regressmv".equals(insurance)) {
      color = LeoColors.MV_COLOR;
    }
    else if ("regressother".equals(insurance)) {
      color = LeoColors.OTHER_COLOR;
    }
    
    if(taggeld) {
      color = color.brighter();
    }
    
    return color;
  }

  // =======================================================================================

  private JFreeChart createAreaChart() {
    // The dataset is empty when this runs from the constructor. Data arrives later through
    // updateDataset, and updateChart reapplies colours and bounds.
    JFreeChart areaChart = ChartFactory.createXYAreaChart(title, "Date", // Xaxis
                                                                         // name
        "", // Yaxis name
        dataset, PlotOrientation.VERTICAL, // Plot Orientation
        true, // Show Legend
        true, // tool tipps
        false); // urls
    areaChart.setBackgroundPaint(Color.white);
    // Legend in descending order, so it lists series in the reverse of their dataset order.
    areaChart.getLegend().setSortOrder(SortOrder.DESCENDING);

    XYPlot plot = (XYPlot) areaChart.getPlot();
    plot.setBackgroundPaint(Color.lightGray);
    plot.setDomainGridlinePaint(Color.white);
    plot.setRangeGridlinePaint(Color.white);
    plot.setAxisOffset(new RectangleInsets(5, 5, 5, 5));

    DateAxis datumAxis = new DateAxis();
    plot.setDomainAxis(datumAxis);
    drawPeriodBorders(plot);
    drawMarkers(plot);

    ValueAxis axis = plot.getDomainAxis();

    plot.setForegroundAlpha(0.8f);
    
    setSeriesColors(plot);
    // Series are drawn in dataset order, so the highest cumulative series is drawn first and the
    // lower ones are painted over it. This gives the stacked look.
    plot.setSeriesRenderingOrder(SeriesRenderingOrder.FORWARD);

    if (axis instanceof DateAxis) {
      DateAxis dateAxis = (DateAxis) axis;

      if (this.minChartDate != null) {
        Date axisMaxDate = dateAxis.getMaximumDate();

        if (this.minChartDate.before(axisMaxDate)) {
          dateAxis.setMinimumDate(this.minChartDate);
        }
        else { // weird case
          Calendar calendar = Calendar.getInstance();
          calendar.setTime(this.minChartDate);
          calendar.add(Calendar.YEAR, 20);
          Date dummyMax = calendar.getTime();

          dateAxis.setRange(this.minChartDate, dummyMax);
        }
      }
      else {
        // Without a fixed minimum, the axis starts at 31 December of the year before the earliest
        // data point.
        this.minSeriesDate = getSeriesMinDate();

        if (this.minSeriesDate != null) {
          Date axisMaxDate = ((DateAxis) axis).getMaximumDate();

          if (this.minSeriesDate.before(axisMaxDate)) {
            dateAxis.setMinimumDate(this.minSeriesDate);
          }
        }
      }

      if (this.maxDate != null) {
        Date date = dateAxis.getMaximumDate();

        if (this.maxDate.before(date)) {
          Date currentMin = dateAxis.getMinimumDate();

          if (this.maxDate.after(currentMin)) {
            dateAxis.setMaximumDate(this.maxDate);
          }
          else if (this.minChartDate == null) { // weird case
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(this.maxDate);
            calendar.add(Calendar.YEAR, -20);
            Date dummyMin = calendar.getTime();

            if ((currentMin != null) && currentMin.before(this.maxDate)) {
              dateAxis.setRange(currentMin, this.maxDate);
            }
            else {
              dateAxis.setRange(dummyMin, this.maxDate);
            }
          }
        }
      }
      else if (!this.markers.isEmpty()) {
        updateMarkersMaxDate(dateAxis);
      }
    }

    return areaChart;
  }

  // =======================================================================================

  private void setSeriesColors(XYPlot plot) {
    // Colours are assigned by dataset index, looked up by series key. Series skipped for having no
    // values do not shift the colours of the others.
    for(int i = 0; i < dataset.getSeriesCount(); i++) {
      String key = dataset.getSeriesKey(i).toString();
      plot.getRenderer().setSeriesPaint(i, seriesColor.get(key));
    }
  }

  // =======================================================================================

  public void setChartMaxDate(Date date) {
    // Firing a change makes the panel's chartChanged clamp the axis to the new maximum at once.
    this.maxDate = date;
    this.chart.fireChartChanged();
  }

  // =======================================================================================

  private TimelinePeriod getPeriodForDate(List<TimelinePeriod> periods, Calendar cal) {
    for (TimelinePeriod period : periods) {
      // Start inclusive and end exclusive. A date equal to a period's end therefore falls into the
      // next period, and the first match in list order wins.
      if (!cal.before(period.getFromDate()) && cal.before(period.getToDate())) {
        return period;
      }
    }

    return null;
  }

  // =======================================================================================

  private void addValueToSerie(SerieInfo serieInfo, Millisecond from, Float value, int fromDay, int fromMonth, int fromYear, int toDay,
      int toMonth, int toYear, Millisecond maxMs) {
    // Each interval becomes a flat step: a point at the start and a point at the end with the same
    // value. Several points on one day are kept apart by their millisecond field, because a
    // TimeSeries holds one item per period. The loops look for the first free millisecond.
    Millisecond fromVar = from;

    TimeSeries serie = serieInfo.timeSerie;
    Millisecond serieLastTo = serieInfo.lastTo;

    // check if a value for the day fromCal represents already exists (period
    // border)
    if (serie.getDataItem(fromVar) == null) {

      // No item yet on the start day but an earlier interval exists: two zero points are added,
      // just after the previous end and at the start day, so the area drops to zero across the
      // gap. The real value then goes at the next free millisecond from 2 upward.
      if (serieLastTo != null) {
        int i;

        // add one fake item indicating value of zero with previous serieLastTo
        // to Millisecond
        i = 1;
        Millisecond ms = new Millisecond(i, 0, 0, 0, serieInfo.lastToDay, serieInfo.lastToMonth, serieInfo.lastToYear);
        while (serie.getDataItem(ms) != null) {
          i++;
          ms = new Millisecond(i, 0, 0, 0, serieInfo.lastToDay, serieInfo.lastToMonth, serieInfo.lastToYear);
        }
        serie.add(ms, 0.0);

        // add one fake item indicating value of zero at from
        i = 1;
        fromVar = new Millisecond(i, 0, 0, 0, fromDay, fromMonth, fromYear);
        while (serie.getDataItem(fromVar) != null) {
          i++;
          fromVar = new Millisecond(i, 0, 0, 0, fromDay, fromMonth, fromYear);
        }
        serie.add(fromVar, 0.0);
        
        i = 2;
        fromVar = new Millisecond(i, 0, 0, 0, fromDay, fromMonth, fromYear);
        while (serie.getDataItem(fromVar) != null) {
          i++;
          fromVar = new Millisecond(i, 0, 0, 0, fromDay, fromMonth, fromYear);
        }
      }
      serie.add(fromVar, value == null?0.0:value.floatValue());
    }
    else { // value for day fromCal is already present (period border)
      // Usual case when intervals touch: the previous end already sits at millisecond 0 of this
      // day. The new value goes at the next free millisecond, which draws a vertical step at the
      // border.
      int i = 1;
      fromVar = new Millisecond(i, 0, 0, 0, fromDay, fromMonth, fromYear);
      while (serie.getDataItem(fromVar) != null) {
        i++;
        fromVar = new Millisecond(i, 0, 0, 0, fromDay, fromMonth, fromYear);
      }
      serie.add(fromVar, value == null?0.0:value.floatValue());
    }

    int i = 0;
    // The end point uses the first free millisecond from 0 upward on the end day. The next
    // interval then finds that day taken and takes the else branch.
    Millisecond to = new Millisecond(i, 0, 0, 0, toDay, toMonth, toYear);
    while (serie.getDataItem(to) != null) {
      i++;
      to = new Millisecond(i, 0, 0, 0, toDay, toMonth, toYear);
    }

    // Add break point
    if (maxMs != null) {
      // When the later of the pension-age date and the death date falls inside this interval,
      // points with the same value are added around it. This gives the curve an exact corner
      // there.
      if ((maxMs.compareTo(to) <= 0) && (maxMs.compareTo(fromVar) >= 0)) {
        if (fromVar.compareTo(maxMs) == 0) { // in case of ahv the value must be added for fromDate and fromDate + 1,
                                             // in case of tod the value must be added for fromDate
          serie.add(maxMs.next(), value == null?0.0:value.floatValue());
          serie.add(maxMs.next().next(), value == null?0.0:value.floatValue());
        }
        else if (to.compareTo(maxMs) > 0) { // in case of ahv the value must be added for maxMs and maxMs + 1, in case
                                            // of tod the value must be added for maxMs
          serie.add(maxMs, value == null?0.0:value.floatValue());
          serie.add(maxMs.next(), value == null?0.0:value.floatValue());
        }
      }
    }
    serie.add(to, value == null?0.0:value.floatValue());

    // Remembers this end, so a following interval with a gap can place its closing zero point.
    serieInfo.lastTo = to;
    serieInfo.lastToDay = toDay;
    serieInfo.lastToMonth = toMonth;
    serieInfo.lastToYear = toYear;
    
    // A series with only null amounts keeps hasValues false and is left out of both datasets.
    if(value != null) {
      serieInfo.hasValues = true;
    }
  }

  // =======================================================================================

  private void createDataset() {
    // Both collections are replaced together, so their series indices stay in step.
    dataset = new TimeSeriesCollection();
    origDataset = new TimeSeriesCollection();
  }

  // =======================================================================================

  private void updateMarkersMaxDate(DateAxis axis) {
    // Each marker is pushed one year later. Those that fall after the latest data end compete, and
    // the latest one becomes maxDate. Example: a marker at 1.5.2040 with data ending 1.1.2035
    // gives maxDate 1.5.2041. If no marker passes the data end, maxDate and the axis stay
    // unchanged.
    Date periodsMaxDate = getSeriesMaxDate();
    Calendar cal = Calendar.getInstance();

    Date markerMaxDate = null;

    for (int i = 0; i < this.markers.size(); i++) {
      ValueMarker marker = this.markers.get(i);
      cal.setTimeInMillis((long) marker.getValue());
      cal.add(Calendar.YEAR, 1);

      if ((periodsMaxDate == null) || periodsMaxDate.before(cal.getTime())) {
        if (markerMaxDate == null) {
          markerMaxDate = cal.getTime();
        }
        else if (markerMaxDate.before(cal.getTime())) {
          markerMaxDate = cal.getTime();
        }
      }
    }

    if (markerMaxDate != null) {
      this.maxDate = markerMaxDate;

      Date axisMinDate = axis.getMinimumDate();

      if (this.maxDate.after(axisMinDate)) {
        axis.setMaximumDate(this.maxDate);
      }
      else if ((this.minChartDate == null) && (this.minSeriesDate == null)) { // weird case
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(this.maxDate);
        calendar.add(Calendar.YEAR, -20);
        Date dummyMin = calendar.getTime();

        if ((axisMinDate != null) && axisMinDate.before(this.maxDate)) {
          axis.setRange(axisMinDate, this.maxDate);
        }
        else {
          axis.setRange(dummyMin, this.maxDate);
        }
      }
    }
  }

  // =======================================================================================

  /** Returns the maximum X value in all series. */
  public Date getSeriesMaxDate() {
    // Scans the plotted (stacked) series and uses the end instant of each item's period. Returns
    // null when there are no items.
    int seriesCount = dataset.getSeriesCount();
    Date maximumDate = null;

    for (int i = 0; i < seriesCount; i++) {
      TimeSeries serie = dataset.getSeries(i);
      int count = serie.getItemCount();

      for (int j = 0; j < count; j++) {
        Date date = serie.getDataItem(j).getPeriod().getEnd();

        if (maximumDate == null) {
          maximumDate = date;
        }
        else if (maximumDate.before(date)) {
          maximumDate = date;
        }
      }
    }

    return maximumDate;
  }

  // =======================================================================================

  private void buildThePopupMenu() {
    this.mPopup = new JPopupMenu();

    JMenuItem zoomOutMenuItem = new JMenuItem(MenuMessages.getString("zoomout"));
    // The zoom-out item uses the panel's overridden restoreAutoBounds, so markers still widen the
    // axis afterwards.
    zoomOutMenuItem.addActionListener(e -> chartPanel.restoreAutoBounds());
    this.mPopup.add(zoomOutMenuItem);
  }

  // =======================================================================================

  private void updateDataset() {
    // Index i is summed with every later index, so index 0 becomes the top curve. Example: raw
    // values 100, 50 and 30 at indices 0, 1 and 2 become 180, 80 and 30. Later series are added
    // whether or not they have values, and items are matched by index j, which fits because each
    // series gets the same number of points per interval.
    for (int i = 0; i < pensionsNum; i++) {
      try {
        if(pensionsSeries[i].hasValues) {
          TimeSeries timeSerie = pensionsSeries[i].timeSerie;
          TimeSeries cloneTimeSerie = (TimeSeries) timeSerie.clone();
          int count = cloneTimeSerie.getItemCount();

          for (int j = 0; j < count; j++) {
            Number value = cloneTimeSerie.getValue(j);
            float floatValue = value.floatValue();

            for (int k = i + 1; k < pensionsNum; k++) {
              TimeSeries ts = pensionsSeries[k].timeSerie;
              if (ts.getItemCount() > j) {
                Number val = ts.getValue(j);
                floatValue += val.floatValue();
              }
            }
            cloneTimeSerie.update(j, floatValue);
          }

          // Raw and stacked series are added in the same order, so a tooltip can read the raw
          // amount with the stacked series and item index.
          origDataset.addSeries(timeSerie);
          dataset.addSeries(cloneTimeSerie);
        }
      } catch (CloneNotSupportedException e) {
        IFAlert.logError(e);
      }
    }
  }


  // =======================================================================================

  private boolean isExcluded(PeriodalTimeline timeline) {
    String name = timeline.getName();
    // Matched by the end of the timeline name, so helplessness, integrity and other pensions are
    // left out of the chart.
    return name.endsWith("pension-helpless")
        ||  name.endsWith("pension-integrity")
        ||  name.endsWith("pension-other");
  }

  // =======================================================================================

  private void generateTooltips(XYPlot plot) {

    for (int i = 0; i < dataset.getSeriesCount(); i++) {
      // A generator is set only where none exists, so repeated updateChart calls do not stack them
      // up.
      if (plot.getRenderer().getSeriesToolTipGenerator(i) == null) {
        plot.getRenderer().setSeriesToolTipGenerator(i, (theDataset, serie, item) -> {
          updateTooltipFromAndToCalendars(theDataset, serie, item);
          boolean outOfRange = isOutOfRange();

          String serieName = theDataset.getSeriesKey(serie).toString();

          if (serieName.equals("")) { // dummy series, should not show tooltip
            return null;
          }

          if (outOfRange) {
            return null;
          }

          // The shown end is one day before the stored end, because ends are exclusive. On the day
          // before death, the death label is shown instead of a date.
          String toStr = IvAllInsurancesRentenStackedChartHandler.this.sdf.format(
              IvAllInsurancesRentenStackedChartHandler.this.tooltipToCalendar.getTime());

          if (IvAllInsurancesRentenStackedChartHandler.this.todCalMinusOne.equals(
              IvAllInsurancesRentenStackedChartHandler.this.tooltipToCalendar)) {
            toStr = LeonardoMessages.getString("casekind.death");
          }

          // The amount comes from origDataset and is rounded to zero decimals, so the tooltip
          // shows the raw share, not the stacked height. Example: 1.1.2020 to an exclusive
          // 1.7.2020 shows as "1.1.2020  -  30.6.2020".
          return IvAllInsurancesRentenStackedChartHandler.this.sdf.format(
              IvAllInsurancesRentenStackedChartHandler.this.tooltipFromCalendar.getTime())
              + "  -  " + toStr
              + "    "
              + serieName
              + (serieName.equals("") ? "" : ": ")
              + LeoStringUtilities.formatDouble(Double.valueOf(
                  IvAllInsurancesRentenStackedChartHandler.this.origDataset.getY(serie, item).doubleValue()), 0)
              + "     ";
        });
      }
    }
  }

  // =======================================================================================

  private boolean isOutOfRange() {
    // A period is out of range when it starts at or after maxDate, or ends before minChartDate.
    return (this.maxDate != null && !this.tooltipFromCalendar.getTime().before(maxDate))
               ||
           (this.minChartDate != null && this.tooltipToCalendar.getTime().before(minChartDate));
  }

  // =======================================================================================

  private void updateTooltipFromAndToCalendars(XYDataset theDataset, int serie, int item) {
    // Points come in start/end pairs, so an even item is a start paired with the next item, and an
    // odd item is an end paired with the previous one.
    if (item % 2 == 0) {
      tooltipFromCalendar.setTimeInMillis(theDataset.getX(serie, item).longValue());
      tooltipToCalendar.setTimeInMillis(theDataset.getX(serie, item + 1).longValue());
    }
    else {
      tooltipFromCalendar.setTimeInMillis(theDataset.getX(serie, item - 1).longValue());
      tooltipToCalendar.setTimeInMillis(theDataset.getX(serie, item).longValue());
    }

    // !!!! Tod Date should be exclusive
    tooltipToCalendar.add(Calendar.DAY_OF_YEAR, -1);
  }

  // =======================================================================================

  private void updateChart() {
    // Runs after updateDataset: the new series need colours, border lines, markers and tooltips
    // before the axis bounds are reapplied.
    XYPlot plot = (XYPlot) chart.getPlot();
    setSeriesColors(plot);
    drawPeriodBorders(plot);
    drawMarkers(plot);
    generateTooltips(plot);

    ValueAxis axis = plot.getDomainAxis();
    if (axis instanceof DateAxis) {
      DateAxis dateaxis = (DateAxis) axis;

      if (this.minChartDate != null) {
        Date axisMaxDate = dateaxis.getMaximumDate();

        if (this.minChartDate.before(axisMaxDate)) {
          dateaxis.setMinimumDate(this.minChartDate);
        }
        else { // weird case
          Calendar calendar = Calendar.getInstance();
          calendar.setTime(this.minChartDate);
          calendar.add(Calendar.YEAR, 20);
          Date dummyMax = calendar.getTime();

          dateaxis.setRange(this.minChartDate, dummyMax);
        }
      }
      else {
        this.minSeriesDate = getSeriesMinDate();

        if (this.minSeriesDate != null) {
          Date axisMaxDate = dateaxis.getMaximumDate();

          if (this.minSeriesDate.before(axisMaxDate)) {
            dateaxis.setMinimumDate(this.minSeriesDate);
          }
        }
      }

      if (this.maxDate != null) {
        Date date = dateaxis.getMaximumDate();
        if (this.maxDate.before(date)) {
          Date currentMin = dateaxis.getMinimumDate();

          if (this.maxDate.after(currentMin)) {
            dateaxis.setMaximumDate(this.maxDate);
          }
          else if (this.minChartDate == null) { // weird case
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(this.maxDate);
            calendar.add(Calendar.YEAR, -20);
            Date dummyMin = calendar.getTime();

            if ((currentMin != null) && currentMin.before(this.maxDate)) {
              dateaxis.setRange(currentMin, this.maxDate);
            }
            else {
              dateaxis.setRange(dummyMin, this.maxDate);
            }
          }
        }
      }
      else if (!this.markers.isEmpty()) {
        updateMarkersMaxDate(dateaxis);
      }
    }

    // The final restoreAutoBounds runs the panel override, so markers can still extend the axis
    // after the bounds above.
    chartPanel.restoreAutoBounds();
    chart.setTitle(title);
  }

  // =======================================================================================

  private void drawPeriodBorders(XYPlot xyPlot) {
    // Old border lines are removed before lines are drawn for the current stacked data.
    xyPlot.clearAnnotations();

    int seriesCount = dataset.getSeriesCount();

    for (int i = 0; i < seriesCount; i++) {
      long lastValue = -1;

      TimeSeries serie = dataset.getSeries(i);
      int count = serie.getItemCount();

      for (int j = 0; j < count; j++) {
        long milliseconds = dataset.getX(i, j).longValue();
        long value = dataset.getY(i, j).longValue();

        // A white vertical line from zero up to the higher of the two values is drawn at each
        // even-indexed point where the value changes, and at the last point. This marks period
        // borders inside the filled areas.
        if ((value != lastValue && j % 2 == 0) || j == count - 1) {
          XYLineAnnotation anno = new XYLineAnnotation(milliseconds, 0, milliseconds,
              value > lastValue ? value : lastValue, new BasicStroke(1), Color.WHITE);
          xyPlot.addAnnotation(anno);
        }
        lastValue = value;
      }
    }
  }

  // =======================================================================================

  private void drawMarkers(XYPlot plot) {
    int numOfMarkers = this.markers.size();

    for (int i = 0; i < numOfMarkers; i++) {
      plot.addDomainMarker(this.markers.get(i));
    }
  }

  // =======================================================================================

  private void removeMarker(String label) {
    int numOfMarkers = this.markers.size();

    for (int i = 0; i < numOfMarkers; i++) {
      ValueMarker marker = this.markers.get(i);

      // Only the first marker with this label is removed from both the list and the plot. The loop
      // stops right after removal, so the shifted indices are never read.
      if (marker.getLabel().equals(label)) {
        this.markers.remove(i);

        XYPlot xyPlot = (XYPlot) this.chartPanel.getChart().getPlot();
        xyPlot.removeDomainMarker(marker);
        break;
      }
    }
  }

  // =======================================================================================

  /** Returns the miminum X value in all series. */
  public Date getSeriesMinDate() {
    int seriesCount = dataset.getSeriesCount();
    Date minDate = null;

    for (int i = 0; i < seriesCount; i++) {
      TimeSeries serie = dataset.getSeries(i);
      int count = serie.getItemCount();

      for (int j = 0; j < count; j++) {
        // Starts are read from the stacked series.
        Date date = serie.getDataItem(j).getPeriod().getStart();

        if (minDate == null) {
          minDate = date;
        }
        else if (minDate.after(date)) {
          minDate = date;
        }
      }
    }

    // The start is moved to 31 December of the previous year, keeping the time of day. Example:
    // earliest start 15.3.2010 gives 31.12.2009, so the first year shows in full with a margin.
    if (minDate != null) {
      Calendar cal = Calendar.getInstance();
      cal.setTime(minDate);
      cal.add(Calendar.YEAR, -1);
      cal.set(Calendar.MONTH, Calendar.DECEMBER);
      cal.set(Calendar.DATE, 31);
      minDate = cal.getTime();
    }

    return minDate;
  }

  // =======================================================================================

  /** Set the title of the chart. */
  public void setTitle(String title) {
    this.title = title;
    // The title is kept in a field, because updateChart sets the title again from it.
    TextTitle textTitle = new TextTitle(title, LeoIdConstants.CHART_TITLE_FONT);
    this.chart.setTitle(textTitle);
  }

  // =======================================================================================

  /**
   * add a domain marker
   * 
   * @param cal
   * @param label
   */
  public void addMarker(Calendar cal, String label) {
    // Markers added here get a label at the top left, offset so the text sits next to the line.
    addMarker(cal, label, RectangleAnchor.TOP_LEFT, new RectangleInsets(10, 12, 30, 0));
  }

  // =======================================================================================

  /**
   * add a domain marker with specific label anchor and offset
   * 
   * @param cal
   * @param label
   */
  private void addMarker(Calendar cal, String label, RectangleAnchor anchor, RectangleInsets ri) {
    // A null date is ignored. A marker with the same label replaces the existing one, so calling
    // again with a new date moves it.
    if (cal == null) {
      return;
    }

    // A domain marker's value is in epoch milliseconds, matching the DateAxis.
    ValueMarker marker = new ValueMarker(cal.getTimeInMillis());
    marker.setPaint(Color.gray);
    marker.setLabel(label);
    marker.setLabelAnchor(anchor);
    marker.setLabelOffset(ri);
    marker.setLabelPaint(Color.BLUE);

    removeMarker(label);
    this.markers.add(marker);

    // The marker is added to the live plot at once and is also kept in the list, so drawMarkers
    // can restore it after createPensionsModel clears the plot.
    XYPlot xyPlot = (XYPlot) this.chartPanel.getChart().getPlot();
    xyPlot.addDomainMarker(marker);
  }

  // =======================================================================================

  private class SerieInfo {
    /**
     * Raw, unstacked points. updateDataset clones them into the stacked dataset.
     */
    private TimeSeries timeSerie;
    /**
     * End of the previous interval, with its day, month and year. They are used to place the zero
     * point when the next interval does not touch.
     */
    private Millisecond lastTo;
    private int lastToDay;
    private int lastToMonth;
    private int lastToYear;
    /**
     * Set once any interval has a non-null amount. Only such series reach the datasets.
     */
    private boolean hasValues;
    private ArrayList<PeriodalTimeline> timelines;
    /**
     * Query key of the insurance, which getColor uses to pick the colour.
     */
    private String insuranceName;
    private boolean taggeld;
  }
}
