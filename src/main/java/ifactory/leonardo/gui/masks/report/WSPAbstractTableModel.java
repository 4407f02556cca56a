/*
 * Table model that lists every further damage returned by the object space manager, in two text
 * columns: the name, and the kind translated through LeonardoMessages. doQuery fetches the rows
 * and tells the table to reload; until it runs, the model reports zero rows.
 */
package ifactory.leonardo.gui.masks.report;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.ReportMessages;

import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.ObjectSpaceManager;

import java.util.List;

import javax.swing.table.AbstractTableModel;

public class WSPAbstractTableModel extends AbstractTableModel {

	public static final int NUM_OF_COLUMNS = 2;

	public static final int NAME_INDEX = 0;

	public static final int ART_INDEX = 1;

	private List<NamedObject> rows;

	/**
	 * The object space manager used for the queries.
	 */
	private ObjectSpaceManager fManager;

	/**
	 * Creates a new instance of WSPAbstractTableModel
	 */
	public WSPAbstractTableModel(ObjectSpaceManager manager) {
		fManager = manager;
	}

	public void doQuery() {
		// Replaces the whole list and fires a full data change, so any table showing this model
		// re-reads every row and column.
		rows = fManager.queryFurtherDamagesAll();
		fireTableDataChanged();
	}

	/**
	 * Gives callers the row object behind a table row, taken from the result of the last doQuery.
	 */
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
		// Before the first doQuery the list is null, and the table sees an empty model.
		return rows == null ? 0 : rows.size();
	}

	@Override
	public Class<?> getColumnClass(final int columnIndex) {
		if (columnIndex == NAME_INDEX) {
			return String.class;
		} else if (columnIndex == ART_INDEX) {
			return String.class;
		} else {
			return Object.class;
		}
	}

	@Override
	public String getColumnName(int col) {
		switch (col) {
		case NAME_INDEX:
			return ReportMessages.getString("details.bezeichnung");
		case ART_INDEX:
			return ReportMessages.getString("details.art");
		default:
			return "???";
		}
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		// Negative rows, rows past the end and unknown columns all yield null rather than an
		// exception.
		if (rowIndex < 0)
			return null;

		if (rowIndex < rows.size()) {
			NamedObject row = rows.get(rowIndex);

			if (columnIndex == NAME_INDEX)
				return row.getAttribute("bezeichnung");

			if (columnIndex == ART_INDEX) {
				Object value = row.getAttribute("kind");
				// The stored kind is used as a message key, so the column shows its translated
				// text; a missing kind gives an empty cell.
				return value != null
						? LeonardoMessages.getString(value.toString())
						: null;
			}
		}
		return null;
	}

}
