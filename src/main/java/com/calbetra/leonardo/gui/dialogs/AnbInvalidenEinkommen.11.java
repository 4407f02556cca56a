package com.calbetra.leonardo.gui.dialogs;
import com.calbetra.leonardo.gui.messages.InputMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.swing.IFFloatField;
import com.calbetra.swing.IFIntegerField;
import com.calbetra.swing.event.InputValueEvent;
import com.calbetra.swing.event.InputValueListener;
import ifactory.leonardo.model.RentenschadenPeriod;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Map;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

@SuppressWarnings("serial")
public class AnbInvalidenEinkommen extends JPanel implements InputValueListener {

	// data values
	private KalkulatorANB20 kalkulatorAnb20;

	private IFIntegerField hanbInvalidDetailsValideneinkommen;

	private JButton invalidDetailsButton;

	private JRadioButton invalidEinkommenModeButton;
	private JRadioButton invalidDifferenzbetragModeButton;

	private JLabel invalidUvgfLabel;
	private IFFloatField hanbInvalidUvgf;
	private JLabel invalidUvgfPercentLabel;
	private IFIntegerField hanbInvalidUvgfBetr;
	private IFIntegerField hanbInvalidMassgebenderLohnUvgf;

	private Number realInvalidUvgfBetr;

	private boolean stufenlos;
	
	/**
	 * A value is stored only when it differs from the default recomputed for the current
	 * invalidity degree and stufenlos flag. Unchanged defaults are stored as null. The unlimited
	 * flag is always stored.
	 */
	private void fillNachReglementAttributes(Map<String, Object> map) {
		Number defaultEintrittsschwelle = getDefaultEintrittsschwelleValue(stufenlos);
		boolean isRedEintrittsschwelle = !kalkulatorAnb20.sameNumbers(getHanbInvalidEintrittsschwelle().getValue(), defaultEintrittsschwelle);
		Number defaultKoordinationsabzug = getDefaultKoordinationsabzugValue(stufenlos);
		boolean isRedKoordinationsabzug = !kalkulatorAnb20.sameNumbers(getHanbInvalidKoordinationsabzug().getValue(), defaultKoordinationsabzug);
		Number defaultMaxVersichertesEinkommen = getDefaultMaxVersichertesEinkommenValue(stufenlos);
		boolean isRedMaxVersichertesEinkommen = !kalkulatorAnb20.sameNumbers(getHanbInvalidMaxVersichertesEinkommen().getValue(), defaultMaxVersichertesEinkommen);
		Number defaultMinVersichertesEinkommen = getDefaultMinVersichertesEinkommenValue();
		boolean isRedMinVersichertesEinkommen = !kalkulatorAnb20.sameNumbers(getHanbInvalidMinVersichertesEinkommen().getValue(), defaultMinVersichertesEinkommen);
		map.put("anb-invalidEintrittsschwelle", isRedEintrittsschwelle ? getHanbInvalidEintrittsschwelle().getValue() : null);
		map.put("anb-invalidKoordinationsabzug", isRedKoordinationsabzug ? getHanbInvalidKoordinationsabzug().getValue() : null);
		map.put("anb-invalidMaxVersichertesEinkommen", isRedMaxVersichertesEinkommen ? getHanbInvalidMaxVersichertesEinkommen().getValue() : null);
		map.put("anb-invalidMinVersichertesEinkommen", isRedMinVersichertesEinkommen ? getHanbInvalidMinVersichertesEinkommen().getValue() : null);
		map.put("anb-invalidUnlimitedCheckBox", getInvalidUnlimitedCheckBox().isSelected());
	}

