package com.calbetra.leonardo.gui.dialogs;
import com.calbetra.leonardo.gui.messages.InputMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.MaskNames;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.swing.IFFloatField;
import com.calbetra.swing.IFIntegerField;
import com.calbetra.swing.event.InputValueEvent;
import com.calbetra.swing.event.InputValueListener;
import com.calbetra.util.IFStringUtils;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Panel for the valid-income part of KalkulatorANB20. Each contribution line has a percentage
 * field, a governing wage field and an amount field, and any of the three can drive the others.
 */
public class AnbValidenEinkommen extends JPanel implements InputValueListener {
    private KalkulatorANB20 kalkulatorAnb20;
    private JLabel validKtgLabel;
    private IFFloatField hanbValidKtg;
    private IFIntegerField hanbValidMassgebenderLohnKtg;
    private IFIntegerField hanbValidKtgBetr;
    private IFFloatField hanbValidAndere;
    private IFIntegerField hanbValidMassgebenderLohnAndere;
    private IFIntegerField hanbValidAndereBetr;
    private JLabel validBeruflicheVorsorgeLabel;
    private JRadioButton validNachBvgRadioButton;
    private IFIntegerField hanbValidEintrittsschwelle;
    private IFIntegerField hanbValidDetailsValideneinkommen;
    private IFIntegerField hanbValidKoordinationsabzug;
    private IFIntegerField hanbValidMinVersichertesEinkommen;
    private IFIntegerField hanbValidMaxVersichertesEinkommen;
    private JCheckBox validUnlimitedCheckBox;
    /**
     * Integer copy of the maximum insured income, taken whenever that field is confirmed or loses
     * focus.
     */
    private Number validMaxKoordinierterLohnNachReglementValue;
    /**
     * Amounts as last entered or set for each contribution line. Each is written from its amount
     * field before the matching percentage is recomputed from it.
     */
    private Number realValidAhvIvEoBetr;
    private Number realValidAlvBetr;
    private Number realValidNbuBetr;
    private Number realValidKtgBetr;
    private Number realValidAndereBetr;
    private Number realValidBvBetr;
    private Number realValidRisikopraemieBetr;
    private Number realValidBerufsauslagenBetr;
    private Number realValidUvgfBetr;
    /**
     * Set while data is being loaded into the panel, to suppress recalculation triggered by
     * listeners.
     */
    private boolean loading;

    private JLabel getValidKtgLabel() {
        if (validKtgLabel == null) {
            validKtgLabel = new JLabel();
            validKtgLabel.setName("validKtgLabel");
            validKtgLabel.setText(InputMessages.getString("kalkulator.anb20.ktg"));
        }
        return validKtgLabel;
    }

    private IFFloatField getHanbValidKtg() {
        if (hanbValidKtg == null) {
            hanbValidKtg = new IFFloatField();
            hanbValidKtg.setName("hanb_validKtg");
            // A percentage between 0 and 100, always shown with three decimals, e.g. 1.250.
            hanbValidKtg.setMaximumValue(Double.valueOf(100));
            hanbValidKtg.setMinimumValue(Double.valueOf(0));
            // 4 is SwingConstants.RIGHT, so numbers are right-aligned.
            hanbValidKtg.setHorizontalAlignment(4);
            hanbValidKtg.setMinimumFractionDigits(3);
            hanbValidKtg.setMaximumFractionDigits(3);
            hanbValidKtg.setColumns(8);
        }
        return hanbValidKtg;
    }

