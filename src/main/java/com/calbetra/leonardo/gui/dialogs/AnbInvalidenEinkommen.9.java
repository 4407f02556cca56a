package com.calbetra.leonardo.gui.dialogs;

import ag.leonardo.core.api.utils.MathUtils;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.swing.event.InputValueEvent;
import com.calbetra.swing.event.InputValueListener;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Panel for the invalid-income part of the ANB calculation. It fills empty fields with defaults
 * derived from Brutto and the data rows, computes contribution amounts and the ALV rate rules, and
 * switches between employee and independent mode.
 */
public class AnbInvalidenEinkommen extends JPanel implements InputValueListener {
	
	private KalkulatorANB20 kalkulatorAnb20;

    private JRadioButton invalidEmployeeRadioButton;

    private JRadioButton invalidIndependentRadioButton;
    
    private boolean stufenlos;
    
    private Boolean isInvalidIndependent;

	/**
	 * Each ensureDefaultsOnNull method fills its field only while it is empty, so user entries are
	 * kept. Where shown, it then recomputes the matching amount.
	 */
	private void ensureDefaultsOnNullMassgebenderLohnRisikopraemie() {
		if (getHanbInvalidMassgebenderLohnRisikopraemie().getValue() == null) {
			Number val = getHanbInvalidBrutto().getValue();
			val = calculateInvalidBvLohn(val);
			getHanbInvalidMassgebenderLohnRisikopraemie().setValue(val);
			updateInvalidRisikopraemieBetr();
		}
	}

	private void ensureDefaultsOnNullMassgebenderLohnBv() {
		if (getHanbInvalidMassgebenderLohnBv().getValue() == null) {
			Number val = getHanbInvalidBrutto().getValue();
			val = calculateInvalidBvLohn(val);
			getHanbInvalidMassgebenderLohnBv().setValue(val);
			updateInvalidBVBetr();
		}
	}

	private void ensureDefaultsOnNullMinVersichertesEinkommen(AnbDataRow anbDataRow, Number invalidityGrad) {
		if (getHanbInvalidMinVersichertesEinkommen().getValue() == null) {
			Number minVersichertesEinkommen = anbDataRow.getMinimalKoordinierterLohn();
			// From an invalidity grade of 70 upward, no minimum insured income is set.
			if (invalidityGrad!=null && invalidityGrad.floatValue()>=70 ) {
				minVersichertesEinkommen = null;
			}
			getHanbInvalidMinVersichertesEinkommen().setValue(minVersichertesEinkommen);
		}
	}

	private void ensureDefaultsOnNullKoordinationsabzug(AnbDataRow anbDataRow, Number invalidityGrad) {
		if (getHanbInvalidKoordinationsabzug().getValue() == null) {
			Number koordinationsabzug = anbDataRow.getKoordinationsabzug();
			// The row's value goes through reduceByInvalidity with the current stufenlos setting.
			Number val = kalkulatorAnb20.reduceByInvalidity(invalidityGrad, koordinationsabzug, stufenlos);
			getHanbInvalidKoordinationsabzug().setValue(val);
		}
	}

	private void ensureDefaultsOnNullEintrittsschwelle(AnbDataRow anbDataRow, Number invalidityGrad) {
		if (getHanbInvalidEintrittsschwelle().getValue() == null) {
			Number eintrittsschwelleBv = anbDataRow.getEintrittsschwelleBv();
			Number val = kalkulatorAnb20.reduceByInvalidity(invalidityGrad, eintrittsschwelleBv, stufenlos);
			getHanbInvalidEintrittsschwelle().setValue(val);
		}
	}

	private void ensureDefaultsOnNullDetailsValidenEinkommen() {
		if (getHanbInvalidDetailsValideneinkommen().getValue() == null) {
			Number detailsEinkommen = getHanbInvalidBrutto().getValue();
			getHanbInvalidDetailsValideneinkommen().setValue(detailsEinkommen);
		}
	}

