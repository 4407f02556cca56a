/*
 * The contract between a row and one of its cells: set and read the cell's value, and commit what
 * the user typed.
 */
package com.calbetra.swing.table;

/**
 * A cell of a table row. Every cell is a component that shows, and where its column allows it
 * edits, one value of the row.
 */
public interface IFTableCell {

	Object getCellValue();

	void setCellValue(Object value);

	/**
	 * Takes what the user entered as the cell's value. Returns false, and shows the value again,
	 * when the entry is not a valid value of the column.
	 */
	boolean commitEdit();
}
