package ifactory.rtf;

import ifactory.tgm.StackedFreeChartHandler;
import ifactory.tgm.VersorgungsschadenChartHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Default implementation for RTFTableData whose methods should
 * be extended in class definitions for specific cases
 */
 
public class DefaultRTFTableData implements RTFTableData {

	/**
	 * Every method returns a neutral default: null text, zero counts and widths, false flags and
	 * empty lists. Because the row count is zero, RTFExport produces no table for an unmodified
	 * instance.
	 */
	public String getRTFValue(int row, int col) {
		return null;
	}
	
	public int getRTFAlignment(int row, int col) {
		return ALIGN_CENTER;
	}

	/**
	 * return the column header name for the given column.
	 */
	public String getRTFColumnHeader(int col) {
		return null;
	}

	/**
	 * return the footer value for the given column.
	 */
	public String getRTFFooterValue(int col) {
		return null;
	}

	/**
	 * number of rows to put in the RTF table.
	 */
	public int getRTFRowCount() {
		return 0;
	}

	/**
	 * return the row header name for the given row.
	 */
	public String getRTFRowHeader(int row) {
		return null;
	}

	/**
	 * number of columns to put in the RTF table.
	 */
	public int getRTFColumnCount() {
		return 0;
	}

	/**
	 * return the width in cm of the given column.
	 * negative values imply that the column must keep the width chosen by RTFTable
	 */
	public int getRTFColumnWidth(int column) {
		return 0;
	}
	
	/**
	 * return the color pattern of the given column.
	 * 0 = no color
	 * 1 = color each second row
	 * 2 = color each second row only and the cells before it and after it.
	 */	
	public int getRTFColumnColor(int column) {
		return 0;
	}
	
	public boolean isColorAllRows() {
		return false;
	}	
	
	public int getRTFColumnStyle(int column) {
		return 0;
	}	
	
	public boolean hasRTFTotalRow() {
	    return false;
	}

	public List<Integer> getSpecialRows() {
		// A new list is built on each call, so a caller can modify it without affecting later
		// calls.
		return new ArrayList<Integer>();
	}


	/**
	 * does column headers need to be found in the rtf file?
	 */
	public boolean hasRTFColumnHeader() {
		return false;
	}
	public boolean hasRTFFooter() {
		return false;
	}
	
	public boolean hasRTFRowHeader() {
	    return false;
	}
	
	public boolean hasRTFBorder() {
		return false;
	}	
	
	public String getTableFootnote() {
		return null;
	}

	public String getTableTitle() {
		return null;
	}

	public boolean rowHasSubTable(int row) {
		return false;
	}

	public int getRTFSubTableColumnCount(int row) {
		return 0;
	}

	public int getRTFSubTableRowCount(int row) {
		return 0;
	}

	public String getRTFSubTableValue(int row, int subRow, int subCol) {
		return null;
	}

	public String getRTFAlternativeString() {
		return null;
	}

	public boolean isNormalTextRTFAlternativeString() {
		return false;
	}

    public StackedFreeChartHandler getStackedFreeChartHandler() {
		return null;
    }

    public VersorgungsschadenChartHandler getVersorgungsschadenChartHandler() {
    	return null;
    }

	/**
	 * Unlike the other list getters this returns null. RTFExport treats null, like a list holding
	 * a single null, as no nested tables.
	 */
	public List<RTFTableData> getTablesList() {
		return null;
	}
	
	public boolean isWideColumn(int col) {
		return false;
	}
	
	public List<Integer> getWideColumns() {
		return new ArrayList<Integer>();
	}
	
	public List<List<Object>> getCommentsVector() {
		return new ArrayList<List<Object>>();
	}


}