	/**
	 * The single amounts are all refreshed before the totals, which are built from them.
	 * Berufsauslagen is recomputed only when a percentage is set; otherwise the current amount
	 * stays.
	 */
	public void updateBetraege() {		
		updateInvalidAHVIvEoBetr();
		updateInvalidALVBetr();
		updateInvalidNbuBetr();
		updateInvalidUvgfBetr();
		updateInvalidKtgBetr();
		updateInvalidAndereBetr();
		updateInvalidRisikopraemieBetr();
		updateInvalidBVBetr();
		Number lPercent = (Number) getHanbInvalidBerufsauslagenGrad().getValue();
		if (lPercent!=null) {
			updateInvalidBerufsauslagenBetr();		
		}
		updateTotalsUnconditionally();
	}

	public Number getRealInvalidAhvIvEoBetr() {
		return getHanbInvalidAhvIvEoBetr().getValue();
	}

	/**
	 * A hidden field counts as 0. AHV/IV/EO, Andere, KTG and Berufsauslagen are returned whatever
	 * their visibility, and may be null.
	 */
	public Number getRealInvalidAlvBetr() {
		return getHanbInvalidAlvBetr().isVisible() ? getHanbInvalidAlvBetr().getValue() : 0;
	}
	
	public Number getRealInvalidNbuBetr() {
		return getHanbInvalidNbuBetr().isVisible() ? getHanbInvalidNbuBetr().getValue() : 0;
	}

	public Number getRealInvalidUvgfBetr() {
		return getHanbInvalidUvgfBetr().isVisible() ? getHanbInvalidUvgfBetr().getValue() : 0;
	}

	public Number getRealInvalidAndereBetr() {
		return getHanbInvalidAndereBetr().getValue();
	}

	public Number getRealInvalidKtgBetr() {
		return getHanbInvalidKtgBetr().getValue();
	}

	public Number getRealInvalidBvBetr() {
		return getHanbInvalidBvbetr().isVisible() ? getHanbInvalidBvbetr().getValue() : 0;
	}

	public Number getRealInvalidRisikopraemieBetr() {
		return getHanbInvalidRisikopraemieBetr().isVisible() ? getHanbInvalidRisikopraemieBetr().getValue() : 0;
	}

	public Number getRealInvalidBerufsauslagenBetr() {
		return getHanbInvalidBerufsauslagen().getValue();
	}
	
	public Number getEintrittsschwelleValue() {
		return getHanbInvalidEintrittsschwelle().getValue();
	}
	
	/**
	 * The cast requires the calculator's period to be a RentenschadenPeriod. Any other period type
	 * throws ClassCastException.
	 */
	public Number getDefaultEintrittsschwelleValue(boolean stufenlos) {
		AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
		Number eintrittsschwelleBv = Long.valueOf(anbDataRow.getEintrittsschwelleBv());
		Number invalidityGrad = (Number) ((RentenschadenPeriod)kalkulatorAnb20.getPeriod()).getInvalidInProzent();
		return kalkulatorAnb20.reduceByInvalidity(invalidityGrad, eintrittsschwelleBv, stufenlos);
	}
	
	public Number getKoordinationsabzugValue() {
		return getHanbInvalidKoordinationsabzug().getValue();
	}
	
	public Number getDefaultKoordinationsabzugValue(boolean stufenlos) {
		AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
		Number invalidityGrad = (Number) ((RentenschadenPeriod)kalkulatorAnb20.getPeriod()).getInvalidInProzent();
		Number koordinationsabzug = Long.valueOf(anbDataRow.getKoordinationsabzug());
		return kalkulatorAnb20.reduceByInvalidity(invalidityGrad, koordinationsabzug, stufenlos);
	}
	
	public Number getDetailsEinkommenValue() {
		return getHanbInvalidDetailsValideneinkommen().getValue();
	}
		
	public Number getDefaultDetailsEinkommenValue() {
		return getHanbInvalidBrutto().getValue();
	}

	public Number getMaxVersichertesEinkommenValue() {
		return getHanbInvalidMaxVersichertesEinkommen().getValue();
	}

