package ifactory.leonardo.gui.masks.input.invalidity;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.TimelinePeriod;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.swing.table.AbstractTableModel;

/**
 * Read-only table model for the family allowances. Each row holds the start
 * and end date, one value per child and the monthly, yearly and per-period
 * loss.
 */
public class ErwerbFamilienzulagenTableModel extends AbstractTableModel {
    /**
     * Column layout: 0 from date, 1 to date, then one column per child, then monthly, yearly and
     * per-period loss as the last three.
     */
    public static final int FROM_INDEX = 0;

    public static final int TO_INDEX = 1;

    /** Locale.GERMAN */
    private static DateFormat fFormat = DateFormat.getDateInstance(
            DateFormat.MEDIUM, Locale.GERMAN);

    /** List of Children. AUSFALLMONAT, AUSFALLJAHR and EGFGES will be added. */
    private List<NamedPerson> children;

    /** The rows of this table. */
    private transient List<List<Object>> rows;

    private ErwerbsausfallWizard erwerbsausfallWizard;

    private boolean enabled = true;

    static {
        fFormat.setLenient(false);
    }

    /**
     * Creates a new table model.
     * @param erwerbsausfallWizard the wizard this model belongs to
     * @param children the list of the living children.
     */
    public ErwerbFamilienzulagenTableModel(
            ErwerbsausfallWizard erwerbsausfallWizard, List<NamedPerson> children) {
        this.erwerbsausfallWizard = erwerbsausfallWizard;
        this.children = children;
        rows = new ArrayList<>();
    }

    /*
     * (non-Javadoc)
     *
     * @see javax.swing.table.TableModel#getRowCount()
     */
    public int getRowCount() {
        return rows.size();
    }

    /*
     * (non-Javadoc)
     *
     * @see javax.swing.table.TableModel#getColumnCount()
     */
    public int getColumnCount() {
        // Two date columns, one per child and three loss columns; with 2 children that is 7
        // columns: 0-1 dates, 2-3 children, 4 monthly, 5 yearly, 6 period.
        return 5 + children.size();
    }

    /*
     * (non-Javadoc)
     *
     * @see javax.swing.table.TableModel#getValueAt(int, int)
     */
    public Object getValueAt(int row, int col) {
        List<Object> rowData = rows.get(row);
        return rowData.get(col);
    }

    /*
     * (non-Javadoc)
     *
     * @see javax.swing.table.AbstractTableModel#getColumnClass(int)
     */
    @Override
    public Class<?> getColumnClass(int c) {
        // Every column except the two date columns is reported as Integer, the child columns
        // included.
        return c != FROM_INDEX && c != TO_INDEX ? Integer.class : Date.class;
    }

