/*
 * Builds a report table of regress shares for one person and one congruence. The table has a
 * header row, seven rows for insurance kinds and a total row, with insurer, value, percent and
 * regress-part columns, plus a WVW column that only the partner gets. The constructor looks up one
 * named object per kind and reads the totals for past (era 2) or future (era 1) values. It then
 * calls fillData, which evaluates every cell once through getData and keeps only the rows that
 * carry a value. All later reads through getValue come from that cached list, and doQuery does
 * nothing, so the content is fixed at construction.
 */
package ifactory.leonardo.model;

import ag.leonardo.core.api.utils.MathUtils;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.MaskNames;
import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.leonardo.gui.messages.ReportMessages;
import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.querytable.PersonsListModel;

import java.util.ArrayList;
import java.util.List;

public class CongruenceRegressModel extends PersonsListModel{
	
	
	/**
	 * Column positions as passed to getData. Columns 1 to 3 of the insurance rows read
	 * attributes[0] to attributes[2], and column 4 is the WVW deduction.
	 */
	private static final int VERSICHERER_COL_INDEX = 0;

	private static final int VALUE_COL_INDEX = 1;

	private static final int PERCENT_COL_INDEX = 2;

	private static final int REGRESS_PART_COL_INDEX = 3;

	private static final int WVW_COL_INDEX = 4;

	/**
	 * Fixed row positions before filtering. They apply only inside fillData and getData, since
	 * getValue indexes the filtered list.
	 */
	private static final int HEADER_ROW_INDEX = 0;

	private static final int IV_ROW_INDEX = 1;

	private static final int UVG_ROW_INDEX = 2;

	private static final int BV_ROW_INDEX = 3;

	private static final int UVGZ_ROW_INDEX = 4;

	private static final int KV_ROW_INDEX = 5;

	private static final int MV_ROW_INDEX = 6;

	private static final int OTHER_ROW_INDEX = 7;

	private static final int TOTAL_ROW_INDEX = 8;

	private static final int FULL_ROWS_COUNT = 9;

	/**
	 * Attribute names for columns 1 to 3, indexed by column minus one, so it needs one entry for
	 * each such column the model shows.
	 */
	private String[] attributes;
	private int era;
	private String personID;
	private String congruence;
	
	
	/**
	 * Sums for the total row. They stay null when era is neither 1 nor 2, and totalWVW is set only
	 * for era 1 with the partner.
	 */
	private Object totalInsurances;
	private Object totalRegress;
	private Object totalWVW;

	/**
	 * Set only when haswvw. The header and every WVW cell dereference it, so column 4 must be
	 * absent from the column model otherwise.
	 */
	private Number wvwAbzugPercentage;
	private NamedObject ivNamedObj;
	private NamedObject uvgNamedObj;
	private NamedObject bvNamedObj;
	private NamedObject mvNamedObj;
	private NamedObject kvNamedObj;
	private NamedObject uvgzNamedObj;
	private NamedObject otherNamedObj;
	private boolean haswvw;
	
	private List<List<Object>> data;
	
