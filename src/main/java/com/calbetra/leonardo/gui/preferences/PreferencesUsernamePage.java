/*
 * Edits a single user-name text field against the application's preferences. load fills the field
 * from the application while the page is being built. isDataOk rejects a missing name and shows an
 * error alert, and save stores the field text under the "ln" key. The dialog in this package calls
 * isDataOk before save, and only saves when the check passes.
 */
package com.calbetra.leonardo.gui.preferences;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.model.IFPreferencesModel;
import com.calbetra.swing.IFTextField;

import ifactory.leonardo.model.LeonardoApplication;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class PreferencesUsernamePage extends JPanel {

  private IFTextField usernameField;
  private JLabel usernameLabel;
  private transient LeonardoApplication leoApplication;

  public PreferencesUsernamePage(LeonardoApplication leoApplication) {
    this.leoApplication = leoApplication;
    this.initialize();
    load();
  }

  private IFTextField getUsernameField() {
    if (usernameField == null) {
      usernameField = new IFTextField();
      usernameField.setName("username");
      usernameField.setColumns(25);
    }
    return usernameField;
  }

  private JLabel getUsernameLabel() {
    if (usernameLabel == null) {
      usernameLabel = new JLabel();
      usernameLabel.setText(DialogMessages.getString("username"));
    }
    return usernameLabel;
  }

  private void initialize() {
    this.setBorder(BorderFactory.createTitledBorder(""));
    this.setName("PreferencesUsernamePage");
    this.setLayout(new GridBagLayout());
    this.setSize(480, 280);
    GridBagConstraints constraintsUsernameLabel = new GridBagConstraints();
    constraintsUsernameLabel.gridx = 0;
    constraintsUsernameLabel.gridy = 0;
    constraintsUsernameLabel.anchor = GridBagConstraints.WEST;
    constraintsUsernameLabel.insets = new Insets(0, 0, 4, 4);
    add(getUsernameLabel(), constraintsUsernameLabel);
    GridBagConstraints constraintsusername = new GridBagConstraints();
    constraintsusername.gridx = 1;
    constraintsusername.gridy = 0;
    constraintsusername.fill = GridBagConstraints.HORIZONTAL;
    constraintsusername.weightx = 1.0D;
    constraintsusername.insets = new Insets(0, 4, 4, 4);
    add(getUsernameField(), constraintsusername);
  }

  private void load() {
    getUsernameField().setValue(leoApplication.getUsernameDefaultToFormerLeonardos());
  }

  public void save() {
    IFPreferencesModel lPrefs = leoApplication.getPreferences();
    // The text is stored as entered, without trimming, so " name" keeps its leading space.
    lPrefs.setString("ln", getUsernameField().getValue());
  }

  public boolean isDataOk() {
    // Null, empty and whitespace-only text such as "   " all fail here, because isBlank is true
    // for the last two. The alert receives the field itself as its final argument.
    if (getUsernameField().getValue() == null || getUsernameField().getValue().isBlank()) {
      LeoAlert.showErrorAlert(this, "noUsername", //$NON-NLS-1$
          null, null, getUsernameField());
      return false;
    }
    return true;
  }
}
