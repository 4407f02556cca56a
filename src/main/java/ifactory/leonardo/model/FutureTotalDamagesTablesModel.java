/*
 * Assembles the future-damage tables for the RTF report from the shared RTFData, with no heading
 * entry. When quoteddamage.futurevalue carries a value, the constructor appends the direct-damage
 * table and then the total-damage table, each only if its model has data. getTablesList hands that
 * list to the caller, while the model's own body is a single blank row.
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

public class FutureTotalDamagesTablesModel extends PersonsListModel {
	/**
	 * Holds the sub-tables in print order, and is empty when the future value is absent or when
	 * neither sub-model has data.
	 */
	private ArrayList<RTFTableData> subModels;
	private RTFData rtfData;
	
	public FutureTotalDamagesTablesModel(PanelListColumnModel columnModel, ObjectSpaceManager manager, RTFData rtfData){
		super(columnModel, manager, null, null, null, null, false);
		this.rtfData = rtfData;
		
		subModels = new ArrayList<RTFTableData>();
		String totalStr = rtfData.getField("quoteddamage.futurevalue");
		// Null, blank, exactly "0" and "-" end construction here. The "0" test runs on the
		// untrimmed string, so " 0 " counts as data.
		if((totalStr == null) || totalStr.trim().isEmpty() || totalStr.equals("0") || totalStr.equals("-")) { //no data
			return;
		}
       
		setFutureDirectDamage();
		setFutureTotalDamageTable();
	}
	
	private void setFutureDirectDamage() {
		PanelListColumnModel lColumnModel = new PanelListColumnModel();
		lColumnModel.setColumnMargin(0);
		lColumnModel.setLeftInset(0);
		lColumnModel.addColumn(new TextColumn("name", 190, false));
		lColumnModel.addColumn(new TextColumn("value", 90, false) {
			@Override
			public int getAlignment() {
				return SwingConstants.RIGHT;
			}
		});
		// Both tables share the name/value layout, and each width, color and style array has two
		// entries, one per column. The model is left out when hasData is false.
		FutureDirectDamageModel lModel = new FutureDirectDamageModel(lColumnModel, fManager, rtfData);
		lModel.setRTFColumnWidths(new int[] { 4500, 4500 });
		lModel.setHasRTFColumnHeader(false);
		lModel.setHasRTFBorder(true);
		lModel.setRTFColumnColors(new int[] { 17, 8 });
		lModel.setRTFColumnStyles(new int[] { 1, 0 });
		if(lModel.hasData()) {
			subModels.add(lModel);
		}
	}
	
	private void setFutureTotalDamageTable() {
		PanelListColumnModel lColumnModel = new PanelListColumnModel();
		lColumnModel.setColumnMargin(0);
		lColumnModel.setLeftInset(0);
		lColumnModel.addColumn(new TextColumn("name", 190, false));
		lColumnModel.addColumn(new TextColumn("value", 90, false) {
			@Override
			public int getAlignment() {
				return SwingConstants.RIGHT;
			}
		});
		FutureTotalDamageModel lModel = new FutureTotalDamageModel(lColumnModel, fManager, rtfData);
		lModel.setRTFColumnWidths(new int[] { 4500, 4500 });
		lModel.setHasRTFColumnHeader(false);
		lModel.setHasRTFBorder(true);
		lModel.setRTFColumnColors(new int[] { 17, 8 });
		lModel.setRTFColumnStyles(new int[] { 1, 0 });
		if(lModel.hasData()) {
			subModels.add(lModel);
		}
	}
	
	

	@Override
	public List<RTFTableData> getTablesList() {
		return subModels;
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
		return 1;
	}
	
	@Override
	public void doQuery() {
	}
	
	@Override
	public Object getValue(int rowIndex, int columnIndex) {
		// Only row 0 is defined and returns one space for every column; negative and higher rows
		// give null.
		if (rowIndex < 0) {
			return null;
		}
		if (rowIndex == 0) { // 1 dummy row because we will have more tables
			return " ";
		}
		
		return null;
	}

	@Override
	public boolean isColorAllRows() {
		return true;
	}
	
	@Override
	public boolean hasRTFTotalRow() {
		return false;
	}

}