    private IFIntegerField getHanbValidMassgebenderLohnKtg() {
        if (hanbValidMassgebenderLohnKtg == null) {
            // Uses the subclass that colours its text by comparison with the gross income.
            hanbValidMassgebenderLohnKtg = getValidMassgebenderLohnKtgIFIntegerField();
            hanbValidMassgebenderLohnKtg.setName("hanb_validMassgebenderLohnKtg");
            hanbValidMassgebenderLohnKtg.setHorizontalAlignment(4);
            hanbValidMassgebenderLohnKtg.setColumns(8);
            hanbValidMassgebenderLohnKtg.addActionListener(e -> {
                // An emptied wage falls back to the current gross income. The event is fired by
                // hand so the KTG amount is recomputed from the restored wage.
                if (hanbValidMassgebenderLohnKtg.getText().trim().isEmpty()) {
                    Number ktgDefaultValue = getHanbValidBrutto().getValue();
                    hanbValidMassgebenderLohnKtg.setValue(ktgDefaultValue);
                    inputValueChanged(new InputValueEvent(hanbValidMassgebenderLohnKtg));
                }
            });
            // Leaving the field empty gets the same fallback as pressing Enter, so an empty wage
            // is never left behind.
            hanbValidMassgebenderLohnKtg.addFocusListener(new FocusListener() {
                @Override
                public void focusGained(FocusEvent e) {
                }

                @Override
                public void focusLost(FocusEvent e) {
                    if (hanbValidMassgebenderLohnKtg.getText().trim().isEmpty()) {
                        Number ktgDefaultValue = getHanbValidBrutto().getValue();
                        hanbValidMassgebenderLohnKtg.setValue(ktgDefaultValue);
                        inputValueChanged(new InputValueEvent(hanbValidMassgebenderLohnKtg));
                    }
                }
            });
        }
        return hanbValidMassgebenderLohnKtg;
    }

    // field that shows its value in the non-default colour when it differs from the gross income
    private IFIntegerField getValidMassgebenderLohnKtgIFIntegerField() {
        return new IFIntegerField() {
            @Override
            public void paint(Graphics g) {
                Number val = null;
                try {
                    // A failed parse leaves the value null. This covers empty text and anything
                    // beyond Integer range, such as 3000000000, so it never throws out of paint.
                    val = Integer.valueOf(KalkulatorANB20.extractDigits(getHanbValidBrutto().getText()));
                } catch (Exception e) {
                }
                Number lohnValue = null;
                try {
                    lohnValue = Integer.valueOf(KalkulatorANB20.extractDigits(getText()));
                } catch (Exception e) {
                }
                // Black only when both texts give the same number after extractDigits. Anything
                // else, including either side not parsing, uses the non-default colour.
                if (lohnValue != null && lohnValue.equals(val)) {
                    if (!getForeground().equals(Color.BLACK)) {
                        setForeground(Color.black);
                    }
                } else {
                    if (!getForeground().equals(KalkulatorANB20.NON_DEFAULT_VALUE_COLOR)) {
                        setForeground(KalkulatorANB20.NON_DEFAULT_VALUE_COLOR);
                    }
                }
                // The colour is chosen before the superclass paints, so this repaint already shows
                // it. The colour is only set when it changes.
                super.paint(g);
            }
        };
    }

    /**
     * Same test as the paint colouring of the KTG wage field, but usable outside painting.
     */
    private boolean isKtgLohnRed() {
        Number val = null;
        try {
            val = Integer.valueOf(KalkulatorANB20.extractDigits(getHanbValidBrutto().getText()));
        } catch (Exception e) {
        }
        Number lohnValue = null;
        try {
            lohnValue = Integer.valueOf(KalkulatorANB20.extractDigits(getHanbValidMassgebenderLohnKtg().getText()));
        } catch (Exception e) {
        }
        // Red whenever this field's text cannot be read as an Integer, or whenever it differs from
        // the gross income. If the gross text cannot be read, any readable value here also counts
        // as red.
        boolean isKtgLohnRed = lohnValue == null || lohnValue != null && !lohnValue.equals(val);
        return isKtgLohnRed;
    }

    private IFIntegerField getHanbValidKtgBetr() {
        if (hanbValidKtgBetr == null) {
            hanbValidKtgBetr = new IFIntegerField() {
                @Override
                public void setValue(Object value) {
                    // Caches the amount on every setValue, including programmatic ones, so the
                    // real amount stays in step with what the field shows even when no input event
                    // fires.
                    realValidKtgBetr = (Number) value;
                    super.setValue(value);
                }
            };
            hanbValidKtgBetr.setName("hanb_validKtgBetr");
            hanbValidKtgBetr.setHorizontalAlignment(4);
            hanbValidKtgBetr.setColumns(8);
        }
        return hanbValidKtgBetr;
    }