	private void ensureDefaultsOnNullMassgebenderLohnUvgf(AnbDataRow anbDataRow) {
		if (getHanbInvalidMassgebenderLohnUvgf().getValue() == null) {
			setInvalidMassgebenderLohnUvgfValue(anbDataRow);
			updateInvalidUvgfBetr();
		}
	}

	private void ensureDefaultsOnNullMassgebenderLohnNbu(AnbDataRow anbDataRow) {
		if (getHanbInvalidMassgebenderLohnNbu().getValue() == null) {
			Number val = getHanbInvalidBrutto().getValue();
			Number uvgMaximum = anbDataRow.getMaximalNbuLohn();
			// The cap is applied first. A null maximum throws NullPointerException when Brutto is
			// set.
			if (val!=null && val.floatValue()>uvgMaximum.floatValue()) {
				val = uvgMaximum;
			}
			// Independents always get an empty NBU Lohn, whatever the cap produced.
			if (getInvalidIndependentRadioButton().isSelected()) {
				val = null;
			}
			getHanbInvalidMassgebenderLohnNbu().setValue(val);
			updateInvalidNbuBetr();
		}
	}

	private void ensureDefaultsOnNullMassgebenderLohnKtg() {
		if (getHanbInvalidMassgebenderLohnKtg().getValue() == null) {
			Number val = getHanbInvalidBrutto().getValue();
			getHanbInvalidMassgebenderLohnKtg().setValue(val);
			updateInvalidKtgBetr();
		}
		
	}

	private void ensureDefaultsOnNullMassgebenderLohnAndere() {
		if (getHanbInvalidMassgebenderLohnAndere().getValue() == null) {
			Number val = getHanbInvalidBrutto().getValue();
			getHanbInvalidMassgebenderLohnAndere().setValue(val);
			updateInvalidAndereBetr();
		}
	}

	private void ensureDefaultsOnNullMassgebenderLohnAlv(boolean rentnerPeriod) {
		if (getHanbInvalidMassgebenderLohnAlv().getValue() == null) {
			Number val = getHanbInvalidBrutto().getValue();
			if (rentnerPeriod) {
				// Pensioner periods default to an ALV Lohn of 0.
				val = 0;
			}
			getHanbInvalidMassgebenderLohnAlv().setValue(val);
			updateInvalidALVBetr();
		}
	}

	private void ensureDefaultsOnIndependentAndNullAhvIvEo() {
		// Only for independents whose rate field is still empty.
		if (getInvalidIndependentRadioButton().isSelected()) {
			if (getHanbInvalidAhvIvEo().getValue() == null) {
				SelbstaendigDataRow selbstaendigDataRow = kalkulatorAnb20.getSelbststaendigDataRow();
				String percentStr = getAhvPercent(selbstaendigDataRow);
				// The table value "Mindestbeitrag<amount>" means a fixed amount rather than a
				// percent. The suffix must parse as a float. A Lohn of exactly 0 forces the amount
				// to 0.
				if (percentStr.startsWith("Mindestbeitrag")) {
					Number val = Float.valueOf(percentStr.substring("Mindestbeitrag".length()));
					Number lohn = getHanbInvalidMassgebenderLohnAhvIvEo().getValue();
					getHanbInvalidAhvIvEoBetr().setValue(lohn!=null && lohn.floatValue()==0?Integer.valueOf(0):val);
					// Runs the same handling as a user edit of the amount field.
					inputValueChanged(new InputValueEvent(getHanbInvalidAhvIvEoBetr()));
				}
			}
		}
	}

