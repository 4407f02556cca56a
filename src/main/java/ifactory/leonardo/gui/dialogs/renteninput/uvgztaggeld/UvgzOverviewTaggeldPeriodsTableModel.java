/*
 * Holds the daily-allowance periods as rows of eight cells in column order: grade, from date, to
 * date, day count, the UVGL and UEL rates, their total rate, and the period total, where the three
 * rate cells are RentenPair system/user pairs. Every edit goes through setValueAt, which marks the
 * calculator modified and cascades: date changes recompute days and rates, rate changes recompute
 * the total rate, and the total rate recomputes the period total. Re-entrant writes stop when a
 * value is unchanged. The propagate methods run later on the Swing event thread to keep
 * neighbouring periods contiguous, drop swallowed periods and split rows at change dates.
 */
package ifactory.leonardo.gui.dialogs.renteninput.uvgztaggeld;

import ag.leonardo.core.api.utils.DateUtils;
import ag.leonardo.core.api.utils.MathUtils;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import ifactory.leonardo.gui.dialogs.renteninput.ivahv.RentenPair;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

public class UvgzOverviewTaggeldPeriodsTableModel extends AbstractTableModel {

	/**
	 * These index constants must match the position of each value in the row lists built by both
	 * addRow methods.
	 */
	public static final int IV_GRAD_INDEX = 0;

	public static final int FROM_INDEX = 1;

	public static final int TO_INDEX = 2;

	public static final int DAYS_INDEX = 3;

	public static final int UVGL_ANSATZ_INDEX = 4;

	public static final int UEL_ANSATZ_INDEX = 5;

	public static final int TG_ANSATZ_TOTAL_INDEX = 6;

	public static final int TOTAL_INDEX = 7;

	/**
	 * Each inner list holds exactly eight cells in column order, because getValueAt indexes it
	 * directly by column.
	 */
	private final transient List<List<Object>> rows;
	
	private static final DateFormat fFormat;

