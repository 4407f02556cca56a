/*
 * Builds a stacked area chart of per-person payment periods from a table model and keeps its date
 * axis inside configurable bounds. The constructor creates one time series per person column, the
 * popup menu and the ChartPanel. addSeriesToChart reads each row's from and to dates and person
 * values and turns them into step points through addValueToSerie. It then either creates the chart
 * or rebuilds the stacked dataset with updateDataset and redraws through updateChart. The fields
 * maxDate, minChartDate and minSeriesDate are shared by chart creation, updateChart and the
 * panel's chartChanged override, which all push the date axis back inside them, while clear()
 * resets series, annotations, markers and colours before new data.
 */
package ifactory.tgm;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.MenuMessages;
import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.leonardo.swing.LeoStringUtilities;
import com.calbetra.util.IFAlert;

import ifactory.leonardo.gui.dialogs.renteninput.ivahv.DeathOverviewRentenPeriodsTableModel;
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

public final class DeathStackedChartHandler {

	/**
	 * Palette indexed by person column position modulo its 14 entries, so the 15th person reuses
	 * the first colour; addSeriesToChart stores the chosen colour in seriesColor under the column
	 * name.
	 */
	private static Color[] colors = new Color[] { LeoColors.IV_COLOR,
		LeoColors.UVG_COLOR,
		LeoColors.UVGZ_COLOR,
		LeoColors.MV_COLOR,
		LeoColors.BV_COLOR,
		LeoColors.OTHER_COLOR,
		LeoColors.IVORY_COLOR,
		Color.CYAN,
		Color.MAGENTA,
		LeoColors.RTF_COLOR_BROWN,
		LeoColors.RTF_COLOR_OLIVE_GREEN,
		LeoColors.RTF_COLOR_KHAKI_GREEN,
		LeoColors.RTF_COLOR_LIGHTER_GRAY,
		Color.red
		
	};
	
	private TimeSeriesCollection dataset; //stacked
	private TimeSeriesCollection origDataset; //normal time series

	private JFreeChart chart;
	private ChartPanel chartPanel;

	/**
	 * Scratch calendars written by updateTooltipFromAndToCalendars and read right afterwards by
	 * isOutOfRange, getToStr and the tooltip builders within the same generator call.
	 */
	private Calendar tooltipFromCalendar = Calendar.getInstance();
	
	private Calendar tooltipToCalendar = Calendar.getInstance();
	
	private SimpleDateFormat sdf = new SimpleDateFormat("d.M.yyyy"); 

	/**
	 * Right edge of the date axis, set by setTheChartMaxDate or, when null and markers exist, by
	 * updateMarkersMaxDate, and enforced in chartChanged, createAreaChart and updateChart.
	 */
	private Date maxDate;

	/**
	 * Caller-supplied left edge; when null the left edge falls back to minSeriesDate.
	 */
	private Date minChartDate;

	/**
	 * Left edge derived from the data by getSeriesMinDate during createAreaChart and updateChart.
	 */
	private Date minSeriesDate;

	private String title;

	private ArrayList<ValueMarker> markers;

	private HashMap<String, Color> seriesColor;

	/**
	 * True only while the panel zooms, so chartChanged does not pull the right edge back out to
	 * maxDate during a zoom selection.
	 */
	private boolean zooming;

	/**
	 * True only during mouseClicked, letting chartChanged skip all axis adjustments for change
	 * events raised while a click is handled.
	 */
	private boolean mouseClicked;

	private JPopupMenu mPopup;

	/**
	 * Cleared on the first paint, which then sends the single synthetic click.
	 */
	private boolean firstTime = true;

	/**
	 * Held in reverse column order: person column j+3 lives at index personsNum-1-j, both here and
	 * in addSeriesToChart, so updateDataset makes the first person column the bottom band and the
	 * last column the top band.
	 */
	private SerieInfo[] personsSeries;

	/**
	 * Every model column except five counts as a person column; person columns start at model
	 * column 3.
	 */
	private int personsNum;
	
	private DeathOverviewRentenPeriodsTableModel model;
	
