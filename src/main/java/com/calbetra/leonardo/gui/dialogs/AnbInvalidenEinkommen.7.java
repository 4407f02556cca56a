package com.calbetra.leonardo.gui.dialogs;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.swing.IFFloatField;
import com.calbetra.swing.IFIntegerField;
import com.calbetra.swing.event.InputValueEvent;
import com.calbetra.swing.event.InputValueListener;
import ifactory.leonardo.model.NamedInteger;
import ifactory.leonardo.model.NamedPerson;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Panel for the invalid income part of the ANB calculation. It keeps the derived amounts, totals
 * and percentages in step as inputs change.
 */
public class AnbInvalidenEinkommen extends javax.swing.JPanel implements InputValueListener {

	private KalkulatorANB20 kalkulatorAnb20;
	private javax.swing.JRadioButton invalidNachBvgRadioButton;
	private AnbBeitragssaetzeTableModel invalidBeitragssaetzeTableModel;
	private IFIntegerField hanbInvalidBvbetr;
	private IFFloatField hanbInvalidRisikopraemie;
	private IFIntegerField hanbInvalidRisikopraemieBetr;
	private IFIntegerField hanbInvalidTotalbetr;
	private IFIntegerField hanbInvalidBerufsauslagen;
	private IFFloatField hanbInvalidBerufsauslagenGrad;
	private IFIntegerField hanbInvalidTotalAbzuege;
	private IFFloatField hanbInvalidTotalproz;
	private javax.swing.JLabel invalidBvPercentLabel;
	private javax.swing.JLabel invalidRisikopraemieLabel;
	private IFIntegerField hanbInvalidMassgebenderLohnRisikopraemie;
	private JLabel invalidRisikopraemiePercentLabel;

	/**
	 * Each holds the last value passed to setValue of the matching amount field.
	 */
	private Number realInvalidBvBetr;
	private Number realInvalidRisikopraemieBetr;
	private Number realInvalidBerufsauslagenBetr;

	/**
	 * Creates the field for the relevant BV wage. Its text is painted red as
	 * soon as the value differs from the wage calculated from the gross income
	 * (or from 0 in a pensioner period).
	 */
	private IFIntegerField getInvalidMassgebenderLohnBvIFIntegerField() {
		return new IFIntegerField() {

			// The expected wage is derived from the gross field's text. If either text fails to
			// parse, the value stays null and the field paints red.
			public void paint(Graphics g) {
				Number val = null;
				try {
					val = Integer.valueOf(KalkulatorANB20.extractDigits(getHanbInvalidBrutto().getText()));
					val = calculateInvalidBvLohn(val);
				} catch (Exception e) {
				}
				Number lohnValue = null;
				try {
					lohnValue = Integer.valueOf(KalkulatorANB20.extractDigits(this.getText()));
				} catch (Exception e) {

				}

				// In a pensioner period the expected wage is 0, whatever the gross.
				if (kalkulatorAnb20.isRentnerPeriod()) {
					val = 0;
				}

				if (lohnValue != null && val != null
						&& lohnValue.longValue() == val.longValue()) {
					ensureBlackForeground();
				} else {
					ensureRedForeground();
				}

				super.paint(g);
			}

			private void ensureRedForeground() {
				// The colour is set only when it differs, so painting does not reset it on every
				// pass.
				if (!getForeground().equals(KalkulatorANB20.NON_DEFAULT_VALUE_COLOR)) {
					setForeground(KalkulatorANB20.NON_DEFAULT_VALUE_COLOR);
				}

			}

			private void ensureBlackForeground() {
				if (!getForeground().equals(Color.BLACK)) {
					setForeground(Color.black);
				}

			}

		};
	}

	/**
	 * BV amount = wage * percent / 100, for example 80000 * 7.5 / 100 = 6000. If either input is
	 * empty the NullPointerException clears the amount, and the totals are recomputed in both
	 * cases.
	 */
	private void updateInvalidBVBetr() {
		try {
			Number lohn = this.getHanbInvalidMassgebenderLohnBv().getValue();
			Number lBV = this.getHanbInvalidBv().getValue();
			this.getHanbInvalidBvbetr().setValue(lohn.floatValue() * lBV.floatValue() / 100.0F);
		} catch (NullPointerException npe) {
			this.getHanbInvalidBvbetr().setValue(null);
		}
		updateTotals();
	}

