package ifactory.leonardo.gui.panellist;

import com.calbetra.leonardo.swing.LeoAlert;

import ifactory.leonardo.gui.DateField;
import ifactory.leonardo.gui.querytable.QueryModel;
import ifactory.leonardo.model.LeoAttrConstants;
import ifactory.leonardo.model.LeoDateSymbols;
import ifactory.leonardo.model.NamedDate;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.ObjectSpaceManager;

import java.util.Calendar;

/**
 * Row panel for insurance costs that keeps start date, end date ("to" field)
 * and payment cycle of a row consistent with each other and with the billing date.
 */
public class InsurancesCostsRowPanel extends PanelListRowPanel implements LeoAttrConstants, LeoDateSymbols {
	
	/** Attribute name for a (cost) date */
	public final static String DATE = "fromdate";
	/**
	 * Holds the "to" value: null, the special string "MO", or a date.
	 */
	public final static String DURATION = "todate";
	public final static String PERIODICITY = "periodicity";

	/** constructor */
	public InsurancesCostsRowPanel ( PanelListColumnModel columnModel, PanelListPanel list )
	{ super( columnModel, list ); }

	/** check across row */
	private int fChecks; // recursion guard
	/**
	 * Written as a side effect of getBillingDate and read in checkAcrossRow only after
	 * compareDateToBilling has refreshed it.
	 */
	private int mCaseKind;
	
	/**
	 * Checks an edit to DATE, DURATION or PERIODICITY and may rewrite other cells of the row.
	 * Returns false to reject the edit. Periodicity 0 is one-shot, 2 is the regular cycle, and
	 * values above 2 are treated as longer than monthly.
	 */
	public boolean checkAcrossRow ( int row, int column, Object value )
	{ 
		boolean lRet = true;		

		try
		{			
			//avoid recursion
			fChecks++;
			// The setValue calls below re-enter this method, so only the outermost call checks and
			// nested calls accept. A null value is always accepted.
			if ( fChecks != 1 || value == null) return lRet;
			
			if (column == getColumnIndex(DATE))
			{
				// Check insurance cycle first (if date before billing, force one-shot)
	            Object lPeriod = fList.getModel().getValue(row, getColumnIndex( PERIODICITY ));
	            if(lPeriod instanceof Integer){
	            	
	            	Integer intObj = (Integer) lPeriod;
	            	
		            if (compareDateToBilling(value) < 0)
		            {
	            		if (intObj > 0) 
	            		{
	            			fList.getModel().setValue(row, getColumnIndex( PERIODICITY ), 0);
		                
	            			// Force also the "to" field to null
	            			fList.getModel().setValue(row, getColumnIndex( DURATION ), null);
	            		}
	            		// The finally block still decrements the counter on this early return.
	            		return lRet;
		            }
		            else	
	            	{
		            	if (value instanceof Calendar)
		            	{
		            		// A case kind of 0 rejects any Calendar start date on or after the
		            		// billing date.
		            		if (mCaseKind == 0){
		            			if(getBillingDate() != null){
		            				LeoAlert.showErrorAlert( this.getRootPane(), "datemustbebefore", DateField.longFromInternal( "BI" ), null );
		            			} else {
		            				LeoAlert.showErrorAlert( this.getRootPane(), "datemustbebeforetoday", null, null);
		            			}
		            			lRet = false;
		            		}
		            		else if (intObj == 0){
		            			fList.getModel().setValue(row, getColumnIndex( DURATION ), null);
		            		}
		            	}
		            	else if (intObj == 0)
		            	{
		            		// Force to regular payment
		            		fList.getModel().setValue(row, getColumnIndex( PERIODICITY ), 2);
		            		// And force 'to' to MO
		            		if (fList.getModel().getValue(row, getColumnIndex( DURATION )) == null)
		            			fList.getModel().setValue(row, getColumnIndex( DURATION ), "MO");
		            	}
	            	}
	                
	            }
            }
			
            else if (column == getColumnIndex( DURATION ))
            {
	            Object lPeriod = fList.getModel().getValue(row, getColumnIndex( PERIODICITY ));
	            if(lPeriod instanceof Integer){
	            	
	            	Integer intObj = (Integer) lPeriod;
	            	int lPeri = intObj;
		            // Now, check the insurance cycle (forbid one-shots if 'to' date is entered)
	            	if (lPeri <= 2 || (value instanceof String && ((String)value).equals("MO")))
		            {
		            	if (lPeri == 0)
		            	{
		            		Object lDate = fList.getModel().getValue(row, getColumnIndex( DATE ));
		            		if ("DE".equals(lDate))
		            		{
		            			fList.getModel().setValue(row, getColumnIndex( PERIODICITY ), 2);
		            		}
		            		else
		            		{
		            			LeoAlert.showErrorAlert( this.getRootPane(), "noenddateallowed", null, null );
		            			lRet = false;
		            		}
		            	}
		            }
		            else
		            {
		            	// If regular payment, check the start date to decide / not repeat cycle
		            	Object lDate = fList.getModel().getValue(row, getColumnIndex( DATE ));
		            	// For longer cycles, the periodicity is derived from the start date. A
		            	// null start compares as after billing and gives 2.
		            	if (compareDateToBilling(lDate) < 0)
		            	{
		            		// No longer repeat ! Switch to ONESHOT
		            		fList.getModel().setValue(row, getColumnIndex( PERIODICITY ), 0);
		            	}
		            	else
		            	{
		            		fList.getModel().setValue(row, getColumnIndex( PERIODICITY ), 2);
		            	}
		            }
	            }
            }
			
            else if (column == getColumnIndex( PERIODICITY ))
            { 
            	// Now, check the start date and devise whether it is a one-shot or not
				Object lDate = fList.getModel().getValue(row, getColumnIndex( DATE ));
				if (lDate != null){
		            
					if(value instanceof Integer){
		            	
		            	Integer intObj = (Integer) value;
		            	
		            	if (compareDateToBilling(lDate) < 0)
		            	{
	            			// a repeating cycle is not allowed for a start date before billing
		            		if (intObj > 0)
		            		{
		            			LeoAlert.showErrorAlert( this.getRootPane(), "datebeforebilling", null, null);
		            			lRet = false;
		            		}
		            		
		            		else
		            			// Nullify the 'up to' field
		            			fList.getModel().setValue(row, getColumnIndex( DURATION ), null);
		            	}
		            	else if (compareDateToBilling(lDate) >= 0)
		            	{
		            		// a set "to" date (other than end of month) is only allowed for cycles up to monthly
		            		if(intObj == 0){
		            			// if one shot set duration field to null
		            			fList.getModel().setValue(row, getColumnIndex( DURATION ), null);
		            		}
		            		else {
		            		Object lDuration = fList.getModel().getValue(row, getColumnIndex( DURATION ));
		            		// An explicit end other than "MO" is rejected for cycles longer than
		            		// monthly.
		            		if (lDuration != null && !(lDuration instanceof String && ((String)lDuration).equals("MO")))
			            	//not null and not MO (end of month);
		            		{
		            			if (intObj > 2)
		            				// cycle longer than monthly
		            			{
		            				LeoAlert.showErrorAlert( this.getRootPane(), "longperiods", null, null );
		            				lRet = false;								
		            			}
		            		}
		            		}
		            	}
		            }
		        }
            }
            
		}	
		finally
		{ 
			// The finally block keeps the guard balanced on returns and exceptions.
			fChecks--; 
		}
		
		return lRet;
	}
	
