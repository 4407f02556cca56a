/*
 * Backs a Swing table that lists, per time period, the monthly pensions paid after a death to a
 * partner, to other persons and to children, plus a per-row total. Every row is a list of cells:
 * from date, to date, months, then one cell per beneficiary column, then the total. The dialog
 * passed to the constructor supplies the beneficiaries, the billing and AHV dates, the edit
 * permissions and the chart refresh. When editing is allowed, each amount is held as a RentenPair
 * of system and user value, and all sums, joins and red checks read the user value. Edits to a
 * child cell are copied to the other children, and each edit recomputes the row total and redraws
 * the chart.
 */
package ifactory.leonardo.gui.dialogs.renteninput.bv.death;

import ag.leonardo.core.api.utils.DateUtils;
import ag.leonardo.core.api.utils.MathUtils;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import ifactory.leonardo.gui.dialogs.renteninput.ivahv.RentenPair;
import ifactory.leonardo.model.LeoAttrConstants;
import ifactory.leonardo.model.NamedPerson;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import javax.swing.table.AbstractTableModel;

/**
 * Columns are laid out as 0 from, 1 to, 2 months, then an optional partner column, one column per
 * other person, one per child, and a final total column.
 */
public class DeathBvOverviewTableModel extends AbstractTableModel {

