/*
 * Shows and edits the single person stored under the object name "partner" as one row of full
 * name, birth date, comment and that name. setManager loads the row, and each changed cell is
 * written straight to the partner through the name in the last cell. Unlike the further-persons
 * table, no person is created or removed here.
 */
package ifactory.leonardo.gui;

import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.ObjectSpaceManager;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PartnerTableModel extends BasicPersonsTableModel {

	@Override
	public void load() {
		NamedPerson lPerson = (NamedPerson) fManager.findObject("partner");
		String lName = lPerson.getFullName();
		Calendar lBirth0 = (Calendar) lPerson.getAttribute("birthdate");
		Date lBirth = (lBirth0 == null) ? null : lBirth0.getTime();
		String lComm = (String) lPerson.getAttribute("comment");
		addRow(lName, lBirth, lComm, "partner");
	}

	@Override
	public void setManager(ObjectSpaceManager pManager) {
		fManager = pManager;
		load();

		if (rows.isEmpty())
			addRow(null, null, null, null);
	}

	@Override
	public void setValueAt(Object pValue, int pRow, int pCol) {
		if (pRow >= 0 && pRow < rows.size()) {
			List lRow = (List) rows.get(pRow);
			Object lOldVal = lRow.get(pCol);
			if (lOldVal == null) {
				if (pValue == null)
					return;
			} else if (lOldVal.equals(pValue))
				return;

			lRow.set(pCol, pValue);
			fireTableCellUpdated(pRow, pCol);

			String lPersonName = (String) lRow.get(lRow.size() - 1);
			setAttributeInPerson(pValue, pCol, lPersonName);
		}
	}

	public void reload() {
		rows.clear();
		fireTableDataChanged();
		// No blank row is appended here, unlike in setManager.
		load();
	}

}
