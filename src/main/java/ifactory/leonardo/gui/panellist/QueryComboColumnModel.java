package ifactory.leonardo.gui.panellist;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

/**
 * Per-cell combo model. It shares the item list of its column but keeps its own selection.
 * selectedItem holds the shown label and selectionBackup the object name, which survives a
 * requery.
 */
public class QueryComboColumnModel extends AbstractListModel<Object> 
implements ComboBoxModel<Object> {

    /** column that provides the combo items */
    transient QueryComboColumn masterColumn;
    /** selected item of this combo instance */
    String selectedItem;
    /** object id of the selected item of this combo instance */
    String selectionBackup;

    public QueryComboColumnModel(QueryComboColumn column) {
        masterColumn = column;
    }

    /**
     * Detaches from the column and can safely be called twice. After this, any other method
     * throws, because masterColumn is null.
     */
    public void dispose () {
        if (masterColumn != null) {
            masterColumn.removeModelInstance(this);
            masterColumn = null;
        }
    }
        
    /**
     * return n-th item of this combo instance
     * @return Object
     * @param index int
     */
    public Object getElementAt(int index) {
        return masterColumn.getComboElementAt(index);
    }
        
    /**
     * get selected item of this combo instance
     * @return Object
     */
    public Object getSelectedItem() {
        return selectedItem;
    }
    
    /**
     * set selected item of this combo instance
     * @param anItem Object
     */
    public void setSelectedItem(Object anItem) {
        // Storing the object name alongside the label lets restoreSelection find the same object
        // after a requery. Index -1 to -1 signals a selection change.
        selectedItem = (String)anItem;
        selectionBackup = masterColumn.getObjectID(selectedItem);
        fireContentsChanged(this, -1, -1);
    }

    /**
     * get number of items in this combo box
     * @return int
     */
    public int getSize() {
        return masterColumn.getComboSize();
    }

    /**
     * will be called by parent query combo column,
     * if combo values changed. Must be called.
     */
    public void queryChanged() {
        restoreSelection();
        fireContentsChanged(this, -1, -1);
    }
    
    public void restoreSelection() {
        // If the object is gone after the requery, both the label and the name are cleared, so the
        // cell shows no selection.
        selectedItem = masterColumn.getItem(selectionBackup);
        if (selectedItem == null)
            selectionBackup = null;
    }
    
}
