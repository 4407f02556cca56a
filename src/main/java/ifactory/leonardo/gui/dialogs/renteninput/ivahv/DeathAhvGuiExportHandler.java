package ifactory.leonardo.gui.dialogs.renteninput.ivahv;

import ag.leonardo.core.api.utils.DateUtils;

import com.calbetra.util.CursorHelper;

import ifactory.leonardo.model.NamedBoolean;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.TimelinePeriod;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

/**
 * A component to handle IV/AHV Tod Rechner data export to the GUI
 */
public class DeathAhvGuiExportHandler {

	/**
	 * a string constant to use as a prefix for the names of exported named objects
	 */
	public static final String DEATH_AHV_INPUT_RECHNER = "deathAhvInputRechner";

	/**
	 * the calculator component
	 */
	private DeathAhvInputRechnerDialog rechner;

	public DeathAhvGuiExportHandler(DeathAhvInputRechnerDialog rechner) {
		this.rechner = rechner;
	}

	/**
	 * Adds the timeline periods of the person to the corresponding pension goal
	 */
	private void addPersonPeriods(String personName, String rentenzielName, int betragModelIndex, Date eventualLastDateOfPerson, Map<String, NamedObject> exportedNamedObjects) {

		// Finds or creates this person's timeline and clears it, so a repeated export replaces the
		// periods instead of adding to them.
		PeriodalTimeline tl = rechner.getManager().findOrAddInsurancePensionDeath("regressiv", rentenzielName, personName);
		tl.removeAllPeriods();

		// With no last date the timeline stays empty, but the person is still marked as exported
		// below.
		if (eventualLastDateOfPerson != null) {
			// Global congruence is switched off because each period gets its own congruences
			// further down.
			tl.setAttribute("globalcongruence", Boolean.FALSE);
			Calendar startAll = DateUtils.createEmptyCalendarInstance();
			Calendar stopAll = DateUtils.createEmptyCalendarInstance();

			DeathOverviewRentenPeriodsTableModel mdl = rechner.getEditableOverviewPanel().getModel();
			// Mode 0 is set before reading: column 0 holds the start date, column 1 the stop date
			// and column 2 the month count.
			mdl.setMode(DeathOverviewRentenPeriodsTableModel.GESAMT_MODE);
			int rcount = mdl.getRowCount();
			for (int i = 0; i < rcount; i++) {
				Date s = (Date) mdl.getRealValueAt(i, 0);
				// Rows are read in table order and reading stops at the first one starting after
				// the last date. A row starting exactly on that date is still exported.
				if (s.after(eventualLastDateOfPerson))
					break;
				startAll.setTime(s);
				stopAll.setTime((Date) mdl.getRealValueAt(i, 1));
				// The table's stop date is shifted one day forward before it becomes the period
				// end, e.g. a stop on the 31st of a month becomes the 1st of the next.
				stopAll.add(Calendar.DAY_OF_YEAR, 1);

				TimelinePeriod tp = tl.createPeriod(0);
				tp.setValueGranularity(Calendar.MONTH);
				tp.setPeriodGranularity(Calendar.MONTH);
				tp.setFromDate(startAll);
				// if the final date is the billing date, the "BI" marker is set for this date
				tp.setUserToDate(rechner.getBillingCal().equals(stopAll) ? "BI" : stopAll);
				Date LzPartnerDate = rechner.getPartnerAhvDate();
				// The partner checks run in this order, so if the end matches both the AHV date
				// and the death date, "MO" wins.
				if (personName.equals("partner") && startAll.getTime().equals(LzPartnerDate)) {
					// mark starting date as the partner's AHV date
					tp.setFromDate("AHV");
				}
				if (personName.equals("partner") && stopAll.getTime().equals(LzPartnerDate)) {
					// mark final date as the partner's AHV date
					tp.setUserToDate("AHV");
				}
				if (personName.equals("partner") && stopAll.getTime().equals(rechner.getPartnerTodDate())) {
					// mark final date if it is the partner's death date
					tp.setUserToDate("MO");
				}

				tp.setAttribute("monthcount", mdl.getRealValueAt(i, 2));
				// The column at betragModelIndex holds this person's RentenPair amount.
				tp.setAttribute("startvalue", ((RentenPair) mdl.getRealValueAt(i, betragModelIndex)).getUserValue());
				tp.setAttribute("valgranmonthyear", Integer.valueOf(2));
				tl.addPeriod(tp);
				// Congruences are cleared after adding, so only those set below remain on the
				// period.
				tp.removeAllCongruences();

				// set damages partition
				Number partAbsolute = mdl.getAnteilErwerb(i);
				// The income share is rounded and the house share takes the rest, so they always
				// sum to 100. E.g. 62.6 gives 63 and 37, and null gives 0 and 100. A share of 0
				// sets no congruence.
				if (partAbsolute == null)
					partAbsolute = 0;
				else
					partAbsolute = Math.round(partAbsolute.floatValue());
				int partRente = 100 - partAbsolute.intValue();

				if (partAbsolute.floatValue() != 0) {
					tp.setCongruence("damageincome", partAbsolute);
				}
				if (partRente != 0) {
					tp.setCongruence("damagehouse", partRente);
				}
			}
		}
		// Deferred to the event thread, so marking and refresh run after the current export task
		// has finished.
		SwingUtilities.invokeLater(() -> {
			// mark the person's pension as exported
			signAsExported(personName, rentenzielName, exportedNamedObjects);

			// refresh the periods
			List<TimelinePeriod> periods = tl.getPeriods();
			for (int k = 0; k < periods.size(); k++) {
				TimelinePeriod tp = periods.get(k);
				tp.firePeriodChanged("realtotalvalue");
			}
		});
	}

