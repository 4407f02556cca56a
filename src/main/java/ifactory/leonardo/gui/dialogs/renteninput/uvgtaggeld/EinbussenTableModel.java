/*
 * Table model for the dialog's rows, each an EinbussenAndMehrkostenRow whose From date, To date,
 * Betrag and comment sit in columns 0 to 3. Edits through setValueAt call back into the owning
 * EinbussenDialog to refresh the total and, once the last row is filled, to append a blank row for
 * further input. handleSave passes the row list to the dialog's rechner.
 */
package ifactory.leonardo.gui.dialogs.renteninput.uvgtaggeld;

import ag.leonardo.core.api.utils.MathUtils;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import javax.swing.table.AbstractTableModel;

public class EinbussenTableModel extends AbstractTableModel {

    public static final int FROM_INDEX = 0;
    public static final int TO_INDEX = 1;
    public static final int BETRAG_INDEX = 2;
    public static final int COMMENT_INDEX = 3;

	private static DateFormat fFormat = DateFormat.getDateInstance(
			DateFormat.MEDIUM, Locale.GERMAN);
	
	static{
		fFormat.setLenient(false);
	}

	private transient ArrayList<EinbussenAndMehrkostenRow> rows;

    private EinbussenDialog einbussenDialog;
    
    public EinbussenTableModel(EinbussenDialog dialog) {
        this.einbussenDialog = dialog;
        rows = new ArrayList<>();
    }

    @Override
    public int getColumnCount() {
        return 4;
    }

    @Override
    public String getColumnName(int col) {
        switch (col) {
            case FROM_INDEX: return LeonardoMessages.getString("abstract.from");
            case TO_INDEX: return LeonardoMessages.getString("abstract.to");
            case BETRAG_INDEX: return LeonardoMessages.getString("akonto.value");
            case COMMENT_INDEX: return LeonardoMessages.getString("rtf.bemerkungen");
        }
        return "???"; //$NON-NLS-1$
    }

    /**
     * Unlike setValueAt, this does not call back into the dialog, so it can run while the dialog
     * is still being built.
     */
    public void addRow(Date von, Date bis, Integer betrag, String comment) {
    	EinbussenAndMehrkostenRow row = new EinbussenAndMehrkostenRow();
        row.setVon(von);
        row.setBis(bis);
        row.setBetrag(betrag);
        row.setComment(comment);
        rows.add(row);
        fireTableRowsInserted(rows.size()-1, rows.size() - 1);
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        // Rows outside the list are ignored. The value is cast to the class getColumnClass
        // reports, so a value of another type throws ClassCastException.
        if (rowIndex >= 0 && rowIndex < rows.size()) {
            EinbussenAndMehrkostenRow rowData = rows.get(rowIndex);
            switch (columnIndex) {
                case 0:
                    rowData.setVon((Date) aValue);
                    break;
                case 1:
                    rowData.setBis((Date) aValue);
                    break;
                case 2:
                    rowData.setBetrag((Integer) aValue);
                    break;
                case 3:
                    rowData.setComment((String) aValue);
                    break;
            }
            this.fireTableCellUpdated(rowIndex, columnIndex);
			// If this edit made the last row non-empty, a blank row is appended; for example,
			// typing a From date into the only row adds row 1.
			einbussenDialog.updateTotalTable();
			if (rowIndex == rows.size() - 1 && !this.isRowEmpty(rowIndex)) {
				einbussenDialog.insertEmptyRow();
			}
        }
    }

    @Override
    public Object getValueAt(int row, int col) {
		// Rows outside the list and unknown columns yield null.
		if (row < 0 || row > rows.size() - 1)
			return null;
		EinbussenAndMehrkostenRow rowData = rows.get(row);
        Object obj = null;
        switch (col) {
            case 0:
                obj = rowData.getVon();
                break;
            case 1:
                obj = rowData.getBis();
                break;
            case 2:
                obj = rowData.getBetrag();
                break;
            case 3:
                obj = rowData.getComment();
                break;
        }

        return obj;
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return columnIndex <= 3;
    }

    @Override
    public Class<?> getColumnClass(int c) {
        // here we define the data, it determines the tables editor
        switch (c) {
            case 0:
				return Date.class;
            case 1:
				return Date.class;
            case 2:
				return Integer.class;
            case 3:
                return String.class;
        }
        return null;
    }

    public void deleteRow(int selectedRow) {
		// Indexes outside the list, including -1 when nothing is selected, are ignored.
		if (selectedRow >= 0 && selectedRow < rows.size()) {
			rows.remove(selectedRow);
			fireTableRowsDeleted(selectedRow, selectedRow);
        }

    }

	public void insertRow(int index, Date von, Date bis, Integer betrag,
			String comment) {
		EinbussenAndMehrkostenRow row = new EinbussenAndMehrkostenRow();
		row.setVon(von);
		row.setBis(bis);
		row.setBetrag(betrag);
		row.setComment(comment);
		// index may range from 0 to getRowCount(); any other value makes ArrayList throw
		// IndexOutOfBoundsException.
		rows.add(index, row);
		fireTableRowsInserted(index, index);
	}

    public boolean isRowEmpty(int rowIndex) {
		// An index outside the list counts as empty, so the last row of an empty table can be
		// tested without a bounds check.
		if (rowIndex >= 0 && rowIndex < rows.size()) {
			EinbussenAndMehrkostenRow row = rows.get(rowIndex);
			return row.isEmpty();
        }
        return true;
    }

    public void clear(){
    	rows.clear();
    	this.fireTableDataChanged();
	}

    public Integer getBetragSum(){
    	// Starts at 0, so an empty table totals 0; MathUtils.addNumber adds in each Betrag, and a
    	// null result leaves the running sum unchanged.
    	Integer sum = 0;
    	int size = rows.size();
    	for (int rowIndex = 0; rowIndex < size; rowIndex++) {
			Integer betrag = (Integer) this.getValueAt(rowIndex, BETRAG_INDEX);
			Number sum1 = MathUtils.addNumber(sum, betrag);
			if(sum1 != null){
				sum = sum1.intValue();
			}
		}
    	return sum;
	}
    
    public void handleSave() {
    	// The list is passed as it stands, blank rows included.
    	einbussenDialog.getRechner().setEinbussenRows(this.rows);
    }

}
