/*
 * Declares a model that dialogs and panels drive by string ids: they read and write values under
 * an id, may ask for the object holding an id's value, and pass their commands to processCommand.
 */
package com.calbetra.model;

import java.awt.Component;

/**
 * A model whose values dialogs and panels read and write by id.
 */
public interface IFDialogModel extends IFModel {

	/**
	 * @return the value stored under the id, or null when there is none
	 */
	Object getValue(String id);

	/**
	 * In PreferencesModel a null value removes the id, and any other value is stored as its text.
	 */
	void setValue(String id, Object value);

	/**
	 * @return the object that holds the value of the id, or null when there is none
	 */
	IFValueContainer getValueContainer(String id);

	/**
	 * Carries out a command of a window or dialog, e.g. opening a scenario.
	 */
	void processCommand(Component source, String command, Object param);
}
