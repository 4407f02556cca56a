/*
 * Combo-box cell editor for a gender column, whose cell value is the Integer index of the selected
 * item: 0 for male, 1 for female and 2 for empty. Each call to getTableCellEditorComponent records
 * the row, column and table, and the key actions, the selection listener and getCellEditorValue
 * use those later. Tab navigation and appending rows are delegated to the BasicDataPanelInterface.
 */
package ifactory.leonardo.gui.masks.input.death;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoColors;

import ifactory.leonardo.gui.masks.input.invalidity.BasicDataPanelInterface;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.table.TableCellEditor;

public class GeschlechtEditor extends AbstractCellEditor implements TableCellEditor {

	private JComboBox<String> geschlechtCombo;

	private int editedRow;

	private int editedColumn;

	private JTable editedTable;

	private boolean enterKeyConfigured;

	private transient BasicDataPanelInterface basicPanel;

	public GeschlechtEditor(BasicDataPanelInterface basicPanel) {

		super();

		this.basicPanel = basicPanel;

		geschlechtCombo = new JComboBox<>();
		geschlechtCombo.addItem(LeonardoMessages.getString("male"));
		geschlechtCombo.addItem(LeonardoMessages.getString("female"));
		// The empty item is index 2, which isRowEmpty treats as an unset gender.
		geschlechtCombo.addItem("");

		// Any selection change calls handleBackwardTab with the next column (editedColumn + 1).
		geschlechtCombo.addActionListener(e -> basicPanel.handleBackwardTab(this, editedRow, editedColumn + 1, editedTable));

		configureTabKey(geschlechtCombo);

	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {

		editedRow = row;
		editedColumn = column;
		editedTable = table;

		// The Enter binding is installed once, on the first edit, not in the constructor.
		if (!enterKeyConfigured) {
			enterKeyConfigured = true;

			configureEnterKey(geschlechtCombo);
		}

		// The value must be a non-null Integer from 0 to 2; anything else makes the cast or
		// setSelectedIndex throw.
		Integer geschlecht = (Integer) value;

		geschlechtCombo.setSelectedIndex(geschlecht.intValue());

		boolean suvaImported = basicPanel.isSuvaImported(table, row, column);

		if (suvaImported) {
			geschlechtCombo.setForeground(LeoColors.SUVA_IMPORT_COLOR);
		}

		// This check runs after the SUVA one, so when both apply, the Vertigo color wins.
		boolean vertigoImported = basicPanel.isVertigoImported(table, row, column);

		if (vertigoImported) {
			geschlechtCombo.setForeground(LeoColors.VERTIGO_IMPORT_COLOR);
		}

		return geschlechtCombo;
	}

	/**
	 * Binds the enter key to stop editing.
	 * @param comp javax.swing.JComponent
	 */
	private void configureEnterKey(JComponent comp) {

		// the enter key only stops editing
		Action doNothing = new AbstractAction() {
			public void actionPerformed(ActionEvent ae) {
				stopCellEditing();
			}
		};

		// Enter only stops editing, so it doesn't trigger the table's default Enter action.
		comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "doNothing");
		comp.getActionMap().put("doNothing", doNothing);
	}

	@Override
	public Object getCellEditorValue() {
		// see, if we are editing the last row
		if (editedRow == editedTable.getRowCount() - 1) {
			if (!isRowEmpty()) {
				// append a new row to the table
				basicPanel.addEmptyRow(editedTable);
			}
		}

		return geschlechtCombo.getSelectedIndex();
	}

	private boolean isRowEmpty() {
		int colNum = editedTable.getColumnCount();

		// check, if the gender is "empty"
		Integer geschlecht = geschlechtCombo.getSelectedIndex();

		// A row counts as empty only if the gender is index 2 and every cell is null or an
		// Integer. For example, cells null and 0 count as empty, while a cell holding "abc" does
		// not.
		if (geschlecht.equals(2)) {
			// the row is empty if no column holds a non-Integer value
			for (int i = 0; i < colNum; i++) {
				Object obj = editedTable.getValueAt(editedRow, i);

				if (obj != null && !(obj instanceof Integer)) return false;
			}

			return true;
		}

		return false;
	}

	public void requestFocus() {
		geschlechtCombo.requestFocus();
	}

	private void configureTabKey(JComponent comp) {

		// handle TAB explicitly
		Action tabAction = new AbstractAction() {
			public void actionPerformed(ActionEvent ae) {
				basicPanel.handleTab(GeschlechtEditor.this, editedRow, editedColumn, editedTable);
			}
		};

		Action tabBackwardAction = new AbstractAction() {
			public void actionPerformed(ActionEvent ae) {
				basicPanel.handleBackwardTab(GeschlechtEditor.this, editedRow, editedColumn, editedTable);
			}
		};

		// TAB and Shift+TAB are routed to the panel's tab handlers instead of the default focus
		// traversal.
		comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), "handleTab");
		comp.getActionMap().put("handleTab", tabAction);

		comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, KeyEvent.SHIFT_DOWN_MASK), "handleBackwardTab");
		comp.getActionMap().put("handleBackwardTab", tabBackwardAction);
	}

	public javax.swing.JComponent getField() {
		return geschlechtCombo;
	}
}
