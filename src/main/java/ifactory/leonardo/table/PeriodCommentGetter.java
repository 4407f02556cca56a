/*
 * Turns period comments into numbered markers for table cells. Each period whose "comment"
 * attribute is non-blank gets the next number as a short marker string, and the pair of number and
 * text is appended to the list given by setCommentsVector. Without a list, or for a period without
 * a comment, the cell is an empty string; null is returned only when the row lies beyond the
 * period list.
 */
package ifactory.leonardo.table;

import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.Timeline;
import ifactory.leonardo.model.TimelinePeriod;

import java.util.ArrayList;
import java.util.List;

/*******************************************************************************
 * Returns a numbered comment marker for a period that has a comment and collects
 * the comments in the comments vector. If no period was found returns null.
 */
public class PeriodCommentGetter implements TimelineValueGetter {
	
    private List<List<Object>> commentsVector;
    /**
     * The numbering is shared across calls, so reading the same commented row twice adds a second
     * entry with a new number; marker order follows the order of getValue calls.
     */
    private int commentsCounter = 1;
    
    public PeriodCommentGetter() {
        super();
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
        if(commentsVector != null)
        {
            String comment = (String) lPeriods.get(aRowIndex).getAttribute("comment");
            if (comment != null && !comment.isBlank())
            {
                ArrayList<Object> al = new ArrayList<Object>();
                al.add(Integer.valueOf(commentsCounter));
                al.add(comment);
                String retVal = "{\\fs12 " + commentsCounter + ")}" ;
                ++commentsCounter;
                commentsVector.add(al);
                return retVal;
            }
            else
                return "";
        }
        else
            return "";
    }

    public Class<?> getValueClass() {
        return String.class;
    }
    
    public void setCommentsVector(List<List<Object>> vect)
    {
    	commentsVector = vect;
    }
}
