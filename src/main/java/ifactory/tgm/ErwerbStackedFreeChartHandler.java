/*
 * Builds and maintains a JFreeChart XY area chart of step-shaped series: the income series of each
 * Erwerb panel, a Familienzulagen series and seven insurance series. Each period is cut into
 * calendar-year slices, and every slice gets a point at its start and one at its end. Stacking is
 * done by hand: cumulative clones go into dataset for drawing, while the unstacked originals stay
 * in origErwerbSeries, origInvalidSeries, origFamilienzulagenSeries and the SerieInfo array so
 * that tooltips and legend checks can show the real amounts. The constructor creates the chart
 * panel once; the add methods fill series and then refresh through updateChart, and clear()
 * empties series, maps, markers and annotations before a new fill. A subclassed ChartPanel and the
 * handle methods keep the date axis inside minChartDate, maxDate and a maximum derived from the
 * markers.
 */
package ifactory.tgm;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.MaskNames;
import com.calbetra.leonardo.gui.messages.MenuMessages;
import com.calbetra.leonardo.gui.messages.ReportMessages;
import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.util.IFAlert;

import ifactory.leonardo.gui.masks.input.death.AusErwerbWizard;
import ifactory.leonardo.gui.masks.input.death.ErwerbDeathPanel;
import ifactory.leonardo.gui.masks.input.death.ErwerbFamilienzulagenDeathTableModel;
import ifactory.leonardo.gui.masks.input.invalidity.ErwerbFamilienzulagenTableModel;
import ifactory.leonardo.gui.masks.input.invalidity.ErwerbPanel;
import ifactory.leonardo.gui.masks.input.invalidity.ErwerbsausfallWizard;
import ifactory.leonardo.model.DateNotSetError;
import ifactory.leonardo.model.DateRangeError;
import ifactory.leonardo.model.DummyPeriod;
import ifactory.leonardo.model.LeoIdConstants;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.TimelinePeriod;
import ifactory.leonardo.model.TimelineSum;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;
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
import org.jfree.data.time.RegularTimePeriod;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.time.TimeSeriesDataItem;

public final class ErwerbStackedFreeChartHandler {

	// Keys of the insurance values in the period value maps
	public static final String IV = "IV/AHV";
	public static final String UVG = "UVG";
	public static final String UVGZ = "UVGZ";
	public static final String OTHER = "OTHER";
	public static final String MV = "MV";
	public static final String BV = "BV";
	public static final String KV = "KV";

	/**
	 * Position of each insurance in insuranceSeries, which is also its stacking order:
	 * updateDataset adds to series i the values of every higher index, so IV (6) is the base layer
	 * and OTHER (0) carries the sum of all seven.
	 */
	public static final int IV_INDEX = 6;
	public static final int UVG_INDEX = 5;
	public static final int BV_INDEX = 4;
	public static final int UVGZ_INDEX = 3;
	public static final int KV_INDEX = 2;
	public static final int MV_INDEX = 1;
	public static final int OTHER_INDEX = 0;

	/**
	 * Length of insuranceSeries; every loop over the insurances runs from 0 to this count, so it
	 * must match the number of *_INDEX constants.
	 */
	public static final int INSURANCES_NUM = 7;

	/**
	 * Separator between the from and to dates in tooltip text.
	 */
	private static final String DASH_STR = "  -  ";

	// primary dataset
	private TimeSeriesCollection dataset;
	// complete dataset
	private TimeSeriesCollection origDataset;
	/**
	 * chart and chartPanel are created together in getChartPanel; after that the chart is
	 * refreshed in place by updateChart rather than rebuilt.
	 */
	private JFreeChart chart;
	private ChartPanel chartPanel;

	/**
	 * Scratch calendars shared by every tooltip generator; each tooltip call overwrites them
	 * before it formats its text.
	 */
	private Calendar tooltipFromCalendar = Calendar.getInstance();
	private Calendar tooltipToCalendar = Calendar.getInstance();

	/**
	 * Tooltip date format with no leading zeros, e.g. 1.3.2021.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("d.M.yyyy");
	/**
	 * Upper limit for the date axis, set by setChartMaxDate or filled in by updateMarkersMaxDate
	 * from the marker dates; null means no upper clamp.
	 */
	private Date maxDate;
	/**
	 * Lower limit set by setChartMinDate; when it is null, minSeriesDate (the day before the first
	 * series year) is used as the lower clamp instead.
	 */
	private Date minChartDate;
	private Date minSeriesDate;
	private String title;
	private TextTitle textTitle;

	/**
	 * Domain markers collected by addMarker; they are only put on the plot by drawMarkers, when
	 * the chart is created or updated.
	 */
	private ArrayList<ValueMarker> markers;
	/**
	 * Paint per series, keyed by series name; createAreaChart and updateChart look colours up by
	 * dataset series key, so a series whose name is missing here gets a null paint.
	 */
	private HashMap<String, Color> seriesColor;

	/**
	 * True only while ChartPanel.zoom runs, so that chartChanged does not force the axis back to
	 * the maxDate window during a zoom.
	 */
	private boolean zooming;
	/**
	 * True only while ChartPanel.mouseClicked runs; in that window chartChanged forwards events
	 * without clamping the axis.
	 */
	private boolean mouseClicked;  

	private JPopupMenu mPopup;
	/**
	 * Makes the first paint send one synthetic click; reset to false at that moment.
	 */
	private boolean firstTime = true;
	/**
	 * One SerieInfo per insurance, at the slot given by the *_INDEX constants; the series inside
	 * are unstacked and are reused across fills until clear() empties them.
	 */
	private SerieInfo[] insuranceSeries;
	/**
	 * Localized insurance names, used both as series keys and to map a tooltip's series name back
	 * to its insurance series.
	 */
	private String ivMaskName;
	private String uvgMaskName;
	private String uvgzMaskName;
	private String otherMaskName;
	private String mvMaskName;
	private String bvMaskName;
	private String kvMaskName;

	/**
	 * Optional display names for series keys; getAlias falls back to the key itself when no entry
	 * exists.
	 */
	private HashMap<String, String> aliasesMap=new HashMap<String, String>();
	/**
	 * Unstacked Erwerb and invalid-income series of the current fill, in panel order;
	 * updateErwerbSeriesValues stacks clones of them, and the originals keep the real amounts.
	 */
	private ArrayList<TimeSeries> origErwerbSeries=new ArrayList<TimeSeries>();
	/**
	 * Unstacked copy of the Familienzulagen series; the series in dataset can be raised by
	 * updateFamilienzulagenSeriesValues, so tooltips read the amount from here.
	 */
	private TimeSeries origFamilienzulagenSeries;
	private ArrayList<TimeSeries> origInvalidSeries=new ArrayList<TimeSeries>();
	/**
	 * Series name to unstacked Erwerb or invalid series; both the stacked clones in dataset and
	 * these originals carry the same key, which is how tooltips and legend checks reach the real
	 * values.
	 */
	private HashMap<String, TimeSeries> seriesMap=new HashMap<String, TimeSeries>();
	/**
	 * Name given to the last Familienzulagen series added; tooltips compare series keys against
	 * it.
	 */
	private String familienzulagenSerieName;

	/**
	 * Builds the seven empty insurance series under their localized names, then the popup menu,
	 * and then the chart panel; buildThePopupMenu must run before getChartPanel, because
	 * getChartPanel attaches mPopup.
	 */
	public ErwerbStackedFreeChartHandler(String title) {

		this.title = title;
		textTitle = new TextTitle(title, LeoIdConstants.CHART_TITLE_FONT);
		markers = new ArrayList<ValueMarker>();
		seriesColor = new HashMap<String, Color>();
		
		// Each slot is filled below at its *_INDEX position, so the order of the blocks does not
		// matter.
		insuranceSeries = new SerieInfo[INSURANCES_NUM];
		
		SerieInfo ivInfo = new SerieInfo();
		ivMaskName = MaskNames.getString("input.insurances.ivahv");
		ivInfo.timeSerie = new TimeSeries(ivMaskName);
		insuranceSeries[IV_INDEX] = ivInfo;

		SerieInfo uvgInfo = new SerieInfo();
		uvgMaskName = MaskNames.getString("input.insurances.uvg");
		uvgInfo.timeSerie = new TimeSeries(uvgMaskName);
		insuranceSeries[UVG_INDEX] = uvgInfo;

		SerieInfo uvgzInfo = new SerieInfo();
		uvgzMaskName = MaskNames.getString("input.insurances.uvgz");
		uvgzInfo.timeSerie = new TimeSeries(uvgzMaskName);
		insuranceSeries[UVGZ_INDEX] = uvgzInfo;

		SerieInfo mvInfo = new SerieInfo();
		mvMaskName = MaskNames.getString("input.insurances.military");
		mvInfo.timeSerie = new TimeSeries(mvMaskName);
		insuranceSeries[MV_INDEX] = mvInfo;

		SerieInfo bvInfo = new SerieInfo();
		bvMaskName = MaskNames.getString("input.insurances.pension");
		bvInfo.timeSerie = new TimeSeries(bvMaskName);
		insuranceSeries[BV_INDEX] = bvInfo;

		SerieInfo kvInfo = new SerieInfo();
		kvMaskName = MaskNames.getString("input.insurances.health");
		kvInfo.timeSerie = new TimeSeries(kvMaskName);
		insuranceSeries[KV_INDEX] = kvInfo;

		SerieInfo otherInfo = new SerieInfo();
		otherMaskName = MaskNames.getString("input.insurances.further");
		otherInfo.timeSerie = new TimeSeries(otherMaskName);
		insuranceSeries[OTHER_INDEX] = otherInfo;

		// The menu has to exist before getChartPanel calls setPopupMenu(mPopup).
		buildThePopupMenu();
		createDataset();
		getChartPanel();
	}

