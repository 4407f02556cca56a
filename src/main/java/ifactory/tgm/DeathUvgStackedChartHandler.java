/*
 * Draws a stacked area chart over time from a table model whose rows are periods, with from and to
 * dates and one value column per person. The constructor makes one time series per person column,
 * the popup menu and the chart panel; addSeriesToChart reads the rows, turns each period into flat
 * plateau points in the person series, then builds or rebuilds the stacked dataset and redraws.
 * Stacking is done by hand: dataset holds clones whose values add up the series above them, while
 * origDataset keeps the raw series that tooltips read at the same indices. The panel subclass
 * holds the date axis between minChartDate and maxDate on every chart change, and clear resets all
 * state before a new fill.
 */
package ifactory.tgm;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.MenuMessages;
import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.leonardo.swing.LeoStringUtilities;
import com.calbetra.util.IFAlert;

import ifactory.leonardo.gui.dialogs.renteninput.ivahv.RentenPair;
import ifactory.leonardo.gui.dialogs.renteninput.uvgiv.DeathOverviewTableModel;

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
import org.jfree.chart.labels.XYToolTipGenerator;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.SeriesRenderingOrder;
import org.jfree.chart.plot.ValueMarker;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.ui.RectangleAnchor;
import org.jfree.chart.ui.RectangleInsets;
import org.jfree.chart.util.SortOrder;
import org.jfree.data.time.Millisecond;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.xy.XYDataset;

final public class DeathUvgStackedChartHandler {
	/**
	 * Person column j gets colors[j % colors.length]; with 14 entries the fifteenth person column
	 * reuses the first color.
	 */
	private static Color[] colors = { LeoColors.IV_COLOR, LeoColors.UVG_COLOR,
			LeoColors.UVGZ_COLOR, LeoColors.MV_COLOR, LeoColors.BV_COLOR,
			LeoColors.OTHER_COLOR, LeoColors.IVORY_COLOR, Color.CYAN,
			Color.MAGENTA, LeoColors.RTF_COLOR_BROWN,
			LeoColors.RTF_COLOR_OLIVE_GREEN, LeoColors.RTF_COLOR_KHAKI_GREEN,
			LeoColors.RTF_COLOR_LIGHTER_GRAY, Color.red };

	/**
	 * Stacked clones that the renderer draws; origDataset holds the raw series in the same order,
	 * so a series and item index in one is valid in the other.
	 */
	private TimeSeriesCollection dataset;
	private TimeSeriesCollection origDataset;
	private JFreeChart chart;
	private ChartPanel chartPanel;
	/**
	 * Shared by every tooltip call and overwritten on each one, so they only hold the period of
	 * the last hovered point.
	 */
	private Calendar tooltipFromCalendar = Calendar.getInstance();
	private Calendar tooltipToCalendar = Calendar.getInstance();
	private SimpleDateFormat sdf = new SimpleDateFormat("d.M.yyyy");
	/**
	 * Upper bound for the date axis, set by setChartMaxDate and replaced by updateMarkersMaxDate
	 * when markers decide the end.
	 */
	private Date maxDate;
	private Date minChartDate;
	/**
	 * Lowest series date, computed only when no explicit minChartDate is set.
	 */
	private Date minSeriesDate;
	private String title;
	private ArrayList<ValueMarker> markers;
	private HashMap<String, Color> seriesColor;
	/**
	 * Both flags are true only while the panel's zoom or mouseClicked runs, so chartChanged can
	 * tell those changes apart.
	 */
	private boolean zooming;
	private boolean mouseClicked;
	private JPopupMenu mPopup;
	private boolean firstTime = true;
	/**
	 * Stored in reverse column order: person column j lives in slot personsNum - 1 - j.
	 */
	private SerieInfo[] personsSeries;
	private int personsNum;
	private DeathOverviewTableModel model;
	private Calendar endCal;
	/**
	 * Day before the end date when that date is flagged as the death date, else null; the tooltip
	 * for a period ending there shows a message instead of a date.
	 */
	private Calendar todCalMinusOne;

