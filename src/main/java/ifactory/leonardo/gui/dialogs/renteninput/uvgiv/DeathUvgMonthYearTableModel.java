/*
 * Table model with two Float columns, a yearly and a monthly pension amount. Rows come from addRow
 * or are recomputed by updateRow from the rentenverdienst field and the rechner's maximum
 * percentage. setValueAt marks the rechner modified and fires a cell event only when a value
 * actually changes, so rewriting equal values has no side effects.
 */
package ifactory.leonardo.gui.dialogs.renteninput.uvgiv;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import ifactory.leonardo.gui.IntegerField;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class DeathUvgMonthYearTableModel extends AbstractTableModel {

    public static final int YEARLY_RENTE_INDEX = 0;
    public static final int MONTHLY_RENTE_INDEX = 1;

    /**
     * Each inner list holds exactly two entries, yearly at index 0 and monthly at index 1, since
     * addRow is the only place that adds rows.
     */
    private transient List<List<Object>> rows;

    private IntegerField rentenverdienstField;

    private DeathUvgInputRechner rechner;

    public DeathUvgMonthYearTableModel(DeathUvgInputRechner rechner, IntegerField rentenverdienstField) {
        super();
        this.rentenverdienstField = rentenverdienstField;
        this.rechner = rechner;
        rows = new ArrayList<List<Object>>();

    }

    public int getColumnCount() {
        return 2;
    }

    /**
     * Any column index other than 0 or 1 yields "???".
     */
    public String getColumnName(int col) {
        String string = "???";
        switch (col) {
        case 0:
            string = LeonardoMessages.getString("uvgiv.proJahr");
            break;
        case 1:
            string = LeonardoMessages.getString("uvgiv.proMonat");
            break;
        default:
            string = "???";
        }
        return string;
    }

    public void addRow(Float perYear, Float perMonth) {
        List<Object> row = new ArrayList<Object>();
        row.add(perYear);
        row.add(perMonth);
        rows.add(row);
        fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
    }

    /**
     * An out-of-range row is ignored silently; the column is not checked, so only 0 or 1 are
     * valid. Equal values, including null replaced by null, return before the modified flag is
     * set.
     */
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        if (rowIndex < 0 || rowIndex >= rows.size()) {
            return;
        }

        List<Object> rowData = rows.get(rowIndex);
        Object currentValue = rowData.get(columnIndex);
        if (currentValue == null) {
            if (aValue == null) {
                return;
            }
        } else {
            if (currentValue.equals(aValue)) {
                return;
            }
        }
        rechner.setModified(true);
        rowData.set(columnIndex, aValue);
        fireTableCellUpdated(rowIndex, columnIndex);

    }

    /**
     * The yearly value is the field value times getMaxPercents() divided by 100 and is not
     * rounded. The monthly value is a twelfth of it, rounded to the nearest 0.05. For example,
     * 50002 at 100 percent gives 50002 per year and 4166.8333 per month; 83336.67 steps of 0.05
     * round to 83337, giving 4166.85. An empty field clears both cells.
     */
    public void updateRow(int rowIndex) {
        Integer betrag = rentenverdienstField.getValue();
        if (betrag == null) {
            setValueAt(null, rowIndex, YEARLY_RENTE_INDEX);
            setValueAt(null, rowIndex, MONTHLY_RENTE_INDEX);
        } else {
            float yearValue = (betrag.floatValue() * rechner.getMaxPercents()) / 100f;
            float monthValue = yearValue / 12;
            monthValue = Math.round(monthValue / 0.05f) * 0.05f;
            setValueAt(Float.valueOf(yearValue), rowIndex, YEARLY_RENTE_INDEX);
            setValueAt(Float.valueOf(monthValue), rowIndex, MONTHLY_RENTE_INDEX);
        }
    }

    public int getRowCount() {
        return rows.size();
    }

    /**
     * Unknown column indices return null.
     */
    public Class<?> getColumnClass(int c) {
        Class<?> columnClass;
        switch (c) {
        case YEARLY_RENTE_INDEX:
            columnClass = Float.class;
            break;
        case MONTHLY_RENTE_INDEX:
            columnClass = Float.class;
            break;
        default:
            columnClass = null;
        }
        return columnClass;
    }

    /**
     * There is no bounds check; an invalid row or column throws IndexOutOfBoundsException from the
     * list.
     */
    public Object getValueAt(int row, int col) {
        List<Object> rowData = rows.get(row);
        return rowData.get(col);
    }

    /**
     * Invalid indices, including -1 when nothing is selected, are ignored.
     */
    public void deleteRow(int selectedRow) {
        if (selectedRow >= 0 && selectedRow < rows.size()) {
            rows.remove(selectedRow);
            fireTableRowsDeleted(selectedRow, selectedRow);
        }
    }

    /**
     * Returns true when both cells are null, and also for any out-of-range index.
     */
    public boolean isRowEmpty(int rowIndex) {
        if (rowIndex >= 0 && rowIndex < rows.size()) {
            List<Object> row = rows.get(rowIndex);
            for (int i = YEARLY_RENTE_INDEX; i <= MONTHLY_RENTE_INDEX; i++) {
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
}
