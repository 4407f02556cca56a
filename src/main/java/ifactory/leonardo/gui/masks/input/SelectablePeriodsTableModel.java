package ifactory.leonardo.gui.masks.input;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.table.AbstractTableModel;

/**
 * This table model supports the period selection for shifting damage parts
 *
 */
public class SelectablePeriodsTableModel extends AbstractTableModel {

    /**
     * Indexes 0 to 3 are visible columns. Indexes 4 and 5 hold the start value and percent exactly
     * as passed to addRow. They lie beyond getColumnCount, so the table never shows them.
     */
    public static final int FROM_INDEX = 0;
    public static final int TO_INDEX = 1;
    public static final int CONST_VALUE_INDEX = 2;
    public static final int PERCENT_INDEX = 3;
    public static final int ORIG_CONST_VALUE_INDEX = 4;
    public static final int ORIG_PERCENT_INDEX = 5;

    private static DateFormat fFormat;

    private transient List<List<Object>> rows;
    private String constValueColumnName;
    private boolean modellierungAllowed;

    static {
        fFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMAN);
        fFormat.setLenient(false);
    }

    /**
     * Standard constructor
     *
     * @param constValueColumnName value column name
     * @param modellierungAllowed  flag if modelling is allowed
     */
    public SelectablePeriodsTableModel(String constValueColumnName, boolean modellierungAllowed) {
        super();

        this.constValueColumnName = constValueColumnName;
        this.modellierungAllowed = modellierungAllowed;
        this.rows = new ArrayList<List<Object>>();
    }

    /**
     * Gives the number of columns.
     *
     * @return integer number of columns
     */
    public int getColumnCount() {
        // The percent column is shown only when modelling is allowed. The percent value is stored
        // in every row either way.
        return modellierungAllowed ? 4 : 3;
    }

    /**
     * Gives the name of the column with <code>col</code> index.
     *
     * @param col column number
     * @return string column name
     */
    public String getColumnName(int col) {
        switch (col) {
            case FROM_INDEX:
                return LeonardoMessages.getString("abstract.from");
            case TO_INDEX:
                return LeonardoMessages.getString("bis");
            case CONST_VALUE_INDEX:
                return constValueColumnName;
            case PERCENT_INDEX:
                return LeonardoMessages.getString("SelectablePeriodsTableModel.modellierungPercent");
            default:
                return "???";
        }
    }

    /**
     * Adds a row to the table.
     *
     * @param von        start of the period
     * @param bis        end of the period
     * @param startValue startValue
     * @param percent    percent value
     */
    public void addRow(String von, String bis, Float startValue, Float percent) {
        ArrayList<Object> row = new ArrayList<Object>();
        row.add(von);
        row.add(bis);
        row.add(startValue);
        row.add(percent);
        // Entries 4 and 5 copy entries 2 and 3 at insert time. They remain as given while
        // setValueAt changes the visible cells.
        row.add(startValue);
        row.add(percent);
        rows.add(row);

        // Fires an event for the single new row. After a third addRow, that is rows 2 to 2.
        fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
    }

    /**
     * Gives number of rows.
     *
     * @return integer number of rows.
     */
    public int getRowCount() {
        return rows.size();
    }

    /**
     * Gives editing capability of the cell.
     * Always false.
     *
     * @param rowIndex    row number
     * @param columnIndex column number
     * @return boolean true if cell is editable, false otherwise
     */
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }

    /**
     * Gives the class type of column.
     *
     * @param c column number
     * @return Class type of column
     */
    public Class<?> getColumnClass(int c) {
        Class c1;
        switch (c) {
            case FROM_INDEX:
            case TO_INDEX:
                c1 = String.class;
                break;
            case CONST_VALUE_INDEX:
            case PERCENT_INDEX:
                c1 = Float.class;
                break;
            // Null for 4, 5 and any other index.
            default:
                c1 = null;
                break;
        }
        return c1;
    }

    /**
     * Gives value of cell.
     *
     * @param row row number
     * @param col column number
     * @return Object value of the cell
     */
    public Object getValueAt(int row, int col) {
        Object obj = null;
        if (row >= 0 && row < rows.size()) {
            List<Object> rowData = rows.get(row);
            // Rows from addRow always hold 6 entries. Any larger column index yields null.
            obj = col < rowData.size() ? rowData.get(col) : null;
        }
        return obj;
    }

    /**
     * Sets value of cell.
     *
     * @param aValue      Object value to be written to the cell
     * @param rowIndex    row number
     * @param columnIndex column number
     */
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        if (rowIndex >= 0 && rowIndex < rows.size()) {
            List<Object> rowData = rows.get(rowIndex);
            // No column bound check is made here. columnIndex outside 0 to 5 throws
            // IndexOutOfBoundsException.
            Object currentValue = rowData.get(columnIndex);
            // Unchanged writes fire no event. This covers null over null, and equal values such as
            // 5.0f over 5.0f.
            if (currentValue == null) {
                if (aValue == null) {
                    return;
                }
            } else if (currentValue.equals(aValue)) {
                return;
            }
            rowData.set(columnIndex, aValue);
            fireTableCellUpdated(rowIndex, columnIndex);
        }
    }
}
