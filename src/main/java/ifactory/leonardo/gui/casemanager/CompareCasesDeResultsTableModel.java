/*
 * Abstract base for the three result comparison tables. It holds the owning dialog, copies its
 * isProSchadenQuota flag once in the constructor and defines the logical column indexes. mapColumn
 * maps visible column positions to those indexes, and getColumnCount, getColumnName and
 * getColumnClass all go through it. Subclasses supply getValueAt and getRowCount, mapping the
 * column first whenever quota columns can be present.
 */
package ifactory.leonardo.gui.casemanager;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import javax.swing.table.AbstractTableModel;

public abstract class CompareCasesDeResultsTableModel extends AbstractTableModel {

    public static final int LABEL_INDEX = 0;
    public static final int RESULTS_LEFT_INDEX = 1;
    public static final int RESULTS_RIGHT_INDEX = 2;
    public static final int RESULTS_DIFF_INDEX = 3;
    public static final int LEFT_QUOTA_INDEX = 4;
    public static final int RIGHT_QUOTA_INDEX = 5;
    protected CompareCasesDeTotalSchadenDialog compareCasesDeTotalSchadenDialog;
    /**
     * Read only at construction, so a later change in the dialog does not change the column layout
     * of an existing model.
     */
    protected boolean isProSchadenQuota;

    protected CompareCasesDeResultsTableModel(
            CompareCasesDeTotalSchadenDialog compareCasesDeTotalSchadenDialog) {
        this.compareCasesDeTotalSchadenDialog = compareCasesDeTotalSchadenDialog;
        isProSchadenQuota = compareCasesDeTotalSchadenDialog.isProSchadenQuota();
    }

    /**
     * @return int
     */
    @Override
    public int getColumnCount() {
        // Gives 4 columns without quotas and 6 with them.
        return 4 + (isProSchadenQuota ? 2 : 0);
    }

    /**
     * @param col int
     * @return java.lang.String
     */
    @Override
    public String getColumnName(int col) {
        // With quotas on, the result columns get empty headers and each quota column shows "%", or
        // null if that case has no name. With quotas off, the result headers show the case names.
        col = mapColumn(col);

        switch (col) {
        case LABEL_INDEX:
            return "";
        case RESULTS_LEFT_INDEX:
            return isProSchadenQuota ? "" : compareCasesDeTotalSchadenDialog.getLeftCaseName();
        case RESULTS_RIGHT_INDEX:
            return isProSchadenQuota ? "" : compareCasesDeTotalSchadenDialog.getRightCaseName();
        case RESULTS_DIFF_INDEX:
            return LeonardoMessages.getString("differenz");
        case LEFT_QUOTA_INDEX:
            return compareCasesDeTotalSchadenDialog.getLeftCaseName() == null ? null : "%";
        case RIGHT_QUOTA_INDEX:
            return compareCasesDeTotalSchadenDialog.getRightCaseName() == null ? null : "%";
        }
        return null;
    }

    // With quota columns shown, each case's quota column is placed before its result column.
    protected int mapColumn(int col) {
        // Trace with quotas on: visible 1 maps to 4 (left %), 2 to 1 (left result), 3 to 5 (right
        // %), 4 to 2 (right result), 5 to 3 (difference), and 0 stays the label.
        if (isProSchadenQuota) {
            if (col == RESULTS_LEFT_INDEX) {
                col = LEFT_QUOTA_INDEX;
            } else if (col == RESULTS_RIGHT_INDEX) {
                col = RESULTS_LEFT_INDEX;
            } else if (col == RESULTS_DIFF_INDEX) {
                col = RIGHT_QUOTA_INDEX;
            } else if (col == LEFT_QUOTA_INDEX) {
                col = RESULTS_RIGHT_INDEX;
            } else if (col == RIGHT_QUOTA_INDEX) {
                col = RESULTS_DIFF_INDEX;
            }
        }

        return col;
    }

    @Override
    public Class< ? > getColumnClass( int c ) {
        c = mapColumn(c);
        // The class is decided on the logical index: label and quota columns are String, result
        // and difference columns Integer.
        return c == LABEL_INDEX || c == LEFT_QUOTA_INDEX || c == RIGHT_QUOTA_INDEX ? String.class
                : Integer.class;
    }

    /**
     * The quota strings come straight from the dialog for the given row.
     */
    protected String getLeftQuota(int rowIndex) {
        return compareCasesDeTotalSchadenDialog.getLeftQuota(rowIndex);
    }

    protected String getRightQuota(int rowIndex) {
        return compareCasesDeTotalSchadenDialog.getRightQuota(rowIndex);
    }
}
