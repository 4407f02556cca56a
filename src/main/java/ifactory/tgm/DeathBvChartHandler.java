/*
 * Builds and maintains a JFreeChart stacked XY area chart of four series (iv, uvgMv, weitereLohn
 * and bv) over time. Its data comes from the koordination table rows and the overview model's
 * yearly sums. addSeriesToStackedChart turns each row into a rectangle of time-series points.
 * updateDataset then stacks those points into dataset and keeps the unstacked originals in
 * origDataset for tooltips, and updateChart redraws colors, borders, markers and the axis range.
 * The domain axis is kept between a lower bound (minChartDate, or the data-derived minSeriesDate)
 * and maxDate, both when the chart is built and in the panel's chartChanged override. Points pile
 * up across loads, so clear() must run between them.
 */
package ifactory.tgm;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.MenuMessages;
import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.leonardo.swing.LeoStringUtilities;
import com.calbetra.util.IFAlert;

import ifactory.leonardo.gui.dialogs.renteninput.bv.death.DeathBvKoordinationTableModel;
import ifactory.leonardo.gui.dialogs.renteninput.bv.death.DeathBvOverviewTableModel;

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

public final class DeathBvChartHandler {

	protected static final int MINIMUM_DAYS = 5;
	
	/**
	 * Positions in insuranceSeries; they also set the stacking order, because updateDataset adds
	 * every higher-index series onto a lower one, so index 0 (bv) becomes the running total and
	 * index 3 (iv) stays unstacked.
	 */
	private static final int IV_INDEX = 3;
	private static final int UVG_MV_INDEX = 2;
	private static final int WEITERE_LOHN_INDEX = 1;
	private static final int BV_INDEX = 0;
	private static final int INSURANCES_NUM = 4;

	/**
	 * Stacked series that the chart actually plots; its series indexes line up with origDataset
	 * because updateDataset adds to both in the same order.
	 */
	private TimeSeriesCollection dataset;
	
	private JFreeChart chart;
	private ChartPanel chartPanel;
	/**
	 * Scratch calendars reused by every tooltip; updateTooltipFromAndToCalendars fills them just
	 * before the text is built.
	 */
	private Calendar tooltipFromCalendar = Calendar.getInstance();
	private Calendar tooltipToCalendar = Calendar.getInstance();
	/**
	 * Day.month.year without padding, e.g. 1.3.2001, used for tooltip dates.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat( "d.M.yyyy"); 
	/**
	 * Upper bound of the visible domain, set in setTheChartMaxDate or extended from marker dates
	 * in updateMarkersMaxDate.
	 */
	private Date maxDate;
	/**
	 * Lower bound given by setChartMinDate; while null, minSeriesDate derived from the data is
	 * used instead.
	 */
	private Date minChartDate;
	private Date minSeriesDate;
	private String title;
	/**
	 * Filled by addMarker; a marker reaches the plot only through drawMarkers.
	 */
	private ArrayList<ValueMarker> markers;
	/**
	 * Fill colors keyed by series name, which must match the TimeSeries keys set in the
	 * constructor.
	 */
	private HashMap<String, Color> seriesColor;
	
	/**
	 * True only during ChartPanel.zoom, so chartChanged does not reset a user zoom to end at
	 * maxDate.
	 */
	private boolean zooming;
	/**
	 * True only during mouseClicked, making chartChanged skip all axis clamping.
	 */
	private boolean mouseClicked;
	private JPopupMenu mPopup;
	/**
	 * Limits the synthetic click in paint to the first paint.
	 */
	private boolean firstTime = true;
	/**
	 * Tooltip display names keyed by series name; an empty alias hides that series's tooltips.
	 */
	private HashMap<String, String> aliasesMap = new HashMap<String, String>();
	private DeathBvKoordinationTableModel koordinationModel;
	private Calendar ahvCal;
	private Calendar todCal;
	/**
	 * Day before the tod date; a tooltip whose inclusive end matches it shows the casekind.death
	 * text instead of a date.
	 */
	private Calendar todCalMinusOne;
	private Calendar minCal;
	private Calendar maxCal;
	private SerieInfo[] insuranceSeries ;
	private String ivName;
	private String uvgMvName;
	private String weitereLohnName;
	private String bvName;
	
	
	/**
	 * Per-series build state: the series being filled, plus the day of its previous end point,
	 * which addValueToSerie needs to insert a zero step across a gap.
	 */
	private class SerieInfo {
		private TimeSeries timeSerie;
		private Millisecond lastTo;
		private int lastToDay ;
		private int lastToMonth ;
		private int lastToYear ;
		/**
		 * Set once any row gave a non-null value; updateDataset plots only series that have it.
		 */
		private boolean hasValues;
	}
	
	
	
	/**
	 * Unstacked series for stacked-chart tooltips, so a tooltip shows the series's own amount
	 * rather than the running sum.
	 */
	private TimeSeriesCollection origDataset;
	private boolean isStackedChart;
	private DeathBvOverviewTableModel overviewModel;

