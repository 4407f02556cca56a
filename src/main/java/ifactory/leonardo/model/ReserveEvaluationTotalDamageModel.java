/*
 * Builds the total-damage table for RTF output. Row by row it holds past and future amounts per
 * damage category, then one past and one future row per user-defined further damage, then
 * satisfaction (Genugtuung), lawyer costs and a total. The layout is fixed in the constructor from
 * three inputs: whether "rentenmethode" is 1, whether past pension damage exists, and the row
 * counts of two FurtherDamagesModel instances queried for past and future values. getValue first
 * resolves further-damage rows and the three trailing rows by index. For the remaining indices it
 * skips absent pension rows before a switch picks the category getter. Column 0 holds labels, 1 a
 * table or method, 2 an end age and 3 the amount.
 */
package ifactory.leonardo.model;

import ag.leonardo.leonardo.utils.LeoRentenschadenTimelinesUtils;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.leonardo.gui.messages.ReportMessages;
import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.gui.panellist.IntegerColumn;
import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.panellist.TextColumn;
import ifactory.leonardo.gui.querytable.FurtherDamagesModel;
import ifactory.leonardo.gui.querytable.PersonsListModel;
import ifactory.rtf.RTFData;

public class ReserveEvaluationTotalDamageModel extends PersonsListModel {
    /**
     * Column 0 carries the row label in every row; amounts are in column 3.
     */
    private static final int ATTR_NAME_COL_INDEX = 0;

    private RTFData rtfData;
    /**
     * Set from rentenmethode == 1 and decides whether the future pension damage row (case 3)
     * appears.
     */
    private boolean hasRentenschaden;
    /**
     * Decides whether the past pension damage row (case 2) appears.
     */
    private boolean hasPastRentenschaden;
    private FurtherDamagesModel pastFurtherDamagesModel;
    private FurtherDamagesModel futureFurtherDamagesModel;
    /**
     * Both counts are captured once at construction, so further damages added later only show in a
     * newly built model.
     */
    private int pastFurtherDamagesRowCount;
    private int futureFurtherDamagesRowCount;
    /**
     * Index of the total row; lawyer costs sit at lastRowIndex - 1 and Genugtuung at lastRowIndex
     * - 2.
     */
    private int lastRowIndex;

    public ReserveEvaluationTotalDamageModel(PanelListColumnModel columnModel, ObjectSpaceManager manager, RTFData rtfData) {
        super(columnModel, manager, null, null, null, null, false);
        this.rtfData = rtfData;
        this.hasRentenschaden = fManager.findInteger("rentenmethode") == 1;
        this.hasPastRentenschaden = LeoRentenschadenTimelinesUtils.hasPastRentenschaden(manager);
        pastFurtherDamagesModel = getPastFurtherDamages();
        futureFurtherDamagesModel = getFutureFurtherDamages();
        pastFurtherDamagesRowCount = pastFurtherDamagesModel.getRowCount();
        futureFurtherDamagesRowCount = futureFurtherDamagesModel.getRowCount();
        // Example: with both flags set and 2 past plus 2 future further rows, 10 + 1 + 1 + 2 + 2 =
        // 16. Rows 0 to 9 are categories, 10 to 13 further damages, 14 Genugtuung, 15 lawyer costs
        // and 16 the total.
        lastRowIndex = 10 + (hasRentenschaden ? 1 : 0) + (hasPastRentenschaden ? 1 : 0) + pastFurtherDamagesRowCount + futureFurtherDamagesRowCount;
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
        // Always one more than lastRowIndex, since indices start at 0; in the example above this
        // gives 17 rows.
        int count = 11 + pastFurtherDamagesRowCount + futureFurtherDamagesRowCount;
        if (hasRentenschaden) {
            count++;
        }
        if (hasPastRentenschaden) {
            count++;
        }
        return count;
    }

    @Override
    public void doQuery() {
    }

