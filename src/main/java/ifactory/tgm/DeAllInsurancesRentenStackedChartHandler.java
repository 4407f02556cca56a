/*
 * Builds and maintains a JFreeChart stacked area chart of pension amounts over time for six
 * insurance kinds, each read through its own DEQueryPensionsModel. createPensionsModel drives the
 * flow: it runs the six queries and turns their timelines into SerieInfo entries. It then collects
 * and sorts every period boundary date and fills one TimeSeries per insurance with a flat step per
 * interval. Finally it stacks the series into the displayed dataset and refreshes borders,
 * markers, tooltips and axis bounds. The ChartPanel subclass clamps the date axis on chart changes
 * to maxDate and the lower bounds, except while a zoom or mouse click is in progress. Two
 * collections are kept in step: dataset holds the drawn cumulative sums, and origDataset holds the
 * per-insurance amounts shown in tooltips.
 */
package ifactory.tgm;

import ag.leonardo.core.api.utils.MathUtils;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.MaskNames;
import com.calbetra.leonardo.gui.messages.MenuMessages;
import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.leonardo.swing.LeoStringUtilities;
import com.calbetra.util.IFAlert;

import ifactory.leonardo.gui.DEQueryPensionsModel;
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

/**
 * creates a stacked chart with all pensions of all series (ahv, uvg, uvgz, bv, mv,weitere)
 */
public final  class DeAllInsurancesRentenStackedChartHandler {

	/**
	 * Query models for the six insurances, recreated and queried anew on every createPensionsModel
	 * call; extractTimelines reads their rows.
	 */
	private DEQueryPensionsModel ahvPensionsModel;
	private DEQueryPensionsModel uvgPensionsModel;
	private DEQueryPensionsModel uvgzPensionsModel;
	private DEQueryPensionsModel bvPensionsModel;
	private DEQueryPensionsModel mvPensionsModel;
	private DEQueryPensionsModel weiterePensionsModel;
	/**
	 * Set by createPensionsModel and needed by extractTimelines, so createPensionsModel must run
	 * before any series is built.
	 */
	private ObjectSpaceManager manager;

	/**
	 * Distinct period boundary dates of all timelines, filled by getAllDates and then sorted; each
	 * consecutive pair becomes one plotted interval, so n dates give n-1 intervals.
	 */
	private ArrayList<Date> allDates = new ArrayList<Date>();

	/**
	 * Upper bound the date axis is held to: the last boundary date after addSeriesToChart, null
	 * when there are no dates, or a date past the markers set by updateMarkersMaxDate.
	 */
	private Date maxDate;
	private JFreeChart chart;
	/**
	 * Optional fixed lower bound; when non-null it takes precedence over minSeriesDate in every
	 * bounds check, and tooltips for periods ending before it are suppressed.
	 */
	private Date minChartDate;

	/**
	 * Reused calendars, cleared in the constructor and reset with setTime before each use in
	 * addSeriesToChart.
	 */
	private Calendar ahvCal;

	private Calendar todCal;
	/**
	 * Holds the day before todDate; tooltips compare each period's displayed end with it to show
	 * the death label instead of a date.
	 */
	private Calendar todCalMinusOne;

	/**
	 * Fixed at 6 by createPensionsModel and used as the length of pensionsSeries and as the bound
	 * of every series loop.
	 */
	private int pensionsNum;
	/**
	 * Filled in reverse call order, with the ahv entry at the last index and the weitere entry at
	 * index 0; the stacking in updateDataset depends on this order.
	 */
	private SerieInfo[] pensionsSeries;
	/**
	 * Maps each series key, its mask-name title, to its fill colour; filled while values are
	 * added.
	 */
	private HashMap<String,Color> seriesColor;
	/**
	 * Drawn collection holding the stacked clones; origDataset holds the unstacked originals at
	 * the same series indexes, and tooltips read their amounts from it.
	 */
	private TimeSeriesCollection dataset;
	private TimeSeriesCollection origDataset;
	private ChartPanel chartPanel;
	/**
	 * True only for the duration of a zoom, so chartChanged does not force the range back to
	 * maxDate and undo the user's selection.
	 */
	private boolean zooming;
	/**
	 * True until the first paint, which then dispatches one synthetic mouse event on the panel.
	 */
	private boolean firstTime = true;

	/**
	 * Shared calendars written by updateTooltipFromAndToCalendars and read right afterwards by the
	 * same tooltip call.
	 */
	private Calendar tooltipFromCalendar = Calendar.getInstance();
	private Calendar tooltipToCalendar = Calendar.getInstance();
	/**
	 * Day and month without zero padding, four-digit year.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("d.M.yyyy");
	private String title;
	/**
	 * True only while ChartPanel.mouseClicked runs; chartChanged then passes events through
	 * without adjusting the axis.
	 */
	private boolean mouseClicked;
	/**
	 * Lower bound derived from the stacked data by getSeriesMinDate; it is used only when
	 * minChartDate is null.
	 */
	private Date minSeriesDate;
	private JPopupMenu mPopup;

	/**
	 * Vertical date markers kept across rebuilds; labels identify them for replacement, and they
	 * can push maxDate out past the data.
	 */
	private ArrayList<ValueMarker> markers;
	/**
	 * Both set from the harmed person in createPensionsModel; the later of the two, taken at
	 * midnight, becomes the maxMs split point in addValueToSerie.
	 */
	private Date todDate;
	private Date ahvDate;
	
	/**
	 * The popup must exist before getChartPanel attaches it; getChartPanel then builds an empty
	 * chart, so chart, chartPanel and both collections are non-null before createPensionsModel or
	 * setTitle run.
	 */
	public DeAllInsurancesRentenStackedChartHandler() {
		ahvCal = Calendar.getInstance();
		ahvCal.clear();

		todCal = Calendar.getInstance();
		todCal.clear();
		
		todCalMinusOne = Calendar.getInstance();
		todCalMinusOne.clear();

		markers = new ArrayList<ValueMarker>();
		buildThePopupMenu();
		
		createDataset();
		getChartPanel();
	}
	
