/*
 * Swing table model for an overview of rent periods, one row per period with from date, to date,
 * month count, monthly amount and period total. Rows come from either addRow variant; when canEdit
 * is set, the amount and total cells hold a RentenPair of system and user value, otherwise plain
 * Floats. Editing the amount recomputes that row's total in updateTotal and then refreshes the
 * wizard's chart. The date lookups scan from the last row backwards for the first from date at or
 * before the given date, so they assume rows are in ascending from-date order.
 */
package ifactory.leonardo.gui.dialogs.renteninput.uvgiv;

import ag.leonardo.core.api.utils.MathUtils;
import ag.leonardo.leonardo.utils.LeoTimestampAndChangedUtils;
import ag.leonardo.leonardo.utils.TimestampAndChangedInfo;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import ifactory.leonardo.gui.dialogs.renteninput.ivahv.RentenPair;
import ifactory.leonardo.model.TimelinePeriod;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.swing.table.AbstractTableModel;

public class UvgHeOverviewRentenPeriodsTableModel extends AbstractTableModel {

	/**
	 * Column positions; getColumnCount returns 5, so TOTAL_INDEX is also the last column that
	 * colCount-1 refers to in isRed and updateTotal.
	 */
	public static final int FROM_INDEX        = 0;
	public static final int TO_INDEX          = 1;
	public static final int MONTHS_INDEX      = 2;
	public static final int BETRAG_INDEX      = 3;
	public static final int TOTAL_INDEX       = 4;
	
