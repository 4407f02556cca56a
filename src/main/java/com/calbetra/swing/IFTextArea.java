/*
 * Keeps the text of a text area in step with one value of a dialog model. The PlainDocument
 * subclass rewrites line breaks as text is inserted, so text from setValue is cleaned the same way
 * as typed or pasted text. A document listener writes every edit to the model when the update mode
 * is UPDATE_IMMEDIATE. Loading and saving do nothing until both the model and the model id are
 * set.
 */
package com.calbetra.swing;

import com.calbetra.model.IFDialogModel;

import java.awt.event.KeyEvent;

import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Text area whose text can be bound to a model id, like the input fields. Unless line breaks are
 * allowed, typed or pasted line breaks become spaces and Enter moves on to the next field.
 */
public class IFTextArea extends JTextArea {

	private boolean mLinebreaksAllowed;
	private String mModelId;
	/**
	 * With UPDATE_ON_SAVE the model is written only through saveToModel, as ModelBinding.save
	 * does.
	 */
	private int mUpdateMode = AbstractTextField.UPDATE_ON_SAVE;
	/**
	 * True only while loadFromModel sets the text, so the listener doesn't write the model's own
	 * value straight back.
	 */
	private boolean mLoading;
	private transient IFDialogModel mModel;

	public IFTextArea() {
		super();
		setDocument(new PlainDocument() {
			@Override
			public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
				String lText = str;
				if (!mLinebreaksAllowed && lText != null) {
					// The two-character break is replaced first so that it becomes one space, not
					// two: "a\r\nb" gives "a b".
					lText = lText.replace("\r\n", " ").replace('\n', ' ').replace('\r', ' '); //$NON-NLS-1$ //$NON-NLS-2$
				}
				super.insertString(offs, lText, a);
			}
		});
		getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void insertUpdate(DocumentEvent e) {
				updateImmediately();
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				updateImmediately();
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				updateImmediately();
			}
		});
	}

	private void updateImmediately() {
		// setText replaces the text by a removal followed by an insertion, so one setValue can
		// fire two events; the guard covers both.
		if (!mLoading && mUpdateMode == AbstractTextField.UPDATE_IMMEDIATE) {
			saveToModel();
		}
	}

	public void setLinebreaksAllowed(boolean allowed) {
		// This affects only text inserted afterwards; breaks already in the document stay.
		mLinebreaksAllowed = allowed;
	}

	@Override
	protected void processKeyEvent(KeyEvent e) {
		// Every Enter event (pressed, typed and released) is consumed, so none of them inserts a
		// break; focus moves only once, on the press.
		if (!mLinebreaksAllowed && e.getKeyCode() == KeyEvent.VK_ENTER) {
			if (e.getID() == KeyEvent.KEY_PRESSED) {
				transferFocus();
			}
			e.consume();
			return;
		}
		super.processKeyEvent(e);
	}

	public String getValue() {
		return getText();
	}

	/**
	 * Sets the text of the value; null empties the area.
	 */
	public void setValue(Object value) {
		// A value that is not a String is shown through its toString.
		setText(value == null ? null : value.toString());
	}

	public void setModel(IFDialogModel model) {
		mModel = model;
	}

	public void setModelId(String id) {
		mModelId = id;
	}

	/**
	 * @param mode AbstractTextField.UPDATE_NEVER, UPDATE_IMMEDIATE or UPDATE_ON_SAVE
	 */
	public void setUpdateMode(int mode) {
		mUpdateMode = mode;
	}

	public int getUpdateMode() {
		return mUpdateMode;
	}

	public void loadFromModel() {
		if (mModel != null && mModelId != null) {
			mLoading = true;
			try {
				setValue(mModel.getValue(mModelId));
			} finally {
				mLoading = false;
			}
		}
	}

	public void saveToModel() {
		// UPDATE_NEVER blocks every write, both the explicit save and the immediate one from the
		// listener.
		if (mModel != null && mModelId != null && mUpdateMode != AbstractTextField.UPDATE_NEVER) {
			mModel.setValue(mModelId, getValue());
		}
	}
}
