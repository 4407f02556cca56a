/*
 * Builds alert texts from a resource bundle, logs each alert through Log4j and shows it with
 * JOptionPane unless the environment is headless. Texts are looked up as key.message and
 * key.title, and the button texts as common.ok and common.cancel; a missing text shows as its key
 * between exclamation marks. The default bundle is loaded lazily on first use and kept in a static
 * field until reload. Errors and warnings for exceptions go through the same logger.
 */
package com.calbetra.util;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.io.IOException;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Alerts and the program log. An alert text comes from a message bundle under
 * <code>key.message</code> and its title under <code>key.title</code>; the placeholders @1 to @4
 * of the message are filled with the parameters. Every alert is also written to the log. Without
 * a display (headless) alerts are only logged.
 */
public class IFAlert {

	private static final Logger LOGGER = LogManager.getLogger(IFAlert.class);

	/** The bundle of alerts that are shown without one: bundles/alerts. */
	private static final String BUNDLE_NAME = "bundles.alerts"; //$NON-NLS-1$

	/**
	 * The cached default bundle: null until the first load, after reload, or when the bundle could
	 * not be found. Guarded by the class lock.
	 */
	private static ResourceBundle sBundle;

	protected IFAlert() {
	}

	/**
	 * Reads the alert bundle again, for the current default locale.
	 */
	public static synchronized void reload() {
		// Clearing the ResourceBundle cache makes the next getBundle read the files again, which
		// picks up a changed default locale.
		ResourceBundle.clearCache();
		sBundle = null;
	}

	private static synchronized ResourceBundle getDefaultBundle() {
		if (sBundle == null) {
			try {
				// When the bundle is missing, the warning is logged and sBundle stays null, so the
				// next call tries again.
				sBundle = ResourceBundle.getBundle(BUNDLE_NAME);
			} catch (MissingResourceException e) {
				LOGGER.warn("Alert bundle {} is missing", BUNDLE_NAME); //$NON-NLS-1$
			}
		}
		return sBundle;
	}

	/**
	 * @return the text of the key, or "!key!" when the bundle lacks it
	 */
	protected static String getText(ResourceBundle bundle, String key) {
		// A null bundle means the default alert bundle.
		ResourceBundle lBundle = bundle != null ? bundle : getDefaultBundle();
		try {
			if (lBundle != null) {
				return lBundle.getString(key);
			}
		} catch (MissingResourceException e) {
			// reported as "!key!" below
		}
		// Example: a key "ioerror.title" that is not found gives "!ioerror.title!"; the same
		// happens when no bundle could be loaded.
		return '!' + key + '!';
	}

	/**
	 * Replaces @1 .. @n in the text by the parameters; a null parameter becomes "".
	 */
	protected static String fillParams(String text, String[] params) {
		if (text == null || params == null) {
			return text;
		}
		String lText = text;
		// Replaced from the highest number down, so @12 is filled before @1 can take its prefix:
		// in ascending order with 12 parameters, "@12" would become the first parameter followed
		// by "2".
		for (int i = params.length; i >= 1; i--) {
			String lParam = params[i - 1] == null ? "" : params[i - 1]; //$NON-NLS-1$
			lText = lText.replace("@" + i, lParam); //$NON-NLS-1$
		}
		return lText;
	}

	/**
	 * Logs the alert and, with a display, shows it as an option dialog.
	 *
	 * @return the index of the chosen option, or -1 (closed, or not shown)
	 */
	protected static int show(Component parent, String message, String title, int messageType, String[] options) {
		// Logged before the headless check, so every alert reaches the log.
		LOGGER.info("Alert \"{}\": {}", title, message); //$NON-NLS-1$
		if (GraphicsEnvironment.isHeadless()) {
			// CLOSED_OPTION is -1, the same value a closed dialog returns.
			return JOptionPane.CLOSED_OPTION;
		}
		// The first option is the initial choice, and the value returned is the index of the
		// pressed button in options.
		return JOptionPane.showOptionDialog(parent, message, title, JOptionPane.DEFAULT_OPTION, messageType, null,
			options, options == null ? null : options[0]);
	}

