/*
 * Builds the interest section for method B as a list of RTF sub-tables: a
 * TotalSchadenzinsenMethodBModel table, followed by a notice title and text when a notice exists.
 * The total table is added without any data check, so the list is never empty. The outer model
 * only carries one blank row.
 */
package ifactory.leonardo.model;

import com.calbetra.leonardo.gui.messages.DocWindowMessages;

import ifactory.leonardo.gui.masks.report.TotalSchadenzinsenMethodBModel;
import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.panellist.TextColumn;
import ifactory.leonardo.gui.querytable.PersonsListModel;
import ifactory.leonardo.table.RTFPersonalYearTableModel;
import ifactory.rtf.RTFData;
import ifactory.rtf.RTFTableData;
import ifactory.util.NoticesUtil;

import java.util.ArrayList;

public class SchadenzinsenTablesModelMethodB extends PersonsListModel
{
	private ArrayList<RTFTableData> subModels = new ArrayList<>();

	/**
	 *  Dummy model for subtables
	 */
   public SchadenzinsenTablesModelMethodB(
	      PanelListColumnModel columnModel, ObjectSpaceManager mgr, RTFData rtfData)
	   {
	      super(columnModel, mgr, null, null, null, null, false);

			//  Add abstract in the end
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

			TotalSchadenzinsenMethodBModel totalModel = new TotalSchadenzinsenMethodBModel(lColumnModel, mgr);
			totalModel.setRTFColumnWidths(new int[] { 4500, 4500} );
			totalModel.setHasRTFColumnHeader(false);
			totalModel.setHasRTFBorder(true);
			totalModel.setRTFColumnColors(new int[] { 17, 8 });
			totalModel.setRTFColumnStyles(new int[] { 1, 0 });
			// Added without a hasData check, so this table is always printed.
			subModels.add(totalModel);

	   	   //  Notice text
	   	   String noticeStr = NoticesUtil.getNoticeStr(mgr, rtfData, "NoticeZinsenDialog");
	   	   // A notice that is null or only whitespace adds nothing.
	   	   if (noticeStr != null && !noticeStr.trim().equals(""))
	   	   {
		   	   RTFPersonalYearTableModel noticeTitleData = new RTFPersonalYearTableModel();
			   noticeTitleData.setRTFAlternativeString("\\fs18\\s15 " + DocWindowMessages.getString("notizen.text"));
			   subModels.add(noticeTitleData);

			   RTFPersonalYearTableModel noticeData = new RTFPersonalYearTableModel();
			   noticeData.setRTFAlternativeString(noticeStr);
			   noticeData.setNormalTextRTFAlternativeString(true);
			   subModels.add(noticeData);
	   	   }
	   }

   @Override
   public ArrayList<RTFTableData> getTablesList()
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
      // One row, which getValue fills with a blank.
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
