/*
 * Builds a three-row RTF table of the lawyer's total fee, expenses and overall cost. Column 0
 * holds a translated label, and every other column holds a field taken already formatted from the
 * RTFData given to the constructor. It differs from IvTotalLawyerCostsModel in its message keys
 * and in reading the total from the "lawyer" field.
 */
package ifactory.leonardo.model;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.querytable.PersonsListModel;
import ifactory.rtf.RTFData;

public class LawyerSummaryModel extends PersonsListModel {
	private final static int ATTR_NAME_COL_INDEX = 0;
	private RTFData rtfData;

	public LawyerSummaryModel(PanelListColumnModel columnModel,
			ObjectSpaceManager fManager, RTFData rtfData) {
		super(columnModel, fManager, null, null, null, null, false);
		this.rtfData = rtfData;
	}
	/**
	 * not implemented
	 */
	@Override
	public NamedObject createWorkingRow() {
		return fWorkingRow = null;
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
		if (rowIndex < 0)
			return null;

		// Any column other than 0 returns the value field, so a third column would repeat the
		// amount instead of returning null.
		switch (rowIndex) {
		case 0:
			if (columnIndex == ATTR_NAME_COL_INDEX)
				return LeonardoMessages.getString("TotalHonorar");
			else
				return rtfData.getField("lawyerfee");

		case 1:
			if (columnIndex == ATTR_NAME_COL_INDEX)
				return LeonardoMessages.getString("TotalAuslagen");
			else
				return rtfData.getField("lawyerexpenses");

		case 2:
			if (columnIndex == ATTR_NAME_COL_INDEX)
				return LeonardoMessages.getString("TotalAnwaltskosten");
			else
				return rtfData.getField("lawyer");

		default:
			return null;
		}
	}

	@Override
	public boolean isColorAllRows() {
		return true;
	}
}
