/*
 * Report model that supplies a heading line. The constructor reads the est_total field from the
 * RTF data once. getRTFAlternativeString() returns the localized total-damage title unless that
 * total is null, empty, "-" or "0", in which case it returns an empty string. The model reports
 * one RTF row, runs no query, creates no working row and returns null for every cell.
 */
package com.calbetra.leonardo.gui.dialogs;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.querytable.PersonsListModel;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.rtf.RTFData;

/**
 * Single-row model that supplies the total damage heading for the RTF report.
 *
 */
public class DamageTitleModel extends PersonsListModel {
    private String total;

    public DamageTitleModel(PanelListColumnModel columnModel, ObjectSpaceManager manager, RTFData rtfData) {
        super(columnModel, manager, null, null, null, null, false);


        total = rtfData.getField("est_total");

    }

    @Override
    public NamedObject createWorkingRow() {
        this.fWorkingRow = null;
        return fWorkingRow;
    }

    @Override
    public boolean mustCreateWorkingRow() {
        return false;
    }

    @Override
    public int getRTFRowCount() {
        return 1;
    }

    @Override
    public void doQuery() {

    }

    @Override
    public Object getValue(int rowIndex, int columnIndex) {
        return null;
    }

    @Override
    public String getRTFAlternativeString() {
        if ((total == null) ||
                total.equals("-") ||
                total.isEmpty() ||
                total.equals("0")) {
            return "";
        }
        else {
            // RTF control words: \s2 picks paragraph style 2, \b turns bold on, and \fs24 sets the
            // size in half-points, giving 12 pt; the space ends the last control word.
            return "\\s2\\b\\fs24 " + LeonardoMessages.getString("rep_gesamtschaden.gesamtschaden");
        }
    }

    @Override
    public boolean isColorAllRows() {
        return true;
    }
}
