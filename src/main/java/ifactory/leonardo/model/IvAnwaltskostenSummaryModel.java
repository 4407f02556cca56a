/*
 * Renders three rows: the total of the lawyer costs, the liability percentage, and the
 * compensation equal to lawyer costs times that percentage. The first two rows come straight from
 * rtfData fields. The third combines the "lawyertotal.liability" field with the Float value of the
 * manager's "lawyercosts" object.
 */
package ifactory.leonardo.model;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.querytable.PersonsListModel;
import ifactory.rtf.RTFData;

/**
 * Lists the total of the lawyer costs, the liability quota and the resulting compensation
 */
public class IvAnwaltskostenSummaryModel extends PersonsListModel {

    private RTFData rtfData;

    public IvAnwaltskostenSummaryModel(final PanelListColumnModel columnModel, final ObjectSpaceManager manager, RTFData rtfData) {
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
        return 3;
    }

    /**
     * Overrides the inherited alignment so that both columns print left-aligned.
     */
    @Override
    public int getRTFAlignment(int row, int col) {
    	// Every cell of the three rows uses ALIGN_LEFT.
    	return ALIGN_LEFT;
    }
    
    @Override
    public void doQuery() {
    }

    @Override
    public Object getValue(final int rowIndex, final int columnIndex) {
        if (rowIndex < 0) {
            return null;
        }

        // In every row, columns beyond 1 return null.
        switch (rowIndex) {
            case 0:
                if (columnIndex == 0) {
                    return LeonardoMessages.getString("rtf.anwaltskosten.total");
                } else if (columnIndex == 1) {
                    return rtfData.getField("lawyertotal");
                } else return null;

            case 1:
                if (columnIndex == 0) {
                    return LeonardoMessages.getString("haftung.haftungsquotetitle");
                } else if (columnIndex == 1) {
                    // Appends " %" to the raw field text, so "40" becomes "40 %".
                    return rtfData.getField("lawyertotal.liability") + " %";
                } else return null;

            case 2:
                if (columnIndex == 0) {
                    return LeonardoMessages.getString("schaetzung.schadenersatz");
                } else if (columnIndex == 1) {
                    // Parses the same field that row 1 prints. Float.valueOf throws
                    // NumberFormatException on non-numeric text and NullPointerException on null.
                    Float proz =  Float.valueOf(rtfData.getField("lawyertotal.liability"));
                    NamedObject obj = fManager.findObject("lawyercosts");
                    // The cast requires the object's value to be a Float. A null value leads to
                    // the "0" result.
                    Float value = (Float) obj.getValue();
                    if (value!=null && proz!=null) {
                        // lawyer costs times the liability percentage
                        double val = value / 100f * proz;
                        // Example: costs of 4500 at 40 % give 4500 / 100 * 40 = 1800.0. Math.round
                        // turns this into the long 1800, which is narrowed to int and formatted.
                        Integer intval = ((int) Math.round(val));
                        return IFStringUtils.formatLong(intval);
                    }
                    else
                    	return "0"; //$NON-NLS-1$
                } else return null;

            default:
                    return null;
        }
    }

    @Override
    public boolean isColorAllRows() {
        return true;
    }
}
