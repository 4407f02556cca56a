/*
 * Renders the RTF table of future direct damage. It shows fixed rows for income loss, optional
 * pension damage, household, care and costs, then one row per entry of a FurtherDamagesModel, then
 * a total row. The constructor reads the "rentenmethode" integer to decide whether the pension row
 * is shown, queries the further damages once, and caches their row count and the total row's
 * index. getValue maps each RTF row index onto a fixed row, a further damage row or the total.
 * Values come from RTFData fields, except the pension amount, which LeoRentenschadenTimelinesUtils
 * computes.
 */
package ifactory.leonardo.model;

import ag.leonardo.leonardo.utils.LeoRentenschadenTimelinesUtils;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.leonardo.gui.messages.ReportMessages;
import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.gui.panellist.IntegerColumn;
import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.panellist.TextColumn;
import ifactory.leonardo.gui.querytable.FurtherDamagesModel;
import ifactory.leonardo.gui.querytable.PersonsListModel;
import ifactory.rtf.RTFData;

public class FutureDirectDamageModel extends PersonsListModel 
{
  
  private static final int ATTR_NAME_COL_INDEX=0;
  private RTFData rtfData;
  private FurtherDamagesModel futureDamagesModel;
  /**
   * Fixed at construction, so changes to the further damages after that do not move the rows.
   */
  private int futureDamagesRowCount;
  /**
   * Index of the total row, placed right after the further damage rows.
   */
  private int lastRowIndex;
  private boolean hasRentenschaden;
  
  public FutureDirectDamageModel(PanelListColumnModel columnModel,
                                 ObjectSpaceManager manager, RTFData rtfData)
  {
    super(columnModel,manager,null,null,null,null,false);
    this.rtfData=rtfData;
    hasRentenschaden = fManager.findInteger("rentenmethode") == 1;
    futureDamagesModel = getFutureDamages(); 
    futureDamagesRowCount = futureDamagesModel.getRowCount();
    // The fixed rows number 4, or 5 with pension damage. With pension damage and 3 further rows,
    // this is 4 + 1 + 3 = 8.
    lastRowIndex = 4 + (hasRentenschaden? 1 : 0) + futureDamagesRowCount;
  }

  /**
   * Loads only the name and the quoted future direct value of each further damage item.
   */
  private FurtherDamagesModel getFutureDamages() 
  {
	PanelListColumnModel lColumnModel = new PanelListColumnModel();
	lColumnModel.setColumnMargin(0);
	lColumnModel.addColumn(new TextColumn(PrintMessages.getString("Schadensposition"),200,true));
	lColumnModel.addColumn(new IntegerColumn(ReportMessages.getString("direktschaden"),80,IntegerColumn.READ_WRITE));

	FurtherDamagesModel lModel = new FurtherDamagesModel(lColumnModel,fManager,null,null,null,false);
	lModel.addAttributeName("bezeichnung");
	lModel.addAttributeName("quotedfuturedirectvalue");
	lModel.doQuery();
	return lModel;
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
		// This is one more than lastRowIndex, so the total row is always the last RTF row.
		return 5 + (hasRentenschaden ? 1:0) + futureDamagesRowCount; 
  }
  

  public void doQuery(){}
  
  public Object getValue(int rowIndex, int columnIndex)
  {
	int rowIndexVar = rowIndex;	

	if (rowIndexVar < 0) return null;
    
    // rows after the fixed positions come from the further damages list
    if((rowIndexVar > 3+(hasRentenschaden? 1:0)) && (rowIndexVar < lastRowIndex)) {
    	Object obj = futureDamagesModel.getValue(rowIndexVar-4-(hasRentenschaden? 1:0), columnIndex);
    	// A missing value prints as 0. Numbers are formatted with IFStringUtils.formatLong, and
    	// any other object is returned unchanged.
    	if (obj==null){
    		obj=Float.valueOf(0);
    	}
    	if (obj instanceof Number){
    		obj=IFStringUtils.formatLong(obj);
    	}
    	return obj;
    }
    // letzte Zeile lastRowIndex
    else if(rowIndexVar == lastRowIndex) return getLastRowValue(columnIndex);
    
    // without Rentenschaden the Rentenschaden row is skipped
    if (rowIndexVar > 0 && !hasRentenschaden) rowIndexVar++;
    return getTheValue(columnIndex, rowIndexVar);
  }

private Object getLastRowValue(int columnIndex) {
	if(columnIndex==0) {
		return LeonardoMessages.getString("totalDirectDamage");
	} else {
		return rtfData.getField("quoteddirectdamage.futurevalue");
	}
}

private Object getTheValue(int columnIndex, int rowIndexVar) {
	switch(rowIndexVar){
    case 0:{
    	return getRow0Value(columnIndex);
	}
    case 1: {
    	return getRow1Value(columnIndex);
    }
    case 2: {
    	return getRow2Value(columnIndex);
    }
    case 3: {
    	return getRow3Value(columnIndex);
    }
    case 4: {
    	return getRow4Value(columnIndex);
    }
    default: return null;
    }
}

private Object getRow4Value(int columnIndex) {
	if (columnIndex == ATTR_NAME_COL_INDEX)
		return LeonardoMessages.getString("schaetzung.kosten");
	else
		return rtfData.getField("quotedcostdirect.futurevalue");
}

  
private Object getRow3Value(int columnIndex) {
	if (columnIndex == ATTR_NAME_COL_INDEX)
		return LeonardoMessages.getString("schaetzung.betreuungsschaden");
	else
		return rtfData.getField("quotedcaredirect.futurevalue");
}

private Object getRow2Value(int columnIndex) {
	if (columnIndex == ATTR_NAME_COL_INDEX)
		return LeonardoMessages.getString("schaetzung.haushaltschaden");
	else
		return rtfData.getField("quotedhouseholddirect.futurevalue");
}

private Object getRow1Value(int columnIndex) {
	if (columnIndex == ATTR_NAME_COL_INDEX) {
		return LeonardoMessages.getString("rentenschaden");
	}
	else {
		// Unlike the other fixed rows, the pension amount is computed from fManager rather than
		// read from rtfData.
		Number number = LeoRentenschadenTimelinesUtils.getFutureRentenschadenDirectDamage(fManager);
		return IFStringUtils.formatLong(number);
	}
}

  private Object getRow0Value(int columnIndex) {
	if (columnIndex == ATTR_NAME_COL_INDEX)
		return LeonardoMessages.getString("schaetzung.erwerbsausfall");
	else
		return rtfData.getField("quotedincomedirect.futurevalue");
}

public String getTableTitle()
  {
    return LeonardoMessages.getString("futureDirectDamageWithConstraints");
  }
  
  public boolean isColorAllRows()
  {
      return true;
  }
  
  public boolean hasRTFTotalRow(){
      return true;
    }
  
  /**
   * Tests the overall future total field, not the direct total, and treats null, "", "0" and "-"
   * as no data.
   */
  public boolean hasData(){
	  
	  Object compValue = rtfData.getField("quoteddamage.futurevalue");
	  if (compValue!=null&&!compValue.equals("")&&!compValue.equals("0")&&!compValue.equals("-")){
		  return true;
	  }
	  return false;
  }

}
