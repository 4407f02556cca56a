/*
 * Holds a grid of row lists for a print table. A set is a column and a cell is a row, so
 * getCell(set, cell) reads row cell at column set. Rows are appended with addRow or placed with
 * setRow. An optional totals list set with setTotals supplies one total per column.
 */
package ifactory.leonardo.printing;

import ifactory.printing.PrintTableData;

import java.util.ArrayList;
import java.util.List;

public class ColumnTableBox implements PrintTableData {

	protected ArrayList<List<Object>>	fRows;
	protected List<Object>				fTotals;

	protected int	fRowCount;
	protected int	fColCount;

	public ColumnTableBox(int rowcount, int colcount) {
		this.fRowCount	= rowcount;
		this.fColCount	= colcount;
		// The row count is only the initial capacity, so the list starts empty and rows must be
		// added before getCell or setCell can reach them.
		this.fRows		= new ArrayList<List<Object>>(this.fRowCount);
	}

	public void addRow(List<Object> trow) {

		this.fRows.add(trow);
	}

	/**********************************************************************/
	/* PrintTableData interface */

	public Object getCell(int set, int cell) {

		if (cell < this.fRowCount && set < this.fColCount) {

			List<Object> lRow = this.fRows.get(cell);

			return lRow.get(set);
		}

		return null;
	}

	public Object getCellTotal(int cell) {

		return null;
	}

	public int getSetLength(int set) {

		// Every column reports the declared row count, whether or not that many rows were added.
		return this.fRowCount;
	}

	public Object getSetTotal(int set) {

		// Until setTotals has accepted a list, every set total is null.
		if (this.fTotals == null)
			return null;

		if (set < this.fColCount)
			return this.fTotals.get(set);

		return null;
	}

	public void setCell(int row, int col, Object cellData) {

		if (row < this.fRowCount && col < this.fColCount) {

			List<Object> lRow = this.fRows.get(row);

			lRow.set(col, cellData);
		}
	}

	public void setRow(int rowIndex, List<Object> rowData) {

		if (rowIndex < this.fRowCount && rowData.size() == this.fColCount) {

			// An already added row is replaced; otherwise the row is inserted. rowIndex must not
			// exceed the number of rows already added.
			if (rowIndex < this.fRows.size())
				this.fRows.set(rowIndex, rowData);
			else
				this.fRows.add(rowIndex, rowData);

		}

	}

	public void setTotals(List<Object> inTotals) {

		// A list of the wrong length is ignored, so any earlier totals stay in place.
		if (inTotals.size() == this.fColCount)
			this.fTotals = inTotals;
	}

}
