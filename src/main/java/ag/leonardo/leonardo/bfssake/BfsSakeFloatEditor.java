/*
 * Edits a Float cell through a FloatField with one fraction digit inside a panel. Values range
 * from 0 to 100, with no upper limit when the rechner is in death mode. Enter is wired by the
 * rechner, and Tab and Shift+Tab go to the rechner's handlers using the row, column and table
 * recorded by getTableCellEditorComponent.
 */
package ag.leonardo.leonardo.bfssake;

import ifactory.leonardo.gui.FloatField;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.table.TableCellEditor;

/**
 * Editor for FloatFields with one fraction digit
 *
 */
public class BfsSakeFloatEditor extends AbstractCellEditor implements TableCellEditor {
  private JPanel panel;
  private FloatField ff;
  private int editedRow;
  private int editedColumn;
  private JTable editedTable;
  private BfsSakeHilfsrechner rechner;


  public BfsSakeFloatEditor(BfsSakeHilfsrechner bfsRechner) {
    super();

    rechner = bfsRechner;
    panel = new JPanel();
    panel.setOpaque(true);
    panel.setLayout(new BorderLayout());
    ff = new FloatField(false);
    // One fraction digit means the field works in tenths, for example 12.5.
    ff.setFractionDigits(1);
    ff.setMinValue(Float.valueOf(0));
    if (!rechner.isDeath()) {
      ff.setMaxValue(Float.valueOf(100));
    }

    rechner.configureEnterKey(ff, this);
    configureTabKey(ff);
    panel.add(ff, BorderLayout.CENTER);
  }



  @Override
  public Component getTableCellEditorComponent(JTable table,
      Object value, boolean isSelected, int row, int column) {
    editedRow = row;
    editedColumn = column;
    editedTable = table;
    ff.setValue((Float) value);
    table.repaint();
    return panel;
  }

  @Override
  public Object getCellEditorValue() {
    return ff.getValue();
  }


  /**
   * Same Tab and Shift+Tab bindings as the other editors, sending this editor and the recorded
   * position to the rechner.
   */
  private void configureTabKey(JComponent comp) {
    Action tabAction = new AbstractAction() {
        @Override
        public void actionPerformed(ActionEvent e) {
          rechner.handleTab(BfsSakeFloatEditor.this, editedRow,
              editedColumn, editedTable);
        }
      };
    Action tabBackwardAction = new AbstractAction() {
        @Override
        public void actionPerformed(ActionEvent e) {
          rechner.handleBackwardTab(BfsSakeFloatEditor.this, editedRow,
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