	public Number getDefaultMaxVersichertesEinkommenValue(boolean stufenlos) {
		AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
		Number invalidityGrad = (Number) ((RentenschadenPeriod)kalkulatorAnb20.getPeriod()).getInvalidInProzent();
		Number maxVersichertesEinkommen = Long.valueOf(anbDataRow.getMaximalKoordinierterLohn());
		return kalkulatorAnb20.reduceByInvalidity(invalidityGrad, maxVersichertesEinkommen, stufenlos);
	}

	public Number getMinVersichertesEinkommenValue() {
		return getHanbInvalidMinVersichertesEinkommen().getValue();
	}
	
	/**
	 * Unlike the other defaults, this one is not reduced by invalidity. From 70 percent on there
	 * is no minimum: 70.0 gives null, 69.9 gives the row value. A null degree also keeps the row
	 * value.
	 */
	public Number getDefaultMinVersichertesEinkommenValue() {
		AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
		Number invalidityGrad = (Number) ((RentenschadenPeriod)kalkulatorAnb20.getPeriod()).getInvalidInProzent();
		Number minVersichertesEinkommen = Long.valueOf(anbDataRow.getMinimalKoordinierterLohn());
		if (invalidityGrad!= null && invalidityGrad.floatValue() >= 70.0 ) {
			minVersichertesEinkommen = null;
		}
		return minVersichertesEinkommen;
	}
	
	public Number getMassgebendesEinkommenValue() {
		return getHanbInvalidMassgebenderLohnBv().getValue();
	}

	public boolean isUnlimitedCheckBoxSelected() {
		// A hidden checkbox counts as not selected, even if its selected state is set.
		return getInvalidUnlimitedCheckBox().isVisible() && getInvalidUnlimitedCheckBox().isSelected();
	}
	
	private JRadioButton getInvalidEinkommenModeButton() {
		if (invalidEinkommenModeButton == null) {
			invalidEinkommenModeButton = new JRadioButton(LeonardoMessages.getString("kalkulator.anb20.overviewEinkommenMode")); 
			invalidEinkommenModeButton.setSelected(true);
			invalidEinkommenModeButton.addActionListener(e -> { 
				// Reselecting the mode the calculator already has returns early, without the
				// data-delete warning.
				if (KalkulatorANB20.OVERVIEW_EINKOMMEN_MODE.equals(kalkulatorAnb20.getOverviewMode())) return;
				int i = LeoAlert.showWarning(AnbInvalidenEinkommen.this, "dataDeleteWarningWithParameter", InputMessages.getString("kalkulator.anb.titel")+" : ", null);
				// Any answer other than 0 counts as a cancel. setSelected on the other button
				// fires no ActionEvent, so reverting does not re-enter either listener.
				if (i != 0) {
					// user cancels changeMode
					invalidDifferenzbetragModeButton.setSelected(true); // back to DIFFERENZBETRAG_MODE
					invalidDifferenzbetragModeButton.requestFocus();
					return;
				}
				kalkulatorAnb20.changeToEinkommenMode();
			});
		}
		return invalidEinkommenModeButton;
	}

	private JRadioButton getInvalidDifferenzbetragModeButton() {
		if (invalidDifferenzbetragModeButton == null) {
			invalidDifferenzbetragModeButton = new JRadioButton(LeonardoMessages.getString("kalkulator.anb20.overviewDifferenzbetragMode")); 
			invalidDifferenzbetragModeButton.setSelected(false);
			invalidDifferenzbetragModeButton.addActionListener(e -> { 
				// Same guard as the Einkommen button: no warning when the mode is unchanged.
				if (KalkulatorANB20.OVERVIEW_DIFFERENZBETRAG_MODE.equals(kalkulatorAnb20.getOverviewMode())) return;
				int i = LeoAlert.showWarning(AnbInvalidenEinkommen.this, "dataDeleteWarningWithParameter", InputMessages.getString("kalkulator.anb.titel")+" : ", null);
				if (i != 0) {
					// user cancels changeMode
					invalidEinkommenModeButton.setSelected(true); // back to EINKOMMEN_MODE
					invalidEinkommenModeButton.requestFocus();
					return;
				}
				kalkulatorAnb20.changeToDifferenzbetragMode();
			});
		}
		return invalidDifferenzbetragModeButton;
	}

