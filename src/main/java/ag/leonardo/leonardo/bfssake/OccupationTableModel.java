/*
 * Holds occupation rows for either the household or the children table, each a list of the
 * occupation text and its Float percentage taken from the calculator. Rows always store both
 * values, but in death mode only the text column is exposed and nothing is editable; otherwise
 * only the percentage column is editable.
 */
package ag.leonardo.leonardo.bfssake;

import com.calbetra.leonardo.gui.messages.InputMessages;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class OccupationTableModel extends AbstractTableModel {
	
	public static final int TYPE_INDEX = 0;
	public static final int PERC_INDEX = 1;
	
	boolean isDeath;
	
	private transient List<List<Object>> rows;
	private BfsSakeHilfsrechner rechner;
	private boolean isHousehold;
	private int numOfColumns;
	

	public OccupationTableModel(BfsSakeHilfsrechner bfsRechner, boolean isHousehold) {
		rechner = bfsRechner;
		isDeath = rechner.isDeath();
		this.isHousehold = isHousehold;
		numOfColumns = (bfsRechner.isDeath()) ?  1 : 2;
		rows = new ArrayList<List<Object>>();
		loadData();		
	}
	
	
	/**
	 * Household takes occupations 1 to 9 (i + 1 for i from 0 to 8), children 10 to 12. With the
	 * 2024 handler occupation 9 leaves the household table, which keeps 8 rows, and is appended
	 * last to the children table, which then has 4 rows: 10, 11, 12, 9.
	 */
	private void loadData() {
		int startIndex = 0;
		int endIndex = 9;
		if(!isHousehold) {
			startIndex = 9;
			endIndex = 12;
		}

		for(int i = startIndex; i < endIndex; i++) {
			// * for 2024 the household table skips row 8
			if(i == 8 && isHousehold && (rechner.getBfsTableHandler() instanceof BfsTableHandler2024)) {
				continue;
			}
			
			String type = rechner.getOccupationStr(i + 1);
			Float value = rechner.getOccupationValue(type);
			ArrayList<Object> row = new ArrayList<Object>();
			row.add(type);
			row.add(value);
			rows.add(row);
		}

		// * for 2024 the row skipped above is appended to the children table
		if(!isHousehold && (rechner.getBfsTableHandler() instanceof BfsTableHandler2024)) {
			String type = rechner.getOccupationStr(9);
			Float value = rechner.getOccupationValue(type);
			ArrayList<Object> row = new ArrayList<Object>();
			row.add(type);
			row.add(value);
			rows.add(row);
		}
		
		
		fireTableDataChanged();
	}
	

	@Override
	public int getColumnCount() {
		return numOfColumns;
	}
	

	@Override
	public int getRowCount() {
		return rows.size();
	}
	
		
	@Override
	public String getColumnName(int col) {
		// Columns other than 0 and 1 fall back to a placeholder name and a null class.
		String string = switch (col) {
			case TYPE_INDEX -> InputMessages.getString("bfs.table.occupation");
			case PERC_INDEX -> InputMessages.getString("bfs.table.invalidityperc"); 
			default -> "???";
		};
		return string;
	}

	
	@Override
	public java.lang.Class<?> getColumnClass(int c) {
		Class<?> c1 = switch (c) {
			case TYPE_INDEX -> String.class;
			case PERC_INDEX -> Float.class; 
			default -> null;
		};
		return c1;
	}
	
		
	@Override
	public Object getValueAt(int row, int col) {
		List<Object> rowData = rows.get(row);
		return rowData.get(col);
	}
	
	
	/**
	 * Writes without checking isCellEditable; each row list has two entries, so only columns 0 and
	 * 1 are valid.
	 */
	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		List<Object> row = rows.get(rowIndex);
		row.set(columnIndex, aValue);
		fireTableCellUpdated(rowIndex, columnIndex);
	}
	
	
	@Override
	public boolean isCellEditable(int row, int col) {
		if(isDeath) {
			return false;
		}
		return (col == PERC_INDEX);
	}	
}
