package ifactory.leonardo.gui;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import ifactory.leonardo.model.LeonardoApplication;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.ObjectSpaceManager;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.swing.table.AbstractTableModel;

/**
 * Each row is a list of four entries in index-constant order. Only the first three are table
 * columns; the named person entry links the row to its person.
 */
public abstract class BasicPersonsTableModel extends AbstractTableModel {

	/**
	 * constants for accessing the columns' values in the table model
	 */
	public static final int NAME_INDEX = 0;
	public static final int BIRTHDAY_INDEX = 1;
	public static final int COMMENT_INDEX = 2;
	public static final int NAMED_PERSON_INDEX = 3;

	/**
	 * abstraction for the backend data; rows are in the rows-list, and a row's columns in the associating list
	 * the values of an entry in the inner list are accessed using the column constants
	 * @see #NAME_INDEX
	 * @see #BIRTHDAY_INDEX
	 * @see #COMMENT_INDEX
	 * @see #NAMED_PERSON_INDEX
	 */
	protected transient List rows;

	private static DateFormat fFormat;


	/**
	 * static initialization; the static format for parsing/rendering dates
	 */
	static {
		// Non-lenient parsing rejects out-of-range dates such as day 32 instead of rolling them
		// into the next month.
		fFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMAN);
		fFormat.setLenient(false);
	}

	/** object manager */
	protected ObjectSpaceManager fManager;

	protected BasicPersonsTableModel() {
		rows = new ArrayList();
	}

	/**
	 * determines how many people we are "talking" about in that table changes to this value will update the table display
	 * @return the number of rows needed
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	public int getRowCount() {
		return rows.size();
	}

	/**
	 * as we currently have only a static amount of fields, we are giving out a static value here
	 * @return number of columns (the static number of fields)
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	public int getColumnCount() {
		// Keep this at 3: the NAMED_PERSON_INDEX entry is stored in every row but must not appear
		// as a column.
		return 3;
	}

	/**
	 * determines the label for the specific column
	 * @param col index of the column in question
	 * @see javax.swing.table.TableModel#getColumnName(int)
	 */
	public String getColumnName(int col) {
		String lNam;
		switch (col) {
			case 0 :
				lNam = DialogMessages.getString("basic.children.firstname"); //$NON-NLS-1$
				break;
			case 1 :
				lNam = DialogMessages.getString("basic.children.birthdate"); //$NON-NLS-1$
				break;
			case 2 :
				lNam = LeonardoMessages.getString("basic.children.comment"); //$NON-NLS-1$
				break;
			default :
				// Any column beyond the three shown is labeled "???".
				lNam = "???";
				break;
		}
		return lNam;
	}

	/**
	 * simple type mapping for the three basic columns; used for renderer/editor selection
	 * @param c index of the column in question
	 */
	public Class getColumnClass(int c) {
		Class lC;
		switch (c) {
			case 0 :
				lC = String.class;
				break;
			case 1 :
				lC = Date.class;
				break;
			case 2 :
				lC = String.class;
				break;
			default :
				lC = null;
		}
		return lC;
	}

	/**
	 * adds a row's individual information to the rows-list
	 * this is all set-up through a separate method now, as a basic edit-field feature introduced an empty row at the bottom, 
	 * that is meant specifically for adding a new entry
	 * @param name String representing the name of the "person" to add
	 * @param date Date representing the birthday of that "person"
	 * @param comment String representing the comment for that "person"
	 * @param namedPerson name of the matching named person (for in-sync)
	 */
	public void addRow(String name, Date date, String comment, String namedPerson) {
		// The add order must match the index constants, because cells are read by those indices.
		ArrayList lRow = new ArrayList();
		lRow.add(name);
		lRow.add(date);
		lRow.add(comment);
		lRow.add(namedPerson);
		rows.add(lRow);
		// Only the single appended row is reported to the table.
		this.fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
	}

	/**
	 * determines whether the given cell is editable; we set all cells to "editable"; JavaDoc def is "all cells NOT editable"
	 * @param rowIndex index of the row in question
	 * @param columnIndex index of the cell's column in question
	 * @return always true
	 * @see javax.swing.table.TableModel#isCellEditable(int, int)
	 */
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return true;
	}

	/**
	 * as part of the whole viewer-funtionality of a table-model, this allows access to the given cell's value (the one currently
	 * being viewed)
	 * @param row index of the row in question
	 * @param col index of the cell's column in question
	 * @return the value located at the given cell
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	public Object getValueAt(int row, int col) {
		List lRow = (List) rows.get(row);
		return (lRow.get(col));
	}

	/**
	 * sets the object manager on which we are working; the manager is part of the hierarchy that allows us access to the projects
	 * objects
	 * @param manager ObjectSpaceManager to use for the basic functionality
	 */
	public void setManager(ObjectSpaceManager manager) {
		fManager = manager;

		load(); //everytime a manager is set, the basic data is loaded

		// Guarantees exactly one trailing empty row for entering a new person. An already empty
		// last row after load is not duplicated.
		if (rows.isEmpty() || !isRowEmpty(rows.size() - 1)) {
			addRow(null, null, null, null);
		}

	}

	/**
	 * loads the basic data for the given fields of a person in the project / at the current state in time into the table rows-list if no basic data 
	 * is found for the given hierarchy, fields are left empty
	 */
	public abstract void load();

	
	
	/**
	 * sets the value of a column in the context of a given named person
	 * only the columns for name, birthday and comment are written to the person
	 * @param aValue object to set, as an object
	 * @param columnIndex constant for the column in question
	 * @param namedPersonName name of the affected named person
	 */
	public void setAttributeInPerson(Object aValue, int columnIndex, String namedPersonName) {
		// The row's stored named person name is used to look up the person in the current manager.
		NamedPerson person = (NamedPerson) fManager.findObject(namedPersonName);

		if (columnIndex == BasicPersonsTableModel.BIRTHDAY_INDEX) {
			Calendar lCal;
			Object val = null;
			// A null date clears the birthdate; otherwise the Date is stored as a Calendar in the
			// default time zone.
			if (aValue != null) {
				lCal = Calendar.getInstance();
				lCal.setTime((Date) aValue);
				val = lCal;
			}
			person.setAttribute("birthdate", val);
			// Editing the name or birthdate resets its imported marker to 0; the comment has no
			// such marker.
			reduceImportedAttribute(person, "birthdate");
		} else if (columnIndex == BasicPersonsTableModel.NAME_INDEX) {
			person.setAttribute("firstname", aValue);
			reduceImportedAttribute(person, "firstname");
		} else if (columnIndex == BasicPersonsTableModel.COMMENT_INDEX) {
			person.setAttribute("comment", aValue);
		}
		// Listeners are notified after every call, even for a column that writes nothing.
		notifyPersonChanged();
	}

	/**
	 * An Integer imported marker above 0 is reset to 0; a missing field, or a marker that is not
	 * an Integer, is left unchanged.
	 */
	protected void reduceImportedAttribute(NamedPerson person, String fieldname) {
		NamedObject lField = person.getField(fieldname);
		if (lField != null) {
			Object oIMPORTED = lField.getAttribute("imported");
			if (oIMPORTED instanceof Integer) {
				int i = ((Integer) oIMPORTED).intValue();
				if (i > 0)
					lField.setAttribute("imported", 0);
			}
		}
	}

	/**
	 * Determines whether the given row has all of its relevant fields empty. Used for later diversion of different treatment for
	 * empty rows when altering row constellations. The fourth column is due for only for internal use, so we're not asking for
	 * it here.
	 * @param rowIndex which row we are talking about
	 * @return true if the given row is basically empty
	 */
	public boolean isRowEmpty(int rowIndex) {
		// The named person entry is not checked, so a row that only links a person still counts as
		// empty.
		List lRow = (List) rows.get(rowIndex);

		String name = (String) lRow.get(NAME_INDEX);
		Date birthdate = (Date) lRow.get(BIRTHDAY_INDEX);
		String comment = (String) lRow.get(COMMENT_INDEX);

		return (name == null && birthdate == null && comment == null);
	}

	/**
	 * True only for the name and birthdate columns of a row linked to a person whose field has
	 * imported == 1.
	 */
	public boolean isSuvaImported(int rowIndex, int columnIndex) {
		String namedPersonName = (String) this.getValueAt(rowIndex, NAMED_PERSON_INDEX);
		if (namedPersonName != null) {

			NamedPerson person = (NamedPerson) fManager.findObject(namedPersonName);

			if (columnIndex == BasicPersonsTableModel.BIRTHDAY_INDEX) {
				return isSuvaImported(person, "birthdate");
			} else if (columnIndex == BasicPersonsTableModel.NAME_INDEX) {
				return isSuvaImported(person, "firstname");
			}
		}
		return false;

	}

	/**
	 * True only for the name and birthdate columns of a row linked to a person whose field has
	 * imported == 2.
	 */
	public boolean isVertigoImported(int rowIndex, int columnIndex) {
		String namedPersonName = (String) this.getValueAt(rowIndex, NAMED_PERSON_INDEX);
		if (namedPersonName != null) {

			NamedPerson person = (NamedPerson) fManager.findObject(namedPersonName);

			if (columnIndex == BasicPersonsTableModel.BIRTHDAY_INDEX) {
				return isVertigoImported(person, "birthdate");
			} else if (columnIndex == BasicPersonsTableModel.NAME_INDEX) {
				return isVertigoImported(person, "firstname");
			}
		}
		return false;

	}

	private boolean isSuvaImported(NamedPerson person, String fieldname) {
		NamedObject lField = person.getField(fieldname);
		if (lField != null) {
			Object oIMPORTED = lField.getAttribute("imported");
			if (oIMPORTED instanceof Integer) {
				int i = ((Integer) oIMPORTED).intValue();
				if (i == 1) {
					return true;
				} else {
					return false; // = 0 || > 1
				}
			}
		}
		return false;
	}

	private boolean isVertigoImported(NamedPerson person, String fieldname) {
		NamedObject lField = person.getField(fieldname);
		if (lField != null) {
			Object oIMPORTED = lField.getAttribute("imported");
			if (oIMPORTED instanceof Integer) {
				int i = ((Integer) oIMPORTED).intValue();
				if (i == 2) {
					return true;
				} else {
					return false; // = 1 || 0 || > 2
				}
			}
		}
		return false;
	}

	/**
	 * The manager's application must be a LeonardoApplication, otherwise the cast throws
	 * ClassCastException.
	 */
	protected void notifyPersonChanged() {
		LeonardoApplication lApp = (LeonardoApplication) fManager.getApplication();
		lApp.notifyPersonChanged(fManager);
	}

}
