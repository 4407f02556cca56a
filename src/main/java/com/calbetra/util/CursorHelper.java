/*
 * Static helpers that set the wait cursor or the default cursor on one component or on the
 * application's windows, to mark the start and end of a long job.
 */
package com.calbetra.util;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Window;

/**
 * Shows the wait cursor over a window, or over all windows, while a long job runs.
 */
public final class CursorHelper {

	private CursorHelper() {
	}

	private static void setCursor(Component component, Cursor cursor) {
		// A null component is ignored.
		if (component == null) {
			return;
		}
		component.setCursor(cursor);
	}

	public static void setWaitCursor(Component component) {
		setCursor(component, Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}

	public static void setDefaultCursor(Component component) {
		setCursor(component, Cursor.getDefaultCursor());
	}

	/**
	 * The wait cursor over every window that is shown.
	 */
	public static void setWaitCursor() {
		for (Window lWindow : Window.getWindows()) {
			// Only windows that are shown get the wait cursor.
			if (lWindow.isShowing()) {
				setWaitCursor(lWindow);
			}
		}
	}

	/**
	 * The default cursor over every window.
	 */
	public static void setDefaultCursor() {
		// Every window gets the default cursor back, hidden ones too, so a window hidden during
		// the job does not keep the wait cursor.
		for (Window lWindow : Window.getWindows()) {
			setDefaultCursor(lWindow);
		}
	}
}
