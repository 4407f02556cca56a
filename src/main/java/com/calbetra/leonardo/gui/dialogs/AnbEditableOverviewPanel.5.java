package com.calbetra.leonardo.gui.dialogs;

import com.calbetra.leonardo.gui.messages.InputMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.MaskNames;
import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.swing.IFFloatField;
import com.calbetra.swing.IFIntegerField;
import com.calbetra.swing.event.InputValueEvent;
import com.calbetra.swing.event.InputValueListener;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

/**
 * Overview panel of the ANB calculator. The wage fields default to the brutto value, and a wage
 * that differs from its default is drawn in NON_DEFAULT_VALUE_COLOR. Each is...LohnRed method
 * repeats the test its field's paint uses, so the two must be changed together.
 */
public class AnbEditableOverviewPanel extends JPanel implements InputValueListener {
	private KalkulatorANB20 kalkulatorAnb20;

	private JLabel overviewKtgLabel;
	private IFFloatField hanbOverviewKtg;
	private IFIntegerField hanbOverviewMassgebenderLohnKtg;
	private IFIntegerField hanbOverviewKtgBetr;
	private IFFloatField hanbOverviewAndere;
	private IFIntegerField hanbOverviewMassgebenderLohnAndere;
	private IFIntegerField hanbOverviewAndereBetr;

	private IFIntegerField hanbOverviewMassgebenderLohnUvgf;

	/**
	 * Pressing Enter in an empty UVG wage field fills it with the brutto value, capped at the
	 * maximal NBU wage. For example, a brutto of 150000 with a maximum of 148200 gives 148200.
	 * inputValueChanged is then fired as if the user had typed the value.
	 */
	private void addActionListenerToMassgebenderLohnUvgf() {
		hanbOverviewMassgebenderLohnUvgf.addActionListener(e -> {
			if (hanbOverviewMassgebenderLohnUvgf.getText().trim().isEmpty()) {
				Number val = getHanbOverviewBrutto().getValue();
				AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
				Number uvgMaximum = Long.valueOf(anbDataRow.getMaximalNbuLohn());
				if (val != null && val.floatValue() > uvgMaximum.floatValue()) {
					val = uvgMaximum;
				}

				hanbOverviewMassgebenderLohnUvgf.setValue(val);
				inputValueChanged(new InputValueEvent(hanbOverviewMassgebenderLohnUvgf));
			}
		});
	}

