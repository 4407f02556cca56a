/*
 * Builds a three-row RTF table in which column 0 holds a translated label and every other column
 * holds an amount. Row 0 adds genugtuung corrections to an interest-adjusted total, and it stores
 * the corrections and the interest result in fields as it goes. Row 2 reuses those fields for the
 * remaining sum, so the value column of row 0 must be read before that of row 2; until then zs is
 * null. Row 1 passes through the account-payment figure from the RTFData given to the constructor.
 * doQuery does nothing, so every value is worked out when it is asked for.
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

public class IvRemainingSumModel extends PersonsListModel
{
private final static int ATTR_NAME_COL_INDEX = 0;

private RTFData rtfData;
/**
 * Both corrections start at zero and are overwritten each time row 0's value is read, so rows 0
 * and 2 add the same amounts.
 */
private Number genugtuungCorrection = new Double(0);
private Number genugtuungRegressCorrection = new Double(0);
/**
 * Interest result set by row 0 and read again by row 2.
 */
private ZinsenShuttle zs;

public IvRemainingSumModel(PanelListColumnModel columnModel, ObjectSpaceManager fManager, RTFData rtfData) {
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

	switch (rowIndex)
	{
		case 0:
			if (columnIndex == ATTR_NAME_COL_INDEX)
			{
				return LeonardoMessages.getString("rtf.totalDirectDamageAndRegress");
			}
			else
			{
			    final List<Double> vec = GenugtuungUtils.getGenugtuungDirektanspruchAndRegress(fManager);
			    final double genugtuungDirectSchaden = ((Number)vec.get(0)).doubleValue();
			    final double genugtuungRegress = ((Number)vec.get(1)).doubleValue();
				
				final Number genugtuungDirectFromCaseform = (Number)fManager.findObject(Queries.getQuotedDirectName("genugtuung")).getValue ("genugtuung");
				// The correction is the summed direct genugtuung minus the figure stored on the
				// case form; for example, 12000 against 10000 on the form gives 2000, which is
				// added to the total below.
				genugtuungCorrection = MathUtils.subtractNumbers (genugtuungDirectSchaden, genugtuungDirectFromCaseform);
				
			    final Number genugtuungRegressFromCaseform = (Number)fManager.findObject(Queries.getQuotedRegressName("genugtuung")).getValue ("genugtuung");
				genugtuungRegressCorrection = MathUtils.subtractNumbers (genugtuungRegress, genugtuungRegressFromCaseform);
				
				// When casekind is 0 and ATSG mode applies to genugtuung, the whole regress sum is
				// used instead of its difference to the form value.
				if ((fManager.findInteger("casekind") == 0) && LeoQuotenVorrechtUtils.isAtsgMode ("genugtuung", (Scenario) fManager))
				    genugtuungRegressCorrection = genugtuungRegress;
				
				zs = LeoDateUtils.computeZinsenAbRT(fManager);
		    	// The row value is the interest total plus both corrections, formatted as a whole
		    	// number.
		    	return IFStringUtils.formatLong (MathUtils.addNumber (MathUtils.addNumber (zs.getNewTotalPlus(), genugtuungCorrection), genugtuungRegressCorrection));
			}

		case 1:
			if (columnIndex == ATTR_NAME_COL_INDEX)
			{
				return LeonardoMessages.getString("rtf.minus.totalakonto");
			}
			else
			{
				// The amount comes already formatted from the RTF data, so it is not run through
				// formatLong.
				return rtfData.getField("accountpayments");
			}

		case 2:
			if (columnIndex == ATTR_NAME_COL_INDEX)
			{
				return LeonardoMessages.getString("vllu.verbleibend");
			}
			else
			{
				// This applies the same corrections to the final total that row 0 added to the
				// running total, and it needs the zs set there.
				return IFStringUtils.formatLong (MathUtils.addNumber (MathUtils.addNumber (zs.getNewFinalTotal(), genugtuungCorrection), genugtuungRegressCorrection));
			}

		default:
			return null;
	}
}
@Override
public String getTableTitle()
{
	// RTF control words select style 2 and font size 28 half-points before the translated title.
	return "\\s2\\fs28 " + LeonardoMessages.getString("vllu.verbleibend");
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
}
