/*
 * Keeps the selected rows in a list and sets each row's selected flag to match. A single-selection
 * model clears the list before selecting a new row unless the caller adds.
 */
package com.calbetra.swing.table;

import java.util.ArrayList;

/**
 * The selected rows of an IFTable, in the order they were selected. Without multiple selection a
 * new selection replaces the old one, unless the caller asks to add it.
 */
public class IFTableSelectionModel {

	protected final boolean fMultiple;
	protected final ArrayList<IFTableRow> fSelections = new ArrayList<IFTableRow>();

	public IFTableSelectionModel(boolean multiple) {
		fMultiple = multiple;
	}

	public void select(IFTableRow row, boolean add) {
		// A row already selected is ignored, so the list never holds duplicates.
		if (fSelections.contains(row)) {
			return;
		}
		if (!fMultiple && !add) {
			deselectAll();
		}
		fSelections.add(row);
		row.setSelected(true);
	}

	public void deselect(IFTableRow row) {
		// The row is told first, so its flag is cleared even when it is not in the list.
		row.setSelected(false);
		fSelections.remove(row);
	}

	public void deselectAll() {
		while (!fSelections.isEmpty()) {
			// Always removes the first entry until the list is empty.
			deselect(fSelections.get(0));
		}
	}

	/**
	 * The first selected row, or null.
	 */
	public IFTableRow getSelection() {
		return fSelections.isEmpty() ? null : fSelections.get(0);
	}
}
