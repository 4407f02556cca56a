package com.calbetra.leonardo.gui.dialogs;

import com.calbetra.leonardo.swing.LeoDialog;
import com.calbetra.math.IFMath;
import com.calbetra.print.report.RPTableConstants;
import com.calbetra.swing.event.InputValueListener;
import ifactory.leonardo.model.NamedBoolean;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.NamedVector;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.Timeline;
import ifactory.rtf.RTFData;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Dialog that loads estimate values from the ObjectSpaceManager model into its fields, per
 * category (EA, HH, BS, WSP, RS), plus costs, Genugtuung and lawyer amounts, each with past and
 * future figures and the matching Leistungen.
 */
public final class Schaetzung extends LeoDialog implements RTFData, InputValueListener, RPTableConstants {

	private Number rsTotalLeistungenOV;
	private Number rsBetragOV;
	private Calendar accidentCal;
	private int ahvAge = 0;
	private Calendar birthCal;
	private int gender = 0;
	private Number bsBisherOV;
	private Number bsZukunftOV;
	private Number eaBisherOV;
	private Number wspBisherOV;
	private Number eaZukunftOV;
	private Number wspZukunftOV;
	private Number hhBisherOV;
	private Number hhZukunftOV;
	private Number bsBisherLeistungenOV;
	private Number bsZukunftLeistungenOV;
	private Number eaBisherLeistungenOV;
	private Number wspBisherLeistungenOV;
	private Number eaZukunftLeistungenOV;
	private Number wspZukunftLeistungenOV;
	private Number hhBisherLeistungenOV;
	private Number hhZukunftLeistungenOV;
	private boolean billEntered = false;
	/**
	 * Saved period tables, one list of cells per row; null means no table was loaded for that
	 * category.
	 */
	private transient java.util.List<java.util.List<Object>> eaPastPeriodsVec;
	private transient java.util.List<java.util.List<Object>> eaFuturePeriodsVec;
	private transient java.util.List<java.util.List<Object>> hhPastPeriodsVec;
	private transient java.util.List<java.util.List<Object>> hhFuturePeriodsVec;
	private transient java.util.List<java.util.List<Object>> bsPastPeriodsVec;
	private transient java.util.List<java.util.List<Object>> bsFuturePeriodsVec;
	private transient java.util.List<java.util.List<Object>> wspPastPeriodsVec;
	private transient java.util.List<java.util.List<Object>> wspFuturePeriodsVec;
	private transient SimplificatorPrintHandler simplificatorPrintHandler;
	/**
	 * Set only while updateWspDamagePerPeriod changes its fields.
	 */
	private boolean exporting;
	/**
	 * Billing date and interest rate on which the loaded period tables were based.
	 */
	private java.util.Calendar periodsLastBilling;
	private Number periodsLastZinsfuss;
	private boolean showEaPastPeriods;
	private boolean showEaFuturePeriods;
	private boolean showHhPastPeriods;
	private boolean showHhFuturePeriods;
	private boolean showBsPastPeriods;
	private boolean showWspPastPeriods;
	private Integer valideneinkommenBetrag;
	private Float invalidityPercent;
	private Float hypAltersleistungenPercent;
	private boolean rentenschadenPauschalExported;

	/**
	 * Used when the model has no hypothetical Altersleistungen percentage.
	 */
	private static final Float DEFAULT_ALTERSLEISTUNGEN_PERCENT = 60.0f;

