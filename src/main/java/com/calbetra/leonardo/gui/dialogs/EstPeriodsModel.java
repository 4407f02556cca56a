/*
 * Presents a caller-built list of period rows, where each inner list holds one row's cells, and
 * replaces the last row with a total line that shows the passed total. getValue formats each cell
 * by type: integers and floats go through IFStringUtils number formatting, and dates become short
 * accident or billing labels when they match the Schaetzung's dates. Any other cell becomes an
 * empty string. Row count, special rows and the alternative string collapse to zero, none or an
 * empty string when the row list is null or empty.
 */
package com.calbetra.leonardo.gui.dialogs;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.querytable.PersonsListModel;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.ObjectSpaceManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EstPeriodsModel extends PersonsListModel {

    /**
     * Kept as the caller's list without copying; getValue indexes each inner list by column, so a
     * row shorter than the requested column makes List.get throw.
     */
    private List<List<Object>> rows;
    private Integer total;
    private String title;
    private Schaetzung simplificator;

    public EstPeriodsModel(
            Schaetzung simplificator,
            PanelListColumnModel columnModel,
            ObjectSpaceManager manager,
            String title,
            List<List<Object>> rows,
            Integer total) {
        super(columnModel, manager, null, null, null, null, false);
        this.rows = rows;
        this.total = total;
        this.title = title;
        this.simplificator = simplificator;
    }

    @Override
    public NamedObject createWorkingRow() { fWorkingRow = null; return null; }

    @Override
    public boolean mustCreateWorkingRow() { return false; }

    @Override
    public int getRTFRowCount() { return rows != null && !rows.isEmpty() ? rows.size() : 0; }

    @Override
    public List<Integer> getSpecialRows() {
        ArrayList<Integer> values = new ArrayList<>();
        //totaal row
        if (rows != null && !rows.isEmpty()) {
            // One past the row count: with 4 rows the total sits at getValue index 3 and this
            // reports 5, two above it, the same offset the other estimate models use.
            values.add(rows.size() + 1);
        }
        return values;
    }

    @Override
    public void doQuery() { }

    @Override
    public Object getValue(int rowIndex, int columnIndex) {
        if (rowIndex < 0 || rows == null || rows.isEmpty()) {
            return null;
        }
        // The last list entry is never shown as data, because getLastRowValue builds the total
        // line in its place.
        if (rowIndex == rows.size() - 1) {
            return getLastRowValue(columnIndex);
        }
        Object val = rows.get(rowIndex).get(columnIndex);
        if (val instanceof Integer) {
            return IFStringUtils.formatLong(((Integer) val));
        } else if (val instanceof Float) {
            return IFStringUtils.formatDouble(((Float) val).doubleValue());
        } else if (val instanceof Date) {
            Date date = (Date) val;
            String dateStr = null;
            // The accident date is checked first, so a date equal to both shows the accident
            // label; Date.equals compares milliseconds, so the time of day must match too.
            if(simplificator.getAccidentCalendar().getTime().equals(date)) {
                dateStr = LeonardoMessages.getString("date.accident.short");
            }
            else if(simplificator.getBilling().getTime().equals(date)){
                dateStr = LeonardoMessages.getString("date.billing.short");
            }
            if(dateStr != null){
                return dateStr;
            }
            return IFStringUtils.formatDate((Date) val);
        } else {
            return "";
        }
    }

    private Object getLastRowValue(int columnIndex) {
        List<Object> firstRow = rows.getFirst();
        Object lastElemInFirstRow = firstRow.getLast();
        // When the first row ends in null the total moves one column left: a first row of 5 cells
        // ending in null puts the total in column 3, and one ending in a value puts it in column
        // 4.
        int lastDataColumn = lastElemInFirstRow == null ? firstRow.size() - 2 : firstRow.size() - 1;
        if (columnIndex == 0) {
            return LeonardoMessages.getString("total");
        } else if (columnIndex == lastDataColumn) {
            return IFStringUtils.formatLong(total);
        } else {
            return "";
        }
    }

    @Override
    public String getTableTitle() {
        return title;
    }

    @Override
    public boolean isColorAllRows() {
        return false;
    }

    @Override
    public String getRTFAlternativeString() {
        return rows == null || rows.isEmpty()
                ? ""
                : null;
    }
}
