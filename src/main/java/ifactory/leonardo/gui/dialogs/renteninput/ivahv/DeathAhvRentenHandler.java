/*
 * Turns the death-pension dialog's period table and panels into calculator inputs, runs the
 * matching calculator and refills the overview table models. There are two paths: the amount path
 * (the updatePeriods, updateOverviewTable and getStartingValueInput chain) and the
 * massgebendes-Einkommen path (updateOverviewTableInMassgebendeEinkommenMode with
 * getMassgebendeEinkommenInput). In the amount path an edited row amount is turned into a full
 * rente and stored in a per-year list. Each later year is then grown by its yearly change
 * percentage, and every row's Betrag is rewritten from that list. All methods share the scratch
 * calendar cal and the static per-year table loaded once at class initialisation.
 */
package ifactory.leonardo.gui.dialogs.renteninput.ivahv;

import ag.leonardo.core.api.iv.rente.DeathAhvMassgebendesEinkommenOutputPeriode;
import ag.leonardo.core.api.iv.rente.DeathAhvMassgebendesEinkommenOutputPeriodeImpl;
import ag.leonardo.core.api.iv.rente.DeathAhvRenteInputMassgebendesEinkommen;
import ag.leonardo.core.api.iv.rente.DeathAhvRenteInputMassgebendesEinkommenPeriode;
import ag.leonardo.core.api.iv.rente.DeathAhvRenteInputRentenbetrag;
import ag.leonardo.core.api.iv.rente.DeathAhvRenteInputRentenbetragPeriode;
import ag.leonardo.core.api.iv.rente.DeathAhvRenteOutput;
import ag.leonardo.core.api.iv.rente.DeathAhvRentenRechnerMassgebendesEinkommen;
import ag.leonardo.core.api.iv.rente.DeathAhvRentenRechnerRentenbetrag;
import ag.leonardo.core.api.iv.rente.IvRenteInputDynamisierung;
import ag.leonardo.core.api.iv.rente.IvRenteOutput;
import ag.leonardo.core.api.iv.rente.MinimalrenteTableUtility;
import ag.leonardo.core.api.iv.rente.Person;
import ag.leonardo.core.api.iv.rente.Rente;
import ag.leonardo.core.api.iv.rente.RentenUtils;
import ag.leonardo.core.api.iv.rente.RentenbetragOutputPeriode;
import ag.leonardo.core.api.iv.rente.Rentenrechner;
import ag.leonardo.core.api.iv.rente.Rententyp;
import ag.leonardo.core.api.iv.rente.berechnungsvorschriftenbsv.VollTeilRente;
import ag.leonardo.core.api.rentenTable.RentenDataRowType;
import ag.leonardo.core.api.rentenTable.RentenTable;
import ag.leonardo.core.api.type.RechnungsgrundlagenType;
import ag.leonardo.core.api.utils.DateUtils;
import ag.leonardo.core.api.utils.JaxbService;

