/*
 * Adds nothing to JMenuItem beyond the two constructors it passes on.
 */
package com.calbetra.swing;

import javax.swing.JMenuItem;

/**
 * Menu item of the program's menus.
 */
public class IFMenuItem extends JMenuItem {

	public IFMenuItem() {
		super();
	}

	public IFMenuItem(String text) {
		super(text);
	}
}
