/*
 * Copies the preferred size of another component so that it can stand in for it in a layout row.
 */
package com.calbetra.swing;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JPanel;

/**
 * Empty panel that takes the size of another component, so that a row without that component
 * keeps the same layout as a row with it.
 */
public class IFPlaceholderPanel extends JPanel {

	private transient Component mSource;

	public IFPlaceholderPanel() {
		super();
	}

	/**
	 * @param source the component whose preferred size this panel takes
	 */
	public void setSource(Component source) {
		// Revalidation makes the layout ask for the new size right away.
		mSource = source;
		revalidate();
	}

	@Override
	public Dimension getPreferredSize() {
		return mSource != null ? mSource.getPreferredSize() : super.getPreferredSize();
	}

	@Override
	public Dimension getMinimumSize() {
		// The minimum is also the source's preferred size, so a layout that shrinks to minimum
		// sizes still keeps the rows aligned.
		return mSource != null ? mSource.getPreferredSize() : super.getMinimumSize();
	}
}
