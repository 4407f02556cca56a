/*
 * Computes a flat-rate pension damage on death in a modal dialog, from an income, a percentage of
 * hypothetical old-age benefits, the harmed person's age on death and their AHV age.
 * updateFromPrefs fills the inputs from the object manager: first from declared named values,
 * otherwise from another wizard's export or the "rawdamageincome" timeline. It then recomputes the
 * derived fields in a fixed chain: damage percentage, then absolute hypothetical benefit, then
 * damage amount and financed share. actionPerformed reruns the part of that chain below whichever
 * field fired. OK writes the results to the timeline and named objects, and callers read them
 * through getLeistungen and getTeilrenten; Save only stores the two inputs, and the table button
 * opens a formula dialog.
 */
package ifactory.leonardo.gui.rentenschaden;

import ag.leonardo.core.api.utils.MathUtils;

import com.calbetra.leonardo.gui.messages.InputMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.swing.IFButton;

import ifactory.leonardo.gui.FloatField;
import ifactory.leonardo.gui.IntegerField;
import ifactory.leonardo.gui.ObjectSpaceDialog;
import ifactory.leonardo.model.NamedFloat;
import ifactory.leonardo.model.NamedInteger;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.NamedVector;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.Timeline;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.Border;

/**
 * Listens to its own input fields to recompute, while the three buttons report to the inherited
 * controller instead.
 */
public class RentenschadenPauschalDeath extends ObjectSpaceDialog implements ActionListener {
  /**
   * Manager object name under which handleSave stores the income; updateFromPrefs reads it back
   * before falling back to other sources.
   */
  private static final String RENTENSCHADEN_PAUSCHAL_VALIDENEINKOMMEN = "RENTENSCHADEN_PAUSCHAL_VALIDENEINKOMMEN";
  /**
   * Manager object name under which handleSave stores the hypothetical benefit percentage;
   * updateFromPrefs reads it back before falling back to the timeline attributes.
   */
  private static final String RENTENSCHADEN_PAUSCHAL_HYPO_ALTERSLEISTUNGEN_PERCENT = "RENTENSCHADEN_PAUSCHAL_HYPO_ALTERSLEISTUNGEN_PERCENT";
  /**
   * Benefit amount set on OK as income times hypo fraction, rounded; it stays null until OK is
   * pressed with an income present.
   */
  private Integer fLeistungen;
  /**
   * fLeistungen minus the damage amount; set on OK only when both values are present, otherwise it
   * keeps its previous value.
   */
  private Integer fTeilrenten;
  private javax.swing.JPanel ivjJDialogContentPane = null;
  private javax.swing.JPanel ivjRentenschadenPanelPauschal = null;
  private IntegerField ivjRenpBrutto = null;
  /**
   * Read-only damage percentage, written only by updateRentenschadenProzent and read by
   * updateFullSchaden.
   */
  private FloatField rentenschadenProzent = null;
  private IntegerField ivjRenpAhv = null;
  private IntegerField ivjRenpAlter = null;
  /**
   * The one editable percentage input; its value feeds the damage percentage, the absolute benefit
   * and getHypoPercent.
   */
  private FloatField ivjRenpHypo = null;
  /**
   * Read-only damage amount, written by updateFullSchaden and read on OK as the dialog result.
   */
  private IntegerField rentenschadenBetragField = null;
  private IFButton ivjCancelButton = null;
  private IFButton ivjOKButton = null;
  private IFButton ivjTableButton = null;
  private IntegerField ivjRenpHypoAbsolut = null;
  private JTextArea ivjRenpHypoAbsolutLabel = null;
  private JPanel okAndCancelButtonsPanel;
  private JPanel cancelButtonPanel;
  private JPanel okButtonPanel;
  private JPanel saveButtonPanel;
  private JPanel hypoPercentPanel;
  private JPanel finanzierungsgradPanel;
  private JPanel nichtFinanziertPanel;
  private JLabel hypoPercentLabel;
  private JLabel finanzierungsgradLabel;
  private JLabel nichtFinanziertLabel;
  private JLabel validenEinkommenLabel;
  private JLabel alterAmTodestagLabel;
  private JLabel finanzierteRenteLabel;
  private FloatField finanzierungsgrad;
  private JLabel rentenschadenLabel;
  private IntegerField finanzierteRente;
  private JLabel ahvAlterLabel;
  private JButton saveButton;

  public RentenschadenPauschalDeath() {
    super();
    initialize();
  }

  public RentenschadenPauschalDeath(Frame owner) {
    super(owner);
    initialize();
  }

  /**
   * Each source reruns only the steps that depend on it. A hypo change also recomputes the damage
   * percentage first, because that percentage is derived from the hypo value.
   */
  public void actionPerformed(ActionEvent ev) {
    if (ev.getSource() == getRenpBrutto()) {
      updateBruttoValue();
      updateHypoAbsolut();
      updateFullSchaden();
      // The colour check runs last so that it sees any value updateBruttoValue has just filled in.
      updateBruttoFieldForeground();
    } else if (ev.getSource() == getRenpRenPro()) {
      updateHypoAbsolut();
      updateFullSchaden();
    } else if (ev.getSource() == getRenpHypo()) {
      updateRentenschadenProzent();
      updateHypoAbsolut();
      updateFullSchaden();
    }
  }

