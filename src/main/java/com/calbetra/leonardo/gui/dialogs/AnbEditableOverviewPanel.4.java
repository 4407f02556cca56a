package com.calbetra.leonardo.gui.dialogs;
import com.calbetra.leonardo.gui.messages.InputMessages;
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
import javax.swing.SwingConstants;

/**
 * Overview panel for the ANB calculation. Its fields are created lazily by their getters.
 * Calculated fields paint black when they hold the computed default and NON_DEFAULT_VALUE_COLOR
 * otherwise, and a cleared input is refilled with that default.
 */
public class AnbEditableOverviewPanel extends JPanel implements InputValueListener {

	private KalkulatorANB20 kalkulatorAnb20;
	private JLabel overviewAlvLabel;
	private IFIntegerField hanbOverviewNbuBetr;
	private IFIntegerField hanbOverviewAhvIvEoBetr;
	private IFFloatField hanbOverviewAlv;
	private JLabel overviewAlvPercentLabel;
	private IFIntegerField hanbOverviewMassgebenderLohnAlv;
	private IFIntegerField hanbOverviewAlvbetr;
	private JLabel overviewNbuLabel;
	private IFFloatField hanbOverviewNbu;
	private JLabel overviewNbuPercentLabel;
	private IFIntegerField hanbOverviewMassgebenderLohnNbu;
	private Number realOverviewAhvIvEoBetr;
	private Number realOverviewAlvBetr;
	private Number realOverviewNbuBetr;
	private JLabel overviewUvgfLabel;
	private IFFloatField hanbOverviewUvgf;
	private JLabel overviewUvgfPercentLabel;
	private IFIntegerField hanbOverviewUvgfBetr;
	private IFIntegerField hanbOverviewMassgebenderLohnUvgf;
	private Number realOverviewUvgfBetr;
	private Boolean isOverviewIndependent;

	/**
	 * Shows the ALV and NBU rows only when show is true and the period is not a Rentner period.
	 * The UVGF row is always the exact opposite of show and ignores the Rentner period.
	 */
	private void showHideOverviewIndependent(boolean show) {
		boolean visible = show;
		boolean rentnerPeriod = kalkulatorAnb20.isRentnerPeriod();
		getOverviewAlvLabel().setVisible(visible && !rentnerPeriod);
		getHanbOverviewAlv().setVisible(visible && !rentnerPeriod);
		getOverviewAlvPercentLabel().setVisible(visible && !rentnerPeriod);
		getHanbOverviewMassgebenderLohnAlv().setVisible(visible && !rentnerPeriod);
		getHanbOverviewAlvBetr().setVisible(visible && !rentnerPeriod);
		getOverviewNbuLabel().setVisible(visible && !rentnerPeriod);
		getHanbOverviewNbu().setVisible(visible && !rentnerPeriod);
		getOverviewNbuPercentLabel().setVisible(visible && !rentnerPeriod);
		getHanbOverviewMassgebenderLohnNbu().setVisible(visible && !rentnerPeriod);
		getHanbOverviewNbuBetr().setVisible(visible && !rentnerPeriod);

		getOverviewUvgfLabel().setVisible(!visible);
		getHanbOverviewUvgf().setVisible(!visible);
		getOverviewUvgfPercentLabel().setVisible(!visible);
		getHanbOverviewMassgebenderLohnUvgf().setVisible(!visible);
		getHanbOverviewUvgfBetr().setVisible(!visible);

		// If the UVGF row is showing and isOverviewIndependent() is true, the second overview line
		// is still shown, but never during a Rentner period.
		if (!visible && isOverviewIndependent()) {
			visible = true;
		}
		getOverviewLine2().setVisible(visible && !rentnerPeriod);
		// The beruflicher Vorsorge part additionally requires that the "keine" radio button is not
		// selected.
		showHideOverviewBeruflicheVorsorge(visible && !rentnerPeriod && !getOverviewKeineRadioButton().isSelected());
	}

