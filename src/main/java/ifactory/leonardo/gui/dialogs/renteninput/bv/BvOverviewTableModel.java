/*
 * Keeps the overview table of a disability pension calculation: one row per period, holding the IV
 * grade, the from and to dates, the month count, the IV pension, the additional pension, one
 * pension per child and a total. When canEdit is set, each amount cell holds a RentenPair of a
 * system value and a user value, so user overrides can be detected (isRed) and undone (clearRed);
 * otherwise the amount cells hold plain Floats. Totals are rebuilt from the user values and the
 * month count, but only for rows that start before the dialog's billing date. The dialog passed in
 * supplies the billing and AHV dates and the edit permissions, takes the modified flag and handles
 * IV pension edits. The date lookups scan backwards for the last row that starts on or before a
 * given date.
 */
package ifactory.leonardo.gui.dialogs.renteninput.bv;

import ag.leonardo.core.api.utils.DateUtils;
import ag.leonardo.core.api.utils.MathUtils;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import ifactory.leonardo.gui.dialogs.renteninput.ivahv.RentenPair;
import ifactory.leonardo.model.NamedPerson;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.swing.table.AbstractTableModel;

public class BvOverviewTableModel extends AbstractTableModel {
    public static final int IV_GRAD_INDEX = 0;
    public static final int FROM_INDEX = 1;
    public static final int TO_INDEX = 2;
    public static final int MONTHS_INDEX = 3;
    public static final int IV_RENTE_INDEX = 4;
    public static final int ZUSATZ_RENTE_INDEX = 5;
    private static DateFormat fFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMAN);
    static {
        // With lenient parsing off, the shared German medium format rejects out-of-range fields
        // such as a 32nd day instead of rolling them over.
        fFormat.setLenient(false);
    }
    private List<NamedPerson> children;
    private transient List<List<Object>> rows; // each row contains: Float ivGrad, Date von, Date bis, Integer months,
    // ivRente, zusatzRente, one rente per child, total
    private BvInputRechnerDialog rechner;
	/**
	 * Decides whether new rows store amounts as RentenPair or as plain Float; updateTotal,
	 * isSameRente and the child propagation cast to RentenPair and so rely on the paired form.
	 */
	private boolean canEdit;

    public BvOverviewTableModel(BvInputRechnerDialog rechner, List<NamedPerson> persons,
    		boolean canEdit) {
    	this.rechner = rechner;
        // The children list fixes the number of child columns, so every row must hold exactly this
        // many child entries.
        children = rechner.getChildren(persons);
		this.canEdit = canEdit;
        rows = new ArrayList<List<Object>>();
    }

    public int getColumnCount() {
        // Six fixed columns, one per child and the total; with two children that is 9 columns, the
        // children at 6 and 7 and the total at 8.
        return 6 + children.size() + 1;
    }

    public void clear() {
        rows.clear();
        fireTableDataChanged();
    }

    public String getColumnName(int col) {
        String string;

        switch (col) {
            case IV_GRAD_INDEX:
                string = LeonardoMessages.getString("inputRechner.invGrad");
                break;
            case FROM_INDEX:
                string = LeonardoMessages.getString("abstract.from");
                break;
            case TO_INDEX:
                string = LeonardoMessages.getString("abstract.to");
                break;
            case MONTHS_INDEX:
                string = DialogMessages.getString("insurances.payment.months");
                break;
            case IV_RENTE_INDEX:
                string = LeonardoMessages.getString("inputRechner.ivRente");
                break;
            case ZUSATZ_RENTE_INDEX:
                string = LeonardoMessages.getString("inputRechner.zusatzrente");
                break;
            default:
                // Columns from 6 up to the one before the total map to children by subtracting 6,
                // so column 6 names the first child.
                if (col > 5 && col < getColumnCount() - 1) {
                    string = DialogMessages.getString("insurances.payment.denomination.child") + "\n"
                            + children.get(col - 5 - 1).getFullName();
                } else if (col == getColumnCount() - 1) {
                    string = LeonardoMessages.getString("total");
                } else {
                    // Reached only for negative or too-large column indexes.
                    string = "???";
                }
                break;
        }

        return string;
    }

    /**
     * Adds a row; nested lists of (system value, user value) are stored as RentenPair entries.
     * 
     * @param rows
     *            the values of the new row
     */
    public void addRow(List<Object> rows) {
        List<Object> row = new ArrayList<Object>();

        for (Object obj : rows) {
            if (obj instanceof List) {
                Float systemValue = (Float) ((List<?>) obj).get(0);
                Float userValue = (Float) ((List<?>) obj).get(1);
                RentenPair rp = new RentenPair(systemValue, userValue);
                row.add(rp);
            } else {
                row.add(obj);
            }
        }

        this.rows.add(row);
        fireTableRowsInserted(this.rows.size() - 1, this.rows.size() - 1);
    }

    /**
     * Returns true at the first amount cell (IV pension through the last child, total excluded)
     * whose user value the dialog's sameObjects finds different from its system value; it is
     * always false unless the model is editable and the dialog has an insurance panel.
     */
    public boolean isRed() {
        int rowCount;
        int colCount;
        RentenPair rentenPair;
        Float systemValue;
        Float userValue;
        Object value;

        if (isEditableInsurancePanel()) {
            rowCount = getRowCount();
            colCount = getColumnCount();

            for (int i = 0; i < rowCount; i++) {
                for (int j = 4; j < colCount - 1; j++) {
                    value = getValueAt(i, j);

                    if (value instanceof RentenPair) {
                        rentenPair = (RentenPair) value;
                        systemValue = rentenPair.getSystemValue();
                        userValue = rentenPair.getUserValue();

                        if (!rechner.sameObjects(systemValue, userValue)) {
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    private boolean isEditableInsurancePanel() {
        return canEdit && rechner.getInsurancePanel() != null;
    }

    /**
     * Adds a row; the total is the monthly sum times the months for rows starting before the billing date.
     */
    public void addRow(Float ivGrad, Date von, Date bis, Integer months, Float ivRente, Float zusatzRente,
            List<Float> childrenRente) {
        ArrayList<Object> row = new ArrayList<Object>();
        Float total;
        RentenPair rentenPair;

        row.add(ivGrad);
        row.add(von);
        row.add(bis);
        row.add(months);

        if (canEdit) {
            rentenPair = new RentenPair(ivRente, ivRente);
            row.add(rentenPair);
            rentenPair = new RentenPair(zusatzRente, zusatzRente);
            row.add(rentenPair);
        } else {
            row.add(ivRente);
            row.add(zusatzRente);
        }

        Float childRente;
        int childIndex = 0;

        for (int i = 0; i < children.size(); i++) {
            if (canEdit) {
                rentenPair = new RentenPair(childrenRente.get(childIndex), childrenRente.get(childIndex));
                row.add(rentenPair);
            } else {
                row.add(childrenRente.get(childIndex));
            }

            childIndex++;
        }

        total = null;

        // von must be non-null; a row starting on or after the billing date, or with no month
        // count, gets a null total.
        if (von.before(rechner.getBillingDate()) && months != null) {
            total = MathUtils.addFloat(total, ivRente);
            total = MathUtils.addFloat(total, zusatzRente);

            for (int i = 0; i < childrenRente.size(); i++) {
                childRente = childrenRente.get(i);
                total = MathUtils.addFloat(total, childRente);
            }

            if (total != null) {
                // The monthly amounts are summed and multiplied by the months: IV 1000, additional
                // 200 and two children at 300 over 12 months give 1800 × 12 = 21600.
                total = Float.valueOf(total.floatValue() * months.intValue());
            }
        }

        if (canEdit) {
            rentenPair = new RentenPair(total, total);
            row.add(rentenPair);
        } else {
            row.add(total);
        }

        rows.add(row);
        fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
    }

    /**
     * Stores the given pairs as they are; vonBisList holds the from date at index 0 and the to
     * date at index 1.
     */
    public void addRow(Float ivGrad, List<Date> vonBisList, Integer months, RentenPair ivRente,
            RentenPair zusatzRente, List<RentenPair> childrenRente, RentenPair totalRente) {
        ArrayList<Object> row = new ArrayList<Object>();
        row.add(ivGrad);
        row.add(vonBisList.get(0));
        row.add(vonBisList.get(1));
        row.add(months);
        row.add(ivRente);
        row.add(zusatzRente);

        for (int i = 0; i < childrenRente.size(); i++) {
            row.add(childrenRente.get(i));
        }

        row.add(totalRente);
        rows.add(row);
        fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
    }

    public int getRowCount() {
        return rows.size();
    }

    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // Only the amount columns between the month column and the total can be edited, and only
        // when the model is editable and the dialog's edit checkbox is ticked.
        if (canEdit && rechner.isEditCheckBoxSelected() && columnIndex > 3 && columnIndex < getColumnCount() - 1) {
            if (columnIndex == 4) {
                return true;
            } else {

                // Whether the additional pension and the child cells are editable depends on the
                // row's start date, which the dialog judges.
                Date from = (Date) getValueAt(rowIndex, 1);

                if (columnIndex == 5) {
                    return rechner.isZusatzrenteEditable(from);
                } else {

                    // Child columns start at 6, so column 7 asks about the second child.
                    NamedPerson person = children.get(columnIndex - 6);
                    return rechner.isChildEditable(from, person);
                }
            }
        } else {
            return false;
        }
    }

    public Class<?> getColumnClass(int c) {
        // JTable picks its default renderer and editor by this class: column 3 is Integer, columns
        // 1 and 2 are Date, and every other column, the IV grade and the total included, reports
        // Float.
        if (c == 3) {
            return Integer.class;
        } else if (c == 1 || c == 2) {
            return Date.class;
        } else {
            return Float.class;
        }
    }

    public Object getValueAt(int row, int col) {
        List<Object> rowData = rows.get(row);
        return rowData.get(col);
    }

    /**
     * Sets the value of a cell if it differs from the current one.
     * 
     * @param aValue
     *            the new value; this can be null
     * @param rowIndex
     *            the row whose value is to be changed
     * @param columnIndex
     *            the column whose value is to be changed
     * @see #getValueAt
     * @see #isCellEditable
     */
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        if (rowIndex < 0 || rowIndex >= rows.size()) {
            return;
        }

        // A pair whose user value is null takes its system value first, so clearing an override
        // sets the cell back to the computed amount.
        if (aValue instanceof RentenPair && ((RentenPair) aValue).getUserValue() == null) {
            ((RentenPair) aValue).setUserValue(((RentenPair) aValue).getSystemValue());
        }

        List<Object> rowData = rows.get(rowIndex);
        Object currentValue = rowData.get(columnIndex);

        // An unchanged value returns early, so the dialog is not marked modified and no events
        // fire.
        if (currentValue == null) {
            if (aValue == null) {
                return;
            }
        } else if (currentValue.equals(aValue)) {
            return;
        }

        doTheSetValueAt(aValue, rowIndex, columnIndex, rowData);
    }

    /**
     * Stores the value, marks the dialog modified and notifies the table; then it hands an IV
     * pension edit to the dialog or copies a child amount to the other children; it recomputes the
     * total last, so the total includes any copied child values.
     */
    private void doTheSetValueAt(Object aValue, int rowIndex, int columnIndex, List<Object> rowData) {
        rowData.set(columnIndex, aValue);
        rechner.setModified(true);
        fireTableCellUpdated(rowIndex, columnIndex);

        if (columnIndex == 4) {
            // In editable mode the IV pension cell holds a RentenPair, and the dialog gets it with
            // the row index.
            rechner.handleIvRenteEdited((RentenPair) aValue, rowIndex);
        } else {
            int colCount = getColumnCount();
            int childrenStartIndex = 6;

            if (aValue != null && (columnIndex >= childrenStartIndex && columnIndex < colCount - 1)) {
                forceChildRenteToAllChildren(aValue, rowIndex, columnIndex, rowData, colCount, childrenStartIndex);
            }
        }

        updateTotal(rowIndex);
    }

    private void forceChildRenteToAllChildren(Object aValue, int rowIndex, int columnIndex, List<Object> rowData,
            int colCount, int childrenStartIndex) {
        RentenPair rp;
        Float currentUserValue;
        Float childValue;
        childValue = ((RentenPair) aValue).getUserValue();

        // A null or zero amount is not copied; children whose own user value is null or zero are
        // skipped, so only children already receiving a pension take the new amount; with [300, 0,
        // 300], setting the first child to 350 gives [350, 0, 350].
        if (childValue == null || childValue.floatValue() == 0) {
            return;
        }

        for (int i = childrenStartIndex; i < colCount - 1; i++) {
            if (i != columnIndex) {
                rp = (RentenPair) rowData.get(i);
                currentUserValue = rp.getUserValue();

                if (currentUserValue == null || currentUserValue.floatValue() == 0) {
                    continue;
                }

                rp.setUserValue(childValue);
                fireTableCellUpdated(rowIndex, i);
            }
        }
    }

    public void deleteRow(int selectedRow) {
        // Indexes outside the row range are ignored.
        if (selectedRow < 0 || selectedRow >= rows.size()) {
            return;
        }

        rows.remove(selectedRow);
        fireTableRowsDeleted(selectedRow, selectedRow);
    }

    /**
     * Scans from the last row backwards and returns the yearly sum of the first row whose start is
     * on or before from; if the rows are in ascending start order, that row is the period in force
     * at that date. Returns null if no row qualifies, and from must be non-null.
     */
    public Float getBvRenten(Date from) {
        Float sum;
        Date date;

        for (int i = rows.size() - 1; i >= 0; i--) {
            date = (Date) getValueAt(i, 1);

            if (date != null && !from.before(date)) {
                sum = getSum(i);
                return sum;
            }
        }

        return null;
    }

    /**
     * Adds the user values (plain Floats in read-only mode) of the IV, additional and child
     * columns and multiplies the sum by 12 for a yearly amount: a monthly 1800 gives 21600. A null
     * sum stays null.
     */
    public Float getSum(int rowIndex) {
        Object ivRente, zusatzRente, childRente;
        int index;
        RentenPair rp;
        Float total, sum;
        total = null;
        ivRente = getValueAt(rowIndex, IV_RENTE_INDEX);

        if (ivRente instanceof RentenPair) {
            ivRente = ((RentenPair) ivRente).getUserValue();
        }

        total = MathUtils.addFloat(total, (Float) ivRente);
        index = ZUSATZ_RENTE_INDEX;
        zusatzRente = getValueAt(rowIndex, index);

        if (zusatzRente instanceof RentenPair) {
            rp = (RentenPair) zusatzRente;
            zusatzRente = rp.getUserValue();
        }

        total = MathUtils.addFloat(total, (Float) zusatzRente);
        index++;

        for (int i = index; i < getColumnCount() - 1; i++) {
            childRente = getValueAt(rowIndex, i);

            if (childRente instanceof RentenPair) {
                RentenPair crp = (RentenPair) childRente;
                childRente = crp.getUserValue();
            }

            total = MathUtils.addFloat(total, (Float) childRente);
        }

        sum = total;

        if (sum != null) {
            sum = Float.valueOf(total.floatValue() * 12);
        }

        return sum;
    }

    /**
     * Puts new user values into the additional pension and the following child columns while
     * keeping each system value; the cells must already be RentenPair, and the child values are
     * written in order from column 6.
     */
    public void updateRow(int rowIndex, Float zusatzRente, List<Float> childrenRente) {
        List row = (List) rows.get(rowIndex);
        int currentIndex = ZUSATZ_RENTE_INDEX;
        RentenPair rp = (RentenPair) row.get(currentIndex);
        RentenPair updatedRp = new RentenPair(rp.getSystemValue(), zusatzRente);
        row.set(currentIndex, updatedRp);
        currentIndex++;

        for (Float childRente : childrenRente) {
            rp = (RentenPair) row.get(currentIndex);
            updatedRp = new RentenPair(rp.getSystemValue(), childRente);
            row.set(currentIndex, updatedRp);
            currentIndex++;
        }

        updateTotal(rowIndex);
        fireTableRowsUpdated(rowIndex, rowIndex);
    }

    /**
     * Adds the user values of the IV pension through the last child and multiplies by the months;
     * a row starting on or after the billing date gets a null total, and with no month count the
     * plain monthly sum is kept. Every one of these cells and the total cell must be RentenPair.
     */
    private void updateTotal(int rowIndex) {
        Float total = null;
        int colNum;
        RentenPair rp;
        List row = (List) rows.get(rowIndex);
        Date von = (Date) row.get(FROM_INDEX);
        Integer months = (Integer) row.get(MONTHS_INDEX);
        colNum = getColumnCount();
        int currentIndex = IV_RENTE_INDEX;

        if (von.before(rechner.getBillingDate())) {
            for (int i = currentIndex; i < colNum - 1; i++) {
                total = MathUtils.addFloat(total, ((RentenPair) row.get(i)).getUserValue());
            }

            if (total != null && months != null) {
                total = Float.valueOf(total.floatValue() * months.intValue());
            }
        }

        rp = (RentenPair) row.get(colNum - 1);
        rp.setUserValue(total);
        fireTableCellUpdated(rowIndex, colNum - 1);
    }

    /**
     * Needs an exact equals match on both the from and the to date; returns -1 when no row
     * matches.
     */
    public int getRowIndex(Date vecFrom, Date vecTo) {
        List row;

        for (int i = 0; i < rows.size(); i++) {
            row = (List) rows.get(i);

            if (row.get(FROM_INDEX).equals(vecFrom) && row.get(TO_INDEX).equals(vecTo)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * For each position in vec, a nested (system, user) list whose two values differ replaces the
     * cell with a new pair; every other entry, including equal pairs and all non-list values,
     * keeps the current cell, so only overridden amounts change. vec must not be longer than the
     * current row.
     */
    public void replaceRow(int rowIndex, List<Object> vec) {

        List<Object> row = new ArrayList<Object>();
        List<Object> currentRow = rows.get(rowIndex);
        Object obj;
        Object currentObj;
        Float systemValue;
        Float userValue;
        RentenPair rp;

        for (int i = 0; i < vec.size(); i++) {
            obj = vec.get(i);
            currentObj = currentRow.get(i);

            if (obj instanceof List) {
                systemValue = (Float) ((List<?>) obj).get(0);
                userValue = (Float) ((List<?>) obj).get(1);

                if (sameFloats(systemValue, userValue)) {
                    row.add(currentObj);
                } else {
                    rp = new RentenPair(systemValue, userValue);
                    row.add(rp);
                }
            } else {
                row.add(currentObj);
            }
        }

        rows.set(rowIndex, row);
        fireTableRowsUpdated(rowIndex, rowIndex);
    }

    /**
     * Compares Floats with null handling: two nulls are equal, and a null never equals a non-null
     * value.
     */
    private boolean sameFloats(Float f1, Float f2) {
        if (f1 == null) {
            return f2 == null;
        }

        return f1.equals(f2);
    }

    /**
     * Yearly amount of one row: the user values of the IV, additional and child columns summed and
     * multiplied by 12.
     */
    public Float getYearlySum(int rowIndex) {
        Object ivRente, zusatzRente, childRente;
        int index;
        RentenPair rp;
        Float total;
        total = null;
        ivRente = getValueAt(rowIndex, 4);

        if (ivRente instanceof RentenPair) {
            rp = (RentenPair) ivRente;
            ivRente = rp.getUserValue();
        }

        total = MathUtils.addFloat(total, (Float) ivRente);
        index = 5;
        zusatzRente = getValueAt(rowIndex, index);

        if (zusatzRente instanceof RentenPair) {
            RentenPair zrp = (RentenPair) zusatzRente;
            zusatzRente = zrp.getUserValue();
        }

        total = MathUtils.addFloat(total, (Float) zusatzRente);
        index++;

        for (int i = index; i < getColumnCount() - 1; i++) {
            childRente = getValueAt(rowIndex, i);

            if (childRente instanceof RentenPair) {
                RentenPair crp = (RentenPair) childRente;
                childRente = crp.getUserValue();
            }

            total = MathUtils.addFloat(total, (Float) childRente);
        }

        if (total != null) {
            total = Float.valueOf(total.floatValue() * 12);
        }

        return total;
    }

    /**
     * Only the IV pension column, multiplied by 12; a null value gives null.
     */
    public Float getYearlyIvRente(int rowIndex) {
        Object ivRente;
        RentenPair rp;
        Float total;
        total = null;
        ivRente = getValueAt(rowIndex, 4);

        if (ivRente instanceof RentenPair) {
            rp = (RentenPair) ivRente;
            ivRente = rp.getUserValue();
        }

        total = MathUtils.addFloat(total, (Float) ivRente);

        if (total != null) {
            total = Float.valueOf(total.floatValue() * 12);
        }

        return total;
    }

    /**
     * Resets the user value of every pair in the amount columns to its system value, so isRed
     * turns false, and recomputes each row's total; it does nothing in read-only mode.
     */
    public void clearRed() {
        if (!canEdit) {
            return;
        }

        int rowCount;
        int colCount;
        RentenPair rentenPair;
        Float systemValue;
        Object value;
        rowCount = getRowCount();
        colCount = getColumnCount();

        for (int i = 0; i < rowCount; i++) {
            for (int j = 4; j < colCount - 1; j++) {
                value = getValueAt(i, j);

                if (value instanceof RentenPair) {
                    rentenPair = (RentenPair) value;
                    systemValue = rentenPair.getSystemValue();
                    rentenPair.setUserValue(systemValue);
                }
            }

            updateTotal(i);
        }
    }

    /**
     * The same backward scan as getBvRenten, returning the yearly sum of the row in force at from.
     */
    public Float getYearlySum(Date from) {
        Float sum;
        Date date;

        for (int i = rows.size() - 1; i >= 0; i--) {
            date = (Date) getValueAt(i, FROM_INDEX);

            if (date != null && !from.before(date)) {
                sum = getYearlySum(i);
                return sum;
            }
        }

        return null;
    }

    /**
     * The same backward scan, returning only the yearly IV pension of the row in force at from.
     */
    public Float getYearlyIvRente(Date from) {
        Float sum;
        Date date;

        for (int i = rows.size() - 1; i >= 0; i--) {
            date = (Date) getValueAt(i, FROM_INDEX);

            if (date != null && !from.before(date)) {
                sum = getYearlyIvRente(i);
                return sum;
            }
        }

        return null;
    }

    /**
     * Merges a row into the row before it when both have start and end dates, they do not straddle
     * the billing date, the later row starts before the AHV date, the IV grades match and every
     * amount's user value matches. The scan runs from the end, so removing row i never shifts rows
     * not yet visited, and a run of equal rows folds into its first row. Example: A (Jan–Mar), B
     * (Apr–Jun) and C (Jul–Sep) all equal: C merges into B (Apr–Sep), then B merges into A
     * (Jan–Sep).
     */
    public void joinRows() {
        if (!canEdit) {
            return;
        }

        List row;
        List formerRow;
        Date fromDate;
        Date formerFromDate;
        Date toDate;
        Date formerToDate;
        Date billingDate;
        Date ahvDate;
        Float formerIvGrad;
        Float ivGrad;
        int months;
        boolean sameRente;
        Calendar fromCal = Calendar.getInstance();
        Calendar toCal = Calendar.getInstance();
        billingDate = rechner.getBillingDate();
        ahvDate = rechner.getAhvDate();

        for (int i = rows.size() - 1; i > 0; i--) {
            row = (List) rows.get(i);
            formerRow = (List) rows.get(i - 1);
            fromDate = (Date) row.get(FROM_INDEX);
            formerFromDate = (Date) formerRow.get(FROM_INDEX);

            if (fromDate == null || formerFromDate == null) {
                continue;
            }

            // rows on different sides of the billing date are not joined
            if (formerFromDate.before(billingDate) && !fromDate.before(billingDate)) {
                continue;
            }

            // Rows starting on or after the AHV date are never merged.
            if (!fromDate.before(ahvDate)) {
                continue;
            }

            toDate = (Date) row.get(TO_INDEX);
            formerToDate = (Date) formerRow.get(TO_INDEX);

            if (toDate == null || formerToDate == null) {
                continue;
            }

            formerIvGrad = (Float) formerRow.get(IV_GRAD_INDEX);
            ivGrad = (Float) row.get(IV_GRAD_INDEX);

            if (!sameFloats(ivGrad, formerIvGrad)) {
                continue;
            }

            sameRente = isSameRente(row, formerRow);

            if (sameRente) {
                // The earlier row takes over the later row's end date, and its month count is
                // recomputed from its own start to that new end.
                formerRow.set(2, toDate);
                // The two calendars are reused on every pass, so they are cleared before each
                // setTime.
                fromCal.clear();
                fromCal.setTime(formerFromDate);
                toCal.clear();
                toCal.setTime(toDate);
                months = DateUtils.calculateNumberOfMonths(fromCal, toCal);
                formerRow.set(3, months);
                // The total is rebuilt for the merged row before the later row is removed, so it
                // uses the new month count.
                updateTotal(i - 1);
                rows.remove(i);
                fireTableRowsDeleted(i, i);
            }
        }
    }

    /**
     * Compares the user values of the IV pension through the last child and stops at the first
     * difference; the casts need rows in the editable RentenPair form.
     */
    private boolean isSameRente(List row, List formerRow) {
        RentenPair value;
        RentenPair formerValue;
        Float rentenVal;
        Float formerRentenVal;
        boolean sameRente = true;

        for (int col = 4; col < getColumnCount() - 1; col++) {
            value = (RentenPair) row.get(col);
            formerValue = (RentenPair) formerRow.get(col);
            rentenVal = value.getUserValue();
            formerRentenVal = formerValue.getUserValue();

            if (!sameFloats(rentenVal, formerRentenVal)) {
                sameRente = false;
                break;
            }
        }

        return sameRente;
    }
}
