/*
 * Presents a query table as an RTF table that carries its own header and total rows. RTF row 0 is
 * the column header, rows 1 to n map to model rows 0 to n-1, and row n+1 is the total row. The
 * getValueAt override rewrites cells for display: insurer keys become resource strings, Calendar
 * values become formatted dates, and non-blank comments become numbered superscript-style markers.
 * Each comment marker is also appended, with its number and text, to commentsVector. Totals come
 * from the footer when one is set, otherwise from the superclass.
 */
package ifactory.leonardo.rtf;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoStringUtilities;
import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.table.QueryTableModel;
import ifactory.printing.PrintTableData;
import ifactory.rtf.RTFTableData;
import ifactory.tgm.StackedFreeChartHandler;
import ifactory.tgm.VersorgungsschadenChartHandler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import lombok.Setter;

public class RTFQueryTableModel extends QueryTableModel implements RTFTableData, PrintTableData {

	/**
	 * Suffix appended to the raw insurer value to build its resource key.
	 */
	private static final String VERSICHERER_RESOURCE_ENDING = ".versicherer";
	/**
	 * The only column whose total is printed in the total row.
	 */
	private static final int TOTAL_COLUMN_INDEX = 3;

	protected transient RTFTableFooter fFooter;
	protected int[] fColAligns;
	protected int[] fColFormats;

	private int[] mRtfColumnWidths;
	private String mTableTitle = "";
	private int[] mRTFColumnColors;
	@Setter
	private transient List<List<Object>> commentsVector;
	/**
	 * Starts at 1 and grows by one for each non-blank comment rendered; nothing in this class
	 * resets it.
	 */
	private int commentsCounter;

	public RTFQueryTableModel(ObjectSpaceManager manager, String query) {
		super(manager, query);
		commentsCounter = 1;
	}

	@Override
	public Object getCell(int col, int row) {
		return getValueAt(row, col);
	}

	@Override
	public int getRTFColumnColor(int column) {
		if (mRTFColumnColors != null && column >= 0 && column < mRTFColumnColors.length) {
			return mRTFColumnColors[column];
		} else {
			return 8;
		}
	}

	@Override
	public String getRTFValue(int row, int col) {
		// Trace for 3 model rows: RTF row 0 is the header, rows 1 to 3 read model rows 0 to 2, and
		// row 4 is the total row.
		if (row == 0) {
			return getRTFColumnHeader(col);
		} else if (row == getRowCount() + 1) {
			if (col == 0) { // string in first column
				return LeonardoMessages.getString("total");
			} else if (col == TOTAL_COLUMN_INDEX) { // number in the total column
				// Uses getSetTotal, so the footer is used when present and the superclass total
				// otherwise.
				Object lTotal = getSetTotal(TOTAL_COLUMN_INDEX);
				return IFStringUtils.formatLong(lTotal);
			} else {
				return "";
			}
		}

		Object lValue = getValueAt(row - 1, col);
		if (fColFormats == null) {
			// Unlike the format path, a null cell stays null here instead of becoming text.
			return lValue != null ? lValue.toString() : null;
		}
		// Code 1 formats as long, 2 as double, and any other code uses formatString; dates already
		// arrive as strings from getValueAt.
		switch (fColFormats[col]) {
		case 1:
			return IFStringUtils.formatLong(lValue);
		case 2:
			return IFStringUtils.formatDouble(lValue);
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
		// This function returns the number of table rows including column header and total row.
		return this.getRowCount() == 0 ? 0 : this.getRowCount() + 2;
	}

	@Override
	public String getRTFRowHeader(int row) {
		return null;
	}

	@Override
	public int getSetLength(int col) {
		return getRowCount();
	}

	@Override
	public Object getSetTotal(int col) {
		if (fFooter == null) {
			// Falls back to the query model's own total when no footer is set.
			return super.getSetTotal(col);
		}
		return fFooter.getValue(col);
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		ColumnEntry lColumn = fColumns.get(columnIndex);
		Object lResult = super.getValueAt(rowIndex, columnIndex);
		// Null cells return early, so none of the attribute rules below ever sees null.
		if (lResult == null)
			return null;

		if (lColumn.fAttribute.equals("versicherer")) {
			return DialogMessages.getString(lResult.toString() + VERSICHERER_RESOURCE_ENDING);
		} else if (lResult instanceof Calendar) {
			Calendar lCalendar = (Calendar) lResult;
			// The clone keeps the model's Calendar untouched while to-date columns are shown one
			// day earlier, e.g. a stored first of a month prints as the last day of the month
			// before.
			if (lColumn.fAttribute.startsWith("todate") || lColumn.fAttribute.startsWith("internaltodate")) {
				lCalendar = (Calendar) (lCalendar.clone());
				lCalendar.add(Calendar.DATE, -1);
			}
			return IFStringUtils.formatDate(lCalendar);
		} else if (this.commentsVector != null && lColumn.fAttribute.equals("comment")) {
			if (lResult instanceof String && !((String) lResult).isBlank()) {
				List<Object> al = new ArrayList<>();

				al.add(commentsCounter);
				al.add(lResult);

				// RTF group at font size 12 half-points, e.g. counter 3 gives {\fs12 3)}, and [3,
				// comment text] is added to commentsVector.
				final String retVal = "{\\fs" + 12 + " " + commentsCounter + ")}";
				commentsCounter++;
				commentsVector.add(al);

				return retVal;
			} else {
				// Blank or non-string comments render as an empty cell and take no number.
				return "";
			}
		} else {
			return lResult;
		}
	}

	@Override
	public int getRTFColumnCount() {
		return getColumnCount();
	}

	@Override
	public int getRTFColumnWidth(int column) {
		// With widths set, column must be inside the array; -1 means no fixed width.
		return mRtfColumnWidths != null ? mRtfColumnWidths[column] : -1;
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

	public void setFooter(RTFTableFooter footer) {
		fFooter = footer;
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
		// Always true, matching the total row that getRTFValue builds at row count plus one.
		return true;
	}

	@Override
	public List<RTFTableData> getTablesList() {
		return null;
	}

	@Override
	public List<Integer> getSpecialRows() {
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

	public void setRTFColumnWidths(int[] widths) {
		mRtfColumnWidths = widths;
	}

	@Override
	public String getTableTitle() {
		return mTableTitle;
	}

	public void setTableTitle(String title) {
		mTableTitle = title;
	}

	public void setRTFColumnColors(int[] colors) {
		mRTFColumnColors = colors;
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
		return this.commentsVector;
	}

	public boolean hasComments() {

		// Returns true at the first object whose comment attribute is a non-blank String; this
		// check does not depend on commentsVector.
		for (NamedObject no : fObjects) {
			Object comment = no.getAttribute("comment");
			if (comment instanceof String && !((String) comment).isBlank()) {
				return true;
			}
		}
		return false;
	}

}
