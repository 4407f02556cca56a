/*
 * Builds a JFreeChart XY area chart that stacks several pension amounts over time, one series per
 * pension ID of an IVQueryPensionsModel. setPensionsModel drives the flow: it reads one timeline
 * per pension from the ObjectSpaceManager and collects their sorted unique period dates. Each pair
 * of adjacent dates becomes a step in every series, built by addValueToSerie. updateDataset then
 * turns the raw series into cumulative stacked clones, and updateChart redraws borders, markers,
 * tooltips and axis bounds. The fields maxDate, minChartDate, minSeriesDate and markers are shared
 * by the chart build, the overridden ChartPanel callbacks and the marker methods, which together
 * keep the date axis clamped to the data and markers.
 */
package ifactory.tgm;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.MenuMessages;
import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.leonardo.swing.LeoStringUtilities;
import com.calbetra.util.IFAlert;

import ifactory.leonardo.gui.IVQueryPensionsModel;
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
import org.jfree.chart.util.SortOrder;
import org.jfree.data.time.Millisecond;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.xy.XYDataset;

public final class IvInsurancesRentenStackedChartHandler {

    private IVQueryPensionsModel pensionsModel;
    private String insurance;
    private ObjectSpaceManager manager;
    /**
     * One timeline per pension, in pension-model order, so index j here matches pension j in the
     * model's name and ID lists.
     */
    private ArrayList<PeriodalTimeline> timelines = new ArrayList<>();
    /**
     * Unique period boundary dates of all timelines; sorted in setPensionsModel before use,
     * because addSeriesToChart treats each adjacent pair as one interval.
     */
    private ArrayList<Date> allDates = new ArrayList<>();
    /**
     * Upper bound for the date axis; set from the last boundary date or from the latest marker
     * plus one year, and enforced in the panel's chartChanged override.
     */
    private Date maxDate;
    private JFreeChart chart;
    private Date minChartDate;
    private Calendar ahvCal;
    /**
     * Midnight of the ToD date; todCalMinusOne holds the day before, which the tooltip uses to
     * show the death label as an end date.
     */
    private Calendar todCal;
    private Calendar todCalMinusOne;

    private int pensionsNum;

    /**
     * Stored in reverse pension order: pension i lives at index pensionsNum - 1 - i, so the last
     * pension becomes the bottom of the stack in updateDataset.
     */
    private SerieInfo[] pensionsSeries;
    private HashMap<String, Color> seriesColor;
    private TimeSeriesCollection dataset;
    /**
     * Holds the raw, unstacked series at the same indices as their stacked clones in dataset, so
     * tooltips can show each pension's own amount.
     */
    private TimeSeriesCollection origDataset;
    private ChartPanel chartPanel;
    /**
     * True only while ChartPanel.zoom runs, so chartChanged does not stretch a zoom selection back
     * to maxDate.
     */
    private boolean zooming;
    /**
     * Lets the first paint send one synthetic click, then stays false.
     */
    private boolean firstTime = true;
    /**
     * Shared by every tooltip generator call; each call resets both calendars before reading them.
     */
    private Calendar tooltipFromCalendar = Calendar.getInstance();
    private Calendar tooltipToCalendar = Calendar.getInstance();
    private SimpleDateFormat sdf = new SimpleDateFormat("d.M.yyyy");
    private java.lang.String title;
    /**
     * True only while a mouse click is handled, so chart changes caused by the click skip the axis
     * clamping in chartChanged.
     */
    private boolean mouseClicked;
    /**
     * Lower axis bound derived from the data by getSeriesMinDate; used only when minChartDate is
     * null.
     */
    private Date minSeriesDate;
    private JPopupMenu mPopup;
    /**
     * Markers kept across pension model changes; drawMarkers re-adds them to the plot after
     * setPensionsModel clears its domain markers.
     */
    private ArrayList<ValueMarker> markers;
    /**
     * Colors handed out in turn to pension IDs starting with "pension-child-"; after eight
     * children the cycle starts again.
     */
    private static Color[] childrenColors = { LeoColors.BV_COLOR, Color.ORANGE.darker(), Color.cyan, LeoColors.MV_COLOR, LeoColors.IVORY_COLOR, LeoColors.RTF_COLOR_OLIVE_GREEN, LeoColors.RTF_COLOR_KHAKI_GREEN, LeoColors.UVGZ_COLOR };
    private Date todDate;
    private Date ahvDate;
    /**
     * Position in childrenColors for the next child color; reset to 0 for each new pension model.
     */
    private int childIndex;

