/*
 * Keeps rows of four cells, two String bounds followed by two Float percentages, each stored as a
 * list in column order and exposed to a JTable. Only the two percentage columns can be edited, and
 * only while readOnly is false. setValueAt replaces a null with a default chosen by row index and
 * fires an update only when the stored value actually changes.
 */
package com.calbetra.leonardo.gui.dialogs;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import lombok.Getter;
import lombok.Setter;

public class AnbBeitragssaetzeTableModel extends AbstractTableModel {
    /**
     * Column indices. addRow, getValueAt, getColumnName and getColumnClass all use this order.
     */
    public static final int FROM_INDEX = 0;
    public static final int TO_INDEX = 1;
    public static final int AN_PERCENT_INDEX = 2;
    public static final int AG_PERCENT_INDEX = 3;

    // Als Inhalt wird eine Liste pro Eintrag eingefügt
    private transient List<List<Object>> rows;

    /**
     * isCellEditable reads this on every call, so setting it later locks or unlocks the cells
     * without rebuilding the model.
     */
    @Getter
    @Setter
    private boolean readOnly;

    public AnbBeitragssaetzeTableModel(boolean readOnly) {
        this.readOnly = readOnly;
        rows = new ArrayList<>();
    }

    @Override
    public int getColumnCount() {
        return 4;
    }

    @Override
    public String getColumnName(int col) {
        String string;
        switch (col) {
            case FROM_INDEX:
                string = LeonardoMessages.getString("von");
                break;
            case TO_INDEX:
                string = LeonardoMessages.getString("bis");
                break;
            case AN_PERCENT_INDEX:
                string = LeonardoMessages.getString("kalkulator.anb20.anPercent");
                break;
            case AG_PERCENT_INDEX:
                string = LeonardoMessages.getString("kalkulator.anb20.agPercent");
                break;
            default:
                // Any index outside 0 to 3 gets a placeholder caption.
                string = "???";
                break;
        }
        return string;
    }

    public void addRow(String von, String bis, Float anPercent, Float agPercent) {
        List<Object> row = new ArrayList<>();
        row.add(von);
        row.add(bis);
        row.add(anPercent);
        row.add(agPercent);
        rows.add(row);
        // Notifies listeners of the single appended index, rows.size() - 1.
        fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        // aValue kann null sein
        Object value = aValue;
        // A row index outside the list is ignored and fires no event. An invalid column index
        // still throws from List.get.
        if (rowIndex < 0 || rowIndex >= rows.size()) {
            return;
        }
        List<Object> row = rows.get(rowIndex);
        Object oldValue = row.get(columnIndex);
        if (value == null) {
            // A cleared cell gets the default for its row, whichever percentage column it is in.
            // Row 0 gives 3.5, row 1 gives 5, row 2 gives 7.5 and any later row gives 9.
            value = getNachBvgValue(rowIndex);
        }
        // Equal values fire no event, so listeners only see real changes.
        if (value.equals(oldValue)) {
            return;
        }
        row.set(columnIndex, value);
        fireTableCellUpdated(rowIndex, columnIndex);
    }

    private Float getNachBvgValue(int rowIndex) {
        Float value;
        switch (rowIndex) {
            case 0:
                value = 3.5F;
                break;
            case 1:
                value = 5F;
                break;
            case 2:
                value = 7.5F;
                break;
            default:
                value = 9F;
                break;
        }
        return value;
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // The dialog's tab loop relies on this to skip the two bound columns.
        return (columnIndex == AnbBeitragssaetzeTableModel.AN_PERCENT_INDEX || columnIndex == AnbBeitragssaetzeTableModel.AG_PERCENT_INDEX)
            && !readOnly;
    }

    @Override
    public Class<?> getColumnClass(int col) {
        Class columnClass;
        switch (col) {
            case FROM_INDEX:
            case TO_INDEX:
                columnClass = String.class;
                break;
            case AN_PERCENT_INDEX:
            case AG_PERCENT_INDEX:
                columnClass = Float.class;
                break;
            default:
                // Unknown columns get no class.
                columnClass = null;
        }
        return columnClass;
    }

    @Override
    public Object getValueAt(int row, int col) {
        Object result = null;
        // A row out of range yields null instead of an exception.
        if (row >= 0 && row < rows.size()) {
            List<Object> components = rows.get(row);
            result = components.get(col);
        }
        return result;
    }

    public void clear() {
        rows.clear();
        // fireTableDataChanged tells the table that every row may have changed.
        fireTableDataChanged();
    }
}
