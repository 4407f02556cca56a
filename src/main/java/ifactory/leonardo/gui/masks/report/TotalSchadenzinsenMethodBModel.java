package ifactory.leonardo.gui.masks.report;

import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.querytable.PersonsListModel;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.ObjectSpaceManager;

/**
 * Contains the listing of the total damage interest in method B evaluation reports.
 */
public class TotalSchadenzinsenMethodBModel extends PersonsListModel {
    /**
     * Creates a new TotalSchadenzinsenMethodBModel instance.
     *
     * @param columnModel The column model.
     * @param manager The connection to the data model.
     */
    public TotalSchadenzinsenMethodBModel(PanelListColumnModel columnModel, ObjectSpaceManager manager) {
        // No selection criteria are passed: the rows are fixed and do not come from a query.
        super(columnModel, manager, null, null, null, null, false);
    }

    /* (non-Javadoc)
     * @see ifactory.leonardo.gui.panellist.PanelListModel#createWorkingRow()
     */
    @Override
    public NamedObject createWorkingRow() {
        // Clears any working row, so no editable blank row is ever appended.
        fWorkingRow = null;
        return null;
    }

    /**
     * There is no reason to have an empty row at the end.
     * @return false, always
     * @see ifactory.leonardo.gui.querytable.PersonsListModel#mustCreateWorkingRow()
     */
    @Override
    public boolean mustCreateWorkingRow() {
        return false;
    }

    /**
     * @return 3
     * @see ifactory.leonardo.gui.panellist.PanelListModel#getRTFRowCount()
     */
    @Override
    public int getRTFRowCount() {
        // Matches the three rows answered by getValue().
        return 3;
    }

    /**
     * There are no data items associated with this model.
     * @see ifactory.leonardo.gui.panellist.PanelListModel#doQuery()
     */
    @Override
    public void doQuery() {
    }

    /**
     * Returns the cell value for a table entry.
     *
     * @param rowIndex The row's index.
     * @param columnIndex The column's index.
     *
     * @return the cell value.
     */
    @Override
    public Object getValue(int rowIndex, int columnIndex) {
        // Negative rows, and rows above 2 through the default case, return null.
        if (rowIndex < 0)
            return null;

        // Each row has its label in column 0 and the formatted personal total of its interest
        // object in column 1. Any other column returns null.
        switch (rowIndex) {
        case 0:
            if (columnIndex == 0)
                return PrintMessages.getString("schadenszinsen.schadenszins");
            else
                if (columnIndex == 1)
                    return IFStringUtils.formatLong(fManager.findObject("korrekturzins").getPersonalTotalValue());
                else
                    return null;
        case 1:
            if (columnIndex == 0)
                return PrintMessages.getString("schadenszinsen.akonto");
            else
                if (columnIndex == 1)
                    return IFStringUtils.formatLong(fManager.findObject("akontozins").getPersonalTotalValue());
                else
                    return null;
        case 2:
            if (columnIndex == 0)
                return PrintMessages.getString("schadenszinsen.zins");
            else
                if (columnIndex == 1)
                    return IFStringUtils.formatLong(fManager.findObject("geschzins").getPersonalTotalValue());
                else
                    return null;
        default:
            return null;
        }
    }

    /**
     * @return the title of the total interest table
     */
    @Override
    public String getTableTitle() {
        return PrintMessages.getString("schadenszinsen.totaltitle");
    }

    /**
     * Should all rows be highlighted? Yes for this listing.
     */
    @Override
    public boolean isColorAllRows() {
        return true;
    }

    /* (non-Javadoc)
     * @see ifactory.leonardo.gui.panellist.PanelListModel#hasRTFTotalRow()
     */
    @Override
    public boolean hasRTFTotalRow() {
        return false;
    }

    /**
     * Always true, since the values are read from the manager on demand rather than loaded by
     * doQuery().
     */
    public boolean hasData() {
        return true;
    }
}
