package ifactory.tgm;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.MenuMessages;
import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.util.IFAlert;

import ifactory.leonardo.gui.dialogs.renteninput.bv.death.DeathBvOverviewTableModel;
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
import org.jfree.chart.util.SortOrder;
import org.jfree.data.time.Millisecond;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.xy.XYDataset;

/**
 * A chart handler for the death benefit overview diagram.
 */
public final class DeathBvStackedChartHandler {

	/**
	 * Colors of area chart.
	 */
	private static Color[] colors = { LeoColors.IV_COLOR, LeoColors.UVG_COLOR, LeoColors.UVGZ_COLOR,
			LeoColors.MV_COLOR, LeoColors.BV_COLOR, LeoColors.OTHER_COLOR, LeoColors.IVORY_COLOR, Color.CYAN,
			Color.MAGENTA, LeoColors.RTF_COLOR_BROWN, LeoColors.RTF_COLOR_OLIVE_GREEN,
			LeoColors.RTF_COLOR_KHAKI_GREEN, LeoColors.RTF_COLOR_LIGHTER_GRAY, Color.red };

	/**
	 * Dataset for jfree
	 */
	private TimeSeriesCollection dataset;
	
	/**
	 * Original data set used for tool tips.
	 */
	private TimeSeriesCollection origDataset;

	/**
	 * Area chart.
	 */
	private JFreeChart chart;

	/**
	 * Chart panel
	 */
	private ChartPanel chartPanel;

	/**
	 * tooltip from date taken from xy-value 
	 */
	private Calendar tooltipFromCalendar = Calendar.getInstance();
	
	/**
	 * tooltip to date taken from xy-value next item
	 */
	private Calendar tooltipToCalendar = Calendar.getInstance(); 
	
	/**
	 * Date format for tooltip. 
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("d.M.yyyy");

	/**
	 * If bvdate not in the table, draw chart only till this date.
	 */
	private Date maxDate;

	/**
	 * Chart start date and 'x' axis date start
	 */
	private Date minChartDate;
	
	/**
	 * min date of the series to show or null.
	 */
	private Date minSeriesDate;
	
	/**
	 * Title for chart.
	 */
	private String title;

	/**
	 * Markers and their titles such as uvg, uvgz, mv and bv.
	 */
	private ArrayList<ValueMarker> markers;

	/**
	 * Series are colored according to this key - color pairs.
	 */
	private HashMap<String, Color> seriesColor;

	/**
	 * Indicating if a zooming is happening.
	 */
	private boolean zooming;

	/**
	 * Indicating if a mouse is clicked in the chart panel.
	 */
	private boolean mouseClicked;

	/**
	 * Popup menu for chart panel.
	 */
	private JPopupMenu mPopup;

	/**
	 * First time flag. Is true until the first paint call is done.
	 */
	private boolean firstTime = true;

	/**
	 * Series' of every involved person.
	 */
	private SerieInfo[] personsSeries;

	/**
	 * Number of person series in this chart handler.
	 */
	private int personsNum;
	
	/**
	 * Model used for this chart handler.
	 */
	private DeathBvOverviewTableModel model;

	/**
	 * Day, month and year of the 'bv date' form tod event. 
	 */
	private Calendar endCal;
	
	
	/**
	 * Tod date day minus one.
	 */
	private Calendar todCalMinusOne;
	
	
	/**
	 * Creates a area chart.
	 * 
	 * @param title
	 *            chart title
	 * @param model
	 *            table model holding the chart data
	 */
	public DeathBvStackedChartHandler(String title, DeathBvOverviewTableModel model) {
		this.title = title;
		this.model = model;
		markers = new ArrayList<ValueMarker>();
		seriesColor = new HashMap<String, Color>();
		// Persons are read from column 3 on; columns 0 and 1 hold the period from/to dates. Four
		// columns in all are not person columns.
		personsNum = model.getColumnCount() - 4;
		personsSeries = new SerieInfo[personsNum];

		for (int i = 0; i < personsNum; i++) {
			SerieInfo serieInfo = new SerieInfo();
			
			String serieName = model.getColumnName(i + 3);
			serieInfo.timeSerie = new TimeSeries(serieName);
			// Series are stored in reverse column order, so index 0 holds the last person column.
			// After stacking it is the tallest area, and with FORWARD rendering order it is
			// painted first, under the others.
			personsSeries[personsNum - 1 - i] = serieInfo;
		}
		
		endCal = Calendar.getInstance();
		endCal.clear();
		// The popup must exist before getChartPanel, which attaches it to the panel.
		buildThePopupMenu();
		createDataset();
		// This creates the chart, which setChartMaxDate needs in order to fire its change event.
		getChartPanel();
	}

