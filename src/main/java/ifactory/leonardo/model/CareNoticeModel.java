/*
 * Builds the RTF blocks for the notes on care damages. The first block is a heading; when the
 * stored notice text is not blank, a notes heading and the notice text itself follow. If there is
 * no notice, the heading is removed and the list is empty. The model renders a single row holding
 * one blank.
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
 *
 * The data model for the notes of the "Betreuung" damages
 *
 */
public class CareNoticeModel extends PersonsListModel
{
    private ArrayList<RTFTableData> subModels = new ArrayList<RTFTableData>();
    
    
	public CareNoticeModel(PanelListColumnModel lColumnModel, ObjectSpaceManager manager, RTFData rtfData)
	{
		super(lColumnModel, manager, null, null, null, null, false);
		
		RTFPersonalYearTableModel titleData = new RTFPersonalYearTableModel();
		// \fs28 sets a 14-point heading and \keepn keeps it with the block that follows.
		titleData.setRTFAlternativeString("\\fs28\\keepn " + MaskNames.getString("input.damages.betreuung")); //$NON-NLS-1$ //$NON-NLS-2$
		subModels.add(titleData);
		
		String noteText;
		//Get the content from the notice field
		noteText = NoticesUtil.getNoticeStr(manager,rtfData, "NoticeBetreuungsDialog");
	
		// A null notice or one holding only whitespace adds no note blocks.
		if((noteText !=null) && !noteText.trim().equals(""))
		{
			//Create Title:
			RTFPersonalYearTableModel noticeTitleData = new RTFPersonalYearTableModel();
			noticeTitleData.setRTFAlternativeString("\\fs18\\s15 " + DocWindowMessages.getString("notizen.text")); //$NON-NLS-1$ 
			subModels.add(noticeTitleData);
            
			
			RTFPersonalYearTableModel noticeData = new RTFPersonalYearTableModel();
			noticeData.setRTFAlternativeString(noteText);
			// Only the notice text itself is flagged as normal text; the two heading blocks are
			// not.
			noticeData.setNormalTextRTFAlternativeString(true);
			subModels.add(noticeData);
		}

		if (subModels.size() == 1) subModels.remove(0); // only contains the headline
			
	}


    public List<RTFTableData> getTablesList(){
        // The caller gets the same list the constructor filled, not a copy.
        return subModels;
    }
	
	public NamedObject createWorkingRow()
	{
		fWorkingRow = null;
		return null;
	}
	
	public boolean mustCreateWorkingRow()
	{
		return false;
	}
	
	public int getRTFRowCount()
	{
		return 1;
	}
	
	public void doQuery()
	{
	}

	/**
	 * Row 0 returns a single space in every column and any other row returns null.
	 */
	public Object getValue(int rowIndex, int columnIndex)
	{
		if (rowIndex < 0) return null;
		
		if (rowIndex == 0) {
			return " "; //$NON-NLS-1$
		}

		return null;
	}
	
	public boolean isColorAllRows()
	{
		return true;
	}
	
	public boolean hasRTFTotalRow(){
		return false;
	}
}
