/*
 * Shows two mutually exclusive radio buttons that decide what appears at program start, and maps
 * them onto the boolean preference "dontshownovicepanel". initialize runs before load, so the lazy
 * getters have already created the buttons that load selects. A stored true selects the
 * case-manager button; false or a missing key selects the start-dialog button. save writes back
 * whether the case-manager button is selected.
 */
package com.calbetra.leonardo.gui.preferences;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import ifactory.leonardo.model.LeonardoApplication;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class PreferencesStartPage extends JPanel {

  private JRadioButton showCaseManagerRadio;
  private JPanel radioPanel;
  private JRadioButton showStartDialogRadio;

  private transient LeonardoApplication leoApplication;

  public PreferencesStartPage(LeonardoApplication leoApplication) {
    this.leoApplication = leoApplication;
    this.initialize();
    load();
  }

  /**
   * Lazily builds a two-row grid. The ButtonGroup makes selecting one button clear the other.
   * Because the getters return the same instances every time, the buttons added to the panel are
   * exactly the ones grouped.
   */
  private JPanel getRadioPanel() {
    if (this.radioPanel == null) {
      this.radioPanel = new JPanel();
      this.radioPanel.setName("dontshownovicepanel");
      this.radioPanel.setLayout(new GridLayout(2, 1));
      this.radioPanel.add(this.getShowStartDialogRadio());
      this.radioPanel.add(this.getShowCaseManagerRadio());
      ButtonGroup group = new ButtonGroup();
      group.add(this.getShowStartDialogRadio());
      group.add(this.getShowCaseManagerRadio());
    }
    return this.radioPanel;
  }

  /**
   * Lazily creates the radio button
   * for showing the case manager at program start
   *
   * @return JRadioButton
   */
  private JRadioButton getShowCaseManagerRadio() {
    if (this.showCaseManagerRadio == null) {
      this.showCaseManagerRadio = new JRadioButton();
      this.showCaseManagerRadio.setName("ShowCaseManagerRadio");
      this.showCaseManagerRadio.setText(LeonardoMessages.getString("programstart.showcasemanager"));
    }
    return this.showCaseManagerRadio;
  }

  /**
   * Lazily creates the radio button
   * for showing the start dialog at program start
   *
   * @return JRadioButton
   */
  private JRadioButton getShowStartDialogRadio() {
    if (this.showStartDialogRadio == null) {
      this.showStartDialogRadio = new JRadioButton();
      this.showStartDialogRadio.setName("ShowNoviceRadio");
      this.showStartDialogRadio.setText(LeonardoMessages.getString("programstart.shownovice"));
    }
    return this.showStartDialogRadio;
  }

  private void initialize() {
    this.setBorder(BorderFactory.createTitledBorder(LeonardoMessages.getString("tabtitles.programstart")));
    this.setName("PreferencesStartPage");
    this.setLayout(new GridBagLayout());
    GridBagConstraints constraintsdontshownovicepanel = new GridBagConstraints();
    constraintsdontshownovicepanel.gridx = 0;
    constraintsdontshownovicepanel.gridy = 0;
    constraintsdontshownovicepanel.fill = GridBagConstraints.HORIZONTAL;
    constraintsdontshownovicepanel.anchor = GridBagConstraints.WEST;
    constraintsdontshownovicepanel.weightx = 1.0D;
    this.add(this.getRadioPanel(), constraintsdontshownovicepanel);
  }

  /**
   * After load, one button is always selected, so save never writes an undecided state. An
   * unselected case-manager button stores false, which means the start-dialog choice.
   */
  private void load() {
    if (leoApplication.getPreferences().getBoolean("dontshownovicepanel", false)) {
      getShowCaseManagerRadio().setSelected(true);
    } else {
      getShowStartDialogRadio().setSelected(true);
    }
  }

  public void save() {
    leoApplication.getPreferences().setBoolean("dontshownovicepanel", getShowCaseManagerRadio().isSelected());
  }

  /**
   * Selecting the start-dialog button clears the other through the group. The preference becomes
   * false only when save runs.
   */
  public void setSystemDefaultValues() {
    getShowStartDialogRadio().setSelected(true);
  }
}
