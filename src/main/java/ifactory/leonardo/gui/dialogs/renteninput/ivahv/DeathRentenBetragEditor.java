/*
 * Edits a non-negative whole-number amount in a JTable cell, using one IntegerField that is reused
 * for every cell this editor handles. getTableCellEditorComponent records the row, column and
 * table being edited, and the Tab and Shift-Tab actions and getCellEditorValue read those fields,
 * so they always refer to the most recent edit. Reading the value back from a last row that holds
 * data asks the dialog to insert an empty row.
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

public  class DeathRentenBetragEditor extends AbstractCellEditor implements TableCellEditor {
  private IntegerField field;
  private int editedRow;
  private int editedColumn;
  private JTable editedTable;
  /**
   * Set once the Enter binding has been installed; the setup waits for the first edit because
   * configureEnterKey needs the table, which is only known then.
   */
  private boolean enterKeyConfigured;
  /**
   * Exclusive upper column bound for isRowEmpty; null means every column of the table is checked.
   */
  private Integer lastColumnForIsRowEmpty;
  private DeathAhvInputRechnerDialog rechner;


  public DeathRentenBetragEditor(DeathAhvInputRechnerDialog rechner, boolean isMandatory) {
    this.rechner = rechner;
    field = new IntegerField(false);
    field.setMinValue(0);
    field.setHorizontalAlignment(SwingConstants.RIGHT);
    field.setBorder(GuiKonstanten.TEXT_BORDER);
    if (isMandatory) {
      field.setBackground(LeoColors.MANDATORY);
    }
    configureTabKey(field);
  }

  public void setLastColumnForIsRowEmpty(Integer lastColumnForIsRowEmpty) {
    this.lastColumnForIsRowEmpty = lastColumnForIsRowEmpty;
  }

  public void setValue(Float val) {
    field.setValue(val);
  }

  @Override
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

    // Selecting all text lets typing replace the old amount instead of appending to it.
    field.setValue(value);
    field.selectAll();
    table.repaint();
    return field;
  }

  public Object getCellEditorValue() {
    // JTable calls this when editing stops, before it writes the value into the model, so a filled
    // last row gets the dialog's empty row inserted first.
    if (editedRow == editedTable.getRowCount()  - 1 && !isRowEmpty()) {
      rechner.insertEmptyRow(editedTable);
    }

    return field.getValue();
  }

  /**
   * Empty only if the field holds no value and every model cell of the edited row in columns 0 to
   * colNum-1 is null; with a bound of 3, columns 0, 1 and 2 are checked. The edited cell's model
   * value is still the old one, so it counts too.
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
   * Routes Tab and Shift-Tab typed in the field to the dialog, together with the stored edit
   * position, in place of normal focus traversal.
   */
  private void configureTabKey(JComponent comp) {
    Action tabAction = new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        rechner.handleTab(DeathRentenBetragEditor.this, editedRow, editedColumn, editedTable);
      }
    };

    Action tabBackwardAction = new AbstractAction() {
        public void actionPerformed(ActionEvent e) {
          rechner.handleBackwardTab(DeathRentenBetragEditor.this, editedRow, editedColumn, editedTable);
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