	/**
	 * Shows an error alert with an OK button: the input or action can't be accepted.
	 */
	public static void stopAlert(ResourceBundle bundle, Component parent, String key, String[] params) {
		// Example: the key "ioerror" reads ioerror.message and ioerror.title, and @1 in the
		// message takes params[0].
		show(parent, fillParams(getText(bundle, key + ".message"), params), getText(bundle, key + ".title"), //$NON-NLS-1$ //$NON-NLS-2$
			JOptionPane.ERROR_MESSAGE, new String[] { getText(bundle, "common.ok") }); //$NON-NLS-1$
	}

	/**
	 * stopAlert with the texts of the alert bundle.
	 */
	public static void stopAlert(Component parent, String key, String[] params) {
		stopAlert(null, parent, key, params);
	}

	/**
	 * Shows a warning with OK and Cancel.
	 *
	 * @return 0 for OK, anything else for cancel or closed
	 */
	public static int cautionAlert(ResourceBundle bundle, Component parent, String key, String[] params) {
		// OK is options[0], so a return of 0 means OK, Cancel gives 1 and closing the dialog gives
		// -1.
		return show(parent, fillParams(getText(bundle, key + ".message"), params), getText(bundle, key + ".title"), //$NON-NLS-1$ //$NON-NLS-2$
			JOptionPane.WARNING_MESSAGE,
			new String[] { getText(bundle, "common.ok"), getText(bundle, "common.cancel") }); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Logs the exception with its stack and tells the user that an internal error happened.
	 */
	public static void internalProgramError(Component parent, Throwable exception) {
		// The stack goes to the log; the user sees only the exception's text.
		LOGGER.error("Internal program error", exception); //$NON-NLS-1$
		showInternalError(parent, exception);
	}

	/**
	 * Like internalProgramError, but logs only the exception's text, without its stack.
	 */
	public static void internalProgramErrorNoDump(Component parent, Throwable exception) {
		LOGGER.error("Internal program error: {}", String.valueOf(exception)); //$NON-NLS-1$
		showInternalError(parent, exception);
	}

	private static void showInternalError(Component parent, Throwable exception) {
		// Always uses the default bundle; the exception's toString, or "null", fills @1.
		show(parent, fillParams(getText(null, "internalerror.message"), new String[] { String.valueOf(exception) }), //$NON-NLS-1$
			getText(null, "internalerror.title"), JOptionPane.ERROR_MESSAGE, //$NON-NLS-1$
			new String[] { getText(null, "common.ok") }); //$NON-NLS-1$
	}

	/**
	 * Tells the user that reading or writing a file failed; the exception's text is @1.
	 */
	public static void ioAlert(Component parent, IOException exception) {
		ioAlert(null, parent, exception);
	}

	/**
	 * ioAlert with the "ioerror" texts of the given bundle.
	 */
	public static void ioAlert(ResourceBundle bundle, Component parent, IOException exception) {
		// A null localized message becomes an empty @1, because fillParams replaces null
		// parameters with "".
		stopAlert(bundle, parent, "ioerror", new String[] { exception.getLocalizedMessage() }); //$NON-NLS-1$
	}

	/**
	 * Writes the exception with its stack to the log as an error.
	 */
	public static void logError(Throwable exception) {
		// A null message is logged as "null"; the exception itself is passed along so its stack is
		// written too.
		LOGGER.error(String.valueOf(exception.getMessage()), exception);
	}

	/**
	 * Writes the exception with its stack to the log as a warning.
	 */
	public static void logWarning(Throwable exception) {
		LOGGER.warn(String.valueOf(exception.getMessage()), exception);
	}

	/**
	 * Writes a line to the log.
	 */
	public static void writeToLog(String text) {
		LOGGER.info(text);
	}
}
