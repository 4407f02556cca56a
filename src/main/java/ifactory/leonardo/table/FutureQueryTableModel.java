package ifactory.leonardo.table;

import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.ObjectSpaceManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

/**
 * Contains only queries that have an item in the future
 * as sums from the past
 * 
 */
public class FutureQueryTableModel extends QueryTableModel
{

	/**
	 * Creates a model to display the given query results.
	 * 
	 * @param manager
	 *            The manager
	 * @param query
	 *            The query
	 */
	public FutureQueryTableModel(ObjectSpaceManager manager, String query)
	{
		super(manager, query);
	}

	@Override
	public void doQuery()
	{
		fObjects = new ArrayList<NamedObject>();
		// The billing date may be null; the filter below then keeps nothing.
		Calendar lBill = (Calendar)fManager.findObject("billingdate").getValue();
		List<NamedObject> lObjects = fManager.queryObjects(fQuery);
		Enumeration<NamedObject> i = Collections.enumeration(lObjects);
		while (i.hasMoreElements())
		{
			NamedObject lObject = i.nextElement();
			// Keeps objects dated on or after the billing date. Objects without "datereal" are
			// left out. The result is not sorted.
			if (lBill != null
    				&& lObject.getAttribute("datereal") != null
    				&& !lBill.after( lObject.getAttribute("datereal")) ) {
				fObjects.add(lObject);
			}
		}
		// Listeners are notified only after the whole list is rebuilt.
		fireTableDataChanged();
	}
}
