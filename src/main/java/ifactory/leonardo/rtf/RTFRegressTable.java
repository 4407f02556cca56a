/*
 * Exposes a ColumnTableBox grid as an RTF table. Row 1 is formatted as a double and every other
 * row as a long. Column and row headers are optional and are accepted only when their size matches
 * the current column or row count. The table has no footer, no total row, a fixed color of 8,
 * automatic widths, and a border.
 */
package ifactory.leonardo.rtf;

import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.printing.ColumnTableBox;
import ifactory.rtf.RTFTableData;
import ifactory.tgm.StackedFreeChartHandler;
import ifactory.tgm.VersorgungsschadenChartHandler;

import java.util.ArrayList;
import java.util.List;

public class RTFRegressTable extends ColumnTableBox implements RTFTableData {
	protected List<String> fColHeaders;
	protected List<String> fRowHeaders;
	protected int[] fColAligns;

	/**
	 * Sets up the grid dimensions that fColCount and fRowCount report.
	 */
	public RTFRegressTable(int rows, int cols) {
		super(rows, cols);
	}

	@Override
	public String getRTFValue(int col, int row) {
		// This method's parameters come as (col, row), and getCell is called with (row, col).
		Object lObj = super.getCell(row, col);
		// Only row 1 keeps decimals, e.g. 2.5 in row 1 prints as a double while row 0 goes through
		// formatLong.
		return (row == 1) ? IFStringUtils.formatDouble(lObj) : IFStringUtils.formatLong(lObj);
	}

	@Override
	public int getRTFColumnColor(int column) {
		return 8;
	}

	@Override
	public int getRTFAlignment(int row, int col) {
		return fColAligns == null ? ALIGN_LEFT : fColAligns[col];
	}

	@Override
	public String getRTFColumnHeader(int col) {
		// Callers must check hasRTFColumnHeader first, since a null header list throws
		// NullPointerException here.
		Object lObj = fColHeaders.get(col);
		return lObj == null ? null : lObj.toString();
	}

	@Override
	public String getRTFFooterValue(int col) {
		return null;
	}

	@Override
	public int getRTFRowCount() {
		return fRowCount;
	}

	@Override
	public String getRTFRowHeader(int row) {
		// Like column headers, this needs hasRTFRowHeader to be true, or the null list throws.
		Object lObj = fRowHeaders.get(row);
		return lObj == null ? null : lObj.toString();
	}

	@Override
	public int getRTFColumnCount() {
		return fColCount;
	}

	@Override
	public int getRTFColumnWidth(int column) {
		return -1;
	}

	@Override
	public boolean hasRTFColumnHeader() {
		return fColHeaders != null;
	}

	@Override
	public boolean hasRTFFooter() {
		return false;
	}

	@Override
	public boolean hasRTFRowHeader() {
		return fRowHeaders != null;
	}

	@Override
	public boolean hasRTFBorder() {
		return true;
	}

	public void setColAligns(int[] aligns) {
		fColAligns = aligns;
	}

	public void setColHeader(List<String> headers) {
		// A list whose size differs from the column count is ignored and earlier headers are kept,
		// e.g. 3 headers for 4 columns change nothing.
		if (headers.size() == fColCount) {
			fColHeaders = headers;
		}
	}

	public void setRowHeader(List<String> header) {
		// Same size check against the current row count; a mismatch leaves the previous headers in
		// place.
		if (header.size() == fRowCount) {
			fRowHeaders = header;
		}
	}

	public void setRowCount(int rowCount) {
		// Row headers set earlier are kept as they are, so call this before setRowHeader for the
		// size check to use the new count.
		fRowCount = rowCount;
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
	public int getRTFColumnStyle(int column) {
		return 0;
	}

	@Override
	public boolean rowHasSubTable(int row) {
		return false;
	}

	@Override
	public int getRTFSubTableColumnCount(int row) {
		return 0;
	}

	@Override
	public int getRTFSubTableRowCount(int row) {
		return 0;
	}

	@Override
	public String getRTFSubTableValue(int row, int subRow, int subCol) {
		return "";
	}

	@Override
	public String getRTFAlternativeString() {
		return null;
	}

	@Override
	public boolean hasRTFTotalRow() {
		return false;
	}

	@Override
	public ArrayList<RTFTableData> getTablesList() {
		return null;
	}

	@Override
	public ArrayList<Integer> getSpecialRows() {
		return new ArrayList<>();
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
	public boolean isWideColumn(int col) {
		return false;
	}

	@Override
	public List<Integer> getWideColumns() {
		return new ArrayList<>();
	}

	@Override
	public List<List<Object>> getCommentsVector() {
		// A new empty list on each call, so this table never reports comments.
		return new ArrayList<>();
	}
}
