/*
 * Adds nothing to JRadioButton beyond passing on the default constructor.
 */
package com.calbetra.swing;

import javax.swing.JRadioButton;

/**
 * Radio button of the program's dialogs.
 */
public class IFRadioButton extends JRadioButton {

	public IFRadioButton() {
		super();
	}
}
