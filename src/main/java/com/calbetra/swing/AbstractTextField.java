/*
 * Each field holds two values. mLastValidValue follows each successful parse, and mLastModelValue
 * follows what was set from outside or last reported; a commit reports only when the two differ.
 * Enter (through the field's own action listener) and a permanent focus loss both lead to
 * commitValue. That parses through the subclass's parseFieldText, may write to the model, then
 * notifies the listeners. Subclasses supply parseFieldText and setValue, and call takeValue so
 * that a value set from outside does not count as a change. Binding needs both setModel and
 * setModelId before loadFromModel or saveToModel do anything.
 */
package com.calbetra.swing;

import com.calbetra.model.IFDialogModel;
import com.calbetra.swing.event.InputValueEvent;
import com.calbetra.swing.event.InputValueListener;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.util.Objects;

import javax.swing.JTextField;
import javax.swing.UIManager;

/**
 * Base of the input fields. The field keeps the last valid value it holds. When the user presses
 * Enter or leaves the field, the text is parsed (parseFieldText); a valid text becomes the new
 * value and is shown in the field's format, an invalid one is replaced by the last valid value.
 * If the value then differs from the one last set or reported, the InputValueListeners are told.
 * A field with a model id can be bound to a model: dialogs load it from the model and, depending
 * on the update mode, the field writes each change to the model or the dialog saves it.
 */
public abstract class AbstractTextField extends JTextField implements ActionListener {

	/** The value is only loaded from the model. */
	public static final int UPDATE_NEVER = 0;

	/** Each value the user enters is written to the model at once. */
	public static final int UPDATE_IMMEDIATE = 1;

	/** The value is written to the model when the dialog saves. */
	public static final int UPDATE_ON_SAVE = 2;

	/**
	 * Static, so one setting covers every field in the program; it is read on each permanent focus
	 * gain.
	 */
	private static boolean sSelectOnFocus = true;

	/** The value of the text when it was last parsed successfully. */
	protected Object mLastValidValue;

	/** The value last set from outside or reported to the listeners. */
	protected Object mLastModelValue;

	/**
	 * Not serialized; while it is null the field is unbound and loadFromModel and saveToModel do
	 * nothing.
	 */
	protected transient IFDialogModel mDialogModel;

	protected String mModelId;

	/**
	 * Without setUpdateMode a commit writes nothing to the model; only an explicit saveToModel
	 * does.
	 */
	protected int mUpdateMode = UPDATE_ON_SAVE;

	protected AbstractTextField() {
		super();
		// Registering itself is what makes Enter in the field reach actionPerformed and commit the
		// value.
		addActionListener(this);
	}

	/**
	 * Whether the whole text is selected when a field gets the focus.
	 */
	public static void setSelectOnFocus(boolean select) {
		sSelectOnFocus = select;
	}

	/**
	 * Parses the text. A valid text becomes the last valid value and is shown formatted.
	 *
	 * @return false if the text was not valid; it then shows the last valid value again
	 */
	public abstract boolean parseFieldText();

	/**
	 * Shows the value in the field's format.
	 */
	protected void setFieldText(Object value) {
		// Null empties the field; subclasses override this to show their own format.
		setText(value == null ? null : value.toString());
	}

	/**
	 * Tells the user that the text can't be taken, the way the look and feel does it.
	 */
	protected void invalidInput() {
		UIManager.getLookAndFeel().provideErrorFeedback(this);
	}

	/**
	 * @return true if the value differs from the value last set or reported
	 */
	public boolean valueReallyChanged() {
		// Objects.equals treats two nulls as equal, so clearing a field that was already empty
		// reports nothing.
		return !Objects.equals(mLastValidValue, mLastModelValue);
	}

	/**
	 * Takes the value that was set from outside: it is shown and counts as unchanged.
	 */
	protected void takeValue(Object value) {
		mLastValidValue = value;
		mLastModelValue = value;
		setFieldText(value);
	}

	/**
	 * Parses the text and, if the value changed, writes it to a model bound with UPDATE_IMMEDIATE
	 * and tells the listeners.
	 */
	public void commitValue() {
		if (parseFieldText() && valueReallyChanged()) {
			// Recorded before saving and notifying, so a listener asking valueReallyChanged
			// already gets false, and committing the same text again reports nothing.
			mLastModelValue = mLastValidValue;
			if (mUpdateMode == UPDATE_IMMEDIATE) {
				// saveToModel parses the text once more through getFieldValue before it writes.
				saveToModel();
			}
			fireInputValueChanged();
		}
	}

	@Override
	public void actionPerformed(ActionEvent ev) {
		// Action events passed in from other sources are ignored.
		if (ev.getSource() == this) {
			commitValue();
		}
	}

	@Override
	public void processFocusEvent(FocusEvent ev) {
		super.processFocusEvent(ev);
		if (ev.getID() == FocusEvent.FOCUS_GAINED) {
			// Temporary focus changes, such as another window or popup taking the focus for a
			// while, neither select the text nor commit it.
			if (sSelectOnFocus && !ev.isTemporary()) {
				selectAll();
			}
		} else if (ev.getID() == FocusEvent.FOCUS_LOST && !ev.isTemporary()) {
			// Leaving the field commits just as Enter does; an invalid text is then replaced by
			// the last valid value.
			commitValue();
		}
	}

	public void addInputValueListener(InputValueListener listener) {
		// Uses the listener list that JComponent already keeps, next to the field's other
		// listeners.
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

	/**
	 * @return the value of the field, after taking the text that is typed now
	 */
	public Object getFieldValue() {
		// The parse result is not checked: after an invalid text this returns the last valid
		// value.
		parseFieldText();
		return mLastValidValue;
	}

	/**
	 * Sets the value from a model value.
	 */
	public abstract void setValue(Object value);

	public void setModel(IFDialogModel model) {
		mDialogModel = model;
	}

	public void setModelId(String id) {
		mModelId = id;
	}

	/**
	 * @param mode UPDATE_NEVER, UPDATE_IMMEDIATE or UPDATE_ON_SAVE
	 */
	public void setUpdateMode(int mode) {
		mUpdateMode = mode;
	}

	public int getUpdateMode() {
		return mUpdateMode;
	}

	/**
	 * Shows the model's value of the model id.
	 */
	public void loadFromModel() {
		if (mDialogModel != null && mModelId != null) {
			// setValue goes to the subclass, which uses takeValue, so a loaded value counts as
			// unchanged.
			setValue(mDialogModel.getValue(mModelId));
		}
	}

	/**
	 * Writes the value to the model under the model id, unless the mode is UPDATE_NEVER.
	 */
	public void saveToModel() {
		if (mDialogModel != null && mModelId != null && mUpdateMode != UPDATE_NEVER) {
			// Reads through getFieldValue, so text that was typed but not yet committed is written
			// too.
			mDialogModel.setValue(mModelId, getFieldValue());
		}
	}

	/**
	 * The field never shrinks below its preferred size, like the fields of ifactory.leonardo.gui: a
	 * GridBagLayout short of space lays out by the minimum sizes.
	 */
	@Override
	public Dimension getMinimumSize() {
		return getPreferredSize();
	}

	/**
	 * @return the frame the field is in, or null
	 */
	public Frame getRootFrame() {
		// Returns the first Frame among the parents; a field with no Frame above it gives null.
		for (Component c = getParent(); c != null; c = c.getParent()) {
			if (c instanceof Frame lFrame) {
				return lFrame;
			}
		}
		return null;
	}
}
