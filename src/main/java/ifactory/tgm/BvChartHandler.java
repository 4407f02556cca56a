package ifactory.tgm;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.MenuMessages;
import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.leonardo.swing.LeoStringUtilities;
import com.calbetra.util.IFAlert;

import ifactory.leonardo.gui.dialogs.renteninput.bv.BvKoordinationTableModel;
import ifactory.leonardo.gui.dialogs.renteninput.bv.BvOverviewTableModel;
import ifactory.leonardo.model.DateNotSetError;
import ifactory.leonardo.model.DateRangeError;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.TimelinePeriod;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.ChartUtils;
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
import org.jfree.chart.ui.RectangleAnchor;
import org.jfree.chart.ui.RectangleInsets;
import org.jfree.data.time.Millisecond;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.xy.XYDataset;

/**
 * BVChartHandler handles the BV chart. This class works as wrapper for {@link org.jfree.chart.JFreeChart} and
 * {@link org.jfree.chart.ChartPanel}, it creates chart and panel and configures them.
 *
 */
public final class BvChartHandler {
  /** Minimum number of days in chart. */
  protected static final int MINIMUM_DAYS = 5;

  /** Index of IV insurance in memory **/
  private static final int IV_INDEX = 4;
  /** Index of UVG/MV insurance in memory **/
  private static final int UVG_MV_INDEX = 3;
  /** Index of KV insurance in memory **/
  private static final int KV_INDEX = 2;
  /** Index of Other insurance in memory **/
  private static final int WEITERE_LOHN_INDEX = 1;
  /** Index of BV insurance in memory **/
  private static final int BV_INDEX = 0;
  /** Number of insurances in memory **/
  private static final int INSURANCES_NUM = 5;
  /** Area dataset */
  private TimeSeriesCollection dataset;
  /** Area chart */
  private JFreeChart chart;
  /** Panel for chart **/
  private ChartPanel chartPanel;
 
  /** Calendar used for tooltip generation. */
  private Calendar tooltipFromCalendar = Calendar.getInstance();
  /** Calendar used for tooltip generation. */
  private Calendar tooltipToCalendar = Calendar.getInstance();
 
  /** Formatter for formatting date */
  private SimpleDateFormat sdf = new SimpleDateFormat("d.M.yyyy");
  /** Date where visible timeline ends after mouse zooming or undoing */
  private Date maxDate;
  /** Date where visible timeline starts after mouse zooming or undoing */
  private Date minChartDate;
  /** Date where visible timeline starts for the first time */
  private Date minSeriesDate;
  /** Title of chart */
  private String title;
  /** Markers */
  private ArrayList<ValueMarker> markers;
  /** Defines insurance type to color map */
  private HashMap<String, Color> seriesColor;
  /** Tells true during chart zooming */
  private boolean zooming;
  /** When mouse is clicked we have to catch automatically changing maxDate value. */
  private boolean mouseClicked;
  /** Popup menu for chart */
  private JPopupMenu mPopup;
  /** Whether the chart panel has not been painted yet */
  private boolean firstTime = true;
  /** Map of aliases of congruence names and their aliases */
  private HashMap<String, String> aliasesMap = new HashMap<String, String>();
  /** Koordination table */
  private BvKoordinationTableModel koordinationModel;
  /** AHV date. */
  private Calendar ahvCal;
  /** Death date. */
  private Calendar todCal, todCalMinusOne;
  /** Timeline start date calendar */
  private Calendar minCal;
  /** Timeline end date calendar */
  private Calendar maxCal;

  /** Series information */
  private SerieInfo[] insuranceSeries;

