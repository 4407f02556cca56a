/*
 * Edits the user half of a RentenPair in a FloatField with minimum 0. The pair's system half is
 * kept aside so getCellEditorValue can return a new pair of that system value and the edited user
 * value. On each edit start it records the position, loads the user value, colours the text red
 * when user and system values differ, and chooses the border the same way the renderers do. Tab
 * and Shift+Tab are bound at construction. Enter is bound through the dialog on the first edit,
 * the first point where a table is available to pass.
 */
package ifactory.leonardo.gui.dialogs.renteninput.bv.death;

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
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.table.TableCellEditor;

/**
 * Cell editor for float values held in a RentenPair.
 * 
 */
public class DeathBvRentenPairFloatEditor extends AbstractCellEditor
    implements TableCellEditor {
  // ////////////////////////////////////////////////////////////////////////////////////
  // Attributes
  // ////////////////////////////////////////////////////////////////////////////////////
  private FloatField ff;
  private int editedRow, editedColumn;
  private JTable editedTable;

  private transient Border
      rtBorder
      ;
  private transient Border
      modifiedRtBorder
      ;
  private transient Border
      modifiedBorder
      ;

  private DeathBvInputRechnerDialog rechner;
/**
 * Makes the dialog's configureEnterKey run once per editor, with the table of the first edit only.
 */
private boolean enterKeyConfigured;
/**
 * The system half of the pair being edited; it is replaced on every edit start and read back by
 * getCellEditorValue.
 */
private Float systemValue;

  public DeathBvRentenPairFloatEditor(DeathBvInputRechnerDialog rechner) {
    super();
    this.rechner = rechner;
    ff = new FloatField(false);
    ff.setMinValue(new Float(0));
    ff.setHorizontalAlignment(SwingConstants.RIGHT);
    configureTabKey(ff);
    // Without a dialog no row is an RT line, so the RT borders are never chosen.
    if (rechner != null) {
      rtBorder = BorderFactory
          .createCompoundBorder(BorderFactory.createMatteBorder(2, 0, 0, 0, Color.RED), GuiKonstanten.TEXT_BORDER);
      modifiedRtBorder = BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(2, 0, 0, 0, Color.RED),
          BorderFactory.createLineBorder(Color.red));
    }
    modifiedBorder = BorderFactory.createLineBorder(Color.red);
  }

  public Component getTableCellEditorComponent(JTable table,
      Object value,
      boolean isSelected,
      int row,
      int column
      )
  {
    Object valueVar = value;
    editedRow = row;
    editedColumn = column;
    editedTable = table;
    if (enterKeyConfigured == false) {
      enterKeyConfigured = true;
      this.rechner.configureEnterKey(ff, this, this.editedTable);
    }

    // The value must be a non-null RentenPair; anything else throws here before the instanceof
    // check below.
    Float systemValue = ((RentenPair)valueVar).getSystemValue();
    this.systemValue = systemValue;
    Float userValue = ((RentenPair)valueVar).getUserValue();
    ff.setValue(userValue);
    ff.selectAll();

    boolean isRed = false;
    if (valueVar instanceof RentenPair) {
        RentenPair rentenPair = (RentenPair) valueVar;
        systemValue = rentenPair.getSystemValue();
        valueVar = rentenPair.getUserValue();
        if (systemValue == null) {
            if (valueVar != null) {
                isRed = true;
            }
        } else {
            // For example, system 4.0 with user 4.0 is not red, while system 4.0 with user null is
            // red and gets the red outline.
            isRed = !systemValue.equals(valueVar);
        }
    }

    // The colour is fixed when editing starts; it does not follow what the user types.
    ff.setForeground((isRed ? Color.red : table.getForeground()));

    boolean rt = rechner != null && rechner.isOverviewRtLine(table, row);
    Border billingDateBorder = ((isRed && valueVar == null) ? modifiedRtBorder : rtBorder);
    Border notRtBorder = ((isRed && valueVar == null) ? modifiedBorder : GuiKonstanten.TEXT_BORDER);
    ff.setBorder(rt ? billingDateBorder : notRtBorder );

    table.repaint();

    return ff;
  }

  /**
   * Builds a new pair each time; for example, a cell holding system 4.0 and user 4.0 where 6 is
   * typed returns RentenPair(4.0, 6.0).
   */
  public Object getCellEditorValue() {
	  Float val = ff.getValue();
    return new RentenPair(systemValue, val);
  }

  public JComponent getField() {
    return ff;
  }

  // ////////////////////////////////////////////////////////////////////////////////////
  // Helpers
  // ////////////////////////////////////////////////////////////////////////////////////

  private void configureTabKey(JComponent comp) {
    // Both actions pass this editor and the recorded position to the dialog, which decides where
    // focus moves. The bindings act only while the field has focus.
    final Action tabAction = new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        rechner.handleTab(DeathBvRentenPairFloatEditor.this, editedRow, editedColumn, editedTable
           );
      }
    };
    final Action tabBackwardAction = new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        rechner.handleBackwardTab(DeathBvRentenPairFloatEditor.this, editedRow, editedColumn,
            editedTable
            );
      }
    };
    comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), "handleTab");
    comp.getActionMap().put("handleTab", tabAction);
    comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, KeyEvent.SHIFT_DOWN_MASK),
        "handleBackwardTab");
    comp.getActionMap().put("handleBackwardTab", tabBackwardAction);
  }

}
