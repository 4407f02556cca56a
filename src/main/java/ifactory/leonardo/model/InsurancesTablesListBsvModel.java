/*
 * Assembles, once in the constructor, an ordered list of RTF sub-tables. First come seven benefit
 * tables: the first two keys use the Bsv benefit model, the remaining five the plain one. Next
 * come per-insurance regress interest tables and a total table, added only when they hold data,
 * with one heading table placed before the first of them. getTablesList exposes that list. The
 * model's own single row is just a blank cell.
 */
package ifactory.leonardo.model;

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
 * Liste mit Regress der Sozialversicherungen
 */
public class InsurancesTablesListBsvModel extends PersonsListModel {
    /**
     * The order matters: indexes 0 and 1 get the Bsv benefit model, and index 0 is relabelled as
     * AHV in death cases. insurancesNames must stay parallel to this array.
     */
    private static String[] insurances = {
            "regressiv", "regressuvg", "regressbv", 
            "regressuvz", "regresskv", "regressmv", "regressother"};
    private String[] insurancesNames = {
            LeonardoMessages.getString("regressiv"), LeonardoMessages.getString("regressuvg"), LeonardoMessages.getString("regressbv"),
            LeonardoMessages.getString("regressuvz"), LeonardoMessages.getString("regresskv"), LeonardoMessages.getString("regressmv"),
            LeonardoMessages.getString("regressother")
    };
    private ArrayList<RTFTableData> subModels; 
    
    private RTFPersonalYearTableModel regresszinsTitleData; // wird nur eingefuegt, wenn mindestens ein regresszins Modell Daten hat
    
    public InsurancesTablesListBsvModel(PanelListColumnModel columnModel, ObjectSpaceManager manager, RTFData rtfData) {
        super(columnModel, manager, null, null, null, null, false);
    
        // Case kind 1 is treated as a death case, which changes only the display name used for
        // index 0.
        boolean isDeath = manager.getCaseKind() == 1;
        
        subModels = new ArrayList<>();
        for (int i=0; i<2; i++) {
            VersicherungleistungBsvModel model = new VersicherungleistungBsvModel(columnModel, manager, insurances[i], (isDeath && i == 0) ? ReportMessages.getString("ahv") :  insurancesNames[i], rtfData);
            subModels.add(model);
        }
        for (int i=2; i<insurances.length; i++) {
            VersicherungleistungModel model = new VersicherungleistungModel(columnModel, manager, insurances[i], insurancesNames[i], rtfData);
            subModels.add(model);
        }
        
        regresszinsTitleData = new RTFPersonalYearTableModel();
        // Uses RTF control words: \s2 selects paragraph style 2, \fs28 sets a 14-point font (the
        // size is in half-points), and \keepn keeps the heading on the same page as the following
        // table.
        regresszinsTitleData.setRTFAlternativeString("\\s2\\fs28\\keepn " + PrintMessages.getString("damage.regresszins"));
        
        for (int i=0; i<insurances.length; i++) {
            setInsuranceRegresszins(insurances[i], (isDeath && i == 0) ? ReportMessages.getString("ahv") :  insurancesNames[i], rtfData, false);
        }
        // The total table reads only "insurances.*" fields, so insurances[0] is passed just to
        // satisfy the constructor's prefix stripping.
        setInsuranceRegresszins(insurances[0], LeonardoMessages.getString("total"), rtfData, true);
        
    }

    /**
     * Creates a separate two-column layout for each interest table, with a name column and a value
     * column that overrides its alignment. It then configures two RTF columns of 4500 twips each,
     * with no header row and with a border. The table is appended only if hasData is true.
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

        // The first table that has data triggers the heading insertion, and nulling the field then
        // prevents a second heading. Example: if only the UVG and total tables have data, the list
        // receives the heading, then the UVG table, then the total table. If no table has data, no
        // heading is added.
        if (model.hasData()) {
            if (regresszinsTitleData != null) {
                subModels.add(regresszinsTitleData);
                regresszinsTitleData = null;
            }
            subModels.add(model);
        }
    }    
    
    /**
     * Returns the internal list itself, so changes made by a caller show up in this model.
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
     * Acts only as a one-row placeholder; the content comes from the sub-tables returned by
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
