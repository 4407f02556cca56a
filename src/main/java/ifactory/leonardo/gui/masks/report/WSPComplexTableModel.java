/*
 * Query model for the complex further-damage list that only reloads rows and otherwise stays
 * read-only and plain. doQuery swaps the row list for a fresh query and fires matching remove and
 * add events. It never creates a working row, and it has no sub-tables, totals, footers, charts or
 * comments. Most overrides return a fixed null, empty or false value, and the setters and
 * listeners do nothing.
 */
package ifactory.leonardo.gui.masks.report;

import com.calbetra.swing.event.IFTableModelEvent;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.querytable.QueryModel;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.rtf.RTFTableData;
import ifactory.tgm.StackedFreeChartHandler;
import ifactory.tgm.VersorgungsschadenChartHandler;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;

public class WSPComplexTableModel extends QueryModel {

	public WSPComplexTableModel(PanelListColumnModel columnModel,
			ObjectSpaceManager manager) {
		super(columnModel, manager, null, null, null, null, null, false);
	}

	@Override
	public NamedObject createWorkingRow() {
		// Clears any working row and returns null; together with mustCreateWorkingRow returning
		// false, no empty editing row is ever offered.
		fWorkingRow = null;
		return null;
	}

	@Override
	public void doQuery() {
		// The old rows are reported as removed before the list is replaced, so listeners still see
		// the old size; for example 3 old rows fire a removal of rows 0 to 2.
		if (!fRows.isEmpty()) {
			fireRowRemoved(new IFTableModelEvent(this, 0, fRows.size() - 1));
		}
		fRows = fManager.queryFurtherDamagesComplex();
		// The add event covers the new range, for example rows 0 to 4 for 5 results; an empty
		// result fires no event, since its range would be 0 to -1.
		if (!fRows.isEmpty()) {
			fireRowAdded(new IFTableModelEvent(this, 0, fRows.size() - 1));
		}
	}

	@Override
	public boolean mustCreateWorkingRow() {
		return false;
	}

	@Override
	public boolean isColorAllRows() {
		return false;
	}

	@Override
	public boolean rowHasSubTable(int row) {
		return false;
	}

	@Override
	public int getRTFSubTableColumnCount(int row) {
		return 0;
	}

	@Override
	public int getRTFSubTableRowCount(int row) {
		return 0;
	}

	@Override
	public String getRTFSubTableValue(int row, int subRow, int subCol) {
		return "";
	}

	@Override
	public String getRTFAlternativeString() {
		return null;
	}

	@Override
	public boolean hasRTFTotalRow() {
		return false;
	}

	@Override
	public List<RTFTableData> getTablesList() {
		return null;
	}

	@Override
	public List<Integer> getSpecialRows() {
		// A fresh empty list on each call, so a caller that changes it does not change the model.
		return new ArrayList<>();
	}

	@Override
	public StackedFreeChartHandler getStackedFreeChartHandler() {
		return null;
	}

	@Override
	public VersorgungsschadenChartHandler getVersorgungsschadenChartHandler() {
		return null;
	}

	@Override
	public String getTableFootnote() {
		return null;
	}

	@Override
	public boolean isNormalTextRTFAlternativeString() {
		return false;
	}

	@Override
	public void setVectorsSize(int size) {

	}

	@Override
	public void restoreWorkingRowAttributes() {
	}

	@Override
	public Object getCellTotal(int row) {
		return null;
	}

	@Override
	public String getRTFFooterValue(int col) {
		return null;
	}

	@Override
	public String getRTFRowHeader(int row) {
		return null;
	}

	@Override
	public JComponent getRowRenderer() {
		return null;
	}

	@Override
	public Object getSetTotal(int col) {
		return null;
	}

	@Override
	public String getTableTitle() {
		return "";
	}

	@Override
	public void stateChanged(ChangeEvent e) {

	}

	@Override
	public List<Integer> getWideColumns() {
		// Always empty, and setWideColumns ignores its input, so no column is ever treated as
		// wide.
		return new ArrayList<>();
	}

	@Override
	public void setWideColumns(List<Integer> wideColumns) {
	}

	@Override
	public List<List<Object>> getCommentsVector() {
		return new ArrayList<>();
	}
}