    /**
     * Fixed positions of the period columns, used by header lookup and by getRowIndex.
     */
    public static final int FROM_INDEX = 0;
    public static final int TO_INDEX = 1;
    public static final int MONTHS_INDEX = 2;
    /**
     * Shared German medium date format; the static block sets it to strict parsing.
     */
    private static DateFormat fFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMAN);

    static {
        fFormat.setLenient(false);
    }

    /**
     * Null when there is no partner; this alone decides whether column 3 is the partner column,
     * which shifts every later column index by one.
     */
    NamedPerson partner;
    private List<NamedPerson> children;
    /**
     * Each inner list is one row, in column order, built by addRow.
     */
    private transient List<List<Object>> rows;
    private DeathBvInputRechnerDialog rechner;
    /**
     * Decides how amounts are stored: RentenPair when true, plain Float when false. updateTotal,
     * updateRow, joinRows and the child copy cast cells to RentenPair, so they expect rows built
     * in edit mode or with RentenPair values.
     */
    private boolean canEdit;
    private List<NamedPerson> otherPersons;

    /**
     * Beneficiary lists are fixed here, so the column count stays constant for the model's
     * lifetime, and rows added later must match it.
     */
    public DeathBvOverviewTableModel(DeathBvInputRechnerDialog rechner,  List<NamedPerson> persons, boolean canEdit) {
        this.rechner = rechner;
        this.children = rechner.getChildren(persons);
        this.partner = rechner.getPartner();
        this.otherPersons = rechner.getOtherPersons(persons);
        this.canEdit = canEdit;
        rows = new ArrayList<List<Object>>();
    }

    @Override
    public int getColumnCount() {
        // Example: a partner, 2 other persons and 3 children give 3 + 2 + 3 + 1 + 1 = 10 columns,
        // with the total at index 9.
        return 3 + otherPersons.size() + children.size() +
            (partner != null ? 1 : 0) + // partner rente
            1;  // total rente
    }

    public void clear() {
        rows.clear();
        fireTableDataChanged();
    }

    @Override
    public String getColumnName(final int col) {
        switch (col) {
            case FROM_INDEX:
                return LeonardoMessages.getString("abstract.from");

            case TO_INDEX:
                return LeonardoMessages.getString("abstract.to");

            case MONTHS_INDEX:
                return DialogMessages.getString("insurances.payment.months");
        }
        return getDefaultColumnName(col);
    }
    /**
     * Columns 3 up to the one before the total are beneficiary columns, resolved in the same order
     * as the data: partner first, then other persons, then children.
     */
    private String getDefaultColumnName(int col) {
        if (col > 2 && col < getColumnCount() - 1) {
            if (col == 3 && partner != null) {
                // A sex code of 0 counts as male; the partner label also depends on whether the
                // stored "harmed.marital" status equals SINGLE.
                boolean isMale = rechner.getPartnerSex() == 0;
                Integer civilStatus = rechner.getManager().findInteger("harmed.marital");
                boolean isSingle = civilStatus != null && civilStatus.intValue() == LeoAttrConstants.SINGLE;
                return rechner.getPartnerText(isSingle, isMale);
            }
            Integer otherPersonIndex = getOtherPersonIndex(col);
            if (otherPersonIndex != null) {
                return DialogMessages.getString("insurances.payment.denomination.otherperson.pension") + "\n" + otherPersons.get(otherPersonIndex).getFullName();
            }
            Integer childIndex = getChildIndex(col);

            if (childIndex != null) {
                return DialogMessages.getString("insurances.payment.denomination.waisen") + "\n" + children.get(childIndex).getFullName();
            }
        }
        if (col == getColumnCount() - 1) {
            return LeonardoMessages.getString("total");
        }
        // if we reach this code, there is something wrong in our calculation of col indexes
        return "???";
    }

    private Integer getOtherPersonIndex(int col) {
        // Example: with a partner, column 4 gives index 0, the first other person. Callers check
        // the partner column before calling this.
        int index = col - 3 - (partner != null ? 1 : 0) ;
        if (index < otherPersons.size()) {
            return index;
        }
        return null;
    }

    private Integer getChildIndex(int col) {
        // Example: with a partner and 2 other persons, column 6 gives 6 - 3 - 1 - 2 = 0, the first
        // child; the total column falls past children.size() and returns null.
        int index = col - 3 - (partner != null ? 1 : 0) - otherPersons.size();
        if (index < children.size() && index >= 0) {
            return index;
        }
        return null;
    }

    /**
     * is (in value and userValue) there any rente that is flagged (marked in red) for closer attention
     */
    public boolean isRed() {
        // Only edit-mode rows hold RentenPairs, so in view mode nothing can be flagged.
        if (canEdit) {
            int rowCount = getRowCount();
            int colCount = getColumnCount();
            for (int i = 0; i < rowCount; i++) {
                // The total column is skipped; the months column holds an Integer, so the
                // RentenPair check ignores it.
                for (int j = 2; j < colCount - 1; j++) {
                    Object value = getValueAt(i, j);
                    if (value instanceof RentenPair) {
                        RentenPair rentenPair = (RentenPair)value;
                        Float systemValue = rentenPair.getSystemValue();
                        Float userValue = ((RentenPair)value).getUserValue();
                        if (!rechner.sameObjects(systemValue, userValue)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Builds a row from computed amounts. The two lists must hold at least one entry per other
     * person and per child, because the helpers index them by beneficiary count.
     */
    public void addRow(Date von, Date bis, Integer months, Float partnerRente, List<Float> otherPersonsRente, List<Float> childrenRente) {
        ArrayList<Object> row = new ArrayList<Object>();
        row.add(von);
        row.add(bis);
        row.add(months);
        addPartnerRente(partnerRente, row);
        addOtherPersonsRente(otherPersonsRente, row);
        addChildrenRente(childrenRente, row);
        // Total is the sum of monthly amounts times months. Example: partner 1000 and one child
        // 300 over 12 months gives 1300 * 12 = 15600.
        Float total = null;
        // Periods starting on or after the billing date, or with null months, keep a null total.
        if (von.before(rechner.getBillingDate()) && months != null) {
            if (partner != null) {
                total = MathUtils.addFloat(total, partnerRente);
            }
            for (int i = 0; i < otherPersonsRente.size(); i++) {
                total = MathUtils.addFloat(total, otherPersonsRente.get(i));
            }
            for (int i = 0; i < childrenRente.size(); i++) {
                total = MathUtils.addFloat(total, childrenRente.get(i));
            }
            if (total != null) {
                total = total.floatValue() * months.floatValue();
            }
        }
        // In edit mode every amount, the total included, starts with equal system and user values,
        // so a fresh row is never red.
        if (canEdit) {
            RentenPair rentenPair = new RentenPair(total, total);
            row.add(rentenPair);
        } else {
            row.add(total);
        }
        rows.add(row);
        fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
    }

    /**
     * Adds one cell per other person, indexed by the person list's size rather than by the amount
     * list's size.
     */
    private void addOtherPersonsRente(List<Float> otherPersonsRente, ArrayList<Object> row) {
        int personIndex = 0;
        for (int i = 0; i < otherPersons.size(); i++) {
            if (canEdit) {
                RentenPair rentenPair = new RentenPair(otherPersonsRente.get(personIndex), otherPersonsRente.get(personIndex));
                row.add(rentenPair);
            } else {
                row.add(otherPersonsRente.get(personIndex));
            }
            personIndex ++;
        }
    }

    /**
     * Without a partner no cell is added, so partnerRente is ignored and later columns shift left
     * by one.
     */
    private void addPartnerRente(Float partnerRente, ArrayList<Object> row) {
        if (partner != null) {
            if (canEdit) {
                RentenPair rentenPair = new RentenPair(partnerRente, partnerRente);
                row.add(rentenPair);
            } else {
                row.add(partnerRente);
            }
        }
    }

    /**
     * Same as the other-person helper, for the child columns.
     */
    private void addChildrenRente(List<Float> childrenRente, ArrayList<Object> row) {
        int childIndex = 0;
        for (int i = 0; i < children.size(); i++) {
            if (canEdit) {
                RentenPair rentenPair = new RentenPair(childrenRente.get(childIndex), childrenRente.get(childIndex));
                row.add(rentenPair);
            } else {
                row.add(childrenRente.get(childIndex));
            }
            childIndex ++;
        }
    }

    /**
     * Neue Zeile in die Rententabelle aufnehmen.
     */
    public void addRow(Date von, Date bis, Integer months, RentenPair partnerRente, List<RentenPair> otherPersonsRente, List<RentenPair> childrenRente, RentenPair totalRente) {
        // Used when the pairs, including the total, already exist. The caller must pass one pair
        // per other person and per child, or the cells would no longer line up with the column
        // layout.
        ArrayList<Object> row = new ArrayList<Object>();
        row.add(von);
        row.add(bis);
        row.add(months);
        if (partner != null) {
            row.add(partnerRente);
        }
        for (int i = 0; i < otherPersonsRente.size(); i++) {
            row.add(otherPersonsRente.get(i));
        }
        for (int i = 0; i < childrenRente.size(); i++) {
            row.add(childrenRente.get(i));
        }
        row.add(totalRente);
        rows.add(row);
        fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // Editing needs both edit mode and the dialog's edit checkbox; the dialog then decides per
        // beneficiary, using the row's from date.
        if (canEdit && rechner.isEditCheckBoxSelected()) {
            if (columnIndex > 2 && columnIndex < getColumnCount() - 1) { // Rentenspalte, nicht Total
                // Period, month and total cells are never editable.
                Date from = (Date)getValueAt(rowIndex, 0);
                if (partner != null && columnIndex == 3) { // Partner?
                    return rechner.isPartnerRenteEditable(from);
                } else {
                    Integer otherPersonIndex = getOtherPersonIndex(columnIndex);
                    if (otherPersonIndex != null) { // andere Person?
                        NamedPerson otherPerson = otherPersons.get(otherPersonIndex);
                        return rechner.isOtherPersonEditable(from, otherPerson);
                    } else {
                        Integer childIndex = getChildIndex(columnIndex);
                        if (childIndex != null) { // Kind?
                            NamedPerson child = children.get(childIndex);
                            return rechner.isChildEditable(from, child);
                        }
                    }
                }
            }
        }
        return false;
    }

    @Override
    public Class<?> getColumnClass(int c) {
        // Every beneficiary and total column reports Float, even when its cells hold RentenPair
        // objects.
        if (c == 2) {
            return Integer.class;
        } else if (c == 0 || c == 1) {
            return Date.class;
        } else {
            return Float.class;
        }
    }

    @Override
    public Object getValueAt(int row, int col) {
        List<Object> rowData = rows.get(row);
        return rowData.get(col);
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        // An out-of-range row is not stored.
        if (rowIndex >= 0 && rowIndex < rows.size()) {
            // An incoming pair without a user value gets its system value as user value, so
            // clearing a cell restores the computed amount. This changes the passed object.
            if (aValue instanceof RentenPair) {
                if (((RentenPair) aValue).getUserValue() == null) {
                    ((RentenPair) aValue).setUserValue(((RentenPair) aValue).getSystemValue());
                }
            }
            List<Object> rowData = rows.get(rowIndex);
            Object currentValue = rowData.get(columnIndex);
            // Unchanged values (both null, or equal) are not stored, so the modified flag and the
            // child copy are not triggered.
            if (currentValue == null) {
                if (aValue == null) {
                    return;
                }
            } else if (currentValue.equals(aValue)) {
                return;
            }
            doTheSetValueAt(aValue, rowIndex, columnIndex, rowData);
        }
        // The total and the chart are refreshed after every call, even when the value was
        // unchanged.
        updateTotal(rowIndex);
        conditionallyUpdateChart();
    }

    /**
     * Order matters: the cell is stored and announced first, then the child copy overwrites its
     * siblings in the same row.
     */
    private void doTheSetValueAt(Object aValue, int rowIndex, int columnIndex, List<Object> rowData) {
        rowData.set(columnIndex, aValue);
        rechner.setModified(true);
        fireTableCellUpdated(rowIndex, columnIndex);
        Integer childIndex = getChildIndex(columnIndex);
        if (childIndex != null) {
            forceSameValueForAllChildren(aValue, rowIndex, columnIndex, rowData);
        }
    }

    /**
     * The chart exists only for the editable dialog.
     */
    private void conditionallyUpdateChart() {
        if (canEdit) {
            rechner.updateChart();
        }
    }

    // if the user changes the rente of one child, all other children with a non-zero rente are changed too
    private void forceSameValueForAllChildren(Object aValue, int rowIndex, int columnIndex, List<Object> rowData) {
        int colCount = getColumnCount();
        // The total column is excluded here as well, because its pair must not count as a child.
        if (aValue != null && columnIndex < colCount - 1) { // nicht die Total Spalte
            Float childValue = ((RentenPair)aValue).getUserValue();
            // A null or zero user value is not copied, so setting one child to 0 leaves the others
            // unchanged.
            if (childValue != null && childValue.floatValue() != 0) {
                // Example: with a partner and 2 other persons, children start at column 6; the
                // loop runs up to the total column.
                int childrenStartIndex = 3 + (partner != null ? 1 : 0) + otherPersons.size(); // 3 = Von, Bis, Monate
                for (int i = childrenStartIndex; i < colCount - 1; i++) {
                    forceSameValueForChild(rowIndex, columnIndex, rowData, childValue, i);
                }
            }
        }
    }

    private void forceSameValueForChild(int rowIndex, int columnIndex, List<Object> rowData, Float aValue, int i) {
        // The edited column is skipped. Only siblings with a non-null, non-zero user value are
        // overwritten, so children with no pension keep 0. Example: children at 300, 0, 300 edited
        // to 350 in the first give 350, 0, 350.
        if (i != columnIndex) {
            RentenPair rp = (RentenPair)rowData.get(i);
            Float currentUserValue = rp.getUserValue();
            if (currentUserValue != null && currentUserValue.floatValue() != 0) { // only overwrite the value if currently another value was assigned
                rp.setUserValue(aValue);
                fireTableCellUpdated(rowIndex, i);
            }
        }
    }

    /**
     * Out-of-range indices, such as -1 for no selection, are ignored.
     */
    public void deleteRow(int selectedRow) {
        if (selectedRow >= 0 && selectedRow < rows.size()) {
            rows.remove(selectedRow);
            fireTableRowsDeleted(selectedRow, selectedRow);
        }
    }

    public Float getBvRenten(Date from) {
        // Scanning from the last row returns the latest row whose from date is on or before the
        // given date; with rows in ascending from order, that is the period covering the date.
        // Returns null when no row qualifies.
        for (int i = rows.size() - 1; i >= 0; i--) {
            Date date = (Date) getValueAt(i, 0);
            if (date != null && !from.before(date)) {
                return getSum(i);
            }
        }
        return null;
    }

    public Float getSum(int rowIndex) {
        Float total = null;
        int index = 3;
        // Adds every beneficiary column (user value when a pair, else the Float) and leaves out
        // the stored total.
        for (int i = index ; i < getColumnCount() - 1; i++) {
            Object rente = getValueAt(rowIndex, i);
            if (rente instanceof RentenPair) {
                rente = ((RentenPair)rente).getUserValue();
            }
            total = MathUtils.addFloat(total, (Float)rente);
        }
        if (total != null) {
            // Monthly to yearly: a monthly sum of 1300 returns 15600.
            total *= 12.0f;
        }
        return total;
    }

    /**
     * Replaces only the user values, in the order partner, other persons, children; the system
     * values stay, so changed cells then differ and count as red.
     */
    public void updateRow(int rowIndex, Float partnerRente, List<Float> otherPersonsRente, List<Float> childrenRente) {
        List<Object> row = rows.get(rowIndex);
        int currentIndex = 3;
        if (partner != null) {
            // Von, Bis, Monate nicht aendern
            RentenPair rp = (RentenPair)row.get(currentIndex);
            RentenPair updatedRp = new RentenPair(rp.getSystemValue(), partnerRente);
            row.set(currentIndex, updatedRp);
            currentIndex++;
        }
        for (Float otherPersonRente : otherPersonsRente) {
            // Von, Bis, Monate nicht aendern
            RentenPair rp = (RentenPair)row.get(currentIndex);
            RentenPair updatedRp = new RentenPair(rp.getSystemValue(), otherPersonRente);
            row.set(currentIndex, updatedRp);
            currentIndex++;
        }
        for (Float childRente : childrenRente) {
            // Von, Bis, Monate nicht aendern
            RentenPair rp = (RentenPair)row.get(currentIndex);
            RentenPair updatedRp = new RentenPair(rp.getSystemValue(), childRente);
            row.set(currentIndex, updatedRp);
            currentIndex++;
        }
        // The total is recomputed from the new user values before listeners are told the row
        // changed.
        updateTotal(rowIndex);
        fireTableRowsUpdated(rowIndex, rowIndex);
    }

    /**
     * Sets only the user value of the total pair, to the sum of the user amounts times months;
     * rows starting on or after the billing date get null.
     */
    private void updateTotal(int rowIndex) {
        Float total = null;
        List<Object> row = rows.get(rowIndex);
        Date von = (Date)row.get(0);
        Integer months = (Integer)row.get(2);
        // total berechnung
        int colNum = this.getColumnCount();
        int currentIndex = 3;
        if (von.before(rechner.getBillingDate())) {
            for (int i = currentIndex; i < colNum - 1; i++) {
                total = MathUtils.addFloat(total, ((RentenPair)row.get(i)).getUserValue());
            }
            // With null months the sum is kept without multiplying, while addRow gives such rows a
            // null total.
            if (total != null && months != null) {
                total = total * months.floatValue();
            }
        }
        // The total cell must already hold a RentenPair.
        RentenPair rp = (RentenPair)row.get(colNum - 1);
        rp.setUserValue(total);
        fireTableCellUpdated(rowIndex, colNum - 1);
    }

    /**
     * Finds the first row whose from and to dates are both equal to the arguments; null matches
     * null. Returns -1 if none does.
     */
    public int getRowIndex(Date vecFrom, Date vecTo) {
        for (int i = 0; i < rows.size(); i++) {
            List<Object> row = rows.get(i);
            if (Objects.equals(row.get(FROM_INDEX), vecFrom) && Objects.equals(row.get(TO_INDEX), vecTo)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Null counts as equal only to null. Float.equals compares bit patterns, so 0.0f and -0.0f
     * differ.
     */
    private boolean sameFloats(Float f1, Float f2) {
        if (f1 == null) {
            return f2 == null;
        } else {
            return f1.equals(f2);
        }
    }

    /**
     * Gives the same yearly figure as getSum: the partner is added first, then the remaining
     * beneficiary columns up to the total.
     */
    public Float getYearlySum(int rowIndex) {
        Float total = null;
        int index = 3;
        if (partner != null) {
            Object partnerRente = getValueAt(rowIndex, index);
            if (partnerRente instanceof RentenPair) {
                partnerRente = ((RentenPair)partnerRente).getUserValue();
            }
            total = MathUtils.addFloat(total, (Float)partnerRente);
            index ++;
        }
        for (int i = index ; i < getColumnCount() - 1; i++) {
            Object rente = getValueAt(rowIndex, i);
            if (rente instanceof RentenPair) {
                rente = ((RentenPair)rente).getUserValue();
            }
            total = MathUtils.addFloat(total, (Float)rente);
        }
        if (total != null) {
            total *= 12.0f;
        }
        return total;
    }

    /**
     * Setzt alle Benutzerwerte auf die Systemwerte zurueck, so dass keine Rente
     * mehr rot markiert ist, und berechnet die Totale neu.
     */
    public void clearRed() {
        // After the reset every pair has equal values, so isRed returns false until the next edit.
        if (canEdit) {
            int rowCount = getRowCount();
            int colCount = getColumnCount();
            for (int i = 0; i < rowCount; i++) {
                for (int j = 3 ; j < colCount - 1; j++) {
                    Object value = getValueAt(i, j);
                    if (value instanceof RentenPair) {
                        RentenPair rentenPair = (RentenPair)value;
                        Float systemValue = rentenPair.getSystemValue();
                        ((RentenPair)value).setUserValue(systemValue);
                    }
                }
                // The total is recomputed for each row once its amounts are reset.
                updateTotal(i);
            }
        }
    }

    /**
     * Same row lookup as getBvRenten, returning the yearly sum of the period in effect on the
     * given date.
     */
    public Float getYearlySum(Date from) {
        for (int i = rows.size() - 1; i >= 0; i--) {
            Date date = (Date) getValueAt(i, 0);
            if (date != null && !from.before(date)) {
                return getYearlySum(i);
            }
        }
        return null;
   }

    /**
     * Aufeinanderfolgende Zeilen mit gleichen Renten zu einer Zeile zusammenfassen.
     */
    public void joinRows() {
        // Only edit-mode rows hold the RentenPairs that the comparison casts to.
        if (!canEdit) {
            return;
        }
        Calendar fromCal = Calendar.getInstance();
        Calendar toCal = Calendar.getInstance();
        Date billingDate = rechner.getBillingDate();
        Date ahvDate = rechner.getAhvDate();
        // Walking backwards lets removals happen without shifting rows not yet visited, and merges
        // chains into their earliest row. Example: three equal rows A, B, C: C joins B, then the
        // extended B joins A.
        for (int i = rows.size() - 1; i > 0; i--) {
            List<Object> row = rows.get(i);
            List<Object> formerRow = rows.get(i - 1);
            Date fromDate = (Date)row.get(0);
            Date formerFromDate = (Date)formerRow.get(0);
            Date toDate = (Date)row.get(1);
            Date formerToDate = (Date)formerRow.get(1);
            boolean sameRente = isSameRente(row, formerRow);
            // A pair is joined only if both from and to dates are set, the later row starts before
            // the AHV date, and the two rows lie on the same side of the billing date, so a period
            // before the billing date is never merged with one starting on or after it.
            if ((fromDate != null && formerFromDate != null && (!formerFromDate.before(billingDate) || fromDate.before(billingDate)) && fromDate.before(ahvDate)) &&
                (toDate != null && formerToDate != null) &&
                sameRente) {
                // Joining
                formerRow.set(1, toDate);
                // The merged row keeps the earlier row's start and takes the later row's end;
                // months are recounted over that span rather than added.
                fromCal.clear();
                fromCal.setTime(formerFromDate);
                toCal.clear();
                toCal.setTime(toDate);
                // The month count comes from DateUtils over the whole merged span, and the total
                // is then recomputed from it.
                int months = DateUtils.calculateNumberOfMonths(fromCal, toCal);
                formerRow.set(2, months);
                updateTotal(i - 1);
                // The later row is removed only after the earlier row has been updated, and the
                // delete event is fired before the update event.
                rows.remove(i);
                fireTableRowsDeleted(i, i);
                fireTableRowsUpdated(i - 1, i - 1);
            }
        }
    }

    /**
     * Compares user values in every beneficiary column and leaves out the total, which depends on
     * months; stops at the first difference.
     */
    private boolean isSameRente(List<Object> row, List<Object> formerRow) {
        boolean sameRente = true;
        for (int col = 3 ; col < getColumnCount() - 1; col++) {
            RentenPair value = (RentenPair) row.get(col);
            RentenPair formerValue = (RentenPair) formerRow.get(col);
            Float rentenVal = value.getUserValue();
            Float formerRentenVal = formerValue.getUserValue();
            if (!sameFloats(rentenVal, formerRentenVal)) {
                sameRente = false;
                break;
            }
        }
        return sameRente;
    }

}
