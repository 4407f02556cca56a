/*
 * Offers two interface languages, "de" and "fr", each paired with the country "CH", as radio
 * buttons in a single tab above OK and Cancel buttons. Building the content reads the current
 * choice from the "lang" preference into sprachLocale and preselects the matching button. Radio
 * clicks and both buttons all reach processCommand as action commands. OK is enabled only while
 * the picked language differs from the default locale's language, and processCommand checks the
 * same condition again before acting.
 */
package com.calbetra.leonardo.gui.preferences;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoDialog;
import com.calbetra.model.IFPreferencesModel;

import ifactory.leonardo.model.LeonardoApplication;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Locale;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

/**
 * Der Dialog, mit dem der Benutzer die gewünschte Sprache der Benutzungsoberfläche einstellen kann. Bei einer Änderung
 * wird der Leonardo Client neu gestartet.
 *
 */
public class SprachwahlDialog extends LeoDialog {

  private static final String DEUTSCH = "de";
  private static final String FRANZ = "fr";

  /**
   * This size is used as the minimum, preferred and maximum size, so both buttons get the same 95
   * by 25 pixel size under FlowLayout.
   */
  private static final Dimension BUTTON_DIMENSION = new Dimension(95, 25);

  /**
   * Holds the language currently picked in the dialog. It is first set while the radio panel is
   * built and replaced by each radio click. It must be non-null before getOkButton or an OK
   * command reads it.
   */
  private Locale sprachLocale;

  private javax.swing.JButton okButton;
  private javax.swing.JTabbedPane tabbedPane;

  public SprachwahlDialog(Frame parent, IFPreferencesModel model) {
    super(parent);
    this.setModel(model);
    initialize();
  }

  /**
   * Example: with default locale de_CH, clicking the French button sets fr_CH and enables OK, and
   * clicking German again disables it. On OK, the default locale and the "lang" preference change
   * only when closeEverything returns true, yet the dialog is disposed in every case. Other
   * commands, such as CANCEL, go to the superclass.
   */
  @Override
  public void processCommand(Component source, String command, Object param) {
    if (command.equals(DEUTSCH)) {
      sprachLocale = Locale.of(DEUTSCH, "CH");
      getOkButton().setEnabled(!sprachLocale.getLanguage().equals(Locale.getDefault().getLanguage()));
    } else if (command.equals(FRANZ)) {
      sprachLocale = Locale.of(FRANZ, "CH");
      getOkButton().setEnabled(!sprachLocale.getLanguage().equals(Locale.getDefault().getLanguage()));
    } else if (command.equals("OK")) {
      if (!sprachLocale.getLanguage().equals(Locale.getDefault().getLanguage())) {
        LeonardoApplication leoApp = (LeonardoApplication) getModel().getApplication();
        if (leoApp.closeEverything()) {
          // The default locale is set before restartGUI so that the rebuilt interface picks up the
          // new language.
          Locale.setDefault(sprachLocale);
          ((IFPreferencesModel) getModel()).setString("lang", sprachLocale.getLanguage());
          leoApp.restartGUI();
        }
      }
      this.dispose();
    } else {
      super.processCommand(source, command, param);
    }

  }

  private void initialize() {
    this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    this.setTitle(DialogMessages.getString("sprachwahl.titel"));
    this.setResizable(false);
    this.setContentPane(getSichtbareFlaeche());
    this.pack();
    // pack runs after the content pane is set, so the dialog has its final size before it is
    // centered on the owner frame.
    this.center(getOwnerFrame());
  }

