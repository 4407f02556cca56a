/*
 * Edits a table cell holding an income year through a combo box that lists every year from the
 * dialog's minimum to its maximum. Item index i stands for the minimum plus i, and both value
 * conversions rely on that mapping. Choosing an item stops editing. Tab and Shift-Tab hand
 * navigation to the dialog along with the cell recorded by the last getTableCellEditorComponent
 * call. Enter handling is registered on the first edit.
 */
package ifactory.leonardo.gui.dialogs.renteninput.ivahv;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.table.TableCellEditor;

public class DeathEinkommenJahrEditor extends AbstractCellEditor implements TableCellEditor {
  private JComboBox<String> yearsCombo;
  private DeathAhvInputRechnerDialog rechner;
  private int editedRow;
  private int editedColumn;
  private JTable editedTable;
  private boolean enterKeyConfigured;
  
  public DeathEinkommenJahrEditor(DeathAhvInputRechnerDialog rechner) {
    this.rechner = rechner;

    this.yearsCombo = new JComboBox<>();
    int minYear = rechner.getMinimumEinkommenYear().intValue();
    int maxYear = rechner.getMaximumEinkommenYear().intValue();
    // With a minimum of 2000 and a maximum of 2005, len is 6 and the items run from "2000" to
    // "2005"; if the maximum is below the minimum, the combo stays empty.
    int len = maxYear - minYear + 1;
    for (int i = 0; i < len; i++) {
      this.yearsCombo.addItem(Integer.toString(i + minYear));
    }
    this.yearsCombo.addActionListener(e -> stopCellEditing());
    configureTabKey(yearsCombo);
  }


  @Override
  public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
    this.editedRow = row;
    this.editedColumn = column;
    this.editedTable = table;
    
    // also use ENTER key to stop editing 
    if (!enterKeyConfigured) {
      enterKeyConfigured = true;
      // Configured only once, with the table passed on the first edit.
      rechner.configureEnterKey(yearsCombo, this, editedTable);
    }
    
    Integer year = (Integer)value;
    // Null and years above the maximum are clamped to the maximum, years below the minimum to the minimum.
    if (year == null || year.intValue() > rechner.getMaximumEinkommenYear().intValue()) {
      year = rechner.getMaximumEinkommenYear();
    } else if (year.intValue() < rechner.getMinimumEinkommenYear().intValue()) {
      year = rechner.getMinimumEinkommenYear();
    }
    // With a minimum of 2000, a value of 2003 selects index 3.
    yearsCombo.setSelectedIndex(year.intValue() - rechner.getMinimumEinkommenYear().intValue());
    return yearsCombo;
  }

  @Override
  public Object getCellEditorValue() {
    // This reverses the mapping, so index 3 gives 2003; with no selection the index is -1, which
    // yields one below the minimum.
    Integer index = yearsCombo.getSelectedIndex();
    return Integer.valueOf(index.intValue() + rechner.getMinimumEinkommenYear().intValue());
  }


  public void requestFocus() {
    yearsCombo.requestFocus();
  }
 
  
  // also use TAB key (including Shift-TAB) to stop editing 
  private void configureTabKey(JComponent comp) {    
    Action tabAction = new AbstractAction() {
      @Override
      public void actionPerformed(ActionEvent e) {
          // Uses the row, column and table recorded by the last getTableCellEditorComponent call;
          // before any edit these are 0, 0 and null.
          rechner.handleTab(DeathEinkommenJahrEditor.this, editedRow, editedColumn, editedTable);
      }
    };
  
    Action tabBackwardAction = new AbstractAction() {
      @SuppressWarnings("synthetic-access")
      @Override
      public void actionPerformed(ActionEvent e) {
          rechner.handleBackwardTab(DeathEinkommenJahrEditor.this, editedRow, editedColumn, editedTable);
      }
    };
  
    comp.getInputMap().put(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_TAB, 0), "handleTab");
    comp.getActionMap().put("handleTab", tabAction);

    comp.getInputMap().put(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_TAB, java.awt.event.InputEvent.SHIFT_DOWN_MASK),
        "handleBackwardTab");
    comp.getActionMap().put("handleBackwardTab", tabBackwardAction);
  }
}
