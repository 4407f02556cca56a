/*
 * Builds a JFreeChart XY area chart of dated periods read from a
 * UvgzOverviewTaggeldPeriodsTableModel, and keeps its date axis inside caller-set bounds.
 * addSeriesToChart turns the table rows (from-date in column 1, to-date in column 2, RentenPair
 * user value in column 6) into a single step-shaped TimeSeries, adds it to the shared dataset and
 * either builds the chart or refreshes colours, border annotations, markers, tooltips and axis
 * range. The ChartPanel subclass created in getChartPanel re-applies the maxDate, minChartDate and
 * minSeriesDate limits on every chart change, except changes raised during a mouse click. The
 * constructor must run buildThePopupMenu before getChartPanel so the panel gets the menu, and
 * getChartPanel must create the chart before setChartMaxDate, which fires a chart change, can be
 * called.
 */
package ifactory.tgm;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.MenuMessages;
import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.leonardo.swing.LeoStringUtilities;
import com.calbetra.util.IFAlert;

import ifactory.leonardo.gui.dialogs.renteninput.ivahv.RentenPair;
import ifactory.leonardo.gui.dialogs.renteninput.uvgztaggeld.UvgzOverviewTaggeldPeriodsTableModel;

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

/**
 * This class creates a special Chart for the UVGZ/Taggeld tab
 *
 */
public final class UvgzTaggeldChartHandler {

    protected static final int MINIMUM_DAYS = 5;

    private TimeSeriesCollection dataset;
    private JFreeChart chart;
    private ChartPanel chartPanel;
    /**
     * Scratch calendars written by updateTooltipFromAndToCalendars and then read by isOutOfRange
     * and the tooltip text, so they hold the period of the item being hovered.
     */
    private Calendar tooltipFromCalendar = Calendar.getInstance();
    private Calendar tooltipToCalendar = Calendar.getInstance();
    /**
     * Day and month without leading zeros, e.g. the 5th of March 2021 prints as 5.3.2021.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("d.M.yyyy");
    /**
     * Right bound of the date axis; set from the last row's to-date by addSeriesToChart, or
     * overwritten from marker dates by updateMarkersMaxDate.
     */
    private Date maxDate;
    /**
     * Lower bound set by the caller; when present it takes priority over minSeriesDate in every
     * axis adjustment.
     */
    private Date minChartDate;
    /**
     * Lower bound derived from the data by getSeriesMinDate; it is only recomputed while
     * minChartDate is null.
     */
    private Date minSeriesDate;
    private String title;
    /**
     * Markers collect here through addMarker and reach the plot only when drawMarkers runs in
     * createAreaChart or updateChart.
     */
    private ArrayList<ValueMarker> markers;
    /**
     * Paint per series key, looked up by key each time series colours are applied.
     */
    private HashMap<String, Color> seriesColor;
    /**
     * True only during ChartPanel.zoom, so chartChanged does not replace a user-chosen zoom range
     * with the maxDate range.
     */
    private boolean zooming;
    /**
     * True only during mouseClicked, making chartChanged skip all axis clamping.
     */
    private boolean mouseClicked;
    private JPopupMenu mPopup;
    /**
     * Cleared after the first paint, so the synthetic click in paint is sent once per handler.
     */
    private boolean firstTime = true;
    private HashMap<String, String> aliasesMap = new HashMap<String, String>();

    private UvgzOverviewTaggeldPeriodsTableModel model;

    private Calendar minCal, maxCal;

    /**
     * The model is kept and read again on each addSeriesToChart call; the title passed here is
     * applied again by updateChart.
     */
    public UvgzTaggeldChartHandler(String title, UvgzOverviewTaggeldPeriodsTableModel model) {
        this.title = title;
        this.model = model;
        markers = new ArrayList<ValueMarker>();
        seriesColor = new HashMap<String, Color>();

        minCal = Calendar.getInstance();
        minCal.clear();
        maxCal = Calendar.getInstance();
        maxCal.clear();

        // The popup must exist before getChartPanel attaches it; getChartPanel replaces the
        // dataset made by createDataset with a new one and builds the chart on it.
        buildThePopupMenu();
        createDataset();
        getChartPanel();
    }

