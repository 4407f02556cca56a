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
import ifactory.leonardo.model.RentenschadenPeriod;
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

/**
 * Panel for the invalid income of the ANB calculator, with the BV and risk premium fields for the
 * "none" and "Nach Reglement" modes. It listens to input value changes of its fields.
 */
@SuppressWarnings("serial")
public class AnbInvalidenEinkommen extends JPanel implements InputValueListener {

    /** the owner */
    private KalkulatorANB20 kalkulatorAnb20;

    private JRadioButton invalidKeineRadioButton;
    private JRadioButton invalidNachReglementRadioButton;
    private JCheckBox invalidUnlimitedCheckBox;
    private JLabel invalidAltersGutschriftenLabel;
    private JLabel invalidEintrittsschwelleLabel;
    private BeitragssatzFloatEditor invalidFloatEditor;
    private IFLine invalidLine2;
    private JLabel invalidKoordinationsabzugLabel;
    private JLabel invalidMaxVersichertesEinkommenLabel;
    private JLabel invalidMinVersichertesEinkommenLabel;
    private AnbBeitragssaetzeTableModel invalidBeitragssaetzeTableModel;
    private JLabel invalidBeitragsaetzeLabel;
    private JButton invalidTableButton;
    // Berechnungsbox
    private IFFloatField hanbInvalidBv;
    private IFIntegerField hanbInvalidMassgebenderLohnBv;
    /**
     * When non-null, overrides the computed maximum in editable mode.
     */
    private Number invalidMaxKoordinierterLohnNachReglementValue;

    private JLabel dummyInvalidTableButton;
    private JLabel dummyInvalidDetailsButton;

    /** something, somewhere is setting values. Need to switch off some event handling */
    private boolean loading;
    /**
     * Passed to reduceByInvalidity to choose between stepped and stepless reduction.
     */
    private boolean stufenlos;

    /**
     * Hidden until the Nach-Reglement mode shows it.
     */
    private JCheckBox getInvalidUnlimitedCheckBox() {
        if (invalidUnlimitedCheckBox == null) {
            invalidUnlimitedCheckBox = new JCheckBox(LeonardoMessages.getString("unlimitiert"));
            invalidUnlimitedCheckBox.setVisible(false);
            invalidUnlimitedCheckBox.addActionListener(e -> doInvalidUnlimitedCheckBoxAction());
        }
        return invalidUnlimitedCheckBox;
    }

    private JRadioButton getInvalidNachReglementRadioButton() {
        if (invalidNachReglementRadioButton == null) {
            invalidNachReglementRadioButton = new JRadioButton(
                    InputMessages.getString("AltersgutschriftenDialog.nachReglement"));
            invalidNachReglementRadioButton.addItemListener(e -> invalidNachReglementRadioButtonItemStateChanged());
        }
        return invalidNachReglementRadioButton;
    }

