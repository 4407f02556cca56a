/*
 * Routes a task from the task list to the place in the document window where it can be handled,
 * and decides whether a task still needs attention. openLink cleans the mask hint, opens a wizard
 * for known task ids and handles "extendedEndeAnrechenbarkeitMasks" ids. Otherwise it looks the
 * hint up in the static masksMap, which is filled once with German and French tree paths. It then
 * switches the window's mask and lets a panel-specific helper pick the section from the path's
 * ending. isCompleted reads the ObjectSpaceManager, often through calculators or wizards built
 * with a null owner, and idToLink builds a task's display link.
 */
package ifactory.leonardo.gui.dialogs;
import ag.leonardo.leonardo.utils.LeoDateUtils;
import ag.leonardo.leonardo.bfssake.BfsSakeHilfsrechner;
import ag.leonardo.leonardo.utils.LeoKeineAnrechnungUtils;
import ag.leonardo.leonardo.utils.LeoTimestampAndChangedUtils;
import ag.leonardo.leonardo.utils.TimestampAndChangedInfo;
import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import ifactory.leonardo.gui.masks.input.death.AusErwerbWizard;
import ifactory.leonardo.gui.dialogs.renteninput.uvgiv.UvgivInputRechner;
import ifactory.leonardo.gui.dialogs.renteninput.uvgiv.DeathUvgInputRechner;
import ifactory.leonardo.gui.dialogs.renteninput.ivahv.IvInputRechnerDialog;
import ifactory.leonardo.gui.dialogs.renteninput.ivahv.DeathAhvInputRechnerDialog;
import ifactory.leonardo.gui.dialogs.renteninput.bv.death.DeathBvInputRechnerDialog;
import ifactory.leonardo.gui.dialogs.renteninput.bv.BvInputRechnerDialog;
import ifactory.leonardo.gui.CitationPanel;
import ifactory.leonardo.gui.masks.input.death.BasicDataPanelD;
import ifactory.leonardo.gui.masks.input.HouseholdAbstractPanel;
import ifactory.leonardo.gui.masks.input.death.DeathPaymentKindPanel;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.masks.input.death.GeldleistungDeathPanel;
import ifactory.leonardo.gui.masks.input.death.HouseholdDeathPanel;
import ifactory.leonardo.gui.masks.input.invalidity.BasicDataPanel;
import ifactory.leonardo.gui.masks.input.death.InsuranceDeathPanel;
import ifactory.leonardo.gui.masks.input.invalidity.DamagePositionsIncomePanel;
import ifactory.leonardo.gui.masks.input.invalidity.ErwerbsausfallWizard;
import ifactory.leonardo.gui.masks.input.invalidity.InsurancePanel;
import ifactory.leonardo.gui.masks.input.invalidity.PaymentKindPanel;
import ifactory.leonardo.gui.masks.report.ConcreteReportDeathPanel;
import ifactory.leonardo.gui.masks.report.EntireHouseholdDamagePanel;
import ifactory.leonardo.gui.masks.report.EntireIncomeDamagePanel;
import ifactory.leonardo.gui.masks.report.FutureBetreuungPanel;
import ifactory.leonardo.gui.masks.report.FutureCostsPanel;
import ifactory.leonardo.gui.masks.report.FutureHouseholdPanel;
import ifactory.leonardo.gui.masks.report.FutureIncomeDamagePanel;
import ifactory.leonardo.gui.masks.report.HouseholdReportDeathPanel;
import ifactory.leonardo.gui.masks.report.IncomeReportDeathPanel;
import ifactory.leonardo.gui.masks.report.PastBetreuungPanel;
import ifactory.leonardo.gui.masks.report.PastCostsPanel;
import ifactory.leonardo.gui.masks.report.PastHouseholdPanel;
import ifactory.leonardo.gui.masks.report.PastIncomeDamagePanel;
import ifactory.leonardo.gui.masks.report.PensionReportDeathPanel;
import ifactory.leonardo.gui.masks.report.RentenschadenIncomeDamagePanel;
import ifactory.leonardo.gui.masks.report.TSRegress;
import ifactory.leonardo.gui.masks.report.VLLeistungsUebersicht;
import ifactory.leonardo.gui.masks.report.WSPFuturePanel;
import ifactory.leonardo.gui.masks.report.WSPPastPanel;
import java.util.Date;
import java.util.Calendar;
import java.util.ArrayList;
import ifactory.leonardo.model.LeoAttrConstants;
import ifactory.leonardo.model.TimelinePeriod;
import ifactory.leonardo.model.Queries;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.NamedAufgabe;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.NamedString;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.LeonardoCase;
import java.awt.Component;
import java.util.HashMap;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JToggleButton;
import javax.swing.JPanel;

/**
 * Opens the links associated with tasks.
 */
public class AufgabenUtils {

	/**
	 * Task ids compared in openLink's switch. isCompleted and idToLink test the same ids with
	 * string literals that have the same text, so a value changed here must also be changed in
	 * those literals, or the three methods stop agreeing on a task.
	 */
	public static final String AUFGABE_OVERLAPPING_IV_TAGGELD = "aufgabeOverlappingIvTaggeld";
	public static final String AUFGABE_IV_RENTE_CHANGED = "aufgabeIvRenteChanged";
	public static final String AUFGABE_IV_13AHV_IN_WIZARD = "aufgabeIv13AhvInWizard";
	public static final String AUFGABE_AHV_13AHV_IN_WIZARD = "aufgabeAhv13AhvInWizard";
	public static final String AUFGABE_IV_13AHV_CHANGED = "aufgabeIv13AhvChanged";
	public static final String AUFGABE_AHV_RENTE_CHANGED = "aufgabeAhvRenteChanged";
	public static final String AUFGABE_UVG_RENTE_CHANGED = "aufgabeUvgRenteChanged";
	public static final String AUFGABE_DEATH_UVG_RENTE_CHANGED = "aufgabeDeathUvgRenteChanged";
	public static final String AUFGABE_IV_NOT_AKTUALISIERT = "aufgabeIvNotAktualisiert";
	public static final String AUFGABE_AHV_NOT_AKTUALISIERT = "aufgabeAhvNotAktualisiert";
	public static final String AUFGABE_IV_IN_BV_NOT_AKTUALISIERT = "aufgabeIvInBvNotAktualisiert";
	public static final String AUFGABE_UVG_MV_IN_BV_NOT_AKTUALISIERT = "aufgabeUvgMvInBvNotAktualisiert";
	public static final String AUFGABE_IV_UVG_MV_IN_BV_NOT_AKTUALISIERT = "aufgabeIvUvgMvInBvNotAktualisiert";
	public static final String AUFGABE_ERWERBSAUSFALL_FAMILIENZULAGEN_CHANGED = "aufgabeErwerbsausfallFamilienzulagenChanged";
	public static final String AUFGABE_RENTENSCHADEN_EXAKT_CHANGED = "aufgabeRentenschadenExaktChanged";
	/**
	 * Path segments and message keys with the same text as literals used by the navigation helpers
	 * and fill methods. For example, ERGEBNISSE_FRENCH holds the same key that the French fill
	 * methods pass to LeonardoMessages.getString to build the first segment of each report path.
	 */
	private static final String FUER = "FUER";
	private static final String RESPONSABILITE = "RESPONSABILITE";
	private static final String INTERETS = "INTERETS";
	private static final String ERGEBNISSE_SLASH_AUS_SPACE = "Ergebnisse/Aus ";
	private static final String SLASH_DOMMAGE_DOMESTIQUE_SLASH = "/Dommage domestique/";
	private static final String SLASH_DOMMAGE_SLASH_SOUTIEN_EN_SPACE = "/Dommage/Soutien en ";
	private static final String SLASH_PRESTATIONS_D_ASSURANCE_SLASH = "/Prestations d'assurance/";
	private static final String ERGEBNISSE_SLASH_KOSTEN_SLASH = "Ergebnisse/Kosten/";
	private static final String ERGEBNISSE_SLASH_ERWERBSAUSFALL_SLASH = "Ergebnisse/Erwerbsausfall/";
	private static final String ERGEBNISSE_SLASH_VERSICHERUNGSLEISTUNGEN_SLASH = "Ergebnisse/Versicherungsleistungen/";
	private static final String ERGEBNISSE_SLASH_BETREUUNGSSCHADEN_SLASH = "Ergebnisse/Betreuungsschaden/";
	private static final String SLASH_VERSICHERUNGSLEISTUNGEN = "/Versicherungsleistungen";
	private static final String SLASH_DIREKTSCHADEN = "/Direktschaden";
	private static final String SLASH_REGRESS = "/Regress";
	private static final String SLASH_GRAFIK = "/Grafik";
	private static final String SLASH_SOUTIEN_EN_SPACE = "/Soutien en ";
	private static final String ERGEBNISSE_SLASH_WEITERER_SCHADEN_SLASH = "Ergebnisse/Weiterer Schaden/";
	private static final String MILITAERVERSICHERUNG = "MILITAERVERSICHERUNG";
	private static final String EINGABEN_SLASH_VERSICHERUNGSLEISTUNGEN_SLASH = "Eingaben/Versicherungsleistungen/";
	private static final String INDEMNITE_JOURNALIERE = "INDEMNITE_JOURNALIERE";
	private static final String SLASH_AUTRE_DOMMAGE_SLASH = "/Autre dommage/";
	private static final String PASSE = "PASSE";
	private static final String SLASH_PRESTATIONS_D_ASSURANCE = "/Prestations d'assurance";
	private static final String SLASH_DOMMAGE_D_ASSISTANCE_SLASH = "/Dommage d'assistance/";
	private static final String SLASH_DOMMAGE_DIRECT = "/Dommage direct";
	private static final String SLASH_RECOURS = "/Recours";
	private static final String SLASH_GRAPHIQUE = "/Graphique";
	private static final String SLASH_PERTE_DE_GAIN_SLASH = "/Perte de gain/";
	private static final String HILFLOSENENTSCHAEDIGUNG = "HILFLOSENENTSCHAEDIGUNG";
	private static final String DINVALIDITE = "DINVALIDITE";
	private static final String PREVOYANCE = "PREVOYANCE";
	private static final String ESPECE = "ESPECE";
	private static final String HAUSHALTSFUEHRUNG = "HAUSHALTSFUEHRUNG";
	private static final String EINGABEN_SLASH_SCHADEN_SLASH_VERSORGUNG_AUS_SPACE = "Eingaben/Schaden/Versorgung aus ";
	private static final String LEISTUNGSUEBERSICHT = "LEISTUNGSUEBERSICHT";
	private static final String ZUKUENFTIG = "ZUKUENFTIG";
	private static final String SLASH_FRAIS_SLASH = "/Frais/";
	private static final String ERGEBNISSE_FRENCH = "ERGEBNISSE_FRENCH";
	private static final String PERIODS_FRENCH = "PERIODS_FRENCH";
	private static final String PAST_FRENCH = "PAST_FRENCH";
	private static final String SPACE_LEISTUNGEN = " Leistungen";
	private static final String ZUKUENFTIGE = "ZUKUENFTIGE";
	private static final String UEBERSICHT_FRENCH = "UEBERSICHT_FRENCH";
	private static final String UEBERSICHT = "UEBERSICHT";
	private static final String EINGABEN_FRENCH = "EINGABEN_FRENCH";
	private static final String VERSORGUNGSAUSFALL = "Versorgungsausfall";
	/**
	 * Message keys for payment-kind labels, and mask ids, with the same text as the literals later
	 * passed to DialogMessages.getString and setCurrentMask. INSURANCES_PAYMENT_TAGGELD, for
	 * example, has the same text as the key openUvgTaggeldWizard resolves to find the
	 * daily-allowance button.
	 */
	private static final String INSURANCES_PAYMENT_DENOMINATION_INVALID = "insurances.payment.denomination.invalid";
	private static final String INSURANCES_PAYMENT_TAGGELD = "insurances.payment.kind.daily";
	private static final String REPORTS_INCOMEDAMAGE_RENTENSCHADEN = "reports.incomedamage.rentenschaden";
	private static final String REPORTS_HOUSEHOLDSUPPLY = "reports.householdsupply";
	private static final String REPORTS_MONEYSUPPLY_CONCRETE = "reports.moneysupply.concrete";
	private static final String REPORTS_MONEYSUPPLY_PENSION = "reports.moneysupply.pension";
	private static final String REPORTS_MONEYSUPPLY_INCOME = "reports.moneysupply.income";
	private static final String REPORTS_INCOMEDAMAGE_ENTIRE = "reports.incomedamage.entire";
	private static final String REPORTS_HOUSEHOLDDAMAGE_PAST = "reports.householddamage.past";
	private static final String REPORTS_FURTHERDAMAGE_FUTURE = "reports.furtherdamage.future";
	private static final String REPORTS_FURTHERDAMAGE_PAST = "reports.furtherdamage.past";
	private static final String REPORTS_INCOMEDAMAGE_PAST = "reports.incomedamage.past";
	private static final String REPORTS_INCOMEDAMAGE_FUTURE = "reports.incomedamage.future";
	private static final String REPORTS_HOUSEHOLDDAMAGE_ENTIRE = "reports.householddamage.entire";
	private static final String INPUT_INSURANCES_IVAHV = "input.insurances.ivahv";
	private static final String INPUT_INSURANCES_UVG = "input.insurances.uvg";
	private static final String INPUT_INSURANCES_PENSION = "input.insurances.pension";
	private static final String INPUT_INSURANCES_UVGZ = "input.insurances.uvgz";
	private static final String INPUT_INSURANCES_HEALTH = "input.insurances.health";
	private static final String INPUT_INSURANCES_MILITARY = "input.insurances.military";
	private static final String INPUT_INSURANCES_FURTHER = "input.insurances.further";
	private static final String INPUT_DAMAGES_MONEYSUPPLY = "input.damages.moneysupply";
	private static final String INPUT_DAMAGES_INCOME = "input.damages.income";
	private static final String INPUT_DAMAGES_HOUSEHOLDSUPPLY = "input.damages.householdsupply";
	private static final String REPORTS_INSURANCES_LEISTUNGEN = "reports.insurances.leistungen";
	private static final String REPORTS_INSURANCES_REGRESS = "reports.insurances.regress";
	private static final String REPORTS_BETREUUNGDAMAGE_FUTURE = "reports.betreuungdamage.future";
	private static final String REPORTS_BETREUUNGDAMAGE_PAST = "reports.betreuungdamage.past";
	private static final String REPORTS_COSTS_FUTURE = "reports.costs.future";
	private static final String REPORTS_COSTS_PAST = "reports.costs.past";
	/**
	 * German and French section labels, in pairs such as VERSICHERUNGSLEISTUNGEN and
	 * PRESTATIONS_D_ASSURANCE, that the navigation helpers test as path endings. A path is
	 * accepted when it ends with either language's label.
	 */
	private static final String PERTE_DE_SOUTIEN = "Perte de soutien";
	private static final String RENTENSCHADEN = "Rentenschaden";
	private static final String DOMMAGE_DE_RENTES = "Dommage de rentes";
	private static final String GRAPHIQUE = "Graphique";
	private static final String GRAFIK = "Grafik";
	private static final String RECOURS = "Recours";
	private static final String REGRESS = "Regress";
	private static final String DOMMAGE_DIRECT = "Dommage direct";
	private static final String DIREKTSCHADEN = "Direktschaden";
	private static final String PRESTATIONS_D_ASSURANCE = "Prestations d'assurance";
	private static final String VERSICHERUNGSLEISTUNGEN = "Versicherungsleistungen";
	/**
	 * Maps a normalized task hint to the mask name passed to setCurrentMask. It is filled by
	 * fillMasksMap before each lookup.
	 *
	 * Maps a mask prefix that ends with the child pension label ("...Kinderrente" or "...Rente
	 * pour enfant") to the mask name passed to setCurrentMask. Only doKinderrenteNavigation reads
	 * it, and a missing key yields null.
	 *
	 * Shared by every fill method and never cleared here, so each put adds an entry or replaces one
	 * for the life of the class. HashMap is unsynchronized, so filling and reading from different
	 * threads needs outside coordination. Keys compare by String equality, so a path matches only
	 * when every slash, space and letter is identical.
	 *
	 * Maps German and French report and insurance path labels to their mask keys.
	 *
	 * Maps the tree path of a task to the name of the mask that shows it
	 *
	 * Static and shared by every caller. Keys are tree paths that mix localized message texts with
	 * literal French segments, and values are mask ids. Putting a key again replaces its earlier
	 * value.
	 */
	private static HashMap<String, String> masksMap = new HashMap<>();

	/**
	 * The constructor is private and empty, so the class cannot be instantiated. Every member is
	 * static and is reached through the class name.
	 */
	private AufgabenUtils() {
	}

	/**
	 * Open the link associated with a task.
	 * The navigation is sometimes further supported by the mask provided in the hints.
	 *
	 * @param idString the id the of the task.
	 * @param owner    the parent.
	 * @param mask     the task hint that defines the mask.
	 */
	public static void openLink(String idString, JFrame owner, String mask) {

		// mask must not be null, because removeHtmlFromMask calls startsWith on it straight away
		// and a null hint throws NullPointerException before any navigation. For example,
		// "<html><u>Eingaben/Schaden/Kosten</u></html>" becomes the plain tree path
		// "Eingaben/Schaden/Kosten".
		mask = removeHtmlFromMask(mask);
		// This runs after the HTML strip because a wrapped hint starts with "<html><u>" rather
		// than "LEONARDO_", and would keep its prefix if the two steps were swapped. For example,
		// "LEONARDO_X/Eingaben/Schaden/Kosten" becomes "Eingaben/Schaden/Kosten".
		mask = removeLeonardoPrefix(mask);

		// Switching on a null idString throws NullPointerException. No case returns, so once a
		// wizard has been opened, the "extendedEndeAnrechenbarkeitMasks" check and the masksMap
		// lookup below still run with the same cleaned mask.
		switch (idString) {
			// Every case hands owner to a helper that casts it to DocumentWindow. A different
			// JFrame therefore makes the task link throw ClassCastException instead of doing
			// nothing.
			case AUFGABE_RENTENSCHADEN_EXAKT_CHANGED:
				openRentenschadenExakt(owner);
				break;
			// These two ids have no constant in this class. Both lead to the household-supply
			// mask, where openSake shows the SAKE button panel of the HouseholdDeathPanel.
			case "aufgabeNotifySake2016ViRemoval":
			case "aufgabeNotifySake2020ViRemoval":
				openSake(owner);
				break;
			// Both the 13th-AHV-in-wizard id and the rente-changed id for IV open the same IV
			// wizard, with the invalidity pension button selected first.
			case AUFGABE_IV_13AHV_IN_WIZARD:
			case AUFGABE_IV_RENTE_CHANGED:
				openIvWizard(owner);
				break;
			// The AHV pair mirrors the IV pair above. It opens the AHV mask on an
			// InsuranceDeathPanel and selects a widow, widower or orphan button before the wizard
			// starts.
			case AUFGABE_AHV_13AHV_IN_WIZARD:
			case AUFGABE_AHV_RENTE_CHANGED:
				openAhvWizard(owner);
				break;
			// AUFGABE_IV_NOT_AKTUALISIERT shares the UVG wizard with the UVG rente-changed id.
			// idToLink also links both to the UVG mask.
			case AUFGABE_UVG_RENTE_CHANGED:
			case AUFGABE_IV_NOT_AKTUALISIERT:
				openUvgWizard(owner);
				break;
			// The Taggeld overlap task opens the UVG mask with the daily-allowance button clicked,
			// rather than the invalidity pension button that openUvgWizard looks for.
			case AUFGABE_OVERLAPPING_IV_TAGGELD:
				openUvgTaggeldWizard(owner);
				break;
			case AUFGABE_IV_IN_BV_NOT_AKTUALISIERT:
				// The cast throws ClassCastException for any JFrame that is not a DocumentWindow.
				// dw is declared here at switch-block scope, so the next case may only assign it
				// again, not declare it anew.
				DocumentWindow dw = (DocumentWindow) owner;
				openTheBvWizard(owner, dw);
				break;
			case AUFGABE_UVG_MV_IN_BV_NOT_AKTUALISIERT:
			case AUFGABE_IV_UVG_MV_IN_BV_NOT_AKTUALISIERT:
				// This reuses the dw variable declared in the previous case. Java lets a later
				// case see it but requires a fresh assignment before use.
				dw = (DocumentWindow) owner;
				openTheBvWizard(owner, dw);
				break;
			// AUFGABE_AHV_NOT_AKTUALISIERT goes to the death-case UVG wizard, which scans
			// InsuranceDeathPanel buttons instead of the invalidity payment kinds.
			case AUFGABE_DEATH_UVG_RENTE_CHANGED:
			case AUFGABE_AHV_NOT_AKTUALISIERT:
				openDeathUvgWizard(owner);
				break;
			case AUFGABE_ERWERBSAUSFALL_FAMILIENZULAGEN_CHANGED:
				DocumentWindow docWin = (DocumentWindow) owner;
				// The document's timestamp and changed information are captured before the wizard
				// opens. They are written back afterwards, once the wizard-opening call has
				// returned.
				TimestampAndChangedInfo timestampAndChangedInfo = LeoTimestampAndChangedUtils.getTimestampAndChangedInfo(docWin.getManager());
				// casekind 1 opens the money-supply mask with its GeldleistungDeathPanel. Any
				// other value, including 0, opens the income mask with DamagePositionsIncomePanel.
				// isCompleted makes the same split with the test casekind == 0.
				if (docWin.getDocument().findInteger("casekind") == 1) {
					openAusErwerbWizardForFamilienzulagen(owner);
				} else {
					openErwerbsausfallWizardForFamilienzulagen(owner);
				}
				// The state captured above is written back here. The restore is not in a finally
				// block, so an exception thrown while the wizard opens skips it.
				LeoTimestampAndChangedUtils.restoreTimestampAndChanged(docWin.getManager(), timestampAndChangedInfo);
				break;
			// Ids not listed open no wizard and go straight to the
			// "extendedEndeAnrechenbarkeitMasks" check and the mask lookup.
			default:
		}

		// ids of the form "extendedEndeAnrechenbarkeitMasks-<part>-<part>" lead to the "keine Anrechnung" navigation
		if (idString.startsWith("extendedEndeAnrechenbarkeitMasks")) {
			// Splitting on "-" turns "extendedEndeAnrechenbarkeitMasks-X-Y" into three parts, with
			// X at index 1 and Y at index 2. If X or Y itself contains a dash, the split yields
			// more than three parts.
			String[] parts = idString.split("-");
			// Any other part count skips this branch, so such an id falls through to the masksMap
			// lookup with the mask hint.
			if (parts.length == 3) {
				navigateToKeineAnrechnung(owner, parts);
				// The return keeps a handled id away from the masksMap lookup, so the insurance
				// mask chosen here is not replaced by another one.
				return;
			}
		}

		// opening the mask path based on find mask
		fillMasksMap();
		// The lookup is an exact String match. An unknown or slightly different path, including
		// one with an extra space, yields null and reaches the child-pension prefix test instead.
		String leoMask = masksMap.get(mask);

		// A known path switches the mask first. The panel-type navigators then choose the section
		// on that mask from the path's ending.
		if (leoMask != null) {
			navigateToMask(owner, mask, leoMask);
		} else if (mask.startsWith("Eingaben/Versicherungsleistungen/IV/AHV/Kinderrente") ||
			mask.startsWith("Eingaben/Versicherungsleistungen/Berufliche Vorsorge/Kinderrente") ||
			mask.startsWith(LeonardoMessages.getString("EINGABEN_FRENCH") + "/Prestations d'assurance/AI/AVS/Rente pour enfant") ||
			mask.startsWith(LeonardoMessages.getString("EINGABEN_FRENCH") + "/Prestations d'assurance/" + LeonardoMessages.getString("PREVOYANCE") + " professionnelle/Rente pour enfant")) {
			// This is reached only when the full path is not a key but starts with a child-pension
			// prefix, for example "Eingaben/Versicherungsleistungen/IV/AHV/Kinderrente" followed
			// by more text. A path that matches neither test leaves the window unchanged.
			doKinderrenteNavigation(owner, mask);
		}
	}

	/**
	 * casekind 1 chooses the BV wizard on an InsuranceDeathPanel, and any other value the one on
	 * an InsurancePanel. Both set the pension mask first.
	 */
	private static void openTheBvWizard(JFrame owner, DocumentWindow dw) {
		if (dw.getDocument().findInteger("casekind") == 1) {
			openDeathBvWizard(owner);
		} else {
			openBvWizard(owner);
		}
	}

	/**
	 * setCurrentMask must come before the four navigators, because each one decides what to do by
	 * testing the panel that setCurrentMask made current. A navigator whose panel types do not
	 * match does nothing.
	 */
	private static void navigateToMask(JFrame owner, String mask, String leoMask) {
		((DocumentWindow) owner).setCurrentMask(leoMask);
		// Death-case panels are tried first. The input and report navigators that follow test
		// other panel classes.
		navigateToDeathMask(owner, mask);
		// This acts only when the new mask shows an InsurancePanel or a
		// DamagePositionsIncomePanel.
		navigateToInputMasks(owner, mask);
		// The income-damage report panels are entire, past, future and Rentenschaden. Each has its
		// own ending-to-section helper.
		navigateToReportIncomeDamageMask(owner, mask);
		// This covers the household, further-damage, benefit-overview, benefit-offset, costs and
		// Betreuung report panels.
		navigateToInvReportMask(owner, mask);
	}

	/**
	 * The two input panel types lead to different helpers. An InsurancePanel selects a payment
	 * kind, and a DamagePositionsIncomePanel selects the income, pension-damage or chart section.
	 */
	private static void navigateToInputMasks(JFrame owner, String mask) {
		if (((DocumentWindow) owner).getCurrentPanel() instanceof InsurancePanel) {
			doInsurancePanelNavigation(owner, mask);
		} else if (((DocumentWindow) owner).getCurrentPanel() instanceof DamagePositionsIncomePanel) {
			doErwerbsausfallNavigation(owner, mask);
		}
	}

