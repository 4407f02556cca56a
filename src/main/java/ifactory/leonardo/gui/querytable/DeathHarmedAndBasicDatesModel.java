/*
 * Presents the harmed person's basic data as a fixed ten-row table of labels and values. In each
 * row, column 0 holds a localized caption and any other column holds the value. Most values are
 * read from the person object looked up once under the name "harmed" in the constructor, while the
 * death and billing dates come straight from the object space manager. No query is run because the
 * switch in getValue fixes the rows, and the title depends on the case kind.
 */
package ifactory.leonardo.gui.querytable;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoStringUtilities;
import com.calbetra.util.IFAlert;
import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;

public class DeathHarmedAndBasicDatesModel extends PersonsListModel {

	// rows index
	private static final int LAST_NAME_ROW_INDEX = 0;
	private static final int FIRST_NAME_ROW_INDEX = 1;
	private static final int BIRTHDAY_ROW_INDEX = 2;
	private static final int SEX_ROW_INDEX = 3;
	private static final int MARITAL_ROW_INDEX = 4;
	private static final int DEATH_DATE_ROW_INDEX = 5;
	private static final int BILLING_DATE_ROW_INDEX = 6;
	private static final int ADDRESS_ROW_INDEX = 7;
	private static final int PHONE_ROW_INDEX = 8;
	private static final int EMAIL_ROW_INDEX = 9;
	// Columns index
	private static final int ATTR_NAME_COL_INDEX = 0;
	/**
	 * Looked up once at construction; if the lookup fails, the error is logged and this stays
	 * null.
	 */
	private NamedPerson harmed;

	public DeathHarmedAndBasicDatesModel(PanelListColumnModel columnProps,
			ObjectSpaceManager fManager) {
		super(columnProps, fManager, null, null, null, null, false);
		try {
			harmed = (NamedPerson) fManager.findObject("harmed");
		} catch (ObjectNotDeclaredError e) {
			IFAlert.logError(e);
		}
	}

	public NamedObject createWorkingRow() {
		fWorkingRow = null;
		return null;
	}

	public boolean mustCreateWorkingRow() {
		return false;
	}

	public int getRTFRowCount() {
		// Must match the ten cases 0 to 9 handled in getValue.
		return 10;
	}

	/**
	 * Left empty because the rows are fixed; calling it changes nothing.
	 */
	public void doQuery() {
	}

	public Object getValue(int rowIndex, int columnIndex) {
		if (rowIndex < 0) {
			return null;
		}
		// Each case matches one of the row index constants above; for example, row 5 gives the
		// death date. Indexes above 9 fall through to null.
		switch (rowIndex) {
		case 0:
			return getValueForLastNameRow(columnIndex);
		case 1:
			return getValueForFirstNameRow(columnIndex);
		case 2:
			return getValueForBirthdayRow(columnIndex);
		case 3:
			return getValueForSexRow(columnIndex);
		case 4:
			return getValueForMaritalRow(columnIndex);
		case 5:
			return getValueForDeathDate(columnIndex);
		case 6:
			return getValueForBillingDateRow(columnIndex);
		case 7:
			return getValueForAddressRow(columnIndex);
		case 8:
			return getValueForPhoneRow(columnIndex);
		case 9:
			return getValueForEmailRow(columnIndex);
		}
		return null;
	}

	private Object getValueForEmailRow(int columnIndex) {
		// Any column other than 0 returns the value, so a table with more than two columns repeats
		// it.
		if (columnIndex == 0) {
			return LeonardoMessages.getString("email");
		}
		return harmed.getField("email").getValue();
	}

	private Object getValueForPhoneRow(int columnIndex) {
		if (columnIndex == 0) {
			return LeonardoMessages.getString("phoneFax");
		}
		return harmed.getField("phone").getValue();
	}

	private Object getValueForAddressRow(int columnIndex) {
		if (columnIndex == 0) {
			return LeonardoMessages.getString("address");
		}
		return harmed.getField("address").getValue();
	}

	private Object getValueForBillingDateRow(int columnIndex) {
		if (columnIndex == 0) {
			return DialogMessages.getString("cap.billinday");
		}
		// The billing date is a case-wide date held by the manager rather than a field of the
		// harmed person.
		return IFStringUtils.formatDate(fManager.findDate("billingdate"));
	}

	private Object getValueForDeathDate(int columnIndex) {
		if (columnIndex == 0) {
			return DialogMessages.getString("Todesdatum");
		}
		return IFStringUtils.formatDate(fManager.findDate("deathdate"));
	}

	private Object getValueForMaritalRow(int columnIndex) {
		if (columnIndex == 0) {
			return LeonardoMessages.getString("marital");
		}
		// The field value must be a non-null Integer, since it is cast and unboxed before being
		// formatted as text.
		Integer marital = (Integer) harmed.getField("marital").getValue();
		return LeoStringUtilities.formatMarital(marital.intValue());
	}

	private Object getValueForSexRow(int columnIndex) {
		if (columnIndex == 0) {
			return LeonardoMessages.getString("sex");
		}
		return LeoStringUtilities.formatGender(harmed.getSex());
	}

	private Object getValueForBirthdayRow(int columnIndex) {
		if (columnIndex == 0) {
			return LeonardoMessages.getString("birthdate");
		}
		return IFStringUtils.formatDate(harmed.getField("birthdate").getValue());
	}

	private Object getValueForFirstNameRow(int columnIndex) {
		if (columnIndex == 0) {
			return LeonardoMessages.getString("firstname");
		}
		return harmed.getField("firstname").getValue();
	}

	private Object getValueForLastNameRow(int columnIndex) {
		if (columnIndex == 0) {
			return LeonardoMessages.getString("name");
		}
		return harmed.getField("lastname").getValue();
	}

	public String getTableTitle() {
        // Case kind 0 gives the harmed-person title, 1 gives the harmed-death title, and any other
        // kind gives an empty title.
        if (fManager.getCaseKind() == 0) {
            return DialogMessages.getString("basic.harmed.title");
        } else if (fManager.getCaseKind() == 1) {
            return DialogMessages.getString("basic.harmeddeath.title");
        }
        return "";
	}

	public boolean isColorAllRows() {
		return true;
	}

}
