package ifactory.leonardo.gui.dialogs.renteninput.bv.death;
import ag.leonardo.core.api.utils.DateUtils;
import com.calbetra.leonardo.swing.NavigationListener;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.TimelinePeriod;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import javax.swing.JDialog;

public final class DeathBvInputRechnerDialog extends JDialog implements NavigationListener {
	private static int lastTeuerungYear;
	private Calendar toCal;
	private Calendar fromCal;
	private Date todDate;
	private Date startDate;
	private DeathBvRentenPeriodsTableModel deathBvRentenPeriodsTableModel;
	private NamedPerson harmed;
	private NamedPerson partner;
	private Calendar cal;
	private DeathBvLeistungenNachBvgPanel deathBvLeistungenNachBvgPanel;
	private DeathBvLeistungenNachReglementPanel deathBvLeistungenNachReglementPanel;
	private DeathBvKoordinationTableModel deathBvKoordinationTableModel;
	private ArrayList<Date> childrenChangeDates = new ArrayList<>();
	private boolean witweSelected;
	private boolean waisenSelected;

	private Integer getEinkommenProJahr(Calendar kapea, boolean lateKapea,
			Float ahvValidProJahr, Float lateKapeaAhvValidProJahr, Date von,
			Float rawEinkommen) {
		// rawEinkommen is unboxed here, so it must not be null even when an override below would
		// replace it.
		Integer einkommenProJahr = Math.round(rawEinkommen.floatValue());
		// The AHV value wins during an AHV period; the late-kapea value applies only from the
		// kapea date on, and only when the AHV branch did not apply.
		if (isAhvPeriod(von) && ahvValidProJahr != null) {
			einkommenProJahr = Math.round(ahvValidProJahr.floatValue());
		} else if (lateKapea && von != null
				&& !von.before(kapea.getTime())
				&& lateKapeaAhvValidProJahr != null) {
			einkommenProJahr = Math.round(lateKapeaAhvValidProJahr
					.floatValue());
		}
		return einkommenProJahr;
	}

	private void addPeriods(ArrayList<Date> vec, List<TimelinePeriod> periods) {
		for (TimelinePeriod period : periods) {
			final Calendar von = period.getFromDate();
			final Calendar bis = period.getToDate();
			// Start dates may equal startDate, but end dates must fall strictly after it; both
			// must fall strictly before todDate, so neither bound becomes a date of its own.
			if (von != null && !vec.contains(von.getTime())
					&& !von.getTime().before(startDate)
					&& von.getTime().before(todDate)) {
				vec.add(von.getTime());
			}
			if (bis != null && !vec.contains(bis.getTime())
					&& bis.getTime().after(startDate)
					&& bis.getTime().before(todDate)) {
				vec.add(bis.getTime());
			}
			// Periods that are neither modelled nor overridden contribute only their bounds, not
			// yearly dates.
			if (!isPeriodModelliert(period) && !isPeriodRed(period)) {
				continue;
			}
			// future periods change with the age, past ones with the calendar year
			if (period.isFuturePeriod()) {
				addAgeDates(vec, period);
				continue;
			}
			addCalendarDates(vec, period);
		}
	}

	private void addCalendarDates(ArrayList<Date> vec, TimelinePeriod period) {
		final Calendar von = period.getFromDate();
		final Calendar bis = period.getToDate();
		int fromYear = von.get(Calendar.YEAR);
		Calendar stepCal = Calendar.getInstance();

		stepCal.clear();
		// The time of day is taken from von, so the generated dates differ from a midnight date of
		// the same day and contains() will not treat them as duplicates.
		stepCal.setTime(von.getTime());
		stepCal.set(Calendar.YEAR, fromYear);
		stepCal.set(Calendar.DAY_OF_MONTH, 1);
		stepCal.set(Calendar.MONTH, Calendar.JANUARY);
		// The first date is the January 1st on or after von: von 15 Mar 2010 gives 1 Jan 2011, and
		// von 1 Jan 2010 keeps 1 Jan 2010.
		if (stepCal.before(von)) {
			fromYear++;
			stepCal.set(Calendar.YEAR, fromYear);
		}
		// The dates are limited to [von, bis), and only those strictly between startDate and
		// todDate are kept.
		while (stepCal.before(bis)) {
			final Date date = stepCal.getTime();
			if (!vec.contains(date) && date.after(startDate)
					&& date.before(todDate)) {
				vec.add(date);
			}
			fromYear++;
			stepCal.set(Calendar.YEAR, fromYear);
		}
	}