    private void invalidNachReglementRadioButtonItemStateChanged() {
        // Item listeners fire on deselection too. Only selection outside of loading triggers the
        // recalculation.
        if (invalidNachReglementRadioButton.isSelected() && !loading) {
            // Nach Reglement always uses the stepped reduction.
            stufenlos = false;
            final AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
            // Eintrittsschwelle
            Number eintrittsschwelleBv = anbDataRow.getEintrittsschwelleBv();
            // The period must be a RentenschadenPeriod here, or the cast throws.
            Number invalidityGrad = (Number) ((RentenschadenPeriod) kalkulatorAnb20.getPeriod()).getInvalidInProzent();
            Number val = kalkulatorAnb20.reduceByInvalidity(invalidityGrad, eintrittsschwelleBv, stufenlos);
            getHanbInvalidEintrittsschwelle().setValue(val);
            getHanbInvalidEintrittsschwelle().setBackground(Color.WHITE);
            getHanbInvalidEintrittsschwelle().setEditable(true);
            // Koordinationsabzug
            Number koordinationsabzug = anbDataRow.getKoordinationsabzug();
            val = kalkulatorAnb20.reduceByInvalidity(invalidityGrad, koordinationsabzug, stufenlos);
            getHanbInvalidKoordinationsabzug().setValue(val);
            getHanbInvalidKoordinationsabzug().setBackground(Color.WHITE);
            getHanbInvalidKoordinationsabzug().setEditable(true);
            // Mindest versichertes Einkommen
            getHanbInvalidMinVersichertesEinkommen()
                    .setValue(invalidityGrad != null && invalidityGrad.floatValue() >= 70 ? null
                            : anbDataRow.getMinimalKoordinierterLohn());
            // For grades of 70 or more the minimum set just above is null, which makes
            // calculateInvalidBvLohn return 0.
            getHanbInvalidMinVersichertesEinkommen().setBackground(Color.WHITE);
            getHanbInvalidMinVersichertesEinkommen().setEditable(true);

            val = kalkulatorAnb20.reduceByInvalidity(invalidityGrad, anbDataRow.getMaximalKoordinierterLohn(), stufenlos);
            getHanbInvalidMaxVersichertesEinkommen().setValue(val);
            getHanbInvalidMaxVersichertesEinkommen().setBackground(Color.WHITE);
            getHanbInvalidMaxVersichertesEinkommen().setEditable(true);
            getInvalidUnlimitedCheckBox().setVisible(true);
            getInvalidUnlimitedCheckBox().setEnabled(true);
            getInvalidUnlimitedCheckBox().setSelected(false);
            // setSelected does not fire the checkbox's ActionListener, so the max field is
            // refreshed explicitly.
            doInvalidUnlimitedCheckBoxAction();

            // Ends any open cell edit before the table model is refilled below.
            if (invalidFloatEditor != null) {
                invalidFloatEditor.stopCellEditing();
            }

            final TimelinePeriod mPeriod = kalkulatorAnb20.getPeriod();
            Object nv = mPeriod.getTimeline().getAttribute("anb-invalidNachReglementBeitragssaetze");
            fillInvalidTableModelNachReglement(nv);

            // Beitrag Berufliche Vorsorge
            if (!kalkulatorAnb20.isRentnerPeriod()) {
                // updateInvalidMassgebenderBvLohn already calls updateInvalidBVBetr, but with the
                // old rate. The explicit call after setting the rate recomputes the amount with
                // the Nach-Reglement percentage.
                updateInvalidMassgebenderBvLohn();
                getHanbInvalidBv().setValue(getInvalidNachReglementBvPercent());
                updateInvalidBVBetr();
            }
            // Risikoprämie
            if (!kalkulatorAnb20.isRentnerPeriod()) {
                updateInvalidMassgebenderRisikopraemieLohn();
            }
            showHideInvalidBeruflicheVorsorge(!kalkulatorAnb20.isRentnerPeriod());
            getHanbInvalidMassgebenderLohnBv().setEditable(true);
            getHanbInvalidMassgebenderLohnBv().setBackground(Color.WHITE);
            getHanbInvalidBv().setEditable(true);
            getHanbInvalidBv().setBackground(Color.WHITE);
            // Field visibility may have changed, so the owner window is resized.
            kalkulatorAnb20.pack();
        }
    }

