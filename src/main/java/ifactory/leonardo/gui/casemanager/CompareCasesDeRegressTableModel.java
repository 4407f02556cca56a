/*
 * Table model for the Regress comparison across 11 rows. Labels, values and differences come from
 * the owning dialog's regress getters, with quota columns when the base class enables them.
 */
package ifactory.leonardo.gui.casemanager;

public class CompareCasesDeRegressTableModel extends CompareCasesDeResultsTableModel {

	public CompareCasesDeRegressTableModel(
			CompareCasesDeTotalSchadenDialog compareCasesDeTotalSchadenDialog) {
		super(compareCasesDeTotalSchadenDialog);
	}

	/**
	 * @param rowIndex int
	 * @param columnIndex int
	 * @return java.lang.Object
	 */
	public Object getValueAt(int rowIndex, int columnIndex) {
		// The view index is mapped first so the cases below always see logical column indexes.
		columnIndex = mapColumn(columnIndex);
		switch (columnIndex) {
			case LABEL_INDEX:
				return compareCasesDeTotalSchadenDialog.getLabelStr(rowIndex);
			case RESULTS_LEFT_INDEX:
				return compareCasesDeTotalSchadenDialog.getLeftRegress(rowIndex);
			case RESULTS_RIGHT_INDEX:
				return compareCasesDeTotalSchadenDialog.getRightRegress(rowIndex);
			case RESULTS_DIFF_INDEX:
				return compareCasesDeTotalSchadenDialog.getRegressDiff(rowIndex);
			case LEFT_QUOTA_INDEX:
				return getLeftQuota(rowIndex);
			case RIGHT_QUOTA_INDEX:
				return getRightQuota(rowIndex);
		}
		return null;
	}

	/**
	 * @return int
	 */
	public int getRowCount() {
		// Fixed at 11, the same row count as the other result models.
		return 11;
	}
}
