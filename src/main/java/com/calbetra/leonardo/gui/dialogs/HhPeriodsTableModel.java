package com.calbetra.leonardo.gui.dialogs;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.swing.Icon;
import javax.swing.table.AbstractTableModel;

import lombok.Generated;

public class HhPeriodsTableModel extends AbstractTableModel {
	public static final int FROM_INDEX = 0;
	public static final int HOURS_PER_WEEK_INDEX = 1;
	public static final int FRANCS_PER_HOUR_INDEX = 2;
	public static final int PERCENT_INDEX = 3;
	public static final int DAMAGE_PER_PERIOD_INDEX = 4;

	public static final int DELETE_ROW_INDEX = 5; 

	private static DateFormat fFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMAN);
	static {
		fFormat.setLenient(false);
	}

	protected Schaetzung simplificator;
	protected SimplificatorPeriodsPanel periodsPanel;
	private transient List<List<Object>> rows;
	private boolean isFuture;

	public HhPeriodsTableModel(Schaetzung simplificator, SimplificatorPeriodsPanel periodsPanel, boolean isFuture) {
		this.simplificator = simplificator;
		this.periodsPanel = periodsPanel;
		this.isFuture = isFuture;
		this.rows = new ArrayList<List<Object>>();
	}

	/**
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	public int getColumnCount() {
		return 6;
	}

	/**
	 * @see javax.swing.table.TableModel#getColumnName(int)
	 */
	public String getColumnName(int col) {
		String string;
		switch (col) {
			case FROM_INDEX:
				string = LeonardoMessages.getString("von");
				break;
			case HOURS_PER_WEEK_INDEX:
				string = LeonardoMessages.getString("schaetzung.h_woche");
				break;
			case FRANCS_PER_HOUR_INDEX:
				string = LeonardoMessages.getString("schaetzung.fr_h");
				break;
			case PERCENT_INDEX:
				string = LeonardoMessages.getString("schaetzung.anstieg_jahr");
				break;
			case DAMAGE_PER_PERIOD_INDEX:
				string = LeonardoMessages.getString("abstract.period");
				break;
			case DELETE_ROW_INDEX:
				string = "";
				break;
			default:
				string = "???";
				break;
		}
		return string;
	}

	public void addRow(Object von, Float hoursPerWeek, Float francsPerHour, Float percent,
			Integer damagePerPeriod) {
		List<Object> row = new ArrayList<Object>();
		row.add(von);
		row.add(hoursPerWeek);
		row.add(francsPerHour);
		row.add(percent);
		row.add(damagePerPeriod);
		row.add((Object)null);
		rows.add(row);
		fireTableRowsInserted(rows.size()-1, rows.size()-1);
	}

	public boolean hasBetrag() {
		for (int i = 0; i < rows.size(); i++) {
			Object value = getValueAt(i, DAMAGE_PER_PERIOD_INDEX);
			if(value != null) return true;
		}
		return false;
	}

	/**
	 * @see javax.swing.table.TableModel#setValueAt(Object, int, int)
	 */
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		if ((rowIndex >= 0) && (rowIndex < rows.size())) {
			List<Object> rowData = rows.get(rowIndex);
			Object currentValue = rowData.get(columnIndex);
			if (currentValue == null) {
				if (aValue == null) {
					//keine Veraenderung
					return;
				}
			} else if (currentValue.equals(aValue)) {
				// keine Veraenderung
				return;
			}
			rowData.set(columnIndex, aValue);
			fireTableCellUpdated(rowIndex, columnIndex);
			if(columnIndex != DAMAGE_PER_PERIOD_INDEX)
				updatePeriodsBetrag();
		}
	}

	public void updatePeriodsBetrag() {
		for(int i = 0; i < rows.size(); i++) {
			updateDamagePerPeriod(i);
		}
		updateTotalDamagePerPeriodInPeriodsPanel();
	}

	protected void updateTotalDamagePerPeriodInPeriodsPanel() {
		if (periodsPanel != null) {
			periodsPanel.updateTotalHhDamagePerPeriod();
		}
	}

	private void updateDamagePerPeriod(int rowIndex) {
		Number hoursPerWeek = (Number)getValueAt(rowIndex, HOURS_PER_WEEK_INDEX);
		Number francsPerHour = (Number)getValueAt(rowIndex, FRANCS_PER_HOUR_INDEX);
		Float increase = (Float)getValueAt(rowIndex, PERCENT_INDEX);
		Object obj = getValueAt(rowIndex, FROM_INDEX);
		Calendar fromCal = getFromCal(obj);
		//find toDate
		boolean doBreak = false;
		Calendar toCal = periodsPanel.getLastCal();
		for(int i = rowIndex + 1; i < rows.size(); i++) {
			obj = getValueAt(i, FROM_INDEX);
			if(obj != null) {
				if(obj instanceof Integer) {
					Date date = periodsPanel.getDateForAge((Integer)obj);
					toCal = Calendar.getInstance();
					toCal.clear();
					toCal.setTime(date);
					doBreak = true;
				} else if(obj instanceof Date) {
					toCal = Calendar.getInstance();
					toCal.clear();
					toCal.setTime((Date)obj);
					doBreak = true;
				}
				if(doBreak) {
					break;
				}
			}
		}
		Number betrag = getBetrag(hoursPerWeek, francsPerHour, increase, fromCal, toCal);
		setValueAt(betrag, rowIndex, DAMAGE_PER_PERIOD_INDEX);
	}

	/**
	 * berechnet den Betrag des uebergebenen Zeitraums und verwendet dabei
	 * speziell die Stundensaetze aus dem Haushaltschaden
	 */
	private Number getBetrag(Number hoursPerWeek, Number francsPerHour, Float increase,
			Calendar fromCal, Calendar toCal) {
		Number betrag = null;
		if(fromCal != null) {
			if(isFuture) {
				if(hoursPerWeek == null)
					hoursPerWeek = 0;
				if(francsPerHour == null)
					francsPerHour = 0;
				Float startBetrag = hoursPerWeek.floatValue()*francsPerHour.floatValue()*52; //Wochen/Jahr
				betrag = capitalizePeriod(increase, fromCal, toCal, startBetrag);
			} else {
				betrag = simplificator.totalizePeriod(francsPerHour, hoursPerWeek, increase, fromCal,
					toCal);
			}
		}
		if(betrag != null)
			betrag = (int)Math.round(betrag.doubleValue());
		return betrag;
	}

	private Calendar getFromCal(Object obj) {
		Calendar fromCal = null;
		if(obj instanceof Integer) {
			Date date = periodsPanel.getDateForAge((Integer)obj);
			fromCal = Calendar.getInstance();
			fromCal.clear();
			fromCal.setTime(date);
		} else if(obj instanceof Date) {
			fromCal = Calendar.getInstance();
			fromCal.clear();
			fromCal.setTime((Date)obj);			
		}
		return fromCal;
	}

	protected Number capitalizePeriod(Float increase, Calendar fromCal, Calendar toCal, Float startBetrag) {
		return simplificator.capitalizePeriod(fromCal, toCal, increase, startBetrag, "householdcap"); //$NON-NLS-1$
	}

	public boolean dateOk(Date dateToTest, int rowIndex) {
		if (dateToTest == null)
            return true;
		Object obj;
		for (int i = 0; i < rowIndex; i++) {
			obj = getValueAt(i, FROM_INDEX);
			Date date = null;
			if (obj instanceof Date) {
				date = (Date)obj;
			} else if (obj instanceof Integer) {
				date = periodsPanel.getDateForAge((Integer)obj);
			}
			if ((date != null) && !dateToTest.after(date)) {
				return false;
			}
		}

		int rowCount = rows.size();
		for (int i = rowIndex + 1; i < rowCount; i++) {
			obj = getValueAt(i, FROM_INDEX);
			Date date = null;
			if (obj instanceof Date) {
				date = (Date)obj;
			} else if (obj instanceof Integer) {
				date = periodsPanel.getDateForAge((Integer)obj);
			}
			if ((date != null) && !date.after(dateToTest)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	public int getRowCount() {
		return rows.size();
	}

	/**
	 * @see javax.swing.table.TableModel#isCellEditable(int, int)
	 */
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		if(columnIndex == DAMAGE_PER_PERIOD_INDEX)
			return false;
		if ((columnIndex == FROM_INDEX) && (rowIndex == 0))
			return false;
		return true;
	}

	/**
	 * @see javax.swing.table.TableModel#getColumnClass(int)
	 */
	public Class<?> getColumnClass(int c) {
		Class<?> c1;
		switch (c) {
			case FROM_INDEX:
				c1 = Date.class;
				break;
			case HOURS_PER_WEEK_INDEX:
			case FRANCS_PER_HOUR_INDEX:
			case PERCENT_INDEX:
				c1 = Float.class;
				break;
			case DAMAGE_PER_PERIOD_INDEX:
				c1 = Integer.class;
				break;
			case DELETE_ROW_INDEX:
				c1 = Icon.class;
				break;
			default:
				c1 = null;
				break;
		}
		return c1;
	}

	/**
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	public Object getValueAt(int row, int col) {
		Object obj = null;
		if ((row >= 0) && (row < rows.size()) && (col >= 0) && (col < (getColumnCount() - 1))) {
			List<Object> rowData = rows.get(row);
			obj = rowData.get(col);
		}
		return obj;
	}

	public void deleteRow(int selectedRow) {
		if(selectedRow >= 0 && selectedRow < rows.size()) {
			rows.remove(selectedRow);
			fireTableRowsDeleted(selectedRow, selectedRow);
		}
	}
	
	public boolean isRowEmpty(int rowIndex) {
		if(rowIndex >= 0 && rowIndex < rows.size()) {
			List<Object> row = rows.get(rowIndex);
			for(int i = FROM_INDEX; i < DAMAGE_PER_PERIOD_INDEX; i++) {
				if(i != FROM_INDEX || rowIndex != 0) {
					Object obj = row.get(i);
					if(obj != null)
						return false;
				}
			}
		}
		return true;
	}

	public void clear() {
		rows.clear();
		fireTableDataChanged();
	}

	public Integer getDamagePerPeriodTotal() {
		int total = 0;
		for (int i = 0; i < rows.size(); i++) {
			Integer val = (Integer)getValueAt(i, DAMAGE_PER_PERIOD_INDEX);
			if(val == null)
				val = 0;
			total += val;
		}
		return total;
	}

	public void setRows(List<List<Object>> rows) {
		this.rows = rows;
		fireTableDataChanged();
	}

	/**
	 * If there is at least one row with values (the start date of the first
	 * row is not counted)
	 */
	public boolean hasNonEmptyRows() {
		int rowCount = rows.size();
		for(int i = 0; i < rowCount; i++) {
			if(!isRowEmpty(i))
				return true;
		}
		return false;
	}

	@Generated
	public List<List<Object>> getRows() {
		return this.rows;
	}
	
}
