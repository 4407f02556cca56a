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

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Locale;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Panel for the valid income section of the ANB20 calculator. It listens to its own rate, wage and
 * amount fields through inputValueChanged, and gets the gross value and the Rentner period from
 * kalkulatorAnb20.
 */
public class AnbValidenEinkommen extends JPanel implements InputValueListener {

	private KalkulatorANB20 kalkulatorAnb20;

	private JLabel validenEinkommenLabel;
	private IFIntegerField hanbValidBrutto;
	private JLabel validYearLabel;
	private JTextField validYearField;

	private JButton restoreValidDefaultsButton;

	private IFLine validLine1;

	private JLabel validBeitragssatzLabel;
	private JLabel validMassgebenderLohnLabel;
	private JLabel validBetragLabel;

	private JLabel validAhvIvEoLabel;
	private IFFloatField hanbValidAhvIvEo;
	private IFIntegerField hanbValidMassgebenderLohnAhvIvEo;

	private Boolean isValidIndependent;
	
	private boolean bigFont;

	/**
	 * Each initializeValid* method registers this panel on the rate, relevant wage and amount
	 * fields of one contribution, so that editing any of the three reaches inputValueChanged.
	 */
	private void initializeValidBv() {
		getHanbValidBv().addInputValueListener(this);
		getHanbValidMassgebenderLohnBv().addInputValueListener(this);
		getHanbValidBvBetr().addInputValueListener(this);
	}

	private void initializeValidAndere() {
		getHanbValidAndere().addInputValueListener(this);
		getHanbValidMassgebenderLohnAndere().addInputValueListener(this);
		getHanbValidAndereBetr().addInputValueListener(this);
	}

	private void initializeValidKtg() {
		getHanbValidKtg().addInputValueListener(this);
		getHanbValidMassgebenderLohnKtg().addInputValueListener(this);
		getHanbValidKtgBetr().addInputValueListener(this);
	}

	private void initializeValidUvgf() {
		getHanbValidUvgf().addInputValueListener(this);
		getHanbValidMassgebenderLohnUvgf().addInputValueListener(this);
		getHanbValidUvgfBetr().addInputValueListener(this);
	}

	private void initializeValidAhvIvEo() {
		getHanbValidAhvIvEo().addInputValueListener(this);
		getHanbValidMassgebenderLohnAhvIvEo().addInputValueListener(this);
		getHanbValidAhvIvEoBetr().addInputValueListener(this);
	}

	private void initializeValidAlv() {
		getHanbValidAlv().addInputValueListener(this);
		getHanbValidMassgebenderLohnAlv().addInputValueListener(this);
		getHanbValidAlvBetr().addInputValueListener(this);
	}

	private void initializeValidNbu() {
		getHanbValidNbu().addInputValueListener(this);
		getHanbValidMassgebenderLohnNbu().addInputValueListener(this);
		getHanbValidNbuBetr().addInputValueListener(this);
	}

	/**
	 * This method initializes validenEinkommenLabel
	 * 
	 * @return javax.swing.JLabel
	 */
	private JLabel getValidenEinkommenLabel() {
		if (validenEinkommenLabel == null) {
			validenEinkommenLabel = new JLabel() {

				public Dimension getPreferredSize() {
					Dimension dim = super.getPreferredSize();
					// Fixed width of 140, or 150 with the big font, so the label column does not
					// follow its text width.
					int offset = bigFont ? 10 : 0; 
					
					return new Dimension(140 + offset, dim.height);
				}
			};
			validenEinkommenLabel.setName("validenEinkommenLabel");
			validenEinkommenLabel.setText(LeonardoMessages.getString("kalkulator.anb20.validen.einkommen"));
		}
		return validenEinkommenLabel;
	}

