/*
 * Holds one table's cell text and its per-cell and per-column formatting in memory for RTF output.
 * The constructor sizes every structure from width and height, and later setters fill cells,
 * alignments, widths, colors and styles by 1-based indexes. Column metadata arrays and the
 * alignment grid are reached with the index minus one. Extra content hangs off the table:
 * sub-tables keyed by row, a nested table list, chart handlers, an alternative RTF string, a
 * footnote, comments, and lists of special rows and wide columns, all null until set.
 */
package ifactory.rtf;

import ifactory.tgm.StackedFreeChartHandler;
import ifactory.tgm.VersorgungsschadenChartHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

public class TableData  {
	
	protected int mDefaultColumnWidth = 1000;
	protected String mHeader;
	protected List<List<String>> mRows;
	protected int mColumnCount, mRowCount;
	protected String mName;
	protected int[][] mAlignments;
	protected int[] mColumnWidths;
	protected boolean mHasHeaderRow;
	protected boolean mHasBorder = true;
    private int[] mColumnStyles;
    private boolean mHasTotalRow;
    private int[] mColumnColors;
    /**
     * Applied to every column by the constructor; changing this field later does not recolor
     * existing columns.
     */
    private int mDefaultColumnColor = 8;
    private int mDefaultColumnStyle = 0;
    private boolean colorAllRows;
    /**
     * Keys are the row number as a decimal string, e.g. row 3 is stored and looked up under "3".
     */
    private HashMap<String, TableData> subTablesHash;
	private List<TableData> mTablesList;
    //For Alternative RTF String
    private String rtfAlternativeString;
    private boolean normalTextRTFAlternativeString;
    private List<Integer> specialRows;
    private StackedFreeChartHandler rtfStackedFreeChartHandler;
    private VersorgungsschadenChartHandler rtfVersorgungsschadenChartHandler;
    private String mFootnote;
    @Getter @Setter private List<List<Object>> commentsVector;
    private List<Integer> mWideColumns;

	/**
	 * Rows are 1-based; index 0 of the row list is an unused placeholder.
	 */
	public TableData (String name, String header,int width, int height, boolean hasHeaderRow) {
		// Example: width 3 and height 2 give mRows of size 3 (index 0 null, then rows 1 and 2),
		// each row with 4 null slots for columns 0 to 3, and a 2 by 3 alignment grid.
		int i, j;
		mColumnCount = width;
		mRowCount = height;
		mName = name;
		mHeader = header;
		mRows = new ArrayList<>();
		subTablesHash = new HashMap<>();
		mRows.add(null);
		for(i = 1; i <= height; i++) {
			List<String> row = new ArrayList<>();
			// Each row gets width + 1 slots because getValueAt and setValueAt index the row list
			// by column directly, with no minus one.
			for(j = 0; j <= width; j++) {
				row.add(null);
			}
			mRows.add(row);
		} 
		mAlignments = new int[height][width];
		// Widths start at 0, not -1, so a column reports width 0 until setColumnWidth stores a
		// value; only an explicit -1 falls back to the default width.
		mColumnWidths = new int[width]; 
		mColumnColors = new int[width]; 
		mColumnStyles = new int[width];
		for (i = 0; i < width; i++) {
			mColumnColors[i] = mDefaultColumnColor;
            mColumnStyles[i] = mDefaultColumnStyle;
		}
		mHasHeaderRow = hasHeaderRow;
	}

	public void setWideColumns(List<Integer> wideColumns) {
		mWideColumns = wideColumns;
	}
	
	public boolean isWideColumn(int i) {
		// Returns false while no wide-column list is set, so a table without one has no wide
		// columns.
		if (mWideColumns != null && mWideColumns.contains(i)) {
			return true;
		} else {
			return false;
		}
	}

	public int getAlignment(int row, int col) {
		// Row 1 of a table with a header row is always centered, whatever setAlignment stored for
		// it.
		if (mHasHeaderRow && row == 1) {
			return RTFTableData.ALIGN_CENTER;
		}
		return mAlignments[row - 1][col - 1];
	}

	public String getHeader() {
		return mHeader;
	}

  public void setHeader (String newValue) {
    mHeader = newValue;
  }

  public int getRowCount () {
    return mRowCount;
  }

  public boolean hasRTFTotalRow() {
	return mHasTotalRow;
  }
  
  public boolean isSpecialRow (int row) {
	return specialRows != null && specialRows.contains(row);
  }
  
  public void setSpecialRows (List<Integer> specialRows) {
	this.specialRows = specialRows;
  }

