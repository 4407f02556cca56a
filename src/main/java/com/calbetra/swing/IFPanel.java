/*
 * Binds the input fields of a panel to a dialog model and forwards button commands to the window
 * around the panel. setModel stores the model and lets ModelBinding walk the whole component tree.
 * save writes back only the fields whose mode is UPDATE_ON_SAVE, and disconnect drops the
 * reference to the model. Fields added after setModel get no model until setModel is called again.
 */
package com.calbetra.swing;

import com.calbetra.model.IFDialogModel;
import com.calbetra.util.IFAlert;

import java.awt.Component;
import java.awt.Frame;
import java.awt.LayoutManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Panel that edits a model like a dialog does. setModel hands the model to the input fields in
 * the panel and shows the values of those with a model id. The panel listens to its buttons and
 * passes their commands to the dialog or frame it is in.
 */
public class IFPanel extends JPanel implements ActionListener {

	/**
	 * Transient, so it is not serialized with the panel.
	 */
	protected transient IFDialogModel mModel;

	public IFPanel() {
		super();
	}

	public IFPanel(LayoutManager layout) {
		super(layout);
	}

	public IFPanel(LayoutManager layout, boolean isDoubleBuffered) {
		super(layout, isDoubleBuffered);
	}

	public IFDialogModel getModel() {
		return mModel;
	}

	public void setModel(IFDialogModel model) {
		mModel = model;
		ModelBinding.load(this, model);
	}

	/**
	 * Writes the values of the input fields with a model id to the model.
	 */
	public void save() {
		ModelBinding.save(this);
	}

	/**
	 * Called when the panel is no longer used; subclasses remove the listeners they added.
	 */
	public void disconnect() {
		mModel = null;
	}

	@Override
	public void actionPerformed(ActionEvent ev) {
		Object lSource = ev.getSource();
		// A source that is not a Component is passed on as this panel; the parameter is always
		// null from here.
		processCommand(lSource instanceof Component lComponent ? lComponent : this, ev.getActionCommand(), null);
	}

	/**
	 * Passes the command to the dialog or frame the panel is in.
	 */
	public void processCommand(Component source, String command, Object param) {
		// The command is dropped without notice when the panel is in no window, or in a window
		// that is neither an IFDialog nor an IFFrame.
		Window lWindow = SwingUtilities.getWindowAncestor(this);
		if (lWindow instanceof IFDialog lDialog) {
			lDialog.processCommand(source, command, param);
		} else if (lWindow instanceof IFFrame lFrame) {
			lFrame.processCommand(source, command, param);
		}
	}

	/**
	 * @return the frame the panel is in, or the frame that owns its dialog; null if none
	 */
	public Frame getRootFrame() {
		Window lWindow = SwingUtilities.getWindowAncestor(this);
		// Owners are followed until a Frame is reached: a dialog owned by a dialog that is owned
		// by a frame gives that frame.
		while (lWindow != null && !(lWindow instanceof Frame)) {
			lWindow = lWindow.getOwner();
		}
		return (Frame) lWindow;
	}

	/**
	 * Reports an unexpected exception as internal program error.
	 */
	protected void handleException(Throwable exception) {
		// getRootFrame gives null here when no Frame is found.
		IFAlert.internalProgramError(getRootFrame(), exception);
	}
}
