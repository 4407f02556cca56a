/*
 * Changes the font of the graphics as a step in a container's sequence of objects, and shifts the
 * cursor so that the line height of the new font lines up with that of the old one. Measuring and
 * drawing go through the same change method, so both move the cursor in the same way.
 */
package com.calbetra.print.report;

import ifactory.printing.PrinterObject;
import ifactory.printing.PrinterObjectParent;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * Switches the font for the objects that follow in the container. The cursor moves by the
 * difference of the two line heights, so text in the new font keeps the baseline of the old one;
 * a font change between two line breaks thus makes a break of the new font's height.
 */
public class RPFont extends PrinterObject {

	private final Font mFont;

	public RPFont(PrinterObjectParent pParent, Font pFont) {
		super(pParent);
		mFont = pFont;
	}

	@Override
	public int calculateHeight(Rectangle pRect, Point pPos, Graphics pGraphics) {
		// Returns how far the cursor moved. For a taller font this is negative: from y 100, a line
		// height of 10 changed to 14 moves the cursor to 96 and gives -4.
		int lStartY = pPos.y;
		change(pRect, pPos, pGraphics);
		return pPos.y - lStartY;
	}

	@Override
	protected void draw() {
		change(mClip, mCursor, mGraphics);
	}

	private void change(Rectangle pRect, Point pPos, Graphics pGraphics) {
		// Both heights are read before setFont, because getFontMetrics() with no argument measures
		// the font that is current now.
		int lOldHeight = pGraphics.getFontMetrics().getHeight();
		int lNewHeight = pGraphics.getFontMetrics(mFont).getHeight();
		pGraphics.setFont(mFont);
		// The cursor never moves above the top of the container.
		pPos.y = Math.max(pRect.y, pPos.y + lOldHeight - lNewHeight);
	}
}