  /** Name of IV insurance */
  private String ivName;
  /** Name of UVG/MV insurance */
  private String uvgMvName;
  /** Name of KV insurance */
  private String kvName;
  /** Name of Other insurance */
  private String weitereLohnName;
  /** Name of BV insurance */
  private String bvName;
  /** Original dataset without any sums. */
  private TimeSeriesCollection origDataset;
  /** Sign that chart is showing stacked timelines */
  private boolean isStackedChart;
  /** Overall BV koordination table */
  private BvOverviewTableModel overviewModel;

/**
 * Creates new BVChartHandler
 *
 * @param title Title for chart.
 * @param koordinationModel BVKoordinationTableModel for data manipulation.
 * @param overviewModel BvOverviewTableModel providing the BV values.
 */
  public BvChartHandler(String title, BvKoordinationTableModel koordinationModel, BvOverviewTableModel overviewModel) {
    // The popup is built before getChartPanel attaches it. getChartPanel also creates the chart,
    // so chart and chartPanel exist once the constructor returns, which setChartMaxDate relies on.
    this.title = title;
    this.koordinationModel = koordinationModel;
    this.overviewModel = overviewModel;
    // Create calendars with blanked time
    minCal = Calendar.getInstance();
    minCal.clear();
    maxCal = Calendar.getInstance();
    maxCal.clear();
    ahvCal = Calendar.getInstance();
    ahvCal.clear();
    // Death has two calendars, one for death itself and second one for death -1 day
    todCal = Calendar.getInstance();
    todCal.clear();
    todCalMinusOne = Calendar.getInstance();
    todCalMinusOne.clear();
    
    markers = new ArrayList<>();
    // Map of series name to their color
    seriesColor = new HashMap<>();
    // Array of insurances series
    insuranceSeries = new SerieInfo[INSURANCES_NUM];
    // Copy insurances names for easy access
    ivName = LeonardoMessages.getString("BvKoordinationTableModel.iv");
    uvgMvName = LeonardoMessages.getString("BvKoordinationTableModel.uvgMv");
    kvName = LeonardoMessages.getString("BvKoordinationTableModel.kv");
    weitereLohnName = LeonardoMessages.getString("BvKoordinationTableModel.weitereLohn");
    bvName = LeonardoMessages.getString("BvKoordinationTableModel.bv");
    // Create series information objects
    SerieInfo ivInfo = new SerieInfo();
    ivInfo.timeSerie = new TimeSeries(this.ivName);
    // Each series sits at its index constant. updateDataset stacks by index, so this order decides
    // which bands are summed into which.
    insuranceSeries[IV_INDEX] = ivInfo;
    SerieInfo uvgMvInfo = new SerieInfo();
    uvgMvInfo.timeSerie = new TimeSeries(this.uvgMvName);
    insuranceSeries[UVG_MV_INDEX] = uvgMvInfo;
    SerieInfo kvInfo = new SerieInfo();
    kvInfo.timeSerie = new TimeSeries(this.kvName);
    insuranceSeries[KV_INDEX] = kvInfo;
    SerieInfo weitereLohnInfo = new SerieInfo();
    weitereLohnInfo.timeSerie = new TimeSeries(this.weitereLohnName);
    insuranceSeries[WEITERE_LOHN_INDEX] = weitereLohnInfo;
    SerieInfo bvInfo = new SerieInfo();
    bvInfo.timeSerie = new TimeSeries(this.bvName);
    insuranceSeries[BV_INDEX] = bvInfo;
    // Create popup menu
    buildThePopupMenu();
    // Create dataset
    createDataset();
    // After that, chart panel
    getChartPanel();
  }
  /**
   * Adds series with BV information to chart
   * @param ahvDate - AHV date. It is used to determine which information should be shown
   * @param todDate - death date. It is used to determine maximum date.
   */
  public void addSeriesToStackedChart(Date ahvDate, Date todDate) {
    // Any failure, including a wrong column type, is logged and swallowed; the series may be left
    // half filled.
    try {
      // Set the big chart sign
      isStackedChart = true;
      // Set insurances colors
      seriesColor.put(this.ivName, LeoColors.IV_COLOR);
      seriesColor.put(this.uvgMvName, LeoColors.UVG_COLOR);
      seriesColor.put(this.kvName, LeoColors.KV_COLOR);
      seriesColor.put(this.weitereLohnName, LeoColors.OTHER_COLOR);
      seriesColor.put(this.bvName, LeoColors.BV_COLOR);
      // Number of lines in BV koordination
      int rowCount = this.koordinationModel.getRowCount();
      // An empty table leaves maxDate and the datasets unchanged.
      if (rowCount == 0)
        // If no lines - nothing to show - return
        return;
      // Get last line's timeline start 'from' date
      Date lastFrom = (Date) this.koordinationModel.getValueAt(rowCount - 1, 1);
      Calendar cal = Calendar.getInstance();
      cal.clear();
      // The two years count from the later of the last row's start and AHV, capped at death.
      // Example: AHV 1.5.2020, last start 1.1.2019 gives 1.5.2022; with death on 1.1.2022 the
      // chart stops there.
      if (lastFrom.after(ahvDate))
        // No ahv date is considered
        cal.setTime(lastFrom);
      else
        // Chart makes minimal range of 2 years or until maximum date which is the minimum of AHV date or death date.
        // So, add two years to AHV date.
        cal.setTime(ahvDate);
      cal.add(Calendar.YEAR, 2);
      // If death is after the stop of 2 years counting.
      if (cal.getTime().before(todDate))
        setChartMaxDate(cal.getTime());
      else
        // Else, if death date is already reached, let's stop chart at that date
        setChartMaxDate(todDate);
      
      // Get BV table first line's timeline's start date
      Date timelineFrom = (Date) koordinationModel.getValueAt(0, 1);
      // Get BV table last line's timeline's end date
      Date timelineTo = (Date) koordinationModel.getValueAt(koordinationModel.getRowCount() - 1, 2);
 
      // Set dates ok to true - it's okay to make all needed actions
      boolean datesOk = true;
      // If max date is before min chart date - no actions.
      if (this.minChartDate != null && this.maxDate != null && this.maxDate.before(this.minChartDate))
        datesOk = false;
      // If timeline's end date is before its start date - no actions.
      if (timelineTo.before(timelineFrom))
        datesOk = false;
      // AHV date as JFreeChart Millisecond
      Millisecond ahv = null;
      // Set AHV date to calendar
      this.ahvCal.setTime(ahvDate);
      // Get day from calendar
      int ahvDay = this.ahvCal.get(Calendar.DAY_OF_MONTH);
      // Get month from calendar
      int ahvMonth = this.ahvCal.get(Calendar.MONTH) + 1;
      // Get year from calendar
      int ahvYear = this.ahvCal.get(Calendar.YEAR);
      // Midnight in slot 0, the instant addValueToSerie uses for plain points.
      ahv = new Millisecond(0, 0, 0, 0, ahvDay, ahvMonth, ahvYear);
      // Death JFree type of calendar
      Millisecond tod = null;
      // Set death date to death calendar
      this.todCal.setTime(todDate);
      // The day before death is kept for the death label in tooltips.
      this.todCalMinusOne.setTime(todDate);
      this.todCalMinusOne.add(Calendar.DAY_OF_YEAR, -1);
      // Get day from death calendar
      int todDay = this.todCal.get(Calendar.DAY_OF_MONTH);
      // Get month from death calendar
      int todMonth = this.todCal.get(Calendar.MONTH) + 1;
      // Get year from death calendar
      int todYear = this.todCal.get(Calendar.YEAR);
      // Create JFreeChart calendar
      tod = new Millisecond(0, 0, 0, 0, todDay, todMonth, todYear);
      // Maximum date - either death or AHV - which is later
      Millisecond maxMs = ahv;
      // maxMs, the later of AHV and death, only splits segments for tooltips; the visible end is
      // maxDate.
      if (tod.compareTo(ahv) > 0)
        maxMs = tod;
      // Blank calendars, used to get values from table lines
      Calendar fromCal = Calendar.getInstance();
      fromCal.clear();
      Calendar toCal = Calendar.getInstance();
      toCal.clear();

      // Loop through values
      for (int i = 0; datesOk && i < rowCount; i++) {
        // getRowValues sends row i to all five series. Columns 1 and 2 must hold dates, and
        // columns 7–10 Integer or null. BV comes from overview row i, or is null past its last
        // row. The end point is placed a day after the row's 'to' date, so the last day is
        // covered. Example: 1.1.–31.12.2020 ends at 1.1.2021.
        getRowValues(maxMs, fromCal, toCal, i);
      }
	  
      // If chart is not created
      if (this.chart == null) {
        // Create it
        this.chart = createAreaChart();
        // And set it in panel
        this.chartPanel.setChart(this.chart);
      } // Else
      else {
        // Update graph values
        updateDataset();
        // The stacked dataset must be filled first, since updateChart colors and borders read it.
        updateChart();
      }
      // Chart transparency on 1
      this.chart.getPlot().setForegroundAlpha(1.0f);
      // Revalidate it
      this.chartPanel.revalidate();
    } // Just in case, had errors in this method
    catch (Exception e) {
      // Execution continues after logging; the chart is not revalidated.
      IFAlert.logError(e);
    }
  } // Method end
  /**
   * @param maxMs maximum allowed date
   * @param fromCal timeline from date
   * @param toCal timeline to date
   * @param i row number in the koordination table
   */
  private void getRowValues(Millisecond maxMs, Calendar fromCal, Calendar toCal, int i) {
    // Get date from column 1
    Date fromDate = (Date) this.koordinationModel.getValueAt(i, 1);
    // Get date from column 2
    Date toDate = (Date) this.koordinationModel.getValueAt(i, 2);
    // Set fromDate to calendar
    fromCal.setTime(fromDate);
    // Set toDate to calendar
    toCal.setTime(toDate);
    // Move to the day after the period end
    toCal.add(Calendar.DAY_OF_YEAR, 1);
    // Get fromDate's day
    int fromDay = fromCal.get(Calendar.DAY_OF_MONTH);
    // Get fromDate's month
    int fromMonth = fromCal.get(Calendar.MONTH) + 1;
    // Get fromDate's year
    int fromYear = fromCal.get(Calendar.YEAR);
    // Get toDate's day
    int toDay = toCal.get(Calendar.DAY_OF_MONTH);
    // Get toDate's month
    int toMonth = toCal.get(Calendar.MONTH) + 1;
    // Get toDate's year
    int toYear = toCal.get(Calendar.YEAR);
    // Create JFreeChart version of date for simpler future manipulations
    Millisecond from = new Millisecond(0, 0, 0, 0, fromDay, fromMonth, fromYear);
    // Get 'iv' value
    Object obj = this.koordinationModel.getRealValueAt(i, 7);
    // Get Float version of the above
    Float value = obj == null ? null : Float.valueOf(((Integer) obj).intValue());
    // Add iv value to iv series. This method sets iv value from-to inclusive
    addValueToSerie(this.insuranceSeries[IV_INDEX], from, value, fromDay, fromMonth, fromYear, toDay, toMonth, toYear,
            maxMs);
    // Get 'uvgMv' value
    obj = this.koordinationModel.getRealValueAt(i, 8);
    // Get Float version of the above
    value = obj == null ? null : Float.valueOf(((Integer) obj).intValue());
    // Add UVG/MV value to UVG/MV series. This method sets UVG/MV value from-to inclusive
    addValueToSerie(this.insuranceSeries[UVG_MV_INDEX], from, value, fromDay, fromMonth, fromYear, toDay, toMonth,
            toYear, maxMs);
    // Get 'KV' value
    obj = this.koordinationModel.getRealValueAt(i, 9);
    // Get Float version of the above
    value = obj == null ? null : Float.valueOf(((Integer) obj).intValue());
    // Add KV value to KV series. This method sets KV value from-to inclusive
    addValueToSerie(this.insuranceSeries[KV_INDEX], from, value, fromDay, fromMonth, fromYear, toDay, toMonth, toYear,
            maxMs);
    // Get 'Other' value
    obj = this.koordinationModel.getRealValueAt(i, 10);
    // Get Float version of the above
    value = obj == null ? null : Float.valueOf(((Integer) obj).intValue());
    // Add Other value to Other series. This method sets Other value from-to
    // inclusive
    addValueToSerie(this.insuranceSeries[WEITERE_LOHN_INDEX], from, value, fromDay, fromMonth, fromYear, toDay,
            toMonth, toYear, maxMs);
    // Get 'BV' value from overviewTable
    obj = i < this.overviewModel.getRowCount() ? this.overviewModel.getYearlySum(i) : null;
    // Get Float version of the above
    value = obj == null ? null : ((Float) obj).floatValue();
    // Add BV value to BV series. This method sets BV value from-to inclusive
    addValueToSerie(this.insuranceSeries[BV_INDEX], from, value, fromDay, fromMonth, fromYear, toDay, toMonth, toYear,
            maxMs);
  }
  /**
   * Clears dataset
   */
  public void clear() {
    // Get number of series in dataset
    int count = dataset.getSeriesCount();
    
    // null restores the renderer's default legend visibility.
    for (int i = 0; i < count; i++) {
      // Reset their legend visibility
      chart.getXYPlot().getRenderer().setSeriesVisibleInLegend(i, null);
    }
    // Clear annotations from plot
    chart.getXYPlot().clearAnnotations();
    // Remove all series
    dataset.removeAllSeries();
    // Reset series
    for (int i = 0; i < INSURANCES_NUM; i++) {
      // Reset variables
      insuranceSeries[i].lastTo = null;
      // Without this reset, the first period of the next fill would be preceded by gap-closing
      // zeros. maxDate, minChartDate and isStackedChart are not reset here.
      insuranceSeries[i].hasValues = false;
      insuranceSeries[i].timeSerie.clear();
    }
    // Clear original dataset
    origDataset.removeAllSeries();
    // Clear markers
    markers.clear();
    // Clear series color
    seriesColor.clear();
    // Clear domain markers
    chart.getXYPlot().clearDomainMarkers();
  } // Method end