	/**
	 * This method initializes hanbValidBrutto
	 * 
	 * @return com.calbetra.swing.IFIntegerField
	 */
	private IFIntegerField getHanbValidBrutto() {
		if (hanbValidBrutto == null) {
			hanbValidBrutto = new IFIntegerField();
			hanbValidBrutto.setName("hanb_valid_brutto");
			hanbValidBrutto.setHorizontalAlignment(IFIntegerField.RIGHT);
			hanbValidBrutto.setColumns(8);
			// Read-only result field. The relevant wages above are copied or derived from its
			// value.
			hanbValidBrutto.setEditable(false);
			hanbValidBrutto.setBackground(LeoColors.RESULTFIELD_COLOR);
		}
		return hanbValidBrutto;
	}

	/**
	 * This method initializes validYearLabel
	 * 
	 * @return JLabel
	 */
	private JLabel getValidYearLabel() {
		if (validYearLabel == null) {
			validYearLabel = new JLabel();
			validYearLabel.setName("validYearLabel");
			validYearLabel.setText(InputMessages.getString("kalkulator.anb.jahr"));
		}
		return validYearLabel;
	}

	/**
	 * This method initializes validYearField
	 * 
	 * @return JTextField
	 */
	private JTextField getValidYearField() {
		if (validYearField == null) {
			validYearField = new JTextField() {
				public Dimension getPreferredSize() {
					// The year field takes the preferred size of the AHV/IV/EO wage field so both
					// line up.
					return getHanbValidMassgebenderLohnAhvIvEo().getPreferredSize();
				}
			};
			validYearField.setEditable(false);
			validYearField.setBackground(LeoColors.RESULTFIELD_COLOR);
			validYearField.setHorizontalAlignment(JTextField.CENTER);
			validYearField.setColumns(8);
		}
		return validYearField;
	}

	/**
	 * This method initializes restoreValidDefaultsButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getRestoreValidDefaultsButton() {
		if (restoreValidDefaultsButton == null) {
			restoreValidDefaultsButton = new JButton(InputMessages.getString("kalkulator.anb.restoreDefaults")) {

				public Dimension getPreferredSize() {
					Dimension dim = super.getPreferredSize();
					String lang = Locale.getDefault().getLanguage();
					boolean french = "fr".equals(lang);
					// Extra width is added to the text width, 40 for French and 25 otherwise.
					return new Dimension(dim.width + (french ? 40 : 25), dim.height);
				}
			};
			restoreValidDefaultsButton.addActionListener(e -> {
				final int result = LeoAlert.showQuestion(AnbValidenEinkommen.this, "kalkulator.anb20.voreinstellung",
						null, null);
				// Only a result of 0 restores the defaults. The argument comes from isSelected(),
				// so it is never null here and the current selection is kept.
				if (result == 0) {
					restoreValidDefaults(getValidIndependentRadioButton().isSelected());
				}
			});
		}
		return restoreValidDefaultsButton;
	}

	/**
	 * This method initializes validLine1
	 * 
	 * @return com.calbetra.swing.IFLine
	 */
	private IFLine getValidLine1() {
		if (validLine1 == null) {
			validLine1 = new IFLine();
			validLine1.setName("validLine1");
		}
		return validLine1;
	}

