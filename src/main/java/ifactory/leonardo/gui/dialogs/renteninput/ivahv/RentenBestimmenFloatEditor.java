/*
 * Cell editor backed by one FloatField limited to 0 to 100 and reused for every cell it edits.
 * getTableCellEditorComponent records the edited position and loads the cell value. Tab and
 * Shift+Tab then start editing the other of columns 1 and 2 through the table's editCellAt. The
 * dialog wires the Enter handling on first use, because that needs the table.
 */
package ifactory.leonardo.gui.dialogs.renteninput.ivahv;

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
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;

public class RentenBestimmenFloatEditor extends AbstractCellEditor implements TableCellEditor {
  
  private FloatField ff;
  private int editedRow; 
  private int editedColumn;
  private JTable editedTable; 
  private IvInputRechnerDialog rechner;
  /**
   * Guards the one-time Enter setup, since the table is only known once editing starts.
   */
  private boolean enterKeyConfigured;
  
  public RentenBestimmenFloatEditor(IvInputRechnerDialog rechner) {
      this.rechner = rechner;
      ff = new FloatField(false);
      ff.setMinValue(0.0f);
      ff.setMaxValue(100.0f);
      configureTabKey(ff);
  }

  /**
   * Also puts the caret at the start and makes it visible, which getTableCellEditorComponent does
   * not do when it loads a value.
   */
  public void setValue(Float val) {
    ff.setValue(val);
    ff.getCaret().setVisible(true);
    ff.setCaretPosition(0);
  }

   public Component getTableCellEditorComponent(JTable table,
                                               Object value,
                                               boolean isSelected,
                                               int row,
                                               int column) {

      this.editedRow = row;
      this.editedColumn = column;
      this.editedTable = table;
      
      if (!enterKeyConfigured) {
          enterKeyConfigured = true;
          rechner.configureEnterKey(ff, this, table);
      }
      
      // The cell value must be a Float or null; any other type makes this cast throw
      // ClassCastException.
      ff.setValue((Float) value);
      table.repaint();
      
      return ff;
  }

  public Object getCellEditorValue() {
      return ff.getValue();
  }

  public JComponent getField() {
    return ff;
  }
  
  private void configureTabKey(JComponent comp) {
      Action tabAction =  new AbstractAction() {
              public void actionPerformed(ActionEvent e) {
                      handleTab(editedRow, editedColumn, editedTable);
              }
          };
          Action tabBackwardAction = new AbstractAction() {
              public void actionPerformed(ActionEvent e) {
                      handleBackwardTab(editedRow, editedColumn, editedTable);
              }
          };
          comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), "handleTab");
          comp.getActionMap().put("handleTab", tabAction);
          comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_DOWN_MASK), "handleBackwardTab");
          comp.getActionMap().put("handleBackwardTab", tabBackwardAction);
  }

  // moves between the editable columns 1 and 2 of the two rows
  private void handleTab(final int editedRow, final int editedColumn, final JTable editedTable) {
      // Column 2 goes to 1 and anything else goes to 2, and only the step back to column 1
      // advances the row, wrapping after row 1. So (0,1) goes to (0,2), (0,2) to (1,1), and (1,2)
      // to (0,1). ff is focused afterwards because it is the component this editor returns for any
      // cell it edits.
      SwingUtilities.invokeLater(() -> {
          int column = editedColumn == 2 ? 1 : 2;
          int row = editedRow;
          if (column < editedColumn) {
              if (++row == 2) {
                  row = 0;
              }
          }
          editedTable.editCellAt(row, column);
          ff.requestFocus();
      });
  }
  
  private void handleBackwardTab(final int editedRow, final int editedColumn, final JTable editedTable) {
      SwingUtilities.invokeLater(() -> {
          // Reverse of handleTab: only the move up to column 2 steps back a row, wrapping from row
          // 0 to row 1, so (0,1) goes to (1,2) and (1,1) goes to (0,2).
          int column = editedColumn == 2 ? 1 : 2;
          int row = editedRow;
          if (column > editedColumn) {
              if (--row < 0) {
                  row = 1;
              }
          }
          editedTable.editCellAt(row, column);
          ff.requestFocus();
      });
  }
}