	/**
	 * Clears the data from the area chart.
	 */
	public void clear() {
		int count = dataset.getSeriesCount();

		for (int i = 0; i < count; i++) {
			// Legend visibility is reset to the renderer default for each series index before the
			// series are removed.
			chart.getXYPlot().getRenderer().setSeriesVisibleInLegend(i, null);
		}

		chart.getXYPlot().clearAnnotations();
		dataset.removeAllSeries();
		origDataset.removeAllSeries();
		
		// The person series are emptied but kept, so their names and reverse order stay valid for
		// the next addSeriesToChart.
		for (int i = 0; i < personsNum; i++) {
			personsSeries[i].lastTo = null;
			personsSeries[i].hasValues = false;
			personsSeries[i].timeSerie.clear();
		}

		markers.clear();
		seriesColor.clear();
		chart.getXYPlot().clearDomainMarkers();
	}

	/**
	 * Returns the title of the chart.
	 * 
	 * @return the title string
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * Adds the series to the chart.
	 * 
	 * @param endDate
	 *            end date
	 * @param endDateIsTodDate endDate serves as an 'tod date'.
	 */
	public void addSeriesToChart(Date endDate, boolean endDateIsTodDate) {
		try {
			int rowCount = model.getRowCount();
			
			if (rowCount == 0) {
				return;
			}
			
			// The rows are treated as ordered by from date: the last row gives the latest start
			// and the first row gives the timeline start.
			Date lastFrom = (Date) model.getValueAt(rowCount - 1, 0);
			Calendar cal = Calendar.getInstance();

			cal.clear();
			cal.setTime(lastFrom);
			cal.add(Calendar.YEAR, 1);
			// The displayed maximum is the earlier of endDate and one year after the last period's
			// start. For example, a last start of 1.7.2030 with endDate 1.1.2040 gives 1.7.2031.
			// Setting it fires a chart change.
			getTheChartMaxDate(endDate, cal);
			Date timelineFrom = (Date) model.getValueAt(0, 0);
			Date timelineTo = (Date) model.getValueAt(model.getRowCount() - 1, 1);
			boolean datesOk = getDatesOk(timelineFrom, timelineTo);

			Float value = null;
			endCal.setTime(endDate);
			int endDay = endCal.get(Calendar.DAY_OF_MONTH);
			int endMonth = endCal.get(Calendar.MONTH) + 1;
			int endYear = endCal.get(Calendar.YEAR);
			Millisecond maxMs = new Millisecond(0, 0, 0, 0, endDay, endMonth, endYear);
			Calendar fromCal = Calendar.getInstance();
			fromCal.clear();
			Calendar toCal = Calendar.getInstance();
			toCal.clear();

			// The day before a death date is compared with a tooltip's inclusive end, so a period
			// ending there is labelled as death.
			if (endDateIsTodDate) {
				todCalMinusOne = Calendar.getInstance();
				todCalMinusOne.setTime(endDate);
				todCalMinusOne.add(Calendar.DAY_OF_YEAR, -1);
			} else {
				todCalMinusOne = null;
			}

			for (int i = 0; datesOk && i < rowCount; i++) {
				Date fromDate = (Date) model.getValueAt(i, 0);
				fromCal.setTime(fromDate);
				Date toDate = (Date) model.getValueAt(i, 1);
				toCal.setTime(toDate);
				// The model's to date is inclusive, so the series end point is placed on the
				// following day. For example, a row 1.1.2020–31.12.2020 ends at 1.1.2021.
				toCal.add(Calendar.DAY_OF_YEAR, 1);
				int fromDay = fromCal.get(Calendar.DAY_OF_MONTH);
				int fromMonth = fromCal.get(Calendar.MONTH) + 1;
				int fromYear = fromCal.get(Calendar.YEAR);
				int toDay = toCal.get(Calendar.DAY_OF_MONTH);
				int toMonth = toCal.get(Calendar.MONTH) + 1;
				int toYear = toCal.get(Calendar.YEAR);
				Millisecond from = new Millisecond(0, 0, 0, 0, fromDay, fromMonth, fromYear);
				
				for (int j = 0; j < personsNum; j++) {
					// A cell may hold a RentenPair, whose user value is used, or a Float. Any
					// other type throws a ClassCastException, which the catch below logs, and the
					// remaining rows are then skipped.
					Object obj = model.getValueAt(i, j + 2 + 1);
					
					if (obj instanceof RentenPair) {
						RentenPair rentenPair = (RentenPair) obj;
						obj = rentenPair.getUserValue();
					}
					
					value = (Float) obj;
					addValueToSerie(personsSeries[personsNum - 1 - j], from, value, fromDay, fromMonth, fromYear, toDay,
								toMonth, toYear, maxMs);
					// There are 14 colors, so the 15th person column reuses the first color.
					seriesColor.put(model.getColumnName(j + 2 + 1), colors[j % colors.length]);
				}
			}

			if (chart == null) {
				chart = createAreaChart();
				chartPanel.setChart(chart);
			} else {
				updateDataset();
				updateChart();
			}

			chart.getPlot().setForegroundAlpha(1.0f);
			chartPanel.revalidate();
		} catch (Exception e) {
			IFAlert.logError(e);
		}
	}

