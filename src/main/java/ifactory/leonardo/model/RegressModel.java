/*
 * Supplies an eight-row RTF regress table built from a fixed list of RTFData fields. getValue
 * sends each row index to its own helper. The helper returns a localized label for column 0 and
 * the named RTFData field for any other column. Working rows and the query are disabled, and
 * hasRTFTotalRow declares a total row.
 */
package ifactory.leonardo.model;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.querytable.PersonsListModel;
import ifactory.rtf.RTFData;

/**
 * Model for the RTF regress table.
 * 
 */
public class RegressModel extends PersonsListModel
{
	private static final int ATTR_NAME_COL_INDEX = 0;
    /**
     * The source of every value column, set once in the constructor.
     */
    private RTFData rtfData;
	
	public RegressModel(PanelListColumnModel columnModel, ObjectSpaceManager manager, RTFData rtfData) 
	{
		super(columnModel, manager, null, null, null, null, false);
		this.rtfData = rtfData;
	}

	@Override
	public NamedObject createWorkingRow()
	{
		// Clears any inherited working row and returns null, because the rows are fixed rather
		// than edited.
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
		// This must match cases 0 to 7 in getValue; any higher index yields null cells.
		return 8;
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
		// Row order: past, future, total, interest, future interest, second total, account and
		// summary.
		switch (rowIndex) 
		{
			case 0:
				return getValueRow0(columnIndex);
			case 1:
				return getValueRow1(columnIndex);
			case 2:
				return getValueRow2(columnIndex);
			case 3:
				return getValueRow3(columnIndex);
			case 4:
				return getValueRow4(columnIndex);
			case 5:
				return getValueRow5(columnIndex);
			case 6:
				return getValueRow6(columnIndex);
			case 7:
				return getValueRow7(columnIndex);
			default:
				return null;
		}
	}

	private Object getValueRow7(int columnIndex) 
	{
		if (columnIndex == ATTR_NAME_COL_INDEX) 
		{
			return LeonardoMessages.getString("rtf.regress.summary");
		}
		return rtfData.getField("newregresstotal");
	}

	private Object getValueRow6(int columnIndex) 
	{
		if (columnIndex == ATTR_NAME_COL_INDEX) 
		{
			return LeonardoMessages.getString("rtf.regress.account");
		}
		return rtfData.getField("account_recourse");
	}

	private Object getValueRow5(int columnIndex) 
	{
		if (columnIndex == ATTR_NAME_COL_INDEX) 
		{
			return LeonardoMessages.getString("rtf.regress.total2");
		}
		return rtfData.getField("newquotedregress");
	}

	private Object getValueRow4(int columnIndex) 
	{
		if (columnIndex == ATTR_NAME_COL_INDEX) 
		{
			return LeonardoMessages.getString("rtf.regress.futureInterest");
		}
		return rtfData.getField("regresszinsabrtbetrag");
	}

	private Object getValueRow3(int columnIndex) 
	{
		if (columnIndex == ATTR_NAME_COL_INDEX) 
		{
			return LeonardoMessages.getString("rtf.regress.interest");
		}
		return rtfData.getField("insurances.dueint");
	}

	private Object getValueRow2(int columnIndex) 
	{
		if (columnIndex == ATTR_NAME_COL_INDEX) 
		{
			return LeonardoMessages.getString("rtf.regress.total");
		}
		return rtfData.getField("recourse");
	}

	private Object getValueRow1(int columnIndex) 
	{
		if (columnIndex == ATTR_NAME_COL_INDEX) 
		{
			return LeonardoMessages.getString("rtf.regress.future");
		}
		return rtfData.getField("recourse.futurevalue");
	}

	private Object getValueRow0(int columnIndex) 
	{
		if (columnIndex == ATTR_NAME_COL_INDEX) 
		{
			return LeonardoMessages.getString("rtf.regress.past");
		}
		return rtfData.getField("recourse.pastvalue");
	}

	@Override
	public String getTableTitle() 
	{
		return LeonardoMessages.getString("rtf_border.regress");
	}

	/**
	 * Colors all rows, so every text cell of the RTF table gets a border.
	 */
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
}
