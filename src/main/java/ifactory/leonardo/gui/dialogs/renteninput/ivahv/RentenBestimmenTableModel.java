/*
 * Holds a fixed three-row table (Erwerb row, household row, total row) and keeps its derived cells
 * consistent whenever an Anteil or limitation cell is set. setValueAt stores the value and fires a
 * cell update. For column 1 it also sets the other input row's Anteil to the complement of 100 and
 * recomputes the row's IV-Grad; for column 2 it only recomputes the IV-Grad. A changed IV-Grad
 * flows into the total row's sum and into both rows' proportions, again through setValueAt. addRow
 * and getRow convert column 3 between Float and Integer for callers.
 */
package ifactory.leonardo.gui.dialogs.renteninput.ivahv;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class RentenBestimmenTableModel extends AbstractTableModel
{
  //----------------------------------------------------------------------------------------------
  //   Unveränderliches
  //----------------------------------------------------------------------------------------------

  public static final int NAME_INDEX = 0;
  public static final int ANTEIL_INDEX = 1;
  public static final int LIMITATION_INDEX = 2;
  public static final int IV_GRAD_INDEX = 3;
  public static final int PROPORTION_INDEX = 4;

  //----------------------------------------------------------------------------------------------
  //   Variables
  //----------------------------------------------------------------------------------------------

  private transient List<List<Object>> rows;

  public RentenBestimmenTableModel()
  {
    rows = new ArrayList<>();

    // The order matters because the update methods address Erwerb as row 0, household as row 1 and
    // total as row 2.
    addErwerbRow();
    addHouseholdRow();
    addTotalRow();
  }

  private void addErwerbRow()
  {
    List<Object> row = new ArrayList<>();
    row.add(LeonardoMessages.getString("inputRechner.bestimmen.erwerb"));
    row.add(null);
    row.add(null);
    row.add(0);
    row.add(null);
    rows.add(row);
  }

  private void addHouseholdRow()
  {
    List<Object> row = new ArrayList<>();
    row.add(LeonardoMessages.getString("inputRechner.bestimmen.household"));
    // Erwerb starts without an Anteil while the household starts at 100, so the two input rows
    // already add up to 100.
    row.add(100f);
    row.add(null);
    row.add(0);
    row.add(null);
    rows.add(row);
  }

  private void addTotalRow()
  {
    List<Object> row = new ArrayList<>();
    row.add(LeonardoMessages.getString("total"));
    row.add(100f);
    row.add(null);
    row.add(0);
    row.add(0);
    rows.add(row);
  }

  @Override
  public int getColumnCount()
  {
    return 5;
  }

  @Override
  public String getColumnName(int col)
  {
    String string;

    switch (col)
    {
    case 0:
      string = LeonardoMessages.getString("inputRechner.bestimmen.name");
      break;
    case 1:
      string = LeonardoMessages.getString("inputRechner.bestimmen.anteil");
      break;
    case 2:
      string = LeonardoMessages.getString("inputRechner.bestimmen.limitation");
      break;
    case 3:
      string = LeonardoMessages.getString("inputRechner.ivGrad");
      break;
    case 4:
      string = LeonardoMessages.getString("inputRechner.bestimmen.proportion");
      break;
    default:
      string = "???";
      break;
    }
    return string;
  }

  @Override
  public void setValueAt(Object aValue, int rowIndex, int columnIndex)
  {
    // Row indexes out of range are ignored; the column index is not checked.
    if (rowIndex >= 0 && rowIndex < rows.size())
    {
      List<Object> rowData = rows.get(rowIndex);
      rowData.set(columnIndex, aValue);
      fireTableCellUpdated(rowIndex, columnIndex);
      if (columnIndex == 1) // Anteil
      {
        // Setting the neighbour re-enters setValueAt for that row, which recomputes its own
        // IV-Grad. Example: setting row 0 to 30 writes 70 into row 1, whose own call finds row 0
        // already at 30 and writes nothing more.
        updateNeighbourAnteil(aValue, rowIndex);
        updateIvGrad(rowIndex);
      }
      else if (columnIndex == 2) // Limitation
      {
        updateIvGrad(rowIndex);
      }
    }
  }

  private void updateTotalIvGrad()
  {
    Integer erwerbIvGrad = (Integer) getValueAt(0, RentenBestimmenTableModel.IV_GRAD_INDEX);
    if (erwerbIvGrad == null)
    {
      erwerbIvGrad = 0;
    }
    Integer hhIvGrad = (Integer) getValueAt(1, RentenBestimmenTableModel.IV_GRAD_INDEX);
    if (hhIvGrad == null)
    {
      hhIvGrad = 0;
    }

    // Null IV-Grad values count as 0, and the sum must be stored before updateProportions reads it
    // back.
    Integer totalIvGrad = hhIvGrad + erwerbIvGrad;
    setValueAt(totalIvGrad, 2, RentenBestimmenTableModel.IV_GRAD_INDEX);
    updateProportions();
  }

  private void updateProportions()
  {
    Integer totalIvGrad = (Integer) getValueAt(2, RentenBestimmenTableModel.IV_GRAD_INDEX);

    int sum = 0;
    // calculate proportion of each person / household
    for (int i = 0; i < 2; i++)
    {
      Integer ivGrad = (Integer) getValueAt(i, RentenBestimmenTableModel.IV_GRAD_INDEX);
      if (ivGrad == null)
      {
        ivGrad = 0;
      }

      int proportion = 0;

      if (totalIvGrad != null && totalIvGrad.floatValue() != 0)
      {
        // Each share is rounded on its own: IV-Grad values 21 and 30 give a total of 51 and shares
        // 41 (41.18) and 59 (58.82). With a total of 0, every share stays 0.
        proportion = Math.round((ivGrad.floatValue() / totalIvGrad.floatValue()) * 100);
      }

      sum += proportion;
      setValueAt(proportion, i, PROPORTION_INDEX);
    }

    // Rounding both shares up can push their sum past 100, so the total row's proportion is
    // clamped.
    if (sum > 100)
    {
      sum = 100;
    }
    setValueAt(sum, 2, RentenBestimmenTableModel.PROPORTION_INDEX);
  }

  private void updateIvGrad(int rowIndex)
  {
    Float anteil = (Float) getValueAt(rowIndex, RentenBestimmenTableModel.ANTEIL_INDEX);
    if (anteil == null)
    {
      anteil = 0f;
    }

    Float limitation = (Float) getValueAt(rowIndex, RentenBestimmenTableModel.LIMITATION_INDEX);
    if (limitation == null)
    {
      limitation = 0f;
    }
    // Missing values count as 0. Anteil 50 and limitation 45 give 22.5, which is stored as 23
    // after half-up rounding.
    float ivGrad = (anteil * limitation) / 100;

    BigDecimal bg = BigDecimal.valueOf(ivGrad);
    bg = bg.setScale(0, RoundingMode.HALF_UP);
    Integer ivGradInt = bg.intValue();

    Integer currentIvGrad = (Integer) getValueAt(rowIndex, RentenBestimmenTableModel.IV_GRAD_INDEX);
    // Only a changed value is written, so the total and the proportions are recalculated only when
    // needed.
    if (!ivGradInt.equals(currentIvGrad))
    {
      setValueAt(ivGradInt, rowIndex, IV_GRAD_INDEX);
      updateTotalIvGrad();
    }
  }

  private void updateNeighbourAnteil(Object value, int rowIndex)
  {
    Float anteil = (Float) value;
    // A null Anteil gives the neighbour 0, not 100.
    anteil = anteil == null ? 0f : (100 - anteil);

    // Rows 0 and 1 are each other's neighbour: 0 + 1 = 1, and 1 + 1 wraps to 0.
    int otherRowIndex = rowIndex + 1;
    if (otherRowIndex == 2)
    {
      otherRowIndex = 0;
    }

    Float otherAnteilValue = (Float) getValueAt(otherRowIndex, RentenBestimmenTableModel.ANTEIL_INDEX);
    if (!anteil.equals(otherAnteilValue))
    {
      setValueAt(anteil, otherRowIndex, RentenBestimmenTableModel.ANTEIL_INDEX);
    }
  }

  @Override
  public int getRowCount()
  {
    return rows.size();
  }

  @Override
  public boolean isCellEditable(int rowIndex, int columnIndex)
  {
    // Only Anteil and limitation of the two input rows can be edited; names, derived columns and
    // the whole total row are read-only.
    return (rowIndex == 0 || rowIndex == 1) && (columnIndex == 1 || columnIndex == 2);
  }

  @Override
  public Class<?> getColumnClass(int column)
  {
    Class columnClass;

    switch (column)
    {
    case 0:
      columnClass = String.class;
      break;
    case 1:
    case 2:
      columnClass = Float.class;
      break;
    case 3:
    case 4:
      columnClass = Integer.class;
      break;
    default:
      columnClass = null;
      break;
    }
    return columnClass;
  }

  @Override
  public Object getValueAt(int row, int col)
  {
    List<Object> rowData = rows.get(row);
    return rowData.get(col);
  }

  public void clear()
  {
    // This also removes the three built-in rows, so rows 0 to 2 must be re-added in the same order
    // before columns 1 or 2 are set again.
    rows.clear();
    fireTableDataChanged();
  }

  public void addRow(List<Object> row)
  {
    List<Object> rowToAdd = new ArrayList<>();
    for (int i = 0; i < row.size(); i++)
    {
      Object obj = row.get(i);
      // An IV-Grad passed as a Float is rounded half up from its decimal text, so 22.5f becomes
      // 23.
      if (i == 3 && obj instanceof Float)
      {
        BigDecimal bg = new BigDecimal(obj.toString());
        bg = bg.setScale(0, RoundingMode.HALF_UP);

        obj = bg.intValue();
      }
      rowToAdd.add(obj);
    }

    rows.add(rowToAdd);

    int size = rows.size();
    fireTableRowsInserted(size - 1, size - 1);
  }

  public List<Object> getRow(int i)
  {
    List<Object> rowToGet = new ArrayList<>();

    List<Object> row = rows.get(i);
    for (int col = 0; col < row.size(); col++)
    {
      Object obj = row.get(col);
      // Reverses the conversion in addRow by handing out the IV-Grad as a Float in a newly built
      // list.
      if (col == 3 && obj instanceof Integer integer)
      {
        obj = integer.floatValue();
      }
      rowToGet.add(obj);
    }

    return rowToGet;
  }
}
