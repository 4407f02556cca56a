package ifactory.leonardo.model;

import ag.leonardo.leonardo.utils.LeoDateUtils;
import ag.leonardo.leonardo.utils.ZinsenShuttle;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.querytable.PersonsListModel;

/**
 * A one-row table whose value is the new final total from computeZinsenAbRT.
 */
public class TotalDirectDamageAndRegressModel extends PersonsListModel{

	/**
	 * The Index of this Column which contain the name of the attribute the row is for.
	 * It is not displayed in the list, therefore column index 0 doesn't conflict with the expression in
	 * {@link IntervalledTableModel#getValue(int, int)} of checking for the zeroth column.
	 */
	private static final int ATTR_NAME_COL_INDEX = 0;
  
  
  public TotalDirectDamageAndRegressModel(PanelListColumnModel aTableColumnModel,ObjectSpaceManager aManager){
  	super(aTableColumnModel, aManager, null, null, null, null, false);
  }
	
	/** Return <code>null</code>, which should be adequate because this model doesn't create any working row at all. */
	public NamedObject createWorkingRow(){
		fWorkingRow = null;
		return null;
	}
	
	/**
	 * Always return false because this model doesn't create any working row.	
	 */
	public boolean mustCreateWorkingRow(){
		return false;
	}
	
  public int getRTFRowCount(){
    return 1;
  }
  
  public void doQuery(){
    //this is a form and therefore the values should be retrieved during data input
    //this method is obsolete here. It must be overwritten because it is abstract.
  }
  
  /**
   * Only row 0 has content. Every other row index returns null.
   */
  public Object getValue(int aRowIndex, int aColumnIndex){
    if(aRowIndex < 0) return null;
    if (aRowIndex == 0){
      if(aColumnIndex == ATTR_NAME_COL_INDEX){
				return LeonardoMessages.getString("rtf.totalDirectDamageAndRegress");
			} else {
				// Recomputed on every read of a value cell. Nothing is cached.
				ZinsenShuttle zs = LeoDateUtils.computeZinsenAbRT(fManager);
				return IFStringUtils.formatLong(zs.getNewFinalTotal());
			}
    } 
    return null;
  }

  public String getTableTitle(){
    // This table has no title.
    return null;
  }
  
  public boolean isColorAllRows(){
    return false;
  }
  /**
   * Return <code>false</code>.
   * @see PersonsListModel#hasRTFTotalRow()
   */
  public boolean hasRTFTotalRow(){
    return false;
  }
  

}