	/**
	 * Diese Methode erstellt das Datenmodell für das Pensionen Chart und aktualisiert das bestehende Chart
	 * falls vorhanden
	 */
	public void createPensionsModel(ObjectSpaceManager manager) {
		// The steps depend on each other: queries run before timelines are extracted, all six
		// SerieInfo entries exist before getAllDates, and ahvDate and todDate are set before
		// addSeriesToChart reads them.
		this.manager = manager;
		pensionsNum = 6;
		
		createPensionsModelForAllInsurances();
		// Both collections are emptied so the previous call's series are not kept; domain markers
		// are cleared from the plot but stay in markers, and updateChart adds them back.
		dataset.removeAllSeries();
		origDataset.removeAllSeries();
		
		if(chart!=null){
			chart.getXYPlot().clearDomainMarkers();
		}
		
		seriesColor = new HashMap<String, Color>();
		pensionsSeries = new SerieInfo[pensionsNum];
		// Index trace: i=0 puts the ahv entry at 5, each ++i moves one slot down, and the sixth
		// entry lands at 0.
		int i = 0;
		String maskName = MaskNames.getString("input.insurances.ahv");
		SerieInfo serieInfo = createInsuranceSerieInfo(maskName, ahvPensionsModel, "regressiv");
		pensionsSeries[pensionsNum-1-i] = serieInfo;

		maskName = MaskNames.getString("input.insurances.uvg");
		serieInfo = createInsuranceSerieInfo(maskName, uvgPensionsModel,"regressuvg");
		pensionsSeries[pensionsNum-1-(++i)] = serieInfo;

		maskName = MaskNames.getString("input.insurances.pension");
		serieInfo = createInsuranceSerieInfo(maskName, bvPensionsModel,"regressbv");
		pensionsSeries[pensionsNum-1-(++i)] = serieInfo;

		maskName = MaskNames.getString("input.insurances.uvgz");
		serieInfo = createInsuranceSerieInfo(maskName, uvgzPensionsModel, "regressuvz");
		pensionsSeries[pensionsNum-1-(++i)] = serieInfo;
		
		maskName = MaskNames.getString("input.insurances.military");
		serieInfo = createInsuranceSerieInfo(maskName, mvPensionsModel, "regressmv");
		pensionsSeries[pensionsNum-1-(++i)] = serieInfo;
		
		maskName = MaskNames.getString("input.insurances.further");
		serieInfo = createInsuranceSerieInfo(maskName, weiterePensionsModel, "regressother");
		pensionsSeries[pensionsNum-1-(++i)] = serieInfo;

		// Looked up under the fixed name harmed and cast to NamedPerson; its calendars give the
		// AHV date and the date reached at the person's mortal age.
		NamedPerson harmed = (NamedPerson) manager.findObject("harmed");
		Calendar cal = harmed.getAHVCalendar();
		ahvDate = cal.getTime();
		
		Integer deathAge = harmed.getMortalAge();
		Calendar deathCal = harmed.getDateForAge(deathAge);
		todDate = deathCal.getTime();

		getAllDates();

		// the dates should be ordered by date
		Collections.sort(allDates);

		// Colours are applied after the series are in the dataset, because setSeriesColors assigns
		// paints by dataset index.
		addSeriesToChart();
		setSeriesColors();
	}

	/**
	 * The mask name becomes the TimeSeries key, which is also used as the legend text, the tooltip
	 * name and the seriesColor key.
	 */
	private SerieInfo createInsuranceSerieInfo(String maskName, DEQueryPensionsModel pensionsModel, String insuranceName) {
		SerieInfo serieInfo = new SerieInfo();
		serieInfo.timeSerie = new TimeSeries(maskName);
		serieInfo.timelines = extractTimelines(pensionsModel, insuranceName);
		serieInfo.insuranceName = insuranceName;
		return serieInfo;
	}
	
	private void createPensionsModelForAllInsurances() {
		// Each model is queried for one insurance name; the same names later select the timelines
		// and the colours.
		ahvPensionsModel = new DEQueryPensionsModel(manager, "regressiv");
		ahvPensionsModel.doQuery();
		uvgPensionsModel = new DEQueryPensionsModel(manager, "regressuvg");
		uvgPensionsModel.doQuery();
		bvPensionsModel = new DEQueryPensionsModel(manager, "regressbv");
		bvPensionsModel.doQuery();
		uvgzPensionsModel = new DEQueryPensionsModel(manager, "regressuvz");
		uvgzPensionsModel.doQuery();
		mvPensionsModel = new DEQueryPensionsModel(manager, "regressmv");
		mvPensionsModel.doQuery();
		weiterePensionsModel = new DEQueryPensionsModel(manager, "regressother");
		weiterePensionsModel.doQuery();
	}

	/**
	 * die Farbe für jede Serie wird mittels der Serien-Keys in der HashMap gesucht
	 */
	private void setSeriesColors() {
		// Uses the chart currently on the panel, which addSeriesToChart may just have set.
		XYPlot plot = (XYPlot) chartPanel.getChart().getPlot();
		setSeriesColors(plot);
	}
	
