/*
 * Assembles an RTF table of direct damage: five fixed rows of quoted totals, then one row per
 * further damage entry, then a total row. The constructor builds and queries a separate further
 * damages model once and fixes the row layout from its row count, so entries added later do not
 * change this instance. Most fixed rows and the total row read past and future strings from the
 * RTF data, parse them as integers and add them. The pension damage row instead sums past and
 * future values computed from the object space.
 */
package ifactory.leonardo.model;

import ag.leonardo.core.api.utils.MathUtils;
import ag.leonardo.leonardo.utils.LeoRentenschadenTimelinesUtils;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.leonardo.gui.messages.ReportMessages;
import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.gui.LocaleAttributes;
import ifactory.leonardo.gui.panellist.IntegerColumn;
import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.panellist.TextColumn;
import ifactory.leonardo.gui.querytable.FurtherDamagesModel;
import ifactory.leonardo.gui.querytable.PersonsListModel;
import ifactory.rtf.RTFData;

import java.text.ParseException;

/**
 * This PersonsListModel gathers together the values calculated from other models and shows
 * them as a table in the RTF.
 */
public class TotalDirectDamageModel extends PersonsListModel{
	
    private static final int ATTR_NAME_COL_INDEX = 0;
    private RTFData rtfData;
    private FurtherDamagesModel furtherDamagesModel;
    private int  furtherDamagesRowCount;
    /**
     * Index of the total row, one past the last further damage row.
     */
    private int  lastRowIndex;

    public TotalDirectDamageModel(PanelListColumnModel aTableColumnModel,ObjectSpaceManager aManager, RTFData rtfData){
        super(aTableColumnModel, aManager, null, null, null, null, false);
        this.rtfData = rtfData;
        furtherDamagesModel = getFurtherDamages();
        furtherDamagesRowCount = furtherDamagesModel.getRowCount();
        // With 3 further damages, rows 0 to 4 are fixed, rows 5 to 7 are further damages and row 8
        // is the total, giving 9 RTF rows.
        lastRowIndex = 5 + furtherDamagesRowCount ;
    }
    
    /**
     * Sets up a two-column model, a text label and an integer direct value, bound to the
     * bezeichnung and quoteddirectvalue attributes, and runs its query at once so the constructor
     * can read the row count.
     */
    private FurtherDamagesModel getFurtherDamages(){
        // Panel-List-Column-Model für Schadensberechung einrichten
        PanelListColumnModel lColumnModel = new PanelListColumnModel() ;
        lColumnModel.setColumnMargin(0) ;
        
        lColumnModel.addColumn(new TextColumn(PrintMessages.getString("Schadensposition"), 200, true)) ;
        lColumnModel.addColumn(new IntegerColumn(ReportMessages.getString("direktschaden"), 80, IntegerColumn.READ_WRITE)) ;
        
        FurtherDamagesModel lModel = new FurtherDamagesModel(lColumnModel, this.fManager, null, null, null, false) ;        

        lModel.addAttributeName("bezeichnung");
        lModel.addAttributeName("quoteddirectvalue");
        
        lModel.doQuery();
        return lModel;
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
    // Five fixed rows, the further damage rows and one total row.
    return 6+ furtherDamagesRowCount; //currently, no personal data 
  }
  
  public void doQuery(){
    //the values are retrieved when the rows are read.
    //this method is obsolete here. It must be overwritten because it is abstract.
  }
  
