/*
 * Reports how many days each period spans by passing its from and to dates to
 * Timeline.calculateNumberOfUnits with DAY_OF_YEAR as the unit.
 */
package ifactory.leonardo.table;

import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.Timeline;
import ifactory.leonardo.model.TimelinePeriod;

import java.util.Calendar;

/**
 * Get the number of days covered by a period
 * 
 *  
 */
public class PeriodDaysGetter extends AnnualGetter
{

    public PeriodDaysGetter()
    {
    }

    @Override
    public Object getValue(Timeline aTimeline, int aRowIndex) 
    {
        PeriodalTimeline lTimeline = (PeriodalTimeline) aTimeline;
        // getPeriod must return a period for this index, because its dates are read without a null
        // check.
        TimelinePeriod lPeriod = lTimeline.getPeriod(aRowIndex);
        return Timeline.calculateNumberOfUnits(lPeriod.getFromDate(),
        		lPeriod.getToDate(), Calendar.DAY_OF_YEAR);
    }
}
