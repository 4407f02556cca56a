package ifactory.leonardo.table;

import ifactory.leonardo.event.TimelineChangeEvent;
import ifactory.leonardo.event.TimelineChangeListener;
import ifactory.leonardo.model.Timeline;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import javax.swing.table.AbstractTableModel;

/**
 * Table Model which displays one row per year. Data is organized in any number
 * of columns, which have a Timeline object associated. Each Timeline is a
 * source of data and can be a column source of one or many columns. Several
 * special values can be display, using YearValueGetter predefined subclasses.
 * Table model can be made editable attaching
 * predefined TimelineValueSetter subclasses to the corresponding Timeline where
 * the data is stored.
 *
 */
public class YearTableModel extends AbstractTableModel implements TimelineChangeListener {
	/**
	 * Marks a cached null, since HashMap.get also returns null for a missing key. A real value
	 * equal to this string also reads back as null.
	 */
	private static final String NULL_STR = "NULL_STR";

	/** Row offset -value 0 corresponds to fFromDate **/
	protected int fRowOffset;
	/**
	 * Added to the row index in getValueAt, except for Rentenschaden timelines.
	 */
	protected int fAdditionalRowOffset;
	/** Maximum row count **/
	protected int fMaxRowCount = -1;
	/** Table columns **/
	private transient ArrayList<ColumnEntry> fColumns = new ArrayList<>();
	private ArrayList<Timeline> fTimelines = new ArrayList<Timeline>();
	/**
	 * If true, editing of field changes all values over the same column
	 * forwards
	 **/
	private boolean fPromoteChanges;
	// cache of computed cell values, active only after clear()
	private transient HashMap<String, Object> valuesMap;

	/**
	 * The column whose getter is a YearCapitalizationValueGetter. If several are added, the last
	 * one wins.
	 */
	private transient ColumnEntry factorColumn = null;

	/**
	 * Add a new column to the table, given a display mode; a
	 * TimelineValueSetter to make data editable and alter the corresponding
	 * Timeline; a Timeline, where original data stays.
	 * 
	 * @param pName
	 *            Table column name.
	 * @param pGetter
	 *            Access mode: classes inheriting from YearValueGetter defined
	 *            for that purpose.
	 * @param pSetter
	 *            TimelineValueSetter class or null if non-editable; predefined
	 *            subclasses available.
	 * @param pTimeline
	 *            Timeline where source data is stored.
	 */
	public void addColumn(String pName, TimelineValueGetter pGetter, TimelineValueSetter pSetter, Timeline pTimeline) {
		ColumnEntry tColumn = new ColumnEntry(pName, pGetter, pSetter, pTimeline);
		fColumns.add(tColumn);
		addTimeline(pTimeline);
		if (pGetter instanceof YearCapitalizationValueGetter) {
			factorColumn = tColumn;
		}
	}

	/**
	 * Adds a new timeline if it still didn't belong to the TableModel previously.
	 * @param pTimeline Timeline that is added
	 */
	public void addTimeline(Timeline pTimeline) {
		// contains compares with equals, so an equal timeline is not added twice.
		if(fTimelines.contains(pTimeline)) {
			return;
		} else {
			fTimelines.add(pTimeline);
		}
	}

	private final ColumnEntry getColumn(int pIndex) {
		return fColumns.get(pIndex);
	}

	/**
	 * Gets the class of the cells by each column
	 * 
	 * @param pColumnIndex
	 *            columnIndex
	 * @return The class of the cells by each column
	 */
	public Class<?> getColumnClass(int pColumnIndex) {
		if (pColumnIndex < 0 || pColumnIndex >= fColumns.size())
			return super.getColumnClass(pColumnIndex);
		TimelineValueGetter tGetter = (fColumns.get(pColumnIndex)).fGetter;
		return tGetter != null ? tGetter.getValueClass() : super.getColumnClass(pColumnIndex);
	}

	/**
	 * Gets the number of the columns
	 */
	public int getColumnCount() {
		return fColumns.size();
	}

	/**
	 * Gets the name of one column
	 */
	public String getColumnName(int pColumnIndex) {
		if (pColumnIndex < 0 || pColumnIndex >= fColumns.size())
			return "";
		return (fColumns.get(pColumnIndex)).fName;
	}

