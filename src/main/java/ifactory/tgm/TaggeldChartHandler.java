/*
 * Turns the dated rows of a UvgChartHandlerModel into a JFreeChart XY area chart on a date axis,
 * shown in a ChartPanel that the constructor builds. Each row becomes a step: one point at
 * midnight of its from day and one at midnight of the day after its to day, and zero points fill
 * the gaps between rows. A series holds one item per instant, so points that fall on the same day
 * are pushed to the next free millisecond. Without IV data, each call builds one new series; with
 * IV data, two persistent SerieInfo series are filled and then stacked by updateDataset. After
 * each addition, updateChart recolours the series, redraws borders and markers, adds tooltips and
 * fits the axis between minChartDate or the series start and maxDate, and the panel's chartChanged
 * override applies those limits again on every change.
 */
package ifactory.tgm;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.MenuMessages;
import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.leonardo.swing.LeoStringUtilities;
import com.calbetra.util.IFAlert;

import ifactory.leonardo.gui.dialogs.renteninput.uvgtaggeld.UvgChartHandlerModel;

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

public final class TaggeldChartHandler{

	protected static final int MINIMUM_DAYS = 5;

	/**
	 * Slots in insuranceSeries. UVG sits at index 0 because updateDataset adds every later series
	 * onto an earlier one, so the UVG series becomes the stacked UVG plus IV total.
	 */
	private final static int IV_INDEX  = 1;
	private final static int UVG_INDEX = 0;
	private final static int INSURANCES_NUM = 2;

	private TimeSeriesCollection dataset;
	private JFreeChart chart;
	private ChartPanel chartPanel;

	/**
	 * Shared scratch calendars. updateTooltipFromAndToCalendars writes them, and the tooltip
	 * lambda and isOutOfRange read them right after; every tooltip request reuses these two
	 * instances.
	 */
	private Calendar tooltipFromCalendar	= Calendar.getInstance();
	private Calendar tooltipToCalendar 	    = Calendar.getInstance(); 

	/**
	 * Pattern d.M.yyyy without zero padding, e.g. 1.3.2020.
	 */
	private SimpleDateFormat sdf;
	/**
	 * maxDate is the right edge the axis is cut to. minChartDate is a left edge set by the caller
	 * and wins over minSeriesDate, the left edge derived from the data by getSeriesMinDate.
	 */
	private Date maxDate;
	private Date minChartDate;
	private Date minSeriesDate;

	private String title;
	private ArrayList<ValueMarker> markers;
	private HashMap<String, Color> seriesColor;
	/**
	 * Each flag is true only while a zoom or a click on the panel runs, so chartChanged can tell
	 * those changes apart: a click skips all axis fitting, a zoom skips only moving the range back
	 * to maxDate.
	 */
	private boolean zooming;
	private boolean mouseClicked;
	
	/**
	 * True until the first paint, which then sends one synthetic click.
	 */
	private boolean firstTime;

	private JPopupMenu mPopup;

	/**
	 * Series key to display name, read by getAlias.
	 */
	private HashMap<String,String> aliasesMap = new HashMap<String,String>();
	private Calendar minCal;
	private Calendar maxCal;
	private String nameUvg;
	private String nameIv;
	private SerieInfo[] insuranceSeries;

	/**
	 * Per-insurance state for the stacked chart, kept until clear(): the growing series, the end
	 * point of the last interval (with its day, month and year, so the next zero point can go on
	 * that day), and whether any row had a non-null value.
	 */
	private class SerieInfo{

		private TimeSeries timeSerie;
		private Millisecond lastTo;
		private int lastToDay;
		private int lastToMonth;
		private int lastToYear;
		private boolean hasValues;
	}

	/**
	 * The popup is built before getChartPanel because the panel takes mPopup when it is created.
	 * getChartPanel also makes the dataset and an empty chart, so chart and chartPanel are
	 * non-null from here on.
	 */
	public TaggeldChartHandler(){
		this.firstTime = true;
		this.sdf = new SimpleDateFormat("d.M.yyyy");
		this.title  			= "";
		this.nameUvg = LeonardoMessages.getString("taggelder");
		this.nameIv  = LeonardoMessages.getString("regressiv");
		this.markers 			= new ArrayList<ValueMarker>();
		this.minCal				= Calendar.getInstance();
		this.minCal.clear();

		this.maxCal				= Calendar.getInstance();
		this.maxCal.clear();
		
		this.seriesColor = new HashMap<String, Color>();
		
		insuranceSeries = new SerieInfo[2];
		
		SerieInfo cssInfo = new SerieInfo();
		cssInfo.timeSerie = new TimeSeries(nameIv);
		insuranceSeries[IV_INDEX] = cssInfo;
		
		SerieInfo szkInfo = new SerieInfo();
		szkInfo.timeSerie = new TimeSeries(nameUvg);		
		insuranceSeries[UVG_INDEX] = szkInfo;
		
		buildThePopupMenu();
		
		createDataset();
		getChartPanel();
	}