	/**
	 * Built once; later calls return the same panel. The chart starts from the empty dataset and
	 * is filled later by createPensionsModel.
	 */
	public ChartPanel getChartPanel(){
		if (chartPanel == null) {
			createDataset();
			chart = createAreaChart();
		// The second constructor argument turns on ChartPanel's off-screen buffer.
		chartPanel = new ChartPanel(chart, true) {

				@Override
				public void zoom(Rectangle2D selection) {
					// super.zoom fires chart change events synchronously, so the flag stays set
					// across the whole call and chartChanged can skip forcing maxDate.
					zooming=true;
					super.zoom(selection); 
					zooming=false;
				}

				@Override
				public void paint(Graphics g) {
					super.paint(g);

					// Runs only after the first paint: dispatches one mouse event on the panel
					// itself at (-1,-1) with a click count of 2.
					if (firstTime) {
						firstTime = false;
						chartPanel.dispatchEvent(new MouseEvent(chartPanel, 500, 0, 0, -1, -1, 2, false));
					}
				}
				
				/**
				 * passt die Datumsachse an maxDate, minChartDate und minSeriesDate an
				 */
				@Override
				public void chartChanged(ChartChangeEvent event) {
					// Clicks pass through unchanged, so click handling does not reset the visible
					// range.
					if(mouseClicked){
						super.chartChanged(event);
						return;
					}
					
					Plot plot = getChart().getPlot();
					if(plot instanceof XYPlot){
						ValueAxis axis =((XYPlot)plot).getDomainAxis();
						if(axis instanceof DateAxis){
							DateAxis dateAxis = (DateAxis) axis;
							
							// get the date axis from the chart
							Date axisMaxDate = dateAxis.getMaximumDate();
							Date axisMinDate = dateAxis.getMinimumDate();
							
							// If maxDate lies strictly inside the current range, only the upper
							// end is trimmed. Otherwise, outside a zoom and without minChartDate,
							// the range is rebuilt to end at maxDate. It starts at the current
							// minimum if that is earlier, and else 20 years before maxDate: an
							// axis minimum after maxDate M gives M minus 20 years to M.
							if(maxDate!=null && maxDate.before(axisMaxDate) && maxDate.after(axisMinDate)){
								dateAxis.setMaximumDate(maxDate);
							}else if(!zooming && maxDate != null && minChartDate ==null && !maxDate.equals(axisMaxDate)){
								// if the maxDate is not the same as the maximum date found in the chart,
								// then the maxDate should always be set as the maximum date in the charts axis
								Calendar calendar = Calendar.getInstance();
								calendar.setTime(maxDate);
								calendar.add(Calendar.YEAR, -20);
								Date dummyMin = calendar.getTime();
								if(axisMinDate!=null && axisMinDate.before(maxDate)){
									// because maxDate > min Date is always the expected result
									dateAxis.setRange(axisMinDate, maxDate);
								}else{
									dateAxis.setRange(dummyMin, maxDate);
								}
							}
							// With no maxDate, the markers decide the upper bound.
							if(maxDate==null && !markers.isEmpty()){
								updateMarkersMaxDate(dateAxis);
							}
							
							Date date = dateAxis.getMinimumDate();
							// Lower bound: minChartDate wins over minSeriesDate. Each is applied
							// only when it lies after the current axis minimum, and minSeriesDate
							// only when it is also before the axis maximum.
							if(minChartDate != null && minChartDate.after(date)){
								// minDate is set and dateAxis.Min < fixed minDate ==> we have to change the axis   
								axisMaxDate = ((DateAxis) axis).getMaximumDate(); 
								// If minChartDate is not before the maximum, the range becomes
								// minChartDate to 20 years later.
								if(minChartDate.before(axisMaxDate)){
									dateAxis.setMinimumDate(minChartDate);
								}else{
									// because minChartDate > max Date is NEVER the expected result
									Calendar calendar = Calendar.getInstance();
									calendar.setTime(minChartDate);
									calendar.add(Calendar.YEAR, 20);
									Date dummyMax = calendar.getTime();
									dateAxis.setRange(minChartDate, dummyMax);
								}
							}else if(minSeriesDate !=null && minSeriesDate.after(date)){
								// minDate is set and dateAxis.Min < fixed minDate ==> we have to change the axis   
								axisMaxDate = dateAxis.getMaximumDate(); 
								if(minSeriesDate.before(axisMaxDate)){
									dateAxis.setMinimumDate(minSeriesDate);
								}
							}
							
							// The panel's own handling runs only after the bounds have been
							// adjusted.
							super.chartChanged(event);
						}
					}
				}

				@Override
				public void restoreAutoBounds() {
					// Auto bounds only look at the data, so the marker-based upper end is applied
					// again afterwards.
					super.restoreAutoBounds();
					if(!markers.isEmpty()){
						XYPlot xyPlot = chart.getXYPlot();
						updateMarkersMaxDate((DateAxis) xyPlot.getDomainAxis());
					}
				}
				
				@Override
				public void mouseClicked(MouseEvent e) {
					// The flag stays true for the whole super call; see chartChanged.
					mouseClicked = true;
					super.mouseClicked(e);
					mouseClicked = false;
				}
			};
			
			// Replaces ChartPanel's default popup with the single zoom-out entry.
			chartPanel.setPopupMenu(mPopup);
		}
		
		return chartPanel;
	}

	/**
	 * Duplicates are dropped by Date equality, so periods touching at the same instant share one
	 * boundary; null from or to dates are skipped. The list stays unsorted until the caller sorts
	 * it.
	 */
	private void getAllDates() {
		allDates.clear();
		for (SerieInfo serieInfo : pensionsSeries) {
			for (PeriodalTimeline timeline : serieInfo.timelines) {
				int periodCount = timeline.getPeriodCount();
				for (int i = 0; i < periodCount; ++i) {
					TimelinePeriod period = timeline.getPeriod(i);
					Calendar from = period.getFromDate();
					if (from != null) {
						Date fromDate = from.getTime();
						conditionallyAddDateToAllDates(fromDate);
					}
					Calendar to = period.getToDate();
					if (to != null) {
						Date toDate = to.getTime();
						conditionallyAddDateToAllDates(toDate);
					}
				}
			}
		}
	}

	private void conditionallyAddDateToAllDates(Date date) {
		// contains scans the whole list, so collecting n dates costs about n squared comparisons.
		if (date != null && !allDates.contains(date))
			allDates.add(date);
	}

	private ArrayList<PeriodalTimeline> extractTimelines(DEQueryPensionsModel pensionsModel, String insurance) {
		ArrayList<PeriodalTimeline> timelines = new ArrayList<PeriodalTimeline>();

		// One timeline per row of the query result; an empty query gives an empty list, and the
		// series then gets only zero values.
		for (int i = 0; i < pensionsModel.getSize(); ++i) {
			PeriodalTimeline timeline = manager.findOrAddInsurancePensionDeath(insurance,
					pensionsModel.getPensionID(i), pensionsModel.getPersonID(i));
			timelines.add(timeline);
		}
		return timelines;
	}
	
