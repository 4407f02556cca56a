/*
 * Serves the four-column total-damage comparison table, pulling each cell from the comparison
 * dialog passed to the constructor. Column 0 takes a row label from the dialog, and columns 1 to 3
 * take the left, right and difference totals for the same row index. Numbers are turned into
 * display strings, and blank, zero or NaN values show as empty cells. The table is read-only:
 * there is no working row, and the row count is fixed at 11.
 */
package ifactory.leonardo.gui.querytable;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.gui.casemanager.CompareCasesIvTotalSchadenDialog;
import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.ObjectSpaceManager;

import java.util.ArrayList;
import java.util.List;

public class IvCompareCasesGesamtModel extends PersonsListModel {

	public static final int LABEL_INDEX = 0;
	public static final int RESULTS_LEFT_INDEX = 1;
	public static final int RESULTS_RIGHT_INDEX = 2;
	public static final int RESULTS_DIFF_INDEX = 3;
	/**
	 * Source of every label and amount this model shows; the model keeps no values of its own.
	 */
	private CompareCasesIvTotalSchadenDialog compareCasesIvTotalSchadenDialog;
	
	public IvCompareCasesGesamtModel(PanelListColumnModel columnModel, ObjectSpaceManager manager, 
			CompareCasesIvTotalSchadenDialog compareCasesIvTotalSchadenDialog) {
		super(columnModel, manager, null, null, null, null, false);
        this.compareCasesIvTotalSchadenDialog = compareCasesIvTotalSchadenDialog; 
	}

	@Override
	public NamedObject createWorkingRow() {
		// Clearing the working row and returning null keeps the read-only table from offering an
		// editable entry row.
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
		if( columnIndex == LABEL_INDEX )
			return compareCasesIvTotalSchadenDialog.getLabelStr(rowIndex);
	    Number num = null;
		if( columnIndex == RESULTS_LEFT_INDEX )
			num = compareCasesIvTotalSchadenDialog.getLeftGesamtschaden(rowIndex);
		else if( columnIndex == RESULTS_RIGHT_INDEX )
			num = compareCasesIvTotalSchadenDialog.getRightGesamtschaden(rowIndex);
		else if(columnIndex == RESULTS_DIFF_INDEX )
			num = compareCasesIvTotalSchadenDialog.getGesamtschadenDiff(rowIndex);
		// A column index above 3 never sets num, so it falls through to the empty string here, the
		// same as a missing, zero or NaN amount.
		if( num == null || num.doubleValue() == 0.0  || 
				Double.isNaN( num.doubleValue() ) )
			return "";
		return IFStringUtils.formatLong(num.doubleValue());
	}

	@Override
	public String getTableTitle() {
		return LeonardoMessages.getString("rep_gesamtschaden.gesamtschaden"); //$NON-NLS-1$
	}

	@Override
	public boolean isColorAllRows() {
		return false;
	}
	
	@Override
	public List<Integer> getSpecialRows() {
		List<Integer> vec = new ArrayList<Integer>();
		// With 11 data rows this marks index 12 as the only special row.
		vec.add(Integer.valueOf(getRTFRowCount() + 1));
		return vec;
	}



}
