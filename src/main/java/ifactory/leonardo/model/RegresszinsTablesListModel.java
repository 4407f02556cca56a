/*
 * Assembles regress interest output as a list of RTF subtables, built once in the constructor and
 * returned by getTablesList. The list holds a heading, one InsuranceRegresszinsModel for each
 * insurance key that has data, and a total table. It ends, when notices are included and
 * non-blank, with a notice heading and the notice text. The heading is added just before the first
 * subtable that is actually added, then set to null, so it appears at most once. The model's own
 * single row holds only a blank.
 */
package ifactory.leonardo.model;

import com.calbetra.leonardo.gui.messages.DocWindowMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.leonardo.gui.messages.ReportMessages;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.panellist.TextColumn;
import ifactory.leonardo.gui.querytable.PersonsListModel;
import ifactory.leonardo.table.RTFPersonalYearTableModel;
import ifactory.rtf.RTFData;
import ifactory.rtf.RTFTableData;

import java.util.ArrayList;
import java.util.List;

public class RegresszinsTablesListModel extends PersonsListModel
{
	/**
	 * Insurance keys, matched index by index with insurancesNames.
	 */
	static private String[] insurances = { 
	    "regressiv","regressuvg","regressbv","regressuvz","regresskv","regressmv","regressother"
	};
	/**
	 * Localized labels, looked up each time an instance is created.
	 */
	private String[] insurancesNames = { 
		LeonardoMessages.getString("regressiv"), 
		LeonardoMessages.getString("regressuvg"), 
		LeonardoMessages.getString("regressbv"), 
		LeonardoMessages.getString("regressuvz"), 
		LeonardoMessages.getString("regresskv"), 
		LeonardoMessages.getString("regressmv"), 
		LeonardoMessages.getString("regressother")
	};

    private ArrayList<RTFTableData> subModels;
    private RTFData rtfData;
    /**
     * The pending heading stays non-null until it has been added to subModels.
     */
    private RTFPersonalYearTableModel regresszinsTitleData;

    public RegresszinsTablesListModel(PanelListColumnModel columnModel, ObjectSpaceManager manager, RTFData rtfData) 
    {
    	super(columnModel, manager, null, null, null, null, false);

    	this.rtfData = rtfData;

    	subModels = new ArrayList<RTFTableData>();
    	
	    // create subtable models
	    //
	    boolean isDeath = manager.getCaseKind() == 1;
	    
	    regresszinsTitleData = new RTFPersonalYearTableModel();

		// RTF control words: paragraph style 2, a 14-point font (fs counts half-points) and keep
		// with next paragraph.
		regresszinsTitleData.setRTFAlternativeString("\\s2\\fs28\\keepn " + PrintMessages.getString("damage.rtf.regresszins"));
		
	    // With casekind 1, the first key, "regressiv", is labelled with the "ahv" message instead
	    // of its own name.
	    for (int i=0; i<insurances.length; i++)
	    {
	    	// associate ahv and ahv regresszinsen
			setInsuranceRegresszins(insurances[i], isDeath && i == 0 ? ReportMessages.getString("ahv") : insurancesNames[i], rtfData, false);
	    }
	    
		// The total table reuses the first key with isTotalTable set, and it is still added only
		// when its model reports data.
		setInsuranceRegresszins(insurances[0], LeonardoMessages.getString("total"), rtfData, true);
		
				
		//
		// Get notice-information and insert it, if available
		//
		String noticeStr = getZinsenNoticeStr(manager);
		// A blank or whitespace-only notice is skipped like an absent one.
		if (noticeStr != null && !noticeStr.trim().equals("")) 
		{

		    // If no insurance table had data, the heading is added here so that the notices still
		    // appear under it.
		    if (regresszinsTitleData != null) 
		    {
				subModels.add(regresszinsTitleData);
				regresszinsTitleData = null;
		    }
		    
		    RTFPersonalYearTableModel noticeTitleData = new RTFPersonalYearTableModel();    
		    noticeTitleData.setRTFAlternativeString("\\fs18 " + DocWindowMessages.getString("notizen.text"));
		    subModels.add(noticeTitleData);
		    
		    RTFPersonalYearTableModel noticeData = new RTFPersonalYearTableModel();

			noticeData.setRTFAlternativeString(noticeStr);
			noticeData.setNormalTextRTFAlternativeString(true);

		    subModels.add(noticeData);
		}
	}	


	/**
	 * Returns the text of the "NoticeZinsenDialog" object. It returns null when notices are
	 * excluded, when the object is absent, or when its value is null.
	 */
	private String getZinsenNoticeStr(ObjectSpaceManager manager)
	{
		// Prüft, ob Notizen ausgegeben werden
		if (!rtfData.areNoticesIncluded()) 
		{
			return null;
		}

		String noticeObjectName = "NoticeZinsenDialog";

		String noticeStr = null;
		try 
		{
		    NamedObject object = manager.findObject(noticeObjectName);
		    Object value = object.getValue();
		    // Any value type is accepted and turned into text through toString.
		    noticeStr = (value == null) ? null 
			: value.toString();
		} 
		catch (ObjectNotDeclaredError e) 
		{
		    // keine Notizen eingegeben
		}
		    
		return noticeStr;
	}

	/**
	 * Builds one two-column subtable, name and value, and adds it only when hasData is true, first
	 * adding the pending heading.
	 */
	private void setInsuranceRegresszins(String insurance, String insuranceName, RTFData rtfdata, boolean isTotalTable) 
	{
		PanelListColumnModel lColumnModel = new PanelListColumnModel();
		lColumnModel.setColumnMargin(0);
		lColumnModel.setLeftInset(0);
		lColumnModel.addColumn(new TextColumn("name", 190,false));
		// The value column overrides getAlignment to return 4; the name column keeps the default.
		lColumnModel.addColumn(new TextColumn("value", 90, false) { @Override public int getAlignment() {return 4;}});
		
		InsuranceRegresszinsModel model = new InsuranceRegresszinsModel(lColumnModel, fManager, insurance, insuranceName, rtfdata, isTotalTable);

		// Two equal column widths, no header row, and a border.
		model.setRTFColumnWidths(new int[] {4500, 4500});
		model.setHasRTFColumnHeader(false);
		model.setHasRTFBorder(true);
		model.setRTFColumnColors(new int[] {17, 8});
		model.setRTFColumnStyles(new int[] {1, 0});

		if (model.hasData()) 
		{	
		    if (regresszinsTitleData != null) 
		    {
		    	subModels.add(regresszinsTitleData);
				regresszinsTitleData = null;
		    }
		    
		    subModels.add(model);
		}
	}

	@Override
	public List<RTFTableData> getTablesList() 
	{
		return subModels;
	}

	@Override
	public NamedObject createWorkingRow()
	{
		fWorkingRow = null;
		return null;
	}

	@Override
	public boolean mustCreateWorkingRow()
	{
		return false;
	}

    @Override
    public int getRTFRowCount() 
    {
        return 1;
    }
    
   	@Override
   	public void doQuery() { }
	
	@Override
	public Object getValue(int rowIndex, int columnIndex) 
	{
		if (rowIndex < 0) 
		{
			return null;
		}

		if (rowIndex == 0)
		{
			// A blank cell rather than null for the single placeholder row; the subtables carry
			// the actual content.
			return " ";
		}
		return null;
	}
	
	/**
	 * Colors all rows, so every text cell of the RTF table gets a border.
	 */
	@Override
	public boolean isColorAllRows()
	{
		return true;
	}

	@Override
	public boolean hasRTFTotalRow()
	{
		return false;
	}
}