    /*
     * (non-Javadoc)
     *
     * @see javax.swing.table.AbstractTableModel#setValueAt(java.lang.Object, int,
     * int)
     */
    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        // An out-of-range row is silently ignored; the column index is not checked.
        if (rowIndex >= 0 && rowIndex < rows.size()) {
            List<Object> rowData = rows.get(rowIndex);
            Object currentValue = rowData.get(columnIndex);
            // Null-safe equality check, so an unchanged value neither marks the wizard modified
            // nor fires an event.
            if (currentValue == null) {
                if (aValue == null) {
                    return;
                }
            } else if (currentValue.equals(aValue)) {
                return;
            }
            erwerbsausfallWizard.setModified(true);
            rowData.set(columnIndex, aValue);
            fireTableCellUpdated(rowIndex, columnIndex);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see javax.swing.table.AbstractTableModel#getColumnName(int)
     */
    @Override
    public String getColumnName(int col) {
        // The loss columns are named from the end, so their names follow the number of children.
        int colCount = getColumnCount();
        if (col == FROM_INDEX) {
            return LeonardoMessages.getString("abstract.from");
        } else if (col == TO_INDEX) {
            return LeonardoMessages.getString("abstract.to");
        } else if (col == colCount - 1) {
            return LeonardoMessages.getString("ausfallperiode");
        } else if (col == colCount - 2) {
            return LeonardoMessages.getString("ausfalljahr");
        } else if (col == colCount - 3) {
            return LeonardoMessages.getString("ausfallmonat");
        } else if (col > TO_INDEX && col < (colCount - 3)) {
            // Child columns start at index 2, so column col belongs to child col - 2.
            return DialogMessages
                    .getString("wizard.insurances.payment.denomination.child")
                    + "\n" + children.get(col - 2).getFullName();
        } else {
            // Reached only for indices outside 0..getColumnCount()-1.
            return "???";
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see javax.swing.table.TableModel#isCellEditable(int, int)
     */
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // No cell is editable, so setValueAt is only reached through code.
        return false;
    }

    /**
     * Removes all rows from the table.
     */
    public void clear() {
        rows.clear();
        fireTableDataChanged();
    }

    /**
     * Adds a row to the table.
     * @param von Start-Date
     * @param bis End-Date
     * @param childrenRente yearly annuity of each of the children
     * @param ausfallPerMonth monthly loss
     * @param ausfallPerYear yearly loss
     * @param ausfallPerPeriod loss of the period
     */
    public void addRow(Date von, Date bis, List<Integer> childrenRente,
            Integer ausfallPerMonth, Integer ausfallPerYear, Integer ausfallPerPeriod) {
        // Values must be appended in column order; childrenRente must have one entry per child, or
        // the loss columns shift and the lookups at getColumnCount() - 2 read the wrong value.
        ArrayList<Object> row = new ArrayList<>();
        row.add(von);
        row.add(bis);
        for (Integer rente : childrenRente) {
            row.add(rente);
        }
        row.add(ausfallPerMonth);
        row.add(ausfallPerYear);
        row.add(ausfallPerPeriod);
        rows.add(row);

        fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
    }

    /**
     * @return whether this model is enabled.
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * @param enabled whether this model should be enabled.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        // The flag does not change the rows; the full refresh lets the table redraw for the new
        // state.
        fireTableDataChanged();
    }

    /**
     * @param period the period to inspect
     * @return the total family allowance for the given period, computed from the
     *   yearly value of the first row containing the period, or <code>null</code>
     *   if no row contains it.
     */
    public Integer getFamz(TimelinePeriod period) {
        Calendar fromCal = period.getFromDate();
        // The period's end date is exclusive; a clone is moved back one day so the period's own
        // end calendar stays unchanged.
        Calendar toCal = (Calendar) period.getToDate().clone();
        toCal.add(Calendar.DAY_OF_YEAR, -1);
        Date fromDate = fromCal.getTime();
        Date toDate = toCal.getTime();
        if (fromDate == null || toDate == null) {
            return null;
        }
        for (int i = 0; i < rows.size(); i++) {
            Date von = (Date) getValueAt(i, FROM_INDEX);
            Date bis = (Date) getValueAt(i, TO_INDEX);
            // A row matches only if it fully contains the period, both ends inclusive; the first
            // matching row wins.
            if (!(fromDate.before(von) || toDate.after(bis))) {
                TimelinePeriod p = new TimelinePeriod(erwerbsausfallWizard
                        .getManager(), 0);
                if (erwerbsausfallWizard.getManager() != null) {
                    p.objectSpaceChanged();
                }
                p.setTimeline(erwerbsausfallWizard.getFirstErwerbPanel()
                        .getIncomeDamageTimeline());
                p.setValueGranularity(2);
                p.setFromDate(fromCal);
                // Moves the end back to exclusive before handing it to the new period.
                toCal.add(Calendar.DAY_OF_YEAR, 1);
                p.setToDate(toCal);
                // The yearly column is divided by 12 to give a monthly start value, e.g. 3600
                // becomes 300.0.
                Number startValue = (Number) getValueAt(i, getColumnCount() - 2);
                if (startValue != null) {
                    startValue = startValue.doubleValue() / 12;
                }
                p.setStartValue(startValue);
                p.setCongruence("damageincome", 100);
                Number num = (Number) p.getAttribute("realtotalvalue");
                // The total is rounded to a whole number; no value yields null.
                return num == null ? null : (int) Math.round(num.doubleValue());
            }
        }
        return null;
    }
    
    /**
     * @param period the period to inspect
     * @return the yearly value of the family allowance of the first row containing
     *   the given period, or <code>null</code> if no row contains it.
     */
    public Integer getFamzYearlyValue(TimelinePeriod period) {
        Calendar fromCal = period.getFromDate();
        Calendar toCal = (Calendar) period.getToDate().clone();
        toCal.add(Calendar.DAY_OF_YEAR, -1);
        Date fromDate = fromCal.getTime();
        Date toDate = toCal.getTime();
        if (fromDate == null || toDate == null) {
            return null;
        }
        for (int i = 0; i < rows.size(); i++) {
            Date von = (Date) getValueAt(i, FROM_INDEX);
            Date bis = (Date) getValueAt(i, TO_INDEX);
            // Same containment rule as in getFamz: the row must cover the whole period, and the
            // first match wins.
            if (!(fromDate.before(von) || toDate.after(bis))) {
                return (Integer) getValueAt(i, getColumnCount() - 2);
            }
        }
        return null;
    }

    // Liefert den Index der letzten Zeile, deren Von-Datum nicht nach dem
    // gegebenen Datum liegt. Gibt -1 zurück, wenn die Tabelle leer ist, das
    // Datum nach dem Bis-Datum der letzten Zeile liegt oder keine Zeile passt.
    public int getRowForDate(Date fromDate) {
        int rowCount = rows.size();
        if (rowCount==0) {
            return -1;
        }
        Date lastDate = (Date) getValueAt(rowCount-1, TO_INDEX);
        if (fromDate.after(lastDate)) {
            return -1;
        }
        // Scans from the last row, so where rows overlap the later row wins; rows without a from
        // date are skipped.
        for (int i = rows.size()-1; i >= 0; i--) {
            Date date = (Date) getValueAt(i, FROM_INDEX);
            if (date != null && !fromDate.before(date)) {
                return i;
            }
        }
        return -1;
    }
}
