package ifactory.leonardo.gui.dialogs;

import ag.leonardo.leonardo.bfssake.BfsSakeHilfsrechner;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import ifactory.leonardo.gui.CitationPanel;
import ifactory.leonardo.gui.dialogs.renteninput.bv.BvInputRechnerDialog;
import ifactory.leonardo.gui.dialogs.renteninput.bv.death.DeathBvInputRechnerDialog;
import ifactory.leonardo.gui.dialogs.renteninput.ivahv.DeathAhvInputRechnerDialog;
import ifactory.leonardo.gui.dialogs.renteninput.ivahv.IvInputRechnerDialog;
import ifactory.leonardo.gui.dialogs.renteninput.uvgiv.DeathUvgInputRechner;
import ifactory.leonardo.gui.dialogs.renteninput.uvgiv.UvgivInputRechner;
import ifactory.leonardo.gui.masks.input.HouseholdAbstractPanel;
import ifactory.leonardo.gui.masks.input.death.AusErwerbWizard;
import ifactory.leonardo.gui.masks.input.invalidity.ErwerbsausfallWizard;
import ifactory.leonardo.model.NamedAufgabe;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.Queries;
import ifactory.leonardo.model.TimelinePeriod;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Static helpers that check whether insurance-related tasks (Aufgaben) have
 * changed or expired, and that map task identifiers to display links.
 */
public class AufgabenUtils {
	
	/**
	 * This returns true only when the export marker exists and the household panel matches the
	 * 2020 SAKE data. Every other path returns false, including an undeclared marker.
	 */
	private static boolean isNotifySake2020ViRemovalCompleted(ObjectSpaceManager manager) {
        NamedObject sake2020Exported = null;
        try {
            sake2020Exported = manager.findObject("bfssake2020Exported");
        } catch (ObjectNotDeclaredError e) {
            //ist ok
        }
        if (sake2020Exported != null) {
            HouseholdAbstractPanel householdAbstractPanel = new HouseholdAbstractPanel(false);
            householdAbstractPanel.setManager(manager);
            boolean hasSake2020Vi = householdAbstractPanel.sameAsBfssake(2020);
            if (hasSake2020Vi) {
                return true;
            } else {
                BfsSakeHilfsrechner rechner = new BfsSakeHilfsrechner(null, manager, 2020, null);
                boolean hasErwerbpensum = rechner.hasErwerbspensum(rechner.getPeriodsTableModel());
                if (!hasErwerbpensum) {
                    return false;
                }
            }
        	return false;
        }
        return false;
    }
	
	private static List<TimelinePeriod> getIvPeriods(ObjectSpaceManager manager) {
		return getInsurancePeriods("regressiv", "pension-iv", manager);
	}
	
	private static List<TimelinePeriod> getIvAltersrentePeriods(ObjectSpaceManager manager) {
    	return getInsurancePeriods("regressiv", "pension-age", manager);
	}
	
	private static List<TimelinePeriod> getInsurancePeriods(String insurance, String pensionType, ObjectSpaceManager manager) {
		List<TimelinePeriod> periods = null;
		try {
			PeriodalTimeline timeline = (PeriodalTimeline) manager.findObject(insurance + pensionType);
			periods = timeline.getPeriods();
		} catch (ObjectNotDeclaredError e) {
			//not yet added
		}
		// This returns null, not an empty list, when the timeline is not declared, so callers must
		// treat null like empty.
		return periods;
	}
	
	private static List<TimelinePeriod> getIvPartnerPeriods(ObjectSpaceManager manager) {
	    Integer civilStatus = manager.findInteger("harmed.marital");
		try {
			NamedPerson partner = (NamedPerson) manager.findObject("partner");
			if (partner.getField("birthdate").getValue() != null && civilStatus != null
				&& (civilStatus == 1 || civilStatus == 4)) {
	    		PeriodalTimeline timeline = manager.findOrAddInsurancePension("regressiv", "pension-partner", "partner");
	    	    return timeline.getPeriods();
	    	}
    	} catch (ObjectNotDeclaredError e) {
    		//not yet added
    	}
		return new ArrayList<TimelinePeriod>();
	}
	
