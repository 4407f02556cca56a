/*
 * Builds a printable table of an insurance's past cost reimbursements for RTF and print output.
 * The constructor queries the insurance's cost objects, keeps those dated before the billing day
 * and may sort them. getValueAt reads raw attributes, and getRTFValue formats them and also
 * renders an extra total row, one past the last data row, that sums the Betrag column. The getRTF*
 * methods supply fixed headers, widths, alignment and colors; the table has no footer and no
 * comment list.
 */
package ifactory.leonardo.rtf;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.leonardo.swing.LeoStringUtilities;
import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.gui.querytable.TimelineAndDatedFloatComparator;
import ifactory.leonardo.model.DatedFloat;
import ifactory.leonardo.model.LeoAttrConstants;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.Queries;
import ifactory.leonardo.model.Timeline;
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

public class RTFLebePastKostenerstattungenModel extends AbstractTableModel implements RTFTableData, PrintTableData, LeoAttrConstants {
    // column indices
	
	private static final int BEZEICHNUNG_INDEX = 0;
	private static final int DATUM_INDEX = 1;
	private static final int BETRAG_INDEX = 2;
	private static final int ZINS_INDEX = 3;   
    private static final int COLUMN_COUNT = 4;
    
    /**
     * Holds the filtered, possibly sorted cost objects; it is filled only in the constructor.
     */
    protected List<NamedObject> mRows = new ArrayList<NamedObject>();
    
    private int[] mColumnColors;

    /**
     * With no billing day, every cost object is kept; otherwise only objects whose datereal lies
     * strictly before the billing day are kept. Calendar.after returns false when its argument is
     * not a Calendar, so in that case objects with a missing or non-Calendar datereal are dropped.
     */
    public RTFLebePastKostenerstattungenModel(ObjectSpaceManager model, String insurance) {
    	Calendar lBill = model.getBillingday(false);
    	List<NamedObject> lItems = model.queryObjects( Queries.getInsuranceKostenQuery(insurance) );
    	
	    Enumeration<NamedObject> items = Collections.enumeration(lItems);
	    while(items.hasMoreElements()) {
	        NamedObject lObject = items.nextElement();
	        
	        if (lBill == null) {
	        	// we have never billed
	        	mRows.add(lObject);
	        } else if (lBill.after(lObject.getAttribute("datereal"))) {
	        	// only past dates
	        	mRows.add(lObject);
	        }
	    }
	    
	    // The sort is chosen by the type of the first row only, so the comparator is applied only
	    // when that row is a Timeline or DatedFloat; otherwise the query order stands.
	    if ((!mRows.isEmpty()) && ((mRows.get(0) instanceof Timeline) || (mRows.get(0) instanceof DatedFloat))) {
	        Collections.sort(mRows, new TimelineAndDatedFloatComparator());
	    }
    }

    public Object getCell(int col, int row)
    {
        return getRTFValue(row, col);
    }


    /**
    * Color for rendering the data into a table.
    *
    * @param column - the column for which we want the color
    * @return the color set for the column, or 8 when no colors were set
    */
    public int getRTFColumnColor(int column) {
        // When colors are set, the column index must lie inside the array or the lookup throws
        // ArrayIndexOutOfBoundsException.
        return mColumnColors == null ? 8 : mColumnColors[column];
    }

    public void setRTFColumnColors(int[] columnColors) {
        mColumnColors = columnColors;
    }

    /**
     * Row index getRowCount() is the total row announced by hasRTFTotalRow. getValueAt returns ""
     * for that row, so the Bezeichnung and Betrag cases build their own content for it.
     */
    public String getRTFValue(int row, int col) {
        Object lValue = getValueAt(row, col);
        switch (col) {
            case BEZEICHNUNG_INDEX: // 0 // Bezeichnung, String
            	if (row == getRowCount()) {
            		return LeonardoMessages.getString("total");
            	}
                return LeoStringUtilities.formatString(lValue);
            case DATUM_INDEX: // 1 // Datum, Date
                return LeoStringUtilities.formatSymbolicDate(lValue, 0);
            case BETRAG_INDEX: // 2 // Betrag, total in the total row
            	if (row == getRowCount()) {
            		// Sums pastvalue over all data rows, skipping nulls, then rounds; e.g. 100.4
            		// and 200.3 give 300.7, shown as 301. A zero sum, including an empty table,
            		// prints "-". Non-null values must be Numbers or the cast throws.
            		double totalValue = 0;
            		
                    for (int i = 0; i < getRowCount();i++) {
        				lValue = getValueAt(i,2);

        				if (lValue != null) {
        					totalValue += ((Number)lValue).doubleValue();
        				}
                    }
            		
                    totalValue = Math.round(totalValue);
                    if (totalValue == 0) {
                    	return "-";
                    }
                    return IFStringUtils.formatLong(totalValue);
            	}
                // Data rows keep their decimals, while the total row is shown as a rounded whole
                // number.
                return IFStringUtils.formatDouble(lValue);
            case ZINS_INDEX: // 3 // Zins
                return IFStringUtils.formatLong(lValue);
            default:
                return String.valueOf(lValue);
        }
    }

