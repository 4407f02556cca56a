/*
 * Edits a whole-number amount cell through an IntegerField that refuses values below 0.
 * getTableCellEditorComponent records the row, column and table being edited. The Tab actions, the
 * Enter setup and getCellEditorValue read those fields later, so they act on the cell that was
 * opened last. Reading the value can make the dialog insert an empty row when the second-to-last
 * row has content.
 */
package ifactory.leonardo.gui.dialogs.renteninput.ivahv;

import ag.leonardo.iffc.gui.GuiKonstanten;

import com.calbetra.leonardo.swing.LeoColors;

import ifactory.leonardo.gui.IntegerField;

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
import javax.swing.SwingConstants;
import javax.swing.table.TableCellEditor;

public class RentenBetragEditor extends AbstractCellEditor implements TableCellEditor
{

  //----------------------------------------------------------------------------------------------
  //   Variables
  //----------------------------------------------------------------------------------------------
  private IntegerField field;
  private int editedRow;
  private int editedColumn;
  private JTable editedTable;
  /**
   * Enter is set up only once, on the first edit, because the dialog needs the table and the table
   * is only known from that point.
   */
  private boolean enterKeyConfigured;
  /**
   * When set, isRowEmpty checks only the columns before this index.
   */
  private Integer lastColumnForIsRowEmpty;
  private IvInputRechnerDialog rechner;

  public RentenBetragEditor(IvInputRechnerDialog rechner, boolean isMandatory)
  {
    this.rechner = rechner;
    field = new IntegerField(false);
    field.setMinValue(0);
    field.setHorizontalAlignment(SwingConstants.RIGHT);
    field.setBorder(GuiKonstanten.TEXT_BORDER);
    if (isMandatory)
    {
      field.setBackground(LeoColors.MANDATORY);
    }
    configureTabKey(field);
  }

  public void setLastColumnForIsRowEmpty(Integer lastColumnForIsRowEmpty)
  {
    this.lastColumnForIsRowEmpty = lastColumnForIsRowEmpty;
  }

  public void setValue(Float val)
  {
    field.setValue(val);
  }

  @Override
  public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
  {
    editedRow = row;
    editedColumn = column;
    editedTable = table;

    if (!enterKeyConfigured)
    {
      enterKeyConfigured = true;
      rechner.configureEnterKey(field, this, editedTable);
    }

    field.setValue(value);

    field.selectAll();
    table.repaint();
    return field;
  }

  @Override
  public Object getCellEditorValue()
  {
    // Only the second-to-last row, counted by the dialog's real row count, can trigger the
    // insertion, and only when that row is not empty.
    if (editedRow == (rechner.getTableRealRowCount(editedTable) - 2) && !isRowEmpty())
    {
      rechner.insertEmptyRow(editedTable);
    }

    return field.getValue();
  }

  private boolean isRowEmpty()
  {
    // A value in the field makes the row non-empty at once. Otherwise a checked column counts as
    // empty only when it is null or Boolean false.
    if (field.getValue() != null)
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
    return field;
  }

  /**
   * Tab and Shift+Tab are sent to the dialog together with the cell position, in place of the
   * field's own Tab handling.
   */
  private void configureTabKey(JComponent comp)
  {
    final Action tabAction = new AbstractAction()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        rechner.handleTab(RentenBetragEditor.this, editedRow, editedColumn, editedTable);
      }
    };

    final Action tabBackwardAction = new AbstractAction()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        rechner.handleBackwardTab(RentenBetragEditor.this, editedRow, editedColumn, editedTable);
      }
    };

    comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), "handleTab");
    comp.getActionMap().put("handleTab", tabAction);
    comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_DOWN_MASK), "handleBackwardTab");
    comp.getActionMap().put("handleBackwardTab", tabBackwardAction);
  }
}
