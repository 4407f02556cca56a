/*
 * Draws the periods of a UvgHeOverviewRentenPeriodsTableModel as a step-shaped XY area chart over
 * a date axis. addSeriesToChart reads each row's from and to dates and value columns into
 * TimeSeries kept in SerieInfo objects. It then copies them raw into origDataset and, with later
 * series summed on, into dataset, and refreshes the chart from dataset. The ChartPanel subclass
 * clamps the date axis between the minimum dates and maxDate on every chart change, and the
 * zooming and mouseClicked flags change how it does so. Markers from addMarker are only drawn on
 * the next rebuild, and they can push maxDate out; clear() resets the series and markers so the
 * chart can be filled again.
 */
package ifactory.tgm;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.MenuMessages;
import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.util.IFAlert;

import ifactory.leonardo.gui.dialogs.renteninput.ivahv.RentenPair;
import ifactory.leonardo.gui.dialogs.renteninput.uvgiv.UvgHeOverviewRentenPeriodsTableModel;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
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

public final class UvgHeStackedChartHandler {

     /**
      * Palette used by value column: the series for model column j + 3 gets colors[j %
      * colors.length], so it wraps after the fourteenth column.
      */
     private static Color[] colors = new Color[]{
            LeoColors.IV_COLOR, LeoColors.UVG_COLOR, LeoColors.UVGZ_COLOR, LeoColors.MV_COLOR, LeoColors.BV_COLOR,
            LeoColors.OTHER_COLOR, LeoColors.IVORY_COLOR, Color.CYAN, Color.MAGENTA, LeoColors.RTF_COLOR_BROWN, LeoColors.RTF_COLOR_OLIVE_GREEN, LeoColors.RTF_COLOR_KHAKI_GREEN, LeoColors.RTF_COLOR_LIGHTER_GRAY, Color.red
    };
    /**
     * Values shown by the renderer: each series holds its own value plus those of later series at
     * the same item index. Borders and axis bounds are also read from here.
     */
    private TimeSeriesCollection dataset;
    /**
     * The unstacked series, added in the same order as dataset so a series index matches in both;
     * tooltips read their numbers from here.
     */
    private TimeSeriesCollection origDataset;
    private JFreeChart chart;
    private ChartPanel chartPanel;
    /**
     * Shared scratch calendars: updateTooltipFromAndToCalendars fills them and the tooltip lambda
     * reads them straight after, so each tooltip call overwrites the previous one's state.
     */
    private Calendar tooltipFromCalendar = Calendar.getInstance();
    private Calendar tooltipToCalendar = Calendar.getInstance();
    private SimpleDateFormat sdf = new SimpleDateFormat("d.M.yyyy");
    /**
     * Right edge of the date axis. setTheChartMaxDate sets it, and updateMarkersMaxDate also sets
     * it when markers lie beyond the periods.
     */
    private Date maxDate;
    /**
     * Lower bound given from outside through setChartMinDate; when set it takes precedence over
     * minSeriesDate.
     */
    private Date minChartDate;
    /**
     * Lower bound derived by getSeriesMinDate on each rebuild; used only while minChartDate is
     * null.
     */
    private Date minSeriesDate;
    private String title;
    private ArrayList<ValueMarker> markers;
    /**
     * Colour per series key (the model column name), looked up when series paints are set.
     */
    private HashMap<String, Color> seriesColor;
    /**
     * True only while ChartPanel.zoom runs, so chartChanged leaves a user-chosen range alone.
     */
    private boolean zooming;
    /**
     * True only while a mouse click is handled; chartChanged then passes the event on without
     * touching the axis.
     */
    private boolean mouseClicked;
    private JPopupMenu mPopup;
    /**
     * Makes the first paint send one synthetic click to the panel.
     */
    private boolean firstTime = true;
    /**
     * Stored in reverse column order: index rentenNum - 1 - j holds model column j + 3.
     */
    private SerieInfo[] rentenSeries;
    private int rentenNum;
    private UvgHeOverviewRentenPeriodsTableModel model;
    private Calendar ahvCal;
    private Calendar todCal;
    private Calendar todCalMinusOne;


