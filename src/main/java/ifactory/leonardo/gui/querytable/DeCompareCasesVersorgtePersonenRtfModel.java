/*
 * Presents a CompareCasesDeTotalSchadenTableModel for RTF output. The row count and every cell are
 * taken from that model, and the case name serves as the title. Column 0 is passed through as it
 * is. Every other column is read as a Number and formatted, with empty, zero and NaN values shown
 * as "". No query or working row is involved.
 */
package ifactory.leonardo.gui.querytable;

import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.gui.casemanager.CompareCasesDeTotalSchadenTableModel;
import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.ObjectSpaceManager;

import java.util.ArrayList;
import java.util.List;

public class DeCompareCasesVersorgtePersonenRtfModel
    extends PersonsListModel {

    private CompareCasesDeTotalSchadenTableModel compareCasesDeTotalSchadenTableModel;
    private String caseName;
    
    public DeCompareCasesVersorgtePersonenRtfModel(PanelListColumnModel columnModel, ObjectSpaceManager manager, 
            CompareCasesDeTotalSchadenTableModel compareCasesDeTotalSchadenTableModel, String caseName) {
        
        super(columnModel, manager, null, null, null, null, false);
        this.compareCasesDeTotalSchadenTableModel = compareCasesDeTotalSchadenTableModel;
        this.caseName = caseName;
    }
        
    public NamedObject createWorkingRow() {
        fWorkingRow = null;
        return null;
    }

    public boolean mustCreateWorkingRow() {
        return false;
    }

    /**
     * The row count follows the wrapped model's current row count on each call.
     */
    public int getRTFRowCount() {
        return this.compareCasesDeTotalSchadenTableModel.getRowCount();
   }


    /**
     * Cells outside column 0 must hold a Number or null. Any other type throws a
     * ClassCastException at the cast. A null, zero or NaN value gives "", and anything else is
     * formatted with IFStringUtils.formatLong.
     */
    public Object getValue(int rowIndex, int columnIndex) {
        
        if( columnIndex == 0 ) {
            
            return compareCasesDeTotalSchadenTableModel.getValueAt(rowIndex, columnIndex);
            
        } else {
            
            Number num = (Number)compareCasesDeTotalSchadenTableModel.getValueAt(rowIndex, columnIndex);
            
            if( num != null && num.doubleValue() != 0. && !Double.isNaN(num.doubleValue()))
                return IFStringUtils.formatLong(num.doubleValue());
            else
                return "";
        }
    }

    public String getTableTitle() {
        return caseName;
    }


    

    public boolean isColorAllRows() {
        
        return false;
    }


    /**
     * Marks the index one past the row count. For example, with 5 rows in the wrapped model the
     * special row is 6.
     */
    public List<Integer> getSpecialRows() {
        ArrayList<Integer> vec = new ArrayList<Integer>();
        vec.add(Integer.valueOf(getRTFRowCount()+1));
        return vec;
    }

    
}
