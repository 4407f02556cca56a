/*
 * Builds a four-row table from RTFData fields: a data row, a total row, an empty spacer and a
 * Schadenersatz row. The pauschal flag given at construction inserts an extra column, so an amount
 * that sits in column 2 without it moves to column 3 with it. Like the other estimate models it
 * never queries and never creates a working row. getRTFAlternativeString reports whether
 * est_rs_betrag holds a usable amount.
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

public class EstRsModel extends PersonsListModel {


    private static final int DATA_ROW_INDEX = 0;
    private static final int TOTAL_ROW_INDEX = 1;
    private static final int EMPTY_ROW_INDEX = 2;
    private static final int SCHADENERSATZ_ROW_INDEX = 3;


    private RTFData rtfData;
    /**
     * Fixed for the model's lifetime; when true, column 1 shows the "Ja" label and the yearly
     * amount shifts to column 2.
     */
    private boolean pauschal;

    public EstRsModel(
            PanelListColumnModel columnModel,
            ObjectSpaceManager manager,
            RTFData rtfData,
            boolean pauschal) {
        super(columnModel, manager, null, null, null, null, false);
        this.rtfData = rtfData;
        this.pauschal = pauschal;
    }

    @Override
    public NamedObject createWorkingRow() { fWorkingRow = null; return null; }

    @Override
    public boolean mustCreateWorkingRow() { return false; }

    @Override
    public int getRTFRowCount() { return 4; }

    /**
     * 3 and 5 are two above the getValue indexes of the total row (1) and the Schadenersatz row
     * (3).
     */
    @Override
    public List<Integer> getSpecialRows() {
        //totaal rows
        return new ArrayList<>(List.of(3, 5));
    }

    @Override
    public void doQuery() { }

    @Override
    public Object getValue(int rowIndex, int columnIndex) {
        if (rowIndex < 0) {
            return null;
        }
        Object result = switch (rowIndex) {
            case DATA_ROW_INDEX -> getDataRowValue(columnIndex);
            case TOTAL_ROW_INDEX -> getTotalRowValue(columnIndex);
            case EMPTY_ROW_INDEX -> "";
            case SCHADENERSATZ_ROW_INDEX -> getSchadenersatzRowValue(columnIndex);
            default -> null;
        };
        return result;
    }

    private Object getSchadenersatzRowValue(int columnIndex) {
        if (columnIndex == 0) {
            return LeonardoMessages.getString("schaetzung.schadenersatz");
        } else if (columnIndex == 2 + (pauschal ? 1 : 0)) {
            return rtfData.getField("est_rs_schadenersatz");
        } else {
            return "";
        }
    }

    private Object getTotalRowValue(int columnIndex) {
        if (columnIndex == 0) {
            return LeonardoMessages.getString("total");
        } else if (columnIndex == 2 + (pauschal ? 1 : 0)) {
            return rtfData.getField("est_rs_betrag");
        } else {
            return "";
        }
    }

    /**
     * Without pauschal, columns 1 to 3 show the yearly amount, est_rs_betrag and est_rs_betrag
     * again; with pauschal they show "Ja", the yearly amount and est_rs_betrag. Column 0 stays
     * blank, and columns past 3 give null rather than an empty string.
     */
    private Object getDataRowValue(int columnIndex) {
        if (columnIndex == 0) {
            return "";
        } else if (columnIndex == 1) {
            return pauschal
                    ? LeonardoMessages.getString("Ja")
                    : rtfData.getField("est_rs_yearly_betrag");
        } else if (columnIndex == 2) {
            return pauschal
                    ? rtfData.getField("est_rs_yearly_betrag")
                    : rtfData.getField("est_rs_betrag");
        } else if (columnIndex == 3) {
            return rtfData.getField("est_rs_betrag");
        } else {
            return null;
        }
    }

    @Override
    public String getTableTitle() {
        return LeonardoMessages.getString("rentenschaden");
    }

    /**
     * Empty string when est_rs_betrag is null, empty or "-", otherwise null.
     */
    @Override
    public String getRTFAlternativeString() {
        final String total = rtfData.getField("est_rs_betrag");
        return total == null || total.isEmpty() || total.equals("-") ? "" : null;
    }
}
