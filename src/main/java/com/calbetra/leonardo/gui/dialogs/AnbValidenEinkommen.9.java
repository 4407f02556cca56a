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
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Panel for the valid part of the ANB calculator. It writes rates and wages into the attribute
 * map, storing only values that differ from their defaults, and exposes the Betr amounts for
 * totals.
 */
public class AnbValidenEinkommen extends JPanel implements InputValueListener {
    private KalkulatorANB20 kalkulatorAnb20;
    private BeitragssatzFloatEditor validFloatEditor;
    private AnbBeitragssaetzeTableModel validBeitragssaetzeTableModel;
    private JRadioButton validEinkommenModeButton;
    private JRadioButton validDifferenzbetragModeButton;
    private Boolean isValidIndependent;
    private JCheckBox bvPeriodsCheckBox;
    private JCheckBox nextPeriodsCheckBox;

    private Float getDefaultSelbstaendigIvValue() {
        Float val = null;
        SelbstaendigDataRow selbstaendigDataRow = kalkulatorAnb20.getSelbststaendigDataRow();
        if (selbstaendigDataRow != null) {
            String percentStr = getIvPercent(selbstaendigDataRow);
            // Texts starting with "Mindestbeitrag" and empty texts carry no percentage and give
            // null. Any other text must parse as a float or Float.valueOf throws.
            if (!percentStr.startsWith("Mindestbeitrag") && !percentStr.isEmpty()) {
                val = Float.valueOf(percentStr);
            }
        }

        return val;
    }
    
    private String getIvPercent(SelbstaendigDataRow selbstaendigDataRow) {
        if (selbstaendigDataRow == null) {
            return "";
        }
        Long income = (Long) getHanbValidBrutto().getValue();
        // The threshold is matched against the reduced income, not the raw gross. A null result
        // counts as income 0, so it takes the lowest matching bracket.
        income = kalkulatorAnb20.getReducedIncome(income);
        if (income == null) {
            income = 0L;
        }
        List<SelbstaendigSubDataRow> subRows = selbstaendigDataRow.getSubRows();
        int size = subRows.size();
        // Scans the sub rows from last to first and returns the IV rate of the last row whose
        // getAtLeast threshold the income reaches. This assumes rows are sorted by ascending
        // threshold. Example: thresholds 0, 10000, 50000 and income 20000 pick the row at index 1.
        for (int i = size - 1; i >= 0; i--) {
            if (income >= Integer.parseInt(subRows.get(i).getAtLeast())) {
                return subRows.get(i).getIv();
            }
        }
        // An income below every threshold falls back to the first row. Empty sub rows throw here,
        // and a non-numeric getAtLeast throws NumberFormatException in the loop.
        return subRows.get(0).getIv();
    }    

    private Float getDefaultEoValue(boolean selbstaendig) {
        if (selbstaendig) {
            return getDefaultSelbstaendigEoValue();
        }
        AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
        // Non-independent EO comes from the AnbDataRow and is null when no row is loaded.
        if ( anbDataRow == null) {
            return null;
        }
        return Float.valueOf(anbDataRow.getEo());
    }  
    
    private Float getDefaultSelbstaendigEoValue() {
        Float val = null;
        SelbstaendigDataRow selbstaendigDataRow = kalkulatorAnb20.getSelbststaendigDataRow();
        if (selbstaendigDataRow != null) {
            String percentStr = getEoPercent(selbstaendigDataRow);
            if (!percentStr.startsWith("Mindestbeitrag") && !percentStr.isEmpty()) {
                val = Float.valueOf(percentStr);
            }
        }

        return val;
    }
   
    private String getEoPercent(SelbstaendigDataRow selbstaendigDataRow) {
        if (selbstaendigDataRow == null) {
            return "";
        }
        Long income = (Long) getHanbValidBrutto().getValue();
        income = kalkulatorAnb20.getReducedIncome(income);
        if (income == null) {
            income = 0L;
        }
        List<SelbstaendigSubDataRow> subRows = selbstaendigDataRow.getSubRows();
        int size = subRows.size();
        // Same lookup as getIvPercent but returns the EO rate. Keep both scans in step when
        // changing the threshold rule.
        for (int i = size - 1; i >= 0; i--) {
            if (income >= Integer.parseInt(subRows.get(i).getAtLeast())) {
                return subRows.get(i).getEo();
            }
        }
        // getFirst throws NoSuchElementException on empty sub rows, where getIvPercent throws
        // IndexOutOfBoundsException.
        return subRows.getFirst().getEo();
    }    
    
