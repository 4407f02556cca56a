package ifactory.leonardo.rtf;

import com.calbetra.leonardo.swing.LeoStringUtilities;
import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.table.YearTableModel;
import ifactory.printing.PrintTableData;
import ifactory.rtf.RTFTableData;
import ifactory.tgm.StackedFreeChartHandler;
import ifactory.tgm.VersorgungsschadenChartHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * RTF (Rich Text Format) table data based on a year table model, giving
 * implementation to the RTFTableData interface for the purpose of writing
 * the data to a RTF file in order to print it
 */
public class RTFYearTableData extends YearTableModel implements RTFTableData, PrintTableData {
	/*
	 * Footer to be included with the data
	 */
	protected transient RTFTableFooter fFooter;
	
	/*
	 * Alignment of the values for the columns
	 */
	protected int[] fColAligns;
	
	/*
	 * Formats of the values for the colluns
	 */
	protected int[] fColFormats;

	/**
	 * Transient, like the footer, so neither is kept when the table is serialized.
	 */
	@Getter @Setter
    private transient List<List<Object>> commentsVector;

	/**
	 * Columns without an entry, or no array at all, get color 8.
	 */
	private int[] mRTFColumnColors;
	
	private int[] mColumnWidths;

	@Getter @Setter
	private Map<Integer,Float> footerCorrectionMap;
    
	/**
	 * Keys are the row and column joined by one space, for example row 3, column 5 gives "3 5".
	 */
	@Getter @Setter
	private Map<String,Float> cellsCorrectionMap;
	
	

	/**
	 * Returns the value of a cell, replaced by its correction if one is set
	 */
	@Override
	public Object getCell(int col, int row) {
		// Arguments arrive as (col, row) but getValueAt takes (row, col).
		Object value = getValueAt(row, col);

		if (cellsCorrectionMap != null) {
			Object correctedValue = cellsCorrectionMap.get(row + " " + col);
			if (correctedValue != null) {
				value = correctedValue;
			}
		}
		return value;
	}

	@Override
	public int getRTFColumnColor(int column) {
		if (mRTFColumnColors != null) {
			if (column >= 0 && column < mRTFColumnColors.length) {
				return mRTFColumnColors[column];
			} else {
				return 8;
			}
		} else {
			return 8;
		}
	}
	
	@Override
	public String getRTFValue(int row, int col) {
		Object value = getValueAt(row, col);

		if (cellsCorrectionMap != null) {
			Object correctedValue = cellsCorrectionMap.get(row + " " + col);
			if (correctedValue != null) {
				value = correctedValue;
			}
		}

		if (fColFormats == null) {
			return value != null ? value.toString() : null;
		} else {
			// 1 = whole number column, 2 = floating point column, otherwise text
			switch (fColFormats[col]) {
				case 1:
					return IFStringUtils.formatLong(value);
				case 2:
					return IFStringUtils.formatDouble(value);
				default:
					return LeoStringUtilities.formatString(value);
			}
		}
	}

	@Override
	public Object getCellTotal(int row) {
		
		return null;
	}

	@Override
	public int getRTFAlignment(int row, int col) {
		if (fColAligns == null) {
			// Without alignments every column gets ALIGN_LEFT. When they are set, the array must cover
			// every column.
			return ALIGN_LEFT;
		} else {
			return fColAligns[col];
		}
	}

	@Override
	public String getRTFColumnHeader(int col) {
		return getColumnName(col);
	}

	@Override
	public String getRTFFooterValue(int col) {
		if (fFooter == null) {
			return null;
		} else {
			// The correction map is passed on only when one is set.
			if (footerCorrectionMap != null) {
				return fFooter.getValueString(col, footerCorrectionMap);
			} else {
				return fFooter.getValueString(col);
			}
		}
	}

	@Override
	public int getRTFRowCount() {
		return getRowCount();
	}

	@Override
	public String getRTFRowHeader(int row) {
		// A regular year table model has no row headers
		return null;
	}