	private void addCalendarDatesToKoordinationModel(TimelinePeriod period) {
		final Calendar von = period.getFromDate();
		final Calendar bis = period.getToDate();
		int fromYear = von.get(Calendar.YEAR);
		Calendar stepCal = Calendar.getInstance();

		stepCal.clear();
		stepCal.setTime(von.getTime());
		stepCal.set(Calendar.YEAR, fromYear);
		stepCal.set(Calendar.DAY_OF_MONTH, 1);
		stepCal.set(Calendar.MONTH, Calendar.JANUARY);
		if (stepCal.before(von)) {
			fromYear++;
			stepCal.set(Calendar.YEAR, fromYear);
		}
		while (stepCal.before(bis)) {
			final Date date = stepCal.getTime();
			int modelPeriodToSplit = deathBvKoordinationTableModel
					.getPeriodIndexToSplit(date);
			// A result of -1 means no row contains the date, so nothing is split.
			if (modelPeriodToSplit != -1) {
				deathBvKoordinationTableModel.splitRow(modelPeriodToSplit,
						date);
			}
			fromYear++;
			stepCal.set(Calendar.YEAR, fromYear);
		}
	}

	private void addAgeDates(ArrayList<Date> vec, TimelinePeriod period) {
		final Calendar birthCal = harmed.getBirthdate();
		final Calendar von = period.getFromDate();
		final Calendar bis = period.getToDate();
		int fromYear = von.get(Calendar.YEAR);
		Calendar stepCal = Calendar.getInstance();

		stepCal.clear();
		// The steps fall on the harmed person's birthday in each year: with a birthday of 20 Jul
		// 1970, von 1 Jan 2020 starts at 20 Jul 2020 and von 1 Aug 2020 starts at 20 Jul 2021.
		stepCal.setTime(birthCal.getTime());
		stepCal.set(Calendar.YEAR, fromYear);
		if (stepCal.before(von)) {
			fromYear++;
			stepCal.set(Calendar.YEAR, fromYear);
		}
		while (stepCal.before(bis)) {
			final Date date = stepCal.getTime();
			if (!vec.contains(date) && date.after(startDate)
					&& date.before(todDate)) {
				vec.add(date);
			}
			fromYear++;
			stepCal.set(Calendar.YEAR, fromYear);
		}
	}

	private void addAgeDatesToKoordinationModel(TimelinePeriod period) {
		final Calendar birthCal = harmed.getBirthdate();
		final Calendar von = period.getFromDate();
		final Calendar bis = period.getToDate();
		int fromYear = von.get(Calendar.YEAR);
		Calendar stepCal = Calendar.getInstance();

		stepCal.clear();
		stepCal.setTime(birthCal.getTime());
		stepCal.set(Calendar.YEAR, fromYear);
		if (stepCal.before(von)) {
			fromYear++;
			stepCal.set(Calendar.YEAR, fromYear);
		}
		while (stepCal.before(bis)) {
			final Date date = stepCal.getTime();
			int modelPeriodToSplit = deathBvKoordinationTableModel
					.getPeriodIndexToSplit(date);
			if (modelPeriodToSplit != -1) {
				deathBvKoordinationTableModel.splitRow(modelPeriodToSplit,
						date);
			}
			fromYear++;
			stepCal.set(Calendar.YEAR, fromYear);
		}
	}

	private boolean isPeriodRed(TimelinePeriod period) {
		return period.hasOverrides();
	}

	private boolean isPeriodModelliert(TimelinePeriod period) {
		// A null or zero average percent does not count as modelled.
		return period.getAveragePercent() != null
				&& period.getAveragePercent().floatValue() != 0;
	}

	public boolean hasNachReglementRows() {
		boolean hasNachReglementDatums = false;
		for (int i = 0; i < deathBvRentenPeriodsTableModel.getRowCount(); i++) {
			Object fullReglementBetrag = deathBvRentenPeriodsTableModel
					.getValueAt(i, 3);
			Object reglementBetrag = deathBvRentenPeriodsTableModel.getValueAt(
					i, 4);
			// Columns 3 and 4 hold the reglement amounts; one non-null cell in any row is enough.
			if (fullReglementBetrag != null || reglementBetrag != null) {
				hasNachReglementDatums = true;
				break;
			}
		}
		return hasNachReglementDatums;
	}

