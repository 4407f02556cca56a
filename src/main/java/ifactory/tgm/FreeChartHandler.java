/*
 * Turns periodal timelines into step-shaped JFreeChart time series and shows them as an XY area
 * chart inside a ChartPanel that is created once. Each add method cuts a timeline's periods into
 * calendar-year slices and asks getPeriodValue for each slice's yearly value. It writes a start
 * point and an end point per slice, so tooltips can pair items two by two. When called with
 * isLast, it then redraws colours, borders, markers, tooltips and axis limits through
 * createAreaChart or updateChart. The dataset, markers, colour map, date limits and the
 * second-timeline tooltip series are shared state that the panel's chartChanged override and the
 * tooltip lambdas read later. Call order matters: the rentenschaden and holes methods read the
 * series already sitting at index 0 or 1, and clear resets the dataset, markers and colours
 * between charts.
 */
package ifactory.tgm;

import ag.leonardo.core.api.utils.MathUtils;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.MenuMessages;
import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.util.IFAlert;

import ifactory.leonardo.model.DateNotSetError;
import ifactory.leonardo.model.DateRangeError;
import ifactory.leonardo.model.DummyPeriod;
import ifactory.leonardo.model.LeoIdConstants;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.RentenschadenTimeline;
import ifactory.leonardo.model.Timeline;
import ifactory.leonardo.model.TimelinePeriod;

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
import org.jfree.chart.title.TextTitle;
import org.jfree.chart.ui.RectangleAnchor;
import org.jfree.chart.ui.RectangleInsets;
import org.jfree.data.time.Millisecond;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.time.TimeSeriesDataItem;
import org.jfree.data.xy.XYDataset;

/**
 * One instance owns one dataset, one chart and one panel, and every add method writes into the
 * same dataset, so the order of calls decides which series lands at which index.
 */
public final class FreeChartHandler {

    /**
     * Series container shared by all add methods; addSeries appends, so indices follow insertion
     * order, and several methods address index 0 and index 1 directly.
     */
    private TimeSeriesCollection dataset;
    private JFreeChart chart;
    private ChartPanel chartPanel;
    /**
     * Reused by every tooltip request instead of allocating new calendars; the generator
     * overwrites both before formatting.
     */
    private Calendar tooltipFromCalendar = Calendar.getInstance();
    private Calendar tooltipToCalendar = Calendar.getInstance();
    /**
     * Tooltip date format without leading zeros, for example 1 January 2020 prints as 1.1.2020.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("d.M.yyyy");
    /**
     * Upper bound for the date axis; set by setChartMaxDate and also overwritten by
     * updateMarkersMaxDate when markers lie beyond the last series point.
     */
    private Date maxDate;
    /**
     * Lower bound given through setChartMinDate; when it is null, createAreaChart and updateChart
     * fall back to minSeriesDate.
     */
    private Date minChartDate;
    /**
     * Cached result of getSeriesMinDate, refreshed only when minChartDate is null; chartChanged
     * reads the cached value between refreshes.
     */
    private Date minSeriesDate;
    private String title;
    private TextTitle textTitle;
    /**
     * Domain markers collected by addMarker; they reach the plot only when drawMarkers runs from
     * createAreaChart or updateChart, and they can push the axis end through updateMarkersMaxDate.
     */
    private ArrayList<ValueMarker> markers;
    /**
     * Colour per series key; keys are the series names, so all series sharing a name, including
     * every empty-named one, share a single entry.
     */
    private HashMap<String,Color> seriesColor;
    /**
     * True only while the panel's zoom override runs, so chartChanged does not force the range
     * back to maxDate in the middle of a zoom.
     */
    private boolean zooming;
    /**
     * True only inside the panel's mouseClicked override; chartChanged then hands events straight
     * to the library without touching the axis.
     */
    private boolean mouseClicked;
    private JPopupMenu mPopup;
    /**
     * Cleared by the first paint, which dispatches one synthetic mouse event to the panel.
     */
    private boolean firstTime = true;
    /**
     * Series key to display name; read only when building tooltip text.
     */
    private HashMap<String,String> aliasesMap = new HashMap<>();
    /**
     * Set by addSeriesToChart when addSecondTimeline is true; once set, tooltips and border
     * drawing treat index 1 as the damage series and index 0 as the series whose tooltip reads
     * from here.
     */
    private TimeSeries invalidTooltipSerie; // seria de invalidi, necesara pt tooltip in cazul rentenschaden

    /**
     * The popup is built before getChartPanel because the panel installs mPopup when it is
     * created; getChartPanel then replaces the dataset made here with another empty one and builds
     * the chart over it, so a chart exists before any add call.
     */
    public FreeChartHandler(String title) {
        super();
        this.title = title;
        textTitle = new TextTitle(title,LeoIdConstants.CHART_TITLE_FONT);
        markers = new ArrayList<>();
        seriesColor = new HashMap<>();
        buildThePopupMenu();
        createDataset();
        getChartPanel();
    }

    /**
     * Legend visibility is reset to null for each index before the series go, because the renderer
     * keeps those flags per index and a hidden empty-named series would otherwise hide whatever
     * later takes its index. Markers, colours and plot domain markers are dropped as well; aliases
     * are kept.
     */
    public void clear() {
        int count = dataset.getSeriesCount();
        for(int i = 0;i<count;i++) {
            chart.getXYPlot().getRenderer().setSeriesVisibleInLegend(i, null);
        }
        dataset.removeAllSeries();
        markers.clear();
        seriesColor.clear();
        if(chart != null) {
            chart.getXYPlot().clearDomainMarkers();
        }
    }

    /**
     * Adaugare PeriodalTimeline la chart.
     *
     * @param timeline : timeline care se adauga in chart.
     * @param name : nume serie de date.
     * @param color : culoare pt serie de date.
     * @return TimeSeries : se returneaza seria de date creata si adaugata.
     */
    public TimeSeries addSerieToChart(String congruence,String person,PeriodalTimeline timeline,String name,Color color,boolean isLast) {
        // Delegates without AHV or kapea dates, so no extra split points are inserted inside any
        // slice.
        return addSerieToChart(congruence,person,timeline,name,color,isLast,null,null);
    }

