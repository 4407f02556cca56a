/*
 * Integer cell editor for the Rente tables, whose field is limited to values from 0 to 100. Typed
 * decimals are rounded up to whole numbers before the field parses them. Tab and Shift+Tab are
 * bound to the dialog's navigation methods, using the cell currently being edited. Enter is bound
 * through the dialog on the first edit. When an edit on the row before the last real row ends and
 * that row has content, the dialog is asked to insert an empty row, so a free row follows the
 * input.
 */
package ifactory.leonardo.gui.dialogs.renteninput.ivahv;

import ag.leonardo.iffc.gui.GuiKonstanten;

import com.calbetra.leonardo.swing.LeoColors;

import ifactory.leonardo.gui.IntegerField;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.math.RoundingMode;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellEditor;

public class RentenIntegerEditor extends AbstractCellEditor implements TableCellEditor {

  private IntegerField field;
  private int editedRow;
  private int editedColumn;
  private JTable editedTable;

  private IvInputRechnerDialog rechner;

  private boolean enterKeyConfigured;
  /**
   * When set, isRowEmpty checks only the columns before this index; otherwise it checks every
   * table column.
   */
  private Integer lastColumnForIsRowEmpty;

  public RentenIntegerEditor(IvInputRechnerDialog rechner, boolean isMandatory) {
    this.rechner = rechner;
    field = new IntegerField(false) {
      @Override
      public boolean parseFieldText(boolean notify) {
        try {
          BigDecimal bg = new BigDecimal(getText());
          // RoundingMode.UP rounds away from zero: "2.1" becomes 3, "-2.1" becomes -3, and "4"
          // stays 4.
          bg = bg.setScale(0, RoundingMode.UP);
          int val = bg.intValue();
          setText(Integer.toString(val));
        } catch (NumberFormatException e) {
          // not a number: leave the text to the field's own parsing
        }
        // The rounded text is then parsed by the field itself; text that is not a number reaches
        // it unchanged.
        return super.parseFieldText(notify);
      }
    };
    field.setMaxValue(100);
    field.setMinValue(0);
    field.setHorizontalAlignment(SwingConstants.RIGHT);
    field.setBorder(GuiKonstanten.TEXT_BORDER);
    if (isMandatory) {
      field.setBackground(LeoColors.MANDATORY);
    }
    configureTabKey(field);
  }

  public void setValue(Float val) {
    field.setValue(val);
    // Makes the caret visible at the start of the text.
    field.getCaret().setVisible(true);
    field.setCaretPosition(0);
  }

  public void setLastColumnForIsRowEmpty(Integer lastColumnForIsRowEmpty) {
    this.lastColumnForIsRowEmpty = lastColumnForIsRowEmpty;
  }

  @Override
  public Component getTableCellEditorComponent(JTable table,
                                               Object value,
                                               boolean isSelected,
                                               int row,
                                               int column) {
    editedRow = row;
    editedColumn = column;
    editedTable = table;
    // The table is known only once editing starts, so Enter is configured on the first call and
    // flagged so it is not bound again.
    if (!enterKeyConfigured) {
      enterKeyConfigured = true;
      rechner.configureEnterKey(field, this , editedTable);
    }
    field.setValue((Integer)value);
    field.selectAll();
    table.repaint();
    return field;
  }

  @Override
  public Object getCellEditorValue() {
    // For example, with a real row count of 5, only edits in row 3 can add a row, and only when
    // that row is not empty.
    if (editedRow == rechner.getTableRealRowCount(editedTable) - 2) { // last row
      if (!isRowEmpty()) {
        rechner.insertEmptyRow(editedTable);
      }
    }
    return field.getValue();
  }

  /**
   * A row counts as empty only when the editor value is null and each checked column holds null or
   * Boolean false. The table values read here are the ones stored before this edit, because JTable
   * stores the editor value only after getCellEditorValue returns.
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
      Object obj = editedTable.getValueAt(editedRow, i);
      if (obj != null) {
        // An unchecked checkbox counts as empty; a checked one marks the row as used.
        if (obj instanceof Boolean) {
          Boolean boolObj = (Boolean)obj;
          if (boolObj) {
            return false;
          }
        } else {
          return false;
        }
      }
    }
    return true;
  }

  public JComponent getField() {
    return field;
  }

  /**
   * The actions read the row, column and table stored by getTableCellEditorComponent, so they
   * always refer to the cell being edited at that moment.
   */
  private void configureTabKey(JComponent comp) {
    Action tabAction = new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        rechner.handleTab(RentenIntegerEditor.this, editedRow, editedColumn, editedTable);
      }
    };

    Action tabBackwardAction = new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        rechner.handleBackwardTab(RentenIntegerEditor.this, editedRow, editedColumn, editedTable);
      }
    };

    // getInputMap() is the focused-component map, so these keys act only while the field has
    // focus.
    comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), "handleTab");
    comp.getActionMap().put("handleTab", tabAction);
    comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_DOWN_MASK), "handleBackwardTab");
    comp.getActionMap().put("handleBackwardTab", tabBackwardAction);
  }

}
