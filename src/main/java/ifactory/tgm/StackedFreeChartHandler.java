/*
 * Builds and keeps up a JFreeChart XY area chart of yearly amounts over time. It holds damage
 * series, up to seven stacked insurance series, Rentenschaden additions and white "hole" series.
 * Each add method walks timeline periods in slices cut at 1 January. Each slice becomes a start
 * point and an end point with the same value, so the area draws flat steps, and points move by
 * single milliseconds where several fall on one day. New series go into both dataset, which is
 * drawn, and origDataset, which tooltips read by the same series and item index; insurance series
 * are stacked only in dataset. Later methods read the direct damage series back at index 0 or 1
 * and return early on an empty dataset, so it is added first.
 */
package ifactory.tgm;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.MaskNames;
import com.calbetra.leonardo.gui.messages.MenuMessages;
import com.calbetra.leonardo.gui.messages.TitlesMessages;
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
import ifactory.leonardo.model.RSValue;
import ifactory.leonardo.model.RentenschadenTimeline;
import ifactory.leonardo.model.TimelinePeriod;
import ifactory.leonardo.model.TimelineSum;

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
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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

public final class StackedFreeChartHandler {
    
	/**
	 * Keys into the value maps from getPeriodValues; addInsuranceSeriesToChart sends each key's
	 * amount to the slot of the matching *_INDEX constant.
	 */
	public static final String IV="IV/AHV";
    public static final String UVG="UVG";
    public static final String UVGZ="UVGZ";
    public static final String OTHER="OTHER";
    public static final String MV="MV";
    public static final String BV = "BV";
    public static final String KV="KV";
    
    /**
     * Slot positions in insuranceSeries. updateDataset adds each slot's values to those of every
     * higher slot, so OTHER at 0 ends up as the total of all seven and IV at 6 shows only its own
     * amount.
     */
    public static final int IV_INDEX = 6;
    public static final int UVG_INDEX = 5;
    public static final int BV_INDEX = 4;
    public static final int UVGZ_INDEX = 3;
    public static final int KV_INDEX = 2;
    public static final int MV_INDEX = 1;
    public static final int OTHER_INDEX = 0;
    
    /**
     * Length of insuranceSeries and the bound of every loop over the slots; it must stay one more
     * than the highest *_INDEX.
     */
    public static final int INSURANCES_NUM = 7;
    
    /**
     * Series as drawn, in the order they were added: damage series, stacked insurance copies and
     * hole series.
     */
    private TimeSeriesCollection dataset;
    /**
     * Same order as dataset but with unstacked insurance series. Tooltips read values here with
     * dataset's series and item index, so both collections must grow in step.
     */
    private TimeSeriesCollection origDataset;
    private JFreeChart chart;
    private ChartPanel chartPanel;
    /**
     * Scratch calendars that every tooltip call reuses for the start and end of the hovered slice.
     */
    private Calendar tooltipFromCalendar = Calendar.getInstance();
    private Calendar tooltipToCalendar = Calendar.getInstance();
    private SimpleDateFormat sdf = new SimpleDateFormat("d.M.yyyy");
    /**
     * Upper limit for the date axis. setChartMaxDate sets it, or updateMarkersMaxDate derives it
     * from markers; null means no upper limit.
     */
    private Date maxDate;
    /**
     * Fixed lower limit for the date axis from setChartMinDate; while it is null, minSeriesDate
     * serves instead.
     */
    private Date minChartDate;
    /**
     * Recomputed by getSeriesMinDate in createAreaChart and updateChart when no fixed minimum is
     * set.
     */
    private Date minSeriesDate;
    private String title;
    private TextTitle textTitle;
    /**
     * Vertical date markers, added to the plot by drawMarkers; a marker's date plus one year can
     * extend maxDate.
     */
    private ArrayList<ValueMarker> markers;
    /**
     * Paint per series key, applied by index in createAreaChart and updateChart. Every hole series
     * uses the empty key, so the last color stored under it applies to all of them.
     */
    private HashMap<String, Color> seriesColor;
    /**
     * True only during ChartPanel.zoom, so chartChanged does not pull the axis back to maxDate
     * while the user zooms.
     */
    private boolean zooming;
    /**
     * True only while a mouse click is handled; chartChanged then skips all axis adjustments.
     */
    private boolean mouseClicked;
    
    private JPopupMenu mPopup;

    /**
     * Lets the panel dispatch a single synthetic double click after its first paint.
     */
    private boolean firstTime = true;
    
    /**
     * Running state of the seven insurance series, indexed by the *_INDEX constants.
     */
    private SerieInfo insuranceSeries[];
    private String ivMaskName,uvgMaskName,uvgzMaskName,otherMaskName,mvMaskName,bvMaskName,kvMaskName;
    /**
     * Display names for tooltips, keyed by series key; getAlias falls back to the key itself.
     */
    private HashMap<String, String> aliasesMap = new HashMap<String, String>();
    
    /**
     * Holds the second timeline's share per point for the series built by addSeriesToChart. It is
     * never added to a dataset. While it is set, the primary damage series is taken to be at index
     * 1, and tooltips of series 0 show its values.
     */
    private TimeSeries invalidTooltipSerie;
    
    /**
     * Creates the seven empty insurance series, each keyed by its localized mask name, then the
     * popup menu, the datasets and the panel with an empty chart.
     */
    public StackedFreeChartHandler(String title, boolean isDeath) {
        this.title = title;
        textTitle = new TextTitle(title, LeoIdConstants.CHART_TITLE_FONT);
        markers = new ArrayList<ValueMarker>();
        seriesColor = new HashMap<String, Color>();
        insuranceSeries = new SerieInfo[INSURANCES_NUM];

        SerieInfo is = new SerieInfo();
        // The IV slot gets the AHV-only label when isDeath is set or the title equals the text of
        // the rentenschaden report title key.
        boolean isRentenschaden = TitlesMessages.getString("reports.incomedamage.rentenschaden").equals(title);
        ivMaskName = MaskNames.getString(isDeath || isRentenschaden ? "input.insurances.ahv":"input.insurances.ivahv");
        is.timeSerie = new TimeSeries(ivMaskName);
        insuranceSeries[IV_INDEX] = is;
        
        is = new SerieInfo();
        uvgMaskName = MaskNames.getString("input.insurances.uvg");
        is.timeSerie = new TimeSeries(uvgMaskName);
        insuranceSeries[UVG_INDEX] = is;
        
        is = new SerieInfo();
        uvgzMaskName = MaskNames.getString("input.insurances.uvgz");
        is.timeSerie = new TimeSeries(uvgzMaskName);
        insuranceSeries[UVGZ_INDEX] = is;
        
        is = new SerieInfo();
        mvMaskName = MaskNames.getString("input.insurances.military");
        is.timeSerie = new TimeSeries(mvMaskName);
        insuranceSeries[MV_INDEX] = is;
        
        is = new SerieInfo();
        bvMaskName = MaskNames.getString("input.insurances.pension");
        is.timeSerie = new TimeSeries(bvMaskName);
        insuranceSeries[BV_INDEX] = is;
        
        is = new SerieInfo();
        kvMaskName = MaskNames.getString("input.insurances.health");
        is.timeSerie = new TimeSeries(kvMaskName);
        insuranceSeries[KV_INDEX] = is;
        
        is = new SerieInfo();
        otherMaskName = MaskNames.getString("input.insurances.further");
        is.timeSerie = new TimeSeries(otherMaskName);
        insuranceSeries[OTHER_INDEX] = is;
        
        // The menu must exist before getChartPanel, which attaches it to the new panel.
        buildThePopupMenu();
        
        createDataset();
        // chartPanel is still null here, so getChartPanel replaces the datasets just created with
        // a fresh pair and builds the chart and the panel.
        getChartPanel();
    }
    
    /**
     * Empties both datasets, the per-slot insurance state, the markers and the colors so the
     * handler can be refilled. maxDate, minChartDate, aliases, invalidTooltipSerie and tooltip
     * generators already set on the renderer keep their values.
     */
    public void clear() {
        int count = dataset.getSeriesCount();
        // Legend flags set for hidden hole series go back to the renderer default before the
        // series are removed, because those flags belong to indices that new series will reuse.
        for(int i = 0; i < count; i++) {
            chart.getXYPlot().getRenderer().setSeriesVisibleInLegend(i, null);
        }
        dataset.removeAllSeries();
        origDataset.removeAllSeries();
        for(int i = 0; i < INSURANCES_NUM; i++) {
            insuranceSeries[i].lastTo = null;
            insuranceSeries[i].hasValues = false;
            insuranceSeries[i].timeSerie.clear();
        }
        markers.clear();
        seriesColor.clear();
        if(chart != null) {
            // Markers already handed to the plot stay there until removed here; clearing the
            // markers list alone would not take them off the chart.
            chart.getXYPlot().clearDomainMarkers();
        }
    }

    public String getTitle() {
        return title;
    }
    
    public void setAlias(String source, String alias) {
        // Only tooltips use the alias; series keys and colors still go by the source name.
        aliasesMap.put(source, alias);
    }
    
    /**
     * Add a serie for a damage category.
     * @return The added serie, or null if no serie could be built.
     */
    public TimeSeries addDirectDamageSerieToChart(String congruence,
            String person, PeriodalTimeline timeline, String name, Color color,
            boolean isLast) {
        // Same as the full overload, without an AHV vertex.
        return addDirectDamageSerieToChart(congruence, person, timeline, name,
                color, isLast, null);
    }
    
