/*
 * Gives the report package its own name for the printing library's horizontal rule; the
 * constructor only passes the parent on.
 */
package com.calbetra.print.report;

import ifactory.printing.HorizontalLine;
import ifactory.printing.PrinterObjectParent;

/**
 * A rule from the cursor to the right edge of the container; takes one line of the current font.
 */
public class RPHorizontalLine extends HorizontalLine {

	public RPHorizontalLine(PrinterObjectParent pParent) {
		super(pParent);
	}
}
