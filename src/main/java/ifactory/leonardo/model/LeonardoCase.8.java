package ifactory.leonardo.model;
import ag.leonardo.leonardo.bfssake.BfsSakeHilfsrechner;
import ag.leonardo.leonardo.utils.LeoTimestampAndChangedUtils;
import ag.leonardo.leonardo.utils.TimestampAndChangedInfo;
import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import ifactory.leonardo.gui.CitationPanel;
import ifactory.leonardo.gui.DEQueryPensionsModel;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.gui.dialogs.renteninput.bv.BvInputRechnerDialog;
import ifactory.leonardo.gui.dialogs.renteninput.bv.death.DeathBvInputRechnerDialog;
import ifactory.leonardo.gui.dialogs.renteninput.ivahv.DeathAhvInputRechnerDialog;
import ifactory.leonardo.gui.dialogs.renteninput.ivahv.IvInputRechnerDialog;
import ifactory.leonardo.gui.dialogs.renteninput.uvgiv.DeathUvgInputRechner;
import ifactory.leonardo.gui.dialogs.renteninput.uvgiv.UvgivInputRechner;
import ifactory.leonardo.gui.masks.input.HouseholdAbstractPanel;
import java.util.Calendar;
import java.util.List;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeListener;

/**
 * Case-level checks that create NamedAufgabe tasks when rente, SAKE or version-dependent data need
 * attention, and that add missing fields to a loaded scenario.
 */