	private void addSeriesToChart() {
		try {
			// No boundaries: maxDate is cleared and the chart refreshed while both collections
			// stay empty.
			if (allDates.isEmpty()) {
				maxDate = null;
				updateChart();
				return;
			}
			
			int size = allDates.size();
			// The last boundary only closes the final interval, so rowCount intervals come from
			// rowCount+1 dates, and that last date becomes the axis maximum.
			int rowCount = size - 1;
			Date lastTo = allDates.get(rowCount);
			
			// Fires a chart change right away, so the axis is clamped to the new maximum.
			setChartMaxDate(lastTo);
			
			Millisecond ahv = null;
			ahvCal.setTime(ahvDate);

			int ahvDay = ahvCal.get(Calendar.DAY_OF_MONTH);
			int ahvMonth = ahvCal.get(Calendar.MONTH) + 1;
			int ahvYear = ahvCal.get(Calendar.YEAR);
			// Millisecond arguments run from millisecond up to year, so this is midnight of the
			// AHV day; the month is shifted from Calendar's 0-based count to 1-based.
			ahv = new Millisecond(0, 0, 0, 0, ahvDay, ahvMonth, ahvYear);
			Millisecond tod = null;
			todCal.setTime(todDate);
			// The day before todDate, matched later in tooltips.
			todCalMinusOne.setTime(todDate);
			todCalMinusOne.add(Calendar.DAY_OF_YEAR, -1);
			
			int todDay = todCal.get(Calendar.DAY_OF_MONTH);
			int todMonth = todCal.get(Calendar.MONTH) + 1;
			int todYear = todCal.get(Calendar.YEAR);
			tod = new Millisecond(0, 0, 0, 0, todDay, todMonth, todYear);
			// The later of the two midnights; an AHV day before the todDate day gives the todDate
			// midnight.
			Millisecond maxMs = getMaxMs(ahv, tod);
			Calendar fromCal = Calendar.getInstance();
			fromCal.clear();
			
			Calendar toCal = Calendar.getInstance();
			toCal.clear();
			
			// Each pass covers the interval from allDates[i] to allDates[i+1] and adds one step to
			// every series, so all series get points at the same boundaries.
			for (int i = 0; i < rowCount; ++i) {
				
				Date fromDate = allDates.get(i);
				fromCal.setTime(fromDate);
				
				Date toDate = allDates.get(i+1);
				toCal.setTime(toDate);

				int fromDay = fromCal.get(Calendar.DAY_OF_MONTH);
				int fromMonth = fromCal.get(Calendar.MONTH) + 1;
				int fromYear = fromCal.get(Calendar.YEAR);

				int toDay = toCal.get(Calendar.DAY_OF_MONTH);
				int toMonth = toCal.get(Calendar.MONTH) + 1;
				int toYear = toCal.get(Calendar.YEAR);
					
				Millisecond from = new Millisecond(0, 0, 0, 0, fromDay, fromMonth, fromYear);
				
					for (int j = 0; j < pensionsNum; j++) {
					// j=0 reads index 5, so the series are filled from the ahv entry down to the
					// weitere entry.
					SerieInfo serieInfo = pensionsSeries[pensionsNum-1-j];
						ArrayList<PeriodalTimeline> serieTimelines = serieInfo.timelines;
						Float value = null;
						for (PeriodalTimeline timeline : serieTimelines) {
						// Only the period containing the interval start counts, with its full-year
						// value for the start year. Values of all timelines of one insurance are
						// summed: two pensions of 12000 and 6000 in the same interval give 18000.
						TimelinePeriod period = getPeriodForDate(timeline.getPeriods(), fromCal);
						Float val = ((period == null) ? null : period.getFullYearValue(fromCal.get(Calendar.YEAR), false));
							value = MathUtils.addFloat(value, val);
						}
					addValueToSerie(serieInfo, from, value, fromDay, fromMonth, fromYear, toDay, toMonth, toYear,
							maxMs);
					// The entry is rewritten on every interval, always with the same colour for
					// the same insurance name.
					seriesColor.put(serieInfo.timeSerie.getKey().toString(), getColor(serieInfo.insuranceName));
				}
			}

			// The chart is normally non-null because getChartPanel creates it; the series are then
			// stacked into the collections and the chart refreshed.
			if (chart == null) {
				chart = createAreaChart();
				chartPanel.setChart(chart);
			} else {
				updateDataset();
				updateChart();
			}
			// Replaces the 0.8 set in createAreaChart, so the stacked areas are drawn opaque.
			chart.getPlot().setForegroundAlpha(1f);

			chartPanel.revalidate();
		} catch (Exception e) {
			// Any failure while building aborts the remaining steps, including revalidate, and is
			// only logged.
			IFAlert.logError(e);
		}
	
	}

	/**
	 * Returns ahv unless tod is non-null and strictly later.
	 */
	private Millisecond getMaxMs(Millisecond ahv, Millisecond tod) {
		Millisecond maxMs = ahv;
		if (tod != null && tod.compareTo(ahv) > 0) {
			maxMs = tod;
		}
		return maxMs;
	}

	private Color getColor(String insurance) {
		// Insurance names not listed below fall back to black.
		Color color = Color.BLACK;
		if ("regressiv".equals(insurance)) {
			color = LeoColors.IV_COLOR;
		} else if ("regressuvg".equals(insurance)) {
			color = LeoColors.UVG_COLOR;
		} else if ("regressbv".equals(insurance)) {
			color = LeoColors.BV_COLOR;
		} else if ("regressuvz".equals(insurance)) {
			color = LeoColors.UVGZ_COLOR;
		} else if ("regresskv".equals(insurance)) {
			color = LeoColors.KV_COLOR;
		} else if ("regressmv".equals(insurance)) {
		color = LeoColors.MV_COLOR;
		} else if ("regressother".equals(insurance)) {
		color = LeoColors.OTHER_COLOR;
		} 
		return color;
	}

