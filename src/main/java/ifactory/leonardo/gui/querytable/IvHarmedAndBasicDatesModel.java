/*
 * Presents the harmed person of the current case, together with two case dates, as a fixed
 * eleven-row read-only table in which column 0 holds a localized caption and any other column
 * holds the value. The person is looked up once in the constructor and kept in harmed. getValue
 * dispatches on the row index to one private method per row, and that method reads a person field,
 * a date from fManager, or the age value from the RTF data. There is no query and no working row,
 * so each getValue call reads the current value. The title depends on the case kind.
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
import ifactory.rtf.RTFData;

public class IvHarmedAndBasicDatesModel extends PersonsListModel {
	/**
	 * Row indices in display order. They must stay contiguous from 0, because getRTFRowCount takes
	 * the row count from the last one and getValue maps each index to its row method.
	 */
	private static final int LAST_NAME_ROW_INDEX = 0;
	private static final int FIRST_NAME_ROW_INDEX = 1;
	private static final int BIRTHDAY_ROW_INDEX = 2;
	private static final int ACCIDENT_DATE_ROW_INDEX = 3;
	private static final int BILLING_DATE_ROW_INDEX = 4;
	private static final int AGE_ON_BILLING_ROW_INDEX = 5;
	private static final int SEX_ROW_INDEX = 6;
	private static final int MARITAL_ROW_INDEX = 7;
	private static final int ADDRESS_ROW_INDEX = 8;
	private static final int PHONE_ROW_INDEX = 9;
	private static final int EMAIL_ROW_INDEX = 10;

	/**
	 * Only column 0 is treated specially; every other column index returns the row's value.
	 */
	private static final int ATTR_NAME_COL_INDEX = 0;

	/**
	 * Resolved once in the constructor; stays null if the object space has no declared "harmed"
	 * object.
	 */
	private NamedPerson harmed;
	
	/**
	 * Read only by the age-on-billing row.
	 */
	private RTFData rtfData ;

	public IvHarmedAndBasicDatesModel(PanelListColumnModel tableModel,
			ObjectSpaceManager tparentObject,RTFData  lrtfData) {
		super(tableModel, tparentObject, null, null, null, null, false);
		rtfData=lrtfData;
		// On ObjectNotDeclaredError the error is only logged, so construction still completes with
		// harmed left null.
		try {
			harmed = (NamedPerson) fManager.findObject("harmed");
		} catch (ObjectNotDeclaredError e) {
			IFAlert.logError(e);
		}

	}

	/**
	 * This model never has an editable working row: the field is cleared and null is returned,
	 * which matches mustCreateWorkingRow returning false.
	 */
	public NamedObject createWorkingRow() {
		fWorkingRow = null;

		return null;
	}


	public boolean mustCreateWorkingRow() {
		return false;
	}

	/**
	 * EMAIL_ROW_INDEX is the last row, so this gives 10 + 1 = 11 rows; a row added after email
	 * must update this.
	 */
	public int getRTFRowCount() {
		return EMAIL_ROW_INDEX + 1;
	}

	/**
	 * Left empty because every value is read on demand in getValue.
	 */
	public void doQuery() {
	}


	/**
	 * A negative row or a row past EMAIL_ROW_INDEX yields null. For example, row 3 with column 1
	 * returns the formatted accident date, and row 3 with column 0 returns its caption.
	 */
	public Object getValue(int rowIndex, int columnIndex) {
		if (rowIndex < 0) {
			return null;
		}

		switch(rowIndex) {
		case LAST_NAME_ROW_INDEX:	return getValueForLastNameRow(columnIndex);
		case FIRST_NAME_ROW_INDEX:	return getValueForFirstNameRow(columnIndex);
		case BIRTHDAY_ROW_INDEX:	return getValueForBirthdayRow(columnIndex);
		case ACCIDENT_DATE_ROW_INDEX:	return getValueForAccidentDateRow(columnIndex);		
		case BILLING_DATE_ROW_INDEX:	return getValueForBillingDateRow(columnIndex);		
		case AGE_ON_BILLING_ROW_INDEX:	return getValueForAgeOnBillingRow(columnIndex);
		case SEX_ROW_INDEX:			return getValueForSexRow(columnIndex);
		case MARITAL_ROW_INDEX:		return getValueForMaritalRow(columnIndex);
		case ADDRESS_ROW_INDEX:		return getValueForAddressRow(columnIndex);
		case PHONE_ROW_INDEX:		return getValueForPhoneRow(columnIndex);
		case EMAIL_ROW_INDEX:		return getValueForEmailRow(columnIndex);
		}

		return null;
	}

	private Object getValueForEmailRow(int columnIndex) {
		if (columnIndex == ATTR_NAME_COL_INDEX) {
			return LeonardoMessages.getString("email");
		}

		return harmed.getField("email").getValue();
	}


	private Object getValueForPhoneRow(int columnIndex) {
		if (columnIndex == ATTR_NAME_COL_INDEX) {
			return LeonardoMessages.getString("phoneFax");
		}

		return harmed.getField("phone").getValue();
	}


	private Object getValueForAddressRow(int columnIndex) {
		if (columnIndex == ATTR_NAME_COL_INDEX) {
			return LeonardoMessages.getString("address");
		}

		return harmed.getField("address").getValue();
	}


	private Object getValueForMaritalRow(int columnIndex) {
		if (columnIndex == ATTR_NAME_COL_INDEX) {
			return LeonardoMessages.getString("marital");
		}

		// The stored value is cast to Integer and unboxed into the int code that formatMarital
		// expects.
		Integer marital = (Integer) harmed.getField("marital").getValue();
		return LeoStringUtilities.formatMarital(marital.intValue());
	}

	private Object getValueForSexRow(int columnIndex) {
		if (columnIndex == ATTR_NAME_COL_INDEX) {
			return LeonardoMessages.getString("sex");
		}

		// Reads sex through the person's accessor rather than through a named field.
		return LeoStringUtilities.formatGender(harmed.getSex());	
	}

	private Object getValueForAgeOnBillingRow(int columnIndex) {
				if (columnIndex == ATTR_NAME_COL_INDEX) {
					return LeonardoMessages.getString("rtf.cap_age_on_billing_day");
				}

				// Taken from the RTF data passed to the constructor instead of from the person,
				// and returned without formatting.
				return rtfData.getField("alteramrt");
	}

	private Object getValueForBillingDateRow(int columnIndex) {
		if (columnIndex == ATTR_NAME_COL_INDEX) {
			return DialogMessages
					.getString("cap.billinday");
		}

		// The billing and accident dates belong to the case in fManager, not to the person; they
		// go through the same formatDate as the birthdate.
		return IFStringUtils.formatDate(fManager
				.findDate("billingdate"));
	}

	private Object getValueForAccidentDateRow(int columnIndex) {
		if (columnIndex == ATTR_NAME_COL_INDEX) {
			return DialogMessages
					.getString("basic.accidentdatenoaccel");
		}

		return IFStringUtils.formatDate(fManager
				.findDate("accidentdate"));
	}
	
	private Object getValueForBirthdayRow(int columnIndex) {
		if (columnIndex == ATTR_NAME_COL_INDEX) {
			return LeonardoMessages.getString("birthdate");
		}

		// The raw field value is formatted the same way as the case dates.
		return IFStringUtils.formatDate(harmed.getField("birthdate").getValue());
	}

	private Object getValueForFirstNameRow(int columnIndex) {
		if (columnIndex == ATTR_NAME_COL_INDEX) {
			return LeonardoMessages.getString("firstname");
		}

		return harmed.getField("firstname").getValue();
	}

	private Object getValueForLastNameRow(int columnIndex) {
		if (columnIndex == ATTR_NAME_COL_INDEX) {
			return LeonardoMessages.getString("name");
		}

		return harmed.getField("lastname").getValue();
	}

	/**
	 * Case kind 0 gives the harmed title and 1 gives the harmed-death title; any other kind gives
	 * an empty string, not null.
	 */
	public String getTableTitle() {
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