  public void setHasRTFTotalRow(boolean hasTotalRow) {
    mHasTotalRow = hasTotalRow;
  }

	public List<TableData> getTablesList() {
		return mTablesList;
	}
	
	public void setTablesList(List<TableData> mTablesList) {
		this.mTablesList = mTablesList;
	}

	public String getName() {
		return mName;
	}
	
	public void setName (String newValue) {
		mName = newValue;
	}
	
	public List<String> getRow(int index) {
		if (mRows != null) {
			// Index 0 returns the null placeholder; indexes above the row count throw from the
			// list.
			return mRows.get(index);
		} else {
			return null;
		}
	}

	public List<List<String>> getRows () {
		return mRows;
	}
	
	public void setRows (List<List<String>> newValue) {
		// Replaces the cells only; mRowCount, mColumnCount and the alignment grid keep the sizes
		// given to the constructor.
		mRows = newValue;		
	}
	
	public String getValueAt(int row, int column) {
		if(mRows != null) {
			return mRows.get(row).get(column);
		} else {
			return null;
		}
	}
	
	/**
	 * A width of -1 selects the default column width.
	 */
	public int getColumnWidth (int column) {
		int lWidth = mColumnWidths [column - 1];
		if (lWidth == -1) {
			return mDefaultColumnWidth;
		} else {
			return lWidth;
		}
	}
	
	public int getColumnColor (int column) {
	    return mColumnColors [column - 1];
	}
	
	public int getColumnStyle (int column) {
		return mColumnStyles [column - 1];
	}
	
	public boolean isColorAllRows() {
		return colorAllRows;
	}

	public void setColorAllRows(boolean colorAllRows) {
		this.colorAllRows = colorAllRows;
	}

	public int getColumnCount () {
		return mColumnCount;
	}
	
	public void setAlignment(int row, int column, int pAlign) {
		mAlignments[row -1][column -1] = pAlign;
	}
	
	public void setColumnWidth (int column, int width) {
	    mColumnWidths [column - 1] = width;
	}
	
	public void setColumnColor (int column, int pattern) {
	    mColumnColors [column - 1] = pattern;
	}
	
	public void setColumnStyle (int column, int style) {
		mColumnStyles [column - 1] = style;
	}
	
	public void setValueAt(int row, int column, String value) {
		// Row must be 1 or more, since row 0 is the null placeholder and the set would fail on it;
		// the column is the raw slot index, as in getValueAt.
		List<String> rowVec = getRow(row);
		rowVec.set(column, value);	 	
	}
	
	public void setDefaultColumnWidth (int width) {
	    mDefaultColumnWidth = width;
	}
	
	public boolean hasBorder() {
		return mHasBorder;
	}
	
	public boolean hasHeaderRow() {
		return mHasHeaderRow;
	}
	
	public void setHasBorder(boolean value) {
		mHasBorder = value;
	}
	
	public TableData getSubTableData (int row) {
		// Returns null when no sub-table was stored for this row.
		return subTablesHash.get(Integer.toString(row));
	}
	
	public String getTableFootnote() {
		return mFootnote;
	}
	
	public void setTableFootnote(String footnote) {
		mFootnote = footnote;
	}
	
	public void putSubTableData (int row, TableData tableData) {
		// "" + row yields the same key as Integer.toString in getSubTableData, so put and get
		// match.
		subTablesHash.put("" + row, tableData);
	}

	public boolean isNormalTextRTFAlternativeString() {
		return normalTextRTFAlternativeString;
	}

	public void setNormalTextRTFAlternativeString(boolean normalTextRTFAlternativeString) {
		this.normalTextRTFAlternativeString = normalTextRTFAlternativeString;
	}

	public String getRTFAlternativeString() {
		return rtfAlternativeString;
	}

	public void setRTFAlternativeString(String rtfAlternativeString) {
		this.rtfAlternativeString = rtfAlternativeString;
	}

	public StackedFreeChartHandler getStackedFreeChartHandler() {
		return rtfStackedFreeChartHandler;
	}

	public void setStackedFreeChartHandler(StackedFreeChartHandler rtfStackedFreeChartHandler) {
		this.rtfStackedFreeChartHandler = rtfStackedFreeChartHandler;
	}
	
	public VersorgungsschadenChartHandler getVersorgungsschadenChartHandler() {
		return rtfVersorgungsschadenChartHandler;
	}

	public void setVersorgungsschadenChartHandler(VersorgungsschadenChartHandler rtfVersShFreeChartHandler) {
		this.rtfVersorgungsschadenChartHandler = rtfVersShFreeChartHandler;
	}
}
