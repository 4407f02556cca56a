/*
 * Holds the rows of a ten-column Swing table of dated periods, each row a list of ten values
 * addressed by the index constants. Rows enter through addRow (appended, all values supplied) or
 * insertRow (placed at a position, with a rente share computed by the rechner dialog), and leave
 * through deleteRow or clear. Each change fires the matching table event so views refresh. The
 * rechner dialog supplies the wizard mode, the rente share and the modified flag. dateOk and
 * getIvGrad treat the FROM dates as an ascending sequence, and updateBetrag rewrites the computed
 * columns of the first row only.
 */
package ifactory.leonardo.gui.dialogs.renteninput.ivahv;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.swing.table.AbstractTableModel;

/**
 * This model is used for the FrauenzuschlagPeriods Table model.
 */
public class FrauenZuschlagPeriodsTableModel extends AbstractTableModel {
    /**
     * The index constants give each value's position inside a row list, and addRow and insertRow
     * add values in exactly this order.
     */
    public static final int FROM_INDEX = 0;
    public static final int IV_GRAD_INDEX = 1;
    public static final int BESTIMMEN_INDEX = 2;
    public static final int ANTEIL_ERWERB_INDEX = 3;
    public static final int EINKOMMEN_INDEX = 4;
    public static final int EINKOMMEN_JAHR_INDEX = 5;
    public static final int SKALA_INDEX = 6;
    public static final int AHV_RENTE_INDEX = 7;
    public static final int ZUSCHLAG_INDEX = 8;
    public static final int BETRAG_INDEX = 9;

