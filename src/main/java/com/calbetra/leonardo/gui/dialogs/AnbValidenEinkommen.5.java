package com.calbetra.leonardo.gui.dialogs;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.InputMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.swing.IFFloatField;
import com.calbetra.swing.IFIntegerField;
import com.calbetra.swing.IFLine;
import com.calbetra.swing.event.InputValueEvent;
import com.calbetra.swing.event.InputValueListener;
import ifactory.leonardo.gui.rentenschaden.BeitragssatzFloatEditor;
import ifactory.leonardo.model.TimelinePeriod;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

public class AnbValidenEinkommen extends JPanel implements InputValueListener {

    private KalkulatorANB20 kalkulatorAnb20;
    private JRadioButton validKeineRadioButton;
    private JRadioButton validNachReglementRadioButton;
    private JCheckBox validUnlimitedCheckBox;
    private JLabel validAltersGutschriftenLabel;
    private JLabel validEintrittsschwelleLabel;
    private BeitragssatzFloatEditor validFloatEditor;
    private IFLine validLine2;
    private JLabel validKoordinationsabzugLabel;
    private JLabel validMaxVersichertesEinkommenLabel;
    private JLabel validMinVersichertesEinkommenLabel;
    private AnbBeitragssaetzeTableModel validBeitragssaetzeTableModel;
    private JLabel validBeitragsaetzeLabel;
    private JButton validTableButton;
    private JButton validDetailsButton;
    private IFFloatField hanbValidBv;
    private IFIntegerField hanbValidMassgebenderLohnBv;
    private Number validMaxKoordinierterLohnNachReglementValue;
    private JLabel dummyValidTableButton;
    private JLabel dummyValidDetailsButton;
    /**
     * While true, the radio button listeners do nothing, so selecting a mode during loading does
     * not overwrite stored values with defaults.
     */
    private boolean loading;

    private javax.swing.JRadioButton getValidNachReglementRadioButton() {
        if (validNachReglementRadioButton == null) {
            validNachReglementRadioButton = new javax.swing.JRadioButton(InputMessages.getString("AltersgutschriftenDialog.nachReglement"));
            validNachReglementRadioButton.addItemListener(e->doValidNachReglementRadioButtonItemStateChanged());
        }
        return validNachReglementRadioButton;
    }

    private void doValidNachReglementRadioButtonItemStateChanged() {
        // Item listeners fire on deselection too; only the newly selected "Nach Reglement" button
        // may prefill and unlock the fields.
        if (validNachReglementRadioButton.isSelected() && !loading) {
            // Wenn der User "Nach Reglement" ausgewählt hat, dann muss er noch Werte eingeben
            final AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
            getHanbValidEintrittsschwelle().setValue(Long.valueOf(anbDataRow.getEintrittsschwelleBv()));
            getHanbValidEintrittsschwelle().setBackground(Color.WHITE);
            getHanbValidEintrittsschwelle().setEditable(true);

            getHanbValidKoordinationsabzug().setValue(Long.valueOf(anbDataRow.getKoordinationsabzug()));
            getHanbValidKoordinationsabzug().setBackground(Color.WHITE);
            getHanbValidKoordinationsabzug().setEditable(true);

            getHanbValidMinVersichertesEinkommen().setValue(Long.valueOf(anbDataRow.getMinimalKoordinierterLohn()));
            getHanbValidMinVersichertesEinkommen().setBackground(Color.WHITE);
            getHanbValidMinVersichertesEinkommen().setEditable(true);

            getHanbValidMaxVersichertesEinkommen().setValue(Long.valueOf(anbDataRow.getMaximalKoordinierterLohn()));
            getHanbValidMaxVersichertesEinkommen().setBackground(Color.WHITE);
            getHanbValidMaxVersichertesEinkommen().setEditable(true);

            getValidUnlimitedCheckBox().setVisible(true);
            getValidUnlimitedCheckBox().setEnabled(true);
            getValidUnlimitedCheckBox().setSelected(false);
            // Called directly after unchecking so that the max field gets its editable state and
            // its stored Reglement value, or the data row maximum.
            doValidUnlimitedCheckBoxAction();

            // An open cell editor is stopped before the table model is refilled, so a pending edit
            // does not end up in the new rows.
            if (validFloatEditor != null) {
                validFloatEditor.stopCellEditing();
            }

            // Beitragssätze nach Reglement aus dem Zeitbahn-Attribut übernehmen
            final TimelinePeriod mPeriod = kalkulatorAnb20.getPeriod();
            final Object nv = mPeriod.getTimeline().getAttribute("anb-validNachReglementBeitragssaetze");
            fillValidTableModelNachReglement(nv);

            // The order matters: the massgebender Lohn is computed first, then the BV percent is
            // set and the amount recalculated with it. The amount computed inside
            // updateValidMassgebenderBvLohn still used the old percent.
            if (!kalkulatorAnb20.isRentnerPeriod()) {
                updateValidMassgebenderBvLohn();
                getHanbValidBv().setValue(getValidNachReglementBvPercent());
                updateValidBVBetr();
            }
            if (!kalkulatorAnb20.isRentnerPeriod()) {
                updateValidMassgebenderRisikopraemieLohn();
            }
            // Fields stay hidden in a Rentner period even in Nach Reglement mode.
            showHideValidBeruflicheVorsorge(!kalkulatorAnb20.isRentnerPeriod());
            getHanbValidMassgebenderLohnBv().setEditable(true);
            getHanbValidMassgebenderLohnBv().setBackground(Color.WHITE);
            getHanbValidBv().setEditable(true);
            getHanbValidBv().setBackground(Color.WHITE);
            // Showing or hiding fields changes the preferred size, so the dialog is repacked.
            kalkulatorAnb20.pack();
        }
    }

