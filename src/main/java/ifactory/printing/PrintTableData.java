/*
 * Supplies table cell values, per-column totals and set lengths, addressed by set index.
 */
package ifactory.printing;

public abstract interface PrintTableData
	{

	public abstract Object getCell(int index, int cell);

	public abstract Object getCellTotal(int cell);

	public abstract int getSetLength(int index);

	public abstract Object getSetTotal(int index);

	}
