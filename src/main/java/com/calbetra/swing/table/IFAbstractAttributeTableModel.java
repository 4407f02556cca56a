/*
 * Keeps an ordered list of attribute names, one per column, and a list of listeners for row
 * events. Subclasses hold the rows behind the abstract accessors and call the fire methods after
 * each change. Each fire method hands the event to every registered IFTableModelListener in turn.
 * disconnect relies on getRowCount to announce the removal of all rows as a single event covering
 * the whole range.
 */
package com.calbetra.swing.table;

import com.calbetra.swing.event.IFTableModelEvent;
import com.calbetra.swing.event.IFTableModelListener;

import java.util.ArrayList;

import javax.swing.event.EventListenerList;

/**
 * Base of the table models whose columns show attributes of the row objects. Column i shows the
 * attribute added i-th by addAttributeName. Subclasses hold the rows and tell the listeners, such
 * as an IFTable, about every added, changed or removed row.
 */
public abstract class IFAbstractAttributeTableModel {

	protected EventListenerList fListenerList = new EventListenerList();

	/**
	 * The position in this list is the column index. Duplicates are kept, so two columns can show
	 * the same attribute.
	 */
	protected ArrayList<String> fAttributeNames = new ArrayList<String>();

	public void addAttributeName(String name) {
		fAttributeNames.add(name);
	}

	/**
	 * Null for a column index that has no attribute name.
	 */
	public String getAttributeName(int columnIndex) {
		// An index out of range, negative ones included, gives null instead of throwing.
		if (columnIndex >= 0 && columnIndex < fAttributeNames.size()) {
			return fAttributeNames.get(columnIndex);
		}
		return null;
	}

	public void addModelListener(IFTableModelListener listener) {
		fListenerList.add(IFTableModelListener.class, listener);
	}

	public void removeModelListener(IFTableModelListener listener) {
		fListenerList.remove(IFTableModelListener.class, listener);
	}

	/**
	 * Tells the listeners that all rows are gone. The rows themselves are the subclass's to drop.
	 */
	public void disconnect() {
		// With 5 rows the event covers 0..4. An empty model fires nothing, since the range 0..-1
		// would hold no rows.
		if (getRowCount() > 0) {
			fireRowRemoved(new IFTableModelEvent(this, 0, getRowCount() - 1));
		}
	}

	protected void fireRowAdded(IFTableModelEvent ev) {
		// getListeners returns a new array, so a listener may remove itself while the loop runs.
		for (IFTableModelListener lListener : fListenerList.getListeners(IFTableModelListener.class)) {
			lListener.rowAdded(ev);
		}
	}

	protected void fireRowChanged(IFTableModelEvent ev) {
		for (IFTableModelListener lListener : fListenerList.getListeners(IFTableModelListener.class)) {
			lListener.rowChanged(ev);
		}
	}

	protected void fireRowRemoved(IFTableModelEvent ev) {
		for (IFTableModelListener lListener : fListenerList.getListeners(IFTableModelListener.class)) {
			lListener.rowRemoved(ev);
		}
	}

	public abstract int getRowCount();

	public abstract Object getValue(int rowIndex, int columnIndex);

	public abstract void setValue(int rowIndex, int columnIndex, Object value);

	public abstract void removeRow(int rowIndex);
}