	/**
	 * The four names come from the message bundle and serve as TimeSeries keys, seriesColor keys
	 * and alias keys. buildThePopupMenu must run before getChartPanel, because the panel attaches
	 * mPopup. getChartPanel also creates the chart, which setChartMaxDate needs to be non-null.
	 */
	public DeathBvChartHandler(final String title, DeathBvKoordinationTableModel koordinationModel, DeathBvOverviewTableModel overviewModel) {
		super();
		
		this.title = title;
		this.koordinationModel = koordinationModel;
        this.overviewModel = overviewModel; 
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
        
        ivName = LeonardoMessages.getString("BvKoordinationTableModel.iv");
        uvgMvName = LeonardoMessages.getString("BvKoordinationTableModel.uvgMv");
        weitereLohnName = LeonardoMessages.getString("BvKoordinationTableModel.weitereLohn");
        bvName = LeonardoMessages.getString("BvKoordinationTableModel.bv");
        
        SerieInfo ivInfo = new SerieInfo();
        ivInfo.timeSerie = new TimeSeries(ivName);
        insuranceSeries[IV_INDEX] = ivInfo;
        
        SerieInfo uvgMvInfo = new SerieInfo();
        uvgMvInfo.timeSerie = new TimeSeries(uvgMvName);
        insuranceSeries[UVG_MV_INDEX] = uvgMvInfo;
        
        SerieInfo weitereLohnInfo = new SerieInfo();
        weitereLohnInfo.timeSerie = new TimeSeries(weitereLohnName);
        insuranceSeries[WEITERE_LOHN_INDEX] = weitereLohnInfo;
        
        SerieInfo bvInfo = new SerieInfo();
        bvInfo.timeSerie = new TimeSeries(bvName);
        insuranceSeries[BV_INDEX] = bvInfo;
        
		buildThePopupMenu();
		createDataset();
		getChartPanel();
	}

	/**
	 * Loads all koordination rows into the four series and redraws. Each row's from date becomes a
	 * point at the start of that day, and its to date a point at the start of the next day, both
	 * carrying the row value, which gives one rectangle per row. Exceptions are logged, not
	 * thrown.
	 */
	public void addSeriesToStackedChart(final Date ahvDate, final Date todDate) {
		try{
		isStackedChart = true;
		
		// Colors are keyed by series name, matching the keys the constructor gave the TimeSeries.
		seriesColor.put(ivName, LeoColors.IV_COLOR);
		seriesColor.put(uvgMvName, LeoColors.UVG_COLOR);
		seriesColor.put(weitereLohnName, LeoColors.OTHER_COLOR);
		seriesColor.put(bvName, LeoColors.BV_COLOR);
		
		int rowCount = koordinationModel.getRowCount();
		// With no rows nothing is plotted and maxDate keeps its earlier value.
		if (rowCount == 0) return;
		
		// Getting the max date for the chart -- We take the last row in the koordinationTable
		setTheChartMaxDate(ahvDate, todDate, rowCount);
		
		// If the last row's end lies before the first row's start, or maxDate lies before
		// minChartDate, the loop adds no points, but the chart is still refreshed.
		Date timelineFrom = (Date) koordinationModel.getValueAt(0, 0);
		Date timelineTo = (Date) koordinationModel.getValueAt(koordinationModel.getRowCount() - 1, 1);
		boolean datesOk = isDatesOk(timelineFrom, timelineTo);
		
		Float value = null;
		
		// Millisecond of the ahv date
		Millisecond ahv = null;
        ahvCal.setTime(ahvDate);
        int ahvDay = ahvCal.get(Calendar.DAY_OF_MONTH);
        int ahvMonth = ahvCal.get(Calendar.MONTH) + 1;
        int ahvYear = ahvCal.get(Calendar.YEAR);
        // Millisecond takes millisecond, second, minute, hour, day, month and year, so this is the
        // very start of the ahv day; Calendar months are 0-based, hence the +1.
        ahv = new Millisecond(0, 0, 0, 0 , ahvDay, ahvMonth, ahvYear);
		
		// Millisecond of the tod date
		Millisecond tod = null;
        todCal.setTime(todDate);
        todCalMinusOne.setTime(todDate);
        // Only tooltips use this, to compare their inclusive end day against the day before the
        // tod date.
        todCalMinusOne.add(Calendar.DAY_OF_YEAR, -1);
        int todDay = todCal.get(Calendar.DAY_OF_MONTH);
        int todMonth = todCal.get(Calendar.MONTH) + 1;
        int todYear = todCal.get(Calendar.YEAR);
        tod = new Millisecond(0, 0, 0, 0 , todDay, todMonth, todYear);
        // The later of the ahv and tod days; addValueToSerie adds extra points where this instant
        // falls inside a row.
        Millisecond maxMs = getMaxMs(ahv, tod);
        
        
        Calendar fromCal = Calendar.getInstance();
        fromCal.clear();
        Calendar toCal = Calendar.getInstance();		
        toCal.clear();
		for (int i = 0; datesOk && i < rowCount; i++){
			Date fromDate = (Date) koordinationModel.getValueAt(i, 0);
			Date toDate = (Date) koordinationModel.getValueAt(i, 1);
			
			fromCal.setTime(fromDate);
			toCal.setTime(toDate);
			
			// Moves the end one day on so the rectangle covers the whole to day: a row from
			// 1.1.2000 to 31.12.2000 ends at 1.1.2001 00:00.
			toCal.add(Calendar.DAY_OF_YEAR, 1);
			
			int fromDay = fromCal.get(Calendar.DAY_OF_MONTH);
			int fromMonth = fromCal.get(Calendar.MONTH) + 1;
			int fromYear = fromCal.get(Calendar.YEAR);
			
			int toDay = toCal.get(Calendar.DAY_OF_MONTH);
			int toMonth = toCal.get(Calendar.MONTH) + 1;
			int toYear = toCal.get(Calendar.YEAR);
	      	
	      	Millisecond from = new Millisecond(0, 0, 0, 0 , fromDay, fromMonth, fromYear);
	      	
	      	// Columns 4, 5 and 6 hold Integer amounts for the iv, uvgMv and weitereLohn series; a
	      	// cell of any other type makes objToValue throw ClassCastException, which the outer
	      	// catch logs.
	      	Object obj = koordinationModel.getValueAt(i, 4);
	      	value = objToValue(obj);
	      	addValueToSerie(insuranceSeries[IV_INDEX], from, value, fromDay, fromMonth, fromYear, toDay, toMonth, toYear, maxMs);
	      	
	      	obj = koordinationModel.getValueAt(i, 5);
	      	value = objToValue(obj);
	      	addValueToSerie(insuranceSeries[UVG_MV_INDEX], from, value, fromDay, fromMonth, fromYear, toDay, toMonth, toYear, maxMs);
	      	
	      	obj = koordinationModel.getValueAt(i, 6);
	      	value = objToValue(obj);
	      	addValueToSerie(insuranceSeries[WEITERE_LOHN_INDEX], from, value, fromDay, fromMonth, fromYear, toDay, toMonth, toYear, maxMs);
	      	
	      	// bv comes from the overview model by row index; rows beyond its count get null, which
	      	// plots as zero and does not set hasValues.
	      	obj = i < overviewModel.getRowCount() ? overviewModel.getYearlySum(i) : null; 
	      	value = obj == null ? null : ((Float)obj).floatValue();
	      	addValueToSerie(insuranceSeries[BV_INDEX], from, value, fromDay, fromMonth, fromYear, toDay, toMonth, toYear, maxMs);
		}
		
		if (chart == null){
			chart = createAreaChart();
			chartPanel.setChart(chart);
		} else {
			// updateDataset must run before updateChart, because colors, borders and tooltips are
			// built from the stacked series it adds.
			updateDataset();
			updateChart();
		}
		
		// Full opacity replaces the 0.8 set at chart creation, so the stacked layers do not blend.
		chart.getPlot().setForegroundAlpha(1f);
		chartPanel.revalidate();
		}catch (Exception e){
			IFAlert.logError(e);
		}
	}

