/*
 * Declares the read-side contract a table supplier offers for RTF output. It covers cell values
 * and alignments by row and column, column headers, widths, colors and styles, the footer, row
 * headers, border and total-row flags, optional per-row sub-tables, chart handlers, an alternative
 * RTF string, nested tables and a comments list. It holds no state, so every answer comes from the
 * implementing class.
 */
package ifactory.rtf;

import ifactory.tgm.StackedFreeChartHandler;
import ifactory.tgm.VersorgungsschadenChartHandler;

import java.util.List;

public interface RTFTableData {
	/**
	 * Alignment codes returned by getRTFAlignment; TableData also returns ALIGN_CENTER for its
	 * header row.
	 */
	int ALIGN_LEFT = 2;
	int ALIGN_RIGHT = 4;
	int ALIGN_CENTER = 0;

	public String getRTFValue(int row, int column);
	public int getRTFAlignment(int row, int column);
	public String getRTFColumnHeader(int index);
	public String getRTFFooterValue(int column);
	public int getRTFRowCount();
	public String getRTFRowHeader(int row);
	public int getRTFColumnCount();
	public int getRTFColumnWidth(int column);
	public int getRTFColumnColor(int column);
	public boolean isColorAllRows();
	public int getRTFColumnStyle(int column);
	public boolean hasRTFTotalRow();
	public List<Integer> getSpecialRows();
	public boolean hasRTFColumnHeader();
	public boolean hasRTFFooter();
	public boolean hasRTFRowHeader();
	public boolean hasRTFBorder();
	public String getTableFootnote();
	public String getTableTitle();

	// SubTables
	public boolean rowHasSubTable(int row);
	public int getRTFSubTableColumnCount(int row);
	public int getRTFSubTableRowCount(int row);
	public String getRTFSubTableValue(int row, int column, int subRow);

	//For Alternative RTF String
	public String getRTFAlternativeString();

	public StackedFreeChartHandler getStackedFreeChartHandler();
	public VersorgungsschadenChartHandler getVersorgungsschadenChartHandler();

	public boolean isNormalTextRTFAlternativeString();

	public List<RTFTableData> getTablesList();

	public boolean isWideColumn(int i);

	public List<Integer> getWideColumns();
	
	public List<List<Object>> getCommentsVector();
}