	private JFreeChart createAreaChart() {
		// An XY area chart fills each series from zero, which is why updateDataset turns the
		// values into cumulative sums first.
		JFreeChart chart = ChartFactory.createXYAreaChart(this.title, // chart title
				"Date", // x axis label
				"", // y axis label
				this.dataset, // data
				PlotOrientation.VERTICAL, true, // include legend
				true, // tooltips
				false // urls
				);

		chart.setBackgroundPaint(Color.white);
		chart.getLegend().setSortOrder(SortOrder.DESCENDING);
		XYPlot plot = (XYPlot) chart.getPlot();
		plot.setBackgroundPaint(Color.lightGray);
		plot.setDomainGridlinePaint(Color.white);
		plot.setRangeGridlinePaint(Color.white);
		plot.setAxisOffset(new RectangleInsets(5d, 5d, 5d, 5d));

		// Replaces the default number axis, so the millisecond x values show as dates and the
		// DateAxis casts elsewhere hold.
		DateAxis datumAxis = new DateAxis();
		plot.setDomainAxis(datumAxis);

		drawPeriodBorders(plot);
		drawMarkers(plot);
		
		ValueAxis axis = plot.getDomainAxis();

		plot.setForegroundAlpha(0.8f);

		setSeriesColors(plot);

		// FORWARD draws series in dataset index order; index 0 holds the largest cumulative sum,
		// so each later, lower area is painted over it and every band stays visible.
		plot.setSeriesRenderingOrder(SeriesRenderingOrder.FORWARD);
		if (axis instanceof DateAxis) {
			DateAxis dateAxis = (DateAxis) axis;
			
			// sets the fixed min date
			if(minChartDate != null){
				// get the date axis from the chart
				Date axisMaxDate = dateAxis.getMaximumDate(); 
				// Same bound rules as updateChart: a minChartDate that is not before the maximum
				// yields a 20-year range starting there.
				if(minChartDate.before(axisMaxDate)){
					dateAxis.setMinimumDate(minChartDate);
				}else{
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(minChartDate);
					calendar.add(Calendar.YEAR, 20);
					Date dummyMax = calendar.getTime();
					dateAxis.setRange(minChartDate, dummyMax);
				}
			}else{
				// Stored so chartChanged can keep applying it later.
				minSeriesDate = getSeriesMinDate();
				if(minSeriesDate !=null){
					// get the date axis from the chart
					Date axisMaxDate = datumAxis.getMaximumDate(); 
					if(minSeriesDate.before(axisMaxDate)){
						dateAxis.setMinimumDate(minSeriesDate);
					}
				}
			}
			
			// sets the fixed max date (only if maxDate has already been set)
			if(maxDate != null){
				// get the date axis from the chart
				Date date = dateAxis.getMaximumDate();
				// maxDate only narrows the axis; if the axis maximum is already at or before it,
				// nothing changes here.
				if(maxDate.before(date)){
					Date currentMin = dateAxis.getMinimumDate();
					if(maxDate.after(currentMin)){
						dateAxis.setMaximumDate(maxDate);
					}else if(minChartDate == null){
						// because maxDate < min Date is never the expected result
						Calendar calendar = Calendar.getInstance();
						calendar.setTime(maxDate);
						calendar.add(Calendar.YEAR, -20);
						Date dummyMin = calendar.getTime();
						if(currentMin!=null && currentMin.before(maxDate)){
							// because maxDate > min Date is always the expected result
							dateAxis.setRange(currentMin, maxDate);
						}else{
							dateAxis.setRange(dummyMin, maxDate);
						}
					}
				}
			}else if(!markers.isEmpty()){
				// Without maxDate, the markers may set one.
				updateMarkersMaxDate(dateAxis);
			}
		}
		
		return chart;
	}

	/**
	 * Paints are looked up by each series' key, so colours stay with their insurance even when
	 * series without values are left out and indexes shift; a key without an entry passes null.
	 */
	private void setSeriesColors(XYPlot plot) {
		for (int i = 0; i < dataset.getSeriesCount(); i++) {
			String key = dataset.getSeriesKey(i).toString();
			plot.getRenderer().setSeriesPaint(i,seriesColor.get(key));
		}
		
	}

	public void setChartMaxDate(Date date) {
		// Precondition: chart is non-null. The change event makes chartChanged clamp the axis to
		// the new date.
		this.maxDate = date;
		chart.fireChartChanged();
	}

	private TimelinePeriod getPeriodForDate(List<TimelinePeriod> periods, Calendar cal) {
		// Returns the first period with from <= cal < to, or null when none matches. A period with
		// a null to date never matches, because Calendar.before returns false for a non-Calendar
		// argument.
		for (TimelinePeriod period : periods)
			if (!cal.before(period.getFromDate()) && cal.before(period.getToDate()))
				return period;
		return null;
	}