	/**
	 * Returns area chart's dataset values validity.
	 * 
	 * @param timelineFrom
	 *            timeline from date
	 * @param timelineTo
	 *            timeline to date
	 * @return true if dates are ok, false otherwise
	 */
	private boolean getDatesOk(Date timelineFrom, Date timelineTo) {
		boolean datesOk = true;

		if ((minChartDate != null) && (maxDate != null) && maxDate.before(minChartDate)) {
			datesOk = false;
		}

		if (timelineTo.before(timelineFrom)) {
			datesOk = false;
		}
		
		return datesOk;
	}

	/**
	 * Sets charts maximum date.
	 * 
	 * @param endDate
	 *            max date
	 * @param cal
	 *            calendar
	 */
	private void getTheChartMaxDate(Date endDate, Calendar cal) {
		if (cal.getTime().before(endDate)) {
			setChartMaxDate(cal.getTime());
		} else {
			setChartMaxDate(endDate);
		}
	}

	/**
	 * Adds data to the chart data set.
	 */
	private void updateDataset() {
		for (int i = 0; i < personsNum; i++) {
			try {
				if (personsSeries[i].hasValues) {
					// Keeping the original dataset is needed for tool tips.
					TimeSeries timeSerie = personsSeries[i].timeSerie;
					// origDataset and dataset receive series in the same order. The tooltip uses
					// the dataset's series index to read the unstacked value from origDataset.
					origDataset.addSeries(timeSerie);
					TimeSeries cloneTimeSerie = (TimeSeries) timeSerie.clone();
					int count = cloneTimeSerie.getItemCount();

					for (int j = 0; j < count; j++) {
						Number value = cloneTimeSerie.getValue(j);
						float floatValue = value.floatValue();

						// Stacking: series i becomes its own value plus the values of all series
						// with a higher index. Items are matched by index, not by date, so all
						// series must have items at the same positions. For example, with values
						// 10, 20 and 5, series 0 becomes 35, series 1 becomes 25 and series 2
						// stays 5.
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
	 * Adds value to the series.
	 * 
	 * @param serieInfo 
	 *            Info about the serie where the new value is added.
	 * @param from
	 *            the starting date of the period for value
	 * @param value
	 *            the value to be added
	 * @param fromDay
	 *            the starting date before separation to day
	 * @param fromMonth
	 *            the starting date before separation to month
	 * @param fromYear
	 *            the starting date before separation to year
	 * @param toDay
	 *            the ending date before separation to day
	 * @param toMonth
	 *            the ending date before separation to month
	 * @param toYear
	 *            the ending date before separation to year
	 * @param maxMs            
	 *            Max milliseconds.
	 */
	private void addValueToSerie(SerieInfo serieInfo, Millisecond from, Float value, int fromDay, int fromMonth, int fromYear, int toDay,
			int toMonth, int toYear, Millisecond maxMs) {
		// TimeSeries accepts only one item per Millisecond period, so extra points on the same day
		// are put at the next free millisecond (1, 2, ...). This is how vertical steps are drawn
		// at period edges. Every call adds items in start/end pairs (even index = start, odd index
		// = end), and the tooltips rely on that.
		Millisecond fromVar = from;
		TimeSeries serie = serieInfo.timeSerie;
		Millisecond serieLastTo = serieInfo.lastTo;
		
		// A free start point means the previous period did not end on this day. If an earlier
		// period exists, a gap is drawn: zero just after the previous end, zero again at this
		// start, then the value one millisecond later. That adds the pairs (gap start, gap end)
		// and (value start, end).
		if (serie.getDataItem(fromVar) == null) {
			if (serieLastTo != null) {
				int i = 1;
				
				Millisecond ms = new Millisecond(i, 0, 0, 0, serieInfo.lastToDay, serieInfo.lastToMonth, serieInfo.lastToYear);
				
				while (serie.getDataItem(ms) != null) {
					++i;
					ms = new Millisecond(i, 0, 0, 0, serieInfo.lastToDay, serieInfo.lastToMonth, serieInfo.lastToYear);
				}
					
				serie.add(ms, 0.0);
				i = 1;
				fromVar = new Millisecond(i, 0, 0, 0, fromDay, fromMonth, fromYear);
				
				while (serie.getDataItem(fromVar) != null) {
					++i;
					fromVar = new Millisecond(i, 0, 0, 0, fromDay, fromMonth, fromYear);
				}

				serie.add(fromVar, 0.0);
				i = 2;
				fromVar = new Millisecond(i, 0, 0, 0, fromDay, fromMonth, fromYear);
				
				while (serie.getDataItem(fromVar) != null) {
					++i;
					fromVar = new Millisecond(i, 0, 0, 0, fromDay, fromMonth, fromYear);
				}
			}

			serie.add(fromVar, value == null ? 0.0 : value.floatValue());
		} else {
			int i = 1;
			fromVar = new Millisecond(i, 0, 0, 0, fromDay, fromMonth, fromYear);
			
			while (serie.getDataItem(fromVar) != null) {
				++i;
				fromVar = new Millisecond(i, 0, 0, 0, fromDay, fromMonth, fromYear);
			}
			
			serie.add(fromVar, value == null ? 0.0 : value.floatValue());
		}

		// The end point uses the first free millisecond from 0 up, so an end never replaces an
		// existing point.
		int i = 0;
		Millisecond to = new Millisecond(i, 0, 0, 0, toDay, toMonth, toYear);
		
		while (serie.getDataItem(to) != null) {
			++i;
			to = new Millisecond(i, 0, 0, 0, toDay, toMonth, toYear);
		}
		
		// When endDate falls inside this period, the period is split at maxMs by two points. This
		// keeps the start/end pairing, and the first half ends exactly on endDate. The first case
		// only arises when the start is at millisecond 0 on endDate itself.
		if (maxMs != null && maxMs.compareTo(to) <= 0 && 
				maxMs.compareTo(fromVar) >= 0) {
			if (fromVar.compareTo(maxMs) == 0) {
				serie.add(maxMs.next(), value == null ? 0.0 : value.floatValue());
				serie.add(maxMs.next().next(), value == null ? 0.0 : value.floatValue());
			} else if (to.compareTo(maxMs) > 0) {
				serie.add(maxMs, value == null ? 0.0 : value.floatValue());
				serie.add(maxMs.next(), value == null ? 0.0 : value.floatValue());
			}
		}
		
		serie.add(to, value == null ? 0.0 : value.floatValue());
		serieInfo.lastTo = to;
		serieInfo.lastToDay = toDay;
		serieInfo.lastToMonth = toMonth;
		serieInfo.lastToYear = toYear;
		
		// A null value is drawn as 0 but does not mark the series as having values. A series made
		// only of nulls is left out of both datasets.
		if (value != null) {
			serieInfo.hasValues = true;
		}
	}

	/**
	 * Sets series transparency.
	 * 
	 * @param transparency 
	 * 			transparency value
	 */
	public void setTransparency(float transparency) {
		chart.getPlot().setForegroundAlpha(transparency);
	}

	/**
	 * Gets area chart as a byte array.
	 * 
	 * @return data as byte array
	 * @exception IOException
	 *                if a problem occurred
	 */
	public byte[] getBytes() throws IOException {
		// The image is rendered at the panel's current size.
		BufferedImage bi = chartPanel.getChart().createBufferedImage(chartPanel.getSize().width, chartPanel.getSize().height);
		return ChartUtils.encodeAsPNG(bi);
	}

	/**
	 * Returns area chart panel which is needed in for example adding to a view container.
	 * 
	 * @return chart panel
	 */
	public ChartPanel getChartPanel() {
		if (chartPanel == null) {
			createDataset();
			chart = createAreaChart();

			chartPanel = new ChartPanel(chart, true) {
				/**
				 * Zoom the chart to fit in to the given area
				 * 
				 * @param selection
				 *            the area that should be filled with the chart data
				 */
				public void zoom(Rectangle2D selection) {
					// The flag lets chartChanged skip resetting the range to maxDate during a
					// zoom.
					zooming = true;
					super.zoom(selection);
					zooming = false;
				}

				/**
				 * Paints component by calling super and does a zoom if the paint is the first paint call
				 * 
				 * @param g
				 *            Graphics component
				 */
				public void paint(Graphics g) {
					super.paint(g);

					if (firstTime) {
						firstTime = false;
						// Event id 500 is MouseEvent.MOUSE_CLICKED. It is sent once after the
						// first paint as a double click at (-1,-1) and passes through the
						// mouseClicked override below.
						chartPanel.dispatchEvent(new MouseEvent(chartPanel, 500, 0, 0, -1, -1, 2, false));
					}
				}

				/**
				 * Refreshes the chart if it changes
				 * 
				 * @param event
				 *            Chart change event
				 */
				public void chartChanged(ChartChangeEvent event) {
					// While a click is being handled, the axis limits below are not reapplied.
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
							
							// maxDate is kept as the axis end whenever it lies inside the current
							// range.
							if ((maxDate != null) && (maxDate.before(axisMaxDate)) && (maxDate.after(axisMinDate))) {
								dateAxis.setMaximumDate(maxDate);
							} else if (!zooming && (maxDate != null) && (minChartDate == null)
									&& !maxDate.equals(axisMaxDate)) {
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

							// Without a maxDate, the axis end is taken from the markers.
							// updateMarkersMaxDate also sets maxDate, so from then on the first
							// branch above applies.
							if ((maxDate == null) && !markers.isEmpty()) {
								updateMarkersMaxDate(dateAxis);
							}

							Date date = dateAxis.getMinimumDate();
							
							// The minimum chart date takes precedence over the series minimum. If
							// it lies past the axis end, the range becomes 20 years from that
							// date.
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
							} else if ((minSeriesDate != null) 
									&& (minSeriesDate.after(date))) {
								axisMaxDate = dateAxis.getMaximumDate();
								
								if (minSeriesDate.before(axisMaxDate)) {
									dateAxis.setMinimumDate(minSeriesDate);
								}
							}
	
							super.chartChanged(event);
						}
					}
				}

				/**
				 * Refreshes the chart if auto size or fit image has been done
				 */
				public void restoreAutoBounds() {
					super.restoreAutoBounds();

					// After the bounds are restored, the marker-based maximum is applied again so
					// the axis does not extend past it.
					if (!markers.isEmpty()) {
						XYPlot xyPlot = chart.getXYPlot();
						updateMarkersMaxDate((DateAxis) xyPlot.getDomainAxis());
					}
				}

				/**
				 * Mouse is clicked in the area chart
				 * 
				 * @param e
				 *            Mouse event
				 */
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
	 * Builds the popup menu for chart panel.
	 */
	private void buildThePopupMenu() {
		mPopup = new JPopupMenu();

		JMenuItem zoomOutMenuItem = new JMenuItem(MenuMessages.getString("zoomout"));
		zoomOutMenuItem.addActionListener(e -> chartPanel.restoreAutoBounds());

		mPopup.add(zoomOutMenuItem);
	}

	/**
	 * Creates a default data set.
	 */
	private void createDataset() {
		dataset = new TimeSeriesCollection();
		origDataset = new TimeSeriesCollection(); 
	}

	/**
	 * Creates a area chart.
	 * 
	 * @return JFreeChart chart
	 */
	private JFreeChart createAreaChart() {
		JFreeChart areaChart = ChartFactory.createXYAreaChart(title, "Date", "", dataset, PlotOrientation.VERTICAL, true, true,
				false);
		areaChart.setBackgroundPaint(Color.white);
		areaChart.getLegend().setSortOrder(SortOrder.DESCENDING);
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
			
			// The same maximum-date rule as in chartChanged is applied here. If maxDate is not
			// after the current minimum, the 20-year fallback is only used when no minimum chart
			// date is set.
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
						
						if ((currentMin != null) && (currentMin.before(maxDate))) {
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
	 * Adds new marker.
	 * 
	 * @param cal
	 *            date for value marker
	 * @param label
	 *            label for value marker such as mv, uvg, uvgz and bv.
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
	 * Generates tooltips.
	 * 
	 * @param plot
	 *            the plot used for tooltip generation
	 */
	private void generateTooltips(XYPlot plot) {
		for (int i = 0; i < dataset.getSeriesCount(); i++) {
			// A generator is only added where none exists yet. The generators created earlier stay
			// bound to their series index.
			if (plot.getRenderer().getSeriesToolTipGenerator(i) == null) {
				plot.getRenderer().setSeriesToolTipGenerator(i, (theDataset, serie, item) -> {
					updateTooltipFromAndToCalendars(theDataset, serie, item);
					boolean outOfRange = isOutOfRange();
					
					String serieName = theDataset.getSeriesKey(serie).toString();
					
					// Series with an empty name get no tooltip.
					if (serieName.equals("")) {
						return null;
					}
					
					if (outOfRange) {
						return null;
					}
					
					String toStr = sdf.format(tooltipToCalendar.getTime());

					if (todCalMinusOne != null) {
						// Calendar.equals compares the exact instant, so the death label appears
						// only when the tooltip end falls exactly one day before endDate.
						if (todCalMinusOne.equals(tooltipToCalendar)) {
							toStr = LeonardoMessages.getString("casekind.death");
						}
					}

					return getTheTooltipText(serie, item, serieName, toStr);
				});
			}
		}
	}

	/**
	 * Gets the text for tooltip.
	 * 
	 * @param serie
	 *            Serie index.
	 * @param item
	 *            item index
	 * @param serieName
	 *            The name of the serie.
	 * @param toStr
	 *            the to date string of the current tooltip.
	 * @return returns the tool tip text
	 */
	private String getTheTooltipText(int serie, int item, String serieName, String toStr) {
		return sdf.format(tooltipFromCalendar.getTime()) + "  -  " + toStr + "    "
				+ serieName + (serieName.equals("") ? "" : ": ")
				+ Math.round(origDataset.getY(serie, item).doubleValue()) + "     ";
	}

	/**
	 * Checks if hover item is out of max date or min chart date range. 
	 * 
	 * @return true if the hover item is out of range
	 */
	private boolean isOutOfRange() {
		// Hovering is suppressed for periods starting on or after maxDate, or ending before
		// minChartDate.
		return (maxDate != null && !tooltipFromCalendar.getTime().before(maxDate))
				|| (minChartDate != null && tooltipToCalendar.getTime().before(minChartDate));
	}

	/**
	 * Updates from and to calendars that are used in tooltip generation.
	 * @param theDataset The data set where x values are taken.
	 * @param serie The index of the serie
	 * @param item The index of the item
	 */
	private void updateTooltipFromAndToCalendars(XYDataset theDataset, int serie, int item) {
		// An even item starts a period and the next odd item ends it. One day is subtracted so the
		// inclusive to date is shown again, undoing the extra day added when building the series.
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
	 * Updates chart's paint, period borders, markers and axis range.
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

						if ((currentMin != null) && (currentMin.before(maxDate))) {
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

		// This also refreshes the marker-based maximum through the restoreAutoBounds override.
		chartPanel.restoreAutoBounds();
		chart.setTitle(title);
	}

	/**
	 * Updates markers maximum date.
	 * @param axis current date axis
	 */
	private void updateMarkersMaxDate(DateAxis axis) {
		Date periodsMaxDate = getSeriesMaxDate();
		Date markerMaxDate = getMarkerMaxDate(periodsMaxDate);

		if (markerMaxDate != null) {
			// This changes the handler's maxDate, not only the axis.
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
	 * Gets the maximum date of the markers and periods.
	 * 
	 * @param periodsMaxDate
	 *            maximum date of the periods
	 * @return returns the maxMarkerDate
	 */
	private Date getMarkerMaxDate(Date periodsMaxDate) {
		Calendar cal = Calendar.getInstance();
		Date markerMaxDate = null;
		
		for (int i = 0; i < markers.size(); i++) {
			ValueMarker marker = markers.get(i);

			cal.setTimeInMillis((long) marker.getValue());
			cal.add(Calendar.YEAR, 1);

			// Only markers whose date plus one year lies after the last series point count, and
			// the latest of these wins. For example, a marker on 1.6.2030 with series ending
			// 1.1.2031 gives 1.6.2031. Returns null if no marker qualifies.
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
	 * Draws period borders.
	 * 
	 * @param xyPlot
	 *            the plot used for drawing period borders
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

				// A white vertical line is drawn at a period start where the stacked value
				// changes, and always at the last item. It reaches the higher of the two values so
				// that it covers the whole step.
				if (((value != lastValue) && (j % 2 == 0)) || (j == count - 1)) {
					XYLineAnnotation anno = new XYLineAnnotation(milliseconds, 0.0, milliseconds, value > lastValue ? value
							: lastValue, new BasicStroke(1.0f), Color.WHITE);
					xyPlot.addAnnotation(anno);
				}

				lastValue = value;
			}
		}
	}

	/**
	 * Draws markers to the chart.
	 * 
	 * @param plot
	 *            area chart plot
	 */
	private void drawMarkers(XYPlot plot) {
		int numOfMarkers = markers.size();
		
		for (int i = 0; i < numOfMarkers; i++) {
			plot.addDomainMarker(markers.get(i));
		}
	}

	/**
	 * Returns the minimum date of the series.
	 * 
	 * @return minimum date or null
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
			// The axis starts on 31.12 of the year before the earliest point. For example, an
			// earliest point on 15.3.2020 gives 31.12.2019.
			cal.add(Calendar.YEAR, -1);
			cal.set(Calendar.MONTH, Calendar.DECEMBER);
			cal.set(Calendar.DATE, 31);
			minDate = cal.getTime();
		}

		return minDate;
	}

	/**
	 * Returns the maximum date of the series.
	 * 
	 * @return maximum date or null
	 */
	public Date getSeriesMaxDate() {
		int seriesCount = dataset.getSeriesCount();
		Date maximumDate = null;

		for (int i = 0; i < seriesCount; i++) {
			TimeSeries serie = dataset.getSeries(i);
			int count = serie.getItemCount();
			
			for (int j = 0; j < count; j++) {
				// Period ends are used, so the result is the last millisecond of the latest point.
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
	 * Sets charts minimum date.
	 * 
	 * @param date
	 *            minimum date
	 */
	public void setChartMinDate(Date date) {
		minChartDate = date;
	}

	/**
	 * Sets charts maximum date.
	 * 
	 * @param date
	 *            maximum date
	 */
	public void setChartMaxDate(Date date) {
		maxDate = date;
		// Firing a change makes the panel's chartChanged apply the new maximum to the date axis.
		chart.fireChartChanged();
	}

	/**
	 * Sets charts title.
	 * 
	 * @param title
	 *            chart title as string
	 */
	public void setChartTitle(String title) {
		this.title = title;
	}
	
	/**
	 * Some information needed for every person's serie.
	 */
	private class SerieInfo {
		
		/**
		 * Person's time series.
		 */
		private TimeSeries timeSerie;
		
		
		/**
		 * Ending date of the previous person's area.
		 */
		private Millisecond lastTo;
		
		/**
		 * The ending date before separation to day.
		 */
		private int lastToDay;

		/**
		 * The ending date before separation to month.
		 */
		private int lastToMonth;

		/**
		 * The ending date before separation to year.
		 */
		private int lastToYear;
		
		
		/**
		 * True if real values exists in this serie.
		 */
		private boolean hasValues;
		
		
	}

}
