package ifactory.leonardo.table;

import ifactory.leonardo.model.Timeline;

/**
 * getter for cumulated period total for table rows
 * 
 *  
 */
public class PeriodAddedTotalGetter extends PeriodTotalGetter 
{
    
    public PeriodAddedTotalGetter()
    {
    }

    @Override
    public Object getValue(Timeline aTimeline, int aRowIndex) 
    {
        //count rows from zero to given row and add total
        float lTotalValue = 0;
        // Running total over rows 0..aRowIndex with null rows counted as zero, e.g. 1.4, null, 2.4
        // gives 4; never null.
        for(int i = 0; i <= aRowIndex; i++)
        {
            Number lValue = (Number) super.getValue(aTimeline, i);
            if (lValue != null)
        	lTotalValue += lValue.floatValue();
        }
        return Integer.valueOf(Math.round(lTotalValue));
    }

}
