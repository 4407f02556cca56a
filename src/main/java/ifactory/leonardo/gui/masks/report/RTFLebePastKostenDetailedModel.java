/*
 * Builds the detailed four-column cost table for one insurance, listing each cost item with label,
 * date, amount and interest, followed by a closing total row, for RTF export and printing. The
 * constructor keeps items dated strictly before the billing day, or all items when there is none,
 * in query order. sortByDateAndCode must be called separately to reorder them. Each column has its
 * own formatter. When the row index equals the data row count, that formatter produces the
 * column's total-row cell instead of a data cell.
 */
package ifactory.leonardo.gui.masks.report;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.leonardo.swing.LeoStringUtilities;
import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.gui.querytable.TimelineAndDatedFloatComparator2;
import ifactory.leonardo.model.LeoAttrConstants;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.Queries;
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

public class RTFLebePastKostenDetailedModel extends AbstractTableModel implements RTFTableData, PrintTableData, LeoAttrConstants {

	private static final int BEZEICHNUNG_INDEX = 0;
	private static final int DATUM_INDEX = 1;
	private static final int BETRAG_INDEX = 2;
	private static final int ZINS_INDEX = 3;
	private static final int COLUMN_COUNT = 4;

	/**
	 * Filled only in the constructor and reordered only by sortByDateAndCode. Its size is the data
	 * row count, and the index equal to that size is the total row.
	 */
	protected List<NamedObject> mRows = new ArrayList<NamedObject>();
	/**
	 * Null until setRTFColumnColors is called. Once set, it must cover every column index
	 * requested.
	 */
	private int[] mColumnColors;

	public RTFLebePastKostenDetailedModel(ObjectSpaceManager model, String insurance) {
		Calendar lBill = model.getBillingday(false);
		List<NamedObject> lItems = model.queryObjects(Queries.getInsuranceKostenQuery(insurance));
		Enumeration<NamedObject> i = Collections.enumeration(lItems);
		while (i.hasMoreElements()) {
			NamedObject lObject = i.nextElement();
			// Calendar.after returns false for non-Calendar arguments. So with a billing day,
			// items lacking a Calendar datereal are dropped, as are items dated exactly on that
			// day.
			if (lBill == null)
				mRows.add(lObject);
			else if (lBill.after(lObject.getAttribute("datereal")))
				mRows.add(lObject);
		}
	}
	
	/**
	 * Sorts all rows with the second comparator, with no check of the row types. Cells are read by
	 * row index, so call this before the table is rendered if the order matters.
	 */
	public void sortByDateAndCode() {
		Collections.sort(mRows, new TimelineAndDatedFloatComparator2());
	}
	
	/**
	 * Takes the column before the row and swaps them for getRTFValue.
	 */
	public Object getCell(int col, int row) {
		return getRTFValue(row, col);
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
	 * Indexes outside the four columns yield a single space for data and total rows alike.
	 */
	public String getRTFValue(int row, int col) {
		switch (col) {
			case BEZEICHNUNG_INDEX:
				return getRTFValueBezeichnungColumn(row);
			case DATUM_INDEX:
				return getRTFValueDatumColumn(row);
			case BETRAG_INDEX:
				return getRTFValueBetragColumn(row);
			case ZINS_INDEX:
				return getRTFValueZinsColumn(row);
			default:
				return " ";
		}
	}

	/**
	 * Interest values are rounded one by one before summing, so 10.4 and 10.4 give 10 + 10 = 20,
	 * not 21. Values must be Number or null. A zero sum, including an empty table, prints as a
	 * dash.
	 */
	private String getRTFValueZinsColumn(int row) {
		// the row after the last data row is the total row
		if (row == mRows.size()) {
			double totalZinsValue = 0;
			int rowCount = mRows.size();
			for (int i = 0; i < rowCount; i++) {
				Object lValue = this.getValueAt(i, ZINS_INDEX);
				if (lValue != null) {
					totalZinsValue += (double) Math.round(((Number) lValue).doubleValue());
				}
			}
			if (totalZinsValue == 0)
				return "-";
			return IFStringUtils.formatLong(totalZinsValue);
		}
		// Data rows pass the raw attribute to formatLong.
		Object lValue = this.getValueAt(row, ZINS_INDEX);
		return IFStringUtils.formatLong(lValue);
	}

	/**
	 * Unlike the interest total, amounts are added unrounded: 10.4 + 10.4 reaches formatLong as
	 * 20.8. A sum such as 0.3 is not exactly zero, so it is formatted instead of printed as a
	 * dash. Values must be Number or null.
	 */
	private String getRTFValueBetragColumn(int row) {
		if (row == mRows.size()) {
			double totalValue = 0;
			int rowCount = mRows.size();
			for (int i = 0; i < rowCount; i++) {
				Object lValue = this.getValueAt(i, BETRAG_INDEX);
				if (lValue != null) {
					totalValue += ((Number) lValue).doubleValue();
				}
			}
			if (totalValue == 0)
				return "-";
			return IFStringUtils.formatLong(totalValue);
		}
		Object lValue = this.getValueAt(row, BETRAG_INDEX);
		return IFStringUtils.formatLong(lValue);
	}

	/**
	 * The total row shows a dash in the date column.
	 */
	private String getRTFValueDatumColumn(int row) {
		if (row == mRows.size())
			return "-";
		Object lValue = this.getValueAt(row, DATUM_INDEX);
		return LeoStringUtilities.formatSymbolicDate(lValue, 0);
	}

	/**
	 * The total row is labelled with the "total" message instead of an item name.
	 */
	private String getRTFValueBezeichnungColumn(int row) {
		if (row == mRows.size())
			return LeonardoMessages.getString("total");
		Object lValue = this.getValueAt(row, BEZEICHNUNG_INDEX);
		return LeoStringUtilities.formatString(lValue);
	}

	public Object getCellTotal(int row) {
		return null;
	}

	public int getRTFAlignment(int row, int col) {
		switch (col) {
			case BEZEICHNUNG_INDEX:
				return 2;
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
	 * Data rows plus the total row: 5 kept items give a set length of 6, while getRTFRowCount
	 * stays at 5.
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
		return LeonardoMessages.getString("kostenuebernahmen");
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
		return null;
	}
	@Override
	public List<Integer> getSpecialRows() {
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