	/**
	 * Restores default values in the Valid E. calculator.
	 */
	public void restoreValidDefaults(Boolean independent) {
		getValidEinkommenModeButton().setSelected(true);

		AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
		
		if (independent == null) {
			// Select "Unselbstständigerwerbend" button:
			getValidEmployeeRadioButton().setSelected(true);
			isValidIndependent = false;
			showHideValidIndependent(true);
		}

		// Select "keine zweistufige Beiträge" or "nach BVG", and
		// update valid E. data accordingly:
		if (getValidIndependentRadioButton().isSelected()) {
			getValidKeineRadioButton().setSelected(true);
		} else {
			getValidNachBvgRadioButton().setSelected(true);
			getHanbValidDetailsValideneinkommen().setValue(getHanbValidBrutto().getValue());
		}

		// Update "Massgebender Lohn AHV/IV/EO"
		getHanbValidAhvIvEo().setValue(getDefaultAhvIvEoValue(getValidIndependentRadioButton().isSelected()));
		updateMassgebenderLohnAhvIvEoValue();
		inputValueChanged(new InputValueEvent(getHanbValidAhvIvEo()));
		ensureValidAhvIvEoBetrDefaults();

		// Update valid Alv
		if (!getValidIndependentRadioButton().isSelected() && !kalkulatorAnb20.isRentnerPeriod()) {
			Number val = getHanbValidBrutto().getValue();
			getHanbValidMassgebenderLohnAlv().setValue(val);
			getHanbValidAlv().setValue(getValidAlvValue(anbDataRow.getAlv(), true));
			inputValueChanged(new InputValueEvent(getHanbValidAlv()));

			// The NBU rate is cleared and the wage set to the capped gross before the event fires,
			// so the amount is recomputed from both.
			getHanbValidNbu().setValue(null);
			val = getMassgebenderLohnNbuValue(anbDataRow);
			getHanbValidMassgebenderLohnNbu().setValue(val);
			inputValueChanged(new InputValueEvent(getHanbValidNbu()));
		}

		// Update "Massgebender Lohn UVGF"
		if (getValidIndependentRadioButton().isSelected()) {
			getHanbValidUvgf().setValue(null);
			Number val = getMassgebenderLhonUvgfValue(anbDataRow);
			getHanbValidMassgebenderLohnUvgf().setValue(val);
			inputValueChanged(new InputValueEvent(getHanbValidUvgf()));
		}

		if (!kalkulatorAnb20.isRentnerPeriod()) {
			// Update BVG and Risikoprämie
			Float val = getValidNachReglementRadioButton().isSelected() ? getValidNachReglementBvPercent() : null;
			getHanbValidBv().setValue(getValidNachBvgRadioButton().isSelected() ? kalkulatorAnb20.getDefaultBVPercent()
					: val);
			inputValueChanged(new InputValueEvent(getHanbValidBv()));

			getHanbValidRisikopraemie().setValue(null);
			if (getValidNachBvgRadioButton().isSelected()) {
				Number valNumber = getHanbValidBrutto().getValue();
				valNumber = calculateValidBvLohn(valNumber);
				getHanbValidMassgebenderLohnRisikopraemie().setValue(valNumber);
			}
			inputValueChanged(new InputValueEvent(getHanbValidRisikopraemie()));
		}

		if (!getValidIndependentRadioButton().isSelected() && !kalkulatorAnb20.isRentnerPeriod()) {
			Number val = getHanbValidBrutto().getValue();
			val = calculateValidBvLohn(val);
			getHanbValidMassgebenderLohnBv().setValue(val);
			// The BV event fires again after the BV wage is set, so the amount reflects the
			// recalculated wage and not the one used in the earlier event.
			inputValueChanged(new InputValueEvent(getHanbValidBv()));
		}

		// Update "Massgebender Lohn Andere"
		getHanbValidAndere().setValue(null);
		getHanbValidMassgebenderLohnAndere().setValue(getHanbValidBrutto().getValue());
		inputValueChanged(new InputValueEvent(getHanbValidAndere()));

		// Update "Massgebender Lohn Krankentaggeld"
		getHanbValidKtg().setValue(null);
		getHanbValidMassgebenderLohnKtg().setValue(getHanbValidBrutto().getValue());
		inputValueChanged(new InputValueEvent(getHanbValidKtg()));

		// Update valid berufsauslagengrad
		getHanbValidBerufsauslagenGrad().setValue(null);
		inputValueChanged(new InputValueEvent(getHanbValidBerufsauslagenGrad()));
	}

	/**
	 * In the Rentner period the wage is the reduced gross value. Otherwise it is the gross value
	 * unchanged.
	 */
	private void updateMassgebenderLohnAhvIvEoValue() {
		if (kalkulatorAnb20.isRentnerPeriod()) {
			Number val = getMassgebenderLohnAhvIvEoValue();
			getHanbValidMassgebenderLohnAhvIvEo().setValue(val);
		} else {
			getHanbValidMassgebenderLohnAhvIvEo().setValue(getHanbValidBrutto().getValue());
		}
	}