    /**
     * Add a serie for a damage category.
     * @return The added serie, or null if no serie could be built.
     */
    public TimeSeries addDirectDamageSerieToChart(String congruence,
            String person, PeriodalTimeline timeline, String name, Color color,
            boolean isLast, Calendar ahvCal) {
        // Builds one step series from the timeline's yearly slices, adds it to both datasets and,
        // with isLast, refreshes the chart. Any Throwable is logged and null is returned.
        try {
            // A null timeline only re-applies the title and revalidates the panel, adding no
            // series.
            if(timeline == null) {
                chart.setTitle(textTitle);
                chartPanel.revalidate();
                return null;
            }
            if(timeline.getFromDate() == null || timeline.getToDate() == null) {
                return null;
            }
            
            // The AHV date becomes millisecond 0 of its day, the same resolution as the slice
            // start points.
            Millisecond ahv = null;
            if (ahvCal != null) {
                int ahvDay = ahvCal.get(Calendar.DAY_OF_MONTH);
                int ahvMonth = ahvCal.get(Calendar.MONTH) + 1;
                int ahvYear = ahvCal.get(Calendar.YEAR);
                ahv = new Millisecond(0, 0, 0, 0, ahvDay, ahvMonth, ahvYear);
            }

            Date timelineFrom = timeline.getFromDate().getTime();
            Date timelineTo = timeline.getToDate().getTime();
            
            // When datesOk is false the period loop never runs, yet an empty series is still added
            // and returned.
            boolean datesOk = true;
            if((minChartDate!=null) && (maxDate!=null) &&
               maxDate.before(minChartDate)) {
                datesOk = false;
            }
            
            if(timelineTo.before(timelineFrom)) {
                datesOk = false;
            }
            
            Float value = null;
            if(name==null) {
                name = "";
            }
            // The series key is the name. Tooltips show nothing for an empty name without an
            // alias, and the color stored under the empty key applies to it.
            TimeSeries serie = new TimeSeries(name);
            List<TimelinePeriod> periods = timeline.getPeriods();
            Calendar fromCalendar;
            Calendar toCalendar;
            Calendar endCalendar;
            Calendar calendar;
            int fromDay;
            int fromMonth;
            int fromYear;
            int toDay;
            int toMonth;
            int toYear;
            TimelinePeriod timelinePeriod;
            
            // Date parts of the previous slice end, used to place the zero drop when the next
            // slice does not start where this one ended.
            int lastToDay = 0;
            int lastToMonth = 0;
            int lastToYear = 0;
            Millisecond lastTo = null;
            Millisecond from = null;
            Millisecond to = null;
            
            // Each period is cut at 1 January. A period from 15.6.2020 to 1.3.2022 gives slices
            // 15.6.2020–1.1.2021, 1.1.2021–1.1.2022 and 1.1.2022–1.3.2022, each with the value of
            // its start year.
            for(int i=0;datesOk && i<periods.size();i++) {
                timelinePeriod = periods.get(i);
                fromCalendar = timelinePeriod.getFromDate();
                endCalendar = timelinePeriod.getToDate();

                // The clone lets the loop advance the calendar without moving the period's own
                // start date.
                calendar = (fromCalendar == null) ? null :(Calendar)
                        fromCalendar.clone();
        
                while((calendar != null) && calendar.before(endCalendar)) {
                    fromDay = calendar.get(Calendar.DAY_OF_MONTH);
                    fromMonth = calendar.get(Calendar.MONTH) + 1;
                    fromYear = calendar.get(Calendar.YEAR);
                    
                    value = getPeriodValue(congruence, person, calendar,
                            timelinePeriod);

                    // A missing yearly value is drawn as zero, so the slice still gets both of its
                    // points.
                    if(value == null) {
                        value = 0.0f;
                    }
                    
                    toCalendar = timelinePeriod.getToDate();
                    
                    // Moves to 1 January of the next year, and the period end caps the last slice.
                    // nextCalendar is either this mutated clone or the period's end calendar, and
                    // the loop stops once it is no longer before the end.
                    calendar.add(Calendar.YEAR, 1);
                    calendar.set(Calendar.MONTH, Calendar.JANUARY);
                    calendar.set(Calendar.DAY_OF_MONTH, 1);
                    Calendar nextCalendar = calendar.before(toCalendar) ? calendar : toCalendar;
                    toDay = nextCalendar.get(Calendar.DAY_OF_MONTH);
                    toMonth = nextCalendar.get(Calendar.MONTH) + 1;
                    toYear = nextCalendar.get(Calendar.YEAR);
                    
                    // Start points take millisecond 0 of the start day when it is free. TimeSeries
                    // periods must be unique, so later points on the same day take the next free
                    // millisecond.
                    from = new Millisecond(0, 0, 0, 0, fromDay, fromMonth, fromYear);

                    // A free millisecond 0 means no earlier point sits at the start of this day,
                    // as after a gap between periods or for the first slice.
                    if(serie.getDataItem(from) == null) {
                        if(value != null) {
                            // After an earlier slice, two zeros (just after the previous end and
                            // at the new start) make the area drop to zero across the gap, and the
                            // value start goes at millisecond 2 or later. Example: an end at
                            // 1.1.2021 ms 0 and a next start on 1.7.2021 give zeros at 1.1.2021 ms
                            // 1 and 1.7.2021 ms 1, then the value at 1.7.2021 ms 2.
                            if(lastTo != null) {
                                int item = 1;
                                Millisecond lastToMillisecond = new Millisecond(item, 0, 0, 0, lastToDay, lastToMonth, lastToYear);
                                while( serie.getDataItem(lastToMillisecond) != null ) {
                                    item++;
                                    lastToMillisecond = new Millisecond(item, 0, 0, 0, lastToDay, lastToMonth, lastToYear);
                                }
                                serie.add(lastToMillisecond, 0.0d);
                                item = 1;
                                from = new Millisecond(item, 0, 0, 0, fromDay, fromMonth, fromYear);
                                while( serie.getDataItem(from) != null ) {
                                    item++;
                                    from = new Millisecond(item, 0, 0, 0, fromDay, fromMonth, fromYear);
                                }
                                serie.add(from, 0.0d);
                                
                                item = 2;
                                from = new Millisecond(item, 0, 0, 0, fromDay, fromMonth, fromYear);
                                while( serie.getDataItem(from) != null ) {
                                    item++;
                                    from = new Millisecond(item, 0, 0, 0, fromDay, fromMonth, fromYear);
                                }
                            }
                            serie.add(from, value.floatValue());
                        }
                    }
                    else {
                        // The previous slice ended on this day, so the new start takes the first
                        // free millisecond from 1, and the step up or down is vertical at that
                        // date.
                        int item = 1;
                        from = new Millisecond(item, 0, 0, 0, fromDay, fromMonth, fromYear);
                        while( serie.getDataItem(from) != null ) {
                            item++;
                            from = new Millisecond(item, 0, 0, 0, fromDay, fromMonth, fromYear);
                        }
                        if(value != null) {
                            serie.add(from, value.floatValue());
                        }
                    }
                    
                    // End points take the first free millisecond from 0 upward. Consecutive slices
                    // therefore share the boundary day with the end before the next start.
                    int item = 0;
                    to = new Millisecond(item, 0, 0, 0, toDay, toMonth, toYear);
                    while( serie.getDataItem(to) != null ) {
                        item++;
                        to = new Millisecond(item, 0, 0, 0, toDay, toMonth, toYear);
                    }
                    
                    if(value != null) {
                        // When the AHV date lies between the slice start and its end, two points
                        // with the slice value go at it and one millisecond later. The line stays
                        // flat, but it gains a vertex at that date. The pair keeps start and end
                        // points alternating by index.
                        if( (ahv != null) && (ahv.compareTo(to) <= 0) && (lastTo != null) && (ahv.compareTo(from) >= 0) && (serie.getIndex(ahv) < 0) ) {
                            if(to.compareTo(ahv) > 0) {
                                serie.add(ahv, value.floatValue());
                                serie.add(ahv.next(), value.floatValue());
                            }
                        }
                        
                        serie.add(to, value.floatValue());
                        // Recorded only after the end point is stored, so the gap branch refers to
                        // the last end actually drawn.
                        lastTo = to;
                        lastToDay = toDay;
                        lastToMonth = toMonth;
                        lastToYear = toYear;
                    }

                    calendar = nextCalendar;
                }
            }
            // The same series object goes into both datasets at the same index.
            dataset.addSeries(serie);
            XYPlot xyPlot = (XYPlot) chart.getPlot();
            // The plot outline is restyled on every call to a 2-pixel white border.
            xyPlot.setOutlineStroke(new BasicStroke(2.0f));
            xyPlot.setOutlinePaint(Color.WHITE);
            origDataset.addSeries(serie);
            
            // Colors are keyed by name, so two series with equal names share the last color given.
            seriesColor.put(name, color);
            // Series added without isLast stay unpainted and without tooltips until a later
            // refresh runs updateChart.
            if(isLast) {
                if(chart==null) {
                    chart = createAreaChart();
                    chartPanel.setChart(chart);
                }
                else {
                    updateChart();
                }
                // A lone series is drawn opaque; otherwise the alpha is left as it is, 0.8 after
                // createAreaChart.
                if(dataset.getSeriesCount()==1) {
                    chart.getPlot().setForegroundAlpha((float)1);
                }
                chartPanel.revalidate();
            }
            return serie;
        } catch(Throwable t) {
            IFAlert.logError(t);
        }
        return null;
    }
    
    /**
     * Raises dataset series 0 by rsValue from rsFrom on and may append a flat segment at rsValue
     * after its last point. With an AHV date not yet in the series, two zero points first put a
     * vertex at that date.
     */
    private void addRentenschadenToDirectDamage(Millisecond rsFrom, Millisecond rsTo, float rsValue, Calendar ahvCal) {
        if (dataset.getSeriesCount() < 1)
            return;
        
        TimeSeries directDamageSerie = dataset.getSeries(0);
        Millisecond ahv = null;
        if (ahvCal != null) {
            int ahvDay = ahvCal.get(Calendar.DAY_OF_MONTH);
            int ahvMonth = ahvCal.get(Calendar.MONTH) + 1;
            int ahvYear = ahvCal.get(Calendar.YEAR);
            ahv = new Millisecond(0, 0, 0, 0, ahvDay, ahvMonth, ahvYear);
            // With items present, the zeros go one millisecond after the last item and at the AHV
            // date. With no items, they go one millisecond before the AHV date and at it.
            if (directDamageSerie.getDataItem(ahv) == null) {
                int count = directDamageSerie.getItemCount();
                if (count > 0) {
                    TimeSeriesDataItem lastItem = directDamageSerie.getDataItem(count - 1);
                    Millisecond previousLastMillisecond = (Millisecond) lastItem.getPeriod();
                    directDamageSerie.add(previousLastMillisecond.next(), 0.0);
                    directDamageSerie.add(ahv, 0.0);
                }
                else {
                    directDamageSerie.add(ahv.previous(), 0.0);
                    directDamageSerie.add(ahv, 0.0);
                }
            }
        }
        
        // Counted after the AHV zeros, so those points are raised too when they fall at or after
        // rsFrom. Example: with rsValue 500, points at 1000 from rsFrom on become 1500, and
        // earlier points keep their values.
        int count = directDamageSerie.getItemCount();
        TimeSeriesDataItem item;
        Millisecond ms;
        for (int i = 0; i < count; i++) {
            item = directDamageSerie.getDataItem(i);
            ms = (Millisecond) item.getPeriod();
            if (ms.compareTo(rsFrom) >= 0) {
                Number value = item.getValue();
                item.setValue(value.floatValue() + rsValue);
            }
        }
        
        TimeSeriesDataItem lastItem = directDamageSerie.getDataItem(count - 1);
        Millisecond previousLastMillisecond = (Millisecond) lastItem.getPeriod();

        // The appended segment starts one millisecond after whichever is later, the last point or
        // the AHV date.
        if (ahv != null && ahv.compareTo(previousLastMillisecond) > 0) {
            previousLastMillisecond = ahv;
        }
        
        if (rsTo.compareTo(lastItem) > 0) {
            directDamageSerie.add(previousLastMillisecond.next(), Float.valueOf(rsValue));
            // The closing point sits at millisecond 0 of the second that holds rsTo.
            directDamageSerie.add(new Millisecond(0, rsTo.getSecond()), Float.valueOf(rsValue));
        }
    }
    