    private List<Object> saveTableModelNachReglement() {
        // Each row becomes a list of its column values in column order. The cell objects
        // themselves are added, not copies.
        List<Object> values = new ArrayList<>();
        int rowCount = validBeitragssaetzeTableModel.getRowCount();
        for (int i = 0; i < rowCount; i++) {
            List<Object> objectList = new ArrayList<>();
            for (int j = 0; j < validBeitragssaetzeTableModel.getColumnCount(); j++) {
                Object obj = validBeitragssaetzeTableModel.getValueAt(i, j);
                objectList.add(obj);
            }
            values.add(objectList);
        }

        return values;
    }   
    
    public void fillValidAttributes(Map<String, Object> map) {
        Integer bvRadioSelection = KalkulatorANB20.NACH_BVG_SELECTION;
        if (getValidNachReglementRadioButton().isSelected()) {
            bvRadioSelection = KalkulatorANB20.NACH_REGLEMENT_SELECTION;
        } else if (getValidKeineRadioButton().isSelected()) {
            bvRadioSelection = KalkulatorANB20.KEINE_SELECTION;
        }
        map.put("anb-validBvRadioButtonSelection", bvRadioSelection);
        // Reglement thresholds are written only for the Nach Reglement choice, so switching away
        // leaves earlier values in the map untouched.
        if (KalkulatorANB20.NACH_REGLEMENT_SELECTION.equals(bvRadioSelection)) {
            fillValidNachReglementAttributes(map);
        }
        fillValidAhvIvEoAttributes(map);
        fillValidNbuAndAlvAttributes(map);
        fillValidUvgfAttributes(map);
        fillValidKtgAttributes(map);
        fillValidAndereAttributes(map);
        fillValidBvAttributes(map);

        Number risikopraemie = getHanbValidRisikopraemie().getValue();
        map.put("anb-validRisikopraemie", risikopraemie);
        Number berufsauslagenGrad = getHanbValidBerufsauslagenGrad().getValue(); 
        map.put("anb-validBerufsauslagenGrad", berufsauslagenGrad);
        Number berufsauslagen = getHanbValidBerufsauslagen().getValue();
        // When a grade is present only the grade is stored, and the amount is derived from it.
        // Without a grade the amount itself is kept.
        if (berufsauslagenGrad == null && berufsauslagen != null) { // Grad isn't always available
            map.put("anb-validBerufsauslagen", berufsauslagen);
        }
        // Each maßgebender Lohn is stored only while its isXxxLohnRed flag is set, otherwise null,
        // so unflagged wages are not persisted.
        map.put("anb-validMassgebenderLohnAhvIvEo", isAhvIvEoLohnRed() ? getHanbValidMassgebenderLohnAhvIvEo().getValue() : null);
        map.put("anb-validMassgebenderLohnNbu", isNbuLohnRed() ? getHanbValidMassgebenderLohnNbu().getValue() : null);
        map.put("anb-validMassgebenderLohnUvgf", isUvgfLohnRed() ? getHanbValidMassgebenderLohnUvgf().getValue() : null);
        map.put("anb-validMassgebenderLohnAlv", isAlvLohnRed() ? getHanbValidMassgebenderLohnAlv().getValue() : null);
        map.put("anb-validMassgebenderLohnKtg", isKtgLohnRed() ? getHanbValidMassgebenderLohnKtg().getValue() : null);
        map.put("anb-validMassgebenderLohnAndere", isAndereLohnRed() ? getHanbValidMassgebenderLohnAndere().getValue() : null);
        map.put("anb-validBvLohn", isBvLohnRed() ? getHanbValidMassgebenderLohnBv().getValue() : null);
        map.put("anb-validRisikopraemieLohn", isRisikopraemieLohnRed() ? getHanbValidMassgebenderLohnRisikopraemie().getValue(): null);        
    }    
    