	private void ensureDefaultsOnNullMassgebenderLohnAhvIvEo(boolean rentnerPeriod) {
		if (getHanbInvalidMassgebenderLohnAhvIvEo().getValue() == null) {
			if ((rentnerPeriod)) {
				Number val = getHanbInvalidBrutto().getValue();
				// In a pensioner period, 16800 is deducted before contributions. Brutto 20000
				// gives 3200, while 10000, or a null result, gives 0.
				val = MathUtils.subtractNumbers(val, 16800);
				if (val==null || val.floatValue()<0) {
					val = 0;
				}
				getHanbInvalidMassgebenderLohnAhvIvEo().setValue(val);
			}
			else {
				getHanbInvalidMassgebenderLohnAhvIvEo().setValue(getHanbInvalidBrutto().getValue());
			}
			updateInvalidAHVIvEoBetr();
		}
	}


private void updateInvalidAHVIvEoBetr() {
    try {
    	Number lBrutto = getHanbInvalidMassgebenderLohnAhvIvEo().getValue();
    	Number lAHVIvEo = getHanbInvalidAhvIvEo().getValue();
	    // Amount = Lohn x percent / 100, so 50000 at 5 gives 2500. A null in either field throws
	    // NullPointerException, which is caught and clears the amount.
	    getHanbInvalidAhvIvEoBetr().setValue(lBrutto.floatValue()
				*lAHVIvEo.floatValue()
				/100);
    } catch (NullPointerException npe) {
    	getHanbInvalidAhvIvEoBetr().setValue(null);
    }
}


/**
 * Removes this panel as listener from every input field it watches. This list must stay in step
 * with where the listeners are added.
 */
public void disconnect() {
    getHanbInvalidAhvIvEo().removeInputValueListener(this);
    getHanbInvalidMassgebenderLohnAhvIvEo().removeInputValueListener(this);
    getHanbInvalidAhvIvEoBetr().removeInputValueListener(this);

    getHanbInvalidAlv().removeInputValueListener(this);
    getHanbInvalidMassgebenderLohnAlv().removeInputValueListener(this);
    getHanbInvalidAlvBetr().removeInputValueListener(this);

    getHanbInvalidNbu().removeInputValueListener(this);
    getHanbInvalidMassgebenderLohnNbu().removeInputValueListener(this);
    getHanbInvalidNbuBetr().removeInputValueListener(this);
    
    getHanbInvalidUvgf().removeInputValueListener(this);
    getHanbInvalidMassgebenderLohnUvgf().removeInputValueListener(this);
    getHanbInvalidUvgfBetr().removeInputValueListener(this);
    
    getHanbInvalidKtg().removeInputValueListener(this);
    getHanbInvalidMassgebenderLohnKtg().removeInputValueListener(this);
    getHanbInvalidKtgBetr().removeInputValueListener(this);
    
    getHanbInvalidAndere().removeInputValueListener(this);
    getHanbInvalidMassgebenderLohnAndere().removeInputValueListener(this);
    getHanbInvalidAndereBetr().removeInputValueListener(this);
    
    getHanbInvalidEintrittsschwelle().removeInputValueListener(this);
    getHanbInvalidKoordinationsabzug().removeInputValueListener(this);
    getHanbInvalidMinVersichertesEinkommen().removeInputValueListener(this);
    getHanbInvalidMaxVersichertesEinkommen().removeInputValueListener(this);

    getHanbInvalidBv().removeInputValueListener(this);
    getHanbInvalidMassgebenderLohnBv().removeInputValueListener(this);
    getHanbInvalidBvbetr().removeInputValueListener(this);
    
    getHanbInvalidRisikopraemie().removeInputValueListener(this);
    getHanbInvalidMassgebenderLohnRisikopraemie().removeInputValueListener(this);
    getHanbInvalidRisikopraemieBetr().removeInputValueListener(this);
    
    getHanbInvalidBerufsauslagen().removeInputValueListener(this);
    getHanbInvalidBerufsauslagenGrad().removeInputValueListener(this);
}

/**
 * The cast assumes the field holds a Long. Any other Number type in the field throws
 * ClassCastException in every ruleN method.
 */
private Long getInvalidAlvLohn() {
	return (Long)getHanbInvalidMassgebenderLohnAlv().getValue();
}

private Float getInvalidRule1Value(boolean setTooltip) {
    Long lohn = getInvalidAlvLohn();
    // At or below the threshold the tooltip is cleared even when setTooltip is false. The same
    // holds in every ruleN method.
    if (lohn==null || lohn.intValue() <= 97200) {
    	getHanbInvalidAlv().setToolTipText(null);
    	return Float.valueOf(1.5f);
    }
	int secondSum = lohn.intValue() - 97200;
	if (secondSum>145800) {
		secondSum = 145800;
	}
	// Worked example: lohn 200000 gives secondSum 102800 and (145800 + 51400) / 200000 = 0.986.
	// The result is one blended rate that, applied to the whole Lohn, yields 1.5 on the first
	// 97200 plus 0.5 on the part above it. The cap of 145800 means Lohn above 243000 adds nothing
	// more to the numerator.
	double value = (145800.0 + 0.5*secondSum) / lohn;
	if (setTooltip) {
		getHanbInvalidAlv().setToolTipText("<html><u>1.5 x 97200 + 0.5 x "+secondSum+" </u><br><center>"+lohn+"</center></html>");
	}
	return Float.valueOf((float) value);
}
private Float getInvalidRule2Value(boolean setTooltip) {
    Long lohn = getInvalidAlvLohn();
    if (lohn==null || lohn.intValue() <= 106800) {
    	getHanbInvalidAlv().setToolTipText(null);
    	return Float.valueOf(1.5f);
    }
	int secondSum = lohn.intValue() - 106800;
	if (secondSum>160200) {
		secondSum = 160200;
	}
	// 160200 is 1.5 x 106800. For example, 200000 gives (160200 + 93200) / 200000 = 1.267.
	double value = (160200.0 + 1.0*secondSum) / lohn;
	if (setTooltip) {
		getHanbInvalidAlv().setToolTipText("<html><u>1.5 x 106800 + 1.0 x "+secondSum+" </u><br><center>"+lohn+"</center></html>");
	}
	return Float.valueOf((float) value);
}
private Float getInvalidRule3Value(boolean setTooltip) {
	Long lohn = getInvalidAlvLohn();
	if (lohn==null || lohn.intValue() <= 106800) {
    	getHanbInvalidAlv().setToolTipText(null);
		return Float.valueOf(1.25f);
    }
	int secondSum = lohn.intValue() - 106800;
	if (secondSum>160200) {
		secondSum = 160200;
	}
	// 133500 is 1.25 x 106800, and the second part is capped at 160200.
	double value = (133500.0 + 0.5*secondSum) / lohn;
	if (setTooltip) {
		getHanbInvalidAlv().setToolTipText("<html><u>1.25 x 106800 + 0.5 x "+secondSum+" </u><br><center>"+lohn+"</center></html>");
	}
	return Float.valueOf((float) value);
}
private Float getInvalidRule4Value(boolean setTooltip) {
	Long lohn = getInvalidAlvLohn();
	if (lohn==null || lohn.intValue() <= 106800) {
    	getHanbInvalidAlv().setToolTipText(null);
		return Float.valueOf(1.0f);
    }
	// Above the threshold only the first 106800 counts, so 213600 gives 0.5.
	double value = (106800.0) / lohn;
	if (setTooltip) {
		getHanbInvalidAlv().setToolTipText("<html><u>1.0 x 106800</u><br><center>"+lohn+"</center></html>");
	}
	return Float.valueOf((float) value);
}
private Float getInvalidRule5Value(boolean setTooltip) {
	Long lohn = getInvalidAlvLohn();
	if (lohn==null || lohn.intValue() <= 126000 ) {
    	getHanbInvalidAlv().setToolTipText(null);
		return Float.valueOf(1.f);
    }
	double value = (126000.0) / lohn;
	if (setTooltip) {
		getHanbInvalidAlv().setToolTipText("<html><u>1.0 x 126000</u><br><center>"+lohn+"</center></html>");
	}
	return Float.valueOf((float) value);
}
private Float getInvalidRule6Value(boolean setTooltip) {
	Long lohn = getInvalidAlvLohn();
	if (lohn==null || lohn.intValue() <= 126000 ) {
    	getHanbInvalidAlv().setToolTipText(null);
		return Float.valueOf(1.1f);
    }
	int secondSum = lohn.intValue() - 126000;
	if (secondSum>189000) {
		secondSum = 189000;
	}
	// 138600 is 1.1 x 126000, and the second part is capped at 189000.
	double value = (138600.0 + 0.5*secondSum) / lohn;
	if (setTooltip) {
		getHanbInvalidAlv().setToolTipText("<html><u>1.1 x 126000 + 0.5 x "+secondSum+" </u><br><center>"+lohn+"</center></html>");
	}
	return Float.valueOf((float) value);
}
private Float getInvalidRule7Value(boolean setTooltip) {
	Long lohn = getInvalidAlvLohn();
	if (lohn==null || lohn.intValue() <= 126000 ) {
    	getHanbInvalidAlv().setToolTipText(null);
		return Float.valueOf(1.1f);
    }
	int secondSum = lohn.intValue() - 126000;
	// Unlike rule 6, the part above 126000 has no cap.
	double value = (138600.0 + 0.5*secondSum) / lohn;
	if (setTooltip) {
		getHanbInvalidAlv().setToolTipText("<html><u>1.1 x 126000 + 0.5 x "+secondSum+" </u><br><center>"+lohn+"</center></html>");
	}
	return Float.valueOf((float) value);
}
private Float getInvalidRule9Value(boolean setTooltip) {
	Long lohn = getInvalidAlvLohn();
	if (lohn==null || lohn.intValue() <= 148200 ) {
    	getHanbInvalidAlv().setToolTipText(null);
		return Float.valueOf(1.1f);
    }
	// 163020 is 1.1 x 148200, and nothing above the threshold is added.
	double value = (163020.) / lohn;
	if (setTooltip) {
		getHanbInvalidAlv().setToolTipText("<html><u>1.1 x 148200</u><br><center>"+lohn+"</center></html>");
	}
	return Float.valueOf((float) value);
}
private Float getInvalidRule8Value(boolean setTooltip) {
	Long lohn = getInvalidAlvLohn();
	if (lohn==null || lohn.intValue() <= 148200 ) {
    	getHanbInvalidAlv().setToolTipText(null);
		return Float.valueOf(1.1f);
    }
	int secondSum = lohn.intValue() - 148200;
	// Same base as rule 9, plus 0.5 on the whole part above 148200 with no cap.
	double value = (163020.0 + 0.5*secondSum) / lohn;
	if (setTooltip) {
		getHanbInvalidAlv().setToolTipText("<html><u>1.1 x 148200 + 0.5 x "+secondSum+" </u><br><center>"+lohn+"</center></html>");
	}
	return Float.valueOf((float) value);
}

private Float getInvalidDefaultAlvValue() {
	AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
	if (anbDataRow == null) {
		return null;
	}
	return getInvalidAlvValue(anbDataRow.getAlv(), false);
}


// alvStr is either a fixed rate or "ruleN", a rate computed from the ALV Lohn
private Float getInvalidAlvValue(String alvStr, boolean setTooltip) {
	// Cleared first so a fixed rate never leaves a previous rule's formula showing.
	if (setTooltip) {
		getHanbInvalidAlv().setToolTipText(null);
	}
	// "ruleN" with an N outside 1 to 9 yields 0. Any other string must parse as a float, or
	// Float.valueOf throws NumberFormatException.
	if (alvStr.startsWith("rule")) {
		int ruleNum =Integer.parseInt(alvStr.substring("rule".length()));
		switch (ruleNum) {
		case 1:
			return getInvalidRule1Value(setTooltip);
		case 2:
			return getInvalidRule2Value(setTooltip);
		case 3:
			return getInvalidRule3Value(setTooltip);
		case 4:
			return getInvalidRule4Value(setTooltip);
		case 5:
			return getInvalidRule5Value(setTooltip);
		case 6:
			return getInvalidRule6Value(setTooltip);
		case 7:
			return getInvalidRule7Value(setTooltip);
		case 8:
			return getInvalidRule8Value(setTooltip);
		case 9:
			return getInvalidRule9Value(setTooltip);
		}
		return 0f;
	}
	return Float.valueOf(alvStr);
}