	/**
	 * Gross value, capped at the maximum NBU wage.
	 */
	private Number getMassgebenderLhonUvgfValue(AnbDataRow anbDataRow) {
		// A null gross value is returned as null. Otherwise the maximum must be non-null. Example:
		// gross 150000 with a maximum of 120000 gives 120000, and gross 90000 gives 90000.
		Number val = getHanbValidBrutto().getValue();
		Number uvgMaximum = anbDataRow.getMaximalNbuLohn();
		if (val == null || val.floatValue() <= uvgMaximum.floatValue()) {
			// Use value from gross field:
			;
		} else {
			// Set gross value to maximum:
			val = uvgMaximum;
		}
		return val;
	}

	/**
	 * Gross value, capped at the maximum NBU wage.
	 */
	private Number getMassgebenderLohnNbuValue(AnbDataRow anbDataRow) {
		Number val = getHanbValidBrutto().getValue();

		Number uvgMaximum = anbDataRow.getMaximalNbuLohn();
		if (val == null || val.floatValue() <= uvgMaximum.floatValue()) {
			// Use value from gross field:
			;
		} else {
			// Set gross value to maximum:
			val = uvgMaximum;
		}
		return val;
	}

	/**
	 * Gross value reduced by 16800, never below 0.
	 */
	private Number getMassgebenderLohnAhvIvEoValue() {
		// A null or negative result becomes 0. Example: gross 20000 gives 3200, and gross 10000
		// gives 0.
		Number val = getHanbValidBrutto().getValue();

		val = MathUtils.subtractNumbers(val, 16800);

		if (val == null || val.floatValue() < 0) {
			val = 0;
		}

		return val;
	}

	/**
	 * This method initializes validBeitragssatzLabel
	 * 
	 * @return javax.swing.JLabel
	 */
	private JLabel getValidBeitragssatzLabel() {
		if (validBeitragssatzLabel == null) {
			validBeitragssatzLabel = new JLabel();
			validBeitragssatzLabel.setName("validBeitragssatzLabel");
			validBeitragssatzLabel.setText(InputMessages.getString("kalkulator.agb.beitragssatz"));
		}
		return validBeitragssatzLabel;
	}

	/**
	 * This method initializes validMassgebenderLohnLabel
	 * 
	 * @return javax.swing.JLabel
	 */
	private JLabel getValidMassgebenderLohnLabel() {
		if (validMassgebenderLohnLabel == null) {
			validMassgebenderLohnLabel = new JLabel();
			validMassgebenderLohnLabel.setName("validMassgebenderLohnLabel");
			validMassgebenderLohnLabel.setText(InputMessages.getString("kalkulator.anb20.massgebendesEinkommen"));
		}
		return validMassgebenderLohnLabel;
	}

	/**
	 * This method initializes validBetragLabel
	 * 
	 * @return javax.swing.JLabel
	 */
	private JLabel getValidBetragLabel() {
		if (validBetragLabel == null) {
			validBetragLabel = new JLabel();
			validBetragLabel.setName("validBetragLabel");
			validBetragLabel.setToolTipText("");
			validBetragLabel.setText(InputMessages.getString("kalkulator.agb.beitrag"));
		}
		return validBetragLabel;
	}

	/**
	 * This method initializes validAhvIvEoLabel
	 * 
	 * @return JLabel
	 */
	private JLabel getValidAhvIvEoLabel() {
		if (validAhvIvEoLabel == null) {
			validAhvIvEoLabel = new JLabel();
			validAhvIvEoLabel.setName("validAhvIvEo");
			validAhvIvEoLabel.setText(LeonardoMessages.getString("kalkulator.anb20.ahvIvEo"));
		}
		return validAhvIvEoLabel;
	}