	/**
	 * Performs all the steps (dialog part) of data export to the GUI
	 */
	public void exportDataToGUI() {

		// The wait cursor is set first and the work is queued, so the cursor can appear before the
		// export blocks the event thread.
		CursorHelper.setWaitCursor(rechner.getOwner());

		SwingUtilities.invokeLater(() -> {
			// first we clear the map of exported objects
			Map<String, NamedObject> correspondingHashMap = rechner.getInsuranceDeathPanel().getWizardsHashMap();
			correspondingHashMap.clear();

			// Amount columns follow the month count column. A partner takes 3 and children follow,
			// e.g. partner plus two children gives 3, 4 and 5. Without a partner, the first child
			// gets 3.
			int betragModelIndex = 2;
			Date partnerEndDate;
			if (rechner.getPartner() != null) {
				betragModelIndex++;
				// If the partner is selected the period ends at the partner's death date,
				// otherwise at the panel's partner end date.
				partnerEndDate = rechner.getLeistungsDauerPanel().isPartnerSelected() ? rechner.getPartnerTodDate() : rechner.getLeistungsDauerPanel().getPartnerEndDate();
				addPersonPeriods("partner", "pension-witwe", betragModelIndex, partnerEndDate, correspondingHashMap);
			}

			// Counts only children and is passed to getChildEndDate as the child's index.
			int childCount = 0;
			for (NamedPerson person : rechner.getPersons()) {
				if (person.getRelativeName().startsWith("child")) {
					Date childEndDate = rechner.getLeistungsDauerPanel().getChildEndDate(person, childCount);
					betragModelIndex++;
					addPersonPeriods(person.getName(), "pension-waisen" + person.getName(), betragModelIndex, childEndDate, correspondingHashMap);
					childCount++;
				}
			}

			// Queued after the per-person tasks from addPersonPeriods, so these panel updates see
			// every person already marked as exported.
			SwingUtilities.invokeLater(() -> {
				// reset the double income problem flag
				rechner.getInsuranceDeathPanel().resetDoubleEinkommenProblemFlag();
				// refresh the rechner icons
				rechner.getInsuranceDeathPanel().updateDeathAhvInputRechnerIcon();
				// refresh the global congruence checkbox
				rechner.getInsuranceDeathPanel().refreshGlobalCheckbox();
				// set single congruence 100 to the damageincome congruence of the working row
				rechner.getInsuranceDeathPanel().clearWorkingRowAndSetCongruence("damageincome", 100);
			});
			// select the first row
			rechner.getInsuranceDeathPanel().selectFirstRow();
			// repaint the payment kind panel
			rechner.getInsuranceDeathPanel().repaintPaymentKindPanel();
			// Runs before the queued tasks above, so the cursor resets before marking and refresh
			// are done.
			CursorHelper.setDefaultCursor(rechner.getOwner());
		});
	}

	/**
	 * Adds the NamedBoolean marking the exported object to the given map.
	 */
	private void signAsExported(String personName, String rentenzielName, Map<String, NamedObject> exportedNamedObjects) {
		// E.g. "deathAhvInputRechner" + "partner" + "pension-witwe". removeExportedNamedObjects
		// rebuilds the same names.
		final String exportObjectName = DEATH_AHV_INPUT_RECHNER + personName + rentenzielName;
		NamedBoolean oe = rechner.getNamedBoolean(exportObjectName);
		exportedNamedObjects.put(exportObjectName, oe);
	}

	/**
	 * This method is used to remove all previously exported persons from the object space.
	 */
	public void removeExportedNamedObjects() {

		// remove all previous added named elements
		List<NamedPerson> persons = rechner.getPersons();
		ObjectSpaceManager manager = rechner.getManager();

		try {
			// Throws ObjectNotDeclaredError when there is no partner. The removal below sits in
			// the same try, so its error is ignored as well.
			NamedPerson notYetAddedPartner = (NamedPerson) manager.findObject("partner");
			if (notYetAddedPartner.getField("birthdate").getValue() != null) {
				String swName = DEATH_AHV_INPUT_RECHNER + "partner" + "pension-witwe";
				manager.removeObject(swName);
			}
		} catch (ObjectNotDeclaredError one) {
			// just do nothing, no partner
		}

		for (NamedPerson person : persons) {
			if (person.getRelativeName().startsWith("child")) {
				// Same name format that signAsExported uses for a child's orphan pension.
				String swName = DEATH_AHV_INPUT_RECHNER + person.getName() + "pension-waisen" + person.getName();

				try {
					manager.removeObject(swName);
				} catch (ObjectNotDeclaredError onde) {
					// just do nothing, the previously exported object has already been removed.
				}

			}
		}
	}

	/**
	 * Signs the wizard as unexported
	 */
	public void signAsUnexported() {
		rechner.getInsuranceDeathPanel().signAsUnexported();
	}
}
