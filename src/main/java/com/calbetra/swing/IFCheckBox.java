/*
 * Changes are reported only through the action listener added in the constructor. Swing fires
 * action events for clicks and key presses but not for setSelected, so setValue stays silent.
 * getValue never returns null, and setValue leaves the conversion to IFMath.booleanValue.
 */
package com.calbetra.swing;

import com.calbetra.math.IFMath;
import com.calbetra.swing.event.InputValueEvent;
import com.calbetra.swing.event.InputValueListener;

import javax.swing.JCheckBox;

/**
 * Check box whose value is a Boolean. A click of the user is reported to the
 * InputValueListeners; setValue is not.
 */
public class IFCheckBox extends JCheckBox {

	public IFCheckBox() {
		super();
		addActionListener(e -> fireInputValueChanged());
	}

	public Boolean getValue() {
		return Boolean.valueOf(isSelected());
	}

	/**
	 * Checks the box for Boolean.TRUE, a number other than 0 or the text "true"; anything else
	 * unchecks it.
	 */
	public void setValue(Object value) {
		setSelected(IFMath.booleanValue(value));
	}

	public void addInputValueListener(InputValueListener listener) {
		listenerList.add(InputValueListener.class, listener);
	}

	public void removeInputValueListener(InputValueListener listener) {
		listenerList.remove(InputValueListener.class, listener);
	}

	protected void fireInputValueChanged() {
		InputValueEvent lEvent = new InputValueEvent(this);
		for (InputValueListener lListener : listenerList.getListeners(InputValueListener.class)) {
			lListener.inputValueChanged(lEvent);
		}
	}
}