	public boolean hasNachBvgRows() {
		boolean hasNachBvgDatums = false;
		for (int i = 0; i < deathBvRentenPeriodsTableModel.getRowCount(); i++) {
			Object fullNachBvgBetrag = deathBvRentenPeriodsTableModel
					.getValueAt(i, 1);
			Object nachBvgBetrag = deathBvRentenPeriodsTableModel.getValueAt(i,
					2);
			// Columns 1 and 2 hold the BVG amounts; one non-null cell in any row is enough.
			if (fullNachBvgBetrag != null || nachBvgBetrag != null) {
				hasNachBvgDatums = true;
				break;
			}
		}
		return hasNachBvgDatums;
	}

	private Integer getKoordinationLimit(Integer mutmasslichVerdienst) {
		return getBvKoordinationParametersPanel().getKoordinationLimit(mutmasslichVerdienst);
	}

	private TimelinePeriod getPeriodForDate(List<TimelinePeriod> periods, Calendar cal) {
		for (TimelinePeriod period : periods) {
			// Periods are half-open [from, to) and the first match wins; null means no period
			// covers cal.
			if (!cal.before(period.getFromDate()) && cal.before(period.getToDate())) {
				return period;
			}
		}
		return null;
	}

	private boolean isUnreducedBvRente(int rowIndex) {
		boolean hasNachReglement = hasNachReglementRows();
		Date from = (Date) deathBvKoordinationTableModel.getValueAt(rowIndex, 0);
		// Reglement totals are used as soon as any reglement row exists, otherwise BVG totals; a
		// missing total counts as 0.
		Float total = hasNachReglement ? deathBvLeistungenNachReglementPanel.getModel().getYearlySum(from) : deathBvLeistungenNachBvgPanel.getModel().getYearlySum(from);
		Integer bv = total == null ? null : Integer.valueOf(Math.round(total.floatValue()));
		bv = bv == null ? 0 : bv;
		int maxBv = getMaxBv(rowIndex);
		return bv.intValue() <= maxBv;
	}

	private int getBvRenteReferenceRow(int rowIndex) {
		int referenceRow = 0;
		Float erheblichkeitsgrenze = getBvKoordinationParametersPanel().getErheblichkeitsgrenzeValue();
		// Without a threshold, every row is its own reference.
		if (erheblichkeitsgrenze == null || erheblichkeitsgrenze.floatValue() == 0f) {
			referenceRow =  rowIndex;	
		} else {
			for (int i = 1; i <= rowIndex; i++) { // row 0 never participates
				Integer bvRente = (Integer) deathBvKoordinationTableModel.getValueAt(i, 7);
				bvRente = bvRente == null ? 0 : bvRente;
				Integer referenceBvRente = (Integer) deathBvKoordinationTableModel.getValueAt(referenceRow, 7);
				referenceBvRente = referenceBvRente == null ? 0 : referenceBvRente;
				// The reference moves when the rente deviates by at least the threshold: with 10
				// and a reference of 1000, a rente of 1100 or more, or 900 or less, moves it. A
				// reference of 0 is always passed by any rente of 0 or more.
				if (bvRente.intValue() >= referenceBvRente.intValue() * (1f + erheblichkeitsgrenze/100f) || bvRente.intValue() <= referenceBvRente.intValue() * (1f - erheblichkeitsgrenze/100f)) {
					referenceRow = i;
				}
				Date von = (Date) deathBvKoordinationTableModel.getValueAt(i, 0);
				// A change in the children also starts a new reference row.
				if (childrenChangeDates.contains(von)) {
					referenceRow = i;
				}
				if (isUnreducedBvRente(rowIndex)) {
					referenceRow = i;
				}
			}
		}
		return referenceRow;
	}

	private int getMaxBv(int rowIndex) {
		Integer koordinationsLimit = (Integer) deathBvKoordinationTableModel.getValueAt(rowIndex, 3);
		koordinationsLimit = koordinationsLimit == null ? 0 : koordinationsLimit;
		Integer iv = (Integer) deathBvKoordinationTableModel.getValueAt(rowIndex, 4);
		iv = iv == null ? 0 : iv;
		Integer uvgMv = (Integer) deathBvKoordinationTableModel.getValueAt(rowIndex, 5);
		uvgMv = uvgMv == null ? 0 : uvgMv;
		Integer weitere = (Integer) deathBvKoordinationTableModel.getValueAt(rowIndex, 6);
		weitere = weitere == null ? 0 : weitere;
		// Other benefits are subtracted from the limit and the result never drops below 0: 5000 -
		// 2000 - 1500 - 2000 gives 0, not -500.
		int bv = Math.max(0, koordinationsLimit.intValue() - iv.intValue() - uvgMv.intValue() - weitere.intValue());
		return bv;
	}

