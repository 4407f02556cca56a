/*
 * Keeps a table as a list of Object arrays, one per column, and serves it both to printing through
 * PrintTableData and to RTF output through RTFTableData. Columns are appended with addColumn and
 * may differ in length, and reads past a column's end give null. The RTF row count comes from the
 * length of the first column. Column headers and the border flag are set through setColHeaders and
 * setRTFBorder. Totals, footers, row headers, sub tables and charts are not supported and give
 * null, false, zero, empty strings or empty lists.
 */
package ifactory.leonardo.printing;

import ifactory.printing.PrintTableData;
import ifactory.rtf.RTFTableData;
import ifactory.tgm.StackedFreeChartHandler;
import ifactory.tgm.VersorgungsschadenChartHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * A table model for printing and RTF output.
 *
 * A ColumnTableModel is a list of arrays that are all columns in the table.
 * For all arrays the values at a given index make up a row.
 *
 */
public class ColumnTableModel implements PrintTableData, RTFTableData {

	/**
	 * Holds only the Object[] columns passed to addColumn; getCell and getSetLength cast each
	 * element back to Object[].
	 */
	ArrayList<Object>	mColumns;
	String[]			mColumnHeaders;
	boolean				mHasBorder		= true;

	public ColumnTableModel() {
		this.mColumns = new ArrayList<Object>();

	}

	/**
	 * Add a column to this Table.
	 * Columns need not be aligned when calling this method,
	 * a table model is a collection of columns.
	 */
	public void addColumn(Object[] pColumn) {

		this.mColumns.add(pColumn);
	}

	/* PrintTableData interface */
	public Object getCell(int col, int row) {

		// An unknown column, or a row past that column's end, gives null; for example, a column of
		// 3 values returns null at row 3.
		if (col < this.mColumns.size()) {
			Object[] lSet = (Object[]) this.mColumns.get(col);
			if (row < lSet.length)
				return lSet[row];
		}
		return null;
	}

	/* method of RTFTableData interface */
	public String getRTFValue(int col, int row) {
		Object lValue = this.getCell(row, col);
		// Strings are returned as they are, other values through toString, and an empty cell as
		// null.
		if (lValue instanceof String)
			return (String) lValue;
		if (lValue != null)
			return lValue.toString();
		return null;
	}

	public int getRTFAlignment(int _col, int _row) {
		return ALIGN_LEFT;
	}

	public String getRTFColumnHeader(int _col) {
		// With headers set, _col must lie inside the header array; without them every header is
		// null.
		return this.mColumnHeaders != null ? this.mColumnHeaders[_col] : null;
	}

	public int getRTFColumnCount() {
		return this.mColumns.size();
	}

	public int getRTFColumnWidth(int _col) {
		return -1;
	}

	public int getRTFColumnColor(int _col) {
		return 8;
	}

	public boolean hasRTFColumnHeader() {

		return this.mColumnHeaders != null;
	}

	public boolean hasRTFFooter() {
		return false;
	}

	public boolean hasRTFRowHeader() {
		return false;
	}

	public String getRTFFooterValue(int _col) {
		return null;
	}

	public String getRTFRowHeader(int _row) {
		return null;
	}

	public int getRTFRowCount() {
		// Rows are counted from the first column only, so cells beyond its length in longer
		// columns are never output; with no columns the count is 0.
		return this.getSetLength(0);
	}

	public boolean hasRTFBorder() {
		return this.mHasBorder;
	}

	public void setRTFBorder(boolean pBorder) {
		this.mHasBorder = pBorder;
	}

	public void setColHeaders(String[] pHeaders) {
		this.mColumnHeaders = pHeaders;
	}

	@Override
	public String getTableTitle() {
		return "";
	}

	@Override
	public boolean isColorAllRows() {
		return false;
	}

	@Override
	public int getRTFColumnStyle(int _col) {
		return 0;
	}

	@Override
	public boolean rowHasSubTable(int _row) {

		return false;
	}

	@Override
	public int getRTFSubTableColumnCount(int _row) {
		return 0;
	}

	@Override
	public int getRTFSubTableRowCount(int _row) {
		return 0;
	}

	@Override
	public String getRTFSubTableValue(int _row, int _subRow, int _subCol) {
		return "";
	}

	@Override
	public String getRTFAlternativeString() {
		return null;
	}

	/*******************************************************************/
	/* PrintTableData interface */

	public int getSetLength(int set) {
		// A set is a column here, so its length is the number of values in it; an unknown column
		// has length 0.
		if (set < this.mColumns.size()) {
			Object[] lSet = (Object[]) this.mColumns.get(set);
			return lSet.length;
		}
		return 0;
	}

	public Object getSetTotal(int _set) {

		return null;
	}

	public Object getCellTotal(int _cell) {

		return null;
	}

	@Override
	public boolean hasRTFTotalRow() {
		return false;
	}

	@Override
	public List<RTFTableData> getTablesList() {
		return null;
	}

	@Override
	public List<Integer> getSpecialRows() {
		// Each call returns a new empty list rather than null.
		return new ArrayList<Integer>();
	}

	@Override
	public StackedFreeChartHandler getStackedFreeChartHandler() {
		return null;
	}

	@Override
	public VersorgungsschadenChartHandler getVersorgungsschadenChartHandler() {
		return null;
	}

	@Override
	public String getTableFootnote() {
		return null;
	}

	@Override
	public boolean isNormalTextRTFAlternativeString() {
		return false;
	}

	@Override
	public boolean isWideColumn(int _idx) {
		return false;
	}

	@Override
	public List<Integer> getWideColumns() {
		return new ArrayList<Integer>();
	}

	@Override
	public List<List<Object>> getCommentsVector() {
		return new ArrayList<List<Object>>();
	}
}
