/*
 * Carries report errors as the printing library's exception, with a message, and with a cause when
 * one is given.
 */
package com.calbetra.print.report;

import ifactory.printing.ReportPrinterException;

/**
 * A report could not be laid out or printed. The message tells why, for the alert shown to the
 * user.
 */
public class RPException extends ReportPrinterException {

	private static final long serialVersionUID = 1L;

	public RPException(String pMessage) {
		super(pMessage);
	}

	public RPException(String pMessage, Throwable pCause) {
		super(pMessage);
		// The cause is attached after construction because the superclass constructor used here
		// takes only the message.
		initCause(pCause);
	}
}
