package com.calbetra.leonardo.gui.dialogs;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.swing.IFFloatField;
import com.calbetra.swing.IFIntegerField;
import com.calbetra.swing.event.InputValueEvent;
import com.calbetra.swing.event.InputValueListener;
import ifactory.leonardo.model.NamedInteger;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.NamedVector;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Valid-income section of the ANB dialog: the BVG and risk-premium fields, the deduction totals,
 * and the percentage and wage helpers.
 */
public class AnbValidenEinkommen extends JPanel implements InputValueListener {

	private KalkulatorANB20 kalkulatorAnb20;

	private JRadioButton validNachBvgRadioButton;

	private AnbBeitragssaetzeTableModel validBeitragssaetzeTableModel;

	private IFFloatField hanbValidRisikopraemie;

	private IFIntegerField hanbValidTotalBetr;

	private IFIntegerField hanbValidBerufsauslagen;

	private IFFloatField hanbValidBerufsauslagenGrad;

	private IFIntegerField hanbValidTotalAbzuege;

	private IFFloatField hanbValidTotalProz;

	private JLabel validRisikopraemieLabel;
	private IFIntegerField hanbValidMassgebenderLohnRisikopraemie;
	private Number realValidRisikopraemieBetr;

	private void updateValidBVBetr() {
		try {
			Number lohn = getHanbValidMassgebenderLohnBv().getValue();
			Number lBV = getHanbValidBv().getValue();
			// A missing wage or rate raises the NullPointerException and clears the amount.
			// Example: wage 80000 at 7.5 % gives 6000.
			getHanbValidBvBetr().setValue((lohn.floatValue() * lBV.floatValue()) / 100);
		} catch (NullPointerException npe) {
			getHanbValidBvBetr().setValue(null);
		}

		// Update alle totale betreffen dieses eingekommens
		updateTotals();

	}

	private IFIntegerField hanbValidBvBetr;
	private Number realValidBvBetr;

	private JLabel validBvPercentLabel;

	private Number realValidBerufsauslagenBetr;

	private IFIntegerField getHanbValidBvBetr() {
		if (hanbValidBvBetr == null) {
			hanbValidBvBetr = new IFIntegerField() {
				@Override
				public void setValue(Object value) {
					// Keeps the value as passed before the field formats it.
					realValidBvBetr = (Number) value;
					super.setValue(value);
				}
			};
			hanbValidBvBetr.setName("hanb_validBvbetr");
			hanbValidBvBetr.setHorizontalAlignment(IFIntegerField.RIGHT);
			hanbValidBvBetr.setColumns(8);
			hanbValidBvBetr.setEditable(false);
			hanbValidBvBetr.setBackground(LeoColors.RESULTFIELD_COLOR);

		}
		return hanbValidBvBetr;
	}

	/**
	 * Updates all the totals (carries through to results); does nothing while there is no owner frame.
	 */
	public void updateTotals() {
		// Without an owner frame nothing is recalculated; use updateTotalsUnconditionally to force
		// it.
		if (kalkulatorAnb20.getOwnerFrame() == null)
			return;
		// Order matters: the deduction total reads the contribution total, and the percentage
		// reads the deduction total.
		updateValidTotal();
		updateValidTotalAbzuege();
		updateValidTotalPerc();
		kalkulatorAnb20.updateErgebnis();

	}

	/**
	 * 'Forces' the updates that {@link #updateTotals()} skips while the owner frame is null.
	 */
	public void updateTotalsUnconditionally() {
		updateValidTotal();
		updateValidTotalAbzuege();
		updateValidTotalPerc();
		kalkulatorAnb20.updateErgebnisUnconditionally();
	}

