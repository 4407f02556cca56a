package com.calbetra.leonardo.gui.dialogs;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.querytable.PersonsListModel;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.rtf.RTFData;

/**
 * Two-row summary (past and future) with six columns. Each cell value is read once, in the
 * constructor.
 */
public class EstDamageInsurancesModel extends PersonsListModel {

	private static final int PAST_ROW_INDEX = 0;
	private static final int FUTURE_ROW_INDEX = 1;
	
	private String title;

	/**
	 * This stays "" when the annual column has no header.
	 */
	private String past1="";
	private String past2;
	private String past3;
	private String past4;
	private String past5;
	
	/**
	 * This stays "" when the annual column has no header.
	 */
	private String future1="";
	private String future2;
	private String future3;
	private String future4;
	private String future5;
	
	private String total;

	public EstDamageInsurancesModel(PanelListColumnModel columnModel, 
			ObjectSpaceManager manager, 
			RTFData rtfData,
			String damageType,
			String title) {
		
		super(columnModel, manager, null, null, null, null, false);
		// The annual values are fetched only when column 1 has a non-empty header.
		this.title = title;
		//if there is no title header, dont show first columns with amounts per year
		if (!columnModel.getColumn( 1).getHeaderValue().equals("")) {
			//set the values
			past1 = rtfData.getField("est_" + damageType + "_past_ins_annual");
			future1 = rtfData.getField("est_" + damageType + "_future_ins_annual");
		}
		// the columns just get the values fetched from rtfData
		past2 = rtfData.getField("est_" + damageType + "_past_ins");
		// Keys are built as "est_" + damageType + suffix, for example "est_<type>_past_comp".
		past3 = rtfData.getField("est_" + damageType + "_past_comp");
		past4 = rtfData.getField("est_" + damageType + "_past_dir");
		past5 = rtfData.getField("est_" + damageType + "_past_rec");
		
		future2 = rtfData.getField("est_" + damageType + "_future_ins");
		future3 = rtfData.getField("est_" + damageType + "_future_comp");
		future4 = rtfData.getField("est_" + damageType + "_future_dir");
		future5 = rtfData.getField("est_" + damageType + "_future_rec");
		
		// The total key does not depend on damageType.
		total = rtfData.getField("est_total_ins");
	}

	@Override
	public NamedObject createWorkingRow() {
		fWorkingRow = null;
		return null;
	}

	@Override
	public boolean mustCreateWorkingRow() {
		return false;
	}

	@Override
	public int getRTFRowCount() {
		return 2;
	}

	@Override
	public void doQuery() {}

	@Override
	public Object getValue(int rowIndex, int columnIndex) {

		if (rowIndex < 0) {
			return null;
		}
		
		// Rows other than 0 and 1 return null.
		if (rowIndex == PAST_ROW_INDEX) return getPastRowValue(columnIndex);
		
		if (rowIndex == FUTURE_ROW_INDEX) return getFutureRowValue(columnIndex);

		return null;
	}

	private Object getFutureRowValue(int columnIndex) {

		if (columnIndex == 0) {
			//column 1 => table title 
			return LeonardoMessages.getString( "border.futuredamage");
		} 

		if (columnIndex == 1) {
			//return rtf value for future row next colum (ins_annual) of table layout
			return future1;
		}

		if (columnIndex == 2) {
			//return rtf value for future row next colum (ins_total) of table layout
			return future2;
		}

		if (columnIndex == 3) {
			//return rtf value for future row fourth column (comp_total) of table layout
			return future3;
		}
		if (columnIndex == 4) {
			//return rtf value for future row fifth column (ins_direct) of table layout
			return future4;
		}

		if (columnIndex == 5) {
			//return rtf value for future row last column (ins_recourse) of table layout
			return future5;
		}
		return null;
	}

	private Object getPastRowValue(int columnIndex) {
		if (columnIndex == 0) {
			//column 1 => table title 
			return LeonardoMessages.getString( "bisherschaden");
		} 

		if (columnIndex == 1) {
			//return rtf value for past row next colum (ins_annual) of table layout
			return past1;
		}

		if (columnIndex == 2) {
			//return rtf value for past row next colum (ins_total) of table layout
			return past2;
		}

		if (columnIndex == 3) {
			//return rtf value for past row fourth column (comp_total) of table layout
			return past3;
		}
		if (columnIndex == 4) {
			//return rtf value for past row fifth column (ins_direct) of table layout
			return past4;
		}
		if (columnIndex == 5) {
			//return rtf value for past row last column (ins_recourse) of table layout
			return past5;
		}
		return null;
	}

	@Override
	public String getTableTitle() {
		// title is used as a message key, not as display text.
		return LeonardoMessages.getString(title);
	}

	/**
	 * Do not color all rows.
	 */
	@Override
	public boolean isColorAllRows() {
		return false;
	}
	
	@Override
	public String getRTFAlternativeString() {
		//test if any value exists from rtfData
		if ( (!hasValue(total)) 
				|| (!hasValue(past1) 
				&& !hasValue(past2) 
				&& !hasValue(past3) 
				&& !hasValue(past4) 
				&& !hasValue(past5) 
				&& !hasValue(future1) 
				&& !hasValue(future2) 
				&& !hasValue(future3) 
				&& !hasValue(future4) 
				&& !hasValue(future5)) ) {
			// The table is hidden when the total has no value or when all ten cells have no value.
			// Here "0" also counts as no value.
			return "";
		}else {
			return null;
		}
	}
	
	/**
	 * Test if t has a value. Value is set as not null, not empty, not "-" and not "0"
	 */
	private boolean hasValue(String t) {
		return t != null 
				&& !t.isEmpty() 
				&& !t.equals("-")
				&& !t.equals("0");
	}
}
