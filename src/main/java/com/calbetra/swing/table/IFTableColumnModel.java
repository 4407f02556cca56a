/*
 * Holds the ordered list of columns and a left inset, and tells listeners such as the table and
 * its header about each column added. The total width, the inset plus all column widths, sizes the
 * table and the header.
 */
package com.calbetra.swing.table;

import com.calbetra.swing.event.IFTableColumnModelEvent;
import com.calbetra.swing.event.IFTableColumnModelListener;

import java.util.ArrayList;

import javax.swing.event.EventListenerList;

/**
 * The columns of an IFTable and its header, left to right after a left inset.
 */
public class IFTableColumnModel {

	protected ArrayList<IFTableColumn> fColumns = new ArrayList<IFTableColumn>();

	/**
	 * getListeners returns a new array, so a listener may unregister itself while it is being
	 * notified.
	 */
	protected EventListenerList fListenerList = new EventListenerList();

	/**
	 * Space in pixels before the first column.
	 */
	protected int fLeftInset = 22;

	public void addColumn(IFTableColumn column) {
		fColumns.add(column);
		// The event carries the new column's index, which is its place at the end of the list.
		IFTableColumnModelEvent lEvent = new IFTableColumnModelEvent(this, fColumns.size() - 1);
		for (IFTableColumnModelListener lListener : fListenerList.getListeners(IFTableColumnModelListener.class)) {
			lListener.columnAdded(lEvent);
		}
	}

	public IFTableColumn getColumn(int columnIndex) {
		return fColumns.get(columnIndex);
	}

	public int getColumnCount() {
		return fColumns.size();
	}

	public int getLeftInset() {
		return fLeftInset;
	}

	public void setLeftInset(int leftInset) {
		// Fires no event; the header reads the inset only when it builds its titles.
		fLeftInset = leftInset;
	}

	/**
	 * Left inset plus the widths of all columns.
	 */
	public int getTotalColumnWidth() {
		// Example: an inset of 22 with columns of 100 and 80 pixels gives 202.
		int lWidth = fLeftInset;
		for (IFTableColumn lColumn : fColumns) {
			lWidth += lColumn.getWidth();
		}
		return lWidth;
	}

	public void addColumnModelListener(IFTableColumnModelListener listener) {
		fListenerList.add(IFTableColumnModelListener.class, listener);
	}

	public void removeColumnModelListener(IFTableColumnModelListener listener) {
		fListenerList.remove(IFTableColumnModelListener.class, listener);
	}
}
