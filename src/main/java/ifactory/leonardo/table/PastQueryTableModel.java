/*
 * Query table model that keeps only objects whose "datereal" lies before the billing date, then
 * sorts them by the type of the first element.
 */
package ifactory.leonardo.table;

import ifactory.leonardo.gui.querytable.DatedFloatComparator;
import ifactory.leonardo.gui.querytable.TimelineAndDatedFloatComparator;
import ifactory.leonardo.model.DatedFloat;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.Timeline;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

/**
 * Contains only query results that lie before the billing date
 * <br> (e.g Materialschaden, ..)
 */
public class PastQueryTableModel extends QueryTableModel
{

	/**
	 * Creates a model to display the given query results.
	 * 
	 * @param manager
	 *            The manager
	 * @param query
	 *            The query
	 */
	public PastQueryTableModel(ObjectSpaceManager manager, String query)
	{
		super(manager, query);
	}

	@Override
	public void doQuery()
	{
		this.fObjects = new ArrayList<>();
		// The billing date is read again on every query, so changes take effect the next time
		// doQuery runs.
		Calendar lBill = (Calendar)this.fManager.findObject("billingdate").getValue();
		List<NamedObject> lObjects = this.fManager.queryObjects(this.fQuery);
		Enumeration<NamedObject> i = Collections.enumeration(lObjects);
		while (i.hasMoreElements())
		{
			NamedObject lObject = i.nextElement();
			// With no billing date, every result is kept. Otherwise the comparison is strict, so
			// an object dated exactly on the billing date is excluded.
			if ((lBill == null)
					|| lBill.after(lObject.getAttribute("datereal")))
				this.fObjects.add(lObject);
		}
		
		// The comparator is chosen from the first element's type, which assumes every element has
		// that same type; lists of other types stay in query order.
		if (!this.fObjects.isEmpty()&&this.fObjects.get(0) instanceof Timeline ) {
			Collections.sort(this.fObjects, new TimelineAndDatedFloatComparator());
		}
		
		if (!this.fObjects.isEmpty()&&this.fObjects.get(0) instanceof DatedFloat ) {
			Collections.sort(this.fObjects, new DatedFloatComparator());
		}

		// Listeners are notified after filtering and sorting, so the table redraws from the
		// finished list.
		fireTableDataChanged();
	}
}