	/**
	 * A TimeSeries holds one value per Millisecond, so when a slot is taken the code tries the
	 * next millisecond of the same day until one is free. Each interval adds a start point and an
	 * end point with the same value, forming a flat step. For example, 100 over D1..D2 and then 50
	 * over D2..D3 yields D1+0ms:100, D2+0ms:100, D2+1ms:50 and D3+0ms:50.
	 */
	private void addValueToSerie(SerieInfo serieInfo, Millisecond from, Float value, int fromDay, int fromMonth,
			int fromYear, int toDay, int toMonth, int toYear, Millisecond maxMs) {
		Millisecond fromVar=from;
		TimeSeries serie = serieInfo.timeSerie;
		Millisecond serieLastTo = serieInfo.lastTo;
		// Start slot still free: if the series already has points, a drop to zero is drawn from
		// the last end to this start before the new value.
		if (serie.getDataItem(fromVar) == null) {
			if (serieLastTo != null) {
				//Serie nach der vorhergehenden Periode auf 0 setzen und eine neue Linie beginnen lassen
				int i = 1;
				// Zero at the first free slot from 1 ms after the previous end, then zero at this
				// start's first free slot from 1 ms, then the value at the first free slot from 2
				// ms.
				Millisecond ms = new Millisecond(i,0,0,0,serieInfo.lastToDay, serieInfo.lastToMonth, serieInfo.lastToYear);
				while (serie.getDataItem(ms) != null) {
					i++;
					ms = new Millisecond(i,0,0,0,serieInfo.lastToDay, serieInfo.lastToMonth, serieInfo.lastToYear);
				}
				serie.add(ms, 0);
				i = 1;
				fromVar = new Millisecond(i,0,0,0,fromDay, fromMonth, fromYear);
				while (serie.getDataItem(fromVar) != null) {
					i++;
					fromVar = new Millisecond(i, 0,0,0,fromDay, fromMonth, fromYear);
				}
				serie.add(fromVar, 0);
				i = 2;
				fromVar = new Millisecond(i,0,0,0,fromDay, fromMonth, fromYear);
				while (serie.getDataItem(fromVar) != null) {
					i++;
					fromVar = new Millisecond(i,0,0,0,fromDay, fromMonth, fromYear);
				}
			}
			serie.add(fromVar, (value == null ? 0d : value.floatValue()));
		} else {
			// The start day already has a point, normally the previous interval's end, so the
			// value goes into the next free millisecond and forms the vertical step.
			int i = 1;
			fromVar = new Millisecond(i,0,0,0, fromDay, fromMonth, fromYear);
			while (serie.getDataItem(fromVar) != null) {
				i++;
				fromVar = new Millisecond(i,0,0,0, fromDay, fromMonth, fromYear);
			}
			serie.add(fromVar, (value == null ? 0d : value.floatValue()));
		}		

		// Probing for the end point starts at millisecond 0, the boundary itself.
		int i = 0;
		Millisecond to = new Millisecond(i,0,0,0, toDay, toMonth, toYear);
		while (serie.getDataItem(to) != null) {
			i++;
			to = new Millisecond(i,0,0,0, toDay, toMonth, toYear);
		}

		// If maxMs lies within start..end and the interval starts exactly there, two points with
		// the interval's value are added 1 and 2 ms later. If the interval instead ends after
		// maxMs, points at maxMs and 1 ms later are inserted.
		if (maxMs != null && maxMs.compareTo(to) <=0 && maxMs.compareTo(fromVar) >=0) {
			if (fromVar.compareTo(maxMs)==0) {
    			// Summenserie neu beginnen nach MaxMs
				serie.add(maxMs.next(), (value == null ? 0d : value.floatValue()));
				serie.add(maxMs.next().next(), (value == null ? 0d : value.floatValue()));
			} else if (to.compareTo(maxMs) > 0) {
				// Serie auf max. Tod beenden, danach auf 0 und neu beginnen
				serie.add(maxMs, (value == null ? 0d : value.floatValue()));
				serie.add(maxMs.next(), (value == null ? 0d : value.floatValue()));
			}
		}
		serie.add(to, (value == null ? 0d : value.floatValue()));
		
			// Remembered for the zero-drop branch of the next call on this series.
			serieInfo.lastTo = to;
			serieInfo.lastToDay = toDay;
			serieInfo.lastToMonth = toMonth;
			serieInfo.lastToYear = toYear;
			// A series whose values were all null never gets hasValues and is left out of both
			// collections by updateDataset.
			if (value != null) {
				serieInfo.hasValues = true;
			}
		}
		
	private void createDataset() {
		// Both collections are created together, so their series indexes match once updateDataset
		// fills them.
		dataset = new TimeSeriesCollection();
		origDataset = new TimeSeriesCollection();
	}

	/**
	 * updates the maxDate if there are markers and changes the axis only if the new maxDate is after the current minDate
	 */
	private void updateMarkersMaxDate(DateAxis axis) {
		// Each marker's date plus one year is a candidate. Only candidates after the data's last
		// end count, and the latest of them becomes maxDate. For example, with data ending at E
		// and markers at E-4y and E+5y, the candidate E-3y is dropped and E+6y becomes maxDate.
		Date periodsMaxDate = getSeriesMaxDate();
		Calendar cal = Calendar.getInstance();
		Date markerMaxDate = null;
		for(int i=0; i<markers.size(); i++){
			ValueMarker marker = markers.get(i);
			// Marker values are epoch milliseconds, as addMarker builds them from
			// Calendar.getTimeInMillis.
			cal.setTimeInMillis((long) marker.getValue());
			// one year is added to the marker date
			cal.add(Calendar.YEAR, 1);
			if(periodsMaxDate== null || periodsMaxDate.before(cal.getTime())){
				if(markerMaxDate == null){
					markerMaxDate = cal.getTime();
				}else if(markerMaxDate.before(cal.getTime())){
					markerMaxDate = cal.getTime();
				}
			}
		}
		if(markerMaxDate!=null){
			maxDate = markerMaxDate;
			Date axisMinDate = axis.getMinimumDate();
			// If maxDate is not after the axis minimum and neither lower bound is set, the range
			// is rebuilt as maxDate minus 20 years to maxDate.
			if(maxDate.after(axisMinDate)){
				axis.setMaximumDate(maxDate);
			}else if(minChartDate == null && minSeriesDate == null){
				// because maxDate < min Date is never the expected result
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(maxDate);
				calendar.add(Calendar.YEAR, -20);
				Date dummyMin = calendar.getTime();
				if(axisMinDate!=null && axisMinDate.before(maxDate)){
					// because maxDate > min Date is always the expected result
					axis.setRange(axisMinDate, maxDate);
				}else{
					axis.setRange(dummyMin, maxDate);
				}
			}
		}
	}

	/**
	 * @return Maximums Date der PeriodalTimeline Serien
	 */
	public Date getSeriesMaxDate() {
		// Scans the stacked collection, so only series with values count; returns null when it
		// holds no points.
		int seriesCount = dataset.getSeriesCount();
		TimeSeries serie;
		Date date,maximumDate=null;
		for(int i = 0; i < seriesCount; i++){
			serie = dataset.getSeries(i);
			int count = serie.getItemCount();
			for(int j= 0; j < count; j++){
				date = serie.getDataItem(j).getPeriod().getEnd();
				if(maximumDate == null){
					maximumDate = date;
				}else if(maximumDate.before(date)){
					maximumDate = date;
				}
			}
		}
		return maximumDate;
	}
	
	/**
	 * Erzeugt das Popup-Menü mit dem Menü-Eintrag "Zoom Out"
	 */
	private void buildThePopupMenu() {
		// The action calls the overridden restoreAutoBounds, so zooming out also re-applies the
		// marker-based maximum.
		mPopup = new JPopupMenu();

		// send the popup menu to the Chart Panel
		JMenuItem item1 = new JMenuItem(MenuMessages.getString("zoomout"));
		item1.addActionListener(e -> chartPanel.restoreAutoBounds());
		mPopup.add(item1);
	}

