package ifactory.leonardo.model;

import com.calbetra.leonardo.gui.messages.DocWindowMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.querytable.PersonsListModel;
import ifactory.leonardo.table.RTFPersonalYearTableModel;
import ifactory.rtf.RTFData;
import ifactory.rtf.RTFTableData;
import ifactory.util.NoticesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The model for all weiters SP death tables. The model creates for every person a weiters SP table.
 */

public class WSTablesListModel extends PersonsListModel {
	private final List<NamedPerson> mPersons;
	private final List<RTFTableData> subModels;
	
	/**
	 * Constructs the data model for weiters SP death tables.
	 * 
	 * @param columnModel the column mode
	 * @param manager the model manager
	 * @param rtfData document instance data of a report
	 */
	public WSTablesListModel(final PanelListColumnModel columnModel, final ObjectSpaceManager manager, final RTFData rtfData) {
		super(columnModel, manager, null, null, null, null, false);
		// Person tables follow the order of this list.
		mPersons = manager.queryVersorgtePersonen();
		subModels = new ArrayList<RTFTableData>();
		RTFPersonalYearTableModel titleData = null;
		titleData = new RTFPersonalYearTableModel();
		// The section title is added at most once. It goes just before the first person that has
		// tables, and titleData is then nulled so it is not repeated.
		titleData.setRTFAlternativeString("\\s2\\fs28\\keepn " + LeonardoMessages.getString("totalschaden.weiterer"));
	    for (int i = 0; i < mPersons.size(); ++i) {
				WSPersonModel wsPersonModel = new WSPersonModel(columnModel, manager, mPersons.get(i), rtfData);
				// Every person model is added, but one with an empty tables list contributes no
				// tables.
				if (titleData != null && !wsPersonModel.getTablesList().isEmpty()) {
						subModels.add(titleData);
						titleData = null;
				}
				subModels.add(wsPersonModel);
		}

// 		add the notices in this order
		String noticeStr = NoticesUtil.getNoticeStr(manager, rtfData, "NoticeWeitereSPDeathDialog");
		// A null or blank notice is skipped. If no person had tables, the section title is still
		// emitted before the first notice.
		if (noticeStr != null && !noticeStr.trim().equals("")) {
			if (titleData != null) {
				subModels.add(titleData);
				titleData = null;
			}
			RTFPersonalYearTableModel noticeTitleData = new RTFPersonalYearTableModel();
			noticeTitleData.setRTFAlternativeString("\\fs18\\s15 " + DocWindowMessages.getString("notizen.text"));
			subModels.add(noticeTitleData);
			RTFPersonalYearTableModel noticeData = new RTFPersonalYearTableModel();
			noticeData.setRTFAlternativeString(noticeStr);
			noticeData.setNormalTextRTFAlternativeString(true);
			subModels.add(noticeData);
		}

		noticeStr = NoticesUtil.getNoticeStr(manager, rtfData, "NoticeReportDeathWSP");
		if (noticeStr != null && !noticeStr.trim().equals("")) {
			if (titleData != null) {
				subModels.add(titleData);
				titleData = null;
			}
			RTFPersonalYearTableModel noticeTitleData = new RTFPersonalYearTableModel();
			// Unlike the first notice heading, this one carries no \s15 style.
			noticeTitleData.setRTFAlternativeString("\\fs18 " + DocWindowMessages.getString("notizen.text"));
			subModels.add(noticeTitleData);
			RTFPersonalYearTableModel noticeData = new RTFPersonalYearTableModel();
			noticeData.setRTFAlternativeString(noticeStr);
			noticeData.setNormalTextRTFAlternativeString(true);
			subModels.add(noticeData);
		}
	}
	
	/**
	 * Returns a list of all tables needed for the table data model.
	 * 
	 * @return a list of tables data models
	 */
	@Override
	public List<RTFTableData> getTablesList() {
		return subModels;
	}

	/**
	 * Creates no working row.
	 */
	@Override
	public NamedObject createWorkingRow() {
		fWorkingRow = null;
		return null;
	}

	/**
	 * Tells if the table data model must create a working row.
	 * 
	 * @return false
	 */
	public boolean mustCreateWorkingRow() {
		return false;
	}

	/**
	 * Returns the number of rows, which are used to create the RTF table.
	 * 
	 * @return 1
	 */
	@Override
	public int getRTFRowCount() {
		return 1;
	}

	/**
	 * Does nothing.
	 */
	@Override
	public void doQuery() {
	}
	
	/**
	 * 
	 * @param columnIndex index of a column 
	 * @param rowIndex index of a row
	 * @return the table cell's data
	 */
	@Override
	public Object getValue(final int rowIndex, final int columnIndex) {
		if (rowIndex < 0) {
			return null;
		}
		if (rowIndex == 0) {
			return " ";
		}
		return null;
	}
	
	/**
	 * Tells if all rows should be colored.
	 * 
	 * @return true
	 */
	@Override
	public boolean isColorAllRows() {
		return true;
	}
	
	/**
	 * Tells if the table data model has an RTF total row.
	 */
	@Override
	public boolean hasRTFTotalRow() {
		return false;
	}
}
