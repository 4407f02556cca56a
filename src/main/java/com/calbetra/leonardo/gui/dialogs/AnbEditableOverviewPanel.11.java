package com.calbetra.leonardo.gui.dialogs;

import com.calbetra.leonardo.gui.messages.InputMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.swing.event.InputValueListener;
import ifactory.leonardo.gui.rentenschaden.BeitragssatzFloatEditor;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Editable overview of the ANB calculation. It holds the rate, Lohn and amount fields, the BV
 * choice (NACH_BVG / NACH_REGLEMENT / KEINE), the income mode buttons and the follow-up period
 * checkboxes, and hands most calculation and data access to kalkulatorAnb20.
 */
public class AnbEditableOverviewPanel extends JPanel implements InputValueListener {

  private KalkulatorANB20 kalkulatorAnb20;

  private BeitragssatzFloatEditor overviewFloatEditor;

  private AnbBeitragssaetzeTableModel overviewBeitragssaetzeTableModel;

  private Number overviewRealProz;

  private JRadioButton overviewEinkommenModeButton;

  private JRadioButton overviewDifferenzbetragModeButton;

  private Boolean isOverviewIndependent;

  private JCheckBox bvPeriodsCheckBox;

  private JCheckBox nextPeriodsCheckBox;

  /**
   * Copies the data shown in the table, returning it row by row in list form.
   *
   * @return one list of cell values per table row
   */
  private List<Object> saveTableModelNachReglement() {

    List<Object> values = new ArrayList<Object>();
    int rowCount = overviewBeitragssaetzeTableModel.getRowCount();
    for (int i = 0; i < rowCount; i++) {
      List<Object> objectList = new ArrayList<Object>();
      for (int j = 0; j < overviewBeitragssaetzeTableModel.getColumnCount(); j++) {
        Object obj = overviewBeitragssaetzeTableModel.getValueAt(i, j);
        objectList.add(obj);
      }
      values.add(objectList);
    }
    return values;
  }

