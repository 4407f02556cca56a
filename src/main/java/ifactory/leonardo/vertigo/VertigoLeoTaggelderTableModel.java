/*
 * Holds Taggeld periods as rows of display strings for a read-only Swing table, and can split
 * overlapping periods at each other's boundaries. Rows come in through addLeonardoRow, which moves
 * a dto's exclusive end back a day, or through addRow(dto, limits), which clips, caps and
 * recomputes the period. Both end in the list-based addRow, which stores one eight-entry list per
 * row. Dates are kept only as strings from one German medium DateFormat, so splitting and sorting
 * parse them back with that formatter. splitTaggeldRows rewrites rows in place, sorts them by
 * start date and then fires one data-changed event.
 */
package ifactory.leonardo.vertigo;

import ag.leonardo.core.api.utils.DateUtils;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoStringUtilities;
import com.calbetra.util.IFAlert;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import javax.swing.table.AbstractTableModel;

public class VertigoLeoTaggelderTableModel extends AbstractTableModel {

	/**
	 * One mutable list per row, indexed by the *_INDEX constants: adjusted flag, von, bis,
	 * periodicity, days, daily rate, total and import origin.
	 */
	private transient List<List<Object>> rows;
	/**
	 * Shared by formatting and parsing. Being non-lenient, parse throws ParseException on a string
	 * it cannot read as a real date, and the split code treats that as an unusable date.
	 */
	private DateFormat fFormat;
	/**
	 * Scratch calendars used only by CalendarComparator, which clears them before each comparison.
	 */
	private Calendar cal1 = DateUtils.createEmptyCalendarInstance();
	private Calendar cal2 = DateUtils.createEmptyCalendarInstance();

	public static final int PERIOD_ADJUSTED_INDEX = 0;
	public static final int DATUM_BEGINN_PERIODE_INDEX = 1;
	public static final int DATUM_ENDE_PERIODE_INDEX = 2;
	public static final int PERIODICITY_INDEX = 3;
	public static final int ANZAHL_TAGE_INDEX = 4;
	public static final int TAGESANSATZ_CHF_INDEX = 5;
	public static final int BETRAG_TOTAL_CHF_INDEX = 6;
	/**
	 * Eighth row entry, beyond getColumnCount, so the table never shows it; getImportOrigin reads
	 * it.
	 */
	private static final int IMPORT_ORIGIN_INDEX = 7;
	