    /**
     * Fills the seven insurance slots from a TimelineSum, one yearly slice at a time, then stacks
     * them into dataset and refreshes the chart. Each slice adds points with the same dates to all
     * seven series, which keeps their items lined up by index as updateDataset needs. Errors are
     * logged, not thrown.
     */
    public void addInsuranceSeriesToChart(String congruence,
            String person, TimelineSum timeline, Calendar ahvCal,
            Calendar kapeaCal) {

    	try {
    		if(timeline == null) {
    			chart.setTitle(textTitle);
    			chartPanel.revalidate();
    			return;
    		}
    		if(timeline.getFromDate() == null || timeline.getToDate() == null) {
    			return;
    		}

    		Date timelineFrom = timeline.getFromDate().getTime();
    		Date timelineTo = timeline.getToDate().getTime();

    		boolean datesOk = true;
    		if((minChartDate!=null) && (maxDate!=null) &&
    				maxDate.before(minChartDate)) {
    			datesOk = false;
    		}

    		if(timelineTo.before(timelineFrom)) {
    			datesOk = false;
    		}

    		Float value = null;

    		List<TimelinePeriod> periods = timeline.getPeriods();
    		Calendar fromCalendar;
    		Calendar toCalendar;
    		Calendar endCalendar;
    		Calendar calendar;
    		int fromDay;
    		int fromMonth;
    		int fromYear;
    		int toDay;
    		int toMonth;
    		int toYear;
    		DummyPeriod timelinePeriod;

    		Millisecond from = null;
    		
            Millisecond ahv = null;
            if (ahvCal != null) {
                int ahvDay = ahvCal.get(Calendar.DAY_OF_MONTH);
                int ahvMonth = ahvCal.get(Calendar.MONTH) + 1;
                int ahvYear = ahvCal.get(Calendar.YEAR);
                ahv = new Millisecond(0, 0, 0, 0, ahvDay, ahvMonth, ahvYear);
            }
            Millisecond kapea = null;
            if (kapeaCal != null) {
                int kapeaDay = kapeaCal.get(Calendar.DAY_OF_MONTH);
                int kapeaMonth = kapeaCal.get(Calendar.MONTH) + 1;
                int kapeaYear = kapeaCal.get(Calendar.YEAR);
                kapea = new Millisecond(0, 0, 0, 0, kapeaDay, kapeaMonth, kapeaYear);
            }
            // maxMs starts as kapea and becomes ahv when ahv is set and compares later.
            // addValueToSerie puts a vertex pair at that date.
            Millisecond maxMs = kapea;
            if (ahv != null && ahv.compareTo(kapea) > 0) {
            	maxMs = ahv;
            }

    		for(int i=0;datesOk && i<periods.size();i++) {
    			// The cast requires every period of the sum timeline to be a DummyPeriod, which
    			// supplies all seven amounts for a year at once.
    			timelinePeriod = (DummyPeriod)periods.get(i);
    			fromCalendar = timelinePeriod.getFromDate();
    			endCalendar = timelinePeriod.getToDate();

    			calendar = (fromCalendar == null) ? null :(Calendar)
    					fromCalendar.clone();

    			while((calendar != null) && calendar.before(endCalendar)) {
    				fromDay = calendar.get(Calendar.DAY_OF_MONTH);
    				fromMonth = calendar.get(Calendar.MONTH) + 1;
    				fromYear = calendar.get(Calendar.YEAR);

    				Map<String, Float> map = getPeriodValues(congruence, person, calendar,
    						timelinePeriod);

    				toCalendar = timelinePeriod.getToDate();

    				calendar.add(Calendar.YEAR, 1);
    				calendar.set(Calendar.MONTH, Calendar.JANUARY);
    				calendar.set(Calendar.DAY_OF_MONTH, 1);
    				Calendar nextCalendar = calendar.before(toCalendar) ? calendar : toCalendar;
    				toDay = nextCalendar.get(Calendar.DAY_OF_MONTH);
    				toMonth = nextCalendar.get(Calendar.MONTH) + 1;
    				toYear = nextCalendar.get(Calendar.YEAR);

    				from = new Millisecond(0, 0, 0, 0, fromDay, fromMonth, fromYear);

    				// A key missing from the map gives null. It draws as zero but does not mark
    				// the slot as having values.
    				value = map.get(IV);
    				addValueToSerie(insuranceSeries[IV_INDEX], from, value, fromDay,
    						fromMonth, fromYear, toDay, toMonth, toYear, maxMs);
    				// Colors are keyed by the mask names that the slot series carry as keys.
    				seriesColor.put(ivMaskName, LeoColors.IV_COLOR);

    				value = map.get(UVG);
    				addValueToSerie(insuranceSeries[UVG_INDEX], from, value, fromDay,
    						fromMonth, fromYear, toDay, toMonth, toYear, maxMs);
    				seriesColor.put(uvgMaskName, LeoColors.UVG_COLOR);

    				value = map.get(UVGZ);
    				addValueToSerie(insuranceSeries[UVGZ_INDEX], from, value, fromDay,
    						fromMonth, fromYear, toDay, toMonth, toYear, maxMs);
    				seriesColor.put(uvgzMaskName, LeoColors.UVGZ_COLOR);

    				value = map.get(MV);
    				addValueToSerie(insuranceSeries[MV_INDEX], from, value, fromDay,
    						fromMonth, fromYear, toDay, toMonth, toYear, maxMs);
    				seriesColor.put(mvMaskName, LeoColors.MV_COLOR);
    				
    				value = map.get(BV);
    				addValueToSerie(insuranceSeries[BV_INDEX], from, value, fromDay,
    						fromMonth, fromYear, toDay, toMonth, toYear, maxMs);
    				seriesColor.put(bvMaskName, LeoColors.BV_COLOR);

    				value = map.get(KV);
    				addValueToSerie(insuranceSeries[KV_INDEX], from, value, fromDay,
    						fromMonth, fromYear, toDay, toMonth, toYear, maxMs);
    				seriesColor.put(kvMaskName, LeoColors.KV_COLOR);

    				value = map.get(OTHER);
    				addValueToSerie(insuranceSeries[OTHER_INDEX], from, value, fromDay,
    						fromMonth, fromYear, toDay, toMonth, toYear, maxMs);
    				seriesColor.put(otherMaskName, LeoColors.OTHER_COLOR);

    				calendar = nextCalendar;
				}
			}
    		
    		// When a chart exists, updateDataset appends the stacked copies before updateChart
    		// repaints. A newly created chart skips the stacking step.
    		if(chart==null) {
                chart = createAreaChart();
                chartPanel.setChart(chart);
            }
            else {
                updateDataset();
    			updateChart();
            }
            
            // Insurance charts are drawn opaque whatever the series count.
            chart.getPlot().setForegroundAlpha((float) 1);
    		chartPanel.revalidate();
		} catch (Throwable e) {
			IFAlert.logError(e);
		}
    }
    
    /**
     * Adds a Rentenschaden amount from the AHV date to the mortal date on top of dataset series 0.
     * With showWhite, it also adds a hole series that covers the part of the last-year value above
     * yearRs. It returns early on an empty dataset, a missing date or equal dates, and errors are
     * logged.
     */
    public void addRentenschaden(RSValue rsValue, Float yearRs, boolean isLast, Calendar ahvCal, boolean showWhite) {
        try {
            if (dataset.getSeriesCount() < 1)
                return;

            Calendar startCal = rsValue.getAhvDate();
            Calendar endCal = rsValue.getMortalDate();

            if (startCal == null || endCal == null)
            	return;

            if (startCal.equals(endCal))
                return;
            
            if(yearRs == null) {
                yearRs = 0.0f;
            }
            
            // With showWhite, the full last-year value is stacked and the hole series later hides
            // the part above yearRs; without it, only yearRs is stacked.
            Float value = showWhite ? rsValue.getLastYearValue() : yearRs;
            String name = (String) rsValue.getAttribute("bezeichnung");
            TimeSeries holeSerie = showWhite ? new TimeSeries("") : null;
                
            int fromDay = startCal.get(Calendar.DAY_OF_MONTH);
            int fromMonth = startCal.get(Calendar.MONTH) + 1;
            int fromYear = startCal.get(Calendar.YEAR);
            int toDay = endCal.get(Calendar.DAY_OF_MONTH);
            int toMonth = endCal.get(Calendar.MONTH) + 1;
            int toYear = endCal.get(Calendar.YEAR);

            // The start uses millisecond 1 so it follows a point already at millisecond 0 of the
            // AHV day, such as an end point of the damage series.
            Millisecond from = new Millisecond(1, 0, 0, 0, fromDay, fromMonth, fromYear);
            Millisecond to = new Millisecond(0, 0, 0, 0, toDay, toMonth, toYear);

            addRentenschadenToDirectDamage(from, to, value == null ? 0.0f : value.floatValue(), ahvCal);
            // Index 1 is taken as the primary damage series once more than one series exists.
            int directDamageIndex = (dataset.getSeriesCount() == 1) ? 0 : 1;
            TimeSeries directDamageSerie = dataset.getSeries(directDamageIndex);

            int count = directDamageSerie.getItemCount();
            if (showWhite) {
            	
	            // The hole series takes every time of the damage series, with 0 before the start
	            // and value minus yearRs from it on. Example: last-year value 12000 and yearRs
	            // 9000 give 3000 from the AHV date, so 3000 of the stacked 12000 is painted white.
	            for(int i = 0; i < count; i++) {
	                TimeSeriesDataItem item = directDamageSerie.getDataItem(i);
	                Millisecond ms = (Millisecond) item.getPeriod();
	                
	                if (ms.compareTo(from) < 0)
	                    holeSerie.add(ms, 0.0d);
	                else {
	                	holeSerie.add(ms, value == null ? 0.0 : value - yearRs);
	                }
	            }
            }
            
            count = dataset.getSeriesCount();
            if (showWhite) {
            	dataset.addSeries(holeSerie);
            	origDataset.addSeries(holeSerie);
            	// count is the index the hole series just took, so its legend entry is hidden.
            	chart.getXYPlot().getRenderer().setSeriesVisibleInLegend(count, false);
            }
            // The empty key holds the hole color, shared by every hole series.
            seriesColor.put(name, LeoColors.RENTENSCHADEN_COLOR);
            seriesColor.put("", Color.white);
            
            // The marker is only stored here and reaches the plot on the next createAreaChart or
            // updateChart.
            addMarker(startCal, LeonardoMessages.getString("date.ahvage.short"));
            
            if(isLast) {
                if(chart == null) {
                    chart = createAreaChart();
                    chartPanel.setChart(chart);
                }
                else {
                    updateChart();
                }
                if(dataset.getSeriesCount() == 1) {
                    chart.getPlot().setForegroundAlpha((float)1);
                }
                chartPanel.revalidate();
            }
        } catch(Throwable t) {
            IFAlert.logError(t);
        }
    }
    
    /**
     * Picks one of four value lookups by which of congruence and person are given. Only the case
     * with congruence and no person passes the whole calendar instead of its year.
     */
    private Map<String, Float> getPeriodValues(String congruence, String person,
            Calendar date, DummyPeriod timelinePeriod)
            throws DateNotSetError, DateRangeError {
        Map<String, Float> result = null;
        if(congruence != null) {
            if(person != null) {
                result = timelinePeriod.getPersonalFullYearValues(date.get(Calendar.YEAR), person, congruence);
            }
            else {
                result = timelinePeriod.getFullYearValues(date, congruence);
            }
        }
        else {
            if(person != null) {
                result = timelinePeriod.getPersonalFullYearValues(date.get(Calendar.YEAR), person);
            }
            else {
                result = timelinePeriod.getFullYearValues(date.get(Calendar.YEAR), false);
            }
        }
        
        return result;
    }
    
    /**
     * Appends each slot that has values to origDataset as is and to dataset as a stacked clone, in
     * slot order 0 to 6.
     */
    private void updateDataset() {
        for(int i = 0; i < INSURANCES_NUM; i++) {
            try {
                if(insuranceSeries[i].hasValues) {
                    TimeSeries insuranceSerie = insuranceSeries[i].timeSerie;
                    origDataset.addSeries(insuranceSerie);
                    TimeSeries clonedInsuranceSerie = (TimeSeries) insuranceSerie.clone();
                    int count = clonedInsuranceSerie.getItemCount();
                	// Each point of the clone becomes its own value plus the values at the same
                	// index in every higher slot, whether or not that slot has values. Example:
                	// OTHER 100, KV 50, BV 200, IV 300 and the rest 0 give OTHER 650, KV 550, BV
                	// 500 and IV 300.
                	for(int j = 0; j < count; j++) {
                	    Number value = clonedInsuranceSerie.getValue(j);
                	    float floatValue = value.floatValue();
                	    // stack the values of all series above this one
                	    for(int k = i + 1; k < INSURANCES_NUM; k++) {
                	    	TimeSeries ts = insuranceSeries[k].timeSerie;
                	    	// A higher slot with fewer items adds nothing at this index.
                	    	if(ts.getItemCount() > j) {
                    	        Number val = ts.getValue(j);
                        	    floatValue += val.floatValue();
                	    	}
                	    }
                	    clonedInsuranceSerie.update(j, floatValue);
                	}
                	// Copies are painted forward from slot 0, so each taller total is drawn before
                	// the smaller ones that lie over it.
                	dataset.addSeries(clonedInsuranceSerie);
                }
            } catch (CloneNotSupportedException e) {
                IFAlert.logError(e);
            }
        }
    }