	private JLabel getOverviewAlvLabel() {
		if (overviewAlvLabel == null) {
			overviewAlvLabel = new JLabel();
			overviewAlvLabel.setName("overviewAlvLabel");
			overviewAlvLabel.setText(InputMessages.getString("kalkulator.anb.alv"));
		}
		return overviewAlvLabel;
	}

	private IFIntegerField getHanbOverviewNbuBetr() {
		if (hanbOverviewNbuBetr == null) {
			// Every value passed to setValue is also kept in realOverviewNbuBetr, so the
			// unformatted Number stays available next to the displayed text.
			hanbOverviewNbuBetr = new IFIntegerField() {
				@Override
				public void setValue(final Object value) {
					// The cast runs before super.setValue. A non-Number value therefore throws,
					// and both the cached value and the field are left unchanged.
					realOverviewNbuBetr = (Number) value;
					super.setValue(value);
				}
			};
			hanbOverviewNbuBetr.setName("hanb_overviewNbuBetr");
			hanbOverviewNbuBetr.setHorizontalAlignment(SwingConstants.RIGHT);
			hanbOverviewNbuBetr.setColumns(8);
		}
		return hanbOverviewNbuBetr;
	}

	private IFIntegerField getHanbOverviewUvgfBetr() {
		if (hanbOverviewUvgfBetr == null) {
			hanbOverviewUvgfBetr = new IFIntegerField() {
				@Override
				public void setValue(final Object value) {
					realOverviewUvgfBetr = (Number) value;
					super.setValue(value);
				}
			};
			hanbOverviewUvgfBetr.setName("hanb_overviewUvgfBetr");
			hanbOverviewUvgfBetr.setHorizontalAlignment(SwingConstants.RIGHT);
			hanbOverviewUvgfBetr.setColumns(8);
		}
		return hanbOverviewUvgfBetr;
	}

	private IFIntegerField getHanbOverviewAhvIvEoBetr() {
		if (hanbOverviewAhvIvEoBetr == null) {
			hanbOverviewAhvIvEoBetr = new IFIntegerField() {
				@Override
				public void setValue(final Object value) {
					realOverviewAhvIvEoBetr = (Number) value;
					super.setValue(value);
				}
			};
			hanbOverviewAhvIvEoBetr.setName("hanb_overviewAhvIvEoBetr");
			hanbOverviewAhvIvEoBetr.setHorizontalAlignment(SwingConstants.RIGHT);
			hanbOverviewAhvIvEoBetr.setColumns(8);
		}
		return hanbOverviewAhvIvEoBetr;
	}

	private IFFloatField getHanbOverviewAlv() {
		if (hanbOverviewAlv == null) {
			hanbOverviewAlv = getOverviewAlvIFFloatField();
			hanbOverviewAlv.setName("hanb_overviewAlv");
			// Rate in percent, limited to 0..100 and shown with exactly three decimals.
			hanbOverviewAlv.setMaximumValue(100D);
			hanbOverviewAlv.setMinimumValue(0D);
			hanbOverviewAlv.setMinimumFractionDigits(3);
			hanbOverviewAlv.setMaximumFractionDigits(3);
			hanbOverviewAlv.setHorizontalAlignment(SwingConstants.RIGHT);
			hanbOverviewAlv.setColumns(8);
			// Pressing Enter on an empty field restores the default rate, so the rate is never
			// left blank.
			hanbOverviewAlv.addActionListener(e -> {
				if (hanbOverviewAlv.getText().trim().isEmpty()) {
					Float alvDefaultValue = getOverviewDefaultAlvValue();
					if (alvDefaultValue != null) {
						// Rounds to three decimals to match the display format, e.g. 2.2004 gives
						// round(2200.4) = 2200, then 2200 / 1000 = 2.2.
						alvDefaultValue = (float) (Math.round(alvDefaultValue.doubleValue() * 1000) / 1000D);
					}
					hanbOverviewAlv.setValue(alvDefaultValue);
					// setValue alone does not notify this panel, so the change is passed on
					// explicitly.
					inputValueChanged(new InputValueEvent(hanbOverviewAlv));
				}
			});

			// Leaving the field by focus follows the same rule as Enter, so tabbing away from a
			// blank field also restores the default.
			hanbOverviewAlv.addFocusListener(new FocusListener() {
				@Override
				public void focusLost(FocusEvent e) {
					if (hanbOverviewAlv.getText().trim().isEmpty()) {
						Float alvDefaultValue = getOverviewDefaultAlvValue();
						if (alvDefaultValue != null) {
							alvDefaultValue = (float) (Math.round(alvDefaultValue.doubleValue() * 1000) / 1000D);
						}
						hanbOverviewAlv.setValue(alvDefaultValue);
						inputValueChanged(new InputValueEvent(hanbOverviewAlv));
					}
				}

				@Override
				public void focusGained(FocusEvent e) {
					// do nothing
				}
			});
		}
		return hanbOverviewAlv;
	}