	/**
	 * Result field, not editable. Its setValue also records the value in realInvalidBvBetr.
	 */
	private IFIntegerField getHanbInvalidBvbetr() {
		if (hanbInvalidBvbetr == null) {
			hanbInvalidBvbetr = new IFIntegerField() {
				public void setValue(Object value) {
					realInvalidBvBetr = (Number) value;
					super.setValue(value);
				}
			};
			hanbInvalidBvbetr.setName("hanb_invalidBvbetr");
			hanbInvalidBvbetr.setHorizontalAlignment(SwingConstants.RIGHT);
			hanbInvalidBvbetr.setColumns(8);
			hanbInvalidBvbetr.setEditable(false);
			hanbInvalidBvbetr.setBackground(LeoColors.RESULTFIELD_COLOR);
		}
		return hanbInvalidBvbetr;
	}

	/**
	 * Does nothing until the owner frame exists. The order matters: the deduction total reads the
	 * contribution total, and the percentage reads the deduction total.
	 */
	public void updateTotals() {
		if (kalkulatorAnb20.getOwnerFrame() == null)
			return;
		updateInvalidTotal();
		updateInvalidTotalAbzuege();
		updateInvalidTotalPerc();
		kalkulatorAnb20.updateErgebnis();
	}

	/**
	 * Same chain as updateTotals, but it also runs before an owner frame exists.
	 */
	public void updateTotalsUnconditionally() {
		updateInvalidTotal();
		updateInvalidTotalAbzuege();
		updateInvalidTotalPerc();
		kalkulatorAnb20.updateErgebnisUnconditionally();
	}

	/**
	 * Sums the contribution amounts that apply to the current case. Unemployment and BV or risk
	 * premium amounts count only outside a pensioner period, and unemployment and NBU only when
	 * the independent button is not selected. UVGF counts only when it is selected.
	 */
	private void updateInvalidTotal() {
		boolean isAllesNull = true;
		Number lAhvIvEoBetr = this.getHanbInvalidAhvIvEoBetr().getValue();
		Number lALVBetr = this.getHanbInvalidAlvBetr().getValue();
		// A hidden BV or risk premium field does not count, even if it still holds a value.
		Number lBVBetr = this.getHanbInvalidBvbetr().isVisible() ? this.getHanbInvalidBvbetr().getValue() : null;
		Number lRisikopraemieBetr = this.getHanbInvalidRisikopraemieBetr().isVisible() ? this.getHanbInvalidRisikopraemieBetr().getValue() : null;
		Number lNBUBetr = this.getHanbInvalidNbuBetr().getValue();
		Number lUvgfBetr = this.getHanbInvalidUvgfBetr().getValue();
		Number lKtgBetr = this.getHanbInvalidKtgBetr().getValue();
		Number andereBetr = this.getHanbInvalidAndereBetr().getValue();
		// Each amount is cut to its int part before adding, so 100.7 plus 200.6 gives 300.
		Number lTotal = 0;
		if (lAhvIvEoBetr != null) {
			lTotal = lTotal.intValue() + lAhvIvEoBetr.intValue();
			isAllesNull = false;
		}
		boolean rentnerPeriod = kalkulatorAnb20.isRentnerPeriod();
		if (!this.getInvalidIndependentRadioButton().isSelected() && !rentnerPeriod && lALVBetr != null) {
			lTotal = lTotal.intValue() + lALVBetr.intValue();
			isAllesNull = false;
		}
		if (!rentnerPeriod && lBVBetr != null) {
			lTotal = lTotal.intValue() + lBVBetr.intValue();
			isAllesNull = false;
		}
		if (!rentnerPeriod && lRisikopraemieBetr != null) {
			lTotal = lTotal.intValue() + lRisikopraemieBetr.intValue();
			isAllesNull = false;
		}
		if (lKtgBetr != null) {
			lTotal = lTotal.intValue() + lKtgBetr.intValue();
			isAllesNull = false;
		}
		if (!this.getInvalidIndependentRadioButton().isSelected() && lNBUBetr != null) {
			lTotal = lTotal.intValue() + lNBUBetr.intValue();
			isAllesNull = false;
		}
		if (this.getInvalidIndependentRadioButton().isSelected() && lUvgfBetr != null) {
			lTotal = lTotal.intValue() + lUvgfBetr.intValue();
			isAllesNull = false;
		}
		if (andereBetr != null) {
			lTotal = lTotal.intValue() + andereBetr.intValue();
			isAllesNull = false;
		}
		// If no amount was present the total is cleared rather than shown as 0.
		setValueInHanbInvalidTotalbetr(isAllesNull, lTotal);
	}

