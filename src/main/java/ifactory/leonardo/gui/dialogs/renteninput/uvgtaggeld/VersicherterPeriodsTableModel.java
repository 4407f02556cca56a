package ifactory.leonardo.gui.dialogs.renteninput.uvgtaggeld;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoAlert;

import ifactory.leonardo.gui.dialogs.renteninput.bv.RentenPeriodsDateComparator;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 * Model for the Versicherter table
 * and intermediate connection of Rechner and table view.
 * Columns are: 
 * <p>
 * Prefix
 * <p>
 * Von
 * <p>
 * Krankengeld
 * <p>
 * Bestimmen
 * <p>
 * Taggeldanspruch
 * <p>
 * Rückfall
 * <p>
 * Berechnungsmethode
 * <p>
 * Rundungseinheit
 */
public class VersicherterPeriodsTableModel extends AbstractTableModel {
	
	/**
	 * Column index for the prefix ("ab"?)
	 */
	public static final int PREFIX_INDEX = 0;
	/**
	 * Column index for the von date
	 */
	public static final int FROM_INDEX = 1;
	/**
	 * Column index for the Krankengeld (in Fr. pro Äq.-Tag)
	 */
	public static final int BETRAG_INDEX = 2;
	/**
	 * Column index for the "bestimmen" content
	 */
	public static final int BESTIMMEN_INDEX = 3;
	/**
	 * Column index for the Taggeldanspruch (in Fr. pro Tag; results from Krankengeld and Taggeldansatz)
	 */
	public static final int TAGGELD_ANSPRUCH_INDEX = 4;
	/**
	 * Column index for the Rückfall boolean
	 */
	public static final int RUECKFALL_INDEX = 5;
	/**
	 * Column index for the Berechnungsmethode content
	 */
	public static final int ROUND_METHOD_INDEX = 6;
	/**
	 * Column index for the roundUnit for Rückfall
	 */
	public static final int ROUND_UNIT_INDEX = 7;
	/**
	 * Date format for cell values of dates
	 */
	private static DateFormat fFormat = DateFormat.getDateInstance(
			DateFormat.MEDIUM, Locale.GERMAN);
	/**
	 * The container for the model's data.
	 */
	private transient List<List<Object>> rows;
	/**
	 * The declaration object, control center for Rechner operations
	 */
	private TaggeldInputRechner rechner;

	/**
	 * Our comparator for sorting row wise on date.
	 */
	private transient RentenPeriodsDateComparator periodsDateComparator = new RentenPeriodsDateComparator(
			1);
	/**
	 * Base constructor
	 * @param rechner the declaration object, the control center
	 */
	public VersicherterPeriodsTableModel(final TaggeldInputRechner rechner) {
		this.rechner = rechner;
		rows = new ArrayList<List<Object>>();
	}

	/**
	 * Set the date format to non lenient.
	 */
	static {
		// Non-lenient parsing rejects out-of-range fields instead of rolling them into the next
		// month or year.
		fFormat.setLenient(false);
	}

	public int getColumnCount() {
		// This must match the eight values each row receives in insertRow and addRow, and the
		// index constants 0 to 7.
		return 8;
	}

	public int getRowCount() {
		return rows.size();
	}

	public String getColumnName(final int col) {
		String result;
		switch (col) {
		case PREFIX_INDEX:
			// kein Titel
			result = "";
			break;
		case FROM_INDEX:
			// kein Titel
			result = "";
			break;
		case BETRAG_INDEX:
			// Kein Titel
			result = "";
			break;
		case BESTIMMEN_INDEX:
			// Kein Titel
			result = "";
			break;
		case TAGGELD_ANSPRUCH_INDEX:
			// Taggeldanspruch
			result = LeonardoMessages.getString("inputRechnerUvgTaggeld.taggeldanspruch");
			break;
		case RUECKFALL_INDEX:
			// Rückfall
			result = LeonardoMessages.getString("inputRechnerUvgTaggeld.rueckfall");
			break;
		case ROUND_METHOD_INDEX:
			// Kein Titel
			result = "";
			break;
		case ROUND_UNIT_INDEX:
			// Kein Titel
			result = "";
			break;
		default:
			result = "???";
			break;
		}
		return result;
	}

