/*
 * Table model for a three-column table of a label, an amount and a comment, stored as a list of
 * rows that are each a list of objects. The dialog adds one row through addRow, whose label comes
 * from the message bundle, and then only overwrites its amount through setValueAt. Reads and
 * writes with an out-of-range row index do nothing, and getBetragSum adds up column 1 across all
 * rows.
 */
package ifactory.leonardo.gui.dialogs.renteninput.uvgtaggeld;

import ag.leonardo.core.api.utils.MathUtils;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class MehrkostenEinbussenTotalTableModel extends AbstractTableModel {

    /**
     * Column positions used by getColumnName, isRowEmpty and getBetragSum.
     */
    public static final int TOTAL_INDEX = 0;

    public static final int BETRAG_INDEX = 1;

    public static final int COMMENT_INDEX = 2;

    private transient List<List<Object>> rows = new ArrayList<>();

    /**
     * Constructs an empty total table model.
     */
    public MehrkostenEinbussenTotalTableModel() {
        super();
    }

    /**
     * @return the number of columns.
     */
    public int getColumnCount() {
        return 3;
    }

    public String getColumnName(int col) {
        String s;
        switch (col) {
        case TOTAL_INDEX:
            s = "Total";
            break;
        case BETRAG_INDEX:
            s = LeonardoMessages.getString("akonto.value");
            break;
        case COMMENT_INDEX:
            s = LeonardoMessages.getString("rtf.bemerkungen");
            break;
        default:
            // Any column outside 0 to 2 is named "???".
            s = "???"; //$NON-NLS-1$
            break;
        }
        return s;
    }

    /**
     * Builds a three-entry row (label, amount, null comment) and reports it inserted at the new
     * last index.
     */
    public void addRow(Integer betrag) {
        ArrayList<Object> row = new ArrayList<>();
        row.add(LeonardoMessages.getString("total"));
        row.add(betrag);
        row.add(null);
        rows.add(row);
        fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
    }

    /**
     * Ignores row indices outside the list and fires no event when the new value equals the
     * current one (both null, or equals). For example, writing a sum of 500 twice fires only one
     * cell update.
     */
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        if (rowIndex >= 0 && rowIndex < rows.size()) {
            List<Object> rowData = rows.get(rowIndex);
            Object currentValue = rowData.get(columnIndex);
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

    /**
     * @return number of rows
     */
    public int getRowCount() {
        return rows.size();
    }

    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }

    /**
     * @param c
     * @return the object class.
     */
    public Class<?> getColumnClass(int c) {
        switch (c) {
        case 0:
            return String.class;
        case 1:
            return Integer.class;
        case 2:
            return String.class;
        default:
            // Columns outside 0 to 2 report no class.
            return null;
        }
    }

    /**
     * @param row
     * @param col
     * @return the value.
     */
    public Object getValueAt(int row, int col) {
        Object obj = null;

        // An out-of-range row gives null instead of an exception.
        if (row >= 0 && row < rows.size()) {
            List<Object> rowData = rows.get(row);
            obj = rowData.get(col);
        }
        return obj;
    }

    /**
     * Builds a four-entry row from the two dates, the amount and the comment, and inserts it at
     * index, shifting later rows down.
     */
    public void insertRow(int index, Date von, Date bis, Integer betrag, String comment) {
        ArrayList<Object> row = new ArrayList<>();
        row.add(von);
        row.add(bis);
        row.add(betrag);
        row.add(comment);
        rows.add(index, row);
        fireTableRowsInserted(index, index);
    }

    /**
     * Checks entries 0 to 2, and an index outside the list counts as empty. Rows built by addRow
     * always hold the label at index 0, so they never count as empty.
     */
    public boolean isRowEmpty(int rowIndex) {
        if (rowIndex >= 0 && rowIndex < rows.size()) {
            List<Object> row = rows.get(rowIndex);
            for (int i = TOTAL_INDEX; i <= COMMENT_INDEX; i++) {
                Object obj = row.get(i);
                if (obj != null) {
                    return false;
                }
            }
        }
        return true;
    }

    public void clear() {
        rows.clear();
        fireTableDataChanged();
    }

    /**
     * Starts at 0 and folds each row's column 1 into the sum with MathUtils.addNumber; when that
     * returns null the running sum is kept as it was.
     */
    public Integer getBetragSum() {
        Integer sum = 0;
        int size = rows.size();
        for (int rowIndex = 0; rowIndex < size; rowIndex++) {
            Number sum1 = MathUtils.addNumber(sum, (Integer) getValueAt(rowIndex, BETRAG_INDEX));
            if (sum1 != null) {
                sum = sum1.intValue();
            }
        }
        return sum;
    }
}
