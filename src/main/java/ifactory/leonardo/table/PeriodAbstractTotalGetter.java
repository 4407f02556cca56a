/*
 * Supplies table rows from a periodal timeline, one per period, each holding either the stored
 * "realabstracttotal" attribute or the period's abstract past value, rounded to a whole Integer.
 */
package ifactory.leonardo.table;

import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.Timeline;
import ifactory.leonardo.model.TimelinePeriod;

import java.util.List;

/**
 * getter for the totalized abstract impacts
 *
 */
public class PeriodAbstractTotalGetter implements TimelineValueGetter {

    /**
     * Picks the source for every row: true reads the "realabstracttotal" attribute, while false
     * (the no-argument default) reads getAbstractPastValue.
     */
    private boolean future;

    public PeriodAbstractTotalGetter() {
    }

    public PeriodAbstractTotalGetter(boolean future) {
        this.future = future;
    }

    @Override
    public int getRowCount(Timeline aTimeline) {
        PeriodalTimeline lTimeline = (PeriodalTimeline) aTimeline;
        // A null timeline gives zero rows; casting null above does not throw, so this check is
        // still reached.
        if (aTimeline == null) return 0;
        List<TimelinePeriod> lPeriods = lTimeline.getPeriods();
        return lPeriods == null ? 0 : lPeriods.size();
    }

    @Override
    public Object getValue(Timeline aTimeline, int aRowIndex) {
        PeriodalTimeline lTimeline = (PeriodalTimeline) aTimeline;
        List<TimelinePeriod> lPeriods = lTimeline.getPeriods();
        if (lPeriods == null || aRowIndex >= lPeriods.size()) return null;
        Object lValue = future ? lPeriods.get(aRowIndex).getAttribute("realabstracttotal") : lPeriods
            .get(aRowIndex).getAbstractPastValue();
        // The value must be a Number; rounding via float goes half up, so 12.5 becomes 13 and
        // -12.5 becomes -12.
        return lValue == null ? null : Integer.valueOf(Math.round(((Number) lValue).floatValue()));
    }

    @Override
    public Class<?> getValueClass() {
        return String.class;
    }

}
