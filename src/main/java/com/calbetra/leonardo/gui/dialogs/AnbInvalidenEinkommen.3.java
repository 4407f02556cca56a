package com.calbetra.leonardo.gui.dialogs;

import ag.leonardo.core.api.utils.MathUtils;
import com.calbetra.leonardo.gui.messages.InputMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.swing.IFFloatField;
import com.calbetra.swing.IFIntegerField;
import com.calbetra.swing.IFLine;
import com.calbetra.swing.event.InputValueEvent;
import com.calbetra.swing.event.InputValueListener;
import ifactory.leonardo.model.RentenschadenPeriod;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Locale;
import java.util.Objects;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Panel for the invalid income input: its labels and fields, the restore-defaults
 * action, and the logic that fills in and recalculates the AHV/IV/EO, ALV, NBU, BV
 * and other insurance values.
 */
@SuppressWarnings("serial")
public class AnbInvalidenEinkommen extends JPanel implements InputValueListener {

	private KalkulatorANB20 kalkulatorAnb20;

	private JLabel invalidenEinkommenLabel = null;
	private IFIntegerField hanbInvalidBrutto = null;
	
	private JLabel invalidYearLabel = null;
	private JTextField invalidYearField = null;
	private JButton restoreInvalidDefaultsButton = null;

	private IFLine invalidLine1 = null;
	
	private JLabel invalidBeitragssatzLabel = null;
	private JLabel invalidMassgebenderLohnLabel = null;
	private JLabel invalidBetragLabel = null;
	
	private JLabel invalidAhvIvEoLabel = null;
	private IFFloatField hanbInvalidAhvIvEo = null;
	private IFIntegerField hanbInvalidMassgebenderLohnAhvIvEo = null;

	
	private Boolean isInvalidIndependent;
	
	private boolean bigFont;

	
	private JLabel getInvalidenEinkommenLabel() {
		if (invalidenEinkommenLabel == null) {
			invalidenEinkommenLabel = new JLabel() {

				// The width is fixed so the label column lines up, with 20 pixels more when the
				// large font is used.
				public Dimension getPreferredSize() {
			        Dimension dim = super.getPreferredSize();
			        int offset = (bigFont) ? 20 : 0;
					return new Dimension(140+offset, dim.height);
			    }
			};
			invalidenEinkommenLabel.setName("invalidenEinkommenLabel");
			invalidenEinkommenLabel.setText(LeonardoMessages
					.getString("kalkulator.anb20.invaliden.einkommen"));
		}
		return invalidenEinkommenLabel;
	}


	private IFIntegerField getHanbInvalidBrutto() {
		if (hanbInvalidBrutto == null) {
			hanbInvalidBrutto = new IFIntegerField();
			hanbInvalidBrutto.setName("hanb_valid_brutto");
			hanbInvalidBrutto.setHorizontalAlignment(SwingConstants.RIGHT);
			hanbInvalidBrutto.setColumns(8);
			hanbInvalidBrutto.setEditable(false);
			hanbInvalidBrutto.setBackground(LeoColors.RESULTFIELD_COLOR);
		}
		return hanbInvalidBrutto;
	}

	private JLabel getInvalidYearLabel() {
		if (invalidYearLabel == null) {
			invalidYearLabel = new JLabel();
			invalidYearLabel.setName("invalidYearLabel");
			invalidYearLabel.setText(InputMessages
					.getString("kalkulator.anb.jahr"));
		}
		return invalidYearLabel;
	}

	private JTextField getInvalidYearField() {
		if (invalidYearField == null) {
			invalidYearField = new JTextField() {

				// The width matches the relevant-wage field so the year lines up with that column.
				public Dimension getPreferredSize() {
			        return getHanbInvalidMassgebenderLohnAhvIvEo().getPreferredSize();
			    }
			};
			invalidYearField.setEditable(false);
			invalidYearField.setBackground(LeoColors.RESULTFIELD_COLOR);
			invalidYearField.setHorizontalAlignment(SwingConstants.CENTER);
			invalidYearField.setColumns(8);
		}
		return invalidYearField;
	}

