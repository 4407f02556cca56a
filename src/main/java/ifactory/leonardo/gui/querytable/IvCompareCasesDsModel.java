/*
 * Presents a comparison table whose cells all come from a CompareCasesIvTotalSchadenDialog, chosen
 * per row: labels, left and right results, their difference, and left and right quotas. getValue
 * first maps the visible column to one of these six kinds, because with pro-Schaden quotas and six
 * columns the quotas and results are interleaved. Numeric cells go through formatLong, and null,
 * zero and NaN show as empty. The row count is fixed and there is no working row.
 */
package ifactory.leonardo.gui.querytable;

import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.gui.casemanager.CompareCasesIvTotalSchadenDialog;
import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.ObjectSpaceManager;

import java.util.ArrayList;
import java.util.List;

public class IvCompareCasesDsModel extends PersonsListModel {

    /**
     * Kinds of cell content; mapColumn translates a visible column into one of these.
     */
    private static final int LABEL_INDEX = 0;
    private static final int RESULTS_LEFT_INDEX = 1;
    private static final int RESULTS_RIGHT_INDEX = 2;
    private static final int RESULTS_DIFF_INDEX = 3;
    private static final int LEFT_QUOTA_INDEX = 4;
    private static final int RIGHT_QUOTA_INDEX = 5;
    
    private CompareCasesIvTotalSchadenDialog compareCasesIvTotalSchadenDialog;
    private boolean isProSchadenQuota;

    public IvCompareCasesDsModel (PanelListColumnModel columnModel,
            ObjectSpaceManager manager,
            CompareCasesIvTotalSchadenDialog compareCasesIvTotalSchadenDialog) {
        super(columnModel, manager, null, null, null, null, false);
        this.compareCasesIvTotalSchadenDialog = compareCasesIvTotalSchadenDialog;
        
        // Read once here, so a later change in the dialog does not alter this model's column
        // layout.
        this.isProSchadenQuota = compareCasesIvTotalSchadenDialog.isProSchadenQuota();
    }

    public NamedObject createWorkingRow() {
        fWorkingRow = null;
        return null;
    }

    public boolean mustCreateWorkingRow() {
        return false;
    }

    public int getRTFRowCount() {
        // RIGHT_QUOTA_INDEX + 6 gives 11 rows.
        return RIGHT_QUOTA_INDEX+6;
    }

    public Object getValue(int rowIndex, int columnIndex) {
        // After mapping, the label and quota kinds return the dialog's text directly, and only the
        // three result kinds are formatted at the end.
        columnIndex = mapColumn(columnIndex);
        if(columnIndex == LABEL_INDEX) {
            return compareCasesIvTotalSchadenDialog.getLabelStr(rowIndex);
        }
        Number num = null;
        if(columnIndex == RESULTS_LEFT_INDEX) {
            num = compareCasesIvTotalSchadenDialog.getLeftDs(rowIndex);
        }
        else if(columnIndex == RESULTS_RIGHT_INDEX) {
            num = compareCasesIvTotalSchadenDialog.getRightDs(rowIndex);
        }
        else if(columnIndex == RESULTS_DIFF_INDEX) {
            num = compareCasesIvTotalSchadenDialog.getDsDiff(rowIndex);
        }
        if(columnIndex == LEFT_QUOTA_INDEX) {
            return getLeftQuota(rowIndex);
        }
        else if(columnIndex == RIGHT_QUOTA_INDEX) {
            return getRightQuota(rowIndex);
        }
        // Null, exactly zero and NaN all print as an empty cell; any other number goes through
        // formatLong.
        return ((num == null || num.doubleValue() == 0
                || Double.isNaN(num.doubleValue()) ) ? "" :
                IFStringUtils.formatLong(num.doubleValue()));
    }

    public String getTableTitle() {
        return null;
    }
    
    public boolean isColorAllRows() {
        return false;
    }
    
    public List<Integer> getSpecialRows () {
        ArrayList<Integer> vec = new ArrayList<Integer>();
        // Marks row 12, one past the 11 counted rows.
        vec.add (Integer.valueOf (getRTFRowCount () + 1));
        return vec;
    }
    
    // With pro-Schaden quotas and six columns, each result column is preceded by its quota column
    private int mapColumn (int col) {
        // E.g. visible column 1 shows the left quota, 2 the left result, 3 the right quota, 4 the
        // right result and 5 the difference; column 0 and all other layouts pass through
        // unchanged.
        if (isProSchadenQuota && fColumnModel.getColumnCount() == 6) {
            if (col == 1) col = 4;
            else if (col == 2) col = 1;
            else if (col == 3) col = 5;
            else if (col == 4) col = 2;
            else if (col == 5) col = 3;
        }
        return col;
    }
    
    protected String getLeftQuota (int rowIndex) {
        return compareCasesIvTotalSchadenDialog.getLeftQuota (rowIndex);
    }
    
    protected String getRightQuota (int rowIndex) {
        return compareCasesIvTotalSchadenDialog.getRightQuota (rowIndex);
    }
    
    public List<Integer> getWideColumns () {
        ArrayList<Integer> v = new ArrayList<Integer>();
        // Columns 1 and 3, the two quota columns in the mapped layout, are wide; isWideColumn
        // applies the same rule.
        if (isProSchadenQuota && fColumnModel.getColumnCount() == 6) {
            v.add (Integer.valueOf (1));
            v.add (Integer.valueOf (3));
        }
        return v;
    }
    
    public boolean isWideColumn (int col) {
        if (isProSchadenQuota && fColumnModel.getColumnCount() == 6) 
            return col == 1 || col == 3;
        else return false;
    }
}
