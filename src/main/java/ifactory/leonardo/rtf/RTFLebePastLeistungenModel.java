/*
 * Builds a printable table of the past payments of one insurance. The constructor queries that
 * insurance's cost objects and then its capital objects, keeps those dated before the billing day,
 * and sorts them. getValueAt reads one raw attribute of the row object per column, getRTFValue
 * formats it for RTF output, and the remaining RTF and print methods give fixed layout answers.
 * The row list is filled only in the constructor and only read afterwards.
 */
package ifactory.leonardo.rtf;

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

public class RTFLebePastLeistungenModel extends AbstractTableModel
	implements RTFTableData, PrintTableData, LeoAttrConstants {
	
	// This section handles the columns.
	
	private static final int BEZEICHNUNG_INDEX = 0;
	private static final int DATUM_INDEX = 1;
	private static final int BETRAG_INDEX = 2;
	private static final int ZINS_INDEX = 3;
	private static final int COMMENT_INDEX = 4;
	
	/**
	 * Equals 4, so getColumnCount reports the BEZEICHNUNG through ZINS columns; COMMENT_INDEX is
	 * 4, which getValueAt rejects and answers with "".
	 */
	private static final int COLUMN_COUNT = COMMENT_INDEX;
	
	
	// The rows of this table contain objects instead of
	// fixed values in other tables.
	
	protected transient List<NamedObject> mRows = new ArrayList<NamedObject>();
	
	// The column colors.
	
	private int[] mColumnColors;
	
	
	// This constructor creates the model for the given insurance.
	
	public RTFLebePastLeistungenModel(ObjectSpaceManager model, String insurance)
	{
		super();
		// When the billing day is null, every queried object is kept; otherwise only objects whose
		// datereal lies before it.
		Calendar lBill = model.getBillingday(false);
		List<NamedObject> lItems = model.queryObjects(Queries.getInsuranceKostenQuery(insurance));
		// add objects from the query
		Enumeration<NamedObject> itemsEnum = Collections.enumeration(lItems);
		while(itemsEnum.hasMoreElements()) {
		    NamedObject lObject = itemsEnum.nextElement();
		    if (lBill == null) {
			      mRows.add(lObject);
			      continue;
			}
		    Object cal = lObject.getAttribute("datereal");
		    // Calendar.after returns false for any argument that is not a Calendar, so an object
		    // whose datereal is null or of another type is left out.
		    if (lBill.after(cal))
		       mRows.add(lObject);
		}
        
		// Capital rows are appended after the cost rows; only the sort below can change that
		// order.
		lItems = model.queryObjects(Queries.getKapitalQuery(insurance));
		// add objects from the query
		Enumeration<NamedObject> kapitalEnum = Collections.enumeration(lItems);
		while(kapitalEnum.hasMoreElements()) {
		    NamedObject lObject = kapitalEnum.nextElement();
		    if (lBill == null) {
		    	mRows.add(lObject);
		        continue;
		    }
		    Object cal = lObject.getAttribute("datereal");
		    if (lBill.after(cal))
		       mRows.add(lObject);
		}
		
		// The sort runs only when there is at least one row and the first row is a Timeline or a
		// DatedFloat; otherwise the rows keep query order, cost objects first.
		if (mRows.isEmpty() ||
			!(mRows.get(0) instanceof Timeline ||
			  mRows.get(0) instanceof DatedFloat)
			)
			return;
	    
		Collections.sort(mRows, new TimelineAndDatedFloatComparator());
	}
	
	public Object getCell(int col, int row)
	{
		// getCell takes (col, row) but getRTFValue takes (row, col), so the arguments are swapped
		// here.
		return getRTFValue(row, col);
	}
	
	/**
	 * Without colors set, every column reports 8; once set, the array needs an entry for each
	 * column index asked for.
	 */
	public int getRTFColumnColor(int column)
		{ return
			(mColumnColors == null)
			? 8
			: mColumnColors[column];
		}

	
	public void setRTFColumnColors(int[] columnColors)
		{ mColumnColors = columnColors; }

		
	/**
	 * Takes the raw attribute from getValueAt and formats it per column. Out-of-range cells arrive
	 * as "" and go through the same formatter as their column index.
	 */
	public String getRTFValue(int row, int col)
	{
		Object lValue = getValueAt(row, col);
		switch(col) {

			case BEZEICHNUNG_INDEX:
				return LeoStringUtilities.formatString(lValue);

			case DATUM_INDEX:
				return LeoStringUtilities.formatSymbolicDate(lValue, 0);

			case BETRAG_INDEX:
				return IFStringUtils.formatDouble(lValue);

			case ZINS_INDEX:
				// Interest is formatted as a long, while the amount column is formatted as a
				// double.
				return IFStringUtils.formatLong(lValue);

			// Covers COMMENT_INDEX and every other index; getValueAt answers those with "", so the
			// result is "".
			default:
				return String.valueOf(lValue);
		}	
	}

	public Object getCellTotal(int row)
	{
		return null;
	}

	/**
	 * Text columns align left and numeric columns right.
	 */
	public int getRTFAlignment(int row, int col)
	{
		switch(col) {
			case BEZEICHNUNG_INDEX:
				return ALIGN_LEFT;

			case DATUM_INDEX:
				return ALIGN_LEFT;

			case BETRAG_INDEX:
				return ALIGN_RIGHT;

			case ZINS_INDEX:
				return ALIGN_RIGHT;

			case COMMENT_INDEX:
				return ALIGN_RIGHT;

			default:
				return ALIGN_LEFT;
		}
	}

	public String getRTFColumnHeader(int col) 		
	{
		switch(col) {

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
	
	public String getRTFFooterValue(int col) { return ""; }

	public int getRTFRowCount() {
		return getRowCount();
	}

	public String getRTFRowHeader(int row) {
		return null;
	}

	public int getSetLength(int col){
		return getRowCount();
	}

	public Object getSetTotal(int col) {
		return "";
	}
	
	/**
	 * Out-of-range rows or columns yield "" instead of an exception, so callers may ask for any
	 * index.
	 */
	public Object getValueAt(int row, int column) {
		if (column < 0 || column >= getColumnCount())
			return "";
		
		if (row < 0 || row >= getRowCount())
			return "";
			
		NamedObject lObject = mRows.get(row);
		switch (column){
			case BEZEICHNUNG_INDEX:
				return lObject.getAttribute("bezeichnung");
			case DATUM_INDEX:
				// The shown date is the date attribute, while the constructor filters on datereal.
				return lObject.getAttribute("date");
			case BETRAG_INDEX:
				return lObject.getAttribute("pastvalue");
			case ZINS_INDEX:
				return lObject.getAttribute("zins");
		}
		// Reached only for the comment column or an unmatched index; both produce an empty cell.
		return "";
	}

	public int getRTFColumnCount() {
		return getColumnCount();
	}

	/**
	 * Widths are fixed per column; an index outside the five known columns returns -1.
	 */
	public int getRTFColumnWidth(int column){
		switch(column) {

			case BEZEICHNUNG_INDEX:
				return 5700;

			case DATUM_INDEX:
				return 1200;

			case BETRAG_INDEX:
				return 1000;

			case ZINS_INDEX:
				return 1000;

			case COMMENT_INDEX:
				return 300;

			default:
				return -1;
		}
	}

	public boolean hasRTFColumnHeader() { return true; }

	public boolean hasRTFFooter() {return false; }

	public boolean hasRTFRowHeader() { return false; }

	public boolean hasRTFBorder() { return true; }

	public int getColumnCount() {
		return COLUMN_COUNT;  
	}

	public int getRowCount() {
		return mRows.size();
	}

	public String getTableTitle() { return ""; }

	public boolean isColorAllRows() { return false; }

	public int getRTFColumnStyle(int column) { return 0; }

	/**
	 *Subtable is not supported for this table.
	 **/
	public boolean rowHasSubTable(int row) { return false; }

	public int getRTFSubTableColumnCount(int row) { return 0; }

	public int getRTFSubTableRowCount(int row) { return 0; }

	public String getRTFSubTableValue(int row, int subRow, int subCol) { return ""; }

	public String getRTFAlternativeString() { return null; }

	public boolean hasRTFTotalRow() { return false; }


	/**
	 * The tables list is null, while special rows, wide columns and comments below get fresh empty
	 * lists that callers can iterate.
	 */
	public List<RTFTableData> getTablesList() { return null; }

	public List<Integer> getSpecialRows() { return new ArrayList<Integer>(); }
	
	public StackedFreeChartHandler getStackedFreeChartHandler() { return null; }

    public VersorgungsschadenChartHandler getVersorgungsschadenChartHandler() { return null; }

    public String getTableFootnote() { return null; }

	public boolean isNormalTextRTFAlternativeString() { return false; }

	public boolean isWideColumn(int col) { return false; }

	public List<Integer> getWideColumns() { return new ArrayList<Integer>(); }

	public List<List<Object>> getCommentsVector() { return new ArrayList<>(); }
}
