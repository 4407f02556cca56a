/*
 * Builds a JFreeChart XY area chart that plots yearly amounts over time, as one income series or
 * as stacked per-person shares. Each timeline period is cut into calendar-year slices, and every
 * slice becomes a start point and an end point with the same value, which draws flat steps;
 * colliding timestamps are shifted by single milliseconds, and gaps are closed with zero points.
 * Two collections run in parallel: dataset is what gets drawn (person series stacked as running
 * sums) and origDataset keeps the raw values that tooltips show at the same series and item index.
 * The overridden ChartPanel re-clamps the date axis on each chart change, using the caller's
 * minimum and maximum dates and the markers. setManager must come before addPersonsSeriesToChart,
 * and min/max dates and markers must be set before the series that trigger updateChart are added.
 */
package ifactory.tgm;

import com.calbetra.leonardo.gui.messages.MenuMessages;
import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.util.IFAlert;

import ifactory.leonardo.model.DateNotSetError;
import ifactory.leonardo.model.DateRangeError;
import ifactory.leonardo.model.LeoIdConstants;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.PeriodalTimeline;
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
import org.jfree.data.xy.XYDataset;

public final class VersorgungsschadenChartHandler {

    /**
     * Palette for person series, picked as colors[j % colors.length] for the person at index j;
     * with these 14 entries the 15th person (j = 14) reuses the first color.
     */
    private static Color[] colors = { LeoColors.IV_COLOR, LeoColors.UVG_COLOR, LeoColors.UVGZ_COLOR, LeoColors.MV_COLOR, LeoColors.BV_COLOR, LeoColors.OTHER_COLOR,
	    LeoColors.IVORY_COLOR, Color.CYAN, Color.MAGENTA, LeoColors.RTF_COLOR_BROWN, LeoColors.RTF_COLOR_OLIVE_GREEN, LeoColors.RTF_COLOR_KHAKI_GREEN,
	    LeoColors.RTF_COLOR_LIGHTER_GRAY, Color.red };

    /**
     * Drawn series; for person series each item holds that person's value plus the values of every
     * later entry in personsSeries, built by updateDataset.
     */
    private TimeSeriesCollection dataset;

    /**
     * Unstacked values read by the tooltips; both collections receive their series in the same
     * order, so a series index and item index refer to the same slice in each.
     */
    private TimeSeriesCollection origDataset;

    private JFreeChart chart;

    private ChartPanel chartPanel;

    /**
     * Reused for every tooltip request and overwritten by updateTooltipFromAndToCalendars, so it
     * holds only the most recent slice.
     */
    private Calendar tooltipFromCalendar = Calendar.getInstance();

    private Calendar tooltipToCalendar = Calendar.getInstance();

    /**
     * Day and month are written without leading zeros, as in the tooltip text.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("d.M.yyyy");

    /**
     * Upper bound for the date axis and for tooltips; set by setChartMaxDate or overwritten with a
     * marker-derived date in updateMarkersMaxDate.
     */
    private Date maxDate;

    /**
     * Caller-set lower bound; when present it wins over minSeriesDate and also hides tooltips of
     * slices ending before it.
     */
    private Date minChartDate;

    /**
     * Recomputed from the data by createAreaChart and updateChart, and only when minChartDate is
     * null.
     */
    private Date minSeriesDate;

    private String title;

    private TextTitle textTitle;

    private ArrayList<ValueMarker> markers;

    private HashMap<String, Color> seriesColor;

    /**
     * True only while ChartPanel.zoom runs, so that chartChanged does not pull a zoomed range back
     * to maxDate.
     */
    private boolean zooming;

    /**
     * True only while a mouse click is handled; chartChanged then passes the event on without
     * touching the axis.
     */
    private boolean mouseClicked;

    private JPopupMenu mPopup;

    /**
     * Cleared on the first paint, which sends one synthetic click through the panel.
     */
    private boolean firstTime = true;

    /**
     * Held in reverse order of persons, so personsSeries.get(size - 1 - j) belongs to
     * persons.get(j).
     */
    private List<SerieInfo> personsSeries;

    private List<NamedPerson> persons;

    private ObjectSpaceManager manager;
    
    /**
     * Name of a person attribute read as an Integer number of years; null turns off the end-age
     * check in addPersonsSeriesToChart.
     */
    private String endageStr;

