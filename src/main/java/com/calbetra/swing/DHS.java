/*
 * Resolves a help topic for each action event in three steps. It tries the source's own topic or
 * that of its nearest parent, then the given component's topic, and otherwise uses none. With a
 * null broker the action does nothing, and an unknown topic is logged while the help is still
 * shown.
 */
package com.calbetra.swing;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.help.BadIDException;
import javax.help.HelpBroker;

/**
 * Displays help from the source: an action that opens the help broker at the topic of the
 * component that fired it, or at the topic of the given component (e.g. its tool bar) when the
 * source has none. Without any topic the help opens at its start.
 */
public class DHS implements ActionListener {

	private final HelpBroker mBroker;
	private final Component mComponent;

	/**
	 * @param broker the help to open
	 * @param component the component whose topic is used when the source has none
	 */
	public DHS(HelpBroker broker, Component component) {
		mBroker = broker;
		mComponent = component;
	}

	@Override
	public void actionPerformed(ActionEvent ev) {
		if (mBroker == null) {
			return;
		}
		// A source that is not a Component goes straight to the given component's topic.
		String lID = ev.getSource() instanceof Component lSource ? IFHelp.getHelpIDString(lSource) : null;
		if (lID == null) {
			lID = IFHelp.getHelpIDString(mComponent);
		}
		if (lID != null) {
			try {
				mBroker.setCurrentID(lID);
			} catch (BadIDException e) {
				// The broker keeps whatever topic it had before.
				com.calbetra.util.IFAlert.logWarning(e);
			}
		}
		// Shown even when no topic was found or setting it failed.
		mBroker.setDisplayed(true);
	}
}
