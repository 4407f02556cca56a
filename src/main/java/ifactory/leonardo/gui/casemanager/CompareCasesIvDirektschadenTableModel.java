/*
 * Table model for the direct-damage comparison with 11 fixed rows, taking labels, both cases'
 * values and their difference from the dialog, and the quotas from inherited helpers.
 */
package ifactory.leonardo.gui.casemanager;

public class CompareCasesIvDirektschadenTableModel extends CompareCasesIvResultsTableModel {
    public CompareCasesIvDirektschadenTableModel(CompareCasesIvTotalSchadenDialog compareCasesIvTotalSchadenDialog) {
        super(compareCasesIvTotalSchadenDialog);
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        // The incoming view index is first translated by the inherited mapColumn, and the branches
        // below test the translated index: 0 label, 1 and 2 left and right value, 3 difference, 4
        // and 5 quotas; any other index gives null.
        columnIndex = mapColumn(columnIndex);

        if (columnIndex == 0)
            return compareCasesIvTotalSchadenDialog.getLabelStr(rowIndex);
        else if (columnIndex == 1)
            return compareCasesIvTotalSchadenDialog.getLeftDs(rowIndex);
        else if (columnIndex == 2)
            return compareCasesIvTotalSchadenDialog.getRightDs(rowIndex);
        else if (columnIndex == 3)
            return compareCasesIvTotalSchadenDialog.getDsDiff(rowIndex);
        else if (columnIndex == 4)
            return getLeftQuota(rowIndex);
        else if (columnIndex == 5)
            return getRightQuota(rowIndex);

        return null;
    }

    @Override
    public int getRowCount() {
        return 11;
    }
}
