/*
 * Builds a three-row table of regress interest, akonto interest and due interest, either for a
 * single insurance or, in total mode, across all insurances. Column 0 is a localized label that
 * varies with the mode. The value column reads an rtfData field. Per insurance, the field name is
 * the key minus its first seven characters plus ".recint", ".akint" or ".dueint"; in total mode it
 * is the fixed "insurances.*" field. hasData lets the list models leave out tables with nothing to
 * show.
 */
package ifactory.leonardo.model;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.PrintMessages;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.querytable.PersonsListModel;
import ifactory.rtf.RTFData;

/**
 * Liste der Regress-, Akonto- und geschuldeten Zinsen einer Versicherung
 */
public class InsuranceRegresszinsModel extends PersonsListModel {
    private static final int ATTR_NAME_COL_INDEX = 0;
    /**
     * Evaluates to 7, the length of the prefix dropped from the insurance key.
     */
    private final static int PREFIX_LEN = "regress".length();
   
    private RTFData rtfData;
    private String insurance;
    private String insuranceName;
    
    private boolean isTotalTable;
    
    public InsuranceRegresszinsModel(PanelListColumnModel columnModel, ObjectSpaceManager manager, String insurance, String insuranceName, RTFData rtfData, boolean isTotalTable) {
        super(columnModel, manager, null, null, null, null, false);
        
        // Cuts off the first seven characters without checking what they are. For example,
        // "regressuvg" becomes "uvg". A key shorter than seven characters throws
        // StringIndexOutOfBoundsException.
        this.insurance = insurance.substring(PREFIX_LEN);
        
        this.rtfData = rtfData;
        this.insuranceName = insuranceName;
        this.isTotalTable = isTotalTable;
    }

    public NamedObject createWorkingRow() {
        fWorkingRow = null;
        return null;
    }
    
    public boolean mustCreateWorkingRow() {
        return false;
    }
    
    public int getRTFRowCount() {
        return 3;
    }
 
    public void doQuery() {
    }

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
            default:
                return null;
        }
    }

    /**
     * Any column other than 0 is treated as the value column; for the non-total case the field is,
     * for example, "uvg.dueint".
     */
    private Object getRow2Value(int columnIndex) {
        if (columnIndex == 0) {
            if (isTotalTable)
                return LeonardoMessages.getString("rtf.total.geschuldeter.zins");
            else
                return LeonardoMessages.getString("rtf.geschuldeter.zins");
        } else {
            if (isTotalTable)
                return rtfData.getField("insurances.dueint");
            else {
                StringBuffer fieldName = new StringBuffer(insurance);
                fieldName.append(".dueint");
                return rtfData.getField(fieldName.toString());
            }
        }
    }

    private Object getRow1Value(int columnIndex) {
        if (columnIndex == 0) {
            if (isTotalTable)
                return LeonardoMessages.getString("rtf.total.akontozins"); 
            else
                return LeonardoMessages.getString("rtf.akontozins"); 
        } else {
            if (isTotalTable)
                return rtfData.getField("insurances.akint");            
            else {
                String fieldName = insurance + ".akint";
                return rtfData.getField(fieldName);
            }
        }
    }

    private Object getRow0Value(int columnIndex) {
        if (columnIndex == 0) {
            if (isTotalTable)
                return LeonardoMessages.getString("rtf.total.regresszins"); 
            else
                return PrintMessages.getString("damage.regresszins"); 
        } else {
            // In total mode the insurance key is ignored and the aggregated field is read instead.
            if (isTotalTable)
                return rtfData.getField("insurances.recint");
            else {
                String fieldName = insurance + ".recint";
                return rtfData.getField(fieldName);
            }
        }
    }

    public String getTableTitle() {
        return insuranceName;
    }
    
    public boolean isColorAllRows() {
        return true;
    }
    
    public boolean hasRTFTotalRow() {
        return true;
    }
    
    /**
     * Checks column 1 of all three rows and reports data as soon as one value is non-null and not
     * "-", "0" or "". Example: recint "-", akint "0", dueint "350" gives true.
     */
    public boolean hasData() {
        for (int i=0; i<3; i++) {
            Object val = getValue(i, 1);
            if (val != null && !val.equals("-") && !val.equals("0") && !val.equals("")) {
                return true;
            }
        }
        
        return false;
    }
}
