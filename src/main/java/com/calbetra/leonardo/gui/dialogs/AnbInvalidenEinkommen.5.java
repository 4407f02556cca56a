package com.calbetra.leonardo.gui.dialogs;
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
import java.util.Calendar;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

/**
 * Panel for the invalid-income contributions. Each contribution pairs a rate with an amount and,
 * for some, a relevant wage. Editing either side recomputes the other and then the totals.
 */
public class AnbInvalidenEinkommen extends JPanel implements InputValueListener {
    private KalkulatorANB20 kalkulatorAnb20;

    private IFIntegerField hanbInvalidMassgebenderLohnKtg;
    private IFIntegerField hanbInvalidKtgBetr;

    private IFIntegerField hanbInvalidMassgebenderLohnAndere;
    private IFFloatField hanbInvalidAndere;
    private IFIntegerField hanbInvalidAndereBetr;

    private JLabel invalidBeruflicheVorsorgeLabel;
    private JRadioButton invalidNachBvgRadioButton;
    private IFIntegerField hanbInvalidEintrittsschwelle;
    private IFIntegerField hanbInvalidKoordinationsabzug;
    private IFIntegerField hanbInvalidMinVersichertesEinkommen;

    private IFIntegerField hanbInvalidMaxVersichertesEinkommen;
    private Number invalidMaxKoordinierterLohnNachReglementValue;

    /**
     * These real* fields hold the amounts last set or entered, kept apart from the formatted
     * fields.
     */
    private Number realInvalidAhvIvEoBetr;
    private Number realInvalidAlvBetr;
    private Number realInvalidNbuBetr;
    private Number realInvalidAndereBetr;
    private Number realInvalidKtgBetr;
    private Number realInvalidBvBetr;
    private Number realInvalidRisikopraemieBetr;
    private Number realInvalidBerufsauslagenBetr;
    private Number realInvalidUvgfBetr;

    /**
     * While true, selecting the BVG radio button does not trigger its action.
     */
    private boolean loading;
    private boolean stufenlos;

    /**
     * Cut-off compared with the period start date to decide stufenlos.
     */
    private Calendar cal2022;

    /**
     * Creates the KTG wage field once. Whether the user presses Enter or leaves the field, a blank
     * text is refilled with the gross income and an event is raised, so the KTG amount and totals
     * follow the restored value.
     */
    private IFIntegerField getHanbInvalidMassgebenderLohnKtg() {
        if (hanbInvalidMassgebenderLohnKtg == null) {
            hanbInvalidMassgebenderLohnKtg = getInvalidMassgebenderLohnKtgIFIntegerField();
            hanbInvalidMassgebenderLohnKtg.setName("hanb_invalidMassgebenderLohnKtg");
            hanbInvalidMassgebenderLohnKtg.setHorizontalAlignment(SwingConstants.RIGHT);
            hanbInvalidMassgebenderLohnKtg.setColumns(8);
            hanbInvalidMassgebenderLohnKtg.addActionListener(e -> {
                if (hanbInvalidMassgebenderLohnKtg.getText().trim().isEmpty()) {
                    Number ktgDefaultValue = getHanbInvalidBrutto().getValue();
                    hanbInvalidMassgebenderLohnKtg.setValue(ktgDefaultValue);
                    // Dispatched here directly, so the refilled value is handled like a user edit.
                    inputValueChanged(new InputValueEvent(hanbInvalidMassgebenderLohnKtg));
                }
            });
            hanbInvalidMassgebenderLohnKtg.addFocusListener(new FocusListener() {
                public void focusGained(FocusEvent e) {
                }

                public void focusLost(FocusEvent e) {
                    if (hanbInvalidMassgebenderLohnKtg.getText().trim().isEmpty()) {
                        Number ktgDefaultValue = getHanbInvalidBrutto().getValue();
                        hanbInvalidMassgebenderLohnKtg.setValue(ktgDefaultValue);
                        inputValueChanged(new InputValueEvent(hanbInvalidMassgebenderLohnKtg));
                    }
                }
            });
        }
        return hanbInvalidMassgebenderLohnKtg;
    }

