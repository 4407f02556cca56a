/*
 * Edits a non-negative whole amount in a table cell through a right-aligned IntegerField, and
 * hands Enter, Tab and Shift-Tab to the UvgivInputRechner given at construction.
 * getTableCellEditorComponent records the row, column and table being edited. The tab actions and
 * getCellEditorValue read those fields, so they work only after an edit has started. Committing a
 * value in the table's last row asks the rechner for an empty row when that row has content.
 */
package ifactory.leonardo.gui.dialogs.renteninput.uvgiv;

import ag.leonardo.iffc.gui.GuiKonstanten;

import ifactory.leonardo.gui.IntegerField;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellEditor;

public class BetragEditor extends AbstractCellEditor implements TableCellEditor {
	private IntegerField field;
	private int editedRow;
	private int editedColumn;
	private JTable editedTable;
	private UvgivInputRechner rechner;

	public BetragEditor(UvgivInputRechner rechner) {
		this.rechner = rechner;
		field = new IntegerField(false);
		field.setMinValue(0);
		field.setHorizontalAlignment(SwingConstants.RIGHT);
		field.setBorder(GuiKonstanten.TEXT_BORDER);
		// Enter is bound by the rechner, which gets both the field and this editor.
		rechner.configureEnterKey(field, this);
		configureTabKey(field);
	}

	public void setValue(Float val) {
		field.setValue(val);
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		editedRow = row;
		editedColumn = column;
		editedTable = table;
		field.setValue(value);
		field.selectAll();
		table.repaint();
		return field;
	}

	public Object getCellEditorValue() {
		// Before the edit is committed, the model does not yet hold the typed value, so emptiness
		// is judged partly from the field. A filled last row is followed by the row the rechner
		// adds.
		if ((editedRow == editedTable.getRowCount() - 1) && !isRowEmpty()) {
			rechner.addEmptyRow(editedTable);
		}
		return field.getValue();
	}

	private boolean isRowEmpty() {
		int colNum = editedTable.getColumnCount();
		// A typed value makes the row non-empty without looking further. Otherwise only stored
		// values in columns the rechner calls relevant count, so a value in any other column still
		// leaves the row empty.
		if (field.getValue() != null) {
			return false;
		}

		for (int i = 0; i < colNum; ++i) {
			if ((editedTable.getValueAt(editedRow, i) != null) && (rechner.isColumnRelevant(editedTable, i))) {
				return false;
			}
		}

		return true;
	}

	public JComponent getField() {
		return field;
	}

	/**
	 * Binds Tab and Shift-Tab in the field's focused input map to actions that pass the stored
	 * edit position and this editor to the rechner.
	 */
	private void configureTabKey(JComponent comp) {
		// Let the rechner handle tab
		Action tabAction = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				rechner.handleTab(BetragEditor.this, editedRow, editedColumn, editedTable);
			}
		};

		// Let the rechner handle shift-tab
		Action tabBackwardAction = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				rechner.handleBackwardTab(BetragEditor.this, editedRow, editedColumn, editedTable);
			}
		};

		// Configure comp fuer das redefinierte Tab Verhalten
		comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), "handleTab");
		comp.getActionMap().put("handleTab", tabAction);

		comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, KeyEvent.SHIFT_DOWN_MASK), "handleBackwardTab");
		comp.getActionMap().put("handleBackwardTab", tabBackwardAction);
	}
}
// vim:ts=3:sw=3:
