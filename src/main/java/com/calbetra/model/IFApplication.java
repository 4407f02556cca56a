/*
 * Declares the root model: besides the values and commands it inherits from IFDialogModel, it
 * hands out the frame that is active now and the user's preferences model.
 */
package com.calbetra.model;

import java.awt.Frame;

/**
 * The application: the root model, which knows the active window and the preferences and
 * carries out the commands of its windows.
 */
public interface IFApplication extends IFDialogModel {

	/**
	 * @return the frame that is active now, or null
	 */
	Frame getActiveFrame();

	IFPreferencesModel getPreferences();
}
