/*
 * Edits a Float cell through a FloatField limited to 0 to 100. When a dialog is given, Tab,
 * Shift+Tab and Enter go to the dialog's tab handling. Reading the value can then have the dialog
 * insert an empty row. With a null dialog the editor only edits the value. The cell position
 * recorded when editing starts is what those actions pass on.
 */
package ifactory.leonardo.gui.dialogs.renteninput.ivahv;

import com.calbetra.leonardo.swing.LeoColors;

import ifactory.leonardo.gui.FloatField;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.table.TableCellEditor;

public class RentenFloatEditor extends AbstractCellEditor implements TableCellEditor
{
  private static final String HANDLE_TAB = "handleTab";

  private FloatField ff;
  private int editedRow;
  private int editedColumn;
  private JTable editedTable;
  private IvInputRechnerDialog rechner;
  private Integer lastColumnForIsRowEmpty;

  public RentenFloatEditor(IvInputRechnerDialog rechner, boolean isMandatory)
  {
    this.rechner = rechner;
    ff = new FloatField(false);
    ff.setMinValue(0.0f);
    ff.setMaxValue(100.0f);
    if (isMandatory)
    {
      ff.setBackground(LeoColors.MANDATORY);
    }

    // Without a dialog no key bindings are installed here and no empty row is ever requested.
    if (rechner != null)
    {
      configureTabKey(ff);
      configureEnterKey(ff);
    }
  }

  public void setValue(Float val)
  {
    ff.setValue(val);
  }

  public void setLastColumnForIsRowEmpty(Integer lastColumnForIsRowEmpty)
  {
    this.lastColumnForIsRowEmpty = lastColumnForIsRowEmpty;
  }

  @Override
  public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
  {
    editedRow = row;
    editedColumn = column;
    editedTable = table;
    // The cell value must be a Float or null, or this cast fails.
    ff.setValue((Float) value);
    ff.selectAll();
    table.repaint();
    return ff;
  }

  @Override
  public Object getCellEditorValue()
  {
    // As in the other editors, only the second-to-last row triggers the insertion, and only when
    // it has content.
    if (rechner != null && editedRow == (rechner.getTableRealRowCount(editedTable) - 2) && !isRowEmpty())
    {
      rechner.insertEmptyRow(editedTable);
    }
    return ff.getValue();
  }

  private boolean isRowEmpty()
  {
    // A value in the field makes the row non-empty at once. Otherwise the checked columns must all
    // be null or Boolean false.
    if (ff.getValue() != null)
    {
      return false;
    }

    int colNum = editedTable.getColumnCount();
    if (lastColumnForIsRowEmpty != null)
    {
      // only check the columns before the given index
      colNum = lastColumnForIsRowEmpty;
    }

    for (int i = 0; i < colNum; i++)
    {
      Object obj = editedTable.getValueAt(editedRow, i);
      if (obj == null)
      {
        continue;
      }
      if (obj instanceof Boolean)
      {
        Boolean booleanObj = (Boolean) obj;
        if (booleanObj != null && !booleanObj)
        {
          continue;
        }
      }
      return false;
    }
    return true;
  }

  public JComponent getField()
  {
    return ff;
  }

  private void configureTabKey(JComponent comp)
  {
    final Action tabAction = new AbstractAction()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        if (rechner != null)
        {
          rechner.handleTab(RentenFloatEditor.this, editedRow, editedColumn, editedTable);
        }
      }
    };

    final Action tabBackwardAction = new AbstractAction()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        if (rechner != null)
        {
          rechner.handleBackwardTab(RentenFloatEditor.this, editedRow, editedColumn, editedTable);
        }
      }
    };

    comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), HANDLE_TAB);
    comp.getActionMap().put(HANDLE_TAB, tabAction);
    comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_DOWN_MASK), "handleBackwardTab");
    comp.getActionMap().put("handleBackwardTab", tabBackwardAction);
  }

  private void configureEnterKey(JComponent comp)
  {
    final Action tabAction = new AbstractAction()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        if (rechner != null)
        {
          rechner.handleTab(RentenFloatEditor.this, editedRow, editedColumn, editedTable);
        }
      }
    };

    // Enter uses the same action name as Tab, so this put replaces the Tab action with one that
    // does the same thing, and Enter moves on just like Tab.
    comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), HANDLE_TAB);
    comp.getActionMap().put(HANDLE_TAB, tabAction);
  }
}
