/*
 * Table model for a report table whose rows come from the manager's query of all further damages.
 * doQuery refreshes the rows by firing a removal event for the old list, swapping in the query
 * result, then firing an addition event for the new list. Most reporting hooks are inert: they
 * return null, false, zero, "" or new empty lists, and the setters and stateChanged do nothing.
 * The exception is getTablesList, which reports a single entry.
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

public class WSPTableModel extends QueryModel {

	   public WSPTableModel(PanelListColumnModel columnModel, ObjectSpaceManager manager) {
	        // The five null arguments and the false flag go to QueryModel unchanged.
	        super(columnModel, manager, null, null, null, null, null, false);
	    }

	    /**
	     * Always returns null after clearing fWorkingRow. This matches mustCreateWorkingRow, which
	     * answers false.
	     */
	    public NamedObject createWorkingRow() {
	        fWorkingRow = null;
	        return fWorkingRow;
	    }

	    /**
	     * fRows must be non-null before the first call. Old rows are announced as removed before
	     * the field is overwritten, so the event range uses the old size. With 4 old rows and 2
	     * new ones, listeners see a removal of 0..3 and then an addition of 0..1.
	     */
	    public void doQuery() {
	        // Skipping empty lists avoids firing a 0..-1 range.
	        if (!fRows.isEmpty()) {
	            fireRowRemoved(new IFTableModelEvent(this, 0, fRows.size() - 1));
	        }

	        fRows = fManager.queryFurtherDamagesAll();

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

	    /**
	     * Returns a fresh list of size one whose only element is null. Callers that count tables
	     * see one, but they must tolerate the null entry.
	     */
	    @Override
	    public List<RTFTableData> getTablesList() {
	        List<RTFTableData> tablesList = new ArrayList<RTFTableData>();
	        tablesList.add(null); // a single empty table entry
	        return tablesList;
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