	private JRadioButton getInvalidIndependentRadioButton() {
		if (invalidIndependentRadioButton == null) {
			invalidIndependentRadioButton = new JRadioButton();
			invalidIndependentRadioButton.setText(LeonardoMessages.getString("ErwerbPanel.independent"));
			invalidIndependentRadioButton.addActionListener(e -> {
				// Null means the mode is not yet initialised, so the click is ignored, as it is
				// when the mode is already independent.
				if (isInvalidIndependent == null || isInvalidIndependent) {//Anfang or selbststandig already
					return;
				}

				int result = LeoAlert.showWarning(this, "resetAnbWarning", "", null);
				// Any answer other than 0 reverts both buttons and leaves isInvalidIndependent
				// unchanged.
				if (result != 0) {
					getInvalidEmployeeRadioButton().setSelected(true);
					invalidIndependentRadioButton.setSelected(false);
					return;
				}

				// Switching mode resets the selection to "keine" and restores all defaults for
				// independents.
				isInvalidIndependent = true;
				getInvalidKeineRadioButton().setSelected(true);
				showHideInvalidIndependent(false);
				restoreInvalidDefaults(true);
			});
		}
		return invalidIndependentRadioButton;
	}

	/**
	 * Same switch as the independent button, without the confirmation dialog.
	 */
	private void doInvalidIndependentNoWarningAction() {
		if (isInvalidIndependent == null || isInvalidIndependent) {//Anfang or selbststandig already
			return;
		}
		isInvalidIndependent = true;
		getInvalidKeineRadioButton().setSelected(true);
		showHideInvalidIndependent(false);
		restoreInvalidDefaults(true);
	}

