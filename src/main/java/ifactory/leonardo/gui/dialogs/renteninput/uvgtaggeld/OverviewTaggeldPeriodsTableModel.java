/*
 * Holds coordinated daily-allowance periods as rows of six values (IV grade, from, to, days, rate,
 * total) for a Swing table, and recomputes days, rate and total when a grade or date cell changes.
 * User edits go through setValueAt, which may ask before overriding data, marks the shared
 * TaggeldInputRechner modified, and defers neighbour date propagation, hospital-deduction
 * splitting and the chart refresh with SwingUtilities.invokeLater. The calculator supplies daily
 * rates, rate-change dates and hospital periods, and is called back to resize the table, refresh
 * the total table and redraw the chart. Splitting methods insert rows where a rate changes or a
 * hospital stay starts or ends, and joinRows merges neighbouring rows with equal grade and rate.
 * setPropagateFrom or setPropagateTo must be called before an edit for that edit to move
 * neighbouring rows.
 */
package ifactory.leonardo.gui.dialogs.renteninput.uvgtaggeld;

import ag.leonardo.core.api.utils.DateUtils;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoAlert;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Table model for UVG Taggeld "koordinierte" periods table.
 */
public class OverviewTaggeldPeriodsTableModel  extends AbstractTableModel {

	/**
	 * Column positions inside each row list; addRow stores the values in this order and
	 * getColumnCount returns 6 to match.
	 */
	public static final int IV_GRAD_INDEX = 0;
	public static final int FROM_INDEX = 1;
	public static final int TO_INDEX = 2;
	public static final int DAYS_INDEX = 3;
	public static final int TAGGELDANSATZ_INDEX = 4;
	public static final int TOTAL_INDEX = 5;

	private static final Logger LOGGER = LogManager
	  .getLogger(OverviewTaggeldPeriodsTableModel.class);

	/**
	 * Shared German medium-style date format, set to non-lenient in the static initializer at the
	 * end of the class.
	 */
	private static DateFormat fFormat;
	/**
	 * Each inner list is one row with six entries, read and written by the column constants above.
	 */
	private transient List<List<Object>> rows;
	private TaggeldInputRechner rechner; 
	/**
	 * When true, edits skip the override warning and the pending-update flag, and
	 * updateNumberOfDays leaves the days column alone.
	 */
	private boolean isTotalTable;
	/**
	 * One-shot flags read by handleSetValueAtLater; they are cleared once used, or when the user
	 * declines the override warning.
	 */
	private boolean propagateFrom;
	private boolean propagateTo;

	public OverviewTaggeldPeriodsTableModel(TaggeldInputRechner rechner) {
		this.rechner = rechner;
		this.rows = new ArrayList<List<Object>>();
	}

	@Override
	public int getColumnCount() {
		return 6;
	}
	
	public void clear() {
		rows.clear();
		fireTableDataChanged();
	}

	public String getColumnName(int col) {
		switch (col) {
		case IV_GRAD_INDEX:
			return LeonardoMessages.getString("taggeldInputRechner.aufInProz");
		case FROM_INDEX:
			return LeonardoMessages.getString("abstract.from");
		case TO_INDEX:
			return LeonardoMessages.getString("abstract.to");
		case DAYS_INDEX:
			return LeonardoMessages.getString("taggeldInputRechner.days");
		case TAGGELDANSATZ_INDEX:
			return LeonardoMessages.getString("taggeldInputRechner.taggeldansatz");
		case TOTAL_INDEX:
			return LeonardoMessages.getString("total");
		default:
			return "???";
		}
	}

	/**
	 * Appends the row, fires an insert event for the new last index, then lets the calculator
	 * resize the table to the new row count.
	 */
	public void addRow(Float ivGrad, Date von, Date bis,
			Integer tage, Float taggeldansatz, Float total) {
		ArrayList<Object> row = new ArrayList<>();
		row.add(ivGrad);
		row.add(von);
		row.add(bis);
		row.add(tage);
		row.add(taggeldansatz);
		row.add(total);
		rows.add(row);
		fireTableRowsInserted(rows.size()-1, rows.size()-1);
		rechner.updateOverviewTableHeight(this);
	}

