/*
 * Draws a bar chart of persons over a date range in Swing. The outer panel keeps all state set
 * through its setters and repaints the inner ChartPanel. At paint time ChartPanel lays out a label
 * column, one row per person plus an optional periods row, a year axis and dashed marker lines.
 * Scale converts dates to pixels. Nothing is drawn until a range whose end is after its start is
 * set. setPersons sorts the persons and assigns their colours, so it must run again whenever the
 * list changes.
 */
package ifactory.personschart;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Time chart of the entitled persons: one bar per person from its start to its end date over a
 * year scale, with lines at the AHV date and the billing date. A person whose entitlement lasts
 * until death gets the infinity text at the end of its bar when the chart has infinity. An
 * optional bottom row shows the periods between the given dates, numbered, with additional
 * markers drawn in their own colour.
 */
public class JPersonsChart extends JPanel
{
    /**
     * Bars are centred in each row: (20 - 12) / 2 = 4 pixels below the row top.
     */
    private static final int ROW_HEIGHT = 20;
    private static final int BAR_HEIGHT = 12;
    private static final int GAP = 6;
    private static final int MIN_CHART_WIDTH = 400;
    /**
     * Persons get these colours in sorted order and wrap around, so the ninth person reuses the
     * first colour.
     */
    private static final Color[] COLORS = {
        new Color(70, 130, 180), new Color(60, 160, 90), new Color(220, 140, 40),
        new Color(160, 80, 160), new Color(200, 70, 70), new Color(90, 90, 200),
        new Color(150, 120, 60), new Color(40, 150, 150)
    };
    private static final Color ADDITIONAL_COLOR = new Color(200, 70, 70);

    private final ChartPanel mChartPanel = new ChartPanel();

    /**
     * Works together with each person's mCanDrawDeath to decide whether a bar ends in the infinity
     * text.
     */
    private boolean mHasInfinity;
    /**
     * Its width is always reserved on the right of the chart, whether or not infinity is shown.
     */
    private String mInfinityString = "";
    private String mPeriodText = "";
    private Date mRangeStart;
    private Date mRangeEnd;
    private Date mAhvDate;
    private Date mRtDate;
    private List<Person> mPersons = new ArrayList<>();
    private List<Date> mPeriodDates = new ArrayList<>();
    private List<Date> mAdditionalDates = new ArrayList<>();
    /**
     * null means no periods row; any other label, even an empty one, adds the row.
     */
    private String mPeriodsLabel;

    public JPersonsChart()
    {
        super(new BorderLayout());
        setBackground(Color.white);
        add(mChartPanel, BorderLayout.CENTER);
    }

    /**
     * The component that paints the chart.
     */
    public JComponent getChartPanel()
    {
        return mChartPanel;
    }

    public void setHasInfinity(boolean hasInfinity)
    {
        mHasInfinity = hasInfinity;
        mChartPanel.repaint();
    }

    public void setInfinityString(String infinityString)
    {
        // Unlike setHasInfinity, this does not repaint; the new text appears on the next paint.
        mInfinityString = infinityString == null ? "" : infinityString;
    }

    /**
     * Text put before the number of each period in the periods row, e.g. "Periode" gives
     * "Periode 1", "Periode 2"...
     */
    public void setPeriodText(String periodText)
    {
        mPeriodText = periodText == null ? "" : periodText;
    }

    public void setRange(Date start, Date end)
    {
        mRangeStart = start;
        mRangeEnd = end;
        mChartPanel.revalidate();
        mChartPanel.repaint();
    }

    public void setAhvDate(Date ahvDate)
    {
        mAhvDate = ahvDate;
        mChartPanel.repaint();
    }

    public void setRtDate(Date rtDate)
    {
        mRtDate = rtDate;
        mChartPanel.repaint();
    }

    /**
     * Shows the persons without a periods row.
     */
    public void setPersons(List<Person> persons)
    {
        setPersons(persons, null, null, null);
    }