	/**
	 * Get number of rows based on the maximum length over the Timeline set for
	 * the columns and (if defined) on the value calculated using setMaxRowCount.
	 * @return The row count 
	 */
	public int getRowCount() {
		if (fColumns.isEmpty())
			return 0;
		// A set maximum overrides the timeline length. Both are reduced by fRowOffset and floored
		// at 0.
		if (fMaxRowCount >= 0)
			return Math.max(0, fMaxRowCount - fRowOffset);
		// Without a maximum, only the first column decides the row count.
		return Math.max(0, (fColumns.get(0)).getRowCount() - fRowOffset);
	}

	/**
	 * Enables the values map, or clears it if it already exists.
	 */
	public void clear() {
		// The cache is off until clear() is first called, and afterwards clear() only empties it.
		// Its keys are just row and column, so call clear() after changing offsets, columns or
		// timelines.
		if (valuesMap == null)
			valuesMap = new HashMap<String, Object>();
		else
			valuesMap.clear();
	}

	/**
	 * Gets the value for the cell of a given column and row
	 */
	public Object getValueAt(int pRowIndex, int pColumnIndex) {
		if (pColumnIndex < 0 || pColumnIndex >= fColumns.size())
			return null;
		String key = null;
		if (valuesMap != null) {
			// The key is "row column", e.g. "3 1".
			key = new StringBuffer(Integer.toString(pRowIndex)).append(' ').append(pColumnIndex).toString();
			Object val = valuesMap.get(key);
			if (val != null) {
				if (val.equals(NULL_STR))
					return null;
				return val;
			}
			// else compute and store into valuesMap
		}
		ColumnEntry tColumn = fColumns.get(pColumnIndex);
		TimelineValueGetter tGetter = tColumn.fGetter;
		if (tGetter == null)
			return null;
		// negative row offsets are not used
		int rowOffset = Math.max(0, fRowOffset);
		int additionalRowOffset = fAdditionalRowOffset;
		// Rentenschaden timelines ignore fAdditionalRowOffset.
		if (isRentenschadenTimeline(tColumn.fTimeline)) {
			// Rentenschaden-Zeitleisten ohne zusätzlichen Offset
			additionalRowOffset = 0;
		}
		// Example: row 2 with offset 5 and additional offset 3 reads timeline row 10.
		Object val = tGetter.getValue(tColumn.fTimeline, pRowIndex + rowOffset + additionalRowOffset);
		// memorize result
		if (key != null)
			valuesMap.put(key, val == null ? NULL_STR : val);
		return val;
	}

	public Number getCapitalizedValueAt(int pRowIndex, int pColumnIndex) {
		Number value = (Number) getValueAt(pRowIndex, pColumnIndex);
		Number faktor = null;
		// An index of -1 means there is no factor column, and the plain value is returned.
		if (getFactorColumnIndex() > 0) {
			faktor = (Number) getValueAt(pRowIndex, getFactorColumnIndex());
		}
		if (value != null && faktor != null) {
			// The product is a float, e.g. 1000 * 0.95 = 950.0.
			return value.floatValue() * faktor.floatValue();
		}
		return value;
	}

	private int getFactorColumnIndex() {
		return fColumns.indexOf(factorColumn);
	}

	private boolean isRentenschadenTimeline(Timeline timeline) {
		return timeline != null && ("rsPerYear".equals(timeline.getName()) //$NON-NLS-1$ // $NON-NLS-2$
				|| "hypothetischeRenten".equals(timeline.getName()) //$NON-NLS-1$ // $NON-NLS-2$
				|| "rs_damageincome".equals(timeline.getName()) //$NON-NLS-1$ // $NON-NLS-2$
				|| "rs_damageincomequota".equals(timeline.getName()) //$NON-NLS-1$ // $NON-NLS-2$
		);
	}

	/**
	 * Checks if the cell is editable
	 */
	public boolean isCellEditable(int pRowIndex, int pColumnIndex) {
		if (pColumnIndex < 0 || pColumnIndex >= fColumns.size())
			return false;
		return (fColumns.get(pColumnIndex)).fSetter != null;
	}