	/**
	 * Builds a fresh UVG series from all model rows and adds it to the dataset, or hands over to
	 * the stacked path when the model has IV data. Any exception is logged through IFAlert, not
	 * thrown.
	 */
	public void addSeriesToChart(UvgChartHandlerModel tgm){
		try{

			if (tgm.isWithIv()) {
				addSeriesToStackedChart(tgm);
				return;
			}
			
			int rowCount = tgm.getRowCount();
			Date lastToDate = tgm.getLastToDate();
			if (lastToDate != null) {
				Calendar cal = Calendar.getInstance();
				cal.clear();
				cal.setTime(lastToDate);
				
				// Sets the right edge and fires a chart change, so the panel fits the axis at
				// once.
				setChartMaxDate(cal.getTime());
			}
			
			Millisecond lastTo	 	= null;
			int lastToDay			= 0;
			int lastToMonth 		= 0;
			int	lastToYear 			= 0;
			Date timelineFrom = tgm.getTimelineFrom();
			Date timelineTo	  = tgm.getTimelineTo();
			// When the limits are inconsistent the loop adds no points, but the empty series is
			// still added below.
			boolean datesOk = isDatesOk(timelineFrom, timelineTo);
			Float value = null;

			Calendar fromCal = Calendar.getInstance();
			fromCal.clear();

			Calendar toCal = Calendar.getInstance();
			toCal.clear();
			
			this.seriesColor.put(nameUvg,LeoColors.UVG_COLOR);
			TimeSeries serie = new TimeSeries(nameUvg);
			for(int i = 0; datesOk && i < rowCount; i++){
				Date fromDate = tgm.getFromDate(i);

				// fromCal and toCal are reused across rows and are moved before the null check, so
				// a row with only one date still changes a calendar; the row itself is skipped.
				if (fromDate != null) {
					fromCal.setTime(fromDate);
				}

				Date toDate = tgm.getToDate(i);
				if (toDate != null) {
					toCal.setTime(toDate);
					// The end point goes on midnight of the next day so the area covers the whole
					// last day: a row from 1.3.2020 to 31.3.2020 plots from 1.3.2020 00:00 to
					// 1.4.2020 00:00.
					toCal.add(Calendar.DAY_OF_YEAR, 1);
				}
				if (fromDate == null || toDate == null) {
					continue; // nicht beendeter Eintrag
				}

				int fromDay   = fromCal.get(Calendar.DATE);
				int fromMonth = fromCal.get(Calendar.MONTH)+1;
				int fromYear  = fromCal.get(Calendar.YEAR);

				int toDay   = toCal.get(Calendar.DATE);
				int toMonth = toCal.get(Calendar.MONTH)+1;
				int toYear  = toCal.get(Calendar.YEAR);

				value = tgm.getValue(i);
				// Millisecond takes millisecond, second, minute, hour, day, month, year, so this
				// is midnight of the from day. addFromItem may move the point to a later
				// millisecond; its result is not used here.
				Millisecond from = new Millisecond(0, 0, 0, 0, fromDay, fromMonth, fromYear);
				addFromItem(lastToDay, lastToMonth, lastToYear, lastTo,
						             value, serie,
						             fromDay, fromMonth, fromYear, from);

				// The end takes the first free millisecond on that day: if 1.4.2020 00:00.000
				// already holds a point, it goes at 00:00.001.
				int j = 0;
				Millisecond to = new Millisecond(j, 0, 0, 0, toDay, toMonth, toYear);
				while(serie.getDataItem(to) != null){
					j++;
					to = new Millisecond(j, 0, 0, 0, toDay, toMonth, toYear);
				}

				// A row without a value adds no end point and leaves lastTo on the previous row,
				// so the next zero step starts from there.
				if(value != null){
					serie.add(to,value.floatValue());
					lastTo	 	= to;
					lastToDay	= toDay;
					lastToMonth	= toMonth;
					lastToYear 	= toYear;
				}

			}

			// chart is set when the constructor builds the panel and is not reset in this class,
			// so the updateChart branch applies colours, borders, markers, tooltips and axis
			// limits to the new series.
			dataset.addSeries(serie);

			if (chart == null) {
				chart = createAreaChart();
				chartPanel.setChart(chart);
			}else{
				updateChart();
			}

			// Full opacity replaces the 0.8 that createAreaChart sets.
			chart.getPlot().setForegroundAlpha(1f);

			chartPanel.revalidate();
		}catch(Exception e){
			IFAlert.logError(e);
		}
	}




	/**
	 * Returns false when maxDate lies before minChartDate, or when the model timeline ends before
	 * it starts. A null on either side of a pair skips that check.
	 */
	private boolean isDatesOk(Date timelineFrom, Date timelineTo) {
		boolean datesOk = true;
		if (this.minChartDate != null && this.maxDate != null && this.maxDate.before(this.minChartDate)) {
			datesOk = false;
		}
		if (timelineFrom != null && timelineTo != null && timelineTo.before(timelineFrom)) {
			datesOk = false;
		}
		return datesOk;
	}

