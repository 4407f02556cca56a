/*
 * Supplies the cells of an eleven-row table of regress figures. Each requested column is first
 * remapped through the inherited mapping. Label, left, right and difference values then come from
 * the owning dialog by row, and the two quota columns come from the inherited quota getters.
 */
package ifactory.leonardo.gui.casemanager;

public class CompareCasesIvRegressTableModel extends CompareCasesIvResultsTableModel
{
	
	public CompareCasesIvRegressTableModel(CompareCasesIvTotalSchadenDialog compareCasesIvTotalSchadenDialog)
	{
		super(compareCasesIvTotalSchadenDialog);
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		// Remapping comes first so that, with quota columns shown, view column 1 reads the left
		// quota and not the left regress.
		columnIndex = mapColumn(columnIndex);
		if (columnIndex == LABEL_INDEX)
		{
			return compareCasesIvTotalSchadenDialog.getLabelStr(rowIndex);
		}
		if (columnIndex == RESULTS_LEFT_INDEX)
		{
			return compareCasesIvTotalSchadenDialog.getLeftRegress(rowIndex);
		}
		if (columnIndex == RESULTS_RIGHT_INDEX)
		{
			return compareCasesIvTotalSchadenDialog.getRightRegress(rowIndex);
		}
		if (columnIndex == RESULTS_DIFF_INDEX)
		{
			return compareCasesIvTotalSchadenDialog.getRegressDiff(rowIndex);
		}
		if (columnIndex == LEFT_QUOTA_INDEX)
		{
			return getLeftQuota(rowIndex);
		}
		if (columnIndex == RIGHT_QUOTA_INDEX)
		{
			return getRightQuota(rowIndex);
		}
		return null;
	}

	@Override
	public int getRowCount()
	{
		// The row count is fixed, so the dialog's regress getters are asked for rows 0 to 10.
		return 11;
	}
}