	public CongruenceRegressModel(PanelListColumnModel colModel, ObjectSpaceManager mgr, String[] fAttributes, String personID, int fEra, String congruence) {
		super(colModel, mgr, null, null, null, null, false);
		this.attributes = fAttributes;
		era = fEra;
		this.congruence = congruence;
		this.personID = personID;
		haswvw= "partner".equals(personID);
		if ( haswvw ){
			// The abzug attribute of wvwabzugdirect must be a Number, or this cast fails.
			wvwAbzugPercentage = (Number)fManager.findObject("wvwabzugdirect").getAttribute("abzug");
		}
		data = new ArrayList<List<Object>>();
		ivNamedObj = mgr.findObject(ifactory.leonardo.model.Names.getRegressPercentageID("regressiv"));
		uvgNamedObj = mgr.findObject(ifactory.leonardo.model.Names.getRegressPercentageID("regressuvg"));
		bvNamedObj = mgr.findObject(ifactory.leonardo.model.Names.getRegressPercentageID("regressbv"));
		uvgzNamedObj =  mgr.findObject(ifactory.leonardo.model.Names.getRegressPercentageID("regressuvz"));
		kvNamedObj =  mgr.findObject(ifactory.leonardo.model.Names.getRegressPercentageID("regresskv"));
		mvNamedObj =  mgr.findObject(ifactory.leonardo.model.Names.getRegressPercentageID("regressmv"));
		otherNamedObj =  mgr.findObject(ifactory.leonardo.model.Names.getRegressPercentageID("regressother"));
		
		// era 2: past values, era 1: future values
		if ( era == 2 ){
			// Past totals: the sum comes from the regress object, and the regress part comes from
			// the quota object that Queries names for this congruence.
			totalInsurances = MathUtils.newFloat(mgr.findObject("regress").getPersonalPastValue(personID, congruence));
			totalRegress = mgr.findObject(Queries.getQuotaName(congruence)).getPersonalAttribute(personID, "pastvalueregress",congruence);
			
		}else if ( era == 1 ){
			totalInsurances = 	MathUtils.newFloat(mgr.findObject("regress").getPersonalFutureValue(personID, congruence));
			totalRegress =  mgr.findObject(Queries.getQuotaName(congruence)).getPersonalAttribute(personID,"futurevalueregress",congruence);
			// The WVW total exists only for future values, so in era 2 the total row's WVW cell
			// formats null.
			if ( haswvw ){
				NamedWVWAbzug wvwAbzugRegress = (NamedWVWAbzug)mgr.findObject("wvwabzugregress");
				totalWVW = MathUtils.newFloat(wvwAbzugRegress.getPersonalFutureValue(personID, congruence));
			}
		}
		
		// fillData must run last, because getData reads every field set above.
		fillData();
		// Two kept rows are normally the header and total rows, whose fixed texts and 100 percent
		// value always count as values. In that case no insurance row had a value, so the table is
		// emptied and reports zero rows.
		if (data.size() == 2){	
			data.clear();
		}
		
		
		
	}

	private void fillData() {
		// colCount comes from the column model, so the WVW column is evaluated only if the model
		// offers it.
		int colCount = getColumnCount();
		for (int rowIndex=0;rowIndex < FULL_ROWS_COUNT ; rowIndex++){
			boolean foundVal=false;
			ArrayList<Object> rowData = new ArrayList<Object>();
			for ( int col=0; col < colCount; col++){
			
				Object val = getData(rowIndex, col);
				
				rowData.add(val);
				// Column 0 is skipped because it always holds a label. A row is kept only if a
				// later cell has a value; for example, a row whose cells 1 to 3 are all "-" is
				// dropped.
				if ( !foundVal ){
					if ( col > 0 ){
						if ( hasValue(val) ){
							foundVal = true;
						}
					}
				}
			}
			if ( foundVal ){
				data.add(rowData);
			}
		}
	}
	
	
	/**
	 * null, the empty string and "-" count as no value, and anything else counts as one.
	 */
	private boolean  hasValue(Object val){
		if ( val == null )
			return false;
		if ( val.equals("") )
			return false;
		if ( val.equals("-") )
			return false;
		return true;
	}

	@Override
	public NamedObject createWorkingRow() {
		// The table is read-only, so no working row is created for editing.
		fWorkingRow = null;
		return null;
	}

	@Override
	public boolean mustCreateWorkingRow() {
		return false;
	}                                       
	
	@Override
	public int getRTFRowCount() {
		return data.size();
	}
	/**
	 * Empty because the data is built once in the constructor; new values need a new model.
	 */
	@Override
	public void doQuery() {
	}
	
	@Override
	public int getRTFAlignment(int row, int col) {
		// Column 0 holds labels, and every other column holds numbers, which align right.
		if ( col > 0 ){
			return ALIGN_RIGHT;
		}
		return ALIGN_LEFT;
	}
	
