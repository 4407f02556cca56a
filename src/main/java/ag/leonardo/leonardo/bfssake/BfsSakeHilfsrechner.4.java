package ag.leonardo.leonardo.bfssake;

import ag.leonardo.core.api.utils.DateUtils;
import com.calbetra.leonardo.gui.messages.InputMessages;
import com.calbetra.leonardo.swing.NavigationListener;
import com.calbetra.swing.IFDialog;
import com.calbetra.util.CursorHelper;
import ifactory.leonardo.gui.masks.input.HouseholdAbstractPanel;
import ifactory.leonardo.model.HouseholdPeriod;
import ifactory.leonardo.model.HouseholdTimeline;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.NamedVector;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.PersonalTimeline;
import ifactory.leonardo.model.TimelinePeriod;
import ifactory.tgm.BarFreeChartHandler;
import ifactory.tgm.MarkerInfo;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import javax.swing.SwingUtilities;

/**
 * Holds the table models and lookup maps behind this helper dialog and writes the edited periods
 * back into the household damage timeline. Per-year data is stored under names with the year
 * appended, except for 2004, which uses the bare name.
 */
public final class BfsSakeHilfsrechner extends IFDialog implements NavigationListener {
	
	private final ObjectSpaceManager fManager;
	private final transient MarkersInfoComparator markersInfoComparator;
	private final HashMap<String, Float> occupationsMap;
	private final transient HashMap<String, List<Object>> hoursPerWeekMap;
	private final transient HashMap<String, List<Object>> householdHoursPaymentMap;
	private final transient HashMap<String, List<Object>> childrenHoursPaymentMap;
	private final transient HashMap<String, List<Object>> invalidityInPercentMap;
	private PersonsTableModel personsTableModel;
	private PeriodsTableModel periodsTableModel;
	private PeriodsTableModel partnerPeriodsTableModel;
	private InvalidTableModel invalidTableModel;
	private VersorgungsleistungenTableModel versorgungsleistungenTableModel;
	private Calendar accidentCal;
	private Date accidentDate;
	private transient BarFreeChartHandler chartHandler;
	private DateEditor dateEditor;
	private BfsSakeFloatCellEditor bfsSakeFloatCellEditor;
	private BfsSakeFloatCellEditor bfsSakeStundenansatzFloatCellEditor;
	private BfsSakeFloatEditor bfsSakeFloatEditor;
	private AgeEditor ageEditor;
	private Date lastDate;
	private int mode = 1;
	private transient ArrayList<MarkerInfo> markersInfoList;
	private int bfsSakeYear;
	private HouseholdAbstractPanel householdAbstractPanel;
	private HashMap<String, Boolean> isNextPeriodMap = new HashMap<>();
	
	/**
	 * Loads the "bfsIsNextPeriod" flags for the current year. For 2020 the name is
	 * "bfsIsNextPeriod2020", and for 2004 it is just "bfsIsNextPeriod". If the object is not
	 * declared, the map stays empty.
	 */
	private void initIsNextPeriodMap() {
		NamedVector bfsIsNextPeriod = null;
		try {
			bfsIsNextPeriod = (NamedVector) fManager.findObject("bfsIsNextPeriod"
					+ (bfsSakeYear == 2004 ? "" : bfsSakeYear));
		} catch (ObjectNotDeclaredError e) {
		}
		if (bfsIsNextPeriod != null) {
			@SuppressWarnings("unchecked")
			List<Object> value = (List<Object>) bfsIsNextPeriod.getValue();
			// Each entry is a two-element list of [key, Boolean]. A later duplicate key overwrites
			// an earlier one.
			for (Object o : value) {
				@SuppressWarnings("unchecked")
				List<Object> vec = (List<Object>) o;
				String key = (String) vec.get(0);
				Boolean val = (Boolean) vec.get(1);
				isNextPeriodMap.put(key, val);
			}
		}
	}
	