  /**
   * Acts only when the income field is empty. It refills from the wizard's last income when that
   * export is declared, else from the timeline's last-year value rounded to a whole number. A NaN
   * value leaves the field empty, and black text marks a filled-in default.
   */
  private void updateBruttoValue() {
    Integer val = getRenpBrutto().getValue();
    if (val == null) {
      if (hasAuserwerbVi()) { // Set brutto to last Einkommen
        Integer versorgerValue = getLastVersorgerEinkommen();
        if (versorgerValue != null) {
          getRenpBrutto().setValue(versorgerValue);
          getRenpBrutto().setForeground(Color.black);
        }
      } else {
        PeriodalTimeline lValid = (PeriodalTimeline) fManager.findObject("rawdamageincome");
        float lValue = MathUtils.toFloat(lValid.getLastYearValue());
        if (!Float.isNaN(lValue)) {
          getRenpBrutto().setValue(Integer.valueOf(Math.round(lValue)));
          getRenpBrutto().setForeground(Color.black);
        }
      }
    }
  }

  /**
   * A presence test: findObject signals a missing object by throwing ObjectNotDeclaredError, so
   * reaching the next line means the export is declared.
   */
  private boolean hasAuserwerbVi() {
    boolean hasVi = false;
    try {
      fManager.findObject("ausErwerbWizardExported");
      hasVi = true;
    } catch (ObjectNotDeclaredError onde) {
    }
    return hasVi;
  }

  /**
   * Treats the wizard's overview object as a list of rows and returns the third column of the last
   * row. It returns null when the object is not declared.
   */
  private Integer getLastVersorgerEinkommen() {
    NamedVector erwerbUebersichtNamedVec = null;
    try {
      erwerbUebersichtNamedVec = (NamedVector) fManager.findObject("ausErwerbWizardErwerbUebersichtPanel");
    } catch (ObjectNotDeclaredError onde) {
    }
    if (erwerbUebersichtNamedVec != null) {
      List<Object> rows = (List<Object>) erwerbUebersichtNamedVec.getValue();
      // List.getLast throws NoSuchElementException on an empty list, so a declared table is
      // expected to hold at least one row.
      List<Object> row = (List<Object>) rows.getLast();
      return (Integer) row.get(2);
    }
    return null;
  }

  /**
   * Compares the income with the same default that updateBruttoValue would use. For example, a
   * default of 85000 with 90000 typed in shows red, while an empty field or 85000 shows black.
   */
  private void updateBruttoFieldForeground() {
    Integer value = getRenpBrutto().getValue();
    Integer lastYearValue;
    if (hasAuserwerbVi()) {
      lastYearValue = getLastVersorgerEinkommen();
    } else {
      PeriodalTimeline lValid = (PeriodalTimeline) fManager.findObject("rawdamageincome");
      Float lyv = lValid.getLastYearValue();
      if (lyv != null) {
        double v = lValid.getLastYearValue();
        // Rounds to the nearest whole number before comparing, since the field holds integers.
        lastYearValue = (int) Math.round(v);
      } else {
        lastYearValue = null;
      }
    }
    if (value == null || value.equals(lastYearValue)) {
      getRenpBrutto().setForeground(Color.black);
    } else {
      getRenpBrutto().setForeground(Color.red);
    }
  }

  private IFButton getCancelButton() {
    if (ivjCancelButton == null) {
      ivjCancelButton = new com.calbetra.swing.IFButton();
      ivjCancelButton.setName("CancelButton");
      ivjCancelButton.setText(InputMessages.getString("rentenschaden.pauschal.button.abbrechen"));
      // processCommand does not match "CANCEL", so this command goes to the inherited handling.
      ivjCancelButton.setActionCommand("CANCEL");
    }
    return ivjCancelButton;
  }

  /**
   * Converts the percentage to a fraction, so 60 gives 0.6. An empty field gives 0, which makes
   * the benefit computed on OK equal to 0.
   */
  public float getHypoPercent() {
    Number lValue = (Number) getRenpHypo().getValue();
    if (lValue != null) {
      return lValue.floatValue() / 100.0f;
    } else {
      return 0.0f;
    }
  }

  /**
   * A two-row grid: the calculation panel spans both columns at the top; below it sit the table
   * button on the left and the save/OK/cancel group on the right.
   */
  private javax.swing.JPanel getJDialogContentPane() {
    if (ivjJDialogContentPane == null) {
      ivjJDialogContentPane = new javax.swing.JPanel();
      ivjJDialogContentPane.setName("JDialogContentPane");
      ivjJDialogContentPane.setLayout(new java.awt.GridBagLayout());
      GridBagConstraints constraintsRentenschadenPanelPauschal = new GridBagConstraints();
      constraintsRentenschadenPanelPauschal.gridx = 0;
      constraintsRentenschadenPanelPauschal.gridy = 0;
      constraintsRentenschadenPanelPauschal.gridwidth = 2;
      constraintsRentenschadenPanelPauschal.insets = new Insets(8, 12, 8, 12);
      ivjJDialogContentPane.add(getRentenschadenPanelPauschal(), constraintsRentenschadenPanelPauschal);

      GridBagConstraints constraintsJPanel2 = new GridBagConstraints();
      constraintsJPanel2.gridx = 1;
      constraintsJPanel2.gridy = 1;
      constraintsJPanel2.anchor = GridBagConstraints.EAST;
      constraintsJPanel2.insets = new Insets(0, 12, 12, 21);
      ivjJDialogContentPane.add(getOkAndCancelButtonsPanel(), constraintsJPanel2);

      GridBagConstraints constraints = new java.awt.GridBagConstraints();
      constraints.gridx = 0;
      constraints.gridy = 1;
      constraints.anchor = java.awt.GridBagConstraints.WEST;
      constraints.insets = new java.awt.Insets(0, 24, 12, 12);
      ivjJDialogContentPane.add(getTableButton(), constraints);
    }
    return ivjJDialogContentPane;
  }

