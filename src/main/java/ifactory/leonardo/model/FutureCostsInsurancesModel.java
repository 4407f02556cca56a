/*
 * Renders a three-row RTF table of future recourse amounts from insurances, covering pension, cost
 * reimbursement and capital payment. Each row pairs a translated label with a field read from the
 * RTFData passed to the constructor. hasData lets callers skip the table when all three amounts
 * are empty.
 */
package ifactory.leonardo.model;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.querytable.PersonsListModel;
import ifactory.rtf.RTFData;

public class FutureCostsInsurancesModel extends PersonsListModel
{

  private RTFData rtfData;
  
  public FutureCostsInsurancesModel(PanelListColumnModel columnModel,
                                       ObjectSpaceManager manager, RTFData rtfData)
  {
    super(columnModel,manager,null,null,null,null,false);
    this.rtfData=rtfData;
  }
  
  /**
   * @see ifactory.leonardo.gui.querytable.PersonsListModel#createWorkingRow()
   */
  public NamedObject createWorkingRow()
  {
    fWorkingRow = null;
    return null;
  }

  /**
   * Diese List soll keine Neuen Zeile anlegen können
   */
  public boolean mustCreateWorkingRow()
  {
    return false;
  }

  public int getRTFRowCount()
  {
		return 3; 
  }
  

  public void doQuery()
  {
  }
  
  public Object getValue(int rowIndex, int columnIndex)
  {
    if (rowIndex < 0)
      return null;
    
    // Each row returns its label in column 0 and its field in column 1; any other column or row
    // gives null.
    switch(rowIndex) {
    case 0:{
    	if(columnIndex==0){
    			return LeonardoMessages.getString("rtf.total.rente");
    	}
    	else if (columnIndex==1){
    		return rtfData.getField("costregresspension.futurevalue");
    	}
    	return null;
    }
    
    case 1: {
    	if(columnIndex==0){
		return LeonardoMessages.getString("rtf.total.kostenerstattung");
    	}
    	else if (columnIndex==1){
    		return rtfData.getField("costregresscost.futurevalue");
    	}
    	return null;
    }
    
    
    case 2: {
    	if(columnIndex==0){
		return LeonardoMessages.getString("rtf.total.kapitalleistung");
    	}
    	else if (columnIndex==1){
    		return rtfData.getField("costregresscapital.futurevalue");
    	}
    	return null;
    }

    
    default: return null;
    
    }

  }
  
  public String getTableTitle()
  {
    return LeonardoMessages.getString("insurance");
  }

  
  public boolean isColorAllRows()
  {
      return true;
  }
  
  
  /**
   * Checks column 1 of the three rows and returns true at the first value that is not null, "",
   * "0" or "-". For example, the values "-", "0" and "1.200" give true at the third row.
   */
  public boolean hasData(){
	  
	  Object compValue;
	  
	  // The bound of 3 matches getRTFRowCount, so adding a row means changing both.
	  for(int i=0;i<3;i++){
		compValue=getValue(i, 1);  
		  if (compValue!=null&&!compValue.equals("")&&!compValue.equals("0")&&!compValue.equals("-")){
			  return true;
		  }
	  }
	  return false;
  }
  

}
