/*
 * Holds a table's rows as a two-dimensional array of cell values and gives RPTable the row count
 * and single cells.
 */
package com.calbetra.print.report;

/**
 * The rows of an {@link RPTable}, each an array of cell values indexed by column number.
 */
public class RPSimpleTableData {

	private final Object[][] mRows;

	public RPSimpleTableData(Object[][] pRows) {
		mRows = pRows;
	}

	int getRowCount() {
		return mRows.length;
	}

	/**
	 * @return the cell's value, or null where the row has no such cell
	 */
	Object getValueAt(int pRow, int pColumn) {
		Object[] lRow = mRows[pRow];
		// A null row, or a row of 2 values asked for column 3, gives null, which RPTable prints as
		// an empty cell; a row index out of range throws.
		return lRow != null && pColumn < lRow.length ? lRow[pColumn] : null;
	}
}
