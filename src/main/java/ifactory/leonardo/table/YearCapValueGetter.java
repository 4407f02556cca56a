/*
 * Returns the timeline's full capitalized value for the row as a boxed Float, with NaN mapped to
 * null so the cell stays empty.
 */
package ifactory.leonardo.table;

import ifactory.leonardo.model.Timeline;

/**
 * Calculates the capitalized value of every year
 *
 */

public class YearCapValueGetter extends AnnualGetter {


    public Object getValue(Timeline timeline, int row) {
        float lYearValue = timeline.getFullCapYearValue(row);
        if (Float.isNaN(lYearValue))
            return null;
        return lYearValue;
    }

}
