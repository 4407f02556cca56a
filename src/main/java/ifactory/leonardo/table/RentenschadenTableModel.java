/*
 * Read-only Swing table model over a configuration table of factors chosen by sex code. Column 0
 * shows the row number plus the table's row offset. The remaining columns show factors as strings.
 * With the no-argument constructor fTable stays null, so the model has no rows and one column.
 */
package ifactory.leonardo.table;

import com.calbetra.leonardo.gui.messages.PrintMessages;

import ifactory.leonardo.model.ConfigTable;
import ifactory.leonardo.model.TableRangeError;

import javax.swing.table.AbstractTableModel;

public class RentenschadenTableModel extends AbstractTableModel {
    public final String[] fColumnNames = new String[] { PrintMessages.getString("detail.age"), "50 %", "60 %",
            "70 %", "80 %" };

    transient ConfigTable fTable;

    int fSex;

    public RentenschadenTableModel() {
        super();
    }

    public RentenschadenTableModel(int sex) {
        super();
        fSex = sex;
        StringBuilder lTableNameSb = new StringBuilder("Rentensc");
        // Builds the table name from the code: 0 gives "RentenscM", 1 to 3 give "RentenscF62" to
        // "RentenscF64", and any other code keeps the bare prefix.
        switch (fSex) {
            case 0:
                lTableNameSb.append("M");
                break;

            case 1:
                lTableNameSb.append("F62");
                break;

            case 2:
                lTableNameSb.append("F63");
                break;

            case 3:
                lTableNameSb.append("F64");
                break;

            default:
                break;
        }
        fTable = ConfigTable.getConfigTableInstance(lTableNameSb.toString());

    }

    public Class<?> getColumnClass(int col) {
        return String.class;
    }

    public int getColumnCount() {
        return 1 + (fTable == null ? 0 : fTable.getColumnCount());

    }

    public String getColumnName(int col) {
        // fColumnNames has five entries, so col must stay below 5.
        return fColumnNames[col];
    }

    public int getRowCount() {
        if (fTable == null)
            return 0;
        return fTable.getRowCount();
    }

    public Object getValueAt(int row, int col) {
        if (row < 0 || row >= getRowCount())
            return null;
        if (col < 0 || col >= getColumnCount())
            return null;

        // With a row offset of 20, row 0 shows "20" and column 1 reads the factor at row 20 and
        // the table's column offset.
        if (col == 0)
            return String.valueOf(row + fTable.getRowOffset());
        try {
            // A TableRangeError leaves the cell empty instead of showing the error.
            return String.valueOf(fTable.getFactor(row + fTable.getRowOffset(), col - 1 + fTable.getColumnOffset()));
        } catch (TableRangeError e) {
            // Fehler nicht anzeigen.
            return null;
        }
    }

}
