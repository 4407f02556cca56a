/*
 * An AWT canvas that loads an image synchronously and then sizes and paints itself from it.
 */
package com.calbetra.awt;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.net.URL;

/**
 * Canvas that shows an image in its natural size.
 */
public class ImageCanvas extends Canvas {

	/**
	 * Transient, so a serialized canvas comes back without an image and paints nothing.
	 */
	private transient Image mImage;

	public ImageCanvas() {
		super();
	}

	/**
	 * Loads the image from a class path resource, e.g. "/images/logo.jpg", and waits until it is
	 * there. A missing resource leaves the canvas empty.
	 */
	public void setImage(String resource) {
		// Without a leading '/', the name is resolved relative to this class's package.
		URL lUrl = ImageCanvas.class.getResource(resource);
		if (lUrl == null) {
			mImage = null;
		} else {
			mImage = Toolkit.getDefaultToolkit().getImage(lUrl);
			MediaTracker lTracker = new MediaTracker(this);
			lTracker.addImage(mImage, 0);
			try {
				// Blocks the calling thread until the image has loaded or failed; on interrupt the
				// flag is restored and the canvas keeps whatever part has arrived.
				lTracker.waitForID(0);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		// Invalidating makes the next layout ask for the new preferred size.
		invalidate();
		repaint();
	}

	@Override
	public Dimension getPreferredSize() {
		if (mImage == null) {
			return new Dimension(0, 0);
		}
		// getWidth and getHeight return -1 while the size is still unknown, and that is clamped to
		// 0.
		return new Dimension(Math.max(0, mImage.getWidth(this)), Math.max(0, mImage.getHeight(this)));
	}

	@Override
	public void paint(Graphics g) {
		if (mImage != null) {
			g.drawImage(mImage, 0, 0, this);
		}
	}
}