	private void updateLeistungenNachBvgTable() {
		ArrayList<Date> allDates = createAllDatesVector(false);
		// addTzDates reads the first and last entry as the earliest and latest dates, so the list
		// must be sorted before it; the second sort puts the appended January dates in order.
		Collections.sort(allDates);
		addTzDates(allDates);
		Collections.sort(allDates);
		DeathBvLeistungenNachBvgTableModel model = getLeistungenNachBvgPanel().getModel();
		Calendar startCal = Calendar.getInstance();
		startCal.clear();
		startCal.setTime(startDate);
		int startYear = startCal.get(Calendar.YEAR);
		model.clear();
		int size = allDates.size();
		// Each row runs from one date to the day before the next, so the last date only closes the
		// final row; fewer than two dates give an empty table.
		for (int i = 0; i < size - 1; i++) {
			Date from = allDates.get(i);
			// toCal, cal and fromCal are shared fields and are overwritten on every row.
			toCal.setTime(allDates.get(i + 1));
			toCal.add(Calendar.DAY_OF_MONTH, -1);
			cal.setTime(from);
			int months = DateUtils.calculateNumberOfMonths(cal,
					toCal);
			Integer bvgBetrag = deathBvRentenPeriodsTableModel
					.getBvgBetrag(from);
			Float bvgFloatBetrag = bvgBetrag == null ? null : Float.valueOf(bvgBetrag.intValue());
			// scale the entered partner or child share back to the full rente
			if (bvgFloatBetrag != null) {
				if (witweSelected) {
					// An amount of 600 entered as a 60% partner share becomes a full rente of
					// 1000.
					bvgFloatBetrag = bvgFloatBetrag / 0.6f;
				} else if (waisenSelected) {
					bvgFloatBetrag = bvgFloatBetrag / 0.2f;
				}
			}
			Float teuerung = getTeuerung(startYear, cal.get(Calendar.YEAR));
			Float monthlyRente = getMonthlyRente(bvgFloatBetrag, teuerung);
			ArrayList<Float> childrenRente = getChildrenRente(from, monthlyRente, 0.2f);
			Float partnerRente = getPartnerRente(from, monthlyRente, 0.6f);
			fromCal.setTime(from);
			ArrayList<Date> vonBisList = new ArrayList<>();
			vonBisList.add(from);
			vonBisList.add(toCal.getTime());
			model.addRow(vonBisList, months, bvgFloatBetrag, teuerung,
					monthlyRente, partnerRente, childrenRente);
		}
	}

	private void addTzDates(ArrayList<Date> allDates) {
		if (allDates.size() > 1) {
			Date startingDate = allDates.get(0);
			Calendar stepCal = Calendar.getInstance();
			stepCal.setTime(startingDate);
			int startYear = stepCal.get(Calendar.YEAR);
			Date lastDate = allDates.get(allDates.size() - 1);
			stepCal.setTime(lastDate);
			int lastYear = stepCal.get(Calendar.YEAR);
			// January 1st is added for each year after the first date, up to the last date and
			// lastTeuerungYear, where the cumulative teuerung is non-zero and differs from the
			// year before.
			for (int year = startYear + 1; year <= lastYear && year <= lastTeuerungYear; year++) {
				Float yearTeuerung = getTeuerung(startYear, year);
				if (yearTeuerung.floatValue() != 0) {
					Float formerTeuerung = getTeuerung(startYear, year - 1);
					if (yearTeuerung.floatValue() != formerTeuerung.floatValue()) {
						addTeuerungYear(allDates, stepCal, year);
					}
				}
			}
		}
	}

