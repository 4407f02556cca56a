/*
 * Table model for the Gesamtschaden comparison across 11 rows, with label, left, right and
 * difference columns all taken from the owning dialog. It never shows quota columns.
 */
package ifactory.leonardo.gui.casemanager;

public class CompareCasesDeGesamtschadenTableModel extends CompareCasesDeResultsTableModel {
	
	public CompareCasesDeGesamtschadenTableModel(
			CompareCasesDeTotalSchadenDialog compareCasesDeTotalSchadenDialog) {
		super(compareCasesDeTotalSchadenDialog);
		// This must come after super, which copies the dialog's flag; clearing it makes
		// getColumnCount report 4 and turns mapColumn into the identity.
		isProSchadenQuota = false; // not valid for Gesamtschaden
	}

	/**
	 * @param rowIndex int
	 * @param columnIndex int
	 * @return java.lang.Object
	 */
	public Object getValueAt(int rowIndex, int columnIndex) {
		// No mapColumn call is needed because quota is off; columns 4 and 5 fall through to null.
		switch (columnIndex) {
			case LABEL_INDEX:
				return compareCasesDeTotalSchadenDialog.getLabelStr(rowIndex);
			case RESULTS_LEFT_INDEX:
				return compareCasesDeTotalSchadenDialog.getLeftGesamtschaden(rowIndex);
			case RESULTS_RIGHT_INDEX:
				return compareCasesDeTotalSchadenDialog.getRightGesamtschaden(rowIndex);
			case RESULTS_DIFF_INDEX:
				return compareCasesDeTotalSchadenDialog.getGesamtschadenDiff(rowIndex);
		}
		return null;
	}

	/**
	 * @return int
	 */
	public int getRowCount() {
		return 11;
	}
}
