package com.calbetra.leonardo.gui.dialogs;

import ag.leonardo.core.api.utils.MathUtils;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.swing.event.InputValueListener;
import ifactory.leonardo.gui.rentenschaden.BeitragssatzFloatEditor;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.RentenschadenPeriod;
import ifactory.leonardo.model.TimelinePeriod;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class AnbInvalidenEinkommen extends JPanel implements InputValueListener {
	private KalkulatorANB20 kalkulatorAnb20;
	private BeitragssatzFloatEditor invalidFloatEditor;
	private AnbBeitragssaetzeTableModel invalidBeitragssaetzeTableModel;
	private JCheckBox bvPeriodsCheckBox;
	private JCheckBox nextPeriodsCheckBox;
	private boolean stufenlos;

	private void doNachBvgAction(AnbDataRow anbDataRow) {
		// Valideneinkommen mirrors brutto before the thresholds below are derived.
		getHanbInvalidDetailsValideneinkommen().setValue(getHanbInvalidBrutto().getValue());

		Number eintrittsschwelleBv = Long.valueOf(anbDataRow.getEintrittsschwelleBv());
		// Assumes the calculator's period is a RentenschadenPeriod; any other period type throws
		// ClassCastException.
		Number invalidityGrad = (Number) ((RentenschadenPeriod) kalkulatorAnb20.getPeriod()).getInvalidInProzent();
		Number val = kalkulatorAnb20.reduceByInvalidity(invalidityGrad, eintrittsschwelleBv, stufenlos);
		getHanbInvalidEintrittsschwelle().setValue(val);
		getHanbInvalidEintrittsschwelle().setBackground(LeoColors.RESULTFIELD_COLOR);
		getHanbInvalidEintrittsschwelle().setEditable(false);

		Number koordinationsabzug = Long.valueOf(anbDataRow.getKoordinationsabzug());
		val = kalkulatorAnb20.reduceByInvalidity(invalidityGrad, koordinationsabzug, stufenlos);
		getHanbInvalidKoordinationsabzug().setValue(val);
		getHanbInvalidKoordinationsabzug().setBackground(LeoColors.RESULTFIELD_COLOR);
		getHanbInvalidKoordinationsabzug().setEditable(false);

		// At an invalidity grade of 70 or more the minimum insured income is left empty instead of
		// taken from the data row. A null grade keeps the data-row minimum.
		getHanbInvalidMinVersichertesEinkommen()
				.setValue(invalidityGrad != null && invalidityGrad.floatValue() >= 70 ? null
						: Long.valueOf(anbDataRow.getMinimalKoordinierterLohn()));
		getHanbInvalidMinVersichertesEinkommen().setBackground(LeoColors.RESULTFIELD_COLOR);
		getHanbInvalidMinVersichertesEinkommen().setEditable(false);

		Number maxVersichertesEinkommen = Long.valueOf(anbDataRow.getMaximalKoordinierterLohn());
		val = kalkulatorAnb20.reduceByInvalidity(invalidityGrad, maxVersichertesEinkommen, stufenlos);
		getHanbInvalidMaxVersichertesEinkommen().setValue(val);
		getHanbInvalidMaxVersichertesEinkommen().setBackground(LeoColors.RESULTFIELD_COLOR);
		getHanbInvalidMaxVersichertesEinkommen().setEditable(false);

		getInvalidUnlimitedCheckBox().setVisible(false);
		// Commits any open edit in the rate table before fillInvalidTableModelNachBvg refills it.
		if (invalidFloatEditor != null) {
			invalidFloatEditor.stopCellEditing();
		}
		fillInvalidTableModelNachBvg();

		// Rentner periods skip the BV and risk-premium recalculation, and line 68 hides that
		// section.
		if (!kalkulatorAnb20.isRentnerPeriod()) {
			updateInvalidMassgebenderBvLohn();
			getHanbInvalidBv().setValue(kalkulatorAnb20.getDefaultBVPercent());
			updateInvalidBVBetr();
		}

		if (!kalkulatorAnb20.isRentnerPeriod()) {
			updateInvalidMassgebenderRisikopraemieLohn();
			updateInvalidRisikopraemieBetr();
		}

		showHideInvalidBeruflicheVorsorge(!kalkulatorAnb20.isRentnerPeriod());

	}

	/**
	 * Marks every period after the current one as stufenlos true, regardless of this panel's flag.
	 * The current and earlier periods are untouched, and nothing happens when the current period
	 * is the last.
	 */
	private void propagateStufenlosToNextPeriods() {
		TimelinePeriod mPeriod = kalkulatorAnb20.getPeriod();
		PeriodalTimeline timeline = mPeriod.getTimeline();
		int periodIndex = timeline.getPeriodIndex(mPeriod);
		for (int i = periodIndex + 1; i < timeline.getPeriodCount(); i++) {
			timeline.getPeriod(i).setAttribute("anb-invalidStufenlos", Boolean.valueOf(true));
		}
	}

	private boolean isAhvIvEoLohnRed() {
		Number val = null;
		try {
			val = Integer.valueOf(KalkulatorANB20.extractDigits(
					getHanbInvalidBrutto().getText()));
		} catch (Exception e) {
		}
		Number lohnValue = null;
		try {
			lohnValue = Integer.valueOf(KalkulatorANB20.extractDigits(
					getHanbInvalidMassgebenderLohnAhvIvEo().getText()));
		} catch (Exception e) {
		}
		// In a Rentner period the expected value is brutto minus 16800, floored at 0. So 20000
		// gives 3200 and 10000 gives 0.
		if (kalkulatorAnb20.isRentnerPeriod()) {
			val = MathUtils.subtractNumbers(val, Integer.valueOf(16800));
			if (val == null || val.floatValue() < 0.0f) {
				val = Integer.valueOf(0);
			}
		}
		// Flags the field when either text has no parsable digits or the two amounts differ.
		return lohnValue == null || val == null || lohnValue.longValue() != val.longValue();
	}

	private boolean isNbuLohnRed() {
		Number val = null;
		try {
			val = Integer.valueOf(KalkulatorANB20.extractDigits(
					getHanbInvalidBrutto().getText()));
			AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
			Number uvgMaximum = Long.valueOf(anbDataRow.getMaximalNbuLohn());
			// Brutto above the data row's maximalNbuLohn is capped, so only the capped amount
			// counts as matching.
			if (val != null && val.floatValue() > uvgMaximum.floatValue()) {
				val = uvgMaximum;
			}
		} catch (Exception e) {
		}
		Number lohnValue = null;
		try {
			lohnValue = Integer.valueOf(KalkulatorANB20.extractDigits(
					getHanbInvalidMassgebenderLohnNbu().getText()));
		} catch (Exception e) {
		}

		return lohnValue == null || val == null || lohnValue.floatValue() != val.floatValue();
	}

	private boolean isUvgfLohnRed() {
		Number val = null;
		try {
			val = Integer.valueOf(KalkulatorANB20.extractDigits(
					getHanbInvalidBrutto().getText()));
			AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
			Number uvgMaximum = Long.valueOf(anbDataRow.getMaximalNbuLohn());
			// Uses the same maximalNbuLohn cap as isNbuLohnRed.
			if (val != null && val.floatValue() > uvgMaximum.floatValue()) {
				val = uvgMaximum;
			}
		} catch (Exception e) {
		}
		Number lohnValue = null;
		try {
			lohnValue = Integer.valueOf(KalkulatorANB20.extractDigits(
					getHanbInvalidMassgebenderLohnUvgf().getText()));
		} catch (Exception e) {
		}

		return lohnValue == null || val == null || lohnValue.floatValue() != val.floatValue();
	}

	private boolean isAlvLohnRed() {
		Number val = null;
		try {
			val = Integer.valueOf(KalkulatorANB20.extractDigits(
					getHanbInvalidBrutto().getText()));
		} catch (Exception e) {
		}
		Number lohnValue = null;
		try {
			lohnValue = Integer.valueOf(KalkulatorANB20.extractDigits(
					getHanbInvalidMassgebenderLohnAlv().getText()));
		} catch (Exception e) {
		}
		// In a Rentner period the only expected ALV amount is 0, whatever the brutto.
		if (kalkulatorAnb20.isRentnerPeriod()) val = Integer.valueOf(0);
		// Integer.equals is false when val is null, so an unparsable brutto always flags the
		// field.
		return lohnValue == null || !lohnValue.equals(val);
	}

	private boolean isKtgLohnRed() {
		Number val = null;
		try {
			val = Integer.valueOf(KalkulatorANB20.extractDigits(
					getHanbInvalidBrutto().getText()));
		} catch (Exception e) {
		}
		Number lohnValue = null;
		try {
			lohnValue = Integer.valueOf(KalkulatorANB20.extractDigits(
					getHanbInvalidMassgebenderLohnKtg().getText()));
		} catch (Exception e) {
		}
		return lohnValue == null || !lohnValue.equals(val);
	}

	private boolean isAndereLohnRed() {
		Number val = null;
		try {
			val = Integer.valueOf(KalkulatorANB20.extractDigits(
					getHanbInvalidBrutto().getText()));
		} catch (Exception e) {
		}
		Number lohnValue = null;
		try {
			lohnValue = Integer.valueOf(KalkulatorANB20.extractDigits(
					getHanbInvalidMassgebenderLohnAndere().getText()));
		} catch (Exception e) {
		}
		return lohnValue == null || !lohnValue.equals(val);
	}

	private boolean isBvLohnRed() {
		Number val = null;
		try {
			val = Integer.valueOf(KalkulatorANB20.extractDigits(
					getHanbInvalidBrutto().getText()));
			// The BV comparison uses the brutto after calculateInvalidBvLohn, not the raw brutto.
			val = calculateInvalidBvLohn(val);
		} catch (Exception e) {
		}
		Number lohnValue = null;
		try {
			lohnValue = Integer.valueOf(KalkulatorANB20.extractDigits(
					getHanbInvalidMassgebenderLohnBv().getText()));
		} catch (Exception e) {
		}
		if (kalkulatorAnb20.isRentnerPeriod()) val = Integer.valueOf(0);
		return lohnValue == null || val == null || lohnValue.longValue() != val.longValue();
	}

	private boolean isRisikopraemieLohnRed() {
		Number val = null;
		try {
			val = Integer.valueOf(KalkulatorANB20.extractDigits(
					getHanbInvalidBrutto().getText()));
			val = calculateInvalidBvLohn(val);
		} catch (Exception e) {
		}
		Number lohnValue = null;
		try {
			lohnValue = Integer.valueOf(KalkulatorANB20.extractDigits(
					getHanbInvalidMassgebenderLohnRisikopraemie().getText()));
		} catch (Exception e) {
		}
		// In a Rentner period the expected amount is 0.
		if (kalkulatorAnb20.isRentnerPeriod()) val = Integer.valueOf(0);
		return lohnValue == null || val == null || lohnValue.longValue() != val.longValue();
	}

	public void updateInvalidIndependentSelection(boolean validIndependentSelected) {
		TimelinePeriod mPeriod = kalkulatorAnb20.getPeriod();
		Boolean invalidIndependentSelection = (Boolean) mPeriod.getAttribute("hanb-invalidIndependent");
		// Mirrors the valid-side choice only while the period has no stored invalid choice. It
		// acts only when the radio buttons are not already in the target state.
		if (invalidIndependentSelection == null) {
			if (validIndependentSelected && !getInvalidIndependentRadioButton().isSelected()) {
				getInvalidIndependentRadioButton().setSelected(true);
				getInvalidEmployeeRadioButton().setSelected(false);
				doInvalidIndependentNoWarningAction();
			}

			if (!validIndependentSelected && !getInvalidEmployeeRadioButton().isSelected()) {
				getInvalidIndependentRadioButton().setSelected(false);
				getInvalidEmployeeRadioButton().setSelected(true);
				doInvalidEmployeeNoWarningAction();
			}
		}
	}

	public void updateInvalidBvRadioSelection(Integer validBvRadioSelection) {
		Integer validBvRadioSelectionVar = validBvRadioSelection;
		TimelinePeriod mPeriod = kalkulatorAnb20.getPeriod();
		Integer invalidBvRadioButtonSelection = (Integer) mPeriod.getAttribute("anb-invalidBvRadioButtonSelection");
		if (invalidBvRadioButtonSelection == null) {
			// With no valid-side selection, Nach BVG is the default.
			if (validBvRadioSelectionVar == null) validBvRadioSelectionVar = KalkulatorANB20.NACH_BVG_SELECTION;

			boolean isValidenNachReglementSelected = KalkulatorANB20.NACH_REGLEMENT_SELECTION
					.equals(validBvRadioSelectionVar);
			boolean isValidenNachBvgSelected = KalkulatorANB20.NACH_BVG_SELECTION.equals(validBvRadioSelectionVar);
			boolean isValidenKeineSelected = KalkulatorANB20.KEINE_SELECTION.equals(validBvRadioSelectionVar);

			// Choosing Nach Reglement also copies the valid rates and pushes the valid detail
			// values through an AnbBvDetailsDialog into the BV fields.
			if (isValidenNachReglementSelected && !getInvalidNachReglementRadioButton().isSelected()) {
				getInvalidNachBvgRadioButton().setSelected(false);
				getInvalidNachReglementRadioButton().setSelected(true);
				getInvalidKeineRadioButton().setSelected(false);

				kalkulatorAnb20.copyValidBeitragssaetze();

				AnbBvDetailsDialog dialog = new AnbBvDetailsDialog(kalkulatorAnb20.getOwnerFrame(), kalkulatorAnb20,
						false, false);
				copyRedValidDetailsFields(dialog);
				dialog.updateEinkommenField(getHanbInvalidDetailsValideneinkommen().getValue());

				updateBvFieldsFromDetailsDialog(dialog);
			} else if (isValidenNachBvgSelected && !getInvalidNachBvgRadioButton().isSelected()) {
				getInvalidNachBvgRadioButton().setSelected(true);
				getInvalidNachReglementRadioButton().setSelected(false);
				getInvalidKeineRadioButton().setSelected(false);
			} else if (isValidenKeineSelected && !getInvalidKeineRadioButton().isSelected()) {
				getInvalidNachBvgRadioButton().setSelected(false);
				getInvalidNachReglementRadioButton().setSelected(false);
				getInvalidKeineRadioButton().setSelected(true);
			}
		}
	}

	/**
	 * Passes only valid-side values that differ from their defaults, so the dialog keeps its own
	 * defaults for the rest.
	 */
	private void copyRedValidDetailsFields(AnbBvDetailsDialog dialog) {
		Number validEintrisschwelle = kalkulatorAnb20.getEintrittsschwelleValue(true);
		Number defValidEintrisschwelle = kalkulatorAnb20.getDefaultEintrittsschwelleValue(true, false);
		if (!kalkulatorAnb20.sameNumbers(validEintrisschwelle, defValidEintrisschwelle))
			dialog.updateEintrittsschwelleField(validEintrisschwelle);
		Number validKoordinationsabzug = kalkulatorAnb20.getKoordinationsabzugValue(true);
		Number defKoordinationsabzug = kalkulatorAnb20.getDefaultKoordinationsabzugValue(true, false);
		if (!kalkulatorAnb20.sameNumbers(validKoordinationsabzug, defKoordinationsabzug))
			dialog.updateKoordinationsabzugField(validKoordinationsabzug);
		Number validMaxVersichertesEinkommen = kalkulatorAnb20.getMaxVersichertesEinkommenValue(true);
		Number defMaxVersichertesEinkommen = kalkulatorAnb20.getDefaultMaxVersichertesEinkommenValue(true, false);
		if (!kalkulatorAnb20.sameNumbers(validMaxVersichertesEinkommen, defMaxVersichertesEinkommen))
			dialog.updateMaxVersichertesEinkommenField(validMaxVersichertesEinkommen);
		Number validMinVersichertesEinkommen = kalkulatorAnb20.getMinVersichertesEinkommenValue(true);
		Number defMinVersichertesEinkommen = kalkulatorAnb20.getDefaultMinVersichertesEinkommenValue(true);
		if (!kalkulatorAnb20.sameNumbers(validMinVersichertesEinkommen, defMinVersichertesEinkommen))
			dialog.updateMinVersichertesEinkommenField(validMinVersichertesEinkommen);
		boolean unlimitedSelected = kalkulatorAnb20.isUnlimitedCheckBoxSelected(true);
		// The unlimited flag is only ever set here, never cleared.
		if (unlimitedSelected) dialog.updateUnlimitedCheckBox(true);
	}

	/**
	 * roundingShift is a multiplier, not a digit count: round(0.125, 100) gives Math.round(12.5) =
	 * 13, then 13 / 100 = 0.13.
	 */
	private double round(double value, int roundingShift) {
		return ((double) Math.round(value * roundingShift)) / roundingShift;
	}

	/**
	 * Replaces all rows with the valid model's rows. Columns 0 and 1 must hold Strings and columns
	 * 2 and 3 Floats, or the casts throw.
	 */
	public void copyBeitragssaetze(AnbBeitragssaetzeTableModel validBeitragssaetzeTableModel) {
		if (invalidBeitragssaetzeTableModel == null)
			invalidBeitragssaetzeTableModel = new AnbBeitragssaetzeTableModel(true);
		invalidBeitragssaetzeTableModel.clear();
		invalidBeitragssaetzeTableModel.setReadOnly(validBeitragssaetzeTableModel.isReadOnly());

		for (int row = 0; row < validBeitragssaetzeTableModel.getRowCount(); row++) {
			invalidBeitragssaetzeTableModel.addRow(
					(String) validBeitragssaetzeTableModel.getValueAt(row, 0),
					(String) validBeitragssaetzeTableModel.getValueAt(row, 1),
					(Float) validBeitragssaetzeTableModel.getValueAt(row, 2),
					(Float) validBeitragssaetzeTableModel.getValueAt(row, 3));
		}

		// The BV percent and totals are only refreshed while the BV field is visible.
		if (getHanbInvalidBv().isVisible()) {
			getHanbInvalidBv().setValue(
					getInvalidNachReglementRadioButton().isSelected() ? getInvalidNachReglementBvPercent()
							: kalkulatorAnb20.getDefaultBVPercent());
			updateInvalidBVBetr();
			updateTotals();
		}
	}

	public boolean getStufenlosValue() {
		return this.stufenlos;
	}

	private JCheckBox getNextPeriodsCheckBox() {
		if (nextPeriodsCheckBox == null) {
			nextPeriodsCheckBox = new JCheckBox(LeonardoMessages.getString("kalkulator.anb20.followingPeriodsCheckBox"));
			// The BV propagation box is enabled only while this box is checked. Unchecking also
			// clears it, so through these controls BV propagation implies period propagation.
			nextPeriodsCheckBox.addActionListener(e -> {
				if (nextPeriodsCheckBox.isSelected())
					getBvPeriodsCheckBox().setEnabled(true);
				else {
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
			// Starts disabled until the following-periods box is checked.
			bvPeriodsCheckBox.setEnabled(false);
		}
		return bvPeriodsCheckBox;
	}

	public boolean isInvalidBvPropagate() {
		return getBvPeriodsCheckBox().isSelected();
	}

	public boolean isInvalidAnbPropagate() {
		return getNextPeriodsCheckBox().isSelected();
	}

}
