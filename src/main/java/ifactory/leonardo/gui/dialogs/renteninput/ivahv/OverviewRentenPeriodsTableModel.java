/*
 * Table model for a pension overview in which each row is one period. A row holds the degree, from
 * and to dates, months and the IV rente, then one rente column per person (a partner's additional
 * rente first when present, then children), then a yearly sum and a total, plus two hidden
 * trailing cells for the earning share and an overinsurance flag. Rows enter through addRow or
 * replaceRow, which fill in the computed sums; setValueAt edits recompute them and call back into
 * IvInputRechnerDialog so its charts follow. With editing enabled, rente cells hold RentenPair
 * system/user pairs, and the mode scales displayed values by the earning share or its household
 * complement. setVisiblePersons hides person columns by translating view indices to model indices.
 */
package ifactory.leonardo.gui.dialogs.renteninput.ivahv;

import ag.leonardo.core.api.utils.MathUtils;
import ag.leonardo.leonardo.utils.LeoTimestampAndChangedUtils;
import ag.leonardo.leonardo.utils.TimestampAndChangedInfo;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.TimelinePeriod;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.swing.table.AbstractTableModel;

import lombok.Setter;

/**
 * Model column layout example for persons [partner, child]: columns 0-4 are fixed, 5 is partner, 6
 * is child, 7 is the yearly sum, 8 is the total, 9 is the earning share and 10 is the
 * overinsurance flag. getModelColumnCount is 9, so every row carries two cells more than the model
 * reports.
 */
public class OverviewRentenPeriodsTableModel extends AbstractTableModel {

	public static final int IV_GRAD_INDEX = 0;
	public static final int FROM_INDEX = 1;
	public static final int TO_INDEX = 2;
	public static final int MONTHS_INDEX = 3;
	public static final int IV_RENTE_INDEX = 4;
	/**
	 * Modes are applied only when values are read in getValueAt; stored cells always keep the full
	 * amounts.
	 */
	public static final int GESAMT_MODE = 0;
	public static final int ERWERB_MODE = 1;
	public static final int HOUSEHOLD_MODE = 2;

	private List<NamedPerson> persons = null;
	private List<NamedPerson> visiblePersons;
	/**
	 * Set in the constructor when the first person is named "partner"; model column 5 then holds
	 * the partner's additional rente instead of a child's.
	 */
	private boolean hasPartner = false;

	private transient List<List<Object>> rows;

	private IvInputRechnerDialog rechner = null;
	private int mode = GESAMT_MODE;
	/**
	 * Position of the earning-share cell, recorded by the nine-argument addRow as the row size
	 * after the total cell, which equals getModelColumnCount.
	 */
	private int anteilErwerbIndex;
	private DateFormat fFormat;
	/**
	 * Decides whether rente cells are RentenPair objects or plain Floats; updateRow, updateTotal,
	 * isCellEditable and setValueAt's child propagation cast to RentenPair and so depend on it
	 * being true.
	 */
	private boolean canEdit;

	/**
	 * When set, replaces the dialog's billing date in the nine-argument addRow for deciding
	 * whether a period counts as past or future.
	 */
	@Setter
	private Date billingDate;

	public OverviewRentenPeriodsTableModel(IvInputRechnerDialog rechner, List<NamedPerson> persons) {
		this(rechner, persons, false);
	}

