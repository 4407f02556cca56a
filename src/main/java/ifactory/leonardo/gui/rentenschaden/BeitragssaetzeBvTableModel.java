/*
 * A Swing table model for contribution rates per age range, with columns from and to (String) and
 * AN and AG percent (Float), filled through addRow. Only the two percent columns are editable, and
 * only while not read-only. An edit that clears a cell is replaced by the matching row of the
 * dialog's getBeitragssatzNachBvgElements, and any real change calls back updateNachreglementList
 * on the dialog. getBeitragssatzElements copies the rows out as BeitragssatzElement objects.
 */
package ifactory.leonardo.gui.rentenschaden;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class BeitragssaetzeBvTableModel extends AbstractTableModel {

  public static final int FROM_INDEX = 0;
  public static final int TO_INDEX = 1;
  public static final int AN_PERCENT_INDEX = 2;
  public static final int AG_PERCENT_INDEX = 3;

  /**
   * Each inner list holds exactly four cells in the order of the index constants above.
   */
  private transient List<List<Object>> rows;
  private boolean readOnly;
  private AltersgutschriftenDialog altersgutschriftenDialog;

  public BeitragssaetzeBvTableModel(boolean readOnly, AltersgutschriftenDialog altersgutschriftenDialog) {
    this.readOnly = readOnly;
    this.altersgutschriftenDialog = altersgutschriftenDialog;
    rows = new ArrayList<>();
  }

  public void setReadOnly(boolean readOnly) {
    this.readOnly = readOnly;
  }

  @Override
  public int getColumnCount() {
    return 4;
  }

  @Override
  public String getColumnName(int col) {
    switch (col) {
    case 0:
      return LeonardoMessages.getString("von");

    case 1:
      return LeonardoMessages.getString("bis");

    case 2:
      return LeonardoMessages.getString("kalkulator.anb20.anPercent");
    case 3:
      return LeonardoMessages.getString("kalkulator.anb20.agPercent");
    default:
      return "???";
    }
  }

  /**
   * Notifies listeners of the single new row at the end of the list.
   */
  public void addRow(String von, String bis, Float anPercent, Float agPercent) {
    ArrayList<Object> row = new ArrayList<>();
    row.add(von);
    row.add(bis);
    row.add(anPercent);
    row.add(agPercent);

    rows.add(row);
    this.fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
  }

  @Override
  public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
    Object value = aValue;
    if (rowIndex >= 0 && rowIndex < rows.size()) {
      List<Object> rowData = rows.get(rowIndex);
      Object currentValue = rowData.get(columnIndex);
      value = getAdjustedValue(rowIndex, columnIndex, value);

      if (currentValue == null) {
        if (value == null) {
          return;
        }
      } else {
        if (currentValue.equals(value)) {
          return;
        }
      }

      rowData.set(columnIndex, value);
      fireTableCellUpdated(rowIndex, columnIndex);

      altersgutschriftenDialog.updateNachreglementList();

    }
  }

  /**
   * A null value is replaced by the AN value of the same row index for AN_PERCENT_INDEX and by the
   * AG value for any other column; the dialog list must have at least rowIndex+1 entries.
   */
  private Object getAdjustedValue(int rowIndex, int columnIndex, Object value) {
    if (value == null) {
      List<BeitragssatzElement> nachBvgElements = altersgutschriftenDialog.getBeitragssatzNachBvgElements();
      value = columnIndex == AN_PERCENT_INDEX ? nachBvgElements.get(rowIndex).getAnValue()
          : nachBvgElements.get(rowIndex).getAgValue();
    }
    return value;
  }

  @Override
  public int getRowCount() {
    return rows.size();
  }

  @Override
  public boolean isCellEditable(int rowIndex, int columnIndex) {
    return (columnIndex == AN_PERCENT_INDEX || columnIndex == AG_PERCENT_INDEX) && !readOnly;
  }

  @Override
  public Class<?> getColumnClass(int c) {
    switch (c) {
    case 0:
    case 1:
      return String.class;
    case 2:
    case 3:
      return Float.class;
    }
    return null;
  }

  @Override
  public Object getValueAt(int row, int col) {
    Object obj = null;
    if (row >= 0 && row < rows.size()) {
      List<Object> rowData = rows.get(row);
      obj = rowData.get(col);
    }
    return obj;
  }

  public void clear() {
    rows.clear();
    fireTableDataChanged();
  }

  /**
   * Builds a new list on each call; the casts rely on addRow having stored Strings and Floats.
   */
  public List<BeitragssatzElement> getBeitragssatzElements() {
    ArrayList<BeitragssatzElement> elements = new ArrayList<>();
    for (int i = 0; i < rows.size(); i++) {
      String von = (String) getValueAt(i, 0);
      String bis = (String) getValueAt(i, 1);
      Float anValue = (Float) getValueAt(i, 2);
      Float agValue = (Float) getValueAt(i, 3);

      BeitragssatzElement be = new BeitragssatzElement(von, bis, anValue, agValue);
      elements.add(be);
    }
    return elements;

  }
}
