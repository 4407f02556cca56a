/*
 * Cell editor whose component is a single button: a click or Enter opens an IvBestimmenDialog for
 * the edited row, and Tab or Shift+Tab moves focus to the next or previous cell through the
 * dialog's handleFocus. getTableCellEditorComponent records the row, column and table each time
 * editing starts, and every action reads those fields, so it must have run before any of them
 * fires. The returned value comes from column 2 of the dialog's periods table model, not from the
 * button.
 */
package ifactory.leonardo.gui.dialogs.renteninput.ivahv;

import ag.leonardo.iffc.gui.GuiKonstanten;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;

public class RentenBestimmenEditor extends AbstractCellEditor implements TableCellEditor {
  
  private JButton bestimmenButton;
  /**
   * Overwritten on every getTableCellEditorComponent call; the button listener and key actions
   * always read the latest values.
   */
  private int editedRow;
  private int editedColumn;
  private JTable editedTable;
  private transient ActionListener actionListener;
  private IvInputRechnerDialog rechner;
  
  /**
   * ivGrad picks the button text and adds a tooltip; owner is passed to each dialog opened by a
   * click.
   */
  public RentenBestimmenEditor(Frame owner, IvInputRechnerDialog rechner, boolean ivGrad) {

      this.rechner = rechner;
      
      bestimmenButton = new JButton(LeonardoMessages.getString(ivGrad ? "inputRechner.ivGradBestimmen" : "inputRechner.bestimmen"));
      bestimmenButton.setBorder(GuiKonstanten.TEXT_BORDER);
      if (ivGrad) {
          bestimmenButton.setToolTipText(LeonardoMessages.getString("inputRechnerBestimmen.title"));
      }
      
      // The listener ignores its event, which is why the Enter binding can call it with null; it
      // reads editedRow at click time, so the dialog opens for the row last given to this editor.
      actionListener = e -> {
              IvBestimmenDialog dialog = new IvBestimmenDialog(owner, rechner, editedRow);
              dialog.setVisible(true);
      };
      bestimmenButton.addActionListener(actionListener);
      
      configureEnterKey();
      configureTabKey();
  }

  public Component getTableCellEditorComponent(JTable table,
                                               Object value,
                                               boolean isSelected,
                                               int row,
                                               int column) {
      
      this.editedRow = row;
      this.editedColumn = column;
      this.editedTable = table;
      
      return bestimmenButton;
  }

  /**
   * The button carries no value, so the result is read from the periods table model at the edited
   * row.
   */
  public Object getCellEditorValue() {
      return this.rechner.getRentenPeriodsTableModel().getRealValueAt(editedRow, 2); // return IV grad
  }

  public JComponent getField() {
    return bestimmenButton;
  }
  
  private void configureEnterKey() {
      Action doNothing = new AbstractAction() {
              public void actionPerformed(ActionEvent e) {
                  // Enter opens the dialog just like a click on the button
                  actionListener.actionPerformed(null);
              }
          };
          bestimmenButton.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "doNothing");
          bestimmenButton.getActionMap().put("doNothing", doNothing);
  }
  
  private void configureTabKey() { // select next column cell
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
          bestimmenButton.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), "handleTab");
          bestimmenButton.getActionMap().put("handleTab", tabAction);
          bestimmenButton.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_DOWN_MASK), "handleBackwardTab");
          bestimmenButton.getActionMap().put("handleBackwardTab", tabBackwardAction);
  }

  /**
   * Deferred to the event thread so the current key event finishes before focus moves. Stepping
   * past the last column wraps to column 0 of the next row, and past the last row wraps to row 0;
   * landing on (0,0) is shifted to column 1. With 4 columns and 3 rows, from (2,3) the column
   * becomes 0, the row 3 wraps to 0, and (0,0) becomes (0,1).
   */
  private void handleTab(final int editedRow, final int editedColumn, final JTable editedTable) {
      SwingUtilities.invokeLater(() -> {
              int column = editedColumn + 1;
              
              if (column == editedTable.getColumnCount()) {
                  column = 0;
              }
              int row = editedRow;
              
              if (column >= 0) {

                  if (column <= editedColumn) {
                      row = editedRow + 1;
                      if (row == editedTable.getRowCount()) {
                          row = 0;
                      }
                  }

                  if (row == 0 && column == 0) {
                      column = 1;
                  }
                  
                  rechner.handleFocus(row, column, editedTable);
              }
      });
  }
  /**
   * Mirrors handleTab without the (0,0) skip: stepping left of column 0 goes to the last column of
   * the previous row, and above row 0 wraps to the last row, so from (0,0) in a 3-row, 4-column
   * table focus goes to (2,3).
   */
  private void handleBackwardTab(final int editedRow, final int editedColumn, final JTable editedTable) {
      SwingUtilities.invokeLater(() -> {
              int column = editedColumn - 1;
              
              if (column < 0) {
                  column = editedTable.getColumnCount() - 1;
              }
              int row = editedRow;
              
              if (column >= 0) {

                  if (column >= editedColumn) {
                      row = editedRow - 1;
                      if (row < 0) {
                          row = editedTable.getRowCount() - 1;
                      }
                  }
                  
                  rechner.handleFocus(row, column, editedTable);
              }
      });
  }
}
