/*
 * Combo box model for colors that starts with the LeoColors.RTF_COLORS array as its items.
 */
package com.calbetra.leonardo.gui.colorcombo;

import com.calbetra.leonardo.swing.LeoColors;

import java.awt.Color;

import javax.swing.DefaultComboBoxModel;

public class ColorComboBoxModel extends DefaultComboBoxModel<Color> {
	protected static final Color[] DEFAULT_COLORS = LeoColors.RTF_COLORS;

	public ColorComboBoxModel() {
		super(DEFAULT_COLORS);
	}
}