	/**
	 * Fills the two persistent SerieInfo series with per-day UVG and IV amounts from every row,
	 * then stacks them into the dataset. Points build up in insuranceSeries until clear(), and
	 * exceptions are logged, not thrown.
	 */
	public void addSeriesToStackedChart(UvgChartHandlerModel tgm) {
		try{
			this.seriesColor.put(this.nameIv ,LeoColors.IV_COLOR);
			this.seriesColor.put(this.nameUvg ,LeoColors.UVG_COLOR);

			int rowCount = tgm.getRowCount();

			// An empty model returns here, after the colours are set, and leaves the chart
			// unchanged.
			if(rowCount == 0){
				return;
			}

			// Unlike addSeriesToChart, no date is checked for null on this path; a null makes
			// Calendar.setTime or before() throw, and the catch below logs it.
			Date lastToDate = tgm.getLastToDate();
			Calendar cal = Calendar.getInstance();
			cal.clear();
			cal.setTime(lastToDate);

			setChartMaxDate(cal.getTime());
			
			// Midnight of the last-to date. addValueToSerie repeats an interval's value at this
			// instant when the interval spans it.
			Millisecond maxMs = new Millisecond(0, 0, 0, 0, cal.get(Calendar.DATE), cal.get(Calendar.MONTH)+1, cal.get(Calendar.YEAR));

			Date timelineFrom = tgm.getTimelineFrom();
			Date timelineTo	  = tgm.getTimelineTo();
			boolean datesOk = true;
			if (this.minChartDate != null && this.maxDate != null && this.maxDate.before(this.minChartDate)) {
				datesOk = false;
			}
			if (timelineTo.before(timelineFrom)) {
				datesOk = false;
			}
			Float value = null;

			Calendar fromCal = Calendar.getInstance();
			fromCal.clear();
			Calendar toCal = Calendar.getInstance();
			toCal.clear();
			for(int i = 0; datesOk && i < rowCount; i++) {
				Date fromDate = tgm.getFromDate(i);
				Date toDate = tgm.getToDate(i);

				fromCal.setTime(fromDate);
				toCal.setTime(toDate);
				toCal.add(Calendar.DAY_OF_YEAR, 1);

				int fromDay   = fromCal.get(Calendar.DATE);
				int fromMonth = fromCal.get(Calendar.MONTH)+1;
				int fromYear  = fromCal.get(Calendar.YEAR);

				int toDay   = toCal.get(Calendar.DATE);
				int toMonth = toCal.get(Calendar.MONTH)+1;
				int toYear  = toCal.get(Calendar.YEAR);

				Millisecond from = new Millisecond(0, 0, 0, 0, fromDay, fromMonth, fromYear);
				// Amounts become per-day values: 3000 over 30 days gives 100. The division is done
				// in float, so a day count of 0 gives infinity or NaN, not an exception.
				int days = tgm.getDays(i);
				value = tgm.getValue(i);
				if(value != null){
					value = Float.valueOf(value.floatValue() / days);
				}
				// Both series get the same dates in the same order, so their points land on the
				// same milliseconds and line up by index. updateDataset and getNextHighestValue
				// rely on this.
				addValueToSerie(insuranceSeries[UVG_INDEX], from, value, fromDay, fromMonth, fromYear, toDay, toMonth, toYear, maxMs);

				value = tgm.getIvValue(i);
				if(value != null){
					value = Float.valueOf(value.floatValue() / days);
				}
				addValueToSerie(insuranceSeries[IV_INDEX], from, value, fromDay, fromMonth, fromYear, toDay, toMonth, toYear, maxMs);
			}
			// updateDataset appends the stacked copies to the dataset before updateChart redraws.
			if (chart == null) {
				chart = createAreaChart();
				chartPanel.setChart(chart);
			}else{
				updateDataset();
				updateChart();
			}

			chart.getPlot().setForegroundAlpha(1f);

			chartPanel.revalidate();
		}catch(Exception e){
			IFAlert.logError(e);
		}
	}

