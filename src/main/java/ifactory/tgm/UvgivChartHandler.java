/*
 * Builds and maintains a JFreeChart XY area chart of monthly pension amounts over dated periods
 * read from an OverviewTableModel, either as one series or stacked with IV amounts looked up in an
 * OverviewRentenPeriodsTableModel. The constructor creates the dataset, chart and panel, and
 * callers then add markers, aliases and limits, call addSeriesToChart or addSeriesToStackedChart,
 * and call clear to empty everything for a fresh build. Each period becomes a start point and an
 * end point on the day after its last day, and millisecond offsets keep several points on one day
 * distinct, so the area draws as steps. maxDate, minChartDate and minSeriesDate are read by chart
 * creation, updateChart and the panel's chartChanged, which all clamp the date axis to them.
 * Tooltips rely on period start points sitting at even item indexes and end points at odd ones.
 */
package ifactory.tgm;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.MaskNames;
import com.calbetra.leonardo.gui.messages.MenuMessages;
import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.leonardo.swing.LeoStringUtilities;
import com.calbetra.util.IFAlert;

import ifactory.leonardo.gui.dialogs.renteninput.ivahv.OverviewRentenPeriodsTableModel;
import ifactory.leonardo.gui.dialogs.renteninput.ivahv.RentenPair;
import ifactory.leonardo.gui.dialogs.renteninput.uvgiv.OverviewTableModel;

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

public final class UvgivChartHandler {

	protected final static int MINIMUM_DAYS = 5;

	/**
	 * Index order sets the stacking: updateDataset adds each series' values into every series with
	 * a lower index, so UVG (0) carries the sum and IV (1) only its own amount.
	 */
	private final static int UVG_INDEX = 0, IV_INDEX = 1, INSURANCES_NUM = 2;
	
	private TimeSeriesCollection dataset;
	private JFreeChart chart;
	private ChartPanel chartPanel;
	/**
	 * Scratch calendars refilled by every tooltip call with the hovered segment's first and last
	 * day, then read by isOutOfRange and getToStr.
	 */
	private Calendar tooltipFromCalendar = Calendar.getInstance();
	private Calendar tooltipToCalendar = Calendar.getInstance();
	private SimpleDateFormat sdf = new SimpleDateFormat("d.M.yyyy");
	
	/**
	 * Right limit of the date axis, set through setChartMaxDate or updateMarkersMaxDate; tooltips
	 * of segments starting on or after it are suppressed.
	 */
	private Date maxDate;
	/**
	 * Caller-set left limit of the axis; when present it takes precedence over minSeriesDate.
	 */
	private Date minChartDate;
	/**
	 * Left limit derived by getSeriesMinDate: 31 December of the year before the earliest point.
	 */
	private Date minSeriesDate;

	private String title;
	private ArrayList<ValueMarker> markers;
	private HashMap<String, Color> seriesColor;
	/**
	 * True only while a rubber-band zoom runs, so chartChanged does not force the range back to
	 * maxDate during it.
	 */
	private boolean zooming;
	/**
	 * True only while a mouse click is handled; chartChanged then passes the event on without
	 * touching the axis.
	 */
	private boolean mouseClicked;
	private JPopupMenu mPopup;

	/**
	 * Cleared at the first paint, so the synthetic click in paint is sent once.
	 */
	private boolean firstTime = true;

	/**
	 * Maps series keys to tooltip labels; an empty alias suppresses that series' tooltips.
	 */
	private HashMap<String, String> aliasesMap = new HashMap<String, String>(); 

	private OverviewTableModel model;

	private OverviewRentenPeriodsTableModel ivRentenOverviewModel; 

	/**
	 * todCalMinusOne holds the day before the death date so getToStr can label a segment ending
	 * there with the death text.
	 */
	private Calendar ahvCal, todCal, todCalMinusOne, minCal, maxCal;

	/**
	 * One entry per insurance for the stacked chart, holding the raw series and the last end point
	 * used to bridge gaps.
	 */
	private SerieInfo[] insuranceSeries;
	
	private String ivMaskName;
	
	private String uvgMaskName;
	
	/**
	 * Holds the unsummed stacked series in the same order as dataset, so stacked tooltips can show
	 * each insurance's own amount.
	 */
	private TimeSeriesCollection origDataset;
	
	/**
	 * Chooses which tooltip formatter the generators use.
	 */
	private boolean isStackedChart;
	
	/**
	 * The popup is built before getChartPanel so the panel can attach it, and after construction
	 * chart and chartPanel exist, which setChartMaxDate needs since it fires a chart change.
	 */
	public UvgivChartHandler(String title, OverviewTableModel model, OverviewRentenPeriodsTableModel ivRentenOverviewModel) {		
		this.title = title;
		this.model = model;
		this.ivRentenOverviewModel = ivRentenOverviewModel;
		
		minCal = Calendar.getInstance();
		minCal.clear();
		maxCal = Calendar.getInstance();
		maxCal.clear();
		ahvCal = Calendar.getInstance();
		ahvCal.clear();
		todCal = Calendar.getInstance();
		todCal.clear();
		todCalMinusOne = Calendar.getInstance();
		todCalMinusOne.clear();
		markers = new ArrayList<ValueMarker>();
		seriesColor = new HashMap<String, Color>();

		insuranceSeries = new SerieInfo[INSURANCES_NUM];

		SerieInfo ivInfo = new SerieInfo();
		ivMaskName = MaskNames.getString("input.insurances.ivahv");
		ivInfo.timeSerie = new TimeSeries(ivMaskName);
		insuranceSeries[IV_INDEX] = ivInfo;

		SerieInfo uvgInfo = new SerieInfo();
		uvgMaskName = MaskNames.getString("input.insurances.uvg");
		uvgInfo.timeSerie = new TimeSeries(uvgMaskName);
		insuranceSeries[UVG_INDEX] = uvgInfo;

		buildThePopupMenu();
		createDataset();
		getChartPanel();
	}

