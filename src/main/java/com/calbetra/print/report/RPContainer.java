/*
 * Gives the report package its own name for the printing library's container of objects; the
 * constructor only passes the parent on.
 */
package com.calbetra.print.report;

import ifactory.printing.PrinterObjectContainer;
import ifactory.printing.PrinterObjectParent;

/**
 * Header, body or footer of an {@link RPReport}: prints the objects added to it one after the
 * other, each one continuing where the one before left the cursor.
 */
public class RPContainer extends PrinterObjectContainer {

	public RPContainer(PrinterObjectParent pParent) {
		super(pParent);
	}
}