    /**
     * Syncs the editability and value of the max insured income with the unlimited checkbox.
     */
    private void doInvalidUnlimitedCheckBoxAction() {
        final AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
        // The max field is greyed when the unlimited box is both shown and ticked, or when the
        // dialog is read-only.
        boolean grey = (invalidUnlimitedCheckBox.isVisible() && invalidUnlimitedCheckBox.isSelected())
                || isInvalidReadOnly();
        getHanbInvalidMaxVersichertesEinkommen().setEditable(!grey);
        getHanbInvalidMaxVersichertesEinkommen().setBackground(grey ? LeoColors.RESULTFIELD_COLOR : Color.WHITE);

        if (invalidUnlimitedCheckBox.isVisible() && invalidUnlimitedCheckBox.isSelected()) {
            getHanbInvalidMaxVersichertesEinkommen().setText("");
        } else {
            final Number invalidityGrad = (Number) ((RentenschadenPeriod) kalkulatorAnb20.getPeriod()).getInvalidInProzent();
            Number val = kalkulatorAnb20.reduceByInvalidity(invalidityGrad, anbDataRow.getMaximalKoordinierterLohn(), stufenlos);
            // In read-only mode the reduced maximum is always shown. Otherwise a stored
            // Nach-Reglement value takes precedence over it.
            if (isInvalidReadOnly()) {
                getHanbInvalidMaxVersichertesEinkommen().setValue(val);
            } else {
                getHanbInvalidMaxVersichertesEinkommen().setValue(
                        invalidMaxKoordinierterLohnNachReglementValue == null ? val : invalidMaxKoordinierterLohnNachReglementValue);
            }
        }

        // The checkbox is re-enabled even in read-only mode; only the max field is greyed.
        invalidUnlimitedCheckBox.setEnabled(true);
    }

    private JRadioButton getInvalidKeineRadioButton() {
        if (invalidKeineRadioButton == null) {
            invalidKeineRadioButton = new JRadioButton(DialogMessages.getString("internalerror.message.none"));
            // Selecting "none" only hides the BV fields; their values are left as they are.
            invalidKeineRadioButton.addItemListener(e -> {
                if (invalidKeineRadioButton.isSelected() && !loading) {
                    showHideInvalidBeruflicheVorsorge(false);
                }
            });
        }
        return invalidKeineRadioButton;
    }

    /**
     * Shows or hides all BV and risk premium fields together, then refreshes the totals.
     */
    private void showHideInvalidBeruflicheVorsorge(boolean show) {
        final boolean rentnerPeriod = kalkulatorAnb20.isRentnerPeriod();
        // In a pensioner period everything stays hidden, whatever show says.
        boolean doShow = show && !rentnerPeriod;
        getInvalidAltersgutschriftenLabel().setVisible(doShow);
        getInvalidEintrittsschwelleLabel().setVisible(doShow);
        getHanbInvalidEintrittsschwelle().setVisible(doShow);
        getInvalidKoordinationsabzugLabel().setVisible(doShow);
        getHanbInvalidKoordinationsabzug().setVisible(doShow);
        getInvalidMaxVersichertesEinkommenLabel().setVisible(doShow);
        getHanbInvalidMaxVersichertesEinkommen().setVisible(doShow);
        getInvalidMinVersichertesEinkommenLabel().setVisible(doShow);
        getHanbInvalidMinVersichertesEinkommen().setVisible(doShow);
        getInvalidBeitragsaetzeLabel().setVisible(doShow);
        getInvalidTableButton().setVisible(doShow);
        getInvalidDetailsButton().setVisible(doShow);
        // The dummy labels take the place of hidden buttons so the layout does not shift. This
        // must run after the buttons' visibility has been set.
        getDummyInvalidTableButton().setVisible(!getInvalidTableButton().isVisible());
        getDummyInvalidDetailsButton().setVisible(!getInvalidDetailsButton().isVisible());
        getHanbInvalidBv().setVisible(doShow);
        getInvalidBvPercentLabel().setVisible(doShow);
        getHanbInvalidBvbetr().setVisible(doShow);
        getHanbInvalidMassgebenderLohnBv().setVisible(doShow);
        getInvalidRisikopraemieLabel().setVisible(doShow);
        getHanbInvalidRisikopraemie().setVisible(doShow);
        getHanbInvalidMassgebenderLohnRisikopraemie().setVisible(doShow);
        getHanbInvalidRisikopraemieBetr().setVisible(doShow);
        getInvalidRisikopraemiePercentLabel().setVisible(doShow);
        // The unlimited box is only offered for the Nach-Reglement mode.
        getInvalidUnlimitedCheckBox().setVisible(show && getInvalidNachReglementRadioButton().isSelected() && !rentnerPeriod);
        updateTotals();
    }

