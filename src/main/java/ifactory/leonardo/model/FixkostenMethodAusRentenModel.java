package ifactory.leonardo.model;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoStringUtilities;
import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.gui.LocaleAttributes;
import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.querytable.PersonsListModel;

import java.util.Calendar;

/**
 * Table model for the pension-based fixed cost method of one period. It has five fixed rows, each
 * showing a label in column 0 and one period attribute, and never adds rows.
 */
public class FixkostenMethodAusRentenModel extends PersonsListModel {

	private int harmedSex;
	private NamedPerson harmed;
	//we don't know if the partner exists,
	//so we fill in the sex only if it exists (birthdate != null)
	private NamedPerson partner;

	//sex: 0=male, 1=female, 2=not yet known
	private int partnerSex = 2;

	private TimelinePeriod period;

	/**
	 * Constructor.
	 * 
	 * @param columnModel
	 * @param manager
	 * @param period - period whose attributes are displayed
	 */
	public FixkostenMethodAusRentenModel(PanelListColumnModel columnModel,
			ObjectSpaceManager manager, TimelinePeriod period) {
		super(columnModel, manager, null, null, null, null, false);

		this.period = period;
		
		harmed = (NamedPerson)manager.findObject("harmed");
		// The harmed person's sex is read once here, so the row 0 label follows the value at
		// construction time.
		harmedSex = harmed.getSex();
		
		partner = (NamedPerson)manager.findObject("partner");
		// The partner's sex is read only when a birthdate is set. Otherwise partnerSex stays 2 and
		// row 1 uses the unknown-sex label.
		if(partner.getField("birthdate").getValue() != null)
			partnerSex = partner.getSex();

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

	public int getRTFRowCount() {
		//number of rows in the table
		return 5;
	}

	public void doQuery() {
		//do nothing	
	}

	public Object getValue(int rowIndex, int columnIndex) {

		if (rowIndex < 0) {
			return null;
		}
		
		// Rows beyond 4 and columns without a branch yield null, in line with the fixed count of 5
		// from getRTFRowCount.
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
	
	private Object getRow4Value(int columnIndex) {
		if (columnIndex == 0) {
			return LeonardoMessages.getString("labelVarEinkommen");
		}
		else if (columnIndex == 2) {
			Number value = (Number) period.getAttribute("hva-renten-vareinkommensteil");
			return value == null ? "" : IFStringUtils.formatLong(value);
		}
		return null;
	}

	private Object getRow3Value(int columnIndex) {
		if (columnIndex == 0) {
			return LeonardoMessages.getString("fixkostenm.title3");
		}
		else if (columnIndex == 2) {
			Number value = (Number) period.getAttribute("hva-renten-fixkosten");
			return value == null ? "" : IFStringUtils.formatLong(value);
		}
		else if (columnIndex == 1) {
			Number proz = (Number) period.getAttribute("hva-renten-fixkostenproz");
			return proz == null ? "" : formatFloat(proz)+ " %";
		}
		return null;
	}

	private Object getRow2Value(int columnIndex) {
		if (columnIndex == 0) {
			return LeonardoMessages.getString("labelGesamteinkommen");
		}
		else if (columnIndex == 2) {
			Number value = (Number) period.getAttribute("hva-renten-gesamteinkommen");
			return value == null ? "" : IFStringUtils.formatLong(value);
		}
		return null;
	}

	private Object getRow1Value(int columnIndex) {
		//second row corresponds to the partner
		if (columnIndex == 0) {
			if(partnerSex == 2)
				return LeonardoMessages.getString("fixkostenm.title2.unknownSex");
			
			return LeonardoMessages.getString(partnerSex == 0 ? "renten.title2.male" : "renten.title2.female");
		}
		else if (columnIndex == 2) {
			Number value = (Number) period.getAttribute("hva-renten-erwversorgte");
			return value == null ? "" : IFStringUtils.formatLong(value);
		}
		return null;
	}

	private Object getRow0Value(int columnIndex) {
		//first row corresponds to the harmed
		if (columnIndex == 0) {
			return LeonardoMessages.getString(harmedSex == 0 ? "renten.title1.male" : "renten.title1.female");
		}
		else if (columnIndex == 2) {
			Number value = (Number) period.getAttribute("hva-renten-erwversorger");
			return value == null ? "" : IFStringUtils.formatLong(value);
		}
		return null;
	}

	public String getTableTitle() {
		Calendar cal = null;
		// The clone keeps the period's todate unchanged while the title shows the day before it.
		if (period.getAttribute("todate") instanceof Calendar) {
			cal = (Calendar)((Calendar)period.getAttribute("todate")).clone();
			cal.add(Calendar.DAY_OF_YEAR, -1);
		}
		return "\\s5 " + LeonardoMessages.getString("rtf.versorgungsanteile") + " " + LeoStringUtilities.formatSymbolicDate(period.getAttribute("fromdate"), fManager, 0) + " - " 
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
		
		// Two-decimal rounding, e.g. 12.5 stays 12.5 and 33.3333 becomes 33.33. Null yields null.
		return LocaleAttributes.getFloatOutputFormat().format(Math.round(((Number)object).floatValue() * 100)/100F);
	}
	
}