    /**
     * The popup must exist before getChartPanel attaches it. getChartPanel calls createDataset
     * again because chartPanel is still null, so the chart is built on the second pair of
     * collections.
     */
    public UvgHeStackedChartHandler(String title, UvgHeOverviewRentenPeriodsTableModel model) {
         this.title = title;
         this.model = model;
         markers = new ArrayList<ValueMarker>();
         seriesColor = new HashMap<String, Color>();
         rentenNum = 1;
         rentenSeries = new SerieInfo[rentenNum];
         for (int i = 0; i < rentenNum; i++) {
             SerieInfo serieInfo = new SerieInfo();
             // Series keys are the model's column names, starting at column 3; seriesColor uses
             // the same keys so colours can be found later.
             String serieName = model.getColumnName(i + 3);
             serieInfo.timeSerie = new TimeSeries(serieName);
             rentenSeries[rentenNum - 1 - i] = serieInfo;
         }
         // Cleared calendars reused by addSeriesToChart; todCalMinusOne is later compared with
         // tooltip end dates.
         ahvCal = Calendar.getInstance();
         ahvCal.clear();
         todCal = Calendar.getInstance();
         todCal.clear();
         todCalMinusOne = Calendar.getInstance();
         todCalMinusOne.clear();
         buildThePopupMenu();
         createDataset();
         getChartPanel();
     }

    /**
     * Resets legend overrides, border annotations, both collections, each series' points and gap
     * state, markers and colours. After that addSeriesToChart can rebuild without old points or
     * lastTo values reaching the new series.
     */
    public void clear() {
        // The count is read before removeAllSeries empties the collection, so the legend reset
        // covers every current series index.
        int count = dataset.getSeriesCount();
        for (int i = 0; i < count; i++) {
            chart.getXYPlot().getRenderer().setSeriesVisibleInLegend(i, null);
        }
        chart.getXYPlot().clearAnnotations();
        dataset.removeAllSeries();
        origDataset.removeAllSeries();
        for (int i = 0; i < rentenNum; i++) {
            rentenSeries[i].lastTo = null;
            rentenSeries[i].hasValues = false;
            rentenSeries[i].timeSerie.clear();
        }
        markers.clear();
        seriesColor.clear();
        chart.getXYPlot().clearDomainMarkers();
    }

    public String getTitle() {
         return title;
    }

    /**
     * Rebuilds the series from the model. maxDate is set first from the last from date and
     * todDate, then one from-point and one to-point is added per row and column, and the chart is
     * refreshed. Any exception, including a value that is neither a RentenPair nor a Float, ends
     * in the catch block and is only logged.
     */
    public void addSeriesToChart(Date ahvDate, Date todDate) {
        try {
            int rowCount = model.getRowCount();

            Date lastFrom = model.getLastFromDate();
            // A null last from date is taken to mean the model has no periods, so nothing is drawn
            // or changed.
            if (lastFrom == null) {
                return;
            }
            // Runs before the rows are read, and fires a chart change so the axis is clamped to
            // the new maxDate right away.
            setTheChartMaxDate(todDate, lastFrom);

             Date timelineFrom = model.getFirstFromDate();
             Date timelineTo = model.getLastToDate();
             if (timelineFrom == null || timelineTo == null) {
                 return;
             }

             // When the dates conflict the row loop is skipped, but the chart is still refreshed
             // with whatever the series already hold.
             boolean datesOk = isDatesOk(timelineFrom, timelineTo);

             Float value = null;
            Millisecond ahv = null;
            ahvCal.setTime(ahvDate);
            int ahvDay = ahvCal.get(Calendar.DAY_OF_MONTH);
            int ahvMonth = ahvCal.get(Calendar.MONTH) + 1;
            int ahvYear = ahvCal.get(Calendar.YEAR);
            // Both dates are cut to midnight as Millisecond values so they compare with the row
            // points, which are built the same way.
            ahv = new Millisecond(0, 0, 0, 0, ahvDay, ahvMonth, ahvYear);
            Millisecond tod = null;
            todCal.setTime(todDate);
            todCalMinusOne.setTime(todDate);
            // The day before todDate; a tooltip whose period ends on that day shows a message
            // instead of the date.
            todCalMinusOne.add(Calendar.DAY_OF_YEAR, -1);
            int todDay = todCal.get(Calendar.DAY_OF_MONTH);
            int todMonth = todCal.get(Calendar.MONTH) + 1;
            int todYear = todCal.get(Calendar.YEAR);
            tod = new Millisecond(0, 0, 0, 0, todDay, todMonth, todYear);

            // maxMs is the later of the two dates; addValueToSerie adds extra points where it
            // falls inside a period.
            Millisecond maxMs = ahv;
            if (tod.compareTo(ahv) > 0) {
                maxMs = tod;
            }

            Calendar fromCal = Calendar.getInstance();
            fromCal.clear();
            Calendar toCal = Calendar.getInstance();
            toCal.clear();
            for (int i = 0; datesOk && i < rowCount; i++) {
                Date fromDate = (Date) (model.getValueAt(i, 0));
                fromCal.setTime(fromDate);
                Date toDate = (Date) (model.getValueAt(i, 1));
                toCal.setTime(toDate);
                // The to-point goes on the day after the period's last day so the area covers that
                // whole day; for example a row ending 31.12.2020 gets its to-point on 1.1.2021.
                toCal.add(Calendar.DAY_OF_YEAR, 1);

                int fromDay = fromCal.get(Calendar.DAY_OF_MONTH);
                int fromMonth = fromCal.get(Calendar.MONTH) + 1;
                int fromYear = fromCal.get(Calendar.YEAR);

                int toDay = toCal.get(Calendar.DAY_OF_MONTH);
                int toMonth = toCal.get(Calendar.MONTH) + 1;
                int toYear = toCal.get(Calendar.YEAR);

                Millisecond from = new Millisecond(0, 0, 0, 0, fromDay, fromMonth, fromYear);

                for (int j = 0; j < rentenNum; j++) {
                    Object obj = model.getValueAt(i, j + 3);
                    if (obj instanceof RentenPair) {
                        final RentenPair rentenPair = (RentenPair) obj;
                        // A RentenPair cell is reduced to its user value; a null cell stays null
                        // and is drawn as 0.
                        obj = rentenPair.getUserValue();
                    }
                    value = (Float) obj;
                    addValueToSerie(rentenSeries[rentenNum - 1 - j], from, value, fromDay, fromMonth, fromYear, toDay, toMonth, toYear, maxMs);
                    seriesColor.put(model.getColumnName(j + 3), colors[j % colors.length]);
                }

            }

            // Builds a chart only when none exists; otherwise the existing chart gets the new
            // datasets, colours, borders, markers, tooltips and bounds.
            if(chart == null) {
                chart = createAreaChart();
                chartPanel.setChart(chart);
            }
            else {
                updateDataset();
                updateChart();
            }
            // Resets any transparency set earlier through setTransparency to fully opaque.
            chart.getPlot().setForegroundAlpha(1F);
            chartPanel.revalidate();
        } catch (Exception e) {
            IFAlert.logError(e);
        }
    }

