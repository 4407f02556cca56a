/*
 * Keeps coordination periods as rows of 13 values in a fixed real column order and maps them onto
 * the view columns the dialog asks for. When the dialog's percent-of-valid-income flag is set,
 * only 12 columns are shown: the lost-earnings column is left out and the limit column is placed
 * before the achievable income. Each edit goes through setRealValueAt. It skips unchanged values,
 * may ask before overwriting red data, and marks the dialog modified. It then cascades into
 * recalculations: IV grade or valid income changes achievable income, which changes lost earnings,
 * which updates the dialog's limit. Limit and income changes recompute the BV value and the chart.
 */
package ifactory.leonardo.gui.dialogs.renteninput.bv;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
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

/**
 * {@link TableModel} für die Tabelle mit den Koordinationsdaten.
 * 
 */

public class BvKoordinationTableModel extends AbstractTableModel {

    // IV Rentenbezüge
    public static final int IV_GRAD_INDEX = 0;
    /**
     * Real column indices into each row list. They equal the view indices only when the
     * percent-of-valid-income flag is off; otherwise translate with mapToRealColumn and
     * mapRealColumnToView.
     */
    public static final int FROM_INDEX = 1;
    public static final int TO_INDEX = 2;

    public static final int VALID_PRO_JAHR_INDEX = 3;
    public static final int ERZIELBARES_EINKOMMEN_INDEX = 4;
    public static final int ENTGANGENER_VERDIENST_PRO_JAHR_INDEX = 5;
    public static final int KOORDINATION_LIMIT_PRO_JAHR_INDEX = 6;

    // anrechenbare Einkommen pro Jahr
    public static final int IV_INDEX = 7;
    public static final int UV_MV_INDEX = 8;
    public static final int KV_INDEX = 9;
    public static final int WEITERE_LOHN_INDEX = 10;

    public static final int BV_INDEX = 11;
    public static final int RENTENART_INDEX = 12;

    /**
     * Suffix for the income column headers on Mac: two line breaks, each followed by a space.
     * Other platforms get a single break.
     */
    private static final String TWO_NEW_LINES_STR = "\n \n ";