	/**
	 * Entries are [from, to, payment, ...] and are keyed by the two Date strings, so the get and
	 * save methods below must build the key the same way.
	 */
	private void initChildrenHoursPaymentMap() {
		NamedVector bfsChildrenHoursPayment = null;
		try {
			bfsChildrenHoursPayment = (NamedVector) fManager.findObject("bfsChildrenHoursPayment1"
					+ (bfsSakeYear == 2004 ? "" : bfsSakeYear));
		} catch (ObjectNotDeclaredError e) {
		}
		if (bfsChildrenHoursPayment != null) {
			@SuppressWarnings("unchecked")
			List<Object> value = (List<Object>) bfsChildrenHoursPayment.getValue();
			for (Object o : value) {
				@SuppressWarnings("unchecked")
				List<Object> vec = (List<Object>) o;
				Date from = (Date) vec.get(0);
				Date to = (Date) vec.get(1);
				// The key comes from Date.toString(), so two dates on the same day but with
				// different times give different keys.
				String key = from.toString() + to.toString();
				childrenHoursPaymentMap.put(key, vec);
			}
		}
	}

	/**
	 * Entries are [from, to, occupation, percent]. The occupation text is part of the key, so the
	 * same period can hold one value per occupation.
	 */
	private void initInvalidityInPercentMap() {
		NamedObject invalidityInPercent = null;
		try {
			invalidityInPercent = fManager.findObject("bfsInvalidityInPercent"
					+ (bfsSakeYear == 2004 ? "" : bfsSakeYear));
		} catch (ObjectNotDeclaredError e) {
		}
		if (invalidityInPercent != null) {
			@SuppressWarnings("unchecked")
			List<Object> value = (List<Object>) invalidityInPercent.getValue();
			for (Object o : value) {
				@SuppressWarnings("unchecked")
				List<Object> vec = (List<Object>) o;
				Date from = (Date) vec.get(0);
				Date to = (Date) vec.get(1);
				String occupation = (String) vec.get(2);
				String key = from.toString() + to.toString() + occupation;
				invalidityInPercentMap.put(key, vec);
			}
		}
	}
	
	public String getOccupationStr(int row) {
		String prefix = getOccupationPrefixStr();
		return InputMessages.getString(prefix + "occupation" + row);
	}
	
	public Float getOccupationValue(String occupation) {
		return occupationsMap.get(occupation);
	}
	
	/**
	 * The comparison is strict, so a date equal to the Kapha date returns false.
	 */
	public boolean dateAfterKapha(Date date) {
		return date.after(lastDate);
	}
	
	public boolean dateBeforeAccidentDay(Date date) {
		return date.before(accidentDate);
	}
	
	public boolean containsMarker(Date date) {
		return chartHandler.containsMarker(date);
	}
	
	public Calendar getAccidentDateCalendar() {
		return accidentCal;
	}
	
	public ObjectSpaceManager getManager() {
		return fManager;
	}
	
	public Date getKaphaDate() {
		return lastDate;
	}
	
	/**
	 * Stops the editors in a fixed order and stops at the first one that refuses. A refusal leaves
	 * the later editors still editing. bfsSakeFloatEditor may be null and is then skipped.
	 */
	public boolean stopEditors() {
		boolean flag = dateEditor.stopCellEditing();
		if (flag)
			flag = ageEditor.stopCellEditing();
		if (flag)
			flag = bfsSakeFloatCellEditor.stopCellEditing();
		if (flag)
			flag = bfsSakeStundenansatzFloatCellEditor.stopCellEditing();
		if (flag && bfsSakeFloatEditor != null)
			flag = bfsSakeFloatEditor.stopCellEditing();
		return flag;
	}
	
	public void addAdditionalMarker(Date date) {
		// Row 0 of the persons table is the harmed person, and that person's sex is passed along
		// with the marker.
		NamedPerson harmed = personsTableModel.getNamedPerson(0);
		chartHandler.addAdditionalMarker(date, harmed.getSex());
		// In modes 2 and 3 the marker list is re-read, sorted and handed to both period tables, so
		// that their rows follow the new marker set.
		if (mode == 2 || mode == 3) {
			markersInfoList = chartHandler.getMarkersInfo();
			markersInfoList.sort(markersInfoComparator);
			processMarkersList(markersInfoList);
			periodsTableModel.setMarkersInfoList(markersInfoList);
			partnerPeriodsTableModel.setMarkersInfoList(markersInfoList);
		}
	}
	