    private IFFloatField getHanbValidAndere() {
        if (hanbValidAndere == null) {
            hanbValidAndere = new IFFloatField();
            hanbValidAndere.setMaximumValue(Double.valueOf(100));
            hanbValidAndere.setMinimumValue(Double.valueOf(0));
            hanbValidAndere.setHorizontalAlignment(4);
            hanbValidAndere.setMinimumFractionDigits(3);
            hanbValidAndere.setMaximumFractionDigits(3);
            hanbValidAndere.setColumns(8);
        }
        return hanbValidAndere;
    }

    private IFIntegerField getHanbValidMassgebenderLohnAndere() {
        if (hanbValidMassgebenderLohnAndere == null) {
            hanbValidMassgebenderLohnAndere = getHanbValidMassgebenderLohnAndereIFIntegerField();
            hanbValidMassgebenderLohnAndere.setName("hanb_validMassgebenderLohnAndere");
            hanbValidMassgebenderLohnAndere.setHorizontalAlignment(4);
            hanbValidMassgebenderLohnAndere.setColumns(8);
            hanbValidMassgebenderLohnAndere.addActionListener(e -> doHanbValidMassgebenderLohnAndere());
            hanbValidMassgebenderLohnAndere.addFocusListener(new FocusListener() {
                @Override
                public void focusGained(FocusEvent e) {
                }

                @Override
                public void focusLost(FocusEvent e) {
                    doHanbValidMassgebenderLohnAndere();
                }
            });
        }
        return hanbValidMassgebenderLohnAndere;
    }

    // field that shows its value in the non-default colour when it differs from the gross income
    private IFIntegerField getHanbValidMassgebenderLohnAndereIFIntegerField() {
        return new IFIntegerField() {
            @Override
            public void paint(Graphics g) {
                Number val = null;
                try {
                    val = Integer.valueOf(KalkulatorANB20.extractDigits(getHanbValidBrutto().getText()));
                } catch (Exception e) {
                }
                Number lohnValue = null;
                try {
                    lohnValue = Integer.valueOf(KalkulatorANB20.extractDigits(getHanbValidMassgebenderLohnAndere().getText()));
                } catch (Exception e) {
                }
                if (lohnValue != null && lohnValue.equals(val)) {
                    if (!getForeground().equals(Color.BLACK)) {
                        setForeground(Color.black);
                    }
                } else {
                    if (!getForeground().equals(KalkulatorANB20.NON_DEFAULT_VALUE_COLOR)) {
                        setForeground(KalkulatorANB20.NON_DEFAULT_VALUE_COLOR);
                    }
                }
                super.paint(g);
            }
        };
    }

    /**
     * Shared by the action and focus-lost listeners. It only acts when the text is blank, so a
     * typed wage is never overwritten.
     */
    private void doHanbValidMassgebenderLohnAndere() {
        if (hanbValidMassgebenderLohnAndere.getText().trim().isEmpty()) {
            Number andereDefaultValue = getHanbValidBrutto().getValue();
            hanbValidMassgebenderLohnAndere.setValue(andereDefaultValue);
            inputValueChanged(new InputValueEvent(hanbValidMassgebenderLohnAndere));
        }
    }

    /**
     * Same test as isKtgLohnRed, applied to the other-insurances wage field.
     */
    private boolean isAndereLohnRed() {
        Number val = null;
        try {
            val = Integer.valueOf(KalkulatorANB20.extractDigits(getHanbValidBrutto().getText()));
        } catch (Exception e) {
        }
        Number lohnValue = null;
        try {
            lohnValue = Integer.valueOf(KalkulatorANB20.extractDigits(getHanbValidMassgebenderLohnAndere().getText()));
        } catch (Exception e) {
        }
        boolean isKtgLohnRed = lohnValue == null || lohnValue != null && !lohnValue.equals(val);
        return isKtgLohnRed;
    }

    private IFIntegerField getHanbValidAndereBetr() {
        if (hanbValidAndereBetr == null) {
            hanbValidAndereBetr = new IFIntegerField() {
                @Override
                public void setValue(Object value) {
                    realValidAndereBetr = (Number) value;
                    super.setValue(value);
                }
            };
            hanbValidAndereBetr.setName("hanb_validAnderebetr");
            hanbValidAndereBetr.setHorizontalAlignment(4);
            hanbValidAndereBetr.setColumns(8);
        }
        return hanbValidAndereBetr;
    }

