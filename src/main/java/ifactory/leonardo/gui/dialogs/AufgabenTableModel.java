/*
 * Holds the tasks as rows in seven fixed columns and turns cell edits into actions. Ticking the
 * done column sets the task's flag, a TRUE in the delete column removes the task through the
 * dialog and drops the row, and a TRUE in the edit column opens the dialog's editor. Sorting
 * reorders the backing list itself. preSort and sort() both go through a private sort, which sets
 * the inner comparator, records each column's direction and the last column, and fires a full data
 * change. sort() reapplies the last column with its stored direction, starting from subject with
 * direction 1.
 */
package ifactory.leonardo.gui.dialogs;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import ifactory.leonardo.model.NamedAufgabe;
import ifactory.util.PreSortable;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import javax.swing.table.AbstractTableModel;

/**
 * A table model to display <code>Aufgaben</code>.
 */
public class AufgabenTableModel extends AbstractTableModel implements PreSortable {

    /**
     * Fixed model column indices; the dialog uses them for renderers, editors and widths, and
     * getColumnCount returns 7 to match indices 0 to 6.
     */
    public static final int DONE_INDEX = 0;
    public static final int BETREFF_INDEX = 1;
    public static final int EXPIRATION_DATE_INDEX = 2;
    public static final int PRIORITY_INDEX = 3;
    public static final int AUFGABE_TYPE_INDEX = 4;
    public static final int EDIT_INDEX = 5;
    public static final int DELETE_INDEX = 6;

