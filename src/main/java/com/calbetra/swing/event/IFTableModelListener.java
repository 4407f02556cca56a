/*
 * One callback for each kind of row change, all taking the same event type.
 */
package com.calbetra.swing.event;

import java.util.EventListener;

/**
 * Listener of a table model: told of rows that were added, changed, moved or removed.
 */
public interface IFTableModelListener extends EventListener {

	void rowAdded(IFTableModelEvent ev);

	void rowChanged(IFTableModelEvent ev);

	void rowMoved(IFTableModelEvent ev);

	void rowRemoved(IFTableModelEvent ev);
}
