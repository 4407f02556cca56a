/*
 * Edits a table cell holding a RentenPair, a system value and a user value, through a
 * right-aligned FloatField with a minimum of zero. When editing starts, the field shows the user
 * value and is coloured red when that value differs from the system value. When editing ends, the
 * typed number is paired again with the system value remembered at the start. Tab, Shift+Tab and
 * Enter are passed to UvgzTaggeldInputRechner together with the cell being edited.
 */
package ifactory.leonardo.gui.dialogs.renteninput.uvgztaggeld;

import ag.leonardo.iffc.gui.GuiKonstanten;

import ifactory.leonardo.gui.FloatField;
import ifactory.leonardo.gui.dialogs.renteninput.ivahv.RentenPair;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.Border;
import javax.swing.table.TableCellEditor;

/**
 * The row, column and table fields are set on each edit start so the key actions can tell the
 * calculator which cell is active.
 */
public class UvgzRentenPairFloatEditor extends AbstractCellEditor implements TableCellEditor {

  private FloatField ff;
  private int editedRow;
  private int editedColumn;
  private JTable editedTable;
  private transient Border modifiedBorder;
  private UvgzTaggeldInputRechner rechner;
  private boolean enterKeyConfigured;
  /**
   * value of the system entry
   */
  private Float systemValue;



  /**
   * Tab keys are bound here, but Enter is bound lazily on the first edit through the calculator.
   */
  public UvgzRentenPairFloatEditor(UvgzTaggeldInputRechner rechner) {
    this.rechner = rechner;
    this.ff = new FloatField(false);
    ff.setMinValue(Float.valueOf(0));
    ff.setHorizontalAlignment(JTextField.RIGHT);
    configureTabKey(ff);


    modifiedBorder = BorderFactory.createLineBorder(Color.red);
  }

  @Override
  public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
      int row, int column) {
    Object valueVar = value;
    editedRow = row;
    editedColumn = column;
    editedTable = table;

    // This flag keeps the Enter binding from being installed again on every later edit.
    if (!enterKeyConfigured) {
      enterKeyConfigured = true;
      rechner.configureEnterKey(ff, this);
    }

    // The system value is kept so that getCellEditorValue can rebuild the pair with it unchanged.
    systemValue = ((RentenPair) valueVar).getSystemValue();
    Float userValue = ((RentenPair) valueVar).getUserValue();
    ff.setValue(userValue);
    ff.selectAll();

    // highlight the field when the user value differs from the system value
    boolean isRed = false;
    // For example, system 5.0 and user 5.0 gives no red; system 5.0 and user 4.0, or system null
    // and user 3.0, gives red text.
    if (valueVar instanceof RentenPair rentenPair) {
      Float sysValue = rentenPair.getSystemValue();
      valueVar = rentenPair.getUserValue();
      if (sysValue == null) {
        if (valueVar != null) {
          isRed = true;
        }
      } else {
        isRed = !sysValue.equals(valueVar);
      }
    }

    ff.setForeground(isRed ? Color.red : table.getForeground());
    // The red border appears only when a system value exists and the user value is null, since
    // text colour cannot show a cleared field.
    ff.setBorder(isRed && valueVar == null ? modifiedBorder : GuiKonstanten.TEXT_BORDER);
    table.repaint();

    return ff;
  }

  /**
   * A new pair is returned even when the field is empty, with null as the user value, so the model
   * always receives a RentenPair.
   */
  @Override
  public Object getCellEditorValue() {
    Float val = ff.getValue();

    // Da man hier immer ein RentenPair zurückgeben muss nicht null
    return new RentenPair(systemValue, val);
  }

  public JComponent getField() {
    return ff;
  }


  private void configureTabKey(JComponent comp) {
    Action tabAction = new AbstractAction() {

      @Override
      public void actionPerformed(ActionEvent e) {
        rechner.handleTab(UvgzRentenPairFloatEditor.this, editedRow, editedColumn, editedTable);
      }
    };

    Action tabBackwardAction = new AbstractAction() {

      @Override
      public void actionPerformed(ActionEvent e) {
        rechner.handleBackwardsTab(UvgzRentenPairFloatEditor.this, editedRow, editedColumn,
            editedTable);
      }
    };

    comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), "handleTab");
    comp.getActionMap().put("handleTab", tabAction);
    comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, KeyEvent.SHIFT_DOWN_MASK),
        "handleBackwardTab");
    comp.getActionMap().put("handleBackwardTab", tabBackwardAction);

  }
}