	private void setValueInHanbInvalidTotalbetr(boolean isAllesNull, Number lTotal) {
		this.getHanbInvalidTotalbetr().setValue(isAllesNull ? null : lTotal);
	}

	/**
	 * Percentage limited to 0..100 and shown with exactly three decimals.
	 */
	private IFFloatField getHanbInvalidRisikopraemie() {
		if (hanbInvalidRisikopraemie == null) {
			hanbInvalidRisikopraemie = new IFFloatField();
			hanbInvalidRisikopraemie.setName("hanb_invalidRisikopraemie");
			hanbInvalidRisikopraemie.setMaximumValue(100.0);
			hanbInvalidRisikopraemie.setMinimumValue(0.0);
			hanbInvalidRisikopraemie.setHorizontalAlignment(SwingConstants.RIGHT);
			hanbInvalidRisikopraemie.setMinimumFractionDigits(3);
			hanbInvalidRisikopraemie.setMaximumFractionDigits(3);
			hanbInvalidRisikopraemie.setColumns(8);
		}
		return hanbInvalidRisikopraemie;
	}

	/**
	 * Unlike the BV amount, this field stays editable, and its setValue records the value in
	 * realInvalidRisikopraemieBetr.
	 */
	private IFIntegerField getHanbInvalidRisikopraemieBetr() {
		if (hanbInvalidRisikopraemieBetr == null) {
			hanbInvalidRisikopraemieBetr = new IFIntegerField() {
				public void setValue(Object value) {
					realInvalidRisikopraemieBetr = (Number) value;
					super.setValue(value);
				}
			};
			hanbInvalidRisikopraemieBetr.setName("hanb_invalidRisikopraemieBetrr");
			hanbInvalidRisikopraemieBetr.setHorizontalAlignment(SwingConstants.RIGHT);
			hanbInvalidRisikopraemieBetr.setColumns(8);
		}
		return hanbInvalidRisikopraemieBetr;
	}

	private IFIntegerField getHanbInvalidTotalbetr() {
		if (hanbInvalidTotalbetr == null) {
			hanbInvalidTotalbetr = new IFIntegerField();
			hanbInvalidTotalbetr.setName("hanb_invalidTotalbetr");
			hanbInvalidTotalbetr.setBackground(LeoColors.RESULTFIELD_COLOR);
			hanbInvalidTotalbetr.setEditable(false);
			hanbInvalidTotalbetr.setHorizontalAlignment(SwingConstants.RIGHT);
			hanbInvalidTotalbetr.setColumns(8);
		}
		return hanbInvalidTotalbetr;
	}

	/**
	 * Adds professional expenses to the contribution total. A missing side counts as absent, not
	 * as 0, and the result is null only when both are missing.
	 */
	private void updateInvalidTotalAbzuege() {
		Number total = getHanbInvalidTotalbetr().getValue();
		Number berufsauslagen = getHanbInvalidBerufsauslagen().getValue();

		if (berufsauslagen == null)
			getHanbInvalidTotalAbzuege().setValue(total);
		else {
			if (total == null)
				getHanbInvalidTotalAbzuege().setValue(berufsauslagen);
			else {
				int totalAbzuege = total.intValue() + berufsauslagen.intValue();
				getHanbInvalidTotalAbzuege().setValue(totalAbzuege);
			}
		}
	}