	static {
		fFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMAN);
		fFormat.setLenient(false);
	}

	private final UvgzTaggeldInputRechner rechner;

	public UvgzOverviewTaggeldPeriodsTableModel(UvgzTaggeldInputRechner rechner) {
		this.rechner = rechner;
		rows = new ArrayList<List<Object>>();
	}

	@Override
	public int getColumnCount() {
		// Must agree with the eight index constants; isRed also relies on TOTAL_INDEX being the
		// last column.
		return 8;
	}
	
	public void clear() {
		rows.clear();
		fireTableDataChanged();
	}
	
	public boolean isRed() {
		// Checks the three rate columns, from UVGL_ANSATZ_INDEX up to but not including
		// TOTAL_INDEX. It returns true at the first pair whose system and user values the
		// calculator does not treat as the same.
		int rowCount = getRowCount();
		int colCount = getColumnCount();
		for (int i = 0; i < rowCount; i++) {
			for(int j = UVGL_ANSATZ_INDEX; j < (colCount - 1); j++) {
				Object value =  getValueAt(i, j);
				if(value instanceof RentenPair) {
		        	RentenPair rentenPair = (RentenPair) value;
		        	Float systemValue = rentenPair.getSystemValue();
		            Float userValue = rentenPair.getUserValue();
		            if (!rechner.sameObjects(systemValue, userValue)) {
		            	return true;
		            }
		        }
			}
		}
		return false;
	}

	@Override
	public String getColumnName(int col) {
		switch (col) {
		case IV_GRAD_INDEX:
			return LeonardoMessages.getString("taggeldInputRechner.aufInProz"); //$NON-NLS-1$
		case FROM_INDEX:
			return LeonardoMessages.getString("abstract.from"); //$NON-NLS-1$
		case TO_INDEX:
			return LeonardoMessages.getString("abstract.to"); //$NON-NLS-1$
		case DAYS_INDEX:
			return LeonardoMessages.getString("taggeldInputRechner.days"); //$NON-NLS-1$
		case UVGL_ANSATZ_INDEX:
			return LeonardoMessages.getString("uvgzWizard.uvglAnsatz"); //$NON-NLS-1$
		case UEL_ANSATZ_INDEX:
			return LeonardoMessages.getString("uvgzWizard.uelAnsatz"); //$NON-NLS-1$
		case TG_ANSATZ_TOTAL_INDEX:
			return LeonardoMessages.getString("uvgzWizard.tgAnsatzTotal"); //$NON-NLS-1$
		case TOTAL_INDEX:
			return LeonardoMessages.getString("total"); //$NON-NLS-1$
		default:
			return "???"; //$NON-NLS-1$
		}
	}

	public void addRow(Float ivGrad, List<Date> vonBisList, Integer days,
			Float uvgl, Float uel, Float tgAnsatzTotal, Float total) {
		// vonBisList must hold the from date and then the to date. Each rate is stored with equal
		// system and user values, so a new row starts out unflagged.
		ArrayList<Object> row = new ArrayList<Object>();
		row.add(ivGrad);
		row.add(vonBisList.get(0));
		row.add(vonBisList.get(1));
		row.add(days);
		RentenPair rentenPair = new RentenPair(uvgl, uvgl);
		row.add(rentenPair);
		rentenPair = new RentenPair(uel, uel);
		row.add(rentenPair);
		rentenPair = new RentenPair(tgAnsatzTotal, tgAnsatzTotal);
		row.add(rentenPair);
		row.add(total);
		rows.add(row);
		fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
		rechner.updateOverviewTableHeight(this);
	}

	@Override
	public int getRowCount() {
		return rows.size();
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		// The first row's start date and the computed day count and total columns are read-only;
		// every other cell can be edited.
		if (columnIndex < 0) {
			return false;
		}
		if (rowIndex == 0 && columnIndex == FROM_INDEX) {
			return false;
		}
		if (columnIndex == TOTAL_INDEX) {
			return false;
		}
		if (columnIndex == DAYS_INDEX) {
			return false;
		}
		return true;
	}

	@Override
	public Class<?> getColumnClass(int c) {
		if (c == DAYS_INDEX) {
			return Integer.class;
		}
		if (c == FROM_INDEX || c == TO_INDEX) {
			return Date.class;
		}
		// The three rate columns hold RentenPair objects even though they report Float here.
		return Float.class;
	}

	@Override
	public Object getValueAt(int r, int c) {
		Object obj = null;
		// A row out of range returns null instead of throwing; the column index is not checked.
		if (r < 0 || r >= rows.size()) {
			return obj;
		}
		List<Object> row = rows.get(r);
		obj = row.get(c);
		return obj;
	}

	public void deleteRow(int selectedRow) {
		if (selectedRow < 0 || selectedRow >= rows.size()) {
			return;
		}
		rows.remove(selectedRow);
		fireTableRowsDeleted(selectedRow, selectedRow);
	}

	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		// Even an out-of-range write fires an update event before returning.
		if (rowIndex < 0 || rowIndex >= rows.size()) {
			fireTableCellUpdated(rowIndex, columnIndex);
			return;
		}
		List<Object> rowData = rows.get(rowIndex);
		Object currentValue = rowData.get(columnIndex);
		// This early return ends the recursive setValueAt cascades: a write of an equal value, or
		// null over null, changes nothing and does not mark the calculator modified.
		if (currentValue == null) {
			if (aValue == null) {
				return;
			}
		} else if (currentValue.equals(aValue)) {
			return;
		}
		rechner.setModified(true);
		rowData.set(columnIndex, aValue);
		
		// Editing the rate total sets TOTAL_INDEX to its user value times the days.
		if (columnIndex == TG_ANSATZ_TOTAL_INDEX) {
			// With 10 days, a user rate of 80.5 gives a total of 805.0. With no day count the
			// total is the rate itself, and a null pair gives a null total.
			Float total = aValue==null ? null : 
									((RentenPair)aValue).getUserValue();
			Integer days = (Integer) getValueAt(rowIndex, DAYS_INDEX);
			if (total != null && days != null) {
				total = total * days;
			}
			setValueAt(total, rowIndex, TOTAL_INDEX);
			rechner.updateChart();
		} else if (columnIndex == UVGL_ANSATZ_INDEX || 
						columnIndex == UEL_ANSATZ_INDEX) {
			// Builds a new total pair that keeps the old system value and sets the user value to
			// the sum of the two user rates, for example 60 plus 20 gives 80. Writing it re-enters
			// setValueAt, which then updates TOTAL_INDEX.
			RentenPair currentTotalRp = (RentenPair)getValueAt(rowIndex, TG_ANSATZ_TOTAL_INDEX);
			Float systemValue = currentTotalRp==null ? null : currentTotalRp.getSystemValue();
			Float total = new Float(0);
			RentenPair uvglRp = (RentenPair)getValueAt(rowIndex, UVGL_ANSATZ_INDEX);
			Float uvl = null;
			if (uvglRp != null) {
				uvl = uvglRp.getUserValue();
			}
			RentenPair uelRp = (RentenPair)getValueAt(rowIndex, UEL_ANSATZ_INDEX);
			Float uel = null;
			if (uelRp != null) {
				uel = uelRp.getUserValue();
			}
			total = MathUtils.addFloat(total, uvl);
			total = MathUtils.addFloat(total, uel);
			setValueAt(new RentenPair(systemValue, total), rowIndex, TG_ANSATZ_TOTAL_INDEX);
		}
		if (columnIndex == FROM_INDEX || columnIndex == TO_INDEX) {
			// The day count is recomputed only when both dates are present; otherwise it is
			// cleared.
			Date fromDate = (Date) getValueAt(rowIndex, FROM_INDEX);
			Date toDate = (Date) getValueAt(rowIndex, TO_INDEX);
			if (fromDate != null && toDate != null) {
				updateNumberOfDays(rowIndex);
			} else {
				setValueAt(null, rowIndex, DAYS_INDEX);
			}
		}
		if (columnIndex == FROM_INDEX || columnIndex == TO_INDEX
			|| columnIndex == IV_GRAD_INDEX) {
			// Date or grade edits overwrite all rate cells with fresh calculator values. The chart
			// update is queued so it runs after this whole cascade has finished.
			updateTaggeldansatz(rowIndex);
			SwingUtilities.invokeLater(() -> {
				rechner.updateChart();
			});
		}
		
		// Fired last, so listeners see the cell after all the nested updates.
		fireTableCellUpdated(rowIndex, columnIndex);
	}
	
	private void updateTaggeldansatz(int rowIndex) {
		// A null grade counts as 0. A zero grade or a missing date zeroes every rate and the
		// total. Otherwise each base rate for the from date is scaled by grade/100 and rounded
		// using that date's rules: a grade of 50 with bases 120 and 40 gives 60 and 20, a total
		// rate of 80, and 800 over 10 days. Writing the total pair already sets TOTAL_INDEX
		// through the cascade, and the final write then treats missing days as 0.
		Float ivGrad = (Float) getValueAt(rowIndex, IV_GRAD_INDEX);
		Date fromDate = (Date) getValueAt(rowIndex, FROM_INDEX);
		Date toDate = (Date) getValueAt(rowIndex, TO_INDEX);
		if (ivGrad == null) {
			ivGrad = 0.00f;
		}
		if (ivGrad == 0.00f || fromDate == null || toDate == null) {
			RentenPair rp = new RentenPair(0f, 0f);
			setValueAt(rp, rowIndex, UVGL_ANSATZ_INDEX);
			rp = new RentenPair(0f, 0f);
			setValueAt(rp, rowIndex, UEL_ANSATZ_INDEX);
			rp = new RentenPair(0f, 0f);
			setValueAt(rp, rowIndex, TG_ANSATZ_TOTAL_INDEX);
			setValueAt(0f, rowIndex, TOTAL_INDEX);
		} else {
			Float uvglAnsatz = rechner.getUvglAnsatz(fromDate);
			if (uvglAnsatz == null) {
				uvglAnsatz = 0.00f;
			}
			uvglAnsatz = (ivGrad * uvglAnsatz) / 100;
			float roundAmount = rechner.getRoundingAmount(fromDate);
			int roundMethod = rechner.getRoundingMethod(fromDate);
			uvglAnsatz = rechner.performRounding(uvglAnsatz, roundAmount,
					roundMethod);
			RentenPair rp = new RentenPair(uvglAnsatz, uvglAnsatz);
			setValueAt(rp, rowIndex, UVGL_ANSATZ_INDEX);
			
			Float uelAnsatz = rechner.getUelAnsatz(fromDate);
			if (uelAnsatz == null) {
				uelAnsatz = 0.00f;
			}
			uelAnsatz = ((ivGrad * uelAnsatz) / 100);
			uelAnsatz = rechner.performRounding(uelAnsatz, roundAmount,
					roundMethod);
			rp = new RentenPair(uelAnsatz, uelAnsatz);
			setValueAt(rp, rowIndex, UEL_ANSATZ_INDEX);
			
			float totalAnsatz = uelAnsatz + uvglAnsatz;
			setValueAt(new RentenPair(totalAnsatz, totalAnsatz), rowIndex,
					TG_ANSATZ_TOTAL_INDEX);
			
			Integer days = (Integer) getValueAt(rowIndex, DAYS_INDEX);
			if (days == null) {
				days = 0;
			}
			setValueAt(totalAnsatz * days, rowIndex, TOTAL_INDEX);
		}
		// The summary table is refreshed after every single row.
		rechner.updateTotalTable();
	}
	
	public void updateAllTaggeldansatz() {
	    for (int i = 0; i < rows.size(); i++) {
	        updateTaggeldansatz(i);
        }
		
	}

	public boolean isRowEmpty(int row) {
		// Don't test on 3 because this is days which is updated even if other columns are null;
		for (int i = 1; i <= 2; i++) {
			Object val = getValueAt(row, i);
			if (val != null) {
				return false;
			}
		}
		return true;
	}
	
	public boolean fromDateOk(Date dateToTest, int rowIndex) {
		// A null date is always accepted; rows with no from date are skipped. The date must be
		// strictly after every earlier row's from date and strictly before every later one's. With
		// rows starting 01.01, 01.02 and 01.03, row 1 accepts 15.01 but rejects 01.01 and 01.03.
		if (dateToTest==null) {
			return true;
		}
		for (int i = 0; i < rowIndex; i++) {
			Date date = (Date) getValueAt(i, FROM_INDEX);
			if(date != null && !dateToTest.after(date)) {
				return false;
			}
		}
		int rowCount = rows.size();
		for (int i = rowIndex + 1; i < rowCount; i++) {
			Date date = (Date) getValueAt(i, FROM_INDEX);
			if (date != null && !date.after(dateToTest)) {
				return false;
			}
		}
		return true;
	}

	public void propagateToDate(int editedRow, Date toDate) {
		// Deferred so that it runs after the current edit has finished. Each following row starts
		// the day after toDate, until a row whose end is null or not before that day. Rows that
		// end earlier are removed, indices largest first so the pending ones do not shift. Ending
		// row 0 on 15.03 removes a row 1 ending 10.03, and row 2 then starts on 16.03.
		SwingUtilities.invokeLater(() -> {
	        if (toDate == null) {
    			return;
    		}
	        Calendar cal = Calendar.getInstance();
			cal.setTime(toDate);
			cal.add(Calendar.DAY_OF_YEAR, 1);
			
			ArrayList<Integer> periodsToRemove = new ArrayList<Integer>();
			for (int i = editedRow + 1; i < rows.size(); i++) {
				setValueAt(cal.getTime(), i, FROM_INDEX);
				Date periodToDate = (Date) getValueAt(i, TO_INDEX);
				if (periodToDate == null || !periodToDate.before(cal.getTime())) {
					break;
				} else {
					// Inserting at the front keeps this list in descending index order.
					periodsToRemove.add(0, i);
				}
			}
			for (Integer index : periodsToRemove) {
				rows.remove(index.intValue());
				fireTableRowsDeleted(index, index);
				rechner.stopEditors();
			}
			// The kept rows are then split wherever a change date now falls inside them.
			List<Date> changeDates = rechner.getTaggeldChangedVector();
			addTaggeldChangedPeriods(changeDates);
		});
	}

	public void propagateFromDate(int editedRow, Date fromDate) {
		// Mirrors propagateToDate going backwards: each earlier row ends the day before fromDate,
		// until a row whose start is null or not after that day. Rows that start later are
		// removed; since i counts down, the indices are already in descending order. This path
		// also refreshes the chart itself.
		SwingUtilities.invokeLater(() -> {
			if (fromDate == null) {
				return;
			}
			Calendar cal = Calendar.getInstance();
			cal.setTime(fromDate);
			cal.add(Calendar.DAY_OF_YEAR, -1);

			ArrayList<Integer> periodsToRemove = new ArrayList<Integer>();
			for (int i = editedRow - 1; i >= 0; i--) {
				setValueAt(cal.getTime(), i, TO_INDEX);
				Date periodFromDate = (Date) getValueAt(i, FROM_INDEX);
				if (periodFromDate == null
						|| !periodFromDate.after(cal.getTime())) {
					break;
				} else {
					periodsToRemove.add(i);
				}
			}
			for (Integer index : periodsToRemove) {
				rows.remove(index.intValue());
				fireTableRowsDeleted(index, index);
				rechner.stopEditors();
			}
			List<Date> changeDates = rechner.getTaggeldChangedVector();
			addTaggeldChangedPeriods(changeDates);
			rechner.updateChart();
		});
	}
	
	public void addTaggeldChangedPeriods(
			List<Date> taggeldChangePeriods) {
		// Splits each row with from < date <= to into two: the old row ends the day before, and a
		// new row from the date to the old end takes the same grade, with days and rates then
		// recomputed. Splitting 01.01–31.03 at 01.03 gives 01.01–28.02 and 01.03–31.03. The new
		// row starts on the date itself, so it is not split again when the loop reaches it.
		Calendar cal = Calendar.getInstance();
		cal.clear();
		for (Date date : taggeldChangePeriods) {
			for (int i = 0; i < rows.size(); i++) {
				Date fromDate = (Date) getValueAt(i, FROM_INDEX);
				Date toDate = (Date) getValueAt(i, TO_INDEX);
				if (fromDate==null || toDate == null) {
					continue;
				}
				if (date.after(fromDate) && !date.after(toDate)) {
					rechner.stopEditors();
					List<Object> rowToSplit = rows.get(i);
					ArrayList<Object> row = new ArrayList<Object>();
					row.add(rowToSplit.get(UvgzOverviewTaggeldPeriodsTableModel.IV_GRAD_INDEX));
					row.add(date);
					row.add(rowToSplit.get(UvgzOverviewTaggeldPeriodsTableModel.TO_INDEX));
					row.add(null);
					row.add(null);
					row.add(null);
					row.add(null);
					row.add(null);
					cal.setTime(date);
					cal.add(Calendar.DAY_OF_YEAR, -1);
					rowToSplit.set(UvgzOverviewTaggeldPeriodsTableModel.TO_INDEX, cal.getTime());
					rows.add(i + 1, row);
					updateNumberOfDays(i);
					updateNumberOfDays(i + 1);
					updateTaggeldansatz(i);
					updateTaggeldansatz(i + 1);
					fireTableRowsUpdated(i, i + 1 );
					rechner.updateOverviewTableHeight(this);
				}
			}
		}
	}

	public void updateRow(int rowIndex) {
		// Days come first, because the rate update multiplies the total rate by the day count.
		updateNumberOfDays(rowIndex);
		updateTaggeldansatz(rowIndex);
	}

	private void updateNumberOfDays(int rowIndex) {
		Date fromDate = (Date) getValueAt(rowIndex, FROM_INDEX);
		Date toDate = (Date) getValueAt(rowIndex, TO_INDEX);
		// The end date is moved one day later before being passed to
		// DateUtils.calculateNumberOfDays. A missing date leaves the day count as it is here;
		// setValueAt clears it instead.
		if (fromDate != null && toDate != null) {
			Calendar fromCal = Calendar.getInstance();
			fromCal.setTime(fromDate);
			Calendar toCal = Calendar.getInstance();
			toCal.setTime((Date) (getValueAt(rowIndex, TO_INDEX)));
			toCal.add(Calendar.DAY_OF_YEAR, 1);
			int days = DateUtils.calculateNumberOfDays(fromCal, toCal);
			setValueAt(days, rowIndex, DAYS_INDEX);
		}
	}

	public Integer getDaysTotal() {
		// Rows with no day count add 0.
		int total = 0;
		for (int i = 0; i < rows.size(); i++) {
			Integer val = (Integer) getValueAt(i, DAYS_INDEX);
			if (val == null) {
				val = 0;
			}
			total += val;
		}
		return total;
	}

	public Float getTotalTotal() {
		// Rows with no total add 0; the total column holds Float values.
		float total = 0.00f;
		for (int i = 0; i < rows.size(); i++) {
			Float val = (Float) getValueAt(i, TOTAL_INDEX);
			if (val == null) {
				val = 0.00f;
			}
			total += val;
		}
		return total;
	}

	
	public void addRow(java.util.List<Object> rowVec) {
		// Copies the cells in order. Any nested list becomes a RentenPair made from its first two
		// elements, system value then user value; other values are stored unchanged. The caller
		// must supply all eight cells in column order.
		ArrayList<Object> row = new ArrayList<Object>();
		for (Iterator<Object> iterator = rowVec.iterator(); iterator.hasNext();) {
			Object obj = iterator.next();
			if(obj instanceof List) {
				Float systemValue = (Float) ((List<?>)obj).get(0);
				Float userValue = (Float) ((List<?>)obj).get(1);
				RentenPair rp = new RentenPair(systemValue, userValue);
				row.add(rp);
			} else {
				row.add(obj);
			}
		}
		rows.add(row);
		fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
		rechner.updateOverviewTableHeight(this);
	}

	public Calendar getEndLeistungenCalendar(Date date,
			int leistungenDays) {
		// Uses up the benefit days row by row, weighted by grade. A null date starts at the first
		// row's from date. Each row with a positive grade and an end after the current start
		// yields grade times days. Once that reaches the remaining amount, it returns the start
		// plus remaining/grade days, truncated: grade 0.5 over 40 days gives 20, which covers 15,
		// so the end is 30 days after the start. Otherwise the remainder is truncated to an int
		// and the next row starts at its own from date. It returns null if the rows never cover
		// the amount.
		Date dateVar = date;
		int leistungenDaysVar = leistungenDays;
		for (int i = 0; i < rows.size(); i++) {
			Float auf = (Float) getValueAt(i, 0);
			Date from = (Date) getValueAt(i, FROM_INDEX);
			Date to = (Date) getValueAt(i, TO_INDEX);
			if (dateVar == null) {
				dateVar= from;
			}
			if (auf != null && auf > 0 && to != null
					&& (dateVar.before(to))) {
				Calendar toCal = Calendar.getInstance();
				toCal.setTime(to);
				Calendar fromCal = Calendar.getInstance();
				fromCal.setTime(dateVar);
				int days = DateUtils.calculateNumberOfDays(fromCal,
						toCal);
				float currentLdays = (auf * days);
				if (currentLdays >= leistungenDaysVar) {
					fromCal.add(Calendar.DAY_OF_YEAR, (int)(leistungenDaysVar / auf));
					return fromCal;
				} else {
					leistungenDaysVar = (int) (leistungenDaysVar - currentLdays);
					dateVar = null;
				}
			}
		}
		return null;
	}

}
/*eof*/
