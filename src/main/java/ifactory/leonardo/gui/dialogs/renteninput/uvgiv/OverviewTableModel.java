/*
 * Table model for an overview with eight columns: degree, from date, to date, months, basic rente,
 * teuerung, monthly rente and total. When canEdit is true, the four money columns hold RentenPair
 * objects that keep a system value beside a user value; otherwise they hold plain Floats. An edit
 * through setValueAt to column 4 or 5 recomputes the user value of column 6 with
 * UvgRente.getMonthlyRente. A change to column 6 then recomputes column 7 as monthly rente times
 * months and asks the rechner to redraw its chart. Each real change marks the rechner as modified,
 * and isRed reports whether any edited pair has moved away from its system value.
 */
package ifactory.leonardo.gui.dialogs.renteninput.uvgiv;

import ag.leonardo.core.api.he.UvgRente;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import ifactory.leonardo.gui.dialogs.renteninput.ivahv.RentenPair;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import javax.swing.table.AbstractTableModel;

public class OverviewTableModel extends AbstractTableModel {

	/**
	 * Column positions within each row; other methods here use the matching literal numbers, so
	 * these values and those literals must stay in step.
	 */
	public static final int IV_GRAD_INDEX = 0;
	public static final int FROM_INDEX = 1;
	public static final int TO_INDEX = 2;
	public static final int MONTHS_INDEX = 3;
	public static final int BASIC_RENTE_INDEX = 4;
	public static final int TEUERUNG_INDEX = 5;
	public static final int MONTHLY_RENTE_INDEX = 6;
	public static final int TOTAL_INDEX = 7;

	/**
	 * A single formatter shared by all instances; setLenient(false) makes it reject out-of-range
	 * dates instead of rolling them over.
	 */
	private static DateFormat fFormat = DateFormat.getDateInstance(
			DateFormat.MEDIUM, Locale.GERMAN);
	static {
		fFormat.setLenient(false);
	}
	/**
	 * Each inner list is one row with eight cells ordered as the index constants.
	 */
	private transient List<List<Object>> rows;
	private boolean canEdit;
	private UvgivInputRechner rechner;

	public OverviewTableModel(UvgivInputRechner rechner, boolean canEdit) {
		this.canEdit = canEdit;
		this.rechner = rechner;
		rows = new ArrayList<List<Object>>();
	}

	public int getColumnCount() {
		return 8;
	}

	public void clear() {
		rows.clear();
		fireTableDataChanged();
	}

	@Override
	public String getColumnName(int col) {
		switch (col) {
		case 0:
			return LeonardoMessages.getString("inputRechner.invGrad");
		case 1:
			return LeonardoMessages.getString("abstract.from");
		case 2:
			return LeonardoMessages.getString("abstract.to");
		case 3:
			return DialogMessages.getString("insurances.payment.months");
		case 4:
			return LeonardoMessages.getString("uvgiv.grundrente");
		case 5:
			return LeonardoMessages.getString("uvgiv.teuerungInProz");
		case 6:
			return LeonardoMessages.getString("uvgiv.monthlyRente");
		case 7:
			return LeonardoMessages.getString("total");
		default:
			return "???";
		}
	}

	/**
	 * vonBisList must hold the from date at index 0 and the to date at index 1. In edit mode each
	 * money value becomes a pair whose system and user values are equal, so a new row starts
	 * unmarked.
	 */
	public void addRow(Float ivGrad, List<Date> vonBisList, Integer months,
			Float basicRente, Float teuerung, Float monthlyRente, Float total) {
		ArrayList<Object> row = new ArrayList<Object>();
		
		row.add(ivGrad);
		row.add(vonBisList.get(0));
		row.add(vonBisList.get(1));
		row.add(months);
		if (canEdit) {
			RentenPair rentenPair = new RentenPair(basicRente, basicRente);
			row.add(rentenPair);
			rentenPair = new RentenPair(teuerung, teuerung);
			row.add(rentenPair);
			rentenPair = new RentenPair(monthlyRente, monthlyRente);
			row.add(rentenPair);
			rentenPair = new RentenPair(total, total);
			row.add(rentenPair);
		} else {
			row.add(basicRente);
			row.add(teuerung);
			row.add(monthlyRente);
			row.add(total);
		}
		rows.add(row);
		fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
	}

	/**
	 * A List element is read as system value at index 0 and user value at index 1 and becomes a
	 * RentenPair; both entries must be Floats or null, or the cast fails. Other elements are
	 * stored as they are.
	 */
	public void addRow(List<Object> rowVec) {
		ArrayList<Object> row = new ArrayList<Object>();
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
		fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
	}