    private JLabel getInvalidAltersgutschriftenLabel() {
        if (invalidAltersGutschriftenLabel == null) {
            invalidAltersGutschriftenLabel = new JLabel();
            invalidAltersGutschriftenLabel.setName("invalidAltersgutschriftenLabel");
            invalidAltersGutschriftenLabel
                    .setText(InputMessages.getString("rentenschaden.exakt.hilfe.bv.beitrag.ind.zinsgutschr2"));
        }
        return invalidAltersGutschriftenLabel;
    }

    private JLabel getInvalidEintrittsschwelleLabel() {
        if (invalidEintrittsschwelleLabel == null) {
            invalidEintrittsschwelleLabel = new JLabel();
            invalidEintrittsschwelleLabel.setName("invalidEintrittsschwelleLabel");
            invalidEintrittsschwelleLabel.setText(LeonardoMessages.getString("kalkulator.anb20.eintrittsschwelle"));
        }
        return invalidEintrittsschwelleLabel;
    }

    private IFLine getInvalidLine2() {
        if (invalidLine2 == null) {
            invalidLine2 = new IFLine();
            invalidLine2.setName("invalidLine2");
        }
        return invalidLine2;
    }

    private JLabel getInvalidKoordinationsabzugLabel() {
        if (invalidKoordinationsabzugLabel == null) {
            invalidKoordinationsabzugLabel = new JLabel();
            invalidKoordinationsabzugLabel.setName("invalidKoordinationsabzugLabel");
            invalidKoordinationsabzugLabel
                    .setText(InputMessages.getString("AltersgutschriftenDialog.koordinationsabzug"));
        }
        return invalidKoordinationsabzugLabel;
    }

    private JLabel getInvalidMaxVersichertesEinkommenLabel() {
        if (invalidMaxVersichertesEinkommenLabel == null) {
            invalidMaxVersichertesEinkommenLabel = new JLabel();
            invalidMaxVersichertesEinkommenLabel.setName("invalidMinVersichertesEinkommenLabel");
            invalidMaxVersichertesEinkommenLabel
                    .setText(InputMessages.getString("AltersgutschriftenDialog.maxVersichertesEinkommen"));
        }
        return invalidMaxVersichertesEinkommenLabel;
    }

    private JLabel getInvalidMinVersichertesEinkommenLabel() {
        if (invalidMinVersichertesEinkommenLabel == null) {
            invalidMinVersichertesEinkommenLabel = new JLabel();
            invalidMinVersichertesEinkommenLabel.setName("invalidMinVersichertesEinkommenLabel");
            invalidMinVersichertesEinkommenLabel
                    .setText(InputMessages.getString("AltersgutschriftenDialog.minVersichertesEinkommen"));
        }
        return invalidMinVersichertesEinkommenLabel;
    }

    /**
     * Fills the contribution table with the fixed BVG rates.
     */
    private void fillInvalidTableModelNachBvg() {
        if (invalidBeitragssaetzeTableModel == null) {
            invalidBeitragssaetzeTableModel = new AnbBeitragssaetzeTableModel(true);
        }
        invalidBeitragssaetzeTableModel.clear();
        invalidBeitragssaetzeTableModel.setReadOnly(true);
        // Fixed rows; the model is set read-only so they cannot be edited.
        invalidBeitragssaetzeTableModel.addRow("25", "34", 3.5f, 3.5f);
        invalidBeitragssaetzeTableModel.addRow("35", "44", 5f, 5f);
        invalidBeitragssaetzeTableModel.addRow("45", "54", 7.5f, 7.5f);
        invalidBeitragssaetzeTableModel.addRow("55", "64/65", 9f, 9f);
    }

    private JLabel getInvalidBeitragsaetzeLabel() {
        if (invalidBeitragsaetzeLabel == null) {
            invalidBeitragsaetzeLabel = new JLabel();
            invalidBeitragsaetzeLabel.setName("invalidMinVersichertesEinkommenLabel");
            invalidBeitragsaetzeLabel.setText(InputMessages.getString("AltersgutschriftenDialog.beitragssaetze"));
        }
        return invalidBeitragsaetzeLabel;
    }