    /**
     * The popup must exist before getChartPanel attaches it, and getChartPanel creates chart and
     * chartPanel here, so both are non-null for the add methods that follow.
     */
    public VersorgungsschadenChartHandler(String title) {
	this.title = title;
	textTitle = new TextTitle(title, LeoIdConstants.CHART_TITLE_FONT);
	markers = new ArrayList<ValueMarker>();
	seriesColor = new HashMap<String, Color>();
	buildThePopupMenu();
	createDataset();
	getChartPanel();
    }
    
    public String getTitle() {
	return title;
    }

    public void setManager(ObjectSpaceManager manager) {
	this.manager = manager;
    }

    public void setEndageStr(String endageStr) {
	this.endageStr = endageStr;
    }

    /**
     * Needs setManager first. Reuses the list when it exists and adds one empty series per
     * cared-for person, keyed by its "bezeichnung" attribute. Because entries are prepended,
     * persons A, B, C give [C, B, A].
     */
    private void createPersonSeriesVector() {
	if (personsSeries != null) {
	    personsSeries.clear();
	} else {
	    personsSeries = new ArrayList<SerieInfo>();
	}
	persons = manager.queryVersorgtePersonen();
	for (int i = 0; i < persons.size(); i++) {
	    NamedPerson person = persons.get(i);
	    SerieInfo serieInfo = new SerieInfo();
	    String name = (String) person.getAttribute("bezeichnung");
	    serieInfo.timeSerie = new TimeSeries(name);
	    if (personsSeries.isEmpty()) {
		personsSeries.add(serieInfo);
	    } else {
		// always add to the beginning, because we need to
		// traverse the list later in reveresed order
		personsSeries.add(0, serieInfo);
	    }
	}
    }

    /**
     * Empties both collections, the person state, the markers, the colors and the plot's domain
     * markers; minChartDate, maxDate and the title keep their values, including a maxDate earlier
     * derived from markers.
     */
    public void clear() {
	dataset.removeAllSeries();
	origDataset.removeAllSeries();
	if (personsSeries != null) {
	    for (SerieInfo info : personsSeries) {
		info.timeSerie.clear();
		info.hasValues = false;
		info.lastTo = null;
	    }
	    personsSeries.clear();
	}
	markers.clear();
	seriesColor.clear();
	if (chart != null)
	    chart.getXYPlot().clearDomainMarkers();
    }