  /**
   * Lays the three buttons out in one row of equal-width cells, in the order save, OK, cancel.
   * Each button sits in its own panel so that it stretches only horizontally within its cell.
   */
  private javax.swing.JPanel getOkAndCancelButtonsPanel() {
    if (okAndCancelButtonsPanel == null) {
      okAndCancelButtonsPanel = new javax.swing.JPanel();
      okAndCancelButtonsPanel.setName("buttonsPanel");
      GridLayout gl = new GridLayout();
      gl.setHgap(2);
      gl.setColumns(3);
      okAndCancelButtonsPanel.setLayout(gl);

      okAndCancelButtonsPanel.add(this.getSaveButtonPanel(), this.getSaveButtonPanel().getName());

      okAndCancelButtonsPanel.add(this.getOkButtonPanel(), this.getOkButtonPanel().getName());

      okAndCancelButtonsPanel.add(this.getCancelButtonPanel(), this.getCancelButtonPanel().getName());
    }
    return okAndCancelButtonsPanel;
  }

  /**
   * Wraps the cancel button so that it fills its grid cell horizontally.
   */
  private javax.swing.JPanel getCancelButtonPanel() {
    if (cancelButtonPanel == null) {
      cancelButtonPanel = new javax.swing.JPanel();
      cancelButtonPanel.setName("cancelButtonPanel");
      cancelButtonPanel.setLayout(new java.awt.GridBagLayout());
      GridBagConstraints constraintsCancelButton = new GridBagConstraints();
      constraintsCancelButton.gridx = 0;
      constraintsCancelButton.gridy = 0;
      constraintsCancelButton.fill = GridBagConstraints.HORIZONTAL;
      constraintsCancelButton.weightx = 1.0;
      cancelButtonPanel.add(this.getCancelButton(), constraintsCancelButton);
    }
    return cancelButtonPanel;
  }

  /**
   * Wraps the save button the same way as the cancel button.
   */
  private javax.swing.JPanel getSaveButtonPanel() {
    if (saveButtonPanel == null) {
      saveButtonPanel = new javax.swing.JPanel();
      saveButtonPanel.setName("saveButtonPanel");
      saveButtonPanel.setLayout(new java.awt.GridBagLayout());
      GridBagConstraints constraintsSaveButton = new GridBagConstraints();
      constraintsSaveButton.gridx = 0;
      constraintsSaveButton.gridy = 0;
      constraintsSaveButton.fill = GridBagConstraints.HORIZONTAL;
      constraintsSaveButton.weightx = 1.0;
      saveButtonPanel.add(this.getSaveButton(), constraintsSaveButton);
    }
    return saveButtonPanel;
  }

  /**
   * Wraps the OK button the same way as the cancel button.
   */
  private javax.swing.JPanel getOkButtonPanel() {
    if (okButtonPanel == null) {
      okButtonPanel = new javax.swing.JPanel();
      okButtonPanel.setName("okButtonPanel");
      okButtonPanel.setLayout(new java.awt.GridBagLayout());
      GridBagConstraints constraintsOKButton = new GridBagConstraints();
      constraintsOKButton.gridx = 0;
      constraintsOKButton.gridy = 0;
      constraintsOKButton.fill = GridBagConstraints.HORIZONTAL;
      constraintsOKButton.weightx = 1.0;
      okButtonPanel.add(this.getOKButton(), constraintsOKButton);
    }
    return okButtonPanel;
  }

  public Integer getLeistungen() {
    return fLeistungen;
  }

  private IFButton getOKButton() {
    if (ivjOKButton == null) {
      ivjOKButton = new com.calbetra.swing.IFButton();
      ivjOKButton.setName("OKButton");
      ivjOKButton.setText(LeonardoMessages.getString("inputRechner.okButtonText"));
      // Matched by processCommand, which stores the results and closes the dialog.
      ivjOKButton.setActionCommand("OK");
    }
    return ivjOKButton;
  }

  /**
   * Read-only display of the harmed person's AHV age, set by updateFromPrefs.
   */
  private ifactory.leonardo.gui.IntegerField getRenpAhv() {
    if (ivjRenpAhv == null) {
      ivjRenpAhv = new ifactory.leonardo.gui.IntegerField();
      ivjRenpAhv.setName("renp_ahv");
      ivjRenpAhv.setBackground(LeoColors.RESULTFIELD_COLOR);
      ivjRenpAhv.setEditable(false);
      ivjRenpAhv.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
      ivjRenpAhv.setColumns(9);
    }
    return ivjRenpAhv;
  }

  /**
   * Read-only display of the age on death, set by updateFromPrefs.
   */
  private ifactory.leonardo.gui.IntegerField getRenpAlter() {
    if (ivjRenpAlter == null) {
      ivjRenpAlter = new ifactory.leonardo.gui.IntegerField();
      ivjRenpAlter.setName("renp_alter");
      ivjRenpAlter.setBackground(LeoColors.RESULTFIELD_COLOR);
      ivjRenpAlter.setEditable(false);
      ivjRenpAlter.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
      ivjRenpAlter.setColumns(9);
    }
    return ivjRenpAlter;
  }