	public void setCongruence(String pCongruence) {
		for (int i = 0; i < getColumnCount(); i++) {
			TimelineValueGetter tGetter = getColumn(i).fGetter;
			if (tGetter instanceof AnnualGetter) {
				AnnualGetter tAnnualGetter = (AnnualGetter) tGetter;
				tAnnualGetter.fCongruence = pCongruence;
			}
		}
	}

	/**
	 * Sets all columns of the table model to correspond to the same Timeline
	 * @param pTimeline The timelineto be associated to the columns
	 */
	public void setGlobalTimeline(Timeline pTimeline) {
		// Replaces the timeline list so it holds only this timeline.
		fTimelines = new ArrayList<Timeline>();
		fTimelines.add(pTimeline);
		for (int i = 0; i < getColumnCount(); i++)
			getColumn(i).fTimeline = pTimeline;
	}

	/**
	 * Set maximum row count for the table model from the billing day of the
	 * given Timeline
	 * 
	 * @param pTimeLine
	 *            Timeline providing the billing day, may be null
	 */
	public void setMaxRowCount(Timeline pTimeLine) {

		// Maximalen Anzahl der Schritte bestimmen.
		fRowOffset = 0;
		// Each setMaxRowCount resets fRowOffset, and setRowOffset resets fMaxRowCount, so only the
		// last one called takes effect.
		fMaxRowCount = -1;
		if (pTimeLine == null) {
			return;
		}
		Calendar lBill = pTimeLine.getBillingdayAlways();
		if (lBill == null) {
			return;
		}
		// A billing day after 1 January adds its partial year, e.g. year index 5 on 15 March gives
		// 6 rows.
		fMaxRowCount = pTimeLine.getYearIndex(lBill.get(Calendar.YEAR));
		if (lBill.get(Calendar.DAY_OF_YEAR) != 1)
			fMaxRowCount++;
	}

	/**
	 * Set maximum row count for the table model from the given billing day
	 * @param pBillingDay Date used to calculate the maximum row count
	 */
	public void setMaxRowCount(Calendar pBillingDay, Timeline pTimeLine) {

		// Maximalen Anzahl der Schritte bestimmen.
		fRowOffset = 0;
		fMaxRowCount = -1;

		if (pBillingDay == null || pTimeLine == null) {
			return;
		}
		fMaxRowCount = pTimeLine.getYearIndex(pBillingDay.get(Calendar.YEAR));
		if (pBillingDay.get(Calendar.DAY_OF_YEAR) != 1)
			fMaxRowCount++;
	}

	/**
	 * Set flags to propagate editiion of cell values forwards.
	 * @param pPromote True to activate change propagation.
	 */
	public void setPromoteChanges(boolean pPromote) {
		fPromoteChanges = pPromote;
	}

	/**
	 * Sets the row offset according to the billing date index
	 * @param pTimeLine Timeline to be taken as input
	 */
	public void setRowOffset(Timeline pTimeLine) {
		fMaxRowCount = -1;
		fRowOffset = 0;
		if (pTimeLine == null) {
			return;
		}
		// A negative billing year index is clamped to 0.
		fRowOffset = pTimeLine.getBillingYearIndex();
		if (fRowOffset < 0)
			fRowOffset = 0;
	}
	
	public void setAdditionalRowOffset(Calendar pCal, Timeline pTL) {
		// The offset is the years from the timeline start to pCal plus the person's age offset on
		// pCal, e.g. start 2015 and pCal 2020 with age offset 0 gives 5. pCal must not be null
		// when pTL is set.
		fAdditionalRowOffset = 0;
		if(pTL == null)
			return;
		// für diese Tabelle wird alles was bis jetzt eingegeben wurde als offset angesehen
		fAdditionalRowOffset = pCal.get(Calendar.YEAR) - pTL.getFromYear() + pTL.getPerson().getAgeOffsetOn(pCal);
	}