	private JButton getInvalidDetailsButton() {
		if (invalidDetailsButton == null) {
			// Borrows the restore button's preferred size so both buttons get the same size.
			invalidDetailsButton = new JButton(LeonardoMessages.getString("kalkulator.anb20.massgebenderLohnShort")) {
				@Override
				public Dimension getPreferredSize() {
					return getRestoreInvalidDefaultsButton().getPreferredSize();
				}
			};
			invalidDetailsButton.addActionListener(e -> {
				// isOkClicked is read right after setVisible returns. Field values are copied back
				// only on OK.
				AnbBvDetailsDialog dialog = new AnbBvDetailsDialog(kalkulatorAnb20.getOwnerFrame(), kalkulatorAnb20, false, getInvalidNachBvgRadioButton().isSelected());
				dialog.setVisible(true);
				if (dialog.isOkClicked()) {
					updateBvFieldsFromDetailsDialog(dialog);
				}
			});
		}
		return invalidDetailsButton;
	}
	
	/**
	 * stufenlos is taken over here, before any later default comparison reads it. The same
	 * massgebendes Einkommen feeds both BV and Risikopraemie. Their amounts are recomputed before
	 * the totals.
	 */
	private void updateBvFieldsFromDetailsDialog(AnbBvDetailsDialog dialog) {
		Number einkommen = dialog.getEinkommenValue();
		getHanbInvalidDetailsValideneinkommen().setValue(einkommen);
		stufenlos = dialog.getStufenlos();
		Number eintrittsschwelle = dialog.getEintrittsschwelleValue();
		getHanbInvalidEintrittsschwelle().setValue(eintrittsschwelle);
		Number koordinationsabzug = dialog.getKoordinationsabzugValue();
		getHanbInvalidKoordinationsabzug().setValue(koordinationsabzug);
		Number minVersichertesEinkommen = dialog.getMinVersichertesEinkommen();
		getHanbInvalidMinVersichertesEinkommen().setValue(minVersichertesEinkommen);
		Number maxVersichertesEinkommen = dialog.getMaxVersichertesEinkommen();
		getHanbInvalidMaxVersichertesEinkommen().setValue(maxVersichertesEinkommen);
		boolean unlimitedSelected = dialog.getUnlimitedCheckBoxSelected();
		getInvalidUnlimitedCheckBox().setSelected(unlimitedSelected);
		Number massgebendesEinkommen = dialog.getMassgebendesEinkommenValue();
		getHanbInvalidMassgebenderLohnBv().setValue(massgebendesEinkommen);
		getHanbInvalidMassgebenderLohnRisikopraemie().setValue(massgebendesEinkommen);
		updateInvalidBVBetr();
		updateInvalidRisikopraemieBetr();
		updateTotals();
		// Only a switch to stufenlos is passed on to later periods.
		if (stufenlos) {
			propagateStufenlosToNextPeriods();
		}
	}
	
	private IFIntegerField getHanbInvalidDetailsValideneinkommen() {
		if (hanbInvalidDetailsValideneinkommen == null) {
			hanbInvalidDetailsValideneinkommen = new IFIntegerField();
			hanbInvalidDetailsValideneinkommen.setName("hanb_invalidDetailsValideneinkommen"); //$NON-NLS-1$
			hanbInvalidDetailsValideneinkommen.setHorizontalAlignment(SwingConstants.RIGHT);
			// Read-only. It is filled only from the details dialog.
			hanbInvalidDetailsValideneinkommen.setEditable(false);
			hanbInvalidDetailsValideneinkommen.setBackground(LeoColors.RESULTFIELD_COLOR); 
			hanbInvalidDetailsValideneinkommen.setColumns(8);
		}
		return hanbInvalidDetailsValideneinkommen;
	}