    private JLabel getValidBeruflicheVorsorgeLabel() {
        if (validBeruflicheVorsorgeLabel == null) {
            validBeruflicheVorsorgeLabel = new JLabel();
            validBeruflicheVorsorgeLabel.setName("validBeruflicheVorsorgeLabel");
            validBeruflicheVorsorgeLabel.setText(MaskNames.getString("input.insurances.pension"));
        }
        return validBeruflicheVorsorgeLabel;
    }

    private JRadioButton getValidNachBvgRadioButton() {
        if (validNachBvgRadioButton == null) {
            validNachBvgRadioButton = new JRadioButton(LeonardoMessages.getString("BvParametersPanel.nachBvg"));
            // Selected before the listener is attached, so this initial selection does not trigger
            // the BVG action.
            validNachBvgRadioButton.setSelected(true);
            validNachBvgRadioButton.addItemListener(e -> {
                AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
                // Reacts only to selection, not deselection. It does nothing while loading is set,
                // so restoring saved state does not overwrite loaded values with BVG defaults.
                if (validNachBvgRadioButton.isSelected() && !loading) {
                    doNachBvgAction(anbDataRow);
                }
            });
        }
        return validNachBvgRadioButton;
    }

    private IFIntegerField getHanbValidEintrittsschwelle() {
        if (hanbValidEintrittsschwelle == null) {
            hanbValidEintrittsschwelle = new IFIntegerField();
            hanbValidEintrittsschwelle.setName("hanb_validEintrittsschwelle");
            hanbValidEintrittsschwelle.setHorizontalAlignment(4);
            // Derived result field. It is read-only and shown in the result colour, and its value
            // comes only from calculation.
            hanbValidEintrittsschwelle.setEditable(false);
            hanbValidEintrittsschwelle.setBackground(LeoColors.RESULTFIELD_COLOR);
            hanbValidEintrittsschwelle.setColumns(8);
        }
        return hanbValidEintrittsschwelle;
    }

    private IFIntegerField getHanbValidDetailsValideneinkommen() {
        if (hanbValidDetailsValideneinkommen == null) {
            hanbValidDetailsValideneinkommen = new IFIntegerField();
            hanbValidDetailsValideneinkommen.setName("hanb_validDetailsValideneinkommen");
            hanbValidDetailsValideneinkommen.setHorizontalAlignment(4);
            hanbValidDetailsValideneinkommen.setEditable(false);
            hanbValidDetailsValideneinkommen.setBackground(LeoColors.RESULTFIELD_COLOR);
            hanbValidDetailsValideneinkommen.setColumns(8);
        }
        return hanbValidDetailsValideneinkommen;
    }

    private IFIntegerField getHanbValidKoordinationsabzug() {
        if (hanbValidKoordinationsabzug == null) {
            hanbValidKoordinationsabzug = new IFIntegerField();
            hanbValidKoordinationsabzug.setName("hanb_validKoordinationsabzug");
            hanbValidKoordinationsabzug.setHorizontalAlignment(4);
            hanbValidKoordinationsabzug.setEditable(false);
            hanbValidKoordinationsabzug.setBackground(LeoColors.RESULTFIELD_COLOR);
            hanbValidKoordinationsabzug.setColumns(8);
        }
        return hanbValidKoordinationsabzug;
    }

    private IFIntegerField getHanbValidMinVersichertesEinkommen() {
        if (hanbValidMinVersichertesEinkommen == null) {
            hanbValidMinVersichertesEinkommen = new IFIntegerField();
            hanbValidMinVersichertesEinkommen.setName("hanb_validMinVersichertesEinkommen");
            hanbValidMinVersichertesEinkommen.setHorizontalAlignment(4);
            hanbValidMinVersichertesEinkommen.setEditable(false);
            hanbValidMinVersichertesEinkommen.setBackground(LeoColors.RESULTFIELD_COLOR);
            hanbValidMinVersichertesEinkommen.setColumns(8);
        }
        return hanbValidMinVersichertesEinkommen;
    }

