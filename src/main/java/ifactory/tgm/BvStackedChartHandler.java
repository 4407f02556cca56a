/*
 * Turns a table model's rows of date periods and per-person amounts into a stacked step-area chart
 * in a JFreeChart panel, with vertical period borders, labelled date markers and tooltips. The
 * constructor builds the panel and chart. addMarker and setChartMinDate store state that takes
 * effect on the next chart build or change event. addSeriesToChart fills the raw per-person
 * series, stacks them via updateDataset and refreshes axes, colours and annotations via
 * updateChart. The fields maxDate, minChartDate, minSeriesDate and markers are shared between
 * those builders and the panel's overridden chartChanged and restoreAutoBounds, which re-clamp the
 * date axis after every change. clear() empties series, markers and colours but keeps the date
 * limits.
 */
package ifactory.tgm;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.MenuMessages;
import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.util.IFAlert;

import ifactory.leonardo.gui.dialogs.renteninput.bv.BvOverviewTableModel;
import ifactory.leonardo.gui.dialogs.renteninput.ivahv.RentenPair;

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
import org.jfree.chart.labels.XYToolTipGenerator;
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

public final class BvStackedChartHandler {

	/**
	 * Fourteen colours; the person in model column j+4 gets colors[j % 14], so the fifteenth
	 * person reuses the first colour.
	 */
	private static Color[] colors = {
		LeoColors.IV_COLOR,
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
	/**
	 * Stacked series: each entry is one person's series plus, at the same item index, every later
	 * person's value; this is what the plot draws.
	 */
	private TimeSeriesCollection dataset;
	/**
	 * Unstacked series added in the same order as dataset, so a tooltip's series/item index reads
	 * the person's own amount here.
	 */
	private TimeSeriesCollection origDataset;
	private JFreeChart chart;
	private ChartPanel chartPanel;
	/**
	 * Reused by every tooltip call to hold the hovered period's start and last day.
	 */
	private Calendar tooltipFromCalendar = Calendar.getInstance();
	private Calendar tooltipToCalendar = Calendar.getInstance();
	private SimpleDateFormat sdf = new SimpleDateFormat("d.M.yyyy");
	/**
	 * Right edge the date axis is clamped to; set by setChartMaxDate, and by updateMarkersMaxDate
	 * when markers lie past the data.
	 */
	private Date maxDate;
	/**
	 * Left edge imposed from outside via setChartMinDate; when set it wins over minSeriesDate.
	 */
	private Date minChartDate;
	/**
	 * Left edge derived from the data by getSeriesMinDate, recomputed in createAreaChart and
	 * updateChart only when minChartDate is null.
	 */
	private Date minSeriesDate;
	private String title;
	private ArrayList<ValueMarker> markers;
	private HashMap<String, Color> seriesColor;
	/**
	 * True only while the panel's zoom runs, so chartChanged does not snap the axis back to
	 * maxDate during a zoom.
	 */
	private boolean zooming;
	/**
	 * True only while the panel handles a mouse click; chartChanged then skips all axis clamping.
	 */
	private boolean mouseClicked;
	private JPopupMenu mPopup;
	private boolean firstTime = true;
	/**
	 * Indexed in reverse column order: the last person column is index 0 and so becomes the
	 * tallest stacked band.
	 */
	private SerieInfo[] personsSeries;
	private int personsNum;
	private BvOverviewTableModel model;
	private Calendar ahvCal;
	private Calendar todCal;
	private Calendar todCalMinusOne;

	public BvStackedChartHandler(String title, BvOverviewTableModel model){
		this.title = title;
		this.model = model;
		markers = new ArrayList<>();
		seriesColor = new HashMap<>();
		// Person columns run from index 4 to the second-to-last column; columns 0–3 and the last
		// one are not read as persons.
		personsNum = model.getColumnCount()-5;
		personsSeries = new SerieInfo[personsNum];
		for(int i=0;i<personsNum;i++){
			SerieInfo serieInfo = new SerieInfo();
			// Name of the person
			String serieName = model.getColumnName(i+4);
			serieInfo.timeSerie = new TimeSeries(serieName);
			// Reversal here must match addSeriesToChart, which writes column j+4 into index
			// personsNum-1-j.
			personsSeries[personsNum-1-i] = serieInfo;
		}
		ahvCal = Calendar.getInstance();
		ahvCal.clear();
		todCal = Calendar.getInstance();
		todCal.clear();
		todCalMinusOne = Calendar.getInstance();
		todCalMinusOne.clear();
		// The popup must exist before getChartPanel attaches it, and getChartPanel creates the
		// chart that setChartMaxDate later fires change events on.
		buildThePopupMenu();
		createDataset();
		getChartPanel();
	}


	public void clear(){
		int count = dataset.getSeriesCount();
		// Clears the per-series legend flag for every index, so series added later start from the
		// renderer default.
		for(int i=0;i<count;i++)
			chart.getXYPlot().getRenderer().setSeriesVisibleInLegend(i, null);

		chart.getXYPlot().clearAnnotations();
		dataset.removeAllSeries();
		origDataset.removeAllSeries();
		// Resetting lastTo is what makes the next addValueToSerie treat a person's first period as
		// having no predecessor, with no zero gap inserted.
		for(int i=0;i<personsNum;i++){
			personsSeries[i].lastTo = null;
			personsSeries[i].hasValues = false;
			personsSeries[i].timeSerie.clear();
		}
		markers.clear();
		seriesColor.clear();
		chart.getXYPlot().clearDomainMarkers();
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * Reads every model row (column 1 = from date, column 2 = to date, columns 4 onward = person
	 * amounts) into the raw series, then stacks and redraws. It adds to existing series, so call
	 * clear() first when reloading. Any exception, including a non-Float cell, is only logged.
	 */
	public void addSeriesToChart(Date ahvDate, Date todDate) {
		try {
			int rowCount = model.getRowCount();
			if (rowCount == 0)
				return;
			// The right limit is one year after the last row's start, but never later than
			// todDate. Example: last from 1.7.2030 and todDate 15.3.2031 gives 1.7.2031 vs
			// 15.3.2031, so maxDate = 15.3.2031.
			Date lastFrom = (Date)model.getValueAt(rowCount-1, 1);
			Calendar cal = Calendar.getInstance();
			cal.clear();
			cal.setTime(lastFrom);
			cal.add(Calendar.YEAR, 1);
			// chart's max date should be at most the tod date
			setTheChartMaxDate(todDate, cal);

			Date timelineFrom = (Date)model.getValueAt(0, 1);
			Date timelineTo = (Date)model.getValueAt(model.getRowCount()-1, 2);
			// If the limits cross or the first start is after the last end, the row loop is
			// skipped entirely and only the redraw runs.
			boolean datesOk = getDatesOk(timelineFrom, timelineTo);
			Float value = null;
			Millisecond ahv = null;
			ahvCal.setTime(ahvDate);
			int ahvDay =ahvCal.get(Calendar.DAY_OF_MONTH);
			int ahvMonth = ahvCal.get(Calendar.MONTH)+1;
			int ahvYear = ahvCal.get(Calendar.YEAR);
			ahv = new Millisecond(0, 0, 0, 0, ahvDay, ahvMonth, ahvYear);
			Millisecond tod = null;
			todCal.setTime(todDate);
			todCalMinusOne.setTime(todDate);
			todCalMinusOne.add(Calendar.DAY_OF_YEAR, -1);
			int todDay = todCal.get(Calendar.DAY_OF_MONTH);
			int todMonth = todCal.get(Calendar.MONTH)+1;
			int todYear = todCal.get(Calendar.YEAR);
			tod = new Millisecond(0, 0, 0, 0, todDay, todMonth, todYear);
			// maxMs is midnight of the later of the two given dates; addValueToSerie adds extra
			// points there so the area has a step exactly at that instant.
			Millisecond maxMs = ahv;
			if (tod.compareTo(ahv) > 0)
				maxMs = tod;
			Calendar fromCal = Calendar.getInstance();
			fromCal.clear();
			Calendar toCal = Calendar.getInstance();
			toCal.clear();
			for(int i=0;datesOk && i<rowCount;i++){
				Date fromDate = (Date)model.getValueAt(i, 1);
				fromCal.setTime(fromDate);
				Date toDate = (Date)model.getValueAt(i, 2);
				toCal.setTime(toDate);
				// The stored end point is the day after the row's to date, so a period ending
				// 31.12.2000 reaches midnight of 1.1.2001 and the next period can join it without
				// a gap.
				toCal.add(Calendar.DAY_OF_YEAR, 1);
				int fromDay = fromCal.get(Calendar.DAY_OF_MONTH);
				int fromMonth = fromCal.get(Calendar.MONTH)+1;
				int fromYear = fromCal.get(Calendar.YEAR);
				int toDay = toCal.get(Calendar.DAY_OF_MONTH);
				int toMonth = toCal.get(Calendar.MONTH)+1;
				int toYear = toCal.get(Calendar.YEAR);
				Millisecond from=null;
				from = new Millisecond(0, 0, 0, 0, fromDay, fromMonth, fromYear);
				for(int j=0;j<personsNum;j++){
					Object obj = model.getValueAt(i, j+4);
					if(obj instanceof RentenPair){
						RentenPair rentenPair = (RentenPair)obj;
						// A RentenPair cell contributes its user value; the result must be a Float
						// or null, and null is plotted as 0.
						obj = rentenPair.getUserValue();
					}
					value = (Float)obj;
					addValueToSerie(personsSeries[personsNum-1-j], from, value, fromDay, fromMonth, fromYear, toDay, toMonth, toYear, maxMs);
					// Colours are keyed by column name, which is also the series key, so
					// createAreaChart and updateChart find each series' paint by key.
					seriesColor.put(model.getColumnName(j+4), colors[j%colors.length]);
				}
			}
			// After construction chart is already set by getChartPanel, so the usual path is the
			// update branch.
			if(chart == null){
				chart = createAreaChart();
				chartPanel.setChart(chart);
			}else{
				updateDataset();
				updateChart();
			}
			// Overrides the 0.8 alpha set in createAreaChart; setTransparency can change it
			// afterwards.
			chart.getPlot().setForegroundAlpha(1.0f);
			chartPanel.revalidate();
		} catch (Exception e) {
			IFAlert.logError(e);
		}
	}

	/**
	 * False when the right limit lies before the left limit or the timeline ends before it starts;
	 * a null limit is ignored.
	 */
	private boolean getDatesOk(Date timelineFrom, Date timelineTo) {
		boolean datesOk = true;
		if (minChartDate != null)
		{
			if (maxDate != null && maxDate.before(minChartDate))
				datesOk = false;
		}
		if (timelineTo.before(timelineFrom))
			datesOk = false;
		return datesOk;
	}

	/**
	 * Chooses the earlier of the two dates; equal dates take todDate.
	 */
	private void setTheChartMaxDate(Date todDate, Calendar cal) {
		if (cal.getTime().before(todDate))
			setChartMaxDate(cal.getTime());
		else
			setChartMaxDate(todDate);
	}

	/**
	 * Stacks by item index, not by time: series i's item j becomes its value plus item j of every
	 * later series that has that many items. Example with item-j values 100, 50, 30 at indices 0,
	 * 1, 2 gives 180, 80, 30. Series without any non-null value are left out of both collections.
	 */
	private void updateDataset() {
		for(int i=0;i<personsNum;i++){
			try {
				if (personsSeries[i].hasValues) {
					TimeSeries timeSerie = personsSeries[i].timeSerie;
					origDataset.addSeries(timeSerie);
					// clone
					TimeSeries cloneTimeSerie = (TimeSeries)timeSerie.clone();
					int count = cloneTimeSerie.getItemCount();
					for(int j=0;j<count;j++){
						Number value = cloneTimeSerie.getValue(j);
						float floatValue = value.floatValue();
						// Later series are summed even when their hasValues is false.
						for(int k=i+1;k<personsNum;k++){
							TimeSeries ts = personsSeries[k].timeSerie;
							// each serie might have different item count
							if(ts.getItemCount()>j){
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
	 * Appends one period as a step: a point at the start and a point at the end, both with the
	 * value. Several points on the same day are told apart by millisecond offsets 0, 1, 2, … after
	 * midnight. Example: 1.1.2000–31.12.2000 at 100 then 1.1.2001–31.12.2001 at 200 gives
	 * (1.1.2000 +0ms,100), (1.1.2001 +0ms,100), (1.1.2001 +1ms,200), (1.1.2002 +0ms,200).
	 */
	private void addValueToSerie(SerieInfo serieInfo, Millisecond from, Float value, int fromDay, int fromMonth, int fromYear, int toDay, int toMonth, int toYear, Millisecond maxMs){
		Millisecond fromVar = from;
		TimeSeries serie = serieInfo.timeSerie;
		Millisecond serieLastTo = serieInfo.lastTo;

		// No point at midnight of the start day means this period does not join the previous one's
		// end, so the band must drop to zero across the gap.
		if (serie.getDataItem(fromVar) == null) {
			// insert extra points
			if(serieLastTo != null){   //  serie mit noch keiner val is skip
				// lastTo
				Millisecond ms;
				int i=1;
				// Zero just after the previous end, at the first free millisecond from 1 on, pulls
				// the area down right after the last period.
				ms = new Millisecond(i, 0, 0, 0,  serieInfo.lastToDay, serieInfo.lastToMonth, serieInfo.lastToYear);
				while(serie.getDataItem(ms) != null){
					i++;
					ms = new Millisecond(i, 0, 0, 0,  serieInfo.lastToDay, serieInfo.lastToMonth, serieInfo.lastToYear);
				}
				serie.add(ms,  0.0);

				// zero point at from
				i=1;
				// Zero at the new start day keeps the band at zero across the gap up to this day.
				fromVar = new Millisecond(i, 0, 0, 0, fromDay, fromMonth, fromYear);
				while(serie.getDataItem(fromVar) != null){
					i++;
					fromVar = new Millisecond(i, 0, 0, 0,  fromDay, fromMonth, fromYear);
				}
				serie.add(fromVar,  0.0);

				// startDate
				i=2;
				// The value point searches from millisecond 2, after the zero point, so the area
				// rises vertically at the start day.
				fromVar = new Millisecond(i, 0, 0, 0, fromDay, fromMonth, fromYear);
				while(serie.getDataItem(fromVar) != null){
					i++;
					fromVar = new Millisecond(i, 0, 0, 0,  fromDay, fromMonth, fromYear);
				}

			}
			serie.add(fromVar,  value == null ? 0.0 : value.floatValue());
		} else {
			// The start day is already occupied, typically by the previous period's end at
			// millisecond 0, so the value goes on the next free millisecond, giving a vertical
			// step from the old value to the new one.
			int i=1;
			fromVar = new Millisecond(i, 0, 0, 0,  fromDay, fromMonth, fromYear);
			while(serie.getDataItem(fromVar) != null){
				i++;
				fromVar = new Millisecond(i, 0, 0, 0,  fromDay, fromMonth, fromYear);
			}
		    serie.add(fromVar, value  == null ? 0.0 :  value.floatValue());
		}
		int i=0;
		// End search starts at millisecond 0, so a contiguous next period finds this point and
		// takes the branch above.
		Millisecond to = new Millisecond(i, 0, 0, 0,  toDay, toMonth, toYear);
        while(serie.getDataItem(to) != null){
        	i++;
        	to = new Millisecond(i, 0, 0, 0,  toDay, toMonth, toYear);
        }

        if (maxMs != null) {
        	// When maxMs falls inside this period, extra points with the same value are put at or
        	// just after it, so the axis cut at maxMs lands on plotted points.
        	if (maxMs.compareTo(to) <= 0 && maxMs.compareTo(fromVar) >= 0) {
        		if (fromVar.compareTo(maxMs) == 0) {
        			// Sonderfall mit maxMs.next();
        			serie.add(maxMs.next(), value  == null ? 0.0 :  value.floatValue());
        			serie.add(maxMs.next().next(), value  == null ? 0.0 :  value.floatValue());
        		} else if (to.compareTo(maxMs) > 0) {
        			serie.add(maxMs, value  == null ? 0.0 :  value.floatValue());
        			serie.add(maxMs.next(), value  == null ? 0.0 :  value.floatValue());
        		}
        	}
        }
        serie.add(to, value == null ? 0.0 :  value.floatValue());
        // Remembering the end's day parts lets the next period of this person build its zero point
        // one millisecond after it.
        serieInfo.lastTo = to;
        // extra points
        serieInfo.lastToDay = toDay;
        serieInfo.lastToMonth = toMonth;
        serieInfo.lastToYear = toYear;
        // A null amount is still plotted as 0 but does not mark the series as having values, so
        // updateDataset skips a series whose cells are all null.
        if(value != null)
        	serieInfo.hasValues = true;
	}

	public void setTransparency(float transparency) {
		chart.getPlot().setForegroundAlpha(transparency);
	}

	/**
	 * Renders at the panel's current size; a panel not yet laid out has zero width or height, for
	 * which BufferedImage throws IllegalArgumentException.
	 */
	public byte[] getBytes() throws IOException {
		BufferedImage bi =  chartPanel.getChart().createBufferedImage(chartPanel.getSize().width, chartPanel.getSize().height);
		return ChartUtils.encodeAsPNG(bi);
	}

	/**
	 * Creates the panel once and subclasses it so every chart change, zoom, click and auto-bounds
	 * reset goes through the date-limit logic below. Calling it creates fresh dataset collections
	 * and a fresh chart the first time only.
	 */
	public ChartPanel getChartPanel() {
		if (chartPanel == null) {
			createDataset();
			chart = createAreaChart();
			chartPanel = new ChartPanel(chart, true){
				@Override
				public void zoom(Rectangle2D selection) {
					zooming = true;
					super.zoom(selection);
					zooming = false;
				}

				@Override
				public void paint(Graphics g) {
					super.paint(g);
					// dispatch a synthetic mouse event on the first paint
					if(firstTime){
						firstTime = false;
						// The synthetic event is a double MOUSE_CLICKED at (-1,-1); it goes
						// through the mouseClicked override, so chartChanged passes straight to
						// super while it is handled.
						chartPanel.dispatchEvent(new MouseEvent(chartPanel, MouseEvent.MOUSE_CLICKED, 0L, 0, -1, -1, 2, false));
					}
				}

				@Override
				public void chartChanged(ChartChangeEvent event) {
					// Clicks are passed through unclamped; every other change re-applies the right
					// and left date limits first.
					if (mouseClicked) {
						super.chartChanged(event);
						return;
					}
					Plot plot = this.getChart().getPlot();
					if (plot instanceof XYPlot){
						XYPlot xyPlot = (XYPlot) plot;
						ValueAxis domainAxis = xyPlot.getDomainAxis();
						if (domainAxis instanceof DateAxis){
							DateAxis dateAxis = (DateAxis)domainAxis;
							Date maximumDate = dateAxis.getMaximumDate();
							Date minimumDate = dateAxis.getMinimumDate();
							// A maxDate strictly inside the visible range becomes the new right
							// edge.
							if (maxDate != null && maxDate.before(maximumDate) && maxDate.after(minimumDate))
								dateAxis.setMaximumDate(maxDate);
							else {
								// Otherwise, outside a zoom and with no fixed left limit, the
								// range is forced to end at maxDate, starting at the current
								// minimum if it lies before maxDate, else twenty years earlier.
								if (!zooming && maxDate != null && minChartDate == null &&
										!maxDate.equals(maximumDate)) {
									Calendar calendar = Calendar.getInstance();
									calendar.setTime(maxDate);
									calendar.add(Calendar.YEAR, -20);
									Date dummyMin = calendar.getTime();
									if (minimumDate != null && minimumDate.before(maxDate))
										dateAxis.setRange(minimumDate, maxDate);
									else
										dateAxis.setRange(dummyMin, maxDate);
								}
							}
							// Without a fixed right limit, markers beyond the data extend the
							// axis.
							if (maxDate == null && !markers.isEmpty())
								updateMarkersMaxDate((DateAxis) domainAxis);
							Date minDate = dateAxis.getMinimumDate();
							// A fixed left limit later than the axis start moves the start; if it
							// is not before the current maximum, a twenty-year window from it is
							// used instead.
							if(minChartDate != null && minChartDate.after(minDate)){
								maximumDate = dateAxis.getMaximumDate();
								if(minChartDate.before(maximumDate)){
									dateAxis.setMinimumDate(minChartDate);
								}else{
									Calendar calendar = Calendar.getInstance();
									calendar.setTime(minChartDate);
									calendar.add(Calendar.YEAR, 20);
									Date dummyMax = calendar.getTime();
									dateAxis.setRange(minChartDate, dummyMax);
								}
							}else if(minSeriesDate != null && minSeriesDate.after(minDate)){
								maximumDate = ((DateAxis) domainAxis).getMaximumDate();
								if(minSeriesDate.before(maximumDate)){
									dateAxis.setMinimumDate(minSeriesDate);
								}
							}
							// Only runs for an XYPlot with a DateAxis.
							super.chartChanged(event);
						}
					}
				}

				@Override
				public void restoreAutoBounds() {
					// After the auto range, markers past the data stretch the right edge again so
					// they stay visible.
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

			};

			chartPanel.setPopupMenu(mPopup);
		}
		return chartPanel;
	}

	private void buildThePopupMenu() {
		// The single menu item resets the zoom through the overridden restoreAutoBounds, so
		// markers stay in view.
		mPopup = new JPopupMenu();

		JMenuItem zoomOutMenuItem = new JMenuItem(MenuMessages.getString("zoomout"));
		zoomOutMenuItem.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				chartPanel.restoreAutoBounds();
			}
		});
		mPopup.add(zoomOutMenuItem);
	}

	private void createDataset() {
		dataset = new TimeSeriesCollection();
		origDataset = new TimeSeriesCollection();
	}

	/**
	 * Builds a new area chart on the stacked dataset and applies the same border, marker, colour
	 * and axis-limit steps as updateChart, except that it installs no tooltip generators.
	 */
	private JFreeChart createAreaChart() {
		JFreeChart areaChart = ChartFactory.createXYAreaChart(
			title,              	// title
			"Date",                 // x-axis label
			"",                    	// y-axis label
			dataset,                // data
			PlotOrientation.VERTICAL,
			true,                   // create legend?
			true,                   // generate tooltips?
			false                   // generate URLs?
		);

		areaChart.setBackgroundPaint(Color.white);
		// Series are added largest-sum first, so descending order lists the legend in column
		// order.
		areaChart.getLegend().setSortOrder(SortOrder.DESCENDING);

		XYPlot plot = areaChart.getXYPlot();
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

		for(int i=0;i<dataset.getSeriesCount();i++){
			String key = dataset.getSeriesKey(i).toString();
			plot.getRenderer().setSeriesPaint(i, (Color)seriesColor.get(key));
		}
		// FORWARD draws index 0, the tallest sum, first; each smaller band paints over it, which
		// makes the overlapping areas look stacked.
		plot.setSeriesRenderingOrder(SeriesRenderingOrder.FORWARD);

		if (axis instanceof DateAxis) {
			DateAxis dateAxis = (DateAxis) axis;

			// Same left-limit rules as chartChanged: a fixed minimum wins, otherwise the data
			// minimum, moved to 31 December of the year before, is used when it lies before the
			// axis maximum.
			if(minChartDate != null){
				Date maximumDate = dateAxis.getMaximumDate();
				if(minChartDate.before(maximumDate)){
					dateAxis.setMinimumDate(minChartDate);
				}else{
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(minChartDate);
					calendar.add(Calendar.YEAR, 20);
					Date dummyMax = calendar.getTime();
					dateAxis.setRange(minChartDate, dummyMax);
				}
			}else{
				minSeriesDate = getSeriesMinDate();
				if(minSeriesDate != null){
					Date maximumDate = dateAxis.getMaximumDate();
					if(minSeriesDate.before(maximumDate)){
						dateAxis.setMinimumDate(minSeriesDate);
					}
				}
			}
			// maxDate only ever shortens the axis here; a maxDate beyond the current maximum is
			// left for chartChanged to handle.
			if (maxDate != null) {
				Date date = ((DateAxis) axis).getMaximumDate();
				if (maxDate.before(date)) {
					Date currentMin = dateAxis.getMinimumDate();
					if (maxDate.after(currentMin))
						dateAxis.setMaximumDate(maxDate);
					else {
						if (minChartDate == null) {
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
				}
			} else {
				if (!markers.isEmpty())
					updateMarkersMaxDate(dateAxis);
			}
		}
		return areaChart;
	}

	/**
	 * A null calendar is ignored. The marker is only stored; it appears when createAreaChart or
	 * updateChart next draws markers, and it is dropped by clear().
	 */
	public void addMarker(Calendar cal, String label) {
		if(cal == null)
			return;
		ValueMarker marker = new ValueMarker(cal.getTimeInMillis());
		marker.setPaint(Color.black);
		marker.setLabel(label);
		marker.setLabelAnchor(RectangleAnchor.TOP_LEFT);
		marker.setLabelOffset(new RectangleInsets(10.0, 12.0, 30d, 0.0));
		marker.setLabelPaint(Color.BLUE);
		markers.add(marker);
	}

	/**
	 * Adds a generator only to series indexes that have none yet, so repeated updateChart calls do
	 * not replace existing generators.
	 */
	private void generateTooltips(XYPlot plot) {
		for(int i=0;i<dataset.getSeriesCount();i++){
			if (plot.getRenderer().getSeriesToolTipGenerator(i) == null) {
				plot.getRenderer().setSeriesToolTipGenerator(i, new XYToolTipGenerator() {
					public String generateToolTip(XYDataset theDataset, int serie, int item) {
						updateTooltipFromAndToCalendars(theDataset, serie, item);
						boolean outOfRange = isOutOfRange();
						String serieName = theDataset.getSeriesKey(serie).toString();
						// An empty series key gives no tooltip.
						if(serieName.equals(""))
							return null;
						if(outOfRange)
							return null;
						String toStr = sdf.format(tooltipToCalendar.getTime());
						// A period whose last day is the day before todDate shows the message for
						// key casekind.death instead of that date.
						if(todCalMinusOne.equals(tooltipToCalendar))
							toStr = LeonardoMessages.getString("casekind.death");
						// The amount comes from origDataset at the same series and item index, so
						// the tooltip shows the person's own value rounded, not the stacked sum.
						return sdf.format(tooltipFromCalendar.getTime()) + "  -  " + toStr + "    " + serieName + (serieName.equals("") ? "" : ": ") +
								Math.round(origDataset.getY(serie, item).doubleValue()) + "     ";
					}
				});
			}
		}
	}

	/**
	 * Hides tooltips for periods starting at or after the right limit or ending before the fixed
	 * left limit.
	 */
	private boolean isOutOfRange() {
		return maxDate != null && !tooltipFromCalendar.getTime().before(maxDate) ||
			   minChartDate != null && tooltipToCalendar.getTime().before(minChartDate);
	}

	private void updateTooltipFromAndToCalendars(XYDataset theDataset,
			int serie, int item) {
		// Treats items as start/end pairs: an even item is a start whose end is the next item; an
		// odd item is an end whose start is the previous one.
		if (item % 2 == 0) {
			tooltipFromCalendar.setTimeInMillis(theDataset.getX(serie, item).longValue());
			tooltipToCalendar.setTimeInMillis(theDataset.getX(serie, item + 1).longValue());
		} else {
			tooltipFromCalendar.setTimeInMillis(theDataset.getX(serie, item - 1).longValue());
			tooltipToCalendar.setTimeInMillis(theDataset.getX(serie, item).longValue());
		}
		// Stored end points are the day after the period's last day, so one day is taken off to
		// show the inclusive end date.
		tooltipToCalendar.add(Calendar.DAY_OF_YEAR, -1);
	}

	/**
	 * Refreshes the existing chart after the datasets were rebuilt: colours by key, borders,
	 * markers, tooltips and axis limits, then an auto-bounds reset.
	 */
	private void updateChart() {
		XYPlot plot = chart.getXYPlot();

		for(int i=0;i<dataset.getSeriesCount();i++){
			String key = dataset.getSeriesKey(i).toString();
			plot.getRenderer().setSeriesPaint(i, (Color)seriesColor.get(key));
		}

		drawPeriodBorders(plot);

		// Markers are added to the plot on every call; clear() removes them from the plot through
		// clearDomainMarkers.
		drawMarkers(plot);

		generateTooltips(plot);

		ValueAxis axis = plot.getDomainAxis();
		if (axis instanceof DateAxis) {
			DateAxis dateAxis = (DateAxis) axis;

			if(minChartDate != null){
				Date maximumDate = dateAxis.getMaximumDate();
				if(minChartDate.before(maximumDate)){
					dateAxis.setMinimumDate(minChartDate);
				}else{
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(minChartDate);
					calendar.add(Calendar.YEAR, 20);
					Date dummyMax = calendar.getTime();
					dateAxis.setRange(minChartDate, dummyMax);
				}
			}else{
				minSeriesDate = getSeriesMinDate();
				if(minSeriesDate != null){
					Date maximumDate = ((DateAxis) axis).getMaximumDate();
					if(minSeriesDate.before(maximumDate)){
						dateAxis.setMinimumDate(minSeriesDate);
					}
				}
			}

			if (maxDate != null) {
				Date date = ((DateAxis) axis).getMaximumDate();
				if (maxDate.before(date)) {
					Date currentMin = ((DateAxis) axis).getMinimumDate();
					if (maxDate.after(currentMin))
						dateAxis.setMaximumDate(maxDate);
					else {
						if (minChartDate == null) {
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
				}
			} else {
				if (!markers.isEmpty())
					updateMarkersMaxDate(dateAxis);
			}
		}
		// The auto range is recomputed from the data, and the overridden restoreAutoBounds and
		// chartChanged re-apply the marker, right and left date limits to it.
		chartPanel.restoreAutoBounds();
		// Applies a title stored by setChartTitle.
		chart.setTitle(title);
	}

	/**
	 * Makes maxDate the latest date that is one year after a marker, counting only markers whose
	 * year-later date is after the data's last period end. Example: data ending 1.1.2025 and a
	 * marker at 1.6.2030 give maxDate 1.6.2031. Markers whose year-later date is not after the
	 * data end leave maxDate unchanged.
	 */
	private void updateMarkersMaxDate(DateAxis axis) {
		Date periodsMaxDate = getSeriesMaxDate();
		Calendar cal = Calendar.getInstance();
		Date markerMaxDate = null;
		for (int i = 0; i < markers.size(); i++) {
			ValueMarker marker = markers.get(i);
			cal.setTimeInMillis((long) marker.getValue());
			cal.add(Calendar.YEAR, 1);
			if (periodsMaxDate == null || periodsMaxDate.before(cal.getTime())) {
				if (markerMaxDate == null)
					markerMaxDate = cal.getTime();
				else {
					if (markerMaxDate.before(cal.getTime()))
						markerMaxDate = cal.getTime();
				}
			}
		}
		if (markerMaxDate != null) {
			maxDate = markerMaxDate;
			Date axisMinDate = axis.getMinimumDate();
			if (maxDate.after(axisMinDate))
				axis.setMaximumDate(maxDate);
			else {
				// A fixed or data-derived left limit stops the range from being rebuilt here.
				if (minChartDate == null && minSeriesDate == null) {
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
	}

	/**
	 * Draws white vertical lines from zero at period boundaries of each stacked series: at an even
	 * item whose value differs from the previous one, and at the last item. With items
	 * 100,100,200,200 lines appear at items 0 (height 100), 2 (200) and 3 (200).
	 */
	private void drawPeriodBorders(XYPlot xyPlot) {
		xyPlot.clearAnnotations();
		int seriesCount = dataset.getSeriesCount();

		for(int i=0;i<seriesCount;i++){
			long lastValue = -1;
			TimeSeries serie = dataset.getSeries(i);
			int count = serie.getItemCount();
			for(int j=0;j<count;j++){
				long milliseconds = dataset.getX(i, j).longValue();
				long value = dataset.getY(i, j).longValue();
				if(value != lastValue && j%2 == 0 || j == count-1){
					// The height uses the larger of the two neighbouring values so the line spans
					// the whole step; lastValue starts at -1 so the first even item always gets a
					// line.
					XYLineAnnotation anno = new XYLineAnnotation(milliseconds, 0, milliseconds, value > lastValue ? value : lastValue,
							new BasicStroke(1f), Color.WHITE);
					xyPlot.addAnnotation(anno);
		        }
				lastValue = value;
			}
		}
	}

	private void drawMarkers(XYPlot plot) {
		int numOfMarkers = markers.size();
		for (int i = 0; i < numOfMarkers; i++)
			plot.addDomainMarker((ValueMarker) markers.get(i));
	}

	/**
	 * Returns the earliest item start in the stacked data, moved to 31 December of the previous
	 * year, e.g. 15.3.2005 gives 31.12.2004; null when there are no items.
	 */
	public Date getSeriesMinDate() {
		int seriesCount = dataset.getSeriesCount();
		Date minDate = null;

		for(int i=0;i<seriesCount;i++){
			TimeSeries serie = dataset.getSeries(i);
			int count = serie.getItemCount();
			for(int j=0;j<count;j++){
				Date date = serie.getDataItem(j).getPeriod().getStart();
				if(minDate == null)
					minDate = date;
				else if(minDate.after(date))
					minDate = date;
			}
		}
		if(minDate != null){
			Calendar cal = Calendar.getInstance();
			cal.setTime(minDate);
			cal.add(Calendar.YEAR, -1);
			// on the 31.12
			cal.set(Calendar.MONTH, Calendar.DECEMBER);
			cal.set(Calendar.DAY_OF_MONTH, 31);
			minDate = cal.getTime();
		}
		return minDate;
	}

	/**
	 * Returns the latest item end in the stacked data, or null when empty; updateMarkersMaxDate
	 * compares marker dates against it.
	 */
	public Date getSeriesMaxDate() {
		int seriesCount = dataset.getSeriesCount();
		Date maximumDate = null;

		for(int i=0;i<seriesCount;i++){
			TimeSeries serie = dataset.getSeries(i);
			int count = serie.getItemCount();
			for(int j=0;j<count;j++){
				Date date = serie.getDataItem(j).getPeriod().getEnd();
				if(maximumDate == null)
					maximumDate = date;
				else if(maximumDate.before(date))
					maximumDate = date;
			}
		}
		return maximumDate;
	}

	/**
	 * Only stores the value; it takes effect at the next chartChanged, createAreaChart or
	 * updateChart.
	 */
	public void setChartMinDate(Date date) {
		minChartDate = date;
	}

	/**
	 * Needs a built chart; firing the change lets the panel's chartChanged clamp the axis to the
	 * new date at once.
	 */
	public void setChartMaxDate(Date date) {
		maxDate = date;
		chart.fireChartChanged();
	}

	/**
	 * @param title
	 *            the title to set
	 */
	public void setChartTitle(String title) {
		// Shown only after the next updateChart or createAreaChart.
		this.title = title;
	}

	/**
	 * Per-person build state for addValueToSerie: the raw series, the millisecond of the last
	 * added end point (null before the first period) with its day, month and year, and whether any
	 * non-null value was added.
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
