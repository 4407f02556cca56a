package ifactory.leonardo.gui.panellist;

import com.calbetra.swing.event.IFTableColumnModelEvent;
import com.calbetra.swing.event.IFTableColumnModelListener;

import ifactory.leonardo.gui.ActionPanel;
import ifactory.leonardo.gui.DateCombo;
import ifactory.leonardo.gui.DateField;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.EventListenerList;
import javax.swing.event.TableColumnModelListener;

/**
 * <b> Description: Class modelling columns of PanelJTable & PanelListPanel</b>
 * 
 * <p><b> Hierarchy: </b>
 * extends Object</p>
 * 
 * @see PanelJTable
 * @see PanelListPanel
 */
public class PanelListColumnModel {
    /** List containing the PanelListColumn objects. */
    protected ArrayList<PanelListColumn> fTableColumns;

    /** Available space before and between columns */
    protected int fColumnMargin;

    /** The currently assigned event listener */
    protected EventListenerList fListenerList = new EventListenerList();

    /**
     * A event object send to the listeners of this model
     * 
     * @see IFTableColumnModelListener
     */
    protected transient javax.swing.event.ChangeEvent fChangeEvent;

    /**
     * Holds total width of the table incl. left inset and column margins
     */
    protected int fTotalColumnWidth;

    /**
     * Indent at begin of cell row
     */
    protected int fLeftInset = 22;


    /**
     * Creates new ColumnModel with zero columns.
     */
    public PanelListColumnModel() {
        // Left inset defaults to 22 pixels.
        fTableColumns = new ArrayList<>();
    }


    /**
     * Creates a new ColumnModel with zero columns and an indent of given pixels at beginning of cell row.
     * 
     * @param   leftInset Cell alignment indent at beginning of cell row.
     */
    public PanelListColumnModel(int leftInset) {
        fTableColumns = new ArrayList<>();
        fLeftInset = leftInset;
    }


    /**
     * Appends <code>aColumn</code> to the end of the array of columns held by
     * this ColumnModel.
     * If a ColumnModelListener is listening to the model, it's
     * ColumnAdded message will be sent.
     * 
     * @param   aColumn Column object to add
     * @see     IFTableColumnModelEvent
     */
    public void addColumn(PanelListColumn aColumn) {
        if (aColumn == null)
            throw new IllegalArgumentException("Object is null");
        // The width cache is updated before listeners run, so they see the new total; the event
        // carries the new last index.
        fTableColumns.add(aColumn);
        recalcWidthCache();
        fireColumnAdded(new IFTableColumnModelEvent(this, getColumnCount() - 1));
    }


    /**
     * inserts <code>aColumn</code> to the given position in the array of columns held by
     * this ColumnModel.
     * If a ColumnModelListener is listening to the model, it's
     * ColumnAdded message will be sent.
     * 
     * @param   index the index into the columns vector the column should be put at
     * @param   aColumn the column to be put into the vector of columns
     * @see     IFTableColumnModelEvent
     */
    public void addColumn(int index, PanelListColumn aColumn) {
        if (aColumn == null)
            throw new IllegalArgumentException("Object is null");
        // An out-of-range index throws from ArrayList before the cache or listeners are touched.
        fTableColumns.add(index, aColumn);
        recalcWidthCache();
        fireColumnAdded(new IFTableColumnModelEvent(this, index));
    }


    /**
     * Adds a <code>ColumnModelListener</code>.
     */
    public void addColumnModelListener(IFTableColumnModelListener x) {
        fListenerList.add(IFTableColumnModelListener.class, x);
    }


    /**
     * Registers the row panel as listener on the given cell component.
     */
    public void addListener(java.awt.Component c, PanelListRowPanel aListener) {
        // This branch does not return, so a DateCombo is also tested against the types below.
        if (c instanceof DateCombo) {
            final DateField lField = (DateField) ((DateCombo) c).getEditor();
            lField.addMouseListener(aListener);
        }
        if (c instanceof JComboBox) {
            ((JComboBox) c).addActionListener(aListener);
            return;
        }
        if (c instanceof ActionPanel) {
            ((ActionPanel) c).addActionListener(aListener);
            return;
        }
        if (c instanceof JTextField) {
            ((JTextField) c).addActionListener(aListener);
            return;
        }
        if (c instanceof JCheckBox) {
            ((JCheckBox) c).addActionListener(aListener);
            return;
        }
    }


    /**
     * Notify column added event to registered table column model listeners 
     * 
     * @param   aEvent IFTableColumnModelEvent Related column model event
     */
    protected void fireColumnAdded(IFTableColumnModelEvent aEvent) {
        Object[] lListeners = fListenerList.getListenerList();
        // The listener array holds (class, listener) pairs; walking backwards notifies the most
        // recently added listener first.
        for (int i = lListeners.length - 2; i >= 0; i -= 2) {
            if (lListeners[i] == IFTableColumnModelListener.class) {
                ((IFTableColumnModelListener) lListeners[i + 1]).columnAdded(aEvent);
            }
        }
    }