  /**
   * The editable income input; its action events drive recomputation through actionPerformed, and
   * its text colour shows whether it matches the default.
   */
  private ifactory.leonardo.gui.IntegerField getRenpBrutto() {
    if (ivjRenpBrutto == null) {
      ivjRenpBrutto = new ifactory.leonardo.gui.IntegerField();
      ivjRenpBrutto.setName("renp_brutto");
      ivjRenpBrutto.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
      ivjRenpBrutto.setColumns(9);
    }
    return ivjRenpBrutto;
  }

  /**
   * Limited to 0..100, with value correction disabled.
   */
  private FloatField getRenpHypo() {
    if (ivjRenpHypo == null) {
      ivjRenpHypo = new FloatField(false);
      ivjRenpHypo.setName("renp_hypo");
      ivjRenpHypo.setMinValue(0.0f);
      ivjRenpHypo.setMaxValue(100.0f);
      ivjRenpHypo.setDisableValueCorrection(true);
      ivjRenpHypo.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
      ivjRenpHypo.setColumns(5);
    }
    return ivjRenpHypo;
  }

  /**
   * Read-only absolute hypothetical benefit, computed as income times percentage by
   * updateHypoAbsolut.
   */
  private ifactory.leonardo.gui.IntegerField getRenpHypoAbsolut() {
    if (ivjRenpHypoAbsolut == null) {
      ivjRenpHypoAbsolut = new ifactory.leonardo.gui.IntegerField();
      ivjRenpHypoAbsolut.setName("renp_hypoabsolut");
      ivjRenpHypoAbsolut.setBackground(LeoColors.RESULTFIELD_COLOR);
      ivjRenpHypoAbsolut.setEditable(false);
      ivjRenpHypoAbsolut.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
      ivjRenpHypoAbsolut.setColumns(9);
    }
    return ivjRenpHypoAbsolut;
  }

  /**
   * A non-editable, disabled text area used as a label; the disabled text colour is set to black
   * so the label text does not appear greyed out.
   */
  private javax.swing.JTextArea getRenpHypoAbsolutLabel() {
    if (ivjRenpHypoAbsolutLabel == null) {
      ivjRenpHypoAbsolutLabel = new javax.swing.JTextArea();
      ivjRenpHypoAbsolutLabel.setName("renp_hypoabsolut_label");
      ivjRenpHypoAbsolutLabel.setOpaque(false);
      ivjRenpHypoAbsolutLabel.setText(InputMessages.getString("rentenschaden.pauschal.hypoalters"));
      ivjRenpHypoAbsolutLabel.setDisabledTextColor(Color.black);
      ivjRenpHypoAbsolutLabel.setEditable(false);
      ivjRenpHypoAbsolutLabel.setEnabled(false);
    }
    return ivjRenpHypoAbsolutLabel;
  }

  /**
   * Read-only, yet actionPerformed still reacts when it fires an action event.
   */
  private FloatField getRenpRenPro() {
    if (rentenschadenProzent == null) {
      rentenschadenProzent = new FloatField();
      rentenschadenProzent.setName("renp_renpro");
      rentenschadenProzent.setHorizontalAlignment(JTextField.RIGHT);
      rentenschadenProzent.setColumns(5);
      rentenschadenProzent.setEditable(false);
      rentenschadenProzent.setBackground(LeoColors.RESULTFIELD_COLOR);
    }
    return rentenschadenProzent;
  }

  private IntegerField getRenpRens() {
    if (rentenschadenBetragField == null) {
      rentenschadenBetragField = new IntegerField();
      rentenschadenBetragField.setName("renp_rens");
      rentenschadenBetragField.setBackground(LeoColors.RESULTFIELD_COLOR);
      rentenschadenBetragField.setEditable(false);
      rentenschadenBetragField.setHorizontalAlignment(JTextField.RIGHT);
      rentenschadenBetragField.setColumns(9);
    }
    return rentenschadenBetragField;
  }

  /**
   * Rows: 0 holds age and income, 1 the AHV age, 3 a separator across four columns, then 4, 5 and
   * 6 hold the label, amount and percentage of the benefit, financed pension and damage. Row 2
   * stays empty. GridBagLayout clones the constraints on each add, so the single constraints
   * object can be changed between adds.
   */
  private javax.swing.JPanel getRentenschadenPanelPauschal() {
    if (ivjRentenschadenPanelPauschal == null) {

      Border emptyBorder = BorderFactory.createEmptyBorder(10, 10, 10, 10);

      ivjRentenschadenPanelPauschal = new javax.swing.JPanel();
      ivjRentenschadenPanelPauschal.setName("RentenschadenPanelPauschal");
      ivjRentenschadenPanelPauschal.setBorder(emptyBorder);
      ivjRentenschadenPanelPauschal.setLayout(new GridBagLayout());
      GridBagConstraints constraints = new GridBagConstraints();
      constraints.gridx = 0;
      constraints.gridy = 0;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.anchor = GridBagConstraints.NORTH;
      constraints.weightx = 1.0;
      constraints.insets = new Insets(0, 1, 7, 0);

      ivjRentenschadenPanelPauschal.add(getAlterAmTodestagLabel(), constraints);

      constraints.gridx = 1;
      constraints.insets = new Insets(0, 5, 7, 0);
      ivjRentenschadenPanelPauschal.add(getRenpAlter(), constraints);

      constraints.gridx = 2;
      constraints.insets = new Insets(0, 30, 7, 0);
      ivjRentenschadenPanelPauschal.add(getValidenEinkommenLabel(), constraints);

      constraints.gridx = 3;
      constraints.insets = new Insets(0, 5, 7, 0);
      ivjRentenschadenPanelPauschal.add(getRenpBrutto(), constraints);

      constraints.gridx = 0;
      constraints.gridy = 1;
      constraints.insets = new Insets(0, 1, 7, 0);
      ivjRentenschadenPanelPauschal.add(getAhvAlterLabel(), constraints);

      constraints.gridx = 1;
      constraints.insets = new Insets(0, 5, 7, 0);
      ivjRentenschadenPanelPauschal.add(getRenpAhv(), constraints);

      constraints.gridx = 0;
      constraints.gridy = 3;
      constraints.gridwidth = 4;
      constraints.insets = new Insets(10, 0, 15, 0);
      JSeparator separator = new JSeparator();
      // Keeps the separator's preferred width but fixes its height at 2 pixels, with a 1-pixel
      // light grey line on top.
      separator.setPreferredSize(new Dimension(separator.getPreferredSize().width, 2));
      separator.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, Color.LIGHT_GRAY));
      ivjRentenschadenPanelPauschal.add(separator, constraints);

