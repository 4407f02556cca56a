/*
 * Every command runs through processCommand, which is reached from button events, from the Escape
 * key bound on the root pane and from subclasses. OK runs inputsValid, save and autoSave in that
 * order, so values held in the auxiliary model override what the fields wrote for the same id. The
 * auxiliary model is created on demand and dropped by setModel and disconnect. OK, CANCEL and the
 * close box all end in dispose.
 */
package com.calbetra.swing;

import com.calbetra.math.IFMath;
import com.calbetra.model.IFApplication;
import com.calbetra.model.IFDialogModel;
import com.calbetra.model.IFValueContainer;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

/**
 * Base of the program's dialogs. A dialog edits a model: setModel hands the model to its input
 * fields and calls load(). The dialog listens to its buttons; their action commands go to
 * processCommand. "OK" checks the inputs (inputsValid), saves them (save), writes the values
 * kept in the auxiliary model to the model (autoSave), sets getOK() and closes the dialog;
 * "CANCEL" and the Escape key close it without saving. Other commands go to the model's
 * application. Closing calls disconnect() once, where subclasses remove their listeners.
 */
public class IFDialog extends JDialog implements ActionListener {

	public static final String OK = "OK"; //$NON-NLS-1$
	public static final String CANCEL = "CANCEL"; //$NON-NLS-1$

	protected transient IFDialogModel mModel;

	protected Frame mOwnerFrame;

	/** True once the dialog was closed with OK. */
	protected boolean mOk;

	/** True while a command is being processed. */
	protected boolean mProcessing;

	protected transient Object mResult;

	private transient AuxModel mAuxModel;

	private boolean mDisconnected;

