/*
 * Reads one person's attribute from each period, narrowed by a congruence value when one is given,
 * and returns it rounded to an Integer unless showAsFloat is set.
 */
package ifactory.leonardo.table;

import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.Timeline;
import ifactory.leonardo.model.TimelinePeriod;

/**
 * Get the value for a given attribut for a given person
 */
public class PeriodPersonalAttributeGetter extends AnnualGetter { 
    String fPersonID;
    String fAttribute;
    boolean showAsFloat;

    public PeriodPersonalAttributeGetter(String aPersonID, String aAttr, String aCongr)
    {
        fPersonID = aPersonID;
        fAttribute = aAttr;
        // fCongruence is inherited from AnnualGetter; null selects the two-argument lookup below.
        fCongruence = aCongr;
    }

    public void setShowAsFloat(boolean b)
    {
    	showAsFloat = b;
    }
    
    @Override
    public int getRowCount(Timeline aTimeline) {
	    // Reports zero rows whatever timeline is passed.
	    return 0;
    }

    @Override
    public Object getValue(Timeline aTimeline, int aRowIndex) {
        if(fPersonID == null) return null;
        TimelinePeriod lPeriod = ((PeriodalTimeline) aTimeline).getPeriod(aRowIndex);
        if(lPeriod == null) return null;
        Object lValue;
        if(fCongruence != null)
            lValue = lPeriod.getPersonalAttribute(fPersonID, fAttribute, fCongruence);
        else
            lValue = lPeriod.getPersonalAttribute(fPersonID, fAttribute);
        // Anything that is not a Number, null included, becomes null; 4.5 gives Integer 5 when
        // rounding, or stays 4.5 with showAsFloat.
        return ((lValue instanceof Number) ? 
        		(showAsFloat ? lValue : Integer.valueOf(Math.round(((Number)lValue).floatValue())) ) : null);
    }

    /**
     * Setting the person to null makes every cell null.
     */
    public void setPerson(String personID)
	{
		fPersonID = personID;
	}

}
