/*
 * Shows one insurance's personal regress amounts as three rows (past, future, total), each with a
 * label and a formatted number. The amounts are not loaded by doQuery. getRTFAlternativeString
 * computes them and stores them in fields, and getValue only formats those stored values.
 * getRTFAlternativeString must therefore run before the rows are read, or the fields are still
 * null. The table title is chosen from the insurance key and, for "regressiv", from the case kind.
 */
package ifactory.leonardo.model;

import ag.leonardo.core.api.utils.MathUtils;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.TitlesMessages;
import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.querytable.PersonsListModel;

public class InsuranceModel extends PersonsListModel {
    private static final int PAST_ROW_INDEX = 0;
    private static final int FUTURE_ROW_INDEX = 1;
    private static final int TOTAL_ROW_INDEX = 2;
    private static final int ATTR_NAME_COL_INDEX = 0;
   
    /**
     * Resolved once in the constructor from the insurance key; it supplies the past amount and,
     * outside case kind 1, the future and total amounts as well.
     */
    private NamedRegressPercentage percentage;
    private String insurance;

    /**
     * Cache filled only by getRTFAlternativeString; getValue reads these fields but never
     * recomputes them.
     */
    private Float pastValue;
    private Float futureValue;
    private Float totalValue;
    
    public InsuranceModel(PanelListColumnModel columnModel, ObjectSpaceManager manager, String insurance) {
        super(columnModel, manager, null, null, null, null, false);
        this.insurance = insurance;
        percentage = (NamedRegressPercentage)fManager.findObject(Names.getRegressPercentageID(insurance));
    }

    public NamedObject createWorkingRow() {
        return null;
    }
    
    public boolean mustCreateWorkingRow() {
        return false;
    }
    
    public int getRTFRowCount() {
        return 3;
    }
 
    public void doQuery() {
    }

    /**
     * Column 0 gives the row label; any other column index gives the stored amount passed through
     * formatLong.
     */
    public Object getValue( int rowIndex, int columnIndex) {
        if (rowIndex < 0)
            return null;

        switch (rowIndex) {
        case PAST_ROW_INDEX:
            if (columnIndex == ATTR_NAME_COL_INDEX)
                return LeonardoMessages.getString("border.past");
            else
                return IFStringUtils.formatLong(pastValue);
        case FUTURE_ROW_INDEX:
            if (columnIndex == ATTR_NAME_COL_INDEX)
                return LeonardoMessages.getString("border.future");
            else
                return IFStringUtils.formatLong(futureValue);
        case TOTAL_ROW_INDEX:
            if (columnIndex == ATTR_NAME_COL_INDEX)
                return LeonardoMessages.getString("total");
            else
                return IFStringUtils.formatLong(totalValue);
        default:
            return null;
        }
    }

    /**
     * Maps each regress key to a title key; "regressiv" uses the IV/AHV title when the case kind
     * is 0 and the AHV title otherwise. Any unlisted key yields null.
     */
    public String getTableTitle() {
        if (insurance.equals("regressiv")) {
            return TitlesMessages.getString(fManager.getCaseKind() == 0 ? "input.insurances.ivahv" : "input.insurances.ahv");
        } else if (insurance.equals("regressuvg")) {
            return TitlesMessages.getString("input.insurances.uvg");
        } else if (insurance.equals("regressuvz")) {
            return TitlesMessages.getString("input.insurances.uvgz");            
        } else if (insurance.equals("regressbv")) {
            return TitlesMessages.getString("input.insurances.pension");            
        } else if (insurance.equals("regresskv")) {
            return TitlesMessages.getString("input.insurances.health");            
        } else if (insurance.equals("regressmv")) {
            return TitlesMessages.getString("input.insurances.military");            
        } else if (insurance.equals("regressother")) {
            return TitlesMessages.getString("input.insurances.further");            
        } else
            return null;
    }
    
    /**
     * Refreshes all three stored amounts and returns null when at least one is non-zero, otherwise
     * a single space. Example: past 0, future 1200 gives null; all three 0 or null gives " ".
     */
    public String getRTFAlternativeString() {
        boolean hasData = false;
        pastValue = MathUtils.newFloat(percentage.getPersonalPastTotalValue());
        // A null from MathUtils.newFloat is treated the same as zero, meaning no data.
        if (pastValue != null && pastValue.floatValue() != 0.0f)
            hasData = true;

        // When the case kind is 1, future and total are taken from a NamedWVWAbzug built from the
        // "abzug" attribute of "wvwabzugdirect", while past still comes straight from the
        // percentage object. The attribute must be a non-null Number, or the cast or floatValue
        // call fails.
        if ( fManager.getCaseKind() == 1) {
            Number wvwAbzugPercentage = (Number)fManager.findObject("wvwabzugdirect").getAttribute("abzug");                
            NamedWVWAbzug wvwAbzug= new NamedWVWAbzug(percentage, fManager,wvwAbzugPercentage.floatValue());
            futureValue = MathUtils.newFloat(wvwAbzug.getPersonalFutureTotalValue());
            totalValue = MathUtils.newFloat(wvwAbzug.getPersonalTotalValue());
        }else
        {
            futureValue= MathUtils.newFloat(percentage.getPersonalFutureTotalValue());
            totalValue= MathUtils.newFloat(percentage.getPersonalTotalValue());
        }				
        
        if (futureValue != null && futureValue.floatValue() != 0.0f)
            hasData = true;
        if (totalValue != null && totalValue.floatValue() != 0.0f)
            hasData = true;
        
        return hasData ? null : " ";
    }
    
    public boolean isColorAllRows() {
        return true;
    }
    
    public boolean hasRTFTotalRow() {
        return true;
    }
}