	public VertigoLeoTaggelderTableModel() {
		super();
		
		rows = new ArrayList<>();
		fFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMAN);
		fFormat.setLenient(false);
    }

	@Override
	public int getColumnCount() {
		// Seven visible columns; the import origin at index 7 stays hidden.
		return 7;
	}
	
	@Override
	public String getColumnName(int col) {
		switch (col) {
		case PERIOD_ADJUSTED_INDEX:
			// Column 0 carries the adjusted flag, rendered as a Boolean per getColumnClass, under
			// an empty header.
			return "";
		case DATUM_BEGINN_PERIODE_INDEX:
			return LeonardoMessages.getString("abstract.from");
		case DATUM_ENDE_PERIODE_INDEX:
			return LeonardoMessages.getString("abstract.to");
		case PERIODICITY_INDEX:
			return LeonardoMessages.getString("periode");
		case ANZAHL_TAGE_INDEX:
			return DialogMessages.getString("insurances.payment.days");
		case TAGESANSATZ_CHF_INDEX:
			return DialogMessages.getString("insurances.payment.ansatz");
		case BETRAG_TOTAL_CHF_INDEX:
			return LeonardoMessages.getString("schaetzung.total");
		default:
			return "???";
		}
	}

	/**
	 * Adds a row for the LEONARDO column built from the given dto.
	 * A dto without a start date is logged and left out.
	 * @param dto
	 */
	public void addLeonardoRow(TaggeldDto dto) {
		// Rows start at the dto's start date; bis, periodicity and amounts may each be null and
		// are then stored as null cells.
		Calendar fromCal = dto.getVon();
		if (fromCal == null) {
			String message = "case Taggeld period without a start date - left out of the LEONARDO column";
			IFAlert.writeToLog(message);
			return;
		}
		
		// formatting the Von Date 
		String von = fFormat.format(fromCal.getTime());
		
		// formatting the Bis Date. Paradoxically 'bis' usually refers to 'not including this date.
		String bis = Optional.ofNullable(dto.getBis()).map(VertigoLeoTaggelderTableModel::lastDayOfPeriod).map(fFormat::format).orElse(null);
		
		// weekdaysWorked values 0 to 6 map to a message text; any other value leaves periodicity
		// null.
		String periodicity = Optional.ofNullable(dto.getWeekdaysWorked()).map(VertigoLeoTaggelderTableModel::getGranularityStr).orElse(null);

		// build the row and add it to the table model
		addRow(/* DATUM_BEGINN_PERIODE_INDEX, DATUM_ENDE_PERIODE_INDEX */
				Arrays.asList(von, bis),
				/* PERIODICITY_INDEX */ periodicity,
				/* ANZAHL_TAGE_INDEX */ asText(dto.getTage()),
				/* TAGESANSATZ_CHF_INDEX */ asAmount(dto.getAnsatz()),
				/* BETRAG_TOTAL_CHF_INDEX */ asAmount(dto.getTotal()),
				/* PERIOD_ADJUSTED_INDEX */ false,
				dto.getImportOrigin());
	}
	
	/**
	 * Returns the last day of a period whose end date is exclusive.
	 * @param exclusiveEnd date excluded from the period
	 * @return the day before exclusiveEnd
	 */
	private static Date lastDayOfPeriod(Calendar exclusiveEnd) {
		// Works on a clone so the dto's calendar is not moved; an exclusive end of 1 April yields
		// 31 March.
		Calendar toCal = (Calendar)exclusiveEnd.clone();
		toCal.add(Calendar.DAY_OF_YEAR, -1);
		return toCal.getTime();
	}
	
	private static String asText(Integer value) {
		return value == null
				? null
				: String.valueOf(value);
	}
	
	private static String asAmount(Float value) {
		return value == null
				? null
				: LeoStringUtilities.formatDouble(value, 2);
	}

	/**
	 * Maps a count of worked weekdays to its label, with 0 selecting the daily label.
	 */
	private static String getGranularityStr(int weekdaysWorked) {
		String string;
		switch (weekdaysWorked) {
		case 0:
			string = DialogMessages.getString("insurances.payment.daily");
			break;
		case 1:
			string = DialogMessages.getString("insurances.payment.one");
			break;
		case 2:
			string = DialogMessages.getString("insurances.payment.two");
			break;
		case 3:
			string = DialogMessages.getString("insurances.payment.three");
			break;
		case 4:
			string = DialogMessages.getString("insurances.payment.four");
			break;
		case 5:
			string = DialogMessages.getString("insurances.payment.five");
			break;
		case 6:
			string = DialogMessages.getString("insurances.payment.six");
			break;
		default:
			string = null;
			break;
		}
		return string;
	}

	/**
	 * Stores one row in the fixed entry order of the *_INDEX constants, not the parameter order,
	 * then reports the single appended row. vonBisList must hold at least two entries, von then
	 * bis.
	 */
	public void addRow(List<String> vonBisList, String periodicity, String anzahlTage, String tagesansatzChf, String betragTotalChf, boolean adjusted, ImportOrigin importOrigin) {

		ArrayList<Object> row = new ArrayList<>();
		
		row.add(adjusted);
		row.add(vonBisList.get(0));
		row.add(vonBisList.get(1));
		row.add(periodicity);
		row.add(anzahlTage);
		row.add(tagesansatzChf);
		row.add(betragTotalChf);
		row.add(importOrigin);
		
		rows.add(row);
		
		fireTableRowsInserted(rows.size()-1, rows.size()-1);
	}

	@Override
	public int getRowCount() {
		return rows.size();
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}
	
	@Override
	public Class<?> getColumnClass(int c) {
		// Only column 0 holds a Boolean; every other visible column holds formatted strings or
		// null.
		if (c == 0)
			return Boolean.class;
		else
			return String.class;
    }

	@Override
	public Object getValueAt(int row, int col) {
		Object obj = null;
		// A row out of range gives null rather than an exception; the column is not checked, and 7
		// returns the hidden import origin.
		if (row >= 0 && row < rows.size()) {
			List<Object> rowData = rows.get(row);
			obj = rowData.get(col);
		}
		return obj;
	}

	/**
	 * Drops every row and tells listeners the whole table changed.
	 */
	public void clear() {
		rows.clear();
		fireTableDataChanged();
	}

	/**
	 * Adds the dto's period clipped to the two limits; either limit may be null to leave that side
	 * open. Here dto.getBis is shown as the last included day, unlike in addLeonardoRow. Nothing
	 * is added when a date is missing, the period lies wholly outside the limits, or the daily
	 * rate is null.
	 */
	public void addRow(TaggeldDto dto, Calendar limitVonCal, Calendar limitBisCal) {
		Calendar fromCal = dto.getVon();
		Calendar toCal = dto.getBis();

		if (fromCal == null || toCal == null){
			return;
		}
		// Clones so that clipping does not move the dto's own calendars.
		fromCal = (Calendar)fromCal.clone();
		toCal = (Calendar)toCal.clone();
		
		// A period ending before the lower limit is dropped; one starting before it is cut to
		// start at the limit.
		if (limitVonCal != null) {
			if (toCal.before(limitVonCal)) {
				return;
			}
			if (fromCal.before(limitVonCal)) {
				fromCal.setTime(limitVonCal.getTime());
			}
		}
		
		// A period starting after the upper limit is dropped; one ending after it is cut to end at
		// the limit.
		if (limitBisCal != null) {
			if (fromCal.after(limitBisCal)) {
				return;
			}
			if (toCal.after(limitBisCal)) {
				toCal.setTime(limitBisCal.getTime());
			}
		}

		// First String: von
		String von = fFormat.format(fromCal.getTime());
		
		// Second String: bis
		String bis = fFormat.format(toCal.getTime());
		
		// Fourth String: numberOfDays
		toCal.add(Calendar.DAY_OF_YEAR, 1);
		// The inclusive end was moved one day on, so the count runs from von up to that following
		// day.
		int days = DateUtils.calculateNumberOfDays(fromCal, toCal);
		
		// Third String: granularity
		String periodicity = DialogMessages.getString("insurances.payment.daily");
		// Fourth String: numberOfDays
		String anzahlTage = "" + days;
		int anzahlTageInt = days;
		// The dto's day count caps the period. With von 1 March, tage 20 and a longer clipped
		// period, bis becomes 1 March plus 19 days, which is 20 March, and the count becomes 20.
		// toCal is reused because its count is already taken.
		if (dto.getTage() != null && days > dto.getTage()) {
			toCal.setTime(fromCal.getTime());
			toCal.add(Calendar.DAY_OF_YEAR, dto.getTage() - 1);
			bis = fFormat.format(toCal.getTime());
			anzahlTage = "" + dto.getTage();
			anzahlTageInt = dto.getTage();
		}
		
		// Fifth String: Tagesansatz
		String tagesansatz = getTagesansatz(dto);

		// Sixth String: betrag total
		Float ansatz = dto.getAnsatz();
		// Uses the possibly capped day count, not the raw span.
		Float total = getTotal(dto, anzahlTageInt, ansatz);
		String betragTotalChf = LeoStringUtilities.formatDouble(total, 2);
		
		// A null total means the dto had no daily rate, and no row is added.
		if (total != null) {
			ArrayList<String> vonBisList = new ArrayList<>();
			vonBisList.add(von);
			vonBisList.add(bis);
			// The row is flagged adjusted when tage is set and differs from the counted days,
			// whether the period was capped or is shorter than tage; the import origin stays null.
			addRow(
					vonBisList,
					periodicity,
					anzahlTage,
					tagesansatz,
					betragTotalChf,
					(dto.getTage() != null && days != dto.getTage()) ? true : false,
					null);
		}
	}

	private String getTagesansatz(TaggeldDto dto) {
		return LeoStringUtilities.formatDouble(dto.getAnsatz(), 2);
	}

	/**
	 * Multiplies days by the rate. 20 days at 150.0 give 3000.0, or -3000.0 when the dto total is
	 * negative, since only that total's sign is used.
	 */
	private Float getTotal(TaggeldDto dto, int anzahlTageInt, Float ansatz) {
		if (ansatz == null) {
			return null;
		}
		float total = anzahlTageInt * ansatz;
		Float dtoTotal = dto.getTotal(); // A negative dto total keeps the computed total negative
		if (dtoTotal != null && dtoTotal < 0) 
			total = total * -1.0f;
		return total;
	}

	public void deleteRow(int selectedRow) {
		// Out-of-range indexes, such as -1 for no selection, are ignored.
		if (selectedRow >= 0 && selectedRow < rows.size()) {
			rows.remove(selectedRow);
			fireTableRowsDeleted(selectedRow, selectedRow);
		}
	}

	public boolean isPeriodsAdjusted() {
		for (int i = 0; i < rows.size(); i++) {
			// Column 0 holds the Boolean from addRow or splitRow, so equals(true) matches only
			// rows flagged adjusted.
			if (getValueAt(i, 0).equals(true))
				return true;
		}
		return false;
	}

	/**
	 * Boundaries are collected once before splitting. Each split only creates dates already in
	 * that list, so the loop ends once no row holds a boundary inside it.
	 */
	public void splitTaggeldRows() {
		// alles auslesen
		boolean splitDone = false;
		boolean fire = false;
		ArrayList<Calendar> froms = getFroms(); // plus to!
		// Each pass splits at most one row and reports it, so the loop repeats until a full pass
		// finds nothing.
		do {
			splitDone = splitTaggeldRows(froms);
			if (splitDone)
				fire = true;
		} while (splitDone);
		
		// Split rows were changed without row events, so one data-changed event follows the sort;
		// nothing is sent when no row was split.
		if (fire) {
			sortModel();
			fireTableDataChanged();
		}
	}

	private void sortModel() {
		Collections.sort(rows, new CalendarComparator());
	}

	/**
	 * Splits the first row whose period holds a boundary after its von and not after its bis. Rows
	 * 1 to 31 January and 15 January to 15 February give boundaries 1 Jan, 1 Feb, 15 Jan and 16
	 * Feb. The first row splits into 1 to 14 and 15 to 31 January; a later pass splits the other
	 * into 15 to 31 January and 1 to 15 February.
	 */
	private boolean splitTaggeldRows(ArrayList<Calendar> froms) {

		// Get rows and split if need be
		for (int i = 0; i < rows.size(); i++) {
			// Get von
			String von = (String)getValueAt(i, 1);
			Calendar fromCal = DateUtils.createEmptyCalendarInstance();
			boolean fromOk = true;
			try {
				fromCal.setTime(fFormat.parse(von));
			} catch (ParseException e) {
				fromOk = false;
			}
			// Get bis
			String bis = (String)getValueAt(i, 2);
			Calendar toCal = DateUtils.createEmptyCalendarInstance();
			boolean toOk = true;
			try {
				toCal.setTime(fFormat.parse(bis));
			} catch (ParseException e) {
				toOk = false;
			}
			// Do we have to split?
			if (fromOk && toOk) {
				// Rows with an unreadable von or bis are never split.
				for (Calendar cal : froms) {
					if (cal.after(fromCal) && !cal.after(toCal)) {
						// We have to split!
						splitRow(i, fromCal, toCal, cal);
						return true; // we split, the caller starts over with the modified rows
					}
				}
			}
		}
		return false;
	}

	/**
	 * Shortens the row to end the day before cal and inserts a second row from cal to the old bis
	 * right after it. Both parts are flagged adjusted, keep the periodicity, rate and import
	 * origin, and get totals recomputed as days times rate.
	 */
	private void splitRow(int rowIndex, Calendar periodFromCal, Calendar periodToCal, final Calendar cal) {
		// get row
		List<Object> row = rows.get(rowIndex);
		
		// try to split - check dates
		Calendar toCal = (Calendar)cal.clone();
		// cal is the second part's first day, so it serves as the exclusive end for the first
		// part's count.
		int days = DateUtils.calculateNumberOfDays(periodFromCal, toCal);
		
		// adjust dates
		toCal.add(Calendar.DAY_OF_YEAR, -1);
		// Von - no need to set
		// Bis
		String bis = fFormat.format(toCal.getTime());
		row.set(2, bis);
		// Period adjusted
		row.set(0, true);
		// Periodicity - no need to set
		// Anzahl Tage
		row.set(4, "" + days);
		// Tagesansatz - no need to set
		// Betrag
		String tagesansatzChf = (String)row.get(5);
		String totalStr = (String)row.get(6);
		// The stored rate string is parsed back into a number so the totals can be recomputed.
		Float ansatz = Float.valueOf(tagesansatzChf);
		Float total = days * ansatz.floatValue();
		// A negative amount stays negative
		if (totalStr.startsWith("-")) {
			// The sign comes from the original total string. The second part below reads it from
			// the first part's recomputed total, which carries the same sign.
			total = total * -1.0f;
		}
		totalStr = LeoStringUtilities.formatDouble(total, 2);
		row.set(6, totalStr);
		
		// create new row
		ArrayList<Object> secondRow = new ArrayList<>();
		// Period adjusted
		secondRow.add(true);
		// Von
		String von = fFormat.format(cal.getTime());
		secondRow.add(von);
		// Bis
		bis = fFormat.format(periodToCal.getTime());
		secondRow.add(bis);
		// Periodicity
		secondRow.add(row.get(3));
		// Anzahl Tage
		toCal = (Calendar)periodToCal.clone();
		// The stored bis is inclusive, so it is moved one day on before counting the second part's
		// days.
		toCal.add(Calendar.DAY_OF_YEAR, 1);
		days = DateUtils.calculateNumberOfDays(cal, toCal);
		secondRow.add("" + days);

		// Tagesansatz
		secondRow.add(row.get(5));
		total = days * ansatz.floatValue();
		// A negative amount stays negative
		if (totalStr.startsWith("-")) {
			total = total * -1.0f;
		}
		totalStr = LeoStringUtilities.formatDouble(total, 2);
		secondRow.add(totalStr);
		// Import Origin Remains the same for the split records.
		secondRow.add(row.get(IMPORT_ORIGIN_INDEX));
		
		// now insert to new row
		rows.add(rowIndex+1, secondRow);
	}

	/**
	 * Gathers every row's von and the day after its bis as split boundaries, skipping any already
	 * present by Calendar.equals. Cutting at the day after a bis leaves the row ending there whole
	 * while cutting any row that runs past it.
	 */
	private ArrayList<Calendar> getFroms() {
		// alles auslesen

		ArrayList<Calendar> froms = new ArrayList<>();
		// Get rows and collect dates
		for (int i = 0; i < rows.size(); i++) {
			// Get von
			String von = (String)getValueAt(i, 1);
			Calendar fromCal = DateUtils.createEmptyCalendarInstance();
			boolean fromOk = true;
			try {
				fromCal.setTime(fFormat.parse(von));
			} catch (ParseException e) {
				fromOk = false;
			}
			// Add von
			if (fromOk && !froms.contains(fromCal)) {
				froms.add(fromCal);
			}
			// Get bis
			String bis = (String)getValueAt(i, 2);
			Calendar toCal = DateUtils.createEmptyCalendarInstance();
			boolean toOk = true;
			try {
				toCal.setTime(fFormat.parse(bis));
				toCal.add(Calendar.DAY_OF_YEAR, 1); // we have to split the row BEFORE the to date
			} catch (ParseException e) {
				toOk = false;
			}
			// Add bis
			if (toOk && !froms.contains(toCal)) {
				froms.add(toCal);
			}
		}
		return froms;
	}

	/**
	 * Orders rows by parsed von. It writes the outer cal1 and cal2 fields, so two sorts must not
	 * use it at once. An unreadable von is logged and compared as the cleared calendar.
	 */
	private class CalendarComparator implements Comparator<Object> {

		@Override
		public int compare(Object o1, Object o2) {
			
			cal1.clear();
			cal2.clear();
			
			ArrayList<?> al1 = (ArrayList<?>)o1;
			ArrayList<?> al2 = (ArrayList<?>)o2;
			
			try {
				cal1.setTime(fFormat.parse((String)al1.get(1)));
			} catch (ParseException e) {
				IFAlert.logError(e);
			}
			try {
				cal2.setTime(fFormat.parse((String)al2.get(1)));
			} catch (ParseException e) {
				IFAlert.logError(e);
			}
			
			return cal1.compareTo(cal2);
		}
	}

	public ImportOrigin getImportOrigin(int row) {
		// Rows from addRow(dto, limits) hold null here; an index outside the rows throws from the
		// list.
		return (ImportOrigin) rows.get(row).get(IMPORT_ORIGIN_INDEX);
	}
}