	 @Override
    public Object getValue(int rowIndex, int columnIndex) {
        // rowIndex counts kept rows, not the row constants. If the UVG row was dropped, index 2
        // returns the BV row, and an index at or past the kept count throws from List.get.
        if (rowIndex < 0) {
            return null;
        }
        return data.get(rowIndex).get(columnIndex);
    }
	 
	 
	
	
    private Object getData(int rowIndex, int columnIndex) {
        if (rowIndex < 0) {
            return null;
        }
        // Any index past the total row yields null.
        switch (rowIndex) {
            case HEADER_ROW_INDEX:

                return getDataForHeaderRowIndex(columnIndex);
            case IV_ROW_INDEX:

                return getDataForIvRowIndex(columnIndex);
            case UVG_ROW_INDEX:

                return getDataForUvgRowIndex(columnIndex);
            case BV_ROW_INDEX:

                return getDataForBvRowIndex(columnIndex);
            case UVGZ_ROW_INDEX:

                return getDataForUvgzRowIndex(columnIndex);
            case KV_ROW_INDEX:

                return getDataForKvRowIndex(columnIndex);
            case MV_ROW_INDEX:

                return getDataForMvRowIndex(columnIndex);
            case OTHER_ROW_INDEX:

                return getDataForOtherRowIndex(columnIndex);
            case TOTAL_ROW_INDEX:

                return getDataForTotalRowIndex(columnIndex);
        }

        return null;
    }

	private Object getDataForTotalRowIndex(int columnIndex) {
		Object value = null;
		switch (columnIndex ){
		case VERSICHERER_COL_INDEX:
			value=    PrintMessages.getString("regress.total");
			break;
		case VALUE_COL_INDEX:
			 value= IFStringUtils.formatLong(totalInsurances);
			 break;
		case PERCENT_COL_INDEX:
			// The percent column of the total row is fixed at 100, and the other cells format the
			// sums read in the constructor.
			value = IFStringUtils.formatDouble(100.0);
			break;
		case REGRESS_PART_COL_INDEX:
			value = IFStringUtils.formatLong(totalRegress);
			break;
		case WVW_COL_INDEX:
			value=IFStringUtils.formatLong(totalWVW);
			break;
			
		}
		return value;
	}

	
	

	private Object getDataForOtherRowIndex(int columnIndex) {
		Object value = null;
		if ( columnIndex == 0 ){
			value = PrintMessages.getString("damage.weitere");
		}else if (columnIndex ==4){
	    	    // Same pattern as the IV row: the WVW cell wraps this kind's percentage object in
	    	    // a new NamedWVWAbzug.
	    	    NamedObject namedObj = fManager.findObject(Names.getRegressPercentageID("regressother"));
	    	    NamedWVWAbzug wvwAbzugRegress = new NamedWVWAbzug(namedObj, fManager, wvwAbzugPercentage.floatValue());
	    	    value = MathUtils.newFloat(wvwAbzugRegress.getPersonalFutureValue(personID, congruence));
	    	    value = IFStringUtils.formatLong(value);
		}else {
	    	   	// Columns 1 to 3 read attributes[column-1]. Column 2 is formatted as a double, and
	    	   	// the others as longs.
	    	   	value =		  otherNamedObj.getPersonalAttribute( personID,  attributes[columnIndex-1],congruence);
			if ( columnIndex == 2 ){
				value = IFStringUtils.formatDouble(value);
			}else{
				value = IFStringUtils.formatLong(value);
			}  
		}
		return  value;
	}