    /**
     * Adaugare PeriodalTimeline la chart .
     *
     * @param timeline : timeline care se adauga in chart.
     * @param name : nume serie de date.
     * @param color : culoare pt serie de date.
     * @param ahvCal : data la care implinesce varsta AHV pt asigurat.
     * @return TimeSeries : se returneaza seria de date creata si adaugata.
     */
    public TimeSeries addSerieToChart(String congruence,String person,PeriodalTimeline timeline,String name,Color color, boolean isLast, Calendar ahvCal, Calendar kapeaCal) {
        // Each period is cut at 1 January boundaries, each slice contributes a start point and an
        // end point with the slice's value, and gaps between separate blocks drop to zero. With
        // isLast the chart is redrawn. Any Throwable is logged and null is returned; a series
        // added before the failure stays in the dataset.
        try {
            Float value;
            Millisecond from,to,lastTo;
            TimeSeriesDataItem seriesItem;
            int day,month,year,fromDay,fromMonth,fromYear,toDay,toMonth,toYear,lastToDay,lastToMonth,lastToYear;
            int i,period;
            Date timelineFrom,timelineTo;
            boolean datesOk;
            TimeSeries currentSerie;
            // A null timeline adds nothing but still refreshes the title and layout, so a caller
            // can use it to finish a batch without data.
            if (timeline == null) {
                chart.setTitle(textTitle);
                chartPanel.revalidate();
                return null;
            }
            // A timeline with a missing start or end date is skipped without touching the chart.
            if (timeline.getFromDate()==null || timeline.getToDate()==null)
                return null;
            // Millisecond months are 1-based while Calendar.MONTH is 0-based, hence the +1; the
            // point sits at millisecond 0 of midnight on that day.
            Millisecond ahv = null;
            if(ahvCal != null) {
                day = ahvCal.get(Calendar.DAY_OF_MONTH);
                month = ahvCal.get(Calendar.MONTH) + 1;
                year = ahvCal.get(Calendar.YEAR);
                ahv = new Millisecond(0,0,0,0,day,month,year);
            }
            Millisecond kapea = null;
            // Calendar.equals compares the instant together with the calendar's settings, so only
            // a truly matching date is dropped here.
            if(kapeaCal != null && !kapeaCal.equals(ahvCal)) {//nu se adauga 2 markere identice, ci doar unul singur
                day = kapeaCal.get(Calendar.DAY_OF_MONTH);
                month = kapeaCal.get(Calendar.MONTH) + 1;
                year = kapeaCal.get(Calendar.YEAR);
                kapea = new Millisecond(0,0,0,0,day,month,year);
            }
            timelineFrom = timeline.getFromDate().getTime();
            timelineTo = timeline.getToDate().getTime();
            // When the requested window is inverted (maxDate before minChartDate) or the timeline
            // ends before it starts, the period loop is skipped and an empty series is still added
            // below.
            datesOk = true;
            if(minChartDate != null && (maxDate != null && maxDate.before(minChartDate)))
                datesOk = false;
            if(timelineTo.before(timelineFrom))
                datesOk = false;
            value = null;
            // An empty name marks a hidden series: it is taken out of the legend below, its
            // tooltips return null, and getHoleValue sums it.
            if(name==null)
                name = "";
            currentSerie = new TimeSeries(name);
            List<TimelinePeriod> periods = timeline.getPeriods();
            lastToDay = 0;lastToMonth = 0;lastToYear = 0;
            lastTo=null;
            // Slicing example: a period from 15.3.2020 to 10.6.2022 gives the slices
            // 15.3.2020–1.1.2021, 1.1.2021–1.1.2022 and 1.1.2022–10.6.2022, and each slice takes
            // the value of the year it starts in.
            for(period=0;datesOk && period<periods.size();period++) {
                TimelinePeriod actualPeriod = periods.get(period);
                Calendar fromCalendar = actualPeriod.getFromDate();
                Calendar endCalendar = actualPeriod.getToDate();
                // Cloned so that advancing the cursor does not move the period's own start date.
                Calendar calendar = fromCalendar==null ? null : (Calendar)fromCalendar.clone();
                while(calendar!=null && calendar.before(endCalendar)) {
                    fromDay = calendar.get(Calendar.DAY_OF_MONTH);
                    fromMonth = calendar.get(Calendar.MONTH) + 1;
                    fromYear = calendar.get(Calendar.YEAR);
                    // Read before the cursor advances, so the value belongs to the slice's start
                    // year.
                    value = getPeriodValue(congruence, person, calendar, actualPeriod);
                    // failsafe: daca valoarea e null, o settam la 0.
                    if(value==null){
                        value=0F;
                    }
                    Calendar toCalendar = actualPeriod.getToDate();
                    // Adding a year and then forcing month and day moves to 1 January of the next
                    // year, for example 15.3.2020 becomes 15.3.2021, then 15.1.2021, then
                    // 1.1.2021.
                    calendar.add(Calendar.YEAR,1);
                    calendar.set(Calendar.MONTH,Calendar.JANUARY);
                    calendar.set(Calendar.DAY_OF_MONTH,1);
                    // The slice ends at the earlier of that 1 January and the period end, which
                    // also ends the while loop once the cursor passes the period end.
                    Calendar nextCalendar = calendar.before(toCalendar)?calendar:toCalendar;
                    toDay =nextCalendar.get(Calendar.DAY_OF_MONTH);
                    toMonth =nextCalendar.get(Calendar.MONTH) + 1;
                    toYear =nextCalendar.get(Calendar.YEAR);
                    // Start point at millisecond 0 of the slice's first day.
                    from = new Millisecond(0,0,0,0,fromDay,fromMonth,fromYear);
                    // A point already at that instant means the previous slice ended on this very
                    // day, which is how consecutive years meet at 1 January.
                    seriesItem = currentSerie.getDataItem(from);
                    if (seriesItem == null) {
                        // Asiguram datele de la sfarsitul seriei curente...
                        if(value != null) {
                            // serie valida
                            if(lastTo != null) {
                                // After a gap, the previous block is closed first. TimeSeries.add
                                // rejects a period that is already present, so this empty loop
                                // steps the millisecond offset from 1 until a free slot on the
                                // last end day is found, and a zero there drops the area to the
                                // axis.
                                for(i=1,to = new Millisecond(i,0,0,0,lastToDay,lastToMonth,lastToYear);currentSerie.getDataItem(to)!=null;i++,to = new Millisecond(i,0,0,0,lastToDay,lastToMonth,lastToYear));
                                currentSerie.add(to,0);
                                // Then a zero at the first free offset from 1 on the new start day
                                // and, through the next loop, the value at the first free offset
                                // from 2, so the new block rises with a vertical edge instead of a
                                // slope from the old one.
                                for(i=1,from = new Millisecond(i,0,0,0,fromDay,fromMonth,fromYear);currentSerie.getDataItem(from)!=null;i++,from = new Millisecond(i,0,0,0,fromDay,fromMonth,fromYear));
                                currentSerie.add(from,0);
                                for(i=2,from = new Millisecond(i,0,0,0,fromDay,fromMonth,fromYear);currentSerie.getDataItem(from)!=null;i++,from = new Millisecond(i,0,0,0,fromDay,fromMonth,fromYear));
                            }
                            // On the first slice lastTo is still null, so the value goes at
                            // millisecond 0 of the start day with no leading zero.
                            currentSerie.add(from,value.floatValue());
                        }
                    }
                    else {
                        // Consecutive slices: the start instant already holds the previous end
                        // point, so the new value goes at the first free offset from 1, for
                        // example 100 at 1.1.2021 ms 0 followed by 120 at ms 1, which draws a
                        // vertical jump at the year boundary.
                        for(i=1,from = new Millisecond(i,0,0,0,fromDay,fromMonth,fromYear);currentSerie.getDataItem(from)!=null;i++,from = new Millisecond(i,0,0,0,fromDay,fromMonth,fromYear));
                        if(value != null) {
                            // adaugare punct suplimentar, in aceeasi luna
                            currentSerie.add(from,value.floatValue());
                        }
                    }
                    // End point at the first free offset from 0 on the slice's end day.
                    for(i=0,to = new Millisecond(i,0,0,0,toDay,toMonth,toYear);currentSerie.getDataItem(to)!=null;i++,to = new Millisecond(i,0,0,0,toDay,toMonth,toYear));
                    if(value != null) {
                        // If the AHV date falls inside the slice, two more points with the same
                        // value are inserted there. Tooltips pair item 2k with item 2k+1, so the
                        // sequence from, AHV, AHV+1 ms, to shows as two ranges split at the AHV
                        // date.
                        if(ahv!=null && ahv.compareTo(to) <=0 && ahv.compareTo(from) >= 0) {
                            //se adauga 2 puncte pe linia ahv
                            if(from.compareTo(ahv) == 0) {//caz in care punctul ahv este chiar punctul from
                                // When the AHV date equals the start, offsets 1 and 2 are used
                                // because millisecond 0 already holds the start point.
                                currentSerie.add(ahv.next(),value.floatValue());
                                currentSerie.add(ahv.next().next(),value.floatValue());
                            }else if(to.compareTo(ahv) > 0) {
                                currentSerie.add(ahv, value.floatValue());
                                currentSerie.add(ahv.next(),value.floatValue());
                            }
                        }
                        // Same split for the kapea date; kapea is null when it equals the AHV
                        // date, so one day never receives both pairs.
                        if(kapea!=null && kapea.compareTo(to) <=0 && kapea.compareTo(from) >= 0) {
                            //se adauga 2 puncte pe linia kapea
                            if(from.compareTo(kapea) == 0) {//caz in care punctul kapea este chiar punctul from
                                currentSerie.add(kapea.next(),value.floatValue());
                                currentSerie.add(kapea.next().next(),value.floatValue());
                            }else if(to.compareTo(kapea) > 0) {
                                currentSerie.add(kapea, value.floatValue());
                                currentSerie.add(kapea.next(),value.floatValue());
                            }
                        }
                        currentSerie.add(to, value.floatValue());
                        // The end day is kept so that a later block after a gap can be closed with
                        // a zero right after it.
                        lastTo = to;
                        lastToDay = toDay;lastToMonth = toMonth;lastToYear = toYear;
                    }
                }
            }
            // The series is added even when the loop produced no points.
            dataset.addSeries(currentSerie);
            if (name.equals(""))
                chart.getXYPlot().getRenderer().setSeriesVisibleInLegend(dataset.getSeriesCount()-1,false);
            // The colour is only stored here; it is applied when createAreaChart or updateChart
            // runs.
            seriesColor.put(name,color);
            // Only the last call of a batch redraws, so earlier adds skip annotations, tooltips
            // and axis work.
            if(isLast) {
                // Builds a chart if none exists; otherwise the existing one is refreshed in place.
                if(chart==null){
                    chart = createAreaChart();
                    chartPanel.setChart(chart);
                }else {
                    updateChart();
                }
                // A single series is drawn fully opaque; with more series the alpha stays as
                // previously set, 0.8 from createAreaChart unless changed through setTransparency.
                if(dataset.getSeriesCount() == 1)
                    chart.getPlot().setForegroundAlpha(1f);
                chartPanel.revalidate();
            }
            return currentSerie;
        } catch(Throwable e) {
            IFAlert.logError(e);
        }
        return null;
    }

    /**
     * Sums the last-year value under the key damageincrente over every object the manager returns
     * for the filter. NaN marks that nothing has been found yet, so objects without a value are
     * skipped and an empty or all-null result yields 0; for example 1200, null and 800 give 2000.
     */
    public float updateInsurance(String filter, ObjectSpaceManager manager) {
        List<NamedObject> lObjects = manager.queryObjects(filter);
        float lValue = Float.NaN;
        for(NamedObject lObject : lObjects) {
            Number lNewValue = lObject.getLastYearValue("damageincrente");
            if(lNewValue != null) {
                if(Float.isNaN(lValue)) {
                    lValue = lNewValue.floatValue();
                } else {
                    lValue = lValue + lNewValue.floatValue();
                }
            }
        }
        return (Float.isNaN(lValue)) ? 0 : lValue;
    }

    /**
     * Sets the area alpha, 0 transparent to 1 opaque; a later redraw with exactly one series sets
     * it back to 1.
     */
    public void setTransparency(float transparency) {
        chart.getPlot().setForegroundAlpha(transparency);
    }

    /**
     * Renders the current chart at the panel's current size and encodes it as PNG, so the panel
     * needs a non-zero width and height, which it gets only after layout.
     */
    public byte[] getBytes() throws IOException {
        BufferedImage bi = chartPanel.getChart().createBufferedImage(chartPanel.getSize().width,chartPanel.getSize().height);
        return ChartUtils.encodeAsPNG(bi);
    }

