/*
 * Builds the RTF blocks for the income damage notes section of a report. The constructor builds a
 * heading block and, only when notice text exists, adds a "Text:" label block and a block with the
 * notice text itself. If no notice text is found, the heading is removed again, so the list is
 * empty and nothing is emitted for this section. The model's own table is a single cell containing
 * a space.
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
import java.util.List;

/**
 * This class provides the RTFModel (for the BasicTablePanel) for the Einkommensschaden Notizen part of the report 
 */
public class IncomeLossNoticeModel extends PersonsListModel {
	/**
	 * Filled only in the constructor. It ends up holding either no blocks or three: heading, label
	 * and notice text.
	 */
	private ArrayList<RTFTableData> subModels = new ArrayList<RTFTableData>();
    public IncomeLossNoticeModel(PanelListColumnModel columnModel, ObjectSpaceManager ospace, RTFData data) {
        super(columnModel, ospace, null, null, null, null, false);

        // add title
        RTFPersonalYearTableModel titleData = new RTFPersonalYearTableModel();
        titleData.setRTFAlternativeString("\\fs28\\keepn " + 
        		MaskNames.getString("input.damages.income"));
        subModels.add(titleData);
        String noticeStr = NoticesUtil.getNoticeStr(ospace, data, "NoticeDamagePositionsIncome");
        // A null notice string and one made only of whitespace both count as no notes.
        if (noticeStr != null && !noticeStr.trim().isEmpty()) {
        	// add "Text:" if there are any notices
            RTFPersonalYearTableModel noticeTitleData = new RTFPersonalYearTableModel();
            noticeTitleData.setRTFAlternativeString("\\fs18\\s15 " + DocWindowMessages.getString("notizen.text"));
            subModels.add(noticeTitleData);
            // add notices
            RTFPersonalYearTableModel noticeData = new RTFPersonalYearTableModel();
            noticeData.setRTFAlternativeString(noticeStr);
            noticeData.setNormalTextRTFAlternativeString(true);
            subModels.add(noticeData);
        }
        // When only the heading was added, it is removed so that a section with no notes leaves no
        // empty heading in the report.
        if (subModels.size() == 1) { // contains only title: remove table
        	subModels.remove(0);
        }
    }
    
    /**
     * 
     * @return subModels tables
     */
    public List<RTFTableData> getTablesList() {
    	// Returns the internal list itself, not a copy, so changes a caller makes to it change
    	// this model's blocks.
    	return subModels;
    }

    /*
     * (non-Javadoc)
     * @see ifactory.leonardo.gui.querytable.PersonsListModel#createWorkingRow()
     */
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

    public void doQuery() {}
        
    public Object getValue(int rowIndex, int columnIndex) {
        if (rowIndex < 0) return null;
        // Row 0 returns a single space instead of an empty value, and every other row returns
        // null.
        if (rowIndex == 0) return " ";
        return null;
    }
    
    public boolean isColorAllRows() {
        return true;
    }

    @Override
    public boolean hasRTFTotalRow() {
        return false;
    }
}
