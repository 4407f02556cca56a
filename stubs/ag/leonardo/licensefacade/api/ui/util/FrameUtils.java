/*
 * Stand-in for the licence client library (ag.leonardo licence facade), outside code that can't be had.
 */
package ag.leonardo.licensefacade.api.ui.util;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;

/** Places windows. */
public final class FrameUtils {

	private FrameUtils() {
	}

	/**
	 * Centres the window over its owner, or over the screen when the owner is null or not shown,
	 * and keeps it on the screen.
	 */
	public static void center(Component pOwner, Window pWindow) {
		Rectangle lScreen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
		Rectangle lOver = lScreen;
		if (pOwner != null && pOwner.isShowing()) {
			Point lOrigin = pOwner.getLocationOnScreen();
			lOver = new Rectangle(lOrigin, pOwner.getSize());
		}
		int lX = lOver.x + (lOver.width - pWindow.getWidth()) / 2;
		int lY = lOver.y + (lOver.height - pWindow.getHeight()) / 2;
		lX = Math.max(lScreen.x, Math.min(lX, lScreen.x + lScreen.width - pWindow.getWidth()));
		lY = Math.max(lScreen.y, Math.min(lY, lScreen.y + lScreen.height - pWindow.getHeight()));
		pWindow.setLocation(lX, lY);
	}
}