	private JButton getRestoreInvalidDefaultsButton() {
		if (restoreInvalidDefaultsButton == null) {
			restoreInvalidDefaultsButton = new JButton(
					InputMessages.getString("kalkulator.anb.restoreDefaults")) {
				public Dimension getPreferredSize() {
					Dimension dim = super.getPreferredSize();

					// Only the default locale's language is checked. French labels get 40 extra
					// pixels and all other languages get 25.
					String lang = Locale.getDefault().getLanguage();
					boolean french = "fr".equals(lang);
					return new Dimension(dim.width + (french ? 40 : 25),
							dim.height);
				}
			};
			restoreInvalidDefaultsButton.addActionListener(e -> {
                int result = LeoAlert.showQuestion(
                        this, "kalkulator.anb20.voreinstellung",
                        null,
                        null);
                if (result == JOptionPane.YES_OPTION) {
                    // The current radio selection is passed in, so it is never null here and the
                    // mode is not reset to employee.
                    restoreInvalidDefaults(getInvalidIndependentRadioButton().isSelected());
                }
            });
		}
		return restoreInvalidDefaultsButton;
	}

	private IFLine getInvalidLine1() {
		if (invalidLine1 == null) {
			invalidLine1 = new IFLine();
			invalidLine1.setName("invalidLine1");
		}
		return invalidLine1;
	}
	
