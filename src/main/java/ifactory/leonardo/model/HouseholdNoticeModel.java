/*
 * Builds a list of RTF sub-tables for the household damage notice section at construction time,
 * and getTablesList hands it out. The list holds a title entry, a notice heading and the notice
 * text, but only when a non-blank notice exists; otherwise it ends up empty. The model's own
 * single row holds one space, and it creates no working row.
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

public class HouseholdNoticeModel extends PersonsListModel
{
	/**
	 * Filled once in the constructor and returned directly, not copied, by getTablesList.
	 */
	private ArrayList<RTFTableData> subModels = new ArrayList<RTFTableData>();

	public HouseholdNoticeModel(PanelListColumnModel columnModel, ObjectSpaceManager manager, RTFData rtfData)
	{
		super(columnModel, manager, null, null, null, null, false);

		//Dialog name as title
		RTFPersonalYearTableModel titleData = new RTFPersonalYearTableModel();
		// RTF control words: \fs28 sets a 14-point font (half-points) and \keepn keeps the title
		// with the next paragraph.
		titleData.setRTFAlternativeString("\\fs28\\keepn " + MaskNames.getString("reports.householddamage"));
		subModels.add(titleData);

		String noticeStr = NoticesUtil.getNoticeStr(manager, rtfData, "NoticeHouseholdDialog");
		// A null, empty or whitespace-only notice adds nothing beyond the title.
		if (noticeStr != null && !noticeStr.trim().equals(""))
		{
			//Title of notice block
			RTFPersonalYearTableModel noticeTitleData = new RTFPersonalYearTableModel();
			noticeTitleData.setRTFAlternativeString("\\fs18\\s15 "
				+ DocWindowMessages.getString("notizen.text"));
			subModels.add(noticeTitleData);

			//The text of the notice itself
			RTFPersonalYearTableModel noticeData = new RTFPersonalYearTableModel();
			noticeData.setRTFAlternativeString(noticeStr);
			// Marks the notice text as normal body text rather than styled heading text.
			noticeData.setNormalTextRTFAlternativeString(true);
			subModels.add(noticeData);
		}

		//If there is no notice, only the title is left
		if (subModels.size() == 1)
		{
			subModels.remove(0); //and delete it from the submodel list.
		}
	}

	public List<RTFTableData> getTablesList()
	{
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

	/**
	 * Used for rtf generation.
	 */
	public Object getValue(int row, int col)
	{
		if (row < 0)
			return null;

		// Row 0 returns one space rather than an empty value.
		if (row == 0)
			return " ";

		return null;
	}

	/**
	 * Used for screen display.
	 */
	public void doQuery()
	{
		//Nothing
	}

	public boolean isColorAllRows()
	{
		return true;
	}

	public boolean hasRTFTotalRow()
	{
		return false;
	}

}
