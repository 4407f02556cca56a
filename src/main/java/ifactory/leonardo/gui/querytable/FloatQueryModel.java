package ifactory.leonardo.gui.querytable;

import com.calbetra.swing.event.IFTableModelEvent;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.model.NamedFloat;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.rtf.RTFTableData;
import ifactory.tgm.StackedFreeChartHandler;
import ifactory.tgm.VersorgungsschadenChartHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 *  Query table model for querying a set of objects of a given type (identified by
 *  the fQuery string. The fields of the corresponding objects are represented by
 *  the columns of the table. A row may be added for collecting new info.
 *
 */
public class FloatQueryModel extends QueryModel implements ChangeListener {  
	
    /**
     * Rows are NamedFloat objects, and the model listens to each row so it can report edits as row
     * changes.
     */
    public FloatQueryModel(PanelListColumnModel columnProps, ObjectSpaceManager fManager,
            String fQuery, String fNameRoot, String fDefaultCongruence,
            boolean fAutoSave) {
		super(columnProps, fManager,fQuery,fNameRoot, fDefaultCongruence,fAutoSave);
	}
    
    /**
     *  Create an appropriate object in the ObjectSpaceManager 
     */
    public NamedObject createWorkingRow() {
        // The outgoing working row keeps this model as a listener. stateChanged only reports it
        // once that object is found in fRows.
        if (fWorkingRow != null) fWorkingRow.addChangeListener(this);
        String lNewName =
            fManager.createUniqueName(fNameRoot != null ? fNameRoot : "UNKNOWN");
        NamedFloat lFloat = new NamedFloat(lNewName, fManager);
        updateObjectAttributes(lFloat);
        if (fDefaultCongruence != null)
          lFloat.setCongruence(fDefaultCongruence, Integer.valueOf(100));
        fWorkingRow = lFloat;
        return lFloat;
    }

    /**
     *  Query the fManager for objects whose type matches fQuery and
     * store these in the fRows Vector
     */
    public void doQuery() {
        // With a null fQuery nothing is re-read and the current rows stay as they are.
        if (fQuery != null) {
            // Detach from the old rows and announce removal of the whole range 0..size-1 before
            // the list is replaced. Otherwise stale objects keep firing events and listeners see
            // wrong indices.
            if (!fRows.isEmpty()) {
                Enumeration<NamedObject> i = Collections.enumeration(fRows);
                while (i.hasMoreElements()) {
                  NamedObject lRow = i.nextElement();
                  lRow.removeChangeListener(this);
                }
                fireRowRemoved( new IFTableModelEvent(this,0,fRows.size() - 1));
                }
            // Each newly queried row gets this listener. The added event fires only when at least
            // one row came back.
            fRows = fManager.queryObjects(fQuery);
            if (!fRows.isEmpty()) {
            	Enumeration<NamedObject> i = Collections.enumeration(fRows);
                while (i.hasMoreElements()) {
                  NamedObject lRow = i.nextElement();
                  lRow.addChangeListener(this);
                }
              fireRowAdded(new IFTableModelEvent(this,0,fRows.size() - 1));
            }
        }
    }

    /**
     *  Answer true if the working row is suitable as a new row in its table.
     *  This is the case if its "bezeichnung" attribute is non-null
     */
    public boolean mustCreateWorkingRow() {
      // Assumes a working row exists; with a null fWorkingRow this throws NullPointerException.
      return fWorkingRow.getAttribute("bezeichnung") != null;
    }

    
    
    /**
     *  Respond to changes in objects in the table.
     *  If an element has changed and  it is a member of fRows 
     *  then notify listeners that the corresponding row has 
     *  changed.
     */
    public void stateChanged(ChangeEvent ev) {
      // Sources not in fRows, such as a pending working row, are ignored.
      int lRowIndex = fRows.indexOf(ev.getSource());
      if (lRowIndex != -1)
        fireRowChanged(new IFTableModelEvent(this,lRowIndex));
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

	public List<RTFTableData> getTablesList() {
		ArrayList<RTFTableData> tablesList = new ArrayList<RTFTableData>();
		// The list holds one null entry, not zero, so callers see a size of 1.
		tablesList.add(null);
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

	public String getTableFootnote() {
		return null;
	}

	public boolean isNormalTextRTFAlternativeString() {
		return false;
	}

	public void setVectorsSize(int size) {
	}

	public void restoreWorkingRowAttributes() {
	}

	public Object getCellTotal(int row) {
		return null;
	}

	public String getRTFFooterValue(int col) {
		return null;
	}

	public String getRTFRowHeader(int row) {
		return null;
	}

	public JComponent getRowRenderer() {
		return null;
	}

	public Object getSetTotal(int col) {
		return null;
	}

	public String getTableTitle() {
		return "";
	}

	public List<Integer> getWideColumns() {
		return new ArrayList<Integer>();
	}
	
	public void setWideColumns(List<Integer> v) {	
	}

	public List<List<Object>> getCommentsVector() {
		return new ArrayList<List<Object>>();
	}

}
