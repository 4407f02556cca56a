/*
 * Table model over an overview rent-periods model that hides three of its columns and shows a
 * yearly sum as the last column. With an underlying column count of N it shows N-3 columns:
 * columns 0 and 1 pass through under their own headings, each column c from 2 up reads underlying
 * column c+2, and the last column reads getYearlySum. For N = 10 the view has 7 columns, view
 * column 2 reads underlying column 4, and view column 6 is the yearly sum. Rows match the
 * underlying model one to one.
 */
package ifactory.leonardo.gui.dialogs.renteninput.uvgiv;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import ifactory.leonardo.gui.dialogs.renteninput.ivahv.OverviewRentenPeriodsTableModel;

import javax.swing.table.AbstractTableModel;

public class UvgivOverviewRentenPeriodsTableModel extends AbstractTableModel {

	private OverviewRentenPeriodsTableModel overviewRentenPeriodsTableModel;

	public UvgivOverviewRentenPeriodsTableModel(OverviewRentenPeriodsTableModel overviewRentenPeriodsTableModel) {
		this.overviewRentenPeriodsTableModel = overviewRentenPeriodsTableModel;
	}

	@Override
	public int getColumnCount() {
		return overviewRentenPeriodsTableModel.getColumnCount() - 3;
	}

	@Override
	public String getColumnName(int col) {
		int column = col;
		// The last-column check runs first, so it takes precedence over the column 0 and 1 cases
		// when the view has only one or two columns.
		if (column == getColumnCount() - 1) {
			return LeonardoMessages.getString("uvgiv.yearlySum");
		} else if (column == 0) {
			return LeonardoMessages.getString("uvgiv.ivivgrad");
		} else if (column == 1) {
			return LeonardoMessages.getString("uvgiv.beginn");
		} else {
			// columns 2 and 3 of the underlying model are skipped
			column += 2;
		}
		return overviewRentenPeriodsTableModel.getColumnName(column);
	}

	@Override
	public int getRowCount() {
		return overviewRentenPeriodsTableModel.getRowCount();
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		int adjustedColumn = columnIndex;
		if (adjustedColumn == getColumnCount() - 1) {
			return overviewRentenPeriodsTableModel.getYearlySum(rowIndex);
		} else if (adjustedColumn > 1) {
			adjustedColumn += 2;
		}
		return overviewRentenPeriodsTableModel.getValueAt(rowIndex, adjustedColumn);
	}

	/**
	 * Rows are removed in the underlying model, and this model then tells its own listeners that
	 * all data changed.
	 */
	public void removeAhvRows() {
		overviewRentenPeriodsTableModel.removeAhvRows();
		fireTableDataChanged();
	}

	@Override
	public Class<?> getColumnClass(int column) {
		int adjustedColumn = column;
		if (adjustedColumn > 1) {
			adjustedColumn += 2;
		}
		return overviewRentenPeriodsTableModel.getColumnClass(adjustedColumn);
	}
}
