package com.calbetra.leonardo.gui.dialogs;

import ag.leonardo.core.api.utils.MathUtils;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.swing.event.InputValueListener;
import ifactory.leonardo.model.TimelinePeriod;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class AnbValidenEinkommen extends JPanel implements InputValueListener {

    private KalkulatorANB20 kalkulatorAnb20;

    private JRadioButton validEmployeeRadioButton;
    private JRadioButton validIndependentRadioButton;

    // alle realValid*: zur Überprüfung, ob sich Benutzer Sozialversicherungsbeitrag manuell ändert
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
     * Null until a state has been set. Until then, the radio button listeners do nothing.
     */
    private Boolean isValidIndependent;

    /**
     * Detaches this panel from every input field it listens to. Any field this panel starts
     * listening to must also be removed here.
     */
    public void disconnect() {
        getHanbValidAhvIvEo().removeInputValueListener(this);
        getHanbValidMassgebenderLohnAhvIvEo().removeInputValueListener(this);
        getHanbValidAhvIvEoBetr().removeInputValueListener(this);
        getHanbValidAlv().removeInputValueListener(this);
        getHanbValidMassgebenderLohnAlv().removeInputValueListener(this);
        getHanbValidAlvBetr().removeInputValueListener(this);
        getHanbValidNbu().removeInputValueListener(this);
        getHanbValidMassgebenderLohnNbu().removeInputValueListener(this);
        getHanbValidNbuBetr().removeInputValueListener(this);
        getHanbValidUvgf().removeInputValueListener(this);
        getHanbValidMassgebenderLohnUvgf().removeInputValueListener(this);
        getHanbValidUvgfBetr().removeInputValueListener(this);
        getHanbValidKtg().removeInputValueListener(this);
        getHanbValidMassgebenderLohnKtg().removeInputValueListener(this);
        getHanbValidKtgBetr().removeInputValueListener(this);
        getHanbValidAndere().removeInputValueListener(this);
        getHanbValidMassgebenderLohnAndere().removeInputValueListener(this);
        getHanbValidAndereBetr().removeInputValueListener(this);
        getHanbValidEintrittsschwelle().removeInputValueListener(this);
        getHanbValidKoordinationsabzug().removeInputValueListener(this);
        getHanbValidMinVersichertesEinkommen().removeInputValueListener(this);
        getHanbValidMaxVersichertesEinkommen().removeInputValueListener(this);
        getHanbValidBv().removeInputValueListener(this);
        getHanbValidMassgebenderLohnBv().removeInputValueListener(this);
        getHanbValidBvBetr().removeInputValueListener(this);
        getHanbValidRisikopraemie().removeInputValueListener(this);
        getHanbValidMassgebenderLohnRisikopraemie().removeInputValueListener(this);
        getHanbValidRisikopraemieBetr().removeInputValueListener(this);
        getHanbValidBerufsauslagen().removeInputValueListener(this);
        getHanbValidBerufsauslagenGrad().removeInputValueListener(this);
    }

    /**
     * The field value is cast to Long. Any other Number type throws ClassCastException.
     */
    public Long getValidAlvLohn() {
        return (Long) getHanbValidMassgebenderLohnAlv().getValue();
    }

    /**
     * Returns null when there is no data row. This makes isAlvRed report the rate as changed.
     */
    private Float getValidDefaultAlvValue() {
        AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
        if (anbDataRow == null) {
            return null;
        }
        return getValidAlvValue(anbDataRow.getAlv(), false);
    }

    /**
     * alvStr is either a plain decimal rate or "rule" followed by a number. A null alvStr, or a
     * non-numeric rate or rule suffix, throws. A rule number other than 1 to 9 gives 0.
     */
    private Float getValidAlvValue(String alvStr, boolean setTooltip) {
        if (setTooltip) {
            getHanbValidAlv().setToolTipText(null);
        }
        if (alvStr.startsWith("rule")) { //$NON-NLS-1$
            int ruleNum = Integer.parseInt(alvStr.substring("rule".length())); //$NON-NLS-1$
            switch (ruleNum) {
            case 1: {
                return getValidRule1Value(setTooltip);
            }
            case 2: {
                return getValidRule2Value(setTooltip);
            }
            case 3: {
                return getValidRule3Value(setTooltip);
            }
            case 4: {
                return getValidRule4Value(setTooltip);
            }
            case 5: {
                return getValidRule5Value(setTooltip);
            }
            case 6: {
                return getValidRule6Value(setTooltip);
            }
            case 7: {
                return getValidRule7Value(setTooltip);
            }
            case 8: {
                return getValidRule8Value(setTooltip);
            }
            case 9: {
                return getValidRule9Value(setTooltip);
            }
            }
            return Float.valueOf(0.0f);
        }
        return Float.valueOf(alvStr);
    }

    private Float getValidRule1Value(boolean setTooltip) {
        Long lohn = getValidAlvLohn();
        if (lohn != null && lohn.intValue() > 97200) {
            int secondSum = lohn.intValue() - 97200;
            if (secondSum > 145800)
                secondSum = 145800;
            // Rate in percent of the wage for rule 1. Up to 97200 the factor is 1.5; above that,
            // 1.5 x 97200 (= 145800) plus 0.5 x the excess, capped at 145800, is divided by the
            // wage. For example, a wage of 120000 gives an excess of 22800 and (145800 + 11400) /
            // 120000 = 1.31. The result joins the flat 1.5 at the threshold without a jump.
            double value = (145800 + 0.5 * secondSum) / lohn.longValue();
            if (setTooltip) {
                getHanbValidAlv().setToolTipText("<html><u>1.5 x 97200 + 0.5 x " + secondSum + " </u><br><center>" + lohn + "</center></html>"); //$NON-NLS-1$ //$NON-NLS-2$
            }
            return Float.valueOf((float) value);
        }
        // The tooltip is cleared on this path even when setTooltip is false.
        getHanbValidAlv().setToolTipText(null);
        return Float.valueOf(1.5f);
    }

    private Float getValidRule2Value(boolean setTooltip) {
        Long lohn = getValidAlvLohn();
        if (lohn != null && lohn.intValue() > 106800) {
            int secondSum = lohn.intValue() - 106800;
            if (secondSum > 160200)
                secondSum = 160200;
            // 160200 is 1.5 x 106800, and the excess is counted in full up to 160200. For example,
            // a wage of 150000 gives (160200 + 43200) / 150000 = 1.356.
            double value = (160200 + 1.0 * secondSum) / lohn.longValue();
            if (setTooltip) {
                getHanbValidAlv().setToolTipText("<html><u>1.5 x 106800 + 1.0 x " + secondSum + " </u><br><center>" + lohn + "</center></html>"); //$NON-NLS-1$ //$NON-NLS-2$
            }
            return Float.valueOf((float) value);
        }
        getHanbValidAlv().setToolTipText(null);
        return Float.valueOf(1.5f);
    }

    private Float getValidRule3Value(boolean setTooltip) {
        Long lohn = getValidAlvLohn();
        if (lohn != null && lohn.intValue() > 106800) {
            int secondSum = lohn.intValue() - 106800;
            if (secondSum > 160200)
                secondSum = 160200;
            // 133500 is 1.25 x 106800, so the rate starts at the flat 1.25 at the threshold and
            // falls toward 0.5 as the capped excess is spread over a larger wage.
            double value = (133500 + 0.5 * secondSum) / lohn.longValue();
            if (setTooltip) {
                getHanbValidAlv().setToolTipText("<html><u>1.25 x 106800 + 0.5 x " + secondSum + " </u><br><center>" + lohn + "</center></html>"); //$NON-NLS-1$ //$NON-NLS-2$
            }
            return Float.valueOf((float) value);
        }
        getHanbValidAlv().setToolTipText(null);
        return Float.valueOf(1.25f);
    }

    private Float getValidRule4Value(boolean setTooltip) {
        Long lohn = getValidAlvLohn();
        if (lohn != null && lohn.intValue() > 106800) {
            // Above the threshold the rate shrinks so that rate x wage stays at 106800. For
            // example, a wage of 213600 gives 0.5.
            double value = 106800.0 / lohn.longValue();
            if (setTooltip) {
                getHanbValidAlv().setToolTipText("<html><u>1.0 x 106800</u><br><center>" + lohn + "</center></html>"); //$NON-NLS-1$ //$NON-NLS-2$
            }
            return Float.valueOf((float) value);
        }
        getHanbValidAlv().setToolTipText(null);
        return Float.valueOf(1.0f);
    }

    private Float getValidRule5Value(boolean setTooltip) {
        Long lohn = getValidAlvLohn();
        if (lohn != null && lohn.intValue() > 126000) {
            double value = 126000.0 / lohn.longValue();
            if (setTooltip) {
                getHanbValidAlv().setToolTipText("<html><u>1.0 x 126000</u><br><center>" + lohn + "</center></html>"); //$NON-NLS-1$ //$NON-NLS-2$
            }
            return Float.valueOf((float) value);
        }
        getHanbValidAlv().setToolTipText(null);
        return Float.valueOf(1.0f);
    }

    private Float getValidRule6Value(boolean setTooltip) {
        Long lohn = getValidAlvLohn();
        if (lohn != null && lohn.intValue() > 126000) {
            int secondSum = lohn.intValue() - 126000;
            if (secondSum > 189000)
                secondSum = 189000;
            // 138600 is 1.1 x 126000, and the excess is capped at 189000.
            double value = (138600 + 0.5 * secondSum) / lohn.longValue();
            if (setTooltip) {
                getHanbValidAlv().setToolTipText("<html><u>1.1 x 126000 + 0.5 x " + secondSum + " </u><br><center>" + lohn + "</center></html>"); //$NON-NLS-1$ //$NON-NLS-2$
            }
            return Float.valueOf((float) value);
        }
        getHanbValidAlv().setToolTipText(null);
        return Float.valueOf(1.1f);
    }

    private Float getValidRule7Value(boolean setTooltip) {
        Long lohn = getValidAlvLohn();
        if (lohn != null && lohn.intValue() > 126000) {
            int secondSum = lohn.intValue() - 126000;
            // Same as rule 6 but without a cap on the excess, so the rate approaches 0.5 for very
            // high wages.
            double value = (138600 + 0.5 * secondSum) / lohn.longValue();
            if (setTooltip) {
                getHanbValidAlv().setToolTipText("<html><u>1.1 x 126000 + 0.5 x " + secondSum + " </u><br><center>" + lohn + "</center></html>"); //$NON-NLS-1$ //$NON-NLS-2$
            }
            return Float.valueOf((float) value);
        }
        getHanbValidAlv().setToolTipText(null);
        return Float.valueOf(1.1f);
    }

    private Float getValidRule9Value(boolean setTooltip) {
        Long lohn = getValidAlvLohn();
        if (lohn != null && lohn.intValue() > 148200) {
            // 163020 is 1.1 x 148200, so above the threshold the contribution is frozen at that
            // amount.
            double value = 163020.0 / lohn.longValue();
            if (setTooltip) {
                getHanbValidAlv().setToolTipText("<html><u>1.1 x 148200</u><br><center>" + lohn + "</center></html>"); //$NON-NLS-1$ //$NON-NLS-2$
            }
            return Float.valueOf((float) value);
        }
        getHanbValidAlv().setToolTipText(null);
        return Float.valueOf(1.1f);
    }

    private Float getValidRule8Value(boolean setTooltip) {
        Long lohn = getValidAlvLohn();
        if (lohn != null && lohn.intValue() > 148200) {
            int secondSum = lohn.intValue() - 148200;
            // Uncapped like rule 7. 163020 is 1.1 x 148200.
            double value = (163020 + 0.5 * secondSum) / lohn.longValue();
            if (setTooltip) {
                getHanbValidAlv().setToolTipText("<html><u>1.1 x 148200 + 0.5 x " + secondSum + " </u><br><center>" + lohn + "</center></html>"); //$NON-NLS-1$ //$NON-NLS-2$
            }
            return Float.valueOf((float) value);
        }
        getHanbValidAlv().setToolTipText(null);
        return Float.valueOf(1.1f);
    }

    private JRadioButton getValidEmployeeRadioButton() {
        if (validEmployeeRadioButton == null) {
            validEmployeeRadioButton = new JRadioButton();
            validEmployeeRadioButton.setText(LeonardoMessages.getString("ErwerbPanel.employee")); //$NON-NLS-1$
            // The employee option is selected initially.
            validEmployeeRadioButton.setSelected(true);
            // This listener acts only when switching away from independent. Answer 0 accepts the
            // change: the flag is updated, the BV option and the visible fields are switched, and
            // the defaults are reset. Any other answer restores the previous radio selection.
            // While isValidIndependent is null, nothing is asked and nothing is reset.
            validEmployeeRadioButton.addActionListener(e -> {
                if (isValidIndependent != null && isValidIndependent.booleanValue()) {
                    int result = LeoAlert.showWarning(this, "resetAnbWarning", "", null); //$NON-NLS-1$ //$NON-NLS-2$
                    if (result == 0) {
                        isValidIndependent = Boolean.valueOf(false);
                        getValidNachBvgRadioButton().setSelected(true);
                        showHideValidIndependent(true);
                        restoreValidDefaults(false);
                    } else {
                        validEmployeeRadioButton.setSelected(false);
                        getValidIndependentRadioButton().setSelected(true);
                    }
                }
            });
        }
        return validEmployeeRadioButton;
    }

    private JRadioButton getValidIndependentRadioButton() {
        if (validIndependentRadioButton == null) {
            validIndependentRadioButton = new JRadioButton();
            validIndependentRadioButton.setText(LeonardoMessages.getString("ErwerbPanel.independent")); //$NON-NLS-1$
            // Mirror of the employee listener. Accepting the change selects the "keine" BV option.
            validIndependentRadioButton.addActionListener(e -> {
                if (isValidIndependent != null && !isValidIndependent.booleanValue()) {
                    int result = LeoAlert.showWarning(this, "resetAnbWarning", "", null); //$NON-NLS-1$ //$NON-NLS-2$
                    if (result == 0) {
                        isValidIndependent = Boolean.valueOf(true);
                        getValidKeineRadioButton().setSelected(true);
                        showHideValidIndependent(false);
                        restoreValidDefaults(true);
                    } else {
                        getValidEmployeeRadioButton().setSelected(true);
                        validIndependentRadioButton.setSelected(false);
                    }
                }
            });
        }
        return validIndependentRadioButton;
    }

    /**
     * The rate counts as changed ("red") when the field text differs from the default rate rounded
     * with factor 1000. Unparsable text, or a missing default (no data row), also counts as
     * changed.
     */
    private boolean isAlvRed() {
        Float alvDefaultValue = getValidDefaultAlvValue();
        if (alvDefaultValue != null) {
            alvDefaultValue = Float.valueOf((float) round(alvDefaultValue.doubleValue(), 1000));
        }
        Float value = null;
        try {
            value = Float.valueOf(getHanbValidAlv().getText());
        } catch (Exception e) {
        }
        return alvDefaultValue == null || !alvDefaultValue.equals(value);
    }

    /**
     * Writes the panel state to the period. Wages are stored only when the matching "red" check
     * reports a manual change, otherwise null, so they can be recomputed later. The per-component
     * keys (anb-ahv, anb-alv, ...) are cleared so that only the valid* keys remain on the period.
     */
    public void save() {
        kalkulatorAnb20.getPeriod().setAttribute("hanb-validIndependent", Boolean.valueOf(getValidIndependentRadioButton().isSelected())); //$NON-NLS-1$
        TimelinePeriod period = kalkulatorAnb20.getPeriod();
        period.setAttribute("hanb-validIndependent", Boolean.valueOf(getValidIndependentRadioButton().isSelected())); //$NON-NLS-1$

        // Saving always resets the overview to the difference-amount mode.
        period.setAttribute("anb-overviewMode", KalkulatorANB20.OVERVIEW_DIFFERENZBETRAG_MODE); //$NON-NLS-1$

        boolean isAhvIvEoRed = isAhvIvEoLohnRed();
        boolean isNbuRed = isNbuLohnRed();
        boolean isUvgfRed = isUvgfLohnRed();
        boolean isAlvRed = isAlvLohnRed();
        boolean isKtgRed = isKtgLohnRed();
        boolean isAndereRed = isAndereLohnRed();
        period.setAttribute("anb-validMassgebenderLohnAhvIvEo", isAhvIvEoRed ? getHanbValidMassgebenderLohnAhvIvEo().getValue() : null); //$NON-NLS-1$
        period.setAttribute("anb-validMassgebenderLohnNbu", isNbuRed ? getHanbValidMassgebenderLohnNbu().getValue() : null); //$NON-NLS-1$
        period.setAttribute("anb-validMassgebenderLohnUvgf", isUvgfRed ? getHanbValidMassgebenderLohnUvgf().getValue() : null); //$NON-NLS-1$
        period.setAttribute("anb-validMassgebenderLohnAlv", isAlvRed ? getHanbValidMassgebenderLohnAlv().getValue() : null); //$NON-NLS-1$
        period.setAttribute("anb-validMassgebenderLohnKtg", isKtgRed ? getHanbValidMassgebenderLohnKtg().getValue() : null); //$NON-NLS-1$
        period.setAttribute("anb-validMassgebenderLohnAndere", isAndereRed ? getHanbValidMassgebenderLohnAndere().getValue() : null); //$NON-NLS-1$

        // NACH_BVG is the fallback when neither of the other two buttons is selected.
        Integer bvRadioSelection = KalkulatorANB20.NACH_BVG_SELECTION;
        if (getValidNachReglementRadioButton().isSelected()) {
            bvRadioSelection = KalkulatorANB20.NACH_REGLEMENT_SELECTION;
        } else if (getValidKeineRadioButton().isSelected()) {
            bvRadioSelection = KalkulatorANB20.KEINE_SELECTION;
        }
        period.setAttribute("anb-validBvRadioButtonSelection", bvRadioSelection); //$NON-NLS-1$
        if (KalkulatorANB20.NACH_REGLEMENT_SELECTION.equals(bvRadioSelection)) {
            // The table goes onto the timeline, not the period, so all periods see it. When
            // another option is selected, the value already on the timeline is left as it is.
            List<Object> objectVector = new ArrayList<>(saveTableModelNachReglement());
            period.getTimeline().setAttribute("anb-validNachReglementBeitragssaetze", objectVector); //$NON-NLS-1$
        }

        period.setAttribute("anb-validDetailsEinkommen", getHanbValidDetailsValideneinkommen().getValue()); //$NON-NLS-1$
        period.setAttribute("anb-validEintrittsschwelle", getHanbValidEintrittsschwelle().getValue()); //$NON-NLS-1$
        period.setAttribute("anb-validKoordinationsabzug", getHanbValidKoordinationsabzug().getValue()); //$NON-NLS-1$
        period.setAttribute("anb-validMaxVersichertesEinkommen", getHanbValidMaxVersichertesEinkommen().getValue()); //$NON-NLS-1$
        period.setAttribute("anb-validMinVersichertesEinkommen", getHanbValidMinVersichertesEinkommen().getValue()); //$NON-NLS-1$
        period.setAttribute("anb-validUnlimitedCheckBox", Boolean.valueOf(getValidUnlimitedCheckBox().isSelected())); //$NON-NLS-1$

        period.setAttribute("anb-validAhviveo", getHanbValidAhvIvEo().getValue()); //$NON-NLS-1$
        period.setAttribute("anb-ahv", null); //$NON-NLS-1$
        period.setAttribute("anb-iv", null); //$NON-NLS-1$
        period.setAttribute("anb-eo", null); //$NON-NLS-1$

        // isAlvRed is reused here: from this point on it means the rate was changed, not the wage.
        // Only a changed rate is stored, so an unchanged one can be recomputed from the defaults.
        isAlvRed = isAlvRed();
        period.setAttribute("anb-validAlv", isAlvRed ? getHanbValidAlv().getValue() : null); //$NON-NLS-1$
        period.setAttribute("anb-alv", null); //$NON-NLS-1$
        period.setAttribute("anb-validNbu", getHanbValidNbu().getValue()); //$NON-NLS-1$
        period.setAttribute("anb-validUvgf", getHanbValidUvgf().getValue()); //$NON-NLS-1$
        period.setAttribute("anb-nbu", null); //$NON-NLS-1$
        period.setAttribute("anb-validKtg", getHanbValidKtg().getValue()); //$NON-NLS-1$
        period.setAttribute("anb-validAndere", getHanbValidAndere().getValue()); //$NON-NLS-1$
        period.setAttribute("anb-andere", null); //$NON-NLS-1$

        // The tracked realValid* values are stored here, not the field contents.
        period.setAttribute("anb-validAhviveoBetr", realValidAhvIvEoBetr); //$NON-NLS-1$
        period.setAttribute("anb-ahvbetr", null); //$NON-NLS-1$
        period.setAttribute("anb-ivbetr", null); //$NON-NLS-1$
        period.setAttribute("anb-eobetr", null); //$NON-NLS-1$
        period.setAttribute("anb-validAlvBetr", realValidAlvBetr); //$NON-NLS-1$
        period.setAttribute("anb-alvbetr", null); //$NON-NLS-1$
        period.setAttribute("anb-validNbuBetr", realValidNbuBetr); //$NON-NLS-1$
        period.setAttribute("anb-validUvgfBetr", realValidUvgfBetr); //$NON-NLS-1$
        period.setAttribute("anb-nbubetr", null); //$NON-NLS-1$
        period.setAttribute("anb-validKtgBetr", realValidKtgBetr); //$NON-NLS-1$
        period.setAttribute("anb-validAndereBetr", realValidAndereBetr); //$NON-NLS-1$

        period.setAttribute("anb-validBv", getHanbValidBv().getValue()); //$NON-NLS-1$
        period.setAttribute("anb-bv", null); //$NON-NLS-1$
        boolean isBvRed = isBvLohnRed();
        period.setAttribute("anb-validBvLohn", isBvRed ? getHanbValidMassgebenderLohnBv().getValue() : null); //$NON-NLS-1$
        period.setAttribute("anb-validBvBetr", realValidBvBetr); //$NON-NLS-1$
        period.setAttribute("anb-bvbetr", null); //$NON-NLS-1$

        period.setAttribute("anb-validRisikopraemie", getHanbValidRisikopraemie().getValue()); //$NON-NLS-1$
        boolean isRisikopraemieRed = isRisikopraemieLohnRed();
        period.setAttribute("anb-validRisikopraemieLohn", isRisikopraemieRed ? getHanbValidMassgebenderLohnRisikopraemie().getValue() : null); //$NON-NLS-1$
        period.setAttribute("anb-validRisikopraemieBetr", realValidRisikopraemieBetr); //$NON-NLS-1$

        period.setAttribute("anb-validBerufsauslagenGrad", getHanbValidBerufsauslagenGrad().getValue()); //$NON-NLS-1$
        period.setAttribute("anb-validBerufsauslagen", realValidBerufsauslagenBetr); //$NON-NLS-1$
        period.setAttribute("anb-berufsauslagen", null); //$NON-NLS-1$

        period.setAttribute("anb-validPropagate", Boolean.valueOf(getNextPeriodsCheckBox().isSelected())); //$NON-NLS-1$
        period.setAttribute("bv-validPropagate", Boolean.valueOf(getBvPeriodsCheckBox().isSelected())); //$NON-NLS-1$
    }

    public Number getAhvIvEoValue() {
        return getHanbValidAhvIvEoBetr().getValue();
    }

    public Number getBruttoValue() {
        return getHanbValidBrutto().getValue();
    }

    /**
     * A hidden amount field yields null instead of its value. The same applies to NBU, UVGF and
     * BV.
     */
    public Number getAlvValue() {
        return getHanbValidAlvBetr().isVisible() ? getHanbValidAlvBetr().getValue() : null;
    }

    public Number getNbuValue() {
        return getHanbValidNbuBetr().isVisible() ? getHanbValidNbuBetr().getValue() : null;
    }

    public Number getUvgfValue() {
        return getHanbValidUvgfBetr().isVisible() ? getHanbValidUvgfBetr().getValue() : null;
    }

    public Number getKtgValue() {
        return getHanbValidKtgBetr().getValue();
    }

    public Number getAndereValue() {
        return getHanbValidAndereBetr().getValue();
    }

    public Number getBvValue() {
        return getHanbValidBvBetr().isVisible() ? getHanbValidBvBetr().getValue() : null;
    }

    public Number getRisikopraemieValue() {
        return getRisikopraemieBetrValue();
    }

    public Number getBerufsauslagenValue() {
        return getHanbValidBerufsauslagen().getValue();
    }

    private Float getDefaultAhvIvEoValue(boolean selbstaendig) {
        Float ahvVal = getDefaultAhvValue(selbstaendig);
        Float ivVal = getDefaultIvValue(selbstaendig);
        Float eoVal = getDefaultEoValue(selbstaendig);
        Float retVal = ahvVal;
        retVal = MathUtils.addFloat(retVal, ivVal);
        retVal = MathUtils.addFloat(retVal, eoVal);
        if (retVal != null) {
            // Rounds the sum to three decimals. For example, 1.2345 becomes 1234.5, then 1235,
            // then 1.235.
            retVal = Float.valueOf(Math.round(retVal.floatValue() * 1000f) / 1000f);
        }
        return retVal;
    }

    /**
     * For employees the rate comes from the data row, or null when there is none.
     */
    private Float getDefaultAhvValue(boolean selbstaendig) {
        if (selbstaendig) {
            return getDefaultSelbstaendigAhvValue();
        } else {
            AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
            if (anbDataRow == null) {
                return null;
            }
            return Float.valueOf(anbDataRow.getAhv());
        }
    }

    /**
     * The rate is either a plain percent string or "Mindestbeitrag" followed by a fixed amount. A
     * fixed amount is turned into a percent of the wage. For example, 500 on a wage of 20000 gives
     * 2.5. A zero or null wage gives null, and so does an empty string, which means there is no
     * data row.
     */
    private Float getDefaultSelbstaendigAhvValue() {
        Number val = null;
        SelbstaendigDataRow selbstaendigDataRow = kalkulatorAnb20.getSelbststaendigDataRow();
        String percentStr = getAhvPercent(selbstaendigDataRow);
        if (!percentStr.isEmpty() && !percentStr.startsWith("Mindestbeitrag")) { //$NON-NLS-1$
            val = Float.valueOf(percentStr);
        }
        if (percentStr.startsWith("Mindestbeitrag")) { //$NON-NLS-1$
            Number ahvIvEoBetr = Float.valueOf(percentStr.substring("Mindestbeitrag".length())); //$NON-NLS-1$
            try {
                Number lohn = getHanbValidMassgebenderLohnAhvIvEo().getValue();
                if (lohn.floatValue() == 0f) {
                    val = null;
                } else {
                    val = Float.valueOf(ahvIvEoBetr.floatValue() * 100.f / lohn.floatValue());
                    // The rate is rounded with factor 1000 so it compares equal to rates rounded
                    // the same way elsewhere.
                    val = Float.valueOf((float) round(val.doubleValue(), 1000));
                }
            } catch (NullPointerException npe) {
                val = null;
            }
        }
        return val == null ? null : Float.valueOf(val.floatValue());
    }

    /**
     * Picks the row with the highest getAtLeast that the reduced income reaches, scanning from the
     * end. This assumes subRows is sorted ascending by getAtLeast. Income below every row falls
     * back to the first row, a null income counts as 0, and an empty list throws at get(0).
     */
    private String getAhvPercent(SelbstaendigDataRow selbstaendigDataRow) {
        if (selbstaendigDataRow == null) {
            return ""; //$NON-NLS-1$
        }
        Long income = (Long) getHanbValidBrutto().getValue();
        income = kalkulatorAnb20.getReducedIncome(income);
        if (income == null) {
            income = Long.valueOf(0l);
        }
        List<SelbstaendigSubDataRow> subRows = selbstaendigDataRow.getSubRows();
        int size = subRows.size();
        for (int i = size - 1; i >= 0; i--) {
            if (income.longValue() >= Integer.parseInt(subRows.get(i).getAtLeast())) {
                return subRows.get(i).getAhv();
            }
        }
        return subRows.get(0).getAhv();
    }

    private Float getDefaultIvValue(boolean selbstaendig) {
        if (selbstaendig) {
            return getDefaultSelbstaendigIvValue();
        } else {
            AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
            if (anbDataRow == null) {
                return null;
            }
            return Float.valueOf(anbDataRow.getIv());
        }
    }

}
