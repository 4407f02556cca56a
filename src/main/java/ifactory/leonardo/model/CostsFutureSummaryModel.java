/*
 * Supplies an eight-row, two-column summary of future costs. Column 0 is a localized label, column
 * 1 is a value taken from the report data or the manager, and any other column is null. getValue
 * hands each row to its own helper, and hasData uses the column-1 values to decide whether the
 * summary is shown. Rows 3 and 4, liability quota and divide rule, are left-aligned and ignored by
 * hasData.
 */
package ifactory.leonardo.model;

import ag.leonardo.leonardo.utils.LeoQuotenVorrechtUtils;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.querytable.PersonsListModel;
import ifactory.rtf.RTFData;

public class CostsFutureSummaryModel extends PersonsListModel {
	
	private RTFData rtfData;
	
	/**
	 * Only stores rtfData, and doQuery is empty; every value is read on demand.
	 */
	public CostsFutureSummaryModel(PanelListColumnModel columnModel, ObjectSpaceManager pManager, RTFData rtfData) {
		super(columnModel, pManager, null, null, null, null, false);
		this.rtfData = rtfData;
	}
	
	public NamedObject createWorkingRow() {
		fWorkingRow = null;
		return null;
	}
	
	public boolean mustCreateWorkingRow() { return false;}
	/**
	 * Must agree with the eight cases in getValue and the loop bound in hasData.
	 */
	public int getRTFRowCount() { return 8; }
	
	public int getRTFAlignment( int row, int col) {
		// Only the liability quota and divide-rule rows use ALIGN_LEFT. All other rows keep the
		// inherited alignment.
		if( row != 4 && row != 3) {
			return super.getRTFAlignment( row, col);
		} 
		else {
			return ALIGN_LEFT;
		}
			
	}
	
	public void doQuery() {}
	
	public Object getValue(int rowIndex, int columnIndex) {
		if (rowIndex < 0) { return null; }
		
			// Rows 0 to 7 each map to one helper; row 8 and above fall through to null.
			switch (rowIndex) {
			case 0: { return getRow0Value(columnIndex);					}			
			case 1: { return getRow1Value(columnIndex);					}			
			case 2: { return getRow2Value(columnIndex);					}	
			case 3: { return getRow3Value(columnIndex);					}
			case 4: { return getRow4Value(columnIndex);					}
			case 5: { return getRow5Value(columnIndex);					}
			case 6: { return getRow6Value(columnIndex);					}
			case 7: { return getRow7Value(columnIndex);					}
			}
			return null;
	}

	private Object getRow7Value(int columnIndex) {
		if( columnIndex ==0) {
			return LeonardoMessages.getString("border.regress");
		}
		else if( columnIndex ==1) {
			return rtfData.getField("quotedcostregress.futurevalue");
		} 
		else {
			return null;
		}
	}

	private Object getRow6Value(int columnIndex) {
		if( columnIndex ==0) {
			return LeonardoMessages.getString("Direktschaden");
		}
		else if( columnIndex ==1) {
			return rtfData.getField("quotedcostdirect.futurevalue");
		} 
		else {
			return null;
		}
	}

	private Object getRow5Value(int columnIndex) {
		if( columnIndex ==0) {
			return LeonardoMessages.getString("schaetzung.schadenersatz");
		}
		else if( columnIndex ==1) {
			return rtfData.getField("quotedcostdamage.futurevalue");
		} 
		else {
			return null;
		}
	}

	private Object getRow4Value(int columnIndex) {
		if( columnIndex ==0) {
			return LeonardoMessages.getString("rtf.teilungsregel");
		}
		else if( columnIndex ==1) {
			return getQuotenTeilungsregelString(fManager);
		} 
		else {
			return null;
		}
	}

	private Object getRow3Value(int columnIndex) {
		if( columnIndex ==0) {
			return LeonardoMessages.getString("haftung.haftungsquotetitle");
		}
		else if( columnIndex ==1) {
			// The appended percent sign means this cell is never null or empty, which is why
			// hasData skips the row.
			return rtfData.getField("costdamage.liability")+" %";
		} 
		else {
			return null;
		}
	}

	private Object getRow2Value(int columnIndex) {
		if( columnIndex ==0) {
			return LeonardoMessages.getString("rtf.ungedeckter.schaden");
		}
		else if( columnIndex ==1) {
			return rtfData.getField("costdirect.futurevalue");
		} 
		else {
			return null;
		}
	}

	private Object getRow1Value(int columnIndex) {
		if( columnIndex ==0) {
			return LeonardoMessages.getString("rtf.anrechenbare.versicherungsleist.kap");
		}
		else if( columnIndex ==1) {
			return rtfData.getField("costregress.futurevalue");
		} 
		else {
			return null;
		}
	}

	private Object getRow0Value(int columnIndex) {
		if( columnIndex ==0) {
			return LeonardoMessages.getString("rtf.haftpflichtrechtlicher.schaden.100.kap");
		}
		else if( columnIndex ==1) {
			return rtfData.getField("costdamage.futurevalue");
		}
		else {
			return null;
		}
	}

	public String getTableTitle() {
		return LeonardoMessages.getString("rtf.schaden.ab.rechnungstag");
	}
	

	public boolean isColorAllRows() { 
		return true;  
	}
	
	/**
	 * Returns true as soon as one value in rows 0-2 or 5-7 is something other than null, empty,
	 * "0" or "-". Example: all six values "0" give false, while a single "1.200" gives true.
	 */
	public boolean hasData() {
	
		// rows 3 and 4 (liability quota, divide rule) are not values of their own
		for(int i=0; i<8;i++) {
			if ( i==3 || i==4) {
				continue;
			}
			Object value= getValue(i, 1);
			if( value != null && !value.equals("") && !value.equals("0") && !value.equals("-")) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns the ATSG surplus suffix when the method is 0 and ATSG mode holds for damagekosten;
	 * otherwise returns the divide.method field. The cast to Scenario is reached only when the
	 * method is 0, because && short-circuits.
	 */
	private String getQuotenTeilungsregelString(ObjectSpaceManager manager) {
		int method = LeoQuotenVorrechtUtils.getMethod(manager);
		if (method == 0 && LeoQuotenVorrechtUtils.isAtsgMode("damagekosten", (Scenario)manager))
		{
			return LeoQuotenVorrechtUtils.getUeberschussSuffix("damagekosten", manager,false);
		}
		return rtfData.getField("divide.method");
	}
}
