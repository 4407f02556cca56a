/*
 * Table cell editor for non-negative Integer values, backed by one right-aligned IntegerField and
 * working the same way as the Float editor. Each edit stores the table, row and column, Tab and
 * Shift+Tab hand that position to the calculator, and the calculator configures Enter. When a
 * value is read back from an edit on the last row and that row holds a relevant value, the
 * calculator appends an empty row, so a blank row follows the entered data.
 */
package ifactory.leonardo.gui.dialogs.renteninput.uvgiv;

import com.calbetra.leonardo.swing.LeoColors;

import ifactory.leonardo.gui.IntegerField;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellEditor;

/**
 * Editor fuer IntegerField.
 *
 */
public class UvgivIntegerEditor extends AbstractCellEditor implements TableCellEditor {

	private IntegerField field;

	private int editedRow;

	private int editedColumn;

	private JTable editedTable;

	private UvgivInputRechner rechner;

	public UvgivIntegerEditor(UvgivInputRechner rechner, boolean isMandatory) {
		this.rechner = rechner;
		field = new IntegerField(false);
		field.setHorizontalAlignment(SwingConstants.RIGHT);
		// Only a lower bound of 0 is set; unlike the Float editor there is no upper bound.
		field.setMinValue(0);
		if (isMandatory) {
			field.setBackground(LeoColors.MANDATORY);
		}
		rechner.configureEnterKey(field, this);
		configureTabKey(field);
	}

	public void setValue(Float val) {
		field.setValue(val);
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		editedRow = row;
		editedColumn = column;
		editedTable = table;
		// The cell value must be an Integer or null; any other type fails the cast.
		field.setValue((Integer) value);
		field.selectAll();
		table.repaint();
		return field;
	}

	@Override
	public Object getCellEditorValue() {
		// Wenn letzte Zeile und editiert, dann leere Zeile hinzufuegen.
		if (editedRow == editedTable.getRowCount() - 1) {
			if (!isRowEmpty()) {
				rechner.addEmptyRow(editedTable);
			}
		}

		return field.getValue();
	}

	private boolean isRowEmpty() {
		int colNum = editedTable.getColumnCount();
		// The editor's own value is checked before the model, because the model still has the
		// previous content of this cell.
		if (field.getValue() != null) {
			return false;
		}

		for (int i = 0; i < colNum; i++) {
			// Values in columns that the calculator does not mark as relevant are ignored, so a
			// row holding only such values still counts as empty.
			if (editedTable.getValueAt(editedRow, i) != null && rechner.isColumnRelevant(editedTable, i)) {
				return false;
			}
		}

		return true;
	}

	public JComponent getField() {
		return field;
	}

	private void configureTabKey(JComponent comp) {
		Action tabAction = new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				rechner.handleTab(UvgivIntegerEditor.this, editedRow, editedColumn, editedTable);
			}
		};
		Action tabBackwardAction = new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				rechner.handleBackwardTab(UvgivIntegerEditor.this, editedRow, editedColumn, editedTable);
			}
		};
		// The bindings go into the field's default input map, so they apply while the field has
		// focus.
		comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), "handleTab");
		comp.getActionMap().put("handleTab", tabAction);
		comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_DOWN_MASK), "handleBackwardTab");
		comp.getActionMap().put("handleBackwardTab", tabBackwardAction);
	}

}
