/*
 * Gives one row per period of a periodal timeline, each holding the period's concrete past value
 * rounded to an Integer, or null when the row or value is missing.
 */
package ifactory.leonardo.table;

import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.Timeline;
import ifactory.leonardo.model.TimelinePeriod;

import java.util.List;

/**
 * This getter returns the rounded concrete past value of a period
 * 
 *  
 */
public class PeriodConcreteTotalGetter implements TimelineValueGetter 
{
    public PeriodConcreteTotalGetter()
    {
    }

    public int getRowCount(Timeline aTimeline) 
    {
        PeriodalTimeline lTimeline = (PeriodalTimeline) aTimeline;
        List<TimelinePeriod> lPeriods = lTimeline.getPeriods();
        return lPeriods == null ? 0 : lPeriods.size();
    }

    public Object getValue(Timeline aTimeline, int aRowIndex) 
    {
        PeriodalTimeline lTimeline = (PeriodalTimeline) aTimeline;
        List<TimelinePeriod> lPeriods = lTimeline.getPeriods();
        if (lPeriods == null || aRowIndex >= lPeriods.size()) return null;
        Object lValue = lPeriods.get(aRowIndex).getConcretePastValue();
        // The value must be a Number; rounding goes through float, so 3.49 gives 3 and 3.5 gives
        // 4.
        return lValue == null ? null : Integer.valueOf(Math.round(((Number) lValue).floatValue()));
    }

    public Class<?> getValueClass() {
        return String.class;
    }
}
