/*
 * Combines per-person damage tables into one RTF section. The constructor makes a title table,
 * then adds one DamageOfPersonModel for each person from queryVersorgtePersonen whose hasData is
 * true, and getTablesList hands out that list. The RTF formatting setters forward only to the
 * person tables, leaving the title table untouched. The model's own single row holds a blank
 * placeholder.
 */
package ifactory.leonardo.model;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.querytable.PersonsListModel;
import ifactory.leonardo.table.RTFPersonalYearTableModel;
import ifactory.rtf.RTFTableData;

import java.util.ArrayList;
import java.util.List;

public class DamageOfPersonsModel extends PersonsListModel {
	/**
	 * Persons from the manager, read only in the constructor loop.
	 */
	private List<NamedPerson> mPersons;
	private List<RTFTableData> subModels; 
	public DamageOfPersonsModel(
			PanelListColumnModel columnModel,
			ObjectSpaceManager manager) {
		super(columnModel, manager, null, null, null, null, false);
		mPersons = manager.queryVersorgtePersonen();
		
		subModels = new ArrayList<RTFTableData>();
        RTFPersonalYearTableModel titleData = new RTFPersonalYearTableModel();
        // The title table renders this raw RTF: \keepn keeps it with the next paragraph and \s2
        // applies style 2, followed by the localized heading.
        titleData.setRTFAlternativeString("\\keepn\\s2 " +LeonardoMessages.getString("rtf.requirements.title"));
        subModels.add(titleData);
		
		for (int i = 0; i < mPersons.size(); i++) {
			DamageOfPersonModel dopm = new DamageOfPersonModel(columnModel, manager, mPersons.get(i));
			if (dopm.hasData()) {
				subModels.add(dopm);
			}
		}
		// If no person had data, only the title remains, so it is removed and the list ends up
		// empty rather than a heading with no tables.
		if (subModels.size() == 1) { // nur titel
			subModels.remove(0);
		}
	}

	/**
	 * Like the setters below, applies the setting only to person tables; the instanceof check
	 * skips the title entry.
	 */
	public void setHasRTFColumnHeader(boolean bol) {
		for (int i = 0; i < subModels.size(); i++) {
			Object obj = subModels.get(i);
			if (obj instanceof DamageOfPersonModel) {
				((DamageOfPersonModel)obj).setHasRTFColumnHeader(bol);
			}
		}
	}

	public void setHasRTFBorder(boolean bol) {
		for (int i = 0; i < subModels.size(); i++) {
			Object obj = subModels.get(i);
			if (obj instanceof DamageOfPersonModel) {
				((DamageOfPersonModel)obj).setHasRTFBorder(bol);
			}
		}
	}

	public void setRTFColumnColors(int[] rtfColors) {
		for (int i = 0; i < subModels.size(); i++) {
			Object obj = subModels.get(i);
			if (obj instanceof DamageOfPersonModel) {
				((DamageOfPersonModel)obj).setRTFColumnColors(rtfColors);
			}
		}
	}

	public void setRTFColumnWidths(int[] rtfWidths) {
		for (int i = 0; i < subModels.size(); i++) {
			Object obj = subModels.get(i);
			if (obj instanceof DamageOfPersonModel) {
				((DamageOfPersonModel)obj).setRTFColumnWidths(rtfWidths);
			}
		}
	}

	public void setRTFColumnStyles(int[] rtfStyles) {
		for (int i = 0; i < subModels.size(); i++) {
			Object obj = subModels.get(i);
			if (obj instanceof DamageOfPersonModel) {
				((DamageOfPersonModel)obj).setRTFColumnStyles(rtfStyles);
			}
		}
	}
	
	public List<RTFTableData> getTablesList() {
		return subModels;
	}
	
	public NamedObject createWorkingRow() {
		fWorkingRow = null;
		return null;
	}

	public boolean mustCreateWorkingRow() {
		return false;
	}

	public int getRTFRowCount() {
		return 1;
	}
	
	public void doQuery() {
	}

	public Object getValue(int rowIndex, int columnIndex) {
		if (rowIndex < 0) {
			return null;
		}
		switch (rowIndex) {
			// Row 0 gives a single space in every column; all other rows give null.
			case 0: return " ";
		}
		return null;
	}
	
	public boolean isColorAllRows() {
		return true;
	}
	
	public boolean hasRTFTotalRow() {
		return false;
	}
}
