/*
 * Table model for the editable input periods, each row holding a from date, an HE grade and an
 * amount that the user cannot edit. Changing a from date or grade asks the wizard for a new amount
 * for that row, marks the wizard modified and rebuilds the overview table through
 * rechner.updateOverviewTable. When the overview already shows user overrides, a warning must be
 * confirmed before any change is applied. dateOk keeps from dates strictly ascending, which the
 * backward lookups in getUvgHeGrad and getRenteFactorForDate depend on.
 */
package ifactory.leonardo.gui.dialogs.renteninput.uvgiv;

import ag.leonardo.core.api.he.UvgHeGrad;
import ag.leonardo.core.api.he.UvgHeRente;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoAlert;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

public class UvgHePeriodsTableModel extends AbstractTableModel {

	public static final int FROM_INDEX        = 0;
	public static final int HE_GRAD_INDEX     = 1;
	public static final int BETRAG_INDEX      = 2;
	
	private static DateFormat fFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMAN);

	static {
		fFormat.setLenient(false);
	}

	/**
	 * Each inner list is one row of three cells in column order.
	 */
	private transient List<List<Object>> rows;
	private UvgHeWizard rechner;

	public UvgHePeriodsTableModel(UvgHeWizard rechner) {
		this.rechner = rechner;
		rows = new ArrayList<List<Object>>();
	}
	
	@Override
	public int getColumnCount() {
		return 3;
	}

	@Override
	public String getColumnName(int col) {
		String string;
		switch(col) {
		case 0    : { string = LeonardoMessages.getString("hePeriodsTableModel.von"   ); }  break;
		case 1    : { string = LeonardoMessages.getString("hePeriodsTableModel.heGrad"         ); }  break;
		case 2    : { string = LeonardoMessages.getString("hePeriodsTableModel.betrag"); }  break;
		default   : string = "???";
		}
		return string;
	}

	/**
	 * Neither addRow nor insertRow marks the wizard modified; only edits and deleteRow do.
	 */
	public void addRow(Date von, UvgHeGrad grad, Float betrag) {
		List<Object> row = new ArrayList<Object>();
		row.add(von);
		row.add(grad);
		row.add(betrag);
		
		rows.add(row);
		fireTableRowsInserted(rows.size()-1, rows.size()-1);
	}

	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		
		if (rowIndex >= 0 && rowIndex < rows.size()) {
			List<Object> rowData = rows.get(rowIndex);

			Object currentValue = rowData.get(columnIndex);
			// An unchanged value returns before the override warning, so no dialog appears for a
			// no-op edit.
			if (sameObjects(currentValue, aValue)) {
				return;
			}
			if (rechner.isRed()) {
				int result = LeoAlert.showWarning(rechner, "userDataOverrideWarning", null, null);
				// Cancelling leaves the cell, the amount and the overview untouched.
				if (result != JOptionPane.OK_OPTION) { 
					return;
				}
			}
			rechner.setModified(true);
			rowData.set(columnIndex, aValue);
			fireTableCellUpdated(rowIndex, columnIndex);
			
			if (columnIndex == FROM_INDEX || columnIndex == HE_GRAD_INDEX) {
				// The new date or grade is stored before getBetrag is called for the row, and the
				// amount cell is overwritten with the result.
				Float betrag = rechner.getBetrag(rowIndex);
				rowData.set(BETRAG_INDEX, betrag);
				fireTableCellUpdated(rowIndex, BETRAG_INDEX);
			} 
			
			rechner.updateOverviewTable(); 
		}
	}

	/**
	 * Null-safe equality: two nulls count as equal.
	 */
	private boolean sameObjects(Object obj1, Object obj2) {
		if (obj1 == null) {
			return (obj2 == null); 
		} 
		
		return obj1.equals(obj2);
	}
	
	/**
	 * A null date is accepted; otherwise every earlier row must be strictly before it and every
	 * later row strictly after it, ignoring rows without a date. With rows 1 Jan, 1 May, 1 Sep,
	 * testing 1 Sep for row 1 fails because row 2's date is not after it.
	 */
	public boolean dateOk(Date dateToTest, int rowIndex) {
		if (dateToTest == null) {
			return true;
		}
		
		for (int i = 0; i < rowIndex; ++i) {
			Date date = (Date)getValueAt(i, FROM_INDEX);
			if (date != null && !dateToTest.after(date)) {
				return false;
			}
		}
		
		int rowCount = rows.size(); 
		for (int i = rowIndex+1; i < rowCount; ++i) {
			Date date = (Date)getValueAt(i, FROM_INDEX);
			if (date != null && !date.after(dateToTest)) {
				return false;
			}
		}
		
		return true;
	}

	@Override
	public int getRowCount() {
		return rows.size();
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		// Every column except the computed amount is editable in every row.
		return columnIndex != BETRAG_INDEX; 
	}
	
	@Override
	public Class<?> getColumnClass(int c) {
		// Columns outside 0 to 2 report null.
		switch(c) {
		case 0    : { return Date.class; }
		case 1    : { return UvgHeGrad.class; }
		case 2    : { return Float.class; }
		}
		return null; 
	}

	@Override
	public Object getValueAt(int row, int col) {
		
		Object obj = null;
		if (row >=0 && row < rows.size()) {
			List<Object> rowData = rows.get(row);
			obj = rowData.get(col);
		}
		return obj;
	}

	public void deleteRow(int selectedRow) {
		
		if (selectedRow >= 0 && selectedRow < rows.size()){
			rows.remove(selectedRow);
			rechner.setModified(true);
			fireTableRowsDeleted(selectedRow, selectedRow);
		}
	}

	public void insertRow(int index, Date von, UvgHeGrad heGrad, Float betrag) {
		List<Object> row = new ArrayList<Object>();
		row.add(von);
		row.add(heGrad);
		row.add(betrag);
		
		rows.add(index, row);
		fireTableRowsInserted(index, index);
	}

	/**
	 * Emptiness is judged by the from date alone; an out-of-range index also counts as empty.
	 */
	public boolean isRowEmpty(int rowIndex) {
		if (rowIndex >= 0 && rowIndex < rows.size()) {
			List<Object> row = rows.get(rowIndex); 
			Object obj = row.get(FROM_INDEX);
			return (obj == null);
		}
		return true;
	}

	public UvgHeGrad getUvgHeGrad(Date from) {
		for (int i = rows.size() - 1; i >= 0; i--) {
			Date date = (Date)getValueAt(i, 0);
			if (date != null && !from.before(date)) {
				return (UvgHeGrad)getValueAt(i, HE_GRAD_INDEX);
			}
		}
		return null;
	}

	public void clear() {
		rows.clear();
		fireTableDataChanged();
	}

	/**
	 * Finds the last row starting at or before date and converts its grade with
	 * UvgHeRente.getHeRenteFactor; null when date precedes every dated row.
	 */
	public Float getRenteFactorForDate(Date date) {
		for (int i = rows.size() - 1; i >= 0; i--) {
			Date fromDate = (Date)getValueAt(i, 0);
			if (fromDate != null && !date.before(fromDate)) {
				UvgHeGrad heGrad = (UvgHeGrad)getValueAt(i, 1);
				return UvgHeRente.getHeRenteFactor(heGrad); 
			}
		}
		return null;
	}
	
}