    private IFIntegerField getHanbValidMaxVersichertesEinkommen() {
        if (hanbValidMaxVersichertesEinkommen == null) {
            hanbValidMaxVersichertesEinkommen = new IFIntegerField();
            hanbValidMaxVersichertesEinkommen.setName("hanb_validMaxVersichertesEinkommen");
            hanbValidMaxVersichertesEinkommen.setHorizontalAlignment(4);
            hanbValidMaxVersichertesEinkommen.setEditable(false);
            hanbValidMaxVersichertesEinkommen.setBackground(LeoColors.RESULTFIELD_COLOR);
            hanbValidMaxVersichertesEinkommen.setColumns(8);
            // An empty maximum is refilled from the data row's maximum coordinated wage. The value
            // is then kept as the regulation maximum.
            hanbValidMaxVersichertesEinkommen.addActionListener(e -> {
                Number value = hanbValidMaxVersichertesEinkommen.getValue();
                if (null == value) {
                    AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
                    value = anbDataRow.getMaximalKoordinierterLohn();
                    hanbValidMaxVersichertesEinkommen.setValue(value);
                }
                // intValue truncates, so 88200.7 is stored as 88200. Null stays null only if the
                // data row also supplies no maximum.
                validMaxKoordinierterLohnNachReglementValue = null == value ? null : Integer.valueOf(value.intValue());
            });
            hanbValidMaxVersichertesEinkommen.addFocusListener(new FocusListener() {
                @Override
                public void focusGained(FocusEvent e) {
                }

                @Override
                public void focusLost(FocusEvent e) {
                    Number value = hanbValidMaxVersichertesEinkommen.getValue();
                    if (null == value) {
                        AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
                        value = anbDataRow.getMaximalKoordinierterLohn();
                        hanbValidMaxVersichertesEinkommen.setValue(value);
                    }
                    validMaxKoordinierterLohnNachReglementValue = null == value ? null : Integer.valueOf(value.intValue());
                }
            });
        }
        return hanbValidMaxVersichertesEinkommen;
    }

    @Override
    public void inputValueChanged(InputValueEvent ev) {
        // Sources are matched by identity against the lazily created fields. Amount fields store
        // their real value and recompute the percentage. Percentage and wage fields recompute the
        // amount.
        if (ev.getSource() == getHanbValidAhvIvEo() || ev.getSource() == getHanbValidMassgebenderLohnAhvIvEo()) {
            updateValidAHVIvEoBetr();
        } else if (ev.getSource() == getHanbValidAhvIvEoBetr()) {
            // Stored before updateValidAhvIvEo runs, so the percentage is derived from the amount
            // just entered.
            realValidAhvIvEoBetr = getHanbValidAhvIvEoBetr().getValue();
            updateValidAhvIvEo();
        } else if (ev.getSource() == getHanbValidAlvBetr()) {
            realValidAlvBetr = getHanbValidAlvBetr().getValue();
            updateValidALV();
        } else if (ev.getSource() == getHanbValidAlv()) {
            updateValidALVBetr();
        } else if (ev.getSource() == getHanbValidMassgebenderLohnAlv()) {
            updateValidALVBetr();
        } else if (ev.getSource() == getHanbValidNbuBetr()) {
            realValidNbuBetr = getHanbValidNbuBetr().getValue();
            updateValidNbu();
        } else if (ev.getSource() == getHanbValidUvgfBetr()) {
            realValidUvgfBetr = getHanbValidUvgfBetr().getValue();
            updateValidUvgf();
        } else if (ev.getSource() == getHanbValidNbu()) {
            updateValidNbuBetr();
        } else if (ev.getSource() == getHanbValidUvgf()) {
            updateValidUvgfBetr();
        } else if (ev.getSource() == getHanbValidMassgebenderLohnNbu()) {
            handleValidMassgebenderLohnNbuChange();
        } else if (ev.getSource() == getHanbValidMassgebenderLohnUvgf()) {
            handleValidMassgebenderLohnUvgfChange();
        } else if (ev.getSource() == getHanbValidKtgBetr()) {
            realValidKtgBetr = getHanbValidKtgBetr().getValue();
            updateValidKtg();
        } else if (ev.getSource() == getHanbValidKtg()) {
            updateValidKtgBetr();
        } else if (ev.getSource() == getHanbValidMassgebenderLohnKtg()) {
            updateValidKtgBetr();
        } else if (ev.getSource() == getHanbValidAndereBetr()) {
            realValidAndereBetr = getHanbValidAndereBetr().getValue();
            updateValidAndere();
        } else if (ev.getSource() == getHanbValidAndere()) {
            updateValidAndereBetr();
        } else if (ev.getSource() == getHanbValidMassgebenderLohnAndere()) {
            updateValidAndereBetr();
        } else if (ev.getSource() == getHanbValidRisikopraemie()) { // default risikobeitrag changed do update betrag
            updateValidRisikopraemieBetr();
        } else if (ev.getSource() == getHanbValidRisikopraemieBetr()) {
            realValidRisikopraemieBetr = getHanbValidRisikopraemieBetr().getValue();
            updateValidRisikopraemie();
        } else if (ev.getSource() == getHanbValidBv()) {
            updateValidBVBetr();
        } else if (ev.getSource() == getHanbValidBvBetr()) {
            realValidBvBetr = getHanbValidBvBetr().getValue();
            updateValidBV();
        } else if (ev.getSource() == getHanbValidMassgebenderLohnBv()) {
            updateValidBVBetr();
        } else if (ev.getSource() == getHanbValidMassgebenderLohnRisikopraemie()) {
            updateValidRisikopraemieBetr();
        } else if (ev.getSource() == getHanbValidKoordinationsabzug()
                || ev.getSource() == getHanbValidMaxVersichertesEinkommen()
                || ev.getSource() == getHanbValidMinVersichertesEinkommen()
                || ev.getSource() == getHanbValidEintrittsschwelle()) {
            // Any change to the pension limits alters the wage that counts for both the pension
            // and the risk premium, so both are recomputed. The pension one goes first.
            updateValidMassgebenderBvLohn();
            updateValidMassgebenderRisikopraemieLohn();
        } else if (ev.getSource() == getHanbValidBerufsauslagenGrad()) {
            updateValidBerufsauslagenBetr();
        } else if (ev.getSource() == getHanbValidBerufsauslagen()) {
            realValidBerufsauslagenBetr = getHanbValidBerufsauslagen().getValue();
            // A hand-entered amount overrides the grade, so the grade is cleared instead of being
            // recomputed from the amount.
            getHanbValidBerufsauslagenGrad().setValue(null);
        }
        // Runs after every branch, including events from sources not listed above, so the totals
        // always reflect the latest single change.
        updateTotals();
    }

