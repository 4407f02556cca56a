/*
 * Supplies the cell texts of a read-only table of per-person shares for a pension calculation, and
 * takes every number ready-computed from the BestimmungVARenten dialog. getValue routes row 0 to
 * getRTFColumnHeader, row 1 to the partner, the last row to the totals and every row between to a
 * person. Person rows take their name from the persons list, which the constructor builds from the
 * dialog's persons without the partner, but take their numbers from dialog getters indexed by
 * rowIndex-2. Columns 1 to 8 hold percentages and amounts; columns 1, 3, 5 and 7 are reported as
 * wide.
 */
package ifactory.leonardo.model;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.gui.LocaleAttributes;
import ifactory.leonardo.gui.masks.input.death.BestimmungVARenten;
import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.querytable.PersonsListModel;

import java.util.ArrayList;
import java.util.List;

public class FixkostenMethodAusRentenPersonsModel extends PersonsListModel {

	private NamedPerson harmed;
	private NamedPerson partner;
	
	//sex of the partner not yet known
	private int partnerSex = 2;
	//other persons, i.e. relations except the partner
	private List<NamedPerson> persons;
	
	/**
	 * The dialog's own list including the partner; only its size is used, to size the table.
	 */
	private List<NamedPerson> calcPersons;
	
	private BestimmungVARenten calcDialog;

	/**
	 * Constructor.
	 * 
	 * @param columnModel
	 * @param manager
	 * @param calcDialog - dialog providing the calculated values
	 *                
	 */
	public FixkostenMethodAusRentenPersonsModel(PanelListColumnModel columnModel,
			ObjectSpaceManager manager, BestimmungVARenten calcDialog) {
		super(columnModel, manager, null, null, null, null, false);
		
		this.calcDialog = calcDialog;
		
		if(harmed == null)
			harmed = (NamedPerson)manager.findObject("harmed");

		partner = (NamedPerson)manager.findObject("partner");
		// Without a birthdate partnerSex stays 2, meaning not yet known.
		if(partner.getField("birthdate").getValue() != null)
			partnerSex = partner.getSex();

		//relative persons
		calcPersons = calcDialog.getPersons();
		persons = new ArrayList<NamedPerson>();
		
		//list without the partner
		for(NamedPerson person : calcPersons) {
			// The partner is excluded because it has its own row 1.
			if(!person.equals(partner))
				persons.add(person);
		}
	}

	/**
	 * Does not create any working rows.
	 * We only have to create new working rows
	 * if the user can add or delete a list item. 
	 * 
	 * @return null
	 */
	public NamedObject createWorkingRow() {
		//dummy, we are not adding any rows
		fWorkingRow = null;
		return fWorkingRow;
	}

	/**
	 * Does not create any new working rows
	 * 
	 * @return false
	 */
	public boolean mustCreateWorkingRow() {
		//dummy, we are not adding any rows
		return false;
	}

	/**
	 * RTF output
	 */
	public int getRTFRowCount() {
		//1 row for the column header
		//1 row for each person in the calculation, the partner included
		//1 additional row for the totals
		return calcPersons.size()+2;
	}

	public void doQuery() {
		//do nothing
	}

	public Object getValue(int rowIndex, int columnIndex) {

		if (rowIndex < 0) {
			return null;
		}
		// The totals check comes first, so the last index never reaches the person branch. For
		// example, a partner and two other persons make 5 rows: 0 header, 1 partner, 2 and 3
		// persons 0 and 1, 4 totals.
		if(rowIndex == getRTFRowCount() -1) {
			return getTotalRowValue(columnIndex);
		}
		else if(rowIndex == 0) {
			return getRTFColumnHeader(columnIndex);
		}
		else if(rowIndex == 1) {
			return getRow1Value(columnIndex);
		}

		// Every remaining index, 2 up to count-2, is a person row.
		return getValueForPerson(rowIndex, columnIndex);

	}
	
	private Object getValueForPerson(int rowIndex, int columnIndex) {

		//one row per person after the header row and the partner row
		int personIndex = rowIndex-2;
		// rowIndex-2 maps the first person row to index 0; rows past the list would make get
		// throw.
		NamedPerson person = persons.get(personIndex);

		if (columnIndex == 0) {
			return getLastnameFirstnameValue(person);
		}
		else if (columnIndex == 1) {
			// Columns 1 to 8 ignore the person and pass rowIndex-2 to the dialog, so the names
			// match the numbers only while the dialog indexes its persons in the same order,
			// partner excluded.
			return getValueForCol1(rowIndex);
		}
		else if (columnIndex == 2) {
			return getValueForCol2(rowIndex);
		}
		else if (columnIndex == 3) {
			return getValueForCol3(rowIndex);
		}
		else if (columnIndex == 4) {
			return getValueForCol4(rowIndex);
		}
		else if (columnIndex == 5) {
			return getValueForCol5(rowIndex);
		}
		else if (columnIndex == 6) {
			return getValueForCol6(rowIndex);
		}
		else if (columnIndex == 7) {
			return getValueForCol7(rowIndex);
		}
		else if (columnIndex == 8) {
			return getValueForCol8(rowIndex);
		}

		return null;
	}