	@Override
	public int getSetLength(int col) {
		return getRowCount();
	}

	@Override
	public Object getSetTotal(int col) {
		if (fFooter == null) {
			return null;
		} else {
			
			// Uses the print value, which may be a formatted String rather than a Number. Footer
			// corrections are keyed by table column.
			Object value = fFooter.getValuePrint(col);
			
			if (footerCorrectionMap != null) {
				Object correctedVal = footerCorrectionMap.get(col);
				if (correctedVal != null) {
					value = correctedVal;
				}
			}
			
			return value;
		}
	}

	@Override
	public int getRTFColumnCount() {
		return getColumnCount();
	}

	@Override
	public int getRTFColumnWidth(int column) {
		if (mColumnWidths == null) {
			return -1;
		} else {
			// IndexOutOfBoundsException also covers array indexes, so a short widths array gives
			// -1, the same as no widths at all.
			try {
				return mColumnWidths[column];
			} catch (IndexOutOfBoundsException e) {
				return -1;
			}
		}
	}

	@Override
	public boolean hasRTFColumnHeader() {
		// A regular year table model has column headers
		return true;
	}

	@Override
	public boolean hasRTFFooter() {
		return fFooter != null;
	}

	@Override
	public boolean hasRTFRowHeader() {
		// A regular year table model has no row headers
		return false;
	}

	@Override
	public boolean hasRTFBorder() {
		// A regular year table model has always a surrounding border
		return true;
	}

	/**
	 * Sets the alignments of the columns
	 * 
	 * @param aligns Array of columns alignments
	 * @see getRTFAlignment()
	 * @see ifactory.rtf.RTFTableData#ALIGN_LEFT
	 * @see ifactory.rtf.RTFTableData#ALIGN_CENTER
	 * @see ifactory.rtf.RTFTableData#ALIGN_RIGHT 
	 * @see ifactory.rtf.RTFTableData#ALIGN_DECIMAL
	 */
	public void setColAligns(int[] aligns) {
		fColAligns = aligns;
	}
	
	/**
	 * Sets the format of each column in the table. The format can be one of the following values<br>	 
	 * STRING = 0	A column of String values<br>	 
	 * INTEGER = 1	A column of whole Long values<br>	 
	 * DOUBLE = 2	A column of floating point Float values<br>	 
	 * @param formats Array of values indicating the format of each column
	 */
	public void setColFormats(int[] formats) {
		fColFormats = formats;
	}
	
	/**
	 * Sets the footer of the year table used for printing
	 * 
	 * @param footer Footer to be shown with the table
	 */
	public void setFooter(RTFTableFooter footer) {
		fFooter = footer;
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
	public List<RTFTableData> getTablesList() {
		return null;
	}

	@Override
	public List<Integer> getSpecialRows() {
		// A new empty list on every call.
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


	public void setRTFColumnColors(int[] colPerCol) {
		mRTFColumnColors = colPerCol;
	}
	
	public void setColumnWidths(int[] colWidths) {
		mColumnWidths = colWidths;
	}
	
	/**
	 * Looks only at the last row and skips column 0. The printed values "", "-" and "0" count as
	 * empty.
	 */
	public boolean hasData(){
		int rowCount = this.getRTFRowCount();
		int colCount = this.getColumnCount();
		for(int j = 1; j < colCount; j++){
			
			// Goes through getRTFValue, so cell corrections and column formats affect the result.
			Object val = this.getRTFValue(rowCount - 1, j);
			if(val != null){
				if(!val.equals("") && !val.equals("-") && !val.equals("0")){
					return true;
				}
			}
		}
		
		return false;
	}
	
	public Integer getAdditionalRowOffset() {
		return fAdditionalRowOffset;
	}

	@Override
	public boolean isWideColumn(int col) {
		return false;
	}

	@Override
	public List<Integer> getWideColumns() {
		return new ArrayList<Integer>();
	}	
}