	private void updateValidTotal() {
		boolean isAllesNull = true;
		Number lAhvIvEoBetr = getHanbValidAhvIvEoBetr().getValue();
		Number lALVBetr = getHanbValidAlvBetr().getValue();
		// BV and risk-premium amounts count only while their fields are visible; a hidden field
		// adds nothing even if it holds a value.
		Number lBVBetr =
				getHanbValidBvBetr()
						.isVisible() ? getHanbValidBvBetr().getValue()
								: null;
		Number lRisikopraemieBetr = getRisikopraemieBetrValue();
		Number lNBUBetr = getHanbValidNbuBetr().getValue();
		Number lUvgfBetr = getHanbValidUvgfBetr().getValue();
		Number lKtgBetr = getHanbValidKtgBetr().getValue();
		Number andereBetr = getHanbValidAndereBetr().getValue();
		// Each addend is cut to its integer part before summing, so fractional amounts never reach
		// the total.
		Number lTotal = 0;
		if (lAhvIvEoBetr != null) {
			lTotal = lTotal.intValue() + lAhvIvEoBetr.intValue();
			isAllesNull = false;
		}
		// In a pensioner period only AHV/IV/EO, KTG, NBU or UVGF and other contributions count;
		// ALV, BV and risk premium are left out.
		boolean rentnerPeriod = kalkulatorAnb20.isRentnerPeriod();
		if (!getValidIndependentRadioButton().isSelected() && !rentnerPeriod) {
			if (lALVBetr != null) {
				lTotal = lTotal.intValue() + lALVBetr.intValue();
				isAllesNull = false;
			}
		}
		if (!rentnerPeriod) {
			if (lBVBetr != null) {
				lTotal = lTotal.intValue() + lBVBetr.intValue();
				isAllesNull = false;
			}
		}
		if (!rentnerPeriod) {
			if (lRisikopraemieBetr != null) {
				lTotal = lTotal.intValue() + lRisikopraemieBetr.intValue();
				isAllesNull = false;
			}
		}
		if (lKtgBetr != null) {
			lTotal = lTotal.intValue() + lKtgBetr.intValue();
			isAllesNull = false;
		}

		// wenn heikman Arbeitnehmer; NBUBetr mitrechnen
		if (!getValidIndependentRadioButton().isSelected()) {
			if (lNBUBetr != null) {
				lTotal = lTotal.intValue() + lNBUBetr.intValue();
				isAllesNull = false;
			}
		}

		// wenn heikman selbstaendig; UvgfBetr mitrechnen
		if (getValidIndependentRadioButton().isSelected()) {
			if (lUvgfBetr != null) {
				lTotal = lTotal.intValue() + lUvgfBetr.intValue();
				isAllesNull = false;
			}
		}

		if (andereBetr != null) {
			lTotal = lTotal.intValue() + andereBetr.intValue();
			isAllesNull = false;
		}

		// If every counted amount is null, the total is cleared to null rather than shown as 0.
		setValueInHanbValidTotalBetrField(isAllesNull, lTotal);
	}

	private void setValueInHanbValidTotalBetrField(boolean isAllesNull, Number lTotal) {
		getHanbValidTotalBetr().setValue(isAllesNull ? null : lTotal);
	}

	private Number getRisikopraemieBetrValue() {
		return getHanbValidRisikopraemieBetr().isVisible() ? getHanbValidRisikopraemieBetr().getValue() : null;

	}

	private IFFloatField getHanbValidRisikopraemie() {
		if (hanbValidRisikopraemie == null) {
			hanbValidRisikopraemie = new IFFloatField();
			hanbValidRisikopraemie.setName("hanb_validRisikopraemie");
			hanbValidRisikopraemie.setMaximumValue(100.0);
			hanbValidRisikopraemie.setMinimumValue(0.0);
			hanbValidRisikopraemie.setHorizontalAlignment(IFFloatField.RIGHT);
			hanbValidRisikopraemie.setMinimumFractionDigits(3);
			hanbValidRisikopraemie.setMaximumFractionDigits(3);
			hanbValidRisikopraemie.setColumns(8);
		}
		return hanbValidRisikopraemie;
	}

	private IFIntegerField hanbValidRisikopraemieBetr;

	private IFIntegerField getHanbValidRisikopraemieBetr() {
		if (hanbValidRisikopraemieBetr == null) {
			hanbValidRisikopraemieBetr = new IFIntegerField() {
				@Override
				public void setValue(Object value) {
					realValidRisikopraemieBetr = (Number) value;
					super.setValue(value);
				}
			};
			hanbValidRisikopraemieBetr.setName("hanb_validRisikopraemieBetrr");
			hanbValidRisikopraemieBetr.setHorizontalAlignment(IFIntegerField.RIGHT);
			hanbValidRisikopraemieBetr.setColumns(8);
		}
		return hanbValidRisikopraemieBetr;
	}

