/*
 * Presents the harmed person of the current case as a fixed nine-row read-only table, with a
 * caption in column 0 and the value in any other column. The person is resolved once in the
 * constructor. Each getValue call dispatches by row index to a private method that reads one
 * person field, except for the age row, which reads the RTF data. Most captions come from
 * DialogMessages and pass through removeUnderscore, which drops the first underscore; the age and
 * email captions come from LeonardoMessages and are used as stored. The title depends on the case
 * kind.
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

public class IvHarmedModel extends PersonsListModel {
	/**
	 * Row indices in display order, contiguous from 0. getRTFRowCount derives the count from the
	 * last one, giving 8 + 1 = 9 rows, so a new row must keep that sequence.
	 */
	private static final int LAST_NAME_ROW_INDEX = 0;
	private static final int FIRST_NAME_ROW_INDEX = 1;
	private static final int BIRTHDAY_ROW_INDEX = 2;
	private static final int AGE_ON_BILLING_ROW_INDEX = 3;
	private static final int SEX_ROW_INDEX = 4;
	private static final int MARITAL_ROW_INDEX = 5;
	private static final int ADDRESS_ROW_INDEX = 6;
	private static final int PHONE_ROW_INDEX = 7;
	private static final int EMAIL_ROW_INDEX = 8;

	/**
	 * Column 0 holds the caption; any other column index returns the row's value.
	 */
	private static final int ATTR_NAME_COL_INDEX = 0;

	/**
	 * Resolved once in the constructor; null if that lookup failed.
	 */
	private NamedPerson harmed;
	
	/**
	 * Read only by the age-on-billing row.
	 */
	private RTFData rtfData ;

	public IvHarmedModel(PanelListColumnModel tableModel,
			ObjectSpaceManager tparentObject,RTFData  lrtfData) {
		super(tableModel, tparentObject, null, null, null, null, false);
		rtfData=lrtfData;
		// On ObjectNotDeclaredError the error is only logged, so the model is still built, with
		// harmed left null.
		try {
			harmed = (NamedPerson) fManager.findObject("harmed");
		} catch (ObjectNotDeclaredError e) {
			IFAlert.logError(e);
		}

	}

	/**
	 * This model never creates a working row: the field is cleared and null is returned,
	 * consistent with mustCreateWorkingRow.
	 */
	public NamedObject createWorkingRow() {
		fWorkingRow = null;

		return null;
	}


	public boolean mustCreateWorkingRow() {
		return false;
	}

	public int getRTFRowCount() {
		return EMAIL_ROW_INDEX + 1;
	}

	/**
	 * Nothing to load here, because values are read on demand in getValue.
	 */
	public void doQuery() {
	}


	/**
	 * Rows below 0 or above EMAIL_ROW_INDEX return null. Unlike the basic-dates model, this table
	 * has no accident or billing date rows, so row 3 is the age row.
	 */
	public Object getValue(int rowIndex, int columnIndex) {
		if (rowIndex < 0) {
			return null;
		}

		switch(rowIndex) {
		case LAST_NAME_ROW_INDEX:	return getValueForLastNameRow(columnIndex);
		case FIRST_NAME_ROW_INDEX:	return getValueForFirstNameRow(columnIndex);
		case BIRTHDAY_ROW_INDEX:	return getValueForBirthdayRow(columnIndex);
		case AGE_ON_BILLING_ROW_INDEX: return getValueForAgeOnBillingRow(columnIndex);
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
			String caption = DialogMessages
					.getString("basic.harmed.phone");
			String forRTF = removeUnderscore(caption);
			return forRTF;
		}

		return harmed.getField("phone").getValue();
	}


	private Object getValueForAddressRow(int columnIndex) {
		if (columnIndex == ATTR_NAME_COL_INDEX) {
			String caption = DialogMessages
					.getString("basic.harmed.address");
			String forRTF = removeUnderscore(caption);
			return forRTF;
		}

		return harmed.getField("address").getValue();
	}


	private Object getValueForMaritalRow(int columnIndex) {
		if (columnIndex == ATTR_NAME_COL_INDEX) {
			String caption = DialogMessages
					.getString("basic.harmed.marital");
			String forRTF = removeUnderscore(caption);
			return forRTF;
		}

		// The stored value is cast to Integer and unboxed into the int code that formatMarital
		// expects.
		Integer marital = (Integer) harmed.getField("marital").getValue();
		return LeoStringUtilities.formatMarital(marital.intValue());
	}

	private Object getValueForSexRow(int columnIndex) {
		if (columnIndex == ATTR_NAME_COL_INDEX) {
			String caption = DialogMessages
					.getString("basic.harmed.sex");
			String forRTF = removeUnderscore(caption);
			return forRTF;
		}

		// Reads sex through the person's accessor rather than through a named field.
		return LeoStringUtilities.formatGender(harmed.getSex());	
	}

	private Object getValueForAgeOnBillingRow(int columnIndex) {
				if (columnIndex == ATTR_NAME_COL_INDEX) {
					return LeonardoMessages.getString("rtf.cap_age_on_billing_day");
				}

				// Comes from the RTF data given to the constructor, not from the person, and is
				// returned without formatting.
				return rtfData.getField("alteramrt");
	}

	
	private Object getValueForBirthdayRow(int columnIndex) {
		if (columnIndex == ATTR_NAME_COL_INDEX) {
			String caption = DialogMessages
					.getString("basic.harmed.birthdate");
			String forRTF = removeUnderscore(caption);
			return forRTF;
		}

		// The raw birthdate field value is turned into display text by formatDate.
		return IFStringUtils.formatDate(harmed.getField("birthdate").getValue());
	}

	private Object getValueForFirstNameRow(int columnIndex) {
		if (columnIndex == ATTR_NAME_COL_INDEX) {
			String caption = DialogMessages
					.getString("basic.harmed.firstname");
			String forRTF = removeUnderscore(caption);
			return forRTF;
		}

		return harmed.getField("firstname").getValue();
	}

	private Object getValueForLastNameRow(int columnIndex) {
		if (columnIndex == ATTR_NAME_COL_INDEX) {
			String caption = DialogMessages
					.getString("basic.harmed.name");
			String forRTF = removeUnderscore(caption);
			return forRTF;
		}

		return harmed.getField("lastname").getValue();
	}

	/**
	 * Case kind 0 gives the harmed title and 1 gives the harmed-death title; any other kind gives
	 * an empty string.
	 */
	public String getTableTitle() {
		if (fManager.getCaseKind() == 0) {
			return DialogMessages.getString("basic.harmed.title");
		} else if (fManager.getCaseKind() == 1) {
			return DialogMessages.getString("basic.harmeddeath.title");
		}

		return "";
	}

	/**
	 * Removes only the first underscore, and only when it is not the last character. For example,
	 * "Na_me" becomes "Name" and "a_b_c" becomes "ab_c", while "Name_" and strings without an
	 * underscore come back unchanged. A null input returns null.
	 */
	public String removeUnderscore(String input) {
		String output = input;
		if (output != null) {
			int underscoreIndex = output.indexOf('_');
			// The bound length - 1 leaves a trailing underscore in place; substring with
			// underscoreIndex + 1 would otherwise still work but is skipped.
			if (underscoreIndex != -1
					&& underscoreIndex < (output.length() - 1)) {
				output = output.substring(0, underscoreIndex)
						+ output.substring(underscoreIndex + 1, output.length());
			}
		}

		return output;

	}
	public boolean isColorAllRows() {
		return true;
	}

}
