package ifactory.leonardo.gui.dialogs.renteninput.uvgtaggeld;

import ag.leonardo.core.api.utils.DateUtils;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.ReportMessages;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.swing.table.AbstractTableModel;

/**
 * Spitalabzug Table Model 
 */
public class SpitalabzugPeriodsTableModel extends AbstractTableModel {

    /**
     * Column order for every row list. getColumnCount, getColumnClass, addRow, addEmptyRow and the
     * split code all use these positions.
     */
    public static final int SPITAL_NAME_INDEX = 0;

    public static final int FROM_INDEX = 1;

    public static final int TO_INDEX = 2;

    public static final int DAYS_INDEX = 3;

    public static final int ALONE_INDEX = 4;

    public static final int MARRIED_INDEX = 5;

    public static final int CHILDREN_INDEX = 6;

    public static final int ANSATZ_INDEX = 7;

    public static final int TOTAL_INDEX = 8;

    /**
     * Caps on the daily deduction: 10 with a partner, 20 when alone.
     */
    private static final Float PARTNER_ABZUG = 10.0f;

    private static final Float ALONE_ABZUG = 20.0f;

    private static DateFormat fFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMAN);

    /**
     * One list of 9 cells per row, in the column index order.
     */
    private transient List<List<Object>> rows;
    private TaggeldInputRechner rechner;

    static {
        fFormat.setLenient(false);
    }

    /**
     * Constructor for SpitalabzugPeriodsTableModel.
     */
    public SpitalabzugPeriodsTableModel(TaggeldInputRechner rechner) {
        super();
        this.rechner = rechner;
        rows = new ArrayList<>();
    }

    public int getColumnCount() {
        return 9;
    }

    public void clear() {
        rows.clear();
        fireTableDataChanged();
    }

    public String getColumnName(int col) {
        switch( col ) {
        case SPITAL_NAME_INDEX :
            return LeonardoMessages.getString("taggeldInputRechner.spital");
        case FROM_INDEX :
            return LeonardoMessages.getString("abstract.from");
        case TO_INDEX :
            return LeonardoMessages.getString("abstract.to");
        case DAYS_INDEX :
            return LeonardoMessages.getString("taggeldInputRechner.days");
        case ALONE_INDEX :
            return LeonardoMessages.getString("taggeldInputRechner.alone");
        case MARRIED_INDEX :
            return LeonardoMessages.getString("taggeldInputRechner.married");
        case CHILDREN_INDEX :
            return LeonardoMessages.getString("taggeldInputRechner.withChildren");
        case ANSATZ_INDEX :
            return ReportMessages.getString("details.ansatz");
        case TOTAL_INDEX :
            return LeonardoMessages.getString("total");
        }
        return "???";
    }

    /**
     * Adds a new period row.
     * @param name
     * @param von
     * @param bis
     * @param days
     * @param alone
     * @param married
     * @param children
     * @param taggeldansatz
     * @param total
     */
    public void addRow(String name, Date von, Date bis, Integer days, boolean alone, boolean married,
            boolean children, Float taggeldansatz, Float total) {
        // Cells are added in column index order. Status flags are stored as Boolean, never null,
        // because updateAnsatz unboxes them.
        List<Object> row = new ArrayList<>();
        row.add(name);
        row.add(von);
        row.add(bis);
        row.add(days);
        row.add(Boolean.valueOf(alone));
        row.add(Boolean.valueOf(married));
        row.add(Boolean.valueOf(children));
        row.add(taggeldansatz);
        row.add(total);
        rows.add(row);
        fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
    }

    /**
     * Adds a new empty period row.
     * The 'children' cell is preselected if the Rentenbezueger has children,
     * otherwise 'married' if a partner exists, otherwise 'alone'.
     */
    public void addEmptyRow() {
        List<Object> row = new ArrayList<>();
        row.add(null); // spital
        row.add(null); // from
        row.add(null); // to
        row.add(null); // days
        // Exactly one flag is true. Children takes precedence, then a partner, else alone.
        row.add( Boolean.valueOf( !rechner.hasChildren() && rechner.getPartner() == null ) ); // alone
        row.add( Boolean.valueOf( !rechner.hasChildren() && rechner.getPartner() != null ) ); // married
        row.add( Boolean.valueOf( rechner.hasChildren() ) ); // children
        row.add(null); // taggeldansatz
        row.add(null); // total        
        rows.add(row);
        fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
    }

    public int getRowCount() {
        return rows.size();
    }

    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return columnIndex == SPITAL_NAME_INDEX 
                || columnIndex == TO_INDEX
                || columnIndex == FROM_INDEX 
                || columnIndex == ALONE_INDEX 
                || columnIndex == MARRIED_INDEX 
                || columnIndex == CHILDREN_INDEX;
    }

    public Class<?> getColumnClass(int c) {
        // Literal indices: 3 days, 4 to 6 status flags, 1 and 2 dates, 0 hospital name; 7 ansatz
        // and 8 total fall through to Float.
        if (c == 3) {
            return Integer.class;
        } else if (c == 4 || c == 5 || c == 6) {
            return Boolean.class;
        } else if( c == 1 || c == 2 ) {
            return Date.class;
        } else if( c == 0 ) {
            return String.class;
        } else {
        return Float.class;
        }
    }

    public Object getValueAt(int row, int col) {
        Object obj = null;
        // An out-of-range row yields null, but the column index is not checked.
        if (row >= 0 && row < rows.size()) {
            List<Object> rowData = rows.get(row);
            obj = rowData.get(col);
        }
        return obj;
    }

    public void deleteRow(int selectedRow) {
        // Out-of-range indices, including -1 for no selection, are ignored. The table never stays
        // empty: a fresh empty row is added after the delete event.
        if (selectedRow >= 0 && selectedRow < rows.size()) {
            rows.remove(selectedRow);
            rechner.setModified(true);
            fireTableRowsDeleted(selectedRow, selectedRow);
            if( rows.isEmpty() ) {
                addEmptyRow();
            }
        }
    }

    /**
     * If the 'married' cell is selected - remove the selection in the 
     * 'single' and 'children' cells and calculate values.
     * Similar for the 'single', 'married' and 'children' cells.
     * For all 3 cases recalculate the values.
     * Changing a from/to date recalculates the days and splits the row if needed.
     */
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        if (rowIndex >= 0 && rowIndex < rows.size()) {
            List<Object> rowData = rows.get(rowIndex);
            // An unchanged value returns with no modified flag and no event. This also ends the
            // recursion when the status columns reset one another.
            Object currentValue = rowData.get(columnIndex);
            if (currentValue == null) {
                if (aValue == null) {
                    return;
                }
            } else if (currentValue.equals(aValue)) {
                return;
            }
            rechner.setModified( true );
            rowData.set(columnIndex, aValue);
            if( columnIndex == FROM_INDEX || columnIndex == TO_INDEX ) {
                Date fromDate = (Date) getValueAt( rowIndex, FROM_INDEX );
                Date toDate = (Date) getValueAt( rowIndex, TO_INDEX );
                if( fromDate != null && toDate != null ) {
                    updateNumberOfDays(rowIndex);
                } else { // clear the number of days
                    // Goes through setValueAt so the days cell fires its own update event.
                    setValueAt(null, rowIndex, SpitalabzugPeriodsTableModel.DAYS_INDEX);
                }
                // split the row if needed
                handleSpitalPeriodsSplit(rechner.getTaggeldChangedVector());
                updateAnsatz(rowIndex);
            } else if( columnIndex == ALONE_INDEX || columnIndex == MARRIED_INDEX || columnIndex == CHILDREN_INDEX ) {
                // Only selecting a status clears the other two and recalculates. The cascaded
                // false values re-enter here with false and do nothing further.
                if( aValue != null && aValue.equals(Boolean.TRUE) ) {
                    if (columnIndex == ALONE_INDEX) {
                        setValueAt(false, rowIndex, MARRIED_INDEX);
                        setValueAt(false, rowIndex, CHILDREN_INDEX);
                    } else if (columnIndex == MARRIED_INDEX) {
                        setValueAt(false, rowIndex, ALONE_INDEX);
                        setValueAt(false, rowIndex, CHILDREN_INDEX);
                    } else {
                        setValueAt(false, rowIndex, ALONE_INDEX);
                        setValueAt(false, rowIndex, MARRIED_INDEX);
                    }
                    updateAnsatz(rowIndex);
                    rechner.joinRows();
                }
            } else if( columnIndex == TOTAL_INDEX ) {
                rechner.addSpitalabzugPeriods();
            }
        }
        fireTableCellUpdated(rowIndex, columnIndex);
    }

    /**
     * Updates the Ansatz for all rows in the table.
     */
    public void updateAllTaggeldansatz() {
        for (int i = 0; i < rows.size(); i++) {
            updateAnsatz(i);
        }
    }

    /**
     * If 'Verheiratet' = 10% from Taggeld, max 10.
     * If 'Alleinstehend' = 20% from Taggeld, max 20.
     * Otherwise 0. Then calculate 'Total' from the days.
     * 
     * @param rowIndex
     */
    private void updateAnsatz(int rowIndex) {
        Float ansatz = Float.valueOf(0.0f);
        Date fromDate = (Date) getValueAt(rowIndex, FROM_INDEX);
        // The daily rate in force at the row's from date. A missing rate counts as 0, which gives
        // a deduction of 0.
        Float tgAnsatz = rechner.getTaggeldansatz(fromDate);
        if (tgAnsatz == null) {
            tgAnsatz = Float.valueOf(0);
        }
        // Married takes precedence over alone. The children status leaves the deduction at 0.
        boolean partnerSelected = ((Boolean) getValueAt(rowIndex, MARRIED_INDEX)).booleanValue();
        if (partnerSelected) {
            ansatz = tgAnsatz;	
            // 10% of the rate, capped: 80 gives 8.0 and 150 gives 15, which is capped to 10.
            ansatz = Float.valueOf(0.1f * (ansatz.floatValue()));
            if (ansatz.floatValue() > PARTNER_ABZUG.floatValue()) {
                ansatz = PARTNER_ABZUG;
            }
        } else {
            boolean aloneSelected = ((Boolean) getValueAt(rowIndex, ALONE_INDEX)).booleanValue();
            if (aloneSelected) {
                ansatz = tgAnsatz;
            	// 20% of the rate, capped: 80 gives 16.0 and 150 gives 30, which is capped to 20.
            	ansatz = Float.valueOf(0.2f * (ansatz.floatValue()) );
            	if (ansatz.floatValue() > ALONE_ABZUG.floatValue()) {
            		ansatz = ALONE_ABZUG;
            	}
            }
        }
        setValueAt(ansatz, rowIndex, ANSATZ_INDEX);
        Integer days = (Integer) getValueAt(rowIndex, DAYS_INDEX);
        if( days == null ) {
            days = Integer.valueOf( 0 );
        }
        // Total = ansatz × days, e.g. 8.0 × 12 = 96.0. Missing days count as 0, so the total
        // becomes 0.
        setValueAt( Float.valueOf( ansatz.floatValue() * days.intValue()), rowIndex, TOTAL_INDEX );
    }

    /**
     * @return true if all from, to date cells in row are empty
     */
    public boolean isRowEmpty(int row) {
        Object val;
        // Checks only columns 1 and 2, which relies on FROM_INDEX and TO_INDEX being adjacent.
        for (int i=FROM_INDEX; i<=TO_INDEX; i++) {
            val = getValueAt(row, i);
            if (val != null) return false;
        }
        return true;
    }

    public void updateRow(int rowIndex) {
        // Days must be set before the ansatz, because updateAnsatz multiplies by the days cell.
        updateNumberOfDays(rowIndex);
        updateAnsatz(rowIndex);
    }

    /**
     * Calculates the 'days' column of the given row if both from and to dates are set,
     * counting the to date inclusively.
     * 
     * @param rowIndex
     */
    private void updateNumberOfDays(int rowIndex) {
        Date fromDate = (Date) getValueAt( rowIndex, FROM_INDEX );
        Date toDate = (Date) getValueAt( rowIndex, TO_INDEX );
        if( fromDate != null && toDate != null ) {
            Calendar fromCal = Calendar.getInstance();
            fromCal.setTime( fromDate );
            Calendar toCal = Calendar.getInstance();
            toCal.setTime((Date) getValueAt( rowIndex, TO_INDEX ));
            // One day is added so the to date is counted as well; a stay with from equal to to
            // counts as one day.
            toCal.add(Calendar.DAY_OF_YEAR, 1);
            int days = DateUtils.calculateNumberOfDays(fromCal, toCal);
            setValueAt(days, rowIndex, SpitalabzugPeriodsTableModel.DAYS_INDEX);
        }
    }

    /**
     * Returns the Spitalabzug Ansatz of the first spital row containing the given date range,
     * 0 otherwise.
     * @param fromDate
     * @param toDate
     * @return
     */
    public Float getAnsatz(Date fromDate, Date toDate) {
        if (fromDate != null && toDate != null) {
            for (int i = 0; i < rows.size(); i++) {
                Date from = (Date) getValueAt(i, SpitalabzugPeriodsTableModel.FROM_INDEX);
                Date to = (Date) getValueAt(i, SpitalabzugPeriodsTableModel.TO_INDEX);
                if (from != null && to != null) {
                    // The range must lie fully inside the row, and equal boundary dates count as
                    // inside. Rows missing a date are skipped, and the first match wins.
                    if( fromDate.before(from) || toDate.after(to) ) continue;
                    return (Float) getValueAt(i, SpitalabzugPeriodsTableModel.ANSATZ_INDEX);
                }
            }
        }
        return Float.valueOf(0.0f);
    }

    /**
     * Checks whether an interruption period lies within a spital period.
     * @param fromDate
     * @param toDate
     * @return
     */
    public boolean isSpitalRow(Date fromDate, Date toDate) {
        for (int i = 0; i < rows.size(); i++) {
            Date spitalFromDate = (Date) getValueAt(i, SpitalabzugPeriodsTableModel.FROM_INDEX);
            Date spitalToDate = (Date) getValueAt(i, SpitalabzugPeriodsTableModel.TO_INDEX);
            if( (spitalFromDate != null && spitalToDate != null) && (fromDate != null && toDate != null) ) {
                if( fromDate.before(spitalFromDate) || toDate.after(spitalToDate) ) continue;
                return true;
            }
        }
        return false;
    }

    /**
     * If a taggeld change date falls into a spital period and is not its start date,
     * a new spital row is created starting at that date, the to date of the old spital
     * row is updated and the 'days' and 'ansatz' values of both rows are recalculated.
     * The 'alone', 'married', 'with children' status is kept.
     * @param taggeldChangePeriods
     */
    public void handleSpitalPeriodsSplit(List<Date> taggeldChangePeriods) {
        List<Object> rowToSplit;
        List<Object> row;
        Calendar cal = Calendar.getInstance();
        cal.clear();
        for( Date date: taggeldChangePeriods ) {
            // check if date falls in a certain spital period
            for (int i = 0; i < rows.size(); i++) {
                Date fromDate = (Date) getValueAt(i, FROM_INDEX);
                Date toDate = (Date) getValueAt(i, TO_INDEX);
                if (fromDate != null && toDate != null) {
                    // A date equal to the from date does not split. A date equal to the to date
                    // does, leaving a one-day second row. Example: 1–10 Mar with a change on 5 Mar
                    // becomes 1–4 Mar and 5–10 Mar.
                    if( date.after(fromDate) && ! date.after(toDate) ) {
                        // date falls in a range - split's needed                         
                        rechner.stopEditors();
                        rowToSplit = rows.get(i);
                        row = new ArrayList<>();
                        row.add(rowToSplit.get(0)); // spital
                        row.add(date); // new from
                        row.add(rowToSplit.get(2)); // to
                        row.add(null); // days
                        row.add(rowToSplit.get(4)); // allein
                        row.add(rowToSplit.get(5)); // zusammenlebend
                        row.add(rowToSplit.get(6)); // mit Kindern
                        row.add(null); // ansatz
                        row.add(null); // total
                        cal.setTime( date );
                        cal.add(Calendar.DAY_OF_YEAR, -1);
                        rowToSplit.set(2, cal.getTime()); // update to date               
                        // The new row goes right after the old one, and rows.size() is read again,
                        // so the loop also visits it. Its from date equals the change date, so the
                        // same date does not split it again.
                        rows.add(i+1, row);
                        // Both rows get fresh days and ansatz. Changed totals reach
                        // rechner.addSpitalabzugPeriods through setValueAt.
                        updateRow(i);
                        updateRow(i+1);
                        // A full data-changed event because a row was inserted in the middle.
                        fireTableDataChanged();
                    }
                }
            }
        }
    }

}