    private void fillValidBvAttributes(Map<String, Object> map) {
        // BV is neither written nor cleared for independent or rentner periods, so the map keeps
        // whatever BV keys it already held.
        if (!getValidIndependentRadioButton().isSelected() && !kalkulatorAnb20.isRentnerPeriod()) {
            Number bv = getHanbValidBv().getValue();
            Float nachBvgOrReglement = getValidNachBvgRadioButton().isSelected()
                    ? kalkulatorAnb20.getDefaultBVPercent() : getValidNachReglementBvPercent();
            Number defaultBv = getValidKeineRadioButton().isSelected() ? null : nachBvgOrReglement;
            // A rate equal to its default is stored as null and its Betr key is cleared, so only
            // overridden rates are persisted. With Keine selected the default is null.
            if (!kalkulatorAnb20.sameNumbers(bv, defaultBv)) {
                map.put("anb-validBv", bv);
            } else {
                map.put("anb-validBv", null);
                map.put("anb-validBvBetr", null);
            }
        }
    }    
    
    private void fillValidAndereAttributes(Map<String, Object> map) {
        Number andere = getHanbValidAndere().getValue();
        map.put("anb-validAndere", andere);
    }    
    
    private void fillValidKtgAttributes(Map<String, Object> map) {
        Number ktg = getHanbValidKtg().getValue();
        map.put("anb-validKtg", ktg);
    }    
    
    private void fillValidUvgfAttributes(Map<String, Object> map) {
        // UVGF is written only for independent periods, the inverse of the ALV, NBU and BV
        // condition.
        if (getValidIndependentRadioButton().isSelected()) {
            Number uvgf = getHanbValidUvgf().getValue();
            map.put("anb-validUvgf", uvgf);
        }
    }    
    
    private void fillValidNbuAndAlvAttributes(Map<String, Object> map) {
        if (!getValidIndependentRadioButton().isSelected() && !kalkulatorAnb20.isRentnerPeriod()) {
            Number alv = getHanbValidAlv().getValue();
            Number defaultAlv = getValidDefaultAlvValue();
            if (!kalkulatorAnb20.sameNumbers(alv, defaultAlv)) {
                map.put("anb-validAlv", alv);
            } else {
                map.put("anb-validAlv", null);
                map.put("anb-validAlvBetr", null);
            }
            Number nbu = getHanbValidNbu().getValue();
            // NBU is stored as entered and not compared against a default, unlike ALV above.
            map.put("anb-validNbu", nbu);
        }    
    }
    
    private void fillValidAhvIvEoAttributes(Map<String, Object> map) {
        Number ahvIvEo = getHanbValidAhvIvEo().getValue();
        // The default depends on the independent radio, so toggling it can turn a stored override
        // into a default or back.
        Number defaultAhvIvEo = getDefaultAhvIvEoValue(getValidIndependentRadioButton().isSelected());
        if (!kalkulatorAnb20.sameNumbers(ahvIvEo, defaultAhvIvEo)) {
            map.put("anb-validAhviveo", ahvIvEo);
        } else {
            map.put("anb-validAhviveo", null);
            map.put("anb-validAhviveoBetr", null);
        }
    }
    
    private void fillValidNachReglementAttributes(Map<String, Object> map) {
        Number defaultEintrittsschwelle = getDefaultEintrittsschwelleValue();
        boolean isRedEintrittsschwelle = !kalkulatorAnb20.sameNumbers(getHanbValidEintrittsschwelle().getValue(),
                defaultEintrittsschwelle);
        Number defaultKoordinationsabzug = getDefaultKoordinationsabzugValue();
        boolean isRedKoordinationsabzug = !kalkulatorAnb20.sameNumbers(getHanbValidKoordinationsabzug().getValue(),
                defaultKoordinationsabzug);
        Number defaultMaxVersichertesEinkommen = getDefaultMaxVersichertesEinkommenValue();
        boolean isRedMaxVersichertesEinkommen = !kalkulatorAnb20.sameNumbers(getHanbValidMaxVersichertesEinkommen().getValue(),
                defaultMaxVersichertesEinkommen);
        Number defaultMinVersichertesEinkommen = getDefaultMinVersichertesEinkommenValue();
        boolean isRedMinVersichertesEinkommen = !kalkulatorAnb20.sameNumbers(getHanbValidMinVersichertesEinkommen().getValue(),
                defaultMinVersichertesEinkommen);
        map.put("anb-validEintrittsschwelle", isRedEintrittsschwelle ? getHanbValidEintrittsschwelle().getValue() : null);
        map.put("anb-validKoordinationsabzug", isRedKoordinationsabzug ? getHanbValidKoordinationsabzug().getValue() : null);
        map.put("anb-validMaxVersichertesEinkommen", isRedMaxVersichertesEinkommen ? getHanbValidMaxVersichertesEinkommen().getValue() : null);
        map.put("anb-validMinVersichertesEinkommen", isRedMinVersichertesEinkommen ? getHanbValidMinVersichertesEinkommen().getValue() : null);
        map.put("anb-validUnlimitedCheckBox", getValidUnlimitedCheckBox().isSelected());
    }    
    