    /**
     * Adds a new series of period(s) to the Chart
     */
    public void addSeriesToChart() {
        // Any exception raised while reading the model or building the series is logged and
        // swallowed; the dataset only changes if the loop finishes and addSeries is reached.
        try {
            int rowCount = model.getRowCount();
            // The last row's to-date becomes maxDate; setChartMaxDate also fires a chart change so
            // the panel clamps the axis at once.
            Date lastToDate = (Date) model.getValueAt(rowCount - 1, 2);

            if (lastToDate != null) {
                Calendar cal = Calendar.getInstance();
                cal.clear();
                cal.setTime(lastToDate);
                setChartMaxDate(cal.getTime());
            }

            int j;
            int lastToDay = 0;
            int lastToMonth = 0;
            int lastToYear = 0;
            Millisecond lastTo = null;

            java.util.Date timelineFrom = (Date) model.getValueAt(0, 1);
            Date timelineTo = (Date) model.getValueAt(model.getRowCount() - 1, 2);

            Float value = null;

            // When either date pair is reversed the loop is skipped, yet an empty series is still
            // added and coloured below.
            boolean datesOk = true;

            if (minChartDate != null && maxDate != null && maxDate.before(minChartDate)) {
                datesOk = false;
            }
            if (timelineFrom != null && timelineTo != null && timelineTo.before(timelineFrom)) {
                datesOk = false;
            }

            Calendar fromCal = Calendar.getInstance();
            fromCal.clear();
            Calendar toCal = Calendar.getInstance();
            toCal.clear();

            String name = LeonardoMessages.getString("taggelder");
            Color color = LeoColors.UVG_COLOR;
            TimeSeries serie = new TimeSeries(name);

            // Each row with both dates and a value becomes an even number of items laid out as
            // from/to pairs, which updateTooltipFromAndToCalendars relies on. Rows without a value
            // add nothing.
            for (int i = 0; datesOk && i < rowCount; i++) {
                Date fromDate = (Date) model.getValueAt(i, 1);
                if (fromDate != null) {
                    fromCal.setTime(fromDate);
                }
                Date toDate = (Date) model.getValueAt(i, 2);
                if (toDate != null) {
                    toCal.setTime(toDate);
                    // The end becomes exclusive, so a period 1.1.2020 to 10.1.2020 is plotted up
                    // to 11.1.2020 and keeps its last day's width; the tooltip code subtracts the
                    // day again.
                    toCal.add(Calendar.DAY_OF_YEAR, 1); // add one day
                }
                if ((fromDate != null) && (toDate != null)) {
                    int fromDay = fromCal.get(Calendar.DAY_OF_MONTH);
                    int fromMonth = fromCal.get(Calendar.MONTH) + 1;
                    int fromYear = fromCal.get(Calendar.YEAR);
                    int toDay = toCal.get(Calendar.DAY_OF_MONTH);
                    int toMonth = toCal.get(Calendar.MONTH) + 1;
                    int toYear = toCal.get(Calendar.YEAR);

                    Millisecond from, to;

                    // Fields are millisecond, second, minute, hour, day, month, year; a period
                    // normally starts at millisecond 0 of its first day.
                    from = new Millisecond(0, 0, 0, 0, fromDay, fromMonth, fromYear);
                    RentenPair rp = (RentenPair) model.getValueAt(i, 6);
                    value = (rp == null) ? null : rp.getUserValue();

                    // An occupied start slot means the previous period ended on this day, so the
                    // else branch draws a direct step from the previous value with no drop to
                    // zero.
                    if (serie.getDataItem(from) == null) {
                        if (value != null) {

                            // A gap after an earlier valued period is drawn as two zero points, so
                            // the area falls to zero between periods. Example: 1.1–10.1 at 100,
                            // then 20.1–31.1 at 50 gives 11.1 ms0:100, 11.1 ms1:0, 20.1 ms1:0,
                            // 20.1 ms2:50, 1.2 ms0:50.
                            if (lastTo != null) {

                                j = 1;

                                Millisecond ms = new Millisecond(j, 0, 0, 0, lastToDay,
                                        lastToMonth, lastToYear);

                                while (serie.getDataItem(ms) != null) {
                                    j++;
                                    ms = new Millisecond(j, 0, 0, 0, lastToDay, lastToMonth,
                                            lastToYear);
                                }

                                // TimeSeries rejects two items with the same period, so each loop
                                // above moves to the next free millisecond on the same day; the
                                // extra milliseconds keep items in order without visible offset.
                                serie.add(ms, 0.0);

                                j = 1;

                                from = new Millisecond(j, 0, 0, 0, fromDay, fromMonth, fromYear);

                                while (serie.getDataItem(from) != null) {
                                    j++;
                                    from = new Millisecond(j, 0, 0, 0, fromDay, fromMonth,
                                            fromYear);
                                }

                                serie.add(from, 0.0);

                                j = 2;

                                // The value point starts at millisecond 2 because millisecond 1 of
                                // this day now holds the zero point.
                                from = new Millisecond(j, 0, 0, 0, fromDay, fromMonth, fromYear);

                                while (serie.getDataItem(from) != null) {
                                    j++;
                                    from = new Millisecond(j, 0, 0, 0, fromDay, fromMonth,
                                            fromYear);
                                }
                            }
                            // In the gap case this adds the third point, keeping the count even
                            // (zero, zero, value, plus the end point below).
                            serie.add(from, value.floatValue());
                        }
                    } else {
                        // The previous to-point already sits on this day, so the start value goes
                        // on the next free millisecond of the same day, giving a vertical step
                        // between adjacent periods.
                        j = 1;

                        from = new Millisecond(j, 0, 0, 0, fromDay, fromMonth, fromYear);

                        while (serie.getDataItem(from) != null) {
                            j++;
                            from = new Millisecond(j, 0, 0, 0, fromDay, fromMonth, fromYear);
                        }

                        if (value != null) {
                            serie.add(from, value.floatValue());
                        }
                    }
                    // The end point is searched from millisecond 0 so a following period that
                    // starts on this day finds it occupied and joins without a gap.
                    j = 0;

                    to = new Millisecond(j, 0, 0, 0, toDay, toMonth, toYear);

                    while (serie.getDataItem(to) != null) {
                        j++;
                        to = new Millisecond(j, 0, 0, 0, toDay, toMonth, toYear);
                    }

                    // Only valued rows update lastTo, so a row without a value does not cause zero
                    // points to be inserted after it.
                    if (value != null) {
                        serie.add(to, value.floatValue());

                        lastTo = to;
                        lastToDay = toDay;
                        lastToMonth = toMonth;
                        lastToYear = toYear;
                    }
                }

            }
            // The series is keyed by its localized name, which seriesColor, getAlias and the
            // tooltip code all look up.
            dataset.addSeries(serie);
            seriesColor.put(name, color);

            if (chart == null) {
                chart = createAreaChart();
                chartPanel.setChart(chart);
            } else {
                updateChart();
            }
            // With a single series there is nothing to see through, so the 0.8 alpha set in
            // createAreaChart is replaced by full opacity.
            if (dataset.getSeriesCount() == 1) {
                chart.getPlot().setForegroundAlpha(1.0f);
            }
            chartPanel.revalidate();
        } catch (Exception e) {
            IFAlert.logError(e);
        }
    }

