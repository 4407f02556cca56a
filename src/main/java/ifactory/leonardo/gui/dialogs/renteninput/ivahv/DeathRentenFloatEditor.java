/*
 * Edits decimal cells in a FloatField limited to 0 to 100, reusing the one field for every cell.
 * Starting an edit stores the row, column and table; Tab, Shift-Tab and Enter hand that position
 * to the dialog, and reading the value from a non-empty last row asks the dialog to insert an
 * empty row. Unlike the integer and amount editors, this editor binds Enter itself in the
 * constructor rather than through the dialog.
 */
package ifactory.leonardo.gui.dialogs.renteninput.ivahv;

import com.calbetra.leonardo.swing.LeoColors;

import ifactory.leonardo.gui.FloatField;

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
import javax.swing.table.TableCellEditor;

public  class DeathRentenFloatEditor extends AbstractCellEditor implements TableCellEditor {
	/**
	 * Action-map key shared by the Tab and Enter bindings.
	 */
	private static final String HANDLE_TAB_KEY = "handleTab";
	private FloatField ff;
  private int editedRow;
  private int editedColumn;
  private JTable editedTable;
  private DeathAhvInputRechnerDialog rechner;
	private Integer lastColumnForIsRowEmpty;

  public DeathRentenFloatEditor(DeathAhvInputRechnerDialog rechner, boolean isMandatory) {
    this.rechner = rechner;
    ff = new FloatField(false);
    ff.setMinValue(0.0F);
    ff.setMaxValue(100.0F);
    if (isMandatory) {
      ff.setBackground(LeoColors.MANDATORY);
    }
    configureTabKey(ff);
	  // Runs after configureTabKey, so the Enter action replaces the Tab action under the shared
	  // key; both call handleTab in the same way.
	  configureEnterKey(ff);
	}

  public void setValue(Float val) {
    ff.setValue(val);
  }

  /**
   * Begrenzt die Spalten, die isRowEmpty auf Werte prueft.
   */
	public void setLastColumnForIsRowEmpty(Integer lastColumnForIsRowEmpty) {
		this.lastColumnForIsRowEmpty = lastColumnForIsRowEmpty;
	}

  public Component getTableCellEditorComponent(JTable table,
                                               Object value,
                                               boolean isSelected,
                                               int row,
                                               int column)  {
    editedRow = row;
    editedColumn = column;
    editedTable = table;

    // Cell values must be Float or null; selecting all text lets typing replace the old value.
    ff.setValue((Float) value);
    ff.selectAll();
    table.repaint();
    return ff;
  }

  public Object getCellEditorValue() {
    // JTable calls this before storing the value, so the dialog can add an empty row after a
    // filled last row.
    if (editedRow == editedTable.getRowCount() - 1 && !isRowEmpty()) {
      rechner.insertEmptyRow(editedTable);
    }
    return ff.getValue();
  }

  /**
   * True only if the field is empty and model columns 0 up to the bound (exclusive, or all columns
   * when unset) hold null in the edited row.
   */
  private boolean isRowEmpty() {
    if (ff.getValue() != null) {
      return false;
    }
    int colNum = editedTable.getColumnCount();
    if (lastColumnForIsRowEmpty != null) {
      colNum = lastColumnForIsRowEmpty;
    }
    for (int i = 0; i < colNum; i++) {
      if (editedTable.getValueAt(editedRow, i) != null) {
        return false;
      }
    }
    return true;
  }

  public JComponent getField() {
	return ff;
}
  /**
   * Sends Tab and Shift-Tab from the field to the dialog together with the stored edit position.
   */
  private void configureTabKey(JComponent comp) {
      Action tabAction = new AbstractAction() {
        public void actionPerformed(ActionEvent e) {
          rechner.handleTab(DeathRentenFloatEditor.this , editedRow, editedColumn, editedTable);
        }
      };

      Action tabBackwardAction = new AbstractAction() {
          public void actionPerformed(ActionEvent e) {
            rechner.handleBackwardTab(DeathRentenFloatEditor.this, editedRow, editedColumn, editedTable);
          }};

      // TAB an den Dialog weiterleiten
      comp.getInputMap().
           put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), HANDLE_TAB_KEY);
      comp.getActionMap().
           put(HANDLE_TAB_KEY, tabAction);

      // SHIFT-TAB an den Dialog weiterleiten
      comp.getInputMap().
           put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_DOWN_MASK), "handleBackwardTab");
      comp.getActionMap().
           put("handleBackwardTab", tabBackwardAction);
    }


    /**
     * Enter moves on like Tab; because the same action-map key is reused, Tab ends up bound to
     * this action as well.
     */
    private void configureEnterKey(JComponent comp){
		Action tabAction = new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				rechner.handleTab(DeathRentenFloatEditor.this, editedRow, editedColumn, editedTable);
			}
		};
		// ENTER wirkt wie TAB
		comp.getInputMap().
				put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), HANDLE_TAB_KEY);
		comp.getActionMap().
				put(HANDLE_TAB_KEY, tabAction);
	}
}
