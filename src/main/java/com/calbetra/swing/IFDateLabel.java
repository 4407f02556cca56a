/*
 * Formatting, including the null case, is left to IFStringUtils.formatDate; the label shows its
 * result.
 */
package com.calbetra.swing;

import com.calbetra.util.IFStringUtils;

/**
 * Label that shows a date as dd.MM.yyyy.
 */
public class IFDateLabel extends IFLabel {

	public IFDateLabel() {
		super();
	}

	/**
	 * Shows a Calendar or Date; null empties the label.
	 */
	public void setValue(Object value) {
		setText(IFStringUtils.formatDate(value));
	}
}
