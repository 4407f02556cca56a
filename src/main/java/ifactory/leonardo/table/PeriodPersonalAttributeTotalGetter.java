/*
 * Gives a running total of one person's attribute over periods 0 up to the row, summing the
 * per-period values and rounding the sum to an Integer.
 */
package ifactory.leonardo.table;

import ifactory.leonardo.model.Timeline;

/**
 * Get the cumulative value for a given attribut for a given person
 */
public class PeriodPersonalAttributeTotalGetter extends PeriodPersonalAttributeGetter { 

    public PeriodPersonalAttributeTotalGetter(String aPersonID, String aAttr, String aCongr)
    {
    	super(aPersonID, aAttr, aCongr);
    }

    @Override
    public Object getValue(Timeline aTimeline, int aRowIndex) {
        float lTotalValue = 0;
        for(int i = 0; i <= aRowIndex; i++)
        {
            Number lValue = (Number) super.getValue(aTimeline, i);
            // Terms are already rounded unless showAsFloat is set, so two periods of 1.4 total 2
            // when rounded, or 3 (from 2.8) as floats.
            if (lValue != null)
            	lTotalValue += lValue.floatValue();
        }
        return Integer.valueOf(Math.round(lTotalValue));
    }
}
