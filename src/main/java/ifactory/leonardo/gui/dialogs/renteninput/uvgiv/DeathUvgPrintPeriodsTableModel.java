/*
 * Shows a periods model and a month/year model side by side as one table for printing. Columns
 * below the left model's column count are read from the left model, and the rest from the right
 * model, shifted by that count. The row count comes from the left model alone. Only column 0
 * reports itself editable.
 */
package ifactory.leonardo.gui.dialogs.renteninput.uvgiv;

import javax.swing.table.AbstractTableModel;

public class DeathUvgPrintPeriodsTableModel extends AbstractTableModel
{

  private DeathUvgPeriodsTableModel leftModel;
  private DeathUvgMonthYearTableModel rightModel;
  private int leftModelColumnCount;

  public DeathUvgPrintPeriodsTableModel(DeathUvgPeriodsTableModel leftModel, DeathUvgMonthYearTableModel rightModel) {
    this.leftModel = leftModel;
    this.rightModel = rightModel;
    // The count is captured once in the constructor, so later changes in the left model's column
    // count are not seen.
    leftModelColumnCount = leftModel.getColumnCount();
  }

  public int getColumnCount()
  {
    return leftModelColumnCount + rightModel.getColumnCount();
  }

  public int getRowCount()
  {
    return leftModel.getRowCount();
  }

  public String getColumnName(int columnIndex)
  {
    if (columnIndex < leftModelColumnCount) {
      return leftModel.getColumnName(columnIndex);
    }
    // With 5 left columns, combined column 6 maps to right column 1.
    return rightModel.getColumnName(columnIndex - leftModelColumnCount);
  }

  public Class<?> getColumnClass(int columnIndex)
  {
    if (columnIndex < leftModelColumnCount) {
      return leftModel.getColumnClass(columnIndex);
    }
    return rightModel.getColumnClass(columnIndex - leftModelColumnCount);
  }

  public Object getValueAt(int rowIndex, int columnIndex)
  {
    if (columnIndex < leftModelColumnCount) {
      return leftModel.getValueAt(rowIndex, columnIndex);
    }
    return rightModel.getValueAt(rowIndex, columnIndex - leftModelColumnCount);
  }

  @Override
  public boolean isCellEditable(int rowIndex, int columnIndex) {
    return columnIndex == 0;
  }
}
