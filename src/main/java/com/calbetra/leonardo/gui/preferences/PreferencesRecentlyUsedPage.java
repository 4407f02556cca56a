/*
 * Builds a preferences panel with one labelled integer spinner for the stored "HistorySize" value
 * and writes that value back on request. The constructor lays out the components before calling
 * load, so the spinner shows the stored value, or 10 when none exists, as soon as the page is
 * built. save stores the spinner value and asks the application to update its history. It reports
 * a change only when the new number differs from the previously stored one.
 */
package com.calbetra.leonardo.gui.preferences;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import ifactory.leonardo.model.LeonardoApplication;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.KeyStroke;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;

public class PreferencesRecentlyUsedPage extends JPanel {

  private transient LeonardoApplication leoApplication;
  private JPanel recentlyUsedSizePanel;
  private JSpinner recentlyUsedSpinner;

  public PreferencesRecentlyUsedPage(LeonardoApplication leoApplication) {
    this.leoApplication = leoApplication;
    this.initialize();
    load();
  }

  private void initialize() {
    this.setBorder(BorderFactory.createTitledBorder(DialogMessages.getString("recentlyUsedCases")));
    this.setName("PreferencesRecentlyUsedPage");
    this.setLayout(new GridBagLayout());
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.anchor = GridBagConstraints.WEST;
    constraints.weightx = 1.0D;
    this.add(getRecentlyUsedSizePanel(), constraints);
  }

  private JPanel getRecentlyUsedSizePanel() {
    if (this.recentlyUsedSizePanel == null) {
      this.recentlyUsedSizePanel = new JPanel(new GridBagLayout());
      this.recentlyUsedSizePanel.setBorder(BorderFactory.createEmptyBorder(1, 5, 3, 0));
      GridBagConstraints constraintsJLabel = new GridBagConstraints();
      constraintsJLabel.gridx = 0;
      constraintsJLabel.gridy = 0;
      constraintsJLabel.insets = new Insets(0, 0, 0, 4);
      recentlyUsedSizePanel.add(new JLabel(LeonardoMessages.getString("PreferencesRecentlyUsedPage.nameLabel")),
          constraintsJLabel);
      GridBagConstraints constraintsSize = new GridBagConstraints();
      constraintsSize.gridx = 1;
      constraintsSize.gridy = 0;
      constraintsSize.anchor = GridBagConstraints.WEST;
      constraintsSize.weightx = 1.0;
      constraintsSize.insets = new Insets(0, 4, 0, 0);
      recentlyUsedSizePanel.add(this.getRecentlyUsedSpinner(), constraintsSize);
    }
    return this.recentlyUsedSizePanel;
  }

  private JSpinner getRecentlyUsedSpinner() {
    if (this.recentlyUsedSpinner == null) {
      // The spinner starts at 10 and steps by 1 between 0 and 50. Because every argument is an
      // int, the model holds Integer values, which the cast in save relies on.
      SpinnerModel recentlyUsedModel = new SpinnerNumberModel(10, 0, 50, 1);
      this.recentlyUsedSpinner = new JSpinner(recentlyUsedModel);
      // The "#" pattern shows the count as plain digits, with no grouping separator and no
      // decimals.
      JSpinner.NumberEditor numberEditor = new JSpinner.NumberEditor(recentlyUsedSpinner, "#");
      recentlyUsedSpinner.setEditor(numberEditor);
      this.configureEnterKey(numberEditor.getTextField());
    }
    return this.recentlyUsedSpinner;
  }

  /**
   * Binds Enter in the spinner's text field to move focus away and then back. Leaving the
   * formatted field makes it commit or revert the typed text according to its focus-lost policy.
   * invokeLater returns focus only after the transfer has been processed, so the cursor ends up
   * back in the spinner.
   */
  private void configureEnterKey(final JComponent comp) {

    Action doEnter = new AbstractAction() {

      @Override
      public void actionPerformed(ActionEvent e) {
        comp.transferFocus();
        SwingUtilities.invokeLater(comp::requestFocus);
      }
    };

    comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "doEnter"); //$NON-NLS-1$
    comp.getActionMap().put("doEnter", doEnter); //$NON-NLS-1$
  }

  private void load() {
    this.getRecentlyUsedSpinner().setValue(leoApplication.getPreferences().getInt("HistorySize", 10));
  }

  public void save() {
    // The old value is read before the write so it is still available for the change notification.
    // With 10 stored and 20 in the spinner, notifyMaxHistorySizeChanged(10, 20) runs; with 10 and
    // 10, the value is only saved and the history updated.
    int currentValue = leoApplication.getPreferences().getInt("HistorySize", 10);
    int value = (Integer) this.getRecentlyUsedSpinner().getValue();
    leoApplication.getPreferences().setInt("HistorySize", value);
    leoApplication.updateHistory(null);
    if (value != currentValue) {
      leoApplication.notifyMaxHistorySizeChanged(currentValue, value);
    }
  }

  /**
   * This only resets the spinner; the stored value keeps its old number until save runs.
   */
  public void setSystemDefaultValues() {
    this.getRecentlyUsedSpinner().setValue(10);
  }
}