    /**
     * Shows the persons, sorted by end date (open ends first), each in its own colour, and below
     * them a row with the periods between the given dates. The additional dates are drawn as
     * markers of their own.
     */
    public void setPersons(List<Person> persons, List<Date> allDates, List<Date> additionalDates, String label)
    {
        // The list is copied, but the Person objects are shared, and their mColor is overwritten
        // below.
        mPersons = new ArrayList<>(persons);
        Collections.sort(mPersons, new PersonsComparator());
        for (int i = 0; i < mPersons.size(); i++)
        {
            // Colour follows the sorted position, not the input order.
            mPersons.get(i).mColor = COLORS[i % COLORS.length];
        }
        mPeriodDates = allDates == null ? new ArrayList<>() : new ArrayList<>(allDates);
        // Sorting makes each period run from one date to the next. A duplicate date gives a
        // zero-width period, which is drawn 1 pixel wide.
        Collections.sort(mPeriodDates);
        // Not sorted, only checked with contains, which uses Date.equals, so a marker colour needs
        // the exact millisecond of a period date.
        mAdditionalDates = additionalDates == null ? new ArrayList<>() : new ArrayList<>(additionalDates);
        mPeriodsLabel = label;
        mChartPanel.revalidate();
        mChartPanel.repaint();
    }

    private boolean hasPeriodsRow()
    {
        return mPeriodsLabel != null;
    }

    /**
     * Paints names, bars, the year scale and the marker lines.
     */
    private class ChartPanel extends JComponent
    {
        ChartPanel()
        {
            setOpaque(true);
            setBackground(Color.white);
        }

        /**
         * Wide enough for the longest person name or periods label plus a GAP on each side; names
         * are drawn at x = GAP.
         */
        private int getLabelWidth(FontMetrics metrics)
        {
            int lWidth = hasPeriodsRow() ? metrics.stringWidth(mPeriodsLabel) : 0;
            for (Person lPerson : mPersons)
            {
                lWidth = Math.max(lWidth, metrics.stringWidth(lPerson.mName));
            }
            return lWidth + 2 * GAP;
        }

        private int getRowCount()
        {
            return mPersons.size() + (hasPeriodsRow() ? 1 : 0);
        }

        @Override
        public Dimension getPreferredSize()
        {
            FontMetrics lMetrics = getFontMetrics(getFont());
            // Example: a label column of 100 (gaps included) and an infinity text of 20 give 100 +
            // 400 + 20 + 12 = 532 pixels.
            int lWidth = getLabelWidth(lMetrics) + MIN_CHART_WIDTH + lMetrics.stringWidth(mInfinityString) + 2 * GAP;
            // one row per person, the periods row, and the year scale with the marker labels
            int lHeight = GAP + getRowCount() * ROW_HEIGHT + 2 * lMetrics.getHeight() + GAP;
            return new Dimension(lWidth, lHeight);
        }

        @Override
        protected void paintComponent(Graphics g)
        {
            g.setColor(getBackground());
            g.fillRect(0, 0, getWidth(), getHeight());
            // The background is painted first, so without a valid range the panel shows blank
            // white.
            if (mRangeStart == null || mRangeEnd == null || !mRangeEnd.after(mRangeStart))
            {
                return;
            }
            Graphics2D g2 = (Graphics2D) g;
            FontMetrics lMetrics = g.getFontMetrics(getFont());
            g.setFont(getFont());
            int lLeft = getLabelWidth(lMetrics);
            int lRight = getWidth() - GAP - lMetrics.stringWidth(mInfinityString) - GAP;
            // Math.max keeps the scale at least one pixel wide when the panel is narrower than the
            // label column.
            Scale lScale = new Scale(mRangeStart.getTime(), mRangeEnd.getTime(), lLeft, Math.max(lLeft + 1, lRight));
            int lTop = GAP;
            // lBottom is the axis line under the last row, the periods row included.
            int lBottom = lTop + getRowCount() * ROW_HEIGHT;

            // Years are painted first so that their grid lines lie under the bars.
            paintYears(g, lMetrics, lScale, lTop, lBottom);

            int lY = lTop;
            for (Person lPerson : mPersons)
            {
                paintPerson(g, lMetrics, lScale, lPerson, lY);
                lY += ROW_HEIGHT;
            }
            if (hasPeriodsRow())
            {
                paintPeriods(g, lMetrics, lScale, lY);
            }

            // The dashed stroke is used only for the markers, and the previous one is restored
            // afterwards.
            Stroke lStroke = g2.getStroke();
            g2.setStroke(new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[] { 3f, 3f }, 0f));
            // Marker labels sit two text heights below the axis, under the year labels.
            int lLabelY = lBottom + 2 * lMetrics.getHeight();
            paintMarker(g, lMetrics, lScale, mAhvDate, LeonardoMessages.getString("date.ahvage.short"), Color.darkGray, lTop, lBottom, lLabelY);
            paintMarker(g, lMetrics, lScale, mRtDate, LeonardoMessages.getString("date.billing.short"), Color.red, lTop, lBottom, lLabelY);
            g2.setStroke(lStroke);
        }

