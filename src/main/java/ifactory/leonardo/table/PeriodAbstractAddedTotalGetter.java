package ifactory.leonardo.table;

import ifactory.leonardo.model.Timeline;

/**
 * A value getter which accumulates a total value for all periods
 */
public class PeriodAbstractAddedTotalGetter extends PeriodAbstractTotalGetter implements TimelineValueGetter
{
	@Override
	public Object getValue(Timeline timeline, int rowIndex)
	{
		float lTotalValue = 0;
		// Running total over rows 0 to rowIndex inclusive, with null rows skipped. Values 1.4 and
		// 2.3 give 3.7, which rounds to 4.
		for (int i = 0; i <= rowIndex; i++)
		{
			Number lValue = (Number) super.getValue(timeline, i);
			if (lValue != null)
				lTotalValue += lValue.floatValue();
		}
		return Math.round(lTotalValue);
	}

}
