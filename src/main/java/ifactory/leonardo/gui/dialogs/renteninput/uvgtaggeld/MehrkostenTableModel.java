/*
 * Swing table model for a four-column table of from-date, to-date, integer amount and comment,
 * backed by a list of row objects. Cell edits through setValueAt notify table listeners, then ask
 * the owning dialog to refresh its total. When the last row gets data, the dialog is asked to
 * append a row, so the table keeps offering a blank entry line. getBetragSum adds up the amount
 * column, and handleSave passes the row list to the dialog's calculator.
 */
package ifactory.leonardo.gui.dialogs.renteninput.uvgtaggeld;

import ag.leonardo.core.api.utils.MathUtils;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import javax.swing.table.AbstractTableModel;

public class MehrkostenTableModel extends AbstractTableModel
{
	// Column indices of the table
	public static final int FROM_INDEX = 0;
	public static final int TO_INDEX = 1;
	public static final int BETRAG_INDEX = 2;
	public static final int COMMENT_INDEX = 3;

	
	// data model for the mehrkosten table. a list of EinbussenAndMehrkostenRow objects,
	// one per table row
	private transient ArrayList<EinbussenAndMehrkostenRow> rows;
	
	private MehrkostenDialog mehrkostenDialog;
	
	// Strict German date formatter
	private static DateFormat fFormat;
	static {
		fFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMAN);
		// Non-lenient parsing rejects impossible dates such as day 32, instead of rolling them
		// into the next month.
		fFormat.setLenient(false);
	}

	public MehrkostenTableModel(MehrkostenDialog dialog)
	{
		super();
		mehrkostenDialog = dialog;
		rows = new ArrayList<EinbussenAndMehrkostenRow>();
	}
	

	public int getColumnCount() {
		// Must match the four column index constants 0 to 3.
		return 4;
	}
	
	@Override
	public String getColumnName(int col)
	{
		switch (col) {
			case FROM_INDEX :
				return LeonardoMessages.getString("abstract.from");
			case TO_INDEX :
				return LeonardoMessages.getString("abstract.to");
			case BETRAG_INDEX :
				return LeonardoMessages.getString("akonto.value");
			case COMMENT_INDEX :
				return LeonardoMessages.getString("rtf.bemerkungen");
			default:
				// An unknown index gets a placeholder header instead of an exception.
				return "???";
		}
	}
	
	public void addRow(Date von, Date bis, Integer betrag, String comment)
	{
		EinbussenAndMehrkostenRow row = new EinbussenAndMehrkostenRow();
		row.setVon(von);
		row.setBis(bis);
		row.setBetrag(betrag);
		row.setComment(comment);
		
		rows.add(row);
		// After the append, the new row sits at size minus one, so with three existing rows the
		// event reports index 3.
		fireTableRowsInserted(rows.size()-1,rows.size()-1);
	}
	
	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex)
	{
		// Out-of-range rows are ignored without firing any event or touching the dialog.
		if (rowIndex >= 0 && rowIndex < rows.size()) {
			EinbussenAndMehrkostenRow rowData = rows.get(rowIndex);
			switch (columnIndex) {
				case FROM_INDEX :
					// The casts rely on the editor delivering the type that getColumnClass reports
					// for the column. Any other type throws a ClassCastException.
					rowData.setVon( (Date) aValue);
					break;
				case TO_INDEX :
					rowData.setBis((Date) aValue);
					break;
				case BETRAG_INDEX :
					rowData.setBetrag((Integer) aValue);
					break;
				case COMMENT_INDEX :
					rowData.setComment((String) aValue);
					break;
			}
			fireTableCellUpdated(rowIndex, columnIndex);
            // Update Total
            mehrkostenDialog.updateTotalTable();

            // Add an empty row if the last row now holds data
            if (rowIndex == rows.size() - 1 && !isRowEmpty(rowIndex)) {
                // Only an edit to the final row triggers this. With three rows, filling row 2
                // makes the dialog append a fourth, while edits to rows 0 and 1 never do.
                mehrkostenDialog.insertEmptyRow();
            }
		}
	}
	
	public int getRowCount()
	{
		return rows.size();
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		return (columnIndex <= 3);
	}

	
	@Override
    public Class<?> getColumnClass(int c)
    {
        switch (c) {
            case FROM_INDEX :
                return Date.class;
            case TO_INDEX :
                return Date.class;
            case BETRAG_INDEX :
                return Integer.class;
            case COMMENT_INDEX :
                return String.class;
		}

        // Column indices outside 0 to 3 report no class.
        return null;
    }

	
	
	public Object getValueAt(int row, int col) {
		// Equivalent to row < size. Out-of-range rows and unknown columns yield null.
		if ((row >= 0) && (row <= (rows.size() - 1))) {
			Object obj = null;
			EinbussenAndMehrkostenRow rowData = rows.get(row);
			switch (col) {
				case FROM_INDEX :
                    obj = rowData.getVon();
					break;
				case TO_INDEX :
                    obj = rowData.getBis();
					break;
				case BETRAG_INDEX :
                    obj = rowData.getBetrag();
					break;
				case COMMENT_INDEX :
					obj = rowData.getComment();
					break;
			}
			return obj;
		}
		return null;
	}

	/**
	 * Remove a Row at the given Index
	 * @param selectedRow The Row to remove
	 */
	public void deleteRow(int selectedRow)
	{
		if (selectedRow >= 0 && selectedRow < rows.size()) {
			rows.remove(selectedRow);
			fireTableRowsDeleted(selectedRow,selectedRow);
		}
	}
	
	/**
	 * Insert a Row at the given Index
	 * @param index The position to insert the row at
	 */
	public void insertRow(int index, Date von, Date bis, Integer betrag, String comment)
	{
		EinbussenAndMehrkostenRow row = new EinbussenAndMehrkostenRow();
		row.setVon(von);
		row.setBis(bis);
		row.setBetrag(betrag);
		row.setComment(comment);
		
		// The index must lie in 0 to size, otherwise ArrayList throws before any event is fired.
		rows.add(index,row);
		fireTableRowsInserted(index,index);
	}

	public boolean isRowEmpty(int rowIndex)
	{
		if (rowIndex>=0 && rowIndex < rows.size()) {
			EinbussenAndMehrkostenRow row = rows.get(rowIndex);
			return row.isEmpty();
		} else {
			// An out-of-range index counts as empty.
			return true;
		}
	}
 

	public void clear()
	{
		rows.clear();
		fireTableDataChanged();
	}

    public Integer getBetragSum()
    {
        // Starts at zero, so an empty table sums to 0.
        Integer sum = 0;
        int size = rows.size();
        for (int rowIndex = 0; rowIndex < size; rowIndex++) {
            Number sum1 = MathUtils.addNumber(sum, (Integer) getValueAt(rowIndex,
                                                                         BETRAG_INDEX));
            // If addNumber returns null, the running sum is kept unchanged for that row.
            if (sum1 != null) {
                sum = sum1.intValue();
            }
        }
        return sum;
    }
	
	public void handleSave()
	{
		// The calculator is reached through the dialog, so this needs the dialog passed to the
		// constructor.
		mehrkostenDialog.getRechner().setMehrkostenRows(rows);
	}

}
