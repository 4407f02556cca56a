/*
 * Supplies one row with the total and Schadenersatz labels joined by a space in column 0, the
 * est_total_comp field in column 1, and empty strings elsewhere. It reads the same est_total_comp
 * field as column 2 of EstSummaryInsurancesModel and, like that model, reports a total row.
 */
package com.calbetra.leonardo.gui.dialogs;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.querytable.PersonsListModel;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.rtf.RTFData;

public class EstSummarySchadenersatzModel extends PersonsListModel {

    private static final int SCHADENERSATZ_ROW_INDEX = 0;

    private RTFData rtfData;

    public EstSummarySchadenersatzModel(
            PanelListColumnModel columnModel,
            ObjectSpaceManager manager,
            RTFData rtfData) {
        super(columnModel, manager, null, null, null, null, false);
        this.rtfData = rtfData;
    }

    @Override
    public NamedObject createWorkingRow() { fWorkingRow = null; return null; }

    @Override
    public boolean mustCreateWorkingRow() { return false; }

    @Override
    public int getRTFRowCount() { return 1; }

    @Override
    public void doQuery() { }

    @Override
    public Object getValue(int rowIndex, int columnIndex) {
        // Has no separate check for negative indexes: any index other than 0 falls to the default
        // and gives null.
        Object result = switch (rowIndex) {
            case SCHADENERSATZ_ROW_INDEX -> getSchadenersatzRowValue(columnIndex);
            default -> null;
        };
        return result;
    }

    private Object getSchadenersatzRowValue(int columnIndex) {
        return switch (columnIndex) {
            case 0 -> LeonardoMessages.getString("total")
                    + " " + LeonardoMessages.getString("schaetzung.schadenersatz");
            case 1 -> rtfData.getField("est_total_comp");
            default -> "";
        };
    }

    @Override
    public boolean hasRTFTotalRow() {
        return true;
    }

    /**
     * Empty string when est_total_comp is null, empty, "-" or "0", otherwise null; for example "0"
     * gives "" and "500" gives null.
     */
    @Override
    public String getRTFAlternativeString() {
        final String total = rtfData.getField("est_total_comp");
        return total == null || total.isEmpty() || total.equals("-") || total.equals("0") ? "" : null;
    }
}