    @Override
    public Object getValue(int rowIndex, int columnIndex) {
        int row = rowIndex;
        if (row < 0) {
            return null;
        }
        // Checked before the trailing rows and the index shift, because further-damage indices lie
        // above the category rows and would otherwise drop out of the switch as null.
        if(isFurtherDamageRow(row)) {
            return getFurtherDamageValue(row,columnIndex);
        }
        // The trailing rows are located relative to lastRowIndex, so they stay last whatever the
        // number of further damages.
        if(row == lastRowIndex) {
            return getTotalValue(columnIndex);
        }
        if(row == lastRowIndex - 1) {
            return getLawyerCostsValue(columnIndex);
        }
        if(row == lastRowIndex - 2) {
            return getGenugtuungValue(columnIndex);
        }
        // Each missing flag shifts the rows from its Rentenschaden case upward by one, which skips
        // that case in the switch. With neither flag set, display row 2 maps to case 4.
        if (row > 1 && ! hasPastRentenschaden) {
            row ++;
        }
        if (row > 2 && ! hasRentenschaden) {
            row ++;
        }
        switch (row) {
            case 0: return getPastErwerbsausfallValue(columnIndex);
            case 1: return getFutureErwerbsausfallValue(columnIndex);
            case 2: return getPastRentenschadenValue(columnIndex);
            case 3: return getFutureRentenschadenValue(columnIndex);
            case 4: return getPastHouseholdValue(columnIndex);
            case 5: return getFutureHouseholdValue(columnIndex);
            case 6: return getPastBetreuungsschadenValue(columnIndex);
            case 7: return getFutureBetreuungsschadenValue(columnIndex);
            case 8: return getPastCostsValue(columnIndex);
            case 9: return getFutureCostsValue(columnIndex);
        }
        return null;
    }

    private Object getFutureCostsValue(int columnIndex) {
        // Past-value rows fill only the label and amount columns; future rows of some categories
        // also fill columns 1 and 2.
        if (columnIndex == ATTR_NAME_COL_INDEX) {
            return LeonardoMessages.getString("rtf.kosten.zukuenftig.100.kap");
        } else if (columnIndex == 3) {
            return rtfData.getField("costdamage.futurevalue");
        }
        return null;
    }

    private Object getPastCostsValue(int columnIndex) {
        if (columnIndex == ATTR_NAME_COL_INDEX) {
            return LeonardoMessages.getString("rtf.kosten.bisherig");
        } else if (columnIndex == 3) {
            return rtfData.getField("costdamage.pastvalue");
        }
        return null;
    }

    private Object getFutureBetreuungsschadenValue(int columnIndex) {
        if (columnIndex == ATTR_NAME_COL_INDEX) {
            return LeonardoMessages.getString("rtf.betreuungsschaden.zukuenftig.100.kap");
        } else if (columnIndex == 1) {
            return rtfData.getField("caredamage.table");
        } else if (columnIndex == 2) {
            return rtfData.getField("caredamage.endage");
        } else if (columnIndex == 3) {
            return rtfData.getField("caredamage.futurevalue");
        }
        return null;
    }

    private Object getPastBetreuungsschadenValue(int columnIndex) {
        if (columnIndex == ATTR_NAME_COL_INDEX) {
            return LeonardoMessages.getString("rtf.betreuungsschaden.bisherig.100");
        } else if (columnIndex == 3) {
            return rtfData.getField("caredamage.pastvalue");
        }
        return null;
    }

    private Object getFutureHouseholdValue(int columnIndex) {
        if (columnIndex == ATTR_NAME_COL_INDEX) {
            return LeonardoMessages.getString("rtf.haushaltschaden.zukuenftig.100.kap");
        } else if (columnIndex == 1) {
            return rtfData.getField("householddamage.table");
        } else if (columnIndex == 2) {
            return rtfData.getField("householddamage.endage");
        } else if (columnIndex == 3) {
            return rtfData.getField("householddamage.futurevalue");
        }
        return null;
    }

    private Object getPastHouseholdValue(int columnIndex) {
        if (columnIndex == ATTR_NAME_COL_INDEX) {
            return LeonardoMessages.getString("rtf.haushaltschaden.bisherig.100");
        } else if (columnIndex == 3) {
            return rtfData.getField("householddamage.pastvalue");
        }
        return null;
    }

    private Object getFutureRentenschadenValue(int columnIndex) {
        if (columnIndex == ATTR_NAME_COL_INDEX) {
            return LeonardoMessages.getString("rtf.rentenschaden.zukuenftig.100.kap");
        } else if (columnIndex == 1) {
            return rtfData.getField("rsincomedamage.table");
        } else if (columnIndex == 3 ) {
            // Unlike most amounts here, the pension damage is computed live from the timelines
            // instead of read from rtfData.
            Number futureRentenschaden = LeoRentenschadenTimelinesUtils.getFutureRentenschaden(fManager);
            return IFStringUtils.formatLong(futureRentenschaden);
        }
        return null;
    }

