/*
 * Edits the "defaultzinsfuss" double preference through a label and a bounded IFFloatField laid
 * out side by side. The constructor builds the components and then load fills the field from
 * preferences, falling back to 3.5. save writes the field's current value back, and
 * setSystemDefaultValues only puts 3.5 into the field, leaving persistence to a later save.
 */
package com.calbetra.leonardo.gui.preferences;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.model.IFPreferencesModel;
import com.calbetra.swing.IFFloatField;

import ifactory.leonardo.model.LeonardoApplication;

import javax.swing.BorderFactory;

/**
 * Preferences-Page zum Setzen der Kapitalisierungs-eigenschaften
 */
public class PreferencesCapPage extends javax.swing.JPanel {
	/**
	 * Used both as the fallback when the preference is absent and as the value restored by
	 * setSystemDefaultValues, so both paths agree.
	 */
	private static final double DEFAULT_ZINSFUSS = 3.5;
	private javax.swing.JLabel ivjJLabel1 = null;
	private IFFloatField ivjZinsfuss = null;
	private transient LeonardoApplication leoApplication;

	public PreferencesCapPage(LeonardoApplication leoApplication) {
		super();
		this.leoApplication = leoApplication;
		initialize();
		load();
	}	
	/**
	 * Return the JLabel1 property value.
	 * 
	 * @return javax.swing.JLabel
	 */
	private javax.swing.JLabel getJLabel1() {
		if (ivjJLabel1 == null) {
			ivjJLabel1 = new javax.swing.JLabel();
			ivjJLabel1.setName("JLabel1");
			ivjJLabel1.setText(LeonardoMessages.getString("standardzins.label"));
		}
		return ivjJLabel1;
	}
	/**
	 * Convenience method to set and retrieve Zinsfuss. 
	 */
	private IFFloatField getZinsfuss() {
		if (ivjZinsfuss == null) {
			ivjZinsfuss = new IFFloatField();
			ivjZinsfuss.setName("Zinsfuss");
			// The field is set up with a range of 0.0 to 99.0, commercial rounding, six columns
			// and no clearing, so an empty value cannot be entered.
			ivjZinsfuss.setMaximumValue(99.0);
			ivjZinsfuss.setCommercialRounding(true);
			ivjZinsfuss.setColumns(6);
			ivjZinsfuss.setMinimumValue(0.0);
			ivjZinsfuss.setCanClear(false);
		}
		return ivjZinsfuss;
	}
	/** initialize object components */
	private void initialize() {
		this.setBorder(BorderFactory
				.createTitledBorder(LeonardoMessages.getString("prefs.kapitalisierung.title")));
		setName("PreferencesCapPage");
		setLayout(new java.awt.GridBagLayout());
		java.awt.GridBagConstraints constraintsJLabel1 = new java.awt.GridBagConstraints();
		constraintsJLabel1.gridx = 0;
		constraintsJLabel1.gridy = 0;
		// The 4-pixel right inset here plus the field's 4-pixel left inset leave 8 pixels between
		// label and field.
		constraintsJLabel1.insets = new java.awt.Insets(0, 0, 0, 4);
		add(getJLabel1(), constraintsJLabel1);
		java.awt.GridBagConstraints constraintsZinsfuss = new java.awt.GridBagConstraints();
		constraintsZinsfuss.gridx = 1;
		constraintsZinsfuss.gridy = 0;
		constraintsZinsfuss.anchor = java.awt.GridBagConstraints.WEST;
		// The field's column takes all extra width while WEST anchoring keeps the field itself
		// against the label.
		constraintsZinsfuss.weightx = 1.0;
		constraintsZinsfuss.insets = new java.awt.Insets(0, 4, 0, 0);
		add(getZinsfuss(), constraintsZinsfuss);
	}
	private void load() {
		IFPreferencesModel pref = leoApplication.getPreferences();
		getZinsfuss().setValue(
				pref.getDouble("defaultzinsfuss", DEFAULT_ZINSFUSS));
	}

	/**
	 * Saves the preferences
	 */
	public void save() {
		IFPreferencesModel pref = leoApplication.getPreferences();
		// Whatever the field reports is stored unchanged; range limits are left to the field's
		// configuration.
		pref.setDouble("defaultzinsfuss", getZinsfuss().getValue());
	}

	public void setSystemDefaultValues() {
		getZinsfuss().setValue(DEFAULT_ZINSFUSS);
	}
}
