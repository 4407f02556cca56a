/*
 * Takes the raw text, untrimmed, as the value; parsing never fails.
 */
package com.calbetra.swing;

/**
 * Input field for text. Its value is the text as typed; it is never null.
 */
public class IFTextField extends AbstractTextField {

	public IFTextField() {
		super();
		// Starting with an empty string rather than null keeps getValue from giving null even
		// before the first parse.
		mLastValidValue = ""; //$NON-NLS-1$
		mLastModelValue = mLastValidValue;
	}

	public String getValue() {
		parseFieldText();
		return (String) mLastValidValue;
	}

	/**
	 * Sets the text of the value; null empties the field.
	 */
	@Override
	public void setValue(Object value) {
		takeValue(value == null ? "" : value.toString()); //$NON-NLS-1$
	}

	@Override
	public boolean parseFieldText() {
		// Any text is accepted, so this always returns true and ModelBinding.commit never fails
		// because of this field.
		mLastValidValue = getText() == null ? "" : getText(); //$NON-NLS-1$
		return true;
	}
}