public class LeonardoCase extends ObjectSpaceManager implements Comparable<Object>, ChangeListener, LeoIdConstants,
		LeoAttrConstants {
	
	/**
	 * Transient, so it is not serialized with the case. It must be set before any method here
	 * creates a task, since each one reads the expiration calendar from it.
	 */
	private transient LeonardoApplication fApplication;
	
	/**
	 * Handles changes of the IV and UVG/MV rente data in the BV rechner:<br>
	 * creates an Aufgabe depending on which of these data have changed.<br>
	 * @param scenario
	 */
	public void handleInvalidityBvAufgaben(Scenario scenario) {
		Calendar billingCal = scenario.getBillingday(false);
		if (billingCal == null) return;
		
		// Null when the BV rechner's basic data differ. In that case all three tests below are
		// false and no task is created.
		List<Boolean> dataChangedVec = getBvDataChangedVector(scenario);
		// The three tests are mutually exclusive: IV only, UVG/MV only, or both. At most one task
		// is created per call.
		if (isIvRenteInBvWizardChanged(dataChangedVec)) {
			try {
				String prefix = CitationPanel.format(DocumentWindow.translateCurrentMask("input.insurances.pension"));
				String mask = prefix + "/" + LeonardoMessages.getString("inputRechner.bvRente");
				NamedAufgabe overlappingIvTaggeldAufgabe = new NamedAufgabe("aufgabeIvInBvNotAktualisiert", null, null,
						mask, null, 2, 0, false, scenario);
				scenario.addObject(overlappingIvTaggeldAufgabe);
			} catch (ObjectDeclaredTwiceError e) {}
			NamedAufgabe aufgabe = (NamedAufgabe) scenario.findObject("aufgabeIvInBvNotAktualisiert");
			aufgabe.setExpirationDate(this.fApplication.getLeonardo23Cal());
		} else if (isUvgMvRenteInBvWizardChanged(dataChangedVec)) {
			// The timestamp and changed state are taken before the task is added and restored
			// afterwards. This way, creating the task does not leave them altered.
			TimestampAndChangedInfo timestampAndChangedInfo = LeoTimestampAndChangedUtils
					.getTimestampAndChangedInfo(scenario);
			try {
				String prefix = CitationPanel.format(DocumentWindow.translateCurrentMask("input.insurances.pension"));
				String mask = prefix + "/" + LeonardoMessages.getString("inputRechner.bvRente");
				NamedAufgabe overlappingIvTaggeldAufgabe = new NamedAufgabe("aufgabeUvgMvInBvNotAktualisiert", null,
						null, mask, null, 2, 0, false, scenario);
				scenario.addObject(overlappingIvTaggeldAufgabe);
			} catch (ObjectDeclaredTwiceError e) {}
			NamedAufgabe aufgabe = (NamedAufgabe) scenario.findObject("aufgabeUvgMvInBvNotAktualisiert");
			aufgabe.setExpirationDate(this.fApplication.getLeonardo23Cal());
			// This must run after the task is added and its date set, or those steps would stay
			// recorded as changes.
			LeoTimestampAndChangedUtils.restoreTimestampAndChanged(scenario, timestampAndChangedInfo);
		} else if (isIvUvgMvRenteInBvWizardChanged(dataChangedVec)) {
			TimestampAndChangedInfo timestampAndChangedInfo = LeoTimestampAndChangedUtils
					.getTimestampAndChangedInfo(scenario);
			try {
				String prefix = CitationPanel.format(DocumentWindow.translateCurrentMask("input.insurances.pension"));
				String mask = prefix + "/" + LeonardoMessages.getString("inputRechner.bvRente");
				NamedAufgabe overlappingIvTaggeldAufgabe = new NamedAufgabe("aufgabeIvUvgMvInBvNotAktualisiert", null,
						null, mask, null, 2, 0, false, scenario);
				scenario.addObject(overlappingIvTaggeldAufgabe);
			} catch (ObjectDeclaredTwiceError e) {}
			NamedAufgabe aufgabe = (NamedAufgabe) scenario.findObject("aufgabeIvUvgMvInBvNotAktualisiert");
			aufgabe.setExpirationDate(this.fApplication.getLeonardo23Cal());
			LeoTimestampAndChangedUtils.restoreTimestampAndChanged(scenario, timestampAndChangedInfo);
		}
	}
	
	/**
	 * Conditionally creates an Aufgabe when UVG rente in uvg wizard for invalidite or death changed.
	 * @param scenario
	 * @param isDeath True if the UVG rente is from death case.
	 */
	public void conditionallyNotifyUvgRenteChanged(Scenario scenario, boolean isDeath) {
		// The invalidity and death cases use different task names, so both tasks can exist in one
		// scenario at the same time.
		if (!isDeath) {
			// Passing true means the invalidity (UvgivInputRechner) check. The death branch passes
			// false.
			if (isUvgRenteChanged(scenario, true)) {
				TimestampAndChangedInfo timestampAndChangedInfo = LeoTimestampAndChangedUtils
						.getTimestampAndChangedInfo(scenario);
				try {
					String prefix = CitationPanel.format(DocumentWindow.translateCurrentMask("input.insurances.uvg"));
					String mask = prefix + "/" + LeonardoMessages.getString("uvgiv.complementaryRente.uvRente");
					NamedAufgabe ivRenteChangedAufgabe = new NamedAufgabe("aufgabeUvgRenteChanged", null, null, mask,
							null, 2, 0, false, scenario);
					scenario.addObject(ivRenteChangedAufgabe);
				} catch (ObjectDeclaredTwiceError e) {}
				NamedAufgabe aufgabe = (NamedAufgabe) scenario.findObject("aufgabeUvgRenteChanged");
				aufgabe.setExpirationDate(this.fApplication.getLeonardo23Cal());
				LeoTimestampAndChangedUtils.restoreTimestampAndChanged(scenario, timestampAndChangedInfo);
			}
		} else {
			if (isUvgRenteChanged(scenario, false)) {
				TimestampAndChangedInfo timestampAndChangedInfo = LeoTimestampAndChangedUtils
						.getTimestampAndChangedInfo(scenario);
				try {
					String prefix = CitationPanel.format(DocumentWindow.translateCurrentMask("input.insurances.uvg"));
					String mask = prefix + "/" + LeonardoMessages.getString("uvgiv.complementaryRente.uvRente");
					NamedAufgabe ivRenteChangedAufgabe = new NamedAufgabe("aufgabeDeathUvgRenteChanged", null, null,
							mask, null, 2, 0, false, scenario);
					scenario.addObject(ivRenteChangedAufgabe);
				} catch (ObjectDeclaredTwiceError e) {}
				NamedAufgabe aufgabe = (NamedAufgabe) scenario.findObject("aufgabeDeathUvgRenteChanged");
				aufgabe.setExpirationDate(this.fApplication.getLeonardo23Cal());
				LeoTimestampAndChangedUtils.restoreTimestampAndChanged(scenario, timestampAndChangedInfo);
			}
		}
	}
	
	/**
	 * Tests if the IV rente in the IV/AHV rente wizard is valid and has changed.
	 * @param manager
	 * @return True if the IV rente has changed.
	 */
	private boolean isIvRenteChanged(ObjectSpaceManager manager) {
		Calendar billingCal = manager.getBillingday(false);
		if (billingCal == null) return false;
		
		IvInputRechnerDialog ivInputRechnerDialog = new IvInputRechnerDialog(null, manager, false, null, true);
		// True only when the comparison with argument true matches, and either the comparison with
		// false differs or a minimal rente problem is reported.
		return ivInputRechnerDialog.sameBasicData(true) &&
				(!ivInputRechnerDialog.sameBasicData(false) || ivInputRechnerDialog.isMinimalRenteProblem());
	}
	
	/**
	 * Tests if a IV rente in the UVG invalidite rente wizard is valid and has a relavant IV data change.
	 * @param manager
	 * @return True if the IV rente has changed.
	 */
	private boolean isIvRenteInUvgWizardChanged(ObjectSpaceManager manager) {
		Calendar billingCal = manager.getBillingday(false);
		if (billingCal == null) return false;
		
		UvgivInputRechner uvgivInputRechner = new UvgivInputRechner(null, manager, true, null);
		
		// Both conditions are required: matching basic data alone, or an IV change alone, gives
		// false.
		return uvgivInputRechner.sameBasicData() && uvgivInputRechner.isIvDataChanged();
	}
	
	/**
	 * Test which of IV/UVG/MV rentes in the BV rechner dialog have changes.
	 * @param manager manager
	 * @return a list having TRUE/FALSE values in its entries, or null if the basic data differ. The order of the
	 *         entries is as follows:
	 *         0 - IV rente changed.
	 *         1 - UVG + MV rente changed.
	 */
	private List<Boolean> getBvDataChangedVector(ObjectSpaceManager manager) {
		List<Boolean> dataChanged = null;
		// A casekind of 1 selects the death BV dialog. Any other value, including an unset one,
		// uses the invalidity dialog.
		boolean isDeath = this.findInteger("casekind") == 1;
		if (isDeath) {
			DeathBvInputRechnerDialog bvInputRechner = new DeathBvInputRechnerDialog(null, manager, true, null);
			if (bvInputRechner.sameBasicData(true)) {
				dataChanged = bvInputRechner.getIvUvgMvDataChanged();
			}
		} else {
			BvInputRechnerDialog bvInputRechner = new BvInputRechnerDialog(null, manager, true, null);
			if (bvInputRechner.sameBasicData(true)) {
				dataChanged = bvInputRechner.getIvUvgMvDataChanged();
			}
		}
		return dataChanged;
	}

	/**
	 * Tests if only the IV data in the BV rente wizard has changed.
	 * @param dataChangedVec the changed flags from the BV rechner
	 * @return True if the IV data has changed and the UVG/MV data has not.
	 */
	private boolean isIvRenteInBvWizardChanged(List<Boolean> dataChangedVec) {
		boolean isIvDataChanged = false;
		if (dataChangedVec != null) {
			// Expects at least two entries: index 0 is the IV flag and index 1 is the UVG+MV flag.
			// A shorter list throws IndexOutOfBoundsException.
			isIvDataChanged = dataChangedVec.get(0).booleanValue() && !dataChangedVec.get(1).booleanValue();
		}
		return isIvDataChanged;
	}
	
	/**
	 * Tests if only the UVG/MV data in the BV rente wizard has changed.
	 * @param dataChangedVec the changed flags from the BV rechner
	 * @return True if the UVG/MV data has changed and the IV data has not.
	 */
	private boolean isUvgMvRenteInBvWizardChanged(List<Boolean> dataChangedVec) {
		boolean isUvgMvDataChanged = false;
		if (dataChangedVec != null) {
			isUvgMvDataChanged = !dataChangedVec.get(0).booleanValue() && dataChangedVec.get(1).booleanValue();
		}
		return isUvgMvDataChanged;
	}
	
	/**
	 * Tests if a IV/UVG data in the BV rente wizard have changed in the same time.
	 * @param dataChangedVec the changed flags from the BV rechner
	 * @return True if the IV/UVG data have changed
	 */
	private boolean isIvUvgMvRenteInBvWizardChanged(List<Boolean> dataChangedVec) {
		boolean isIvUvgMvDataChanged = false;
		if (dataChangedVec != null) {
			isIvUvgMvDataChanged = dataChangedVec.get(0).booleanValue() && dataChangedVec.get(1).booleanValue();
		}
		return isIvUvgMvDataChanged;
	}
	
	/**
	 * Tests if a AHV rente from death in UVG widget is valid and has changed.
	 * @param manager
	 * @return True if a AHV rente has changed.
	 */
	private boolean isAhvRenteInUvgWizardChanged(ObjectSpaceManager manager) {
		Calendar billingCal = manager.getBillingday(false);
		if (billingCal == null) return false;
		
		DeathUvgInputRechner deathUvgInputRechner = new DeathUvgInputRechner(null, manager, true, null, null);
		return deathUvgInputRechner.sameBasicData() && deathUvgInputRechner.isAhvDataChanged();
	}
	
	/**
	 * Tests is if any UVG rente in the UVG input wizard changed.
	 * @param manager Manager
	 * @param invalidity True if the rente belongs to an invalidity case.
	 * @return True if the UVG rente has changed.
	 */
	private boolean isUvgRenteChanged(ObjectSpaceManager manager, boolean invalidity) {
		boolean result = false;
		Calendar billingCal = manager.getBillingday(false);
		// Without a billing day no dialog is built and the result is false.
		if (billingCal == null) return result;
		
		if (invalidity) {
			UvgivInputRechner uvgivInputRechner = new UvgivInputRechner(null, manager, true, null);
			result = uvgivInputRechner.isDifferentTeuerungInOverviewPeriods();
		} else {
			DeathUvgInputRechner deathUvgInputRechner = new DeathUvgInputRechner(null, manager, true, null, null);
			result = deathUvgInputRechner.isDifferentTeuerungInOverviewPeriods();
		}
		return result;
	}
	
	/**
	 * Tests is if AHV rente has changed in the AHV rente input wizard for death.
	 * @param manager Manager
	 * @return True if the AHV rente has changed.
	 */
	private boolean isAhvRenteChanged(ObjectSpaceManager manager) {
		Calendar billingCal = manager.getBillingday(false);
		if (billingCal == null) return false;

		DeathAhvInputRechnerDialog ahvInputRechnerDialog = new DeathAhvInputRechnerDialog(null, manager, false, null,
				null, true);
		// Same rule as the IV check: basic data must match under true, and either differ under
		// false or show a minimal rente problem.
		return ahvInputRechnerDialog.sameBasicData(true) &&
				(!ahvInputRechnerDialog.sameBasicData(false) || ahvInputRechnerDialog.isMinimalRenteProblem());
	}
	
	/**
	 * Handles the exported SAKE 2016 and 2020 Versorgte Vi, if the scenario has them.
	 */
	private void conditionallyNotifySakeVersorgteVi(Scenario scenario) {
		NamedObject sake2016Exported = null;
		NamedObject sake2020Exported = null;
		// findObject throws ObjectNotDeclaredError for an absent object, so null here means the
		// export marker does not exist.
		try {
			sake2016Exported = scenario.findObject("bfssake2016Exported");
		} catch (ObjectNotDeclaredError e) {}
		try {
			sake2020Exported = scenario.findObject("bfssake2020Exported");
		} catch (ObjectNotDeclaredError e) {}
		
		// The years are handled independently. If both produce a task, 2020 runs last and leaves
		// sakeYear at 2020.
		if (sake2016Exported != null) {
			handleSake2016Exported(scenario);
		}
		if (sake2020Exported != null) {
			handleSake2020Exported(scenario);
		}
	}

	private void handleSake2020Exported(Scenario scenario) {
		HouseholdAbstractPanel householdAbstractPanel = new HouseholdAbstractPanel(false);
		householdAbstractPanel.setManager(scenario);
		boolean hasSake2020Vi = householdAbstractPanel.sameAsBfssake(2020);
		// A task is created only when the household data no longer match SAKE 2020 and the periods
		// have no Erwerbspensum.
		if (!hasSake2020Vi) {
			BfsSakeHilfsrechner rechner = new BfsSakeHilfsrechner(null, scenario, 2020, null);
			boolean hasErwerbpensum = rechner.hasErwerbspensum(rechner.getPeriodsTableModel());
			if (!hasErwerbpensum) {
				String prefix = CitationPanel.format(DocumentWindow.translateCurrentMask("input.damages.householdsupply"));
				String mask = prefix + "/" + DialogMessages.getString("bfs.sake.button.text") + " 2020";
				try {
					NamedAufgabe sake2020Aufgabe = new NamedAufgabe("aufgabeNotifySake2020ViRemoval", null, null, mask,
							null, 2, 0, false, scenario);
					scenario.addObject(sake2020Aufgabe);
				} catch (ObjectDeclaredTwiceError e) {}
				NamedAufgabe aufgabe = (NamedAufgabe) scenario.findObject("aufgabeNotifySake2020ViRemoval");
				aufgabe.setExpirationDate(this.fApplication.getLeonardo23Cal());
				// sakeYear is created on demand and overwritten on every call that reaches this
				// point.
				NamedInteger sakeYear = getNamedInteger(scenario, "sakeYear");
				sakeYear.setValue(2020);
			}
		}
	}

	private void handleSake2016Exported(Scenario scenario) {
		HouseholdAbstractPanel householdAbstractPanel = new HouseholdAbstractPanel(false);
		householdAbstractPanel.setManager(scenario);
		boolean hasSake2016Vi = householdAbstractPanel.sameAsBfssake(2016);
		// Same rule as for 2020: no match with SAKE 2016 and no Erwerbspensum.
		if (!hasSake2016Vi) {
			BfsSakeHilfsrechner rechner = new BfsSakeHilfsrechner(null, scenario, 2016, null);
			boolean hasErwerbpensum = rechner.hasErwerbspensum(rechner.getPeriodsTableModel());
			if (!hasErwerbpensum) {
				String prefix = CitationPanel.format(DocumentWindow.translateCurrentMask("input.damages.householdsupply"));
				String mask = prefix + "/" + DialogMessages.getString("bfs.sake.button.text") + " 2016";
				try {
					NamedAufgabe sake2016Aufgabe = new NamedAufgabe("aufgabeNotifySake2016ViRemoval", null, null, mask,
							null, 2, 0, false, scenario);
					scenario.addObject(sake2016Aufgabe);
				} catch (ObjectDeclaredTwiceError e) {}
				NamedAufgabe aufgabe = (NamedAufgabe) scenario.findObject("aufgabeNotifySake2016ViRemoval");
				aufgabe.setExpirationDate(this.fApplication.getLeonardo23Cal());
				NamedInteger sakeYear = getNamedInteger(scenario, "sakeYear");
				sakeYear.setValue(2016);
			}
		}
	}
	
	/**
	 * Returns the existing NamedInteger, or declares a new one in the scenario, so the result is
	 * never null.
	 */
	private NamedInteger getNamedInteger(Scenario scenario, String name) {
		NamedInteger namedInteger = null;
		try {
			namedInteger = (NamedInteger) scenario.findObject(name);
		} catch (ObjectNotDeclaredError e) {}
		if (namedInteger == null) {
			namedInteger = new NamedInteger(name, scenario);
			scenario.addObject(namedInteger);
		}
		return namedInteger;
	}
	
	/**
	 * For cases saved with version 18.0, removes the 2016 Vi if it is used.
	 * @param scenario
	 */
	private void conditionallyRemoveSake2016Vi(Scenario scenario) {
		LeoVersion leoVersion = scenario.getSavedVersion();
		int majorVersion = leoVersion.major();
		int minorVersion = leoVersion.minor();
		// Applies only to cases saved with exactly 18.0. Other 18.x versions are left untouched.
		if (majorVersion == 18 && minorVersion == 0) {
			HouseholdAbstractPanel householdAbstractPanel = new HouseholdAbstractPanel(false);
			householdAbstractPanel.setManager(scenario);
			boolean hasSake2016Vi = householdAbstractPanel.sameAsBfssake(2016);
			
			boolean considerVersorgteZeitaufwand = scenario.findBoolean("considerVersorgteZeitaufwand2016");
			
			// The 2016 hours info is removed only when the household uses the SAKE 2016 values and
			// the 2016 Versorgte time effort is considered.
			if (hasSake2016Vi && considerVersorgteZeitaufwand) {
				try {
					scenario.removeObject("bfsHoursPerWeekInfo2016");
					// Reached only if the removal did not throw. The flag lookup is deferred to
					// the Swing event thread and runs after the current event finishes.
					SwingUtilities.invokeLater(() -> {
						getNamedBoolean(scenario, "sake2016ViRemoved");
					});
				} catch (ObjectNotDeclaredError e) {}
			}
		}
		
	}
	
	/**
	 * Each insurance kind is queried before its timelines are processed, since the loop reads
	 * sizes and IDs from the query result.
	 */
	private void ensurePersonalCongruenceInInsurancesTimelines(Scenario scenario) {
		DEQueryPensionsModel ahvPensionsModel = new DEQueryPensionsModel(scenario, "regressiv");
		ahvPensionsModel.doQuery();
		ensurePersonalCongruence(scenario, ahvPensionsModel, "regressiv");
		DEQueryPensionsModel uvgPensionsModel = new DEQueryPensionsModel(scenario, "regressuvg");
		uvgPensionsModel.doQuery();
		ensurePersonalCongruence(scenario, uvgPensionsModel, "regressuvg");
		DEQueryPensionsModel bvPensionsModel = new DEQueryPensionsModel(scenario, "regressbv");
		bvPensionsModel.doQuery();
		ensurePersonalCongruence(scenario, bvPensionsModel, "regressbv");
		DEQueryPensionsModel uvgzPensionsModel = new DEQueryPensionsModel(scenario, "regressuvz");
		uvgzPensionsModel.doQuery();
		ensurePersonalCongruence(scenario, uvgzPensionsModel, "regressuvz");
		DEQueryPensionsModel mvPensionsModel = new DEQueryPensionsModel(scenario, "regressmv");
		mvPensionsModel.doQuery();
		ensurePersonalCongruence(scenario, mvPensionsModel, "regressmv");
		DEQueryPensionsModel weiterePensionsModel =
				new DEQueryPensionsModel(scenario, "regressother");
		weiterePensionsModel.doQuery();
		ensurePersonalCongruence(scenario, weiterePensionsModel, "regressother");
	}

	private void ensurePersonalCongruence(Scenario scenario, DEQueryPensionsModel pensionsModel, String insurance) {		
		for (int i = 0; i < pensionsModel.getSize(); i++) {
			// A timeline that does not exist yet for this pension and person is added, so every
			// queried row gets one.
			PeriodalTimeline timeline = scenario.findOrAddInsurancePensionDeath(insurance,  pensionsModel.getPensionID(i),
					pensionsModel.getPersonID(i));
			timeline.setAttribute("persanrech", determinePerson(insurance, pensionsModel.getPensionID(i),
					pensionsModel.getPersonID(i)));
			int periodCount = timeline.getPeriodCount();
			// Every period receives the timeline's congruence value, overwriting any value stored
			// per period.
			for (int j = 0; j < periodCount; j++) {
				timeline.getPeriod(j).setPersonalCongruence(timeline.getPersonalCongruence());
			}
		}
	}
	
	private void ensureKonkretDamageSupplyKind(Scenario scenario) {
		try {
			QuerySum konkretDamage = (QuerySum) scenario.findObject("damagekonkret");
			// After this step the concrete damage always has supply kind -1. A missing object is
			// skipped.
			if (konkretDamage.getSupplyKind() != -1) {
				konkretDamage.setSupplyKind(-1);
			}
		} catch (ObjectNotDeclaredError e) {
			// If it is not declared nothing has to be done.
		}
	}
	
	private void ensurePersonsCheckboxFieldsExists(Scenario scenario) {
		List<NamedPerson> persons = queryErfasstePersons(scenario);
		// Only missing fields are added. Existing checkbox values are kept in this loop.
		for (NamedPerson person : persons) {
			NamedObject namedObject = person.getField("checkboxea");
			if (namedObject == null) {
				person.addField(new NamedBoolean("checkboxea", person.getManager()));
			}
			namedObject = person.getField("checkboxrs");
			if (namedObject == null) {
				person.addField(new NamedBoolean("checkboxrs", person.getManager()));
			}
			namedObject = person.getField("checkboxhh");
			if (namedObject == null) {
				person.addField(new NamedBoolean("checkboxhh", person.getManager()));
			}
		}
		
		boolean isOldVersion = false;
		LeoVersion leoVersion = scenario.getSavedVersion();
		isOldVersion = leoVersion.isOlderThan(LeoVersion.of("18.3.0"));
		// Cases saved before 18.3.0 get all three checkboxes set to true, including fields that
		// already existed.
		if (isOldVersion) {
			for (NamedPerson person : persons) {
				person.setAttribute("checkboxea", true);
				person.setAttribute("checkboxrs", true);
				person.setAttribute("checkboxhh", true);
			}
		}
	}
	
	private void ensureHarmedEmailNamedObjectExists() {
		NamedString namedString = null;
		try {
			namedString = (NamedString) findObject("harmed.email");
		} catch (ObjectNotDeclaredError e) {}
		// If "harmed.email" is not found, the email field is added to the harmed person. A missing
		// "harmed" object makes findObject throw here.
		if (namedString == null) {
			NamedPerson harmed = (NamedPerson) findObject("harmed");
			NamedObject email = harmed.getField("email");
			if (email == null) {
				harmed.addField(new NamedString("email", harmed.getManager()));
			}
		}
	}
	
	private void ensurePersonsStartDatesFieldsExists(Scenario scenario) {
		List<NamedPerson> persons = queryErfasstePersons(scenario);
		// Only missing start date fields are created. Each one is bound to its person and
		// initialised with "DE". Existing dates keep their values.
		for (NamedPerson person : persons) {
			NamedObject namedObject = person.getField("startDateea");
			if (namedObject == null) {
				NamedDate namedDate = new NamedDate("startDateea", person.getManager());
				namedDate.setPerson(person.getName());
				namedDate.setValue("DE");
				person.addField(namedDate);
			}
			namedObject = person.getField("startDaters");
			if (namedObject == null) {
				NamedDate namedDate = new NamedDate("startDaters", person.getManager());
				namedDate.setPerson(person.getName());
				namedDate.setValue("DE");
				person.addField(namedDate);
			}
			namedObject = person.getField("startDatehh");
			if (namedObject == null) {
				NamedDate namedDate = new NamedDate("startDatehh", person.getManager());
				namedDate.setPerson(person.getName());
				namedDate.setValue("DE");
				person.addField(namedDate);
			}
		}
	}
	
}
