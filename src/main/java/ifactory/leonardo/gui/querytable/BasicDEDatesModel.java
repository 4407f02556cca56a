/*
 * Fixed two-row table that shows the death date and the billing date with their captions. It has
 * no query and no rows of its own: doQuery does nothing and no working row is ever created. Every
 * value is read from the manager when getValue is called.
 */
package ifactory.leonardo.gui.querytable;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.ObjectSpaceManager;

public class BasicDEDatesModel extends PersonsListModel {
	private static final int DATE1_ROW_INDEX = 0;

	private static final int DATE2_ROW_INDEX = 1;

	private static final int ATTR_NAME_COL_INDEX = 0;

	public BasicDEDatesModel(PanelListColumnModel columnModel,
			ObjectSpaceManager manager) {
		super(columnModel, manager, null, null, null, null, false);
	}
	public NamedObject createWorkingRow() {
		// Clearing fWorkingRow keeps this model free of any entry row.
		fWorkingRow = null;
		return null;
	}
	/**
	 * @see ifactory.leonardo.gui.querytable.PersonsListModel#mustCreateWorkingRow()
	 */
	public boolean mustCreateWorkingRow() {
		return false;
	}
	public int getRTFRowCount() {
		// The export always prints exactly the two date rows.
		return 2;
	}
	public void doQuery() {
	}
	public Object getValue(int rowIndex, int columnIndex) {
		if (rowIndex < 0) {
			return null;
		}
		if (rowIndex == DATE1_ROW_INDEX) {
			if (columnIndex == ATTR_NAME_COL_INDEX) {
				// Column 0 holds the localized caption. Any other column holds the date formatted
				// by formatDate.
				return DialogMessages.getString("Todesdatum");
			}
			return IFStringUtils.formatDate(fManager.findDate("deathdate"));
		} else if (rowIndex == DATE2_ROW_INDEX) {
			if (columnIndex == ATTR_NAME_COL_INDEX) {
				return DialogMessages.getString("cap.billinday");
			}
			return IFStringUtils.formatDate(fManager.findDate("billingdate"));
		}
		// Row indexes beyond the two fixed rows have no content.
		return null;
	}
	/**
	 * @see ifactory.leonardo.gui.querytable.PersonsListModel#getTableTitle()
	 */
	public String getTableTitle() {
		return "";
	}
	public boolean isColorAllRows() {
		return true;
	}
}
