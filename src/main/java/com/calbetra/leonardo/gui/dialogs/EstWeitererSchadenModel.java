/*
 * Presents estimated further-damage figures as a fixed five-row table whose cells are read from an
 * RTF data record rather than from queried objects. getValue dispatches on the row index to one
 * helper per row. Column 0 of each row gets a localized label, and the other columns get RTF
 * fields. The hasPeriods flag switches between a period-based layout and an annual layout with an
 * increase column. Working-row creation and querying are switched off, so the content depends only
 * on rtfData and hasPeriods as given to the constructor.
 */
package com.calbetra.leonardo.gui.dialogs;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.querytable.PersonsListModel;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.rtf.RTFData;

import java.util.ArrayList;
import java.util.List;

public class EstWeitererSchadenModel extends PersonsListModel {

    /**
     * Fixed row positions; row 3 is a blank spacer between the total and the damages-compensation
     * row.
     */
    private static final int PAST_ROW_INDEX = 0;
    private static final int FUTURE_ROW_INDEX = 1;
    private static final int TOTAL_ROW_INDEX = 2;
    private static final int EMPTY_ROW_INDEX = 3;
    private static final int SCHADENERSATZ_ROW_INDEX = 4;

    private RTFData rtfData;
    private boolean hasPeriods;

    public EstWeitererSchadenModel(
        PanelListColumnModel columnModel,
        ObjectSpaceManager manager,
        RTFData rtfData,
        boolean hasPeriods) {
        super(columnModel, manager, null, null, null, null, false);
        this.rtfData = rtfData;
        this.hasPeriods = hasPeriods;
    }

    @Override
    public NamedObject createWorkingRow() {
        // Clears the inherited working row and returns null, so this table never offers an
        // editable extra row.
        return fWorkingRow = null;
    }

    @Override
    public boolean mustCreateWorkingRow() {
        return false;
    }

    @Override
    public int getRTFRowCount() {
        // Five rows, matching indices 0 through 4 above.
        return 5;
    }

    @Override
    public List<Integer> getSpecialRows() {
        // Returns a new mutable list on every call, so callers may modify it.
        return new ArrayList<>(List.of(SCHADENERSATZ_ROW_INDEX, 6));
    }

    @Override
    public void doQuery() {}

    @Override
    public Object getValue(int rowIndex, int columnIndex) {
        // Negative rows, and any row past 4 through the default branch, yield null.
        if (rowIndex < 0) return null;

        return switch (rowIndex) {
            case PAST_ROW_INDEX -> getPastRowValue(columnIndex);
            case FUTURE_ROW_INDEX -> getFutureRowValue(columnIndex);
            case TOTAL_ROW_INDEX -> getTotalRowValue(columnIndex);
            case EMPTY_ROW_INDEX -> "";
            case SCHADENERSATZ_ROW_INDEX -> getSchadenersatzRowValue(columnIndex);
            default -> null;
        };
    }

    private Object getSchadenersatzRowValue(int columnIndex) {
        if (columnIndex == 0) {
            return LeonardoMessages.getString("schaetzung.schadenersatz");
        }
        // The amount column shifts right by one when periods are shown: column 3 without periods,
        // column 4 with them.
        if (columnIndex == 3 + (hasPeriods ? 1 : 0)) {
            return rtfData.getField("est_wsp_comp");
        }
        return "";
    }

    private Object getTotalRowValue(int columnIndex) {
        if (columnIndex == 0) {
            return LeonardoMessages.getString("total");
        }
        if (columnIndex == 3 + (hasPeriods ? 1 : 0)) {
            return rtfData.getField("est_wsp_total");
        }
        return "";
    }

    private Object getFutureRowValue(int columnIndex) {
        return switch (columnIndex) {
            case 0 -> LeonardoMessages.getString("border.futuredamage");
            // With periods, column 1 holds the period text, columns 2 and 3 are blank and the
            // amount sits in column 4; without periods, columns 1 to 3 hold annual, increase and
            // amount, and column 4 repeats the amount.
            case 1 -> rtfData.getField(hasPeriods ? "wsp_future_periods" : "est_wsp_future_annual");
            case 2 -> hasPeriods ? "" : rtfData.getField("est_wsp_future_increase");
            case 3 -> hasPeriods ? "" : rtfData.getField("est_wsp_future");
            case 4 -> rtfData.getField("est_wsp_future");
            default -> null;
        };
    }

    private Object getPastRowValue(int columnIndex) {
        return switch (columnIndex) {
            case 0 -> LeonardoMessages.getString("bisherschaden");
            case 1 -> rtfData.getField(hasPeriods ? "wsp_past_periods" : "est_wsp_past_annual");
            case 2 -> hasPeriods ? "" : rtfData.getField("est_wsp_past_increase");
            case 3 -> hasPeriods ? "" : rtfData.getField("est_wsp_past");
            case 4 -> rtfData.getField("est_wsp_past");
            default -> null;
        };
    }

    @Override
    public String getTableTitle() {
        return LeonardoMessages.getString("schaetzung.weiterer_schaden");
    }

    @Override
    public String getRTFAlternativeString() {
        String total = rtfData.getField("est_wsp_total");
        // A missing, empty or "-" total yields an empty string; any real total yields null.
        if (total == null || total.isEmpty() || total.equals("-")) {
            return "";
        } else {
            return null;
        }
    }
}
