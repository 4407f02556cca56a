/*
 * Table model for RTF output that adds one extra total row after the queried rows. That row shows
 * a label in column 0 and a formatted column total in a configurable column. Other cells are
 * formatted by the per-column format code, except for an optional deferral column whose integer
 * year is mapped to a message.
 */
package ifactory.leonardo.model;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.MenuMessages;
import com.calbetra.leonardo.swing.LeoStringUtilities;
import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.rtf.RTFQueryTableModel;

public class IvRTFQueryTableModel extends RTFQueryTableModel
{

	/**
	 * Column whose summed value appears in the appended total row.
	 */
	private int totalColumnIndex = 3;
	/**
	 * -1 matches no column, so deferral mapping is off until it is set.
	 */
	private int aufschubColumnIndex = -1;

	public IvRTFQueryTableModel(ObjectSpaceManager objectSpaceManager, String query)
	{
		super(objectSpaceManager, query);
	}

	public void setTotalColumnIndex(int totalColumnIndex)
	{
		this.totalColumnIndex = totalColumnIndex;
	}

	public void setAufschubColumnIndex(int col)
	{
		this.aufschubColumnIndex = col;
	}

	public String getRTFValue(int row, int col)
	{
		// A row index equal to getRowCount is the extra total row added by getRTFRowCount.
		if (row == getRowCount())
		{
			if (col == 0)
			{
				return LeonardoMessages.getString("total");
			}
			else if (col == totalColumnIndex)
			{
				Object lTotal = getSetTotal(totalColumnIndex);
				return IFStringUtils.formatLong(lTotal);
			}
			else
				return "";
		}

		Object lValue = getValueAt(row, col);
		if(col == aufschubColumnIndex)
			return valueToAufschubStr(lValue);
		if (fColFormats == null)
			return lValue != null ? lValue.toString() : null;

		// Format code 1 means long, 2 means double, and any other code uses general string
		// formatting.
		switch (fColFormats[col])
		{
			case 1:
				return IFStringUtils.formatLong(lValue);
			case 2:
				return IFStringUtils.formatDouble(lValue);
			default:
				return LeoStringUtilities.formatString(lValue);
		}
	}

	private String valueToAufschubStr(Object value)
	{
		if (value == null)
			return MenuMessages.getString("keinaufschub");
		if (value instanceof Integer)
		{
			// The year selects a message key, for example 2 gives "jahr2"; non-Integer values
			// return null.
			int year = (int) (Integer) value;
			return MenuMessages.getString("jahr" + year);
		}
		return null;
	}

	public int getRTFRowCount()
	{
		// If there is no data let RTFValueSetBuilder copy the Header Columns
		return getRowCount() == 0 ? 0 : getRowCount() + 1; //add one more row for total
	}

}