	/**
	 * JFreeChart reguires an unique Millisecond value for each entry. So the lastTo and from entries values cannot be the same.
	 * But at the time we process an IV entry and UVG entry even if this entries are not the same ones,  they can have the same
	 * start date. BTW the entries inside a single serie are not overlapping. It checks that and also increases by one the MS
	 * if going to add the lastTo value it exists. The same with the from value.
	 *
	 * In addition to that in case this is the current open entry that needs to be stretched in order to have its end relocated on
	 * current date. So if the current date coincides with the end date not empty values must be duplicated with the current date
	 * and currentDate + 1 in order to show something until the end of the charst
	 *
	 * @param insurance
	 * @param from
	 * @param value
	 * @param fromDay
	 * @param fromMonth
	 * @param fromYear
	 * @param toDay
	 * @param toMonth
	 * @param toYear
	 * @param maxMs
	 */
	private void addValueToSerie(SerieInfo insurance, Millisecond from, Float value, int fromDay, int fromMonth, int fromYear,int toDay,  int toMonth,  int toYear, Millisecond maxMs) {
		// Unlike addFromItem, a null value is still plotted as 0 and always moves lastTo, which
		// keeps both insurance series in step.
		int j;
		TimeSeries serie = insurance.timeSerie;
		Millisecond serieLastTo = insurance.lastTo;

		// the JFreeCHart does not add an item if there is already one with
		// the same MS. So I'm checking that before adding
		if(serie.getDataItem(from) == null){
			// before adding the past item, also needs to be added a zero item
			if(serieLastTo != null){
				// Example: the last interval ended at 1.4 and a new row from 5.4 has 200. Zeros go
				// at 1.4 00:00.001 and 5.4 00:00.001, then 200 at 5.4 00:00.002, so the area drops
				// to zero after the old end and rises at the new start.
				j = 1;
				Millisecond lastTo = new Millisecond(j, 0, 0, 0,
										  insurance.lastToDay,
										  insurance.lastToMonth,
										  insurance.lastToYear);
				while(serie.getDataItem(lastTo) != null){
					j++;
					lastTo = new Millisecond(j, 0, 0, 0,
							  insurance.lastToDay,
							  insurance.lastToMonth,
							  insurance.lastToYear);
				}
				serie.add(lastTo, 0);

				// add a zero item in the begining of the interval
				j = 1;
				from = new Millisecond(j, 0, 0, 0, fromDay, fromMonth, fromYear);
				while(serie.getDataItem(from) != null){
					j++;
					from = new Millisecond(j, 0, 0, 0, fromDay, fromMonth, fromYear);
				}
				serie.add(from, 0);

				// change the from item by adding the value
				j = 2;
				from = new Millisecond(j, 0, 0, 0, fromDay, fromMonth, fromYear);
				while(serie.getDataItem(from) != null){
					j++;
					from = new Millisecond(j, 0, 0, 0, fromDay, fromMonth, fromYear);
				}
			}
			// With no previous interval, from stays at 00:00.000 of the from day.
			serie.add(from, value == null ? 0 : value.floatValue());
		}else{
			// The from day already holds a point, for example the end of the previous interval
			// when rows touch: that end sits at 1.4 00:00.000, so the new value goes at 1.4
			// 00:00.001 and forms a vertical step.
			j = 1;
			from = new Millisecond(j, 0, 0, 0, fromDay, fromMonth, fromYear);
			while(serie.getDataItem(from) != null){
				j++;
				from = new Millisecond(j, 0, 0, 0, fromDay, fromMonth, fromYear);
			}
			serie.add(from, value == null ? 0 : value.floatValue());
		}

		// all set, now add the to value
		j = 0;
		Millisecond to = new Millisecond(j, 0, 0, 0, toDay, toMonth, toYear);
		while(serie.getDataItem(to) != null){
			j++;
			to = new Millisecond(j, 0, 0, 0, toDay, toMonth, toYear);
		}

		// maxMs.next() is one millisecond later. from equals maxMs only when it kept 00:00.000,
		// that is, when the series had no previous interval. Otherwise, if the interval ends after
		// maxMs, the value is written at maxMs and one millisecond later, overwriting any point
		// already there. Example: an interval from 1.3 to 1.4 with maxMs 15.3 gets extra points at
		// 15.3 00:00.000 and 00:00.001.
		if (maxMs != null) {
			if (maxMs.compareTo(to) <= 0 && maxMs.compareTo(from) >= 0) {
				// so the max current date is between the From Date and the To Date of the selected values. we have to repeat them 
				if (from.compareTo(maxMs) == 0) {
					// from is current, move the other entries until from one day after the current in order to make room for current date and current +1
					serie.add(maxMs.next(), value == null ? 0 : value.floatValue());
					serie.add(maxMs.next().next(), value == null ? 0 : value.floatValue());
				}else if(to.compareTo(maxMs) > 0){
					serie.addOrUpdate(maxMs, value == null ? 0 : value.floatValue());
					serie.addOrUpdate(maxMs.next(), value == null ? 0 : value.floatValue());
				}
			}
		}
		
		serie.add(to, value == null ? 0 : value.floatValue());

		// Stored so the next row can place its zero point just after this end.
		insurance.lastTo	 	= to;
		insurance.lastToDay		= toDay;
		insurance.lastToMonth 	= toMonth;
		insurance.lastToYear 	= toYear;

		// In updateDataset, hasValues decides whether the series is shown at all; a series whose
		// rows all had null values stays out of the chart.
		if(value != null){
			insurance.hasValues = true;
		}
	}

	/**
	 * For each insurance that had a value, adds a copy of its series in which each item holds its
	 * own value plus the values at the same index in every later series. UVG at index 0 thus
	 * becomes UVG plus IV, and IV stays as it is. With FORWARD rendering, IV is drawn over the
	 * lower part of the total, which leaves the UVG band visible above it.
	 */
	private void updateDataset() {
		for (int i = 0; i < INSURANCES_NUM; i++) {
			try {
				if (insuranceSeries[i].hasValues) {
					TimeSeries timeSerie = insuranceSeries[i].timeSerie;
					// The copy is stacked, so the persistent series keep plain values for the next
					// rebuild.
					TimeSeries cloneTimeSerie = (TimeSeries)timeSerie.clone();
					int count = cloneTimeSerie.getItemCount();
					for (int j = 0; j < count; j++) {
						Number value = cloneTimeSerie.getValue(j);
						float floatValue = value.floatValue();
						for (int k = i + 1; k < INSURANCES_NUM; k++) {
							TimeSeries ts = insuranceSeries[k].timeSerie;
							// An index past the end of a later series adds nothing.
							if (ts.getItemCount() > j ) {
								Number val = ts.getValue(j);
								floatValue += val.floatValue();
							}
						}
						cloneTimeSerie.update(j,floatValue);
					}
					dataset.addSeries(cloneTimeSerie);
				}
			} catch (CloneNotSupportedException e) {
				IFAlert.logError(e);
			}
		}
	}

	/**
	 * Places the start point of a row in the single series; a null value adds nothing. Example:
	 * the previous end is at 1.4 and a row from 5.4 has 200; zeros go at 1.4 00:00.001 and 5.4
	 * 00:00.001, then 200 at 5.4 00:00.002. If the from day is already taken, the value goes on
	 * its first free millisecond from 00:00.001.
	 */
	private Millisecond addFromItem(
			int lastToDay, int lastToMonth, int lastToYear,
			Millisecond lastTo, Float value, 
			TimeSeries serieUvg, 
			int fromDay, int fromMonth, int fromYear,
			Millisecond from) {
		int j;
		if(serieUvg.getDataItem(from) == null){
			if(value != null){
				// before adding the past item, also needs to be added a zero item
				if(lastTo != null){
					j = 1;
					Millisecond ms = new Millisecond(j, 0, 0, 0, lastToDay, lastToMonth, lastToYear);
					while(serieUvg.getDataItem(ms) != null){
						j++;
						ms = new Millisecond(j, 0, 0, 0, lastToDay, lastToMonth, lastToYear);
					}
					serieUvg.add(ms, 0);

					// add a zero item in the begining of the interval
					j = 1;
					from = new Millisecond(j, 0, 0, 0, fromDay, fromMonth, fromYear);
					while(serieUvg.getDataItem(from) != null){
						j++;
						from = new Millisecond(j, 0, 0, 0, fromDay, fromMonth, fromYear);
					}
					serieUvg.add(from, 0);

					// change the from item by adding the value
					j = 2;
					from = new Millisecond(j, 0, 0, 0, fromDay, fromMonth, fromYear);
					while(serieUvg.getDataItem(from) != null){
						j++;
						from = new Millisecond(j, 0, 0, 0, fromDay, fromMonth, fromYear);
					}
				}
				serieUvg.add(from, value.floatValue());
			}
		}else{
			// change the from item by adding the value
			j = 1;
			from = new Millisecond(j, 0, 0, 0, fromDay, fromMonth, fromYear);
			while(serieUvg.getDataItem(from) != null){
				j++;
				from = new Millisecond(j, 0, 0, 0, fromDay, fromMonth, fromYear);
			}

			if(value != null){
				serieUvg.add(from, value.floatValue());
			}
		}
		return from;
	}

