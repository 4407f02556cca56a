/*
 * Adds to JButton only setFocusTraversable, which switches keyboard focus on or off through the
 * focusable flag.
 */
package com.calbetra.swing;

import javax.swing.JButton;

/**
 * Button of the program's dialogs.
 */
public class IFButton extends JButton {

	public IFButton() {
		super();
	}

	public IFButton(String text) {
		super(text);
	}

	/**
	 * Whether the button can get the focus with the keyboard.
	 */
	public void setFocusTraversable(boolean traversable) {
		setFocusable(traversable);
	}
}