	/**
	 * lastTo and its day, month and year remember where the previous period ended, so the next
	 * period can drop to zero there; hasValues turns true on the first non-null value, and only
	 * such series enter the datasets.
	 */
	private class SerieInfo {
		private TimeSeries timeSerie;
		private Millisecond lastTo;
		private int lastToDay;
		private int lastToMonth;
		private int lastToYear;
		private boolean hasValues;
	}

	public DeathUvgStackedChartHandler(final String title,
			final DeathOverviewTableModel model) {
		this.title = title;
		this.model = model;
		markers = new ArrayList<ValueMarker>();
		seriesColor = new HashMap<String, Color>();
		// Seven columns are not person columns and person columns start at index 6; with 10
		// columns there are 3 persons in columns 6, 7 and 8, and column 9 is never read.
		personsNum = model.getColumnCount() - 7;
		personsSeries = new SerieInfo[personsNum];
		for (int i = 0; i < personsNum; i++) {
			SerieInfo serieInfo = new SerieInfo();
			String serieName = model.getColumnName(i + 6);
			serieInfo.timeSerie = new TimeSeries(serieName);
			// The first person column goes to the last slot, which updateDataset stacks on top of
			// nothing, so it is the lowest layer.
			personsSeries[personsNum - 1 - i] = serieInfo;
		}
		endCal = Calendar.getInstance();
		endCal.clear();
		buildThePopupMenu();
		createDataset();
		// The chart must exist before addSeriesToChart, because setChartMaxDate fires a change on
		// it.
		getChartPanel();
	}

