package ifactory.tgm;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.MaskNames;
import com.calbetra.leonardo.gui.messages.MenuMessages;
import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.leonardo.swing.LeoStringUtilities;
import com.calbetra.util.IFAlert;

import ifactory.leonardo.gui.dialogs.renteninput.ivahv.DeathOverviewRentenPeriodsTableModel;
import ifactory.leonardo.gui.dialogs.renteninput.ivahv.RentenPair;
import ifactory.leonardo.gui.dialogs.renteninput.uvgiv.DeathOverviewTableModel;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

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
import org.jfree.chart.labels.XYToolTipGenerator;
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

public final class DeathUvgChartHandler {

  protected static final int MINIMUM_DAYS = 5;

  /**
   * The index numbers of the time series in the <code>insuranceSeries</code> array
   */
  private static final int UVG_INDEX = 0, IV_INDEX = 1;
  
  /**
   * The number of insurances values series for 'Death' case:
   * UVG and IV values
   */
  private static final int INSURANCES_NUM = 2;

  private TimeSeriesCollection dataset;

  private JFreeChart chart;

  private ChartPanel chartPanel;

  /**
   * Both tool tip calendars are shared by every tool tip call and are set just before use.
   */
  private Calendar tooltipFromCalendar = Calendar.getInstance(); // chart tool tip

  private Calendar tooltipToCalendar = Calendar.getInstance(); // chart tool tip

  private SimpleDateFormat sdf = new SimpleDateFormat("d.M.yyyy");

  private Date maxDate;

  private Date minChartDate;

  private Date minSeriesDate; // minimum date derived from the series

  private String title;

  private ArrayList<ValueMarker> markers;

  private HashMap<String, Color> seriesColor;

  private boolean zooming;

  private boolean mouseClicked;

  private JPopupMenu mPopup;

  private boolean firstTime = true;

  /**
   * Maps series names to the names shown in tool tips. A name without an entry is shown as it is.
   */
  private HashMap<String, String> aliasesMap = new HashMap<String, String>();

  private DeathOverviewTableModel model;

  private DeathOverviewRentenPeriodsTableModel ahvRentenOverviewModel;

  /**
   * The calendar representing ToD date minus 1 day.
   */
  private Calendar todCalMinusOne;

  private Calendar minCal;

  private Calendar maxCal;

  /**
   * The UVG and IV values time series array of the 'Death' case
   */
  private SerieInfo insuranceSeries[];
  /**
   * IV and UVG mask names
   */
  private String  ivMaskName,  uvgMaskName;
  
  /**
   * The original (not cumulated) time series of the stacked chart
   */
  private TimeSeriesCollection origDataset;

  private boolean isStackedChart;

  /**
   * Application's chart rendering handler Constructor
   * @param title - The chart title
   * @param model - The DeathOverviewTableModel
   * @param ahvRentenOverviewModel - The DeathOverviewRentenPeriodsTableModel (might be null)
   */
  public DeathUvgChartHandler(String title, DeathOverviewTableModel model, DeathOverviewRentenPeriodsTableModel ahvRentenOverviewModel) {
    this.title = title;
    this.model = model;
    this.ahvRentenOverviewModel = ahvRentenOverviewModel;
    minCal = Calendar.getInstance();
    minCal.clear();
    maxCal = Calendar.getInstance();
    maxCal.clear();
    markers = new ArrayList<ValueMarker>();
    seriesColor = new HashMap<String, Color>();
    insuranceSeries = new SerieInfo[INSURANCES_NUM];
    SerieInfo ivInfo = new SerieInfo();
    ivMaskName = MaskNames.getString("input.insurances.ahv"); //$NON-NLS-1$
    ivInfo.timeSerie = new TimeSeries(ivMaskName);
    insuranceSeries[IV_INDEX] = ivInfo;
    SerieInfo uvgInfo = new SerieInfo();
    uvgMaskName = MaskNames.getString("input.insurances.uvg");//$NON-NLS-1$
    uvgInfo.timeSerie = new TimeSeries(uvgMaskName);
    insuranceSeries[UVG_INDEX] = uvgInfo;


    // The popup must exist before getChartPanel attaches it. getChartPanel also builds the chart,
    // which setChartMaxDate and clear need to be non-null.
    buildThePopupMenu();
    // getChartPanel calls createDataset again on its first run, so the chart is bound to the
    // collections created there.
    createDataset();
    getChartPanel();
  }

