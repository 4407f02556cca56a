/*
 * Builds the RTF total-damage table from fixed damage rows, one row per further damage and three
 * closing rows for genugtuung, lawyer costs and the overall total. The rentenmethode flag and the
 * further-damage count are fixed when the object is built, and they decide both the row count and
 * how getValue maps a row index to its source. For rows with a fixed meaning, getValue sends each
 * request to a small helper that returns a translated label for column 0 and a formatted amount
 * for the other columns. The further-damage rows are read from a nested further-damages model that
 * is queried once in the constructor.
 */
package ifactory.leonardo.model;

import ag.leonardo.leonardo.utils.LeoRentenschadenTimelinesUtils;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.leonardo.gui.messages.ReportMessages;
import com.calbetra.math.IFMath;
import com.calbetra.model.IFValueContainer;
import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.gui.panellist.IntegerColumn;
import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.panellist.TextColumn;
import ifactory.leonardo.gui.querytable.FurtherDamagesModel;
import ifactory.leonardo.gui.querytable.PersonsListModel;

import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

public class IvTotalDamageModel extends PersonsListModel
{

	private final static int ATTR_NAME_COL_INDEX = 0;
	private FurtherDamagesModel furtherDamagesModel;
	private int furtherDamagesRowCount;
	private int lastRowIndex;

	/**
	 * A field initializer runs after the superclass constructor returns and before the rest of
	 * this constructor body, and it decides whether the Rentenschaden row is present.
	 */
	private boolean hasRentenschaden =
		fManager.findInteger("rentenmethode") == 1;

	public IvTotalDamageModel(
		PanelListColumnModel columnModel,
		ObjectSpaceManager manager)
	{
		super(columnModel, manager, null, null, null, null, false);
		furtherDamagesModel = getFurtherDamages();
		// The row count is captured once here, so later changes to further damages do not change
		// the table's layout.
		furtherDamagesRowCount = furtherDamagesModel.getRowCount();
		//Seven fixed rows, plus the optional Rentenschaden row and one row per further damage
		lastRowIndex =
			7 + (hasRentenschaden ? 1 : 0) + furtherDamagesRowCount - 1;
	}

