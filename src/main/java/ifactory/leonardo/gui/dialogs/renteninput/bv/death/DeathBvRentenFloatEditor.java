/*
 * Edits a table cell as a Float in a FloatField with minimum 0 and maximum 100, and remembers the
 * row, column and table of the current edit so that key actions and the value read-back can use
 * them. getTableCellEditorComponent records that position, picks the border and loads the value.
 * getCellEditorValue returns the field value and, when the last row holds any content, asks the
 * dialog to append an empty row. Tab, Shift+Tab and Enter go to the dialog's tab handlers with the
 * recorded position, so getTableCellEditorComponent must have run before any of them.
 */
package ifactory.leonardo.gui.dialogs.renteninput.bv.death;

import ag.leonardo.iffc.gui.GuiKonstanten;

import com.calbetra.leonardo.swing.LeoColors;

import ifactory.leonardo.gui.FloatField;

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
import javax.swing.border.Border;
import javax.swing.table.TableCellEditor;

public class DeathBvRentenFloatEditor extends AbstractCellEditor
    implements TableCellEditor

{
  /**
   * configureEnterKey registers the same literal name on the same field, so its action replaces
   * the Tab action stored here; both call handleTab with the same arguments, so Tab and Enter
   * behave the same.
   */
  private static final String HANDLE_TAB = "handleTab";

  private FloatField ff;
  /**
   * Set on every edit start and read by getCellEditorValue, isRowEmpty and the key actions; they
   * describe only the most recent edit.
   */
  private int editedRow, editedColumn;
  private JTable editedTable;

  private DeathBvInputRechnerDialog rechner;
  /**
   * When set, isRowEmpty checks only columns below this index instead of every column; for
   * example, 3 checks columns 0, 1 and 2.
   */
  private Integer lastColumnForIsRowEmpty;
  private transient Border
      rtBorder
      ;

  public DeathBvRentenFloatEditor(DeathBvInputRechnerDialog rechner,
      boolean isMandatory
      )
  {
    super();
    this.rechner = rechner;
    ff = new FloatField(false);
    ff.setMinValue(new Float(0));
    ff.setMaxValue(new Float(100));
    // The mandatory flag only changes the field's background colour.
    if (isMandatory) {
        ff.setBackground(LeoColors.MANDATORY);
    }
    configureTabKey(ff);
    configureEnterKey(ff);
    // A 2-pixel red top edge around the standard text border marks rows that the dialog reports as
    // overview RT lines.
    this.rtBorder = BorderFactory
        .createCompoundBorder(BorderFactory.createMatteBorder(2, 0, 0, 0, Color.RED), GuiKonstanten.TEXT_BORDER);
  }

  public void setValue(Float val)
  {
    ff.setValue(val);
  }

  public void setLastColumnForIsRowEmpty(final Integer lastColumnForIsRowEmpty) {
    this.lastColumnForIsRowEmpty = lastColumnForIsRowEmpty;
  }


  public Component getTableCellEditorComponent(JTable table,
      Object value,
      boolean isSelected,
      int row,
      int column
      )
  {
    editedRow = row;
    editedColumn = column;
    editedTable = table;
    // Without a dialog no row counts as an RT line, so the plain text border is used.
    boolean rt = rechner != null && rechner.isOverviewRtLine(table, row);
    ff.setBorder(
        (rt
            ? rtBorder
            : GuiKonstanten.TEXT_BORDER));

    // The value must be a Float or null; any other type throws a ClassCastException here.
    ff.setValue((Float)value);
    // Selecting all the text lets typing replace the old number instead of appending to it.
    ff.selectAll();

    table.repaint();

    return ff;
  }

  public Object getCellEditorValue()
  {
    // Only an edit in the last row can grow the table; for example, in a 5-row table, committing
    // row 4 while it has content makes the dialog insert an empty row.
    if (editedRow == editedTable.getRowCount() - 1)
    {
      if (!isRowEmpty())
      {
        rechner.insertEmptyRow(editedTable);
      }
    }
    return ff.getValue();
  }


  private boolean isRowEmpty()
  {
    // A non-null value typed in the field settles it at once. The loop below reads model values,
    // and for the edited column the model still holds the value from before this edit.
    if (ff.getValue() != null) {
      return false;
    }
    int colNum = editedTable.getColumnCount();
    if (lastColumnForIsRowEmpty != null) {
      colNum = lastColumnForIsRowEmpty.intValue();
    }

    for (int i = 0; i < colNum; i++)
    {
      if (editedTable.getValueAt(editedRow, i) != null)
      {
        return false;
      }
    }
    return true;
  }

	/**
	 * Returns the same FloatField instance that getTableCellEditorComponent hands to the table.
	 */
	public JComponent getField()
  {
    return ff;
  }

  //////////////////////////////////////////////////////////////////////////////////////
  // Helpers
  //////////////////////////////////////////////////////////////////////////////////////

  private void configureTabKey(JComponent comp)
  {
    // Both actions pass this editor and the recorded position, so the dialog decides where focus
    // goes next. The bindings use the component's default input map, so they act only while the
    // field has focus.
    final Action tabAction = new AbstractAction()
    {
      public void actionPerformed(ActionEvent e)
      {
        rechner.handleTab(DeathBvRentenFloatEditor.this, editedRow, editedColumn, editedTable
            );
      }
    };
    final Action tabBackwardAction = new AbstractAction()
    {
      public void actionPerformed(ActionEvent e)
      {
        rechner.handleBackwardTab(DeathBvRentenFloatEditor.this, editedRow, editedColumn,
            editedTable);
      }
    };

    comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), HANDLE_TAB);
    comp.getActionMap().put(HANDLE_TAB, tabAction);
    comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, KeyEvent.SHIFT_DOWN_MASK),
        "handleBackwardTab");
    comp.getActionMap().put("handleBackwardTab", tabBackwardAction);
  }

  private void configureEnterKey(JComponent comp)
  {
    // The Enter binding is registered under the literal "handleTab", so it shares the ActionMap
    // entry with the Tab binding.
    final Action tabAction = new AbstractAction()
    {
      public void actionPerformed(ActionEvent e)
      {
        rechner.handleTab(DeathBvRentenFloatEditor.this, editedRow, editedColumn, editedTable
            );
      }
    };
    comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "handleTab");
    comp.getActionMap().put("handleTab", tabAction);
  }

}
