package ifactory.leonardo.gui.masks.input.invalidity;

import ifactory.leonardo.gui.QueryListModel;
import ifactory.leonardo.model.ObjectSpaceManager;

public class WSPSimpleListModel extends QueryListModel {

	public WSPSimpleListModel(ObjectSpaceManager manager) {
		// No query is passed, because doQuery() runs its own query.
		super(manager, null);
	}
	
	
	/**
	 * An implementation for the simples.
	 * Executes the query for the simple further damages.
	 */
	@Override
	public void doQuery()
	{
		// Replaces the whole list, then reapplies the selection before listeners are notified.
		fObjects = fManager.queryFurtherDamagesSimple();
		restoreSelection();
		fireContentsChanged(this, -1, -1);
	}
}