    private Object getPastRentenschadenValue(int columnIndex) {
        if (columnIndex == ATTR_NAME_COL_INDEX) {
            return LeonardoMessages.getString("rtf.rentenschaden.bisherig.100");
        } else if (columnIndex == 3) {
            Number pastRentenschaden = LeoRentenschadenTimelinesUtils.getPastRentenschaden(fManager);
            return IFStringUtils.formatLong(pastRentenschaden);
        }
        return null;
    }

    private Object getFutureErwerbsausfallValue(int columnIndex) {
        if (columnIndex == ATTR_NAME_COL_INDEX) {
            return LeonardoMessages.getString("rtf.erwerbsausfall.zukuenftig.100.kap");
        } else if (columnIndex == 1) {
            return rtfData.getField("incomedamage.table");
        } else if (columnIndex == 2) {
            return rtfData.getField("incomedamage.endage");
        } else if (columnIndex == 3) {
            return rtfData.getField("incomedamage.futurevalue");
        }
        return null;
    }

    private Object getPastErwerbsausfallValue(int columnIndex) {
        if (columnIndex == ATTR_NAME_COL_INDEX) {
            return LeonardoMessages.getString("rtf.erwerbsausfall.bisherig.100");
        } else if (columnIndex == 3) {
            return rtfData.getField("incomedamage.pastvalue");
        }
        return null;
    }

    private Object getGenugtuungValue(int columnIndex) {
        if (columnIndex == ATTR_NAME_COL_INDEX) {
            return LeonardoMessages.getString("rtf.genugtuung.inklusive");
        } else if (columnIndex == 3) {
            return rtfData.getField("compensation");
        }
        return null;
    }

    private Object getLawyerCostsValue(int columnIndex) {
        if (columnIndex == ATTR_NAME_COL_INDEX) {
            return LeonardoMessages.getString("totalschaden.anwaltskosten");
        } else if (columnIndex == 3) {
            // Lawyer costs come directly from the manager value "lawyercosts" and are formatted
            // here.
            return IFStringUtils.formatLong(fManager.getValue("lawyercosts"));
        }
        return null;
    }

    private Object getTotalValue(int columnIndex) {
        if (columnIndex == ATTR_NAME_COL_INDEX) {
            return LeonardoMessages.getString("total");
        } else if (columnIndex == 3) {
            return rtfData.getField("damage");
        }
        return null;
    }

    /**
     * The damage name is always taken from the past model at the derived index, even for future
     * rows, so both models have to list damages in the same order. nc is null when no
     * capitalization is declared for that name.
     */
    private Object getFurtherDamageValue(int rowIndex, int columnIndex) {
        boolean isPast = isPastFurtherDamageRow(rowIndex);
        int furtherDamageIndex = getFurtherDamageIndex(rowIndex);
        String damageName = pastFurtherDamagesModel.getDamageName(furtherDamageIndex);
        NamedCapitalization nc = getNamedCapitalization(damageName);
        if(columnIndex == 1) {
            return getColumn1FurtherDamageValue(isPast, nc);
        } else if (columnIndex == 2) {
            return getColumn2FurtherDamageValue(isPast, nc);
        } else {
            Object obj = null;
            // Column 0 reads the designation and column 3 the amount, which is column 1 of the
            // further-damage model. The label gets a past or future suffix, for example a
            // designation followed by a space and the message for rtf.bisherig.100.
            if (columnIndex == 0 || (columnIndex == 3)) {
                int col = (columnIndex == 0) ? 0 : 1;
                obj = getPastOrFutureValue(isPast, furtherDamageIndex, col);
                if (columnIndex == 0 && obj != null) {
                    return obj.toString() + " " + LeonardoMessages.getString(isPast ? "rtf.bisherig.100" : "rtf.future.100");
                }
            }
            // A missing value is shown as a formatted 0; this also applies to any column other
            // than 0 to 3 and to a null designation.
            if (obj == null) {
                obj = Float.valueOf(0f);
            }
            if (obj instanceof Number) {
                obj = IFStringUtils.formatLong(obj);
            }
            return obj;
        }
    }