  /**
   * Adds the UVG and IV series to the chart as a stacked chart.
   * 
   * @param endDate
   *        - The last end date serie date
   * @param endDateIsTodDate
   *        - <code>true</code> in case the last end date serie date is the continuation date and
   *        <code>false</code> otherwise.
   */
  public void addSeriesToStackedChart(Date endDate, boolean endDateIsTodDate) {

    try {
      isStackedChart = true;

      // Colors are registered before the empty-model return, so they are in place even when there
      // are no rows.
      seriesColor.put(ivMaskName, LeoColors.IV_COLOR);
      seriesColor.put(uvgMaskName, LeoColors.UVG_COLOR);
      int rowCount = model.getRowCount();
      if (rowCount == 0) {
        return;
      }
      // The axis maximum is the earlier of the last start plus 2 years and endDate. Example: last
      // start 1.3.2020 and endDate 1.1.2030 give 1.3.2022. Setting it fires a chart change.
      Date lastFrom = (Date) model.getValueAt(rowCount - 1, 0);
      Calendar cal = Calendar.getInstance();
      cal.clear();
      cal.setTime(lastFrom);
      cal.add(Calendar.YEAR, 2);
      setTheChartMaxDate(endDate, cal);

      // Column 0 holds each row's start date and column 1 its inclusive end date. Column 5 holds
      // the value for the UVG series.
      Date timelineFrom = (Date) model.getValueAt(0, 0);
      Date timelineTo = (Date) model.getValueAt(model.getRowCount() - 1, 1);

      boolean datesOk = true;
      // With inverted bounds the loop is skipped, but the chart is still created or updated.
      if ( (minChartDate != null && maxDate != null) && (maxDate.before(minChartDate))) {
        datesOk = false;
      }
      if (timelineTo.before(timelineFrom)) {
        datesOk = false;
      }

      int fromDay, fromMonth, fromYear;
      int toDay, toMonth, toYear;

      Float value = null;
      Calendar fromCal, toCal;
      Calendar endCal = Calendar.getInstance();
      endCal.clear();
      endCal.setTime(endDate);

      fromDay = endCal.get(Calendar.DAY_OF_MONTH);
      // JFreeChart's Millisecond takes a 1-based month, while Calendar.MONTH is 0-based; hence the
      // +1.
      fromMonth = endCal.get(Calendar.MONTH) + 1;
      fromYear = endCal.get(Calendar.YEAR);

      // maxMs is midnight of endDate. addValueToSerie uses it to place a break point on that day.
      Millisecond maxMs = new Millisecond(0, 0, 0, 0, fromDay, fromMonth, fromYear);

      fromCal = Calendar.getInstance();
      fromCal.clear();
      toCal = Calendar.getInstance();
      toCal.clear();

      if (endDateIsTodDate) {
        // ToD date minus one day, used to label the end of the last period in the tool tip
        todCalMinusOne = Calendar.getInstance();
        todCalMinusOne.setTime(endDate);
        todCalMinusOne.add(Calendar.DAY_OF_YEAR, -1);
      } else {
        todCalMinusOne = null;
      }

      for (int i = 0; datesOk && i < rowCount; i++) {
        Date fromDate = (Date) model.getValueAt(i, 0);
        Date toDate = (Date) model.getValueAt(i, 1);
        fromCal.setTime(fromDate);
        toCal.setTime(toDate);
        // The end point goes on the day after the row's end date, so the period's last day is
        // fully covered.
        toCal.add(Calendar.DAY_OF_YEAR, 1);
        fromDay = fromCal.get(Calendar.DAY_OF_MONTH);
        fromMonth = fromCal.get(Calendar.MONTH) + 1;
        fromYear = fromCal.get(Calendar.YEAR);
        toDay = toCal.get(Calendar.DAY_OF_MONTH);
        toMonth = toCal.get(Calendar.MONTH) + 1;
        toYear = toCal.get(Calendar.YEAR);
        Millisecond from = new Millisecond(0, 0, 0, 0, fromDay, fromMonth, fromYear);
        Object obj = model.getValueAt(i, 5);
        value = null;
        if (obj instanceof RentenPair) {
          RentenPair rentenPair = (RentenPair) obj;
          value = rentenPair.getUserValue();
        } else if (obj instanceof Float) {
          Float floatObj = (Float) obj;
          value = floatObj;
        }

        addValueToSerie(insuranceSeries[UVG_INDEX], from, value, fromDay, fromMonth, fromYear, toDay, toMonth, toYear, maxMs);
        // The IV value is looked up by the row's start date. It is null when no IV row applies,
        // and null is plotted as zero.
        value = getIvValueForDate(fromDate);
        addValueToSerie(insuranceSeries[IV_INDEX], from, value, fromDay, fromMonth, fromYear, toDay, toMonth, toYear, maxMs);
      }

      if (chart == null) {
        chart = createAreaChart();
        chartPanel.setChart(chart);
      } else {
        // The values are cumulated into dataset first, because updateChart colors, outlines and
        // rescales from dataset.
        updateDataset();
        updateChart();
      }
      chart.getPlot().setForegroundAlpha(1.0f);
      chartPanel.revalidate();
    } catch (Exception e) {
      IFAlert.logError(e);
    }
  }

  private void setTheChartMaxDate(Date endDate, Calendar cal) {
    if (cal.getTime().before(endDate)) {
      setChartMaxDate(cal.getTime());
    } else {
      setChartMaxDate(endDate);
    }
  }

  /**
   * Sets the ahvRentenOverviewModel
   * @param ahvRentenPeriodsTableModel - The DeathOverviewRentenPeriodsTableModel
   */
  public void setAhvRentenOverviewModel(DeathOverviewRentenPeriodsTableModel ahvRentenPeriodsTableModel) {
    this.ahvRentenOverviewModel = ahvRentenPeriodsTableModel;
  }

  /**
   * Retrieves the IV value corresponding to provided <code>fromDate</code>. We interate from the end of the model and stop
   * as soon as we have a year with a smaller dateStart
   * @param fromDate - The date start
   * @return The corresponding IV value (rent)
   */
  public Float getIvValueForDate(Date fromDate) {
    Float ret = null;
    if (ahvRentenOverviewModel != null) {
      int count = ahvRentenOverviewModel.getRowCount();
      // Rows are expected in ascending date order; scanning from the end, the first row starting
      // on or before fromDate applies. The result is divided by 12, e.g. 24000 gives 2000. It is
      // null when the model is null or empty, or when every row starts after fromDate.
      for (int i = count - 1; i >= 0; i--) {
        Date rowDate = (Date) ahvRentenOverviewModel.getValueAt(i, 0);
        if (!fromDate.before(rowDate)) {
          ret = ahvRentenOverviewModel.getAhvRenten(rowDate);
          if (ret != null) {
            // monthly rent: the rent value divided by 12
            ret = ret / 12;
          }
          return ret;
        }
      }
    }
    return ret;
  }