    private void doValidUnlimitedCheckBoxAction() {
        final AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
        // The max field is greyed when "unlimited" is visible and checked, or when the section is
        // read-only.
        boolean grey = (validUnlimitedCheckBox.isVisible() && validUnlimitedCheckBox.isSelected()) || isValidReadOnly();
        getHanbValidMaxVersichertesEinkommen().setEditable(!grey);
        getHanbValidMaxVersichertesEinkommen().setBackground(grey ? LeoColors.RESULTFIELD_COLOR : Color.WHITE);

        if (validUnlimitedCheckBox.isVisible() && validUnlimitedCheckBox.isSelected()) {
            // Empty text stands for no maximum.
            getHanbValidMaxVersichertesEinkommen().setText("");
        } else if (isValidReadOnly()) {
            getHanbValidMaxVersichertesEinkommen().setValue(Long.valueOf(anbDataRow.getMaximalKoordinierterLohn()));
        } else {
            // A remembered Reglement maximum takes precedence over the data row maximum.
            getHanbValidMaxVersichertesEinkommen().setValue(validMaxKoordinierterLohnNachReglementValue == null ? Long.valueOf(anbDataRow.getMaximalKoordinierterLohn()) : validMaxKoordinierterLohnNachReglementValue);
        }

        validUnlimitedCheckBox.setEnabled(true); //  Immer auf enabled setzen
    }

    private javax.swing.JRadioButton getValidKeineRadioButton() {
        if (validKeineRadioButton == null) {
            validKeineRadioButton = new javax.swing.JRadioButton(DialogMessages.getString("internalerror.message.none"));
            // Wenn der User "Keine" ausgewählt hat, dann werden alle Felder der beruflichen Vorsorge ausgeblendet

            validKeineRadioButton.addItemListener(e->{
                if (validKeineRadioButton.isSelected() && !loading) {
                    showHideValidBeruflicheVorsorge(false);
                }
            });
        }

        return validKeineRadioButton;
    }

