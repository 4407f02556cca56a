/*
 * mLastValue holds the value last set or reported, and a change is reported only when the current
 * value differs from it. Every selection change passes through fireActionEvent, including those
 * made by setValue; the mSettingValue flag keeps those silent. The value type decides both what
 * getValue returns and how setValue reads its argument.
 */
package com.calbetra.swing;

import com.calbetra.swing.event.InputValueEvent;
import com.calbetra.swing.event.InputValueListener;

import java.util.Objects;

import javax.swing.JComboBox;

/**
 * Combo box whose value is either the selected item or the index of the selected item (value
 * type VALUE_INDEX). A selection of the user that changes the value is reported to the
 * InputValueListeners; setValue is not.
 */
public class IFComboBox extends JComboBox<Object> {

	/** The value is the index of the selected item, an Integer; -1 or null for none. */
	public static final int VALUE_INDEX = 0;

	/** The value is the selected item. */
	public static final int VALUE_ITEM = 1;

	private int mValueType = VALUE_ITEM;

	/**
	 * Compared with Objects.equals, so two nulls count as equal.
	 */
	private Object mLastValue;

	/**
	 * True only during setValue's selection calls; the try/finally makes sure an exception cannot
	 * leave events suppressed.
	 */
	private boolean mSettingValue;

	public IFComboBox() {
		super();
	}

	/**
	 * @param type VALUE_INDEX or VALUE_ITEM
	 */
	public void setValueType(int type) {
		mValueType = type;
	}

	/**
	 * @return the selected index as Integer (null when nothing is selected) or the selected item
	 */
	public Object getValue() {
		if (mValueType == VALUE_INDEX) {
			int lIndex = getSelectedIndex();
			return lIndex < 0 ? null : Integer.valueOf(lIndex);
		}
		return getSelectedItem();
	}

	/**
	 * Selects the item at the index that the Number gives, or the item itself; null selects
	 * nothing.
	 */
	public void setValue(Object value) {
		mSettingValue = true;
		try {
			if (value == null) {
				setSelectedIndex(-1);
			} else if (mValueType == VALUE_INDEX) {
				int lIndex = ((Number) value).intValue();
				// In this mode the value must be a Number. An index at or beyond the item count
				// selects nothing: with 3 items, 5 gives -1.
				setSelectedIndex(lIndex < getItemCount() ? lIndex : -1);
			} else {
				setSelectedItem(value);
			}
		} finally {
			mSettingValue = false;
		}
		// Read back from the box instead of taken from the argument, so mLastValue records what is
		// actually selected when the box did not take the value.
		mLastValue = getValue();
	}

	/**
	 * @return true when the value differs from the one last set or reported
	 */
	public boolean valueReallyChanged() {
		return !Objects.equals(getValue(), mLastValue);
	}

	@Override
	protected void fireActionEvent() {
		super.fireActionEvent();
		// Plain action listeners are always called first. Input listeners are called only for a
		// user selection that changed the value; picking the already selected item again reports
		// nothing.
		if (!mSettingValue && valueReallyChanged()) {
			mLastValue = getValue();
			fireInputValueChanged();
		}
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
