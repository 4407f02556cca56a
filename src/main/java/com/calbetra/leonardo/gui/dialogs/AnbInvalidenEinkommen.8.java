package com.calbetra.leonardo.gui.dialogs;
import com.calbetra.leonardo.gui.messages.InputMessages;
import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.swing.IFLine;
import com.calbetra.swing.event.InputValueListener;
import ifactory.leonardo.model.NamedVector;
import ifactory.leonardo.model.RentenschadenPeriod;
import ifactory.leonardo.model.TimelinePeriod;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class AnbInvalidenEinkommen extends JPanel
        implements InputValueListener {

    private KalkulatorANB20 kalkulatorAnb20;
    private AnbBeitragssaetzeTableModel invalidBeitragssaetzeTableModel;

    private Number invalidMaxKoordinierterLohnNachReglementValue;
    private JLabel invalidTotalBetragLabel;
    private IFLine jInvalidLine;
    private boolean loading;
    /**
     * Only load() sets this, and only for periods starting on or after cal2022, where a stored
     * "anb-invalidStufenlos" overrides the default of true. For earlier periods load() leaves the
     * previous value in place, and ensureDefaults passes it to reduceByInvalidity.
     */
    private boolean stufenlos;
    private Calendar cal2022;

    /**
     * Amount = wage * percent / 100, e.g. 50000 * 1.5 / 100 = 750. Any empty input throws the
     * caught NullPointerException and clears the amount. Unlike the other amount updates, this one
     * also refreshes the totals.
     */
    private void updateInvalidRisikopraemieBetr() {
        try {
            Number lohn = getHanbInvalidMassgebenderLohnRisikopraemie().getValue();
            Number lRisikopraemie = getHanbInvalidRisikopraemie().getValue();

            getHanbInvalidRisikopraemieBetr().setValue(lohn.floatValue() * lRisikopraemie.floatValue() / 100f);
        } catch (NullPointerException npe) {
            getHanbInvalidRisikopraemieBetr().setValue(null);
        }
        updateTotals();
    }

    /**
     * Builds the table through the BVG filling when no model exists yet, then makes it editable in
     * both cases. A null argument keeps the existing rows. A value that is neither a NamedVector
     * nor a List clears the table and adds nothing.
     */
    private void fillInvalidTableModelNachReglement(Object nv) {
        if (invalidBeitragssaetzeTableModel == null) {
            fillInvalidTableModelNachBvg();
            invalidBeitragssaetzeTableModel.setReadOnly(false);
        } else {
            invalidBeitragssaetzeTableModel.setReadOnly(false);
        }
        if (nv != null) {
            invalidBeitragssaetzeTableModel.clear();
            List<Object> vec = new ArrayList<>();
            if (nv instanceof NamedVector) {
                vec = (List<Object>) ((NamedVector) nv).getValue();
            } else if (nv instanceof List) {
                vec = (List<Object>) nv;
            }
            for (Object o : vec) {
                List<Object> row = (List<Object>) o;
                // Each row must be a list of two Strings followed by two Floats; other element
                // types fail the casts.
                invalidBeitragssaetzeTableModel.addRow((String) row.get(0), (String) row.get(1), (Float) row.get(2), (Float) row.get(3));
            }
        }
    }

    private void updateInvalidBerufsauslagenBetr() {
        try {
            Number lBrutto = getHanbInvalidBrutto().getValue();
            Number lPercent = getHanbInvalidBerufsauslagenGrad().getValue();
            getHanbInvalidBerufsauslagen().setValue(lBrutto.floatValue() * lPercent.floatValue() / 100f);
        } catch (NullPointerException npe) {
            getHanbInvalidBerufsauslagen().setValue(null);
        }
    }

    /**
     * Inverse of the amount calculation: percent = amount * 100 / wage, e.g. 3000 * 100 / 60000 =
     * 5. A null amount throws inside the try and clears the field.
     */
    private void updateInvalidBV() {
        try {
            Number lohn = getHanbInvalidMassgebenderLohnBv().getValue();
            Number lBVBetr = getHanbInvalidBvbetr().getValue();
            // Float division by zero gives Infinity or NaN rather than an exception, so a zero
            // wage must be caught here to clear the percentage.
            if (lohn != null && lohn.floatValue() != 0) {
                getHanbInvalidBv().setValue(lBVBetr.floatValue() * 100f / lohn.floatValue());
            } else {
                getHanbInvalidBv().setValue(null);
            }
        } catch (NullPointerException npe) {
            getHanbInvalidBv().setValue(null);
        }
    }

    private void updateInvalidRisikopraemie() {
        try {
            Number lohn = getHanbInvalidMassgebenderLohnRisikopraemie().getValue();
            Number lRisikopraemieBetr = getHanbInvalidRisikopraemieBetr().getValue();
            if (lohn != null && lohn.floatValue() != 0) {
                getHanbInvalidRisikopraemie().setValue(lRisikopraemieBetr.floatValue() * 100f / lohn.floatValue());
            } else {
                getHanbInvalidRisikopraemie().setValue(null);
            }
        } catch (NullPointerException npe) {
            getHanbInvalidRisikopraemie().setValue(null);
        }
    }

    private void updateInvalidAndereBetr() {
        try {
            Number lBrutto = getHanbInvalidMassgebenderLohnAndere().getValue();
            Number lAndere = getHanbInvalidAndere().getValue();
            getHanbInvalidAndereBetr().setValue(lBrutto.floatValue() * lAndere.floatValue() / 100f);
        } catch (NullPointerException npe) {
            getHanbInvalidAndereBetr().setValue(null);
        }
    }

    private void updateInvalidAndere() {
        try {
            Number lBrutto = getHanbInvalidMassgebenderLohnAndere().getValue();
            Number lAndereBetr = getHanbInvalidAndereBetr().getValue();
            if (lBrutto != null && lBrutto.floatValue() != 0) {
                getHanbInvalidAndere().setValue(lAndereBetr.floatValue() * 100f / lBrutto.floatValue());
            } else {
                getHanbInvalidAndere().setValue(null);
            }
        } catch (NullPointerException npe) {
            getHanbInvalidAndere().setValue(null);
        }
    }

    private void updateInvalidKtgBetr() {
        try {
            Number lBrutto = getHanbInvalidMassgebenderLohnKtg().getValue();
            Number lKtg = getHanbInvalidKtg().getValue();
            getHanbInvalidKtgBetr().setValue(lBrutto.floatValue() * lKtg.floatValue() / 100f);
        } catch (NullPointerException npe) {
            getHanbInvalidKtgBetr().setValue(null);
        }
    }

    private void updateInvalidNbuBetr() {
        try {
            Number lBrutto = getHanbInvalidMassgebenderLohnNbu().getValue();
            Number lNBU = getHanbInvalidNbu().getValue();
            getHanbInvalidNbuBetr().setValue(lBrutto.floatValue() * lNBU.floatValue() / 100f);
        } catch (NullPointerException npe) {
            getHanbInvalidNbuBetr().setValue(null);
        }
    }

    private void updateInvalidKtg() {
        try {
            Number lBrutto = getHanbInvalidMassgebenderLohnKtg().getValue();
            Number lKtgBetr = getHanbInvalidKtgBetr().getValue();
            if (lBrutto != null && lBrutto.floatValue() != 0) {
                getHanbInvalidKtg().setValue(lKtgBetr.floatValue() * 100f / lBrutto.floatValue());
            } else {
                getHanbInvalidKtg().setValue(null);
            }
        } catch (NullPointerException npe) {
            getHanbInvalidKtg().setValue(null);
        }
    }

    private void updateInvalidALVBetr() {
        try {
            Number lBrutto = getHanbInvalidMassgebenderLohnAlv().getValue();
            Number lALV = getHanbInvalidAlv().getValue();
            getHanbInvalidAlvBetr().setValue(lBrutto.floatValue() * lALV.floatValue() / 100f);
        } catch (NullPointerException npe) {
            getHanbInvalidAlvBetr().setValue(null);
        }
    }

    private void updateInvalidNbu() {
        try {
            Number lBrutto = getHanbInvalidMassgebenderLohnNbu().getValue();
            Number lNBUBetr = getHanbInvalidNbuBetr().getValue();
            if (lBrutto != null && lBrutto.floatValue() != 0) {
                getHanbInvalidNbu().setValue(lNBUBetr.floatValue() * 100f / lBrutto.floatValue());
            } else {
                getHanbInvalidNbu().setValue(null);
            }
        } catch (NullPointerException npe) {
            getHanbInvalidNbu().setValue(null);
        }
    }

    private void updateInvalidAhvIvEo() {
        try {
            Number lohn = getHanbInvalidMassgebenderLohnAhvIvEo().getValue();
            Number lAhvIvEoBetr = getHanbInvalidAhvIvEoBetr().getValue();
            if (lohn != null && lohn.floatValue() != 0) {
                getHanbInvalidAhvIvEo().setValue(lAhvIvEoBetr.floatValue() * 100f / lohn.floatValue());
            } else {
                getHanbInvalidAhvIvEo().setValue(null);
            }
        } catch (NullPointerException npe) {
            getHanbInvalidAhvIvEo().setValue(null);
        }
    }

    private void updateInvalidALV() {
        try {
            Number lBrutto = getHanbInvalidMassgebenderLohnAlv().getValue();
            Number lALVBetr = getHanbInvalidAlvBetr().getValue();
            if (lBrutto != null && lBrutto.floatValue() != 0) {
                getHanbInvalidAlv().setValue(lALVBetr.floatValue() * 100f / lBrutto.floatValue());
            } else {
                getHanbInvalidAlv().setValue(null);
            }
        } catch (NullPointerException npe) {
            getHanbInvalidAlv().setValue(null);
        }
    }

    private JLabel getInvalidTotalBetragLabel() {
        if (invalidTotalBetragLabel == null) {
            invalidTotalBetragLabel = new JLabel();
            invalidTotalBetragLabel.setName("invalidTotalBetragLabel");
            // The text is chosen once, when the label is created, from the state of the
            // independent radio button at that moment.
            invalidTotalBetragLabel.setText(getInvalidIndependentRadioButton().isSelected() ? InputMessages.getString("kalkulator.anb.selbstaendig.total.betrag") : InputMessages.getString("kalkulator.anb20.total.betrag"));
            invalidTotalBetragLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return invalidTotalBetragLabel;
    }

    private IFLine getInvalidJLine() {
        if (jInvalidLine == null) {
            jInvalidLine = new IFLine();
            jInvalidLine.setName("jInvalidLine");
        }
        return jInvalidLine;
    }

    public void load() {
        // Stays true for the whole of load() and is reset on the last line.
        loading = true;
        TimelinePeriod mPeriod = kalkulatorAnb20.getPeriod();

        Float invalidBrutto = ((RentenschadenPeriod) mPeriod).getInvalidIncome();
        getHanbInvalidBrutto().setValue(invalidBrutto);
        if ((mPeriod.getFromDate()!=null) && (!mPeriod.getFromDate().before(cal2022)))
        {
            stufenlos = true;
            Boolean stufenlosVal = (Boolean) mPeriod.getAttribute("anb-invalidStufenlos");
            if (stufenlosVal != null) stufenlos = stufenlosVal; 
        }
        getHanbInvalidMassgebenderLohnAhvIvEo().setValue(mPeriod.getAttribute("anb-invalidMassgebenderLohnAhvIvEo"));
        getHanbInvalidMassgebenderLohnNbu().setValue(mPeriod.getAttribute("anb-invalidMassgebenderLohnNbu"));
        getHanbInvalidMassgebenderLohnUvgf().setValue(mPeriod.getAttribute("anb-invalidMassgebenderLohnUvgf"));
        getHanbInvalidMassgebenderLohnAlv().setValue(mPeriod.getAttribute("anb-invalidMassgebenderLohnAlv"));
        getHanbInvalidMassgebenderLohnKtg().setValue(mPeriod.getAttribute("anb-invalidMassgebenderLohnKtg"));
        getHanbInvalidMassgebenderLohnAndere().setValue(mPeriod.getAttribute("anb-invalidMassgebenderLohnAndere"));
        getHanbInvalidBv().setValue(mPeriod.getAttribute("anb-invalidBv"));
        Object invalidBvLohn = mPeriod.getAttribute("anb-invalidBvLohn");
        getHanbInvalidMassgebenderLohnBv().setValue(invalidBvLohn);
        getHanbInvalidBvbetr().setValue(mPeriod.getAttribute("anb-invalidBvBetr"));
        Integer invalidBvRadioButtonSelection = (Integer) mPeriod.getAttribute("anb-invalidBvRadioButtonSelection");
        Number invalidityGrad = (Number) ((RentenschadenPeriod) kalkulatorAnb20.getPeriod()).getInvalidInProzent();
        // Without a stored choice, an invalidity grade below 70% defaults to the BVG variant. A
        // grade of 70% or more, or no grade at all, falls through to "keine" unless
        // NACH_REGLEMENT_SELECTION is stored.
        if ((invalidBvRadioButtonSelection==null && invalidityGrad!=null && invalidityGrad.floatValue()<70f) || KalkulatorANB20.NACH_BVG_SELECTION.equals(invalidBvRadioButtonSelection))
        {
            getInvalidNachBvgRadioButton().setSelected(true);
            getInvalidNachReglementRadioButton().setSelected(false);
            getInvalidKeineRadioButton().setSelected(false);
            invalidBeitragssaetzeTableModel = new AnbBeitragssaetzeTableModel(true);
            fillInvalidTableModelNachBvg();
            // Under BVG the BV wage and percentage are result fields and cannot be edited.
            getHanbInvalidMassgebenderLohnBv().setEditable(false);
            getHanbInvalidMassgebenderLohnBv().setBackground(LeoColors.RESULTFIELD_COLOR);
            getHanbInvalidBv().setEditable(false);
            getHanbInvalidBv().setBackground(LeoColors.RESULTFIELD_COLOR);
        } else if (KalkulatorANB20.NACH_REGLEMENT_SELECTION.equals(invalidBvRadioButtonSelection)) {
            // These Reglement parameters are restored only when the Reglement variant is stored.
            getHanbInvalidDetailsValideneinkommen().setValue(mPeriod.getAttribute("anb-invalidDetailsEinkommen"));
            getHanbInvalidEintrittsschwelle().setValue(mPeriod.getAttribute("anb-invalidEintrittsschwelle"));
            getHanbInvalidKoordinationsabzug().setValue(mPeriod.getAttribute("anb-invalidKoordinationsabzug"));
            getHanbInvalidMaxVersichertesEinkommen().setValue(mPeriod.getAttribute("anb-invalidMaxVersichertesEinkommen"));
            getInvalidNachBvgRadioButton().setSelected(false);
            getInvalidNachReglementRadioButton().setSelected(true);
            getInvalidKeineRadioButton().setSelected(false);
            // The rates table is read from the timeline, not the period, so all periods of a
            // timeline share it.
            Object nv = mPeriod.getTimeline().getAttribute("anb-invalidNachReglementBeitragssaetze");
            fillInvalidTableModelNachReglement(nv);
            // Captured after the stored maximum is set and before doInvalidUnlimitedCheckBoxAction
            // runs.
            invalidMaxKoordinierterLohnNachReglementValue = getHanbInvalidMaxVersichertesEinkommen().getValue();
            getHanbInvalidMinVersichertesEinkommen().setValue(mPeriod.getAttribute("anb-invalidMinVersichertesEinkommen"));
            getInvalidUnlimitedCheckBox().setVisible(true);
            // The stored attribute must hold a Boolean whenever the Reglement variant is stored; a
            // missing value fails on unboxing.
            getInvalidUnlimitedCheckBox().setSelected((Boolean) mPeriod.getAttribute("anb-invalidUnlimitedCheckBox"));
            doInvalidUnlimitedCheckBoxAction();
            getHanbInvalidMassgebenderLohnBv().setEditable(true);
            getHanbInvalidMassgebenderLohnBv().setBackground(Color.WHITE);
            getHanbInvalidBv().setEditable(true);
            getHanbInvalidBv().setBackground(Color.WHITE);
        } else {
            getInvalidNachBvgRadioButton().setSelected(false);
            getInvalidNachReglementRadioButton().setSelected(false);
            getInvalidKeineRadioButton().setSelected(true);
        }

        // Percentages and amounts are both restored as stored, with no recalculation between them.
        getHanbInvalidAhvIvEo().setValue(mPeriod.getAttribute("anb-invalidAhviveo"));
        getHanbInvalidAlv().setValue(mPeriod.getAttribute("anb-invalidAlv"));
        getHanbInvalidNbu().setValue(mPeriod.getAttribute("anb-invalidNbu"));
        getHanbInvalidUvgf().setValue(mPeriod.getAttribute("anb-invalidUvgf"));
        getHanbInvalidKtg().setValue(mPeriod.getAttribute("anb-invalidKtg"));
        getHanbInvalidAndere().setValue(mPeriod.getAttribute("anb-invalidAndere"));

        getHanbInvalidAhvIvEoBetr().setValue(mPeriod.getAttribute("anb-invalidAhviveoBetr"));
        getHanbInvalidAlvBetr().setValue(mPeriod.getAttribute("anb-invalidAlvBetr"));
        getHanbInvalidNbuBetr().setValue(mPeriod.getAttribute("anb-invalidNbuBetr"));
        getHanbInvalidUvgfBetr().setValue(mPeriod.getAttribute("anb-invalidUvgfBetr"));
        getHanbInvalidKtgBetr().setValue(mPeriod.getAttribute("anb-invalidKtgBetr"));
        getHanbInvalidAndereBetr().setValue(mPeriod.getAttribute("anb-invalidAndereBetr"));
        getHanbInvalidBerufsauslagenGrad().setValue(mPeriod.getAttribute("anb-invalidBerufsauslagenGrad"));
        getHanbInvalidBerufsauslagen().setValue(mPeriod.getAttribute("anb-invalidBerufsauslagen"));

        showHideInvalidIndependent(getInvalidEmployeeRadioButton().isSelected());

        if (getInvalidNachBvgRadioButton().isSelected()) {
            AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
            doNachBvgAction(anbDataRow);
        }
        // Restored after doNachBvgAction, so the stored risk premium values replace anything that
        // call puts in these fields.
        getHanbInvalidRisikopraemie().setValue(mPeriod.getAttribute("anb-invalidRisikopraemie"));
        getHanbInvalidMassgebenderLohnRisikopraemie().setValue(mPeriod.getAttribute("anb-invalidRisikopraemieLohn"));
        getHanbInvalidRisikopraemieBetr().setValue(mPeriod.getAttribute("anb-invalidRisikopraemieBetr"));

        updateTotals();

        // Propagation defaults to true when nothing is stored. The BV checkbox is enabled, and its
        // stored state restored, only while the next-periods checkbox is selected.
        Boolean anbInvalidPropagate = (Boolean) mPeriod.getAttribute("anb-invalidPropagate");
        if (anbInvalidPropagate == null) {
            anbInvalidPropagate = true;
        }
        Boolean bvInvalidPropagate = (Boolean) mPeriod.getAttribute("bv-invalidPropagate");
        if (bvInvalidPropagate == null) {
            bvInvalidPropagate = true;
        }
        getNextPeriodsCheckBox().setSelected(anbInvalidPropagate);
        getBvPeriodsCheckBox().setEnabled(getNextPeriodsCheckBox().isSelected());
        if (getNextPeriodsCheckBox().isSelected()) {
            getBvPeriodsCheckBox().setSelected(bvInvalidPropagate);
        }

        loading = false;
    }

    public void updateInvalidYearField(String txt) {
        getInvalidYearField().setText(txt);
    }

    /**
     * Fills only fields that are still empty. The relevant wages are defaulted before any
     * percentage or amount derived from them, so the later amount updates see a wage.
     */
    public void ensureDefaults() {
        AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
        boolean rentnerPeriod = kalkulatorAnb20.isRentnerPeriod();
        TimelinePeriod mPeriod = kalkulatorAnb20.getPeriod();
        Number invalidityGrad = (Number) ((RentenschadenPeriod) mPeriod).getInvalidInProzent();

        ensureDefaultsOnNullMassgebenderLohnAhvIvEo(rentnerPeriod);

        ensureDefaultsOnIndependentAndNullAhvIvEo();

        ensureDefaultsOnNullMassgebenderLohnAlv(rentnerPeriod);

        // A stored ALV percentage without an amount gets its amount derived here.
        if (getHanbInvalidAlvBetr().getValue() == null && getHanbInvalidAlv().getValue() != null) {
            updateInvalidALVBetr();
        }

        ensureDefaultsOnNullMassgebenderLohnAndere();
        ensureDefaultsOnNullMassgebenderLohnKtg();
        ensureDefaultsOnNullMassgebenderLohnNbu(anbDataRow);
        ensureDefaultsOnNullMassgebenderLohnUvgf(anbDataRow);
        ensureDefaultsOnNullDetailsValidenEinkommen();
        ensureDefaultsOnNullEintrittsschwelle(anbDataRow, invalidityGrad);
        ensureDefaultsOnNullKoordinationsabzug(anbDataRow, invalidityGrad);
        ensureDefaultsOnNullMinVersichertesEinkommen(anbDataRow, invalidityGrad);

        // The maximum insured income gets a default only when the unlimited checkbox is hidden or
        // unchecked. The coordinated-wage maximum is reduced by the invalidity grade, either
        // continuously or in steps depending on stufenlos.
        if (getHanbInvalidMaxVersichertesEinkommen().getValue() == null) {
            if (!getInvalidUnlimitedCheckBox().isVisible() || !getInvalidUnlimitedCheckBox().isSelected()) {
                Number maxVersichertesEinkommen = Long.valueOf(anbDataRow.getMaximalKoordinierterLohn());
                Number val = kalkulatorAnb20.reduceByInvalidity(invalidityGrad, maxVersichertesEinkommen, stufenlos);
                getHanbInvalidMaxVersichertesEinkommen().setValue(val);
            }
        }

        ensureDefaultsOnNullMassgebenderLohnBv();
        ensureDefaultsOnNullMassgebenderLohnRisikopraemie();

        Float invalidAhvIvEoVal = null;
        // The AHV/IV/EO default applies only when both percentage and amount are empty, so a
        // stored value in either is kept.
        boolean emptyInvalidAhvIvEo = getHanbInvalidAhvIvEo().getValue() == null && getHanbInvalidAhvIvEoBetr().getValue() == null;
        if (emptyInvalidAhvIvEo) {
            invalidAhvIvEoVal = getDefaultAhvIvEoValue(getInvalidIndependentRadioButton().isSelected());
            getHanbInvalidAhvIvEo().setValue(invalidAhvIvEoVal);
            updateInvalidAHVIvEoBetr();
        }
        // The ALV default applies only to employed persons outside pensioner periods.
        if (!getInvalidIndependentRadioButton().isSelected() && !rentnerPeriod && getHanbInvalidAlv().getValue() == null) {
            getHanbInvalidAlv().setValue(getInvalidAlvValue(anbDataRow.getAlv(), true));
            updateInvalidALVBetr();
        }
        // The BV default is used only when both percentage and amount are empty. It is the
        // calculator default under BVG and the Reglement percentage otherwise; with "keine"
        // selected the field stays null.
        if (!rentnerPeriod && getHanbInvalidBv().getValue() == null && getHanbInvalidBvbetr().getValue() == null) {
            Float invalidBvPercent = getInvalidNachBvgRadioButton().isSelected() ? kalkulatorAnb20.getDefaultBVPercent() : getInvalidNachReglementBvPercent();
            getHanbInvalidBv().setValue(getInvalidKeineRadioButton().isSelected() ? null : invalidBvPercent);
            updateInvalidBVBetr();
        }
        
        updateTotals();
        
        // The selection stored for the valid-income side is passed on here.
        Integer validBvRadioButtonSelection = (Integer) mPeriod.getAttribute("anb-validBvRadioButtonSelection");
        updateInvalidBvRadioSelection(validBvRadioButtonSelection);
    }
}