	/**
	 * In this chain of instanceof tests the first matching panel type chooses the helper. Each
	 * helper then casts the current panel to that same type, so the cast cannot fail there.
	 */
	private static void navigateToInvReportMask(JFrame owner, String mask) {
		if (((DocumentWindow) owner).getCurrentPanel() instanceof EntireHouseholdDamagePanel) {
			doEntireHouseholdDamagePanelNavigation(owner, mask);
		} else if (((DocumentWindow) owner).getCurrentPanel() instanceof PastHouseholdPanel) {
			doPastHouseholdNavigation(owner, mask);
		} else if (((DocumentWindow) owner).getCurrentPanel() instanceof FutureHouseholdPanel) {
			doFutureHouseholdNavigation(owner, mask);
		} else if (((DocumentWindow) owner).getCurrentPanel() instanceof WSPPastPanel) {
			doPastWeitererSchadenNavigation(owner, mask);
		} else if (((DocumentWindow) owner).getCurrentPanel() instanceof WSPFuturePanel) {
			doFutureWeitererSchadenNavigation(owner, mask);
		} else if (((DocumentWindow) owner).getCurrentPanel() instanceof VLLeistungsUebersicht) {
			doLeistungsUebersichtNavigation(owner, mask);
		} else if (((DocumentWindow) owner).getCurrentPanel() instanceof TSRegress) {
			doLeistungsanrechnungNavigation(owner, mask);
		} else if (((DocumentWindow) owner).getCurrentPanel() instanceof PastCostsPanel) {
			doPastCostsNavigation(owner, mask);
		} else if (((DocumentWindow) owner).getCurrentPanel() instanceof FutureCostsPanel) {
			doFutureCostsNavigation(owner, mask);
		} else if (((DocumentWindow) owner).getCurrentPanel() instanceof PastBetreuungPanel) {
			doPastBetreuungNavigation(owner, mask);
		} else if (((DocumentWindow) owner).getCurrentPanel() instanceof FutureBetreuungPanel) {
			doFutureBetreuungNavigation(owner, mask);
		}
	}

	/**
	 * The report income-damage panels are matched in this order. A panel of none of these types is
	 * left for the other navigators called by navigateToMask.
	 */
	private static void navigateToReportIncomeDamageMask(JFrame owner, String mask) {
		if (((DocumentWindow) owner).getCurrentPanel() instanceof EntireIncomeDamagePanel) {
			doEntireIncomeDamagePanelNavigation(owner, mask);
		} else if (((DocumentWindow) owner).getCurrentPanel() instanceof PastIncomeDamagePanel) {
			doPastIncomeDamagePanelNavigation(owner, mask);
		} else if (((DocumentWindow) owner).getCurrentPanel() instanceof FutureIncomeDamagePanel) {
			doFutureIncomeDamageNavigation(owner, mask);
		} else if (((DocumentWindow) owner).getCurrentPanel() instanceof RentenschadenIncomeDamagePanel) {
			doRentenschadenIncomeDamageNavigation(owner, mask);
		}
	}

	/**
	 * The else-if chain stops at the first panel class that matches, and each helper casts
	 * getCurrentPanel to the class tested here.
	 */
	private static void navigateToDeathMask(JFrame owner, String mask) {
		// The death-case panels are checked before the input and report navigators run, following
		// the order in navigateToMask.
		if (((DocumentWindow) owner).getCurrentPanel() instanceof GeldleistungDeathPanel) {
			doGeldleistungDeathPanelNavigation(owner, mask);
		} else if (((DocumentWindow) owner).getCurrentPanel() instanceof HouseholdDeathPanel) {
			doHouseholdDeathPanelNavigation(owner, mask);
		} else if (((DocumentWindow) owner).getCurrentPanel() instanceof IncomeReportDeathPanel) {
			doErgebnisseAusErwerbNavigation(owner, mask);
		} else if (((DocumentWindow) owner).getCurrentPanel() instanceof PensionReportDeathPanel) {
			doErgebnisseAusRentenNavigation(owner, mask);
		} else if (((DocumentWindow) owner).getCurrentPanel() instanceof ConcreteReportDeathPanel) {
			doErgebnisseKonkreterBetragNavigation(owner, mask);
		} else if (((DocumentWindow) owner).getCurrentPanel() instanceof HouseholdReportDeathPanel) {
			doErgebnisseHouseholdDeathNavigation(owner, mask);
		}
	}



    /**
     * maskenElemente comes from splitting the task id. Index 1 names the insurance, which
     * LeoKeineAnrechnungUtils turns into a mask id, and index 2 is the exact text of the
     * payment-kind button to click.
     */
    private static void navigateToKeineAnrechnung(JFrame owner, String[] maskenElemente) {
        // For the id "extendedEndeAnrechenbarkeitMasks-X-Y", insuranceMask is "X" and
        // paymentKindMask is "Y".
        String insuranceMask = maskenElemente[1];
        String paymentKindMask = maskenElemente[2];
        ((DocumentWindow) owner).setCurrentMask(LeoKeineAnrechnungUtils.insuranceToMask(insuranceMask));
        // The panel is read after the mask switch, so it belongs to the insurance mask just
        // selected, not to the mask that was open before.
        ObjectSpacePanel objectSpacePanel = ((DocumentWindow) owner).getCurrentPanel();
        // Only the two insurance panel types have payment-kind buttons. Any other panel leaves the
        // mask switched but selects nothing.
        if (objectSpacePanel instanceof InsurancePanel) {
            InsurancePanel insurancePanel = (InsurancePanel) objectSpacePanel;
            PaymentKindPanel paymentKindPanel = insurancePanel.getPaymentKindPanel();
            // The first child of the payment-kind panel must be a JPanel holding the buttons. With
            // no child, getComponent(0) throws ArrayIndexOutOfBoundsException, and with a child of
            // another type the cast fails.
            Component[] paymentKindItems = ((JPanel) paymentKindPanel.getComponent(0)).getComponents();
            for (Component component : paymentKindItems) {
                // Only toggle buttons are considered, so labels and other components in the same
                // container are skipped.
                if (component instanceof JToggleButton) {
                    JToggleButton button = (JToggleButton) component;
                    // The comparison is exact and case-sensitive. The loop does not break, so
                    // every button whose text equals the label is clicked in component order.
                    if (button.getText().equals(paymentKindMask)) {
                        button.doClick();
                    }
                }
            }
        } else if (objectSpacePanel instanceof InsuranceDeathPanel) {
            // The death-case panel keeps its buttons in a DeathPaymentKindPanel, which is scanned
            // the same way: the first child JPanel, toggle buttons only, exact text match, and no
            // early exit.
            InsuranceDeathPanel insuranceDeathPanel = (InsuranceDeathPanel) objectSpacePanel;
            DeathPaymentKindPanel deathPanePaymentKindPanel = insuranceDeathPanel.getDeathPaymentKindPanel();
            Component[] paymentKindItems = ((JPanel) deathPanePaymentKindPanel.getComponent(0)).getComponents();
            for (Component component : paymentKindItems) {
                if (component instanceof JToggleButton) {
                    JToggleButton button = (JToggleButton) component;
                    if (button.getText().equals(paymentKindMask)) {
                        button.doClick();
                    }
                }
            }
        }
    }

    /**
     * The cast is safe because navigateToInvReportMask calls this only after an instanceof
     * PastBetreuungPanel test. The branches test path endings in order and the first match wins.
     */
    private static void doPastBetreuungNavigation(JFrame owner, String maske) {
        PastBetreuungPanel pastBetreuungPanel = (PastBetreuungPanel) ((DocumentWindow) owner).getCurrentPanel();
        // The overview label comes from the message texts for both languages, so a path ending in
        // either UEBERSICHT text opens the overview.
        if (maske.endsWith(LeonardoMessages.getString("UEBERSICHT"))
                || maske.endsWith(LeonardoMessages.getString("UEBERSICHT_FRENCH"))) {
            pastBetreuungPanel.navigateToUebersicht();
        } else if (maske.endsWith("Betreuungsschaden")
                || maske.endsWith("Dommage d'assistance")) {
            pastBetreuungPanel.navigateToBetreuungsschaden();
        } else if (maske.endsWith("Versicherungsleistungen")
                || maske.endsWith("Prestations d'assurance")) {
            pastBetreuungPanel.navigateToVersicherungsleistungen();
        } else if (maske.endsWith("Direktschaden")
                || maske.endsWith("Dommage direct")) {
            pastBetreuungPanel.navigateToDirektschaden();
        } else if (maske.endsWith("Regress")
                || maske.endsWith("Recours")) {
            pastBetreuungPanel.navigateToRegress();
        } else if (maske.endsWith("Grafik")
                || maske.endsWith("Graphique")) {
            pastBetreuungPanel.navigateToGrafik();
        }
    }

    /**
     * This mirrors doPastBetreuungNavigation for the future panel. It uses the same six endings,
     * tested in the same order, for the keys filled by fillFutureBetreuungGerman and
     * fillFutureBetreuungFrench.
     */
    private static void doFutureBetreuungNavigation(JFrame owner, String maske) {
        FutureBetreuungPanel futureBetreuungPanel = (FutureBetreuungPanel) ((DocumentWindow) owner).getCurrentPanel();
        if (maske.endsWith(LeonardoMessages.getString("UEBERSICHT")) || maske.endsWith(LeonardoMessages.getString("UEBERSICHT_FRENCH"))) {
            futureBetreuungPanel.navigateToUebersicht();
        } else if (maske.endsWith("Betreuungsschaden")
                || maske.endsWith("Dommage d'assistance")) {
            futureBetreuungPanel.navigateToBetreuungsschaden();
        } else if (maske.endsWith("Versicherungsleistungen")
                || maske.endsWith("Prestations d'assurance")) {
            futureBetreuungPanel.navigateToVersicherungsleistungen();
        } else if (maske.endsWith("Direktschaden")|| maske.endsWith("Dommage direct")) {
            futureBetreuungPanel.navigateToDirektschaden();
        } else if (maske.endsWith("Regress") ||maske.endsWith("Recours")) {
            futureBetreuungPanel.navigateToRegress();
        } else if (maske.endsWith("Grafik") || maske.endsWith("Graphique")) {
            futureBetreuungPanel.navigateToGrafik();
        }
    }

    /**
     * Cost reports have four sections only, so a path ending in "Grafik" or "Direktschaden"
     * selects nothing here.
     */
    private static void doPastCostsNavigation(JFrame owner, String maske) {
        PastCostsPanel pastCostsPanel = (PastCostsPanel) ((DocumentWindow) owner).getCurrentPanel();
        if (maske.endsWith(LeonardoMessages.getString("UEBERSICHT")) || maske.endsWith(LeonardoMessages.getString("UEBERSICHT_FRENCH"))) {
            pastCostsPanel.navigateToUebersicht();
        } else if (maske.endsWith("Kosten") || maske.endsWith("Frais")) {
            pastCostsPanel.navigateToKosten();
        } else if (maske.endsWith("Versicherungsleistungen") || maske.endsWith("Prestations d'assurance")) {
            pastCostsPanel.navigateToVersicherungsleistungen();
        } else if (maske.endsWith("Regress") || maske.endsWith("Recours")) {
            pastCostsPanel.navigateToRegress();
        }
    }

    /**
     * This is the future counterpart of doPastCostsNavigation and handles the keys built by
     * fillFutureCostsGerman and fillFutureCostsFrench.
     */
    private static void doFutureCostsNavigation(JFrame owner, String maske) {
        FutureCostsPanel futureCostsPanel = (FutureCostsPanel) ((DocumentWindow) owner).getCurrentPanel();
        if (maske.endsWith(LeonardoMessages.getString("UEBERSICHT")) || maske.endsWith(LeonardoMessages.getString("UEBERSICHT_FRENCH"))) {
            futureCostsPanel.navigateToUebersicht();
        } else if (maske.endsWith("Kosten") || maske.endsWith("Frais")) {
            futureCostsPanel.navigateToKosten();
        } else if (maske.endsWith("Versicherungsleistungen") || maske.endsWith("Prestations d'assurance")) {
            futureCostsPanel.navigateToVersicherungsleistungen();
        } else if (maske.endsWith("Regress") || maske.endsWith("Recours")) {
            futureCostsPanel.navigateToRegress();
        }
    }

    /**
     * Each mapped ending reaches exactly one branch. "…/UVGZ" does not end with "UVG", "…/LAAC"
     * does not end with "LAA", and "…/AMal" does not end with "AM". Both "…/IV/AHV" and "…/AHV"
     * end with "AHV" and open the AHV section.
     */
    private static void doLeistungsanrechnungNavigation(JFrame owner, String maske) {
        TSRegress tsRegressPanel = (TSRegress) ((DocumentWindow) owner).getCurrentPanel();
        if (maske.endsWith("AHV") || maske.endsWith("AVS")) {
            tsRegressPanel.navigateToAhv();
        } else if (maske.endsWith("UVG") || maske.endsWith("LAA")) {
            tsRegressPanel.navigateToUvg();
        } else if (maske.endsWith("BV") || maske.endsWith("PP")) {
            tsRegressPanel.navigateToBv();
        } else if (maske.endsWith("UVGZ") || maske.endsWith("LAAC")) {
            tsRegressPanel.navigateToUvgz();
        } else if (maske.endsWith("KV") || maske.endsWith("AMal")) {
            tsRegressPanel.navigateToKv();
        } else if (maske.endsWith("MV") || maske.endsWith("AM")) {
            // "AM" is the French segment for the MV section. It is tested after the "AMal" branch,
            // which catches the health insurance path first.
            tsRegressPanel.navigateToMv();
        } else if (maske.endsWith("Weitere/Lohn") || maske.endsWith("Autres/Salaire")) {
            tsRegressPanel.navigateToWeitereLohn();
        }
    }

    /**
     * All seven helpers run for every path. Each tests endings that include its own insurance
     * segment, so for a mapped path only the matching insurance acts. For example, "…/UVGZ/Total"
     * does not end with "UVG/Total".
     */
    private static void doLeistungsUebersichtNavigation(JFrame owner, String maske) {
        VLLeistungsUebersicht leistungsUebersichtPanel = (VLLeistungsUebersicht) ((DocumentWindow) owner).getCurrentPanel();
        doLeistungsUebersichtAhvNavigation(maske, leistungsUebersichtPanel);
        doLeistungsUebersichtUvgNavigation(maske, leistungsUebersichtPanel);
        doLeistungsUebersichtBvNavigation(maske, leistungsUebersichtPanel);
        doLeistungsUebersichtUvgzNavigation(maske, leistungsUebersichtPanel);
        doLeistungsUebersichtKvNavigation(maske, leistungsUebersichtPanel);
        doLeistungsUebersichtMvNavigation(maske, leistungsUebersichtPanel);
        doLeistungsUebersichtWeitereLohnNavigation(maske, leistungsUebersichtPanel);
    }

    /**
     * Within one insurance, the total, past-benefit and future-benefit endings are tested in that
     * order, and the first one that holds selects the table.
     */
    private static void doLeistungsUebersichtWeitereLohnNavigation(String maske,
            VLLeistungsUebersicht leistungsUebersichtPanel) {
        if (isMaskWeitereLohnTotal(maske)) {
            leistungsUebersichtPanel.navigateToWeitereLohnTotal();
        } else if (isMaskWeitereLohnBisherigeLeistungen(maske)) {
            leistungsUebersichtPanel.navigateToWeitereLohnPast();
        } else if (isMaskWeitereLohnFutureLeistungen(maske)) {
            leistungsUebersichtPanel.navigateToWeitereLohnFuture();
        }
    }

    /**
     * The MV endings are "MV/…" in German and "AM/…" in French. "AMal/Total" ends in "al/Total",
     * so it does not match "AM/Total".
     */
    private static void doLeistungsUebersichtMvNavigation(String maske, VLLeistungsUebersicht leistungsUebersichtPanel) {
        if (isMaskMvTotal(maske)) {
            leistungsUebersichtPanel.navigateToMvTotal();
        } else if (isMaskMvBisherigeLeistungen(maske)) {
            leistungsUebersichtPanel.navigateToMvPast();
        } else if (isMaskMvFutureLeistungen(maske)) {
            leistungsUebersichtPanel.navigateToMvFuture();
        }
    }

    /**
     * The health insurance endings are "KV/…" in German and "AMal/…" in French. They lead to the
     * Kv tables of the benefit overview.
     */
    private static void doLeistungsUebersichtKvNavigation(String maske, VLLeistungsUebersicht leistungsUebersichtPanel) {
        if (isMaskKvTotal(maske)) {
            leistungsUebersichtPanel.navigateToKvTotal();
        } else if (isMaskKvBisherigeLeistungen(maske)) {
            leistungsUebersichtPanel.navigateToKvPast();
        } else if (isMaskKvFutureLeistungen(maske)) {
            leistungsUebersichtPanel.navigateToKvFuture();
        }
    }

    /**
     * UVGZ endings are distinct from UVG ones, because "UVGZ/Total" does not end with "UVG/Total".
     * Both helpers can therefore be called on the same path without clashing.
     */
    private static void doLeistungsUebersichtUvgzNavigation(String maske, VLLeistungsUebersicht leistungsUebersichtPanel) {
        if (isMaskUvgzTotal(maske)) {
            leistungsUebersichtPanel.navigateToUvgzTotal();
        } else if (isMaskUvgzBisherigeLeistungen(maske)) {
            leistungsUebersichtPanel.navigateToUvgzPast();
        } else if (isMaskUvgzFutureLeistungen(maske)) {
            leistungsUebersichtPanel.navigateToUvgzFuture();
        }
    }

    /**
     * The BV endings are "BV/…" in German and "PP/…" in French, as built by
     * fillBvLeistungsuebersichtGerman and fillBvLeistungsuebersichtFrench.
     */
    private static void doLeistungsUebersichtBvNavigation(String maske, VLLeistungsUebersicht leistungsUebersichtPanel) {
        if (isMaskBvTotal(maske)) {
            leistungsUebersichtPanel.navigateToBvTotal();
        } else if (isMaskBvBisherigeLeistungen(maske)) {
            leistungsUebersichtPanel.navigateToBvPast();
        } else if (isMaskBvFutureLeistungen(maske)) {
            leistungsUebersichtPanel.navigateToBvFuture();
        }
    }

    /**
     * The UVG endings are "UVG/…" in German and "LAA/…" in French. They do not collide with the
     * UVGZ ("UVGZ/…") or LAAC ("LAAC/…") paths.
     */
    private static void doLeistungsUebersichtUvgNavigation(String maske, VLLeistungsUebersicht leistungsUebersichtPanel) {
        if (isMaskUvgTotal(maske)) {
            leistungsUebersichtPanel.navigateToUvgTotal();
        } else if (isMaskUvgBisherigeLeistungen(maske)) {
            leistungsUebersichtPanel.navigateToUvgPast();
        } else if (isMaskUvgFutureLeistungen(maske)) {
            leistungsUebersichtPanel.navigateToUvgFuture();
        }
    }

    /**
     * Paths for IV/AHV and for AHV alone both end in "AHV/…" or "AVS/…", so both open the combined
     * IvAhv tables.
     */
    private static void doLeistungsUebersichtAhvNavigation(String maske, VLLeistungsUebersicht leistungsUebersichtPanel) {
        if (isMaskAhvTotal(maske)) {
            leistungsUebersichtPanel.navigateToIvAhvTotal();
        } else if (isMaskAhvBisherigeLeistungen(maske)) {
            leistungsUebersichtPanel.navigateToIvAhvPast();
        } else if (isMaskAhvFutureLeistungen(maske)) {
            leistungsUebersichtPanel.navigateToIvAhvFuture();
        }
    }

    /**
     * The German future ending is built on each call from the ZUKUENFTIGE message plus "
     * Leistungen". It matches the key text only while that message returns the same value it had
     * when masksMap was filled.
     */
    private static boolean isMaskWeitereLohnFutureLeistungen(String maske) {
        return maske.endsWith("Weitere/Lohn/" + LeonardoMessages.getString("ZUKUENFTIGE") + " Leistungen")
            || maske.endsWith("Autres/Salaire/Prestations futures");
    }

    /**
     * Past benefits use a German literal but a French message (PAST_FRENCH). For example, the
     * French ending is "Autres/Salaire/Prestations " followed by that message's text.
     */
    private static boolean isMaskWeitereLohnBisherigeLeistungen(String maske) {
        return maske.endsWith("Weitere/Lohn/Bisherige Leistungen")
            || maske.endsWith("Autres/Salaire/Prestations " + LeonardoMessages.getString("PAST_FRENCH"));
    }

    /**
     * The total needs no message text. Both language endings are literals.
     */
    private static boolean isMaskWeitereLohnTotal(String maske) {
        return maske.endsWith("Weitere/Lohn/Total")
            || maske.endsWith("Autres/Salaire/Total");
    }

    /**
     * This pairs the German "MV/" segment with the French "AM/" segment for the future-benefit
     * table.
     */
    private static boolean isMaskMvFutureLeistungen(String maske) {
        return maske.endsWith("MV/" + LeonardoMessages.getString("ZUKUENFTIGE") + " Leistungen")
            || maske.endsWith("AM/Prestations futures");
    }

    /**
     * The French past ending is "AM/Prestations " plus the PAST_FRENCH text. It is matched against
     * keys built with the same message in fillMvLeistungsuebersichtFrench.
     */
    private static boolean isMaskMvBisherigeLeistungen(String maske) {
        return maske.endsWith("MV/Bisherige Leistungen")
            || maske.endsWith("AM/Prestations " + LeonardoMessages.getString("PAST_FRENCH"));
    }

    /**
     * "MV/Total" and "AM/Total" both select the MV total table.
     */
    private static boolean isMaskMvTotal(String maske) {
        return maske.endsWith("MV/Total")
            || maske.endsWith("AM/Total");
    }

    /**
     * The KV future ending pairs the German "KV/" with the French "AMal/".
     */
    private static boolean isMaskKvFutureLeistungen(String maske) {
        return maske.endsWith("KV/" + LeonardoMessages.getString("ZUKUENFTIGE") + " Leistungen")
            || maske.endsWith("AMal/Prestations futures");
    }

    /**
     * This uses the same construction as the other past-benefit tests, with the segment swapped to
     * "KV" and "AMal".
     */
    private static boolean isMaskKvBisherigeLeistungen(String maske) {
        return maske.endsWith("KV/Bisherige Leistungen")
            || maske.endsWith("AMal/Prestations " + LeonardoMessages.getString("PAST_FRENCH"));
    }

    /**
     * Health insurance total, in German and French.
     */
    private static boolean isMaskKvTotal(String maske) {
        return maske.endsWith("KV/Total")
            || maske.endsWith("AMal/Total");
    }

    /**
     * UVGZ and LAAC are the segment names for this insurance in the two languages.
     */
    private static boolean isMaskUvgzFutureLeistungen(String maske) {
        return maske.endsWith("UVGZ/" + LeonardoMessages.getString("ZUKUENFTIGE") + " Leistungen")
            || maske.endsWith("LAAC/Prestations futures");
    }

    /**
     * "LAAC/Prestations " plus PAST_FRENCH selects the UVGZ past table.
     */
    private static boolean isMaskUvgzBisherigeLeistungen(String maske) {
        return maske.endsWith("UVGZ/Bisherige Leistungen")
            || maske.endsWith("LAAC/Prestations " + LeonardoMessages.getString("PAST_FRENCH"));
    }

    /**
     * UVGZ total, in both languages.
     */
    private static boolean isMaskUvgzTotal(String maske) {
        return maske.endsWith("UVGZ/Total")
            || maske.endsWith("LAAC/Total");
    }

    /**
     * BV is "PP" in the French paths.
     */
    private static boolean isMaskBvFutureLeistungen(String maske) {
        return maske.endsWith("BV/" + LeonardoMessages.getString("ZUKUENFTIGE") + " Leistungen")
            || maske.endsWith("PP/Prestations futures");
    }

    /**
     * This is the BV past-benefit ending, built the same way as for the other insurances.
     */
    private static boolean isMaskBvBisherigeLeistungen(String maske) {
        return maske.endsWith("BV/Bisherige Leistungen")
            || maske.endsWith("PP/Prestations " + LeonardoMessages.getString("PAST_FRENCH"));
    }

    /**
     * BV total, in German and French.
     */
    private static boolean isMaskBvTotal(String maske) {
        return maske.endsWith("BV/Total")
            || maske.endsWith("PP/Total");
    }

    /**
     * UVG is "LAA" in the French paths.
     */
    private static boolean isMaskUvgFutureLeistungen(String maske) {
        return maske.endsWith("UVG/" + LeonardoMessages.getString("ZUKUENFTIGE") + " Leistungen")
            || maske.endsWith("LAA/Prestations futures");
    }

    /**
     * UVG past-benefit ending in both languages.
     */
    private static boolean isMaskUvgBisherigeLeistungen(String maske) {
        return maske.endsWith("UVG/Bisherige Leistungen")
            || maske.endsWith("LAA/Prestations " + LeonardoMessages.getString("PAST_FRENCH"));
    }

    /**
     * "UVG/Total" does not match a path ending in "UVGZ/Total", because the character before
     * "/Total" differs.
     */
    private static boolean isMaskUvgTotal(String maske) {
        return maske.endsWith("UVG/Total")
            || maske.endsWith("LAA/Total");
    }

    /**
     * "AHV/" matches both "…/IV/AHV/…" and "…/AHV/…" paths, and "AVS/" does the same for "AI/AVS"
     * and "AVS".
     */
    private static boolean isMaskAhvFutureLeistungen(String maske) {
        return maske.endsWith("AHV/" + LeonardoMessages.getString("ZUKUENFTIGE") + " Leistungen")
            || maske.endsWith("AVS/Prestations futures");
    }

    /**
     * AHV past-benefit ending, matching both the IV/AHV and the AHV-only keys.
     */
    private static boolean isMaskAhvBisherigeLeistungen(String maske) {
        return maske.endsWith("AHV/Bisherige Leistungen")
            || maske.endsWith("AVS/Prestations " + LeonardoMessages.getString("PAST_FRENCH"));
    }

    /**
     * AHV total, in both languages.
     */
    private static boolean isMaskAhvTotal(String maske) {
        return maske.endsWith("AHV/Total")
            || maske.endsWith("AVS/Total");
    }

    /**
     * The income report for a death case adds a Rentenschaden section to the usual sections.
     * Endings are tested in order and the first match wins.
     */
    private static void doErgebnisseAusErwerbNavigation(JFrame owner, String maske) {
        IncomeReportDeathPanel incomeReportDeathPanel = (IncomeReportDeathPanel) ((DocumentWindow) owner).getCurrentPanel();
        if (maske.endsWith(LeonardoMessages.getString("UEBERSICHT")) || maske.endsWith(LeonardoMessages.getString("UEBERSICHT_FRENCH"))) {
            incomeReportDeathPanel.navigateToUebersicht();
        } else if (maske.endsWith("Versorgungsausfall") || maske.endsWith("Perte de soutien")) {
            incomeReportDeathPanel.navigateToVersorgungsausfall();
        } else if (maske.endsWith("Versicherungsleistungen") || maske.endsWith("Prestations d'assurance")) {
            incomeReportDeathPanel.navigateToVersicherungsleistungen();
        } else if (maske.endsWith("Direktschaden") || maske.endsWith("Dommage direct")) {
            incomeReportDeathPanel.navigateToDirektschaden();
        } else if (maske.endsWith("Rentenschaden") || maske.endsWith("Dommage de rentes")) {
            incomeReportDeathPanel.navigateToRentenschaden();
        } else if (maske.endsWith("Regress") || maske.endsWith("Recours")) {
            incomeReportDeathPanel.navigateToRegress();
        } else if (maske.endsWith("Grafik") || maske.endsWith("Graphique")) {
            incomeReportDeathPanel.navigateToGrafik();
        }
    }

