/*
 * Lays out per-person damage figures as a flat five-column RTF table. Each person from the model's
 * supported-persons query gets a block of six consecutive rows: five rows with content and one
 * blank spacer row. getRTFValue splits a flat row index into the person (row / ROWS_PER_ROW) and
 * the offset inside that person's block (row % ROWS_PER_ROW), then hands the offset to one
 * getValueColumnN method per column. Column 0 holds the name, column 1 the row labels and column 2
 * the amounts. Columns 3 and 4 hold a caption on the block's first row and a value on its second.
 * Every figure is looked up from the shared ObjectSpaceManager at the moment the cell is asked
 * for, so nothing is cached apart from the person list.
 */
package ifactory.leonardo.rtf;

import ag.leonardo.core.api.utils.MathUtils;

import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.model.LeoAttrConstants;
import ifactory.leonardo.model.LeoIdConstants;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.Queries;
import ifactory.rtf.RTFTableData;
import ifactory.tgm.StackedFreeChartHandler;
import ifactory.tgm.VersorgungsschadenChartHandler;

import java.util.ArrayList;
import java.util.List;

public class RTFDamageByPersonModel
               implements LeoIdConstants, LeoAttrConstants, RTFTableData
{
    private final ObjectSpaceManager mModel;
    private final List<NamedPerson>  mPersons;

    /**
     * Rows in one person's block: offsets 0 to 4 carry labels and amounts, and offset 5 is a
     * spacer for which every getValueColumnN method returns an empty string.
     */
    public static final int ROWS_PER_ROW = 5 + 1;
    /**
     * Columns are name, label, amount, prepayment and remainder; getRTFValue and getRTFAlignment
     * both treat indices from this value upward as out of range.
     */
    public static final int COLUMN_COUNT = 4 + 1;

    public RTFDamageByPersonModel(ObjectSpaceManager model)
    {
        mModel = model;
        // The person list is read once here. Its size fixes getRTFRowCount and its order fixes the
        // order of the blocks.
        mPersons = model.queryVersorgtePersonen();
    }

    /* (non-Javadoc)
     * @see ifactory.rtf.RTFTableData#getRTFColumnCount()
     */
    public int getRTFColumnCount()
    {
        return COLUMN_COUNT;
    }

    /* (non-Javadoc)
     * @see ifactory.rtf.RTFTableData#getRTFRowCount()
     */
    public int getRTFRowCount()
    {
        // subtract one row due to empty row following each person
        return Math.max(0, mPersons.size() * ROWS_PER_ROW - 1);
    }

    /* (non-Javadoc)
     * @see ifactory.rtf.RTFTableData#getRTFValue(int, int)
     */
    public String getRTFValue(int row, int column)
    {
        // Out-of-range cells yield an empty string instead of throwing. The row check also keeps
        // the mPersons.get call below inside the list.
        if ((column < 0) || (column >= COLUMN_COUNT))
            return "";
        if ((row < 0) || (row >= getRTFRowCount()))
            return "";

        // Example: with ROWS_PER_ROW = 6, row 13 maps to person index 2 at offset 1, which is that
        // person's direct-damage row.
        NamedObject lPerson = mPersons.get(row / ROWS_PER_ROW);
        String res;

        switch (column) {
            case 0:
                res = getValueColumn0(lPerson, row % ROWS_PER_ROW);
                break;
            case 1:
                res = getValueColumn1(row % ROWS_PER_ROW);
                break;
            case 2:
                res = getValueColumn2(lPerson, row % ROWS_PER_ROW);
                break;
            case 3:
                res = getValueColumn3(lPerson, row % ROWS_PER_ROW);
                break;
            case 4:
                res = getValueColumn4(lPerson, row % ROWS_PER_ROW);
                break;
            default:
                res = "";
                break;
        }
        return res;
    }

    /* (non-Javadoc)
     * @see ifactory.rtf.RTFTableData#getRTFAlignment(int, int)
     */
    public int getRTFAlignment(int row, int column)
    {
        if ((row < 0) || (row >= getRTFRowCount()))
            return ALIGN_LEFT;

        switch (column) {
            case 0:
                return ALIGN_LEFT;
            case 1:
                return ALIGN_LEFT;
            case 2:
                return ALIGN_RIGHT;
            case 3:
                // On offset 0, columns 3 and 4 hold a caption, which is centred. Their value on
                // offset 1, like every other row, is right-aligned as a number.
                return (row % ROWS_PER_ROW == 0) ? ALIGN_CENTER : ALIGN_RIGHT;
            case 4:
                return (row % ROWS_PER_ROW == 0) ? ALIGN_CENTER : ALIGN_RIGHT;
            default:
                return ALIGN_LEFT;
        }
    }

    /* (non-Javadoc)
     * @see ifactory.rtf.RTFTableData#getRTFColumnHeader(int)
     */
    public String getRTFColumnHeader(int col)
    {
        return null;
    }

    /* (non-Javadoc)
     * @see ifactory.rtf.RTFTableData#getRTFFooterValue(int)
     */
    public String getRTFFooterValue(int col)
    {
        return null;
    }

    /* (non-Javadoc)
     * @see ifactory.rtf.RTFTableData#getRTFRowHeader(int)
     */
    public String getRTFRowHeader(int row)
    {
        return null;
    }

    /* (non-Javadoc)
     * @see ifactory.rtf.RTFTableData#getRTFColumnWidth(int)
     */
    public int getRTFColumnWidth(int column)
    {
        // Column 0 is the widest because it carries the person name; column 1 carries the labels,
        // and all the numeric columns share one width.
        switch (column) {
            case 0:
                return 4000;
            case 1:
                return 1700;
            default:
                return 1100;
        }
    }

    /* (non-Javadoc)
     * @see ifactory.rtf.RTFTableData#getRTFColumnColor(int)
     */
    public int getRTFColumnColor(int column)
    {
        return 8;
    }

    /* (non-Javadoc)
     * @see ifactory.rtf.RTFTableData#hasRTFColumnHeader()
     */
    public boolean hasRTFColumnHeader()
    {
        return false;
    }

    /* (non-Javadoc)
     * @see ifactory.rtf.RTFTableData#hasRTFFooter()
     */
    public boolean hasRTFFooter()
    {
        return false;
    }

    /* (non-Javadoc)
     * @see ifactory.rtf.RTFTableData#hasRTFRowHeader()
     */
    public boolean hasRTFRowHeader()
    {
        return false;
    }

    /* (non-Javadoc)
     * @see ifactory.rtf.RTFTableData#hasRTFBorder()
     */
    public boolean hasRTFBorder()
    {
        return false;
    }

    /**
     * Only offset 0 shows the person's "bezeichnung"; every other offset is blank, so each name
     * appears once per block. For the object named "partner", a "*" is appended when the "abzug"
     * attribute of the "wvwabzugtotal" object is a non-null number other than 0. A null or zero
     * value leaves the name unmarked.
     */
    public String getValueColumn0(NamedObject person, int row)
    {
        if (row == 0) {
            String lName = (String) person.getAttribute("bezeichnung");
            if ("partner".equals(person.getName())) {
                Number lWVW = (Number)
                    mModel.findObject("wvwabzugtotal").getAttribute("abzug");
                if ((lWVW != null) && (lWVW.floatValue() != 0.0f))
                    return lName + "*";
            }
            return lName;
        }
        else
            return "";
    }

    /**
     * The labels match the amounts that getValueColumn2 returns for the same offsets 0 to 4.
     * Offset 5, the spacer, and any other value give an empty string.
     */
    public String getValueColumn1(int row)
    {
        switch (row) {
            case 0:
                return PrintMessages.getString("damage.gesamtschaden");
            case 1:
                return PrintMessages.getString("damage.direktschaden2");
            case 2:
                return PrintMessages.getString("damage.regresswert");
            case 3:
                return PrintMessages.getString("details.total");
            case 4:
                return PrintMessages.getString("damage.nichtanrechenbar");
            default:
                return "";
        }
    }

    /**
     * Each amount is read per person by name and formatted with formatLong. Offsets 1, 2 and 3
     * each add a deduction object to the genugtuung object of the same kind: direct, regress or
     * total, with the name built by the matching Queries helper. Offset 4 reads the "regress"
     * object with the extra key "damagenone". Offset 0 reads the "damage" object alone.
     */
    public String getValueColumn2(NamedObject person, int row)
    {
        String lPerson = person.getName();
        switch (row) {
            case 0:
                return IFStringUtils.formatLong(
                    mModel.findObject("damage").getPersonalValue(lPerson));
            case 1:
                return IFStringUtils.formatLong(
                    MathUtils.addFloat(mModel.findObject("wvwabzugdirect").getPersonalValue(lPerson),
                                       mModel.findObject(Queries.getQuotedDirectName("genugtuung")).getPersonalValue(lPerson)
                                      ));
            case 2:
                return IFStringUtils.formatLong(
                    MathUtils.addFloat(mModel.findObject("wvwabzugregress").getPersonalValue(lPerson),
                                       mModel.findObject(Queries.getQuotedRegressName("genugtuung")).getPersonalValue(lPerson)
                                      ));
            case 3:
                return IFStringUtils.formatLong(
                    MathUtils.addFloat(mModel.findObject("wvwabzugtotal").getPersonalValue(lPerson),
                                       mModel.findObject(Queries.getQuotedTotalName("genugtuung")).getPersonalValue(lPerson)
                                      ));
            case 4:
                return IFStringUtils.formatLong(
                    mModel.findObject("regress").getPersonalValue(lPerson, "damagenone"));
            default:
                return "";
        }
    }


    /**
     * Offset 0 shows the prepayment caption and offset 1 the person's "akonto" value. All other
     * offsets are blank.
     */
    public String getValueColumn3(NamedObject person, int row)
    {
        switch (row) {
            case 0:
                return PrintMessages.getString("damage.akonto");
            case 1:
                return IFStringUtils.formatLong(
                        mModel.findObject("akonto").getPersonalValue(person.getName()));
            default:
                return "";
        }
    }

    /**
     * The remainder on offset 1 is the same direct sum shown in column 2 on offset 1, minus the
     * person's "akonto" value from column 3. Example: a direct deduction of 1000 plus a direct
     * genugtuung of 200, less an akonto of 300, prints 900.
     */
    public String getValueColumn4(NamedObject person, int row)
    {
        switch (row) {
            case 0:
                return PrintMessages.getString("damage.remain");
            case 1:
                String lPerson = person.getName();
                return IFStringUtils.formatLong(
                    MathUtils.subtractFloat(
                        MathUtils.addFloat(mModel.findObject("wvwabzugdirect").getPersonalValue(lPerson),
                                           mModel.findObject(Queries.getQuotedDirectName("genugtuung")).getPersonalValue(lPerson)
                                          ),
                        mModel.findObject("akonto").getPersonalValue(lPerson)
                    ));
            default:
                return "";
        }
    }


    public boolean isColorAllRows()
    {
        return false;
    }

    public int getRTFColumnStyle(int column)
    {
        return 0;
    }

    public boolean rowHasSubTable(int row)
    {
        return false;
    }

    public int getRTFSubTableColumnCount(int row)
    {
        return 0;
    }

    public int getRTFSubTableRowCount(int row)
    {
        return 0;
    }

    public String getRTFSubTableValue(int row, int subRow, int subCol)
    {
        return "";
    }

    public String getRTFAlternativeString()
    {
        return null;
    }

    public boolean hasRTFTotalRow()
    {
        return false;
    }

    public List<RTFTableData> getTablesList()
    {
        return null;
    }


    /**
     * A new empty list is returned on each call, so a caller that adds to it changes nothing here.
     */
    public List<Integer> getSpecialRows()
    {
        return new ArrayList<>();
    }

    public StackedFreeChartHandler getStackedFreeChartHandler()
    {
        return null;
    }

    public String getTableFootnote()
    {
        return null;
    }

    /* (non-Javadoc)
     * @see ifactory.rtf.RTFTableData#getTableTitle()
     */
    public String getTableTitle()
    {
        return "";
    }

    public VersorgungsschadenChartHandler getVersorgungsschadenChartHandler()
    {
        return null;
    }

    public boolean isNormalTextRTFAlternativeString()
    {
        return false;
    }

    public boolean isWideColumn(int col)
    {
        return false;
    }

    public List<Integer> getWideColumns()
    {
        return new ArrayList<>();
    }

    public boolean mustCreateWorkingRow()
    {
        return false;
    }

    public void removeRow(int row)
    {

    }

    public void setValue(int rowIndex, int columnIndex, Object value)
    {

    }

    public List<List<Object>> getCommentsVector()
    {
        return new ArrayList<>();
    }

}