    private JLabel getDummyInvalidTableButton() {
        if (dummyInvalidTableButton == null) {
            // Mirrors the table button's preferred size so the blank placeholder occupies the same
            // space.
            dummyInvalidTableButton = new JLabel(" ") {
                @Override
                public Dimension getPreferredSize() {
                    return getInvalidTableButton().getPreferredSize();
                }
            };
        }
        return dummyInvalidTableButton;
    }

    private JLabel getDummyInvalidDetailsButton() {
        if (dummyInvalidDetailsButton == null) {
            dummyInvalidDetailsButton = new JLabel(" ") {
                @Override
                public Dimension getPreferredSize() {
                    return getInvalidDetailsButton().getPreferredSize();
                }
            };
        }
        return dummyInvalidDetailsButton;
    }

    private JButton getInvalidTableButton() {
        if (invalidTableButton == null) {
            // Sized like the restore-defaults button so both buttons line up.
            invalidTableButton = new JButton(InputMessages.getString("AltersgutschriftenDialog.beitragssaetze")) {
                @Override
                public Dimension getPreferredSize() {
                    return getRestoreInvalidDefaultsButton().getPreferredSize();
                }
            };
            invalidTableButton.addActionListener(e -> {
                AnbBeitragssaetzeDialog dialog = new AnbBeitragssaetzeDialog(kalkulatorAnb20.getOwnerFrame(),
                        invalidBeitragssaetzeTableModel);
                dialog.setVisible(true);

                // After the dialog returns, any manually entered BV rate is replaced by the
                // default for the current mode.
                if (getHanbInvalidBv().isVisible()) {
                    // Beitrag Berufliche Vorsorge: reset value to default
                    getHanbInvalidBv().setValue(
                            getInvalidNachReglementRadioButton().isSelected() ? getInvalidNachReglementBvPercent()
                                    : kalkulatorAnb20.getDefaultBVPercent());
                    updateInvalidBVBetr();
                    updateTotals();
                }
            });
        }
        return invalidTableButton;
    }

    /** Gets/creates/configures the BV Beitrag Satz (personal) */
    private IFFloatField getHanbInvalidBv() {
        if (hanbInvalidBv == null) {
            hanbInvalidBv = getInvalidBvIFFloatField();
            hanbInvalidBv.setName("hanb_invalidBv");
            // The rate is a percentage from 0 to 100, shown with exactly three decimals.
            hanbInvalidBv.setMaximumValue(100.0);
            hanbInvalidBv.setMinimumValue(0.0);
            hanbInvalidBv.setHorizontalAlignment(SwingConstants.RIGHT);
            hanbInvalidBv.setMinimumFractionDigits(3);
            hanbInvalidBv.setMaximumFractionDigits(3);
            hanbInvalidBv.setColumns(8);
            // Starts as a read-only result field. The Nach-Reglement selection makes it editable.
            hanbInvalidBv.setEditable(false);
            hanbInvalidBv.setBackground(LeoColors.RESULTFIELD_COLOR);
            /*
             * By pressing return with an empty field the default percentage value is restored.
             */
            hanbInvalidBv.addActionListener(e -> {
                if (hanbInvalidBv.getText().trim().isEmpty()) {
                    // recalculate wird danach durch inputValueChanged ausgeloest.
                    final Float bvDefaultValue = kalkulatorAnb20.getDefaultBVPercent();
                    hanbInvalidBv.setValue(bvDefaultValue);
                    // Mit inputValueChanged rechnen lassen.
                    inputValueChanged(new InputValueEvent(hanbInvalidBv));
                }
            });

        }
        return hanbInvalidBv;
    }

