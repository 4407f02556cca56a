/*
 * A fixed two-row list model that shows two labelled totals in two columns. Column 0 holds a
 * localized label and column 1 holds the formatted personal total of a named object looked up in
 * the manager. doQuery loads nothing and no working row is ever created, so getValue builds every
 * cell on demand from the manager's current state.
 */
package ifactory.leonardo.gui.masks.report;

import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.querytable.PersonsListModel;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.ObjectSpaceManager;

public class TSCapitalizationAndPercentModel extends PersonsListModel {
    /**
     * Construct the model
     * @param columnModel columnModel for this list.
     * @param manager the model this list displays.
     */
    public TSCapitalizationAndPercentModel(PanelListColumnModel columnModel, ObjectSpaceManager manager) {
        super(columnModel, manager, null, null, null, null, false);
    }

    /**
     * Clears any inherited working row and returns null; together with mustCreateWorkingRow
     * returning false, this list never gets a working row.
     */
    public NamedObject createWorkingRow() {
        fWorkingRow = null;
        return null;
    }

    public boolean mustCreateWorkingRow() {
        return false;
    }

    /**
     * Matches the two rows that getValue answers, rows 0 and 1.
     */
    public int getRTFRowCount() {
        return 2;
    }

    /* (non-Javadoc)
     * overwrites ifactory.leonardo.gui.querytable.PersonsListModel#doQuery()
     */
    public void doQuery() {
        // nothing
    }

    /**
     * Negative rows, rows above 1 and columns above 1 all give null; for example, getValue(1, 1)
     * formats the personal total of the object found under the key korrekturzins at the time of
     * the call.
     */
    public Object getValue(int r, int c) {
        if (r < 0)
            return null;
        if (r == 0) {
            // Wvwabzug dir
            if (c == 0) {
                return PrintMessages.getString("direct.total.cap");
            }
            else if (c == 1) {
                return IFStringUtils.formatLong(fManager.findObject("wvwabzugdirect").getPersonalTotalValue());
            }
            else {
                return null;
            }
        }
        else if (r == 1) {
            // Korrekturzins
            if (c == 0) {
                return PrintMessages.getString("death.zins.fivepercent");
            }
            else if (c == 1) {
                return IFStringUtils.formatLong(fManager.findObject("korrekturzins").getPersonalTotalValue());
            }
            else {
                return null;
            }
        }
        return null;
    }

    public boolean isColorAllRows() {
        return true;
    }

    public boolean hasRTFTotalRow() {
        return false;
    }
    
    /**
     * Reports data unconditionally, since the rows come from getValue and not from a query.
     */
    public boolean hasData() {
        return true;
    }
}