	private IFIntegerField getHanbValidTotalBetr() {
		if (hanbValidTotalBetr == null) {
			hanbValidTotalBetr = new IFIntegerField();
			hanbValidTotalBetr.setName("hanb_validTotalbetr");
			hanbValidTotalBetr.setBackground(LeoColors.RESULTFIELD_COLOR);
			hanbValidTotalBetr.setEditable(false);
			hanbValidTotalBetr.setHorizontalAlignment(IFIntegerField.RIGHT);
			hanbValidTotalBetr.setColumns(8);
		}
		return hanbValidTotalBetr;
	}

	private void updateValidTotalAbzuege() {
		Number total = getHanbValidTotalBetr().getValue();
		Number berufsauslagen = getHanbValidBerufsauslagen().getValue();
		// One null side yields the other side unchanged; both null yields null.
		if (berufsauslagen == null) {
			getHanbValidTotalAbzuege().setValue(total);
		} else if (total == null) {
			getHanbValidTotalAbzuege().setValue(berufsauslagen);
		} else {
			int totalAbzuege = total.intValue() + berufsauslagen.intValue();
			getHanbValidTotalAbzuege().setValue(totalAbzuege);
		}
	}

	// Berufsauslagen

	private IFIntegerField getHanbValidBerufsauslagen() {
		if (hanbValidBerufsauslagen == null) {
			hanbValidBerufsauslagen = getValidBerufsauslagenIFIntegerField();
			hanbValidBerufsauslagen.setHorizontalAlignment(IFIntegerField.RIGHT);
			hanbValidBerufsauslagen.setColumns(8);
		}
		return hanbValidBerufsauslagen;
	}

