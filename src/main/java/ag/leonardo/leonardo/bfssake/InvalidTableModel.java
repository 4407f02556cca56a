/*
 * Holds the rows of a second table as lists of nine model columns and shows a subset of them in a
 * JTable, depending on the periods mode and on whether the calculator reports a death case.
 * fillDataFromPeriodsModel builds each row from the first five columns, the income percentage and
 * the hours of a PeriodsTableModel, and keeps earlier invalid-percentage and hours-payment values
 * by matching rows on their from and to dates. mapToModelIndex turns view columns into model
 * columns for getValueAt, setValueAt, getColumnName and getColumnClass, while getRealValueAt and
 * setRealValueAt take model indices directly. The save methods write the two editable columns into
 * the calculator's named vectors, and a later fill that starts with no rows reloads values from
 * them.
 */
package ag.leonardo.leonardo.bfssake;

import com.calbetra.leonardo.gui.messages.InputMessages;

import ifactory.leonardo.gui.panellist.FloatButtonColumn;
import ifactory.leonardo.gui.panellist.StundenansatzFloatButtonColumn;
import ifactory.leonardo.model.NamedVector;
import ifactory.leonardo.model.ObjectNotDeclaredError;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Tabellenmodell für die zweite Tabelle.
 * 
 * 
 */
public class InvalidTableModel extends AbstractTableModel {
    /**
     * Model column indices: every row list holds all nine positions, even when the view hides some
     * of them.
     */
    public static final int FROM_INDEX = 0;

    public static final int TO_INDEX = 1;

    public static final int TYPE_INDEX = 2;

    public static final int HARMED_AGE_INDEX = 3;

    public static final int YOUNGEST_CHILD_INDEX = 4;

    public static final int INCOME_PERC_INDEX = 5;

    public static final int HOURS_PER_WEEK_INDEX = 6;

    public static final int INVALID_PERC_INDEX = 7;

    public static final int HOURS_PAYMENT_INDEX = 8;

    /**
     * Base names of the named vectors that store the two editable columns; for any sake year other
     * than 2004 the year number is appended to the name.
     */
    private static final String BFS_HOURS_PAYMENT_COLUMN = "bfsHoursPaymentColumn";

    private static final String BFS_INVALID_PERC_COLUMN = "bfsInvalidPercColumn";

    /**
     * Visible column count when all columns are shown: 8 in a death case, where the
     * invalid-percentage column is left out, otherwise 9.
     */
    private int numOfColumns;

    // 3: alle Spalten anzeigen
    private int periodsMode = PeriodsTableModel.HARMED_AGE_AND_YOUNGEST_CHILD_PERIODS_MODE;

    /**
     * One list per period, indexed by the model column constants; the fill methods rebuild it and
     * the setters edit it in place.
     */
    private transient List<List<Object>> rows = new ArrayList<List<Object>>();

    private BfsSakeHilfsrechner rechner;

    /**
     * Konstruktor
     * 
     * @param rechner
     *            BfsSakeHilfsrechner
     */
    public InvalidTableModel(BfsSakeHilfsrechner rechner) {
        super();
        this.rechner = rechner;
        // The death flag is read once here, so the column count stays fixed for the life of the
        // model.
        numOfColumns = rechner.isDeath() ? 8 : 9;
    }

    @Override
    public int getColumnCount() {
        int count;
        // Basic mode hides both the harmed-age and youngest-child columns, and each single mode
        // hides one of them; e.g. a non-death table in basic mode shows 9 - 2 = 7 columns.
        switch (periodsMode) {
        case PeriodsTableModel.BASIC_PERIODS_MODE:
            count = numOfColumns - 2;
            break;
        case PeriodsTableModel.HARMED_AGE_PERIODS_MODE:
        case PeriodsTableModel.YOUNGEST_CHILD_PERIODS_MODE:
            count = numOfColumns - 1;
            break;
        case PeriodsTableModel.HARMED_AGE_AND_YOUNGEST_CHILD_PERIODS_MODE:
            count = numOfColumns;
            break;
        default:
            count = 0; // sollte niemals erreicht würden
        }
        return count;
    }