  /**
   * Changes transparency of chart.
   *
   * @param transparency Transparency value. 1 - opaque, 0 - fully transparent
   */
  public void setTransparency(float transparency) {
    // 1 is opaque and 0 fully transparent; addSeriesToStackedChart sets it back to 1.
    this.chart.getPlot().setForegroundAlpha(transparency);
  }
  /**
   * Generates PNG image paint from current chart
   *
   * @return ByteArray for PNG image
   * @throws IOException Exception while saving
   */
  public byte[] getBytes() throws IOException {
    // First create bufferedImage from graphics
    BufferedImage bi = this.chartPanel.getChart().createBufferedImage(this.chartPanel.getSize().width,
                                                                      this.chartPanel.getSize().height);
    // Encode image as PNG and return
    return ChartUtils.encodeAsPNG(bi);
  } // Method end

  /**
   * Lazy getter for chart panel.
   *
   * @return ChartPanel
   */
  public ChartPanel getChartPanel() {
    // Null check
    if (this.chartPanel == null) {
      // Create subordinated structures
      createDataset();
      // Next create chart from data
      this.chart = createAreaChart();
      // and chartPanel from chart
      this.chartPanel = new ChartPanel(this.chart, true) {
        @Override
        public void zoom(Rectangle2D selection) {
          // While the flag is set, chartChanged skips resetting the range to maxDate, so the
          // user's zoom is not undone; the max is still clamped.
          BvChartHandler.this.zooming = true;
          super.zoom(selection);
          BvChartHandler.this.zooming = false;
        }

        @Override
        public void paint(Graphics g) {
          super.paint(g);
          // Dispatch a fake mouse event on the first paint
          if (BvChartHandler.this.firstTime) {
            // Cleared before dispatching, so the fake click is sent only once.
            BvChartHandler.this.firstTime = false;
            // 500 is MouseEvent.MOUSE_CLICKED. The event goes at (-1, -1) with click count 2 and
            // runs through the mouseClicked override, so chartChanged passes its changes through.
            BvChartHandler.this.chartPanel.dispatchEvent(new MouseEvent(BvChartHandler.this.chartPanel, 500, 0, 0, -1,
                                                                        -1, 2, false));
          }
        }

        /**
         * Reimplemented method for keeping the visible date range within the max and min chart dates.
         */
        @Override
        public void chartChanged(ChartChangeEvent event) {
          // Pass through unchanged while clicking mouse
          if (BvChartHandler.this.mouseClicked) {
            // During a mouse click the event passes through unclamped. Otherwise the axis is held
            // between minChartDate (or minSeriesDate when that is null) and maxDate. A 20-year
            // range is used when those bounds would cross.
            super.chartChanged(event);
            return;
          }
          // Outside of dates. First get plot
          Plot plot = getChart().getPlot();
          // For easy manipulation, plot should be XYPlot
          if (plot instanceof XYPlot) {
            // Cast
            XYPlot xyPlot = (XYPlot) plot;
            // Then get X axis
            ValueAxis axis = xyPlot.getDomainAxis();
            // Type check
            if (axis instanceof DateAxis) {
              // It should be DateAxis
              DateAxis dateAxis = (DateAxis) axis;
              // Get current max date
              Date axisMaxDate = dateAxis.getMaximumDate();
              // Get current min date
              Date axisMinDate = ((DateAxis) axis).getMinimumDate();
              // If maxDate is not null
              if (BvChartHandler.this.maxDate != null &&
                // And maxDate is before current maximum
                  BvChartHandler.this.maxDate.before(axisMaxDate) &&
                  // And maxDate is after current minimum
                  BvChartHandler.this.maxDate.after(axisMinDate)) {
                // Set max date for this
                ((DateAxis) axis).setMaximumDate(BvChartHandler.this.maxDate);
              } // If not zooming
              else if (!BvChartHandler.this.zooming &&
              // And maxDate is not null
                  BvChartHandler.this.maxDate != null &&
                  // And minimum chart date is null
                  BvChartHandler.this.minChartDate == null
                  // And maxDate is not current max date
                  && !BvChartHandler.this.maxDate.equals(axisMaxDate)) {
                // Create calendar
                Calendar calendar = Calendar.getInstance();
                // Fallback when maxDate lies outside the current axis and no zoom is running.
                // Example: maxDate 1.5.2022 gives a lower bound of 1.5.2002.
                calendar.setTime(BvChartHandler.this.maxDate);
                // Set date to 20 years minus
                calendar.add(Calendar.YEAR, -20);
                // Get date
                Date dummyMin = calendar.getTime();
                // If current min date is not null and is before maxDate
                if (axisMinDate != null && axisMinDate.before(BvChartHandler.this.maxDate)) {
                  // Set range between current min and maxDate
                  ((DateAxis) axis).setRange(axisMinDate, BvChartHandler.this.maxDate);
                } else {
                  // Else set range between 20 years before maxDate and maxDate
                  ((DateAxis) axis).setRange(dummyMin, BvChartHandler.this.maxDate);
                }
              }
              // Get current minimum date
              Date date = ((DateAxis) axis).getMinimumDate();
              // If minimum chart date is set and it is after current minimum date
              if (BvChartHandler.this.minChartDate != null && BvChartHandler.this.minChartDate.after(date)) {
                // Get maximum date
                axisMaxDate = ((DateAxis) axis).getMaximumDate();
                // If minimum date is before maximum date
                if (BvChartHandler.this.minChartDate.before(axisMaxDate)) {
                  // Set minimum date to calculated date
                  ((DateAxis) axis).setMinimumDate(BvChartHandler.this.minChartDate);
                } // Else
                else {
                  // Calculate dates
                  Calendar calendar = Calendar.getInstance();
                  // minChartDate is not before the axis max, so the range runs 20 years forward to
                  // keep the lower bound below the upper one. Example: 1.1.2010 to 1.1.2030.
                  calendar.setTime(BvChartHandler.this.minChartDate);
                  // 20 years ahead
                  calendar.add(Calendar.YEAR, 20);
                  Date dummyMax = calendar.getTime();
                  // Set new range
                  ((DateAxis) axis).setRange(BvChartHandler.this.minChartDate, dummyMax);
                }
              } // Else if min series date is set and it is after current minimum date
              else if (BvChartHandler.this.minSeriesDate != null && BvChartHandler.this.minSeriesDate.after(date)) {
                // Get maximum date
                axisMaxDate = ((DateAxis) axis).getMaximumDate();
                // If minimum date is before maximum date
                if (BvChartHandler.this.minSeriesDate.before(axisMaxDate)) {
                  // Set minimum date to calculated date
                  ((DateAxis) axis).setMinimumDate(BvChartHandler.this.minSeriesDate);
                }
              }
              // Get minimum date
              Date minDate = ((DateAxis) axis).getMinimumDate();
              Calendar minDateCal = null;
              // Null check
              if (minDate != null) {
                // Create calendar
                minDateCal = Calendar.getInstance();
                minDateCal.clear();
                // Set minimum date to calendar
                minDateCal.setTime(minDate);
              }
              // Save chart changes
              super.chartChanged(event);
            }
          }
        } // Method end

        // Adding implementation for restoring AutoBounds of the chart
        @Override
        public void restoreAutoBounds() {
          // Auto bounds fit only the data. Markers beyond the data then push the max to one year
          // after the latest marker.
          super.restoreAutoBounds();
          // re-checking max value of markers (if any)
          if (!BvChartHandler.this.markers.isEmpty()) {
            // Get plot
            XYPlot xyPlot = BvChartHandler.this.chart.getXYPlot();
            BvChartHandler.this.updateMarkersMaxDate((DateAxis) xyPlot.getDomainAxis());
          }
        }
        @Override
        public void mouseClicked(MouseEvent e){
          // Lets chartChanged pass through the changes the click causes without clamping them.
          BvChartHandler.this.mouseClicked = true;
          super.mouseClicked(e);
          BvChartHandler.this.mouseClicked = false;
        }
      };
      this.chartPanel.setPopupMenu(this.mPopup);
    }
    return this.chartPanel;
  } // Method end

