/*
 * Builds one RTF table whose first three rows are the capitalized income, household and care
 * damage from rtfData. The remaining rows are taken from the RTFTableData passed in.
 * getRTFRowCount and getValue share the same offset: the count adds the further model's rows to
 * the three fixed ones, and getValue shifts later indexes into that model.
 */
package ifactory.leonardo.model;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.querytable.PersonsListModel;
import ifactory.rtf.RTFData;
import ifactory.rtf.RTFTableData;

/** TableModel detailing the result of the capitalization, followed by the rows of the further damage model
 */
public class IvCapitalizationModel extends PersonsListModel {


    /**
     * Fixed row indexes. FROM_BETREUUNG_ROW_INDEX + 1 is both the number of own rows and the
     * offset into furtherDamageModel.
     */
    private static final int FROM_INCOME_ROW_INDEX = 0;
    private static final int FROM_HOUSEHOLD_ROW_INDEX = 1;
    private static final int FROM_BETREUUNG_ROW_INDEX = 2;
    private static final int ATTR_NAME_COL_INDEX = 0;

    private RTFData rtfData;

    /**
     * Source of the appended rows. Its row count is read on each getRTFRowCount call, so the total
     * follows its current size.
     */
    private RTFTableData furtherDamageModel;

    public IvCapitalizationModel(final PanelListColumnModel columnModel, final ObjectSpaceManager manager,
            RTFData rtfData, RTFTableData furtherDamageModel) {
        super(columnModel, manager, null, null, null, null, false);
        this.rtfData = rtfData;
        this.furtherDamageModel = furtherDamageModel;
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
        // Example: a further model with 4 rows gives 2 + 1 + 4 = 7 rows.
        return FROM_BETREUUNG_ROW_INDEX + 1 + furtherDamageModel.getRTFRowCount();
    }

    @Override
    public void doQuery() {
    }

    @Override
    public Object getValue(final int rowIndex, final int columnIndex) {
        if (rowIndex < 0) {
            return null;
        }

        switch (rowIndex) {
            case FROM_INCOME_ROW_INDEX:
                // Column 0 gets the label and any other column the capitalized field.
                if (columnIndex == ATTR_NAME_COL_INDEX) {
                    return LeonardoMessages.getString("totalschaden.erwerb");
                } else {
                    return rtfData.getField("incomedamage.cap");
                }

            case FROM_HOUSEHOLD_ROW_INDEX:
                if (columnIndex == ATTR_NAME_COL_INDEX) {
                    return LeonardoMessages.getString("totalschaden.haushalt");
                } else {
                    return rtfData.getField("householddamage.cap");
                }


            case FROM_BETREUUNG_ROW_INDEX:
                if (columnIndex == ATTR_NAME_COL_INDEX) {
                    return LeonardoMessages.getString("betreuungsschaden");
                } else {
                    return rtfData.getField("caredamage.cap");
                }

            default:
                // Row 3 maps to further row 0 and row 5 to further row 2. The column index is
                // passed on unchanged.
                return furtherDamageModel.getRTFValue(rowIndex - FROM_BETREUUNG_ROW_INDEX - 1, columnIndex);
        }
    }

    @Override
    public boolean isColorAllRows() {
        return true;
    }
}
