/*
 * Shows the lawyer of the current case as a two-row read-only table. Row 0 holds the last name and
 * row 1 the address; each row has a dialog caption in column 0 and, in any other column, a value
 * looked up in fManager on every call. getRTFAlternativeString signals whether either value has
 * content.
 */
package ifactory.leonardo.gui.querytable;

import com.calbetra.leonardo.gui.messages.DialogMessages;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.ObjectSpaceManager;

public class LawyerModel extends PersonsListModel 
{

	private static final int NAME_ROW_INDEX = 0;

	private static final int FURTHER_DATA_ROW_INDEX = 1;

	private static final int ATTR_NAME_COL_INDEX = 0;

	public LawyerModel(PanelListColumnModel tableModel,
			ObjectSpaceManager tparentObject) {

		super(tableModel, tparentObject, null, null, null, null, false);

	}

	public NamedObject createWorkingRow() {
		fWorkingRow = null;

		return null;
	}

	public boolean mustCreateWorkingRow() {
		return false;
	}

	/**
	 * FURTHER_DATA_ROW_INDEX is the last row, giving 1 + 1 = 2 rows.
	 */
	public int getRTFRowCount() {
		return FURTHER_DATA_ROW_INDEX + 1;
	}

	public void doQuery() {
	}

	/**
	 * A negative row or a row past 1 returns null.
	 */
	public Object getValue(int rowIndex, int columnIndex) 
	{
		if (rowIndex < 0) 
		{
			return null;
		}

		if (rowIndex == NAME_ROW_INDEX) 
		{
			if (columnIndex == ATTR_NAME_COL_INDEX) 
			{
				return DialogMessages.getString("basic.lawyer.name");
			}

			return fManager.findObject("lawyer.lastname").getValue();
		}
		else if (rowIndex == FURTHER_DATA_ROW_INDEX) 
		{
			if (columnIndex == ATTR_NAME_COL_INDEX) 
			{
				return DialogMessages.getString("basic.lawyer.data");
			}

			return fManager.findObject("lawyer.address").getValue();
		}

		return null;
	}

	public String getTableTitle() 
	{
		return DialogMessages.getString("basic.lawyer.title");

	}
	
	/**
	 * Returns null when the last name or the address holds any non-whitespace text, and an empty
	 * string when both are null or blank.
	 */
	public String getRTFAlternativeString() 
	{
		Object lastNameName = fManager.findObject("lawyer.lastname").getValue();
		Object addressName = fManager.findObject("lawyer.address").getValue();
		// trim makes a value made only of spaces count as empty, so "  " for both fields gives the
		// empty-string result.
		if ((lastNameName != null && !lastNameName.toString().trim().equals("")) ||
				(addressName != null && !addressName.toString().trim().equals(""))) {
			return null;
		}
		
		return "";
	}

	public boolean isColorAllRows()
	{
		return true;
	}
}