	private IFFloatField getHanbInvalidUvgf() {
		if (hanbInvalidUvgf == null) {
			hanbInvalidUvgf = new IFFloatField();
			hanbInvalidUvgf.setName("hanb_invalidUvgf"); //$NON-NLS-1$
			// Entered as a percentage between 0 and 100, always shown with three decimals.
			hanbInvalidUvgf.setMaximumValue(100.0d);
			hanbInvalidUvgf.setMinimumValue(0.0d);
			hanbInvalidUvgf.setHorizontalAlignment(SwingConstants.RIGHT);
			hanbInvalidUvgf.setMinimumFractionDigits(3);
			hanbInvalidUvgf.setMaximumFractionDigits(3);
			hanbInvalidUvgf.setColumns(8);
		}
		return hanbInvalidUvgf;
	}

	private IFIntegerField getHanbInvalidMassgebenderLohnUvgf() {
		if (hanbInvalidMassgebenderLohnUvgf == null) {
			hanbInvalidMassgebenderLohnUvgf = getInvalidMassgebenderLohnUvgfIFIntegerField();
			hanbInvalidMassgebenderLohnUvgf.setName("hanb_invalidMassgebenderLohnUvgf"); //$NON-NLS-1$
			hanbInvalidMassgebenderLohnUvgf.setHorizontalAlignment(SwingConstants.RIGHT);
			hanbInvalidMassgebenderLohnUvgf.setColumns(8);
			// Enter and focus loss run the same handler. It acts only on an empty field, so
			// repeated calls change nothing.
			hanbInvalidMassgebenderLohnUvgf.addActionListener(e -> doHanbInvalidMassgebenderLohnUvgfAction());
			hanbInvalidMassgebenderLohnUvgf.addFocusListener(new FocusListener() {
				@Override
				public void focusLost(FocusEvent e) {
					doHanbInvalidMassgebenderLohnUvgfAction();
				}
				@Override
				public void focusGained(FocusEvent e) {
				}
			});			
		}
		return hanbInvalidMassgebenderLohnUvgf;
	}

