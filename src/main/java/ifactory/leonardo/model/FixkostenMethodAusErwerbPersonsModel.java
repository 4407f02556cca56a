/*
 * Supplies the rows of a report table built from the figures of a calculation dialog. Row 0 holds
 * column headers and row 1 the partner. Each other person of the dialog follows in its own row,
 * and the last row holds totals. The constructor copies the dialog's person list without the
 * partner, so row r maps to index r - 2 both in that list and in the dialog's per-person getters.
 * Every cell is read from the dialog at call time and formatted as an amount or a two-decimal
 * percentage.
 */
package ifactory.leonardo.model;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.gui.LocaleAttributes;
import ifactory.leonardo.gui.masks.input.death.BestimmungVAErwerb;
import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.querytable.PersonsListModel;

import java.util.ArrayList;
import java.util.List;

public class FixkostenMethodAusErwerbPersonsModel extends PersonsListModel {

	private NamedPerson partner;
	/**
	 * The dialog's persons without the partner, in their original order; row r shows persons.get(r
	 * - 2).
	 */
	private List<NamedPerson> persons;
	/**
	 * The full list from the dialog, partner included; only the row count reads it.
	 */
	private List<NamedPerson> calcPersons;
	private int partnerSex = 2; //unknown sex
	private BestimmungVAErwerb calcDialog;
	
	public FixkostenMethodAusErwerbPersonsModel(PanelListColumnModel columnModel, ObjectSpaceManager manager, BestimmungVAErwerb calcDialog) {
		super(columnModel, manager, null, null, null, null, false); //query only
		this.calcDialog = calcDialog;
		partner = (NamedPerson)manager.findObject("partner");
		if (partner.getField("birthdate").getValue() != null) {
			partnerSex = partner.getSex();
		}
		calcPersons = calcDialog.getPersons();
		persons = new ArrayList<NamedPerson>();
		// Filtering uses equals, so every entry equal to the partner is dropped.
		for (NamedPerson person : calcPersons) {
			if (!person.equals(partner)) {
				persons.add(person);
			}
		}
	}

	@Override
	public NamedObject createWorkingRow() {
		fWorkingRow = null;
		return null;
	}

	@Override
	public boolean mustCreateWorkingRow() {
		return false; //query only
	}

	@Override
	public int getRTFRowCount() {
		// With the partner plus three others in calcPersons, this gives 6 rows: the header at 0,
		// the partner at 1, the others at 2 to 4, and the total at 5.
		return calcPersons.size() + 2; //column headers + partner + persons + total row
	}

	@Override
	public void doQuery() {
		//query only
	}

	@Override
	public Object getValue(int rowIndex, int columnIndex) {
		if (rowIndex < 0) {
			return null;
		}
		
		// The total-row check runs before the others, so with an empty calcPersons the count is 2
		// and row 1 shows totals instead of the partner.
		if (rowIndex == getRTFRowCount() - 1) {
			return getTotalRowValue(columnIndex);
		}
		
		if (rowIndex == 0) {
			return getRTFColumnHeader(columnIndex);
		}
		
		if (rowIndex == 1) {
			return getRow1Value(columnIndex);
		}
		
		return getValueForPerson(rowIndex, columnIndex);
	}

	private Object getValueForPerson(int rowIndex, int columnIndex) {
		// Row 2 is the first person after the partner; every column getter below passes the same
		// rowIndex - 2 to the dialog, so per-person values are read by the same position as this
		// list.
		NamedPerson person = persons.get(rowIndex - 2);
		if (columnIndex == 0) {
			return getLastnameFirstnameValue(person);
		}
		else if (columnIndex == 1) {
			// Columns 1, 3, 5 and 8 are shown as percentages and columns 2, 4, 6 and 7 as whole
			// amounts; an unset value shows as an empty cell.
			return getCol1Value(rowIndex);
		}
		else if (columnIndex == 2) {
			return getCol2Value(rowIndex);
		}
		else if (columnIndex == 3) {
			return getCol3Value(rowIndex);
		}
		else if (columnIndex == 4) {
			return getCol4Value(rowIndex);
		}
		else if (columnIndex == 5) {
			return getCol5Value(rowIndex);
		}
		else if (columnIndex == 6) {
			return getCol6Value(rowIndex);
		}
		else if (columnIndex == 7) {
			return getCol7Value(rowIndex);
		}
		else if (columnIndex == 8) {
			return getCol8Value(rowIndex);
		}
		return null;
	}

	private Object getCol8Value(int rowIndex) {
		Number value = calcDialog.getPersonTotalProzent(rowIndex - 2);
		return value == null ? "" : formatFloat(value) + " %";
	}

	private Object getCol7Value(int rowIndex) {
		Number value = calcDialog.getPersonTotalQuote(rowIndex - 2);
		return value == null ? "" : IFStringUtils.formatLong(value);
	}

	private Object getCol6Value(int rowIndex) {
		Number value = calcDialog.getPersonAnrechnungQuote(rowIndex - 2);
		return value == null ? "" : IFStringUtils.formatLong(value);
	}

	private Object getCol5Value(int rowIndex) {
		Number value = calcDialog.getPersonAnrechnungProzent(rowIndex - 2);
		return value == null ? "" : formatFloat(value) + " %";
	}

