/*
 * Static helpers over JavaHelp's CSH; components that are not JComponents can neither take a topic
 * nor hold one.
 */
package com.calbetra.swing;

import java.awt.Component;

import javax.help.CSH;
import javax.swing.JComponent;

/**
 * Context help: the help topic of a component, which the help broker shows for it.
 */
public final class IFHelp {

	private IFHelp() {
	}

	/**
	 * Gives the component its help topic.
	 */
	public static void setHelpIDString(Component component, String helpID) {
		// Other components are ignored without notice.
		if (component instanceof JComponent lComponent) {
			CSH.setHelpIDString(lComponent, helpID);
		}
	}

	/**
	 * @return the help topic of the component or of the nearest parent that has one, or null
	 */
	public static String getHelpIDString(Component component) {
		for (Component c = component; c != null; c = c.getParent()) {
			// Walks up the parents until one has a "HelpID" client property, and reads that
			// component's topic through CSH.
			if (c instanceof JComponent lComponent && lComponent.getClientProperty("HelpID") != null) { //$NON-NLS-1$
				return CSH.getHelpIDString(lComponent);
			}
		}
		return null;
	}
}
