package ifactory.leonardo.table;

import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.Timeline;

/**
 * A <code>TimelineValueGetter</code> which provides repetition per year
 */
public abstract class AnnualGetter implements TimelineValueGetter
{
    /**
     * Package-private and left null here; subclasses set it.
     */
    String fCongruence;

    protected AnnualGetter()
    {
    }

    /**
     * calculates number of valid rows.
     * @param timeline the timeline in question
     * @return the number of years covered by the timeline, 0 if the timeline is missing or its dates are invalid
     */
    public int getRowCount(Timeline timeline) {
        if ( (timeline == null) || !timeline.datesValid() ){
        	return 0; 
        }
        NamedPerson person = timeline.getPerson();
        // Inclusive: first year Y to last year Y+2 gives 3 rows.
        int lCount = timeline.getToYear() - timeline.getFromYear() + 1;
        // For case kind 0 whose first congruence is "damageincome", the last year is dropped when
        // the end date equals the AHV calendar date.
        if ( (timeline.getManager().getCaseKind() == 0) && "damageincome".equals(timeline.getFirstCongruence()) //$NON-NLS-1$
                && person.getAHVCalendar().equals(timeline.getToDate())) {
            --lCount;
        }
        // Never negative.
        return Math.max(0 ,lCount);
    }


	/**
	 * {@inheritDoc} 
	 * <br>
	 * 
	 * @see ifactory.leonardo.table.TimelineValueGetter#getValueClass()
	 */
	public Class<?> getValueClass()
	{
		return String.class;
	}

}