    public Object getCellTotal(int row) {
        // no overall total
        return null;
    }

    public int getRTFAlignment(int row, int col)
    {
        // Description and date are left aligned; amounts and interest are right aligned.
        switch (col) {
            case BEZEICHNUNG_INDEX: 
            case DATUM_INDEX: 
                // text left justified
                return ALIGN_LEFT;
            case BETRAG_INDEX: 
            case ZINS_INDEX: 
                return ALIGN_RIGHT;

			default:
				break;
        }
        return ALIGN_LEFT;
    }

    public String getRTFColumnHeader(int col)   {
        switch (col) {
        case BEZEICHNUNG_INDEX:
            return PrintMessages.getString("details.bezeichnung");
	    case DATUM_INDEX:
	    	return PrintMessages.getString("details.datum");
	    case BETRAG_INDEX:
	        return PrintMessages.getString("details.betrag");
	    case ZINS_INDEX:
	        return PrintMessages.getString("details.zins");
	    default:
	        return "";
	    }
	}


    /**
     * Footer values and set totals are empty strings, consistent with hasRTFFooter returning
     * false; the sum appears as a total row instead.
     */
    public String getRTFFooterValue(int col) {
        return "";
    }

    public int getRTFRowCount() {
        return getRowCount();
    }

    public String getRTFRowHeader(int row)  {
        return null;
    }

    public int getSetLength(int col) {
        return getRowCount(); // one per row
    }

    public Object getSetTotal(int col) {
        return "";
    }

    /**
     * Out-of-range rows and columns, including the total row, yield ""; data cells return the raw
     * attributes, which may be null.
     */
    public Object getValueAt(int row, int column) {
        if ((column < 0)||(column >= getColumnCount())) {
            return "";
        }
        if ((row < 0)||(row >= getRowCount())) {
            return "";
        }
        NamedObject lObject = mRows.get(row);
        switch (column) {
            case BEZEICHNUNG_INDEX: 
            	return lObject.getAttribute("bezeichnung");
            case DATUM_INDEX: 
            	return lObject.getAttribute("date");
            case BETRAG_INDEX: 
            	return lObject.getAttribute("pastvalue");
            case ZINS_INDEX:
            	return lObject.getAttribute("zins");
            default:
              return "";
        }
    }


    public int getRTFColumnCount() {
        return getColumnCount();
    }

    /**
     * The widths sum to 8900, with the description column taking 5700 of it.
     */
    public int getRTFColumnWidth(int column) {
        switch (column) {
            case BEZEICHNUNG_INDEX: 
                return 5700;
            case DATUM_INDEX: 
                return 1200;
            case BETRAG_INDEX: 
                return 1000;
            case ZINS_INDEX: 
                return 1000;
            default:
                return -1;
        }
    }

    public boolean hasRTFColumnHeader() {
        return true;
    }

    public boolean hasRTFFooter() {
        return false; // no footer
    }

    public boolean hasRTFRowHeader(){
        return false;
    }

    public boolean hasRTFBorder() {
        return true;
    }

    // model implementation
    public int getColumnCount() {
        return  COLUMN_COUNT; // number of columns
    }
    public int getRowCount() {
    	return mRows.size();
    }

	/**
	 * These overrides report no title, no sub-tables, no chart handlers, no footnote, and no wide
	 * or special columns.
	 */
	@Override
	public String getTableTitle() {
		return "";
	}

	@Override
	public boolean isColorAllRows() {
		return false;
	}

	@Override
	public int getRTFColumnStyle(int column) {
		return 0;
	}

	@Override
	public boolean rowHasSubTable(int row){
		return false;
	}
	@Override
	public int getRTFSubTableColumnCount(int row) {
		return 0;
	}

	@Override
	public int getRTFSubTableRowCount(int row) {
		return 0;
	}

	@Override
	public String getRTFSubTableValue(int row, int subRow, int subCol) {
		return "";
	}

	@Override
	public String getRTFAlternativeString() {
		return null;
	}

	/**
	 * Tells the renderer to request one extra row at index getRowCount(), which getRTFValue fills
	 * with the total label and the Betrag sum.
	 */
	@Override
	public boolean hasRTFTotalRow() {
		return true;
	}
	@Override
	public ArrayList<RTFTableData> getTablesList() {
		return null;
	}
	@Override
	public ArrayList<Integer> getSpecialRows() {
		return new ArrayList<Integer>();
	}

	@Override
	public StackedFreeChartHandler getStackedFreeChartHandler() {
		return null;
	}

	@Override
	public VersorgungsschadenChartHandler getVersorgungsschadenChartHandler() {
		return null;
	}

	@Override
	public String getTableFootnote() {
		return null;
	}

    @Override
    public boolean isNormalTextRTFAlternativeString() {
        return false;
    }

	@Override
	public boolean isWideColumn(int col) {
		return false;
	}

	@Override
	public List<Integer> getWideColumns() {
		return new ArrayList<Integer>();
	}

	@Override
	public List<List<Object>> getCommentsVector() {
		return new ArrayList<List<Object>>();
	}
}
