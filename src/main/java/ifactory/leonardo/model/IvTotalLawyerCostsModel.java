/*
 * Builds a three-row RTF table of lawyer fee, expenses and total cost. Column 0 of each row holds
 * a translated label and column 1 holds an amount taken already formatted from the RTFData given
 * to the constructor; other columns return null. hasData reads the total row back through getValue
 * to decide whether the table has content.
 */
package ifactory.leonardo.model;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.querytable.PersonsListModel;
import ifactory.rtf.RTFData;

public class IvTotalLawyerCostsModel extends PersonsListModel
{
	private RTFData rtfData;

	public IvTotalLawyerCostsModel(PanelListColumnModel columnModel, ObjectSpaceManager fManager, RTFData rtfData)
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
		return 3;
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

		// Row 2 uses the same message key as the table title, so the total row and the heading
		// carry the same text.
		switch (rowIndex)
		{
			case 0 :
				if (columnIndex == 0)
				{
					return LeonardoMessages.getString("rtf.honorar.total");
				}
				else if (columnIndex == 1)
				{
					return rtfData.getField("lawyerfee");
				}
				else
				{
					return null;
				}

			case 1 :
				if (columnIndex == 0)
				{
					return LeonardoMessages.getString("rtf.auslagen.total");
				}
				else if (columnIndex == 1)
				{
					return rtfData.getField("lawyerexpenses");
				}
				else
				{
					return null;
				}

			case 2 :
				if (columnIndex == 0)
				{
					return LeonardoMessages.getString("rtf.anwaltskosten.total");
				}
				else if (columnIndex == 1)
				{
					return rtfData.getField("lawyertotal");
				}
				else
				{
					return null;
				}

			default :
				return null;
		}
	}
	@Override
	public String getTableTitle()
	{
		return LeonardoMessages.getString("rtf.anwaltskosten.total");
	}
	@Override
	public boolean isColorAllRows()
	{
		return true;
	}
	@Override
	public boolean hasRTFTotalRow()
	{
		return true;
	}
	public boolean hasData() {
		// Reads the formatted total cost cell (row 2, column 1) instead of a raw number.
		Object value = getValue(2, 1);
		// Null, an empty string, "0" and "-" all count as no data; any other text, such as
		// "1'200", counts as data.
		return value != null && !value.equals("") && !value.equals("0") && !value.equals("-");
	}
}