	private IFIntegerField getInvalidMassgebenderLohnUvgfIFIntegerField() {
		return new IFIntegerField() {
			@Override
			public void paint(Graphics g) {
				// the field is shown in black if its digits equal those of the gross income,
				// capped at the maximum NBU wage; otherwise it is shown in red
				Number val = null;
				try {
					// Runs on every repaint, so the colour always follows the current texts. A
					// parse failure leaves the value null, which shows red. For example, with a
					// gross of 120000 and an NBU cap of 100000, the field is black only while it
					// holds 100000.
					val = Integer.valueOf(KalkulatorANB20.extractDigits(getHanbInvalidBrutto().getText()));
					
					AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
					Number uvgMaximum = Long.valueOf(anbDataRow.getMaximalNbuLohn());
					
					if (val != null
							&& val.floatValue() > uvgMaximum.floatValue()) {
						val = uvgMaximum;
					}
				} catch (Exception e) { }
				Number lohnValue = null;
				try {
					lohnValue = Integer.valueOf(KalkulatorANB20.extractDigits(getHanbInvalidMassgebenderLohnUvgf().getText()));
				} catch (Exception e) { }
				if (lohnValue != null && val != null && lohnValue.floatValue() == val.floatValue()) {
					ensureBlackForeground();
				} else {
					ensureRedForeground();
				}
				super.paint(g);
			}

			private void ensureRedForeground() {
				// Only sets the colour when it changes, so calling this from paint does not fire a
				// property change on every repaint.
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
	 * Reached only from listeners on this field, so the field already exists.
	 */
	private void doHanbInvalidMassgebenderLohnUvgfAction() {
		if (hanbInvalidMassgebenderLohnUvgf.getText().trim().isEmpty()) {
			// an empty field is filled with the gross income, capped at the maximum NBU wage
			Number val = getHanbInvalidBrutto().getValue();
			AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
			Number uvgMaximum = Long.valueOf(anbDataRow.getMaximalNbuLohn());
			if (val != null
					&& val.floatValue() > uvgMaximum.floatValue()) {
				val = uvgMaximum;
			}
			hanbInvalidMassgebenderLohnUvgf.setValue(val);
			// Notifies this panel the same way as a user edit, so the dependent amounts follow.
			inputValueChanged(new InputValueEvent(hanbInvalidMassgebenderLohnUvgf));			
		}
	}

	private IFIntegerField getHanbInvalidUvgfBetr() {
		if (hanbInvalidUvgfBetr == null) {
			hanbInvalidUvgfBetr = new IFIntegerField() {
				@Override
				public void setValue(Object value) {
					// Every value set here, null included, is mirrored in realInvalidUvgfBetr.
					realInvalidUvgfBetr = (Number)value;
					super.setValue(value);
				}
			};
			hanbInvalidUvgfBetr.setName("hanb_invalidUvgfBetr"); //$NON-NLS-1$
			hanbInvalidUvgfBetr.setHorizontalAlignment(SwingConstants.RIGHT);
			hanbInvalidUvgfBetr.setColumns(8);
		}
		return hanbInvalidUvgfBetr;
	}

	private JLabel getInvalidUvgfLabel() {
		if (invalidUvgfLabel == null) {
			invalidUvgfLabel = new JLabel();
			invalidUvgfLabel.setName("invalidUvgfLabel"); //$NON-NLS-1$
			invalidUvgfLabel.setText(InputMessages.getString("kalkulator.anb.uvgf")); //$NON-NLS-1$
		}
		return invalidUvgfLabel;
	}

	private JLabel getInvalidUvgfPercentLabel() {
		if (invalidUvgfPercentLabel == null) {
			invalidUvgfPercentLabel = new JLabel("%"); //$NON-NLS-1$
		}
		return invalidUvgfPercentLabel;
	}

	/**
	 * Derives the percentage from amount and wage: 1500 on 60000 gives 2.5. A null or zero wage
	 * gives null, and so does a null amount, through the caught NullPointerException.
	 */
	private void updateInvalidUvgf() {
		try {
			Number lBrutto = (Number) getHanbInvalidMassgebenderLohnUvgf().getValue();
			Number lUvgfBetr = (Number) getHanbInvalidUvgfBetr().getValue();
			
			if (lBrutto == null || lBrutto.floatValue() == 0.0f) {
				getHanbInvalidUvgf().setValue(null);
			} else {
				getHanbInvalidUvgf().setValue(lUvgfBetr.floatValue() * 100.0f / lBrutto.floatValue());
			}
		} 
		catch (NullPointerException npe) {
			getHanbInvalidUvgf().setValue(null);
		}
	}
	
	/**
	 * Inverse of updateInvalidUvgf: 60000 at 2.5 percent gives 1500. If either input is null, the
	 * amount becomes null.
	 */
	private void updateInvalidUvgfBetr() {
		try {
			Number lBrutto = (Number) getHanbInvalidMassgebenderLohnUvgf().getValue();
			Number lUvgf = (Number) getHanbInvalidUvgf().getValue();
			getHanbInvalidUvgfBetr().setValue(lBrutto.floatValue() * lUvgf.floatValue() / 100.0f);
		}
		catch (NullPointerException npe) {
			getHanbInvalidUvgfBetr().setValue(null);
		}
	}
	
	/**
	 * A hidden radio button counts as not selected.
	 */
	public boolean isNachReglement() {
		return getInvalidNachReglementRadioButton().isVisible() && getInvalidNachReglementRadioButton().isSelected();
	}
}
