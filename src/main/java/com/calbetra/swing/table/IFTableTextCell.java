/*
 * A text field cell that keeps the last valid value beside its text. setCellValue shows the
 * formatted value; commitEdit parses the trimmed text through the column and either takes the new
 * value or restores the old text.
 */
package com.calbetra.swing.table;

import java.text.ParseException;

import javax.swing.JTextField;
import javax.swing.UIManager;

/**
 * Text field cell of the text-like columns. It holds the last valid value; the column converts
 * between that value and the text.
 */
class IFTableTextCell extends JTextField implements IFTableCell {

	private static final long serialVersionUID = 1L;

	private final IFTableColumn fColumn;
	private Object fValue;

	IFTableTextCell(IFTableColumn column, boolean editable, int alignment) {
		fColumn = column;
		setEditable(editable);
		// Read-only cells are also left out of focus traversal.
		setFocusable(editable);
		setHorizontalAlignment(alignment);
		if (column.fBackgroundColor != null) {
			setBackground(column.fBackgroundColor);
		}
	}

	@Override
	public Object getCellValue() {
		return fValue;
	}

	@Override
	public void setCellValue(Object value) {
		fValue = value;
		setText(fColumn.formatValue(value));
	}

	@Override
	public boolean commitEdit() {
		try {
			// Surrounding blanks are trimmed before parsing, so "  abc " becomes "abc"; the text
			// is then reformatted so that it shows the value the way the column formats it.
			fValue = fColumn.parseText(getText().trim());
			setText(fColumn.formatValue(fValue));
			return true;
		} catch (ParseException ex) {
			// A failed entry gets the look and feel's error feedback and then shows the text of
			// the previous valid value, which fValue still holds.
			UIManager.getLookAndFeel().provideErrorFeedback(this);
			setText(fColumn.formatValue(fValue));
			return false;
		}
	}
}
