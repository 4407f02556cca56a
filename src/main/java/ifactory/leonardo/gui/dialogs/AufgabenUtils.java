package ifactory.leonardo.gui.dialogs;
import ag.leonardo.leonardo.utils.LeoTimestampAndChangedUtils;
import ag.leonardo.leonardo.utils.TimestampAndChangedInfo;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import ifactory.leonardo.gui.masks.input.death.GeldleistungDeathPanel;
import ifactory.leonardo.gui.masks.input.death.HouseholdDeathPanel;
import ifactory.leonardo.gui.masks.input.invalidity.DamagePositionsIncomePanel;
import ifactory.leonardo.gui.masks.input.invalidity.InsurancePanel;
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
import java.util.HashMap;

import javax.swing.JFrame;

/**
 * Opens the links associated with tasks.
 */
public class AufgabenUtils {

	/**
	 * These public ids are the task ids that openLink switches on. Changing a value breaks the
	 * match for tasks created with the old id.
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
	 */
	private static HashMap<String, String> masksMap = new HashMap<>();

	/**
	 * All members are static, so no instances are needed.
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

		// The hint is normalized before use. The map lookup below matches whole keys exactly, and
		// the Kinderrente checks use startsWith, so both see only the normalized text.
		mask = removeHtmlFromMask(mask);
		mask = removeLeonardoPrefix(mask);

		// Switching on a String throws NullPointerException for a null idString. No case returns,
		// so after a wizard opens, the code still runs the ANRECHENBARKEIT check and the mask
		// lookup below for the same call.
		switch (idString) {
			case AUFGABE_RENTENSCHADEN_EXAKT_CHANGED:
				openRentenschadenExakt(owner);
				break;
			// These two ids exist only as literals here, not as constants. A caller must pass
			// these exact strings.
			case "aufgabeNotifySake2016ViRemoval":
			case "aufgabeNotifySake2020ViRemoval":
				openSake(owner);
				break;
			case AUFGABE_IV_13AHV_IN_WIZARD:
			case AUFGABE_IV_RENTE_CHANGED:
				openIvWizard(owner);
				break;
			case AUFGABE_AHV_13AHV_IN_WIZARD:
			case AUFGABE_AHV_RENTE_CHANGED:
				openAhvWizard(owner);
				break;
			case AUFGABE_UVG_RENTE_CHANGED:
			case AUFGABE_IV_NOT_AKTUALISIERT:
				openUvgWizard(owner);
				break;
			case AUFGABE_OVERLAPPING_IV_TAGGELD:
				openUvgTaggeldWizard(owner);
				break;
			case AUFGABE_IV_IN_BV_NOT_AKTUALISIERT:
				// owner must be a DocumentWindow here, or the cast throws ClassCastException.
				DocumentWindow dw = (DocumentWindow) owner;
				openTheBvWizard(owner, dw);
				break;
			case AUFGABE_UVG_MV_IN_BV_NOT_AKTUALISIERT:
			case AUFGABE_IV_UVG_MV_IN_BV_NOT_AKTUALISIERT:
				// This reuses dw, declared in the previous case, since all cases share one switch
				// scope.
				dw = (DocumentWindow) owner;
				openTheBvWizard(owner, dw);
				break;
			case AUFGABE_DEATH_UVG_RENTE_CHANGED:
			case AUFGABE_AHV_NOT_AKTUALISIERT:
				openDeathUvgWizard(owner);
				break;
			case AUFGABE_ERWERBSAUSFALL_FAMILIENZULAGEN_CHANGED:
				DocumentWindow docWin = (DocumentWindow) owner;
				// The timestamp and changed state are captured before the wizard opens and
				// restored after it. Whatever the wizard does to them is reset to the earlier
				// values, so the restore must stay after both wizard branches.
				TimestampAndChangedInfo timestampAndChangedInfo = LeoTimestampAndChangedUtils.getTimestampAndChangedInfo(docWin.getManager());
				// casekind 1 opens the Aus Erwerb wizard. Every other value, including ones with
				// no specific meaning here, opens the Erwerbsausfall wizard.
				if (docWin.getDocument().findInteger("casekind") == 1) {
					openAusErwerbWizardForFamilienzulagen(owner);
				} else {
					openErwerbsausfallWizardForFamilienzulagen(owner);
				}
				LeoTimestampAndChangedUtils.restoreTimestampAndChanged(docWin.getManager(), timestampAndChangedInfo);
				break;
			default:
		}

		// ids of the form "extendedEndeAnrechenbarkeitMasks-<part>-<part>" lead to the "keine Anrechnung" navigation
		if (idString.startsWith("extendedEndeAnrechenbarkeitMasks")) {
			// Only an id that splits into exactly three parts navigates and returns. For example,
			// "extendedEndeAnrechenbarkeitMasks-a-b" gives three parts. String.split drops
			// trailing empty strings, so "extendedEndeAnrechenbarkeitMasks-a-" gives two parts and
			// falls through to the mask lookup.
			String[] parts = idString.split("-");
			if (parts.length == 3) {
				navigateToKeineAnrechnung(owner, parts);
				// Returning here skips the mask lookup, so the hint is ignored for these ids.
				return;
			}
		}

		// opening the mask path based on find mask
		fillMasksMap();
		// A null result means the hint is not a known whole mask. Only then are the Kinderrente
		// prefixes tried.
		String leoMask = masksMap.get(mask);

		if (leoMask != null) {
			navigaterToMask(owner, mask, leoMask);
		} else if (mask.startsWith("Eingaben/Versicherungsleistungen/IV/AHV/Kinderrente") ||
			mask.startsWith("Eingaben/Versicherungsleistungen/Berufliche Vorsorge/Kinderrente") ||
			mask.startsWith(LeonardoMessages.getString("EINGABEN_FRENCH") + "/Prestations d'assurance/AI/AVS/Rente pour enfant") ||
			mask.startsWith(LeonardoMessages.getString("EINGABEN_FRENCH") + "/Prestations d'assurance/" + LeonardoMessages.getString("PREVOYANCE") + " professionnelle/Rente pour enfant")) {
			doKinderrenteNavigation(owner, mask);
		}
	}

	/**
	 * owner and dw are the same window. owner is passed on for the wizard, and dw is used to read
	 * casekind.
	 */
	private static void openTheBvWizard(JFrame owner, DocumentWindow dw) {
		// casekind 1 selects the death variant of the BV wizard. Any other value selects the
		// regular one.
		if (dw.getDocument().findInteger("casekind") == 1) {
			openDeathBvWizard(owner);
		} else {
			openBvWizard(owner);
		}
	}

