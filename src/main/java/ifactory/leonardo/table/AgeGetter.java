/*
 * Annual getter whose value for each row is the age of the "harmed" person in that row's year.
 */
package ifactory.leonardo.table;

import ifactory.leonardo.model.Timeline;
import ifactory.util.PersonalData;

/**
 * The Class AgeGetter.
 */
@SuppressWarnings("nls")
public class AgeGetter extends AnnualGetter
{

	/**
	 * Instantiates a new age getter.
	 */
	public AgeGetter()
	{
		super();
	}

	@Override
	public Object getValue(Timeline timeline, int rowIndex)
	{
		// The year is fromYear plus rowIndex; for example, fromYear 2010 and row 3 give the age in
		// 2013.
		return PersonalData.of("harmed", timeline.getManager())
			.getAge(timeline.getFromYear() + rowIndex);
	}

}
