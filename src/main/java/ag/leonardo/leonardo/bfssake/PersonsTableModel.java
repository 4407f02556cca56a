/*
 * Swing table model with one row per person, used to choose people and set each person's from-date
 * and age limit. addRow builds each row. It can look up a row saved earlier in the manager's
 * object space, keep that row's selection, from-date and age, and then pull the from-date up to
 * the accident date, the birthdate or the person's start date. In death mode the select column is
 * hidden, so every view column index is shifted up by one before it reaches the row data. Real
 * edits mark the rechner as modified, fire a cell update and refresh the chart.
 */
package ag.leonardo.leonardo.bfssake;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.InputMessages;

import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.NamedVector;
import ifactory.leonardo.model.ObjectNotDeclaredError;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.swing.table.AbstractTableModel;

public class PersonsTableModel extends AbstractTableModel {

	/**
	 * Positions of the values inside each row list. NUM_OF_COLUMNS counts the visible columns, so
	 * the NamedObject stored after the age is never shown.
	 */
	public static final int SELECT_INDEX = 0, PERSON_INDEX = 1, BIRTHDAY_INDEX = 2,
							FROM_INDEX = 3, AGE_INDEX = 4, NUM_OF_COLUMNS = 5;

	/**
	 * Positions inside a saved row taken from the NamedVector; their order differs from the live
	 * row layout, e.g. the selection flag is last here but first in a live row.
	 */
	public static final int SAVED_PERSON_NAME_INDEX = 0, SAVED_FROM_DATE_INDEX = 1,
	                        SAVED_AGE_INDEX = 2, SAVED_SELECTED_INDEX = 3;
	/**
	 * Shared formatter for the birthdate column, giving German medium-style dates; it is not
	 * lenient.
	 */
	private static DateFormat fFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMAN);
	static {
		fFormat.setLenient(false);
	}
	/**
	 * Each row holds the selected Boolean, the name, the birthdate string, the from-date, the age
	 * and then the NamedObject itself, which getNamedPerson reads back as the last element.
	 */
	private transient List<List<Object>> rows;
	private Date accidentDate;
	private BfsSakeHilfsrechner bfsSakeHilfsrechner;

	public PersonsTableModel(BfsSakeHilfsrechner rechner) {
		bfsSakeHilfsrechner = rechner;
		rows = new ArrayList<>();
		// Read once here, so a later change to the rechner's accident date does not reach rows
		// that already exist.
		accidentDate = rechner.getAccidentDate();
	}

	public int getColumnCount() {
		return bfsSakeHilfsrechner.isDeath() ? NUM_OF_COLUMNS - 1 : NUM_OF_COLUMNS;
	}

	public int getRowCount() {
		return rows.size();
	}

	public String getColumnName(int col) {
		if (bfsSakeHilfsrechner.isDeath()) {
			// In death mode view column 0 is the person column, so the index moves past the hidden
			// select column.
			col++;
		}
		switch (col) {
			case SELECT_INDEX: return " ";
			case PERSON_INDEX: return DialogMessages.getString("person");
			case BIRTHDAY_INDEX: return DialogMessages.getString("basic.partner.birthdate");
			case FROM_INDEX: return InputMessages.getString("bfs.table.von");
			case AGE_INDEX: return DialogMessages.getString("laengstensbis");
		}
		return "???";
	}

	public Class<?> getColumnClass(int col) {
		if (bfsSakeHilfsrechner.isDeath()) {
			col++;
		}
		switch (col) {
			case SELECT_INDEX: return Boolean.class;
			case PERSON_INDEX: return String.class;
			case BIRTHDAY_INDEX: return String.class;
			case FROM_INDEX: return Date.class;
			case AGE_INDEX: return Integer.class;
		}
		return null;
	}

	public Object getValueAt(int row, int col) {
		List<Object> rowData = rows.get(row);
		if (bfsSakeHilfsrechner.isDeath()) {
			col++;
		}
		return rowData.get(col);
	}

	/**
	 * Uses the stored index with no death-mode shift, so column 0 is always the selection flag.
	 */
	public Object getRealValueAt(int row, int col) {
		List<Object> rowData = rows.get(row);
		return rowData.get(col);
	}

	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		List<Object> rowData = rows.get(rowIndex);
		if(bfsSakeHilfsrechner.isDeath()) {
			columnIndex++;
		}
		Object currentValue = rowData.get(columnIndex);
		// Equal or both-null values return early, so setModified and the chart refresh run only on
		// a real change.
		if(currentValue == null) {
			if(aValue == null)
				return;
		} else if(currentValue.equals(aValue))
			return;
		bfsSakeHilfsrechner.setModified(true);
		rowData.set(columnIndex, aValue);
		fireTableCellUpdated(rowIndex, columnIndex);
		bfsSakeHilfsrechner.updateChart();
	}

	public boolean isCellEditable(int row, int col) {
		if (bfsSakeHilfsrechner.isDeath()) {
			col++;
		}

		if (bfsSakeHilfsrechner.isDeath()) {
			return row == 0 || col != SELECT_INDEX ? false : true;
		}

		// Row 0 is never editable; on other rows only the select, from-date and age cells are
		// editable, while the name and birthdate stay fixed.
		return row == 0 ? false
				: col == AGE_INDEX || col == SELECT_INDEX
				|| col == FROM_INDEX ? true : false;
	}

	/**
	 * returns true, if the saved from-date of any harmed person differs from the acc-date
	 */
	public boolean isBadHarmedFromDate(List<NamedPerson> personsVec) {
		// The saved object's name gets the sake year appended except for 2004, e.g. year 2010
		// looks up "bfsPersonsTableModel2010"; a missing object leaves null and the method answers
		// false.
		NamedVector savedPersonsVec = null;
		try {
			savedPersonsVec = (NamedVector) bfsSakeHilfsrechner.getManager()
					.findObject("bfsPersonsTableModel" +
							(bfsSakeHilfsrechner.getSakeYear() == 2004 ? ""
									: bfsSakeHilfsrechner.getSakeYear()));
		} catch (ObjectNotDeclaredError e) {
			// ignore
		}
		if (savedPersonsVec == null)
			return false;

		for (NamedPerson person : personsVec) {
			// Only persons whose name is "harmed" are checked.
			if (!person.getName().equals("harmed"))
				continue;

			String personName = (String) person.getAttribute("bezeichnung");

			List<Object> rowVec =
					extractRow(savedPersonsVec, personName);

			if (rowVec == null)
				continue;

			Date fromDate = (Date) rowVec.get(SAVED_FROM_DATE_INDEX);

			// A saved null from-date never equals the accident date, so it also counts as
			// differing.
			if (!accidentDate.equals(fromDate)) {
				return true;
			}
		}
		return false;
	}

	public void addRow(NamedObject namedObject, boolean alwaysForceUt) {
		// By default saved rows are consulted only outside death mode.
		addRow(namedObject, alwaysForceUt, !bfsSakeHilfsrechner.isDeath());
	}


	public void addRow(NamedObject namedObject, boolean alwaysForceUt, boolean considerObjectSpace) {
		ArrayList<Object> rowData = new ArrayList<>();

		NamedVector personsVec = getPersonsNamedVector(considerObjectSpace);

		String personName = (String) namedObject.getAttribute("bezeichnung");

		// In death mode only the first row added is relabelled with the prefixed last and first
		// name.
		if (bfsSakeHilfsrechner.isDeath() && rows.isEmpty()) {
			String lastName = getLastName(namedObject);
			String firstName = getFirstName(namedObject);
			personName = updatePersonName(namedObject, lastName, firstName);
		}


		boolean selected = true;
		List<Object> rowVec = null;
		Date fromDate = null;
		Integer age = null;
		if (personsVec != null) {
			rowVec = extractRow(personsVec, personName);
			if (rowVec != null) {
				// The saved selection is reused, but in death mode every matched row is forced
				// back to selected.
				selected = (Boolean) rowVec.get(SAVED_SELECTED_INDEX);
				if (bfsSakeHilfsrechner.isDeath()) {
					selected = true;
				}
				fromDate = getFromDate(namedObject, alwaysForceUt, rowVec);
				age = (Integer) rowVec.get(SAVED_AGE_INDEX);
			}
		}
		rowData.add(selected);
		rowData.add(personName);

		// A missing birthdate leaves the birthdate cell null; updateFromDate then cannot derive a
		// from-date from it.
		Calendar gtCal = (Calendar) namedObject.getAttribute("birthdate");

		String dateStr = getDateStr(gtCal);

		rowData.add(dateStr);

		fromDate = updateFromDate(namedObject, fromDate, gtCal);

		rowData.add(fromDate);
		// A saved age wins outside death mode; otherwise the person's "endagehh" attribute fills
		// the age cell.
		if (age != null && !bfsSakeHilfsrechner.isDeath()) {
			rowData.add(age);
		} else {
			rowData.add(namedObject.getAttribute("endagehh"));
		}
		rowData.add(namedObject);
		rows.add(rowData);
		fireTableDataChanged();
	}

	/**
	 * With no from-date, the birthdate is used and raised to the accident date if earlier; e.g. a
	 * birthdate before the accident gives the accident date, and a later birthdate is kept.
	 */
	private Date updateFromDate(NamedObject namedObject, Date fromDate, Calendar gtCal) {
		if (fromDate == null) {
			if (gtCal != null) {
				Date date = ((Calendar) gtCal.clone()).getTime();
				fromDate = date;
				if (fromDate.before(accidentDate)) {
					fromDate = accidentDate;
				}
			}
		}
		if (bfsSakeHilfsrechner.isDeath()) {
			if (!namedObject.getName().equals("harmed")) {
				// In death mode a non-harmed person's from-date is never before that person's
				// start date, and a missing from-date becomes that start date.
				Calendar personStartCal = BfsSakeHilfsrechner.getPersonStartDate((NamedPerson) namedObject);
				if (fromDate == null || personStartCal.getTime().after(fromDate)) {
					fromDate = personStartCal.getTime();
				}
			}
		}
		return fromDate;
	}

	private String getDateStr(Calendar gtCal) {
		String dateStr = null;
		if (gtCal != null) {
			Date date = ((Calendar) gtCal.clone()).getTime();
			dateStr = fFormat.format(date);
		}
		return dateStr;
	}

	/**
	 * The saved from-date is raised to the accident date, then forced to the accident date for
	 * alwaysForceUt or "harmed", and finally raised to the birthdate; e.g. a saved date before the
	 * accident becomes the accident date, or the birthdate if that is later.
	 */
	private Date getFromDate(NamedObject namedObject, boolean alwaysForceUt, List<Object> rowVec) {
		Date fromDate;
		fromDate = (Date) rowVec.get(SAVED_FROM_DATE_INDEX);
		if (fromDate != null && fromDate.before(accidentDate)) {
			fromDate = accidentDate;
		}
		if (alwaysForceUt || ((NamedPerson) namedObject).getName().equals("harmed")) {
			fromDate = accidentDate;
		}
		Calendar birthday = ((NamedPerson) namedObject).getBirthdate();
		if (fromDate != null && fromDate.before(birthday.getTime())) {
			fromDate = birthday.getTime();
		}
		return fromDate;
	}

	/**
	 * Sex 0 picks the "bfs.versorger" prefix and any other value picks "bfs.versorgerin". The
	 * result reads "prefix last first", and a missing name part still leaves its space.
	 */
	private String updatePersonName(NamedObject namedObject, String lastName, String firstName) {
		String personName;
		if (((NamedPerson) namedObject).getSex() == 0) {
			personName = InputMessages.getString("bfs.versorger") +
					" " + lastName + " " + firstName;
		} else {
			personName = InputMessages.getString("bfs.versorgerin") +
					" " + lastName + " " + firstName;
		}
		return personName;
	}

	private String getLastName(NamedObject namedObject) {
		String lastName = (String) ((NamedPerson) namedObject).getAttribute("lastname");
		if (lastName == null) {
			lastName = "";
		}
		return lastName;
	}

	private String getFirstName(NamedObject namedObject) {
		String firstName;
		firstName = (String) ((NamedPerson) namedObject).getAttribute("firstname");
		if (firstName == null) {
			firstName = "";
		}
		return firstName;
	}

	/**
	 * Same lookup and year-suffix rule as in isBadHarmedFromDate; when considerObjectSpace is
	 * false it returns null without querying the manager.
	 */
	private NamedVector getPersonsNamedVector(boolean considerObjectSpace) {
		NamedVector personsVec = null;
		try {
			if (considerObjectSpace) {
				personsVec = (NamedVector) bfsSakeHilfsrechner.getManager()
						.findObject("bfsPersonsTableModel" +
								(bfsSakeHilfsrechner.getSakeYear() == 2004 ? ""
										: bfsSakeHilfsrechner.getSakeYear()));
			}
		} catch (ObjectNotDeclaredError e) {
			// ignore
		}
		return personsVec;
	}

	/**
	 * Returns the first saved row whose name equals personName exactly, or else whose trimmed text
	 * after the first space matches. For example, "Prefix Last First" matches saved "Other Last
	 * First". A name without a space matches only exactly.
	 */
	private List<Object> extractRow(NamedVector namedVector, Object personName) {
		List<Object> vec = (List<Object>) namedVector.getValue();
		int personNameIndex = personName.toString().trim().indexOf(' ');
		String personStr = null;
		if (personNameIndex != -1) {
			personStr = personName.toString().trim().substring(personNameIndex + 1);
		}
		if (vec != null) {
			for (Iterator<?> it = vec.iterator(); it.hasNext(); ) {
				List<Object> rowVec = (List<Object>) it.next();
				if (rowVec.get(0).equals(personName)) {
					return rowVec;
				} else {
					int rowNameIndex = rowVec.get(0).toString().trim().indexOf(' ');
					if (personNameIndex == -1 || rowNameIndex == -1) {
						continue;
					}
					String rowStr = rowVec.get(0).toString().trim().substring(rowNameIndex + 1);
					if (rowStr.equals(personStr)) {
						return rowVec;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Returns the later of the row person's birthdate and the accident date.
	 */
	public Date getLowerDate(int row) {
		NamedPerson person = getNamedPerson(row);
		Calendar calendar = (Calendar) person.getAttribute("birthdate");
		Date lowerDate = calendar.getTime();
		if (lowerDate.before(accidentDate)) {
			lowerDate = accidentDate;
		}

		return lowerDate;
	}

	public NamedPerson getNamedPerson(int row) {
		List<Object> rowData = rows.get(row);

		return (NamedPerson)rowData.get(rowData.size() - 1);
	}

	/**
	 * Drops all rows, e.g. before they are rebuilt with addRow, and notifies the table.
	 */
	public void clear() {
		rows.clear();
		fireTableDataChanged();
	}

}