  /**
   * Writes the overview state into map under "anb-overview..." keys. Many values are stored only
   * when they differ from their default, and null is stored otherwise. Keys in a branch that is
   * not taken are left as they already are in map.
   */
  public void fillOverviewAttributes(Map<String, Object> map) {
    // radio button choice is always saved
    Integer bvRadioSelection = KalkulatorANB20.NACH_BVG_SELECTION;
    if (getOverviewNachReglementRadioButton().isSelected()) {
      bvRadioSelection = KalkulatorANB20.NACH_REGLEMENT_SELECTION;
    } else if (getOverviewKeineRadioButton().isSelected()) {
      bvRadioSelection = KalkulatorANB20.KEINE_SELECTION;
    }
    map.put("anb-overviewBvRadioButtonSelection", bvRadioSelection);

    // The threshold and limit fields are stored only under NACH_REGLEMENT, and each one only when
    // it differs from its data-row default. Otherwise its key is set to null.
    if (KalkulatorANB20.NACH_REGLEMENT_SELECTION.equals(bvRadioSelection)) {
      // EINTRITSSCHWELLE
      Number defaultEintrittsschwelle = getDefaultEintrittsschwelleValue();
      boolean isRedEintrittsschwelle = !kalkulatorAnb20.sameNumbers(
          getHanbOverviewEintrittsschwelle().getValue(), defaultEintrittsschwelle);
      // KOORDINATIONSABZUG
      Number defaultKoordinationsabzug = getDefaultKoordinationsabzugValue();
      boolean isRedKoordinationsabzug = !kalkulatorAnb20.sameNumbers(
          getHanbOverviewKoordinationsabzug().getValue(), defaultKoordinationsabzug);

      // MAX VERSICHERTES EINKOMMEN
      Number defaultMaxVersichertesEinkommen = getDefaultMaxVersichertesEinkommenValue();
      boolean isRedMaxVersichertesEinkommen = !kalkulatorAnb20.sameNumbers(
          getHanbOverviewMaxVersichertesEinkommen().getValue(), defaultMaxVersichertesEinkommen);

      // MIN VERSICHERTES EINKOMMEN
      Number defaultMinVersichertesEinkommen = getDefaultMinVersichertesEinkommenValue();
      boolean isRedMinVersichertesEinkommen = !kalkulatorAnb20.sameNumbers(
          getHanbOverviewMinVersichertesEinkommen().getValue(), defaultMinVersichertesEinkommen);

      map.put("anb-overviewEintrittsschwelle",
          isRedEintrittsschwelle ? getHanbOverviewEintrittsschwelle().getValue() : null);
      map.put("anb-overviewKoordinationsabzug",
          isRedKoordinationsabzug ? getHanbOverviewKoordinationsabzug().getValue() : null);
      map.put("anb-overviewMaxVersichertesEinkommen",
          isRedMaxVersichertesEinkommen ? getHanbOverviewMaxVersichertesEinkommen().getValue()
              : null);
      map.put("anb-overviewMinVersichertesEinkommen",
          isRedMinVersichertesEinkommen ? getHanbOverviewMinVersichertesEinkommen().getValue()
              : null);
      map.put("anb-overviewUnlimitedCheckBox",
          getOverviewUnlimitedCheckBox().isSelected());
    }
    // AHV/IV/EO
    Number ahvIvEo = getHanbOverviewAhvIvEo().getValue();
    Number defaultAhvIvEo = getDefaultAhvIvEoValue(
        getOverviewIndependentRadioButton().isSelected());
    // The default depends on whether the independent button is selected. An unchanged rate clears
    // both the rate and its amount key. A changed rate writes only the rate and leaves any earlier
    // "Betr" entry as it was.
    if (!kalkulatorAnb20.sameNumbers(ahvIvEo, defaultAhvIvEo)) {
      map.put("anb-overviewAhviveo", ahvIvEo);
    } else {
      map.put("anb-overviewAhviveo", null);
      map.put("anb-overviewAhviveoBetr", null);
    }

    // ALV and NBU apply only to non-independent, non-rentner periods. In other cases their keys
    // are not written at all.
    if (!getOverviewIndependentRadioButton().isSelected() &&
        !kalkulatorAnb20.isRentnerPeriod()) {
      // ALV
      Number alv = getHanbOverviewAlv().getValue();
      Number defaultAlv = getOverviewDefaultAlvValue();
      if (!kalkulatorAnb20.sameNumbers(alv, defaultAlv)) {
        map.put("anb-overviewAlv", alv);
      } else {
        map.put("anb-overviewAlv", null);
        map.put("anb-overviewAlvBetr", null);
      }
      // NBU
      Number nbu = getHanbOverviewNbu().getValue();
      map.put("anb-overviewNbu", nbu);
    }
    if (getOverviewIndependentRadioButton().isSelected()) {
      // UVGF
      Number uvgf = getHanbOverviewUvgf().getValue();
      map.put("anb-overviewUvgf", uvgf);
    }
    // KTG
    Number ktg = getHanbOverviewKtg().getValue();
    map.put("anb-overviewKtg", ktg);
    // ANDERE
    Number andere = getHanbOverviewAndere().getValue();
    map.put("anb-overviewAndere", andere);
    // BV
    if (!getOverviewIndependentRadioButton().isSelected() &&
        !kalkulatorAnb20.isRentnerPeriod()) {
      Number bv = getHanbOverviewBv().getValue();
      Float nachBvgOrReglementBvPercent =
          getOverviewNachBvgRadioButton().isSelected() ? kalkulatorAnb20.getDefaultBVPercent()
              : getOverviewNachReglementBvPercent();
      // With KEINE the default is null, so any BV rate compares against null. Otherwise the
      // default is the BVG percent or the reglement percent, depending on the radio choice.
      Number defaultBv = getOverviewKeineRadioButton().isSelected() ? null : nachBvgOrReglementBvPercent;

      if (!kalkulatorAnb20.sameNumbers(bv, defaultBv)) {
        map.put("anb-overviewBv", bv);
      } else {
        map.put("anb-overviewBv", null);
        map.put("anb-overviewBvBetr", null);
      }
    }
    // RISIKOPRÄMIE
    Number risikopraemie = getHanbOverviewRisikopraemie().getValue();
    map.put("anb-overviewRisikopraemie", risikopraemie);
    // BERUFSAUSLAGEN
    Number berufsauslagenGrad = getHanbOverviewBerufsauslagenGrad().getValue();
    map.put("anb-overviewBerufsauslagenGrad", berufsauslagenGrad);
    Number berufsauslagen = getHanbOverviewBerufsauslagen().getValue();
    // A fixed Berufsauslagen amount is stored only when no grade is set. When a grade is set, the
    // amount is derived from it (see updateBetraege) and is not kept.
    if (berufsauslagenGrad == null && berufsauslagen != null) {
      map.put("anb-overviewBerufsauslagen", berufsauslagen);
    }

    // MASSGEBENDER LOHN: saved only if the value is marked as changed
    map.put("anb-overviewMassgebenderLohnAhvIvEo",
        isAhvIvEoLohnRed() ? getHanbOverviewMassgebenderLohnAhvIvEo().getValue() : null);
    map.put("anb-overviewMassgebenderLohnNbu",
        isNbuLohnRed() ? getHanbOverviewMassgebenderLohnNbu().getValue() : null);
    map.put("anb-overviewMassgebenderLohnUvgf",
        isUvgfLohnRed() ? getHanbOverviewMassgebenderLohnUvgf().getValue() : null);
    map.put("anb-overviewMassgebenderLohnAlv",
        isAlvLohnRed() ? getHanbOverviewMassgebenderLohnAlv().getValue() : null);
    map.put("anb-overviewMassgebenderLohnKtg",
        isKtgLohnRed() ? getHanbOverviewMassgebenderLohnKtg().getValue() : null);
    map.put("anb-overviewMassgebenderLohnAndere",
        isAndereLohnRed() ? getHanbOverviewMassgebenderLohnAndere().getValue() : null);
    map.put("anb-overviewBvLohn",
        isBvLohnRed() ? getHanbOverviewMassgebenderLohnBv().getValue() : null);
    map.put("anb-overviewRisikopraemieLohn",
        isRisikopraemieLohnRed() ? getHanbOverviewMassgebenderLohnRisikopraemie().getValue() : null);

  }

  
  public boolean isOverviewIndependent() {
    return getOverviewIndependentRadioButton().isSelected();
  }

  
  /**
   * Recomputes every amount and then the totals. Totals run last so that they read the freshly
   * updated amounts.
   */
  public void updateBetraege() {
    updateOverviewAHVIvEoBetr();
    updateOverviewALVBetr();
    updateOverviewNbuBetr();
    updateOverviewUvgfBetr();
    updateOverviewKtgBetr();
    updateOverviewAndereBetr();
    updateOverviewRisikopraemieBetr();
    updateOverviewBVBetr();
    Number lPercent = getHanbOverviewBerufsauslagenGrad().getValue();
    // The amount is recomputed only when a grade is set. Without a grade, the amount the user
    // typed is left untouched.
    if (lPercent != null) {
      updateOverviewBerufsauslagenBetr();
    }
    updateTotalsUnconditionally();
  }

 
  public Number getRealOverviewAhvIvEoBetr() {
    return getHanbOverviewAhvIvEoBetr().getValue();
  }

 
  public Number getRealOverviewAlvBetr() {
    // A hidden amount field counts as 0, so callers never get the stale value of a field that does
    // not apply. The AHV/IV/EO, KTG and Andere getters have no such check.
    return getHanbOverviewAlvBetr().isVisible() ? getHanbOverviewAlvBetr().getValue() : Integer.valueOf(0);
  }

  
  public Number getRealOverviewNbuBetr() {
    return getHanbOverviewNbuBetr().isVisible() ? getHanbOverviewNbuBetr().getValue() : Integer.valueOf(0);
  }

  
  public Number getRealOverviewUvgfBetr() {
    return getHanbOverviewUvgfBetr().isVisible() ? getHanbOverviewUvgfBetr().getValue() : Integer.valueOf(0);
  }

  
  public Number getRealOverviewAndereBetr() {
    return getHanbOverviewAndereBetr().getValue();
  }

  
  public Number getRealOverviewKtgBetr() {
    return getHanbOverviewKtgBetr().getValue();
  }

  
  public Number getRealOverviewBvBetr() {
    return getHanbOverviewBvbetr().isVisible() ? getHanbOverviewBvbetr().getValue() : Integer.valueOf(0);
  }

  
  public Number getRealOverviewRisikopraemieBetr() {
    return getHanbOverviewRisikopraemieBetr().isVisible() ? getHanbOverviewRisikopraemieBetr().getValue() : Integer.valueOf(0);
  }

  
  public Number getRealOverviewBerufsauslagenBetr() {
    return getHanbOverviewBerufsauslagen().getValue();
  }

  
  public Number getEintrittsschwelleValue() {
    return getHanbOverviewEintrittsschwelle().getValue();
  }

  
  public Number getDefaultEintrittsschwelleValue() {
    AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
    // Data-row default that fillOverviewAttributes compares the field against to decide whether to
    // store an override.
    return Long.valueOf(anbDataRow.getEintrittsschwelleBv());
  }

  
  public Number getKoordinationsabzugValue() {
    return getHanbOverviewKoordinationsabzug().getValue();
  }

  
  public Number getDefaultKoordinationsabzugValue() {
    AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
    return Long.valueOf(anbDataRow.getKoordinationsabzug());
  }

  
  public Number getDetailsEinkommenValue() {
    return getHanbOverviewDetailsOvervieweneinkommen().getValue();
  }

  
  /**
   * The default income is the current brutto field value, not a data-row value. doNachBvgAction
   * copies it across in the same way.
   */
  public Number getDefaultDetailsEinkommenValue() {
    return getHanbOverviewBrutto().getValue();
  }

  
  public Number getMaxVersichertesEinkommenValue() {
    return getHanbOverviewMaxVersichertesEinkommen().getValue();
  }