	public void removeAdditionalMarker(Date date) {
		chartHandler.removeAdditionalMarker(date);
		if (mode == 2 || mode == 3) {
			markersInfoList = chartHandler.getMarkersInfo();
			markersInfoList.sort(markersInfoComparator);
			processMarkersList(markersInfoList);
			periodsTableModel.setMarkersInfoList(markersInfoList);
			partnerPeriodsTableModel.setMarkersInfoList(markersInfoList);
		}
	}
	
	/**
	 * Exportiert Daten der Tabelle zur HouseholdTimeline, 
	 *  d. h. zu Valid, zu Ansatz 
	 *  und zu Invaliditätsgrad (== Percent, Invaliditätsgrad wird nur für Invaliditätsfälle berücksichtigt)
	 *  
	 * */
	public void exportDataToHouseholdGUI() {
		// The wait cursor is set before the work is queued so that it shows while the queued
		// export runs. It is reset only in the nested runnable at the end.
		CursorHelper.setWaitCursor(mOwnerFrame); //WAIT_CURSOR ACTIVE
		
		SwingUtilities.invokeLater(() -> {
		
           //Einleitendes
			if (householdAbstractPanel != null) {
				if (bfsSakeYear == 2016)
					householdAbstractPanel.setExporting2016(true); // Manager kommt ganz unten rein
				else if (bfsSakeYear == 2020)
					householdAbstractPanel.setExporting2020(true); // Manager kommt ganz unten rein
				else if (bfsSakeYear == 2024)
					householdAbstractPanel.setExporting2024(true); // Manager kommt ganz unten rein

				
				// Da wird der Householdmanager dem HouseholdAbstractPanel entfernt, da er
				// geändert wird vor dem Export
				householdAbstractPanel.disconnectFromModel();
			}

			//1. Nun wird die aktuelle HouseholdDamageOrig geholt und geklont
			HouseholdTimeline lHouseholdDamageOrig =
					isDeath()
					? (HouseholdTimeline) fManager.findObject("rawdamagehousehold")
							: (HouseholdTimeline) fManager.findObject("damagehouse");
					// The valid, Ansatz and percent sub-timelines are cloned separately, so that
					// building periods on the clone does not touch the original until setPeriods
					// is called further down.
					HouseholdTimeline clonedTimeline = (HouseholdTimeline) lHouseholdDamageOrig.clone();
					clonedTimeline.setValid((PeriodalTimeline) lHouseholdDamageOrig.getValid().clone());
					clonedTimeline.setAnsatz(
							(PeriodalTimeline) lHouseholdDamageOrig.getAnsatz().clone());
					if (lHouseholdDamageOrig.getPercent() != null) { // Invalidenexport
						clonedTimeline.setPercent((PeriodalTimeline) lHouseholdDamageOrig.getPercent().clone());
					}

					// Und alle Perioden gelöscht
					Calendar stopErase = clonedTimeline.getPeriod(clonedTimeline.getPeriodCount() - 1)
							.getToDate();
					// This single period runs from the accident or death marker to the end of the
					// current last period. Adding it covers every existing period.
					HouseholdPeriod tpErase = new HouseholdPeriod(fManager, 0);
					if (fManager != null) {
						tpErase.objectSpaceChanged();
					}
					tpErase.setTimeline(clonedTimeline);
					tpErase.setFromDate(isDeath() ? "DE" : "AC");
					tpErase.setToDate(stopErase);
					clonedTimeline.addPeriod(tpErase);

					// 2. dann alle Zeilen (Zeiträume) der Tabelle rausnehmen:
					Calendar start = DateUtils.createEmptyCalendarInstance();
					Calendar stop = DateUtils.createEmptyCalendarInstance();
					int rowCount = periodsTableModel.getRowCount();
					for (int i = 0; i < rowCount; i++) {
						start.setTime((Date) periodsTableModel.getRealValueAt(i, 0)); // Von-Spalte in Kalender

						// ohne Stichtag werden Zeiträume, die in der Zukunft beginnen, übersprungen
						if (fManager.getBillingday(false) == null
								&& start.after(DateUtils.createEmptyCalendarInstance())) {
							continue;
						}

						stop.setTime((Date) periodsTableModel.getRealValueAt(i, 1)); // Bis-Spalte in Kalender
						// Bis is inclusive in the table, but the period end is exclusive. For
						// example, a Bis of 31.12. gives a stop of 01.01. of the next year.
						// Without a billing day the stop is capped at today.
						stop.add(Calendar.DAY_OF_YEAR, 1);
						if (fManager.getBillingday(false) == null
								&& stop.after(DateUtils.createEmptyCalendarInstance())) {
							stop.setTime(
									DateUtils.createEmptyCalendarInstance().getTime());
						}

						HouseholdPeriod tp = new HouseholdPeriod(fManager, 0);
						if (fManager != null) {
							tp.objectSpaceChanged();
						}
						tp.setTimeline(clonedTimeline);
						tp.setFromDate(start);
						tp.setUserToDate(stop);
						clonedTimeline.addPeriod(tp);
					}
					if (clonedTimeline.getPeriodCount() > 0) {
						TimelinePeriod firstPeriod = clonedTimeline.getPeriod(0);
						Calendar cal = firstPeriod.getFromDate();
						// A first period that starts exactly on the accident date gets the
						// symbolic "AC" or "DE" start instead of a fixed date.
						if (cal.equals(accidentCal)) {
							if (!isDeath()) {
								firstPeriod.setFromDate("AC");
							} else {
								firstPeriod.setFromDate("DE");
							}
						}
					}

					// ist die Invaliditätstabelle leer (keine Invalidität angegeben), wird Invalidität automatisch auf 100% gesetzt
					  int invalidTableModelRowCount = invalidTableModel.getRowCount();
					  Calendar ahvCalendar = getAhvCal();
					  // Index i addresses timeline period i and table row i alike. When the
					  // invalidity table is not empty, it needs at least as many rows as the
					  // timeline has periods.
					  for (int i = 0; i < clonedTimeline.getPeriodCount(); i++) {
						  if (!isDeath()) {
							  Float perc = invalidTableModelRowCount == 0 ? Float.valueOf(100f)
									  :  (Float) invalidTableModel.getRealValueAt(i, 7);
							  // The percent timeline is filled only when there is no death.
							  clonedTimeline.getPercent().getPeriod(i).setStartValue(perc);
						  }
						  clonedTimeline.getValid().getPeriod(i).setStartValue(null);
						  clonedTimeline.getAnsatz().getPeriod(i).setStartValue(
								  hasAllowedSelectedPartnerInDeath() ? versorgungsleistungenTableModel.getValueAt(i, 9) 
										  : periodsTableModel.getSelectedValue(i));
						  
						  Float hoursPayment = null;
						  if (invalidTableModelRowCount > 0)
							  hoursPayment = (Float) invalidTableModel.getRealValueAt(i, 8);
						  // Valid gets the hourly payment from column 8. With an empty invalidity
						  // table it stays null.
						  clonedTimeline.getValid().getPeriod(i).setStartValue(hoursPayment);

						  // hier wird Stundensatzsteigerung eingesetzt 
						  Number steigerung = getYearlyStundenansatzSteigerung();
						  Boolean bisAhv = isStundenansatzSteigerungBisAhv();
						  TimelinePeriod validPeriod = clonedTimeline.getValid().getPeriod(i);
						  Calendar fromCal = validPeriod.getFromDate();
						  // No yearly increase is applied when none is set, or when the increase
						  // only runs until AHV and the period starts on or after the AHV date.
						  // The end value is then computed from whatever average percent results.
						  validPeriod.setAveragePercent(
						  steigerung == null || bisAhv != null && bisAhv && !fromCal.before(ahvCalendar) ? null
								  : Float.valueOf(steigerung.floatValue()));
						  Float endValue = calcEndValue(validPeriod, validPeriod.getStartValue(),
								  validPeriod.getAveragePercent());
						  validPeriod.setEndValue(endValue);
					  	}
					  // mit Stichtag bekommt der letzte Zeitraum das Bis-Datum der letzten Tabellenzeile
					  if (clonedTimeline.getPeriodCount() > 1 && fManager.getBillingday(false) != null) {
						  // Only the last period is changed, and it takes the inclusive Bis of the
						  // last row with no extra day added.
						  clonedTimeline.getPeriod(clonedTimeline.getPeriodCount() - 1).setUserToDate(
								  periodsTableModel.getRealValueAt(rowCount - 1, 1));
					  	}
					  // The periods now belong to the original timeline. Their listener and owner
					  // are switched from the clone to the original so that later period changes
					  // reach the original and not the discarded clone.
					  lHouseholdDamageOrig.setPeriods(clonedTimeline.getPeriods());
					  for (int j = 0; j < lHouseholdDamageOrig.getPeriodCount(); j++) {
						  // DamageHouseTimeline aktualisieren
						  lHouseholdDamageOrig.getPeriod(j).removePeriodChangeListener(clonedTimeline);
						  lHouseholdDamageOrig.getPeriod(j).addPeriodChangeListener(lHouseholdDamageOrig);
						  lHouseholdDamageOrig.getPeriod(j).setTimeline(lHouseholdDamageOrig);
					  }

					  // jetzt wird dasselbe für 2nd timelines gemacht
					  lHouseholdDamageOrig.getValid().setPeriods(clonedTimeline.getValid().getPeriods());
					  for (int j = 0; j < lHouseholdDamageOrig.getValid().getPeriodCount(); j++) {
						  //damageHouseValidTimeline aktualisieren
						  lHouseholdDamageOrig.getValid().getPeriod(j).removePeriodChangeListener(clonedTimeline.getValid());
						  lHouseholdDamageOrig.getValid().getPeriod(j).addPeriodChangeListener(lHouseholdDamageOrig.getValid());
						  lHouseholdDamageOrig.getValid().getPeriod(j).setTimeline(lHouseholdDamageOrig.getValid());
					  }
					  lHouseholdDamageOrig.getAnsatz().setPeriods(clonedTimeline.getAnsatz().getPeriods());
					  for (int j = 0; j < lHouseholdDamageOrig.getAnsatz().getPeriodCount(); j++) {
						  //damageHouseTimeAnsatz aktualisieren
						  lHouseholdDamageOrig.getAnsatz().getPeriod(j).removePeriodChangeListener(clonedTimeline.getAnsatz());
						  lHouseholdDamageOrig.getAnsatz().getPeriod(j).addPeriodChangeListener(lHouseholdDamageOrig.getAnsatz());
						  lHouseholdDamageOrig.getAnsatz().getPeriod(j).setTimeline(lHouseholdDamageOrig.getAnsatz());
					  }

					  // Percent-Timeline (Invaliditätsgrad)
					  if (lHouseholdDamageOrig.getPercent() != null) {
					  // jetzt wird dasselbe für Percent timeline gemacht
						  lHouseholdDamageOrig.getPercent().setPeriods(clonedTimeline.getPercent().getPeriods());
						  for (int j = 0; j < lHouseholdDamageOrig.getPercent().getPeriodCount(); j++) {
						  // DamageHousePercentTimeline aktualisieren
						  lHouseholdDamageOrig.getPercent().getPeriod(j).removePeriodChangeListener(
						        clonedTimeline.getPercent());
						  lHouseholdDamageOrig.getPercent().getPeriod(j).addPeriodChangeListener(
								  lHouseholdDamageOrig.getPercent());
						  lHouseholdDamageOrig.getPercent().getPeriod(j).setTimeline(
								  lHouseholdDamageOrig.getPercent());
						  }
						}

					  if (householdAbstractPanel != null) {
						  // The manager is reattached only after every timeline has been replaced,
						  // since the panel was disconnected while the model changed.
						  householdAbstractPanel.setManager(fManager);
					  	}

					  saveHoursPerWeekInfo();
					  signAsExported();

		// This is queued behind the export runnable, so the congruence update for a death case
		// sees the finished timelines.
		SwingUtilities.invokeLater(() -> {
					  if (householdAbstractPanel != null) {
						  // bei Todesfall minimale persönliche Kongruenz setzen und Personenperioden aktualisieren
						  if (isDeath()) {
							  PersonalTimeline lTimeline = (PersonalTimeline) fManager.findObject("damagehouse");
							  lTimeline.setMinimumPersonalCongruence();
							  lTimeline.updatePersonPeriods();
						  	}
						  SwingUtilities.invokeLater(() -> householdAbstractPanel.setExporting2016(false));
					  	}
					  CursorHelper.setDefaultCursor(mOwnerFrame); //DEFAULT CURSOR ACTIVE
		           	});
		});
	}
	
