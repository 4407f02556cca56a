/*
 * Formats each period's start date, taken from PeriodFromGetter as a Calendar, with DateFormat's
 * default date style and locale, and leaves null for rows without a date.
 */
package ifactory.leonardo.table;

import ifactory.leonardo.model.Timeline;

import java.text.DateFormat;
import java.util.Calendar;

/**
 * a string getter for the period's fromDate
 * 
 *  
 */
public class PeriodFromStringGetter extends PeriodFromGetter {

    private DateFormat fFormat;

    public PeriodFromStringGetter() {
        fFormat = DateFormat.getDateInstance();
    }

    @Override
	public Object getValue(Timeline aTimeline, int aRowIndex) 
    {
        Calendar lValue = (Calendar) super.getValue(aTimeline, aRowIndex);
        if(lValue == null) return null;
        return fFormat.format(lValue.getTime());
    }


}
