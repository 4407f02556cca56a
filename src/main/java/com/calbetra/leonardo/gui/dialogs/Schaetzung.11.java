package com.calbetra.leonardo.gui.dialogs;

import ag.leonardo.core.api.ausscheideordnungen.Ausscheideordnung;
import ag.leonardo.core.api.mapper.GenderMapper;
import ag.leonardo.core.api.mapper.ZahlungsweiseMapper;
import ag.leonardo.core.api.services.KapitalisierungsService;
import ag.leonardo.core.api.services.RechnungsgrundlageService;
import ag.leonardo.core.api.type.Person;
import ag.leonardo.core.api.type.Zahlungsweise;
import ag.leonardo.core.api.utils.DateUtils;
import ag.leonardo.core.api.utils.MathUtils;
import ag.leonardo.core.api.utils.ZinsUtils;
import com.calbetra.leonardo.swing.LeoDialog;
import com.calbetra.math.IFMath;
import com.calbetra.print.report.RPTableConstants;
import com.calbetra.swing.event.InputValueListener;
import ifactory.leonardo.model.DateNotSetError;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.rtf.RTFData;

import java.awt.Color;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.function.DoubleSupplier;

/**
 * Suppressions cover naming, serialization and complexity rules across the whole dialog.
 */
@SuppressWarnings({"java:S115", "serial", "java:S1068", "java:S125", "java:S2178", "java:S2885", "java:S3776", "java:S1192", "java:S1449", "java:S101"})
public final class Schaetzung extends LeoDialog
	implements RTFData, InputValueListener, RPTableConstants
{
	// Age at which the Rentenschaden starts. It sets the deferral of the capitalization factor and
	// the start of the past Rentenschaden.
	private int ahvAge = 0;
	private int gender = 0;
	// Each ...OV field holds a value typed over a computed field. Null means no override, so the
	// field is recomputed and shown in black.
	private Number bsBisherOV;
	private Number bsZukunftOV;

	private Number eaBisherOV;
	private Number wspBisherOV;
	private Number eaZukunftOV;

	private Number wspZukunftOV;
	private Number hhBisherOV;
	private Number bsBisherLeistungenOV;
	private Number bsZukunftLeistungenOV;
	private Number eaBisherLeistungenOV;
	private Number wspBisherLeistungenOV;
	private Number rsTotalLeistungenOV;
	private Number rsBetragOV;

	// Start date for all interest calculations in this dialog.
	private Calendar accidentCal;

	// Past period rows. Being transient, they are null after deserialization, and calculateZinsen
	// then falls back to the single yearly amount.
	private transient List<List<Object>> eaPastPeriodsVec, hhPastPeriodsVec, bsPastPeriodsVec, wspPastPeriodsVec;
	// While set, calculateZinsen returns null instead of computing interest.
	private boolean clearing = false;

	/**
	 * Stores the overridden value. Without an override the value is recalculated, otherwise it is shown in red.
	 */
	private void updateBSBisherOV()
	{
		bsBisherOV = (Number) getBSBisherBetrag().getValue();
		if (bsBisherOV == null)
		{
			getBSBisherBetrag().setForeground(Color.black);
			updateBSBisher();
		}
		else
		{
			getBSBisherBetrag().setForeground(Color.red);
			callUpdate(getBSBisherBetrag());
		}
	}

	// Recomputed only when no override is stored.
	private void updateBSBisherLeistungen()
	{
		Number lResult;
		if (bsBisherLeistungenOV == null)
		{
			lResult = totalize((Number) getBSBisherJLeistung().getValue(), null);
			getBSBisherLeistungen().setValue(lResult);
			callUpdate(getBSBisherLeistungen());
		}
	}

	/**
	 * Stores the overridden value. Without an override the value is recalculated, otherwise it is shown in red.
	 */
	private void updateBSBisherLeistungenOV()
	{
		bsBisherLeistungenOV = (Number) getBSBisherLeistungen().getValue();
		if (bsBisherLeistungenOV == null)
		{
			getBSBisherLeistungen().setForeground(Color.black);
			updateBSBisherLeistungen();
		}
		else
		{
			getBSBisherLeistungen().setForeground(Color.red);
			callUpdate(getBSBisherLeistungen());
		}
	}

	private void updateBSBisherErsatz()
	{
		// Ersatz is the amount times the liability value. The Leistungen field is refreshed along
		// with it.
		Number lResult = IFMath.multiply((Number) getBSBisherBetrag().getValue(), getHaftungValue());
		getBSBisherErsatz().setValue(lResult);
		callUpdate(getBSBisherErsatz());
		callUpdate(getBSBisherLeistungen());
	}

	private void updateBSZukunftErsatz()
	{ // Nicht Kapitalisierung!
		Number lResult = IFMath.multiply((Number) getBSZukunftBetrag().getValue(), getHaftungValue());
		getBSZukunftErsatz().setValue(lResult);
		callUpdate(getBSZukunftErsatz());
		callUpdate(getBSZukunftLeistungen());
	}

	private void updateBSTotal()
	{
		// Total is the past amount plus the future amount.
		Number lResult = IFMath.add((Number) getBSBisherBetrag().getValue(), (Number) getBSZukunftBetrag().getValue());
		getBSTotal().setValue(lResult);
		callUpdate(getBSTotal());
	}

	private void updateWspTotal()
	{
		Number lResult = IFMath.add((Number) getWspBisherBetrag().getValue(), (Number) getWspZukunftBetrag().getValue());
		getWspTotal().setValue(lResult);
		callUpdate(getWspTotal());
	}

	private void updateBSErsatz()
	{
		Number lResult = IFMath.add((Number) getBSBisherErsatz().getValue(), (Number) getBSZukunftErsatz().getValue());
		getBSErsatz().setValue(lResult);
		callUpdate(getBSErsatz());
	}

	/**
	 * Capitalizes the future amount unless it is overridden or no interest rate is set.
	 */
	private void updateBSZukunft()
	{
		Number lResult;
		if (bsZukunftOV == null)
		{
			if (getZinsfuss().getValue() != null)
			{
				// Unlike the other Zukunft capitalizations, this one takes francs, hours and
				// increase.
				lResult = capitalize(getBSCap(), getBSEndage(), (Number) getBSZukunftFranken().getValue(), (Number) getBSZukunftStunden().getValue(), (Number) getBSZukunftAnstieg().getValue());
				getBSZukunftBetrag().setValue(lResult);
				callUpdate(getBSZukunftBetrag());
			}
		}
	}

	/**
	 * Stores the overridden value. Without an override the value is recalculated, otherwise it is shown in red.
	 */
	private void updateBSZukunftOV()
	{
		bsZukunftOV = (Number) getBSZukunftBetrag().getValue();
		if (bsZukunftOV == null)
		{
			getBSZukunftBetrag().setForeground(Color.black);
			updateBSZukunft();
		}
		else
		{
			getBSZukunftBetrag().setForeground(Color.red);
			callUpdate(getBSZukunftBetrag());
		}
	}

	private void updateBSZukunftLeistungen()
	{
		Number lResult;
		if (bsZukunftLeistungenOV == null)
		{
			if (getZinsfuss().getValue() != null)
			{
				// Only the yearly benefit is capitalized, with no increase.
				lResult = capitalize(getBSCap(), getBSEndage(), (Number) getBSZukunftJLeistung().getValue(), null);
				getBSZukunftLeistungen().setValue(lResult);
				callUpdate(getBSZukunftLeistungen());
			}
		}
	}

	/**
	 * Stores the overridden value. Without an override the value is recalculated, otherwise it is shown in red.
	 */
	private void updateBSZukunftLeistungenOV()
	{
		bsZukunftLeistungenOV = (Number) getBSZukunftLeistungen().getValue();
		if (bsZukunftLeistungenOV == null)
		{
			getBSZukunftLeistungen().setForeground(Color.black);
			updateBSZukunftLeistungen();
		}
		else
		{
			getBSZukunftLeistungen().setForeground(Color.red);
			callUpdate(getBSZukunftLeistungen());
		}
	}

	/**
	 * Stores the overridden value. Without an override the value is recalculated, otherwise it is shown in red.
	 * RS stands for Rentenschaden.
	 */
	private void updateRsLeistungenOV()
	{
		rsTotalLeistungenOV = (Number) getRsTotalLeistungen().getValue();
		if (rsTotalLeistungenOV == null)
		{
			getRsTotalLeistungen().setForeground(Color.black);
			updateRsLeistungen();
		}
		else
		{
			getRsTotalLeistungen().setForeground(Color.red);
			callUpdate(getRsTotalLeistungen());
		}
	}

	private void updateEABisher()
	{
		Number lResult;
		if (eaBisherOV == null)
		{
			lResult = totalize((Number) getEABisherAusfall().getValue(), (Number) getEABisherAnstieg().getValue());
			getEABisherBetrag().setValue(lResult);
			callUpdate(getEABisherBetrag());
		}
	}

	private void updateZinsenBetrag()
	{
		Number lResult = calculateZinsen();
		getZinsenBetrag().setValue(lResult);
		callUpdate(getZinsenBetrag());
	}

	/**
	 * Sums up the interest of all past damages and of the lump sums up to the billing date.
	 *
	 * @return the interest, or null when interest is not to be considered
	 */
	private Number calculateZinsen()
	{
		Number zinsen;
		// Skipped entirely while clearing or when the checkbox is off, so the field is then
		// emptied.
		if (clearing || !getConsiderZinsenCheckBox().isSelected())
		{
			return null;
		}
		zinsen = null;

		// EA and WSP rows hold the start at 0, the amount at 1 and the percent at 2.
		zinsen = MathUtils.addNumber(zinsen,
				calculateZinsen((Number) eaBisherOV, (Number) getEABisherAusfall().getValue(),
						Double.valueOf(getEABisherAnstieg().getValue() == null ? 0.0 : ((Number) getEABisherAnstieg().getValue()).doubleValue()), eaPastPeriodsVec, 0, 2, Integer.valueOf(1), null, null));

		Number yearlyBetrag = getHhYearlyBetrag();
		// HH rows hold the start at 0, hours per week at 1, francs per hour at 2 and the percent
		// at 3.
		zinsen = MathUtils.addNumber(zinsen,
				calculateZinsen((Number) hhBisherOV, yearlyBetrag,
						Double.valueOf(getHHBisherAnstieg().getValue() == null ? 0.0 : ((Number) getHHBisherAnstieg().getValue()).doubleValue()), hhPastPeriodsVec, 0, 3, null, Integer.valueOf(1), Integer.valueOf(2)));
		yearlyBetrag = getBsYearlyBetrag();
		zinsen = MathUtils.addNumber(zinsen,
				calculateZinsen((Number) bsBisherOV, yearlyBetrag,
						Double.valueOf(getBSBisherAnstieg().getValue() == null ? 0.0 : ((Number) getBSBisherAnstieg().getValue()).doubleValue()), bsPastPeriodsVec, 0, 3, null, Integer.valueOf(1), Integer.valueOf(1)));
		zinsen = MathUtils.addNumber(zinsen,
				calculateZinsen((Number) wspBisherOV, (Number) getWspBisherAusfall().getValue(),
						Double.valueOf(getWspBisherAnstieg().getValue() == null ? 0.0 : ((Number) getWspBisherAnstieg().getValue()).doubleValue()), wspPastPeriodsVec, 0, 2, Integer.valueOf(1), null, null));
		// Lump sums bear interest from the accident to the billing date, and only when entered.
		if (getKBetrag().getValue() != null)
		{
			zinsen = MathUtils.addNumber(zinsen, ZinsUtils.calculateZins((Number) getKBetrag().getValue(), accidentCal, getBilling()));
		}
		if (getGBetrag().getValue() != null)
		{
			zinsen = MathUtils.addNumber(zinsen, ZinsUtils.calculateZins((Number) getGBetrag().getValue(), accidentCal, getBilling()));
		}
		if (getABetrag().getValue() != null)
		{
			zinsen = MathUtils.addNumber(zinsen, ZinsUtils.calculateZins((Number) getABetrag().getValue(), accidentCal, getBilling()));
		}
		return zinsen;
	}

	private Number getHhYearlyBetrag()
	{
		Number francsPerHour = (Number) getHHBisherFranken().getValue();
		Number hours = (Number) getHHBisherStunden().getValue();
		if (francsPerHour == null || hours == null)
		{
			return null;
		}
		// Weekly hours times the hourly rate over 52 weeks, e.g. 10 h × 30 × 52 = 15,600 per year.
		return Double.valueOf(hours.doubleValue() * francsPerHour.doubleValue() * 52.0);
	}

	private Number getBsYearlyBetrag()
	{
		Number francsPerHour = (Number) getBSBisherFranken().getValue();
		Number hours = (Number) getBSBisherStunden().getValue();
		if (francsPerHour == null || hours == null)
		{
			return null;
		}
		return Double.valueOf(hours.doubleValue() * francsPerHour.doubleValue() * 52.0);
	}

	private Number calculateZinsen(Number ov, Number yearlyBetrag, Double averagePercent, List<List<Object>> periods, int fromIndex, int percentIndex, Integer betragIndex,
			Integer hoursPerWeekIndex, Integer francsPerHourIndex)
	{
		Double averagePercentVar = averagePercent;

		// Month count from the accident to the billing date. It is the divisor for an override.
		int numOfMonths = DateUtils.calculateNumberOfMonths(accidentCal, getBilling());
		// An override replaces the period calculation, e.g. 12,000 over 24 months gives 500 per
		// month.
		if (ov != null)
		{
			// the overridden amount is spread evenly over the months
			return ZinsUtils.calculateZins(((Double) (ov.doubleValue() / numOfMonths)), ZinsUtils.ZinsUtilInternalPeriodicity.MONTHLY, accidentCal, getBilling(), getBilling());
		}
		// Without period rows, one yearly amount with the average increase covers the whole span,
		// e.g. 15,600 / 12 = 1,300 per month.
		if (periods == null)
		{
			return yearlyBetrag == null ? null : ZinsUtils.calculateZins(((Double) (yearlyBetrag.doubleValue() / 12)), averagePercentVar, ZinsUtils.ZinsUtilInternalPeriodicity.MONTHLY, accidentCal, getBilling(),
					getBilling());
		}
		// Integer period starts are ages of the harmed person, so the person is needed to turn
		// them into dates.
		ObjectSpaceManager lModel = (ObjectSpaceManager) getModel();
		NamedPerson harmed = (NamedPerson) lModel.findObject("harmed");
		Number totalZins = null;
		// Each row uses its own percent, with null read as 0. Rows without a start or an amount
		// add nothing.
		for (int i = 0; i < periods.size(); i++)
		{
			List<Object> row = periods.get(i);
			Number betrag = getYearlyBetrag(betragIndex, hoursPerWeekIndex, francsPerHourIndex, row);
			Float percent = (Float) row.get(percentIndex);
			averagePercentVar = Double.valueOf(percent == null ? 0.0 : percent.doubleValue());
			Calendar fromCal = getFromCalendar(harmed, row, fromIndex);
			if (fromCal == null || betrag == null)
			{
				continue;
			}
			// A row skipped for lacking an amount still ends the row before it, because only its
			// start is checked there.
			Calendar toCal = getToCalendar(harmed, i, periods, fromIndex);

			// Interest runs monthly from the row start to the start of the next dated row, or to
			// the billing date.
			Number periodZins = ZinsUtils.calculateZins(((Double) (betrag.doubleValue() / 12)), averagePercentVar, ZinsUtils.ZinsUtilInternalPeriodicity.MONTHLY, fromCal, toCal, getBilling());
			totalZins = MathUtils.addNumber(totalZins, periodZins);
		}
		return totalZins;
	}

	// Returns the stored amount when betragIndex is given. Otherwise it is francs per hour times
	// hours per week times 52. Null when either is missing.
	private Number getYearlyBetrag(Integer betragIndex, Integer hoursPerWeekIndex, Integer francsPerHourIndex, List<Object> row)
	{
		Number betrag = null;
		if (betragIndex != null)
		{
			betrag = (Number) row.get(betragIndex);
		}
		else
		{
			Number francsPerHour = (Number) row.get(francsPerHourIndex);
			Number hoursPerWeek = (Number) row.get(hoursPerWeekIndex);
			if (francsPerHour == null || hoursPerWeek == null)
			{
				return null;
			}
			betrag = francsPerHour.doubleValue() * hoursPerWeek.floatValue() * 52.0;
		}
		return betrag;
	}

	// the period ends where the next period with a start begins, otherwise at the billing date
	private Calendar getToCalendar(NamedPerson harmed, int i, List<List<Object>> periods, int fromIndex)
	{
		Calendar toCal = getBilling();
		for (int j = i + 1; j < periods.size(); j++)
		{
			List<Object> nextRow = periods.get(j);
			Object obj = nextRow.get(fromIndex);
			if (obj != null)
			{
				boolean doBreak = false;
				if (obj instanceof Integer)
				{
					toCal = harmed.getDateForAge(((Integer) obj));
					doBreak = true;
				}
				else if (obj instanceof Date)
				{
					toCal = Calendar.getInstance();
					toCal.clear();
					toCal.setTime((Date) obj);
					doBreak = true;
				}
				if (doBreak)
				{
					break;
				}
			}
		}
		return toCal;
	}

	// Returns null for a start that is neither an age (Integer) nor a Date.
	private Calendar getFromCalendar(NamedPerson harmed, List<Object> row, int fromIndex)
	{
		Object from = row.get(fromIndex);
		Calendar fromCal = null;
		if (from instanceof Integer)
		{
			fromCal = harmed.getDateForAge(((Integer) from));
		}
		else if (from instanceof Date)
		{
			fromCal = Calendar.getInstance();
			fromCal.clear();
			fromCal.setTime((Date) from);
		}
		return fromCal;
	}

	private void updateWspBisher()
	{
		Number lResult;
		if (wspBisherOV == null)
		{
			lResult = totalize((Number) getWspBisherAusfall().getValue(), (Number) getWspBisherAnstieg().getValue());
			getWspBisherBetrag().setValue(lResult);
			callUpdate(getWspBisherBetrag());
		}
	}

	/**
	 * Stores the overridden value. Without an override the value is recalculated, otherwise it is shown in red.
	 */
	private void updateEABisherOV()
	{
		eaBisherOV = (Number) getEABisherBetrag().getValue();
		if (eaBisherOV == null)
		{
			getEABisherBetrag().setForeground(Color.black);
			updateEABisher();
		}
		else
		{
			getEABisherBetrag().setForeground(Color.red);
			callUpdate(getEABisherBetrag());
		}
	}

	/**
	 * Stores the overridden value. Without an override the value is recalculated, otherwise it is shown in red.
	 */
	private void updateRsBetragOV()
	{
		rsBetragOV = (Number) getRsBetrag().getValue();
		if (rsBetragOV == null)
		{
			getRsBetrag().setForeground(Color.black);
			updateRsBetrag();
		}
		else
		{
			getRsBetrag().setForeground(Color.red);
			callUpdate(getRsBetrag());
		}
	}

	private void updateWspBisherOV()
	{
		wspBisherOV = (Number) getWspBisherBetrag().getValue();
		if (wspBisherOV == null)
		{
			getWspBisherBetrag().setForeground(Color.black);
			updateWspBisher();
		}
		else
		{
			getWspBisherBetrag().setForeground(Color.red);
			callUpdate(getWspBisherBetrag());
		}
	}

	private void updateEABisherLeistungen()
	{
		Number lResult;
		if (eaBisherLeistungenOV == null)
		{
			lResult = totalize((Number) getEABisherJLeistung().getValue(), null);
			getEABisherLeistungen().setValue(lResult);
			callUpdate(getEABisherLeistungen());
		}
	}

	/**
	 * Sums up the past and the future Rentenschaden unless the total is overridden.
	 */
	private void updateRsLeistungen()
	{
		// Unlike the other recalculations, this one fires callUpdate even when the total is
		// overridden.
		if (rsTotalLeistungenOV == null)
		{
			Number rsYearlyLeistungenVal = (Number) getRsYearlyLeistungen().getValue();
			// The yearly value is truncated to an int before use, e.g. 20,000.75 becomes 20,000.
			Number futureRsLeistungen = rsYearlyLeistungenVal == null ? null : getFutureRentenschaden(Integer.valueOf(rsYearlyLeistungenVal.intValue()));
			Number pastRsLeistungen = rsYearlyLeistungenVal == null ? null : getPastRentenschaden(Integer.valueOf(rsYearlyLeistungenVal.intValue()));
			Number rsLeistungen = MathUtils.addNumber(futureRsLeistungen, pastRsLeistungen);
			getRsTotalLeistungen().setValue(rsLeistungen);
		}
		callUpdate(getRsTotalLeistungen());
	}

	private void updateWspBisherLeistungen()
	{
		Number lResult;
		if (wspBisherLeistungenOV == null)
		{
			lResult = totalize((Number) getWspBisherJLeistung().getValue(), null);
			getWspBisherLeistungen().setValue(lResult);
			callUpdate(getWspBisherLeistungen());
		}
	}

	/**
	 * Stores the overridden value. Without an override the value is recalculated, otherwise it is shown in red.
	 */
	private void updateEABisherLeistungenOV()
	{
		eaBisherLeistungenOV = (Number) getEABisherLeistungen().getValue();
		if (eaBisherLeistungenOV == null)
		{
			getEABisherLeistungen().setForeground(Color.black);
			updateEABisherLeistungen();
		}
		else
		{
			getEABisherLeistungen().setForeground(Color.red);
			callUpdate(getEABisherLeistungen());
		}
	}

	/**
	 * Stores the overridden value. Without an override the value is recalculated, otherwise it is shown in red.
	 */
	private void updateWspBisherLeistungenOV()
	{
		wspBisherLeistungenOV = (Number) getWspBisherLeistungen().getValue();
		if (wspBisherLeistungenOV == null)
		{
			getWspBisherLeistungen().setForeground(Color.black);
			updateWspBisherLeistungen();
		}
		else
		{
			getWspBisherLeistungen().setForeground(Color.red);
			callUpdate(getWspBisherLeistungen());
		}
	}

	private void updateEABisherErsatz()
	{
		Number lResult = IFMath.multiply((Number) getEABisherBetrag().getValue(), getHaftungValue());
		getEABisherErsatz().setValue(lResult);
		callUpdate(getEABisherErsatz());
		callUpdate(getEABisherLeistungen());
	}

	private void updateRsErsatz()
	{
		Number lResult = IFMath.multiply((Number) getRsBetrag().getValue(), getHaftungValue());
		getRsErsatz().setValue(lResult);
		// The regress panel mirrors this Ersatz.
		getRegressPanelRsErsatz().setValue(lResult);
		// The total and the Leistungen are updated directly here rather than through callUpdate.
		this.updateTotalErsatz();
		this.updateRsLeistungen();
	}

	private void updateWspBisherErsatz()
	{
		Number lResult = IFMath.multiply((Number) getWspBisherBetrag().getValue(), getHaftungValue());
		getWspBisherErsatz().setValue(lResult);
		callUpdate(getWspBisherErsatz());
		callUpdate(getWspBisherLeistungen());
	}

	private void updateEAZukunftErsatz()
	{
		Number lResult = IFMath.multiply((Number) getEAZukunftBetrag().getValue(), getHaftungValue());
		getEAZukunftErsatz().setValue(lResult);
		callUpdate(getEAZukunftErsatz());
		callUpdate(getEAZukunftLeistungen());
	}

	private void updateWspZukunftErsatz()
	{
		Number lResult = IFMath.multiply((Number) getWspZukunftBetrag().getValue(), getHaftungValue());
		getWspZukunftErsatz().setValue(lResult);
		callUpdate(getWspZukunftErsatz());
		callUpdate(getWspZukunftLeistungen());
	}

	private void updateEATotal()
	{
		Number lResult = IFMath.add((Number) getEABisherBetrag().getValue(), (Number) getEAZukunftBetrag().getValue());
		getEATotal().setValue(lResult);
		callUpdate(getEATotal());
	}

	private void updateEAErsatz()
	{
		Number lResult = IFMath.add((Number) getEABisherErsatz().getValue(), (Number) getEAZukunftErsatz().getValue());
		getEAErsatz().setValue(lResult);
		callUpdate(getEAErsatz());
	}

	private void updateWspErsatz()
	{
		Number lResult = IFMath.add((Number) getWspBisherErsatz().getValue(), (Number) getWspZukunftErsatz().getValue());
		getWspSchadenersatz().setValue(lResult);
		callUpdate(getWspSchadenersatz());
	}

	/**
	 * Capitalizes the future amount unless it is overridden or no interest rate is set.
	 */
	private void updateEAZukunft()
	{
		Number lResult;
		if (eaZukunftOV == null)
		{
			if (getZinsfuss().getValue() != null)
			{
				lResult = capitalize(getEACap(), getEAEndage(), (Number) getEAZukunftAusfall().getValue(), (Number) getEAZukunftAnstieg().getValue());
				getEAZukunftBetrag().setValue(lResult);
				callUpdate(getEAZukunftBetrag());
			}
		}
	}

	/**
	 * Capitalizes the future amount unless it is overridden or no interest rate is set.
	 */
	private void updateWspZukunft()
	{
		Number lResult;
		if (wspZukunftOV == null)
		{
			if (getZinsfuss().getValue() != null)
			{
				lResult = capitalize(getWspCap(), getWspEndage(), (Number) getWspZukunftAusfall().getValue(), (Number) getWspZukunftAnstieg().getValue());
				getWspZukunftBetrag().setValue(lResult);
				callUpdate(getWspZukunftBetrag());
			}
		}
	}

	// yearly Rentenschaden times the capitalization factor
	private Number getFutureRentenschaden(Number yearlyRs)
	{
		if (yearlyRs == null)
		{
			return null;
		}
		Float lFactor = getCapFactor();
		if (lFactor == null)
		{
			return null;
		}
		return Float.valueOf(yearlyRs.floatValue() * lFactor.floatValue());
	}

	// Null unless the billing date lies after the date of the AHV age.
	private Number getPastRentenschaden(Number yearlyRs)
	{
		Number result = null;
		if (yearlyRs != null)
		{
			if (hasPastRentenschaden())
			{
				ObjectSpaceManager lModel = (ObjectSpaceManager) getModel();
				NamedPerson harmed = (NamedPerson) lModel.findObject("harmed");
				Calendar ahv = harmed.getDateForAge(this.ahvAge);
				Calendar rt = getBilling();
				// Sums the yearly Rentenschaden with 0 increase from the AHV date to the billing
				// date.
				result = totalizePeriod(yearlyRs, Integer.valueOf(0), ahv, rt);
			}
		}
		return result;
	}

	// check whether we have an RS for the past
	private boolean hasPastRentenschaden()
	{
		Calendar rt = getBilling();
		ObjectSpaceManager lModel = (ObjectSpaceManager) getModel();
		NamedPerson harmed = (NamedPerson) lModel.findObject("harmed");
		Calendar ahv = harmed.getDateForAge(this.ahvAge);
		// Strictly after, so billing on the AHV date itself yields no past Rentenschaden.
		return rt != null && ahv != null && rt.after(ahv);
	}

	// capitalization factor at the billing age, deferred until the AHV age
	private Float getCapFactor()
	{
		ObjectSpaceManager lModel = (ObjectSpaceManager) getModel();
		NamedPerson harmed = (NamedPerson) lModel.findObject("harmed");
		try
		{
			double lDoubleBillAge = harmed.getAgeAsDoubleAtRT(this.getBilling());
			return IFMath.toFloat(getCapFactorNew(lDoubleBillAge).getAsDouble());
		}
		catch (DateNotSetError e)
		{
			return null;
		}
	}

	private DoubleSupplier getCapFactorNew(double lDoubleBillAge)
	{
		// The lambda reads the interest rate, gender and ahvAge only when getAsDouble runs, not
		// when the supplier is created.
		return () -> {
			Ausscheideordnung ausscheideordnung = RechnungsgrundlageService
					.getAusscheideordnung(determineRechnungsgrundlagenType(), 1);
			Person p = new Person(lDoubleBillAge, GenderMapper.mapSexToGender(gender), ausscheideordnung);
			double zins = IFMath.doubleValue(getZinsfuss().getValue());
			// Payment mode 0 is passed to the mapper.
			Zahlungsweise zahlungsweise = ZahlungsweiseMapper.mapToZahlungsweise(0);
			// Deferral is clamped at zero, e.g. age 60.5 with ahvAge 65 gives 4.5 years, and age
			// 67 gives 0.
			double aufschub = Math.max(0D, ahvAge - lDoubleBillAge);
			// An infinite duration makes the factor cover a lifelong annuity.
			return KapitalisierungsService.getFaktor(p, Double.valueOf(zins), zahlungsweise,
					Double.valueOf(aufschub), Double.valueOf(Double.POSITIVE_INFINITY));
		};
	}
}
