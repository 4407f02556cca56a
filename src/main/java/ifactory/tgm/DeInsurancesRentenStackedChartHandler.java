/*
 * Builds and maintains a JFreeChart stacked area chart of one person's pension amounts over time,
 * with one area per pension. setPensionsModel resets all state and gathers a death timeline per
 * pension. It then turns the sorted, distinct period boundary dates into intervals and writes each
 * pension's yearly value for every interval into that pension's own TimeSeries as a flat step.
 * updateDataset turns those series into running sums, so opaque areas drawn in forward order look
 * stacked, while origDataset keeps the raw series for tooltip amounts. The ChartPanel subclass and
 * the chart-building methods share maxDate, minChartDate, minSeriesDate and the markers list to
 * clamp the date axis whenever the chart changes.
 */
package ifactory.tgm;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.MenuMessages;
import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.leonardo.swing.LeoStringUtilities;
import com.calbetra.util.IFAlert;

import ifactory.leonardo.gui.DEQueryPensionsModel;
import ifactory.leonardo.model.LeoIdConstants;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.PeriodalTimeline;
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
import org.jfree.data.time.Millisecond;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.xy.XYDataset;

public final class DeInsurancesRentenStackedChartHandler {
    /**
     * Cycled through by getChildColor for pension IDs starting with pension-waisen; with eight
     * entries, the ninth child gets the first color again.
     */
    private static Color[] childrenColors = { LeoColors.BV_COLOR, Color.ORANGE.darker(), Color.cyan, LeoColors.MV_COLOR,
            LeoColors.IVORY_COLOR, LeoColors.RTF_COLOR_OLIVE_GREEN, LeoColors.RTF_COLOR_KHAKI_GREEN,
            LeoColors.UVGZ_COLOR };
    /**
     * Cycled through by getOtherPersonColor for pension IDs starting with other-person-pension,
     * wrapping after eight the same way.
     */
    private static Color[] otherPersonsColors = { Color.BLUE.brighter(), Color.ORANGE, Color.MAGENTA,
            LeoColors.MV_COLOR.brighter(), LeoColors.IVORY_COLOR.brighter(), LeoColors.RTF_COLOR_OLIVE_GREEN.brighter(),
            LeoColors.RTF_COLOR_KHAKI_GREEN.brighter(), LeoColors.UVGZ_COLOR.brighter() };

    private DEQueryPensionsModel pensionsModel;
    private String insurance;
    private ObjectSpaceManager manager;

    /**
     * Death timelines found for the current model's pensions; a pension whose lookup returns null
     * is skipped, so an index here counts only found timelines.
     */
    private ArrayList<PeriodalTimeline> timelines = new ArrayList<PeriodalTimeline>();

    /**
     * Distinct from and to dates of all periods, sorted ascending by setPensionsModel; each
     * consecutive pair forms one chart interval.
     */
    private ArrayList<Date> allDates = new ArrayList<Date>();
    /**
     * Right edge the date axis is clamped to; set from the last boundary date in addSeriesToChart,
     * or by updateMarkersMaxDate while it is still null.
     */
    private Date maxDate;
    private JFreeChart chart;
    /**
     * Optional left clamp; when set it wins over minSeriesDate, and if it lies past the axis
     * maximum a range ending 20 years after it is used.
     */
    private Date minChartDate;
    private Calendar ahvCal;
    private Calendar todCal;
    /**
     * Day before the death date; tooltip end dates are also shifted back one day, so equality
     * marks the interval that ends at death.
     */
    private Calendar todCalMinusOne;
    private int pensionsNum;
    /**
     * Stored in reverse: pension i of the model lives at position pensionsNum - 1 - i.
     */
    private SerieInfo[] pensionsSeries;
    /**
     * Color per pension name, which is also the series key; filled on the first sighting of each
     * name, so a child or other-person pension keeps one color across intervals.
     */
    private HashMap<String, Color> seriesColor;
    /**
     * Running-sum series that the chart draws; a series is added here and to origDataset in the
     * same step and order, so one index addresses the same pension in both.
     */
    private TimeSeriesCollection dataset;
    /**
     * Raw per-pension series, read by tooltips so they show the pension's own amount rather than
     * the stacked total.
     */
    private TimeSeriesCollection origDataset;
    private ChartPanel chartPanel;
    /**
     * True only while a zoom is running, so chartChanged does not snap the range back to maxDate
     * in the middle of a user zoom.
     */
    private boolean zooming;
    private boolean firstTime = true;
    /**
     * Shared calendars that each tooltip request overwrites before formatting.
     */
    private Calendar tooltipFromCalendar = Calendar.getInstance();
    private Calendar tooltipToCalendar = Calendar.getInstance();
    private SimpleDateFormat sdf = new SimpleDateFormat("d.M.yyyy");

    private String title;

    /**
     * True only while a mouse click is handled; chartChanged then leaves the axis alone.
     */
    private boolean mouseClicked;
    /**
     * Left edge derived from the data, cached by createAreaChart and updateChart for chartChanged.
     */
    private Date minSeriesDate;