	private Object getDataForMvRowIndex(int columnIndex) {
		Object value = null;
		if ( columnIndex == 0 ){
			value = PrintMessages.getString("damage.mv");
		}else if (columnIndex ==4){
    	    	// The WVW cell again uses the future value, whatever the era.
    	    	NamedObject namedObj = fManager.findObject(Names.getRegressPercentageID("regressmv"));
    	    	NamedWVWAbzug wvwAbzugRegress = new NamedWVWAbzug(namedObj, fManager, wvwAbzugPercentage.floatValue());
    	    	value = MathUtils.newFloat(wvwAbzugRegress.getPersonalFutureValue(personID, congruence));
    	    	value = IFStringUtils.formatLong(value);
		}else {
	   		// Reads the attribute for the column through the object cached in the constructor.
	   		value =  mvNamedObj.getPersonalAttribute( personID,  attributes[columnIndex-1],congruence);
			if ( columnIndex == 2 ){
				value = IFStringUtils.formatDouble(value);
			}else{
				value = IFStringUtils.formatLong(value);
			}
		}
		return value;
	}

	
	

	private Object getDataForKvRowIndex(int columnIndex) {
		Object value = null;
		if ( columnIndex == 0 ){
			value = PrintMessages.getString("damage.kv");
		}else if (columnIndex ==4){
    	    // Looks the kind's percentage object up again by the same id as the cached kvNamedObj.
    	    NamedObject namedObj = fManager.findObject(Names.getRegressPercentageID("regresskv"));
    	    NamedWVWAbzug wvwAbzugRegress = new NamedWVWAbzug(namedObj, fManager, wvwAbzugPercentage.floatValue());
    	    value = MathUtils.newFloat(wvwAbzugRegress.getPersonalFutureValue(personID, congruence));
    	    value = IFStringUtils.formatLong(value);
		}else {
	   		// Column 2 is formatted as a double and columns 1 and 3 as longs, as in every
	   		// insurance row.
	   		value =  kvNamedObj.getPersonalAttribute( personID,  attributes[columnIndex-1],congruence);
			if ( columnIndex == 2 ){
				value = IFStringUtils.formatDouble(value);
			}else{
				value = IFStringUtils.formatLong(value);
			}
		}
		return value;
	}

		private Object getDataForUvgzRowIndex(int columnIndex) {
		Object value = null;
		if ( columnIndex == 0 ){
			value = PrintMessages.getString("damage.uvgz");
		}else if (columnIndex ==4){
    	    // The id here is regressuvz, matching the uvgzNamedObj lookup in the constructor.
    	    NamedObject namedObj = fManager.findObject(Names.getRegressPercentageID("regressuvz"));
    	    NamedWVWAbzug wvwAbzugRegress = new NamedWVWAbzug(namedObj, fManager, wvwAbzugPercentage.floatValue());
    	    value = MathUtils.newFloat(wvwAbzugRegress.getPersonalFutureValue(personID, congruence));
    	    value = IFStringUtils.formatLong(value);
		}else {
			value =		  uvgzNamedObj.getPersonalAttribute( personID,  attributes[columnIndex-1],congruence);
			if ( columnIndex == 2 ){
				value = IFStringUtils.formatDouble(value);
			}else{
				value = IFStringUtils.formatLong(value);
			}  
		}
		return  value;
	}

	

	private Object getDataForBvRowIndex(int columnIndex) {
		Object value = null;
		if ( columnIndex == 0 ){
			value = PrintMessages.getString("damage.bv");
		}else if (columnIndex ==4){
    	    NamedObject namedObj = fManager.findObject(Names.getRegressPercentageID("regressbv"));
    	    NamedWVWAbzug wvwAbzugRegress = new NamedWVWAbzug(namedObj, fManager, wvwAbzugPercentage.floatValue());
    	    value = MathUtils.newFloat(wvwAbzugRegress.getPersonalFutureValue(personID, congruence));
    	    value = IFStringUtils.formatLong(value);
		}else {
			// Columns 1 to 3 come from bvNamedObj, column 0 from a fixed message.
			value =		  bvNamedObj.getPersonalAttribute( personID,  attributes[columnIndex-1],congruence);
			if ( columnIndex == 2 ){
				value = IFStringUtils.formatDouble(value);
			}else{
				value = IFStringUtils.formatLong(value);
			}  
		}
		return  value;
	}

	

