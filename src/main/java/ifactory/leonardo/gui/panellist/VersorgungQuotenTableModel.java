/*
 * Read-only Swing table model of quota rows. Each row holds a from value, a to value, a total
 * quota and one quota per person in the list given at construction. Columns 0 to 2 are fixed, and
 * each later column belongs to one person, headed by that person's firstname attribute. Rows are
 * only appended by addRow or dropped all at once by clear, each firing the matching table event.
 */
package ifactory.leonardo.gui.panellist;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import ifactory.leonardo.model.NamedPerson;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class VersorgungQuotenTableModel extends AbstractTableModel {

	public static final int FROM_INDEX=0;
	public static final int TO_INDEX=1;
	public static final int TOTAL_QUOTEN_INDEX=2;

	private List<List<Object>> rows;
	private List<NamedPerson> persons;

	public VersorgungQuotenTableModel(List<NamedPerson> persons) {
		this.persons=persons;
		rows=new ArrayList<List<Object>>();
	}

	public int getColumnCount() {
		// Three fixed columns plus one per person; two persons give 5 columns.
		return 3+persons.size();
	}

	public String getColumnName(int col) {
		String result=null;

		switch(col) {
		case FROM_INDEX:
			result=LeonardoMessages.getString("abstract.from");
			break;
		case TO_INDEX:
			result=LeonardoMessages.getString("bis");
			break;
		case TOTAL_QUOTEN_INDEX:
			result=DialogMessages.getString("damage.quoteproz");
			break;
		default:
			// Person columns start after the total column: column 4 maps to person index 1.
			int personIndex=col-(TOTAL_QUOTEN_INDEX+1);
			if (personIndex<persons.size()) {
				// The attribute must be a non-null String, otherwise the cast or lastIndexOf
				// throws.
				String name=(String)persons.get(personIndex).getAttribute("firstname");
				// The last space becomes a newline, so "first middle last" is shown as "first
				// middle" over "last", prefixed with " % ".
				int lastSpaceIndex=name.lastIndexOf(' ');
				if (lastSpaceIndex!=-1) {
					name=name.substring(0,lastSpaceIndex)+"\n"+name.substring(lastSpaceIndex+1);
				}

				result=" % "+name;
			} else {
				result="?";
			}
		}
		return result;
	}

	/**
	 * Row length follows the quoten list, not the person count; getValueAt returns null for
	 * columns past a short row.
	 */
	public void addRow(Object von, Object bis, Integer totalQuoten, List<Integer> quoten) {
		ArrayList<Object> row=new ArrayList<Object>();
		row.add(von);
		row.add(bis);
		row.add(totalQuoten);
		for (Integer quote:quoten) {
			row.add(quote);
		}

		rows.add(row);
		fireTableRowsInserted(rows.size()-1,rows.size()-1);
	}

	/**
	 * Float overload, matching the Float class that getColumnClass reports for every non-date
	 * column.
	 */
	public void addRow(Object von, Object bis, Float totalQuoten, List<Float> quoten) {
		ArrayList<Object> row=new ArrayList<Object>();
		row.add(von);
		row.add(bis);
		row.add(totalQuoten);
		for (Float quote:quoten) {
			row.add(quote);
		}

		rows.add(row);
		fireTableRowsInserted(rows.size()-1,rows.size()-1);
	}

	public int getRowCount() {
		return rows.size();
	}

	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}

	public Class<?> getColumnClass(int c) {
		if (c==FROM_INDEX||c==TO_INDEX) {
			return Date.class;
		}

		return Float.class;
	}

	public Object getValueAt(int row, int col) {
		Object obj=null;

		// Rows outside the list, and columns at or past the row's end, yield null instead of
		// throwing.
		if (row>=0&&row<rows.size()) {
			List<Object> rowData=rows.get(row);
			obj=col<rowData.size()?rowData.get(col):null;
		}

		return obj;
	}

	public void clear() {
		rows.clear();
		fireTableDataChanged();
	}
}
