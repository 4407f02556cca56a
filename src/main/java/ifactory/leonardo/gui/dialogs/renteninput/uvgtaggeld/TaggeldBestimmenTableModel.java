/*
 * Holds an eight-row, seven-column grid of wage amounts and turns it into a yearly total that is
 * pushed to the owning dialog. Each row keeps a label in column 0, amounts per hour, day, month or
 * year in columns 2 to 5, a percentage in column 1 and a free text in column 6. Editing one amount
 * clears the row's other amounts, so each row holds a single figure. Row 0 is the base that the
 * percentage rows 4 and 6 are computed from. After each change, getTotal converts every row to a
 * yearly figure and sums them.
 */
package ifactory.leonardo.gui.dialogs.renteninput.uvgtaggeld;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class TaggeldBestimmenTableModel extends AbstractTableModel {

	public static final int CATEGORY_INDEX = 0;
	public static final int IN_PERCENT_INDEX = 1;
	public static final int PER_HOUR_INDEX = 2;
	public static final int PER_DAY_INDEX = 3;
	public static final int PER_MONTH_INDEX = 4;
	public static final int PER_YEAR_INDEX = 5;
	public static final int ART_INDEX = 6;
	
	/**
	 * Row indices within the eight rows created by addEmptyRows; rows 4 and 6 take a percentage of
	 * row 0, and rows 5 and 7 take free text in the last column.
	 */
	private static final int FERIEN_UND_FEIERTAGSENTSCHAEDIGUNG = 4;
	private static final int ANDERE_LOHNZULAGEN = 5;
	private static final int GRATIFIKATION_13_MONATSLOHN = 6;
	private static final int NATURALLOHN = 7;
	
	/**
	 * Each inner list has seven entries in column order, and a null cell means no value.
	 */
	private transient List<List<Object>> rows;
	private TaggeldBestimmenDialog taggeldBestimmenDialog;
	
public TaggeldBestimmenTableModel(TaggeldBestimmenDialog taggeldBestimmenDialog) {
	super();
	this.taggeldBestimmenDialog = taggeldBestimmenDialog;
	rows = new ArrayList<List<Object>>();
	addEmptyRows();
}

public int getColumnCount() {
	return 7;
}

public int getRowCount() {
	return rows.size(); 
}

public String getColumnName(int col) {
	String s;
	switch (col) {
		case CATEGORY_INDEX: s = ""; break;
		case IN_PERCENT_INDEX: s = LeonardoMessages.getString("taggeldBestimmen.inPercent"); break;
		case PER_HOUR_INDEX: s = LeonardoMessages.getString("taggeldBestimmen.perHour"); break;
		case PER_DAY_INDEX: s = LeonardoMessages.getString("taggeldBestimmen.perDay"); break;
		case PER_MONTH_INDEX: s = LeonardoMessages.getString("taggeldBestimmen.perMonth"); break;
		case PER_YEAR_INDEX: s = LeonardoMessages.getString("taggeldBestimmen.perYear"); break;
		case ART_INDEX: s = LeonardoMessages.getString("taggeldBestimmen.art"); break;
		default: s = "???"; 
	}

	return s;
}


/**
 * An unchanged value is ignored, so no events fire and the dialog's total is not recomputed.
 * Out-of-range rows are ignored as well.
 */
public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
	if (rowIndex >= 0 && rowIndex < rows.size()) {
		List<Object> rowData = rows.get(rowIndex);
		Object currentValue = rowData.get(columnIndex);
		if (currentValue == null) {
			if (aValue == null) {
				return;
			}
		} else if (currentValue.equals(aValue)) {
			return;
		}

		// Any value other than the free-text column replaces the whole row's amount and
		// percentage, so getRowValue never has to pick between two entries in one row.
		if (columnIndex != 6) { // art hat nichts mit den anderen zu tun
			for (int i = 1; i <= 5; i++) {
				rowData.set(i, null);
			}
			
			fireTableRowsUpdated(rowIndex, rowIndex);			
		}
		
		rowData.set(columnIndex, aValue);
		fireTableCellUpdated(rowIndex, columnIndex);
		
		if (columnIndex == IN_PERCENT_INDEX) {
			if (aValue != null) {
				float perc = (Float)aValue;
				// The percentage applies to row 0's first filled column, from hour up to year. For
				// example, 8 percent with 5000 per month in row 0 stores 400 in this row's month
				// column.
				for (int i = 2; i < 6; i++) {
					Float val = (Float)getValueAt(0, i);
					if (val != null) {
						rowData.set(i, new Float(val.floatValue() * perc / 100F));
						fireTableCellUpdated(rowIndex, i);
						break;
					}
				}
					
			}
		} else { // Stunde, Tag, Monat, Jahr
			// Changing the base row recomputes rows 4 and 6, but only where they already hold a
			// percentage.
			if (rowIndex == 0) {
				updatePercRow(FERIEN_UND_FEIERTAGSENTSCHAEDIGUNG);
				updatePercRow(GRATIFIKATION_13_MONATSLOHN);
			}
		}
		
		if (taggeldBestimmenDialog != null) {
			Integer total = getTotal();
			taggeldBestimmenDialog.updateTotalField(total);
		}
	}
}

/**
 * Rewrites columns 2 to 5 of the given row as its percentage of row 0, copying nulls across.
 * Because row 0 holds at most one amount, the result has at most one filled column.
 */
private void updatePercRow(int percRow) {
	Float perc = (Float)getValueAt(percRow, IN_PERCENT_INDEX);
	if (perc != null) {
		List<Object> percRowVector = rows.get(percRow);
		for (int i = 2; i <= 5; i++) {
			Float val = (Float)getValueAt(0, i);
			percRowVector.set(i, val == null ? null : new Float(val.floatValue() * perc.floatValue() / 100F));
			fireTableCellUpdated(percRow, i);
		}
	}
}