	/**
	 * Builds the UVG and IV series from the same rows, so both get points at the same dates, then
	 * stacks them through updateDataset; any exception is logged and leaves the chart as far as it
	 * got.
	 */
	public void addSeriesToStackedChart(Date ahvDate, Date todDate) {
		try {
			isStackedChart = true;

			seriesColor.put(ivMaskName, LeoColors.IV_COLOR);
			seriesColor.put(uvgMaskName, LeoColors.UVG_COLOR);

			// An empty model adds nothing, but the colours above are already registered.
			int rowCount = model.getRowCount();
			if(rowCount == 0) {
				return;
			}
			
			// Runs before any series exists and fires a chart change, so the panel clamps the axis
			// to the new maxDate at once.
			setTheChartMaxDate(ahvDate, todDate, rowCount);
			
			int i;
			Date timelineFrom, timelineTo;
			timelineFrom = (Date) model.getValueAt(0, 1);
			timelineTo   = (Date) model.getValueAt(model.getRowCount() - 1, 2);

			// No points are added when the limits are inverted or the last period ends before the
			// first begins; the chart is still rebuilt below.
			boolean datesOk = true;
			if (minChartDate != null && maxDate != null && maxDate.before(minChartDate)) {
				datesOk = false;
			}
			if (timelineTo.before(timelineFrom)) {
				datesOk = false;
			}
			
			int fromDay, fromMonth, fromYear, toDay, toMonth, toYear;
			Float value = null;
			Millisecond ahv = null;
			ahvCal.setTime(ahvDate);
			fromDay = ahvCal.get(Calendar.DAY_OF_MONTH);
			fromMonth = ahvCal.get(Calendar.MONTH) + 1;
			fromYear = ahvCal.get(Calendar.YEAR);
			
			// Midnight of the AHV day at millisecond 0; compared with the death day below to pick
			// maxMs.
			ahv = new Millisecond(0, 0, 0, 0, fromDay, fromMonth, fromYear);
			Millisecond tod = null;
			todCal.setTime(todDate);
			// Kept for getToStr: a segment whose shown last day equals this date ends at death.
			todCalMinusOne.setTime(todDate);
			todCalMinusOne.add(Calendar.DAY_OF_YEAR, -1);
			toDay = todCal.get(Calendar.DAY_OF_MONTH);
			toMonth = todCal.get(Calendar.MONTH) + 1;
			toYear = todCal.get(Calendar.YEAR);
			tod = new Millisecond(0, 0, 0, 0, toDay, toMonth, toYear);
			// maxMs is the later of the AHV and death days; addValueToSerie splits any period
			// containing it so a tooltip segment ends exactly there.
			Millisecond maxMs = ahv;
			if (tod != null && tod.compareTo(ahv) > 0) {
				maxMs = tod;
			}
				
			Calendar fromCal = Calendar.getInstance();
			fromCal.clear();
			Calendar toCal = Calendar.getInstance();
			toCal.clear();
			// Columns 1 and 2 hold a period's first and last day, and column 6 its amount as a
			// RentenPair or a Float. When column 6 is neither, the row has no UVG amount.
			for (i = 0; datesOk && i < rowCount; i++) {
				Date fromDate = (Date) model.getValueAt(i, 1);
				Date toDate = (Date) model.getValueAt(i, 2);
				
				fromCal.setTime(fromDate);
				toCal.setTime(toDate);
				// The stored end point is the day after the period's last day, so a period
				// 1.1.2020 to 30.6.2020 spans up to 1.7.2020 00:00 and adjacent periods meet on
				// one day.
				toCal.add(Calendar.DAY_OF_YEAR, 1);
				
				fromDay = fromCal.get(Calendar.DAY_OF_MONTH);
				fromMonth = fromCal.get(Calendar.MONTH) + 1;
				fromYear = fromCal.get(Calendar.YEAR);
				toDay = toCal.get(Calendar.DAY_OF_MONTH);
				toMonth = toCal.get(Calendar.MONTH) + 1;
				toYear = toCal.get(Calendar.YEAR);
				
				Millisecond from = new Millisecond(0, 0, 0, 0, fromDay, fromMonth, fromYear);
			
				Object obj = model.getValueAt(i, 6);
				value = null;
				if(obj instanceof RentenPair) {
					RentenPair rentenPair = (RentenPair) obj;
					value = rentenPair.getUserValue();
				} else if(obj instanceof Float) {
					value = (Float) obj;
				}
				
				// Rows without an amount still add points for UVG, at value 0, so both series keep
				// the same item count per row.
				addValueToSerie(insuranceSeries[UVG_INDEX], from, value, fromDay, fromMonth, fromYear, toDay, toMonth, toYear, maxMs);
				
				// IV has no column in this model; its monthly amount comes from the IV periods
				// model for the row's start day.
				value = getIvValueForDate(fromDate);
				addValueToSerie(insuranceSeries[IV_INDEX], from, value, fromDay, fromMonth, fromYear, toDay, toMonth, toYear, maxMs);
			}
			
			// updateDataset runs only in the else branch, so the stacked series reach the dataset
			// only when a chart already exists, which the constructor ensures.
			if (chart == null) {
				chart = createAreaChart();
				chartPanel.setChart(chart);
			} else {
				updateDataset();
				updateChart();
			}
			// Stacked areas are drawn opaque so IV, painted after UVG, covers the lower part of
			// the summed UVG area.
			chart.getPlot().setForegroundAlpha(1.0F);
			chartPanel.revalidate();
		} catch (Exception e) {
			IFAlert.logError(e);
		}
	}

