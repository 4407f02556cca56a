/*
 * Edits a table cell that holds a RentenPair (a system value plus a user value) through an
 * IntegerField that accepts only values of zero or more. getTableCellEditorComponent loads the
 * user value into the field and records the row, column and table for the Tab actions. It also
 * picks the colours: red text when the user value differs from the system value, and a red top
 * stripe on rows the dialog reports as overview RT lines. getCellEditorValue rebuilds a pair from
 * the remembered system value and the field's integer. Tab and Shift+Tab go to the dialog's
 * handlers with the last recorded cell, so a cell must have been opened before those keys act.
 */
package ifactory.leonardo.gui.dialogs.renteninput.bv.death;

import ag.leonardo.iffc.gui.GuiKonstanten;

import ifactory.leonardo.gui.IntegerField;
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
 * Integer cell editor for death BV rent columns displaying a system-vs-user value pair.
 * Provides specialized overview RT line rendering with red borders for modified values.
 */
@SuppressWarnings("java:S2160")
public class DeathBvRentenPairIntegerEditor
    extends AbstractCellEditor
    implements TableCellEditor {

  private IntegerField ff;
  private int editedRow;
  private int editedColumn;
  private JTable editedTable;
  /**
   * The two RT borders are built only when a dialog is passed; without one they stay null, and rt
   * below is then always false, so they are never used.
   */
  private transient Border rtBorder;
  private transient Border modifiedRtBorder;
  private transient Border modifiedBorder;
  private DeathBvInputRechnerDialog rechner;
  /**
   * The Enter binding needs the table, which is known only once a cell is edited, so it is set up
   * once on the first edit.
   */
  private boolean enterKeyConfigured;
  /**
   * System value of the pair being edited, kept so getCellEditorValue can return it unchanged next
   * to the new user value.
   */
  private Float systemValue;

  public DeathBvRentenPairIntegerEditor(DeathBvInputRechnerDialog rechner) {
    this.rechner = rechner;
    ff = new IntegerField(false);
    ff.setMinValue(0);
    ff.setHorizontalAlignment(SwingConstants.RIGHT);
    configureTabKey(ff);
    if (rechner != null) {
      rtBorder = BorderFactory.createCompoundBorder(
          BorderFactory.createMatteBorder(2, 0, 0, 0, Color.RED), GuiKonstanten.TEXT_BORDER);

      modifiedRtBorder =
          BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(2, 0, 0, 0, Color.RED),
              BorderFactory.createLineBorder(Color.red));
    }
    modifiedBorder = BorderFactory.createLineBorder(Color.red);
  }

  @Override
  public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
      int row, int column) {
    Object cellValue = value;
    this.editedRow = row;
    this.editedColumn = column;
    this.editedTable = table;

    if (!enterKeyConfigured) {
      enterKeyConfigured = true;
      rechner.configureEnterKey(ff, this, editedTable);
    }

    // The value must be a non-null RentenPair, because the cast and getter run here before the
    // instanceof test below.
    this.systemValue = ((RentenPair) cellValue).getSystemValue();
    Float userValue = ((RentenPair) cellValue).getUserValue();

    ff.setValue(userValue); // userValue -> null OK
    ff.selectAll();

    // Create the red foreground color, if the cellValue is modified
    boolean isRed = false;
    if (cellValue instanceof RentenPair rentenPair) {
      final Float sysValue = rentenPair.getSystemValue();
      cellValue = rentenPair.getUserValue();
      // Example: system 1200 with user 1000 gives red; system null with user null gives not red;
      // system null with user 500 gives red.
      if (sysValue == null) {
        isRed = cellValue != null;
      } else {
        isRed = !sysValue.equals(cellValue);
      }
    }
    ff.setForeground(isRed ? Color.red : table.getForeground());

    boolean rt = (rechner != null) && rechner.isOverviewRtLine(table, row);
    // The full red outline is used only when the user value is null and differs from the system
    // value. Example: system 1200 with user null gives isRed true and cellValue null, so the
    // modified border is chosen.
    Border theRtBorder = (isRed && (cellValue == null)) ? modifiedRtBorder : rtBorder;
    Border nonRtBorder =
        (isRed && (cellValue == null)) ? modifiedBorder : GuiKonstanten.TEXT_BORDER;
    ff.setBorder(rt ? theRtBorder : nonRtBorder);
    table.repaint();
    return ff;
  }

  @Override
  public Object getCellEditorValue() {
    Integer val = ff.getValue();
    // The integer becomes a Float, so 1500 gives 1500.0f, and an empty field gives a null user
    // value.
    return new RentenPair(systemValue, (val == null) ? null : Float.valueOf(val.intValue()));
  }

  public JComponent getField() {
    return ff;
  }

  /**
   * The actions read editedRow, editedColumn and editedTable only when the key is pressed, so they
   * always use the cell last passed to getTableCellEditorComponent.
   */
  private void configureTabKey(JComponent comp) {
    Action tabAction = new AbstractAction() {
      @Override
      public void actionPerformed(ActionEvent e) {
        rechner.handleTab(DeathBvRentenPairIntegerEditor.this, editedRow, editedColumn,
            editedTable);
      }
    };
    Action tabBackwardAction = new AbstractAction() {
      @Override
      public void actionPerformed(ActionEvent e) {
        rechner.handleBackwardTab(DeathBvRentenPairIntegerEditor.this, editedRow, editedColumn,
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
