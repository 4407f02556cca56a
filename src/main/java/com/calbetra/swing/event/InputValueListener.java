/*
 * A single callback, called with an event whose source is the changed field.
 */
package com.calbetra.swing.event;

import java.util.EventListener;

/**
 * Listens for values that the user changed in input fields.
 */
public interface InputValueListener extends EventListener {

	void inputValueChanged(InputValueEvent ev);
}