	// Limits the chart to two years after the later of the last period start and the AHV date, but not past the death date.
	private void setTheChartMaxDate(Date ahvDate, Date todDate, int rowCount) {
		Date lastFrom = (Date) model.getValueAt(rowCount - 1, 1);
		Calendar cal = Calendar.getInstance();
		cal.clear();
		if (lastFrom.after(ahvDate)) {
			cal.setTime(lastFrom);
		} else {
			cal.setTime(ahvDate);
		}
		cal.add(Calendar.YEAR, 2);
		if (cal.getTime().before(todDate)) {
			setChartMaxDate(cal.getTime());
		} else {
			setChartMaxDate(todDate);
		}
	}

	/**
	 * Replaces the IV source for later calls of getIvValueForDate; series already built keep their
	 * values.
	 */
	public void setIvRentenOverviewModel(OverviewRentenPeriodsTableModel ivRentenPeriodsTableModel) {
		this.ivRentenOverviewModel = ivRentenPeriodsTableModel;
	}

	/**
	 * Returns the monthly IV amount in force on fromDate, or null when no IV row applies or its
	 * amount is null.
	 */
	public Float getIvValueForDate(Date fromDate) {
		Float ret = null;
		
		if(ivRentenOverviewModel != null) {
			int count = ivRentenOverviewModel.getRowCount();
			// Scanning from the last row backward, the first row whose column-1 date is on or
			// before fromDate is used; rows dated after fromDate are skipped.
			for(int i = count - 1; i >= 0; i--) {
				Date rowDate = (Date) ivRentenOverviewModel.getValueAt(i, 1);
				if(!fromDate.before(rowDate)) {
					ret = ivRentenOverviewModel.getIvRenten(rowDate);
					if(ret != null) {
						// The stored amount is per year: 24000 gives 2000 per month.
						ret = ret / 12;
					}
					break;
				}
			}
		}
		
		return ret;
	}
	
	/**
	 * Builds one series of monthly amounts from the model's rows; rows missing a date or an amount
	 * add no points, leaving a gap that drops to zero.
	 */
	public void addSeriesToChart(Date ahvDate, Date todDate) {
		try {
			isStackedChart = false;

			int rowCount = model.getRowCount();
			if (rowCount > 0) {
				setTheChartMaxDate(ahvDate, todDate, rowCount);

				int toDay, toMonth, toYear;
				todCalMinusOne.setTime(todDate);
				todCalMinusOne.add(Calendar.DAY_OF_YEAR, -1);
				int lastToDay = 0, lastToMonth = 0, lastToYear = 0;
				Millisecond lastTo = null;
				int i;

				Date timelineFrom = (Date) model.getValueAt(0, 1);
				Date timelineTo = (Date) model.getValueAt(model.getRowCount() - 1, 2);
				boolean datesOk = true;
				if (minChartDate != null && maxDate != null && maxDate.before(minChartDate)) {
					datesOk = false;
				}
				if (timelineFrom != null && timelineTo != null && timelineTo.before(timelineFrom)) {
					datesOk = false;
				}

				int fromDay, fromMonth, fromYear;
				Float value = null;
				Calendar fromCal = Calendar.getInstance();
				fromCal.clear();
				Calendar toCal = Calendar.getInstance();
				toCal.clear();
				// The series key is this message text; seriesColor and aliases look it up by that
				// key.
				String name = LeonardoMessages.getString("uvgiv.monthlyRente");
				Color color = LeoColors.UVG_COLOR;
				TimeSeries serie = new TimeSeries(name);
				// Each row adds a start point and an end point, plus two zero points when it
				// follows a gap, so every period and every gap adds two items and starts stay at
				// even indexes.
				for (i = 0; datesOk && i < rowCount; i++) {
					Date fromDate = (Date) model.getValueAt(i, 1);
					if (fromDate != null) {
						fromCal.setTime(fromDate);
					}
					Date toDate = (Date) model.getValueAt(i, 2);
					if (toDate != null) {
						toCal.setTime(toDate);
						// The end point goes on the day after the period's last day, like in the
						// stacked chart.
						toCal.add(Calendar.DAY_OF_YEAR, 1);
					}
					if (fromDate != null && toDate != null) {
						fromDay = fromCal.get(Calendar.DAY_OF_MONTH);
						fromMonth = fromCal.get(Calendar.MONTH) + 1;
						fromYear = fromCal.get(Calendar.YEAR);
						toDay = toCal.get(Calendar.DAY_OF_MONTH);
						toMonth = toCal.get(Calendar.MONTH) + 1;
						toYear = toCal.get(Calendar.YEAR);

						Millisecond from = new Millisecond(0, 0, 0, 0, fromDay, fromMonth, fromYear);

						Object obj = model.getValueAt(i, 6);
						value = null;
						if (obj instanceof RentenPair) {
							RentenPair rentenPair = (RentenPair) obj;
							value = rentenPair.getUserValue();
						} else if (obj instanceof Float) {
							value = (Float) obj;
						}
						// A free start slot means no earlier period ends on this day, so any
						// earlier period is separated by a gap.
						if (serie.getDataItem(from) == null) {
							if (value != null) {
								// Gap bridge: zero just after the previous end, zero just after
								// this start, then the value at the next free millisecond. For a
								// previous end on 1.3 and a start on 1.5 this gives 1.3 .000
								// value, 1.3 .001 zero, 1.5 .001 zero, 1.5 .002 value.
								if (lastTo != null) {
									int j = 1;
									Millisecond ms = new Millisecond(j, 0, 0, 0, lastToDay, lastToMonth, lastToYear);
									while (serie.getDataItem(ms) != null) {
										j++;
										ms = new Millisecond(j, 0, 0, 0, lastToDay, lastToMonth, lastToYear);
									}
									serie.add(ms, 0);

									j = 1;
									from = new Millisecond(j, 0, 0, 0, fromDay, fromMonth, fromYear);
									while (serie.getDataItem(from) != null) {
										j++;
										from = new Millisecond(j, 0, 0, 0, fromDay, fromMonth, fromYear);
									}
									serie.add(from, 0);

									// Starting at offset 2 puts the value after the zero just
									// added at this day, giving a vertical rise.
									j = 2;
									from = new Millisecond(j, 0, 0, 0, fromDay, fromMonth, fromYear);
									while (serie.getDataItem(from) != null) {
										j++;
										from = new Millisecond(j, 0, 0, 0, fromDay, fromMonth, fromYear);
									}
								}
								serie.add(from, value.floatValue());
							}
						} else {
							// Adjacent period: the previous end already holds millisecond 0 of
							// this day, so the new amount goes on the next free millisecond,
							// drawing a vertical step from the old amount to the new one.
							int j = 1;
							from = new Millisecond(j, 0, 0, 0, fromDay, fromMonth, fromYear);
							while (serie.getDataItem(from) != null) {
								j++;
								from = new Millisecond(j, 0, 0, 0, fromDay, fromMonth, fromYear);
							}
							if (value != null) {
								serie.add(from, value.floatValue());
							}
						}

						// TimeSeries rejects a second item for the same period, so the end point
						// moves to the next free millisecond of the day.
						int j = 0;
						Millisecond to = new Millisecond(j, 0, 0, 0, toDay, toMonth, toYear);
						while (serie.getDataItem(to) != null) {
							j++;
							to = new Millisecond(j, 0, 0, 0, toDay, toMonth, toYear);
						}
						// Only rows with an amount update lastTo, so a row without one turns into
						// a gap before the next amount.
						if (value != null) {
							serie.add(to, value.floatValue());
							lastTo = to;
							lastToDay = toDay;
							lastToMonth = toMonth;
							lastToYear = toYear;
						}
					}
				}
				// A new series is added on every call; clear removes earlier ones.
				dataset.addSeries(serie);
				seriesColor.put(name, color);

				if (chart == null) {
					chart = createAreaChart();
					chartPanel.setChart(chart);
				} else {
					updateChart();
				}

				// A single series is drawn opaque; with more the alpha set at chart creation
				// stays.
				if (dataset.getSeriesCount() == 1) {
					chart.getPlot().setForegroundAlpha(1.0F);
				}

				chartPanel.revalidate();
			}
		} catch (Exception e) {
			IFAlert.logError(e);
		}
	}
	
