/*
 * Supplies four RTF rows of capitalized values, taken in order from income damage, pension damage,
 * concrete supply and household damage. In each row column 0 holds a localized label and every
 * other column holds the matching ".cap" field of the RTFData. Working-row creation and queries do
 * nothing, and each row index is one of the named constants.
 */
package ifactory.leonardo.model;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.querytable.PersonsListModel;
import ifactory.rtf.RTFData;

/**
 *
 * The data model for the table on the "Kapitalisierung" panel
 *
 */
public class CapitalizationModel extends PersonsListModel
{
	private static final int FROM_INCOME_ROW_INDEX = 0;
	private static final int FROM_PENSION_ROW_INDEX = 1;
	private static final int FROM_KONKRET_ROW_INDEX = 2;
	private static final int FROM_HOUSEHOLD_ROW_INDEX = 3;
	
	private static final int ATTR_NAME_COL_INDEX = 0;

	private RTFData rtfData;
	
	public CapitalizationModel(PanelListColumnModel lColumnModel, ObjectSpaceManager manager, RTFData rtfData)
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
		// Must match the four row constants; a row index above 3 passes through the switch and
		// returns null.
		return 4;
	}
	
	public void doQuery()
	{
	}

	public Object getValue(int rowIndex, int columnIndex)
	{
		if (rowIndex < 0) return null;
		
		switch (rowIndex) {
		case FROM_INCOME_ROW_INDEX :
			// The name or string to show
			if (columnIndex == ATTR_NAME_COL_INDEX) {
				return LeonardoMessages.getString("rtf.cap_aus_erwerb"); //$NON-NLS-1$
			} 
			// Every column except the label column returns the same field value.
			return rtfData.getField("incomedamage.cap");
			
		case FROM_PENSION_ROW_INDEX :
			if (columnIndex == ATTR_NAME_COL_INDEX) {
				return LeonardoMessages.getString("rtf.cap_aus_renten");
			}
			return rtfData.getField("pensiondamage.cap");
			
		case FROM_KONKRET_ROW_INDEX :
			if (columnIndex == ATTR_NAME_COL_INDEX) {
				return LeonardoMessages.getString("rtf.moneysupply.concrete"); //$NON-NLS-1$
			}
			return rtfData.getField("konkret.cap");
			
		case FROM_HOUSEHOLD_ROW_INDEX :
			if (columnIndex == ATTR_NAME_COL_INDEX) {
				return LeonardoMessages.getString("rtf.cap_aus_haushalt"); //$NON-NLS-1$
			}
			return rtfData.getField("householddamage.cap");
		}
		
		// should not happen
		return null;
	}
	
	public boolean isColorAllRows()
	{
		return true;
	}
}
