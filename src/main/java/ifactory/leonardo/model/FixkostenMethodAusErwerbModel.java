/*
 * Supplies the rows of a five-row report table. The rows show values stored as attributes of one
 * period. The constructor looks up the harmed person and the partner from the manager once and
 * keeps their sex codes. getValue routes each row to a helper. Each helper pairs a localized label
 * in column 0 with a period attribute in column 2, which is formatted, or blank when the attribute
 * is unset. The title shows the period's date range. No working row is created and no query runs.
 */
package ifactory.leonardo.model;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoStringUtilities;
import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.gui.LocaleAttributes;
import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.querytable.PersonsListModel;

import java.util.Calendar;

public class FixkostenMethodAusErwerbModel extends PersonsListModel {

	private int harmedSex;
	private NamedPerson harmed;
	private NamedPerson partner;
	/**
	 * Stays 2, the unknown code, when the partner has no birthdate; otherwise it takes the
	 * partner's sex code, which row 1 reads as 0 for male and anything else for female.
	 */
	private int partnerSex = 2; //unknown sex
	private TimelinePeriod period;
	
	public FixkostenMethodAusErwerbModel(PanelListColumnModel columnModel, ObjectSpaceManager manager, TimelinePeriod period) {
		super(columnModel, manager, null, null, null, null, false); //query only
		this.period = period;
		harmed = (NamedPerson)manager.findObject("harmed");
		harmedSex = harmed.getSex();
		partner = (NamedPerson)manager.findObject("partner");
		if (partner.getField("birthdate").getValue() != null) {
			partnerSex = partner.getSex();
		}
	}

	@Override
	public NamedObject createWorkingRow() {
		// Clears the inherited working row, so this query-only table never has an editable row.
		fWorkingRow = null;
		return null;
	}

	@Override
	public boolean mustCreateWorkingRow() {
		return false; //query only
	}

	@Override
	public int getRTFRowCount() {
		return 5;
	}

	@Override
	public void doQuery() {
		//query only
	}

	@Override
	public Object getValue(int rowIndex, int columnIndex) {
		if (rowIndex < 0)
			return null;
		
		// Row 3 is the only row with a value in column 1, a percentage; the other rows fill only
		// columns 0 and 2, and any other column gives null.
		switch (rowIndex) {
		case 0:
			return getRow0Value(columnIndex);
		case 1:
			return getRow1Value(columnIndex);
		case 2:
			return getRow2Value(columnIndex);
		case 3:
			return getRow3Value(columnIndex);
		case 4:
			return getRow4Value(columnIndex);
		default:
			return null;
		}
	}

	private Object getRow1Value(int columnIndex) {
		if (columnIndex == 0) {
			if (partnerSex == 2) { //unknown sex
				return LeonardoMessages.getString("fixkostenm.title2.unknownSex"); //$NON-NLS-1$
			}
			else {
				return LeonardoMessages.getString(partnerSex == 0 ? "fixkostenm.title2.male" : "fixkostenm.title2.female"); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		else if (columnIndex == 2) {
			Number value = (Number)period.getAttribute("hva-erwversorgte");
			return value == null ? "" : IFStringUtils.formatLong(value);
		}
		return null;
	}

	private Object getRow2Value(int columnIndex) {
		if (columnIndex == 0) {
			return LeonardoMessages.getString("labelGesamteinkommen");
		}
		else if (columnIndex == 2) {
			Number value = (Number)period.getAttribute("hva-gesamteinkommen");
			return value == null ? "" : IFStringUtils.formatLong(value);
		}
		return null;
	}

	private Object getRow3Value(int columnIndex) {
		if (columnIndex == 0) {
			return LeonardoMessages.getString("fixkostenm.title3");
		}
		else if (columnIndex == 2) {
			Number value = (Number)period.getAttribute("hva-fixkosten");
			return value == null ? "" : IFStringUtils.formatLong(value);
		}
		else if (columnIndex == 1) {
			Number proz = (Number)period.getAttribute("hva-fixkostenproz");
			return proz == null ? "" : formatFloat(proz) + " %";
		}
		return null;
	}

	private Object getRow4Value(int columnIndex) {
		if (columnIndex == 0) {
			return LeonardoMessages.getString("labelVarEinkommen");
		}
		else if (columnIndex == 2) {
			Number value = (Number)period.getAttribute("hva-vareinkommensteil");
			return value == null ? "" : IFStringUtils.formatLong(value);
		}
		return null;
	}

	private Object getRow0Value(int columnIndex) {
		if (columnIndex == 0) {
			// Any sex code other than 0 selects the female title.
			return LeonardoMessages.getString(harmedSex == 0 ? "Fixkostenm.title1.male" : "Fixkostenm.title1.female");
		}
		else if (columnIndex == 2) {
			Number value = (Number)period.getAttribute("hva-erwversorger");
			return value == null ? "" : IFStringUtils.formatLong(value);
		}
		return null;
	}

	@Override
	public String getTableTitle() {
		Calendar cal = null;
		if( period.getAttribute( "todate" ) instanceof Calendar ){
			// The to-date is cloned before it is moved back a day, so the period's stored
			// attribute stays unchanged; a to-date of 1 January is shown as 31 December of the
			// year before. A to-date that is not a Calendar goes to the formatter unchanged.
			cal = (Calendar) ((Calendar)period.getAttribute( "todate" )).clone();
			cal.add( Calendar.DAY_OF_YEAR, -1 );
		}
		return "\\s5 " 
			+ LeonardoMessages.getString("rtf.versorgungsanteile") 
			+ " " + LeoStringUtilities.formatSymbolicDate(period.getAttribute("fromdate"), fManager, 0) + " - "
			+ LeoStringUtilities.formatSymbolicDate( cal != null ? cal : period.getAttribute("todate"), fManager, 0);
	}

	@Override
	public boolean isColorAllRows() {
		return true;
	}

	@Override
	public boolean hasRTFTotalRow() {
		return false;
	}
	
	private String formatFloat(Object value) {
		if (value == null)
			return null;
		else {
			// Rounds to two decimals before locale formatting; for example 33.336 becomes 3333.6,
			// rounds to 3334 and is shown as 33.34.
			return LocaleAttributes.getFloatOutputFormat().format(Math.round(((Number)value).floatValue()*100)/(float)100);
		}
	}
}