    /**
     * A new mode changes both the column count and the view-to-model mapping, so a structure
     * change is fired to make the JTable rebuild its columns.
     */
    public void setPeriodsMode(int mode) {
        periodsMode = mode;
        fireTableStructureChanged();
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.table.TableModel#getRowCount()
     */
    @Override
    public int getRowCount() {
        return rows.size();
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int, int)
     */
    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        // The value is stored at the mapped model index, but the event below reports the view
        // index that the table knows.
        int col = mapToModelIndex(columnIndex);
        List<Object> row = rows.get(rowIndex);

        // Null-safe equality check: writing the same value, or null over null, leaves the modified
        // flag untouched and fires no event.
        Object currentValue = row.get(col);
        if (currentValue == null) {
            if (aValue == null) {
                return;
            }
        } else if (currentValue.equals(aValue)) {
            return;
        }

        // Only a real change marks the calculator as modified.
        rechner.setModified(true);
        row.set(col, aValue);
        fireTableCellUpdated(rowIndex, columnIndex);
    }

    /**
     * Takes a model column index, skips the equality check and leaves the modified flag alone; it
     * fires an update for the whole row.
     */
    public void setRealValueAt(Object aValue, int rowIndex, int columnIndex) {
        List<Object> row = rows.get(rowIndex);
        row.set(columnIndex, aValue);
        fireTableRowsUpdated(rowIndex, rowIndex);
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.table.TableModel#getColumnName(int)
     */
    @Override
    public String getColumnName(int col) {
        int modelCol = col;
        modelCol = mapToModelIndex(modelCol);

        String name;
        switch (modelCol) {
        case FROM_INDEX:
            name = InputMessages.getString("bfs.table.von");
            break;
        case TO_INDEX:
            name = InputMessages.getString("bfs.table.bis");
            break;
        case TYPE_INDEX:
            name = InputMessages.getString("bfs.table.type");
            break;
        case HARMED_AGE_INDEX:
            // The harmed-age header depends on the manager's case kind: kind 0 gets one text, any
            // other kind gets the death variant.
            name = (rechner.getManager().getCaseKind() == 0) ? InputMessages
                    .getString("bfs.table.harmedage") : InputMessages
                    .getString("bfs.table.harmedage.death");
            break;
        case YOUNGEST_CHILD_INDEX:
            name = InputMessages.getString("bfs.table.youngestchild");
            break;
        case INCOME_PERC_INDEX:
            name = InputMessages.getString("bfs.table.incomeperc");
            break;
        case HOURS_PER_WEEK_INDEX:
            name = InputMessages.getString("bfs.table.hoursperweek");
            break;
        case INVALID_PERC_INDEX:
            name = InputMessages.getString("bfs.table.invalidperc");
            break;
        case HOURS_PAYMENT_INDEX:
            name = InputMessages
                    .getString("bfs.sake.dialog.twoLinesHoursPayment");
            break;
        default:
            name = "???";
        }
        return name;
    }

    public void fillDataFromPeriodsModel(PeriodsTableModel periodsTableModel) {
        int rowCount = periodsTableModel.getRowCount();
        // Snapshots the current editable values keyed by period before the rows are cleared, so
        // user input survives a rebuild.
        HashMap<String, Float> invalidPercMap = storeInvalidPercInfo();
        HashMap<String, Float> hoursPaymentMap = storeHoursPaymentInfo();

        NamedVector invalidPercColumn = null;
        NamedVector hoursPaymentColumn = null;

        // With no rows there is nothing to snapshot, so the saved named vectors for the current
        // sake year are looked up instead; a missing object leaves the variables null.
        if (rows.isEmpty()) {
            try {
                /*
                 * Hier ist keine vorherige Berechnung vorhanden, muss also mit
                 * den gespeicherten Daten fortgesetzt werden.
                 */
                invalidPercColumn = (NamedVector) rechner
                        .getManager()
                        .findObject(
                                BFS_INVALID_PERC_COLUMN
                                        + ((rechner.getSakeYear() == 2004) ? ""
                                                : rechner.getSakeYear()));
                hoursPaymentColumn = (NamedVector) rechner
                        .getManager()
                        .findObject(
                                BFS_HOURS_PAYMENT_COLUMN
                                        + ((rechner.getSakeYear() == 2004) ? ""
                                                : rechner.getSakeYear()));
            } catch (ObjectNotDeclaredError e) {
                // das bedeutet, dass es das nicht gibt.
            }
            // Saved values are used only when both vectors exist; each load clears its map first.
            if (invalidPercColumn != null && hoursPaymentColumn != null) {
                fillMapFromNamedVector(invalidPercMap, invalidPercColumn);
                fillMapFromNamedVector(hoursPaymentMap, hoursPaymentColumn);
            }
        }

        rows.clear();

        // Datenreihen aus den PeriodsTableModel nehmen
        for (int i = 0; i < rowCount; i++) {
            ArrayList<Object> row = new ArrayList<Object>();
            // Model columns 0 to 4 (from, to, type, harmed age, youngest child) are copied one to
            // one from the periods model.
            for (int j = 0; j < 5; j++) {
                Object value = periodsTableModel.getRealValueAt(i, j);
                row.add(value);
            }

            String incomePercStr = periodsTableModel
                    .getIncomePercStringForRow(i);
            row.add(incomePercStr);
            addHoursPerWeekToRow(periodsTableModel, i, row);
            row.add(new Float(100)); // InvalidPerc-Column Init mit 100
            row.add(null); // Hours-Payment-Column Init mit null
            rows.add(row);
        }
        // Rows whose from and to dates match a stored key get their old value back; unmatched rows
        // keep 100 in the invalid-percentage column, while the hours payment is set to 0, so after
        // this fill that column never holds null.
        restoreInvalidPercInfo(invalidPercMap);
        restoreHoursPaymentInfo(hoursPaymentMap);
        fireTableDataChanged();
    }

    private void addHoursPerWeekToRow(PeriodsTableModel periodsTableModel,
            int i, ArrayList<Object> row) {
        // Without an allowed selected partner in a death case, the hours come from the periods
        // model; otherwise they are read from column 9 of the same row in
        // getVersorgungsLeistungenTableModel(), or are null when that model is absent, and are
        // marked as sure.
        if (!rechner.hasAllowedSelectedPartnerInDeath()) {
            ValueInfo val = periodsTableModel.getHoursValueForRow(i);
            row.add(val);
        } else {
            // hole die Stunden pro Woche des Versorgers
            Float hoursPerWeek = (rechner.getVersorgungsLeistungenTableModel() == null) ? null
                    : (Float) rechner.getVersorgungsLeistungenTableModel()
                            .getValueAt(i, 9);
            ValueInfo val = new ValueInfo(hoursPerWeek);
            val.setSure(true);
            row.add(val);
        }
    }

    public void saveInvalidPercColumn() {
        // Fetches the named vector for the current sake year from the calculator and overwrites
        // its value with the invalid-percentage column.
        NamedVector invalidPercColumn = rechner.getNamedVector(
                BFS_INVALID_PERC_COLUMN
                        + ((rechner.getSakeYear() == 2004) ? ""
                                : rechner.getSakeYear()));
        fillNamedVector(invalidPercColumn, INVALID_PERC_INDEX);
    }

    /**
     * Builds rows in the same layout as fillDataFromPeriodsModel, but fixes hours per week at 0
     * marked as sure, keeps no earlier invalid-percentage or hours-payment values and fires no
     * table event.
     */
    public void fillPartiallyDataFromPeriodsModel(
            PeriodsTableModel periodsTableModel) {
        int rowCount = periodsTableModel.getRowCount();
        rows.clear();

        // Datenreihen aus den PeriodsTableModel nehmen
        for (int i = 0; i < rowCount; i++) {
            ArrayList<Object> row = new ArrayList<Object>();
            for (int j = 0; j < 5; j++) {
                Object value = periodsTableModel.getRealValueAt(i, j);
                row.add(value);
            }

            String incomePercStr = periodsTableModel
                    .getIncomePercStringForRow(i);
            row.add(incomePercStr);
            Float hoursPerWeek = Float.valueOf(0);
            ValueInfo val = new ValueInfo(hoursPerWeek);
            val.setSure(true);
            row.add(val);
            row.add(new Float(100)); // InvalidPerc-Column Init mit 100
            row.add(null); // Hours-Payment-Column Init mit null
            rows.add(row);
        }
    }

    public void saveHoursPaymentColumn() {
        NamedVector hoursPaymentColumn = rechner.getNamedVector(
                BFS_HOURS_PAYMENT_COLUMN
                        + ((rechner.getSakeYear() == 2004) ? ""
                                : rechner.getSakeYear()));
        fillNamedVector(hoursPaymentColumn, HOURS_PAYMENT_INDEX);
    }

    /**
     * Stores one [from, to, value] list per row, the layout that fillMapFromNamedVector reads
     * back; a null value is written as 0, so e.g. an untouched hours payment is saved as 0.
     */
    private void fillNamedVector(NamedVector namedVector, int columnIndex) {
        List<Object> value = new ArrayList<Object>();
        for (int i = 0; i < rows.size(); i++) {
            List<Object> vec = new ArrayList<Object>();
            vec.add(getRealValueAt(i, FROM_INDEX));
            vec.add(getRealValueAt(i, TO_INDEX));
            Float val = (Float) getRealValueAt(i, columnIndex);
            if (val == null) {
                val = new Float(0);
            }
            vec.add(val);
            value.add(vec);
        }
        namedVector.setValue(value);
    }

    private void fillMapFromNamedVector(HashMap<String, Float> map,
            NamedVector namedVector) {
        // Expects the stored value to be a list of [Date from, Date to, Float value] lists; any
        // other layout fails at the casts.
        List<Object> value = (List<Object>) namedVector.getValue();
        map.clear();
        if (value == null) { // noch nichts gespeichert
            return;
        }
        for (Iterator<Object> iterator = value.iterator(); iterator.hasNext();) {
            List<Object> vec = (List<Object>) iterator.next();
            Date from = (Date) vec.get(0);
            Date to = (Date) vec.get(1);
            Float val = (Float) vec.get(2);
            // The key joins the toString texts of both dates, the same scheme the store and
            // restore methods use; null dates become the text null, and two periods with equal
            // from and to share one key, where the later entry wins.
            String key = "" + from + to;
            map.put(key, val);
        }
    }

    /**
     * Collects the invalid percentage of every row under its period key, storing null as 0.
     */
    private HashMap<String, Float> storeInvalidPercInfo() {
        HashMap<String, Float> map = new HashMap<String, Float>();
        for (Iterator<List<Object>> iter = rows.iterator(); iter.hasNext();) {
            List<Object> row = iter.next();
            Date from = (Date) row.get(FROM_INDEX);
            Date to = (Date) row.get(TO_INDEX);
            Float perc = (Float) row.get(INVALID_PERC_INDEX);
            if (perc == null) {
                perc = new Float(0f);
            }
            String key = "" + from + to;
            map.put(key, perc);
        }
        return map;
    }

    /**
     * Same as storeInvalidPercInfo, but for the hours-payment column.
     */
    private HashMap<String, Float> storeHoursPaymentInfo() {
        HashMap<String, Float> map = new HashMap<String, Float>();
        for (Iterator<List<Object>> iter = rows.iterator(); iter.hasNext();) {
            List<Object> row = iter.next();
            Date from = (Date) row.get(FROM_INDEX);
            Date to = (Date) row.get(TO_INDEX);
            Float payment = (Float) row.get(HOURS_PAYMENT_INDEX);
            if (payment == null) {
                payment = new Float(0f);
            }
            String key = "" + from + to;
            map.put(key, payment);
        }
        return map;
    }

    /**
     * Copies matched values back into the rebuilt rows and then clears the map; rows without a
     * match keep their initial 100.
     */
    private void restoreInvalidPercInfo(HashMap<String, Float> map) {
        for (Iterator<List<Object>> iter = rows.iterator(); iter.hasNext();) {
            List<Object> row = iter.next();
            Date from = (Date) row.get(FROM_INDEX);
            Date to = (Date) row.get(TO_INDEX);
            String key = "" + from + to;
            Float perc = map.get(key);
            if (perc != null) {
                row.set(INVALID_PERC_INDEX, perc);
            }
        }
        map.clear();
    }

    /**
     * Unlike the invalid percentage, a row without a match gets 0 here instead of keeping its
     * initial null.
     */
    private void restoreHoursPaymentInfo(HashMap<String, Float> map) {
        for (Iterator<List<Object>> iter = rows.iterator(); iter.hasNext();) {
            List<Object> row = iter.next();
            Date from = (Date) row.get(FROM_INDEX);
            Date to = (Date) row.get(TO_INDEX);
            String key = "" + from + to;
            Float payment = map.get(key);
            if (payment != null) {
                row.set(HOURS_PAYMENT_INDEX, payment);
            } else {
                row.set(HOURS_PAYMENT_INDEX, new Float(0f));
            }
        }
        map.clear();
    }

    /**
     * Bildet den Spaltenindex der Ansicht je nach periodsMode auf den
     * Spaltenindex im Modell ab.
     * 
     * @param viewCol
     *            Spaltenindex der Ansicht
     * @return Spaltenindex im Modell
     */
    private int mapToModelIndex(int viewCol) {
        // From, to and type are shown in every mode, so view indices 0 to 2 equal model indices.
        if (viewCol <= TYPE_INDEX) {
            return viewCol;
        }
        int retIndex = 0;
        // Examples: basic mode maps view 3 to model 5 (income percentage); harmed-age mode keeps
        // view 3 and shifts view 4 to 5; youngest-child mode maps view 3 to 4; the full mode
        // leaves indices unchanged.
        switch (periodsMode) {
        case PeriodsTableModel.BASIC_PERIODS_MODE:
            retIndex = viewCol + 2;
            break;
        case PeriodsTableModel.HARMED_AGE_PERIODS_MODE:
            if (viewCol == HARMED_AGE_INDEX) {
                retIndex = viewCol;
            } else {
                retIndex = viewCol + 1;
            }
            break;
        case PeriodsTableModel.YOUNGEST_CHILD_PERIODS_MODE:
            retIndex = viewCol + 1;
            break;
        case PeriodsTableModel.HARMED_AGE_AND_YOUNGEST_CHILD_PERIODS_MODE:
            retIndex = viewCol;
            break;
        default:
            retIndex = 0; // sollte niemals erreicht würden
        }

        // E.g. in full mode a death table's last view column 7 maps to 7 and is moved on to the
        // hours payment at 8.
        if (rechner.isDeath() && retIndex == INVALID_PERC_INDEX) {
            // überspringe die 7
            retIndex = HOURS_PAYMENT_INDEX;
        }

        return retIndex;
    }

    @Override
    public Class<?> getColumnClass(int col) {
        int modelCol = col;
        modelCol = mapToModelIndex(modelCol);

        Class columnClass;
        switch (modelCol) {
        case FROM_INDEX:
        case TO_INDEX:
            columnClass = Date.class;
            break;
        case HARMED_AGE_INDEX:
        case TYPE_INDEX:
        case YOUNGEST_CHILD_INDEX:
        case INCOME_PERC_INDEX:
            columnClass = String.class;
            break;
        case HOURS_PER_WEEK_INDEX:
            columnClass = ValueInfo.class;
            break;
        case INVALID_PERC_INDEX:
            columnClass = FloatButtonColumn.class;
            break;
        case HOURS_PAYMENT_INDEX:
            // The hours-payment column uses a plain FloatButtonColumn in a death case and
            // StundenansatzFloatButtonColumn otherwise.
            columnClass = (rechner.isDeath()) ? FloatButtonColumn.class
                    : StundenansatzFloatButtonColumn.class;
            break;
        default:
            columnClass = null;
        }
        return columnClass;
    }

    @Override
    public Object getValueAt(int row, int col) {
        int modelCol = col;
        // Reads through the view-to-model mapping; callers that hold model indices use
        // getRealValueAt instead.
        modelCol = mapToModelIndex(modelCol);
        List<Object> rowData = rows.get(row);
        return rowData.get(modelCol);
    }

    /**
     * Real value at (column) index zurück geben
     * 
     * @param row
     *            int
     * @param col
     *            int
     * @return Object
     */
    public Object getRealValueAt(int row, int col) {
        List<Object> rowData = rows.get(row);
        return rowData.get(col);
    }

    @Override
    public boolean isCellEditable(int row, int col) {
        // Works on view indices: only the last column is editable in a death case and the last two
        // otherwise, which in every mode map to model columns 7 and 8 (only 8 for death); e.g.
        // basic non-death has 7 columns, and views 5 and 6 map to 7 and 8.
        return rechner.isDeath() ? col == getColumnCount() - 1 : ((col == getColumnCount() - 2) || (col == getColumnCount() - 1));
    }

}