    /**
     * Turns one timeline into a step series and adds the same object to both collections. Slices
     * whose value is null get no points. If maxDate lies before minChartDate, or the timeline ends
     * before it starts, an empty series is still added. The chart is refreshed only when isLast is
     * true, so several series can be added first. Returns null after logging any Throwable.
     */
    public TimeSeries addEinkommenSerieToChart(String congruence, String person, PeriodalTimeline timeline, String name, boolean isLast) {
	try {
	    if (timeline == null) {
		// Einkommen skipped !
		chart.setTitle(textTitle);
		chartPanel.revalidate();
		return null;
	    }
	    Date timelineFrom = timeline.getFromDate().getTime();
	    Date timelineTo = timeline.getToDate().getTime();
	    boolean datesOk = true;
	    if (minChartDate != null && maxDate != null) {
		if (maxDate.before(minChartDate)) {
		    // total range out of limits (maxdate<minrange
		    // totalfrom>maxdate)
		    datesOk = false;
		}
	    }
	    if (timelineTo.before(timelineFrom)) {
		// end maxdate < beginning maxdate
		datesOk = false;
	    }
	    Float value = null;
	    if (name == null) {
		// A series keyed "" is drawn with black period borders, and its tooltips omit the series
		// name.
		name = "";
	    }
	    TimeSeries serie = new TimeSeries(name);
	    List<TimelinePeriod> periods = timeline.getPeriods();
	    int lastToDay = 0, lastToMonth = 0, lastToYear = 0;
	    Millisecond lastTo = null;
	    for (int period = 0; datesOk && period < periods.size(); ++period) {
		TimelinePeriod actualPeriod = periods.get(period);
		Calendar fromCalendar = actualPeriod.getFromDate();
		Calendar endCalendar = actualPeriod.getToDate();
		// Each pass covers one slice. For a period from 1 July of year Y to 1 March of Y+2, the
		// slices are July Y to January 1 of Y+1, then the full year Y+1, then January 1 to March 1
		// of Y+2.
		for (Calendar calendar = fromCalendar == null ? null : (Calendar) fromCalendar.clone(); calendar != null && calendar.before(endCalendar);) {
		    int fromDay = calendar.get(Calendar.DAY_OF_MONTH);
		    int fromMonth = calendar.get(Calendar.MONTH) + 1;
		    int fromYear = calendar.get(Calendar.YEAR);
		    // The value is looked up for the slice's starting year before the calendar moves on.
		    value = getPeriodValue(congruence, person, calendar, actualPeriod);
		    Calendar toCalendar = actualPeriod.getToDate();
		    calendar.add(Calendar.YEAR, 1);
		    calendar.set(Calendar.MONTH, Calendar.JANUARY);
		    calendar.set(Calendar.DAY_OF_MONTH, 1);
		    // Once the next January 1 is not before the period end, the slice stops at the period
		    // end; assigning that same Calendar to the loop variable ends the loop because it is
		    // not before itself.
		    Calendar ttCal = calendar.before(toCalendar) ? calendar : toCalendar;
		    int toDay = ttCal.get(Calendar.DAY_OF_MONTH);
		    int toMonth = ttCal.get(Calendar.MONTH) + 1;
		    int toYear = ttCal.get(Calendar.YEAR);
		    Millisecond from = new Millisecond(0, 0, 0, 0, fromDay, fromMonth, fromYear);
		    // A free start timestamp means this slice does not join the previous one, so when an
		    // earlier slice exists the area is dropped to zero in between.
		    if (serie.getDataItem(from) == null) {
			if (value != null) {
			    if (lastTo != null) {
				// create missing point
				// at lastTo.millisecond+1 ms
				int i = 1;
				Millisecond ms = new Millisecond(i++, 0, 0, 0, lastToDay, lastToMonth, lastToYear);
				while (serie.getDataItem(ms) != null) {
				    ms = new Millisecond(i++, 0, 0, 0, lastToDay, lastToMonth, lastToYear);
				}
				serie.add(ms, 0);
				// create missing point
				// at from.millisecond+1 ms
				i = 1;
				from = new Millisecond(i++, 0, 0, 0, fromDay, fromMonth, fromYear);
				while (serie.getDataItem(from) != null) {
				    from = new Millisecond(i++, 0, 0, 0, fromDay, fromMonth, fromYear);
				}
				serie.add(from, 0);
				// create missing point at
				// from.millisecond+2 ms
				i = 2;
				from = new Millisecond(i++, 0, 0, 0, fromDay, fromMonth, fromYear);
				while (serie.getDataItem(from) != null) {
				    from = new Millisecond(i++, 0, 0, 0, fromDay, fromMonth, fromYear);
				}
			    }
			    serie.add(from, value.floatValue());
			}
		    } else {
			int i = 1;
			from = new Millisecond(i++, 0, 0, 0, fromDay, fromMonth, fromYear);
			while (serie.getDataItem(from) != null) {
			    from = new Millisecond(i++, 0, 0, 0, fromDay, fromMonth, fromYear);
			}
			if (value != null) {
			    serie.add(from, value.floatValue());
			}
		    }
		    // The end point starts its search at 0 ms and moves forward while that timestamp is
		    // taken, so two points never share a time.
		    int i = 0;
		    Millisecond to = new Millisecond(i++, 0, 0, 0, toDay, toMonth, toYear);
		    while (serie.getDataItem(to) != null) {
			to = new Millisecond(i++, 0, 0, 0, toDay, toMonth, toYear);
		    }
		    if (value != null) {
			serie.add(to, value.floatValue());
			lastTo = to;
			lastToDay = toDay;
			lastToMonth = toMonth;
			lastToYear = toYear;
		    }
		    calendar = ttCal;
		}
	    }
	    dataset.addSeries(serie);
	    // The plot outline is set again on every call.
	    chart.getPlot().setOutlineStroke(new BasicStroke(2.0f));
	    chart.getPlot().setOutlinePaint(Color.WHITE);
	    origDataset.addSeries(serie);
	    seriesColor.put(name, LeoColors.EINKOMMEN_COLOR);
	    if (isLast) {
		if (chart == null) {
		    chart = createAreaChart();
		    chartPanel.setChart(chart);
		} else {
		    updateChart();
		}
		// A single series is drawn fully opaque instead of at the 0.8 alpha set in
		// createAreaChart.
		if (dataset.getSeriesCount() == 1) {
		    chart.getPlot().setForegroundAlpha(1.0f);
		}
		chartPanel.revalidate();
	    }
	    return serie;
	} catch (Throwable e) {
	    IFAlert.logError(e);
	}
	return null;
    }