    private void showHideValidBeruflicheVorsorge(boolean show) {
        final boolean rentnerPeriod = kalkulatorAnb20.isRentnerPeriod();
        // A Rentner period always hides the section, whatever show says.
        final boolean doShow = show && !rentnerPeriod;
        getValidAltersgutschriftenLabel().setVisible(doShow);
        getValidEintrittsschwelleLabel().setVisible(doShow);
        getHanbValidEintrittsschwelle().setVisible(doShow);
        getValidKoordinationsabzugLabel().setVisible(doShow);
        getHanbValidKoordinationsabzug().setVisible(doShow);
        getValidMaxVersichertesEinkommenLabel().setVisible(doShow);
        getHanbValidMaxVersichertesEinkommen().setVisible(doShow);
        getValidMinVersichertesEinkommenLabel().setVisible(doShow);
        getHanbValidMinVersichertesEinkommen().setVisible(doShow);
        getValidBeitragsaetzeLabel().setVisible(doShow);
        getValidTableButton().setVisible(doShow);
        getValidDetailsButton().setVisible(doShow);
        // The placeholder labels take the size of the hidden buttons, so the layout keeps its
        // columns.
        getDummyValidTableButton().setVisible(!getValidTableButton().isVisible());
        getDummyValidDetailsButton().setVisible(!getValidDetailsButton().isVisible());
        getHanbValidBv().setVisible(doShow);
        getValidBvPercentLabel().setVisible(doShow);
        getHanbValidBvBetr().setVisible(doShow);
        getHanbValidMassgebenderLohnBv().setVisible(doShow);
        getValidRisikopraemieLabel().setVisible(doShow);
        getHanbValidRisikopraemie().setVisible(doShow);
        getHanbValidMassgebenderLohnRisikopraemie().setVisible(doShow);
        getHanbValidRisikopraemieBetr().setVisible(doShow);
        getValidRisikopraemiePercentLabel().setVisible(doShow);
        // The unlimited checkbox only applies to Nach Reglement.
        getValidUnlimitedCheckBox().setVisible(show && getValidNachReglementRadioButton().isSelected() && !rentnerPeriod);
        boolean isNachReglement = getValidNachReglementRadioButton().isSelected();
        // Editability follows the mode even while the fields are hidden, so they are right when
        // shown again.
        getHanbValidMassgebenderLohnBv().setEditable(isNachReglement);
        getHanbValidMassgebenderLohnBv().setBackground(isNachReglement ? Color.white : LeoColors.RESULTFIELD_COLOR);
        getHanbValidBv().setEditable(isNachReglement);
        getHanbValidBv().setBackground(isNachReglement ? Color.white : LeoColors.RESULTFIELD_COLOR);
        // Totals are recalculated after visibility changes, since hidden sections may no longer
        // count.
        updateTotals();
    }

    private JLabel getValidAltersgutschriftenLabel() {
        if (validAltersGutschriftenLabel == null) {
            validAltersGutschriftenLabel = new JLabel();
            validAltersGutschriftenLabel.setName("validAltersgutschriftenLabel");
            validAltersGutschriftenLabel.setText(InputMessages.getString("rentenschaden.exakt.hilfe.bv.beitrag.ind.zinsgutschr2"));
        }
        return validAltersGutschriftenLabel;
    }

    private JLabel getValidEintrittsschwelleLabel() {
        if (validEintrittsschwelleLabel == null) {
            validEintrittsschwelleLabel = new JLabel();
            validEintrittsschwelleLabel.setName("validEintrittsschwelleLabel");
            validEintrittsschwelleLabel.setText(LeonardoMessages.getString("kalkulator.anb20.eintrittsschwelle"));
        }
        return validEintrittsschwelleLabel;
    }

    private IFLine getValidLine2() {
        if (validLine2 == null) {
            validLine2 = new IFLine();
            validLine2.setForeground(getValidLine1().getForeground());
            validLine2.setName("validLine2");
        }
        return validLine2;
    }

    private JLabel getValidKoordinationsabzugLabel() {
        if (validKoordinationsabzugLabel == null) {
            validKoordinationsabzugLabel = new JLabel();
            validKoordinationsabzugLabel.setName("validKoordinationsabzugLabel");
            validKoordinationsabzugLabel.setText(InputMessages.getString("AltersgutschriftenDialog.koordinationsabzug"));
        }
        return validKoordinationsabzugLabel;
    }

    private JLabel getValidMaxVersichertesEinkommenLabel() {
        if (validMaxVersichertesEinkommenLabel == null) {
            validMaxVersichertesEinkommenLabel = new JLabel();
            validMaxVersichertesEinkommenLabel.setName("validMaxVersichertesEinkommenLabel");
            validMaxVersichertesEinkommenLabel.setText(InputMessages.getString("AltersgutschriftenDialog.maxVersichertesEinkommen"));
        }
        return validMaxVersichertesEinkommenLabel;
    }

    private JLabel getValidMinVersichertesEinkommenLabel() {
        if (validMinVersichertesEinkommenLabel == null) {
            validMinVersichertesEinkommenLabel = new JLabel();
            validMinVersichertesEinkommenLabel.setName("validMinVersichertesEinkommenLabel");
            validMinVersichertesEinkommenLabel.setText(InputMessages.getString("AltersgutschriftenDialog.minVersichertesEinkommen"));
        }
        return validMinVersichertesEinkommenLabel;
    }

