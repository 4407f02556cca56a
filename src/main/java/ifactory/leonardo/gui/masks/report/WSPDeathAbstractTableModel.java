/*
 * Table model for the further damages of a death case, as seen for one person: a name column and
 * an amount column. setPerson stores the person and reruns the query, so choosing a new person
 * both replaces the rows and changes whose amounts appear. The amount is the row's personal value
 * for that person, passed through IFStringUtils.formatLong before display.
 */
package ifactory.leonardo.gui.masks.report;

import com.calbetra.leonardo.gui.messages.ReportMessages;
import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.ObjectSpaceManager;

import java.util.List;

import javax.swing.table.AbstractTableModel;

public class WSPDeathAbstractTableModel extends AbstractTableModel {

	public static final int NUM_OF_COLUMNS = 2;

	public static final int NAME_INDEX = 0;

	public static final int BETRAG_INDEX = 1;

	private List<NamedObject> rows;

	/**
	 * The object space manager used for the queries.
	 */
	private ObjectSpaceManager fManager;

	/**
	 * The person whose personal value fills the amount column; it is the same person the current
	 * rows were queried for.
	 */
	private String fPerson;

	/**
	 * Creates a new instance of WSPDeathAbstractTableModel
	 */
	public WSPDeathAbstractTableModel(ObjectSpaceManager manager) {
		fManager = manager;
	}

	public void setPerson(final String person) {
		fPerson = person;
		// Setting the person is what loads the rows, so the model stays empty until setPerson is
		// first called.
		rows = fManager.queryFurtherDamagesDeath(person);
		fireTableDataChanged();
	}

	public Object getRowModel(int row) {
		return rows.get(row);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	@Override
	public int getColumnCount() {
		return NUM_OF_COLUMNS;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	@Override
	public int getRowCount() {
		// Before setPerson has run, the list is null and the table shows no rows.
		return rows == null ? 0 : rows.size();
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		switch (columnIndex) {
		case NAME_INDEX:
			return String.class;
		case BETRAG_INDEX:
			return Integer.class;
		default:
			return Object.class;
		}
	}

	@Override
	public String getColumnName(int col) {
		switch (col) {
		case NAME_INDEX:
			return ReportMessages.getString("details.bezeichnung");
		case BETRAG_INDEX:
			return ReportMessages.getString("details.betrag");
		default:
			return "???";
		}
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		// Negative rows, rows past the end and unknown columns all yield null.
		if (rowIndex < 0)
			return null;

		if (rowIndex < rows.size()) {
			NamedObject row = rows.get(rowIndex);

			if (columnIndex == NAME_INDEX)
				return row.getAttribute("bezeichnung");

			if (columnIndex == BETRAG_INDEX) {
				// The value is looked up for fPerson on every cell read, so it always follows the
				// person set last.
				Float value = row.getPersonalValue(fPerson);
				return IFStringUtils.formatLong(value);
			}
		}
		return null;
	}
}