	private Object getCol4Value(int rowIndex) {
		Number value = calcDialog.getPersonFixkostenQuote(rowIndex - 2);
		return value == null ? "" : IFStringUtils.formatLong(value);
	}

	private Object getCol3Value(int rowIndex) {
		Number value = calcDialog.getPersonFixkostenProzent(rowIndex - 2);
		return value == null ? "" : formatFloat(value) + " %";
	}

	private Object getCol2Value(int rowIndex) {
		Number value = calcDialog.getPersonVarQuote(rowIndex - 2);
		return value == null ? "" : IFStringUtils.formatLong(value);
	}

	private Object getCol1Value(int rowIndex) {
		Number value = calcDialog.getPersonVarProzent(rowIndex - 2);
		return value == null ? "" : formatFloat(value) + " %";
	}

	private Object getLastnameFirstnameValue(NamedPerson person) {
		// A missing name part becomes empty and the trim removes the extra space, so a person with
		// only a last name shows just that name.
		String lastName = (String)person.getAttribute("lastname");
		if (lastName == null)
			lastName = "";
		String firstName = (String)person.getAttribute("firstname");
		if (firstName == null)
			firstName = "";
		return (lastName + " " + firstName).trim();
	}

	private Object getRow1Value(int columnIndex) {
		if (columnIndex == 0) {
			return LeonardoMessages.getString(partnerSex == 0 ? "labelPartner.male" : "labelPartner.female");
		}
		else if (columnIndex == 1) {
			return getRow1Col1Value();
		}
		else if (columnIndex == 2) {
			return getRow1Col2Value();
		}
		else if (columnIndex == 3) {
			return getRow1Col3Value();
		}
		else if (columnIndex == 4) {
			return getRow1Col4Value();
		}
		else if (columnIndex == 6) {
			return getRow1Col6Value();
		}
		else if (columnIndex == 7) {
			return getRow1Col7Value();
		}
		else if (columnIndex == 8) {
			return getRow1Col8Value();
		}
		return null;
	}

	private Object getRow1Col8Value() {
		Number value = calcDialog.getpartnerTotalPerc();
		return value == null ? "" : formatFloat(value) + " %";
	}

	private Object getRow1Col7Value() {
		Number value = calcDialog.getPartnerTotal();
		return value == null ? "" : IFStringUtils.formatLong(value);
	}

	private Object getRow1Col6Value() {
		Number value = calcDialog.getVersorgteAnrechnung();
		return value == null ? "" : IFStringUtils.formatLong(value);
	}

	private Object getRow1Col4Value() {
		Number value = calcDialog.getVersorgteFixkosten();
		return value == null ? "" : IFStringUtils.formatLong(value);
	}

	private Object getRow1Col3Value() {
		Number value = calcDialog.getVersorgteFixkostenProzent();
		return value == null ? "" : formatFloat(value) + " %";
	}

	private Object getRow1Col2Value() {
		Number value = calcDialog.getVersorgteVarteil();
		return value == null ? "" : IFStringUtils.formatLong(value);
	}

	private Object getRow1Col1Value() {
		Number value = calcDialog.getVersorgteVarProzent();
		return value == null ? "" : formatFloat(value) + " %";
	}

	private Object getTotalRowValue(int columnIndex) {
		// Totals exist only for columns 2, 4, 6, 7 and 8; any other column gives an empty string
		// rather than null.
		if (columnIndex == 2) {
			Number value = calcDialog.getVarteilTotal();
			return value == null ? "" : IFStringUtils.formatLong(value);
		}
		else if (columnIndex == 4) {
			Number value = calcDialog.getFixkostenTotal();
			return value == null ? "" : IFStringUtils.formatLong(value);
		}
		else if (columnIndex == 6) {
			Number value = calcDialog.getAnrechnungTotal(); 
			return value == null ? "" : IFStringUtils.formatLong(value);
		}
		else if (columnIndex == 7) {
			Number value = calcDialog.getVersorgAusfallTotal();
			return value == null ? "" : IFStringUtils.formatLong(value);
		}
		else if (columnIndex == 8) {
			Number value = calcDialog.getVersorgAusfallTotalProz();
			return value == null ? "" : formatFloat(value) + " %";
		}
		return "";
	}

	@Override
	public String getTableTitle() {
		return ""; //no title
	}

	@Override
	public boolean isColorAllRows() {
		return false;
	}

	@Override
	public boolean hasRTFTotalRow() {
		return true;
	}
	
	private String formatFloat(Object value) {
		if (value == null)
			return null;
		else {
			// Rounds to two decimals before locale formatting; for example 12.006 becomes 1200.6,
			// rounds to 1201 and is shown as 12.01.
			return LocaleAttributes.getFloatOutputFormat().format(Math.round(((Number)value).floatValue()*100)/(float)100);
		}
	}

	@Override
	public boolean isWideColumn(int col) {
		// Matches getWideColumns, which lists the same four columns 1, 3, 5 and 7.
		return col == 1 || col == 3 || col == 5 || col == 7;
	}

	@Override
	public List<Integer> getWideColumns() {
		// A new list is built on each call, so a caller can change it without affecting later
		// calls.
		ArrayList<Integer> v = new ArrayList<Integer>();
		v.add(1);
		v.add(3);
		v.add(5);
		v.add(7);
		return v;
	}
}
