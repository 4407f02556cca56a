/*
 * What the table needs from a row: a value per column and a selected flag.
 */
package com.calbetra.swing.table;

/**
 * A row component of an IFTable: it shows one value per column and can be selected.
 */
public interface IFTableRow {

	void setValue(int columnIndex, Object value);

	boolean isSelected();

	void setSelected(boolean selected);
}
