/*
 * Builds a fixed 11-row comparison table for RTF output that reads Gesamtschaden values from a
 * CompareCasesDeTotalSchadenDialog. Column 0 holds the row label, and columns 1 to 3 hold the
 * left, right and difference values. There are no quota columns and no column remapping, and no
 * working row is created. The title is taken from a message key, so it follows the current
 * language.
 */
package ifactory.leonardo.gui.querytable;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.gui.casemanager.CompareCasesDeTotalSchadenDialog;
import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.ObjectSpaceManager;

import java.util.ArrayList;
import java.util.List;

public class DeCompareCasesGesamtModel
    extends PersonsListModel {

    public final static int LABEL_INDEX = 0;
    public final static int RESULTS_LEFT_INDEX = 1;
    public final static int RESULTS_RIGHT_INDEX = 2;
    public final static int RESULTS_DIFF_INDEX = 3;

    private CompareCasesDeTotalSchadenDialog compareCasesDeTotalSchadenDialog;

    
    public DeCompareCasesGesamtModel(PanelListColumnModel columnModel, ObjectSpaceManager manager, CompareCasesDeTotalSchadenDialog compareCasesDeTotalSchadenDialog) {
        
        super(columnModel, manager, null, null, null, null, false);
        this.compareCasesDeTotalSchadenDialog = compareCasesDeTotalSchadenDialog;
    }
        
    /**
     * Read-only table: the working row is cleared and mustCreateWorkingRow always declines a new
     * one.
     */
    public NamedObject createWorkingRow() {
        fWorkingRow = null;
        return null;
    }

    public boolean mustCreateWorkingRow() {
        return false;
    }

    public int getRTFRowCount() {
        return 11;
   }


    /**
     * Reads the dialog directly by displayed column. Numbers are formatted with
     * IFStringUtils.formatLong, and null, zero and NaN all give "". A column above 3 leaves num
     * null and so also gives "".
     */
    public Object getValue(int rowIndex, int columnIndex) {
        
        
        
        
        if( columnIndex == 0 ) {
            
            return compareCasesDeTotalSchadenDialog.getLabelStr(rowIndex);
            
        } else {
            
            Number num = null;
            if( columnIndex == 1 )
                num = compareCasesDeTotalSchadenDialog.getLeftGesamtschaden(rowIndex);
            else if( columnIndex == 2 )
                num = compareCasesDeTotalSchadenDialog.getRightGesamtschaden(rowIndex);
            else if( columnIndex == 3 )
                num = compareCasesDeTotalSchadenDialog.getGesamtschadenDiff(rowIndex);
            
            if( num != null && num.doubleValue() != 0. && !Double.isNaN(num.doubleValue()) )
                return IFStringUtils.formatLong(num.doubleValue());
            else
                return "";
        }
    }

    public String getTableTitle() {
        // The title is looked up through LeonardoMessages on each call.
        return LeonardoMessages.getString("rep_gesamtschaden.gesamtschaden");
    }


    

    public boolean isColorAllRows() {
        
        return false;
    }


    /**
     * Marks a single index one past the RTF row count, which makes it 12.
     */
    public List<Integer> getSpecialRows() {
        ArrayList<Integer> vec = new ArrayList<Integer>();
        vec.add(Integer.valueOf(this.getRTFRowCount()+1));
        return vec;
    }

    
}
