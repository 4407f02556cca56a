/*
 * Collects, from one RTFData record, the RTF tables for past direct damage and past total damage
 * into a list returned by getTablesList. The constructor fills the list at once, and only when the
 * field "quoteddamage.pastvalue" is not null, blank, "0" or "-". Each private helper builds its
 * own two-column layout, configures an RTF model with it and keeps that model only if it reports
 * data, so the list can hold zero, one or two entries. The model itself reports one row of blank
 * text and performs no query.
 */
package ifactory.leonardo.model;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.panellist.TextColumn;
import ifactory.leonardo.gui.querytable.PersonsListModel;
import ifactory.rtf.RTFData;
import ifactory.rtf.RTFTableData;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingConstants;

public class PastTotalDamagesTablesModel extends PersonsListModel {

	/**
	 * Output order is direct damage then total damage, and the list is returned directly by
	 * getTablesList.
	 */
	private ArrayList<RTFTableData> subModels;
	private RTFData rtfData;
	
	/**
	 * Creates a table which contains the sub-models
	 * for the past direct damage and the past total damage
	 * @param columnModel a {@link PanelListColumnModel}
	 * @param manager an {@link ObjectSpaceManager}
	 * @param data a {@link RTFData}
	 */
	public PastTotalDamagesTablesModel(
			PanelListColumnModel columnModel, 
			ObjectSpaceManager manager,
			RTFData data
			) {
		super(
			columnModel, 
			manager, 
			null, 
			null, 
			null, 
			null, 
			false
			);
		
		// Assigned before the helpers run, since both pass it to their sub-models.
		this.rtfData = data;
		
		subModels = new ArrayList<>();

		String totalStr = data.getField("quoteddamage.pastvalue");
		
		// Exact string checks: " " trims to empty and is skipped, "0" and "-" are skipped, but
		// "0.0" passes.
		if(totalStr!=null&&
		   !totalStr.trim().equals("")&&
		   !totalStr.equals("0")&&
		   !totalStr.equals("-")) {
			// Direct damage is added before total damage, which fixes their order in the list.
			setPastDirectDamage();
			setPastTotalDamageTable();
		}
		
	}
	
	/**
	 * adds the past direct damage table if it has data
	 */
	private void setPastDirectDamage() {
		// A new column model per table, with no margin and no left inset, independent of the
		// constructor's columnModel.
		PanelListColumnModel lColumnModel = new PanelListColumnModel();
		lColumnModel.setColumnMargin(0);
		lColumnModel.setLeftInset(0);

		TextColumn lNameColumn = new TextColumn(
				"name", 
				190, 
				false
				); 
		lColumnModel.addColumn(lNameColumn);

		// Only getAlignment is overridden, to right-align the value column.
		TextColumn lValueColumn = new TextColumn(
				"value", 
				90, 
				false
				) {
			public int getAlignment() {
				return SwingConstants.RIGHT;
			}
		};
		
		lColumnModel.addColumn(lValueColumn);
		
		PastDirectDamageModel lModel = 
			new PastDirectDamageModel(
					lColumnModel, 
					fManager, 
					rtfData
					);
		
		// Widths, colors and styles each give one entry per column, in the order the columns were
		// added.
		lModel.setRTFColumnWidths(new int[]{4500, 4500});
		lModel.setHasRTFColumnHeader(false);
		lModel.setHasRTFBorder(true);
		
		lModel.setRTFColumnColors(new int[]{17,8});
		lModel.setRTFColumnStyles(new int[]{1,0});
		// Models without data are left out.
		if(lModel.hasData()) {
			subModels.add(lModel);
		}
	}

	/**
	 * adds the past total damage table if it has data
	 */
	private void setPastTotalDamageTable() {
		PanelListColumnModel lColumnModel = new PanelListColumnModel();
		lColumnModel.setColumnMargin(0);
		lColumnModel.setLeftInset(0);

		
		TextColumn lNameColumn = new TextColumn(
				"name", 
				190, 
				false
				); 
		lColumnModel.addColumn(lNameColumn);

		TextColumn lValueColumn = new TextColumn(
				"value", 
				90, 
				false
				) {
			public int getAlignment() {
				return SwingConstants.RIGHT;
			}
		};
		
		lColumnModel.addColumn(lValueColumn);
		
		// fManager comes from the superclass, which received the constructor's manager.
		PastTotalDamageModel lModel = 
			new PastTotalDamageModel(lColumnModel, fManager, rtfData);
		
		lModel.setRTFColumnWidths(new int[]{4500, 4500});
		lModel.setHasRTFColumnHeader(false);
		lModel.setHasRTFBorder(true);
		
		lModel.setRTFColumnColors(new int[]{17,8});
		lModel.setRTFColumnStyles(new int[]{1,0});
		
		// Models without data are left out.
		if(lModel.hasData()) {
			subModels.add(lModel);
		}
	}
	
	/**
	 * returns the sub models
	 */
	public List<RTFTableData> getTablesList() {
		// The live field is returned, so changes by callers affect this model.
		return subModels;
	}
	
	public NamedObject createWorkingRow() {
		// Drops any inherited working row and returns none.
		fWorkingRow = null;
		return null;
	}
	
	public boolean mustCreateWorkingRow() {
		return false;
	}
	
	public int getRTFRowCount() {
		return 1;
	}
	
	public boolean isColorAllRows() {
		return true;
	}
	
	public void doQuery() {
	}
	
	public boolean hasRTFTotalRow() {
		return false;
	}
	
	/**
	 * colIndex is not used: row 0 gives " ", and any other index gives null.
	 */
	public Object getValue (int rowIndex, int colIndex) {
		
		if (rowIndex < 0) {
			return null;
		}
		
		if (rowIndex==0) {
			return " ";
		}
		
		return null;
	}

}