	private IFFloatField getOverviewAlvIFFloatField() {
		// The colour is recomputed on every repaint, so it follows both user input and
		// programmatic changes without separate listeners.
		return new IFFloatField() {
			@Override
			public void paint(final Graphics g) {
				Float alvDefaultValue = getOverviewDefaultAlvValue();
				if (alvDefaultValue != null) {
					alvDefaultValue = (float) round(alvDefaultValue.doubleValue());
				}
				Float value = null;
				try {
					// Text that does not parse, including empty text, leaves value null and is
					// painted as a non-default value.
					value = Float.valueOf(getText());
				} catch (final Exception e) {
					// noop
				}
				// Float.equals compares exact values, so the text must parse to exactly the
				// rounded default to count as unchanged.
				if (alvDefaultValue != null && alvDefaultValue.equals(value)) {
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

	private JLabel getOverviewAlvPercentLabel() {
		if (overviewAlvPercentLabel == null) {
			overviewAlvPercentLabel = new JLabel("%");
		}
		return overviewAlvPercentLabel;
	}

	/**
	 * <code>private IFIntegerField hanbOverviewMassgebenderLohnAlv</code>
	 * 
	 * @return {@link IFIntegerField} Massgebender Lohn im Formular Übersicht
	 */
	private IFIntegerField getHanbOverviewMassgebenderLohnAlv() {
		if (hanbOverviewMassgebenderLohnAlv == null) {
			hanbOverviewMassgebenderLohnAlv = getMassgebenderLohnAlvIFIntegerField();
			hanbOverviewMassgebenderLohnAlv.setName("hanb_overviewMassgebenderLohnAlv");
			hanbOverviewMassgebenderLohnAlv.setHorizontalAlignment(SwingConstants.RIGHT);
			hanbOverviewMassgebenderLohnAlv.setColumns(8);
			// The default for the ALV wage is the unmodified brutto value, without any maximum
			// applied.
			hanbOverviewMassgebenderLohnAlv.addActionListener(e -> {
				if (hanbOverviewMassgebenderLohnAlv.getText().trim().isEmpty()) {
					Number alvDefaultValue = getHanbOverviewBrutto().getValue();
					hanbOverviewMassgebenderLohnAlv.setValue(alvDefaultValue);
					inputValueChanged(new InputValueEvent(hanbOverviewMassgebenderLohnAlv));
				}
			});

			hanbOverviewMassgebenderLohnAlv.addFocusListener(new FocusListener() {
				@Override
				public void focusLost(final FocusEvent e) {
					if (hanbOverviewMassgebenderLohnAlv.getText().trim().isEmpty()) {
						Number alvDefaultValue = getHanbOverviewBrutto().getValue();
						hanbOverviewMassgebenderLohnAlv.setValue(alvDefaultValue);
						inputValueChanged(new InputValueEvent(hanbOverviewMassgebenderLohnAlv));
					}
				}

				@Override
				public void focusGained(final FocusEvent e) {
				}
			});
		}
		return hanbOverviewMassgebenderLohnAlv;
	}

	/**
	 * Feld für die Anzeige des massgebenden Lohns
	 * 
	 * @return {@link IFIntegerField} das Lohn in Franken Anzeigefeld
	 */
	private IFIntegerField getMassgebenderLohnAlvIFIntegerField() {
		return new IFIntegerField() {
			@Override
			public void paint(final Graphics g) {
				Number val = null;
				try {
					// Only the digits of the brutto text are parsed. Empty text, or digits beyond
					// the Integer range, leave val null.
					val = Integer.valueOf(KalkulatorANB20.extractDigits(getHanbOverviewBrutto().getText()));
				} catch (final Exception e) {
					// noop
				}
				Number lohnValue = null;
				try {
					lohnValue = Integer.valueOf(KalkulatorANB20.extractDigits(getText()));
				} catch (final Exception e) {
					// noop
				}
				// During a Rentner period the expected ALV wage is 0, so any other amount paints
				// red.
				if (kalkulatorAnb20.isRentnerPeriod()) {
					val = 0;
				}
				// Both sides are Integer here, so Number.equals compares the numbers themselves.
				if (lohnValue != null && lohnValue.equals(val)) {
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

	/**
	 * Repeats the colour rule from the paint override of the ALV wage field. The two must stay in
	 * step or the colour and this result disagree. An unreadable wage counts as red.
	 */
	private boolean isAlvLohnRed() {
		Number val = null;
		try {
			val = Integer.valueOf(KalkulatorANB20.extractDigits(getHanbOverviewBrutto().getText()));
		} catch (final Exception e) {
			// noop
		}
		Number lohnValue = null;
		try {
			lohnValue = Integer.valueOf(KalkulatorANB20.extractDigits(getHanbOverviewMassgebenderLohnAlv().getText()));
		} catch (final Exception e) {
			// noop
		}
		if (kalkulatorAnb20.isRentnerPeriod()) {
			val = 0;
		}
		return lohnValue == null || !lohnValue.equals(val);
	}

	/**
	 * Anzeige für den ALV Beitrag
	 * 
	 * @return {@link IFIntegerField} alv-Beitrag im Formular Übersicht
	 */
	private IFIntegerField getHanbOverviewAlvBetr() {
		if (hanbOverviewAlvbetr == null) {
			hanbOverviewAlvbetr = new IFIntegerField() {
				@Override
				public void setValue(final Object value) {
					realOverviewAlvBetr = (Number) value;
					super.setValue(value);
				}
			};
			hanbOverviewAlvbetr.setName("hanb_overviewAlvbetr");
			hanbOverviewAlvbetr.setHorizontalAlignment(SwingConstants.RIGHT);
			hanbOverviewAlvbetr.setColumns(8);
		}
		return hanbOverviewAlvbetr;
	}

	private JLabel getOverviewNbuLabel() {
		if (overviewNbuLabel == null) {
			overviewNbuLabel = new JLabel();
			overviewNbuLabel.setName("overviewNbuLabel");
			overviewNbuLabel.setText(InputMessages.getString("kalkulator.anb.nbu"));
		}
		return overviewNbuLabel;
	}

	private JLabel getOverviewUvgfLabel() {
		if (overviewUvgfLabel == null) {
			overviewUvgfLabel = new JLabel();
			overviewUvgfLabel.setName("overviewUvgfLabel");
			overviewUvgfLabel.setText(InputMessages.getString("kalkulator.anb.uvgf"));
		}
		return overviewUvgfLabel;
	}

	/**
	 * @return {@link IFFloatField} nbu Prozentsatz im Formular Übersicht
	 */
	private IFFloatField getHanbOverviewNbu() {
		if (hanbOverviewNbu == null) {
			hanbOverviewNbu = new IFFloatField();
			hanbOverviewNbu.setName("hanb_overviewNbu");
			hanbOverviewNbu.setMaximumValue(100D);
			hanbOverviewNbu.setMinimumValue(0D);
			hanbOverviewNbu.setHorizontalAlignment(SwingConstants.RIGHT);
			hanbOverviewNbu.setMinimumFractionDigits(3);
			hanbOverviewNbu.setMaximumFractionDigits(3);
			hanbOverviewNbu.setColumns(8);
		}
		return hanbOverviewNbu;
	}

	private IFFloatField getHanbOverviewUvgf() {
		if (hanbOverviewUvgf == null) {
			hanbOverviewUvgf = new IFFloatField();
			hanbOverviewUvgf.setName("hanb_overviewUvgf");
			hanbOverviewUvgf.setMaximumValue(100D);
			hanbOverviewUvgf.setMinimumValue(0D);
			hanbOverviewUvgf.setHorizontalAlignment(SwingConstants.RIGHT);
			hanbOverviewUvgf.setMinimumFractionDigits(3);
			hanbOverviewUvgf.setMaximumFractionDigits(3);
			hanbOverviewUvgf.setColumns(8);
		}
		return hanbOverviewUvgf;
	}

	private JLabel getOverviewNbuPercentLabel() {
		if (overviewNbuPercentLabel == null) {
			overviewNbuPercentLabel = new JLabel("%");
		}
		return overviewNbuPercentLabel;
	}

	private JLabel getOverviewUvgfPercentLabel() {
		if (overviewUvgfPercentLabel == null) {
			overviewUvgfPercentLabel = new JLabel("%");
		}
		return overviewUvgfPercentLabel;
	}

	/**
	 * Feld für die Anzeige des im Formular Übersicht massgebenden Lohns
	 * 
	 * @return {@link IFIntegerField} Lohn in Franken Anzeigefeld
	 */
	private IFIntegerField getHanbOverviewMassgebenderLohnNbu() {
		if (hanbOverviewMassgebenderLohnNbu == null) {
			hanbOverviewMassgebenderLohnNbu = getMassgebenderLohnNbuIFIntegerField();
			hanbOverviewMassgebenderLohnNbu.setName("hanb_overviewMassgebenderLohnNbu");
			hanbOverviewMassgebenderLohnNbu.setHorizontalAlignment(SwingConstants.RIGHT);
			hanbOverviewMassgebenderLohnNbu.setColumns(8);
			addActionListenerToMassgebenderLohnNbu();
			hanbOverviewMassgebenderLohnNbu.addFocusListener(new FocusListener() {
				@Override
				public void focusLost(final FocusEvent e) {
					if (hanbOverviewMassgebenderLohnNbu.getText().trim().isEmpty()) {
						Number val = getHanbOverviewBrutto().getValue();
						final AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
						// The NBU default is brutto capped at the maximal NBU wage, e.g. brutto
						// 150000 with a maximum of 120000 gives 120000.
						Number uvgMaximum = Long.valueOf(anbDataRow.getMaximalNbuLohn());
						if (val != null && val.floatValue() > uvgMaximum.floatValue()) {
							val = uvgMaximum;
						}
						// If brutto has no value, null is set and the field stays empty.
						hanbOverviewMassgebenderLohnNbu.setValue(val);
						inputValueChanged(new InputValueEvent(hanbOverviewMassgebenderLohnNbu));
					}
				}

				@Override
				public void focusGained(final FocusEvent e) {
				}
			});
		}
		return hanbOverviewMassgebenderLohnNbu;
	}

	private void addActionListenerToMassgebenderLohnNbu() {
		// Enter on an empty field applies the same capped default as focus loss.
		hanbOverviewMassgebenderLohnNbu.addActionListener(e -> {
			if (hanbOverviewMassgebenderLohnNbu.getText().trim().isEmpty()) {
				Number val = getHanbOverviewBrutto().getValue();
				final AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
				Number uvgMaximum = Long.valueOf(anbDataRow.getMaximalNbuLohn());
				if (val != null && val.floatValue() > uvgMaximum.floatValue()) {
					val = uvgMaximum;
				}
				hanbOverviewMassgebenderLohnNbu.setValue(val);
				inputValueChanged(new InputValueEvent(hanbOverviewMassgebenderLohnNbu));
			}
		});
	}

	private IFIntegerField getMassgebenderLohnNbuIFIntegerField() {
		return new IFIntegerField() {
			@Override
			public void paint(final Graphics g) {
				Number val = null;
				try {
					// If reading the maximum fails after brutto was parsed, val keeps the uncapped
					// brutto amount.
					val = Integer.valueOf(KalkulatorANB20.extractDigits(getHanbOverviewBrutto().getText()));
					final AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
					Number uvgMaximum = Long.valueOf(anbDataRow.getMaximalNbuLohn());
					if (val != null && val.floatValue() > uvgMaximum.floatValue()) {
						val = uvgMaximum;
					}
				} catch (final Exception e) {
					// noop
				}
				Number lohnValue = null;
				try {
					lohnValue = Integer.valueOf(KalkulatorANB20.extractDigits(getText()));
				} catch (final Exception e) {
					// noop
				}
				// Compared via floatValue because val can be a Long (the cap) while lohnValue is
				// an Integer. Number.equals would treat those as different.
				if (lohnValue != null && val != null && lohnValue.floatValue() == val.floatValue()) {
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

	/**
	 * Mirrors the colour rule of the NBU wage field's paint override. A missing value on either
	 * side counts as red.
	 */
	private boolean isNbuLohnRed() {
		Number val = null;
		try {
			val = Integer.valueOf(KalkulatorANB20.extractDigits(getHanbOverviewBrutto().getText()));
			final AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
			Number uvgMaximum = Long.valueOf(anbDataRow.getMaximalNbuLohn());
			if (val != null && val.floatValue() > uvgMaximum.floatValue()) {
				val = uvgMaximum;
			}
		} catch (final Exception e) {
			// noop
		}
		Number lohnValue = null;
		try {
			lohnValue = Integer.valueOf(KalkulatorANB20.extractDigits(getHanbOverviewMassgebenderLohnNbu().getText()));
		} catch (final Exception e) {
			// noop
		}
		return lohnValue == null || val == null || lohnValue.floatValue() != val.floatValue();
	}

	private IFIntegerField getHanbOverviewMassgebenderLohnUvgf() {
		if (hanbOverviewMassgebenderLohnUvgf == null) {
			hanbOverviewMassgebenderLohnUvgf = getMassgebenderLohnUvgfIFIntegerField();
			hanbOverviewMassgebenderLohnUvgf.setName("hanb_overviewMassgebenderLohnUvgf");
			hanbOverviewMassgebenderLohnUvgf.setHorizontalAlignment(SwingConstants.RIGHT);
			hanbOverviewMassgebenderLohnUvgf.setColumns(8);
			addActionListenerToMassgebenderLohnUvgf();
			hanbOverviewMassgebenderLohnUvgf.addFocusListener(new FocusListener() {
				@Override
				public void focusLost(final FocusEvent e) {
					if (hanbOverviewMassgebenderLohnUvgf.getText().trim().isEmpty()) {
						Number val = getHanbOverviewBrutto().getValue();
						final AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
						// The UVGF default is capped with the same maximal NBU wage as the NBU
						// row.
						Number uvgMaximum = Long.valueOf(anbDataRow.getMaximalNbuLohn());
						if (val != null && val.floatValue() > uvgMaximum.floatValue()) {
							val = uvgMaximum;
						}
						hanbOverviewMassgebenderLohnUvgf.setValue(val);
						inputValueChanged(new InputValueEvent(hanbOverviewMassgebenderLohnUvgf));
					}
				}

				@Override
				public void focusGained(final FocusEvent e) {
				}
			});
		}
		return hanbOverviewMassgebenderLohnUvgf;
	}

}
