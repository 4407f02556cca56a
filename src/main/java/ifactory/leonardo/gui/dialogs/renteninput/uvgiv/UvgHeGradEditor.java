/*
 * A table cell editor that lets the user pick a UvgHeGrad value from a combo box holding four
 * localized entries. The combo index stands for the enum ordinal: getTableCellEditorComponent
 * selects the entry by ordinal, and getCellEditorValue maps the index back to a constant. Any
 * action on the combo ends editing. Tab and Shift+Tab are passed to the wizard together with the
 * cell last opened. The Enter key is bound lazily, on the first edit, because that binding needs
 * the table.
 */
package ifactory.leonardo.gui.dialogs.renteninput.uvgiv;

import ag.leonardo.core.api.he.UvgHeGrad;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.table.TableCellEditor;

public class UvgHeGradEditor extends AbstractCellEditor 
    implements TableCellEditor {
    
  private JComboBox<String> heGradCombo;
  private UvgHeWizard rechner; 
  /**
   * Set on each getTableCellEditorComponent call so the key actions know which cell they belong
   * to.
   */
  private int editedRow, editedColumn;
  private JTable editedTable;
  private boolean enterKeyConfigured;
  
  public UvgHeGradEditor(UvgHeWizard rechner) {
    this.rechner = rechner;
    
    // The items are added in the order leicht, mittel, schwer, keine; this order must match the
    // UvgHeGrad ordinals used below.
    heGradCombo = new JComboBox<String>();
    heGradCombo.addItem(LeonardoMessages.getString("ivHeGrad.leicht"));
    heGradCombo.addItem(LeonardoMessages.getString("ivHeGrad.mittel"));
    heGradCombo.addItem(LeonardoMessages.getString("ivHeGrad.schwer"));
    heGradCombo.addItem(LeonardoMessages.getString("ivHeGrad.keine"));
    
    heGradCombo.addActionListener(e -> stopCellEditing()); 
    configureTabKey((JComponent)heGradCombo);      
  }
  
  public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {                                        
    editedRow = row;
    editedColumn = column;
    editedTable = table;
    
    // The flag makes the Enter binding happen only once, using the table from the first edit.
    if (!enterKeyConfigured) { 
      enterKeyConfigured = true;
      rechner.configureEnterKey((JComponent) heGradCombo, this, editedTable);
    }    
    
    // The value must be a non-null UvgHeGrad; null throws NullPointerException and any other type
    // throws ClassCastException.
    UvgHeGrad heGrad = (UvgHeGrad) value;
    heGradCombo.setSelectedIndex(heGrad.ordinal());
    return heGradCombo;
  }
    
  public Object getCellEditorValue() {
    // Returns the constant whose ordinal equals the selected index. No selection gives index -1,
    // which matches none and returns null.
    int index = heGradCombo.getSelectedIndex();
    if (index == UvgHeGrad.LEICHT.ordinal()) {
      return UvgHeGrad.LEICHT;
    }
    if (index == UvgHeGrad.MITTEL.ordinal()) {
      return UvgHeGrad.MITTEL;
    }
    if (index == UvgHeGrad.SCHWER.ordinal()) {
      return UvgHeGrad.SCHWER;
    }
    if (index == UvgHeGrad.KEINE.ordinal()) {
      return UvgHeGrad.KEINE;
    }
    return null;
  }
  
  public void requestFocus() { 
    heGradCombo.requestFocus();
  } 
 
  private void configureTabKey(JComponent comp) {
    Action tabAction = new AbstractAction() {
      @Override
      public void actionPerformed(ActionEvent e) {
        rechner.handleTab(UvgHeGradEditor.this, editedRow, editedColumn, editedTable);
      }
    };
    Action tabBackwardAction = new AbstractAction() {
      @Override
      public void actionPerformed(ActionEvent e) {
        rechner.handleBackwardTab(UvgHeGradEditor.this, editedRow, editedColumn, editedTable);
      }
    };

    // The bindings go into the combo's focused input map, so Tab and Shift+Tab call the wizard
    // only while the combo itself has focus.
    comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB,0), "handleTab"); 
    comp.getActionMap().put("handleTab", tabAction);
    
    comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_DOWN_MASK), "handleBackwardTab");
    comp.getActionMap().put("handleBackwardTab", tabBackwardAction);
  }
  
}