    /**
     * @return true if valid part is independent
     */
    public boolean isValidIndependent() {
        return getValidIndependentRadioButton().isSelected();
    }

    /*
     * recalculates all _Betr values and then the totals
     */
    public void updateBetraege() {
        updateValidAHVIvEoBetr();
        updateValidALVBetr();
        updateValidNbuBetr();
        updateValidUvgfBetr();
        updateValidKtgBetr();
        updateValidAndereBetr();
        updateValidRisikopraemieBetr();
        updateValidBVBetr();
        Number lPercent = getHanbValidBerufsauslagenGrad().getValue();
        // The Berufsauslagen amount is recomputed only from a grade. Without one the entered
        // amount stays as it is.
        if (lPercent != null) {
            updateValidBerufsauslagenBetr();
        }
        updateTotalsUnconditionally();
    }

    public Number getRealValidAhvIvEoBetr() {
        return getHanbValidAhvIvEoBetr().getValue();
    }

    public Number getRealValidAlvBetr() {
        // A hidden Betr field counts as 0, so sections not shown add nothing to totals. AHV/IV/EO,
        // KTG, Andere and Berufsauslagen are returned even when hidden.
        return getHanbValidAlvBetr().isVisible() ? getHanbValidAlvBetr().getValue() : 0;
    }

    public Number getRealValidNbuBetr() {
        return getHanbValidNbuBetr().isVisible() ? getHanbValidNbuBetr().getValue() : 0;
    }

    public Number getRealValidUvgfBetr() {
        return getHanbValidUvgfBetr().isVisible() ? getHanbValidUvgfBetr().getValue() : 0;
    }

    public Number getRealValidAndereBetr() {
        return getHanbValidAndereBetr().getValue();
    }

    public Number getRealValidKtgBetr() {
        return getHanbValidKtgBetr().getValue();
    }

    public Number getRealValidBvBetr() {
        return getHanbValidBvBetr().isVisible() ? getHanbValidBvBetr().getValue() : 0;
    }

    public Number getRealValidRisikopraemieBetr() {
        return getHanbValidRisikopraemieBetr().isVisible() ? getHanbValidRisikopraemieBetr().getValue() : 0;
    }

    public Number getRealValidBerufsauslagenBetr() {
        return getHanbValidBerufsauslagen().getValue();
    }

    private JRadioButton getValidEinkommenModeButton() {
        if (validEinkommenModeButton == null) {
            validEinkommenModeButton = new JRadioButton(
                    LeonardoMessages.getString("kalkulator.anb20.overviewEinkommenMode"));
            validEinkommenModeButton.setSelected(true);
            // Clicking the mode that is already active returns before the data-delete warning. If
            // the user does not confirm, the other mode button is reselected and the mode is not
            // changed.
            validEinkommenModeButton.addActionListener(e -> {
                if (KalkulatorANB20.OVERVIEW_EINKOMMEN_MODE.equals(kalkulatorAnb20.getOverviewMode())) {
                    return;
                }
                int result = LeoAlert.showWarning(this, "dataDeleteWarningWithParameter",
                        InputMessages.getString("kalkulator.anb.titel") + " : ", null);
                if (result != JOptionPane.YES_OPTION) {
                    validDifferenzbetragModeButton.setSelected(true);
                    validDifferenzbetragModeButton.requestFocus();
                    return;
                }
                kalkulatorAnb20.changeToEinkommenMode();
            });
        }
        return validEinkommenModeButton;
    }