	private void saveHoursPerWeekInfo() {
		NamedVector hoursPerWeekInfoVec = getNamedVector("bfsHoursPerWeekInfo" 
				+ (bfsSakeYear == 2004 ? "" : bfsSakeYear));
		
		List<Object> value = getHoursPerWeekInfo();
		hoursPerWeekInfoVec.setValue(value);
	}
	
	/**
	 * Builds one [Von value, selected value] pair per table row. For a death case with an allowed
	 * partner, the value comes from column 9 of the Versorgungsleistungen table, or is null if
	 * that model is absent.
	 */
	private List<Object> getHoursPerWeekInfo() {
		int count = periodsTableModel.getRowCount();
		List<Object> value = new ArrayList<>();
		for (int i = 0; i < count; i++) {
			List<Object> vec = new ArrayList<>();
			vec.add(periodsTableModel.getValueAt(i, 0));
			if (hasAllowedSelectedPartnerInDeath()) {
				vec.add(versorgungsleistungenTableModel == null ? null
						: versorgungsleistungenTableModel.getValueAt(i, 9));
			} else {
				vec.add(periodsTableModel.getSelectedValue(i));
			}
			value.add(vec);
		}
		return value;
	}
	
	public Float getSavedHoursPerWeek(Date from, Date to, String occupation) {
		String key = from.toString() + to.toString() + occupation;
		List<Object> vec = hoursPerWeekMap.get(key);
		if (vec != null) {
			// Index 3 is hoursPerWeek in the [from, to, occupation, hours] layout.
			return (Float) vec.get(3);
		}
		return null;
	}
	
