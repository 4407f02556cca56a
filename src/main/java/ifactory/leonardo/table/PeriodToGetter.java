package ifactory.leonardo.table;

import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.Timeline;
import ifactory.leonardo.model.TimelinePeriod;

import java.util.List;

/**
 * Exposes the end date of each period, one row per period; PeriodToStringGetter reads it as a
 * Calendar and shows the day before.
 */
public class PeriodToGetter implements TimelineValueGetter
{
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
		// Rows past the end give null; the timeline must be non-null and the index non-negative.
		if (lPeriods == null || aRowIndex >= lPeriods.size())
			return null;
		return lPeriods.get(aRowIndex).getToDate();
	}

	public Class<?> getValueClass()
	{
		return String.class;
	}
}
