/*
 * Builds and maintains a stacked area chart of per-person values over time, read row by row from a
 * periods table model whose columns hold a from date, a to date and one value per person.
 * addSeriesToChart turns each row into start and end points in one raw TimeSeries per person, then
 * updateDataset adds every later series into earlier ones so each area's height is a running
 * total, while origDataset keeps the raw values for tooltips. The domain axis is kept between a
 * left bound (minChartDate or one derived from the data) and maxDate, both when the chart is built
 * or updated and again in the panel's chartChanged override on every change. Markers show only if
 * added before the chart is built or updated, and clear resets all series between loads.
 */
package ifactory.tgm;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.MenuMessages;
import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.leonardo.swing.LeoStringUtilities;
import com.calbetra.util.IFAlert;

import ifactory.leonardo.gui.dialogs.renteninput.ivahv.OverviewRentenPeriodsTableModel;
import ifactory.leonardo.gui.dialogs.renteninput.ivahv.RentenPair;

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

public final class IvStackedChartHandler {

    /**
     * Palette indexed by person column: column j takes colors[j % 14], so a fifteenth person
     * column reuses the first color.
     */
    private static Color[] colors = { LeoColors.IV_COLOR, LeoColors.UVG_COLOR, LeoColors.UVGZ_COLOR, LeoColors.MV_COLOR, LeoColors.BV_COLOR,
        LeoColors.OTHER_COLOR, LeoColors.IVORY_COLOR,
        Color.CYAN, Color.MAGENTA, LeoColors.RTF_COLOR_BROWN,
        LeoColors.RTF_COLOR_OLIVE_GREEN, LeoColors.RTF_COLOR_KHAKI_GREEN, LeoColors.RTF_COLOR_LIGHTER_GRAY, Color.red };

    /**
     * dataset holds the stacked, cumulative series the chart draws; origDataset holds the same
     * series unstacked and in the same order, so a tooltip can read a person's own value by the
     * same series and item index.
     */
    private TimeSeriesCollection dataset, origDataset;
    private JFreeChart chart;
    private ChartPanel chartPanel;
    /**
     * Shared scratch calendars, rewritten by each tooltip call before its text is formatted.
     */
    private Calendar tooltipFromCalendar = Calendar.getInstance();
    private Calendar tooltipToCalendar = Calendar.getInstance();
    private SimpleDateFormat sdf = new SimpleDateFormat("d.M.yyyy"); //$NON-NLS-1$

    /**
     * maxDate is the right axis bound, set by setChartMaxDate or derived from the markers;
     * minChartDate is a left bound set from outside; minSeriesDate is derived from the data and
     * used only while minChartDate is null.
     */
    private Date maxDate, minChartDate, minSeriesDate;
    private String title;
    private ArrayList<ValueMarker> markers;
    private HashMap<String, Color> seriesColor;
    /**
     * zooming and mouseClicked are true only during the overridden zoom and mouseClicked calls, so
     * chartChanged can tell what caused a change.
     */
    private boolean zooming, mouseClicked;
    private JPopupMenu mPopup;
    private boolean firstTime = true;
    /**
     * One entry per person column, in reverse column order: column j lives at index personsNum - 1
     * - j.
     */
    private SerieInfo[] personsSeries;
    private int personsNum;
    private OverviewRentenPeriodsTableModel model;
    private Calendar ahvCal, todCal, todCalMinusOne;

    public IvStackedChartHandler(String title, OverviewRentenPeriodsTableModel model) {
        this.title = title;
        this.model = model;
        markers = new ArrayList<>();
        seriesColor = new HashMap<>();

        // The model has six non-person columns and person columns start at index 4. Example: 9
        // columns give 3 persons, in columns 4, 5 and 6.
        personsNum = this.model.getModelColumnCount() - 5 - 1;

        personsSeries = new SerieInfo[personsNum];
        for (int i = 0; i < personsNum; i++) {
            SerieInfo serieInfo = new SerieInfo();

            String serieName = this.model.getColumnName(i + 4);
            serieInfo.timeSerie = new TimeSeries(serieName);

            // stored in reverse order
            personsSeries[personsNum - 1 - i] = serieInfo;
        }

        // Reused calendars for ahvDate, todDate and the day before todDate; todCalMinusOne is
        // compared in tooltips to find the last period.
        ahvCal = Calendar.getInstance();
        ahvCal.clear();

        todCal = Calendar.getInstance();
        todCal.clear();

        todCalMinusOne = Calendar.getInstance();
        todCalMinusOne.clear();

        // getChartPanel calls createDataset again before building the chart, so the chart is bound
        // to that second pair of collections.
        buildThePopupMenu();
        createDataset();
        getChartPanel();
    }