	@Override
	public int getRowCount() {
		return rows.size();
	}

	/**
	 * Only grade, from and to can be edited, and the first row's from date is locked.
	 */
	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		if (rowIndex == 0 && columnIndex == 1) {
			return false;
		}
		return (columnIndex == 0 || columnIndex == 2 || columnIndex == 1);
	}

	/**
	 * JTable uses these classes to choose renderers and editors: days is Integer, from/to are
	 * Date, and grade, rate and total are Float.
	 */
	@Override
	public Class<?> getColumnClass(int c) {
		if (c == 3) {
			// number of days
			return Integer.class;
		}
		if (isFromOrToColumn(c)) {
			return Date.class;
		}
		return Float.class;
	}
	
	/**
	 * An out-of-range row yields null instead of throwing; the column index is not checked.
	 */
	@Override
	public Object getValueAt(int row, int col) {
		Object obj = null;
		if (row >=0 && row < rows.size()) {
			List<Object> rowData = rows.get(row);
			obj = rowData.get(col);
		}
		return obj;
	}

	/**
	 * An invalid index is ignored, so nothing is removed and no event fires.
	 */
	public void deleteRow(int selectedRow) {
		if (selectedRow >= 0 && selectedRow < rows.size()) {
			rows.remove(selectedRow);
			fireTableRowsDeleted(selectedRow, selectedRow);
		}
	}
	
	/**
	 * True means the edit is dropped, either because the value is unchanged or because the user
	 * cancelled the warning. The warning appears only outside the total table, outside a
	 * preferences load, with no koordination update pending and with rechner.isRed() true.
	 * Cancelling also clears both propagate flags.
	 */
	private boolean isSetValueAtStopped(Object currentValue, Object aValue) {
		boolean stopped = false;
		if (sameObjects(currentValue, aValue)) {
			// nothing changed
			stopped = true;
		} else if (isTotalTable || rechner.isInUpdateFromPrefs() 
				|| rechner.isPendingKoordinationTableUpdate()
				|| !rechner.isRed()) {
			stopped = false;
		} else {
			int result = LeoAlert.showWarning(rechner, "userDataOverrideWarning", null, null);
			if (result != JOptionPane.OK_OPTION) {
				propagateFrom = false;
				propagateTo = false;
				stopped = true;
			}
		}
		return stopped;
	}
	
	/**
	 * Runs on the event thread after setValueAt has returned. Each flag is cleared before it is
	 * used, so one setPropagateFrom or setPropagateTo call enables a single propagation.
	 */
	private void handleSetValueAtLater(int rowIndex, int columnIndex) {
		if (isFromColumnAndPropagateFrom(columnIndex)) {
			propagateFrom = false;
			Date fromDate = (Date) getValueAt(rowIndex, 1);
			propagateFromDate(rowIndex, fromDate);
		}
		if (isToColumnAndPropagateTo(columnIndex)) {
			propagateTo = false;
			Date toDate = (Date) getValueAt(rowIndex, 2);
			propagateToDate(rowIndex, toDate);
		}
		// The neighbours take the edited date first: splitting the row at the hospital stays
		// moves its to date.
		rechner.addSpitalabzugPeriods();
		rechner.updateChart();
	}

	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		if (rowIndex >= 0 && rowIndex < rows.size()) {
			List<Object> rowData = rows.get(rowIndex);
			Object currentValue = rowData.get(columnIndex);

			// A dropped edit returns before the cell-update event.
			if (isSetValueAtStopped(currentValue, aValue)) {
				return;
			}
			// The pending flag is set before the derived cells are written, so the nested
			// setValueAt calls for days, rate and total pass isSetValueAtStopped without a second
			// warning.
			if (!isTotalTable && !rechner.isInUpdateFromPrefs()) {
				rechner.setIsPendingKoordinationTableUpdate(true);
			}
			rechner.setModified(true);
			rowData.set(columnIndex, aValue);
			
			// Days are recomputed only when both dates are present; otherwise the days cell is
			// cleared through a nested setValueAt.
			if (isFromOrToColumn(columnIndex)) {
				Date fromDate = (Date) getValueAt(rowIndex, 1);
				Date toDate = (Date) getValueAt(rowIndex, 2);
				
				if (isNonNullDates(fromDate, toDate)) {
					updateNumberOfDays(rowIndex);
				} else {
					setValueAt(null, rowIndex, 3);
				}
			}
			if (isFromOrToOrIvGradColumn(columnIndex)) {
				// IV grade, from or to modified -> update Taggeldansatz
				updateTaggeldansatz(rowIndex);
				
				// Neighbour propagation, Spitalabzug splitting and the chart update are deferred
				// until after the current edit has finished.
				SwingUtilities.invokeLater(() -> handleSetValueAtLater(rowIndex, columnIndex));
			}
		} 
		fireTableCellUpdated(rowIndex, columnIndex);
	}

	private boolean isNonNullDates(Date fromDate, Date toDate) {
		return fromDate != null
							&& toDate != null;
	}

	private boolean isFromOrToOrIvGradColumn(int columnIndex) {
		return isFromOrToColumn(columnIndex) || columnIndex == IV_GRAD_INDEX;
	}

	private boolean isToColumnAndPropagateTo(int columnIndex) {
		return columnIndex == TO_INDEX && propagateTo;
	}

	private boolean isFromColumnAndPropagateFrom(int columnIndex) {
		return columnIndex == FROM_INDEX && propagateFrom;
	}

	private boolean isFromOrToColumn(int columnIndex) {
		return columnIndex == FROM_INDEX || columnIndex == TO_INDEX;
	}

	public void setPropagateFrom(boolean b) {
		propagateFrom = b;
	}
	
	public void setPropagateTo(boolean b) {
		propagateTo = b;
	}

	/**
	 * Rate is grade times the calculator's daily rate for the from date divided by 100, and total
	 * is rate times days. Example: grade 50 and daily rate 120 give 60; with 10 days the total is
	 * 600. A zero or null grade, or a missing date, sets both to 0. Each call also refreshes the
	 * total table.
	 */
	private void updateTaggeldansatz(int rowIndex) {
		Float ivGrad = (Float) getValueAt(rowIndex, IV_GRAD_INDEX);
		Date fromDate = (Date) getValueAt(rowIndex, FROM_INDEX);
		Date toDate = (Date) getValueAt(rowIndex, TO_INDEX);
		if (ivGrad == null) {
			ivGrad = 0F;
		}
		if (ivGrad == 0 || fromDate == null || toDate == null) {
			setValueAt(0F, rowIndex, TAGGELDANSATZ_INDEX);
			setValueAt(0F, rowIndex, TOTAL_INDEX);
		} else {
			Float taggeld = rechner.getTaggeldansatz(fromDate);
			if (taggeld == null) {
				taggeld = 0f;
			}
			setValueAt((ivGrad*taggeld/100), rowIndex, TAGGELDANSATZ_INDEX);
			Integer days = (Integer) getValueAt(rowIndex, DAYS_INDEX);
			if (days == null) {
				days = 0;
			}
			setValueAt(ivGrad * taggeld/100 * days, rowIndex, TOTAL_INDEX);
		}
		rechner.updateTotalTable();
	}

	/**
	 * The total table is refreshed once per row, because updateTaggeldansatz refreshes it on every
	 * call.
	 */
	public void updateAllTaggeldansatz() {
		for (int i=0; i<rows.size(); i++) {
			updateTaggeldansatz(i);
		}
	}

	/**
	 * Only the from and to columns are checked; a row that has just a grade still counts as empty.
	 */
	public boolean isRowEmpty(int row) {
		for (int i=FROM_INDEX; i<=TO_INDEX; i++) {
			Object val = getValueAt(row, i);
			if (val != null) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Keeps from dates strictly increasing: each earlier row must start before the tested date,
	 * and each later row after it; null dates are skipped. Example: rows starting 1 Mar and 1 Apr,
	 * testing 1 Mar for row 1 fails because row 0 does not start before it.
	 */
	public boolean fromDateOk(Date dateToTest, int rowIndex) {
		if (dateToTest == null) {
			return true;
		}
		for (int i=0; i<rowIndex; i++) {
			Date date = (Date) getValueAt(i, FROM_INDEX);
			if (date != null && !dateToTest.after(date)) {
				return false;
			}
		}
		int rowCount = this.rows.size();
		for (int i=rowIndex+1; i<rowCount; i++) {
			Date date = (Date) getValueAt(i, FROM_INDEX);
			if (date != null && !date.after(dateToTest)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Moves the start of following rows to the day after toDate, and stops at the first row whose
	 * to is null or not before that day. Rows that would end before the new start are removed.
	 * Example: edited row ends 31 Mar, so the next row starts 1 Apr; if that row ended 20 Mar it
	 * is removed and the row after it also gets 1 Apr.
	 */
	public void propagateToDate(int editedRow, Date toDate) {
		if (toDate == null) {
			return;
		}
		final Calendar cal = Calendar.getInstance();
		cal.setTime(toDate);
		// add 1 day
		cal.add(Calendar.DAY_OF_YEAR, 1);
		// set 'from's of following periods to the new date+1,
		// remove rows where 'to' < from'(new) date
		ArrayList<Integer> periodsToRemove = new ArrayList<>();
		for (int i=editedRow+1; i<rows.size(); i++) {
			setValueAt(cal.getTime(), i, FROM_INDEX);
			Date periodToDate = (Date) getValueAt(i, TO_INDEX);
			if (periodToDate == null || !periodToDate.before(cal.getTime())) {
				break;
			} else {
				// Inserting at the front stores indices in descending order, so removing the
				// highest index first keeps the lower ones valid.
				periodsToRemove.add(0, i);
			}
		}
		for (Integer index : periodsToRemove) {
			rows.remove(index.intValue());
			fireTableRowsDeleted(index, index);
			rechner.stopEditors();
		}
		// split Taggeld rows and Spitalabzug rows in case of a Taggeldansatz change
		List<Date> changeDates = rechner.getTaggeldChangedVector();
		addTaggeldChangedPeriods(changeDates);
	}

	/**
	 * Mirror of propagateToDate: earlier rows end the day before fromDate, and rows that would
	 * start after that day are removed; this method also redraws the chart.
	 */
	public void propagateFromDate(int editedRow, Date fromDate) {
		if (fromDate == null) {
			return;
		}
		final Calendar cal = Calendar.getInstance();
		cal.setTime(fromDate);
		// subtract 1 day
		cal.add(Calendar.DAY_OF_YEAR, -1);
		// set 'to's of previous periods to the new date-1,
		// remove rows where 'from' > to'(new) date
		ArrayList<Integer> periodsToRemove = new ArrayList<>();
		for (int i=editedRow-1; i>=0; i--) {
			setValueAt(cal.getTime(), i, TO_INDEX);
			Date periodFromDate = (Date) getValueAt(i, FROM_INDEX);
			if (periodFromDate == null || !periodFromDate.after(cal.getTime())) {
				break;
			} else {
				// The loop runs downward, so the indices are already descending for removal.
				periodsToRemove.add(i);
			}
		}
		for (Integer index : periodsToRemove) {
			rows.remove(index.intValue());
			fireTableRowsDeleted(index, index);
			rechner.stopEditors();
		}
		// split Taggeld rows and Spitalabzug rows in case of a Taggeldansatz change
		List<Date> changeDates = rechner.getTaggeldChangedVector();
		addTaggeldChangedPeriods(changeDates);
		
		rechner.updateChart();
	}

	/**
	 * For each hospital period with both dates, the covering row is split at the stay's start and
	 * after its end, then the deduction is reapplied to all rows. The calendar is cleared once and
	 * reused by both split helpers.
	 */
	public void addSpitalabzugPeriods(SpitalabzugPeriodsTableModel spitalabzugModel) {
		Calendar cal = Calendar.getInstance();
		cal.clear();
		for (int i=0; i<spitalabzugModel.getRowCount(); i++) {
			Date spitalFrom = (Date) spitalabzugModel.getValueAt(i, 1);
			Date spitalTo = (Date) spitalabzugModel.getValueAt(i, 2);
			if (isNonNullDates(spitalFrom, spitalTo)) {
				doSpitalFromSplit(spitalFrom, cal);
				
				doSpitalToSplit(spitalTo, cal);

				updateAnsatzBySpitalabzug(spitalabzugModel);
			}
		}
	}

	/**
	 * Each row's rate is first recomputed from grade and daily rate, so the deduction applies to
	 * the undeducted rate rather than stacking on repeated calls. Example: rate 60, deduction 20
	 * and 10 days give a rate of 40 and a total of 400; a deduction above the rate floors the rate
	 * at 0.
	 */
	private void updateAnsatzBySpitalabzug(SpitalabzugPeriodsTableModel spitalabzugModel) {
		for (int i=0; i<rows.size(); i++) {
			Date fromDate = (Date) getValueAt(i, FROM_INDEX);
			Date toDate = (Date) getValueAt(i, TO_INDEX);
			Float ansatz = spitalabzugModel.getAnsatz(fromDate, toDate);
			// reset first
			updateTaggeldansatz(i);
			Float taggeldansatz = (Float) getValueAt(i, TAGGELDANSATZ_INDEX);
			if (taggeldansatz != null && ansatz != null) {
				float reducedAnsatz = taggeldansatz - ansatz;
				if (reducedAnsatz < 0) {
					reducedAnsatz = 0;
				}
				setValueAt(reducedAnsatz, i, TAGGELDANSATZ_INDEX);
				Integer days = (Integer) getValueAt(i, DAYS_INDEX);
				if (days == null) {
					days = 0;
				}
				setValueAt(reducedAnsatz * days, i, TOTAL_INDEX);
			}
		}
		rechner.updateTotalTable();
		rechner.updateChart();
	}

	/**
	 * Splits only the first row with from < spitalFrom < to: the new row starts on spitalFrom and
	 * the old row ends the day before. Example: 1–31 Mar with a stay from 10 Mar gives 1–9 Mar and
	 * 10–31 Mar. A start equal to the row's from or to date causes no split.
	 */
	private void doSpitalFromSplit(Date spitalFrom, Calendar cal) {
		rechner.stopEditors();
		for (int j=0; j<rows.size(); j++) {
			Date fromDate = (Date) getValueAt(j, FROM_INDEX);
			Date toDate = (Date) getValueAt(j, TO_INDEX);
			if (isNonNullDates(fromDate, toDate) && spitalFrom.after(fromDate) && spitalFrom.before(toDate)) {
				// new koordinated row from-to
				List<Object> rowToSplit = rows.get(j);
				ArrayList<Object> row = new ArrayList<>();
				// IV grade
				row.add(rowToSplit.get(0));
				// from
				row.add(spitalFrom);
				// to
				row.add(rowToSplit.get(2));
				// days
				row.add(null);
				// Taggeldansatz
				row.add(null);
				// total
				row.add(null);
				// shorten the split row
				cal.setTime(spitalFrom);
				cal.add(Calendar.DAY_OF_YEAR, -1);
				rowToSplit.set(2, cal.getTime());

				rows.add(j+1, row);
				updateNumberOfDays(j);
				updateNumberOfDays(j+1);
				updateTaggeldansatz(j);
				updateTaggeldansatz(j+1);
				fireTableRowsUpdated(j, j+1);
				rechner.updateOverviewTableHeight(this);
				break;
			}
		}
	}

	/**
	 * Splits the first row with from <= spitalTo < to: the old row ends on spitalTo and the new
	 * row starts the next day. Example: 10–31 Mar with a stay ending 20 Mar gives 10–20 Mar and
	 * 21–31 Mar.
	 */
	private void doSpitalToSplit(Date spitalTo, Calendar cal) {
		for (int j=0; j<rows.size(); j++) {
			Date fromDate = (Date) getValueAt(j, FROM_INDEX);
			Date toDate = (Date) getValueAt(j, TO_INDEX);
			if (isNonNullDates(fromDate, toDate) && !spitalTo.before(fromDate) && spitalTo.before(toDate)) {
				rechner.stopEditors();
				// new koordinated row from+1-to
				List<Object> rowToSplit = rows.get(j);
				ArrayList<Object> row = new ArrayList<>();
				// IV grade
				row.add(rowToSplit.getFirst());
				// from
				cal.setTime(spitalTo);
				cal.add(Calendar.DAY_OF_YEAR, 1);
				row.add(cal.getTime());
				// to
				row.add(rowToSplit.get(2));
				// days
				row.add(null);
				// Taggeldansatz
				row.add(null);
				// total
				row.add(null);
				// shorten the split row
				rowToSplit.set(2, spitalTo);

				rows.add(j+1, row);
				updateNumberOfDays(j);
				updateNumberOfDays(j+1);
				updateTaggeldansatz(j);
				updateTaggeldansatz(j+1);
				fireTableRowsUpdated(j, j+1);
				rechner.updateOverviewTableHeight(this);
				break;
			}
		}
	}
	
	/**
	 * Walks backwards, so removing row i shifts no row that has not yet been compared. Rows merge
	 * when both have both dates and equal rate and grade; the earlier row takes the later to date
	 * and is recomputed. Three equal rows collapse into one, because the merged row is compared
	 * again with its predecessor.
	 */
	public void joinRows() {
		boolean joined = false;
		for (int i=rows.size()-1; i>0; i--) {
			List<Object> row = rows.get(i);
			List<Object> formerRow = rows.get(i-1);
			Date fromDate = (Date) row.get(FROM_INDEX);
			Date toDate = (Date) row.get(TO_INDEX);
			Float ansatz = (Float) row.get(TAGGELDANSATZ_INDEX);
			Float ivGrad = (Float) row.get(IV_GRAD_INDEX);
			Date formerFromDate = (Date) formerRow.get(FROM_INDEX);
			Date formerToDate = (Date) formerRow.get(TO_INDEX);
			Float formerAnsatz = (Float) formerRow.get(TAGGELDANSATZ_INDEX);
			Float formerIvGrad = (Float) formerRow.get(IV_GRAD_INDEX);
			if (isNonNullDates(fromDate, toDate)
					&& formerFromDate != null && formerToDate != null
					&& ansatz != null && formerAnsatz != null && ansatz.floatValue() == formerAnsatz.floatValue()
					&& ivGrad != null && formerIvGrad != null && ivGrad.floatValue() == formerIvGrad.floatValue()) {
				// join
				formerRow.set(TO_INDEX, toDate);
				rows.remove(i);
				LOGGER.info("join: removed row " + i);
				updateRow(i-1);
				
				joined = true;
			}
		}
		if (joined) {
			fireTableDataChanged();
			rechner.updateOverviewTableHeight(this);
		}
	}
	
	/**
	 * For each change date, a row with from < date <= to is split: the old part ends the day
	 * before and the new row starts on the date. Example: 1–31 Mar with a change on 15 Mar gives
	 * 1–14 Mar and 15–31 Mar. The inserted row starts on the date, so the inner loop does not
	 * split it again.
	 */
	public void addTaggeldChangedPeriods(List<Date> taggeldChangePeriods) {
		Calendar cal = Calendar.getInstance();
		cal.clear();
		for (Date date : taggeldChangePeriods) {
			for (int i=0; i<rows.size(); i++) {
				Date fromDate = (Date) getValueAt(i, FROM_INDEX);
				Date toDate = (Date) getValueAt(i, TO_INDEX);
				if (isNonNullDates(fromDate, toDate) 
						&& date.after(fromDate)
						&& !date.after(toDate)) {
					rechner.stopEditors();
					// change date in taggeld row -> new row from-to
					List<Object> rowToSplit = rows.get(i);
					ArrayList<Object> row = new ArrayList<>();
					// IV grade
					row.add(rowToSplit.get(0));
					// from
					row.add(date);
					// to
					row.add(rowToSplit.get(2));
					// days
					row.add(null);
					// Taggeldansatz
					row.add(null);
					// total
					row.add(null);
					// shorten the split row
					cal.setTime(date);
					cal.add(Calendar.DAY_OF_YEAR, -1);
					rowToSplit.set(2, cal.getTime());

					rows.add(i+1, row);
					updateNumberOfDays(i);
					updateNumberOfDays(i+1);
					updateTaggeldansatz(i);
					updateTaggeldansatz(i+1);
					fireTableRowsUpdated(i, i+1);
					rechner.updateOverviewTableHeight(this);
				}
			}
		}
		// The hospital periods are split at the same dates, then the hospital deduction is
		// reapplied to the new rows.
		rechner.handleSpitalPeriodsSplit(taggeldChangePeriods);
		rechner.addSpitalabzugPeriods();
	}
	
	public void updateRow(int rowIndex) {
		updateNumberOfDays(rowIndex);
		updateTaggeldansatz(rowIndex);
	}
	
	/**
	 * The end passed to DateUtils.calculateNumberOfDays is the day after the to date, so the to
	 * date is treated as inclusive.
	 */
	private void updateNumberOfDays(int rowIndex) {
		if (!isTotalTable) {
			Date fromDate = (Date) getValueAt(rowIndex, FROM_INDEX);
			Date toDate = (Date) getValueAt(rowIndex, TO_INDEX);
			if (isNonNullDates(fromDate, toDate)) {
				Calendar fromCal = Calendar.getInstance();
				fromCal.setTime(fromDate);
				Calendar toCal = Calendar.getInstance();
				toCal.setTime((Date) getValueAt(rowIndex, TO_INDEX));
				toCal.add(Calendar.DAY_OF_YEAR, 1);
				int days = DateUtils.calculateNumberOfDays(fromCal, toCal);
				setValueAt(days, rowIndex, DAYS_INDEX);
			}
		}
	}

	/**
	 * Sums the rate column, counting null cells as 0.
	 */
	public Float getTaggeldansatzTotal() {
		float total = 0f;
		for (int i=0; i<rows.size(); i++) {
			Float val = (Float) getValueAt(i, TAGGELDANSATZ_INDEX);
			if (val == null) {
				val = 0f;
			}
			total += val;
		}
		return total;
	}

	public Float getTotalTotal() {
		float total = 0f;
		for (int i=0; i<rows.size(); i++) {
			Float val = (Float) getValueAt(i, TOTAL_INDEX);
			if (val == null) {
				val = 0f;
			}
			total += val;
		}
		return total;
	}

	/**
	 * Returns the first row's from date, which can be null even when later rows have dates.
	 */
	public Date getFirstDate() {
		Date date = null;
		if (!rows.isEmpty()) {
			date = (Date) getValueAt(0, FROM_INDEX);
		}
		return date;
	}

	/**
	 * Scans backwards and returns the last non-null to date, or null when every row lacks one.
	 */
	public Date getLastDate() {
		Date date = null;
		for (int i=rows.size()-1; i>=0; i--) {
			date = (Date) getValueAt(i, TO_INDEX);
			if (date != null) {
				break;
			}
		}
		return date;
	}

	public void setIsTotalTable(boolean isTotalTable) {
		this.isTotalTable = isTotalTable;
	}
	
	/**
	 * Returns the rate of the last row whose from date is on or before the given date; the to date
	 * is not checked. This relies on ascending from dates. Example: rows from 1 Mar and 15 Mar
	 * queried with 20 Mar give the second row's rate.
	 */
	public Float getTaggeldAnsatz(Date from) {
		for (int i=rows.size()-1; i>=0; i--) {
			Date date = (Date) getValueAt(i, FROM_INDEX);
			if (date != null && !from.before(date)) {
				return (Float) getValueAt(i, TAGGELDANSATZ_INDEX);
			}
		}
		return null;
	}

	public Float getAuf(Date from) {
		for (int i=rows.size()-1; i>=0; i--) {
			Date date = (Date) getValueAt(i, FROM_INDEX);
			if (date != null && !from.before(date)) {
				return (Float) getValueAt(i, IV_GRAD_INDEX);
			}
		}
		return null;
	}
	static {
		fFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMAN);
		fFormat.setLenient(false);
	}
	
  /**
   * Null-safe equality: two nulls are equal, and otherwise Float and Date values are compared with
   * equals.
   */
  private boolean sameObjects(Object obj1, Object obj2) {
    if (null == obj1) {
      return (null == obj2);
    } else {
      return obj1.equals(obj2);
    }
  }
}