    /**
     * Builds one series per cared-for person from a single timeline. A person's share of each
     * slice is round(value * perc / 100), with perc read from the period attribute "persanrech"
     * plus the person's name. For example, value 12000 and perc 25 give 3000. Series are appended
     * to both collections, so earlier series remain unless clear() ran before. Any Throwable is
     * logged and leaves the chart partly updated.
     */
    public void addPersonsSeriesToChart(String congruence, String person, PeriodalTimeline timeline) {
	try {
	    if (timeline == null) {
		// Einkommen skipped !
		chart.setTitle(textTitle);
		chartPanel.revalidate();
		return;
	    }
	    Date timelineFrom = timeline.getFromDate().getTime();
	    Date timelineTo = timeline.getToDate().getTime();
	    boolean datesOk = true;
	    if (minChartDate != null && maxDate != null) {
		if (maxDate.before(minChartDate)) {
		    // total range out of limits (maxdate<minrange
		    // totalfrom>maxdate)
		    datesOk = false;
		}
	    }
	    if (timelineTo.before(timelineFrom)) {
		// end maxdate < beginning maxdate
		datesOk = false;
	    }
	    Float value = null;
	    createPersonSeriesVector();
	    // The "deathdate" object must exist and hold a Calendar; it is the date against which each
	    // person's end age is checked.
	    NamedObject ttNo = manager.findObject("deathdate");
	    Calendar ttCal = (Calendar) ttNo.getValue();
	    List<TimelinePeriod> periods = timeline.getPeriods();
	    for (int period = 0; datesOk && period < periods.size(); ++period) {
		TimelinePeriod actualPeriod = periods.get(period);
		Calendar fromCalendar = actualPeriod.getFromDate();
		Calendar endCalendar = actualPeriod.getToDate();
		for (Calendar calendar = fromCalendar == null ? null : (Calendar) fromCalendar.clone(); calendar != null && calendar.before(endCalendar);) {
		    int fromDay = calendar.get(Calendar.DAY_OF_MONTH);
		    int fromMonth = calendar.get(Calendar.MONTH) + 1;
		    int fromYear = calendar.get(Calendar.YEAR);
		    value = getPeriodValue(congruence, person, calendar, actualPeriod);
		    Calendar toCalendar = actualPeriod.getToDate();
		    calendar.add(Calendar.YEAR, 1);
		    calendar.set(Calendar.MONTH, Calendar.JANUARY);
		    calendar.set(Calendar.DAY_OF_MONTH, 1);
		    Calendar ttCal2 = calendar.before(toCalendar) ? calendar : toCalendar;
		    int toDay = ttCal2.get(Calendar.DAY_OF_MONTH);
		    int toMonth = ttCal2.get(Calendar.MONTH) + 1;
		    int toYear = ttCal2.get(Calendar.YEAR);
		    Millisecond from = new Millisecond(0, 0, 0, 0, fromDay, fromMonth, fromYear);

		    int size = persons.size();
		    // traverse the list in reversed order
		    for (int j = 0; j < size; j++) {
			NamedPerson namedPerson = persons.get(j);
			Float perc = (Float) (actualPeriod.getAttribute("persanrech" + namedPerson.getName()));
			if (endageStr != null) {
			    Integer endage = (Integer) (namedPerson.getAttribute(endageStr));
			    // If birthdate plus endage years falls before the death date, the share is dropped
			    // and the person gets 0 for this slice.
			    if (endage != null && endage != 0) {
				Calendar personEndage = (Calendar) (namedPerson.getBirthdate().clone());
				personEndage.add(Calendar.YEAR, endage);
				if (personEndage.before(ttCal)) {
				    perc = null;
				}
			    }
			}
			// A missing share or a null slice value still writes a 0 point, so every person series
			// gets the same timestamps.
			Float val = 0.0f;
			if (perc != null) {
			    val = value == null ? 0.0f : Math.round(value * perc / 100);
			}
			addValueToSerie(personsSeries.get(size - 1 - j), from, val, fromDay, fromMonth, fromYear, toDay, toMonth, toYear);
			// The color is stored per series key, and createAreaChart and updateChart look it up
			// by that key.
			seriesColor.put((String) namedPerson.getAttribute("bezeichnung"), colors[j % colors.length]);
		    }
		    calendar = ttCal2;
		}
	    }
	    if (chart == null) {
		chart = createAreaChart();
		chartPanel.setChart(chart);
	    } else {
		updateDataset();
		updateChart();
	    }
	    chart.getPlot().setForegroundAlpha(1f);
	    chartPanel.revalidate();
	} catch (Throwable e) {
	    IFAlert.logError(e);
	}
    }