	public void setValueAt(final Object aValue, final int rowIndex,
			final int columnIndex) {
		int rowIndexVar = rowIndex;
		if (rowIndexVar >= 0 && rowIndexVar < rows.size()) {
			List<Object> rowData;
			Object currentValue;
			rowData = rows.get(rowIndexVar);
			currentValue = rowData.get(columnIndex);
			// An unchanged value returns here before the warning, the modified flag and any
			// recalculation, so re-setting a cell has no side effects.
			if (currentValue == null) {
				if (aValue == null) {
					return;
				}
			} else {
				// both not null, check
				if (currentValue.equals(aValue)) {
					return; // no change, nothing to do
				}
			}
			// warn if change of calculated value
			if (!rechner.isInUpdateFromPrefs()
					&& !rechner.isPendingKoordinationTableUpdate()
					&& rechner.isRed()) {
				int result = LeoAlert.showWarning(rechner, "userDataOverrideWarning", null,
						null);
				// Any answer other than 0 cancels the edit and leaves the cell, the modified flag
				// and the pending flag untouched.
				if (result != JOptionPane.OK_OPTION) {
					return;
				}
			}
			if (!rechner.isInUpdateFromPrefs()) {
				// Setting the pending flag before the write means the cascaded setValueAt calls
				// below, and any edits until the flag is cleared, skip the override warning
				// instead of asking once per row.
				rechner.setIsPendingKoordinationTableUpdate(true);
			}

			rechner.setModified(true); 
			// then from here on, we have real change.
			rowData.set(columnIndex, aValue);
			fireTableCellUpdated(rowIndexVar, columnIndex);
			// Date:
			if (columnIndex == FROM_INDEX) {
				// A date that breaks the ascending order makes the rows get re-sorted. The earlier
				// of the edited row's old and new positions is then the start of the recalculation
				// below. A null date passes dateOk, so the cast is never unboxed for null here.
				if (!dateOk((Date) aValue, rowIndexVar)) {
					sortRows();
					rowIndexVar = Math.min(rowIndexVar, getRowIndexForDate((Date) aValue));
				}
			}
			
			if (columnIndex == BETRAG_INDEX || columnIndex == FROM_INDEX
					|| columnIndex == RUECKFALL_INDEX) {
				// Later rows are recalculated too, because each row's Taggeldanspruch may depend
				// on earlier rows.
				for (int i = rowIndexVar; i < rows.size(); i++) {
					updateTaggeldAnspruch(i);
				}
				rechner.updateAllTaggeldansatz();
				// The change vector update runs in a later event-dispatch turn, after this edit
				// and its table events have finished.
				SwingUtilities.invokeLater(new Runnable() {

					@Override
					public void run() {
						rechner.updateTaggeldChangeVector();
					}
				});
			} else if (columnIndex == TAGGELD_ANSPRUCH_INDEX) {
				SwingUtilities.invokeLater(new Runnable() {

					@Override
					public void run() {
						rechner.updateTaggeldChangeVector();
					}
				});
			} else if (columnIndex == ROUND_METHOD_INDEX || columnIndex == ROUND_UNIT_INDEX) {
				updateTaggeldAnspruch(rowIndexVar);
				// change all methods in following lines
				for (int i = rowIndexVar + 1; i < getRowCount(); i++) {
					// Each row is written once. The call for row r+1 already fills r+2 to the end,
					// so the later turns of this loop find equal values and return early at the
					// equality check.
					setValueAt(aValue, i, columnIndex);
				}
				rechner.updateAllTaggeldansatz();
			}
		}
	}

	/**
	 * Determine or re-determine our Taggeldanspruch value from given row
	 * 
	 * @param row index of the start row
	 */
	private void updateTaggeldAnspruch(int row) {
		rechner.updateTaggeldAnspruch(row);
	}