	public void saveHoursPerWeek(Date from, Date to, String occupation, Float hoursPerWeek) {
		// The value is stored twice, under the raw occupation and under its localized text, so a
		// lookup with either string finds it.
		String key = from.toString() + to.toString() + occupation;
		hoursPerWeekMap.put(key, new ArrayList<>(List.of(from, to, occupation, hoursPerWeek)));
		key = from.toString() + to + InputMessages.getString(occupation);
		hoursPerWeekMap.put(key, new ArrayList<>(List.of(from, to, InputMessages.getString(occupation), hoursPerWeek)));
	}
	
	public Float getSavedHouseholdHoursPaymentForPeriod(Date from, Date to) {
		String key = from.toString() + to.toString();
		List<Object> vec = householdHoursPaymentMap.get(key);
		if (vec != null) {
			// Index 2 is the payment in the [from, to, payment] layout.
			return (Float) vec.get(2);
		}
		return null;
	}
	
	public void saveHouseholdHoursPaymentForPeriod(Date from, Date to, Float hoursPayment) {
		String key = from.toString() + to.toString();
		householdHoursPaymentMap.put(key, new ArrayList<>(List.of(from, to, hoursPayment)));
	}
	
	public Float getSavedChildrenHoursPaymentForPeriod(Date from, Date to) {
		String key = from.toString() + to.toString();
		List<Object> vec = childrenHoursPaymentMap.get(key);
		if (vec != null) {
			return (Float) vec.get(2);
		}
		return null;
	}
	