  /**
   * Adds the monthly UVG rent series to the chart.
   * 
   * @param endDate
   *        - The maximum possible end date
   * @param endDateIsTodDate
   *        - <code>true</code> in case the last end date serie date is the continuation date and
   *        <code>false</code> otherwise.
   */
  public void addSeriesToChart(Date endDate, boolean endDateIsTodDate) {
    try {
      isStackedChart = false;
      int rowCount = model.getRowCount();      
      if (rowCount > 0) {
        Date lastFrom = (Date) model.getValueAt(rowCount - 1, 0);
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.setTime(lastFrom);
        cal.add(Calendar.YEAR, 2);
        setTheChartMaxDate(endDate, cal);

        int fromDay, fromMonth, fromYear;
        int toDay, toMonth, toYear;
        int lastToDay = 0, lastToMonth = 0, lastToYear = 0;

        /* variables for markup */
        Millisecond lastTo = null;
        Millisecond from, to;

        Date timelineFrom = (Date) model.getValueAt(0, 0);
        Date timelineTo = (Date) model.getValueAt(model.getRowCount() - 1, 1);

        boolean datesOk = true;
        if ( (minChartDate != null && maxDate != null) && (maxDate.before(minChartDate))) {
          datesOk = false;
        }
        if (timelineFrom != null && timelineTo != null && timelineTo.before(timelineFrom)) {
          datesOk = false;
        }

        Float value = null;
        Calendar fromCal, toCal;
        fromCal = Calendar.getInstance();
        fromCal.clear();
        toCal = Calendar.getInstance();
        toCal.clear();
        Color color;
        String name = LeonardoMessages.getString("uvgiv.monthlyRente"); //$NON-NLS-1$
        color = LeoColors.UVG_COLOR;
        TimeSeries serie = new TimeSeries(name);

        if (endDateIsTodDate) {
          // ToD date minus one day, used to label the end of the last period in the tool tip
          todCalMinusOne = Calendar.getInstance();
          todCalMinusOne.setTime(endDate);
          todCalMinusOne.add(Calendar.DAY_OF_YEAR, -1);
        } else {
          todCalMinusOne = null;
        }
        for (int i = 0; datesOk && i < rowCount; i++) {

          Date fromDate = (Date) model.getValueAt(i, 0);
          if (fromDate != null) {
            fromCal.setTime(fromDate);
          }
          Date toDate = (Date) model.getValueAt(i, 1);
          if (toDate != null) {
            toCal.setTime(toDate);
            toCal.add(Calendar.DAY_OF_YEAR, 1);
          }

          if (fromDate != null && toDate != null) {
            fromDay = fromCal.get(Calendar.DAY_OF_MONTH);
            fromMonth = fromCal.get(Calendar.MONTH) + 1;
            fromYear = fromCal.get(Calendar.YEAR);
            toDay = toCal.get(Calendar.DAY_OF_MONTH);
            toMonth = toCal.get(Calendar.MONTH) + 1;
            toYear = toCal.get(Calendar.YEAR);
            from = new Millisecond(0, 0, 0, 0, fromDay, fromMonth, fromYear);
            Object obj = model.getValueAt(i, 5);
            value = null;
            if (obj instanceof RentenPair) {
              RentenPair rentenPair = (RentenPair) obj;
              value = rentenPair.getUserValue();
            } else if (obj instanceof Float) {
              Float floatObj = (Float) obj;
              value = floatObj;
            }

            // Same placement scheme as addValueToSerie, except that null values add no points. A
            // gap drops to zero only after an earlier non-null period.
            if (serie.getDataItem(from) == null) {
              if (value != null) {
                if (lastTo != null) {
                  int j = 1;
                  Millisecond ms = new Millisecond(j, 0, 0, 0, lastToDay, lastToMonth, lastToYear);
                  while (serie.getDataItem(ms) != null) {
                    j++;
                    ms = new Millisecond(j, 0, 0, 0, lastToDay, lastToMonth, lastToYear);
                  }
                  serie.add(ms, 0);

                  j = 1;
                  from = new Millisecond(j, 0, 0, 0, fromDay, fromMonth, fromYear);
                  while (serie.getDataItem(from) != null) {
                    j++;
                    from = new Millisecond(j, 0, 0, 0, fromDay, fromMonth, fromYear);
                  }
                  serie.add(from, 0);

                  j = 2;
                  from = new Millisecond(j, 0, 0, 0, fromDay, fromMonth, fromYear);
                  while (serie.getDataItem(from) != null) {
                    j++;
                    from = new Millisecond(j, 0, 0, 0, fromDay, fromMonth, fromYear);
                  }
                }
                serie.add(from, (value).floatValue());
              }
            } else {
              int j = 1;
              from = new Millisecond(j, 0, 0, 0, fromDay, fromMonth, fromYear);
              while (serie.getDataItem(from) != null) {
                j++;
                from = new Millisecond(j, 0, 0, 0, fromDay, fromMonth, fromYear);
              }
              if (value != null) {
                serie.add(from, (value).floatValue());
              }
            }

            int j = 0;
            to = new Millisecond(j, 0, 0, 0, toDay, toMonth, toYear);
            while (serie.getDataItem(to) != null) {
              j++;
              to = new Millisecond(j, 0, 0, 0, toDay, toMonth, toYear);
            }

            // Only a non-null value moves lastTo, so a null row creates no zero drop of its own.
            if (value != null) {
              serie.add(to, (value).floatValue());
              lastTo = to;
              lastToDay = toDay;
              lastToMonth = toMonth;
              lastToYear = toYear;
            }
          }
        }
        // Each call adds one more series to dataset; clear removes them.
        dataset.addSeries(serie);
        seriesColor.put(name, color);

        if (chart == null) {
          chart = createAreaChart();
          chartPanel.setChart(chart);
        } else {
          updateChart();
        }
        // With more than one series, the alpha set earlier (0.8 at creation, or setTransparency)
        // is kept.
        if (dataset.getSeriesCount() == 1) {
          chart.getPlot().setForegroundAlpha(1.0f);
        }
        chartPanel.revalidate();
      }
    } catch (Exception e) {
      IFAlert.logError(e);
    }
  }

  /**
   * Removes all the series present in dataset and hides them from Legend
   */
  public void clear() {
    int count = dataset.getSeriesCount();
    for (int i = 0; i < count; i++) {
      // The per-series legend visibility override is reset before the series are removed.
      chart.getXYPlot().getRenderer().setSeriesVisibleInLegend(i, null);
    }
    chart.getXYPlot().clearAnnotations();
    dataset.removeAllSeries();
    
    for(int i=0; i<INSURANCES_NUM; i++)
    {
      // The SerieInfo series are emptied in place, because the next stacked build reuses the same
      // TimeSeries objects.
      insuranceSeries[i].lastTo = null;
      insuranceSeries[i].hasValues = false;
      insuranceSeries[i].timeSerie.clear();
    }
    origDataset.removeAllSeries();
    
    markers.clear();
    seriesColor.clear();
    chart.getXYPlot().clearDomainMarkers();
  }

  /**
   * Sets the chart transparency
   * @param transparency - The transparency to set
   */
  public void setTransparency(float transparency) {
    chart.getPlot().setForegroundAlpha(transparency);
  }

