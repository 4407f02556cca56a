/*
 * Builds a four-row table of costs, satisfaction, lawyer costs and interest, read from an RTFData
 * field map. Column 0 holds a localized label, and columns 1 to 4 read fields ending in _ins,
 * _comp, _dir and _rec. The interest row leaves column 1 blank. Columns past 4 return a single
 * space. The constructor reads the "est_total_ins" field once. getRTFAlternativeString returns
 * null only when hasData finds a non-zero total and at least one meaningful cell, and returns ""
 * otherwise.
 */
package com.calbetra.leonardo.gui.dialogs;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.MaskNames;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.querytable.PersonsListModel;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.rtf.RTFData;

public class EstKostenInsurancesModel extends PersonsListModel {
    private static final int KOSTEN_ROW_INDEX= 0;
    private static final int GENUGTUUNG_ROW_INDEX = 1;
    private static final int ANWALT_ROW_INDEX = 2;
    private static final int ZINSEN_ROW_INDEX = 3;


    private RTFData rtfData;
    /**
     * Read once in the constructor, so hasData uses the total as it was at construction, not the
     * field's current value.
     */
    private String total;

    public EstKostenInsurancesModel(PanelListColumnModel colModel, ObjectSpaceManager OSManager, RTFData rtfData) {
        super(colModel, OSManager, null, null, null, null, false);
        this.rtfData = rtfData;
        total = rtfData.getField("est_total_ins");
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
        // Four rows, one per index above; hasData also uses this count as the bound of its scan.
        return 4;
    }

    @Override
    public boolean isColorAllRows() {
        return false;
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
        if (row < 0)
            return null;
        switch (row) {
            case KOSTEN_ROW_INDEX:
                return getKostenRowValue(col);
            case GENUGTUUNG_ROW_INDEX:
                return getGenugtuungRowValue(col);
            case ANWALT_ROW_INDEX:
                return getAnwaltRowValue(col);
            case ZINSEN_ROW_INDEX:
                return getZinsenRowValue(col);
            default:
                return null;
        }
    }

    private Object getZinsenRowValue(int col) {
        if (col == 0)
            return MaskNames.getString("input.capitalisation.zinsen");
        else if (col == 1)
            return "";
        else if (col == 2)
            return rtfData.getField("est_zinsen_comp");
        else if (col == 3)
            return rtfData.getField("est_zinsen_dir");
        else if (col == 4)
            return rtfData.getField("est_zinsen_rec");
        else
            return " ";
    }

    private Object getAnwaltRowValue(int col) {
        if (col == 0)
            return LeonardoMessages.getString("schaetzung.anwaltskosten");
        else if (col == 1)
            return rtfData.getField("est_lawyer_ins");
        else if (col == 2)
            return rtfData.getField("est_lawyer_comp");
        else if (col == 3)
            return rtfData.getField("est_lawyer_dir");
        else if (col == 4)
            return rtfData.getField("est_lawyer_rec");
        else
            return " ";
    }

    private Object getGenugtuungRowValue(int col) {
        if (col == 0)
            return LeonardoMessages.getString("schaetzung.genugtuung");
        else if (col == 1)
            return rtfData.getField("est_satisfaction_ins");
        else if (col == 2)
            return rtfData.getField("est_satisfaction_comp");
        else if (col == 3)
            return rtfData.getField("est_satisfaction_dir");
        else if (col == 4)
            return rtfData.getField("est_satisfaction_rec");
        else
            return " ";
    }

    private Object getKostenRowValue(int col) {
        if (col == 0)
            return LeonardoMessages.getString("schaetzung.kosten");
        else if (col == 1)
            return rtfData.getField("est_costs_ins");
        else if (col == 2)
            return rtfData.getField("est_costs_comp");
        else if (col == 3)
            return rtfData.getField("est_costs_dir");
        else if (col == 4)
            return rtfData.getField("est_costs_rec");
        else
            return " ";
    }

    /**
     * Null when hasData finds content and "" when it does not; for example, a total of "0" always
     * gives "".
     */
    @Override
    public String getRTFAlternativeString() {
        if (hasData())
            return null;
        return "";
    }

    private boolean hasData() {
        // Null, empty, "0" and "-" totals count as no data, and the cell scan is skipped.
        if (total == null || total.isEmpty() || total.equals("0") || total.equals("-"))
            return false;

        // The column bound comes from the inherited getColumnCount, while the row bound is the
        // four from getRTFRowCount.
        int rowCount = getRTFRowCount();
        int colCount = getColumnCount();
        Object data;
        for (int row = 0; row < rowCount; row++)
            for (int col = 1; col < colCount; col++) {
                data = getValue(row, col);
                // Only null, "", "0" and "-" count as empty; a single space returned for columns
                // past 4 counts as data. Example: total "500" with every cell "0" or "-" gives
                // false, but one cell of "120" gives true.
                if (data != null && !data.equals("") && !data.equals("0") && !data.equals("-"))
                    return true;
            }
        return false;
    }
}
