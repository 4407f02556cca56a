/*
 * Renders a one-row, two-column RTF table with the translated label for the division rule beside
 * the "divide.method" field of the RTFData passed to the constructor. It runs no query and refuses
 * to create working rows, so all of its content comes from that RTFData.
 */
package ifactory.leonardo.model;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.querytable.PersonsListModel;
import ifactory.rtf.RTFData;

public class FurtherDamagePastSummaryModel extends PersonsListModel
{

  private RTFData rtfData;
  
  public FurtherDamagePastSummaryModel(PanelListColumnModel columnModel,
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

  /**
   * Matches getValue, which fills only row 0.
   */
  public int getRTFRowCount()
  {
		return 1; 
  }
  public int getRTFAlignment(int row, int col)
  {
	  	// all cells right aligned
	  	return ALIGN_LEFT;
  }

  public void doQuery()
  {
  }
  
  public Object getValue(int rowIndex, int columnIndex)
  {
    if (rowIndex < 0)
      return null;
    
    // Only row 0 has content: column 0 is the label and column 1 the stored field. Any other
    // column or row yields null.
    if (rowIndex==0){
    	if(columnIndex==0){
    			return LeonardoMessages.getString("rtf.teilungsregel");
    	}
    	else if (columnIndex==1){
    		return rtfData.getField("divide.method");
    	}
    	return null;
    }

    return null;
  }
  public boolean isColorAllRows()
  {
      return true;
  }

}
