/*
 * Shows a modal dialog that asks for a user name, with an explanatory label above a
 * PreferencesUsernamePage and a button row below. OK validates through the page and, only when the
 * name is accepted, saves it and closes the dialog. The exit button and a confirmed window close
 * both go through handleCancel, which terminates the JVM instead of returning to the caller.
 */
package com.calbetra.leonardo.gui.preferences;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoAlert;

import ifactory.leonardo.model.LeonardoApplication;
import ifactory.util.FrameUtils;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class UsernamePreferencesDialog extends JDialog {
  private JPanel ivjObjectSpaceDialogContentPane;
  private JPanel ivjPrefsPane;
  private PreferencesUsernamePage usernamePanel;
  private transient LeonardoApplication leonardoApplication;

  public UsernamePreferencesDialog(JFrame owner, LeonardoApplication leoApp) {
    super(owner);
    this.leonardoApplication = leoApp;
    setModal(true);
    initialize();
    // Because of DO_NOTHING_ON_CLOSE, the close box by itself does nothing. This listener shows a
    // warning and exits only when the user answers with the OK option; any other answer leaves the
    // dialog open.
    addWindowListener(new WindowAdapter() {

      @Override
      public void windowClosing(WindowEvent e) {
        int result = LeoAlert.showWarning(UsernamePreferencesDialog.this, "exitLeonardoWarning", null, null); //$NON-NLS-1$
        if (result == JOptionPane.OK_OPTION) {
          handleCancel();
        }
      }
    });
  }

  private void initialize() {
    this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
    this.setTitle(LeonardoMessages.getString("title")); //$NON-NLS-1$
    this.setContentPane(getObjectSpaceDialogContentPane());
    // The size is set before centering so that the position is computed from the final 750 by 220
    // size.
    this.setSize(750, 220);
    FrameUtils.center(null, this);
  }

  private JPanel getObjectSpaceDialogContentPane() {
    if (ivjObjectSpaceDialogContentPane == null) {
      ivjObjectSpaceDialogContentPane = new JPanel();
      ivjObjectSpaceDialogContentPane.setName("ObjectSpaceDialogContentPane"); //$NON-NLS-1$
      ivjObjectSpaceDialogContentPane.setLayout(new GridBagLayout());
      GridBagConstraints constraintsPrefsPane = new GridBagConstraints();
      constraintsPrefsPane.gridx = 1;
      constraintsPrefsPane.gridy = 0;
      constraintsPrefsPane.fill = GridBagConstraints.BOTH;
      constraintsPrefsPane.weightx = 1.0D;
      constraintsPrefsPane.weighty = 1.0D;
      constraintsPrefsPane.anchor = GridBagConstraints.WEST;
      constraintsPrefsPane.insets = new Insets(12, 12, 0, 12);
      ivjObjectSpaceDialogContentPane
          .add(new JLabel(LeonardoMessages.getString("usernameDialogExplanation")), constraintsPrefsPane); //$NON-NLS-1$
      // Reusing the constraints object is harmless because GridBagLayout copies the constraints on
      // add. Only the row changes, so the label and the page share the same insets and weights.
      constraintsPrefsPane.gridy = 1;
      ivjObjectSpaceDialogContentPane.add(getPrefsPane(), constraintsPrefsPane);
      GridBagConstraints constraintsButtonPanel = new GridBagConstraints();
      constraintsButtonPanel.gridx = 1;
      constraintsButtonPanel.gridy = 2;
      constraintsButtonPanel.fill = GridBagConstraints.BOTH;
      // The button row has no weights, so any extra height goes to the two rows above it.
      constraintsButtonPanel.insets = new Insets(12, 12, 12, 12);
      ivjObjectSpaceDialogContentPane.add(getButtonsPanel(), constraintsButtonPanel);
    }
    return ivjObjectSpaceDialogContentPane;
  }

  private JPanel getPrefsPane() {
    if (ivjPrefsPane == null) {
      ivjPrefsPane = new JPanel();
      ivjPrefsPane.setName("PrefsPane"); //$NON-NLS-1$
      ivjPrefsPane.setLayout(new GridBagLayout());
      GridBagConstraints constraints = new GridBagConstraints();
      constraints.gridx = 0;
      constraints.gridy = 0;
      constraints.fill = GridBagConstraints.BOTH;
      constraints.weightx = 1.0D;
      constraints.weighty = 1.0D;
      constraints.gridy = 1;
      ivjPrefsPane.add(getUsernamePanel(), constraints);
    }
    return ivjPrefsPane;
  }

  private PreferencesUsernamePage getUsernamePanel() {
    if (usernamePanel == null) {
      usernamePanel = new PreferencesUsernamePage(this.leonardoApplication);
      usernamePanel.setName("UsernamePanel"); //$NON-NLS-1$
    }
    return usernamePanel;
  }

  private JPanel getButtonsPanel() {
    JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

    JButton cancelButton = new JButton(LeonardoMessages.getString("exitApplication")); //$NON-NLS-1$
    cancelButton.addActionListener(e -> handleCancel());

    JButton okButton = new JButton(LeonardoMessages.getString("postInstallPreferences.okButtonText")); //$NON-NLS-1$
    okButton.addActionListener(e -> handleOk());

    panel.add(okButton);
    panel.add(cancelButton);
    return panel;
  }

  /**
   * The dialog is hidden and disposed before System.exit(0), which ends the whole process with
   * status 0 and does not return.
   */
  private void handleCancel() {
    setVisible(false);
    dispose();
    System.exit(0);
  }

  /**
   * A failed check leaves the dialog open, with the alert already shown by the page. Only an
   * accepted name is saved before the dialog closes.
   */
  private void handleOk() {
    if (getUsernamePanel().isDataOk()) {
      getUsernamePanel().save();
      setVisible(false);
      dispose();
    }
  }
}
