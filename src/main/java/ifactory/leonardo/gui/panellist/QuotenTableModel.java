/*
 * Holds a read-only table of quota rows, each row being a from value, a to value and then one
 * Double per person. The column count follows the person list given to the constructor, so it is
 * two plus one per person. Rows are only appended through addRow or dropped all at once through
 * clear, and each change fires the matching table event so that attached views refresh.
 */
package ifactory.leonardo.gui.panellist;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import ifactory.leonardo.model.NamedPerson;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class QuotenTableModel extends AbstractTableModel {
    
    public static final int FROM_INDEX = 0;
    public static final int TO_INDEX = 1;
    /**
     * Each inner list has the from value at index 0, the to value at index 1, and then the quota
     * values in the order they were passed to addRow.
     */
    private transient List<List<Object>> rows; // of List<Object>
    private List<NamedPerson> persons;
    
    /**
     * Konstruktor
     * 
     * @param persons
     *            Personen, je eine Quotenspalte
     */
    
    public QuotenTableModel(List<NamedPerson> persons) {
        this.persons = persons;
        rows = new ArrayList<List<Object>>();
    }
    
    /* (non-Javadoc)
     * @see javax.swing.table.TableModel#getColumnCount()
     */
    
    public int getColumnCount() {
        return 2 + persons.size();
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.table.TableModel#getColumnName(int)
     */
    public String getColumnName(int col) {
        if (col == 0) {
            return LeonardoMessages.getString("abstract.from");
        } else if (col == 1) {
            return LeonardoMessages.getString("bis");
        } else {
            // Person columns start after the two date columns, so column 2 maps to person 0 and
            // column 3 to person 1.
            int personIndex = col - 2;
            if (personIndex < persons.size()) {
                String name = (String)persons.get(personIndex).getAttribute("firstname");
                int lastSpaceIndex = name.lastIndexOf(' ');
                // The name is split at its last space only, so "Anna Maria Berg" becomes "Anna
                // Maria" and "Berg" on two lines, and a name without a space stays on one line.
                if (lastSpaceIndex != -1) {
                    // Vor-Nachname
                    name = name.substring(0, lastSpaceIndex) + "\n"
                            + name.substring(lastSpaceIndex + 1);
                }
                
                return " % " + name;
            }
        }
        return "?";
    }
    
    /**
     * add a data row
     * @param von
     * @param bis
     * @param quoten
     */
    public void addRow(Object von, Object bis, List<Double> quoten) {
        // The number of quotas is not checked against the person count, so a row may be shorter or
        // longer than getColumnCount suggests.
        List<Object> row = new ArrayList<Object>();
        row.add(von);
        row.add(bis);
        Iterator<Double> iter = quoten.iterator();
        while (iter.hasNext()) {
            Double quote = iter.next();
            row.add(quote);
        }
        rows.add(row);
        // The new row always sits at the last index, so the inserted range is just that one index.
        fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
    }
    
    public int getRowCount() {
        return rows.size();
    }
    
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }
    
    public Class<?> getColumnClass(int c) {
        switch (c) {
            case FROM_INDEX:
            case TO_INDEX:
                return Date.class;
            default:
                return Double.class;
        }
    }
    
    public Object getValueAt(int row, int col) {
        Object obj = null;
        // A row index outside the list gives null, and so does a column beyond the end of a short
        // row, so views never see an index exception from this method.
        if ((row >= 0) && (row < rows.size())) {
            List<Object> rowData = rows.get(row);
            obj = (col < rowData.size()) ? rowData.get(col) : null;
        }
        return obj;
    }
    
    /**
     * remove all data rows from this table model.
     */
    public void clear() {
        rows.clear();
        fireTableDataChanged();
    }
}
