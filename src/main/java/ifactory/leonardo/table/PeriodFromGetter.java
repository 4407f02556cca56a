package ifactory.leonardo.table;

import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.Timeline;
import ifactory.leonardo.model.TimelinePeriod;

import java.util.List;

/**
 * Exposes the start date of each period of a periodal timeline, one row per period;
 * PeriodFromStringGetter builds on it and treats the value as a Calendar.
 */
public class PeriodFromGetter implements TimelineValueGetter
{

	public int getRowCount(Timeline aTimeline)
	{
		PeriodalTimeline lTimeline = (PeriodalTimeline) aTimeline;
		// Only the row count accepts a null timeline; getValue expects a non-null one.
		if (lTimeline == null)
			return 0;
		List<TimelinePeriod> lPeriods = lTimeline.getPeriods();
		if (lPeriods == null)			return 0;
		return lPeriods.size();
	}

	public Object getValue(Timeline aTimeline, int aRowIndex)
	{
		PeriodalTimeline lTimeline = (PeriodalTimeline) aTimeline;
		List<TimelinePeriod> lPeriods = lTimeline.getPeriods();
		// An index past the end gives null, but the index must not be negative.
		if (lPeriods == null || aRowIndex >= lPeriods.size())
			return null;
		return lPeriods.get(aRowIndex).getFromDate();
	}

	public Class<?> getValueClass()
	{
		return String.class;
	}

}