    /**
     * Chooses the yearly value source. A person selects the personal lookup; otherwise the
     * aggregated one is used. Both are keyed by the calendar's year, except for DummyPeriod, which
     * receives the whole date. Without congruence and person, the plain value may be scaled to
     * working days.
     */
    private Float getPeriodValue(String congruence,String person,Calendar date,TimelinePeriod timelinePeriod) throws DateNotSetError, DateRangeError {
        Float result = null;
        if (congruence != null) {
            if (person!=null) {
                result = timelinePeriod.getPersonalFullYearValue(date.get(Calendar.YEAR), person, congruence);
            } else {
                if (timelinePeriod instanceof DummyPeriod) {
                    result = ( (DummyPeriod)timelinePeriod ).getFullYearValue(date,congruence) ;
                    // Either damage key returns the sum of both keys for that year, so the two
                    // keys give the same combined total; MathUtils.addFloat combines the two Float
                    // results.
                    if (congruence.equals("damageincome") || congruence.equals("rs_damageincome") ){
                        result = MathUtils.addFloat(result,((DummyPeriod)timelinePeriod).getFullYearValue(date,congruence.equals("damageincome")?"rs_damageincome":"damageincome"));
                    }

                } else {
                    result=timelinePeriod.getFullYearValue(date.get(Calendar.YEAR),congruence);
                    if (congruence.equals("damageincome") || congruence.equals("rs_damageincome") ) {
                        result = MathUtils.addFloat(result,timelinePeriod.getFullYearValue(date.get(Calendar.YEAR),congruence.equals("damageincome")?"rs_damageincome":"damageincome"));
                    }
                }
            }
        } else {
            if (person!=null) {
                result = timelinePeriod.getPersonalFullYearValue(date.get(Calendar.YEAR),person);
            } else {
                result = timelinePeriod.getFullYearValue(date.get(Calendar.YEAR),false);
                // Used as a count of excluded weekdays per week; 0 leaves the yearly value
                // untouched.
                int invalidWeekdays = timelinePeriod.getInvalidWeekdays();
                if (invalidWeekdays!=0) {
                    // lDays is the number of days in the date's year, as reported by
                    // Timeline.getActualMaximum.
                    int lDays = Timeline.getActualMaximum(date, Calendar.DAY_OF_YEAR);
                    float lDayValue = result/lDays;
                    // Full weeks count 7 minus the excluded weekdays each, and the leftover days
                    // count up to the same limit. Example: 365 days and 2 excluded weekdays give
                    // 52*5 + min(1,5) = 261 valid days, so a yearly 36500 becomes 100 per day
                    // times 261 = 26100.
                    int lValidDays = (lDays/7) * (7- invalidWeekdays) + Math.min(lDays%7, 7- invalidWeekdays);
                    return lDayValue * lValidDays;
                }
            }
        }
        return result;
    }

    /**
     * Creates the panel once, over a new empty dataset and chart, and installs the popup; later
     * calls return the same panel. The anonymous subclass keeps the date axis inside minChartDate,
     * maxDate and the marker-driven end.
     */
    public ChartPanel getChartPanel() {
        if(chartPanel == null) {
            createDataset();
            chart = createAreaChart();
            chartPanel = new ChartPanel(chart,true) {

                @Override
                public void zoom(Rectangle2D selection) {
                    // The flag brackets the library zoom so that change events fired during it are
                    // treated as a user zoom.
                    zooming = true;
                    super.zoom(selection);
                    zooming = false;
                }

                @Override
                public void paint(Graphics g) {
                    super.paint(g);
                    // Once, after the first paint, a synthetic MouseEvent built from these
                    // constants is dispatched to the panel itself, so its regular mouse handling
                    // runs a single time.
                    if (firstTime) {
                        firstTime = false;
                        chartPanel.dispatchEvent(new MouseEvent(chartPanel, 500, 0L, 0, -1, -1, 2, false));
                    }
                }

                @Override
                public void chartChanged(ChartChangeEvent event) {
                    // While a click is being handled, axis limits are left alone and the event
                    // goes straight to the library.
                    if(mouseClicked) {
                        super.chartChanged(event);
                        return;
                    }
                    Plot plot = getChart().getPlot();
                    if(plot instanceof XYPlot) {
                        XYPlot xyPlot = (XYPlot)plot;
                        ValueAxis axis = xyPlot.getDomainAxis();
                        if(axis instanceof DateAxis) {
                            DateAxis dateAxis = (DateAxis)axis;
                            Date axisMaxDate = dateAxis.getMaximumDate();
                            Date axisMinDate = ((DateAxis)axis).getMinimumDate();
                            // A maxDate inside the visible range only trims the axis end.
                            if(maxDate != null && maxDate.before(axisMaxDate) && maxDate.after(axisMinDate)) {
                                ((DateAxis)axis).setMaximumDate(maxDate);
                            }else if(!zooming && (maxDate != null && minChartDate==null) && !maxDate.equals(axisMaxDate)) {
                                // A maxDate outside the visible range, outside a zoom and without
                                // minChartDate rebuilds the window to end at maxDate: from the
                                // current start if that is earlier, else from 20 years before.
                                // Example: maxDate 1.1.2050 with axis start 1.1.2060 gives
                                // 1.1.2030 to 1.1.2050.
                                Calendar calendar = Calendar.getInstance();
                                calendar.setTime(maxDate);
                                calendar.add(Calendar.YEAR,-20);
                                Date dummyMin = calendar.getTime();
                                if(axisMinDate != null && axisMinDate.before(maxDate))
                                    ((DateAxis)axis).setRange(axisMinDate, maxDate);
                                else
                                    ((DateAxis)axis).setRange(dummyMin, maxDate);
                            }
                            Date date = ((DateAxis)axis).getMinimumDate();
                            // A minChartDate later than the axis start lifts the start; if it is
                            // not before the axis end, the window becomes minChartDate to 20 years
                            // later.
                            if(minChartDate!=null && minChartDate.after(date)) {
                                axisMaxDate = ((DateAxis)axis).getMaximumDate();
                                if(minChartDate.before(axisMaxDate))
                                    ((DateAxis)axis).setMinimumDate(minChartDate);
                                else {
                                    Calendar calendar = Calendar.getInstance();
                                    calendar.setTime(minChartDate);
                                    calendar.add(Calendar.YEAR,20);
                                    Date dummyMax = calendar.getTime();
                                    ((DateAxis)axis).setRange(minChartDate,dummyMax);
                                }
                            } else if (minSeriesDate != null && minSeriesDate.after(date)) {
                                // Without minChartDate, the cached series start lifts the axis
                                // start, but only while it is still before the axis end.
                                axisMaxDate = ((DateAxis)axis).getMaximumDate();
                                if(minSeriesDate.before(axisMaxDate))
                                    ((DateAxis)axis).setMinimumDate(minSeriesDate);
                            }
                            // The library is notified after the adjustments; for a plot that is
                            // not an XYPlot or an axis that is not a DateAxis the event is not
                            // forwarded.
                            super.chartChanged(event);
                        }
                    }
                }

                // After the library restores auto bounds, markers beyond the last series point
                // extend the axis end again, which also rewrites maxDate.
                public void restoreAutoBounds() {
                    super.restoreAutoBounds();
                    if(!markers.isEmpty()) {
                        XYPlot xyPlot = chart.getXYPlot();
                        updateMarkersMaxDate((DateAxis)xyPlot.getDomainAxis());
                    }
                }

                @Override
                public void mouseClicked(MouseEvent e) {
                    // The flag brackets the library click handling so chartChanged passes events
                    // through untouched.
                    mouseClicked = true;
                    super.mouseClicked(e);
                    mouseClicked = false;
                }

            };
            // The popup carries the zoom-out item built in buildThePopupMenu.
            chartPanel.setPopupMenu(mPopup);
        }
        return chartPanel;
    }

    /**
     * Asociere alias la numele seriei de date.
     *
     * @param source : numele seriei de date.
     * @param alias : noua denumire pt seria de date.
     */
    public void setAlias(String source,String alias) {
        // Aliases change only tooltip text; series keys, legend names and colour lookups keep the
        // source name.
        aliasesMap.put(source,alias);
    }

    private void buildThePopupMenu() {
        mPopup = new JPopupMenu();
        JMenuItem zoomOutMenuItem = new JMenuItem(MenuMessages.getString("zoomout"));
        // The listener reads chartPanel at click time, so it works although the panel does not yet
        // exist while the menu is built.
        zoomOutMenuItem.addActionListener(e->chartPanel.restoreAutoBounds());
        mPopup.add(zoomOutMenuItem);
    }

    private void createDataset() {
        // Replaces the reference only; a chart built earlier keeps pointing at the collection it
        // was given.
        dataset = new TimeSeriesCollection();
    }

