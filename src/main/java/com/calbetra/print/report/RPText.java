/*
 * Adds nothing to PrintText: the constructor passes the parent, text and alignment on unchanged,
 * and PrintText does all the wrapping and placing.
 */
package com.calbetra.print.report;

import ifactory.printing.PrintText;
import ifactory.printing.PrinterObjectParent;

/**
 * A text in the current font, word-wrapped within its container. Alignment 0 continues at the
 * cursor, 1 puts the text at the right edge and 2 centres it; the cursor stays on the line after
 * the text, so the next object can follow on the same line.
 */
public class RPText extends PrintText {

	public RPText(PrinterObjectParent pParent, String pText, int pAlignment) {
		super(pParent, pText, pAlignment);
	}
}
