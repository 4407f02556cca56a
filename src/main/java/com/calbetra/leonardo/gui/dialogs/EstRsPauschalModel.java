/*
 * Shows eight label-and-value rows taken from a SimplificatorRentenschadenPauschal that the
 * constructor builds around the given Schaetzung. Column 0 holds a message label, and every other
 * column returns the value from the matching getter on that object. The shown values therefore
 * depend on the state the Schaetzung carries at the moment getValue runs. The table has rows only
 * when the Schaetzung reports isRsPauschalExported, and like its sibling models it neither queries
 * nor creates working rows.
 */
package com.calbetra.leonardo.gui.dialogs;

import com.calbetra.leonardo.gui.messages.InputMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.querytable.PersonsListModel;
import ifactory.leonardo.gui.rentenschaden.SimplificatorRentenschadenPauschal;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.ObjectSpaceManager;

public class EstRsPauschalModel extends PersonsListModel {

    private static final int ALTER_AM_RT_ROW_INDEX = 0;
    private static final int AHV_ALTER_ROW_INDEX = 1;
    private static final int VALIDENEINKOMMEN_ROW_INDEX = 2;
    private static final int INVALIDITY_ROW_INDEX = 3;
    private static final int HYP_ALTERSLEISTUNGEN_PERCENT_ROW_INDEX = 4;
    private static final int HYP_ALTERSLEISTUNGEN_ROW_INDEX = 5;
    private static final int RS_PERCENT_ROW_INDEX = 6;
    private static final int RS_ROW_INDEX = 7;
    private static final int ATTR_NAME_COL_INDEX = 0;

    /**
     * Built once in the constructor with a null first argument and given the manager right after,
     * before any getValue call reads from it.
     */
    private SimplificatorRentenschadenPauschal pauschalDialog;
    /**
     * Read by getRTFRowCount on every call, so a change to its export flag changes the row count
     * without rebuilding the model.
     */
    private Schaetzung simplificator;

    public EstRsPauschalModel(
            PanelListColumnModel columnModel,
            ObjectSpaceManager manager,
            Schaetzung simplificator) {
        super(columnModel, manager, null, null, null, null, false);
        this.simplificator = simplificator;
        this.pauschalDialog = new SimplificatorRentenschadenPauschal(null, simplificator);
        pauschalDialog.setManager(manager);
    }

    @Override
    public NamedObject createWorkingRow() { fWorkingRow = null; return null; }

    @Override
    public boolean mustCreateWorkingRow() { return false; }

    /**
     * Either all eight rows or none: with the export flag off the table reports zero rows,
     * although getValue would still answer indexes 0 to 7.
     */
    @Override
    public int getRTFRowCount() { return simplificator.isRsPauschalExported() ? 8 : 0; }

    @Override
    public void doQuery() { }

    @Override
    public Object getValue(int rowIndex, int columnIndex) {
        if (rowIndex < 0) {
            return null;
        }
        // Indexes outside 0 to 7 give null.
        Object result = switch (rowIndex) {
            case ALTER_AM_RT_ROW_INDEX -> getAlterAmRtRowValue(columnIndex);
            case AHV_ALTER_ROW_INDEX -> getAhvAlterRowValue(columnIndex);
            case VALIDENEINKOMMEN_ROW_INDEX -> getValideneinkommenRowValue(columnIndex);
            case INVALIDITY_ROW_INDEX -> getInvalidityRowValue(columnIndex);
            case HYP_ALTERSLEISTUNGEN_PERCENT_ROW_INDEX -> getHypAltersleistungenPercentRowValue(columnIndex);
            case HYP_ALTERSLEISTUNGEN_ROW_INDEX -> getHypAltersleistungenRowValue(columnIndex);
            case RS_PERCENT_ROW_INDEX -> getRsPercentRowValue(columnIndex);
            case RS_ROW_INDEX -> getRsRowValue(columnIndex);
            default -> null;
        };
        return result;
    }


    private Object getRsRowValue(int columnIndex) {
        // Only column 0 is a label, so every other column index returns the same yearly value,
        // including indexes beyond the table's columns.
        if (columnIndex == ATTR_NAME_COL_INDEX) {
            return InputMessages.getString("rentenschaden.pauschal.rentschaden");
        }
        return pauschalDialog.getYearlyRs();
    }

    private Object getRsPercentRowValue(int columnIndex) {
        if (columnIndex == ATTR_NAME_COL_INDEX) {
            // Both percent rows put " % " in front of the message text, so their labels begin with
            // a space and a percent sign.
            return " % " + LeonardoMessages.getString("rentenschaden.nichtFinanziert");
        }
        return pauschalDialog.getRsPercent();
    }

    private Object getHypAltersleistungenRowValue(int columnIndex) {
        if (columnIndex == ATTR_NAME_COL_INDEX) {
            return InputMessages.getString("rentenschaden.pauschal.hypoalters");
        }
        return pauschalDialog.getHypAltersleistungen();
    }

    private Object getHypAltersleistungenPercentRowValue(int columnIndex) {
        if (columnIndex == ATTR_NAME_COL_INDEX) {
            return " % " + LeonardoMessages.getString("uvgivEinkommensvergleich.valideneinkommen");
        }
        return pauschalDialog.getHypAltersleistungenPercent();
    }

    private Object getInvalidityRowValue(int columnIndex) {
        if (columnIndex == ATTR_NAME_COL_INDEX) {
            return InputMessages.getString("rentenschaden.pauschal.euf");
        }
        return pauschalDialog.getInvalidityPercent();
    }

    private Object getValideneinkommenRowValue(int columnIndex) {
        if (columnIndex == ATTR_NAME_COL_INDEX) {
            return LeonardoMessages.getString("uvgivEinkommensvergleich.valideneinkommen");
        }
        return pauschalDialog.getValideneinkommen();
    }

    private Object getAhvAlterRowValue(int columnIndex) {
        if (columnIndex == ATTR_NAME_COL_INDEX) {
            return InputMessages.getString("rentenschaden.pauschal.ahv");
        }
        return pauschalDialog.getAhvAlter();
    }

    private Object getAlterAmRtRowValue(int columnIndex) {
        if (columnIndex == ATTR_NAME_COL_INDEX) {
            return InputMessages.getString("rentenschaden.pauschal.alter");
        }
        return pauschalDialog.getAlterAmRt();
    }

    @Override
    public String getTableTitle() {
        return null;
    }

    /**
     * Unlike EstPeriodsModel and the summary insurances model, this model flags all rows for
     * colouring.
     */
    @Override
    public boolean isColorAllRows() {
        return true;
    }

}
