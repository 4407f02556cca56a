/*
 * Builds the expenses notice section as a list of sub-tables. It adds a heading and, if the
 * NoticeKostenDialog notice text is not blank, a notes heading followed by the notice text.
 * Without notice text the heading is removed, so getTablesList returns an empty list.
 */
package ifactory.leonardo.model;

import com.calbetra.leonardo.gui.messages.DocWindowMessages;
import com.calbetra.leonardo.gui.messages.MaskNames;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.querytable.PersonsListModel;
import ifactory.leonardo.table.RTFPersonalYearTableModel;
import ifactory.rtf.RTFData;
import ifactory.rtf.RTFTableData;
import ifactory.util.NoticesUtil;

import java.util.ArrayList;

public class CostsNoticeModel extends PersonsListModel {
	
	private ArrayList<RTFTableData> subModels;
	
	public CostsNoticeModel(PanelListColumnModel columnModel, ObjectSpaceManager pManager, RTFData rtfData) {
		super(columnModel, pManager, null, null, null, null, false);
		
		subModels = new ArrayList();
		RTFPersonalYearTableModel titleData = new RTFPersonalYearTableModel();
		// In RTF, \fs28 sets a 14-point font and \keepn keeps the heading with the next paragraph.
		titleData.setRTFAlternativeString("\\fs28\\keepn " + MaskNames.getString("input.damages.expenses"));
		subModels.add( titleData);
		
		String noticeStr = NoticesUtil.getNoticeStr(pManager, rtfData, "NoticeKostenDialog");
		// Null, empty and whitespace-only notices all count as absent.
		if (noticeStr != null && !noticeStr.trim().equals("")) {
			RTFPersonalYearTableModel noticeTitleData = new RTFPersonalYearTableModel();
			noticeTitleData.setRTFAlternativeString("\\fs18\\s15 " + DocWindowMessages.getString("notizen.text"));
			subModels.add(noticeTitleData);
			
			RTFPersonalYearTableModel noticeData = new RTFPersonalYearTableModel();
			noticeData.setRTFAlternativeString(noticeStr);
			noticeData.setNormalTextRTFAlternativeString(true);
			subModels.add(noticeData);
		}
		//remove the Title, if only the title is in
		if( subModels.size() == 1) {
			subModels.remove(0);
		}
	}
	
	public ArrayList<RTFTableData> getTablesList() {
		return subModels;
	}
	
	public NamedObject createWorkingRow() {
		fWorkingRow = null;
		return null;
	}
	
	public boolean mustCreateWorkingRow() { return false;}
	public int getRTFRowCount() { return 1; }
	public void doQuery() {}
	
	/**
	 * The model's own table is one row holding a single space, matching getRTFRowCount.
	 */
	public Object getValue(int rowIndex, int columnIndex) {
		if (rowIndex < 0) { return null; }
		if (rowIndex == 0) { return " ";}
		return null;
	}
	
	public boolean isColorAllRows() { 
		return true;  
	}
	
	public boolean hasRTFTotalRow(){return false;}

}
