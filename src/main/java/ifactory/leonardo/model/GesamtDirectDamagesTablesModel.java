/*
 * Produces the summed-damage section of an RTF report. If the shared RTFData has a value for past
 * or future quoted damage, the constructor appends a heading and then the total direct-damage
 * table, the latter only if its model has data. getTablesList returns that list, and the class's
 * own table is a single blank row.
 */
package ifactory.leonardo.model;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.panellist.TextColumn;
import ifactory.leonardo.gui.querytable.PersonsListModel;
import ifactory.leonardo.table.RTFPersonalYearTableModel;
import ifactory.rtf.RTFData;
import ifactory.rtf.RTFTableData;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingConstants;

/**
 * Model zur Generierung der Summentabelle mit den Gesamtschadensbeträgen.
 */
public class GesamtDirectDamagesTablesModel extends PersonsListModel {
	/**
	 * Empty when neither value is set, and holding just the heading when the total model has no
	 * data.
	 */
	private ArrayList<RTFTableData> subModels;
	private RTFData rtfData;
	
	public GesamtDirectDamagesTablesModel(PanelListColumnModel columnModel, ObjectSpaceManager manager, RTFData rtfData){
		super(columnModel, manager, null, null, null, null, false);
		this.rtfData = rtfData;
		
		subModels = new ArrayList<RTFTableData>();
		String pastStr = rtfData.getField("quoteddamage.pastvalue");
		String futureStr = rtfData.getField("quoteddamage.futurevalue");
		// Either field is enough. For example, past "-" with future "1200" still builds the
		// section, while both null leaves the list empty.
		if(isStrWithValue(pastStr) || isStrWithValue(futureStr)) { //quota table contains some data, so we can build the summed-up table
			RTFPersonalYearTableModel titleData = new RTFPersonalYearTableModel();
			titleData.setRTFAlternativeString("\\s2\\fs28\\keepn " + LeonardoMessages.getString("schadenposten"));
			subModels.add(titleData);
			setTotalDirectDamage();			
		}
	}
	
	/**
	 * @return true if the String has some not-empty/not-zero value
	 */
	private boolean isStrWithValue(String str) {
		// Null, blank, exactly "0" and "-" count as empty. The "0" test runs on the untrimmed
		// string, so " 0 " counts as a value.
		if(str == null || str.trim().isEmpty() || str.equals("0") || str.equals("-")) {
			return false;
		}
		
		return true;
	}
	
	private void setTotalDirectDamage() {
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
		// Each width, color and style array has two entries, one per name/value column, and the
		// model is skipped when hasData is false.
		TotalDirectDamageModel lModel = new TotalDirectDamageModel(lColumnModel, fManager, rtfData);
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
		if (rowIndex < 0) {
			return null;
		}
		// Row 0 yields one space in every column, and all other rows give null.
		if (rowIndex == 0) { // 1 dummy row because we will have more submodels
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