	/**
	 * Resets the chart to empty: legend flags, borders, both datasets, per-insurance state,
	 * markers, colours and domain markers. maxDate, minChartDate and aliases are kept.
	 */
	public void clear() {
		int count = dataset.getSeriesCount();
		for (int i = 0; i < count; i++) {
			// Setting null drops any per-series legend visibility override before the series go
			// away.
			chart.getXYPlot().getRenderer().setSeriesVisibleInLegend(i, null);
		}
		chart.getXYPlot().clearAnnotations();

		dataset.removeAllSeries();

		for(int i = 0; i < INSURANCES_NUM; i++) {
			insuranceSeries[i].lastTo = null;
			insuranceSeries[i].hasValues = false;
			insuranceSeries[i].timeSerie.clear();
		}
		origDataset.removeAllSeries();

		markers.clear();
		seriesColor.clear();
		chart.getXYPlot().clearDomainMarkers();
	}

	public void setTransparency(float transparency) {
		chart.getPlot().setForegroundAlpha(transparency);
	}
	

	/**
	 * Renders the chart at the panel's current width and height and encodes it as PNG bytes.
	 */
	public byte[] getBytes() throws IOException {
		
		BufferedImage bi =
			chartPanel.getChart().createBufferedImage(
				chartPanel.getSize().width,
				chartPanel.getSize().height);
		
		return ChartUtils.encodeAsPNG(bi);		
		
	}
	
