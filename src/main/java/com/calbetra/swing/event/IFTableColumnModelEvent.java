/*
 * Carries only the source and the index of the affected column.
 */
package com.calbetra.swing.event;

import java.util.EventObject;

/**
 * Tells the listeners of a table column model which column was added, removed, resized or
 * retitled.
 */
public class IFTableColumnModelEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	protected int fColumnIndex;

	public IFTableColumnModelEvent(Object source, int columnIndex) {
		super(source);
		// A margin change reaches listeners as a ChangeEvent instead, so it needs no index.
		fColumnIndex = columnIndex;
	}

	public int getColumnIndex() {
		return fColumnIndex;
	}
}