  /**
   * Sets alias value for series with congruence name
   *
   * @param source Congruence name
   * @param alias Alias value
   */
  public void setAlias(String source, String alias) {
    // An alias of "" hides the tooltips of that series.
    this.aliasesMap.put(source, alias);
  }

  /**
   * Builds popup menu for chart
   */
  private void buildThePopupMenu () {
    // Create
    this.mPopup = new JPopupMenu();
    // Create
    JMenuItem zoomOutMenuItem = new JMenuItem(MenuMessages.getString("zoomout"));
    // Add listener for clicking
    zoomOutMenuItem.addActionListener((ActionEvent e) -> {
      // Runs through the overridden restoreAutoBounds, so markers still extend the range after
      // zooming out.
      BvChartHandler.this.chartPanel.restoreAutoBounds();
    });
    // Add to popup menu
    this.mPopup.add(zoomOutMenuItem);
  } // Method end

  /**
   * Creates dataset structures
   */
  private void createDataset() {
    // origDataset holds the unsummed values that tooltips read.
    this.dataset = new TimeSeriesCollection();
    // Needed for tooltip generation
    this.origDataset = new TimeSeriesCollection();

  } // Method end

  /**
   * Creates chart
   *
   * @return chart
   */
  private JFreeChart createAreaChart() {
    // Use ChartFactory for creation
    JFreeChart areaChart = ChartFactory.createXYAreaChart(this.title, "Date", "", this.dataset, PlotOrientation.VERTICAL,
                                  true, true, false);
    // Set whole background of this area to white
    areaChart.setBackgroundPaint(Color.white);
    // Get plot for easy changing
    XYPlot plot = (XYPlot) areaChart.getPlot();
    // Set background to light grey
    plot.setBackgroundPaint(Color.lightGray);
    // Set grid color to white
    plot.setDomainGridlinePaint(Color.white);
    // Set grid color to white
    plot.setRangeGridlinePaint(Color.white);
    // Set small OffSet to whole plot * 5 left/top/right/bottom
    plot.setAxisOffset(new RectangleInsets(5.0, 5.0, 5.0, 5.0));
    // Create X axis
    DateAxis dateAxis = new DateAxis();
    // Set it to plot
    plot.setDomainAxis(dateAxis);
    // Add period borders
    drawPeriodBorders(plot);
    // Add markers
    drawMarkers(plot);

    // The domain axis was replaced by a DateAxis above. The clamping below and in chartChanged
    // acts only on a DateAxis.
    ValueAxis axis = plot.getDomainAxis();
    // Set the foreground transparency
    plot.setForegroundAlpha(0.8f);
    // For every series
    for (int i = 0; i < this.dataset.getSeriesCount(); i++) {
      // Get series name
      String key = this.dataset.getSeriesKey(i).toString();
      // Set paint to corresponding color
      plot.getRenderer().setSeriesPaint(i, seriesColor.get(key)); 
    }
    // FORWARD draws series 0 first and later series over it. With stacked sums the largest band
    // lies underneath, so each smaller band stays visible.
    plot.setSeriesRenderingOrder(SeriesRenderingOrder.FORWARD);
    // Since min and max dates should be also visible in chart, make this additional check
    if (axis instanceof DateAxis) {
      // Same bounds rule as chartChanged. minSeriesDate is refreshed here only when minChartDate
      // is null.
      DateAxis datumAxis = (DateAxis) axis;
      // If min chart date is set
      if (this.minChartDate != null) {
        // Get max chart date
        Date axisMaxDate = datumAxis.getMaximumDate();
        // If min chart date is before that
        if (this.minChartDate.before(axisMaxDate)) {
          // Set min chart date as visible
          datumAxis.setMinimumDate(this.minChartDate);
        } // Else
        else {
          // Create calendar
          Calendar calendar = Calendar.getInstance();
          // Set minimum chart date
          calendar.setTime(this.minChartDate);
          // Set maximum to 20 years ahead
          calendar.add(Calendar.YEAR, 20);
          Date dummyMax = calendar.getTime();
          // Set new range
          datumAxis.setRange(this.minChartDate, dummyMax);
        }
      } // Else
      else {
        // Get minimum date from series
        this.minSeriesDate = getSeriesMinDate();
        // If series minimum date is set directly
        if (this.minSeriesDate != null) {
          // Get maximum date
          Date axisMaxDate = datumAxis.getMaximumDate();
          // If minimum date is before that
          if (this.minSeriesDate.before(axisMaxDate)) {
            // Set new minimum date
            datumAxis.setMinimumDate(this.minSeriesDate);
          }
        }
      }
      // If max date is set
      if (this.maxDate != null) {
        // Get maximum chart date
        Date date = datumAxis.getMaximumDate();
        // If max date is before maximum chart date
        if (this.maxDate.before(date)) {
          // Get minimum chart date
          Date currentMin = ((DateAxis) axis).getMinimumDate();
          // If max date is after minimum chart
          if (this.maxDate.after(currentMin)) {
            // Set new maximum
            datumAxis.setMaximumDate(this.maxDate);
          } // Else if minimum chart date is not set
          else if (this.minChartDate == null) {
            // Create calendar
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(this.maxDate);
            // Set date to 20 years before
            calendar.add(Calendar.YEAR, -20);
            // Get date
            Date dummyMin = calendar.getTime();
            // If minimum chart date exists and is before max date
            if (currentMin != null && currentMin.before(this.maxDate)) {
              // Set new minimum as current minimum
              datumAxis.setRange(currentMin, this.maxDate);
            } // Else set minimum as 20 years before max date
            else {
              datumAxis.setRange(dummyMin, this.maxDate);
            }
          }
        }
      } // Else if there are markers
      else if (!this.markers.isEmpty()) {
        // Update their max value
        updateMarkersMaxDate(datumAxis);
      }
    }
    return areaChart;
  } // Method end

  /**
   * Gets alias (if any) corresponding to value only.
   *
   * @param name Original value which should be searched for alias
   * @return Alias (in case if exist) or same original value
   */
  private String getAlias(String name) {
    String alias = this.aliasesMap.get(name);
    if (alias == null) {
      alias = name;
    }
    return alias;
  } // Method end

  /**
   * Markers are drawn only at the next createAreaChart or updateChart, and a null calendar is
   * ignored. A marker past the series also pushes maxDate to one year after its date.
   */
  public void addMarker(Calendar cal, String label) {
    if (cal == null) {
      return;
    }
    // Epoch milliseconds, the unit the DateAxis uses.
    ValueMarker marker = new ValueMarker(cal.getTimeInMillis());
    marker.setPaint(Color.black);
    marker.setLabel(label);
    marker.setLabelAnchor(RectangleAnchor.TOP_LEFT);
    marker.setLabelOffset(new RectangleInsets(10.0, 12.0, 30.0, 0.0));
    marker.setLabelPaint(Color.BLUE);
    this.markers.add(marker);
  }

