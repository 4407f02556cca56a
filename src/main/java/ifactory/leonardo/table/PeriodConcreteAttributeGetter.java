/*
 * Fills rows from the household concrete query of an ObjectSpaceManager rather than from the
 * timeline's periods: the row count is the size of the query result, and each cell is the
 * configured attribute of the matching result, read as a DatedFloat.
 */
package ifactory.leonardo.table;

import ifactory.leonardo.model.DatedFloat;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.Queries;
import ifactory.leonardo.model.Timeline;

import java.util.List;

/**
 * This getter will delegate the value retrieval from an obect 
 * 
 *  
 */
public class PeriodConcreteAttributeGetter implements TimelineValueGetter 
{
    private ObjectSpaceManager fManager;
    private String fAttribute;
    
    public PeriodConcreteAttributeGetter(ObjectSpaceManager aManager, String aAttribute)
    {
        fManager = aManager;
        fAttribute = aAttribute;
    }

    /**
     * @see ifactory.leonardo.table.TimelineValueGetter#getRowCount(ifactory.leonardo.model.Timeline)
     */
    @Override
    public int getRowCount(Timeline aTimeline) 
    {
	// The timeline argument is ignored, and a null query result counts as zero rows.
	List<NamedObject> lQuery = fManager.queryObjects(Queries.getHouseholdConcreteQuery());
	if(lQuery != null)
	    return lQuery.size();
	else return 0;
    }

    /**
     * @see ifactory.leonardo.table.TimelineValueGetter#getValue(ifactory.leonardo.model.Timeline, int)
     */
    @Override
    public Object getValue(Timeline aTimeline, int aRowIndex) 
    {
	// The query runs again for every cell, so rows line up with getRowCount only while the manager
	// returns the same objects in the same order.
	List<NamedObject> lQuery = fManager.queryObjects(Queries.getHouseholdConcreteQuery());
	DatedFloat lItem = null;
	if(lQuery != null && aRowIndex < lQuery.size())
	    lItem = (DatedFloat)lQuery.get(aRowIndex);
	return lItem == null ? null : lItem.getAttribute(fAttribute);
    }

    /**
     * @see ifactory.leonardo.table.TimelineValueGetter#getValueClass()
     */
    @Override
    public Class<?> getValueClass() {
        return String.class;
    }

}
