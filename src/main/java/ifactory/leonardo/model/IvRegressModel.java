/*
 * Supplies a fixed eight-row regress summary for RTF output, with a label in column 0 and a value
 * in every other column. Values for rows 0, 1, 3, 4 and 6 come straight from RTF data fields. Rows
 * 2, 5 and 7 compute a regress figure and add a satisfaction (Genugtuung) regress correction,
 * which is fixed once in the constructor.
 */
package ifactory.leonardo.model;

import ag.leonardo.core.api.utils.MathUtils;
import ag.leonardo.leonardo.utils.LeoDateUtils;
import ag.leonardo.leonardo.utils.LeoQuotenVorrechtUtils;
import ag.leonardo.leonardo.utils.ZinsenShuttle;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.querytable.PersonsListModel;
import ifactory.rtf.RTFData;
import ifactory.util.GenugtuungUtils;

import java.util.List;

public class IvRegressModel extends PersonsListModel
{
	private RTFData rtfData = null;
	private final static int ATTR_NAME_COL_INDEX = 0;
	/**
	 * Amount added to the computed regress figures in rows 2, 5 and 7.
	 */
	private Number genugtuungRegressCorrection;

	/**
	 * Constructor for IvRegressModel
	 * @param columnModel The column model for this list
	 */
	public IvRegressModel(PanelListColumnModel columnModel, ObjectSpaceManager aFManager, RTFData rtfData)
	{
		super(columnModel, aFManager, null, null, null, null, false);
		this.rtfData = rtfData;

		//Korrektur um den Genugtuungsregress
		List<Double> vec = GenugtuungUtils.getGenugtuungDirektanspruchAndRegress(fManager);
		// The second entry of the returned list is the satisfaction regress.
		double genugtuungRegress = ((Number) vec.get(1)).doubleValue();
		Number regress = (Number) fManager.findObject(Queries.getQuotedRegressName("genugtuung")).getValue(
				"genugtuung");
		// Correction = computed satisfaction regress minus stored quoted value; for example 5000 -
		// 3000 = 2000.
		genugtuungRegressCorrection = MathUtils.subtractNumbers(genugtuungRegress, regress);

		// For case kind 0 in ATSG mode, the whole satisfaction regress is added instead of the
		// difference.
		if (fManager.findInteger("casekind") == 0
				&& LeoQuotenVorrechtUtils.isAtsgMode("genugtuung", (Scenario) fManager))
		{
			//Werte auffuellen, damit nicht falsch summiert wird
			genugtuungRegressCorrection = genugtuungRegress;
		}

	}

	/**
	 * @return null
	 */
	public NamedObject createWorkingRow() //overrride to NO-OP
	{
		this.fWorkingRow = null;
		return null;
	}

	public boolean mustCreateWorkingRow()
	{
		return false;
	}

	public int getRTFRowCount()
	{
		// Always eight rows, matching cases 0 to 7 in getValue.
		return 8;
	}

	public void doQuery()
	{
		//Nothing
		return;
	}

	public Object getValue(int rowIndex, int columnIndex)
	{
		// Negative rows and rows beyond 7 yield null.
		if (rowIndex < 0)
		{
			return null;
		}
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

				// Future Interest
			case 4 :
				return getRow4Value(columnIndex);

			case 5 :
				return getRow5Value(columnIndex);

				//Accounted
			case 6 :
				return getRow6Value(columnIndex);

				//Summary
			case 7 :
				return getRow7Value(columnIndex);
		}
		//Shouldn't reach here
		return null;
	}

	private Object getRow7Value(int columnIndex)
	{
		if (columnIndex == 0)
		{
			return LeonardoMessages.getString("rtf.regress.summary");
		}
		else
		{
			// The interest computation is rerun on every call for a value cell.
			ZinsenShuttle zs = LeoDateUtils.computeZinsenAbRT(fManager);
			return IFStringUtils.formatLong(MathUtils.addNumber(zs.getNewRegressTotal(),
					genugtuungRegressCorrection));
		}
	}

	private Object getRow6Value(int columnIndex)
	{
		if (columnIndex == 0)
		{
			return LeonardoMessages.getString("rtf.regress.account");
		}
		else
		{
			return rtfData.getField("accountregress");
		}
	}

	private Object getRow5Value(int columnIndex)
	{
		if (columnIndex == 0)
		{
			return LeonardoMessages.getString("rtf.regress.total2");
		}
		else
		{
			ZinsenShuttle zs = LeoDateUtils.computeZinsenAbRT(fManager);
			return IFStringUtils.formatLong(MathUtils.addNumber(zs.getNewQuotedRegress(),
					genugtuungRegressCorrection));
		}
	}

	private Object getRow4Value(int columnIndex)
	{
		if (columnIndex == 0)
		{
			return LeonardoMessages.getString("rtf.regress.futureInterest");
		}
		else
		{
			return rtfData.getField("regresszinsabrtbetrag");
		}

	}

	private Object getRow3Value(int columnIndex)
	{
		if (columnIndex == 0)
		{
			return LeonardoMessages.getString("rtf.regress.interest");
		}
		else
		{
			return rtfData.getField("regressinterests");
		}

	}

	private Object getRow2Value(int columnIndex)
	{
		if (columnIndex == 0)
		{
			return LeonardoMessages.getString("rtf.regress.total");
		}
		else
		{
			// Example: regressplus 10000 with a correction of 2000 shows 12000.
			Number value = (Number) fManager.findObject("regressplus").getAttribute("value");
			return IFStringUtils.formatLong(MathUtils.addNumber(value, genugtuungRegressCorrection));
		}

	}

	private Object getRow1Value(int columnIndex)
	{
		if (columnIndex == 0)
		{
			return LeonardoMessages.getString("rtf.regress.future");
		}
		else
		{
			return rtfData.getField("quotedregress.futurevalue");
		}
	}

	private Object getRow0Value(int columnIndex)
	{
		if (columnIndex == 0)
		{
			return LeonardoMessages.getString("rtf.regress.past");
		}
		else
		{
			return rtfData.getField("quotedregress.pastvalue");
		}
	}

	public String getTableTitle()
	{
		return null;
	}

	public boolean isColorAllRows()
	{
		return true;
	}

	public boolean hasRTFTotalRow()
	{
		return true;
	}

}