  /**
   * Generates tooltips for every dot.
   *
   * @param plot Plot
   */
  private void generateTooltips(XYPlot plot) {
    // Every series
    for (int i = 0; i < this.dataset.getSeriesCount(); i++) {
      // Check if it does not have generator
      if (plot.getRenderer().getSeriesToolTipGenerator(i) == null) {
        // Set generator to series
        plot.getRenderer().setSeriesToolTipGenerator(i, this::doGenerateTheTooltip);
      }
    }
  } // Method end
  /**
   * @param ds the dataset
   * @param series index of the series
   * @param item index of the item inside series
   * @return the tooltip text to be shown
   */
  private String doGenerateTheTooltip(XYDataset ds, int series, int item) {

    // Relies on points coming in start/end pairs. An even item starts a segment whose end is the
    // next item, and an odd item ends a segment whose start is the previous item. Both series
    // builders add points only in such pairs.
    if (item % 2 == 0) {
      this.tooltipFromCalendar.setTimeInMillis(ds.getX(series, item).longValue());
      this.tooltipToCalendar.setTimeInMillis(ds.getX(series, item + 1).longValue());
    } else {
      this.tooltipFromCalendar.setTimeInMillis(ds.getX(series, item - 1).longValue());
      this.tooltipToCalendar.setTimeInMillis(ds.getX(series, item).longValue());
    }
    // Stored ends are the day after the segment, so one day is taken off for display. Example: an
    // end point at 1.1.2021 shows as 31.12.2020.
    this.tooltipToCalendar.add(Calendar.DAY_OF_YEAR, -1);
    // Segments that start on or after maxDate, or end before minChartDate, get no tooltip;
    // returning null shows none.
    boolean outOfRange = (this.maxDate != null && !this.tooltipFromCalendar.getTime().before(maxDate))
        || (this.minChartDate != null && this.tooltipToCalendar.getTime().before(this.minChartDate));

    // Series name is replaced by its alias value, if any
    String serieName = ds.getSeriesKey(series).toString();
    serieName = getAlias(serieName);

    // A series named "" or aliased to "" never shows a tooltip.
    if (serieName.equals("")) {
      // do not show tooltips, if the serie name is empty
      return null;
    }

    if (outOfRange) {
      return null;
    }

    String toStr = this.sdf.format(this.tooltipToCalendar.getTime());
    // A segment ending the day before death shows the death label instead of a date.
    // Calendar.equals compares the instant and the calendar settings, so this matches only when
    // todDate carries no time of day.
    if (this.todCalMinusOne.equals(this.tooltipToCalendar))
      toStr = LeonardoMessages.getString("casekind.death");

    String retStr = null;
    // In the stacked chart ds holds the sums, so the band's own value is read from origDataset at
    // the same indices.
    if (!this.isStackedChart)
      retStr =
              (this.sdf.format(this.tooltipFromCalendar.getTime())) + "  -  " + toStr + "    " + serieName
                  + (serieName.equals("") ? "" : ": ")
                  + LeoStringUtilities.formatDouble(ds.getY(series, item).doubleValue(), 2) + "     ";
    else
      retStr =
              (this.sdf.format(this.tooltipFromCalendar.getTime())) + "  -  " + toStr + "    " + serieName
                  + (serieName.equals("") ? "" : ": ")
                  + LeoStringUtilities.formatDouble(this.origDataset.getY(series, item).doubleValue(), 2) + "     ";

    return retStr;
  }

  /**
   * Updates all chart. Called when need to repaint
   */
  private void updateChart() {

    // Get plot
    XYPlot plot = (XYPlot) this.chart.getPlot();
    // For every series
    for (int i = 0; i < this.dataset.getSeriesCount(); i++) {
      // Get series name
      String key = this.dataset.getSeriesKey(i).toString();
      // Set paint to corresponding color
      plot.getRenderer().setSeriesPaint(i, seriesColor.get(key));
    }
    // Add period borders
    drawPeriodBorders(plot);
    // Add markers
    drawMarkers(plot);
    // Create tooltip
    generateTooltips(plot);
    // Get X axis
    ValueAxis axis = plot.getDomainAxis();
    // Same bounds rule as createAreaChart, applied after colors, borders, markers and tooltips are
    // refreshed. The closing restoreAutoBounds reapplies the marker extension.
    if (axis instanceof DateAxis) {
      // Cast to DateAxis
      DateAxis dateAxis = (DateAxis) axis;
      // If minimum chart date is set
      if (this.minChartDate != null) {
        // Get max date
        Date axisMaxDate = dateAxis.getMaximumDate();
        // If min chart date is before that
        if (this.minChartDate.before(axisMaxDate)) {
          // Set min chart date as visible
          ((DateAxis) axis).setMinimumDate(this.minChartDate);
        } // Else
        else {
          // Create calendar
          Calendar calendar = Calendar.getInstance();
          calendar.setTime(this.minChartDate);
          // Set dates 20 years ahead
          calendar.add(Calendar.YEAR, 20);
          Date dummyMax = calendar.getTime();
          // Set new range
          ((DateAxis) axis).setRange(this.minChartDate, dummyMax);
        }
      } // Else
      else {
        // Get minimum date from series
        this.minSeriesDate = getSeriesMinDate();
        // If series minimum date is set directly
        if (this.minSeriesDate != null) {
          // Get maximum date
          Date axisMaxDate = ((DateAxis) axis).getMaximumDate();
          // If minimum date is before that
          if (this.minSeriesDate.before(axisMaxDate)) {
            // Set new minimum date
            ((DateAxis) axis).setMinimumDate(this.minSeriesDate);
          }
        }
      }
      // If maxDate is set
      if (this.maxDate != null) {
        // Get current max date
        Date date = ((DateAxis) axis).getMaximumDate();
        // If maxDate is before current max date
        if (this.maxDate.before(date)) {
          // Get current min date
          Date currentMin = ((DateAxis) axis).getMinimumDate();
          // If maxDate is after current min date
          if (this.maxDate.after(currentMin)) {
            // Set current max as maxDate
            ((DateAxis) axis).setMaximumDate(this.maxDate);
          } // Else if minimum chart date is not set
          else if (this.minChartDate == null) {
            // Create calendar
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(this.maxDate);
            // Set date to 20 years ago
            calendar.add(Calendar.YEAR, -20);
            // Get this date
            Date dummyMin = calendar.getTime();
            // If current min date is not null and is before maxDate
            if (currentMin != null && currentMin.before(this.maxDate)) {
              // Set current min as minimum for range
              ((DateAxis) axis).setRange(currentMin, this.maxDate);
            } // Else
            else {
              // Set maxDate range for range with determined minimum
              ((DateAxis) axis).setRange(dummyMin, this.maxDate);
            }
          }
        }
      } // Else if markers are set
      else if (!this.markers.isEmpty()) {
        // Update their max date
        updateMarkersMaxDate((DateAxis) axis);
      }
    }
    // Restore auto bounds. Chart manipulations are finished
    this.chartPanel.restoreAutoBounds();

    // A title given to setChartTitle appears only from here on.
    this.chart.setTitle(this.title);
  }

  /**
   * Overwrites maxDate with the marker date and moves the axis max there when it lies after the
   * axis min. When it does not, and neither minChartDate nor minSeriesDate is set, the range is
   * reset to end at maxDate. Nothing changes when no marker reaches past the series.
   */
  private void updateMarkersMaxDate(DateAxis axis) {
    Date periodsMaxDate = getSeriesMaxDate();
    Date markerMaxDate = getMarkersMaxDate(periodsMaxDate);
    if (markerMaxDate != null) {
      this.maxDate = markerMaxDate;
      Date axisMinDate = axis.getMinimumDate();
      if (this.maxDate.after(axisMinDate)) {
        axis.setMaximumDate(this.maxDate);
      } // Else if minimum chart date is not set
      else if (this.minChartDate == null && this.minSeriesDate == null) {
        // Create calendar
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(this.maxDate);
        // Set date to 20 years ago
        calendar.add(Calendar.YEAR, -20);
        // Get this date
        Date dummyMin = calendar.getTime();
        // If current min date is not null and is before maxDate
        if (axisMinDate != null && axisMinDate.before(this.maxDate)) {
          // Set current min as minimum for range
          axis.setRange(axisMinDate, this.maxDate);
        } // Else
        else {
          // Set maxDate range for range with determined minimum
          axis.setRange(dummyMin, this.maxDate);
        }
      }
    }
  }
 
