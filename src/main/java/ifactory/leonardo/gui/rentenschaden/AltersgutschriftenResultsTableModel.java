/*
 * Read-only Swing table model over a list of AltersgutschriftenResultRow objects, exposing twelve
 * fixed columns addressed by the public index constants. Column names come from message keys, and
 * column classes decide which renderer the dialog applies. The last column is computed from each
 * row's Altersgutschrift and Zins rather than stored. Rows can only be appended or all cleared,
 * and each change fires the matching table event so an attached JTable repaints.
 */
package ifactory.leonardo.gui.rentenschaden;

import ag.leonardo.core.api.utils.MathUtils;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

public class AltersgutschriftenResultsTableModel extends AbstractTableModel {
    /**
     * Column positions; getColumnName, getColumnClass and getValueAt all switch on these, and the
     * dialog sets column widths by the same positions.
     */
    public static final int JAHR_INDEX = 0;
    public static final int ALTER_INDEX = 1;
    public static final int EINKOMMEN_INDEX = 2;
    public static final int EINTRITTSSCHWELLE_INDEX = 3;
    public static final int KOO_ABZUG_INDEX = 4;
    public static final int MIN_LOHN_INDEX = 5;
    public static final int MAX_LOHN_INDEX = 6;
    public static final int MASS_EINKOMMEN_INDEX = 7;
    public static final int BEITRAGSSATZ_INDEX = 8;
    public static final int ALTERSGUTSCHRIFT_INDEX = 9;
    public static final int ZINS_INDEX = 10;
    public static final int SUMME_INDEX = 11;
    /**
     * Backing list in display order; index i here is table row i.
     */
    private transient ArrayList<AltersgutschriftenResultRow> rows = new ArrayList<AltersgutschriftenResultRow>();

    @Override
    public int getColumnCount() {
        // Must stay equal to the number of index constants (0 to 11), or the switches below fall
        // through to their placeholder results.
        return 12;
    }

    @Override
    public String getColumnName(int col) {
        switch (col) {
            case JAHR_INDEX:
                return LeonardoMessages.getString("schaetzung.jahr");
            case ALTER_INDEX:
                return LeonardoMessages.getString("age");
            case EINKOMMEN_INDEX:
                return LeonardoMessages.getString("inputRechner.einkommen");
            case EINTRITTSSCHWELLE_INDEX:
                return LeonardoMessages.getString("kalkulator.anb20.eintrittsschwelle");
            case KOO_ABZUG_INDEX:
                return LeonardoMessages.getString("Koordinationsabzug");
            case MIN_LOHN_INDEX:
                return LeonardoMessages.getString("minLohn");
            case MAX_LOHN_INDEX:
                return LeonardoMessages.getString("maxLohn");
            case MASS_EINKOMMEN_INDEX:
                return LeonardoMessages.getString("massgEink");
            case BEITRAGSSATZ_INDEX:
                return LeonardoMessages.getString("Beitragssatz");
            case ALTERSGUTSCHRIFT_INDEX:
                return LeonardoMessages.getString("Altersgutschrift");
            case ZINS_INDEX:
                return LeonardoMessages.getString("zins");
            case SUMME_INDEX:
                return LeonardoMessages.getString("altersgutschrift.table.summe");
        }
        // Any index outside 0 to 11 gets a placeholder name instead of an exception.
        return "???";
    }

    public void addRow(AltersgutschriftenResultRow row) {
        rows.add(row);
        // A new row is always appended last, so the inserted range is the single index size-1.
        // Example: adding to a model with two rows fires an insertion for rows 2 to 2.
        fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // Every cell is display-only; the model has no setValueAt.
        return false;
    }

    @Override
    public Class<?> getColumnClass(int c) {
        // Only Jahr is String and only Beitragssatz is Float; all other columns fall through to
        // Integer.
        switch (c) {
            case JAHR_INDEX: 
                return String.class;
            case BEITRAGSSATZ_INDEX:
                return Float.class;
        }
        return Integer.class;
    }

    @Override
    public Object getValueAt(int rowIndex, int colIndex) {
        AltersgutschriftenResultRow row = rows.get(rowIndex);
        // Read before the switch because the Summe column needs both values.
        Float altersgutschrift = row.getAltersgutschrift();
        Float zins = row.getZins();
        switch (colIndex) {
            case JAHR_INDEX:
                return row.getJahr();
            case ALTER_INDEX:
                return row.getAlter();
            case EINKOMMEN_INDEX:
                return row.getEinkommen();
            case EINTRITTSSCHWELLE_INDEX:
                return row.getEintrittsschwelle();
            case KOO_ABZUG_INDEX:
                return row.getKooAbzug();
            case MIN_LOHN_INDEX:
                return row.getMinEinkommen();
            case MAX_LOHN_INDEX:
                return row.getMaxEinkommen();
            case MASS_EINKOMMEN_INDEX:
                return row.getMassgEinkommen();
            case BEITRAGSSATZ_INDEX:
                return row.getBeitragssatz();
            case ALTERSGUTSCHRIFT_INDEX:
                return altersgutschrift;
            case ZINS_INDEX:
                return zins;
            case SUMME_INDEX:
                // The row sum is derived on every read through MathUtils.addNumber, so it always
                // reflects the current Altersgutschrift and Zins.
                return MathUtils.addNumber(altersgutschrift, zins);
        }
        // Unknown column indexes return a placeholder text instead of throwing.
        return "???";
    }

    public void clear() {
        rows.clear();
        // All rows are removed at once, so a full data-changed event is fired rather than a
        // row-range event.
        fireTableDataChanged();
    }

}