	@Override
	public void load() {
		ObjectSpaceManager lModel = (ObjectSpaceManager) getModel();

		accidentCal = (Calendar) lModel.getValue("accidentdate");
		birthCal = (Calendar) lModel.getValue("harmed.birthdate");
		NamedPerson lHarmed = (NamedPerson) lModel.findObject("harmed");
		gender = lHarmed.getSex();
		ahvAge = IFMath.intValue(lHarmed.getAHVAge());
		eaBisherOV = (Number) lModel.getValue("est_income_past_ov");
		eaZukunftOV = (Number) lModel.getValue("est_income_future_ov");
		hhBisherOV = (Number) lModel.getValue("est_household_past_ov");
		hhZukunftOV = (Number) lModel.getValue("est_household_future_ov");
		bsBisherOV = (Number) lModel.getValue("est_care_past_ov");
		bsZukunftOV = (Number) lModel.getValue("est_care_future_ov");
		wspBisherOV = (Number) lModel.getValue("est_wsp_past_ov");
		wspZukunftOV = (Number) lModel.getValue("est_wsp_future_ov");
		rsBetragOV = (Number) lModel.getValue("est_rs_betrag_ov");
		// checkbox Zinsen in Rentenschaden berücksichtigen
		try {
			// If the variable is not declared, ObjectNotDeclaredError is caught below and the
			// checkbox keeps its current state.
			NamedBoolean considerZinsen = (NamedBoolean) lModel.findObject("est_consider_zinsen");
			getConsiderZinsenCheckBox().setSelected(considerZinsen.getBoolValue());
		} catch (ObjectNotDeclaredError ex) {
			// falls die Variable noch nicht vorhanden ist.
		}
		rsTotalLeistungenOV = (Number) lModel.getValue("est_rs_total_leistungen_ov");
		eaBisherLeistungenOV = (Number) lModel.getValue("est_income_past_ins_ov");
		eaZukunftLeistungenOV = (Number) lModel.getValue("est_income_future_ins_ov");
		hhBisherLeistungenOV = (Number) lModel.getValue("est_household_past_ins_ov");
		hhZukunftLeistungenOV = (Number) lModel.getValue("est_household_future_ins_ov");
		bsBisherLeistungenOV = (Number) lModel.getValue("est_care_past_ins_ov");
		bsZukunftLeistungenOV = (Number) lModel.getValue("est_care_future_ins_ov");
		wspBisherLeistungenOV = (Number) lModel.getValue("est_wsp_past_ins_ov");
		wspZukunftLeistungenOV = (Number) lModel.getValue("est_wsp_future_ins_ov");

		// billEntered records whether a billing date was saved; without one today's date is shown,
		// but billEntered stays false.
		Object lBill = lModel.getValue("est_billing");
		if (lBill != null) {
			billEntered = true;
		} else {
			billEntered = false;
			lBill = Timeline.getNowInstance();
		}
		getRechnungstag().setValue(lBill);
		getZinsfuss().setValue(lModel.getValue("est_interest"));

		getHaftung().setValue(lModel.getValue("est_liability"));

		getEABisherAusfall().setValue(lModel.getValue("est_income_past_annual"));
		getEABisherAnstieg().setValue(lModel.getValue("est_income_past_increase"));
		getEABisherBetrag().setValue(lModel.getValue("est_income_past"));
		// A stored OV value marks the amount red; the same pattern is used for every Betrag and
		// Leistungen field below.
		if (eaBisherOV != null) {
			getEABisherBetrag().setForeground(Color.red);
		}

		getEAZukunftAusfall().setValue(lModel.getValue("est_income_future_annual"));
		getEAZukunftAnstieg().setValue(lModel.getValue("est_income_future_increase"));
		getEAZukunftBetrag().setValue(lModel.getValue("est_income_future"));
		if (eaZukunftOV != null) {
			getEAZukunftBetrag().setForeground(Color.red);
		}
		valideneinkommenBetrag = (Integer) lModel.getValue("est_valideneinkommen");
		hypAltersleistungenPercent = (Float) lModel.getValue("est_hyp_altersleistungen_percent");

		// Falls back to DEFAULT_ALTERSLEISTUNGEN_PERCENT (60) when the model holds no value.
		if (hypAltersleistungenPercent == null) {
			hypAltersleistungenPercent = DEFAULT_ALTERSLEISTUNGEN_PERCENT;
		}

		invalidityPercent = (Float) lModel.getValue("est_invalidity_percent");

		// When the model has no value, rentenschadenPauschalExported keeps its previous value and
		// the icon is left unchanged.
		if (lModel.getValue("est_rs_pauschal_exported") != null) {
			rentenschadenPauschalExported = (Boolean) lModel.getValue("est_rs_pauschal_exported");
			updateRsPauschalIcon(rentenschadenPauschalExported);
		}

		getRsYearlyBetrag().setValue(lModel.getValue("est_rs_yearly_betrag"));
		getRsBetrag().setValue(lModel.getValue("est_rs_betrag"));
		if (rsBetragOV != null) {
			getRsBetrag().setForeground(Color.red);
		}

		getWspBisherAusfall().setValue(lModel.getValue("est_wsp_past_annual"));
		getWspBisherAnstieg().setValue(lModel.getValue("est_wsp_past_increase"));
		getWspBisherBetrag().setValue(lModel.getValue("est_wsp_past"));
		if (wspBisherOV != null) {
			getWspBisherBetrag().setForeground(Color.red);
		}

		getWspZukunftAusfall().setValue(lModel.getValue("est_wsp_future_annual"));
		getWspZukunftAnstieg().setValue(lModel.getValue("est_wsp_future_increase"));
		getWspZukunftBetrag().setValue(lModel.getValue("est_wsp_future"));
		if (wspZukunftOV != null) {
			getWspZukunftBetrag().setForeground(Color.red);
		}

		getHHBisherStunden().setValue(lModel.getValue("est_household_past_hours"));
		getHHBisherFranken().setValue(lModel.getValue("est_household_past_amount"));
		getHHBisherAnstieg().setValue(lModel.getValue("est_household_past_increase"));
		getHHBisherBetrag().setValue(lModel.getValue("est_household_past"));
		if (hhBisherOV != null) {
			getHHBisherBetrag().setForeground(Color.red);
		}

		getHHZukunftStunden().setValue(lModel.getValue("est_household_future_hours"));
		getHHZukunftFranken().setValue(lModel.getValue("est_household_future_amount"));
		getHHZukunftAnstieg().setValue(lModel.getValue("est_household_future_increase"));
		getHHZukunftBetrag().setValue(lModel.getValue("est_household_future"));
		if (hhZukunftOV != null) {
			getHHZukunftBetrag().setForeground(Color.red);
		}

		getBSBisherStunden().setValue(lModel.getValue("est_care_past_hours"));
		getBSBisherFranken().setValue(lModel.getValue("est_care_past_amount"));
		getBSBisherAnstieg().setValue(lModel.getValue("est_care_past_increase"));
		getBSBisherBetrag().setValue(lModel.getValue("est_care_past"));
		if (bsBisherOV != null) {
			getBSBisherBetrag().setForeground(Color.red);
		}

		getBSZukunftStunden().setValue(lModel.getValue("est_care_future_hours"));
		getBSZukunftFranken().setValue(lModel.getValue("est_care_future_amount"));
		getBSZukunftAnstieg().setValue(lModel.getValue("est_care_future_increase"));
		getBSZukunftBetrag().setValue(lModel.getValue("est_care_future"));
		if (bsZukunftOV != null) {
			getBSZukunftBetrag().setForeground(Color.red);
		}

		getKostenBezeichnung().setValue(lModel.getValue("est_costs_denom"));
		getKBetrag().setValue(lModel.getValue("est_costs_amount"));
		// Total equals the entered amount; Schadenersatz is the amount multiplied by
		// getHaftungValue(). The G and A blocks below follow the same rule.
		getKTotal().setValue(getKBetrag().getValue());
		getKSchadenersatz().setValue(IFMath.multiply(getKBetrag().getValue(), getHaftungValue()));

		getWspTotal().setValue(lModel.getValue("est_further_amount"));

		getGenugtuungBezeichnung().setValue(lModel.getValue("est_genugtuung_denom"));
		getGBetrag().setValue(lModel.getValue("est_satisfaction_amount"));
		getGTotal().setValue(getGBetrag().getValue());
		getGSchadenersatz().setValue(IFMath.multiply(getGBetrag().getValue(), getHaftungValue()));

		getAnwaltskostenBezeichnung().setValue(lModel.getValue("est_anwaltskosten_denom"));
		getABetrag().setValue(lModel.getValue("est_lawyer_amount"));
		getATotal().setValue(getABetrag().getValue());
		getASchadenersatz().setValue(IFMath.multiply(getABetrag().getValue(), getHaftungValue()));

		// Interest is computed first, then every total is refreshed from the values just loaded.
		getZinsenBetrag().setValue(calculateZinsen());
		updateEATotal();
		updateRsBetrag();
		updateHHTotal();
		updateBSTotal();
		updateWspTotal();
		updateOtherTotal();

		getEABisherJLeistung().setValue(lModel.getValue("est_income_past_ins_annual"));
		getEABisherLeistungen().setValue(lModel.getValue("est_income_past_ins"));
		if (eaBisherLeistungenOV != null) {
			getEABisherLeistungen().setForeground(Color.red);
		}
		getEAZukunftJLeistung().setValue(lModel.getValue("est_income_future_ins_annual"));
		getEAZukunftLeistungen().setValue(lModel.getValue("est_income_future_ins"));
		if (eaZukunftLeistungenOV != null) {
			getEAZukunftLeistungen().setForeground(Color.red);
		}
		getRsYearlyLeistungen().setValue(lModel.getValue("est_rs_yearly_leistungen"));
		getRsTotalLeistungen().setValue(lModel.getValue("est_rs_total_leistungen"));
		if (rsTotalLeistungenOV != null) {
			getRsTotalLeistungen().setForeground(Color.red);
		}
		getHHBisherJLeistung().setValue(lModel.getValue("est_household_past_ins_annual"));
		getHHBisherLeistungen().setValue(lModel.getValue("est_household_past_ins"));
		if (hhBisherLeistungenOV != null) {
			getHHBisherLeistungen().setForeground(Color.red);
		}
		getHHZukunftJLeistung().setValue(lModel.getValue("est_household_future_ins_annual"));
		getHHZukunftLeistungen().setValue(lModel.getValue("est_household_future_ins"));
		if (hhZukunftLeistungenOV != null) {
			getHHZukunftLeistungen().setForeground(Color.red);
		}
		getBSBisherJLeistung().setValue(lModel.getValue("est_care_past_ins_annual"));
		getBSBisherLeistungen().setValue(lModel.getValue("est_care_past_ins"));
		if (bsBisherLeistungenOV != null) {
			getBSBisherLeistungen().setForeground(Color.red);
		}
		getBSZukunftJLeistung().setValue(lModel.getValue("est_care_future_ins_annual"));
		getBSZukunftLeistungen().setValue(lModel.getValue("est_care_future_ins"));
		if (bsZukunftLeistungenOV != null) {
			getBSZukunftLeistungen().setForeground(Color.red);
		}
		getWspBisherJLeistung().setValue(lModel.getValue("est_wsp_past_ins_annual"));
		if (wspBisherLeistungenOV != null) {
			getWspBisherLeistungen().setForeground(Color.red);
		}
		getWspBisherLeistungen().setValue(lModel.getValue("est_wsp_past_ins"));
		if (wspBisherLeistungenOV != null) {
			getWspBisherLeistungen().setForeground(Color.red);
		}
		getWspZukunftJLeistung().setValue(lModel.getValue("est_wsp_future_ins_annual"));
		getWspZukunftLeistungen().setValue(lModel.getValue("est_wsp_future_ins"));
		if (wspZukunftLeistungenOV != null) {
			getWspZukunftLeistungen().setForeground(Color.red);
		}
		getKLeistungen().setValue(lModel.getValue("est_costs_ins"));
		getWSPLeistungen().setValue(lModel.getValue("est_further_ins"));
		getGLeistungen().setValue(lModel.getValue("est_satisfaction_ins"));
		getALeistungen().setValue(lModel.getValue("est_lawyer_ins"));

		// These run before the period tables are restored, so the amounts written from the tables
		// below are not replaced by this recalculation.
		callUpdate(getRechnungstag());
		callUpdate(getHaftung());

		// Tables are restored only when sameBasicData() holds; otherwise every period table stays
		// null and the plain amounts from the model are used.
		if (sameBasicData()) {
			// the saved period tables are restored after the updates above
			eaPastPeriodsVec = loadPeriods(lModel, "eaPastPeriods");
			if (eaPastPeriodsVec != null) {
				// Per-period damage sits in column 3 for the EA and WSP tables and in column 4 for
				// the HH and BS tables; changing a table layout means changing these indices too.
				Integer totalAusfallPerPeriod = calculateAusfallPerPeriodTotal(eaPastPeriodsVec, 3);
				updateEaAusfallPerPeriod(totalAusfallPerPeriod, false);
			}
			eaFuturePeriodsVec = loadPeriods(lModel, "eaFuturePeriods");
			if (eaFuturePeriodsVec != null) {
				Integer totalAusfallPerPeriod = calculateAusfallPerPeriodTotal(eaFuturePeriodsVec, 3);
				updateEaAusfallPerPeriod(totalAusfallPerPeriod, true);
			}
			hhPastPeriodsVec = loadPeriods(lModel, "hhPastPeriods");
			if (hhPastPeriodsVec != null) {
				Integer totalAusfallPerPeriod = calculateAusfallPerPeriodTotal(hhPastPeriodsVec, 4);
				updateHhDamagePerPeriod(totalAusfallPerPeriod, false);
			}
			hhFuturePeriodsVec = loadPeriods(lModel, "hhFuturePeriods");
			if (hhFuturePeriodsVec != null) {
				Integer totalAusfallPerPeriod = calculateAusfallPerPeriodTotal(hhFuturePeriodsVec, 4);
				updateHhDamagePerPeriod(totalAusfallPerPeriod, true);
			}
			bsPastPeriodsVec = loadPeriods(lModel, "bsPastPeriods");
			if (bsPastPeriodsVec != null) {
				Integer totalAusfallPerPeriod = calculateAusfallPerPeriodTotal(bsPastPeriodsVec, 4);
				updateBsDamagePerPeriod(totalAusfallPerPeriod, false);
			}
			bsFuturePeriodsVec = loadPeriods(lModel, "bsFuturePeriods");
			if (bsFuturePeriodsVec != null) {
				Integer totalAusfallPerPeriod = calculateAusfallPerPeriodTotal(bsFuturePeriodsVec, 4);
				updateBsDamagePerPeriod(totalAusfallPerPeriod, true);
			}
			wspPastPeriodsVec = loadPeriods(lModel, "wspPastPeriods");
			if (wspPastPeriodsVec != null) {
				Integer totalAusfallPerPeriod = calculateAusfallPerPeriodTotal(wspPastPeriodsVec, 3);
				updateWspDamagePerPeriod(totalAusfallPerPeriod, false);
			}
			wspFuturePeriodsVec = loadPeriods(lModel, "wspFuturePeriods");
			if (wspFuturePeriodsVec != null) {
				Integer totalAusfallPerPeriod = calculateAusfallPerPeriodTotal(wspFuturePeriodsVec, 3);
				updateWspDamagePerPeriod(totalAusfallPerPeriod, true);
			}
			// remember the basis on which the loaded tables were calculated
			if (hasPastPeriods() || hasFuturePeriods()) {
				periodsLastBilling = getBilling();
			}
			if (hasFuturePeriods()) {
				periodsLastZinsfuss = getZinsfuss().getValue();
			}
		}
	}

