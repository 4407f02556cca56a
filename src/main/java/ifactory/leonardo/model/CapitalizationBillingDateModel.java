/*
 * Supplies a single RTF row. Column 0 holds the localized "cap to" label, and every other column
 * holds the "billingdate" field of the RTFData given to the constructor. Working-row creation and
 * queries do nothing, so all content comes from getValue.
 */
package ifactory.leonardo.model;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.querytable.PersonsListModel;
import ifactory.rtf.RTFData;

/**
 *
 * The data model for the very small first table on the "Kapitalisierung" panel
 *
 */
public class CapitalizationBillingDateModel extends PersonsListModel
{
	private static final int CAP_TO_ROW_INDEX = 0;
	private static final int ATTR_NAME_COL_INDEX = 0;

	private RTFData rtfData;
	
	public CapitalizationBillingDateModel(PanelListColumnModel lColumnModel, ObjectSpaceManager manager, RTFData rtfData)
	{
		super(lColumnModel, manager, null, null, null, null, false);
		this.rtfData = rtfData;
	}
	
	public NamedObject createWorkingRow()
	{
		fWorkingRow = null;
		return null;
	}
	
	public boolean mustCreateWorkingRow()
	{
		return false;
	}
	
	public int getRTFRowCount()
	{
		return 1;
	}
	
	public void doQuery()
	{
	}

	public Object getValue(int rowIndex, int columnIndex)
	{
		// Negative rows and any row after row 0 return null.
		if (rowIndex < 0) return null;
		
		if (rowIndex == CAP_TO_ROW_INDEX) {
			// The name or string to show
			if (columnIndex == ATTR_NAME_COL_INDEX) {
				return LeonardoMessages.getString("rtf.cap_to"); //$NON-NLS-1$
			} 
			// Any column other than 0 returns the same billing-date value.
			return rtfData.getField("billingdate");
		}
		
		// should not happen
		return null;
	}
	
	public boolean isColorAllRows()
	{
		return true;
	}
}