	private void addTeuerungYear(ArrayList<Date> allDates, Calendar calendar, int year) {
		// The calendar still carries the time of day of the last date, which the duplicate check
		// compares too.
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.MONTH, 0);
		calendar.set(Calendar.YEAR, year);
		Date d = calendar.getTime();
		if (!allDates.contains(d)) {
			allDates.add(d);
		}
	}

	private void updateLeistungenNachReglementTable() {
		ArrayList<Date> vec = createAllDatesVector(true);
		Collections.sort(vec);
		DeathBvOverviewTableModel model = getLeistungenNachReglementPanel().getModel();
		model.clear();
		int size = vec.size();
		Float witweRenteProzent = getWitweRenteProzent();
		Float waisenrenteProzent = getWaisenrenteProzent();
		Float otherPersonRenteProzent = getOtherPersonRenteProzent();
		for (int i = 0; i < size - 1; i++) {
			Date from = vec.get(i);
			toCal.setTime(vec.get(i + 1));
			toCal.add(Calendar.DAY_OF_MONTH, -1);
			cal.setTime(from);
			int months = DateUtils.calculateNumberOfMonths(cal,
					toCal);
			Integer reglementBetrag = deathBvRentenPeriodsTableModel
					.getReglementBetrag(from);
			Float betrag = getBetrag(witweRenteProzent, waisenrenteProzent, reglementBetrag);
			Float partnerRente = getPartnerRente(from, betrag, witweRenteProzent);
			ArrayList<Float> otherPersonsRente = getOtherPersonRente(from, betrag, otherPersonRenteProzent);
			ArrayList<Float> childrenRente = getChildrenRente(from, betrag, waisenrenteProzent);
			fromCal.setTime(from);
			model.addRow(from, toCal.getTime(), months, partnerRente,
					otherPersonsRente, childrenRente);
		}
	}

	// scales the entered partner or child share back to the full rente
	private Float getBetrag(Float witweRenteProzent, Float waisenrenteProzent, Integer reglementBetrag) {
		Float betrag = reglementBetrag == null ? null : Float.valueOf(reglementBetrag.intValue());
		if (betrag != null) {
			if (witweSelected) {
				// A null percent yields a null amount; a zero percent gives an infinite or NaN
				// float.
				betrag = witweRenteProzent == null ? null : Float.valueOf(betrag.floatValue() / witweRenteProzent.floatValue());
			} else if (waisenSelected) {
				betrag = waisenrenteProzent == null ? null : Float.valueOf(betrag.floatValue() / waisenrenteProzent.floatValue());
			}
		}
		return betrag;
	}

	private Float getOtherPersonRenteProzent() {
		Float otherPersonRenteProzent = getBvParametersPanel()
				.getZusatzrenteProzent();
		if (otherPersonRenteProzent != null) {
			// This turns a percent into a fraction: 25 becomes 0.25.
			otherPersonRenteProzent = Float
					.valueOf(otherPersonRenteProzent.floatValue() / 100f);
		}
		return otherPersonRenteProzent;
	}

	private Float getWaisenrenteProzent() {
		Float waisenrenteProzent = getBvParametersPanel().getWaisenrenteProzent();
		if (waisenrenteProzent != null) {
			waisenrenteProzent = Float.valueOf(waisenrenteProzent.floatValue() / 100f);
		}
		return waisenrenteProzent;
	}

	private Float getWitweRenteProzent() {
		Float witweRenteProzent = getBvParametersPanel().getWitweRenteProzent();
		if (witweRenteProzent != null) {
			witweRenteProzent = Float.valueOf(witweRenteProzent.floatValue() / 100f);
		}
		return witweRenteProzent;
	}

	private void updateNonEditableOverviewTable() {
		DeathBvOverviewTableModel model = getLeistungenOverviewPanel().getModel();
		updateOverviewTableModel(model);
		// The editable overview is rebuilt from the same coordination rows, so both tables stay
		// equal after each update.
		updateEditableOverviewTable();
	}

	private void updateEditableOverviewTable() {
		DeathBvOverviewTableModel model = getEditableLeistungenOverviewPanel().getModel();
		updateOverviewTableModel(model);
	}

	private void updateOverviewTableModel(DeathBvOverviewTableModel model) {
		model.clear();
		int rowCount = deathBvKoordinationTableModel.getRowCount();
		Float reglementWitweRenteProzent = getReglementWitweRenteProzent();
		Float reglementKinderrenteProzent = getReglementKinderrenteProzent();
		Float reglementOtherPersonProzent = getReglementOtherPersonProzent();
		boolean hasNachReglement = hasNachReglementRows();
		for (int i = 0; i < rowCount; i++) {
			Date von = (Date) deathBvKoordinationTableModel.getValueAt(i, 0);
			Date bis = (Date) deathBvKoordinationTableModel.getValueAt(i, 1);
			cal.setTime(von);
			toCal.setTime(bis);
			int months = DateUtils.calculateNumberOfMonths(cal, toCal);
			Integer grundRenteInt = getGrundRenteInt(i);
			Float grundRente = Float.valueOf(grundRenteInt.floatValue());
			Float yearlyTotal = hasNachReglement ? deathBvLeistungenNachReglementPanel.getModel().getYearlySum(von) : deathBvLeistungenNachBvgPanel.getModel().getYearlySum(von);
			// Column 7 holds a yearly amount, and it is shown as a monthly one; it is zeroed when
			// the benefit table has no yearly total for this date.
			grundRente = Float.valueOf(grundRente.floatValue() / 12f);
			if (yearlyTotal == null || yearlyTotal.floatValue() == 0f) {
				grundRente = 0f;
			}
			Float refWitweRenteProzent = hasNachReglement ? reglementWitweRenteProzent : Float.valueOf(0.6f);
			Float partnerRente = getPartnerRente(von, grundRente, refWitweRenteProzent);
			Float refWaisenrenteProzent = hasNachReglement ? reglementKinderrenteProzent : Float.valueOf(0.2f);
			Float refOtherPersonRenteProzent = hasNachReglement ? reglementOtherPersonProzent : null;
			ArrayList<Float> childrenRente = getChildrenRente(von, grundRente, refWaisenrenteProzent);
			ArrayList<Float> otherPersonsRente = getOtherPersonRente(von, grundRente, refOtherPersonRenteProzent);
			Float sumOfPercents = getSumOfPercents(hasNachReglement, partnerRente, otherPersonsRente, childrenRente, reglementKinderrenteProzent, reglementOtherPersonProzent);
			// The partner share is rescaled to 0.6 of the summed shares: with a monthly 1000, a
			// partner and two BVG children (0.6 + 0.2 + 0.2 = 1.0) it stays 600; with two
			// reglement children at 0.15 (sum 0.9) it becomes 667.
			partnerRente = partnerRente == null ? null : Float.valueOf(Math.round(grundRente.floatValue() * 0.6f/sumOfPercents.floatValue()));
			divideGrundRente(hasNachReglement, grundRente, otherPersonsRente, childrenRente, reglementKinderrenteProzent, reglementOtherPersonProzent, sumOfPercents);
			model.addRow(von, bis, months, partnerRente, otherPersonsRente, childrenRente);
		}
	}

	private Integer getGrundRenteInt(int i) {
		Integer grundRenteInt = (Integer) deathBvKoordinationTableModel.getValueAt(i, 7);
		grundRenteInt = grundRenteInt == null ? 0 : grundRenteInt;
		return grundRenteInt;
	}

	private Float getReglementOtherPersonProzent() {
		Float reglementOtherPersonProzent = getBvParametersPanel().getZusatzrenteProzent();
		if (reglementOtherPersonProzent != null) {
			reglementOtherPersonProzent = Float.valueOf(reglementOtherPersonProzent.floatValue() / 100f);
		}
		return reglementOtherPersonProzent;
	}

	private Float getReglementKinderrenteProzent() {
		Float reglementKinderrenteProzent = getBvParametersPanel().getWaisenrenteProzent();
		if (reglementKinderrenteProzent != null) {
			reglementKinderrenteProzent = Float.valueOf(reglementKinderrenteProzent.floatValue() / 100f);
		}
		return reglementKinderrenteProzent;
	}

	private Float getReglementWitweRenteProzent() {
		Float reglementWitweRenteProzent = getBvParametersPanel().getWitweRenteProzent();
		if (reglementWitweRenteProzent != null) {
			reglementWitweRenteProzent = Float.valueOf(reglementWitweRenteProzent.floatValue() / 100f);
		}
		return reglementWitweRenteProzent;
	}

	private Float getSumOfPercents(boolean nachReglement, Float partnerRente, ArrayList<Float> otherPersonsRente, ArrayList<Float> childrenRente, Float reglementChildPercent, Float reglementOtherPersonPercent) {
		Float sum = Float.valueOf(0f);
		// The partner always counts as 0.6, even under reglement, and only when a partner exists.
		if (partner != null && partnerRente != null) {
			sum = sum + 0.6f;
		}
		// Other persons count only under reglement, and only with a reglement percent.
		for (Float rente : otherPersonsRente) {
			if (rente != null) {
				if (nachReglement) {
					if (reglementOtherPersonPercent != null) {
						sum += reglementOtherPersonPercent;
					}
				}
			}
		}
		for (Float rente : childrenRente) {
			if (rente != null) {
				// Each child counts as 0.2 under BVG or as the reglement percent otherwise; a null
				// reglement percent adds nothing.
				if (!nachReglement) {
					sum += 0.2f;
				} else if (nachReglement && reglementChildPercent != null) {
					sum += reglementChildPercent;
				}
			}
		}
		return sum;
	}
}
