/*
 * Builds the print table of past pension payments for one insurance. Each row is one past period
 * of a periodic timeline: first the taggeld timeline if it is declared, then pension timelines
 * chosen by case kind and insurance name. addTimeline appends the periods that are not future
 * periods and puts the timeline's label in column zero for its first row only. getValueAt reads
 * raw attributes and getRTFValue formats them. The header, width and value methods share one
 * column shift for case kind 1, which drops the INVPROZENT column. The comment column writes
 * numbered footnote markers into a list given through setCommentsVector, so its output depends on
 * how often and in what order cells are read.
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
import ifactory.leonardo.model.Names;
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

public class RTFLebePastRentenModel extends AbstractTableModel
	implements RTFTableData, PrintTableData, LeoAttrConstants, LeoIdConstants {
	
	// This section handles the columns.
	
	private static final int BEZEICHNUNG_INDEX = 0;
	private static final int VON_INDEX = 1;
	private static final int BIS_INDEX = 2;
	private static final int PERIODIZITAET_INDEX = 3;
	private static final int TAGE_INDEX = 4;
	private static final int ANSATZ_INDEX = 5;
	private static final int INVPROZENT_INDEX = 6;
	private static final int TOTAL_INDEX = 7;
	private static final int ZINS_INDEX = 8;
	private static final int COMMENT_INDEX = 9;
	
	/**
	 * Equals 9, so outside case kind 1 columns 0 to 8 are reported, and getValueAt still accepts
	 * column 9, which yields the comment marker.
	 */
	private static final int COLUMN_COUNT = COMMENT_INDEX;
	
	
	/**
	 * Column count for case kind 1, which is 8: INVPROZENT is left out, and later printed indices
	 * are shifted up by one to reach their data.
	 */
	private static final int DEATH_COLUMN_COUNT = COLUMN_COUNT-1;
	
	// The rows of this table contain periods.
	
	protected ArrayList<TimelinePeriod> mRows = new ArrayList<TimelinePeriod>();
	
	// The strings for the first column.
	
	protected ArrayList<String> mColumnZero = new ArrayList<String>();
	
	// Starting with this index the rows contain pension aspects (other than taggeld)
	
	protected int mFirstRenteIndex;
	
	// The footer.
	
	protected transient RTFTableFooter fFooter;
	
	// The column colors.
	
	private int[] mColumnColors;
	
	/**
	 * Kept so that column count, headers, widths and values can ask the case kind on every call.
	 */
	private ObjectSpaceManager model;
	
	/**
	 * Collects one [number, text] entry for each comment marker that getValueAt emits. While it is
	 * null, the comment column yields only empty strings.
	 */
	private transient List<List<Object>> commentsVector;
	/**
	 * Next footnote number. It starts at 1, rises with each marker emitted and is never reset.
	 */
	private int commentsCounter = 1;
	
	public RTFLebePastRentenModel(ObjectSpaceManager model, String insurance)
	{
		super();
		this.model = model;
		// If the taggeld timeline is not declared, mFirstRenteIndex stays 0, so no row counts as
		// taggeld. Otherwise it marks where the taggeld rows end; for example, 3 past taggeld
		// periods give 3.
		try {
			// Insert taggeld.
			addTimeline((PeriodalTimeline) model.findObject(Queries.getTaggeldName(insurance)),
					    null);
			
			// Now insert the renten.
			mFirstRenteIndex = mRows.size();
		} catch (ObjectNotDeclaredError e) {
			mFirstRenteIndex = 0;
		}
		
		// case kind 1: death case
		if (model.getCaseKind() == 1)
		{
			// The widow pension is added only when the partner object has a bezeichnung.
			if ( model.findObject("partner").getAttribute("bezeichnung") != null )
				addTimeline(model, insurance, "pension-witwe");
			
			// Adds one orphan pension per child, found by an ID built from the child's name.
			List<NamedPerson> lChildren = model.queryAllChildren();
			Enumeration<NamedPerson> i = Collections.enumeration(lChildren);
			while(i.hasMoreElements()) {
				NamedPerson lChild = i.nextElement();
				addTimeline(model, insurance,
							Names.getChildPensionIDPart("pension-waisen", lChild.getName()));
				}
			
			List <NamedPerson> lPersons = model.queryPersons();
			// With no persons the constructor ends here, so the parent and other pensions below
			// are not added in that case.
			if(lPersons.isEmpty())
				return;
			
			for(NamedPerson namedPerson : lPersons ) {
			  addTimeline(model, insurance, "other-person-pension" + namedPerson.getName(),
						  namedPerson);
            }
			if (insurance.equals("regressmv") )
			   addTimeline(model, insurance, "pension-eltern");
			if (insurance.equals("regressuvz") || insurance.equals("regressbv"))
				 addTimeline(model, insurance, "pension-other");
		}
		else {

			// Outside case kind 1 the invalidity pension always comes first; age, partner and
			// child pensions depend on the insurance name.
			addTimeline(model, insurance, "pension-iv");
			if (insurance.equals("regressiv")) {
			
				addTimeline(model, insurance, "pension-age"); 
				if (model.findObject("partner").getAttribute("bezeichnung") != null)
					addTimeline(model, insurance, "pension-partner");
				}
			else 
				if ( insurance.equals("regressmv")) {
				
					addTimeline(model, insurance, "pension-age");
					
				} 
				else if (insurance.equals("regressbv")) {
					addTimeline(model, insurance, "pension-age");
				}
			
			if (insurance.equals( "regressiv" ) || insurance.equals( "regressbv" ))
				{
					List<NamedPerson> lChildren = model.queryAllChildren();
					// add the "child pensions" for each child.
					for (int i = 0; i < lChildren.size(); i++) {
						NamedPerson lChild = lChildren.get(i);
						addTimeline(model, insurance,
									Names.getChildPensionIDPart("pension-child-", lChild.getName()));
					}
				}
			
			// The helpless pension is added for every insurance except regressbv and regressuvz.
			if (! ( insurance.equals("regressbv") || insurance.equals("regressuvz") ) )
			   addTimeline(model, insurance, "pension-helpless");
				
			if (insurance.equals( "regressmv" ))
				addTimeline(model, insurance, "pension-integrity");
			// The other pension is always the last timeline outside case kind 1.
			addTimeline(model, insurance, "pension-other");
		}
	}
	
	private void addTimeline(ObjectSpaceManager model, String insurance, String pension)
	{
		addTimeline(model, insurance, pension, null);
	}

	/**
	 * A pension that findInsurancePension cannot find (ObjectNotDeclaredError) is skipped and adds
	 * no rows.
	 */
	private void addTimeline(ObjectSpaceManager model, String insurance, String pension, NamedPerson person)
	{
		try {
			PeriodalTimeline lTimeline = 
				model.findInsurancePension(insurance, pension);
			addTimeline(lTimeline, person);
		}
		catch (ObjectNotDeclaredError e) {
		}
	}
	
	public void setRTFColumnColors(int[] columnColors)
	{ mColumnColors = columnColors; }
	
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
		

	// Adds a timeline. Only the past part of the timeline will be added.
	
	private void addTimeline(PeriodalTimeline timeline, NamedPerson person)
	{
		boolean lFirst = true;
		Enumeration<TimelinePeriod> i = Collections.enumeration(timeline.getPeriods());
		while(i.hasMoreElements()) {
			TimelinePeriod lPeriod = i.nextElement();
			// Future periods are skipped, and lFirst stays true, so the label goes on the first
			// past period.
			if ( lPeriod.isFuturePeriod() )
				continue;

			// Insert the timeline name only once - on the first row!
			if (lFirst)  
			{
				String bezeichnung = timeline.getBezeichnung();
				
				// A timeline without its own label but with a person gets the message text
				// followed by the person's bezeichnung.
				if ( null == bezeichnung  && null != person)
					bezeichnung =  DialogMessages.getString(
							"insurances.payment.denomination.otherperson.pension") 
										+ " " + person.getAttribute("bezeichnung");
					
				// The suffix is appended to whatever label was found, even a null one.
				if ( timeline.isAHVAltersrente() )
					bezeichnung += " - " + LeonardoMessages.getString(
							"LebeFutureRentenModel.nichtFinanzierterAnteil");
			 
				// mColumnZero grows in step with mRows, so the same row index refers to the same
				// period in both lists.
				mColumnZero.add(bezeichnung);  
				lFirst = false;
			} else // and blank for the others
				mColumnZero.add("");
			mRows.add(lPeriod);
		}
	}

	
	public Object getCell(int col, int row)
	{
		return getRTFValue(row, col);
	}
			
	
	public String getRTFValue(int row, int col)
	{
		// In case kind 1, printed columns from INVPROZENT_INDEX on are shifted by one. Example:
		// printed 6 reads TOTAL (7) and printed 7 reads ZINS (8), so INVPROZENT is never shown.
		int colVar = col;
		if ( model.getCaseKind() == 1 &&
			 colVar >= INVPROZENT_INDEX )
			colVar++;
		Object lValue = getValueAt(row, colVar);
		TimelinePeriod lPeriod = mRows.get(row);
		// Taggeld is recognised here by period name and decides the ANSATZ format. The periodicity
		// column instead uses row < mFirstRenteIndex.
		boolean isTaggeld = ( lPeriod.getName().indexOf("taggeld") != -1);
		
		switch(colVar) {
			
			case BEZEICHNUNG_INDEX:
				return (String)lValue;
				    
			case VON_INDEX:
				return String.valueOf(lValue);

			case BIS_INDEX:
				return String.valueOf(lValue);
				
			case PERIODIZITAET_INDEX: 
				// The numeric value indexes an array of message keys: taggeld rows use
				// REPEAT_VALUES_TAGGELD, pension-other rows use OTHER_PENSION_REPEAT_VALUES_RENTE,
				// and all others use REPEAT_VALUES_RENTE. Any exception, such as a null or
				// non-Number value or an index out of range, falls back to the raw value as text.
				try{
					if ( row < mFirstRenteIndex)	// Taggeld
						return MenuMessages.getString
					
					   (REPEAT_VALUES_TAGGELD[IFMath.intValue((Number)lValue)]);
					else
						return
					    (MenuMessages.getString
					    	(lPeriod.getName().indexOf("pension-other") != -1 ?
								   OTHER_PENSION_REPEAT_VALUES_RENTE[IFMath.intValue
										   	                            ((Number)lValue)] :
						          REPEAT_VALUES_RENTE[IFMath.intValue((Number)lValue)]));
				} catch (Exception e) {
					return String.valueOf(lValue);
				}

			case TAGE_INDEX: 
				return IFStringUtils.formatLong(lValue);
					  
			case ANSATZ_INDEX: 
				// Taggeld amounts keep decimals; pension amounts are formatted as longs.
				return isTaggeld ?
						IFStringUtils.formatDouble(lValue) :
						  IFStringUtils.formatLong(lValue);
					  
			case TOTAL_INDEX: 
					return IFStringUtils.formatLong(lValue);
			
					  
			case INVPROZENT_INDEX: 
				return IFStringUtils.formatDouble(lValue);

			case ZINS_INDEX: 
				return IFStringUtils.formatLong(lValue);

			default:
				return String.valueOf(lValue);
		}
	}

	public Object getCellTotal(int row)
	{
		return null;
	}

	public int getRTFAlignment(int row, int col)
	{
		// The index is not shifted in the death case. Every column from TAGE_INDEX on returns ALIGN_RIGHT,
		// so shifting would not change the result.
		switch(col) {
			
			case BEZEICHNUNG_INDEX:
				return ALIGN_LEFT;
				
			case VON_INDEX:
				return ALIGN_LEFT;

			case BIS_INDEX:
				return ALIGN_LEFT;

			case PERIODIZITAET_INDEX:
				return ALIGN_LEFT;
				    
			case TAGE_INDEX:
				return ALIGN_RIGHT;

			case ANSATZ_INDEX:
				return ALIGN_RIGHT;
				
			case TOTAL_INDEX:
				return ALIGN_RIGHT;
				
			case INVPROZENT_INDEX:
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
		// Uses the same case-kind-1 shift as getRTFValue, so headers match the values shown below
		// them.
		int colVar = col;
		if ( model.getCaseKind() == 1 &&
		     colVar >= INVPROZENT_INDEX )
			colVar++;
		switch(colVar) {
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


	/**
	 * Without a footer, footer cells are null.
	 */
	public String getRTFFooterValue(int col) {
		if (fFooter==null)
			return null;
		else
			return fFooter.getValueString(col);
	}

	public int getRTFRowCount() {
		return getRowCount();
	}

	public String getRTFRowHeader(int row) {
		return null;
	}

	public int getSetLength(int col)
		{return  getRowCount();		}

	public Object getSetTotal(int col)
		{if(fFooter==null)
			return null;
		else
			return fFooter.getValue(col);
		}
	
	/**
	 * Accepts column == getColumnCount(); in case kind 1 that is 8, the shifted ZINS column.
	 */
	public Object getValueAt(int row, int column) {
		if (column < 0 || column > getColumnCount())
			return "";
		if (row < 0 || row >= getRowCount())
			return "";
		TimelinePeriod lPeriod = mRows.get(row);
		switch (column){
					
			case BEZEICHNUNG_INDEX:
				return mColumnZero.get(row);
					
			case VON_INDEX:
				return LeoStringUtilities.formatSymbolicDate(lPeriod.getSymbolicFromDate(), 0);
					  
			case BIS_INDEX:
				// The to-date is formatted with offset -1, the from-date with 0.
				return 	LeoStringUtilities.formatSymbolicDate(lPeriod.getSymbolicToDate(), -1);
		
			case PERIODIZITAET_INDEX:
				if ( row < mFirstRenteIndex )	// Taggeld
					return lPeriod.getAttribute("invalweekdays");
				else
					return lPeriod.getAttribute(
							lPeriod.getName().indexOf("pension-other") != -1?
									       "valgrandayweekmonthyear" : "valgranmonthyear");

			case TAGE_INDEX: 
				return lPeriod.getAttribute("dayscount");

			case ANSATZ_INDEX: 
					// The cast requires startvalue to be a Float or null. Past AHV old-age pension
					// periods are reduced through reduceByMissingAhvYears before display.
					Float val = (Float)lPeriod.getAttribute("startvalue");
					if ( lPeriod.isPastAltersrentenPeriod() && lPeriod.isAHVPeriod())
						val = lPeriod.reduceByMissingAhvYears(val);
					return val;

			case TOTAL_INDEX: 
					return lPeriod.getAttribute("pastvalue");
		
			case INVPROZENT_INDEX: 
					return lPeriod.getAttribute("EUF%");
					
			case ZINS_INDEX:
				return lPeriod.getAttribute("zins");
			case COMMENT_INDEX: 
				// Every read of a cell with a non-blank comment appends a new entry and increases
				// the counter, so reading the same cell twice gives two markers. Example: the
				// first comment yields "{\fs12 1)}", RTF font size 12 half-points, and the entry
				// [1, comment].
				if ( commentsVector == null )
					return "";
				
				String comment = (String)lPeriod.getAttribute("comment");
				if ( comment == null || comment.isBlank())
					return "";
				
				ArrayList<Object> al = new ArrayList<>();
				al.add(commentsCounter);
				al.add(comment);
				String retVal = "{\\fs12 " + commentsCounter + ")}";
				commentsCounter++;
				commentsVector.add(al);
				return retVal;
			default:
				return "";
		} 
	}

	public int getRTFColumnCount() {
		return getColumnCount();
	}

	/**
	 * In case kind 1, five columns grow by 120 each, 600 in total, which matches the width of the
	 * dropped INVPROZENT column. Example: the label column becomes 1520.
	 */
	public int getRTFColumnWidth(int column){
		int columnVar = column;
		int delta = 0;
		if ( model.getCaseKind() == 1 ) {
			if(columnVar >= INVPROZENT_INDEX)
				columnVar++;
			delta = 120;
		}
		switch(columnVar) {
			case BEZEICHNUNG_INDEX:
				return 1400 + delta;
			case VON_INDEX:
				return 1200;
			case BIS_INDEX:
				return 1200;
			case PERIODIZITAET_INDEX:
				return 1200;
			case TAGE_INDEX:
				return 600 + delta;
			case ANSATZ_INDEX: 
				return 1000 + delta;
			case TOTAL_INDEX:
				return 900 + delta;
			case INVPROZENT_INDEX: 
				return 600;
			case ZINS_INDEX:
				return 900 + delta;
			default:
				return -1;
		}
	}

	public boolean hasRTFColumnHeader() { return true; }

	public boolean hasRTFFooter() {return fFooter!=null; }

	public boolean hasRTFRowHeader() { return false; }

	public boolean hasRTFBorder() { return true; }
	
	public void setFooter(RTFTableFooter footer)
		{fFooter=footer;}

	public int getColumnCount() {
		// Both getRTFColumnCount and getValueAt's bounds check go through this case-kind-dependent
		// count.
		return model.getCaseKind() == 1 ?
				DEATH_COLUMN_COUNT :
					COLUMN_COUNT;
	}

	public int getRowCount() {
		return mRows.size();
	}

	public String getTableTitle() { return ""; }

	public boolean isColorAllRows(){return false;}

	public int getRTFColumnStyle(int column) { return 0;}

	/**
	 *Subtable is not supported for this table.
	 **/
	public boolean rowHasSubTable(int row) { return false; }

	public int getRTFSubTableColumnCount(int row) { return 0; }

	public int getRTFSubTableRowCount(int row) { return 0; }

	public String getRTFSubTableValue(int row, int subRow, int subCol) { return ""; }

	public String getRTFAlternativeString() { return null;}

	public boolean hasRTFTotalRow() { return false;}

	public java.util.List<RTFTableData> getTablesList() { return null;}

	public java.util.List<Integer> getSpecialRows() { return new ArrayList<Integer>();}
	
	public StackedFreeChartHandler getStackedFreeChartHandler() { return null;}

    public VersorgungsschadenChartHandler getVersorgungsschadenChartHandler() { return null;}

    public String getTableFootnote()  { return null;}

	public boolean isNormalTextRTFAlternativeString()  { return false;}

	public boolean isWideColumn(int col){return false;	}

	public java.util.List<Integer> getWideColumns(){return new ArrayList<Integer>();	}

	
	/**
	 * Scans the period attributes directly, so it reports comments even while commentsVector is
	 * null and the column shows blanks.
	 */
	public boolean hasComments()
	{
		for (int row = 0; row <  getRowCount(); row++)
		{
			TimelinePeriod lPeriod = mRows.get(row);
			Object comment = lPeriod.getAttribute("comment");
			if ( comment != null && ! ((String)comment).isBlank() )
				return true;
		}
		return false;
	}
	
	@Override
	public List<List<Object>> getCommentsVector() {
		// Null until setCommentsVector is called; after printing it holds the entries in marker
		// order.
		return commentsVector;
	}
	public void setCommentsVector(List<List<Object>> commentsVector) {
		this.commentsVector = commentsVector;
	}
}