	/**
	 * Resets the invalid-income block to its defaults, keeping the mode the caller passes in. A
	 * null argument forces employee mode and shows the employee fields first, so every later step
	 * sees that selection. Each step sets the field values first and then fires inputValueChanged,
	 * so that dependent amounts are recalculated from the new values.
	 */
	public void restoreInvalidDefaults(Boolean independent) {
		getInvalidEinkommenModeButton().setSelected(true);
		AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
		if (independent == null) {
			getInvalidEmployeeRadioButton().setSelected(true);
			isInvalidIndependent = false;
			showHideInvalidIndependent(true);
		}

		Number invalidityGrad = ((RentenschadenPeriod) kalkulatorAnb20.getPeriod()).getInvalidInProzent();
		// Independents, and invalidity of 70 % or more, get no BV. A null invalidity degree counts
		// as below 70 %, so those cases use the BVG rule and copy the gross income into the
		// valid-income detail.
		if (getInvalidIndependentRadioButton().isSelected()
				|| (invalidityGrad != null && invalidityGrad.floatValue() >= 70.0F)) {
			getInvalidKeineRadioButton().setSelected(true);
		} else {
			getInvalidNachBvgRadioButton().setSelected(true);
			getHanbInvalidDetailsValideneinkommen().setValue(getHanbInvalidBrutto().getValue());
		}
				
		// The AHV/IV/EO percentage is set before its relevant wage and before the event, so the
		// contribution is computed from both new values.
		getHanbInvalidAhvIvEo().setValue(getDefaultAhvIvEoValue(getInvalidIndependentRadioButton().isSelected()));
		setInvalidMassgebenderLohnAhvIvEoValue();
		inputValueChanged(new InputValueEvent(getHanbInvalidAhvIvEo()));
		ensureDefaultsOnIndependentAndNullAhvIvEo();

		// ALV and NBU apply only to employees outside a pensioner period. The NBU rate is cleared,
		// but its wage is still set, capped at the NBU maximum.
		if (!getInvalidIndependentRadioButton().isSelected() && !kalkulatorAnb20.isRentnerPeriod()) {
			Number val = getHanbInvalidBrutto().getValue();
			getHanbInvalidMassgebenderLohnAlv().setValue(val);
			getHanbInvalidAlv().setValue(getInvalidAlvValue(anbDataRow.getAlv(), true));
			inputValueChanged(new InputValueEvent(getHanbInvalidAlv()));
			getHanbInvalidNbu().setValue(null);
			setInvalidMassgebenderLohnNbuValue(anbDataRow);
			inputValueChanged(new InputValueEvent(getHanbInvalidNbu()));
		}

		// UVGF applies only to independents.
		if (getInvalidIndependentRadioButton().isSelected()) {
			getHanbInvalidUvgf().setValue(null);
			setInvalidMassgebenderLohnUvgfValue(anbDataRow);
			inputValueChanged(new InputValueEvent(getHanbInvalidUvgf()));
		}

		// BV and the risk premium are skipped in pensioner periods. The risk-premium wage is
		// filled only under the BVG rule and otherwise keeps its previous value.
		if (!kalkulatorAnb20.isRentnerPeriod()) {
			setInvalidBvPercentValue();
			inputValueChanged(new InputValueEvent(getHanbInvalidBv()));
			getHanbInvalidRisikopraemie().setValue(null);
			if (getInvalidNachBvgRadioButton().isSelected()) {
				Number val = getHanbInvalidBrutto().getValue();
				val = calculateInvalidBvLohn(val);
				getHanbInvalidMassgebenderLohnRisikopraemie().setValue(val);
			}
			inputValueChanged(new InputValueEvent(getHanbInvalidRisikopraemie()));
		}
		
		if (!getInvalidIndependentRadioButton().isSelected() && !kalkulatorAnb20.isRentnerPeriod()) {
			Number val = getHanbInvalidBrutto().getValue();
			val = calculateInvalidBvLohn(val);
			getHanbInvalidMassgebenderLohnBv().setValue(val);
			inputValueChanged(new InputValueEvent(getHanbInvalidBv()));
		}
		
		// The other-insurance, KTG and professional-expenses values are cleared in every mode, and
		// their wages are reset to the gross income.
		getHanbInvalidAndere().setValue(null);
		getHanbInvalidMassgebenderLohnAndere().setValue(getHanbInvalidBrutto().getValue());
		inputValueChanged(new InputValueEvent(getHanbInvalidAndere()));

		getHanbInvalidKtg().setValue(null);
		getHanbInvalidMassgebenderLohnKtg().setValue(getHanbInvalidBrutto().getValue());
		inputValueChanged(new InputValueEvent(getHanbInvalidKtg()));
		
		getHanbInvalidBerufsauslagenGrad().setValue(null);
		inputValueChanged(new InputValueEvent(getHanbInvalidBerufsauslagenGrad()));
	}


	private void setInvalidBvPercentValue() {
		// The BVG rule takes the calculator's default percentage and the regulation rule takes its
		// configured percentage. Any other selection leaves BV empty.
		Float nachReglementPercentOrNull = getInvalidNachReglementRadioButton().isSelected() ? getInvalidNachReglementBvPercent() : null;
		getHanbInvalidBv().setValue(getInvalidNachBvgRadioButton().isSelected() 
				? kalkulatorAnb20.getDefaultBVPercent() : nachReglementPercentOrNull);
	}


	private void setInvalidMassgebenderLohnUvgfValue(AnbDataRow anbDataRow) {
		Number val = getHanbInvalidBrutto().getValue();
		// The gross income is capped at the maximum NBU wage, e.g. 200000 with a maximum of 148200
		// gives 148200. A null income stays null. The maximum must be non-null whenever the income
		// is non-null.
		Number uvgMaximum = anbDataRow.getMaximalNbuLohn();
		if (val != null && val.floatValue() > uvgMaximum.floatValue()) {
			val = uvgMaximum;
		}
		getHanbInvalidMassgebenderLohnUvgf().setValue(val);
	}
	
	private void setInvalidMassgebenderLohnNbuValue(AnbDataRow anbDataRow) {
		Number val = getHanbInvalidBrutto().getValue();
		Number uvgMaximum = anbDataRow.getMaximalNbuLohn();
		if (val != null && val.floatValue() > uvgMaximum.floatValue()) {
			val = uvgMaximum;
		}
		getHanbInvalidMassgebenderLohnNbu().setValue(val);
	}