	private void updateDataset() {
			// Each series with values is cloned, and item j of the clone becomes the sum of item j
			// of itself and of every series at a higher array index. Items are paired by index
			// only, and a series with j items or fewer adds nothing. For example, weitere 100, bv
			// 200 and ahv 300 at one item, with the others zero, give clones of 600, 500 and 300.
			for (int i = 0; i < pensionsNum; i++) {
				try {
				if (pensionsSeries[i].hasValues) {
					TimeSeries timeSerie = pensionsSeries[i].timeSerie;
						TimeSeries cloneTimeSerie = (TimeSeries) timeSerie.clone();
						int count = cloneTimeSerie.getItemCount();
							for (int j = 0; j < count; j++) {
							Number value = cloneTimeSerie.getValue(j);
							float floatValue = value.floatValue();
							for (int k = i+1; k < pensionsNum; k++) {
								TimeSeries ts = pensionsSeries[k].timeSerie;
									// Series without values are still read here; all their items
									// are zero, so they leave the sums unchanged.
									if (ts.getItemCount() > j) {
										Number val = ts.getValue(j);
										floatValue += val.floatValue();
									}
								}
							cloneTimeSerie.update(j, floatValue);
						}
					// Original and clone are added in the same step, so index n in origDataset is
					// the unstacked counterpart of index n in dataset, which tooltips rely on.
					origDataset.addSeries(timeSerie);
					dataset.addSeries(cloneTimeSerie);

				}
				} catch (CloneNotSupportedException e) {
					// A failed clone skips that series only; the loop goes on with the next one.
					IFAlert.logError(e);
				}
			}
	}

	/**
	 * Only series without a generator get one. The generator reads name and value at call time, so
	 * a kept generator reports whatever series now holds its index. The per-series setter is
	 * deprecated, hence the suppression.
	 */
	@SuppressWarnings("deprecation")
	private void generateTooltips(XYPlot plot) {
		for (int i = 0; i < dataset.getSeriesCount(); i++) {
			if (plot.getRenderer().getSeriesToolTipGenerator(i) == null) {
				plot.getRenderer().setSeriesToolTipGenerator(i, (theDataset, serie, item) -> {
					updateTooltipFromAndToCalendars(theDataset, serie, item);
					boolean outOfRange = isOutOfRange();
					String serieName = theDataset.getSeriesKey(serie).toString();
					// No tooltip is shown for an empty series name or for a point outside the
					// clamped date window.
					if (serieName.equals("")) {
						return null;
					}
					if (outOfRange) {
						return null;
					}

					String toStr = sdf.format(tooltipToCalendar.getTime());
					// Equal only when the instants match exactly: a period whose end point falls
					// on the todDate day shows the death text instead of the day before.
					if (todCalMinusOne.equals(tooltipToCalendar)) {
						// Todesfaelle werden hier dargestellt als endend an dem Geburtstag nach ihrem death-age
						toStr = LeonardoMessages.getString("casekind.death");
					}

					// The amount comes from origDataset, the series' own value, not the stacked
					// height under the cursor.
					return sdf.format(tooltipFromCalendar.getTime()) + "  -  " + toStr
							+ "    " + serieName
							+ (serieName.equals("") ? "" : ": ")
							+ LeoStringUtilities.formatDouble(Double.valueOf(origDataset.getY(serie, item).doubleValue()), 0) + "     ";
				});
			}
		}
	}

	/**
	 * Out of range when the period starts on or after maxDate, or when its inclusive end falls
	 * before minChartDate.
	 */
	private boolean isOutOfRange() {
			return ((maxDate != null && !tooltipFromCalendar.getTime().before(maxDate)) || (minChartDate != null && tooltipToCalendar
					.getTime().before(minChartDate)));
	}

	private void updateTooltipFromAndToCalendars(XYDataset theDataset, int serie, int item) {
		// Relies on points coming in start/end pairs: an even item is a start paired with the next
		// item, and an odd item is an end paired with the previous one. The end is moved back one
		// day to show the inclusive last day.
		if (item % 2 == 0) {
					tooltipFromCalendar.setTimeInMillis(theDataset.getX(serie, item).longValue());
					tooltipToCalendar.setTimeInMillis(theDataset.getX(serie, item + 1).longValue());
				} else {
					tooltipFromCalendar.setTimeInMillis(theDataset.getX(serie, item - 1).longValue());
					tooltipToCalendar.setTimeInMillis(theDataset.getX(serie, item).longValue());
				}
				tooltipToCalendar.add(Calendar.DAY_OF_YEAR, -1);
			}