	/**
	 * Empties the data behind the chart but keeps the same dataset objects, chart and panel, so
	 * the chart stays bound to the same collections for the next fill.
	 */
	public void clear() {

		int count = dataset.getSeriesCount();
		for (int i = 0; i < count; i++) {
			// Resets any per-series legend flag (setSeriesVisibleInLegend(i, false) elsewhere), so
			// a new series at the same index is not hidden from the legend.
			chart.getXYPlot().getRenderer().setSeriesVisibleInLegend(i, null);
		}
		// dataset holds stacked clones and origDataset holds originals; both must be emptied so
		// that no old series is drawn or counted again.
		dataset.removeAllSeries();
		origDataset.removeAllSeries();
		origErwerbSeries.clear();
		origInvalidSeries.clear();
		seriesMap.clear();
		origFamilienzulagenSeries=null;
		// lastTo is reset so the next fill does not insert a drop to zero that joins it to the
		// previous fill's last point.
		for (int i = 0; i < INSURANCES_NUM; i++) {
			insuranceSeries[i].lastTo = null;
			insuranceSeries[i].hasValues = false;
			insuranceSeries[i].timeSerie.clear();
		}
		markers.clear();
		seriesColor.clear();
		if (chart != null) {
			chart.getXYPlot().clearDomainMarkers();
			chart.getXYPlot().clearAnnotations();
		}
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Builds the Familienzulagen step series from the Erwerbsausfall wizard's segment dates. The
	 * amount of a segment is the second-to-last column of its table row; a missing row or null
	 * gives 0. The series is added to both datasets, and with isLast the chart is refreshed.
	 */
	public TimeSeries addFamilienzulagenSerieToChart(
			ErwerbsausfallWizard erwerbsausfallWizard,
			ErwerbFamilienzulagenTableModel erwerbFamilienzulagenTableModel,
			String name, Color color, boolean isLast,
			boolean considerDynamisierung) {
		// A null name becomes the empty key, and that series is then hidden from the legend
		// further down.
		String serieName = name;
		familienzulagenSerieName=serieName;
		
		Number value = null;

		if (serieName == null) {
			serieName = "";
		}

		TimeSeries serie1 = new TimeSeries(serieName);
		int lastToDay = 0;
		int lastToMonth = 0;
		int lastToYear = 0;
		int fromDay;
		int fromMonth;
		int fromYear;
		Millisecond from;
		Millisecond lastTo = null;

		Calendar fromCalendar = Calendar.getInstance();
		Calendar endCalendar = Calendar.getInstance();
		Calendar toCalendar = Calendar.getInstance();

		// Consecutive entries mark segment boundaries, so n dates give n-1 segments; fewer than
		// two dates leave the series empty.
		List<Date> allDates = erwerbsausfallWizard.getAllErwerbDatesVector(considerDynamisierung, true);

		for (int j = 0; j < allDates.size() - 1; j++) {

			Date fromDate = allDates.get(j);
			Date toDate = allDates.get(j + 1);

			fromCalendar.setTime(fromDate);
			endCalendar.setTime(toDate);

			// Walks the segment one calendar year at a time; calendar is fromCalendar itself and
			// is moved forward in place, which the setTime at the start of each segment undoes.
			for (Calendar calendar = fromCalendar; calendar != null
					&& calendar.before(endCalendar);) {
				fromDay = calendar.get(Calendar.DAY_OF_MONTH);
				fromMonth = calendar.get(Calendar.MONTH) + 1;
				fromYear = calendar.get(Calendar.YEAR);

				// The row is looked up by the segment's start date, so every year slice of one
				// segment gets the same amount.
				int row = erwerbFamilienzulagenTableModel.getRowForDate(fromDate);

				if (row != -1) {
					value = (Number)erwerbFamilienzulagenTableModel
							.getValueAt(row, erwerbFamilienzulagenTableModel
									.getColumnCount() - 2);
				} else {
					value = null;
				}
				// After this value is never null, so every slice below adds its points.
				if (value == null) {
					value = 0f;
				}
				toCalendar.setTime(endCalendar.getTime());
				// Moves to 1 January of the next year; for example 15.7.2020 becomes 1.1.2021,
				// which ends the current slice unless the segment ends earlier.
				calendar.add(Calendar.YEAR, 1);
				calendar.set(Calendar.MONTH, Calendar.JANUARY);
				calendar.set(Calendar.DAY_OF_MONTH, 1);

				// The slice ends at the next year start or at the segment end, whichever comes
				// first: for a segment from 15.7.2020 to 1.3.2022 the slices are
				// 15.7.2020–1.1.2021, 1.1.2021–1.1.2022 and 1.1.2022–1.3.2022.
				Calendar nextCalendar = calendar.before(endCalendar) ? calendar : endCalendar;
				int toDay = nextCalendar.get(Calendar.DAY_OF_MONTH);
				int toMonth = nextCalendar.get(Calendar.MONTH) + 1;
				int toYear = nextCalendar.get(Calendar.YEAR);

				// Start point at millisecond 0 of the slice's first day; when a previous slice
				// already ended on that day, that slot is taken and the else branch below uses the
				// next free one.
				from = new Millisecond(0, 0, 0, 0, fromDay, fromMonth, fromYear);
				TimeSeriesDataItem dataItem = serie1.getDataItem(from);
				if (dataItem == null) {

					if (value != null) {

						// The slice does not touch the previous end point. The series first falls
						// to 0 right after lastTo, then stays 0 until a 0 point on the new start
						// day, and only rises at the next free slot from millisecond 2. This keeps
						// the area from sloping across the gap.
						if (lastTo != null) {

							int k = 1;
							Millisecond currMs = new Millisecond(k++, 0, 0, 0,
									lastToDay, lastToMonth, lastToYear);
							dataItem = serie1.getDataItem(currMs);

							while (dataItem != null) {
								currMs = new Millisecond(k++, 0, 0, 0,
										lastToDay, lastToMonth, lastToYear);
								dataItem = serie1.getDataItem(currMs);
							}
							serie1.add(currMs, 0);

							k = 1;
							from = new Millisecond(k++, 0, 0, 0, fromDay,
									fromMonth, fromYear);
							dataItem = serie1.getDataItem(from);

							while (dataItem != null) {
								from = new Millisecond(k++, 0, 0, 0,
										fromDay, fromMonth, fromYear);
								dataItem = serie1.getDataItem(from);
							}
							serie1.add(from, 0);

							// Starts at millisecond 2 because millisecond 1 of the start day now
							// holds the zero point just added.
							k = 2;
							from = new Millisecond(k++, 0, 0, 0, fromDay,
									fromMonth, fromYear);
							dataItem = serie1.getDataItem(from);

							while (dataItem != null) {
								from = new Millisecond(k++, 0, 0, 0,
										fromDay, fromMonth, fromYear);
								dataItem = serie1.getDataItem(from);
							}
						}

						serie1.add(from, value.floatValue());

					}
				} else {

					// The day already holds the previous slice's end point at millisecond 0, so
					// the new amount goes at the next free millisecond. The two points on one day
					// make a vertical step, e.g. 100 at ms 0 and 150 at ms 1.
					int k = 1;
					from = new Millisecond(k++, 0, 0, 0, fromDay, fromMonth,
							fromYear);
					dataItem = serie1.getDataItem(from);

					while (dataItem != null) {
						from = new Millisecond(k++, 0, 0, 0, fromDay,
								fromMonth, fromYear);
						dataItem = serie1.getDataItem(from);
					}
					if (value != null) {
						serie1.add(from, value.floatValue());
					}

				}
				// End point at the first free millisecond of the end day, so it never replaces a
				// point already there.
				Millisecond to = getToMs(serie1, toDay, toMonth, toYear);

				if (value != null) {

					serie1.add(to, value.floatValue());
					lastTo = to;
					lastToDay = toDay;
					lastToMonth = toMonth;
					lastToYear = toYear;
				}
			}
		}

		// A clone is kept because the series put into dataset may later be raised in place by
		// updateFamilienzulagenSeriesValues, and tooltips need the unraised amounts.
		try {
			origFamilienzulagenSeries = (TimeSeries)serie1.clone();
		} catch (CloneNotSupportedException e) {
			IFAlert.logError(e);
		}
		// The same series object goes into both collections, so any later change to it shows in
		// both.
		dataset.addSeries(serie1);
		origDataset.addSeries(serie1);

		// An unnamed series is the one just appended, at index count-1, and is kept out of the
		// legend.
		if (serieName.equals("")) {

			int count = dataset.getSeriesCount();

			chart.getXYPlot().getRenderer()
					.setSeriesVisibleInLegend(count - 1, false);
		}

		seriesColor.put(serieName, color);

		// With isLast false only the data changes; the caller is expected to pass true on the
		// final series so that colours, borders and axes are redrawn once.
		if (isLast) {
			if (chart == null) {
				chart = createAreaChart();
				chartPanel.setChart(chart);
			} else {
				updateChart();
			}

			// A lone series is drawn fully opaque; with more series the chart's 0.8 alpha from
			// createAreaChart remains.
			if (dataset.getSeriesCount() == 1) {// first serie to be added to
				// the area chart (should be
				// opaque)
				chart.getPlot().setForegroundAlpha(1.0f);
			}
			chartPanel.revalidate();
		}
		return serie1;
	}

	/**
	 * Same construction as the Erwerbsausfall overload, but the segment dates come from the
	 * AusErwerb wizard and amounts from the death Familienzulagen table, again from the
	 * second-to-last column of the row for each segment's start date.
	 */
	public TimeSeries addFamilienzulagenSerieToChart(
			AusErwerbWizard ausErwerbWizard,
			ErwerbFamilienzulagenDeathTableModel erwerbFamilienzulagenDeathTableModel,
			String name, Color color, boolean isLast,
			boolean considerDynamisierung) {
		String serieName = name;
		familienzulagenSerieName=serieName;
		
		Number value = null;

		if (serieName == null) {
			serieName = "";
		}

		TimeSeries serie1 = new TimeSeries(serieName);
		int lastToDay = 0;
		int lastToMonth = 0;
		int lastToYear = 0;
		int fromDay;
		int fromMonth;
		int fromYear;
		Millisecond from;
		Millisecond lastTo = null;

		Calendar fromCalendar = Calendar.getInstance();
		Calendar endCalendar = Calendar.getInstance();
		Calendar toCalendar = Calendar.getInstance();

		List<Date> allDates = ausErwerbWizard.getAllErwerbDatesVector(considerDynamisierung, true);

		for (int j = 0; j < allDates.size() - 1; j++) {

			Date fromDate = allDates.get(j);
			Date toDate = allDates.get(j + 1);

			fromCalendar.setTime(fromDate);
			endCalendar.setTime(toDate);

			for (Calendar calendar = fromCalendar; calendar != null
					&& calendar.before(endCalendar);) {
				fromDay = calendar.get(Calendar.DAY_OF_MONTH);
				fromMonth = calendar.get(Calendar.MONTH) + 1;
				fromYear = calendar.get(Calendar.YEAR);

				int row = erwerbFamilienzulagenDeathTableModel.getRowForDate(fromDate);

				if (row != -1) {
					value = (Number)erwerbFamilienzulagenDeathTableModel
							.getValueAt(row, erwerbFamilienzulagenDeathTableModel
									.getColumnCount() - 2);
				} else {
					value = null;
				}
				if (value == null) {
					value = 0f;
				}
				toCalendar.setTime(endCalendar.getTime());
				calendar.add(Calendar.YEAR, 1);
				calendar.set(Calendar.MONTH, Calendar.JANUARY);
				calendar.set(Calendar.DAY_OF_MONTH, 1);

				Calendar nextCalendar = calendar.before(endCalendar) ? calendar : endCalendar;
				int toDay = nextCalendar.get(Calendar.DAY_OF_MONTH);
				int toMonth = nextCalendar.get(Calendar.MONTH) + 1;
				int toYear = nextCalendar.get(Calendar.YEAR);

				from = new Millisecond(0, 0, 0, 0, fromDay, fromMonth, fromYear);
				TimeSeriesDataItem dataItem = serie1.getDataItem(from);
				if (dataItem == null) {

					if (value != null) {

						if (lastTo != null) {

							int k = 1;
							Millisecond currMs = new Millisecond(k++, 0, 0, 0,
									lastToDay, lastToMonth, lastToYear);
							dataItem = serie1.getDataItem(currMs);

							while (dataItem != null) {
								currMs = new Millisecond(k++, 0, 0, 0,
										lastToDay, lastToMonth, lastToYear);
								dataItem = serie1.getDataItem(currMs);
							}
							serie1.add(currMs, 0);

							k = 1;
							from = new Millisecond(k++, 0, 0, 0, fromDay,
									fromMonth, fromYear);
							dataItem = serie1.getDataItem(from);

							while (dataItem != null) {
								from = new Millisecond(k++, 0, 0, 0,
										fromDay, fromMonth, fromYear);
								dataItem = serie1.getDataItem(from);
							}
							serie1.add(from, 0);

							k = 2;
							from = new Millisecond(k++, 0, 0, 0, fromDay,
									fromMonth, fromYear);
							dataItem = serie1.getDataItem(from);

							while (dataItem != null) {
								from = new Millisecond(k++, 0, 0, 0,
										fromDay, fromMonth, fromYear);
								dataItem = serie1.getDataItem(from);
							}
						}

						serie1.add(from, value.floatValue());

					}
				} else {

					int k = 1;
					from = new Millisecond(k++, 0, 0, 0, fromDay, fromMonth,
							fromYear);
					dataItem = serie1.getDataItem(from);

					while (dataItem != null) {
						from = new Millisecond(k++, 0, 0, 0, fromDay,
								fromMonth, fromYear);
						dataItem = serie1.getDataItem(from);
					}
					if (value != null) {
						serie1.add(from, value.floatValue());
					}

				}
				Millisecond to = getToMs(serie1, toDay, toMonth, toYear);
				if (value != null) {

					serie1.add(to, value.floatValue());
					lastTo = to;
					lastToDay = toDay;
					lastToMonth = toMonth;
					lastToYear = toYear;
				}
			}
		}

		try {
			origFamilienzulagenSeries = (TimeSeries)serie1.clone();
		} catch (CloneNotSupportedException e) {
			IFAlert.logError(e);
		}
		dataset.addSeries(serie1);
		origDataset.addSeries(serie1);

		if (serieName.equals("")) {

			int count = dataset.getSeriesCount();

			chart.getXYPlot().getRenderer()
					.setSeriesVisibleInLegend(count - 1, false);
		}

		seriesColor.put(serieName, color);

		if (isLast) {
			if (chart == null) {
				chart = createAreaChart();
				chartPanel.setChart(chart);
			} else {
				updateChart();
			}

			if (dataset.getSeriesCount() == 1) {// first serie to be added to
				// the area chart (should be
				// opaque)
				chart.getPlot().setForegroundAlpha(1.0f);
			}
			chartPanel.revalidate();
		}
		return serie1;
	}

	/**
	 * Fills the seven insurance series from a timeline of DummyPeriods, one year slice at a time,
	 * using the value maps of getPeriodValues. It then stacks them into dataset through
	 * updateDataset and redraws. Any exception or error is caught and logged, which leaves the
	 * chart as it was after the last step that succeeded.
	 */
	public void addInsuranceSeriesToChart(String congruence, String person, TimelineSum timeline, Calendar ahvCal, Calendar kapeaCal) {
		try {
			// With no timeline nothing is added; only the title is set again.
			if (timeline == null) {
				chart.setTitle(textTitle);
				chartPanel.revalidate();
				return;
			}
			// A timeline without both bounds is skipped without redrawing.
			if ((timeline.getFromDate() == null) || (timeline.getToDate() == null)) {
				return;
			}
			Date timelineFrom = timeline.getFromDate().getTime();
			Date timelineTo = timeline.getToDate().getTime();
			// When the bounds are reversed, or maxDate lies before minChartDate, the period loop
			// is skipped, but the chart is still redrawn below.
			boolean datesOk = isDatesOk(timelineFrom, timelineTo);

			DummyPeriod actualPeriod;
			int fromDay;
			int fromMonth;
			int fromYear;
			int toDay;
			int toMonth;
			int toYear;
			Map<String, Float> map;

			Float value = null;
			Calendar fromCalendar;
			Calendar endCalendar;
			Calendar toCalendar;
			Millisecond from;

			// Each period is cast to DummyPeriod below; a period of another type raises
			// ClassCastException, which the outer catch logs.
			@SuppressWarnings("unchecked") List<TimelinePeriod> periods = timeline.getPeriods();
			Calendar calendar;
			Calendar nextCalendar;
			// The cutoff is the later of the AHV and kapea dates; addValueToSerie splits any slice
			// that crosses it.
			Millisecond ahv = getAhvMillisecond(ahvCal);
			Millisecond kapea = getKapeaMillisecond(kapeaCal);
			Millisecond maxMs = kapea;
			if (null != ahv && ahv.compareTo(kapea) > 0) {
				maxMs = ahv;
			}

			for (int i = 0; datesOk && i < periods.size(); i++) {
				actualPeriod = (DummyPeriod) periods.get(i);
				fromCalendar = actualPeriod.getFromDate();
				endCalendar = actualPeriod.getToDate();
				// The period's start calendar is cloned so that moving forward year by year does
				// not change the period itself.
				calendar = (fromCalendar == null) ? null : (Calendar) fromCalendar.clone();
				while ((null != calendar) && calendar.before(endCalendar)) {
					fromDay = calendar.get(Calendar.DAY_OF_MONTH);
					fromMonth = calendar.get(Calendar.MONTH) + 1;
					fromYear = calendar.get(Calendar.YEAR);
					// Values are read at the slice's start; for all cases but the one with
					// congruence and no person only the year counts, so each slice of a year gets
					// that year's amounts.
					map = getPeriodValues(congruence, person, calendar, actualPeriod);
					toCalendar = actualPeriod.getToDate();
					// Same year-start step as in the Familienzulagen loop: e.g. 1.4.2019 moves to
					// 1.1.2020, and the slice ends there or at the period end.
					calendar.add(Calendar.YEAR, 1);
					calendar.set(Calendar.MONTH, Calendar.JANUARY);
					calendar.set(Calendar.DAY_OF_MONTH, 1);
					nextCalendar = getNextCalendar(calendar, toCalendar);
					toDay = nextCalendar.get(Calendar.DAY_OF_MONTH);
					toMonth = nextCalendar.get(Calendar.MONTH) + 1;
					toYear = nextCalendar.get(Calendar.YEAR);
					// The same start point is passed to all seven series; since each series gets
					// the same calls and so the same points, item j means the same date in every
					// insurance series, which updateDataset's index-based stacking relies on.
					from = new Millisecond(0, 0, 0, 0, fromDay, fromMonth, fromYear);

					// A key missing from the map yields null, which addValueToSerie stores as 0
					// and which leaves hasValues unchanged.
					value = map.get("IV/AHV");

					addValueToSerie(insuranceSeries[IV_INDEX], from, value, fromDay, fromMonth, fromYear, toDay, toMonth, toYear, maxMs);

					seriesColor.put(ivMaskName, LeoColors.IV_COLOR);

					value = map.get("UVG");

					addValueToSerie(insuranceSeries[UVG_INDEX], from, value, fromDay, fromMonth, fromYear, toDay, toMonth, toYear, maxMs);

					seriesColor.put(uvgMaskName, LeoColors.UVG_COLOR);

					value = map.get("UVGZ");

					addValueToSerie(insuranceSeries[UVGZ_INDEX], from, value, fromDay, fromMonth, fromYear, toDay, toMonth, toYear, maxMs);

					seriesColor.put(uvgzMaskName, LeoColors.UVGZ_COLOR);

					value = map.get("MV");

					addValueToSerie(insuranceSeries[MV_INDEX], from, value, fromDay, fromMonth, fromYear, toDay, toMonth, toYear, maxMs);

					seriesColor.put(mvMaskName, LeoColors.MV_COLOR);

					value = map.get("BV");

					addValueToSerie(insuranceSeries[BV_INDEX], from, value, fromDay, fromMonth, fromYear, toDay, toMonth, toYear, maxMs);

					seriesColor.put(bvMaskName, LeoColors.BV_COLOR);

					value = map.get("KV");

					addValueToSerie(insuranceSeries[KV_INDEX], from, value, fromDay, fromMonth, fromYear, toDay, toMonth, toYear, maxMs);

					seriesColor.put(kvMaskName, LeoColors.KV_COLOR);

					value = map.get("OTHER");

					addValueToSerie(insuranceSeries[OTHER_INDEX], from, value, fromDay, fromMonth,
							fromYear, toDay, toMonth, toYear, maxMs);

					seriesColor.put(otherMaskName, LeoColors.OTHER_COLOR);
				}
			}

			// updateDataset appends the stacked clones; the insurance series are not removed from
			// dataset here, so repeated calls without clear() keep adding.
			if (chart == null) {
				chart = createAreaChart();
				chartPanel.setChart(chart);
			} else {
				updateDataset();
				updateChart();
			}

			// The insurance stack is always drawn opaque, overriding the 0.8 alpha set in
			// createAreaChart.
			chart.getPlot().setForegroundAlpha(1.0f);
			chartPanel.revalidate();
		} catch (Throwable e) {
			IFAlert.logError(e);
		}
	}

	/**
	 * Turns the calendar into millisecond 0 of its day, so it can be compared with the slice
	 * points; null in gives null out.
	 */
	private Millisecond getKapeaMillisecond(Calendar kapeaCal) {
		Millisecond kapea = null;
		if (null != kapeaCal) {
			int kapeaDay = kapeaCal.get(Calendar.DAY_OF_MONTH);
			int kapeaMonth = kapeaCal.get(Calendar.MONTH) + 1;
			int kapeaYear = kapeaCal.get(Calendar.YEAR);
			kapea = new Millisecond(0, 0, 0, 0, kapeaDay, kapeaMonth, kapeaYear);
		}
		return kapea;
	}

	/**
	 * Same day-level conversion as getKapeaMillisecond; null in gives null out.
	 */
	private Millisecond getAhvMillisecond(Calendar ahvCal) {
		Millisecond ahv = null;
		if (null != ahvCal) {
			int ahvDay = ahvCal.get(Calendar.DAY_OF_MONTH);
			int ahvMonth = ahvCal.get(Calendar.MONTH) + 1;
			int ahvYear = ahvCal.get(Calendar.YEAR);
			ahv = new Millisecond(0, 0, 0, 0, ahvDay, ahvMonth, ahvYear);
		}
		return ahv;
	}

	/**
	 * Returns the earlier of the two calendars (the argument object itself, not a copy); if they
	 * are equal, toCalendar is returned.
	 */
	private Calendar getNextCalendar(Calendar calendar, Calendar toCalendar) {
		Calendar nextCalendar;
		if (calendar.before(toCalendar)) {
			nextCalendar = calendar;
		} else {
			nextCalendar = toCalendar;
		}
		return nextCalendar;
	}

	/**
	 * False when the chart window is empty (maxDate before minChartDate) or the timeline ends
	 * before it starts; a timeline of one day (from equals to) still passes.
	 */
	private boolean isDatesOk(Date timelineFrom, Date timelineTo) {
		boolean datesOk = true;
		if ((minChartDate != null) && (maxDate != null) && (maxDate.before(minChartDate))) {
			datesOk = false;
		}
		if (timelineTo.before(timelineFrom)) {
			datesOk = false;
		}
		return datesOk;
	}

	/**
	 * Chooses among the four period value queries by which of congruence and person are given;
	 * only the congruence-without-person case passes the whole calendar instead of just its year.
	 */
	private Map<String, Float> getPeriodValues(String congruence, String person, Calendar calendar, DummyPeriod actualPeriod) throws DateNotSetError, DateRangeError {
		Map<String, Float> map;
		if (congruence != null) {
			if (person != null) {
				map = actualPeriod.getPersonalFullYearValues(calendar.get(Calendar.YEAR), person, congruence);
			} else {
				map = actualPeriod.getFullYearValues(calendar, congruence);
			}
		} else {
			if (person != null) {
				map = actualPeriod.getPersonalFullYearValues(calendar.get(Calendar.YEAR), person);
			} else {
				map = actualPeriod.getFullYearValues(calendar.get(Calendar.YEAR), false);
			}
		}
		return map;
	}

	/**
	 * For each insurance with at least one non-null value, the original goes into origDataset and
	 * a clone into dataset. The clone's item j becomes the sum of item j of its own series and of
	 * every higher-index insurance series. Example: IV 1000, UVG 300, BV 200 give IV 1000, BV 1200
	 * and UVG 1500.
	 */
	private void updateDataset() {
		for (int i = 0; i < INSURANCES_NUM; i++) {
			try {
				if (insuranceSeries[i].hasValues) {
					TimeSeries ts = insuranceSeries[i].timeSerie;
					// The unstacked original goes to origDataset so that the true per-insurance
					// amounts remain reachable.
					origDataset.addSeries(ts);
					TimeSeries clonedSerie = (TimeSeries)ts.clone();
					int count = clonedSerie.getItemCount();
					float value;
					for (int j = 0; j < count; j++) {
						Number datum = clonedSerie.getValue(j);
						value = datum.floatValue();
						// Higher-index series are added even when they have no values, because
						// their points are then 0; a series with fewer than j+1 items is skipped
						// for that index.
						for (int k = i + 1; k < INSURANCES_NUM; k++) {
							TimeSeries timeSerie2 = insuranceSeries[k].timeSerie;
							if (timeSerie2.getItemCount() > j) {
								Number num = timeSerie2.getValue(j);
								value += num.floatValue();
							}
						}
						clonedSerie.update(j, value);
					}
					// Clones are appended in index order, so OTHER, the highest stack, comes
					// first; with FORWARD rendering it is painted first and the lower stacks are
					// painted over it.
					dataset.addSeries(clonedSerie);
				}
			} catch (CloneNotSupportedException e) {
				IFAlert.logError(e);
			}
		}
	}
	
	/**
	 * Adds to each point of dataset series 0 the value at the same period in dataset series 1,
	 * truncated to whole numbers. It relies on the callers' order: the Familienzulagen series is
	 * added first, and addSeriesToChart then appends the stacked series with the largest total
	 * first. Example: 250 plus 40000.6 gives 40250.
	 */
	private void updateFamilienzulagenSeriesValues() {
		if (dataset.getSeries().size() > 1)	{ //familienzulagenSerie and 1 invalid serie
			TimeSeries erwerbSerie = dataset.getSeries(0);
			TimeSeries invalidSerie = dataset.getSeries(1); //first invalid serie

			//increase familienzulagen by invalid
			for (int i = 0; i < erwerbSerie.getItemCount(); i++) {
				TimeSeriesDataItem erwerbDataItem = erwerbSerie.getDataItem(i);
				Number familienzulagenValue = erwerbDataItem.getValue();
				if (familienzulagenValue==null) 
					familienzulagenValue = 0;
				
				RegularTimePeriod period = erwerbDataItem.getPeriod();
				TimeSeriesDataItem invalidDataItem = invalidSerie.getDataItem(period);
				if (invalidDataItem != null) {
					Number invalidValue = invalidDataItem.getValue();
					if (invalidValue==null) 
						invalidValue = 0;
	
					// intValue truncates both amounts before adding, e.g. 120.9 + 80.9 gives 200;
					// points with no matching period in series 1 keep their value.
					erwerbSerie.update(i, familienzulagenValue.intValue() + invalidValue.intValue());
				}
			}
		}
	}	

	/**
	 * Returns clones of all Erwerb series followed by all invalid series, with each clone raised
	 * by the values of every original before it in that order. With Erwerb E1=500 and invalid
	 * I1=300 the result is E1 500 and I1 800; with two panels it is E1, E1+E2, E1+E2+I1 and the
	 * total.
	 */
	private ArrayList<TimeSeries> updateErwerbSeriesValues() {
		ArrayList<TimeSeries> allSeries=new ArrayList<TimeSeries>();
		for (TimeSeries ts:origErwerbSeries) {
			try {
				allSeries.add((TimeSeries)ts.clone());
			} catch (CloneNotSupportedException e) {
				IFAlert.logError(e);
			}
		}
		for (TimeSeries ts:origInvalidSeries) {
			try {
				allSeries.add((TimeSeries)ts.clone());
			} catch (CloneNotSupportedException e) {
				IFAlert.logError(e);
			}
		}
		
		// stack each serie onto all following ones
		for (int i = 0; i < origErwerbSeries.size()+origInvalidSeries.size(); i++) {
			TimeSeries timeSerie=(i<origErwerbSeries.size())?origErwerbSeries.get(i):origInvalidSeries.get(i-origErwerbSeries.size());
			int count = timeSerie.getItemCount();
			for (int j = 0; j < count; j++) {
				Number datum = timeSerie.getValue(j);
				float value = datum.floatValue();
				// Only the clones of later series are raised; the original's own clone stays
				// unstacked, and the originals themselves are never changed.
				for (int k = i + 1; k < allSeries.size(); k++) {
					TimeSeries ts = allSeries.get(k);
					if (ts.getItemCount() > j) {
						Number num = ts.getValue(j);
						ts.update(j, value+num.floatValue());
					}
				}			
			}
		}
		
		return allSeries;
	}

	/**
	 * Adds one year slice to an insurance series: a start point (after a drop to zero when the
	 * slice follows a gap), an extra pair of points if the slice reaches the maxMs cutoff, and an
	 * end point. Null values are stored as 0. It keeps the slice end in serieInfo so that the next
	 * call can tell whether it joins on.
	 */
	private void addValueToSerie(SerieInfo serieInfo, Millisecond ms, Float value, int fromDay, int fromMonth, int fromYear, int toDay, int toMonth, int toYear, Millisecond maxMs) {
		Millisecond from = ms;
		TimeSeries serie = serieInfo.timeSerie;
		Millisecond serieLastTo = serieInfo.lastTo;
		int k;
		// Millisecond 0 of the start day is free, so this slice does not join the previous end
		// point; same drop-to-zero pattern as for Familienzulagen when a previous slice exists.
		if (serie.getDataItem(from) == null) {
			// lastTo is null only before the first slice of a series, and then the start point
			// goes directly at millisecond 0.
			if (serieLastTo != null) {
				k = 1;
				Millisecond currMs = new Millisecond(k++, 0, 0, 0, serieInfo.lastToDay, serieInfo.lastToMonth, serieInfo.lastToYear);
				TimeSeriesDataItem dataItem = serie.getDataItem(currMs);
				while (dataItem != null) {
					currMs = new Millisecond(k++, 0, 0, 0, serieInfo.lastToDay, serieInfo.lastToMonth, serieInfo.lastToYear);
					dataItem = serie.getDataItem(currMs);
				}
				serie.add(currMs, 0);

				k = 1;
				from = new Millisecond(k++, 0, 0, 0, fromDay, fromMonth, fromYear);
				dataItem = serie.getDataItem(from);
				while (dataItem != null) {
					from = new Millisecond(k++, 0, 0, 0, fromDay, fromMonth, fromYear);
					dataItem = serie.getDataItem(from);
				}
				serie.add(from, 0);

				// Starts at millisecond 2 because millisecond 1 now holds the zero point added
				// just before.
				k = 2;
				from = new Millisecond(k++, 0, 0, 0, fromDay, fromMonth, fromYear);
				dataItem = serie.getDataItem(from);
				while (dataItem != null) {
					from = new Millisecond(k++, 0, 0, 0, fromDay, fromMonth, fromYear);
					dataItem = serie.getDataItem(from);
				}
			}
			// An absent value is stored as 0 so the series keeps the same points as its siblings.
			serie.add(from, (value == null)? 0 : value.floatValue());
		}
		else {
			// The day already holds the previous end point, so the new value steps up or down at
			// the next free millisecond of the same day.
			k = 1;
			from = new Millisecond(k++, 0, 0, 0, fromDay, fromMonth, fromYear);
			TimeSeriesDataItem dataItem = serie.getDataItem(from);
			while (dataItem != null) {
				from = new Millisecond(k++, 0, 0, 0, fromDay, fromMonth, fromYear);
				dataItem = serie.getDataItem(from);
			}
			serie.add(from, (value == null)? 0 : value.floatValue());
		}
		// The end point is computed before the cutoff points are added; it uses the first free
		// millisecond of the end day.
		Millisecond to = getToMs(serie, toDay, toMonth, toYear);
		// The cutoff applies only when it lies between this slice's start and end, ends included.
		if (maxMs != null && maxMs.compareTo(to) <= 0 && maxMs.compareTo(from) >= 0) {
			// When the slice starts exactly at the cutoff, two extra points go 1 and 2
			// milliseconds later. Adding two points keeps the item count even, which the tooltip
			// generator's from/to pairing expects.
			if (from.compareTo(maxMs) == 0) {
				serie.add(maxMs.next(), (value == null)? 0 : value.floatValue());
				serie.add(maxMs.next().next(), (value == null)? 0 : value.floatValue());
			}
			else {
				// Cutoff inside the slice: points at the cutoff and one millisecond later split
				// the slice there, so a border line and separate tooltips show at that date.
				if (to.compareTo(maxMs) > 0) {
					serie.add(maxMs, (value == null)? 0 : value.floatValue());
					serie.add(maxMs.next(), (value == null)? 0 : value.floatValue());
				}
			}
		}
		serie.add(to, (value == null) ? 0f : value.floatValue());
		// The slice end is stored so that the next call can detect a gap (its start day not yet in
		// the series) and add the zero points.
		serieInfo.lastTo = to;
		serieInfo.lastToDay = toDay;
		serieInfo.lastToMonth = toMonth;
		serieInfo.lastToYear = toYear;
		// hasValues turns true on the first non-null amount, even if it is 0, and is only reset by
		// clear(); updateDataset skips series where it is still false.
		if (value != null) {
			serieInfo.hasValues = true;
		}
	}

	/**
	 * Sets the alpha of the area fill; 1.0 is opaque, lower values let overlapped layers show
	 * through.
	 */
	public void setTransparency(float t) {
		chart.getPlot().setForegroundAlpha(t);
	}

	// creates dataset, chart and chartPanel
	public ChartPanel getChartPanel() {
		if (chartPanel == null) {
			createDataset();
			chart = createAreaChart();
			// The subclass keeps the date axis inside the configured window on every chart change,
			// re-applies the marker-derived maximum after a zoom-out, and sets the zooming and
			// mouseClicked flags around the base calls.
			chartPanel = new ChartPanel(chart, true) {

				// The flag is set only for the duration of the base zoom, so chartChanged can tell
				// a zoom from other changes.
				public void zoom(Rectangle2D selection) {
					zooming = true;
					super.zoom(selection);
					zooming = false;
				}

				// On the first paint, sends one synthetic MOUSE_CLICKED with click count 2 at
				// (-1,-1) through this panel, which runs the mouseClicked override below.
				public void paint(Graphics g) {
					super.paint(g);
					if (firstTime) {
						firstTime = false;
						chartPanel.dispatchEvent(new MouseEvent(chartPanel,
								MouseEvent.MOUSE_CLICKED, 0, 0, -1, -1, 2, false));
					}
				}
				
				// On changes that do not come from a mouse click, it clamps the domain axis before
				// repainting. The maximum is cut to maxDate, and the minimum is raised to
				// minChartDate or else to minSeriesDate. Events from a click are passed on
				// unchanged.
				public void chartChanged(ChartChangeEvent event) {
					// Click-driven changes are passed through without changing the axis.
					if (mouseClicked) {
						super.chartChanged(event);
					}
					else {
						//disabling translate operation after paning
						Plot plot = getChart().getPlot();
						if (plot instanceof XYPlot) {
							XYPlot xyPlot = (XYPlot) plot;
							ValueAxis axis = xyPlot.getDomainAxis();
							if (axis instanceof DateAxis) {
								DateAxis dAxis = (DateAxis) axis;
								Date axisMaxDate = dAxis.getMaximumDate();
								Date axisMinDate = dAxis.getMinimumDate();
								// maxDate strictly inside the visible range: only the upper end is
								// cut.
								if (maxDate != null && maxDate.before(axisMaxDate) && maxDate.after(axisMinDate)) {
									dAxis.setMaximumDate(maxDate);
								}
								else {
									// Otherwise, outside a zoom and with no minChartDate, the axis
									// is made to end at maxDate. It starts at the current minimum
									// if that is earlier, else 20 years before, e.g. 1.1.2010 to
									// 1.1.2030 for maxDate 1.1.2030.
									if (!zooming && maxDate != null && minChartDate == null && !maxDate.equals(axisMaxDate)) {
										Calendar calendar = Calendar.getInstance();
										calendar.setTime(maxDate);
										calendar.add(Calendar.YEAR, -20);
										Date dummyMin = calendar.getTime();
										if (axisMinDate != null && axisMinDate.before(maxDate)) {
											dAxis.setRange(axisMinDate, maxDate);
										}
										else {
											dAxis.setRange(dummyMin, maxDate);
										}
									}
								}
								// With no maxDate yet, one is derived from the markers;
								// updateMarkersMaxDate also stores it in maxDate for later
								// changes.
								if (maxDate == null) {
									if (!markers.isEmpty()) {
										updateMarkersMaxDate((DateAxis)axis);
									}
								}
								Date date = ((DateAxis) axis).getMinimumDate();
								// minChartDate is used only when it lies after the current
								// minimum. If the maximum is later, only the minimum moves;
								// otherwise the window becomes minChartDate plus 20 years.
								if (minChartDate != null && minChartDate.after(date)) {
									axisMaxDate = ((DateAxis) axis).getMaximumDate();
									if (minChartDate.before(axisMaxDate)) {
										((DateAxis) axis).setMinimumDate(minChartDate);
									}
									else {
										Calendar calendar = Calendar.getInstance();
										calendar.setTime(minChartDate);
										calendar.add(Calendar.YEAR, 20);
										Date dummyMax = calendar.getTime();
										((DateAxis) axis).setRange(minChartDate, dummyMax);
									}
								}
								else {
									// Without minChartDate the minimum is raised to minSeriesDate,
									// but only if that leaves a non-empty range.
									if (minSeriesDate != null && minSeriesDate.after(date)) {
										axisMaxDate = ((DateAxis) axis).getMaximumDate();
										if (minSeriesDate.before(axisMaxDate)) {
											((DateAxis) axis).setMinimumDate(minSeriesDate);
										}
									}
								}
								// The base repaint runs only after the axis has been adjusted, and
								// only when the plot has a date domain axis.
								super.chartChanged(event);
							}
						}
					}

				}
				
				// After the base class restores automatic ranges, the marker-derived maximum is
				// applied again so that the markers stay visible.
				public void restoreAutoBounds() {
					super.restoreAutoBounds();
					if (!markers.isEmpty()) {
						XYPlot xyPlot = chart.getXYPlot();
						updateMarkersMaxDate((DateAxis)xyPlot.getDomainAxis());
					}
				}
				
               // The flag is true only while the base handler runs, so any chart change it
               // triggers skips the clamping in chartChanged.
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
	 * Single-item context menu; its action calls chartPanel.restoreAutoBounds, and therefore the
	 * override above, which re-applies the marker maximum.
	 */
	private void buildThePopupMenu() {
		// Create the popup menu
		mPopup = new JPopupMenu();

		JMenuItem zoomOutMenuItem = new JMenuItem(MenuMessages
				.getString("zoomout"));
		// chartPanel is read when the item is clicked, not when the menu is built, so it is
		// already set by then.
		zoomOutMenuItem.addActionListener(
				e -> chartPanel.restoreAutoBounds()
		);

		// Add the item to the popup menu
		mPopup.add(zoomOutMenuItem);
	}

	/**
	 * Replaces both collections; a chart built earlier stays bound to the old dataset object.
	 */
	private void createDataset() {
		dataset = new TimeSeriesCollection();
		origDataset = new TimeSeriesCollection();
	}

	/**
	 * Creates the area chart over dataset with legend and tooltips and no URLs, puts in a
	 * DateAxis, draws borders and markers, colours the series and clamps the date axis the same
	 * way as updateChart. Tooltip generators are attached only by updateChart.
	 */
	private JFreeChart createAreaChart() {

		JFreeChart areaChart = ChartFactory.createXYAreaChart(title, "Date", "",
				dataset, PlotOrientation.VERTICAL, true, true, false);
		// customize the area chart
		areaChart.setBackgroundPaint(Color.white);
		XYPlot plot = (XYPlot) areaChart.getPlot();
		plot.setBackgroundPaint(Color.lightGray);
		plot.setDomainGridlinePaint(Color.white);
		plot.setRangeGridlinePaint(Color.white);
		plot.setAxisOffset(new RectangleInsets(5.0, 5.0, 5.0, 5.0));
		// The factory's default domain axis is replaced with a DateAxis so that the handle methods
		// and chartChanged can work with dates.
		DateAxis dateAxis = new DateAxis();
		plot.setDomainAxis(dateAxis);

		// Borders and markers are drawn before the axis is adjusted; both use the data and marker
		// lists as they are at this moment.
		drawPeriodBorders(plot);
		drawMarkers(plot);
		ValueAxis axis = plot.getDomainAxis();
		// 0.8 alpha lets overlapping areas show through; callers set 1.0 where they want an opaque
		// stack.
		plot.setForegroundAlpha(0.8f);
		// Paint is taken by series key; a key with no entry in seriesColor gives a null paint for
		// that index.
		for (int i = 0; i < dataset.getSeriesCount(); i++) {

			String key = dataset.getSeriesKey(i).toString();

			plot.getRenderer().setSeriesPaint(i, seriesColor.get(key));
		}

		// Series 0 is painted first and later series over it; the stacking methods put the largest
		// cumulative series first so that the smaller layers stay visible.
		plot.setSeriesRenderingOrder(SeriesRenderingOrder.FORWARD);

		// Lower limit first, then the upper one: the maxDate handling reads the minimum that was
		// just set.
		if (axis instanceof DateAxis) {
			DateAxis dAxis = (DateAxis) axis;
			if (minChartDate != null) {
				handleMinChartDate(axis, dAxis);
			}
			else {
				handleNullMinChartDate(dAxis);
			}
			if (maxDate != null) {
				handleMaxDateInDateAxis(dateAxis, axis, dAxis);
			}
			else {
				if (!markers.isEmpty()) {
					updateMarkersMaxDate(dAxis);
				}
			}
		}
		return areaChart;
	}
	
	/**
	 * Sets the minimum to the day before the first series year, for example 31.12.2019 for data
	 * starting 1.3.2020, but only when it lies before the current maximum.
	 */
	private void handleNullMinChartDate(DateAxis dAxis) {
		minSeriesDate = getSeriesMinDate();
		if (minSeriesDate != null) {
			Date axisMaxDate = dAxis.getMaximumDate();
			if (minSeriesDate.before(axisMaxDate)) {
				dAxis.setMinimumDate(minSeriesDate);
			}
		}
	}
	
	/**
	 * Cuts the axis maximum to maxDate when maxDate is inside the range. When maxDate is at or
	 * before the minimum and no minChartDate is set, the axis is reset to end at maxDate and start
	 * 20 years earlier, or at the current minimum if that is earlier.
	 */
	private void handleMaxDateInDateAxis(DateAxis dateAxis, ValueAxis axis, DateAxis dAxis) {
		Date date = dAxis.getMaximumDate();
		if (maxDate.before(date)) {
			Date currentMin = dAxis.getMinimumDate();
			if (maxDate.after(currentMin)) {
				((DateAxis) axis).setMaximumDate(maxDate);
			}
			else {
				if (minChartDate == null) {
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(maxDate);
					calendar.add(Calendar.YEAR, -20);
					Date dummyMin = calendar.getTime();
					if (currentMin != null && currentMin.before(maxDate)) {
						dAxis.setRange(currentMin, maxDate);
					}
					else {
						dateAxis.setRange(dummyMin, maxDate);
					}
				}
			}
		}
	}
	
	
	/**
	 * Uses minChartDate as the minimum when it lies before the current maximum; otherwise it shows
	 * the 20 years from minChartDate, e.g. 1.1.2040 to 1.1.2060.
	 */
	private void handleMinChartDate(ValueAxis axis, DateAxis dAxis) {
		Date axisMaxDate;
		axisMaxDate = dAxis.getMaximumDate();
		if (minChartDate.before(axisMaxDate)) {
			((DateAxis) axis).setMinimumDate(minChartDate);
		}
		else {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(minChartDate);
			calendar.add(Calendar.YEAR, 20);
			Date dummyMax = calendar.getTime();
			dAxis.setRange(minChartDate, dummyMax);
		}
	}

	/**
	 * Returns the alias registered for a series key, or the key itself.
	 */
	private String getAlias(String name) {
		
		String alias = aliasesMap.get(name);
		if (alias==null) {
			alias = name;
		}
		return alias;
	}
	
	/**
	 * Reads item `item` of the unstacked Erwerb or invalid series; since the stacked clone has the
	 * same items in the same order, the index matches. An unknown name gives 0.
	 */
	private long getInvalidOrErwerbValue(int item, String name) {
		long ret = 0;
		TimeSeries tooltipSerie = seriesMap.get(name);
		if (tooltipSerie != null) {
			ret= tooltipSerie.getValue(item).longValue();
		}
		return ret;
	}
	
	/**
	 * Reads the unstacked Familienzulagen amount at the same item index; 0 when no such series has
	 * been built.
	 */
	private long getFamilienzulagenValue(int item) {
		long ret = 0;
		TimeSeries tooltipSerie = origFamilienzulagenSeries;
		if (tooltipSerie != null) {
			ret = tooltipSerie.getValue(item).longValue();
		}
		return ret;
	}
	
	/**
	 * The amount is truncated to a whole number by longValue.
	 */
	private long getInsuranceValue(TimeSeries insuranceTimeSerie, int item) {
		return insuranceTimeSerie.getValue(item).longValue();
	}	
	
	/**
	 * Maps a series name back to its unstacked insurance series by comparing it with the seven
	 * mask names; null for any other name.
	 */
	private TimeSeries getInsuranceTimeSeries(String name) {
		if (name != null) {
			if (name.equals(ivMaskName)) {
				return insuranceSeries[IV_INDEX].timeSerie;
			}
			else if (name.equals(uvgMaskName)) {
			    return insuranceSeries[UVG_INDEX].timeSerie;
			}
			else if (name.equals(uvgzMaskName)) {
			    return insuranceSeries[UVGZ_INDEX].timeSerie;
			}
			else if (name.equals(otherMaskName)) {
			    return insuranceSeries[OTHER_INDEX].timeSerie;
			}
			else if (name.equals(mvMaskName)) {
			    return insuranceSeries[MV_INDEX].timeSerie;
			}
			else if (name.equals(bvMaskName)) {
			    return insuranceSeries[BV_INDEX].timeSerie;
			}
			else if (name.equals(kvMaskName)) {
			    return insuranceSeries[KV_INDEX].timeSerie;
			}
		}
		return null;
	}	
	
	/**
	 * Throws NullPointerException if serieName is null; callers pass dataset keys, which are not
	 * null.
	 */
	private boolean isFamilienzulagenSerie(String serieName) {
		return serieName.equals(familienzulagenSerieName);
	}
	
	/**
	 * Stores a black vertical marker at the calendar's time with a blue label; a null calendar is
	 * ignored. It shows only after the next createAreaChart or updateChart.
	 */
	public void addMarker(Calendar cal, String label, RectangleAnchor anchor, RectangleInsets ri) {

		if (cal != null) {
			ValueMarker marker = new ValueMarker(cal.getTimeInMillis());
			marker.setPaint(Color.black);
			marker.setLabel(label);
			marker.setLabelAnchor(anchor);
			marker.setLabelOffset(ri);
			marker.setLabelPaint(Color.BLUE);
			markers.add(marker);
		}

	}

	/**
	 * Default label position: top left, offset 10 from the top, 12 from the left and 30 from the
	 * bottom.
	 */
	public void addMarker(Calendar cal, String label) {
		addMarker(cal, label, RectangleAnchor.TOP_LEFT, new RectangleInsets(10.0, 12.0, 30.0, 0.0));
	}

	/**
	 * Gives each series that has no tooltip generator yet a generator that shows the slice's dates
	 * and amount. The amount comes from the unstacked source: seriesMap, the Familienzulagen copy
	 * or the insurance series, and otherwise the rounded stacked Y value.
	 */
	private void generateTooltips(XYPlot plot) {

		for (int i = 0; i < dataset.getSeriesCount(); i++) {
			// Existing generators are kept, so the repeated updateChart calls do not replace them
			// and series indices added later still get one.
			if (plot.getRenderer().getSeriesToolTipGenerator(i) == null) {

				plot.getRenderer().setSeriesToolTipGenerator(i,
						(dataSet, serie, item) -> {
							// items come in from/to pairs
							if (item % 2 == 0) {
								// An even item without a following item has no end point, so no
								// tooltip is shown.
								if (item + 1 >= dataSet.getItemCount(serie)) {
									return null;
								}
								tooltipFromCalendar.setTimeInMillis(dataSet.getX(serie,
										item).longValue());

								tooltipToCalendar.setTimeInMillis(dataSet.getX(serie,
										item + 1).longValue());
							}
							else {
								// An odd item is an end point; its start is the item before it.
								tooltipFromCalendar.setTimeInMillis(dataSet.getX(serie,
										item - 1).longValue());

								tooltipToCalendar.setTimeInMillis(dataSet.getX(serie,
										item).longValue());
							}

							// The end point lies on the first day after the slice, so one day is
							// subtracted to show an inclusive end: items 1.1.2020 and 1.1.2021
							// display as 1.1.2020 - 31.12.2020.
							tooltipToCalendar.add(Calendar.DAY_OF_YEAR, -1);

							// Slices starting on or after maxDate, or ending before minChartDate,
							// lie outside the visible window and get no tooltip.
							boolean outOfRange = (maxDate != null && !tooltipFromCalendar.getTime().before(maxDate)) ||
									(minChartDate != null && tooltipToCalendar.getTime().before(minChartDate));
							
							// An empty key after alias lookup marks an unnamed series, which gets
							// no tooltip.
							String serieName=dataSet.getSeriesKey(serie).toString();
							serieName = getAlias(serieName);
							if (serieName.equals("")) {
								return null;
							}
							if (outOfRange) {
								return null;
							}
							// Erwerb or invalid series: the amount comes from the unstacked
							// original, not the stacked value under the mouse.
							if (seriesMap.containsKey(serieName)) {
								return 	sdf.format(tooltipFromCalendar
											.getTime())
											+ DASH_STR
											+ sdf.format(tooltipToCalendar
											.getTime())
											+ "    "
											+ serieName
											+ (serieName.equals("") ? "" : ": ")
											+ getInvalidOrErwerbValue(item, serieName)
											+ "     ";
							}
							else {
								if (isFamilienzulagenSerie(serieName)) {
									return 	sdf.format(tooltipFromCalendar
													.getTime())
									+ DASH_STR
									+ sdf.format(tooltipToCalendar
									.getTime())
									+ "    "
									+ serieName
									+ (serieName.equals("") ? "" : ": ")
									+ getFamilienzulagenValue(item)
									+ "     ";
								}
								else {
									// Insurance series: the amount comes from the unstacked
									// SerieInfo series with the same item index.
									TimeSeries insuranceTimeSerie = getInsuranceTimeSeries(serieName);
									if (insuranceTimeSerie != null) {
										return sdf.format(tooltipFromCalendar.getTime())
												+ DASH_STR
												+ sdf.format(tooltipToCalendar
														.getTime())
												+ "    "
												+ serieName
												+ (serieName.equals("") ? "" : ": ")
												+ getInsuranceValue(insuranceTimeSerie, item)
												+ "     ";
									}
								}
							}
							// Any other series falls back to the Y value drawn in dataset, rounded
							// to a whole number.
							return sdf.format(tooltipFromCalendar.getTime())
									+ DASH_STR
									+ sdf.format(tooltipToCalendar.getTime())
									+ "    "
									+ serieName
									+ (serieName.equals("") ? "" : ": ")
									+ Math.round(dataSet.getY(serie, item)
									.doubleValue()) + "     ";
						});
			}
		}
	}

	/**
	 * Redraws the existing chart after the data changed: re-applies colours, borders, markers,
	 * tooltips and date limits, resets auto ranges and title, widens an empty value range and sets
	 * the preferred height.
	 */
	private void updateChart() {

		XYPlot plot = (XYPlot) chart.getPlot();

		// Indices can change between fills, so colours are set again by key for every current
		// series.
		for (int i = 0; i < dataset.getSeriesCount(); i++) {

			String key = dataset.getSeriesKey(i).toString();

			plot.getRenderer().setSeriesPaint(i, seriesColor.get(key));

		}

		// drawPeriodBorders clears all annotations first, so borders from earlier data do not
		// remain.
		drawPeriodBorders(plot);
		drawMarkers(plot);
		// Runs after the series have been added, so that new indices get a tooltip generator.
		generateTooltips(plot);
		ValueAxis axis = plot.getDomainAxis();
		// Same lower-then-upper order as in createAreaChart, since the maxDate handling reads the
		// current minimum.
		if (axis instanceof DateAxis) {
			DateAxis dateAxis = (DateAxis) axis;
			if (minChartDate != null) {
				handleMinChartDateInDateAxis(dateAxis);
			}
			else {
				handleNullMinChartDateInDateAxis(axis, dateAxis);
			}
			if (maxDate != null) {
				handleMaxDateInDateAxis(axis);
			}
			else {
				if (!markers.isEmpty()) {
					updateMarkersMaxDate((DateAxis)axis);
				}
			}
		}
		// Runs after the axis handling; the overridden restoreAutoBounds then re-applies the
		// marker maximum when markers exist.
		chartPanel.restoreAutoBounds();
		chart.setTitle(textTitle);
		
		// When the range stays below 1 and reaches below 0, as with all-zero data, the value axis
		// is fixed to -1..1.
		double lowerBound = chart.getXYPlot().getRangeAxis().getLowerBound();
		double upperBound = chart.getXYPlot().getRangeAxis().getUpperBound();
		if (lowerBound < 0 && upperBound < 1) {
			chart.getXYPlot().getRangeAxis().setLowerBound(-1);
			chart.getXYPlot().getRangeAxis().setUpperBound(1);
		}

		// Only the height is fixed at 500; the width keeps its current preferred value.
		Dimension dim=chartPanel.getPreferredSize();
		chartPanel.setPreferredSize(new Dimension(dim.width, 500));
	}
	
	/**
	 * Same upper-limit rule as the three-argument overload, on a single axis reference.
	 */
	private void handleMaxDateInDateAxis(ValueAxis axis) {
		Date date;
		date = ((DateAxis) axis).getMaximumDate();
		if (maxDate.before(date)) {
			Date currentMin = ((DateAxis) axis).getMinimumDate();
			if (maxDate.after(currentMin)) {
				((DateAxis) axis).setMaximumDate(maxDate);
			}
			else {
				if (minChartDate == null) {
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(maxDate);
					calendar.add(Calendar.YEAR, -20);
					Date dummyMin = calendar.getTime();
					if (currentMin != null && currentMin.before(maxDate)) {
						((DateAxis) axis).setRange(currentMin, maxDate);
					}
					else {
						((DateAxis) axis).setRange(dummyMin, maxDate);
					}
				}
			}
		}
	}

	
	/**
	 * Same as handleNullMinChartDate, and also refreshes minSeriesDate from the current dataset.
	 */
	private void handleNullMinChartDateInDateAxis(ValueAxis axis, DateAxis dateAxis) {
		minSeriesDate = getSeriesMinDate();
		if (minSeriesDate != null) {
			Date axisMaxDate = ((DateAxis)axis).getMaximumDate();
			if (minSeriesDate.before(axisMaxDate)) {
				dateAxis.setMinimumDate(minSeriesDate);
			}
		}
	}
	
	/**
	 * Same lower-limit rule as handleMinChartDate, on a single axis reference.
	 */
	private void handleMinChartDateInDateAxis(DateAxis dateAxis) {
		Date axisMaxDate;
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
	
	/**
	 * Works out a maximum from the markers and, when there is one, stores it in maxDate and
	 * applies it to the axis. If it falls at or before the minimum and no lower limit is set, the
	 * axis is reset to end there.
	 */
	private void updateMarkersMaxDate(DateAxis axis) {
		Date periodsMaxDate = getSeriesMaxDate();
		Date markerMaxDate = getMarkersMaxDate(periodsMaxDate);
		if (markerMaxDate != null) {
			// The stored maxDate stays after this call, so later chartChanged calls clamp to it
			// like a date set by setChartMaxDate.
			maxDate = markerMaxDate;
			Date axisMinDate = axis.getMinimumDate();
			if (maxDate.after(axisMinDate)) {
				axis.setMaximumDate(maxDate);
			}
			else {
				// A reset happens only when neither minChartDate nor minSeriesDate restricts the
				// lower end.
				if (minChartDate == null && minSeriesDate == null) {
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
	}
						
	/**
	 * Returns the latest marker date plus one year that falls after periodsMaxDate, or null when
	 * none does. Example: markers 15.3.2030 and 1.6.2025 with series ending 1.1.2028 give
	 * 15.3.2031.
	 */
	private Date getMarkersMaxDate(Date periodsMaxDate) {
		Calendar cal = Calendar.getInstance();
		ValueMarker marker;
		Date markerMaxDate = null;
		for (int i = 0; i < markers.size(); i++) {
			marker = markers.get(i);
			cal.setTimeInMillis((long)marker.getValue());
			// One year of space after each marker leaves room for its label.
			cal.add(Calendar.YEAR, 1);
			// With no series data every marker counts.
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

	/**
	 * Removes all annotations, draws the Erwerb contours when there is more than one series, and
	 * then draws white vertical lines at slice borders for every series.
	 */
	private void drawPeriodBorders(XYPlot xyPlot) {

		long milliseconds;
		long value;
		long lastValue;

		// Clearing first stops lines from earlier data from piling up, and
		// drawDamagePeriodBorder's contours are added only after it.
		xyPlot.clearAnnotations();

		int seriesCount = dataset.getSeriesCount();
		// With a single series no contour is drawn.
		if (seriesCount > 1) {
			drawDamagePeriodBorder(xyPlot);
		}
		for (int i = 0; i < seriesCount; i++) {
			lastValue = -1;
			TimeSeries serie = dataset.getSeries(i);

			int count = serie.getItemCount();
			for (int j = 0; j < count; j++) {
				milliseconds = dataset.getX(i, j).longValue();
				value = dataset.getY(i, j).longValue();
				// A line is drawn at a start point (even index) whose value differs from the
				// previous point, and always at the last point. Its height is the larger of the
				// two values, so a drop from 150 to 100 is marked up to 150. At j=0 the previous
				// value is -1, so the line reaches the first value.
				if ((value != lastValue && j % 2 == 0) || j == count - 1) {
					XYLineAnnotation anno = new XYLineAnnotation(milliseconds,
							0, milliseconds, (value > lastValue)? (double)value : (double)lastValue,
									new BasicStroke(1f), Color.WHITE);
					xyPlot.addAnnotation(anno);
				}
				lastValue = value;
			}
		}
	}
	
	/**
	 * For each stacked Erwerb series, draws the contour of the top edge by joining each pair of
	 * consecutive points with a line in CONTOUR_COLOR.
	 */
	private void drawDamagePeriodBorder(XYPlot xyPlot) {

		long milliseconds;
		long value;
		long lastValue;
		long lastX;

		if (dataset.getSeriesCount() > 0) {
			for (int i = 0; i < dataset.getSeriesCount(); i++) {
				TimeSeries serie = dataset.getSeries(i);
				String serieName = dataset.getSeriesKey(i).toString();
				// Matched by key, since dataset holds stacked clones and not the original series.
				if (isDamageSerie(serieName)) {
					lastValue = 0;
					lastX = 0;
					int count = serie.getItemCount();
					for (int j = 0; j < count; j++) {
						milliseconds = dataset.getX(i, j).longValue();
						value = dataset.getY(i, j).longValue();
						// Each segment runs from the previous point to this one, so the first
						// point only sets the start.
						if (j > 0) {
							XYLineAnnotation anno = new XYLineAnnotation(milliseconds,
									value, lastX, lastValue, new BasicStroke(1f),
									LeoColors.CONTOUR_COLOR);
							xyPlot.addAnnotation(anno);
						}
						lastX = milliseconds;
						lastValue = value;
					}
				}
			}	
		}
	}
	
	/**
	 * True when the key maps in seriesMap to a series in origErwerbSeries; invalid-income series
	 * share the map but not that list.
	 */
	private boolean isDamageSerie(String serieName) {
		
		TimeSeries serie = seriesMap.get(serieName);
		return (serie != null) && origErwerbSeries.contains(serie);
	}	

	/**
	 * Adds each stored marker to the plot.
	 */
	private void drawMarkers(XYPlot plot) {
		int numOfMarkers = markers.size();
		for (int i = 0; i < numOfMarkers; i++) {
			plot.addDomainMarker(markers.get(i));
		}
	}
	
	/**
	 * Finds the earliest point start across all drawn series and returns 31 December of the year
	 * before it, e.g. 31.12.2019 for data starting 1.3.2020; null when dataset holds no points.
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
				else if (minDate.after(date)){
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
	 * Latest point end across all drawn series, or null when dataset holds no points.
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
				else if (maximumDate.before(date)){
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
		minChartDate = date;
	}

	/**
	 * Firing a change at once lets the overridden chartChanged clamp the axis to the new maximum.
	 */
	public void setChartMaxDate(Date date) {
		maxDate = date;
		chart.fireChartChanged();
	}

	/**
	 * The new title object shows at the next updateChart or on an insurance call without a
	 * timeline.
	 */
	public void setChartTitle(String title) {
		this.title = title;
		this.textTitle = new TextTitle(title,
										LeoIdConstants.CHART_TITLE_FONT);
	}

	/**
	 * Returns the first period that fully contains fromCal..toCal, with period bounds counted as
	 * inside; null when the range crosses a period border or lies outside the timeline.
	 */
	private TimelinePeriod getPeriod(PeriodalTimeline timeline, Calendar fromCal,
			Calendar toCal) {
		for (int i = 0; i < timeline.getPeriodCount(); i++) {
			Calendar periodFromCal = timeline.getPeriod(i).getFromDate();
			Calendar periodToCal = timeline.getPeriod(i).getToDate();
			if (!fromCal.before(periodFromCal) && !toCal.after(periodToCal)) {
				return timeline.getPeriod(i);
			}
		}
		return null;
	}

	/**
	 * Builds the Erwerb and invalid series of every active and selected panel, stacks them and
	 * appends the stacked clones to dataset. It redraws when considerAnb is false; with
	 * considerAnb set only the data changes. dataset itself is not emptied here, so its series are
	 * appended after whatever it already holds.
	 */
	public void addSeriesToChart(ErwerbsausfallWizard erwerbsausfallWizard,
                                 List<JCheckBox> erwerbSelections,
                                 boolean considerAnb, boolean considerDynamisierung, boolean considerFamilienzulagen) {

		// Only this fill's originals are dropped; earlier stacked clones in dataset stay until
		// clear().
		origErwerbSeries.clear();
		origInvalidSeries.clear();
		seriesMap.clear();
		
		List<Date> allDates = erwerbsausfallWizard
				.getAllErwerbDatesVector(considerDynamisierung, considerFamilienzulagen);

		Calendar fromCal = Calendar.getInstance();
		Calendar toCal = Calendar.getInstance();
		List<ErwerbPanel> erwerbPanels = erwerbsausfallWizard.getErwerbPanels();
	    for (int i = 0; i < erwerbPanels.size(); i++) {
			ErwerbPanel erwerbPanel = erwerbPanels.get(i);
			// erwerbSelections is read at the panel's index, so it needs an entry for every active
			// panel index.
			if (erwerbPanel.isActive() && erwerbSelections.get(i).isSelected()) {

				fillErwerbPanelPoints(erwerbsausfallWizard, considerAnb,
						considerDynamisierung, allDates, fromCal, toCal, i,
						erwerbPanel);
			}
		}
		// The result holds the cumulative series with the total last.
		ArrayList<TimeSeries> allSeries=updateErwerbSeriesValues();
		// Added in reverse, so the largest cumulative series gets the lowest index and is painted
		// first.
		for (int i = allSeries.size() - 1; i >= 0; i--) {
			dataset.addSeries(allSeries.get(i));
		}
		//update familienzulagen series being stacked by invalid erwerb 
		if (considerFamilienzulagen) {
			// Must run after the clones have been added, because it reads dataset series 1.
			updateFamilienzulagenSeriesValues();
		}
		
		// With considerAnb the caller has to refresh the chart itself.
		if (!considerAnb) {

			if (chart == null) {
				chart = createAreaChart();
				chartPanel.setChart(chart);
			} else {
				updateChart();
			}
			if (dataset.getSeriesCount() == 1) {// first serie to be added to
				// the area chart (should be
				// opaque)
				chart.getPlot().setForegroundAlpha(1.0f);
			}
			chartPanel.revalidate();
		}
	}

	/**
	 * Same as the Erwerbsausfall overload, but for the AusErwerb wizard's death panels; it checks
	 * only the selection, not a panel active flag.
	 */
	public void addSeriesToChart(AusErwerbWizard ausErwerbWizard,
                                 List<JCheckBox> erwerbSelections,
                                 boolean considerAnb, boolean considerDynamisierung, boolean considerFamilienzulagen) {

		origErwerbSeries.clear();
		origInvalidSeries.clear();
		seriesMap.clear();
		
		List<Date> allDates = ausErwerbWizard.getAllErwerbDatesVector(considerDynamisierung, considerFamilienzulagen);

		Calendar fromCal = Calendar.getInstance();
		Calendar toCal = Calendar.getInstance();
		List<ErwerbDeathPanel> erwerbDeathPanels = ausErwerbWizard.getErwerbDeathPanels();
	    for (int i = 0; i < erwerbDeathPanels.size(); i++) {
			ErwerbDeathPanel erwerbPanel = erwerbDeathPanels.get(i);
			// erwerbSelections needs an entry for every death panel index.
			if (erwerbSelections.get(i).isSelected()) {

				fillErwerbPanelPoints(ausErwerbWizard, considerAnb,
						considerDynamisierung, allDates, fromCal, toCal, i,
						erwerbPanel);
			}
		}
		ArrayList<TimeSeries> allSeries=updateErwerbSeriesValues();
		for (int i = allSeries.size() - 1; i >= 0; i--) {
			dataset.addSeries(allSeries.get(i));
		}
		//update familienzulagen series being stacked by invalid erwerb 
		if (considerFamilienzulagen) {
			updateFamilienzulagenSeriesValues();
		}
		
		if (!considerAnb) {

			if (chart == null) {
				chart = createAreaChart();
				chartPanel.setChart(chart);
			} else {
				updateChart();
			}
			if (dataset.getSeriesCount() == 1) {// first serie to be added to
				// the area chart (should be
				// opaque)
				chart.getPlot().setForegroundAlpha(1.0f);
			}
			chartPanel.revalidate();
		}
	}	
	
	/**
	 * Hides from the legend each drawn series whose source has only zero or null values.
	 */
	public void removeEmptySeriesFromLegend() {
		int count = dataset.getSeriesCount();
		for (int i = 0; i < count; i++) {
			TimeSeries serie = dataset.getSeries(i);
			if (!isSerieWithValues(serie)) {
				chart.getXYPlot().getRenderer()
						.setSeriesVisibleInLegend(i, false);
			}
		}	
	}
	
	/**
	 * Checks the unstacked original when there is one, since a stacked clone shows the values of
	 * the series below it: an invalid series that is all 0 still looks non-zero once stacked.
	 */
	private boolean isSerieWithValues(TimeSeries serie) {
		TimeSeries target = serie;
		String serieName = target.getKey().toString();
		if (seriesMap.containsKey(serieName)) {
			target = seriesMap.get(serieName);
		}
		int count = target.getItemCount();
		for (int i = 0; i < count; i++) {
			// Null values are not Numbers and do not count as values.
			if (target.getValue(i) instanceof Number && target.getValue(i).doubleValue() != 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Creates the Erwerb and invalid series of one panel, registers them in origErwerbSeries,
	 * origInvalidSeries, seriesMap and seriesColor, and fills them from the panel's timelines;
	 * panels whose income timeline has fewer than two periods add nothing.
	 */
	private void fillErwerbPanelPoints(ErwerbsausfallWizard erwerbsausfallWizard,
			boolean considerAnb, boolean considerDynamisierung,
			List<Date> allDates, Calendar fromCal, Calendar toCal,
			int erwerbPanelIndex, ErwerbPanel erwerbPanel) {
		PeriodalTimeline validTimeline = erwerbPanel.getValidTimeline();
		PeriodalTimeline invalidTimeline = erwerbPanel.getInvalidTimeline();
		PeriodalTimeline incomeTimeline = erwerbPanel.getIncomeDamageTimeline();
		
		if (incomeTimeline.getPeriodCount() > 1) {
			String erwerbName = erwerbPanel.getErwerbName();
			// Unnamed panels get a localized default name with a one-based number, e.g. index 0
			// gives number 1.
			if (erwerbName == null) {
				erwerbName = LeonardoMessages
						.getString("ErwerbsausfallWizard.erwerb")
						+ " " + (erwerbPanelIndex + 1);
			}

			// The Erwerb series name depends on considerAnb; series keys must be unique, because
			// seriesMap and seriesColor are keyed by name.
			String eaName = considerAnb ? ReportMessages
					.getString("schaden") : LeonardoMessages
					.getString("schaetzung.erwerbsausfall");
			TimeSeries eaSerie = new TimeSeries(eaName + " " + erwerbName);
			// The two series are filled in lockstep below: each point goes into both at the same
			// millisecond.
			origErwerbSeries.add(eaSerie);
			seriesMap.put(eaName + " " + erwerbName, eaSerie);
			seriesColor.put(eaName + " " + erwerbName, getValidSerieColor(erwerbPanelIndex));

			String name3 = LeonardoMessages
			.getString("uvgivEinkommensvergleich.invalideneinkommen");
			TimeSeries invalidSerie = new TimeSeries(name3 +  " " + erwerbName);
			origInvalidSeries.add(invalidSerie);
			seriesMap.put(name3 + " " + erwerbName, invalidSerie);
			seriesColor.put(name3 + " " + erwerbName, getInvalidSerieColor(erwerbPanelIndex));

			// fromCal and toCal are shared scratch calendars; addAllDatesPoints sets them again
			// for each date pair.
			addAllDatesPoints(erwerbsausfallWizard, considerAnb,
					considerDynamisierung, allDates, fromCal, toCal,
							validTimeline, invalidTimeline, incomeTimeline,
					eaSerie, invalidSerie);
		}		
	}
	
	/**
	 * Death-panel version of the same setup; the name comes from AusErwerbWizard.getErwerbName,
	 * and without considerAnb the prefix is empty, so the key starts with a space.
	 */
	private void fillErwerbPanelPoints(AusErwerbWizard ausErwerbWizard,
			boolean considerAnb, boolean considerDynamisierung,
			List<Date> allDates, Calendar fromCal, Calendar toCal,
			int erwerbPanelIndex, ErwerbDeathPanel erwerbDeathPanel) {
		PeriodalTimeline validTimeline = erwerbDeathPanel.getValidTimeline();
		PeriodalTimeline invalidTimeline = erwerbDeathPanel.getInvalidTimeline();
		PeriodalTimeline incomeTimeline = erwerbDeathPanel.getIncomeDamageTimeline();
		
		if (incomeTimeline.getPeriodCount() > 1) {
			String erwerbName = AusErwerbWizard.getErwerbName(erwerbPanelIndex, ausErwerbWizard);

			String eaName = considerAnb ? ReportMessages
					.getString("schaden") : "";
			TimeSeries eaSerie = new TimeSeries(eaName + " " + erwerbName);
			origErwerbSeries.add(eaSerie);
			seriesMap.put(eaName + " " + erwerbName, eaSerie);
			seriesColor.put(eaName + " " + erwerbName, getValidSerieColor(erwerbPanelIndex));

			String name3 = LeonardoMessages
			.getString("uvgivEinkommensvergleich.invalideneinkommen");
			TimeSeries invalidSerie = new TimeSeries(name3 +  " " + erwerbName);
			origInvalidSeries.add(invalidSerie);
			seriesMap.put(name3 + " " + erwerbName, invalidSerie);
			seriesColor.put(name3 + " " + erwerbName, getInvalidSerieColor(erwerbPanelIndex));

			addAllDatesPoints(ausErwerbWizard, considerAnb,
					considerDynamisierung, allDates, fromCal, toCal,
							validTimeline, invalidTimeline, incomeTimeline,
					eaSerie, invalidSerie);
		}		
	}	

	/**
	 * For each consecutive pair of dates, finds the valid, invalid and income periods that contain
	 * it. It reads the amounts for the pair's start year and fills year slices of both series.
	 * Pairs that lie in no period get 0 for that amount.
	 */
	private void addAllDatesPoints(ErwerbsausfallWizard erwerbsausfallWizard,
			boolean considerAnb, boolean considerDynamisierung,
			List<Date> allDates, Calendar fromCal, Calendar toCal,
			PeriodalTimeline validTimeline, PeriodalTimeline invalidTimeline,
			PeriodalTimeline incomeTimeline, TimeSeries eaSerie,
					TimeSeries invalidSerie) {
		int size=allDates.size();
		for (int j = 0; j < size - 1; j++) {
			// The last-end state starts empty for every date pair, so a drop to zero is never
			// carried from one pair into the next.
			int lastToDay = 0;
			int lastToMonth = 0;
			int lastToYear = 0;

			Millisecond lastTo = null;

			Date from=allDates.get(j);
			fromCal.setTime(from);
			int vonYear=fromCal.get(Calendar.YEAR);
			toCal.setTime(allDates.get(j+1));

			TimelinePeriod validPeriod = getPeriod(validTimeline, fromCal,
					toCal);

			Float validIncome = 0.0f;

			if (validPeriod != null) {
				// Offset of the pair's start year inside the period's yearly attributes, e.g. 2023
				// in a period from 2020 gives index 3; every slice of the pair uses that year's
				// amount.
				int index = vonYear - validPeriod.getFromYear();
				validIncome = getValidIncome(erwerbsausfallWizard,
						considerDynamisierung, fromCal, toCal,
						validPeriod, index);
			}

			Float invalidIncome = 0.0f;

			TimelinePeriod invalidPeriod = getPeriod(invalidTimeline,
					fromCal, toCal);

			if (invalidPeriod != null) {

				int index = vonYear - invalidPeriod.getFromYear();
				invalidIncome = getInvalidIncome(erwerbsausfallWizard,
						considerDynamisierung, fromCal, toCal,
						invalidPeriod, index);
			}

			Float anbPercent = 0.0f;

			TimelinePeriod incomePeriod = getPeriod(incomeTimeline,
					fromCal, toCal);

			// The percentage is read only with considerAnb; otherwise it stays 0 and is not used.
			if (incomePeriod != null && considerAnb) {
				int index = vonYear - incomePeriod.getFromYear();
				anbPercent = (Float) incomePeriod.getAttribute("pyearvalue",
						index);

				if (anbPercent == null) {
					anbPercent = 0.0f;
				}
			}

			// Clones, because the slice loop moves its calendar forward and fromCal and toCal are
			// reused for the next pair.
			Calendar calendar = (Calendar) fromCal.clone();

			Calendar endCalendar = (Calendar) toCal.clone();
			fillPointsTillEndCalendar(considerAnb, toCal, eaSerie,
					invalidSerie, lastToDay, lastToMonth, lastToYear,
					lastTo, validIncome, invalidIncome, anbPercent,
					calendar, endCalendar);
		}
	}

	/**
	 * Same steps as the Erwerbsausfall overload, with amounts and dynamics factors from the
	 * AusErwerb wizard.
	 */
	private void addAllDatesPoints(AusErwerbWizard ausErwerbWizard,
			boolean considerAnb, boolean considerDynamisierung,
			List<Date> allDates, Calendar fromCal, Calendar toCal,
			PeriodalTimeline validTimeline, PeriodalTimeline invalidTimeline,
			PeriodalTimeline incomeTimeline, TimeSeries eaSerie,
					TimeSeries invalidSerie) {
		int size=allDates.size();
		for (int j = 0; j < size - 1; j++) {
			int lastToDay = 0;
			int lastToMonth = 0;
			int lastToYear = 0;

			Millisecond lastTo = null;

			Date from=allDates.get(j);
			fromCal.setTime(from);
			int vonYear=fromCal.get(Calendar.YEAR);
			toCal.setTime(allDates.get(j+1));

			TimelinePeriod validPeriod = getPeriod(validTimeline, fromCal,
					toCal);

			Float validIncome = 0.0f;

			if (validPeriod != null) {
				int index = vonYear - validPeriod.getFromYear();
				validIncome = getValidIncome(ausErwerbWizard,
						considerDynamisierung, fromCal, toCal,
						validPeriod, index);
			}

			Float invalidIncome = 0.0f;

			TimelinePeriod invalidPeriod = getPeriod(invalidTimeline,
					fromCal, toCal);

			if (invalidPeriod != null) {

				int index = vonYear - invalidPeriod.getFromYear();
				invalidIncome = getInvalidIncome(ausErwerbWizard,
						considerDynamisierung, fromCal, toCal,
						invalidPeriod, index);
			}

			Float anbPercent = 0.0f;

			TimelinePeriod incomePeriod = getPeriod(incomeTimeline,
					fromCal, toCal);

			if (incomePeriod != null && considerAnb) {
				int index = vonYear - incomePeriod.getFromYear();
				anbPercent = (Float) incomePeriod.getAttribute("pyearvalue",
						index);

				if (anbPercent == null) {
					anbPercent = 0.0f;
				}
			}

			Calendar calendar = (Calendar) fromCal.clone();

			Calendar endCalendar = (Calendar) toCal.clone();
			fillPointsTillEndCalendar(considerAnb, toCal, eaSerie,
					invalidSerie, lastToDay, lastToMonth, lastToYear,
					lastTo, validIncome, invalidIncome, anbPercent,
					calendar, endCalendar);
		}
	}	
	
	/**
	 * Adds year slices from calendar to endCalendar to both series. The Erwerb amount is valid
	 * minus invalid income, both are reduced by anbPercent when considerAnb is set, and negatives
	 * become 0. Example: 80000 valid, 30000 invalid and 20 percent give 40000 and 24000.
	 */
	private void fillPointsTillEndCalendar(boolean considerAnb, Calendar toCal,
			TimeSeries eaSerie, TimeSeries invalidSerie, int lastToDay,
			int lastToMonth, int lastToYear, Millisecond lastTo,
			Float validIncome, Float invalidIncome, Float anbPercent,
			Calendar calendar, Calendar endCalendar) {
		int toDay;
		int toMonth;
		int toYear;
		int fromDay;
		int fromMonth;
		int fromYear;
		Millisecond from;
		// Local copies of the last-end state, moved forward after each slice and never passed back
		// to the caller.
		int prevToDay=lastToDay;
		int prevToMonth=lastToMonth;
		int prevToYear=lastToYear;
		Millisecond prevTo=lastTo;
		// Slices end at each 1 January or at endCalendar: 1.7.2020 to 1.3.2022 gives three slices,
		// all with the same amounts.
		for (Calendar current = calendar; current != null
				&& current.before(endCalendar);) {
			fromDay = current.get(Calendar.DAY_OF_MONTH);
			fromMonth = current.get(Calendar.MONTH) + 1;
			fromYear = current.get(Calendar.YEAR);

			Float invalidVal = invalidIncome;
			if (invalidVal == null) {
				invalidVal = 0.0f;
			}

			Float eaVal = validIncome;
			if (eaVal == null) {
				eaVal = 0.0f;
			}

			// this line until the next empty line is to
			// get the difference between two curves in Erwerbsausfall
			eaVal = eaVal - invalidVal;
			// The reduction applies to both series after the difference is taken, so at 100
			// percent both become 0.
			if (considerAnb) {
				invalidVal = invalidVal * (1 - anbPercent / 100);
				eaVal = eaVal * (1 - anbPercent / 100);
			}

			// Clamping happens after the reduction, so a valid income below the invalid income
			// shows as 0, not as a negative area.
			if (invalidVal < 0) {
				invalidVal = 0.0f;
			}

			if (eaVal < 0) {
				eaVal = 0.0f;
			}

			// A fresh clone is taken each time, because nextCalendar may end up as this object and
			// its fields are read right away.
			Calendar toCalendar = (Calendar) toCal.clone();
			current.add(Calendar.YEAR, 1);
			current.set(Calendar.MONTH, Calendar.JANUARY);
			current.set(Calendar.DAY_OF_MONTH, 1);
			// current itself can become nextCalendar; its fields are read before the next
			// iteration changes it.
			Calendar nextCalendar = current.before(toCalendar) ? current : toCalendar;
			toDay = nextCalendar.get(Calendar.DAY_OF_MONTH);
			toMonth = nextCalendar.get(Calendar.MONTH) + 1;
			toYear = nextCalendar.get(Calendar.YEAR);

			from = new Millisecond(0, 0, 0, 0, fromDay, fromMonth,
					fromYear);

			// Free slots are looked up only in eaSerie; invalidSerie gets points at the same
			// milliseconds, which keeps both series' items aligned for index-based stacking.
			if (eaSerie.getDataItem(from) == null) {
				addNewFromMs(eaSerie, invalidSerie, prevToDay,
						prevToMonth, prevToYear, prevTo, fromDay,
						fromMonth, fromYear, invalidVal, eaVal, from);
			} else {
				addFromMsWhenMsAlreadyExists(eaSerie, invalidSerie,
						fromDay, fromMonth, fromYear, invalidVal, eaVal);
			}

			// The first free millisecond of the end day, found in eaSerie and used for both
			// series.
			Millisecond to = getToMs(eaSerie, toDay, toMonth, toYear);
			eaSerie.add(to, eaVal.floatValue());
			invalidSerie.add(to, invalidVal.floatValue());
			prevTo = to;
			prevToDay = toDay;
			prevToMonth = toMonth;
			prevToYear = toYear;
		}
	}

	// first free millisecond slot at the given day, starting at 0
	private Millisecond getToMs(TimeSeries eaSerie, int toDay, int toMonth,
			int toYear) {
		// Starts at millisecond 0 and moves up until a free slot is found; with ms 0 and ms 1
		// already taken it returns ms 2.
		int k = 0;
		Millisecond to = new Millisecond(k++, 0, 0, 0, toDay, toMonth,
				toYear);
		TimeSeriesDataItem dataItem = eaSerie.getDataItem(to);

		while (dataItem != null) {
			to = new Millisecond(k++, 0, 0, 0, toDay, toMonth, toYear);
			dataItem = eaSerie.getDataItem(to);
		}
		return to;
	}

	/**
	 * Start point when the day already holds the previous slice end: both series get the new
	 * amounts at the first free millisecond from 1, which forms a vertical step on that day.
	 */
	private void addFromMsWhenMsAlreadyExists(TimeSeries eaSerie,
			TimeSeries invalidSerie, int fromDay, int fromMonth,
			int fromYear, Float invalidVal, Float eaVal) {
		int k = 1;
		Millisecond fromMs = new Millisecond(k++, 0, 0, 0, fromDay, fromMonth,
				fromYear);
		TimeSeriesDataItem dataItem = eaSerie.getDataItem(fromMs);

		while (dataItem != null) {
			fromMs = new Millisecond(k++, 0, 0, 0, fromDay, fromMonth, fromYear);
			dataItem = eaSerie.getDataItem(fromMs);
		}
		if (eaVal != null) {
			eaSerie.add(fromMs, eaVal.floatValue());
		}
		if (invalidVal != null) {
			invalidSerie.add(fromMs, invalidVal.floatValue());
		}
	}

	/**
	 * Start point on a day not yet in eaSerie. After an earlier slice, both series first drop to 0
	 * after the previous end and on the start day, and the amounts follow at millisecond 2 or
	 * later; with no earlier slice the amounts go at fromMs.
	 */
	private void addNewFromMs(TimeSeries eaSerie, TimeSeries invalidSerie,
			int lastToDay, int lastToMonth, int lastToYear, Millisecond lastTo,
			int fromDay, int fromMonth, int fromYear, Float invalidVal,
					Float eaVal, Millisecond fromMs) {
		Millisecond fromMsVar = fromMs;
		// With a null Erwerb amount no start point is added to either series.
		if (eaVal != null) {

			if (lastTo != null) {

				int k = 1;
				Millisecond currMs = new Millisecond(k++, 0, 0, 0, lastToDay,
						lastToMonth, lastToYear);
				TimeSeriesDataItem dataItem = eaSerie.getDataItem(currMs);

				while (dataItem != null) {
					currMs = new Millisecond(k++, 0, 0, 0, lastToDay,
							lastToMonth, lastToYear);
					dataItem = eaSerie.getDataItem(currMs);
				}
				eaSerie.add(currMs, 0);
				invalidSerie.add(currMs, 0);

				k = 1;
				fromMsVar = new Millisecond(k++, 0, 0, 0, fromDay, fromMonth,
						fromYear);
				dataItem = eaSerie.getDataItem(fromMsVar);

				while (dataItem != null) {
					fromMsVar = new Millisecond(k++, 0, 0, 0, fromDay, fromMonth,
							fromYear);
					dataItem = eaSerie.getDataItem(fromMsVar);
				}
				eaSerie.add(fromMsVar, 0);
				invalidSerie.add(currMs, 0);

				// Starts at millisecond 2, because millisecond 1 of the start day now holds the
				// zero point.
				k = 2;
				fromMsVar = new Millisecond(k++, 0, 0, 0, fromDay, fromMonth,
						fromYear);
				dataItem = eaSerie.getDataItem(fromMsVar);

				while (dataItem != null) {
					fromMsVar = new Millisecond(k++, 0, 0, 0, fromDay, fromMonth,
							fromYear);
					dataItem = eaSerie.getDataItem(fromMsVar);
				}
			}

			// Both series get the start point at the same millisecond, found in eaSerie.
			eaSerie.add(fromMsVar, eaVal.floatValue());
			invalidSerie.add(fromMsVar, invalidVal.floatValue());
		}
	}

	/**
	 * Reads the period's "fullunitvalue" at the year index; with considerDynamisierung it
	 * multiplies by the wizard's factor for the date range (true selects the valid-income factor)
	 * and rounds to a whole number, e.g. 50000 × 1.0235 gives 51175.
	 */
	private Float getValidIncome(
			ErwerbsausfallWizard erwerbsausfallWizard,
			boolean considerDynamisierung, Calendar fromCal, Calendar toCal,
			TimelinePeriod validPeriod, int index) {
		Float validIncome;
		validIncome = (Float) validPeriod.getAttribute("fullunitvalue", index);
		if (validIncome != null && considerDynamisierung) {

			Float dynamisierungFactor = erwerbsausfallWizard
					.getErwerbDynamisierungPanel().getFactorForCalendars(
							fromCal, toCal, true);
			validIncome = validIncome * dynamisierungFactor;

			validIncome = (float) Math.round(validIncome);

		}
		return validIncome;
	}
	
	/**
	 * Death-wizard version; the factor comes from the death dynamics panel, which takes no
	 * valid/invalid flag.
	 */
	private Float getValidIncome(
			AusErwerbWizard ausErwerbWizard,
			boolean considerDynamisierung, Calendar fromCal, Calendar toCal,
			TimelinePeriod validPeriod, int index) {
		Float validIncome;
		validIncome = (Float) validPeriod.getAttribute("fullunitvalue", index);
		if (validIncome != null && considerDynamisierung) {

			Float dynamisierungFactor = ausErwerbWizard
					.getErwerbDynamisierungDeathPanel().getFactorForCalendars(
							fromCal, toCal);
			validIncome = validIncome * dynamisierungFactor;

			validIncome = (float) Math.round(validIncome);

		}
		return validIncome;
	}	

	/**
	 * Same attribute and rounding as getValidIncome, but the factor is requested with false for
	 * the invalid-income side.
	 */
	private Float getInvalidIncome(
			ErwerbsausfallWizard erwerbsausfallWizard,
			boolean considerDynamisierung, Calendar fromCal, Calendar toCal,
			TimelinePeriod validPeriod, int index) {
		Float invalidIncome;
		invalidIncome = (Float) validPeriod.getAttribute("fullunitvalue",
				index);

		if (invalidIncome != null && considerDynamisierung) {

			Float dynamisierungFactor = erwerbsausfallWizard
					.getErwerbDynamisierungPanel().getFactorForCalendars(
							fromCal, toCal, false);
			invalidIncome = invalidIncome * dynamisierungFactor;
			invalidIncome = (float) Math.round(invalidIncome);
		}
		return invalidIncome;
	}	
	
	/**
	 * Death-wizard version of getInvalidIncome, using the death dynamics panel's factor.
	 */
	private Float getInvalidIncome(
			AusErwerbWizard ausErwerbWizard,
			boolean considerDynamisierung, Calendar fromCal, Calendar toCal,
			TimelinePeriod validPeriod, int index) {
		Float invalidIncome;
		invalidIncome = (Float) validPeriod.getAttribute("fullunitvalue",
				index);

		if (invalidIncome != null && considerDynamisierung) {

			Float dynamisierungFactor = ausErwerbWizard
					.getErwerbDynamisierungDeathPanel().getFactorForCalendars(
							fromCal, toCal);
			invalidIncome = invalidIncome * dynamisierungFactor;
			invalidIncome = (float) Math.round(invalidIncome);
		}
		return invalidIncome;
	}	

	/**
	 * Colour for panel indices 0 to 3; any other index yields null, which then leaves that series
	 * without a set paint.
	 */
	private Color getValidSerieColor(int i) {
		switch (i) {
		case 0:
			return LeoColors.ERWERB1_VALID_COLOR;
		case 1:
			return LeoColors.ERWERB2_VALID_COLOR;
		case 2:
			return LeoColors.ERWERB3_VALID_COLOR;
		case 3:
			return LeoColors.ERWERB4_VALID_COLOR;
		}
		return null;
	}

	/**
	 * Invalid-income colour for panel indices 0 to 3; other indices yield null.
	 */
	private Color getInvalidSerieColor(int i) {

		switch (i) {
		case 0:
			return LeoColors.ERWERB1_INVALID_COLOR;
		case 1:
			return LeoColors.ERWERB2_INVALID_COLOR;
		case 2:
			return LeoColors.ERWERB3_INVALID_COLOR;
		case 3:
			return LeoColors.ERWERB4_INVALID_COLOR;
		}
		return null;
	}

	/**
	 * State of one insurance series while it is being filled: the series, the end point and end
	 * date of its last slice, and whether any non-null amount has arrived.
	 */
	private class SerieInfo {
		private TimeSeries timeSerie;
		/**
		 * Null until the first slice; after that addValueToSerie compares each new start against
		 * it to decide whether to insert the drop to zero.
		 */
		private Millisecond lastTo;
		private int lastToDay;
		private int lastToMonth;
		private int lastToYear;
		/**
		 * Controls whether updateDataset draws the series at all; clear() resets it.
		 */
		private boolean hasValues;
	}
}
