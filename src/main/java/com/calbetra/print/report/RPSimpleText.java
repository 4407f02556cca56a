/*
 * Gives the report package its own name for the printing library's text object; both constructors
 * only pass their arguments on, one of them with an alignment.
 */
package com.calbetra.print.report;

import ifactory.printing.PrintSimpleText;
import ifactory.printing.PrinterObjectParent;

/**
 * A text in the current font, left-aligned at the cursor unless an alignment is given (see
 * {@link RPText}).
 */
public class RPSimpleText extends PrintSimpleText {

	public RPSimpleText(PrinterObjectParent pParent, String pText) {
		super(pParent, pText);
	}

	public RPSimpleText(PrinterObjectParent pParent, String pText, int pAlignment) {
		super(pParent, pText, pAlignment);
	}
}