	/**
	 * Keeps null as null so an empty cell can be told apart from a zero amount.
	 */
	private Float objToValue(Object obj) {
	    return obj == null ? null : Float.valueOf(((Integer)obj).intValue());
    }

	/**
	 * Returns the later of the two; when tod is null, ahv is returned, and ahv must not be null.
	 */
	private Millisecond getMaxMs(Millisecond ahv, Millisecond tod) {
	    Millisecond maxMs =ahv;
        if (tod != null){
        	if (tod.compareTo(ahv) > 0){
        		maxMs = tod;
        	}
        }
	    return maxMs;
    }

	/**
	 * Both checks must pass: maxDate not before minChartDate when both are set, and the timeline
	 * end not before its start.
	 */
	private boolean isDatesOk(Date timelineFrom, Date timelineTo) {
	    boolean datesOk = true;
		if (minChartDate != null && maxDate != null){
			if (maxDate.before(minChartDate)){
			    datesOk = false;
			}
		}
		if (timelineTo.before(timelineFrom)){
			datesOk = false;
		}
	    return datesOk;
    }

	/**
	 * Sets maxDate to the earlier of the tod date and two years past the later of the last row's
	 * start and the ahv date. Example: last start 1.1.2020 and ahv 1.5.2025 give 1.5.2027; with
	 * tod 1.3.2026 the max is 1.3.2026. setChartMaxDate fires a chart change, so the panel's
	 * clamping runs at once.
	 */
	private void setTheChartMaxDate(final Date ahvDate, final Date todDate, int rowCount) {
	    Date lastFrom = (Date) koordinationModel.getValueAt(rowCount - 1, 0);
		Calendar cal = Calendar.getInstance();
		cal.clear();
		if (lastFrom.after(ahvDate)){
			cal.setTime(lastFrom);
		}else{
			cal.setTime(ahvDate);
		}
		
		cal.add(Calendar.YEAR, 2);
		
		if (cal.getTime().before(todDate)){
			setChartMaxDate(cal.getTime());
		}else{
			setChartMaxDate(todDate);
		}
    }

	/**
	 * Resets everything addSeriesToStackedChart built. Each SerieInfo's lastTo and hasValues is
	 * reset, so the next load starts without a zero step. minChartDate, maxDate, the title and the
	 * aliases are kept.
	 */
	public void clear() {
		int count = dataset.getSeriesCount();
		
		// reset the legend visibility of each series to the default
		for (int i = 0; i < count; i++) {
			// A null Boolean removes the per-series setting, so the renderer's default legend
			// visibility applies again.
			chart.getXYPlot().getRenderer().setSeriesVisibleInLegend(i, (Boolean) (null));
		}

		chart.getXYPlot().clearAnnotations();
		dataset.removeAllSeries();
		
		for (int i = 0; i < INSURANCES_NUM; i++){
			insuranceSeries[i].lastTo = null;
			insuranceSeries[i].hasValues = false;
			insuranceSeries[i].timeSerie.clear();
		}
		
		origDataset.removeAllSeries();
		
		markers.clear();
		seriesColor.clear();
		
		XYPlot strategyPlot = chart.getXYPlot();
		strategyPlot.clearDomainMarkers();
	}