	public IFDialog() {
		super();
		// With DISPOSE_ON_CLOSE the close box also goes through dispose, so disconnect runs there
		// while mOk keeps its value.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}

	public IFDialog(Frame owner) {
		super(owner);
		// Used by center() and getOwnerFrame; it stays null with the no-argument constructor.
		mOwnerFrame = owner;
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}

	@Override
	protected JRootPane createRootPane() {
		JRootPane lRootPane = super.createRootPane();
		// Registered when the root pane is created, so Escape works from any focused component and
		// takes the same path as the CANCEL button.
		lRootPane.registerKeyboardAction(e -> processCommand(this, CANCEL, null),
			KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
		return lRootPane;
	}

	public Frame getOwnerFrame() {
		return mOwnerFrame;
	}

	public IFDialogModel getModel() {
		return mModel;
	}

	/**
	 * Sets the model, hands it to the input fields and loads the dialog from it.
	 */
	public void setModel(IFDialogModel model) {
		mModel = model;
		// A new model drops the values kept for the previous one before load runs.
		mAuxModel = null;
		load();
	}

	/**
	 * The auxiliary model keeps values that the dialog and its sub-dialogs change until the
	 * dialog is closed with OK; reading a value it doesn't hold reads the model.
	 */
	public IFDialogModel getAuxModel() {
		if (mAuxModel == null) {
			mAuxModel = new AuxModel();
		}
		return mAuxModel;
	}

	/**
	 * Shows the model's values in the input fields that have a model id. Subclasses load their
	 * other fields and call this first.
	 */
	protected void load() {
		ModelBinding.load(getContentPane(), mModel);
	}

	/**
	 * Writes the values of the input fields that have a model id to the model. Subclasses save
	 * their other fields.
	 */
	protected void save() {
		ModelBinding.save(getContentPane());
	}

	/**
	 * Writes the values kept in the auxiliary model to the model and empties it.
	 */
	protected void autoSave() {
		if (mAuxModel != null && mModel != null) {
			// LinkedHashMap, so values are written in the order their ids were first set, and a
			// held null is written as null.
			for (Map.Entry<String, Object> lEntry : mAuxModel.mValues.entrySet()) {
				mModel.setValue(lEntry.getKey(), lEntry.getValue());
			}
			// Emptied afterwards so that a later OK does not write the same values again.
			mAuxModel.mValues.clear();
		}
	}

	/**
	 * Takes the text typed in the input fields.
	 *
	 * @return false if an input is not valid; the dialog then stays open
	 */
	public boolean inputsValid() {
		return ModelBinding.commit(getContentPane());
	}

	/**
	 * Called once when the dialog closes. Subclasses remove the listeners they added and call
	 * this.
	 */
	public void disconnect() {
		mAuxModel = null;
	}

	@Override
	public void dispose() {
		// dispose may be called more than once, for example by OK and then again by the window;
		// only the first call disconnects.
		if (!mDisconnected) {
			mDisconnected = true;
			disconnect();
		}
		super.dispose();
	}

	@Override
	public void actionPerformed(ActionEvent ev) {
		Object lSource = ev.getSource();
		// An event whose source is not a Component reports the dialog itself as the source.
		processCommand(lSource instanceof Component lComponent ? lComponent : this, ev.getActionCommand(), null);
	}

	/**
	 * Carries out a command of the dialog: OK, CANCEL, or a command of the application.
	 */
	public void processCommand(Component source, String command, Object param) {
		// Saved and restored instead of reset, so a command started inside another leaves the flag
		// true until the outer one ends.
		boolean lWasProcessing = mProcessing;
		mProcessing = true;
		try {
			if (OK.equals(command)) {
				// An invalid input leaves the dialog open with nothing saved and mOk unchanged.
				if (inputsValid()) {
					save();
					autoSave();
					mOk = true;
					dispose();
				}
			} else if (CANCEL.equals(command)) {
				mOk = false;
				dispose();
			} else if (mModel != null && mModel.getApplication() != null) {
				// Without a model or an application, other commands are ignored.
				mModel.getApplication().processCommand(source, command, param);
			}
		} finally {
			mProcessing = lWasProcessing;
		}
	}

	/**
	 * @return the whole number of a Number, 0 for anything else
	 */
	protected static int intValue(Object value) {
		// Fractions are cut towards zero: 2.9 gives 2 and -2.9 gives -2.
		return value instanceof Number lNumber ? lNumber.intValue() : 0;
	}

	/**
	 * @return true for Boolean.TRUE, a number other than 0 or the text "true"
	 */
	protected static boolean booleanValue(Object value) {
		return IFMath.booleanValue(value);
	}

	/**
	 * @return true if the dialog was closed with OK
	 */
	public boolean getOK() {
		return mOk;
	}

	public Object getResult() {
		return mResult;
	}

	public void setResult(Object result) {
		mResult = result;
	}

	/**
	 * Centres the dialog on its owner, or on the screen without one. Call it after the size is
	 * set.
	 */
	public void center() {
		center(mOwnerFrame);
	}

	/**
	 * Centres the dialog on the component, or on the screen when it is null or not shown.
	 */
	public void center(Component owner) {
		Dimension lSize = getSize();
		// A hidden owner has no location on the screen, hence the fallback. With an owner at
		// (100,50) sized 800x600 and a dialog of 400x300, the dialog goes to (300,200).
		if (owner != null && owner.isShowing()) {
			Dimension lOwnerSize = owner.getSize();
			setLocation(owner.getLocationOnScreen().x + (lOwnerSize.width - lSize.width) / 2,
				owner.getLocationOnScreen().y + (lOwnerSize.height - lSize.height) / 2);
		} else {
			Dimension lScreen = Toolkit.getDefaultToolkit().getScreenSize();
			setLocation((lScreen.width - lSize.width) / 2, (lScreen.height - lSize.height) / 2);
		}
	}

	/**
	 * Values the dialog keeps until it is closed with OK; it reads through to the model.
	 */
	private final class AuxModel implements IFDialogModel {

		private final Map<String, Object> mValues = new LinkedHashMap<>();

		@Override
		public Object getValue(String id) {
			// containsKey rather than a null check, so an id set to null stays null instead of
			// reading through to the model.
			if (mValues.containsKey(id)) {
				return mValues.get(id);
			}
			return mModel == null ? null : mModel.getValue(id);
		}

		@Override
		public void setValue(String id, Object value) {
			mValues.put(id, value);
		}

		@Override
		public IFValueContainer getValueContainer(String id) {
			return mModel == null ? null : mModel.getValueContainer(id);
		}

		@Override
		public IFApplication getApplication() {
			return mModel == null ? null : mModel.getApplication();
		}

		@Override
		public void processCommand(Component source, String command, Object param) {
			if (mModel != null) {
				mModel.processCommand(source, command, param);
			}
		}

		/**
		 * The application is always the model's, so this changes nothing.
		 */
		@Override
		public void setApplication(IFApplication application) {
			// the model keeps its application
		}
	}
}