    /**
     * This has the same sections and order as doErgebnisseAusErwerbNavigation, applied to the
     * pension-source report panel.
     */
    private static void doErgebnisseAusRentenNavigation(JFrame owner, String maske) {
        PensionReportDeathPanel pensionReportDeathPanel = (PensionReportDeathPanel) ((DocumentWindow) owner).getCurrentPanel();
        if (maske.endsWith(LeonardoMessages.getString("UEBERSICHT")) || maske.endsWith(LeonardoMessages.getString("UEBERSICHT_FRENCH"))) {
            pensionReportDeathPanel.navigateToUebersicht();
        } else if (maske.endsWith("Versorgungsausfall") || maske.endsWith("Perte de soutien")) {
            pensionReportDeathPanel.navigateToVersorgungsausfall();
        } else if (maske.endsWith("Versicherungsleistungen") || maske.endsWith("Prestations d'assurance")) {
            pensionReportDeathPanel.navigateToVersicherungsleistungen();
        } else if (maske.endsWith("Direktschaden") || maske.endsWith("Dommage direct")) {
            pensionReportDeathPanel.navigateToDirektschaden();
        } else if (maske.endsWith("Rentenschaden") || maske.endsWith("Dommage de rentes")) {
            pensionReportDeathPanel.navigateToRentenschaden();
        } else if (maske.endsWith("Regress") || maske.endsWith("Recours")) {
            pensionReportDeathPanel.navigateToRegress();
        } else if (maske.endsWith("Grafik") || maske.endsWith("Graphique")) {
            pensionReportDeathPanel.navigateToGrafik();
        }
    }

	/*
	 * Navigation helpers that send the current document window to the matching panel and
	 * section for a given mask name, plus the mask matchers used by them.
	 */

    private static void doErgebnisseKonkreterBetragNavigation(JFrame owner,
                                                              String mask)
    {
        // The cast matches the instanceof ConcreteReportDeathPanel test in navigateToDeathMask.
        // This report has only three sections, so other endings select nothing.
        ConcreteReportDeathPanel concreteReportDeathPanel =
            (ConcreteReportDeathPanel)((DocumentWindow)owner)
            .getCurrentPanel();
        // The overview is tested first. The keys built by fillErgebnisseKonkreterBetragGerman end
        // in the UEBERSICHT text, "Versorgungsausfall" or "Regress".
        if (mask.endsWith(LeonardoMessages.getString("UEBERSICHT")) ||
            mask.endsWith(LeonardoMessages.getString("UEBERSICHT_FRENCH")))
        {
            concreteReportDeathPanel.navigateToUebersicht();
        }
        else if (mask.endsWith("Versorgungsausfall") ||
                 mask.endsWith("Perte de soutien"))
        {
            concreteReportDeathPanel.navigateToVersorgungsausfall();
        }
        else if (mask.endsWith("Regress") || mask.endsWith("Recours"))
        {
            concreteReportDeathPanel.navigateToRegress();
        }
    }

    /**
     * The household death report has six sections. The keys from
     * fillErgebnisseHouseholdDeathGerman ("Ergebnisse/Aus …/…") end in exactly these German
     * labels.
     */
    private static void doErgebnisseHouseholdDeathNavigation(JFrame owner,
                                                             String mask)
    {
        HouseholdReportDeathPanel householdReportDeathPanel =
            (HouseholdReportDeathPanel)((DocumentWindow)owner)
            .getCurrentPanel();
        if (mask.endsWith(LeonardoMessages.getString("UEBERSICHT")) ||
                        mask.endsWith(LeonardoMessages.getString("UEBERSICHT_FRENCH")))
        {
            householdReportDeathPanel.navigateToUebersicht();
        }
        else if (mask.endsWith("Versorgungsausfall") ||
                 mask.endsWith("Perte de soutien"))
        {
            householdReportDeathPanel.navigateToVersorgungsausfall();
        }
        else if (mask.endsWith("Versicherungsleistungen") ||
                 mask.endsWith("Prestations d'assurance"))
        {
            householdReportDeathPanel.navigateToVersicherungsleistungen();
        }
        else if (mask.endsWith("Direktschaden") ||
                 mask.endsWith("Dommage direct"))
        {
            householdReportDeathPanel.navigateToDirektschaden();
        }
        else if (mask.endsWith("Regress") || mask.endsWith("Recours"))
        {
            householdReportDeathPanel.navigateToRegress();
        }
        else if (mask.endsWith("Grafik") || mask.endsWith("Graphique"))
        {
            householdReportDeathPanel.navigateToGrafik();
        }
    }

    /**
     * The hint must contain "Kinderrente" or "Rente pour enfant". openLink calls this only for
     * paths whose prefix includes one of them, so index is not -1 on that route. masksMap must
     * already be filled.
     */
    private static void doKinderrenteNavigation(JFrame owner, String mask)
    {
        String kinderrenteStr = "Kinderrente";
        // The German label is searched first. The French label is tried only when the German one
        // is absent, and kinderrenteStr then switches so that the prefix length below is correct.
        int index = mask.indexOf("Kinderrente");
        if (index == -1)
        {
            index = mask.indexOf("Rente pour enfant");
            kinderrenteStr = "Rente pour enfant";
        }
        // The button name is everything from the label onward. For example, for
        // "Eingaben/Versicherungsleistungen/IV/AHV/Kinderrente X" the index is 40 and buttonName
        // is "Kinderrente X".
        String buttonName = mask.substring(index);
        // The prefix runs up to the end of the label. In the example, 40 + 11 = 51 characters
        // gives "Eingaben/Versicherungsleistungen/IV/AHV/Kinderrente", which is a key mapping to
        // "input.insurances.ivahv".
        String partMask = mask.substring(0, index + kinderrenteStr.length());
        // A prefix that is not a key yields null, for instance when the French segment texts
        // differ from the message texts used when the map was filled.
        String leoMask = masksMap.get(partMask);
        ((DocumentWindow)owner).setCurrentMask(leoMask);
        // The pattern-matching instanceof binds insurancePanel only when the new mask shows an
        // InsurancePanel. Any other panel gets the mask switch alone.
        if (((DocumentWindow)owner).getCurrentPanel()
            instanceof InsurancePanel insurancePanel)
        {
            insurancePanel.navigateToRente(buttonName);
        }
    }

    /**
     * The entire income damage report has just the overview and the chart. The keys from
     * fillGesamtErwerbsausfallGerman end in UEBERSICHT or "Grafik".
     */
    private static void doEntireIncomeDamagePanelNavigation(JFrame owner,
                                                            String mask)
    {
        EntireIncomeDamagePanel entireIncomeDamagePanel =
            (EntireIncomeDamagePanel)((DocumentWindow)owner).getCurrentPanel();
        if (mask.endsWith(LeonardoMessages.getString("UEBERSICHT")) ||
            mask.endsWith(LeonardoMessages.getString("UEBERSICHT_FRENCH")))
        {
            entireIncomeDamagePanel.navigateToUebersicht();
        }
        else if (mask.endsWith("Grafik") || mask.endsWith("Graphique"))
        {
            entireIncomeDamagePanel.navigateToGrafik();
        }
    }

    /**
     * The household death input panel uses select… methods rather than navigateTo…. The German
     * "Perioden" ending is a literal, while the French one comes from PERIODS_FRENCH.
     */
    private static void doHouseholdDeathPanelNavigation(JFrame owner,
                                                        String mask)
    {
        HouseholdDeathPanel householdDeathPanel =
            (HouseholdDeathPanel)((DocumentWindow)owner).getCurrentPanel();
        if (mask.endsWith("Perioden") || mask.endsWith(LeonardoMessages.getString("PERIODS_FRENCH")))
        {
            householdDeathPanel.selectPeriods();
        }
        else if (mask.endsWith("Bewertung") || mask.endsWith("Evaluation"))
        {
            householdDeathPanel.selectBewertung();
        }
        else if (mask.endsWith("Versorgungsausfall") ||
                 mask.endsWith("Perte de soutien"))
        {
            householdDeathPanel.selectVersorgungsausfall();
        }
        else if (mask.endsWith("Grafik") || mask.endsWith("Graphique"))
        {
            householdDeathPanel.selectGrafik();
        }
    }

    /**
     * The income input panel has three sections. A path ending in "Einkommen" or "Revenu" opens
     * the income section, as for "Eingaben/Schaden/Erwerbsausfall/Einkommen".
     */
    private static void doErwerbsausfallNavigation(JFrame owner,
                                                   String mask)
    {
        DamagePositionsIncomePanel damagePositionsIncomePanel =
            (DamagePositionsIncomePanel)((DocumentWindow)owner)
            .getCurrentPanel();
        if (mask.endsWith("Einkommen") || mask.endsWith("Revenu"))
        {
            damagePositionsIncomePanel.navigateToEinkommen();
        }
        else if (mask.endsWith("Rentenschaden") ||
                 mask.endsWith("Dommage de rentes"))
        {
            damagePositionsIncomePanel.navigateToRentenschaden();
        }
        else if (mask.endsWith("Grafik") || mask.endsWith("Graphique"))
        {
            damagePositionsIncomePanel.navigateToGrafik();
        }
    }

    /**
     * The money-supply panel holds two sub-areas, so every ending includes its sub-area segment.
     * "Aus Renten/Grafik" does not end with "Aus Erwerb/Grafik", so the order of tests cannot send
     * a path to the wrong sub-area.
     */
    private static void doGeldleistungDeathPanelNavigation(JFrame owner,
                                                           String mask)
    {
        GeldleistungDeathPanel geldleistungDeathPanel =
            (GeldleistungDeathPanel)((DocumentWindow)owner)
            .getCurrentPanel();
        if (isAusErwerbPerioden(mask))
        {
            geldleistungDeathPanel.selectPeriodsAusErwerb();
        }
        else if (isAusErwerbEinkommen(mask))
        {
            geldleistungDeathPanel.selectEinkommenAusErwerb();
        }
        else if (isAusErwerbVersorgungsausfall(mask))
        {
            geldleistungDeathPanel.selectVersorgungsausfallAusErwerb();
        }
        else if (isAusErwerbGrafik(mask))
        {
            geldleistungDeathPanel.selectGrafikAusErwerb();
        }
        else if (isAusRentenPerioden(mask))
        {
            geldleistungDeathPanel.selectPeriodsAusRenten();
        }
        else if (isAusRentenRente(mask))
        {
            geldleistungDeathPanel.selectRenteAusRenten();
        }
        else if (isAusRentenVersorgungsausfall(mask))
        {
            geldleistungDeathPanel.selectVersorgungsausfallAusRenten();
        }
        else if (isAusRentenGrafik(mask))
        {
            geldleistungDeathPanel.selectGrafikAusRenten();
        }
        else if (isKonkreterBetrag(mask))
        {
            // Konkreter Betrag has no sub-sections. A path ending in "Konkreter Betrag" or
            // "Montant concret" selects it.
            geldleistungDeathPanel.selectKonkreterBetrag();
        }
    }

    /**
     * This matches the key "Eingaben/Schaden/Versorgung aus Geldleistung/Konkreter Betrag" and its
     * French counterpart ending in "/Montant concret".
     */
    private static boolean isKonkreterBetrag(String mask)
    {
        return mask.endsWith("Konkreter Betrag") || mask.endsWith("Montant concret");
    }

    /**
     * The French sub-area for pensions is "Provenant de rentes". It is paired with the German "Aus
     * Renten".
     */
    private static boolean isAusRentenGrafik(String mask)
    {
        return mask.endsWith("Aus Renten/Grafik") || mask.endsWith("Provenant de rentes/Graphique");
    }

    /**
     * This matches "…/Aus Renten/Versorgungsausfall" and "…/Provenant de rentes/Perte de soutien".
     */
    private static boolean isAusRentenVersorgungsausfall(String mask)
    {
        return mask.endsWith("Aus Renten/Versorgungsausfall") || mask.endsWith("Provenant de rentes/Perte de soutien");
    }

    /**
     * "Aus Renten/Rente" selects the pension entry section of the pension sub-area.
     */
    private static boolean isAusRentenRente(String mask)
    {
        return mask.endsWith("Aus Renten/Rente") || mask.endsWith("Provenant de rentes/Rente");
    }

    /**
     * The French sub-area for income is "Provenant du gain". It is paired with the German "Aus
     * Erwerb".
     */
    private static boolean isAusErwerbGrafik(String mask)
    {
        return mask.endsWith("Aus Erwerb/Grafik") || mask.endsWith("Provenant du gain/Graphique");
    }

    /**
     * This matches the income sub-area's loss-of-support section in both languages.
     */
    private static boolean isAusErwerbVersorgungsausfall(String mask)
    {
        return mask.endsWith("Aus Erwerb/Versorgungsausfall") || mask.endsWith("Provenant du gain/Perte de soutien");
    }

    /**
     * "Aus Erwerb/Einkommen" or "Provenant du gain/Revenu" selects the income entry of the income
     * sub-area.
     */
    private static boolean isAusErwerbEinkommen(String mask)
    {
        return mask.endsWith("Aus Erwerb/Einkommen") || mask.endsWith("Provenant du gain/Revenu");
    }

    /**
     * The French periods label comes from PERIODS_FRENCH, as in the key built by
     * fillAusGeldleistungAusErwerbFrench, so both sides use the same message text.
     */
    private static boolean isAusErwerbPerioden(String mask)
    {
        return mask.endsWith("Aus Erwerb/Perioden") || mask.endsWith("Provenant du gain/" + LeonardoMessages.getString("PERIODS_FRENCH"));
    }

    /**
     * This is the pension sub-area counterpart of isAusErwerbPerioden, with the same
     * PERIODS_FRENCH lookup.
     */
    private static boolean isAusRentenPerioden(String mask)
    {
        return mask.endsWith("Aus Renten/Perioden") || mask.endsWith("Provenant de rentes/" + LeonardoMessages.getString("PERIODS_FRENCH"));
    }

    /**
     * The entire household damage report has an overview and a chart only, matching the two keys
     * from fillGesamtHouseholdGerman.
     */
    private static void doEntireHouseholdDamagePanelNavigation(JFrame owner,
                                                               String mask)
    {
        EntireHouseholdDamagePanel entireHouseholdDamagePanel =
            (EntireHouseholdDamagePanel)((DocumentWindow)owner)
            .getCurrentPanel();
        if (mask.endsWith(LeonardoMessages.getString("UEBERSICHT")) ||
            mask.endsWith(LeonardoMessages.getString("UEBERSICHT_FRENCH")))
        {
            entireHouseholdDamagePanel.navigateToUebersicht();
        }
        else if (mask.endsWith("Grafik") || mask.endsWith("Graphique"))
        {
            entireHouseholdDamagePanel.navigateToGrafik();
        }
    }

    /**
     * The future income damage report has six sections. The keys from
     * fillFutureErwerbsausfallGerman end in exactly these German labels, for example
     * "…/Erwerbsausfall".
     */
    private static void doFutureIncomeDamageNavigation(JFrame owner,
                                                       String mask)
    {
        FutureIncomeDamagePanel futureIncomeDamagePanel =
            (FutureIncomeDamagePanel)((DocumentWindow)owner)
            .getCurrentPanel();
        if (mask.endsWith(LeonardoMessages.getString("UEBERSICHT")) ||
            mask.endsWith(LeonardoMessages.getString("UEBERSICHT_FRENCH")))
        {
            futureIncomeDamagePanel.navigateToUebersicht();
        }
        else if (mask.endsWith("Erwerbsausfall") ||
                 mask.endsWith("Perte de gain"))
        {
            futureIncomeDamagePanel.navigateToErwerbsausfall();
        }
        else if (mask.endsWith("Versicherungsleistungen") ||
                 mask.endsWith("Prestations d'assurance"))
        {
            futureIncomeDamagePanel.navigateToVersicherungsleistungen();
        }
        else if (mask.endsWith("Direktschaden") ||
                 mask.endsWith("Dommage direct"))
        {
            futureIncomeDamagePanel.navigateToDirektschaden();
        }
        else if (mask.endsWith("Regress") || mask.endsWith("Recours"))
        {
            futureIncomeDamagePanel.navigateToRegress();
        }
        else if (mask.endsWith("Grafik") || mask.endsWith("Graphique"))
        {
            futureIncomeDamagePanel.navigateToGrafik();
        }
    }

    /**
     * The Rentenschaden report uses the same six-section pattern, with "Rentenschaden" or "Dommage
     * de rentes" in place of the income-loss section.
     */
    private static void doRentenschadenIncomeDamageNavigation(JFrame owner,
                                                              String mask)
    {
        RentenschadenIncomeDamagePanel rentenschadenIncomeDamagePanel =
            (RentenschadenIncomeDamagePanel)((DocumentWindow)owner)
            .getCurrentPanel();
        if (mask.endsWith(LeonardoMessages.getString("UEBERSICHT")) ||
            mask.endsWith(LeonardoMessages.getString("UEBERSICHT_FRENCH")))
        {
            rentenschadenIncomeDamagePanel.navigateToUebersicht();
        }
        else if (mask.endsWith("Rentenschaden") ||
                 mask.endsWith("Dommage de rentes"))
        {
            rentenschadenIncomeDamagePanel.navigateToRentenschaden();
        }
        else if (mask.endsWith("Versicherungsleistungen") ||
                 mask.endsWith("Prestations d'assurance"))
        {
            rentenschadenIncomeDamagePanel.navigateToVersicherungsleistungen();
        }
        else if (mask.endsWith("Direktschaden") ||
                 mask.endsWith("Dommage direct"))
        {
            rentenschadenIncomeDamagePanel.navigateToDirektschaden();
        }
        else if (mask.endsWith("Regress") || mask.endsWith("Recours"))
        {
            rentenschadenIncomeDamagePanel.navigateToRegress();
        }
        else if (mask.endsWith("Grafik") || mask.endsWith("Graphique"))
        {
            rentenschadenIncomeDamagePanel.navigateToGrafik();
        }
    }

    /**
     * This is the past counterpart of doFutureIncomeDamageNavigation. It receives the
     * "Ergebnisse/Erwerbsausfall/Bisherig/…" keys and their French forms.
     */
    private static void doPastIncomeDamagePanelNavigation(JFrame owner,
                                                          String mask)
    {
        PastIncomeDamagePanel pastIncomeDamagePanel =
            (PastIncomeDamagePanel)((DocumentWindow)owner)
            .getCurrentPanel();

        if (mask.endsWith(LeonardoMessages.getString("UEBERSICHT")) ||
            mask.endsWith(LeonardoMessages.getString("UEBERSICHT_FRENCH")))
        {
            pastIncomeDamagePanel.navigateToUebersicht();
        }
        else if (mask.endsWith("Erwerbsausfall") ||
                 mask.endsWith("Perte de gain"))
        {
            pastIncomeDamagePanel.navigateToErwerbsausfall();
        }
        else if (mask.endsWith("Versicherungsleistungen") ||
                 mask.endsWith("Prestations d'assurance"))
        {
            pastIncomeDamagePanel.navigateToVersicherungsleistungen();
        }
        else if (mask.endsWith("Direktschaden") ||
                 mask.endsWith("Dommage direct"))
        {
            pastIncomeDamagePanel.navigateToDirektschaden();
        }
        else if (mask.endsWith("Regress") || mask.endsWith("Recours"))
        {
            pastIncomeDamagePanel.navigateToRegress();
        }
        else if (mask.endsWith("Grafik") || mask.endsWith("Graphique"))
        {
            pastIncomeDamagePanel.navigateToGrafik();
        }
    }

    /**
     * The past household report has six sections. "Haushaltschaden" and "Dommage domestique" are
     * the endings of keys such as "Ergebnisse/Haushaltschaden/Bisherig/Haushaltschaden".
     */
    private static void doPastHouseholdNavigation(JFrame owner,
                                                  String mask)
    {
        PastHouseholdPanel pastHouseholdPanel =
            (PastHouseholdPanel)((DocumentWindow)owner).getCurrentPanel();
        if (mask.endsWith(LeonardoMessages.getString("UEBERSICHT")) ||
            mask.endsWith(LeonardoMessages.getString("UEBERSICHT_FRENCH")))
        {
            pastHouseholdPanel.navigateToUebersicht();
        }
        else if (mask.endsWith("Haushaltschaden") ||
                 mask.endsWith("Dommage domestique"))
        {
            pastHouseholdPanel.navigateToHaushaltschaden();
        }
        else if (mask.endsWith("Versicherungsleistungen") ||
                 mask.endsWith("Prestations d'assurance"))
        {
            pastHouseholdPanel.navigateToVersicherungsleistungen();
        }
        else if (mask.endsWith("Direktschaden") ||
                 mask.endsWith("Dommage direct"))
        {
            pastHouseholdPanel.navigateToDirektschaden();
        }
        else if (mask.endsWith("Regress") || mask.endsWith("Recours"))
        {
            pastHouseholdPanel.navigateToRegress();
        }
        else if (mask.endsWith("Grafik") || mask.endsWith("Graphique"))
        {
            pastHouseholdPanel.navigateToGrafik();
        }
    }

    /**
     * The further-damage reports have four sections. "Schadensposition" and "Postes de dommage"
     * select the damage-position table.
     */
    private static void doPastWeitererSchadenNavigation(JFrame owner,
                                                        String mask)
    {
        WSPPastPanel wspPastPanel =
            (WSPPastPanel)((DocumentWindow)owner).getCurrentPanel();

        if (mask.endsWith(LeonardoMessages.getString("UEBERSICHT")) ||
            mask.endsWith(LeonardoMessages.getString("UEBERSICHT_FRENCH")))
        {
            wspPastPanel.navigateToUebersicht();
        }
        else if (mask.endsWith("Schadensposition") ||
                 mask.endsWith("Postes de dommage"))
        {
            wspPastPanel.navigateToSchadenposition();
        }
        else if (mask.endsWith("Versicherungsleistungen") ||
                 mask.endsWith("Prestations d'assurance"))
        {
            wspPastPanel.navigateToVersicherungsleistungen();
        }
        else if (mask.endsWith("Regress") || mask.endsWith("Recours"))
        {
            wspPastPanel.navigateToRegress();
        }
    }

    /**
     * This is the future counterpart of doPastWeitererSchadenNavigation, for keys built by
     * fillFutureWeitererSchadenGerman and fillFutureWeitererSchadenFrench.
     */
    private static void doFutureWeitererSchadenNavigation(JFrame owner,
                                                          String mask)
    {
        WSPFuturePanel wspFuturePanel =
            (WSPFuturePanel)((DocumentWindow)owner).getCurrentPanel();

        if (mask.endsWith(LeonardoMessages.getString("UEBERSICHT")) ||
            mask.endsWith(LeonardoMessages.getString("UEBERSICHT_FRENCH")))
        {
            wspFuturePanel.navigateToUebersicht();
        }
        else if (mask.endsWith("Schadensposition") ||
                 mask.endsWith("Postes de dommage"))
        {
            wspFuturePanel.navigateToSchadenposition();
        }
        else if (mask.endsWith("Versicherungsleistungen") ||
                 mask.endsWith("Prestations d'assurance"))
        {
            wspFuturePanel.navigateToVersicherungsleistungen();
        }
        else if (mask.endsWith("Regress") || mask.endsWith("Recours"))
        {
            wspFuturePanel.navigateToRegress();
        }
    }

    /**
     * The future household report has six sections, like the past one. It is reached through
     * navigateToInvReportMask only when the current panel is a FutureHouseholdPanel.
     */
    private static void doFutureHouseholdNavigation(JFrame owner,
                                                    String mask)
    {
        FutureHouseholdPanel futureHouseholdPanel =
            (FutureHouseholdPanel)((DocumentWindow)owner).getCurrentPanel();
        if (mask.endsWith(LeonardoMessages.getString("UEBERSICHT")) ||
            mask.endsWith(LeonardoMessages.getString("UEBERSICHT_FRENCH")))
        {
            futureHouseholdPanel.navigateToUebersicht();
        }
        else if (mask.endsWith("Haushaltschaden") ||
                 mask.endsWith("Dommage domestique"))
        {
            futureHouseholdPanel.navigateToHaushaltschaden();
        }
        else if (mask.endsWith("Versicherungsleistungen") ||
                 mask.endsWith("Prestations d'assurance"))
        {
            futureHouseholdPanel.navigateToVersicherungsleistungen();
        }
        else if (mask.endsWith("Direktschaden") ||
                 mask.endsWith("Dommage direct"))
        {
            futureHouseholdPanel.navigateToDirektschaden();
        }
        else if (mask.endsWith("Regress") || mask.endsWith("Recours"))
        {
            futureHouseholdPanel.navigateToRegress();
        }
        else if (mask.endsWith("Grafik") || mask.endsWith("Graphique"))
        {
            futureHouseholdPanel.navigateToGrafik();
        }
    }

    /**
     * This chooses the payment kind on an InsurancePanel from the path ending. A path ending in
     * "Kinderrente" matches none of the literal endings, so it gets only the mask switch.
     */
    private static void doInsurancePanelNavigation(JFrame owner,
                                                  String mask)
    {
        InsurancePanel insurancePanel =
            (InsurancePanel)((DocumentWindow)owner).getCurrentPanel();
        // Tests run in this order and the first match wins. Several tests read message texts, such
        // as TAGGELD_FRENCH and HILFLOSENENTSCHAEDIGUNG, so their results depend on those texts.
        if (isKapitalleistung(mask))
        {
            insurancePanel.navigateToKapitalleistung();
        }
        else if (isTaggeld(mask))
        {
            insurancePanel.navigateToTaggeld();
        }
        else if (isKostenerstattung(mask))
        {
            insurancePanel.navigateToKostenerstattung();
        }
        else if (isInvalidenrente(mask))
        {
            insurancePanel.navigateToInvalidenrente();
        }
        else if (isAltersrenteAhv(mask))
        {
            // "Altersrente AHV" is tested before the plain "Altersrente". Both, and the
            // invalid-person variant below, open the same Altersrente section.
            insurancePanel.navigateToAltersrente();
        }
        else if (isAltersrente(mask))
        {
            insurancePanel.navigateToAltersrente();
        }
        else if (isAltersrenteForInvalide(mask))
        {
            // "Altersrente " + FUER + " Invalide" ends with "Invalide", not "Altersrente", so this
            // branch is the one that catches the MV key built in fillMvGerman.
            insurancePanel.navigateToAltersrente();
        }
        else if (isZusatzrenteEhepartner(mask))
        {
            insurancePanel.navigateToZusatzrente();
        }
        else if (isHilflosenentschaedigung(mask))
        {
            insurancePanel.navigateToHilfslosRente();
        }
        else if (isSonstige(mask))
        {
            // "Sonstige" and "Autres" are tested last. A French path such as
            // "…/Autres/Salaire/Autres" reaches this branch because no earlier ending matches it.
            insurancePanel.navigateToSonstigeRente();
        }
    }


