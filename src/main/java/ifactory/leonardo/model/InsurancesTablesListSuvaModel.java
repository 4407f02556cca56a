/*
 * Collects the Versicherungsleistung tables and the Regresszins tables of all insurances into one
 * ordered list, which getTablesList hands to the RTF output. The constructor fills subModels in a
 * fixed order: first one benefit table per insurance key, then the Regresszins tables added
 * through setInsuranceRegresszins, and last a total table. A shared heading table goes in just
 * before the first Regresszins table that has data. The subModels list and the
 * regresszinsTitleData field are the shared state, and the field is set to null once the heading
 * has been placed. The model itself renders only a single blank row.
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

import java.util.ArrayList;
import java.util.List;

/**
 * Sammelt die Tabellen der Versicherungsleistungen und der Regresszinsen pro Versicherung
 */
public class InsurancesTablesListSuvaModel extends PersonsListModel {

    /**
     * Insurance keys, index-aligned with insurancesNames. Keys 0 and 1 get a
     * VersicherungleistungSuvaModel and the rest a VersicherungleistungModel. Key 0 is also the
     * key passed for the total Regresszins table.
     */
    private static String[] insurances =
        new String[] { "regressiv", "regressuvg", "regressbv",
            "regressuvz", "regresskv",
            "regressmv", "regressother" };
    /**
     * Localized display names, looked up per instance at construction in the same order as
     * insurances, so index i names key i.
     */
    private String[] insurancesNames =
        new String[] { LeonardoMessages.getString("regressiv"),
            LeonardoMessages.getString("regressuvg"),
            LeonardoMessages.getString("regressbv"),
            LeonardoMessages.getString("regressuvz"),
            LeonardoMessages.getString("regresskv"),
            LeonardoMessages.getString("regressmv"),
            LeonardoMessages.getString("regressother") };

	/**
	 * Tables in output order. With seven keys it holds seven benefit tables, at most eight
	 * Regresszins tables (seven plus the total) and at most one heading.
	 */
	private ArrayList<RTFTableData> subModels;
    /**
     * Heading for the Regresszins block. It is set to null after its single insertion, so null
     * means the heading is already in subModels or has been consumed.
     */
    private RTFPersonalYearTableModel regresszinsTitleData;
    
    

    public InsurancesTablesListSuvaModel(final PanelListColumnModel columnModel, final ObjectSpaceManager manager, RTFData rtfData) {
        super(columnModel, manager, null, null, null, null, false);
        // When getCaseKind() is 1 (held as isDeath), index 0 is labelled with the "ahv" report
        // message in both the benefit table and the Regresszins table.
        boolean isDeath = manager.getCaseKind() == 1;
        subModels = new ArrayList<RTFTableData>();
        for (int i = 0; i < 2; i++) {
			VersicherungleistungSuvaModel model = new VersicherungleistungSuvaModel (columnModel, manager,insurances[i],
		    		isDeath && i == 0 ? ReportMessages.getString("ahv") : insurancesNames[i], rtfData);
            subModels.add(model);
		}
        // Starts at 2 because indices 0 and 1 were handled above, so every key gets exactly one
        // benefit table, ordered as in insurances.
        for (int i = 2; i < insurances.length; i++) {
			VersicherungleistungModel model = new VersicherungleistungModel (columnModel, manager, insurances[i],
					insurancesNames[i], rtfData);
            subModels.add(model);
		}
        
        regresszinsTitleData = new RTFPersonalYearTableModel();
        // The heading text is prefixed with RTF control words: \s2 selects style 2, \fs28 sets a
        // 14-point font (measured in half-points) and \keepn keeps the paragraph with the one that
        // follows.
        regresszinsTitleData.setRTFAlternativeString("\\s2\\fs28\\keepn " 
        	+ PrintMessages.getString("damage.regresszins"));
       
        // Only keys whose model has data produce a table. For example, if only index 3 has data,
        // the heading and then that one table are appended.
        for (int i = 0; i < insurances.length; i++) {
            setInsuranceRegresszins(insurances[i], isDeath && i == 0 ? ReportMessages.getString("ahv") : insurancesNames[i], rtfData, false);
        }
        // The total table is built last, with key 0, the "total" label and isTotalTable set to
        // true. It also needs data to be added, and if it is the first table with data, the
        // heading goes in right before it.
        setInsuranceRegresszins(insurances[0], LeonardoMessages.getString("total"), rtfData, true);
        
    }
    
    /**
     * Builds a two-column name/value table for one insurance and appends it only when hasData() is
     * true. Tables without data are discarded.
     */
    private void setInsuranceRegresszins(final String insurance, final String insuranceName, RTFData rtfdata, boolean isTotalTable)
    {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);
        lColumnModel.addColumn(new TextColumn("name", 190, false)); //$NON-NLS-1$
        // The value column overrides getAlignment to return 4 instead of the TextColumn default.
        lColumnModel.addColumn(new TextColumn("value", 90, false) { //$NON-NLS-1$
            @Override
            public int getAlignment() {
                return 4;
            }

        });

        // Reads from the inherited fManager rather than a parameter.
        InsuranceRegresszinsModel model = new InsuranceRegresszinsModel(lColumnModel, fManager, insurance, insuranceName, rtfdata, isTotalTable); 

        // RTF layout: two equal column widths, no header row, bordered cells, and one colour index
        // and one style index per column.
        model.setRTFColumnWidths(new int[] {4500, 4500});
        model.setHasRTFColumnHeader(false);
        model.setHasRTFBorder(true);
        model.setRTFColumnColors(new int[] {17,8});
        model.setRTFColumnStyles(new int[] { 1, 0}); 
        // the title table is added only once, before the first table with data
        if (model.hasData()) {
        	if (regresszinsTitleData != null) {
        		subModels.add(regresszinsTitleData);
        		regresszinsTitleData = null;
        	}
        	subModels.add(model);
        }
    }

    @Override
    public List<RTFTableData> getTablesList() {
		// Returns the list itself rather than a copy, in the order built by the constructor.
		return subModels;
	}

	@Override
    public NamedObject createWorkingRow() {
        // No editable working row exists: fWorkingRow is cleared and null is returned, which
        // matches mustCreateWorkingRow returning false.
        fWorkingRow = null;
        return null;
    }

    @Override
    public boolean mustCreateWorkingRow() {
        return false;
    }

    @Override
    public int getRTFRowCount() {
        return 1;
    }

    @Override
    public void doQuery() {
    }

    @Override
    public Object getValue(final int rowIndex, final int columnIndex) {
        if (rowIndex < 0) {
            return null;
        }

        if (rowIndex == 0) {
            // Every column of row 0 shows a single space. All other rows are null, matching
            // getRTFRowCount of 1.
            return " "; //$NON-NLS-1$
        } else {
        	return null;
        }
    }

	@Override
    public boolean isColorAllRows() {
        return true;
    }
	

	
	@Override
	public boolean hasRTFTotalRow() {
	    // The container itself has no RTF total row.
	    return false;
	}
    

}