	/**
	 * setCurrentMask must run first, because each navigator below decides what to do from
	 * getCurrentPanel(). Each navigator does nothing unless the new current panel matches one of
	 * its types.
	 */
	private static void navigaterToMask(JFrame owner, String mask, String leoMask) {
		((DocumentWindow) owner).setCurrentMask(leoMask);
		navigateToDeathMask(owner, mask);
		navigateToInputMasks(owner, mask);
		navigateToReportIncomeDamageMask(owner, mask);
		navigateToInvReportMask(owner, mask);
	}

	/**
	 * The input-mask handlers refine navigation only after setCurrentMask has shown the panel,
	 * using the same hint text.
	 */
	private static void navigateToInputMasks(JFrame owner, String mask) {
		// This is an else-if chain, so only the first matching panel type is handled. A panel that
		// is an instance of several listed types gets only the earlier branch.
		if (((DocumentWindow) owner).getCurrentPanel() instanceof InsurancePanel) {
			doInsurancePanelNaviation(owner, mask);
		} else if (((DocumentWindow) owner).getCurrentPanel() instanceof DamagePositionsIncomePanel) {
			doErwerbsausfallNavigation(owner, mask);
		}
	}

	private static void navigateToInvReportMask(JFrame owner, String mask) {
		// Only the first matching instanceof branch runs. When adding a panel type that extends
		// one already listed, its place in this chain decides which handler it gets.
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
	 * Income-damage report panels get the hint for finer positioning inside the already selected
	 * mask.
	 */
	private static void navigateToReportIncomeDamageMask(JFrame owner, String mask) {
		// The panel is re-read for every test, but nothing between the tests changes it. At most
		// one handler runs.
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

	private static void navigateToDeathMask(JFrame owner, String mask) {
		// The death-case panels are checked before the input and report navigators run, following
		// the order in navigaterToMask.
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

}
