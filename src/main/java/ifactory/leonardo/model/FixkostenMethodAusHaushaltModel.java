/*
 * Supplies the cell texts of a read-only table of shares for one timeline period of a household
 * calculation. Labels come from message keys, and amounts and percentages come partly from named
 * attributes of the period and partly from the calculation dialog; each number is formatted into a
 * string. getValue sends each row index to a per-row helper: four fixed rows, then one row per
 * dialog person other than the partner, then a total row. The person list is copied once in the
 * constructor, so the row count is fixed from then on.
 */
package ifactory.leonardo.model;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoStringUtilities;
import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.gui.LocaleAttributes;
import ifactory.leonardo.gui.masks.input.death.BestimmungVAHaushalt;
import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.querytable.PersonsListModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class FixkostenMethodAusHaushaltModel extends PersonsListModel {

	private static final String RTF_VERSORGUNGSANTEILE = "rtf.versorgungsanteile";

	/**
	 * Looked up under the key "partner"; its sex is only read when a birthdate has been entered.
	 */
	private NamedPerson partner;

	//sex: 0=male, 1=female, 2=not yet known
	private int partnerSex = 2;

	private TimelinePeriod period;
	
	private BestimmungVAHaushalt calcDialog;
	
	/**
	 * Copy of the dialog's persons without the partner; entry i is shown in table row i+4.
	 */
	private List<NamedPerson> persons;

	public FixkostenMethodAusHaushaltModel(PanelListColumnModel columnModel,
			ObjectSpaceManager manager, TimelinePeriod period, BestimmungVAHaushalt calcDialog) {
		super(columnModel, manager, null, null, null, null, false);

		this.period = period;
		this.calcDialog = calcDialog;
		
		partner = (NamedPerson)manager.findObject("partner");
		// Without a birthdate the partner counts as not yet entered, so partnerSex stays 2 and the
		// labels use the unknown-sex texts.
		if(partner.getField("birthdate").getValue() != null)
			partnerSex = partner.getSex();

		//relative persons
		List<NamedPerson> calcPersons = calcDialog.getPersons();
		persons = new ArrayList<NamedPerson>();
		
		//list without the partner
		for(NamedPerson person : calcPersons) {
			// The partner is left out because it has its own fixed row 3, and any entry equal to
			// it is dropped as well.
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
		// Always null, because this table never gets an editable row for adding entries.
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
	 * The row count depends on the number of persons
	 * in the calculation, except the partner
	 */
	public int getRTFRowCount() {
		//number of rows in the table
		//4 fixed rows (Wertleistungen, Versorgungsanteile, Unterhaltsreduktion, partner quota)
		//1 row for each person except the partner
		//1 row for the total
		return 4+persons.size()+1;
	}

	public void doQuery() {
		//do nothing	
	}

	public Object getValue(int rowIndex, int columnIndex) {

		if (rowIndex < 0) {
			return null;
		}
		// The total check must come before the >3 branch because the total row index is itself
		// greater than 3. For example, two persons give 7 rows: rows 4 and 5 show persons 0 and 1,
		// and row 6 is the total. With no persons, row 4 is already the total.
		if(rowIndex == getRTFRowCount() -1) {
			return getTotalRowValue(columnIndex);
		}
		else if(rowIndex > 3) {
			// Callers must keep rowIndex below getRTFRowCount(), since larger indices reach
			// persons.get directly.
			return getRowGreaterThan3Value(rowIndex, columnIndex);
		}

		switch (rowIndex) {
		case 0:
			return getRow0Value(columnIndex);
		case 1:
			return getRow1Value(columnIndex);
		case 2:
			return getRow2Value(columnIndex);
		case 3:
			return getRow3Value(columnIndex);
		default:
			return null;
		}

	}

	/**
	 * Partner quota row: column 0 is the label, column 2 the amount, column 3 the percentage, and
	 * column 1 stays empty.
	 */
	private Object getRow3Value(int columnIndex) {
		if(columnIndex == 0) {
			if(partnerSex == 2)
				return LeonardoMessages.getString("quotePartner.unknownSex");
			
			return LeonardoMessages.getString(partnerSex == 0 ? "quotePartner.male" : "quotePartner.female");
		}
		else if(columnIndex == 2) {
			Integer partnerTotal = calcDialog.getPartnerTotal();
			
			// A missing partner total gives null here, while most other cells give an empty
			// string.
			return partnerTotal == null ? null : IFStringUtils.formatLong(partnerTotal);
		}
		else if(columnIndex == 3) {
			Float partnerTotalPerc = calcDialog.getpartnerTotalPerc();
			
			return partnerTotalPerc == null ? "" : formatFloat(partnerTotalPerc) + " %";
		}
		
		return null;
	}

	private Object getRow2Value(int columnIndex) {
		if (columnIndex == 0) {
			return LeonardoMessages.getString("BestimmungVAHaushalt.unterhaltsreduktion");
		}
		else if (columnIndex == 2) {
			// Only columns 0 and 2 are filled in this row; the amount is read from the period.
			Number value = (Number) period.getAttribute("hhva_unterhaltred");
			return value == null ? "" : IFStringUtils.formatLong(value);
		}
		
		return null;
	}

	private Object getRow1Value(int columnIndex) {
		if (columnIndex == 0) {
			if(partnerSex == 2)
				return LeonardoMessages.getString(RTF_VERSORGUNGSANTEILE) +  " " + LeonardoMessages.getString("labelPartner.unknownSex");
			
			// Joins the shares heading with the partner label chosen by sex: 0 gives male, and any
			// other value than 2 gives female.
			return LeonardoMessages.getString(RTF_VERSORGUNGSANTEILE) +  " " + LeonardoMessages.getString(partnerSex == 0 ? "labelPartner.male" : "labelPartner.female");
		}
		else if (columnIndex == 1) {
			// Column 1 holds the percentage and column 2 the amount.
			Number varProz = (Number) period.getAttribute("hva-versorgtevarteilproz");
			return varProz == null ? "" : formatFloat(varProz) + " %";
		}
		else if (columnIndex == 2) {
			Number value = (Number) period.getAttribute("hva-versorgtevarteil");
			return value == null ? "" : IFStringUtils.formatLong(value);
		}
		
		return null;
	}

	private Object getRow0Value(int columnIndex) {
		if (columnIndex == 0) {
			return LeonardoMessages.getString("BestimmungVAHaushalt.wertleistungen");
		}
		else if (columnIndex == 2) {
			Number value = (Number) period.getAttribute("hhva_wert");
			return value == null ? "" : IFStringUtils.formatLong(value);
		}
		
		return null;
	}

	private Object getRowGreaterThan3Value(int rowIndex, int columnIndex) {

		//one row per person after the four fixed rows
		int personIndex = rowIndex-4;
		NamedPerson person = persons.get(personIndex);

		if (columnIndex == 0) {
			// String concatenation turns a missing "bezeichnung" attribute into the text "null".
			return LeonardoMessages.getString("quote") + " " + person.getAttribute("bezeichnung");
		}
		else if (columnIndex == 1) {
			// Per-person attributes are keyed by prefix plus person name, so two persons with the
			// same name share their values; column 1 uses the "Var" variant and column 3 the plain
			// one.
			Number proz = (Number) period.getAttribute("hva-versorgausfalltotalprozVar" + person.getName());
			return proz == null ? "" : formatFloat(proz) + " %";
		}
		else if (columnIndex == 2) {
			// Unlike the other cells of this row, the amount comes from the dialog and not from
			// the period.
			Number value = calcDialog.getVersorgAusfallTotalValue(person);
			return value == null ? "" : IFStringUtils.formatLong(value);
		}
		else if (columnIndex == 3) {
			Number proz = (Number) period.getAttribute("hva-versorgausfalltotalproz" + person.getName());
			return proz == null ? "" : formatFloat(proz) + " %";
		}
		
		return null;
	}

	private Object getTotalRowValue(int columnIndex) {
		if (columnIndex == 0) {
			return LeonardoMessages.getString("versorgungsquoteTotalLabel");
		}
		else if (columnIndex == 2) {
			Integer value = calcDialog.getVersorgAusfallTotal();
			return value == null ? null : IFStringUtils.formatLong(value);
		}
		else if (columnIndex == 3) {
			Float value = calcDialog.getVersorgAusfallTotalProz();
			return value == null ? "" : formatFloat(value) + " %";
		}
		
		return null;

	}

	public String getTableTitle() {
		Calendar cal = null;
		// Only a Calendar end date is shifted; any other value is passed unchanged to the date
		// formatter.
		if (period.getAttribute("todate") instanceof Calendar) {
			// The clone keeps the period's own Calendar from being moved back by the add below.
			cal = (Calendar)((Calendar)period.getAttribute("todate")).clone();
			// The displayed end is the day before todate.
			cal.add(Calendar.DAY_OF_YEAR, -1);
		}
		// The leading "\s5 " is an RTF paragraph style control word placed before the title text.
		return "\\s5 " + LeonardoMessages.getString(RTF_VERSORGUNGSANTEILE) + " " + LeoStringUtilities.formatSymbolicDate(period.getAttribute("fromdate"), fManager, 0) + " - " 
		+ LeoStringUtilities.formatSymbolicDate(cal != null ? cal : period.getAttribute("todate"), fManager, 0);
	}


	public boolean isColorAllRows() {
		return true;
	}
	
	public boolean hasRTFTotalRow() {
		return true;
	}
	
	private String formatFloat(Object object) {
		if(object == null)
			return null;
		
		// Rounds to two decimals before locale formatting: 33.3333 becomes 3333.33, rounds to
		// 3333, and is divided back to 33.33.
		return LocaleAttributes.getFloatOutputFormat().format(Math.round(((Number)object).floatValue() * 100)/100F);
	}
	
}
