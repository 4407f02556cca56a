/*
 * Supplies a one-row RTF table whose column 0 holds the re-marriage label and whose other columns
 * hold the "abzug" attribute of "wvwabzugdirect" as a percentage. There is no working row and no
 * query, so all content comes from getValue.
 */
package ifactory.leonardo.model;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.math.IFMath;
import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.querytable.PersonsListModel;

/**
 * Model for the RTF table showing the re-marriage deduction.  It only has one
 * row.
 * 
 */
public class ReMarriageModel extends PersonsListModel
{
	private static final int RE_MARRIAGE_ROW_INDEX = 0;
	private static final int ATTR_NAME_COL_INDEX = 0;

	public ReMarriageModel(PanelListColumnModel columnModel, ObjectSpaceManager manager) 
	{
		super(columnModel, manager, null, null, null, null, false);
	}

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
        return 1;
    }
    
   	@Override
   	public void doQuery() { }
	
	@Override
	public Object getValue(int rowIndex, int columnIndex) 
	{
		if (rowIndex < 0) 
		{
			return null;
		}
		// Row 0 is the only row; every other index returns null.
		if (rowIndex == RE_MARRIAGE_ROW_INDEX)
		{
			if (columnIndex == ATTR_NAME_COL_INDEX) 
			{
				return LeonardoMessages.getString("rtf.re_marriage");
			}
			// The attribute is read as a Number, converted to float, formatted and given a "%"
			// suffix. If the object is absent, findObject throws ObjectNotDeclaredError.
			float lPercent = IFMath.floatValue((Number) fManager.findObject("wvwabzugdirect").getAttribute("abzug"));
			return IFStringUtils.formatDouble(lPercent) + "%";
		}
		return null;
	}
	
	/**
	 * Colors all rows, so every text cell of the RTF table gets a border.
	 */
	@Override
	public boolean isColorAllRows()
	{
		return true;
	}
}
