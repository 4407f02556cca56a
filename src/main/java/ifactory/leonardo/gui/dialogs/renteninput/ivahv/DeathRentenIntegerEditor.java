/*
 * Edits whole numbers from 0 to 100 in a table cell with one reused IntegerField. Starting an edit
 * records the row, column and table and, the first time only, lets the dialog install the Enter
 * binding on the field. Tab and Shift-Tab go to the dialog's handlers with that position. Reading
 * the value back from a non-empty last row asks the dialog to insert an empty row.
 */
package ifactory.leonardo.gui.dialogs.renteninput.ivahv;

import ag.leonardo.iffc.gui.GuiKonstanten;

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

public  class DeathRentenIntegerEditor extends AbstractCellEditor implements TableCellEditor {
  private IntegerField field;
  private int editedRow;
  private int editedColumn;
  private JTable editedTable;
  private DeathAhvInputRechnerDialog rechner;
  /**
   * Guards the one-time Enter setup, which needs the table passed to the first edit.
   */
  private boolean enterKeyConfigured;
  private Integer lastColumnForIsRowEmpty;

  public DeathRentenIntegerEditor(DeathAhvInputRechnerDialog rechner, boolean isMandatory) {
    this.rechner = rechner;
    field = new IntegerField(false);
    field.setMaxValue(100);
    field.setMinValue(0);
    field.setHorizontalAlignment(SwingConstants.RIGHT);
    field.setBorder(GuiKonstanten.TEXT_BORDER);
    if (isMandatory) {
      field.setBackground(LeoColors.MANDATORY);
    }
    configureTabKey(field);
  }

  /**
   * Sets the value from outside an edit and shows the caret at the start of the text.
   */
  public void setValue(Float val) {
    field.setValue(val);
    field.getCaret().setVisible(true);
    field.setCaretPosition(0);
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
    if (!enterKeyConfigured) {
      enterKeyConfigured = true;
      rechner.configureEnterKey(field, this, editedTable);
    }


    // Cell values must be Integer or null; all the text is selected so typing replaces it.
    field.setValue((Integer) value);
    field.selectAll();

    table.repaint();

    return field;
  }

  public Object getCellEditorValue() {
    // JTable calls this before storing the value; a filled last row makes the dialog insert an
    // empty row first.
    if (editedRow == editedTable.getRowCount()  - 1 && !isRowEmpty()) {
      rechner.insertEmptyRow(editedTable);
    }
    return field.getValue();
  }


  /**
   * Empty means no value in the field and null in every model cell of the edited row left of the
   * column bound, or in all columns if the bound is unset; a bound of 2 checks columns 0 and 1.
   */
  private boolean isRowEmpty() {
    if (field.getValue() != null) {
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
	return field;
}
  /**
   * Tab and Shift-Tab typed in the field go to the dialog's handlers with this editor and the
   * stored edit position.
   */
  private void configureTabKey(JComponent comp) {
      Action tabAction = new AbstractAction() {
        public void actionPerformed(ActionEvent e) {
          rechner.handleTab(DeathRentenIntegerEditor.this , editedRow, editedColumn, editedTable);
        }
      };

      Action tabBackwardAction = new AbstractAction() {
          public void actionPerformed(ActionEvent e) {
            rechner.handleBackwardTab(DeathRentenIntegerEditor.this, editedRow, editedColumn, editedTable);
          }};

      // TAB an den Dialog weiterleiten
      comp.getInputMap().
           put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), "handleTab");
      comp.getActionMap().
           put("handleTab", tabAction);

      // SHIFT-TAB an den Dialog weiterleiten
      comp.getInputMap().
           put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_DOWN_MASK), "handleBackwardTab");
      comp.getActionMap().
           put("handleBackwardTab", tabBackwardAction);
    }
}
