/*
 * Keeps the rows of a Swing table as lists of objects, where positions 0 to 6 are the visible
 * columns and positions 7 to 13 hold per-row values that are never displayed. When the Rente or
 * index cell is edited, the adjusted Rente is recalculated from the basis index field. Any edit to
 * a visible cell then recalculates the direct damage from the adjusted or raw Rente, the liability
 * quota and the SV sum. Which cells are editable depends on the basis index field and the checkbox
 * state, which are read live on every call. Callers add rows through addRow, and each list must be
 * long enough for every position later written to it, which is 14 elements when the hidden
 * positions are set.
 */
package ifactory.leonardo.gui.dialogs.rentenloesung;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import ifactory.leonardo.gui.FloatField;
import ifactory.leonardo.gui.panellist.IntegerButtonColumn;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.table.AbstractTableModel;

@SuppressWarnings("serial")
public class RentenLoesungTableModel extends AbstractTableModel {

    /**
     * Positions within each row list; NUM_OF_COLUMNS is the count of visible positions, so every
     * index below it is shown in the table.
     */
    public static final int AGE_COLUMN_INDEX = 0;
    public static final int YEAR_COLUMN_INDEX = 1;
    public static final int RENTE_COLUMN_INDEX = 2;
    public static final int INDEX_COLUMN_INDEX = 3;
    public static final int ADJUSTED_RENTE_COLUMN_INDEX = 4;
    public static final int SV_COLUMN_INDEX = 5;
    public static final int DS_COLUMN_INDEX = 6;
    public static final int NUM_OF_COLUMNS = 7;

    // NON-corresponding values:
    public static final int AHV_INDEX = 7;
    /**
     * Like AHV_INDEX, these positions are at or past NUM_OF_COLUMNS, so the table never shows
     * them; SvDialog reads and writes them through getValueAt and setValueAt.
     */
    public static final int UVG_INDEX = 8;
    public static final int BV_INDEX = 9;
    public static final int UVGZ_INDEX = 10;
    public static final int KV_INDEX = 11;
    public static final int MV_INDEX = 12;
    public static final int OTHER_INDEX = 13;

    /**
     * Each inner list is the caller's own list as passed to addRow, so setValueAt writes straight
     * into it.
     */
    private transient List<List<Object>> rows;
    private FloatField basisindexstand;
    private FloatField liabilityquota;
    private JCheckBox rentenverlaufCheckBox;

    /**
     * The three components are kept rather than copied, so later changes to their values or
     * selection affect editability and every following recalculation.
     */
    public RentenLoesungTableModel(final FloatField basisindexstand, 
            final FloatField liabilityquota, 
            final JCheckBox rentenverlaufCheckBox) {
        this.basisindexstand = basisindexstand;
        this.liabilityquota = liabilityquota;
        this.rentenverlaufCheckBox = rentenverlaufCheckBox;
        rows = new ArrayList<List<Object>>();
    }

    /**
     * @see javax.swing.table.AbstractTableModel#getColumnCount()
     */
    @Override
    public int getColumnCount() {
        return NUM_OF_COLUMNS;
    }
    
    /**
     * @see javax.swing.table.AbstractTableModel#getColumnName(int)
     */
    @Override
    public String getColumnName(final int col) {
        switch (col) {
        case (AGE_COLUMN_INDEX):
            return LeonardoMessages.getString("age");
        case (YEAR_COLUMN_INDEX):
            return LeonardoMessages.getString("laufzeit");
        case (RENTE_COLUMN_INDEX):
            return LeonardoMessages.getString("monthlyRente");
        case (INDEX_COLUMN_INDEX):
            return LeonardoMessages.getString("index");
        case (ADJUSTED_RENTE_COLUMN_INDEX):
            return LeonardoMessages.getString("adjustedRente");
        case (SV_COLUMN_INDEX):
            return LeonardoMessages.getString("sv");
        case (DS_COLUMN_INDEX):
            return LeonardoMessages.getString("rentenloesung.direktschaden");
        default:
        }
        // Any index outside 0 to 6 gets this placeholder header instead of an exception.
        return "???";
    }
    
    /**
     * @see javax.swing.table.AbstractTableModel#getRowCount()
     */
    @Override
    public int getRowCount() {
        return rows.size();
    }
    
    /**
     * @see javax.swing.table.AbstractTableModel#getValueAt(int, int)
     */
    @Override
    public Object getValueAt(final int rowIndex, final int colIndex) {
        List<Object> row = rows.get(rowIndex);
        return row.get(colIndex);
    }

    /**
     * @see javax.swing.table.AbstractTableModel#getColumnClass(int)
     */
    @Override
    public Class<?> getColumnClass(final int columnIndex) {
        // JTable picks default renderers and editors by column class, so the SV column gets
        // whatever is registered for IntegerButtonColumn; all other columns, including adjusted
        // Rente and direct damage, report Integer.
        if (columnIndex == INDEX_COLUMN_INDEX) {
            return Float.class;
        } else if (columnIndex == SV_COLUMN_INDEX) {
            return IntegerButtonColumn.class;
        }
        return Integer.class;
    }
    
    /**
     * @see javax.swing.table.AbstractTableModel#isCellEditable(int, int)
     */
    @Override
    public boolean isCellEditable(final int rowIndex, final int columnIndex) {
        // The index is editable only while a basis value exists, Rente only while the checkbox is
        // unselected, and SV always; every other column is read-only.
        if (columnIndex == INDEX_COLUMN_INDEX) {
            Float val = basisindexstand.getValue();
            return val != null;
        } else if (columnIndex == RENTE_COLUMN_INDEX) {
            return !rentenverlaufCheckBox.isSelected();
        } else {
            return columnIndex == SV_COLUMN_INDEX;
        }
    }