	private static boolean isOverlappingIvTaggeld(ObjectSpaceManager manager) {
		// This lookup is not guarded, so an undeclared Taggeld timeline raises
		// ObjectNotDeclaredError to the caller.
		PeriodalTimeline taggeldTimeline = (PeriodalTimeline) manager.findObject(Queries.getTaggeldName("regressuvg"));
		List<TimelinePeriod> taggeldPeriods = taggeldTimeline.getPeriods();
		// No Taggeld periods, or a missing first start or last end, means no overlap is reported.
		if (taggeldPeriods.isEmpty()) {
			return false;
		}
		
		TimelinePeriod firstTaggeldPeriod = taggeldPeriods.getFirst();
		Calendar from = firstTaggeldPeriod.getFromDate();
		if (from == null) {
			return false;
		}
		Date firstTaggeldDate = from.getTime();
		
		TimelinePeriod lastTaggeldPeriod = taggeldPeriods.getLast();
		Calendar lastTo = lastTaggeldPeriod.getToDate();
		if (lastTo == null) {
			return false;
		}
		// The stored end date is treated as exclusive, so one day is subtracted to get the last
		// covered day (an end of 1.4. gives 31.3.). The clone keeps the period's own calendar
		// unchanged.
		Calendar cal = (Calendar) lastTo.clone();
		cal.add(Calendar.DAY_OF_YEAR, -1);
		Date lastTaggeldDate = cal.getTime();
		
		List<List<TimelinePeriod>> list = new ArrayList<List<TimelinePeriod>>();
		list.add(getIvPeriods(manager));
		list.add(getIvAltersrentePeriods(manager));
		List<NamedPerson> persons = manager.queryPersons();
		for (NamedPerson person : persons) {
			if (person.getRelativeName().startsWith("child")) {
				// Every person whose relative name starts with "child" adds one pension timeline,
				// keyed by that person's name.
				PeriodalTimeline timeline = manager.findOrAddInsurancePension("regressiv", "pension-child-"+person.getName(), person.getName());
				list.add(timeline.getPeriods());
			}
		}
		List<TimelinePeriod> ivPartnerPeriods = getIvPartnerPeriods(manager);
		if (ivPartnerPeriods != null && !ivPartnerPeriods.isEmpty()) {
			list.add(ivPartnerPeriods);
		}
		
		Date firstIvDate = null;
		Date lastIvDate = null;
		// The IV range runs from the earliest start to the latest end across the IV, old-age,
		// child and partner timelines. Lists that are null (timeline not declared) or empty are
		// skipped.
		for (List<TimelinePeriod> periods : list) {
			if (periods == null || periods.isEmpty()) {
				continue;
			}
			TimelinePeriod firstPeriod = periods.getFirst();
			Calendar fromCal = firstPeriod.getFromDate();
			Date fromDate = fromCal.getTime();
			if (firstIvDate == null) {
				firstIvDate = fromDate;
			} else if (fromDate != null) {
				if (fromDate.before(firstIvDate)) {
					firstIvDate = fromDate;
				}
			}
			
			TimelinePeriod lastPeriod = periods.getLast();
			Calendar toCal = lastPeriod.getToDate();
			// If a list's last period has no end date, the latest end is left unchanged for that
			// list, but its start has already been taken into account.
			if (toCal == null) {
				continue;
			}
			// This uses the same exclusive-end rule and clone as for the Taggeld range, so the
			// timeline's stored calendar is never shifted.
			toCal = (Calendar)toCal.clone();
			toCal.add(Calendar.DAY_OF_YEAR, -1);
			Date toDate = toCal.getTime();
			if (lastIvDate == null) {
				lastIvDate = toDate;
			} else {
				if (toDate != null) {
					if (toDate.after(lastIvDate)) {
						lastIvDate = toDate;
					}
				}
			}
		}
		// no IV periods at all, so nothing can overlap
		if (firstIvDate == null) {
			return false;
		}
		// Two closed date ranges overlap when an endpoint of either one falls inside the other.
		// The paired "not before / not after" tests make both bounds inclusive, so a Taggeld range
		// ending 31.3. and an IV range starting 31.3. count as overlapping on that shared day.
		boolean isOverlapping = (!firstTaggeldDate.before(firstIvDate) && !firstTaggeldDate.after(lastIvDate))
			|| (!lastTaggeldDate.before(firstIvDate) && !lastTaggeldDate.after(lastIvDate))
			|| (!firstIvDate.before(firstTaggeldDate) && !firstIvDate.after(lastTaggeldDate))
			|| (lastIvDate != null && !lastIvDate.before(firstTaggeldDate) && !lastIvDate.after(lastTaggeldDate));
		return isOverlapping;
	}
	
