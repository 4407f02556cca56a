/*
 * Builds an eight-row, two-column summary table for RTF report output from an RTFData object
 * supplied at construction. getValue sends each row index to a private helper that returns a
 * localized label for column 0 and a value for column 1, with null for other columns. The
 * liability row adds a percent sign to its field, and the divide-rule row is chosen by
 * getQuotenTeilungsregelString from the manager's quota settings. There is no working row and
 * doQuery is empty.
 */
package ifactory.leonardo.model;

import ag.leonardo.leonardo.utils.LeoQuotenVorrechtUtils;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.querytable.PersonsListModel;
import ifactory.rtf.RTFData;

public class HouseholdDamagePastSummaryModel extends PersonsListModel
{
	private RTFData rtfData;

	public HouseholdDamagePastSummaryModel(PanelListColumnModel columnModel, ObjectSpaceManager manager, RTFData rtfData)
	{
		super(columnModel, manager, null, null, null, null, false);
		this.rtfData = rtfData;
	}

	public NamedObject createWorkingRow()
	{
		// Clears the inherited working row and returns null, consistent with mustCreateWorkingRow
		// returning false.
		fWorkingRow = null;
		return null;
	}

	public boolean mustCreateWorkingRow()
	{
		return false;
	}

	public int getRTFRowCount()
	{
		// Must agree with getValue's cases 0 to 7; row 8 or higher would return null.
		return 8;
	}

	public int getRTFAlignment(int row, int col)
	{
		// Rows 3 and 4 (liability and divide rule) get ALIGN_LEFT.
		if (row == 4 || row == 3)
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

		}

		return null;
	}

	private Object getRow7Value(int columnIndex)
	{
		if (columnIndex == 0)
			return LeonardoMessages.getString("border.regress");
		else if (columnIndex == 1)
			return rtfData.getField("quotedhouseholdregress.pastvalue");

		return null;
	}

	private Object getRow6Value(int columnIndex)
	{
		if (columnIndex == 0)
			return LeonardoMessages.getString("Direktschaden");
		else if (columnIndex == 1)
			return rtfData.getField("quotedhouseholddirect.pastvalue");

		return null;
	}

	private Object getRow5Value(int columnIndex)
	{
		if (columnIndex == 0)
			return LeonardoMessages.getString("schaetzung.schadenersatz");
		else if (columnIndex == 1)
			return rtfData.getField("quotedhouseholddamage.pastvalue");

		return null;
	}

	/**
	 * Column 1 is computed from the manager through getQuotenTeilungsregelString rather than read
	 * straight from rtfData.
	 */
	private Object getRow4Value(int columnIndex)
	{
		if (columnIndex == 0)
			return LeonardoMessages.getString("rtf.teilungsregel");
		else if (columnIndex == 1)
			return getQuotenTeilungsregelString(fManager);

		return null;
	}

	/**
	 * Column 1 appends " %" to the liability field, so 50 prints as "50 %".
	 */
	private Object getRow3Value(int columnIndex)
	{
		if (columnIndex == 0)
			return LeonardoMessages.getString("haftung.haftungsquotetitle");
		else if (columnIndex == 1)
			return rtfData.getField("householddamage.liability") + " %";

		return null;
	}

	private Object getRow2Value(int columnIndex)
	{
		if (columnIndex == 0)
			return LeonardoMessages.getString("rtf.ungedeckter.schaden");
		else if (columnIndex == 1)
			return rtfData.getField("householddirect.pastvalue");

		return null;
	}

	private Object getRow1Value(int columnIndex)
	{
		if (columnIndex == 0)
			return LeonardoMessages.getString("rtf.total.anrechenbare.versicherungsleistungen");
		else if (columnIndex == 1)
			return rtfData.getField("householdregress.pastvalue");

		return null;
	}

	private Object getRow0Value(int columnIndex)
	{
		if (columnIndex == 0)
			return LeonardoMessages.getString("rtf.haftpflichtrechtlicher.schaden.100");
		else if (columnIndex == 1)
			return rtfData.getField("householddamage.pastvalue");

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
		return LeonardoMessages.getString("rtf.schaden.bis.rechnungstag");
	}

	public boolean isColorAllRows()
	{
		return true;
	}

	public boolean hasData()
	{
		// Scans column 1 of rows 0 to 7, skipping 3 and 4. It returns true at the first value that
		// is non-null and not "", "0" or "-". For example, rows 0 to 2 at "-" and row 5 at "800"
		// give true at row 5, and all placeholders give false.
		for (int rowIndex = 0; rowIndex < 8; rowIndex++)
		{
			if (rowIndex == 3 || rowIndex == 4)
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

		// The && short-circuits, so manager is cast to Scenario only when the method is 0, and it
		// must then be one or the cast throws ClassCastException.
		if (quoteMethod == 0
			&& LeoQuotenVorrechtUtils.isAtsgMode("damagehouse", (Scenario) manager))
		{

			String ueberschussSuffix = LeoQuotenVorrechtUtils
				.getUeberschussSuffix("damagehouse", manager, true);

			return ueberschussSuffix;
		}
		else
		{
			// The fallback for any other method, or for method 0 outside ATSG mode.
			return rtfData.getField("divide.method");
		}
	}

}
