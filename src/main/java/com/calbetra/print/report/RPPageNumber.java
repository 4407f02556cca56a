package com.calbetra.print.report;

import ifactory.printing.PageNumber;
import ifactory.printing.PrinterObjectParent;

/**
 * The number of the page being printed, after the given text and a space, e.g. "Seite 2".
 */
public class RPPageNumber extends PageNumber {

	public RPPageNumber(PrinterObjectParent pParent, String pText, int pAlignment) {
		super(pParent, pText, pAlignment);
	}
}