	private void setInvalidMassgebenderLohnAhvIvEoValue() {
		if (kalkulatorAnb20.isRentnerPeriod()) {
			Number val = getHanbInvalidBrutto().getValue();
			// In pensioner periods 16800 is deducted from the gross income and the result is
			// floored at 0, e.g. 50000 gives 33200, while 10000 or a null income gives 0.
			val = MathUtils.subtractNumbers(val, 16800);
			if (val==null || val.floatValue()<0) {
				val = 0;
			}
			getHanbInvalidMassgebenderLohnAhvIvEo().setValue(val);
		} else {
			getHanbInvalidMassgebenderLohnAhvIvEo().setValue(
					getHanbInvalidBrutto().getValue());
		}
	}


	private JLabel getInvalidBeitragssatzLabel() {
		if (invalidBeitragssatzLabel == null) {
			invalidBeitragssatzLabel = new JLabel();
			invalidBeitragssatzLabel.setName("invalidBeitragssatzLabel");
			invalidBeitragssatzLabel.setText(InputMessages
					.getString("kalkulator.agb.beitragssatz"));
		}
		return invalidBeitragssatzLabel;
	}


	private JLabel getInvalidMassgebenderLohnLabel() {
		if (invalidMassgebenderLohnLabel == null) {
			invalidMassgebenderLohnLabel = new JLabel();
			invalidMassgebenderLohnLabel.setName("invalidMassgebenderLohnLabel");
			invalidMassgebenderLohnLabel
					.setText(InputMessages
							.getString("kalkulator.anb20.massgebendesEinkommen"));
		}
		return invalidMassgebenderLohnLabel;
	}


	private JLabel getInvalidBetragLabel() {
		if (invalidBetragLabel == null) {
			invalidBetragLabel = new JLabel();
			invalidBetragLabel.setName("invalidBetragLabel");
			invalidBetragLabel.setToolTipText("");
			invalidBetragLabel.setText(InputMessages
					.getString("kalkulator.agb.beitrag"));
		}
		return invalidBetragLabel;
	}


	private JLabel getInvalidAhvIvEoLabel() {
		if (invalidAhvIvEoLabel == null) {
			invalidAhvIvEoLabel = new JLabel();
			invalidAhvIvEoLabel.setName("invalidAhvIvEo");
			invalidAhvIvEoLabel.setText(LeonardoMessages.getString("kalkulator.anb20.ahvIvEo"));
		}
		return invalidAhvIvEoLabel;
	}


	private IFFloatField getHanbInvalidAhvIvEo() {
		if (hanbInvalidAhvIvEo == null) {
			hanbInvalidAhvIvEo = getInvalidAhvIvEoIFFloatField();
			hanbInvalidAhvIvEo.addActionListener(e -> conditionallyRestoreAhvIvEo());
			hanbInvalidAhvIvEo.addFocusListener(new FocusListener() {

                @Override
				public void focusLost(FocusEvent e) {
                	conditionallyRestoreAhvIvEo();
                }

                @Override
				public void focusGained(FocusEvent e) {
                }
            });
			hanbInvalidAhvIvEo.setName("hanb_invalidAhvIvEo");
			// The rate is a percentage between 0 and 100, always shown with exactly three
			// decimals.
			hanbInvalidAhvIvEo.setMaximumValue(100.0);
			hanbInvalidAhvIvEo.setMinimumValue(0.0);
			hanbInvalidAhvIvEo.setHorizontalAlignment(SwingConstants.RIGHT);
			hanbInvalidAhvIvEo.setColumns(8);
			hanbInvalidAhvIvEo.setMinimumFractionDigits(3);
			hanbInvalidAhvIvEo.setMaximumFractionDigits(3);
		}
		return hanbInvalidAhvIvEo;
	}