import ifactory.leonardo.model.LeoIdConstants;
import ifactory.leonardo.model.NamedInteger;
import ifactory.leonardo.model.NamedPerson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public final class DeathAhvRentenHandler {

	/**
	 * Per-year table rows loaded once for the whole class; index lookups use year minus the first
	 * row's year, so the rows are expected to be consecutive years in ascending order.
	 */
	private static List<RentenDataRowType> rentenGrundlagenList;
	private DeathAhvInputRechnerDialog rechner;
	/**
	 * Scratch calendar reused by several methods; each one sets it and reads it right away, so no
	 * value survives between calls.
	 */
	private Calendar cal;
	/**
	 * One entry per year from the accident year (the dialog's lower calendar) to the table's last
	 * year; index is year minus accident year, and each Betrag holds the full yearly-grown rente.
	 */
	private List<RentenDataRowType> rentenFullYearsList;
	/**
	 * Fixed date of 1 January 2026, added as an extra period boundary when a partner's AHV
	 * calendar lies before it.
	 */
	private Calendar cal2026;
	private Date date2026;

	static {
		RentenTable table = JaxbService.getRentenTable();
		rentenGrundlagenList = table.getRentenDataRow();
	}

	/**
	 * Needs rechner's lower calendar to be set already, because the full-years list is built from
	 * it here.
	 */
	public DeathAhvRentenHandler(DeathAhvInputRechnerDialog rechner) {
		this.rechner = rechner;
		cal = Calendar.getInstance();
		rentenFullYearsList = getRentenFullYearsList();
		if (cal2026 == null) {
			cal2026 = Calendar.getInstance();
			// clear() zeroes the time fields, so date2026 is exactly midnight; the contains()
			// checks on additional dates depend on that exact Date equality.
			cal2026.clear();
			cal2026.set(Calendar.YEAR, 2026);
			// Calendar months start at 0, so 0 is January.
			cal2026.set(Calendar.MONTH, 0);
			cal2026.set(Calendar.DAY_OF_MONTH, 1);
			date2026 = cal2026.getTime();
		}
	}

	/**
	 * Reads row columns 0 (from date), 2 (income), 3 (income year) and 4 (skala). It maps the
	 * income through the income table and computes a full rente (part 1.0) with the INVALIDENRENTE
	 * type factor. Returns null when the date, income or income year is missing.
	 */
	public Integer calculateBetragInMassgebendesEinkommenMode(int rowIndex) {
		final RentenPeriodsDeathTableModel rentenPeriodsDeathTableModel = rechner.getRentenPeriodsDeathTableModel();
		Date fromDate = (Date) rentenPeriodsDeathTableModel.getRealValueAt(rowIndex, 0);
		Integer skala = (Integer) rentenPeriodsDeathTableModel.getRealValueAt(rowIndex, 4);
		Integer einkommen = (Integer) rentenPeriodsDeathTableModel.getRealValueAt(rowIndex, 2);
		Integer einkommenJahr = (Integer) rentenPeriodsDeathTableModel.getRealValueAt(rowIndex, 3);
		if (fromDate != null && einkommen != null && einkommenJahr != null) {
			cal.setTime(fromDate);
			float rentePart = 1.0F;
			int massgebendesEinkommen = Rentenrechner.getEinkommenAusTabelle(einkommen, einkommenJahr);
			final double rentenTypFaktor = Rentenrechner.getRententypFaktor(Rententyp.INVALIDENRENTE);
			return VollTeilRente.calculate(cal, massgebendesEinkommen, einkommenJahr, skala, rentePart, rentenTypFaktor, false);
		}
		return null;
	}

	/**
	 * Changes childrenRente in place. When twelve times the monthly partner plus children total
	 * exceeds the reduction limit, each positive child amount above the reduced child rente is
	 * replaced by it. Example: partner 1000 and two children at 400 give 21600 per year; if the
	 * limit is 20000, the reduction is computed and larger child amounts are capped. Returns true
	 * only if an entry was replaced, and false with no change when the income or income year is
	 * null.
	 */
	public boolean isOverinsurance(Integer einkommen, Integer einkommenJahr, int skala, float rentePart, int periodYear,
			int firstRenteJahr, Float partnerRente, List<Float> childrenRente) {
		boolean overinsurance = false;
		if (einkommen != null && einkommenJahr != null) {
			final int einkommenForPeriod = RentenUtils.getEinkommenForPeriod(einkommen, einkommenJahr, periodYear);
			float childrenBetrag = 0;
			int anzahlKinder = 0;
			float childRente = 0;
			for (int j = 0; j < childrenRente.size(); j++) {
				final Float childBetrag = childrenRente.get(j);
				// Null entries are skipped, but zero amounts still count toward anzahlKinder;
				// childRente ends up as the last positive amount, which is passed on as the
				// per-child reference.
				if (childBetrag != null) {
					if (childBetrag > 0) {
						childRente = childBetrag;
					}
					childrenBetrag += childBetrag;
					anzahlKinder++;
				}
			}
			float partnerBetrag = 0;
			if (partnerRente != null) {
				partnerBetrag = partnerRente;
			}
			final float periodYearlyBetrag = 12 * (partnerBetrag + childrenBetrag);
			final int minimalrente = MinimalrenteTableUtility.getMinimalRenteOnYear(periodYear);
			final long kuerzungsgrenze = Rentenrechner.getKuerzungsgrenze(einkommenForPeriod, minimalrente, skala, rentePart, anzahlKinder,
					firstRenteJahr);
			if (periodYearlyBetrag > kuerzungsgrenze) {
				int gekuerzteKinderRente = Rentenrechner.getGekuerzteKinderrente((int) periodYearlyBetrag, kuerzungsgrenze, (int) childRente,
						anzahlKinder, false, skala, minimalrente, rentePart);
				for (int j = 0; j < childrenRente.size(); j++) {
					final Float kindRente = childrenRente.get(j);
					if (kindRente != null && kindRente > 0 && gekuerzteKinderRente < kindRente) {
						childrenRente.set(j, (float) gekuerzteKinderRente);
						overinsurance = true;
					}
				}
			}
		}
		return overinsurance;
	}

	/**
	 * Builds entries with Betrag 0 from the accident year to the table's last year, each taking
	 * the change of the matching table row. Years before the table start use the first row's
	 * change, via Math.max(offset, 0). Example: table 2000 to 2024 and accident year 1998 give
	 * entries 1998 to 2024, and 1998 and 1999 use the change of 2000.
	 */
	private List<RentenDataRowType> getRentenFullYearsList() {
		List<RentenDataRowType> fullYearsList = new ArrayList<>();
		final int endYear = rentenGrundlagenList.getLast().getYear();
		int startYear = rechner.getLowerCalendar().get(Calendar.YEAR);
		final int grundlagenStartYear = rentenGrundlagenList.getFirst().getYear();

		// If the accident year lies after the table's last year, the list holds just one entry for
		// the last year.
		if (startYear > endYear) {
			startYear = endYear;
		}
		for (int i = startYear; i <= endYear; i++) {
			RentenDataRowType elem = new RentenDataRowType();
			elem.setYear(i);
			elem.setBetrag(0.0F);
			final int offset = i - grundlagenStartYear;
			float change = rentenGrundlagenList.get(Math.max(offset, 0)).getChange();
			elem.setChange(change);
			fullYearsList.add(elem);
		}
		return fullYearsList;
	}

	/**
	 * The read-only model is rebuilt before the editable one, and label visibility is handled last
	 * because it reads the freshly rebuilt models.
	 */
	public void updateOverviewTableInMassgebendeEinkommenMode() {
		recreateRowsInOverviewTableInMassgebendeEinkommenMode(false);
		updateEditableOverviewTableInMassgebenEinkommenMode();
		rechner.handleOverinsuranceLabelVisibility();
		rechner.handleEditableOverinsuranceLabelVisibility();
	}

	/**
	 * Runs the income-based calculator and replaces all rows of either the editable or the
	 * read-only overview model. Each output period gives one row with its von/bis dates, month
	 * count, the first rente's amount, partner and child amounts, anteilErwerb and the
	 * calculator's overinsurance flag.
	 */
	private void recreateRowsInOverviewTableInMassgebendeEinkommenMode(boolean editable) {
		DeathAhvRenteInputMassgebendesEinkommen input = getMassgebendeEinkommenInput();
		final DeathAhvRenteOutput rentenPerioden = DeathAhvRentenRechnerMassgebendesEinkommen.getRenten(input);
		final List<DeathAhvMassgebendesEinkommenOutputPeriode> outputPeriods = rentenPerioden.getRentenMassgebendesEinkommenOutputPerioden();
		final DeathOverviewRentenPeriodsTableModel deathOverviewRentenPeriodsTableModel = editable ? rechner.getEditableOverviewModel()
				: rechner.getOverviewPanelModel();
		// Clearing first keeps repeated updates from adding duplicate rows.
		deathOverviewRentenPeriodsTableModel.clear();
		for (DeathAhvMassgebendesEinkommenOutputPeriode outputPeriod : outputPeriods) {
			final Date from = outputPeriod.getVon().getTime();
			final Date to = outputPeriod.getBis().getTime();
			final Integer anteilErwerb = outputPeriod.getAnteilErwerb();
			final int months = DateUtils.calculateNumberOfMonths(outputPeriod.getVon(), outputPeriod.getBis());
			final List<Rente> renten = outputPeriod.getRenten();
			// The first rente of a period is shown as the insured person's amount; getFirst throws
			// on an empty list.
			final Integer ivRente = renten.getFirst().getBetrag();
			final Float partnerRente = getPartnerRente(renten);
			final ArrayList<Float> childrenRente = getChildrenRente(renten);
			List<Date> vonBisList = new ArrayList<>();
			vonBisList.add(from);
			vonBisList.add(to);
			// The cast to the Impl class is needed to read the overinsurance flag, so the
			// calculator must return that implementation.
			deathOverviewRentenPeriodsTableModel.addRow(vonBisList, months, ivRente == null ? null : ivRente.floatValue(), partnerRente,
					childrenRente, anteilErwerb, ((DeathAhvMassgebendesEinkommenOutputPeriodeImpl) outputPeriod).getIsOverinsurance());

		}
	}

	/**
	 * Keeps the order of KIND rentes and stores a null for a null amount, so each child keeps its
	 * position in the row's list.
	 */
	private ArrayList<Float> getChildrenRente(final List<Rente> renten) {
		final ArrayList<Float> childrenRente = new ArrayList<>();
		for (Rente rente : renten) {
			if (rente.getPerson().getTyp() == Person.Typ.KIND) {
				final Integer betrag = rente.getBetrag();
				childrenRente.add(betrag == null ? null : betrag.floatValue());
			}
		}
		return childrenRente;
	}

	/**
	 * Only the second rente is checked, so a partner is found only right after the insured person;
	 * returns null when that entry is missing, is not a partner or has no amount.
	 */
	private Float getPartnerRente(final List<Rente> renten) {
		Float partnerRente = null;
		if (renten.size() > 1 && renten.get(1).getPerson() != null && renten.get(1).getPerson().getTyp() == Person.Typ.PARTNER) {
			final Integer betrag = renten.get(1).getBetrag();
			if (betrag != null) {
				partnerRente = betrag.floatValue();
			}
		}
		return partnerRente;
	}

	/**
	 * Charts are redrawn after the editable model is rebuilt because they read from it.
	 */
	public void updateEditableOverviewTableInMassgebenEinkommenMode() {
		recreateRowsInOverviewTableInMassgebendeEinkommenMode(true);
		rechner.updateChart();
		rechner.updatePersonsChart();
	}

	/**
	 * Amount-mode counterpart of the income-mode update, with the same order of rebuilding and
	 * label handling.
	 */
	public void updateOverviewTable() {
		recreateRowsInOverviewTable(false);
		updateEditableOverviewTable();
		rechner.handleOverinsuranceLabelVisibility();
		rechner.handleEditableOverinsuranceLabelVisibility();
	}

	/**
	 * Same row layout as the income path, but it runs the amount calculator and always sets the
	 * overinsurance flag to false. Children are collected inline, skipping rentes without a
	 * person.
	 */
	private void recreateRowsInOverviewTable(boolean editable) {
		DeathAhvRenteInputRentenbetrag input = getStartingValueInput();
		final IvRenteOutput rentenPerioden = new DeathAhvRentenRechnerRentenbetrag().getRenten(input);
		final List<RentenbetragOutputPeriode> outputPeriods = rentenPerioden.getRentenbetragOutputPerioden();
		final DeathOverviewRentenPeriodsTableModel deathOverviewRentenPeriodsTableModel = editable ? rechner.getEditableOverviewModel()
				: rechner.getOverviewPanelModel();
		deathOverviewRentenPeriodsTableModel.clear();
		for (RentenbetragOutputPeriode outputPeriod : outputPeriods) {
			final Date from = outputPeriod.getVon().getTime();
			final Date to = outputPeriod.getBis().getTime();
			final Integer anteilErwerb = outputPeriod.getAnteilErwerb();
			final int months = DateUtils.calculateNumberOfMonths(outputPeriod.getVon(), outputPeriod.getBis());
			final List<Rente> renten = outputPeriod.getRenten();
			final Integer ivRente = renten.getFirst().getBetrag();
			final Float partnerRente = getPartnerRente(renten);
			final ArrayList<Float> childrenRente = new ArrayList<>();
			for (Rente rente : renten) {
				final Person person = rente.getPerson();
				if (person != null && person.getTyp() == Person.Typ.KIND) {
					final Integer betrag = rente.getBetrag();
					childrenRente.add(betrag == null ? null : betrag.floatValue());
				}
			}
			List<Date> vonBisList = new ArrayList<>();
			vonBisList.add(from);
			vonBisList.add(to);
			deathOverviewRentenPeriodsTableModel.addRow(vonBisList, months, ivRente == null ? null : ivRente.floatValue(), partnerRente, childrenRente,
					anteilErwerb, false);

		}
	}

	/**
	 * Unlike the income-mode editable update, this one also marks the dialog as modified.
	 */
	public void updateEditableOverviewTable() {
		recreateRowsInOverviewTable(true);
		rechner.updateChart();
		rechner.updatePersonsChart();
		rechner.setModified(true);
	}

	/**
	 * Handles an edit of the amount column (5). It turns the entered amount into a full rente,
	 * stores it for the row's year and the later years, rewrites every row's Betrag and rebuilds
	 * the overview tables. Rows without a from date are ignored.
	 */
	public void updatePeriods(int rowIndex) {
		final RentenPeriodsDeathTableModel rentenPeriodsDeathTableModel = rechner.getRentenPeriodsDeathTableModel();
		Date date = (Date) rentenPeriodsDeathTableModel.getRealValueAt(rowIndex, 0);
		if (date != null) {
			cal.setTime(date);
			int year = cal.get(Calendar.YEAR);
			float rentePart = 1.0F;
			Number rente = (Number) rentenPeriodsDeathTableModel.getRealValueAt(rowIndex, 5);
			boolean origIsNull = false;
			// A cleared cell is treated as 0, and origIsNull later makes every resulting zero
			// display as empty again.
			if (rente == null) {
				rente = 0f;
				origIsNull = true;
			}
			// Widow amounts are divided by 0.8, and orphan amounts by 0.8 for full orphans or by
			// 0.4 otherwise. Example: a widow amount of 1600 becomes 2000, and an orphan amount of
			// 800 (not a full orphan) becomes 2000.
			if (rechner.isWitweSelected()) {
				rente = rente.floatValue() / 0.8;
			} else if (rechner.isWaisenSelected()) {
				rente = rente.floatValue() / (rechner.isFullOrphans() ? 0.8 : 0.4);
			}
			// Only the first row is rounded to a whole amount; later rows keep the fractional
			// result of the division.
			if (rowIndex == 0) {
				rente = Math.round(rente.floatValue());
			}

			float fullRente = rente.floatValue() / rentePart;
			updateRenteFullYearsList(fullRente, year);
			updatePeriodsModelRows(origIsNull);
			updateOverviewTable();
		}
	}

	/**
	 * For each row, takes the full-years entry of the row's year (offset clamped to the last
	 * entry) and writes its rounded amount back as the row's Betrag; rows without a date get null.
	 */
	private void updatePeriodsModelRows(boolean zeroIsNull) {
		RentenPeriodsDeathTableModel rentenPeriodsDeathTableModel = rechner.getRentenPeriodsDeathTableModel();
		for (int i = 0; i < rentenPeriodsDeathTableModel.getRowCount(); i++) {
			final Date date = (Date) rentenPeriodsDeathTableModel.getRealValueAt(i, 0);
			float rentePart = 0;
			Number betrag = null;
			if (date != null) {
				cal.setTime(date);
				final int year = cal.get(Calendar.YEAR);
				rentePart = 1.0F;
				int offset = year - rechner.getLowerCalendar().get(Calendar.YEAR);
				if (offset > rentenFullYearsList.size() - 1) {
					offset = rentenFullYearsList.size() - 1;
				}
				betrag = Math.round(rentenFullYearsList.get(offset).getBetrag()) * rentePart;
			}
			if (betrag != null) {
				// Math.round on a float gives an int, so betrag becomes an Integer here; without
				// this step the Integer cast below would fail on the Float from the
				// multiplication.
				betrag = Math.round(betrag.floatValue());
			}
			// Only applied when the edited cell was cleared, so that zeros coming from an empty
			// start show as empty cells.
			if (zeroIsNull && betrag != null && betrag.intValue() == 0) {
				betrag = null;
			}
			rentenPeriodsDeathTableModel.updateBetrag(i, (Integer) betrag);
		}
	}

	/**
	 * Sets the given year's full rente and compounds every later year by its own change
	 * percentage, while earlier years stay as they are. Example: setting 2020 to 2000 with a 2021
	 * change of 2.5 gives 2050 for 2021, and a 2022 change of 0 keeps 2050. Years past the list
	 * end write to the last entry.
	 */
	private void updateRenteFullYearsList(float rente, final int year) {
		int offset = year - rechner.getLowerCalendar().get(Calendar.YEAR);
		if (offset >= rentenFullYearsList.size()) {
			offset = rentenFullYearsList.size() - 1;
		}
		float currentRente = rentenFullYearsList.get(offset).getBetrag();

		// Exact float comparison: an unchanged value skips the recalculation of later years.
		if (currentRente != rente) {
			final int len = rentenFullYearsList.size();
			rentenFullYearsList.get(offset).setBetrag(rente);
			for (int i = offset + 1; i < len; i++) {

				float betrag = rentenFullYearsList.get(i - 1).getBetrag();
				float change = 1.0F + (rentenFullYearsList.get(i).getChange() / 100.0F);
				betrag = betrag * change;
				rentenFullYearsList.get(i).setBetrag(betrag);
			}
		}
	}

	/**
	 * Checks a monthly amount against the yearly limit in the table row for the edited row's year,
	 * with the offset clamped to the table. Example: 2500 per month is 30000 per year, which is
	 * too big if that row's Betrag is lower. Always false in income mode or when the amount or
	 * date is null.
	 */
	public boolean isRentenTooBig(Number betrag, int editedRow) {
		if (rechner.getWizardMode() == DeathAhvInputRechnerDialog.MASSGEBENDES_EINKOMMEN_MODE) {
			return false;
		}
		final RentenPeriodsDeathTableModel rentenPeriodsDeathTableModel = rechner.getRentenPeriodsDeathTableModel();
		Date date = (Date) rentenPeriodsDeathTableModel.getRealValueAt(editedRow, 0);
		if (betrag != null && date != null) {
			cal.setTime(date);
			int year = cal.get(Calendar.YEAR);
			final int firstGrundlagenYear = rentenGrundlagenList.getFirst().getYear();
			int offset = year - firstGrundlagenYear;
			if (offset >= rentenGrundlagenList.size()) {
				offset = rentenGrundlagenList.size() - 1;
			}
			if (offset < 0) {
				offset = 0;
			}
			final float maxRente = rentenGrundlagenList.get(offset).getBetrag();
			return betrag.floatValue() * 12 > maxRente;
		}
		return false;
	}

	public Date getLastDate() {
		List<Date> leistungsdauerDates = rechner.getLeistungsDauerPanel().getLeistungsdauerDates();
		// Sorts the list returned by the panel in place, so its latest date is last; returns null
		// when there are no dates.
		Collections.sort(leistungsdauerDates);
		return leistungsdauerDates.isEmpty() ? null : leistungsdauerDates.get(leistungsdauerDates.size() - 1);
	}

	/**
	 * Scans from the last table row backwards and returns the year of the latest row with a
	 * non-zero change, or 0 when every change is zero or the table is empty.
	 */
	int getLastChangeYear() {
		final int size = rentenGrundlagenList.size();
		for (int i = size - 1; i >= 0; i--) {
			final float change = rentenGrundlagenList.get(i).getChange();
			if (change != 0) {
				return rentenGrundlagenList.get(i).getYear();
			}
		}
		return 0;
	}

	/**
	 * Builds the amount-calculator input: the last benefit date, billing and accident days, extra
	 * period dates and the starting amount from row 0 converted to a full rente. It also sets the
	 * calculation basis, dynamisation, the persons and one period per table row with its from date
	 * and anteilErwerb.
	 */
	private DeathAhvRenteInputRentenbetrag getStartingValueInput() {
		DeathAhvRenteInputRentenbetragImpl input = new DeathAhvRenteInputRentenbetragImpl();
		final List<Date> leistungsdauerDates = rechner.getLeistungsDauerPanel().getLeistungsdauerDates();
		Collections.sort(leistungsdauerDates);
		Date lastDate = leistungsdauerDates.isEmpty() ? null : leistungsdauerDates.get(leistungsdauerDates.size() - 1);
		if (lastDate != null) {
			Calendar calendar = Calendar.getInstance();
			calendar.clear();
			calendar.setTime(lastDate);
			input.setLastLeistungenDatum(calendar);
			// Updates the dialog's last dynamisation year before the dynamisation object below
			// reads it, so this step must stay ahead of that construction.
			rechner.setLastDynamisierungYear(calendar.get(Calendar.YEAR));
		}
		input.setRechnungstag((Calendar) rechner.getBillingCal());
		input.setUnfalltag(rechner.getLowerCalendar());
		// The shallow copy lets the 2026 boundary be added without changing the dialog's own list
		// of additional dates.
		final ArrayList<Date> additionalDatesCloned = (ArrayList) ((ArrayList) rechner.getAdditionalDatesVector()).clone();
		final NamedPerson partner = rechner.getPartner();
		if (partner != null && cal2026.after(partner.getAHVCalendar()) && !additionalDatesCloned.contains(date2026)) {
			additionalDatesCloned.add(date2026);
		}
		input.setWeiterePerioden(additionalDatesCloned.stream().map(DateUtils::getCalendarFrom).toList());
		// Row 0's entered amount is scaled by the same widow or orphan factor as in updatePeriods
		// and then always rounded; a null amount stays null.
		Number rente = (Number) rechner.getRentenPeriodsDeathTableModel().getRealValueAt(0, 5);
		if (rente != null) {
			if (rechner.isWitweSelected()) {
				rente = rente.floatValue() / 0.8;
			} else if (rechner.isWaisenSelected()) {
				rente = rente.floatValue() / (rechner.isFullOrphans() ? 0.8 : 0.4);
			}
			rente = Math.round(rente.floatValue());
		}
		input.setRentenbetrag((Integer) rente);
		input.setRechnungsgrundlagen(getRechnungsgrundlagen());
		// A periodicity of 1 means yearly; any other value means every two years.
		final IvRenteInputDynamisierung dynamisierung = new IvRenteInputDynamisierungImpl(rechner.getDynamisierungMode(),
				rechner.getFirstDynamisierungYear(),
				rechner.getDynamisierungPeriodicity() == 1 ? IvRenteInputDynamisierung.Periodicity.JAHR
						: IvRenteInputDynamisierung.Periodicity.ZWEI_JAHRE,
				rechner.getDynamisierungPercent().doubleValue(), rechner.getLastDynamisierungYear());
		input.setDynamisierung(dynamisierung);
		input.setBeteiligtePersonen(getBeteiligtePersonen());
		final List<DeathAhvRenteInputRentenbetragPeriode> perioden = new ArrayList<>();
		final int rowCount = rechner.getRentenPeriodsDeathTableModel().getRowCount();
		for (int i = 0; i < rowCount; i++) {
			final int rowIndex = i;
			final Date d = (Date) rechner.getRentenPeriodsDeathTableModel().getRealValueAt(rowIndex, 0);
			final Calendar von = DateUtils.getCalendarFrom(d);
			final Integer anteilErwerb = (Integer) rechner.getRentenPeriodsDeathTableModel().getRealValueAt(rowIndex, 1);
			perioden.add(new DeathAhvRenteInputRentenbetragPeriodeImpl(von, anteilErwerb));
		}
		input.setRentenbetragInputPerioden(perioden);
		input.setIsFullOrphan(rechner.isFullOrphans());
		return input;

	}

	/**
	 * Maps the integer value of the "rechnungsgrundlage" object to the calculation-basis enum; a
	 * null or unmatched value falls back to RG_2020.
	 */
	RechnungsgrundlagenType getRechnungsgrundlagen() {
		final NamedInteger rg = (NamedInteger) rechner.getManager().findObject("rechnungsgrundlage");
		final Integer value = (Integer) rg.getValue();
		if (value != null && value == LeoIdConstants.RG_1998) {
			return RechnungsgrundlagenType.RG_1998;
		}
		if (value != null && value == LeoIdConstants.RG_2010) {
			return RechnungsgrundlagenType.RG_2010;
		}
		if (value != null && value == LeoIdConstants.RG_2015) {
			return RechnungsgrundlagenType.RG_2015;
		}
		return RechnungsgrundlagenType.RG_2020;
	}

	/**
	 * Person order is insured person, then partner (if any), then children. Children are persons
	 * whose relative name starts with "child", and childIndex counts only children so it matches
	 * the panel's child indexes.
	 */
	private List<Person> getBeteiligtePersonen() {
		Date startDate = (Date) rechner.getRentenPeriodsDeathTableModel().getRealValueAt(0, 0);
		// getPartnerStartCal may move this calendar to the partner's late start, so the insured
		// person's start comes from a separate getCalendarFrom call.
		final Calendar renteStartCal = DateUtils.getCalendarFrom(startDate);
		List<Person> personen = new ArrayList<>();
		personen.add(
				new PersonImpl(Person.Typ.VERSICHERTE_PERSON, rechner.getHarmed().getFullName(), rechner.getHarmed().getBirthdate(),
						getGeschlecht(rechner.getHarmed().getSex()), DateUtils.getCalendarFrom(startDate),
						null));
		if (rechner.getPartner() != null) {
			final Calendar partnerStartCal = getPartnerStartCal(renteStartCal);
			final Calendar partnerEndCal = getPartnerEndCal();
			personen.add(new PersonImpl(Person.Typ.PARTNER, rechner.getPartner().getFullName(), rechner.getPartner().getBirthdate(),
					getGeschlecht(rechner.getPartner().getSex()), partnerStartCal, partnerEndCal));
		}
		int childIndex = -1;
		for (NamedPerson person : rechner.getPersons()) {
			if (person.getRelativeName().startsWith("child")) {
				childIndex++;
				int personIndex = childIndex;
				Date childStartDate = rechner.getLeistungsDauerPanel().getChildLateStartDate(personIndex);
				Date birthday = person.getBirthdate().getTime();
				final Calendar childStart = DateUtils.getCalendarFrom(birthday);
				// A child's earliest start is the first day of its birth month. Example: a
				// birthday of 17 March 2015 gives 1 March 2015.
				childStart.set(Calendar.DATE, 1);
				birthday = childStart.getTime();
				// The start is the latest of the late start date, the first of the birth month and
				// the rente start date.
				if (childStartDate == null || childStartDate.before(birthday)) {
					childStartDate = birthday;
				}
				if (childStartDate.before(startDate)) {
					childStartDate = startDate;
				}
				childStart.setTime(childStartDate);
				Date date = rechner.getLeistungsDauerPanel().getChildEndDate(person, personIndex);
				Calendar childEnd = null;
				// A child gets no end when the panel has no end date or the end lies before the
				// rente start; otherwise the end is the following day.
				if (date != null && !date.before(startDate)) {
					childEnd = DateUtils.getCalendarFrom(date);
					childEnd.add(Calendar.DAY_OF_MONTH, 1);
				}
				personen.add(new PersonImpl(Person.Typ.KIND, person.getFullName(), person.getBirthdate(), getGeschlecht(person.getSex()),
						childStart, childEnd));
			}
		}
		return personen;
	}

	private Calendar getPartnerEndCal() {
		Calendar partnerEndCal = null;
		final Date partnerEndDate = rechner.getLeistungsDauerPanel().getPartnerEndDate();
		if (partnerEndDate != null) {
			partnerEndCal = Calendar.getInstance();
			partnerEndCal.clear();
			partnerEndCal.setTime(partnerEndDate);
			// The end passed on is the day after the panel's partner end date, matching how child
			// end dates are handled.
			partnerEndCal.add(Calendar.DAY_OF_MONTH, 1);
		}
		return partnerEndCal;
	}

	/**
	 * Returns the same Calendar object it was given, moved to the partner's late start date when
	 * one is set; otherwise it stays at the rente start.
	 */
	private Calendar getPartnerStartCal(Calendar renteStartCal) {
		final Date partnerLateStart = rechner.getLeistungsDauerPanel().getPartnerLateStartDate();
		Calendar partnerStartCal = renteStartCal;
		if (partnerLateStart != null && partnerStartCal != null) {
			partnerStartCal.setTime(partnerLateStart);
		}
		return partnerStartCal;
	}

	private Person.Geschlecht getGeschlecht(int sex) {
		// Sex 0 maps to male; any other value maps to female.
		return sex == 0 ? Person.Geschlecht.MAENNLICH : Person.Geschlecht.WEIBLICH;
	}

	/**
	 * Income-mode counterpart of getStartingValueInput: no starting amount; instead each period
	 * carries income, income year and skala. The last dynamisation year is again set before the
	 * dynamisation object is built.
	 */
	private DeathAhvRenteInputMassgebendesEinkommen getMassgebendeEinkommenInput() {
		DeathAhvRenteInputMassgebendesEinkommenImpl input = new DeathAhvRenteInputMassgebendesEinkommenImpl();
		input.setRechnungstag((Calendar) rechner.getBillingCal());
		input.setUnfalltag(rechner.getLowerCalendar());
		input.setBeteiligtePersonen(getBeteiligtePersonen());
		final List<Date> leistungsdauerDates = rechner.getLeistungsDauerPanel().getLeistungsdauerDates();
		Collections.sort(leistungsdauerDates);
		final Date lastDate = leistungsdauerDates.isEmpty() ? null : leistungsdauerDates.get(leistungsdauerDates.size() - 1);
		if (lastDate != null) {
			Calendar calObj = Calendar.getInstance();
			calObj.clear();
			calObj.setTime(lastDate);
			input.setLastLeistungenDatum(calObj);
			rechner.setLastDynamisierungYear(calObj.get(Calendar.YEAR));
		}
		final IvRenteInputDynamisierung dynamisierung = new IvRenteInputDynamisierungImpl(rechner.getDynamisierungMode(),
				rechner.getFirstDynamisierungYear(),
				rechner.getDynamisierungPeriodicity() == 1 ? IvRenteInputDynamisierung.Periodicity.JAHR
						: IvRenteInputDynamisierung.Periodicity.ZWEI_JAHRE,
				rechner.getDynamisierungPercent().doubleValue(), rechner.getLastDynamisierungYear());
		input.setDynamisierung(dynamisierung);
		input.setMassgebendesEinkommenPerioden(getMassgebendesEinkommenPerioden());
		final ArrayList<Date> additionalDatesCloned = (ArrayList) ((ArrayList) rechner.getAdditionalDatesVector()).clone();
		final NamedPerson partner = rechner.getPartner();
		if (partner != null && cal2026.after(partner.getAHVCalendar()) && !additionalDatesCloned.contains(date2026)) {
			additionalDatesCloned.add(date2026);
		}
		input.setWeiterePerioden(additionalDatesCloned.stream().map(DateUtils::getCalendarFrom).toList());
		input.setRechnungsgrundlagen(getRechnungsgrundlagen());
		input.setIsFullOrphan(rechner.isFullOrphans());
		return input;
	}

	/**
	 * One period per table row: from date (column 0), anteilErwerb (1), income (2), income year
	 * (3) and skala (4).
	 */
	private List<DeathAhvRenteInputMassgebendesEinkommenPeriode> getMassgebendesEinkommenPerioden() {
		List<DeathAhvRenteInputMassgebendesEinkommenPeriode> perioden = new ArrayList<>();
		final RentenPeriodsDeathTableModel rentenPeriodsDeathTableModel = rechner.getRentenPeriodsDeathTableModel();
		for (int i = 0; i < rentenPeriodsDeathTableModel.getRowCount(); i++) {
			final Date von = (Date) rentenPeriodsDeathTableModel.getRealValueAt(i, 0);
			final Integer anteilErwerb = (Integer) rentenPeriodsDeathTableModel.getRealValueAt(i, 1);
			final DeathAhvRenteInputMassgebendesEinkommenPeriodeImpl periode = new DeathAhvRenteInputMassgebendesEinkommenPeriodeImpl(
					DateUtils.getCalendarFrom(von), anteilErwerb);
			perioden.add(periode);
			periode.setEinkommen((Integer) rentenPeriodsDeathTableModel.getRealValueAt(i, 2));
			periode.setEinkommenJahr((Integer) rentenPeriodsDeathTableModel.getRealValueAt(i, 3));
			periode.setSkala((Integer) rentenPeriodsDeathTableModel.getRealValueAt(i, 4));
		}
		return perioden;
	}


}