	private static boolean isIvRenteChanged(ObjectSpaceManager manager) {
		// The dialog is created without a parent and never shown here; only its comparison methods
		// are used.
		IvInputRechnerDialog ivInputRechnerDialog = new IvInputRechnerDialog(null
			, manager, false, null, true
		);
		// A change is reported only when sameBasicData(true) holds and either sameBasicData(false)
		// fails or a minimal pension problem is reported.
		return ivInputRechnerDialog.sameBasicData(true)
		&& (!ivInputRechnerDialog.sameBasicData(false) || ivInputRechnerDialog.isMinimalRenteProblem());
	}
	
	private static boolean isAhvRenteChanged(ObjectSpaceManager manager) {
		DeathAhvInputRechnerDialog ahvInputRechnerDialog = new DeathAhvInputRechnerDialog(null
			, manager, false, null, null, true
		);
		return ahvInputRechnerDialog.sameBasicData(true)
		&& (!ahvInputRechnerDialog.sameBasicData(false) || ahvInputRechnerDialog.isMinimalRenteProblem());
	}
	
	private static boolean isUvgRenteChanged(ObjectSpaceManager manager) {
		UvgivInputRechner uvgivInputRechner = new UvgivInputRechner(null
			, manager, true, null
		);
		return uvgivInputRechner.isDifferentTeuerungInOverviewPeriods();
	}
	
	private static boolean isDeathUvgRenteChanged(ObjectSpaceManager manager) {
		DeathUvgInputRechner deathUvgInputRechner = new DeathUvgInputRechner(null
			, manager, true, null, null
		);
		return deathUvgInputRechner.isDifferentTeuerungInOverviewPeriods();
	}
	
	/**
	 * An empty task list yields false.
	 */
	public static boolean hasExpiredAufgaben(ObjectSpaceManager manager) {
		List<NamedAufgabe> aufgaben = manager.queryAllAufgaben();
		Calendar now = Calendar.getInstance();
		for (NamedAufgabe aufgabe : aufgaben) {
			Calendar cal = aufgabe.getExpirationDate();
			// A task expires once it is not done and the current time has reached or passed its
			// expiration date; equal times count as expired. Tasks without an expiration date
			// never expire.
			if (!aufgabe.isDone() && cal != null && !now.before(cal)) {
				return true;
			}
		}
		return false;
	}
	
	public static boolean hasNotErledigtAufgaben(ObjectSpaceManager manager) {
		List<NamedAufgabe> aufgaben = manager.queryAllAufgaben();
		for (NamedAufgabe aufgabe : aufgaben) {
			if (!aufgabe.isDone()) {
				return true;
			}
		}
		return false;
	}
	
	private static boolean isIvRenteInUvgWizardChanged(ObjectSpaceManager manager) {
		UvgivInputRechner uvgivInputRechner = new UvgivInputRechner(null
			, manager, true, null
		);
		return uvgivInputRechner.sameBasicData()
		&& uvgivInputRechner.isIvDataChanged();
	}
	
	private static boolean isAhvRenteInUvgWizardChanged(ObjectSpaceManager manager) {
		DeathUvgInputRechner deathUvgInputRechner = new DeathUvgInputRechner(null
			, manager, true, null, null
		);
		return deathUvgInputRechner.sameBasicData()
		&& deathUvgInputRechner.isAhvDataChanged();
	}
	
