/*
 * A daemon thread looks at every window about every 20 ms, disposes each showing JDialog whose
 * content pane starts with a JOptionPane, and records its title in a list it shares with the test
 * thread under a lock. close stops the loop through the volatile flag and an interrupt, and
 * getTitles hands out a copy of the titles.
 */
package com.calbetra.swing;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Closes the alerts that tests provoke, so a modal alert doesn't block the test, and keeps their
 * titles.
 */
public final class AlertCloser implements AutoCloseable {

	private final List<String> mTitles = new ArrayList<>();
	private final Thread mThread;
	private volatile boolean mRunning = true;

	public AlertCloser() {
		mThread = new Thread(() -> {
			while (mRunning) {
				for (Window lWindow : Window.getWindows()) {
					// Only option-pane dialogs are closed; any other dialog a test drives stays
					// open.
					if (lWindow instanceof JDialog lDialog && lDialog.isShowing()
							&& lDialog.getContentPane().getComponentCount() > 0
							&& lDialog.getContentPane().getComponent(0) instanceof JOptionPane) {
						synchronized (mTitles) {
							mTitles.add(lDialog.getTitle());
						}
						lDialog.dispose();
					}
				}
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					return;
				}
			}
		}, "alert-closer");
		mThread.setDaemon(true);
		mThread.start();
	}

	public List<String> getTitles() {
		synchronized (mTitles) {
			return new ArrayList<>(mTitles);
		}
	}

	@Override
	public void close() {
		mRunning = false;
		// The interrupt cuts the sleep short, so the thread ends at once instead of after its next
		// pass.
		mThread.interrupt();
	}
}