	/**
	 * Also empties each person series that origDataset held. lastToDay and its siblings keep old
	 * values, but lastTo set to null keeps them unused. Without clear a refill adds points onto
	 * the old ones.
	 */
	public void clear() {
		// Remove visibility
		int count = dataset.getSeriesCount();
		for (int i = 0; i < count; i++) {
			chart
					.getXYPlot()
					.getRenderer()
					.setSeriesVisibleInLegend(i, null);
		}
		chart.getXYPlot().clearAnnotations();
		dataset.removeAllSeries();
		origDataset.removeAllSeries();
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

	public void addSeriesToChart(final Date endDate,final boolean endDateIsTodDate) {
		try {
			int rowCount = model.getRowCount();
			if (rowCount == 0) {
				return;
			}
			Date lastFrom;
			// The last row's from date plus one year is one candidate for the axis end; the
			// earlier of it and endDate wins. Example: last from 1.3.2030 and endDate 1.1.2040
			// give a maximum of 1.3.2031.
			lastFrom = (Date) model.getValueAt(rowCount - 1, 0);
			Calendar cal = Calendar.getInstance();
			cal.clear();
			cal.setTime(lastFrom);
			cal.add(Calendar.YEAR, 1);
			setTheChartMaxDate(endDate, cal);
			Date timelineFrom = (Date) model.getValueAt(0, 0);
			Date timelineTo = (Date) model
					.getValueAt(model.getRowCount() - 1, 1);
			// If the dates fail, the row loop does not run but the chart is still refreshed.
			boolean datesOk = isDatesOk(timelineFrom, timelineTo);
			Float value = null;
			endCal.setTime(endDate);
			int endDay = endCal.get(Calendar.DAY_OF_MONTH);
			int endMonth = endCal.get(Calendar.MONTH) + 1; // MONTH field is
			// zero-based
			int endYear = endCal.get(Calendar.YEAR);
			// Millisecond arguments run millisecond, second, minute, hour, day, month, year, so
			// this is midnight of the end day.
			Millisecond maxMs = new Millisecond(0, 0, 0, 0, endDay, endMonth,
					endYear);
			Calendar fromCal = Calendar.getInstance();
			fromCal.clear();
			Calendar toCal = Calendar.getInstance();
			toCal.clear();
			if ( endDateIsTodDate) {
				todCalMinusOne = Calendar.getInstance();
				todCalMinusOne.setTime(endDate);
				todCalMinusOne.add(Calendar.DAY_OF_YEAR, -1);
			} else {
				todCalMinusOne = null;
			}
			// Each period adds points to every person series, so all series get points on the same
			// days in the same order.
			for (int i = 0; datesOk && i < rowCount; i++) {
				Date fromDate = (Date) model.getValueAt(i, 0);
				fromCal.setTime(fromDate);
				Date toDate = (Date) model.getValueAt(i, 1);
				toCal.setTime(toDate);
				// Ending one day later puts a period ending 31.1 at midnight of 1.2, where the
				// next period starts, so the blocks touch; the tooltip subtracts the day again.
				toCal.add(Calendar.DAY_OF_YEAR, 1); // For purpose of stacked
				// shape.
				int fromDay = fromCal.get(Calendar.DAY_OF_MONTH);
				int fromMonth = fromCal.get(Calendar.MONTH) + 1;
				int fromYear = fromCal.get(Calendar.YEAR);
				int toDay = toCal.get(Calendar.DAY_OF_MONTH);
				int toMonth = toCal.get(Calendar.MONTH) + 1;
				int toYear = toCal.get(Calendar.YEAR);
				Millisecond from = new Millisecond(0, 0, 0, 0, fromDay,
						fromMonth, fromYear);
				for (int j = 0; j < personsNum; j++) {
					// Person column j sits at index j + 6. A RentenPair is unwrapped to its user
					// value; anything else that is not a Float or null makes the cast fail, which
					// ends the fill through the catch below.
					Object obj = (model.getValueAt(i, j + 5 + 1));
					if (obj instanceof RentenPair) {
						RentenPair rentenPair = (RentenPair) obj;
						obj = rentenPair.getUserValue();
					}
					value = (Float) obj;
					addValueToSerie(personsSeries[personsNum - 1 - j], from,
							value, fromDay, fromMonth, fromYear, toDay,
							toMonth, toYear, maxMs);
					// Colors are keyed by column name, so two columns with the same name share the
					// color of the later one.
					seriesColor
							.put(
									model
											.getColumnName(j + 5
													+ 1), colors[j
													% colors.length]);

				}
			}
			if (chart == null) {
				chart = createAreaChart();
				chartPanel.setChart(chart);
			} else {
				// Normal path, since getChartPanel already made the chart: rebuild the stacked
				// series, then restyle and re-bound.
				updateDataset();
				updateChart();
			}
			// Makes the areas opaque, overriding the 0.8 set in createAreaChart.
			chart.getPlot().setForegroundAlpha(1);
			chartPanel.revalidate();
		} catch (Exception e) {
			IFAlert.logError(e);
		}
	}

	/**
	 * False when the maximum lies before the explicit minimum or the first from date lies after
	 * the last to date.
	 */
	private boolean isDatesOk(Date timelineFrom, Date timelineTo) {
		boolean datesOk = true;
		if (maxDate != null && minChartDate != null
				&& maxDate.before(minChartDate))
			datesOk = false;

		if (timelineTo.before(timelineFrom)) {
			datesOk = false;
		}
		return datesOk;
	}

	/**
	 * Keeps the earlier date; on a tie endDate is used.
	 */
	private void setTheChartMaxDate(Date endDate, Calendar cal) {
		if (cal.getTime().before(endDate))
			setChartMaxDate(cal.getTime());
		else
			setChartMaxDate(endDate);
	}

	/**
	 * For each slot with values, the raw series goes to origDataset and a clone whose item j is
	 * the sum of item j of all higher slots goes to dataset. Example: values 100, 50 and 20 in
	 * slots 0, 1 and 2 become 170, 70 and 20. Items are matched by index, not by time, and a
	 * higher slot with fewer items adds only up to its count.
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
							// Sum up the values which are above the current.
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
	 * Turns one period into a plateau: a point at the from day and one at the to day, both with
	 * the value (null counts as 0). A TimeSeries holds one item per Millisecond, so points falling
	 * on the same day are pushed to the next free millisecond, keeping their order.
	 */
	private void addValueToSerie(SerieInfo serieInfo,
			Millisecond from, Float value, int fromDay, int fromMonth,
			int fromYear, int toDay, int toMonth, int toYear,
			Millisecond maxMs) {
		Millisecond fromVar = from;
		TimeSeries serie = serieInfo.timeSerie;
		Millisecond serieLastTo = serieInfo.lastTo;
		// The from slot is already taken, as when the previous period ended exactly here: the
		// value point goes to the first free millisecond from 1 on, giving a vertical step from
		// the old value to the new one.
		if (serie.getDataItem(fromVar) != null) {
			int i = 1;
			fromVar = new Millisecond(i, 0, 0, 0, fromDay, fromMonth, fromYear);
			while (serie.getDataItem(fromVar) != null) {
				i++;
				fromVar = new Millisecond(i, 0, 0, 0, fromDay, fromMonth,
						fromYear);
			}
			serie.add(fromVar, value == null ? 0 : value.floatValue());
			
		} else {
			// There is a gap after the previous period: a zero goes just after the old end and
			// another at millisecond 1 of the from day, then the value point goes at the first
			// free millisecond from 2. Example: old end 1.2 and new from 1.3 give zero at 1.2 ms
			// 1, zero at 1.3 ms 1 and the value at 1.3 ms 2. On the first period lastTo is null
			// and the value sits at millisecond 0.
			if (serieLastTo != null) {
				int i = 1;
				Millisecond ms = new Millisecond(i, 0, 0, 0,
						serieInfo.lastToDay, serieInfo.lastToMonth,
						serieInfo.lastToYear);
				while (serie.getDataItem(ms) != null) {
					i++;
					ms = new Millisecond(i, 0, 0, 0, serieInfo.lastToDay,
							serieInfo.lastToMonth, serieInfo.lastToYear);
				}
				serie.add(ms, 0);
				i = 1;
				fromVar = new Millisecond(i, 0, 0, 0, fromDay, fromMonth, fromYear);
				while (serie.getDataItem(fromVar) != null) {
					i++;
					fromVar = new Millisecond(i, 0, 0, 0, fromDay, fromMonth,
							fromYear);
				}
				serie.add(fromVar, 0);
				i = 2;
				fromVar = new Millisecond(i, 0, 0, 0, fromDay, fromMonth,
						fromYear);
				
				while (serie.getDataItem(fromVar) != null) {
					i++;
					fromVar = new Millisecond(i, 0, 0, 0, fromDay, fromMonth, fromYear);
				}
			}			
		   serie.add(fromVar, value == null ? 0 : value.floatValue());
		}

		// The to point takes the first free millisecond from 0 on the to day.
		int i = 0;
		Millisecond to = new Millisecond(i, 0, 0, 0, toDay, toMonth,
				toYear);
		while (serie.getDataItem(to) != null) {
			i++;
			to = new Millisecond(i, 0, 0, 0, toDay, toMonth, toYear);
		}
		// When midnight of the end date lies inside the period, two extra points with the same
		// value go there: at 1 and 2 ms past it if the period starts exactly there, else at it and
		// 1 ms past it if the period ends after it.
		if (maxMs != null && maxMs.compareTo(to) <= 0 && maxMs.compareTo(fromVar) >= 0) {
			if ( fromVar.compareTo(maxMs) == 0 ) {
				serie.add(maxMs.next(), value == null ? 0 : value
						.floatValue());
				serie.add(maxMs.next().next(), value == null ? 0 : value
						.floatValue());
			} else  if (to.compareTo(maxMs) > 0) {
				serie.add(maxMs, value == null ? 0 : value.floatValue());
				serie.add(maxMs.next(), value == null ? 0 : value.floatValue());
			}
		}						
		serie.add(to, value == null ? 0 : value.floatValue());
		
		// Remembered so the next call can find this end for the gap case.
		serieInfo.lastTo = to;
		serieInfo.lastToDay = toDay;
		serieInfo.lastToMonth = toMonth;
		serieInfo.lastToYear = toYear;
		// Null values still add zero points but leave hasValues unchanged.
		if (value != null)
			serieInfo.hasValues = true;
	}

	public void setTransparency(final float transparency) {
		chart.getPlot().setForegroundAlpha(transparency);
	}

	/**
	 * Renders at the panel's current size and encodes it as PNG.
	 */
	public byte[] getBytes() throws IOException {
		BufferedImage bi = chartPanel.getChart().createBufferedImage(
				chartPanel.getSize().width, chartPanel.getSize().height);
		return ChartUtils.encodeAsPNG(bi);
	}

	public ChartPanel getChartPanel() {
		if (chartPanel == null) {
			createDataset();
			chart = createAreaChart();
			chartPanel = new ChartPanel(chart, true) {
				// The flag stops chartChanged from forcing its fixed window while a zoom rectangle
				// is applied.
				public void zoom(Rectangle2D selection) {
					zooming = true;
					super.zoom(selection);
					zooming = false;
				}

				public void paint(Graphics g) {
					super.paint(g);

					// Only the first paint sends a synthetic double click at 0,0, which passes
					// through mouseClicked and sets its flag.
					if (firstTime) {
						firstTime = false;
						chartPanel.dispatchEvent(new MouseEvent(chartPanel,
								MouseEvent.MOUSE_CLICKED, 0, 0, -1, -1, 2,
								false));
					}
				}

				// While a click is handled the change passes through unchanged. Otherwise the axis
				// end is cut to maxDate when maxDate lies inside the range; if it does not, and no
				// zoom or explicit minimum applies, the range becomes current minimum to maxDate,
				// or the 20 years before maxDate when the minimum is not earlier. Example: maxDate
				// 1.1.2040 and axis 1.1.2045 to 1.1.2050 give 1.1.2020 to 1.1.2040.
				public void chartChanged(ChartChangeEvent event) {
					if (mouseClicked) {
						super.chartChanged(event);
						return;
					}
					Plot plot = getChart().getPlot();
					if (plot instanceof XYPlot) {
						final XYPlot xyPlot = (XYPlot) plot;
						ValueAxis axis = xyPlot.getDomainAxis();
						if (axis instanceof DateAxis) {
							DateAxis dateAxis = (DateAxis) axis;
							Date date = dateAxis.getMaximumDate();
							Date date2 = dateAxis.getMinimumDate();
							if (maxDate != null && maxDate.before(date)
									&& maxDate.after(date2))
								dateAxis.setMaximumDate(maxDate);
							else if (!zooming && maxDate != null
									&& minChartDate == null
									&& !(maxDate.equals(date))) {
								Calendar calendar = Calendar.getInstance();
								calendar.setTime(maxDate);
								calendar.add(Calendar.YEAR, -20);
								Date dummyMin = calendar.getTime();
								if (date2 != null && date2.before(maxDate))
									dateAxis.setRange(date2, maxDate);
								else
									dateAxis.setRange(dummyMin, maxDate);
							}

							if (maxDate == null && !markers.isEmpty()) {
								updateMarkersMaxDate(dateAxis);
							}

							// Then the start is raised to minChartDate, or to 20 years from it
							// when it lies past the axis end; without an explicit minimum
							// minSeriesDate is used.
							date = ((DateAxis) axis).getMinimumDate();
							if (minChartDate != null
									&& minChartDate.after(date)) {
								date = dateAxis.getMaximumDate();
								if (minChartDate.before(date))
									((DateAxis) axis).setMinimumDate(minChartDate);
								else {
									Calendar calendar = Calendar.getInstance();
									calendar.setTime(minChartDate);
									calendar.add(Calendar.YEAR, 20);
									Date dummyMax = calendar.getTime();
									dateAxis.setRange(minChartDate, dummyMax);
								}
							} else if (minSeriesDate != null
									&& minSeriesDate.after(date)) {
								date = ((DateAxis) axis).getMaximumDate();
								if (minSeriesDate.before(date))
									dateAxis.setMinimumDate(minSeriesDate);
							}
							// Forwarded only when the domain axis is a DateAxis, which
							// createAreaChart installs.
							super.chartChanged(event);
						}
					}
				}

				@Override
				public void restoreAutoBounds() {
					super.restoreAutoBounds();
					if (!markers.isEmpty()) {
						XYPlot plot = chart.getXYPlot();
						DateAxis axis = (DateAxis) plot.getDomainAxis();
						updateMarkersMaxDate(axis);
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
	 * The single menu item calls the panel's restoreAutoBounds; chartPanel is read when clicked,
	 * so it only needs to exist by then.
	 */
	private void buildThePopupMenu() {
		mPopup = new JPopupMenu();
		JMenuItem zoomOutMenuItem = new JMenuItem(MenuMessages
				.getString("zoomout"));
		zoomOutMenuItem.addActionListener(e -> {
			chartPanel.restoreAutoBounds();
		});
		mPopup.add(zoomOutMenuItem);
	}

	private void createDataset() {
		dataset = new TimeSeriesCollection();
		origDataset = new TimeSeriesCollection();
	}

	private JFreeChart createAreaChart() {
		JFreeChart areaChart = ChartFactory.createXYAreaChart(title, "Date",
				"", dataset, PlotOrientation.VERTICAL, true, true, false);
		areaChart.setBackgroundPaint(Color.white);
		// Descending order lists the legend in reverse series order.
		areaChart.getLegend().setSortOrder(SortOrder.DESCENDING);
		XYPlot plot = (XYPlot ) areaChart.getPlot();
		plot.setBackgroundPaint(Color.lightGray);
		plot.setDomainGridlinePaint(Color.white);
		plot.setRangeGridlinePaint(Color.white);
		plot.setAxisOffset(new RectangleInsets(5D, 5D, 5D, 5D));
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
		// Slot 0 holds the tallest sum, so drawing series in index order paints each smaller sum
		// over the taller ones and keeps every layer visible.
		plot.setSeriesRenderingOrder(SeriesRenderingOrder.FORWARD);

		// Same bounding as updateChart: start at minChartDate or a year-end before the series, end
		// at maxDate or the latest marker plus one year.
		if (axis instanceof DateAxis) {
			DateAxis dateAxis = (DateAxis) axis;
			if (minChartDate != null) {
				Date date = dateAxis.getMaximumDate();
				if (minChartDate.before(date))
					dateAxis.setMinimumDate(minChartDate);
				else {
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(minChartDate);
					calendar.add(Calendar.YEAR, 20);
					Date dummyMax = calendar.getTime();
					dateAxis.setRange(minChartDate, dummyMax);
				}
			} else {
				minSeriesDate = getSeriesMinDate();
				if (minSeriesDate != null) {
					Date date = ((DateAxis) axis).getMaximumDate();
					if (minSeriesDate.before(date))
						dateAxis.setMinimumDate(minSeriesDate);
				}
			}
			if (maxDate != null) {
				Date date = dateAxis.getMaximumDate();
				if (maxDate.before(date)) {
					Date currentMin = dateAxis.getMinimumDate();
					if (maxDate.after(currentMin)) {
						((DateAxis) axis).setMaximumDate(maxDate);
					} else if (minChartDate == null) {
						Calendar calendar = Calendar.getInstance();
						calendar.setTime(maxDate);
						calendar.add(Calendar.YEAR, -20);
						Date dummyMin = calendar.getTime();
						if (currentMin != null && currentMin.before(maxDate))
							dateAxis.setRange(currentMin, maxDate);
						else
							dateAxis.setRange(dummyMin, maxDate);
					}
				}
			} else if (!markers.isEmpty()) {
				updateMarkersMaxDate(dateAxis);
			}
		}
		return areaChart;
	}


	/**
	 * A null calendar is ignored. Markers are added to the plot only by drawMarkers in
	 * createAreaChart or updateChart, and they can set maxDate through updateMarkersMaxDate.
	 */
	public void addMarker(Calendar cal, String label) {

		if (cal == null)
			return;

		ValueMarker marker = new ValueMarker(cal.getTimeInMillis());
		marker.setPaint(Color.black);
		marker.setLabel(label);
		marker.setLabelAnchor(RectangleAnchor.TOP_LEFT);

		marker.setLabelOffset(new RectangleInsets(10D, 12D, 30D, 0D));
		marker.setLabelPaint(Color.BLUE);

		markers.add(marker);
	}

	private void generateTooltips(final XYPlot plot) {
		XYItemRenderer xyitemrenderer;
		for (int i = 0; i < dataset.getSeriesCount(); i++) {
			xyitemrenderer = plot.getRenderer();
			if (xyitemrenderer.getSeriesToolTipGenerator(i) == null) {
				// Only series without a generator get one. The tooltip is empty for a series with
				// an empty name or a period that starts at or after maxDate or ends before
				// minChartDate.
				XYToolTipGenerator tt = (theDataset, serie, item) -> {
					updateTooltipInFromAndToCalendar(theDataset, serie, item);
					boolean outOfRange = isOutOfRange();
					String serieName = theDataset.getSeriesKey(serie)
							.toString();
					if (serieName.equals("")) {
						return null;
					} else if (outOfRange) {
						return null;
					}
					String toStr = sdf.format(tooltipToCalendar
							.getTime());
					if (todCalMinusOne != null && todCalMinusOne.equals(tooltipToCalendar)) {
						toStr = LeonardoMessages.getString("casekind.death");
					}
					return getTooltipText(serie, item, serieName, toStr);
				};
				xyitemrenderer.setSeriesToolTipGenerator(i, tt);
			}
		}
	}

	/**
	 * Shows the raw value from origDataset at the same indices, not the stacked sum, formatted
	 * with two decimals as from, to, name and value.
	 */
	private String getTooltipText(int serie, int item, String serieName,
			String toStr) {
		return (sdf
				.format(tooltipFromCalendar.getTime())
				+ "  -  "
				+ toStr
				+ "    "
				+ serieName
				+ (serieName.equals("") ? "" : ": ")
				+ LeoStringUtilities.formatDouble(Double.valueOf(origDataset.getY(
						serie, item).doubleValue()), 2) + "     ");
	}

	/**
	 * Points are read as pairs: an even item starts a period and the next odd item ends it. The
	 * end is moved back one day, so points at 1.1.2030 and 1.2.2030 show 1.1.2030 to 31.1.2030.
	 */
	private void updateTooltipInFromAndToCalendar(XYDataset theDataset,
			int serie, int item) {
		if (item % 2 == 0) {
			tooltipFromCalendar.setTimeInMillis(theDataset.getX(serie, item)
					.longValue());
			tooltipToCalendar.setTimeInMillis(theDataset.getX(serie, item + 1)
					.longValue());
		} else {
			tooltipFromCalendar.setTimeInMillis(theDataset.getX(serie, item - 1)
					.longValue());
			tooltipToCalendar.setTimeInMillis(theDataset.getX(serie, item)
					.longValue());
		}
		tooltipToCalendar.add(Calendar.DAY_OF_YEAR, -1);
	}

	private boolean isOutOfRange() {
		// && binds tighter than ||, so each bound is checked only when it is set.
		return maxDate != null && !tooltipFromCalendar.getTime().before(maxDate)
				|| minChartDate != null && tooltipToCalendar.getTime().before(minChartDate);
	}

	/**
	 * Recolors by key, redraws borders, markers and tooltips, bounds the axis, then
	 * restoreAutoBounds runs through the panel override and applies the marker end again.
	 */
	private void updateChart() {
		XYPlot plot = (XYPlot ) chart.getPlot();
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
				Date date = dateAxis.getMaximumDate();
				if (minChartDate.before(date))
					((DateAxis) axis).setMinimumDate(minChartDate);
				else {
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(minChartDate);
					calendar.add(Calendar.YEAR, 20);
					Date dummyMax = calendar.getTime();
					((DateAxis) axis).setRange(minChartDate, dummyMax);
				}
			} else {
				minSeriesDate = getSeriesMinDate();
				if (minSeriesDate != null) {
					Date date = dateAxis.getMaximumDate();
					if (minSeriesDate.before(date))
						dateAxis.setMinimumDate(minSeriesDate);
				}
			}
			if (maxDate != null) {
				Date date = ((DateAxis) axis).getMaximumDate();
				if (maxDate.before(date)) {
					Date currentMin = dateAxis.getMinimumDate();
					if (maxDate.after(currentMin)) {
						dateAxis.setMaximumDate(maxDate);
					} else if (minChartDate == null) {
						Calendar calendar = Calendar.getInstance();
						calendar.setTime(maxDate);
						calendar.add(Calendar.YEAR, -20);
						Date dummyMin = calendar.getTime();
						if (currentMin != null && currentMin.before(maxDate))
							dateAxis.setRange(currentMin, maxDate);
						else
							dateAxis.setRange(dummyMin, maxDate);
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
	 * Sets maxDate to the latest marker plus one year when it lies after the series end, then
	 * makes it the axis end, or a 20-year window ending there when it is not after the axis start
	 * and no minimum is known.
	 */
	private void updateMarkersMaxDate(DateAxis axis) {
		Date periodsMaxDate = getSeriesMaxDate();
		Date markerMaxDate = getMarkerMaxDate(periodsMaxDate);
		if (markerMaxDate != null) {
			this.maxDate = markerMaxDate;
			Date axisMinDate = axis.getMinimumDate();
			if (maxDate.after(axisMinDate)) {
				axis.setMaximumDate(maxDate);
			} else if (minChartDate == null && minSeriesDate == null) {
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(maxDate);
				calendar.add(Calendar.YEAR, -20);
				Date dummyMin = calendar.getTime();
				if (axisMinDate != null && axisMinDate.before(maxDate))
					axis.setRange(axisMinDate, maxDate);
				else
					axis.setRange(dummyMin, maxDate);
			}
		}
	}

	/**
	 * Example: a marker at 15.6.2035 counts as 15.6.2036 and is kept only if it lies after
	 * periodsMaxDate; null when no marker qualifies.
	 */
	private Date getMarkerMaxDate(Date periodsMaxDate) {
		Date markerMaxDate = null;
		Calendar cal = Calendar.getInstance();
		for (int i = 0; i < markers.size(); i++) {
			ValueMarker marker = markers.get(i);
			cal.setTimeInMillis((long) marker.getValue());
			cal.add(Calendar.YEAR, 1);
			if (periodsMaxDate == null || periodsMaxDate.before(cal.getTime())) {
				if (markerMaxDate == null)
					markerMaxDate = cal.getTime();
				else if (markerMaxDate.before(cal.getTime())) {
					markerMaxDate = cal.getTime();
				}
			}
		}
		return markerMaxDate;
	}

	/**
	 * Draws white vertical lines from 0 up to the higher of the current and previous stacked
	 * values, at even points whose value changed and at the last point. lastValue starts at -1, so
	 * the first point always gets a line; values are cut to whole numbers.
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
				if (value != lastValue && (j % 2) == 0 || j == count - 1) {
					XYLineAnnotation anno = new XYLineAnnotation(milliseconds,
							0, milliseconds, value > lastValue ? value
									: lastValue, new BasicStroke(1),
							java.awt.Color.WHITE);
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
	 * Earliest start over the stacked series, moved to 31 December of the year before; 15.3.2030
	 * gives 31.12.2029. Null when there are no points.
	 */
	public Date getSeriesMinDate() {

		int seriesCount = dataset.getSeriesCount();
		Date minDate = null;
		for (int i = 0; i < seriesCount; i++) {
			TimeSeries serie = dataset.getSeries(i);
			int count = serie.getItemCount();
			for (int j = 0; j < count; j++) {
				Date date = serie.getDataItem(j).getPeriod()
						.getStart();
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
	 * Latest end of any point's millisecond period, or null when there are no points.
	 */
	public Date getSeriesMaxDate() {

		int seriesCount = dataset.getSeriesCount();
		Date maximumDate = null;
		for (int i = 0; i < seriesCount; i++) {
			TimeSeries serie = dataset.getSeries(i);
			int count = serie.getItemCount();
			for (int j = 0; j < count; j++) {
				Date date = serie.getDataItem(j).getPeriod()
						.getEnd();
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
	 * Only stored; it takes effect on the next chart change or update.
	 */
	public void setChartMinDate(Date date) {
		this.minChartDate = date;
	}

	/**
	 * Fires a chart change so the panel applies the new end at once; the chart must already exist.
	 */
	public void setChartMaxDate(Date date) {
		this.maxDate = date;
		chart.fireChartChanged();
	}

	/**
	 * Shown only after updateChart or createAreaChart runs again.
	 */
	public void setChartTitle(String title) {
		this.title = title;
	}
}