	private static boolean isIvRenteInBvWizardChanged(ObjectSpaceManager manager) {
		BvInputRechnerDialog bvInputRechner = new BvInputRechnerDialog(null
			, manager, true, null
		);
		boolean isIvDataChanged = false;
		if (bvInputRechner.sameBasicData(true)) {
			// In the list from getIvUvgMvDataChanged, index 0 is read as the IV flag and index 1
			// as the UVG/MV flag. The flags are read only when sameBasicData(true) holds;
			// otherwise the result stays false.
			isIvDataChanged = (Boolean) bvInputRechner.getIvUvgMvDataChanged().getFirst();
		}
		return isIvDataChanged;
	}
	
	private static boolean isIvRenteInDeathBvWizardChanged(ObjectSpaceManager manager) {
		DeathBvInputRechnerDialog bvInputRechner = new DeathBvInputRechnerDialog(null
			, manager, true, null
		);
		boolean isIvDataChanged = false;
		if (bvInputRechner.sameBasicData(true)) {
			isIvDataChanged = (Boolean) bvInputRechner.getIvUvgMvDataChanged().getFirst();
		}
		return isIvDataChanged;
	}
	
	private static boolean isUvgMvRenteInBvWizardChanged(ObjectSpaceManager manager) {
		BvInputRechnerDialog bvInputRechner = new BvInputRechnerDialog(null
			, manager, true, null
		);
		boolean isUvgMvDataChanged = false;
		if (bvInputRechner.sameBasicData(true)) {
			isUvgMvDataChanged = (Boolean) bvInputRechner.getIvUvgMvDataChanged().get(1);
		}
		return isUvgMvDataChanged;
	}
	
	private static boolean isUvgMvRenteInDeathBvWizardChanged(ObjectSpaceManager manager) {
		DeathBvInputRechnerDialog bvInputRechner = new DeathBvInputRechnerDialog(null
			, manager, true, null
		);
		boolean isUvgMvDataChanged = false;
		if (bvInputRechner.sameBasicData(true)) {
			isUvgMvDataChanged = (Boolean) bvInputRechner.getIvUvgMvDataChanged().get(1);
		}
		return isUvgMvDataChanged;
	}
	
	private static boolean isIvUvgMvRenteInBvWizardChanged(ObjectSpaceManager manager) {
		BvInputRechnerDialog bvInputRechner = new BvInputRechnerDialog(null
			, manager, true, null
		);
		boolean isIvUvgMvDataChanged = false;
		if (bvInputRechner.sameBasicData(true)) {
			// Both the IV flag and the UVG/MV flag must be set for this combined check.
			isIvUvgMvDataChanged = (Boolean) bvInputRechner.getIvUvgMvDataChanged().get(0) && (Boolean) bvInputRechner.getIvUvgMvDataChanged().get(1);
		}
		return isIvUvgMvDataChanged;
	}
	
	public static boolean isErwerbsausfallFamilienzulagenProblem(ObjectSpaceManager manager) {
		boolean isFamilienzulagenProblem = false;
		NamedPerson harmed = (NamedPerson) manager.findObject("harmed");
		Calendar cal = harmed.getAHVCalendar();
		// Without an AHV calendar on the harmed person, the wizard is not built and the result is
		// false.
		if (cal != null) {
			ErwerbsausfallWizard erwerbsausfallWizard = new ErwerbsausfallWizard(null
				, manager, false, null
			);
			try {
				if (erwerbsausfallWizard.sameBasicData()) {
					isFamilienzulagenProblem = erwerbsausfallWizard.is2025KinderRenteProblem();
				}
			} finally {
				// Dispose runs in finally so the wizard is released even if the comparison throws.
				erwerbsausfallWizard.dispose();
			}
		}
		return isFamilienzulagenProblem;
	}
	
	public static boolean isAusErwerbFamilienzulagenProblem(ObjectSpaceManager manager) {
		boolean isFamilienzulagenProblem = false;
		NamedPerson harmed = (NamedPerson) manager.findObject("harmed");
		Calendar cal = harmed.getAHVCalendar();
		if (cal != null) {
			AusErwerbWizard ausErwerbWizard = new AusErwerbWizard(null
				, manager, false, null
			);
			try {
				if (ausErwerbWizard.sameBasicData()) {
					isFamilienzulagenProblem = ausErwerbWizard.is2025KinderRenteProblem();
				}
			} finally {
				ausErwerbWizard.dispose();
			}
		}
		return isFamilienzulagenProblem;
	}
	