    private Object getPastOrFutureValue(boolean isPast, int furtherDamageIndex, int col) {
        return isPast ? pastFurtherDamagesModel.getValue(furtherDamageIndex, col)
                    : futureFurtherDamagesModel.getValue(furtherDamageIndex, col);
    }

    private Object getColumn2FurtherDamageValue(boolean isPast, NamedCapitalization nc) {
        // An end age is shown only for future rows whose capitalization exists and reports
        // getTemp() as true.
        Integer age = (nc != null && nc.getTemp()) ? nc.getAge() : null;
        return isPast ? null : age;
    }

    private Object getColumn1FurtherDamageValue(boolean isPast, NamedCapitalization nc) {
        // Past rows leave the method column empty; future rows show the capitalization's method
        // string if one exists.
        String str = (nc != null) ? nc.getMethodString() : null;
        return isPast ? null : str;
    }

    private int getFurtherDamageIndex(int rowIndex) {
        // Past and future rows of one damage are adjacent, so the offset from the first further
        // row is halved. Example: with both flags set, row 13 gives (13 - 10) / 2 = 1.
        return (rowIndex - 8 - (hasRentenschaden ? 1 : 0) - (hasPastRentenschaden ? 1 : 0)) / 2;
    }

    private boolean isPastFurtherDamageRow(int rowIndex) {
        // An even offset marks the past row and an odd one the future row; row 13 has offset 3, so
        // it is the future row of damage 1.
        return ((rowIndex  - 8 - (hasRentenschaden ? 1 : 0) - (hasPastRentenschaden ? 1 : 0)) % 2 == 0);
    }

    private boolean isFurtherDamageRow(int rowIndex) {
        // Further rows start right after the last category row (index 7 plus one per set flag) and
        // end before the Genugtuung row.
        return (rowIndex > 7 + (hasRentenschaden ? 1 : 0) + (hasPastRentenschaden ? 1 : 0)) &&
                (rowIndex < lastRowIndex - 2);
    }

    @Override
    public String getTableTitle() {
        return LeonardoMessages.getString("rtf.gesamtschaden.ohne.schadenszinsen.anwaltskosten");
    }

    @Override
    public boolean isColorAllRows() {
        return false;
    }

    @Override
    public boolean hasRTFTotalRow() {
        return true;
    }

    /**
     * The past and future models differ only in the value attribute read, "pastvalue" here and
     * "futurevalue" below; each is queried immediately so its row count is available.
     */
    private FurtherDamagesModel getPastFurtherDamages() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.addColumn(new TextColumn(PrintMessages.getString("Schadensposition"), 200, true));
        lColumnModel.addColumn(new IntegerColumn(ReportMessages.getString("direktschaden"), 80, IntegerColumn.READ_WRITE));
        FurtherDamagesModel lModel = new FurtherDamagesModel(lColumnModel, fManager, null, null, null, false);
        lModel.addAttributeName("bezeichnung");
        lModel.addAttributeName("pastvalue");
        lModel.doQuery();
        return lModel;
    }

    private FurtherDamagesModel getFutureFurtherDamages() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.addColumn(new TextColumn(PrintMessages.getString("Schadensposition"), 200, true));
        lColumnModel.addColumn(new IntegerColumn(ReportMessages.getString("direktschaden"), 80, IntegerColumn.READ_WRITE));
        FurtherDamagesModel lModel = new FurtherDamagesModel(lColumnModel, fManager, null, null , null, false);
        lModel.addAttributeName("bezeichnung");
        lModel.addAttributeName("futurevalue");
        lModel.doQuery();
        return lModel;
    }

    /**
     * Returns null when no capitalization is declared for the damage. An age above the maximum age
     * is clamped and written back to the shared object through setAge(age, true); for example, age
     * 70 with maximum 65 becomes 65.
     */
    private NamedCapitalization getNamedCapitalization(String damageName) {
        NamedCapitalization nc = null;
        try {
            nc = (NamedCapitalization) fManager.findObject(Queries.getCapName(damageName));
            Integer age = nc.getAge();
            Integer maxAge = nc.getMaxAge();
            if(age != null && maxAge != null && age.intValue() > maxAge.intValue()) {
               age = maxAge;
               nc.setAge(age, true);
            }
        } catch (ObjectNotDeclaredError e) { }
        return nc;
    }
}