    // Feste, nicht editierbare Beitragssätze nach BVG
    private void fillValidTableModelNachBvg() {
        // The model is created once and reused; each fill clears it first.
        if (validBeitragssaetzeTableModel == null) {
            validBeitragssaetzeTableModel = new AnbBeitragssaetzeTableModel(true);
        }
        validBeitragssaetzeTableModel.clear();
        validBeitragssaetzeTableModel.setReadOnly(true);
        // Each row holds an age range and two equal rates, for example 25 to 34 at 3.5.
        validBeitragssaetzeTableModel.addRow("25", "34", 3.5f, 3.5f);
        validBeitragssaetzeTableModel.addRow("35", "44", 5f, 5f);
        validBeitragssaetzeTableModel.addRow("45", "54", 7.5f, 7.5f);
        validBeitragssaetzeTableModel.addRow("55", "64/65", 9f, 9f);
    }

    private JLabel getValidBeitragsaetzeLabel() {
        if (validBeitragsaetzeLabel == null) {
            validBeitragsaetzeLabel = new JLabel();
            validBeitragsaetzeLabel.setName("validMinVersichertesEinkommenLabel");
            validBeitragsaetzeLabel.setText(InputMessages.getString("AltersgutschriftenDialog.beitragssaetze"));
        }
        return validBeitragsaetzeLabel;
    }

    private JLabel getDummyValidTableButton() {
        if (dummyValidTableButton == null) {
            // A single space keeps the label from collapsing to zero height; the width comes from
            // the button it replaces.
            dummyValidTableButton = new JLabel(" ") {

                @Override
                public Dimension getPreferredSize() {
                    return getValidTableButton().getPreferredSize();
                }
            };
        }
        return dummyValidTableButton;
    }

    private JLabel getDummyValidDetailsButton() {
        if (dummyValidDetailsButton == null) {
            dummyValidDetailsButton = new JLabel(" ") {

                @Override
                public Dimension getPreferredSize() {
                    return getValidDetailsButton().getPreferredSize();
                }
            };
        }
        return dummyValidDetailsButton;
    }

    private JButton getValidTableButton() {
        if (validTableButton == null) {
            validTableButton = new JButton(InputMessages.getString("AltersgutschriftenDialog.beitragssaetze")) {

                @Override
                public Dimension getPreferredSize() {
                    // Both buttons take the size of the restore-defaults button so they line up.
                    return getRestoreValidDefaultsButton().getPreferredSize();
                }
            };
            validTableButton.addActionListener(e->{

                AnbBeitragssaetzeDialog dialog = new AnbBeitragssaetzeDialog(kalkulatorAnb20.getOwnerFrame(), validBeitragssaetzeTableModel);
                dialog.setVisible(true);
                // The BV percent is recalculated only while the field is shown. It uses the
                // Reglement table in Nach Reglement mode, and the calculator default otherwise.
                if (getHanbValidBv().isVisible()) {
                    getHanbValidBv().setValue(getValidNachReglementRadioButton().isSelected() ? getValidNachReglementBvPercent() : kalkulatorAnb20.getDefaultBVPercent());
                    updateValidBVBetr();
                    updateTotals();
                }
            });
        }
        return validTableButton;
    }

    private JButton getValidDetailsButton() {
        if (validDetailsButton == null) {
            validDetailsButton = new JButton(LeonardoMessages.getString("kalkulator.anb20.massgebenderLohnShort")) {

                @Override
                public Dimension getPreferredSize() {
                    return getRestoreValidDefaultsButton().getPreferredSize();
                }
            };
            validDetailsButton.addActionListener(e->{
                // Nothing is taken over unless the dialog was closed with OK.
                AnbBvDetailsDialog dialog = new AnbBvDetailsDialog(kalkulatorAnb20.getOwnerFrame(), kalkulatorAnb20, true, getValidNachBvgRadioButton().isSelected());
                dialog.setVisible(true);
                if (dialog.isOkClicked()) {
                    updateBvFieldsFromDetailsDialog(dialog);
                }
            });
        }
        return validDetailsButton;
    }

    private void updateBvFieldsFromDetailsDialog(AnbBvDetailsDialog dialog) {
        Number einkommen = dialog.getEinkommenValue();
        getHanbValidDetailsValideneinkommen().setValue(einkommen);
        Number eintrittsschwelle = dialog.getEintrittsschwelleValue();
        getHanbValidEintrittsschwelle().setValue(eintrittsschwelle);
        Number koordinationsabzug = dialog.getKoordinationsabzugValue();
        getHanbValidKoordinationsabzug().setValue(koordinationsabzug);
        Number minVersichertesEinkommen = dialog.getMinVersichertesEinkommen();
        getHanbValidMinVersichertesEinkommen().setValue(minVersichertesEinkommen);
        Number maxVersichertesEinkommen = dialog.getMaxVersichertesEinkommen();
        getHanbValidMaxVersichertesEinkommen().setValue(maxVersichertesEinkommen);
        boolean unlimitedSelected = dialog.getUnlimitedCheckBoxSelected();
        getValidUnlimitedCheckBox().setSelected(unlimitedSelected);
        Number massgebendesEinkommen = dialog.getMassgebendesEinkommenValue();
        getHanbValidMassgebenderLohnBv().setValue(massgebendesEinkommen);
        // The same massgebendes Einkommen feeds both the BV and the Risikopraemie Lohn.
        getHanbValidMassgebenderLohnRisikopraemie().setValue(massgebendesEinkommen);
        updateValidBVBetr();
        updateValidRisikopraemieBetr();
        updateTotals();
    }