    /**
     * False when an external min date lies after maxDate, or when the model's last to date is
     * before its first from date.
     */
    private boolean isDatesOk(Date timelineFrom, Date timelineTo) {
        boolean datesOk = true;
        if (minChartDate != null && maxDate != null && (maxDate.before(minChartDate))) {
            datesOk = false;
        }
        if (timelineTo.before(timelineFrom)) {
            datesOk = false;
        }
        return datesOk;
    }

    /**
     * Example: last from 1.3.2020 and todDate 1.1.2030 gives 1.3.2021; with todDate 1.6.2020 it
     * gives 1.6.2020.
     */
    private void setTheChartMaxDate(Date todDate, Date lastFrom) {
        //use lastFrom plus one year or todDate, whichever is earlier
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.setTime(lastFrom);
        cal.add(Calendar.YEAR, 1);
        if (cal.getTime().before(todDate)) {
            setChartMaxDate(cal.getTime());
        } else {
            setChartMaxDate(todDate);
        }
    }

    /**
     * Only series that received a non-null value are added. Each series is added raw to
     * origDataset, and a clone goes to dataset with later series summed in item by item. The sums
     * align by item index, not by date, and a shorter later series adds nothing past its end.
     */
    private void updateDataset() {
        for (int i = 0; i < rentenNum; i++) {
            try {
                if (rentenSeries[i].hasValues) {
                    TimeSeries timeSerie = rentenSeries[i].timeSerie;
                    origDataset.addSeries(timeSerie);
                    // The clone keeps the raw series in origDataset untouched while the copy's
                    // values are replaced by the sums.
                    TimeSeries cloneTimeSerie = (TimeSeries) (timeSerie.clone());
                    int count = cloneTimeSerie.getItemCount();
                    for (int j = 0; j < count; j++) {
                        Number value = cloneTimeSerie.getValue(j);
                        float floatValue = value.floatValue();
                        for (int k = i + 1; k < rentenNum; k++) {
                            TimeSeries ts = rentenSeries[k].timeSerie;
                            if (ts.getItemCount() > j) {
                                Number val = ts.getValue(j);
                                floatValue += val.floatValue();
                            }
                        }
                        cloneTimeSerie.update(j, floatValue);
                    }
                    dataset.addSeries(cloneTimeSerie);
                }
            }
            catch(CloneNotSupportedException e) {
                IFAlert.logError(e);
            }
        }
    }