    private JFreeChart createAreaChart() {
        JFreeChart areaChart;
        XYPlot plot;
        DateAxis dateAxis;
        // Title, a "Date" domain label and an empty range label, vertical orientation, legend and
        // tooltips on, URLs off.
        areaChart = ChartFactory.createXYAreaChart(title,"Date","",dataset, PlotOrientation.VERTICAL,true,true,false);
        areaChart.setBackgroundPaint(Color.white);
        plot = (XYPlot) areaChart.getPlot();
        plot.setBackgroundPaint(Color.lightGray);
        plot.setDomainGridlinePaint(Color.white);
        plot.setRangeGridlinePaint(Color.white);
        plot.setAxisOffset(new RectangleInsets(5.0,5.0,5.0,5.0));
        // The factory's domain axis is replaced by a DateAxis so that the limit logic below and in
        // chartChanged can work with dates.
        dateAxis = new DateAxis();
        plot.setDomainAxis(dateAxis);
        drawPeriodBorders(plot);
        drawMarkers(plot);
        ValueAxis axis;
        axis = plot.getDomainAxis();
        plot.setForegroundAlpha(0.8f);
        String key;
        // Series i gets the colour stored under its key; keys without an entry pass null to
        // setSeriesPaint.
        for(int i=0;i<dataset.getSeriesCount();i++) {
            key = dataset.getSeriesKey(i).toString();
            plot.getRenderer().setSeriesPaint(i,seriesColor.get(key));
        }
        // Series are drawn in index order, so later series paint over earlier ones.
        plot.setSeriesRenderingOrder(SeriesRenderingOrder.FORWARD);
        if(axis instanceof DateAxis) {
            Date axisMaxDate;
            DateAxis datumAxis = (DateAxis)axis;
            // Same lower-bound rules as updateChart: minChartDate first; otherwise 31 December
            // before the earliest point, applied only if it is before the axis end.
            if(minChartDate != null) {
                axisMaxDate = datumAxis.getMaximumDate();
                if(minChartDate.before(axisMaxDate)) {
                    ((DateAxis) axis).setMinimumDate(minChartDate);
                }else {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(minChartDate);
                    calendar.add(Calendar.YEAR,20);
                    Date dummyMax = calendar.getTime();
                    datumAxis.setRange(minChartDate,dummyMax);
                }
            } else {
                minSeriesDate = getSeriesMinDate();
                if(minSeriesDate != null) {
                    axisMaxDate = datumAxis.getMaximumDate();
                    if(minSeriesDate.before(axisMaxDate))
                        datumAxis.setMinimumDate(minSeriesDate);
                }
            }
            // A maxDate before the automatic end trims it; if maxDate is not after the current
            // start, the window is rebuilt to end at maxDate, but only without minChartDate.
            // Without maxDate, markers may extend the end instead.
            if(maxDate != null) {
                Date date = ((DateAxis)axis).getMaximumDate();
                if(maxDate.before(date)) {
                    Date currentMin = ((DateAxis)axis).getMinimumDate();
                    if(maxDate.after(currentMin))
                        ((DateAxis)axis).setMaximumDate(maxDate);
                    else if(minChartDate==null){
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(maxDate);
                        calendar.add(Calendar.YEAR,-20);
                        Date dummyMin = calendar.getTime();
                        if(currentMin != null && currentMin.before(maxDate))
                            ((DateAxis) axis).setRange(currentMin, maxDate);
                        else
                            ((DateAxis)axis).setRange(dummyMin, maxDate);
                   }
                }
            } else if(!markers.isEmpty()) {
                updateMarkersMaxDate((DateAxis)axis);
            }
        }
        return areaChart;
    }

    /**
     * Falls back to the key itself, so a series without an alias shows its own name.
     */
    private String getAlias(String serieName) {
        String ret = aliasesMap.get(serieName);
        if (ret==null)
            ret = serieName;
        return ret;
    }

    /**
     * Sums, at the same item index, the Y values of every series keyed by the empty string, such
     * as the holes series from addRentenschaden. Matching is by index, not by date; each value is
     * truncated by longValue, and series too short to have that index contribute nothing.
     */
    private long getHoleValue(int item) {
        long ret = 0;
        int count = dataset.getSeriesCount();
        for(int i=0;i<count;i++) {
            TimeSeries serie = dataset.getSeries(i);
            try {
                if(serie.getKey().equals("")) {
                    ret += dataset.getY(i,item).longValue();
                }

            }catch(IndexOutOfBoundsException e) {}

        }
        return ret;
    }

    /**
     * Obtine valoare nominala pt caseta de invaliditate.
     * @param dataset : serie de date.
     * @param serie : id serie pt care se cere valoarea nominala.
     * @param item : id item
     * @return long : valoarea nominala.
     */
    private long getInvalidValue(XYDataset dataset,int serie,int item) {
        // With a stored second-timeline series, the tooltip shows its value at the same item
        // index, truncated; otherwise the plotted Y of the given series, rounded. The dataset
        // parameter shadows the field.
        long ret = 0;
        if(invalidTooltipSerie != null) {
            ret = invalidTooltipSerie.getValue(item).longValue();
        }else
            ret = Math.round(dataset.getY(serie, item).doubleValue());
        return ret;
    }

    /**
     * A null date is ignored. The marker is only stored; it appears after the next createAreaChart
     * or updateChart and can push the axis end out through updateMarkersMaxDate.
     */
    public void addMarker(Calendar cal,String label,RectangleAnchor anchor,RectangleInsets ri) {
        if(cal==null)
            return;
        ValueMarker marker = new ValueMarker(cal.getTimeInMillis());
        marker.setPaint(Color.black);
        marker.setLabel(label);
        marker.setLabelAnchor(anchor);
        marker.setLabelOffset(ri);
        marker.setLabelPaint(Color.BLUE);
        markers.add(marker);
    }

    public void addMarker(Calendar cal,String label) {
        // Default placement: top-left label anchor with fixed label offsets.
        addMarker(cal, label, RectangleAnchor.TOP_LEFT, new RectangleInsets(10,12,30,0));
    }

    /**
     * Installs a generator only on indices that have none yet, so an index keeps its first
     * generator, including after clear and re-adding series.
     */
    private void generateTooltips(XYPlot plot) {
        for(int i=0;i<dataset.getSeriesCount();i++) {
            if(plot.getRenderer().getSeriesToolTipGenerator(i) == null) {
                plot.getRenderer().setSeriesToolTipGenerator(i, (theDataset, serie, item) -> {
                    // Points come in start/end pairs, so an even item takes its end from the next
                    // item and an odd item its start from the previous one; a trailing even item
                    // has no partner and shows no tooltip.
                    if(item%2 == 0) {
                        if(item+1<theDataset.getItemCount(serie)) {
                            tooltipFromCalendar.setTimeInMillis(theDataset.getX(serie, item).longValue());
                            tooltipToCalendar.setTimeInMillis(theDataset.getX(serie, item + 1).longValue());
                        }else
                            return null;
                    }else {
                        tooltipFromCalendar.setTimeInMillis(theDataset.getX(serie, item - 1).longValue());
                        tooltipToCalendar.setTimeInMillis(theDataset.getX(serie, item).longValue());
                    }
                    // The stored end is the next range's start, so one day is removed to show an
                    // inclusive end: 1.1.2020 to 1.1.2021 prints as 1.1.2020 - 31.12.2020.
                    tooltipToCalendar.add(Calendar.DAY_OF_YEAR,-1);
                    // A range starting on or after maxDate, or ending before minChartDate, shows
                    // no tooltip.
                    boolean outOfRange = (maxDate != null && !tooltipFromCalendar.getTime().before(maxDate)) ||
                                         (minChartDate != null && tooltipToCalendar.getTime().before(minChartDate));
                    int schadenSerieIndex;
                    String serieName = theDataset.getSeriesKey(serie).toString();
                    serieName = getAlias(serieName);
                    // Hidden empty-named series show no tooltip; an alias of "" hides it as well.
                    if(serieName.equals(""))
                        return null;
                    // The damage series sits at index 1 when a second-timeline series exists, else
                    // at index 0.
                    schadenSerieIndex = invalidTooltipSerie != null ? 1 : 0;
                    // For the damage series, when other series exist, the holes value at the same
                    // index is subtracted from the shown amount; for example 5000 plotted with
                    // 1200 in holes shows 3800.
                    double value_da_scadere = serie == schadenSerieIndex && theDataset.getSeriesCount()>1 ? getHoleValue(item):0;
                    if(outOfRange) {
                        return null;
                    }

                    // Series 0 with a stored second-timeline series shows the second timeline's
                    // own value instead of the stacked Y that is drawn.
                    if (serie == 0 && invalidTooltipSerie != null) {
                        return sdf.format(tooltipFromCalendar.getTime())  + "  -  " +
                               sdf.format(tooltipToCalendar.getTime()) +
                               "    " + serieName + (serieName.equals("")?"":": ") +
                               getInvalidValue(theDataset,serie,item)+"     ";
                    } else {

                            return sdf.format(tooltipFromCalendar.getTime()) + "  -  " +
                                    sdf.format(tooltipToCalendar.getTime()) +
                                    "    " + serieName + (serieName.equals("") ? "" : ": ") +
                                    Math.round(theDataset.getY(serie, item).doubleValue() - value_da_scadere) + "     ";
                    }
                });
            }
        }
    }


