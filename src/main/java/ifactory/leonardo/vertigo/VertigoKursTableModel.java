/*
 * Holds one row per foreign currency with three cells: the label "<code>/CHF", the rate as a Float
 * and the date of the last change, where rate and date may be null. Rows are added by addRow
 * during loading. After that only the rate column is editable, and each real change through
 * setValueAt stamps the current time into the date column and asks the dialog to enable or disable
 * OK. writeKurseInPreferences turns each label back into its code and stores rate and timestamp
 * under "<code>-Kurs" and "<code>-Timestamp".
 */
package ifactory.leonardo.vertigo;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.model.IFPreferencesModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Kursliste TableModel.
 *
 */
public class VertigoKursTableModel extends AbstractTableModel {
    /**
     * Column positions within each row list; the dialog uses them to set column widths and to
     * attach the rate editor.
     */
    public static final int CURRENCY_INDEX = 0;
    public static final int KURS_INDEX = 1;
    public static final int DATE_INDEX = 2;

    /**
     * Appended to each code in addRow and cut off again at the '/' in writeKurseInPreferences.
     */
    private static final String TO_FRANK_STR = "/CHF";

    /**
     * Tabellenzeilen. Jede Zelle hält ihren Wert mit Typ Object, der Objekttyp wird je nach Spaltenindex festgelegt.
     */
    private transient List<List<Object>> rows;
    private VertigoKursDialog vertigoKursDialog;

    public VertigoKursTableModel(final VertigoKursDialog vertigoKursDialog) {
        this.vertigoKursDialog = vertigoKursDialog;
        rows = new ArrayList<>();
    }

    /* (non-Javadoc)
     * @see javax.swing.table.AbstractTableModel#getColumnCount()
     */
    public int getColumnCount() {
        return 3;
    }

    public int getRowCount() {
        return rows.size();
    }

    public String getColumnName(final int col) {
        String name;
        switch (col) {
            case CURRENCY_INDEX:
                name = DialogMessages.getString("currency");
                break;
            case KURS_INDEX:
                name = DialogMessages.getString("kurs");
                break;
            case DATE_INDEX:
                name = DialogMessages.getString("kurs.lastModified");
                break;
            default:
                name = "???";
        }
        return name;
    }

    public Class<?> getColumnClass(final int column) {
        Class columnClass;
        switch (column) {
            case CURRENCY_INDEX:
                columnClass = String.class;
                break;
            case KURS_INDEX:
                columnClass = Float.class;
                break;
            case DATE_INDEX:
                columnClass = java.util.Date.class;
                break;
            default:
                columnClass = null;
        }
        return columnClass;
    }

    /*
     * (non-Javadoc)
     * @see javax.swing.table.AbstractTableModel#isCellEditable(int,
     * int)
     */
    public boolean isCellEditable(final int rowIndex, final int columnIndex) {
        return columnIndex == KURS_INDEX;
    }

    public Object getValueAt(final int row, final int col) {
        Object value = null;
        // A row index outside 0..size-1 gives null instead of throwing.
        if (row < 0 || row >= rows.size()) {
            // leave value null
        } else {
            List<Object> rowData = rows.get(row);
            value = rowData.get(col);
        }
        return value;
    }

    public void setValueAt(final Object aValue, final int rowIndex, final int columnIndex) {
        if (rowIndex < 0 || rowIndex >= rows.size()) {
            return;
        }
        List<Object> rowData = rows.get(rowIndex);
        Object currentValue = rowData.get(columnIndex);

        // Unchanged values return early, so committing the same rate again does not move the date;
        // this covers null over null and equal Floats. Setting null over a rate goes on, because
        // equals(null) is false.
        if (currentValue == null) {
            if (aValue == null) {
                return;
            }
        } else if (currentValue.equals(aValue)) {
            return;
        }

        // Only the rate column is ever stored, matching isCellEditable.
        switch (columnIndex) {
            case KURS_INDEX:
                rowData.set(columnIndex, aValue);
                fireTableCellUpdated(rowIndex, columnIndex);

                // Update date field
                long timestamp = System.currentTimeMillis();
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(timestamp);
                // The date is refreshed on each rate change, so the saved timestamp records the
                // last edit rather than the time of saving.
                rowData.set(DATE_INDEX, cal.getTime());
                fireTableCellUpdated(rowIndex, DATE_INDEX);

                // Update Ok button
                updateOkButton();
                break;
            default:
                break;
        }
    }

    /**
     * Update den Ok Button im Kurse Dialog
     */
    public void updateOkButton() {
        // Starts true, so a table with no rows leaves OK enabled; any null rate, e.g. after a cell
        // is cleared, disables it.
        boolean enabled = true;

        for (int i = 0; i < rows.size(); i++) {
            if (getValueAt(i, KURS_INDEX) == null) {
                enabled = false;
                break;
            }
        }

        vertigoKursDialog.updateOkButton(enabled);

    }

    /**
     * Erzeugt und fügt eine Zeile in die Tabelle ein
     *
     * @param date Date
     * @param kurs Float
     * @param currency String
     */
    public void addRow(String currency, Float kurs, Date date) {
        ArrayList<Object> row = new ArrayList<>();
        // E.g. "EUR" becomes "EUR/CHF".
        row.add(currency + TO_FRANK_STR);
        row.add(kurs);
        row.add(date);
        rows.add(row);
        fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
    }

    /**
     * Schreibt die Kurse mit Zeitstempel in die Leonardo Preferences.
     *
     * @param preferences IFPreferencesModel
     */
    public void writeKurseInPreferences(IFPreferencesModel preferences) {
        for (int i = 0; i < rows.size(); i++) {
            String currency = (String) getValueAt(i, CURRENCY_INDEX);
            // Cuts the label at its first '/', e.g. "EUR/CHF" back to "EUR", which gives the same
            // keys that the dialog's load() reads.
            currency = currency.substring(0, currency.indexOf('/'));

            Float kurs = (Float) getValueAt(i, KURS_INDEX);
            // Requires a non-null rate in every row, the same condition under which OK is enabled.
            preferences.setString(currency + "-Kurs", Float.toString(kurs.floatValue()));

            Date date = (Date) getValueAt(i, DATE_INDEX);
            // A row with a stored rate but no stored timestamp, and never edited, has no date, so
            // it gets the current time.
            long timestamp = date == null ? System.currentTimeMillis() : date.getTime();
            preferences.setString(currency + "-Timestamp", Long.toString(timestamp));
        }
    }

}
