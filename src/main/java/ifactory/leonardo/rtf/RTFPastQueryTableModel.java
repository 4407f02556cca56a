/*
 * Adapts a PastQueryTableModel, whose query results are held in fColumns and fObjects, to RTF and
 * print output. getRTFValue lays out the RTF rows as a header row, then the data rows shifted down
 * by one, then a total row. getValueAt turns raw attributes into display values: insurer keys into
 * resource text, dates into formatted strings, and comments into numbered markers. Alignments,
 * formats, widths, colors, the footer and the comment collector are optional and set through
 * setters before rendering; when one is missing, a default is used.
 */
package ifactory.leonardo.rtf;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoStringUtilities;
import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.table.PastQueryTableModel;
import ifactory.leonardo.table.QueryTableModel;
import ifactory.printing.PrintTableData;
import ifactory.rtf.RTFTableData;
import ifactory.tgm.StackedFreeChartHandler;
import ifactory.tgm.VersorgungsschadenChartHandler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@SuppressWarnings("serial")
public class RTFPastQueryTableModel extends PastQueryTableModel
	implements RTFTableData, PrintTableData
{
    private static final String VERSICHERER_RESOURCE_ENDING = ".versicherer";
	/**
	 * Only this column gets a sum in the total row; the other cells of that row, apart from the
	 * label, are empty.
	 */
	private static final int TOTAL_COLUMN_INDEX = 3;

    /**
     * Fuss fuer RTF
     */
    protected transient RTFTableFooter fFooter;
    protected int[] fColAligns;
    protected int[] fColFormats;
    
    private int[] mRtfColumnWidths;
    private String mTableTitle = "";
    
    private int[] mRTFColumnColors;
	
	/**
	 * When set, comment cells are replaced by numbered markers, and each [number, text] pair is
	 * appended here; when it is null, comments are returned as stored.
	 */
	private transient List<List<Object>> commentsVector;
	
	/**
	 * The next comment number; it starts at 1 and is only ever advanced, by one for each marker
	 * produced.
	 */
	private int commentsCounter = 1;
    
    public RTFPastQueryTableModel(ObjectSpaceManager model, String query)
    {
        super(model, query);
    }

    public Object getCell(int col, int row) 
    {
        // Uses data row indices directly, without the header offset that getRTFValue applies.
        return getValueAt(row, col);
    }

    public String getRTFValue(int row, int col) 
    {
        // RTF row 0 is the header, rows 1 to n are the data, and row n+1 is the total; with 3 data
        // rows the total is RTF row 4.
        if(row == 0)
            return getRTFColumnHeader(col);
        
        if(row == getRowCount() + 1)
        {
            if(col == 0)
                return LeonardoMessages.getString("total");
            else if(col == TOTAL_COLUMN_INDEX)
            {
                // Takes the footer's value if a footer is set, and otherwise the parent's set
                // total.
                Object lTotal = getSetTotal(col);
                return IFStringUtils.formatLong(lTotal);
            }
            else
              return "";
        }
              
        Object lValue = getValueAt(row - 1, col);
        // Without formats the value's toString is used, and a null value stays null.
        if ( fColFormats == null )
            return lValue != null ? lValue.toString(): null;
        
        // Format code 1 prints a whole number, code 2 a decimal, and any other code a plain
        // string.
        switch ( fColFormats [ col ] )
        {
            case 1:
                    return IFStringUtils.formatLong ( lValue );
            case 2:
                    return IFStringUtils.formatDouble ( lValue );
            default:
                    return LeoStringUtilities.formatString ( lValue );
        }
    }

    public int getRTFColumnColor(int column)
    {
        // Colors are optional and set per column; a missing array or an index outside it gives 8.
        return mRTFColumnColors != null &&  column >= 0 && column < mRTFColumnColors.length?
                    mRTFColumnColors[column]:
                    8;
    }
    
    public Object getCellTotal(int row) {
        return null;
    }

    public int getRTFAlignment(int row, int col) 
    {
        return fColAligns == null ? 
                ALIGN_LEFT :
                fColAligns[col];
    }
        
    public String getRTFColumnHeader(int col) 
    {
        return getColumnName(col);
    }
    
    public String getRTFFooterValue(int col) 
    {
        if ( fFooter == null )
            return null;
        
        return fFooter.getValueString(col);
    }

    public int getRTFRowCount() {
        // An empty query yields no RTF rows at all, so neither a header nor a total row is
        // printed.
        return getRowCount() == 0 ? 0 : getRowCount() + 2;
    }

    public String getRTFRowHeader(int row) {
        return null;
    }
    
    public int getSetLength(int col) {
        return getRowCount();
    }

    public Object getSetTotal(int col) 
    {
        if (fFooter == null)
            return super.getSetTotal(col);
    
        return fFooter.getValue(col);
    }

    public Object getValueAt(int rowIndex, int columnIndex) 
    {
        if(columnIndex < 0 || columnIndex >= fColumns.size() )
            return "";
        if(rowIndex < 0 || rowIndex >= fObjects.size() )
            return "";

        QueryTableModel.ColumnEntry lColumn = fColumns.get(columnIndex);
        NamedObject lObject = fObjects.get(rowIndex);
        
        Object lResult;
        // When a congruence is set, attributes are read relative to it.
        if(fCongruence != null)
		{
			lResult = lObject.getAttribute(lColumn.fAttribute, fCongruence);
        }
        else
            lResult =lObject.getAttribute(lColumn.fAttribute);
        // The stored insurer value is a key; appending ".versicherer" gives the resource name of
        // the text that is displayed.
        if(lColumn.fAttribute.equals("versicherer") && lResult != null)
            return DialogMessages.getString((lResult.toString() + VERSICHERER_RESOURCE_ENDING));
                
        if(lResult instanceof Calendar)
        {
            // The calendar is cloned so that shifting the end date does not change the stored
            // object.
            Calendar lCalendar = (Calendar)((Calendar)lResult).clone();
            // End dates are shown one day earlier than stored; for example, a stored todate on the
            // 1st prints as the last day of the previous month.
            if(lColumn.fAttribute.equals("todate"))
                lCalendar.add(Calendar.DATE, -1);

            return IFStringUtils.formatDate(lCalendar);
        }
        else if(commentsVector != null && lColumn.fAttribute.equals("comment"))
        {
        	// Each call on a non-blank comment adds a new entry and advances the counter, so the
        	// numbering follows the order in which cells are read; blank or non-string comments
        	// give an empty cell.
        	if(lResult instanceof String string && !string.isBlank())
    		{
        		ArrayList<Object> al = new ArrayList<>();
        		al.add(commentsCounter);
        		al.add(lResult);
        		// The marker is RTF text in a small font, for example "{\fs12 1)}" for the first
        		// comment.
        		String retVal =  "{\\fs12 "+commentsCounter+")}";
        		commentsCounter++;
        		commentsVector.add(al);
        		return retVal;
    		}
        	return "";
        }
        return lResult;
    }
    
    public int getRTFColumnCount() {
        return getColumnCount();
    }

    public int getRTFColumnWidth(int column) 
    {
        // Without widths set, every column gets -1.
        return mRtfColumnWidths != null ?
                mRtfColumnWidths[column] :
                -1;
    }

    public boolean hasRTFColumnHeader() {
        return true;
    }

    public boolean hasRTFFooter() {
        return (fFooter != null);
    }

    public boolean hasRTFRowHeader() {
        return false;
    }

    public boolean hasRTFBorder() {
        return true;
    }

    public void setColAligns ( int [] aligns ) {
        fColAligns = aligns;
    }
    
    public void setColFormats ( int [] formats ) {
        fColFormats = formats;
    }

    public void setFooter (RTFTableFooter footer) {
        fFooter = footer;
    }

    public boolean isColorAllRows() {
        return false;
    }

    public int getRTFColumnStyle(int column) {
        return 0;
    }

    public boolean rowHasSubTable(int row) {
        return false;
    }

    public int getRTFSubTableColumnCount(int row) {
        return 0;
    }

    public int getRTFSubTableRowCount(int row) {
        return 0;
    }

    public String getRTFSubTableValue(int row, int subRow, int subCol) {
        return "";
    }

    public String getRTFAlternativeString() {
        return null;
    }

    public boolean hasRTFTotalRow() {
        return true;
    }

    public ArrayList<RTFTableData> getTablesList() {
        return null;
    }

    public ArrayList<Integer> getSpecialRows() {
        return new ArrayList<Integer>();
    }

    public StackedFreeChartHandler getStackedFreeChartHandler() {
        return null;
    }

    public VersorgungsschadenChartHandler getVersorgungsschadenChartHandler() {
        return null;
    }

    public void setRTFColumnWidths(int[] widths) {
        mRtfColumnWidths = widths;
    }
    
    public String getTableTitle() {
        return mTableTitle;
    }
    
    public void setTableTitle(String title) {
        mTableTitle = title;
    }

    /**
     * Farben mussen die Konsumenten selber setzen: Einmal pro Column.
     */
    public void setRTFColumnColors(int[] colors) {
        this.mRTFColumnColors = colors;
    }

    public String getTableFootnote() {
        return null;
    }

    public boolean isNormalTextRTFAlternativeString() {
        return false;
    }

	public boolean isWideColumn(int col) {
		return false;
	}

	public ArrayList<Integer> getWideColumns() {
		return new ArrayList<Integer>();
	}

	public List<List<Object>> getCommentsVector()
	{
		return commentsVector;
	}
	
	/**
	 * The list passed in receives the numbered entries; it must be set before cells are read for
	 * comments to become markers.
	 */
	public void setCommentsVector(List<List<Object>> commentsVector)
	{
		this.commentsVector = commentsVector;
	}
	
	public boolean hasComments()
	{
        // Checks the raw comment attribute of every row, without the congruence that getValueAt
        // uses, and stops at the first non-blank string.
        for (NamedObject no : fObjects)
        {
            Object comment = no.getAttribute("comment");
			if (comment instanceof String string &&  !string.isBlank())
			{
	            return true;
			}
        }
	    return false;
	}
}
