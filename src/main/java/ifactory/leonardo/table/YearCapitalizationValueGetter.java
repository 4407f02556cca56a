package ifactory.leonardo.table;

import ifactory.leonardo.model.Timeline;

import java.util.Calendar;

/**
 * Gets the capitalization factor of every year
 *
 */
public class YearCapitalizationValueGetter extends AnnualGetter {

    /**
     * Gets the value of Timeline for one row.
     * @param timeline Sorce Timeline for where capitalization factor should be
     * extracted.
     * @param row Row index, corresponding to a Calendar year.
     * @return Corresponding capitalization factor, or null if unavailable.
     */
    public Object getValue(Timeline timeline, int row) {
        Calendar lDate = timeline.getFromDate();
        // Without a start date there is no factor.
        if (lDate == null)
            return null;
        // The row counts years from the start year, e.g. start 2010 at row 3 asks for 2013.
        return timeline.getYearCapitalizationFactor(timeline.getFromYear() + row);
    }

}
