/*
 * Edits a Float cell through a FloatField with a calculator icon button on its left, both inside
 * one panel. Values range from 0 to 100, with no upper limit when rechner.isDeath().
 * setIsStundenansatz switches the button from opening an Hr2Dialog to opening a
 * StundenansatzPeriodDialog, and outside death mode it also removes the limit. The button, Enter
 * (wired by the rechner) and Tab keys all use the row, column and table that
 * getTableCellEditorComponent records, so that call must come first.
 */
package ag.leonardo.leonardo.bfssake;

import ifactory.leonardo.gui.FloatField;
import ifactory.leonardo.model.Images;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.table.TableCellEditor;

/**
 * Editor for FloatFields with a calculator button
 *
 */
public class BfsSakeFloatCellEditor extends AbstractCellEditor implements TableCellEditor {
  private static final Icon icon = Images.CALCULATOR16_ICON;
  private JPanel panel;
  private FloatField ff;
  private JButton iconButton;
  private BfsSakeHilfsrechner rechner;
  private int editedRow;
  private int editedColumn;
  private JTable editedTable;
  private boolean setIsStundenansatz;

  public BfsSakeFloatCellEditor(BfsSakeHilfsrechner bfsRechner) {
    super();

    rechner = bfsRechner;
    panel = new JPanel();
    panel.setOpaque(true);
    panel.setLayout(new BorderLayout());
    ff = new FloatField(false);
    ff.setMinValue(Float.valueOf(0));
    if (!rechner.isDeath()) {
      ff.setMaxValue(Float.valueOf(100));
    }
    rechner.configureEnterKey(ff, this);
    configureTabKey(ff);
    iconButton = new JButton(icon);
    // Keeping the button out of the focus cycle means a click leaves keyboard focus in the float
    // field.
    iconButton.setFocusable(false);
    rechner.configureEnterKey(iconButton, this);
    iconButton.addActionListener(e -> {

        if (!setIsStundenansatz) {
          Hr2Dialog dialog = new Hr2Dialog(rechner, editedRow,
              editedTable, BfsSakeFloatCellEditor.this);
          dialog.setVisible(true);
        } else {
          StundenansatzPeriodDialog dialog = new StundenansatzPeriodDialog(rechner, editedRow,
              editedTable, BfsSakeFloatCellEditor.this);
          dialog.setVisible(true);
        }


      });
    Dimension dim = iconButton.getPreferredSize();
    // Narrows the button to 20 pixels and keeps its natural height.
    iconButton.setPreferredSize(new Dimension(20, dim.height));
    panel.add(ff, BorderLayout.CENTER);
    panel.add(iconButton, BorderLayout.WEST);
  }

  /**
   * Writes a value into the field and shows the caret at position 0, so the user can correct the
   * value straight away.
   */
  public void setInvalidityValue(Float val) {
    ff.setValue(val);
    ff.getCaret().setVisible(true);
    ff.setCaretPosition(0);
  }


  @Override
  public Component getTableCellEditorComponent(JTable table,
      Object value, boolean isSelected, int row, int column) {
    editedRow = row;
    editedColumn = column;
    editedTable = table;
    // The cell value must be a Float or null; any other type throws ClassCastException.
    ff.setValue((Float) value);
    table.repaint();
    InvalidTableModel invalidTableModel = (InvalidTableModel) table.getModel();
    // The model must be an InvalidTableModel. The button is enabled in Stundenansatz mode, or
    // otherwise only when the model's real value in column 5 of this row is non-null.
    Object obj = invalidTableModel.getRealValueAt(row, 5);
    iconButton.setEnabled(setIsStundenansatz || obj != null);
    return panel;
  }

  @Override
  public Object getCellEditorValue() {
    return ff.getValue();
  }

  public void setIsStundenansatz(boolean isStundenansatz) {
    setIsStundenansatz = isStundenansatz;
    // The limit is lifted only when the mode is turned on outside death mode; in death mode no
    // maximum was ever set.
    if (!rechner.isDeath() && isStundenansatz) {
      ff.setMaxValue(null);
    }

  }
  private void configureTabKey(JComponent comp) {
    Action tabAction = new AbstractAction() {
        @Override
        public void actionPerformed(ActionEvent e) {
          rechner.handleTab(BfsSakeFloatCellEditor.this, editedRow,
              editedColumn, editedTable);
        }
      };
    Action tabBackwardAction = new AbstractAction() {
        @Override
        public void actionPerformed(ActionEvent e) {
          rechner.handleBackwardTab(BfsSakeFloatCellEditor.this, editedRow,
              editedColumn, editedTable);
        }
      };
    comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), "handleTab");
    comp.getActionMap().put("handleTab", tabAction);
    comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, KeyEvent.SHIFT_DOWN_MASK), "handleBackwardTab");
    comp.getActionMap().put("handleBackwardTab", tabBackwardAction);
  }


  public JComponent getField() {
    return ff;
  }
}
