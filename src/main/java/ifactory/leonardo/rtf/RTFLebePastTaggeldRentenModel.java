/*
 * Builds a printable table of the past periods of one insurance's daily-allowance timeline for RTF
 * and print output. The constructor loads the timeline from the ObjectSpaceManager and fills mRows
 * with the periods and mColumnZero with their labels. getValueAt reads the raw attributes of a
 * period, and getRTFValue formats them and adds a total row at index getRowCount(). The header,
 * width and value methods all map a visible column onto the logical column indices in the same
 * way. When the model's case kind is 1, the INVPROZENT column is dropped and the later columns
 * move one place to the left.
 */
package ifactory.leonardo.rtf;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.MenuMessages;
import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.leonardo.swing.LeoStringUtilities;
import com.calbetra.math.IFMath;
import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.model.LeoAttrConstants;
import ifactory.leonardo.model.LeoIdConstants;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.Queries;
import ifactory.leonardo.model.TimelinePeriod;
import ifactory.printing.PrintTableData;
import ifactory.rtf.RTFTableData;
import ifactory.tgm.StackedFreeChartHandler;
import ifactory.tgm.VersorgungsschadenChartHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.table.AbstractTableModel;

@SuppressWarnings("serial")
public class RTFLebePastTaggeldRentenModel extends AbstractTableModel
    implements RTFTableData,
    	PrintTableData,
    	LeoAttrConstants,
    	LeoIdConstants
{
    /**
     * Logical column indices; getValueAt always uses these, while the RTF value, header and width
     * methods first convert a visible column into one of them.
     */
    private static final int BEZEICHNUNG_INDEX   = 0;
    private static final int VON_INDEX           = 1;
    private static final int BIS_INDEX           = 2;
    private static final int PERIODIZITAET_INDEX = 3;
    private static final int TAGE_INDEX          = 4;
    private static final int ANSATZ_INDEX        = 5;    
    private static final int INVPROZENT_INDEX    = 6;
    private static final int TOTAL_INDEX         = 7; 
    private static final int ZINS_INDEX          = 8;
    
    /**
     * Nine columns normally; with case kind 1 the INVPROZENT column is left out, giving eight.
     */
    private static final int COLUMN_COUNT = 9;
    private static final int DEATH_COLUMN_COUNT = 8;
    
    /**
     * Parallel lists: mColumnZero.get(i) is the label shown for mRows.get(i), and it is empty for
     * every period of the timeline except the first kept one.
     */
    protected ArrayList<TimelinePeriod> mRows = new ArrayList<TimelinePeriod>();
    protected ArrayList<String> mColumnZero = new ArrayList<String>();
    
    /**
     * Rows below this index count as daily-allowance rows for the periodicity column; it is set to
     * the number of rows loaded from the timeline, or to 0 when the timeline is not declared.
     */
    protected int mFirstRenteIndex;
    
    /**
     * Fuss fuer RTF
     */
    protected transient RTFTableFooter fFooter = null;
    
    private int[] mColumnColors;
    
    private ObjectSpaceManager model;
        
    public RTFLebePastTaggeldRentenModel(ObjectSpaceManager model, String insurance)
    {
    	this.model = model;
    	try
    	{
    		// Only the daily-allowance timeline of the given insurance is loaded, and no person is
    		// passed, so its label comes from the timeline itself.
    		addTimeline ((PeriodalTimeline)model.findObject(Queries.getTaggeldName(insurance)), null);
    		mFirstRenteIndex = mRows.size();
    	} 
        catch (ObjectNotDeclaredError e) 
        {
        	// No such timeline is declared, so the table stays empty.
        	mFirstRenteIndex = 0;
		}
    }

    public void setRTFColumnColors(int[] columnColors) 
    {
		this.mColumnColors = columnColors;
	}
	
    /**
     * Ohne gesetzte Farben wird 8 geliefert.
     */
	public int getRTFColumnColor(int column) 
	{
		return (mColumnColors == null)?8:mColumnColors[column];
	}
	    
	private void addTimeline(PeriodalTimeline timeline, NamedPerson person) 
    {
        boolean lFirst = true;
        
        Enumeration i = Collections.enumeration(timeline.getPeriods());
        while ( i.hasMoreElements() )
        {
            TimelinePeriod lPeriod = (TimelinePeriod)i.nextElement();
            // Future periods are skipped, so only past periods become rows.
            if ( !lPeriod.isFuturePeriod() )
            {
            	// The label is computed once, for the first kept period; later rows of the same
            	// timeline get an empty label so the name is not repeated down the column.
            	if ( lFirst )
                {
                    String bezeichnung = getBezeichnung(timeline, person);
    
                    mColumnZero.add ( bezeichnung );
                    lFirst = false;
                } 
                else
                    mColumnZero.add ( "" );
                mRows.add ( lPeriod );
            }
        }
    }
    
    private String getBezeichnung(PeriodalTimeline timeline, NamedPerson person)
    {
        String bezeichnung = timeline.getBezeichnung();
        // A timeline without its own name falls back to the other-person pension text followed by
        // the person's name; with no person the label stays null.
        if ( bezeichnung == null && person != null )
        {
            bezeichnung = new StringBuffer ( DialogMessages.getString ( "insurances.payment.denomination.otherperson.pension" ) )
                    .append ( ' ' )
                    .append ( person.getAttribute("bezeichnung") )
                    .toString();
        }
        // AHV old-age pensions get " - " and the unfinanced-share text appended to whatever label
        // was found above.
        if ( timeline.isAHVAltersrente() )
        {
            bezeichnung = new StringBuffer ( bezeichnung )
                    .append ( " - " )
                    .append ( LeonardoMessages.getString ( "LebeFutureRentenModel.nichtFinanzierterAnteil" ) )
                    .toString();
        }
        
        return bezeichnung;
    }
    
    public Object getCell(int col, int row) 
    {
        // Arguments arrive as (col, row) and are swapped into getRTFValue's (row, col) order.
        return getRTFValue(row, col);
    }

	public String getRTFValue(int row, int col) 
	{
		// Example with case kind 1: visible column 6 becomes logical 7 (TOTAL) and 7 becomes 8
		// (ZINS), so the columns after the dropped one keep their meaning.
		int colVar = col;
		// Bei Fallart 1 entfaellt die Spalte INVPROZENT
		if(model.getCaseKind() == 1 && colVar >= INVPROZENT_INDEX)
			colVar++;
		int rowCount = getRowCount();
		// The row index equal to getRowCount() is the total row, one past the last period.
		if(row == rowCount)
			return getRTFTotalRowValue(colVar, rowCount);
		
		Object lValue = getValueAt(row, colVar);

		TimelinePeriod lPeriod = mRows.get(row);	
		// Periods whose name contains "taggeld" show their rate with decimals; all others show it
		// as a whole number.
		boolean isTaggeld = (lPeriod.getName().indexOf("taggeld") != -1);
		
		switch ((colVar)) 
        {
            case BEZEICHNUNG_INDEX: 
                return( (String) lValue );
            
            case VON_INDEX:
                    return( String.valueOf ( lValue ) );
    
            case BIS_INDEX:
                    return( String.valueOf ( lValue ) );
    
            case PERIODIZITAET_INDEX:
                    // The periodicity is stored as a numeric code and is translated to text here.
                    return getRTFValuePeriodicityColumn(row, lValue);
            
            case TAGE_INDEX:            	
                return IFStringUtils.formatLong(lValue);
            
            case ANSATZ_INDEX:
            	return isTaggeld?IFStringUtils.formatDouble(lValue):IFStringUtils.formatLong(lValue);
            
            case INVPROZENT_INDEX:
            	return IFStringUtils.formatDouble(lValue);
            
            case TOTAL_INDEX:   
            	return IFStringUtils.formatLong(lValue);
            
            case ZINS_INDEX:            	
                return IFStringUtils.formatLong(lValue);
            
            default:
                return String.valueOf(lValue);
        }
	}

	private String getRTFValuePeriodicityColumn(int row, Object lValue)
	{
		try
		{
			// Rows before mFirstRenteIndex look their code up in the daily-allowance repeat-value
			// table, and later rows in the pension table; the code is used directly as the array
			// index.
			if(row < mFirstRenteIndex)		
				return MenuMessages.getString(REPEAT_VALUES_TAGGELD[IFMath.intValue((Number)lValue)]);
			else
				return MenuMessages.getString(REPEAT_VALUES_RENTE[IFMath.intValue((Number)lValue)]);
		}
		catch(Exception e)
		{
			// A missing or non-numeric code, or one outside the table, ends up here, and the raw
			// value is printed instead.
			return String.valueOf(lValue);
		}
	}
	
	/**
	 * Erste Spalte heisst 'Total', Total- und Zinsspalte werden aufsummiert,
	 * die uebrigen Spalten bleiben leer.
	 */
	private String getRTFTotalRowValue(int colVar, int rowCount) 
	{
		if(colVar == BEZEICHNUNG_INDEX)
			return LeonardoMessages.getString("total");
		else if(colVar == TOTAL_INDEX)
			return getRTFTotalRowValueTotalColumn(rowCount);
		else if(colVar == ZINS_INDEX)
		{
			// Each interest value is rounded before it is added; for example, 10.4 and 3.6 give 10
			// + 4 = 14.
			double totalZinsValue = 0;
			Object lValue = null;
			for(int i = 0; i < rowCount; i++)
			{
				lValue = getValueAt(i, ZINS_INDEX);
				if(lValue != null){
					totalZinsValue += Math.round(((Number) lValue).doubleValue());
				}
			}
			// A zero sum prints as "-" rather than 0.
			if(totalZinsValue == 0.0) {
				return "-";
			}else {
				return IFStringUtils.formatLong(totalZinsValue);
			}
		}
		else
			return " ";
	}

	private String getRTFTotalRowValueTotalColumn(int rowCount)
	{
		// Unlike the interest column, the values here are summed unrounded and only the sum is
		// formatted; for example, 10.4 and 3.6 give 14.0.
		double totalValue = 0;
		
		Object lValue = null;
		for(int i = 0; i < rowCount; i++)
		{
			lValue = getValueAt(i, TOTAL_INDEX);
			
			if(lValue != null)
				totalValue += ((Number) lValue).doubleValue();
		}
		if(totalValue == 0.0) {
			return "-";
		}else {
			return IFStringUtils.formatLong(totalValue);
		}
	}
	
	public Object getCellTotal(int row) {
		return null;
	}
    	    
	public int getRTFAlignment(int row, int col) 
    {
        // The raw column is used without the case-kind shift. This gives the same result because
        // every column from TAGE_INDEX on is right-aligned (ALIGN_RIGHT).
        switch (col) 
        {
            case BEZEICHNUNG_INDEX:
            case VON_INDEX:
            case BIS_INDEX:
            case PERIODIZITAET_INDEX:
                return ALIGN_LEFT;
            
            case TAGE_INDEX:
            case ANSATZ_INDEX:
            case INVPROZENT_INDEX:
            case TOTAL_INDEX:
            case ZINS_INDEX:
                return ALIGN_RIGHT;

            default:
                return ALIGN_LEFT;
        }
    }

    /**
     * Applies the same case-kind shift as getRTFValue, so each header matches its data; with case
     * kind 1 the invalidity-percent header is never produced.
     */
    public String getRTFColumnHeader(int col) {    	
        int colVar = col;
        if(model.getCaseKind() == 1 && colVar >= INVPROZENT_INDEX)
        	colVar++;
        
        switch ((colVar)) 
        {
            case BEZEICHNUNG_INDEX:
                return PrintMessages.getString("details.bezeichnung");
            case VON_INDEX:
                return PrintMessages.getString("details.von");
            case BIS_INDEX:
                return PrintMessages.getString("details.bis");
            case PERIODIZITAET_INDEX:
                return PrintMessages.getString("details.periodizitaet");
            case TAGE_INDEX:
                return PrintMessages.getString("details.tage");
            case ANSATZ_INDEX:
                return PrintMessages.getString("details.ansatz");
            case INVPROZENT_INDEX:
                return PrintMessages.getString("details.invprozent");
            case TOTAL_INDEX:
                return PrintMessages.getString("details.total");
            case ZINS_INDEX:
                return PrintMessages.getString("details.zins");
            default:
                return "";
        }
    }

    public String getRTFFooterValue(int col) {
        if (fFooter == null)
            return null;
    
        return fFooter.getValueString(col);
    }

    public int getRTFRowCount() {
        return getRowCount();
    }

    public String getRTFRowHeader(int row) {
        return null;
    }
    
    /**
     * Every column holds one entry per period.
     */
    public int getSetLength(int col) {
        return getRowCount();
    }

    public Object getSetTotal(int col) {
        if (fFooter == null)
            return null;
    
        return fFooter.getValue(col);
    }

    public Object getValueAt ( int row, int column )
    {
        // Negative indices and rows past the last period give an empty string rather than an
        // exception.
        if ( column < 0 || column > getColumnCount() ) 
            return "" ;
        if(row < 0 || row >= getRowCount())
        	return "";
        
        TimelinePeriod lPeriod = mRows.get(row);
        switch ((column)) 
        {
            case BEZEICHNUNG_INDEX: 
                return mColumnZero.get(row);
            
            case VON_INDEX:
                    // Start and end dates are formatted from their symbolic form; the end date
                    // passes -1 where the start date passes 0.
                    return LeoStringUtilities.formatSymbolicDate ( lPeriod.getSymbolicFromDate(), 0 );
    
            case BIS_INDEX:
                    return LeoStringUtilities.formatSymbolicDate ( lPeriod.getSymbolicToDate(), -1 );
    
            case PERIODIZITAET_INDEX:
            	// The periodicity attribute depends on the row kind, using the same
            	// mFirstRenteIndex split as getRTFValuePeriodicityColumn.
            	if(row < mFirstRenteIndex)
            		return lPeriod.getAttribute("invalweekdays");
            	else
                    return lPeriod.getAttribute("valgranmonthyear");
            
            case TAGE_INDEX:
            	return lPeriod.getAttribute("dayscount");
            
            case ANSATZ_INDEX:
            {
            	Float val = (Float) lPeriod.getAttribute("startvalue");
            	// For a past old-age period that is also an AHV period, the start value is reduced
            	// by the period's missing AHV years before it is shown.
            	if(lPeriod.isPastAltersrentenPeriod() && lPeriod.isAHVPeriod())
            		val = lPeriod.reduceByMissingAhvYears(val);
            	return val;
            }
            
            case INVPROZENT_INDEX:
            	return lPeriod.getAttribute("EUF%");
            
            case TOTAL_INDEX:   
            	return lPeriod.getAttribute("pastvalue");
            
            case ZINS_INDEX:            	
                return lPeriod.getAttribute("zins");
            
            default:
                return "";
        }
    }

	public int getRTFColumnCount() {
		return getColumnCount();
	}
	
	/**
	 * In case kind 1, the 600-wide column that is dropped is spread as 120 over five columns, so
	 * the total stays 9000: normally 1400+1200+1200+1200+600+1000+600+900+900, and without it
	 * 1520+1200+1200+1200+720+1120+1020+1020.
	 */
	public int getRTFColumnWidth(int column) {		
		int columnVar = column;
		int delta = 0;
		if(model.getCaseKind() == 1)
		{
			if(columnVar >= INVPROZENT_INDEX)
				columnVar++;
			delta = 120;
		}
		
		switch (columnVar) {
			case BEZEICHNUNG_INDEX: return 1400 + delta;
			case VON_INDEX:  return 1200;
			case BIS_INDEX: return 1200;
			case PERIODIZITAET_INDEX: return 1200;
			case TAGE_INDEX: return 600 + delta;
			case ANSATZ_INDEX: return 1000 + delta;
			case INVPROZENT_INDEX: return 600;
			case TOTAL_INDEX: return 900 + delta;
			case ZINS_INDEX: return 900 + delta;
		}
		// Columns outside the mapping get -1.
		return -1;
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

	public void setFooter (RTFTableFooter footer) {
		fFooter = footer;
	}

	public int getColumnCount() 
	{
		// Case kind 1 hides the invalidity-percent column.
		if(model.getCaseKind() == 1)
			return DEATH_COLUMN_COUNT;
		else
			return COLUMN_COUNT;
	}

	public int getRowCount() {
		return mRows.size();
	}

	public String getTableTitle() 
	{
		return "";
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

	public List<RTFTableData> getTablesList() 
	{
		ArrayList<RTFTableData> tablesList =  new ArrayList<RTFTableData>();
		// The list holds a single null entry rather than being empty.
		tablesList.add(null);
		return tablesList;
	}

	public List<Integer> getSpecialRows() {
		return new ArrayList<Integer>();
	}

	public StackedFreeChartHandler getStackedFreeChartHandler() {
		return null;
	}

	public VersorgungsschadenChartHandler getVersorgungsschadenChartHandler() {
		return null;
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

	public List<Integer> getWideColumns() {
		return new ArrayList<Integer>();
	}
	
	public List<List<Object>> getCommentsVector()
	{		
		// A new empty list each time, because this table produces no numbered comments.
		return new ArrayList<List<Object>>();
	}
}
