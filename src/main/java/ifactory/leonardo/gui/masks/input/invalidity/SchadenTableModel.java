/*
 * Single-column Swing table model listing further-damage positions, with each row a NamedObject
 * shown by its "bezeichnung" attribute. Rows are appended with addRow or emptied with clear, and
 * each call fires the matching table event so attached tables repaint.
 */
package ifactory.leonardo.gui.masks.input.invalidity;

import com.calbetra.leonardo.gui.messages.DialogMessages;

import ifactory.leonardo.model.NamedObject;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

/**
 * TableModell zur Anzeige von einfachen und komplexen Zukunftsschadenspositionen.
 * 
 */
@SuppressWarnings("serial")
public class SchadenTableModel extends AbstractTableModel {

    public static final int ID_INDEX = 0;
    public static final int NUM_OF_COLUMNS = 1;

    /**
     * Holds the NamedObjects added through addRow, though typed as Object; getObject and
     * getValueAt cast each entry back.
     */
    @SuppressWarnings({ "java:S1948" })
    private transient ArrayList<Object> rows;

    public SchadenTableModel() {
        rows = new ArrayList<Object>();
    }

    /**
     * 
     * @param index
     *            int
     * @return NamedObject
     */
    public NamedObject getObject(int index) {
        return (NamedObject) rows.get(index);
    }

    // PUBLIC METHODS

    public void clear() {
        rows.clear();
        fireTableDataChanged();
    }

    public int getColumnCount() {
        return NUM_OF_COLUMNS;
    }

    public int getRowCount() {
        return rows.size();
    }

    public String getColumnName(int col) {
        // Only column 0 exists; any other index yields the placeholder "???".
        if (col == 0)
            return DialogMessages
                    .getString("insurances.payment.denomination.label");
        else
            return "???";
    }

    public Object getValueAt(int row, int col) {

        // Ignores col, since there is a single column.
        return ((NamedObject) rows.get(row)).getAttribute("bezeichnung");

    }

    @SuppressWarnings("unchecked")
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        ArrayList<Object> rowData = (ArrayList<Object>) rows.get(rowIndex);
        rowData.set(columnIndex, aValue);
        fireTableCellUpdated(rowIndex, columnIndex);
    }

    public void addRow(NamedObject namedObject) {
        rows.add(namedObject);
        // After the add, the new row is last, so both bounds are size minus one; e.g. the third
        // row fires rows 2 to 2.
        fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
    }

}
