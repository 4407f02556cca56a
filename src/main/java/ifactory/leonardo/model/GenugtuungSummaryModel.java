/*
 * Feeds a three-row, two-column RTF summary table from the shared RTFData: direct damage, regress
 * claim and the compensation total. Each row has a localized label in column 0 and the matching
 * satisfaction field in any other column. The row count of 3 must stay in step with the cases of
 * the switch in getValue.
 */
package ifactory.leonardo.model;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.ReportMessages;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.querytable.PersonsListModel;
import ifactory.rtf.RTFData;

/**
 * Model zur Generierung der Tabelle, welche Informationen
 * zum Direktschaden, zum Regressanspruch und zum
 * Genugtuungsbetrag enthält.
 */
public class GenugtuungSummaryModel extends PersonsListModel {
	/**
	 * This column index gets the label, and every other index gets the field value.
	 */
	private static final int ATTR_NAME_COL_INDEX = 0;
	private RTFData rtfData;

	public GenugtuungSummaryModel(PanelListColumnModel columnModel, ObjectSpaceManager manager, RTFData rtfData) {
		super(columnModel, manager, null, null, null, null, false);
		this.rtfData = rtfData;
	}

	@Override
	public NamedObject createWorkingRow() {
		fWorkingRow = null;
		return null;
	}

	@Override
	public boolean mustCreateWorkingRow() {
		return false;
	}

	@Override
	public int getRTFRowCount() {
		return 3;
	}

	@Override
	public void doQuery() {
	}

	@Override
	public Object getValue(int rowIndex, int columnIndex) {
		if (rowIndex < 0) {
			return null;
		}

		// The row index picks the field: 0 is direct, 1 is regress and 2 is compensation. An index
		// of 3 or more falls through the switch and returns null.
		switch (rowIndex) {
		case 0:
			if (columnIndex == ATTR_NAME_COL_INDEX) {
				return LeonardoMessages.getString("Direktschaden");
			} else {
				return rtfData.getField("satisfaction.direct");
			}
		case 1:
			if (columnIndex == ATTR_NAME_COL_INDEX) {
				return ReportMessages.getString("regressanspruch");
			} else {
				return rtfData.getField("satisfaction.regress");
			}
		case 2:
			if (columnIndex == ATTR_NAME_COL_INDEX) {
				return LeonardoMessages.getString("total");
			} else {
				return rtfData.getField("satisfaction.compensation");
			}
		}
		return null;
	}

	@Override
	public boolean isColorAllRows() {
		return true;
	}

}
