/*
 * Annual getter that returns the timeline's full capitalised value for the row's year under one
 * congruence, or null when there is none.
 */
package ifactory.leonardo.table;

import ifactory.leonardo.model.Timeline;

public class CongruencedYearCapValueGetter extends AnnualGetter
{

    public CongruencedYearCapValueGetter(String congruence)
    {
        // Stored in the field inherited from AnnualGetter.
        fCongruence = congruence;
    }

    /**
     * {@inheritDoc} 
     * <br>
     * 
     * @see ifactory.leonardo.table.TimelineValueGetter#getValue(ifactory.leonardo.model.Timeline,
     *      int)
     */
    public Object getValue(Timeline timeline, int rowIndex)
    {
        float lYearValue = timeline.getFullCapYearValue(rowIndex, fCongruence);
        // NaN marks a missing year value and is turned into null, so the table cell stays empty
        // instead of showing NaN.
        if (Float.isNaN(lYearValue)) {
            return null;
        } else {
            return Float.valueOf(lYearValue);
        }
    }

}
