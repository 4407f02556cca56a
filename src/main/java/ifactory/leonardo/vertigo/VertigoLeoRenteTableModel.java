/*
 * Backs a Swing table of pension periods that is kept sorted by start date. Each row holds a from
 * date, a to date, a month count, a periodicity, an optional invalidity percentage and an amount.
 * Rows arrive either as ready strings or from a period DTO; for a DTO, an open end date is derived
 * from person data, a pension id and optional limits, then everything is turned into strings and
 * passed to the string-based add. In a death case the invalidity column is left out of both the
 * visible columns and the stored row lists, and column names are remapped to match. The first
 * column is not stored but recomputed on every read by testing the row for overlap with all other
 * rows.
 */
package ifactory.leonardo.vertigo;

import ag.leonardo.core.api.utils.DateUtils;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoStringUtilities;
import com.calbetra.util.IFAlert;

import ifactory.leonardo.model.LeonardoCase;
import ifactory.leonardo.model.Timeline;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.swing.table.AbstractTableModel;

/**
 * Logical column indexes. In a death case, visible column 5 shows the amount, because
 * INVALIDITY_INDEX is skipped.
 */
public class VertigoLeoRenteTableModel extends AbstractTableModel {
	public static final int OVERLAPS_INDEX            = 0;

	public static final int DATUM_BEGINN_PERIODE_INDEX = 1;
	public static final int DATUM_ENDE_PERIODE_INDEX   = 2;
	public static final int MONTHS_INDEX               = 3;
	
	public static final int PERIODICITY_INDEX         = 4;
	public static final int INVALIDITY_INDEX          = 5;
	public static final int BETRAG_INDEX              = 6;

	
	private static final String DATE_AHV_AGE_SHORT = "date.ahvage.short";
	
