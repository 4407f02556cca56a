/*
 * Supplies a one-row, blank RTF table whose alternative string is a section heading for regress by
 * insurer, emitted only if some regress percentage has a nonzero value.
 */
package ifactory.leonardo.model;

import ag.leonardo.core.api.utils.MathUtils;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.querytable.PersonsListModel;

public class TotalInsurancesTitleModel extends PersonsListModel{
	
  public TotalInsurancesTitleModel(PanelListColumnModel aTableColumnModel,ObjectSpaceManager aManager){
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
  }
  
  public Object getValue(int rowIndex, int columnIndex){
    if(rowIndex < 0) return null;
    else if (rowIndex == 0){
      // The single row has no content of its own.
      return "";
    }
    return null;
  }
  public String getRTFAlternativeString(){
  	// Checks seven regress kinds in order and stops at the first with a nonzero personal past,
  	// future or total value; a null from MathUtils.newFloat counts as no value.
  	String[] ss = new String[] { "regressiv", "regressuvg", "regressuvz", "regressmv", "regressbv", "regresskv", "regressother" };
  	boolean bb = false;
  	for(int i=0;i < ss.length; i++){
  		// Each kind is turned into a regress percentage ID through Names and looked up in the
  		// object space.
  		NamedRegressPercentage lPercentage = (NamedRegressPercentage) fManager.findObject(Names.getRegressPercentageID(ss[i]));
  		Float val = MathUtils.newFloat(lPercentage.getPersonalPastTotalValue());
  		bb = false;
  		if(val != null && val.floatValue() != 0){
  			bb = true;
  			break;
  		} else {
  			val = MathUtils.newFloat(lPercentage.getPersonalFutureTotalValue());
  			if(val != null && val.floatValue() != 0){
  				bb = true;
  				break;
  			}else{
  				val = MathUtils.newFloat(lPercentage.getPersonalTotalValue());
  				if(val != null && val.floatValue() != 0){
  					bb = true;
  					break;
  				}
  			}
  		}

  	}
  	// The heading carries RTF keep-with-next, font size 28 half-points and style 2; otherwise a
  	// single space is returned.
  	return (bb ? "\\keepn\\fs28\\s2 "+LeonardoMessages.getString("rtf.regress.der.einzelnen.versicherer") : " ");
  }


  public boolean isColorAllRows(){
    return true;
  }
  /**
   * Return <code>true</code>.
   * @see PersonsListModel#hasRTFTotalRow()
   */
  public boolean hasRTFTotalRow(){
    return true;
  }
}
