/*
 * Fills a persons table with children and writes each cell edit back to person objects held by
 * fManager. The first three rows are the fixed objects child1, child2 and child3, while further
 * rows come from a query and map to objects created on demand under fManager's parent. Each row
 * holds name, birthdate and comment in its first three cells and the person's object name in its
 * last cell, which setValueAt and deleteRow read to find the backing object. A further row whose
 * object name is null has no object yet.
 */
package ifactory.leonardo.gui;

import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.ObjectDeclaredTwiceError;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.Queries;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

public class ChildrenTableModel extends BasicPersonsTableModel {

	/**
	 * Fixed children are added first so they take rows 0 to 2, which deleteRow relies on; a null
	 * birthdate calendar becomes a null date cell.
	 */
	public void load() {
		NamedPerson child1 = (NamedPerson) fManager.findObject("child1");
		String name = child1.getFullName();
		Calendar cal = (Calendar) child1.getAttribute("birthdate");
		Date date = (cal == null) ? null : cal.getTime();
		String comment = (String) child1.getAttribute("comment");
		addRow(name, date, comment, "child1");

		NamedPerson child2 = (NamedPerson) fManager.findObject("child2");
		name = child2.getFullName();
		cal = (Calendar) child2.getAttribute("birthdate");
		date = (cal == null) ? null : cal.getTime();
		comment = (String) child2.getAttribute("comment");
		addRow(name, date, comment, "child2");

		NamedPerson child3 = (NamedPerson) fManager.findObject("child3");
		name = child3.getFullName();
		cal = (Calendar) child3.getAttribute("birthdate");
		date = (cal == null) ? null : cal.getTime();
		comment = (String) child3.getAttribute("comment");
		addRow(name, date, comment, "child3");

		// Further children are only listed when their bezeichnung attribute is set, and the row
		// keeps the object's own name so later edits reach the same object.
		String query = Queries.getFurtherChildrenQuery();
		List<NamedObject> result = fManager.queryObjects(query);
		Enumeration<NamedObject> i = Collections.enumeration(result);
		while (i.hasMoreElements()) {
			NamedPerson child = (NamedPerson) i.nextElement();
			if (child.getAttribute("bezeichnung") != null) {
				name = child.getFullName();
				cal = (Calendar) child.getAttribute("birthdate");
				date = (cal == null) ? null : cal.getTime();
				comment = (String) child.getAttribute("comment");
				addRow(name, date, comment, child.getName());
			}
		}
	}

	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		// Row indexes out of range are ignored silently.
		if (rowIndex >= 0 && rowIndex < rows.size()) {
			List<Object> rowData = (List<Object>) rows.get(rowIndex);
			Object currentValue = rowData.get(columnIndex);

			// Don't do anything if nothing changed
			if (currentValue == null) {
				if (aValue == null) {
					return;
				}
			} else {
				if (currentValue.equals(aValue)) {
					return;
				}
			}

			rowData.set(columnIndex, aValue);
			fireTableCellUpdated(rowIndex, columnIndex);

			String namedPersonName = (String) rowData.get(rowData.size() - 1);

			// Fixed rows always keep their object, so their edits go straight to it and no
			// emptiness check applies.
			if (isChild1Child2OrChild3(namedPersonName)) {
				setAttributeInPerson(aValue, columnIndex, namedPersonName);
			} else {
				// Case: a child X row exists
				// use name, birthdate and comment to check whether we need
				// to remove child X in the model, e.g. if the user has
				// entered data but then set all fields back to empty content
				String name = (String) rowData.get(0);
				Date birthdate = (Date) rowData.get(1);
				String comment = (String) rowData.get(2);

				if (name == null && birthdate == null && comment == null) {
					if (namedPersonName != null) {
						// Removing the object and nulling the row's object name means a later edit
						// in this row goes through ensureChildXExistence and creates a fresh
						// object.
						fManager.getParent().removeObject(namedPersonName);
						rowData.set(rowData.size() - 1, null);
						notifyPersonChanged();
					}
				} else {
					// For example, typing a name into an empty new row creates the object here,
					// stores its name in the row's last cell, and then writes the name attribute.
					namedPersonName = ensureChildXExistence(rowData,
							namedPersonName);
					setAttributeInPerson(aValue, columnIndex, namedPersonName);
				}
			}
		}
	}

	/**
	 * Returns the given name unchanged when the row already has an object, so repeated edits of
	 * one row never create a second object.
	 */
	private String ensureChildXExistence(List<Object> rowData,
			String namedPersonName) throws ObjectDeclaredTwiceError {
		String namedPersonNameVar = namedPersonName;
		// Row does not yet exist in the model: create child X object
		// set namedPerson to get its name that will be used to save data
		// in the model
		if (namedPersonNameVar == null) {
			NamedPerson child = createChildX();
			namedPersonNameVar = child.getName();
			rowData.set(rowData.size() - 1, namedPersonNameVar);
		}
		return namedPersonNameVar;
	}

	/**
	 * Asks the parent for an unused name built from the further-children name root, tags the
	 * person with kind erfassteperson and registers it with the parent; an
	 * ObjectDeclaredTwiceError from registration propagates out of setValueAt.
	 */
	private NamedPerson createChildX() throws ObjectDeclaredTwiceError {
		NamedPerson child = new NamedPerson(fManager.getParent()
				.createUniqueName(Queries.getFurtherChildrenNameRoot()),
				fManager.getParent());
		child.setAttribute("kind", "erfassteperson");
		fManager.getParent().addObject(child);
		return child;
	}

	private boolean isChild1Child2OrChild3(String namedPersonName) {
		return "child1".equals(namedPersonName)
				|| "child2".equals(namedPersonName)
				|| "child3".equals(namedPersonName);
	}

	/**
	 * Row indexes out of range do nothing.
	 */
	public void deleteRow(int selectedRow) {
		if (selectedRow >= 0 && selectedRow < rows.size()) {
			List<Object> row = (List<Object>) rows.get(selectedRow);

			// Do not remove the first three rows. Only set their attributes
			// to null.
			if (selectedRow == 0 || selectedRow == 1 || selectedRow == 2) {
				// Only the three visible cells are cleared; the last cell keeps the object name so
				// the row stays bound to its fixed child.
				row.set(0, null);
				row.set(1, null);
				row.set(2, null);

				NamedPerson namedPerson = (NamedPerson) fManager
						.findObject((String) row.get(row.size() - 1));
				// The cleared attributes are birthdate, first name, last name and comment,
				// matching the three cleared cells.
				namedPerson.setAttribute("birthdate", null);
				namedPerson.setAttribute("firstname", null);
				namedPerson.setAttribute("lastname", null);
				namedPerson.setAttribute("comment", null);

				fireTableRowsUpdated(selectedRow, selectedRow);
				notifyPersonChanged();
			} else {
				String namedPersonName = (String) row.get(row.size() - 1);
				// row is already saved in model
				if (namedPersonName != null) {
					// A missing object is ignored so the row is still removed from the table.
					try {
						NamedPerson namedPerson = (NamedPerson) fManager
								.findObject((String) row.get(row.size() - 1));
						fManager.getParent().removeObject(namedPerson);
						notifyPersonChanged();
					} catch (ObjectNotDeclaredError e) {
					}
				}
				// Rows below shift up by one, so the table is told of a deletion rather than an
				// update.
				rows.remove(selectedRow);
				fireTableRowsDeleted(selectedRow, selectedRow);
			}
		}

	}

	/**
	 * Clearing rows before load keeps load from appending a second copy of every child.
	 */
	public void reload() {
		rows.clear();
		fireTableDataChanged();
		load();
	}

}