	/**
	 * Replaces the WSP amount with the total from its period table; annual and increase fields are
	 * cleared so the amount comes only from that total.
	 */
	public void updateWspDamagePerPeriod(Integer damagePerPeriod, boolean isFuture) {
		try {
			// exporting is true while the field updates run and is reset in finally, even if
			// callUpdate throws.
			exporting = true;
			if (isFuture) {
				getWspZukunftAnstieg().setValue(null);
				getWspZukunftAusfall().setValue(null);
				getWspZukunftBetrag().setValue(damagePerPeriod);
				callUpdate(getWspZukunftBetrag());
				getWspZukunftBetrag().setForeground(Color.black);
				// The override is dropped and the field goes black again, undoing the red marking
				// set in load.
				wspZukunftOV = null;
			} else {
				getWspBisherAnstieg().setValue(null);
				getWspBisherAusfall().setValue(null);
				getWspBisherBetrag().setValue(damagePerPeriod);
				wspBisherOV = null;
				callUpdate(getWspBisherBetrag());
				getWspBisherBetrag().setForeground(Color.black);
			}
		} finally {
			exporting = false;
		}
	}

	/**
	 * True as soon as any past table has been loaded, even an empty one.
	 */
	public boolean hasPastPeriods() {
		return eaPastPeriodsVec != null || hhPastPeriodsVec != null || bsPastPeriodsVec != null
				|| wspPastPeriodsVec != null;
	}