    private JPopupMenu mPopup;

    /**
     * Vertical date markers, one per label; while maxDate is null they also push the axis maximum
     * out past the data.
     */
    private ArrayList<ValueMarker> markers;

    private Date todDate;

    private Date ahvDate;

    /**
     * Running counters into the color arrays, reset for each new model so colors start from the
     * first entry again.
     */
    private int childIndex;

    private int otherPersonIndex;

    /**
     * The popup menu is built before getChartPanel attaches it to the panel. getChartPanel creates
     * the datasets and the chart here, so chart is non-null for setChartMaxDate, setTitle and
     * addMarker later on.
     */
    public DeInsurancesRentenStackedChartHandler() {
        ahvCal = Calendar.getInstance();
        ahvCal.clear();
        todCal = Calendar.getInstance();
        todCal.clear();
        todCalMinusOne = Calendar.getInstance();
        todCalMinusOne.clear();
        markers = new ArrayList<ValueMarker>();
        buildThePopupMenu();
        createDataset();
        getChartPanel();
    }

    /**
     * A null model is ignored and leaves the previous chart in place. Otherwise everything derived
     * from the previous model is dropped first: colors, color counters, both datasets and the
     * domain markers on the plot. The markers list itself is kept and is drawn again by
     * updateChart.
     */
    public void setPensionsModel(DEQueryPensionsModel pensionsModel) {
        if (pensionsModel == null) {
            return;
        }
        this.pensionsModel = pensionsModel;
        manager = pensionsModel.getManager();
        insurance = pensionsModel.getInsurance();
        childIndex = 0;
        otherPersonIndex = 0;

        if (seriesColor == null) {
            seriesColor = new HashMap<String, Color>();
        }
        else {
            seriesColor.clear();
        }
        dataset.removeAllSeries();
        origDataset.removeAllSeries();
        if (chart != null) {
            chart.getXYPlot().clearDomainMarkers();
        }
        // One SerieInfo per pension ID; a series only reaches the chart later if it receives a
        // non-null value.
        pensionsNum = pensionsModel.getPensionIDs().size();
        pensionsSeries = new SerieInfo[pensionsNum];

        for (int i = 0; i < pensionsNum; ++i) {
            SerieInfo serieInfo = new SerieInfo();
            String serieName = pensionsModel.getPensionNames().get(i);
            serieInfo.timeSerie = new TimeSeries(serieName);
            // Reverse placement, e.g. with three pensions, pension 0 goes to slot 2 and pension 2
            // to slot 0.
            pensionsSeries[pensionsNum - 1 - i] = serieInfo;
        }
        // The object registered under harmed supplies the AHV date and, through its mortal age,
        // the death date; both calendars are read without null checks.
        NamedPerson harmed = (NamedPerson) manager.findObject("harmed");
        Calendar cal = harmed.getAHVCalendar();
        ahvDate = cal.getTime();
        Integer deathAge = harmed.getMortalAge();
        Calendar deathCal = harmed.getDateForAge(deathAge);
        todDate = deathCal.getTime();
        // Order matters: timelines feed the boundary dates, the sort must come before
        // addSeriesToChart treats allDates as ascending, and colors are applied last because
        // seriesColor is filled while series are built.
        extractTimelines();
        getAllDates();
        Collections.sort(allDates);
        addSeriesToChart();
        setSeriesColors();
    }

    private void setSeriesColors() {
        XYPlot plot = (XYPlot) chartPanel.getChart().getPlot();
        setSeriesColors(plot);
    }

    /**
     * Finds each color by the series key, the pension name, because the dataset holds only series
     * with values and in reverse model order, so a position there does not match the model.
     */
    private void setSeriesColors(XYPlot plot) {
        for (int i = 0; i < dataset.getSeriesCount(); i++) {
            String key = dataset.getSeriesKey(i).toString();
            plot.getRenderer().setSeriesPaint(i, seriesColor.get(key));
        }
    }