    /**
     * Resets everything filled by addSeriesToChart and addMarker so the next load starts empty;
     * maxDate and minChartDate are kept. Passing null removes each series' legend visibility
     * override.
     */
    public void clear() {
        int count = dataset.getSeriesCount();
        for (int i = 0; i < count; i++) {
            chart.getXYPlot().getRenderer().setSeriesVisibleInLegend(i, null);
        }
        chart.getXYPlot().clearAnnotations();
        dataset.removeAllSeries();
        origDataset.removeAllSeries();

        // The SerieInfo objects and their TimeSeries are reused; a null lastTo makes the next
        // first row start at midnight without gap points.
        for (int i = 0; i < personsNum; i++) {
            personsSeries[i].lastTo = null;
            personsSeries[i].hasValues = false;
            personsSeries[i].timeSerie.clear();
        }
        markers.clear();
        seriesColor.clear();
        chart.getXYPlot().clearDomainMarkers();
    }

    public String getTitle() {
        return title;
    }

    // add a series with different colors
    public void addSeriesToChart(Date ahvDate, Date todDate) {
        // Reads every table row into each person's raw series, then rebuilds the stacked dataset
        // and redraws. An empty model returns at once; any exception, such as a cell of another
        // type or a TimeSeries rejecting a second item for the same period, is only logged.
        try {
            int rowCount = model.getRowCount();
            if (rowCount == 0) {
                return;
            }

            // maxDate is set before rows are read, so the axis clamp and the tooltip range already
            // use the new right bound.
            setTheChartMaxDate(todDate, rowCount);

            Date timelineFrom = (Date) model.getRealValueAt(0, 1);
            Date timelineTo = (Date) model.getRealValueAt(model.getRowCount() - 1, 2);
            boolean datesOk = isDatesOk(timelineFrom, timelineTo);

            int fromDay, fromMonth, fromYear, toDay, toMonth, toYear;
            Float value = null;
            Object obj;

            // Millisecond takes a 1-based month, hence the +1; points are placed at midnight with
            // millisecond 0 unless moved to a later free millisecond.
            Millisecond from, ahv = null, maxMs;
            ahvCal.setTime(ahvDate);
            fromDay = ahvCal.get(Calendar.DAY_OF_MONTH);
            fromMonth = ahvCal.get(Calendar.MONTH) + 1;
            fromYear = ahvCal.get(Calendar.YEAR);
            ahv = new Millisecond(0, 0, 0, 0, fromDay, fromMonth, fromYear);

            Millisecond tod = null;
            todCal.setTime(todDate);
            // The day before todDate is kept because tooltips also subtract one day from their end
            // date, so the period ending at todDate can be recognized.
            todCalMinusOne.setTime(todDate);
            todCalMinusOne.add(Calendar.DAY_OF_YEAR, -1);
            fromDay = todCal.get(Calendar.DAY_OF_MONTH);
            fromMonth = todCal.get(Calendar.MONTH) + 1;
            fromYear = todCal.get(Calendar.YEAR);
            tod = new Millisecond(0, 0, 0, 0, fromDay, fromMonth, fromYear);

            // maxMs is the later of ahvDate and todDate; a row whose span contains it gets extra
            // points there in addValueToSerie.
            maxMs = ahv;
            if (tod.compareTo(ahv) > 0) {
                maxMs = tod;
            }

            Calendar fromCal = Calendar.getInstance();
            fromCal.clear();
            Calendar toCal = Calendar.getInstance();
            toCal.clear();
            Date fromDate, toDate;
            // When isDatesOk fails no row is read, so the series stay as they were.
            for (int i = 0; datesOk && i < rowCount; i++) {
                fromDate = (Date) model.getRealValueAt(i, 1);
                fromCal.setTime(fromDate);

                toDate = (Date) model.getRealValueAt(i, 2);
                // Example: a to date of 31.12.2025 is stored as 1.1.2026, so a following row
                // starting on 1.1.2026 meets it on the same day.
                toCal.setTime(toDate);
                toCal.add(Calendar.DAY_OF_YEAR, 1); // the real value is decremented 1 in the tooltip generator

                fromDay = fromCal.get(Calendar.DAY_OF_MONTH);
                fromMonth = fromCal.get(Calendar.MONTH) + 1;
                fromYear = fromCal.get(Calendar.YEAR);

                toDay = toCal.get(Calendar.DAY_OF_MONTH);
                toMonth = toCal.get(Calendar.MONTH) + 1;
                toYear = toCal.get(Calendar.YEAR);

                from = new Millisecond(0, 0, 0, 0, fromDay, fromMonth, fromYear);

                for (int j = 0; j < personsNum; j++) {
                    // A cell holds either a RentenPair, whose user value is charted, or a Float;
                    // null is drawn as 0.0 by addValueToSerie.
                    obj = model.getRealValueAt(i, j + 4);
                    if (obj instanceof RentenPair) {
                        RentenPair rentenPair = (RentenPair) obj;
                        obj = rentenPair.getUserValue();
                    }
                    value = (Float) obj;

                    // Column j feeds the reversed slot, so the last column ends up at index 0.
                    addValueToSerie(personsSeries[personsNum - 1 - j], from, value, fromDay, fromMonth, fromYear,
                            toDay, toMonth, toYear, maxMs);

                    // Colors are keyed by column name, which is also the series key, letting
                    // createAreaChart and updateChart map a series index to its color.
                    seriesColor.put(model.getColumnName(j + 4), colors[j % colors.length]);
                }
            }

            // The constructor already builds the chart, so normally the else branch rebuilds the
            // stacked data and redraws.
            if (chart == null) {
                chart = createAreaChart();
                chartPanel.setChart(chart);
            } else {
                updateDataset();
                updateChart();
            }

            // Full opacity replaces the 0.8 alpha set in createAreaChart after every load.
            chart.getPlot().setForegroundAlpha(1.0f);
            chartPanel.revalidate();
        } catch (Exception e) {
            IFAlert.logError(e);
        }
    }

