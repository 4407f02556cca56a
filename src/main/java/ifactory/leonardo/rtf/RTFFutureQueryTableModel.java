/*
 * Adapts the query-driven FutureQueryTableModel to the RTF and print table interfaces. getValueAt
 * reads each column's attribute from the row's object, using the congruence as a second argument
 * when one is set. It replaces an insurer value with a localized resource string and turns
 * Calendar values into formatted date strings, moving "todate" back one day. getRTFValue,
 * getRTFAlignment and the footer methods then apply the per-column formats, alignments and footer
 * supplied through the setters. Those setters are optional, and each of the three fields falls
 * back to a default while it is null. Totals come from the footer when one is set and from the
 * superclass otherwise.
 */
package ifactory.leonardo.rtf;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.swing.LeoStringUtilities;
import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.table.FutureQueryTableModel;
import ifactory.leonardo.table.QueryTableModel;
import ifactory.printing.PrintTableData;
import ifactory.rtf.RTFTableData;
import ifactory.tgm.StackedFreeChartHandler;
import ifactory.tgm.VersorgungsschadenChartHandler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class RTFFutureQueryTableModel
                    extends FutureQueryTableModel
                    implements RTFTableData, PrintTableData
{
    /**
     * Suffix added to the raw insurer value to form the DialogMessages key used in getValueAt.
     */
    private static final String VERSICHERER_RESOURCE_ENDING = ".versicherer";

    /**
     * Marked transient, so Java serialization leaves the footer out. Null means no footer row and
     * superclass totals.
     */
    protected transient RTFTableFooter fFooter;
    /**
     * One entry per column, indexed by column number; when set, the array must cover every column
     * that is asked for. Null means every column is left-aligned.
     */
    protected              int[]       fColAligns;
    /**
     * Format codes per column: 1 gives formatLong, 2 gives formatDouble, and any other code gives
     * formatString. Null turns formatting off entirely. When set, the array must cover every
     * column index that is asked for.
     */
    protected              int[]       fColFormats;

    public RTFFutureQueryTableModel(ObjectSpaceManager manager, String query)
    {
        super(manager, query);
    }

    /**
     * Compatibility with PrintTableData
     *
     * @see ifactory.printing.PrintTableData#getCell(int,int)
     */
    public Object getCell(int col, int row)
    {
        // PrintTableData passes the column first, so the arguments are swapped before calling
        // getValueAt. The result is the unformatted cell value, not the RTF string.
        return getValueAt(row, col);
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
        // Without formats, the raw value's toString is returned, and a null cell stays null rather
        // than becoming an empty string.
        if (fColFormats == null) {  // no formatting requested
            return ((lValue != null) ? lValue.toString() : null);
        }
        switch (fColFormats[col]) {
            case 1:
                return IFStringUtils.formatLong(lValue);
            case 2:
                return IFStringUtils.formatDouble(lValue);
            default:
                break;
        }
        return LeoStringUtilities.formatString(lValue);
    }

    /* (non-Javadoc)
     * @see ifactory.rtf.RTFTableData#getRTFAlignment(int, int)
     */
    public int getRTFAlignment(int row, int col)
    {
        if (fColAligns == null) {
            return ALIGN_LEFT;
        }
        return fColAligns[col];
    }

    /* (non-Javadoc)
     * @see ifactory.rtf.RTFTableData#getRTFColumnHeader(int)
     */
    public String getRTFColumnHeader(int col)
    {
        return getColumnName(col);
    }

    /* (non-Javadoc)
     * @see ifactory.rtf.RTFTableData#getRTFColumnColor(int)
     */
    public int getRTFColumnColor(int column)
    {
        return 8;
    }

    /* (non-Javadoc)
     * @see ifactory.rtf.RTFTableData#getRTFFooterValue(int)
     */
    public String getRTFFooterValue(int col)
    {
        if (fFooter == null) {
            return null;
        }
        return fFooter.getValueString(col);
    }

    /* (non-Javadoc)
     * @see ifactory.rtf.RTFTableData#getRTFRowCount()
     */
    public int getRTFRowCount()
    {
        return getRowCount();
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
        // Every column reports the same length, the full row count.
        return getRTFRowCount();
    }

    /* (non-Javadoc)
     * @see ifactory.rtf.RTFTableData#getSetTotal(int)
     */
    public Object getSetTotal(int col)
    {
        // A footer, when present, supplies the total for every column and replaces the superclass
        // computation.
        if (fFooter == null)
            return super.getSetTotal(col);
        else
            return fFooter.getValue(col);
    }

    /**
     * The column and row bounds are checked against the inherited fColumns and fObjects lists.
     * Out-of-range indices give an empty string instead of an exception.
     */
    public Object getValueAt(int rowIndex, int columnIndex)
    {
        if (columnIndex < 0 || columnIndex >= fColumns.size())
            return "";

        if (rowIndex < 0 || rowIndex >= fObjects.size())
            return "";

        QueryTableModel.ColumnEntry lColumn = fColumns.get(columnIndex);
        NamedObject lObject = fObjects.get(rowIndex);

        Object lResult;
        // When a congruence is set, it is passed to getAttribute as a second argument alongside
        // the column's attribute name.
        if (fCongruence != null) {
            lResult = lObject.getAttribute(lColumn.fAttribute, fCongruence);
        }
        else {
            lResult = lObject.getAttribute(lColumn.fAttribute);
        }
        // A non-null insurer value is replaced by its localized name, looked up with the value
        // plus VERSICHERER_RESOURCE_ENDING as the key.
        if (lColumn.fAttribute.equals("versicherer") && lResult != null)
            return DialogMessages.getString(lResult.toString() + VERSICHERER_RESOURCE_ENDING);

        // end dates are shown as the last included day
        if (lResult instanceof Calendar) {
            // The Calendar is cloned so that moving "todate" back does not alter the date held by
            // the object. For example, a "todate" on the first of a month prints as the last day
            // of the month before. Other Calendar attributes are formatted unchanged.
            Calendar lCalendar = (Calendar) ((Calendar) lResult).clone();
            if (lColumn.fAttribute.equals("todate"))
                lCalendar.add(Calendar.DATE, -1);
            return IFStringUtils.formatDate(lCalendar);
        }
        return lResult;
    }

    /* (non-Javadoc)
     * @see ifactory.rtf.RTFTableData#getRTFColumnCount()
     */
    public int getRTFColumnCount()
    {
        return getColumnCount();
    }

    /* (non-Javadoc)
     * @see ifactory.rtf.RTFTableData#getRTFColumnWidth(int)
     */
    public int getRTFColumnWidth(int column)
    {
        return -1;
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
        // The footer row is drawn only after setFooter has been given a non-null footer.
        return (fFooter != null);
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

    public void setColAligns(int[] aligns)
    {
        fColAligns = aligns;
    }

    public void setColFormats(int[] formats)
    {
        fColFormats = formats;
    }

    public void setFooter(RTFTableFooter footer)
    {
        fFooter = footer;
    }

    /**
     * @see ifactory.rtf.RTFTableData#isColorAllRows()
     */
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

    public List<RTFTableData> getTablesList()
    {
        return null;
    }



    public ArrayList<Integer> getSpecialRows()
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

    /**
     * @return false
     */
    public boolean isNormalTextRTFAlternativeString()
    {
        return false;
    }

    /**
     * @return false
     */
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