	/**
	 * This method initializes hanbValidAhvIvEo
	 * 
	 * @return IFFloatField
	 */
	private IFFloatField getHanbValidAhvIvEo() {
		if (hanbValidAhvIvEo == null) {
			hanbValidAhvIvEo = getHanbValidAhvIvEoIFFloatField();
			// Both Enter and focus loss refill an emptied field with its default.
			hanbValidAhvIvEo.addActionListener(e -> conditionallyRestoreAhvIvEo());
			addFocusListenerToHanbValidAhvIvEo();
			hanbValidAhvIvEo.setName("hanb_validAhvIvEo");
			// Percentage field from 0 to 100, always shown with exactly three decimals.
			hanbValidAhvIvEo.setMaximumValue(100.0);
			hanbValidAhvIvEo.setMinimumValue(0.0);
			hanbValidAhvIvEo.setHorizontalAlignment(IFFloatField.RIGHT);
			hanbValidAhvIvEo.setColumns(8);
			hanbValidAhvIvEo.setMinimumFractionDigits(3);
			hanbValidAhvIvEo.setMaximumFractionDigits(3);
		}
		return hanbValidAhvIvEo;
	}

	/**
	 * Float field that paints its text red when it differs from the default value.
	 */
	private IFFloatField getHanbValidAhvIvEoIFFloatField() {
		return new IFFloatField() {
			@Override
			public void paint(Graphics g) {
				// This runs on every repaint. The text is red when it does not parse, when no
				// default is known, or when it differs from the default by exact float comparison.
				Number ahvIvEoDefaultValue = getDefaultAhvIvEoValue(getValidIndependentRadioButton().isSelected());

				Float value = getFloatValueFromText();

				if (getValidIndependentRadioButton().isSelected()) {
					SelbstaendigDataRow selbstaendigDataRow = kalkulatorAnb20.getSelbststaendigDataRow();
					String percentStr = getAhvPercent(selbstaendigDataRow);
					if (percentStr.startsWith("Mindestbeitrag")) {
						ahvIvEoDefaultValue = getAhvIvEoDefaultValueOnMindestbeitrag(percentStr);
					}
				}

				if (ahvIvEoDefaultValue == null || value == null
						|| ahvIvEoDefaultValue.floatValue() != value.floatValue()) {
					AnbValidenEinkommen.this.ensureRedForeground(this);
				} else {
					AnbValidenEinkommen.this.ensureBlackForeground(this);
				}
				super.paint(g);
			}

			/**
			 * Percentage that the minimum contribution makes of the relevant wage.
			 */
			private Number getAhvIvEoDefaultValueOnMindestbeitrag(String percentStr) {
				Number ahvIvEoDefaultValue;
				// The text after the prefix must parse as a number. Example: "Mindestbeitrag500"
				// gives 500, which is 2.0 percent of a wage of 25000.
				Number ahvIvEoBetr = Float.valueOf(percentStr.substring("Mindestbeitrag".length()));
				try {
					Number lohn = getHanbValidMassgebenderLohnAhvIvEo().getValue();
					ahvIvEoDefaultValue = ahvIvEoBetr.floatValue() * 100 / lohn.floatValue();
					ahvIvEoDefaultValue = round(ahvIvEoDefaultValue.doubleValue());
				} catch (NullPointerException npe) {
					ahvIvEoDefaultValue = null;
				}
				return ahvIvEoDefaultValue;
			}

			private Float getFloatValueFromText() {
				Float value = null;
				try {
					value = Float.valueOf(getText());
				} catch (Exception exe) {
					// Value stays null; nothing to do
				}
				return value;
			}
		};
	}

	private void addFocusListenerToHanbValidAhvIvEo() {
		hanbValidAhvIvEo.addFocusListener(new FocusListener() {

			@Override
			public void focusLost(FocusEvent e) {
				conditionallyRestoreAhvIvEo();
			}

			@Override
			public void focusGained(FocusEvent e) {
				// Nothing to do
			}
		});
	}

