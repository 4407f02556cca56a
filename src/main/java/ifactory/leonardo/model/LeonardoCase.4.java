package ifactory.leonardo.model;
import com.calbetra.leonardo.swing.LeoAlert;
import ifactory.leonardo.gui.ObjectSpaceFrame;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.gui.masks.input.Zinsen;
import ifactory.leonardo.gui.masks.input.death.BasicDataPanelD;
import ifactory.leonardo.gui.masks.input.death.GeldleistungDeathPanel;
import ifactory.leonardo.gui.masks.input.invalidity.BasicDataPanel;
import ifactory.leonardo.resy.DevRESYContextProvider;

import java.awt.Component;
import java.awt.Frame;
import java.io.IOException;
import java.nio.file.Path;
import java.util.List;
import javax.swing.event.ChangeListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class LeonardoCase extends ObjectSpaceManager implements Comparable<Object>, ChangeListener, LeoIdConstants, LeoAttrConstants {
	private static final Logger LOGGER = LogManager.getLogger(LeonardoCase.class);

	private static final DevRESYContextProvider DEV_RESY_CONTEXT = new DevRESYContextProvider();

	private transient LeonardoApplication fApplication;
	private List<Scenario> fScenarios;
	private List<Scenario> fEstimations;
	private Scenario fMainScenario;
	/** Flag that is true if the case is opened. */
	private transient boolean fOpened;
	/** Flag that is true as long as the case has never been saved. */
	private transient boolean fNeverSaved = true;
	private transient boolean isScenario;
	private long changedTimeStamp;

	private void addTotalizingInval() {
			// The version is stored on the case itself. Every other object here goes into the main
			// scenario.
			NamedString lVersion =  new NamedString("version",this);
			lVersion.setValue("25.4.2");
			addObject(lVersion);

			QuerySum lQuery =
				new QuerySum("totaldamagenors", fMainScenario, Queries.getAllDamagesQuery());
			lQuery.objectSpaceChanged();
			fMainScenario.addObject(lQuery); // must be added to main scenario

			TimelineSum lTimelineSum = new TimelineSum("damage", fMainScenario);
			lTimelineSum.objectSpaceChanged();
			fMainScenario.addObject(lTimelineSum);
			lTimelineSum.addOperand(lQuery, 1.0f);
			lTimelineSum.addOperand(fMainScenario.findObject("damageincrente"), 1.0f);
			lTimelineSum.setAttribute(
				"bezeichnung",
				"Gesamtschaden");

			// These four regress queries count only the harmed person from AC to MO. The regress
			// total below runs from AC to NOW.
			lQuery = new QuerySum(Queries.getTaggeldName("regress"), fMainScenario, Queries.getTaggeldAllQuery());
			fMainScenario.addObject(lQuery);
			lQuery.setPersonID("harmed");
			lQuery.setFromDate("AC");
			lQuery.setUserToDate("MO");

			lQuery = new QuerySum(Queries.getKapitalName("regress"), fMainScenario, Queries.getKapitalAllQuery());
			fMainScenario.addObject(lQuery);
			lQuery.setPersonID("harmed");
			lQuery.setFromDate("AC");
			lQuery.setUserToDate("MO");

			lQuery = new QuerySum(Queries.getRenteName("regress"), fMainScenario, Queries.getRenteAllQuery());
			fMainScenario.addObject(lQuery);
			lQuery.setPersonID("harmed");
			lQuery.setFromDate("AC");
			lQuery.setUserToDate("MO");

			lQuery = new QuerySum(Queries.getInsuranceKostenName("regress"), fMainScenario, Queries.getInsuranceKostenAllQuery());
			fMainScenario.addObject(lQuery);
			lQuery.setPersonID("harmed");
			lQuery.setFromDate("AC");
			lQuery.setUserToDate("MO");

			// regressdamagenors is created before anything that refers to it. Later sums find it
			// by name, so the order of these blocks matters.
			lTimelineSum = new TimelineSum("regressdamagenors", fMainScenario);
			lTimelineSum.addOperand(fMainScenario.findObject("regressiv"), 1.0f);
			lTimelineSum.addOperand(fMainScenario.findObject("regressuvg"), 1.0f);
			lTimelineSum.addOperand(fMainScenario.findObject("regressuvz"), 1.0f);
			lTimelineSum.addOperand(fMainScenario.findObject("regressmv"), 1.0f);
			lTimelineSum.addOperand(fMainScenario.findObject("regressbv"), 1.0f);
			lTimelineSum.addOperand(fMainScenario.findObject("regresskv"), 1.0f);
			lTimelineSum.addOperand(fMainScenario.findObject("regressother"), 1.0f);
			fMainScenario.addObject(lTimelineSum);
			lTimelineSum.setPersonID("harmed");
			lTimelineSum.setFromDate("AC");
			lTimelineSum.setUserToDate("NOW");

			lTimelineSum = new TimelineSum("regress", fMainScenario);
			lTimelineSum.addOperand(fMainScenario.findObject("regressdamagenors"), 1.0f);
			lTimelineSum.addOperand(fMainScenario.findObject("RSYearInsurances"), 1.0f);
			fMainScenario.addObject(lTimelineSum);
			lTimelineSum.setPersonID("harmed");
			lTimelineSum.setFromDate("AC");
			lTimelineSum.setUserToDate("NOW");

			// Only the total regress forces the billing date.
			lTimelineSum.setForceBillingDate(true);
			lTimelineSum.setAttribute(
				"bezeichnung",
				"Total regress");

			// The direct damage is total minus regress. For example, 100000 - 30000 = 70000.
			lTimelineSum = new TimelineSum("directdamagenors", fMainScenario);
			lTimelineSum.addOperand(fMainScenario.findObject("totaldamagenors"), 1.0f);
			lTimelineSum.addOperand(fMainScenario.findObject("regressdamagenors"), -1.0f);
			fMainScenario.addObject(lTimelineSum);


			lTimelineSum = new TimelineSum("directdamage", fMainScenario);
			lTimelineSum.addOperand(fMainScenario.findObject("directdamagenors"), 1.0f);
			lTimelineSum.addOperand(fMainScenario.findObject("rsdirectdamage"), 1.0f);
			fMainScenario.addObject(lTimelineSum);

			// dirgenug is genugtuung minus the regress damage. For example, 20000 - 30000 =
			// -10000, since nothing keeps it at zero.
			NamedSum lSum = new NamedSum("dirgenug", fMainScenario);
			lSum.addOperand(fMainScenario.findObject("genugtuung"), 1.0f);
			lSum.addOperand(fMainScenario.findObject("regressdamagenors"), -1.0f);
			fMainScenario.addObject(lSum);

			lQuery = new QuerySum("quoteddirectdamage", fMainScenario, Queries.getQuotedDirectQuery());
			fMainScenario.addObject(lQuery);

			lQuery = new QuerySum("quotedregress", fMainScenario, Queries.getQuotedRegressQuery());
			fMainScenario.addObject(lQuery);
			lQuery = new QuerySum("quoteddamage", fMainScenario, Queries.getQuotedTotalQuery());
			fMainScenario.addObject(lQuery);
			lQuery = new QuerySum("akontoharmed", fMainScenario, Queries.getAkontoHarmedQuery());
			fMainScenario.addObject(lQuery);
			lQuery = new QuerySum("akontoregress", fMainScenario, Queries.getAkontoRegressQuery());
			fMainScenario.addObject(lQuery);

			// genugtuung quota
			fMainScenario.addNamedQuota("genugtuung");
			// "genugtuung-dirquot" exists only after the genugtuung quota has been added above.
			lSum = new NamedSum("quoteddirectdamageplusgenug", fMainScenario);
			fMainScenario.addObject(lSum);
			lSum.addOperand(fMainScenario.findObject("quoteddirectdamage"), 1.0f);
			lSum.addOperand(fMainScenario.findObject("genugtuung-dirquot"), 1.0f);

			NamedZins directZins =
				new NamedZins("directzins", fMainScenario, "quoteddirectdamageplusgenug", true);
			directZins.setVerzinsen(true);
			fMainScenario.addObject(directZins);
			fMainScenario.addObject(new NamedZins("akontozins", fMainScenario, "akontoharmed", false));
			// The interest owed is direct interest minus a-conto interest. For example, 5000 -
			// 1200 = 3800.
			lSum = new NamedSum("geschzins", fMainScenario);
			fMainScenario.addObject(lSum);
			lSum.addOperand(fMainScenario.findObject("directzins"), 1.0f);
			lSum.addOperand(fMainScenario.findObject("akontozins"), -1.0f);

			fMainScenario.addLawyerDamageQuota();

			//Summen zum Berechnen der einzelnen Zwischentotale
			lSum = new NamedSum("directplus", fMainScenario);
			// Its operands must exist at this point: the lawyer quota is added just before, and
			// geschzins is built above.
			fMainScenario.addObject(lSum);
			lSum.addOperand(fMainScenario.findObject("quoteddirectdamage"), 1.0f);
			lSum.addOperand(fMainScenario.findObject(Queries.getQuotedDirectName("genugtuung")), 1.0f);
			lSum.addOperand(fMainScenario.findObject(Queries.getQuotedTotalName("lawyercosts")), 1.0f);
			lSum.addOperand(fMainScenario.findObject("geschzins"), 1.0f);

			lSum = new NamedSum("regressplus", fMainScenario);
			fMainScenario.addObject(lSum);
			lSum.addOperand(fMainScenario.findObject("quotedregress"), 1.0f);
			lSum.addOperand(fMainScenario.findObject(Queries.getQuotedRegressName("genugtuung")), 1.0f);

			lSum = new NamedSum("totalplus", fMainScenario);
			fMainScenario.addObject(lSum);
			lSum.addOperand(fMainScenario.findObject("directplus"), 1.0f);
			lSum.addOperand(fMainScenario.findObject("regressplus"), 1.0f);

			// The total after a-conto payments is totalplus minus akonto. For example, 250000 -
			// 40000 = 210000.
			lSum = new NamedSum("totalplusminusakonto", fMainScenario);
			fMainScenario.addObject(lSum);
			lSum.addOperand(fMainScenario.findObject("totalplus"), 1.0f);
			lSum.addOperand(fMainScenario.findObject("akonto"), -1.0f);

			lSum = new NamedSum("directplusminusakonto", fMainScenario);
			fMainScenario.addObject(lSum);
			lSum.addOperand(fMainScenario.findObject("directplus"), 1.0f);
			lSum.addOperand(fMainScenario.findObject("akontoharmed"), -1.0f);

			lSum = new NamedSum("totalminusakonto", fMainScenario);
			fMainScenario.addObject(lSum);
			lSum.addOperand(fMainScenario.findObject("quoteddamage"), 1.0f);
			lSum.addOperand(fMainScenario.findObject("akonto"), -1.0f);

			lSum = new NamedSum("directminusakonto", fMainScenario);
			fMainScenario.addObject(lSum);
			lSum.addOperand(fMainScenario.findObject("quoteddirectdamage"), 1.0f);
			lSum.addOperand(fMainScenario.findObject("akontoharmed"), -1.0f);

			lSum = new NamedSum("regressminusakonto", fMainScenario);
			fMainScenario.addObject(lSum);
			lSum.addOperand(fMainScenario.findObject("regressplus"), 1.0f);
			lSum.addOperand(fMainScenario.findObject("akontoregress"), -1.0f);

			// the income quota gets the income RS quota as its dependent quota
			fMainScenario.addNamedQuota("damageincome");
			// The quota is fetched right after it is created, but its dependent quota is set only
			// after addIncomeRSQuota.
			NamedQuota lQuota =
				(NamedQuota)
				fMainScenario.findObject(Queries.getQuotaName("damageincome"));
			fMainScenario.addNamedQuota("damagehouse");
			fMainScenario.addNamedQuota("damagekosten");
			fMainScenario.addNamedQuota("damagebetr");
			addIncomeRSQuota();
			lQuota.setDependentQuotaID(Queries.getQuotaName("damageincrente"));
			fMainScenario.queryFurtherDamagesSimple();
			fMainScenario.queryFurtherDamagesComplex();

			// Each regress insurance gets a percentage, matching the seven insurances added before
			// this method runs.
			addRegressPercentage("regressiv");
			addRegressPercentage("regressuvg");
			addRegressPercentage("regressuvz");
			addRegressPercentage("regressmv");
			addRegressPercentage("regressbv");
			addRegressPercentage("regresskv");
			addRegressPercentage("regressother");
			fMainScenario.addRegressZinsItems();
	}

	private void addZinsfuss() {
		NamedFloat lZinsfussContainer = new NamedFloat("zinsfuss", fMainScenario);
		lZinsfussContainer.setValue(getLeonardoApplication().getDefaultZinsfuss());
		fMainScenario.addObject(lZinsfussContainer);
	}

	@Override
	public void childChanged() {
		// childChanged marks the case dirty and stores the time of the change. close later checks
		// that dirty flag.
		fChanged = true;
		this.changedTimeStamp = System.currentTimeMillis();
	}

	public void close(ObjectSpaceFrame view) {
		close(view, false);
	}

	/**
	 * Closes this LeonardoCase. Prompts for save if the case was modified. Closing the case means to dispose of all the scenarios and views
	 * that belong to this case. If the user aborts the case closing process, nothing gets disposed of.
	 */
	public void close(ObjectSpaceFrame view, boolean isCompareCases) {
		boolean aborted = false;
		boolean saveDone = false;
		boolean isMultipleCase = fApplication.isMultipleCase(this);
		try {
			boolean hasLicense = fApplication.hasLicense();
			// A return inside this try still runs the finally block with aborted false. An
			// unchanged case, or any case while no license is present, is therefore closed and
			// unlocked without a prompt.
			if (!fChanged || !hasLicense) {
				return;
			}

			// The alert's owner is the given view, else the first open view, else the active view.
			java.awt.Frame lView;
			if (view != null) {
				lView = view;
			} else {
				lView = getFirstOpenView();
			}
			if (lView == null) {
				lView = getActiveView();
			}

			// On an unconditional quit the normal prompt is skipped. Whatever the forced-exit save
			// returns, aborted stays false, so the case is always closed afterwards.
			if (fApplication.isUnconditionalQuit()) {
				saveDone = saveBeforeForcedExit(lView);
				return;
			}

			// prompt for save
			int lResult = LeoAlert.showUnsavedChangesAlert(lView, getName(), fApplication.isQuitting());

			// save the case, if appropriate
			switch (lResult) {
				case 0:
				{
					{
						// Every path that sets aborted also calls abortQuit. This keeps a running
						// quit from going on once the user has been sent back to fix or save the
						// case.
						try {
							boolean doSave = isWriteable();

							DocumentWindow dw = null;

							if (lView instanceof DocumentWindow) {
								dw = (DocumentWindow) lView;

								ObjectSpacePanel panel = dw.getCurrentPanel();
								if (panel!=null && (panel instanceof Zinsen || panel instanceof GeldleistungDeathPanel) &&!panel.validateInputs(true)) {
									LeoAlert.showErrorAlert(lView, "cannotsave", null, null,null);
									panel.validateInputs(false); // again to display error
									aborted = true;
									fApplication.abortQuit();

									return;
								}

								// A writeable case is not saved while the harmed person's sex is
								// unset. The mask is switched to the persons page and the alert
								// focuses the sex field when the current panel offers one.
								if (doSave) {
								// check has harmedSex
									NamedObject harmedSex= findObject("harmed.sex");
									Integer value=(Integer) harmedSex.getValue();
									// 2 means that no sex has been entered
									if (value == 2) {
										((DocumentWindow) lView).setCurrentMask("input.basic.persons");
										Component focusableComp =null;
										if (panel instanceof BasicDataPanel) 
											focusableComp = ((BasicDataPanel) panel).getHarmedSex();
										else if (panel instanceof BasicDataPanelD) 
											focusableComp = ((BasicDataPanelD) panel).getHarmedSex();
										LeoAlert.showErrorAlert(((DocumentWindow) lView).getRootPane(), "mustinputharmedsex", null, null,focusableComp);

										aborted= true;
										fApplication.abortQuit();
										return;
									}
								}
							}
							// A failed in-place save counts as an abort, so the views and the lock
							// are kept.
							if (doSave) {
								saveDone = save();
								if (!saveDone) {
									aborted = true;
									fApplication.abortQuit();
								}
							}
							else {
								// A case that is not writeable goes through save-as. A cancelled
								// save-as aborts the close, and a completed one counts as saved.
								aborted = ((DocumentWindow) lView).handleSaveAs(false, true, true);
								saveDone = !aborted;
								if (aborted) fApplication.abortQuit();
								return;
							}
						} catch (IOException e) {
							LeoAlert.ioAlert(lView, e);
						}
					}
					// doFinallyForClose is executed in the finally block
					return;
				}
				// Changes are discarded here and the finally block closes the case.
				case 1:
					handleCloseWithoutSave();
					break;
				case 2:
					aborted = true;
					fApplication.abortQuit();
					// doFinallyForClose is executed in the finally block
					return;
				// Any other result returns without aborting, so it closes the case the same way as
				// discarding.
				default:
					return;
			}
		} finally {
			doFinallyForClose(isCompareCases, aborted, saveDone, isMultipleCase);
		}
	}

	private boolean saveBeforeForcedExit(Frame view) {
		// For each of these alerts, a result of 0 counts as the confirming answer.
		return new SaveBeforeForcedExit(
				() -> LeoAlert.showUnsavedChangesAlertYesNoOnly(view, getName(), true) == 0,
				() -> saveInPlaceOrElsewhere(view),
				() -> LeoAlert.showCaseNotSavedBeforeExitAlert(view, getName()) == 0,
				this::handleCloseWithoutSave)
			.resolve();
	}

	private boolean saveInPlaceOrElsewhere(Frame view) {
		try {
			return isWriteable() ? save() : saveElsewhere(view);
		} catch (IOException | RuntimeException | Error e) {
			LOGGER.error(() -> "Saving " + getPath() + " before the forced exit failed", e);
			return false;
		}
	}

	private boolean saveElsewhere(Frame view) {
		// Name, personal path and suffix are captured before saveAs and put back when nothing was
		// saved. A cancelled or failed choice thus leaves the case pointing at its previous file.
		String name = getName();
		String directory = getPersonalPath();
		String suffix = getFileSuffix();
		// The proposed target is the application's document path plus the case name with a ".leon"
		// suffix. dw is null when the view is not a DocumentWindow.
		boolean saved = LeoAlert.chooseCaseFileToSaveBeforeExit(view, Path.of(getLeonardoApplication().getDocumentPath(), name + ".leon"))
			.map(target -> saveAs(view instanceof DocumentWindow dw ? dw : null, keepingEverythingIn(target)))
			.orElse(false);
		if (!saved) {
			setName(name);
			setPersonalPath(directory);
			setFileSuffix(suffix);
		}
		return saved;
	}

	private static List<Object> keepingEverythingIn(Path target) {
		Boolean keep = Boolean.TRUE;
		Boolean askWhetherToKeepTheLegacyFile = Boolean.FALSE;
		// This is the argument list saveAs expects: six entries with the target path at index 3,
		// an empty list, and a final flag. Only the legacy-file question is switched off.
		return List.of(
			List.of(keep, keep, askWhetherToKeepTheLegacyFile, target.toString(), keep, keep),
			List.of(),
			keep);
	}

	private void doFinallyForClose(boolean isCompareCases, boolean aborted, boolean saveDone, boolean isMultipleCase) {
		// An aborted close leaves everything as it was: views, object space, open flag and file
		// lock.
		if (!aborted) {
			// A case shared by several entries is not reported as closed, and it keeps its object
			// space and lock.
			if (!isMultipleCase) {
				getLeonardoApplication().caseClosed(this);

				fOpened = false;
			}

			// when comparing cases the views stay open
			if (!isCompareCases) {
				closeAllViews();
			}

			if (!isMultipleCase) {
				resetObjectSpace();
			}

			if (fChanged) {
				// The case manager row is redrawn only for changed cases. The second argument is
				// true when no save happened.
				getLeonardoApplication().redrawTableCaseManager(this, !saveDone);
			}

			try {
				if (!isMultipleCase) {
					unlockResource();
				}
			} catch (IOException e) {
				LOGGER.error(e);
			}
		}
	}

	private void handleCloseWithoutSave() {
		// A case that was never saved is dropped from the application's documents when its changes
		// are discarded.
		if (fNeverSaved) {
			fApplication.removeDocument(this);
		}
		if (isScenario) {
			removeUnsavedScenarios();
		}
	}

	public void closeAllOtherViews(DocumentWindow dw) {
		Scenario lScenario = getMainScenario();
		try {
			// close all other scenario views
			if (lScenario.getView() != null && lScenario.getView() != dw) {
				lScenario.closeView();
			}
			// This loop stops at the first exception. closeAllViews instead catches per scenario
			// so that one failure does not keep later views open.
			for (Scenario scenario : fScenarios) {
				if (scenario.getView() != dw) {
					scenario.closeView();
				}
			}
		} catch (Exception e) {
			LeoAlert.verboseInternalError(getActiveView(), e);
		}
	}

	/**
	 * The main scenario view is closed first, then every scenario and every estimation view, each
	 * in its own try.
	 */
	private void closeAllViews() {
		// close all scenario views
		try {
			if (fMainScenario.getView() != null) {
				fMainScenario.closeView();
			}
		} catch (Exception e) {
			LeoAlert.verboseInternalError(getActiveView(), e);
		}
		for (Scenario scenario : fScenarios) {
			try {
				scenario.closeView();
			} catch (Exception e) {
				LeoAlert.verboseInternalError(getActiveView(), e);
			}
		}
		for (Scenario scenario : fEstimations) {
			try {
				scenario.closeView();
			} catch (Exception e) {
				LeoAlert.verboseInternalError(getActiveView(), e);
			}
		}
	}

	public void createDeathSpace() throws ObjectDeclaredTwiceError, ObjectNotDeclaredError {
		// The dev context is applied before the reset, and the insurances are added before
		// addTotalizingDeath.
		applyDevResyContext(DEV_RESY_CONTEXT.forNewDeath());
		resetObjectSpace();
		addRechnungsgrundlagen(3);
		addZinsfuss();

		addBasicDataDeath();
		addIncomeDamageDeath();
		addRentenDamageDeath();
		addKonkretDamageDeath();
		addFurtherDamageDeath();
		addHouseholdDeath();
		addLawyerDamage();
		addGenugtuungDamage();
		addAKonto();

		fMainScenario.addKeineAnrechnungDeath();


		addLeo05Fields();
		addZinsenBisField();

		// These seven regress objects must exist before the totals are built, because the
		// totalizing step looks them up by name.
		addInsurance("regressiv", "AHV/IV");
		addInsurance("regressuvg", "UVG");
		addInsurance("regressuvz", "UVGZ");
		addInsurance("regressmv", "MV");
		addInsurance("regressbv", "BV");
		addInsurance("regresskv", "KV");
		addInsurance("regressother", "Weitere");

		addTotalizingDeath();
		addDeathNodesListeners();

		addKorrekturfaktorenBisherigerScahden();
		addKapitalisierungsfaktorAbzugMortality();
		addKapitalisierungsfaktorAbzugActivity();
		addConsiderReductions();

		ensureDeathObjects();
	}

	public void createInvaliditySpace() throws ObjectDeclaredTwiceError, ObjectNotDeclaredError {
		applyDevResyContext(DEV_RESY_CONTEXT.forNewInvalidity());
		resetObjectSpace();
		addRechnungsgrundlagen(3);
		addZinsfuss();

		fMainScenario.addEstimationInval();
		fMainScenario.addEstimationInvalPart2();
		fMainScenario.addEstimationRechnungsgrundlagen(3);

		addBasicDataInval();
		addIncomeDamageInval();
		addHouseholdInval();
		addCostsDamage();
		addLawyerDamage();
		addGenugtuungDamage();
		addAKonto();
		addBetreuungDamage();

		fMainScenario.addKeineAnrechnungInval();


		addLeo05Fields();
		addZinsenBisField();

		// These seven regress objects must exist before addTotalizingInval, because it finds them
		// by name and adds them as operands.
		addInsurance("regressiv", "AHV/IV");
		addInsurance("regressuvg", "UVG");
		addInsurance("regressuvz", "UVGZ");
		addInsurance("regressmv", "MV");
		addInsurance("regressbv", "BV");
		addInsurance("regresskv", "KV");
		addInsurance("regressother", "Weitere");

		addTotalizingInval();

		ensureInvalidityObjects();
	}

}