	/**
	 * Creates the dataset, chart and a customized ChartPanel on first use and returns the same
	 * panel afterwards.
	 */
	public ChartPanel getChartPanel() {

		if (chartPanel == null) {	
			createDataset();
			chart = createAreaChart();
			chartPanel = new ChartPanel(chart, true)
			{
				// Marks a user zoom so chartChanged leaves the zoomed maximum in place.
				@Override
				public void zoom(Rectangle2D selection)
				{
					zooming = true;
					super.zoom(selection);
					zooming = false;
				}
				// After the first paint, sends a synthetic double click at (-1, -1) through the
				// panel's own mouseClicked, so chartChanged passes that event straight on.
				@Override
				public void paint(Graphics g)
				{
					super.paint(g);
					if(firstTime)
					{
						firstTime = false;
						UvgivChartHandler.this.chartPanel.dispatchEvent(new MouseEvent(UvgivChartHandler.this.chartPanel, MouseEvent.MOUSE_CLICKED, 0, 0, -1, -1, 2, false));
					}
				}
				// Clamps the date axis on every chart change not caused by a click: the maximum to
				// maxDate, the minimum to minChartDate or else minSeriesDate. Each axis setter
				// fires another change that comes back here; the bounds are then already in place,
				// so the checks find nothing left to do.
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

							// If maxDate lies inside the current range only the upper end moves;
							// otherwise, outside a zoom and without minChartDate, the range
							// becomes axis minimum to maxDate, or maxDate minus 20 years to
							// maxDate when the minimum is not before maxDate.
							if (maxDate != null && maxDate.before(axisMaxDate) && maxDate.after(axisMinDate)) {
								dateAxis.setMaximumDate(maxDate);
							}

							else if (!zooming
									&& maxDate != null
									&& minChartDate == null
									&& !maxDate.equals(axisMaxDate)) {
								
								Calendar cal = Calendar.getInstance();
								cal.setTime(maxDate);
								cal.add(Calendar.YEAR, -20);
								Date dummyMin = cal.getTime();
								if (axisMinDate != null && axisMinDate.before(maxDate)) {
									dateAxis.setRange(axisMinDate, maxDate);
								} else {
									dateAxis.setRange(dummyMin, maxDate);
								}
								
							}

							// minChartDate wins over minSeriesDate; when minChartDate is not
							// before the axis maximum the range becomes minChartDate to
							// minChartDate plus 20 years, so the axis never gets a minimum above
							// its maximum.
							Date date = dateAxis.getMinimumDate();

							if (minChartDate != null && minChartDate.after(date)) {
								axisMaxDate = dateAxis.getMaximumDate();
								if (minChartDate.before(axisMaxDate)) {
									dateAxis.setMinimumDate(minChartDate);
								}

								else {
									Calendar cal = Calendar.getInstance();
									cal.setTime(minChartDate);
									cal.add(Calendar.YEAR, 20);
									Date dummyMax = cal.getTime();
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

							Date minDate = ((DateAxis) axis).getMinimumDate();
							Calendar minDateCal = null;
							if (minDate != null) {

								minDateCal = Calendar.getInstance();
								minDateCal.clear();
								minDateCal.setTime(minDate);
							}

							// Only reached for an XYPlot with a DateAxis, which createAreaChart
							// always installs.
							super.chartChanged(event);
						}
					}

				}

				// After auto-ranging, markers may extend maxDate to one year past the latest
				// marker beyond the series' end.
				@Override
				public void restoreAutoBounds()
				{	
					super.restoreAutoBounds();
					if(!markers.isEmpty())
					{
						XYPlot xyPlot = chart.getXYPlot();
						ValueAxis axis = xyPlot.getDomainAxis();
						UvgivChartHandler.this.updateMarkersMaxDate((DateAxis)axis);
					}
				}
				// The flag spans the whole base handling, so chart changes caused by the click are
				// not clamped.
				@Override
				public void mouseClicked(MouseEvent e)
				{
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
	 * Maps a series key to the label shown in its tooltips; an empty alias hides them.
	 */
	public void setAlias(String string, String alias) {
		aliasesMap.put(string, alias);
		
	}

	private void buildThePopupMenu() {
		
		mPopup = new JPopupMenu();
		JMenuItem zoomOutMenuItem = new JMenuItem(MenuMessages.getString("zoomout"));
		// The zoom-out item resets the axes through the panel's restoreAutoBounds, including the
		// marker-based maximum.
		zoomOutMenuItem.addActionListener(e -> chartPanel.restoreAutoBounds());
		mPopup.add(zoomOutMenuItem);
	}

	private void createDataset() {
		
		dataset = new TimeSeriesCollection();
		origDataset = new TimeSeriesCollection();
	}

	/**
	 * Creates the area chart on dataset, with legend and tooltips on and no URLs, and applies the
	 * same axis limits as updateChart.
	 */
	private JFreeChart createAreaChart() {
		
		JFreeChart areaChart =
			ChartFactory.createXYAreaChart(
				title,
				"Date",
				"",
				dataset,
				PlotOrientation.VERTICAL,
				true,
				true,
				false);
		areaChart.setBackgroundPaint(Color.white);

		XYPlot plot = (XYPlot) areaChart.getPlot();
		plot.setBackgroundPaint(Color.lightGray);
		plot.setDomainGridlinePaint(Color.white);
		plot.setRangeGridlinePaint(Color.white);
		plot.setAxisOffset(new RectangleInsets(5D, 5D, 5D, 5D));

		// A DateAxis shows the millisecond X values as dates and is what chartChanged clamps.
		DateAxis datumAxis = new DateAxis();
		plot.setDomainAxis(datumAxis);

		drawPeriodBorders(plot);
		drawMarkers(plot);

		ValueAxis axis = plot.getDomainAxis();
		// Translucent by default; the add methods set full opacity when that suits the series
		// shown.
		plot.setForegroundAlpha(0.8f);

		for (int i = 0; i < dataset.getSeriesCount(); i++) {

			String key = dataset.getSeriesKey(i).toString();
			plot.getRenderer().setSeriesPaint(i, seriesColor.get(key));
		}
		// FORWARD draws series 0 first, so later series paint over earlier ones; the stacked chart
		// relies on this.
		plot.setSeriesRenderingOrder(SeriesRenderingOrder.FORWARD);

		if (axis instanceof DateAxis) {

			DateAxis dateAxis = (DateAxis) axis;

			// A left limit below the axis maximum is applied directly; otherwise a 20-year window
			// starting at minChartDate is used.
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

			} else {

				minSeriesDate = getSeriesMinDate();
				if (minSeriesDate != null) {
					Date axisMaxDate = dateAxis.getMaximumDate();
					if (minSeriesDate.before(axisMaxDate)) {
						dateAxis.setMinimumDate(minSeriesDate);
					}
				}
			}

			// A maxDate inside the range trims the maximum; without maxDate, markers may set one
			// through updateMarkersMaxDate.
			if (maxDate != null) {
				Date date = dateAxis.getMaximumDate();
				if (maxDate.before(date)) {
					Date currentMin = dateAxis.getMinimumDate();
					if (maxDate.after(currentMin)) {
						((DateAxis) axis).setMaximumDate(maxDate);
					} else if (minChartDate == null) {
						
						Calendar cal = Calendar.getInstance();
						cal.setTime(maxDate);
						cal.add(Calendar.YEAR, -20);
						Date dummyMin = cal.getTime();
						if (currentMin != null && currentMin.before(maxDate)) {
							dateAxis.setRange(currentMin, maxDate);
						} else {
							dateAxis.setRange(dummyMin, maxDate);
						}
					}
				}
			} else if(!markers.isEmpty())
			{
				updateMarkersMaxDate((DateAxis)axis);
			}
		}
		return areaChart;
	}
	
	/**
	 * Returns the alias for a series key, or the key itself when none is set.
	 */
	private String getAlias(String name) {
		String alias = aliasesMap.get(name);
		if (alias == null) {
			alias = name;
		}		
		return alias;
	}
	
	/**
	 * Stores a vertical labelled line at the calendar's instant; it appears when the chart is next
	 * created or updated. A null calendar is ignored.
	 */
	public void addMarker(Calendar cal, String label) {
		if ( cal == null )
		{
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
	 * Installs one tooltip generator per series that has none, so repeated updates do not stack
	 * generators.
	 */
	private void generateTooltips(XYPlot plot) {
		
		for ( int i = 0; i < dataset.getSeriesCount(); i++ ) {			
			
			if ( plot.getRenderer().getSeriesToolTipGenerator(i) == null ) {

				plot.getRenderer().setSeriesToolTipGenerator(i, ( theDataset, serie, item ) -> {
					
					updateTooltipFromAndToCalendars(theDataset, serie, item);
					// A null tooltip means none is shown, here for empty aliases and for segments
					// outside the axis limits.
					boolean outOfRange = isOutOfRange();
					
					String serieName = theDataset.getSeriesKey(serie).toString();
					serieName = getAlias(serieName);
					if (serieName.equals("")) {
						return null;
					}
					
					if (outOfRange) {
						return null;
					}

					String toStr = getToStr();

					String retStr = null;
					if (!isStackedChart) {
						retStr = generateChartTooltip(theDataset, serie, item, serieName, toStr);
					} else {
						retStr = generateStackedChartTooltip(serie, item, serieName, toStr);
					}
					return retStr;
				});
			}
		}
	}
	
	/**
	 * True when the hovered segment starts on or after maxDate, or its last day falls before
	 * minChartDate.
	 */
	private boolean isOutOfRange() {
		return
			(maxDate != null &&
			 !tooltipFromCalendar.getTime().before(maxDate)) ||
			(minChartDate != null &&
			 tooltipToCalendar.getTime().before(minChartDate));
	}
	
	/**
	 * Formats the segment's last day as d.M.yyyy, or the death text when that day is the day
	 * before death, for example a death on 10.5.2021 and a segment ending at 10.5.2021 00:00.
	 */
	private String getToStr() {
		String toStr = sdf.format(tooltipToCalendar.getTime());
		// Calendar.equals also compares calendar settings; both calendars come from
		// Calendar.getInstance.
		if(todCalMinusOne.equals(tooltipToCalendar)) {
			toStr = LeonardoMessages.getString("casekind.death");
		}
		return toStr;
	}
	
	/**
	 * Text is "from  -  to    name: amount" with two decimals taken from the hovered dataset.
	 */
	private String generateChartTooltip(XYDataset theDataset, int serie, int item, String serieName, String toStr) {
		
		return sdf.format(tooltipFromCalendar.getTime()) + "  -  " +
				toStr + "    " +							
				serieName +
				(serieName.equals("") ? "" : ": ") +
				LeoStringUtilities.formatDouble(Double.valueOf(theDataset.getY(serie, item).doubleValue()), 2) +
				"     ";
	}

	/**
	 * Reads the amount from origDataset at the same series and item index, so a stacked series
	 * shows its own amount rather than the running sum.
	 */
	private String generateStackedChartTooltip(int serie, int item, String serieName, String toStr) {
		return sdf.format(tooltipFromCalendar.getTime()) + "  -  " +
				toStr + "    " +							
				serieName +
				(serieName.equals("") ? "" : ": ") +
				LeoStringUtilities.formatDouble(Double.valueOf(origDataset.getY(serie, item).doubleValue()), 2) +
				"     ";
	}
	
	/**
	 * Items pair up as start at an even index and end at the next odd one, so either index of a
	 * pair yields the same segment.
	 */
	private void updateTooltipFromAndToCalendars(XYDataset theDataset, int serie, int item) {
		
		if ( item % 2 == 0 ) {
			tooltipFromCalendar.setTimeInMillis(theDataset.getX(serie, item).longValue());
			tooltipToCalendar.setTimeInMillis(theDataset.getX(serie, item + 1).longValue());
		} else {
			tooltipFromCalendar.setTimeInMillis(theDataset.getX(serie, item - 1).longValue());
			tooltipToCalendar.setTimeInMillis(theDataset.getX(serie, item).longValue());
		}
		// The stored end is the day after the last day: items at 1.1.2020 and 1.7.2020 give the
		// segment 1.1.2020 to 30.6.2020.
		tooltipToCalendar.add(Calendar.DAY_OF_YEAR, -1);
	}
	
	/**
	 * Reapplies colours, period borders, markers, tooltips and axis limits after the dataset has
	 * changed, then resets the title.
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
					Calendar cal = Calendar.getInstance();
					cal.setTime(minChartDate);
					cal.add(Calendar.YEAR, 20);
					Date dummyMax = cal.getTime();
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
					
						Calendar cal = Calendar.getInstance();
						cal.setTime(maxDate);
						cal.add(Calendar.YEAR, -20);
						Date dummyMin = cal.getTime();
						if (currentMin != null && currentMin.before(maxDate)) {
							dateAxis.setRange(currentMin, maxDate);
						} else {
							dateAxis.setRange(dummyMin, maxDate);
						}
					}
				}
			} else if(!markers.isEmpty())
			{
				updateMarkersMaxDate(dateAxis);
			}
		}
		
		// Re-enables auto range; the resulting chart change passes through chartChanged, which
		// clamps the bounds again.
		chartPanel.restoreAutoBounds();
		chart.setTitle(title);
	}

	/**
	 * Sets maxDate from the markers when one lies more than a year before its anniversary past the
	 * series' end, and moves the axis maximum to it.
	 */
	private void updateMarkersMaxDate(DateAxis dateAxis) {
		Date periodsMaxDate = getSeriesMaxDate();
		Date markerMaxDate = getMarkersMaxDate(periodsMaxDate);
		if(markerMaxDate != null)
		{
			maxDate = markerMaxDate;
			Date axisMinDate = dateAxis.getMinimumDate();
			if(maxDate.after(axisMinDate))
			{
				dateAxis.setMaximumDate(maxDate);
			}
			
			else if(minChartDate == null &&
					minSeriesDate == null)
			{
				Calendar cal = Calendar.getInstance();
				cal.setTime(maxDate);
				cal.add(Calendar.YEAR, -20);
				Date dummyMin = cal.getTime();
				if (axisMinDate != null && axisMinDate.before(maxDate)) {
					dateAxis.setRange(axisMinDate, maxDate);
				} else {
					dateAxis.setRange(dummyMin, maxDate);
				}				
			}
		}
	}
	
	/**
	 * Returns the latest marker date plus one year among those landing after periodsMaxDate, or
	 * null when none do. With series ending 31.12.2020, a marker on 1.6.2020 gives 1.6.2021, and
	 * one on 1.1.2019 is skipped.
	 */
	private Date getMarkersMaxDate(Date periodsMaxDate) {
		Calendar cal = Calendar.getInstance();
		Date markerMaxDate = null;
		for(int i = 0; i < markers.size(); i++)
		{
			ValueMarker marker = markers.get(i);
			cal.setTimeInMillis((long)marker.getValue());
			cal.add(Calendar.YEAR,1);
			if(periodsMaxDate == null ||
					periodsMaxDate.before(cal.getTime()))
			{
				if(markerMaxDate == null)
				{
					markerMaxDate = cal.getTime();
				}
				else if(markerMaxDate.before(cal.getTime()))
				{
					markerMaxDate = cal.getTime();
				}
			}
		}
		return markerMaxDate;
	}
	
	
	/**
	 * Draws a white vertical line per series at the first point, at each even-indexed start whose
	 * amount differs from the previous point, and at the last point, as tall as the higher of the
	 * two amounts.
	 */
	private void drawPeriodBorders(XYPlot xyPlot) {

		xyPlot.clearAnnotations();
		int seriesCount = dataset.getSeriesCount(); 
		for (int i = 0; i < seriesCount; i++) {
			long lastValue = -1L;
			TimeSeries serie = dataset.getSeries(i);
			int count = serie.getItemCount();
			for (int j = 0; j < count; j++) {
				long milliseconds = dataset.getX(i, j).longValue();
				long value = dataset.getY(i, j).longValue();
				
				// Amounts are compared as truncated longs; for points 1000, 1000, 1500, 1500 lines
				// go at items 0, 2 and 3, the one at item 2 being 1500 high. lastValue starts at
				// -1 so item 0 always gets a line.
				if (value != lastValue && j % 2 == 0 || j == count - 1) {

					XYLineAnnotation anno =
						new XYLineAnnotation(
							milliseconds,
							0.0D,
							milliseconds,
							(value > lastValue) ? value : lastValue,
							new BasicStroke(1.0F),
							Color.WHITE);
					xyPlot.addAnnotation(anno);
				}
				lastValue = value;
			}
		}
	}
	
	/**
	 * Markers are added again on each call without clearing the plot's domain markers.
	 */
	private void drawMarkers(XYPlot plot) {
		int numOfMarkers = markers.size();
		for (int i = 0; i < numOfMarkers; i++) {
			plot.addDomainMarker(markers.get(i));
		}
	}
	
	/**
	 * Returns null when the dataset has no points.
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

		// The left limit is 31 December of the year before the earliest point: 15.3.2020 gives
		// 31.12.2019.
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
	 * Returns the end of the latest point's millisecond across all series, or null when there are
	 * none.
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
	 * Takes effect at the next chart creation, update or chart change.
	 */
	public void setChartMinDate(Date date) {
		minChartDate = date;
	}
	
	/**
	 * Firing a change makes the panel clamp the axis to the new date immediately.
	 */
	public void setChartMaxDate(Date date) {
		maxDate = date;
		chart.fireChartChanged();
	}
	
	public void setChartTitle(String title) {
		this.title = title;
	}
	
	/**
	 * Appends one period to a stacked series like addSeriesToChart does, but a null amount is
	 * stored as 0 so every row adds points, and a period containing maxMs is split there.
	 */
	private void addValueToSerie(SerieInfo serieInfo, Millisecond from, Float value, int fromDay, int fromMonth,  int fromYear, int toDay, int toMonth, int toYear, Millisecond maxMs) {

		Millisecond fromVar = from;		

		TimeSeries serie = serieInfo.timeSerie;
		Millisecond serieLastTo = serieInfo.lastTo;		
		// A free start slot means a gap since the previous period, bridged with zero points as in
		// addSeriesToChart.
		if (serie.getDataItem(fromVar) == null) {

			if (serieLastTo != null) {

				int i = 1;
				Millisecond ms = new Millisecond(i, 0, 0, 0, serieInfo.lastToDay, serieInfo.lastToMonth, serieInfo.lastToYear);
				while (serie.getDataItem(ms) != null) {
					i++;
					ms = new Millisecond(i, 0, 0, 0, serieInfo.lastToDay, serieInfo.lastToMonth, serieInfo.lastToYear);
				}
				serie.add(ms, 0);

				i = 1;
				fromVar = new Millisecond(i, 0, 0, 0, fromDay, fromMonth, fromYear);
				while (serie.getDataItem(fromVar) != null) {
					i++;
					fromVar = new Millisecond(i, 0, 0, 0, fromDay, fromMonth, fromYear);
				}

				serie.add(fromVar, 0);
				// Offset 2 places the amount after the zero at this day, making a vertical rise.
				i = 2;
				fromVar = new Millisecond(i, 0, 0, 0, fromDay, fromMonth, fromYear);
				while (serie.getDataItem(fromVar) != null) {
					i++;
					fromVar = new Millisecond(i, 0, 0, 0, fromDay, fromMonth, fromYear);
				}
			}

			serie.add(fromVar, value == null ? 0 : value.floatValue());
		} else {
			// Adjacent period: millisecond 0 holds the previous end, so the start goes on the next
			// free millisecond.
			int i = 1;
			fromVar = new Millisecond(i, 0, 0, 0, fromDay, fromMonth, fromYear);
			while (serie.getDataItem(fromVar) != null) {
				i++;
				fromVar = new Millisecond(i, 0, 0, 0, fromDay, fromMonth, fromYear);
			}
			serie.add(fromVar, value == null ? 0 : value.floatValue());
		}
		
		// The end point takes the first free millisecond of the day after the period's last day.
		int i = 0;
		Millisecond to = new Millisecond(i, 0, 0, 0, toDay, toMonth, toYear);
		while (serie.getDataItem(to) != null) {
			
			i++;
			to = new Millisecond(i, 0, 0, 0, toDay, toMonth, toYear);
		}
		
		// Extra points are added only when maxMs lies within the period, from its start to its end
		// point.
		if(maxMs != null
		   && maxMs.compareTo(to) <= 0
		   && maxMs.compareTo(fromVar) >= 0) {
			
			// Adding two points keeps the item count even. For a period starting at maxMs they
			// follow its start; otherwise, for a period 1.1.2020 to 1.1.2021 with maxMs 1.7.2020,
			// points at 1.7.2020 .000 and .001 cut it into tooltip segments ending 30.6.2020 and
			// 31.12.2020.
			if(fromVar.compareTo(maxMs) == 0) {
				serie.add(maxMs.next(), value == null ? 0 : value.floatValue());
				serie.add(maxMs.next().next(), value == null ? 0 : value.floatValue());
			} else if(to.compareTo(maxMs) > 0) {
				serie.add(maxMs, value == null ? 0 : value.floatValue());
				serie.add(maxMs.next(), value == null ? 0 : value.floatValue());
			}
		}
		
		serie.add(to, value == null ? 0 : value.floatValue());
		serieInfo.lastTo = to;
		serieInfo.lastToDay = toDay; 
		serieInfo.lastToMonth = toMonth;
		serieInfo.lastToYear = toYear;
		
		// Only series that received at least one real amount are put on the chart by
		// updateDataset.
		if(value != null) {
			serieInfo.hasValues = true;
		}
	}
	
	/**
	 * Adds each series with values to origDataset unchanged and to dataset as a clone whose values
	 * include all series with a higher index: UVG 1000 and IV 2000 at one index give UVG 3000 and
	 * IV 2000.
	 */
	private void updateDataset() {
		for(int i = 0; i < INSURANCES_NUM; i++) {
			try {				
				if(insuranceSeries[i].hasValues) {
					
					TimeSeries timeSerie = insuranceSeries[i].timeSerie;
					origDataset.addSeries(timeSerie);
					TimeSeries cloneTimeSerie = (TimeSeries) timeSerie.clone();
					int count = cloneTimeSerie.getItemCount();
					for(int j = 0; j < count; j++) {
						Number value = cloneTimeSerie.getValue(j);
						float floatValue = value.floatValue();
						// Items are matched by index, relying on both series being built in the
						// same loop with points at the same dates.
						for(int k = i + 1; k < INSURANCES_NUM; k++) {
							TimeSeries ts = insuranceSeries[k].timeSerie;
							if(ts.getItemCount() > j) {
								Number val = ts.getValue(j);
								floatValue = floatValue + val.floatValue();									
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
	 * Per-insurance build state: the raw series, the last end point and its day, month and year
	 * for placing gap zeros, and whether a real amount was seen.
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