        private void paintYears(Graphics g, FontMetrics metrics, Scale scale, int top, int bottom)
        {
            Calendar lCal = Calendar.getInstance();
            lCal.setTime(mRangeStart);
            // The first year line is the 1 January after the range start, so the start's own year
            // gets no line.
            int lFirstYear = lCal.get(Calendar.YEAR) + 1;
            lCal.setTime(mRangeEnd);
            int lLastYear = lCal.get(Calendar.YEAR);
            // Labels every n years so that they do not overlap.
            int lYearWidth = Math.max(1, scale.toX(yearStart(lFirstYear + 1)) - scale.toX(yearStart(lFirstYear)));
            // This is a ceiling division of label width plus GAP by one year's width. Example: a
            // 30-pixel label with 10 pixels per year gives (30 + 6 + 9) / 10 = 4, so every fourth
            // year is labelled.
            int lStep = Math.max(1, (metrics.stringWidth("0000") + GAP + lYearWidth - 1) / lYearWidth);
            g.setColor(Color.gray);
            g.drawLine(scale.mLeft, bottom, scale.mRight, bottom);
            for (int lYear = lFirstYear; lYear <= lLastYear; lYear++)
            {
                int lX = scale.toX(yearStart(lYear));
                g.setColor(new Color(230, 230, 230));
                g.drawLine(lX, top, lX, bottom);
                g.setColor(Color.gray);
                g.drawLine(lX, bottom, lX, bottom + 3);
                // Counting starts at the first year, so the first year line always carries a
                // label.
                if ((lYear - lFirstYear) % lStep == 0)
                {
                    String lText = Integer.toString(lYear);
                    g.drawString(lText, lX - metrics.stringWidth(lText) / 2, bottom + metrics.getAscent() + 3);
                }
            }
        }

        private void paintPerson(Graphics g, FontMetrics metrics, Scale scale, Person person, int y)
        {
            g.setColor(Color.black);
            // The name is drawn even for a person without a start date, who then gets no bar.
            g.drawString(person.mName, GAP, y + (ROW_HEIGHT + metrics.getAscent()) / 2 - 1);
            if (person.mStartDate == null)
            {
                return;
            }
            // A null end date always counts as open. A set end date counts only when infinity is
            // on and the person allows it.
            boolean lToDeath = person.mEndDate == null || (mHasInfinity && person.mCanDrawDeath);
            int lX1 = scale.toX(person.mStartDate.getTime());
            // An open end runs the bar to the right edge of the scale; dates outside the range are
            // clamped by Scale.
            int lX2 = person.mEndDate == null ? scale.mRight : scale.toX(person.mEndDate.getTime());
            int lBarY = y + (ROW_HEIGHT - BAR_HEIGHT) / 2;
            g.setColor(person.mColor);
            // At least 1 pixel wide, so a bar whose end is at or before its start still shows as a
            // line.
            g.fillRect(lX1, lBarY, Math.max(1, lX2 - lX1), BAR_HEIGHT);
            // mHasInfinity is tested again because a null end date alone sets lToDeath.
            if (lToDeath && mHasInfinity)
            {
                g.setColor(Color.black);
                g.drawString(mInfinityString, lX2 + 2, y + (ROW_HEIGHT + metrics.getAscent()) / 2 - 1);
            }
        }

