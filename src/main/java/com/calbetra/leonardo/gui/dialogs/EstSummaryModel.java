/*
 * Supplies one grand-total row with a label in column 0 and the est_total field from RTFData in
 * column 1, while every other column is an empty string. The model never queries, creates no
 * working row and marks itself as having a total row.
 */
package com.calbetra.leonardo.gui.dialogs;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.querytable.PersonsListModel;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.rtf.RTFData;

public class EstSummaryModel extends PersonsListModel {

    private static final int TOTAL_ROW_INDEX = 0;

    private RTFData rtfData;

    public EstSummaryModel(
            PanelListColumnModel columnModel,
            ObjectSpaceManager manager,
            RTFData rtfData){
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
        if (rowIndex < 0) {
            return null;
        }
        // Only index 0 is a row, so every other non-negative index gives null.
        Object result = switch (rowIndex) {
            case TOTAL_ROW_INDEX -> getTotalRowValue(columnIndex);
            default -> null;
        };
        return result;
    }

    private Object getTotalRowValue(int columnIndex) {
        return switch (columnIndex) {
            case 0 -> LeonardoMessages.getString("schaetzung.gesamttotal");
            case 1 -> rtfData.getField("est_total");
            default -> "";
        };
    }

    @Override
    public boolean hasRTFTotalRow() {
        return true;
    }

    /**
     * Empty string when est_total is null, empty, "-" or "0", otherwise null; unlike
     * EstKostenModel, a zero total also counts as missing here.
     */
    @Override
    public String getRTFAlternativeString() {
        final String total = rtfData.getField("est_total");
        return total == null || total.isEmpty() || total.equals("-") || total.equals("0") ? "" : null;
    }
}
