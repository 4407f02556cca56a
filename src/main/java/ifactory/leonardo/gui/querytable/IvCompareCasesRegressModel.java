/*
 * Serves the recourse comparison table, reading labels, left and right recourse amounts, their
 * difference and optional quota strings from the comparison dialog. getValue first sends the
 * visible column through mapColumn, which reorders columns only when the dialog reported
 * per-damage quotas and the column model has six columns. The same condition decides which columns
 * are wide. The quota flag is read once in the constructor, so the dialog must already know its
 * quota setting when this model is built.
 */
package ifactory.leonardo.gui.querytable;

import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.gui.casemanager.CompareCasesIvTotalSchadenDialog;
import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.ObjectSpaceManager;

import java.util.ArrayList;
import java.util.List;

public class IvCompareCasesRegressModel extends PersonsListModel {

	public static final int LABEL_INDEX = 0;
	public static final int RESULTS_LEFT_INDEX = 1;
	public static final int RESULTS_RIGHT_INDEX = 2;
	public static final int RESULTS_DIFF_INDEX = 3;
	/**
	 * The quota columns come after the difference column, at logical indices 4 and 5.
	 */
	private static final int LEFT_QUOTA_INDEX = RESULTS_DIFF_INDEX+1;
	private static final int RIGHT_QUOTA_INDEX = LEFT_QUOTA_INDEX+1;
	private CompareCasesIvTotalSchadenDialog compareCasesIvTotalSchadenDialog;
	/**
	 * Copied from the dialog at construction, so later changes in the dialog are not seen by this
	 * model.
	 */
	private boolean isProSchadenQuota;
	
	public IvCompareCasesRegressModel(PanelListColumnModel columnModel, ObjectSpaceManager manager, CompareCasesIvTotalSchadenDialog compareCasesIvTotalSchadenDialog) {
		super(columnModel, manager, null, null, null, null, false);
        this.compareCasesIvTotalSchadenDialog = compareCasesIvTotalSchadenDialog; 
        isProSchadenQuota=compareCasesIvTotalSchadenDialog.isProSchadenQuota();
	}

	@Override
	public NamedObject createWorkingRow() {
		fWorkingRow = null;
		return null;
	}

	@Override
	public boolean mustCreateWorkingRow() {
		return false;
	}

	@Override
	public int getRTFRowCount() {
		// 11 data rows
		return 11;
	}

	@Override
	public Object getValue(int rowIndex, int columnIndex) {

		// The incoming index is the on-screen position; after mapping it names the logical column
		// used below.
		columnIndex=mapColumn(columnIndex);
		if( columnIndex == LABEL_INDEX )
			return compareCasesIvTotalSchadenDialog.getLabelStr(rowIndex);
	    Number num = null;
		if( columnIndex == RESULTS_LEFT_INDEX )
			num = compareCasesIvTotalSchadenDialog.getLeftRegress(rowIndex);
		else if( columnIndex == RESULTS_RIGHT_INDEX )
			num = compareCasesIvTotalSchadenDialog.getRightRegress(rowIndex);
		else if(columnIndex == RESULTS_DIFF_INDEX )
			num = compareCasesIvTotalSchadenDialog.getRegressDiff(rowIndex);
		else if(columnIndex == LEFT_QUOTA_INDEX )
			return getLeftQuota(rowIndex);
		else if(columnIndex == RIGHT_QUOTA_INDEX )
			return getRightQuota(rowIndex);

		if( num == null || num.doubleValue() == 0.0  || 
				Double.isNaN( num.doubleValue() ) )
			return "";
		return IFStringUtils.formatLong(num.doubleValue());
	}

	@Override
	public String getTableTitle() {
		// A null title, unlike the total-damage table, which reads its title from the message
		// bundle.
		return null;
	}

	@Override
	public boolean isColorAllRows() {
		return false;
	}
	
	@Override
	public List<Integer> getSpecialRows() {
		List<Integer> vec = new ArrayList<Integer>();
		vec.add(Integer.valueOf(getRTFRowCount() + 1));
		return vec;
	}
	
	@Override
	public List<Integer> getWideColumns(){
		List<Integer> v = new ArrayList<Integer>();
		// In the six-column layout, positions 1 and 3 hold the left and right quota strings, as
		// mapColumn places them.
		if(isProSchadenQuota && fColumnModel.getColumnCount()==6){
			v.add(Integer.valueOf(1));
			v.add(Integer.valueOf(3));
		}
		return v;
	}
	
	@Override
	public boolean isWideColumn(int col) {
		if(isProSchadenQuota && fColumnModel.getColumnCount()==6){
			return col==1 || col==3;
		}
		return false;
	}
	// with quota columns shown, each result column follows its quota column
	private int mapColumn(int col) {
		// Trace with six columns: screen 1 becomes left quota, 2 becomes left result, 3 becomes
		// right quota, 4 becomes right result and 5 becomes difference. Any other layout keeps the
		// index unchanged.
		if(isProSchadenQuota && fColumnModel.getColumnCount()==6){
			if (col == RESULTS_LEFT_INDEX) {
				col = LEFT_QUOTA_INDEX;
			} else if (col == RESULTS_RIGHT_INDEX) {
				col = RESULTS_LEFT_INDEX;
			} else if (col == RESULTS_DIFF_INDEX) {
				col = RIGHT_QUOTA_INDEX;
			} else if (col == LEFT_QUOTA_INDEX) {
				col = RESULTS_RIGHT_INDEX;
			} else if (col == RIGHT_QUOTA_INDEX) {
				col = RESULTS_DIFF_INDEX;
			}
		}
		return col;
	}
	
	protected String getLeftQuota(int rowIndex) {
		return compareCasesIvTotalSchadenDialog.getLeftQuota(rowIndex);
	}
	protected String getRightQuota(int rowIndex) {
		return compareCasesIvTotalSchadenDialog.getRightQuota(rowIndex);
	}
}