	private IFIntegerField getValidBerufsauslagenIFIntegerField() {
		return new IFIntegerField() {
			@Override
			public void paint(Graphics g) {
				// Black while the typed text equals the rounded default (gross times grade / 100);
				// any other or unparsable text shows the non-default colour.
				Long defaultValue = getValidCalculatedBerufsauslagenBetrag();
				Long value = null;
				try {
					value =
							Long.valueOf(KalkulatorANB20.extractDigits(getHanbValidBerufsauslagen().getText()));
				} catch (Exception e) {
				}
				if (defaultValue != null && defaultValue.equals(value)) {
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

			@Override
			public void setValue(Object value) {
				realValidBerufsauslagenBetr = (Number) value;
				super.setValue(value);
			}
		};

	}

	private Long getValidCalculatedBerufsauslagenBetrag() {
		try {
			Number lBrutto = getHanbValidBrutto().getValue();
			Number lPercent = getHanbValidBerufsauslagenGrad().getValue();
			// Rounded to whole units. Example: gross 60000 at 12.5 % gives 7500.
			return Math.round((lBrutto.floatValue() * lPercent.floatValue()) / 100.0);
		} catch (NullPointerException e) {
			return null;
		}
	}

	// Erwerbsausfall Berufsauslagen Grad % BEGIN
	private IFFloatField getHanbValidBerufsauslagenGrad() {
		if (hanbValidBerufsauslagenGrad == null) {
			hanbValidBerufsauslagenGrad = new IFFloatField();
			hanbValidBerufsauslagenGrad.setHorizontalAlignment(IFFloatField.RIGHT);
			hanbValidBerufsauslagenGrad.setColumns(8);
			hanbValidBerufsauslagenGrad.setMaximumValue(100.0);
			hanbValidBerufsauslagenGrad.setMinimumValue(0.0);

			hanbValidBerufsauslagenGrad.setMinimumFractionDigits(3);
			hanbValidBerufsauslagenGrad.setMaximumFractionDigits(3);
		}
		return hanbValidBerufsauslagenGrad;

	}

	// Erwerbsausfall Berufsauslagen Grad % END

	private IFIntegerField getHanbValidTotalAbzuege() {
		if (hanbValidTotalAbzuege == null) {
			hanbValidTotalAbzuege = new IFIntegerField();
			hanbValidTotalAbzuege.setName("hanb_validTotalproz");
			hanbValidTotalAbzuege.setBackground(LeoColors.RESULTFIELD_COLOR);
			hanbValidTotalAbzuege.setEditable(false);
			hanbValidTotalAbzuege.setHorizontalAlignment(IFIntegerField.RIGHT);
			hanbValidTotalAbzuege.setColumns(8);
		}
		return hanbValidTotalAbzuege;
	}

	private void updateValidTotalPerc() {
		try {
			double brutto = getHanbValidBrutto().getValue().doubleValue();
			double totalAbzuege = getHanbValidTotalAbzuege().getValue().doubleValue();
			// A zero or negative gross sets 0 % and avoids dividing by zero. Example: deductions
			// 15000 on gross 60000 give 25.0 %.
			if (brutto <= 0) {
				Number validRealProz = 0f;
				getHanbValidTotalProz().setValue(validRealProz);
			} else {
				// The result is held to 0..100 here and again by the field's own setValue.
				Number validRealProz = (float) Math.min(100, ((totalAbzuege * 100) / brutto));
				validRealProz = Math.max(0, validRealProz.floatValue());
				getHanbValidTotalProz().setValue(validRealProz);
			}
		} catch (NullPointerException npe) {
			// A missing gross or deduction total clears the percentage.
			getHanbValidTotalProz().setValue(null);
		}
	}

	private IFFloatField getHanbValidTotalProz() {
		if (hanbValidTotalProz == null) {
			hanbValidTotalProz = new IFFloatField() {
				public void setValue(Object value) {
					// Any number written to this field is clamped to 0..100; non-numbers pass
					// through unchanged.
					if (value instanceof Number) {
						double val = ((Number) value).doubleValue();
						if (val < 0) {
							value = Double.valueOf(0);
						} else if (val > 100) {
							value = Double.valueOf(100);
						}

					}
					super.setValue(value);
				}

			};
			hanbValidTotalProz.setName("hanb_validTotalproz");
			hanbValidTotalProz.setBackground(LeoColors.RESULTFIELD_COLOR);
			hanbValidTotalProz.setEditable(false);
			hanbValidTotalProz.setHorizontalAlignment(IFFloatField.RIGHT);
			hanbValidTotalProz.setColumns(8);
		}
		return hanbValidTotalProz;
	}

	/*
	 * Returns null if the period start date or the contribution table is missing.
	 * 
	 * Otherwise returns the rate from the contribution table by age group:
	 * 0 below 25, rows 0..2 for below 35, 45 and 55,
	 * row 3 for men up to 65 and women up to 64, otherwise 0.
	 */
	private Float getValidNachReglementBvPercent() {
		// The harmed person's sex and birthdate are read before the null checks on the period
		// start and the table.
		NamedPerson lPerson = (NamedPerson) kalkulatorAnb20.getModel().getValueContainer("harmed");
		int lSex = ((Integer) ((NamedInteger) lPerson.getField("sex")).getValue()).intValue();
		Calendar birthCal = lPerson.getBirthdate();
		Calendar lDate = kalkulatorAnb20.getPeriod().getFromDate();
		if (lDate == null) {
			return null;
		}
		if (validBeitragssaetzeTableModel == null) {
			return null;
		}
		// Age is the difference of calendar years only, so a birthday later in the year still
		// counts as reached.
		int years = lDate.get(Calendar.YEAR) - birthCal.get(Calendar.YEAR);
		if (years < 25) {
			return 0f;
		} else if (years < 35) {
			return (Float) validBeitragssaetzeTableModel.getValueAt(0, 2);
		} else if (years < 45) {
			return (Float) validBeitragssaetzeTableModel.getValueAt(1, 2);
		} else if (years < 55) {
			return (Float) validBeitragssaetzeTableModel.getValueAt(2, 2);
		} else if (lSex == 0 && years <= 65) {
			return (Float) validBeitragssaetzeTableModel.getValueAt(3, 2);
		} else if (lSex == 1 && years <= 64) {
			return (Float) validBeitragssaetzeTableModel.getValueAt(3, 2);
		}

		return 0f;

	}

	private JLabel validRisikopraemiePercentLabel;

	private JLabel getValidBvPercentLabel() {
		if (validBvPercentLabel == null) {
			validBvPercentLabel = new JLabel("%");
		}
		return validBvPercentLabel;
	}

	private JLabel getValidRisikopraemieLabel() {
		if (validRisikopraemieLabel == null) {
			validRisikopraemieLabel = new JLabel();
			validRisikopraemieLabel.setName("validRisikoPraemieLabel");
			validRisikopraemieLabel.setText(LeonardoMessages.getString("kalkulator.anb20.risikopraemie"));
		}
		return validRisikopraemieLabel;
	}

	private IFIntegerField getHanbValidMassgebenderLohnRisikopraemie() {
		if (hanbValidMassgebenderLohnRisikopraemie == null) {
			hanbValidMassgebenderLohnRisikopraemie = getValidMassgebenderLohnRisikopraemieIFIntegerField();
			hanbValidMassgebenderLohnRisikopraemie.setName("hanb_validMassgebenderLohnRisikopraemie");
			hanbValidMassgebenderLohnRisikopraemie.setHorizontalAlignment(IFIntegerField.RIGHT);
			hanbValidMassgebenderLohnRisikopraemie.setColumns(8);
			hanbValidMassgebenderLohnRisikopraemie.addActionListener(e -> doValidMassgebenderLohnRisikopraemieAction());
			addFocusListenerToValidMassgebenderLohnRisikopraemie();
		}
		return hanbValidMassgebenderLohnRisikopraemie;
	}

	private IFIntegerField getValidMassgebenderLohnRisikopraemieIFIntegerField() {
		return new IFIntegerField() {
			@Override
			public void paint(Graphics g) {
				// The expected wage is the BV wage derived from the gross text; in a pensioner
				// period it is 0.
				Number val = null;
				try {
					val =
							Integer.valueOf(KalkulatorANB20.extractDigits(getHanbValidBrutto().getText()));
					val = calculateValidBvLohn(val);
				} catch (Exception e) {
				}

				Number lohnValue = null;
				try {
					lohnValue =
							Integer.valueOf(KalkulatorANB20.extractDigits(getHanbValidMassgebenderLohnRisikopraemie().getText()));
				} catch (Exception e) {
				}

				if (kalkulatorAnb20.isRentnerPeriod()) {
					val = 0;
				}
				// Black only when typed and expected wage are both present and equal; otherwise
				// the non-default colour.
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

	private void addFocusListenerToValidMassgebenderLohnRisikopraemie() {
		hanbValidMassgebenderLohnRisikopraemie.addFocusListener(new FocusListener() {
			@Override
			public void focusGained(FocusEvent e) {
			}

			@Override
			public void focusLost(FocusEvent e) {
				doValidMassgebenderLohnRisikopraemieAction();

			}

		});
	}

	private void doValidMassgebenderLohnRisikopraemieAction() {
		// Refills only an empty field; a typed value is left alone. Runs on Enter and on focus
		// loss.
		if (hanbValidMassgebenderLohnRisikopraemie.getText().trim().isEmpty()) {
			Number val = null;
			try {
				// Any failure leaves null, so the field is set empty and listeners are still
				// notified.
				val = getHanbValidDetailsValideneinkommen().getValue();
				val = calculateValidBvLohn(val);
			} catch (Exception e) {
			}
			hanbValidMassgebenderLohnRisikopraemie.setValue(val);
			inputValueChanged(new InputValueEvent(hanbValidMassgebenderLohnRisikopraemie));
		}
	}

	private boolean isRisikopraemieLohnRed() {
		Number val = null;
		try {
			val =
					Integer.valueOf(KalkulatorANB20.extractDigits(getHanbValidBrutto().getText()));
			val = calculateValidBvLohn(val);
		} catch (Exception e) {
		}

		Number lohnValue = null;
		try {
			lohnValue =
					Integer.valueOf(KalkulatorANB20.extractDigits(getHanbValidMassgebenderLohnRisikopraemie().getText()));
		} catch (Exception e) {
		}

		if (kalkulatorAnb20.isRentnerPeriod()) {
			val = 0;
		}
		// Must match the colour rule in the wage field's paint: true whenever that field would be
		// shown in the non-default colour.
		return lohnValue == null || val == null || lohnValue.longValue() != val.longValue();
	}

	private JLabel getValidRisikopraemiePercentLabel() {
		if (validRisikopraemiePercentLabel == null) {
			validRisikopraemiePercentLabel = new JLabel("%");
		}
		return validRisikopraemiePercentLabel;
	}

	private boolean isValidReadOnly() {
		return validNachBvgRadioButton.isSelected();
	}

	/**
	 * Sets the risk-premium wage from the gross valid income and recalculates the risk-premium amount.
	 */
	private void updateValidMassgebenderRisikopraemieLohn() {
		Number val = getHanbValidBrutto().getValue();
		// The wage must be set before the amount is recomputed, because the amount reads it.
		val = calculateValidBvLohn(val);
		getHanbValidMassgebenderLohnRisikopraemie().setValue(val);
		updateValidRisikopraemieBetr();
	}

	private void updateValidRisikopraemieBetr() {
		try {
			Number lohn = getHanbValidMassgebenderLohnRisikopraemie().getValue();
			Number lRisikopraemie = getHanbValidRisikopraemie().getValue();
			// Example: wage 80000 at a risk premium of 1.250 % gives 1000.
			getHanbValidRisikopraemieBetr().setValue((lohn.floatValue() * lRisikopraemie.floatValue()) / 100);
		} catch (NullPointerException npe) {
			getHanbValidRisikopraemieBetr().setValue(null);
		}

		// Update alle totale betreffen dieses eingekommens
		updateTotals();
	}

	private void fillValidTableModelNachReglement(Object nv) {
		if (validBeitragssaetzeTableModel == null) {
			fillValidTableModelNachBvg();
			// With no model yet, one is built from the BVG rates first so there is something to
			// clear and fill; either way it becomes editable.
			validBeitragssaetzeTableModel.setReadOnly(false);
		} else {
			validBeitragssaetzeTableModel.setReadOnly(false);
		}
		if (nv != null) {
			// A non-null argument of any type clears the table; only a NamedVector or a List
			// supplies rows.
			validBeitragssaetzeTableModel.clear();
			List<Object> vec = new ArrayList<>();
			if (nv instanceof NamedVector) {
				vec = (List<Object>) ((NamedVector) nv).getValue();
			} else if (nv instanceof java.util.List) {
				vec = (java.util.List<Object>) nv;
			}
			for (Iterator<Object> it = vec.iterator(); it.hasNext();) {
				// Each row must be a list of String, String, Float, Float; other element types
				// throw ClassCastException.
				List<Object> row = (List<Object>) it.next();
				validBeitragssaetzeTableModel.addRow((String) row.get(0), (String) row.get(1), (Float) row.get(2), (Float) row.get(3));
			}
		}
	}

	/**
	 * Updates the professional expenses amount from the gross valid income and its percentage.
	 */
	private void updateValidBerufsauslagenBetr() {
		try {
			Number lBrutto = getHanbValidBrutto().getValue();
			Number lPercent = getHanbValidBerufsauslagenGrad().getValue();
			// The product is passed unrounded. Example: gross 60000 at 12.5 % gives 7500.0.
			getHanbValidBerufsauslagen().setValue((lBrutto.floatValue() * lPercent.floatValue()) / 100);
		} catch (NullPointerException npe) {
			getHanbValidBerufsauslagen().setValue(null);
		}
	}

	private void updateValidBV() {
		try {
			Number lohn = getHanbValidMassgebenderLohnBv().getValue();
			Number lBVBetr = getHanbValidBvBetr().getValue();
			// A null or zero wage clears the rate and avoids dividing by zero. Example: amount
			// 6000 on wage 80000 gives 7.5 %.
			if (lohn == null || lohn.floatValue() == 0) {
				getHanbValidBv().setValue(null);
			} else
				getHanbValidBv().setValue((lBVBetr.floatValue() * 100) / lohn.floatValue());
		} catch (NullPointerException npe) {
			getHanbValidBv().setValue(null);
		}
	}

	private void updateValidRisikopraemie() {
		try {
			Number lohn = getHanbValidMassgebenderLohnRisikopraemie().getValue();
			Number lRisikopraemieBetr = getHanbValidRisikopraemieBetr().getValue();
			// A null or zero wage clears the rate and avoids dividing by zero. Example: amount
			// 1000 on wage 80000 gives 1.25 %.
			if (lohn == null || lohn.floatValue() == 0) {
				getHanbValidRisikopraemie().setValue(null);
			} else
				getHanbValidRisikopraemie().setValue((lRisikopraemieBetr.floatValue() * 100) / lohn.floatValue());
		} catch (NullPointerException npe) {
			getHanbValidRisikopraemie().setValue(null);
		}
	}

	private void updateValidAndereBetr() {
		try {
			// Other contributions are based on their own wage field, not on the gross income.
			Number lBrutto = getHanbValidMassgebenderLohnAndere().getValue();
			Number lAndere = getHanbValidAndere().getValue();
			getHanbValidAndereBetr().setValue((lBrutto.floatValue() * lAndere.floatValue()) / 100);
		} catch (NullPointerException npe) {
			getHanbValidAndereBetr().setValue(null);
		}
	}

}