    /**
     * @see javax.swing.table.AbstractTableModel#setValueAt(java.lang.Object, int, int)
     */
    @Override
    public void setValueAt(final Object aValue, final int rowIndex, final int columnIndex) {
        // An out-of-range row is ignored silently, while a column past the row list's end throws
        // from List.set.
        if (rowIndex < rows.size()) {
            List<Object> row = rows.get(rowIndex);
            row.set(columnIndex, aValue);
            // Hidden positions (7 and up) are stored without events or recalculation; only visible
            // edits cause a repaint and a recompute.
            if (columnIndex < NUM_OF_COLUMNS) {
                fireTableCellUpdated(rowIndex, columnIndex);
                if (columnIndex == RENTE_COLUMN_INDEX 
                        || columnIndex == INDEX_COLUMN_INDEX) {
                    // The adjusted value must be updated before updateDsValue, because the direct
                    // damage reads it.
                    updateAdjustedRenteValue(rowIndex);
                }
                updateDsValue(rowIndex);
            }
        }
    }

    /**
     * If there is a Basisindexstand value then update the adjusted Rente value
     * for a specific row.
     * 
     * @param rowIndex the row
     */
    public void updateAdjustedRenteValue(final int rowIndex) {
        // If there is no Basisindexstand-value then delete adjusted value
        // and the current indexation value.
        // It doesn't make sense to have a indexation value if there is no
        // Basisindexstand-value.
        Float basisVal = basisindexstand.getValue();
        // With no basis value, both the index and the adjusted Rente are cleared; a null or zero
        // index or Rente also leaves the adjusted value null.
        List<Object> row = rows.get(rowIndex);
        if (basisVal == null) {
            row.set(ADJUSTED_RENTE_COLUMN_INDEX, null);
            row.set(INDEX_COLUMN_INDEX, null);
        } else {
            Float index = (Float) row.get(INDEX_COLUMN_INDEX);
            if (index == null || index == 0) {
                row.set(ADJUSTED_RENTE_COLUMN_INDEX, null);
            } else {
                Integer rente = (Integer) row.get(RENTE_COLUMN_INDEX);
                if (rente == null || rente == 0) {
                    row.set(ADJUSTED_RENTE_COLUMN_INDEX, null);
                } else {
                    // Example: Rente 2000, basis 100.0 and index 105.0 give 2000 / 100.0 * 105.0 =
                    // 2100, rounded to the nearest int.
                    double adjustedVal = rente / (double) basisVal * index;
                    int roundVal = (int) Math.round(adjustedVal);
                    row.set(ADJUSTED_RENTE_COLUMN_INDEX, roundVal);
                }
            }
        }
        // Fired even when the value did not change, so the view always refreshes the cell.
        fireTableCellUpdated(rowIndex, ADJUSTED_RENTE_COLUMN_INDEX);
    }
    
    /**
     * Recalculates the direct damage of a row from the (adjusted) Rente,
     * the liability quota and the insurance benefits, capped at the quota
     * share and never below zero.
     * 
     * @param rowIndex the row
     */
    public void updateDsValue(final int rowIndex) {
        // Uses the adjusted Rente while a basis value exists and the raw Rente otherwise. If there
        // is a basis but no adjusted value (for example a zero index), the direct damage becomes
        // null.
        Integer adjustedRente = (Integer) getValueAt(rowIndex, ADJUSTED_RENTE_COLUMN_INDEX);
        Float basisVal = basisindexstand.getValue();
        if (basisVal == null) {
            adjustedRente = (Integer) getValueAt(rowIndex, RENTE_COLUMN_INDEX);
        }
        Integer sv = (Integer) getValueAt(rowIndex, SV_COLUMN_INDEX);
        List<Object> row = rows.get(rowIndex);
        float quotaVal = liabilityquota.getValue();
        if (adjustedRente == null) {
            row.set(DS_COLUMN_INDEX, null);
            fireTableCellUpdated(rowIndex, DS_COLUMN_INDEX);
        } else if (sv == null) {
            // The quota is a percentage: 2100 / 100 * 80 = 1680.
            Integer dsVal = Math.round(adjustedRente / (float) 100 * quotaVal);
            row.set(DS_COLUMN_INDEX, dsVal);
            fireTableCellUpdated(rowIndex, DS_COLUMN_INDEX);
        } else {
            // With a quota share of 1680 and Rente 2100: SV 500 gives 1600; SV 300 gives 1800,
            // which is capped to 1680; SV 2500 gives -400, which is raised to 0.
            int ds = adjustedRente - sv;
            int val = Math.round(adjustedRente / (float) 100 * quotaVal);
            if (ds > val) {
                ds = val;
            }
            if (ds < 0) {
                ds = 0;
            }
            row.set(DS_COLUMN_INDEX, ds);
            fireTableCellUpdated(rowIndex, DS_COLUMN_INDEX);
       }
    }

    /**
     * Removes every row and tells the table that all data changed.
     */
    public void clearAll() {
        rows.clear();
        fireTableDataChanged();
    }
    
    /**
     * The row is appended as given, and only the new last index is announced.
     */
    public void addRow(List<Object> row) {
        rows.add(row);
        fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
    }
    
    /**
     * On an empty model this does nothing and fires no event.
     */
    public void removeLastRow() {
        if (!rows.isEmpty()) {
            rows.remove(rows.size() - 1);
            fireTableDataChanged();
        }
    }
    
}
