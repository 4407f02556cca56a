/*
 * Renders a one-row RTF table under the capitalization preferences title. The row pairs a
 * localized label with the value of the RTFData field "interest_rate". doQuery does nothing, and
 * the value is read from rtfData on each getValue call.
 */
package ifactory.leonardo.model;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.querytable.PersonsListModel;
import ifactory.rtf.RTFData;

/**
 * Interest rate value stored in the rtf data
 */
public class InterestRateModel extends PersonsListModel {

    private static final int ATTR_NAME_COL_INDEX = 0;

    /**
     * Source of the rate. It is read at render time, so the current field value is what gets
     * printed.
     */
    private RTFData rtfData;

    public InterestRateModel(final PanelListColumnModel columnModel,
            final ObjectSpaceManager manager, RTFData rtfData) {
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
        return 1;
    }

    @Override
    public void doQuery() {
    }

    @Override
    public Object getValue(final int rowIndex, final int columnIndex) {
        if (rowIndex < 0) {
            return null;
        }

        if (rowIndex == 0) {
            // Column 0 gets the label, and any other column index gets the rate field.
            if (columnIndex == ATTR_NAME_COL_INDEX) {
                return LeonardoMessages.getString("zinsfuss.title");
            } else {
                return rtfData.getField("interest_rate");
            }
        } else {
            // Rows after 0 are empty, since getRTFRowCount reports one row.
            return null;
        }
    }
    
    @Override
    public String getTableTitle() {
		return LeonardoMessages.getString("prefs.kapitalisierung.title"); //$NON-NLS-1$
    }

    @Override
    public boolean isColorAllRows() {
        return true;
    }
}