	private IFFloatField getInvalidAhvIvEoIFFloatField() {
		return new IFFloatField() {
			// Shows the value in red while it differs from the default AHV/IV/EO percentage
			@Override
			public void paint(Graphics g) {
				// Repainting recomputes the default on every paint, so the colour tracks changes
				// to the mode or the wage without extra listeners. Text that cannot be parsed, or
				// a missing default, paints red. The match is an exact float comparison.
				Number ahvIvEoDefaultValue = getDefaultAhvIvEoValue(getInvalidIndependentRadioButton().isSelected());
				Float value = getFloatValueFromText();
				ahvIvEoDefaultValue = getAhvIvEoDefaultValueOnSelectedIndependent(ahvIvEoDefaultValue);
				ensureForegroundColor(ahvIvEoDefaultValue, value);
				super.paint(g);
			}
			private void ensureForegroundColor(Number ahvIvEoDefaultValue, Float value) {
				if (ahvIvEoDefaultValue != null && value != null
						&& ahvIvEoDefaultValue.floatValue() == value.floatValue()) {
					AnbInvalidenEinkommen.this.ensureBlackForeground(this);
				} else {
					AnbInvalidenEinkommen.this.ensureRedForeground(this);
				}
			}
			private Number getAhvIvEoDefaultValueOnSelectedIndependent(Number ahvIvEoDefaultValue) {
				if (getInvalidIndependentRadioButton().isSelected()) {
					SelbstaendigDataRow selbstaendigDataRow = kalkulatorAnb20.getSelbststaendigDataRow();
					String percentStr = getAhvPercent(selbstaendigDataRow);
					// A "Mindestbeitrag" entry holds a fixed amount after the prefix rather than a
					// percentage. The default percentage is then derived from the relevant wage.
					if (percentStr.startsWith("Mindestbeitrag")) {
						ahvIvEoDefaultValue = getAhvIvEoDefaultValueOnMindestbeitrag(percentStr);
					}
				}
				return ahvIvEoDefaultValue;
			}
			private Number getAhvIvEoDefaultValueOnMindestbeitrag(String percentStr) {
				Number ahvIvEoDefaultValue;
				// The percentage is amount * 100 / wage, then rounded. E.g. an amount of 500 on a
				// wage of 10000 gives 5.0. A null wage ends in the caught NullPointerException and
				// gives no default.
				Number ahvIvEoBetr = Float.valueOf(percentStr
						.substring("Mindestbeitrag"
								.length()));
				try {
					Number lohn = getHanbInvalidMassgebenderLohnAhvIvEo().getValue();
					ahvIvEoDefaultValue = (Float.valueOf(
							ahvIvEoBetr.floatValue() * 100)
									/ lohn.floatValue());
					ahvIvEoDefaultValue = round(ahvIvEoDefaultValue.doubleValue());
				} catch (NullPointerException npe) {
					ahvIvEoDefaultValue = null;
				}
				return ahvIvEoDefaultValue;
			}
			// Any text that Float.valueOf rejects yields null instead of throwing during paint.
			private Float getFloatValueFromText() {
				Float value = null;
				try {
					value = Float.valueOf(getText());
				} catch (Exception e) {
				}
				return value;
			}
		};
	}

	
	/**
	 * The colour is set only when it differs, because this runs from paint and the field should
	 * not be changed again when the colour already matches.
	 */
	private void ensureRedForeground(IFFloatField field) {
		if (!field.getForeground().equals(KalkulatorANB20.NON_DEFAULT_VALUE_COLOR)) {
			field.setForeground(KalkulatorANB20.NON_DEFAULT_VALUE_COLOR);
		}
	}
	private void ensureBlackForeground(IFFloatField field) {
		if (!field.getForeground().equals(Color.BLACK)) {
			field.setForeground(Color.black);
		}
	}


