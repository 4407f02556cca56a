/*
 * Swing table model that keeps insured-wage periods as rows of eight cells, one list per row, and
 * works with the rechner to derive values. An edit to a start date, amount or rueckfall cell
 * recomputes the capped and excess wage cells for that row and each later row, using the yearly
 * maximum the rechner returns, and then asks the rechner to recompute rates. An edit to a rounding
 * cell is copied down to the following rows. The lookup methods return the value of the latest row
 * whose start date is on or before a given date. getTaggeldChangedVector gathers the row dates
 * where the derived wages differ from row 0, plus dates the rechner supplies.
 */
package ifactory.leonardo.gui.dialogs.renteninput.uvgztaggeld;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoAlert;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

public class UvgzVersicherterPeriodsTableModel extends AbstractTableModel {
    /**
     * Positions of the cells inside each row list; insertRow and addRow add the values in exactly
     * this order, so these constants and that order must change together.
     */
    public static final int PREFIX_INDEX = 0;
    public static final int FROM_INDEX = 1;
    public static final int BETRAG_INDEX = 2;
    public static final int UVG_LOHN_INDEX = 3;
    public static final int UEBERSCHUSS_LOHN_INDEX = 4;
    public static final int RUECKFALL_INDEX = 5;
    public static final int ROUND_METHOD_INDEX = 6;
    public static final int ROUND_UNIT_INDEX = 7;

