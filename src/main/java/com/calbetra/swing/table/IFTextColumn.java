/*
 * Text column sized in characters; its cells edit text, unless the column is read-only, in which
 * case they are neither editable nor focusable.
 */
package com.calbetra.swing.table;

import javax.swing.SwingConstants;

/**
 * Column of text values. Its width is given in characters. An emptied cell gives null.
 */
public class IFTextColumn extends IFTableColumn {

	private final boolean fReadOnly;

	public IFTextColumn(Object headerValue, int characters, boolean readOnly) {
		super(headerValue, widthOfCharacters(characters));
		fReadOnly = readOnly;
	}

	@Override
	public IFTableCell createCell() {
		return new IFTableTextCell(this, !fReadOnly, SwingConstants.LEADING);
	}
}
