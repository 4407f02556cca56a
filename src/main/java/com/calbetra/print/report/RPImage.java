/*
 * Places an image at the cursor as a step in a container's sequence of objects. The image's size
 * is fixed once, in the constructor, and measuring and drawing move the cursor by the same rule.
 */
package com.calbetra.print.report;

import ifactory.printing.PrinterObject;
import ifactory.printing.PrinterObjectParent;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.ImageIcon;

/**
 * An image at the cursor, one point per pixel. The cursor moves right past the image and down so
 * that the text following on the line stands on the image's bottom edge. No image prints nothing.
 */
public class RPImage extends PrinterObject {

	private final Image mImage;
	private final int mWidth;
	private final int mHeight;

	public RPImage(PrinterObjectParent pParent, Image pImage) {
		super(pParent);
		mImage = pImage;
		// ImageIcon waits until the image is loaded, so its size is known here.
		ImageIcon lIcon = pImage != null ? new ImageIcon(pImage) : null;
		// A size reported as negative, as for an image whose size is not known, becomes 0, so the
		// cursor never moves backwards.
		mWidth = lIcon != null ? Math.max(0, lIcon.getIconWidth()) : 0;
		mHeight = lIcon != null ? Math.max(0, lIcon.getIconHeight()) : 0;
	}

	@Override
	public int calculateHeight(Rectangle pRect, Point pPos, Graphics pGraphics) {
		// Returns the full image height, although the cursor moves down by less, as move() shows.
		move(pPos, pGraphics);
		return mHeight;
	}

	@Override
	protected void draw() {
		if (mImage != null) {
			mGraphics.drawImage(mImage, mCursor.x, mCursor.y, mWidth, mHeight, null);
		}
		move(mCursor, mGraphics);
	}

	private void move(Point pPos, Graphics pGraphics) {
		pPos.x += mWidth;
		pPos.y += Math.max(0, mHeight - pGraphics.getFontMetrics().getHeight());
	}
}
