/*
 * Paints a line across the centre of the component, with filled triangle heads at one or both
 * ends, in the foreground colour. Orientation and the arrow flags are the only state.
 * setOrientation lays the component out again because the preferred size swaps its axes, while
 * setArrows only repaints. Unless a size was set explicitly, the preferred size reserves room for
 * the heads across the line and 10 pixels along it.
 */
package com.calbetra.swing;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;

import javax.swing.JComponent;
import javax.swing.SwingConstants;

/**
 * A line through the middle of the component, horizontal or vertical, optionally with arrow
 * heads, as used for fraction bars and arrows in formulas. It is drawn in the foreground colour.
 */
public class IFLine extends JComponent {

	public static final int NO_ARROWS = 0;
	/** Arrow head at the end: right or bottom. */
	public static final int ARROW_END = 1;
	/** Arrow head at the start: left or top. */
	public static final int ARROW_START = 2;
	/**
	 * These are bit flags, so ARROW_BOTH is 3 and paintComponent tests each bit on its own.
	 */
	public static final int ARROW_BOTH = ARROW_START | ARROW_END;

	/**
	 * Half the width of an arrow head in pixels; the head is twice this long from tip to base.
	 */
	private static final int ARROW_SIZE = 4;

	private int mOrientation = SwingConstants.HORIZONTAL;
	private int mArrows = NO_ARROWS;

	public IFLine() {
		super();
		setForeground(java.awt.Color.black);
	}

	/**
	 * @param orientation SwingConstants.HORIZONTAL (0) or SwingConstants.VERTICAL (1)
	 */
	public void setOrientation(int orientation) {
		mOrientation = orientation;
		// The preferred size depends on the orientation, so the layout must be redone.
		revalidate();
		repaint();
	}

	/**
	 * @param arrows NO_ARROWS, ARROW_END, ARROW_START or ARROW_BOTH
	 */
	public void setArrows(int arrows) {
		mArrows = arrows;
		repaint();
	}

	@Override
	public Dimension getPreferredSize() {
		if (isPreferredSizeSet()) {
			return super.getPreferredSize();
		}
		// Without arrows the line is 3 pixels thick; with arrows it is 2 * 4 + 1 = 9, the full
		// head width with the line in the middle.
		int lThickness = mArrows == NO_ARROWS ? 3 : 2 * ARROW_SIZE + 1;
		return mOrientation == SwingConstants.VERTICAL ? new Dimension(lThickness, 10) : new Dimension(10, lThickness);
	}

	@Override
	public Dimension getMinimumSize() {
		return isMinimumSizeSet() ? super.getMinimumSize() : getPreferredSize();
	}

	@Override
	protected void paintComponent(Graphics g) {
		// Drawing works on a copy, so the antialiasing hint and colour don't leak into the
		// caller's Graphics; the copy is disposed in finally.
		Graphics2D g2 = (Graphics2D) g.create();
		try {
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2.setColor(getForeground());
			int w = getWidth();
			int h = getHeight();
			if (mOrientation == SwingConstants.VERTICAL) {
				// Integer halving: on a width of 9 the line sits at x = 4, which leaves 4 pixels
				// on each side for a head.
				int x = w / 2;
				g2.drawLine(x, 0, x, h - 1);
				if ((mArrows & ARROW_START) != 0) {
					// Start head: the tip is at y = 0 and the base lies 8 pixels down, 8 pixels
					// wide.
					g2.fill(new Polygon(new int[] { x - ARROW_SIZE, x, x + ARROW_SIZE }, new int[] { ARROW_SIZE * 2, 0, ARROW_SIZE * 2 }, 3));
				}
				if ((mArrows & ARROW_END) != 0) {
					g2.fill(new Polygon(new int[] { x - ARROW_SIZE, x, x + ARROW_SIZE },
						new int[] { h - 1 - ARROW_SIZE * 2, h - 1, h - 1 - ARROW_SIZE * 2 }, 3));
				}
			} else {
				int y = h / 2;
				g2.drawLine(0, y, w - 1, y);
				if ((mArrows & ARROW_START) != 0) {
					g2.fill(new Polygon(new int[] { ARROW_SIZE * 2, 0, ARROW_SIZE * 2 }, new int[] { y - ARROW_SIZE, y, y + ARROW_SIZE }, 3));
				}
				if ((mArrows & ARROW_END) != 0) {
					// The end head's tip lies at w - 1, the last visible pixel.
					g2.fill(new Polygon(new int[] { w - 1 - ARROW_SIZE * 2, w - 1, w - 1 - ARROW_SIZE * 2 },
						new int[] { y - ARROW_SIZE, y, y + ARROW_SIZE }, 3));
				}
			}
		} finally {
			g2.dispose();
		}
	}
}
