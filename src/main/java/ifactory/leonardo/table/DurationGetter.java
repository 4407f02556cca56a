/*
 * Annual getter that returns the timeline's future duration for each row index.
 */
package ifactory.leonardo.table;

import ifactory.leonardo.model.Timeline;

public class DurationGetter extends AnnualGetter
{
	public DurationGetter()
	{
		super();
	}
	
	public Object getValue(Timeline timeline, int rowIndex)
	{
		return timeline.getFutureDuration(rowIndex);
	}

}
