/*
 * Returns each period's start value, one row per period of a periodal timeline, either rounded to
 * an Integer or, when built with dontRound true, as the Float itself.
 */
package ifactory.leonardo.table;

import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.Timeline;
import ifactory.leonardo.model.TimelinePeriod;

import java.util.List;

/*******************************************************************************
 * Extremely simple class which returns a start value for a given attribute. If
 * no period was found returns null.
 * 
 *  
 */
public class PeriodStartValueGetter implements TimelineValueGetter {

    /**
     * Fixed at construction; the no-argument constructor keeps rounding on.
     */
    private boolean mDontRound = false;
    
    public PeriodStartValueGetter() {
    }
    
    public PeriodStartValueGetter(boolean dontRound) {
    	mDontRound = dontRound;
    }

    public int getRowCount(Timeline aTimeline) {
        PeriodalTimeline lTimeline = (PeriodalTimeline) aTimeline;
        List<TimelinePeriod> lPeriods = lTimeline.getPeriods();
        return lPeriods == null ? 0 : lPeriods.size();
    }

    public Object getValue(Timeline aTimeline, int aRowIndex) {
        PeriodalTimeline lTimeline = (PeriodalTimeline) aTimeline;
        List<TimelinePeriod> lPeriods = lTimeline.getPeriods();
        if (lPeriods == null || aRowIndex >= lPeriods.size())
            return null;
        Float lValue = lPeriods.get(aRowIndex).getStartValue();
        // Without the cast to Object, both branches would be unboxed and promoted to float, so a
        // rounded 7.5f would come back as Float 8.0 instead of Integer 8.
        return lValue == null ? null : (mDontRound ? (Object) lValue : Integer.valueOf(Math.round(lValue.floatValue())));
    }

    public Class<?> getValueClass() {
        return String.class;
    }

}