    /**
     * A float field whose paint colours the text by whether it matches the default rate.
     */
    private IFFloatField getInvalidBvIFFloatField() {
        return new IFFloatField() {
            @Override
            public void paint(Graphics g) {
                // The text is black when it equals the default rate for the selected mode,
                // otherwise NON_DEFAULT_VALUE_COLOR. Unparsable text leaves value null and counts
                // as non-default.
                final Float bvDefaultValue = getInvalidNachBvgRadioButton().isSelected()
                        ? kalkulatorAnb20.getDefaultBVPercent()
                        : getInvalidNachReglementBvPercent();
                Float value = null;
                try {
                    value = Float.valueOf(getText());
                } catch (Exception e) {
                }
                if (bvDefaultValue != null && bvDefaultValue.equals(value)) {
                    // The colour is only set when it differs, because setForeground on a changed
                    // colour triggers another repaint from within paint.
                    if (!getForeground().equals(Color.BLACK))
                        setForeground(Color.black);
                } else {
                    if (!getForeground().equals(KalkulatorANB20.NON_DEFAULT_VALUE_COLOR))
                        setForeground(KalkulatorANB20.NON_DEFAULT_VALUE_COLOR);
                }
                super.paint(g);
            }
        };
    }

    /**
     * The salary field must be set before updateInvalidBVBetr runs, because the amount is computed
     * from it.
     */
    private void updateInvalidMassgebenderBvLohn() {
        Number val = getHanbInvalidBrutto().getValue();
        val = calculateInvalidBvLohn(val);
        getHanbInvalidMassgebenderLohnBv().setValue(val);
        updateInvalidBVBetr();
    }

    /**
     * Derives the insured BV salary from the invalid income. It returns 0 when the income,
     * threshold or minimum is null, when the income is below the threshold, or when the
     * coordination deduction is null. Example: income 27000, deduction 25000, minimum 3500 gives
     * 3500, because 27000 < 28500. Income 60000 gives 35000, unless the maximum is lower.
     */
    private Number calculateInvalidBvLohn(Number invalidEinkommen) {
        Number invalidEintrittsschwelle = getHanbInvalidEintrittsschwelle().getValue();
        if (invalidEinkommen == null || invalidEintrittsschwelle == null
                || getHanbInvalidMinVersichertesEinkommen().getValue() == null) {
            return 0;
        }
        // All comparisons use longValue, so fractional amounts are truncated before comparing.
        if (invalidEinkommen.longValue() < invalidEintrittsschwelle.longValue()) {
            return 0;
        }
        Number invalidKoordinationsabzug = getHanbInvalidKoordinationsabzug().getValue();
        if (invalidKoordinationsabzug == null) {
            return 0;
        }
        if (invalidEinkommen.longValue() < invalidKoordinationsabzug.longValue()
                + getHanbInvalidMinVersichertesEinkommen().getValue().longValue()) {
            return getHanbInvalidMinVersichertesEinkommen().getValue();
        }

        Number val = invalidEinkommen.longValue() - invalidKoordinationsabzug.longValue();
        Number invalidMaxVersichertesEinkommen = getHanbInvalidMaxVersichertesEinkommen().getValue();
        // A null maximum means no cap is applied.
        if (invalidMaxVersichertesEinkommen != null && val.longValue() > invalidMaxVersichertesEinkommen.longValue()) {
            val = invalidMaxVersichertesEinkommen;
        }
        return val;
    }

    private IFIntegerField getHanbInvalidMassgebenderLohnBv() {
        if (hanbInvalidMassgebenderLohnBv == null) {
            hanbInvalidMassgebenderLohnBv = getInvalidMassgebenderLohnBvIFIntegerField();
            hanbInvalidMassgebenderLohnBv.setName("hanb_invalidMassgebenderLohnBv");
            hanbInvalidMassgebenderLohnBv.setHorizontalAlignment(SwingConstants.RIGHT);
            hanbInvalidMassgebenderLohnBv.setColumns(8);
            hanbInvalidMassgebenderLohnBv.setEditable(false);
            hanbInvalidMassgebenderLohnBv.setBackground(LeoColors.RESULTFIELD_COLOR);
        }
        return hanbInvalidMassgebenderLohnBv;
    }

}
