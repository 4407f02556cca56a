/*
 * Builds the ordered list of RTF table models for the future-damage section of a report, reading
 * the shared RTFData. The constructor checks the quoteddamage.futurevalue field first. Only when
 * that field holds a value does it append a heading entry, then the direct-damage table, then the
 * total-damage table. Each of the two tables is added only if it reports data. The class's own
 * table is a single placeholder row, and the real content is the list that getTablesList returns
 * after construction.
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
 * Model zur Generierung der Tabellen, welche Informationen
 * zum zukünftigen Schadenstotal enthalten.
 */
public class FutureTotalDamageTablesModel extends PersonsListModel {
	/**
	 * Holds the tables in output order, and stays empty when the future value is missing, so
	 * getTablesList then returns an empty list.
	 */
	private ArrayList<RTFTableData> subModels;
	private RTFData rtfData;
	
	public FutureTotalDamageTablesModel(PanelListColumnModel columnModel, ObjectSpaceManager manager, RTFData rtfData){
		super(columnModel, manager, null, null, null, null, false);
		this.rtfData = rtfData;
		
		subModels = new ArrayList<RTFTableData>();
		String totalStr = rtfData.getField("quoteddamage.futurevalue");
		// Null, blank, exactly "0" and "-" all count as no data. For example "  " trims to empty
		// and returns here, while "0.00" matches none of the tests and construction continues.
		if((totalStr == null) || totalStr.trim().isEmpty() || totalStr.equals("0") || totalStr.equals("-")) { //no data
			return;
		}
		
		RTFPersonalYearTableModel titleData = null;
        titleData = new RTFPersonalYearTableModel();
        // The RTF prefix selects paragraph style 2 and font size 24 half-points, and \keepn keeps
        // the heading on the same page as the paragraph that follows it.
        titleData.setRTFAlternativeString("\\s2\\fs24\\keepn " + LeonardoMessages.getString("zukunftschaden"));
        subModels.add(titleData);
       
		// The call order fixes the print order: the direct-damage table is appended before the
		// total table.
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
		// Each width, color and style array has two entries, one per column in name, value order.
		// The model is dropped entirely when hasData is false.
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
		if (rowIndex < 0) {
			return null;
		}
		// Every column of row 0 yields a single space, and the visible content comes from the
		// sub-tables.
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
