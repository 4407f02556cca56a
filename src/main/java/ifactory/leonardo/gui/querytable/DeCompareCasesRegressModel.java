/*
 * Builds a fixed 11-row comparison table for RTF output whose cells come from the Regress values
 * of a CompareCasesDeTotalSchadenDialog: a label in column 0, then the left, right and difference
 * values. No query or working row is used. When the dialog uses quota and the column model has six
 * columns, mapColumn places the quota strings among the result columns, and getWideColumns marks
 * the displayed positions that hold them.
 */
package ifactory.leonardo.gui.querytable;

import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.gui.casemanager.CompareCasesDeTotalSchadenDialog;
import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.ObjectSpaceManager;

import java.util.ArrayList;
import java.util.List;

public class DeCompareCasesRegressModel
    extends PersonsListModel {

    public final static int LABEL_INDEX = 0;
    public final static int RESULTS_LEFT_INDEX = 1;
    public final static int RESULTS_RIGHT_INDEX = 2;
    public final static int RESULTS_DIFF_INDEX = 3;
    /**
     * Logical quota columns. Displayed positions reach them only through mapColumn.
     */
    private final static int LEFT_QUOTA_INDEX = 4;
    private final static int RIGHT_QUOTA_INDEX = 5;

    private CompareCasesDeTotalSchadenDialog compareCasesDeTotalSchadenDialog;
    /**
     * Taken from the dialog once, at construction. It decides, together with the column count,
     * whether quota columns are mapped in.
     */
    private boolean isProSchadenQuota;

    
    public DeCompareCasesRegressModel(PanelListColumnModel columnModel, ObjectSpaceManager manager, 
            CompareCasesDeTotalSchadenDialog compareCasesDeTotalSchadenDialog) {
        
        super(columnModel, manager, null, null, null, null, false);
        this.compareCasesDeTotalSchadenDialog = compareCasesDeTotalSchadenDialog;
        isProSchadenQuota = compareCasesDeTotalSchadenDialog.isProSchadenQuota();
    }
        
    /**
     * No working row exists for this comparison table, so it is cleared and none is ever
     * requested.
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
     * Maps the displayed column first and then asks the dialog for the logical column. Regress
     * numbers are formatted with IFStringUtils.formatLong, with null, zero or NaN shown as "".
     * Quota columns return the dialog's quota string unformatted. Unknown columns fall through to
     * "".
     */
    public Object getValue(int rowIndex, int columnIndex) {
        
        
        
        
        columnIndex = mapColumn(columnIndex);
        
        if( columnIndex == 0 ) {
            
            return compareCasesDeTotalSchadenDialog.getLabelStr(rowIndex);
            
        } else {
            
            Number num = null;
            if( columnIndex == 1 )
                num = compareCasesDeTotalSchadenDialog.getLeftRegress(rowIndex);
            else if( columnIndex == 2 )
                num = compareCasesDeTotalSchadenDialog.getRightRegress(rowIndex);
            else if( columnIndex == 3 )
                num = compareCasesDeTotalSchadenDialog.getRegressDiff(rowIndex);
            
            // This check comes after the number lookup, where num stayed null for columns 4 and 5,
            // so quota strings never reach the number check.
            if( columnIndex == LEFT_QUOTA_INDEX )
                return getLeftQuota(rowIndex);
            else if( columnIndex == RIGHT_QUOTA_INDEX )
                return getRightQuota(rowIndex);
            
            if( num != null && num.doubleValue() != 0. && !Double.isNaN(num.doubleValue()))
                return IFStringUtils.formatLong(num.doubleValue());
            else
                return "";
        }
    }

    public String getTableTitle() {
        return null;
    }


    

    public boolean isColorAllRows() {
        
        return false;
    }


    /**
     * One index, the RTF row count plus one, which is 12.
     */
    public List<Integer> getSpecialRows() {
        ArrayList<Integer> vec = new ArrayList<Integer>();
        vec.add(Integer.valueOf(this.getRTFRowCount()+1));
        return vec;
    }
    
    /**
     * Displayed positions 1 and 3 show the left and right quota after mapColumn, so these wide
     * columns are the quota columns, and only in the six-column quota layout.
     */
    public List<Integer> getWideColumns() {
        ArrayList<Integer> v = new ArrayList<Integer>();

        if( isProSchadenQuota && fColumnModel.getColumnCount() == 6 ) {
            v.add(Integer.valueOf(RESULTS_LEFT_INDEX));
            v.add(Integer.valueOf(RESULTS_DIFF_INDEX));
        }
        
        return v;
    }    
    
    public boolean isWideColumn(int col) {
        if( isProSchadenQuota && fColumnModel.getColumnCount() == 6 )
            return col == RESULTS_LEFT_INDEX || col == RESULTS_DIFF_INDEX;
        else 
            return false;
    }
    
    // With quota columns shown, each case's quota column precedes its result column
    private int mapColumn(int col) {
        
        // Example: in the six-column quota layout, displayed column 2 reads logical 1 (left
        // Regress) and displayed 3 reads logical 5 (right quota). Displayed 5 reads logical 3
        // (difference), and column 0 is left alone. Without quota, or with another column count,
        // indexes are returned unchanged.
        if( isProSchadenQuota && fColumnModel.getColumnCount() == 6 ) {
            if( col == RESULTS_LEFT_INDEX )
                col = LEFT_QUOTA_INDEX;
            else if( col == RESULTS_RIGHT_INDEX )
                col = RESULTS_LEFT_INDEX;
            else if( col == RESULTS_DIFF_INDEX )
                col = RIGHT_QUOTA_INDEX;
            else if( col == LEFT_QUOTA_INDEX )
                col = RESULTS_RIGHT_INDEX;
            else if( col == RIGHT_QUOTA_INDEX )
                col = RESULTS_DIFF_INDEX;
        }
        
        return col;
    }
    
    protected String getLeftQuota(int rowIndex) {
        return compareCasesDeTotalSchadenDialog.getLeftQuota(rowIndex);
    }
    
    protected String getRightQuota(int rowIndex) {
        return compareCasesDeTotalSchadenDialog.getRightQuota(rowIndex);
    }    
}
