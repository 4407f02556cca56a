/*
 * Five callbacks: four take an event with a column index, and the margin change takes only a
 * ChangeEvent.
 */
package com.calbetra.swing.event;

import java.util.EventListener;

import javax.swing.event.ChangeEvent;

/**
 * Listener of a table column model: told of added and removed columns, of width and title changes
 * and of a changed margin between the columns.
 */
public interface IFTableColumnModelListener extends EventListener {

	void columnAdded(IFTableColumnModelEvent ev);

	void columnRemoved(IFTableColumnModelEvent ev);

	void columnWidthChanged(IFTableColumnModelEvent ev);

	void columnTitleChanged(IFTableColumnModelEvent ev);

	void columnMarginChanged(ChangeEvent ev);
}