    /**
     * Notify column margin changed event to registered table column model listeners
     */
    protected void fireColumnMarginChanged() {
        Object[] listeners = fListenerList.getListenerList();
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            // Entries registered under IFTableColumnModelListener are notified. The ChangeEvent
            // is created once and reused for all calls.
            if (listeners[i] == IFTableColumnModelListener.class) {
                if (fChangeEvent == null)
                    fChangeEvent = new ChangeEvent(this);
                ((IFTableColumnModelListener) listeners[i + 1]).columnMarginChanged(fChangeEvent);
            }
        }
    }


    /**
     * Notify column remove event to registered table column model listeners  
     * 
     * @param   aEvent IFTableColumnModelEvent Related column model event
     */
    protected void fireColumnRemoved(IFTableColumnModelEvent aEvent) {
        Object[] lListeners = fListenerList.getListenerList();
        for (int i = lListeners.length - 2; i >= 0; i -= 2) {
            if (lListeners[i] == IFTableColumnModelListener.class) {
                ((IFTableColumnModelListener) lListeners[i + 1]).columnRemoved(aEvent);
            }
        }
    }


    /**
     * Notify column width changed event to registered table column model listeners
     * 
     * @param   columnIndex int      Column number
     */
    protected void fireColumnWidthChanged(int columnIndex) {
        // The total is recalculated even when posting is suppressed, so getTotalColumnWidth stays
        // correct; only the event is held back.
        recalcWidthCache();
        if (!getColumn(columnIndex).resizedPostingEnabled())
            return;
        fireColumnWidthChanged(new IFTableColumnModelEvent(this, columnIndex));
    }


    /**
     * Notify column width changed event to registered table column model listeners
     * 
     * @param   aEvent IFTableColumnModelEvent Related column model event
     */
    protected void fireColumnWidthChanged(IFTableColumnModelEvent aEvent) {
        Object lListeners[] = fListenerList.getListenerList();
        for (int i = lListeners.length - 2; i >= 0; i -= 2) {
            if (lListeners[i] == IFTableColumnModelListener.class) {
                ((IFTableColumnModelListener) lListeners[i + 1]).columnWidthChanged(aEvent);
            }
        }
    }


    /**
     * Look up cell value of given component.
     * 
     * @param   colIndex Column number the cell belongs to
     * @param   component Component containing the cell value to lookup
     * @return  Object representing the cell value
     */
    public Object getCellValue(int colIndex, JComponent component) {
        Object lResult = null;
        // getColumn throws IndexOutOfBoundsException for indexes outside 0..count-1.
        final PanelListColumn lColumn = getColumn(colIndex);
        if (lColumn != null)
            lResult = lColumn.getCellValue(component);
        return lResult;
    }


    /**
     * Retrieve alignment of given column number.
     * 
     * @param      col the index of the column
     * @return     alignment of the column
     */
    public int getRTFAlignment(int col) {
        int result = 0;
        final PanelListColumn column = getColumn(col);
        if (column != null)
            result = column.getAlignment();
        return result;
    }


    /**
     * Return a PanelListColumn that represent the column of given number.
     * 
     * @param   columnIndex Column number
     * @return PanelListColumn Instance of the column
     */
    public PanelListColumn getColumn(int columnIndex) {
        return fTableColumns.get(columnIndex);
    }


    /**
     * Returns the number of columns in this model.
     */
    public int getColumnCount() {
        return fTableColumns.size();
    }


    /**
     * Returns the index of the column that lies on the specified position.
     */
    public int getColumnIndexAtX(int x) {
        // Hit test starting at the left inset, where each column takes width plus margin. Example:
        // inset 22, margin 2, widths 50 and 30: column 0 covers x 22..73, column 1 covers 74..105,
        // anything else gives -1.
        int index = 0;
        final java.awt.Point aPoint = new java.awt.Point(x, 1);
        final java.awt.Rectangle columnRect = new java.awt.Rectangle(fLeftInset, 0, 0, 3);

        PanelListColumn aColumn;
        Enumeration<PanelListColumn> enumeration = getColumns();
        for ( ; enumeration.hasMoreElements(); index++) {
            aColumn = enumeration.nextElement();
            columnRect.width = aColumn.getWidth() + fColumnMargin;
            if (columnRect.contains(aPoint))
                return index;
            columnRect.x += columnRect.width;
        }
        return -1;
    }


    /**
     * Return the margin (distance between columns).
     */
    public int getColumnMargin() {
        return fColumnMargin;
    }


    /**
     * Set new column margin (distance between colums)
     */
    public void setColumnMargin(int newMargin) {
        if (newMargin != fColumnMargin) {
            fColumnMargin = newMargin;
            recalcWidthCache();
            fireColumnMarginChanged();
        }
    }


    /**
     * Returns an Enumeration containing all the columns in the model.
     */
    public Enumeration<PanelListColumn> getColumns() {
        // Iterates the live list; adding or removing columns during an enumeration throws
        // ConcurrentModificationException.
        return Collections.enumeration(fTableColumns);
    }


    /**
     * Get current width of column with given index.
     * 
     * @param   index column number 
     * @return  width of column
     */
    public int getColumnWidth(int index) {
        int result = 0;
        final PanelListColumn column = getColumn(index);
        result = column.getWidth();
        return result;
    }


    /**
     * Return the begin indent of cell row (horizontal indent of components). 
     * 
     * @return indent of cell row
     */
    public int getLeftInset() {
        return fLeftInset;
    }


    /**
     * Set indent of cell row (horizontal indent of components)
     * 
     * @param   newInset indent of cell row
     */
    public void setLeftInset(int newInset) {
        // Does not recalculate the cached total width; it changes only at the next recalculation.
        fLeftInset = newInset;
    }


    /**
     * Returns the total combined width of all columns.
     */
    public int getTotalColumnWidth() {
        return fTotalColumnWidth;
    }


    /**
     * Rebuilds fTotalColumnWidth after a modification of the table.
     */
    protected void recalcWidthCache() {
        PanelListColumn lColumn;
        Enumeration<PanelListColumn> enumeration = getColumns();
        // Total = inset + sum of (width + margin). Example: 22 + (50+2) + (30+2) = 106.
        fTotalColumnWidth = fLeftInset;
        while (enumeration.hasMoreElements()) {
            lColumn = enumeration.nextElement();
            fTotalColumnWidth += lColumn.getWidth() + fColumnMargin;
        }
    }


    /**
     * Removes the element at <code>columnIndex</code> index from the columns
     * vector. If a ColumnModelListener is listening to the model, it's
     * ColumnRemoved message will be sent.
     * 
     * @see IFTableColumnModelEvent
     */
    public void removeColumn(int columnIndex) {
        // Index -1 and indexes at or beyond the end are ignored without an event.
        if ((columnIndex != -1) && (columnIndex < fTableColumns.size())) {
            fTableColumns.remove(columnIndex);
            recalcWidthCache();

            fireColumnRemoved(new IFTableColumnModelEvent(this, columnIndex));
        }
    }


    /**
     * Removes a column from the columns vector. 
     * If a 'ColumnModelListener' is listening to the model, 'columnRemoved' 
     * message will be sent.   
     */
    public void removeColumn(PanelListColumn aColumn) {
        // Removes the first column equal to aColumn; the event carries the index it had before
        // removal.
        int columnIndex = fTableColumns.indexOf(aColumn);
        if (columnIndex != -1) {
            fTableColumns.remove(columnIndex);
            recalcWidthCache();

            fireColumnRemoved(new IFTableColumnModelEvent(this, columnIndex));
        }
    }


    /** 
     * Removes a 'ColumnModelListener' previously registered 
     * with the 'addColumnModelListener()' method.
     * 
     * @param   x Identifies the Listener to remove
     */
    public void removeColumnModelListener(IFTableColumnModelListener x) {
        fListenerList.remove(IFTableColumnModelListener.class, x);
    }


    /**
     * Unregisters the row panel as listener from the given cell component.
     */
    public void removeListener(java.awt.Component c, PanelListRowPanel aListener) {
        // Mirrors addListener; the DateCombo branch also falls through here.
        if (c instanceof DateCombo) {
            final DateField lField = (DateField) ((DateCombo) c).getEditor();
            lField.removeMouseListener(aListener);
        }
        if (c instanceof JComboBox) {
            ((JComboBox) c).removeActionListener(aListener);
            return;
        }
        if (c instanceof ActionPanel) {
            ((ActionPanel) c).removeActionListener(aListener);
            return;
        }
        if (c instanceof JTextField) {
            ((JTextField) c).removeActionListener(aListener);
            return;
        }
        if (c instanceof JCheckBox) {
            ((JCheckBox) c).removeActionListener(aListener);
            return;
        }
    }


    /**
     * Set new cell value for a table cell
     * 
     * @param   colIndex - Column number the cell belongs to
     * @param   component - Component containing the cell value to set
     * @param   value - Object conatining the cell value
     */
    public void setCellValue(int colIndex, JComponent component, Object value) {
        final PanelListColumn lColumn = getColumn(colIndex);
        if (lColumn != null)
            lColumn.setCellValue(component, value);
    }


    /**
     * Set new maximum column width for column with given index.
     * 
     * @param   index column number
     * @param   width maximum with for column
     */
    public void setColumnMaxWidth(int index, int width) {
        final PanelListColumn column = getColumn(index);
        // Neither recalculates the total width nor fires an event, even if the column width
        // shrinks.
        column.setMaxWidth(width);
    }


    /**
     * Set column width for column with given index.
     * 
     * @param   index column number
     * @param   width column width
     */
    public void setColumnWidth(int index, int width) {
        // Indexes past the end are ignored. The column clamps the width, so the stored value can
        // differ from the requested one.
        if (index < getColumnCount()) {
            final PanelListColumn column = getColumn(index);
            if (column.getWidth() == width)
                return;
            column.setWidth(width);
            recalcWidthCache();
            fireColumnWidthChanged(index);
        }
    }
}