  /**
   * Retrieves the  byte array representing the chart as PNG image
   * @return The byte array holding the chart as image
   * @throws IOException if an I/O error occurs
   */
  public byte[] getBytes() throws IOException {
    // The image takes the panel's current size. A panel that has never been laid out has width or
    // height 0, which BufferedImage rejects.
    BufferedImage bi = chartPanel.getChart().createBufferedImage(chartPanel.getSize().width, chartPanel.getSize().height);
    return ChartUtils.encodeAsPNG(bi);
  }

  /**
   * Retrieves provided <code>ChartPanel</code>
   * @return The <code>ChartPanel</code>
   */
  public ChartPanel getChartPanel() {
    if (chartPanel == null) {
      createDataset();
      chart = createAreaChart();
      chartPanel = new ChartPanel(chart, true) {

        // zooming is true only while super.zoom runs, which tells chartChanged to leave the zoomed
        // range alone.
        public void zoom(Rectangle2D selection) {
          zooming = true;
          super.zoom(selection);
          zooming = false;
        }

        public void paint(Graphics g) {
          super.paint(g);
          // After the first paint only, a synthetic double click at (-1, -1) is dispatched. While
          // it is handled, mouseClicked is true and chartChanged passes events through without
          // clamping.
          if (firstTime) {
            firstTime = false;
            chartPanel.dispatchEvent(new MouseEvent(chartPanel, MouseEvent.MOUSE_CLICKED,
                                                    0, 0, -1, -1, 2, false));
          }
        }

        // Every chart change outside a mouse click pulls the domain axis back into its bounds.
        // maxDate becomes the maximum when it lies inside the current range. For the lower bound,
        // minChartDate takes precedence over minSeriesDate.
        public void chartChanged(ChartChangeEvent event) {
          if (mouseClicked) {
            super.chartChanged(event);
          } else {
            Plot plot = getChart().getPlot();
            if (plot instanceof XYPlot) {
              XYPlot xyPlot = (XYPlot) plot;
              ValueAxis axis = xyPlot.getDomainAxis();
              if (axis instanceof DateAxis) {
                DateAxis dateAxis = (DateAxis) axis;
                Date axisMaxDate = dateAxis.getMaximumDate();
                Date axisMinDate = dateAxis.getMinimumDate();
                if (maxDate != null && maxDate.before(axisMaxDate) && maxDate.after(axisMinDate)) {
                  dateAxis.setMaximumDate(maxDate);
                } else if (!zooming && maxDate != null && minChartDate == null && !maxDate.equals(axisMaxDate)) {
                  Calendar cal = Calendar.getInstance();
                  cal.setTime(maxDate);
                  cal.add(Calendar.YEAR, -20);
                  Date dummyDate = cal.getTime();
                  if (axisMinDate != null && axisMinDate.before(maxDate)) {
                    dateAxis.setRange(axisMinDate, maxDate);
                  } else {
                    dateAxis.setRange(dummyDate, maxDate);
                  }
                }

                Date date = dateAxis.getMinimumDate();
                if (minChartDate != null && minChartDate.after(date)) {
                  axisMaxDate = dateAxis.getMaximumDate();

                  if (minChartDate.before(axisMaxDate)) {
                    dateAxis.setMinimumDate(minChartDate);
                  } else {
                    // If minChartDate is not before the axis maximum, the range becomes
                    // minChartDate to minChartDate plus 20 years, so the axis never inverts.
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(minChartDate);
                    cal.add(Calendar.YEAR, 20);
                    Date dummyDate = cal.getTime();
                    dateAxis.setRange(minChartDate, dummyDate);
                  }
                } else if (minSeriesDate != null && minSeriesDate.after(date)) {
                  axisMaxDate = ((DateAxis) axis).getMaximumDate();
                  if (minSeriesDate.before(axisMaxDate)) {
                    dateAxis.setMinimumDate(minSeriesDate);
                  }
                }

                Date minDate = dateAxis.getMinimumDate();
                Calendar minDateCal = null;
                if (minDate != null) {
                  minDateCal = Calendar.getInstance();
                  minDateCal.clear();
                  minDateCal.setTime(minDate);
                }

                super.chartChanged(event);
              }
            }
          }
        }

        public void restoreAutoBounds() {
          // Auto bounds drop the marker extension of the axis maximum, so it is applied again
          // whenever markers exist.
          super.restoreAutoBounds();
          if (!markers.isEmpty()) {
            XYPlot xyPlot = chart.getXYPlot();
            updateMarkersMaxDate((DateAxis) xyPlot.getDomainAxis());
          }
        }

        public void mouseClicked(MouseEvent e) {
          mouseClicked = true;
          super.mouseClicked(e);
          mouseClicked = false;
        }
      };
      chartPanel.setPopupMenu(mPopup);
    }
    return chartPanel;
  }

  /**
   * Set an <code>alias</code> for legend
   * @param source - The item (from the main plot model) for which we will use an alias
   * @param alias - The alias for the source
   */
  public void setAlias(String source, String alias) {
    aliasesMap.put(source, alias);
  }

