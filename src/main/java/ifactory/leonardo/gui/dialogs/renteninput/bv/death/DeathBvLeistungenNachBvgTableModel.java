/*
 * Holds the BVG benefit periods of the death calculation. Each row has six fixed columns (from,
 * to, months, base rente, cost-of-living percentage, monthly rente), then one column for the
 * partner if the dialog has one, one per child and a final total column. addRow and updateRow fill
 * the person columns and compute the total. The cost-of-living cell is held as a RentenPair of
 * system and user value and is the only editable cell. Its edits are passed back to the dialog,
 * and isRed reports whether any user value differs from its system value. Yearly sums for a date
 * come from the last row whose period starts on or before that date.
 */
package ifactory.leonardo.gui.dialogs.renteninput.bv.death;

import ag.leonardo.core.api.utils.MathUtils;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import ifactory.leonardo.gui.dialogs.renteninput.ivahv.RentenPair;
import ifactory.leonardo.model.LeoAttrConstants;
import ifactory.leonardo.model.NamedPerson;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.swing.table.AbstractTableModel;

public class DeathBvLeistungenNachBvgTableModel extends AbstractTableModel {

    public static final int FROM_INDEX = 0;
    public static final int TO_INDEX = 1;
    public static final int MONTHS_INDEX = 2;
    public static final int GRUNDRENTE_INDEX = 3;
    public static final int TZ_INDEX = 4;
    public static final int MONTHLY_RENTE_INDEX = 5;

