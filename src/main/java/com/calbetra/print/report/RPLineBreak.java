package com.calbetra.print.report;

import ifactory.printing.LineBreak;
import ifactory.printing.PrinterObjectParent;

/**
 * Moves the cursor to the start of the next line, one height of the current font further down;
 * starts a new page where that line would not fit.
 */
public class RPLineBreak extends LineBreak {

	public RPLineBreak(PrinterObjectParent pParent) {
		super(pParent);
	}
}
