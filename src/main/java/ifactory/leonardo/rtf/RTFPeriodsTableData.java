/*
 * Adapts a periods table model for RTF and print output, reading each cell through the model's
 * getValueAt. Optional per-column arrays for format codes, alignments, widths and colors, plus an
 * optional footer, are supplied through setters and read again on every call, so they must be set
 * before the table is rendered. When an array or the footer is absent, the matching getter falls
 * back to a fixed default. The remaining interface methods return fixed answers: no row header, no
 * sub-tables, no total row, no charts and no wide columns.
 */
package ifactory.leonardo.rtf;

import com.calbetra.leonardo.swing.LeoStringUtilities;
import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.table.PeriodsTableModel;
import ifactory.printing.PrintTableData;
import ifactory.rtf.RTFTableData;
import ifactory.tgm.StackedFreeChartHandler;
import ifactory.tgm.VersorgungsschadenChartHandler;

import java.util.ArrayList;
import java.util.List;

public class RTFPeriodsTableData extends PeriodsTableModel implements RTFTableData, PrintTableData {

	/**
	 * Optional footer; while it is null, hasRTFFooter is false and both the footer strings and the
	 * set totals are null.
	 */
	protected transient RTFTableFooter fFooter;
	/**
	 * Per-column arrays indexed by model column; a null array means every column takes the
	 * default.
	 */
	protected int[] fColAligns;
	protected int[] fColFormats;
	protected int[] mColumnWidths;
	private int[] mRTFColumnColors;
	/**
	 * Only stored by the setter and handed back by getCommentsVector; this class never fills it.
	 */
	private transient List<List<Object>> commentsVector;

	public RTFPeriodsTableData(boolean future) {

		super(future);
	}

	@Override
	public Object getCell(int col, int row) {
		// getCell takes (col, row) but getValueAt takes (row, col), so the order is swapped here.
		return getValueAt(row, col);
	}

	@Override
	public int getRTFColumnColor(int column) {
		// Falls back to color 8 when no colors are set or the column is outside the array, e.g.
		// three colors and column 5 gives 8.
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
		Object lValue = getValueAt(row, col);
		// Without formats the cell goes through String.valueOf, so a null cell becomes the text
		// "null".
		if (fColFormats == null) {
			return String.valueOf(lValue);
		}
		// Code 1 formats as long, 2 as double, 4 and 5 as symbolic dates with second argument 0 or
		// -1; any other code, 3 included, uses formatString. Once formats are set, col must lie
		// inside the array.
		switch (fColFormats[col]) {
		case 1:
			return IFStringUtils.formatLong(lValue);
		case 2:
			return IFStringUtils.formatDouble(lValue);
		case 4:
			return LeoStringUtilities.formatSymbolicDate(lValue, 0);
		case 5:
			return LeoStringUtilities.formatSymbolicDate(lValue, -1);
		default:
			return LeoStringUtilities.formatString(lValue);
		}
	}

	@Override
	public Object getCellTotal(int row) {
		return null;
	}

	@Override
	public int getRTFAlignment(int row, int col) {
		if (fColAligns == null) {
			return ALIGN_LEFT;
		}
		// The row is ignored, so every cell in a column shares one alignment.
		return fColAligns[col];
	}

	@Override
	public String getRTFColumnHeader(int col) {
		return getColumnName(col);
	}

	@Override
	public String getRTFFooterValue(int col) {
		if (fFooter == null) {
			return null;
		}
		return fFooter.getValueString(col);
	}

	@Override
	public int getRTFRowCount() {
		return getRowCount();
	}

	@Override
	public String getRTFRowHeader(int row) {
		return null;
	}

	@Override
	public int getSetLength(int col) {
		// Every column's set length is the full row count.
		return getRowCount();
	}

	@Override
	public Object getSetTotal(int col) {
		if (fFooter == null) {
			return null;
		}
		// Totals come only from the footer; there is no computed total without one.
		return fFooter.getValue(col);
	}

	@Override
	public int getRTFColumnCount() {
		return getColumnCount();
	}

	@Override
	public int getRTFColumnWidth(int column) {
		if (mColumnWidths == null) {
			return -1;
		}
		// A column past the end of the widths array is caught and also yields -1, e.g. two widths
		// and column 4 gives -1.
		try {
			return mColumnWidths[column];
		} catch (IndexOutOfBoundsException e) {
			// fallback
		}
		return -1;
	}

	@Override
	public boolean hasRTFColumnHeader() {
		return true;
	}

	@Override
	public boolean hasRTFFooter() {
		return fFooter != null;
	}

	@Override
	public boolean hasRTFRowHeader() {
		return false;
	}

	@Override
	public boolean hasRTFBorder() {
		return true;
	}

	public void setColAligns(int[] aligns) {
		fColAligns = aligns;
	}

	public void setColFormats(int[] formats) {
		fColFormats = formats;
	}

	public void setColumnWidths(int[] widths) {
		mColumnWidths = widths;
	}

	public void setRTFColumnColors(int[] colors) {
		mRTFColumnColors = colors;
	}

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
		// A new empty list on each call, so no row is marked special.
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



	/**
	 * True once the model has at least one row.
	 */
	public boolean hasData() {
		int lNrows = getRowCount();
		return lNrows > 0;
	}

	@Override
	public boolean isWideColumn(int col) {
		return false;
	}

	@Override
	public ArrayList<Integer> getWideColumns() {
		return new ArrayList<>();
	}

	@Override
	public List<List<Object>> getCommentsVector() {
		return this.commentsVector;
	}

	public void setCommentsVector(List<List<Object>> commentsVector) {
		this.commentsVector = commentsVector;
	}
}
