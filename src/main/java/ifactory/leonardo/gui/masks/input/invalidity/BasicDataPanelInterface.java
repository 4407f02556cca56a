/*
 * Callbacks from the table cell editors to the panel that owns the table. They cover Tab
 * navigation from the edited cell, appending an empty row and reporting that the append is in
 * progress, and per-cell checks for Suva and Vertigo imports.
 */
package ifactory.leonardo.gui.masks.input.invalidity;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;

public interface BasicDataPanelInterface {
	public void handleTab(AbstractCellEditor editor, int row, int column, JTable table);
	public void handleBackwardTab(AbstractCellEditor editor, int row, int column, JTable table);
	public void handleCtrlTab(AbstractCellEditor editor, int row, int column, JTable table);
	public void handleCtrlShiftTab(AbstractCellEditor editor, int row, int column, JTable table);
	public void addEmptyRow(JTable table);
	public boolean isAddingEmptyRow();
	public boolean isSuvaImported(JTable table, int row, int column);
	public boolean isVertigoImported(JTable table, int row, int column);
}