  /**
   *  Creates the popup menu
   */
  private void buildThePopupMenu() {
    mPopup = new JPopupMenu();
    JMenuItem zoomOutMenuItem = new JMenuItem(MenuMessages.getString("zoomout"));//$NON-NLS-1$
    zoomOutMenuItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        chartPanel.restoreAutoBounds();
      }
    });
    mPopup.add(zoomOutMenuItem);
  }

  /**
   * Creates the {@link TimeSeriesCollection} dataset and initializes it.
   */
  private void createDataset() {
    dataset = new TimeSeriesCollection();
    origDataset = new TimeSeriesCollection(); // new for stacked chart
  }

  /**
   * Creates the {@link JFreeChart}
   * @return The resulting {@link JFreeChart}
   */
  private JFreeChart createAreaChart() {
    JFreeChart areaChart = ChartFactory.createXYAreaChart(title, "Date", "", dataset, //$NON-NLS-1$ //$NON-NLS-2$
                                                          PlotOrientation.VERTICAL, true, true, false);
    areaChart.setBackgroundPaint(Color.white);
    XYPlot plot = (XYPlot) areaChart.getPlot();
    plot.setBackgroundPaint(Color.lightGray);
    plot.setDomainGridlinePaint(Color.white);
    plot.setRangeGridlinePaint(Color.white);
    plot.setAxisOffset(new RectangleInsets(5.0, 5.0, 5.0, 5.0));
    DateAxis dateAxis = new DateAxis();
    plot.setDomainAxis(dateAxis);

    drawPeriodBorders(plot);
    drawMarkers(plot);

    ValueAxis axis = plot.getDomainAxis();

    // Series behind others show through until a caller sets another alpha.
    plot.setForegroundAlpha(0.8f);
    for (int i = 0; i < dataset.getSeriesCount(); i++) {
      String key = dataset.getSeriesKey(i).toString();
      plot.getRenderer().setSeriesPaint(i, (Color) seriesColor.get(key));
    }
    // FORWARD draws series 0 first and later series over it. In the stacked chart, IV covers the
    // cumulated UVG area except for the UVG band above it.
    plot.setSeriesRenderingOrder(SeriesRenderingOrder.FORWARD);

    if (axis instanceof DateAxis) {
      DateAxis datumAxis = (DateAxis) axis;
      // For the lower bound, minChartDate wins; otherwise the year end before the earliest point
      // is used. If minChartDate is at or after the axis maximum, the axis shows a 20-year window
      // starting from it.
      if (minChartDate != null) {
        Date axisMaxDate = datumAxis.getMaximumDate();
        if (minChartDate.before(axisMaxDate)) {
          datumAxis.setMinimumDate(minChartDate);
        } else {
          Calendar cal = Calendar.getInstance();
          cal.setTime(minChartDate);
          cal.add(Calendar.YEAR, 20);
          Date dummyDate = cal.getTime();
          datumAxis.setRange(minChartDate, dummyDate);
        }
      } else {
        minSeriesDate = getSeriesMinDate();
        if (minSeriesDate != null) {
          Date axisMaxDate = datumAxis.getMaximumDate();
          if (minSeriesDate.before(axisMaxDate)) {
            datumAxis.setMinimumDate(minSeriesDate);
          }
        }
      }
      // maxDate cuts the axis only when it lies inside the range. Without maxDate, markers may
      // extend the maximum.
      if (maxDate != null) {
        Date date = datumAxis.getMaximumDate();
        if (maxDate.before(date)) {
          Date currentMin = datumAxis.getMinimumDate();
          if (maxDate.after(currentMin)) {
            datumAxis.setMaximumDate(maxDate);
          } else {
            if (minChartDate == null) {
              Calendar cal = Calendar.getInstance();
              cal.setTime(maxDate);
              cal.add(Calendar.YEAR, -20);
              Date dummyDate = cal.getTime();
              if (currentMin != null && currentMin.before(maxDate)) {
                datumAxis.setRange(currentMin, maxDate);
              } else {
                datumAxis.setRange(dummyDate, maxDate);
              }
            }
          }
        }
      } else if (!markers.isEmpty()) {
        updateMarkersMaxDate((DateAxis) axis);
      }
    }

    return areaChart;
  }

  private String getAlias(String name) {
    String alias = aliasesMap.get(name);
    if (alias == null) {
      alias = name;
    }
    return alias;
  }

  public void addMarker(Calendar cal, String label) {
    if (cal == null) {
      return;
    }
    ValueMarker marker = new ValueMarker(cal.getTimeInMillis());
    marker.setPaint(Color.black);
    marker.setLabel(label);
    marker.setLabelAnchor(RectangleAnchor.TOP_LEFT);
    marker.setLabelOffset(new RectangleInsets(10.0, 12.0, 30.0, 0.0));
    marker.setLabelPaint(Color.BLUE);

    // Markers are drawn only when the chart is next created or updated, and they can push the axis
    // maximum through getMarkerMaxDate. A null calendar is ignored.
    markers.add(marker);
  }

  private void generateTooltips(final XYPlot plot) {
    for (int i = 0; i < dataset.getSeriesCount(); i++) {
      // A generator is installed only for series indexes that have none yet, so repeated updates
      // keep the first one. It reads isStackedChart when the tool tip is shown, not when it is
      // installed.
      if (plot.getRenderer().getSeriesToolTipGenerator(i) == null) {
        plot.getRenderer().setSeriesToolTipGenerator(i, new XYToolTipGenerator() {
          public String generateToolTip(XYDataset theDataset, int serie, int item) {

            updateTheTooltipFromAndToCalendars(theDataset, serie, item);

            boolean outOfRange = isOutOfRange();
            String serieName = theDataset.getSeriesKey(serie).toString();
            serieName = getAlias(serieName);

            // Setting an alias of "" through setAlias hides the tool tips of that series.
            if (serieName.equals("")) {
              return null;// do not display the empty tool tip
            }

            if (outOfRange) {
              return null;
            }
            String toStr = getToStr();
            return getRetStr(theDataset, serie, item, serieName, toStr);
          }
        });
      }
    }
  }

  /**
   * Determines whether the selected range point is out of range
   * @return <code>true</code> in case the selected from and to dates are out of range
   * or <code>false</code> otherwise;
   */
  private boolean isOutOfRange() {
    // A point is hidden when its start is on or after maxDate, or its end lies before
    // minChartDate.
    return (maxDate != null && !tooltipFromCalendar.getTime().before(maxDate))
           || (minChartDate != null && tooltipToCalendar.getTime().before(minChartDate));
  }

  /**
   * Returns the string <code>toStr</code> which is either the format
   * of the selected point date o the literal corresponding to the
   * label 'casekind.death'
   * @return The validated the string <code>toStr</code>
   */
  private String getToStr() {
    String toStr = sdf.format(tooltipToCalendar.getTime());
    // The death label replaces the date when the end matches todCalMinusOne. Calendar.equals
    // requires the same instant and the same calendar settings.
    if (todCalMinusOne != null && todCalMinusOne.equals(tooltipToCalendar)) {
      toStr = LeonardoMessages.getString("casekind.death"); //$NON-NLS-1$
    }
    return toStr;
  }

  /**
   * 
   * @param theDataset - The {@link XYDataset}
   * @param serie - The current series number
   * @param item - The point number within the series
   * @param serieName - The name of the series
   * @param toStr - The string indicating the end of period
   * @return The formatted string representing the tool tip for the current serie and item
   */
  private String getRetStr(XYDataset theDataset, int serie, int item, String serieName, String toStr) {
    String retStr = null;
    if (!isStackedChart) {
      retStr = generateTooltip(theDataset, serie, item, serieName, toStr);
    } else {
      // Stacked tool tips read origDataset, because dataset holds cumulated values.
      retStr = generateTooltipStackedChart(serie, item, serieName, toStr);
    }
    return retStr;
  }

  /**
   * Generates a formatted tool tip for the case of the stacked chart
   * @param serie - The current series number
   * @param item - The point number within the series
   * @param serieName - The name of the series
   * @param toStr - The string indicating the end of period
   * @return The formatted string representing the tool tip for the current serie and item
   */
  private String generateTooltipStackedChart(int serie, int item, String serieName, String toStr) {
    return sdf.format(tooltipFromCalendar.getTime()) + "  -  " + toStr + "    " + serieName //$NON-NLS-1$ //$NON-NLS-2$
           + ((serieName.equals("")) ? "" : ": ") //$NON-NLS-1$ //$NON-NLS-2$
           + LeoStringUtilities.formatDouble(Double.valueOf(origDataset.getY(serie, item).doubleValue()), 2) + "     "; //$NON-NLS-1$ //$NON-NLS-2$
  }

  /**
   * Generates a formatted tool tip
   * @param theDataset - The {@link XYDataset}
   * @param serie - The current series number
   * @param item - The point number within the series
   * @param serieName - The name of the series
   * @param toStr - The string indicating the end of period
   * @return The formatted string representing the tool tip for the current serie and item
   */
  private String generateTooltip(XYDataset theDataset, int serie, int item, String serieName, String toStr) {
    return sdf.format(tooltipFromCalendar.getTime()) + "  -  " + toStr + "    " + serieName //$NON-NLS-1$ //$NON-NLS-2$
           + ((serieName.equals("")) ? "" : ": ") //$NON-NLS-1$ //$NON-NLS-2$
           + LeoStringUtilities.formatDouble(Double.valueOf(theDataset.getY(serie, item).doubleValue()), 2) + "     "; //$NON-NLS-1$ //$NON-NLS-2$
  }

  /**
   * Updates the calendars to be used in the tool tip generator
   * @param theDataset - The time series data set
   * @param serie - The current series number
   * @param item - The point number within the series
   */
  private void updateTheTooltipFromAndToCalendars(XYDataset theDataset, int serie, int item) {
    // Items come in start/end pairs (see addValueToSerie). An even index is a start whose end is
    // the next item; an odd index is an end whose start is the previous item.
    if (item % 2 == 0) { // start
      tooltipFromCalendar.setTimeInMillis(theDataset.getX(serie, item).longValue());
      tooltipToCalendar.setTimeInMillis(theDataset.getX(serie, item + 1).longValue());
    } else { // end
      tooltipFromCalendar.setTimeInMillis(theDataset.getX(serie, item - 1).longValue());
      tooltipToCalendar.setTimeInMillis(theDataset.getX(serie, item).longValue());
    }
    // End points sit on the day after the period's last day, so one day is subtracted to show the
    // inclusive end. Example: a point on 1.2. is shown as 31.1.
    tooltipToCalendar.add(Calendar.DATE, -1);
  }

  private void updateChart() {
    XYPlot plot = (XYPlot) chart.getPlot();

    for (int i = 0; i < dataset.getSeriesCount(); i++) {
      String key = dataset.getSeriesKey(i).toString();
      plot.getRenderer().setSeriesPaint(i, (Color) seriesColor.get(key));
    }
    drawPeriodBorders(plot);
    drawMarkers(plot);
    generateTooltips(plot);

    ValueAxis axis = plot.getDomainAxis();

    if (axis instanceof DateAxis) {
      DateAxis dateAxis = (DateAxis) axis;
      if (minChartDate != null) {
        Date axisMaxDate = dateAxis.getMaximumDate();
        if (minChartDate.before(axisMaxDate)) {
          dateAxis.setMinimumDate(minChartDate);
        } else {
          Calendar cal = Calendar.getInstance();
          cal.setTime(minChartDate);
          cal.add(Calendar.YEAR, 20);
          Date dummyDate = cal.getTime();
          dateAxis.setRange(minChartDate, dummyDate);
        }
      } else {
        minSeriesDate = getSeriesMinDate();
        if (minSeriesDate != null) {
          Date axisMaxDate = dateAxis.getMaximumDate();
          if (minSeriesDate.before(axisMaxDate)) {
            dateAxis.setMinimumDate(minSeriesDate);
          }
        }
      }
      if (maxDate != null) {
        Date date = dateAxis.getMaximumDate();
        if (maxDate.before(date)) {
          Date currentMin = dateAxis.getMinimumDate();
          if (maxDate.after(currentMin)) {
            dateAxis.setMaximumDate(maxDate);
          } else {
            if (minChartDate == null) {
              Calendar cal = Calendar.getInstance();
              cal.setTime(maxDate);
              cal.add(Calendar.YEAR, -20);
              Date dummyDate = cal.getTime();
              if (currentMin != null && currentMin.before(maxDate)) {
                dateAxis.setRange(currentMin, maxDate);
              } else {
                dateAxis.setRange(dummyDate, maxDate);
              }
            }
          }
        }
      } else if (!markers.isEmpty()) {
        updateMarkersMaxDate((DateAxis) axis);
      }

    }
    // restoreAutoBounds resets the axes to auto range. The chart changes it fires are clamped
    // again by the panel's chartChanged, and the override reapplies the marker extension.
    chartPanel.restoreAutoBounds();
    chart.setTitle(title);
  }

  private void updateMarkersMaxDate(DateAxis axis) {
    /*
     * Maximum date from periods
     */
    Date periodsMaxDate = getSeriesMaxDate();

    /*
     * Determine the maximum date from the markers
     */
    Date markerMaxDate = getMarkerMaxDate(periodsMaxDate);

    // if the series maximum date is null or if the series maximum date is before the maximum
    // date of all markers, use the markers maximum date.
    if (markerMaxDate != null) {
      // This overwrites maxDate, and later chart changes clamp the axis to it.
      maxDate = markerMaxDate;
      Date axisMinDate = axis.getMinimumDate();
      if (maxDate.after(axisMinDate)) {
        /*
         * The maximum date lies after the axis minimum, so use it as the axis maximum.
         */
        axis.setMaximumDate(maxDate);
      } else if (minChartDate == null && minSeriesDate == null) {
        /*
         * If we don't have a minimum date set in the chart nor in the series then set the
         * minimum to 20 years before the maximum date.
         */
        Calendar cal = Calendar.getInstance();
        cal.setTime(maxDate);
        cal.add(Calendar.YEAR, -20);
        Date dummyDate = cal.getTime();
        if (axisMinDate != null && axisMinDate.before(maxDate)) {
          axis.setRange(axisMinDate, maxDate);
        } else {
          axis.setRange(dummyDate, maxDate);
        }
      }
    }
  }

  private Date getMarkerMaxDate(Date periodsMaxDate) {
    Calendar cal = Calendar.getInstance();
    Date markerMaxDate = null;
    /*
     * First determine the maximum date per markers
     */
    for (int i = 0; i < markers.size(); i++) {
      ValueMarker marker = markers.get(i);
      // Each marker counts as one year past its date, and only if that lies after the series' last
      // point; the latest such date wins. Example: series end 1.6.2025 and marker 1.1.2025 give
      // 1.1.2026. The result is null when no marker qualifies.
      cal.setTimeInMillis((long) marker.getValue());
      cal.add(Calendar.YEAR, 1);
      if (periodsMaxDate == null || periodsMaxDate.before(cal.getTime())) {
        if (markerMaxDate == null) {
          markerMaxDate = cal.getTime();
        } else {
          if (markerMaxDate.before(cal.getTime())) {
            markerMaxDate = cal.getTime();
          }
        }
      }
    }
    return markerMaxDate;
  }

  /**
   * Draw the border of all periods (serie). Put the border only on the highest value.
   *
   */
  private void drawPeriodBorders(XYPlot xyPlot) {
    // Annotations are cleared first so repeated updates do not stack lines.
    xyPlot.clearAnnotations();

    int seriesCount = dataset.getSeriesCount();
    for (int i = 0; i < seriesCount; i++) {
      long lastValue = -1;
      TimeSeries serie = dataset.getSeries(i);
      int count = serie.getItemCount();
      for (int j = 0; j < count; j++) {
        long milliseconds = dataset.getX(i, j).longValue();
        long value = dataset.getY(i, j).longValue();
        // A white vertical line is drawn at even-index points whose value differs from the
        // previous item, and at the last item. It reaches the higher of the two values. Values are
        // truncated to long, so 1234.56 gives a line of height 1234.
        if (value != lastValue && j % 2 == 0 || j == count - 1) {
          XYLineAnnotation anno = new XYLineAnnotation(milliseconds, 0, milliseconds, value > lastValue ? value : lastValue,
                                                       new BasicStroke(1.0f), Color.WHITE);
          xyPlot.addAnnotation(anno);
        }
        lastValue = value;
      }
    }
  }

  private void drawMarkers(XYPlot plot) {
    int numOfMarkers = markers.size();
    for (int i = 0; i < numOfMarkers; ++i) {
      plot.addDomainMarker(markers.get(i));
    }
  }

  /**
   * Get the last day of the year before the minimum start date of all series
   */
  public Date getSeriesMinDate() {
    int seriesCount = dataset.getSeriesCount();
    Date minDate = null;
    for (int i = 0; i < seriesCount; i++) {
      TimeSeries serie = dataset.getSeries(i);
      int count = serie.getItemCount();
      for (int j = 0; j < count; j++) {
        Date date = serie.getDataItem(j).getPeriod().getStart();
        if (minDate == null) {
          minDate = date;
        } else {
          if (minDate.after(date)) {
            minDate = date;
          }
        }
      }
    }
    if (minDate != null) {
      Calendar cal = Calendar.getInstance();
      cal.setTime(minDate);
      // Example: an earliest point on 15.3.2021 gives 31.12.2020, keeping the time of day.
      cal.add(Calendar.YEAR, -1);
      cal.set(Calendar.MONTH, Calendar.DECEMBER);
      cal.set(Calendar.DAY_OF_MONTH, 31);
      minDate = cal.getTime();
    }

    return minDate;
  }

  /**
   * Get the maximum end date of all series
   */
  public Date getSeriesMaxDate() {
    int seriesCount = dataset.getSeriesCount();
    Date maximumDate = null;
    for (int i = 0; i < seriesCount; i++) {
      TimeSeries serie = dataset.getSeries(i);
      int count = serie.getItemCount();
      for (int j = 0; j < count; j++) {
        Date date = serie.getDataItem(j).getPeriod().getEnd();
        if (maximumDate == null) {
          maximumDate = date;
        } else {
          if (maximumDate.before(date)) {
            maximumDate = date;
          }
        }
      }
    }
    return maximumDate;
  }

  /**
   * Sets the chart's minimum date, usually, for this application is the minimum start date
   * for the chart
   * @param date - The chart start date
   */
  public void setChartMinDate(Date date) {
    // No change is fired, so the bound takes effect at the next chart change or update.
    minChartDate = date;
  }

  /**
   * Sets the chart's maximum date
   * @param date - The chart end date
   */
  public void setChartMaxDate(Date date) {
    maxDate = date;
    // The chart must already exist. The fired change runs through chartChanged, which applies the
    // new maximum.
    chart.fireChartChanged();
  }

  /**
   * Sets the chart's title
   * @param title - The chart title
   */
  public void setChartTitle(String title) {
    // The new title is shown only at the next updateChart.
    this.title = title;
  }

  /**
   * Adds one period to a series as an even number of items, so items 2n and 2n+1 always form a
   * start/end pair; the tool tip code depends on this. TimeSeries does not accept two items for
   * the same Millisecond, so each point steps up through the millisecond field until it finds a
   * free slot on its day.
   */
  private void addValueToSerie(SerieInfo serieInfo, Millisecond from, Float value, int fromDay, int fromMonth, int fromYear,
                               int toDay, int toMonth, int toYear, Millisecond maxMs) {
    Millisecond fromVar = from;
    TimeSeries serie = serieInfo.timeSerie;
    Millisecond serieLastTo = serieInfo.lastTo;
    // A free slot at midnight of the start day means there is a gap after the previous period. A
    // taken slot means the previous end point is already there. Example: 1.1.–31.1. ends at 1.2.
    // 00:00:00.000, so the next period starts at 1.2. 00:00:00.001, which draws a vertical step.
    if (serie.getDataItem(fromVar) == null) {
      // Across a gap the area drops to zero. A zero is placed on the previous end day (millisecond
      // 1 or later), then a zero on the start day, then the value from millisecond 2 on. With the
      // end point this makes four items.
      if (serieLastTo != null) {
        int i = 1;
        Millisecond ms = new Millisecond(i, 0, 0, 0, serieInfo.lastToDay, serieInfo.lastToMonth, serieInfo.lastToYear);
        while (serie.getDataItem(ms) != null) {
          i++;
          ms = new Millisecond(i, 0, 0, 0, serieInfo.lastToDay, serieInfo.lastToMonth, serieInfo.lastToYear);
        }
        serie.add(ms, 0);

        i = 1;
        fromVar = new Millisecond(i, 0, 0, 0, fromDay, fromMonth, fromYear);
        while (serie.getDataItem(fromVar) != null) {
          i++;
          fromVar = new Millisecond(i, 0, 0, 0, fromDay, fromMonth, fromYear);
        }
        serie.add(fromVar, 0);

        i = 2;
        fromVar = new Millisecond(i, 0, 0, 0, fromDay, fromMonth, fromYear);
        while (serie.getDataItem(fromVar) != null) {
          i++;
          fromVar = new Millisecond(i, 0, 0, 0, fromDay, fromMonth, fromYear);
        }
      }

      // A null value is plotted as zero but does not set hasValues.
      serie.add(fromVar, value == null ? 0 : (value).floatValue());
    } else {
      int i = 1;
      fromVar = new Millisecond(i, 0, 0, 0, fromDay, fromMonth, fromYear);
      while (serie.getDataItem(fromVar) != null) {
        i++;
        fromVar = new Millisecond(i, 0, 0, 0, fromDay, fromMonth, fromYear);
      }

      serie.add(fromVar, value == null ? 0 : (value).floatValue());
    }

    // The end point starts at millisecond 0, so a contiguous following period finds that slot
    // taken and takes the step branch.
    int i = 0;
    Millisecond to = new Millisecond(i, 0, 0, 0, toDay, toMonth, toYear);
    while (serie.getDataItem(to) != null) {
      i++;
      to = new Millisecond(i, 0, 0, 0, toDay, toMonth, toYear);
    }

    // When midnight of endDate (maxMs) falls inside the period, two extra points with the same
    // value are added, which keeps the item count even. Example: period 1.1.–31.12.2020 with
    // endDate 1.7.2020 gets points at 1.7.2020 00:00:00.000 and 00:00:00.001.
    if (maxMs != null && (maxMs.compareTo(to) <= 0)
        && (maxMs.compareTo(fromVar) >= 0)) {
      // This branch is reached only when the start point landed exactly at midnight of endDate.
      // The extra points go one and two milliseconds later.
      if (fromVar.compareTo(maxMs) == 0) { // an area needs minimum two points
        serie.add(maxMs.next(), (value == null ? 0 : (value).floatValue()));
        serie.add((maxMs.next()).next(), (value == null ? 0 : (value).floatValue()));
      } else if (to.compareTo(maxMs) > 0) {
        serie.add(maxMs, (value == null ? 0 : (value).floatValue()));
        serie.add(maxMs.next(), (value == null ? 0 : (value).floatValue()));
      }
    }
    serie.add(to, value == null ? 0 : (value).floatValue());
    // These fields remember where the series last ended, so the next gap can drop to zero there.
    serieInfo.lastTo = to;
    serieInfo.lastToDay = toDay;
    serieInfo.lastToMonth = toMonth;
    serieInfo.lastToYear = toYear;
    
    if (value != null)
    {
      serieInfo.hasValues = true;
    }
  }
  
  /**
   * An internal class holding the information
   * about a series and the last point
   *
   */
  private class SerieInfo
  {
    /**
     * hasValues tells updateDataset whether to include this series.
     */
    private TimeSeries timeSerie;
    private Millisecond lastTo;
    private int lastToDay;
    private int lastToMonth;
    private int lastToYear;
    private boolean hasValues;
  }

  /**
   * Fills the dataset with the cumulated values of the series having values
   * and keeps the original series in <code>origDataset</code>
   */
  private void updateDataset() 
  {
    TimeSeries timeSerie;
    
    for(int i = 0; i < INSURANCES_NUM; i++)
    {
      try 
      {
        if (insuranceSeries[i].hasValues)
        {
          timeSerie = insuranceSeries[i].timeSerie;
          // Only series with values are added, in the same order to origDataset and dataset, so
          // one series index refers to the same series in both.
          origDataset.addSeries(timeSerie);
          // dataset receives a clone with cumulated values. The original stays in origDataset, so
          // stacked tool tips show the uncumulated amount. At item j, series i becomes its own
          // value plus item j of every series with a higher index. Example: UVG 1500 and IV 2000
          // give 3500 for UVG, while IV stays 2000. Both series are built from the same rows and
          // dates, so their items line up by index.
          TimeSeries cloneTimeSerie = (TimeSeries) timeSerie.clone();
          
          int count = cloneTimeSerie.getItemCount();
          
          for(int j = 0; j < count; j++)
          {
            Number value = cloneTimeSerie.getValue(j);
            float floatValue = value.floatValue();
            for(int k = i + 1; k < INSURANCES_NUM; k++)
            {
              TimeSeries ts = insuranceSeries[k].timeSerie;
              if (ts.getItemCount() > j)
              {
                Number val = ts.getValue(j);
                floatValue += val.floatValue();
              }
            }
            cloneTimeSerie.update(j, floatValue);
          }
          dataset.addSeries(cloneTimeSerie);
        }
      } 
      catch (CloneNotSupportedException e) {
        IFAlert.logError(e);
      }
    }
  }
}