	public boolean hasFuturePeriods() {
		return eaFuturePeriodsVec != null || hhFuturePeriodsVec != null || bsFuturePeriodsVec != null
				|| wspFuturePeriodsVec != null;
	}

	/**
	 * Funktion um den Gesamtschaden aus den jeweils gespeicherten Schadenstabellen zu ermitteln
	 * @param rows Zeilen der Schadenstabelle
	 * @param colIndex Index der Spalte, welche die Einträge in den Schadenstabellen beinhaltet
	 * @return Schadenstotal
	 */
	private Integer calculateAusfallPerPeriodTotal(java.util.List<java.util.List<Object>> rows, int colIndex) {
		// Sums one column over all rows; a null rows list gives 0 and a null cell counts as 0.
		// Example: cells 1200, null, 800 give 2000. A cell must be an Integer, and every row needs
		// at least colIndex + 1 entries.
		Integer val;
		java.util.List<Object> row;
		int totalAusfallPerPeriod = 0;
		for (int i = 0; rows != null && i < rows.size(); i++) {
			row = rows.get(i);
			val = (Integer) row.get(colIndex);
			if (val == null) {
				val = 0;
			}
			totalAusfallPerPeriod = totalAusfallPerPeriod + val.intValue();
		}
		return totalAusfallPerPeriod;
	}

