/*
 * Keeps the coordination rows of the death BV calculation as nine-column lists built from
 * DeathBvKoordinationRow objects and shows them in a Swing table. Every edit runs through
 * setValueAt. It asks the owning DeathBvInputRechnerDialog whether the value really changed, may
 * warn before overriding the editable overview table, and marks the dialog modified. It then has
 * the dialog recompute the coordination limit or the BV amount and redraw the chart. A red flag
 * records that an editable cell was changed, and rows can be split at a date into two adjacent
 * periods.
 */
package ifactory.leonardo.gui.dialogs.renteninput.bv.death;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.MaskNames;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.util.IFPlatformUtils;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

public class DeathBvKoordinationTableModel extends AbstractTableModel {

    public static final int FROM_INDEX = 0;
    public static final int TO_INDEX = 1;
    public static final int MUTMASSLICH_VERDIENST_INDEX = 2;
    public static final int KOORDINATION_LIMIT_PRO_JAHR_INDEX = 3;
    public static final int IV_INDEX = 4;
    public static final int UV_MV_INDEX = 5;
    public static final int WEITERE_LOHN_INDEX = 6;
    public static final int BV_INDEX = 7;
    public static final int RENTENART_INDEX = 8;

    /**
     * Suffix for some headers that adds trailing lines: two line feeds on Mac, one elsewhere.
     */
    private static final String TWO_LINE_FEEDS_STR = "\n \n ";