    /**
     * Sums the last-year damageincrente values of all objects matching the filter. NaN marks that
     * none was found yet, so the first value replaces it and an empty result returns 0.
     */
    public float updateInsurance(String insuranceFilter, ObjectSpaceManager osm) {
        List<NamedObject> lObjects = osm.queryObjects(insuranceFilter);
        float lValue = Float.NaN;
        
        for (Enumeration<NamedObject> i = Collections.enumeration(lObjects); i.hasMoreElements(); ) {
            NamedObject lNamedObject = i.nextElement();
            Object lNewValue = lNamedObject.getLastYearValue("damageincrente");
            if (lNewValue != null) {
                if (Float.isNaN(lValue))
                    lValue = ((Number)lNewValue).floatValue();
                else
                    lValue  += ((Number)lNewValue).floatValue();
            }
        }
        
        if (Float.isNaN(lValue))
            lValue = 0;
        
        return lValue;
    }
    
    /**
     * Adds one yearly slice to an insurance slot with the same point scheme as the damage series:
     * a start point, zeros across a gap from the slot's last end, an optional vertex pair at
     * maxMs, and an end point. A null value is drawn as 0, and the slot's lastTo fields carry the
     * slice end into the next call.
     */
    private void addValueToSerie(SerieInfo serieInfo, Millisecond from, Float value,
    		int fromDay, int fromMonth, int fromYear, int toDay, int toMonth,
    		int toYear, Millisecond maxMs) {
        TimeSeries serie = serieInfo.timeSerie;
        Millisecond serieLastTo = serieInfo.lastTo;
        // A free millisecond 0 on the start day means no earlier point sits at the start of this
        // day. After an earlier slice, that gap is bridged by two zeros, and the value start moves
        // to millisecond 2 or later.
        if(serie.getDataItem(from) == null) {
        	if(serieLastTo != null) {
                int item = 1;
                Millisecond lastToMillisecond = new Millisecond(item, 0, 0, 0, serieInfo.lastToDay, serieInfo.lastToMonth, serieInfo.lastToYear);
                while( serie.getDataItem(lastToMillisecond) != null ) {
                    item++;
                    lastToMillisecond = new Millisecond(item, 0, 0, 0, serieInfo.lastToDay, serieInfo.lastToMonth, serieInfo.lastToYear);
                }
                serie.add(lastToMillisecond, 0.0d);
                item = 1;
                from = new Millisecond(item, 0, 0, 0, fromDay, fromMonth, fromYear);
                while( serie.getDataItem(from) != null ) {
                    item++;
                    from = new Millisecond(item, 0, 0, 0, fromDay, fromMonth, fromYear);
                }
                serie.add(from, 0.0d);
                
                item = 2;
                from = new Millisecond(item, 0, 0, 0, fromDay, fromMonth, fromYear);
                while( serie.getDataItem(from) != null ) {
                    item++;
                    from = new Millisecond(item, 0, 0, 0, fromDay, fromMonth, fromYear);
                }
            }
            serie.add(from, (value == null) ? 0.0 : value.floatValue());
        }
        else {
            // The previous end holds millisecond 0, so the start takes the first free millisecond
            // from 1.
            int item = 1;
            from = new Millisecond(item, 0, 0, 0, fromDay, fromMonth, fromYear);
            while( serie.getDataItem(from) != null ) {
                item++;
                from = new Millisecond(item, 0, 0, 0, fromDay, fromMonth, fromYear);
            }
            serie.add(from, (value == null) ? 0.0 : value.floatValue());
        }
        
        int item = 0;
        Millisecond to = new Millisecond(item, 0, 0, 0, toDay, toMonth, toYear);
        
        while( serie.getDataItem(to) != null ) {
            item++;
            to = new Millisecond(item, 0, 0, 0, toDay, toMonth, toYear);
        }
        
        // maxMs inside the slice adds two points with the slice value, keeping the point count per
        // slice even. When the start point itself is at maxMs, the pair goes one and two
        // milliseconds later. Otherwise it goes at maxMs and one millisecond after, provided the
        // slice ends later.
        if ((maxMs != null) && (maxMs.compareTo(to) <= 0) && (maxMs.compareTo(from) >= 0)) {
	        if (from.compareTo(maxMs) == 0) {
	            serie.add(maxMs.next(), (value == null) ? 0.0 : value.floatValue());
	            serie.add(maxMs.next().next(), (value == null) ? 0.0 : value.floatValue());
	        }
	        else if (to.compareTo(maxMs) > 0) {
	            serie.add(maxMs, (value == null) ? 0.0 : value.floatValue());
	            serie.add(maxMs.next(), (value == null) ? 0.0 : value.floatValue());
	        }
        }
        
        serie.add(to, (value == null) ? 0.0 : value.floatValue());
        serieInfo.lastTo = to;
        serieInfo.lastToDay = toDay;
        serieInfo.lastToMonth = toMonth;
        serieInfo.lastToYear = toYear;

        // Set only for a real value, so a slot that never gets one is left out of updateDataset.
        if (value != null)
        	serieInfo.hasValues = true;
    }
    
    public void setTransparency(float transparency) {
        // Needs a chart; applies to all series at once.
        chart.getPlot().setForegroundAlpha(transparency);
    }
    
    public byte[] getBytes() throws IOException {
        // Renders the chart at the panel's current pixel size and encodes the image as PNG.
        BufferedImage bi =
            chartPanel.getChart().createBufferedImage(
            		chartPanel.getSize().width, chartPanel.getSize().height);
        return ChartUtils.encodeAsPNG(bi);
    }
    
    /**
     * Same four-way choice as getPeriodValues, but each variant receives only the year and returns
     * one amount or null.
     */
    private Float getPeriodValue(String congruence, String person,
            Calendar date, TimelinePeriod timelinePeriod)
            throws DateNotSetError, DateRangeError {
        Float result = null;
        if(congruence != null) {
            if(person != null) {
                result = timelinePeriod.getPersonalFullYearValue(date.get(Calendar.YEAR), person, congruence);
            }
            else {
                result = timelinePeriod.getFullYearValue(date.get(Calendar.YEAR), congruence);
            }
        }
        else {
            if(person != null) {
                result = timelinePeriod.getPersonalFullYearValue(date.get(Calendar.YEAR), person);
            }
            else {
                result = timelinePeriod.getFullYearValue(date.get(Calendar.YEAR), false);
            }
        }
        
        return result;
    }
    