	/**
	 * Column 8 shows the person's total as a percentage, and column 7 the same total as an amount.
	 */
	private Object getValueForCol8(int rowIndex) {
		Number value = calcDialog.getPersonTotalProzent(rowIndex-2);
		return value == null ? "" : formatFloat(value) + " %";
	}

	private Object getValueForCol7(int rowIndex) {
		Number value = calcDialog.getPersonTotalQuote(rowIndex-2);
		return value == null ? "" : IFStringUtils.formatLong(value);
	}

	private Object getValueForCol6(int rowIndex) {
		Number value = calcDialog.getPersonAnrechnungQuote(rowIndex-2);
		return value == null ? "" : IFStringUtils.formatLong(value);
	}

	private Object getValueForCol5(int rowIndex) {
		Number value = calcDialog.getPersonAnrechnungProzent(rowIndex-2);
		return value == null ? "" : formatFloat(value) + " %";
	}

	private Object getValueForCol4(int rowIndex) {
		Number value = calcDialog.getPersonFixkostenQuote(rowIndex-2);
		return value == null ? "" : IFStringUtils.formatLong(value);
	}

	private Object getValueForCol3(int rowIndex) {
		Number value = calcDialog.getPersonFixkostenProzent(rowIndex-2);
		return value == null ? "" : formatFloat(value) + " %";
	}

	private Object getValueForCol2(int rowIndex) {
		Number value = calcDialog.getPersonVarQuote(rowIndex-2);
		return value == null ? "" : IFStringUtils.formatLong(value);
	}

	private Object getValueForCol1(int rowIndex) {
		Number value = calcDialog.getPersonVarProzent(rowIndex-2);
		return value == null ? "" : formatFloat(value) + " %";
	}

	private Object getLastnameFirstnameValue(final NamedPerson person) {
		String lastName = (String)person.getAttribute("lastname");
		if(lastName == null)
			lastName = "";
		
		String firstName = (String)person.getAttribute("firstname");
		if(firstName == null)
			firstName = "";
		
		// Missing names become empty, and trim drops the separating space, so a person with only a
		// last name shows just that name.
		return (lastName+" "+firstName).trim();
	}

	private Object getRow1Value(int columnIndex) {

		//row 1 corresponds to the partner
		if (columnIndex == 0) {
			// Sex 0 gives the male label; any other value, 2 included, gives the female label.
			return LeonardoMessages.getString(partnerSex == 0 ? "labelPartner.male" : "labelPartner.female");
		}
		else if (columnIndex == 1) {
			return getRow1Column1Value();
		}
		else if (columnIndex == 2) {
			return getRow1Column2Value();
		}
		else if (columnIndex == 3) {
			return getRow1Column3Value();
		}
		else if (columnIndex == 4) {
			return getRow1Column4Value();
		}
		else if (columnIndex == 6) {
			return getRow1Column6Value();
		}
		else if(columnIndex == 7) {
			Number value = calcDialog.getPartnerTotal();
			return value == null ? "" : IFStringUtils.formatLong(value);
		}
		else if(columnIndex == 8) {
			Number value = calcDialog.getpartnerTotalPerc();
			return value == null ? "" : formatFloat(value) + " %";
		}
		
		return null;
	}

	private Object getRow1Column6Value() {
		Number value = calcDialog.getVersorgteAnrechnung();
		return value == null ? "" : IFStringUtils.formatLong(value);
	}

	private Object getRow1Column4Value() {
		Number value = calcDialog.getVersorgteFixkosten();
		return value == null ? "" : IFStringUtils.formatLong(value);
	}

	private Object getRow1Column3Value() {
		Number value = calcDialog.getVersorgteFixkostenProzent();
		return value == null ? "" : formatFloat(value) + " %";
	}

	private Object getRow1Column2Value() {
		Number value = calcDialog.getVersorgteVarteil();
		return value == null ? "" : IFStringUtils.formatLong(value);
	}

	private Object getRow1Column1Value() {
		Number value = calcDialog.getVersorgteVarProzent();
		return value == null ? "" : formatFloat(value) + " %";
	}

	private Object getTotalRowValue(int columnIndex) {

		// Totals exist only for columns 2, 4, 6, 7 and 8. Every other column, the label column
		// included, gets an empty string rather than null.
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

	public String getTableTitle() {
		// An empty title, so this table has no heading of its own.
		return "";
	}

	public boolean isColorAllRows() {
		// Unlike the other models here, only some rows are coloured.
		return false;
	}

	public boolean hasRTFTotalRow() {
		return true;
	}

	private String formatFloat(Object object) {
		if(object == null)
			return null;
		
		// Rounds to two decimals before locale formatting: 12.3456 becomes 1234.56, rounds to
		// 1235, and is divided back to 12.35.
		return LocaleAttributes.getFloatOutputFormat().format(Math.round(((Number)object).floatValue() * 100)/100F);
	}
	
	public boolean isWideColumn(int col) {
		// Must list the same columns as getWideColumns.
		return col == 1 || col == 3 || col == 5 || col == 7;
	}

	public List<Integer> getWideColumns() {
		// A new list is built on each call, so a caller's changes do not affect later results.
		ArrayList<Integer> v = new ArrayList<Integer>();
		v.add(1);
		v.add(3);
		v.add(5);
		v.add(7);

		return v;
	}

}