  public Number getDefaultMaxVersichertesEinkommenValue() {
    AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
    return Long.valueOf(anbDataRow.getMaximalKoordinierterLohn());
  }

  public Number getMinVersichertesEinkommenValue() {
    return getHanbOverviewMinVersichertesEinkommen().getValue();
  }

  public Number getDefaultMinVersichertesEinkommenValue() {
    AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
    return Long.valueOf(anbDataRow.getMinimalKoordinierterLohn());
  }

  
  public Number getMassgebendesEinkommenValue() {
    return getHanbOverviewMassgebenderLohnBv().getValue();
  }

  
  public boolean isUnlimitedCheckBoxSelected() {
    // A hidden checkbox counts as unselected. doNachBvgAction hides it without clearing it, so its
    // selected state can outlive the NACH_BVG switch.
    return getOverviewUnlimitedCheckBox().isVisible() && getOverviewUnlimitedCheckBox().isSelected();
  }

  
  public Dimension getNachBvgRadioSize() {
    return getOverviewNachBvgRadioButton().getPreferredSize();
  }

  
  public boolean isNachReglement() {
    // Visibility is checked as well, so a hidden but selected button does not count as
    // NACH_REGLEMENT.
    return getOverviewNachReglementRadioButton().isVisible() && getOverviewNachReglementRadioButton().isSelected();
  }

  
  /**
   * Resets the overview to the statutory BVG values from anbDataRow. The threshold and limit
   * fields become read-only result fields, and the table is refilled.
   */
  private void doNachBvgAction(AnbDataRow anbDataRow) {
    // EINKOMMEN: taken over from the brutto field
    getHanbOverviewDetailsOvervieweneinkommen().setValue(getHanbOverviewBrutto().getValue());

    // EINTRITTSSCHWELLE
    getHanbOverviewEintrittsschwelle().setValue(Long.valueOf(anbDataRow.getEintrittsschwelleBv()));
    getHanbOverviewEintrittsschwelle().setBackground(LeoColors.RESULTFIELD_COLOR);
    getHanbOverviewEintrittsschwelle().setEditable(false);
    // KOORDINATIONSABZUG
    getHanbOverviewKoordinationsabzug().setValue(Long.valueOf(anbDataRow.getKoordinationsabzug()));
    getHanbOverviewKoordinationsabzug().setBackground(LeoColors.RESULTFIELD_COLOR);
    getHanbOverviewKoordinationsabzug().setEditable(false);
    // 'minimales versichertes Einkommen'
    getHanbOverviewMinVersichertesEinkommen().setValue(Long.valueOf(anbDataRow.getMinimalKoordinierterLohn()));
    getHanbOverviewMinVersichertesEinkommen().setBackground(LeoColors.RESULTFIELD_COLOR);
    getHanbOverviewMinVersichertesEinkommen().setEditable(false);
    // 'maximales versichertes Einkommen'
    getHanbOverviewMaxVersichertesEinkommen().setValue(Long.valueOf(anbDataRow.getMaximalKoordinierterLohn()));
    getHanbOverviewMaxVersichertesEinkommen().setBackground(LeoColors.RESULTFIELD_COLOR);
    getHanbOverviewMaxVersichertesEinkommen().setEditable(false);
    getOverviewUnlimitedCheckBox().setVisible(false);

    // Any edit still open in the rate table is ended before the table is refilled, so the editor
    // does not keep a value from the old rows. The editor is null until one exists.
    if (overviewFloatEditor != null) {
      overviewFloatEditor.stopCellEditing();
    }

    fillOverviewTableModelNachBvg();

    // BVG
    if (!kalkulatorAnb20.isRentnerPeriod()) {
      // Order matters: the Lohn, then the rate, then the amount. The amount is recomputed only
      // after both of its inputs have been reset.
      updateOverviewMassgebenderBvLohn();
      getHanbOverviewBv().setValue(kalkulatorAnb20.getDefaultBVPercent());
      updateOverviewBVBetr();
    }
    // RISIKOPRÄMIE
    if (!kalkulatorAnb20.isRentnerPeriod()) {
      updateOverviewMassgebenderRisikopraemieLohn();
      updateOverviewRisikopraemieBetr();
    }
    // The BV section is shown only outside rentner periods, matching the two guarded blocks above.
    showHideOverviewBeruflicheVorsorge(!kalkulatorAnb20.isRentnerPeriod());

  }

  
  /**
   * Falls back to NACH_BVG when neither of the other two is selected, which includes the case
   * where no button is selected.
   */
  public Integer getBvRadioSelection() {
    if (getOverviewNachReglementRadioButton().isSelected()) {
      return KalkulatorANB20.NACH_REGLEMENT_SELECTION;
    } else if (getOverviewKeineRadioButton().isSelected()) {
      return KalkulatorANB20.KEINE_SELECTION;
    } else {
      // default selection
      return KalkulatorANB20.NACH_BVG_SELECTION;
    }
  }

