/*
 * Supplies a fixed five-row report table for care damage, with past, future, total, a blank spacer
 * and compensation rows, all read from RTFData fields. getValue dispatches by row index to a
 * per-row method that picks the label or field for each column. hasPeriods decides the layout.
 * With periods, the past and future rows show a period field in column 1 and their amount in
 * column 5. Without periods, they show hours, amount, increase and amount in columns 1 to 4.
 * getRTFAlternativeString hides the whole table when the care total is null, empty or "-".
 */
package com.calbetra.leonardo.gui.dialogs;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.querytable.PersonsListModel;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.rtf.RTFData;

import java.util.ArrayList;
import java.util.List;

public class EstCareDamageModel extends PersonsListModel {

	private static final int PAST_ROW_INDEX = 0;
	private static final int FUTURE_ROW_INDEX = 1;
	private static final int TOTAL_ROW_INDEX = 2;
	private static final int EMPTY_ROW_INDEX = 3;		
	private static final int SCHADENERSATZ_ROW_INDEX = 4;
	
	private final RTFData rtfData;
	/**
	 * Adds one column to the layout, which moves the last column from 4 to 5.
	 */
	private final boolean hasPeriods;
	
	public EstCareDamageModel(PanelListColumnModel columnModel, 
			ObjectSpaceManager manager, 
			RTFData rtfData, 
			boolean hasPeriods) {
		
		super(columnModel, manager, null, null, null, null, false);
		this.rtfData = rtfData;
		this.hasPeriods = hasPeriods;
	}

	@Override
	public NamedObject createWorkingRow() {
		// No working row is offered: the inherited field is cleared and null is returned, matching
		// mustCreateWorkingRow returning false.
		fWorkingRow = null;
		return null;
	}

	@Override
	public boolean mustCreateWorkingRow() {
		return false;
	}

	@Override
	public int getRTFRowCount() {
		// Matches the five row constants 0 to 4.
		return 5;
	}

	@Override
	public void doQuery() {}

	@Override
	public Object getValue(int rowIndex, int columnIndex) {

		if (rowIndex < 0) {
			return null;
		}
		
		// Indexes above 4 fall to default and give null.
		Object res = switch( rowIndex) {
		case PAST_ROW_INDEX : yield getPastRowValue(columnIndex);
		case FUTURE_ROW_INDEX : yield getFutureRowValue(columnIndex);
		case TOTAL_ROW_INDEX : yield getTotalRowValue(columnIndex);
		case EMPTY_ROW_INDEX: yield "";
		case SCHADENERSATZ_ROW_INDEX : yield getSchadenersatzRowValue(columnIndex);
		default : yield null;
		};
		
		return res;
	}

	private Object getSchadenersatzRowValue(int columnIndex) {
		// The last column is 4 + 1 = 5 with periods and 4 without. Every other column except the
		// label column gets an empty string.
		if( columnIndex == 0) {
			//column 1 => table title 
			return LeonardoMessages.getString( "schaetzung.schadenersatz");

		} else if( columnIndex == 4 + (hasPeriods ? 1 : 0)) {
			//last column => table result 
			return rtfData.getField( "est_care_comp");
		}
		return "";
	}

	private Object getTotalRowValue(int columnIndex) {
		if( columnIndex == 0) {
			//column 1 => table title 
			return LeonardoMessages.getString( "total");

		} else if( columnIndex == 4 + (hasPeriods ? 1 : 0)) {
			//last column => table result 
			return rtfData.getField( "est_care_total");
		}
		return "";
	}

	private Object getFutureRowValue(int columnIndex) {
		return switch( columnIndex) {
		case 0 : yield LeonardoMessages.getString( "border.futuredamage");

		// With periods, columns 2 to 4 are blank and the amount appears only in column 5. Without
		// periods, column 4 and column 5 both return est_care_future.
		case 1 : yield rtfData.getField( (hasPeriods) ? "bs_future_periods" : "est_care_future_hours");
		case 2 : yield hasPeriods ? "" : rtfData.getField( "est_care_future_amount");
		case 3 : yield hasPeriods ? "" : rtfData.getField( "est_care_future_increase");
			
		case 4 : yield hasPeriods ? "" : rtfData.getField( "est_care_future");
		case 5 : yield rtfData.getField( "est_care_future");

		default : yield null;
		};
	}

	private Object getPastRowValue(int columnIndex) {
		return switch (columnIndex) {
		case 0 : yield LeonardoMessages.getString("bisherschaden");

		// Same column layout as the future row, using the past fields.
		case 1 : yield rtfData.getField( (hasPeriods) ? "bs_past_periods" : "est_care_past_hours");
		case 2 : yield hasPeriods ? "" : rtfData.getField("est_care_past_amount" ); 
		case 3 : yield hasPeriods ? "" : rtfData.getField("est_care_past_increase" );

		case 4 : yield hasPeriods ? "" : rtfData.getField("est_care_past");
		case 5 : yield rtfData.getField("est_care_past");

		default : yield null;
		};
	}

	@Override
	public String getTableTitle() {
		return LeonardoMessages.getString("betreuungsschaden");
	}

	@Override
	public List<Integer> getSpecialRows() {
		// Builds the list through an anonymous ArrayList subclass with an instance initializer.
		// The second entry evaluates to 2 + 3 + 1 = 6.
		return new ArrayList<Integer>() {
			{
				add(SCHADENERSATZ_ROW_INDEX);
				add(TOTAL_ROW_INDEX+EMPTY_ROW_INDEX+1);	
			}
		};		
	}
	
	@Override
	public String getRTFAlternativeString() {
		String total = rtfData.getField("est_care_total");
		//if there is a value for caretotal, return null, and use the values
		if (total == null || total.isEmpty() || total.equals("-") ) {
			//else return the empty string to hide the table in the rtf
			return "";	
		}else {
			// Null means the table is rendered from its row values.
			return null;
		}
	}
}