	/**
	 * Sets the value of the cell using a TimelineValueSetter class
	 */
	public void setValueAt(Object pValue, int pRowIndex, int pColumnIndex) {
		if (pColumnIndex < 0 || pColumnIndex >= fColumns.size())
			return;
		ColumnEntry tColumn = fColumns.get(pColumnIndex);
		TimelineValueSetter tSetter = tColumn.fSetter;
		if (tSetter == null)
			return;
		// The setter gets the timeline row index including row offsets, as in getValueAt. The
		// cache is updated afterwards so the next read does not return the old value.
		tSetter.setValue(tColumn.fTimeline, getTimelineRow(tColumn, pRowIndex), pValue);
		String key = null;
		putInValuesMap(pValue, pRowIndex, pColumnIndex);

		if (!fPromoteChanges)
			return;
		// Events are held back during propagation and switched on again afterwards.
		tColumn.fTimeline.inhibitStateEvents(true);
		int tRowCount = getRowCount();

		StringBuilder sb = new StringBuilder();
		// Writes the same value into every later row up to getRowCount(), in cache and timeline
		// alike.
		for (int i = pRowIndex + 1; i < tRowCount; i++) {
			tSetter.setValue(tColumn.fTimeline, getTimelineRow(tColumn, i), pValue);
			if (valuesMap != null) {
				sb.setLength(0);
				key = sb.append(i).append(' ').append(pColumnIndex).toString();
				valuesMap.put(key, pValue == null ? NULL_STR : pValue);
			}
		}
		tColumn.fTimeline.inhibitStateEvents(false);
	}

	private int getTimelineRow(ColumnEntry pColumn, int pRowIndex) {
		int additionalRowOffset = isRentenschadenTimeline(pColumn.fTimeline) ? 0 : fAdditionalRowOffset;
		return pRowIndex + Math.max(0, fRowOffset) + additionalRowOffset;
	}

	private void putInValuesMap(Object pValue, int pRowIndex, int pColumnIndex) {
		if (valuesMap != null) {
			String key = new StringBuffer(Integer.toString(pRowIndex)).append(' ').append(pColumnIndex).toString();
			valuesMap.put(key, pValue == null ? NULL_STR : pValue);
		}
	}

	/**
	 * Actions done when a row is modified
	 */
	public void timelineChanged(TimelineChangeEvent ev) {
		// no change needed
	}

	/**
	 * Stores the value unchanged. A null is not turned into NULL_STR, so it reads back as a cache
	 * miss.
	 */
	public void putValue(String key, Object val) {
		if (valuesMap != null) {
			valuesMap.put(key, val);
		}
	}

	public int getRowOffsetForYearTableDiffRenderer() {
		return Math.max(0, fRowOffset);
	}

	/**
	 * Returns the TimelineValueGetter object for the specified column number.
	 *
	 * @param pColumnIndex the column number.
	 * @return the TimelineValueGetter of the column, may be null.
	 */
	public TimelineValueGetter getTimelineValueGetter(int pColumnIndex){
		// Unlike the other accessors, an invalid index throws IndexOutOfBoundsException.
		ColumnEntry tColumn = fColumns.get(pColumnIndex);
		return tColumn.fGetter;
	}

	/**
	 * Replaces the Timeline reference of all columns that reference a given Timeline.
	 *
	 * @param formerTimeline Timeline reference to be replaced.
	 * @param newTimeline Timeline referenced instead by the affected columns.
	 */

	public void replaceTimeline(Timeline formerTimeline, Timeline newTimeline){
		for (ColumnEntry entry: fColumns) {
			// Matches by identity, not equals. fTimelines is left unchanged.
			if (entry.fTimeline == formerTimeline) {
				entry.fTimeline = newTimeline;
			}
		}
	}

	/**
	 * Inner class for storage of columns data.
	 */
	private class ColumnEntry {
		/** Column name to display in the table header **/
		private String fName;
		/** TimelineValueGetter getter mode **/
		private TimelineValueGetter fGetter;
		/** TimelineValueSetter setter mode **/
		private TimelineValueSetter fSetter;
		/** Source Timeline. **/
		private Timeline fTimeline;

		public ColumnEntry(String pName, TimelineValueGetter pGetter, TimelineValueSetter pSetter, Timeline pTimeline) {
			fName = pName;
			fGetter = pGetter;
			fSetter = pSetter;
			fTimeline = pTimeline;
		}

		public int getRowCount() {
			// A column without a getter or a timeline has 0 rows.
			if (fGetter == null || fTimeline == null)
				return 0;
			return fGetter.getRowCount(fTimeline);
		}
	}
}