/**
 * Rows with no amount are skipped. A sum of exactly zero gives null instead of 0.
 */
public Integer getTotal() {
	float total = 0;
	for (int i = 0; i < rows.size(); i++) {
		Float value = getRowValue(i);
		if (value != null) {
			total += value;
		}
	}
	if (total == 0) {
		return null;
	}
	
	// Going through the float's decimal string avoids carrying binary float error into the
	// rounding. Any fraction rounds away from zero, so 60000.1 gives 60001.
	BigDecimal bg = new BigDecimal(Float.toString(total));
	bg = bg.setScale(0, RoundingMode.UP);
	return bg.intValue();
}

/**
 * The year column is checked first, then month times 12, then day times the dialog's days per week
 * times 52, then hour times hours per week times a week count. A missing weekly figure counts as
 * 0, so that row adds nothing.
 */
private Float getRowValue(int rowIndex) {
	// Jahresbetrag
	Float val = (Float)getValueAt(rowIndex, PER_YEAR_INDEX);
	if (val != null) {
		return val;
	}
	
	// Monatsbetrag
	val = (Float)getValueAt(rowIndex, PER_MONTH_INDEX);
	if (val != null) {
		return new Float(val.floatValue() * 12.0F);
	}
	
	// Tagesbetrag
	val = (Float)getValueAt(rowIndex, PER_DAY_INDEX);
	if (val != null) {
		Float daysPerWeek = taggeldBestimmenDialog.getDaysPerWeek();
		if (daysPerWeek == null) {
			daysPerWeek = 0F;
		}
		Float weeksPerYear = 52F;
		
		return new Float(val.floatValue() * daysPerWeek * weeksPerYear);
	}
	
	// Stundenbetrag
	val = (Float)getValueAt(rowIndex, PER_HOUR_INDEX);
	if (val != null) {
		Float hoursPerWeek = taggeldBestimmenDialog.getHoursPerWeek();
		if (hoursPerWeek == null) {
			hoursPerWeek = 0F;
		}
		Float weeksPerYear = 52F;
		// In row 4 with a percentage, the week count comes from getWeeksPerYear. For example, 30
		// per hour at 42 hours and 10 percent gives 47 weeks, so 30 × 42 × 47 = 59220.
		if (rowIndex == FERIEN_UND_FEIERTAGSENTSCHAEDIGUNG && getValueAt(rowIndex, IN_PERCENT_INDEX) != null) {
			weeksPerYear = getWeeksPerYear((Float)getValueAt(rowIndex, IN_PERCENT_INDEX));
		}
		
		return new Float(val.floatValue() * hoursPerWeek * weeksPerYear);
	}

	return null;
}

/**
 * The bands are checked in ascending order, and the first upper bound the percentage falls below
 * decides the result: 48, 47, 46, or 45 at 12.5 and above.
 */
private Float getWeeksPerYear(Float perc) {
	if (perc == null) {
		return 52F;
	}

	if (perc < 8.6538) {
		return 48F;
	} else if (perc < 10.5769) {
		return 47F;
	} else if (perc < 12.5) {
		return 46F;
	} else {
		return 45F;
	}
}

public Class<?> getColumnClass(int c) {
	Class c1;
	switch (c) {
		case CATEGORY_INDEX: c1 = String.class; break;
		case IN_PERCENT_INDEX: c1 = Float.class; break;
		case PER_HOUR_INDEX: c1 = Float.class; break;
		case PER_DAY_INDEX: c1 = Float.class; break;
		case PER_MONTH_INDEX: c1 = Float.class; break;
		case PER_YEAR_INDEX: c1 = Float.class; break;
		case ART_INDEX: c1 = String.class; break;
		default: c1 = null; 
	}
	
	return c1;
}

public Object getValueAt(int row, int col) {
	List<Object> rowData = rows.get(row);
	return rowData.get(col);
}

/**
 * The percentage column can be edited only in rows 4 and 6, and the text column only in rows 5 and
 * 7. The amount columns can be edited in every row, and the label column in none.
 */
public boolean isCellEditable(int rowIndex, int columnIndex) {
	if (columnIndex == IN_PERCENT_INDEX) {
		return rowIndex == FERIEN_UND_FEIERTAGSENTSCHAEDIGUNG || rowIndex == GRATIFIKATION_13_MONATSLOHN;
	} else if (columnIndex == ART_INDEX) {
		return rowIndex == ANDERE_LOHNZULAGEN || rowIndex == NATURALLOHN;
	} else {	
		return columnIndex != CATEGORY_INDEX; // erste Spalte ist Kategorie
	}
}


/**
 * Creates rows 0 to 7, labelled from the message keys category0 to category7, with all six other
 * cells null.
 */
private void addEmptyRows() {
	for (int i = 0; i <= 7; i++) {
		List<Object> row = new ArrayList<Object>();
		row.add(LeonardoMessages.getString("taggeldBestimmen.category" + i));
		row.add(null);
		row.add(null);
		row.add(null);
		row.add(null);
		row.add(null);
		row.add(null);
		rows.add(row);
	}
	fireTableRowsInserted(0, rows.size() - 1);
}

/**
 * Leaves the model with no rows. Callers must add seven-entry rows through addRow before anything
 * reads a row, because the fixed row indices above assume the rows exist.
 */
public void clear() {
	rows.clear();
	fireTableDataChanged();
}

public void addRow(List<Object> row) {
	rows.add(row);
	int size = rows.size();
	fireTableRowsInserted(size - 1, size - 1);
}

public List<Object> getRow(int i) {
	return rows.get(i);
}

}