    /**
     * Adds each person series that has a nonzero value to origDataset unchanged, and a clone with
     * running sums to dataset. With item j values 100, 200, 300 in list order, the drawn values
     * are 600, 500 and 300. Summing by item index works because addValueToSerie gives every person
     * series the same timestamp sequence. With FORWARD rendering, the largest sum is painted first
     * and the smaller ones on top, which makes the areas look stacked.
     */
    private void updateDataset() {
	for (int i = 0; i < personsSeries.size(); i++) {
	    try {
		if (personsSeries.get(i).hasValues) {
		    TimeSeries timeSerie = personsSeries.get(i).timeSerie;
		    origDataset.addSeries(timeSerie);
		    // Cloning keeps the raw series unchanged for tooltips, which read origDataset.
		    TimeSeries cloneTimeSerie = (TimeSeries) timeSerie.clone();
		    int count = cloneTimeSerie.getItemCount();
		    for (int j = 0; j < count; j++) {
			Number value = cloneTimeSerie.getValue(j);
			float floatValue = value.floatValue();
			for (int k = i + 1; k < personsSeries.size(); k++) {
			    TimeSeries ts = personsSeries.get(k).timeSerie;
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
     * Adds one slice to a person series using the same step and gap rules as the income loop, but
     * a null value is written as 0 instead of being skipped. It records the end point in serieInfo
     * so that the next call can place the zero drop after it.
     */
    private void addValueToSerie(SerieInfo serieInfo, Millisecond from, Float value, int fromDay, int fromMonth, int fromYear, int toDay, int toMonth, int toYear) {
	TimeSeries serie = serieInfo.timeSerie;
	Millisecond serieLastTo = serieInfo.lastTo;
	if (serie.getDataItem(from) == null) {
	    if (serieLastTo != null) {
		// create missing point
		// at lastTo.millisecond+1 ms
		int i = 1;
		// Drop to zero 1 ms after the previous end, stay at zero until 1 ms after this start, then
		// rise at 2 ms. This keeps each series' items in start/end pairs.
		Millisecond ms = new Millisecond(i++, 0, 0, 0, serieInfo.lastToDay, serieInfo.lastToMonth, serieInfo.lastToYear);
		while (serie.getDataItem(ms) != null) {
		    ms = new Millisecond(i++, 0, 0, 0, serieInfo.lastToDay, serieInfo.lastToMonth, serieInfo.lastToYear);
		}
		serie.add(ms, 0);
		// create missing point
		// at from.millisecond+1 ms
		i = 1;
		from = new Millisecond(i++, 0, 0, 0, fromDay, fromMonth, fromYear);
		while (serie.getDataItem(from) != null) {
		    from = new Millisecond(i++, 0, 0, 0, fromDay, fromMonth, fromYear);
		}
		serie.add(from, 0);
		// create missing point at
		// from.millisecond+2 ms
		i = 2;
		from = new Millisecond(i++, 0, 0, 0, fromDay, fromMonth, fromYear);
		while (serie.getDataItem(from) != null) {
		    from = new Millisecond(i++, 0, 0, 0, fromDay, fromMonth, fromYear);
		}
	    }
	    serie.add(from, value == null ? 0 : value.floatValue());
	} else {
	    int i = 1;
	    from = new Millisecond(i++, 0, 0, 0, fromDay, fromMonth, fromYear);
	    while (serie.getDataItem(from) != null) {
		from = new Millisecond(i++, 0, 0, 0, fromDay, fromMonth, fromYear);
	    }
	    serie.add(from, value == null ? 0 : value.floatValue());
	}
	int i = 0;
	Millisecond to = new Millisecond(i++, 0, 0, 0, toDay, toMonth, toYear);
	while (serie.getDataItem(to) != null) {
	    to = new Millisecond(i++, 0, 0, 0, toDay, toMonth, toYear);
	}
	serie.add(to, value == null ? 0 : value.floatValue());
	serieInfo.lastTo = to;
	serieInfo.lastToDay = toDay;
	serieInfo.lastToMonth = toMonth;
	serieInfo.lastToYear = toYear;
	if (value != null && value.floatValue() != 0f) {
	    // only if there is at least one value not equal to zero we set the flag
	    serieInfo.hasValues = true;
	}
    }

    /**
     * Requires the chart; this overrides the alpha chosen by the add methods.
     */
    public void setTransparency(float transparency) {
	chart.getPlot().setForegroundAlpha(transparency);
    }

    public byte[] getBytes() throws IOException {
	// Renders at the panel's current on-screen size, so the image matches what is displayed.
	BufferedImage bi = chartPanel.getChart().createBufferedImage(chartPanel.getSize().width, chartPanel.getSize().height);
	return ChartUtils.encodeAsPNG(bi);
    }

    /**
     * Chooses among four TimelinePeriod lookups depending on which of congruence and person are
     * non-null; only the year of date is used, so every date within a slice yields that year's
     * full-year value.
     */
    private Float getPeriodValue(String congruence, String person, Calendar date, TimelinePeriod timelinePeriod) throws DateNotSetError, DateRangeError {
	Float result = null;
	if (congruence != null) {
	    if (person != null) {
		result = timelinePeriod.getPersonalFullYearValue(date.get(Calendar.YEAR), person, congruence);
	    } else {
		result = timelinePeriod.getFullYearValue(date.get(Calendar.YEAR), congruence);
	    }
	} else if (person != null) {
	    result = timelinePeriod.getPersonalFullYearValue(date.get(Calendar.YEAR), person);
	} else {
	    result = timelinePeriod.getFullYearValue(date.get(Calendar.YEAR), false);
	}
	return result;
    }

    public ChartPanel getChartPanel() {
	if (chartPanel == null) {
	    createDataset();
	    chart = createAreaChart();

	    // Subclass that adjusts the date axis to the handler's bounds whenever the chart changes,
	    // except during clicks.
	    chartPanel = new ChartPanel(chart) {
		@Override
		public void zoom(Rectangle2D selection) {
		    zooming = true;
		    super.zoom(selection);
		    zooming = false;
		}

		@Override
		public void paint(Graphics g) {
		    super.paint(g);
		    if (firstTime) {
			firstTime = false;
			// A synthetic double click at (-1, -1) is sent once after the first paint, so the
			// click path runs with mouseClicked set.
			chartPanel.dispatchEvent(new MouseEvent(chartPanel, MouseEvent.MOUSE_CLICKED, 0, 0, -1, -1, 2, false));
		    }
		}

		@Override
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
				// The max is moved in to maxDate only when maxDate lies inside the current axis
				// range; otherwise, unless zooming or a minChartDate is set, the whole range is
				// reset to end at maxDate.
				if (maxDate != null && maxDate.before(axisMaxDate) && maxDate.after(axisMinDate)) {
				    dateAxis.setMaximumDate(maxDate);
				} else if (!zooming && maxDate != null && minChartDate == null && !maxDate.equals(axisMaxDate)) {
				    // let the axis range end at maxDate, starting 20 years earlier if needed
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
				if (maxDate == null && !markers.isEmpty()) {
				    // no maximum date set:
				    // use the markers to set the maximum date
				    updateMarkersMaxDate(dateAxis);
				}
				// The lower bound is raised to minChartDate, or else to minSeriesDate, only when
				// it lies after the current axis minimum; minChartDate past the axis end yields a
				// 20-year window starting at it.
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
				super.chartChanged(event);
			    }
			}
		    }
		}

		@Override
		public void restoreAutoBounds() {
		    super.restoreAutoBounds();
		    // The auto range ignores markers, so marker dates are applied again to extend the
		    // maximum.
		    if (!markers.isEmpty()) {
			// markers present.
			// use them to set the maximum date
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
	// Zooming out goes through the overridden restoreAutoBounds, so marker-based maxima still
	// apply.
	zoomOutMenuItem.addActionListener(e -> chartPanel.restoreAutoBounds());
	mPopup.add(zoomOutMenuItem);
    }

    private void createDataset() {
	dataset = new TimeSeriesCollection();
	origDataset = new TimeSeriesCollection();
    }

    /**
     * Creates the area chart over dataset, colors each series by its key, draws borders and
     * markers, then clamps the date axis. The lower bound comes from minChartDate or, if absent,
     * from the data. The upper bound comes from maxDate or, if absent, from markers lying past the
     * data.
     */
    private JFreeChart createAreaChart() {
	final JFreeChart areaChart = ChartFactory.createXYAreaChart(title, // chart
									   // title
		"Date", // x
			// axis
			// label
		"", // y axis
		    // label
		dataset, // data
		PlotOrientation.VERTICAL, true, // include
						// legend
		true, // tooltips
		false // urls
	);

	areaChart.setBackgroundPaint(Color.white);
	final XYPlot plot = (XYPlot) areaChart.getPlot();
	plot.setBackgroundPaint(Color.lightGray);
	plot.setDomainGridlinePaint(Color.white);
	plot.setRangeGridlinePaint(Color.white);
	plot.setAxisOffset(new RectangleInsets(5.0, 5.0, 5.0, 5.0));

	final DateAxis datumAxis = new DateAxis();
	plot.setDomainAxis(datumAxis);

	drawPeriodBorders(plot);
	drawMarkers(plot);

	ValueAxis axis = plot.getDomainAxis();
	plot.setForegroundAlpha(0.8f);
	for (int i = 0; i < dataset.getSeriesCount(); i++) {
	    String key = dataset.getSeriesKey(i).toString();
	    plot.getRenderer().setSeriesPaint(i, seriesColor.get(key));
	}
	plot.setSeriesRenderingOrder(SeriesRenderingOrder.FORWARD);
	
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
			// let the axis range end at maxDate, starting 20 years earlier if needed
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
		// no maximum date set:
		// use the markers to set the maximum date
		updateMarkersMaxDate(dateAxis);
	    }
	}
	return areaChart;
    }

    /**
     * A null calendar is ignored. The marker only appears after the next createAreaChart or
     * updateChart, and without maxDate it can extend the axis end.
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
	markers.add(marker);
    }

    /**
     * Installs a generator only on series that have none, so series added later get one on the
     * next updateChart. Items come in start/end pairs, so a tooltip covers the whole slice, and it
     * shows the unstacked value from origDataset.
     */
    private void generateTooltips(XYPlot plot) {
	for (int i = 0; i < dataset.getSeriesCount(); i++) {
	    if (plot.getRenderer().getSeriesToolTipGenerator(i) == null) {
		plot.getRenderer().setSeriesToolTipGenerator(i, (theDataset, serie, item) -> {
		    updateTooltipFromAndToCalendars(theDataset, serie, item);
		    boolean outOfRange = isOutOfRange();
		    String serieName = theDataset.getSeriesKey(serie).toString();
		    // With one series, or when the second series key is "", the name is left out.
		    if (theDataset.getSeriesCount() <= 1 || theDataset.getSeriesKey(1).equals("")) {
			serieName = "";
		    }
		    if (outOfRange) {
			return null;
		    } else {
			return sdf.format(tooltipFromCalendar.getTime()) + "  -  " + sdf.format(tooltipToCalendar.getTime()) + "    " + serieName
				+ (serieName.equals("") ? "" : ": ") + origDataset.getY(serie, item).longValue() + "     ";
		    }
		});
	    }
	}
    }

    /**
     * A slice is hidden when it starts at or after maxDate or ends before minChartDate.
     */
    private boolean isOutOfRange() {
	return (maxDate != null && !tooltipFromCalendar.getTime().before(maxDate))
		|| (minChartDate != null && tooltipToCalendar.getTime().before(minChartDate));
    }

    private void updateTooltipFromAndToCalendars(XYDataset theDataset, int serie, int item) {
	// An even item is a slice start and its partner is the next item; an odd item is an end paired
	// with the previous one.
	if (item % 2 == 0) {
	    tooltipFromCalendar.setTimeInMillis(theDataset.getX(serie, item).longValue());
	    tooltipToCalendar.setTimeInMillis(theDataset.getX(serie, item + 1).longValue());
	} else {
	    tooltipFromCalendar.setTimeInMillis(theDataset.getX(serie, item - 1).longValue());
	    tooltipToCalendar.setTimeInMillis(theDataset.getX(serie, item).longValue());
	}
	// The end point is the first day of the next slice, so one day is taken off; a full year Y
	// therefore shows as 1.1.Y to 31.12.Y.
	tooltipToCalendar.add(Calendar.DAY_OF_YEAR, -1);
    }

    /**
     * Refreshes colors, annotations, markers and tooltips, and clamps the axis with the same rules
     * as createAreaChart. It then restores auto bounds, which reapplies marker maxima, and sets
     * the current title.
     */
    private void updateChart() {
	final XYPlot plot = chart.getXYPlot();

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
			// let the axis range end at maxDate, starting 20 years earlier if needed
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
		// no maximum date set:
		// use the markers to set the maximum date
		updateMarkersMaxDate(dateAxis);
	    }
	}
	chartPanel.restoreAutoBounds();
	chart.setTitle(textTitle);
    }

    /**
     * Overwrites maxDate with the marker-derived date, so later axis updates treat it like a
     * caller-set maximum. Nothing changes when no marker lies past the data.
     */
    private void updateMarkersMaxDate(DateAxis axis) {
	Date periodsMaxDate = getSeriesMaxDate();
	Date markerMaxDate = getMarkersMaxDate(periodsMaxDate);
	if (markerMaxDate != null) {
	    maxDate = markerMaxDate;
	    Date axisMinDate = axis.getMinimumDate();
	    // maxDate before the axis minimum would leave an empty range; the 20-year window is used
	    // only when neither min bound is set.
	    if (maxDate.after(axisMinDate)) {
		axis.setMaximumDate(maxDate);
	    } else if (minChartDate == null && minSeriesDate == null) {
		// let the axis range end at maxDate, starting 20 years earlier if needed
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
     * Each marker counts as its date plus one year and only if that is after the series end. With
     * the data ending at Y+10 and markers at Y+5 and Y+12, the result is Y+13; it is null when no
     * marker qualifies.
     */
    private Date getMarkersMaxDate(Date periodsMaxDate) {
	Calendar cal = Calendar.getInstance();
	Date markerMaxDate = null;
	for (int i = 0; i < markers.size(); i++) {
	    ValueMarker marker = markers.get(i);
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
     * Clears all annotations first so repeated calls do not pile up lines. For each series, a
     * vertical line from 0 to the higher of the old and new values is drawn at every even (slice
     * start) item whose value changed, and at the last item; lastValue starts at -1, so the first
     * item always gets one.
     */
    private void drawPeriodBorders(XYPlot xyPlot) {
	xyPlot.clearAnnotations();
	int seriesCount = dataset.getSeriesCount();
	for (int i = 0; i < seriesCount; i++) {
	    long lastValue = -1;
	    TimeSeries serie = dataset.getSeries(i);
	    int count = serie.getItemCount();
	    for (int j = 0; j < count; j++) {
		long milliseconds = dataset.getX(i, j).longValue();
		long value = dataset.getY(i, j).longValue();
		if ((value != lastValue && j % 2 == 0) || j == count - 1) {
		    XYLineAnnotation anno = new XYLineAnnotation(milliseconds, 0, milliseconds, value > lastValue ? value : lastValue, new BasicStroke(1f),
			    serie.getKey().equals("") ? Color.BLACK : Color.WHITE);
		    xyPlot.addAnnotation(anno);
		}
		lastValue = value;
	    }
	}
	if (seriesCount > 1) {
	    // several series: outline the first one
	    drawDamagePeriodBorder(xyPlot);
	}
    }

    /**
     * Joins consecutive points of the first drawn series with contour lines. When several series
     * are stacked, that series holds the total, so this outlines the top edge.
     */
    private void drawDamagePeriodBorder(XYPlot xyPlot) {
	if (dataset.getSeriesCount() > 0) {
	    TimeSeries serie = dataset.getSeries(0);

	    int count = serie.getItemCount();
	    long lastX = 0;
	    long lastValue = 0;
	    for (int j = 0; j < count; j++) {
		long milliseconds = dataset.getX(0, j).longValue();
		long value = dataset.getY(0, j).longValue();
		if (j > 0) {
		    XYLineAnnotation anno = new XYLineAnnotation(milliseconds, value, lastX, lastValue, new BasicStroke(1f), LeoColors.EINKOMMEN_CONTOUR_COLOR);
		    xyPlot.addAnnotation(anno);
		}
		lastX = milliseconds;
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
     * Earliest item start among all drawn series, moved back to 31 December of the previous year;
     * data starting in March of year Y gives 31 December of Y-1. Returns null when there are no
     * items.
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
     * Latest item end among all drawn series, unadjusted; null when there are no items.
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
     * Takes effect on the next createAreaChart, updateChart or chart change event.
     */
    public void setChartMinDate(Date date) {
	this.minChartDate = date;
    }

    public void setChartMaxDate(Date date) {
	this.maxDate = date;
    }

    /**
     * The new title is shown only once updateChart or a null-timeline add applies it.
     */
    public void setChartTitle(String title) {
	this.title = title;
	textTitle = new TextTitle(title, LeoIdConstants.CHART_TITLE_FONT);
    }

    /**
     * Per-person build state: the series, the last end point with its day, month and year for
     * placing the zero drop after a gap, and whether any nonzero value was written, which
     * updateDataset uses to skip the series.
     */
    private class SerieInfo {
	private TimeSeries timeSerie;
	private Millisecond lastTo;
	private int lastToDay;
	private int lastToMonth;
	private int lastToYear;
	private boolean hasValues;
    };
}
