package ifactory.leonardo.gui.masks.input.death;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Read-only table of three text columns: a name, then a partner value and a per-child value.
 */
public class VerteilungTableModel extends AbstractTableModel
{
	public static final int NAME_INDEX=0;
	public static final int PARTNER_INDEX=1;
	public static final int CHILD_INDEX=2;
	private final List<List<String>> rows = new ArrayList<List<String>>();
	
	/**
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	public int getColumnCount() 
	{
		// Fixed at 3, matching the three values stored by addRow and the *_INDEX constants.
		return 3;
	}

	/**
	 * Returns the name.
	 * @param col The column index.
	 * @return String - The column name.
	 */
	@Override
	public String getColumnName(int col)
	{
		String s;
		switch(col)
		{
			case NAME_INDEX:
				// The name column has an empty header.
				s="";
				break;
			case PARTNER_INDEX:
				s=LeonardoMessages.getString("partner");		
				break;
			case CHILD_INDEX:
				s=LeonardoMessages.getString("jeKind");
				break;
			default:
				// Any other index yields a placeholder instead of an exception.
				s="???";
		}
		return s;
	}
	
	public void addRow(String name, String partner, String child)
	{
		ArrayList<String> row = new ArrayList<String>();
		row.add(name);
		row.add(partner);
		row.add(child);
		rows.add(row);
		// Notifies listeners only about the single row just appended.
		fireTableRowsInserted(rows.size()-1, rows.size()-1);
	}
	
	/**
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	public int getRowCount()
	{
		return rows.size();
	}
	
	/**
	 * Returns the class.
	 * @param c The column index.
	 * @return Class - The datatype.
	 */
	@Override
	public Class<?> getColumnClass(int c)
	{
		// Every column is String.
		return String.class;
	}

	/**
	 * Returns the objectAt.
	 * @param row The row index.
	 * @param col The column index.
	 * @return Object - The Object.
	 */
	public Object getValueAt(int row, int col)
	{
		Object obj=null;
		// A row outside 0..size-1 returns null instead of throwing.
		if(row>=0 && row < this.rows.size())
		{
			List<String> rowData = this.rows.get(row);
			obj=rowData.get(col);
		}
		return obj;
	}
}
