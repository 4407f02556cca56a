/*
 * Supplies a read-only table of query rows, with four columns per row: the row's "bezeichnung"
 * attribute and three values looked up by the row's name in the "directzins", "akontozins" and
 * "geschzins" objects of the manager. doQuery replaces the whole row list and brackets the swap
 * with a removal event for the old index range and an add event for the new one. No working row is
 * ever created, and removeRow and setValue ignore their calls. The printing hooks answer with
 * null, false, zero, empty strings or fresh empty lists.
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

/**
 * Model class for table showing Schadenszins data
 */

public class TSZinsModel extends QueryModel {

    public TSZinsModel(PanelListColumnModel columnModel, ObjectSpaceManager manager) {
        super(columnModel, manager, null, null, null, false);
    }
    
    /**
     * Clears any working row and returns null, which matches mustCreateWorkingRow returning false.
     */
    public NamedObject createWorkingRow() {
        fWorkingRow = null;
        return null;
    } 
    
    public void doQuery() {
        // The guard avoids firing an event for the invalid range 0..-1 when the list is empty.
        if (!fRows.isEmpty()) {
            // The range comes from the old list, so this must fire before fRows is replaced; five
            // old rows give the range 0..4.
            fireRowRemoved(new IFTableModelEvent(this, 0, fRows.size() - 1));
        }
        
        // The new result replaces the list outright; nothing from the previous query is kept.
        fRows = fManager.queryAllDamagesPlusGenug();
        
        if (!fRows.isEmpty()) {
            fireRowAdded(new IFTableModelEvent(this, 0, fRows.size() - 1));
        }
    }

    
    public int getColumnCount() {
        return 4;
    }
    
    /**
     * A negative or too-large row index, or any column other than 0 to 3, yields null.
     */
    public Object getValue(int r, int c) {
        Object result = null;
        if (r >= 0 && r < fRows.size()) {
            NamedObject row = fRows.get(r);
            // The row's name is the key used for all three value lookups below.
            String ccName = row.getName();
            switch (c) {
            case 0:
                result = row.getAttribute("bezeichnung");
                break;
            case 1:
                result = fManager.findObject("directzins").getValue(ccName);
                // Numeric zeros are turned into null so the cell shows nothing; 0 or 0.0 become
                // null while 12 stays 12. The test uses floatValue, so a value too small to be a
                // nonzero float is blanked as well.
                if (result instanceof Number && ((Number) result).floatValue() == 0) {
                    result = null;
                }
                break;
            case 2:
                result = fManager.findObject("akontozins").getValue(ccName);
                if (result instanceof Number && ((Number) result).floatValue() == 0) {
                    result = null;
                }
                break;
            case 3:
                result = fManager.findObject("geschzins").getValue(ccName);
                if (result instanceof Number && ((Number) result).floatValue() == 0) {
                    result = null;
                }
                break;
            default:
                result = null;
            }
        }
        
        return result;
    }
    
    public boolean mustCreateWorkingRow() {
        // We never want the extra row
        return false;
    }

    // The extra row is never created.
    public void removeRow(int index) {
        return;
    }
    
    // All values are read-only.
    public void setValue(int r, int c, Object value) {
        return;
    }


    public boolean isColorAllRows() {
        return false;
    }
    
    // Methods for printing table

    /**
     * We don't need these methods for Schadenszins table.
     */
    public boolean hasRTFTotalRow() {
    	return false;
    }
    public String getRTFRowHeader(int row) {
    	return null;
    }
    public String getRTFFooterValue(int column) {
    	return null;
    }
    public String getRTFSubTableValue(int row, int subRow, int subColumn) {
    	return "";
    }
    public String getRTFAlternativeString() {
    	return null;
    }
    public boolean isNormalTextRTFAlternativeString() {
    	return false;
    }
    public JComponent getRowRenderer() {
    	return null;
    }
    public boolean rowHasSubTable(int row) {
    	return false;
    }
    public List<RTFTableData> getTablesList() {
    	return null;
    }
    public List<Integer> getSpecialRows() {
    	// Each call returns a new empty list, unlike getTablesList, which returns null.
    	return new ArrayList<>();
    }
    public List<Integer> getWideColumns() {
    	return new ArrayList<>();
    }
    public void setWideColumns(List<Integer> v) {
    }
    public int getRTFSubTableColumnCount(int row) {
    	return 0;
    }
    public int getRTFSubTableRowCount(int row) {
    	return 0;
    }
    public void setVectorsSize(int length) {
    }
    public Object getCellTotal(int row) {
    	return null;
    }
    public Object getSetTotal(int row) {
    	return null;
    }
    public List<List<Object>> getCommentsVector() {
    	return new ArrayList<>();
    }
    public void restoreWorkingRowAttributes() {
    }
    public String getTableTitle() {
    	return "";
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
	
	/**
	 * Change events are ignored; within this class the rows change only through doQuery.
	 */
	public void stateChanged(ChangeEvent ev) {
	}
    
}
