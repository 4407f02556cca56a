/*
 * Holds an inclusive range of rows and one column, or ALL_COLUMNS; the shorter constructors fill
 * in the rest.
 */
package com.calbetra.swing.event;

import java.util.EventObject;

/**
 * Tells the listeners of a table model which rows were added, changed, moved or removed. The row
 * range is inclusive. A column index of ALL_COLUMNS means that every column of the rows is meant.
 * For a moved row the start index is where it was and the end index where it went.
 */
public class IFTableModelEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	/**
	 * The value -1 cannot be mistaken for a real column index, because indexes start at 0.
	 */
	public static final int ALL_COLUMNS = -1;

	protected int fStartRowIndex;
	protected int fEndRowIndex;
	protected int fColumnIndex;

	public IFTableModelEvent(Object source, int rowIndex) {
		// A single row has the same start and end: row 4 gives the range 4..4, covering all
		// columns.
		this(source, rowIndex, rowIndex, ALL_COLUMNS);
	}

	public IFTableModelEvent(Object source, int startRowIndex, int endRowIndex) {
		// Removing rows 0 to 2 gives start 0 and end 2, which is three rows, since the end is
		// included.
		this(source, startRowIndex, endRowIndex, ALL_COLUMNS);
	}

	public IFTableModelEvent(Object source, int startRowIndex, int endRowIndex, int columnIndex) {
		super(source);
		fStartRowIndex = startRowIndex;
		fEndRowIndex = endRowIndex;
		fColumnIndex = columnIndex;
	}

	public int getStartRowIndex() {
		return fStartRowIndex;
	}

	public int getEndRowIndex() {
		return fEndRowIndex;
	}

	public int getColumnIndex() {
		return fColumnIndex;
	}
}