	/**
	 * Empties the chart for a new set of series: legend settings, the persistent insurance series,
	 * annotations, the dataset, markers, colours and domain markers. The axis limits, aliases and
	 * title are kept.
	 */
	public void clear(){
		int count = dataset.getSeriesCount();

		for (int i = 0; i < count; i++){
			// Passing null removes the per-series legend setting, so that index goes back to the
			// renderer's default.
			chart.getXYPlot().getRenderer().setSeriesVisibleInLegend(i,null);
		}
		for (int i = 0; i < INSURANCES_NUM; i++){
			insuranceSeries[i].timeSerie.clear();
			insuranceSeries[i].lastTo = null;
			insuranceSeries[i].hasValues = false;
		}
		chart.getXYPlot().clearAnnotations();
		dataset.removeAllSeries();
		markers.clear();
		seriesColor.clear();
		chart.getXYPlot().clearDomainMarkers();
	}

	public void setTransparency(float transparency) {
		chart.getPlot().setForegroundAlpha(transparency);
	}

	/**
	 * Renders the chart at the panel's current size in pixels and encodes it as PNG.
	 */
	public byte[] getBytes() throws IOException {
		BufferedImage bi = chartPanel.getChart().createBufferedImage(chartPanel.getSize().width,chartPanel.getSize().height);
		return ChartUtils.encodeAsPNG(bi);
	}