	private void updateChart() {
		// Refreshes plot decorations and bounds from the current dataset, either after
		// updateDataset or with an empty dataset.
		XYPlot plot = (XYPlot) chart.getPlot();
		setSeriesColors(plot);
		drawPeriodBorders(plot);
		drawMarkers(plot);
		generateTooltips(plot);
		ValueAxis axis = plot.getDomainAxis();
		if (axis instanceof DateAxis) {
			DateAxis dateAxis = (DateAxis) axis;

			// sets the fixed min date
			if (minChartDate != null) {
				// get the date axis from the chart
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
					// get the date axis from the chart
					Date axisMaxDate = dateAxis.getMaximumDate();
					if (minSeriesDate.before(axisMaxDate)) {
						dateAxis.setMinimumDate(minSeriesDate);
					}
				}
			}

			// sets the fixed max date (only if maxDate has already been set)
			if (maxDate != null) {
				// get the date axis from the chart
				Date date = dateAxis.getMaximumDate();
				if (maxDate.before(date)) {
					Date currentMin = dateAxis.getMinimumDate();
					if (maxDate.after(currentMin)) {
						dateAxis.setMaximumDate(maxDate);
					} else if (minChartDate == null) {
						// because maxDate < min Date is never the expected result
						Calendar calendar = Calendar.getInstance();
						calendar.setTime(maxDate);
						calendar.add(Calendar.YEAR, -20);
						Date dummyMin = calendar.getTime();
						if (currentMin != null && currentMin.before(maxDate)) {
							// because maxDate > min Date is always the expected result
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
		// Recomputes the range from the data; the resulting change events pass through
		// chartChanged, which clamps the range again, and the override re-applies the marker
		// maximum.
		chartPanel.restoreAutoBounds();
		// Sets the stored title as plain text with the default font, while setTitle uses the chart
		// title font.
		this.chart.setTitle(title);
	}

	/**
	 * Draws white vertical lines at period edges of the stacked collection, up to the higher of
	 * the current and previous values. A line goes at each even item whose value differs from the
	 * previous item, and at the last item. For example, D1:100, D2:100, D2+1ms:50, D3:50 give
	 * lines at D1 up to 100, at D2+1ms up to 100 and at D3 up to 50.
	 */
	private void drawPeriodBorders(XYPlot xyPlot) {
		// Old lines are removed first, so repeated refreshes do not pile them up.
		xyPlot.clearAnnotations();

		int seriesCount = dataset.getSeriesCount();
		TimeSeries serie;
		for (int i = 0; i < seriesCount; i++) {
			long lastValue = -1;
			serie = dataset.getSeries(i);
			int count = serie.getItemCount();
			for (int j = 0; j < count; j++) {
				long milliseconds = dataset.getX(i, j).longValue();
				// Values are truncated to whole numbers before comparing.
				long value = dataset.getY(i, j).longValue();
				if ((value != lastValue && j % 2 == 0) || j == count - 1) {
					XYLineAnnotation anno = new XYLineAnnotation(milliseconds, 0, milliseconds,
							(value > lastValue) ? value : lastValue, new BasicStroke(1), Color.WHITE);
					xyPlot.addAnnotation(anno);
				}
				lastValue = value;
			}
		}
	}
	
	/**
	 * Re-adds every kept marker, either after the plot's domain markers were cleared or on a newly
	 * built plot.
	 */
	private void drawMarkers(XYPlot plot) {
		int numOfMarkers = markers.size();
		for(int i=0; i<numOfMarkers; i++){
			plot.addDomainMarker(((ValueMarker) markers.get(i)));
		}
	}

	/**
	 * Removes only the first marker with that label, from both the list and the plot; the break
	 * stops the loop before it indexes the shortened list with the old size.
	 */
	private void removeMarker(String label) {
		int numOfMarkers = markers.size();
		for(int i=0; i<numOfMarkers; i++){
			ValueMarker marker = markers.get(i);
			if(marker.getLabel().equals(label)){
				markers.remove(i);
				XYPlot plot = (XYPlot) chartPanel.getChart().getPlot();
				plot.removeDomainMarker(marker);
				break;
			}
		}
	}

	/**
	 * @return Minimums Date der PeriodalTimeline Serien
	 */
	public Date getSeriesMinDate() {
		// Earliest point of the stacked collection, moved to 31 December of the previous year with
		// its time of day kept: a first point on 15 March of year Y gives 31 December of year Y-1.
		// Returns null when there are no points.
		int seriesCount = dataset.getSeriesCount();
		TimeSeries serie;
		Date date,minDate=null;
		for(int i = 0; i < seriesCount; i++){
			serie = dataset.getSeries(i);
			int count = serie.getItemCount();
			for(int j= 0; j < count; j++){
				date = serie.getDataItem(j).getPeriod().getStart();
				if(minDate == null){
					minDate = date;
				}else if(minDate.after(date)){
					minDate = date;
				}
			}
		}
		
		if(minDate!=null){
			Calendar cal = Calendar.getInstance();
			cal.setTime(minDate);
			cal.add(Calendar.YEAR, -1);
			cal.set(Calendar.MONTH, Calendar.DECEMBER);
			cal.set(Calendar.DAY_OF_MONTH, 31);
			minDate =cal.getTime();
		}
		
		return minDate;
	}

	/**
	 * Needs a non-null chart; the title is also stored so updateChart can set it again.
	 */
	public void setTitle(String title) {
		this.title = title;
		TextTitle textTitle=new TextTitle(title,LeoIdConstants.CHART_TITLE_FONT);
		chart.setTitle(textTitle);
	}
	
	/**
	 * @param cal muss mit setTime(Date) initialisiert werden
	 * @param label Beschriftung des Markers; ein bestehender Marker mit gleicher Beschriftung wird ersetzt
	 */
	public void addMarker(Calendar cal,String label){
		// Label at the top left, with insets of 10 top, 12 left, 30 bottom and 0 right.
		addMarker(cal,label,RectangleAnchor.TOP_LEFT,new RectangleInsets(10d, 12, 30d, 0d));
	}
	
	/**
	 * Builds a grey marker with a blue label at the calendar's instant and adds it both to markers
	 * and to the current plot.
	 */
	private void addMarker(Calendar cal, String label, RectangleAnchor anchor, RectangleInsets ri) {
    	if(cal==null){
    		return;
    	}

    	ValueMarker marker = new ValueMarker(cal.getTimeInMillis());
    	marker.setPaint(Color.gray);
    	
    	marker.setLabel(label);
    	marker.setLabelAnchor(anchor);
    	marker.setLabelOffset(ri);
    	marker.setLabelPaint(Color.BLUE);

    	// Removal comes before adding, so the search by label cannot find the new marker itself.
    	removeMarker(label);
    	markers.add(marker);

    	XYPlot plot = (XYPlot) chartPanel.getChart().getPlot();
        plot.addDomainMarker(marker);
    }

	/**
	 * Klasse verpackt die pro Versicherung (Serie) relevanten Informationen  
	 */

	private class SerieInfo 
	{
			/**
			 * Keyed by the mask name; addValueToSerie writes its points one interval at a time.
			 */
			private TimeSeries timeSerie;
		/**
		 * Last end point written and its date parts, used to draw the zero drop before a later
		 * start.
		 */
		private Millisecond lastTo;
		private int lastToDay;
		private int lastToMonth;
		private int lastToYear;
		
			/**
			 * Set once any interval has a non-null value; decides whether the series goes into
			 * both collections.
			 */
			private boolean hasValues;
		/**
		 * One timeline per row of this insurance's query.
		 */
		private ArrayList<PeriodalTimeline> timelines;
		private String insuranceName;
	}

}
