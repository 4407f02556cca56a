/*
 * Moves the cursor right to a tab stop as a step in a container's sequence of objects. Measuring
 * and drawing share one rule, and only the x position changes.
 */
package com.calbetra.print.report;

import ifactory.printing.PrintTextWorker;
import ifactory.printing.PrinterObject;
import ifactory.printing.PrinterObjectParent;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * Moves the cursor right to a tab stop, counted in widths of the spacing character of the
 * report's default font from the left edge of the container, so stops line up whatever the font.
 * A cursor already past the stop stays where it is.
 */
public class RPTabulator extends PrinterObject {

	private final int mTab;

	public RPTabulator(PrinterObjectParent pParent, int pTab) {
		super(pParent);
		mTab = pTab;
	}

	@Override
	public int calculateHeight(Rectangle pRect, Point pPos, Graphics pGraphics) {
		move(pRect, pPos, pGraphics);
		// A tab moves only across, so it adds no height.
		return 0;
	}

	@Override
	protected void draw() {
		move(mClip, mCursor, mGraphics);
	}

	private void move(Rectangle pRect, Point pPos, Graphics pGraphics) {
		// The stop is measured in the report's default font and not in the current one; if its
		// spacing character were 2 points wide, tab 10 in a container starting at x 40 would give
		// a stop at 60.
		int lStop = pRect.x + mTab * pGraphics.getFontMetrics(RPReport.DEFAULT_FONT).charWidth(PrintTextWorker.SPACING_CHAR);
		pPos.x = Math.max(pPos.x, lStop);
	}
}
