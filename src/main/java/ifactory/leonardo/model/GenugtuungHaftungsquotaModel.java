/*
 * Supplies a one-row, two-column RTF table showing the liability quota. Column 0 holds the
 * localized label, and any other column holds the satisfaction.liability field from the shared
 * RTFData with a percent sign appended.
 */
package ifactory.leonardo.model;

import com.calbetra.leonardo.gui.messages.PrintMessages;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.querytable.PersonsListModel;
import ifactory.rtf.RTFData;

/**
 * Model zur Generierung der Informationstabelle
 * zur Haftungsquote in der Genugtuungsberechnung.
 */
public class GenugtuungHaftungsquotaModel extends PersonsListModel {
	private RTFData rtfData;

	public GenugtuungHaftungsquotaModel(PanelListColumnModel columnModel,
			ObjectSpaceManager manager, RTFData rtfData) {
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
		// A row count of 1 matches the single row that getValue defines.
		return 1;
	}

	@Override
	public void doQuery() {
	}

	/**
	 * Haftungsquote.
	 */
	@Override
	public Object getValue(int rowIndex, int columnIndex) {
		if (rowIndex < 0) {
			return null;
		}
		if (rowIndex == 0) {
			if (columnIndex == 0) {
				return PrintMessages.getString("damage.haftungsquote");
			} 
			else {
				// The field is read on each call rather than cached, so it reflects the current
				// RTFData; a value of "50" prints as "50%".
				String quotaStr = rtfData.getField("satisfaction.liability");

				return quotaStr + "%";
			}
		}
		
		return null;
	}

	@Override
	public boolean isColorAllRows() {
		return false;
	}

	@Override
	public boolean hasRTFTotalRow() {
		return false;
	}

}