        private void paintPeriods(Graphics g, FontMetrics metrics, Scale scale, int y)
        {
            g.setColor(Color.black);
            g.drawString(mPeriodsLabel, GAP, y + (ROW_HEIGHT + metrics.getAscent()) / 2 - 1);
            int lBarY = y + (ROW_HEIGHT - BAR_HEIGHT) / 2;
            for (int i = 0; i < mPeriodDates.size(); i++)
            {
                Date lDate = mPeriodDates.get(i);
                int lX1 = scale.toX(lDate.getTime());
                // The last period runs to the right edge of the scale.
                int lX2 = i + 1 < mPeriodDates.size() ? scale.toX(mPeriodDates.get(i + 1).getTime()) : scale.mRight;
                g.setColor(new Color(235, 235, 235));
                g.fillRect(lX1, lBarY, Math.max(1, lX2 - lX1), BAR_HEIGHT);
                g.setColor(mAdditionalDates.contains(lDate) ? ADDITIONAL_COLOR : Color.darkGray);
                g.drawLine(lX1, lBarY - 2, lX1, lBarY + BAR_HEIGHT + 2);
                // trim drops the leading space when no period text is set, leaving just "1".
                String lText = (mPeriodText + " " + (i + 1)).trim();
                // If the full text does not fit with 4 pixels to spare, the number alone is tried.
                // If even that does not fit, the period stays unlabelled.
                if (metrics.stringWidth(lText) + 4 > lX2 - lX1)
                {
                    lText = Integer.toString(i + 1);
                }
                if (metrics.stringWidth(lText) + 4 <= lX2 - lX1)
                {
                    g.setColor(Color.black);
                    g.drawString(lText, lX1 + 3, y + (ROW_HEIGHT + metrics.getAscent()) / 2 - 1);
                }
            }
        }

        private void paintMarker(Graphics g, FontMetrics metrics, Scale scale, Date date, String label,
                Color color, int top, int bottom, int labelY)
        {
            // Dates outside the range are skipped rather than clamped, so no marker sits on the
            // chart's edge.
            if (date == null || date.before(mRangeStart) || date.after(mRangeEnd))
            {
                return;
            }
            int lX = scale.toX(date.getTime());
            g.setColor(color);
            g.drawLine(lX, top, lX, bottom);
            g.drawString(label, lX - metrics.stringWidth(label) / 2, labelY);
        }
    }

    private static long yearStart(int year)
    {
        Calendar lCal = Calendar.getInstance();
        // clear() removes the current time fields, giving local midnight of 1 January in the
        // default time zone.
        lCal.clear();
        lCal.set(year, Calendar.JANUARY, 1);
        return lCal.getTimeInMillis();
    }

    /**
     * Maps times of the range linearly onto the x pixels between left and right; times outside
     * the range are clamped to its ends.
     */
    static class Scale
    {
        final long mStart;
        final long mEnd;
        final int mLeft;
        final int mRight;

        Scale(long start, long end, int left, int right)
        {
            mStart = start;
            mEnd = end;
            mLeft = left;
            mRight = right;
        }

        int toX(long time)
        {
            // Clamping keeps bars of persons who start before or end after the range on the chart.
            long lTime = Math.max(mStart, Math.min(mEnd, time));
            // Example: a 10-day range drawn on pixels 100 to 600 puts a time 4 days in at 100 +
            // round(4 × 500 / 10) = 300. The double arithmetic avoids long overflow of a
            // millisecond span multiplied by the pixel width.
            return mLeft + (int) Math.round((double) (lTime - mStart) * (mRight - mLeft) / (mEnd - mStart));
        }
    }
}
