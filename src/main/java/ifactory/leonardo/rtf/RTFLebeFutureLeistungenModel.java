/*
 * Builds a seven-column table of future cost and capital items for one insurance, usable both as a
 * Swing table model and as RTF and print table data. The constructor runs the cost query and then
 * the capital query for the insurance. It keeps, in that order, only the items whose "datereal" is
 * not before the model's billing day. getValueAt maps each column index to one attribute of the
 * row's object, formatting the two date columns right away. getRTFValue then turns each raw value
 * into display text per column: plain text, a date, a whole-number amount or a localized period
 * name. Column colours default to one shared value until setRTFColumnColors supplies an array.
 */
package ifactory.leonardo.rtf;

import com.calbetra.leonardo.gui.messages.MenuMessages;
import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.leonardo.swing.LeoStringUtilities;
import com.calbetra.math.IFMath;
import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.model.LeoAttrConstants;
import ifactory.leonardo.model.LeoIdConstants;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.Queries;
import ifactory.printing.PrintTableData;
import ifactory.rtf.RTFTableData;
import ifactory.tgm.StackedFreeChartHandler;
import ifactory.tgm.VersorgungsschadenChartHandler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class RTFLebeFutureLeistungenModel extends AbstractTableModel
                                          implements RTFTableData, PrintTableData,
                                                     LeoAttrConstants, LeoIdConstants
{
    private static final int BEZEICHNUNG_INDEX  = 0;
    private static final int VON_INDEX          = 1;
    private static final int BIS_INDEX          = 2;
    private static final int BETRAG_INDEX       = 3;
    private static final int PERIODE_INDEX      = 4;
    private static final int FAKTOR_INDEX       = 5;
    private static final int TOTAL_INDEX        = 6;
    /**
     * Each *_INDEX constant is a column position, and COLUMN_COUNT must stay one more than the
     * highest index for getValueAt's bounds check to reach every column.
     */
    private static final int COLUMN_COUNT       = 7;

    /**
     * Rows in display order: all cost items first, then all capital items, each group in query
     * order.
     */
    protected List<NamedObject> mRows = new ArrayList<>();
    private String     mFaktorTitle = PrintMessages.getString("details.faktorpercent");
    private int[]      mColumnColors;

    public RTFLebeFutureLeistungenModel(ObjectSpaceManager model, String insurance)
    {
        Number lZinssatz = (Number) model.getValue("zinsfuss");
        // Fills the factor caption template with the model's "zinsfuss" value, formatted with
        // formatDouble.
        mFaktorTitle = IFStringUtils.paramText(mFaktorTitle,
                                               new String[] {IFStringUtils.formatDouble(lZinssatz)});
        Calendar lBill = model.getBillingday(false);

        List<NamedObject> lItems = model.queryObjects(Queries.getInsuranceKostenQuery(insurance));
        Enumeration<NamedObject> lKostenIterator = Collections.enumeration(lItems);
        while (lKostenIterator.hasMoreElements()) {
            NamedObject lObject = lKostenIterator.nextElement();
            // Calendar.after returns false for any argument that is not a Calendar. So an item
            // whose "datereal" is missing is kept, and an item dated exactly on the billing day is
            // also kept. When there is no billing day, every item is skipped and the table stays
            // empty.
            if ((lBill == null) || (lBill.after(lObject.getAttribute("datereal")))) {
                // only entries from the billing day on
                continue;
            }
            mRows.add(lObject);
        }

        lItems = model.queryObjects(Queries.getKapitalQuery(insurance));
        Enumeration<NamedObject> lKapitalIterator = Collections.enumeration(lItems);
        while (lKapitalIterator.hasMoreElements()) {
            NamedObject lObject = lKapitalIterator.nextElement();
            // The capital items go through the same billing-day filter as the cost items above.
            if ((lBill == null) || (lBill.after(lObject.getAttribute("datereal")))) {
                // only entries from the billing day on
                continue;
            }
            mRows.add(lObject);
        }
    }


    /* (non-Javadoc)
     * @see ifactory.rtf.RTFTableData#getRTFColumnColor(int)
     */
    public int getRTFColumnColor(int column)
    {
        // Without a colour array, every column uses the value 8. With one, the array must have an
        // entry for each column index that is asked for.
        return (mColumnColors == null) ? 8 : mColumnColors[column];
    }

    public void setRTFColumnColors(int[] aColors)
    {
        mColumnColors = aColors;
    }

    /**
     * Compatibility with PrintTableData
     *
     * @see ifactory.printing.PrintTableData#getCell(int,int)
     */
    public Object getCell(int col, int row)
    {
        // Unlike getValueAt, this returns the formatted RTF text, so printed cells match the RTF
        // output.
        return getRTFValue(row, col);
    }

    /**
     * Compatibility with PrintTableData
     *
     * @see ifactory.printing.PrintTableData#getCellTotal(int)
     */
    public Object getCellTotal(int row)
    {
        return null;
    }

    /* (non-Javadoc)
     * @see ifactory.rtf.RTFTableData#getRTFValue(int, int)
     */
    public String getRTFValue(int row, int col)
    {
        Object lValue = getValueAt(row, col);
        switch (col) {
            case BEZEICHNUNG_INDEX :
                return LeoStringUtilities.formatString(lValue);
            case VON_INDEX :
                return LeoStringUtilities.formatSymbolicDate(lValue, 0);
            case BIS_INDEX :
                return LeoStringUtilities.formatSymbolicDate(lValue, -1);
            case BETRAG_INDEX :
                return IFStringUtils.formatLong(lValue);
            case PERIODE_INDEX:
                // The "repeat-factor" number indexes REPEAT_VALUES, and the entry found is used as
                // a menu resource key. Any failure, such as a null value, a non-number or an index
                // outside the array, falls back to String.valueOf, which prints "null" for a
                // missing value.
                try {
                    return MenuMessages.getString(REPEAT_VALUES[IFMath.intValue((Number) lValue)]);
                }
                catch (Exception exc) {
                    return String.valueOf(lValue);
                }
            case FAKTOR_INDEX:
                return LeoStringUtilities.formatString(lValue);
            case TOTAL_INDEX :
                return IFStringUtils.formatLong(lValue);
            default :
                return String.valueOf(lValue);
        }
    }

    /* (non-Javadoc)
     * @see ifactory.rtf.RTFTableData#getRTFAlignment(int, int)
     */
    public int getRTFAlignment(int row, int col)
    {
        // The period column is not listed, so it takes the default and is left-aligned like the
        // text columns.
        switch (col) {
            case BEZEICHNUNG_INDEX :
            case VON_INDEX :
            case BIS_INDEX :
                return ALIGN_LEFT;
            case BETRAG_INDEX :
            case FAKTOR_INDEX :
            case TOTAL_INDEX :
                return ALIGN_RIGHT;
            default :
                return ALIGN_LEFT;
        }
    }

    /* (non-Javadoc)
     * @see ifactory.rtf.RTFTableData#getRTFColumnHeader(int)
     */
    public String getRTFColumnHeader(int col)
    {
        switch (col) {
            case BEZEICHNUNG_INDEX :
                return PrintMessages.getString("details.bezeichnung");
            case VON_INDEX :
                return PrintMessages.getString("details.von");
            case BIS_INDEX :
                return PrintMessages.getString("details.bis");
            case BETRAG_INDEX :
                return PrintMessages.getString("details.betrag");
            case PERIODE_INDEX :
                return PrintMessages.getString("details.periodizitaet");
            case FAKTOR_INDEX :
                return PrintMessages.getString("details.faktor");
            case TOTAL_INDEX :
                return PrintMessages.getString("details.kapbetrag");
            default :
                return "";
        }
    }

    /* (non-Javadoc)
     * @see ifactory.rtf.RTFTableData#getRTFFooterValue(int)
     */
    public String getRTFFooterValue(int col)
    {
        return "";
    }

    /* (non-Javadoc)
     * @see ifactory.rtf.RTFTableData#getRTFRowHeader(int)
     */
    public String getRTFRowHeader(int row)
    {
        return null;
    }

    /* (non-Javadoc)
     * @see ifactory.rtf.RTFTableData#getSetLength(int)
     */
    public int getSetLength(int col)
    {
        // Every column reports the same length, the row count.
        return getRowCount();
    }

    /* (non-Javadoc)
     * @see ifactory.rtf.RTFTableData#getSetTotal(int)
     */
    public Object getSetTotal(int col)
    {
        return "";
    }

    /* (non-Javadoc)
     * @see javax.swing.table.TableModel#getValueAt(int, int)
     */
    public Object getValueAt(int row, int column)
    {
        // Indices outside the table give an empty string, so getRTFValue never reaches mRows.get
        // with a bad row.
        if (0 > column || column >= getColumnCount())
            return "";

        if (0 > row || row >= getRowCount())
            return "";

        NamedObject lObject = mRows.get(row);
        switch (column) {
            // Each column reads one attribute of the row's object. Only the two date columns are
            // formatted here, with offset 0 for the start and -1 for the end. All other values are
            // returned raw for getRTFValue to format.
            case BEZEICHNUNG_INDEX  : return lObject.getAttribute("bezeichnung");
            case VON_INDEX          : return LeoStringUtilities.formatSymbolicDate(
                                                lObject.getAttribute("fromdate"), 0);
            case BIS_INDEX          : return LeoStringUtilities.formatSymbolicDate(
                                                lObject.getAttribute("todate"), -1);
            case BETRAG_INDEX       : return lObject.getAttribute("startvalue");
            case PERIODE_INDEX      : return lObject.getAttribute("repeat-factor");
            case FAKTOR_INDEX       : return lObject.getAttribute("lebe_factor");
            case TOTAL_INDEX        : return lObject.getAttribute("lebe_future");
            default : return "";
        }
    }

    /* (non-Javadoc)
     * @see ifactory.rtf.RTFTableData#hasRTFColumnHeader()
     */
    public boolean hasRTFColumnHeader()
    {
        return true;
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
        return true;
    }

    /**
     * @see javax.swing.table.TableModel#getColumnCount()
     */
    public int getColumnCount()
    {
        return COLUMN_COUNT;
    }

    /**
     * @see javax.swing.table.TableModel#getRowCount()
     */
    public int getRowCount()
    {
        return mRows.size();
    }

    /**
     * @see ifactory.rtf.RTFTableData#getRTFRowCount()
     */
    public int getRTFRowCount()
    {
        return mRows.size();
    }

    /**
     * @see ifactory.rtf.RTFTableData#getRTFColumnCount()
     */
    public int getRTFColumnCount()
    {
        return getColumnCount();
    }

    /**
     * @see ifactory.rtf.RTFTableData#getRTFColumnWidth(int)
     */
    public int getRTFColumnWidth(int column)
    {
        // Fixed widths per column; an index outside the seven columns gives -1.
        switch (column) {
            case BEZEICHNUNG_INDEX  : return 2100;
            case VON_INDEX          : return 1200;
            case BIS_INDEX          : return 1200;
            case BETRAG_INDEX       : return 1000;
            case PERIODE_INDEX      : return 1300;
            case FAKTOR_INDEX       :  return 900;
            case TOTAL_INDEX        : return 1200;
            default : return -1;
        }
    }

    /**
     * @see ifactory.rtf.RTFTableData#getTableTitle()
     */
    public String getTableTitle()
    {
        return "";
    }

    public boolean isColorAllRows()
    {
        return false;
    }

    /**
     * @see ifactory.rtf.RTFTableData#getRTFColumnStyle(int)
     */
    public int getRTFColumnStyle(int column)
    {
        return 0;
    }

    /**
     * @see ifactory.rtf.RTFTableData#rowHasSubTable(int)
     */
    public boolean rowHasSubTable(int row)
    {
        return false;
    }

    /**
     * @see ifactory.rtf.RTFTableData#getRTFSubTableColumnCount(int)
     */
    public int getRTFSubTableColumnCount(int row)
    {
        return 0;
    }

    /**
     * @see ifactory.rtf.RTFTableData#getRTFSubTableRowCount(int)
     */
    public int getRTFSubTableRowCount(int row)
    {
        return 0;
    }

    /**
     * @see ifactory.rtf.RTFTableData#getRTFSubTableValue(int, int, int)
     */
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

    /* (non-Javadoc)
     * @see ifactory.rtf.RTFTableData#getTablesList()
     */
    public List<RTFTableData> getTablesList()
    {
        return null;
    }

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

    public List<List<Object>> getCommentsVector()
    {
        return new ArrayList<>();
    }
}
