/*
 * Holds the settings RPTable reads for one column: width, header text, the index of its values in
 * each row, alignments, fonts and insets. The constructor fixes the width, header, column number
 * and cell alignment; setters change the rest before the table prints.
 */
package com.calbetra.print.report;

import java.awt.Font;
import java.awt.Insets;

/**
 * A column of an {@link RPTable}: its width in points, its header text, the index of its values in
 * the rows, and how header and cells are aligned, set in type and padded. A font left unset is the
 * one current where the table prints.
 */
public class RPTableColumn implements RPTableConstants {

	/**
	 * Gives 1 point above and below and 2 points on each side, so a 60-point column leaves 56
	 * points for text. Every column shares this one Insets object until a setter replaces it.
	 */
	private static final Insets DEFAULT_INSETS = new Insets(1, 2, 1, 2);

	private final int mWidth;
	private final String mHeader;
	private final int mColumnNumber;
	private final int mAlignment;
	private int mHeaderAlignment;
	private Font mHeaderFont;
	private Font mDefaultFont;
	private Insets mHeaderInsets = DEFAULT_INSETS;
	private Insets mCellInsets = DEFAULT_INSETS;

	/**
	 * @param pWidth width in points
	 * @param pHeader header text, null or empty for none
	 * @param pColumnNumber index of the column's values in each row
	 * @param pType kind of the values; {@link #TYPE_TEXT}, the cells print their text as it is
	 * @param pAlignment alignment of the cells, also of the header until set otherwise
	 */
	public RPTableColumn(int pWidth, String pHeader, int pColumnNumber, int pType, int pAlignment) {
		mWidth = pWidth;
		// Null turns into "" so that RPTable can test the header with isEmpty.
		mHeader = pHeader != null ? pHeader : ""; //$NON-NLS-1$
		mColumnNumber = pColumnNumber;
		mAlignment = pAlignment;
		// The header takes the cells' alignment until setHeaderAlignment is called.
		mHeaderAlignment = pAlignment;
	}

	public void setHeaderFont(Font pFont) {
		mHeaderFont = pFont;
	}

	public void setHeaderAlignment(int pAlignment) {
		mHeaderAlignment = pAlignment;
	}

	public void setHeaderInsets(Insets pInsets) {
		mHeaderInsets = pInsets;
	}

	public void setCellInsets(Insets pInsets) {
		mCellInsets = pInsets;
	}

	public void setDefaultFont(Font pFont) {
		mDefaultFont = pFont;
	}

	int getWidth() {
		return mWidth;
	}

	String getHeader() {
		return mHeader;
	}

	int getColumnNumber() {
		return mColumnNumber;
	}

	int getAlignment() {
		return mAlignment;
	}

	int getHeaderAlignment() {
		return mHeaderAlignment;
	}

	Font getHeaderFont() {
		return mHeaderFont;
	}

	Font getDefaultFont() {
		return mDefaultFont;
	}

	Insets getHeaderInsets() {
		return mHeaderInsets;
	}

	Insets getCellInsets() {
		return mCellInsets;
	}
}
