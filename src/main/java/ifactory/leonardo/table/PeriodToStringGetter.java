package ifactory.leonardo.table;

import ifactory.leonardo.model.Timeline;

import java.text.DateFormat;
import java.util.Calendar;

/**
 * a string getter for the period's toDate, shown as the last day of the period
 * 
 *
 */
public class PeriodToStringGetter extends PeriodToGetter 
{

    private DateFormat fFormat;

    public PeriodToStringGetter() {
        fFormat = DateFormat.getDateInstance();
    }

    @Override
    public Object getValue(Timeline aTimeline, int aRowIndex) 
    {
        Calendar lValue = (Calendar) super.getValue(aTimeline, aRowIndex);
        if (lValue == null) return null;
        // The end date is shown as the last day of the period, so one day is subtracted, e.g. an
        // end of March 1 shows the last day of February.
        lValue.add(Calendar.DAY_OF_YEAR, -1);
        return fFormat.format(lValue.getTime());
    }

}