  private JPanel getSichtbareFlaeche() {
    JPanel sichtbareFlaeche = new JPanel();
    sichtbareFlaeche.setLayout(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.weightx = 1;
    gbc.weighty = 1;
    gbc.insets = new Insets(12, 12, 12, 12);
    gbc.fill = GridBagConstraints.BOTH;
    // The tabbed pane must be added before the button panel. Building it runs getRadioPanel, which
    // sets sprachLocale, and getOkButton then reads sprachLocale to decide whether it starts
    // enabled.
    sichtbareFlaeche.add(getTabbedPane(), gbc);
    gbc.insets = new Insets(0, 12, 12, 12);
    gbc.gridy = 1;
    sichtbareFlaeche.add(getButtonPanel(), gbc);
    return sichtbareFlaeche;
  }

  private Component getTabbedPane() {
    if (tabbedPane == null) {
      this.tabbedPane = new JTabbedPane();
      this.tabbedPane.insertTab(DialogMessages.getString("sprachwahl.tabtitel"), null, this.getRadioPanel(), //$NON-NLS-1$
          null, 0);
    }
    return tabbedPane;
  }

  private JPanel getRadioPanel() {
    JRadioButton deutsch = new JRadioButton(DialogMessages.getString("sprachwahl.sprache.de"));
    deutsch.setActionCommand(DEUTSCH);
    deutsch.addActionListener(this);
    JRadioButton franz = new JRadioButton(DialogMessages.getString("sprachwahl.sprache.fr"));
    franz.setActionCommand(FRANZ);
    franz.addActionListener(this);
    ButtonGroup wahl = new ButtonGroup();
    wahl.add(deutsch);
    wahl.add(franz);
    // The width attribute makes the HTML label wrap the notice at 305 pixels instead of showing
    // one long line. The warning icon comes from the current look and feel.
    JLabel text = new JLabel(
        "<html><p width=305>" + DialogMessages.getString("sprachwahl.hinweis") + "</p></html>"); //$NON-NLS-1$ //$NON-NLS-1$
    text.setIcon(UIManager.getIcon("OptionPane.warningIcon"));

    JPanel radioPanel = new JPanel();
    radioPanel.setLayout(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.insets = new Insets(6, 6, 2, 6);
    gbc.weightx = 1;
    gbc.anchor = GridBagConstraints.WEST;
    radioPanel.add(deutsch, gbc);
    gbc.gridy = 1;
    gbc.insets = new Insets(0, 6, 6, 6);
    radioPanel.add(franz, gbc);
    gbc.gridy = 2;
    gbc.insets = new Insets(0, 6, 6, 6);
    gbc.weighty = 1;
    radioPanel.add(text, gbc);

    // Falls back to the "com.calbetra.language" system property, then to German.
    String lang = ((IFPreferencesModel) getModel()).getString("lang", System.getProperty("com.calbetra.language"));
    if (lang == null) {
      lang = DEUTSCH;
    }
    sprachLocale = Locale.of(lang, "CH"); //$NON-NLS-1$
    // Any code other than "fr" selects the German button, while sprachLocale keeps the code
    // exactly as read. setSelected fires no action event, so this initial selection does not reach
    // processCommand.
    if (lang.equals(FRANZ)) {
      franz.setSelected(true);
    } else {
      deutsch.setSelected(true);
    }

    return radioPanel;
  }

  private JPanel getButtonPanel() {
    JButton cancelButton = new JButton(LeonardoMessages.getString("cancelbutton")); //$NON-NLS-1$
    cancelButton.setMaximumSize(BUTTON_DIMENSION);
    cancelButton.setPreferredSize(BUTTON_DIMENSION);
    cancelButton.setMinimumSize(BUTTON_DIMENSION);
    cancelButton.setActionCommand("CANCEL");
    cancelButton.addActionListener(this);
    JPanel buttonPanel = new JPanel();
    buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
    buttonPanel.add(getOkButton());
    buttonPanel.add(cancelButton);
    return buttonPanel;
  }

  private JButton getOkButton() {
    if (okButton == null) {
      okButton = new JButton(LeonardoMessages.getString("okbutton")); //$NON-NLS-1$
      okButton.setMaximumSize(BUTTON_DIMENSION);
      okButton.setPreferredSize(BUTTON_DIMENSION);
      okButton.setMinimumSize(BUTTON_DIMENSION);
      okButton.setActionCommand("OK");
      okButton.addActionListener(this);
      okButton.setEnabled(!sprachLocale.getLanguage().equals(Locale.getDefault().getLanguage()));

    }
    return okButton;
  }

}