    /**
     * Adds one period to a series as points at from and to with the same value, giving a flat top.
     * TimeSeries allows one point per Millisecond, so several points on one day take the next free
     * millisecond after midnight. The drop and rise stay vertical and each point stays in period
     * order.
     */
    private void addValueToSerie(SerieInfo serieInfo, Millisecond from, Float value, int fromDay, int fromMonth, int fromYear, int toDay, int toMonth, int toYear, Millisecond maxMs) {
        TimeSeries serie = serieInfo.timeSerie;
        Millisecond serieLastTo = serieInfo.lastTo;
        // A free midnight slot on the from day means the previous period did not end there. When a
        // previous period exists the series drops to 0 after its to-point and rises from 0 on the
        // from day before the value. Example: a period ending 1.1.2021 and the next starting
        // 1.3.2021 give 0 at 1.1.2021 ms 1, 0 at 1.3.2021 ms 1 and the value at 1.3.2021 ms 2.
        if (serie.getDataItem(from) == null) {
            if (serieLastTo != null) {
                int i = 1;
              Millisecond ms = new Millisecond(i, 0, 0, 0, serieInfo.lastToDay, serieInfo.lastToMonth, serieInfo.lastToYear);
                while (serie.getDataItem(ms) != null) {
                    i++;
                    ms = new Millisecond(i, 0, 0, 0, serieInfo.lastToDay, serieInfo.lastToMonth, serieInfo.lastToYear);
                }
                // Zero point just after the previous to-point, ending the previous area.
                serie.add(ms, 0.0);
                i = 1;
                from = new Millisecond(i, 0, 0, 0, fromDay, fromMonth, fromYear);
                while (serie.getDataItem(from) != null) {
                    i++;
                    from = new Millisecond(i, 0, 0, 0, fromDay, fromMonth, fromYear);
                }
                serie.add(from, 0.0);

                // The search starts at ms 2 so the value lands after the zero point just placed on
                // the same day.
                i = 2;
                from = new Millisecond(i, 0, 0, 0, fromDay, fromMonth, fromYear);
                while (serie.getDataItem(from) != null) {
                    i++;
                    from = new Millisecond(i, 0, 0, 0, fromDay, fromMonth, fromYear);
                }
            }
            serie.add(from, value == null ? 0.0 : value.floatValue());
        } else {
            // The midnight slot is taken by the previous period's to-point, so this period joins
            // it: the value goes in the next millisecond and draws a vertical step from the old
            // value to the new.
            int i = 1;
          //find the first free millisecond slot on the from date
            from = new Millisecond(i, 0, 0, 0, fromDay, fromMonth, fromYear);
            while (serie.getDataItem(from) != null) {
                i++;
                from = new Millisecond(i, 0, 0, 0, fromDay, fromMonth, fromYear);
            }
            serie.add(from, value == null ? 0.0 : value.floatValue());
        }
        int i = 0;
        // The to-point takes the first free millisecond from midnight of the day after the period.
        Millisecond to = new Millisecond(i, 0, 0, 0, toDay, toMonth, toYear);
        while (serie.getDataItem(to) != null) {
            i++;
            to = new Millisecond(i, 0, 0, 0, toDay, toMonth, toYear);
        }
        //add extra points where maxMs lies inside the period
        if (maxMs != null && (maxMs.compareTo(to) <= 0) && (maxMs.compareTo(from) >= 0)) {
            if (from.compareTo(maxMs) == 0) {
                serie.add(maxMs.next(), value == null ? 0.0 : value.floatValue());
                serie.add(maxMs.next().next(), value == null ? 0.0 : value.floatValue());
            } else if (to.compareTo(maxMs) > 0) {
                serie.add(maxMs, value == null ? 0.0 : value.floatValue());
                serie.add(maxMs.next(), value == null ? 0.0 : value.floatValue());
            }
        }
        serie.add(to, value == null ? 0.0 : value.floatValue());
        // Remembered so the next period of this series can tell whether there is a gap and where
        // its zero point goes.
        serieInfo.lastTo = to;
        serieInfo.lastToDay = toDay;
        serieInfo.lastToMonth = toMonth;
        serieInfo.lastToYear = toYear;
        // A series with only null values stays out of both datasets in updateDataset.
        if (value != null) {
            serieInfo.hasValues = true;
        }
    }

    public void setTransparency(float transparency) {
        chart.getPlot().setForegroundAlpha(transparency);
    }

    public byte[] getBytes() throws IOException {
        // Renders at the panel's current size, so the panel must have been laid out; BufferedImage
        // rejects a zero width or height.
        BufferedImage bi = chartPanel.getChart().createBufferedImage(chartPanel.getSize().width, chartPanel.getSize().height);
        return ChartUtils.encodeAsPNG(bi);
    }

