/*
 * Table model for a report table whose rows come from the manager's simple further-damages query.
 * doQuery is the only place that loads data. It swaps the row list and brackets the swap with
 * removal and addition events. Working rows, sub-tables, totals, charts, footnotes and comments
 * are all switched off: those hooks return null, false, zero, empty strings or new empty lists,
 * and the setters do nothing.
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

public class WSPSimpleTableModel extends QueryModel {

	   public WSPSimpleTableModel(PanelListColumnModel columnModel, ObjectSpaceManager manager) {
	        // The five null arguments and the false flag go to QueryModel unchanged, so the base
	        // class gets no extra collaborators from this model.
	        super(columnModel, manager, null, null, null, null, null, false);
	    }

	    /**
	     * Creates no working row. It clears fWorkingRow and returns it, so callers always get
	     * null, which matches mustCreateWorkingRow returning false.
	     */
	    public NamedObject createWorkingRow() {
	        fWorkingRow = null;
	        return fWorkingRow;
	    }

	    /**
	     * Replaces all rows at once. fRows must already hold a list, because isEmpty is called on
	     * it before the query. The removal event is fired while fRows still holds the old rows, so
	     * its range matches what listeners are showing. For example, 3 old rows give a removal of
	     * 0..2 and 5 new rows then give an addition of 0..4.
	     */
	    public void doQuery() {
	        // The empty check keeps an invalid range 0..-1 from being fired.
	        if (!fRows.isEmpty()) {
	            fireRowRemoved(new IFTableModelEvent(this, 0, fRows.size() - 1));
	        }

	        fRows = fManager.queryFurtherDamagesSimple();

	        // When the query returns no rows, listeners get only the removal event.
	        if (!fRows.isEmpty()) {
	            fireRowAdded(new IFTableModelEvent(this, 0, fRows.size() - 1));
	        }
	    }


	    public boolean mustCreateWorkingRow() {
	        return false;
	    }

	    public boolean isColorAllRows() {
	        return false;
	    }

	    public boolean rowHasSubTable(int row) {
	        return false;
	    }

	    public int getRTFSubTableColumnCount(int row) {
	        return 0;
	    }

	    public int getRTFSubTableRowCount(int row) {
	        return 0;
	    }

	    public String getRTFSubTableValue(int row, int subRow, int subCol) {
	        return "";
	    }

	    public String getRTFAlternativeString() {
	        return null;
	    }

	    public boolean hasRTFTotalRow() {
	        return false;
	    }

	    @Override
	    public List<RTFTableData> getTablesList() {
	        // This model returns null for the table list. WSPTableModel returns a one-element list
	        // instead, so callers must handle both shapes.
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

	    @Override
	    public String getTableFootnote() {
	        return null;
	    }

	    @Override
	    public boolean isNormalTextRTFAlternativeString() {
	        return false;
	    }

	    @Override
	    public void setVectorsSize(int number) {

	    }

	    @Override
	    public void restoreWorkingRowAttributes() {

	    }

		@Override
		public Object getCellTotal(int column) {
			return null;
		}

		@Override
		public String getRTFFooterValue(int row) {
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
		public Object getSetTotal(int subSet) {
			return null;
		}

		@Override
		public String getTableTitle() {
			return "";
		}

		@Override
		public void stateChanged(ChangeEvent ev) {
			
		}

		@Override
		public List<Integer> getWideColumns() {
			return new ArrayList<Integer>();
		}

		@Override
		public void setWideColumns(List<Integer> v) {
			
		}

		@Override
		public List<List<Object>> getCommentsVector() {
			return new ArrayList<List<Object>>();
		}

	
	
	
}
