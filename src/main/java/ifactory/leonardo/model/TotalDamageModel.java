/*
 * Builds a fixed six-row RTF report table of damage totals, with one label column and one value
 * column per row. getValue sends each row index to its own helper. Rows 0 to 4 look up named
 * objects in the object space manager and read their personal total value. Row 5 takes the total
 * damage string straight from the RTF data. Numeric rows pass through one shared integer field
 * before formatting, and the model never creates a working row and runs no query.
 */
package ifactory.leonardo.model;

import com.calbetra.leonardo.gui.messages.MaskNames;
import com.calbetra.leonardo.gui.messages.TitlesMessages;
import com.calbetra.math.IFMath;
import com.calbetra.swing.IFIntegerField;
import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.querytable.PersonsListModel;
import ifactory.rtf.RTFData;

public class TotalDamageModel extends PersonsListModel{

	/**
	 * The Index of this Column which contain the name of the attribute the row is for.
	 * It is not displayed in the list, therefore column index 0 doesn't conflict with the expression in
	 * {@link IntervalledTableModel#getValue(int, int)} of checking for the zeroth column.
	 */
	private static final int ATTR_NAME_COL_INDEX = 0;
  
  /**
   * Source of the already formatted total damage shown in row 5.
   */
  private RTFData rtfData;
  /**
   * Shared converter reused by every numeric row; each call sets a value and reads it back at
   * once, so no row depends on what an earlier call left in it.
   */
  private IFIntegerField integerField;
  
  public TotalDamageModel(PanelListColumnModel aTableColumnModel,ObjectSpaceManager aManager, RTFData rtfData){
  	super(aTableColumnModel, aManager, null, null, null, null, false);

  	this.rtfData = rtfData;
  	integerField = new IFIntegerField();
  }
	
	/** Return <code>null</code>, which should be adequate because this model doesn't create any working row at all. */
	public NamedObject createWorkingRow(){
		// Clears the working row field as well as returning null, so no stale row remains.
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
    // Matches the six row cases handled in getValue, indices 0 to 5.
    return 6; //currently, no personal data 
  }
  
  public void doQuery(){
    //the values are retrieved when the rows are read.
    //This method is obsolete here. It must be overwritten because it is abstract.
  }
  
  /**
   * Column ATTR_NAME_COL_INDEX yields the row label and any other column yields the value; indices
   * above 5 fall through to null.
   */
  public Object getValue(int rowIndex, int columnIndex){
    if(rowIndex < 0) return null;
    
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
      case 5:
        return getRow5Value(columnIndex);
    }
    return null;
  }
  
  
  private Object getRow5Value(int columnIndex){
    if(columnIndex == ATTR_NAME_COL_INDEX)
      return TitlesMessages.getString("reports.totaldamage");
    else 
      return rtfData.getField("damage");
  }

  private Object getRow4Value(int columnIndex){
    if(columnIndex == ATTR_NAME_COL_INDEX)
      return MaskNames.getString("input.damages.lawyer");
    else{
      NamedObject dr = fManager.findObject("lawyercosts");
      // The personal total goes through IFMath.toFloat, into the integer field and back out, and
      // the field's value is then formatted as a long.
      float s = IFMath.toFloat( dr.getPersonalTotalValue() );
      integerField.setValue(s);
      return IFStringUtils.formatLong(integerField.getValue());
    }
  }
  
  private Object getRow3Value(int columnIndex){
    if(columnIndex == ATTR_NAME_COL_INDEX)
      return MaskNames.getString("input.damages.compensation");
    else{
      NamedObject dr = fManager.findObject("genugtuung");
      float s = IFMath.toFloat(dr.getPersonalTotalValue());
      integerField.setValue(s);
      return IFStringUtils.formatLong(integerField.getValue());
    }
  }

  private Object getRow2Value(int columnIndex){
    if(columnIndex == ATTR_NAME_COL_INDEX)
      return MaskNames.getString("input.damages.further");
    else{
      NamedObject dr = fManager.findObject("damageuebrige");
      float s = IFMath.toFloat(dr.getPersonalTotalValue());
      integerField.setValue(s);
      return IFStringUtils.formatLong(integerField.getValue());
    }
  }
  
  private Object getRow1Value(int columnIndex){
    if(columnIndex == ATTR_NAME_COL_INDEX)
      return MaskNames.getString("input.damages.householdsupply");
    else{
      NamedObject lTotalValue = fManager.findObject("damagehouse");
      float s = IFMath.toFloat(lTotalValue.getPersonalTotalValue());
      integerField.setValue(s);
      return IFStringUtils.formatLong(integerField.getValue());
    }
  }

  private Object getRow0Value(int columnIndex){
    if(columnIndex == ATTR_NAME_COL_INDEX){
      return MaskNames.getString("input.damages.moneysupply");
    }
    else{
      NamedObject lTotalValue;
      float totalIncome=0f;
      float totalIncr=0f;
      float totalRente=0f;
      float totalKonkret=0f;
      
      lTotalValue = fManager.findObject("damageincome");
      totalIncome = lTotalValue.getPersonalTotalValue(); 

      lTotalValue = fManager.findObject("damageincrente");
      totalIncr = lTotalValue.getPersonalTotalValue();
      
      lTotalValue = fManager.findObject("damagerente");
      totalRente = lTotalValue.getPersonalTotalValue(); 
      
      lTotalValue = fManager.findObject("damagekonkret");
      totalKonkret = lTotalValue.getPersonalTotalValue();

      // The income, income increase, pension and concrete totals are combined with IFMath.add,
      // first in two pairs and then the two pair sums together.
      float addition = IFMath.add(IFMath.add(totalIncome, totalIncr), IFMath.add(totalRente, totalKonkret));
      
      integerField.setValue(IFMath.toFloat(addition));
      return IFStringUtils.formatLong(integerField.getValue());
    }
  }


  public String getTableTitle(){
    return TitlesMessages.getString("reports.totaldamage");
  }
  
  public boolean isColorAllRows(){
    return true;
  }
  /**
   * Return <code>true</code>.
   * @see PersonsListModel#hasRTFTotalRow()
   */
  @Override
  public boolean hasRTFTotalRow(){
    return true;
  }
  
  /**
   * True only when the named object damage exists and its personal total is neither NaN nor zero;
   * an undeclared object raises ObjectNotDeclaredError, which is caught so the result stays false.
   */
  public boolean hasData(){
  	boolean hasData = false;
  	try{
  		NamedObject namedObject = fManager.findObject("damage");
      float totalDamage = namedObject.getPersonalTotalValue();
      hasData = !Float.isNaN(totalDamage) && totalDamage != 0.0f;
		}
		catch (ObjectNotDeclaredError e){}
  	return hasData;
  }
  
}