    /**
     * Clears this series collection.
     */
    public void clear() {
        int count = dataset.getSeriesCount();

        // Resets the per-series legend flags; tooltip generators installed per index stay on the
        // renderer and generateTooltips reuses them.
        for (int i = 0; i < count; i++)
            chart.getXYPlot().getRenderer().setSeriesVisibleInLegend(i, null);
        chart.getXYPlot().clearAnnotations();
        dataset.removeAllSeries();
        markers.clear();
        seriesColor.clear();
        chart.getXYPlot().clearDomainMarkers();

    }

    /**
     * Set a value of transparency for the chart
     *
     * @param transparency the transparency
     */
    public void setTransparency(float transparency) {
        // Applies to all series at once; addSeriesToChart overrides it with 1.0 whenever exactly
        // one series is present.
        chart.getPlot().setForegroundAlpha(transparency);
    }

    /**
     * Renders the chart in the current panel size and returns it as PNG bytes.
     */
    public byte[] getBytes() throws IOException {
        // The image uses the panel's current width and height, so output matches what is on
        // screen.
        BufferedImage bi = chartPanel.getChart().createBufferedImage(
                chartPanel.getSize().width, chartPanel.getSize().height);
        return ChartUtils.encodeAsPNG(bi);
    }

    /**
     * Gets the ChartPanel for this chart, creating it on first use.
     */
    public ChartPanel getChartPanel() {

        // Built once; the constructor calls this, so chart and chartPanel are both non-null
        // afterwards.
        if (chartPanel == null) {
            createDataset();
            chart = createAreaChart();
            chartPanel = new ChartPanel(chart, true) {

                @Override
                public void zoom(Rectangle2D selection) {
                    // The flag is set only for the duration of super.zoom, so chart changes raised
                    // by the zoom itself skip the maxDate range reset.
                    zooming = true;
                    super.zoom(selection);
                    zooming = false;
                }

                @Override
                public void paint(Graphics g) {
                    super.paint(g);
                    // After the first paint a double-click event at (-1,-1) is sent through this
                    // panel's mouseClicked override, during which chartChanged passes events on
                    // unchanged.
                    if (firstTime) {
                        firstTime = false;
                        chartPanel.dispatchEvent(new MouseEvent(chartPanel, MouseEvent.MOUSE_CLICKED,
                                0L, 0, -1, -1, 2, false));
                    }
                }

                @Override
                public void chartChanged(final ChartChangeEvent event) {

                    // Changes raised inside mouseClicked skip the clamping below and are passed
                    // straight on.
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

                                // maxDate strictly inside the current range only trims the upper
                                // end. Otherwise, when not zooming and no caller minimum exists,
                                // the range is reset to end at maxDate.
                                if (maxDate != null && maxDate.before(axisMaxDate)
                                        && maxDate.after(axisMinDate)) {
                                    dateAxis.setMaximumDate(maxDate);
                                } else if (!zooming && maxDate != null && minChartDate == null
                                        && !maxDate.equals(axisMaxDate)) {

                                    // If the current minimum is not before maxDate the range would
                                    // be empty, so a lower bound 20 years before maxDate is used
                                    // instead.
                                    Calendar calendar = Calendar.getInstance();
                                    calendar.setTime(maxDate);
                                    calendar.add(Calendar.YEAR, -20);
                                    Date dummyMin = calendar.getTime();

                                    if (axisMinDate != null && axisMinDate.before(maxDate)) {
                                        dateAxis.setRange(axisMinDate, maxDate);
                                    } else {
                                        dateAxis.setRange(dummyMin, maxDate);
                                    }
                                }

                                // The lower bound is applied after the upper one so it sees the
                                // trimmed maximum; a minChartDate past the maximum gives a 20-year
                                // range starting at minChartDate.
                                Date date = dateAxis.getMinimumDate();

                                if (minChartDate != null && minChartDate.after(date)) {
                                    axisMaxDate = dateAxis.getMaximumDate();
                                    if (minChartDate.before(axisMaxDate)) {
                                        dateAxis.setMinimumDate(minChartDate);
                                    } else {
                                        Calendar calendar = Calendar.getInstance();
                                        calendar.setTime(minChartDate);
                                        calendar.add(Calendar.YEAR, 20);
                                        Date dummyMax = calendar.getTime();

                                        dateAxis.setRange(minChartDate, dummyMax);
                                    }
                                } else if (minSeriesDate != null && minSeriesDate.after(date)) {
                                    axisMaxDate = dateAxis.getMaximumDate();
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

                                // Axis setters fire further change events that re-enter this
                                // method; once an axis end equals its target, the test that moved
                                // it no longer matches. The final super call repaints.
                                super.chartChanged(event);
                            }
                        }
                    }
                }

                @Override
                public void restoreAutoBounds() {
                    // Auto bounds ignore markers, so the marker-derived maximum is applied again
                    // after every zoom-out.
                    super.restoreAutoBounds();
                    if (!markers.isEmpty()) {
                        XYPlot xyPlot = chart.getXYPlot();
                        updateMarkersMaxDate((DateAxis) xyPlot.getDomainAxis());
                    }
                }

                @Override
                public void mouseClicked(MouseEvent e) {
                    // The flag wraps only the super call, so clamping resumes for the next
                    // non-click change.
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
     * Set an alias for a period series. The alias will appear in the tooltips 
     * for that series.
     */
    public void setAlias(String source, String alias) {
        aliasesMap.put(source, alias);
    }

    private void buildThePopupMenu() {

        mPopup = new JPopupMenu();
        JMenuItem zoomOutMenuItem = new JMenuItem(MenuMessages.getString("zoomout"));
        // The lambda reads chartPanel when the item is chosen, since the menu is built before the
        // panel exists.
        zoomOutMenuItem.addActionListener(e -> chartPanel.restoreAutoBounds());

        mPopup.add(zoomOutMenuItem);
    }

    private void createDataset() {
        dataset = new TimeSeriesCollection();
    }

    private JFreeChart createAreaChart() {

        // Legend and tooltips are enabled, URLs are not; the series' x values are milliseconds, so
        // the default axis is replaced with a DateAxis.
        JFreeChart areaChart = ChartFactory.createXYAreaChart(title, "Date", "", dataset,
                PlotOrientation.VERTICAL, true, true, false);

        areaChart.setBackgroundPaint(Color.white);
        XYPlot plot = (XYPlot) areaChart.getPlot();

        plot.setBackgroundPaint(Color.lightGray);
        plot.setDomainGridlinePaint(Color.white);
        plot.setRangeGridlinePaint(Color.white);
        plot.setAxisOffset(new RectangleInsets(5.0, 5.0, 5.0, 5.0));
        DateAxis datumAxis = new DateAxis();
        plot.setDomainAxis(datumAxis);
        drawPeriodBorders(plot);
        drawMarkers(plot);

        ValueAxis axis = plot.getDomainAxis();

        plot.setForegroundAlpha(0.8f);

        // Series are coloured by key, so a key missing from seriesColor gets a null paint.
        for (int i = 0; i < dataset.getSeriesCount(); i++) {
            String key = dataset.getSeriesKey(i).toString();
            plot.getRenderer().setSeriesPaint(i, seriesColor.get(key));
        }

        plot.setSeriesRenderingOrder(SeriesRenderingOrder.FORWARD);

        // Same axis clamping as updateChart: the lower bound from minChartDate, or else from the
        // data, then the upper bound from maxDate, or else from markers when no maxDate is set.
        if (axis instanceof DateAxis) {

            DateAxis dateAxis = (DateAxis) axis;
            if (minChartDate != null) {
                Date axisMaxDate = dateAxis.getMaximumDate();

                if (minChartDate.before(axisMaxDate)) {
                    dateAxis.setMinimumDate(minChartDate);
                } else {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(minChartDate);
                    calendar.add(Calendar.YEAR, 20);
                    Date dummyMax = calendar.getTime();

                    dateAxis.setRange(minChartDate, dummyMax);
                }
            } else {
                // minSeriesDate is cached here for later use by chartChanged and
                // updateMarkersMaxDate.
                minSeriesDate = getSeriesMinDate();

                if (minSeriesDate != null) {
                    Date axisMaxDate = ((DateAxis) axis).getMaximumDate();
                    if (minSeriesDate.before(axisMaxDate)) {
                        dateAxis.setMinimumDate(minSeriesDate);
                    }
                }
            }

            // maxDate only ever trims the axis; a maxDate after the current maximum leaves the
            // range unchanged.
            if (maxDate != null) {
                Date date = dateAxis.getMaximumDate();

                if (maxDate.before(date)) {
                    Date currentMin = dateAxis.getMinimumDate();
                    if (maxDate.after(currentMin)) {
                        dateAxis.setMaximumDate(maxDate);
                    } else {
                        if (minChartDate == null) {

                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(maxDate);
                            calendar.add(Calendar.YEAR, -20);
                            Date dummyMin = calendar.getTime();

                            if (currentMin != null && currentMin.before(maxDate)) {
                                dateAxis.setRange(currentMin, maxDate);
                            } else {
                                dateAxis.setRange(dummyMin, maxDate);
                            }
                        }
                    }
                }
            } else if (!markers.isEmpty()) {
                updateMarkersMaxDate(dateAxis);
            }
        }
        return areaChart;
    }

    /**
     * Names without an alias are shown as they are.
     */
    private String getAlias(String name) {
        String alias = aliasesMap.get(name);
        if (alias == null) {
            alias = name;
        }

        return alias;
    }

    // checks whether more than one named series is in the chart;
    // in that case the tooltips show the absolute values, otherwise
    // they are shown relatively
    private boolean isTooltipsAbsolute() {
        // The loop stops at the second series with a non-empty key, since only "more than one"
        // matters.
        int count = dataset.getSeriesCount();
        int nameCounter = 0;
        for (int i = 0; i < count; i++) {
            TimeSeries serie = dataset.getSeries(i);
            if (!serie.getKey().equals("")) {
                nameCounter++;
                if (nameCounter > 1) {
                    break;
                }
            }
        }
        return nameCounter > 1;
    }

    // gets the value of the next higher series for a given item, if that item 
    // is not defined for a bigger series the bigger series is not taken into
    // account
    private double getNextHighestValue(int serieIndex, int item) {
        // Starts at 0, so the topmost series, or one with no higher series holding this item
        // index, reports its full value.
        double ret = 0;
        int count = dataset.getSeriesCount();
        // Series are matched by item index, not by date. Example: series 0 item 3 at 80 with
        // series 1 item 3 at 30 returns 30, so series 0 shows 50 in relative mode.
        for (int i = serieIndex + 1; i < count; i++) {
            try {
                double value = dataset.getY(i, item).doubleValue();
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(dataset.getX(i, item).longValue());

                if (ret < value) {
                    ret = value;
                }
            } catch (IndexOutOfBoundsException e) {
                // There is no item with the index 'item' in the 
                // series 'i'
                continue;
            }
        }

        return ret;
    }

    /**
     * A null calendar is ignored; the marker sits at the calendar's instant with its label at the
     * top left.
     */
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

        // Markers are kept until clear(); updateMarkersMaxDate may later extend maxDate to a year
        // past the latest of them.
        markers.add(marker);
    }

    private void generateTooltips(XYPlot plot) {
        for (int i = 0; i < dataset.getSeriesCount(); i++) {
            // Generators are only installed where none exists, so one generator per index lasts
            // across updates; the lambda's dataset parameter hides the field.
            if (plot.getRenderer().getSeriesToolTipGenerator(i) == null) {
                plot.getRenderer().setSeriesToolTipGenerator(i, (dataset, series, item) -> {
                    updateTooltipFromAndToCalendars(dataset, series, item);

                    boolean outOfRange = isOutOfRange();

                    String serieName = dataset.getSeriesKey(series).toString();
                    serieName = getAlias(serieName);
                    if (serieName.equals(""))
                        return null;

                    // the following value is to have an n+1 serie with only the   
                    // area shown between top of n and top of n+1, if it's possible, else
                    // If there are no more series, then the area between drawn between 
                    // bottom and top of n
                    double value = isTooltipsAbsolute() ? 0 : getNextHighestValue(series, item);

                    // Text looks like "1.1.2020  -  10.1.2020    name: value", the value being
                    // this item's y minus the offset computed above, formatted by
                    // LeoStringUtilities.formatDouble with 2.
                    if (!outOfRange) {
                        return sdf.format(tooltipFromCalendar.getTime()) + "  -  "
                                + sdf.format(tooltipToCalendar.getTime())
                                + "    "
                                + serieName
                                + (serieName.equals("") ? "" : ": ")
                                + LeoStringUtilities.formatDouble(Double
                                .valueOf(dataset.getY(series, item).doubleValue() - value), 2)
                                + "     ";
                    }

                    return null;

                });
            }
        }
    }

    private boolean isOutOfRange() {
        // No tooltip when the period starts on or after maxDate, or ends before minChartDate, i.e.
        // when it lies wholly outside the displayed bounds.
        return ((maxDate != null && !tooltipFromCalendar.getTime().before(maxDate)) || (minChartDate != null && tooltipToCalendar
                .getTime().before(minChartDate)));
    }

    private void updateTooltipFromAndToCalendars(XYDataset dataset, int series, int item) {
        // Items are stored as start/end pairs, even index first, so each item maps to the whole
        // period it belongs to.
        if (item % 2 == 0) {
            tooltipFromCalendar.setTimeInMillis(dataset.getX(series, item)
                    .longValue());
            tooltipToCalendar.setTimeInMillis(dataset.getX(series, item + 1)
                    .longValue());
        } else {
            tooltipFromCalendar.setTimeInMillis(dataset.getX(series,
                    item - 1).longValue());
            tooltipToCalendar
                    .setTimeInMillis(dataset.getX(series, item).longValue());
        }

        tooltipToCalendar.add(Calendar.DAY_OF_YEAR, -1); // substract one day to counterbalance the extra 
        // one we added in addSeriesToChart
    }

    /**
     * Runs for every series added after construction; unlike createAreaChart it also installs
     * tooltip generators.
     */
    private void updateChart() {
        XYPlot plot = (XYPlot) chart.getPlot();

        for (int i = 0; i < dataset.getSeriesCount(); i++) {
            String key = dataset.getSeriesKey(i).toString();
            plot.getRenderer().setSeriesPaint(i, seriesColor.get(key));
        }

        drawPeriodBorders(plot);
        drawMarkers(plot);
        // The annotations are rebuilt each time because drawPeriodBorders clears them first;
        // markers are added again from the list.
        generateTooltips(plot);

        ValueAxis axis = plot.getDomainAxis();

        if (axis instanceof DateAxis) {

            DateAxis dateAxis = (DateAxis) axis;
            if (minChartDate != null) {
                Date axisMaxDate = dateAxis.getMaximumDate();

                if (minChartDate.before(axisMaxDate)) {
                    dateAxis.setMinimumDate(minChartDate);
                } else {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(minChartDate);
                    calendar.add(Calendar.YEAR, 20);
                    Date dummyMax = calendar.getTime();

                    dateAxis.setRange(minChartDate, dummyMax);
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
                    } else if (minChartDate == null) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(maxDate);
                        calendar.add(Calendar.YEAR, -20);
                        Date dummyMin = calendar.getTime();

                        if (currentMin != null && currentMin.before(maxDate)) {
                            dateAxis.setRange(currentMin, maxDate);
                        } else {
                            dateAxis.setRange(dummyMin, maxDate);
                        }
                    }
                }
            } else if (!markers.isEmpty()) {
                updateMarkersMaxDate(dateAxis);
            }
        }

