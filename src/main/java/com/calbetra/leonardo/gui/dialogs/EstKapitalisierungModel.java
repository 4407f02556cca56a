/*
 * A fixed seven-row label/value table of capitalisation settings and results, filled from an
 * RTFData field map. The first three rows read the billing date, interest rate and liability
 * fields. The other four read one capitalisation description field each, for income loss,
 * household damage, care and the remaining damage row. getValue picks a helper by row index, and
 * each helper returns a localized label in column 0 and the field in any other column. No working
 * row is built and doQuery loads nothing.
 */
package com.calbetra.leonardo.gui.dialogs;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.querytable.PersonsListModel;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.rtf.RTFData;

public class EstKapitalisierungModel extends PersonsListModel {

    /**
     * Row indices 0 to 6; their count must stay equal to the seven returned by getRTFRowCount.
     */
    private static final int BILLING_DATE_ROW_INDEX= 0;
    private static final int INTEREST_ROW_INDEX = 1;
    private static final int LIABILITY_ROW_INDEX = 2;
    private static final int INCOME_LOSS_ROW_INDEX = 3;
    private static final int HOUSEHOLD_DAMAGE_ROW_INDEX = 4;
    private static final int CARE_ROW_INDEX = 5;
    private static final int WSP_ROW_INDEX = 6;

    /**
     * Only column 0 gets the label; every other column index returns the row's field.
     */
    private static final int ATTR_NAME_COL_INDEX = 0;

    private RTFData rtfData;

    public EstKapitalisierungModel(PanelListColumnModel colModel, ObjectSpaceManager OSManager, RTFData rtfData) {
        super(colModel, OSManager, null, null, null, null, false);
        this.rtfData = rtfData;
    }

    /**
     * A hook method to create a new object from the data without storing the object to the db
     */
    @Override
    public NamedObject createWorkingRow() {
        // The inherited working-row field is cleared and no object is returned, so nothing is
        // built for this display-only table.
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
        // Seven rows, one per index above; a new row needs both this count and a new case in
        // getValue.
        return 7;
    }

    @Override
    public boolean isColorAllRows() {
        return true;
    }

    /**
     * Rows come from rtfData, not from a query, so there is nothing to load.
     */
    @Override
    public void doQuery() {
        // do nothing
    }

    @Override
    public Object getValue(int row, int col) {
        // Negative rows give null here, and rows above 6 give null through the default branch.
        if (row < 0)
            return null;
        switch (row) {
            case BILLING_DATE_ROW_INDEX:
                return getBillingDateRowValue(col);
            case INTEREST_ROW_INDEX:
                return getInterestRowValue(col);
            case LIABILITY_ROW_INDEX:
                return getLiabilityRowValue(col);
            case INCOME_LOSS_ROW_INDEX:
                return getIncomeLossRowValue(col);
            case HOUSEHOLD_DAMAGE_ROW_INDEX:
                return getHouseholdDamageRowValue(col);
            case CARE_ROW_INDEX:
                return getCareRowValue(col);
            case WSP_ROW_INDEX:
                return getWspRowValue(col);
            default:
                return null;
        }
    }

    /**
     * Example: getValue(6, 0) returns the label for this row, and getValue(6, 1) returns
     * "est_wsp_capdesc".
     */
    private Object getWspRowValue(int col) {
        if (col == ATTR_NAME_COL_INDEX)
            return LeonardoMessages.getString("rtf.est.weitererschaden");
        else
            return rtfData.getField("est_wsp_capdesc");
    }

    private Object getCareRowValue(int col) {
        if (col == ATTR_NAME_COL_INDEX)
            return LeonardoMessages.getString("rtf.est.betreuungsschaden");
        else
            return rtfData.getField("est_care_capdesc");
    }

    private Object getHouseholdDamageRowValue(int col) {
        if (col == ATTR_NAME_COL_INDEX)
            return LeonardoMessages.getString("rtf.est.haushaltschaden");
        else
            return rtfData.getField("est_household_capdesc");
    }

    private Object getIncomeLossRowValue(int col) {
        if (col == ATTR_NAME_COL_INDEX)
            return LeonardoMessages.getString("rtf.est.erwerbsausfall");
        else
            return rtfData.getField("est_income_capdesc");
    }

    private Object getLiabilityRowValue(int col) {
        if (col == ATTR_NAME_COL_INDEX)
            return LeonardoMessages.getString("rtf.est.liability");
        else
            return rtfData.getField("est_liability");
    }

    private Object getInterestRowValue(int col) {
        if (col == ATTR_NAME_COL_INDEX)
            return LeonardoMessages.getString("rtf.est.interest.rate");
        else
            return rtfData.getField("est_interest");
    }

    /**
     * Example: getValue(0, 0) returns the billing-day label, and getValue(0, 1) returns
     * "est_billing".
     */
    private Object getBillingDateRowValue(int col) {
        if (col == ATTR_NAME_COL_INDEX)
            return LeonardoMessages.getString("rtf.est.billing.day");
        else
            return rtfData.getField("est_billing");
    }


    @Override
    public String getTableTitle() {
        return LeonardoMessages.getString("prefs.kapitalisierung.title");
    }
}