    /**
     * Redraw of an existing chart: colours, period borders, markers and tooltips first, then the
     * axis limits, then auto bounds and the title.
     */
    private void updateChart() {
        XYPlot plot = (XYPlot) chart.getPlot();
        String key;
        for(int i=0;i<dataset.getSeriesCount();i++) {
            key = dataset.getSeriesKey(i).toString();
            plot.getRenderer().setSeriesPaint(i,seriesColor.get(key));
        }
        drawPeriodBorders(plot);
        drawMarkers(plot);
        generateTooltips(plot);

        ValueAxis axis;
        axis = plot.getDomainAxis();
        // update date axis
        if(axis instanceof DateAxis) {
            Date axisMaxDate;
            DateAxis dateAxis = (DateAxis)axis;
            // minChartDate wins. If it is not before the current end, the window becomes
            // minChartDate to 20 years later; for example minChartDate 1.1.2030 with axis end
            // 1.1.2025 gives 1.1.2030 to 1.1.2050.
            if(minChartDate != null) {
                axisMaxDate = dateAxis.getMaximumDate();
                if(minChartDate.before(axisMaxDate)) {
                    ((DateAxis) axis).setMinimumDate(minChartDate);
                }else {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(minChartDate);
                    calendar.add(Calendar.YEAR,20);
                    Date dummyMax = calendar.getTime();
                    dateAxis.setRange(minChartDate,dummyMax);
                }
            }
            else {
                // Otherwise the cached series start is refreshed here, which chartChanged also
                // relies on, and applied if it lies before the axis end.
                minSeriesDate = getSeriesMinDate();
                if(minSeriesDate != null) {
                    axisMaxDate = dateAxis.getMaximumDate();
                    if(minSeriesDate.before(axisMaxDate))
                        dateAxis.setMinimumDate(minSeriesDate);
                }
            }
            // Upper bound: a maxDate before the current end trims it, or rebuilds a window ending
            // at maxDate when it is not after the start and no minChartDate is set; without
            // maxDate, markers may extend the end.
            if(maxDate != null) {
                Date date = dateAxis.getMaximumDate();
                if(maxDate.before(date)) {
                    Date currentMin = dateAxis.getMinimumDate();
                    if(maxDate.after(currentMin))
                        dateAxis.setMaximumDate(maxDate);
                    else if(minChartDate==null){
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(maxDate);
                        calendar.add(Calendar.YEAR,-20);
                        Date dummyMin = calendar.getTime();
                        if(currentMin != null && currentMin.before(maxDate))
                            dateAxis.setRange(currentMin, maxDate);
                        else
                            dateAxis.setRange(dummyMin, maxDate);
                    }
                }
            }else if(!markers.isEmpty()) {
                updateMarkersMaxDate((DateAxis)axis);
            }
        }
        // Auto bounds are restored after the explicit limits; the panel's override then reapplies
        // the marker-driven end.
        chartPanel.restoreAutoBounds();
        // Also applies a title set through setChartTitle since the last redraw.
        chart.setTitle(textTitle);
    }

