/*
 * Gives one row per period holding either its past value or, in future mode, its "lebe_future"
 * attribute, rounded to an Integer; PeriodAddedTotalGetter sums these rows into running totals.
 */
package ifactory.leonardo.table;

import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.Timeline;
import ifactory.leonardo.model.TimelinePeriod;

import java.util.List;

/**
 * Simple class which returns a total value for a given attribute. If no period
 * was found returns null.
 * 
 *  
 */
public class PeriodTotalGetter implements TimelineValueGetter {

    private boolean future;

    public PeriodTotalGetter() {
	// Delegating to the flag constructor sets past mode for the default.
	this(false);
    }

    public PeriodTotalGetter(boolean future) {
	this.future = future;
    }

    public int getRowCount(Timeline aTimeline) {
	PeriodalTimeline lTimeline = (PeriodalTimeline) aTimeline;
	List<TimelinePeriod> lPeriods = lTimeline.getPeriods();
	return lPeriods == null ? 0 : lPeriods.size();
    }

    public Object getValue(Timeline aTimeline, int aRowIndex) {
	PeriodalTimeline lTimeline = (PeriodalTimeline) aTimeline;
	List<TimelinePeriod> lPeriods = lTimeline.getPeriods();
	if (lPeriods == null || aRowIndex >= lPeriods.size()) {
	    return null;
	}
	Object lValue = future ? lPeriods.get(aRowIndex).getAttribute("lebe_future") : lPeriods.get(
		aRowIndex).getPastValue();

	// The chosen value must be a Number; 9.5 becomes 10, and a missing value stays null so that
	// PeriodAddedTotalGetter skips it.
	return lValue == null ? null : Integer.valueOf(Math.round(((Number) lValue).floatValue()));
    }

    public Class<?> getValueClass() {
	return String.class;
    }

}