    private static DateFormat fFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMAN);
    static {
        fFormat.setLenient(false);
    }

    private transient List<List<Object>> rows;
    private DeathBvInputRechnerDialog rechner;
    /**
     * Set to true whenever setValueAt stores a new value in an editable cell; reset by clear and
     * clearRed, or set directly through setRed.
     */
    private boolean red;

    public DeathBvKoordinationTableModel(DeathBvInputRechnerDialog rechner){
        this.rechner = rechner;
        rows = new ArrayList<List<Object>>();
    }

    @Override
    public int getColumnCount() {
        // Matches the nine index constants 0 to 8, the same order addRow uses to fill each row.
        return 9;
    }
    @Override
    public String getColumnName(int col) {
        String string;
        switch (col) {
            case 0: string = LeonardoMessages.getString("abstract.from");
                break;
            case 1: string = LeonardoMessages.getString("abstract.to");
                break;
            // Header of the earnings column is a run of spaces rather than a message key.
            case 2: string = "           ";
                break;
            case 3: string = LeonardoMessages.getString("BvKoordinationTableModel.koordinationLimitProJahr");
                break;
            case 4: string = MaskNames.getString("input.insurances.ahv")+ (IFPlatformUtils.isMacPlatform() ? TWO_LINE_FEEDS_STR : "\n ");
                break;
            case 5: string = LeonardoMessages.getString("BvKoordinationTableModel.uvgMv") + (IFPlatformUtils.isMacPlatform() ? TWO_LINE_FEEDS_STR : "\n ");
                break;
            case 6: string= LeonardoMessages.getString("BvKoordinationTableModel.weitereLohn") + (IFPlatformUtils.isMacPlatform() ? TWO_LINE_FEEDS_STR : "\n ");
                break;
            case 7: string = LeonardoMessages.getString("BvKoordinationTableModel.bv");
                break;
            case 8: string = LeonardoMessages.getString("uvgiv.complementaryRente.renteType");
                break;
            default: string = "???";
                break;
        }
        return string;
    }

    /**
     * Values are added in the order of the index constants, so a row's positions line up with
     * FROM_INDEX through RENTENART_INDEX.
     */
    public void addRow(DeathBvKoordinationRow deathBvKoordinationRow) {
        List<Object> row = new ArrayList<Object>();
        row.add(deathBvKoordinationRow.getVon());
        row.add(deathBvKoordinationRow.getBis());
        row.add(deathBvKoordinationRow.getMutmasslichVerdienst());
        row.add(deathBvKoordinationRow.getKoordinationLimit());
        row.add(deathBvKoordinationRow.getIv());
        row.add(deathBvKoordinationRow.getUvMv());
        row.add(deathBvKoordinationRow.getWeitereLohn());
        row.add(deathBvKoordinationRow.getBv());
        row.add(deathBvKoordinationRow.getRentenart());
        rows.add(row);
        fireTableRowsInserted(rows.size()-1, rows.size()-1);
    }
    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        // Row indexes outside the list are ignored silently.
        if (rowIndex < 0 || rowIndex >= rows.size()) {
          return;
        }
        List<Object> rowData = rows.get(rowIndex);
        Object currentValue = rowData.get(columnIndex);
        // An unchanged value, as judged by the dialog's sameObjects, returns before the modified
        // flag, red flag or any recalculation is touched.
        if(rechner.sameObjects(currentValue, aValue))
            return;
        // If the cell is editable and the dialog's editable overview table is already red, the
        // user must confirm. Cancelling leaves the old value; confirming clears that table's red
        // state before the new value is stored.
        if(isEditableAndRed(rowIndex, columnIndex)) {
            int result = LeoAlert.showWarning(rechner, "userDataOverrideWarning", null, null);
            if(result!=JOptionPane.OK_OPTION) {
                return;
            }
            rechner.clearRedInEditableOverviewTable();
        }
        rechner.setModified(true);
        rowData.set(columnIndex, aValue);
        // Only editable cells raise the red flag; values written by code into read-only columns
        // leave it as it was.
        if(this.isCellEditable(rowIndex, columnIndex)) {
            red = true;
        }
        fireTableCellUpdated(rowIndex, columnIndex);
        // A new earnings value makes the dialog recompute this row's coordination limit.
        if(columnIndex == MUTMASSLICH_VERDIENST_INDEX) {
            updateKoordinationsLimit(rowIndex);
        }

        // Changes to the limit, IV, UV/MV or further wage columns recompute this row's BV amount
        // and then the chart.
        if (shouldUpdateTheKoordinationTable(columnIndex)) {
            boolean hasNachReglementRows = rechner.hasNachReglementRows();
            rechner.updateBvInKoordinationTable(rowIndex, hasNachReglementRows);
            rechner.updateChart();
        }
    }

    private boolean shouldUpdateTheKoordinationTable(int columnIndex) {
        return columnIndex == KOORDINATION_LIMIT_PRO_JAHR_INDEX
                || columnIndex == IV_INDEX
                || columnIndex == UV_MV_INDEX
                || columnIndex == WEITERE_LOHN_INDEX;
    }

    private boolean isEditableAndRed(int rowIndex, int columnIndex) {
        return isCellEditable(rowIndex, columnIndex) && rechner.isEditableOverviewTableRed();
    }
    public void updateKoordinationsLimit(int rowIndex) {
        rechner.updateKoordinationsLimit(rowIndex);
    }
    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        boolean isEditable = true;
        switch (columnIndex) {
            case FROM_INDEX:
            case TO_INDEX:
            case KOORDINATION_LIMIT_PRO_JAHR_INDEX:
            case BV_INDEX:
            case RENTENART_INDEX:
                isEditable = false;
                break;
            case MUTMASSLICH_VERDIENST_INDEX:
                Date von = (Date) getValueAt(rowIndex, FROM_INDEX);
                isEditable = !rechner.isAhvPeriod(von);
                break;
        }
        return isEditable;
    }

    @Override
    public Class<?> getColumnClass(int c) {
        // Rentenart is a String column; unknown column numbers get null.
        Class<?> cls = null;
        switch (c) {
            case FROM_INDEX: // fallthru
            case TO_INDEX:
                cls = Date.class;
                break;
            case MUTMASSLICH_VERDIENST_INDEX: //fallthru
            case KOORDINATION_LIMIT_PRO_JAHR_INDEX: // fallthru
            case IV_INDEX:
            case UV_MV_INDEX:
            case WEITERE_LOHN_INDEX:
            case BV_INDEX:
                cls = Integer.class;
                break;
            case RENTENART_INDEX:
                cls = String.class;
            default:
                break;
        }
        return cls;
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

    public void deleteRow(int selectedRow) {
        if (selectedRow >= 0 && selectedRow < rows.size()) {
            rows.remove(selectedRow);
            fireTableRowsDeleted(selectedRow, selectedRow);
        }
    }

    /**
     * Checks positions 0 through BV_INDEX only, so the Rentenart value does not count. An index
     * outside the list is reported as empty.
     */
    public boolean isRowEmpty(int rowIndex) {
        if(rowIndex >= 0 && rowIndex < rows.size()) {
            List<Object> row = rows.get(rowIndex);
            for (int i = 0; i <= BV_INDEX; i++) {
                Object obj = row.get(i);
                if(obj !=null) {
                    return false;
                }
            }
        }
        return true;
    }

    public void clear() {
        rows.clear();
        red = false;
        fireTableDataChanged();
    }

    public boolean isRed() {
        return red;
    }

    public void setRed(boolean b) {
        red = b;

    }
    public void clearRed() {
        red = false;
    }

    /**
     * Returns the first row whose period strictly contains the date. A date equal to a row's start
     * or end does not match, and -1 means no row qualifies.
     */
    public int getPeriodIndexToSplit(Date date) {
        for (int i = 0; i < rows.size(); i++) {
            Date from = (Date) getValueAt(i, 0);
            Date to = (Date) getValueAt(i, 1);
            if(date.after(from) && date.before(to)) {
                return i;
            }
        }
        return -1;
    }
    /**
     * The copy shares all values with the original, and the original's end date is moved to the
     * day before von. Splitting a row at day D therefore gives one row ending on D minus one day
     * and one row starting on D with the old end date.
     */
    public void splitRow(int rowIndex, Date von) {
        List<Object> row1 = rows.get(rowIndex);
        List<Object> row2 = new ArrayList<Object>(row1);
        Calendar cal = Calendar. getInstance();
        cal.clear();
        cal.setTime(von);
        cal.add(Calendar.DAY_OF_YEAR, -1);
        row1.set(TO_INDEX, cal.getTime());
        row2.set(FROM_INDEX, von);
        // Inserts the copy directly after the original, or appends it when the original is the
        // last row.
        if(rowIndex + 1 <= rows.size() - 1) {
            rows.add(rowIndex +1, row2);
        } else {
            rows.add(row2);
        }
        fireTableRowsInserted(rowIndex, rowIndex + 1);
    }

}