	private Calendar endCal;
	
	/**
	 * Day before the end date when that date is the death date, otherwise null; getToStr labels a
	 * period ending on it with the death text.
	 */
	private Calendar todCalMinusOne;
				
				
	/**
	 * Creates one empty series per person column named after its header, then the popup, the
	 * datasets and the panel with its initial empty chart; the popup must exist first because
	 * getChartPanel attaches it.
	 */
	public DeathStackedChartHandler(String title, DeathOverviewRentenPeriodsTableModel model) {
		this.title = title;
		this.model = model;
		markers = new ArrayList<ValueMarker>();
		seriesColor = new HashMap<String, Color>();
		personsNum = model.getModelColumnCount() - 5;
		personsSeries = new SerieInfo[personsNum];
		
		for (int i = 0; i < personsNum; i++) {
			SerieInfo serieInfo = new SerieInfo();
			String serieName = model.getColumnName(i + 3);
			serieInfo.timeSerie = new TimeSeries(serieName);
			personsSeries[personsNum - 1 -i] = serieInfo;
		}
		
		endCal = Calendar.getInstance();
		endCal.clear();
		
		
		buildThePopupMenu();
		
		createDataset();
		
		getChartPanel();
		
	}
	
	public void clear() {
		// Resets legend visibility per series index to the renderer default before the series are
		// removed.
		int count = dataset.getSeriesCount();
		for (int i = 0; i < count; i++) {
			chart.getXYPlot().getRenderer().setSeriesVisibleInLegend(i, null);
		}
		chart.getXYPlot().clearAnnotations();
		dataset.removeAllSeries();
		origDataset.removeAllSeries();
		// Clearing lastTo matters: otherwise the next addValueToSerie call would treat the first
		// row as following a gap and insert zero points, and uncleared series would keep their old
		// points.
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
	
	/**
	 * Reads all rows into the person series and redraws; any exception is logged and leaves the
	 * chart as far as it got. The person series are not emptied here, so a second call without
	 * clear() adds to the existing points.
	 */
	public void addSeriesToChart(Date endDate, boolean endDateIsTodDate) {
		try {
		int rowCount = model.getRowCount();
		if (rowCount == 0) {
			return;
		}
		
		// Must run before isDatesOk because it sets maxDate, which that check compares with
		// minChartDate.
		setTheChartMaxDate(endDate, rowCount);
		
		Date timelineFrom = (Date) model.getValueAt(0, 0);
		Date timelineTo = (Date) model.getValueAt(model.getRowCount() - 1, 1);
		boolean datesOk = isDatesOk(timelineFrom, timelineTo);
		Float value = null;
		endCal.setTime(endDate);
		int endDay = endCal.get(Calendar.DAY_OF_MONTH);
		int endMonth = endCal.get(Calendar.MONTH) + 1;
		int endYear = endCal.get(Calendar.YEAR);
		// Midnight of the end date, the cut point handed to addValueToSerie.
		Millisecond maxMs = new Millisecond(0, 0, 0, 0, endDay,
				endMonth, endYear);
		
		Calendar fromCal = Calendar.getInstance();
		fromCal.clear();
		Calendar toCal = Calendar.getInstance();
		toCal.clear();
		
		// Example: end date 10.5.2023 as death date gives todCalMinusOne 9.5.2023, so a period
		// whose to-date is 9.5.2023 is labelled with the death text in tooltips.
		if (endDateIsTodDate) {
			todCalMinusOne = Calendar.getInstance();
			todCalMinusOne.setTime(endDate);
			todCalMinusOne.add(Calendar.DAY_OF_YEAR, -1);
		}
		else {
			todCalMinusOne = null;
		}
		
		// When isDatesOk fails no row is read, but the chart is still rebuilt below from whatever
		// the series hold.
		for (int i = 0; datesOk && i < rowCount; i++) {
			Date fromDate = (Date) model.getValueAt(i, 0);
		    fromCal.setTime(fromDate);
			Date toDate = (Date) model.getValueAt(i, 1);
		    toCal.setTime(toDate);
		    // The model's to-date is inclusive; one day is added so the step ends at midnight
		    // after it, e.g. row 1.1.2020–31.1.2020 ends at 1.2.2020, which is where a following
		    // row starting 1.2.2020 begins.
		    toCal.add(Calendar.DAY_OF_YEAR, 1);
		    
		    int fromDay = fromCal.get(Calendar.DAY_OF_MONTH);
			int fromMonth = fromCal.get(Calendar.MONTH) + 1;
			int fromYear = fromCal.get(Calendar.YEAR);
			
			int toDay = toCal.get(Calendar.DAY_OF_MONTH);
			int toMonth = toCal.get(Calendar.MONTH) + 1;
			int toYear = toCal.get(Calendar.YEAR);
		       
			Millisecond from = new Millisecond(0, 0, 0, 0, fromDay, fromMonth, fromYear);

			for (int j = 0; j < personsNum; j++) {
				// Person values sit in model columns 3 onward; a RentenPair cell contributes its
				// user value, anything else must be a Float or null, otherwise the cast throws and
				// the catch below logs it.
				Object obj = model.getRealValueAt(i, j + 2 + 1);
				if (obj instanceof RentenPair) {
					RentenPair rentenPair = (RentenPair) obj;
					obj = rentenPair.getUserValue();
				}
				value = (Float) obj;
				addValueToSerie(personsSeries[personsNum - 1 -j], from,
						value, fromDay, fromMonth, fromYear, toDay,
						toMonth, toYear, maxMs);
				seriesColor.put(model.getColumnName(j + 2 + 1),
						colors[j % colors.length]);
			}
		}
		
		// With no chart yet, createAreaChart builds from the current dataset; otherwise
		// updateDataset appends the new stacked series and updateChart restyles and redraws
		// borders, markers and tooltips.
		if (chart == null) {
		    chart = createAreaChart();
			chartPanel.setChart(chart);
		}
		else {
			updateDataset();
		    updateChart();
		}
		// Overrides the 0.8 alpha set in createAreaChart so the stacked bands are drawn opaque.
		chart.getPlot().setForegroundAlpha(1);
		chartPanel.revalidate();
		}
		catch (Exception e) {
			IFAlert.logError(e);
		}
	}

	/**
	 * Rejects the data when the right limit lies before the left limit, or when the last row's
	 * to-date precedes the first row's from-date; a null limit skips the first check.
	 */
	private boolean isDatesOk(Date timelineFrom, Date timelineTo) {
		boolean datesOk = true;
		if (minChartDate != null && maxDate != null && maxDate.before(minChartDate)) {		       
			datesOk = false;
		}
		if (timelineTo.before(timelineFrom)) {
			datesOk = false;
		}
		return datesOk;
	}

	/**
	 * Right limit is one year after the last row's start date, capped at endDate: last row from
	 * 1.3.2020 and end date 1.1.2030 give 1.3.2021. setChartMaxDate also fires a chart change, so
	 * the chart must already exist.
	 */
	private void setTheChartMaxDate(Date endDate, int rowCount) {
		Date lastFrom = (Date) model.getValueAt(rowCount - 1, 0);
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.setTime(lastFrom);
		cal.add(Calendar.YEAR, 1);
		if (cal.getTime().before(endDate)) {
			setChartMaxDate(cal.getTime());
		}
		else {
			setChartMaxDate(endDate);
		}
	}

	/**
	 * For person index i the clone's item j becomes its own value plus item j of every series with
	 * a higher index, e.g. values 100, 50 and 30 give 180, 80 and 30. Summing by item index works
	 * because every row adds the same sequence of times to every person series, whatever the
	 * values. The unstacked original goes into origDataset at the same series index, which the
	 * tooltips rely on to show the person's own amount.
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
	 * Adds one period as a flat step: a point at its start and one at its exclusive end, both
	 * carrying value, with null treated as 0. A Millisecond series holds one item per instant, so
	 * points on the same day are spread over milliseconds 0, 1, 2 and so on after midnight, each
	 * loop probing for the first free one. Every call adds an even number of items, so items keep
	 * pairing up as start and end.
	 */
	private void addValueToSerie(SerieInfo serieInfo, Millisecond from, Float value, int fromDay, int fromMonth,
			int fromYear, int toDay, int toMonth, int toYear, Millisecond maxMs) {
		Millisecond fromVar = from;
		TimeSeries serie = serieInfo.timeSerie;
		Millisecond serieLastTo = serieInfo.lastTo;
		// Start instant free: either the first row of the series or a row after a gap.
		if (serie.getDataItem(fromVar) == null) {
			// Gap after an earlier period: a zero point just after the previous end and another at
			// this start drop the band to zero in between, and the value goes to the next free
			// millisecond from 2 on. Example: previous end 1.2.2020, this start 1.4.2020 gives
			// 1.2.2020 ms1 = 0, 1.4.2020 ms1 = 0, 1.4.2020 ms2 = value.
			if (serieLastTo != null) {
				int i = 1;
				Millisecond ms;
				for (ms = new Millisecond(i, 0, 0, 0, serieInfo.lastToDay, serieInfo.lastToMonth, serieInfo.lastToYear); 
					serie.getDataItem(ms) != null;
					ms = new Millisecond(i, 0, 0, 0, serieInfo.lastToDay, serieInfo.lastToMonth, serieInfo.lastToYear))
				{
					i++;
				}
				serie.add(ms, 0);
				i = 1;
				for (fromVar = new Millisecond(i, 0, 0, 0, fromDay, fromMonth, fromYear); 
					serie.getDataItem(fromVar) != null;
					fromVar = new Millisecond(i, 0, 0, 0, fromDay, fromMonth, fromYear))
				{
					i++;
				}
				serie.add(fromVar, 0);
				i = 2;
				for (fromVar = new Millisecond(i, 0, 0, 0, fromDay, fromMonth, fromYear); 
					serie.getDataItem(fromVar) != null;
					fromVar = new Millisecond(i, 0, 0, 0, fromDay, fromMonth, fromYear))
				{
					i++;
				}
			}
			serie.add(fromVar, value == null ? 0 : value);
		}
		else {
			// Start instant already taken, normally by the previous row's end point: the new value
			// goes to the next free millisecond, giving a vertical step, e.g. 100 at 1.2.2020 ms0
			// then 50 at 1.2.2020 ms1.
			int i = 1;
			for (fromVar = new Millisecond(i, 0, 0, 0, fromDay, fromMonth, fromYear); 
				serie.getDataItem(fromVar) != null;
				fromVar = new Millisecond(i, 0, 0, 0, fromDay, fromMonth, fromYear))
			{
				i++;
			}
			serie.add(fromVar, value == null ? 0 : value);
		}
		int i = 0;
		Millisecond to;
		// End point takes the first free millisecond of the day after the to-date, starting at 0.
		for (to = new Millisecond(i, 0, 0, 0, toDay, toMonth, toYear); 
			serie.getDataItem(to) != null;
			to = new Millisecond(i, 0, 0, 0, toDay, toMonth, toYear))
		{
			i++;
		}
		
		// When the end date falls inside this period, two extra points carrying the value are
		// placed at the end date, or just after it when the period starts exactly there, giving
		// the band a vertex at that date while keeping the item count even.
		if (maxMs != null && maxMs.compareTo(to) <= 0
				&& maxMs.compareTo(fromVar) >= 0) {
			if (fromVar.compareTo(maxMs) == 0) {
				serie.add(maxMs.next(), value == null ? 0 : value);
				serie.add(maxMs.next().next(), value == null ? 0 : value);
				
			}
			else if (to.compareTo(maxMs) > 0) {
				serie.add(maxMs, value == null ? 0 : value);
				serie.add(maxMs.next(), value == null ? 0 : value);
			}
		}
		
		serie.add(to, value == null ? 0 : value);	
		
		// Remembered so the next row can tell whether it continues this period or follows a gap.
		serieInfo.lastTo = to;
		serieInfo.lastToDay = toDay;
		serieInfo.lastToMonth = toMonth;
		serieInfo.lastToYear = toYear;
		// Only non-null values mark the series for inclusion in updateDataset.
		if (value != null) {
			serieInfo.hasValues = true;
		}
	}

	// Sets the foreground transparency of the plot
	public void setTransparency(float transparency) {
		chart.getPlot().setForegroundAlpha(transparency);
	}

	/**
	 * Renders at the panel's current size and encodes as PNG; a panel not yet laid out has zero
	 * size, which BufferedImage rejects.
	 */
	public byte[] getBytes() throws IOException {
		BufferedImage bi = chartPanel.getChart()
		.createBufferedImage(chartPanel.getSize().width, chartPanel.getSize().height);
		return ChartUtils.encodeAsPNG(bi);
	}

	/**
	 * Lazily builds the panel with a subclass that enforces the date limits on chart changes;
	 * later calls return the same panel. Before creating the chart it replaces dataset and
	 * origDataset with new empty collections.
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
					// The synthetic double-click at (-1,-1) goes through the mouseClicked override
					// below, so any chart change it causes reaches super.chartChanged without the
					// axis clamping.
					if (firstTime) {
						firstTime = false;
						chartPanel.dispatchEvent(new MouseEvent(chartPanel, MouseEvent.MOUSE_CLICKED, // id
								0L, // when
								0, // modifiers
								-1, // x
								-1, // y
								2, // clickCount
								false)); // popup trigger
					}

				}

				@Override
				public void chartChanged(ChartChangeEvent event) {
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
							// maxDate inside the visible range: cut the right edge there.
							if (maxDate != null && maxDate.before(axisMaxDate) && maxDate.after(axisMinDate)) {
								dateAxis.setMaximumDate(maxDate);
							}
							else {
								// maxDate outside the range and not zooming: reset the range to
								// end at maxDate, keeping the current left edge when it lies
								// before maxDate, otherwise starting 20 years earlier, e.g.
								// maxDate 1.1.2030 gives 1.1.2010.
								if (!zooming && maxDate != null
										&& minChartDate == null
										&& !maxDate.equals(axisMaxDate)) {
									Calendar calendar = Calendar.getInstance();
									calendar.setTime(maxDate);
									calendar.add(Calendar.YEAR, -20);
									Date dummyMin = calendar.getTime();
									if (axisMinDate != null
											&& axisMinDate.before(maxDate)) {
										dateAxis.setRange(axisMinDate, maxDate);
									}
									else {
										dateAxis.setRange(dummyMin, maxDate);
									}
								}
							}

							if (maxDate == null && !markers.isEmpty()) {
								updateMarkersMaxDate(dateAxis);
							}

							Date date = dateAxis.getMinimumDate();
							// A left limit beyond the current right edge would leave an empty
							// range, so the range becomes 20 years from that limit instead.
							if (minChartDate != null
									&& minChartDate.after(date)) {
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
							else if (minSeriesDate != null
									&& minSeriesDate.after(date)) {
								axisMaxDate = dateAxis.getMaximumDate();
								if (minSeriesDate.before(axisMaxDate)) {
									dateAxis.setMinimumDate(minSeriesDate);
								}
							}

							// Only reached with an XYPlot and a DateAxis; in other configurations
							// the event is not passed on.
							super.chartChanged(event);
						}
					}
				}

				@Override
				public void restoreAutoBounds() {// zoom out
					// After zooming out the auto range may end away from the markers, so the right
					// edge is recomputed from them.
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

			};// end local class

			// Attached after the panel exists; the menu's zoom-out action calls restoreAutoBounds
			// on this panel.
			chartPanel.setPopupMenu(mPopup);

		}
		return chartPanel;

	}

	/**
	 * The action reads chartPanel when clicked, not when built, so it works although the panel is
	 * created afterwards.
	 */
	private void buildThePopupMenu() {
		mPopup = new JPopupMenu();
		JMenuItem zoomOutMenuItem = new	JMenuItem(MenuMessages.getString("zoomout"));
		zoomOutMenuItem.addActionListener(e -> { chartPanel.restoreAutoBounds(); });

		mPopup.add(zoomOutMenuItem);		
	}

	// called twice: from the constructor and from getChartPanel
	private void createDataset() {
		dataset = new TimeSeriesCollection();
		origDataset = new TimeSeriesCollection();
	}

	/**
	 * Creates the area chart with legend and tooltips over the stacked dataset, a DateAxis as
	 * domain, white border annotations, markers and per-series colours looked up by series name.
	 * FORWARD order draws series 0, the full stack total, first, so each smaller cumulative band
	 * is painted over it. The axis bounds logic matches updateChart.
	 */
	private JFreeChart createAreaChart() {
		JFreeChart areaChart = ChartFactory.createXYAreaChart(title,
				"Date",
				"", dataset, PlotOrientation.VERTICAL, true, true, false);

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

		ValueAxis range = plot.getDomainAxis();

		plot.setForegroundAlpha(0.8f);

		for (int i = 0; i < dataset.getSeriesCount(); i++) {
			String key = dataset.getSeriesKey(i).toString();
			plot.getRenderer().setSeriesPaint(i, seriesColor.get(key));
		}

		plot.setSeriesRenderingOrder(SeriesRenderingOrder.FORWARD);

		if (range instanceof DateAxis) {
			DateAxis dateAxis = (DateAxis) range;
			if (minChartDate != null) {
				Date axisMaxDate = dateAxis.getMaximumDate();
				if (minChartDate.before(axisMaxDate)) {
					dateAxis.setMinimumDate(minChartDate);
				}
				else {
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(minChartDate);
					calendar.add(Calendar.YEAR, 20); //dummy maximum
					Date dummyMax = calendar.getTime();
					dateAxis.setRange(minChartDate, dummyMax);
				}
				
			}
			else {
				minSeriesDate = getSeriesMinDate();
				if (minSeriesDate != null) {
					Date axisMaxDate = ((DateAxis) range).getMaximumDate();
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
					else {
						// With a caller left limit the right edge is left alone here when it would
						// fall before the left edge.
						if (minChartDate == null) {
						Calendar calendar = Calendar.getInstance();
						calendar.setTime(maxDate);
						calendar.add(Calendar.YEAR, -20);
						Date dummyMin = calendar.getTime();
						if (currentMin != null && currentMin.before(maxDate) ) {
							dateAxis.setRange(currentMin, maxDate);
						}
						else {
							dateAxis.setRange(dummyMin, maxDate);
						}
						}
						
						
					}
				}
			}
			else {
				if (!markers.isEmpty()) {
					updateMarkersMaxDate(dateAxis);
				}			
			}
		}

		return areaChart;
	}


	/**
	 * Stores a labelled vertical marker at the calendar's instant; it appears only when
	 * createAreaChart or updateChart next runs drawMarkers, and it feeds the right edge through
	 * getMarkerMaxDate. A null calendar is ignored.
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
	 * Installs a generator only for series indices without one, so generators set earlier stay in
	 * place. Each fills the shared from/to calendars from the item's period pair, returns null for
	 * an empty series name or a period outside the limits, and otherwise formats the dates and the
	 * unstacked amount, rounded to a whole number in mode 0 and with two decimals otherwise.
	 */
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
							String toStr = getToStr();
							// mode 0 is the total (Gesamt) mode
							if (model.getMode() == 0) {
								return generateTooltipGesamtMode(serie, item, serieName, toStr);
							}
							else {
								return generateTooltip(serie, item, serieName, toStr);
							}
						});
			}
		}		
	}

	/**
	 * Formats the period's last day as d.M.yyyy, replaced by the death text when it is the day
	 * before the death date; Calendar.equals compares the instant and calendar settings, so only
	 * an exact match triggers this.
	 */
	private String getToStr() {
		String toStr = sdf.format(tooltipToCalendar.getTime());
			if (todCalMinusOne != null && todCalMinusOne.equals(tooltipToCalendar)) {
							toStr = LeonardoMessages.getString("casekind.death");								
			}
		return toStr;
	}

	/**
	 * The amount comes from origDataset at the same series and item, the person's own value rather
	 * than the stacked total shown by the band.
	 */
	private String generateTooltip(int serie, int item, String serieName, String toStr) {
		return sdf.format(tooltipFromCalendar.getTime()) + "  -  " + toStr + "    "
				+ serieName + (serieName.equals("")? "" : ": ")
				+ LeoStringUtilities.formatDouble(Double.valueOf(origDataset.getY(serie, item).doubleValue()), 2) + "     ";
	}
	
	private String generateTooltipGesamtMode(int serie, int item, String serieName, String toStr) {
		return sdf.format(tooltipFromCalendar.getTime()) + "  -  " + toStr + "    "
				+ serieName + (serieName.equals("")? "" : ": ")
				+ Math.round(origDataset.getY(serie, item).doubleValue()) + "     ";
	}

	/**
	 * Hidden when the period starts on or after the right limit or ends before the left limit.
	 */
	private boolean isOutOfRange() {
		return (maxDate != null && !tooltipFromCalendar.getTime().before(maxDate)) ||
				(minChartDate != null && tooltipToCalendar.getTime().before(minChartDate));
	}

	private void updateTooltipFromAndToCalendars(XYDataset theDataset, int serie, int item) {
		// items come in pairs: even index is the period start, odd index its end
		if (item % 2 == 0) {
			tooltipFromCalendar.setTimeInMillis(theDataset.getX(serie, item).longValue());
			tooltipToCalendar.setTimeInMillis(theDataset.getX(serie, item + 1).longValue());
		}
		else {
			tooltipFromCalendar.setTimeInMillis(theDataset.getX(serie, item - 1).longValue());
			tooltipToCalendar.setTimeInMillis(theDataset.getX(serie, item).longValue());
		}
		// Stored ends are exclusive, the day after the to-date, so one day is taken off to show
		// the inclusive last day.
		tooltipToCalendar.add(Calendar.DAY_OF_YEAR, -1);
	}

	/**
	 * Reapplies colours, borders, markers, tooltips and the same axis limits as createAreaChart to
	 * the existing chart; restoreAutoBounds then fits the axes to the new data, and chartChanged
	 * plus the marker logic push them back within the limits.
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
		ValueAxis range = plot.getDomainAxis();
		
		if (range instanceof DateAxis) {
			DateAxis dateAxis = (DateAxis) range;
			if (minChartDate != null) {
				Date axisMaxDate = dateAxis.getMaximumDate();
				if (minChartDate.before(axisMaxDate)) {
					dateAxis.setMinimumDate(minChartDate);
				}
				else {
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(minChartDate);
					calendar.add(Calendar.YEAR, 20); //dummy maximum
					Date dummyMax = calendar.getTime();
					dateAxis.setRange(minChartDate, dummyMax);
				}
			}
			else {
				minSeriesDate = getSeriesMinDate();
				if (minSeriesDate != null) {
					Date axisMaxDate = ((DateAxis) range).getMaximumDate();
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
					else {
						if (minChartDate == null) {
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
			}
			else {
				if (!markers.isEmpty()) {
					updateMarkersMaxDate(dateAxis);
				}
					
			}
		}
		chartPanel.restoreAutoBounds();
		chart.setTitle(title);
	}

	/**
	 * Moves maxDate to one year after the latest marker, provided that lies beyond the end of the
	 * data; without such a marker maxDate is unchanged. Callers use it when maxDate is null or on
	 * zoom-out.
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
			else {
				// If the new right edge is not past the left edge and no left limit applies, the
				// range is reset to end there, starting at the current left edge or 20 years
				// earlier.
				if (minChartDate == null && minSeriesDate == null) {
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(maxDate);
					calendar.add(Calendar.YEAR, -20);
					Date dummyMin = calendar.getTime();
					if (axisMinDate != null && axisMinDate.before(maxDate) ) {
						axis.setRange(axisMinDate, maxDate);
					}
					else {
						axis.setRange(dummyMin, maxDate);
					}
				}
			}
		}
	}

	/**
	 * Returns the latest marker date plus one year among those after periodsMaxDate, any marker
	 * when there is no data, and null if none qualifies. Example: markers 1.6.2021 and 1.9.2019
	 * with data ending 1.3.2022 give 1.6.2022; the second yields 1.9.2020, not after the data, and
	 * is skipped.
	 */
	private Date getMarkerMaxDate(Date periodsMaxDate) {
		Calendar cal = Calendar.getInstance();
		Date markerMaxDate = null;
		for (int i = 0; i < markers.size(); i++) {
			ValueMarker marker = markers.get(i);
			cal.setTimeInMillis((long) marker.getValue());
			cal.add(Calendar.YEAR, 1);
			if (periodsMaxDate == null || periodsMaxDate.before(cal.getTime())) {
				if (markerMaxDate == null) {
					markerMaxDate = cal.getTime();
				}
				else if (markerMaxDate.before(cal.getTime())) {
					markerMaxDate = cal.getTime();
				}
			}			
		}
		return markerMaxDate;
	}

	/**
	 * Adds Annotations on top of each period in order to make borders be drawn over the 
	 * areas and thereby making it appear as if the areas are separated.
	 * Also adds Annotations at the very last end of the x axis.  
	 */
	private void drawPeriodBorders(XYPlot xyPlot) {
		// Removing all annotations first makes repeated calls replace the borders rather than pile
		// them up.
		xyPlot.clearAnnotations();
		int seriesCount = dataset.getSeriesCount();
		for (int i = 0; i < seriesCount; i++) {
			long lastValue = -1;
			TimeSeries serie = dataset.getSeries(i);
			int count = serie.getItemCount();
			for (int j = 0; j < count; j++) {
				long milliseconds = dataset.getX(i, j).longValue();
				long value = dataset.getY(i, j).longValue();
				// Even items are period starts; a white vertical line is drawn there when the
				// level changes, and at the last item, up to the higher of the old and new level,
				// e.g. 80 to 180 draws up to 180. Values are truncated to long, and lastValue
				// starting at -1 gives the first start a line.
				if ((value != lastValue && j % 2 == 0) || j == count-1) {
					XYLineAnnotation anno = new XYLineAnnotation(milliseconds, 0,
							milliseconds, value > lastValue ? value : lastValue,
									new BasicStroke(1.0f),Color.WHITE);
					xyPlot.addAnnotation(anno);
				}

				lastValue = value;
			}
		}
	}

	/**
	 * Adds every stored marker on each call; clear() is what removes them from the plot.
	 */
	private void drawMarkers(XYPlot plot) {
		int numOfMarkers = markers.size();
		for (int i = 0; i < numOfMarkers; i++) {
			plot.addDomainMarker(markers.get(i));
			
		}
		
	}

	/**
	 * Earliest start instant across the stacked series, moved to 31 December of the previous year
	 * with its time of day kept, e.g. 15.3.2020 becomes 31.12.2019. Null when no series has items.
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
	 * Latest period end across the stacked series; for a Millisecond item this is the end of that
	 * millisecond. Null when empty.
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
				}
				else if (maximumDate.before(date)) {
					maximumDate = date;
				}
			}
		}
		return maximumDate;

	}

	
	/**
	 * Only stored; unlike setChartMaxDate it takes effect at the next chart change or rebuild.
	 */
	public void setChartMinDate(Date date) {
		minChartDate = date;
	}
	
	/**
	 * Fires a change so chartChanged applies the new limit immediately; the chart must already
	 * exist.
	 */
	public void setChartMaxDate(Date date) {
		maxDate = date;
		chart.fireChartChanged();
	}
	
	/**
	 * Applied to the chart by the next updateChart.
	 */
	public void setChartTitle(String title) {
		this.title = title;
	}
	
	/**
	 * Per-person state: the series and the exclusive end of its last period, kept both as a
	 * Millisecond and as day, month and year to build the gap points in addValueToSerie.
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