	/**
	 * A single static, non-lenient German medium date format used for all parsing and formatting,
	 * so an impossible day such as the 31st of February fails with a ParseException instead of
	 * rolling over.
	 */
	private static DateFormat fFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMAN);
	static {
		fFormat.setLenient(false);
    }
	
	
	/**
	 * Each inner list is one row: an overlap placeholder, von, bis, months, periodicity,
	 * invalidity (only outside death cases), betrag, two null slots and the import origin, which
	 * always comes last.
	 */
	private transient List<List<Object>> rows;
	private boolean death;
	
	private transient VertigoFromDateComparator vertigoFromDateComparator;
	
	private transient VertigoPersonData partnerData;
	private transient VertigoPersonData harmedData;
	
	/**
	 * Person data for partner and harmed is loaded once here and later reused by the overlap
	 * checks and by the DTO-based addRow.
	 */
	public VertigoLeoRenteTableModel(VertigoDialog vertigoDialog) {
		LeonardoCase leonardoCase = vertigoDialog.getLeonardoCase();
		ZasDaten vertigoData = vertigoDialog.getVertigoData();
		partnerData = VertigoUtils.getPersonData("partner", vertigoData, vertigoDialog, fFormat, leonardoCase);
		harmedData = VertigoUtils.getPersonData("harmed", vertigoData, vertigoDialog, fFormat, leonardoCase);
		
		int caseKind = leonardoCase.getCaseKind();
		// case kind 1 is a death case
		death = caseKind == 1;

		rows = new ArrayList<List<Object>>();
		vertigoFromDateComparator = new VertigoFromDateComparator();
	}
	
	/**
	 * Gives 7 columns normally and 6 in a death case, where the invalidity column is dropped.
	 */
	public int getColumnCount() {
		return 6 + (death ? 0 : 1);
	}

	public String getColumnName(int col) {
		col = mapColumn(col);
		
		String columnName;
		
		switch (col) {
			case OVERLAPS_INDEX:
				columnName = "";
				break;
			case DATUM_BEGINN_PERIODE_INDEX:
				columnName = LeonardoMessages.getString("abstract.from");
				break;
			case DATUM_ENDE_PERIODE_INDEX:
				columnName = LeonardoMessages.getString("abstract.to");
				break;
			case MONTHS_INDEX:
				columnName = DialogMessages.getString("insurances.payment.months");
				break;
			case PERIODICITY_INDEX:
				columnName = LeonardoMessages.getString("periode");
				break;
			case INVALIDITY_INDEX:
				columnName = DialogMessages.getString("insurances.payment.eufpercent");
				break;
			case BETRAG_INDEX:
				columnName = DialogMessages.getString("insurances.payment.ansatz");
				break;
			default:
				columnName = "???";
				break;
		}
		
		return columnName;
	}

	/**
	 * Turns a visible column into a logical index. In a death case, every column from 5 on moves
	 * up by one, so visible 5 becomes BETRAG_INDEX (6) and visible 4 stays PERIODICITY_INDEX.
	 */
	private int mapColumn(int columnIndex) {
		if (death) {
			if (columnIndex >= INVALIDITY_INDEX) {
				++ columnIndex;
			}
		}
		return columnIndex;
	}
	
	/**
	 * add a new row to the table and re-sort it by 'von'
	 */
	public void addRow(String von, String bis, String months,
	                   String betrag, String periodicity,
	                   String invalidity, ImportOrigin importOrigin) {
		// The order of adds must match the layout that getValueAt and getImportOrigin read.
		// Invalidity is left out in death cases, so visible column indexes equal list indexes.
		List<Object> row = new ArrayList<Object>();

		row.add(Boolean.valueOf(false));
		row.add(von);
		row.add(bis);
		row.add(months);
		row.add(periodicity);
		if (!this.death) {
			row.add(invalidity);
		}
		row.add(betrag);
		
		row.add(null);
		row.add(null);
		
		// getImportOrigin reads the last element, so the origin has to stay at the end of the
		// list.
		row.add(importOrigin);
		
		rows.add(row);
		// Sorting can change the position of any existing row, so listeners are told the whole
		// table changed, not that one row was inserted.
		sortModel();
		fireTableDataChanged();
	}
	
	public int getRowCount() {
		return rows.size();
	}
	
	/**
	 * Only the overlap column renders as a checkbox; every other cell is treated as text.
	 */
	public Class<?> getColumnClass(int column) {
		if (column == OVERLAPS_INDEX) {
			return Boolean.class;
		}

		return String.class;
	}

	public Object getValueAt(int row, int col) {
		if (death && col >= 6) {
			col--;
		}
		
		Object value = null;
		if (row >= 0 && row < rows.size()) {
			// The stored Boolean at index 0 is never read; the flag is recomputed on each call,
			// which costs one comparison against every other row.
			if (col == OVERLAPS_INDEX) {
				value = Boolean.valueOf(hasOverlaps(row));
			} else {
				List<Object> rowData = rows.get(row);
				value = rowData.get(col);
			}
		}

		return value;
	}
	
	/**
	 * Returns at the first other row whose period overlaps this one. A table with a single row
	 * gives false.
	 */
	private boolean hasOverlaps(final int row) {
		for (int i = 0; i < rows.size(); ++ i) {
			if (i != row) {
				boolean hasOverlaps = VertigoUtils.isPeriodsOverlap(this, row, this, i, DATUM_BEGINN_PERIODE_INDEX, DATUM_ENDE_PERIODE_INDEX, fFormat, harmedData, partnerData, death);
				if (hasOverlaps) {
					return true;
				}
			}
		}
		return false;
	}
	
	public void clear() {
		rows.clear();
		fireTableDataChanged();
	}
	
	/**
	 * Adds DTO data to the Leonardo table model
	 */
	public void addRow(RentenPeriodeDto periode,
	                   String personId,
	                   String /* e.g. pension-age, pension-partner, etc. */ pensionId,
	                   Calendar limitVonCal, Calendar limitBisCal,
	                   List<RentenDto> rentenDtos,
	                   PersonDto personData) {
		// von is expected without a day, because "01." is put in front of it before parsing. A
		// blank bis is filled from pensionId. The DTO is silently skipped when no end can be found
		// or when the period lies wholly outside the limits.
		String von = periode.getVon();
		String bis = periode.getBis();
		String betrag = LeoStringUtilities.formatDouble(periode.getAnsatz(), 2);
		Integer invalidity = periode.getInvalidProzent();
		String invalidityStr = invalidity == null ? null : invalidity.toString();
		String periodicity = DialogMessages.getString("insurances.payment.permonth"); 

		VertigoPersonData harmedDataObj = this.harmedData;
		VertigoPersonData partnerDataObj = this.partnerData;

		// Last day of the birth month in the year of the 25th birthday. For example, a birth on
		// 15.03.2000 goes to 15.03.2025, then 15.04.2025, then 01.04.2025, and the result is
		// 31.03.2025.
		Calendar otherPersonAhvCalMinusOne = null;
		Calendar child25MinusOneCal = null;
		if (personData != null) {
			Calendar childGt = personData.getBirthdate();
			if (childGt != null) {
				child25MinusOneCal = DateUtils.createEmptyCalendarInstance();
				child25MinusOneCal.setTime(childGt.getTime());
				
				child25MinusOneCal.add(Calendar.YEAR, 25);
				child25MinusOneCal.add(Calendar.MONTH, 1);
				child25MinusOneCal.set(Calendar.DAY_OF_MONTH, 1);
				child25MinusOneCal.add(Calendar.DAY_OF_YEAR, -1);
			}
		}
		
		Calendar latestZusatzrenteCalendar = Calendar.getInstance();
		latestZusatzrenteCalendar.clear();
		latestZusatzrenteCalendar.set(Calendar.YEAR, 2007);
		latestZusatzrenteCalendar.set(Calendar.MONTH, Calendar.DECEMBER);
		latestZusatzrenteCalendar.set(Calendar.DAY_OF_MONTH, 31);
		
		String fromStr = von;
		fromStr = "01." + fromStr;
		Calendar fromCal = DateUtils.createEmptyCalendarInstance();
		// If parsing fails, the error is only logged and fromCal keeps the value DateUtils gave
		// it.
		try {
			fromCal.setTime(fFormat.parse(fromStr));
		} catch (ParseException e) {
			IFAlert.logError(e);
		}
		
		String toStr = bis;
		Calendar toCal = DateUtils.createEmptyCalendarInstance();
		if (!"".equals(toStr) && toStr != null) {
			try {
				toStr = VertigoUtils.setDaysToToString(toStr);
				toCal.setTime(fFormat.parse(toStr));
			} catch (ParseException e) {
				IFAlert.logError(e);
			}
		} else {
			if ("pension-age".equals(pensionId) || "pension-helpless".equals(pensionId)) {
				toCal.setTime(harmedDataObj.getDeath().getTime());
				toCal.add(Calendar.DAY_OF_YEAR, -1);
			} else if ("pension-partner".equals(pensionId)) {
				toCal.setTime(latestZusatzrenteCalendar.getTime());
			} else if ("pension-witwe".equals(pensionId) && partnerDataObj.getGt() != null) {
				if (partnerDataObj.getSex() == Sex.WEIBLICH) {
					toCal.setTime(partnerDataObj.getAhvMinusOne().getTime());
				} else {
					Calendar _youngestChild18Cal = VertigoUtils.getYoungestChild18Cal(rentenDtos, fFormat);
					// Without a youngest child date, no end can be derived, so no row is added.
					if (_youngestChild18Cal == null) {
						return;
					}
					_youngestChild18Cal.add(Calendar.DAY_OF_YEAR, -1);
					toCal.setTime(_youngestChild18Cal.getTime());
				}
			} else if ("other-person-pension".equals(pensionId)) {
				if (personData.getBirthdate() == null) {
					return;
				}
				Calendar otherPersonAhvCal = (Calendar) personData.getBirthdate().clone();
				// The AHV age is reached at 65 for a male and at 64 otherwise; the period ends the
				// day before. For example, a female born on 10.06.1960 gets an end of 09.06.2024.
				otherPersonAhvCal.add(Calendar.YEAR, personData.getSex() == Sex.MAENNLICH ? 65 : 64);
				otherPersonAhvCalMinusOne = (Calendar) otherPersonAhvCal.clone();
				otherPersonAhvCalMinusOne.add(Calendar.DAY_OF_YEAR, -1);

				if (personData.getSex() == Sex.WEIBLICH) {
					toCal.setTime(otherPersonAhvCalMinusOne.getTime());
				} else {
					Calendar _youngestChild18Cal = VertigoUtils.getYoungestChild18Cal(rentenDtos, fFormat);
					if (_youngestChild18Cal == null) {
						return;
					}
					_youngestChild18Cal.add(Calendar.DAY_OF_YEAR, -1);
					toCal.setTime(_youngestChild18Cal.getTime());
				}
			} else { // Kind
				if (child25MinusOneCal != null) {
					toCal.setTime(child25MinusOneCal.getTime());
				} else {
					toCal.setTime(harmedDataObj.getAhv().getTime());
					toCal.add(Calendar.DAY_OF_YEAR, -1);
				}
			}
		}
		
		// A period that ends before limitVonCal is dropped; otherwise its start is clipped up to
		// the limit. limitBisCal below mirrors this for the end.
		if (limitVonCal != null) {
			if (toCal.before(limitVonCal)) {
				return;
			} else if (fromCal.before(limitVonCal)) {
				fromCal.setTime(limitVonCal.getTime());
			}
		}
		
		if (limitBisCal != null) {
			if (fromCal.after(limitBisCal)) {
				return;
			} else if (toCal.after(limitBisCal)) {
				toCal.setTime(limitBisCal.getTime());
			}
		}
		

		von = fFormat.format(fromCal.getTime());
		bis = fFormat.format(toCal.getTime());

		
		// A to date that hits a known boundary is shown as a label instead of a date. The checks
		// are tried in order, and Calendar.equals compares calendar settings as well as the
		// instant.
		if ("harmed".equals(personId) && toCal.equals(harmedDataObj.getAhvMinusOne())) {
			bis = LeonardoMessages.getString(DATE_AHV_AGE_SHORT);
		} else if (toCal.equals(harmedDataObj.getDeathMinusOne())) {
			bis = LeonardoMessages.getString("casekind.death");
		} else if ("pension-witwe".equals(pensionId) && toCal.equals(partnerDataObj.getAhvMinusOne())) {
			bis = LeonardoMessages.getString(DATE_AHV_AGE_SHORT);
		} else if ("other-person-pension".equals(pensionId) && toCal.equals(otherPersonAhvCalMinusOne)) {
			bis = LeonardoMessages.getString(DATE_AHV_AGE_SHORT);
		}
		
		int months = Timeline.calculateNumberOfMonths(fromCal, toCal);

		// The periodicity is always per month, and the import origin is null for rows built from a
		// DTO.
		addRow(von, bis, Integer.toString(months), betrag, periodicity, invalidityStr, null);
	}
	
	/**
	 * Checks each unordered pair of rows once and stops at the first overlap, so fewer than two
	 * rows give false.
	 */
	public boolean isPeriodsOverlap() {
		int count = getRowCount();

		for (int i = 0; i < (count - 1); ++i) {
			for (int j = (i + 1); j < count; ++ j) {
				boolean overlaps = VertigoUtils.isPeriodsOverlap(this, i, this, j, DATUM_BEGINN_PERIODE_INDEX, DATUM_ENDE_PERIODE_INDEX, fFormat, harmedData, partnerData, death);
				if (overlaps) {
					return true;
				}
			}
		}
		return false;
	}

    /**
	 * sorts a List by 'von'
	 */
	private void sortModel() {
		// Sorts the list in place. Any row index held from before this call may now point to a
		// different row.
		Collections.sort(rows, vertigoFromDateComparator);
    }
	
	/**
	 * An index outside the table is ignored. Removing a row leaves the rest in order, so no
	 * re-sort is needed.
	 */
	public void deleteRow(int selectedRow) {
		if (selectedRow >= 0 && selectedRow < rows.size()) {
			rows.remove(selectedRow);
			fireTableRowsDeleted(selectedRow, selectedRow);
		}
	}
	
	/**
	 * Takes the last element, which works for both row lengths, with or without invalidity. An
	 * invalid row index throws from List.get.
	 */
	public ImportOrigin getImportOrigin(int row) {
		int size = rows.get(row).size();
		return (ImportOrigin) rows.get(row).get(size - 1);
	}
	
}
