/*
 * Reads a named attribute from each period of a periodal timeline, one row per period. Without a
 * comments vector the raw attribute value is returned. Once setCommentsVector has been called,
 * values come back as formatted text, and a period with a "comment" attribute also gets a numbered
 * marker while its number and text are appended to the shared vector.
 */
package ifactory.leonardo.table;

import com.calbetra.leonardo.swing.LeoStringUtilities;

import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.Timeline;
import ifactory.leonardo.model.TimelinePeriod;

import java.util.ArrayList;
import java.util.List;

/*******************************************************************************
 * Extremely simple class which returns a value from a period for a given attribute. If
 * no period was found returns null.
 */
public class PeriodAttributeGetter implements TimelineValueGetter {
    private String mAttrName = "value";

    private List<List<Object>> commentsVector;
    /**
     * Next marker number; it starts at 1 and grows with each commented cell read, across every
     * timeline this instance serves.
     */
    private int commentsCounter = 1;
    
    public PeriodAttributeGetter(String aName) {
        mAttrName = aName;
    }

    public int getRowCount(Timeline aTimeline) {
        PeriodalTimeline lTimeline = (PeriodalTimeline) aTimeline;
        List<TimelinePeriod> lPeriods = lTimeline.getPeriods();
        return lPeriods == null ? 0 : lPeriods.size();
    }

    public Object getValue(Timeline aTimeline, int aRowIndex) {
        PeriodalTimeline lTimeline = (PeriodalTimeline) aTimeline;
        List<TimelinePeriod> lPeriods = lTimeline.getPeriods();
        if (lPeriods == null || aRowIndex >= lPeriods.size())
            return null;
        Object lValue = lPeriods.get(aRowIndex).getAttribute(mAttrName);
        // With a vector set, the attribute must be a Number or null, and null turns into an empty
        // string ahead of any marker.
        if(commentsVector != null)
        {
            String comment = (String) lPeriods.get(aRowIndex).getAttribute("comment");
            // Unlike PeriodCommentGetter, any non-null comment, even an empty one, gets a marker
            // here.
            if (comment != null)
            {
                ArrayList<Object> al = new ArrayList<Object>();
                al.add(Integer.valueOf(commentsCounter));
                al.add(comment);
                // For example, value 12.5 with counter 3 yields the formatDouble text for 12.5
                // followed by a brace group ending in "3)", and the entry [3, comment] goes to the
                // vector.
                String retVal = ((lValue == null) ? "" : LeoStringUtilities.formatDouble((Number) lValue, 2)) +
        		    "{ \\cf2\\b\\super " + commentsCounter + ")}";
                ++commentsCounter;
                commentsVector.add(al);
                return retVal;
            }
            else
                return ((lValue == null) ? "" : LeoStringUtilities.formatDouble((Number) lValue, 2));
        }
        else
            return lValue;
    }

    public Class<?> getValueClass() {
	return String.class;
    }
    
    public void setCommentsVector(List<List<Object>> vect)
    {
    	commentsVector = vect;
    }
}