    private JRadioButton getValidDifferenzbetragModeButton() {
        if (validDifferenzbetragModeButton == null) {
            validDifferenzbetragModeButton = new JRadioButton(
                    LeonardoMessages.getString("kalkulator.anb20.overviewDifferenzbetragMode"));
            validDifferenzbetragModeButton.setSelected(false);
            // Mirror of the Einkommen mode handler. On refusal the Einkommen button is reselected.
            validDifferenzbetragModeButton.addActionListener(e -> {
                if (KalkulatorANB20.OVERVIEW_DIFFERENZBETRAG_MODE.equals(kalkulatorAnb20.getOverviewMode())) {
                    return;
                }
                int result = LeoAlert.showWarning(this, "dataDeleteWarningWithParameter",
                        InputMessages.getString("kalkulator.anb.titel") + " : ", null);
                if (result != JOptionPane.YES_OPTION) {
                    validEinkommenModeButton.setSelected(true);
                    validEinkommenModeButton.requestFocus();
                    return;
                }
                kalkulatorAnb20.changeToDifferenzbetragMode();
            });
        }
        return validDifferenzbetragModeButton;
    }

    public Number getEintrittsschwelleValue() {
        return getHanbValidEintrittsschwelle().getValue();
    }

    public Number getDefaultEintrittsschwelleValue() {
        AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
        // Requires kalkulatorAnb20 to have an AnbDataRow, since a null row throws. The value must
        // parse as a long.
        return Long.valueOf(anbDataRow.getEintrittsschwelleBv());
    }

    public Number getKoordinationsabzugValue() {
        return getHanbValidKoordinationsabzug().getValue();
    }

    public Number getDefaultKoordinationsabzugValue() {
        AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
        return Long.valueOf(anbDataRow.getKoordinationsabzug());
    }

    public Number getDetailsEinkommenValue() {
        return getHanbValidDetailsValideneinkommen().getValue();
    }

    public Number getDefaultDetailsEinkommenValue() {
        // The details income defaults to the gross income field.
        return getHanbValidBrutto().getValue();
    }

    public Number getMaxVersichertesEinkommenValue() {
        return getHanbValidMaxVersichertesEinkommen().getValue();
    }

    public Number getDefaultMaxVersichertesEinkommenValue() {
        AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
        return Long.valueOf(anbDataRow.getMaximalKoordinierterLohn());
    }

    public Number getMinVersichertesEinkommenValue() {
        return getHanbValidMinVersichertesEinkommen().getValue();
    }

    public Number getDefaultMinVersichertesEinkommenValue() {
        AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
        return Long.valueOf(anbDataRow.getMinimalKoordinierterLohn());
    }

    public Number getMassgebendesEinkommenValue() {
        return getHanbValidMassgebenderLohnBv().getValue();
    }

    public boolean isUnlimitedCheckBoxSelected() {
        // A hidden box counts as unselected even if it is checked. doNachBvgAction hides it
        // without clearing it.
        return getValidUnlimitedCheckBox().isVisible() && getValidUnlimitedCheckBox().isSelected();
    }

    public Dimension getNachBvgRadioSize() {
        return getValidNachBvgRadioButton().getPreferredSize();
    }

    public boolean isNachReglement() {
        // A hidden Nach Reglement radio counts as not chosen, even if it is selected.
        return getValidNachReglementRadioButton().isVisible() && getValidNachReglementRadioButton().isSelected();
    }

