/*
 * Builds a five-row household-damage table of past damage, future damage, total, a blank spacer
 * row and compensation, all read from an RTFData field map. The hasPeriods flag selects one of two
 * column layouts. Without periods, columns 1 to 4 hold the hours, amount, increase and sum fields.
 * With periods, column 1 holds a period field, columns 2 to 4 are blank and the sum moves to
 * column 5. The total and compensation rows put their value in that same sum column.
 * getRTFAlternativeString turns a missing total into an empty string.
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

public class EstHouseholdDamageModel extends PersonsListModel {
    private static final int PAST_ROW_INDEX = 0;
    private static final int FUTURE_ROW_INDEX = 1;
    private static final int TOTAL_ROW_INDEX = 2;
    /**
     * Row 3 is a spacer: getValue returns "" for every column of it.
     */
    private static final int EMPTY_ROW_INDEX = 3;
    private static final int SCHADENERSATZ_ROW_INDEX = 4;

    private RTFData rtfData;
    /**
     * Fixed at construction; it moves the sum column from 4 to 5 in every row that has one.
     */
    private boolean hasPeriods;

    public EstHouseholdDamageModel(PanelListColumnModel colModel, ObjectSpaceManager OSManager, RTFData rtfData, boolean hasPeriods) {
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
        // Five rows, counting the blank spacer row at index 3.
        return 5;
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
                return getFutureRowIndex(col);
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
        // The sum column is 4 + 0 = 4 without periods and 4 + 1 = 5 with them; every other column
        // after 0 gets "" rather than null.
        if (col == 0)
            return LeonardoMessages.getString("schaetzung.schadenersatz");
        else if (col == 4 + (hasPeriods ? 1 : 0))
            return rtfData.getField("est_household_comp");
        else
            return "";
    }

    private Object getTotalRowValue(int col) {
        if (col == 0)
            return LeonardoMessages.getString("total");
        else if (col == 4 + (hasPeriods ? 1 : 0))
            return rtfData.getField("est_household_total");
        else
            return "";
    }

    /**
     * With hasPeriods true, column 1 is "hh_future_periods", columns 2 to 4 are "" and column 5 is
     * "est_household_future". Without periods, columns 4 and 5 both return "est_household_future".
     * Columns past 5 return null.
     */
    private Object getFutureRowIndex(int col) {
        if (col == 0)
            return LeonardoMessages.getString("border.futuredamage");
        else if (col == 1)
            return rtfData.getField(hasPeriods ? "hh_future_periods" : "est_household_future_hours");
        else if (col == 2)
            return hasPeriods ? "" : rtfData.getField("est_household_future_amount");
        else if (col == 3)
            return hasPeriods ? "" : rtfData.getField("est_household_future_increase");
        else if (col == 4)
            return hasPeriods ? "" : rtfData.getField("est_household_future");
        else if (col == 5)
            return rtfData.getField("est_household_future");
        else
            return null;
    }

    /**
     * Same layout as the future row, using the past fields; example: with hasPeriods false,
     * getValue(0, 2) returns "est_household_past_amount".
     */
    private Object getPastRowValue(int col) {
        if (col == 0)
            return LeonardoMessages.getString("bisherschaden");
        else if (col == 1)
            return rtfData.getField(hasPeriods ? "hh_past_periods" : "est_household_past_hours");
        else if (col == 2)
            return hasPeriods ? "" : rtfData.getField("est_household_past_amount");
        else if (col == 3)
            return hasPeriods ? "" : rtfData.getField("est_household_past_increase");
        else if (col == 4)
            return hasPeriods ? "" : rtfData.getField("est_household_past");
        else if (col == 5)
            return rtfData.getField("est_household_past");
        else
            return null;
    }

    @Override
    public String getTableTitle() {
        return LeonardoMessages.getString("schaetzung.haushaltschaden");
    }

    @Override
    public List<Integer> getSpecialRows() {
        // Lists index 4 and 4 + 2 = 6, building a new modifiable list on each call.
        return new ArrayList<>(List.of(SCHADENERSATZ_ROW_INDEX, SCHADENERSATZ_ROW_INDEX + 2));
    }

    @Override
    public String getRTFAlternativeString() {
        // Returns "" when the total field is null, empty or "-", and null otherwise; for example,
        // a total of "1200" gives null.
        String total = rtfData.getField("est_household_total");

        if (total == null || total.isEmpty() || total.equals("-"))
            return "";
        return null;
    }
}
