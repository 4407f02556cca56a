/*
 * Exposes the direct damage figures as a fixed ten-row, two-column RTF table. Each row index
 * selects a helper; column 0 returns a localized label, and any other column returns the matching
 * field read from the RTFData given to the constructor. The rows run past value, future value,
 * total, compensation, lawyer, interest, future interest, second total, account and summary.
 * Nothing is queried or stored per row, since doQuery is empty and no working row is created, so
 * the table always renders straight from rtfData.
 */
package ifactory.leonardo.model;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.querytable.PersonsListModel;
import ifactory.rtf.RTFData;

public class DirectDamageModel extends PersonsListModel
{

	/**
	 * Only index 0 yields the label; any other column index, not just 1, yields the data field.
	 */
	private static final int ATTR_NAME_COL_INDEX = 0;
	private RTFData rtfData;

	public DirectDamageModel(PanelListColumnModel pColumnModel, ObjectSpaceManager pManager, RTFData pRTFData)
	{
		super(pColumnModel, pManager, null, null, null, null, false);
		rtfData = pRTFData;
	}

	// always display in RTF and dessin.
	@Override
	public NamedObject createWorkingRow()
	{
		fWorkingRow = null;
		return null;
	}

	@Override
	public boolean mustCreateWorkingRow()
	{
		return false;
	}

	@Override
	public int getRTFRowCount()
	{
		// This must match the ten cases 0 to 9 in getValue; a larger count would render extra rows
		// that all return null.
		return 10;
	}

	@Override
	public void doQuery()
	{
	}

	@Override
	public Object getValue(int pRowIndex, int pColumnIndex)
	{
		// Negative indices return null before the switch, and indices of 10 or more return null
		// through the default case, so row 12, for example, gives null in every column.
		if (pRowIndex < 0)
		{
			return null;
		}
		else
		{
			switch (pRowIndex)
			{
				default:
				return null;
				case 0:
				return getRow0Value(pColumnIndex);
				case 1:
				return getRow1Value(pColumnIndex);
				case 2:
				return getRow2Value(pColumnIndex);
				case 3:
				return getRow3Value(pColumnIndex);
				case 4:
				return getRow4Value(pColumnIndex);
				case 5:
				return getRow5Value(pColumnIndex);
				case 6:
				return getRow6Value(pColumnIndex);
				case 7:
				return getRow7Value(pColumnIndex);
				case 8:
				return getRow8Value(pColumnIndex);
				case 9:
				return getRow9Value(pColumnIndex);
			}
		}
	}

	private Object getRow9Value(int pColumnIndex)
	{
		if (pColumnIndex == ATTR_NAME_COL_INDEX)
		{
			return LeonardoMessages.getString("rtf.directDamage.summary");
		}
		else
		{
			// This is the final row, and its value comes from its own field key rather than from a
			// sum computed here.
			return rtfData.getField("newdirektschadentotal");
		}
	}

	private Object getRow8Value(int pColumnIndex)
	{
		if (pColumnIndex == ATTR_NAME_COL_INDEX)
		{
			return LeonardoMessages.getString("rtf.directDamage.account");
		}
		else
		{
			return rtfData.getField("account_harmed");
		}
	}

	private Object getRow7Value(int pColumnIndex)
	{
		if (pColumnIndex == ATTR_NAME_COL_INDEX)
		{
			return LeonardoMessages.getString("rtf.directDamage.total2");
		}
		else
		{
			return rtfData.getField("newdirectplus");
		}
	}

	private Object getRow6Value(int pColumnIndex)
	{
		if (pColumnIndex == ATTR_NAME_COL_INDEX)
		{
			return LeonardoMessages.getString("rtf.directDamage.futureInterest");
		}
		else
		{
			return rtfData.getField("schadenzinsabrtbetrag");
		}
	}

	private Object getRow5Value(int pColumnIndex)
	{
		if (pColumnIndex == ATTR_NAME_COL_INDEX)
		{
			return LeonardoMessages.getString("rtf.directDamage.interest");
		}
		else
		{
			return rtfData.getField("direct.dueint");
		}
	}

	private Object getRow4Value(int pColumnIndex)
	{
		if (pColumnIndex == ATTR_NAME_COL_INDEX)
		{
			return LeonardoMessages.getString("rtf.directDamage.lawyer");
		}
		else
		{
			return rtfData.getField("comp_lawyer");
		}
	}

	private Object getRow3Value(int pColumnIndex)
	{
		if (pColumnIndex == ATTR_NAME_COL_INDEX)
		{
			return LeonardoMessages.getString("rtf.directDamage.compensation");
		}
		else
		{
			return rtfData.getField("satisfaction.direct");
		}
	}

	private Object getRow2Value(int pColumnIndex)
	{
		if (pColumnIndex == ATTR_NAME_COL_INDEX)
		{
			return LeonardoMessages.getString("rtf.directDamage.total");
		}
		else
		{
			return rtfData.getField("direct");
		}
	}

	private Object getRow1Value(int pColumnIndex)
	{
		if (pColumnIndex == ATTR_NAME_COL_INDEX)
		{
			return LeonardoMessages.getString("rtf.directDamage.future");
		}
		else
		{
			return rtfData.getField("direct.futurevalue");
		}
	}

	private Object getRow0Value(int pColumnIndex)
	{
		if (pColumnIndex == ATTR_NAME_COL_INDEX)
		{
			return LeonardoMessages.getString("rtf.directDamage.past");
		}
		else
		{
			return rtfData.getField("direct.pastvalue");
		}
	}

	@Override
	public String getTableTitle()
	{
		return LeonardoMessages.getString("rtf_rep_gesamtschaden.direktschaden_total");
	}

	// general definitions
	@Override
	public boolean isColorAllRows()
	{
		return true;
	}

	@Override
	public boolean hasRTFTotalRow()
	{
		// The RTF total row is turned on here, unlike in the summary model, which returns false.
		return true;
	}
}
