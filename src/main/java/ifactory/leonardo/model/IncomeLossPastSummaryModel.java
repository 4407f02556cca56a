/*
 * Builds a fixed eight-row, two-column summary table for RTF output, where column 0 is a localized
 * label and column 1 a value. Most values are read by key from the shared RTFData. Row 4 instead
 * comes from the quota division-rule utilities. There is no query and no working row: getValue
 * sends each row index to its own private helper. hasData checks column 1 of the value rows to
 * decide whether the table has anything worth printing.
 */
package ifactory.leonardo.model;

import ag.leonardo.leonardo.utils.LeoQuotenVorrechtUtils;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.querytable.PersonsListModel;
import ifactory.rtf.RTFData;

/**
 * Liste der (negativen) anrechenbaren 
 * Schaeden 
 * 
 */
public class IncomeLossPastSummaryModel extends PersonsListModel {

    /**
     * Supplies every column-1 value except the ATSG branch of row 4. It is read on each getValue
     * call and never null-checked, so it must be non-null before any column-1 value is requested.
     */
    private RTFData rtfData;
    
    public IncomeLossPastSummaryModel(PanelListColumnModel columnModel, ObjectSpaceManager manager, RTFData rtfData) {
        super(columnModel, manager, null, null, null, null, false);
        
        this.rtfData = rtfData;
    }

    /**
     * Clears any inherited working row and offers none, which is consistent with
     * mustCreateWorkingRow returning false, so no editable input row is added.
     */
    public NamedObject createWorkingRow() {
        fWorkingRow = null;
        return null;
    }
    
    public boolean mustCreateWorkingRow() {
        return false;
    }
    
    public int getRTFRowCount() {
        // Must equal the number of cases in getValue and the loop bound in hasData; rows beyond 7
        // would only yield null.
        return 8;
    }
    
    /**
     * Rows 3 and 4 (liability percentage and division rule) return ALIGN_LEFT for every column;
     * all other cells keep the superclass alignment.
     */
    public int getRTFAlignment(int row, int col) {
        // Haftungsquote und Teilungsregel rechtsbuendig
        if (row == 4 || row == 3) {
            return ALIGN_LEFT;
        }
        return super.getRTFAlignment(row, col);
    }
 
    /**
     * Left empty because every cell is produced on demand in getValue from rtfData and the
     * manager.
     */
    public void doQuery() {
    }

    /**
     * Negative indexes and indexes above 7 give null. Each row helper returns the label for column
     * 0, the value for column 1, and null for any other column.
     */
    public Object getValue( int rowIndex, int columnIndex) {
        if (rowIndex < 0)
            return null;

        switch (rowIndex) {
        case 0:
            return getRow0Value(columnIndex);
        case 1:
            return getRow1Value(columnIndex);
        case 2:
            return getRow2Value(columnIndex);
        case 3:
            return getRow3Value(columnIndex);
        case 4:
            return getRow4Value(columnIndex);
        case 5:
            return getRow5Value(columnIndex);
        case 6:
            return getRow6Value(columnIndex);
        case 7:
            return getRow7Value(columnIndex);
        default:
            return null;
        }
    }

    private Object getRow7Value(int columnIndex) {
        if (columnIndex == 0)
            return LeonardoMessages.getString("border.regress");
        else if (columnIndex == 1) {
            return rtfData.getField("quotedincomeregress.pastvalue");
        }
        return null;
    }
    
    private Object getRow6Value(int columnIndex) {
        if (columnIndex == 0)
            return LeonardoMessages.getString("Direktschaden");
        else if (columnIndex == 1) {
            return rtfData.getField("quotedincomedirect.pastvalue");
        }
        return null;
    }
    
    private Object getRow5Value(int columnIndex) {
        if (columnIndex == 0)
            return LeonardoMessages.getString("schaetzung.schadenersatz");
        else if (columnIndex == 1) {
            return rtfData.getField("quotedincomedamage.pastvalue");
        }
        return null;
    }
    
    private Object getRow4Value(int columnIndex) {
        if (columnIndex == 0)
            return LeonardoMessages.getString("rtf.teilungsregel");
        else if (columnIndex == 1) {
            // The division rule depends on the quota method, so it is computed here instead of
            // being taken from a single rtfData field.
            return getQuotenTeilungsregelString(fManager);
        }
        return null;
    }
    
    private Object getRow3Value(int columnIndex) {
        if (columnIndex == 0)
            return LeonardoMessages.getString("haftung.haftungsquotetitle");
        else if (columnIndex == 1) {
            // String concatenation always produces a non-null String, even when the field is null
            // (giving "null %"). This is why hasData must skip this row.
            return rtfData.getField("incomedamage.liability") + " %";
        }
        return null;
    }
    
    private Object getRow2Value(int columnIndex) {
        if (columnIndex == 0)
            return LeonardoMessages.getString("rtf.ungedeckter.schaden");
        else if (columnIndex == 1) {
            return rtfData.getField("incomedirect.pastvalue");
        }
        return null;
    }
    
    private Object getRow1Value(int columnIndex) {
        if (columnIndex == 0)
            return LeonardoMessages.getString("rtf.total.anrechenbare.versicherungsleistungen");
        else if (columnIndex == 1) {
            return rtfData.getField("incomeregress.pastvalue");
        }
        return null;
    }
    
    private Object getRow0Value(int columnIndex) {
        if (columnIndex == 0)
            return LeonardoMessages.getString("rtf.haftpflichtrechtlicher.schaden.100");
        else if (columnIndex == 1) {
            return rtfData.getField("incomedamage.pastvalue");
        }
        return null;
    }

    public String getTableTitle() {
        return LeonardoMessages.getString("rtf.schaden.bis.rechnungstag"); 
    }
    
    public boolean isColorAllRows() {
        return true;
    }
    
    /**
     * Rows 3 and 4 are skipped because they describe settings rather than amounts, and row 3 is
     * never null, "", "0" or "-". Example: if rows 0–2 and 5–7 all read "0" or "-", the method
     * returns false.
     */
    public boolean hasData() {
        for (int row = 0; row < 8; row++) {
            
            if (row == 3 || row == 4) {
                continue;
            }
            
            Object value = getValue(row, 1);
            // The comparisons are String equality, so any non-null value that is not exactly "",
            // "0" or "-" (for example "0.00") counts as data.
            if (value != null && !value.equals("") && !value.equals("0") && !value.equals("-")) {
                return true;
            }
        }
        return false;
    }    
    
    /**
     * Uses the surplus suffix only when the method is 0 and ATSG mode is active for
     * "damageincome"; in every other case it uses the "divide.method" field. Because &&
     * short-circuits, the cast to Scenario is evaluated only when the method is 0, and it then
     * requires the manager to actually be a Scenario.
     */
    private String getQuotenTeilungsregelString(ObjectSpaceManager manager) {
        int method = LeoQuotenVorrechtUtils.getMethod(manager);

        if (method == 0 && LeoQuotenVorrechtUtils.isAtsgMode("damageincome", (Scenario)manager)) {
            return LeoQuotenVorrechtUtils.getUeberschussSuffix("damageincome", manager, true);
        }
        else {
            return rtfData.getField("divide.method");
        }
    }
}
