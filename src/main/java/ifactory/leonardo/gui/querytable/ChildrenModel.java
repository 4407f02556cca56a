/*
 * Read-only list of the case's children. Each doQuery replaces the rows with the manager's current
 * child list and fires removal and addition events around the swap. The title is chosen from the
 * number of rows loaded.
 */
package ifactory.leonardo.gui.querytable;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.swing.event.IFTableModelEvent;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.ObjectSpaceManager;

import java.util.ArrayList;
import java.util.List;

public class ChildrenModel extends PersonsListModel {
	public ChildrenModel(PanelListColumnModel columnModel,
			ObjectSpaceManager manager) {
		super(columnModel, manager, null, null, null, null, false);
	}
	/**
	 * @see ifactory.leonardo.gui.querytable.PersonsListModel#doQuery()
	 */
	public void doQuery() {
		if (!fRows.isEmpty()) {
			// Listeners are told that every old row is gone before fRows is replaced, so the
			// removal event still covers the old index range.
			fireRowRemoved(new IFTableModelEvent(this, 0, fRows.size() - 1));
		}
		List<NamedPerson> persons = fManager.queryAllChildren();
		// The rows are copied into a new list, so later changes to fRows do not change the list
		// the manager returned.
		fRows = new ArrayList<>(persons);
		if (!fRows.isEmpty()) {
			fireRowAdded(new IFTableModelEvent(this, 0, fRows.size() - 1));
		}
	}
	/**
	 * @see ifactory.leonardo.gui.querytable.PersonsListModel#getTableTitle()
	 */
	public String getTableTitle() {
		if (!fRows.isEmpty()) {
			// Example: one row gives the "basic.child" caption, three give "basic.children", and
			// no rows give an empty title.
			return fRows.size() == 1 ? DialogMessages.getString("basic.child")
					: DialogMessages.getString("basic.children");
		}
		return "";
	}
}