    private static DateFormat fFormat;
    static {
        fFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMAN);
        fFormat.setLenient(false);
    }

    /**
     * Each inner list holds exactly 13 values in the order addRow writes them, indexed by the real
     * column constants.
     */
    private transient List<List<Object>> rows;

    private BvInputRechnerDialog rechner;
    /**
     * Set whenever a value is stored in an editable real column, whether typed or written by the
     * recalculation cascade. It is reset by clear and clearRed.
     */
    private boolean red;

    public BvKoordinationTableModel(BvInputRechnerDialog rechner) {
        super();
        this.rechner = rechner;
        rows = new ArrayList<List<Object>>();
    }

    @Override
    public int getColumnCount() {
        // With the flag set, the view drops one column; mapToRealColumn decides which real columns
        // the 12 view columns show.
        return rechner.isKoordinationLimitPercentValideneinkommen() ? 12 : 13;
    }

    /**
     * Rows always hold all 13 values, whatever the view shows.
     */
    public int getRealColumnCount() {
        return 13;
    }

    @Override
    public String getColumnName(int col) {
        int realColumn = col;
        // The switch below uses real indices, so the view index is translated first.
        realColumn = mapToRealColumn(realColumn);

        String string;
        switch (realColumn) {
        case IV_GRAD_INDEX:
            string = LeonardoMessages.getString("inputRechner.ivGradTwoLines");
            break;
        case FROM_INDEX:
            string = LeonardoMessages.getString("abstract.from");
            break;
        case TO_INDEX:
            string = LeonardoMessages.getString("abstract.to");
            break;
        case VALID_PRO_JAHR_INDEX:
            string = "           ";
            break;
        case ERZIELBARES_EINKOMMEN_INDEX:
            string = LeonardoMessages.getString("BvKoordinationTableModel.erzielbaresEinkommen");
            break;
        case ENTGANGENER_VERDIENST_PRO_JAHR_INDEX:
            string = LeonardoMessages.getString("BvKoordinationTableModel.entgangenerVerdienstProJahr");
            break;
        case KOORDINATION_LIMIT_PRO_JAHR_INDEX:
            string = LeonardoMessages.getString("BvKoordinationTableModel.koordinationLimitProJahr");
            break;
        case IV_INDEX:
            string = LeonardoMessages.getString("regressiv") + (IFPlatformUtils.isMacPlatform() ? TWO_NEW_LINES_STR : "\n ");
            break;
        case UV_MV_INDEX:
            string = LeonardoMessages.getString("BvKoordinationTableModel.uvgMv") + (IFPlatformUtils.isMacPlatform() ? TWO_NEW_LINES_STR : "\n ");
            break;
        case KV_INDEX:
            string = LeonardoMessages.getString("BvKoordinationTableModel.kv") + (IFPlatformUtils.isMacPlatform() ? TWO_NEW_LINES_STR : "\n ");
            break;
        case WEITERE_LOHN_INDEX:
            string = LeonardoMessages.getString("BvKoordinationTableModel.weitereLohn") + (IFPlatformUtils.isMacPlatform() ? TWO_NEW_LINES_STR : "\n ");
            break;
        case BV_INDEX:
            string = LeonardoMessages.getString("BvKoordinationTableModel.bv");
            break;
        case RENTENART_INDEX:
            string = LeonardoMessages.getString("uvgiv.complementaryRente.renteType");
            break;
        default:
            // Any index outside the 13 real columns gets this placeholder header.
            string = "???";
        }
        return string;
    }

    /**
     * Translates a view index to a real index. With the flag set, view 0..3 stay as they are, view
     * 4 gives 6 (limit), view 5 gives 4 (achievable income), and view 6..11 give 7..12, so real 5
     * is never reached. With the flag off, it returns the index unchanged.
     */
    private int mapToRealColumn(int col) {
        if (rechner.isKoordinationLimitPercentValideneinkommen()) {
            if (col <= VALID_PRO_JAHR_INDEX) {
                return col;
            }
            if (col == VALID_PRO_JAHR_INDEX + 1) {
                return KOORDINATION_LIMIT_PRO_JAHR_INDEX;
            }
            if (col == VALID_PRO_JAHR_INDEX + 2) {
                return ERZIELBARES_EINKOMMEN_INDEX;
            }
            return col + 1;
        } else {
            return col;
        }
    }

    /**
     * The add order must match the real column constants, since every accessor reads by those
     * indices.
     */
    public void addRow(BvKoordinationRow bvKoordinationRow) {
        ArrayList<Object> row = new ArrayList<Object>();
        row.add(bvKoordinationRow.getIvGrad());
        row.add(bvKoordinationRow.getVon());
        row.add(bvKoordinationRow.getBis());
        row.add(bvKoordinationRow.getValidProJahr());
        row.add(bvKoordinationRow.getErzielbaresEinkommen());
        row.add(bvKoordinationRow.getEntgangenerVerdienst());
        row.add(bvKoordinationRow.getKoordinationLimit());
        row.add(bvKoordinationRow.getIv());
        row.add(bvKoordinationRow.getUvMv());
        row.add(bvKoordinationRow.getKv());
        row.add(bvKoordinationRow.getWeitereLohn());
        row.add(bvKoordinationRow.getBv());
        row.add(bvKoordinationRow.getRentenart());
        rows.add(row);
        fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
    }

    /**
     * JTable passes a view index; it is mapped before the shared update logic runs.
     */
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        int realColumnIndex = columnIndex;
        realColumnIndex = mapToRealColumn(realColumnIndex);
        setRealValueAt(aValue, rowIndex, realColumnIndex);
    }

    /**
     * Takes a real column index. An out-of-range row is ignored, but a column outside 0..12 fails
     * on the list access.
     */
    public void setRealValueAt(Object aValue, int rowIndex, int columnIndex) {
        if (rowIndex >= 0 && rowIndex < rows.size()) {
            List<Object> rowData = rows.get(rowIndex);

            //check if not modified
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

            // Overwriting while the dialog reports red data needs the user's OK. On cancel nothing
            // changes; on OK the dialog's red marks are cleared before storing.
            if (isRealCellEditable(rowIndex, columnIndex) && rechner.isEditableOverviewTableRed()) {
                int result = LeoAlert.showWarning(rechner, "userDataOverrideWarning", null, null);
                if (result != JOptionPane.OK_OPTION) {
                    return;
                }

                rechner.clearRedInEditableOverviewTable();
            }

            rechner.setModified(true);
            rowData.set(columnIndex, aValue);

            if(isRealCellEditable(rowIndex, columnIndex)) {
                red = true;
            }
            // Listeners expect view indices, so the real index is mapped back.
            fireTableCellUpdated(rowIndex, mapRealColumnToView(columnIndex));

            // IV grade or valid income changed: updateKoordinationsLimit recomputes achievable
            // income. Storing that value re-enters this method and continues down to lost
            // earnings.
            if (columnIndex == IV_GRAD_INDEX || columnIndex == VALID_PRO_JAHR_INDEX) {
                updateKoordinationsLimit(rowIndex);
            }

            if (columnIndex == ERZIELBARES_EINKOMMEN_INDEX) {
                updateEntgangenerVerdienst(rowIndex);
            }

            // Storing null in lost earnings makes the dialog recompute it. Either way the dialog
            // then updates its coordination limit.
            if (columnIndex == ENTGANGENER_VERDIENST_PRO_JAHR_INDEX) {
                if (aValue == null) {
                    updateEntgangenerVerdienst(rowIndex);
                }
                rechner.updateKoordinationsLimit(rowIndex);
            }

            // A new limit or income amount changes the BV value of the row, which the dialog
            // recomputes before redrawing the chart.
            if (columnIndex == KOORDINATION_LIMIT_PRO_JAHR_INDEX || columnIndex == IV_INDEX || columnIndex == UV_MV_INDEX || columnIndex == KV_INDEX
                    || columnIndex == WEITERE_LOHN_INDEX) {
                boolean hasNachReglementRows = rechner.hasNachReglementRows();
                rechner.updateBvInKoordinationTable(rowIndex, hasNachReglementRows);
                rechner.updateChart();
            }
        }
    }

    /**
     * Aktualisiert Dialog wegen der Veränderung des entgangenen Verdienstes pro Jahr
     * 
     * @param rowIndex
     */
    public void updateEntgangenerVerdienst(int rowIndex) {
        // The value is written through setRealValueAt, so it also runs the lost-earnings branch
        // there and triggers the dialog's limit update. If the result equals the stored value,
        // nothing happens.
        Integer entgangenerVerdienst = rechner.calculateentgangenerVerdienst(rowIndex);
        setRealValueAt(entgangenerVerdienst, rowIndex, ENTGANGENER_VERDIENST_PRO_JAHR_INDEX);
    }

    /**
     * Aktualisiert Dialog wegen der Veränderung des Koordinations-Limits pro Jahr.
     * 
     * @param rowIndex
     */
    public void updateKoordinationsLimit(int rowIndex) {
        // Stores the recalculated achievable income, which cascades into lost earnings, and then
        // always asks the dialog to update its limit.
        Integer erzielbaresEinkommen = rechner.calculateErzielbaresEinkommen(rowIndex);
        setRealValueAt(erzielbaresEinkommen, rowIndex, ERZIELBARES_EINKOMMEN_INDEX);
        rechner.updateKoordinationsLimit(rowIndex);
    }

    public int getRowCount() {
        return rows.size();
    }

    /**
     * View index. In an AHV period, judged by the row's start date, the valid income, achievable
     * income, lost earnings and KV columns are locked.
     */
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        int realColumnIndex = columnIndex;
        realColumnIndex = mapToRealColumn(realColumnIndex);

        switch (realColumnIndex) {
        case IV_GRAD_INDEX:
        case FROM_INDEX:
        case TO_INDEX:
        case KOORDINATION_LIMIT_PRO_JAHR_INDEX:
        case BV_INDEX:
        case RENTENART_INDEX:
            return false;

        case VALID_PRO_JAHR_INDEX:
        case ERZIELBARES_EINKOMMEN_INDEX:
        case ENTGANGENER_VERDIENST_PRO_JAHR_INDEX:
        case KV_INDEX:
            return !rechner.isAhvPeriod((Date) getRealValueAt(rowIndex, FROM_INDEX));

        default:
            return true;
        }
    }

    /**
     * Real index, used to decide on the prompt and the red flag. Unlike isCellEditable, KV_INDEX
     * falls to the default here, so it counts as editable even in an AHV period.
     */
    private boolean isRealCellEditable(int rowIndex, int columnIndex) {
        switch (columnIndex) {
        case IV_GRAD_INDEX:
        case FROM_INDEX:
        case TO_INDEX:
        case KOORDINATION_LIMIT_PRO_JAHR_INDEX:
        case BV_INDEX:
        case RENTENART_INDEX:
            return false;
        case VALID_PRO_JAHR_INDEX:
        case ERZIELBARES_EINKOMMEN_INDEX:
        case ENTGANGENER_VERDIENST_PRO_JAHR_INDEX:
            return !rechner.isAhvPeriod((Date) getRealValueAt(rowIndex, FROM_INDEX));

        default:
            return true;
        }
    }

    /**
     * JTable picks renderers and editors by these classes; unknown indices return null.
     */
    public Class<?> getColumnClass(int c) {
        int realColumn = c;
        realColumn = mapToRealColumn(realColumn);

        switch (realColumn) {
        case IV_GRAD_INDEX:
            return Float.class;
            
        case FROM_INDEX:
        case TO_INDEX:
            return Date.class;
            
        case VALID_PRO_JAHR_INDEX:
        case ERZIELBARES_EINKOMMEN_INDEX:
        case ENTGANGENER_VERDIENST_PRO_JAHR_INDEX:
        case KOORDINATION_LIMIT_PRO_JAHR_INDEX:
        case IV_INDEX:
        case UV_MV_INDEX:
        case KV_INDEX:
        case WEITERE_LOHN_INDEX:
        case BV_INDEX:
            return Integer.class;
            
        case RENTENART_INDEX:
            return String.class;
        default:
            return null;
        }
    }

    /**
     * Returns null for a row outside the model rather than throwing.
     */
    public Object getValueAt(int row, int col) {
        int realColumn = col;
        realColumn = mapToRealColumn(realColumn);

        Object obj = null;
        if (row >= 0 && row < rows.size()) {
            List<Object> rowData = rows.get(row);
            obj = rowData.get(realColumn);
        }
        return obj;
    }

    public Object getRealValueAt(int row, int col) {
        Object obj = null;
        if (row >= 0 && row < rows.size()) {
            List<Object> rowData = rows.get(row);
            obj = rowData.get(col);
        }
        return obj;
    }

    /**
     * An index outside the rows is ignored without an event.
     */
    public void deleteRow(int selectedRow) {
        if (selectedRow >= 0 && selectedRow < rows.size()) {
            rows.remove(selectedRow);
            fireTableRowsDeleted(selectedRow, selectedRow);
        }
    }

    /**
     * Only columns 0..11 are checked, so a row holding just a pension type still counts as empty.
     * An invalid index also counts as empty.
     */
    public boolean isRowEmpty(int rowIndex) {
        if (rowIndex >= 0 && rowIndex < rows.size()) {
            List<Object> row = rows.get(rowIndex);
            for (int i = IV_GRAD_INDEX; i <= BV_INDEX; i++) {
                Object obj = row.get(i);
                if (obj != null) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Walks from the last row backwards and returns the IV grade of the first row whose start date
     * is on or before from; from must not be null. Example: rows starting at A (grade 50) and B
     * (grade 100), with from between A and B, give 50. Returns null if no row qualifies.
     */
    public Float getIvGrad(Date from) {
        for (int i = rows.size() - 1; i >= 0; i--) {
            Date date = (Date) getRealValueAt(i, FROM_INDEX);
            if (date != null && !from.before(date)) {
                return (Float) getRealValueAt(i, IV_GRAD_INDEX);
            }
        }
        return null;
    }

    /**
     * Liefert das Beginndatum der Periode, die das angegebene Datum beinhaltet, inkl. vorangehender Perioden mit gleichem IV-Grad.
     *  
     * @param ivGrad
     * @param from
     * @return
     */
    public Date getStartDateOfIvGrad(Float ivGrad, Date from) {
        // Finds the row as getIvGrad does, then walks back while earlier rows carry the given
        // grade and keeps the earliest start date. The comparison is with the ivGrad argument, not
        // the found row's grade. Example: rows starting at A (50), B (50) and C (100), with ivGrad
        // 50 and a date between B and C, yield A. A null ivGrad yields null.
        Date startDate = null;
        if(ivGrad != null) {
            for (int i = rows.size() - 1; i >= 0; i--) {
                Date date = (Date) getRealValueAt(i, FROM_INDEX);
                if (date != null && !from.before(date)) {
                    startDate = date;
                    for (int j = i-1; j >= 0; j--) {
                        Date formerDate = (Date) getRealValueAt(j, FROM_INDEX);
                        Float formerIvGrad = (Float) getRealValueAt(j, IV_GRAD_INDEX);
                        if(!ivGrad.equals(formerIvGrad)) {
                            return startDate;
                        } else {
                            startDate = formerDate;
                        }
                    }
                    return startDate;
                }
            }
        }
        return startDate;
    }

    public void clear() {
        // Also resets red, since no data is left.
        rows.clear();
        red = false;
        fireTableDataChanged();
    }

    public boolean isRed() {
        return red;
    }

    public void setRed(boolean red) {
        this.red = red;
    }

    public void clearRed() {
        red = false;
    }

    /**
     * 
     * @param date
     * @return Liefert index der Periode, in der die Datum liegt und gesplittet werden soll. Liefert -1 sonst.
     */
    public int getPeriodIndexToSplit(Date date) {
        // The date must lie strictly inside a period: a date equal to a row's start or end does
        // not match. The first matching row in list order wins.
        for (int i = 0; i < rows.size(); i++) {
            Date from = (Date) getRealValueAt(i, FROM_INDEX);
            Date to = (Date) getRealValueAt(i, TO_INDEX);
            if (date.after(from) && date.before(to)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Splittet die Periode an der gegebenen Stelle. Datum dient als erstes Datum der neuen Periode.
     * 
     * @param rowIndex
     * @param von
     */
    public void splitRow(int rowIndex, Date von) {
        // The index must be valid. The new row is a copy of the value list, so both rows share the
        // same value objects apart from the two dates set below.
        List<Object> row1 = rows.get(rowIndex);
        // Zweite Zeile als Kopie der Zeile <rowIndex>
        List<Object> row2 = new ArrayList<Object>(row1);

        // Enddatum der ersten Zeile wird neu gesetzt
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.setTime(von);
        // The first row now ends one day before von, so the two periods meet without overlap.
        cal.add(Calendar.DAY_OF_YEAR, -1);

        row1.set(TO_INDEX, cal.getTime());
        row2.set(FROM_INDEX, von);

        // Zweite Zeile wird nach der ersten eingefügt
        if (rowIndex + 1 <= rows.size() - 1) {
            rows.add(rowIndex + 1, row2);
        } else {
            rows.add(row2);
        }
        // The changed row is announced before the insertion so listeners see the shortened period
        // at its current index.
        fireTableRowsUpdated(rowIndex, rowIndex);
        fireTableRowsInserted(rowIndex + 1, rowIndex + 1);
    }

    /**
     * Inverse of mapToRealColumn. With the flag set, real 4 gives 5, real 6 gives 4 and real 7..12
     * give 6..11. Real 5 falls to the last rule and gives 4.
     */
    public int mapRealColumnToView(int realColIndex) {
        if (rechner.isKoordinationLimitPercentValideneinkommen()) {
            if (realColIndex <= VALID_PRO_JAHR_INDEX) {
                return realColIndex;
            }
            if (realColIndex == ERZIELBARES_EINKOMMEN_INDEX) {
                return VALID_PRO_JAHR_INDEX + 2;
            }
            if (realColIndex == KOORDINATION_LIMIT_PRO_JAHR_INDEX) {
                return VALID_PRO_JAHR_INDEX + 1;
            }
            return realColIndex - 1;
        } else {
            return realColIndex;
        }
    }

    /**
     * Liefert validen Lohn der letzten KAPEA-Periode vor der AHV-Periode
     * 
     * @return
     */
    public Number getKapeaValidProYearValue() {
        // Scans from the last row backwards and returns the valid income of the first row starting
        // on or after the KAPEA date and before the AHV date. Returns NaN when no row is in that
        // range.
        for (int i = rows.size() - 1; i >= 0; i--) {
            Date von = (Date) getRealValueAt(i, FROM_INDEX);
            if (von.before(rechner.getAhvDate()) && !von.before(rechner.getKapeaCal().getTime())) {
                return (Number) getRealValueAt(i, VALID_PRO_JAHR_INDEX);
            }
        }
        return Float.NaN;
    }
}