  /**
   * Returns one year after the latest marker, counting only markers whose date plus a year lies
   * after periodsMaxDate (every marker when that is null). Returns null when no marker qualifies.
   * Example: marker 10.6.2025, series end 1.1.2026, result 10.6.2026.
   */
  private Date getMarkersMaxDate(Date periodsMaxDate) {
    Calendar cal = Calendar.getInstance();
    Date markerMaxDate = null;
    ValueMarker marker;
    for (int i = 0; i < this.markers.size(); i++) {
      marker = this.markers.get(i);
      cal.setTimeInMillis((long) marker.getValue());
      cal.add(Calendar.YEAR, 1);
      if (periodsMaxDate == null || periodsMaxDate.before(cal.getTime())) {
        if (markerMaxDate == null) {
          markerMaxDate = cal.getTime();
        } else if (markerMaxDate.before(cal.getTime())) {
          markerMaxDate = cal.getTime();
        }
      }
    }

    return markerMaxDate;
  }

  /**
   * Draws borders for periods
   *
   * @param xyPlot Plot
   */
  private void drawPeriodBorders(XYPlot xyPlot) {
    // Clear current annotations
    xyPlot.clearAnnotations();
    // Number of series
    int seriesCount = this.dataset.getSeriesCount();
    // For every series
    for (int i = 0; i < seriesCount; i++) {
      // Draws a white vertical line at each segment start (even item) whose value differs from the
      // item before, and at the last item. Its height is the larger of the two values, so it spans
      // the step; a step from 100 to 150 gives a line from 0 to 150. lastValue starts at -1, so
      // the first start always gets a line. Values are compared as long, so a change smaller than
      // 1 draws no line.
      long lastValue = -1L;
      // Get series
      TimeSeries serie = this.dataset.getSeries(i);
      // Get number of dots in series
      int count = serie.getItemCount();
      // For every dot
      for (int j = 0; j < count; j++) {
        // Get date in milliseconds
        long milliseconds = this.dataset.getX(i, j).longValue();
        // Get value
        long value = this.dataset.getY(i, j).longValue();
        // If value changed at a period start, or it is the last dot
        if (value != lastValue && j % 2 == 0 || j == count - 1) {
          // Create annotation
          XYLineAnnotation anno =
              new XYLineAnnotation(milliseconds, 0.0, milliseconds, value > lastValue ? value : lastValue,
                                   new BasicStroke(1.0f), Color.WHITE);
          // Add it
          xyPlot.addAnnotation(anno);
        }
        // Set current value as last treated
        lastValue = value;
      }
    }
  } // Method end

  /**
   * Draws markers in chart area
   *
   * @param plot Plot
   */
  private void drawMarkers(XYPlot plot) {
    int numOfMarkers = this.markers.size();
    for (int i = 0; i < numOfMarkers; i++) {
      plot.addDomainMarker(this.markers.get(i));
    }
  } // Method end

  /**
   * Returns minimum date in series. This method is used when minimum chart date is not set.
   *
   * @return minimum date
   */
  public Date getSeriesMinDate() {
    // Number of series
    int seriesCount = this.dataset.getSeriesCount();
    // Minimum date
    Date minDate = null;
    // For every series
    for (int i = 0; i < seriesCount; i++) {
      // Get series
      TimeSeries serie = this.dataset.getSeries(i);
      // Get number of Dots
      int count = serie.getItemCount();
      // For every dot
      for (int j = 0; j < count; j++) {
        // Get date
        Date date = serie.getDataItem(j).getPeriod().getStart();
        // If minimum date is null
        if (minDate == null) {
          // Set it as treated date
          minDate = date;
        } // If minimum date is after treated date
        else if (minDate.after(date)) {
          // Set treated date as minimum
          minDate = date;
        }
      }
    }
    // If minimum date is set
    if (minDate != null) {
      // Create calendar
      Calendar cal = Calendar.getInstance();
      // Lower bound is 31 December of the year before the earliest point, keeping its time of day.
      // Example: earliest 15.3.2012 gives 31.12.2011. With no points the result is null.
      cal.setTime(minDate);
      // Subtract year
      cal.add(Calendar.YEAR, -1);
      // Set to the last day of the year
      cal.set(Calendar.MONTH, Calendar.DECEMBER);
      cal.set(Calendar.DATE, 31);
      // 12/31/(minDate year - 1)
      minDate = cal.getTime();
    }
    return minDate;
  } // Method end

  /**
   * Gets maximum date in series.
   * 
   * @return maximum date
   */
  public Date getSeriesMaxDate() {
    // Number of series
    int seriesCount = this.dataset.getSeriesCount();
    // Maximum date
    Date maximumDate = null;
    // For every series
    for (int i = 0; i < seriesCount; i++) {
      // Get series
      TimeSeries serie = this.dataset.getSeries(i);
      // Get number of dots
      int count = serie.getItemCount();
      // For every dot
      for (int j = 0; j < count; j++) {
        // Get date
        Date date = serie.getDataItem(j).getPeriod().getEnd();
        // If max date is null
        if (maximumDate == null) {
          // Set current date as max date
          maximumDate = date;
        } // In case if maximum date is before current date
        else if (maximumDate.before(date)) {
          // Set current date as max date
          maximumDate = date;
        }
      }
    }
    // Latest point of all series, or null without points. End points lie a day after their
    // periods.
    return maximumDate;
  } // Method end

  /**
   * Sets minimum date in chart.
   *
   * @param date Date
   */
  public void setChartMinDate(Date date) {
    // Fires no change; it takes effect at the next chart change, updateChart or createAreaChart.
    // null lets the series minimum be used instead.
    this.minChartDate = date;
  }

  /**
   * Sets maximum date in chart.
   *
   * @param date Date
   */
  public void setChartMaxDate(Date date) {
    // Fires a change, so chartChanged clamps the axis at once.
    this.maxDate = date;
    // Chart changed
    this.chart.fireChartChanged();
  } // Method end

  /**
   * Sets chart title.
   *
   * @param title Title of the chart
   */
  public void setChartTitle(String title) {
    this.title = title;
  } // Method end