	/**Creates, fills in and queries a further damages model*/
	private FurtherDamagesModel getFurtherDamages()
	{
		// A throwaway column model for the nested model: a label column and a read-write amount
		// column.
		PanelListColumnModel lColumnModel = new PanelListColumnModel();
		lColumnModel.setColumnMargin(0);
		lColumnModel.addColumn(
			new TextColumn(PrintMessages.getString("Schadensposition"), 200,
				true));
		lColumnModel.addColumn(
			new IntegerColumn(
				ReportMessages.getString("direktschaden"),
				80,
				IntegerColumn.READ_WRITE));
		FurtherDamagesModel lModel =
			new FurtherDamagesModel(lColumnModel, fManager, null, null, null, false);

		//Add the visible attribute names to the model:
		lModel.addAttributeName("bezeichnung");
		lModel.addAttributeName("totalvalue");
		// The query has to run before getRowCount is read in the constructor, otherwise the
		// further-damage rows would be missing.
		lModel.doQuery();
		return lModel;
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
		// The count matches lastRowIndex + 1: for example, two further damages without
		// Rentenschaden give 9 rows.
		int count = 7 + furtherDamagesRowCount;
		if (hasRentenschaden)
		{
			count++;
		}
		return count;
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

		//Filter the dynamic rows of the further damages.
		if ((rowIndex > 3 + (hasRentenschaden ? 1 : 0))
			&& (rowIndex < lastRowIndex - 2))
		{
			return getFurtherDamagesValue(columnIndex, rowIndex);
		}
		else if (rowIndex == lastRowIndex)
		{
			return getLastRowValue(columnIndex);
		}
		else if (rowIndex == lastRowIndex - 1)
		{
			return getAnwaltskostenValue(columnIndex);
		}
		else if (rowIndex == lastRowIndex - 2)
		{
			return getGenugtuungValue(columnIndex);
		}
		else
		{
			//skip the Rentenschaden row if no Rentenschaden was entered.
			if (rowIndex > 0 && !hasRentenschaden)
				rowIndex++;

			//fixed rows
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
			}
		}
		return null;
	}
	private Object getRow5Value(int columnIndex)
	{
		//Weiterer Schaden
		if (columnIndex == ATTR_NAME_COL_INDEX)
		{
			return LeonardoMessages.getString("totalschaden.weiterer");
		}
		else
		{
			//Calculate the weitere Schaden itself.
			List<NamedObject> lDamages =
				fManager.queryFurtherDamagesAll();
			Number lFurtherDamage = null;
			Enumeration<NamedObject> i =
				Collections.enumeration(lDamages);
			while (i.hasMoreElements())
			{
				IFValueContainer lDamage = i.nextElement();
				lFurtherDamage =
					IFMath.add(
						lFurtherDamage,
						(Number)lDamage.getValue());
			}
			return IFStringUtils.formatLong(lFurtherDamage);
		}
	}
	private Object getRow4Value(int columnIndex)
	{
		//Kosten
		if (columnIndex == ATTR_NAME_COL_INDEX)
		{
			return LeonardoMessages.getString("totalschaden.kosten");
		}
		else
		{
			return IFStringUtils.formatLong(
				fManager.getValue("damagekosten"));
		}
	}
	private Object getRow3Value(int columnIndex)
	{
		//Betreuungsschaden
		if (columnIndex == ATTR_NAME_COL_INDEX)
		{
			return LeonardoMessages.getString("betreuungsschaden");
		}
		else
		{
			return IFStringUtils.formatLong(
				fManager.getValue("damagebetr"));
		}
	}
	private Object getRow2Value(int columnIndex)
	{
		//Haushaltschaden
		if (columnIndex == ATTR_NAME_COL_INDEX)
		{
			return LeonardoMessages.getString("totalschaden.haushalt");
		}
		else
		{
			return IFStringUtils.formatLong(
				fManager.getValue("damagehouse"));
		}
	}
	private Object getRow1Value(int columnIndex)
	{
		//Rentenschaden
		if (columnIndex == ATTR_NAME_COL_INDEX)
		{
			return LeonardoMessages.getString("rentenschaden");
		}
		else
		{
			Number number =
				LeoRentenschadenTimelinesUtils.getTotalRentenschaden(fManager);
			return IFStringUtils.formatLong(number);
		}
	}
	private Object getRow0Value(int columnIndex)
	{
		//Erwerbsschaden
		if (columnIndex == ATTR_NAME_COL_INDEX)
		{
			return LeonardoMessages.getString("totalschaden.erwerb");
		}
		else
		{
			Number number = (Number)fManager.getValue("damageincome");
			return IFStringUtils.formatLong(number);
		}
	}
	private Object getGenugtuungValue(int columnIndex)
	{
		if (columnIndex == ATTR_NAME_COL_INDEX)
		{
			return LeonardoMessages.getString("totalschaden.genugtuung");
		}
		else
		{
			return IFStringUtils.formatLong(getGenugtuungSum());
		}
	}
	private Object getAnwaltskostenValue(int columnIndex)
	{
		if (columnIndex == ATTR_NAME_COL_INDEX)
		{
			return LeonardoMessages.getString("totalschaden.anwaltskosten");
		}
		else
		{
			return IFStringUtils.formatLong(
				fManager.getValue("lawyercosts"));
		}
	}
	private Object getLastRowValue(int columnIndex)
	{
		if (columnIndex == ATTR_NAME_COL_INDEX)
		{
			return LeonardoMessages.getString("total");
		}
		else
		{
			return IFStringUtils.formatLong(
				fManager.getValue("damage"));
		}
	}
	private Object getFurtherDamagesValue(int columnIndex, int rowIndex)
	{
		// Subtracting the fixed rows before it (4, or 5 with Rentenschaden) turns the table row
		// into a 0-based row of the nested model.
		Object obj =
			furtherDamagesModel.getValue(
				rowIndex - 4 - (hasRentenschaden ? 1 : 0),
				columnIndex);
		// A missing further-damage amount is shown as a formatted zero, while non-numeric cells
		// such as the description pass through unchanged.
		if (obj == null)
			obj = 0f;
		if (obj instanceof Number)
			obj = IFStringUtils.formatLong(obj);
		return obj;
	}
	/**
	 * Returns the sum of the values of all "genugtuung" objects
	 */
	private float getGenugtuungSum()
	{
		// The sum skips any object with no value and stays 0 when the query finds nothing; it is
		// added as float.
		List<NamedObject> vec =fManager.queryObjects(Queries.getGenugtuungQuery());
		float sum = 0f;
		for (NamedObject namedGenugtuung : vec)
		{
			Number val = (Number) namedGenugtuung.getAttribute("value");
		    if (val != null) sum += val.floatValue();
	    }
		return sum;
	}
	@Override
	public String getTableTitle()
	{
		return LeonardoMessages.getString("rtf.totalDamage");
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
	public boolean hasData()
	{
		// Reports data only when the overall damage value exists and is not zero, so that
		// IvTotalDamageSummaryModel can leave out an empty section.
		Number totalDamage = (Number) fManager.getValue("damage");
		return (totalDamage != null) && (totalDamage.floatValue () != 0);
	}
}