    private static final DateFormat fFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMAN);
    static {
        fFormat.setLenient(false);
    }

    /**
     * Fixed when the model is built, so the column count and the person column mapping never
     * change afterwards.
     */
    private final List<NamedPerson> children;
    private final transient List<List<Object>> rows;
    private final DeathBvInputRechnerDialog rechner;
    private final int numOfChildren;
    private final NamedPerson partner;

    public DeathBvLeistungenNachBvgTableModel(DeathBvInputRechnerDialog rechner, List<NamedPerson> persons) {
        this.rechner = rechner;
        children = rechner.getChildren(persons);
        partner = rechner.getPartner();

        numOfChildren = children.size();
        rows = new ArrayList<>();
    }

    @Override
    public int getColumnCount() {
        // Fixed columns (6), plus one partner column if present, plus one per child, plus the
        // total. A partner and two children give 6 + 1 + 2 + 1 = 10.
        return MONTHLY_RENTE_INDEX + 1 + (partner != null?1:0) + numOfChildren + 1;
    }

    public void clear() {
        rows.clear();
        fireTableDataChanged();
    }
    @Override
    public String getColumnName(int col) {
        switch (col) {
            case FROM_INDEX: return LeonardoMessages.getString("abstract.from");
            case TO_INDEX: return LeonardoMessages.getString("abstract.to");
            case MONTHS_INDEX: return DialogMessages.getString("insurances.payment.months");
            case GRUNDRENTE_INDEX: return LeonardoMessages.getString("uvgiv.grundrente");
            case TZ_INDEX: return LeonardoMessages.getString("uvgiv.teuerungInProz");
            case MONTHLY_RENTE_INDEX: return LeonardoMessages.getString("uvgiv.monthlyRente");
            default:
                // Person columns run from MONTHLY_RENTE_INDEX + 1 up to the column before the
                // total.
                if(col > MONTHLY_RENTE_INDEX && col < getColumnCount()-1){
                    // Without a partner, column 6 is the first child, so the child index is col
                    // minus 6.
                    if (partner == null) {
                        return DialogMessages.getString("insurances.payment.denomination.waisen")+"\n"+ children.get(col-MONTHLY_RENTE_INDEX-1).getFullName();
                    }
                    // first person column belongs to the partner
                    if(col == MONTHLY_RENTE_INDEX+1){
                        // Partner sex 0 is treated as male; the dialog builds the partner header
                        // from that and from whether the harmed person's marital status equals
                        // SINGLE.
                        boolean isMale = rechner.getPartnerSex() == 0;
                        Integer civilStatus = rechner.getManager().findInteger("harmed.marital");
                        boolean isSingle = civilStatus != null && civilStatus.intValue() == LeoAttrConstants.SINGLE;
                        return rechner.getPartnerText(isSingle, isMale);
                    }
                    // With a partner, children start one column later, so the child index is col
                    // minus 7.
                    return DialogMessages.getString("insurances.payment.denomination.waisen")+"\n"+
                            children.get(col-MONTHLY_RENTE_INDEX-2).getFullName();
                }
                if(col == getColumnCount()-1){
                    return LeonardoMessages.getString("total");
                }
        }
        return "???";
    }

    public boolean isRed() {
        int rowCount = getRowCount();
        for (int i = 0; i < rowCount; i++) {
            // Assumes column 4 of every row holds a RentenPair, which addRow stores whenever the
            // cost-of-living value is a Float.
            RentenPair value = (RentenPair) getValueAt(i, 4);
            Float systemValue = value.getSystemValue();
            Float userValue = value.getUserValue();
            if(!rechner.sameObjects(systemValue, userValue)) {
                return true;
            }
        }
       return false;
    }

    /**
     * Both vonBisList and childrenRente are read by position, and childrenRente needs at least one
     * entry per child.
     */
    public void addRow(List<Date> vonBisList, Integer months, Float grundrente, Object teuerung, Float monthlyRente, Float partnerRente, List<Float> childrenRente){
        List<Object> row = new ArrayList<>();
        row.add(vonBisList.get(0));
        row.add(vonBisList.get(1));
        row.add(months);
        row.add(grundrente);
        if(teuerung instanceof Float){
            // A Float cost-of-living value starts with equal system and user values, so a new row
            // does not make isRed true.
            RentenPair rentenPair = new RentenPair((Float)teuerung, (Float)teuerung);
            row.add(rentenPair);
        } else {
            row.add(teuerung);
        }
        row.add(monthlyRente);
        if(partner!=null){
            row.add(partnerRente);
        }
        int childIndex=0;
        for (int i = 0; i < children.size(); i++) {
            row.add(childrenRente.get(childIndex));
            childIndex++;
        }
        Float total = null;
        // A total is computed only for periods starting before the billing date with a known month
        // count. It adds the partner and children rentes through MathUtils.addFloat, starting from
        // null, and multiplies by the months. Column 5 is not included: partner 1000 and two
        // children at 400 each over 3 months give 1800 * 3 = 5400.
        if(vonBisList.getFirst().before(rechner.getBillingDate()) && months != null) {
            if (partner != null) {
                total = MathUtils.addFloat(total, partnerRente);
            }
            // Sums every entry of childrenRente, not only the first children.size() entries placed
            // in the row.
            for (Float aFloat : childrenRente) {

                total = MathUtils.addFloat(total, aFloat);
            }
            if (total != null) {
                total = total * months;
            }
        }
        row.add(total);

        rows.add(row);
        fireTableRowsInserted(rows.size()-1, rows.size()-1);
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return columnIndex == TZ_INDEX;
    }

    @Override
    public Class<?> getColumnClass(int c) {
        if (c == MONTHS_INDEX) {
            return Integer.class;
        }
        if (c == FROM_INDEX || c == TO_INDEX) {
            return Date.class;
        }
        return Float.class;
    }
    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        // Unlike the other model, an invalid row index is not guarded here.
        List<Object> row = rows.get(rowIndex);
        return row.get(columnIndex);
    }

    /**
     * @see javax.swing.table.AbstractTableModel#setValueAt(java.lang.Object, int, int)
     */
    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        if (rowIndex < 0 || rowIndex >= rows.size()) {
            return;
        }
        List<Object> row = rows.get(rowIndex);
        Object value = row.get(columnIndex);
        // Compares old and new values with null handled on both sides; an unchanged value fires no
        // event and skips the dialog callback.
        if (value == null) {
            if (aValue == null) {
                return;
            }
        } else {
            if (value.equals(aValue)) {
                return;
            }
        }
        row.set(columnIndex, aValue);
        fireTableCellUpdated(rowIndex, columnIndex);
        // A changed cost-of-living cell is handed to the dialog to recalculate that row.
        if(columnIndex == TZ_INDEX) {
            rechner.handleBvgTeuerungEdited(rowIndex);
        }
    }

    /**
     * Adds the person columns, using the user value of any RentenPair, and multiplies the monthly
     * sum by 12; null means no column added anything.
     */
    private Float getYearlySum(int rowIndex){
        Float total=null;
        Float personRente;
        Object obj;
        int index=MONTHLY_RENTE_INDEX+1;
        for (int i = index; i < getColumnCount() - 1; i++) {
            obj = getValueAt(rowIndex, i);
            if(obj instanceof RentenPair) {
                personRente = ((RentenPair) obj).getUserValue();
            } else {
                personRente = (Float) obj;
            }
            total = MathUtils.addFloat(total, personRente);
        }
        if(total!=null){
            total = total*12;
        }
        return total;
    }

    private Float getYearlyIvRente(int rowIndex) {
        Float total = null;
        Float ivRente;
        Object obj;
        // Reads only the monthly rente column and scales it to a year the same way as the person
        // sum.
        obj = getValueAt(rowIndex, MONTHLY_RENTE_INDEX);
        if(obj instanceof RentenPair) {
            ivRente = ((RentenPair) obj).getUserValue();
        } else {
            ivRente = (Float) obj;
        }
        total = MathUtils.addFloat(total, ivRente);
        if(total!=null){
            total = total*12;
        }
        return total;
    }

    /**
     * Walks from the last row back and uses the first row whose start date is not after from. With
     * rows in ascending start order, this is the period containing from; null means every row
     * starts later.
     */
    public Float getYearlySum(Date from) {
        for (int i = rows.size()-1; i >=0; i--) {
            Date date = (Date)getValueAt(i, 0);
            if(date!=null && !from.before(date)){
                return getYearlySum(i);
            }
        }
        return null;
    }

    public Float getYearlyIvRente(Date from) {
        for (int i = rows.size()-1; i >= 0; i--) {
            Date date = (Date) getValueAt(i, 0);
            if (date != null && !from.before(date)) {
                return getYearlyIvRente(i);
            }
        }
        return null;
    }

    /**
     * Rewrites the monthly rente and person columns in the same order as addRow; afterwards index
     * points at the total column.
     */
    public void updateRow(int rowIndex, Float monthlyRente, Float partnerRente, List<Float> childrenRente) {
        List<Object> row = rows.get(rowIndex);
        row.set(MONTHLY_RENTE_INDEX, monthlyRente);
        int childIndex = 0;
        int index = MONTHLY_RENTE_INDEX+1;
        if (partner != null) {
            row.set(index++, partnerRente);
        }
        for (int i = 0; i < children.size(); i++) {
            row.set(index++, childrenRente.get(childIndex));
            childIndex++;
        }
        Float total = null;
        Date von = (Date) row.get(0);
        Integer months = (Integer) row.get(2);
        // Recomputes the total with the same rule as addRow, using the stored start date and month
        // count of the row.
        if(von.before(rechner.getBillingDate()) && months != null) {
            if (partner != null) {
                total = MathUtils.addFloat(total, partnerRente);
            }
            for (Float aFloat : childrenRente) {
                total = MathUtils.addFloat(total, aFloat);
            }
            if (total != null) {
                total = total * months;
            }
        }
        row.set(index, total);
        fireTableRowsUpdated(rowIndex, rowIndex);
    }




}
