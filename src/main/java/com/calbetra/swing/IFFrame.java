/*
 * Holds a plain IFModel, which only has to supply an application. When the model is also an
 * IFDialogModel, setModel loads the bound fields of the content pane from it, but the frame never
 * saves them. Button commands go through processCommand to the application, and the flag in
 * dispose runs disconnect only on the first call.
 */
package com.calbetra.swing;

import com.calbetra.model.IFApplication;
import com.calbetra.model.IFDialogModel;
import com.calbetra.model.IFModel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;

/**
 * Base of the program's windows. A window shows a model; it listens to its buttons and hands
 * their commands to processCommand, which passes them to the model's application. Disposing the
 * window calls disconnect() once.
 */
public class IFFrame extends JFrame implements ActionListener {

	protected transient IFModel mModel;

	private boolean mDisconnected;

	public IFFrame() {
		super();
	}

	public IFModel getModel() {
		return mModel;
	}

	/**
	 * Sets the model; a model with values is handed to the input fields of the window.
	 */
	public void setModel(IFModel model) {
		mModel = model;
		if (model instanceof IFDialogModel lDialogModel) {
			ModelBinding.load(getContentPane(), lDialogModel);
		}
	}

	/**
	 * Called once when the window is disposed. Subclasses remove the listeners they added and
	 * call this.
	 */
	public void disconnect() {
	}

	@Override
	public void dispose() {
		if (!mDisconnected) {
			mDisconnected = true;
			disconnect();
		}
		super.dispose();
	}

	@Override
	public void actionPerformed(ActionEvent ev) {
		Object lSource = ev.getSource();
		processCommand(lSource instanceof Component lComponent ? lComponent : this, ev.getActionCommand(), null);
	}

	/**
	 * Passes the command to the application of the model.
	 */
	public void processCommand(Component source, String command, Object param) {
		IFApplication lApplication = mModel == null ? null : mModel.getApplication();
		// A frame that is itself its model's application does not hand commands back to itself.
		if (lApplication != null && lApplication != this) {
			lApplication.processCommand(source, command, param);
		}
	}

	/**
	 * Centres the window on the screen; call it after the size is set.
	 */
	public void center() {
		// With a 1920x1080 screen and an 800x600 window the location is (560,240); a window larger
		// than the screen gets negative coordinates.
		Dimension lScreen = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension lSize = getSize();
		setLocation((lScreen.width - lSize.width) / 2, (lScreen.height - lSize.height) / 2);
	}
}