	/**
	 * Only columns 4 to 6 are checked, because the loop stops before the last column (total),
	 * which is derived. The method always returns false when editing is off.
	 */
	public boolean isRed() {
		if (canEdit) {
			int rowCount = getRowCount();
			int colCount = getColumnCount();
			for (int i = 0; i < rowCount; i++) {
				for (int j = 4; j < colCount-1; j++) {
					Object value = getValueAt(i, j);
					if (value instanceof RentenPair) {
						RentenPair rentenPair = (RentenPair) value;
						Float systemValue = rentenPair.getSystemValue();
						Float userValue = rentenPair.getUserValue();
						if (rechner.sameFloats(systemValue, userValue) == false) {
							return true;
						}
					}
				}
			}

		}
		return false;
	}

	/**
	 * @see AbstractTableModel#getRowCount()
	 */
	public int getRowCount() {
		return rows.size();
	}

	/**
	 * @see AbstractTableModel#isCellEditable(int, int)
	 */
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		// Only basic rente, teuerung and monthly rente are editable, and only while editing is
		// allowed and the rechner's edit check box is selected.
		return canEdit && rechner.isEditCheckBoxSelected()
				&& (columnIndex == 4 || columnIndex == 5 || columnIndex == 6);
	}

	/**
	 * @see AbstractTableModel#getColumnClass(int)
	 */
	public Class<?> getColumnClass(int c) {
		// Months is Integer and the two dates are Date. The degree and the money columns all
		// report Float.
		if (c == 3)
			return Integer.class;
		else if (c == 1 || c == 2)
			return Date.class;
		return Float.class;
	}

	/**
	 * @see AbstractTableModel#getValueAt(int, int)
	 */
	public Object getValueAt(int row, int col) {
		List<Object> rowData = rows.get(row);
		return rowData.get(col);
	}

	/**
	 * An index past the end appends the row instead of failing; for example i = 5 with 3 rows
	 * stores it at index 3.
	 */
	public void insertRow(int i, Float ivGrad, Date von, Date bis, int months,
			Float basicRente, Float teuerung, Float monthlyRente, Float total) {
		ArrayList<Object> row = new ArrayList<Object>();
		row.add(ivGrad);
		row.add(von);
		row.add(bis);
		row.add(Integer.valueOf(months));
		if (canEdit) {
			RentenPair rentenPair = new RentenPair(basicRente, basicRente);
			row.add(rentenPair);
			rentenPair = new RentenPair(teuerung, teuerung);
			row.add(rentenPair);
			rentenPair = new RentenPair(monthlyRente, monthlyRente);
			row.add(rentenPair);
			rentenPair = new RentenPair(total, total);
			row.add(rentenPair);
		} else {
			row.add(basicRente);
			row.add(teuerung);
			row.add(monthlyRente);
			row.add(total);
		}
		if (rows.size() > i) {
			rows.add(i, row);
			fireTableRowsInserted(i, i);
		} else {
			rows.add(row);
			fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
		}
	}

	/**
	 * An index past the end is ignored. In edit mode all four pairs are rebuilt with user value
	 * equal to system value, which drops any earlier user edits in that row.
	 */
	public void updateRow(int i, Float ivGrad, Date von, Date bis, int months,
			Float basicRente, Float teuerung, Float monthlyRente, Float total) {
		if (i < rows.size()) {
			List<Object> row = rows.get(i);
			row.set(0, ivGrad);
			row.set(1, von);
			row.set(2, bis);
			row.set(3, months);
			if (canEdit) {
				RentenPair rentenPair = new RentenPair(basicRente, basicRente);
				row.set(4, rentenPair);
				rentenPair = new RentenPair(teuerung, teuerung);
				row.set(5, rentenPair);
				rentenPair = new RentenPair(monthlyRente, monthlyRente);
				row.set(6, rentenPair);
				rentenPair = new RentenPair(total, total);
				row.set(7, rentenPair);
			} else {
				row.set(4, basicRente);
				row.set(5, teuerung);
				row.set(6, monthlyRente);
				row.set(7, total);
			}
			fireTableRowsUpdated(i, i);
		}
	}

	/**
	 * Indexes outside the table are ignored silently.
	 */
	public void removeRow(int i) {
		if (i >= 0 && i < getRowCount()) {
			rows.remove(i);
			fireTableRowsDeleted(i, i);
		}
	}

	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		if (rowIndex >= 0 && rowIndex < rows.size()) {
			List<Object> rowData = rows.get(rowIndex);
			// A pair with no user value gets its system value copied in, so clearing an edited
			// cell falls back to the system figure. The passed object itself is changed.
			if (aValue instanceof RentenPair) {
				RentenPair rp = (RentenPair) aValue;
				if (rp.getUserValue() == null) {
					((RentenPair) aValue).setUserValue(((RentenPair) aValue)
							.getSystemValue());
				}
			}
			Object currentValue = rowData.get(columnIndex);
			// Returning on an equal value keeps the modified flag and chart unchanged. It also
			// ends the chain of recomputation once the derived values stop changing.
			if (sameObjects(currentValue, aValue)) {
				return;
			}
			rechner.setModified(true);
			rowData.set(columnIndex, aValue);
			fireTableCellUpdated(rowIndex, columnIndex);
			// Column 4 or 5 leads to updateMonthlyRente, which sets column 6 through this method.
			// That in turn runs updateTotal and the chart update, so one edit cascades to total
			// and chart. Column 7 triggers nothing further.
			if (columnIndex == 6) {
				updateTotal(rowIndex);
				rechner.updateChart();
			} else if (columnIndex == 4 || columnIndex == 5) {
				updateMonthlyRente(rowIndex);
			}
		}
	}

	
	private boolean sameObjects(Object obj1, Object obj2) {
		if (obj1 == null) {
			return obj2 == null;
		}
		return obj1.equals(obj2);
	}

	/**
	 * The new monthly pair keeps the old system value and takes its user value from the user
	 * values of columns 4 and 5. If the basic rente has no user value, the user value stays null,
	 * and setValueAt then replaces it with the system value.
	 */
	private void updateMonthlyRente(int rowIndex) {
		RentenPair currentMonthlyRentePair = (RentenPair) getValueAt(rowIndex, 6);
		Float systemMonthlyRenten = currentMonthlyRentePair.getSystemValue();
		Float monthlyRente = null;
		RentenPair rp = (RentenPair) getValueAt(rowIndex, 4);
		Float basicRente = rp.getUserValue();
		if (basicRente != null) {
			rp = (RentenPair) getValueAt(rowIndex, 5);
			Float teuerung = rp.getUserValue();
			monthlyRente = UvgRente.getMonthlyRente(basicRente, teuerung);
		}
		setValueAt(new RentenPair(systemMonthlyRenten, monthlyRente), rowIndex, 6);
	}

	/**
	 * For example, 12 months with a monthly user value of 1500 give a user total of 18000. A
	 * missing month count or monthly value leaves the user total null, which setValueAt turns into
	 * the system total.
	 */
	private void updateTotal(int rowIndex) {
		RentenPair currentTotalRentenPair = (RentenPair) getValueAt(rowIndex, 7);
		Float systemTotal = currentTotalRentenPair.getSystemValue();
		Float total = null;
		Integer months = (Integer) getValueAt(rowIndex, 3);
		if (months != null) {
			RentenPair rp = (RentenPair) getValueAt(rowIndex, 6);
			Float monthlyRente = rp.getUserValue();
			if (monthlyRente != null) {
				total = monthlyRente * months;
			}
		}
		setValueAt(new RentenPair(systemTotal, total), rowIndex, 7);

	}

	/**
	 * Finds the first row whose from and to dates both equal the given dates, or returns -1.
	 */
	public int getRowIndex(Date vecFrom, Date vecTo) {
		for (int i = 0; i < rows.size(); i++) {
			List<Object> row = rows.get(i);
			if(row.get(FROM_INDEX).equals(vecFrom)
					&& row.get(TO_INDEX).equals(vecTo)) {
				return i;
			}
		}
		return -1;
	}

	@SuppressWarnings("unchecked")
	public void replaceRow(int rowIndex, List<Object> vec) {
		ArrayList<Object> row = new ArrayList<Object>();
		List<Object> currentRow = rows.get(rowIndex);
		for (int i = 0; i < vec.size(); i++) {
			Object obj = vec.get(i);
			Object currentObj = currentRow.get(i);
			if (obj instanceof List) {
				Float systemValue = (Float)((List)obj).get(0);
				Float userValue = (Float)((List)obj).get(1);
				if (Objects.equals(systemValue, userValue)) {
					row.add(currentObj);
				} else {
					RentenPair rp = new RentenPair(systemValue, userValue);
					row.add(rp);
				}
			} else {
				row.add(currentObj);
			}
		}
		rows.set(rowIndex, row);
		fireTableRowsUpdated(rowIndex, rowIndex);
	}

}