    private static DateFormat fFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMAN);

    static {
        fFormat.setLenient(false);
    }

    /**
     * Backing list in display order. Sorting reorders it in place, so a row index is always the
     * list index.
     */
    private List<NamedAufgabe> rows;

    /**
     * Back-reference used by the delete and edit actions in doTheSetValueAt.
     */
    private AufgabenDialog aufgabenDialog;

    /**
     * A single comparator reused for every sort; its column and direction are set just before each
     * sort.
     */
    private transient AufgabenComparator mComparator;

    // set of `preSort' calls, so that when sorting occurs, we know our last
    // sort command and sort the same...
    private HashMap<Integer, Integer> columnsSortMap;

    /**
     * Starts at the subject column, so the first reload sorts by subject.
     */
    private int lastSortedColumn = BETREFF_INDEX;

    public AufgabenTableModel(AufgabenDialog aufgabenDialog) {
        super();
        this.aufgabenDialog = aufgabenDialog;
        rows = new ArrayList<>();
        mComparator = new AufgabenComparator();
        columnsSortMap = new HashMap<>();
    }

    @Override
    public int getColumnCount() {
        return 7;
    }

    /**
     * Fires a full data change, which in the dialog restarts the completion timer.
     */
    public void clear() {
        rows.clear();
        fireTableDataChanged();
    }

    @Override
    public String getColumnName(int col) {
        switch (col) {

        case DONE_INDEX:
            // done - aufgabe is finished
            return LeonardoMessages.getString("aufgabeDone");

        // The icon columns have blank headers.
        case DELETE_INDEX:
            return "";

        case BETREFF_INDEX:
            return LeonardoMessages.getString("aufgabeBetref");

        case EXPIRATION_DATE_INDEX:
            return LeonardoMessages.getString("aufgabeExpiration");

        case PRIORITY_INDEX:
            return LeonardoMessages.getString("aufgaePriority");

        case AUFGABE_TYPE_INDEX:
            return LeonardoMessages.getString("aufgabeType");

        case EDIT_INDEX:
            return "";

        default:
            // An unknown index shows the placeholder header "???".
            return "???";

        }
    }

    public void addRow(NamedAufgabe namedAufgabe) {
        rows.add(namedAufgabe);
        // Fires an insert for the new last index; for example, adding a third row fires (2, 2).
        fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // Only the three Boolean action columns accept edits; subject, date, priority and type are
        // read-only.
        return columnIndex == DONE_INDEX || columnIndex == EDIT_INDEX
                || columnIndex == DELETE_INDEX;

    }

    @Override
    public Class<?> getColumnClass(int c) {
        // Boolean for done, edit and delete, Date only for expiration, and String for every other
        // index.
        if (c == DONE_INDEX || c == EDIT_INDEX || c == DELETE_INDEX) {
            return Boolean.class;
        } else if (c == EXPIRATION_DATE_INDEX) {
            return Date.class;
        } else if (c == PRIORITY_INDEX || c == AUFGABE_TYPE_INDEX) {
            return String.class;
        }
        return String.class;
    }

    @Override
    public Object getValueAt(int row, int col) {
        Object obj = null;

        // An out-of-range row or an unknown column yields null.
        if (row >= 0 && row < rows.size()) {
            NamedAufgabe namedAufgabe = rows.get(row);
            switch (col) {
            case DONE_INDEX:
                return Boolean.valueOf(namedAufgabe.isDone());

                // Betreff
            case BETREFF_INDEX: {
                String betreff = namedAufgabe.getBetreff();
                // A task with no subject shows its toString() instead, except for type 6, which
                // keeps the null.
                if (betreff == null && 6 != namedAufgabe.getAufgabeType()) {
                    return namedAufgabe.toString();
                }
                return betreff;
            }

                // Expiration date
            case EXPIRATION_DATE_INDEX:
                return namedAufgabe.getExpirationDate();

            case PRIORITY_INDEX:
                return NamedAufgabe.getPriorityStr(namedAufgabe.getPriority());

            case AUFGABE_TYPE_INDEX:
                return NamedAufgabe.getTypeStr(namedAufgabe.getAufgabeType());

            // The edit and delete cells always read FALSE, so a TRUE committed by the icon editors
            // always differs and gets past the equality check in setValueAt.
            case EDIT_INDEX:
                return Boolean.FALSE;

            case DELETE_INDEX:
                return Boolean.FALSE;

            }
        }
        return obj;
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        if (rowIndex < 0 || rowIndex >= rows.size()) {
            return;
        }
        // A write equal to the current value, or null over null, is dropped; for example, a TRUE
        // written to an already done task does nothing.
        Object currentValue = getValueAt(rowIndex, columnIndex);
        if (currentValue == null) {
            if (aValue == null) {
                return;
            }
        } else if (currentValue.equals(aValue)) {
            return;
        }

        doTheSetValueAt(aValue, rowIndex, columnIndex);
    }

    private void doTheSetValueAt(Object aValue, int rowIndex, int columnIndex) {

        // The dialog removes the task from the manager first, then the row is removed and a delete
        // event is fired.
        if (columnIndex == DELETE_INDEX && Boolean.TRUE.equals(aValue)) {
            aufgabenDialog.removeAufgabe(rows.get(rowIndex));
            rows.remove(rowIndex);
            fireTableRowsDeleted(rowIndex, rowIndex);
        } else if (columnIndex == DONE_INDEX) {
            rows.get(rowIndex).setDone((Boolean) aValue);
            // The cell event restarts the dialog's completion timer.
            fireTableCellUpdated(rowIndex, columnIndex);
        } else if (columnIndex == EDIT_INDEX && Boolean.TRUE.equals(aValue)) {
            // Acts on the table's current selection rather than on rowIndex.
            aufgabenDialog.editSelectedAufgabe();
        }
    }

    public NamedAufgabe getNamedAufgabe(int row) {
        return rows.get(row);
    }

    public int getRowForNamedAufgaben(NamedAufgabe userAufgabe) {
        // Uses equals; returns -1 when the task is not in the list.
        return rows.indexOf(userAufgabe);
    }

    /**
     * Sorting callback from PreSortable; sorts by the given column and direction.
     */
    @Override
    public void preSort(int column, int direction) {
        sort(column, direction);
    }

    private void sort(int column, int direction) {
        mComparator.setSortingColumn(column);
        mComparator.setDirection(direction);
        // Collections.sort is stable, so rows that compare equal, including every row for the edit
        // and delete columns, keep their current order.
        Collections.sort(rows, mComparator);
        // Direction is stored per column, so a later sort() can repeat it.
        columnsSortMap.put(Integer.valueOf(column), Integer.valueOf(direction));
        lastSortedColumn = column;
        fireTableDataChanged();
    }

    public void sort() {
        // Example: after the user sorts priority with direction -1, a reload sorts by priority
        // with -1. A column with no stored entry falls back to 1.
        Integer lastDirection = columnsSortMap.get(lastSortedColumn);
        int direction = 1;
        if (lastDirection != null) {
            direction = lastDirection.intValue();
        }
        sort(lastSortedColumn, direction);
    }

    /**
     * A direction of 1 gives natural order; any other value reverses it.
     */
    private class AufgabenComparator implements Comparator<Object> {

        private int mColumn;
        private int mDirection;

        public AufgabenComparator() {
            super();
        }

        public void setSortingColumn(int column) {
            mColumn = column;
        }

        public void setDirection(int direction) {
            this.mDirection = direction;
        }

        @Override
        public int compare(Object o1, Object o2) {
            NamedAufgabe aufgabe1 = (NamedAufgabe) o1;
            NamedAufgabe aufgabe2 = (NamedAufgabe) o2;
            switch (mColumn) {

            case DONE_INDEX:
                return compareDoneColumn(aufgabe1, aufgabe2);

            case BETREFF_INDEX:
                return compareBetreffColumn(aufgabe1, aufgabe2);

            case EXPIRATION_DATE_INDEX:
                return compareExpirationDateColumn(aufgabe1, aufgabe2);

            case PRIORITY_INDEX:
                return comparePriorityColumn(aufgabe1, aufgabe2);

            case AUFGABE_TYPE_INDEX:
                return compareAufgabeTypeColumn(aufgabe1, aufgabe2);

            // Edit, delete and any other column treat all rows as equal.
            default:
                return 0;
            }
        }

        private int compareAufgabeTypeColumn(NamedAufgabe aufgabe1, NamedAufgabe aufgabe2) {
            // Priority and type are boxed and compared as Integer.
            Object obj1 = aufgabe1.getAufgabeType();
            Object obj2 = aufgabe2.getAufgabeType();

            int direction = mDirection == 1 ? 1 : -1;
            return direction == 1 ? ((Integer) obj1).compareTo((Integer) obj2) : ((Integer) obj2)
                    .compareTo((Integer) obj1);
        }

        private int comparePriorityColumn(NamedAufgabe aufgabe1, NamedAufgabe aufgabe2) {
            Object obj1 = aufgabe1.getPriority();
            Object obj2 = aufgabe2.getPriority();

            int direction = mDirection == 1 ? 1 : -1;
            return direction == 1 ? ((Integer) obj1).compareTo((Integer) obj2) : ((Integer) obj2)
                    .compareTo((Integer) obj1);
        }

        /**
         * Null dates come before all others with direction 1 and after them otherwise; non-null
         * values are compared as Calendar.
         */
        private int compareExpirationDateColumn(NamedAufgabe aufgabe1, NamedAufgabe aufgabe2) {
            Object obj1 = aufgabe1.getExpirationDate();
            Object obj2 = aufgabe2.getExpirationDate();

            int direction = mDirection == 1 ? 1 : -1;
            if (obj1 == null && obj2 == null) {
                return 0;
            }
            if (obj1 == null) {
                return direction == 1 ? -1 : 1;
            }
            if (obj2 == null) {
                return direction == 1 ? 1 : -1;
            }

            return direction == 1 ? ((Calendar) obj1).compareTo((Calendar) obj2)
                    : ((Calendar) obj2).compareTo((Calendar) obj1);
        }

        /**
         * Compares the raw subject, not the toString() fallback that getValueAt shows, so rows
         * showing fallback text sort as null. String.compareTo is case-sensitive, so "Z" sorts
         * before "a".
         */
        private int compareBetreffColumn(NamedAufgabe aufgabe1, NamedAufgabe aufgabe2) {
            Object obj1 = aufgabe1.getBetreff();
            Object obj2 = aufgabe2.getBetreff();

            int direction = mDirection == 1 ? 1 : -1;
            if (obj1 == null && obj2 == null) {
                return 0;
            }
            if (obj1 == null) {
                return direction == 1 ? -1 : 1;
            }
            if (obj2 == null) {
                return direction == 1 ? 1 : -1;
            }
            return direction == 1 ? ((String) obj1).compareTo((String) obj2) : ((String) obj2)
                    .compareTo((String) obj1);
        }

        /**
         * Boolean order puts false before true, so direction 1 lists open tasks first.
         */
        private int compareDoneColumn(NamedAufgabe aufgabe1, NamedAufgabe aufgabe2) {
            Object obj1 = aufgabe1.isDone();
            Object obj2 = aufgabe2.isDone();

            int direction = mDirection == 1 ? 1 : -1;
            return direction == 1 ? ((Boolean) obj1).compareTo((Boolean) obj2) : ((Boolean) obj2)
                    .compareTo((Boolean) obj1);
        }
    }
}