        // Auto bounds take in the new series; the overridden restoreAutoBounds then reapplies the
        // marker limit, and the resulting chart change is clamped by chartChanged.
        chartPanel.restoreAutoBounds();
        chart.setTitle(title);
    }

    private void updateMarkersMaxDate(DateAxis axis) {
        ValueMarker marker;
        int i;
        // Markers only extend the axis when they lie later than the data. Example: periods ending
        // 1.2.2021 and a marker on 15.3.2021 give 15.3.2022, a year after the marker, as the new
        // maxDate.
        Date periodsMaxDate = getSeriesMaxDate();
        Calendar cal = Calendar.getInstance();
        Date markerMaxDate = null;

        for (i = 0; i < markers.size(); i++) {
            marker = markers.get(i);
            cal.setTimeInMillis((long) marker.getValue());
            // Each marker counts as reaching one year past its own date; the latest such date
            // among qualifying markers wins.
            cal.add(Calendar.YEAR, 1);

            if (periodsMaxDate == null || periodsMaxDate.before(cal.getTime())) {
                if (markerMaxDate == null) {
                    markerMaxDate = cal.getTime();
                } else if (markerMaxDate.before(cal.getTime())) {
                    markerMaxDate = cal.getTime();
                }
            }
        }

        if (markerMaxDate != null) {
            // This overwrites any maxDate taken from the table, so later chart changes clamp to
            // the marker-derived date.
            maxDate = markerMaxDate;

            Date axisMinDate = axis.getMinimumDate();
            if (maxDate.after(axisMinDate)) {
                axis.setMaximumDate(maxDate);
            } else {
                // With a data or caller minimum present, an empty range is left alone rather than
                // reset to the 20-year fallback.
                if (minChartDate == null && minSeriesDate == null) {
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
    }

    private void drawPeriodBorders(XYPlot xyPlot) {
        TimeSeries serie;
        // Old lines are removed first so repeated updates do not stack annotations.
        xyPlot.clearAnnotations();

        int seriesCount = dataset.getSeriesCount();
        if (seriesCount > 1) {
            drawDamagePeriodBorder(xyPlot);
        }

        for (int i = 0; i < seriesCount; i++) {

            long lastValue = -1;
            serie = dataset.getSeries(i);
            int count = serie.getItemCount();

            for (int j = 0; j < count; j++) {

                long milliseconds = dataset.getX(i, j).longValue();
                long value = dataset.getY(i, j).longValue();

                // A white vertical line from zero marks each period start whose value differs from
                // the previous point, and the final end. Example: values 100,100,0,0,50,50 give
                // lines at items 0, 2, 4 and 5, with the line at item 2 reaching 100 to close the
                // previous block.
                if ((value != lastValue && j % 2 == 0) || j == (count - 1)) {
                    XYLineAnnotation anno = new XYLineAnnotation(milliseconds, 0, milliseconds,
                            (value > lastValue ? value : lastValue), new BasicStroke(1.0f),
                            Color.WHITE);
                    xyPlot.addAnnotation(anno);
                }
                lastValue = value;
            }
        }
    }

    private void drawDamagePeriodBorder(XYPlot xyPlot) {
        if (dataset.getSeriesCount() <= 0) {
            return;
        }

        TimeSeries serie = dataset.getSeries(0);
        int count = serie.getItemCount();

        long lastX = 0;
        long lastValue = 0;

        for (int j = 0; j < count; j++) {

            long milliseconds = dataset.getX(0, j).longValue();
            long value = dataset.getY(0, j).longValue();

            if (j > 0) {
                // Joins each point of series 0 to the one before, outlining it in the contour
                // colour when more than one series is drawn.
                XYLineAnnotation anno = new XYLineAnnotation(milliseconds, value, lastX, lastValue,
                        new BasicStroke(1.0f), LeoColors.CONTOUR_COLOR);
                xyPlot.addAnnotation(anno);
            }

            lastX = milliseconds;
            lastValue = value;
        }
    }

    private void drawMarkers(XYPlot plot) {
        int i, numOfMarkers;
        numOfMarkers = markers.size();
        // Markers are added to the plot's domain marker list; clear() removes them with
        // clearDomainMarkers.
        for (i = 0; i < numOfMarkers; i++) {
            plot.addDomainMarker(markers.get(i));
        }
    }

    public Date getSeriesMinDate() {
        TimeSeries serie;
        int count;
        int seriesCount = dataset.getSeriesCount();

        Date minDate = null, date;
        Calendar cal;

        for (int i = 0; i < seriesCount; i++) {

            serie = dataset.getSeries(i);
            count = serie.getItemCount();

            for (int j = 0; j < count; j++) {

                // Start of each item's millisecond period; the earliest over all series is taken.
                date = serie.getDataItem(j).getPeriod().getStart();

                if (minDate == null) {
                    minDate = date;
                } else if (minDate.after(date)) {
                    minDate = date;
                }
            }
        }

        if (minDate != null) {
            cal = Calendar.getInstance();
            cal.setTime(minDate);

            // The result is moved back to 31 December of the previous year, e.g. 15.6.2020 becomes
            // 31.12.2019, giving the axis some room before the first period.
            cal.add(Calendar.YEAR, -1);

            // Last day of December of the year before:
            cal.set(Calendar.MONTH, Calendar.DECEMBER);
            cal.set(Calendar.DAY_OF_MONTH, 31);

            minDate = cal.getTime();
        }
        return minDate;
    }

    public Date getSeriesMaxDate() {
        TimeSeries serie;
        int count;
        int seriesCount = dataset.getSeriesCount();

        Date maximumDate = null, date;

        for (int i = 0; i < seriesCount; i++) {

            serie = dataset.getSeries(i);
            count = serie.getItemCount();

            for (int j = 0; j < count; j++) {

                // The end of each item's millisecond period; the latest over all series is
                // returned unchanged, or null with no items.
                date = serie.getDataItem(j).getPeriod().getEnd();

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
     * Sets the minimum date of the Chart
     */
    public void setChartMinDate(Date date) {
        // No chart change is fired, so the new bound takes effect on the next chart change,
        // addSeriesToChart or updateChart.
        minChartDate = date;
    }

    /**
     * Sets the maximum date of the Chart
     */
    public void setChartMaxDate(Date date) {
        // Fires a chart change so the panel clamps the axis to the new date at once; requires the
        // chart that the constructor builds.
        maxDate = date;
        chart.fireChartChanged();
    }

    /**
     * Sets the title of the Chart
     */
    public void setChartTitle(String title) {
        // The new title is applied by the next updateChart call.
        this.title = title;
    }
}
