/*
 * Renders the ten-row direct-damage result table. It shows the past, future and total quoted
 * direct damage, genugtuung, quoted lawyer costs, interest due, future interest, a subtotal, the
 * accountharmed payments and the final direct-damage total. getValue sends each row to its own
 * helper. Most helpers read a field from rtfData, while rows 3, 7 and 9 compute from the manager.
 * Row 3's value cell also stores genugtuungCorrection, which rows 7 and 9 add to amounts from a
 * newly computed ZinsenShuttle, so row 3 must be rendered before them for the correction to count.
 */
package ifactory.leonardo.model;

import ag.leonardo.core.api.utils.MathUtils;
import ag.leonardo.leonardo.utils.LeoDateUtils;
import ag.leonardo.leonardo.utils.ZinsenShuttle;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.querytable.PersonsListModel;
import ifactory.rtf.RTFData;
import ifactory.util.GenugtuungUtils;

import java.util.List;

/**
 * Direct damage result table
 */
public class IvDirectDamageModel extends PersonsListModel {

    private static final int ATTR_NAME_COL_INDEX = 0;

    private RTFData rtfData;
    
    /**
     * Genugtuung not yet included in the quoted direct object. It starts at 0 and keeps the last
     * value set by row 3, so rows 7 and 9 add 0 if row 3's value has not been read.
     */
    private Number genugtuungCorrection = 0;

    public IvDirectDamageModel(final PanelListColumnModel columnModel, final ObjectSpaceManager manager,
            RTFData rtfData) {
        super(columnModel, manager, null, null, null, null, false);
        this.rtfData = rtfData;
    }

    @Override
    public NamedObject createWorkingRow() {
        fWorkingRow = null;
        return null;
    }

    @Override
    public boolean mustCreateWorkingRow() {
        return false;
    }

    @Override
    public int getRTFRowCount() {
        // Must match cases 0 to 9 in getValue.
        return 10;
    }

    @Override
    public void doQuery() {
    }

    @Override
    public Object getValue(final int rowIndex, final int columnIndex) {
        if (rowIndex < 0) {
            return null;
        }

        // Each case passes the column index to its helper: column 0 gives the label and any other
        // column the value.
        switch (rowIndex) {
            case 0:
                return getRow0Value(columnIndex);
            case 1:
                return getRow1Value(columnIndex);
            case 2:
                return getRow2Value(columnIndex);
            case 3:
                return getRow3Value(columnIndex);
            case 4:
                return getRow4Value(columnIndex);
            case 5:
            	return getRow5Value(columnIndex);
            case 6:
            	return getRow6Value(columnIndex);
            case 7:
                return getRow7Value(columnIndex);
            case 8:
                return getRow8Value(columnIndex);
            case 9:
                return getRow9Value(columnIndex);

            default:
                return null;
        }
    }

    private Object getRow9Value(final int columnIndex) {
        if (columnIndex == ATTR_NAME_COL_INDEX) {
            return LeonardoMessages.getString("rtf.directDamage.summary");
        } else {
        	// Computes a new ZinsenShuttle on every call instead of reusing one, and row 7 does
        	// the same.
        	ZinsenShuttle zs = LeoDateUtils.computeZinsenAbRT(fManager);
        	// Final total = the shuttle's new direct-damage total plus genugtuungCorrection. For
        	// example, 80000 with a correction of 2000 prints as 82000.
        	return IFStringUtils.formatLong(MathUtils.addNumber(zs.getNewDirektSchadenTotal(), genugtuungCorrection)); 
        }
    }

    private Object getRow8Value(final int columnIndex) {
        if (columnIndex == ATTR_NAME_COL_INDEX) {
            return LeonardoMessages.getString("rtf.directDamage.account");
        } else {
            // The same field that IvAccountModel prints as the payments to the harmed person.
            return rtfData.getField("accountharmed");
        }
    }

    private Object getRow7Value(final int columnIndex) {
        if (columnIndex == ATTR_NAME_COL_INDEX) {
            return LeonardoMessages.getString("rtf.directDamage.total2");
        } else {
        	ZinsenShuttle zs = LeoDateUtils.computeZinsenAbRT(fManager);
        	// Subtotal: the shuttle's new direct-plus value plus the correction stored by row 3.
        	return IFStringUtils.formatLong(MathUtils.addNumber(zs.getNewDirectPlus(), genugtuungCorrection)); 
        }
    }

    private Object getRow6Value(final int columnIndex) {
        if (columnIndex == ATTR_NAME_COL_INDEX) {
            return LeonardoMessages.getString("rtf.directDamage.futureInterest");
        } else {
            return rtfData.getField("schadenzinsabrtbetrag");
        }
    }

    private Object getRow5Value(final int columnIndex) {
        if (columnIndex == ATTR_NAME_COL_INDEX) {
            return LeonardoMessages.getString("rtf.directDamage.interest");
        } else {
            return rtfData.getField("interestsdue");
        }
    }


    private Object getRow4Value(final int columnIndex) {
        if (columnIndex == ATTR_NAME_COL_INDEX) {
            return LeonardoMessages.getString("rtf.directDamage.lawyer");
        } else { 
            return rtfData.getField("quotedlawyertotal");
        }
    }
    
    private Object getRow3Value(final int columnIndex) {
		if (columnIndex == ATTR_NAME_COL_INDEX) {
			return LeonardoMessages.getString("rtf.directDamage.compensation");
		} else {		
            // Only element 0, the direct claim, is used here.
            List<Double> vec = GenugtuungUtils.getGenugtuungDirektanspruchAndRegress(fManager);
            double genugtuungDirectSchaden = vec.get(0).doubleValue();
            // difference to already processed genugtuung must be added
            genugtuungCorrection = MathUtils.subtractNumbers(genugtuungDirectSchaden, 
            	(Number) fManager.findObject(Queries.getQuotedDirectName("genugtuung")).getValue("genugtuung"));
            // Prints the full direct claim but stores only its difference to the quoted object's
            // genugtuung. For example, 12000 against 10000 prints 12000 and stores 2000 for rows 7
            // and 9.
            return IFStringUtils.formatLong(genugtuungDirectSchaden);
        }
    }

    private Object getRow2Value(final int columnIndex) {
        if (columnIndex == ATTR_NAME_COL_INDEX) {
            return LeonardoMessages.getString("rtf.directDamage.total");
        } else {
            return rtfData.getField("quoteddirectdamage");
        }
    }

    private Object getRow1Value(final int columnIndex) {
        if (columnIndex == ATTR_NAME_COL_INDEX) {
            return LeonardoMessages.getString("rtf.directDamage.future");
        } else {
            return rtfData.getField("quoteddirectdamage.futurevalue");
        }
    }

    private Object getRow0Value(final int columnIndex) {
        if (columnIndex == ATTR_NAME_COL_INDEX) {
            return LeonardoMessages.getString("rtf.directDamage.past");
        } else {
            return rtfData.getField("quoteddirectdamage.pastvalue");
        }
    }
    
    @Override
    public String getTableTitle() {
    	// Null, so this table has no title of its own.
    	return null;
    }

    @Override
    public boolean isColorAllRows() {
        return true;
    }
    @Override
    public boolean hasRTFTotalRow() {
        // Row 9, the final direct-damage total, is flagged as the total row.
        return true;
    }
}
