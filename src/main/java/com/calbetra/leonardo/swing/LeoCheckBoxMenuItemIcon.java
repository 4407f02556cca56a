/*
 * Draws a tick for checkbox menu items, reading the state of the component it paints for, so the
 * icon never needs updating when the selection changes.
 */
package com.calbetra.leonardo.swing;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.AbstractButton;
import javax.swing.Icon;

/**
 * Check mark of the font size menu items: a tick while the item is selected, nothing otherwise.
 * It holds no state, so all items share one instance.
 */
public class LeoCheckBoxMenuItemIcon implements Icon {

	private static final int SIZE = 12;

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		// The component is taken to be an AbstractButton; any other component fails the cast.
		if (!((AbstractButton) c).isSelected()) {
			return;
		}
		// Works on a copy, so the antialiasing and stroke don't leak into the menu's Graphics; the
		// finally block disposes of it.
		Graphics2D lGraphics = (Graphics2D) g.create();
		try {
			lGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			lGraphics.setColor(c.isEnabled() ? c.getForeground() : Color.GRAY);
			lGraphics.setStroke(new BasicStroke(2f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
			// With SIZE 12 the tick runs from (x+2, y+6) down to (x+5, y+9) and up to (x+10, y+2).
			lGraphics.drawPolyline(new int[] { x + 2, x + 5, x + SIZE - 2 }, new int[] { y + SIZE / 2, y + SIZE - 3, y + 2 }, 3);
		} finally {
			lGraphics.dispose();
		}
	}

	@Override
	public int getIconWidth() {
		return SIZE;
	}

	@Override
	public int getIconHeight() {
		return SIZE;
	}
}
