package ag.leonardo.leonardo.bfssake;

import com.calbetra.leonardo.gui.messages.InputMessages;

import java.awt.Rectangle;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 *  The additional markers table model
 *
 */
public class AdditionalMarkersTableModel extends AbstractTableModel
{
	/**
	 * Each row is a two-element list [Date, String] indexed by these constants. Rows stay sorted
	 * by date after addRow and updateRow.
	 */
	public static final int FROM_INDEX = 0;
	public static final int COMMENT_INDEX    = 1;
	public static final int NUM_OF_COLUMNS   = 2;
	private static final DateFormat fFormat;
	private final transient List<List<?>> rows;
	/**
	 * Views registered through addTable. After add, update and setValueAt, each one scrolls to and
	 * selects the affected row.
	 */
	private final ArrayList<JTable> tables;
	private final transient DateComparator dateComparator;


	static {
		fFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMAN);
		fFormat.setLenient(false);
	}


	/**
	 *  Constructor
	 */
	public AdditionalMarkersTableModel()
	{
		super();
		rows = new ArrayList<>();
		tables = new ArrayList<>();
		dateComparator = new DateComparator();
	}


	/**
	 *  Return the number of columns
	 */
	@Override
	public int getColumnCount()
	{
		// Must match NUM_OF_COLUMNS.
		return 2;
	}


	/**
	 *  Return the number of rows
	 */
	@Override
	public int getRowCount()
	{
		return rows.size();
	}

	
	/**
	 *  Return the name of a column
	 *  @param col the column
	 *  @return String the name of the column
	 */
	@Override
	public String getColumnName(int col)
	{
		switch(col)
		{
		case FROM_INDEX:
			return InputMessages.getString("bfs.table.von");
		case COMMENT_INDEX:
			return (InputMessages.getString("bfs.table.comment"));

		default:
			return "???";
		}
	}
	
	
	/**
	 *  Return the column class type
	 *  @param c the column
	 *  @return the class
	 */
	@Override
	public Class<?> getColumnClass(int c)
	{
		switch(c)
		{
		case FROM_INDEX:
			return Date.class;
		case COMMENT_INDEX:
			return String.class;
		}
		
		// Returns null for any column other than the two.
		return null;
	}

	
	/**
	 *  Add a row to the table model
	 */
	public void addRow(Date date, String comment)
	{
		ArrayList<Object> al = new ArrayList<>();
		al.add(date);
		al.add(comment);

		rows.add(al);
		// Sorting moves the new row, so its index is found afterwards by identity, which also
		// picks the right row when dates repeat. fireTableDataChanged clears the JTable selection,
		// which is set again below.
		sort();
		int rowIndex = getRowIndex(al);
		if (rowIndex != -1) {
			for (JTable table : tables) {
				Rectangle rect = table.getCellRect(rowIndex, FROM_INDEX, true);
				table.scrollRectToVisible(rect);
				table.getSelectionModel().setSelectionInterval(rowIndex, rowIndex);
			}
		}
	}


	private void sort()
	{
		rows.sort(dateComparator);
		fireTableDataChanged();
	}


	public void updateRow(int rowIndex, Date date, String comment)
	{
		int rowIndexVar = rowIndex;
		List<Object> row = (List<Object>)rows.get(rowIndexVar);
		row.set(FROM_INDEX, date);
		row.set(COMMENT_INDEX, comment);

		// Fired at the old index before sort() moves the row; the new index is looked up by
		// identity afterwards.
		fireTableRowsUpdated(rowIndex, rowIndexVar);
		sort();
		rowIndexVar = getRowIndex(row);
		if (rowIndexVar != -1) {
			for (JTable table : tables) {
				Rectangle rect = table.getCellRect(rowIndexVar, FROM_INDEX, true);
				table.scrollRectToVisible(rect);
				table.getSelectionModel().setSelectionInterval(rowIndexVar, rowIndexVar);
			}
		}
	}

	
	/**
	 * Compares by reference, not equals, so rows with equal contents are told apart. Returns -1 if
	 * the list is not in rows.
	 */
	private int getRowIndex(List<Object> rowAl) {
		for (int i = 0; i < rows.size(); ++i) {
			List<?> al = rows.get(i);
			if (al == rowAl) {
				return i;
			}
		}
		return -1;
	}


	/**
	 *  Return the value that should displayed in the table
	 *  @param row the row
	 *  @param col the column
	 *  @return Object what is to be displayed
	 */
	@Override
	public Object getValueAt(int row, int col)
	{
		List<?> rowData = rows.get(row);

		switch (col)
		{
		case FROM_INDEX:
		case COMMENT_INDEX:
		default:
			return rowData.get(col);
		}
	}


	/**
	 *  Remove a row
	 *  @param row the row
	 */
	public void removeRow(int row)
	{
		rows.remove(row);
		fireTableRowsDeleted(row, row);
	}


	/**
	 *  Set a value of a cell
	 *  @param aValue the value
	 *  @param rowIndex the row
	 *  @param columnIndex the column
	 */
	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex)
	{
		List<Object> row = (List<Object>)rows.get(rowIndex);
		// Does not re-sort, so only the comment column should be changed this way.
		row.set(columnIndex, aValue);

		fireTableCellUpdated(rowIndex, columnIndex);
		for (JTable table : tables) {
			Rectangle rect = table.getCellRect(rowIndex, FROM_INDEX, true);
			table.scrollRectToVisible(rect);
			table.getSelectionModel().setSelectionInterval(rowIndex, rowIndex);
		}
	}


	/**
	 * Returns the first row with an equal date, or -1. Every row's date must be non-null here.
	 */
	public int getRowForDate(Date date)
	{
		for(int i = 0; i < rows.size(); ++i){
			Date val = (Date)getValueAt(i, FROM_INDEX);
			if(val.equals(date))
				return i;
		}

		return -1;
	}


	public void clear()
	{
		rows.clear();
		fireTableDataChanged();
	}


	/**
	 * Orders rows by their Date at index 0 (FROM_INDEX); a null date throws.
	 */
	private static class DateComparator implements Comparator<Object> {

		@Override
		public int compare(Object o1, Object o2)
		{
			List<Object> al1 = (List<Object>)o1;
			List<Object> al2 = (List<Object>)o2;
			Date date1 = (Date)al1.get(0);
			Date date2 = (Date)al2.get(0);
			return date1.compareTo(date2);
		}
	}

	public void addTable(JTable table) {
		if (!tables.contains(table)) {
			tables.add(table);
		}
	}

}
