/*
 * Produces a one-row cost summary for one insurance: a label cell plus the summed amount and
 * interest of all cost items dated strictly before the billing day, or of all items when there is
 * no billing day. The constructor filters the query result once. getRTFValue then recomputes the
 * totals from the kept rows on every call, whatever row index it is given. getSetLength reports a
 * single row, while getRowCount still returns the number of kept items.
 */
package ifactory.leonardo.gui.masks.report;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.util.IFStringUtils;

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

public class RTFLebePastKostenModel extends AbstractTableModel implements RTFTableData, PrintTableData, LeoAttrConstants {

	private static final int BEZEICHNUNG_INDEX = 0;
	private static final int BETRAG_INDEX = 1;
	private static final int ZINS_INDEX = 2;
	private static final int COLUMN_COUNT = 3;

	/**
	 * Filled only in the constructor. These rows are read only to build the totals and are never
	 * shown one by one.
	 */
	protected List<NamedObject> mRows = new ArrayList<NamedObject>();
	/**
	 * Null until setRTFColumnColors is called. Once set, it must cover the three column indexes.
	 */
	private int[] mColumnColors;

	public RTFLebePastKostenModel(ObjectSpaceManager model, String insurance) {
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
	 * Takes the column before the row and swaps them for getRTFValue.
	 */
	public Object getCell(int col, int row) {
		return getRTFValue(row, col);
	}
	@Override
	public int getRTFColumnColor(int column) {
		return mColumnColors == null ? 8 : mColumnColors[column];
	}
	
	public void setRTFColumnColors(int[] columnColors) {
		mColumnColors = columnColors;
	}

	// only the total row is printed, so the row index is not used
	public String getRTFValue(int row, int col) {
		switch (col) {
			case BEZEICHNUNG_INDEX:
				return LeonardoMessages.getString("total");
			case BETRAG_INDEX:
				// Amounts are added unrounded and rounded once at the end: 10.4 + 10.4 = 20.8
				// becomes 21, while a sum of 0.3 rounds to 0 and prints as a dash. Values must be
				// Number or null.
				double totalValue = 0;
				int rowCount = mRows.size();
				for (int i = 0; i < rowCount; i++) {
					Object lValue = this.getValueAt(i, BETRAG_INDEX);
					if (lValue != null) {
						totalValue += ((Number) lValue).doubleValue();
					}
				}
				totalValue = Math.round(totalValue);
				if (totalValue == 0)
					return "-";
				return IFStringUtils.formatLong(totalValue);
			case ZINS_INDEX:
				// Interest values are rounded one by one before summing, so 10.4 and 10.4 give 20,
				// not 21. A zero sum prints a dash.
				double totalZinsValue = 0;
				// rowCount was declared in the amount case. The switch shares one scope, so this
				// case reuses the name but must assign it, because that declaration's initializer
				// does not run when control jumps here.
				rowCount = mRows.size();
				for (int i = 0; i < rowCount; i++) {
					Object lValue = this.getValueAt(i, ZINS_INDEX);
					if (lValue != null) {
						totalZinsValue += (double) Math.round(((Number) lValue).doubleValue());
					}
				}
				if (totalZinsValue == 0)
					return "-";
				return IFStringUtils.formatLong(totalZinsValue);
			default:
				return " ";
		}
	}

	public Object getCellTotal(int row) {
		return null;
	}

	public int getRTFAlignment(int row, int col) {
		switch (col) {
			case BEZEICHNUNG_INDEX:
				return 2;
			case BETRAG_INDEX:
				return 4;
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
	 * Always one row per set: the total row alone.
	 */
	public int getSetLength(int col) {
		return 1;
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

	/**
	 * With one column fewer than the detailed cost table, the amount and interest columns each get
	 * 1650 instead of 1050.
	 */
	public int getRTFColumnWidth(int column) {
		switch (column) {
			case BEZEICHNUNG_INDEX:
				return 5700;
			case BETRAG_INDEX:
				return 1650;
			case ZINS_INDEX:
				return 1650;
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
	
	public ArrayList<RTFTableData> getTablesList() {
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
