/*
 * Supplies a single grand-total row for insurance figures. Its five columns hold a label, then the
 * est_total_ins, est_total_comp, est_total_dir and est_total_rec fields read from RTFData. The
 * model flags itself as having a total row. It chooses its alternative string by checking only the
 * column 1 value through getValue.
 */
package com.calbetra.leonardo.gui.dialogs;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.querytable.PersonsListModel;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.rtf.RTFData;

public class EstSummaryInsurancesModel extends PersonsListModel {

    private static final int TOTAL_ROW_INDEX = 0;

    private RTFData rtfData;

    public EstSummaryInsurancesModel(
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
        if (rowIndex < 0) {
            return null;
        }
        // Only index 0 is a row, so every other index gives null.
        Object result = switch (rowIndex) {
            case TOTAL_ROW_INDEX -> getTotalRowValue(columnIndex);
            default -> null;
        };
        return result;
    }

    private Object getTotalRowValue(int columnIndex) {
        return switch (columnIndex) {
            case 0 -> LeonardoMessages.getString("schaetzung.gesamttotal");
            case 1 -> rtfData.getField("est_total_ins");
            case 2 -> rtfData.getField("est_total_comp");
            case 3 -> rtfData.getField("est_total_dir");
            case 4 -> rtfData.getField("est_total_rec");
            default -> "";
        };
    }

    @Override
    public boolean hasRTFTotalRow() {
        return true;
    }

    @Override
    public boolean isColorAllRows() {
        return false;
    }

    /**
     * Empty string when hasData is false, otherwise null.
     */
    @Override
    public String getRTFAlternativeString() {
        return hasData() ? null : "";
    }

    /**
     * Reads through getValue rather than the field map, so only est_total_ins is checked; null,
     * "", "0" and "-" all count as no data, and the other three amount columns are not consulted.
     */
    private boolean hasData() {
        final Object value = getValue(0, 1);
        return !(value == null || value.equals("") || value.equals("0") || value.equals("-"));
    }
}
