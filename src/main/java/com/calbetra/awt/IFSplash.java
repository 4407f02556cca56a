/*
 * A start-up frame that can centre itself on the screen.
 */
package com.calbetra.awt;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;

/**
 * Window shown while the program starts; subclasses lay out its content.
 */
public class IFSplash extends Frame {

	public IFSplash() {
		super();
	}

	/**
	 * Centres the window on the screen; call it after pack.
	 */
	public void center() {
		// A 400×300 window on a 1920×1080 screen goes to (760, 390); at size 0×0 its top-left
		// corner would land at the centre instead.
		Dimension lScreen = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension lSize = getSize();
		setLocation((lScreen.width - lSize.width) / 2, (lScreen.height - lSize.height) / 2);
	}
}