	/**
	 * Returns null when the named vector is not declared in the model, and an empty list when it
	 * is declared but empty, so hasPastPeriods and hasFuturePeriods still count it as present.
	 */
	private java.util.List<java.util.List<Object>> loadPeriods(ObjectSpaceManager model, String namedVectorName) {
		NamedVector periodsNamedVector = null;
		java.util.List<java.util.List<Object>> rows = null;
		try {
			periodsNamedVector = (NamedVector) model.findObject(namedVectorName);
		} catch (ObjectNotDeclaredError ex) {
			// noop
		}
		if (periodsNamedVector != null) {
			java.util.List<Object> value = (java.util.List<Object>) periodsNamedVector.getValue();
			// Each saved row is copied into a new list, so adding or removing cells here leaves
			// the model's rows untouched; the cell objects themselves are shared.
			rows = new ArrayList<java.util.List<Object>>();
			for (int i = 0; i < value.size(); i++) {
				java.util.List<Object> savedRow = (java.util.List<Object>) value.get(i);
				java.util.List<Object> row = new java.util.ArrayList<Object>();
				for (int j = 0; j < savedRow.size(); j++) {
					row.add(savedRow.get(j));
				}
				rows.add(row);
			}
		}
		return rows;
	}

	private void processCaps() {
		// The current ahvAge is passed in, and the interest rate field is updated only when the
		// dialog reports OK.
		SchaetzungKapitalisierung lDialog = new SchaetzungKapitalisierung(getOwnerFrame(), ahvAge, this);
		lDialog.setModel(getAuxModel());
		lDialog.setVisible(true);
		if (lDialog.getOK()) {
			callUpdate(getZinsfuss());
		}
	}

