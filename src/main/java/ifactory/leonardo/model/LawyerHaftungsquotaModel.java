/*
 * Builds a single-row RTF table showing the lawyer's liability quota: a translated label in column
 * 0 and, in every other column, the preformatted RTFData field with a percent sign added.
 */
package ifactory.leonardo.model;

import com.calbetra.leonardo.gui.messages.PrintMessages;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.querytable.PersonsListModel;
import ifactory.rtf.RTFData;

public class LawyerHaftungsquotaModel extends PersonsListModel
{
	private RTFData rtfData;
	
	public LawyerHaftungsquotaModel(PanelListColumnModel columnModel, ObjectSpaceManager fManager, RTFData rtfData)
	{
		super(columnModel, fManager, null, null, null, null, false);
		this.rtfData = rtfData;
	}

	/**
	 * not implemented
	 */
	@Override
	public NamedObject createWorkingRow()
	{
		return fWorkingRow = null;
	}
	@Override
	public boolean mustCreateWorkingRow()
	{
		return false;
	}
	@Override
	public int getRTFRowCount()
	{
		return 1;
	}
	@Override
	public void doQuery()
	{
	}
	@Override
	public Object getValue(int rowIndex, int columnIndex)
	{
		if (rowIndex < 0)
			return null;

		switch (rowIndex)
		{
			case 0 :
				if (columnIndex == 0)
					return PrintMessages.getString("damage.haftungsquote");
				else
				{
					String quotaStr = rtfData.getField("lawyer.liability");
					// The field is used as text, so a field of 75 is shown as 75%.
					return quotaStr + "%";
				}
			default :
				return null;
		}
	}
	@Override
	public boolean isColorAllRows()
	{
		// No row colouring is applied.
		return false;
	}
	@Override
	public boolean hasRTFTotalRow()
	{
		// always false, because there is only 1 row
		return false;
	}
}
