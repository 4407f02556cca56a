/*
 * Hands every cell to the wrapped renderer, then changes only the component returned for the
 * closed display of a non-editable combo box, using the mandatory flag that callers set.
 */
package com.calbetra.util;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Wraps the renderer of a combo box on macOS, where the combo box doesn't paint its background:
 * a mandatory combo box gets its colour from this renderer instead. The value in the closed combo
 * box (index -1) is painted in MandatoryColorManager.MANDATORY while the mandatory flag is set.
 */
public class QuaquaComboBoxCellRenderer implements ListCellRenderer<Object> {

	private final ListCellRenderer<Object> mRenderer;
	private final boolean mInTable;
	private final boolean mEditable;
	private boolean mMandatory;

	/**
	 * @param renderer the renderer that draws the items
	 * @param inTable true when the combo box is a table cell, which then is drawn without border
	 * @param editable true when the combo box is editable, so its editor shows the value
	 */
	@SuppressWarnings("unchecked")
	public QuaquaComboBoxCellRenderer(ListCellRenderer<?> renderer, boolean inTable, boolean editable) {
		// The unchecked cast lets the wrapped renderer take any value; the values come from the
		// same combo box.
		mRenderer = (ListCellRenderer<Object>) renderer;
		mInTable = inTable;
		mEditable = editable;
	}

	public void setMandatory(boolean mandatory) {
		// Only stored; it shows the next time the combo box paints its value.
		mMandatory = mandatory;
	}

	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		@SuppressWarnings("unchecked")
		Component lComponent = mRenderer.getListCellRendererComponent((JList<Object>) list, value, index, isSelected,
			cellHasFocus);
		// Index -1 is the closed display; the rows of the open popup stay as the wrapped renderer
		// made them.
		if (index == -1 && !mEditable) {
			if (lComponent instanceof JComponent lJComponent) {
				// Without the flag the component is transparent, so the combo box's own look shows
				// through.
				lJComponent.setOpaque(mMandatory);
				if (mInTable) {
					lJComponent.setBorder(null);
				}
			}
			if (mMandatory) {
				lComponent.setBackground(MandatoryColorManager.MANDATORY);
				// Black text on the mandatory colour; without the flag the wrapped renderer's
				// colours stay.
				lComponent.setForeground(Color.black);
			}
		}
		return lComponent;
	}
}