  public Object getValue(int rowIndex, int columnIndex){
    if(rowIndex < 0) return null;
    
    // rows between the fixed rows and the total row come from the further damages
    if(rowIndex > 4 && rowIndex < lastRowIndex) {
    	// Subtracting 5 maps the first further damage row to row 0 of the nested model.
    	Object obj = furtherDamagesModel.getValue(rowIndex-5, columnIndex);
    	if(obj == null){
    		// A missing cell is shown as zero rather than empty; numbers, this zero included, are
    		// formatted as whole values, while labels pass through unchanged.
    		obj = 0f;
    	}
    	if(obj instanceof Number) {
    		obj = IFStringUtils.formatLong(obj);
    	}
    	return obj;
    }
    
    if (rowIndex == lastRowIndex){
        if(columnIndex == ATTR_NAME_COL_INDEX){
      	   return LeonardoMessages.getString("totalDirectDamage");
        }else{
      		return getTotalStr("quoteddirectdamage.pastvalue", "quoteddirectdamage.futurevalue");
        }
      }
    
    // Only reached for rows 0 to 4; rows past the total row return null.
    switch(rowIndex){
      case 0:
        return getRow0Value(columnIndex);
      case 1:
        return getRow1Value(columnIndex);
      case 2:
        return getRow2Value(columnIndex);
      case 3:
        return getRow3Value(columnIndex);
      case 4:
        return getRow4Value(columnIndex);
    }
    return null;
  }
  
  
  private Object getRow4Value(int columnIndex){
    if(columnIndex == ATTR_NAME_COL_INDEX)
      return LeonardoMessages.getString("schaetzung.kosten");
    else{
      return getTotalStr("quotedcostdirect.pastvalue", "quotedcostdirect.futurevalue");
    }
  }

  private Object getRow3Value(int columnIndex){
    if(columnIndex == ATTR_NAME_COL_INDEX)
      return LeonardoMessages.getString("schaetzung.betreuungsschaden");
    else{
      return getTotalStr("quotedcaredirect.pastvalue", "quotedcaredirect.futurevalue");
    }
  }
  
  private Object getRow2Value(int columnIndex){
    if(columnIndex == ATTR_NAME_COL_INDEX)
      return LeonardoMessages.getString("schaetzung.haushaltschaden");
    else{
      return getTotalStr("quotedhouseholddirect.pastvalue", "quotedhouseholddirect.futurevalue");
    }
  }
  
  private Object getRow1Value(int columnIndex){
    if(columnIndex == ATTR_NAME_COL_INDEX)
      return LeonardoMessages.getString("rentenschaden");
    else{
      Number number1 = LeoRentenschadenTimelinesUtils.getPastRentenschadenDirectDamage(this.fManager);
      Number number2 = LeoRentenschadenTimelinesUtils.getFutureRentenschadenDirectDamage(this.fManager);
      // Past and future pension direct damage are combined with MathUtils.addNumber before
      // formatting.
      Number rsDirect = MathUtils.addNumber(number1, number2);
      return IFStringUtils.formatLong(rsDirect);
    }
  }

  private Object getRow0Value(int columnIndex){
    if(columnIndex == ATTR_NAME_COL_INDEX)
      return LeonardoMessages.getString("schaetzung.erwerbsausfall");
    else{
      return getTotalStr("quotedincomedirect.pastvalue", "quotedincomedirect.futurevalue");
    }
  }

  private String getTotalStr(String apastFieldName, String afutureFieldName) {
    String pastStr = rtfData.getField(apastFieldName);
    String futureStr = rtfData.getField(afutureFieldName);
    Number pastVal=null, futureVal = null;
    // A field that fails to parse leaves its part null instead of aborting, and the two parts are
    // then combined by MathUtils.addNumber.
    try {
		pastVal = LocaleAttributes.parseInteger(pastStr);
	} catch (ParseException e) {
	}
    try {
		futureVal = LocaleAttributes.parseInteger(futureStr);
	} catch (ParseException e) {
	}
    Number val = MathUtils.addNumber(pastVal, futureVal);
    return IFStringUtils.formatLong(val);
  }


  public String getTableTitle(){
    return LeonardoMessages.getString("directDamageWithConstraints");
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
  
  public boolean hasData(){
    Object total = rtfData.getField("quoteddamage.pastvalue");
    // Looks only at the past value of the quoted damage; null, empty, "0" and "-" all count as no
    // data.
    return total != null && !total.equals("") && !total.equals("0") && !total.equals("-");
  }
}