	/**
	 * Same switch as the employee button, without the confirmation dialog.
	 */
	private void doInvalidEmployeeNoWarningAction() {
		if (isInvalidIndependent == null || !isInvalidIndependent) {//Anfang or angestellt already
			return;
		}
		isInvalidIndependent = false;
		getInvalidNachBvgRadioButton().setSelected(true);
		showHideInvalidIndependent(true);
		restoreInvalidDefaults(false);
	}

	private JRadioButton getInvalidEmployeeRadioButton() {
		if (invalidEmployeeRadioButton == null) {
			invalidEmployeeRadioButton = new JRadioButton();
			invalidEmployeeRadioButton.setText(LeonardoMessages.getString("ErwerbPanel.employee"));
			invalidEmployeeRadioButton.setSelected(true);
			invalidEmployeeRadioButton.addActionListener(e -> {
				if (isInvalidIndependent == null || !isInvalidIndependent) {//Anfang or angestellt already
					return;
				}

				int result = LeoAlert.showWarning(this, "resetAnbWarning", "", null);
				// A declined warning keeps the independent selection.
				if (result != 0) {
					invalidEmployeeRadioButton.setSelected(false);
					getInvalidIndependentRadioButton().setSelected(true);
					return;
				}
				isInvalidIndependent = false;
				getInvalidNachBvgRadioButton().setSelected(true);
				showHideInvalidIndependent(true);
				restoreInvalidDefaults(false);
			});
		}
		return invalidEmployeeRadioButton;
	}

    private boolean isAlvRed() {
		Float alvDefaultValue = getInvalidDefaultAlvValue();
		if (alvDefaultValue != null) {
			// Float.equals compares exactly, so the default is rounded before it is compared with
			// the parsed field text.
			alvDefaultValue = (float)round(alvDefaultValue, 1000);
		}
		Float value = null;
		try {
			value = Float.valueOf(getHanbInvalidAlv().getText());
		}
		catch (Exception e) {
			// unparsable text counts as differing from the default
		}
    	// With no data row, or with field text that doesn't parse, the field is always reported as
    	// differing.
    	return alvDefaultValue == null || !alvDefaultValue.equals(value);
    }

}
