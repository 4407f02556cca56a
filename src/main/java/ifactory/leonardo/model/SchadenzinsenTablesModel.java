/*
 * Composes the interest section of a report as an ordered list of RTF sub-tables, which
 * getTablesList hands out. The list holds a heading, then one SchadenzinsenModel per TSZinsModel
 * row that has data, then a total table if that has data, then an optional notice title and text.
 * The outer model is only a carrier with one blank row. When nothing but the heading was added,
 * the list is emptied.
 */
package ifactory.leonardo.model;

import com.calbetra.leonardo.gui.messages.DocWindowMessages;
import com.calbetra.leonardo.gui.messages.PrintMessages;

import ifactory.leonardo.gui.masks.report.TSZinsModel;
import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.panellist.TextColumn;
import ifactory.leonardo.gui.querytable.PersonsListModel;
import ifactory.leonardo.table.RTFPersonalYearTableModel;
import ifactory.rtf.RTFData;
import ifactory.rtf.RTFTableData;
import ifactory.util.NoticesUtil;

import java.util.ArrayList;
import java.util.List;

public class SchadenzinsenTablesModel extends PersonsListModel
{
	/**
	 * The order of entries is the order in which the sub-tables are added, starting with the
	 * heading.
	 */
	private ArrayList<RTFTableData> subModels = new ArrayList<>();

	/**
	 *  Dummy model for subtables
	 */
   public SchadenzinsenTablesModel(
      PanelListColumnModel columnModel, ObjectSpaceManager mgr, RTFData rtfData)
   {
      super(columnModel, mgr, null, null, null, null, false);

		//  First compose the dummy table for the headline
		RTFPersonalYearTableModel titleData = new RTFPersonalYearTableModel();
		// The heading is written as raw RTF text; the control words set the paragraph style, a 14
		// point size and keep-with-next, so the heading stays with the first table.
		titleData.setRTFAlternativeString("\\s2\\fs28\\keepn " + PrintMessages.getString("schadenszinsen.title"));
		subModels.add(titleData);

		//  Get the interest models
		PanelListColumnModel cm = new PanelListColumnModel();
		cm.setColumnMargin(0);
		TSZinsModel lZinsModel = new TSZinsModel(cm, mgr);
		// The query must run before getRowCount, which sets how many per-row tables are built.
		lZinsModel.doQuery();
		for (int i = 0; i < lZinsModel.getRowCount(); i++)
		{
			PanelListColumnModel lColumnModel = new PanelListColumnModel();
			lColumnModel.setColumnMargin(0);
			lColumnModel.setLeftInset(0);
			lColumnModel.addColumn(new TextColumn("name", 190, false));
			lColumnModel.addColumn(new TextColumn("value", 90, false)
			{
				@Override
				public int getAlignment()
				{
					return 4;
				}
			});

			// Every per-row model shares the same TSZinsModel and reads only its own row i.
			SchadenzinsenModel lModel = new SchadenzinsenModel(lColumnModel, fManager, lZinsModel, i);
			lModel.setRTFColumnWidths(new int[] { 4500, 4500 });
			lModel.setHasRTFColumnHeader(false);
			lModel.setHasRTFBorder(true);
			lModel.setRTFColumnColors(new int[] { 17, 8 });
			lModel.setRTFColumnStyles(new int[] { 1, 0 });
			// hasData leaves a row out when all three of its values format to null, "0" or an
			// empty string.
			if (lModel.hasData())
				subModels.add(lModel);
		}

		//  Add abstract in the end
		PanelListColumnModel lColumnModel = new PanelListColumnModel();
		lColumnModel.setLeftInset(0);
		lColumnModel.addColumn(new TextColumn("name", 190, false));
		lColumnModel.addColumn(new TextColumn("value", 90, false)
		{
			@Override
			public int getAlignment()
			{
				return 4;
			}
		});

		TotalSchadenzinsenModel totalModel = new TotalSchadenzinsenModel(lColumnModel, mgr);
		totalModel.setRTFColumnWidths(new int[] { 4500, 4500} );
		totalModel.setHasRTFColumnHeader(false);
		totalModel.setHasRTFBorder(true);
		totalModel.setRTFColumnColors(new int[] { 17, 8 });
		totalModel.setRTFColumnStyles(new int[] { 1, 0 });
		// The total table is added only when it reports data, just like the per-row tables.
		if (totalModel.hasData())
			subModels.add(totalModel);

   	   //  Notice text
   	   String noticeStr = NoticesUtil.getNoticeStr(mgr, rtfData, "NoticeZinsenDialog");
   	   // A notice that is null or only whitespace adds neither the notice title nor its text.
   	   if (noticeStr != null && !noticeStr.trim().equals(""))
   	   {
	   	   RTFPersonalYearTableModel noticeTitleData = new RTFPersonalYearTableModel();
		   noticeTitleData.setRTFAlternativeString("\\fs18\\s15 " + DocWindowMessages.getString("notizen.text"));
		   subModels.add(noticeTitleData);

		   RTFPersonalYearTableModel noticeData = new RTFPersonalYearTableModel();
		   noticeData.setRTFAlternativeString(noticeStr);
		   // Marks the notice as normal text, unlike the heading strings, which carry their own
		   // RTF control words.
		   noticeData.setNormalTextRTFAlternativeString(true);
		   subModels.add(noticeData);
   	   }

		//  Only the head title found
		if (subModels.size() == 1)
			subModels.clear();
   }

	@Override
	public List<RTFTableData> getTablesList()
   {
   	// Returns the list itself, not a copy.
   	return subModels;
   }

	@Override
	public NamedObject createWorkingRow()
	{
		//  We don't want a row to be added
		fWorkingRow = null;
		return null;
	}

   // We don't want a working row
	@Override
	public boolean mustCreateWorkingRow()
	{
		return false;
	}

   @Override
public int getRTFRowCount()
   {
      // One row, the blank cell from getValue; the content comes from the sub-tables.
      return 1;
   }

	@Override
	@SuppressWarnings("EmptyMethod")
	public void doQuery()
	{
	}

   /**
    * A single blank row; the content is in the subtables
    */
   @Override
public Object getValue(int rowIndex, int columnIndex) {
      if (rowIndex < 0)
         return null;
      if (rowIndex == 0)
         return " ";
      return null;
   }

   @Override
public boolean isColorAllRows() { return true; }

   @Override
public boolean hasRTFTotalRow() { return false; }
}
