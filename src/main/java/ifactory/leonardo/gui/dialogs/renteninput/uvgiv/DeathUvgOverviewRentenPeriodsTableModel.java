/*
 * A narrower view of a DeathOverviewRentenPeriodsTableModel with the same rows. View column 0
 * shows wrapped column 0, and each middle view column c shows wrapped column c+2. The last view
 * column shows the wrapped model's yearly sum. For example, with 8 wrapped columns the view has 6:
 * 0→0, 1–4→3–6 and 5 is the sum, so wrapped columns 1, 2 and 7 are hidden.
 */
package ifactory.leonardo.gui.dialogs.renteninput.uvgiv;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import ifactory.leonardo.gui.dialogs.renteninput.ivahv.DeathOverviewRentenPeriodsTableModel;

import javax.swing.table.AbstractTableModel;

public class DeathUvgOverviewRentenPeriodsTableModel extends AbstractTableModel {

    private DeathOverviewRentenPeriodsTableModel overviewRentenPeriodsTableModel;

    public DeathUvgOverviewRentenPeriodsTableModel(DeathOverviewRentenPeriodsTableModel overviewRentenPeriodsTableModel) {
        super();
        this.overviewRentenPeriodsTableModel = overviewRentenPeriodsTableModel;
    }

    public int getColumnCount() {
        return overviewRentenPeriodsTableModel.getColumnCount() - 2;
    }

    /**
     * Column 0 and the sum column get their own headers instead of the wrapped ones.
     */
    public String getColumnName(int col) {
        int columnIndex = col;
        if (columnIndex == getColumnCount() - 1) {

            return LeonardoMessages.getString("uvgiv.yearlySum");
        }
        if (columnIndex == 0) {
            return LeonardoMessages.getString("uvgiv.beginn");
        }
        columnIndex += 2;

        return overviewRentenPeriodsTableModel.getColumnName(columnIndex);
    }

    public int getRowCount() {
        return overviewRentenPeriodsTableModel.getRowCount();
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        int adjustedColumn = columnIndex;
        if (adjustedColumn == getColumnCount() - 1) {
            return overviewRentenPeriodsTableModel.getYearlySum(rowIndex);
        }
        if (adjustedColumn > 0) {
            adjustedColumn += 2;
        }
        return overviewRentenPeriodsTableModel.getValueAt(rowIndex, adjustedColumn);
    }

    /**
     * The sum column is not treated separately here, so it reports the class of wrapped column
     * c+2, the wrapped model's last column.
     */
    public Class<?> getColumnClass(int c) {
        int adjustedColumn = c;
        if (adjustedColumn > 0) {
            adjustedColumn += 2;
        }
        return overviewRentenPeriodsTableModel.getColumnClass(adjustedColumn);
    }
}
