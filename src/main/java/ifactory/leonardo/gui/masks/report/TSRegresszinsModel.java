/*
 * Builds a fixed seven-row, four-column read-only table of regress interest, with one row per
 * insurance key in INSURANCES. The columns are the label, the regress interest from the
 * insurance's regress percentage object, the akonto interest, and the final settlement as their
 * rounded difference. Zero rates come back as null so those cells stay empty, and the regress
 * interest column blanks NaN as well. Only mModel and isDeath, both set at construction, are held.
 * update fires a change event over all rows so listeners re-read values through getValue.
 */
package ifactory.leonardo.gui.masks.report;

import com.calbetra.leonardo.gui.messages.ReportMessages;
import com.calbetra.math.IFMath;
import com.calbetra.swing.event.IFTableModelEvent;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.panellist.PanelListModel;
import ifactory.leonardo.model.LeoIdConstants;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.Names;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.printing.PrintTableData;
import ifactory.rtf.RTFTableData;
import ifactory.tgm.StackedFreeChartHandler;
import ifactory.tgm.VersorgungsschadenChartHandler;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

public class TSRegresszinsModel
		extends PanelListModel
		implements LeoIdConstants, PrintTableData {

	public static final int COLUMN_COUNT = 4;
	public static final int ROW_COUNT = 7;

	/**
	 * Array order is the row order, and its length must stay equal to ROW_COUNT because getValue
	 * indexes it with any row below ROW_COUNT.
	 */
	protected static final String[] INSURANCES =
			{"regressiv", "regressuvg", "regressbv", "regressuvz", "regresskv", "regressmv",
					"regressother"};

	protected ObjectSpaceManager mModel;
	private boolean isDeath;

	public TSRegresszinsModel(PanelListColumnModel aColumnModel, ObjectSpaceManager aModel) {
		super(aColumnModel);
		mModel = aModel;
		// Read only once, so a later change of case kind only shows in a new model.
		isDeath = aModel.getCaseKind() == 1;
	}

	public NamedObject createWorkingRow() {
		//not used
		return null;

	}

	public int getColumnCount() {
		return COLUMN_COUNT;
	}

	public int getRowCount() {
		return ROW_COUNT;
	}

	public Object getRowModel(int aRow) {
		//not used
		return null;
	}

	public Object getValue(int aRow, int aCol) {
		if (aRow < 0 || aRow >= ROW_COUNT) {
			return null;
		}
		String lInsuranceId = INSURANCES[aRow];
		switch (aCol) {
			case 0:
				// Bezeichnung
				// Make an exception for the first row in death cases.
				if (isDeath && aRow == 0) {
					return ReportMessages.getString("ahv");
				} else {
					return mModel.findObject(lInsuranceId).getAttribute("bezeichnung");
				}
			case 1:
				// Regresszins
				float zins = mModel.findObject(Names.getRegressPercentageID(lInsuranceId)).getZins();
				// Returned boxed as a Float only when it is a real nonzero value.
				if (Float.isNaN(zins) || zins == 0) {
					return null;
				} else {
					return zins;
				}

			case 2:
				//Akontozinsen
				Object value = mModel.findObject(Names.getInsuranceAkontoZinsId(lInsuranceId)).getValue();
				// Only a numeric zero is blanked; a non-numeric value is returned unchanged.
				if ((value != null) && (value instanceof Number) && ((Number) value).floatValue() == 0) {
					// Return null
					return null;
				}
				return value;
			case 3:
				// Endabrechnung
				return getColumn3Value(lInsuranceId);
			default:
				//not used
				return null;
		}
	}

	/**
	 * Rounds both rates to whole numbers before subtracting. Examples: full 5.6 and akonto 2.3
	 * give 6 - 2 = 4; full NaN and akonto 3.4 give -3; full 0.4 and akonto NaN round to 0 and give
	 * null; equal rounded rates also give null.
	 */
	private Object getColumn3Value(String insuranceId) {
		float lFullZins = mModel.findObject(Names.getRegressPercentageID(insuranceId)).getZins();
		float lAkontoZins = IFMath.floatValue((Number) mModel.findObject(Names.getInsuranceAkontoZinsId(insuranceId)).getValue());

		if (Float.isNaN(lFullZins)) {

			//zins is NaN... It depends on whether there is the akonto or not
			if (Float.isNaN(lAkontoZins) || lAkontoZins == 0) {
				return null;
			}

			return -Math.round(lAkontoZins);

		}

		//full zins is not NaN. Round it
		int fullZinsRounded = Math.round(lFullZins);

		//if akonto is NaN, return the zins.
		if (Float.isNaN(lAkontoZins)) {
			if (fullZinsRounded == 0) {
				return null;
			}

			return fullZinsRounded;
		}

		int diff = fullZinsRounded - Math.round(lAkontoZins);
		if (diff == 0) {
			return null;
		}

		return diff;

	}

	public void removeRow(int aRow) {
	}

	public void setValue(int aRow, int aCol, Object aValue) {
	}

	public void update() {
		// The event covers rows 0 to 6, so the whole table is re-read after the underlying rates
		// change.
		fireRowChanged(new IFTableModelEvent(this, 0, ROW_COUNT - 1, -1));
	}

	public boolean isColorAllRows() {
		return false;
	}

	public boolean rowHasSubTable(int aRow) {
		return false;
	}

	public int getRTFSubTableColumnCount(int aRow) {
		return 0;
	}

	public int getRTFSubTableRowCount(int aRow) {
		return 0;
	}

	public String getRTFSubTableValue(int aRow, int row, int col) {
		return "";
	}

	public String getRTFAlternativeString() {
		return null;
	}

	public boolean hasRTFTotalRow() {
		return false;
	}

	// from PrintTableData
	public List<RTFTableData> getTablesList() {
		return null;
	}

	public List<Integer> getSpecialRows() {
		return new ArrayList<Integer>();
	}

	public StackedFreeChartHandler getStackedFreeChartHandler() {
		return null;
	}

	public VersorgungsschadenChartHandler getVersorgungsschadenChartHandler() {
		return null;
	}

	public String getTableFootnote() {
		return null;
	}

	public boolean isNormalTextRTFAlternativeString() {
		return false;
	}

	public List<Integer> getWideColumns() {
		return null;
	}

	public void setWideColumns(List<Integer> v) {
	}

	public void setVectorsSize(int aColumnCount) {
	}

	public void restoreWorkingRowAttributes() {
	}

	@Override
	public Object getCellTotal(int aRow) {
		return null;
	}

	public String getRTFFooterValue(int aCol) {
		return null;
	}

	public String getRTFRowHeader(int aRow) {
		return null;
	}

	public JComponent getRowRenderer() {
		return null;
	}

	@Override
	public Object getSetTotal(int aCol) {
		return null;
	}

	public String getTableTitle() {
		return "";
	}

	public List<List<Object>> getCommentsVector() {
		return new ArrayList<List<Object>>();
	}

}