    /**
     * Lazily builds the panel around a new chart. The subclass wraps zoom and click handling in
     * flags and reapplies the date clamps on every chart change.
     */
    public ChartPanel getChartPanel() {
        if (chartPanel == null) {
            createDataset();
            chart = createAreaChart();
            chartPanel = new ChartPanel(chart, true) {
                @Override
                public void zoom(Rectangle2D selection) {
                    zooming = true;
                    super.zoom(selection);
                    zooming = false;
                }

                @Override
                public void paint(Graphics g) {
                    super.paint(g);

                    // Once, after the first paint, a synthetic mouse event is dispatched to the
                    // panel itself at (-1, -1) with a click count of 2.
                    if (firstTime) {
                        firstTime = false;
                        chartPanel.dispatchEvent(new MouseEvent(chartPanel, 500, 0, 0, -1, -1, 2, false));

                    }
                }

                @Override
                public void chartChanged(ChartChangeEvent event) {
                    // While a click is handled, the change passes straight to ChartPanel without
                    // any range adjustment.
                    if (mouseClicked) {
                        super.chartChanged(event);
                        return;
                    }
                    Plot plot = getChart().getPlot();
                    if (plot instanceof XYPlot) {
                        XYPlot xyPlot = (XYPlot) plot;
                        ValueAxis axis = xyPlot.getDomainAxis();
                        if (axis instanceof DateAxis) {
                            DateAxis dateAxis = (DateAxis) axis;
                            Date axisMaxDate = dateAxis.getMaximumDate();
                            Date axisMinDate = dateAxis.getMinimumDate();
                            // Trims the right edge when maxDate lies strictly inside the visible
                            // range; e.g. an axis from 2000 to 2040 with maxDate 2030 ends at
                            // 2030.
                            if (maxDate != null && maxDate.before(axisMaxDate) && maxDate.after(axisMinDate)) {
                                dateAxis.setMaximumDate(maxDate);
                            }
                            else if (!zooming && maxDate != null && minChartDate == null && !maxDate.equals(axisMaxDate)) {
                                Calendar calendar = Calendar.getInstance();
                                calendar.setTime(maxDate);
                                calendar.add(Calendar.YEAR, -20);
                                Date dummyMin = calendar.getTime();
                                if (axisMinDate != null && axisMinDate.before(maxDate)) {
                                    dateAxis.setRange(axisMinDate, maxDate);
                                }
                                else {
                                    dateAxis.setRange(dummyMin, maxDate);
                                }
                            }
                            // Without a data end date, markers decide how far the axis reaches.
                            if (maxDate == null && !markers.isEmpty()) {
                                updateMarkersMaxDate(dateAxis);
                            }
                            // The left clamp runs after the right one, so it compares against the
                            // possibly trimmed maximum.
                            Date date = dateAxis.getMinimumDate();
                            if (minChartDate != null && minChartDate.after(date)) {
                                axisMaxDate = dateAxis.getMaximumDate();
                                if (minChartDate.before(axisMaxDate)) {
                                    dateAxis.setMinimumDate(minChartDate);
                                }
                                else {
                                    Calendar calendar = Calendar.getInstance();
                                    calendar.setTime(minChartDate);
                                    calendar.add(Calendar.YEAR, 20);
                                    Date dummyMax = calendar.getTime();
                                    dateAxis.setRange(minChartDate, dummyMax);
                                }
                            }
                            else if (minSeriesDate != null && minSeriesDate.after(date)) {
                                axisMaxDate = dateAxis.getMaximumDate();
                                if (minSeriesDate.before(axisMaxDate)) {
                                    dateAxis.setMinimumDate(minSeriesDate);
                                }
                            }
                            // ChartPanel sees the event only after the axis is adjusted, so the
                            // repaint shows the clamped range.
                            super.chartChanged(event);
                        }
                    }
                }

                @Override
                public void restoreAutoBounds() {
                    // Auto bounds fit only the data, so afterwards the maximum is pushed out again
                    // to cover markers lying beyond the last data point.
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

    /**
     * Collects every period's from and to date from all timelines; the caller sorts the result.
     */
    private void getAllDates() {
        allDates.clear();
        for (PeriodalTimeline timeline : timelines) {
            int periodCount = timeline.getPeriodCount();
            for (int i = 0; i < periodCount; i++) {
                TimelinePeriod period = timeline.getPeriod(i);
                conditionallyAddPeriodFromDate(period);
                conditionallyAddPeriodToDate(period);
            }
        }

    }

    /**
     * Adds the period's end date unless an equal Date is already present, so boundaries shared by
     * several pensions appear once.
     */
    private void conditionallyAddPeriodToDate(TimelinePeriod period) {
        Calendar to = period.getToDate();
        if (to != null) {
            Date toDate = to.getTime();
            if (toDate != null && !allDates.contains(toDate)) {
                allDates.add(toDate);
            }
        }
    }

    /**
     * Same rule for the period's start date.
     */
    private void conditionallyAddPeriodFromDate(TimelinePeriod period) {
        Calendar from = period.getFromDate();
        if (from != null) {
            Date fromDate = from.getTime();
            if (fromDate != null && !allDates.contains(fromDate)) {
                allDates.add(fromDate);
            }
        }
    }

    /**
     * Looks up the death timeline of the current insurance for each pension ID of the model.
     */
    private void extractTimelines() {
        timelines.clear();

        for (int i = 0; i < pensionsModel.getSize(); ++i) {
            PeriodalTimeline timeline = manager.findInsurancePensionDeath(insurance, pensionsModel.getPensionID(i));
            if (timeline != null) {
                timelines.add(timeline);
            }
        }

    }

    /**
     * Turns the boundary dates into step series, one interval at a time, then either builds the
     * chart or refreshes the existing one. Any exception is logged and the chart keeps whatever
     * was added so far.
     */
    private void addSeriesToChart() {

        try {
            // With no boundary dates nothing is drawn, and maxDate keeps its old value; the
            // datasets were already emptied by setPensionsModel.
            if (allDates.isEmpty()) {
                return;
            }
            // Number of intervals; e.g. dates 1.1.2020, 1.1.2025 and 1.1.2030 give two intervals,
            // 2020–2025 and 2025–2030.
            int rowCount = allDates.size() - 1;
            Date lastTo = allDates.get(rowCount);
            setChartMaxDate(lastTo);
            Millisecond ahv = null;
            ahvCal.setTime(ahvDate);
            int ahvDay = ahvCal.get(Calendar.DAY_OF_MONTH);
            int ahvMonth = ahvCal.get(Calendar.MONTH) + 1;
            int ahvYear = ahvCal.get(Calendar.YEAR);
            // Millisecond takes millisecond, second, minute, hour, day, month, year, with a
            // 1-based month, hence the +1; the result is midnight of the AHV day.
            ahv = new Millisecond(0, 0, 0, 0, ahvDay, ahvMonth, ahvYear);
            Millisecond tod = null;
            todCal.setTime(todDate);
            todCalMinusOne.setTime(todDate);
            todCalMinusOne.add(Calendar.DAY_OF_YEAR, -1);
            int todDay = todCal.get(Calendar.DAY_OF_MONTH);
            int todMonth = todCal.get(Calendar.MONTH) + 1;
            int todYear = todCal.get(Calendar.YEAR);
            tod = new Millisecond(0, 0, 0, 0, todDay, todMonth, todYear);
            // The later of AHV and death; addValueToSerie puts extra points at this instant when a
            // segment spans it.
            Millisecond maxMs = ahv;
            if (tod != null && tod.compareTo(ahv) > 0) {
                maxMs = tod;
            }
            Calendar fromCal = Calendar.getInstance();
            fromCal.clear();
            Calendar toCal = Calendar.getInstance();
            toCal.clear();
            for (int i = 0; i < rowCount; ++i) {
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
                for (int j = 0; j < timelines.size(); ++j) {
                    // Each pension's value for the whole interval comes from the period covering
                    // the interval's start, using that start year's full-year value; with no
                    // covering period the value is null and is drawn as 0.
                    TimelinePeriod period = getPeriodForDate(timelines.get(j).getPeriods(), fromCal);
                    Float val = period != null ? period.getFullYearValue(fromCal.get(Calendar.YEAR), false) : null;
                    // Timeline j is written to the reversed slot, matching the placement done in
                    // setPensionsModel.
                    addValueToSerie(pensionsSeries[pensionsNum - 1 - j], from, val, fromDay, fromMonth, fromYear, toDay,
                            toMonth, toYear, maxMs);

                    String pensionName = pensionsModel.getPensionNames().get(j);
                    String pensionId = pensionsModel.getPensionID(j);
                    // A color is requested only on a pension's first sighting, because getColor
                    // advances the child and other-person counters on each call.
                    if (seriesColor.get(pensionName) == null) {
                        seriesColor.put(pensionName, getColor(pensionId));
                    }
                }
            }

            // In the usual path the chart already exists from the constructor, so updateDataset
            // builds the stacked series and updateChart restyles the plot around them.
            if (chart == null) {
                chart = createAreaChart();
                chartPanel.setChart(chart);
            }
            else {
                updateDataset();
                updateChart();
            }
            // Full opacity replaces the 0.8 set in createAreaChart, so each smaller running sum
            // fully covers the lower part of the larger one drawn before it.
            chart.getPlot().setForegroundAlpha(1.0f);
            chartPanel.revalidate();
        }
        catch (Exception e) {
            IFAlert.logError(e);
        }
    }

    /**
     * Fixed colors for the known pension IDs; IDs with a child or other-person prefix take the
     * next color from their cycle, and any other ID is black.
     */
    private Color getColor(String pensionId) {
        if ("pension-iv".equals(pensionId)) {
            return LeoColors.IV_COLOR;
        }
        if ("pension-age".equals(pensionId)) {
            return LeoColors.UVG_COLOR;
        }
        if ("pension-witwe".equals(pensionId)) {
            return Color.PINK;
        }
        if ("pension-helpless".equals(pensionId)) {
            return LeoColors.RTF_COLOR_VIOLET;
        }
        if ("pension-other".equals(pensionId)) {
            return LeoColors.RTF_COLOR_BROWN.brighter();
        }
        if ("pension-integrity".equals(pensionId)) {
            return LeoColors.RTF_COLOR_BLUE;
        }
        if (pensionId.startsWith("pension-waisen")) {
            return getChildColor();
        }
        if (pensionId.startsWith("other-person-pension")) {
            return getOtherPersonColor();
        }
        return Color.BLACK;
    }

    private Color getChildColor() {
        return childrenColors[childIndex++ % childrenColors.length];
    }

    private Color getOtherPersonColor() {
        return otherPersonsColors[otherPersonIndex++ % otherPersonsColors.length];
    }

    /**
     * Creates an XY area chart with a legend and tooltips but no URLs, then swaps in a DateAxis
     * and applies borders, markers, colors and the same date clamps that chartChanged uses.
     */
    private JFreeChart createAreaChart() {
        JFreeChart aAreaChart = ChartFactory.createXYAreaChart(title, "Date", "", dataset, PlotOrientation.VERTICAL,
                true, true, false);
        aAreaChart.setBackgroundPaint(Color.white);
        XYPlot plot = (XYPlot) aAreaChart.getPlot();
        plot.setBackgroundPaint(Color.lightGray);
        plot.setDomainGridlinePaint(Color.white);
        plot.setRangeGridlinePaint(Color.white);
        plot.setAxisOffset(new RectangleInsets(5.0, 5.0, 5.0, 5.0));

        // instead of numbers set up dates
        DateAxis datumAxis = new DateAxis();
        plot.setDomainAxis(datumAxis);

        drawPeriodBorders(plot);

        drawMarkers(plot);

        ValueAxis axis = plot.getDomainAxis();

        plot.setForegroundAlpha(0.8f);

        setSeriesColors(plot);

        // Series 0 holds the largest running sum and is drawn first, and each later, smaller sum
        // is painted over it, which produces the stacked bands.
        plot.setSeriesRenderingOrder(SeriesRenderingOrder.FORWARD);

        // Left edge first: minChartDate if set, else the cached data minimum; the right edge is
        // then clamped against the result.
        if (axis instanceof DateAxis) {
            DateAxis dateAxis = (DateAxis) axis;
            if (minChartDate != null) {
                Date axisMaxDate = dateAxis.getMaximumDate();
                if (minChartDate.before(axisMaxDate)) {
                    dateAxis.setMinimumDate(minChartDate);
                }
                else {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(minChartDate);
                    calendar.add(Calendar.YEAR, 20);
                    Date dummyMax = calendar.getTime();
                    dateAxis.setRange(minChartDate, dummyMax);
                }
            }
            else {
                // Cached here because chartChanged reuses it on later changes.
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
                    }
                    else if (minChartDate == null) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(maxDate);
                        calendar.add(Calendar.YEAR, -20);
                        Date dummyMin = calendar.getTime();
                        if (currentMin != null && currentMin.before(maxDate)) {
                            dateAxis.setRange(currentMin, maxDate);
                        }
                        else {
                            dateAxis.setRange(dummyMin, maxDate);
                        }
                    }
                }
            }
            else if (!markers.isEmpty()) {
                updateMarkersMaxDate(dateAxis);
            }
        }

        return aAreaChart;

    }

    /**
     * Firing a change makes the panel's chartChanged apply the new right edge at once; chart must
     * already exist.
     */
    public void setChartMaxDate(Date date) {
        maxDate = date;
        chart.fireChartChanged();
    }

    /**
     * Returns the first period with from <= cal < to. Calendar.before returns false for a
     * non-Calendar argument, so a null end date never matches, while a null start date does not
     * block a match.
     */
    private TimelinePeriod getPeriodForDate(List<TimelinePeriod> periods, Calendar cal) {
        for (TimelinePeriod period : periods) {
            if (!cal.before(period.getFromDate()) && cal.before(period.getToDate())) {
                return period;
            }
        }

        return null;
    }

    /**
     * A TimeSeries keeps one item per Millisecond, so several points on one day are placed at
     * millisecond 0, 1, 2 and so on of that midnight, each loop taking the first free slot. For
     * values 100 over 2020–2025 and then 150 over 2025–2030, the series gets (2020 ms0, 100),
     * (2025 ms0, 100), (2025 ms1, 150), (2030 ms0, 150), which draws a vertical step at 2025.
     */
    private void addValueToSerie(SerieInfo serieInfo, Millisecond from, Float value, int fromDay, int fromMonth,
            int fromYear, int toDay, int toMonth, int toYear, Millisecond maxMs) {
        Millisecond fromVar = from;
        TimeSeries serie = serieInfo.timeSerie;
        Millisecond serieLastTo = serieInfo.lastTo;
        // No point at the interval start yet, so the previous segment did not end at millisecond 0
        // of this day.
        if (serie.getDataItem(fromVar) == null) {
            if (serieLastTo != null) {
                int i = 1;
                Millisecond ms;
                // After an earlier segment, a 0 at the first free slot from millisecond 1 of its
                // end day drops the area to the axis.
                for (ms = new Millisecond(i, 0, 0, 0, serieInfo.lastToDay, serieInfo.lastToMonth,
                        serieInfo.lastToYear); serie.getDataItem(ms) != null; ms = new Millisecond(i, 0, 0, 0,
                                serieInfo.lastToDay, serieInfo.lastToMonth, serieInfo.lastToYear))
                    ++i;
                // make the line between beneficiaries or values parts of
                // period break lines
                serie.add(ms, 0);
                i = 1;
                // A 0 at the start day and then the value at a later slot make the new area rise
                // vertically from zero instead of sloping from the previous end.
                for (fromVar = new Millisecond(i, 0, 0, 0, fromDay, fromMonth,
                        fromYear); serie.getDataItem(fromVar) != null; fromVar = new Millisecond(i, 0, 0, 0, fromDay,
                                fromMonth, fromYear))
                    ++i;
                serie.add(fromVar, 0);
                i = 2;
                for (fromVar = new Millisecond(i, 0, 0, 0, fromDay, fromMonth,
                        fromYear); serie.getDataItem(fromVar) != null; fromVar = new Millisecond(i, 0, 0, 0, fromDay,
                                fromMonth, fromYear))
                    ++i;
            }
            serie.add(fromVar, value == null ? 0 : value.floatValue());
        }
        else {
            // The start already holds the previous segment's end point, so the new value goes into
            // the next free slot, giving a vertical jump between the two values.
            int i = 1;
            for (fromVar = new Millisecond(i, 0, 0, 0, fromDay, fromMonth,
                    fromYear); serie.getDataItem(fromVar) != null; fromVar = new Millisecond(i, 0, 0, 0, fromDay,
                            fromMonth, fromYear))
                ++i;

            serie.add(fromVar, value == null ? 0 : value.floatValue());

        }

        // End point at the first free slot from millisecond 0 of the end day.
        int i = 0;
        Millisecond to;
        for (to = new Millisecond(i, 0, 0, 0, toDay, toMonth, toYear); serie.getDataItem(to) != null; to = new Millisecond(
                i, 0, 0, 0, toDay, toMonth, toYear))
            ++i;
        // When the later of AHV and death falls within this segment, extra points carrying the
        // segment's value are added there: one and two milliseconds after it if the segment starts
        // exactly there, else at it and one millisecond after when the segment runs past it.
        if (maxMs != null) {
            if (maxMs.compareTo(to) <= 0 && maxMs.compareTo(fromVar) >= 0) {
                if (fromVar.compareTo(maxMs) == 0) {
                    serie.add(maxMs.next(), value == null ? 0 : value.floatValue());
                    serie.add(maxMs.next().next(), value == null ? 0 : value.floatValue());

                }
                else if (to.compareTo(maxMs) > 0) {
                    serie.add(maxMs, value == null ? 0 : value.floatValue());
                    serie.add(maxMs.next(), value == null ? 0 : value.floatValue());
                }
            }

        }

        serie.add(to, value == null ? 0 : value.floatValue());
        // Remembers the end day so the next call can drop to zero there if the following segment
        // does not connect.
        serieInfo.lastTo = to;
        serieInfo.lastToDay = toDay;
        serieInfo.lastToMonth = toMonth;
        serieInfo.lastToYear = toYear;
        // Set only by a non-null value; series that never get one stay out of the chart in
        // updateDataset.
        if (value != null) {
            serieInfo.hasValues = true;
        }
    }

    private void createDataset() {
        dataset = new TimeSeriesCollection();
        origDataset = new TimeSeriesCollection();
    }

    /**
     * Moves the right edge to one year past the latest marker beyond the data. If that lies after
     * the current minimum only the maximum changes; otherwise, with no left clamp, the range is
     * rebuilt to end there as in chartChanged.
     */
    private void updateMarkersMaxDate(DateAxis axis) {
        Date periodsMaxDate = getSeriesMaxDate();
        Date markerMaxDate = getMarkerMaxDate(periodsMaxDate);
        if (markerMaxDate != null) {
            maxDate = markerMaxDate;
            Date axisMinDate = axis.getMinimumDate();
            if (maxDate.after(axisMinDate)) {
                axis.setMaximumDate(maxDate);
            }
            else if (minChartDate == null && minSeriesDate == null) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(maxDate);
                calendar.add(Calendar.YEAR, -20);
                Date dummyMin = calendar.getTime();
                if (axisMinDate != null && axisMinDate.before(maxDate)) {
                    axis.setRange(axisMinDate, maxDate);
                }
                else {
                    axis.setRange(dummyMin, maxDate);
                }
            }
        }
    }