    /**
     * Sets up cleared calendars, the popup menu and the panel. getChartPanel must run last because
     * it needs mPopup and builds the chart that setChartMaxDate and setTitle later use.
     */
    public IvInsurancesRentenStackedChartHandler() {
        // Calendar erzeugen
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

    /**
     * A null model is ignored and the previous chart stays. Otherwise every series, color and
     * domain marker is rebuilt. The order matters: extractTimelines needs manager and insurance,
     * getAllDates needs the timelines, and the dates must be sorted before addSeriesToChart pairs
     * them up.
     */
    public void setPensionsModel(IVQueryPensionsModel pensionsModel) {
        if (pensionsModel == null)
            return;

        this.pensionsModel = pensionsModel;
        this.manager = pensionsModel.getManager();

        insurance = pensionsModel.getInsurance();
        childIndex = 0;

        // Delete old series
        dataset.removeAllSeries();
        origDataset.removeAllSeries();
        if (chart != null) {
            chart.getXYPlot().clearDomainMarkers();
        }

        // Create series for joint chart
        pensionsNum = pensionsModel.getPensionIDs().size();
        seriesColor = new HashMap<>();
        pensionsSeries = new SerieInfo[pensionsNum];

        for (int i = 0; i < pensionsNum; i++) {
            SerieInfo serieInfo = new SerieInfo();
            String serieName = pensionsModel.getPensionNames().get(i);
            serieInfo.timeSerie = new TimeSeries(serieName);
            pensionsSeries[pensionsNum - 1 - i] = serieInfo;
        }

        // The person stored under the key "harmed" supplies the AHV date and the death date (the
        // date at the mortal age) that addSeriesToChart uses to place extra points.
        NamedPerson harmed = (NamedPerson) manager.findObject("harmed");
        Calendar cal = harmed.getAHVCalendar();
        ahvDate = cal.getTime();

        Integer deathAge = harmed.getMortalAge();
        Calendar deathCal = harmed.getDateForAge(deathAge);
        todDate = deathCal.getTime();

        extractTimelines();
        getAllDates();
        Collections.sort(allDates);
    
        // This method fills the series and creates or updates the chart
        addSeriesToChart();
        
        // Runs again after addSeriesToChart so the colors collected in seriesColor reach the
        // renderer, keyed by series name.
        setSeriesColors();
    }

    private void setSeriesColors() {
        XYPlot plot = (XYPlot) chartPanel.getChart().getPlot();
        setSeriesColors(plot);
    }
    
    /**
     * Creates the panel once, on fresh empty datasets, and returns the same instance afterwards.
     * Its overrides steer the date axis with the shared fields maxDate, minChartDate,
     * minSeriesDate, zooming and mouseClicked.
     */
    public ChartPanel getChartPanel() {
        if (chartPanel == null) {

            createDataset();
            // Setup the chart
            chart = createAreaChart();

            // The second argument turns on the ChartPanel chart buffer.
            chartPanel = new ChartPanel(chart, true) {
                @Override
                public void zoom(Rectangle2D selection) {
                    zooming = true;
                    super.zoom(selection);
                    zooming = false;
                }

                // On the first paint only, dispatches one synthetic double click (id 500 is
                // MouseEvent.MOUSE_CLICKED) at (-1,-1), which passes through the mouseClicked
                // override below.
                @SuppressWarnings("deprecation")
                @Override
                public void paint(Graphics g) {
                    super.paint(g);
                    if (firstTime) {
                        firstTime = false;
                        chartPanel.dispatchEvent(new MouseEvent(chartPanel, 500, 0, 0, -1, -1, 2, false));
                    }
                }

                // Clamps the date axis before the panel reacts to a change. Setting bounds here
                // fires new change events that re-enter this method, but every test compares
                // against the current bounds, so a repeated call finds nothing left to change. The
                // event reaches the base class only when the plot is an XYPlot with a DateAxis.
                @Override
                public void chartChanged(ChartChangeEvent event) {
                    // Changes caused by a click pass through unchanged.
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
                                
                                // Pulls the upper bound down to maxDate when maxDate lies inside
                                // the current range, e.g. range 2000–2060 with maxDate 2045
                                // becomes 2000–2045.
                                if (maxDate != null && maxDate.before(axisMaxDate) && maxDate.after(axisMinDate)) {
                                    dateAxis.setMaximumDate(maxDate);
                                } else if (!zooming && maxDate != null && (minChartDate == null) && !maxDate.equals(axisMaxDate)) {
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
                                
                                // With no data end known, the markers define the upper bound.
                                if (maxDate == null && !markers.isEmpty()) {
                                    updateMarkersMaxDate(dateAxis);
                                }
                                // Keep minChartDate or minSeriesDate as the lower bound of the axis
                                Date date = ((DateAxis)axis).getMinimumDate();
                                // Raises the lower bound to minChartDate, or else to
                                // minSeriesDate, only when the axis starts earlier. Without
                                // minChartDate the minimum is moved only if it stays below the
                                // maximum.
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
                                super.chartChanged(event);
                            }
                        }
                    }
                }

                // The popup's zoom-out item calls this too. After auto ranging, markers may extend
                // the upper bound past the data; see updateMarkersMaxDate.
                @Override
                public void restoreAutoBounds() {
                    super.restoreAutoBounds();
                    if (!markers.isEmpty()) {
                        XYPlot xyPlot = chart.getXYPlot();
                        DateAxis dateAxis = (DateAxis) xyPlot.getDomainAxis();
                        updateMarkersMaxDate(dateAxis);
                    }
                }

                // The flag stays true only for the duration of the base handling, which covers the
                // chart changes that the click causes.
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
     * Collects every non-null from and to date of all periods without duplicates; the caller sorts
     * the result.
     */
    private void getAllDates() {
        allDates.clear();
        for (PeriodalTimeline timeline : timelines) {
            int periodCount = timeline.getPeriodCount();
            for (int i = 0; i < periodCount; i++) {
                TimelinePeriod period = timeline.getPeriod(i);
                Calendar from = period.getFromDate();
                if (from != null) {
                    Date fromDate = from.getTime();
                    conditionallyAddDate(fromDate);
                }
                Calendar to = period.getToDate();
                if (to != null) {
                    Date toDate = to.getTime();
                    conditionallyAddDate(toDate);
                }
            }
        }
    }

    /**
     * This method adds date only if list of Date does not already contain it.
     * 
     * @param date
     */
    private void conditionallyAddDate(Date date) {
        // Dates are compared by their millisecond value, so the same instant from two timelines is
        // kept once.
        if (date != null && !allDates.contains(date)) {
            allDates.add(date);
        }
    }

    /**
     * This method extracts timelines from the ObjectSpaceManager and supplies
     * it to the chart.
     */
    private void extractTimelines() {
        timelines.clear();
        // Each timeline is looked up by pension ID and person ID for the current insurance;
        // findOrAddInsurancePension may also create it.
        for (int i = 0; i < pensionsModel.getSize(); i++) {
            PeriodalTimeline timeline = manager.findOrAddInsurancePension(insurance, pensionsModel.getPensionID(i),
                    pensionsModel.getPersonID(i));
            timelines.add(timeline);
        }
    }

    /**
     * Turns the sorted boundary dates into step data. With dates 1.1.2020, 1.1.2021, 1.7.2021
     * there are two intervals (rowCount 2). Each pension gets the yearly value of the period
     * containing the interval start, or 0 when no period contains it. The chart is then restacked
     * and redrawn. Any exception is logged and the chart keeps whatever state it reached.
     */
    private void addSeriesToChart() {
        try {
            // With no dates there is nothing to plot, and maxDate and the chart keep their
            // previous values.
            if (allDates.isEmpty())
                return;
            // Index of the last date; it only ends the final interval and never starts one.
            int rowCount = allDates.size() - 1;
            Date lastTo = allDates.get(rowCount);

            // Determine the end date
            setChartMaxDate(lastTo);

            // Create a 'max' Millisecond from the AHV and ToD dates
            Millisecond ahv = null;
            // Millisecond takes a 1-based month while Calendar.MONTH is 0-based, hence the +1 here
            // and below; all points sit at midnight plus a few milliseconds.
            ahvCal.setTime(ahvDate);
            int ahvDay = ahvCal.get(Calendar.DAY_OF_MONTH);
            int ahvMonth = ahvCal.get(Calendar.MONTH) + 1;
            int ahvYear = ahvCal.get(Calendar.YEAR);
            ahv = new Millisecond(0, 0, 0, 0, ahvDay, ahvMonth, ahvYear);
            Millisecond tod = null;
            todCal.setTime(todDate);
            todCalMinusOne.setTime(todDate);
            todCalMinusOne.add(Calendar.DAY_OF_YEAR, -1);
            int todDay = todCal.get(Calendar.DAY_OF_MONTH);
            int todMonth = todCal.get(Calendar.MONTH) + 1;
            int todYear = todCal.get(Calendar.YEAR);
            tod = new Millisecond(0, 0, 0, 0, todDay, todMonth, todYear);
            // maxMs is the later of the two dates; addValueToSerie splits an interval at this
            // instant.
            Millisecond maxMs = ahv;
            if (tod != null && tod.compareTo(ahv) > 0) {
                maxMs = tod;
            }

            Calendar fromCal = Calendar.getInstance();
            fromCal.clear();
            Calendar toCal = Calendar.getInstance();
            toCal.clear();

            // Interval i runs from allDates[i] up to, but not including, allDates[i+1].
            for (int i = 0; i < rowCount; i++) { // 'till to last row
                Date fromDate = allDates.get(i);
                fromCal.setTime(fromDate);
                Date toDate = allDates.get(i + 1);
                toCal.setTime(toDate);
                
                // Determine from and to dates
                int fromDay = fromCal.get(Calendar.DAY_OF_MONTH);
                int fromMonth = fromCal.get(Calendar.MONTH) + 1;
                int fromYear = fromCal.get(Calendar.YEAR);
                
                int toDay = toCal.get(Calendar.DAY_OF_MONTH);
                int toMonth = toCal.get(Calendar.MONTH) + 1;
                int toYear = toCal.get(Calendar.YEAR);
                
                Millisecond from = new Millisecond(0, 0, 0, 0, fromDay, fromMonth, fromYear);

                for (int j = 0; j < pensionsNum; j++) {
                    // Periods are matched on the interval start; see getPeriodForDate for the
                    // half-open rule.
                    TimelinePeriod period = getPeriodForDate(timelines.get(j).getPeriods(), fromCal);
                    // The value for the calendar year of the interval start; null means no period,
                    // which is stored as 0.
                    Float val = period != null ? period.getFullYearValue(fromCal.get(Calendar.YEAR), false) : null;
                    // Now insert (or not) the data point.
                    addValueToSerie(pensionsSeries[pensionsNum - 1 - j], from, val, fromDay, fromMonth, fromYear, toDay,
                            toMonth, toYear, maxMs);
                    
                    // Colors are recorded per pension name for every interval. Because
                    // getChildColor advances on each call, a child series keeps the color drawn on
                    // the last interval; for example, two child pensions over three intervals end
                    // with childrenColors[4] and [5].
                    String pensionName = pensionsModel.getPensionNames().get(j);
                    String pensionId = pensionsModel.getPensionID(j);
                    seriesColor.put(pensionName, getColor(pensionId));
                }
            }

            // After the constructor the chart always exists, so the update branch normally runs.
            if (chart == null) {
                chart = createAreaChart();
                chartPanel.setChart(chart);
            } else {
                updateDataset();
                updateChart();
            }
            // Overrides the 0.8 alpha from createAreaChart, so the stacked areas are drawn opaque.
            chart.getPlot().setForegroundAlpha((float) 1.0);
            chartPanel.revalidate();
        } catch (Exception e) {
            IFAlert.logError(e);
        }
    }

    /**
     * Maps fixed pension IDs to fixed colors; child IDs cycle through childrenColors, and any
     * other ID is drawn black.
     */
    private Color getColor(String pensionId) {
        if ("pension-iv".equals(pensionId)) {
            return LeoColors.IV_COLOR;
        } else if ("pension-age".equals(pensionId)) {
            return LeoColors.UVG_COLOR;
        } else if ("pension-partner".equals(pensionId)) {
            return Color.PINK;
        } else if ("pension-helpless".equals(pensionId)) {
            return LeoColors.RTF_COLOR_VIOLET;
        } else if ("pension-other".equals(pensionId)) {
            return LeoColors.RTF_COLOR_BROWN.brighter();
        } else if ("pension-integrity".equals(pensionId)) {
            return LeoColors.RTF_COLOR_BLUE;
        } else if ("taggeld".equals(pensionId)) {
            return Color.magenta;
        } else if (pensionId.startsWith("pension-child-")) {
            return getChildColor();
        }
        return Color.BLACK;
    }

    /**
     * Post-increment plus modulo wraps the index, e.g. the ninth child call returns
     * childrenColors[0].
     */
    private Color getChildColor() {
        return childrenColors[childIndex++ % childrenColors.length];
    }


    /**
     * Builds the area chart on dataset with a date domain axis. The legend is sorted in descending
     * order and series are rendered in forward order, so series 0 (the largest stacked total) is
     * drawn first and the smaller totals are painted over it. The axis bounds follow the same
     * rules as the chartChanged override.
     */
    private JFreeChart createAreaChart() {
        JFreeChart areaChart = ChartFactory.createXYAreaChart(title, "Date", //$NON-NLS-1$
                "", //$NON-NLS-1$
                dataset, PlotOrientation.VERTICAL, true, true, false);
        areaChart.setBackgroundPaint(Color.white);
        areaChart.getLegend().setSortOrder(SortOrder.DESCENDING);
      
        // get a reference to the plot for further customisation...
        XYPlot plot = (XYPlot) areaChart.getPlot();

        plot.setBackgroundPaint(Color.lightGray);
        plot.setDomainGridlinePaint(Color.white);
        plot.setRangeGridlinePaint(Color.white);
        plot.setAxisOffset(new RectangleInsets(5.0, 5.0, 5.0, 5.0));

        // use a date axis for the domain
        DateAxis datumAxis = new DateAxis();
        plot.setDomainAxis(datumAxis);
        
//set period borders and markers
        drawPeriodBorders(plot);
        // Re-adds the stored markers, which is needed whenever a new plot is created.
        drawMarkers(plot);
        ValueAxis axis = plot.getDomainAxis();

        // This alpha applies only until addSeriesToChart sets it to 1.0.
        plot.setForegroundAlpha((float) 0.8);
        setSeriesColors(plot);
        plot.setSeriesRenderingOrder(SeriesRenderingOrder.FORWARD);
        
        if (axis instanceof DateAxis) {
            DateAxis dateAxis = (DateAxis) axis;
            // A minimum at or past the current maximum would give an empty range, so a 20-year
            // window starting at minChartDate is used instead.
            if (minChartDate != null) {
                Date axisMaxDate = dateAxis.getMaximumDate();
                if (minChartDate.before(axisMaxDate)) { 
                    dateAxis.setMinimumDate(minChartDate);
                } else {
                    // Fall back to a range of 20 years.
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(minChartDate);
                    calendar.add(Calendar.YEAR, 20);
                    Date dummyMax = calendar.getTime();
                    dateAxis.setRange(minChartDate, dummyMax);
                }
            } else {
                // Also stores the data minimum for later chartChanged calls; it is null while the
                // dataset is empty.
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
                    // The maximum is lowered to maxDate only if it stays above the minimum;
                    // otherwise, when minChartDate is unset, a range ending at maxDate is used,
                    // starting 20 years before it when needed.
                    if (maxDate.after(currentMin)) {
                        dateAxis.setMaximumDate(maxDate);
                    } else {
                        // Fall back to a range of 20 years.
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
     * Colors are matched by series name, not by index, because excluded or empty series leave
     * gaps. A name missing from seriesColor sets a null paint for that series.
     */
    private void setSeriesColors(XYPlot plot) {
        for (int i = 0; i < dataset.getSeriesCount(); i++) {
            String key = dataset.getSeriesKey(i).toString();
            plot.getRenderer().setSeriesPaint(i,  seriesColor.get(key));
        }
    }

    /**
     * Needs the chart to exist. Firing a change runs the panel's chartChanged override, which
     * clamps the axis to the new date.
     */
    public void setChartMaxDate(Date date) {
        this.maxDate = date;
        chart.fireChartChanged();
    }

    /**
     * This method returns the TimelinePeriod from TimelinePeriods of a Person
     * (timeline) that corresponds to the date represented by the cal.
     * 
     * @param periods
     * @param cal
     * @return TimelinePeriod
     */
    private TimelinePeriod getPeriodForDate(List<TimelinePeriod> periods, Calendar cal) {
        // Returns the first period with from <= cal < to. Calendar.before returns false for a null
        // argument, so a period with no to date never matches, while one with no from date matches
        // any earlier date.
        for (TimelinePeriod period : periods) {
            if (!cal.before(period.getFromDate()) && cal.before(period.getToDate())) {
                return period;
            }
        }
        return null;
    }

    /**
     * This method inserts (or not) the data point into the serie.
     * 
     * @param serieInfo
     * @param from
     * @param value
     * @param maxMs
     */
    private void addValueToSerie(SerieInfo serieInfo, Millisecond from, Float value, int fromDay, int fromMonth,
            int fromYear, int toDay, int toMonth, int toYear, Millisecond maxMs) {
        // Builds one step for an interval: a point at the start and one at the end with the same
        // value. Points in the same day are told apart by their millisecond field, since
        // TimeSeries rejects a duplicate period. Every path adds an even number of points, so item
        // pairs (0,1), (2,3)… stay start/end pairs, which the tooltip code relies on.
        Millisecond fromVar = from;
        TimeSeries serie = serieInfo.timeSerie;
        Millisecond serieLastTo = serieInfo.lastTo;
        // With sorted, adjacent intervals, the start usually equals the previous end, so its
        // midnight point already exists and the else branch applies.
        if (serie.getDataItem(fromVar) == null) {
            // The series has earlier points but none at this start day, so the area is first
            // dropped to zero just after the last end and raised again from zero at the start.
            if (serieLastTo != null) {
                // Serie not empty and fromVar is not yet in the serie
                // Add something to serie before adding our period from the
                // timeline.
                int i = 1;
                // The first free millisecond after the last end's midnight, from 1 upward.
                Millisecond ms = new Millisecond(i, 0, 0, 0, serieInfo.lastToDay, serieInfo.lastToMonth, serieInfo.lastToYear);
                while (serie.getDataItem(ms) != null) {
                    i++;
                    ms = new Millisecond(i, 0, 0, 0, serieInfo.lastToDay, serieInfo.lastToMonth, serieInfo.lastToYear);
                }
                serie.add(ms, 0d); // Minimum difference to last
                i = 1;
                fromVar = new Millisecond(i, 0, 0, 0, fromDay, fromMonth, fromYear);
                while (serie.getDataItem(fromVar) != null) {
                    i++;
                    fromVar = new Millisecond(i, 0, 0, 0, fromDay, fromMonth, fromYear);
                }
                serie.add(fromVar, 0d); // Second minimum difference to last

                // Finally what we wanted all day long
                i = 2;
                // The real start value goes at least 2 ms into the day, after the zero point just
                // added.
                fromVar = new Millisecond(i, 0, 0, 0, fromDay, fromMonth, fromYear);
                while (serie.getDataItem(fromVar) != null) {
                    i++;
                    fromVar = new Millisecond(i, 0, 0, 0, fromDay, fromMonth, fromYear);
                }
            }
            // An empty series starts with the value at exactly midnight of the start day.
            serie.add(fromVar, value == null ? 0d : value.floatValue()); // first day of period
        } else {
            // Serie not empty, but fromVar date is already used
            // Prevent an exception when overwriting existing Item
            // Change the date to add
            int i = 1;
            // Shifts the start to the first free millisecond after midnight, e.g. the previous
            // interval's end at 1.1.2021 00:00:00.000 gives this start at .001, a vertical step at
            // that date.
            fromVar = new Millisecond(i, 0, 0, 0, fromDay, fromMonth, fromYear);
            while (serie.getDataItem(fromVar) != null) {
                i++;
                fromVar = new Millisecond(i, 0, 0, 0, fromDay, fromMonth, fromYear);
            }
            serie.add(fromVar, value == null ? 0d : value.floatValue());
        }
        // The end point takes the first free millisecond of the end day, normally midnight.
        int i = 0;
        Millisecond to = new Millisecond(i, 0, 0, 0, toDay, toMonth, toYear);
        while (serie.getDataItem(to) != null) {
            i++;
            to = new Millisecond(i, 0, 0, 0, toDay, toMonth, toYear);
        }

        // Insert two vertical points at the maxMs value to display
        if (maxMs != null && maxMs.compareTo(to) <= 0 && maxMs.compareTo(fromVar) >= 0) {
            // When maxMs falls inside [start, end], two points with this interval's value are
            // added at maxMs and 1 ms later (1 and 2 ms later if the start already sits on maxMs).
            // This splits the step into two start/end pairs at maxMs. If the end equals maxMs,
            // nothing extra is added.
            if (fromVar.compareTo(maxMs) == 0) {
                serie.add(maxMs.next(), value == null ? 0d : value.floatValue());
                serie.add(maxMs.next().next(), value == null ? 0d : value.floatValue());
            } else if (to.compareTo(maxMs) > 0) {
                serie.add(maxMs, value == null ? 0d : value.floatValue());
                serie.add(maxMs.next(), value == null ? 0d : value.floatValue());
            }
        }
        serie.add(to, value == null ? 0d : value.floatValue());

        // Inform the serie about new lastTo
        serieInfo.lastTo = to;
        // The day parts are kept so the next call can rebuild millisecond offsets on the last end
        // day.
        serieInfo.lastToDay = toDay;
        serieInfo.lastToMonth = toMonth;
        serieInfo.lastToYear = toYear;

        // A series that only ever got null values stays without values and is left out by
        // updateDataset.
        if (value != null)
            serieInfo.hasValues = true;
    }

    /**
     * dataset receives the stacked clones that are drawn; origDataset the raw series read by the
     * tooltips.
     */
    private void createDataset() {
        dataset = new TimeSeriesCollection();
        origDataset = new TimeSeriesCollection();
    }

    /**
     * Uses the markers as the axis end when they reach past the data. The result is stored in
     * maxDate, so later chartChanged calls clamp to it as well.
     */
    private void updateMarkersMaxDate(DateAxis axis) {
        Date periodsMaxDate = getSeriesMaxDate();
        // null means no periods yet
        Date markerMaxDate = getMarkerMaxDate(periodsMaxDate);
        if (markerMaxDate != null) {
            maxDate = markerMaxDate;
            Date axisMinDate = axis.getMinimumDate();
            // If the new end is not after the axis minimum, the range is reset only when no lower
            // bound was fixed, using the current minimum or 20 years before.
            if (maxDate.after(axisMinDate)) {
                axis.setMaximumDate(maxDate);
            } else if (minChartDate == null && minSeriesDate == null) {
                // Fall back to a range of 20 years.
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
     * Returns the latest marker date plus one year, considering only markers whose shifted date
     * lies after the data end; null if none qualifies. Example: data ending 1.1.2041 and a marker
     * at 1.3.2040 gives 1.3.2041.
     */
    private Date getMarkerMaxDate(Date periodsMaxDate) {
        Calendar cal = Calendar.getInstance();
        Date markerMaxDate = null;
        for (int i = 0; i < markers.size(); i++) {
            ValueMarker marker = markers.get(i);
            // Marker values are epoch milliseconds stored as double; see addMarker.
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
     * Latest instant over all stacked series, or null when there are no items.
     */
    public Date getSeriesMaxDate() {
        int seriesCount = dataset.getSeriesCount();
        Date maximumDate = null;
        for (int i = 0; i < seriesCount; i++) {
            TimeSeries serie = dataset.getSeries(i);
            int count = serie.getItemCount();
            for (int j = 0; j < count; j++) {
                // The end of a Millisecond period is its last instant, so the result lies just
                // past the last point.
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
    

    private void buildThePopupMenu() {
        mPopup = new JPopupMenu();
        JMenuItem  zoomOutMenuItem = new javax.swing.JMenuItem(MenuMessages.getString("zoomout")); //$NON-NLS-1$
        // Zooming out delegates to the overridden restoreAutoBounds so the markers still extend
        // the axis.
        zoomOutMenuItem.addActionListener(e -> chartPanel.restoreAutoBounds());

        mPopup.add(zoomOutMenuItem);
    }  

    /**
     * Stacks by item index, not by time: item j of series i gets the sum of item j of series i and
     * of every later series that has an item j, including series that are not added to the chart.
     * Example: values 100, 50 and 20 at index j give 170, 70 and 20. Only series with values that
     * are not excluded are added, in the same order to both collections.
     */
    private void updateDataset() {
        // Stack the series: each clone holds its own values plus those of all following series

        for (int i = 0; i < pensionsNum; i++) {
            try {
                // Excluded names are compared against the localized names for helpless, other and
                // integrity payments.
                if (pensionsSeries[i].hasValues && !isExcluded(pensionsSeries[i])) {
                    TimeSeries timeSerie = pensionsSeries[i].timeSerie;
                    // The clone is stacked so the raw series in origDataset keeps its own values
                    // for the tooltips.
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
                    origDataset.addSeries(timeSerie);
                    dataset.addSeries(cloneTimeSerie);
                }
            } catch (CloneNotSupportedException e) {
                IFAlert.logError(e);
            }
        }
    }

    private boolean isExcluded(SerieInfo serieInfo) {
        String serieName = serieInfo.timeSerie.getKey().toString();
        return (DialogMessages.getString("insurances.payment.denomination.helpless").equals(serieName) ||
                DialogMessages.getString("insurances.payment.denomination.other").equals(serieName) ||
                DialogMessages.getString("insurances.payment.denomination.integrity").equals(serieName));
    }

    /**
     * Installs one tooltip generator per series index that has none yet; generators installed
     * earlier stay in place. The text shows the start, end, name and unstacked value of the step
     * under the mouse, or nothing when the step lies outside the axis bounds.
     */
    private void generateTooltips(XYPlot plot) {
        for (int i = 0; i < dataset.getSeriesCount(); i++) {
            if (plot.getRenderer().getSeriesToolTipGenerator(i) == null) {
                
                plot.getRenderer().setSeriesToolTipGenerator(i, (theDataset, serie, item) -> {
                    updateTooltipFromAndToCalendars(theDataset, serie, item);
                    boolean outOfRange = isOutOfRange();
                    String serieName = theDataset.getSeriesKey(serie).toString();
                    // An empty series name hides the tooltip.
                    if (serieName.equals("")) { //$NON-NLS-1$
                        return null;
                    }
                    if (outOfRange) {
                        return null;
                    }
                    String toStr = sdf.format(tooltipToCalendar.getTime());
                    // An end date equal to the day before the death date is shown as the death
                    // case label instead of a date.
                    if (todCalMinusOne.equals(tooltipToCalendar)) {
                        toStr = LeonardoMessages.getString("casekind.death"); //$NON-NLS-1$
                    }

                    // The amount comes from origDataset at the same series and item index, so the
                    // raw pension value is shown, rounded to no decimals.
                    return sdf.format(tooltipFromCalendar.getTime()) + "  -  " + toStr + "    " + serieName + (serieName.equals("") ? "" : ": ") + //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                            LeoStringUtilities.formatDouble(Double.valueOf(origDataset.getY(serie, item).doubleValue()), 0) + "     "; //$NON-NLS-1$
                });
            }
        }
    }

    /**
     * A step is out of range when it starts at or after maxDate, or when it ends before
     * minChartDate.
     */
    private boolean isOutOfRange() {
        return (maxDate != null && !tooltipFromCalendar.getTime().before(maxDate)) 
        		|| (minChartDate != null && tooltipToCalendar.getTime().before(minChartDate));
    }

    /**
     * Finds the start/end pair that contains the item: an even item is a start whose end is the
     * next item, an odd item is an end whose start is the previous one. The end moves back one day
     * because the stored end is exclusive, e.g. 1.1.2020–1.1.2021 shows "1.1.2020 - 31.12.2020".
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
     * Refreshes the existing plot after updateDataset: colors, border lines, markers and tooltips,
     * then the same axis bounds as in createAreaChart. restoreAutoBounds finally reapplies auto
     * ranging and the marker extension.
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
                } else {
                    // Fall back to a range of 20 years.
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
                        // Fall back to a range of 20 years.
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
        // Auto ranging here again triggers chartChanged, which enforces maxDate and the lower
        // bounds.
        chartPanel.restoreAutoBounds();
        chart.setTitle(title);
    }

    /**
     * Removes all annotations, then draws white vertical lines at the step edges of each stacked
     * series, from 0 up to the higher of the current and previous values.
     */
    private void drawPeriodBorders(XYPlot xyPlot) {
        xyPlot.clearAnnotations();
        int seriesCount = dataset.getSeriesCount();
        for (int i = 0; i < seriesCount; i++) {
            // Starting at -1 makes the first item draw a line for any non-negative value.
            long lastValue = -1;
            TimeSeries serie = dataset.getSeries(i);
            int count = serie.getItemCount();
            for (int j = 0; j < count; j++) {
                long milliseconds = dataset.getX(i, j).longValue();
                long value = dataset.getY(i, j).longValue();
        
                // A line is drawn at a start point (even index) whose value differs from the
                // previous point, and always at the last point of the series.
                if (((value != lastValue) && (j % 2 == 0)) || (j == count - 1)) {
                    XYLineAnnotation anno = new XYLineAnnotation(milliseconds, 0, milliseconds, (value > lastValue) ? value : lastValue, new BasicStroke(1), Color.WHITE);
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
     * Removes only the first marker with this label, from both the list and the plot; addMarker
     * keeps labels unique.
     */
    private void removeMarker(String label) {
        int numOfMarkers = markers.size();
        for (int i = 0; i < numOfMarkers; i++) {
            ValueMarker marker = markers.get(i);
            if (marker.getLabel().equals(label)) {
                markers.remove(i);
                XYPlot xyPlot = (XYPlot) chartPanel.getChart().getPlot();
                xyPlot.removeDomainMarker(marker);
                break;
            }
        }
    }

    /**
     * Earliest start over all stacked series, moved to 31 December of the previous year, e.g.
     * 15.3.2019 becomes 31.12.2018; null when the dataset is empty.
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
            // move to the 31st of December of the previous year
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
     * Needs the chart to exist; the title is also kept so updateChart can set it again after a
     * rebuild.
     */
    public void setTitle(java.lang.String title) {
        this.title = title;
        TextTitle textTitle = new org.jfree.chart.title.TextTitle(title, LeoIdConstants.CHART_TITLE_FONT);
        chart.setTitle(textTitle);
    }
       
    /**
     * Adds a gray marker with a blue label anchored top left with fixed label offsets.
     */
    public void addMarker(Calendar cal, String label) {
        addMarker(cal, label, RectangleAnchor.TOP_LEFT, new RectangleInsets(10, 12, 30, 0));
    }
    
    /**
     * A null calendar is ignored. The marker value is the epoch millisecond value of cal, which
     * getMarkerMaxDate reads back.
     */
    private void addMarker(Calendar cal, String label, RectangleAnchor anchor, RectangleInsets ri) {
        if (cal == null)
            return;
        
        ValueMarker marker = new ValueMarker(cal.getTimeInMillis());
        marker.setPaint(Color.gray);
        marker.setLabel(label);
        marker.setLabelAnchor(anchor);
        marker.setLabelOffset(ri);
        marker.setLabelPaint(Color.BLUE);
        
        // A marker with the same label is replaced, so each label appears at most once.
        removeMarker(label);
        markers.add(marker);
        ((XYPlot) chartPanel.getChart().getPlot()).addDomainMarker(marker);
    }
    
    /**
     * Per-series build state for addValueToSerie: the time series, the last end point and its day
     * parts, and whether any non-null value was added.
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