    public ChartPanel getChartPanel() {
        if (chartPanel == null) {
            createDataset();
            chart = createAreaChart();
            // The subclass changes chart-change handling so that, apart from zooms and clicks, the
            // date axis stays within the minimum dates and maxDate.
            chartPanel = new ChartPanel(chart, true) {

                @Override
                public void zoom(Rectangle2D selection) {
                    // The flag is set only for the call to super.zoom, so chartChanged keeps the
                    // zoomed range for the events fired during it.
                    zooming = true;
                    super.zoom(selection);
                    zooming = false;
                }

                @Override
                public void paint(Graphics g) {
                    super.paint(g);
                    // Only the first paint sends the event: id 500 is MouseEvent.MOUSE_CLICKED
                    // with a click count of 2 at (-1,-1). It reaches the mouseClicked override
                    // below with its flag set.
                    if (firstTime) {
                        firstTime = false;
                        chartPanel.dispatchEvent(new MouseEvent(chartPanel, 500, 0, 0, -1, -1, 2, false));
                    }
                }

                @Override
                public void chartChanged(ChartChangeEvent event) {
                    if (mouseClicked) {
                        super.chartChanged(event);
                    } else {
                        // Every other change goes through this clamp. super.chartChanged, which
                        // lets the panel redraw, is reached only for an XYPlot with a DateAxis, as
                        // createAreaChart sets up.
                        Plot plot = getChart().getPlot();
                        if (plot instanceof XYPlot) {
                            XYPlot xyPlot = (XYPlot) plot;
                            ValueAxis axis = xyPlot.getDomainAxis();
                            if (axis instanceof DateAxis) {
                                DateAxis dateAxis = (DateAxis) axis;

                                Date axisMaxDate = ((DateAxis) axis).getMaximumDate();
                                Date axisMinDate = ((DateAxis) axis).getMinimumDate();
                                // A maxDate inside the current range becomes the new maximum.
                                // Otherwise, outside a zoom and with no external min date, the
                                // range is reset to end at maxDate. It starts at the current
                                // minimum if that is earlier, else 20 years before maxDate.
                                if (maxDate != null && maxDate.before(axisMaxDate) && (maxDate.after(axisMinDate))) {
                                    ((DateAxis) axis).setMaximumDate(maxDate);
                                } else if (!zooming && maxDate != null && minChartDate == null && !maxDate.equals(axisMaxDate)) {
                                    //when zooming the range is left untouched
                                    Calendar calendar = Calendar.getInstance();
                                    calendar.setTime(maxDate);
                                    calendar.add(Calendar.YEAR, -20);
                                    Date dummyMin = calendar.getTime();

                                    if (axisMinDate != null && axisMinDate.before(maxDate)) {
                                        ((DateAxis) axis).setRange(axisMinDate, maxDate);
                                    } else {
                                        ((DateAxis) axis).setRange(dummyMin, maxDate);
                                    }
                                }

                                // With no maxDate the markers may still set one, see
                                // updateMarkersMaxDate.
                                if (maxDate == null && !markers.isEmpty()) {
                                    updateMarkersMaxDate((DateAxis) axis);
                                }

                                //if increasing the window size the minDate may be less than the minSeriesDate - to prevent this check and set if necessary
                                Date date = ((DateAxis) axis).getMinimumDate();

                                // An external min date replaces a smaller axis minimum. If it is
                                // not before the maximum, the range becomes min date to min date
                                // plus 20 years so the axis never has its maximum at or before its
                                // minimum.
                                if (minChartDate != null && minChartDate.after(date)) {
                                    axisMaxDate = ((DateAxis) axis).getMaximumDate();
                                    if (minChartDate.before(axisMaxDate)) {
                                        dateAxis.setMinimumDate(minChartDate);
                                    } else {
                                        //the max date cannot be lesser than the min date -> create ranges
                                        Calendar calendar = Calendar.getInstance();
                                        calendar.setTime(minChartDate);
                                        calendar.add(Calendar.YEAR, 20);
                                        Date dummyMax = calendar.getTime();
                                        dateAxis.setRange(minChartDate, dummyMax);
                                    }

                                } else if (minSeriesDate != null && minSeriesDate.after(date)) {
                                    axisMaxDate = ((DateAxis) axis).getMaximumDate();
                                    if (minSeriesDate.before(axisMaxDate)) {
                                        dateAxis.setMinimumDate(minSeriesDate);
                                    }
                                }
                                super.chartChanged(event);
                            }
                        }
                    }
                }

                @Override
                public void restoreAutoBounds() {
                    // Auto bounds drop the marker-based end date, so it is applied again
                    // afterwards.
                    super.restoreAutoBounds();
                    if (!markers.isEmpty()) {
                        XYPlot xyPlot = chart.getXYPlot();
                        updateMarkersMaxDate((DateAxis) xyPlot.getDomainAxis());
                    }
                }

                @Override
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

    private void buildThePopupMenu() {
        mPopup = new JPopupMenu();
        JMenuItem zoomOutMenuItem = new JMenuItem(MenuMessages.getString("zoomout"));
        // Reads the chartPanel field when clicked, so building the menu before the panel exists is
        // fine.
        zoomOutMenuItem.addActionListener(e -> chartPanel.restoreAutoBounds());
        mPopup.add(zoomOutMenuItem);
    }

    /**
     * Makes new empty collections; charts built earlier keep pointing at the old ones.
     */
    private void createDataset() {
        dataset = new TimeSeriesCollection();
        origDataset = new TimeSeriesCollection();
    }

    private JFreeChart createAreaChart() {
        JFreeChart areaChart = ChartFactory.createXYAreaChart(
                title, // chart title
                "Date", // domain axis label
                "", // range axis label
                dataset, // data
                PlotOrientation.VERTICAL, // orientation
                true, // include legend
                true, // tooltips
                false // urls
        );
        areaChart.setBackgroundPaint(Color.white);

        // get a reference to the plot for further customisation...
        XYPlot plot = (XYPlot) areaChart.getPlot();
        plot.setBackgroundPaint(Color.lightGray);
        plot.setDomainGridlinePaint(Color.white);
        plot.setRangeGridlinePaint(Color.white);
        plot.setAxisOffset(new RectangleInsets(5.0, 5.0, 5.0, 5.0));

        // The factory's numeric domain axis is replaced by a DateAxis so the date bounds below
        // apply.
        DateAxis dateAxis = new DateAxis();
        plot.setDomainAxis(dateAxis);

        drawPeriodBorders(plot);

        drawMarkers(plot);

        ValueAxis axis = plot.getDomainAxis();

        plot.setForegroundAlpha(0.80F);

        for (int i = 0; i < dataset.getSeriesCount(); i++) {
            String key = dataset.getSeriesKey(i).toString();

            // A key missing from seriesColor passes null and leaves that series to the renderer's
            // own paint lookup.
            plot.getRenderer().setSeriesPaint(i, seriesColor.get(key));
        }

        plot.setSeriesRenderingOrder(SeriesRenderingOrder.FORWARD);

        // Applies the same bounds as updateChart: first the minimum (external or derived from the
        // series), then maxDate or, failing that, the marker end date.
        if (axis instanceof DateAxis) {
            DateAxis datumAxis = (DateAxis) axis;
            if (minChartDate != null) {
                Date axisMaxDate = ((DateAxis) axis).getMaximumDate();
                if (minChartDate.before(axisMaxDate)) {
                    datumAxis.setMinimumDate(minChartDate);
                } else {
                    //the max date cannot be lesser than the min date -> create ranges
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(minChartDate);
                    calendar.add(Calendar.YEAR, 20);
                    Date dummyMax = calendar.getTime();
                    datumAxis.setRange(minChartDate, dummyMax);
                }
            } else {
                //  check minimum from series and if, set it.
                minSeriesDate = getSeriesMinDate();
                if (minSeriesDate != null) {
                    Date axisMaxDate = ((DateAxis) axis).getMaximumDate();
                    if (minSeriesDate.before(axisMaxDate)) {
                        datumAxis.setMinimumDate(minSeriesDate);
                    }
                }
            }
            // maxDate only shortens the axis. When it is not after the current minimum and no
            // external min date is set, the range ends at maxDate and starts at the current
            // minimum when that is earlier, else 20 years before.
            if (maxDate != null) {
                Date date = datumAxis.getMaximumDate();
                if (maxDate.before(date)) {
                    Date currentMin = datumAxis.getMinimumDate();
                    if (maxDate.after(currentMin)) {
                        datumAxis.setMaximumDate(maxDate);
                    } else if (minChartDate == null) {
                        //the max date cannot be lesser than the min date -> create ranges
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(maxDate);
                        calendar.add(Calendar.YEAR, -20);
                        Date dummyMin = calendar.getTime();
                        if (currentMin == null || (!currentMin.before(maxDate))) {   //stops the minimum value being set AFTER the maximum value
                            datumAxis.setRange(dummyMin, maxDate);
                        } else {
                            datumAxis.setRange(currentMin, maxDate);
                        }
                    }
                }
            } else if (!markers.isEmpty()) {
                updateMarkersMaxDate(datumAxis);
            }
        }

        return areaChart;
    }

    /**
     * Markers are only stored here; drawMarkers adds them to the plot on the next createAreaChart
     * or updateChart, and only clear() removes them from the plot.
     */
    public void addMarker(Calendar cal, String label) {
        if (cal == null) {
            return;
        }
        // The position is the calendar's epoch milliseconds, which is the value scale of the date
        // axis.
        ValueMarker marker = new ValueMarker(cal.getTimeInMillis());  // position is the value on the axis
        marker.setPaint(Color.black);
        marker.setLabel(label);
        marker.setLabelAnchor(RectangleAnchor.TOP_LEFT);
        marker.setLabelOffset(new RectangleInsets(10d, 12d, 30d, 0d));
        marker.setLabelPaint(Color.BLUE);

        markers.add(marker);
    }

    //This method generates the 'tooltip' strings displayed on the chart
    private void generateTooltips(XYPlot plot) {
        for (int i = 0; i < dataset.getSeriesCount(); i++) {
            if (plot.getRenderer().getSeriesToolTipGenerator(i) == null) {
                plot.getRenderer().setSeriesToolTipGenerator(i, (theDataset, serie, item) -> {
                    updateTooltipFromAndToCalendars(theDataset, serie, item);
                    boolean outOfRange = isOutOfRange();
                    String serieName = theDataset.getSeriesKey(serie).toString();
                    if (serieName.equals("")) {
                        return null;
                    }
                    if (outOfRange) {
                        return null;
                    }
                    String toStr = sdf.format(tooltipToCalendar.getTime());
                    // A period whose last day is the day before todDate shows the casekind.death
                    // message instead of an end date.
                    if (todCalMinusOne.equals(tooltipToCalendar)) {
                        toStr = LeonardoMessages.getString("casekind.death");
                    }
                    return generateTheTooltipText(serie, item, serieName, toStr);
                });
            }
        }
    }

    /**
     * A period is out of range when it starts on or after maxDate, or its last day is before the
     * external min date; such points get no tooltip.
     */
    private boolean isOutOfRange() {
        return  (maxDate != null && !tooltipFromCalendar.getTime().before(maxDate)) || (minChartDate != null && tooltipToCalendar.getTime().before(minChartDate));
    }

    /**
     * Example: a period 1.1.2020 to 31.12.2020 with raw value 1234.6 gives "1.1.2020  -
     * 31.12.2020    Name: 1235     ". The value comes from origDataset so the unstacked amount is
     * shown, not the stacked height.
     */
    private String generateTheTooltipText(int serie, int item,  String serieName, String toStr) {
        return  sdf.format(tooltipFromCalendar.getTime()) + "  -  " + toStr + "    " + serieName + (serieName.equals("") ? "" : ": ") + Math.round(origDataset.getY(serie, item).doubleValue()) + "     ";
    }

    /**
     * Reads items as from/to pairs: an even item is a period start whose end is the next item, an
     * odd item is an end whose start is the previous one. One day is taken off the end because the
     * to-point sits on the day after the period.
     */
    private void updateTooltipFromAndToCalendars(final XYDataset theDataset, final int serie, final int item) {
        if (item % 2 == 0) {
            tooltipFromCalendar.setTimeInMillis(theDataset.getX(serie, item).longValue());
            tooltipToCalendar.setTimeInMillis(theDataset.getX(serie, item + 1).longValue());
        } else {
            tooltipFromCalendar.setTimeInMillis(theDataset.getX(serie, item - 1).longValue());
            tooltipToCalendar.setTimeInMillis(theDataset.getX(serie, item).longValue());
        }
        tooltipToCalendar.add(Calendar.DAY_OF_YEAR, -1);
    }

    /**
     * Refreshes an existing chart after updateDataset. The order is paints, border lines, markers,
     * tooltips, then axis bounds.
     */
    private void updateChart() {
        XYPlot plot = (XYPlot) chart.getPlot();
        for (int i = 0; i < dataset.getSeriesCount(); i++) {
            String key = dataset.getSeriesKey(i).toString();
            plot.getRenderer().setSeriesPaint(i, seriesColor.get(key));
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
                    //the max date cannot be lesser than the min date -> create ranges
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(minChartDate);
                    calendar.add(Calendar.YEAR, 20);
                    Date dummyMax = calendar.getTime();
                    dateAxis.setRange(minChartDate, dummyMax);
                }
            } else {      // check minimum from series and if, set it.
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
                    } else if (minChartDate == null) {
                        //the max date cannot be lesser than the min date -> create ranges
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(maxDate);
                        calendar.add(Calendar.YEAR, -20);
                        Date dummyMin = calendar.getTime();
                        if (currentMin == null || (!currentMin.before(maxDate))) {   //stops the minimum value being set to or after the maximum value
                            dateAxis.setRange(dummyMin, maxDate);
                            
                        } else {
                            dateAxis.setRange(currentMin, maxDate);
                        }
                    }
                }
            } else if (!markers.isEmpty()) {
                updateMarkersMaxDate(dateAxis);
            }

        }
        // Auto bounds are restored last. The override above then reapplies the marker end date,
        // and the chart change it fires goes through the chartChanged clamp.
        chartPanel.restoreAutoBounds();
        chart.setTitle(title);

    }

    /**
     * Sets maxDate from the markers as a side effect, so later chart changes keep clamping to it.
     * The axis maximum moves only if the new date is after the axis minimum. Otherwise a range is
     * built only when no minimum date is known.
     */
    private void updateMarkersMaxDate(DateAxis axis) {
        Date periodsMaxDate = getSeriesMaxDate();
        Date markerMaxDate = getMarkerMaxDate(periodsMaxDate);
        if (markerMaxDate != null) {
            maxDate = markerMaxDate;
            Date axisMinDate = axis.getMinimumDate();
            if (maxDate.after(axisMinDate)) {
                axis.setMaximumDate(maxDate);
            } else if (minChartDate == null && minSeriesDate == null) {
                //the max date cannot be lesser than the min date -> create ranges
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(maxDate);
                calendar.add(Calendar.YEAR, -20);
                Date dummyMin = calendar.getTime();
                if (axisMinDate != null && axisMinDate.before(maxDate)) {
                    axis.setRange(axisMinDate, maxDate);
                } else {
                    axis.setRange(dummyMin, maxDate);
                                        
                }
            }
        }
    }

    /**
     * Returns the latest marker date plus one year among those later than the periods' end, or
     * null when none is. Example: periods ending 1.1.2029 and a marker on 15.3.2030 give
     * 15.3.2031.
     */
    private Date getMarkerMaxDate(Date periodsMaxDate) {
        Calendar cal = Calendar.getInstance();
        Date dMaxDate = null;
        for (int i = 0; i < markers.size(); i++) {
            ValueMarker marker = markers.get(i);
            cal.setTimeInMillis((long) marker.getValue());
            cal.add(Calendar.YEAR, 1);
            if (periodsMaxDate == null || periodsMaxDate.before(cal.getTime())) {
                if (dMaxDate == null) {
                    dMaxDate = cal.getTime();
                } else if (dMaxDate.before(cal.getTime())) {
                    dMaxDate = cal.getTime();
                }
            }
        }
        return dMaxDate;
    }

    /**
     * Draws white vertical lines from 0 to the higher of the point's value and the one before it.
     * A line appears at each even item whose value differs from the previous point, and at each
     * series' last item. Values come from the stacked dataset, so lines reach the stacked height.
     */
    private void drawPeriodBorders(XYPlot plot) {
        XYPlot xyPlot = plot;
        XYLineAnnotation anno;
        // remove previous iteration lines
        xyPlot.clearAnnotations();
        int seriesCount = dataset.getSeriesCount();
        for (int i = 0; i < seriesCount; i++) {           
            // Starting at -1 makes the first point of a series get a line unless its value is -1.
            long lastValue = -1;
            
            TimeSeries serie = dataset.getSeries(i);
            int count = serie.getItemCount();
            for (int j = 0; j < count; j++) {
                long milliseconds = dataset.getX(i, j).longValue();
                long value = dataset.getY(i, j).longValue();
                if ((value != lastValue && j % 2 == 0) || (j == count - 1)) {
                    anno = new XYLineAnnotation(milliseconds, 0, milliseconds, (value > lastValue? value : lastValue), new BasicStroke(1.0f), Color.WHITE);
                    xyPlot.addAnnotation(anno);
                }
                lastValue = value;
            }
        }
    }

    private void drawMarkers(XYPlot plot) {
        int numOfMarkers = markers.size();
        for (int i = 0; i < numOfMarkers; i++) {
            plot.addDomainMarker(markers.get(i));
        }

    }

    /**
     * Earliest period start over all series, moved to 31 December of the year before. For example
     * 15.6.2010 becomes 31.12.2009, which leaves a margin on the left of the axis. Returns null
     * when there are no points.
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
                } else if (minDate.after(date)) {
                    minDate = date;
                }
            }
        }
        if (minDate != null) {
            //move minDate to the last day of the previous year
            Calendar cal = Calendar.getInstance();
            cal.setTime(minDate);
            cal.add(Calendar.YEAR, -1);
            cal.set(Calendar.MONTH, Calendar.DECEMBER);
            cal.set(Calendar.DAY_OF_MONTH, 31);
            minDate = cal.getTime();
        }
        return minDate;
    }


    /**
     * Latest period end over all points of all series, or null when there are none.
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
                } else if (maximumDate.before(date)) {
                    maximumDate = date;
                }

            }
        }
        return maximumDate;
    }

    /**
     * Only stored; the value takes effect on the next chart change or rebuild.
     */
    public void setChartMinDate(Date date) {
        minChartDate = date;
    }

    /**
     * Fires a chart change so the chartChanged override applies the new date at once; the chart
     * must already exist.
     */
    public void setChartMaxDate(Date date) {
        maxDate = date;
        chart.fireChartChanged();
    }

    /**
     * Only stored; updateChart copies it onto the chart.
     */
    public void setChartTitle(String title) {
        this.title = title;
    }

    /**
     * Building state per value column: the series, where and when its last to-point went, and
     * whether any row gave it a non-null value.
     */
    private class SerieInfo {
        private TimeSeries timeSerie;
        private Millisecond lastTo;
        private int lastToDay;
        private int lastToMonth;
        private int lastToYear;
        private boolean hasValues;
    }
}