	/**
	 * addSeriesToStackedChart sets the alpha back to 1 on each load.
	 */
	public void setTransparency(final float transparency) {
		chart.getPlot().setForegroundAlpha(transparency);
	}
	
	/**
	 * Renders the current chart as PNG at the panel's present width and height.
	 */
	public byte[] getBytes() throws IOException {
		BufferedImage bi = chartPanel.getChart().createBufferedImage(chartPanel.getSize().width, chartPanel.getSize().height);
		return ChartUtils.encodeAsPNG(bi);
	}

	/**
	 * Creates the chart and panel on the first call and returns the same panel afterwards. The
	 * anonymous subclass keeps the domain axis within the lower bound and maxDate whenever the
	 * chart changes, except during mouse clicks.
	 */
	public ChartPanel getChartPanel() {
		if (chartPanel == null) {
			createDataset();
			chart = createAreaChart();
			chartPanel = new ChartPanel(chart, true) {
				// The flag lets chartChanged tell a user zoom apart from other changes.
				public void zoom(Rectangle2D selection){
					zooming = true;
					super.zoom(selection);
					zooming = false;
				}
				
				// On the first paint only, dispatches one synthetic double-click at (-1, -1)
				// through the panel's own mouse handling.
				public void paint(Graphics g){
					super.paint(g);
					if (firstTime){
						firstTime = false;
						chartPanel.dispatchEvent(new MouseEvent(chartPanel, MouseEvent.MOUSE_CLICKED, 0, 0, -1, -1, 2, false));
					}					
				}
				
				// Clamps the axis before handling the change. The maximum is pulled in to maxDate
				// when maxDate lies inside the current range; otherwise the range is reset to end
				// at maxDate. The minimum is then raised to minChartDate or minSeriesDate.
				public void chartChanged(ChartChangeEvent event) {
					if (mouseClicked){						
						super.chartChanged(event);
						return;
					}
										
					Plot plot = getChart().getPlot();
	                if (plot instanceof XYPlot) {
	                    XYPlot xyPlot = (XYPlot) plot;
	                    ValueAxis axis = xyPlot.getDomainAxis();
	                    if (axis instanceof DateAxis){
	                    	DateAxis dateAxis = (DateAxis)axis;
	                    	Date axisMaxDate = dateAxis.getMaximumDate();
	                		Date axisMinDate = dateAxis.getMinimumDate();
	                		// Only shrinks the axis; a maxDate outside the current range goes to
	                		// the else branch.
	                		if (maxDate != null && maxDate.before(axisMaxDate) && maxDate.after(axisMinDate)){
	                			dateAxis.setMaximumDate(maxDate);
	                		} else {
		                		// we check that the maxDate is larger then the dates in our axis 
		                		if (!zooming && maxDate != null && minChartDate == null && !maxDate.equals(axisMaxDate)){
		                			Calendar calendar = Calendar.getInstance();
		                			calendar.setTime(maxDate);
	                				calendar.add(Calendar.YEAR, -20);
	                				Date dummyMin = calendar.getTime();
		                    		// im just doing it in order not to have exceptions:
	                    			if (axisMinDate != null && axisMinDate.before(maxDate)){
	                    				dateAxis.setRange(axisMinDate, maxDate);
	                    			} else {
	                    								                    				
	                    				dateAxis.setRange(dummyMin, maxDate);
	                    			}
		                    		                    		
		                		}
	                		}
	                		
	                		Date date = ((DateAxis)axis).getMinimumDate();
	                		// we check that the chartMinDate is larger then the dates in our axis 
	                		if (minChartDate != null && minChartDate.after(date)){
		                    	axisMaxDate = ((DateAxis)axis).getMaximumDate();
		                    	if (minChartDate.before(axisMaxDate)){
		                    		dateAxis.setMinimumDate(minChartDate);
		                    	} else {
		                    		
		                    		Calendar calendar = Calendar.getInstance();
		                			calendar.setTime(minChartDate);
	                				calendar.add(Calendar.YEAR, 20);
	                				Date dummyMax = calendar.getTime();
		                    		dateAxis.setRange(minChartDate, dummyMax);
		                    	}
		                	} else if (minSeriesDate != null && minSeriesDate.after(date)){
	                    		axisMaxDate = dateAxis.getMaximumDate();
		                    	if (minSeriesDate.before(axisMaxDate)){
		                    		((DateAxis)axis).setMinimumDate(minSeriesDate);
		                    	}	                    		
	                    	}	                		
	                		
	                		Date minDate = ((DateAxis)axis).getMinimumDate();
	                		Calendar minDateCal = null;
	                		if (minDate != null){
	                			minDateCal = Calendar.getInstance();
	                			minDateCal.clear();
	                			minDateCal.setTime(minDate);	                			
	                		}	                		
	                		// The parent handler runs last, so listeners and the repaint see the
	                		// clamped axis.
	                		super.chartChanged(event);	                    	
	                    }
	                }
				}
				
				// After auto bounds reset the axis, markers may push maxDate, and the axis end,
				// one year past the latest marker beyond the data.
				public void restoreAutoBounds(){
					super.restoreAutoBounds();
					if (!markers.isEmpty()){						
						XYPlot xyPlot = chart.getXYPlot();
						updateMarkersMaxDate((DateAxis)xyPlot.getDomainAxis());
					}
				}
				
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

	public void setAlias(final String source, final String alias) {
		aliasesMap.put(source, alias);
	}

	/**
	 * The menu's zoom-out entry calls restoreAutoBounds, which also runs the marker extension in
	 * the overridden restoreAutoBounds.
	 */
	private void buildThePopupMenu() {
		mPopup = new JPopupMenu();
		JMenuItem zoomOutMenuItem = new JMenuItem(MenuMessages.getString ("zoomout")) ;
        zoomOutMenuItem.addActionListener(e -> chartPanel.restoreAutoBounds());
        mPopup.add(zoomOutMenuItem);
	}

	private void createDataset() {
		dataset = new TimeSeriesCollection();
		origDataset = new TimeSeriesCollection();
	}

	/**
	 * Builds the area chart over dataset and applies the same axis clamping as updateChart to
	 * whatever data exists at creation time.
	 */
	private JFreeChart createAreaChart() {
		// The flags after the orientation turn on the legend and tooltips and turn off URLs.
		JFreeChart areaChart = ChartFactory.createXYAreaChart(title, "Date", "", dataset, PlotOrientation.VERTICAL, true, true, false);
		areaChart.setBackgroundPaint(Color.white);

		XYPlot plot = (XYPlot) areaChart.getPlot();
		plot.setBackgroundPaint(Color.lightGray);
		plot.setDomainGridlinePaint(Color.white);
		plot.setRangeGridlinePaint(Color.white);
		plot.setAxisOffset(new RectangleInsets(5.0, 5.0, 5.0, 5.0));
		// Replaces the default domain axis so the millisecond x values are shown as dates.
		DateAxis dateAxis = new DateAxis();
		plot.setDomainAxis(dateAxis);

		drawPeriodBorders(plot);

		drawMarkers(plot);

		ValueAxis axis = plot.getDomainAxis();

		// setting transparensy
		plot.setForegroundAlpha(0.8f);
		for (int i = 0; i < dataset.getSeriesCount(); i++) {
			String key = dataset.getSeriesKey(i).toString();
			plot.getRenderer().setSeriesPaint(i, seriesColor.get(key));
		}
		
		// FORWARD draws series 0, the bv total, first, so each smaller stacked series is painted
		// on top of it.
		plot.setSeriesRenderingOrder(SeriesRenderingOrder.FORWARD);

		if (axis instanceof DateAxis) {
			DateAxis datumAxis = (DateAxis) axis;
			if (minChartDate != null){
				Date axisMaxDate = datumAxis.getMaximumDate();
				if (minChartDate.before(axisMaxDate)){
					datumAxis.setMinimumDate(minChartDate);
				} else {
					// we dont have the full range, so im just doing it in order not to have exceptions:
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(minChartDate);
					calendar.add(Calendar.YEAR, 20);
					Date dummyMax = calendar.getTime();
					datumAxis.setRange(minChartDate, dummyMax);
				}
				
			} else {
				// Without a caller minimum, the axis starts at 31 December of the year before the
				// earliest point.
				minSeriesDate = getSeriesMinDate();
				if (minSeriesDate != null){
					Date axisMaxDate = datumAxis.getMaximumDate();
					if (minSeriesDate.before(axisMaxDate)){
						datumAxis.setMinimumDate(minSeriesDate);					
					}
				}
				
			}
			if (maxDate != null){
				Date date = ((DateAxis)axis).getMaximumDate();
				// Same rule as chartChanged: the maximum is pulled in to maxDate when it lies
				// inside the range; otherwise, if no minChartDate is set, the range is reset to
				// end at maxDate.
				if (maxDate.before(date)){
					Date currentMin = ((DateAxis)axis).getMinimumDate();
					if (maxDate.after(currentMin)){
						datumAxis.setMaximumDate(maxDate);
					} else {
						if (minChartDate == null){
							Calendar calendar = Calendar.getInstance();
							calendar.setTime(maxDate);
	        				calendar.add(Calendar.YEAR, -20);
	        				Date dummyMin = calendar.getTime();
	        				if (currentMin != null && currentMin.before(maxDate)){
		        				datumAxis.setRange(currentMin, maxDate);
	        				} else {
	        					// im just doing it in order not to have exceptions:
	        					datumAxis.setRange(dummyMin, maxDate);
	        				}
						}
					}
				}
			} else if (!markers.isEmpty()){
				// With no maxDate, markers can still set one a year past their dates.
				updateMarkersMaxDate((DateAxis)axis);
			}
		}
		return areaChart;
	}

	/**
	 * Falls back to the series name itself when no alias was set.
	 */
	private String getAlias(String name) {
		String alias = aliasesMap.get(name);
		if (alias == null) {
			alias = name;
		}
		return alias;
	}

	/**
	 * The marker is only stored; it reaches the plot at the next createAreaChart or updateChart,
	 * and a null calendar is ignored.
	 */
	public void addMarker(Calendar cal, String label) {
		if(cal == null)
			return;
		ValueMarker marker = new ValueMarker(cal.getTimeInMillis());
		marker.setPaint(Color.black);
		
		marker.setLabel(label);
		marker.setLabelAnchor(RectangleAnchor.TOP_LEFT);
		marker.setLabelOffset(new RectangleInsets(10, 12, 30, 0));
		marker.setLabelPaint(Color.BLUE);
		markers.add(marker);
	}

	/**
	 * Installs a tooltip generator only on series that have none, so repeated updateChart calls
	 * keep the first one. Each generator refills the shared tooltip calendars from the hovered
	 * item. It returns null, which shows no tooltip, when the alias is empty or the period lies
	 * outside maxDate and minChartDate.
	 */
	private void generateTooltips(XYPlot plot) {
		for (int i = 0; i < dataset.getSeriesCount(); i++) {
			if (plot.getRenderer().getSeriesToolTipGenerator(i) == null){
				plot.getRenderer().setSeriesToolTipGenerator(i, (theDataset, serie, item) -> {        	
					updateTooltipFromAndToCalendars(serie, item);
					boolean outOfRange = isOutOfRange();
					String serieName = dataset.getSeriesKey(serie).toString();
					
					serieName = getAlias(serieName);
					if (serieName.equals("")) return null;
					if (outOfRange) return null;
					
					String toStr = sdf.format(tooltipToCalendar.getTime());
				    if (todCalMinusOne.equals(tooltipToCalendar)){
				    	toStr = LeonardoMessages.getString("casekind.death");
				    }
				    
					return getTheTooltipStr(serie, item, serieName, toStr);				 
				});	        					
			}
		}
	}

	/**
	 * isStackedChart picks which collection supplies the amount: the stacked dataset or the
	 * unstacked origDataset.
	 */
	private String getTheTooltipStr(int serie, int item, String serieName, String toStr) {
	    String retStr = null;
	    if (!isStackedChart) {
			retStr = generateTooltip(serie, item, serieName, toStr);
		}else {
			retStr = generateStackedChartTooltip(serie, item, serieName, toStr);								
		}
	    return retStr;
    }

	/**
	 * Reads origDataset at the same series and item index; this works because updateDataset adds
	 * each original and its clone in the same order, and the clone keeps the item count.
	 */
	private String generateStackedChartTooltip(int serie, int item, String serieName, String toStr) {
	    return sdf.format(tooltipFromCalendar.getTime()) + "  -  " + toStr + "    " + serieName 
		 + (serieName.equals("") ? "" : ": ") + LeoStringUtilities.formatDouble(Double.valueOf(origDataset.getY(serie, item).doubleValue()), 2) + "     ";
    }

	private String generateTooltip(int serie, int item, String serieName, String toStr) {
	    return sdf.format(tooltipFromCalendar.getTime()) + "  -  " + toStr + "    " + serieName 
		 + (serieName.equals("") ? "" : ": ") + LeoStringUtilities.formatDouble(Double.valueOf(dataset.getY(serie, item).doubleValue()), 2) + "     ";
    }

	/**
	 * A period is hidden when it starts on or after maxDate or ends before minChartDate.
	 */
	private boolean isOutOfRange() {
	    return maxDate != null && !tooltipFromCalendar.getTime().before(maxDate) ||
		   minChartDate != null && tooltipToCalendar.getTime().before(minChartDate);
    }

	/**
	 * Treats items as start and end pairs: an even index is a start whose end is the next item,
	 * and an odd index is an end whose start is the previous item. The end moves back one day to
	 * show the inclusive last day, e.g. points 1.1.2000 and 1.1.2001 give 1.1.2000 to 31.12.2000.
	 */
	private void updateTooltipFromAndToCalendars(int serie, int item) {	    
	    if (item % 2 == 0){
	    	tooltipFromCalendar.setTimeInMillis(dataset.getX(serie, item).longValue());		        
	    	tooltipToCalendar.setTimeInMillis(dataset.getX(serie, item + 1).longValue());
	    }else{
	    	tooltipFromCalendar.setTimeInMillis(dataset.getX(serie, item - 1).longValue());
			tooltipToCalendar.setTimeInMillis(dataset.getX(serie, item).longValue());
	    }
	    tooltipToCalendar.add(Calendar.DAY_OF_YEAR, -1);
    }

	/**
	 * Redraws after updateDataset: colors, period borders, markers, tooltips, then the same axis
	 * clamping as createAreaChart; finally it restores auto bounds and applies the current title.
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
			if (minChartDate != null){
				Date axisMaxDate = dateAxis.getMaximumDate();
				if (minChartDate.before(axisMaxDate)){
					dateAxis.setMinimumDate(minChartDate);
				} else {
					// we dont have the full range, so im just doing it in order not to have exceptions:
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(minChartDate);
					calendar.add(Calendar.YEAR, 20);
					Date dummyMax = calendar.getTime();
					dateAxis.setRange(minChartDate, dummyMax);
				}
				
			} else {
				minSeriesDate = getSeriesMinDate();
				if (minSeriesDate != null){
					Date axisMaxDate = dateAxis.getMaximumDate();
					if (minSeriesDate.before(axisMaxDate)){
						dateAxis.setMinimumDate(minSeriesDate);					
					}
				}
				
			}
			if (maxDate != null){
				Date date = dateAxis.getMaximumDate();
				if (maxDate.before(date)){
					Date currentMin = dateAxis.getMinimumDate();
					if (maxDate.after(currentMin)){
						((DateAxis)axis).setMaximumDate(maxDate);
					} else {
						if (minChartDate == null){
	        				Calendar calendar = Calendar.getInstance();
							calendar.setTime(maxDate);
	        				calendar.add(Calendar.YEAR, -20);
	        				Date dummyMin = calendar.getTime();
	        				if (currentMin != null && currentMin.before(maxDate)){
		        				dateAxis.setRange(currentMin, maxDate);
	        				} else {
	        					dateAxis.setRange(dummyMin, maxDate);
	        				}
	        			}
					}
				}
			} else if (!markers.isEmpty()){
				updateMarkersMaxDate((DateAxis)axis);
			}		
		}

		// This is the overridden restoreAutoBounds, so markers can extend the axis again after the
		// auto range.
		chartPanel.restoreAutoBounds();
		chart.setTitle(title);
	}

	/**
	 * Sets maxDate, and the axis end, to one year past the latest marker lying beyond the data's
	 * last end; when no marker passes the data, both are left alone.
	 */
	private void updateMarkersMaxDate(DateAxis axis) {
		Date periodsMaxDate = getSeriesMaxDate();
		Date markerMaxDate = getMarkerMaxDate(periodsMaxDate);
		if (markerMaxDate != null){
			maxDate = markerMaxDate;
			Date axisMinDate = axis.getMinimumDate();
			if (maxDate.after(axisMinDate)){
				axis.setMaximumDate(maxDate);
				
			} else {
				// Resets the whole range only when neither kind of lower bound is known.
				if (minChartDate == null && minSeriesDate == null){
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(maxDate);
					calendar.add(Calendar.YEAR, -20);
					Date dummyMin = calendar.getTime();
					if (axisMinDate != null && axisMinDate.before(maxDate)){
	    				axis.setRange(axisMinDate, maxDate);
    				} else {
    					// im just doing it in order not to have exceptions:
    					axis.setRange(dummyMin, maxDate);
    				}
				}
			}
		}
	}

	/**
	 * Moves each marker date one year on and returns the latest result that is after
	 * periodsMaxDate, or null if none is. Example: marker 1.6.2010 with data ending 1.1.2011 gives
	 * 1.6.2011.
	 */
	private Date getMarkerMaxDate(Date periodsMaxDate) {
		Calendar cal = Calendar.getInstance();
		Date markerMaxDate = null;
		for (int i = 0; i < markers.size(); i++){
			ValueMarker marker = markers.get(i);
			cal.setTimeInMillis((long)marker.getValue());
			cal.add(Calendar.YEAR, 1);
			if (periodsMaxDate == null || periodsMaxDate.before(cal.getTime())){
				if (markerMaxDate == null){
					markerMaxDate = cal.getTime();
				} else {
					if (markerMaxDate.before(cal.getTime())){
						markerMaxDate = cal.getTime();
					}
				}
			}
		}
		return markerMaxDate;
	}

	/**
	 * Draws thin white vertical lines at stacked points, from zero up to the higher of the current
	 * and previous values. A line is drawn where an even-indexed value differs from the previous
	 * one, and at each series's last point, so adjoining periods stay visibly separated.
	 */
	@SuppressWarnings("unchecked")
	private void drawPeriodBorders(XYPlot xyPlot) {
		// get rid of all previous annotations
		xyPlot.clearAnnotations();

		int seriesCount = dataset.getSeriesCount();
		for (int i = 0; i < seriesCount; i++) {
			// Starting at -1 makes the first item always differ, so each series gets a line at its
			// start.
			long lastValue = -1;
			TimeSeries serie = dataset.getSeries(i);
			int count = serie.getItemCount();
			for (int j = 0; j < count; j++) {
				long milliseconds = dataset.getX(i, j).longValue();
				long value = dataset.getY(i, j).longValue();

				if ((value != lastValue && j % 2 == 0) || (j == count - 1)) {
					XYLineAnnotation anno = new XYLineAnnotation(milliseconds, 0, milliseconds, (value > lastValue ? value : lastValue), new BasicStroke(1), Color.WHITE);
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
	 * Earliest period start over all plotted series, or null when there are no points.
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
				} else if (minDate.after(date)){
					minDate = date;
				}
			}
		}
		// we need to go backward a year. if minimum is 2.1.2000 then we will put 31.12.1999
		if (minDate != null){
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
	 * Latest period end over all plotted series, or null when there are no points;
	 * getMarkerMaxDate compares markers against it.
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
	 * Only stored; it takes effect at the next chart change or update.
	 */
	public void setChartMinDate(final Date date) {
		minChartDate = date;
	}

	/**
	 * Needs the chart to exist; firing a change runs the panel's chartChanged clamping with the
	 * new bound.
	 */
	public void setChartMaxDate(final Date date) {
		maxDate = date;
		chart.fireChartChanged();
	}

	/**
	 * Takes effect when updateChart applies it.
	 */
	public void setChartTitle(String title) {
		this.title = title;
	}

	/**
	 * Appends one row's rectangle to a series, with null values plotted as zero. TimeSeries
	 * periods must be unique, so every insert searches for the first free millisecond on its day.
	 * A row that starts where the previous one ended gets its start point one millisecond after
	 * that end, which makes a vertical step. A row after a gap first gets zeros at the previous
	 * end and at its own start, so the area drops to zero across the gap.
	 */
	private void addValueToSerie(SerieInfo serieInfo, Millisecond from, Float value,
            int fromDay, int fromMonth, int fromYear, int toDay, int toMonth, int toYear, Millisecond maxMs) {
		
		Millisecond fromVar = from;
		TimeSeries serie = serieInfo.timeSerie;
		Millisecond serieLastTo = serieInfo.lastTo;
	    // Example: a previous end at 1.1.2001 00:00 and a row from 1.3.2001 give zeros at 1.1.2001
	    // +1 ms and at 1.3.2001 +1 ms, and the value at 1.3.2001 +2 ms.
	    if (serie.getDataItem(fromVar) == null){
			if (serieLastTo != null){
				// This is a ZERO STEP:
				int i = 1;
				Millisecond ms = new Millisecond(i, 0, 0, 0 , serieInfo.lastToDay, serieInfo.lastToMonth, serieInfo.lastToYear);
				while (serie.getDataItem(ms) != null){
					i++;
					ms = new Millisecond(i, 0, 0, 0 , serieInfo.lastToDay, serieInfo.lastToMonth, serieInfo.lastToYear);							
				}
				serie.add(ms, 0);
				
				i = 1;
				fromVar = new Millisecond(i, 0, 0, 0 , fromDay, fromMonth, fromYear);							
				while (serie.getDataItem(fromVar) != null){
					i++;
					fromVar = new Millisecond(i, 0, 0, 0 , fromDay, fromMonth, fromYear);							
				}
				serie.add(fromVar, 0);
				
				i = 2; // the zero step already uses millisecond 1 of the start day
				fromVar = new Millisecond(i, 0, 0, 0 , fromDay, fromMonth, fromYear);							
				while (serie.getDataItem(fromVar) != null){
					i++;
					fromVar = new Millisecond(i, 0, 0, 0 , fromDay, fromMonth, fromYear);							
				}								
			}
			serie.add(fromVar, value == null ? 0 : value);
		}else{				
			int i = 1; // the start day is already taken, so move on by milliseconds until a free one is found
			fromVar = new Millisecond(i, 0, 0, 0 , fromDay, fromMonth, fromYear);
			while (serie.getDataItem(fromVar) != null){
				i++;
				fromVar = new Millisecond(i, 0, 0, 0 , fromDay, fromMonth, fromYear);
			}
			serie.add(fromVar, value == null ? 0 : value);
		}
		
		// The end point starts at millisecond 0 of the day after the to date and moves past any
		// millisecond already taken.
		int i = 0;
		Millisecond to = new Millisecond(i, 0, 0, 0 , toDay, toMonth, toYear);
		
		while (serie.getDataItem(to) != null){
			i++;
			to = new Millisecond(i, 0, 0, 0 , toDay, toMonth, toYear);							
		}
		if (maxMs != null){
			// if the chart max date is in the middle of this period then we put 2 extra milliseconds of this period
			// one at the end and another after it (they both have the same value). That will make the time serie rectangle
			// stop at the of the period and not at the end of the chart (since we put zero there...)
			if (!(maxMs.compareTo(to) > 0) && !(maxMs.compareTo(fromVar) < 0)){
				// When maxMs is the start point itself, the extra points go one and two
				// milliseconds after it; otherwise they go at maxMs and one millisecond later, but
				// only when the end is strictly later.
				if (fromVar.compareTo(maxMs) == 0){
					serie.add(maxMs.next(), value == null ? 0 : value);
					serie.add(maxMs.next().next(), value == null ? 0 : value);
				} else {
					if (to.compareTo(maxMs) > 0){
						serie.add(maxMs, value == null ? 0 : value);
						serie.add(maxMs.next(), value == null ? 0 : value);	
					}
				}
			}
		}
		
		serie.add(to, value == null ? 0 : value);
		
		// Kept for the next row's gap check and zero step.
		serieInfo.lastTo = to;
		serieInfo.lastToDay = toDay;
		serieInfo.lastToMonth = toMonth;
		serieInfo.lastToYear = toYear;
		if (value != null){
			serieInfo.hasValues = true;
		}
    }
	
	
	
	/**
	 * Stacks the series that have values: clone item j becomes its own value plus item j of every
	 * later-index series, matched by position, not by date. Example: iv 100, uvgMv 50, weitereLohn
	 * 0 and bv 30 give plotted 100, 150, 150 and 180. The unstacked original goes to origDataset
	 * at the same index.
	 */
	private void updateDataset() {
		for (int i = 0; i < INSURANCES_NUM; i++){
			try {
				if (insuranceSeries[i].hasValues){
					TimeSeries timeSerie = insuranceSeries[i].timeSerie;
					origDataset .addSeries(timeSerie);
					// Only the clone is stacked, so the SerieInfo series keeps its own values for
					// the later sums and for origDataset.
					TimeSeries cloneTimeSerie = (TimeSeries)timeSerie.clone();
					int count = cloneTimeSerie.getItemCount();
					for (int j = 0; j < count; j++){
						Number value = cloneTimeSerie.getValue(j);
						float floatValue = value.floatValue();
						for (int k = i + 1; k < INSURANCES_NUM; k++){
							TimeSeries ts = insuranceSeries[k].timeSerie;
							// A later series with fewer items adds nothing at that position.
							if (ts.getItemCount() > j){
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

}