	private static boolean isIvUvgMvRenteInDeathBvWizardChanged(ObjectSpaceManager manager) {
		DeathBvInputRechnerDialog bvInputRechner = new DeathBvInputRechnerDialog(null
			, manager, true, null
		);
		boolean isIvUvgMvDataChanged = false;
		if (bvInputRechner.sameBasicData(true)) {
			isIvUvgMvDataChanged = (Boolean) bvInputRechner.getIvUvgMvDataChanged().get(0) && (Boolean) bvInputRechner.getIvUvgMvDataChanged().get(1);
		}
		return isIvUvgMvDataChanged;
	}
	
	/**
	 * This returns null for unknown ids. isDeath only selects the target for the family allowance
	 * task, and several task ids share one link.
	 */
	public static String idToLink(String aufgabeId, boolean isDeath) {
		switch (aufgabeId) {
			case "aufgabeIvRenteChanged":
				return CitationPanel.format(DocumentWindow.translateCurrentMask("input.insurances.ivahv"))+"/"+LeonardoMessages.getString("inputRechner.ivRente");
			case "aufgabeAhvRenteChanged":
				return CitationPanel.format(DocumentWindow.translateCurrentMask("input.insurances.ahv"))+"/"+LeonardoMessages.getString("inputRechnerAhv.title");
			case "aufgabeUvgRenteChanged":
			case "aufgabeDeathUvgRenteChanged":
				return CitationPanel.format(DocumentWindow.translateCurrentMask("input.insurances.uvg"))+"/"+LeonardoMessages.getString("uvgiv.complementaryRente.uvRente");
			case "aufgabeNotifySake2016ViRemoval":
			case "aufgabeNotifySake2020ViRemoval":
				return CitationPanel.format(DocumentWindow.translateCurrentMask("input.damages.householdsupply"))+"/"+DialogMessages.getString("bfs.sake.button.text");
			case "aufgabeIvNotAktualisiert":
			case "aufgabeAhvNotAktualisiert":
				return CitationPanel.format(DocumentWindow.translateCurrentMask("input.insurances.uvg"))+"/"+LeonardoMessages.getString("inputRechner.uvgRente");
			case "aufgabeErwerbsausfallFamilienzulagenChanged":
				if (isDeath) {
					return CitationPanel.format(DocumentWindow.translateCurrentMask("input.damages.moneysupply"))+"/"+LeonardoMessages.getString("ausErwerbWizard.familienzulagen");
				}
				return CitationPanel.format(DocumentWindow.translateCurrentMask("input.damages.income"))+"/"+LeonardoMessages.getString("erwerbsausfallWizard.familienzulagen");
			case "aufgabeIvUvgMvInBvNotAktualisiert":
			case "aufgabeUvgMvInBvNotAktualisiert":
			case "aufgabeIvInBvNotAktualisiert":
				return CitationPanel.format(DocumentWindow.translateCurrentMask("input.insurances.pension"))+"/"+LeonardoMessages.getString("inputRechner.bvRente");
			default:
				return null;
		}
	}

	/**
	 * This applies only the sameBasicData(true) half of the IV change test, without the minimal
	 * pension check.
	 */
	public static boolean isSameBasicDataIvWizard(ObjectSpaceManager scenario) {
		IvInputRechnerDialog ivInputRechnerDialog = new IvInputRechnerDialog(null
			, scenario, false, null, true
		);
		return ivInputRechnerDialog.sameBasicData(true);
	}

	public static boolean isSameBasicDataAhvWizard(ObjectSpaceManager scenario) {
		DeathAhvInputRechnerDialog ahvInputRechnerDialog = new DeathAhvInputRechnerDialog(null
			, scenario, false, null, null, true
		);
		return ahvInputRechnerDialog.sameBasicData(true);
	}
	
}