    private IFFloatField getHanbValidBv() {
        if (hanbValidBv == null) {
            hanbValidBv = getHanbValidBvIFFloatField();
            hanbValidBv.setName("hanb_validBv");
            // The BV field holds a percent between 0 and 100, shown with exactly three decimals.
            hanbValidBv.setMaximumValue(100.0);
            hanbValidBv.setMinimumValue(0.0);
            hanbValidBv.setHorizontalAlignment(SwingConstants.RIGHT);
            hanbValidBv.setMinimumFractionDigits(3);
            hanbValidBv.setMaximumFractionDigits(3);
            hanbValidBv.setColumns(8);
            hanbValidBv.setEditable(false);
            hanbValidBv.setBackground(LeoColors.RESULTFIELD_COLOR);
            hanbValidBv.addActionListener(e->{
                doHanbValidBvAction();
            });
        }
        return hanbValidBv;
    }

    private IFFloatField getHanbValidBvIFFloatField() {
        return new IFFloatField() {

            @Override
            public void paint(Graphics g) {
                // The default depends on the mode: the calculator's default BV percent for Nach
                // BVG, the Reglement percent otherwise. Empty or unparsable text gives null and
                // the non-default colour.
                Float bvDefaultValue = getValidNachBvgRadioButton().isSelected() ? kalkulatorAnb20.getDefaultBVPercent() : getValidNachReglementBvPercent();
                Float value = null;
                try {
                    value = Float.valueOf(this.getText());
                } catch (Exception e) {
                    // ignore
                }
                // Float.equals compares exactly, so "3.500" matches 3.5f but any rounding
                // difference shows as non-default.
                if (bvDefaultValue != null && bvDefaultValue.equals(value)) {
                    if (!this.getForeground().equals(Color.BLACK)) {
                        this.setForeground(Color.black);
                    }
                } else {
                    if (!this.getForeground().equals(KalkulatorANB20.NON_DEFAULT_VALUE_COLOR)) {
                        this.setForeground(KalkulatorANB20.NON_DEFAULT_VALUE_COLOR);
                    }
                }
                super.paint(g);
            }
        };
    }

    private void doHanbValidBvAction() {
        // An empty field is reset to the calculator's default BV percent in either mode. The
        // change event is fired by hand so listeners recompute as if the user had typed it.
        if (hanbValidBv.getText().trim().isEmpty()) {
            Float bvDefaultValue = kalkulatorAnb20.getDefaultBVPercent();
            hanbValidBv.setValue(bvDefaultValue);
            inputValueChanged(new InputValueEvent(hanbValidBv));
        }
    }

    private void updateValidMassgebenderBvLohn() {
        // The massgebender Lohn is always derived from the current Brutto field value.
        Number val = getHanbValidBrutto().getValue();
        val = calculateValidBvLohn(val);
        getHanbValidMassgebenderLohnBv().setValue(val);
        updateValidBVBetr();
    }

