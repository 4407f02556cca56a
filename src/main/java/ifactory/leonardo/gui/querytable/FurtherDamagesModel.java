/*
 * Lists all further damages of a case, one row per damage object, and computes value columns from
 * other model objects. Each row's damage name is the congruence key. Regress and direct-damage
 * objects give past and future values for that key, and the quota object named after the key gives
 * the quoted values. Other attribute names fall back to the superclass.
 */
package ifactory.leonardo.gui.querytable;

import com.calbetra.swing.event.IFTableModelEvent;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.Queries;

import java.util.List;

public class FurtherDamagesModel extends PersonsListModel {

	/**
	 * Model for furtherdamages table.
	 */
	public FurtherDamagesModel(PanelListColumnModel columnProps,
			ObjectSpaceManager fManager,
			final String fNameRoot,List<String> fAttrNames, List<Object> fAttrValues, boolean autoSave) {

		super(columnProps, fManager,null,fNameRoot,fAttrNames,fAttrValues,autoSave);

	}

	
	     /**
	     *  Query the fManager for all further damages and
	     * store these in the fRows Vector
	     */
	    public void doQuery() {
	            // Listeners hear about the removal of the old rows before fRows is replaced, then
	            // about the new rows; each event is skipped when its list is empty.
	            if (!fRows.isEmpty()) {
	                fireRowRemoved( new IFTableModelEvent(this,0,fRows.size() - 1));
	                }
	            fRows = fManager.queryFurtherDamagesAll();
	            if (!fRows.isEmpty()) {
	              fireRowAdded(new IFTableModelEvent(this, 0, fRows.size() - 1));
	            }
	    }
	
	   
	    
	    
	    
	    public Object getValue(int row, int column) {
	    	if (row < 0 || row >= fRows.size())
	    		return null;
	    	String lAttrName = getAttributeName(column);
	    	
	    	if (lAttrName == null) return null;
	    	// The damage object's name is the congruence key for every lookup below, whether for
	    	// regress, direct damage or the quota object.
	    	String lCongruence = (fRows.get(row)).getName();

	        if (lAttrName.equals("pastregressvalue")) {
	        	NamedObject lRegress = fManager.findObject("regress");
	          return lRegress.getPastValue(lCongruence);
	        }
	        if (lAttrName.equals("pastdirectvalue")) {
	        	NamedObject lDirect = fManager.findObject("directdamage");
	          return lDirect.getPastValue(lCongruence);
	        }
	        if (lAttrName.equals("quotedpastvalue")) {
	        	// The quota object is found under a name that Queries.getQuotaName derives from
	        	// the congruence, and its attribute is read for that same congruence.
	        	NamedObject lQuota = fManager.findObject(Queries.getQuotaName(lCongruence));
	          return lQuota.getAttribute("pastvaluedamage", lCongruence);
	        }
	        if (lAttrName.equals("quotedpastdirectvalue")) {
	        	NamedObject lQuota = fManager.findObject(Queries.getQuotaName(lCongruence));
	          return lQuota.getAttribute("pastvaluedirect", lCongruence);
	        }
	        if (lAttrName.equals("quoteddirectvalue")) {
	        	NamedObject lQuota = fManager.findObject(Queries.getQuotaName(lCongruence));
	          return lQuota.getAttribute("valuedirect", lCongruence);
	        }
	        if (lAttrName.equals("quotedpastregressvalue")) {
	        	NamedObject lQuota = fManager.findObject(Queries.getQuotaName(lCongruence));
	          return lQuota.getAttribute("pastvalueregress", lCongruence);
	        }
	        
	        if (lAttrName.equals("futureregressvalue")) {
	        	NamedObject lRegress = fManager.findObject("regress");
	          return lRegress.getFutureValue(lCongruence);
	        }
	        if (lAttrName.equals("futuredirectvalue")) {
	        	NamedObject lDirect = fManager.findObject("directdamage");
	          return lDirect.getFutureValue(lCongruence);
	        }
	        if (lAttrName.equals("quotedfuturevalue")) {
	        	NamedObject lQuota = fManager.findObject(Queries.getQuotaName(lCongruence));
	          return lQuota.getAttribute("futurevaluedamage", lCongruence);
	        }
	        if (lAttrName.equals("quotedfuturedirectvalue")) {
	        	NamedObject lQuota = fManager.findObject(Queries.getQuotaName(lCongruence));
	          return lQuota.getAttribute("futurevaluedirect", lCongruence);
	        }
	        if (lAttrName.equals("quotedfutureregressvalue")) {
	        	NamedObject lQuota = fManager.findObject(Queries.getQuotaName(lCongruence));
	          return lQuota.getAttribute("futurevalueregress", lCongruence);
	        }

	    	return super.getValue(row, column);
		}
	    
	    
	public boolean hasData(){
		int rowCount = getRowCount();
		int colCount = getColumnCount();
		
		String notValue = "-";
		String atValue = "0";
		
		for(int row=0; row<rowCount; row++){
			// Column 0 is skipped, so only columns from 1 onward count as data.
			for(int col=1; col < colCount; col++){
				Object val = getValue(row,col);
				// A cell counts as data unless it is null, empty, "0" or "-". For example, cells
				// "", "-" and "0" give false, while "12.50" returns true at once. The comparison
				// uses equals, so a non-String value such as a number never matches these strings.
				if(val!=null && !val.equals("")
						&& !val.equals(atValue)
						&& !val.equals(notValue)){
					return true;
				}
			}
		}
		return false;
	}
	
	public String getDamageName(int row) {
			// Unlike getValue, this makes no range check, so row must be a valid index into fRows.
			return (fRows.get(row)).getName();
	}
	
}