	private IFIntegerField getHanbInvalidBerufsauslagen() {
		if (hanbInvalidBerufsauslagen == null) {
			hanbInvalidBerufsauslagen = getInvalidBerufslagenIFIntegerField();
			hanbInvalidBerufsauslagen.setHorizontalAlignment(SwingConstants.RIGHT);
			hanbInvalidBerufsauslagen.setColumns(8);
		}
		return hanbInvalidBerufsauslagen;
	}

	private IFIntegerField getInvalidBerufslagenIFIntegerField() {
		return new IFIntegerField() {

			public void paint(Graphics g) {
				// The text is painted black only while it equals the calculated default. An empty
				// or unparsable text, or a missing default, paints red.
				Long defaultValue = getInvalidCalculatedBerufsauslagenBetrag();

				Long value = null;
				try {
					value = Long.valueOf(KalkulatorANB20.extractDigits(this.getText()));
				} catch (Exception e) {

				}

				if (defaultValue != null && defaultValue.equals(value)) {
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

			public void setValue(Object value) {
				realInvalidBerufsauslagenBetr = (Number) value;
				super.setValue(value);
			}

		};
	}

	/**
	 * Default professional expenses: gross * percent / 100, rounded, for example 60000 * 3 / 100 =
	 * 1800. Returns null when either input is empty.
	 */
	private Long getInvalidCalculatedBerufsauslagenBetrag() {
		try {
			Number lBrutto = this.getHanbInvalidBrutto().getValue();
			Number lPercent = this.getHanbInvalidBerufsauslagenGrad().getValue();
			return Math.round(lBrutto.floatValue() * lPercent.floatValue() / 100.0);
		} catch (NullPointerException e) {
			return null;
		}
	}

	/**
	 * Percentage of gross for professional expenses, limited to 0..100 with three decimals.
	 */
	private IFFloatField getHanbInvalidBerufsauslagenGrad() {
		if (hanbInvalidBerufsauslagenGrad == null) {
			hanbInvalidBerufsauslagenGrad = new IFFloatField();
			hanbInvalidBerufsauslagenGrad.setHorizontalAlignment(SwingConstants.RIGHT);
			hanbInvalidBerufsauslagenGrad.setColumns(8);
			hanbInvalidBerufsauslagenGrad.setMaximumValue(100.0);
			hanbInvalidBerufsauslagenGrad.setMinimumValue(0.0);
			hanbInvalidBerufsauslagenGrad.setMinimumFractionDigits(3);
			hanbInvalidBerufsauslagenGrad.setMaximumFractionDigits(3);
		}
		return hanbInvalidBerufsauslagenGrad;
	}

	private IFIntegerField getHanbInvalidTotalAbzuege() {
		if (hanbInvalidTotalAbzuege == null) {
			hanbInvalidTotalAbzuege = new IFIntegerField();
			hanbInvalidTotalAbzuege.setName("hanb_invalidTotalproz");
			hanbInvalidTotalAbzuege.setBackground(LeoColors.RESULTFIELD_COLOR);
			hanbInvalidTotalAbzuege.setEditable(false);
			hanbInvalidTotalAbzuege.setHorizontalAlignment(SwingConstants.RIGHT);
			hanbInvalidTotalAbzuege.setColumns(8);
		}
		return hanbInvalidTotalAbzuege;
	}

	/**
	 * Percentage of gross taken by the deductions, clamped to 0..100. For example, 12000 of 80000
	 * gives 15.0. A gross of 0 or less gives 0 instead of dividing, and a missing gross or
	 * deduction total clears the field.
	 */
	private void updateInvalidTotalPerc() {
		try {
			double brutto = getHanbInvalidBrutto().getValue().doubleValue();
			double totalAbzuege = getHanbInvalidTotalAbzuege().getValue().doubleValue();
			Number invalidRealProz = null;
			if (brutto <= 0) {
				invalidRealProz = 0.0F;
				this.getHanbInvalidTotalproz().setValue(invalidRealProz);
			}
			else {
				invalidRealProz = (float) Math.min(100.0, (totalAbzuege * 100.0 / brutto));
				invalidRealProz = Math.max(0.0F, invalidRealProz.floatValue());
				this.getHanbInvalidTotalproz().setValue(invalidRealProz);
			}
		} catch (NullPointerException npe) {
			this.getHanbInvalidTotalproz().setValue(null);
		}
	}

	private IFFloatField getHanbInvalidTotalproz() {
		if (hanbInvalidTotalproz == null) {
			hanbInvalidTotalproz = new IFFloatField() {
				// Clamps every value to 0..100, whoever sets it; non-numbers pass unchanged.
				public void setValue(Object value) {
					if (value instanceof Number) {
						double val = ((Number) value).doubleValue();
						if (val < 0) {
							value = 0.0;
						}
						else {
							if (val > 100.0) {
								value = 100.0;
							}
						}
					}
					super.setValue(value);
				}
			};
			hanbInvalidTotalproz.setName("hanb_invalidTotalproz");
			hanbInvalidTotalproz.setBackground(LeoColors.RESULTFIELD_COLOR);
			hanbInvalidTotalproz.setEditable(false);
			hanbInvalidTotalproz.setHorizontalAlignment(SwingConstants.RIGHT);
			hanbInvalidTotalproz.setColumns(8);
		}
		return hanbInvalidTotalproz;
	}

	/**
	 * Looks up the BV percentage for the harmed person's age (and sex) at the
	 * start of the period in the contribution rates table.
	 */
	private Float getInvalidNachReglementBvPercent() {
		NamedPerson lPerson = (NamedPerson) kalkulatorAnb20.getModel().getValueContainer("harmed");
		int lSex = ((Integer) ((NamedInteger) lPerson.getField("sex")).getValue()).intValue();
		java.util.Calendar birthCal = lPerson.getBirthdate();

		java.util.Calendar lDate = kalkulatorAnb20.getPeriod().getFromDate();

		// Without a period start or a rates table no percentage can be looked up, so null is
		// returned.
		if (lDate == null)
			return null;
		if (invalidBeitragssaetzeTableModel == null)
			return null;

		// Age is the difference of calendar years only, so month and day of birth are ignored.
		// Under 25 gives 0, rows 0 to 3 of column 2 cover 25-34, 35-44, 45-54 and 55 and over, and
		// past 65 (sex 0) or 64 (sex 1) the rate is 0 again.
		int years = lDate.get(java.util.Calendar.YEAR) - birthCal.get(java.util.Calendar.YEAR);
		if (years < 25)
			return 0.0F;
		else if (years < 35)
			return (Float) invalidBeitragssaetzeTableModel.getValueAt(0, 2);
		else if (years < 45)
			return (Float) invalidBeitragssaetzeTableModel.getValueAt(1, 2);
		else if (years < 55)
			return (Float) invalidBeitragssaetzeTableModel.getValueAt(2, 2);
		else if (lSex == 0 && years <= 65)
			return (Float) invalidBeitragssaetzeTableModel.getValueAt(3, 2);
		else if (lSex == 1 && years <= 64)
			return (Float) invalidBeitragssaetzeTableModel.getValueAt(3, 2);
		else
			return 0.0F;
	}

	private javax.swing.JLabel getInvalidBvPercentLabel() {
		if (invalidBvPercentLabel == null) {
			invalidBvPercentLabel = new javax.swing.JLabel("%");
		}
		return invalidBvPercentLabel;
	}

	private javax.swing.JLabel getInvalidRisikopraemieLabel() {
		if (invalidRisikopraemieLabel == null) {
			invalidRisikopraemieLabel = new javax.swing.JLabel();
			invalidRisikopraemieLabel.setName("invalidRisikoPraemieLabel");
			invalidRisikopraemieLabel.setText(LeonardoMessages.getString("kalkulator.anb20.risikopraemie"));
		}
		return invalidRisikopraemieLabel;
	}

	private IFIntegerField getHanbInvalidMassgebenderLohnRisikopraemie() {
		if (hanbInvalidMassgebenderLohnRisikopraemie == null) {
			hanbInvalidMassgebenderLohnRisikopraemie = getInvalidMassgebenderLohnRisikopraemieIFIntegerField();
			hanbInvalidMassgebenderLohnRisikopraemie.setName("hanb_invalidMassgebenderLohnRisikopraemie");
			hanbInvalidMassgebenderLohnRisikopraemie.setHorizontalAlignment(SwingConstants.RIGHT);
			hanbInvalidMassgebenderLohnRisikopraemie.setColumns(8);

			// An emptied field falls back to the wage calculated from the valid income
			hanbInvalidMassgebenderLohnRisikopraemie.addActionListener(e -> {
				if (hanbInvalidMassgebenderLohnRisikopraemie.getText().trim().isEmpty()) {
					Number val = null;
					// Any failure in reading or calculating leaves the value null, so the field is
					// set empty.
					try {
						val = getHanbInvalidDetailsValideneinkommen().getValue();
						val = calculateInvalidBvLohn(val);
					} catch (Exception e1) {
					}
					hanbInvalidMassgebenderLohnRisikopraemie.setValue(val);
					// Fired by hand so the dependent amounts and totals follow the fallback value.
					inputValueChanged(new InputValueEvent(hanbInvalidMassgebenderLohnRisikopraemie));
				}
			});

			hanbInvalidMassgebenderLohnRisikopraemie.addFocusListener(new FocusListener() {

				@Override
				public void focusLost(FocusEvent e) {
					// Leaving the field empty falls back to the calculated wage in the same way as
					// pressing enter.
					if (hanbInvalidMassgebenderLohnRisikopraemie.getText().trim().isEmpty()) {
						Number val = null;
						try {
							val = getHanbInvalidDetailsValideneinkommen().getValue();
							val = calculateInvalidBvLohn(val);
						} catch (Exception e1) {
						}
						hanbInvalidMassgebenderLohnRisikopraemie.setValue(val);
						inputValueChanged(new InputValueEvent(hanbInvalidMassgebenderLohnRisikopraemie));
					}
				}
				
				@Override
				public void focusGained(FocusEvent e) {
				}
			});
		}
		return hanbInvalidMassgebenderLohnRisikopraemie;
	}
	
	private IFIntegerField getInvalidMassgebenderLohnRisikopraemieIFIntegerField() {
		return new IFIntegerField() {

			// Same comparison as the BV wage field: black only when the text equals the wage from
			// the gross, or 0 in a pensioner period.
			public void paint(Graphics g) {
				Number val = null;
				try {
					val = Integer.valueOf(KalkulatorANB20.extractDigits(getHanbInvalidBrutto().getText()));
					val = calculateInvalidBvLohn(val);
				} catch (Exception e) {
				}
				Number lohnValue = null;
				try {
					lohnValue = Integer.valueOf(KalkulatorANB20.extractDigits(this.getText()));
				} catch (Exception e) {

				}

				if (kalkulatorAnb20.isRentnerPeriod()) {
					val = 0;
				}

				if (lohnValue != null && val != null
						&& lohnValue.longValue() == val.longValue()) {
					ensureBlackForeground();
				} else {
					ensureRedForeground();
				}

				super.paint(g);
			}

			private void ensureRedForeground() {
				if (!getForeground().equals(KalkulatorANB20.NON_DEFAULT_VALUE_COLOR)) {
					setForeground(KalkulatorANB20.NON_DEFAULT_VALUE_COLOR);
				}

			}

			private void ensureBlackForeground() {
				if (!getForeground().equals(Color.BLACK)) {
					setForeground(Color.black);
				}

			}

		};
	}

	private JLabel getInvalidRisikopraemiePercentLabel() {
		if (invalidRisikopraemiePercentLabel == null) {
			invalidRisikopraemiePercentLabel = new JLabel("%");
		}
		return invalidRisikopraemiePercentLabel;
	}

	/**
	 * The fields count as read-only while the BVG button is selected.
	 */
	private boolean isInvalidReadOnly() {
		return invalidNachBvgRadioButton.isSelected();
	}

	/**
	 * The wage must be set before the premium amount is recomputed, because that amount depends on
	 * it.
	 */
	private void updateInvalidMassgebenderRisikopraemieLohn() {
		Number val = getHanbInvalidBrutto().getValue();
		val = calculateInvalidBvLohn(val);
		getHanbInvalidMassgebenderLohnRisikopraemie().setValue(val);
		updateInvalidRisikopraemieBetr();
	}
} // AnbInvalidenEinkommen
