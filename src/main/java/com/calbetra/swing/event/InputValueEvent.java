/*
 * Carries nothing beyond its source; listeners read the new value from the field itself.
 */
package com.calbetra.swing.event;

import java.util.EventObject;

/**
 * Tells that the user changed the value of an input field; the source is the field.
 */
public class InputValueEvent extends EventObject {

	public InputValueEvent(Object source) {
		super(source);
	}
}