    /**
     * Fails when the visible window is empty (maxDate before minChartDate) or when the timeline
     * ends before it starts.
     */
    private boolean isDatesOk(Date timelineFrom, Date timelineTo) {
        boolean datesOk = true;
        if ((minChartDate != null) && (maxDate != null) && (maxDate.before(minChartDate))) {
            datesOk = false;
        }
        if (timelineTo.before(timelineFrom)) {
            datesOk = false;
        }
        return datesOk;
    }

    /**
     * The right bound is one year after the last row's from date, unless todDate is earlier.
     * Example: last from 1.1.2030 and todDate 5.5.2040 give 1.1.2031; todDate 1.6.2030 gives
     * 1.6.2030.
     */
    private void setTheChartMaxDate(Date todDate, int rowCount) {
        Date lastFrom = (Date) model.getRealValueAt(rowCount - 1, 1);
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
     * Each person series with values goes unchanged into origDataset, and into dataset as a clone
     * whose item j is raised by item j of every later series. Example with columns of 100, 200 and
     * 50: index 0 (last column) becomes 350, index 1 becomes 300, index 2 stays 100. Items are
     * matched by position, not time, so the sums depend on all series having the same point
     * layout.
     */
    private void updateDataset() {
        for (int i = 0; i < personsNum; i++) {
            try {
                if (personsSeries[i].hasValues) {
                    TimeSeries timeSerie = personsSeries[i].timeSerie;
                    origDataset.addSeries(timeSerie);

                    TimeSeries cloneTimeSerie = (TimeSeries) timeSerie.clone();
                    int count = cloneTimeSerie.getItemCount();
                    for (int j = 0; j < count; j++) {
                        Number value = cloneTimeSerie.getValue(j);
                        float floatValue = value.floatValue();
                        for (int k = i + 1; k < personsNum; k++) {
                            TimeSeries ts = personsSeries[k].timeSerie;
                            // A later series with fewer items adds nothing at the missing
                            // positions.
                            if (ts.getItemCount() > j) {
                                Number val = ts.getValue(j);
                                floatValue += val.floatValue();
                            }
                        }

                        cloneTimeSerie.update(j, floatValue);
                    }

                    dataset.addSeries(cloneTimeSerie);
                }
            } catch (CloneNotSupportedException e) {
                IFAlert.logError(e);
            }
        }
    }

    /**
     * Appends one table row to a person's series as a start point and an end point carrying the
     * row's value; null is drawn as 0.0 and does not set hasValues. A TimeSeries holds one item
     * per period, so extra points on the same day go to the next free millisecond after midnight.
     */
    private void addValueToSerie(SerieInfo serieInfo, Millisecond from, Float value, int fromDay, int fromMonth,
        int fromYear,
        int toDay, int toMonth, int toYear, Millisecond maxMs) {
        Millisecond fromVar = from;
        TimeSeries serie = serieInfo.timeSerie;
        Millisecond serieLastTo = serieInfo.lastTo;

        // No point exists yet on the start day, so this row does not touch the previous row's end.
        if (serie.getDataItem(fromVar) == null) {
            // The first row (lastTo null) starts directly at midnight. Otherwise, example:
            // previous end stored at 1.3 ms 0 and this row starting 1.5 add zeros at 1.3 ms 1 and
            // 1.5 ms 1, then the value at 1.5 ms 2, so the gap is drawn at zero height.
            if (serieLastTo != null) {
                // add a fictitious interval to mark the end (actual start date) of the previous case
                int i = 1;
                Millisecond ms;
                for (ms = new Millisecond(i, 0, 0, 0, serieInfo.lastToDay, serieInfo.lastToMonth, serieInfo.lastToYear); serie
                    .getDataItem(ms) != null; ms =
                        new Millisecond(i, 0, 0, 0, serieInfo.lastToDay, serieInfo.lastToMonth,
                            serieInfo.lastToYear)) {
                    i++;
                }
                serie.add(ms, 0.0);

                i = 1;
                for (fromVar = new Millisecond(i, 0, 0, 0, fromDay, fromMonth, fromYear); serie.getDataItem(fromVar) != null; fromVar =
                        new Millisecond(i, 0, 0, 0, fromDay, fromMonth, fromYear)) {
                    i++;
                }
                serie.add(fromVar, 0.0);

                // add a fictitious interval to mark the beginning (actual end date) of the current case
                i = 2;
                for (fromVar = new Millisecond(i, 0, 0, 0, fromDay, fromMonth, fromYear); serie.getDataItem(fromVar) != null; fromVar =
                        new Millisecond(i, 0, 0, 0, fromDay, fromMonth, fromYear)) {
                    i++;
                }
            }

            // start the current case
            serie.add(fromVar, value == null ? 0.0 : value.floatValue());
        } else { // the case starts the same day that an previous case stopped!
            // Example: the previous end 1.1.2026 ms 0 already exists, so the value starts at
            // 1.1.2026 ms 1 and the area steps between two adjacent milliseconds.
            int i = 1;
            for (fromVar = new Millisecond(i, 0, 0, 0, fromDay, fromMonth, fromYear); serie.getDataItem(fromVar) != null; fromVar =
                    new Millisecond(i, 0, 0, 0, fromDay, fromMonth, fromYear)) {
                i++;
            }
            // start the current case
            serie.add(fromVar, value == null ? 0.0 : value.floatValue());
        }

        // The end point takes the first free millisecond of the end day, searching from ms 0
        // upward.
        int i = 0;
        Millisecond to;
        for (to = new Millisecond(i, 0, 0, 0, toDay, toMonth, toYear); serie.getDataItem(to) != null; to = new Millisecond(
            i, 0, 0, 0, toDay, toMonth, toYear)) {
            i++;
        }

        // When maxMs falls inside this row's span, two extra points with the row's value are
        // added. If the start stayed exactly on maxMs they go at ms 1 and ms 2; if the row ends
        // after maxMs they go at maxMs and one millisecond later.
        if ((maxMs != null) && (maxMs.compareTo(to) <= 0) && (maxMs.compareTo(fromVar) >= 0)) {
            // the maximum date is the start -- put the points just after it
            if (fromVar.compareTo(maxMs) == 0) {
                serie.add(maxMs.next(), value == null ? 0.0 : value.floatValue());
                serie.add(maxMs.next().next(), value == null ? 0.0 : value.floatValue());
            }

            // the case finishes after the maximum date
            else {
                // add a point on the maximum date -- this case will appear half!
                if (to.compareTo(maxMs) > 0) {
                    serie.add(maxMs, value == null ? 0.0 : value.floatValue());
                    serie.add(maxMs.next(), value == null ? 0.0 : value.floatValue());
                }
            }
        }

        // The end point repeats the start value, so the area is flat across the period.
        serie.add(to, value == null ? 0.0 : value.floatValue());

        // Remembered so the next row can place its zero point just after this end.
        serieInfo.lastTo = to;
        serieInfo.lastToDay = toDay;
        serieInfo.lastToMonth = toMonth;
        serieInfo.lastToYear = toYear;

        if (value != null) {
            serieInfo.hasValues = true;
        }
    }

    /**
     * Sets the plot's foreground alpha; 0 hides the areas and 1 makes them opaque.
     */
    public void setTransparency(float transparency) {
        chart.getPlot().setForegroundAlpha(transparency);
    }

    /**
     * Renders the current chart at the panel's present width and height and returns PNG bytes; the
     * panel needs a nonzero size, as a BufferedImage cannot be created with a zero dimension.
     */
    public byte[] getBytes() throws IOException {

        BufferedImage bi =
                chartPanel.getChart().createBufferedImage(chartPanel.getSize().width, chartPanel.getSize().height);
        return ChartUtils.encodeAsPNG(bi);
    }

    /**
     * Builds the panel once, with fresh datasets and a new chart, and returns the same panel on
     * later calls. The subclass re-applies the stored axis bounds whenever the chart changes.
     */
    public ChartPanel getChartPanel() {
        if (chartPanel == null) {
            createDataset();
            chart = createAreaChart();

            chartPanel = new ChartPanel(chart, true) {

                // While zooming, chartChanged does not stretch the axis back to maxDate; a zoom
                // range containing maxDate is still capped at it.
                @Override
                public void zoom(Rectangle2D selection) {
                    zooming = true;
                    super.zoom(selection);
                    zooming = false;
                }

                @Override
                public void paint(Graphics g) {
                    super.paint(g);
                    // After the first paint, a synthetic double click at (-1, -1) is dispatched
                    // once to the panel and runs through the mouseClicked override below.
                    if (firstTime) {
                        firstTime = false;
                        chartPanel.dispatchEvent(new MouseEvent(chartPanel, MouseEvent.MOUSE_CLICKED, 0l, 0, -1, -1,
                        2, false));
                    }
                }

                @Override
                public void chartChanged(ChartChangeEvent event) {
                    // changes caused by mouse clicks are passed through unchanged
                    if (mouseClicked) {
                        super.chartChanged(event);
                        return;
                    }

                    Plot plot = getChart().getPlot();
                    if ((plot instanceof XYPlot)) {
                        XYPlot xyPlot = (XYPlot) plot;
                        ValueAxis axis = xyPlot.getDomainAxis();
                        if ((axis instanceof DateAxis)) {
                            DateAxis dateAxis = (DateAxis) axis;
                            Date axisMaxDate = dateAxis.getMaximumDate();
                            Date axisMinDate = dateAxis.getMinimumDate();

                            // If maxDate lies inside the current range it becomes the upper bound.
                            // Otherwise, outside a zoom and without minChartDate, the axis is
                            // reset to end at maxDate, starting at the current minimum or, if that
                            // is not earlier, twenty years before.
                            if ((maxDate != null) && (maxDate.before(axisMaxDate)) && (maxDate.after(axisMinDate))) {
                                dateAxis.setMaximumDate(maxDate);
                            } else if (!zooming && (maxDate != null) && (minChartDate == null)
                                    && (!maxDate.equals(axisMaxDate))) {
                                Calendar calendar = Calendar.getInstance();
                                calendar.setTime(maxDate);
                                calendar.add(Calendar.YEAR, -20);
                                Date dummyMin = calendar.getTime();
                                if ((axisMinDate != null) && (axisMinDate.before(maxDate))) {
                                    dateAxis.setRange(axisMinDate, maxDate);
                                } else {
                                    dateAxis.setRange(dummyMin, maxDate);
                                }
                            }

                            // Without maxDate the markers decide the right bound, and
                            // updateMarkersMaxDate also stores it in maxDate.
                            if ((maxDate == null) && (!markers.isEmpty())) {
                                updateMarkersMaxDate(dateAxis);
                            }

                            // minChartDate takes precedence over minSeriesDate; if minChartDate is
                            // not before the axis maximum, a twenty-year range starting at it
                            // keeps the range valid.
                            Date date = dateAxis.getMinimumDate();
                            if ((minChartDate != null) && (minChartDate.after(date))) {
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
                            } else if ((minSeriesDate != null) && (minSeriesDate.after(date))) {
                                axisMaxDate = dateAxis.getMaximumDate();
                                if (minSeriesDate.before(axisMaxDate)) {
                                    dateAxis.setMinimumDate(minSeriesDate);
                                }
                            }
                            super.chartChanged(event);
                        }
                    }
                }

                @Override
                public void restoreAutoBounds() {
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

            // Replaces ChartPanel's default popup with the single zoom-out item.
            chartPanel.setPopupMenu(mPopup);
        }

        return chartPanel;
    }

    private void buildThePopupMenu() {
        mPopup = new JPopupMenu();

        JMenuItem zoomOutMenuItem;

        zoomOutMenuItem = new JMenuItem(MenuMessages.getString("zoomout")); //$NON-NLS-1$
        // chartPanel is read when the item is clicked, not when the listener is made, so the menu
        // can be built before the panel exists; restoreAutoBounds runs the override above.
        zoomOutMenuItem.addActionListener(e -> chartPanel.restoreAutoBounds());
        mPopup.add(zoomOutMenuItem);
    }

    /**
     * Replaces both collections; a chart keeps the pair that existed when it was built.
     */
    private void createDataset() {
        dataset = new TimeSeriesCollection();
        origDataset = new TimeSeriesCollection();
    }

    /**
     * Builds an XY area chart (legend and tooltips on, no URLs) on the stacked dataset with a
     * DateAxis, draws borders and markers, colors series by key and sets the axis bounds the same
     * way updateChart does. A key missing from seriesColor passes null as its paint.
     */
    private JFreeChart createAreaChart() {
        JFreeChart areaChart = ChartFactory.createXYAreaChart(
        title, "Date", "", dataset, PlotOrientation.VERTICAL, true, true, false);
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
        for (int i = 0; i < dataset.getSeriesCount(); i++) {
            String key = dataset.getSeriesKey(i).toString();
            plot.getRenderer().setSeriesPaint(i, seriesColor.get(key));
        }

        // Series 0, the sum of all persons, is painted first, and each smaller running total is
        // painted over it, so every layer stays visible.
        plot.setSeriesRenderingOrder(SeriesRenderingOrder.FORWARD);

        if (axis instanceof DateAxis) {
            DateAxis dateAxis = (DateAxis) axis;
            // Same lower-bound rule as chartChanged; without minChartDate, minSeriesDate is
            // recomputed from the data here.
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

            // The upper bound becomes maxDate only if maxDate is after the current minimum;
            // otherwise, without minChartDate, the range becomes the current minimum (or maxDate
            // minus twenty years) to maxDate.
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

                        if ((currentMin != null) && currentMin.before(maxDate)) {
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

        return areaChart;
    }

    /**
     * A null calendar is ignored. The marker is only stored; it reaches the plot when
     * createAreaChart or updateChart next runs drawMarkers, and it can move the right bound
     * through updateMarkersMaxDate while maxDate is null.
     */
    public void addMarker(Calendar cal, String label) {
        if (cal == null) {
            return;
        }

        ValueMarker marker = new ValueMarker(cal.getTimeInMillis());

        marker.setPaint(Color.black);
        marker.setLabel(label);

        marker.setLabelAnchor(RectangleAnchor.TOP_LEFT);
        marker.setLabelOffset(new RectangleInsets(10, 12, 30, 0));
        marker.setLabelPaint(Color.BLUE);
        markers.add(marker);
    }

    /**
     * A generator is installed only for series indexes that lack one, so existing generators are
     * kept across reloads. Each reads dates from the stacked dataset and the person's own value
     * from origDataset.
     */
    private void generateTooltips(XYPlot plot) {
        for (int i = 0; i < dataset.getSeriesCount(); i++) {
            if (plot.getRenderer().getSeriesToolTipGenerator(i) == null) {
                plot.getRenderer().setSeriesToolTipGenerator(i, (theDataset, serie, item) -> {
                    updateTooltipFromAndToCalendars(theDataset, serie, item);

                    boolean outOfRange = isOutOfRange();
                    String serieName = theDataset.getSeriesKey(serie).toString();
                    // Series with an empty name and periods outside minChartDate to maxDate get no
                    // tooltip.
                    if (serieName.equals("")) {
                        return null;
                    }
                    if (outOfRange) {
                        return null;
                    }

                    String toStr = sdf.format(tooltipToCalendar.getTime());
                    // An end date equal to the day before todDate is shown as the casekind.death
                    // message instead of a date.
                    if (todCalMinusOne.equals(tooltipToCalendar)) {
                        toStr = LeonardoMessages.getString("casekind.death"); // if it's the last tooltip
                    }
                    // Mode 0 shows the value rounded to a whole number; any other mode shows two
                    // decimals.
                    if (model.getMode() == 0) {
                        return generateTooltipGesamtMode(serie, item, serieName, toStr);
                    }
                    return generateTooltip(serie, item, serieName, toStr);
                });
            }
        }
    }

    /**
     * Text is "from  -  to    name: value" plus trailing spaces; the value comes from origDataset,
     * so it is the person's own amount, not the stacked total.
     */
    private String generateTooltip(int serie, int item, String serieName, String toStr) {

        return sdf.format(tooltipFromCalendar.getTime()) + "  -  " + toStr + "    " + serieName
                + (serieName.equals("") ? "" : ": ")
                + LeoStringUtilities.formatDouble(origDataset.getY(serie, item).doubleValue(),
                    2)
                + "     ";

    }

    private String generateTooltipGesamtMode(int serie, int item, String serieName, String toStr) {

        return sdf.format(tooltipFromCalendar.getTime()) + "  -  " + toStr + "    " + serieName
                + (serieName.equals("") ? "" : ": ")
                + Math.round(origDataset.getY(serie, item).doubleValue()) + "     ";

    }

    /**
     * Out of range when the period starts on or after maxDate or ends before minChartDate; a null
     * bound excludes nothing.
     */
    private boolean isOutOfRange() {
        boolean outOfRange = false;
        if (((maxDate != null) && (!tooltipFromCalendar.getTime().before(maxDate)))
                || ((minChartDate != null) && (tooltipToCalendar.getTime().before(minChartDate)))) {
            outOfRange = true;
        }
        return outOfRange;
    }

    /**
     * Points are read as start and end pairs: an even item starts a period ended by the next item,
     * an odd item ends one started by the previous item. One day is subtracted from the end to
     * undo the day added when rows were read.
     */
    private void updateTooltipFromAndToCalendars(XYDataset theDataset, int serie, int item) {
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
     * Re-applies colors, borders, markers and tooltips after updateDataset and sets the same axis
     * bounds as createAreaChart; restoreAutoBounds then triggers the panel's clamping, and the
     * current title is applied last.
     */
    private void updateChart() {
        String key;

        XYPlot plot = (XYPlot) chart.getPlot();

        for (int i = 0; i < dataset.getSeriesCount(); i++) {
            key = dataset.getSeriesKey(i).toString();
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
                        if ((currentMin != null) && currentMin.before(maxDate)) {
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

        chartPanel.restoreAutoBounds();
        chart.setTitle(title);
    }

    /**
     * When the latest marker plus one year lies after the data's end, it becomes the right bound
     * and is stored in maxDate so later changes keep it. If it is not after the axis minimum and
     * no left bound exists, the range is rebuilt to end at it.
     */
    private void updateMarkersMaxDate(DateAxis axis) {
        Date periodsMaxDate = getSeriesMaxDate();
        Date markerMaxDate = getMarkerMaxDate(periodsMaxDate);

        if (markerMaxDate != null) {
            maxDate = markerMaxDate;
            Date axisMinDate = axis.getMinimumDate();
            if (maxDate.after(axisMinDate)) {
                axis.setMaximumDate(maxDate);
            } else if ((minChartDate == null) && (minSeriesDate == null)) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(maxDate);
                calendar.add(Calendar.YEAR, -20);
                Date dummyMin = calendar.getTime();

                if ((axisMinDate != null) && (axisMinDate.before(maxDate))) {
                    axis.setRange(axisMinDate, maxDate);
                } else {
                    axis.setRange(dummyMin, maxDate);
                }
            }
        }
    }

    /**
     * Returns null with no markers or when none plus a year lies after periodsMaxDate; a null
     * periodsMaxDate accepts every marker. Example: data ending 31.12.2030 and markers at 1.6.2029
     * and 1.3.2031 give 1.6.2030, skipped, and 1.3.2032, returned.
     */
    private Date getMarkerMaxDate(Date periodsMaxDate) {
        ValueMarker marker;
        Calendar cal = Calendar.getInstance();

        // the latest marker date plus one year, if it lies after the periods' end
        Date markerMaxDate = null;

        for (int i = 0; i < markers.size(); i++) {
            marker = markers.get(i);

            cal.setTimeInMillis((long) marker.getValue());

            // increment the max date of the markers, so there will be space in the right
            cal.add(Calendar.YEAR, 1);

            if ((periodsMaxDate == null) || (periodsMaxDate.before(cal.getTime()))) {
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
     * Draws white vertical lines from zero up to the stacked height at every even point whose
     * value differs from the previous one, and at each series' last point. lastValue starts at -1,
     * so item 0 gets a line unless its value is -1. Example: values 100, 100, 250 give lines at
     * item 0 (height 100) and item 2 (height 250).
     */
    private void drawPeriodBorders(XYPlot xyPlot) {
        // Old annotations are removed first, so redrawing does not pile up lines.
        xyPlot.clearAnnotations();
        int seriesCount = dataset.getSeriesCount();
        for (int i = 0; i < seriesCount; i++) {
            long lastValue = -1;
            TimeSeries serie = dataset.getSeries(i);
            int count = serie.getItemCount();
            for (int j = 0; j < count; j++) {
                long milliseconds = dataset.getX(i, j).longValue();
                long value = dataset.getY(i, j).longValue();

                if (((value != lastValue) && (j % 2 == 0)) || (j == (count - 1))) {
                    XYLineAnnotation anno = new XYLineAnnotation(milliseconds, 0, milliseconds,
                            (value > lastValue ? value : lastValue), new BasicStroke(1.0f), Color.WHITE);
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
     * Earliest point start across the stacked series, moved to 31 December of the year before as a
     * margin; null when there are no points. Example: 15.3.2010 becomes 31.12.2009.
     */
    public Date getSeriesMinDate() {
        int seriesCount = dataset.getSeriesCount();
        Date date, minDate = null;
        for (int i = 0; i < seriesCount; i++) {
            TimeSeries serie = dataset.getSeries(i);
            int count = serie.getItemCount();
            for (int j = 0; j < count; j++) {
                date = serie.getDataItem(j).getPeriod().getStart();

                if (minDate == null) {
                    minDate = date;
                } else if (minDate.after(date)) {
                    minDate = date;
                }
            }
        }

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

    /**
     * Latest point end across the stacked series, or null when there are none;
     * updateMarkersMaxDate uses it to decide which markers widen the axis.
     */
    public Date getSeriesMaxDate() {
        int seriesCount = dataset.getSeriesCount();
        Date date, maximumDate = null;
        for (int i = 0; i < seriesCount; i++) {
            TimeSeries serie = dataset.getSeries(i);
            int count = serie.getItemCount();
            for (int j = 0; j < count; j++) {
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
     * Only stored; takes effect at the next chart build, update or change event.
     */
    public void setChartMinDate(Date date) {
        minChartDate = date;
    }

    /**
     * Fires a chart change so the panel clamps the axis at once; needs the chart, which the
     * constructor creates.
     */
    public void setChartMaxDate(Date date) {
        maxDate = date;
        chart.fireChartChanged();
    }

    /**
     * Applied by updateChart, not immediately.
     */
    public void setChartTitle(String title) {
        this.title = title;
    }

    /**
     * Per-person state while rows are read: the raw series, the last end point with its day, month
     * and year (used to place the zero points of a following gap), and whether any non-null value
     * arrived, which decides whether updateDataset charts the series.
     */
    private class SerieInfo {
        private TimeSeries timeSerie;
        private Millisecond lastTo;
        private int lastToDay, lastToMonth, lastToYear;
        private boolean hasValues;
    }
}
