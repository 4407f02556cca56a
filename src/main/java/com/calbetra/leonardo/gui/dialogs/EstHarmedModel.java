/*
 * A fixed five-row label/value table of the harmed person's details, filled from an RTFData field
 * map instead of a query. getValue picks a helper by row index, and each helper returns a
 * localized label for column 0 and the matching RTF field for any other column. No working row is
 * built and doQuery loads nothing, so the content depends only on the RTFData given to the
 * constructor.
 */
package com.calbetra.leonardo.gui.dialogs;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.querytable.PersonsListModel;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.rtf.RTFData;

public class EstHarmedModel extends PersonsListModel {

    /**
     * Row indices 0 to 4 used by getValue; their count must stay equal to the value returned by
     * getRTFRowCount.
     */
    private static final int LAST_NAME_ROW_INDEX= 0;
    private static final int FIRST_NAME_ROW_INDEX = 1;
    private static final int SEX_ROW_INDEX = 2;
    private static final int BIRTHDAY_ROW_INDEX = 3;
    private static final int ACCIDENT_DATE_ROW_INDEX = 4;

    /**
     * Only column 0 gets the label; every other column index returns the field value, so extra
     * columns would repeat that value.
     */
    private static final int ATTR_NAME_COL_INDEX = 0;

    private RTFData rtfData;

    public EstHarmedModel(PanelListColumnModel colModel, ObjectSpaceManager OSManager, RTFData rtfData) {
        super(colModel, OSManager, null, null, null, null, false);
        this.rtfData = rtfData;
    }

    /**
     * A hook method to create a new object from the data without storing the object to the db
     */
    @Override
    public NamedObject createWorkingRow() {
        // The inherited working-row field is cleared and no object is returned, so nothing is
        // built for this display-only table; mustCreateWorkingRow returning false goes with this.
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
        // Matches the five row indices above; adding a row needs both a new count here and a new
        // case in getValue.
        return 5;
    }

    @Override
    public boolean isColorAllRows() {
        return true;
    }

    /**
     * Rows come from rtfData, not from a database query, so there is nothing to load.
     */
    @Override
    public void doQuery() {
        // do nothing
    }

    @Override
    public Object getValue(int row, int col) {
        // Negative rows give null here, and rows above 4 give null through the default branch.
        if (row < 0)
            return null;
        switch (row) {
        case LAST_NAME_ROW_INDEX:
            return getLastNameRowValue(col);
        case FIRST_NAME_ROW_INDEX:
            return getFirstNameRowValue(col);
        case SEX_ROW_INDEX:
            return getSexRowValue(col);
        case BIRTHDAY_ROW_INDEX:
            return getBirthdayRowValue(col);
        case ACCIDENT_DATE_ROW_INDEX:
            return getAccidentDateRowValue(col);
        default:
            return null;
        }
    }

    private Object getAccidentDateRowValue(int col) {
        // Example: getValue(4, 0) returns the accident-date label, while getValue(4, 1) or
        // getValue(4, 2) returns the "est_accident" field.
        if (col == ATTR_NAME_COL_INDEX)
            return LeonardoMessages.getString("rtf.est.unfalldatum");
        else
            return rtfData.getField("est_accident");
    }

    private Object getBirthdayRowValue(int col) {
        if (col == ATTR_NAME_COL_INDEX)
            return LeonardoMessages.getString("rtf.est.geburtsdatum");
        else
            return rtfData.getField("est_birth");
    }

    private Object getSexRowValue(int col) {
        if (col == ATTR_NAME_COL_INDEX)
            return LeonardoMessages.getString("rtf.est.geschlecht");
        else
            return rtfData.getField("est_gender");
    }

    private Object getFirstNameRowValue(int col) {
        if (col == ATTR_NAME_COL_INDEX)
            return LeonardoMessages.getString("rtf.est.vorname");
        else
            return rtfData.getField("est_firstname");
    }

    private Object getLastNameRowValue(int col) {
        if (col == ATTR_NAME_COL_INDEX)
            return LeonardoMessages.getString("rtf.est.name");
        else
            return rtfData.getField("est_name");
    }

    @Override
    public String getTableTitle() {
        return DialogMessages.getString("basic.harmed.title");
    }



}