    /**
     * Each marker counts one year past its date and only if that is later than the data end. E.g.
     * data ending 1.1.2030 and a marker at 1.6.2035 give 1.6.2036, and the latest such date wins;
     * null if none qualifies.
     */
    private Date getMarkerMaxDate(Date periodsMaxDate) {
        Calendar cal = Calendar.getInstance();
        Date markerMaxDate = null;
        for (int i = 0; i < markers.size(); ++i) {
            ValueMarker marker = markers.get(i);
            cal.setTimeInMillis((long) marker.getValue());
            cal.add(Calendar.YEAR, 1);
            if (periodsMaxDate == null || periodsMaxDate.before(cal.getTime())) {
                if (markerMaxDate == null) {
                    markerMaxDate = cal.getTime();
                }
                else {
                    if (markerMaxDate.before(cal.getTime())) {
                        markerMaxDate = cal.getTime();
                    }
                }
            }
        }
        return markerMaxDate;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    public Date getSeriesMaxDate() {
        int seriesCount = dataset.getSeriesCount();
        Date maximumDate = null;
        for (int i = 0; i < seriesCount; ++i) {
            TimeSeries serie = dataset.getSeries(i);
            int count = serie.getItemCount();
            for (int j = 0; j < count; ++j) {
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

    /**
     * The zoom-out item reads chartPanel when clicked, so the panel need not exist while the menu
     * is built.
     */
    private void buildThePopupMenu() {
        mPopup = new JPopupMenu();

        JMenuItem zoomOutMenuItem = new JMenuItem(MenuMessages.getString("zoomout"));
        zoomOutMenuItem.addActionListener(e -> chartPanel.restoreAutoBounds());
        mPopup.add(zoomOutMenuItem);
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private void updateDataset() {
        for (int i = 0; i < pensionsNum; i++) {
            try {
                if (pensionsSeries[i].hasValues) {
                    TimeSeries timeSerie = pensionsSeries[i].timeSerie;
                    // The sums are written into the clone, and the untouched series goes to
                    // origDataset for the tooltips.
                    TimeSeries cloneTimeSerie = (TimeSeries) timeSerie.clone();

                    int count = cloneTimeSerie.getItemCount();
                    for (int j = 0; j < count; j++) {
                        Number value = cloneTimeSerie.getValue(j);
                        float floatValue = value.floatValue();
                        for (int k = i + 1; k < pensionsNum; k++) {
                            TimeSeries ts = pensionsSeries[k].timeSerie;
                            // A shorter later series adds only up to its own item count.
                            if (ts.getItemCount() > j) {
                                Number val = ts.getValue(j);
                                floatValue += val.floatValue();
                            }
                        }
                        cloneTimeSerie.update(j, floatValue);
                    }
                    origDataset.addSeries(timeSerie);
                    dataset.addSeries(cloneTimeSerie);
                }
            }
            catch (CloneNotSupportedException e) {
                IFAlert.logError(e);
            }
        }
    }

    /**
     * Installs a generator only for series that have none yet, so repeated updates keep the first
     * one. It returns null, meaning no tooltip, for an empty series name or an interval outside
     * the clamped range.
     */
    private void generateTooltips(XYPlot plot) {

        for (int i = 0; i < dataset.getSeriesCount(); i++) {
            if (plot.getRenderer().getSeriesToolTipGenerator(i) == null) {
                plot.getRenderer().setSeriesToolTipGenerator(i, (theDataset, serie, item) -> {

                    updateTheTooltipFromAndToCalendars(theDataset, serie, item);

                    boolean outOfRange = isOutOfRange();
                    String serieName = theDataset.getSeriesKey(serie).toString();
                    if (serieName.equals("")) {
                        return null;
                    }
                    if (outOfRange) {
                        return null;
                    }
                    else {
                        String toStr = sdf.format(tooltipToCalendar.getTime());
                        // An interval ending the day before death is labelled with the death text
                        // instead of a date.
                        if (todCalMinusOne.equals(tooltipToCalendar)) {
                            toStr = LeonardoMessages.getString("casekind.death");
                        }
                        // The amount comes from origDataset at the same series and item index, so
                        // it is the pension's own value and not the stacked total.
                        return sdf.format(tooltipFromCalendar.getTime()) + "  -  " + toStr + "    " + serieName
                                + (serieName.equals("") ? "" : ": ")
                                + LeoStringUtilities.formatDouble(origDataset.getY(serie, item).doubleValue(), 0)
                                + "     ";
                    }

                });

            }
        }

    }

    /**
     * Hidden when the interval starts at or after the right edge, or ends before the left clamp.
     */
    private boolean isOutOfRange() {
        return (maxDate != null && !tooltipFromCalendar.getTime().before(maxDate))
                || (minChartDate != null && tooltipToCalendar.getTime().before(minChartDate));
    }

    /**
     * Items come in start/end pairs, so an even item is a start and an odd item an end. The end is
     * moved back one day to show inclusive dates, e.g. items at 1.1.2020 and 1.1.2025 read
     * 1.1.2020 to 31.12.2024.
     */
    private void updateTheTooltipFromAndToCalendars(XYDataset theDataset, int serie, int item) {

        if (item % 2 == 0) {
            tooltipFromCalendar.setTimeInMillis(theDataset.getX(serie, item).longValue());
            tooltipToCalendar.setTimeInMillis(theDataset.getX(serie, item + 1).longValue());
        }
        else {
            tooltipFromCalendar.setTimeInMillis(theDataset.getX(serie, item - 1).longValue());
            tooltipToCalendar.setTimeInMillis(theDataset.getX(serie, item).longValue());
        }
        tooltipToCalendar.add(Calendar.DAY_OF_YEAR, -1);

    }

    /**
     * Restyles the existing plot after its dataset was rebuilt, then restores auto bounds so the
     * range refits the new data before chartChanged clamps it again.
     */
    private void updateChart() {
        XYPlot plot = (XYPlot) chart.getPlot();
        setSeriesColors(plot);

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
                }
                else {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(minChartDate);
                    calendar.add(Calendar.YEAR, 20);
                    Date dummyMax = calendar.getTime();
                    dateAxis.setRange(minChartDate, dummyMax);
                }
            }
            else {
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
                    }
                    else if (minChartDate == null) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(maxDate);
                        calendar.add(Calendar.YEAR, -20);
                        Date dummyMin = calendar.getTime();
                        if (currentMin != null && currentMin.before(maxDate)) {
                            dateAxis.setRange(currentMin, maxDate);
                        }
                        else {
                            dateAxis.setRange(dummyMin, maxDate);
                        }
                    }
                }
            }
            else if (!markers.isEmpty()) {
                updateMarkersMaxDate(dateAxis);
            }
        }