    private void handleValidMassgebenderLohnUvgfChange() {
        AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
        Number uvgMaximum = anbDataRow.getMaximalNbuLohn();
        Number value = getHanbValidMassgebenderLohnUvgf().getValue();
        // An empty field gives null and skips the cap. Both this handler and the NBU one compare
        // against the data row's maximum NBU wage. The alert is shown before the field is reset to
        // that maximum.
        if (value instanceof Number && ((Number) value).longValue() > uvgMaximum.longValue()) {
            LeoAlert.showErrorAlert(this, "rentenverdiensttoobigalert", IFStringUtils.formatLong(uvgMaximum));
            getHanbValidMassgebenderLohnUvgf().setValue(uvgMaximum);
        }
        // The amount is recomputed from the wage even when no cap was applied.
        updateValidUvgfBetr();
    }

    private void handleValidMassgebenderLohnNbuChange() {
        AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
        Number uvgMaximum = anbDataRow.getMaximalNbuLohn();
        Number value = getHanbValidMassgebenderLohnNbu().getValue();
        if (value instanceof Number && ((Number) value).longValue() > uvgMaximum.longValue()) {
            LeoAlert.showErrorAlert(this, "rentenverdiensttoobigalert", IFStringUtils.formatLong(uvgMaximum));
            getHanbValidMassgebenderLohnNbu().setValue(uvgMaximum);
        }
        updateValidNbuBetr();
    }

    private JCheckBox getValidUnlimitedCheckBox() {
        if (validUnlimitedCheckBox == null) {
            validUnlimitedCheckBox = new JCheckBox(LeonardoMessages.getString("unlimitiert"));
            // Hidden initially. Its action runs doValidUnlimitedCheckBoxAction.
            validUnlimitedCheckBox.setVisible(false);
            validUnlimitedCheckBox.addActionListener(e -> doValidUnlimitedCheckBoxAction());
        }
        return validUnlimitedCheckBox;
    }

}