      constraints.gridx = 0;
      constraints.gridy = 4;
      constraints.gridwidth = 1;
      constraints.insets = new Insets(0, 1, 7, 0);
      ivjRentenschadenPanelPauschal.add(getRenpHypoAbsolutLabel(), constraints);

      constraints.gridx = 1;
      constraints.insets = new Insets(0, 5, 7, 0);
      ivjRentenschadenPanelPauschal.add(getRenpHypoAbsolut(), constraints);

      constraints.gridx = 2;
      constraints.gridwidth = 2;
      constraints.insets = new Insets(0, 30, 7, 0);
      ivjRentenschadenPanelPauschal.add(getHypoPercentPanel(), constraints);

      constraints.gridx = 0;
      constraints.gridy = 5;
      constraints.gridwidth = 1;
      constraints.insets = new Insets(0, 1, 7, 0);
      ivjRentenschadenPanelPauschal.add(getFinanzierteRenteLabel(), constraints);

      constraints.gridx = 1;
      constraints.insets = new Insets(0, 5, 7, 0);
      ivjRentenschadenPanelPauschal.add(getFinanzierteRente(), constraints);

      constraints.gridx = 2;
      constraints.gridwidth = 2;
      constraints.insets = new Insets(0, 30, 7, 0);
      ivjRentenschadenPanelPauschal.add(getFinanzierungsgradPanel(), constraints);

      constraints.gridx = 0;
      constraints.gridy = 6;
      constraints.gridwidth = 1;
      constraints.insets = new Insets(0, 1, 7, 0);
      ivjRentenschadenPanelPauschal.add(getRentenschadenLabel(), constraints);

      constraints.gridx = 1;
      constraints.insets = new Insets(0, 5, 7, 0);
      ivjRentenschadenPanelPauschal.add(getRenpRens(), constraints);