    /**
     * Builds the KTG wage field whose text turns black only when its digits equal those of the
     * gross income field. If either text fails to parse, for example when empty, the value stays
     * null and the field is drawn in NON_DEFAULT_VALUE_COLOR.
     */
    private IFIntegerField getInvalidMassgebenderLohnKtgIFIntegerField() {
        return new IFIntegerField() {
            public void paint(Graphics g) {
                Number val = null;
                try {
                    val = Integer.valueOf(KalkulatorANB20.extractDigits(getHanbInvalidBrutto().getText()));
                } catch (Exception e) {
                    // ignore
                }
                Number lohnValue = null;
                try {
                    lohnValue = Integer.valueOf(KalkulatorANB20.extractDigits(getText()));
                } catch (Exception e) {
                    // ignore
                }

                // values differing from the gross income are highlighted
                if (lohnValue != null && lohnValue.equals(val)) {
                    // The colour is set only when it differs, so each paint pass does not reassign
                    // component state.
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

    private IFIntegerField getHanbInvalidKtgBetr() {
        if (hanbInvalidKtgBetr == null) {
            hanbInvalidKtgBetr = new IFIntegerField() {
                // Every value that reaches this field is copied into realInvalidKtgBetr first,
                // whether typed or set by code. A non-Number value fails the cast before the field
                // changes. Null is passed through.
                public void setValue(Object value) {
                    realInvalidKtgBetr = (Number) value;
                    super.setValue(value);
                }
            };
            hanbInvalidKtgBetr.setName("hanb_invalidKtgBetr");
            hanbInvalidKtgBetr.setHorizontalAlignment(SwingConstants.RIGHT);
            hanbInvalidKtgBetr.setColumns(8);
        }
        return hanbInvalidKtgBetr;
    }

    /**
     * Rate field limited to 0 to 100 with exactly three decimals.
     */
    private IFFloatField getHanbInvalidAndere() {
        if (hanbInvalidAndere == null) {
            hanbInvalidAndere = new IFFloatField();
            hanbInvalidAndere.setMaximumValue(100.000d);
            hanbInvalidAndere.setMinimumValue(0.000d);
            hanbInvalidAndere.setHorizontalAlignment(SwingConstants.RIGHT);
            hanbInvalidAndere.setMinimumFractionDigits(3);
            hanbInvalidAndere.setMaximumFractionDigits(3);
            hanbInvalidAndere.setColumns(8);
        }
        return hanbInvalidAndere;
    }

    /**
     * Creates the wage field for other contributions, with the same blank-refill behaviour as the
     * KTG wage field.
     */
    private IFIntegerField getHanbInvalidMassgebenderLohnAndere() {
        if (hanbInvalidMassgebenderLohnAndere == null) {
            hanbInvalidMassgebenderLohnAndere = getInvalidMassgebenderLohnAndereIFIntegerField();
            hanbInvalidMassgebenderLohnAndere.setName("hanb_invalidMassgebenderLohnAndere");
            hanbInvalidMassgebenderLohnAndere.setHorizontalAlignment(SwingConstants.RIGHT);
            hanbInvalidMassgebenderLohnAndere.setColumns(8);
            hanbInvalidMassgebenderLohnAndere.addActionListener(e -> {
                if (hanbInvalidMassgebenderLohnAndere.getText().trim().isEmpty()) {
                    Number andereDefaultValue = getHanbInvalidBrutto().getValue();
                    hanbInvalidMassgebenderLohnAndere.setValue(andereDefaultValue);
                    inputValueChanged(new InputValueEvent(hanbInvalidMassgebenderLohnAndere));
                }
            });
            hanbInvalidMassgebenderLohnAndere.addFocusListener(new FocusListener() {
                public void focusGained(FocusEvent e) {
                }

                public void focusLost(FocusEvent e) {
                    if (hanbInvalidMassgebenderLohnAndere.getText().trim().isEmpty()) {
                        Number andereDefaultValue = getHanbInvalidBrutto().getValue();
                        hanbInvalidMassgebenderLohnAndere.setValue(andereDefaultValue);
                        inputValueChanged(new InputValueEvent(hanbInvalidMassgebenderLohnAndere));
                    }
                }
            });
        }
        return hanbInvalidMassgebenderLohnAndere;
    }

    /**
     * Same highlighting rule as the KTG wage field, compared against the gross income.
     */
    private IFIntegerField getInvalidMassgebenderLohnAndereIFIntegerField() {
        return new IFIntegerField() {
            public void paint(Graphics g) {
                Number val = null;
                try {
                    val = Integer.valueOf(KalkulatorANB20.extractDigits(getHanbInvalidBrutto().getText()));
                } catch (Exception e) {
                    // ignore
                }
                Number lohnValue = null;
                try {
                    lohnValue = Integer.valueOf(KalkulatorANB20.extractDigits(getText()));
                } catch (Exception e) {
                    // ignore
                }

                // values differing from the gross income are highlighted
                if (lohnValue != null && lohnValue.equals(val)) {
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
     * Every value set here is copied into realInvalidAndereBetr first. The cast rules match the
     * KTG amount field.
     */
    private IFIntegerField getHanbInvalidAndereBetr() {
        if (hanbInvalidAndereBetr == null) {
            hanbInvalidAndereBetr = new IFIntegerField() {
                public void setValue(Object value) {
                    realInvalidAndereBetr = (Number) value;
                    super.setValue(value);
                }
            };
            hanbInvalidAndereBetr.setName("hanb_invalidAnderebetr");
            hanbInvalidAndereBetr.setHorizontalAlignment(SwingConstants.RIGHT);
            hanbInvalidAndereBetr.setColumns(8);
        }
        return hanbInvalidAndereBetr;
    }

    private JLabel getInvalidBeruflicheVorsorgeLabel() {
        if (invalidBeruflicheVorsorgeLabel == null) {
            invalidBeruflicheVorsorgeLabel = new JLabel();
            invalidBeruflicheVorsorgeLabel.setName("invalidBeruflicheVorsorgeLabel");
            invalidBeruflicheVorsorgeLabel.setText(MaskNames.getString("input.insurances.pension"));
        }
        return invalidBeruflicheVorsorgeLabel;
    }

    private JRadioButton getInvalidNachBvgRadioButton() {
        if (invalidNachBvgRadioButton == null) {
            invalidNachBvgRadioButton = new JRadioButton(LeonardoMessages.getString("BvParametersPanel.nachBvg"));
            invalidNachBvgRadioButton.setSelected(true);
            // Item events arrive for both selection and deselection. Only a selection outside
            // loading acts. stufenlos becomes true when the period has a from date that is not
            // before cal2022. A missing from date gives false.
            invalidNachBvgRadioButton.addItemListener(e -> {
                AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
                if (invalidNachBvgRadioButton.isSelected() && !loading) {
                    stufenlos = kalkulatorAnb20.getPeriod().getFromDate() != null && !kalkulatorAnb20.getPeriod().getFromDate().before(cal2022);
                    doNachBvgAction(anbDataRow);
                }
            });
        }
        return invalidNachBvgRadioButton;
    }

    /**
     * Result fields below are read-only and use the result background colour.
     */
    private IFIntegerField getHanbInvalidEintrittsschwelle() {
        if (hanbInvalidEintrittsschwelle == null) {
            hanbInvalidEintrittsschwelle = new IFIntegerField();
            hanbInvalidEintrittsschwelle.setName("hanb_invalidEintrittsschwelle");
            hanbInvalidEintrittsschwelle.setHorizontalAlignment(SwingConstants.RIGHT);
            hanbInvalidEintrittsschwelle.setEditable(false);
            hanbInvalidEintrittsschwelle.setBackground(LeoColors.RESULTFIELD_COLOR);
            hanbInvalidEintrittsschwelle.setColumns(8);
        }
        return hanbInvalidEintrittsschwelle;
    }

    private IFIntegerField getHanbInvalidKoordinationsabzug() {
        if (hanbInvalidKoordinationsabzug == null) {
            hanbInvalidKoordinationsabzug = new IFIntegerField();
            hanbInvalidKoordinationsabzug.setName("hanb_invalidKoordinationsabzug");
            hanbInvalidKoordinationsabzug.setHorizontalAlignment(SwingConstants.RIGHT);
            hanbInvalidKoordinationsabzug.setEditable(false);
            hanbInvalidKoordinationsabzug.setBackground(LeoColors.RESULTFIELD_COLOR);
            hanbInvalidKoordinationsabzug.setColumns(8);
        }
        return hanbInvalidKoordinationsabzug;
    }

    private IFIntegerField getHanbInvalidMinVersichertesEinkommen() {
        if (hanbInvalidMinVersichertesEinkommen == null) {
            hanbInvalidMinVersichertesEinkommen = new IFIntegerField();
            hanbInvalidMinVersichertesEinkommen.setName("hanb_invalidMinVersichertesEinkommen");
            hanbInvalidMinVersichertesEinkommen.setHorizontalAlignment(SwingConstants.RIGHT);
            hanbInvalidMinVersichertesEinkommen.setEditable(false);
            hanbInvalidMinVersichertesEinkommen.setBackground(LeoColors.RESULTFIELD_COLOR);
            hanbInvalidMinVersichertesEinkommen.setColumns(8);
        }
        return hanbInvalidMinVersichertesEinkommen;
    }

    private IFIntegerField getHanbInvalidMaxVersichertesEinkommen() {
        if (hanbInvalidMaxVersichertesEinkommen == null) {
            hanbInvalidMaxVersichertesEinkommen = new IFIntegerField();
            hanbInvalidMaxVersichertesEinkommen.setName("hanb_invalidMaxVersichertesEinkommen");
            hanbInvalidMaxVersichertesEinkommen.setHorizontalAlignment(SwingConstants.RIGHT);
            hanbInvalidMaxVersichertesEinkommen.setEditable(false);
            hanbInvalidMaxVersichertesEinkommen.setBackground(LeoColors.RESULTFIELD_COLOR);
            hanbInvalidMaxVersichertesEinkommen.setColumns(8);
            // On Enter or focus loss, an empty value is filled from the data row's maximal
            // coordinated wage. The resulting value, converted to int, is kept in
            // invalidMaxKoordinierterLohnNachReglementValue.
            hanbInvalidMaxVersichertesEinkommen.addActionListener(e -> {
                Number value = hanbInvalidMaxVersichertesEinkommen.getValue();
                if (value == null) {
                    AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
                    value = Long.valueOf(anbDataRow.getMaximalKoordinierterLohn());
                    hanbInvalidMaxVersichertesEinkommen.setValue(value);
                }
                invalidMaxKoordinierterLohnNachReglementValue = value == null ? null : value.intValue();
            });
            hanbInvalidMaxVersichertesEinkommen.addFocusListener(new FocusListener() {
                public void focusGained(FocusEvent e) {
                }

                // Same handling as on Enter, so the stored value is also set when the user tabs
                // away.
                public void focusLost(FocusEvent e) {
                    Number value = hanbInvalidMaxVersichertesEinkommen.getValue();
                    if (value == null) {
                        AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
                        value = Long.valueOf(anbDataRow.getMaximalKoordinierterLohn());
                        hanbInvalidMaxVersichertesEinkommen.setValue(value);
                    }
                    invalidMaxKoordinierterLohnNachReglementValue = value == null ? null : value.intValue();
                }
            });
        }
        return hanbInvalidMaxVersichertesEinkommen;
    }

    /**
     * Routes each edit by its source. A changed rate or relevant wage recomputes the amount. A
     * changed amount is first stored in its real* field and then drives the rate, so the update
     * reads the amount as typed. Totals are recomputed after every event, even from a source not
     * listed here.
     */
    public void inputValueChanged(InputValueEvent ev) {
        if (ev.getSource() == getHanbInvalidAhvIvEo() || ev.getSource() == getHanbInvalidMassgebenderLohnAhvIvEo()) {
            updateInvalidAHVIvEoBetr();
        } else if (ev.getSource() == getHanbInvalidAhvIvEoBetr()) {
            realInvalidAhvIvEoBetr = getHanbInvalidAhvIvEoBetr().getValue();
            updateInvalidAhvIvEo();
        } else if (ev.getSource() == getHanbInvalidAlvBetr()) {
            realInvalidAlvBetr = getHanbInvalidAlvBetr().getValue();
            updateInvalidALV();
        } else if (ev.getSource() == getHanbInvalidAlv()) {
            updateInvalidALVBetr();
        } else if (ev.getSource() == getHanbInvalidMassgebenderLohnAlv()) {
            updateInvalidALVBetr();
        } else if (ev.getSource() == getHanbInvalidNbuBetr()) {
            realInvalidNbuBetr = getHanbInvalidNbuBetr().getValue();
            updateInvalidNbu();
        } else if (ev.getSource() == getHanbInvalidUvgfBetr()) {
            realInvalidUvgfBetr = getHanbInvalidUvgfBetr().getValue();
            updateInvalidUvgf();
        } else if (ev.getSource() == getHanbInvalidNbu()) {
            updateInvalidNbuBetr();
        } else if (ev.getSource() == getHanbInvalidUvgf()) {
            updateInvalidUvgfBetr();
        } else if (ev.getSource() == getHanbInvalidMassgebenderLohnNbu()) {
            handleMassgebenderLohnNbuSource();
        } else if (ev.getSource() == getHanbInvalidMassgebenderLohnUvgf()) {
            handleMassgebenderLohnUvgfSource();
        } else if (ev.getSource() == getHanbInvalidKtgBetr()) {
            realInvalidKtgBetr = getHanbInvalidKtgBetr().getValue();
            updateInvalidKtg();
        } else if (ev.getSource() == getHanbInvalidKtg()) {
            updateInvalidKtgBetr();
        } else if (ev.getSource() == getHanbInvalidMassgebenderLohnKtg()) {
            updateInvalidKtgBetr();
        } else if (ev.getSource() == getHanbInvalidAndereBetr()) {
            realInvalidAndereBetr = getHanbInvalidAndereBetr().getValue();
            updateInvalidAndere();
        } else if (ev.getSource() == getHanbInvalidAndere()) {
            updateInvalidAndereBetr();
        } else if (ev.getSource() == getHanbInvalidMassgebenderLohnAndere()) {
            updateInvalidAndereBetr();
        } else if (ev.getSource() == getHanbInvalidRisikopraemie()) {
            updateInvalidRisikopraemieBetr();
        } else if (ev.getSource() == getHanbInvalidRisikopraemieBetr()) {
            realInvalidRisikopraemieBetr = getHanbInvalidRisikopraemieBetr().getValue();
            updateInvalidRisikopraemie();
        } else if (ev.getSource() == getHanbInvalidBv()) {
            updateInvalidBVBetr();
        } else if (ev.getSource() == getHanbInvalidBvbetr()) {
            realInvalidBvBetr = getHanbInvalidBvbetr().getValue();
            updateInvalidBV();
        } else if (ev.getSource() == getHanbInvalidMassgebenderLohnBv()) {
            updateInvalidBVBetr();
        } else if (ev.getSource() == getHanbInvalidMassgebenderLohnRisikopraemie()) {
            updateInvalidRisikopraemieBetr();
        } else if (ev.getSource() == getHanbInvalidKoordinationsabzug() ||
                ev.getSource() == getHanbInvalidMaxVersichertesEinkommen() ||
                ev.getSource() == getHanbInvalidMinVersichertesEinkommen() ||
                ev.getSource() == getHanbInvalidEintrittsschwelle()) {
            // Threshold, coordination deduction and min/max insured income all feed both the BV
            // and the risk premium wages, so both are recomputed.
            updateInvalidMassgebenderBvLohn();
            updateInvalidMassgebenderRisikopraemieLohn();
        } else if (ev.getSource() == getHanbInvalidBerufsauslagenGrad()) {
            updateInvalidBerufsauslagenBetr();
        } else if (ev.getSource() == getHanbInvalidBerufsauslagen()) {
            realInvalidBerufsauslagenBetr = getHanbInvalidBerufsauslagen().getValue();
            // An amount entered directly clears the rate, so the amount, not a rate, defines this
            // value.
            getHanbInvalidBerufsauslagenGrad().setValue(null);
        }
        updateTotals();
    }

    /**
     * Same cap as the NBU wage. UVGF is also limited by the maximal NBU wage from the data row.
     */
    private void handleMassgebenderLohnUvgfSource() {
        AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
        Number uvgMaximum = Long.valueOf(anbDataRow.getMaximalNbuLohn());
        Number value = getHanbInvalidMassgebenderLohnUvgf().getValue();
        if (value instanceof Number && value.longValue() > uvgMaximum.longValue()) {
            LeoAlert.showErrorAlert(this, "rentenverdiensttoobigalert", IFStringUtils.formatLong(uvgMaximum));
            getHanbInvalidMassgebenderLohnUvgf().setValue(uvgMaximum);
        }
        updateInvalidUvgfBetr();
    }

    /**
     * Caps the NBU wage at the data row's maximal NBU wage. A larger value shows an alert with the
     * formatted maximum and is replaced by the maximum. For example, with a maximum of 148200, an
     * entry of 150000 becomes 148200. A value equal to the maximum is accepted. A null value skips
     * the check, because instanceof is false for null. The amount is recomputed in every case.
     */
    private void handleMassgebenderLohnNbuSource() {
        AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
        Number uvgMaximum = Long.valueOf(anbDataRow.getMaximalNbuLohn());
        Number value = getHanbInvalidMassgebenderLohnNbu().getValue();
        if (value instanceof Number && value.longValue() > uvgMaximum.longValue()) {
            LeoAlert.showErrorAlert(this, "rentenverdiensttoobigalert", IFStringUtils.formatLong(uvgMaximum));
            getHanbInvalidMassgebenderLohnNbu().setValue(uvgMaximum);
        }
        updateInvalidNbuBetr();
    }

}