	/**
	 * Each known command is handled here; any other command goes to super.processCommand.
	 */
	@Override
	public void processCommand(Component source, String command, Object param) {
		if ("EA_PAST_DAMAGE_PERIODS".equals(command)) {
			processEaPastDamagePeriods();
		} else if ("EA_FUTURE_DAMAGE_PERIODS".equals(command)) {
			processEaFutureDamagePeriods();
		} else if ("HH_PAST_DAMAGE_PERIODS".equals(command)) {
			processHhPastDamagePeriods();
		} else if ("HH_FUTURE_DAMAGE_PERIODS".equals(command)) {
			processHhFutureDamagePeriods();
		} else if ("BS_PAST_DAMAGE_PERIODS".equals(command)) {
			processBsPastDamagePeriods();
		} else if ("BS_FUTURE_DAMAGE_PERIODS".equals(command)) {
			processBsFutureDamagePeriods();
		} else if ("WSP_PAST_DAMAGE_PERIODS".equals(command)) {
			processWspPastDamagePeriods();
		} else if ("WSP_FUTURE_DAMAGE_PERIODS".equals(command)) {
			processWspFutureDamagePeriods();
		} else if ("RTF".equals(command)) {
			processRTFExport();
		} else if ("PRINT".equals(command)) {
			processPrint();
		} else if ("CAPS".equals(command)) {
			processCaps();
		} else if ("CLEAR".equals(command)) {
			clearSchaden();
		} else if ("CLEAR_REGRESS".equals(command)) {
			clearRegress();
			/* 
			 * by default the command is executed by super
			 */
		} else {
			super.processCommand(source, command, param);
		}

	}

	private void processPrint() {
		simplificatorPrintHandler.processPrint();
	}

	/**
	 * Each command flips the visibility of its period panel, so a second click hides it again.
	 */
	private void processEaPastDamagePeriods() {
		showEaPastPeriods = !showEaPastPeriods;
		getEaPastDamagePeriodsPanel().setShowPeriods(showEaPastPeriods);
	}

	private void processHhPastDamagePeriods() {
		showHhPastPeriods = !showHhPastPeriods;
		getHhPastDamagePeriodsPanel().setShowPeriods(showHhPastPeriods);
	}

	private void processBsPastDamagePeriods() {
		showBsPastPeriods = !showBsPastPeriods;
		getBsPastDamagePeriodsPanel().setShowPeriods(showBsPastPeriods);
	}

	private void processWspPastDamagePeriods() {
		showWspPastPeriods = !showWspPastPeriods;
		getWspPastDamagePeriodsPanel().setShowPeriods(showWspPastPeriods);
	}

	private void processEaFutureDamagePeriods() {
		showEaFuturePeriods = !showEaFuturePeriods;
		getEaFutureDamagePeriodsPanel().setShowPeriods(showEaFuturePeriods);
	}

	private void processHhFutureDamagePeriods() {
		showHhFuturePeriods = !showHhFuturePeriods;
		getHhFutureDamagePeriodsPanel().setShowPeriods(showHhFuturePeriods);
	}
}
