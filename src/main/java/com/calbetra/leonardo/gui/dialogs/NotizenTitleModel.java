/*
 * List model for a notes title row with no data behind it. It never creates a working row, runs no
 * query, returns null for every cell and reports a single RTF row. That row's output is the
 * alternative string: bold, style 15, font size 24 half-points (12 pt), followed by the localized
 * "notice.title" text.
 */
package com.calbetra.leonardo.gui.dialogs;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.querytable.PersonsListModel;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.ObjectSpaceManager;

public class NotizenTitleModel extends PersonsListModel {

    public NotizenTitleModel(
            PanelListColumnModel columnModel,
            ObjectSpaceManager manager) {
        super(columnModel, manager, null, null, null, null, false);
    }

    public NamedObject createWorkingRow() {
        fWorkingRow = null;
        return null;
    }

    public boolean mustCreateWorkingRow() {
        return false;
    }

    public int getRTFRowCount() {
        return 1;
    }

    public void doQuery() {
        // The title row has nothing to query.
        return;
    }

    public Object getValue(int rowIndex, int columnIndex) {
        return null;
    }

    public String getRTFAlternativeString() {
        return "\\b\\s15\\fs24 " + LeonardoMessages.getString("notice.title");
    }

    public boolean isColorAllRows() {
        return true;
    }

}