    /**
     * Berechnung BV Lohn, in dem gemäss Reglement
     * Koordinationsabzug abzuziehen ist.
     */
    private Number calculateValidBvLohn(Number validEinkommen) {
        // Rules: a null income, Eintrittsschwelle or minimum gives 0, and an income below the
        // Eintrittsschwelle gives 0. An income below Koordinationsabzug plus minimum gives the
        // minimum. Otherwise the result is income minus Koordinationsabzug, capped at the maximum
        // when one is set. Example: threshold 21000, Abzug 25000, minimum 3500. Income 27000 gives
        // 3500, and income 60000 gives 35000.
        Number validMassgebenderLohnBv;
        Number validEintrittsschwelle = getHanbValidEintrittsschwelle().getValue();
        if (validEinkommen == null || validEintrittsschwelle == null || getHanbValidMinVersichertesEinkommen().getValue() == null) {
            validMassgebenderLohnBv = 0;
        } else if (validEinkommen.longValue() < validEintrittsschwelle.longValue()) {
            validMassgebenderLohnBv = 0;
        } else {
            Number validKoordinationsabzug = getHanbValidKoordinationsabzug().getValue();
            // Wenn validEinkommen weniger als Koordinationsabzug + minimal koordinierter Lohn läge, gilt minimal koordinierter Lohn
            if (validEinkommen.longValue() < validKoordinationsabzug.longValue() + getHanbValidMinVersichertesEinkommen().getValue().longValue()) {
                validMassgebenderLohnBv = getHanbValidMinVersichertesEinkommen().getValue();
            } else {
                validMassgebenderLohnBv = validEinkommen.longValue() - validKoordinationsabzug.longValue(); // Massgebender Lohn wird minus Koordinationsabzug
                Number validMaxVersichertesEinkommen = getHanbValidMaxVersichertesEinkommen().getValue();
                // A null maximum means no cap, so an empty max field with "unlimited" checked
                // leaves the result uncapped.
                if (validMaxVersichertesEinkommen != null && validMassgebenderLohnBv.longValue() > validMaxVersichertesEinkommen.longValue()) {
                    validMassgebenderLohnBv = validMaxVersichertesEinkommen;
                }
            }
        }
        return validMassgebenderLohnBv;
    }

    private IFIntegerField getHanbValidMassgebenderLohnBv() {
        if (hanbValidMassgebenderLohnBv == null) {
            hanbValidMassgebenderLohnBv = getValidMassgebenderLohnBvIFIntegerField();
            hanbValidMassgebenderLohnBv.setName("hanb_validMassgebenderLohnBv");
            hanbValidMassgebenderLohnBv.setHorizontalAlignment(SwingConstants.RIGHT);
            hanbValidMassgebenderLohnBv.setColumns(8);
            hanbValidMassgebenderLohnBv.setEditable(false);
            hanbValidMassgebenderLohnBv.setBackground(LeoColors.RESULTFIELD_COLOR);
        }
        return hanbValidMassgebenderLohnBv;
    }

    private IFIntegerField getValidMassgebenderLohnBvIFIntegerField() {
        return new IFIntegerField() {

            @Override
            public void paint(Graphics g) {
                Number val = null;
                try {
                    // Any parse or calculation failure is swallowed so painting never fails. A
                    // null on either side then shows red. Digit strings beyond the int range also
                    // end up here.
                    val = Integer.valueOf(KalkulatorANB20.extractDigits(getHanbValidBrutto().getText()));
                    val = calculateValidBvLohn(val);
                } catch (Exception e) {
                    // ignore
                }
                Number lohnValue = null;
                try {
                    lohnValue = Integer.valueOf(KalkulatorANB20.extractDigits(this.getText()));
                } catch (Exception e) {
                    // ignore
                }

                // In a Rentner period the expected value is always 0, so any other amount shows
                // red.
                if (kalkulatorAnb20.isRentnerPeriod()) {
                    val = 0;
                }
                if (lohnValue != null && val != null && lohnValue.longValue() == val.longValue()) {
                    ensureBlackForeground();
                } else {
                    ensureRedForeground();
                }
                super.paint(g);
            }

            private void ensureRedForeground() {
                if (!this.getForeground().equals(KalkulatorANB20.NON_DEFAULT_VALUE_COLOR)) {
                    this.setForeground(KalkulatorANB20.NON_DEFAULT_VALUE_COLOR);
                }
            }

            private void ensureBlackForeground() {
                if (!this.getForeground().equals(Color.BLACK)) {
                    this.setForeground(Color.black);
                }
            }
        };
    }

    /**
     * This repeats the paint check in the field above. Both must change together or the red colour
     * and this result will disagree.
     */
    private boolean isBvLohnRed() {
        Number val = null;
        try {
            val = Integer.valueOf(KalkulatorANB20.extractDigits(getHanbValidBrutto().getText()));
            val = calculateValidBvLohn(val);
        } catch (Exception e) {
            // ignore
        }
        Number lohnValue = null;
        try {
            lohnValue = Integer.valueOf(KalkulatorANB20.extractDigits(getHanbValidMassgebenderLohnBv().getText()));
        } catch (Exception e) {
            // ignore
        }
        if (kalkulatorAnb20.isRentnerPeriod()) {
            val = 0;
        }
        return lohnValue == null || val == null || lohnValue.longValue() != val.longValue();
    }

}
