package ifactory.leonardo.gui.dialogs.renteninput.uvgiv;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoAlert;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

/**
 * Data model for the Periods Panel.
 */
public class UvgivPeriodsTableModel extends AbstractTableModel {

    /**
     * Column index of the start date.
     */
    public static final int FROM_INDEX = 0;

    /**
     * Column index of the IV-Grad.
     */
    public static final int IV_GRAD_INDEX = 1;

    /**
     * Column index of the IV-Grad determination.
     */
    public static final int IV_GRAD_BESTIMMEN_INDEX = 2;

    /**
     * Column index of the insured earnings.
     */
    public static final int VERSICHERTER_VERDIENST_INDEX = 3;

    /**
     * Column index of the insured earnings determination.
     */
    public static final int VERSICHERTER_VERDIENST_BESTIMMEN_INDEX = 4;

    /**
     * Column index of the yearly Rente.
     */
    public static final int YEARLY_RENTE_INDEX = 5;

    /**
     * Column index of the monthly Rente.
     */
    public static final int MONTHLY_RENTE_INDEX = 6;

    /**
     * The date format for column 0.
     */
    private static DateFormat fFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMAN);

    static {
        fFormat.setLenient(false);
    }

    /**
     * The data.
     */
    private transient List<List<Object>> rows;

    /**
     * The UVGIV rechner.
     */
    private UvgivInputRechner rechner;

    /**
     * Are warnings disabled?
     */
    private boolean disableWarnings;

    /**
     * Create a new model.
     *
     * @param rechner The UVGIV/IV/AHV/BVG rechner.
     */
    public UvgivPeriodsTableModel(UvgivInputRechner rechner) {
        this.rechner = rechner;
        this.rows = new ArrayList<List<Object>>();
    }

    /**
     * Return the number of columns in this model.
     *
     * @return The count.
     */
    @Override
    public int getColumnCount() {
        return 7;
    }

    /**
     * {@inheritDoc}
     * @see javax.swing.table.AbstractTableModel#getColumnName(int)
     */
    @Override
    public String getColumnName(int col) {
        switch (col) {
        case FROM_INDEX:
            return LeonardoMessages.getString("inputRechner.von");
        case IV_GRAD_INDEX:
            return LeonardoMessages.getString("inputRechner.ivGrad");
        case IV_GRAD_BESTIMMEN_INDEX:
            return "";
        case VERSICHERTER_VERDIENST_INDEX:
            return LeonardoMessages.getString("taggeldBestimmen.versicherterVerdienstLabel");
        case VERSICHERTER_VERDIENST_BESTIMMEN_INDEX:
            return "";
        case YEARLY_RENTE_INDEX:
            return LeonardoMessages.getString("uvgiv.proJahr");
        case MONTHLY_RENTE_INDEX:
            return LeonardoMessages.getString("uvgiv.proMonat");
        }
        return "???";
    }

    /**
     * Add a row.
     *
     * @param von
     * @param ivGrad
     * @param ivGradBestimmen
     * @param versicherterVerdienst
     * @param versicherterVerdienstBestimmen
     * @param yearlyRente
     * @param monthlyRente
     */
    public void addRow(Date von, Float ivGrad, List<Object> ivGradBestimmen, Integer versicherterVerdienst, List<Object> versicherterVerdienstBestimmen,
        Float yearlyRente, Float monthlyRente) {
        ArrayList row = new ArrayList();
        row.add(von);
        row.add(ivGrad);
        row.add(ivGradBestimmen);
        row.add(versicherterVerdienst);
        row.add(versicherterVerdienstBestimmen);
        row.add(yearlyRente);
        row.add(monthlyRente);
        rows.add(row);
        fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
    }

    /**
     * Should setValueAt() stop?
     *
     * @param currentValue
     * @param newValue
     * @return True if setValueAt() should stop.
     */
    private boolean isSetValueAtStopped(Object currentValue, Object newValue) {
        // Unchanged values stop here, so the rechner is not marked modified and no event or
        // warning fires. sameObjects treats two nulls as equal.
        if (sameObjects(currentValue, newValue)) {
            return true;
        }
        // The override warning only appears when the rechner is red, warnings are enabled and an
        // insurance panel exists. Any answer other than OK cancels the edit.
        if (rechner.isRed() && !disableWarnings && rechner.getInsurancePanel() != null) {
            int result = LeoAlert.showWarning(rechner, "userDataOverrideWarning", null, null);
            if (result != JOptionPane.OK_OPTION) {
                return true;
            }
        }
        return false;
    }

    /**
     * {@inheritDoc}
     * @see javax.swing.table.AbstractTableModel#setValueAt(java.lang.Object, int, int)
     */
    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        Object newValue = aValue;
        // An out-of-range row index is silently ignored. The column index is not checked, so a bad
        // column throws from row.get.
        if (rowIndex >= 0 && rowIndex < rows.size()) {
            List row = rows.get(rowIndex);
            Object currentValue = row.get(columnIndex);
            if (isSetValueAtStopped(currentValue, newValue)) {
                return;
            }
            rechner.setModified(true);
            row.set(columnIndex, newValue);
            fireTableCellUpdated(rowIndex, columnIndex);
            if (columnIndex == FROM_INDEX) {
                rechner.updateRentenverdienst();
            }
            // getValueAt redirects this column to row 0, so every row is overwritten with row 0's
            // value. The recursive calls terminate because rows that already hold the value stop
            // in isSetValueAtStopped.
            if (columnIndex == VERSICHERTER_VERDIENST_INDEX) {
                for (int i = 0; i < rows.size(); i++) {
                    newValue = getValueAt(0, VERSICHERTER_VERDIENST_INDEX);
                    disableWarnings = true;
                    setValueAt(newValue, i, VERSICHERTER_VERDIENST_INDEX);
                    disableWarnings = false;
                }
            }
            // The Rente depends on IV-Grad and Verdienst. Warnings are switched off so these
            // derived updates never prompt the user.
            if (columnIndex == IV_GRAD_INDEX || columnIndex == VERSICHERTER_VERDIENST_INDEX) {
                disableWarnings = true;
                updateYearlyAndMonthlyRente(rowIndex);
                rechner.updateRentenverdienst();
                disableWarnings = false;
            }
        }
    }

    /**
     * Check if a date is OK.
     *
     * @param dateToTest
     * @param rowIndex
     * @return True if the date is OK
     */
    public boolean dateOk(Date dateToTest, int rowIndex) {
        // A null date is always accepted. Otherwise dates must strictly increase down the rows,
        // and rows without a date are skipped. Example: with rows 1.1., null and 1.3., the middle
        // row accepts 1.2. but rejects 1.3., since equal dates fail.
        if (dateToTest == null) {
            return true;
        }
        for (int i = 0; i < rowIndex; i++) {
            Date date = (Date) getValueAt(i, FROM_INDEX);
            if (date != null && !dateToTest.after(date)) {
                return false;
            }
        }
        int rowCount = rows.size();
        for (int i = rowIndex + 1; i < rowCount; i++) {
            Date date = (Date) getValueAt(i, FROM_INDEX);
            if (date != null && !date.after(dateToTest)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Return the row count.
     *
     * @return The count.
     */
    @Override
    public int getRowCount() {
        return rows.size();
    }

    /**
     * {@inheritDoc}
     * @see javax.swing.table.AbstractTableModel#isCellEditable(int, int)
     */
    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // The insured earnings are shared by all rows, so they are edited only in row 0, and only
        // once row 0 has a start date. The Rente columns are computed and read-only.
        if (columnIndex == VERSICHERTER_VERDIENST_INDEX || columnIndex == VERSICHERTER_VERDIENST_BESTIMMEN_INDEX) {
            return rowIndex == 0 && getValueAt(0, FROM_INDEX) != null;
        }
        if (columnIndex == YEARLY_RENTE_INDEX || columnIndex == MONTHLY_RENTE_INDEX) {
            return false;
        }
        return true;
    }

    /**
     * {@inheritDoc}
     * @see javax.swing.table.AbstractTableModel#getColumnClass(int)
     */
    @Override
    public Class<?> getColumnClass(int column) {
        switch (column) {
        case FROM_INDEX:
            return Date.class;
        case IV_GRAD_INDEX:
            return Float.class;
        case IV_GRAD_BESTIMMEN_INDEX:
            return List.class;
        case VERSICHERTER_VERDIENST_INDEX:
            return Integer.class;
        case VERSICHERTER_VERDIENST_BESTIMMEN_INDEX:
            return List.class;
        case YEARLY_RENTE_INDEX:
            return Float.class;
        case MONTHLY_RENTE_INDEX:
            return Float.class;
        }
        // Unknown columns return null.
        return null;
    }

    /**
     * {@inheritDoc}
     * @see javax.swing.table.AbstractTableModel#getValueAt(int, int)
     */
    @Override
    public Object getValueAt(int row, int col) {
        int actualRow = row;
        // Every row shows row 0's Verdienst. Any call therefore needs at least one row, or
        // rows.get(0) throws.
        if (col == VERSICHERTER_VERDIENST_INDEX) {
            actualRow = 0;
        }
        List r = rows.get(actualRow);
        return r.get(col);
    }

    /**
     * Delete a row.
     *
     * @param selectedRow
     */
    public void deleteRow(int selectedRow) {
        // Out-of-range indexes are ignored.
        if (selectedRow >= 0 && selectedRow < rows.size()) {
            rows.remove(selectedRow);
            fireTableRowsDeleted(selectedRow, selectedRow);
        }
    }

    /**
     * Is a row empty?
     *
     * @param rowIndex
     * @return True if the row is empty.
     */
    public boolean isRowEmpty(int rowIndex) {
        // Only the start date and IV-Grad decide emptiness. An index outside the model counts as
        // empty.
        if (rowIndex >= 0 && rowIndex < rows.size()) {
            List r = rows.get(rowIndex);
            for (int i = 0; i <= 1; i++) {
                Object obj = r.get(i);
                if (obj != null) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns the IV-Grad on the given date.
     *
     * @param from The date.
     * @return The iv grad.
     */
    public Float getIvGrad(Date from) {
        // The scan runs backwards and returns the IV-Grad of the last dated row starting on or
        // before from. This relies on ascending dates. Example: rows 1.1. (50) and 1.6. (70) give
        // 50 for 15.3., 70 for 1.6. and null for any date before 1.1. A null from throws once a
        // dated row is reached.
        for (int i = rows.size() - 1; i >= 0; i--) {
            Date date = (Date) getValueAt(i, FROM_INDEX);
            if (date == null) {
                continue;
            }
            if (!from.before(date)) {
                return (Float) getValueAt(i, IV_GRAD_INDEX); //Found
            }
        }
        return null;
    }

    /**
     * Get the index of the row that contains a
     * particular date.
     *
     * @param from The date
     * @return The row index.
     */
    public Integer getRowIndexForDate(Date from) {
        // Same search as getIvGrad, but returns the row index.
        for (int i = rows.size() - 1; i >= 0; i--) {
            Date date = (Date) getValueAt(i, FROM_INDEX);
            if (date == null) {
                continue;
            }
            if (!from.before(date)) {
                return Integer.valueOf(i);
            }
        }
        return null;
    }

    /**
     * Clear the data.
     */
    public void clear() {
        rows.clear();
        fireTableDataChanged();
    }

    /**
     * Get the rente beginn.
     *
     * @return The date.
     */
    public Date getRentenBegin() {
        // The first row that has a date wins. Null means no row is dated yet.
        for (int i = 0; i < rows.size(); i++) {
            Date date = (Date) getValueAt(i, FROM_INDEX);
            if (date != null) {
                return date;
            }
        }
        return null;
    }

    /**
     * Update the annual and monthly Rente for a row.
     *
     * @param rowIndex
     */
    public void updateYearlyAndMonthlyRente(int rowIndex) {
        // The values are written through setValueAt, so unchanged results are skipped and changes
        // mark the rechner modified. When called outside setValueAt, for example from
        // updateAllYearlyAndMonthlyRente, the override warning can appear.
        Float ivGrad = (Float) getValueAt(rowIndex, IV_GRAD_INDEX);
        Integer betrag = (Integer) getValueAt(0, VERSICHERTER_VERDIENST_INDEX);
        if (ivGrad == null || betrag == null) {
            setValueAt(null, rowIndex, YEARLY_RENTE_INDEX);
            setValueAt(null, rowIndex, MONTHLY_RENTE_INDEX);
        } else {
            // An IV-Grad below 10 yields a zero Rente.
            if (ivGrad < 10) {
                ivGrad = 0.0f;
            }
            // Example: 60000 at an IV-Grad of 50 gives 60000 * 50 / 100 * 0.8 = 24000 a year and
            // 2000 a month.
            float yearValue = betrag * ivGrad / 100f * 0.8f;
            float monthValue = yearValue / 12f;
            // The monthly amount is rounded to the nearest 0.05. Example: 1000 / 12 = 83.333
            // becomes 83.35. Float arithmetic can leave a tiny remainder on the result.
            monthValue = Math.round(monthValue / 0.05f) * 0.05f;
            setValueAt(Float.valueOf(yearValue), rowIndex, YEARLY_RENTE_INDEX);
            setValueAt(Float.valueOf(monthValue), rowIndex, MONTHLY_RENTE_INDEX);
        }
    }

    /**
     * Update all annual and monthly rents.
     */
    public void updateAllYearlyAndMonthlyRente() {
        for (int i = 0; i < rows.size(); i++) {
            updateYearlyAndMonthlyRente(i);
        }
    }

    /**
     * Is the model empty?
     *
     * @return True if the model is empty.
     */
    public boolean isEmpty() {
        // A single row holding only nulls counts as empty, the same as no rows.
        if (getRowCount() == 1) {
            List row = rows.get(0);
            return isNullRow(row);
        } else {
            return getRowCount() == 0;
        }
    }

    /**
     * Is this a null row?
     *
     * @param row
     * @return True if the row is an empty row.
     */
    private boolean isNullRow(List row) {
        for (Object obj : row) {
            if (obj != null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Are two objects the same?
     *
     * @param obj1
     * @param obj2
     * @return True if the objects are the same.
     */
    private boolean sameObjects(Object obj1, Object obj2) {
        // Null-safe equality: null equals only null.
        if (obj1 == null) {
            return obj2 == null;
        } else {
            return obj1.equals(obj2);
        }
    }
}