  /**
   * Adds values to series for timeline period.
   * 
   * @param serieInfo Series variables which is last treated.
   * @param from {@link org.jfree.data.time.Millisecond} object which represents timeline start date
   * @param value Congruence value
   * @param fromDay Day number from 'from' date
   * @param fromMonth Month number from 'from' date
   * @param fromYear Year number from 'from' date
   * @param toDay Day number from 'to' date
   * @param toMonth Month number from 'to' date
   * @param toYear Year number from 'to' date
   * @param maxMs Maximum date
   */
  private void addValueToSerie(SerieInfo serieInfo, Millisecond from, Float value, int fromDay, int fromMonth,
                               int fromYear, int toDay, int toMonth, int toYear, Millisecond maxMs)  {
    // Get from
    Millisecond fromVar = from;
    // Get serie from series
    TimeSeries serie = serieInfo.timeSerie;
    // Get last to for series
    Millisecond serieLastTo = serieInfo.lastTo;
    // If current serie - insurance - does not have value for those timeline's 'from'
    if (serie.getDataItem(fromVar) == null) {
      // If there are already some values
      if (serieLastTo != null) {
        // Index of simultaneous value (if any)
        int i = 1;
        // Temp date
        Millisecond ms;
        // Create date representation
        ms = new Millisecond(i, 0, 0, 0, serieInfo.lastToDay, serieInfo.lastToMonth, serieInfo.lastToYear);
        // Find simultaneous value (if any exists)
        while (serie.getDataItem(ms) != null) {
          // Increase millisecond for simultaneous value
          i++;
          // Create new value with increased date
          ms = new Millisecond(i, 0, 0, 0, serieInfo.lastToDay, serieInfo.lastToMonth, serieInfo.lastToYear);
        }
        // Add simultaneous value
        serie.add(ms, 0f);
        // Reset i
        i = 1;
        // Create new day with 'from' method
        fromVar = new Millisecond(i, 0, 0, 0, fromDay, fromMonth, fromYear);
        // Find simultaneous value
        while (serie.getDataItem(fromVar) != null) {
          // Increase millisecond for simultaneous value
          i++;
          // Set new date including simultaneous value
          fromVar = new Millisecond(i, 0, 0, 0, fromDay, fromMonth, fromYear);
        }
        // Set simultaneous value
        serie.add(fromVar, 0f);
        // Reset to 2
        i = 2;
        // Set new date
        fromVar = new Millisecond(i, 0, 0, 0, fromDay, fromMonth, fromYear);
        // Find simultaneous value
        while (serie.getDataItem(fromVar) != null) {
          // Increase millisecond for simultaneous value
          i++;
          // Set new date including simultaneous value
          fromVar = new Millisecond(i, 0, 0, 0, fromDay, fromMonth, fromYear);
        }
      }
      // Points are keyed by Millisecond, and a TimeSeries holds one item per instant, so points on
      // the same day use the millisecond field as a slot. Slot 0 holds a plain start or end, and
      // slots 1 and up hold further points on that day. When this is not the first period and its
      // start has no point yet, the block above first closes the gap. It puts a 0 at the last end
      // day (slot 1 or the next free one), a 0 at this start (slot 1), and the value at slot 2 or
      // later, so the area drops to zero between periods. Example: rows 1.1.–31.3.2020 (100) and
      // 1.5.–30.6.2020 (80) give 1.1. ms0 = 100, 1.4. ms0 = 100, 1.4. ms1 = 0, 1.5. ms1 = 0, 1.5.
      // ms2 = 80, 1.7. ms0 = 80.
      serie.add(fromVar, value == null ? 0 : value.floatValue());
    } // If series already has value with date 'from'
    else {
      // Index of simultaneous value (if any)
      int i = 1;
      // Set new date including simultaneous value
      fromVar = new Millisecond(i, 0, 0, 0, fromDay, fromMonth, fromYear);

      // Find simultaneous value
      while (serie.getDataItem(fromVar) != null) {
        // Increase millisecond for simultaneous value
        i++;
        // Set new date including simultaneous value
        fromVar = new Millisecond(i, 0, 0, 0, fromDay, fromMonth, fromYear);
      }
      // Set simultaneous value
      serie.add(fromVar, value == null ? 0 : value.floatValue());
    }
    // Index of simultaneous value (if any)
    int i = 0;
    // Temp value
    Millisecond to;
    // Set new date with all parameters
    to = new Millisecond(i, 0, 0, 0, toDay, toMonth, toYear);
    // Find simultaneous value
    while (serie.getDataItem(to) != null) {
      // Increase millisecond for simultaneous value
      i++;
      // Set new date including simultaneous value
      to = new Millisecond(i, 0, 0, 0, toDay, toMonth, toYear);
    }
    // When maxMs lies inside this segment, two extra points with the same value go at maxMs and 1
    // ms later, or 1 and 2 ms after a start equal to maxMs. The area keeps its shape, but the
    // segment splits at maxMs into two start/end pairs. Points are added two at a time throughout
    // this method, so every even item is a segment start and the next odd item is its end; the
    // tooltip code depends on that.
    if (maxMs != null && maxMs.compareTo(to) <= 0 && maxMs.compareTo(fromVar) >= 0) {
      if (fromVar.compareTo(maxMs) == 0) {
        serie.add(maxMs.next(), value == null ? 0 : value.floatValue());
        serie.add(maxMs.next().next(), value == null ? 0 : value.floatValue());
      } else if (to.compareTo(maxMs) > 0) {
        serie.add(maxMs, value == null ? 0 : value.floatValue());
        serie.add(maxMs.next(), value == null ? 0 : value.floatValue());
      }
    }
    // End point at midnight of its day, in the next free slot if that instant is taken.
    serie.add(to, value == null ? 0 : value.floatValue());

    // Kept per series so the next call can detect a gap; clear() sets it back to null.
    serieInfo.lastTo = to;
    serieInfo.lastToDay = toDay;
    serieInfo.lastToMonth = toMonth;
    serieInfo.lastToYear = toYear;
    // A null value is drawn as 0 but does not set hasValues, so a series with only nulls is left
    // out by updateDataset.
    if (value != null)
      serieInfo.hasValues = true;
  } // Method end
  /**
   * Updates dataset for chart
   */
  private void updateDataset() {
    // Temp items
    TimeSeries timeSerie;
    // Clone of the series holding the stacked sums
    TimeSeries cloneTimeSerie;
    // For every insurance
    for (int i = 0; i < INSURANCES_NUM; i++) {
      // Stacks the series. Each series with values is cloned, and each item is raised by the items
      // at the same index in every series with a higher index, so BV at index 0 ends up on top.
      // Items line up by index because getRowValues gives all five series the same dates, and
      // their point layout depends only on those dates. Example: at one item BV 100, other 50, KV
      // 20, UVG/MV 0, IV 10 become 180, 80, 30, 10 and 10.
      try {
        // Check if series has value
        if (this.insuranceSeries[i].hasValues) {
          // Get series
          timeSerie = this.insuranceSeries[i].timeSerie;
          // Add it to original dataset
          this.origDataset.addSeries(timeSerie);
          // The raw series goes into origDataset and the summed clone into dataset in the same
          // order, so a band's own value can be found at the same series and item index.
          cloneTimeSerie = (TimeSeries) timeSerie.clone();
          // Number of dots in serie
          int count = cloneTimeSerie.getItemCount();
          // Accumulated value
          float floatValue;
          // Temp values
          Number value, val;
          TimeSeries ts;
          // For every dot
          for (int j = 0; j < count; j++) {
            // Get its value
            value = cloneTimeSerie.getValue(j);
            // Get float value
            floatValue = value.floatValue();
            // For every inferior insurance
            for (int k = i + 1; k < INSURANCES_NUM; k++) {
              // Get ts
              ts = this.insuranceSeries[k].timeSerie;
              // If cloneTimeSerie item number is inside ts number of values
              if (ts.getItemCount() > j) {
                // Get its value at same index
                val = ts.getValue(j);
                // Add to accumulator
                floatValue += val.floatValue();
              }
            }
            // Update value
            cloneTimeSerie.update(j, floatValue);
          }
          // Add to main dataset
          this.dataset.addSeries(cloneTimeSerie);
        }
      } catch (CloneNotSupportedException e) {
        IFAlert.logError(e);
      }
    }
  } // Method end