        chartPanel.restoreAutoBounds();

        chart.setTitle(title);
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private void drawPeriodBorders(XYPlot xyPlot) {

        xyPlot.clearAnnotations();
        int seriesCount = dataset.getSeriesCount();
        for (int i = 0; i < seriesCount; ++i) {
            long lastValue = -1;
            TimeSeries serie = dataset.getSeries(i);
            int count = serie.getItemCount();

            for (int j = 0; j < count; ++j) {
                long milliseconds = dataset.getX(i, j).longValue();
                long value = dataset.getY(i, j).longValue();
                // Only even items, which are interval starts, or the last item draw a line, and
                // the line reaches the higher of the old and new value.
                if ((value != lastValue && (j % 2 == 0)) || j == count - 1) {
                    XYLineAnnotation anno = new XYLineAnnotation(milliseconds, 0, milliseconds,
                            value > lastValue ? value : lastValue, new BasicStroke(1f), Color.WHITE);
                    xyPlot.addAnnotation(anno);
                }
                lastValue = value;
            }
        }
    }

    /**
     * Puts every stored marker on the plot as a domain marker.
     */
    private void drawMarkers(XYPlot plot) {
        int numOfMarkers = markers.size();
        for (int i = 0; i < numOfMarkers; ++i) {
            plot.addDomainMarker(markers.get(i));
        }
    }