	/**
	 * This matches the MV key "…/Altersrente " + FUER + " Invalide" and the French "…/Rente de
	 * vieillesse pour invalides".
	 */
	private static boolean isAltersrenteForInvalide(final String mask) {
		return mask.endsWith("Altersrente " + LeonardoMessages.getString("FUER") + " Invalide") ||
		mask.endsWith("Rente de vieillesse pour invalides");
	}

	/**
	 * Capital payment endings are literals in both languages, as in "…/UVG/Kapitalleistung" and
	 * "…/LAA/Prestation en capital".
	 */
	private static boolean isKapitalleistung(final String mask) {
		return mask.endsWith("Kapitalleistung") || mask.endsWith("Prestation en capital");
	}

	/**
	 * The French daily-allowance label is read from TAGGELD_FRENCH on each call, while the French
	 * fill methods build their keys from INDEMNITE_JOURNALIERE.
	 */
	private static boolean isTaggeld(final String mask) {
		return mask.endsWith("Taggeld") || mask.endsWith(LeonardoMessages.getString("TAGGELD_FRENCH"));
	}

	/**
	 * The German helplessness label comes from HILFLOSENENTSCHAEDIGUNG, the same message used in
	 * the German UVG, IV/AHV, MV and further-wage keys.
	 */
	private static boolean isHilflosenentschaedigung(final String mask) {
		return mask.endsWith(LeonardoMessages.getString("HILFLOSENENTSCHAEDIGUNG")) ||
		mask.endsWith("Allocation pour impotents");
	}

	/**
	 * Cost reimbursement endings in both languages. They match keys such as
	 * "…/UVGZ/Kostenerstattung".
	 */
	private static boolean isKostenerstattung(final String mask) {
		return mask.endsWith("Kostenerstattung") || mask.endsWith("Remboursement de frais");
	}

	/**
	 * The French ending is "Rente " plus the DINVALIDITE text, which is built the same way as the
	 * French invalidity keys.
	 */
	private static boolean isInvalidenrente(final String mask) {
		return mask.endsWith("Invalidenrente") || mask.endsWith("Rente " + LeonardoMessages.getString("DINVALIDITE"));
	}

	/**
	 * This is tested before isAltersrente, although both lead to navigateToAltersrente. It matches
	 * the IV/AHV key "…/Altersrente AHV".
	 */
	private static boolean isAltersrenteAhv(final String mask) {
		return mask.endsWith("Altersrente AHV") || mask.endsWith("Rente de vieillesse AVS");
	}

	/**
	 * This matches the BV keys "…/Berufliche Vorsorge/Altersrente" and "…/Rente de vieillesse".
	 */
	private static boolean isAltersrente(final String mask) {
		return mask.endsWith("Altersrente") || mask.endsWith("Rente de vieillesse");
	}

	/**
	 * The French ending includes the COMPLEMENTAIRE text between "Rente " and " pour conjoint(e)",
	 * as in fillIvAhvFrench.
	 */
	private static boolean isZusatzrenteEhepartner(final String mask) {
		return mask.endsWith("Zusatzrente Ehepartner") ||
		mask.endsWith("Rente " + LeonardoMessages.getString("COMPLEMENTAIRE") + " pour conjoint(e)");
	}

	/**
	 * These endings catch the catch-all payment kind of each insurance, in German and French.
	 */
	private static boolean isSonstige(final String mask) {
		return mask.endsWith("Sonstige") || mask.endsWith("Autres");
	}

	// strips the underline html markup around a mask name
	private static String removeHtmlFromMask(String mask) {
		// Repeated wrappers are removed one by one, so "<html><u><html><u>A" loses both opening
		// tags. An empty string is returned unchanged.
		while (mask.startsWith("<html><u>"))
			mask = mask.substring("<html><u>".length());
		// indexOf cuts at the first closing tag. For example, "A</u></html></u></html>" becomes
		// "A" in one pass, and any text after that first tag is dropped.
		while (mask.endsWith("</u></html>"))
			mask = mask.substring(0, mask.indexOf("</u></html>"));
		return mask;
	}

	// drops everything up to the first slash of a "LEONARDO_" prefixed mask
	private static String removeLeonardoPrefix(String mask) {
		// Only hints with this prefix are changed. For example,
		// "LEONARDO_X/Eingaben/Schaden/Kosten" keeps "Eingaben/Schaden/Kosten" after the first
		// slash.
		if (mask.startsWith("LEONARDO_")) {
			final int firstSlashIndex = mask.indexOf("/");
			// A prefixed hint with no slash is returned unchanged, so its map lookup finds nothing
			// unless that exact text is a key.
			if (firstSlashIndex != -1)
				mask = mask.substring(firstSlashIndex + 1);
		}
		return mask;
	}

	private static void fillMasksMap() {
		// The map is filled only while it is empty, so message texts are read once. Keys keep
		// those texts for every later lookup.
		if (masksMap.size() == 0) {
			fillGermanMasks();
			// The French fill runs second. If a French key is textually equal to a German one, put
			// replaces the German value with the French one.
			fillFrenchMasks();
		}
	}

	/**
	 * This adds the German tree paths in the order input masks, insurances, liability,
	 * capitalisation and then reports. Several keys share one mask id and differ only in the last
	 * segment, which the navigators read to choose a section.
	 */
	private static void fillGermanMasks() {

		//
		// Eingabemasken
		//

		fillBasicDataGerman();

		// Because fillMasksMap always runs both language fills, the map ends up holding the income
		// keys from this method and from fillInputErwerbsausfallFrench together.
		fillInputErwerbsausfallGerman();

		fillAusGeldleistungGerman();

		fillAusHaushaltsfuehrungGerman();

		// damages
		masksMap.put("Eingaben/Schaden/Haushaltschaden", "input.damages.house");
		// The plain damage inputs have no sections, so each path maps straight to a mask id and no
		// navigator refines it.
		masksMap.put("Eingaben/Schaden/Betreuungsschaden", "input.damages.betreuung");
		masksMap.put("Eingaben/Schaden/Weiterer Schaden", "input.damages.further");
		masksMap.put("Eingaben/Schaden/Kosten", "input.damages.expenses");
		masksMap.put("Eingaben/Schaden/Genugtuung", "input.damages.compensation");
		masksMap.put("Eingaben/Schaden/Sachschaden", "input.damages.sachschaden");
		masksMap.put("Eingaben/Schaden/Anwaltskosten", "input.damages.lawyer");

		fillIvAhvGerman();

		fillUvgGerman();
		fillBvGerman();
		fillUvgzGerman();
		fillKvgGerman();
		fillMvGerman();
		fillWeitereLohnGerman();

		// The liability keys have no section navigator. The lookup only switches to the liability
		// masks.
		masksMap.put("Eingaben/Haftung/Haftpflicht", "input.liability.aspects");
		masksMap.put("Eingaben/Haftung/Haftpflichtversicherung", "input.liability.insurances");
		masksMap.put("Eingaben/Haftung/Akontozahlungen", "input.liability.akonto");

		// capitalisation
		masksMap.put("Eingaben/Kapitalisierung/Zinsen/Kapitalisierung", "input.capitalisation.billingday");
		// Capitalisation has two keys, the billing-day mask and the interest mask.
		masksMap.put("Eingaben/Kapitalisierung/Zinsen/Zinsen", "input.capitalisation.zinsen");

		fillGesamtschadenGerman();

		//
		// Ergebnisse
		//

		// costs
		masksMap.put("Ergebnisse/Kosten/Gesamt/" + LeonardoMessages.getString("UEBERSICHT"), "reports.costs.entire");
		// The "Gesamt" overview key above maps to reports.costs.entire. The past and future keys
		// added next each share one mask id across four sections.
		fillPastCostsGerman();
		fillFutureCostsGerman();

		// betreuungs schaden
		masksMap.put("Ergebnisse/Betreuungsschaden/Gesamt", "reports.betreuungdamage.entire");
		// The entire Betreuung key "Ergebnisse/Betreuungsschaden/Gesamt" has no trailing section,
		// unlike the past and future keys added here.
		fillPastBetreuungGerman();
		fillFutureBetreuungGerman();

		// erwerb entire
		fillGesamtErwerbsausfallGerman();
		// Past income damage keys share reports.incomedamage.past.
		// doPastIncomeDamagePanelNavigation then chooses the section from the ending.
		fillPastErwerbsausfallGerman();

		fillFutureErwerbsausfallGerman();

		// The Rentenschaden keys are reached through RentenschadenIncomeDamagePanel, which sits
		// among the income-damage report panels.
		fillRentenschadenGerman();

		// These four fills add the death-case report paths. navigateToDeathMask later splits them
		// by panel class.
		fillErgebnisseAusErwerbGerman();
		fillErgebnisseAusRentenGerman();
		fillErgebnisseKonkreterBetragGerman();
		fillErgebnisseHouseholdDeathGerman();

		// Haushalsschaden
		fillGesamtHouseholdGerman();
		fillPastHouseholdGerman();

		// weiterer schaden
		fillPastWeitererSchadenGerman();
		fillFutureWeitererSchadenGerman();
		// This adds a top-level further-damage key with no section segment. It maps to
		// "reports.furtherdamage", while the past and future keys above map to their own report
		// ids.
		masksMap.put("Ergebnisse/Weiterer Schaden", "reports.furtherdamage");

		// genugtuung
		masksMap.put("Ergebnisse/Genugtuung/" + LeonardoMessages.getString("UEBERSICHT"), "reports.genugtuung.view");

		// leistungsubersicht

		// ahv
		fillIvAhvLeistungsuebersichtGerman();
		// The AHV-only overview keys are added beside the IV/AHV ones. Both groups map to
		// reports.insurances.leistungen.
		fillAhvLeistungsuebersichtGerman();

		// uvg

		fillUvgLeistungsuebersichtGerman();

		// bv
		fillBvLeistungsuebersichtGerman();

		// uvgz
		fillUvgzLeistungsuebersichtGerman();

		// kvg
		fillKvLeistungsuebersichtGerman();

		// mv
		fillMvLeistungsuebersichtGerman();

		// weitere lohn
		fillWeitereLohnLeistungsuebersichtGerman();

		// leistungsanrechnung
		fillLeistungsanrechnungGerman();

		// zinsen
		masksMap.put("Ergebnisse/Zinsen/Schadenszinsen", "reports.zinsen.direktschaden");
		// The interest report keys map to two masks, one for direct-damage interest and one for
		// recourse interest. No section navigator is attached to them.
		masksMap.put("Ergebnisse/Zinsen/Regresszinsen", "reports.zinsen.regress");

		// notes
		masksMap.put("Ergebnisse/" + LeonardoMessages.getString("NOTIZENUEBERSICHT"), "reports.notes");

	}

