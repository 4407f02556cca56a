/*
 * Supplies a fixed three-row, two-column table in which column 0 holds a localized label and every
 * other column a value read from the shared ObjectSpaceManager: the formatted billing date, the
 * text chosen by the integer "RS.Bestimmung", and the formatted factor from
 * RSValue.getCapFactorStatic. No query runs and no working row exists, so getValue computes each
 * cell on demand.
 */
package ifactory.leonardo.model;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.querytable.PersonsListModel;

import java.util.Calendar;

public class RentenschadenDataModel extends PersonsListModel {

    /**
     * Only index 0 is tested; any other column index falls through to the value branch.
     */
    private static final int ATTR_NAME_COL_INDEX = 0;

    public RentenschadenDataModel(PanelListColumnModel columnModel,
            ObjectSpaceManager manager) {
        super(columnModel, manager, null, null, null, null, false);
    }

    /**
     * Clears the inherited working row and returns null, which together with mustCreateWorkingRow
     * returning false leaves the table without an editable row.
     */
    public NamedObject createWorkingRow() {
        fWorkingRow = null;
        return null;
    }

    public boolean mustCreateWorkingRow() {
        return false;
    }

    /**
     * Must match the cases handled in getValue (rows 0 to 2); any higher row yields null.
     */
    public int getRTFRowCount() {
        return 3;
    }

    /**
     * Left empty because every cell is computed directly in getValue.
     */
    public void doQuery() {
    }

    public Object getValue(int rowIndex, int columnIndex) {
        if (rowIndex < 0) return null;
        
        switch (rowIndex) {
        case 0:
            if (columnIndex == ATTR_NAME_COL_INDEX)
                return LeonardoMessages.getString("date.billing.long");
            else { // VALUE_COL
                Calendar billingDate = fManager.findDate("billingdate");
                return IFStringUtils.formatDate(billingDate);
            }
        case 1:
            if (columnIndex == ATTR_NAME_COL_INDEX)
                return PrintMessages
                        .getString("incomedamagefuture.methode");
            else { // VALUE_COL
                String lString = "";
                // Values 0, 1 and 2 select the "manuell", "pauschal" and "exakt" texts; any other
                // value keeps the empty string, so the cell prints blank.
                switch (fManager.findInteger("RS.Bestimmung")) {
                case 0:
                    lString = PrintMessages
                            .getString("incomedamagefuture.manuell");
                    break;
                case 1:
                    lString = PrintMessages
                            .getString("incomedamagefuture.pauschal");
                    break;
                case 2:
                    lString = PrintMessages
                            .getString("incomedamagefuture.exakt");
                    break;
                }
                return lString;
            }
        case 2:
            if (columnIndex == ATTR_NAME_COL_INDEX)
                return PrintMessages
                        .getString("incomedamagefuture.kapitalisierungsfaktor");
            else { // VALUE_COL
                return IFStringUtils.formatDouble(RSValue.getCapFactorStatic(fManager));
            }
        default:
            return null;
        }
    }

    public String getTableTitle() {
        return LeonardoMessages.getString("rentenschaden");
    }
    
    public boolean isColorAllRows() {
        return true;
    }

	public boolean hasRTFTotalRow() {
    	return false;
    }
}
