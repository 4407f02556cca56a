/*
 * Table model for the total-damage comparison with 11 fixed rows, taking the label, left and right
 * total damage and their difference from the dialog.
 */
package ifactory.leonardo.gui.casemanager;

public class CompareCasesIvGesamtschadenTableModel extends CompareCasesIvResultsTableModel {
    public CompareCasesIvGesamtschadenTableModel(CompareCasesIvTotalSchadenDialog compareCasesIvTotalSchadenDialog) {
        super(compareCasesIvTotalSchadenDialog);
        // Set after the superclass constructor, so it replaces whatever value that constructor
        // left.
        isProSchadenQuota = false;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        // Unlike the direct-damage model, the column index is used as is, without mapColumn;
        // indices above 3 give null.
        if (columnIndex == 0)
            return compareCasesIvTotalSchadenDialog.getLabelStr(rowIndex);
        else if (columnIndex == 1)
            return compareCasesIvTotalSchadenDialog.getLeftGesamtschaden(rowIndex);
        else if (columnIndex == 2)
            return compareCasesIvTotalSchadenDialog.getRightGesamtschaden(rowIndex);
        else if (columnIndex == 3)
            return compareCasesIvTotalSchadenDialog.getGesamtschadenDiff(rowIndex);
        return null;
    }

    @Override
    public int getRowCount() {
        return 11;
    }
}