      constraints.gridx = 2;
      constraints.gridwidth = 2;
      constraints.insets = new Insets(0, 30, 7, 0);
      ivjRentenschadenPanelPauschal.add(getNichtFinanziertPanel(), constraints);

    }
    return ivjRentenschadenPanelPauschal;
  }

  private IFButton getTableButton() {
    if (ivjTableButton == null) {
      ivjTableButton = new com.calbetra.swing.IFButton();
      ivjTableButton.setName("TableButton");
      ivjTableButton.setText(InputMessages.getString("rentenschaden.pauschal.button.tabelle"));
      ivjTableButton.setActionCommand("FORMULA");
    }
    return ivjTableButton;
  }

  public Integer getTeilrenten() {
    return fTeilrenten;
  }

  /**
   * Maps a percentage to one of four buckets using the integer part, so 54.9 becomes 54 and gives
   * 0. Below 55 gives 0, 55–64 gives 1, 65–74 gives 2 and 75 or more gives 3; null gives 1, the
   * same bucket as the default 60.
   */
  public int indexFromPercent(Number percentage03) {
    if (percentage03 == null) {
      return 1;
    }
    if (percentage03.intValue() < 55) {
      return 0;
    }
    if (percentage03.intValue() < 65) {
      return 1;
    }
    if (percentage03.intValue() < 75) {
      return 2;
    }
    return 3;
  }

  /**
   * Without an owner frame the window setup is skipped, and components are only created later by
   * their getters.
   */
  private void initialize() {
    if (super.getOwnerFrame() != null) {
      setName("Rentenschaden_pauschal");
      setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
      setResizable(false);
      setModal(true);
      // Set after setModal(true), so the document-modal type is the one that applies.
      setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
      setTitle(InputMessages.getString("rentenschaden.pauschal.dialog.title"));
      setContentPane(getJDialogContentPane());
      pack();
      center(getOwnerFrame());
    }
  }

  /**
   * Loads the exact percentage and its bucket index from the timeline, with defaults of 60 and 1.
   * When the two disagree, the index wins and the percentage is replaced by that bucket's standard
   * value.
   */
  public void loadHypoPercent(Timeline timeline) {
    Number lHypoValue = (Number) timeline.getAttribute("hypo-altersleistungen2");
    if (lHypoValue == null) {
      lHypoValue = 60;
    }

    Number lHypoIndex = (Number) timeline.getAttribute("hypo-altersleistungen");
    if (lHypoIndex == null) {
      lHypoIndex = 1;
    }

    // For example, a stored 72 with index 1 gives indexFromPercent(72) = 2, so the field shows 60
    // instead.
    if (lHypoIndex.intValue() != indexFromPercent(lHypoValue))
      lHypoValue = percentageFromIndex02(lHypoIndex.intValue());

    getRenpHypo().setValue(lHypoValue);
  }

  /**
   * The reverse of indexFromPercent for indices 0–3, so each returned value falls back into the
   * same bucket. Unknown indices give 60.
   */
  public Integer percentageFromIndex02(int index) {
    switch (index) {
    case 0:
      return 50;
    case 1:
      return 60;
    case 2:
      return 70;
    case 3:
      return 80;
    default:
      return 60;
    }
  }

  /**
   * OK stores the income, the hypo pair and the damage percentage on the timeline, then derives
   * the results, saves the named values and closes. FORMULA opens the formula dialog, and any
   * other command goes to the superclass.
   */
  public void processCommand(String command, Object param) {
    if (command.equals("OK")) {
      PeriodalTimeline lValid = (PeriodalTimeline) fManager.findObject("rawdamageincome");
      lValid.setAttribute("last-value", getRenpBrutto().getValue());
      saveHypoPercent(lValid);
      lValid.setAttribute("renp-schaden-prozent", getRenpRenPro().getValue());
      fResult = getRenpRens().getValue();
      fLeistungen = getRenpBrutto().getValue();
      if (fLeistungen != null) {
        // For example, an income of 80000 with 60 % gives round(80000 × 0.6) = 48000. A damage
        // amount of 24000 then gives fTeilrenten = 24000.
        fLeistungen = Integer.valueOf(Math.round(fLeistungen.intValue() * getHypoPercent()));
        if (fResult != null) {
          fTeilrenten = fLeistungen.intValue() - ((Number) fResult).intValue();
        }
      }
      // Runs before dispose so the named values are updated while this dialog still holds them.
      handleSave();

      fOK = true;
      dispose();
    } else if (command.equals("FORMULA")) {
      // Creates a fresh formula dialog for each press, with this dialog's owner frame as its
      // owner.
      DEFormelRSPauschal lFormel = new DEFormelRSPauschal(getOwnerFrame());
      lFormel.setVisible(true);
    } else {
      super.processCommand(command, param);
    }
  }

  /**
   * Writes the bucket index and the raw percentage together so that loadHypoPercent finds them
   * consistent and keeps the exact value.
   */
  public void saveHypoPercent(Timeline timeline) {
    timeline.setAttribute("hypo-altersleistungen", Integer.valueOf(indexFromPercent((Number) getRenpHypo().getValue())));
    timeline.setAttribute("hypo-altersleistungen2", getRenpHypo().getValue());
  }

  /**
   * Shows the person's ages, then loads the income and the hypo percentage by priority, recomputes
   * every derived field, and finally attaches the listeners.
   */
  public void updateFromPrefs() {
    super.updateFromPrefs();
    NamedPerson lHarmed = (NamedPerson) fManager.findObject("harmed");
    PeriodalTimeline lValid = (PeriodalTimeline) fManager.findObject("rawdamageincome");
    getRenpAhv().setValue(lHarmed.getAHVAge());
    getRenpAlter().setValue(Integer.valueOf(lHarmed.getAgeOnDeath()));

    Integer valideneinkommen = null;

    try {
      NamedInteger valideneinkommenNamedInteger = (NamedInteger) fManager.findObject(RENTENSCHADEN_PAUSCHAL_VALIDENEINKOMMEN);
      valideneinkommen = (Integer) valideneinkommenNamedInteger.getValue();
      // Set here and possibly overwritten by the fallback below when there is no owner frame.
      getRenpBrutto().setValue(valideneinkommen);
    } catch (ObjectNotDeclaredError e) {
    }

    if (valideneinkommen == null || fOwnerFrame == null) { // valideneinkommen is not yet declared or DeathCalculation has just been called
      if (hasAuserwerbVi()) { // Set brutto to last Einkommen
        Integer lastVersorgerEinkommen = getLastVersorgerEinkommen();
        getRenpBrutto().setValue(lastVersorgerEinkommen);
      } else {
        // The "last-value" attribute is the one that OK writes the income into.
        getRenpBrutto().setValue(lValid.getAttribute("last-value"));
      }
    }

    boolean hypoPercentLoaded = false;

    try {
      // try to get hypo percent from rentenschaden DeathCalculation declared object
      NamedFloat hypoPercentNamedFloat = (NamedFloat) fManager.findObject(RENTENSCHADEN_PAUSCHAL_HYPO_ALTERSLEISTUNGEN_PERCENT);
      Float hypoPercent = (Float) hypoPercentNamedFloat.getValue();
      getRenpHypo().setValue(hypoPercent);

      hypoPercentLoaded = true;
    } catch (ObjectNotDeclaredError e) {
    }

    if (!hypoPercentLoaded || fOwnerFrame == null) { // hypo percent is not yet declared or Rentenschaden DeathCalculation has just been called
      loadHypoPercent(lValid);
    }

    // The order matters: the damage amount reads the damage percentage and the absolute benefit,
    // and both must already be current.
    updateRentenschadenProzent();
    updateHypoAbsolut();
    updateFullSchaden();
    updateBruttoFieldForeground();

    // Listeners are attached only after the initial values are set, so loading does not trigger
    // actionPerformed.
    getOKButton().addActionListener(fController);
    getCancelButton().addActionListener(fController);
    getTableButton().addActionListener(fController);

    getRenpBrutto().addActionListener(this);
    getRenpRenPro().addActionListener(this);
    getRenpHypo().addActionListener(this);
  }

  /**
   * Damage amount = income × damage percentage / 100. The financed pension is the absolute benefit
   * minus the damage, and the degree is financed ÷ benefit × 100. For example, 80000 at 30 % gives
   * 24000; against a benefit of 48000 that leaves 24000 financed, a degree of 50.
   */
  public void updateFullSchaden() {
    Integer lBrutto = getRenpBrutto().getValue();
    Float lProz = getRenpRenPro().getValue();

    if (lBrutto != null && lProz != null) {
      getRenpRens().setValue(Float.valueOf(lBrutto.floatValue() * (lProz.floatValue() / 100)));
    } else {
      getRenpRens().setValue((Integer) null);
    }

    Integer hypoLeistungen = getRenpHypoAbsolut().getValue();
    Integer rentenschaden = getRenpRens().getValue();

    if (hypoLeistungen != null && rentenschaden != null) {
      getFinanzierteRente().setValue(Integer.valueOf(hypoLeistungen.intValue() - rentenschaden.intValue()));
      // Reads the financed value back from the field just set, so the degree uses the value as
      // that field holds it.
      getFinanzierungsgrad().setValue(Float.valueOf((100f * getFinanzierteRente().getValue()) / hypoLeistungen));
    } else {
      getFinanzierteRente().setValue((Integer) null);
      getFinanzierungsgrad().setValue((Integer) null);
    }
  }

  /**
   * For example, an income of 80000 with 60 % gives 80000 × 0.6 = 48000. If either input is empty,
   * the field is cleared.
   */
  public void updateHypoAbsolut() {
    Number lBrutto = (Number) getRenpBrutto().getValue();
    Number lPercent = (Number) getRenpHypo().getValue();

    if (lBrutto != null && lPercent != null) {
      Float lAbsolut = lBrutto.floatValue() * (lPercent.floatValue() / 100);
      getRenpHypoAbsolut().setValue(lAbsolut);
    } else {
      getRenpHypoAbsolut().setValue((Float) null);
    }
  }

  /**
   * Scales the hypo percentage by the share of working years left between the clamped age and the
   * AHV age, relative to the years from 25 to the AHV age. For example, with hypo 60, AHV age 65
   * and age 45: 60 × 20 / 40 = 30. Age 20 is clamped to 25 and gives the full 60.
   */
  public void updateRentenschadenProzent() {
    NamedPerson lPerson = (NamedPerson) fManager.findObject("harmed");
    // the accident age is set to 25, if it's less
    float lAccAge = Math.max(25, lPerson.getAgeOnDeath());
    Number lHypoPercent = (Number) getRenpHypo().getValue();
    float lAHVAge = lPerson.getAHVAge().floatValue();

    if (lHypoPercent != null) {
      float lPercent = lHypoPercent.floatValue() * (lAHVAge - lAccAge) / (lAHVAge - 25);
      getRenpRenPro().setValue(Float.valueOf(lPercent));
    } else {
      getRenpRenPro().setValue((Float) null);
    }
  }

  /**
   * Places the hypo percentage field and its label side by side with no gaps.
   */
  private JPanel getHypoPercentPanel() {
    if (hypoPercentPanel == null) {
      hypoPercentPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
      hypoPercentPanel.add(this.getRenpHypo());
      hypoPercentPanel.add(this.getHypoPercentLabel());
    }
    return hypoPercentPanel;
  }

  /**
   * Places the financing degree field and its "%" label side by side.
   */
  private JPanel getFinanzierungsgradPanel() {
    if (finanzierungsgradPanel == null) {
      finanzierungsgradPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
      finanzierungsgradPanel.add(this.getFinanzierungsgrad());
      finanzierungsgradPanel.add(this.getFinanzierungsgradLabel());
    }
    return finanzierungsgradPanel;
  }

  /**
   * Places the damage percentage field and its "%" label side by side.
   */
  private JPanel getNichtFinanziertPanel() {
    if (nichtFinanziertPanel == null) {
      nichtFinanziertPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
      nichtFinanziertPanel.add(this.getRenpRenPro());
      nichtFinanziertPanel.add(this.getNichtFinanziertLabel());
    }
    return nichtFinanziertPanel;
  }

  /**
   * The label reads as a percentage of the income, matching how updateHypoAbsolut uses the field.
   */
  private JLabel getHypoPercentLabel() {
    if (hypoPercentLabel == null) {
      hypoPercentLabel = new JLabel(" % " + LeonardoMessages.getString("uvgivEinkommensvergleich.valideneinkommen"));
    }
    return hypoPercentLabel;
  }

  private JLabel getFinanzierungsgradLabel() {
    if (finanzierungsgradLabel == null) {
      finanzierungsgradLabel = new JLabel(" % ");
    }
    return finanzierungsgradLabel;
  }

  private JLabel getNichtFinanziertLabel() {
    if (nichtFinanziertLabel == null) {
      nichtFinanziertLabel = new JLabel(" % ");
    }
    return nichtFinanziertLabel;
  }

  private JLabel getAlterAmTodestagLabel() {
    if (alterAmTodestagLabel == null) {
      alterAmTodestagLabel = new JLabel();
      alterAmTodestagLabel.setName("JLabel8");
      alterAmTodestagLabel.setText(LeonardoMessages.getString("rentenschadenpauschaldeath.title2"));
    }
    return alterAmTodestagLabel;

  }

  /**
   * Read-only result of updateFullSchaden, limited to 0..100.
   */
  private FloatField getFinanzierungsgrad() {
    if (finanzierungsgrad == null) {
      finanzierungsgrad = new FloatField(false);
      finanzierungsgrad.setName("finanzierugnsgrad");
      finanzierungsgrad.setHorizontalAlignment(JTextField.RIGHT);
      finanzierungsgrad.setEditable(false);
      finanzierungsgrad.setMinValue(0f);
      finanzierungsgrad.setMaxValue(100.0f);
      finanzierungsgrad.setBackground(LeoColors.RESULTFIELD_COLOR);
      finanzierungsgrad.setColumns(5);
    }
    return finanzierungsgrad;
  }

  private JLabel getRentenschadenLabel() {
    if (rentenschadenLabel == null) {
      rentenschadenLabel = new JLabel();
      rentenschadenLabel.setName("rentenschadenLabel");
      rentenschadenLabel.setText(InputMessages.getString("rentenschaden.pauschal.rentschaden"));
    }
    return rentenschadenLabel;
  }

  private JLabel getFinanzierteRenteLabel() {
    if (finanzierteRenteLabel == null) {
      finanzierteRenteLabel = new JLabel("./. " + LeonardoMessages.getString("rentenschaden.finanzierteRenten"));
    }
    return finanzierteRenteLabel;
  }

  /**
   * Return the finanzierteRente property value.
   * 
   * @return ifactory.leonardo.gui.IntegerField
   */
  private IntegerField getFinanzierteRente() {
    // Read-only result: the absolute benefit minus the damage amount, written by
    // updateFullSchaden.
    if (finanzierteRente == null) {
      finanzierteRente = new IntegerField(false);
      finanzierteRente.setName("finanzierteRente");
      finanzierteRente.setBackground(LeoColors.RESULTFIELD_COLOR);
      finanzierteRente.setEditable(false);
      finanzierteRente.setHorizontalAlignment(JTextField.RIGHT);
      finanzierteRente.setColumns(8);
    }
    return finanzierteRente;
  }

  /**
   * Label for the read-only AHV age field in row 1.
   */
  private JLabel getAhvAlterLabel() {
    if (ahvAlterLabel == null) {
      ahvAlterLabel = new JLabel();
      ahvAlterLabel.setName("ahvAlter");
      ahvAlterLabel.setText(InputMessages.getString("rentenschaden.pauschal.ahv"));
    }
    return ahvAlterLabel;
  }

  /**
   * Label for the editable income field in row 0.
   */
  private JLabel getValidenEinkommenLabel() {
    if (validenEinkommenLabel == null) {
      validenEinkommenLabel = new JLabel();
      validenEinkommenLabel.setName("validenEinkommen");
      validenEinkommenLabel.setText(LeonardoMessages.getString("uvgivEinkommensvergleich.valideneinkommen"));
    }
    return validenEinkommenLabel;
  }

  /**
   * Save stores only the income and the hypo percentage in the named objects; it neither closes
   * the dialog nor touches the timeline.
   */
  private JButton getSaveButton() {
    if (saveButton == null) {
      saveButton = new JButton(LeonardoMessages.getString("saveButtonText"));
      saveButton.addActionListener(e -> RentenschadenPauschalDeath.this.handleSave());
    }
    return saveButton;
  }

  /**
   * Only acts with an owner frame. The named objects are created on first use, and updateFromPrefs
   * reads them first the next time the dialog opens.
   */
  private void handleSave() {
    if (fOwnerFrame != null) {
      NamedInteger valideneinkommen = getNamedInteger(RENTENSCHADEN_PAUSCHAL_VALIDENEINKOMMEN);
      valideneinkommen.setValue(getRenpBrutto().getValue());

      NamedFloat hypoAltersleistungenPercent = getNamedFloat(RENTENSCHADEN_PAUSCHAL_HYPO_ALTERSLEISTUNGEN_PERCENT);
      hypoAltersleistungenPercent.setValue(getRenpHypo().getValue());
    }
  }

  /**
   * Returns the declared object or creates one and registers it with the manager, so each call for
   * the same name returns the same object.
   */
  private NamedInteger getNamedInteger(String name) {

    NamedInteger namedInteger = null;

    try {
      namedInteger = (NamedInteger) fManager.findObject(name);
    } catch (ObjectNotDeclaredError e) {
    }

    if (namedInteger == null) {
      namedInteger = new NamedInteger(name, fManager);
      fManager.addObject(namedInteger);
    }

    return namedInteger;
  }

  /**
   * Does the same find-or-create as getNamedInteger, but for float values.
   */
  private NamedFloat getNamedFloat(String name) {

    NamedFloat namedFloat = null;

    try {
      namedFloat = (NamedFloat) fManager.findObject(name);
    } catch (ObjectNotDeclaredError e) {
    }

    if (namedFloat == null) {
      namedFloat = new NamedFloat(name, fManager);
      fManager.addObject(namedFloat);
    }

    return namedFloat;
  }

}
