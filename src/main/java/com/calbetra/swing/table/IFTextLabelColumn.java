/*
 * Column of read-only text cells on the column's background color, sized in characters; its cells
 * are never editable or focusable.
 */
package com.calbetra.swing.table;

import java.awt.Color;

import javax.swing.SwingConstants;

/**
 * Column that shows its values as text the user cannot edit, on the given background. Its width
 * is given in characters.
 */
public class IFTextLabelColumn extends IFTableColumn {

	public IFTextLabelColumn(Object headerValue, int characters, Color background) {
		super(headerValue, widthOfCharacters(characters));
		// Stored in the inherited field, which each new text cell reads when it is created.
		fBackgroundColor = background;
	}

	@Override
	public IFTableCell createCell() {
		return new IFTableTextCell(this, false, SwingConstants.LEADING);
	}
}
