/*
 * Provides the table model and RTF/print source for the past daily-allowance periods of one
 * insurance. The constructor looks up the timeline named by Queries.getTaggeldName and collects
 * its non-future periods into mRows; a missing timeline leaves the table empty. getValueAt reads
 * the label, past value and interest attributes of each period. getRTFValue ignores the row and
 * returns the summed total line for every row it is asked for.
 */
package ifactory.leonardo.gui.masks.report;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.model.LeoAttrConstants;
import ifactory.leonardo.model.LeoIdConstants;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.Queries;
import ifactory.leonardo.model.TimelinePeriod;
import ifactory.printing.PrintTableData;
import ifactory.rtf.RTFTableData;
import ifactory.tgm.StackedFreeChartHandler;
import ifactory.tgm.VersorgungsschadenChartHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class RTFLebePastTaggeldModel extends AbstractTableModel 
	implements RTFTableData, PrintTableData, LeoAttrConstants, LeoIdConstants {
	private static final int BEZEICHNUNG_INDEX = 0;
	private static final int BETRAG_INDEX = 1;
	private static final int ZINS_INDEX = 2;
	
	private static final int COLUMN_COUNT = 3;
	
	/**
	 * These are past periods in timeline order. mColumnZero is filled alongside with the timeline
	 * label on the first row and empty strings afterwards, but getValueAt reads each period's own
	 * bezeichnung attribute instead.
	 */
	private ArrayList<TimelinePeriod> mRows = new ArrayList<>();
	private int[] mColumnColors;
	private ArrayList<String> mColumnZero = new ArrayList<>();
	
	public RTFLebePastTaggeldModel(ObjectSpaceManager model, String insurance) {
		try {
			// The found object is cast to PeriodalTimeline. ObjectNotDeclaredError for a missing
			// timeline is swallowed, leaving zero rows and only zero totals.
			addTimeline((PeriodalTimeline)model.findObject(Queries.getTaggeldName(insurance)));
		} catch (ObjectNotDeclaredError e) {
		}
	}

	/**
	 * Future periods are skipped; only the first past period receives the timeline label in
	 * mColumnZero.
	 */
	private void addTimeline(PeriodalTimeline timeline) {
		boolean lFirst = true;
		for (Enumeration<TimelinePeriod> i = Collections.enumeration(timeline.getPeriods()); i.hasMoreElements();) {
			TimelinePeriod lPeriod = i.nextElement();
			if (!lPeriod.isFuturePeriod()) {
				if (lFirst) {
					mColumnZero.add(timeline.getBezeichnung());
					lFirst = false;
				} else {
					mColumnZero.add("");
				}
				mRows.add(lPeriod);
			}
		}
	}
	
	@Override
	public Object getCell(int col, int row) {
		return getRTFValue(row, col);
	}
	
	/**
	 * Every row returns the same total-line text: the localized "total" label, the summed amounts,
	 * the summed interest, or a blank for other columns.
	 */
	@Override
	public String getRTFValue(int row, int col) {
		switch (col) {
			case 0:
				return LeonardoMessages.getString("total");
			case 1: //NOTE: sum values of this column over all rows
			{
				// Amounts are summed unrounded, unlike the interest column, so 10.4 and 10.4 add
				// to 20.8 before formatLong. Nulls are skipped and a zero sum prints "-".
				double totalValue = 0.0;
				int rowCount = mRows.size();
				for(int i=0; i < rowCount; i++) {
					Object lValue = getValueAt(i, 1);
					if (null != lValue)
						totalValue += ((Number)lValue).doubleValue();
				}
				if (totalValue == 0.0) {
					return "-";
				}
				return IFStringUtils.formatLong(totalValue);
			}
			case 2: //NOTE: sum values of this column over all rows
			{
				// With per-row rounding, 10.4 and 10.4 add to 20, matching the two displayed
				// values of 10.
				double totalZinsValue = 0.0;
				int rowCount = mRows.size();
				for(int i=0; i < rowCount; i++) {
					Object lValue = getValueAt(i, 2);
					if (null != lValue) {
						//NOTE: rounding to 0 Decimal places (as displayed without rounding)
						totalZinsValue += (double) Math.round(((Number) lValue).doubleValue());
					}
				}
				if (totalZinsValue == 0.0) {
					return "-";
				}
				//NOTE: no rounding here, cause values already `Math.round`ed
				return IFStringUtils.formatLong(totalZinsValue);
			}
			default:
				return " ";
		}
	}
	
	@Override
	public Object getCellTotal(int row) {
		return null;
	}

	@Override
	public int getRTFAlignment(int row, int col) {
		// Text column 0 returns 2; the two numeric columns return 4.
		switch (col) {
			case 0: return 2;
			case 1:
			case 2:
				return 4;
			default: return 2; 
		}
	}

	@Override
	public String getRTFColumnHeader(int col) {
		switch (col) {
			case 0: return PrintMessages.getString("details.bezeichnung");
			case 1: return PrintMessages.getString("details.betrag");
			case 2: return PrintMessages.getString("details.zins");
			default: return "";
		}
	}

	@Override
	public String getRTFFooterValue(int col) {
		return "";
	}

	@Override
	public int getRTFRowCount() {
		// The RTF row count equals the number of past periods, with no extra slot beyond them.
		return getRowCount();
	}

	@Override
	public String getRTFRowHeader(int row) {
		return null;
	}

	@Override
	public int getSetLength(int col) {
		// The set length is fixed at 1 for every column, matching the single total line
		// getRTFValue produces.
		return 1;
	}

	@Override
	public Object getSetTotal(int col) {
		return "";
	}
	
	@Override
	public Object getValueAt(int row, int column) {
		// Out-of-range rows or columns yield an empty string instead of throwing.
		if (column < 0 || column >= getColumnCount()) return "";
		if (row < 0 || row >= getRowCount()) return "";
			
		// Values come from the period's own attributes, so column 0 is the period's bezeichnung,
		// not the mColumnZero label.
		NamedObject lObject = (NamedObject)(mRows.get(row));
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

	@Override
	public int getRTFColumnCount() {
		return getColumnCount();
	}

	@Override
	public int getRTFColumnWidth(int column) {
		switch(column) {
			// The widths add up to 9000, the same total as both layouts of the pension table.
			case BEZEICHNUNG_INDEX: return 5700;
			case BETRAG_INDEX:	return 1650;
			case ZINS_INDEX:	return 1650;
			default: return -1;
		}
	}

	@Override
	public boolean hasRTFColumnHeader() {
		return true;
	}

	@Override
	public boolean hasRTFFooter() {
		return false;
	}

	@Override
	public boolean hasRTFRowHeader() {
		return false;
	}

	@Override
	public boolean hasRTFBorder() {
		return true;
	}

	@Override
	public int getColumnCount() {
		return COLUMN_COUNT;
	}

	@Override
	public int getRowCount() {
		return mRows.size();
	}

	@Override
	public String getTableTitle() {
		return LeonardoMessages.getString("taggelder");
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
	
	@Override
	public String getTableFootnote() { return null; }

	@Override
	public boolean isNormalTextRTFAlternativeString() {	return false; }
	
	public void setRTFColumnColors(int[] columnColors) {
		mColumnColors = columnColors;
	}

	@Override
	public int getRTFColumnColor(int column) {
		// Without colors set, every column gets color 8; a set array must cover all three column
		// indices.
		return mColumnColors == null ? 8 : mColumnColors[column];
	}
	@Override
	public boolean isWideColumn(int col) { return false; }
	
	@Override
	public List<Integer> getWideColumns() { return new ArrayList<>(); }

	@Override
	public List<List<Object>> getCommentsVector() { return new ArrayList<> (); }

}