    private static DateFormat fFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMAN);
    static {
        // Non-lenient parsing rejects dates such as 31 February instead of rolling them over into
        // the next month.
        fFormat.setLenient(false);
    }

    /**
     * Each element is a List of eight cells in column-index order; transient keeps it out of
     * default serialization.
     */
    private transient List rows;
    private UvgzTaggeldInputRechner rechner;
    /**
     * True while the model writes derived or propagated values itself, so setValueAt skips the
     * override warning for those writes.
     */
    private boolean ignoreRed;

    public UvgzVersicherterPeriodsTableModel(UvgzTaggeldInputRechner rechner) {
        this.rechner = rechner;
        this.rows = new ArrayList();
    }

    public int getColumnCount() {
        // Matches the eight index constants 0 to 7.
        return 8;
    }

    public int getRowCount() {
        return rows.size();
    }

    public String getColumnName(int col) {
        // Only the two derived wage columns and the rueckfall column take their header from the
        // message bundle; an index outside 0 to 7 yields "???".
        switch (col) {
            case PREFIX_INDEX:
                return "";
            case FROM_INDEX:
                return "";
            case BETRAG_INDEX:
                return "";
            case UVG_LOHN_INDEX:
                return LeonardoMessages.getString("uvgzWizard.uvgLohn");
            case UEBERSCHUSS_LOHN_INDEX:
                return LeonardoMessages.getString("uvgzWizard.ueberschussLohn");
            case RUECKFALL_INDEX:
                return LeonardoMessages.getString("inputRechnerUvgTaggeld.rueckfall");
            case ROUND_METHOD_INDEX:
                return "";
            case ROUND_UNIT_INDEX:
                return "";
        }
        return "???";
    }

    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        // Out-of-range rows and unchanged values (null to null, or equal objects) return early, so
        // a no-op edit raises no warning, sets no modified flag and starts no recalculation.
        if (rowIndex < 0 || rowIndex >= rows.size()) {
            return;
        }
        final List rowData = (List) rows.get(rowIndex);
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

        // Derived writes from updateBetraege set ignoreRed, so only edits made by the user can
        // trigger the override warning. Any answer other than OK cancels the edit.
        if (!ignoreRed && rechner.isRed()) {
            int result = LeoAlert
                    .showWarning(rechner, "userDataOverrideWarning", null, null);
            if (result != JOptionPane.OK_OPTION) {
                return;
            }
        }

        rechner.setModified(true);
        rowData.set(columnIndex, aValue);
        fireTableCellUpdated(rowIndex, columnIndex);

        // Start date, amount and rueckfall feed getRelevantBetragForRow and getReferenceRow, which
        // scan from row 0 up to the given row, so this row and every later row may change while
        // earlier rows cannot; that is why the loop starts at rowIndex.
        if (columnIndex == BETRAG_INDEX || columnIndex == FROM_INDEX
                || columnIndex == RUECKFALL_INDEX) {

            for (int i = rowIndex; i < rows.size(); i++) {
                updateBetraege(i);
            }
            rechner.updateAllTaggeldansatz();
        } else if (columnIndex == UVG_LOHN_INDEX || columnIndex == UEBERSCHUSS_LOHN_INDEX) {
            // The derived wage cells affect only the change date list, which is rebuilt later on
            // the event thread, after this edit and its table events have finished.
            SwingUtilities.invokeLater(() -> rechner.updateTaggeldChangeVector());
        } else if (columnIndex == ROUND_METHOD_INDEX || columnIndex == ROUND_UNIT_INDEX) {
            // The recursive setValueAt for row i also copies the value to the rows after i; when
            // the outer loop reaches those rows they already hold the value and return early. For
            // example, setting the rounding unit of row 1 in a four-row table writes rows 2 and 3.
            // The previous flag is restored in finally so a nested call does not clear it for its
            // caller.
            boolean previousIgnoreRed = ignoreRed;
            try {
                ignoreRed = true;
                for (int i = rowIndex + 1; i < getRowCount(); i++) {
                    setValueAt(aValue, i, columnIndex);
                }
            } finally {
                ignoreRed = previousIgnoreRed;
            }
            rechner.updateAllTaggeldansatz();
        }
    }

    /**
     * Splits the relevant wage at the yearly maximum of the reference row. For example, a relevant
     * wage of 160000 with a maximum of 148200 gives 148200 capped and 11800 excess, while 100000
     * gives 100000 and 0. Without a start date, relevant wage or maximum, both cells are set to
     * null.
     */
    private void updateBetraege(int row) {
        Date fromDate = (Date) getValueAt(row, FROM_INDEX);
        Integer ueberschuss = null;
        Integer uvgLohn = null;
        if (fromDate != null) {
            Integer relevantLohn = getRelevantBetragForRow(row);

            int refRow = getReferenceRow(row);
            Integer maxUvgLohn = getMaxUvgLohnForRow(refRow);

            if (relevantLohn != null && maxUvgLohn != null) {
                uvgLohn = relevantLohn.intValue() > maxUvgLohn.intValue() ? maxUvgLohn.intValue()
                        : relevantLohn.intValue();
                ueberschuss = relevantLohn.intValue() > maxUvgLohn.intValue() ? (relevantLohn
                        .intValue() - maxUvgLohn.intValue()) : 0;
            }

        }

        // The writes go through setValueAt, so they fire cell updates and mark the rechner
        // modified only when the value actually changes.
        try {
            ignoreRed = true;
            setValueAt(uvgLohn, row, UVG_LOHN_INDEX);
            setValueAt(ueberschuss, row, UEBERSCHUSS_LOHN_INDEX);
        } finally {
            ignoreRed = false;
        }
    }

    /**
     * The year of the reference row's start date selects the maximum; null when that row has no
     * date.
     */
    private Integer getMaxUvgLohnForRow(int refRow) {
        Date refDate = (Date) getValueAt(refRow, FROM_INDEX);
        if (refDate != null) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(refDate);
            int year = cal.get(Calendar.YEAR);
            return rechner.getMaxBetragForYear(year);
        }

        return null;
    }

    /**
     * Starts from the row 0 amount and switches to a later row's amount when that row is a
     * rueckfall or its amount exceeds 110 percent of the current relevant amount. For example,
     * with amounts 50000, 54000 and 56000, 54000 is not above 55000 and is skipped, while 56000 is
     * above it and becomes relevant. A rueckfall row with no amount sets the result to null.
     */
    private Integer getRelevantBetragForRow(int row) {
        // zu betrachtender lohn
        Integer relevantBetrag = (Integer) getValueAt(0, BETRAG_INDEX);

        for (int i = 1; i <= row; i++) {
            Boolean rueckfall = (Boolean) getValueAt(i, RUECKFALL_INDEX);
            Integer betrag = (Integer) getValueAt(i, BETRAG_INDEX);

            if ((rueckfall != null && rueckfall.booleanValue())
                    || (betrag != null && relevantBetrag != null && betrag.intValue() > relevantBetrag
                            .intValue() * 1.1)) {
                // rueckfall oder erhoehung um mehr als 10%: relevanten betrag neu setzen
                relevantBetrag = betrag;
            }
        }
        return relevantBetrag;
    }

    private int getReferenceRow(int row) {
        // The last rueckfall row up to and including row that has a start date, or row 0 when
        // there is none; its year, not the year of the row itself, picks the maximum.
        int refRow = 0;
        for (int i = 0; i <= row; i++) {
            Boolean isRueckfall = (Boolean) getValueAt(i, RUECKFALL_INDEX);
            Date fromDate = (Date) getValueAt(i, FROM_INDEX);
            if (fromDate != null && isRueckfall != null && isRueckfall.booleanValue()) {
                refRow = i;
            }
        }
        return refRow;
    }

    public Class<?> getColumnClass(int c) {
        // Tells the table which class each column holds so it can choose a matching renderer and
        // editor; null for an unknown index.
        switch (c) {
            case FROM_INDEX:
                return Date.class;
            case PREFIX_INDEX:
                return String.class;
            case BETRAG_INDEX:
                return Integer.class;
            case UEBERSCHUSS_LOHN_INDEX:
                return Integer.class;
            case UVG_LOHN_INDEX:
                return Integer.class;
            case RUECKFALL_INDEX:
                return Boolean.class;
            case ROUND_METHOD_INDEX:
                return Integer.class;
            case ROUND_UNIT_INDEX:
                return Float.class;

            default:
                return null;
        }
    }

    public Object getValueAt(int row, int col) {
        // No bounds check here, unlike setValueAt; an invalid row or column throws
        // IndexOutOfBoundsException.
        final List rowData = (List) rows.get(row);
        return rowData.get(col);
    }

    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // Prefix and the two derived wage columns are never editable, and the start date of row 0
        // is fixed.
        return columnIndex != UvgzVersicherterPeriodsTableModel.PREFIX_INDEX
                && columnIndex != UvgzVersicherterPeriodsTableModel.UVG_LOHN_INDEX
                && columnIndex != UvgzVersicherterPeriodsTableModel.UEBERSCHUSS_LOHN_INDEX
                && (rowIndex != 0 || columnIndex != UvgzVersicherterPeriodsTableModel.FROM_INDEX);
    }

    public void deleteRow(int selectedRow) {
        // An out-of-range index is ignored; otherwise the change date list is rebuilt and the
        // rechner marked modified.
        if (selectedRow >= 0 && selectedRow < rows.size()) {
            rows.remove(selectedRow);
            fireTableRowsDeleted(selectedRow, selectedRow);

            rechner.updateTaggeldChangeVector();
            rechner.setModified(true);
        }
    }

    public void insertRow(int index, String prefix, Date von, Integer betrag, Integer uvgLohn,
            Integer ueberschussLohn, Boolean rueckfall, Integer roundMethod, Float roundUnit) {
        // Values are added in column-index order; this neither marks the rechner modified nor
        // recomputes derived cells.
        ArrayList anArray = new ArrayList();
        anArray.add(prefix);
        anArray.add(von);
        anArray.add(betrag);
        anArray.add(uvgLohn);
        anArray.add(ueberschussLohn);
        anArray.add(rueckfall);
        anArray.add(roundMethod);
        anArray.add(roundUnit);
        rows.add(index, anArray);

        fireTableRowsInserted(index, index);
    }

    public void addRow(String prefix, Date von, Integer betrag, Integer uvgLohn,
            Integer ueberschuss, Boolean rueckfall, Integer roundMethod, Float roundUnit) {

        ArrayList anArray = new ArrayList();
        anArray.add(prefix);
        anArray.add(von);
        anArray.add(betrag);
        anArray.add(uvgLohn);
        anArray.add(ueberschuss);
        anArray.add(rueckfall);
        anArray.add(roundMethod);
        anArray.add(roundUnit);
        rows.add(anArray);
        // The new row is last, so its index is size minus one.
        fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
    }

    /**
     * Start dates must increase strictly down the table; a null date to test is accepted, and rows
     * with no date are skipped. For example, with row 0 on 1 January and row 2 on 1 March, 1
     * February passes for row 1, while 1 January fails because it is not after row 0.
     */
    public boolean dateOk(Date dateToTest, int rowIndex) {
        if (dateToTest == null) {
            return true;
        }

        for (int i = 0; i < rowIndex; i++) {
            Date date = (Date) getValueAt(i, FROM_INDEX);
            if (date != null) {
                if (dateToTest.after(date) == false) {
                    return false;
                }
            }
        }

        int rowCount = rows.size();
        for (int i = rowIndex + 1; i < rowCount; i++) {
            Date date = (Date) getValueAt(i, FROM_INDEX);
            if (date != null) {
                if (date.after(dateToTest) == false) {
                    return false;
                }
            }
        }

        return true;
    }

    public boolean isRowEmpty(int rowIndex) {
        if (rowIndex >= 0 && rowIndex < rows.size()) {
            List row = (List) rows.get(rowIndex);
            // Only the start date and the amount are checked, and for row 0 only the amount
            // because its date is fixed; an out-of-range index counts as empty.
            int startCol = rowIndex == 0 ? BETRAG_INDEX : FROM_INDEX;
            for (int i = startCol; i <= BETRAG_INDEX; i++) {
                Object obj = row.get(i);
                if (obj != null) {
                    return false;
                }
            }
        }

        return true;
    }

    public Integer getUvgl(Date fromDate) {
        // Scans from the last row backwards, so with dates kept ascending as dateOk requires, the
        // first match is the latest period starting on or before fromDate.
        for (int i = rows.size() - 1; i >= 0; i--) {
            Date date = (Date) getValueAt(i, FROM_INDEX);
            if (date != null && date.after(fromDate) == false) {
                return (Integer) getValueAt(i, UVG_LOHN_INDEX);
            }
        }

        // hier sind keine uvgl Werte vorhanden
        return null;

    }

    public Integer getRoundingMethod(Date fromDate) {
        // Same backward lookup as getUvgl, returning the rounding method cell.
        for (int i = rows.size() - 1; i >= 0; i--) {
            Date date = (Date) getValueAt(i, FROM_INDEX);
            if (date != null && date.after(fromDate) == false) {
                return (Integer) getValueAt(i, ROUND_METHOD_INDEX);
            }
        }
        return null;
    }

    public Float getRoundingAmount(Date fromDate) {
        // Same backward lookup, returning the rounding unit cell.
        for (int i = rows.size() - 1; i >= 0; i--) {
            Date date = (Date) getValueAt(i, FROM_INDEX);
            if (date != null && date.after(fromDate) == false) {
                return (Float) getValueAt(i, ROUND_UNIT_INDEX);
            }
        }
        return null;
    }

    public Integer getUel(Date fromDate) {
        // Same backward lookup, returning the excess wage cell; null when no dated row starts on
        // or before fromDate.
        for (int i = rows.size() - 1; i >= 0; i--) {
            Date date = (Date) getValueAt(i, FROM_INDEX);
            if (date != null && date.after(fromDate) == false) {
                return (Integer) getValueAt(i, UEBERSCHUSS_LOHN_INDEX);
            }
        }

        // hier sind keine uel werte vorhanden
        return null;
    }

    public void clear() {
        rows.clear();
        fireTableDataChanged();
    }

    public boolean isRueckfall(int rowIndex) {
        // An out-of-range index or a missing flag counts as false.
        if (rowIndex >= 0 && rowIndex < rows.size()) {
            Boolean isRueckfall = (Boolean) getValueAt(rowIndex, RUECKFALL_INDEX);
            if (isRueckfall != null) {
                return isRueckfall.booleanValue();
            }
        }
        return false;
    }

    public List<Date> getTaggeldChangedVector() {

        ArrayList<Date> vec = new ArrayList<Date>();
        // Each later row is compared with row 0, not with the row before it, and missing values
        // count as 0. For example, with row 0 at 100000 capped, row 1 at 100000 and row 2 at
        // 120000, only row 2's date is added. Row dates come first and the rechner dates follow,
        // unsorted, each skipped when an equal Date is already present.
        Integer uvgLohn = (Integer) getValueAt(0, UVG_LOHN_INDEX);
        Integer uelLohn = (Integer) getValueAt(0, UEBERSCHUSS_LOHN_INDEX);

        if (uvgLohn == null) {
            uvgLohn = Integer.valueOf(0);
        }

        if (uelLohn == null) {
            uelLohn = Integer.valueOf(0);
        }

        for (int i = 1; i < rows.size(); i++) {
            addDateFromRow(vec, uvgLohn, uelLohn, i);
        }

        addUtPlus3(vec);
        addUvglAdditionalDate(vec);

        Date uelAdditionalDate = rechner.getUelAdditionalDate();
        if (uelAdditionalDate != null && !vec.contains(uelAdditionalDate)) {
            vec.add(uelAdditionalDate);
        }

        Date uvglUtPlus3DaysEndDuration = rechner.getUvglUtPlus3EndDurationDate();
        if (uvglUtPlus3DaysEndDuration != null && !vec.contains(uvglUtPlus3DaysEndDuration)) {
            vec.add(uvglUtPlus3DaysEndDuration);
        }

        Date uelUtPlus3DaysEndDuration = rechner.getUelUtPlus3EndDurationDate();
        if (uelUtPlus3DaysEndDuration != null && !vec.contains(uelUtPlus3DaysEndDuration)) {
            vec.add(uelUtPlus3DaysEndDuration);
        }

        Date uvglAdditionalDateEndDuration = rechner.getUvglAdditionalDateEndDurationDate();
        if (uvglAdditionalDateEndDuration != null && !vec.contains(uvglAdditionalDateEndDuration)) {
            vec.add(uvglAdditionalDateEndDuration);
        }

        Date uelAdditionalDateEndDuration = rechner.getUelAdditionalDateEndDurationDate();
        if (uelAdditionalDateEndDuration != null && !vec.contains(uelAdditionalDateEndDuration)) {
            vec.add(uelAdditionalDateEndDuration);
        }

        return vec;

    }

    private void addUvglAdditionalDate(ArrayList<Date> vec) {
        Date uvglAdditionalDate = rechner.getUvglAdditionalDate();
        if (uvglAdditionalDate != null && !vec.contains(uvglAdditionalDate)) {
            vec.add(uvglAdditionalDate);
        }

    }

    private void addUtPlus3(ArrayList<Date> vec) {
        // Added only when no equal Date is already in the list.
        Date utPlus3Days = rechner.getUtPlus3DaysDate();
        if (!vec.contains(utPlus3Days)) {
            vec.add(utPlus3Days);
        }
    }

    private void addDateFromRow(ArrayList<Date> vec, Integer uvgLohn, Integer uelLohn, int i) {
        Date date = (Date) getValueAt(i, FROM_INDEX);
        if (date != null) {
            Integer val = (Integer) getValueAt(i, UVG_LOHN_INDEX);
            if (val == null) {
                val = Integer.valueOf(0);
            }
            // The contains check keeps a date from being added twice when both the capped and the
            // excess wage differ.
            if (!val.equals(uvgLohn) && !vec.contains(date)) {
                vec.add(date);
            }

            val = (Integer) getValueAt(i, UEBERSCHUSS_LOHN_INDEX);
            if (val == null) {
                val = Integer.valueOf(0);
            }
            if (!val.equals(uelLohn) && !vec.contains(date)) {
                vec.add(date);
            }
        }
    }

}