	public void saveChildrenHoursPaymentForPeriod(Date from, Date to, Float hoursPayment) {
		String key = from.toString() + to.toString();
		childrenHoursPaymentMap.put(key, new ArrayList<>(List.of(from, to, hoursPayment)));
	}
	public Float getSavedInvalidityPercent(Date from, Date to, String occupation) {
		String key = from.toString() + to.toString() + occupation;
		List<Object> vec = invalidityInPercentMap.get(key);
		if (vec != null) {
			return (Float) vec.get(3);
		}
		return null;
	}
	
	/**
	 * The value is stored under both the raw and the localized occupation key, as in
	 * saveHoursPerWeek.
	 */
	public void saveInvalidityPercent(Date from, Date to, String occupation, Float percent) {
		String key = from.toString() + to + occupation;
		invalidityInPercentMap.put(key, new ArrayList<>(List.of(from, to, occupation, percent)));
		key = from.toString() + to + InputMessages.getString(occupation);
		invalidityInPercentMap.put(key, new ArrayList<>(List.of(from, to, InputMessages.getString(occupation), percent)));
	}
	
	public void removeChildrenHoursPaymentForPeriod(Date from, Date to) {
		String key = from.toString() + to.toString();
		childrenHoursPaymentMap.remove(key);
	}
}
