package ifactory.leonardo.gui.dialogs.renteninput.bv;

import ag.leonardo.core.api.utils.MathUtils;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.leonardo.swing.NavigationListener;
import ifactory.leonardo.gui.masks.input.invalidity.InsurancePanel;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.Queries;
import ifactory.leonardo.model.TimelinePeriod;
import ifactory.tgm.BvChartHandler;
import ifactory.tgm.BvStackedChartHandler;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import javax.swing.JDialog;
import javax.swing.JTable;

/**
 * The coordination table columns used here are: 0 IV-Grad, 1 start date, 3 valid pro Jahr, 4
 * erzielbares Einkommen, 5 entgangener Verdienst, 6 limit, 7 to 10 imported insurances (7 IV, 8
 * UVG/MV, 9 KV, 10 others), 11 BV and 12 the kind of BV rente.
 */
public final class BvInputRechnerDialog extends JDialog implements
		NavigationListener {

	private ObjectSpaceManager manager;
	private InsurancePanel insurancePanel;
	private Date billingDate;
	private Date todDate;
	private Date startDate;
	private Date ahvDate;
	private java.util.Calendar ahvCal;
	private List<NamedPerson> persons;
	/**
	 * This is a shared scratch calendar. Most methods overwrite it, so it must not hold state
	 * across calls.
	 */
	private Calendar cal;

	private BvLeistungsdauerPanel bvLeistungsdauerPanel;
	private BvLeistungenNachBvgPanel bvLeistungenNachBvgPanel;
	private BvLeistungenNachReglementPanel bvLeistungenNachReglementPanel;
	private BvKoordinationTableModel bvKoordinationTableModel;
	private JTable koordinationTable;

	private transient BvChartHandler bvChartHandler;

	private transient BvStackedChartHandler stackedChartHandler;

	private int wholeYearsUtTo45;
	private boolean uvg2017Wizard;
	private float reductionOfTheReduction;

	/**
	 * Gibt die Rente der Kinder in einem Jahr zurueck
	 */
	private ArrayList<Float> getChildrenRente(Date from, Float betrag,
			Float kinderRenteProzent) {
		ArrayList<Float> childrenRente = new ArrayList<Float>();
		int childIndex = 0;
		for (NamedPerson person : persons) {
			if (person.getRelativeName().startsWith("child")) {
				Date childEndDate = this.bvLeistungsdauerPanel.getChildEndDate(
						person, childIndex);
				Date childStartDate = this.bvLeistungsdauerPanel
						.getChildLateStartDate(childIndex);
				Date birthday = person.getBirthdate().getTime();

				// The birthday is moved to the first of its month, so a child's rente counts from
				// its birth month.
				cal.setTime(birthday);
				cal.set(Calendar.DAY_OF_MONTH, 1);
				birthday = cal.getTime();

				// Wenn LateStartDate nicht gesetzt oder vor dem Geburtstag,
				// vergleiche mit Geburtstag
				if (childStartDate == null || childStartDate.before(birthday)) {
					childStartDate = birthday;
				}

				if (betrag == null
						|| kinderRenteProzent == null
						|| childEndDate == null
						|| from.after(childEndDate)
						|| from.before(childStartDate)) {
					// A null entry is still added so that list positions stay aligned with
					// childIndex.
					childrenRente.add(null);
				} else {
					float childBetrag = (float) betrag * kinderRenteProzent;
					childBetrag = Math.round(childBetrag);
					childrenRente.add(childBetrag);
				}

				childIndex++;
			}
		}
		return childrenRente;
	}

	/**
	 * Berechnet die Zusatzrente für ein Jahr
	 */
	private Float getZusatzRente(Date from, Float betrag) {
		Float zusatzRente = null;

		Date zusatzrenteStartDate = this.startDate;
		Date zusatzrenteEndDate = this.bvLeistungsdauerPanel
				.getZustazrenteEndDate();
		// The Zusatzrente applies only from startDate up to its end date. A late date delays the
		// start further.
		if (zusatzrenteEndDate == null || from.after(zusatzrenteEndDate)
				|| from.before(zusatzrenteStartDate)) { // nope
		} else {
			Date zusatzRenteLateDate = this.bvLeistungsdauerPanel
					.getZustazrenteLateDate();
			if (zusatzRenteLateDate != null
					&& from.before(zusatzRenteLateDate)) {
				// nope
			} else {
				// Und nun noch der Betrag
				Float zusatzrenteProzent = getBvParametersPanel()
						.getZusatzrenteProzent();
				if (zusatzrenteProzent != null && betrag != null) {
					// The percentage is stored as a whole number. For example, 20000 at 15 percent
					// gives 3000.
					zusatzrenteProzent = zusatzrenteProzent / 100;
					zusatzRente = betrag * zusatzrenteProzent;
					zusatzRente = (float) Math.round(zusatzRente);
				}
			}
		}
		return zusatzRente;
	}

	/**
	 * @return the manager
	 */
	public ObjectSpaceManager getManager() {
		return manager;
	}

	private void importInsurances(List<List<TimelinePeriod>> timelines,
			int columnIndex) {
		// Rows must exist before the loop below reads their start dates.
		for (List<TimelinePeriod> timeline : timelines) {
			addPeriodsToKoordinationModel(timeline, false);
		}

		int rowCount = bvKoordinationTableModel.getRowCount();
		cal.clear();
		Integer lastNonAhvRow = getLastNonAhvRow();
		for (int i = 0; i < rowCount; i++) {
			Date von = (Date) bvKoordinationTableModel
					.getRealValueAt(i, 1);
			cal.setTime(von);

			TimelinePeriod period = null;
			Number totalYearValue = null;
			// Sums damageincome and rs_damageincome over every timeline that has a period at the
			// row's start date. A null value leaves the sum unchanged.
			for (List<TimelinePeriod> timeline : timelines) {
				period = getPeriodForDate(timeline, cal);
				if (period != null) {
					Integer value = readStartValue(period, "damageincome");
					value = calculateUvgUnreducedValue(period, value);
					// For columns 7 and 9, amounts from periods starting on or after the AHV date
					// are dropped. Columns 8 and 10 keep them.
					if (!period.getFromDate().before(ahvCal)) {
						if (columnIndex == 7) {
							value = null;
						} else if (columnIndex == 9) {
							value = null;
						}
					}
					totalYearValue = MathUtils
							.addNumber(totalYearValue, value);

					value = readStartValue(period, "rs_damageincome");
					value = calculateUvgUnreducedValue(period, value);
					if (!period.getFromDate().before(ahvCal)) {
						if (columnIndex == 7) {
							value = null;
						} else if (columnIndex == 9) {
							value = null;
						}
					}
					totalYearValue = MathUtils
							.addNumber(totalYearValue, value);
				}
			}
			Integer yearlyTotal = null;
			if (totalYearValue != null) {
				yearlyTotal = Math.round(totalYearValue.floatValue());
			}
			// The rows run in ascending order, so the last non-AHV row has already been written
			// when later rows copy its column 7 value.
			if (lastNonAhvRow != null
					&& i > lastNonAhvRow.intValue()
					&& 7 == columnIndex) {
				// After last non AHV row, iv entgang col gets the value from
				// the last non AHV row
				Object ivValue = bvKoordinationTableModel.getRealValueAt(
						lastNonAhvRow.intValue(),
						7);
				yearlyTotal = ivValue == null ? null : (Integer) ivValue;
			}
			bvKoordinationTableModel.setRealValueAt(yearlyTotal, i, columnIndex);
		}
	}

	
	/**
	 * If the period is an UVG period starting at or after the AHV date, the
	 * damage income must be adjusted.
	 * 
	 * @param period
	 *            - the period to adjust
	 * @param value
	 *            - the value contained in this period
	 * @return the adjusted value
	 */
	private Integer calculateUvgUnreducedValue(TimelinePeriod period,
			Integer value) {
		Integer retVal = value;
		// Only regressuvg periods that start on or after the AHV date are unreduced, and only in
		// the 2017 wizard with the reduction active.
		if (retVal != null && period.getName().startsWith("regressuvg")
				&& !period.getFromDate().before(ahvCal) && uvg2017Wizard) {
			if (isUvg2017Reduction())  {
				Float uvgivGrad = (Float) period.getAttribute("EUF%");
				retVal = getUnreducedValue(retVal, uvgivGrad, period);
			}
		}
		return retVal;
	}

	private TimelinePeriod getBeforeAhvPeriod(PeriodalTimeline timeline) {
		for (int i = 0; i < timeline.getPeriodCount(); i++) {
			// Calendar.equals also compares the time zone and other calendar settings, so the
			// period's end must match ahvCal in all of these, not only in time.
			if (ahvCal.equals(timeline.getPeriod(i).getToDate())) {
				return timeline.getPeriod(i);
			}
		}
		return null;
	}
	
	/**
	 * @param value
	 *            - the already reduced value
	 * @param uvgIvGrad
	 *            - the invalidity degree, which decides the yearly reduction
	 *            rate
	 * @param period
	 *            - the current period
	 * @return the value without the reduction for the years up to 45
	 */
	private Integer getUnreducedValue(Integer value, Float uvgIvGrad, TimelinePeriod period) {
		TimelinePeriod beforeAhvPeriod = getBeforeAhvPeriod(period.getTimeline());
		// A period in the same timeline that ends exactly on the AHV date supplies the unreduced
		// value directly, and no reduction is computed.
		if (beforeAhvPeriod != null) {
			return readStartValue(beforeAhvPeriod, "damageincome");
		}
		// An invalidity degree of 40 or more reduces by 2 percent per year, and anything lower or
		// null reduces by 1 percent.
		float reductionInPercent = uvgIvGrad != null
				&& uvgIvGrad >= 40 ? 2 : 1;
		reductionInPercent *= wholeYearsUtTo45;
		// The total reduction is capped at 40 percent before reductionOfTheReduction scales it.
		if (reductionInPercent > 40) reductionInPercent = 40;
		reductionInPercent *= this.reductionOfTheReduction;
		// Undoes the reduction. With a value of 8000, an invalidity degree of 50 (2 percent a
		// year), 10 whole years up to 45 and a factor of 1, the reduction is 20 percent, so 8000 /
		// 80 * 100 gives 10000.
		float retValue = (float) (value / (100f - reductionInPercent) * 100f);
		return Math.round(retValue);
	}

	private Integer readStartValue(TimelinePeriod period, String congruence) {
		Integer value = null;
		Float val;
		val = (Float) period.getAttribute("reducedstartvalue");
		if (val != null) {
			value = Math.round((Float) val);
			int granularity = period.getValueGranularity();
			// Converts the start value to a yearly amount. A monthly 1000 becomes 12000, and a
			// daily 100 becomes 36600 when the period starts in a leap year. The value is rounded
			// before scaling.
			if (granularity == Calendar.MONTH) {
				value = value * 12;
			} else if (granularity == Calendar.DAY_OF_YEAR) {
				// The cast requires the period's from date to be a GregorianCalendar.
				boolean leapYear = ((GregorianCalendar) period.getFromDate())
						.isLeapYear(period.getFromDate().get(Calendar.YEAR));
				value = value * (leapYear ? 366 : 365);
			}
		}

		Float retVal = null;
		if (value != null) {
			int count = period.getCongruenceCount();
			for (int i = 0; i < count; i++) {
				String congruenceName = period.getCongruenceName(i);
				Number percent = period.getCongruence(i);
				// If several congruences share the name, the last one with a percent wins. For
				// example, 12000 at 50 percent gives 6000.
				if (percent != null && congruence.equals(congruenceName)) {
					retVal = value * percent.floatValue() / 100f;
				}
			}
		} 

		// Returns null when there is no reducedstartvalue or no matching congruence with a
		// percent.
		return retVal == null ? null : Math.round(retVal);
	}

	public boolean importIvInsurances() {
		if (isEditableOverviewTableRed()) {
			int result = LeoAlert.showWarning(this,
					"userDataOverrideWarning", null, null);
			// A result of 0 confirms the override. Any other answer leaves the table untouched.
			if (result != 0) {
				return false;
			} else {
				clearRedInEditableOverviewTable();
			}
		}
		List<List<TimelinePeriod>> list = new ArrayList<List<TimelinePeriod>>();
		list.add(getIvPeriods());
		list.add(getIvAltersrentePeriods());
		list.add(getIvTaggeldPeriods());

		// IV Children
		for (NamedPerson person : persons) {
			if (person.getRelativeName().startsWith("child")) {
				// Creates each child's pension timeline if it does not exist yet.
				PeriodalTimeline timeline = manager.findOrAddInsurancePension(
						"regressiv", "pension-child-" + person.getName(),
						person.getName());
				list.add(timeline.getPeriods());
				addToChildrenChangeDates(timeline.getPeriods());
			}
		}
		
		List<TimelinePeriod> ivPartnerPeriods = getIvPartnerPeriods();
		if (ivPartnerPeriods != null) {
			list.add(ivPartnerPeriods);
		}
		
		importInsurances(list, 7);
		return true;
	}

	public boolean removeInsurances(int columnIndex) {
		// stop editing to avoid exception if cell has focus
		stopEditors();

		if (isEditableOverviewTableRed()) {
			int result = LeoAlert.showWarning(this,
					"userDataOverrideWarning", null, null);
			if (result != 0) {
				return false;
			} else {
				clearRedInEditableOverviewTable();
			}
		}

		int rowCount = bvKoordinationTableModel.getRowCount();
		for (int i = 0; i < rowCount; i++) {
			bvKoordinationTableModel.setRealValueAt(null, i, columnIndex);
		}
		return true;
	}

	private void addToChildrenChangeDates(List<TimelinePeriod> periods) {
		if (!periods.isEmpty()) {
			java.util.Calendar childStartCal = periods.get(0).getFromDate();
			if (childStartCal != null) {
				Date date = childStartCal.getTime();
				addChildChangeDate(date);
			}
			// Records the start of the first period and the end of the last as child change dates.
			java.util.Calendar childEndCal = periods.get(periods.size() - 1)
					.getToDate();
			if (childEndCal != null) {
				Date date = childEndCal.getTime();
				addChildChangeDate(date);
			}
		}
	}

	private List<TimelinePeriod> getIvPartnerPeriods() {
		Integer civilStatus = manager.findInteger("harmed.marital");
		try {
			NamedPerson partner = (NamedPerson) manager.findObject("partner");
			if (partner.getField("birthdate").getValue() != null) {
				// A partner pension is imported only for civil status 1 or 4 and a partner with a
				// birthdate. A missing partner yields null.
				if (civilStatus != null && (civilStatus == 1 || civilStatus == 4)) {
					PeriodalTimeline timeline = manager
							.findOrAddInsurancePension("regressiv",
									"pension-partner", "partner");
					return timeline.getPeriods();
				}
			}
		} catch (ObjectNotDeclaredError e) {
			// partner not found
		}
		return null;
	}

	public boolean importKvInsurances() {
		if (isEditableOverviewTableRed()) {
			int result = LeoAlert.showWarning(this,
					"userDataOverrideWarning", null, null);
			if (result != 0) {
				return false;
			} else {
				clearRedInEditableOverviewTable();
			}
		}
		List<List<TimelinePeriod>> list = new ArrayList<List<TimelinePeriod>>();
		list.add(getKvTaggeldPeriods());
		importInsurances(list, 9);
		return true;
	}

	private List<TimelinePeriod> getKvTaggeldPeriods() {
		PeriodalTimeline timeline = (PeriodalTimeline) manager
				.findObject(Queries.getTaggeldName("regresskv"));
		return timeline.getPeriods();
	}

	public boolean importWeitereInsurances() {
		if (isEditableOverviewTableRed()) {
			int result = LeoAlert.showWarning(this,
					"userDataOverrideWarning", null, null);
			if (result != 0) {
				return false;
			} else {
				clearRedInEditableOverviewTable();
			}
		}
		List<List<TimelinePeriod>> list = new ArrayList<List<TimelinePeriod>>();
		list.add(getWeiterePeriods());
		list.add(getWeitereTaggeldPeriods());
		importInsurances(list, 10);
		return true;
	}

	private List<TimelinePeriod> getWeitereTaggeldPeriods() {
		PeriodalTimeline timeline = (PeriodalTimeline) manager
				.findObject(Queries.getTaggeldName("regressother"));
		return timeline.getPeriods();
	}

	public boolean importUvgMvInsurances() {
		if (isEditableOverviewTableRed()) {
			int result = LeoAlert.showWarning(this,
					"userDataOverrideWarning", null, null);
			if (result != 0) {
				return false;
			} else {
				clearRedInEditableOverviewTable();
			}
		}
		List<List<TimelinePeriod>> list = new ArrayList<List<TimelinePeriod>>();
		List<TimelinePeriod> mvPeriods = getMvPeriods();
		List<TimelinePeriod> mvTaggeldPeriods = getMvTaggeldPeriods();
		List<TimelinePeriod> mvAltersrentePeriods = getMvAltersrentePeriods();
		// MV data takes precedence. If any MV list has periods, all three MV lists are imported
		// and UVG is skipped.
		if ((mvPeriods != null && !mvPeriods.isEmpty())
				|| (mvTaggeldPeriods != null && !mvTaggeldPeriods.isEmpty())
				|| (mvAltersrentePeriods != null && !mvAltersrentePeriods
						.isEmpty())) {
			list.add(mvPeriods);
			list.add(mvTaggeldPeriods);
			list.add(mvAltersrentePeriods);
		} else {
			list.add(getUvgPeriods());
			list.add(getUvgTaggeldPeriods());
		}
		importInsurances(list, 8);
		return true;
	}

	private List<TimelinePeriod> getMvTaggeldPeriods() {
		PeriodalTimeline timeline = (PeriodalTimeline) manager
				.findObject(Queries.getTaggeldName("regressmv"));
		return timeline.getPeriods();
	}

	private List<TimelinePeriod> getUvgTaggeldPeriods() {
		PeriodalTimeline timeline = (PeriodalTimeline) manager
				.findObject(Queries.getTaggeldName("regressuvg"));
		return timeline.getPeriods();
	}

	public Integer calculateErzielbaresEinkommen(int rowIndex) {
		Float ivGrad = (Float) bvKoordinationTableModel.getRealValueAt(
				rowIndex, 0);
		Integer validProJahr = (Integer) bvKoordinationTableModel
				.getRealValueAt(rowIndex,
						3);
		return calculateErzielbaresEinkommen(ivGrad, validProJahr);
	}

	/**
	 * Erzielbares Einkommen = valid pro Jahr * (1 - IV-Grad / 100).
	 */
	public Integer calculateErzielbaresEinkommen(Float ivGrad,
			Integer validProJahr) {
		Integer erzielbaresEinkommen = null;
		if (ivGrad != null && validProJahr != null) {
			// For example, a valid income of 50000 at IV-Grad 60 gives 20000.
			float floatErzielbaresEinkommen = (float) validProJahr
					* (1 - (ivGrad / 100f));
			erzielbaresEinkommen = Math.round(floatErzielbaresEinkommen);
		}
		return erzielbaresEinkommen;
	}

	public Integer calculateentagngenerVerdienst(int rowIndex) {
		Integer validProJahr = (Integer) bvKoordinationTableModel
				.getRealValueAt(rowIndex,
						3);
		Integer erzielbaresEinkommen = (Integer) bvKoordinationTableModel
				.getRealValueAt(rowIndex,
						4);
		return calculateentagngenerVerdienst(validProJahr,
				erzielbaresEinkommen);
	}

	/**
	 * Entgangener Verdienst = valid pro Jahr - erzielbares Einkommen,
	 * mindestens 0.
	 */
	public Integer calculateentagngenerVerdienst(Integer validProJahr,
			Integer erzielbaresEinkommen) {
		Integer entagngenerVerdienst = null;
		if (validProJahr != null && erzielbaresEinkommen != null) {
			// Never negative. For example, 50000 minus 20000 gives 30000, and an erzielbares
			// Einkommen above the income gives 0.
			entagngenerVerdienst = Math.max(0, validProJahr
					- erzielbaresEinkommen);
		}
		return entagngenerVerdienst;
	}

	public boolean isKoordinationTable(JTable table) {
		return table != null && table == koordinationTable;
	}

	public void updateKoordinationsLimit(int rowIndex) {
		Integer validProJahr = (Integer) bvKoordinationTableModel
				.getRealValueAt(rowIndex, 3);
		Integer erzielbaresEinkommen = (Integer) bvKoordinationTableModel
				.getRealValueAt(rowIndex, 4);
		Integer entgangenerVerdienst = (Integer) bvKoordinationTableModel
				.getRealValueAt(rowIndex, 5);
		Integer koordinationLimit = getKoordinationLimit(validProJahr,
				entgangenerVerdienst, erzielbaresEinkommen);
		bvKoordinationTableModel.setRealValueAt(koordinationLimit, rowIndex, 6);
		// Changes to the last non-AHV row are carried into every AHV row after it.
		if (isLastNonAhvRow(rowIndex)) {
			updateAllAhvRows(rowIndex);
		}
	}

	private boolean isLastNonAhvRow(int rowIndex) {
		// Scans from the bottom. This returns false for an empty table or one with only AHV rows.
		for (int i = bvKoordinationTableModel.getRowCount() - 1; i >= 0; i--) {
			Date from = (Date) bvKoordinationTableModel.getRealValueAt(i, 1);
			if (!isAhvPeriod(from)) {
				return i == rowIndex;
			}
		}
		return false;
	}

	/**
	 * The rows after the last non AHV row take its income with no
	 * erzielbares Einkommen.
	 */
	private void updateAllAhvRows(int lastNonAhvRowIndex) {
		Integer validProJahr = (Integer) bvKoordinationTableModel
				.getRealValueAt(lastNonAhvRowIndex, 3);
		// With no erzielbares Einkommen, the entgangener Verdienst equals the full valid pro Jahr.
		Integer erzielbaresEinkommen = 0;
		Integer entgangenerVerdienst = calculateentagngenerVerdienst(
				validProJahr, erzielbaresEinkommen);
		Integer koordinationLimit = getKoordinationLimit(validProJahr,
				entgangenerVerdienst, erzielbaresEinkommen);
		for (int i = lastNonAhvRowIndex + 1; i < bvKoordinationTableModel
				.getRowCount(); i++) {
			bvKoordinationTableModel.setRealValueAt(validProJahr, i, 3);
			bvKoordinationTableModel.setRealValueAt(erzielbaresEinkommen, i, 4);
			bvKoordinationTableModel.setRealValueAt(entgangenerVerdienst, i, 5);
			bvKoordinationTableModel.setRealValueAt(koordinationLimit, i, 6);
		}
	}

	public void updateKoordinationsLimit() {
		for (int i = 0; i < bvKoordinationTableModel.getRowCount(); i++) {
			updateKoordinationsLimit(i);
		}
	}

	public void updateBvInKoordinationTable() {
		boolean hasNachReglementRows = hasNachReglementRows();
		// Whether Reglement rows exist is decided once, so all rows use the same source panel.
		for (int i = 0; i < bvKoordinationTableModel.getRowCount(); i++) {
			updateBvInKoordinationTable(i, hasNachReglementRows);
		}
		updateChart();
	}

	public void updateBvInKoordinationTable(int rowIndex,
			boolean hasNachReglementRows) {
		Date from = (Date) bvKoordinationTableModel.getRealValueAt(rowIndex, 1);
		Float total = hasNachReglementRows ? bvLeistungenNachReglementPanel
				.getModel().getYearlySum(from) : bvLeistungenNachBvgPanel
				.getModel().getYearlySum(from);
		Integer bv = total == null ? null : Integer.valueOf(Math.round(total
				.floatValue()));
		// A missing sum counts as 0 for the cap, but the kind column gets an empty string.
		if (bv == null) {
			bv = 0;
		}
		int maxBv = getMaxBv(rowIndex);
		// The BV is capped at getMaxBv, and the kind column records whether it was reduced.
		if (bv.intValue() > maxBv) {
			bv = maxBv;
			String rentenart = hasNachReglementRows ? "bv.gekuerzteRenteNachReglement"
					: "bv.gekuerzteRenteNachBvg";
			String rentenartStr = total == null ? "" : rentenart;
			bvKoordinationTableModel.setRealValueAt(rentenartStr, rowIndex, 12);
		} else {
			String rentenart = hasNachReglementRows ? "bv.ungekuerzteRenteNachReglement"
					: "bv.ungekuerzteRenteNachBvg";
			String rentenartStr = total == null ? "" : rentenart;
			bvKoordinationTableModel.setRealValueAt(rentenartStr, rowIndex, 12);
		}
		bvKoordinationTableModel.setRealValueAt(bv, rowIndex, 11);

		// take over the BV rente and its kind from the reference row
		int referenceRow = getBvRenteReferenceRow(rowIndex);
		Integer referenceBv = (Integer) bvKoordinationTableModel
				.getRealValueAt(referenceRow, 11);
		bvKoordinationTableModel.setRealValueAt(referenceBv, rowIndex, 11);
		String rentenartStr = (String) bvKoordinationTableModel
				.getRealValueAt(referenceRow, 12);
		bvKoordinationTableModel.setRealValueAt(rentenartStr, rowIndex, 12);
		updateNonEditableOverviewTable();
	}

	public void updateChart() {
		// Nothing is drawn until an insurance panel exists.
		if (insurancePanel == null) {
			return;
		}
		getGraphicPanel();
		// Both charts are cleared and their max date reset, so markers and series are never added
		// twice.
		bvChartHandler.clear();
		bvChartHandler.setChartMaxDate(null);
		stackedChartHandler.clear();
		stackedChartHandler.setChartMaxDate(null);

		cal.setTime(billingDate);
		bvChartHandler.addMarker(cal,
				LeonardoMessages.getString("date.billing.short"));
		stackedChartHandler.addMarker(cal,
				LeonardoMessages.getString("date.billing.short"));
		cal.setTime(ahvDate);
		bvChartHandler.addMarker(cal,
				LeonardoMessages.getString("date.ahvage.short"));
		stackedChartHandler.addMarker(cal,
				LeonardoMessages.getString("date.ahvage.short"));

		bvChartHandler.addSeriesToStackedChart(ahvDate, todDate);
		stackedChartHandler.addSeriesToChart(ahvDate, todDate);
	}
}
