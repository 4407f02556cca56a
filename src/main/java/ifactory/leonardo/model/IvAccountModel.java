/*
 * Renders a three-row table of Akontozahlungen: payments to the harmed person, payments by the
 * insurance companies, and their total. Each row pairs a localized label with a field read from
 * rtfData. A title is shown only when VisibilityUtils reports Akontozahlungen with data.
 * getRTFAlternativeString replaces the whole table with an empty string when the total field is
 * "0".
 */
package ifactory.leonardo.model;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.querytable.PersonsListModel;
import ifactory.rtf.RTFData;
import ifactory.util.VisibilityUtils;

/**
 * Listet die Akontozahlungen auf
 */
public class IvAccountModel extends PersonsListModel {

    private static final int ATTR_NAME_COL_INDEX = 0;

    private RTFData rtfData;

    public IvAccountModel(final PanelListColumnModel columnModel,
    		final ObjectSpaceManager manager, RTFData rtfData) {
        super(columnModel, manager, null, null, null, null, false);
        this.rtfData = rtfData;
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
        // Fixed rows: 0 is the harmed person, 1 the insurance companies, 2 the total.
        return 3;
    }

    @Override
    public void doQuery() {
    }

    @Override
    public Object getValue(final int rowIndex, final int columnIndex) {
        if (rowIndex < 0) {
            return null;
        }

        // Column 0 of each row is the localized label, and any other column returns that row's
        // rtfData field.
        switch (rowIndex) {
            case 0:
                if (columnIndex == ATTR_NAME_COL_INDEX) {
                    return LeonardoMessages.getString("rtf.akontozahlungen.an.geschaedigte.person");
                } else {
                    return rtfData.getField("accountharmed");
                }

            case 1:
                if (columnIndex == ATTR_NAME_COL_INDEX) {
                    return LeonardoMessages.getString("rtf.accountInsuranceCompany");
                } else {
                    return rtfData.getField("accountregress");
                }

            case 2:
                if (columnIndex == ATTR_NAME_COL_INDEX) {
                    return LeonardoMessages.getString("rtf.accountTotal");
                } else {
                    return rtfData.getField("accountpayments");
                }

            default:
                return null;
        }
    }
    
    @Override
    public String getTableTitle() {
    	// Uses the same RTF heading prefix as the other titles. Null means no title when no Akonto
    	// data exists.
    	return VisibilityUtils.isAkontozahlungenWithData(fManager) ? "\\s2\\fs28\\keepn " + LeonardoMessages.getString("vllu.akontozahlungen") : null; //$NON-NLS-1$
    }

    @Override
    public boolean isColorAllRows() {
        return true;
    }
    
    @Override
    public boolean hasRTFTotalRow() {
        return true;
    }
    
    //don't print if total == 0
    @Override
    public String getRTFAlternativeString() {
    	// Compares the exact text "0". A field of "0" yields "" and the table is not printed. Any
    	// other text, including null, yields null and the normal output.
    	return "0".equals(rtfData.getField("accountpayments")) ? "":  //$NON-NLS-1$
    		    null; //the default string
    }
}
