package ifactory.leonardo.gui.masks.input.invalidity;

import ifactory.leonardo.gui.QueryListModel;
import ifactory.leonardo.model.ObjectSpaceManager;

public class WSPComplexListModel extends QueryListModel {

	public WSPComplexListModel(ObjectSpaceManager manager) {
		// No query is passed, because doQuery() runs its own query.
		super(manager, null);
	}
	
	
	/**
	 * An implementation for the complex ones.
	 * Executes the query for the complex further damages.
	 */
	@Override
	public void doQuery()
	{
		// Replaces the whole list, then reapplies the selection before listeners are notified.
		fObjects = fManager.queryFurtherDamagesComplex();
		restoreSelection();
		fireContentsChanged(this, -1, -1);
	}
}