	public Class<?> getColumnClass(final int column) {
		Class<?> columnClass;
		switch (column) {
		case PREFIX_INDEX:
			columnClass = String.class;
			break;
		case FROM_INDEX:
			columnClass = Date.class;
			break;
		case BETRAG_INDEX:
		case ROUND_METHOD_INDEX:
			columnClass = Integer.class;
			break;
		case BESTIMMEN_INDEX:
			columnClass = List.class;
			break;
		case TAGGELD_ANSPRUCH_INDEX:
		case ROUND_UNIT_INDEX:
			columnClass = Float.class;
			break;
		case RUECKFALL_INDEX:
			columnClass = Boolean.class;
			break;
		default:
			columnClass = null;
			break;
		}
		return columnClass;
	}

	public Object getValueAt(final int row, final int col) {
		List<Object> rowData;
		// There is no bounds check. Invalid indices throw from the list.
		rowData = rows.get(row);
		return rowData.get(col);
	}

	public boolean isCellEditable(final int rowIndex, final int columnIndex) {
		if (columnIndex == PREFIX_INDEX || columnIndex == TAGGELD_ANSPRUCH_INDEX) {
			// prefix and taggeldanspruch can never be edited
			return false;
		} else if (rowIndex == 0 && columnIndex == FROM_INDEX) {
			// first date cannot be edited
			return false;
		}
		return true;
	}

	/**
	 * Method to handle table row deletion.
	 * 
	 * @param selectedRow the index of the row to delete
	 */
	public void deleteRow(final int selectedRow) {
		if (selectedRow >= 0 && selectedRow < rows.size()) {
			// An out-of-range index is ignored. The remaining rows keep their order, so no re-sort
			// is needed.
			rows.remove(selectedRow);
			fireTableRowsDeleted(selectedRow, selectedRow);
			rechner.setModified(true);
			rechner.updateTaggeldChangeVector();
		}
	}

	/**
	 * Create a new row in our table model.
	 * <p>
	 * This method not only takes care of inserting 
	 * the table row into our TableModel rows container, 
	 * but also takes care of all necessary notifications
	 * to our listener(s) to reflect the action in table view.
	 * 
	 * @param position the numeric position at which the row shall be inserted
	 * @param prefix the String value to display in the prefix column
	 * @param von the Date value for the von column
	 * @param betrag
	 * @param taggeldanspruch
	 * @param rueckfall
	 * @param roundMethod
	 * @param roundUnit
	 */
	public void insertRow(final int position, final String prefix,
			final Date von, final Integer betrag, final Float taggeldanspruch,
			final Boolean rueckfall, Integer roundMethod, Float roundUnit) {
		ArrayList<Object> row;
		row = new ArrayList<Object>();
		row.add(prefix);
		row.add(von);
		row.add(betrag);
		// Bestimmen always starts as null here, unlike addRow.
		row.add(null); // Bestimmen
		row.add(taggeldanspruch);
		row.add(rueckfall);
		row.add(roundMethod);
		row.add(roundUnit);
		// The position must be between 0 and the current row count. No date order is checked.
		rows.add(position, row);
		fireTableRowsInserted(position, position);
	}

	/**
	 * Add a new row to our table model data.
	 * <p>
	 * To be used only in special cases where new row is to be added at the end of a sorted list of rows.
	 * <p>
	 * This method not only takes care of adding the table row to the 
	 * TableModel rows container, but also takes care of all necessary
	 * notifications to our listener(s) to reflect the action
	 * in table view.
	 * <p>
	 * The number of arguments reflects the number of columns.
	 * 
	 * @param prefix the String value to display in the prefix column
	 * @param von the Date value for the von column
	 * @param betrag the Integer for the betrag column
	 * @param bestimmen the list value for the bestimmen column
	 * @param taggeldanspruch
	 * @param rueckfall
	 * @param roundMethod
	 * @param roundUnit
	 * @see #insertRow(int, String, Date, Integer, Float, Boolean, Integer, Float)
	 */
	public void addRow(final String prefix, final Date von, // NOPMD
			final Integer betrag, final List<Object> bestimmen,// NOPMD
			final Float taggeldanspruch, final Boolean rueckfall,
			Integer roundMethod, Float roundUnit) {
		ArrayList<Object> row;
		row = new ArrayList<Object>();
		row.add(prefix);
		row.add(von);
		row.add(betrag);
		row.add(bestimmen);
		row.add(taggeldanspruch);
		row.add(rueckfall);
		row.add(roundMethod);
		row.add(roundUnit);
		rows.add(row);
		fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
	}

