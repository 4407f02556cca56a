package ifactory.leonardo.gui;

import ifactory.leonardo.model.NamedObject;

import javax.swing.JComponent;

/**
 * Callbacks of a screen that is driven by a controller.
 */
public interface ControlledGUI {

	/**
	 * Called to enable the commands in the current GUI
	 */
	public void enableCommands();

	/**
	 * Called if the focus object has changed
	 *
	 * @param namedObject
	 *            The changed object
	 */
	public void objectChanged(NamedObject namedObject);

	/**
	 * Called after a command has been processed
	 *
	 * @param command
	 *            the command identifier
	 * @param data
	 *            the packaged data to be passed to the gui
	 */
	public void postProcessCommand(String command, Object data);

	/**
	 * Process a command.
	 *
	 * @param command
	 *            the command identifier
	 * @param data
	 *            the packaged data from the controller
	 */
	public void processCommand(String command, Object data);

	/**
	 * Validate the content of the component right now, and optionally produce
	 * an error popup describing the problem.
	 *
	 * @return true if the validation succeeded and false otherwise.
	 * @param displayMessage
	 *            if this is set to false, do not display a modal dialog with
	 *            information about any discovered problems.
	 */
	public boolean validateSingle(JComponent component, boolean displayMessage);
}