	/**
	 * Each key is ERGEBNISSE_FRENCH text + "/Dommage d'assistance/" + PASSE text + a section, for
	 * example ".../Recours". The French Betreuung navigator reads that last segment.
	 */
	private static void fillPastBetreuungFrench() {
		masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH") + "/Dommage d'assistance/" +
		LeonardoMessages.getString("PASSE") + "/" + LeonardoMessages.getString("UEBERSICHT_FRENCH"),
		"reports.betreuungdamage.past");
		masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH") + "/Dommage d'assistance/" +
		LeonardoMessages.getString("PASSE") + "/Dommage d'assistance", "reports.betreuungdamage.past");
		masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH") + "/Dommage d'assistance/" +
		LeonardoMessages.getString("PASSE") + "/Prestations d'assurance", "reports.betreuungdamage.past");
		masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH") + "/Dommage d'assistance/" +
		LeonardoMessages.getString("PASSE") + "/Dommage direct", "reports.betreuungdamage.past");
		masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH") + "/Dommage d'assistance/" +
		LeonardoMessages.getString("PASSE") + "/Recours", "reports.betreuungdamage.past");
		masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH") + "/Dommage d'assistance/" +
		LeonardoMessages.getString("PASSE") + "/Graphique", "reports.betreuungdamage.past");
	}

	/**
	 * All six keys open reports.betreuungdamage.past. For example, "…/Bisherig/Regress" then
	 * reaches navigateToRegress in doPastBetreuungNavigation.
	 */
	private static void fillPastBetreuungGerman() {
		masksMap.put("Ergebnisse/Betreuungsschaden/Bisherig/" + LeonardoMessages.getString("UEBERSICHT"),
		"reports.betreuungdamage.past");
		masksMap.put("Ergebnisse/Betreuungsschaden/Bisherig/Betreuungsschaden", "reports.betreuungdamage.past");
		masksMap.put("Ergebnisse/Betreuungsschaden/Bisherig/Versicherungsleistungen", "reports.betreuungdamage.past");
		masksMap.put("Ergebnisse/Betreuungsschaden/Bisherig/Direktschaden", "reports.betreuungdamage.past");
		masksMap.put("Ergebnisse/Betreuungsschaden/Bisherig/Regress", "reports.betreuungdamage.past");
		masksMap.put("Ergebnisse/Betreuungsschaden/Bisherig/Grafik", "reports.betreuungdamage.past");
	}

	/**
	 * The future segment is the ZUKUENFTIG message text rather than a literal, so the key matches
	 * a hint only when the hint uses that same text.
	 */
	private static void fillFutureBetreuungGerman() {
		// future betreuungs schaden
		masksMap.put("Ergebnisse/Betreuungsschaden/" + LeonardoMessages.getString("ZUKUENFTIG") + "/" +
		LeonardoMessages.getString("UEBERSICHT"), "reports.betreuungdamage.future");
		masksMap.put("Ergebnisse/Betreuungsschaden/" + LeonardoMessages.getString("ZUKUENFTIG") +
		"/Betreuungsschaden", "reports.betreuungdamage.future");
		masksMap.put("Ergebnisse/Betreuungsschaden/" + LeonardoMessages.getString("ZUKUENFTIG") +
		"/Versicherungsleistungen", "reports.betreuungdamage.future");
		masksMap.put("Ergebnisse/Betreuungsschaden/" + LeonardoMessages.getString("ZUKUENFTIG") + "/Direktschaden",
		"reports.betreuungdamage.future");
		masksMap.put("Ergebnisse/Betreuungsschaden/" + LeonardoMessages.getString("ZUKUENFTIG") + "/Regress",
		"reports.betreuungdamage.future");
		masksMap.put("Ergebnisse/Betreuungsschaden/" + LeonardoMessages.getString("ZUKUENFTIG") + "/Grafik",
		"reports.betreuungdamage.future");
	}

	/**
	 * French future keys use the literal "Futur", while the past keys read PASSE from the
	 * messages.
	 */
	private static void fillFutureBetreuungFrench() {
		masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH") + "/Dommage d'assistance/Futur/" +
		LeonardoMessages.getString("UEBERSICHT_FRENCH"), "reports.betreuungdamage.future");
		masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH") + "/Dommage d'assistance/Futur/Dommage d'assistance",
		"reports.betreuungdamage.future");
		masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH") + "/Dommage d'assistance/Futur/Prestations d'assurance",
		"reports.betreuungdamage.future");
		masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH") + "/Dommage d'assistance/Futur/Dommage direct",
		"reports.betreuungdamage.future");
		masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH") + "/Dommage d'assistance/Futur/Recours",
		"reports.betreuungdamage.future");
		masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH") + "/Dommage d'assistance/Futur/Graphique",
		"reports.betreuungdamage.future");
	}

	/**
	 * The four past cost keys match the four endings tested in doPastCostsNavigation.
	 */
	private static void fillPastCostsGerman() {
		// costs
		masksMap.put("Ergebnisse/Kosten/Bisherig/" + LeonardoMessages.getString("UEBERSICHT"), "reports.costs.past");
		masksMap.put("Ergebnisse/Kosten/Bisherig/Kosten", "reports.costs.past");
		masksMap.put("Ergebnisse/Kosten/Bisherig/Versicherungsleistungen", "reports.costs.past");
		masksMap.put("Ergebnisse/Kosten/Bisherig/Regress", "reports.costs.past");
	}

	/**
	 * Past French cost keys are ERGEBNISSE_FRENCH text + "/Frais/" + PASSE text + a section such
	 * as "/Frais" or "/Recours".
	 */
	private static void fillPastCostsFrench() {
		masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH") + "/Frais/" + LeonardoMessages.getString("PASSE") +
		"/" + LeonardoMessages.getString("UEBERSICHT_FRENCH"), "reports.costs.past");
		masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH") + "/Frais/" + LeonardoMessages.getString("PASSE") +
		"/Frais", "reports.costs.past");
		masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH") + "/Frais/" + LeonardoMessages.getString("PASSE") +
		"/Prestations d'assurance", "reports.costs.past");
		masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH") + "/Frais/" + LeonardoMessages.getString("PASSE") +
		"/Recours", "reports.costs.past");
	}

	/**
	 * The future cost keys use the ZUKUENFTIG text as the middle segment and map to
	 * reports.costs.future.
	 */
	private static void fillFutureCostsGerman() {
		// future costs
		masksMap.put("Ergebnisse/Kosten/" + LeonardoMessages.getString("ZUKUENFTIG") + "/" +
		LeonardoMessages.getString("UEBERSICHT"), "reports.costs.future");
		masksMap.put("Ergebnisse/Kosten/" + LeonardoMessages.getString("ZUKUENFTIG") + "/Kosten", "reports.costs.future");
		masksMap.put("Ergebnisse/Kosten/" + LeonardoMessages.getString("ZUKUENFTIG") + "/Versicherungsleistungen",
		"reports.costs.future");
		masksMap.put("Ergebnisse/Kosten/" + LeonardoMessages.getString("ZUKUENFTIG") + "/Regress", "reports.costs.future");
	}

	/**
	 * French future cost keys use the literal "Futur" segment.
	 */
	private static void fillFutureCostsFrench() {
		masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH") + "/Frais/Futur/" +
		LeonardoMessages.getString("UEBERSICHT_FRENCH"), "reports.costs.future");
		masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH") + "/Frais/Futur/Frais", "reports.costs.future");
		masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH") + "/Frais/Futur/Prestations d'assurance",
		"reports.costs.future");
		masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH") + "/Frais/Futur/Recours", "reports.costs.future");
	}

	/**
	 * All eight keys map to the recourse report. doLeistungsanrechnungNavigation then selects the
	 * insurance from the last segment, for example "…/Leistungsanrechnung/KV" goes to
	 * navigateToKv.
	 */
	private static void fillLeistungsanrechnungGerman() {
		masksMap.put("Ergebnisse/Versicherungsleistungen/Leistungsanrechnung/IV/AHV", "reports.insurances.regress");
		masksMap.put("Ergebnisse/Versicherungsleistungen/Leistungsanrechnung/AHV", "reports.insurances.regress");
		masksMap.put("Ergebnisse/Versicherungsleistungen/Leistungsanrechnung/UVG", "reports.insurances.regress");
		masksMap.put("Ergebnisse/Versicherungsleistungen/Leistungsanrechnung/BV", "reports.insurances.regress");
		masksMap.put("Ergebnisse/Versicherungsleistungen/Leistungsanrechnung/UVGZ", "reports.insurances.regress");
		masksMap.put("Ergebnisse/Versicherungsleistungen/Leistungsanrechnung/KV", "reports.insurances.regress");
		masksMap.put("Ergebnisse/Versicherungsleistungen/Leistungsanrechnung/MV", "reports.insurances.regress");
		masksMap.put("Ergebnisse/Versicherungsleistungen/Leistungsanrechnung/Weitere/Lohn", "reports.insurances.regress");
	}

	/**
	 * The French segment "Prise en compte" plays the role of the German "Leistungsanrechnung". The
	 * insurance segments are AI/AVS, AVS, LAA, PP, LAAC, AMal, AM and Autres/Salaire.
	 */
	private static void fillLeistungsanrechnungFrench() {
		masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH") +
		"/Prestations d'assurance/Prise en compte/AI/AVS", "reports.insurances.regress");
		masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH") + "/Prestations d'assurance/Prise en compte/AVS",
		"reports.insurances.regress");
		masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH") + "/Prestations d'assurance/Prise en compte/LAA",
		"reports.insurances.regress");
		masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH") + "/Prestations d'assurance/Prise en compte/PP",
		"reports.insurances.regress");
		masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH") + "/Prestations d'assurance/Prise en compte/LAAC",
		"reports.insurances.regress");
		masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH") + "/Prestations d'assurance/Prise en compte/AMal",
		"reports.insurances.regress");
		masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH") + "/Prestations d'assurance/Prise en compte/AM",
		"reports.insurances.regress");
		masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH") +
		"/Prestations d'assurance/Prise en compte/Autres/Salaire", "reports.insurances.regress");
	}

	/**
	 * The key shape is "Ergebnisse/Versicherungsleistungen/" + LEISTUNGSUEBERSICHT text +
	 * "/IV/AHV/" + table. There are three tables: Total, past and future.
	 */
	private static void fillIvAhvLeistungsuebersichtGerman() {
		masksMap.put("Ergebnisse/Versicherungsleistungen/" + LeonardoMessages.getString("LEISTUNGSUEBERSICHT") +
		"/IV/AHV/Total", "reports.insurances.leistungen");
		masksMap.put("Ergebnisse/Versicherungsleistungen/" + LeonardoMessages.getString("LEISTUNGSUEBERSICHT") +
		"/IV/AHV/Bisherige Leistungen", "reports.insurances.leistungen");
		masksMap.put("Ergebnisse/Versicherungsleistungen/" + LeonardoMessages.getString("LEISTUNGSUEBERSICHT") +
		"/IV/AHV/" + LeonardoMessages.getString("ZUKUENFTIGE") + " Leistungen", "reports.insurances.leistungen");
	}

	/**
	 * This holds the same three tables as the IV/AHV group without the "IV/" segment. The
	 * navigator treats both alike because both end in "AHV/…".
	 */
	private static void fillAhvLeistungsuebersichtGerman() {
		masksMap.put("Ergebnisse/Versicherungsleistungen/" + LeonardoMessages.getString("LEISTUNGSUEBERSICHT") +
		"/AHV/Total", "reports.insurances.leistungen");
		masksMap.put("Ergebnisse/Versicherungsleistungen/" + LeonardoMessages.getString("LEISTUNGSUEBERSICHT") +
		"/AHV/Bisherige Leistungen", "reports.insurances.leistungen");
		masksMap.put("Ergebnisse/Versicherungsleistungen/" + LeonardoMessages.getString("LEISTUNGSUEBERSICHT") +
		"/AHV/" + LeonardoMessages.getString("ZUKUENFTIGE") + " Leistungen", "reports.insurances.leistungen");
	}

	/**
	 * UVG overview keys, with the same three-table layout.
	 */
	private static void fillUvgLeistungsuebersichtGerman() {
		masksMap.put("Ergebnisse/Versicherungsleistungen/" + LeonardoMessages.getString("LEISTUNGSUEBERSICHT") +
		"/UVG/Total", "reports.insurances.leistungen");
		masksMap.put("Ergebnisse/Versicherungsleistungen/" + LeonardoMessages.getString("LEISTUNGSUEBERSICHT") +
		"/UVG/Bisherige Leistungen", "reports.insurances.leistungen");
		masksMap.put("Ergebnisse/Versicherungsleistungen/" + LeonardoMessages.getString("LEISTUNGSUEBERSICHT") +
		"/UVG/" + LeonardoMessages.getString("ZUKUENFTIGE") + " Leistungen", "reports.insurances.leistungen");
	}

	/**
	 * BV overview keys, with the same three-table layout.
	 */
	private static void fillBvLeistungsuebersichtGerman() {
		masksMap.put("Ergebnisse/Versicherungsleistungen/" + LeonardoMessages.getString("LEISTUNGSUEBERSICHT") +
		"/BV/Total", "reports.insurances.leistungen");
		masksMap.put("Ergebnisse/Versicherungsleistungen/" + LeonardoMessages.getString("LEISTUNGSUEBERSICHT") +
		"/BV/Bisherige Leistungen", "reports.insurances.leistungen");
		masksMap.put("Ergebnisse/Versicherungsleistungen/" + LeonardoMessages.getString("LEISTUNGSUEBERSICHT") +
		"/BV/" + LeonardoMessages.getString("ZUKUENFTIGE") + " Leistungen", "reports.insurances.leistungen");
	}

	/**
	 * UVGZ overview keys. "/UVGZ/Total" stays distinct from "/UVG/Total" both as a map key and as
	 * an ending.
	 */
	private static void fillUvgzLeistungsuebersichtGerman() {
		masksMap.put("Ergebnisse/Versicherungsleistungen/" + LeonardoMessages.getString("LEISTUNGSUEBERSICHT") +
		"/UVGZ/Total", "reports.insurances.leistungen");
		masksMap.put("Ergebnisse/Versicherungsleistungen/" + LeonardoMessages.getString("LEISTUNGSUEBERSICHT") +
		"/UVGZ/Bisherige Leistungen", "reports.insurances.leistungen");
		masksMap.put("Ergebnisse/Versicherungsleistungen/" + LeonardoMessages.getString("LEISTUNGSUEBERSICHT") +
		"/UVGZ/" + LeonardoMessages.getString("ZUKUENFTIGE") + " Leistungen", "reports.insurances.leistungen");
	}

	/*
	 * Holds the map from report and input paths to their mask keys, and the private helpers that
	 * fill that map for each language and section.
	 */

  private static void fillKvLeistungsuebersichtGerman()
  {
    // KV overview keys, whose endings are tested by isMaskKvTotal and its past and future
    // siblings.
    masksMap.put(
        "Ergebnisse/Versicherungsleistungen/"
            + LeonardoMessages.getString("LEISTUNGSUEBERSICHT")
            + "/KV/Total", "reports.insurances.leistungen");
    masksMap.put(
        "Ergebnisse/Versicherungsleistungen/"
            + LeonardoMessages.getString("LEISTUNGSUEBERSICHT")
            + "/KV/" + "Bisherige Leistungen", "reports.insurances.leistungen");
    masksMap.put("Ergebnisse/Versicherungsleistungen/"
        + LeonardoMessages.getString("LEISTUNGSUEBERSICHT") + "/KV/"
        + LeonardoMessages.getString("ZUKUENFTIGE") + " Leistungen",
        "reports.insurances.leistungen");
  }

  /**
   * MV overview keys. Their French counterparts use the segment "AM".
   */
  private static void fillMvLeistungsuebersichtGerman()
  {
    masksMap.put("Ergebnisse/Versicherungsleistungen/"
        + LeonardoMessages.getString("LEISTUNGSUEBERSICHT")
        + "/MV/Total", "reports.insurances.leistungen");
    masksMap.put(
        "Ergebnisse/Versicherungsleistungen/"
            + LeonardoMessages.getString("LEISTUNGSUEBERSICHT")
            + "/MV/" + "Bisherige Leistungen", "reports.insurances.leistungen");
    masksMap.put("Ergebnisse/Versicherungsleistungen/"
        + LeonardoMessages.getString("LEISTUNGSUEBERSICHT") + "/MV/"
        + LeonardoMessages.getString("ZUKUENFTIGE") + " Leistungen",
        "reports.insurances.leistungen");
  }

  /**
   * The further-wage group has a two-part segment "Weitere/Lohn", which appears whole in every key
   * and every ending test.
   */
  private static void fillWeitereLohnLeistungsuebersichtGerman()
  {
    masksMap.put("Ergebnisse/Versicherungsleistungen/"
        + LeonardoMessages.getString("LEISTUNGSUEBERSICHT")
        + "/Weitere/Lohn/Total", "reports.insurances.leistungen");
    masksMap.put(
        "Ergebnisse/Versicherungsleistungen/"
            + LeonardoMessages.getString("LEISTUNGSUEBERSICHT")
            + "/Weitere/Lohn/" + "Bisherige Leistungen", "reports.insurances.leistungen");
    masksMap.put("Ergebnisse/Versicherungsleistungen/"
        + LeonardoMessages.getString("LEISTUNGSUEBERSICHT") + "/Weitere/Lohn/"
        + LeonardoMessages.getString("ZUKUENFTIGE") + " Leistungen",
        "reports.insurances.leistungen");
  }

  /**
   * The French overview keys put the UEBERSICHT_FRENCH text where the German keys use
   * LEISTUNGSUEBERSICHT. The past table ends in "Prestations " plus the PAST_FRENCH text.
   */
  private static void fillIvAhvLeistungsuebersichtFrench()
  {
    masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH")
        + "/Prestations d'assurance/" + LeonardoMessages.getString("UEBERSICHT_FRENCH")
        + "/AI/AVS/Total", "reports.insurances.leistungen");
    masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH")
        + "/Prestations d'assurance/"
        + LeonardoMessages.getString("UEBERSICHT_FRENCH") + "/AI/AVS/"
        + "Prestations " + LeonardoMessages.getString("PAST_FRENCH"),
        "reports.insurances.leistungen");
    masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH")
        + "/Prestations d'assurance/"
        + LeonardoMessages.getString("UEBERSICHT_FRENCH") + "/AI/AVS/"
        + "Prestations futures", "reports.insurances.leistungen");
    
  }

  /**
   * These are the French AHV-only overview keys. "AVS/Total" ends the same way as "AI/AVS/Total",
   * so both reach the IvAhv tables.
   */
  private static void fillAhvLeistungsuebersichtFrench()
  {
    masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH")
        + "/Prestations d'assurance/" + LeonardoMessages.getString("UEBERSICHT_FRENCH")
        + "/AVS/Total", "reports.insurances.leistungen");
    masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH")
        + "/Prestations d'assurance/"
        + LeonardoMessages.getString("UEBERSICHT_FRENCH") + "/AVS/"
        + "Prestations " + LeonardoMessages.getString("PAST_FRENCH"),
        "reports.insurances.leistungen");
    masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH")
        + "/Prestations d'assurance/"
        + LeonardoMessages.getString("UEBERSICHT_FRENCH") + "/AVS/"
        + "Prestations futures", "reports.insurances.leistungen");
    
  }

  /**
   * French UVG overview keys with the segment "LAA".
   */
  private static void fillUvgLeistungsuebersichtFrench()
  {
    masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH")
        + "/Prestations d'assurance/" + LeonardoMessages.getString("UEBERSICHT_FRENCH")
        + "/LAA/Total", "reports.insurances.leistungen");
    masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH")
        + "/Prestations d'assurance/"
        + LeonardoMessages.getString("UEBERSICHT_FRENCH") + "/LAA/"
        + "Prestations " + LeonardoMessages.getString("PAST_FRENCH"),
        "reports.insurances.leistungen");
    masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH")
        + "/Prestations d'assurance/"
        + LeonardoMessages.getString("UEBERSICHT_FRENCH") + "/LAA/"
        + "Prestations futures", "reports.insurances.leistungen");
    
  }

  /**
   * French BV overview keys with the segment "PP".
   */
  private static void fillBvLeistungsuebersichtFrench()
  {
    masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH")
        + "/Prestations d'assurance/" + LeonardoMessages.getString("UEBERSICHT_FRENCH")
        + "/PP/Total", "reports.insurances.leistungen");
    masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH")
        + "/Prestations d'assurance/"
        + LeonardoMessages.getString("UEBERSICHT_FRENCH") + "/PP/"
        + "Prestations " + LeonardoMessages.getString("PAST_FRENCH"),
        "reports.insurances.leistungen");
    masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH")
        + "/Prestations d'assurance/"
        + LeonardoMessages.getString("UEBERSICHT_FRENCH") + "/PP/"
        + "Prestations futures", "reports.insurances.leistungen");
    
  }

  /**
   * French UVGZ overview keys with the segment "LAAC".
   */
  private static void fillUvgzLeistungsuebersichtFrench()
  {
    masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH")
        + "/Prestations d'assurance/" + LeonardoMessages.getString("UEBERSICHT_FRENCH")
        + "/LAAC/Total", "reports.insurances.leistungen");
    masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH")
        + "/Prestations d'assurance/"
        + LeonardoMessages.getString("UEBERSICHT_FRENCH") + "/LAAC/"
        + "Prestations " + LeonardoMessages.getString("PAST_FRENCH"),
        "reports.insurances.leistungen");
    masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH")
        + "/Prestations d'assurance/"
        + LeonardoMessages.getString("UEBERSICHT_FRENCH") + "/LAAC/"
        + "Prestations futures", "reports.insurances.leistungen");
    
  }

  /**
   * French KV overview keys with the segment "AMal".
   */
  private static void fillKvLeistungsuebersichtFrench()
  {
    masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH")
        + "/Prestations d'assurance/" + LeonardoMessages.getString("UEBERSICHT_FRENCH")
        + "/AMal/Total", "reports.insurances.leistungen");
    masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH")
        + "/Prestations d'assurance/" + LeonardoMessages.getString("UEBERSICHT_FRENCH")
        + "/AMal/" + "Prestations " + LeonardoMessages.getString("PAST_FRENCH"),
        "reports.insurances.leistungen");
    masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH")
        + "/Prestations d'assurance/" + LeonardoMessages.getString("UEBERSICHT_FRENCH")
        + "/AMal/" + "Prestations futures", "reports.insurances.leistungen");
  }

  /**
   * French MV overview keys with the segment "AM".
   */
  private static void fillMvLeistungsuebersichtFrench()
  {
    masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH")
        + "/Prestations d'assurance/" + LeonardoMessages.getString("UEBERSICHT_FRENCH")
        + "/AM/Total", "reports.insurances.leistungen");
    masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH")
        + "/Prestations d'assurance/" + LeonardoMessages.getString("UEBERSICHT_FRENCH")
        + "/AM/" + "Prestations " + LeonardoMessages.getString("PAST_FRENCH"),
        "reports.insurances.leistungen");
    masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH")
        + "/Prestations d'assurance/" + LeonardoMessages.getString("UEBERSICHT_FRENCH")
        + "/AM/" + "Prestations futures", "reports.insurances.leistungen");
  }

  /**
   * French further-wage overview keys with the two-part segment "Autres/Salaire".
   */
  private static void fillWeitereLohnLeistungsuebersichtFrench()
  {
    masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH")
        + "/Prestations d'assurance/" + LeonardoMessages.getString("UEBERSICHT_FRENCH")
        + "/Autres/Salaire/Total", "reports.insurances.leistungen");
    masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH")
        + "/Prestations d'assurance/" + LeonardoMessages.getString("UEBERSICHT_FRENCH")
        + "/Autres/Salaire/" + "Prestations " + LeonardoMessages.getString("PAST_FRENCH"),
        "reports.insurances.leistungen");
    masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH")
        + "/Prestations d'assurance/" + LeonardoMessages.getString("UEBERSICHT_FRENCH")
        + "/Autres/Salaire/" + "Prestations futures", "reports.insurances.leistungen");
    
  }

  /**
   * The segment after "Versorgung aus " is the HAUSHALTSFUEHRUNG text. All four sections map to
   * the household-supply mask, where doHouseholdDeathPanelNavigation selects the section.
   */
  private static void fillAusHaushaltsfuehrungGerman()
  {
    masksMap.put("Eingaben/Schaden/Versorgung aus "
        + LeonardoMessages.getString("HAUSHALTSFUEHRUNG") + "/Perioden",
        "input.damages.householdsupply");
    masksMap.put("Eingaben/Schaden/Versorgung aus "
        + LeonardoMessages.getString("HAUSHALTSFUEHRUNG") + "/Bewertung",
        "input.damages.householdsupply");
    masksMap.put("Eingaben/Schaden/Versorgung aus "
        + LeonardoMessages.getString("HAUSHALTSFUEHRUNG")
        + "/Versorgungsausfall", "input.damages.householdsupply");
    masksMap.put("Eingaben/Schaden/Versorgung aus "
        + LeonardoMessages.getString("HAUSHALTSFUEHRUNG") + "/Grafik",
        "input.damages.householdsupply");
  }

  /**
   * The French household-supply keys live under "/Dommage/Soutien en nature/". The periods label
   * comes from PERIODS_FRENCH.
   */
  private static void fillAusHaushaltsfuehrungFrench()
  {
    masksMap.put(LeonardoMessages.getString("EINGABEN_FRENCH")
        + "/Dommage/Soutien en nature/"
        + LeonardoMessages.getString("PERIODS_FRENCH"),
        "input.damages.householdsupply");
    masksMap.put(LeonardoMessages.getString("EINGABEN_FRENCH")
        + "/Dommage/Soutien en nature/" + "Evaluation",
        "input.damages.householdsupply");
    masksMap.put(LeonardoMessages.getString("EINGABEN_FRENCH")
        + "/Dommage/Soutien en nature/" + "Perte de soutien",
        "input.damages.householdsupply");
    masksMap.put(LeonardoMessages.getString("EINGABEN_FRENCH")
        + "/Dommage/Soutien en nature/Graphique",
        "input.damages.householdsupply");
  }

  /**
   * The three sub-areas all map to input.damages.moneysupply. doGeldleistungDeathPanelNavigation
   * tells them apart by their two-segment endings.
   */
  private static void fillAusGeldleistungGerman()
  {
    fillAusGeldleistungAusErwerbGerman();
    fillAusGeldleistungAusRentenGerman();
    fillAusGeldleistungKonkreterBetragGerman();
  }

  private static void fillAusGeldleistungKonkreterBetragGerman()
  {
    // The single key for the concrete amount, with no section segment after "Konkreter Betrag".
    masksMap.put("Eingaben/Schaden/Versorgung aus Geldleistung/Konkreter Betrag",
        "input.damages.moneysupply");
  }

  /**
   * Builds the same "Soutien en " + ESPECE prefix used by fillAusGeldleistungAusErwerbFrench and
   * fillAusGeldleistungAusRentenFrench, so all French money-supply paths share that segment.
   * Example key: EINGABEN_FRENCH text + "/Dommage/Soutien en " + ESPECE text + "/Montant concret".
   */
  private static void fillAusGeldleistungKonkreterBetragFrench()
  {
    masksMap.put(LeonardoMessages.getString("EINGABEN_FRENCH") + 
        "/Dommage/Soutien en " + LeonardoMessages.getString("ESPECE") + "/Montant concret",
        "input.damages.moneysupply");
  }

  private static void fillInputErwerbsausfallGerman()
  {
    // Both German income sections map to input.damages.income. doErwerbsausfallNavigation then
    // chooses Einkommen or Rentenschaden from the ending.
    masksMap.put("Eingaben/Schaden/Erwerbsausfall/Einkommen",
        "input.damages.income");
    masksMap.put("Eingaben/Schaden/Erwerbsausfall/Rentenschaden",
        "input.damages.income");
    masksMap.put(LeonardoMessages.getString("EINGABEN_FRENCH")
        + "/Dommage/Perte de gain/Graphique", "input.damages.income");
  }

  private static void fillInputErwerbsausfallFrench()
  {
    // The French income keys end in "Revenu" and "Dommage de rentes", the endings that
    // doErwerbsausfallNavigation pairs with the German labels.
    masksMap.put(LeonardoMessages.getString("EINGABEN_FRENCH")
        + "/Dommage/Perte de gain/Revenu", "input.damages.income");
    masksMap.put(LeonardoMessages.getString("EINGABEN_FRENCH")
        + "/Dommage/Perte de gain/Dommage de rentes", "input.damages.income");
    masksMap.put("Eingaben/Schaden/Erwerbsausfall/Grafik", "input.damages.income");
  }

  private static void fillAusGeldleistungAusErwerbGerman()
  {
    // The four income sub-area keys end in "Aus Erwerb/" + section, exactly the endings tested by
    // the isAusErwerb… helpers.
    masksMap.put("Eingaben/Schaden/Versorgung aus Geldleistung/Aus Erwerb/Perioden",
        "input.damages.moneysupply");
    masksMap.put("Eingaben/Schaden/Versorgung aus Geldleistung/Aus Erwerb/Einkommen",
        "input.damages.moneysupply");
    masksMap.put("Eingaben/Schaden/Versorgung aus Geldleistung/Aus Erwerb/Versorgungsausfall",
        "input.damages.moneysupply");
    masksMap.put("Eingaben/Schaden/Versorgung aus Geldleistung/Aus Erwerb/Grafik",
        "input.damages.moneysupply");
  }

  private static void fillAusGeldleistungAusRentenGerman()
  {
    // The four pension sub-area keys end in "Aus Renten/" + section, as tested by the isAusRenten…
    // helpers.
    masksMap.put("Eingaben/Schaden/Versorgung aus Geldleistung/Aus Renten/Perioden",
        "input.damages.moneysupply");
    masksMap.put("Eingaben/Schaden/Versorgung aus Geldleistung/Aus Renten/Rente",
        "input.damages.moneysupply");
    masksMap.put("Eingaben/Schaden/Versorgung aus Geldleistung/Aus Renten/Versorgungsausfall",
        "input.damages.moneysupply");
    masksMap.put("Eingaben/Schaden/Versorgung aus Geldleistung/Aus Renten/Grafik",
        "input.damages.moneysupply");
  }

  private static void fillAusGeldleistungAusErwerbFrench()
  {
    // Each key is EINGABEN_FRENCH text + "/Dommage/Soutien en " + ESPECE text + "/Provenant du
    // gain/" + section.
    masksMap.put(LeonardoMessages.getString("EINGABEN_FRENCH")
        + "/Dommage/Soutien en "
        + LeonardoMessages.getString("ESPECE") + "/Provenant du gain/"
        + LeonardoMessages.getString("PERIODS_FRENCH"),
        "input.damages.moneysupply");
    masksMap.put(LeonardoMessages.getString("EINGABEN_FRENCH")
        + "/Dommage/Soutien en "
        + LeonardoMessages.getString("ESPECE") + "/Provenant du gain/Revenu",
        "input.damages.moneysupply");
    masksMap.put(LeonardoMessages.getString("EINGABEN_FRENCH")
        + "/Dommage/Soutien en "
        + LeonardoMessages.getString("ESPECE") + "/Provenant du gain/"
        + "Perte de soutien", "input.damages.moneysupply");
    masksMap.put(LeonardoMessages.getString("EINGABEN_FRENCH")
        + "/Dommage/Soutien en "
        + LeonardoMessages.getString("ESPECE")
        + "/Provenant du gain/Graphique", "input.damages.moneysupply");
  }

  private static void fillAusGeldleistungAusRentenFrench()
  {
    // These follow the same shape as the income keys, with "/Provenant de rentes/" as the sub-area
    // segment.
    masksMap.put(LeonardoMessages.getString("EINGABEN_FRENCH")
        + "/Dommage/Soutien en "
        + LeonardoMessages.getString("ESPECE") + "/Provenant de rentes/"
        + LeonardoMessages.getString("PERIODS_FRENCH"),
        "input.damages.moneysupply");
    masksMap.put(LeonardoMessages.getString("EINGABEN_FRENCH")
        + "/Dommage/Soutien en "
        + LeonardoMessages.getString("ESPECE") + "/Provenant de rentes/Rente",
        "input.damages.moneysupply");
    masksMap.put(LeonardoMessages.getString("EINGABEN_FRENCH")
        + "/Dommage/Soutien en "
        + LeonardoMessages.getString("ESPECE") + "/Provenant de rentes/"
        + "Perte de soutien", "input.damages.moneysupply");
    masksMap.put(LeonardoMessages.getString("EINGABEN_FRENCH")
        + "/Dommage/Soutien en "
        + LeonardoMessages.getString("ESPECE")
        + "/Provenant de rentes/Graphique", "input.damages.moneysupply");
  }

  private static void fillBasicDataGerman()
  {
    // The harmed-person key inserts the GESCHAEDIGTE text before " Person". The second key, for
    // further participants, is a literal.
    masksMap.put("Eingaben/Grunddaten/"
        + LeonardoMessages.getString("GESCHAEDIGTE") + " Person",
        "input.basic.persons");
    masksMap.put("Eingaben/Grunddaten/Weitere Beteiligte",
        "input.basic.weitereBeteiligte");
  }

  private static void fillGesamtschadenGerman()
  {
    // The total-damage overview key uses the UEBERSICHT text. The other two keys are literals for
    // the supported persons and the damage positions.
    masksMap.put("Ergebnisse/Gesamtschaden/"
        + LeonardoMessages.getString("UEBERSICHT"),
        "reports.totaldamage.total");
    masksMap.put("Ergebnisse/Gesamtschaden/Versorgte Personen",
        "reports.totaldamage.persons");
    masksMap.put("Ergebnisse/Gesamtschaden/Schadenspositionen",
        "reports.totaldamage.positions");
  }

  private static void fillGesamtschadenFrench()
  {
    // The French total-damage keys sit under "/Dommage total/" and map to the same three report
    // ids as the German ones.
    masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH")
        + "/Dommage total/"
        + LeonardoMessages.getString("UEBERSICHT_FRENCH"),
        "reports.totaldamage.total");
    masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH")
        + "/Dommage total/Personnes soutenues",
        "reports.totaldamage.persons");
    masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH")
        + "/Dommage total/Postes de dommage",
        "reports.totaldamage.positions");
  }

  private static void fillWeitereLohnGerman()
  {
    // All six further-wage payment kinds map to input.insurances.further.
    // doInsurancePanelNavigation selects the kind from the ending.
    masksMap.put("Eingaben/Versicherungsleistungen/Weitere/Lohn/Taggeld",
        "input.insurances.further");
    masksMap.put(
        "Eingaben/Versicherungsleistungen/Weitere/Lohn/Kostenerstattung",
        "input.insurances.further");
    masksMap.put("Eingaben/Versicherungsleistungen/Weitere/Lohn/Kapitalleistung",
        "input.insurances.further");
    masksMap.put("Eingaben/Versicherungsleistungen/Weitere/Lohn/Invalidenrente",
        "input.insurances.further");
    masksMap.put("Eingaben/Versicherungsleistungen/Weitere/Lohn/"
        + LeonardoMessages.getString("HILFLOSENENTSCHAEDIGUNG"),
        "input.insurances.further");
    masksMap.put("Eingaben/Versicherungsleistungen/Weitere/Lohn/Sonstige",
        "input.insurances.further");
  }

  private static void fillMvGerman()
  {
    // The MV segment is the MILITAERVERSICHERUNG text. This group alone adds an invalid-person
    // pension and an INTEGRITAETSSCHADENRENTE key.
    masksMap.put("Eingaben/Versicherungsleistungen/"
        + LeonardoMessages.getString("MILITAERVERSICHERUNG") + "/Taggeld",
        "input.insurances.military");
    masksMap.put("Eingaben/Versicherungsleistungen/"
        + LeonardoMessages.getString("MILITAERVERSICHERUNG")
        + "/Kostenerstattung", "input.insurances.military");
    masksMap.put("Eingaben/Versicherungsleistungen/"
        + LeonardoMessages.getString("MILITAERVERSICHERUNG")
        + "/Kapitalleistung", "input.insurances.military");
    masksMap.put("Eingaben/Versicherungsleistungen/"
        + LeonardoMessages.getString("MILITAERVERSICHERUNG")
        + "/Invalidenrente", "input.insurances.military");
    masksMap.put("Eingaben/Versicherungsleistungen/"
        + LeonardoMessages.getString("MILITAERVERSICHERUNG")
        + "/" + "Altersrente " + LeonardoMessages.getString("FUER") + " Invalide",
        "input.insurances.military");
    masksMap.put("Eingaben/Versicherungsleistungen/"
        + LeonardoMessages.getString("MILITAERVERSICHERUNG")
        + "/" + LeonardoMessages.getString("HILFLOSENENTSCHAEDIGUNG"),
        "input.insurances.military");
    masksMap.put("Eingaben/Versicherungsleistungen/"
        + LeonardoMessages.getString("MILITAERVERSICHERUNG")
        + "/" + LeonardoMessages.getString("INTEGRITAETSSCHADENRENTE"),
        "input.insurances.military");
    masksMap.put("Eingaben/Versicherungsleistungen/"
        + LeonardoMessages.getString("MILITAERVERSICHERUNG")
        + "/Sonstige", "input.insurances.military");
  }


    /*
     * Maps the German health insurance input paths to their mask key.
     */
    private static void fillKvgGerman() {
        // The three health-insurance payment kinds all map to input.insurances.health.
        masksMap.put("Eingaben/Versicherungsleistungen/Krankenversicherung/Taggeld",
                "input.insurances.health");
        masksMap.put("Eingaben/Versicherungsleistungen/Krankenversicherung/Kostenerstattung",
                "input.insurances.health");
        masksMap.put("Eingaben/Versicherungsleistungen/Krankenversicherung/Kapitalleistung",
                "input.insurances.health");

    }

    private static void fillUvgzGerman() {
        // UVGZ has five payment kinds, with no helplessness or child-pension key.
        masksMap.put("Eingaben/Versicherungsleistungen/UVGZ/Taggeld",
                "input.insurances.uvgz");
        masksMap.put("Eingaben/Versicherungsleistungen/UVGZ/Kostenerstattung",
                "input.insurances.uvgz");
        masksMap.put("Eingaben/Versicherungsleistungen/UVGZ/Kapitalleistung",
                "input.insurances.uvgz");
        masksMap.put("Eingaben/Versicherungsleistungen/UVGZ/Invalidenrente",
                "input.insurances.uvgz");
        masksMap.put("Eingaben/Versicherungsleistungen/UVGZ/Sonstige",
                "input.insurances.uvgz");
    }

    private static void fillBvGerman() {
        // The BV keys include "Kinderrente". An exact match switches the mask, and a longer path
        // starting with this key goes through doKinderrenteNavigation.
        masksMap.put(
                "Eingaben/Versicherungsleistungen/Berufliche Vorsorge/Kapitalleistung",
                "input.insurances.pension");
        masksMap.put(
                "Eingaben/Versicherungsleistungen/Berufliche Vorsorge/Invalidenrente",
                "input.insurances.pension");
        masksMap.put(
                "Eingaben/Versicherungsleistungen/Berufliche Vorsorge/Altersrente",
                "input.insurances.pension");
        masksMap.put(
                "Eingaben/Versicherungsleistungen/Berufliche Vorsorge/Kinderrente",
                "input.insurances.pension");
        masksMap.put(
                "Eingaben/Versicherungsleistungen/Berufliche Vorsorge/Sonstige",
                "input.insurances.pension");
    }

    private static void fillUvgGerman() {
        // The UVG keys include a helplessness key built from the HILFLOSENENTSCHAEDIGUNG text.
        masksMap.put("Eingaben/Versicherungsleistungen/UVG/Taggeld",
                "input.insurances.uvg");
        masksMap.put("Eingaben/Versicherungsleistungen/UVG/Kostenerstattung",
                "input.insurances.uvg");
        masksMap.put("Eingaben/Versicherungsleistungen/UVG/Kapitalleistung",
                "input.insurances.uvg");
        masksMap.put("Eingaben/Versicherungsleistungen/UVG/Invalidenrente",
                "input.insurances.uvg");
        masksMap.put("Eingaben/Versicherungsleistungen/UVG/"
                + LeonardoMessages.getString("HILFLOSENENTSCHAEDIGUNG"),
                "input.insurances.uvg");
        masksMap.put("Eingaben/Versicherungsleistungen/UVG/Sonstige",
                "input.insurances.uvg");
    }

    private static void fillIvAhvGerman() {
        // IV/AHV has the widest set of payment kinds. Its "…/Kinderrente" key is also the prefix
        // that doKinderrenteNavigation looks up.
        masksMap.put("Eingaben/Versicherungsleistungen/IV/AHV/Taggeld",
                "input.insurances.ivahv");
        masksMap.put("Eingaben/Versicherungsleistungen/IV/AHV/Kostenerstattung",
                "input.insurances.ivahv");
        masksMap.put("Eingaben/Versicherungsleistungen/IV/AHV/Kapitalleistung",
                "input.insurances.ivahv");
        masksMap.put("Eingaben/Versicherungsleistungen/IV/AHV/Invalidenrente",
                "input.insurances.ivahv");
        masksMap.put("Eingaben/Versicherungsleistungen/IV/AHV/Altersrente AHV",
                "input.insurances.ivahv");
        masksMap.put("Eingaben/Versicherungsleistungen/IV/AHV/Zusatzrente Ehepartner",
                "input.insurances.ivahv");
        masksMap.put("Eingaben/Versicherungsleistungen/IV/AHV/Kinderrente",
                "input.insurances.ivahv");
        masksMap.put("Eingaben/Versicherungsleistungen/IV/AHV/"
                + LeonardoMessages.getString("HILFLOSENENTSCHAEDIGUNG"),
                "input.insurances.ivahv");
        masksMap.put("Eingaben/Versicherungsleistungen/IV/AHV/Sonstige",
                "input.insurances.ivahv");
    }

    private static void fillGesamtHouseholdGerman() {
        // The entire household report has an overview key and a chart key only.
        masksMap.put("Ergebnisse/Haushaltschaden/Gesamt/"
                + LeonardoMessages.getString("UEBERSICHT"),
                "reports.householddamage.entire");
        masksMap.put("Ergebnisse/Haushaltschaden/Gesamt/Grafik",
                "reports.householddamage.entire");
    }

    private static void fillFutureErwerbsausfallGerman() {
        // The future income-loss keys put the ZUKUENFTIG text in the middle segment. All six map
        // to reports.incomedamage.future.
        masksMap.put("Ergebnisse/Erwerbsausfall/"
                + LeonardoMessages.getString("ZUKUENFTIG") + "/"
                + LeonardoMessages.getString("UEBERSICHT"),
                "reports.incomedamage.future");
        masksMap.put("Ergebnisse/Erwerbsausfall/"
                + LeonardoMessages.getString("ZUKUENFTIG") + "/Erwerbsausfall",
                "reports.incomedamage.future");
        masksMap.put("Ergebnisse/Erwerbsausfall/"
                + LeonardoMessages.getString("ZUKUENFTIG") + "/Versicherungsleistungen",
                "reports.incomedamage.future");
        masksMap.put("Ergebnisse/Erwerbsausfall/"
                + LeonardoMessages.getString("ZUKUENFTIG") + "/Direktschaden",
                "reports.incomedamage.future");
        masksMap.put("Ergebnisse/Erwerbsausfall/"
                + LeonardoMessages.getString("ZUKUENFTIG") + "/Regress",
                "reports.incomedamage.future");
        masksMap.put("Ergebnisse/Erwerbsausfall/"
                + LeonardoMessages.getString("ZUKUENFTIG") + "/Grafik",
                "reports.incomedamage.future");
    }

    private static void fillPastErwerbsausfallGerman() {
        // The past income-loss keys use the literal "Bisherig". All six map to
        // reports.incomedamage.past.
        masksMap.put("Ergebnisse/Erwerbsausfall/Bisherig/"
                + LeonardoMessages.getString("UEBERSICHT"),
                "reports.incomedamage.past");
        masksMap.put("Ergebnisse/Erwerbsausfall/Bisherig/Erwerbsausfall",
                "reports.incomedamage.past");
        masksMap.put("Ergebnisse/Erwerbsausfall/Bisherig/Versicherungsleistungen",
                "reports.incomedamage.past");
        masksMap.put("Ergebnisse/Erwerbsausfall/Bisherig/Direktschaden",
                "reports.incomedamage.past");
        masksMap.put("Ergebnisse/Erwerbsausfall/Bisherig/Regress",
                "reports.incomedamage.past");
        masksMap.put("Ergebnisse/Erwerbsausfall/Bisherig/Grafik",
                "reports.incomedamage.past");
    }

    private static void fillPastWeitererSchadenGerman() {
        // The past further-damage keys are read back by doPastWeitererSchadenNavigation, which has
        // four sections.
        masksMap.put("Ergebnisse/Weiterer Schaden/Bisherig/"
                + LeonardoMessages.getString("UEBERSICHT"),
                "reports.furtherdamage.past");
        masksMap.put("Ergebnisse/Weiterer Schaden/Bisherig/Schadensposition",
                "reports.furtherdamage.past");
        masksMap.put(
                "Ergebnisse/Weiterer Schaden/Bisherig/Versicherungsleistungen",
                "reports.furtherdamage.past");
        masksMap.put("Ergebnisse/Weiterer Schaden/Bisherig/Regress",
                "reports.furtherdamage.past");
    }

    private static void fillFutureWeitererSchadenGerman() {
        // The future further-damage keys have the ZUKUENFTIG text as the middle segment.
        masksMap.put("Ergebnisse/Weiterer Schaden/"
                + LeonardoMessages.getString("ZUKUENFTIG") + "/"
                + LeonardoMessages.getString("UEBERSICHT"),
                "reports.furtherdamage.future");
        masksMap.put("Ergebnisse/Weiterer Schaden/"
                + LeonardoMessages.getString("ZUKUENFTIG") + "/Schadensposition",
                "reports.furtherdamage.future");
        masksMap.put("Ergebnisse/Weiterer Schaden/"
                + LeonardoMessages.getString("ZUKUENFTIG") + "/Versicherungsleistungen",
                "reports.furtherdamage.future");
        masksMap.put("Ergebnisse/Weiterer Schaden/"
                + LeonardoMessages.getString("ZUKUENFTIG") + "/Regress",
                "reports.furtherdamage.future");
    }

    private static void fillPastWeitererSchadenFrench() {
        // The French past further-damage keys are ERGEBNISSE_FRENCH text + "/Autre dommage/" +
        // PASSE text + section.
        masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH")
                + "/Autre dommage/" + LeonardoMessages.getString("PASSE") + "/"
                + LeonardoMessages.getString("UEBERSICHT_FRENCH"),
                "reports.furtherdamage.past");
        masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH")
                + "/Autre dommage/" + LeonardoMessages.getString("PASSE")
                + "/Postes de dommage",
                "reports.furtherdamage.past");
        masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH")
                + "/Autre dommage/" + LeonardoMessages.getString("PASSE")
                + "/Prestations d'assurance",
                "reports.furtherdamage.past");
        masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH")
                + "/Autre dommage/" + LeonardoMessages.getString("PASSE")
                + "/Recours",
                "reports.furtherdamage.past");
    }

    private static void fillFutureWeitererSchadenFrench() {
        // The French future further-damage keys use the literal "Futur" segment.
        masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH")
                + "/Autre dommage/Futur/"
                + LeonardoMessages.getString("UEBERSICHT_FRENCH"),
                "reports.furtherdamage.future");
        masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH")
                + "/Autre dommage/Futur/Postes de dommage",
                "reports.furtherdamage.future");
        masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH")
                + "/Autre dommage/Futur/Prestations d'assurance",
                "reports.furtherdamage.future");
        masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH")
                + "/Autre dommage/Futur/Recours",
                "reports.furtherdamage.future");

    }

    private static void fillPastHouseholdGerman() {
        // The past household keys are read back by doPastHouseholdNavigation, which has six
        // sections.
        masksMap.put("Ergebnisse/Haushaltschaden/Bisherig/"
                + LeonardoMessages.getString("UEBERSICHT"),
                "reports.householddamage.past");
        masksMap.put("Ergebnisse/Haushaltschaden/Bisherig/Haushaltschaden",
                "reports.householddamage.past");
        masksMap.put("Ergebnisse/Haushaltschaden/Bisherig/Versicherungsleistungen",
                "reports.householddamage.past");
        masksMap.put("Ergebnisse/Haushaltschaden/Bisherig/Direktschaden",
                "reports.householddamage.past");
        masksMap.put("Ergebnisse/Haushaltschaden/Bisherig/Regress",
                "reports.householddamage.past");
        masksMap.put("Ergebnisse/Haushaltschaden/Bisherig/Grafik",
                "reports.householddamage.past");
    }

    private static void fillPastHouseholdFrench() {
        // French past household keys, with "Dommage domestique" both as the area name and as the
        // damage section.
        masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH")
                + "/Dommage domestique/" + LeonardoMessages.getString("PASSE")
                + "/" + LeonardoMessages.getString("UEBERSICHT_FRENCH"),
                "reports.householddamage.past");
        masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH")
                + "/Dommage domestique/" + LeonardoMessages.getString("PASSE")
                + "/Dommage domestique",
                "reports.householddamage.past");
        masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH")
                + "/Dommage domestique/" + LeonardoMessages.getString("PASSE")
                + "/Prestations d'assurance",
                "reports.householddamage.past");
        masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH")
                + "/Dommage domestique/" + LeonardoMessages.getString("PASSE")
                + "/Dommage direct",
                "reports.householddamage.past");
        masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH")
                + "/Dommage domestique/" + LeonardoMessages.getString("PASSE")
                + "/Recours",
                "reports.householddamage.past");
        masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH")
                + "/Dommage domestique/" + LeonardoMessages.getString("PASSE")
                + "/Graphique",
                "reports.householddamage.past");
    }

    private static void fillGesamtErwerbsausfallGerman() {
        // The entire income-loss keys are read back by doEntireIncomeDamagePanelNavigation, which
        // offers only the overview and the chart.
        masksMap.put("Ergebnisse/Erwerbsausfall/Gesamt/"
                + LeonardoMessages.getString("UEBERSICHT"),
                "reports.incomedamage.entire");
        masksMap.put("Ergebnisse/Erwerbsausfall/Gesamt/Grafik",
                "reports.incomedamage.entire");
    }

    private static void fillErgebnisseAusErwerbGerman() {
        // All seven keys map to reports.moneysupply.income, and doErgebnisseAusErwerbNavigation
        // selects the section from the last segment.
        masksMap.put("Ergebnisse/Aus Geldleistung/Aus Erwerb/"
                + LeonardoMessages.getString("UEBERSICHT"),
                "reports.moneysupply.income");
        masksMap.put("Ergebnisse/Aus Geldleistung/Aus Erwerb/Versorgungsausfall",
                "reports.moneysupply.income");
        masksMap.put("Ergebnisse/Aus Geldleistung/Aus Erwerb/Versicherungsleistungen",
                "reports.moneysupply.income");
        masksMap.put("Ergebnisse/Aus Geldleistung/Aus Erwerb/Direktschaden",
                "reports.moneysupply.income");
        masksMap.put("Ergebnisse/Aus Geldleistung/Aus Erwerb/Rentenschaden",
                "reports.moneysupply.income");
        masksMap.put("Ergebnisse/Aus Geldleistung/Aus Erwerb/Regress",
                "reports.moneysupply.income");
        masksMap.put("Ergebnisse/Aus Geldleistung/Aus Erwerb/Grafik",
                "reports.moneysupply.income");
    }

    private static void fillErgebnisseAusErwerbFrench() {
        // The French income-source report keys sit under "/Soutien en " + ESPECE text +
        // "/Provenant du gain/".
        masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH")
                + "/Soutien en " + LeonardoMessages.getString("ESPECE")
                + "/Provenant du gain/"
                + LeonardoMessages.getString("UEBERSICHT_FRENCH"),
                "reports.moneysupply.income");
        masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH")
                + "/Soutien en " + LeonardoMessages.getString("ESPECE")
                + "/Provenant du gain/Perte de soutien",
                "reports.moneysupply.income");
        masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH")
                + "/Soutien en " + LeonardoMessages.getString("ESPECE")
                + "/Provenant du gain/Prest/ d'assurance",
                "reports.moneysupply.income");
        masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH")
                + "/Soutien en " + LeonardoMessages.getString("ESPECE")
                + "/Provenant du gain/Dommage direct",
                "reports.moneysupply.income");
        masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH")
                + "/Soutien en " + LeonardoMessages.getString("ESPECE")
                + "/Provenant du gain/Dommage de rentes",
                "reports.moneysupply.income");
        masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH")
                + "/Soutien en " + LeonardoMessages.getString("ESPECE")
                + "/Provenant du gain/Recours",
                "reports.moneysupply.income");
        masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH")
                + "/Soutien en " + LeonardoMessages.getString("ESPECE")
                + "/Provenant du gain/Graphique",
                "reports.moneysupply.income");

    }

    private static void fillErgebnisseAusRentenGerman() {
        // The pension-source report keys map to reports.moneysupply.pension, and
        // doErgebnisseAusRentenNavigation selects the section.
        masksMap.put("Ergebnisse/Aus Geldleistung/Aus Renten/"
                + LeonardoMessages.getString("UEBERSICHT"),
                "reports.moneysupply.pension");
        masksMap.put("Ergebnisse/Aus Geldleistung/Aus Renten/Versorgungsausfall",
                "reports.moneysupply.pension");
        masksMap.put("Ergebnisse/Aus Geldleistung/Aus Renten/Versicherungsleistungen",
                "reports.moneysupply.pension");
        masksMap.put("Ergebnisse/Aus Geldleistung/Aus Renten/Direktschaden",
                "reports.moneysupply.pension");
        masksMap.put("Ergebnisse/Aus Geldleistung/Aus Renten/Rentenschaden",
                "reports.moneysupply.pension");
        masksMap.put("Ergebnisse/Aus Geldleistung/Aus Renten/Regress",
                "reports.moneysupply.pension");
        masksMap.put("Ergebnisse/Aus Geldleistung/Aus Renten/Grafik",
                "reports.moneysupply.pension");
    }

    private static void fillErgebnisseAusRentenFrench() {
        // The French pension-source keys are built the same way. Their sub-area segments are
        // spelled exactly as written here, and a hint must match them character for character.
        masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH")
                + "/Soutien en " + LeonardoMessages.getString("ESPECE")
                + "/Provenant de rentes/"
                + LeonardoMessages.getString("UEBERSICHT_FRENCH"),
                "reports.moneysupply.pension");
        masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH")
                + "/Soutien en " + LeonardoMessages.getString("ESPECE")
                + "/Provenant du rentes/Perte de soutien",
                "reports.moneysupply.pension");
        masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH")
                + "/Soutien en " + LeonardoMessages.getString("ESPECE")
                + "/Provenant du rentes/Prest/ d'assurance",
                "reports.moneysupply.pension");
        masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH")
                + "/Soutien en " + LeonardoMessages.getString("ESPECE")
                + "/Provenant du rentes/Dommage direct",
                "reports.moneysupply.pension");
        masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH")
                + "/Soutien en " + LeonardoMessages.getString("ESPECE")
                + "/Provenant du rentes/Dommage de rentes",
                "reports.moneysupply.pension");
        masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH")
                + "/Soutien en " + LeonardoMessages.getString("ESPECE")
                + "/Provenant du rentes/Recours",
                "reports.moneysupply.pension");
        masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH")
                + "/Soutien en " + LeonardoMessages.getString("ESPECE")
                + "/Provenant du rentes/Graphique",
                "reports.moneysupply.pension");
    }

    private static void fillErgebnisseKonkreterBetragGerman() {
        // The three concrete-amount report keys match the three sections of
        // doErgebnisseKonkreterBetragNavigation.
        masksMap.put("Ergebnisse/Aus Geldleistung/Konkreter Betrag/"
                + LeonardoMessages.getString("UEBERSICHT"),
                "reports.moneysupply.concrete");
        masksMap.put("Ergebnisse/Aus Geldleistung/Konkreter Betrag/"
                + "Versorgungsausfall",
                "reports.moneysupply.concrete");
        masksMap.put("Ergebnisse/Aus Geldleistung/Konkreter Betrag/Regress",
                "reports.moneysupply.concrete");
    }

    private static void fillErgebnisseKonkreterBetragFrench() {
        // The French concrete-amount keys end in the UEBERSICHT_FRENCH text, "Perte de soutien" or
        // "Recours".
        masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH")
                + "/Soutien en " + LeonardoMessages.getString("ESPECE")
                + "/Montant concret/"
                + LeonardoMessages.getString("UEBERSICHT_FRENCH"),
                "reports.moneysupply.concrete");
        masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH")
                + "/Soutien en " + LeonardoMessages.getString("ESPECE")
                + "/Montant concret/Perte de soutien",
                "reports.moneysupply.concrete");
        masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH")
                + "/Soutien en " + LeonardoMessages.getString("ESPECE")
                + "/Montant concret/Recours",
                "reports.moneysupply.concrete");
    }


    private static void fillErgebnisseHouseholdDeathGerman() {
        // The root segment is "Ergebnisse/Aus " plus the HAUSHALTSFUEHRUNG text. All six sections
        // map to reports.householdsupply.
        masksMap.put("Ergebnisse/Aus " + LeonardoMessages.getString("HAUSHALTSFUEHRUNG") + "/"
                + LeonardoMessages.getString("UEBERSICHT"), "reports.householdsupply");
        masksMap.put("Ergebnisse/Aus " + LeonardoMessages.getString("HAUSHALTSFUEHRUNG") + "/Versorgungsausfall",
                "reports.householdsupply");
        masksMap.put("Ergebnisse/Aus " + LeonardoMessages.getString("HAUSHALTSFUEHRUNG") + "/Versicherungsleistungen",
                "reports.householdsupply");
        masksMap.put("Ergebnisse/Aus " + LeonardoMessages.getString("HAUSHALTSFUEHRUNG") + "/Direktschaden",
                "reports.householdsupply");
        masksMap.put("Ergebnisse/Aus " + LeonardoMessages.getString("HAUSHALTSFUEHRUNG") + "/Regress",
                "reports.householdsupply");
        masksMap.put("Ergebnisse/Aus " + LeonardoMessages.getString("HAUSHALTSFUEHRUNG") + "/Grafik",
                "reports.householdsupply");
    }

    private static void fillErgebnisseHouseholdDeathFrench() {
        // The French household-supply report keys sit under "/Soutien en nature/" and map to the
        // same report id as the German keys.
        masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH") + "/Soutien en nature/" +
		     LeonardoMessages.getString("UEBERSICHT_FRENCH"), "reports.householdsupply");
        masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH") + "/Soutien en nature/Perte de soutien",
		"reports.householdsupply");
        masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH") + "/Soutien en nature/Prest/ d'assurance",
		"reports.householdsupply");
        masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH") + "/Soutien en nature/Dommage direct",
		"reports.householdsupply");
        masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH") + "/Soutien en nature/Recours",
		"reports.householdsupply");
        masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH") + "/Soutien en nature/Graphique",
		"reports.householdsupply");
    }

    private static void fillRentenschadenGerman() {
        // Six Rentenschaden report keys map to reports.incomedamage.rentenschaden.
        // doRentenschadenIncomeDamageNavigation then reads the ending.
        masksMap.put("Ergebnisse/Erwerbsausfall/Rentenschaden/" + LeonardoMessages.getString("UEBERSICHT"),
                "reports.incomedamage.rentenschaden");
        masksMap.put("Ergebnisse/Erwerbsausfall/Rentenschaden/Rentenschaden", "reports.incomedamage.rentenschaden");
        masksMap.put("Ergebnisse/Erwerbsausfall/Rentenschaden/Versicherungsleistungen",
                "reports.incomedamage.rentenschaden");
        masksMap.put("Ergebnisse/Erwerbsausfall/Rentenschaden/Direktschaden", "reports.incomedamage.rentenschaden");
        masksMap.put("Ergebnisse/Erwerbsausfall/Rentenschaden/Regress", "reports.incomedamage.rentenschaden");
        masksMap.put("Ergebnisse/Erwerbsausfall/Rentenschaden/Grafik", "reports.incomedamage.rentenschaden");
    }

    private static void fillRentenschadenFrench() {
        // The French Rentenschaden keys sit under "/Perte de gain/Dommage de rentes/", the same
        // segment that also names the damage section.
        masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH") +
		     "/Perte de gain/Dommage de rentes/" + LeonardoMessages.getString("UEBERSICHT_FRENCH"),
			 "reports.incomedamage.rentenschaden");
        masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH") +
		     "/Perte de gain/Dommage de rentes/Dommage de rentes", "reports.incomedamage.rentenschaden");
        masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH") +
		     "/Perte de gain/Dommage de rentes/Prestations d'assurance", "reports.incomedamage.rentenschaden");
        masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH") +
		     "/Perte de gain/Dommage de rentes/Dommage direct", "reports.incomedamage.rentenschaden");
        masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH") +
		     "/Perte de gain/Dommage de rentes/Recours", "reports.incomedamage.rentenschaden");
        masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH") +
		     "/Perte de gain/Dommage de rentes/Graphique", "reports.incomedamage.rentenschaden");
    }

    /**
     * This adds the French paths in the same order as fillGermanMasks, from inputs to reports. It
     * runs second, so any key equal to a German key takes the French value.
     */
    private static void fillFrenchMasks() {

		fillBasicDataFrench();

		fillInputErwerbsausfallFrench();

		fillAusGeldleistungFrench();

        fillAusHaushaltsfuehrungFrench();

        // The French plain-damage inputs map to the same seven mask ids as their German
        // counterparts. The material damage key reads MATERIEL from the messages.
        masksMap.put(LeonardoMessages.getString("EINGABEN_FRENCH") +
		             "/Dommage/Dommage domestique", "input.damages.house");
        masksMap.put(LeonardoMessages.getString("EINGABEN_FRENCH") +
		             "/Dommage/Dommage d'assistance", "input.damages.betreuung");
        masksMap.put(LeonardoMessages.getString("EINGABEN_FRENCH") +
		             "/Dommage/Autre dommage", "input.damages.further");
        masksMap.put(LeonardoMessages.getString("EINGABEN_FRENCH") +
		             "/Dommage/Frais", "input.damages.expenses");
        masksMap.put(LeonardoMessages.getString("EINGABEN_FRENCH") +
		             "/Dommage/Tort moral", "input.damages.compensation");
        masksMap.put(LeonardoMessages.getString("EINGABEN_FRENCH") +
		             "/Dommage/Dommage " + LeonardoMessages.getString("MATERIEL"), "input.damages.sachschaden");
        masksMap.put(LeonardoMessages.getString("EINGABEN_FRENCH") +
		             "/Dommage/Frais d'avocat", "input.damages.lawyer");

        fillIvAhvFrench();

        fillUvgFrench();

        fillBvFrench();

        fillUvgzFrench();

        fillKvgFrench();

        fillMvFrench();

        fillWeitererLohnFrench();

        // Liability keys repeat the RESPONSABILITE text as the area segment and inside the label,
        // for example "…/RESPONSABILITE text/Assurance RESPONSABILITE text civile".
        masksMap.put(LeonardoMessages.getString("EINGABEN_FRENCH") +
		     "/" + LeonardoMessages.getString("RESPONSABILITE") + "/" + 
		     LeonardoMessages.getString("RESPONSABILITE") + " civile", "input.liability.aspects");
        masksMap.put(LeonardoMessages.getString("EINGABEN_FRENCH") +
		     "/" + LeonardoMessages.getString("RESPONSABILITE") + "/Assurance " +
		     LeonardoMessages.getString("RESPONSABILITE") + " civile", "input.liability.insurances");
        masksMap.put(LeonardoMessages.getString("EINGABEN_FRENCH") +
		     "/" + LeonardoMessages.getString("RESPONSABILITE") + "/Paiements d'acomptes", "input.liability.akonto");
        // Capitalisation keys use the INTERETS text as the middle segment. The interest mask key
        // repeats it as the last segment.
        masksMap.put(LeonardoMessages.getString("EINGABEN_FRENCH") +
		     "/Capitalisation/" + LeonardoMessages.getString("INTERETS")
		     + "/Capitalisation", "input.capitalisation.billingday");
        masksMap.put(LeonardoMessages.getString("EINGABEN_FRENCH") +
		     "/Capitalisation/" + LeonardoMessages.getString("INTERETS")
		     + "/" + LeonardoMessages.getString("INTERETS"), "input.capitalisation.zinsen");


        fillGesamtschadenFrench();

        masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH") +
		     "/Dommage d'assistance/Total", "reports.betreuungdamage.entire");

        fillPastBetreuungFrench();

        fillFutureBetreuungFrench();


        // The French entire-cost key ends with the UEBERSICHT_FRENCH text under "/Frais/Total/".
        masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH") +
		              "/Frais/Total/" + LeonardoMessages.getString("UEBERSICHT_FRENCH"), "reports.costs.entire");

        fillPastCostsFrench();

        fillFutureCostsFrench();

        fillGesamtErwerbsausfallFrench();

        fillPastErwerbsausfallFrench();

        fillFutureErwerbsausfallFrench();

        fillErgebnisseAusErwerbFrench();

        fillErgebnisseAusRentenFrench();

        fillErgebnisseKonkreterBetragFrench();

        fillErgebnisseHouseholdDeathFrench();

        fillRentenschadenFrench();

        fillGesamtHouseholdFrench();

        fillPastHouseholdFrench();

        fillPastWeitererSchadenFrench();

        fillFutureWeitererSchadenFrench();

        // The French top-level further-damage key, with no section segment.
        masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH") +
		     "/Autre dommage", "reports.furtherdamage");

        masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH") +
		              "/Tort moral/Survol", "reports.genugtuung.view");

        fillIvAhvLeistungsuebersichtFrench();

        fillAhvLeistungsuebersichtFrench();

        fillUvgLeistungsuebersichtFrench();

        fillBvLeistungsuebersichtFrench();

        fillUvgzLeistungsuebersichtFrench();

        fillKvLeistungsuebersichtFrench();

        fillMvLeistungsuebersichtFrench();

        fillWeitereLohnLeistungsuebersichtFrench();

        fillLeistungsanrechnungFrench();

        // The interest report keys are exact text. A hint must reproduce each segment, including
        // the INTERETS text twice, to be found.
        masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH") +
		              "/" + LeonardoMessages.getString("INTERETS")
			      + "/" + LeonardoMessages.getString("INTERETS") 
			      + " compensatoiresn", "reports.zinsen.direktschaden");
        masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH") +
		              "/" + LeonardoMessages.getString("INTERETS")
			      + "/" + LeonardoMessages.getString("INTERETS") 
			      + " de recours", "reports.zinsen.regress");

        masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH") +
		              "/" + LeonardoMessages.getString("UEBERSICHT_FRENCH") + " des notes", "reports.notes");
    }

    /**
     * This calls the three French money-supply fills in the same order as
     * fillAusGeldleistungGerman.
     */
    private static void fillAusGeldleistungFrench() {
		fillAusGeldleistungAusErwerbFrench();
		fillAusGeldleistungAusRentenFrench();
		fillAusGeldleistungKonkreterBetragFrench();
    }

    private static void fillWeitererLohnFrench() {
        // French further-wage keys sit under "/Prestations d'assurance/Autres/Salaire/". The
        // daily-allowance label comes from INDEMNITE_JOURNALIERE.
        masksMap.put(LeonardoMessages.getString("EINGABEN_FRENCH") +
		     "/Prestations d'assurance/Autres/Salaire/" + LeonardoMessages.getString("INDEMNITE_JOURNALIERE"),
			 "input.insurances.further");
        masksMap.put(LeonardoMessages.getString("EINGABEN_FRENCH") +
		     "/Prestations d'assurance/Autres/Salaire/Remboursement de frais", "input.insurances.further");
        masksMap.put(LeonardoMessages.getString("EINGABEN_FRENCH") +
		     "/Prestations d'assurance/Autres/Salaire/Prestation en capital", "input.insurances.further");
        masksMap.put(LeonardoMessages.getString("EINGABEN_FRENCH") +
		     "/Prestations d'assurance/Autres/Salaire/Rente " + LeonardoMessages.getString("DINVALIDITE"),
			 "input.insurances.further");
        masksMap.put(LeonardoMessages.getString("EINGABEN_FRENCH") +
		     "/Prestations d'assurance/Autres/Salaire/Allocation pour impotents", "input.insurances.further");
        masksMap.put(LeonardoMessages.getString("EINGABEN_FRENCH") +
		     "/Prestations d'assurance/Autres/Salaire/Autres", "input.insurances.further");
    }

    private static void fillMvFrench() {
        // French MV keys use "Assurance militaire" and add the integrity-damage pension through
        // the A_LINTEGRITE text.
        masksMap.put(LeonardoMessages.getString("EINGABEN_FRENCH") +
		     "/Prestations d'assurance/Assurance militaire/" + LeonardoMessages.getString("INDEMNITE_JOURNALIERE"),
			 "input.insurances.military");
        masksMap.put(LeonardoMessages.getString("EINGABEN_FRENCH") +
		     "/Prestations d'assurance/Assurance militaire/Remboursement de frais", "input.insurances.military");
        masksMap.put(LeonardoMessages.getString("EINGABEN_FRENCH") +
		     "/Prestations d'assurance/Assurance militaire/Prestation en capital", "input.insurances.military");
        masksMap.put(LeonardoMessages.getString("EINGABEN_FRENCH") +
		     "/Prestations d'assurance/Assurance militaire/Rente " + LeonardoMessages.getString("DINVALIDITE"),
			 "input.insurances.military");
        masksMap.put(LeonardoMessages.getString("EINGABEN_FRENCH") +
		     "/Prestations d'assurance/Assurance militaire/Rente de vieillesse pour invalides", "input.insurances.military");
        masksMap.put(LeonardoMessages.getString("EINGABEN_FRENCH") +
		     "/Prestations d'assurance/Assurance militaire/Allocation pour impotents", "input.insurances.military");
        masksMap.put(LeonardoMessages.getString("EINGABEN_FRENCH") +
		     "/Prestations d'assurance/Assurance militaire/Rente pour atteinte " + LeonardoMessages.getString("A_LINTEGRITE"),
			 "input.insurances.military");
        masksMap.put(LeonardoMessages.getString("EINGABEN_FRENCH") +
		     "/Prestations d'assurance/Assurance militaire/Autres", "input.insurances.military");
    }

    private static void fillKvgFrench() {
        // French health-insurance keys under "Assurance-maladie", with three payment kinds.
        masksMap.put(LeonardoMessages.getString("EINGABEN_FRENCH") +
		     "/Prestations d'assurance/Assurance-maladie/" + LeonardoMessages.getString("INDEMNITE_JOURNALIERE"),
			 "input.insurances.health");
        masksMap.put(LeonardoMessages.getString("EINGABEN_FRENCH") +
		     "/Prestations d'assurance/Assurance-maladie/Remboursement de frais", "input.insurances.health");
        masksMap.put(LeonardoMessages.getString("EINGABEN_FRENCH") +
		     "/Prestations d'assurance/Assurance-maladie/Prestation en capital", "input.insurances.health");
    }

    private static void fillUvgzFrench() {
        // French UVGZ keys under "LAAC", with five payment kinds.
        masksMap.put(LeonardoMessages.getString("EINGABEN_FRENCH") +
		     "/Prestations d'assurance/LAAC/" + LeonardoMessages.getString("INDEMNITE_JOURNALIERE"),
			 "input.insurances.uvgz");
        masksMap.put(LeonardoMessages.getString("EINGABEN_FRENCH") +
		     "/Prestations d'assurance/LAAC/Remboursement de frais", "input.insurances.uvgz");
        masksMap.put(LeonardoMessages.getString("EINGABEN_FRENCH") +
		     "/Prestations d'assurance/LAAC/Prestation en capital", "input.insurances.uvgz");
        masksMap.put(LeonardoMessages.getString("EINGABEN_FRENCH") +
		     "/Prestations d'assurance/LAAC/Rente " + LeonardoMessages.getString("DINVALIDITE"),
			 "input.insurances.uvgz");
        masksMap.put(LeonardoMessages.getString("EINGABEN_FRENCH") +
		     "/Prestations d'assurance/LAAC/Autres", "input.insurances.uvgz");
    }

    private static void fillBvFrench() {
        // French BV keys put the PREVOYANCE text before " professionnelle". Their "Rente pour
        // enfant" key is the prefix looked up by doKinderrenteNavigation.
        masksMap.put(LeonardoMessages.getString("EINGABEN_FRENCH") +
		     "/Prestations d'assurance/" + LeonardoMessages.getString("PREVOYANCE")
			 + " professionnelle/Prestation en capital", "input.insurances.pension");
        masksMap.put(LeonardoMessages.getString("EINGABEN_FRENCH") +
		     "/Prestations d'assurance/" + LeonardoMessages.getString("PREVOYANCE")
			 + " professionnelle/Rente " + LeonardoMessages.getString("DINVALIDITE"),
			 "input.insurances.pension");
        masksMap.put(LeonardoMessages.getString("EINGABEN_FRENCH") +
		     "/Prestations d'assurance/" + LeonardoMessages.getString("PREVOYANCE")
			 + " professionnelle/Rente de vieillesse", "input.insurances.pension");
        masksMap.put(LeonardoMessages.getString("EINGABEN_FRENCH") +
		     "/Prestations d'assurance/" + LeonardoMessages.getString("PREVOYANCE")
			 + " professionnelle/Rente pour enfant", "input.insurances.pension");
        masksMap.put(LeonardoMessages.getString("EINGABEN_FRENCH") +
		     "/Prestations d'assurance/" + LeonardoMessages.getString("PREVOYANCE")
			 + " professionnelle/Autres", "input.insurances.pension");
    }

    private static void fillUvgFrench() {
        // French UVG keys under "LAA", with six payment kinds including "Allocation pour
        // impotents".
        masksMap.put(LeonardoMessages.getString("EINGABEN_FRENCH") +
		     "/Prestations d'assurance/LAA/" + LeonardoMessages.getString("INDEMNITE_JOURNALIERE"),
			 "input.insurances.uvg");
        masksMap.put(LeonardoMessages.getString("EINGABEN_FRENCH") +
		     "/Prestations d'assurance/LAA/Remboursement de frais", "input.insurances.uvg");
        masksMap.put(LeonardoMessages.getString("EINGABEN_FRENCH") +
		     "/Prestations d'assurance/LAA/Prestation en capital", "input.insurances.uvg");
        masksMap.put(LeonardoMessages.getString("EINGABEN_FRENCH") +
		     "/Prestations d'assurance/LAA/Rente " + LeonardoMessages.getString("DINVALIDITE"),
			 "input.insurances.uvg");
        masksMap.put(LeonardoMessages.getString("EINGABEN_FRENCH") +
		     "/Prestations d'assurance/LAA/Allocation pour impotents", "input.insurances.uvg");
        masksMap.put(LeonardoMessages.getString("EINGABEN_FRENCH") +
		     "/Prestations d'assurance/LAA/Autres", "input.insurances.uvg");
    }

    private static void fillIvAhvFrench() {
        // French IV/AHV keys under "AI/AVS". The "Rente pour enfant" key pairs with the German
        // "Kinderrente" prefix.
        masksMap.put(LeonardoMessages.getString("EINGABEN_FRENCH") +
		     "/Prestations d'assurance/AI/AVS/" + LeonardoMessages.getString("INDEMNITE_JOURNALIERE"),
			 "input.insurances.ivahv");
        masksMap.put(LeonardoMessages.getString("EINGABEN_FRENCH") +
		     "/Prestations d'assurance/AI/AVS/Remboursement de frais", "input.insurances.ivahv");
        masksMap.put(LeonardoMessages.getString("EINGABEN_FRENCH") +
		     "/Prestations d'assurance/AI/AVS/Prestation en capital", "input.insurances.ivahv");
        masksMap.put(LeonardoMessages.getString("EINGABEN_FRENCH") +
		     "/Prestations d'assurance/AI/AVS/Rente " + LeonardoMessages.getString("DINVALIDITE"),
			 "input.insurances.ivahv");
        masksMap.put(LeonardoMessages.getString("EINGABEN_FRENCH") +
		     "/Prestations d'assurance/AI/AVS/Rente de vieillesse AVS", "input.insurances.ivahv");
        masksMap.put(LeonardoMessages.getString("EINGABEN_FRENCH") +
		     "/Prestations d'assurance/AI/AVS/Rente " + LeonardoMessages.getString("COMPLEMENTAIRE")
			 + " pour conjoint(e)", "input.insurances.ivahv");
        masksMap.put(LeonardoMessages.getString("EINGABEN_FRENCH") +
		     "/Prestations d'assurance/AI/AVS/Rente pour enfant", "input.insurances.ivahv");
        masksMap.put(LeonardoMessages.getString("EINGABEN_FRENCH") +
		     "/Prestations d'assurance/AI/AVS/Allocation pour impotents", "input.insurances.ivahv");
        masksMap.put(LeonardoMessages.getString("EINGABEN_FRENCH") +
		     "/Prestations d'assurance/AI/AVS/Autres", "input.insurances.ivahv");
    }

    private static void fillBasicDataFrench() {
        // The EINGABEN_FRENCH text appears twice, once as the root and once before " de base". The
        // harmed-person label comes from LESE_E.
        masksMap.put(LeonardoMessages.getString("EINGABEN_FRENCH") +
		     "/" + LeonardoMessages.getString("EINGABEN_FRENCH")
			 + " de base/" + LeonardoMessages.getString("LESE_E"), "input.basic.persons");
        masksMap.put(LeonardoMessages.getString("EINGABEN_FRENCH") +
		     "/" + LeonardoMessages.getString("EINGABEN_FRENCH")
			 + " de base/Autres participants", "input.basic.weitereBeteiligte");
    }

    private static void fillGesamtHouseholdFrench() {
        // French entire-household keys under "/Dommage domestique/Total/".
        masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH") +
		     "/Dommage domestique/Total/" + LeonardoMessages.getString("UEBERSICHT_FRENCH"),
			 "reports.householddamage.entire");
        masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH") +
		     "/Dommage domestique/Total/Graphique", "reports.householddamage.entire");
    }


  private static void fillFutureErwerbsausfallFrench() {
    
    // ergebnisse zukuenftiger erwerbsausfall
    masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH") 
        + "/Perte de gain/Futur/" + LeonardoMessages.getString("UEBERSICHT_FRENCH"), "reports.incomedamage.future");    
    // The French future income-loss keys use the literal "Futur" and the section labels that
    // doFutureIncomeDamageNavigation pairs with the German ones.
    masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH") 
        + "/Perte de gain/Futur/Perte de gain", "reports.incomedamage.future");
    masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH") 
        + "/Perte de gain/Futur/Prestations d'assurance", "reports.incomedamage.future");
    masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH") 
        + "/Perte de gain/Futur/Dommage direct", "reports.incomedamage.future");
    masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH") 
        + "/Perte de gain/Futur/Recours", "reports.incomedamage.future");
    masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH") 
        + "/Perte de gain/Futur/Graphique", "reports.incomedamage.future");
  }

  private static void fillPastErwerbsausfallFrench() {
    // ergebnisse vergangener erwerbsausfall
    masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH") 
        + "/Perte de gain/" + LeonardoMessages.getString("PASSE") + "/" 
        + LeonardoMessages.getString("UEBERSICHT_FRENCH"), "reports.incomedamage.past");
    // The French past income-loss keys place the PASSE text between "/Perte de gain/" and the
    // section.
    masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH") 
        + "/Perte de gain/" + LeonardoMessages.getString("PASSE") + "/Perte de gain", "reports.incomedamage.past");
    masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH") 
        + "/Perte de gain/" + LeonardoMessages.getString("PASSE") + "/Prestations d'assurance", 
        "reports.incomedamage.past");
    masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH") 
        + "/Perte de gain/" + LeonardoMessages.getString("PASSE") + "/Dommage direct", "reports.incomedamage.past");
    masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH") 
        + "/Perte de gain/" + LeonardoMessages.getString("PASSE") + "/Recours", "reports.incomedamage.past");
    masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH") 
        + "/Perte de gain/" + LeonardoMessages.getString("PASSE") + "/Graphique", "reports.incomedamage.past");
  }

  private static void fillGesamtErwerbsausfallFrench() {
    // ergebnisse gesamter erwerbsausfall
    masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH") 
        + "/Perte de gain/Total/" + LeonardoMessages.getString("UEBERSICHT_FRENCH"), "reports.incomedamage.entire");    
    // The French entire income-loss keys under "/Perte de gain/Total/".
    masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH") 
        + "/Perte de gain/Total/Graphique", "reports.incomedamage.entire");
  }

  private static void openSake(JFrame owner) {
    ((DocumentWindow) owner).setCurrentMask("input.damages.householdsupply");
    // The panel is read after the mask switch. The cast assumes the household-supply mask shows a
    // HouseholdDeathPanel and throws ClassCastException otherwise.
    ObjectSpacePanel currentPanel = ((DocumentWindow) owner).getCurrentPanel();
    HouseholdDeathPanel householdDeathPanel = (HouseholdDeathPanel) currentPanel;
    householdDeathPanel.showSakeButtonPanel();
  }

  private static void openRentenschadenExakt(JFrame owner) {
    ((DocumentWindow)owner).setCurrentMask("input.damages.income");
    // The cast assumes the income mask shows a DamagePositionsIncomePanel. The helper then reveals
    // the Rentenschaden panel there.
    ObjectSpacePanel currentPanel = ((DocumentWindow)owner).getCurrentPanel();
    DamagePositionsIncomePanel erwerbsausfallPanel = (DamagePositionsIncomePanel) currentPanel;
    erwerbsausfallPanel.showRentenschadenPanel();
  }

  private static void openIvWizard(JFrame owner) {
    ((DocumentWindow)owner).setCurrentMask("input.insurances.ivahv");
    ObjectSpacePanel currentPanel = ((DocumentWindow)owner).getCurrentPanel();
    InsurancePanel insurancePanel = (InsurancePanel) currentPanel;
    PaymentKindPanel paymentKindPanel = insurancePanel.getPaymentKindPanel();
    // The invalidity label is resolved from DialogMessages at call time, so it matches the button
    // text only in the same language the buttons were built with.
    String invalidenRenteStr = DialogMessages.getString("insurances.payment.denomination.invalid");
    Component[] comps = ((JPanel) paymentKindPanel.getComponent(0)).getComponents();
    for (Component comp : comps) {
      if (comp instanceof JToggleButton) {
        JToggleButton btn = (JToggleButton) comp;
        // The loop stops at the first matching button. If none matches, nothing is clicked and
        // launchWizard still starts the wizard with whatever kind was selected before.
        if (btn.getText().equals(invalidenRenteStr)) {
          btn.doClick();
          break;
        }
      }
    }
    insurancePanel.launchWizard();
  }

  private static void openUvgWizard(JFrame owner) {
    ((DocumentWindow)owner).setCurrentMask("input.insurances.uvg");
    ObjectSpacePanel currentPanel = ((DocumentWindow)owner).getCurrentPanel();
    InsurancePanel insurancePanel = (InsurancePanel) currentPanel;
    PaymentKindPanel paymentKindPanel = insurancePanel.getPaymentKindPanel();
    // This is the same invalidity label lookup as in openIvWizard, made on the UVG mask.
    String invalidenRenteStr = DialogMessages.getString("insurances.payment.denomination.invalid");
    Component[] comps = ((JPanel) paymentKindPanel.getComponent(0)).getComponents();
    for (Component comp : comps) {
      if (comp instanceof JToggleButton) {
        JToggleButton btn = (JToggleButton) comp;
        // Unlike openIvWizard, there is no break. Every toggle button whose text equals the label
        // is clicked, in component order.
        if (btn.getText().equals(invalidenRenteStr)) {
          btn.doClick();
        }
      }
    }
    insurancePanel.launchWizard();
  }

  private static void openUvgTaggeldWizard(JFrame owner) {
    ((DocumentWindow)owner).setCurrentMask("input.insurances.uvg");
    ObjectSpacePanel currentPanel = ((DocumentWindow)owner).getCurrentPanel();
    InsurancePanel insurancePanel = (InsurancePanel) currentPanel;
    PaymentKindPanel paymentKindPanel = insurancePanel.getPaymentKindPanel();
    // The daily-allowance label is resolved from DialogMessages, so the Taggeld button is selected
    // before the wizard opens.
    String taggeldStr = DialogMessages.getString("insurances.payment.kind.daily");
    Component[] comps = ((JPanel) paymentKindPanel.getComponent(0)).getComponents();
    for (Component comp : comps) {
      if (comp instanceof JToggleButton) {
        JToggleButton btn = (JToggleButton) comp;
        if (btn.getText().equals(taggeldStr)) {
          btn.doClick();
        }
      }
    }
    insurancePanel.launchWizard();
  }

  private static void openBvWizard(JFrame owner) {
    ((DocumentWindow)owner).setCurrentMask("input.insurances.pension");
    ObjectSpacePanel currentPanel = ((DocumentWindow)owner).getCurrentPanel();
    InsurancePanel insurancePanel = (InsurancePanel) currentPanel;
    PaymentKindPanel paymentKindPanel = insurancePanel.getPaymentKindPanel();
    // The BV mask is the pension mask. The invalidity button is looked up the same way as for IV
    // and UVG.
    String invalidenRenteStr = DialogMessages.getString("insurances.payment.denomination.invalid");
    Component[] comps = ((JPanel) paymentKindPanel.getComponent(0)).getComponents();
    for (Component comp : comps) {
      if (comp instanceof JToggleButton) {
        JToggleButton btn = (JToggleButton) comp;
        if (btn.getText().equals(invalidenRenteStr)) {
          btn.doClick();
        }
      }
    }
    insurancePanel.launchWizard();
  }

  private static void openDeathBvWizard(JFrame owner) {
    ((DocumentWindow)owner).setCurrentMask("input.insurances.pension");
    ObjectSpacePanel currentPanel = ((DocumentWindow)owner).getCurrentPanel();
    // The cast assumes the pension mask shows an InsuranceDeathPanel. openTheBvWizard chooses this
    // path only when casekind is 1.
    InsuranceDeathPanel insurancePanel = (InsuranceDeathPanel) currentPanel;
    DeathPaymentKindPanel paymentKindPanel = insurancePanel.getDeathPaymentKindPanel();
    String invalidenRenteStr = DialogMessages.getString("insurances.payment.denomination.invalid");
    Component[] comps = ((JPanel) paymentKindPanel.getComponent(0)).getComponents();
    for (Component comp : comps) {
      if (comp instanceof JToggleButton) {
        JToggleButton btn = (JToggleButton) comp;
        if (btn.getText().equals(invalidenRenteStr)) {
          btn.doClick();
        }
      }
    }
    insurancePanel.launchWizard();
  }

  private static void openAhvWizard(JFrame owner) {
    ((DocumentWindow)owner).setCurrentMask("input.insurances.ahv");
    ObjectSpacePanel currentPanel = ((DocumentWindow)owner).getCurrentPanel();
    InsuranceDeathPanel insuranceDeathPanel = (InsuranceDeathPanel) currentPanel;
    DeathPaymentKindPanel paymentKindPanel = insuranceDeathPanel.getDeathPaymentKindPanel();
    Component[] comps = ((JPanel) paymentKindPanel.getComponent(0)).getComponents();
    // Widow and widower buttons must match exactly. The orphan test uses startsWith, so a button
    // whose text merely begins with the orphan label also matches.
    String witwenStr = LeonardoMessages.getString("DeathBvInputRechnerDialog.witwenRentenBetragMode");
    String witwerStr = LeonardoMessages.getString("DeathBvInputRechnerDialog.witwerRentenBetragMode");
    String waisenStr = LeonardoMessages.getString("DeathBvInputRechnerDialog.waisenRentenBetragMode");
    for (Component comp : comps) {
      if (comp instanceof JToggleButton) {
        JToggleButton btn = (JToggleButton) comp;
        if (btn.getText().equals(witwenStr) ||
              btn.getText().equals(witwerStr) ||
              btn.getText().startsWith(waisenStr)) {
          // The first button that matches any of the three labels is clicked and the loop ends.
          // The wizard then launches on that kind.
          btn.doClick();
          break;
        }
      }
    }
    insuranceDeathPanel.launchWizard();
  }

  private static void openDeathUvgWizard(JFrame owner) {
    ((DocumentWindow)owner).setCurrentMask("input.insurances.uvg");
    ObjectSpacePanel currentPanel = ((DocumentWindow)owner).getCurrentPanel();
    InsuranceDeathPanel insuranceDeathPanel = (InsuranceDeathPanel) currentPanel;
    DeathPaymentKindPanel paymentKindPanel = insuranceDeathPanel.getDeathPaymentKindPanel();
    Component[] comps = ((JPanel) paymentKindPanel.getComponent(0)).getComponents();
    // These are the same three labels as in openAhvWizard, applied to the death-case UVG panel.
    String witwenStr = LeonardoMessages.getString("DeathBvInputRechnerDialog.witwenRentenBetragMode");
    String witwerStr = LeonardoMessages.getString("DeathBvInputRechnerDialog.witwerRentenBetragMode");
    String waisenStr = LeonardoMessages.getString("DeathBvInputRechnerDialog.waisenRentenBetragMode");
    for (Component comp : comps) {
      if (comp instanceof JToggleButton) {
        JToggleButton btn = (JToggleButton) comp;
        if (btn.getText().equals(witwenStr) ||
            btn.getText().equals(witwerStr) ||
            btn.getText().startsWith(waisenStr)) {
          // There is no break here, so every matching widow, widower or orphan button is clicked
          // in component order before launchWizard.
          btn.doClick();
        }
      }
    }
    insuranceDeathPanel.launchWizard();
  }

  private static void openErwerbsausfallWizardForFamilienzulagen(JFrame owner) {
    ((DocumentWindow)owner).setCurrentMask("input.damages.income");
    ObjectSpacePanel currentPanel = ((DocumentWindow)owner).getCurrentPanel();
    DamagePositionsIncomePanel damagePositionsIncomePanel = (DamagePositionsIncomePanel) currentPanel;
    // The income section is opened first, so that the wizard is started from the panel showing the
    // income data.
    damagePositionsIncomePanel.navigateToEinkommen();
    damagePositionsIncomePanel.launchWizardToFamilienzulagenPage();
  }

  private static void openAusErwerbWizardForFamilienzulagen(JFrame owner) {
    ((DocumentWindow)owner).setCurrentMask("input.damages.moneysupply");
    GeldleistungDeathPanel geldleistungDeathPanel = (GeldleistungDeathPanel) ((DocumentWindow)owner).getCurrentPanel();
    // The income sub-area is selected before the wizard opens on its Familienzulagen page, as in
    // the invalidity variant.
    geldleistungDeathPanel.selectEinkommenAusErwerb();
    geldleistungDeathPanel.launchWizardToFamilienzulagenPage();
  }

	/**
	 * An unknown id falls through every case and leaves completed false, so such a task is
	 * reported as not completed. om must not be null for the branches that read it.
	 */
	public static boolean isCompleted(String id, ObjectSpaceManager om) {
    boolean completed = false;
    switch (id) {

    // rentenschaden geaendert
    case "aufgabeRentenschadenExaktChanged":
      // This is completed unless an exact Rentenschaden export marker exists without a version
      // object; isRentenschadenExaktChangedCompleted spells out the cases.
      completed = isRentenschadenExaktChangedCompleted(om);
      break;

    // iv wizard 13. AHV-rente
    case "aufgabeIv13AhvInWizard":
      completed = isAufgabeIv13AhvInWizardCompleted(om);
      break;

    // ahv wizard 13. AHV-rente
    case "aufgabeAhv13AhvInWizard":
      completed = isAufgabeAhv13AhvInWizardCompleted(om);
      break;

    // iv 13. AHV-Rente geaendert
    case "aufgabeIv13AhvChanged":
      // isAufgabeIv23AhvChangedCompleted decides this id. It compares the saved major version with
      // 25.
      completed = isAufgabeIv23AhvChangedCompleted(om);
      break;
    case "aufgabeNotifySake2016ViRemoval":
      completed = isNotifySake2016ViRemovalCompleted(om);
      break;

    case "aufgabeNotifySake2020ViRemoval":
      completed = isNotifySake2020ViRemovalCompleted(om);
      break;

    // Durchschnittliche Auslagen wurden nicht erfasst
    case "aufgabeDeathEmptyAuslagen":
      // Completed means the death-case Auslagen fields no longer have unfilled mandatory entries.
      completed = !BasicDataPanelD.hasUnfilledAuslagenMandatoryFields(om);
      break;
    case "aufgabeDeathEmptyPaymentDate":
      completed = !BasicDataPanelD.hasUnfilledZahlungdatumInWeitereSchaden(om);
      break;

    // Durchschnittliche Auslagen wurden nicht erfasst
    case "aufgabeInvalidityEmptyHhAuslagen":
      completed = ! BasicDataPanel.hasUnfilledHouseholdMandatoryFields(om);
      break;

    // Betreuungsauslagen wurden nicht erfasst
    case "aufgabeEmptyBetreuungAuslagen":
      completed = ! BasicDataPanel.hasUnfilledBetreuungMandatoryFields(om);
      break;

    // Auswertung weitere Schaeden beginnt in Zukunft
    case "aufgabeDeathFutureWeitererSchaden":
      // Completed once no further-damage payment date lies in the future, according to
      // LeoDateUtils.
      completed = ! LeoDateUtils.hasFutureWeitereSchadenZahlungDatum(om);
      break;

    // IV Taggeld ueberschneidet sich
    case "aufgabeOverlappingIvTaggeld":
      // Completed when isOverlappingIvTaggeld returns false. That method lets a missing Taggeld
      // timeline object propagate unhandled to this caller.
      completed = !isOverlappingIvTaggeld(om);
      break;

    case "aufgabeIvRenteChanged":
      // This and the three cases below negate a rente-changed check, so the task is completed once
      // the calculator no longer reports the change.
      completed = !isIvRenteChanged(om);
      break;
    case "aufgabeAhvRenteChanged":
      completed = !isAhvRenteChanged(om);
      break;
    case "aufgabeUvgRenteChanged":
      completed = !isUvgRenteChanged(om);
      break;
    case "aufgabeDeathUvgRenteChanged":
      completed = !isDeathUvgRenteChanged(om);
      break;

    // IV UVG erfasst, iv-Rente scheint nicht akualisiert zu sein
    case "aufgabeIvNotAktualisiert":
      // The IV check for this id runs on the UVG calculator, matching openLink, which opens the
      // UVG wizard for it.
      completed = !isIvRenteInUvgWizardChanged(om);
      break;
    // AHV UVG erfasst, ahv-Rente scheint nicht aktualisiert zu sein
    case "aufgabeAhvNotAktualisiert":
      completed = !isAhvRenteInUvgWizardChanged(om);
      break; 

    // IV in bv-Rechner nicht aktualisiert
    case "aufgabeIvInBvNotAktualisiert":
      // casekind 0 selects the invalidity BV calculator and any other value the death-case one.
      // For example, casekind 1 leads to isIvRenteInDeathBvWizardChanged.
      boolean invalidity = (om.findInteger("casekind") == 0);
      completed = (invalidity) ?  !isIvRenteInBvWizardChanged(om) : !isIvRenteInDeathBvWizardChanged(om);
      break;

    // UVG MV in bv-Rechner nicht aktualisiert
    case "aufgabeUvgMvInBvNotAktualisiert":
      // This uses the same casekind split, checking element 1 of the calculator's change list.
      invalidity = (om.findInteger("casekind") == 0);
      completed = (invalidity) ?  !isUvgMvRenteInBvWizardChanged(om) : !isUvgMvRenteInDeathBvWizardChanged(om);
      break;

    // iv und uvg mv in bv-Wizard nicht aktualisiert
    case "aufgabeIvUvgMvInBvNotAktualisiert":
      // This id is completed unless both the IV and UVG/MV change flags are set.
      invalidity = (om.findInteger("casekind") == 0);
      completed = (invalidity) ? !isIvUvgMvRenteInBvWizardChanged(om) : !isIvUvgMvRenteInDeathBvWizardChanged(om);
      break;

    case "aufgabeErwerbsausfallFamilienzulagenChanged":
      invalidity = (om.findInteger("casekind") == 0);
      // casekind 0 checks the Erwerbsausfall wizard and other values the AusErwerb wizard. This
      // matches openLink's choice, which opens AusErwerb only for casekind 1.
      completed = (invalidity) ? !isErwerbsausfallFamilienzulagenProblem(om) : !isAusErwerbFamilienzulagenProblem(om);
      break;

    }
    return completed;
  }

  /**
   * The truth table is: not exported gives completed; exported with a version object gives
   * completed; exported without one gives not completed.
   */
  private static boolean isRentenschadenExaktChangedCompleted(ObjectSpaceManager om) {
    boolean isProblem;
    boolean rentenschadenExported = isRentenschadenExaktExported(om);
    NamedString rentenschadenExaktVersion = null;
    try {
      // A missing version object is signalled by ObjectNotDeclaredError. The catch leaves the
      // reference null, which counts as having no version.
      rentenschadenExaktVersion = (NamedString) om.findObject("rentenschadenExaktVersion");
    } catch (ObjectNotDeclaredError e) {
      // do nothing
    }

    // This is false whenever no export marker exists, so a case without a Rentenschaden export
    // never keeps this task open.
    isProblem = rentenschadenExported && rentenschadenExaktVersion == null;
    return !isProblem;
  }

  private static boolean isRentenschadenExaktExported(ObjectSpaceManager om) {
    boolean isExported;
    try {
      // Only the presence of the object matters. Its value is never read, and the exception marks
      // absence.
      om.findObject("rentenschadenExaktExported");
      isExported = true;
    } catch (ObjectNotDeclaredError ex) {
      isExported = false;
    }
    return isExported;
  }

  /**
   * This returns true only when the 2016 export marker exists and sameAsBfssake(2016) holds. Every
   * other path, with or without the marker, returns false.
   */
  private static boolean isNotifySake2016ViRemovalCompleted(ObjectSpaceManager om) {
    NamedObject sake2016Exported = null;
    try {
      sake2016Exported = om.findObject("bfssake2016Exported");
    } catch (ObjectNotDeclaredError e) {
      // nothing to do
    }
    if (sake2016Exported != null) {
      // there are values from the sake2016 exported
      HouseholdAbstractPanel householdAbstractPanel = new HouseholdAbstractPanel(false);
      householdAbstractPanel.setManager(om);
      boolean hasSake2016Vi = householdAbstractPanel.sameAsBfssake(2016);
      if (hasSake2016Vi) {
        return true;
      } else {
        // check whether the periods still have an Erwerbspensum
        BfsSakeHilfsrechner rechner = new BfsSakeHilfsrechner(null, om, 2016, null);
        boolean hasErwerbspensum = rechner.hasErwerbspensum(rechner.getPeriodsTableModel());
        if (! hasErwerbspensum) {
          return false;
        }
      }
    }


    return false;
  }

  private static boolean isAufgabeIv23AhvChangedCompleted(ObjectSpaceManager om) {
    // This reads the major number of the version the document was saved with. For example, a major
    // of 25 or higher completes the task whatever the rente data holds.
    int versionNum = om.getSavedVersion().major();
    // With a major below 25, the task stays open while LeonardoCase reports a monthly 13th AHV
    // rente.
    return (versionNum >= 25) || ! LeonardoCase.hasMonatlich13AhvRente(om);
  }

  private static boolean isAufgabeIv13AhvInWizardCompleted(ObjectSpaceManager om) {
    // The IV wizard version is the one stored in the case data, not the program's version.
    int ivWizardVersion = InsurancePanel.getSavedIvWizardVersion(om);
    boolean ivWizardExported = LeonardoCase.isIvWizardReallyExported(om);
    // The task is completed when the wizard was saved at version 25 or later, or was never really
    // exported.
    return (ivWizardVersion >= 25) || !ivWizardExported;
  }

  private static boolean isAufgabeAhv13AhvInWizardCompleted(ObjectSpaceManager om) {
    int ahvWizardVersion = InsuranceDeathPanel.getSavedAhvWizardVersion(om);
    // This uses the AHV counterpart of the IV check, with the wizard version read from
    // InsuranceDeathPanel data.
    boolean ahvWizardExported = LeonardoCase.isAhvWizardReallyExported(om);
    return (ahvWizardVersion >= 25) || !ahvWizardExported;
  }

	/*
	 * Static helpers that check whether insurance-related tasks (Aufgaben) have
	 * changed or expired, and that map task identifiers to display links.
	 */

	private static boolean isNotifySake2020ViRemovalCompleted(ObjectSpaceManager manager) {
        // The 2020 variant follows the same steps as the 2016 one. It returns true only when the
        // marker exists and sameAsBfssake(2020) holds.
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
                // The calculator is built for year 2020. Its result does not change the return
                // value, which is false on this path in both branches.
                BfsSakeHilfsrechner rechner = new BfsSakeHilfsrechner(null, manager, 2020, null);
                boolean hasErwerbspensum = rechner.hasErwerbspensum(rechner.getPeriodsTableModel());
                if (!hasErwerbspensum) {
                    return false;
                }
            }
        	return false;
        }
        return false;
    }

	private static List<TimelinePeriod> getIvPeriods(ObjectSpaceManager manager) {
		// The timeline object name is the insurance plus the pension type joined with no
		// separator, for example "regressiv" + "pension-iv" gives "regressivpension-iv".
		return getInsurancePeriods("regressiv", "pension-iv", manager);
	}

	private static List<TimelinePeriod> getIvAltersrentePeriods(ObjectSpaceManager manager) {
    	// This uses the same naming, giving "regressivpension-age" for the IV old-age pension.
    	return getInsurancePeriods("regressiv", "pension-age", manager);
	}

	private static List<TimelinePeriod> getInsurancePeriods(String insurance, String pensionType, ObjectSpaceManager manager) {
		List<TimelinePeriod> periods = null;
		try {
			// A declared object that is not a PeriodalTimeline throws ClassCastException. Only an
			// undeclared name is caught.
			PeriodalTimeline timeline = (PeriodalTimeline) manager.findObject(insurance + pensionType);
			periods = timeline.getPeriods();
		} catch (ObjectNotDeclaredError e) {
			//not yet added
		}
		// This returns null, not an empty list, when the timeline does not exist.
		// isOverlappingIvTaggeld therefore skips null lists as well as empty ones.
		return periods;
	}

	private static List<TimelinePeriod> getIvPartnerPeriods(ObjectSpaceManager manager) {
	    // The status is fetched before the try, and the null check in the condition comes ahead of
	    // the comparisons that use it.
	    Integer civilStatus = manager.findInteger("harmed.marital");
		try {
			NamedPerson partner = (NamedPerson) manager.findObject("partner");
			// A partner pension is considered only for a partner with a birth date and a status of
			// married or registered partnership. For example, a single harmed person gets the
			// empty list.
			if (partner.getField("birthdate").getValue() != null && civilStatus != null
				&& (civilStatus == LeoAttrConstants.MARRIED || civilStatus == LeoAttrConstants.EINGETRAGENE_PARTNERSCHAFT)) {
	    		PeriodalTimeline timeline = manager.findOrAddInsurancePension("regressiv", "pension-partner", "partner");
	    	    return timeline.getPeriods();
	    	}
    	} catch (ObjectNotDeclaredError e) {
    		//not yet added
    	}
		// The empty list tells the caller there is no partner pension. isOverlappingIvTaggeld adds
		// only non-empty partner lists.
		return new ArrayList<TimelinePeriod>();
	}

	private static boolean isOverlappingIvTaggeld(ObjectSpaceManager manager) {
		// findObject is not wrapped here, so a missing Taggeld timeline throws out of isCompleted
		// instead of returning false.
		PeriodalTimeline taggeldTimeline = (PeriodalTimeline) manager.findObject(Queries.getTaggeldName("regressuvg"));
		List<TimelinePeriod> taggeldPeriods = taggeldTimeline.getPeriods();
		// With no Taggeld periods there is nothing to overlap, so the task counts as completed.
		if (taggeldPeriods.isEmpty()) {
			return false;
		}
		
		// The first period's start is taken as the earliest Taggeld day and the last period's end
		// as the latest. This relies on the periods being in time order.
		TimelinePeriod firstTaggeldPeriod = taggeldPeriods.getFirst();
		Calendar from = firstTaggeldPeriod.getFromDate();
		// An open start means the range cannot be compared, so the check reports no overlap.
		if (from == null) {
			return false;
		}
		Date firstTaggeldDate = from.getTime();
		
		TimelinePeriod lastTaggeldPeriod = taggeldPeriods.getLast();
		Calendar lastTo = lastTaggeldPeriod.getToDate();
		if (lastTo == null) {
			return false;
		}
		// The end date is cloned before it is shifted, so the stored period keeps its own
		// Calendar. Subtracting one day treats the to-date as exclusive; for example, a to-date of
		// day 20 gives a last Taggeld day of 19.
		Calendar cal = (Calendar) lastTo.clone();
		cal.add(Calendar.DAY_OF_YEAR, -1);
		Date lastTaggeldDate = cal.getTime();
		
		// Each element is one IV-related timeline: the IV pension, the old-age pension, one per
		// child and optionally the partner. They are merged into one overall range below.
		List<List<TimelinePeriod>> list = new ArrayList<List<TimelinePeriod>>();
		list.add(getIvPeriods(manager));
		list.add(getIvAltersrentePeriods(manager));
		List<NamedPerson> persons = manager.queryPersons();
		for (NamedPerson person : persons) {
			// Only persons whose relative name starts with "child" contribute a child pension
			// timeline, named "pension-child-" plus the person's name.
			if (person.getRelativeName().startsWith("child")) {
				PeriodalTimeline timeline = manager.findOrAddInsurancePension("regressiv", "pension-child-"+person.getName(), person.getName());
				list.add(timeline.getPeriods());
			}
		}
		List<TimelinePeriod> ivPartnerPeriods = getIvPartnerPeriods(manager);
		// The null test guards the partner list like the other lists, although getIvPartnerPeriods
		// returns an empty list rather than null.
		if (ivPartnerPeriods != null && !ivPartnerPeriods.isEmpty()) {
			list.add(ivPartnerPeriods);
		}
		
		Date firstIvDate = null;
		Date lastIvDate = null;
		// The loop builds the widest IV range: the earliest first-period start and the latest
		// last-period end, each end moved back one day like the Taggeld end.
		for (List<TimelinePeriod> periods : list) {
			if (periods == null || periods.isEmpty()) {
				continue;
			}
			TimelinePeriod firstPeriod = periods.getFirst();
			Calendar fromCal = firstPeriod.getFromDate();
			// A null start is kept as null. If the first list has a null start, firstIvDate stays
			// null until a later list gives a real start.
			Date fromDate = (fromCal != null) ? fromCal.getTime() : null;
			if (firstIvDate == null) {
				firstIvDate = fromDate;
			} else if (fromDate != null) {
				if (fromDate.before(firstIvDate)) {
					firstIvDate = fromDate;
				}
			}
			
			TimelinePeriod lastPeriod = periods.getLast();
			Calendar toCal = lastPeriod.getToDate();
			// A list with an open end does not extend the range. If every list has an open end,
			// lastIvDate stays null and the checks below treat the range as open-ended.
			if (toCal == null) {
				continue;
			}
			// The Calendar is cloned before it is shifted, so the timeline's stored end date is
			// not changed.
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
		// Overlap holds if either Taggeld boundary lies inside the IV range, or either IV boundary
		// lies inside the Taggeld range. For example, Taggeld days 10 to 19 and IV days 15 to 30
		// overlap because day 19 lies within 15 to 30.
		boolean isOverlapping = (!firstTaggeldDate.before(firstIvDate) && (lastIvDate == null || !firstTaggeldDate.after(lastIvDate)))
			|| (!lastTaggeldDate.before(firstIvDate) && (lastIvDate == null || !lastTaggeldDate.after(lastIvDate)))
			|| (!firstIvDate.before(firstTaggeldDate) && !firstIvDate.after(lastTaggeldDate))
			|| (lastIvDate != null && !lastIvDate.before(firstTaggeldDate) && !lastIvDate.after(lastTaggeldDate));
		return isOverlapping;
	}

	private static boolean isIvRenteChanged(ObjectSpaceManager manager) {
		// The dialog is built with a null owner and the manager, and is used only to compare data.
		// Its flags are passed as given.
		IvInputRechnerDialog ivInputRechnerDialog = new IvInputRechnerDialog(null
			, manager, false, null, true
		);
		// A change is reported only when sameBasicData(true) holds and then sameBasicData(false)
		// fails or the minimal rente problem is present. isCompleted negates this result.
		return ivInputRechnerDialog.sameBasicData(true)
		&& (!ivInputRechnerDialog.sameBasicData(false) || ivInputRechnerDialog.isMinimalRenteProblem());
	}

	private static boolean isAhvRenteChanged(ObjectSpaceManager manager) {
		// The AHV calculator is built in the same headless way, with one more null argument than
		// the IV dialog.
		DeathAhvInputRechnerDialog ahvInputRechnerDialog = new DeathAhvInputRechnerDialog(null
			, manager, false, null, null, true
		);
		// This uses the same rule as isIvRenteChanged, applied to the AHV calculator's two
		// sameBasicData variants and its minimal rente check.
		return ahvInputRechnerDialog.sameBasicData(true)
		&& (!ahvInputRechnerDialog.sameBasicData(false) || ahvInputRechnerDialog.isMinimalRenteProblem());
	}

	private static boolean isUvgRenteChanged(ObjectSpaceManager manager) {
		// The UVG calculator is built with a null owner. Its only result here is whether the
		// overview periods show different Teuerung values.
		UvgivInputRechner uvgivInputRechner = new UvgivInputRechner(null
			, manager, true, null
		);
		return uvgivInputRechner.isDifferentTeuerungInOverviewPeriods();
	}

	private static boolean isDeathUvgRenteChanged(ObjectSpaceManager manager) {
		// The death-case UVG calculator applies the same Teuerung comparison to its overview
		// periods.
		DeathUvgInputRechner deathUvgInputRechner = new DeathUvgInputRechner(null
			, manager, true, null, null
		);
		return deathUvgInputRechner.isDifferentTeuerungInOverviewPeriods();
	}

	public static boolean hasExpiredAufgaben(ObjectSpaceManager manager) {
		// An empty task list returns false. Done tasks and tasks without an expiration date are
		// never counted.
		List<NamedAufgabe> aufgaben = manager.queryAllAufgaben();
		Calendar now = Calendar.getInstance();
		for (NamedAufgabe aufgabe : aufgaben) {
			Calendar cal = aufgabe.getExpirationDate();
			// A task counts as expired from the instant of its expiration date onward, because
			// !now.before(cal) also holds when the two times are equal.
			if (!aufgabe.isDone() && cal != null && !now.before(cal)) {
				return true;
			}
		}
		return false;
	}

	public static boolean hasNotErledigtAufgaben(ObjectSpaceManager manager) {
		// This returns true on the first task that is not done. An empty list or all-done tasks
		// give false.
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
		// A change is reported only when the basic data match and the IV data differ. isCompleted
		// negates this for the IV-not-updated task.
		return uvgivInputRechner.sameBasicData()
		&& uvgivInputRechner.isIvDataChanged();
	}

	private static boolean isAhvRenteInUvgWizardChanged(ObjectSpaceManager manager) {
		DeathUvgInputRechner deathUvgInputRechner = new DeathUvgInputRechner(null
			, manager, true, null, null
		);
		// This is the AHV counterpart on the death-case UVG calculator: basic data must match and
		// the AHV data must differ.
		return deathUvgInputRechner.sameBasicData()
		&& deathUvgInputRechner.isAhvDataChanged();
	}

	private static boolean isIvRenteInBvWizardChanged(ObjectSpaceManager manager) {
		BvInputRechnerDialog bvInputRechner = new BvInputRechnerDialog(null
			, manager, true, null
		);
		// This stays false when the basic data differ, so a BV calculator with changed basic data
		// never reports an IV change here.
		boolean isIvDataChanged = false;
		if (bvInputRechner.sameBasicData(true)) {
			// Element 0 of the change list is the IV flag, which the sibling methods pair with
			// element 1 for UVG/MV.
			isIvDataChanged = bvInputRechner.getIvUvgMvDataChanged().getFirst();
		}
		return isIvDataChanged;
	}

	private static boolean isIvRenteInDeathBvWizardChanged(ObjectSpaceManager manager) {
		DeathBvInputRechnerDialog bvInputRechner = new DeathBvInputRechnerDialog(null
			, manager, true, null
		);
		// This applies the same rule as the invalidity BV check, using the death-case calculator.
		boolean isIvDataChanged = false;
		if (bvInputRechner.sameBasicData(true)) {
			isIvDataChanged = bvInputRechner.getIvUvgMvDataChanged().getFirst();
		}
		return isIvDataChanged;
	}

	private static boolean isUvgMvRenteInBvWizardChanged(ObjectSpaceManager manager) {
		BvInputRechnerDialog bvInputRechner = new BvInputRechnerDialog(null
			, manager, true, null
		);
		boolean isUvgMvDataChanged = false;
		if (bvInputRechner.sameBasicData(true)) {
			// Element 1 is the UVG/MV flag, read only when the basic data are the same.
			isUvgMvDataChanged = bvInputRechner.getIvUvgMvDataChanged().get(1);
		}
		return isUvgMvDataChanged;
	}

	private static boolean isUvgMvRenteInDeathBvWizardChanged(ObjectSpaceManager manager) {
		DeathBvInputRechnerDialog bvInputRechner = new DeathBvInputRechnerDialog(null
			, manager, true, null
		);
		boolean isUvgMvDataChanged = false;
		if (bvInputRechner.sameBasicData(true)) {
			// This reads the death-case BV calculator's UVG/MV flag in the same way.
			isUvgMvDataChanged = bvInputRechner.getIvUvgMvDataChanged().get(1);
		}
		return isUvgMvDataChanged;
	}

	private static boolean isIvUvgMvRenteInBvWizardChanged(ObjectSpaceManager manager) {
		BvInputRechnerDialog bvInputRechner = new BvInputRechnerDialog(null
			, manager, true, null
		);
		boolean isIvUvgMvDataChanged = false;
		if (bvInputRechner.sameBasicData(true)) {
			// Both flags must be set, so a change in only one of IV or UVG/MV leaves this false
			// and the combined task counts as completed.
			isIvUvgMvDataChanged = bvInputRechner.getIvUvgMvDataChanged().get(0) && bvInputRechner.getIvUvgMvDataChanged().get(1);
		}
		return isIvUvgMvDataChanged;
	}

	public static boolean isErwerbsausfallFamilienzulagenProblem(ObjectSpaceManager manager) {
		boolean isFamilienzulagenProblem = false;
		// findObject is not guarded here. A case without a "harmed" object throws instead of
		// returning false.
		NamedPerson harmed = (NamedPerson) manager.findObject("harmed");
		Calendar cal = harmed.getAHVCalendar();
		// Without an AHV calendar on the harmed person, an accident date or a billing day, the
		// wizard is not built and the result is false: it cannot have saved data to compare.
		if (cal != null && manager.findDate("accidentdate") != null && manager.getBillingday(false) != null) {
			// The wizard is built with a null owner, only to compare its saved data.
			ErwerbsausfallWizard erwerbsausfallWizard = new ErwerbsausfallWizard(null
				, manager, false, null
			);
			try {
				if (erwerbsausfallWizard.sameBasicData()) {
					isFamilienzulagenProblem = erwerbsausfallWizard.is2025KinderRenteProblem();
				}
			} finally {
				// dispose runs in finally, so the wizard built for the check is released even when
				// sameBasicData or the problem check throws.
				erwerbsausfallWizard.dispose();
			}
		}
		return isFamilienzulagenProblem;
	}

	public static boolean isAusErwerbFamilienzulagenProblem(ObjectSpaceManager manager) {
		boolean isFamilienzulagenProblem = false;
		// This is the death-case counterpart of isErwerbsausfallFamilienzulagenProblem. It needs
		// the death date where the invalidity version needs the accident date.
		NamedPerson harmed = (NamedPerson) manager.findObject("harmed");
		Calendar cal = harmed.getAHVCalendar();
		// Without an AHV calendar, a death date or a billing day, no wizard is built and the
		// result is false.
		if (cal != null && manager.findDate("deathdate") != null && manager.getBillingday(false) != null) {
			AusErwerbWizard ausErwerbWizard = new AusErwerbWizard(null
				, manager, false, null
			);
			try {
				if (ausErwerbWizard.sameBasicData()) {
					isFamilienzulagenProblem = ausErwerbWizard.is2025KinderRenteProblem();
				}
			} finally {
				// The wizard is disposed in finally, as in the invalidity variant.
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
			// This uses the same both-flags rule as isIvUvgMvRenteInBvWizardChanged, on the
			// death-case BV calculator.
			isIvUvgMvDataChanged = bvInputRechner.getIvUvgMvDataChanged().get(0) && bvInputRechner.getIvUvgMvDataChanged().get(1);
		}
		return isIvUvgMvDataChanged;
	}

	/**
	 * The link is the formatted, translated mask name, then "/", then the label of the button or
	 * calculator. Ids not listed, such as the 13th-AHV or Taggeld-overlap ids, return null.
	 * isDeath matters only for the Familienzulagen id.
	 */
	public static String idToLink(String aufgabeId, boolean isDeath) {
		switch (aufgabeId) {
			case "aufgabeIvRenteChanged":
				return CitationPanel.format(DocumentWindow.translateCurrentMask("input.insurances.ivahv"))+"/"+LeonardoMessages.getString("inputRechner.ivRente");
			case "aufgabeAhvRenteChanged":
				return CitationPanel.format(DocumentWindow.translateCurrentMask("input.insurances.ahv"))+"/"+LeonardoMessages.getString("inputRechnerAhv.title");
			case "aufgabeUvgRenteChanged":
			case "aufgabeDeathUvgRenteChanged":
				// The two UVG rente-changed ids share one link to the UVG mask's complementary
				// rente label.
				return CitationPanel.format(DocumentWindow.translateCurrentMask("input.insurances.uvg"))+"/"+LeonardoMessages.getString("uvgiv.complementaryRente.uvRente");
			case "aufgabeNotifySake2016ViRemoval":
			case "aufgabeNotifySake2020ViRemoval":
				return CitationPanel.format(DocumentWindow.translateCurrentMask("input.damages.householdsupply"))+"/"+DialogMessages.getString("bfs.sake.button.text");
			case "aufgabeIvNotAktualisiert":
			case "aufgabeAhvNotAktualisiert":
				// The IV and AHV not-updated ids both link to the UVG mask, matching openLink,
				// which opens UVG wizards for both.
				return CitationPanel.format(DocumentWindow.translateCurrentMask("input.insurances.uvg"))+"/"+LeonardoMessages.getString("inputRechner.uvgRente");
			case "aufgabeErwerbsausfallFamilienzulagenChanged":
				// The death case links to the money-supply mask. Otherwise the link points to the
				// income mask, mirroring openLink's casekind split.
				if (isDeath) {
					return CitationPanel.format(DocumentWindow.translateCurrentMask("input.damages.moneysupply"))+"/"+LeonardoMessages.getString("ausErwerbWizard.familienzulagen");
				}
				return CitationPanel.format(DocumentWindow.translateCurrentMask("input.damages.income"))+"/"+LeonardoMessages.getString("erwerbsausfallWizard.familienzulagen");
			case "aufgabeIvUvgMvInBvNotAktualisiert":
			case "aufgabeUvgMvInBvNotAktualisiert":
			case "aufgabeIvInBvNotAktualisiert":
				// All three BV not-updated ids share the pension mask link with the BV rente
				// label.
				return CitationPanel.format(DocumentWindow.translateCurrentMask("input.insurances.pension"))+"/"+LeonardoMessages.getString("inputRechner.bvRente");
			default:
				return null;
		}
	}

	public static boolean isSameBasicDataIvWizard(ObjectSpaceManager scenario) {
		// The IV dialog is built with the same arguments as in isIvRenteChanged, but only the
		// sameBasicData(true) half of that test is returned.
		IvInputRechnerDialog ivInputRechnerDialog = new IvInputRechnerDialog(null
			, scenario, false, null, true
		);
		return ivInputRechnerDialog.sameBasicData(true);
	}

	public static boolean isSameBasicDataAhvWizard(ObjectSpaceManager scenario) {
		// This mirrors isSameBasicDataIvWizard for the AHV calculator. It returns the
		// sameBasicData(true) result alone.
		DeathAhvInputRechnerDialog ahvInputRechnerDialog = new DeathAhvInputRechnerDialog(null
			, scenario, false, null, null, true
		);
		return ahvInputRechnerDialog.sameBasicData(true);
	}
}