	public OverviewRentenPeriodsTableModel(IvInputRechnerDialog rechner, List<NamedPerson> persons, boolean canEdit) {
		super();

		this.rechner = rechner;
		this.persons = persons;
		this.canEdit = canEdit;
		// persons must be non-null; an empty list leaves hasPartner false.
		if (!persons.isEmpty() && persons.get(0).getName().equals("partner")) {
			hasPartner = true;
		}
		rows = new ArrayList<>();
		fFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMAN);
		fFormat.setLenient(false);
	}

	@Override
	public int getColumnCount() {
		// View column count, e.g. three persons with one visible gives 5 + 1 + 2 = 8 columns.
		if (visiblePersons != null) {
			return 5 + visiblePersons.size() + 2;
		} else {
			return 5 + persons.size() + 2;
		}
	}

	public int getModelColumnCount() {
		return 5 + persons.size() + 2;
	}

	public void clear() {
		rows.clear();
		fireTableDataChanged();
	}

	public int getMode() {
		return mode;
	}

	/**
	 * @param mode GESAMT_MODE, ERWERB_MODE or HOUSEHOLD_MODE
	 */
	public void setMode(int mode) {
		// Only notifies listeners; stored rows are untouched because scaling happens on read.
		this.mode = mode;

		fireTableDataChanged();
	}

	@Override
	public String getColumnName(int col) {
		col = mapToModelIndex(col);
		switch (col) {
		case IV_GRAD_INDEX:
			return LeonardoMessages.getString("inputRechner.invGrad");
		case FROM_INDEX:
			return LeonardoMessages.getString("abstract.from");
		case TO_INDEX:
			return LeonardoMessages.getString("abstract.to");
		case MONTHS_INDEX:
			return DialogMessages.getString("insurances.payment.months");
		case IV_RENTE_INDEX:
			return LeonardoMessages.getString("inputRechner.ivAhvRente");
		default:
			// Person columns lie between the IV rente and the yearly sum.
			if (col > IV_RENTE_INDEX && col < getModelColumnCount() - 2) {
				if (col == IV_RENTE_INDEX + 1) {
					// The first person column is titled as the partner's additional rente when a
					// partner exists; otherwise it is the first child's column.
					if (hasPartner) {
						return LeonardoMessages.getString("inputRechner.zusatzrente");
					} else {
						return DialogMessages.getString("insurances.payment.denomination.child") + "\n"
								+ persons.get(0).getFullName();
					}
				} else {
					return DialogMessages.getString("insurances.payment.denomination.child") + "\n"
							+ persons.get(col - IV_RENTE_INDEX - 1).getFullName();
				}
			} else if (col == getModelColumnCount() - 1) {
				return LeonardoMessages.getString("total");
			} else if (col == getModelColumnCount() - 2) {
				return LeonardoMessages.getString("uvgiv.yearlySum");
			}
		}
		// Reached for the hidden earning-share and flag columns, which have no heading.
		return "???";
	}

	/**
	 * Takes a row without the yearly-sum cell, where each rente is either a plain value or a
	 * two-element list [system, user].
	 */
	public void addRow(List<Object> rowVec) {
		List<Object> row = new ArrayList<>();
		Object lastObj = rowVec.get(rowVec.size() - 1);
		// Appends a false overinsurance flag to the caller's own list when it lacks one, so the
		// flag always ends the row.
		if (!(lastObj instanceof Boolean)) {
			rowVec.add(false);
		}
		for (int i = 0; i < rowVec.size(); i++) {
			Object obj = rowVec.get(i);
			// A two-element list becomes a RentenPair with the first element as system value and
			// the second as user value.
			if (obj instanceof List) {
				Float systemValue = ((List<Float>) obj).get(0);
				Float userValue = ((List<Float>) obj).get(1);
				RentenPair rp = new RentenPair(systemValue, userValue);
				row.add(rp);
			} else {
				row.add(obj);
			}
			// Inserts the yearly-sum placeholder after the last person column. Example for persons
			// [partner, child]: rowVec has 10 cells, so at i = 6 a null goes in, giving the yearly
			// sum at 7 and the total at 8.
			if (i == rowVec.size() - 4) {
				row.add(null);
			}
		}
		// The row must already be in rows because getYearlySum reads it by index.
		rows.add(row);
		Float yearlySum = getYearlySum(rows.size() - 1);
		row.set(row.size() - 4, yearlySum);
		fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
	}

	/**
	 * True when any editable rente cell's user value differs from its system value; always false
	 * without edit mode.
	 */
	public boolean isRed() {
		if (canEdit) {
			int rowCount = getRowCount();
			int colCount = getModelColumnCount();
			Object value;
			for (int i = 0; i < rowCount; i++) {
				// Scans from the IV rente up to, but excluding, the yearly sum and total.
				for (int j = 4; j < colCount - 2; j++) {
					value = getRealValueAt(i, j);
					if (value instanceof RentenPair) {
						RentenPair rentenPair = (RentenPair) value;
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
	 * Builds a row from individual values and computes its total and yearly sum.
	 */
	public void addRow(Float ivGrad, Date von, Date bis, Integer months, Float ivRente, Float zusatzRente,
			List<Float> childrenRente, Integer anteilErwerb, boolean overinsurance) {
		List<Object> row = new ArrayList<>();
		row.add(ivGrad);
		row.add(von);
		row.add(bis);
		row.add(months);
		addRente(ivRente, row);
		int childIndex = 0;
		// One cell per person in persons order: the partner's additional rente for the first
		// person when a partner exists, otherwise the next entry of childrenRente.
		for (int i = 0; i < persons.size(); i++) {
			if (isFirstRowAndHasPartner(i)) {
				addRente(zusatzRente, row);
			} else {
				// child renten added to row
				addChildRente(childrenRente, row, childIndex);
				childIndex++;
			}
		}
		Float total = null;
		Date rtDate = (billingDate != null) ? billingDate : rechner.getBillingDate();
		// A period starting before the billing date is valued as its monthly sum times months.
		// Example: IV rente 1500, additional 300 and one child 500 over 6 months gives 2300 × 6 =
		// 13800.
		if (von.before(rtDate) && months != null) {
			total = MathUtils.addFloat(total, ivRente);
			total = MathUtils.addFloat(total, zusatzRente);
			for (int i = 0; i < childrenRente.size(); i++) {
				total = MathUtils.addFloat(total, childrenRente.get(i));
			}
			if (total != null) {
				total *= months;
			}
		} else {
			// future periods are valued through a timeline period
			total = MathUtils.addFloat(total, ivRente);
			total = MathUtils.addFloat(total, zusatzRente);
			for (int i = 0; i < childrenRente.size(); i++) {
				total = MathUtils.addFloat(total, childrenRente.get(i));
			}
			// The summed monthly amount is handed to getFutureTotal, which values the period
			// through a TimelinePeriod split by earning share.
			total = getFutureTotal(total, row, von, anteilErwerb);
		}

		// Placeholder for the yearly sum, which can only be computed once the row is stored.
		row.add(null);
		addRente(total, row);

		// Recorded before the share is added, so it points at the share cell; overinsurance
		// follows it as the last cell.
		anteilErwerbIndex = row.size();
		row.add(anteilErwerb);
		row.add(overinsurance);

		rows.add(row);
		Float yearlySum = getYearlySum(rows.size() - 1);
		// anteilErwerbIndex - 2 is the yearly-sum slot just before the total.
		row.set(anteilErwerbIndex - 2, yearlySum);

		fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
	}

	/**
	 * System and user values start equal, so a freshly added row is not reported by isRed.
	 */
	private void addChildRente(List<Float> childrenRente, List<Object> row, int childIndex) {
		if (canEdit) {
			RentenPair rentenPair = new RentenPair(childrenRente.get(childIndex), childrenRente.get(childIndex));
			row.add(rentenPair);
		} else {
			row.add(childrenRente.get(childIndex));
		}
	}

	private void addRente(Float rente, List<Object> row) {
		if (canEdit) {
			RentenPair rentenPair = new RentenPair(rente, rente);
			row.add(rentenPair);
		} else {
			row.add(rente);
		}
	}

	private boolean isFirstRowAndHasPartner(int i) {
		return hasPartner && (i == 0);
	}

	/**
	 * The share is an Integer, so getValueAt returns it unscaled in every mode.
	 */
	public Integer getAnteilErwerb(int row) {
		return (Integer) getRealValueAt(row, anteilErwerbIndex);
	}

	@Override
	public int getRowCount() {
		return rows.size();
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		// Editing needs edit mode, the dialog's edit checkbox and GESAMT_MODE, and covers only the
		// IV rente and person columns.
		columnIndex = mapToModelIndex(columnIndex);
		if (canEdit && rechner.isEditCheckBoxSelected() && mode == GESAMT_MODE && columnIndex > MONTHS_INDEX
				&& columnIndex < getModelColumnCount() - 2) {
			if (columnIndex == IV_RENTE_INDEX) {
				return true;
			} else {
				// A person column is editable only if that person is selected in the dialog and
				// the cell has a system value.
				NamedPerson person = persons.get(columnIndex - IV_RENTE_INDEX - 1);
				if (!rechner.isPersonSelected(person)) {
					return false;
				}
				RentenPair rp = (RentenPair) getRealValueAt(rowIndex, columnIndex);
				return rp.getSystemValue() != null;
			}
		}
		return false;
	}

	@Override
	public Class<?> getColumnClass(int c) {
		c = mapToModelIndex(c);
		if (c == MONTHS_INDEX) {
			return Integer.class;
		}
		if (c == FROM_INDEX || c == TO_INDEX) {
			return Date.class;
		}
		return Float.class;
	}

	@Override
	public Object getValueAt(int row, int col) {
		col = mapToModelIndex(col);
		List<Object> rowData = rows.get(row);
		return getValueAt(rowData, col);
	}

	/**
	 * Translates a view column to a model column when persons are hidden. Example: persons [A, B,
	 * C] with only C visible; view 5 maps to model 7, view 6 to model 8 (yearly sum) and view 7 to
	 * model 9 (total).
	 */
	private int mapToModelIndex(int col) {
		if (visiblePersons != null && col > IV_RENTE_INDEX) {
			if (col == getColumnCount() - 2) {
				return getModelColumnCount() - 2;
			} else if (col == getColumnCount() - 1) {
				return getModelColumnCount() - 1;
			} else if (col == getColumnCount()) {
				return getModelColumnCount();
			} else if (col == getColumnCount() + 1) {
				return getModelColumnCount() + 1;
			} else {
				NamedPerson visiblePerson = visiblePersons.get(col - IV_RENTE_INDEX - 1);
				int personIndex = persons.indexOf(visiblePerson);
				return IV_RENTE_INDEX + personIndex + 1;
			}
		}
		return col;
	}

	public Object getRealValueAt(int row, int col) {
		List<Object> rowData = rows.get(row);
		return getValueAt(rowData, col);
	}

	/**
	 * Applies the current mode to rente values. Example: share 60 and a value of 1000 reads as 600
	 * in ERWERB_MODE and as 400 in HOUSEHOLD_MODE.
	 */
	private Object getValueAt(List<Object> rowData, int col) {
		Object obj = rowData.get(col);
		if (col > MONTHS_INDEX && (obj instanceof Float || obj instanceof RentenPair)) {
			if (mode == GESAMT_MODE) {
				// do nothing;
			} else {
				Integer anteil;
				Object lastObjInRow = rowData.get(rowData.size() - 1);
				// Rows ending in an Integer have no flag cell; otherwise the share sits second to
				// last.
				int offset = (lastObjInRow instanceof Integer) ? 1 : 2;
				anteil = (Integer) rowData.get(rowData.size() - offset);
				// A missing share counts as 0, so ERWERB_MODE shows zero and HOUSEHOLD_MODE shows
				// the full value.
				if (anteil == null) {
					anteil = 0;
				}

				if (mode == HOUSEHOLD_MODE) {
					anteil = 100 - anteil;
				}
				if (obj instanceof RentenPair) {
					RentenPair rentenPair = (RentenPair) obj;
					obj = anteilReduceRentenPair(anteil, rentenPair);
				} else if (col == getModelColumnCount() - 2) {
					obj = anteilReduceFloat(anteil, (Float) obj);
				}
			}
		}
		return obj;
	}

	private Object anteilReduceFloat(Integer anteil, Float obj) {
		if (obj != null) {
			obj = (obj * anteil) / 100f;
		}
		return obj;
	}

	/**
	 * Returns a new pair, so the stored pair keeps the unscaled values.
	 */
	private Object anteilReduceRentenPair(Integer anteil, RentenPair rentenPair) {
		Float userObj = rentenPair.getUserValue();
		Float systemObj = rentenPair.getSystemValue();

		if (userObj != null) {
			userObj = (userObj * anteil) / 100f;
		}
		if (systemObj != null) {
			systemObj = (systemObj * anteil) / 100f;
		}

		return new RentenPair(systemObj, userObj);
	}

	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		int modelColumnIndex = mapToModelIndex(columnIndex);
		if (rowIndex < 0 || rowIndex >= rows.size()) {
			return;
		}
		List<Object> rowData = rows.get(rowIndex);
		Object currentValue = rowData.get(modelColumnIndex);
		// A pair with no user value takes its system value, so clearing a cell reverts it to the
		// system figure.
		if (aValue instanceof RentenPair && ((RentenPair) aValue).userValue == null) {
			((RentenPair) aValue).userValue = ((RentenPair) aValue).systemValue;
		}
		// Nothing happens when the value is unchanged, so the dialog is not marked modified.
		if (currentValue == null) {
			if (aValue == null) {
				return;
			}
		} else if (currentValue.equals(aValue)) {
			return;
		}

		rechner.setModified(true);
		rowData.set(modelColumnIndex, aValue);
		fireTableCellUpdated(rowIndex, columnIndex);
		if (modelColumnIndex == IV_RENTE_INDEX) {
			// IV rente edits are handled by the dialog itself.
			rechner.handleIvRenteEdited((RentenPair) aValue, rowIndex);
		} else {
			int colCount = getModelColumnCount();
			int childrenStartIndex = IV_RENTE_INDEX + 1;
			// Child columns start one further right when the dialog has a partner.
			if (rechner.getPartner() != null) {
				childrenStartIndex++;
			}

			if (aValue != null && modelColumnIndex >= childrenStartIndex && modelColumnIndex < colCount - 2) {
				Float childValue = ((RentenPair) aValue).getUserValue();
				// A non-zero child value is copied to every other child cell whose user value is
				// non-zero; children with no rente stay empty.
				if (childValue != null && childValue != 0) {
					for (int i = childrenStartIndex; i < colCount - 2; i++) {
						if (i != modelColumnIndex) {
							RentenPair rp = (RentenPair) rowData.get(i);
							Float currentUserValue = rp.getUserValue();
							if (currentUserValue != null && currentUserValue != 0) {
								rp.setUserValue(childValue);
								// Cells of hidden persons map to -1 and get no update event.
								int viewIndex = mapModelIndexToView(i);
								if (viewIndex >= 0) {
									fireTableCellUpdated(rowIndex, viewIndex);
								}
							}
						}
					}
				}
			}
		}
		// Recomputed after the cell is stored because the total and yearly sum read the new value.
		updateTotal(rowIndex);

		rechner.updateChart();
		if (!canEdit) {
			rechner.updatePersonsChart();
		}

	}

	/**
	 * Inverse of mapToModelIndex; returns -1 for a person column that is currently hidden.
	 */
	private int mapModelIndexToView(int modelIndex) {
		if (visiblePersons != null && modelIndex > IV_RENTE_INDEX) {
			if (modelIndex == getModelColumnCount() - 2) {
				return getColumnCount() - 2;
			} else if (modelIndex == getModelColumnCount() - 1) {
				return getColumnCount() - 1;
			} else if (modelIndex == getModelColumnCount()) {
				return getColumnCount();
			} else if (modelIndex == getModelColumnCount() + 1) {
				return getColumnCount() + 1;
			} else {
				NamedPerson person = persons.get(modelIndex - IV_RENTE_INDEX - 1);
				int visiblePersonIndex = visiblePersons.indexOf(person);
				if (visiblePersonIndex >= 0) {
					return IV_RENTE_INDEX + visiblePersonIndex + 1;
				} else {
					return -1;
				}
			}
		}
		return modelIndex;
	}

	public void deleteRow(int selectedRow) {
		if (selectedRow >= 0 && selectedRow < rows.size()) {
			rows.remove(selectedRow);
			fireTableRowsDeleted(selectedRow, selectedRow);
		}
	}

	/**
	 * Walks back from the last row deleting periods that start on or after the AHV date and stops
	 * at the first earlier one, so it relies on rows sorted by start date.
	 */
	public void removeAhvRows() {
		Date ahvDate = rechner.getAhvDate();
		int size = rows.size();
		for (int i = size - 1; i >= 0; i--) {
			Date von = (Date) getRealValueAt(i, FROM_INDEX);
			if (von.before(ahvDate)) {
				break;
			} else {
				deleteRow(i);
			}
		}
	}

	/**
	 * Returns the yearly sum of the last row starting on or before the given date.
	 */
	public Float getIvRenten(Date from) {
		// Rows with a null start date are skipped; null is returned when no row starts on or
		// before the date.
		for (int i = rows.size() - 1; i >= 0; i--) {
			Date date = (Date) getRealValueAt(i, FROM_INDEX);
			if (isFromEqualsOrAfterDate(from, date)) {
				return getYearlySum(i);
			}

		}
		return null;
	}

	/**
	 * Same search as getIvRenten but returns the row index, or -1.
	 */
	public int getIvRenteDateRowIndex(Date ivRenteDate) {
		int rowIndex = -1;
		for (int i = rows.size() - 1; i >= 0; i--) {
			Date date = (Date) getRealValueAt(i, FROM_INDEX);
			if (isFromEqualsOrAfterDate(ivRenteDate, date)) {
				rowIndex = i;
				break;
			}
		}
		return rowIndex;
	}

	/**
	 * Sums the monthly user values and multiplies by 12; values are read through getValueAt, so
	 * the current mode's scaling applies. Example: IV rente 2000 and one child 800 give 2800 × 12
	 * = 33600.
	 */
	public Float getYearlySum(int rowIndex) {
		Float total = null;
		Object ivRente = getRealValueAt(rowIndex, IV_RENTE_INDEX);
		if (ivRente instanceof RentenPair) {
			RentenPair rentenPair = ((RentenPair) ivRente);
			ivRente = rentenPair.getUserValue();
		}
		total = MathUtils.addFloat(total, (Float) ivRente);
		int index = IV_RENTE_INDEX + 1;
		if (hasPartner) {
			Object zusatzRente = getRealValueAt(rowIndex, index);
			if (zusatzRente instanceof RentenPair) {
				zusatzRente = ((RentenPair) zusatzRente).getUserValue();
			}
			total = MathUtils.addFloat(total, (Float) zusatzRente);
			index++;
		}
		for (int i = index; i < getModelColumnCount() - 2; i++) {
			Object childRente = getRealValueAt(rowIndex, i);
			if (childRente instanceof RentenPair) {
				childRente = ((RentenPair) childRente).getUserValue();
			}
			total = MathUtils.addFloat(total, (Float) childRente);
		}
		if (total != null) {
			total *= 12;
		}

		Date fromDate = (Date) getRealValueAt(rowIndex, FROM_INDEX);
		Calendar ahvCal = rechner == null ? null : rechner.getAhvCal();
		Calendar fromCal = null;
		if (fromDate != null) {
			fromCal = Calendar.getInstance();
			fromCal.setTime(fromDate);
		}

		// from 2026 on, AHV periods get an additional (13th) monthly rent
		if (rechner != null && fromCal != null && !fromCal.before(ahvCal) && fromCal.get(Calendar.YEAR) >= 2026) {
			// The extra amount is the IV rente user value, or the value from the dialog's women's
			// supplement table when that option is set. Example: 33600 + 2000 = 35600.
			Float ahv13Rente = (Float) ivRente;
			if (rechner.isFrauenZuschlag()) {
				Number ahvRente = (Number) rechner.getAhvRenteFromFrauenZuschlagTable();
				ahv13Rente = ahvRente == null ? null : ahvRente.floatValue();
			}
			total = MathUtils.addFloat(total, ahv13Rente);
		}

		return total;
	}

	/**
	 * Replaces only user values of the partner and child cells and keeps their system values, so
	 * the cells turn red when the two differ.
	 */
	public void updateRow(int rowIndex, Float zusatzRente, List<Float> childrenRente) {
		List<Object> row = rows.get(rowIndex);
		int currentIndex = IV_RENTE_INDEX + 1;
		if (rechner.getPartner() != null) {
			RentenPair rp = (RentenPair) row.get(currentIndex);
			RentenPair updatedRp = new RentenPair(rp.getSystemValue(), zusatzRente);
			row.set(currentIndex, updatedRp);
			currentIndex++;
		}
		for (Float childRente : childrenRente) {
			RentenPair rp = (RentenPair) row.get(currentIndex);
			RentenPair updatedRp = new RentenPair(rp.getSystemValue(), childRente);
			row.set(currentIndex, updatedRp);
			currentIndex++;
		}
		updateTotal(rowIndex);
		fireTableRowsUpdated(rowIndex, rowIndex);
	}

	/**
	 * Recomputes the total cell in the same way as the nine-argument addRow, then refreshes the
	 * yearly sum.
	 */
	private void updateTotal(int rowIndex) {
		Float total = null;
		List<Object> row = rows.get(rowIndex);
		Date von = (Date) row.get(FROM_INDEX);
		Integer months = (Integer) row.get(MONTHS_INDEX);
		int colNum = getModelColumnCount();
		int currentIndex = IV_RENTE_INDEX;
		// The past/future split here uses the dialog's billing date; the billingDate field affects
		// only the nine-argument addRow.
		if (von.before(rechner.getBillingDate())) {
			for (int i = currentIndex; i < colNum - 2; i++) {
				total = MathUtils.addFloat(total, ((RentenPair) row.get(i)).getUserValue());
			}
			if (total != null && months != null) {
				total *= months;
			}
		} else {
			for (int i = currentIndex; i < colNum - 2; i++) {
				total = MathUtils.addFloat(total, ((RentenPair) row.get(i)).getUserValue());
			}
			total = getFutureTotal(total, row, von, getAnteilErwerb(rowIndex));
		}
		// The total is written as the user value of the existing pair, so its system value is kept
		// for comparison.
		RentenPair rp = (RentenPair) row.get(colNum - 1);
		rp.setUserValue(total);

		fireTableCellUpdated(rowIndex, mapModelIndexToView(colNum - 1));

		updateYearlySum(rowIndex);
	}

	private void updateYearlySum(int rowIndex) {
		Float yearlySum = getYearlySum(rowIndex);
		List<Object> row = rows.get(rowIndex);
		// row.size() - 4 is the yearly-sum slot, since total, share and flag follow it.
		row.set(row.size() - 4, yearlySum);
		fireTableCellUpdated(rowIndex, mapModelIndexToView(row.size() - 4));
	}

	/**
	 * Values a period starting at or after the billing date through a TimelinePeriod; a null start
	 * value gives null and zero gives 0 without building a period.
	 */
	private Float getFutureTotal(Float startVal, List<Object> row, final Date von, Integer anteilErwerb) {
		if (rechner == null || startVal == null) {
			return null;
		}
		if (startVal == 0) {
			return 0f;
		}
		// The period counts as an AHV period when the row's start is on or after the dialog's AHV
		// date.
		TimelinePeriod period = new TimelinePeriod(rechner.getManager(), 0) {
			@Override
			public boolean isAHVPeriod() {
				return !von.before(OverviewRentenPeriodsTableModel.this.rechner.getAhvDate());
			}
		};
		// Captured before the period is configured and restored afterwards, so the manager's
		// timestamp and changed state end up as they were before.
		TimestampAndChangedInfo timestampAndChangedInfo = LeoTimestampAndChangedUtils
				.getTimestampAndChangedInfo(rechner.getManager());
		period.setValueGranularity(Calendar.MONTH);
		period.setPeriodGranularity(Calendar.MONTH);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(von);
		period.setFromDate(calendar);
		calendar = Calendar.getInstance();
		Date bis = (Date) row.get(TO_INDEX);
		calendar.setTime(bis);
		// One day is added to the inclusive end date, e.g. an end of 31 December becomes 1
		// January.
		calendar.add(Calendar.DAY_OF_YEAR, 1);
		period.setToDate(calendar);
		period.setStartValue(startVal);
		period.setPersonID("harmed");
		if (anteilErwerb == null) {
			anteilErwerb = 0;
		} else {
			// only int granularity
			anteilErwerb = Math.round(anteilErwerb.floatValue());
		}
		// Example: share 70 assigns 70 to the income category and 30 to "damagehouse"; a null
		// share assigns 100 to "damagehouse" only.
		int anteilHousehold = 100 - anteilErwerb;

		if (anteilErwerb != 0) {
			// before the kapea date the default category is used, from then on the rs category
			period.setCongruence(
					period.getFromDate().before(rechner.getKapeaCal()) ? "damageincome"
							: "rs_damageincome",
					anteilErwerb);
		}
		if (anteilHousehold != 0) {
			period.setCongruence("damagehouse", Integer.valueOf(anteilHousehold));
		}

		LeoTimestampAndChangedUtils
				.restoreTimestampAndChanged(rechner.getManager(), timestampAndChangedInfo);

		return (Float) period.getPastAndFutureValueAhvNotReduced();
	}

	/**
	 * Only in the dialog's MASSGEBENDES_EINKOMMEN_MODE, and only for child columns of a row whose
	 * last cell is true.
	 */
	public boolean isOverinsurance(int rowIndex, int column) {
		if (rechner.getWizardMode() == IvInputRechnerDialog.MASSGEBENDES_EINKOMMEN_MODE) {
			List<Object> row = rows.get(rowIndex);
			Boolean overinsurance = (Boolean) row.get(row.size() - 1);
			if (overinsurance != null && overinsurance) {
				int childrenStartIndex = IV_RENTE_INDEX + 1;
				if (rechner.getPartner() != null) {
					childrenStartIndex++;
				}

				// The upper bound uses the view column count.
				if (column >= childrenStartIndex && column < getColumnCount() - 2) {
					return true;
				}
			}
		}
		return false;
	}

	public boolean isOverinsurance(int rowIndex) {
		if (rechner.getWizardMode() == IvInputRechnerDialog.MASSGEBENDES_EINKOMMEN_MODE) {
			List<Object> row = rows.get(rowIndex);
			Boolean overinsurance = (Boolean) row.get(row.size() - 1);
			return overinsurance != null && overinsurance;

		}
		return false;
	}

	public boolean hasOverinsurance() {
		if (rechner.getWizardMode() == IvInputRechnerDialog.MASSGEBENDES_EINKOMMEN_MODE) {
			for (List<Object> row : rows) {
				Boolean overinsurance = (Boolean) row.get(row.size() - 1);
				if (overinsurance != null && overinsurance) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Returns the first row whose start and end dates both equal the given dates, or -1.
	 */
	public int getRowIndex(Date vecFrom, Date vecTo) {
		for (int i = 0; i < rows.size(); i++) {
			List<Object> row = rows.get(i);
			if (row.get(FROM_INDEX).equals(vecFrom) && row.get(TO_INDEX).equals(vecTo)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Merges a freshly computed row into an existing one: only [system, user] lists whose two
	 * values differ replace the current cell, and every other cell keeps its current content.
	 */
	public void replaceRow(int rowIndex, List<Object> vec) {
		List<Object> row = new ArrayList<>();
		List<Object> clonedVec = new ArrayList<>(vec);
		// Inserts the yearly-sum slot at the same position as addRow(List) does.
		clonedVec.add(vec.size() - 3, null);
		List<Object> currentRow = rows.get(rowIndex);
		for (int i = 0; i < clonedVec.size(); i++) {
			Object obj = clonedVec.get(i);
			Object currentObj = currentRow.get(i);
			if (obj instanceof List) {
				Float systemValue = ((List<Float>) obj).get(0);
				Float userValue = ((List<Float>) obj).get(1);
				if (sameFloats(systemValue, userValue)) {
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

		Float yearlySum = getYearlySum(rowIndex);
		row.set(row.size() - 4, yearlySum);
		fireTableRowsUpdated(rowIndex, rowIndex);
	}

	/**
	 * Null-safe equality: two nulls are equal, and a null never equals a value.
	 */
	private boolean sameFloats(Float f1, Float f2) {
		if (f1 == null) {
			return (f2 == null) ? true : false;
		}
		return f1.equals(f2);
	}

	/**
	 * Finds the last row starting on or before from, then walks back while earlier rows have the
	 * same degree. Example: degrees 50, 100, 100 starting Jan, Apr, Jul with from in Aug return
	 * Apr; a null degree returns null.
	 */
	public Date getStartDateOfIvGrad(Float ivGrad, Date from) {
		Date startDate = null;
		if (ivGrad != null) {
			for (int i = rows.size() - 1; i >= 0; i--) {
				Date date = (Date) getRealValueAt(i, FROM_INDEX);
				if (isFromEqualsOrAfterDate(from, date)) {
					startDate = date;
					for (int j = i - 1; j >= 0; j--) {
						Date formerDate = (Date) getRealValueAt(j, FROM_INDEX);
						Float formerIvGrad = (Float) getRealValueAt(j, IV_GRAD_INDEX);
						if (!ivGrad.equals(formerIvGrad)) {
							return startDate;
						}
						startDate = formerDate;
					}
					return startDate;
				}
			}
		}
		return startDate;
	}

	/**
	 * True when date is non-null and from is on or after it.
	 */
	private boolean isFromEqualsOrAfterDate(Date from, Date date) {
		return date != null && !from.before(date);
	}

	/**
	 * Per-row variant of isRed; the loop bound uses the view column count.
	 */
	public boolean isRed(int rowIndex) {
		boolean isRed = false;
		List<Object> row = rows.get(rowIndex);
		for (int i = 4; i < getColumnCount() - 2; i++) {
			Object obj = getValueAt(row, i);
			if (obj instanceof RentenPair) {
				RentenPair rp = (RentenPair) obj;
				Float systemValue = rp.getSystemValue();
				Float userValue = rp.getUserValue();
				if (!rechner.sameObjects(systemValue, userValue)) {
					isRed = true;
					break;
				}
			}
		}
		return isRed;
	}

	/**
	 * Only a non-null list fires a structure change; passing null switches mapping back to all
	 * persons without an event.
	 */
	public void setVisiblePersons(List<NamedPerson> visiblePersons) {
		this.visiblePersons = visiblePersons;
		if (visiblePersons != null) {
			fireTableStructureChanged();
		}
	}

	/**
	 * Recomputes and refreshes every row's stored yearly sum, which is otherwise refreshed only
	 * per row on insertion or edit.
	 */
	public void updateYearlySum() {
		for (int i = 0; i < getRowCount(); i++) {
			updateYearlySum(i);
		}
	}

}