	/**
	 * Restores the default AHV/IV/EO percentage when the field is empty.
	 */
	private void conditionallyRestoreAhvIvEo() {
		// Only blank or whitespace-only text triggers the restore. Any other input is left as
		// typed.
		if (hanbValidAhvIvEo.getText().trim().isEmpty()) {
			Float ahvIvEoDefaultValue = getDefaultAhvIvEoValue(getValidIndependentRadioButton().isSelected());
			if (getValidIndependentRadioButton().isSelected()) {
				SelbstaendigDataRow selbstaendigDataRow = kalkulatorAnb20.getSelbststaendigDataRow();
				String percentStr = getAhvPercent(selbstaendigDataRow);
				if (percentStr.startsWith("Mindestbeitrag")) {
					// For "Mindestbeitrag" the default is the minimum contribution as a percentage
					// of the current wage. Unlike the value used in paint, it is not rounded.
					Number ahvIvEoBetr = Float.valueOf(percentStr.substring("Mindestbeitrag".length()));
					ahvIvEoDefaultValue = updateAhvIvEoDefaultValue(ahvIvEoBetr);
				}
			}
			hanbValidAhvIvEo.setValue(ahvIvEoDefaultValue);
			// setValue is followed by an explicit event, so dependent amounts are recalculated as
			// if the user had entered the value.
			inputValueChanged(new InputValueEvent(hanbValidAhvIvEo));
		}
	}

	/**
	 * Percentage that the given contribution makes of the relevant wage.
	 */
	private Float updateAhvIvEoDefaultValue(Number ahvIvEoBetr) {
		Float ahvIvEoDefaultValue;
		try {
			Number lohn = getHanbValidMassgebenderLohnAhvIvEo().getValue();
			// A missing or zero wage gives no default instead of a division by zero.
			if (lohn == null || lohn.floatValue() == 0) {
				ahvIvEoDefaultValue = null;
			} else {
				ahvIvEoDefaultValue = ahvIvEoBetr.floatValue() * 100 / lohn.floatValue();
			}
		} catch (NullPointerException npe) {
			ahvIvEoDefaultValue = null;
		}
		return ahvIvEoDefaultValue;
	}

	/**
	 * This method initializes hanbValidMassgebenderLohnAhvIvEo
	 * 
	 * @return IFIntegerField
	 */
	private IFIntegerField getHanbValidMassgebenderLohnAhvIvEo() {
		if (hanbValidMassgebenderLohnAhvIvEo == null) {
			hanbValidMassgebenderLohnAhvIvEo = getValidMassgebenderLohnAhvIvEoIFIntegerField();

			hanbValidMassgebenderLohnAhvIvEo.setName("hanb_validMassgebenderLohnAhvIvEo");
			hanbValidMassgebenderLohnAhvIvEo.setHorizontalAlignment(IFIntegerField.RIGHT);
			hanbValidMassgebenderLohnAhvIvEo.setColumns(8);

			// An emptied wage field is reset to the unreduced gross value, both on Enter and on
			// focus loss.
			hanbValidMassgebenderLohnAhvIvEo.addActionListener(e -> {
				if (hanbValidMassgebenderLohnAhvIvEo.getText().trim().isEmpty()) {
					Number ahvIvEoDefaultValue = getHanbValidBrutto().getValue();
					hanbValidMassgebenderLohnAhvIvEo.setValue(ahvIvEoDefaultValue);
					inputValueChanged(new InputValueEvent(hanbValidMassgebenderLohnAhvIvEo));
				}
			});

			hanbValidMassgebenderLohnAhvIvEo.addFocusListener(new FocusListener() {

				@Override
				public void focusLost(FocusEvent e) {
					if (hanbValidMassgebenderLohnAhvIvEo.getText().trim().isEmpty()) {
						Number ahvIvEoDefaultValue = getHanbValidBrutto().getValue();
						hanbValidMassgebenderLohnAhvIvEo.setValue(ahvIvEoDefaultValue);
						inputValueChanged(new InputValueEvent(hanbValidMassgebenderLohnAhvIvEo));
					}
				}

				@Override
				public void focusGained(FocusEvent e) {
					// Not needed
				}
			});
		}
		return hanbValidMassgebenderLohnAhvIvEo;
	}