	/**
	 * Method to check if a given date will be accepted in this table at a given row.
	 * <p>
	 * Intended a/o date check at cell edit (user input).
	 * 
	 * @param dateToTest the date to test
	 * @param rowIndex the row index to check for
	 * @return true if the given date is in gap between
	 * first row and last row if either is given, always true
	 * at a trailing row
	 */
	public boolean dateOk(final Date dateToTest, final int rowIndex) {
		if (dateToTest == null) {
			return true;
		}
		// Rows before rowIndex must be strictly earlier and rows after it strictly later. Equal
		// dates are rejected. Null dates in other rows are ignored.
		for (int i = 0; i < rowIndex; i++) {
			Date date = (Date) getValueAt(i, FROM_INDEX);
			if (date != null && !dateToTest.after(date)) {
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

	/**
	 * Method to check if a given row is "empty" (matters in different columns for first 
	 * or consecutive rows).
	 * 
	 * @param rowIndex the row index of the row to be checked for empty
	 * @return true if the given row is considered empty
	 */
	public boolean isRowEmpty(final int rowIndex) {
		if (rowIndex >= 0 && rowIndex < rows.size()) {
			List<Object> row;
			row = rows.get(rowIndex);
			int i;
			// In the first row only Betrag decides. In other rows Von and Betrag both count. An
			// out-of-range index counts as empty.
			if (rowIndex == 0) {
				i = BETRAG_INDEX;
			} else {
				i = FROM_INDEX;
			}
			for (; i <= BETRAG_INDEX; i++) {
				Object obj = row.get(i);
				if (obj != null) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Builds an ArrayList containing dates of changes in Taggeldansatz over time. 
	 * <p>
	 * Changes in Kraknegeld are implied by corresponding Von dates. 
	 * <p>
	 * Kraknegeld-"lines" (Betrag + Taggeldanspruch) are then numbered e.g. 
	 * Kranknegeld 1 (Betrag 1, Taggeldanspruch 1), Kranknegeld 2 (Betrag 2, Taggeldanspruch 2)...
	 * 
	 * @return an ArrayList of Date containing implied changes needed by "Koordinations Tabelle"
	 */
	public List<Date> getTaggeldChangedVector() {
		ArrayList<Date> vec;
		vec = new ArrayList<Date>();
		// If 'versicherter' changes then 'Taggeldansatz' changes too
  	    //and we need to show this change in 'Koordinations Tabelle': to do so, we
  	    //compare current 'versicherter' with previous 'versicherter'.
  	    //If they are not equal then we take current date in 'date' field and 
  	    //add it to the result list
    	ArrayList<Date> missing3MonateDates;
    	missing3MonateDates = new ArrayList<Date>();
    	Float taggeldansatz;
    	taggeldansatz = getTaggeldansatzValue();
    	// Theoretisch gibt es pro Krankgeldänderungsdatum eine Taggeldansatz-Differenz. Aber wir wollen
    	// diese Differenz erst enstehen lassen, wenn auch eine Taggeldanspruchsänderung besteht.
    	for (int i = 1; i < rows.size(); i++) {
    		Date date;
    		date = (Date) getValueAt(i, FROM_INDEX);
    		conditionallyAddDate(vec, taggeldansatz, i, date);
    		if (date != null) {
    			taggeldansatz = getTaggeldAnspruchValue(i);
    		}
    	}
    	// für jedes taggeld anspruch gibt es aber eine Übergangsfrist (max 3 Monate). Daturm erzeugen wir für jedes
    	// Krankgeldbetragsmonat ein Differenz sobald der neue Betrag mehr als 110% des alten ist.
		for (int i = 1; i < rows.size(); i++) {
			Integer betrag;
			betrag = (Integer) getValueAt(i, BETRAG_INDEX);
			taggeldansatz = (Float) getValueAt(i, TAGGELD_ANSPRUCH_INDEX);
			int refRowIndex = rechner.getReferenceRowIndex(i);
			Integer refBetrag;
			refBetrag = (Integer) getValueAt(refRowIndex, BETRAG_INDEX);
			Float refTaggeldansatz;
			refTaggeldansatz = (Float) getValueAt(refRowIndex, TAGGELD_ANSPRUCH_INDEX);
			Date refDate;
			refDate = (Date) getValueAt(refRowIndex, FROM_INDEX);

			// Example: refBetrag 100 qualifies with betrag 111 but not with 110, and only while
			// Taggeldanspruch is unchanged from the reference row.
			if (refBetrag != null && betrag != null
					&& taggeldansatz != null && refTaggeldansatz != null
  			      && betrag.intValue() > 1.1 * refBetrag
  			        && taggeldansatz.floatValue() == refTaggeldansatz.floatValue()) {
      	      Calendar cal;

			  // The candidate date is the day after the reference date's three-month mark.
			  cal = rechner.get3MonateCal(refDate);
			  cal.add(Calendar.DAY_OF_YEAR, 1);
			  if (! vec.contains(cal.getTime()))  {
				  // es gibt noch keinen Eintrag für das Datum
				  int insertionIndex;
				  insertionIndex = getRowIndexForDate(cal.getTime());
				  // A date is kept only if it falls inside row i's own period. This also
				  // guarantees that insertMissing3MonateDates finds a row for it.
				  if (insertionIndex == i) {
      	    	    vec.add(cal.getTime());
      	    	    missing3MonateDates.add(cal.getTime());
      	    	  }
      	        }
  	      }
        }
        Collections.sort(vec);
        // Rows are inserted only after both loops, so the row indices read above stay valid while
        // the loops run. This getter therefore also changes the table.
        insertMissing3MonateDates(missing3MonateDates);
			
		return vec;
	}

	/**
	 * Adds given date to given vector if the date is set and the
	 * taggeldansatz at given date is different from most recent one.
	 * @param vec the date vector to add the date to
	 * @param taggeldansatz the most recent taggeldansatz
	 * @param i the index of the row to check
	 * @param date the date to check
	 */
	private void conditionallyAddDate(ArrayList<Date> vec, Float taggeldansatz,
			int i, Date date) {
		if (date != null) {
			// Since this vector contains dates when changes on 'Taggeldansatz'
			// are implied by 'Krankengeld' change we don't have to care when
			// 'Taggeldansatz'
			// is changed by other means.
			Float val = getTaggeldAnspruchValue(i);
			if (!val.equals(taggeldansatz)) {
				vec.add(date);
			}
		}
	}

	/**
	 * Returns the Taggeldansatz value of the first row.
	 * @return the float value of the TaggeldAnspruch, 0 if none
	 */
	private Float getTaggeldansatzValue() {
		Float taggeldansatz;
		taggeldansatz = (Float) getValueAt(0, TAGGELD_ANSPRUCH_INDEX);
		if (taggeldansatz == null) {
			taggeldansatz = 0f;
		}
		return taggeldansatz;
	}

	/**
	 * Returns the Taggeldanspruch value at given tableModel row index.
	 * @param i the index of the row to check
	 * @return the float value of the TaggeldAnspruch, 0 if none
	 */
	private Float getTaggeldAnspruchValue(int i) {
		Float val;
		val = (Float) getValueAt(i, TAGGELD_ANSPRUCH_INDEX);
		if (val == null) {
			val = 0f;
		}
		return val;
	}
	
	/**
	 * Returns the Taggeldansatz value.
	 * @param fromDate 
	 * @return Taggeldansatz value if any, null if none
	 */
	public Float getTaggeldAnsatz(Date fromDate) {
		Float val = null;
		if (fromDate != null) {
			// durch die Liste von unten nach oben
			for (int i = rows.size() - 1; i >= 0; i--) {
				Date date = (Date) getValueAt(i, FROM_INDEX);
				if (date != null) {
					if (! date.after(fromDate)) {
						val = (Float) getValueAt(i, TAGGELD_ANSPRUCH_INDEX);
						break;
					}
				}
			}
		}
		return val;
	}
	
	/**
	 * Method to clear table data
	 */
	public void clear() {
		rows.clear();
		fireTableDataChanged();
	}

	/**
	 * returns true if the given row refers to a Rückfall
	 * @param rowIndex
	 * @return true if the row's Rückfall flag is set
	 */
	public boolean isRueckfall(int rowIndex) {
		if (rowIndex >= 0 && rowIndex < rows.size()) {
			Boolean isRueckfall;
			isRueckfall = (Boolean) getValueAt(rowIndex, RUECKFALL_INDEX);
			if (isRueckfall != null) {
				return isRueckfall;
			}
		}
	    return false;
	}

	/**
	 * Returns the logical row index of the row for a given date
	 * @return the index of the last row starting on or before the date, null if none
	 */
	public Integer getRowIndexForDate(Date from) {
		// durch die Liste von unten nach oben
		for (int i = rows.size() - 1; i >= 0; i--) {
			Date date = (Date) getValueAt(i, FROM_INDEX);
			if (date != null) {
				if (! from.before(date)) {
					return i;
				}
			}
		}
		return null;
	}

	/**
	 * Insert missing 3 monate dates into table model
	 * ("missing" as implied by changes to taggeldansatz and betrag)
	 * @param missing3MonateDates the dates to insert if not yet present
	 */
	public void insertMissing3MonateDates(List<Date> missing3MonateDates) {
		for (Date verlassDatum: missing3MonateDates) {
			if (! containsDate(verlassDatum)) {
				// This unboxes the result, so every date passed in must be on or after some row's
				// date, or this throws.
				int rowIndex = getRowIndexForDate(verlassDatum);
				List<Object> currentRow = rows.get(rowIndex);
				// The new row goes directly after the row whose period contains the date, which
				// keeps the dates ascending. Betrag, round method and unit are copied from that
				// row. Taggeldanspruch is null until recalculated below.
				rowIndex++;
				if (rowIndex < rows.size()) {
					insertRow(rowIndex, "ab", verlassDatum, // NOPMD
						(Integer) currentRow.get(BETRAG_INDEX), null, false,
						(Integer) currentRow.get(ROUND_METHOD_INDEX),
						(Float) currentRow.get(ROUND_UNIT_INDEX));
				} else {
					addRow("ab", verlassDatum, (Integer) currentRow.get(BETRAG_INDEX), null, null, false, // NOPMD
						(Integer) currentRow.get(ROUND_METHOD_INDEX),
						(Float) currentRow.get(ROUND_UNIT_INDEX));
				}
				// Taggeldanspruch ermitteln
				updateTaggeldAnspruch(rowIndex);
			}
		}
	}

	/**
	 * Row 0 is not checked, so a date equal to the first row's date counts as absent.
	 */
	private boolean containsDate(Date date) {
		for (int i = 1; i < rows.size(); i++) {
			Date von = (Date) getValueAt(i, FROM_INDEX);
			if (date.equals(von)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Sort rows by from date. 
	 */
	@SuppressWarnings("unchecked")
	private void sortRows() {
		// The whole table is refreshed because any row may have moved.
		Collections.sort(rows, periodsDateComparator);
		fireTableDataChanged();
	}
		
	public boolean isNewDate(Date dateToTest, int rowIndex) {
		if (dateToTest == null) {
			return true;
		}
		// The row at rowIndex is excluded, so a row keeps its own date. Only exact Date equality
		// counts as a duplicate.
		for (int i = 0; i < rowIndex; i++) {
			Date date = (Date) getValueAt(i, FROM_INDEX);
			if (date != null) {
				if (date.equals(dateToTest)) {
					return false;
				}
			}
		}
		int rowCount = rows.size();
		for (int i = rowIndex + 1; i < rowCount; i++) {
			Date date = (Date) getValueAt(i, FROM_INDEX);
			if (date != null) {
				if (date.equals(dateToTest)) {
					return false;
				}
			}
		}
		return true;
	}

}