  /**
   * Adds series to chart.
   *
   * @param congruence Name of the congruence.
   * @param person Name of the victim
   * @param timeline Timeline
   * @param name Series name (used in legend)
   * @param color Series color
   * @param isLast Whether this is the last series to add; the chart is updated then
   * @param ahvCal ahv date
   * @return created time serie
   */
 public TimeSeries addDirectDamageSerieToChart(String congruence, String person, PeriodalTimeline timeline,
                                                String name, Color color, boolean isLast, Calendar ahvCal)  {
         // Any failure is logged and null is returned.
         try {
            // No series without timeline start and end dates
            if (timeline.getFromDate() == null || timeline.getToDate() == null)
              return null;
            // AHV is placed at midnight in slot 0, the same slot a plain piece start uses.
            Millisecond ahv = null;
            if (ahvCal != null) {
              // Get day
              int ahvDay = ahvCal.get(Calendar.DAY_OF_MONTH);
              // Get month
              int ahvMonth = ahvCal.get(Calendar.MONTH) + 1;
              // Get year
              int ahvYear = ahvCal.get(Calendar.YEAR);
              ahv = new Millisecond(0, 0, 0, 0, ahvDay, ahvMonth, ahvYear);
            }

            // Get start and end dates of timeline
            Date timelineFrom = timeline.getFromDate().getTime();
            Date timelineTo = timeline.getToDate().getTime();

            // Set dates ok to true - it's okay to make all needed actions
            boolean datesOk = true;
            // If max date is before min chart date - no actions.
            if (this.minChartDate != null && this.maxDate != null && this.maxDate.before(this.minChartDate))
                datesOk = false;
            // If timeline's end date is before its start date - no actions.
            if (timelineTo.before(timelineFrom))
                datesOk = false;

            Float value = null;
            if (name == null)
              name = "";
            TimeSeries serie = new TimeSeries(name);
            List<TimelinePeriod> periods = timeline.getPeriods();
            int fromDay, fromMonth, fromYear, toDay, toMonth, toYear;
            int lastToDay = 0;
            int lastToMonth = 0;
            int lastToYear = 0;
            Millisecond from, to, lastTo = null;
            TimelinePeriod actualPeriod;
            Calendar fromCalendar;
            Calendar toCalendar;
            Calendar nextCalendar;
            Calendar endCalendar;
            Calendar calendar;
            // Each period is cut into calendar-year pieces, each with its own yearly value. A
            // piece runs from the current date to 1 January of the next year or to the period end,
            // whichever comes first. Example: 15.3.2020–10.2.2022 gives 15.3.2020–1.1.2021,
            // 1.1.2021–1.1.2022 and 1.1.2022–10.2.2022. If datesOk is false the series stays empty
            // but is still added to both datasets.
            for (int period = 0; datesOk && period < periods.size(); period++) {
                actualPeriod = periods.get(period);
                fromCalendar = actualPeriod.getFromDate();
                endCalendar = actualPeriod.getToDate();

                // Cloned because the loop advances it; a period without a start date adds nothing.
                calendar = fromCalendar == null ? null : (Calendar) fromCalendar.clone();
                while (calendar != null && calendar.before(endCalendar)) {
                  fromDay = calendar.get(Calendar.DAY_OF_MONTH);
                  fromMonth = calendar.get(Calendar.MONTH) + 1;
                  fromYear = calendar.get(Calendar.YEAR);
                  value = getPeriodValue(congruence, person, calendar, actualPeriod);
                  // A missing yearly value is drawn as 0.
                  value = value == null ? 0f : value.floatValue();
                  toCalendar = actualPeriod.getToDate();
                  calendar.add(Calendar.YEAR, 1);
                  // After the first piece, every piece starts on 1 January.
                  calendar.set(Calendar.MONTH, Calendar.JANUARY);
                  calendar.set(Calendar.DAY_OF_MONTH, 1);
                  // nextCalendar may be the loop calendar itself; its fields are read right away,
                  // before the loop changes it.
                  if (calendar.before(toCalendar))
                    nextCalendar = calendar;
                  else
                    nextCalendar = toCalendar;
                  toDay = nextCalendar.get(Calendar.DAY_OF_MONTH);
                  toMonth = nextCalendar.get(Calendar.MONTH) + 1;
                  toYear = nextCalendar.get(Calendar.YEAR);

                  from = new Millisecond(0, 0, 0, 0, fromDay, fromMonth, fromYear);
                  // Same slot scheme as addValueToSerie, but the end here is 1 January or the
                  // period's own end day, with no extra day added.
                  if (serie.getDataItem(from) == null) {
                    if (value != null) {
                      // A gap since the last piece: zeros go at the last end day and at this
                      // start, and the value follows one slot later, so the area drops to zero in
                      // between.
                      if (lastTo != null) {
                        int i = 1;
                        Millisecond ms = new Millisecond(i, 0, 0, 0, lastToDay, lastToMonth, lastToYear);
                        while (serie.getDataItem(ms) != null) {
                          i++;
                          ms = new Millisecond(i, 0, 0, 0, lastToDay, lastToMonth, lastToYear);
                        }
                        serie.add(ms, 0f);

                        i = 1;
                        from = new Millisecond(i, 0, 0, 0, fromDay, fromMonth, fromYear);
                        while (serie.getDataItem(from) != null) {
                          i++;
                          from = new Millisecond(i, 0, 0, 0, fromDay, fromMonth, fromYear);
                        }
                        serie.add(from, 0f);
                        i = 2;
                        from = new Millisecond(i, 0, 0, 0, fromDay, fromMonth, fromYear);
                        while (serie.getDataItem(from) != null) {
                          i++;
                          from = new Millisecond(i, 0, 0, 0, fromDay, fromMonth, fromYear);
                        }
                      }
                      serie.add(from, value.floatValue());
                    }
                  } else {
                    // The previous piece ended on this day, so the value takes the next free slot
                    // and the area steps straight from the old value to the new one.
                    int i = 1;
                    from = new Millisecond(i, 0, 0, 0, fromDay, fromMonth, fromYear);
                    while (serie.getDataItem(from) != null) {
                      i++;
                      from = new Millisecond(i, 0, 0, 0, fromDay, fromMonth, fromYear);
                    }
                    if (value != null)
                      serie.add(from, value.floatValue());
                  }

                  int i = 0;
                  to = new Millisecond(i, 0, 0, 0, toDay, toMonth, toYear);

                  while (serie.getDataItem(to) != null) {
                    i++;
                    to = new Millisecond(i, 0, 0, 0, toDay, toMonth, toYear);
                  }
                  if (value != null) {
                    // When AHV falls between this piece's start and its end and has no point yet,
                    // two points with this piece's value go at AHV and 1 ms later. The shape stays
                    // the same, but the piece splits into two start/end pairs at AHV. This never
                    // happens in the first piece, because lastTo is still null there.
                    if (ahv != null && ahv.compareTo(to) <= 0 && lastTo != null && ahv.compareTo(from) >= 0
                        && serie.getIndex(ahv) < 0 && to.compareTo(ahv) > 0) {
                      serie.add(ahv, value.floatValue());
                      serie.add(ahv.next(), value.floatValue());
                    }
                    serie.add(to, value.floatValue());
                    lastTo = to;
                    lastToDay = toDay;
                    lastToMonth = toMonth;
                    lastToYear = toYear;
                  }
                }
            }
            // Add this series to whole chart
            this.dataset.addSeries(serie);
            this.chart.getPlot().setOutlineStroke(new BasicStroke(2f));
            this.chart.getPlot().setOutlinePaint(Color.WHITE);
            // The same series object goes into both datasets. Colors are keyed by name, so series
            // with equal names share the color given last.
            this.origDataset.addSeries(serie);
            // Put the series to series color map
            this.seriesColor.put(name, color);

            // Update chart if adding was for last time
            if (isLast) {
              // Only the last call builds or updates the chart; earlier calls only fill the
              // datasets.
              if (this.chart == null) {
                this.chart = createAreaChart();
                this.chartPanel.setChart(this.chart);
              } else
                updateChart();
              // If it is the only series, set transparency to 1.
              if (this.dataset.getSeriesCount() == 1)
                this.chart.getPlot().setForegroundAlpha(1.0f);
              this.chartPanel.revalidate();
            }
            // return created series
            return serie;
          } catch (Throwable e) {
            IFAlert.logError(e);
            return null;
          }

  }

 /**
  * Picks the value for the year of date: by person and congruence, by either alone, or the overall
  * value when both are null.
  */
 private Float getPeriodValue(String congruence, String person, Calendar date, TimelinePeriod timelinePeriod)
     throws DateNotSetError, DateRangeError {
    Float result = null;
    if (congruence != null) {
      if (person != null)
        result = timelinePeriod.getPersonalFullYearValue(date.get(Calendar.YEAR), person, congruence);
      else
        result = timelinePeriod.getFullYearValue(date.get(Calendar.YEAR), congruence);
    } else if (person != null)
      result = timelinePeriod.getPersonalFullYearValue(date.get(Calendar.YEAR), person);
    else
      result = timelinePeriod.getFullYearValue(date.get(Calendar.YEAR), false);
    return result;
  }

/**
 * State carried between addValueToSerie calls. The day, month and year rebuild the last end day
 * for the gap-closing zero point.
 */
private class SerieInfo {
    /** Time serie */
    private TimeSeries timeSerie;
    /** Last to date */
    private Millisecond lastTo;
    /** Last to date day */
    private int lastToDay;
    /** Last to date month */
    private int lastToMonth;
    /** Last to date year */
    private int lastToYear;
    /** Flag showing if serie has values at all */
    private boolean hasValues;
  }
}
