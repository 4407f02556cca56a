/*
 * Assembles, once in the constructor, an ordered list of RTF sub-tables: the benefit table for
 * each of the seven insurance keys, then the regress interest tables that have data plus a total
 * table. A single heading is placed before the first interest table added. When notices are
 * included and the "NoticeZinsenDialog" object has non-blank text, a notice title and the notice
 * text are appended last. getTablesList exposes the list, and the model's own single row is only a
 * blank cell.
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

import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

/**
 * Liste mit Betraegen der Versicherungen
 */
public class InsurancesTablesListModel extends PersonsListModel {
    private static String[] insurances = {
            "regressiv", "regressuvg", "regressbv", 
            "regressuvz", "regresskv", "regressmv", "regressother"};
    private String[] insurancesNames = {
            LeonardoMessages.getString("regressiv"), LeonardoMessages.getString("regressuvg"), LeonardoMessages.getString("regressbv"),
            LeonardoMessages.getString("regressuvz"), LeonardoMessages.getString("regresskv"), LeonardoMessages.getString("regressmv"),
            LeonardoMessages.getString("regressother")
    };
    private ArrayList<RTFTableData> subModels; 
    
    /**
     * Must be assigned before getZinsenNoticeStr runs, because that method checks
     * areNoticesIncluded on it.
     */
    private RTFData rtfData;

    private RTFPersonalYearTableModel regresszinsTitleData; // wird nur eingefuegt, wenn mindestens ein regresszins Modell Daten hat
    
    public InsurancesTablesListModel(PanelListColumnModel columnModel, ObjectSpaceManager manager, RTFData rtfData) {
        super(columnModel, manager, null, null, null, null, false);
    
        this.rtfData = rtfData;
        
        subModels = new ArrayList<>();
        // Case kind 1 is treated as a death case, in which index 0 is labelled AHV instead of
        // using its normal name.
        boolean isDeath = manager.getCaseKind() == 1;
        for (int i=0; i<insurances.length; i++) {
            VersicherungleistungModel model = new VersicherungleistungModel(columnModel, manager, insurances[i], (isDeath && i == 0) ? ReportMessages.getString("ahv") :  insurancesNames[i], rtfData);
            subModels.add(model);
        }

        regresszinsTitleData = new RTFPersonalYearTableModel();
        // Uses RTF control words: style 2, a 14-point font (\fs28 is in half-points) and
        // keep-with-next, so the heading stays with the table that follows it.
        regresszinsTitleData.setRTFAlternativeString("\\s2\\fs28\\keepn " + PrintMessages.getString("damage.regresszins"));
        
        for (int i=0; i<insurances.length; i++) {
            setInsuranceRegresszins(insurances[i], (isDeath && i == 0) ? ReportMessages.getString("ahv") :  insurancesNames[i], rtfData, false);
        }
        // Passing insurances[0] only satisfies the constructor's prefix stripping, since the total
        // table reads "insurances.*" fields.
        setInsuranceRegresszins(insurances[0], LeonardoMessages.getString("total"), rtfData, true);
        
        String noticeStr = getZinsenNoticeStr(manager);
        // Text that is blank after trimming is treated the same as no notice.
        if (noticeStr != null && !noticeStr.trim().equals("")) {
            // Adds the interest heading here if no interest table had data, so the notice always
            // appears under that heading.
            if (regresszinsTitleData != null) {
                subModels.add(regresszinsTitleData);
                regresszinsTitleData = null;
            }
            RTFPersonalYearTableModel noticeTitleData = new RTFPersonalYearTableModel();
            // \fs18 sets a 9-point font for the notice title.
            noticeTitleData.setRTFAlternativeString("\\fs18 " + DocWindowMessages.getString("notizen.text"));
            subModels.add(noticeTitleData);
            
            RTFPersonalYearTableModel noticeData = new RTFPersonalYearTableModel();
            noticeData.setRTFAlternativeString(noticeStr);
            // Marks this entry as plain body text rather than a heading-style string.
            noticeData.setNormalTextRTFAlternativeString(true);            
            subModels.add(noticeData);
        }
    }
    
    /**
     * Returns null when notices are excluded, when the object is not declared
     * (ObjectNotDeclaredError is caught), or when its value is null; otherwise it returns the
     * value's toString().
     */
    private String getZinsenNoticeStr(ObjectSpaceManager manager) {
        if (!rtfData.areNoticesIncluded())
            return null;
        
        String noticeObjectName = "NoticeZinsenDialog"; 
        String noticeStr = null;
        try {
            NamedObject object = manager.findObject(noticeObjectName);
            Object value = object.getValue();
            noticeStr = value == null ? null : value.toString();
        } catch (ObjectNotDeclaredError e) {
        }
        return noticeStr;
    }
    /**
     * Creates a separate two-column layout for each interest table and configures two 4500-twip
     * RTF columns with no header and a border. The table is appended only when hasData is true,
     * and the first table added also brings in the heading.
     */
    private void setInsuranceRegresszins(String insurance, String insuranceName, RTFData rtfdata, boolean isTotalTable) {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();

        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);
        lColumnModel.addColumn(new TextColumn("name", 190, false));
		lColumnModel.addColumn(new TextColumn("value", 90, false) { public int getAlignment() {return 4;}});


        InsuranceRegresszinsModel model = new InsuranceRegresszinsModel(lColumnModel, fManager, insurance, insuranceName, rtfdata , isTotalTable);
        model.setRTFColumnWidths(new int[]{4500, 4500});
        model.setHasRTFColumnHeader(false);
        model.setHasRTFBorder(true);
        model.setRTFColumnColors(new int[] {17, 8});
        model.setRTFColumnStyles(new int[] {Font.BOLD, Font.PLAIN});

        // Nulling the heading field after its first insertion keeps it from appearing twice.
        // Example: if only the IV and total tables have data, the list receives the heading, then
        // the IV table, then the total table.
        if (model.hasData()) {
            if (regresszinsTitleData != null) {
                subModels.add(regresszinsTitleData);
                regresszinsTitleData = null;
            }
            subModels.add(model);
        }
    }    
    
    /**
     * Returns the internal list itself, not a copy.
     */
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

    /**
     * Acts only as a one-row placeholder; the real content comes from the sub-tables in
     * getTablesList.
     */
    public Object getValue(int rowIndex, int columnIndex) {
        if(rowIndex < 0)	return null;

        if (rowIndex == 0)
            return " ";
        else
            return null;
    }
    
    public boolean isColorAllRows() {
        return true;
    }
    
    public boolean hasRTFTotalRow() {
        return false;
    }
}