    /**
     * Creates the datasets, the chart and the panel on the first call and returns the same panel
     * afterwards. The panel subclass keeps the date axis within maxDate, minChartDate and
     * minSeriesDate whenever the chart changes, except during a mouse click.
     */
    public ChartPanel getChartPanel() {
        if (chartPanel == null) {
            createDataset();
            chart = createAreaChart();
            chartPanel = new ChartPanel(chart, true) {
                @Override
                public void zoom(Rectangle2D selection) {
                    // The flag lets chartChanged tell a user zoom apart from other changes while
                    // super.zoom fires them.
                    zooming = true;
                    super.zoom(selection);
                    zooming = false;
                }
                @Override
                public void paint(Graphics g) {
                    super.paint(g);
                    // Runs once. The first paint dispatches a synthetic double click at (-1, -1)
                    // to the panel, which passes through the mouseClicked override below.
                    if (firstTime) {
                        firstTime = false;
                        // simulate a double click once after the first paint
                        chartPanel.dispatchEvent(
                                new MouseEvent(
                                        chartPanel,
                                        MouseEvent.MOUSE_CLICKED,
                                        0L,
                                        0,
                                        -1,
                                        -1,
                                        2,
                                        false));
                    }
                    
                }
                @Override
                public void chartChanged(ChartChangeEvent event) {
                    // During a click the event passes straight through with no axis changes.
                    if(mouseClicked) {
                        super.chartChanged(event);
                        return;
                    }
                    Plot plot = getChart().getPlot();
                    if(!(plot instanceof XYPlot)) {
                        return;
                    }
                    XYPlot xyPlot = (XYPlot) plot;
                    ValueAxis axis = xyPlot.getDomainAxis();
                    if(!(axis instanceof DateAxis)) {
                        return;
                    }
                    DateAxis dateAxis = (DateAxis) axis;
                    
                    Date axisMaxDate = dateAxis.getMaximumDate();
                    Date axisMinDate = dateAxis.getMinimumDate();
                    
                    // A maxDate inside the shown range caps the axis maximum there.
                    if( (maxDate!=null) && maxDate.before(axisMaxDate) &&
                            maxDate.after(axisMinDate)) {
                        dateAxis.setMaximumDate(maxDate);
                    }
                    else if(!zooming && (maxDate!=null) && 
                            (minChartDate==null) && !maxDate.equals(axisMaxDate)) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(maxDate);
                        calendar.add(Calendar.YEAR, -20);
                        Date dummyMin = calendar.getTime();
                        if((axisMinDate != null) && axisMinDate.before(maxDate)) {
                            dateAxis.setRange(axisMinDate, maxDate);
                        }
                        else {
                            dateAxis.setRange(dummyMin, maxDate);
                        }
                    }
                    
                    // Without maxDate, markers may supply one; updateMarkersMaxDate stores it into
                    // maxDate, where later events see it.
                    if( (maxDate==null) && !markers.isEmpty()) {
                        updateMarkersMaxDate(dateAxis);
                    }
                    
                    Date date = ((DateAxis)axis).getMinimumDate();
                    // A fixed minimum later than the axis start replaces it. If that minimum is
                    // not before the axis end, the range becomes that minimum to 20 years after
                    // it.
                    if( (minChartDate!=null) && minChartDate.after(date) ) {
                        axisMaxDate = dateAxis.getMaximumDate();
                        if(minChartDate.before(axisMaxDate)) {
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
                    else if( (minSeriesDate!=null) && minSeriesDate.after(date) ) {
                        axisMaxDate = dateAxis.getMaximumDate();
                        if(minSeriesDate.before(axisMaxDate)) {
                            dateAxis.setMinimumDate(minSeriesDate);
                        }
                    }
                    super.chartChanged(event);
                }
                @Override
                public void restoreAutoBounds() {
                    // After the auto bounds, markers past the data may push the axis end out
                    // again.
                    super.restoreAutoBounds();
                    if(!markers.isEmpty()) {
                        XYPlot xyPlot = chart.getXYPlot();
                        updateMarkersMaxDate((DateAxis) xyPlot.getDomainAxis());
                    }
                }
                // while the flag is set, chartChanged skips the axis adjustments
                @Override
                public void mouseClicked(MouseEvent e) {
                    // The flag covers the whole handling of the click, including any chart events
                    // it causes.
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
     * The listener reads the chartPanel field at click time, since the panel is created after the
     * menu.
     */
    private void buildThePopupMenu() {
        //pop up menu
        mPopup = new JPopupMenu();

        JMenuItem zoomOutMenuItem = new JMenuItem(MenuMessages.getString("zoomout"));
        zoomOutMenuItem.addActionListener(e -> chartPanel.restoreAutoBounds());
        mPopup.add(zoomOutMenuItem);
    }
    
    private void createDataset() {
        // Replaces both collections, so series held by the old ones are no longer drawn or read by
        // tooltips.
        dataset = new TimeSeriesCollection();
        origDataset = new TimeSeriesCollection();
    }
    
    /**
     * Builds the area chart over dataset with legend and tooltips, a date axis, period borders,
     * markers and series colors, then applies the same date limits as updateChart.
     */
    private JFreeChart createAreaChart() {
        JFreeChart areaChart = ChartFactory.createXYAreaChart(
            title, "Date", "", dataset, PlotOrientation.VERTICAL, true, true, false);
        areaChart.setBackgroundPaint(Color.white);
        XYPlot plot  = (XYPlot) areaChart.getPlot();
        plot.setBackgroundPaint(Color.lightGray);
        plot.setDomainGridlinePaint(Color.white);
        plot.setRangeGridlinePaint(Color.white);

        plot.setAxisOffset(new RectangleInsets(5D, 5D, 5D, 5D));

        // A fresh DateAxis replaces the default domain axis, so the minimum and maximum date calls
        // below apply to it.
        DateAxis dateAxis = new DateAxis();
        plot.setDomainAxis(dateAxis);
        
        drawPeriodBorders(plot);
        drawMarkers(plot);
        
        ValueAxis axis = plot.getDomainAxis();
        // Partial transparency lets overlapping areas show through; the single-series paths later
        // set it to 1.
        plot.setForegroundAlpha(0.8f);

        for(int i=0;i<dataset.getSeriesCount();i++) {
            String key = dataset.getSeriesKey(i).toString();
            plot.getRenderer().setSeriesPaint(i, seriesColor.get(key));
        }

        // Series are painted in index order, so later ones, such as white hole series, lie over
        // earlier ones.
        plot.setSeriesRenderingOrder(SeriesRenderingOrder.FORWARD);
        
        if(axis instanceof DateAxis) {
            DateAxis dAxis = (DateAxis) axis;
            // A fixed minimum wins over the series-derived one; minSeriesDate is recomputed only
            // when no fixed minimum is set.
            if(minChartDate != null) {
                Date axisMaxDate = dAxis.getMaximumDate();
                if(minChartDate.before(axisMaxDate)) {
                    dAxis.setMinimumDate(minChartDate);
                }
                else {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(minChartDate);
                    calendar.add(Calendar.YEAR, 20);
                    Date dummyMax = calendar.getTime();
                    dAxis.setRange(minChartDate, dummyMax);
                }
            }
            else {
                minSeriesDate = getSeriesMinDate();
                if(minSeriesDate != null) {
                    Date axisMaxDate = dAxis.getMaximumDate();
                    if(minSeriesDate.before(axisMaxDate)) {
                        dAxis.setMinimumDate(minSeriesDate);
                    }
                }
            }
            // maxDate caps the axis end when it lies inside the range. A maxDate at or before the
            // start resets the range as chartChanged does. Without maxDate, markers can supply
            // one.
            if(maxDate!=null) {
                Date date = dAxis.getMaximumDate();
                if(maxDate.before(date)) {
                    Date currentMin = dAxis.getMinimumDate();
                    if(maxDate.after(currentMin)) {
                        dAxis.setMaximumDate(maxDate);
                    }
                    else if(minChartDate == null) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(maxDate);
                        calendar.add(Calendar.YEAR, -20);
                        Date dummyMin = calendar.getTime();
                        if((currentMin != null) && currentMin.before(maxDate)) {
                            dAxis.setRange(currentMin, maxDate);
                        }
                        else {
                            dateAxis.setRange(dummyMin, maxDate);
                        }
                    }
                }
            }
            else if(!markers.isEmpty()) {
                updateMarkersMaxDate(dAxis);
            }
        }
        return areaChart;
    }

    private String getAlias(String name) {
        String alias = aliasesMap.get(name);
        if(alias == null) {
            alias = name;
        }
        return alias;
    }
    
    /**
     * Value of invalidTooltipSerie at the hovered item, truncated to a whole number, or 0 when no
     * such series exists.
     */
    private long getInvalidValue(int item) {
        long ret = 0;
        if(invalidTooltipSerie != null) {
            ret = invalidTooltipSerie.getValue(item).longValue();
        }
        return ret;
    }
    
    /**
     * Sums, at one item index, the values of every series keyed by the empty string, so the damage
     * tooltip can subtract the hole amounts. A hole series with fewer items is skipped through the
     * caught index exception.
     */
    private long getHoleValue(int item) {
        long ret = 0;
        int count = dataset.getSeriesCount();
        for(int i = 0; i < count; i++) {
            TimeSeries serie = dataset.getSeries(i);
            try {
                if(serie.getKey().equals("")) {
                    ret += dataset.getY(i, item).longValue();
                }
            } catch (IndexOutOfBoundsException e) {
                
            }
        }
        return ret;
    }
    
    /**
     * Adds a marker to represent the set calendar
     * @param cal Calendar
     * @param label String
     */
    public void addMarker(Calendar cal, String label, RectangleAnchor anchor, RectangleInsets ri) {
        // Stores a marker at the calendar's epoch milliseconds; a null calendar is ignored. The
        // marker reaches the plot on the next createAreaChart or updateChart, and through
        // getMarkersMaxDate it may extend the axis end to one year past its date.
        if (cal == null)
        	return;
        
    	ValueMarker marker = new ValueMarker(cal.getTimeInMillis());
    	marker.setPaint(Color.black);
    	marker.setLabel(label);
    	marker.setLabelAnchor(anchor);
    	marker.setLabelOffset(ri);
    	marker.setLabelPaint(Color.BLUE);
    	markers.add(marker);
    }
    
    public void addMarker(Calendar cal, String label) {
    	// Label at the top left of the line, offset by insets of 10, 12, 30 and 0.
    	addMarker(cal, label, RectangleAnchor.TOP_LEFT, new RectangleInsets(10, 12, 30, 0));
    }
    
    /**
     * Installs a tooltip generator for each series that lacks one. Points come in start and end
     * pairs, so an even item uses itself and the next item as the slice, and an odd item uses the
     * previous item and itself.
     */
    private void generateTooltips(XYPlot plot) {
		for(int i=0;i<dataset.getSeriesCount();i++) {
		    if(plot.getRenderer().getSeriesToolTipGenerator(i) == null) {
		        plot.getRenderer().setSeriesToolTipGenerator(i, (theDataset, serie, item) -> {
                    if(item%2 == 0) {
                        // An even last item has no partner, so it gets no tooltip.
                        if((item+1) >= theDataset.getItemCount(serie))
                            return null;
                        tooltipFromCalendar.setTimeInMillis(
                                theDataset.getX(serie, item).longValue());
                        tooltipToCalendar.setTimeInMillis(
                                theDataset.getX(serie, item+1).longValue());
                    }
                    else {
                        tooltipFromCalendar.setTimeInMillis(
                                theDataset.getX(serie, item-1).longValue());
                        tooltipToCalendar.setTimeInMillis(
                                theDataset.getX(serie, item).longValue());
                    }
                    // The end shown is the day before the end point, making the range inclusive: a
                    // slice ending 1.1.2022 reads up to 31.12.2021.
                    tooltipToCalendar.add(Calendar.DAY_OF_YEAR, -1);
                    // Parsed as (maxDate set and the slice starts on or after it) or (minChartDate
                    // set and the shown end lies before it). Either case suppresses the tooltip.
                    boolean outOfRange = (maxDate!=null) &&
                            (!tooltipFromCalendar.getTime().before(maxDate)) ||
                            (minChartDate!=null) &&
                            tooltipToCalendar.getTime().before(minChartDate);
                    String serieName = theDataset.getSeriesKey(serie).toString();
                    serieName = getAlias(serieName);
                    // A series keyed by the empty string without an alias, as hole series are,
                    // gets no tooltip.
                    if(serieName.equals("")) {
                        return null;
                    }
                    
                    int schadenSerieIndex = (invalidTooltipSerie != null) ? 1 : 0;
                    // Only the primary damage series subtracts the hole values at this item.
                    long holeValue = serie == schadenSerieIndex ? getHoleValue(item) : 0; // primary damage serie
                    if(outOfRange) {
                        return null;
                    }
                    else {
                        // With invalidTooltipSerie set, series 0 shows that series' value at the
                        // same item index instead of its own.
                        if(serie == 0 && invalidTooltipSerie != null) {
                            return sdf.format(tooltipFromCalendar.getTime()) + "  -  " +
                            sdf.format(tooltipToCalendar.getTime()) + "    " +
                            serieName + (serieName.equals("")?"":": ") + getInvalidValue(item) + "     ";
                        }
                        else{
                            // Other series show the unstacked value from origDataset, rounded, so
                            // insurance tooltips give each slot's own amount rather than its
                            // stacked total.
                            return sdf.format(tooltipFromCalendar.getTime()) + "  -  " +
                            sdf.format(tooltipToCalendar.getTime()) + "    " +
                            serieName + (serieName.equals("")?"":": ") + Math.round(
                                    origDataset.getY(serie, item).doubleValue()
                                    - holeValue) + "     ";
                        }
                    }
                });
		    }
		}
	}
    
    /**
     * Reapplies colors, tooltips, period borders, markers and date limits to the existing chart
     * after series were added, then restores auto bounds and the title. Requires chart and
     * chartPanel.
     */
    private void updateChart() {
        XYPlot plot = (XYPlot) chart.getPlot();
        for(int i=0;i<dataset.getSeriesCount();i++) {
            String key = dataset.getSeriesKey(i).toString();
            plot.getRenderer().setSeriesPaint(i, seriesColor.get(key));
        }
        
        generateTooltips(plot);
        drawPeriodBorders(plot);
        drawMarkers(plot);
        
        ValueAxis axis = plot.getDomainAxis();
        if(axis instanceof DateAxis) {
            DateAxis dateAxis = (DateAxis) axis;
            if(minChartDate!=null) {
                Date axisMaxDate = dateAxis.getMaximumDate();
                if(minChartDate.before(axisMaxDate)) {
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
                if(minSeriesDate != null) {
                    Date axisMaxDate = dateAxis.getMaximumDate();
                    if(minSeriesDate.before(axisMaxDate)) {
                        dateAxis.setMinimumDate(minSeriesDate);
                    }
                }
            }
            if(maxDate!=null) {
                Date date = dateAxis.getMaximumDate();
                if(maxDate.before(date)) {
                    Date currentMin = dateAxis.getMinimumDate();
                    if(maxDate.after(currentMin)) {
                        dateAxis.setMaximumDate(maxDate);
                    }
                    else if(minChartDate == null) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(maxDate);
                        calendar.add(Calendar.YEAR, -20);
                        Date dummyMin = calendar.getTime();
                        if((currentMin != null) && currentMin.before(maxDate)) {
                            dateAxis.setRange(currentMin, maxDate);
                        }
                        else {
                            dateAxis.setRange(dummyMin, maxDate);
                        }
                    }
                }
            }
            else if(!markers.isEmpty()) {
                updateMarkersMaxDate(dateAxis);
            }
        }
        // Resolves to the panel's override, which pushes the axis end out again to marker dates
        // when markers exist.
        chartPanel.restoreAutoBounds();
        
        // The title is reapplied here, so a setChartTitle change shows on the next refresh.
        chart.setTitle(textTitle);
    }

    /**
     * Derives maxDate from markers whose date plus one year lies beyond the last series point, and
     * applies it to the axis. Example: data ending 31.12.2030 and a marker at 1.3.2035 set maxDate
     * to 1.3.2036. The result is kept in the field, so later chart changes treat it like a set
     * maximum.
     */
    private void updateMarkersMaxDate(DateAxis axis) {
        
        Date periodsMaxDate = getSeriesMaxDate();
        Date markerMaxDate = getMarkersMaxDate(periodsMaxDate);
        
        if(markerMaxDate != null) {
            maxDate = markerMaxDate;
            
            Date axisMinDate = axis.getMinimumDate();
            
            if(maxDate.after(axisMinDate)) {
                axis.setMaximumDate(maxDate);
            }
            else if( (minChartDate == null) && (minSeriesDate == null) ) {
                
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(maxDate);
                calendar.add(Calendar.YEAR, -20);
                Date dummyMin = calendar.getTime();
                
                if((axisMinDate != null) && axisMinDate.before(maxDate)) {
                    axis.setRange(axisMinDate, maxDate);
                }
                else {
                    axis.setRange(dummyMin, maxDate);
                }
            }
        }
    }

    /**
     * Returns the latest marker date plus one year among markers whose shifted date lies after
     * periodsMaxDate, or null if none qualifies. With no series points, every marker qualifies.
     */
    private Date getMarkersMaxDate(Date periodsMaxDate) {
        Calendar cal = Calendar.getInstance();
        ValueMarker marker;
        int numOfMarkers = markers.size();
        Date markerMaxDate = null;
        for(int i = 0; i < numOfMarkers; i++) {
            marker = markers.get(i);
            // Marker values hold epoch milliseconds as a double.
            cal.setTimeInMillis((long)marker.getValue());
            cal.add(Calendar.YEAR, 1);
            if( (periodsMaxDate == null) ||
                  periodsMaxDate.before(cal.getTime()) ) {
                if(markerMaxDate == null) {
                    markerMaxDate = cal.getTime();
                }
                else if(markerMaxDate.before(cal.getTime())) {
                    markerMaxDate = cal.getTime();
                }
            }
        }
        return markerMaxDate;
    }

    /**
     * Redraws all annotations: the damage contour when more than one series exists, and white
     * vertical lines at slice boundaries of every series.
     */
    private void drawPeriodBorders(XYPlot xyPlot) {
        xyPlot.clearAnnotations();
        int seriesCount = dataset.getSeriesCount();
        if(seriesCount > 1) {
            drawDamagePeriodBorder(xyPlot);
        }
        for(int i = 0; i < seriesCount; i++) {
            // Starting at -1 gives the first point a line unless its value is -1.
            long lastValue = -1;
            TimeSeries serie = dataset.getSeries(i);
            int count = serie.getItemCount();
            for(int j = 0; j < count; j++) {
                long milliseconds = dataset.getX(i, j).longValue();
                long value = dataset.getY(i, j).longValue();
                // Lines go at even items, where slices start, whose value differs from the
                // previous point, and at the last point. Each runs from 0 to the higher of the two
                // values, so a step from 100 to 150 gets a line up to 150. Values are truncated to
                // whole numbers.
                if( ( (value != lastValue) && (j%2 == 0) ) ||
                        (j == count - 1) ) {
                    
                    XYLineAnnotation anno = new XYLineAnnotation(milliseconds, 0,
                            milliseconds, (value > lastValue) ? value : lastValue,
                            new BasicStroke(1.0f), Color.WHITE);
                    xyPlot.addAnnotation(anno);
                }
                lastValue = value;
            }
        }
    }
    
    /**
     * Traces the primary damage series, index 1 when invalidTooltipSerie is set and 0 otherwise,
     * by joining each point to the one before it in the contour color.
     */
    private void drawDamagePeriodBorder(XYPlot xyPlot) {
        if(dataset.getSeriesCount() > 0) {
            int schadenSerieIndex = (invalidTooltipSerie != null) ? 1 : 0;
            TimeSeries serie = dataset.getSeries(schadenSerieIndex); // primary damage serie
            int count = serie.getItemCount();
            long lastX = 0;
            long lastValue = 0;
            for(int j = 0; j < count; j++) {
                long milliseconds = dataset.getX(schadenSerieIndex, j).longValue();
                long value = dataset.getY(schadenSerieIndex, j).longValue();
                if(j > 0) {
                    XYLineAnnotation anno = new XYLineAnnotation(
                            milliseconds, value, lastX, lastValue,
                            new BasicStroke(1.0f), LeoColors.CONTOUR_COLOR);
                    xyPlot.addAnnotation(anno);
                }
                lastX = milliseconds;
                lastValue = value;
            }
        }
    }

    /**
     * Adds every stored marker to the plot; markers already there from an earlier call are not
     * removed first.
     */
    private void drawMarkers(XYPlot plot) {
        ValueMarker marker;
        int numOfMarkers = markers.size();
        for(int i = 0; i < numOfMarkers; i++) {
            marker = markers.get(i);
            plot.addDomainMarker(marker);
        }
    }

    /**
     * Returns 31 December of the year before the earliest point in dataset, or null when no series
     * has points. Example: an earliest point on 15.6.2020 gives 31.12.2019 at that point's time of
     * day.
     */
    public Date getSeriesMinDate() {
        int seriesCount = dataset.getSeriesCount();
        TimeSeries serie;
        int count;
        Date date;
        Date minDate = null;
        for(int i = 0; i < seriesCount; i++) {
            serie = dataset.getSeries(i);
            count = serie.getItemCount();
            for(int j = 0; j < count; j++) {
                date = serie.getDataItem(j).getPeriod().getStart();
                if(minDate == null) {
                    minDate = date;
                }
                else if(minDate.after(date)) {
                    minDate = date;
                }
            }
        }
        if(minDate != null) {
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
     * Returns the end of the latest point across dataset, or null with no points;
     * getMarkersMaxDate compares markers against it.
     */
    public Date getSeriesMaxDate() {
        int seriesCount = dataset.getSeriesCount();
        TimeSeries serie;
        int count;
        Date date;
        Date maximumDate = null;
        for(int i = 0; i < seriesCount; i++) {
            serie = dataset.getSeries(i);
            count = serie.getItemCount();
            for(int j = 0; j < count; j++) {
                date = serie.getDataItem(j).getPeriod().getEnd();
                if(maximumDate == null) {
                    maximumDate = date;
                }
                else if(maximumDate.before(date)) {
                    maximumDate = date;
                }
            }
        }
        return maximumDate;
    }
    
    public void setChartMinDate(Date minDate) {
        // Only stored; it takes effect on the next chart change or refresh.
        this.minChartDate = minDate;
    }
    
    public void setChartMaxDate(Date maxDate) {
        // Fires a chart change so the panel's chartChanged applies the new limit at once; this
        // needs a chart.
        this.maxDate = maxDate;
        chart.fireChartChanged();
    }
    
    public void setChartTitle(String title) {
        // The chart keeps its old title until updateChart or a null-timeline call sets textTitle
        // on it.
        this.title = title;
        textTitle = new TextTitle(title, LeoIdConstants.CHART_TITLE_FONT);
    }
    
    /**
     * Extends the primary damage series in place with the getHypothetischeRentenTimeline slices
     * that start at or after the end of the damageincome timeline, then adds the AHV marker. When
     * AHV falls before that end, it carries the change over to series 0. It then adds
     * getFinanzierteRentenTimeline as an unnamed hole series. It returns early on an empty dataset
     * or on missing or equal dates, and errors are logged.
     */
    public void addRentenschaden(String congruence, String person,
            RentenschadenTimeline rsTimeline, boolean isLast, Calendar ahvCal) {
        try {
            if (dataset.getSeriesCount() < 1)
                return;

            Calendar startCal = rsTimeline.getFromDate();
            Calendar endCal = rsTimeline.getToDate();

            if (startCal == null || endCal == null)
                return;

            if (startCal.equals(endCal))
                return;

            int index = (dataset.getSeriesCount() == 1) ? 0 : 1;
            TimeSeries serie = dataset.getSeries(index);
            // The clone is taken before any slice is added; updateTheInvalidenSerie later takes
            // the per-item difference against it.
            TimeSeries serieCloned = (TimeSeries) dataset.getSeries(index).clone();
            List<TimelinePeriod> rsPeriods = rsTimeline.getHypothetischeRentenTimeline().getPeriods();
            RentenschadenTimeline timeline = (RentenschadenTimeline) rsTimeline.getManager().findObject("damageincome");
            // kapeaCal is the end date of the damageincome object and decides which periods are
            // used below.
            Calendar kapeaCal = timeline.getToDate();

            Date timelineFrom = rsTimeline.getFromDate().getTime();
            Date timelineTo = rsTimeline.getToDate().getTime();

            boolean datesOk = true;
            if((minChartDate!=null) && (maxDate!=null) &&
               maxDate.before(minChartDate)) {
                datesOk = false;
            }

            if(timelineTo.before(timelineFrom)) {
                datesOk = false;
            }

            Calendar fromCalendar;
            Calendar toCalendar;
            Calendar endCalendar;
            Calendar calendar;
            int fromDay;
            int fromMonth;
            int fromYear;
            int toDay;
            int toMonth;
            int toYear;
            TimelinePeriod timelinePeriod;

            int lastToDay = 0;
            int lastToMonth = 0;
            int lastToYear = 0;
            Millisecond lastTo = null;
            Millisecond from = null;
            Millisecond to = null;

            for(int i=0;datesOk && i<rsPeriods.size();i++) {
                timelinePeriod = rsPeriods.get(i);
                fromCalendar = timelinePeriod.getFromDate();
                // only the periods from the end of the damage income on
                if(fromCalendar.before(kapeaCal)) {
                    continue;
                }
                endCalendar = timelinePeriod.getToDate();

                calendar = (fromCalendar == null) ? null :(Calendar)
                        fromCalendar.clone();

                while((calendar != null) && calendar.before(endCalendar)) {
                    fromDay = calendar.get(Calendar.DAY_OF_MONTH);
                    fromMonth = calendar.get(Calendar.MONTH) + 1;
                    fromYear = calendar.get(Calendar.YEAR);

                    Float value = getPeriodValue(congruence, person, calendar,
                            timelinePeriod);

                    if(value == null) {
                        value = 0.0f;
                    }

                    toCalendar = timelinePeriod.getToDate();

                    calendar.add(Calendar.YEAR, 1);
                    calendar.set(Calendar.MONTH, Calendar.JANUARY);
                    calendar.set(Calendar.DAY_OF_MONTH, 1);
                    Calendar nextCalendar = calendar.before(toCalendar) ? calendar : toCalendar;
                    toDay = nextCalendar.get(Calendar.DAY_OF_MONTH);
                    toMonth = nextCalendar.get(Calendar.MONTH) + 1;
                    toYear = nextCalendar.get(Calendar.YEAR);

                    from = new Millisecond(0, 0, 0, 0, fromDay, fromMonth, fromYear);

                    // Slices are added to the live series with the same step scheme as
                    // addDirectDamageSerieToChart. Because the series already has points, a start
                    // day already in use gets the next free millisecond.
                    if(serie.getDataItem(from) == null) {
                        if(value != null) {
                            if(lastTo != null) {
                                int item = 1;
                                Millisecond lastToMillisecond = new Millisecond(item, 0, 0, 0, lastToDay, lastToMonth, lastToYear);
                                while( serie.getDataItem(lastToMillisecond) != null ) {
                                    item++;
                                    lastToMillisecond = new Millisecond(item, 0, 0, 0, lastToDay, lastToMonth, lastToYear);
                                }
                                serie.add(lastToMillisecond, 0.0d);
                                item = 1;
                                from = new Millisecond(item, 0, 0, 0, fromDay, fromMonth, fromYear);
                                while( serie.getDataItem(from) != null ) {
                                    item++;
                                    from = new Millisecond(item, 0, 0, 0, fromDay, fromMonth, fromYear);
                                }
                                serie.add(from, 0.0d);

                                item = 2;
                                from = new Millisecond(item, 0, 0, 0, fromDay, fromMonth, fromYear);
                                while( serie.getDataItem(from) != null ) {
                                    item++;
                                    from = new Millisecond(item, 0, 0, 0, fromDay, fromMonth, fromYear);
                                }
                            }
                            serie.add(from, value.floatValue());
                        }
                    }
                    else {
                        int item = 1;
                        from = new Millisecond(item, 0, 0, 0, fromDay, fromMonth, fromYear);
                        while( serie.getDataItem(from) != null ) {
                            item++;
                            from = new Millisecond(item, 0, 0, 0, fromDay, fromMonth, fromYear);
                        }
                        if(value != null) {
                            serie.add(from, value.floatValue());
                        }
                    }

                    int item = 0;
                    to = new Millisecond(item, 0, 0, 0, toDay, toMonth, toYear);
                    while( serie.getDataItem(to) != null ) {
                        item++;
                        to = new Millisecond(item, 0, 0, 0, toDay, toMonth, toYear);
                    }

                    if(value != null) {
                        serie.add(to, value.floatValue());
                        lastTo = to;
                        lastToDay = toDay;
                        lastToMonth = toMonth;
                        lastToYear = toYear;
                    }

                    calendar = nextCalendar;
                }
            }

            NamedPerson namedPerson = (NamedPerson) rsTimeline.getManager().findObject("harmed");
            // The marker uses the harmed person's AHV date from the object space, not the ahvCal
            // argument.
            Calendar ahvCalendar = namedPerson.getAHVCalendar();
            addMarker(ahvCalendar, LeonardoMessages.getString("date.ahvage.short"));

            // ahvCal is dereferenced here, so callers pass a non-null date.
            if(ahvCal.before(kapeaCal) && dataset.getSeriesCount() > 1) {
                updateTheInvalidenSerie(serieCloned);
            }

            // The empty name hides the series from the legend and tooltips. Pink is stored under
            // the empty key, replacing any white set by the other addRentenschaden.
            addHolesSerieToChart(congruence, person, rsTimeline.getFinanzierteRentenTimeline(), "",
                    Color.pink, isLast, null, null);
        } catch(Throwable t) {
            IFAlert.logError(t);
        }
    }

    /**
     * Builds a new series from the timeline. It first copies, with value 0, the time of each
     * primary-damage point before the timeline start, so both series share those points. It then
     * adds yearly slices with vertex pairs at the AHV and kapea dates. The series goes into both
     * datasets and is hidden in the legend when its name is empty.
     */
    public TimeSeries addHolesSerieToChart(String congruence, String person,
            PeriodalTimeline timeline, String name, Color color, boolean isLast,
            Calendar ahvCal, Calendar kapeaCal) {
        try {
            if(timeline == null) {
                chart.setTitle(textTitle);
                chartPanel.revalidate();
                return null;
            }
            if(timeline.getFromDate() == null || timeline.getToDate() == null) {
                return null;
            }

            Millisecond ahv = null;
            if (ahvCal != null) {
                int ahvDay = ahvCal.get(Calendar.DAY_OF_MONTH);
                int ahvMonth = ahvCal.get(Calendar.MONTH) + 1;
                int ahvYear = ahvCal.get(Calendar.YEAR);
                ahv = new Millisecond(0, 0, 0, 0, ahvDay, ahvMonth, ahvYear);
            }
            Millisecond kapea = null;
            // A kapea date equal to the AHV date is dropped, so the same vertex pair is not added
            // twice.
            if (kapeaCal != null && !kapeaCal.equals(ahvCal)) {
                int kapeaDay = kapeaCal.get(Calendar.DAY_OF_MONTH);
                int kapeaMonth = kapeaCal.get(Calendar.MONTH) + 1;
                int kapeaYear = kapeaCal.get(Calendar.YEAR);
                kapea = new Millisecond(0, 0, 0, 0, kapeaDay, kapeaMonth, kapeaYear);
            }

            Date timelineFrom = timeline.getFromDate().getTime();
            Date timelineTo = timeline.getToDate().getTime();

            boolean datesOk = true;
            if((minChartDate!=null) && (maxDate!=null) &&
               maxDate.before(minChartDate)) {
                datesOk = false;
            }

            if(timelineTo.before(timelineFrom)) {
                datesOk = false;
            }

            Float value = null;
            if(name==null) {
                name = "";
            }
            TimeSeries serie = new TimeSeries(name);

            // The primary damage series is index 0 when it is the only series and index 1
            // otherwise.
            int index = (dataset.getSeriesCount() == 1) ? 0 : 1;
            TimeSeries directDamageSerie = dataset.getSeries(index);
            int fromDay = timeline.getFromDate().get(Calendar.DAY_OF_MONTH);
            int fromMonth = timeline.getFromDate().get(Calendar.MONTH) + 1;
            int fromYear = timeline.getFromDate().get(Calendar.YEAR);
            // Millisecond 1 of the timeline's start day; damage points before it are copied as
            // zeros.
            Millisecond rsFrom = new Millisecond(1, 0, 0, 0, fromDay, fromMonth, fromYear);

            // zero values up to the start of the timeline
            int count = directDamageSerie.getItemCount();
            // The damage series is kept in time order, so the loop can stop at the first point at
            // or after rsFrom.
            for(int i = 0; i < count; i++) {
                TimeSeriesDataItem dataItem = directDamageSerie.getDataItem(i);
                Millisecond ms = (Millisecond) dataItem.getPeriod();
                if(ms.compareTo(rsFrom) >= 0) {
                    break;
                }
                serie.add(ms, 0.0d);
            }

            List<TimelinePeriod> periods = timeline.getPeriods();
            Calendar fromCalendar;
            Calendar toCalendar;
            Calendar endCalendar;
            Calendar calendar;
            int toDay;
            int toMonth;
            int toYear;
            TimelinePeriod timelinePeriod;

            int lastToDay = 0;
            int lastToMonth = 0;
            int lastToYear = 0;
            Millisecond lastTo = null;
            Millisecond from = null;
            Millisecond to = null;

            for(int i=0;datesOk && i<periods.size();i++) {
                timelinePeriod = periods.get(i);
                fromCalendar = timelinePeriod.getFromDate();
                endCalendar = timelinePeriod.getToDate();

                calendar = (fromCalendar == null) ? null :(Calendar)
                        fromCalendar.clone();

                while((calendar != null) && calendar.before(endCalendar)) {
                    fromDay = calendar.get(Calendar.DAY_OF_MONTH);
                    fromMonth = calendar.get(Calendar.MONTH) + 1;
                    fromYear = calendar.get(Calendar.YEAR);

                    value = getPeriodValue(congruence, person, calendar,
                            timelinePeriod);

                    if(value == null) {
                        value = 0.0f;
                    }

                    toCalendar = timelinePeriod.getToDate();

                    calendar.add(Calendar.YEAR, 1);
                    calendar.set(Calendar.MONTH, Calendar.JANUARY);
                    calendar.set(Calendar.DAY_OF_MONTH, 1);
                    Calendar nextCalendar = calendar.before(toCalendar) ? calendar : toCalendar;
                    toDay = nextCalendar.get(Calendar.DAY_OF_MONTH);
                    toMonth = nextCalendar.get(Calendar.MONTH) + 1;
                    toYear = nextCalendar.get(Calendar.YEAR);

                    from = new Millisecond(0, 0, 0, 0, fromDay, fromMonth, fromYear);

                    if(serie.getDataItem(from) == null) {
                        if(value != null) {
                            if(lastTo != null) {
                                int item = 1;
                                Millisecond lastToMillisecond = new Millisecond(item, 0, 0, 0, lastToDay, lastToMonth, lastToYear);
                                while( serie.getDataItem(lastToMillisecond) != null ) {
                                    item++;
                                    lastToMillisecond = new Millisecond(item, 0, 0, 0, lastToDay, lastToMonth, lastToYear);
                                }
                                serie.add(lastToMillisecond, 0.0d);
                                item = 1;
                                from = new Millisecond(item, 0, 0, 0, fromDay, fromMonth, fromYear);
                                while( serie.getDataItem(from) != null ) {
                                    item++;
                                    from = new Millisecond(item, 0, 0, 0, fromDay, fromMonth, fromYear);
                                }
                                serie.add(from, 0.0d);

                                item = 2;
                                from = new Millisecond(item, 0, 0, 0, fromDay, fromMonth, fromYear);
                                while( serie.getDataItem(from) != null ) {
                                    item++;
                                    from = new Millisecond(item, 0, 0, 0, fromDay, fromMonth, fromYear);
                                }
                            }
                            serie.add(from, value.floatValue());
                        }
                    }
                    else {
                        int item = 1;
                        from = new Millisecond(item, 0, 0, 0, fromDay, fromMonth, fromYear);
                        while( serie.getDataItem(from) != null ) {
                            item++;
                            from = new Millisecond(item, 0, 0, 0, fromDay, fromMonth, fromYear);
                        }
                        if(value != null) {
                            serie.add(from, value.floatValue());
                        }
                    }

                    int item = 0;
                    to = new Millisecond(item, 0, 0, 0, toDay, toMonth, toYear);
                    while( serie.getDataItem(to) != null ) {
                        item++;
                        to = new Millisecond(item, 0, 0, 0, toDay, toMonth, toYear);
                    }

                    if(value != null) {
                        // Vertex pair at an AHV date inside the slice. It goes one and two
                        // milliseconds later when the start point is at that date. Otherwise it
                        // goes at the date and one millisecond later, when the slice ends after
                        // it.
                        if( (ahv != null) && (ahv.compareTo(to) <= 0) && (ahv.compareTo(from) >= 0) ) {
                            if(from.compareTo(ahv) == 0) {
                                serie.add(ahv.next(), value.floatValue());
                                serie.add(ahv.next().next(), value.floatValue());
                            }
                            else if(to.compareTo(ahv) > 0) {
                                serie.add(ahv, value.floatValue());
                                serie.add(ahv.next(), value.floatValue());
                            }
                        }

                        // Same vertex pair for the kapea date; both pairs keep the point count per
                        // slice even.
                        if( (kapea != null) && (kapea.compareTo(to) <= 0) && (kapea.compareTo(from) >= 0) ) {
                            if(from.compareTo(kapea) == 0) {
                                serie.add(kapea.next(), value.floatValue());
                                serie.add(kapea.next().next(), value.floatValue());
                            }
                            else if(to.compareTo(kapea) > 0) {
                                serie.add(kapea, value.floatValue());
                                serie.add(kapea.next(), value.floatValue());
                            }
                        }

                        serie.add(to, value.floatValue());
                        lastTo = to;
                        lastToDay = toDay;
                        lastToMonth = toMonth;
                        lastToYear = toYear;
                    }

                    calendar = nextCalendar;
                }
            }
            dataset.addSeries(serie);
            origDataset.addSeries(serie);
            if(name.equals("")) {
                // count is reused here for the new series' index, so the empty-named series is
                // hidden from the legend.
                count = dataset.getSeriesCount();
                chart.getXYPlot().getRenderer().setSeriesVisibleInLegend(count - 1, false);
            }

            seriesColor.put(name, color);

            if(isLast) {
                if(chart==null) {
                    chart = createAreaChart();
                    chartPanel.setChart(chart);
                }
                else {
                    updateChart();
                }

                if(dataset.getSeriesCount()==1) {
                    chart.getPlot().setForegroundAlpha((float)1);
                }

                chartPanel.revalidate();
            }
            return serie;
        } catch(Throwable t) {
            IFAlert.logError(t);
            return null;
        }
    }
    
    /**
     * Add a serie for a damage category, built from the sum of the values
     * of both timelines.
     */
    public TimeSeries addSeriesToChart(
            String congruence, String person,
            PeriodalTimeline timelineS, PeriodalTimeline timelineP, String name,
            Color color, boolean isLast, Calendar ahvCal, Calendar kapeaCal) {
        
        // Both stay null unless the case kind is 0; only then can the rentenmethode value scale
        // the second timeline.
        NamedObject rentenMethod = null;
        PeriodalTimeline damageTimeline = null;
        
        try {
            if(timelineS == null || timelineP == null) {
                chart.setTitle(textTitle);
                chartPanel.revalidate();
                return null;
            }
            if(timelineS.getFromDate() == null || timelineS.getToDate() == null) {
                return null;
            }
            
            ObjectSpaceManager osm = timelineS.getManager();
            if(osm.getCaseKind() == 0) {
                rentenMethod = osm.findObject("rentenmethode");
                
                damageTimeline = (PeriodalTimeline)osm.findObject("damageincome");
            }    
            
            Millisecond ahv = null;
            if (ahvCal != null) {
                int ahvDay = ahvCal.get(Calendar.DAY_OF_MONTH);
                int ahvMonth = ahvCal.get(Calendar.MONTH) + 1;
                int ahvYear = ahvCal.get(Calendar.YEAR);
                ahv = new Millisecond(0, 0, 0, 0, ahvDay, ahvMonth, ahvYear);
            }
            Millisecond kapea = null;
            if (kapeaCal != null && !kapeaCal.equals(ahvCal)) {
                int kapeaDay = kapeaCal.get(Calendar.DAY_OF_MONTH);
                int kapeaMonth = kapeaCal.get(Calendar.MONTH) + 1;
                int kapeaYear = kapeaCal.get(Calendar.YEAR);
                kapea = new Millisecond(0, 0, 0, 0, kapeaDay, kapeaMonth, kapeaYear);
            }

            Date timelineFrom = timelineS.getFromDate().getTime();
            Date timelineTo = timelineS.getToDate().getTime();
            
            boolean datesOk = true;
            if((minChartDate!=null) && (maxDate!=null) &&
               maxDate.before(minChartDate)) {
                datesOk = false;
            }
            
            if(timelineTo.before(timelineFrom)) {
                datesOk = false;
            }
            
            Float value1 = null;
            Float value2 = null;
            Float value = null;
            if(name==null) {
                name = "";
            }
            TimeSeries serie = new TimeSeries(name);
            // A new companion series replaces any earlier one. It receives value2 alongside
            // serie's points and a zero at each previous end before a gap.
            invalidTooltipSerie = new TimeSeries(name);
            List<TimelinePeriod> periods1 = timelineS.getPeriods();
            List<TimelinePeriod> periods2 = timelineP.getPeriods();
            Calendar fromCalendar;
            Calendar toCalendar;
            Calendar endCalendar;
            Calendar calendar;
            int fromDay;
            int fromMonth;
            int fromYear;
            int toDay;
            int toMonth;
            int toYear;
            TimelinePeriod actualPeriod1;
            TimelinePeriod actualPeriod2;
            
            int lastToDay = 0;
            int lastToMonth = 0;
            int lastToYear = 0;
            Millisecond lastTo = null;
            Millisecond from = null;
            Millisecond to = null;
            Float obj;
            
            for(int i=0;datesOk && i<periods1.size();i++) {
                actualPeriod1 = periods1.get(i);
                // Periods of the two timelines are paired by index; a missing partner counts as 0.
                actualPeriod2 = (i < periods2.size()) ? periods2.get(i) : null;
                fromCalendar = actualPeriod1.getFromDate();
                endCalendar = actualPeriod1.getToDate();

                calendar = (fromCalendar == null) ? null :(Calendar)
                        fromCalendar.clone();
        
                while((calendar != null) && calendar.before(endCalendar)) {
                    fromDay = calendar.get(Calendar.DAY_OF_MONTH);
                    fromMonth = calendar.get(Calendar.MONTH) + 1;
                    fromYear = calendar.get(Calendar.YEAR);
                    
                    value1 = getPeriodValue(congruence, person, calendar,
                            actualPeriod1);
                    
                    if(value1 == null) {
                        value1 = 0.0f;
                    }
                    value2 = (actualPeriod2 == null) ? null : getPeriodValue(congruence, person, calendar,
                            actualPeriod2);
                    
                    if(value2 == null) {
                        value2 = 0.0f;
                    }
                    
                    // Method 1 lowers and method 2 raises value2 by the pstartvalue percent of
                    // damage period i. Example: value2 1000 with 20 gives 800 under method 1 and
                    // 1200 under method 2.
                    if(rentenMethod != null) {
                        Integer rentenMethodVal = (Integer)rentenMethod.getValue();
                        if(rentenMethodVal.intValue() == 1) {
                            if(damageTimeline != null) {
                                TimelinePeriod damagePeriod = damageTimeline.getPeriod(i);
                                // A missing damage period stops this period's remaining slices;
                                // the outer loop goes on with the next period.
                                if(damagePeriod == null) {
                                    break;
                                }
                                obj = (Float)damagePeriod.getAttribute("pstartvalue");
                                if(obj == null) {
                                    obj = 0.0f;
                                }
                                value2 = (value2 * (1-(obj.floatValue()/100)));
                            }
                        }
                        else if(rentenMethodVal.intValue() == 2) {
                            if(damageTimeline != null) {
                                TimelinePeriod damagePeriod = damageTimeline.getPeriod(i);
                                if(damagePeriod == null) {
                                    break;
                                }
                                obj = (Float)damagePeriod.getAttribute("pstartvalue");
                                if(obj == null) {
                                    obj = 0.0f;
                                }
                                value2 = (value2 * (1+(obj.floatValue()/100)));
                            }
                        }
                    }
                    
                    // The sum is floored at 0, so a negative total draws nothing.
                    value = value1 + value2;
                    if(value < 0) {
                        value = 0.0f;
                    }
                    
                    toCalendar = actualPeriod1.getToDate();
                    
                    calendar.add(Calendar.YEAR, 1);
                    calendar.set(Calendar.MONTH, Calendar.JANUARY);
                    calendar.set(Calendar.DAY_OF_MONTH, 1);
                    Calendar nextCalendar = calendar.before(toCalendar) ? calendar : toCalendar;
                    toDay = nextCalendar.get(Calendar.DAY_OF_MONTH);
                    toMonth = nextCalendar.get(Calendar.MONTH) + 1;
                    toYear = nextCalendar.get(Calendar.YEAR);
                    
                    from = new Millisecond(0, 0, 0, 0, fromDay, fromMonth, fromYear);

                    if(serie.getDataItem(from) == null) {
                        if(value != null) {
                            if(lastTo != null) {
                                int item = 1;
                                Millisecond lastToMillisecond = new Millisecond(item, 0, 0, 0, lastToDay, lastToMonth, lastToYear);
                                while( serie.getDataItem(lastToMillisecond) != null ) {
                                    item++;
                                    lastToMillisecond = new Millisecond(item, 0, 0, 0, lastToDay, lastToMonth, lastToYear);
                                }
                                serie.add(lastToMillisecond, 0.0d);
                                // Only the previous end's zero is mirrored; the zero at the new
                                // start goes to serie alone.
                                invalidTooltipSerie.add(lastToMillisecond, 0.0d);
                                
                                item = 1;
                                from = new Millisecond(item, 0, 0, 0, fromDay, fromMonth, fromYear);
                                while( serie.getDataItem(from) != null ) {
                                    item++;
                                    from = new Millisecond(item, 0, 0, 0, fromDay, fromMonth, fromYear);
                                }
                                serie.add(from, 0.0d);
                                
                                item = 2;
                                from = new Millisecond(item, 0, 0, 0, fromDay, fromMonth, fromYear);
                                while( serie.getDataItem(from) != null ) {
                                    item++;
                                    from = new Millisecond(item, 0, 0, 0, fromDay, fromMonth, fromYear);
                                }
                            }
                            serie.add(from, value.floatValue());
                            invalidTooltipSerie.add(from, value2);
                        }
                    }
                    else {
                        int item = 1;
                        from = new Millisecond(item, 0, 0, 0, fromDay, fromMonth, fromYear);
                        while( serie.getDataItem(from) != null ) {
                            item++;
                            from = new Millisecond(item, 0, 0, 0, fromDay, fromMonth, fromYear);
                        }
                        if(value != null) {
                            serie.add(from, value.floatValue());
                            invalidTooltipSerie.add(from, value2);
                        }
                    }
                    
                    int item = 0;
                    to = new Millisecond(item, 0, 0, 0, toDay, toMonth, toYear);
                    while( serie.getDataItem(to) != null ) {
                        item++;
                        to = new Millisecond(item, 0, 0, 0, toDay, toMonth, toYear);
                    }
                    
                    if(value != null) {
                        if( (ahv != null) && (ahv.compareTo(to) <= 0) && (ahv.compareTo(from) >= 0) ) {
                            if(from.compareTo(ahv) == 0) {
                                serie.add(ahv.next(), value.floatValue());
                                serie.add(ahv.next().next(), value.floatValue());
                            }
                            else if(to.compareTo(ahv) > 0) {
                                serie.add(ahv, value.floatValue());
                                serie.add(ahv.next(), value.floatValue());
                                invalidTooltipSerie.add(ahv, value2);
                                invalidTooltipSerie.add(ahv.next(), value2);
                            }
                        }
                        
                        if( (kapea != null) && (kapea.compareTo(to) <= 0) && (kapea.compareTo(from) >= 0) ) {
                            if(from.compareTo(kapea) == 0) {
                                serie.add(kapea.next(), value.floatValue());
                                serie.add(kapea.next().next(), value.floatValue());
                                invalidTooltipSerie.add(kapea.next(), value2);
                                invalidTooltipSerie.add(kapea.next().next(), value2);
                            }
                            else if(to.compareTo(kapea) > 0) {
                                serie.add(kapea, value.floatValue());
                                serie.add(kapea.next(), value.floatValue());
                                invalidTooltipSerie.add(kapea, value2);
                                invalidTooltipSerie.add(kapea.next(), value2);
                            }
                        }
                        
                        serie.add(to, value.floatValue());
                        invalidTooltipSerie.add(to, value2);
                        lastTo = to;
                        lastToDay = toDay;
                        lastToMonth = toMonth;
                        lastToYear = toYear;
                    }

                    calendar = nextCalendar;
                }
            }
            // Added to dataset here and to origDataset below, at the same index.
            dataset.addSeries(serie);
            if(name.equals("")) {
                int count = dataset.getSeriesCount();
                chart.getXYPlot().getRenderer().setSeriesVisibleInLegend(count - 1, false);
            }
            
            origDataset.addSeries(serie);
            
            seriesColor.put(name, color);
            
            if(isLast) {
                if(chart==null) {
                    chart = createAreaChart();
                    chartPanel.setChart(chart);
                }
                else {
                    updateChart();
                }
                
                if(dataset.getSeriesCount()==1) {
                    chart.getPlot().setForegroundAlpha((float)1);
                }
                
                chartPanel.revalidate();
            }
            return serie;
        } catch(Throwable t) {
            IFAlert.logError(t);
            return null;
        }
    }
    
    /**
     * Adds to series 0 the per-item change of dataset series 1 since origSchadenSerie was copied.
     * Items are matched by index, not by date, up to the shortest of the three item counts.
     * Example: an item of series 1 that went from 5000 to 8000 raises series 0 at that index by
     * 3000.
     */
    private void updateTheInvalidenSerie(TimeSeries origSchadenSerie) {
        int countOrig = origSchadenSerie.getItemCount();
        TimeSeries currentSchadenSerie = (TimeSeries) dataset.getSeries().get(1);
        int count1 = currentSchadenSerie.getItemCount();
        TimeSeries invalidenSerie = (TimeSeries) dataset.getSeries().get(0);
        int count2 = invalidenSerie.getItemCount();
        int count = Math.min(countOrig, count1);
        count = Math.min(count, count2);
        // add the change of the damage serie to the invalid serie
        for(int i = 0; i < count; i++) {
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
     * Running state of one insurance slot between addValueToSerie calls.
     */
    private class SerieInfo {
        private TimeSeries timeSerie;
        /**
         * End point of the last slice added. It is null before the first slice, which turns off
         * the gap handling.
         */
        private Millisecond lastTo;
        /**
         * Date parts of lastTo, used to place the zero point after a gap.
         */
        private int lastToDay;
        private int lastToMonth;
        private int lastToYear;
        /**
         * True once any slice had a non-null value; updateDataset stacks only such slots.
         */
        private boolean hasValues;
    }

}
