/*
 * Describes one column: its title, its pixel width, an optional cell background and the cells it
 * creates. Text cells turn values into text with formatValue and turn entered text back into
 * values with parseText, which subclasses override for other kinds of value.
 */
package com.calbetra.swing.table;

import java.awt.Color;
import java.text.ParseException;

import javax.swing.JTextField;

/**
 * A column of an IFTable: its title, its width in pixels and the cells that show and edit its kind
 * of value. Text-like columns convert between the value and its text with formatValue and
 * parseText.
 */
public abstract class IFTableColumn {

	protected Object fHeaderValue;
	protected int fWidth;
	/**
	 * Null leaves the cells on their default background.
	 */
	protected Color fBackgroundColor;

	protected IFTableColumn(Object headerValue, int width) {
		fHeaderValue = headerValue;
		fWidth = width;
	}

	public Object getHeaderValue() {
		return fHeaderValue;
	}

	public int getWidth() {
		return fWidth;
	}

	/**
	 * Creates a new cell for one row. The cell is a component.
	 */
	public abstract IFTableCell createCell();

	/**
	 * Text shown for a value; null shows as empty text.
	 */
	public String formatValue(Object value) {
		return value == null ? "" : value.toString();
	}

	/**
	 * Value of an entered text; throws when the text is no valid value of this column.
	 */
	public Object parseText(String text) throws ParseException {
		// Never throws here: an empty entry becomes null, and any other entry stays as the text.
		return text.isEmpty() ? null : text;
	}

	/**
	 * Pixel width of a text field that shows the given number of characters.
	 */
	protected static int widthOfCharacters(int characters) {
		// Measured with a text field of that many columns, so the width follows the current look
		// and feel's font.
		return new JTextField(characters).getPreferredSize().width;
	}
}