	private Object getDataForUvgRowIndex(int colIndex) {
		Object value = null;
		if ( colIndex == 0 ){
			value = PrintMessages.getString("damage.uvg");
		}else if (colIndex ==4){
	    	    NamedObject namedObj = fManager.findObject(Names.getRegressPercentageID("regressuvg"));
	    	    NamedWVWAbzug wvwAbzugRegress = new NamedWVWAbzug(namedObj, fManager, wvwAbzugPercentage.floatValue());
	    	    // The deduction percentage passed in is wvwAbzugPercentage, so this branch runs
	    	    // only when haswvw.
	    	    value = MathUtils.newFloat(wvwAbzugRegress.getPersonalFutureValue(personID, congruence));
	    	    value = IFStringUtils.formatLong(value);
		}else {
			value =		  uvgNamedObj.getPersonalAttribute( personID,  attributes[colIndex-1],congruence);
			if ( colIndex == 2 ){
				value = IFStringUtils.formatDouble(value);
			}else{
				value = IFStringUtils.formatLong(value);
			}  
		}
		return  value;
	}

	private Object getDataForIvRowIndex(int colIndex) {
		Object value = null;
		if ( colIndex == 0 ){
			// case kind 1 is a death case
			boolean death = fManager.getCaseKind() == 1;
			value =  death ? PrintMessages.getString("ahv") : PrintMessages.getString("damage.ivahv");
		}else if (colIndex ==4){
    	    NamedObject namedObj = fManager.findObject(Names.getRegressPercentageID("regressiv"));
    	    // The deduction object is built with the header's percentage and always asked for the
    	    // future value, also in era 2.
    	    NamedWVWAbzug wvwAbzugRegress = new NamedWVWAbzug(namedObj, fManager, wvwAbzugPercentage.floatValue());
    	    value = MathUtils.newFloat(wvwAbzugRegress.getPersonalFutureValue(personID, congruence));
    	    value = IFStringUtils.formatLong(value);
		}else {
			// Columns 1 to 3 read attributes[colIndex-1], so column 1 uses attributes[0].
			value =	ivNamedObj.getPersonalAttribute( personID,  attributes[colIndex-1],congruence);
			if ( colIndex == 2 ){
				value = IFStringUtils.formatDouble(value);
			}else{
				value = IFStringUtils.formatLong(value);
			}
		}
		return  value;
	}
	


	

	private Object getDataForHeaderRowIndex(int columnIndex) {
		Object value = null;
		switch (columnIndex) {
            case VERSICHERER_COL_INDEX:
                // Versicherer
                value = MaskNames.getString("input.basic.insurances");
                break;
            case VALUE_COL_INDEX:

                value = LeonardoMessages.getString("rtf.anrechenbare.leistungen");
                break;
            case PERCENT_COL_INDEX:

                value = LeonardoMessages.getString("rtf.anteil.in.percent");
                break;
            case REGRESS_PART_COL_INDEX:

                value = LeonardoMessages.getString("rtf.regressanteil");
                break;
            case WVW_COL_INDEX:

                // The deduction is appended as a float, so 12.5 gives " 12.5 %" and 10 gives "
                // 10.0 %" after the short WVW text.
                value = ReportMessages.getString("wvw.kurz") + " "+wvwAbzugPercentage.floatValue()+" %";
                break;
        }

		return value;
	}


	
	
	 @Override
	 public String getTableTitle() {
	     String title = "";
	     // Any era other than 1 or 2 leaves the title empty.
	     switch (era) {
	         case 1:
	             title = LeonardoMessages.getString("rtf.regress.future.title");
	             break;
	         case 2:
	             title = LeonardoMessages.getString("rtf.regress.past.title");
	             break;
	         default:
	             break;
	     }
	
	     return title;
	 }
	 
	 @Override
	 public boolean hasRTFTotalRow() {
	     return true;
	 }

	
}
