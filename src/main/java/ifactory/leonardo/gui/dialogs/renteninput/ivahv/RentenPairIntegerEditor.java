/*
 * Integer editor for RentenPair cells. It shows and edits only the user value, and keeps the
 * system value aside to build a new pair when the edit is committed. When editing starts, the text
 * turns red and the border changes, as in the renderers, if the user value differs from the system
 * value. Tab and Shift+Tab go to the dialog's navigation methods. When a dialog is present, Enter
 * is bound through it on the first edit.
 */
package ifactory.leonardo.gui.dialogs.renteninput.ivahv;

import ag.leonardo.iffc.gui.GuiKonstanten;

import ifactory.leonardo.gui.IntegerField;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.table.TableCellEditor;

public class RentenPairIntegerEditor extends AbstractCellEditor implements TableCellEditor {

  private IntegerField ff;
  private int editedRow;
  private int editedColumn;
  private JTable editedTable;
  private transient Border rtBorder;
  private transient Border modifiedRtBorder;
  private transient Border modifiedBorder;
  private IvInputRechnerDialog rechner;

  private boolean enterKeyConfigured;
  /**
   * The system value of the cell being edited, copied into the new pair that getCellEditorValue
   * returns.
   */
  private Float systemValue;

  public RentenPairIntegerEditor(IvInputRechnerDialog rechner) {
    this.rechner = rechner;
    ff = new IntegerField(false);
    // Only a lower limit of 0 is set here; no maximum is set.
    ff.setMinValue(0);
    ff.setHorizontalAlignment(SwingConstants.RIGHT);
    configureTabKey(ff);

    if (rechner != null) {
      rtBorder = BorderFactory.createCompoundBorder(
          BorderFactory.createMatteBorder(2, 0, 0, 0, Color.RED),
          GuiKonstanten.TEXT_BORDER);
      modifiedRtBorder = BorderFactory.createCompoundBorder(
          BorderFactory.createMatteBorder(2, 0, 0, 0, Color.RED),
          BorderFactory.createLineBorder(Color.red));
    }
    modifiedBorder = BorderFactory.createLineBorder(Color.red);
  }

  @Override
  public Component getTableCellEditorComponent(JTable table,
                                               Object value,
                                               boolean isSelected,
                                               int row,
                                               int column) {
    Object valueVar = value;
    editedRow = row;
    editedColumn = column;
    editedTable = table;
    // The table is known only once editing starts, so Enter is bound on the first call and flagged
    // so it is not bound again.
    if (!enterKeyConfigured && rechner != null) {
      enterKeyConfigured = true;
      rechner.configureEnterKey(ff, this , editedTable);
    }
    // The value must be a RentenPair; the cast fails for any other value.
    systemValue = ((RentenPair)valueVar).getSystemValue();
    Float userValue = ((RentenPair)valueVar).getUserValue();
    ff.setValue(userValue);
    ff.selectAll();

    boolean isRed = false;
    // The red state is computed once from the starting values and does not change while the user
    // types.
    if (valueVar instanceof RentenPair) {
      RentenPair rentenPair = (RentenPair)valueVar;
      Float systemVal = rentenPair.getSystemValue();
      valueVar = rentenPair.getUserValue();
      if (systemVal == null) {
        if (valueVar != null) {
          isRed = true;
        }
      } else {
        isRed = !systemVal.equals(valueVar);
      }
    }
    ff.setForeground(isRed ? Color.red : table.getForeground());
    boolean rt = rechner != null ? rechner.isOverviewRtLine(table, row) : false;
    // A red cell with a null user value means the system value was cleared, so it gets a full red
    // frame.
    Border rtBorderObj = isRed && valueVar == null ? modifiedRtBorder : rtBorder;
    Border nonRtBorderObj = isRed && valueVar == null ? modifiedBorder : GuiKonstanten.TEXT_BORDER;
    ff.setBorder(rt ? rtBorderObj : nonRtBorderObj);
   table.repaint();
    return ff;
  }

  @Override
  public Object getCellEditorValue() {
    Integer val = ff.getValue();
    // For example, system 120.0 with 150 typed gives RentenPair(120.0, 150.0); an empty field
    // gives a null user value.
    return new RentenPair(systemValue, val == null ? null : Float.valueOf(val));
  }


  public JComponent getField() {
    return ff;
  }

  /**
   * The bound keys call the dialog with the row, column and table stored when editing started.
   */
  private void configureTabKey(JComponent comp) {
    Action tabAction = new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        rechner.handleTab(RentenPairIntegerEditor.this, editedRow, editedColumn, editedTable);
      }
    };

    Action tabBackwardAction = new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        rechner.handleBackwardTab(RentenPairIntegerEditor.this, editedRow, editedColumn, editedTable);
      }
    };

    comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), "handleTab");
    comp.getActionMap().put("handleTab", tabAction);
    comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_DOWN_MASK), "handleBackwardTab");
    comp.getActionMap().put("handleBackwardTab", tabBackwardAction);
  }

}
