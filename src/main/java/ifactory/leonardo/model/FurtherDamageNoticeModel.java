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
import java.util.List;

/**
 * Renders the further-damage notice as a list of RTF sub-tables: a heading, then a notes heading
 * and the notice text when a notice exists.
 */
public class FurtherDamageNoticeModel extends PersonsListModel {

	private ArrayList<RTFTableData> subModels = new ArrayList<RTFTableData>();

	/**
	 * Constructor.
	 * 
	 * @param columnModel
	 * @param manager
	 * @param rtfData
	 *                
	 */
	public FurtherDamageNoticeModel(PanelListColumnModel columnModel,
			ObjectSpaceManager manager, RTFData rtfData) {
		super(columnModel, manager, null, null, null, null, false);

		RTFPersonalYearTableModel titleData = new RTFPersonalYearTableModel();
		// \fs28 sets a 14 point font, since RTF font sizes are in half points. \keepn keeps the
		// heading with the next paragraph.
		titleData.setRTFAlternativeString(
				"\\fs28\\keepn "
				+ MaskNames.getString("input.damages.further"));
		subModels.add(titleData);
		
		String noticeStr = NoticesUtil.getNoticeStr(manager, rtfData, "NoticeSchadenspositionenDialog");
		// A null or whitespace-only notice adds nothing, so only the heading remains and is
		// removed below.
		if(noticeStr != null && !noticeStr.trim().isEmpty()) {
			RTFPersonalYearTableModel noticeTitleData = new RTFPersonalYearTableModel();
			noticeTitleData.setRTFAlternativeString("\\fs18\\s15 "
					+ DocWindowMessages.getString("notizen.text"));
			subModels.add(noticeTitleData);
			
			RTFPersonalYearTableModel noticeData = new RTFPersonalYearTableModel();
			noticeData.setRTFAlternativeString(noticeStr);
			noticeData.setNormalTextRTFAlternativeString(true);
			subModels.add(noticeData);
		}
		
		//no notice: drop the title as well
		if(subModels.size() == 1)
			subModels.remove(0);
	
	}

	public List<RTFTableData> getTablesList() {
		// Returns the internal list itself, not a copy.
		return subModels;
	}
	
	/**
	 * Does not create any new working rows. We only have
	 * to create new working rows if the user can add or 
	 * delete a list item.
	 * 
	 * @return null
	 */
	public NamedObject createWorkingRow() {
		//we are not adding any rows
		fWorkingRow = null;
		return fWorkingRow;
	}

	public boolean mustCreateWorkingRow() {
		//we are not adding any rows
		return false;
	}


	/**
	 * RTF output
	 */
	public int getRTFRowCount() {
		return 1;
	}


	public void doQuery() {
		//do nothing
	}


	public Object getValue(int rowIndex, int columnIndex) {

		if (rowIndex < 0) {
			return null;
		}
		if(rowIndex == 0) {
			// The model's own table is a single row whose cells all hold one space.
			return " ";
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