  /**
   * roundingShift is a multiplier and must not be 0. For example, round(2.5678, 100) gives 256.78,
   * which rounds to 257 and then divides back to 2.57.
   */
  private double round(double value, int roundingShift) {
    return (double) Math.round(value * roundingShift) / roundingShift;
  }

  public AnbBeitragssaetzeTableModel getOverviewBeitragssaetze() {
    return overviewBeitragssaetzeTableModel;
  }

  
  private JCheckBox getNextPeriodsCheckBox() {
    if (nextPeriodsCheckBox == null) {
      nextPeriodsCheckBox =
          new JCheckBox(LeonardoMessages.getString("kalkulator.anb20.followingPeriodsCheckBox"));
      nextPeriodsCheckBox.addActionListener(
          new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
              // The BV checkbox is usable only while the following-periods box is ticked.
              // Unticking it also clears the BV box, so BV propagation is never left on by itself
              // through the UI.
              if (nextPeriodsCheckBox.isSelected()) {
                getBvPeriodsCheckBox().setEnabled(true);
              } else {
                // deselect and disable BvPeriods
                getBvPeriodsCheckBox().setEnabled(false);
                getBvPeriodsCheckBox().setSelected(false);
              }
            }
          });
    }

    return nextPeriodsCheckBox;
  }

  
  private JCheckBox getBvPeriodsCheckBox() {
    if (bvPeriodsCheckBox == null) {
      bvPeriodsCheckBox =
          new JCheckBox(LeonardoMessages.getString("kalkulator.anb20.bvPeriodsCheckBox"));
      // Starts disabled to match the following-periods box, which starts unticked.
      bvPeriodsCheckBox.setEnabled(false);
    }

    return bvPeriodsCheckBox;
  }

  
  public boolean isOverviewBvPropagate() {
    return getBvPeriodsCheckBox().isSelected();
  }

  
  public boolean isOverviewAnbPropagate() {
    return getNextPeriodsCheckBox().isSelected();
  }

  
  public boolean isBvPropagate() {
    return getBvPeriodsCheckBox().isSelected();
  }

  
  public boolean isAnbPropagate() {
    return getNextPeriodsCheckBox().isSelected();
  }

  
  public Number getAhvIvEoBetrValue() {
    return getHanbOverviewAhvIvEoBetr().getValue();
  }

  
  public Number getAlvBetrValue() {
    return getHanbOverviewAlvBetr().getValue();
  }

  
  public Number getNbuBetrValue() {
    return getHanbOverviewNbuBetr().getValue();
  }

  
  public Number getUvgfBetrValue() {
    return getHanbOverviewUvgfBetr().getValue();
  }

  
  public Number getKtgBetrValue() {
    return getHanbOverviewKtgBetr().getValue();
  }

  
  public Number getAndereBetrValue() {
    return getHanbOverviewAndereBetr().getValue();
  }

  
  public Number getBvBetrValue() {
    return getHanbOverviewBvbetr().getValue();
  }

  
  public Number getRisikopraemieBetrValue() {
    return getHanbOverviewRisikopraemieBetr().getValue();
  }

  
  public Number getBerufsauslagenBetrValue() {
    return getHanbOverviewBerufsauslagen().getValue();
  }

  
  public Number getTotalAbzuegeBetrValue() {
    return getHanbOverviewTotalAbzuege().getValue();
  }

  
  public Number getTotalAbzuegePercentValue() {
    return overviewRealProz;
  }

  
  public Number getTotalAnbBetrValue() {
    return getHanbOverviewTotalbetr().getValue();
  }

  
  public void updatePeriodsCheckBoxes(
      boolean nextPeriodsCheckBoxSelected,
      boolean bvPeriodsCheckBoxSelected,
      boolean bvPeriodsCheckBoxEnabled) {
    // setSelected fires no ActionEvent, so the listener in getNextPeriodsCheckBox does not run
    // here. That is why the enabled state of the BV box has to be passed in explicitly.
    getNextPeriodsCheckBox().setSelected(nextPeriodsCheckBoxSelected);
    getBvPeriodsCheckBox().setSelected(bvPeriodsCheckBoxSelected);
    getBvPeriodsCheckBox().setEnabled(bvPeriodsCheckBoxEnabled);
  }

  
  public boolean isNextPeriodsCheckBoxSelected() {
    return getNextPeriodsCheckBox().isSelected();
  }

  
  public boolean isBvPeriodsCheckBoxSelected() {
    return getBvPeriodsCheckBox().isSelected();
  }

  private JRadioButton getOverviewEinkommenModeButton() {
    if (overviewEinkommenModeButton == null) {
      overviewEinkommenModeButton = new JRadioButton(
          LeonardoMessages.getString("kalkulator.anb20.overviewEinkommenMode"));

      // Both mode buttons must already exist before either one is clicked, because each listener
      // uses the other button's field directly.
      overviewEinkommenModeButton.addActionListener(e -> {
        // verify this mode is not already active
        if (KalkulatorANB20.OVERVIEW_EINKOMMEN_MODE.equals(kalkulatorAnb20.getOverviewMode())) {
          // already selected: just return
          return;
        }
        // notify user that data will be deleted
        int result = LeoAlert.showWarning(AnbEditableOverviewPanel.this, "dataDeleteWarningWithParameter",
            InputMessages.getString("kalkulator.anb.titel") + " : ", null);
        // Any dialog result other than 0 cancels the switch. The previous mode's button is
        // reselected, so the radio group stays in line with the mode held by kalkulatorAnb20.
        if (result != 0) {
          overviewDifferenzbetragModeButton.setSelected(true);
          overviewDifferenzbetragModeButton.requestFocus();
        } else {
          kalkulatorAnb20.changeToEinkommenMode();
        }
      });
    }
    return overviewEinkommenModeButton;
  }

  private JRadioButton getOverviewDifferenzbetragModeButton() {
    if (overviewDifferenzbetragModeButton == null) {
      overviewDifferenzbetragModeButton = new JRadioButton(
          LeonardoMessages.getString("kalkulator.anb20.overviewDifferenzbetragMode"));
      // Differenzbetrag is the initial mode.
      overviewDifferenzbetragModeButton.setSelected(true);
      overviewDifferenzbetragModeButton.addActionListener(e -> {
        // verify this mode is not already active
        if (KalkulatorANB20.OVERVIEW_DIFFERENZBETRAG_MODE.equals(kalkulatorAnb20.getOverviewMode())) {
          // already selected: just return
          return;
        }

        // notify user that data will be deleted
        int result = LeoAlert.showWarning(AnbEditableOverviewPanel.this, "dataDeleteWarningWithParameter",
            InputMessages.getString("kalkulator.anb.titel") + " : ", null);
        // Same cancel rule as in the Einkommen button: a result other than 0 restores the
        // Einkommen selection.
        if (result != 0) {
          overviewEinkommenModeButton.setSelected(true);
          overviewEinkommenModeButton.requestFocus();
        } else {
          kalkulatorAnb20.handleOverviewModeChanged(KalkulatorANB20.OVERVIEW_DIFFERENZBETRAG_MODE, true);
        }
      });
    }
    return overviewDifferenzbetragModeButton;
  }

  
  public void selectDifferenzModeRadioButton() {
    getOverviewDifferenzbetragModeButton().setSelected(true);
  }

}
