/*
 * Shows the harmed person's details as a fixed table of eight rows, from last name to email. Each
 * row has a label in column 0 and the person's value in any other column. The person object is
 * looked up once in the constructor under the name "harmed", and getValue reads its fields on
 * every call, so doQuery has nothing to load. Labels come from DialogMessages and pass through
 * removeUnderscore, except the email label, which is taken from LeonardoMessages as is. Working
 * rows are disabled.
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

//
// This class displays a table showing the harmed attributes. 
//
public class HarmedModel extends PersonsListModel {

    /**
     * Row order of the table; getValue dispatches on these indices and getRTFRowCount counts up to
     * EMAIL_ROW_INDEX.
     */
    private static final int LAST_NAME_ROW_INDEX = 0;
    private static final int FIRST_NAME_ROW_INDEX = 1;
    private static final int BIRTHDAY_ROW_INDEX = 2;
    private static final int SEX_ROW_INDEX = 3;
    private static final int MARITAL_ROW_INDEX = 4;
    private static final int ADDRESS_ROW_INDEX = 5;
    private static final int PHONE_ROW_INDEX = 6;
    private static final int EMAIL_ROW_INDEX = 7;

    /**
     * Column 0 holds labels; every other column index yields the value.
     */
    private static final int ATTR_NAME_COL_INDEX = 0;
    
    private NamedPerson harmed;
    
    public HarmedModel(PanelListColumnModel columnModel,
                              ObjectSpaceManager manager) {
        
        // No query, name root or congruence is passed, because the rows are fixed instead of
        // queried.
        super(columnModel, manager, null, null, null, null, false);
        
        try {
            // If the object is not declared, the error is only logged and harmed stays null.
            harmed = (NamedPerson) fManager.findObject("harmed");
        } catch(ObjectNotDeclaredError e) {
            IFAlert.logError(e);
        }
        
    }

    @Override
    public NamedObject createWorkingRow() {
        fWorkingRow = null;
        return null;
    }

    @Override
    public boolean mustCreateWorkingRow() {
        return false;
    }

    @Override
    public int getRTFRowCount() {
       // EMAIL_ROW_INDEX + 1 gives the eight fixed rows, indices 0 to 7.
       return EMAIL_ROW_INDEX+1;
    }

    /**
     * Values are read live from harmed, so there is nothing to reload.
     */
    @Override
    public void doQuery() {
        // do nothing
    }

    @Override
    public Object getValue(int rowIndex, int columnIndex) {
        // Negative indices and any index above 7 give null.
        if(rowIndex < 0) return null;
        switch (rowIndex) {
            case LAST_NAME_ROW_INDEX:
                return getValueForLastNameRow(columnIndex);
            case FIRST_NAME_ROW_INDEX:
                return getValueForFirstNameRow(columnIndex);
            case BIRTHDAY_ROW_INDEX:
                return getValueForBirthdayRow(columnIndex);
            case SEX_ROW_INDEX:
                return getValueForSexRow(columnIndex);
            case MARITAL_ROW_INDEX:
                return getValueForMaritalRow(columnIndex);
            case ADDRESS_ROW_INDEX:
                return getValueForAddressRow(columnIndex);
            case PHONE_ROW_INDEX:
                return getValueForPhoneRow(columnIndex);
            case EMAIL_ROW_INDEX:
                return getValueForEmailRow(columnIndex);
            default:
                return null;
        }

    }

    private Object getValueForEmailRow(int columnIndex) {
        if(columnIndex == ATTR_NAME_COL_INDEX) {
            // The only label taken from LeonardoMessages, and the only one not passed through
            // removeUnderscore.
            return LeonardoMessages.getString("email");
        } else {
            return harmed.getField("email").getValue();
        }
    }

    private Object getValueForPhoneRow(int columnIndex) {
        if(columnIndex == ATTR_NAME_COL_INDEX) {
            String str = DialogMessages.getString("basic.harmed.phone");
            return removeUnderscore(str);
        } else {
            return harmed.getField("phone").getValue();
        }
    }

    private Object getValueForAddressRow(int columnIndex) {
        if(columnIndex == ATTR_NAME_COL_INDEX) {
            String str = DialogMessages.getString("basic.harmed.address");
            return removeUnderscore(str);
        } else {
            return harmed.getField("address").getValue();
        }
    }

    private Object getValueForMaritalRow(int columnIndex) {
        if(columnIndex == ATTR_NAME_COL_INDEX) {
            String str = DialogMessages.getString("basic.harmed.marital");
            return removeUnderscore(str);
        } else {
            // The marital field must hold an Integer; it is unboxed and turned into text by
            // formatMarital.
            Integer m = (Integer)harmed.getField("marital").getValue();
            return LeoStringUtilities.formatMarital(m.intValue());
        }
    }

    private Object getValueForSexRow(int columnIndex) {
        if(columnIndex == ATTR_NAME_COL_INDEX) {
            String str = DialogMessages.getString("basic.harmed.sex");
            return removeUnderscore(str);
        }
        else {
            // Sex comes from getSex, not from a named field as in the other rows.
            return LeoStringUtilities.formatGender(harmed.getSex());
        }
    }

    private Object getValueForBirthdayRow(int columnIndex) {
        if(columnIndex == ATTR_NAME_COL_INDEX) {
            String str = DialogMessages.getString("basic.harmed.birthdate");
            return removeUnderscore(str);
        }
        else {
            // The raw birthdate field value goes through formatDate.
            return IFStringUtils.formatDate(harmed.getField("birthdate").getValue());
        }
    }

    private Object getValueForFirstNameRow(int columnIndex) {
        if(columnIndex == ATTR_NAME_COL_INDEX) {
            String str = DialogMessages.getString("basic.harmed.firstname");
            return removeUnderscore(str);
        }
        else {
            return harmed.getField("firstname").getValue();
        }
    }

    private Object getValueForLastNameRow(int columnIndex) {
        if(columnIndex == ATTR_NAME_COL_INDEX) {
            String str = DialogMessages.getString("basic.harmed.name");
            return removeUnderscore(str);
        }
        else {
            return harmed.getField("lastname").getValue();
        }
    }

    @Override
    public String getTableTitle() {
        // Case kinds 0 and 1 each get their own title; any other kind gives an empty title.
        if(fManager.getCaseKind() == 0) {
            return DialogMessages.getString("basic.harmed.title");
        } else if (fManager.getCaseKind() == 1) {
            return DialogMessages.getString("basic.harmeddeath.title");
        }
        else return "";
    }

    /**
     * Drops only the first underscore, and only when a character follows it: "Ge_burt" becomes
     * "Geburt" and "a_b_c" becomes "ab_c", while "Name_" and null come back unchanged.
     */
    public String removeUnderscore(String text) {
        String textVar = text;
        if(textVar != null) {
           int lUnderscoreIndex = textVar.indexOf('_');
           if(lUnderscoreIndex != -1 && lUnderscoreIndex < textVar.length() -1) {
               textVar = textVar.substring(0,lUnderscoreIndex) +
                         textVar.substring(lUnderscoreIndex+1,textVar.length());
           }
        }
        return textVar;
    }

    @Override
    public boolean isColorAllRows() {
        return true;
    }

}