    /**
     * Removes the first marker whose label equals the given one from the list and from the plot.
     */
    private void removeMarker(String label) {
        int numOfMarkers = markers.size();
        for (int i = 0; i < numOfMarkers; ++i) {
            ValueMarker marker = markers.get(i);
            if (marker.getLabel().equals(label)) {
                markers.remove(i);
                ((XYPlot) chartPanel.getChart().getPlot()).removeDomainMarker(marker);
                break;
            }
        }
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    public Date getSeriesMinDate() {
        int seriesCount = dataset.getSeriesCount();
        Date minDate = null;
        for (int i = 0; i < seriesCount; ++i) {
            TimeSeries serie = dataset.getSeries(i);
            int count = serie.getItemCount();
            for (int j = 0; j < count; ++j) {
                Date date = serie.getDataItem(j).getPeriod().getStart();
                if (minDate == null) {
                    minDate = date;
                }
                else if (minDate.after(date)) {
                    minDate = date;
                }
            }
        }
        if (minDate != null) {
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
     * The stored title is reused when the chart is built or updated; chart must already exist.
     */
    public void setTitle(String title) {
        this.title = title;
        TextTitle textTitle = new TextTitle(title, LeoIdConstants.CHART_TITLE_FONT);
        chart.setTitle(textTitle);

    }

    /**
     * Marker with its label at the top left, offset by fixed insets.
     */
    public void addMarker(Calendar cal, String label) {
        addMarker(cal, label, RectangleAnchor.TOP_LEFT, new RectangleInsets(10, 12, 30, 0));
    }

    /**
     * A null date is ignored. A marker with the same label is replaced, so each label appears
     * once, and the new marker goes to the list and straight onto the current plot.
     */
    private void addMarker(Calendar cal, String label, RectangleAnchor anchor, RectangleInsets ri) {
        if (cal == null) {
            return;
        }
        ValueMarker marker = new ValueMarker(cal.getTimeInMillis());
        marker.setPaint(Color.gray);
        marker.setLabel(label);
        marker.setLabelAnchor(anchor);
        marker.setLabelOffset(ri);
        marker.setLabelPaint(Color.BLUE);
        removeMarker(label);
        markers.add(marker);
        ((XYPlot) chartPanel.getChart().getPlot()).addDomainMarker(marker);
    }

    /**
     * Build state of one pension series: where its last segment ended, kept as a Millisecond and
     * as day, month and year for building sibling slots on that day, and whether any value was
     * non-null.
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
