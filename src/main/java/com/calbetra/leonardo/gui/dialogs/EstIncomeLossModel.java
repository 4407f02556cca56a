/*
 * Builds a five-row income-loss table of past loss, future loss, total, a blank spacer row and
 * compensation, each cell read from an RTFData field map. The hasPeriods flag selects the column
 * layout. Without periods, columns 1 to 3 hold the annual, increase and sum fields. With periods,
 * column 1 holds a period field, columns 2 and 3 are blank and the sum moves to column 4. The
 * total and compensation rows place their value in that sum column, and getRTFAlternativeString
 * returns "" when the total is missing.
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

public class EstIncomeLossModel extends PersonsListModel {
    /**
     * Row indices 0 to 4; index 3 is a spacer that yields "" in every column.
     */
    private static final int PAST_ROW_INDEX = 0;
    private static final int FUTURE_ROW_INDEX = 1;
    private static final int TOTAL_ROW_INDEX = 2;
    private static final int EMPTY_ROW_INDEX = 3;
    private static final int SCHADENERSATZ_ROW_INDEX = 4;

    private RTFData rtfData;
    /**
     * Fixed at construction; it moves the sum column from 3 to 4 in every row that has one.
     */
    private boolean hasPeriods;

    public EstIncomeLossModel(PanelListColumnModel colModel, ObjectSpaceManager OSManager, RTFData rtfData, boolean hasPeriods) {
        super(colModel, OSManager, null, null, null, null, false);
        this.rtfData = rtfData;
        this.hasPeriods = hasPeriods;
    }

    /**
     * A hook method to create a new object from the data without storing the object to the db
     */
    @Override
    public NamedObject createWorkingRow() {
        fWorkingRow = null;
        return null;
    }

    @Override
    public boolean mustCreateWorkingRow() {
        return false;
    }

    // this is the number of rows in the exported table
    @Override
    public int getRTFRowCount() {
        return 5;
    }

    @Override
    public List<Integer> getSpecialRows() {
        // Lists index 4 and 4 + 2 = 6, building a new modifiable list on each call.
        return new ArrayList<>(List.of(SCHADENERSATZ_ROW_INDEX, SCHADENERSATZ_ROW_INDEX + 2));
    }

    @Override
    public void doQuery() {
        // do nothing
    }

    @Override
    public Object getValue(int row, int col) {
        if (row < 0)
            return null;
        switch (row) {
            case PAST_ROW_INDEX:
                return getPastRowValue(col);
            case FUTURE_ROW_INDEX:
                return getFutureRowValue(col);
            case TOTAL_ROW_INDEX:
                return getTotalRowValue(col);
            case EMPTY_ROW_INDEX:
                return "";
            case SCHADENERSATZ_ROW_INDEX:
                return getSchadenersatzRowValue(col);
            default:
                return null;
        }
    }

    private Object getSchadenersatzRowValue(int col) {
        // The sum column is 3 + 0 = 3 without periods and 3 + 1 = 4 with them; other columns after
        // 0 get "" rather than null.
        if (col == 0)
            return LeonardoMessages.getString("schaetzung.schadenersatz");
        else if (col == 3 + (hasPeriods ? 1 : 0))
            return rtfData.getField("est_income_comp");
        else
            return "";
    }

    private Object getTotalRowValue(int col) {
        if (col == 0)
            return LeonardoMessages.getString("total");
        else if (col == 3 + (hasPeriods ? 1 : 0))
            return rtfData.getField("est_income_total");
        else
            return "";
    }

    /**
     * With hasPeriods true, column 1 is "ea_future_periods", columns 2 and 3 are "" and column 4
     * is "est_income_future". Without periods, columns 3 and 4 both return "est_income_future".
     * Columns past 4 return null.
     */
    private Object getFutureRowValue(int col) {
        if (col == 0)
            return LeonardoMessages.getString("border.futuredamage");
        else if (col == 1)
            return rtfData.getField(hasPeriods ? "ea_future_periods" : "est_income_future_annual");
        else if (col == 2)
            return hasPeriods ? "" : rtfData.getField("est_income_future_increase");
        else if (col == 3)
            return hasPeriods ? "" : rtfData.getField("est_income_future");
        else if (col == 4)
            return rtfData.getField("est_income_future");
        else
            return null;
    }

    /**
     * Same layout as the future row, using the past fields; example: with hasPeriods false,
     * getValue(0, 1) returns "est_income_past_annual".
     */
    private Object getPastRowValue(int col) {
        if (col == 0)
            return LeonardoMessages.getString("bisherschaden");
        else if (col == 1)
            return rtfData.getField(hasPeriods ? "ea_past_periods" : "est_income_past_annual");
        else if (col == 2)
            return hasPeriods ? "" : rtfData.getField("est_income_past_increase");
        else if (col == 3)
            return hasPeriods ? "" : rtfData.getField("est_income_past");
        else if (col == 4)
            return rtfData.getField("est_income_past");
        else
            return null;
    }

    @Override
    public String getTableTitle() {
        return LeonardoMessages.getString("schaetzung.erwerbsausfall");
    }

    @Override
    public String getRTFAlternativeString() {
        // Returns "" when the total field is null, empty or "-", and null otherwise; for example,
        // a total of "85000" gives null.
        String total = rtfData.getField("est_income_total");

        if (total == null || total.isEmpty() || total.equals("-"))
            return "";
        return null;
    }
}
