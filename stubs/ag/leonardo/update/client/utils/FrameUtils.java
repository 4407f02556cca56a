/*
 * Stand-in for the software update client library (ag.leonardo.update.client), outside code that can't be had.
 */
package ag.leonardo.update.client.utils;

import java.awt.Component;
import java.awt.Window;

/** Places windows. */
public final class FrameUtils {

	private FrameUtils() {
	}

	/** Centres the window over its owner, or over the screen without one, keeping it on screen. */
	public static void center(Component pOwner, Window pWindow) {
		ag.leonardo.licensefacade.api.ui.util.FrameUtils.center(pOwner, pWindow);
	}
}
