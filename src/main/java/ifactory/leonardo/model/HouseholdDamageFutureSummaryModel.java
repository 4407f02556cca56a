/*
 * Builds a nine-row, two-column summary table for RTF report output from an RTFData object handed
 * in at construction. getValue sends each row to a private helper that gives a localized label in
 * column 0, a value in column 1, and null for any other column. Two rows are computed: liability
 * gets a percent sign, and the divide rule comes from getQuotenTeilungsregelString. No working row
 * is created and doQuery does nothing, so the table is filled only through getValue.
 */
package ifactory.leonardo.model;

import ag.leonardo.leonardo.utils.LeoQuotenVorrechtUtils;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.querytable.PersonsListModel;
import ifactory.rtf.RTFData;

public class HouseholdDamageFutureSummaryModel extends PersonsListModel
{
	private RTFData rtfData;

	public HouseholdDamageFutureSummaryModel(PanelListColumnModel columnModel, ObjectSpaceManager manager, RTFData rtfData)
	{
		super(columnModel, manager, null, null, null, null, false);
		this.rtfData = rtfData;
	}

	/**
	 * Clears the inherited working row and returns null, which matches mustCreateWorkingRow
	 * returning false.
	 */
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
		// Must match the cases in getValue (0 to 8); a larger count would yield rows of nulls,
		// since indices past 8 fall out of the switch.
		return 9;
	}

	public int getRTFAlignment(int row, int col)
	{
		// Rows 0, 4 and 5 (capitalisation, liability and divide rule) get ALIGN_LEFT. All other
		// rows use the inherited alignment.
		if (row == 5 || row == 4 || row == 0)
			return ALIGN_LEFT;
		else
			return super.getRTFAlignment(row, col);
	}

	/**
	 * Used for rtf generation.
	 */
	public Object getValue(int rowIndex, int columnIndex)
	{
		if (rowIndex < 0)
			return null;

		switch (rowIndex)
		{
			case 0 :
				return getRow0Value(columnIndex);

			case 1 :
				return getRow1Value(columnIndex);

			case 2 :
				return getRow2Value(columnIndex);

			case 3 :
				return getRow3Value(columnIndex);

			case 4 :
				return getRow4Value(columnIndex);

			case 5 :
				return getRow5Value(columnIndex);

			case 6 :
				return getRow6Value(columnIndex);

			case 7 :
				return getRow7Value(columnIndex);

			case 8 :
				return getRow8Value(columnIndex);

		}

		return null;
	}

	private Object getRow8Value(int columnIndex)
	{
		if (columnIndex == 0)
			return LeonardoMessages.getString("border.regress");
		else if (columnIndex == 1)
			return rtfData.getField("quotedhouseholdregress.futurevalue");

		return null;
	}

	private Object getRow7Value(int columnIndex)
	{
		if (columnIndex == 0)
			return LeonardoMessages.getString("Direktschaden");
		else if (columnIndex == 1)
			return rtfData.getField("quotedhouseholddirect.futurevalue");

		return null;
	}

	private Object getRow6Value(int columnIndex)
	{
		if (columnIndex == 0)
			return LeonardoMessages.getString("schaetzung.schadenersatz");
		else if (columnIndex == 1)
			return rtfData.getField("quotedhouseholddamage.futurevalue");

		return null;
	}

	private Object getRow5Value(int columnIndex)
	{
		if (columnIndex == 0)
			return LeonardoMessages.getString("rtf.teilungsregel");
		else if (columnIndex == 1)
			return getQuotenTeilungsregelString(fManager);

		return null;
	}

	/**
	 * Column 1 appends " %" to the liability field, so a field of 70 prints as "70 %".
	 */
	private Object getRow4Value(int columnIndex)
	{
		if (columnIndex == 0)
			return LeonardoMessages.getString("haftung.haftungsquotetitle");
		else if (columnIndex == 1)
			return rtfData.getField("householddamage.liability") + " %";

		return null;
	}

	private Object getRow3Value(int columnIndex)
	{
		if (columnIndex == 0)
			return LeonardoMessages.getString("rtf.ungedeckter.schaden");
		else if (columnIndex == 1)
			return rtfData.getField("householddirect.futurevalue");

		return null;
	}

	private Object getRow2Value(int columnIndex)
	{
		if (columnIndex == 0)
			return LeonardoMessages.getString("rtf.anrechenbare.versicherungsleist.kap");
		else if (columnIndex == 1)
			return rtfData.getField("householdregress.futurevalue");

		return null;
	}

	private Object getRow1Value(int columnIndex)
	{
		if (columnIndex == 0)
			return LeonardoMessages.getString("rtf.haftpflichtrechtlicher.schaden.100.kap");
		else if (columnIndex == 1)
			return rtfData.getField("householddamage.futurevalue");

		return null;
	}

	/**
	 * Each row helper has this shape: a message key for column 0, an rtfData field for column 1,
	 * null otherwise.
	 */
	private Object getRow0Value(int columnIndex)
	{
		if (columnIndex == 0)
			return LeonardoMessages.getString("schaetzung.kapitalisierung");
		else if (columnIndex == 1)
			return rtfData.getField("householddamage.cap");

		return null;
	}

	/**
	 * Used for screen display.
	 */
	public void doQuery()
	{
		// used for screen display, this table is not displayed
	}

	public String getTableTitle()
	{
		return LeonardoMessages.getString("rtf.schaden.ab.rechnungstag");
	}

	public boolean isColorAllRows()
	{
		return true;
	}

	public boolean hasData()
	{
		// Checks column 1 of rows 1 to 8 except 4 and 5, and returns true at the first value that
		// is non-null and not "", "0" or "-". Example: rows 1 to 3 at "0" and row 6 at "1200" give
		// true at row 6. Row 0 is never examined.
		for (int rowIndex = 1; rowIndex < 9; rowIndex++)
		{
			if (rowIndex == 4 || rowIndex == 5)
			{
				// always values for 'haftung' and 'teilungsregel'
				continue;
			}

			Object fieldValue = getValue(rowIndex, 1);

			if (fieldValue != null)
			{
				if (fieldValue.equals("") || fieldValue.equals("0") || fieldValue.equals("-"))
				{
					// nothing here
					continue;
				}
				else
				{
					return true;
				}
			}
		}

		return false;
	}

	private String getQuotenTeilungsregelString(ObjectSpaceManager manager)
	{
		int quoteMethod = LeoQuotenVorrechtUtils.getMethod(manager);

		// Because && short-circuits, the Scenario cast runs only when the method is 0, and then
		// manager must be a Scenario or the cast throws ClassCastException.
		if (quoteMethod == 0
			&& LeoQuotenVorrechtUtils.isAtsgMode("damagehouse", (Scenario) manager))
		{

			String ueberschussSuffix = LeoQuotenVorrechtUtils
				.getUeberschussSuffix("damagehouse", manager, false);

			return ueberschussSuffix;
		}
		else
		{
			// Any other method, or method 0 outside ATSG mode, reads the divide.method field.
			return rtfData.getField("divide.method");
		}
	}

}
