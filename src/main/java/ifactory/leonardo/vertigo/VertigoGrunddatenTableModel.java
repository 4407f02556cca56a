package ifactory.leonardo.vertigo;

import com.calbetra.leonardo.gui.messages.VertigoMessages;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.table.AbstractTableModel;

/** Table model for field names and their values. */
public class VertigoGrunddatenTableModel extends AbstractTableModel {

  /** the index of the column that contains the field name */
  public static final int FIELD_NAME_INDEX = 0;

  /** the index of the column that contains the value */
  public static final int VALUE_INDEX = 1;

  /** the List of rows. */
  private transient List<List<Object>> rows;

  /** the date format. */
  private DateFormat fFormat;

  /** Constructor. */
  public VertigoGrunddatenTableModel() {
    super();
    fFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMAN);
    fFormat.setLenient(false);
    rows = new ArrayList<>();
  }

  /** {inheritDoc} */
  @Override
  public int getColumnCount() {
    return 2;
  }

  /** {inheritDoc} */
  @Override
  public String getColumnName(int col) {
    String string;
    switch (col) {
      case FIELD_NAME_INDEX:
        string = VertigoMessages.getString("vertigo.fieldName");
        break;
      case VALUE_INDEX:
        string = VertigoMessages.getString("vertigo.vertigoValue"); // $NON-NLS-1$
        break;
      default:
        // An unknown column gets a "???" header instead of an exception.
        string = "???"; // $NON-NLS-1$
        break;
    }
    return string;
  }

  /**
   * Fires no table event, so a visible table will not show the row until a later change event;
   * duplicate field names are kept.
   */
  public void addRow(String fieldName, String value) {
    ArrayList<Object> row = new ArrayList<>();
    row.add(fieldName);
    row.add(value);

    rows.add(row);
  }

  /** {inheritDoc} */
  @Override
  public int getRowCount() {
    return rows.size();
  }

  /** {inheritDoc} */
  @Override
  public Class<?> getColumnClass(int c) {
    // Every column is reported as String, matching the two strings addRow stores.
    return String.class;
  }

  /** {inheritDoc} */
  @Override
  public Object getValueAt(int row, int col) {
    Object obj = null;
    // An out-of-range row gives null instead of throwing; col is not checked, so a col above 1
    // throws.
    if (row >= 0 && row < rows.size()) {
      List<Object> rowData = rows.get(row);
      obj = rowData.get(col);
    }
    return obj;
  }

  /**
   * Delete all contents from the model
   */
  public void clear() {
    rows.clear();
    fireTableDataChanged();
  }

  /**
   * @param fieldName to find index for
   * @return the row index of the row with the given field name. If nothing could be found -1 is
   *         returned
   */
  public int getRowIndexForFieldName(String fieldName) {
    // The first matching row wins; a null fieldName throws a NullPointerException.
    for (int i = 0; i < getRowCount(); i++) {
      if (fieldName.equals(getValueAt(i, FIELD_NAME_INDEX))) {
        return i;
      }
    }
    return -1;
  }
}