    private static DateFormat fFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMAN);

    static {
        fFormat.setLenient(false);
    }

    /**
     * Shared calendar reused by insertRow to extract the year of a start date.
     */
    Calendar cal = Calendar.getInstance();

    /**
     * One inner list per table row; every row built here has ten entries, so getValueAt can index
     * any column constant.
     */
    private transient List<List<Object>> rows;// holds row data
    private IvInputRechnerDialog rechner;

    public FrauenZuschlagPeriodsTableModel(IvInputRechnerDialog rechner) {
        super();
        this.rechner = rechner;
        rows = new ArrayList<List<Object>>();
    }

    public int getColumnCount() {
        return 10;
    }

    /**
     * Only the last three columns take headers from message keys; the others show empty headers,
     * and unknown indexes show "???".
     */
    public String getColumnName(int col) {
        switch (col) {
            case FROM_INDEX:
                return "";
            case IV_GRAD_INDEX:
                return "";
            case BESTIMMEN_INDEX:
                return "";
            case ANTEIL_ERWERB_INDEX:
                return "";
            case EINKOMMEN_INDEX:
                return "";
            case EINKOMMEN_JAHR_INDEX:
                return "";
            case SKALA_INDEX:
                return "";
            case AHV_RENTE_INDEX:
                return LeonardoMessages.getString("inputRechner.ahvRente");
            case ZUSCHLAG_INDEX:
                return LeonardoMessages.getString("inputRechner.zuschlag");
            case BETRAG_INDEX:
                return LeonardoMessages.getString("betrag");
            default:
                return "???";
        }
    }

    /**
     * Appends a row at the end; values must hold at least four entries, used in order as
     * Einkommen, Einkommen Jahr, Skala and AHV rente, or get throws.
     */
    public void addRow(Date von, Integer ivgrad, Integer betrag, Integer anteilErwerb, List<Object> bestimmen, List<Integer> values, Float zuschlag) {
        ArrayList<Object> row = new ArrayList<Object>();
        row.add(von);
        row.add(ivgrad);
        row.add(bestimmen);
        row.add(anteilErwerb);
        row.add(values.get(0));
        row.add(values.get(1));
        row.add(values.get(2));
        row.add(values.get(3));
        row.add(zuschlag);
        row.add(betrag);
        rows.add(row);
        this.fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
    }

    /**
     * True as soon as any row has a non-null amount in BETRAG_INDEX; false for an empty table.
     */
    public boolean hasBetrag() {
        for (int i = 0; i < rows.size(); i++) {
            Object value = getRealValueAt(i, BETRAG_INDEX);
            if (value != null)
                return true;
        }
        return false;
    }

    public boolean hasEinkommen() {
        // Einkommen counts only in the massgebendes Einkommen wizard mode; in any other mode this
        // is false even if rows hold values.
        if (rechner.getWizardMode() == IvInputRechnerDialog.MASSGEBENDES_EINKOMMEN_MODE) {
            for (int i = 0; i < rows.size(); i++) {
                Object value = getRealValueAt(i, EINKOMMEN_INDEX);
                if (value != null)
                    return true;
            }
        }
        return false;
    }

    // dates must be unique
    public boolean dateOk(Date dateToTest, int rowIndex) {
        if(dateToTest==null)
            return true;

        // check from top down to row
        for(int i=0; i<rowIndex; i++) {
            Date date = (Date) getRealValueAt(i, FROM_INDEX);

            if(date!=null) {
                // Equal dates fail too, which is what keeps the dates unique.
                if(!dateToTest.after(date))
                    return false;
            }
        }

        int rowCount = rows.size();

        // check from bottom up to row
        for(int i=rowIndex+1; i<rowCount; i++) {
            Date date = (Date) getRealValueAt(i, FROM_INDEX);

            if(date!=null) {
                if(!date.after(dateToTest))
                    return false;
            }
        }

        return true;
    }

    public int getRowCount() {
        return rows.size();
    }

    /**
     * The declared column types let JTable choose renderers and editors; an index outside 0 to 9
     * yields null.
     */
    public Class<?> getColumnClass(int c) {
        Class c1 = null;
        switch (c) {
            case FROM_INDEX:
                c1 = Date.class;
                break;
            case IV_GRAD_INDEX:
                c1 = Integer.class;
                break;
            case BESTIMMEN_INDEX:
                c1 = List.class;
                break;
            case ANTEIL_ERWERB_INDEX:
                c1 = Integer.class;
                break;
            case EINKOMMEN_INDEX:
                c1 = Integer.class;
                break;
            case SKALA_INDEX:
                c1 = Integer.class;
                break;
            case AHV_RENTE_INDEX:
                c1 = Integer.class;
                break;
            case ZUSCHLAG_INDEX:
                c1 = Float.class;
                break;
            case BETRAG_INDEX:
                c1 = Integer.class;
                break;
            case EINKOMMEN_JAHR_INDEX:
                c1 = Integer.class;
                break;
        }
        return c1;
    }

    public Object getValueAt(int row, int col) {
        Object obj = null;
        // A row outside the list gives null rather than an exception; the column index is not
        // checked.
        if (row >= 0 && row < rows.size()) {
            List<Object> rowData = rows.get(row);
            obj = rowData.get(col);
        }
        return obj;
    }

    public Object getRealValueAt(int row, int col) {
        return getValueAt(row, col);
    }

    /**
     * Out-of-range indexes, including -1 for no selection, are ignored; a real deletion also marks
     * the dialog as modified.
     */
    public void deleteRow(int selectedRow) {
        if (selectedRow < 0 || selectedRow >= rows.size())
            return;

        rows.remove(selectedRow);
        rechner.setModified(true);
        fireTableRowsDeleted(selectedRow, selectedRow);
    }

    /**
     * Inserts at position row, shifting later rows down; zuschlagEntries needs at least three
     * entries for Einkommen, Einkommen Jahr and Skala. The stufenlos flag goes into column 7, the
     * rente share into column 8 and entry into column 9.
     */
    public void insertRow(int row, Date rentenbeginn, Integer ivgrad, Float entry,
                          Integer anteilErwerb, List<Integer> zuschlagEntries, Boolean stufenlos) {

        ArrayList<Object> rowList = new ArrayList<Object>();
        rowList.add(rentenbeginn);
        rowList.add(ivgrad);
        rowList.add(null); // Bestimmen
        rowList.add(anteilErwerb);
        rowList.add(zuschlagEntries.get(0)); //  Einkommen
        rowList.add(zuschlagEntries.get(1)); // Einkommen Jahr
        rowList.add(zuschlagEntries.get(2)); // Skala
        rowList.add(stufenlos);
        Double rentePart = null;

        // Without a start date the rente share stays null; otherwise the rechner computes it from
        // the degree, the start year and the flag, and the result is scaled by 100, so a share of
        // 0.5 is stored as 50.0.
        if (rentenbeginn != null) {
            cal.setTime(rentenbeginn);
            int year = cal.get(Calendar.YEAR);
            rentePart = rechner.getRentePart(ivgrad, year, rentenbeginn, stufenlos) * 100;
        }

        rowList.add(rentePart);
        rowList.add(entry);
        rows.add(row, rowList);
        fireTableRowsInserted(row, row);
    }

    /**
     * Returns whether entry can be thrown away or if is it filled in by the user.
     *
     * @param row of the entry to check
     * @return true The entry does not contain data
     */
    public boolean isRowEmpty(int row) {
        if (row < 0 || row >= rows.size())
            return true;

        List<Object> array = rows.get(row);

        Object rentenBegin = array.get(FROM_INDEX);
        Object ivGrad = array.get(IV_GRAD_INDEX);
        Object betrag = array.get(BETRAG_INDEX);

        // Only start date, IV-Grad and Betrag decide emptiness; a row holding just an Einkommen
        // still counts as empty.
        return (rentenBegin == null && ivGrad == null && betrag == null);
    }

    /**
     * @return the value for ivGrad associated with from-Date. I.e. given a 'from' date D, this method returns the
     *         'ivGrad'-value of the last row whose start date is on or before D.
     */
    public Integer getIvGrad(Date from) {
        // Scans bottom-up and returns at the first dated row not after from, which with ascending
        // dates is the latest period covering from. Example: rows starting 01.01.2020 (50) and
        // 01.07.2020 (100) give 50 for 15.03.2020, 100 for 01.07.2020, and null for 01.12.2019.
        // from must not be null once a dated row is reached.
        for(int i=rows.size()-1; i>=0; i--) {
            Date date = (Date) getRealValueAt(i, FROM_INDEX);
            if(isFromEqualsOrAfterDate(from, date))
                return (Integer) getRealValueAt(i, IV_GRAD_INDEX);
        }

        return null;
    }

    /**
     * @param from Date
     * @param date to compare
     * @return true if from is equal to or after date
     */
    private boolean isFromEqualsOrAfterDate(Date from, Date date) {
        // A null date never matches, so undated rows are skipped.
        return date != null && !from.before(date);
    }

    public void clear() {
        rows.clear();
        this.fireTableDataChanged();
    }

    /**
     * Writes AHV rente, Zuschlag and their rounded sum into the first row only. The table must not
     * be empty, and zuschlag must be non-null whenever ahvRente is. Example: 1200 and 35.6 give a
     * Betrag of 1236; a null ahvRente clears Betrag.
     */
    public void updateBetrag(Integer ahvRente, Float zuschlag) {
        List<Object> array = rows.getFirst();
        array.set(AHV_RENTE_INDEX, ahvRente);
        array.set(ZUSCHLAG_INDEX, zuschlag);
        array.set(BETRAG_INDEX, ahvRente != null ? Integer.valueOf(Math.round(ahvRente + zuschlag)) : null);

        fireTableCellUpdated(0, AHV_RENTE_INDEX);
        fireTableCellUpdated(0, ZUSCHLAG_INDEX);
        fireTableCellUpdated(0, BETRAG_INDEX);
    }
}