	/**
	 * Builds the panel once, with a new dataset and chart, and then returns the same instance. The
	 * overrides set flags around zooms and mouse clicks, and apply the date limits again on every
	 * chart change.
	 */
	public ChartPanel getChartPanel(){
		if (chartPanel == null) {
			createDataset();
			chart = createAreaChart();
			chartPanel = new ChartPanel(chart, true){
				@Override
				public void zoom(Rectangle2D selection) {
					// Marks the zoom so chartChanged keeps the user's range instead of moving it
					// back to maxDate.
					zooming = true;
					super.zoom(selection);
					zooming = false;
				}
/**
 * Dispatches one synthetic click after the first paint so that the chart components get painted; being a click,
 * it bypasses the axis adjustments done in chartChanged().
 */ 				@Override
				public void paint(Graphics g) {
					super.paint(g);
					if (firstTime) {
						firstTime = false;
							// id 500 is MouseEvent.MOUSE_CLICKED, so the event goes through the
							// mouseClicked override below. firstTime is cleared first, so the
							// repaint this causes sends no further click.
							chartPanel.dispatchEvent(new MouseEvent(chartPanel, 
									500,			//int id, 
									0,				//long when, 
									0,				//int modifiers, 
									-1,				//int x, 
									-1, 			//int y,  
									2,				//int clickCount, 
									false));		//boolean popupTrigger
					}
				}
				
				@Override
				public void chartChanged(ChartChangeEvent event) {
					// During a click the event passes through with no axis fitting.
					if (mouseClicked) {
						super.chartChanged(event);
						return;
					}
					Plot plot = getChart().getPlot();
					if (plot instanceof XYPlot) {
						XYPlot xyPlot = (XYPlot)plot;
						ValueAxis axis = xyPlot.getDomainAxis();
						if (axis instanceof DateAxis) {
							DateAxis dateAxis = (DateAxis)axis;
							Date axisMaxDate = dateAxis.getMaximumDate();
							Date axisMinDate = dateAxis.getMinimumDate();

							// If maxDate falls strictly inside the current range, the right edge
							// is cut there: a range from 1.1.2020 to 1.6.2021 with maxDate
							// 15.3.2021 ends at 15.3.2021. Otherwise, outside a zoom and with no
							// minChartDate, the range is made to end on maxDate. It starts at the
							// current minimum if that is earlier, else 20 years before maxDate.
							if (maxDate != null && maxDate.before(axisMaxDate) && maxDate.after(axisMinDate)) {
								dateAxis.setMaximumDate(maxDate);
							} else if (!zooming){
								if (maxDate != null && minChartDate == null) {
									if (!maxDate.equals(axisMaxDate)) {
										Calendar cal = Calendar.getInstance();
										cal.setTime(maxDate);
										cal.add(Calendar.YEAR, -20);
										Date dummyMin = cal.getTime();
										if (axisMinDate != null && axisMinDate.before(maxDate)) {
											dateAxis.setRange(axisMinDate, maxDate);
										}else{
											dateAxis.setRange(dummyMin, maxDate);
										}
									}
								}
							}

							// For the left edge, minChartDate comes first when it is later than
							// the axis start; if it is not before the right edge, the range
							// becomes minChartDate to 20 years later. Otherwise minSeriesDate
							// raises the start when it lies inside the range.
							Date date = dateAxis.getMinimumDate();
							
							if (minChartDate != null && minChartDate.after(date)) {
								axisMaxDate = dateAxis.getMaximumDate();
								if (minChartDate.before(axisMaxDate)) {
									((DateAxis)axis).setMinimumDate(minChartDate);
								} else {
									Calendar cal = Calendar.getInstance();
									cal.setTime(minChartDate);
									cal.add(Calendar.YEAR, 20);
									Date dummyMax = cal.getTime();
									dateAxis.setRange(minChartDate, dummyMax);
								}
							}else if (minSeriesDate != null && minSeriesDate.after(date)){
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
							// Passes the event on so the panel redraws with the adjusted axis.
							super.chartChanged(event);
						}
					}
				}
				
				@Override
				public void restoreAutoBounds() {
					// After auto bounds, stored markers can push the right edge out to a year
					// after the latest marker.
					super.restoreAutoBounds();
					if (!markers.isEmpty()) {
						XYPlot xyPlot = chart.getXYPlot();
						updateMarkersMaxDate((DateAxis)xyPlot.getDomainAxis());
					}
				}

				@Override
				public void mouseClicked(MouseEvent e) {
					mouseClicked = true;
					super.mouseClicked(e);
					mouseClicked = false;
				}
			};
			// Right-click menu with the zoom-out item made in buildThePopupMenu; mPopup must
			// already exist at this point.
			chartPanel.setPopupMenu(mPopup);
		}

		return chartPanel;
	}


	/**
	 * The alias replaces the series key in tooltips; an empty alias turns off tooltips for that
	 * series.
	 */
	public void setAlias(String source, String alias){
		aliasesMap.put(source, alias);
	}
	/**
	 * The single zoom-out item calls the overridden restoreAutoBounds, so markers still stretch
	 * the right edge.
	 */
	private void buildThePopupMenu() {
		mPopup = new JPopupMenu();
		JMenuItem zoomOutMenuItem = new JMenuItem(MenuMessages.getString("zoomout"));
		zoomOutMenuItem.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				chartPanel.restoreAutoBounds();
			}
		});
		mPopup.add(zoomOutMenuItem);
	}


	private void createDataset(){
		dataset = new TimeSeriesCollection();
	}

	/**
	 * Creates the area chart for the current dataset.
	 *
	 * @return the area chart.
	 */
	private JFreeChart createAreaChart(){
		JFreeChart areaChart = ChartFactory.createXYAreaChart(this.title,"Date", "", dataset,
				PlotOrientation.VERTICAL, true, //legend
				true,  //tooltips
				false  //URL
				);

		areaChart.setBackgroundPaint(Color.white);

		XYPlot plot = (XYPlot) areaChart.getPlot();
		plot.setBackgroundPaint(Color.lightGray);
		plot.setDomainGridlinePaint(Color.white);
		plot.setRangeGridlinePaint(Color.white);
		plot.setAxisOffset(new RectangleInsets(5, 5, 5, 5));

		// Replaces the factory's domain axis with a DateAxis, so the millisecond x values show as
		// dates and the fitting below can set dates.
		DateAxis datumAxis=new DateAxis();
		plot.setDomainAxis(datumAxis);

		drawPeriodBorders(plot);
		drawMarkers(plot);

		ValueAxis axis = plot.getDomainAxis();

		// Both add methods raise this to 1 after the chart is built.
		plot.setForegroundAlpha(0.8f);

		// Colours come from seriesColor by series key; a key with no entry passes null.
		for (int i = 0; i < dataset.getSeriesCount(); i++) {
			String key = dataset.getSeriesKey(i).toString();
			plot.getRenderer().setSeriesPaint(i, seriesColor.get(key));

		}
		plot.setSeriesRenderingOrder(SeriesRenderingOrder.FORWARD);

		// Same fitting as updateChart. The left edge comes from minChartDate, or else from the
		// series start moved back to 31 December of the year before. The right edge is cut to
		// maxDate, or, with no maxDate, to the limit set by the markers.
		if (axis instanceof DateAxis) {
			DateAxis dateAxis = (DateAxis)axis;
			if (minChartDate != null) {
				Date axisMaxDate = dateAxis.getMaximumDate();
				if (minChartDate.before(axisMaxDate)) {
					dateAxis.setMinimumDate(minChartDate);
				} else {
					Calendar cal = Calendar.getInstance();
					cal.setTime(minChartDate);
					cal.add(Calendar.YEAR, 20);
					Date dummyMax = cal.getTime();
					dateAxis.setRange(minChartDate, dummyMax);
				}
			}else{
				minSeriesDate = getSeriesMinDate();
				if (minSeriesDate != null) {
					Date axisMaxDate = ((DateAxis) axis).getMaximumDate();
					if (minSeriesDate.before(axisMaxDate)) {
						dateAxis.setMinimumDate(minSeriesDate);
					}
				}
			}
			if (this.maxDate != null){
				Date date = ((DateAxis) axis).getMaximumDate();
				if (this.maxDate.before(date)) {
					Date currentMin = dateAxis.getMinimumDate();
					if (this.maxDate.after(currentMin)) {
						dateAxis.setMaximumDate(this.maxDate);
					} else if (this.minChartDate == null) {
						Calendar cal = Calendar.getInstance();
						cal.setTime(this.maxDate);
						cal.add(Calendar.YEAR, -20);
						Date dummyMin = cal.getTime();
						if (currentMin != null && currentMin.before(this.maxDate)) {
							dateAxis.setRange(currentMin, this.maxDate);
						}else{
							dateAxis.setRange(dummyMin, this.maxDate);
						}
					}
				}
			}else if(!markers.isEmpty()){
				updateMarkersMaxDate(dateAxis);
			}
			
		}
		return areaChart;
	}

	/**
	 * Returns the alias for a given name
	 * @param name
	 * @return name or <alias>
	 */
	private String getAlias(String name) {
		String alias = aliasesMap.get(name);

		if(alias == null){
			alias = name;
		}
		return alias;
	}

	/**
	 * Largest Y among the series after serieIndex at the same item index, never below 0; shorter
	 * series are skipped through the caught exception. The tooltip subtracts it to show one
	 * stacked band alone: a total of 150 with IV 50 at that index shows 100 for UVG.
	 */
	private double getNextHighestValue(int serieIndex, int item) {
		double ret = 0;
		int count = dataset.getSeriesCount();
		for(int i=serieIndex+1; i < count; i++) {
			try {
				double value = dataset.getY(i,item).doubleValue();
				Calendar cal = Calendar.getInstance();
				cal.setTimeInMillis(dataset.getX(i,item).longValue());
				if(ret < value) {
					ret = value;
				}
			}catch(IndexOutOfBoundsException ioobe){
				// just ignore
			}
		}
		return ret;
	}

	/**
	 * Stores a vertical line at the calendar's instant with a blue label. It reaches the plot only
	 * when createAreaChart or updateChart next runs drawMarkers. A null calendar is ignored.
	 */
	public void addMarker(Calendar cal, String label) {
		if(cal == null){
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
	 * Installs one lambda for each series index that has no generator yet, so an index that
	 * already has one keeps its first generator.
	 */
	private void generateTooltips(final XYPlot plot) {

		for(int i=0; i<dataset.getSeriesCount(); i++) {
			if(plot.getRenderer().getSeriesToolTipGenerator(i) == null) {
				plot.getRenderer().setSeriesToolTipGenerator(i, (chartDataset, serie, item) -> {
					updateTooltipFromAndToCalendars(chartDataset, serie, item);

					// check if the date is not between the max/min dates of the chart and return null
					boolean outOfRange = isOutOfRange();

					String serieName = chartDataset.getSeriesKey(serie).toString();
					serieName = getAlias(serieName);

					// An empty name, from an empty alias, means no tooltip.
					if(serieName.equals("")){
						return null;
					}

					// The number shown is this series' Y minus the highest later series at the
					// same index, so a stacked total shows only its own band.
					double value = getNextHighestValue(serie,item);
					if(outOfRange) {
						return null;
					}else{
						return  	sdf.format(tooltipFromCalendar.getTime())
						+ "  -  "
						+ sdf.format(tooltipToCalendar.getTime()) + "    "
						+ serieName
						+ (serieName.equals("")
								? ""
										: ": ")
										+ LeoStringUtilities.formatDouble(Double.valueOf(chartDataset.getYValue(serie, item)-value),2)  +  "     ";
					}
				});
			}
		}
	}

	/**
	 * No tooltip when the interval starts on or after maxDate or ends before minChartDate.
	 */
	private boolean isOutOfRange() {
		return    (maxDate != null && !tooltipFromCalendar.getTime().before(maxDate))
				|| (minChartDate != null && tooltipToCalendar.getTime().before(minChartDate));
	}

	/**
	 * Assumes points come in start/end pairs: an even item is a start with its end at item+1, an
	 * odd item is an end with its start at item-1. Taking one day off the end undoes the extra day
	 * added when plotting, so points at 1.3 and 1.4 show as 1.3 to 31.3.
	 */
	private void updateTooltipFromAndToCalendars(XYDataset chartDataset,
			int serie, int item) {
		if(item % 2 == 0){
			tooltipFromCalendar.setTimeInMillis(chartDataset.getX(serie, item).longValue());
			tooltipToCalendar.setTimeInMillis(chartDataset.getX(serie, item+1).longValue());
		}else {
			tooltipFromCalendar.setTimeInMillis(chartDataset.getX(serie, item-1).longValue());
			tooltipToCalendar.setTimeInMillis(chartDataset.getX(serie, item).longValue());
		}
		tooltipToCalendar.add(Calendar.DAY_OF_YEAR, -1);
	}

	/**
	 * Refreshes an existing chart after its dataset changed: colours, period borders, markers,
	 * tooltips for new series, then the same axis fitting as createAreaChart.
	 */
	private void updateChart(){
		XYPlot plot = (XYPlot) chart.getPlot();

		for (int i = 0; i < dataset.getSeriesCount(); i++) {
			String key = dataset.getSeriesKey(i).toString();
			plot.getRenderer().setSeriesPaint(i, seriesColor.get(key));
		}

		// drawPeriodBorders clears and redraws all annotations, and drawMarkers adds the stored
		// markers to the plot again.
		drawPeriodBorders(plot);
		drawMarkers(plot);

		generateTooltips(plot);

		ValueAxis axis = plot.getDomainAxis();

		if (axis instanceof DateAxis) {
			DateAxis dateAxis = (DateAxis)axis;
			if (this.minChartDate != null) {
				Date axisMaxDate = dateAxis.getMaximumDate();
				if (this.minChartDate.before(axisMaxDate)) {
					dateAxis.setMinimumDate(this.minChartDate);
				} else {
					Calendar cal = Calendar.getInstance();
					cal.setTime(this.minChartDate);
					cal.add(Calendar.YEAR, 20);
					Date dummyMax = cal.getTime();
					dateAxis.setRange(this.minChartDate, dummyMax);
				}
			}else{
				minSeriesDate = getSeriesMinDate();
				if (this.minSeriesDate != null) {
					Date axisMaxDate = dateAxis.getMaximumDate();
					if (this.minSeriesDate.before(axisMaxDate)) {
						dateAxis.setMinimumDate(this.minSeriesDate);
					}
				}
			}
			if(this.maxDate != null){
				Date date = dateAxis.getMaximumDate();
				if(this.maxDate.before(date)){
					Date currentMin = ((DateAxis) axis).getMinimumDate();
					if (this.maxDate.after(currentMin)) {
						dateAxis.setMaximumDate(this.maxDate);
					} else if (this.minChartDate == null) {
						Calendar cal = Calendar.getInstance();
						cal.setTime(this.maxDate);
						cal.add(Calendar.YEAR, -20);
						Date dummyMin = cal.getTime();
						if (currentMin != null && currentMin.before(this.maxDate)) {
							dateAxis.setRange(currentMin, this.maxDate);
						}else{
							dateAxis.setRange(dummyMin, this.maxDate);
						}
					}
				}
			} else if(!markers.isEmpty()) {
				updateMarkersMaxDate(dateAxis);
			}
		}

		// Returning to automatic bounds fires chart changes, so the chartChanged override applies
		// maxDate and the left-edge dates to the new range, and the restoreAutoBounds override
		// adds the marker limit.
		chartPanel.restoreAutoBounds();

		chart.setTitle(this.title);
	}


	/**
	 * Uses markers to set the right edge when a marker plus one year reaches past the data's last
	 * point, and overwrites maxDate with that limit. If the limit is after the axis start, only
	 * the maximum changes. Otherwise, with no left-edge date known, the range is made to end on
	 * it, starting at the current minimum if earlier, else 20 years before.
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
				Calendar cal = Calendar.getInstance();
				cal.setTime(maxDate);
				cal.add(Calendar.YEAR, -20);
				Date dummyMin = cal.getTime();
				if (axisMinDate != null && axisMinDate.before(maxDate)) {
					axis.setRange(axisMinDate, maxDate);
				}else{
					axis.setRange(dummyMin, this.maxDate);
				}
			}
		}
	}

	/**
	 * Each marker's date plus one year counts only if it is after periodsMaxDate; when that is
	 * null, every marker counts. The latest such date wins, and the result is null if none counts.
	 * Example: data ends 1.4.2021, markers at 1.1.2020 and 1.6.2021; 1.1.2021 is dropped and
	 * 1.6.2022 is returned.
	 */
	private Date getMarkerMaxDate(Date periodsMaxDate) {
		Calendar cal = Calendar.getInstance();
		Date markerMaxDate = null;
		for (int i = 0; i < markers.size(); i++) {
			ValueMarker marker = markers.get(i);

			cal.setTimeInMillis((long)marker.getValue());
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
	 * Draws white vertical lines from 0 to the higher of the current and previous value. With one
	 * series they go at even items whose value changed and at the last item; with several series,
	 * at every item. Example: points (1.3,100), (1.4,100), (1.4+1ms,200), (1.5,200) give lines at
	 * 1.3 up to 100, 1.4 up to 200 and 1.5 up to 200. Values are cut to whole numbers.
	 */
	private void drawPeriodBorders(XYPlot xyPlot) {
		// draw portions of the rectangle that are covered by the data of the period
		xyPlot.clearAnnotations();

		int seriesCount = dataset.getSeriesCount();

		for (int i = 0; i < seriesCount; i++) {
			// Starting at -1 makes the first item always draw a line.
			long lastValue = -1;
			TimeSeries serie = dataset.getSeries(i);
			int count = serie.getItemCount();
			for (int j = 0; j < count ; j++) {
				long milliseconds = dataset.getX(i, j).longValue();
				long value = dataset.getY(i,j).longValue();
				if((value != lastValue && j % 2 == 0) || j == count -1 || seriesCount>1){
					XYLineAnnotation anno = new XYLineAnnotation(milliseconds, 0, milliseconds, value > lastValue ? value : lastValue , new BasicStroke(1), Color.WHITE);
					xyPlot.addAnnotation(anno);
				}
				lastValue = value;
			}
		}
	}

	private void drawMarkers(XYPlot plot){
		int numOfMarkers = markers.size();
		for(int i=0; i<numOfMarkers; i++){
			plot.addDomainMarker(markers.get(i));
		}
	}

	/**
	 * Earliest start among all points in the dataset, moved to 31 December of the year before: an
	 * earliest point of 1.3.2020 gives 31.12.2019. Null when the dataset is empty.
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
			// move to the last day of the previous year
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
	 * Latest end among all points in the dataset, null when it is empty.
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
	 * Only stored; it takes effect at the next chart change, createAreaChart or updateChart.
	 */
	public void setChartMinDate(Date date){
		this.minChartDate 	= date;
	}

	/**
	 * Unlike setChartMinDate, fires a chart change at once so the panel fits the axis again; chart
	 * must already exist, which the constructor ensures.
	 */
	public void setChartMaxDate(Date date){
		this.maxDate = date;
		this.chart.fireChartChanged();
	}

	/**
	 * Applied the next time updateChart runs.
	 */
	public void setChartTitle(String title){
		this.title = title;
	}
}