	/**
	 * Only a blank field is refilled. Any typed value, even one that differs from the default, is
	 * kept. The event makes the contribution follow the restored value.
	 */
	private void conditionallyRestoreAhvIvEo() {
		if (hanbInvalidAhvIvEo.getText().trim().isEmpty()) {
			Float ahvIvEoDefaultValue = getDefaultAhvIvEoValue(getInvalidIndependentRadioButton().isSelected());
			if (getInvalidIndependentRadioButton().isSelected()) {
				SelbstaendigDataRow selbstaendigDataRow = kalkulatorAnb20.getSelbststaendigDataRow();
				String percentStr = getAhvPercent(selbstaendigDataRow);
				if (percentStr.startsWith("Mindestbeitrag")) {
					Number ahvIvEoBetr = Float.valueOf(percentStr.substring("Mindestbeitrag".length()));
					ahvIvEoDefaultValue = getAhvIvEoDefaultValueFromLohn(ahvIvEoBetr);
				}
			}
			hanbInvalidAhvIvEo.setValue(ahvIvEoDefaultValue);
			inputValueChanged(new InputValueEvent(hanbInvalidAhvIvEo));
		}
	}


	/**
	 * Same formula as the paint check, but not rounded. A null or zero wage gives null instead of
	 * dividing, and a null amount ends in the caught exception.
	 */
	private Float getAhvIvEoDefaultValueFromLohn(Number ahvIvEoBetr) {
		Float ahvIvEoDefaultValue;
		try {
			Number lohn = getHanbInvalidMassgebenderLohnAhvIvEo().getValue();
			if (lohn==null || lohn.floatValue()==0) {
				ahvIvEoDefaultValue = null;
			} else {
				ahvIvEoDefaultValue = Float.valueOf(ahvIvEoBetr.floatValue() * 100) / lohn.floatValue();
			}
		} catch (NullPointerException npe) {
			ahvIvEoDefaultValue = null;
		}
		return ahvIvEoDefaultValue;
	}



	private IFIntegerField getHanbInvalidMassgebenderLohnAhvIvEo() {
		if (hanbInvalidMassgebenderLohnAhvIvEo == null) {
			hanbInvalidMassgebenderLohnAhvIvEo = getInvalidMassgebenderLohnAhvIvEoIFIntegerField();
			hanbInvalidMassgebenderLohnAhvIvEo
					.setName("hanb_validMassgebenderLohnAhvIvEo");
			hanbInvalidMassgebenderLohnAhvIvEo
					.setHorizontalAlignment(SwingConstants.RIGHT);
			hanbInvalidMassgebenderLohnAhvIvEo.setColumns(8);
			hanbInvalidMassgebenderLohnAhvIvEo
					.addActionListener(e -> {
                        // A blank relevant wage is refilled with the gross income, both on Enter
                        // and on focus loss.
                        if (hanbInvalidMassgebenderLohnAhvIvEo.getText()
                                .trim().isEmpty()) {
                            Number ahvIvEoDefaultValue = getHanbInvalidBrutto()
                                    .getValue();
                            hanbInvalidMassgebenderLohnAhvIvEo
                                    .setValue(ahvIvEoDefaultValue);
                            inputValueChanged(new InputValueEvent(
                                    hanbInvalidMassgebenderLohnAhvIvEo));
                        }
                    });
			hanbInvalidMassgebenderLohnAhvIvEo
					.addFocusListener(new FocusListener() {

                        @Override
						public void focusLost(FocusEvent e) {
							if (hanbInvalidMassgebenderLohnAhvIvEo.getText()
									.trim().isEmpty()) {
								Number ahvIvEoDefaultValue = getHanbInvalidBrutto()
										.getValue();
								hanbInvalidMassgebenderLohnAhvIvEo
										.setValue(ahvIvEoDefaultValue);
								inputValueChanged(new InputValueEvent(
										hanbInvalidMassgebenderLohnAhvIvEo));
							}
                        }

                        @Override
						public void focusGained(FocusEvent e) {
                        }
                    });
		}
		return hanbInvalidMassgebenderLohnAhvIvEo;
	}

	
}
