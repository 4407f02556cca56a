/*
 * Backs an editable table of further persons, one row per person plus a blank entry row. load runs
 * the further-persons query and adds a row for each person that has a "bezeichnung" attribute.
 * Each row holds the full name, birth date, comment and, in its last cell, the person's object
 * name. setValueAt writes edits back to that person. The first edit of a row without a person
 * creates one, and clearing name, date and comment removes it.
 */
package ifactory.leonardo.gui;

import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.ObjectDeclaredTwiceError;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.Queries;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

public class OtherPersonsTableModel extends BasicPersonsTableModel {

	@Override
	public void load() {
		String lQuery = Queries.getFurtherPersonsQuery();
		List lRaw = fManager.queryObjects(lQuery);
		Enumeration lIter = Collections.enumeration(lRaw);
		while (lIter.hasMoreElements()) {
			NamedPerson lPerson = (NamedPerson) lIter.nextElement();
			if (lPerson.getAttribute("bezeichnung") != null)
			{
				String lName = lPerson.getFullName();
				Calendar lBirth0 = (Calendar) lPerson.getAttribute("birthdate");
				Date lBirth = (lBirth0 == null) ? null : lBirth0.getTime();
				String lComm = (String) lPerson.getAttribute("comment");
				addRow(lName, lBirth, lComm, lPerson.getName());
			}
		}
	}

	@Override
	public void setValueAt(Object pValue, int pRow, int pCol) {
		if (pRow >= 0 && pRow < rows.size()) {
			List lRow = (List) rows.get(pRow);
			Object lOldVal = lRow.get(pCol);
			// An unchanged value returns before the row is touched, so no update event fires and
			// no person is created or written. Unchanged means null over null, or an equal object.
			if (lOldVal == null) {
				if (pValue == null)
					return;
			} else if (lOldVal.equals(pValue))
				return;

			lRow.set(pCol, pValue);
			fireTableCellUpdated(pRow, pCol);

			String lPersonName = (String) lRow.get(lRow.size() - 1);
			String lName = (String) lRow.get(0);
			Date lBirthDate = (Date) lRow.get(1);
			String lComment = (String) lRow.get(2);
			// Once all three visible cells are null, the row stays but loses its person. A later
			// edit in the same row then creates a new one.
			if (lName == null && lBirthDate == null && lComment == null)
				conditionallyRemovePerson(lRow, lPersonName);
			else {
				// Must run before setAttributeInPerson, which writes to the person named here. For
				// a row whose last cell is null, this creates the person first.
				lPersonName = ensurePersonXExistence(lRow, lPersonName);
				setAttributeInPerson(pValue, pCol, lPersonName);
			}
		}
	}

	private void conditionallyRemovePerson(List pRow, String pPersonName) throws ObjectNotDeclaredError {
		if (pPersonName != null) {
			fManager.getParent().removeObject(pPersonName);
			notifyPersonChanged();
			// Clearing the stored name marks the row as unbacked, so the next edit makes
			// ensurePersonXExistence create a fresh person.
			pRow.set(pRow.size() - 1, null);

		}
	}

	private String ensurePersonXExistence(List pRow, String pPersonName) throws ObjectDeclaredTwiceError {
		String lPersonName = pPersonName;
		if (lPersonName == null) {
			NamedPerson lNamedPerson = createPersonX();
			lPersonName = lNamedPerson.getName();
			pRow.set(pRow.size() - 1, lPersonName);
		}
		return lPersonName;
	}

	private NamedPerson createPersonX() throws ObjectDeclaredTwiceError {
		NamedPerson lPerson = new NamedPerson(
			fManager.getParent().createUniqueName(Queries.getFurtherPersonsNameRoot()),
			fManager.getParent());
		lPerson.setAttribute("kind", "erfassteperson");
		fManager.getParent().addObject(lPerson);
		return lPerson;
	}

	/**
	 * Delete the table row indicated by <CODE>pRow</CODE>, and remove the referenced person, if
	 * there exists one.
	 */
	public void deleteRow(int pRow) {
		if (pRow >= 0 && pRow < rows.size()) {
			List lRow = (List) rows.get(pRow);
			String lPersonName = (String) lRow.get(lRow.size() - 1);
			if (lPersonName != null) {
				try {
					NamedPerson lPerson = (NamedPerson) fManager.findObject((String) lRow.get(lRow.size() - 1));
					fManager.getParent().removeObject(lPerson);
					notifyPersonChanged();
				} catch (ObjectNotDeclaredError e) {
				}
			}
			rows.remove(pRow);
			fireTableRowsDeleted(pRow, pRow);
		}
	}

	public void reload() {
		rows.clear();
		fireTableDataChanged();
		load();
		// A blank row is appended only when there are no rows or the last loaded row is not empty,
		// so an already empty last row serves as the entry row.
		if (rows.isEmpty() || !isRowEmpty(rows.size() - 1))
			addRow(null, null, null, null);
	}

}