    private void doNachBvgAction(AnbDataRow anbDataRow) {
        getHanbValidDetailsValideneinkommen().setValue(getHanbValidBrutto().getValue());
        // Nach BVG takes thresholds and limits from the data row and locks the fields as results.
        // Requires a loaded AnbDataRow, since a null row throws.
        getHanbValidEintrittsschwelle().setValue(Long.valueOf(anbDataRow.getEintrittsschwelleBv()));
        getHanbValidEintrittsschwelle().setBackground(LeoColors.RESULTFIELD_COLOR);
        getHanbValidEintrittsschwelle().setEditable(false);
        getHanbValidKoordinationsabzug().setValue(Long.valueOf(anbDataRow.getKoordinationsabzug()));
        getHanbValidKoordinationsabzug().setBackground(LeoColors.RESULTFIELD_COLOR);
        getHanbValidKoordinationsabzug().setEditable(false);
        getHanbValidMinVersichertesEinkommen().setValue(Long.valueOf(anbDataRow.getMinimalKoordinierterLohn()));
        getHanbValidMinVersichertesEinkommen().setBackground(LeoColors.RESULTFIELD_COLOR);
        getHanbValidMinVersichertesEinkommen().setEditable(false);
        getHanbValidMaxVersichertesEinkommen().setValue(Long.valueOf(anbDataRow.getMaximalKoordinierterLohn()));
        getHanbValidMaxVersichertesEinkommen().setBackground(LeoColors.RESULTFIELD_COLOR);
        getHanbValidMaxVersichertesEinkommen().setEditable(false);
        getValidUnlimitedCheckBox().setVisible(false);
        // Ends any open cell edit before the table is refilled, so a pending edit is not applied
        // to the new BVG rows.
        if (validFloatEditor != null) {
            validFloatEditor.stopCellEditing();
        }
        fillValidTableModelNachBvg();
        if (!kalkulatorAnb20.isRentnerPeriod()) {
            // The wage is updated before the amount derived from it. BV and Risikoprämie are
            // skipped for rentner periods, where the BV section is hidden.
            updateValidMassgebenderBvLohn();
            getHanbValidBv().setValue(kalkulatorAnb20.getDefaultBVPercent());
            updateValidBVBetr();
        }
        if (!kalkulatorAnb20.isRentnerPeriod()) {
            updateValidMassgebenderRisikopraemieLohn();
            updateValidRisikopraemieBetr();
        }
        showHideValidBeruflicheVorsorge(!kalkulatorAnb20.isRentnerPeriod());
    }
    
    public Integer getBvRadioSelection() {
        // Nach BVG is the fallback when neither of the other radios is selected, matching
        // fillValidAttributes.
        if (getValidNachReglementRadioButton().isSelected()) {
            return KalkulatorANB20.NACH_REGLEMENT_SELECTION;
        } else if (getValidKeineRadioButton().isSelected()) {
            return KalkulatorANB20.KEINE_SELECTION;
        }
        return KalkulatorANB20.NACH_BVG_SELECTION;
    }

    private double round(double value, int roundingShift) {
        // Rounds to 1/roundingShift steps. Example: round(1.2345, 100) gives 123.45, which rounds
        // to 123 and returns 1.23. A shift of 0 yields NaN.
        return (double) Math.round(value * roundingShift) / roundingShift;
    }

    public AnbBeitragssaetzeTableModel getValidBeitragssaetze() {
        return validBeitragssaetzeTableModel;
    }
    
    private JCheckBox getNextPeriodsCheckBox() {
        if (nextPeriodsCheckBox == null) {
            nextPeriodsCheckBox = new JCheckBox(LeonardoMessages.getString("kalkulator.anb20.followingPeriodsCheckBox"));
            nextPeriodsCheckBox.addActionListener(e -> {
                // BV propagation can be chosen only together with propagation to following
                // periods. Unchecking it also clears BV, so through this listener a selected BV
                // box implies a selected following box.
                if (nextPeriodsCheckBox.isSelected()) {
                    getBvPeriodsCheckBox().setEnabled(true);
                } else {
                    getBvPeriodsCheckBox().setEnabled(false);
                    getBvPeriodsCheckBox().setSelected(false);
                }
            });
        }
        return nextPeriodsCheckBox;
    }
  
    private JCheckBox getBvPeriodsCheckBox() {
        if (bvPeriodsCheckBox == null) {
            bvPeriodsCheckBox = new JCheckBox(LeonardoMessages.getString("kalkulator.anb20.bvPeriodsCheckBox"));
            // Starts disabled to match the initially unchecked following-periods box.
            bvPeriodsCheckBox.setEnabled(false);
        }
        return bvPeriodsCheckBox;
    }         
    
    public boolean isValidBvPropagate() {
        return getBvPeriodsCheckBox().isSelected();
    }  
    
    public boolean isValidAnbPropagate() {
        return getNextPeriodsCheckBox().isSelected();
    }
}