	private static DateFormat fFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMAN);

	static {
		fFormat.setLenient(false);
	}

	/**
	 * Each inner list is one row in column order; rows built by addRow(List) carry one extra
	 * trailing Boolean beyond the five columns.
	 */
	private transient List<List<Object>> rows;
	private UvgHeWizard rechner;
	/**
	 * Fixed at construction; decides whether amount and total cells store RentenPair or Float, and
	 * whether any cell can be edited at all.
	 */
	private boolean canEdit;
	
	public UvgHeOverviewRentenPeriodsTableModel(UvgHeWizard rechner) {
		this(rechner, false);
	}
	
	public UvgHeOverviewRentenPeriodsTableModel(UvgHeWizard rechner, boolean canEdit) {
		this.rechner = rechner;
		this.canEdit = canEdit;
		rows = new ArrayList<List<Object>>();
	}
	
	@Override
	public int getColumnCount() {
		return 5;
	}

	public void clear() {
		rows.clear();
		fireTableDataChanged();
	}
	
	@Override
	public String getColumnName(int col) {
		switch(col) {
		case FROM_INDEX : return LeonardoMessages.getString("abstract.from");
		case TO_INDEX : return LeonardoMessages.getString("abstract.to");
		case MONTHS_INDEX : return DialogMessages.getString("insurances.payment.months");
		case BETRAG_INDEX : return LeonardoMessages.getString("ivHeMonthlyBetrag");
		case TOTAL_INDEX : return LeonardoMessages.getString("totalProPeriod");
		default : return "???";
		}
	}

	/**
	 * Mutates the caller's list by appending Boolean false when its last element is not a Boolean;
	 * getLast throws on an empty list. Each nested list becomes a RentenPair from its first two
	 * Floats, e.g. [d1, d2, 12, [100f, 120f], [1200f, 1440f]] yields pairs (100, 120) and (1200,
	 * 1440) followed by false.
	 */
	public void addRow(List<Object> rowVec) {
		List<Object> row = new ArrayList<Object>();
		Object lastObj = rowVec.getLast();
		if (!(lastObj instanceof Boolean)) {
			rowVec.add(Boolean.valueOf(false));
		}

		for (Object obj : rowVec) {
			if (obj instanceof List) {
				Float systemValue = (Float)((List)obj).get(0);
				Float userValue = (Float)((List)obj).get(1);
				RentenPair rp = new RentenPair(systemValue, userValue);
				row.add(rp);
			} else {
				row.add(obj);
			}
		}

		rows.add(row);
		fireTableRowsInserted(rows.size()-1, rows.size()-1);
	}

	/**
	 * The inner loop runs from BETRAG_INDEX up to but excluding the last column, so only the
	 * amount column is compared; a differing total alone never makes the table red.
	 */
	public boolean isRed() {
		if (canEdit) {
			int rowCount = getRowCount();
			int colCount = getColumnCount();
			for (int i = 0; i < rowCount; ++i) {
				for (int j = BETRAG_INDEX; j < colCount-1; ++j) {
					Object value = getValueAt(i, j);
					if (value instanceof RentenPair) {
						RentenPair rentenPair = (RentenPair)value;
						Float systemValue = rentenPair.getSystemValue();
						Float userValue = rentenPair.getUserValue();
						if (!rechner.sameObjects(systemValue, userValue)) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Both pairs start with equal system and user values, so a freshly added row is not shown as
	 * overridden.
	 */
	public void addRow(Date von, Date bis, Integer months, Float heRente) {
		List<Object> row = new ArrayList<Object>();
		row.add(von);
		row.add(bis);
		row.add(months);
		if (canEdit) {
			RentenPair rentenPair = new RentenPair(heRente, heRente);
			row.add(rentenPair);
		} else {
			row.add(heRente);
		}
		
		Float total = null;
		total = MathUtils.addFloat(total, heRente);
		// A period starting before the billing date with known months is simply amount times
		// months, e.g. 500 over 6 months gives 3000; a null month count falls through to the
		// future calculation even for past periods.
		if (von.before(rechner.getBillingDate()) && months != null) {
			if (total != null) {
				total = (Float)(total*months);
			}
		} else {
			total = getFutureTotal(von, bis, total);
		}
		
		if (canEdit) {
			RentenPair rentenPair = new RentenPair(total, total);
			row.add(rentenPair);
		} else {
			row.add(total);
		}
		
		rows.add(row);
		fireTableRowsInserted(rows.size()-1, rows.size()-1);
	}

	@Override
	public int getRowCount() {
		return rows.size();
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		if (!canEdit) {
			return false;
		}
		
		if (!rechner.isEditCheckBoxSelected()) {
			return false;
		}
		
		// The range check combined with the equality leaves only BETRAG_INDEX editable, and only
		// while the wizard's edit checkbox is selected.
		if (columnIndex > MONTHS_INDEX && columnIndex < getColumnCount()-1) {
			return (columnIndex == BETRAG_INDEX);
		}
		
		return false;
	}
	
	@Override
	public Class<?> getColumnClass(int c) {
		if (c == 2) {
			return Integer.class;
		}
		if (c == FROM_INDEX || c == TO_INDEX) {
			return Date.class;
		}
		return Float.class;
	}

	@Override
	public Object getValueAt(int row, int col) {
		if (row >=0 && row < rows.size()) {
			List<Object> rowData = rows.get(row);
			return rowData.get(col);
		}
		return null;
	}

	/**
	 * A pair whose user value is null takes its system value, so clearing an edit restores the
	 * computed amount; an equal value returns early without marking the wizard modified.
	 */
	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		if (rowIndex >= 0 && rowIndex < rows.size()) {
			List<Object> rowData = rows.get(rowIndex);
			if (aValue instanceof RentenPair) {
				RentenPair rentenPair = (RentenPair)aValue;
				if (rentenPair.getUserValue() == null) {
					((RentenPair)aValue).setUserValue(((RentenPair)aValue).getSystemValue());	
				}
			}
			Object currentValue = rowData.get(columnIndex);
			if (currentValue == null)
			{
				if (aValue == null)
				{
					return;
				}

			}
			else
			{
				if (currentValue.equals(aValue))
				{
					return;
				}
			}
			rechner.setModified(true);
			rowData.set(columnIndex, aValue);
			fireTableCellUpdated(rowIndex, columnIndex);
			// Must run after the cell is stored, because updateTotal reads the new user value from
			// the row.
			setValueWhenBetragColumn(rowIndex, columnIndex);
 		}
	}

	private void setValueWhenBetragColumn(int rowIndex, int columnIndex) {
		if (columnIndex == BETRAG_INDEX) {
			updateTotal(rowIndex);
			rechner.updateChart();
		}
	}
	
	/**
	 * Out-of-range indexes are ignored; unlike the periods model this does not mark the wizard
	 * modified.
	 */
	public void deleteRow(int selectedRow) {
		if (selectedRow >= 0 && selectedRow < rows.size()){
			rows.remove(selectedRow);
			fireTableRowsDeleted(selectedRow, selectedRow);
		}
	}
	
	/**
	 * Walks from the end and deletes rows whose from date is on or after the AHV date, stopping at
	 * the first earlier row; relies on ascending order so no earlier row needs checking.
	 */
	public void removeAhvRows() {
		Date ahvDate = rechner.getAhvDate();

		int size = rows.size();
		for (int i = size-1; i >= 0; --i) {
			Date von = (Date)getValueAt(i, FROM_INDEX);
			if (von.before(ahvDate)) {
				break;
			}
			deleteRow(i);
		}
	}

    /**
     * Returns the amount of the last row starting at or before from, preferring the user value of
     * a pair, e.g. rows from January and July with from in March give the January amount; null if
     * from precedes every row.
     */
    public Float getHeRenten(Date from) {
		for (int i = rows.size()-1; i >= 0; i--) {
			Date date = (Date)getValueAt(i, 0);
			if (date != null && !from.before(date)) {
				Object value = getValueAt(i, BETRAG_INDEX);
				if (value instanceof RentenPair) {
					return ((RentenPair)value).getUserValue();
				}
				return (Float)value;
			}
		}
		return null;
    }
    
	/**
	 * Same backward search as getHeRenten, returning the row index or -1.
	 */
	public int getIvRenteDateRowIndex(Date ivRenteDate) {
		int rowIndex = -1;
		
		for (int i = rows.size()-1; i >= 0; i--) {
			Date date = (Date)getValueAt(i, 0);
			if (date != null && !ivRenteDate.before(date)) {
				rowIndex = i;
				break;
			}
		}
		return rowIndex;
	}
	
	/**
	 * Only the user value of the total pair is replaced, keeping the system total so the renderer
	 * can show the difference in red.
	 */
	private void updateTotal(int rowIndex) {
		Float total = null;

		List<Object> row = rows.get(rowIndex);
		Date von = (Date)row.get(FROM_INDEX);
		Date bis = (Date)row.get(TO_INDEX);
		Integer months = (Integer)row.get(MONTHS_INDEX);
		int colNum = getColumnCount();
		total = MathUtils.addFloat(total, ((RentenPair)row.get(BETRAG_INDEX)).getUserValue());
		if (von.before(rechner.getBillingDate()) && months != null) {
			total = (Float)(total*months);
		} else {
			total = getFutureTotal(von, bis, total);
		}
		RentenPair rp = (RentenPair)row.get(colNum-1);
		rp.setUserValue(total);
		fireTableCellUpdated(rowIndex,colNum-1);
	}

	/**
	 * Skips rows without a from date; getFirstFromDate and getLastToDate scan the same way from
	 * the other end or on the to column.
	 */
	public Date getLastFromDate() {
		for (int i = rows.size()-1; i >= 0; --i) {
			Date fromDate = (Date)getValueAt(i, FROM_INDEX);
			if (fromDate != null) {
				return fromDate;
			}
		}
		return null;
	}
	
	public Date getFirstFromDate() {
		for (int i = 0; i < rows.size(); ++i) {
			Date fromDate = (Date)getValueAt(i, FROM_INDEX);
			if (fromDate != null) {
				return fromDate;
			}
		}
		return null;
	}

	public Date getLastToDate() {
		for (int i = rows.size()-1; i >= 0; --i) {
			Date fromDate = (Date)getValueAt(i, TO_INDEX);
			if (fromDate != null) {
				return fromDate;
			}
		}
		return null;
	}

	/**
	 * A null start value yields null and zero yields 0 without building a period; otherwise a
	 * throwaway TimelinePeriod on the wizard's manager, never treated as an AHV period, computes
	 * the value month by month.
	 */
	private Float getFutureTotal(Date von, Date bis, Float startVal) {
		if (startVal == null) {
			return null;
		}

		if (startVal.floatValue() == 0f) {
			return Float.valueOf(0f);
		}
		
		TimelinePeriod period = new TimelinePeriod(rechner.getManager(), 0) {
			@Override
			public boolean isAHVPeriod() {
				return false;
			}
		};

		// setting up the period touches the manager's timestamp/changed state, restored below
		TimestampAndChangedInfo timestampAndChangedInfo = LeoTimestampAndChangedUtils.getTimestampAndChangedInfo(rechner.getManager());

		period.setValueGranularity(Calendar.MONTH);
		period.setPeriodGranularity(Calendar.MONTH);
		
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(von);
		period.setFromDate(calendar);
		
		calendar = Calendar.getInstance();
		calendar.setTime(bis);
		// The period's to date is set one day after bis.
		calendar.add(Calendar.DAY_OF_YEAR, 1);
		period.setToDate(calendar);
		
		period.setStartValue(startVal);
		
		period.setPersonID("harmed");
		period.setCongruence("damagebetr", Integer.valueOf(100));

		LeoTimestampAndChangedUtils.restoreTimestampAndChanged(rechner.getManager(), timestampAndChangedInfo);

		// Read after the manager's timestamp and changed state are restored, so computing this
		// value leaves that state unchanged.
		return (Float)period.getPastAndFutureValueAhvNotReduced();
	}
		
}
