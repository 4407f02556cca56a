/*
 * Draws the model's two rent columns as a stacked XY area chart over a date axis and keeps that
 * axis within the configured bounds. addSeriesToChart reads each model row's period and values and
 * turns every period into step-shaped points in one TimeSeries per column. updateDataset then
 * fills two collections from those series: origDataset with the raw values, read by the tooltips,
 * and dataset with cumulative sums, used for drawing. updateChart and createAreaChart apply
 * colors, white period borders, date markers, tooltips and axis limits. The ChartPanel subclass
 * re-applies the minimum and maximum limits on every chart change except while a mouse click is
 * handled. clear resets the series, datasets, markers and colors between loads.
 */
package ifactory.tgm;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.MenuMessages;
import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.util.IFAlert;

import ifactory.leonardo.gui.dialogs.renteninput.ivahv.IvHeOverviewRentenPeriodsTableModel;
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

/**
 * Utility class for printing an IV / HE model table to a stacked chart.
 */
public final class IvHeStackedChartHandler
{

    /**
     * Palette indexed by model column position modulo its length; with rentenNum fixed at 2 only
     * the first two entries are reached.
     */
    private static Color[] colors = new Color[] {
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

    // datasets
    private TimeSeriesCollection dataset;
    /**
     * Holds the rent series with their own values so tooltips can show them; dataset holds clones
     * of the same series with the cumulative, stacked values that are drawn. Series indexes match
     * in both because updateDataset adds to both in the same step.
     */
    private TimeSeriesCollection origDataset;

    // chart
    private JFreeChart chart;
    /**
     * Built once by getChartPanel; addSeriesToChart and getBytes rely on it being non-null.
     */
    private ChartPanel chartPanel;

    /**
     * Reused by every tooltip call: updateTooltipFromAndToCalendars fills both calendars and the
     * tooltip lambda and isOutOfRange then read them.
     */
    private Calendar tooltipFromCalendar = Calendar.getInstance();
    private Calendar tooltipToCalendar = Calendar.getInstance();
    /**
     * Day.month.year without leading zeros, used for the tooltip period text.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("d.M.yyyy");
    /**
     * Right limit of the domain axis; set by setChartMaxDate, or by updateMarkersMaxDate when
     * markers lie past the data.
     */
    private Date maxDate;
    /**
     * Left limit set from outside through setChartMinDate; when non-null it wins over
     * minSeriesDate.
     */
    private Date minChartDate;
    /**
     * Left limit computed from the data by getSeriesMinDate; it is only used while minChartDate is
     * null.
     */
    private Date minSeriesDate;

    private String title;

    /**
     * Markers collected by addMarker; they reach the plot only when drawMarkers runs from
     * createAreaChart or updateChart.
     */
    private ArrayList<ValueMarker> markers;
    /**
     * Maps a model column name, which is also the TimeSeries key, to its paint color, so the keys
     * must match for the color lookup in updateChart to succeed.
     */
    private HashMap<String,Color> seriesColor;
    /**
     * True only while ChartPanel.zoom runs, so chartChanged does not reset the range to maxDate in
     * the middle of a zoom.
     */
    private boolean zooming;
    /**
     * True only while a mouse click is handled; chartChanged then skips all axis clamping.
     */
    private boolean mouseClicked;

    private JPopupMenu mPopup;
    /**
     * Makes the paint override send its synthetic click once, on the first paint only.
     */
    private boolean firstTime = true;

    /**
     * Index 0 holds model column 4 and index 1 holds column 3, because the constructor and
     * addSeriesToChart both store column j + 3 at rentenNum - 1 - j.
     */
    private SerieInfo[] rentenSeries;
    private int rentenNum;


    private IvHeOverviewRentenPeriodsTableModel model;

    /**
     * Scratch calendars reused by addSeriesToChart; todCalMinusOne keeps the day before todDate so
     * the tooltip can mark that end date specially.
     */
    private Calendar ahvCal;
    private Calendar todCal;
    private Calendar todCalMinusOne;

    /**
     * Creates the handler.
     *
     * @param title the title
     * @param model table model
     */
    public IvHeStackedChartHandler(final String title, final IvHeOverviewRentenPeriodsTableModel model)
    {
        // The popup menu has to exist before getChartPanel, which attaches it to the panel;
        // getChartPanel also builds the chart, so chart is non-null once the constructor returns.
        this.title = title;
        this.model = model;
        this.markers = new ArrayList<ValueMarker>();
        this.seriesColor = new HashMap<String, Color>();

        this.rentenNum = 2;
        this.rentenSeries = new SerieInfo[rentenNum];
        for(int i = 0 ; i < rentenNum ; i++)
        {
            // Each series is named after its model column (columns 3 and 4), and seriesColor uses
            // the same names as keys.
            SerieInfo serieInfo = new SerieInfo();
            String serieName = model.getColumnName(i + 3);
            serieInfo.timeSerie = new TimeSeries(serieName);
            rentenSeries[rentenNum - 1 - i] = serieInfo;
        }

        this.ahvCal = Calendar.getInstance();
        this.ahvCal.clear();

        this.todCal = Calendar.getInstance();
        this.todCal.clear();

        this.todCalMinusOne = Calendar.getInstance();
        this.todCalMinusOne.clear();

        buildThePopupMenu();
        createDataset();
        getChartPanel();
    }

    /**
     * Clears the chart with all its elements.
     */
    public void clear()
    {
        // Resets per-series legend visibility, annotations, both collections, the rent series'
        // points and their last-period state, the markers, the colors and the plot's domain
        // markers; maxDate and minChartDate are kept.
        final int count = dataset.getSeriesCount();
        for (int i = 0; i < count; i++) {
            chart.getXYPlot().getRenderer().setSeriesVisibleInLegend(i, null);
        }

        chart.getXYPlot().clearAnnotations();

        dataset.removeAllSeries();
        origDataset.removeAllSeries();

        for(int i = 0 ; i < rentenNum ; i ++)
        {
            SerieInfo serieInfo = rentenSeries[i];

            // lastTo must be null again or the first period of the next load would be treated as
            // following a gap.
            serieInfo.lastTo = null;
            serieInfo.hasValues = false;
            serieInfo.timeSerie.clear();
        }

        markers.clear();
        seriesColor.clear();
        chart.getXYPlot().clearDomainMarkers();
    }

    /**
     * Getter for the title.
     * @return the title of the chart
     */
    public String getTitle()
    {
        return title;
    }

    /**
     * Adds to the chart the values from the model.
     */
    public void addSeriesToChart(final Date ahvDate, final Date todDate)
    {
        // Reads every model row (column 0 start, column 1 inclusive end, columns 3 and 4 values)
        // into the rent series, then rebuilds the datasets and chart. Any exception, for example a
        // cell that is neither Float nor RentenPair, is logged rather than thrown.
        try
        {
            int rowCount = this.model.getRowCount();
            // Without a last start date there is nothing to plot, and the method returns before
            // touching the chart.
            Date lastFrom = this.model.getLastFromDate();
            if(lastFrom == null)
            {
                return;
            }

            // Limits the axis to the earlier of todDate and one year after the last period start;
            // this fires a chart change.
            setTheChartMaxDate(todDate, lastFrom);

            Date timelineFrom = this.model.getFirstFromDate();
            Date timelineTo = this.model.getLastToDate();

            if(timelineFrom == null || timelineTo == null)
            {
                return;
            }

            // If the dates are inconsistent the row loop is skipped entirely, but the dataset and
            // chart are still refreshed below.
            boolean datesOk = isDatesOk(timelineFrom, timelineTo);

            // values from model
            Float value = null;

            // the from and to dates
            Millisecond ahv = null;
            ahvCal.setTime(ahvDate);

            int ahvDay = ahvCal.get(Calendar.DAY_OF_MONTH );
            int ahvMonth = ahvCal.get(Calendar.MONTH) + 1;
            int ahvYear = ahvCal.get(Calendar.YEAR);

            // Millisecond arguments run from millisecond up to year, so this is midnight of the
            // ahv day; the month is one-based, hence the + 1 above.
            ahv = new Millisecond(0, 0, 0, 0, ahvDay, ahvMonth, ahvYear);

            Millisecond tod = null;
            todCal.setTime(todDate);

            // Kept for the tooltip, which shows stored end dates minus one day and compares them
            // with this value.
            todCalMinusOne.setTime(todDate);
            todCalMinusOne.add(Calendar.DAY_OF_YEAR, -1);

            int todDay = todCal.get(Calendar.DAY_OF_MONTH );
            int todMonth = todCal.get(Calendar.MONTH) + 1;
            int todYear = todCal.get(Calendar.YEAR);

            tod = new Millisecond(0, 0, 0, 0, todDay, todMonth, todYear);

            // maxMs is the later of the two dates; addValueToSerie adds extra points there so an
            // area edge falls exactly on that day.
            Millisecond maxMs = ahv;
            if(tod.compareTo(ahv) > 0)
            {
                maxMs = tod;
            }

            Calendar fromCal = Calendar.getInstance();
            fromCal.clear();

            Calendar toCal = Calendar.getInstance();
            toCal.clear();

            // datesOk is part of the loop condition, so a false result adds no rows at all.
            for (int i = 0; datesOk && i < rowCount; i++)
            {
                // the from and to dates
                Date fromDate = (Date) this.model.getValueAt(i, 0);
                fromCal.setTime(fromDate);

                Date toDate = (Date) this.model.getValueAt(i, 1);
                toCal.setTime(toDate);
                // The model end date is inclusive, so the area is drawn up to midnight of the
                // following day. Example: a row 1.1.2020–31.12.2020 is plotted up to 1.1.2021
                // 00:00, where the next period can begin.
                toCal.add(Calendar.DAY_OF_YEAR, 1);

                int fromDay = fromCal.get(Calendar.DAY_OF_MONTH);
                int fromMonth = fromCal.get(Calendar.MONTH) + 1;
                int fromYear = fromCal.get(Calendar.YEAR);

                int toDay = toCal.get(Calendar.DAY_OF_MONTH);
                int toMonth = toCal.get(Calendar.MONTH) + 1;
                int toYear = toCal.get(Calendar.YEAR);

                Millisecond from = new Millisecond(0, 0, 0, 0, fromDay, fromMonth, fromYear);
                for(int j = 0 ; j < rentenNum ; j++)
                {
                    // A cell may hold a RentenPair, whose user value is plotted, or the value
                    // itself; a null value is plotted as 0.
                    Object obj = this.model.getValueAt(i, j + 3);
                    if(obj instanceof RentenPair)
                    {
                        RentenPair rentenPair = (RentenPair) obj;
                        obj = rentenPair.getUserValue();
                    }
                    value = (Float) obj;
                    // The reversed index puts the series of model column 3 at rentenSeries[1] and
                    // column 4 at rentenSeries[0].
                    addValueToSerie(rentenSeries[rentenNum - 1 - j],
                            from, value, fromDay, fromMonth,fromYear,toDay,toMonth,toYear,maxMs);

                    seriesColor.put(model.getColumnName(j+3),colors[j  % colors.length]);
                }
            }

            // The constructor already builds the chart, so normally the update branch runs; the
            // create branch covers a missing chart.
            if(this.chart == null)
            {
                this.chart = createAreaChart();
                this.chartPanel.setChart(this.chart);
            }
            else
            {
                updateDataset();
                updateChart();
            }

            // Full opacity so the stacked areas drawn over each other do not blend;
            // createAreaChart sets 0.8, which is overridden here.
            this.chart.getPlot().setForegroundAlpha(1.0f);
            this.chartPanel.revalidate();

        }
        catch(Exception e)
        {
            IFAlert.logError(e);
        }
    }

    /**
     * False when maxDate lies before minChartDate (checked only if both are set) or when the
     * timeline ends before it starts.
     */
    private boolean isDatesOk(Date timelineFrom, Date timelineTo)
    {
        boolean datesOk = true;
        if(minChartDate != null && maxDate != null && maxDate.before(minChartDate))
        {
            datesOk = false;
        }

        if(timelineTo.before(timelineFrom))
        {
            datesOk = false;
        }
        return datesOk;
    }

    /**
     * Picks the earlier of todDate and lastFrom plus one year. Example: lastFrom 1.3.2030 and
     * todDate 1.1.2040 give 1.3.2031.
     */
    private void setTheChartMaxDate(final Date todDate, Date lastFrom)
    {
        Calendar cal = Calendar.getInstance();
        cal.clear();

        cal.setTime(lastFrom);
        cal.add(Calendar.YEAR, 1);

        if(cal.getTime().before(todDate))
        {
            setChartMaxDate(cal.getTime());
        }
        else
        {
            setChartMaxDate(todDate);
        }
    }

    /**
     * For each rent series with at least one non-null value, adds it to origDataset and a clone
     * with cumulative values to dataset. Item j of series i is raised by item j of every later
     * series, so items are matched by position, not by date. Example: 100 in column 3 and 50 in
     * column 4 at item j give 150 for the column 4 series (index 0) and 100 for column 3. With
     * forward rendering order the taller sum is drawn first and the lower series over it, giving
     * the stacked look.
     */
    private void updateDataset()
    {
        for(int i = 0 ; i < rentenNum ; i++)
        {
            try
            {
                if(rentenSeries[i].hasValues)
                {
                    TimeSeries timeSerie = rentenSeries[i].timeSerie;
                    origDataset.addSeries(timeSerie);
                    TimeSeries cloneTimeSerie = (TimeSeries)timeSerie.clone();

                    int count = cloneTimeSerie.getItemCount();
                    for(int j = 0 ; j < count ; j++)
                    {

                        Number value = cloneTimeSerie.getValue(j);
                        float floatValue = value.floatValue();

                        for(int k = i + 1 ; k < rentenNum ; k++)
                        {
                            TimeSeries ts = rentenSeries[k].timeSerie;
                            // A later series with fewer items adds nothing at the missing
                            // positions.
                            if(ts.getItemCount() > j)
                            {
                                Number val = ts.getValue(j);
                                floatValue += val.floatValue();
                            }
                        }

                        cloneTimeSerie.update(j, floatValue);
                    }

                    dataset.addSeries(cloneTimeSerie);
                }
            }
            catch(CloneNotSupportedException e)
            {
                IFAlert.logError(e);
            }
        }
    }

    /**
     * Adds one period to a series as points at its start and end, so the area forms a flat step.
     * Several points can share a calendar day, so the millisecond part is raised until a free slot
     * is found. Example: a period ending 1.1.2021 puts its end point at 00:00:00.000, and a
     * following period starting 1.1.2021 puts its start at .001, giving a vertical step at that
     * day.
     */
    private void addValueToSerie(final SerieInfo serieInfo,
                                 final Millisecond from,
                                 final Float value,
                                 final int fromDay,
                                 final int fromMonth,
                                 final int fromYear,
                                 final int toDay,
                                 final int toMonth,
                                 final int toYear,
                                 final Millisecond maxMs)
    {
        Millisecond fromVar = from;

        TimeSeries serie = serieInfo.timeSerie;
        Millisecond serieLastTo = serieInfo.lastTo;

        // A start that is not yet taken means this period does not directly follow the previous
        // one; after a gap, the area is first brought down to zero.
        if(serie.getDataItem(fromVar) == null)
        {
            if(serieLastTo != null)
            {
                int i = 1;
                Millisecond ms =
                    new Millisecond(i, 0, 0, 0, serieInfo.lastToDay,
                                    serieInfo.lastToMonth, serieInfo.lastToYear);

                while (serie.getDataItem(ms) != null)
                {
                    i++;
                    ms = new Millisecond(i, 0, 0, 0, serieInfo.lastToDay,
                                         serieInfo.lastToMonth, serieInfo.lastToYear);
                }
                // A zero point just after the last end drops the area to the axis.
                serie.add(ms, 0.0);

                i = 1;
                fromVar = new Millisecond(i, 0, 0, 0, fromDay, fromMonth, fromYear);
                while (serie.getDataItem(fromVar) != null)
                {
                    i++;
                    fromVar = new Millisecond(i, 0, 0, 0, fromDay, fromMonth, fromYear);
                }
                // A zero point at the new start, one slot before the value, makes the area rise
                // vertically from zero. Example: last end 1.1.2021 and next start 1.3.2021 give 0
                // at 1.1.2021 .001, 0 at 1.3.2021 .001 and the value at 1.3.2021 .002.
                serie.add(fromVar, 0.0);

                i = 2;
                fromVar = new Millisecond(i, 0, 0, 0, fromDay, fromMonth, fromYear);
                while (serie.getDataItem(fromVar) != null)
                {
                    i++;
                    fromVar = new Millisecond(i, 0, 0, 0, fromDay, fromMonth, fromYear);
                }
            }
            serie.add(fromVar, (value==null ? 0 : value.floatValue()));
        }
        else
        {
            // Start already taken by the previous period's end: the value goes into the next free
            // millisecond of that day.
            int i = 1;
            fromVar = new Millisecond(i, 0, 0, 0, fromDay, fromMonth, fromYear);
            while (serie.getDataItem(fromVar) != null)
            {
                i++;
                fromVar = new Millisecond(i, 0, 0, 0, fromDay, fromMonth, fromYear);
            }

            serie.add(fromVar, (value==null ? 0 : value.floatValue()));
        }

        // The end point starts searching at millisecond 0, unlike the start points, which start at
        // 1 or 2.
        int i = 0;
        Millisecond to = new Millisecond(i, 0, 0, 0, toDay, toMonth, toYear);
        while (serie.getDataItem(to) != null)
        {
            i++;
            to = new Millisecond(i, 0, 0, 0, toDay, toMonth, toYear);
        }

        // When maxMs falls inside this period, extra points at maxMs and just after it split the
        // step there, so the area has an edge on that day.
        if(maxMs != null && maxMs.compareTo(to) <= 0 && maxMs.compareTo(fromVar) >= 0)
        {
            if(fromVar.compareTo(maxMs) == 0)
            {
                serie.add(maxMs.next(), (value==null ? 0 : value.floatValue()));
                serie.add(maxMs.next().next(), (value==null ? 0 : value.floatValue()));
            }
            else if(to.compareTo(maxMs) > 0)
            {
                serie.add(maxMs, (value==null ? 0 : value.floatValue()));
                serie.add(maxMs.next(), (value==null ? 0 : value.floatValue()));
            }
        }

        serie.add(to, (value==null ? 0 : value.floatValue()));

        // Remembered so a later period with a gap can place its drop-to-zero point just after this
        // end.
        serieInfo.lastTo = to;
        serieInfo.lastToDay = toDay;
        serieInfo.lastToMonth = toMonth;
        serieInfo.lastToYear = toYear;

        // A series whose values are all null keeps hasValues false and is left out of both
        // datasets.
        if(value != null)
        {
            serieInfo.hasValues = true;
        }
    }

    /**
     * @param transparency the foreground alpha of the plot
     */
    public void setTransparency(float transparency)
    {
        chart.getPlot().setForegroundAlpha(transparency);
    }

    /**
     * @return the image bytes
     * @throws IOException
     */
    public byte[] getBytes() throws IOException
    {
        // Renders the current chart at the panel's present size, so a panel that has not been laid
        // out yet yields a zero-sized image request.
        BufferedImage bi = chartPanel.getChart().createBufferedImage(chartPanel.getSize().width,
                chartPanel.getSize().height);
        return ChartUtils.encodeAsPNG(bi);
    }

    /**
     * Getter for the chart panel object.
     * @return the chart panel
     */
    public ChartPanel getChartPanel()
    {
        // Lazily creates the datasets, the chart and a ChartPanel subclass that clamps the date
        // axis on chart changes and tracks zoom and click state.
        if (chartPanel == null)
        {
            createDataset();
            chart = createAreaChart();

            chartPanel = new ChartPanel(chart, true)
            {
                /**
                 * Zoom in on a particular screen area.
                 *
                 * @param selection the selection area (in Java2D space).
                 */
                @Override
                public void zoom(Rectangle2D selection)
                {
                    // The flag brackets the superclass zoom so the chart changes it causes are
                    // recognised in chartChanged.
                    zooming = true;
                    super.zoom(selection);
                    zooming = false;
                }

                // After the first paint, sends a synthetic double click (event id 500 is
                // MouseEvent.MOUSE_CLICKED) at -1, -1; it runs the mouseClicked override below, so
                // any chart change it triggers passes through without axis clamping.
                @Override
                public void paint(Graphics g)
                {
                    super.paint(g);
                    if(firstTime)
                    {
                        firstTime = false;
                        chartPanel
                                .dispatchEvent(new MouseEvent(chartPanel, 500,
                                                              0, 0, -1, -1, 2, false));
                    }
                }

                // Clamps the domain axis before letting the panel repaint. The maximum goes to
                // maxDate when maxDate lies inside the current range; otherwise, outside a zoom
                // and without minChartDate, the range becomes from the current minimum, or from
                // twenty years before maxDate, up to maxDate. The minimum is then raised to
                // minChartDate or minSeriesDate if the axis starts earlier. When the axis is not a
                // DateAxis, the superclass is not called.
                @Override
                public void chartChanged(ChartChangeEvent event)
                {
                    if (mouseClicked)
                    {
                        super.chartChanged(event);
                    }
                    else
                    {
                        Plot plot = getChart().getPlot();
                        if (plot instanceof XYPlot )
                        {

                            XYPlot xyPlot = (XYPlot) plot;
                            ValueAxis axis = xyPlot.getDomainAxis();

                            if (axis instanceof DateAxis)
                            {
                                Date axisMaxDate = ((DateAxis) axis).getMaximumDate();
                                Date axisMinDate = ((DateAxis) axis).getMinimumDate();

                                if (maxDate != null &&
                                        maxDate.before(axisMaxDate) && maxDate.after(axisMinDate))
                                {
                                    ((DateAxis) axis).setMaximumDate(maxDate);
                                }
                                else if (!zooming && maxDate != null && minChartDate == null &&
                                         !maxDate.equals(axisMaxDate))
                                {
                                    // The twenty-year fallback start keeps a non-empty range when
                                    // the current minimum is not before maxDate.
                                    Calendar calendar = Calendar.getInstance();
                                    calendar.setTime(maxDate);
                                    calendar.add(Calendar.YEAR, -20);
                                    Date dummyMin = calendar.getTime();

                                    if (axisMinDate != null &&
                                            axisMinDate.before(maxDate))
                                    {
                                        ((DateAxis) axis).setRange(axisMinDate, maxDate);
                                    }
                                    else
                                    {
                                        ((DateAxis) axis).setRange(dummyMin, maxDate);
                                    }
                                }
                                // With no fixed maximum, markers may push the right edge out so
                                // their labels fit.
                                if (maxDate == null)
                                {
                                    if (!markers.isEmpty())
                                    {
                                        updateMarkersMaxDate((DateAxis) axis);
                                    }
                                }
                                Date date = ((DateAxis) axis).getMinimumDate();
                                if (minChartDate != null && minChartDate.after(date))
                                {
                                    axisMaxDate = ( (DateAxis) axis).getMaximumDate();
                                    if (minChartDate.before(axisMaxDate))
                                    {
                                        ( (DateAxis) axis).setMinimumDate(minChartDate);
                                    }
                                    else
                                    {
                                        // If minChartDate is at or past the axis end, a
                                        // twenty-year window starting there keeps the range valid.
                                        Calendar calendar = Calendar.getInstance();
                                        calendar.setTime(minChartDate);
                                        calendar.add(Calendar.YEAR, 20);
                                        Date dummyMax = calendar.getTime();
                                        ( (DateAxis) axis).setRange(minChartDate, dummyMax);
                                    }

                                }
                                else if (minSeriesDate != null && minSeriesDate.after(date))
                                {
                                    axisMaxDate = ( (DateAxis) axis).getMaximumDate();
                                    if (minSeriesDate.before(axisMaxDate))
                                    {
                                        ( (DateAxis) axis).setMinimumDate(minSeriesDate);
                                    }
                                }
                                super.chartChanged(event);
                            }
                        }
                    }
                }

                // After the superclass recomputes the automatic range, markers may again extend
                // the maximum, and updateMarkersMaxDate can overwrite maxDate.
                @Override
                public void restoreAutoBounds()
                {
                    super.restoreAutoBounds();
                    if(!markers.isEmpty())
                    {
                        XYPlot xyPlot = chart.getXYPlot();
                        updateMarkersMaxDate((DateAxis) xyPlot.getDomainAxis());
                    }
                }

                @Override
                public void mouseClicked(MouseEvent e)
                {
                    // Brackets the superclass handling so chartChanged passes every change through
                    // unclamped during the click.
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
     * The only menu entry, "zoom out", restores the automatic axis bounds through the panel
     * override above.
     */
    private void buildThePopupMenu()
    {
        mPopup = new JPopupMenu();
        JMenuItem zoomOutMenuItem =
            new JMenuItem(MenuMessages.getString("zoomout"));

        zoomOutMenuItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(final ActionEvent evt)
            {
                chartPanel.restoreAutoBounds();
            }
        });
        mPopup.add(zoomOutMenuItem);
    }

    /**
     * Replaces both collections with empty ones; a chart built earlier keeps a reference to the
     * old dataset.
     */
    private void createDataset()
    {
        dataset = new TimeSeriesCollection();
        origDataset = new TimeSeriesCollection();
    }

    /**
     * Builds the area chart on dataset, colors it, adds period borders and markers, and sets the
     * date-axis limits the same way as updateChart. Unlike updateChart, it installs no tooltip
     * generators and does not call restoreAutoBounds.
     */
    private JFreeChart createAreaChart()
    {
        JFreeChart areaChart = ChartFactory.createXYAreaChart(
                title, // chart title
                "Date", // domain axis label
                "", // range axis label
                this.dataset, // data
                PlotOrientation.VERTICAL, // orientation
                true, // include legend
                true, // tooltips?
                false // URLs?
                );

        // NOW DO SOME OPTIONAL CUSTOMIZATION OF THE CHART...
        areaChart.setBackgroundPaint(Color.white);

        // get a reference to the plot for further customization...
        XYPlot plot = (XYPlot) areaChart.getPlot();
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

        // Colors are looked up by series key; a key missing from seriesColor gives a null paint
        // for that series.
        for (int i = 0; i < dataset.getSeriesCount(); i++)
        {
            String key = dataset.getSeriesKey(i).toString();
            plot.getRenderer().setSeriesPaint(i,
                                              seriesColor.get(key));
        }

        plot.setSeriesRenderingOrder(SeriesRenderingOrder.FORWARD);
        if (axis instanceof DateAxis)
        {
            // minChartDate wins over the data-derived minimum; minSeriesDate is refreshed only
            // when no fixed minimum is set.
            if (minChartDate != null)
            {
                Date axisMaxDate = ( (DateAxis) axis).getMaximumDate();
                if (minChartDate.before(axisMaxDate))
                {
                    ( (DateAxis) axis).setMinimumDate(minChartDate);
                }
                else
                {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(minChartDate);
                    calendar.add(Calendar.YEAR, 20);
                    Date dummyMax = calendar.getTime();
                    ( (DateAxis) axis).setRange(minChartDate, dummyMax);
                }

            }
            else
            {
                minSeriesDate = getSeriesMinDate();
                if (minSeriesDate != null)
                {
                    Date axisMaxDate = ( (DateAxis) axis).getMaximumDate();
                    if (minSeriesDate.before(axisMaxDate))
                    {
                        ( (DateAxis) axis).setMinimumDate(minSeriesDate);
                    }
                }
            }

            // The maximum is lowered to maxDate only when maxDate lies before the current axis
            // end; a maxDate beyond the data is left to chartChanged.
            if (maxDate != null)
            {
                Date date = ( (DateAxis) axis).getMaximumDate();
                if (maxDate.before(date))
                {
                    Date currentMin = ( (DateAxis) axis).getMinimumDate();
                    if (maxDate.after(currentMin))
                    {
                        ( (DateAxis) axis).setMaximumDate(maxDate);
                    }
                    else if (minChartDate == null)
                    {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(maxDate);
                        calendar.add(Calendar.YEAR, -20);
                        Date dummyMin = calendar.getTime();

                        if (currentMin != null &&
                                currentMin.before(maxDate))
                        {
                            ( (DateAxis) axis).setRange(currentMin, maxDate);
                        }
                        else
                        {
                            ( (DateAxis) axis).setRange(dummyMin, maxDate);
                        }
                    }
                }
            }
            else if (!markers.isEmpty())
            {
                updateMarkersMaxDate( (DateAxis) axis);
            }
        }

        return areaChart;
    }

    /**
     * Adds a labeled black vertical line at the calendar's instant; a null calendar is ignored.
     * The marker appears only after the next createAreaChart or updateChart.
     */
    public void addMarker(Calendar cal, String label)
    {
        if (cal == null)
        {
            return;
        }

        ValueMarker marker = new ValueMarker(cal.getTimeInMillis());
        marker.setPaint(Color.black);
        marker.setLabel(label);
        // position Attributes in the quadrants
        marker.setLabelAnchor(RectangleAnchor.TOP_LEFT);
        marker.setLabelOffset(new RectangleInsets(10.0, 12.0, 30.0, 0.0));
        marker.setLabelPaint(Color.BLUE);
        markers.add(marker);
    }

    /**
     * Installs a tooltip generator once per series index; later calls keep the existing one. The
     * tooltip shows the period, the series name and the raw value from origDataset, rounded, not
     * the stacked value.
     */
    private void generateTooltips(XYPlot plot)
    {
        for (int i = 0; i < dataset.getSeriesCount(); i++)
        {
            if (plot.getRenderer().getSeriesToolTipGenerator(i) == null)
            {
                plot.getRenderer().setSeriesToolTipGenerator(i,
                                                             (theDataset, serie, item) ->
                {
                    updateTooltipFromAndToCalendars(theDataset, serie, item);

                    boolean outOfRange = isOutOfRange();

                    String serieName = theDataset.getSeriesKey(serie).toString();

                    // Series with an empty name get no tooltip.
                    if (serieName.equals("")) // Unknown: no tooltip
                    {
                        return null;
                    }
                    if (outOfRange)
                    {
                        return null;
                    }

                    String toStr = sdf.format(tooltipToCalendar.getTime());
                    // An end date equal to the day before todDate is shown as the localized
                    // "casekind.death" text instead of a date.
                    if (todCalMinusOne.equals(tooltipToCalendar))
                    {
                        toStr = LeonardoMessages.getString("casekind.death");
                    }
                    return sdf.format(tooltipFromCalendar.getTime()) + "  -  " +
                    toStr +
                    "    " + serieName + (serieName.equals("") ? "" : ": ") +
                    Math.round(origDataset.getY(serie, item).doubleValue()) + "     ";
                });
            }
        }
    }

    /**
     * A period is out of range when it starts on or after maxDate or ends before minChartDate; a
     * null bound is not checked.
     */
    private boolean isOutOfRange()
    {
        return ((maxDate !=null && !tooltipFromCalendar.getTime().before(maxDate)))
              || (minChartDate != null && tooltipToCalendar.getTime().before(minChartDate));
    }

    /**
     * Treats each even item as a period start and the following item as its end. It then subtracts
     * one day from the end to undo the extra day added in addSeriesToChart, so 1.1.2021 displays
     * as 31.12.2020.
     */
    private void updateTooltipFromAndToCalendars(XYDataset theDataset, int serie, int item)
    {
        if (item % 2 == 0)
        {
            tooltipFromCalendar.setTimeInMillis(theDataset.getX(serie, item).longValue());
            tooltipToCalendar.setTimeInMillis(theDataset.getX(serie, item + 1).longValue());
        }
        else
        {
            tooltipFromCalendar.setTimeInMillis(theDataset.getX(serie, item - 1).longValue());
            tooltipToCalendar.setTimeInMillis(theDataset.getX(serie, item).longValue());
        }

        tooltipToCalendar.add(Calendar.DAY_OF_YEAR, -1);
    }

    /**
     * Re-applies colors, period borders, markers, tooltips and axis limits after updateDataset,
     * then restores the automatic bounds and sets the title. restoreAutoBounds runs through the
     * panel override, so markers can still extend the maximum afterwards.
     */
    private void updateChart()
    {
        XYPlot plot = (XYPlot) chart.getPlot();

        for (int i = 0; i < dataset.getSeriesCount(); i++)
        {
            String key = dataset.getSeriesKey(i).toString();
            plot.getRenderer().setSeriesPaint(i,
                                              seriesColor.get(key));
        }

        drawPeriodBorders(plot);
        drawMarkers(plot);
        generateTooltips(plot);

        ValueAxis axis = plot.getDomainAxis();

        if (axis instanceof DateAxis)
        {
            if (minChartDate != null)
            {
                Date axisMaxDate = ( (DateAxis) axis).getMaximumDate();
                if (minChartDate.before(axisMaxDate))
                {
                    ( (DateAxis) axis).setMinimumDate(minChartDate);
                }
                else
                {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(minChartDate);
                    calendar.add(Calendar.YEAR, 20);
                    Date dummyMax = calendar.getTime();
                    ( (DateAxis) axis).setRange(minChartDate, dummyMax);
                }

            }
            else
            {
                minSeriesDate = getSeriesMinDate();
                if (minSeriesDate != null)
                {
                    Date axisMaxDate = ( (DateAxis) axis).getMaximumDate();
                    if (minSeriesDate.before(axisMaxDate))
                    {
                        ( (DateAxis) axis).setMinimumDate(minSeriesDate);
                    }
                }

            }

            if (maxDate != null)
            {
                Date date = ( (DateAxis) axis).getMaximumDate();
                if (maxDate.before(date))
                {
                    Date currentMin = ( (DateAxis) axis).getMinimumDate();
                    if (maxDate.after(currentMin))
                    {
                        ( (DateAxis) axis).setMaximumDate(maxDate);
                    }
                    else if (minChartDate == null)
                    {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(maxDate);
                        calendar.add(Calendar.YEAR, -20);
                        Date dummyMin = calendar.getTime();

                        if (currentMin != null && currentMin.before(maxDate))
                        {
                            ( (DateAxis) axis).setRange(currentMin, maxDate);
                        }
                        else
                        {
                            ( (DateAxis) axis).setRange(dummyMin, maxDate);
                        }
                    }
                }
            }
            else if (!markers.isEmpty())
            {
                updateMarkersMaxDate( (DateAxis) axis);
            }
        }

        chartPanel.restoreAutoBounds();

        chart.setTitle(title);
    }

    /**
     * Takes each marker date plus one year and keeps the latest one that lies after the end of the
     * data, or any marker if there is no data. That becomes maxDate and the axis maximum. Example:
     * a marker on 1.5.2030 with data ending 1.1.2029 sets maxDate to 1.5.2031.
     */
    private void updateMarkersMaxDate(DateAxis axis)
    {
        Date periodsMaxDate = getSeriesMaxDate();

        Calendar cal = Calendar.getInstance();
        Date markerMaxDate = null;
        for (int i = 0; i < markers.size(); i++)
        {
            ValueMarker marker = markers.get(i);
            cal.setTimeInMillis((long) marker.getValue());
            cal.add(Calendar.YEAR, 1);

            if (periodsMaxDate == null || periodsMaxDate.before(cal.getTime()))
            {
                if (markerMaxDate == null)
                {
                    markerMaxDate = cal.getTime();
                }
                else
                {
                    if (markerMaxDate.before(cal.getTime()))
                    {
                        markerMaxDate = cal.getTime();
                    }
                }
            }
        }

        if (markerMaxDate != null)
        {
            maxDate = markerMaxDate;
            Date axisMinDate = axis.getMinimumDate();

            // If the new maximum is not after the axis minimum, the range is rebuilt only when no
            // minimum limit is set, either from the current minimum or from twenty years back.
            if(maxDate.after(axisMinDate))
            {
                axis.setMaximumDate(maxDate);
            }
            else if (minChartDate == null && minSeriesDate == null)
            {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(maxDate);
                calendar.add(Calendar.YEAR, -20);
                Date dummyMin = calendar.getTime();

                if (axisMinDate != null && axisMinDate.before(maxDate))
                {
                    axis.setRange(axisMinDate, maxDate);
                }
                else
                {
                    axis.setRange(dummyMin, maxDate);
                }
            }
        }
    }

    /**
     * Replaces all annotations with white vertical lines, drawn at each even item where the
     * stacked value changes and at each series' last item. Each line is as tall as the larger of
     * the current and previous value, so it spans both sides of a step. lastValue starts at -1, so
     * the first item always gets a line.
     */
    private void drawPeriodBorders(XYPlot xyPlot)
    {
        xyPlot.clearAnnotations();

        final int seriesCount = dataset.getSeriesCount();
        for (int i = 0; i < seriesCount; i++)
        {
            long lastValue = -1;
            TimeSeries serie = dataset.getSeries(i);
            final int count = serie.getItemCount();
            for (int j = 0; j < count; j++)
            {
                long milliseconds = dataset.getX(i, j).longValue();
                long value = dataset.getY(i, j).longValue();
                if (value != lastValue && j % 2 == 0 || j == count - 1)
                {
                    XYLineAnnotation anno = new XYLineAnnotation(milliseconds, 0,
                        milliseconds, (value > lastValue ? value : lastValue),
                        new BasicStroke(1), Color.WHITE);
                    xyPlot.addAnnotation(anno);
                }
                lastValue = value;
            }
        }
    }

    /**
     * Markers are added on top of what the plot already has; only clear removes domain markers.
     */
    private void drawMarkers(XYPlot plot)
    {
        int numOfMarkers = markers.size();
        for (int i = 0; i < numOfMarkers; i++)
        {
            plot.addDomainMarker(markers.get(i));
        }
    }

    /**
     * Finds the earliest point start over all stacked series and moves it to 31 December of the
     * previous year, keeping its time of day. Example: 15.3.2020 becomes 31.12.2019. Returns null
     * when dataset has no points.
     */
    public Date getSeriesMinDate()
    {
        int seriesCount = dataset.getSeriesCount();
        Date minDate = null;
        for (int i = 0; i < seriesCount; i++)
        {
            TimeSeries serie = dataset.getSeries(i);
            int count = serie.getItemCount();
            for (int j = 0; j < count; j++)
            {
                Date date = serie.getDataItem(j).getPeriod().getStart();
                if (minDate == null)
                {
                    minDate = date;
                }
                else
                {
                    if (minDate.after(date))
                    {
                        minDate = date;
                    }
                }
            }
        }

        if (minDate != null)
        {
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
     * Latest point end over all stacked series, with no padding; null when dataset is empty.
     */
    public Date getSeriesMaxDate()
    {
        int seriesCount = dataset.getSeriesCount();
        Date maximumDate = null;

        for (int i = 0; i < seriesCount; i++)
        {
            TimeSeries serie = dataset.getSeries(i);
            int count = serie.getItemCount();
            for (int j = 0; j < count; j++)
            {
                Date date = serie.getDataItem(j).getPeriod().getEnd();
                if (maximumDate == null)
                {
                    maximumDate = date;
                }
                else
                {
                    if (maximumDate.before(date))
                    {
                        maximumDate = date;
                    }
                }
            }
        }

        return maximumDate;
    }

    /**
     * Only stored; it takes effect at the next chart change, chart creation or updateChart.
     */
    public void setChartMinDate(Date date)
    {
        this.minChartDate = date;
    }

    /**
     * @param date the date to set as max. range of axis.
     */
    public void setChartMaxDate(Date date)
    {
        // Firing a chart change makes the panel's chartChanged apply the new limit immediately, so
        // the chart must already exist.
        maxDate = date;
        chart.fireChartChanged();
    }

    /**
     * Only stored; updateChart applies it to the chart.
     */
    public void setChartTitle(String title)
    {
        this.title = title;
    }

    /**
     * Per-series build state: the points added so far, the last period end, and whether any
     * non-null value was seen.
     */
    private class SerieInfo
    {
        private TimeSeries timeSerie;
        /**
         * The last end point with its millisecond offset; the separate day, month and year fields
         * rebuild points on that same day.
         */
        private Millisecond lastTo;
        private int lastToDay;
        private int lastToMonth;
        private int lastToYear;
        private boolean hasValues;

    }
}
