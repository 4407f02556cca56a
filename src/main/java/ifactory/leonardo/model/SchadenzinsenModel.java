package ifactory.leonardo.model;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.gui.masks.report.TSZinsModel;
import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.querytable.PersonsListModel;

/**
 * Model for one interest table of the report, backed by a row of the interest model.
 *
 */
public class SchadenzinsenModel extends PersonsListModel
{
	/**
	 * Shared with the sibling tables; this model reads only row zinsModelRow of it.
	 */
	private TSZinsModel zinsModel;
	private int zinsModelRow;

	public SchadenzinsenModel(PanelListColumnModel columnModel, ObjectSpaceManager mgr, TSZinsModel zinsModel, int zinsModelRow)
	{
		super(columnModel, mgr, null, null, null, null, false);
		this.zinsModel = zinsModel;
		this.zinsModelRow = zinsModelRow;
	}

	@Override
	public NamedObject createWorkingRow()
	{
		//  We don't want a row to be added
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
		// Three fixed rows, one per case in getValue.
		return 3;
	}

	@Override
	@SuppressWarnings("EmptyMethod")
	public void doQuery()
	{
	}

	@Override
	public Object getValue(int rowIndex, int columnIndex)
	{
		if (rowIndex < 0)
			return null;
		// Display row n reads interest model column n + 1, because column 0 holds the table title.
		switch (rowIndex)
		{
			case 0: //  Schadenszinsen bis RT
				if (columnIndex == 0)
					return PrintMessages.getString("schadenszinsen.schadenszins")
							+ " " + LeonardoMessages.getString("bisRT");
				else if (columnIndex == 1)
				{
					Object val = zinsModel.getValue(zinsModelRow, rowIndex + 1);
					if (fManager.getCaseKind() == 0 && val instanceof Number && ((Number)val).doubleValue() < 0D)
						//  For this case kind a negative interest is shown as zero
						val = 0;
					return IFStringUtils.formatLong(val);
				}
				break;

			case 1: //  Akonto
				if (columnIndex == 0)
					return PrintMessages.getString("schadenszinsen.akonto");
				else if (columnIndex == 1)
					return IFStringUtils.formatLong(zinsModel.getValue(zinsModelRow, rowIndex + 1));
				break;

			case 2: //  Zins
				if (columnIndex == 0)
					return PrintMessages.getString("schadenszinsen.zins");
				else if (columnIndex == 1)
					return IFStringUtils.formatLong(zinsModel.getValue(zinsModelRow, rowIndex + 1));
				break;
		}
		return null;
	}

	@Override
	public String getTableTitle()
	{
		Object title = zinsModel.getValue(zinsModelRow, 0);
		return title == null ? "" : title.toString();
	}

	@Override
	public boolean isColorAllRows()
	{
		return true;
	}

	@Override
	public boolean hasRTFTotalRow()
	{
		// No total row; each interest table stands alone.
		return false;
	}

	/**
	 * Determines whether any of the value rows above has a filled value column.
	 * We differ:
	 * -> Empty table (do not print anything)
	 * -> Values filled (print everything)
	 */
	public boolean hasData()
	{
		//  Value is the second column; it counts as unfilled when null, zero or empty
		Object val1 = getValue(0, 1);
		Object val2 = getValue(1, 1);
		Object val3 = getValue(2, 1);
		// Compares the formatted strings, so a value counts as zero only when formatted exactly as
		// "0".
		return (val1 != null && !val1.equals("0") && !val1.equals(""))
				|| (val2 != null && !val2.equals("0") && !val2.equals(""))
				|| (val3 != null && !val3.equals("0") && !val3.equals(""));
	}
}