	/**
	 * Integer field that paints its text red when it differs from the default wage.
	 */
	private IFIntegerField getValidMassgebenderLohnAhvIvEoIFIntegerField() {
		return new IFIntegerField() {
			@Override
			public void paint(Graphics g) {
				// Both texts go through extractDigits before Integer.valueOf. If either fails to
				// parse, the field is painted red.
				Number val = getValFromBruttoText();

				Number lohnValue = getLohnValueFromText();

				// In the Rentner period the expected wage is gross minus 16800, floored at 0, as
				// in getMassgebenderLohnAhvIvEoValue.
				if (kalkulatorAnb20.isRentnerPeriod()) {
					val = getValInRentenPeriod(val);
				}

				// Values are compared as longs, so the text is black only when the wage equals the
				// expected value exactly.
				if (lohnValue == null || val == null || lohnValue.longValue() != val.longValue()) {
					AnbValidenEinkommen.this.ensureRedForeground(this);
				} else {
					AnbValidenEinkommen.this.ensureBlackForeground(this);
				}
				super.paint(g);
			}

			private Number getValFromBruttoText() {
				Number val = null;
				try {
					val = Integer.valueOf(KalkulatorANB20.extractDigits(getHanbValidBrutto().getText()));
				} catch (Exception e) {
					// Value stays null; nothing to do
				}
				return val;
			}

			private Number getLohnValueFromText() {
				Number lohnValue = null;
				try {
					lohnValue = Integer.valueOf(KalkulatorANB20.extractDigits(getText()));
				} catch (Exception e) {
					// lohnValue stays null; nothing to do here
				}
				return lohnValue;
			}

			private Number getValInRentenPeriod(Number val) {
				val = MathUtils.subtractNumbers(val, 16800);

				if (val == null || val.floatValue() < 0) {
					val = 0;
				}

				return val;
			}
		};
	}

	/**
	 * Called from paint on every repaint, so the foreground is only set when it actually differs.
	 */
	private void ensureRedForeground(IFIntegerField field) {
		if (!field.getForeground().equals(KalkulatorANB20.NON_DEFAULT_VALUE_COLOR)) {
			field.setForeground(KalkulatorANB20.NON_DEFAULT_VALUE_COLOR);
		}
	}

	private void ensureRedForeground(IFFloatField field) {
		if (!field.getForeground().equals(KalkulatorANB20.NON_DEFAULT_VALUE_COLOR)) {
			field.setForeground(KalkulatorANB20.NON_DEFAULT_VALUE_COLOR);
		}
	}

	private void ensureBlackForeground(IFIntegerField field) {
		if (!field.getForeground().equals(Color.BLACK)) {
			field.setForeground(Color.BLACK);
		}
	}

	private void ensureBlackForeground(IFFloatField field) {
		if (!field.getForeground().equals(Color.BLACK)) {
			field.setForeground(Color.BLACK);
		}
	}

	/**
	 * Whether the AHV/IV/EO wage differs from its default value.
	 */
	private boolean isAhvIvEoLohnRed() {
		Number val = null;
		try {
			val = Integer.valueOf(KalkulatorANB20.extractDigits(getHanbValidBrutto().getText()));
		} catch (Exception e) {
			// Value stays null; nothing to do
		}

		Number lohnValue;
		try {
			lohnValue = Integer
					.valueOf(KalkulatorANB20.extractDigits(getHanbValidMassgebenderLohnAhvIvEo().getText()));
		} catch (Exception e) {
			lohnValue = null;
		}

		// In the Rentner period, 16800 is deducted from the gross value:
		if (kalkulatorAnb20.isRentnerPeriod()) {
			val = MathUtils.subtractNumbers(val, 16800);

			if (val == null || val.floatValue() < 0) {
				val = 0;
			}
		}

		if (lohnValue == null || val == null || lohnValue.longValue() != val.longValue()) {
			return true;
		} else {
			return false;
		}
	}

}
