/*
 * Paints an etched frame and adds a 6-pixel gap inside it on every side.
 */
package com.calbetra.swing;

import java.awt.Component;
import java.awt.Insets;
import java.awt.Graphics;

import javax.swing.border.AbstractBorder;
import javax.swing.border.EtchedBorder;

/**
 * Border of a group of fields without title: an etched frame with room inside.
 */
public class IFUntitledBorder extends AbstractBorder {

	private static final int GAP = 6;

	private final EtchedBorder mEtched = new EtchedBorder();

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		mEtched.paintBorder(c, g, x, y, width, height);
	}

	@Override
	public Insets getBorderInsets(Component c, Insets insets) {
		Insets lEtched = mEtched.getBorderInsets(c);
		// Each side is the etched inset plus GAP: with etched insets of 2, every side gets 8.
		insets.set(lEtched.top + GAP, lEtched.left + GAP, lEtched.bottom + GAP, lEtched.right + GAP);
		// Fills the Insets object passed in instead of creating a new one.
		return insets;
	}
}
