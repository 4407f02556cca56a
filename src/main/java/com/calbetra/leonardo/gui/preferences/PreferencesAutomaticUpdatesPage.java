/*
 * Shows a titled panel with one checkbox that mirrors the "automaticUpdatesAllowed" preference
 * string. The constructor builds the layout and then calls load, which ticks the box only when the
 * stored text is exactly "Yes". save writes "Yes" or "no" back and asks the application to refresh
 * its matching menu item, and setSystemDefaultValues simply reloads the stored value instead of
 * applying a fixed default.
 */
package com.calbetra.leonardo.gui.preferences;

import com.calbetra.leonardo.gui.messages.DocWindowMessages;
import com.calbetra.model.IFPreferencesModel;

import ifactory.leonardo.model.LeonardoApplication;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class PreferencesAutomaticUpdatesPage extends JPanel {
	private JCheckBox automaticUpdatesOnStart;
	private transient LeonardoApplication leoApplication;

	public PreferencesAutomaticUpdatesPage(LeonardoApplication app) {
		leoApplication = app;
		// initialize must come before load, because load uses the checkbox field directly and only
		// the lazy getter called from initialize creates it; swapping them would throw a
		// NullPointerException.
		initialize();
		load();
	}

	private JCheckBox getAutomaticUpdatesOnStartButton() {
		if (automaticUpdatesOnStart == null) {
			automaticUpdatesOnStart = new JCheckBox();
			automaticUpdatesOnStart.setName("automaticUpdatesOnStart");
			automaticUpdatesOnStart.setText(DocWindowMessages.getString("toggleAutomaticUpdatesItem"));
		}
		return automaticUpdatesOnStart;
	}

	/** initialize object components */
	private void initialize() {
		setBorder(BorderFactory.createTitledBorder(DocWindowMessages.getString("updates")));
		setName("PreferencesAutomaticUpdatesPage");
		setLayout(new GridBagLayout());
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 1.0;
		add(getAutomaticUpdatesOnStartButton(), gridBagConstraints);
	}

	private void load() {
		IFPreferencesModel pref = leoApplication.getPreferences();
		// The comparison below is case-sensitive, so a stored "yes" or "YES" also leaves the box
		// unticked.
		String automaticUpdatesAllowed = pref.getString("automaticUpdatesAllowed", null);
		// a null value will be treated as "no"
		automaticUpdatesOnStart.setSelected("Yes".equals(automaticUpdatesAllowed));
	}

	/**
	 * Saves the preferences
	 */
	public void save() {
		boolean updatesAllowed = automaticUpdatesOnStart.isSelected();
		IFPreferencesModel pref = leoApplication.getPreferences();
		pref.setString("automaticUpdatesAllowed", updatesAllowed ? "Yes" : "no");
		// The menu item is refreshed only after the new value is written, so it reads the updated
		// preference.
		leoApplication.updateToggleAutomaticUpdatesMenuItem();
	}

	/**
	 * Reverts to what is stored, discarding any unsaved tick, since it reuses load.
	 */
	public void setSystemDefaultValues() {
		load();
	}
}