	/** 
	 * Globally handles the different possibilities around a given 'date'
	 * (a Calendar or a special date String) and the billing date.
	 * @return -1 if BEFORE billing date, +1 if AFTER billing date, and 0 if on the billing date. 
	 */
	public int compareDateToBilling(Object date){
		
		// A null date counts as after billing and returns 1.
		if (date != null)
        {
			Calendar lBill = getBillingDate();
			
			// With no billing date, the "today" object is used as the reference.
			if (lBill == null)
			{
				ObjectSpaceManager lManager = ((QueryModel)getPanelList().getModel()).getManager();
				lBill = (Calendar) lManager.findObject( "today" ).getValue();
			}
			
        	if (date instanceof Calendar)
        	{
	        	//Process for a regular date business
        		Calendar lDate = (Calendar)date;
        		// Calendar.before and Calendar.after compare exact instants, so 0 only for the
        		// same millisecond.
        		return compareForCalendar(lBill, lDate);
       		}
       		else if (date instanceof String)
       		{
       			// Process special dates
       			String lDate = (String) date;
       			
       			// "BI" is on billing and "AC" is always before it; unknown strings fall through to
       			// 1.
       			if (lDate.equals("BI"))
       			{
		    		return 0;
       			}
       			else if (lDate.equals("AC"))
       			{
	    			return -1;
       			}
	    		else if (lDate.equals("DE"))
	    		{
	    			// depends on the capdate of the case
	    			return compareForDeathDate();
	    		}
       		}			
        }
		
		return 1;	// otherwise treated as AFTER
	}

	private int compareForCalendar(Calendar lBill, Calendar lDate) {
		if ( lDate.before( lBill )) return -1;
		else if ( lDate.after( lBill )) return 1;
		else return 0;
	}

	private int compareForDeathDate() {
		ObjectSpaceManager lManager = ((QueryModel)getPanelList().getModel()).getManager();
		int mCapDate = lManager.findInteger("capdate");
		
		// With capdate 0, "DE" counts as on the billing date; otherwise it counts as before.
		if (mCapDate == 0){
			return 0;
		}
		else {
			return -1;
		}
	}
	
	/**
	 * Case kind 0 uses billingdate. Other case kinds use deathdate when capdate is 0 and
	 * billingdate otherwise. This also updates mCaseKind.
	 */
	public Calendar getBillingDate(){
		ObjectSpaceManager lManager = ((QueryModel)getPanelList().getModel()).getManager();
		
		NamedDate lBillingDate = (NamedDate)lManager.findObject( "billingdate" );
		mCaseKind = lManager.findInteger( "casekind" );
		
		if ( mCaseKind == 0 ) {
			return (Calendar) lBillingDate.getValue();
		}
		//get the capdate of pension
		int mCapDate = lManager.findInteger( "capdate" );
		//if active pension, return the deathdate
		if ( mCapDate == 0) {
			NamedObject lDeathDate = lManager.findObject( "deathdate" );
			return (Calendar) lDeathDate.getValue();
		}
		//otherwise return billingdate
		else return (Calendar) lBillingDate.getValue();
	}

	public int getColumnIndex(String attribute) {
		// periodicity is stored either as repeat factor or as its string form
		if( PERIODICITY.equals( attribute )){
			// Prefers "repeat-factor" and uses "repeat-factor-string" only when the first lookup
			// gives -1.
			return fList.getModel().getAttributeIndex("repeat-factor") > -1 ? fList.getModel().getAttributeIndex( "repeat-factor" ) : fList.getModel().getAttributeIndex("repeat-factor-string");
		}else {
			return fList.getModel().getAttributeIndex( attribute );

		}
	}
}
