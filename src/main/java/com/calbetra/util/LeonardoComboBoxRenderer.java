/*
 * Draws combo box entries as an opaque label, so the background the combo box hands in is painted,
 * and gives empty values a space.
 */
package com.calbetra.util;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

/**
 * Renderer of the program's combo boxes. The value shown in the closed combo box is painted
 * opaque in the background that the combo box hands over, so a mandatory combo box shows its
 * colour; an empty item keeps the height of a text row.
 */
public class LeonardoComboBoxRenderer extends BasicComboBoxRenderer {

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		setOpaque(true);
		if (value == null || value.toString().isEmpty()) {
			// A label with empty text and no icon has no text height, so one space keeps null and
			// empty entries as tall as the others.
			setText(" "); //$NON-NLS-1$
		}
		return this;
	}
}
