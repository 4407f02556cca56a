/*
 * Adds nothing to JLabel beyond passing on the default constructor.
 */
package com.calbetra.swing;

import javax.swing.JLabel;

/**
 * Label of the program's dialogs.
 */
public class IFLabel extends JLabel {

	public IFLabel() {
		super();
	}
}
