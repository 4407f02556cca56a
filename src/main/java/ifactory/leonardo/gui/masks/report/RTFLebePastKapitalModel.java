/*
 * Builds a four-column report table of capital payments for one insurance, used both for RTF
 * export and for printing. The constructor queries the object space once and keeps only items
 * dated strictly before the billing day, or every item when there is no billing day. It then sorts
 * them when the first row is a Timeline or DatedFloat. Every later call reads that fixed row list
 * through getValueAt. The rendering methods address one extra row past the data, at index
 * getRowCount(), which getRTFValue turns into a total row: a label, a blank date, and summed
 * amount and interest.
 */
package ifactory.leonardo.gui.masks.report;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.leonardo.swing.LeoStringUtilities;
import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.gui.querytable.TimelineAndDatedFloatComparator;
import ifactory.leonardo.model.DatedFloat;
import ifactory.leonardo.model.LeoAttrConstants;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.Queries;
import ifactory.leonardo.model.Timeline;
import ifactory.printing.PrintTableData;
import ifactory.rtf.RTFTableData;
import ifactory.tgm.StackedFreeChartHandler;
import ifactory.tgm.VersorgungsschadenChartHandler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class RTFLebePastKapitalModel extends AbstractTableModel implements RTFTableData, PrintTableData, LeoAttrConstants {

	private static final int BEZEICHNUNG_INDEX = 0;
	private static final int DATUM_INDEX = 1;
	private static final int BETRAG_INDEX = 2;
	private static final int ZINS_INDEX = 3;
	private static final int COLUMN_COUNT = 4;

	/**
	 * Filled only in the constructor. Its size is the data row count, and the index equal to that
	 * size stands for the total row.
	 */
	protected List<NamedObject> mRows = new ArrayList<NamedObject>();
	/**
	 * Null until setRTFColumnColors is called. Once set, it must hold an entry for every column
	 * index the renderer asks for.
	 */
	private int[] mColumnColors;

	public RTFLebePastKapitalModel(ObjectSpaceManager model, String insurance) {
		Calendar lBill = model.getBillingday(false);
		List<NamedObject> lItems = model.queryObjects(Queries.getKapitalQuery(insurance));
		Enumeration<NamedObject> i = Collections.enumeration(lItems);
		while (i.hasMoreElements()) {
			NamedObject lObject = i.nextElement();
			// Calendar.after returns false for any argument that is not a Calendar. So when a
			// billing day exists, items whose datereal is missing or not a Calendar are dropped,
			// as are items dated exactly on the billing day.
			if (lBill == null)
				mRows.add(lObject);
			else if (lBill.after(lObject.getAttribute("datereal")))
				mRows.add(lObject);
		}
		// Only the first row's type decides whether to sort, and an empty list skips sorting.
		if(!mRows.isEmpty() && (mRows.get(0) instanceof Timeline || mRows.get(0) instanceof DatedFloat)) {
			Collections.sort(mRows, new TimelineAndDatedFloatComparator());
		}
	}
	 
	/**
	 * Takes the column before the row and swaps them for getRTFValue.
	 */
	public Object getCell(int col, int row) {
		return getRTFValue(row,col);
	}

	@Override
	public int getRTFColumnColor(int column) {
		// Without a color array every column reports 8.
		return mColumnColors == null ? 8 : mColumnColors[column];
	}

	public void setRTFColumnColors(int[] columnColors) {
		mColumnColors = columnColors;
	}

	/**
	 * Valid rows run from 0 to getRowCount(), the last being the total row. Data cells are
	 * formatted per column, with amount and interest both passed to formatLong.
	 */
	public String getRTFValue(int row, int col) {
		int rowCount = getRowCount();
		// the row after the last data row is the total row
		if (row == rowCount) {
			return getRTFValueInTotalRow(col, rowCount);
		}
		Object lValue;
		lValue = getValueAt(row, col);
		switch (col) {
			case BEZEICHNUNG_INDEX:
				return LeoStringUtilities.formatString(lValue);
			case DATUM_INDEX:
				return LeoStringUtilities.formatSymbolicDate(lValue, 0);
			case BETRAG_INDEX:
				return IFStringUtils.formatLong(lValue);
			case ZINS_INDEX:
				return IFStringUtils.formatLong(lValue);
			default:
				return String.valueOf(lValue);
		}
	}

	/**
	 * The date column, and any index outside the four columns, gets a single space in the total
	 * row.
	 */
	private String getRTFValueInTotalRow(int col, int rowCount) {
		if (col == BEZEICHNUNG_INDEX) {
			return LeonardoMessages.getString("total");
		}
		if (col == BETRAG_INDEX) {
			return getRTFValueInTotalRowBetragColumn(rowCount);
		}
		if (col == ZINS_INDEX) {
			return getRTFValueInTotalRowZinsColumn(rowCount);
		}
		return " ";
	}

	/**
	 * Each non-null interest value is rounded before it is added, so 10.4 and 10.4 give 10 + 10 =
	 * 20, not 21. Values must be Number or null, or the cast fails. A sum of exactly 0, including
	 * an empty table, prints as a dash.
	 */
	private String getRTFValueInTotalRowZinsColumn(int rowCount) {
		Object lValue;
		double totalZinsValue = 0;
		for (int i = 0; i < rowCount; i++) {
			lValue = this.getValueAt(i, ZINS_INDEX);
			if (lValue != null) {
				totalZinsValue += (double) Math.round(((Number) lValue).doubleValue());
			}
		}
		if (totalZinsValue == 0)
			return "-";
		return IFStringUtils.formatLong(totalZinsValue);
	}

	/**
	 * Same scheme as the interest total, reading the pastvalue attribute instead, so amounts are
	 * also rounded one by one before summing.
	 */
	private String getRTFValueInTotalRowBetragColumn(int rowCount) {
		Object lValue;
		double totalValue = 0;
		for (int i = 0; i < rowCount; i++) {
			lValue = this.getValueAt(i, BETRAG_INDEX);
			if (lValue != null) {
				totalValue += (double) Math.round(((Number) lValue).doubleValue());
			}
		}
		if (totalValue == 0)
			return "-";
		return IFStringUtils.formatLong(totalValue);
	}

	public Object getCellTotal(int row) {
		return null;
	}

	public int getRTFAlignment(int row, int col) {
		switch (col) {
			case BEZEICHNUNG_INDEX:
			case DATUM_INDEX:
				return 2;
			case BETRAG_INDEX:
			case ZINS_INDEX:
				return 4;
			default:
				return 2;
		}
	}

	public String getRTFColumnHeader(int col) {
		switch (col) {
			case BEZEICHNUNG_INDEX:
				return PrintMessages.getString("details.bezeichnung");
			case DATUM_INDEX:
				return PrintMessages.getString("details.datum");
			case BETRAG_INDEX:
				return PrintMessages.getString("details.betrag");
			case ZINS_INDEX:
				return PrintMessages.getString("details.zins");
			default:
				return "";
		}
	}

	public String getRTFFooterValue(int col) {
		return "";
	}

	public int getRTFRowCount() {
		return getRowCount();
	}

	public String getRTFRowHeader(int row) {
		return null;
	}

	/**
	 * Data rows plus the total row: 3 kept items give a set length of 4, while getRTFRowCount
	 * stays at 3.
	 */
	public int getSetLength(int col) {
		return getRowCount()+1;
	}

	public Object getSetTotal(int col) {
		return "";
	}

	/**
	 * Out-of-range rows or columns give an empty string instead of throwing. In-range cells return
	 * the raw attribute, which may be null.
	 */
	public Object getValueAt(int row, int column) {
		if (column < 0 || column >= getColumnCount())
			return "";
		if (row < 0 || row >= getRowCount())
			return "";
		NamedObject lObject = mRows.get(row);
		switch (column) {
			case BEZEICHNUNG_INDEX:
				return lObject.getAttribute("bezeichnung");
			case DATUM_INDEX:
				return lObject.getAttribute("date");
			case BETRAG_INDEX:
				return lObject.getAttribute("pastvalue");
			case ZINS_INDEX:
				return lObject.getAttribute("zins");
			default:
				return "";
		}
	}

	public int getRTFColumnCount() {
		return getColumnCount();
	}

	public int getRTFColumnWidth(int column) {
		switch (column) {
			case BEZEICHNUNG_INDEX:
				return 5700;
			case DATUM_INDEX:
				return 1200;
			case BETRAG_INDEX:
				return 1050;
			case ZINS_INDEX:
				return 1050;
			default:
				return -1;
		}
	}

	public boolean hasRTFColumnHeader() {
		return true;
	}

	public boolean hasRTFFooter() {
		return false;
	}

	public boolean hasRTFRowHeader() {
		return false;
	}

	public boolean hasRTFBorder() {
		return true;
	}
	public int getColumnCount() {
		return COLUMN_COUNT;
	}

	public int getRowCount() {
		return mRows.size();
	}

	public String getTableTitle() {
		return LeonardoMessages.getString("kapitalleistungen");
	}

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
	
	public String getRTFAlternativeString() {
		return null;
	}
	
	public boolean hasRTFTotalRow() {
		return true;
	}
	
	public List<RTFTableData> getTablesList() {
		ArrayList<RTFTableData> tablesList = new ArrayList<RTFTableData>();
		tablesList.add(null);
		return tablesList;
	}
	@Override
	public List<Integer> getSpecialRows() {
		return new ArrayList<Integer>();
	}

	@Override
	public ifactory.tgm.StackedFreeChartHandler getStackedFreeChartHandler() {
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

	public boolean isNormalTextRTFAlternativeString() {
		return false;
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
