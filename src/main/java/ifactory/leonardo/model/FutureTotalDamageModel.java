/*
 * Renders a three-row RTF table of future damage: direct damage, recourse and their total. Each
 * row has a translated label and a field read from the RTFData passed to the constructor. hasData
 * checks only the total field, and hasRTFTotalRow reports that a total row is present.
 */
package ifactory.leonardo.model;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.querytable.PersonsListModel;
import ifactory.rtf.RTFData;

public class FutureTotalDamageModel extends PersonsListModel
{

  private static final int ATTR_NAME_COL_INDEX=0;
  private RTFData rtfData;
  
  
  public FutureTotalDamageModel(PanelListColumnModel columnModel,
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
    
    // Column 0 gives the label; every other column, not just column 1, returns the same field
    // value.
    switch(rowIndex) {
    case 0:{
    	if(columnIndex==ATTR_NAME_COL_INDEX){
    			return LeonardoMessages.getString("Direktschaden");
    	}
    	else{
    		return rtfData.getField("quoteddirectdamage.futurevalue");
    	}
    }
    
    case 1: {
    	if(columnIndex==ATTR_NAME_COL_INDEX){
		return LeonardoMessages.getString("border.regress");
    	}
    	else{
    		return rtfData.getField("quotedregress.futurevalue");
    	}
    }
    
    
    case 2: {
    	if(columnIndex==ATTR_NAME_COL_INDEX){
		return LeonardoMessages.getString("total");
    	}
    	else{
    		return rtfData.getField("quoteddamage.futurevalue");
    	}
 }

    
    default: return null;
    
    }

  }
  public String getTableTitle()
  {
     // Returns an empty string rather than a message text as the title.
     return "";
  }
  
  public boolean isColorAllRows()
  {
      return true;
  }
  
  public boolean hasRTFTotalRow(){
      return true;
    }
  
  /**
   * Returns true only when the total field is set and is not "", "0" or "-". With a total of "0",
   * the table reports no data even if the direct or recourse fields hold values.
   */
  public boolean hasData(){
	  
	  Object compValue = rtfData.getField("quoteddamage.futurevalue");
	  if (compValue!=null&&!compValue.equals("")&&!compValue.equals("0")&&!compValue.equals("-")){
		  return true;
	  }
	  return false;
  }
  

}