	/**
	 * Draws the UVG wage black only while it equals its default, which is brutto capped at the
	 * maximal NBU wage. If either text is empty or has more digits than fit in an Integer, the
	 * parse throws and the value stays null, so the field is drawn red.
	 */
	private IFIntegerField getMassgebenderLohnUvgfIFIntegerField() {
		return new IFIntegerField() {
			public void paint(Graphics g) {
				Number val = null;


				try {
					val = Integer.valueOf(KalkulatorANB20.extractDigits(getHanbOverviewBrutto().getText()));

					AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
					Number uvgMaximum = Long.valueOf(anbDataRow.getMaximalNbuLohn());
					// The cap is a Long while the parsed wage is an Integer, so values are
					// compared as floats. Integer.equals would always be false against a Long.
					if (val != null && val.floatValue() > uvgMaximum.floatValue()) {
						val = uvgMaximum;
					}
				} catch (Exception e) {
				}


				Number lohnValue = null;
				try {
					lohnValue = Integer.valueOf(KalkulatorANB20.extractDigits(getText()));
				} catch (Exception e) {
				}

				// The colour is set before super.paint so that this same paint already uses it.
				if (lohnValue != null && val != null
						&& lohnValue.floatValue() == val.floatValue()) {
					ensureBlackForeground();
				}
				else {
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

	/**
	 * Must give the same answer as the UVG field's paint test. It is true when either value is
	 * missing or the two differ after the cap.
	 */
	private boolean isUvgfLohnRed() {
		Number val = null;

		try {
			val = Integer.valueOf(KalkulatorANB20.extractDigits(getHanbOverviewBrutto().getText()));

			AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
			Number uvgMaximum = Long.valueOf(anbDataRow.getMaximalNbuLohn());
			if (val != null && val.floatValue() > uvgMaximum.floatValue()) {
				val = uvgMaximum;
			}
		} catch (Exception e) {
		}

		Number lohnValue = null;
		try {
			lohnValue = Integer.valueOf(
					KalkulatorANB20.extractDigits(getHanbOverviewMassgebenderLohnUvgf().getText()));
		} catch (Exception e) {
		}
		return lohnValue == null || val == null || lohnValue.floatValue() != val.floatValue();
	}

	private JLabel getOverviewKtgLabel() {
		if (overviewKtgLabel == null) {
			overviewKtgLabel = new JLabel();
			overviewKtgLabel.setName("overviewKtgLabel");
			overviewKtgLabel.setText(InputMessages.getString("kalkulator.anb20.ktg"));
		}

		return overviewKtgLabel;
	}

	/**
	 * Percentage field limited to 0 to 100, always shown with three decimals.
	 */
	private IFFloatField getHanbOverviewKtg() {
		if (hanbOverviewKtg == null) {
			hanbOverviewKtg = new IFFloatField();
			hanbOverviewKtg.setName("hanb_overviewKtg");
			hanbOverviewKtg.setMaximumValue(100.0);
			hanbOverviewKtg.setMinimumValue(0.0);
			hanbOverviewKtg.setHorizontalAlignment(SwingConstants.RIGHT);
			hanbOverviewKtg.setMinimumFractionDigits(3);
			hanbOverviewKtg.setMaximumFractionDigits(3);
			hanbOverviewKtg.setColumns(8);
		}

		return hanbOverviewKtg;
	}

	private IFIntegerField getHanbOverviewMassgebenderLohnKtg() {
		if (hanbOverviewMassgebenderLohnKtg == null) {
			hanbOverviewMassgebenderLohnKtg = getMassgebenderLohnKtgIFIntegerField();
			hanbOverviewMassgebenderLohnKtg.setName("hanb_overviewMassgebenderLohnKtg");
			hanbOverviewMassgebenderLohnKtg.setHorizontalAlignment(SwingConstants.RIGHT);
			hanbOverviewMassgebenderLohnKtg.setColumns(8);
			// Unlike the UVG field, the KTG default is the brutto value with no cap.
			hanbOverviewMassgebenderLohnKtg.addActionListener(e -> {
				if (hanbOverviewMassgebenderLohnKtg.getText().trim().isEmpty()) {
					Number ktgDefaultValue = getHanbOverviewBrutto().getValue();
					hanbOverviewMassgebenderLohnKtg.setValue(ktgDefaultValue);

					inputValueChanged(new InputValueEvent(hanbOverviewMassgebenderLohnKtg));
				}
			});

			// A field left empty falls back to the brutto value.
			hanbOverviewMassgebenderLohnKtg.addFocusListener(new FocusListener() {
				@Override
				public void focusGained(FocusEvent e) {
					// nothing to do
				}

				@Override
				public void focusLost(FocusEvent e) {
					if (hanbOverviewMassgebenderLohnKtg.getText().trim().isEmpty()) {
						Number ktgDefaultValue = getHanbOverviewBrutto().getValue();
						hanbOverviewMassgebenderLohnKtg.setValue(ktgDefaultValue);

						inputValueChanged(new InputValueEvent(hanbOverviewMassgebenderLohnKtg));
					}
				}
			});
		}

		return hanbOverviewMassgebenderLohnKtg;
	}

	/**
	 * Black only while the KTG wage equals brutto. Both sides are Integer here, so equals is
	 * enough. An unparseable brutto leaves val null, which makes the field red.
	 */
	private IFIntegerField getMassgebenderLohnKtgIFIntegerField() {
		return new IFIntegerField() {
			public void paint(Graphics g) {
				Number val = null;
				try {
					val = Integer.valueOf(
						KalkulatorANB20.extractDigits(getHanbOverviewBrutto().getText()));
				} catch (Exception e) {
				}
				Number lohnValue = null;
				try {
					lohnValue = Integer.valueOf(KalkulatorANB20.extractDigits(getText()));
				} catch (Exception e) {
				}
				if (lohnValue != null && lohnValue.equals(val)) {

					// Only set the foreground when it actually changes.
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
	 * Same test as the KTG field's paint. It is true for an empty or unparseable wage, or when the
	 * wage differs from brutto.
	 */
	private boolean isKtgLohnRed() {
		Number val = null;

		try {
			val = Integer.valueOf(KalkulatorANB20.extractDigits(getHanbOverviewBrutto().getText()));
		} catch (Exception e) {
		}

		Number lohnValue = null;
		try {
			lohnValue = Integer.valueOf(
					KalkulatorANB20.extractDigits(getHanbOverviewMassgebenderLohnKtg().getText()));
		} catch (Exception e) {
		}

		return lohnValue == null || !lohnValue.equals(val);
	}

	private IFIntegerField getHanbOverviewKtgBetr() {
		if (hanbOverviewKtgBetr == null) {
			// Every value shown is also kept in realOverviewKtgBetr before it is displayed. The
			// value must be a Number or null, or the cast throws before anything is shown.
			hanbOverviewKtgBetr = new IFIntegerField() {
				@Override
				public void setValue(Object value) {
					realOverviewKtgBetr = (Number) value;
					super.setValue(value);
				}

			};
			hanbOverviewKtgBetr.setName("hanb_overviewKtgBetr");
			hanbOverviewKtgBetr.setHorizontalAlignment(SwingConstants.RIGHT);
			hanbOverviewKtgBetr.setColumns(8);
		}

		return hanbOverviewKtgBetr;
	}

	/**
	 * Percentage field limited to 0 to 100, always shown with three decimals, like the KTG rate.
	 */
	private IFFloatField getHanbOverviewAndere() {
		if (hanbOverviewAndere == null) {
			hanbOverviewAndere = new IFFloatField();
			hanbOverviewAndere.setMaximumValue(100.0);
			hanbOverviewAndere.setMinimumValue(0.0);
			hanbOverviewAndere.setHorizontalAlignment(SwingConstants.RIGHT);
			hanbOverviewAndere.setMinimumFractionDigits(3);
			hanbOverviewAndere.setMaximumFractionDigits(3);
			hanbOverviewAndere.setColumns(8);
		}

		return hanbOverviewAndere;
	}

	private IFIntegerField getHanbOverviewMassgebenderLohnAndere() {
		if (hanbOverviewMassgebenderLohnAndere == null) {
			hanbOverviewMassgebenderLohnAndere = getOverviewMassgebenderLohnAndereIFIntegerField();
			hanbOverviewMassgebenderLohnAndere.setName("hanb_overviewMassgebenderLohnAndere");
			hanbOverviewMassgebenderLohnAndere.setHorizontalAlignment(SwingConstants.RIGHT);
			hanbOverviewMassgebenderLohnAndere.setColumns(8);
			// Enter on an empty field restores brutto and fires inputValueChanged, just as losing
			// focus does.
			hanbOverviewMassgebenderLohnAndere.addActionListener(e -> {
				if (hanbOverviewMassgebenderLohnAndere.getText().trim().isEmpty()) {
					Number andereDefaultValue = getHanbOverviewBrutto().getValue();
					hanbOverviewMassgebenderLohnAndere.setValue(andereDefaultValue);

					inputValueChanged(new InputValueEvent(hanbOverviewMassgebenderLohnAndere));
				}
			});
			// A field left empty falls back to the brutto value.
			hanbOverviewMassgebenderLohnAndere.addFocusListener(new FocusListener() {

				@Override
				public void focusGained(FocusEvent e) {
					// nothing to do
				}

				@Override
				public void focusLost(FocusEvent e) {
					if (hanbOverviewMassgebenderLohnAndere.getText().trim().isEmpty()) {
						Number andereDefaultValue = getHanbOverviewBrutto().getValue();
						hanbOverviewMassgebenderLohnAndere.setValue(andereDefaultValue);

						inputValueChanged(new InputValueEvent(hanbOverviewMassgebenderLohnAndere));
					}
				}
			});
		}

		return hanbOverviewMassgebenderLohnAndere;
	}

	/**
	 * Black only while the Andere wage equals brutto, using the same Integer equality as the KTG
	 * field.
	 */
	private IFIntegerField getOverviewMassgebenderLohnAndereIFIntegerField() {
		return new IFIntegerField() {
			public void paint(Graphics g) {
				Number val = null;
				try {
					val = Integer.valueOf(
							KalkulatorANB20.extractDigits(getHanbOverviewBrutto().getText()));
				} catch (Exception e) {
				}
				Number lohnValue = null;
				try {
					lohnValue = Integer.valueOf(KalkulatorANB20.extractDigits(getText()));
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
	 * Same test as the Andere field's paint.
	 */
	private boolean isAndereLohnRed() {
		Number val = null;

		try {
			val = Integer.valueOf(KalkulatorANB20.extractDigits(getHanbOverviewBrutto().getText()));
		} catch (Exception e) {
		}

		Number lohnValue = null;
		try {
			lohnValue = Integer.valueOf(KalkulatorANB20.extractDigits(
					getHanbOverviewMassgebenderLohnAndere().getText()));
		} catch (Exception e) {
		}
		return lohnValue == null || !lohnValue.equals(val);
	}

	private IFIntegerField getHanbOverviewAndereBetr() {
		if (hanbOverviewAndereBetr == null) {
			// Keeps realOverviewAndereBetr in step with every displayed value. Non-Number values
			// throw here.
			hanbOverviewAndereBetr = new IFIntegerField() {
				@Override
				public void setValue(Object value) {
					realOverviewAndereBetr = (Number) value;
					super.setValue(value);
				}
			};
			hanbOverviewAndereBetr.setName("hanb_overviewAnderebetr");
			hanbOverviewAndereBetr.setHorizontalAlignment(SwingConstants.RIGHT);
			hanbOverviewAndereBetr.setColumns(8);
		}

		return hanbOverviewAndereBetr;
	}

	private JLabel overviewBeruflicheVorsorgeLabel;
	private JRadioButton overviewNachBvgRadioButton;
	private IFIntegerField hanbOverviewEintrittsschwelle;
	private IFIntegerField hanbOverviewDetailsOvervieweneinkommen;
	private IFIntegerField hanbOverviewKoordinationsabzug;
	private IFIntegerField hanbOverviewMinVersichertesEinkommen;
	private IFIntegerField hanbOverviewMaxVersichertesEinkommen;

	private Number overviewMaxKoordinierterLohnNachReglementValue;

	private Number realOverviewKtgBetr;
	private Number realOverviewAndereBetr;

	/**
	 * While true, selecting the BVG radio button does not run doNachBvgAction.
	 */
	private boolean loading;

	private JLabel getOverviewBeruflicheVorsorgeLabel() {
		if (overviewBeruflicheVorsorgeLabel == null) {
			overviewBeruflicheVorsorgeLabel = new JLabel();
			overviewBeruflicheVorsorgeLabel.setName("overviewBeruflicheVorsorgeLabel");
			overviewBeruflicheVorsorgeLabel.setText(MaskNames.getString("input.insurances.pension"));
		}

		return overviewBeruflicheVorsorgeLabel;
	}

	private JRadioButton getOverviewNachBvgRadioButton() {
		if (overviewNachBvgRadioButton == null) {
			overviewNachBvgRadioButton = new JRadioButton(
					LeonardoMessages.getString("BvParametersPanel.nachBvg")); // $NON-NLS-1$
			overviewNachBvgRadioButton.setSelected(true);
			// Item events fire on both selection and deselection, so only the selection runs the
			// action. It is skipped while loading so that setting stored state does not trigger
			// it.
			overviewNachBvgRadioButton.addItemListener(e -> {
				AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
				if (overviewNachBvgRadioButton.isSelected() && !loading) {
					doNachBvgAction(anbDataRow);
				}
			});
		}

		return overviewNachBvgRadioButton;
	}

	/**
	 * The result fields below are read-only and use the result background colour.
	 */
	private IFIntegerField getHanbOverviewEintrittsschwelle() {
		if (hanbOverviewEintrittsschwelle == null) {
			hanbOverviewEintrittsschwelle = new IFIntegerField();
			hanbOverviewEintrittsschwelle.setName("hanb_overviewEintrittsschwelle");
			hanbOverviewEintrittsschwelle.setHorizontalAlignment(SwingConstants.RIGHT);
			hanbOverviewEintrittsschwelle.setEditable(false);
			hanbOverviewEintrittsschwelle.setBackground(LeoColors.RESULTFIELD_COLOR);
			hanbOverviewEintrittsschwelle.setColumns(8);
		}
		return hanbOverviewEintrittsschwelle;
	}

	private IFIntegerField getHanbOverviewDetailsOvervieweneinkommen() {
		if (hanbOverviewDetailsOvervieweneinkommen == null) {
			hanbOverviewDetailsOvervieweneinkommen = new IFIntegerField();
			hanbOverviewDetailsOvervieweneinkommen.setName(
					"hanb_overviewDetailsOvervieweneinkommen");
			hanbOverviewDetailsOvervieweneinkommen.setHorizontalAlignment(SwingConstants.RIGHT);
			hanbOverviewDetailsOvervieweneinkommen.setEditable(false);
			hanbOverviewDetailsOvervieweneinkommen.setBackground(LeoColors.RESULTFIELD_COLOR);
			hanbOverviewDetailsOvervieweneinkommen.setColumns(8);
		}
		return hanbOverviewDetailsOvervieweneinkommen;
	}

	private IFIntegerField getHanbOverviewKoordinationsabzug() {
		if (hanbOverviewKoordinationsabzug == null) {
			hanbOverviewKoordinationsabzug = new IFIntegerField();
			hanbOverviewKoordinationsabzug.setName("hanb_overviewKoordinationsabzug");
			hanbOverviewKoordinationsabzug.setHorizontalAlignment(SwingConstants.RIGHT);
			hanbOverviewKoordinationsabzug.setEditable(false);
			hanbOverviewKoordinationsabzug.setBackground(LeoColors.RESULTFIELD_COLOR);
			hanbOverviewKoordinationsabzug.setColumns(8);
		}
		return hanbOverviewKoordinationsabzug;
	}

	private IFIntegerField getHanbOverviewMinVersichertesEinkommen() {
		if (hanbOverviewMinVersichertesEinkommen == null) {
			hanbOverviewMinVersichertesEinkommen = new IFIntegerField();
			hanbOverviewMinVersichertesEinkommen.setName("hanb_overviewMinVersichertesEinkommen");
			hanbOverviewMinVersichertesEinkommen.setHorizontalAlignment(SwingConstants.RIGHT);
			hanbOverviewMinVersichertesEinkommen.setEditable(false);
			hanbOverviewMinVersichertesEinkommen.setBackground(LeoColors.RESULTFIELD_COLOR);
			hanbOverviewMinVersichertesEinkommen.setColumns(8);
		}

		return hanbOverviewMinVersichertesEinkommen;
	}

	private IFIntegerField getHanbOverviewMaxVersichertesEinkommen() {
		if (hanbOverviewMaxVersichertesEinkommen == null) {
			hanbOverviewMaxVersichertesEinkommen = new IFIntegerField();
			hanbOverviewMaxVersichertesEinkommen.setName("hanb_overviewMaxVersichertesEinkommen");
			hanbOverviewMaxVersichertesEinkommen.setHorizontalAlignment(SwingConstants.RIGHT);
			hanbOverviewMaxVersichertesEinkommen.setEditable(false);
			hanbOverviewMaxVersichertesEinkommen.setBackground(LeoColors.RESULTFIELD_COLOR);
			hanbOverviewMaxVersichertesEinkommen.setColumns(8);
			
			// An empty field falls back to the maximal coordinated wage.
			hanbOverviewMaxVersichertesEinkommen.addActionListener(e -> {
				Number value = hanbOverviewMaxVersichertesEinkommen.getValue();
				if (value == null) {
					AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
					value = Long.valueOf(anbDataRow.getMaximalKoordinierterLohn());
					hanbOverviewMaxVersichertesEinkommen.setValue(value);
				}

				// The value is always stored as an int, so a Long fallback is narrowed here.
				overviewMaxKoordinierterLohnNachReglementValue = value == null ? null : value.intValue();
			});

			hanbOverviewMaxVersichertesEinkommen.addFocusListener(new FocusListener() {
				@Override
				public void focusGained(FocusEvent e) {
					// NOOP
				}

				@Override
				public void focusLost(FocusEvent e) {
					// Same fallback as the action listener, so leaving the field empty has the
					// same effect as pressing Enter.
					Number value = hanbOverviewMaxVersichertesEinkommen.getValue();
					if (value == null) {
						AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
						value = Long.valueOf(anbDataRow.getMaximalKoordinierterLohn());
						hanbOverviewMaxVersichertesEinkommen.setValue(value);
					}

					overviewMaxKoordinierterLohnNachReglementValue = value == null ? null : value.intValue();
				}
			});
		}

		return hanbOverviewMaxVersichertesEinkommen;
	}

}
