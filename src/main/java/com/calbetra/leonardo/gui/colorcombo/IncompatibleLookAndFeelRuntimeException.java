/*
 * Unchecked exception whose only job is to wrap a causing Throwable.
 */
package com.calbetra.leonardo.gui.colorcombo;

public class IncompatibleLookAndFeelRuntimeException extends RuntimeException {

	public IncompatibleLookAndFeelRuntimeException(Throwable e) {
		super(e);
	}

}