    /*
    * Daca exista markeri care depasesc limita superioara a axei chart-ului,se va modifica
    * limita superioara a axei.
    */
    private void updateMarkersMaxDate(DateAxis axis) {
        // maxDate is overwritten below, so later chartChanged calls keep clamping to this
        // marker-driven end.
        Date periodsMaxDate = getSeriesMaxDate();
        // data maxima a markerilor situati dupa sfarsitul seriilor de date
        Date markerMaxDate = getMarkersMaxDate(periodsMaxDate);

        if(markerMaxDate != null) {
            maxDate = markerMaxDate;
            Date axisMinDate = axis.getMinimumDate();
            // If the new end is not after the axis start and neither lower bound is set, the
            // window becomes 20 years ending at it, or runs from the axis start if that is
            // earlier.
            if(maxDate.after(axisMinDate))
                axis.setMaximumDate(maxDate);
            else if(minChartDate==null && minSeriesDate==null) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(maxDate);
                calendar.add(Calendar.YEAR,-20);
                Date dummyMin = calendar.getTime();
                if(axisMinDate != null && axisMinDate.before(maxDate))
                    axis.setRange(axisMinDate, maxDate);
                else
                    axis.setRange(dummyMin, maxDate);
            }
        }
    }

    /**
     * Each marker counts one year past its own date. Only markers whose shifted date lies after
     * periodsMaxDate compete (all of them when there are no series), and the latest wins. Example:
     * series end 1.6.2039 with markers at 1.1.2030 and 1.1.2040 gives 1.1.2041; with no qualifying
     * marker the result is null.
     */
    private Date getMarkersMaxDate(Date periodsMaxDate) {
        ValueMarker marker;
        Calendar cal = Calendar.getInstance();
        Date markerMaxDate = null;
        for(int i=0;i<markers.size();i++) {
            marker = markers.get(i);
            cal.setTimeInMillis((long)marker.getValue());
            cal.add(Calendar.YEAR,1);
            if(periodsMaxDate == null || periodsMaxDate.before(cal.getTime())) {
                if(markerMaxDate == null)
                    markerMaxDate = cal.getTime();
                else if(markerMaxDate.before(cal.getTime()))
                    markerMaxDate = cal.getTime();
            }
        }
        return markerMaxDate;
    }
    /*
    Marcare / demarcare limite de perioade pe chart.
     */
    private void drawPeriodBorders(XYPlot xyPlot) {
        // Annotations are rebuilt from scratch on every redraw.
        xyPlot.clearAnnotations();
        int seriesCount = dataset.getSeriesCount();
        // The contour line of the damage series is drawn only when more than one series is
        // present.
        if(seriesCount>1) {
            drawDamagePeriodBorder(xyPlot);
        }
        long milliseconds,value,lastValue;
        for(int i=0;i< seriesCount;i++) {
            lastValue = -1;
            TimeSeries serie = dataset.getSeries(i);
            int count = serie.getItemCount();
            for(int j = 0;j<count;j++) {
                milliseconds = dataset.getX(i,j).longValue();
                value = dataset.getY(i,j).longValue();
                // Precedence is (value changed at an even, start-of-pair item) or last item.
                // Example: items 100, 100, 120, 120 give white lines from 0 to 100 at item 0, to
                // 120 at item 2 and to 120 at item 3.
                if(value!= lastValue && j%2 == 0 || j==count-1) {
                    //linie nou detectata/ultimul punct, se creaza 2 puncte de-a lungul dreptei inverticale
                    XYLineAnnotation anno =  new XYLineAnnotation(milliseconds,  0,milliseconds,  value > lastValue ? value:lastValue,new BasicStroke(1f), Color.WHITE);
                    xyPlot.addAnnotation(anno);
                }
                lastValue = value;
            }
        }
    }

    /**
     * Traces the outline of the damage series, index 1 when a second-timeline series exists else
     * 0, by joining each point to the previous one.
     */
    private void drawDamagePeriodBorder(XYPlot xyPlot) {
        if(dataset.getSeriesCount()<=0) {
            return;
        }
        int schadenSerieIndex = invalidTooltipSerie != null ? 1 : 0;
        TimeSeries serie = dataset.getSeries(schadenSerieIndex);
        int count = serie.getItemCount();
        long milliseconds,value,lastValue,lastX;
        lastValue=0;
        lastX = 0;
        for(int j = 0;j<count;j++) {
            milliseconds = dataset.getX(schadenSerieIndex,j).longValue();
            value = dataset.getY(schadenSerieIndex,j).longValue();
            if(j>0) {
                //creaza linie
                XYLineAnnotation anno =  new XYLineAnnotation(milliseconds,  value ,lastX,lastValue,new BasicStroke(1f), LeoColors.CONTOUR_COLOR);
                xyPlot.addAnnotation(anno);
            }
            lastX = milliseconds;
            lastValue = value;
        }
    }


    /**
     * Markers are added to the plot on every redraw; clear removes them again.
     */
    private void drawMarkers(XYPlot plot) {
        int numOfMarkers = markers.size();
        for(int i=0;i<numOfMarkers;i++) {
            plot.addDomainMarker(markers.get(i));
        }
    }

    /**
     * Determina prima data din toate serile de date.
     */
    public Date getSeriesMinDate() {
        // The earliest start over all points is moved to 31 December of the previous year:
        // 15.3.2020 or 1.1.2020 both become 31.12.2019. No series or no points gives null.
        int seriesCount = dataset.getSeriesCount();
        Date date,minDate = null;
        for(int i=0;i<seriesCount;i++) {
            TimeSeries serie = dataset.getSeries(i);
            int count = serie.getItemCount();
            for(int j = 0;j<count;j++) {
                date = serie.getDataItem(j).getPeriod().getStart();
                if(minDate == null)
                    minDate = date;
                else
                    if(minDate.after(date))
                        minDate = date;
            }
        }
        if(minDate != null) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(minDate);
            cal.add(Calendar.YEAR,-1);
            cal.set(Calendar.MONTH,Calendar.DECEMBER);
            cal.set(Calendar.DAY_OF_MONTH,31);
            minDate = cal.getTime();
        }
        return minDate;
    }

    /**
     * Determina data maxima, pentru toate seriile de date.
     */
    public Date getSeriesMaxDate() {
        // Latest end instant over all points, or null when there are none; getMarkersMaxDate
        // compares marker dates against it.
        int seriesCount = dataset.getSeriesCount();
        Date date,maximumDate = null;
        for(int i=0;i<seriesCount;i++) {
            TimeSeries serie = dataset.getSeries(i);
            int count = serie.getItemCount();
            for(int j = 0;j<count;j++) {
                date = serie.getDataItem(j).getPeriod().getEnd();
                if(maximumDate == null)
                    maximumDate = date;
                else
                    if(maximumDate.before(date))
                    maximumDate = date;
            }
        }
        return maximumDate;
    }

    /**
     * No event is fired; the limit applies at the next createAreaChart, updateChart or chart
     * change.
     */
    public void setChartMinDate(Date date) {
        this.minChartDate = date;
    }

    /**
     * Fires a change event so the panel's chartChanged applies the new end at once.
     */
    public void setChartMaxDate(Date date) {
        this.maxDate = date;
        chart.fireChartChanged();
    }

    /**
     * The new title shows at the next updateChart or at the next add call with a null timeline.
     */
    public void setChartTitle(String title) {
        this.title = title;
        textTitle = new TextTitle(title,LeoIdConstants.CHART_TITLE_FONT);
    }

    /**
     * Extends an existing series in place with yearly values from the hypothetical pension
     * timeline, only for periods starting on or after the kapea date. Afterwards it adds the AHV
     * marker, passes the increase on to series 0 when needed, and appends a hidden pink holes
     * series built from the financed pension timeline. At least one series must exist: with
     * exactly one, index 0 is extended, otherwise index 1.
     */
    public void addRentenschaden(String congruence, String person, RentenschadenTimeline rsTimeline,boolean isLast, Calendar ahvCal) {
        try {
            if(dataset.getSeriesCount()<1)
                return; // fara serii existente in chart nu se adauga rentenschaden
            Float value;
            Millisecond from,to,lastTo;
            TimeSeriesDataItem seriesItem;
            int fromDay,fromMonth,fromYear,toDay,toMonth,toYear,lastToDay,lastToMonth,lastToYear;
            int i,period;
            Date timelineFrom,timelineTo;
            boolean datesOk;
            TimeSeries currentSerie;
            Calendar startCal = rsTimeline.getFromDate();
            Calendar endCal = rsTimeline.getToDate();
            if (startCal==null || endCal==null) {
                return;
            }
            // A timeline that starts and ends on the same instant adds nothing.
            if (startCal.equals(endCal)) {
                return;
            }

            int index = dataset.getSeriesCount()==1 ? 0:1;
            currentSerie = dataset.getSeries(index);
            // A copy taken before the series is extended, so updateTheInvalidenSerie can compute
            // each item's increase afterwards.
            TimeSeries serieCloned = (TimeSeries)dataset.getSeries(index).clone();
            List<TimelinePeriod> rsPeriods = rsTimeline.getHypothetischeRentenTimeline().getPeriods();
            // The kapea date is the end date of the object found under damageincome, which is cast
            // to RentenschadenTimeline.
            RentenschadenTimeline timeline = (RentenschadenTimeline)rsTimeline.getManager().findObject("damageincome");
            Calendar kapeaCal = timeline.getToDate();
            timelineFrom = rsTimeline.getFromDate().getTime();
            timelineTo = rsTimeline.getToDate().getTime();
            datesOk = true;
            if(minChartDate != null && (maxDate != null && maxDate.before(minChartDate)))
                datesOk = false;
            if(timelineTo.before(timelineFrom))
                datesOk = false;
            value = null;
            lastToDay = 0;
            lastToMonth = 0;
            lastToYear = 0;
            lastTo=null;
            for(period=0;datesOk && period<rsPeriods.size();period++) {
                TimelinePeriod actualPeriod = rsPeriods.get(period);
                Calendar fromCalendar = actualPeriod.getFromDate();
                // Periods starting before kapea are skipped; one starting exactly at kapea is
                // kept.
                if(fromCalendar.before(kapeaCal)) {//doar perioadele de dupa kapea
                    continue;
                }
                Calendar endCalendar = actualPeriod.getToDate();
                Calendar calendar = fromCalendar==null ? null : (Calendar)fromCalendar.clone();
                while(calendar!=null && calendar.before(endCalendar)) {
                    fromDay = calendar.get(Calendar.DAY_OF_MONTH);
                    fromMonth = calendar.get(Calendar.MONTH) + 1;
                    fromYear = calendar.get(Calendar.YEAR);
                    value = getPeriodValue(congruence, person, calendar, actualPeriod);
                    // failsafe: daca valoarea e null, o settam la 0.
                    if(value==null){
                        value=0F;
                    }
                    Calendar toCalendar = actualPeriod.getToDate();
                    calendar.add(Calendar.YEAR,1);
                    calendar.set(Calendar.MONTH,Calendar.JANUARY);
                    calendar.set(Calendar.DAY_OF_MONTH,1);
                    Calendar nextCalendar = calendar.before(toCalendar)?calendar:toCalendar;
                    toDay =nextCalendar.get(Calendar.DAY_OF_MONTH);
                    toMonth =nextCalendar.get(Calendar.MONTH) + 1;
                    toYear =nextCalendar.get(Calendar.YEAR);
                    from = new Millisecond(0,0,0,0,fromDay,fromMonth,fromYear);
                    // Same point-pair construction as addSerieToChart, but written into the
                    // existing series, so clashes with its points are resolved by the free-offset
                    // loops.
                    seriesItem = currentSerie.getDataItem(from);
                    if (seriesItem == null) {
                        // Asiguram datele de la sfarsitul seriei curente...
                        if(value != null) {
                            // serie valida
                            if(lastTo != null) {
                                for(i=1,to = new Millisecond(i,0,0,0,lastToDay,lastToMonth,lastToYear);currentSerie.getDataItem(to)!=null;i++,to = new Millisecond(i,0,0,0,lastToDay,lastToMonth,lastToYear));
                                currentSerie.add(to,0);
                                for(i=1,from = new Millisecond(i,0,0,0,fromDay,fromMonth,fromYear);currentSerie.getDataItem(from)!=null;i++,from = new Millisecond(i,0,0,0,fromDay,fromMonth,fromYear));
                                currentSerie.add(from,0);
                                for(i=2,from = new Millisecond(i,0,0,0,fromDay,fromMonth,fromYear);currentSerie.getDataItem(from)!=null;i++,from = new Millisecond(i,0,0,0,fromDay,fromMonth,fromYear));
                            }
                            currentSerie.add(from,value.floatValue());
                        }
                    }
                    else {
                        for(i=1,from = new Millisecond(i,0,0,0,fromDay,fromMonth,fromYear);currentSerie.getDataItem(from)!=null;i++,from = new Millisecond(i,0,0,0,fromDay,fromMonth,fromYear));
                        if(value != null) {
                            // adaugare punct suplimentar, in aceeasi luna
                            currentSerie.add(from,value.floatValue());
                        }
                    }
                    // No AHV or kapea split points are inserted in this method.
                    for(i=0,to = new Millisecond(i,0,0,0,toDay,toMonth,toYear);currentSerie.getDataItem(to)!=null;i++,to = new Millisecond(i,0,0,0,toDay,toMonth,toYear));
                    if(value != null) {
                        currentSerie.add(to, value.floatValue());
                        lastTo = to;
                        lastToDay = toDay;lastToMonth = toMonth;lastToYear = toYear;
                    }
                }
            }
            // The marker date comes from the person object found under harmed, not from the ahvCal
            // argument.
            NamedPerson namedPerson = (NamedPerson)rsTimeline.getManager().findObject("harmed");
            Calendar ahvCalendar = namedPerson.getAHVCalendar();
            addMarker(ahvCalendar,LeonardoMessages.getString("date.ahvage.short"));
            // ahvCal must be non-null at this point. When AHV falls before kapea and more than one
            // series exists, the increase just written into series 1 is added to series 0.
            if(ahvCal.before(kapeaCal) && dataset.getSeriesCount()>1){
               updateTheInvalidenSerie(serieCloned);
            }
            //se insereaza seria si pt holes
            addHolesSerieToChart(congruence,person,rsTimeline.getFinanzierteRentenTimeline(),"", java.awt.Color.pink,isLast,null,null);

        } catch(Throwable e) {
            IFAlert.logError(e);
        }
    }

    /**
     * Actualizeaza seria de date pentru invalidi (cu caseta de invaliditate) pentru a include valoarea rentenschaden.
     * @param origSchadenSerie (seria copie despre schaden).
     */

    private void updateTheInvalidenSerie(TimeSeries origSchadenSerie) {
        // Works index by index: for each item of the copy, the change at the same index of series
        // 1 is added to series 0. Example: copy 100, current 140 and series 0 at 300 turns series
        // 0 into 340. Both current series need at least as many items as the copy.
        int count = origSchadenSerie.getItemCount();
        TimeSeries currentSchadenSerie = (TimeSeries)dataset.getSeries().get(1); // in chart, pe pozitia 1, gasim schaden
        TimeSeries invalidenSerie = (TimeSeries)dataset.getSeries().get(0); // in chart, pe pozitia 0, gasim seria de invalidi
        for(int i = 0;i<count;i++ ) {
            TimeSeriesDataItem origItem = origSchadenSerie.getDataItem(i);
            Number origNum = origItem.getValue();
            TimeSeriesDataItem currentSchadenItem = currentSchadenSerie.getDataItem(i);
            Number currentNum = currentSchadenItem.getValue();
            Number delta = currentNum.floatValue() - origNum.floatValue();
            TimeSeriesDataItem currentInvalidenItem = invalidenSerie.getDataItem(i);
            Number currentInvalidenNum = currentInvalidenItem.getValue();
            invalidenSerie.update(i, currentInvalidenNum.floatValue() + delta.floatValue());
        }
    }

    /**
     * Adaugare serie cu holes.
     */

    public TimeSeries addHolesSerieToChart(String congruence,String person,PeriodalTimeline timeline,String name,Color color, boolean isLast, Calendar ahvCal, Calendar kapeaCal) {
        // Same construction as addSerieToChart, preceded by zeros at every point of the reference
        // series earlier than the timeline start, so the new series covers those early timestamps
        // with value 0.
        try {
            Float value;
            Millisecond from,to,lastTo;
            TimeSeriesDataItem seriesItem;
            int day,month,year,fromDay,fromMonth,fromYear,toDay,toMonth,toYear,lastToDay,lastToMonth,lastToYear;
            int i,period;
            Date timelineFrom,timelineTo;
            boolean datesOk;
            TimeSeries currentSerie;
            if (timeline == null) {
                chart.setTitle(textTitle);
                chartPanel.revalidate();
                return null;
            }
            if (timeline.getFromDate()==null || timeline.getToDate()==null)
                return null;
            Millisecond ahv = null;
            if(ahvCal != null) {
                day = ahvCal.get(Calendar.DAY_OF_MONTH);
                month = ahvCal.get(Calendar.MONTH) + 1;
                year = ahvCal.get(Calendar.YEAR);
                ahv = new Millisecond(0,0,0,0,day,month,year);
            }
            Millisecond kapea = null;
            if(kapeaCal != null && !kapeaCal.equals(ahvCal)) {
                day = kapeaCal.get(Calendar.DAY_OF_MONTH);
                month = kapeaCal.get(Calendar.MONTH) + 1;
                year = kapeaCal.get(Calendar.YEAR);
                kapea = new Millisecond(0,0,0,0,day,month,year);
            }
            timelineFrom = timeline.getFromDate().getTime();
            timelineTo = timeline.getToDate().getTime();
            datesOk = true;
            if(minChartDate != null && (maxDate != null && maxDate.before(minChartDate)))
                datesOk = false;
            if(timelineTo.before(timelineFrom))
                datesOk = false;
            value = null;
            if(name==null)
                name = "";
            currentSerie = new TimeSeries(name);
            // Reference series: index 0 when it is the only one, otherwise index 1.
            int index = dataset.getSeriesCount()==1 ? 0:1;
            TimeSeries directDamageSerie = dataset.getSeries(index);//seria de referinta: 0 daca e singura, altfel 1

            //cream rsFrom , pe baza cereia se va determina de la ce perioada se vor umple cu 0 acele asa numite "holes"
            fromDay = timeline.getFromDate().get(Calendar.DAY_OF_MONTH);
            fromMonth = timeline.getFromDate().get(Calendar.MONTH) + 1;
            fromYear = timeline.getFromDate().get(Calendar.YEAR);
            // Cut-off at millisecond 1 of the timeline's start day, so a reference point at
            // millisecond 0 of that day is still copied as zero.
            Millisecond rsFrom = new Millisecond(1,0,0,0,fromDay,fromMonth, fromYear);

            int count = directDamageSerie.getItemCount();
            // TimeSeries keeps its items in time order, so copying stops at the first point at or
            // after the cut-off.
            for(int j = 0;j<count;j++) {
                TimeSeriesDataItem item = directDamageSerie.getDataItem(j);
                Millisecond ms = (Millisecond)item.getPeriod();
                if(ms.compareTo(rsFrom)>=0) {
                    break;//s-a ajuns la inceputul timeline-ului
                }
                currentSerie.add(ms, 0);//seteaza 0 pt tot in fata directului
            }
            List<TimelinePeriod> periods = timeline.getPeriods();
            lastToDay = 0;lastToMonth = 0;lastToYear = 0;
            lastTo=null;
            for(period=0;datesOk && period<periods.size();period++) {
                TimelinePeriod actualPeriod = periods.get(period);
                Calendar fromCalendar = actualPeriod.getFromDate();
                Calendar endCalendar = actualPeriod.getToDate();
                Calendar calendar = fromCalendar==null ? null : (Calendar)fromCalendar.clone();
                while(calendar!=null && calendar.before(endCalendar)) {
                    fromDay = calendar.get(Calendar.DAY_OF_MONTH);
                    fromMonth = calendar.get(Calendar.MONTH) + 1;
                    fromYear = calendar.get(Calendar.YEAR);
                    value = getPeriodValue(congruence, person, calendar, actualPeriod);
                    // failsafe: daca valoarea e null, o settam la 0.
                    if(value==null){
                        value=0F;
                    }
                    Calendar toCalendar = actualPeriod.getToDate();
                    calendar.add(Calendar.YEAR,1);
                    calendar.set(Calendar.MONTH,Calendar.JANUARY);
                    calendar.set(Calendar.DAY_OF_MONTH,1);
                    Calendar nextCalendar = calendar.before(toCalendar)?calendar:toCalendar;
                    toDay =nextCalendar.get(Calendar.DAY_OF_MONTH);
                    toMonth =nextCalendar.get(Calendar.MONTH) + 1;
                    toYear =nextCalendar.get(Calendar.YEAR);
                    from = new Millisecond(0,0,0,0,fromDay,fromMonth,fromYear);
                    seriesItem = currentSerie.getDataItem(from);
                    if (seriesItem == null) {
                        // Asiguram datele de la sfarsitul seriei curente...
                        if(value != null) {
                            // serie valida
                            if(lastTo != null) {
                                for(i=1,to = new Millisecond(i,0,0,0,lastToDay,lastToMonth,lastToYear);currentSerie.getDataItem(to)!=null;i++,to = new Millisecond(i,0,0,0,lastToDay,lastToMonth,lastToYear));
                                currentSerie.add(to,0);
                                for(i=1,from = new Millisecond(i,0,0,0,fromDay,fromMonth,fromYear);currentSerie.getDataItem(from)!=null;i++,from = new Millisecond(i,0,0,0,fromDay,fromMonth,fromYear));
                                currentSerie.add(from,0);
                                for(i=2,from = new Millisecond(i,0,0,0,fromDay,fromMonth,fromYear);currentSerie.getDataItem(from)!=null;i++,from = new Millisecond(i,0,0,0,fromDay,fromMonth,fromYear));
                            }
                            currentSerie.add(from,value.floatValue());
                        }
                    }
                    else {
                        for(i=1,from = new Millisecond(i,0,0,0,fromDay,fromMonth,fromYear);currentSerie.getDataItem(from)!=null;i++,from = new Millisecond(i,0,0,0,fromDay,fromMonth,fromYear));
                        if(value != null) {
                            // adaugare punct suplimentar, in aceeasi luna
                            currentSerie.add(from,value.floatValue());
                        }
                    }
                    for(i=0,to = new Millisecond(i,0,0,0,toDay,toMonth,toYear);currentSerie.getDataItem(to)!=null;i++,to = new Millisecond(i,0,0,0,toDay,toMonth,toYear));
                    if(value != null) {
                        if(ahv!=null && ahv.compareTo(to) <=0 && ahv.compareTo(from) >= 0) {
                            //se adauga 2 puncte pe linia ahv
                            if(from.compareTo(ahv) == 0) {//caz in care punctul ahv este chiar punctul from
                                currentSerie.add(ahv.next(),value.floatValue());
                                currentSerie.add(ahv.next().next(),value.floatValue());
                            }else if(to.compareTo(ahv) > 0) {
                                currentSerie.add(ahv, value.floatValue());
                                currentSerie.add(ahv.next(),value.floatValue());
                            }
                        }
                        if(kapea!=null && kapea.compareTo(to) <=0 && kapea.compareTo(from) >= 0) {
                            //se adauga 2 puncte pe linia kapea
                            if(from.compareTo(kapea) == 0) {//caz in care punctul kapea este chiar punctul from
                                currentSerie.add(kapea.next(),value.floatValue());
                                currentSerie.add(kapea.next().next(),value.floatValue());
                            }else if(to.compareTo(kapea) > 0) {
                                currentSerie.add(kapea, value.floatValue());
                                currentSerie.add(kapea.next(),value.floatValue());
                            }
                        }
                        currentSerie.add(to, value.floatValue());
                        lastTo = to;
                        lastToDay = toDay;lastToMonth = toMonth;lastToYear = toYear;
                    }
                }
            }
            // The holes series is appended last, after the series it is compared with in
            // getHoleValue.
            dataset.addSeries(currentSerie);

            if (name.equals(""))
                chart.getXYPlot().getRenderer().setSeriesVisibleInLegend(dataset.getSeriesCount()-1,false);
            // Stored by name; with the empty name this shares the entry of every other hidden
            // series.
            seriesColor.put(name,color);
            if(isLast) {
                if(chart==null){
                    chart = createAreaChart();
                    chartPanel.setChart(chart);
                }else {
                    updateChart();
                }
                if(dataset.getSeriesCount() == 1)
                    chart.getPlot().setForegroundAlpha(1f);
                chartPanel.revalidate();
            }
            return currentSerie;
        } catch(Throwable e) {
            IFAlert.logError(e);
        }
        return null;
    }

    /**
     * Adauga  timeline1 si timeline2 la un graphique, dar nu repetitiv, ci timeline2 peste timeline1.
     * Se va umple fiecare perioada cu valoarea lui timeline1-timeline2.
     * @param timeline1 (obligatoriu).
     * @param addSecondTimeline : adauga timeline2 la timeline1?
     * @param name : numele seriei rezultate into chart
     * @param color : culoarea in care se plaseaza seria
     * @param isLast : acesta e ultimul serie ce se adauga in chart?
     */
    public TimeSeries addSeriesToChart(String congruence,String person,PeriodalTimeline timeline1, PeriodalTimeline timeline2, boolean addSecondTimeline,String name,Color color,boolean isLast,Calendar ahvCal, Calendar kapeaCal) {
        // Combines two timelines period by period, pairing them by list position. Each slice's
        // value is max(value1 - value2, 0); with addSecondTimeline value2 is added back, and
        // value2 is recorded at the same timestamps in invalidTooltipSerie for tooltips. Slicing
        // follows timeline1's periods only, and any Throwable is logged with null returned.
        try {
            Float value1,value2,value;
            Millisecond from,to,lastTo;
            TimeSeriesDataItem seriesItem;
            int day,month,year,fromDay,fromMonth,fromYear,toDay,toMonth,toYear,lastToDay,lastToMonth,lastToYear;
            int i,period;
            Date timelineFrom,timelineTo;
            boolean datesOk;
            TimeSeries currentSerie;
            // Either timeline missing refreshes the title and layout and adds nothing.
            if (timeline1 == null || timeline2 == null) {
                chart.setTitle(textTitle);
                chartPanel.revalidate();
                return null;
            }
            if (timeline1.getFromDate()==null || timeline1.getToDate()==null)
                return null;
            Millisecond ahv = null;
            if(ahvCal != null) {
                day = ahvCal.get(Calendar.DAY_OF_MONTH);
                month = ahvCal.get(Calendar.MONTH) + 1;
                year = ahvCal.get(Calendar.YEAR);
                ahv = new Millisecond(0,0,0,0,day,month,year);
            }
            Millisecond kapea = null;
            if(kapeaCal != null && !kapeaCal.equals(ahvCal)) {
                day = kapeaCal.get(Calendar.DAY_OF_MONTH);
                month = kapeaCal.get(Calendar.MONTH) + 1;
                year = kapeaCal.get(Calendar.YEAR);
                kapea = new Millisecond(0,0,0,0,day,month,year);
            }
            timelineFrom = timeline1.getFromDate().getTime();
            timelineTo = timeline1.getToDate().getTime();
            datesOk = true;
            if(minChartDate != null && (maxDate != null && maxDate.before(minChartDate)))
                datesOk = false;
            if(timelineTo.before(timelineFrom))
                datesOk = false;
            value1 = null;
            value2 = null;
            value = null;
            if(name==null)
                name = "";
            currentSerie = new TimeSeries(name);
            // Only with addSecondTimeline is a fresh tooltip series created; otherwise the field
            // keeps whatever it held before.
            if(addSecondTimeline)
                invalidTooltipSerie = new TimeSeries(name);
            //pt invalidTooltipSerie din tooltip : daca valorile se aduna, se si memoreaza a2-a timeslie intr-o noua serie,
            //altfel seria memorata ramane null si se va folosi valoarea din dataset

            List<TimelinePeriod> periods1 = timeline1.getPeriods();
            List<TimelinePeriod> periods2 = timeline2.getPeriods();
            lastToDay = 0;lastToMonth = 0;lastToYear = 0;
            lastTo=null;
            for(period=0;datesOk && period<periods1.size();period++) {
                TimelinePeriod actualPeriod1 = periods1.get(period);
                // Period i of timeline2 goes with period i of timeline1 whatever their dates; past
                // the end of timeline2 value2 counts as 0.
                TimelinePeriod actualPeriod2 = period<periods2.size()?periods2.get(period):null;
                Calendar fromCalendar = actualPeriod1.getFromDate();
                Calendar endCalendar = actualPeriod1.getToDate();
                Calendar calendar = fromCalendar==null ? null : (Calendar)fromCalendar.clone();
                while(calendar!=null && calendar.before(endCalendar)) {
                    fromDay = calendar.get(Calendar.DAY_OF_MONTH);
                    fromMonth = calendar.get(Calendar.MONTH) + 1;
                    fromYear = calendar.get(Calendar.YEAR);
                    value1 = getPeriodValue(congruence, person, calendar, actualPeriod1);
                      // failsafe: daca valoarea e null, o settam la 0.
                    if(value1==null)
                        value1=0F;
                    // value2 is looked up with the calendar of timeline1's slice, so both values
                    // refer to the same year.
                    value2 = actualPeriod2 == null?null:getPeriodValue(congruence, person, calendar, actualPeriod2);
                     // failsafe: daca valoarea e null, o settam la 0.
                    if(value2==null)
                        value2=0F;
                     // Examples: 50000 and 30000 give 20000, or 50000 with addSecondTimeline;
                     // 10000 and 30000 give 0, or 30000 with addSecondTimeline.
                     value = value1-value2;
                    // daca diferenta e negativa, o settam la 0.
                    if(value<0)
                        value=0F;
                    if(addSecondTimeline)
                        value += value2;
                    Calendar toCalendar = actualPeriod1.getToDate();
                    calendar.add(Calendar.YEAR,1);
                    calendar.set(Calendar.MONTH,Calendar.JANUARY);
                    calendar.set(Calendar.DAY_OF_MONTH,1);
                    Calendar nextCalendar = calendar.before(toCalendar)?calendar:toCalendar;
                    toDay =nextCalendar.get(Calendar.DAY_OF_MONTH);
                    toMonth =nextCalendar.get(Calendar.MONTH) + 1;
                    toYear =nextCalendar.get(Calendar.YEAR);
                    from = new Millisecond(0,0,0,0,fromDay,fromMonth,fromYear);
                    seriesItem = currentSerie.getDataItem(from);
                    if (seriesItem == null) {
                        // Asiguram datele de la sfarsitul seriei curente...
                        if(value != null) {
                            // serie valida
                            if(lastTo != null) {
                                for(i=1,to = new Millisecond(i,0,0,0,lastToDay,lastToMonth,lastToYear);currentSerie.getDataItem(to)!=null;i++,to = new Millisecond(i,0,0,0,lastToDay,lastToMonth,lastToYear));
                                currentSerie.add(to,0);
                                // Every add to currentSerie is mirrored in the tooltip series at
                                // the same timestamp, which keeps item indices aligned for
                                // getInvalidValue.
                                if(addSecondTimeline)
                                    invalidTooltipSerie.add(to,0);
                                for(i=1,from = new Millisecond(i,0,0,0,fromDay,fromMonth,fromYear);currentSerie.getDataItem(from)!=null;i++,from = new Millisecond(i,0,0,0,fromDay,fromMonth,fromYear));
                                currentSerie.add(from,0);
                                if(addSecondTimeline)
                                    invalidTooltipSerie.add(from,0);
                                for(i=2,from = new Millisecond(i,0,0,0,fromDay,fromMonth,fromYear);currentSerie.getDataItem(from)!=null;i++,from = new Millisecond(i,0,0,0,fromDay,fromMonth,fromYear));
                            }
                            currentSerie.add(from,value.floatValue());
                            if(addSecondTimeline)
                                invalidTooltipSerie.add(from,value2);
                        }
                    }
                    else {
                        for(i=1,from = new Millisecond(i,0,0,0,fromDay,fromMonth,fromYear);currentSerie.getDataItem(from)!=null;i++,from = new Millisecond(i,0,0,0,fromDay,fromMonth,fromYear));
                        if(value != null) {
                            // adaugare punct suplimentar, in aceeasi luna
                            currentSerie.add(from,value.floatValue());
                            if(addSecondTimeline)
                                invalidTooltipSerie.add(from,value2);
                        }
                    }
                    for(i=0,to = new Millisecond(i,0,0,0,toDay,toMonth,toYear);currentSerie.getDataItem(to)!=null;i++,to = new Millisecond(i,0,0,0,toDay,toMonth,toYear));
                    if(value != null) {
                        if(ahv!=null && ahv.compareTo(to) <=0 && ahv.compareTo(from) >= 0) {
                            //se adauga 2 puncte pe linia ahv
                            if(from.compareTo(ahv) == 0) {//caz in care punctul ahv este chiar punctul from
                                currentSerie.add(ahv.next(),value.floatValue());
                                currentSerie.add(ahv.next().next(),value.floatValue());
                                if(addSecondTimeline){
                                    invalidTooltipSerie.add(ahv.next(),value2);
                                    invalidTooltipSerie.add(ahv.next().next(),value2);
                                }
                            }else if(to.compareTo(ahv) > 0) {
                                currentSerie.add(ahv, value.floatValue());
                                currentSerie.add(ahv.next(),value.floatValue());
                                if(addSecondTimeline){
                                    invalidTooltipSerie.add(ahv,value2);
                                    invalidTooltipSerie.add(ahv.next(),value2);
                                }
                            }
                        }
                        if(kapea!=null && kapea.compareTo(to) <=0 && kapea.compareTo(from) >= 0) {
                            //se adauga 2 puncte pe linia kapea
                            if(from.compareTo(kapea) == 0) {//caz in care punctul kapea este chiar punctul from
                                currentSerie.add(kapea.next(),value.floatValue());
                                currentSerie.add(kapea.next().next(),value.floatValue());
                                if(addSecondTimeline){
                                    invalidTooltipSerie.add(kapea.next(),value2);
                                    invalidTooltipSerie.add(kapea.next().next(),value2);
                                }
                            }else if(to.compareTo(kapea) > 0) {
                                currentSerie.add(kapea, value.floatValue());
                                currentSerie.add(kapea.next(),value.floatValue());
                                if(addSecondTimeline){
                                    invalidTooltipSerie.add(kapea,value2);
                                    invalidTooltipSerie.add(kapea.next(),value2);
                                }
                            }
                        }
                        currentSerie.add(to, value.floatValue());
                        if(addSecondTimeline)
                            invalidTooltipSerie.add(to,value2);
                        lastTo = to;
                        lastToDay = toDay;lastToMonth = toMonth;lastToYear = toYear;
                    }
                }
            }
            // The combined series is appended; with addSecondTimeline the tooltip series is only
            // kept in the field, not added to the dataset.
            dataset.addSeries(currentSerie);
            if (name.equals(""))
                chart.getXYPlot().getRenderer().setSeriesVisibleInLegend(dataset.getSeriesCount()-1,false);
            seriesColor.put(name,color);
            if(isLast) {
                if(chart==null){
                    chart = createAreaChart();
                    chartPanel.setChart(chart);
                }else {
                    updateChart();
                }
                if(dataset.getSeriesCount() == 1)
                    chart.getPlot().setForegroundAlpha(1f);
                chartPanel.revalidate();
            }
            return currentSerie;
        } catch(Throwable e) {
            IFAlert.logError(e);
        }
        return null;
    }

}
