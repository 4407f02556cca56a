package ifactory.leonardo.gui.dialogs;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import java.util.HashMap;

/**
 * Helpers that recognise benefit types from the end of a mask name and translate German or French
 * mask paths into page identifiers.
 */
public class AufgabenUtils {

	//
	// variables
	//

	private static HashMap<String, String> masksMap = new HashMap<String, String>();

	/**
	 * Suffix checks accept any path that ends in the benefit name. The German label is partly
	 * taken from LeonardoMessages, so it must match that bundle text exactly.
	 */
	private static boolean isAltersrenteForInvalide(final String mask) {
		return mask.endsWith("Altersrente " + LeonardoMessages.getString("FUER") + " Invalide") ||
		mask.endsWith("Rente de vieillesse pour invalides");
	}

	private static boolean isKapitalleistung(final String mask) {
		return mask.endsWith("Kapitalleistung") || mask.endsWith("Prestation en capital");
	}

	private static boolean isTaggeld(final String mask) {
		return mask.endsWith("Taggeld") || mask.endsWith(LeonardoMessages.getString("TAGGELD_FRENCH"));
	}

	private static boolean isHilfslosenentschaedigung(final String mask) {
		return mask.endsWith(LeonardoMessages.getString("HILFLOSENENTSCHAEDIGUNG")) ||
		mask.endsWith("Allocation pour impotents");
	}

	private static boolean isKostenerstattung(final String mask) {
		return mask.endsWith("Kostenerstattung") || mask.endsWith("Remboursement de frais");
	}

	private static boolean isInvalidenrente(final String mask) {
		// The French form is "Rente " followed by the bundle text for DINVALIDITE. Any change to
		// that message changes what is matched here.
		return mask.endsWith("Invalidenrente") || mask.endsWith("Rente " + LeonardoMessages.getString("DINVALIDITE"));
	}

	private static boolean isAltersrenteAhv(final String mask) {
		return mask.endsWith("Altersrente AHV") || mask.endsWith("Rente de vieillesse AVS");
	}

	/**
	 * This matches only the bare suffix. "Altersrente AHV" and the "Invalide" variant do not end
	 * with "Altersrente", so they need their own checks above.
	 */
	private static boolean isAltersrente(final String mask) {
		return mask.endsWith("Altersrente") || mask.endsWith("Rente de vieillesse");
	}

	private static boolean isZusatzrenteEhepartner(final String mask) {
		// The French name is assembled around the COMPLEMENTAIRE message, so the bundle text has
		// to fit between "Rente " and " pour conjoint(e)".
		return mask.endsWith("Zusatzrente Ehepartner") ||
		mask.endsWith("Rente " + LeonardoMessages.getString("COMPLEMENTAIRE") + " pour conjoint(e)");
	}

	private static boolean isSonstige(final String mask) {
		return mask.endsWith("Sonstige") || mask.endsWith("Autres");
	}

	// strips the underline html markup around a mask name
	private static String removeHtmlFromMask(String mask) {
		// Each pass removes one leading "<html><u>", so nested or repeated openers are all
		// stripped; the loop ends once the text no longer starts with it.
		while (mask.startsWith("<html><u>"))
			mask = mask.substring("<html><u>".length());
		// The cut is made at the first "</u></html>", not the trailing one, so any text after an
		// earlier occurrence is dropped too. Example: "<html><u>Kosten</u></html>" becomes
		// "Kosten". Each pass shortens the string, so the loop always ends.
		while (mask.endsWith("</u></html>"))
			mask = mask.substring(0, mask.indexOf("</u></html>"));
		return mask;
	}

	// drops everything up to the first slash of a "LEONARDO_" prefixed mask
	private static String removeLeonardoPrefix(String mask) {
		// Only masks starting with "LEONARDO_" are changed. Everything through the first slash is
		// removed, so "LEONARDO_X/Eingaben/Schaden/Kosten" becomes "Eingaben/Schaden/Kosten". A
		// prefixed mask without a slash is returned unchanged.
		if (mask.startsWith("LEONARDO_")) {
			final int firstSlashIndex = mask.indexOf("/");
			if (firstSlashIndex != -1)
				mask = mask.substring(firstSlashIndex + 1);
		}
		return mask;
	}

	private static void fillMasksMap() {
		// The map is filled lazily and only while empty, so the first call builds it and later
		// calls reuse it. Keys built from LeonardoMessages are resolved at that moment and are not
		// rebuilt afterwards.
		if (masksMap.size() == 0) {
			// German entries go in before French ones. If both languages produce the same key, the
			// French put overwrites the German value.
			fillGermanMasks();
			fillFrenchMasks();
		}
	}

	private static void fillGermanMasks() {

		//
		// Eingabemasken
		//

		fillBasicDataGerman();

		fillInputErwerbsausallGerman();

		fillAusGeldleistungGerman();

		fillAusHaushaltsfuehrungGerman();

		// damages
		masksMap.put("Eingaben/Schaden/Haushaltschaden", "input.damages.house");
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

		masksMap.put("Eingaben/Haftung/Haftpflicht", "input.liability.aspects");
		masksMap.put("Eingaben/Haftung/Haftpflichtversicherung", "input.liability.insurances");
		masksMap.put("Eingaben/Haftung/Akontozahlungen", "input.liability.akonto");

		// capitalisation
		masksMap.put("Eingaben/Kapitalisierung/Zinsen/Kapitalisierung", "input.capitalisation.billingday");
		masksMap.put("Eingaben/Kapitalisierung/Zinsen/Zinsen", "input.capitalisation.zinsen");

		fillGesamtschadenGerman();

		//
		// Ergebnisse
		//

		// costs
		masksMap.put("Ergebnisse/Kosten/Gesamt/" + LeonardoMessages.getString("UEBERSICHT"), "reports.costs.entire");
		fillPastCostsGerman();
		fillFutureCostsGerman();

		// betreuungs schaden
		masksMap.put("Ergebnisse/Betreuungsschaden/Gesamt", "reports.betreuungdamage.entire");
		fillPastBetreuungGerman();
		fillFutureBetreuungGerman();

		// erwerb entire
		fillGesamtErwerbsausfallGerman();
		fillPastErwerbsausfallGerman();

		fillFutureErwerbsausfallGerman();

		fillRentenschadenGerman();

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
		masksMap.put("Ergebnisse/Weiterer Schaden", "reports.furtherdamage");

		// genugtuung
		masksMap.put("Ergebnisse/Genugtuung/" + LeonardoMessages.getString("UEBERSICHT"), "reports.genugtuung.view");

		// leistungsubersicht

		// ahv
		fillIvAhvLeistungsuebersichtGerman();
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
		masksMap.put("Ergebnisse/Zinsen/Regresszinsen", "reports.zinsen.regress");

		// notes
		masksMap.put("Ergebnisse/" + LeonardoMessages.getString("NOTIZENUEBERSICHT"), "reports.notes");

	}

	private static void fillPastBetreuungFrench() {
		// French result paths start with the ERGEBNISSE_FRENCH message rather than a literal. The
		// past branch segment comes from PASSE, while the future branch below uses the literal
		// "Futur".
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

	private static void fillPastBetreuungGerman() {
		// All six tabs of the past Betreuungsschaden report open the same page, so they share one
		// identifier.
		masksMap.put("Ergebnisse/Betreuungsschaden/Bisherig/" + LeonardoMessages.getString("UEBERSICHT"),
		"reports.betreuungdamage.past");
		masksMap.put("Ergebnisse/Betreuungsschaden/Bisherig/Betreuungsschaden", "reports.betreuungdamage.past");
		masksMap.put("Ergebnisse/Betreuungsschaden/Bisherig/Versicherungsleistungen", "reports.betreuungdamage.past");
		masksMap.put("Ergebnisse/Betreuungsschaden/Bisherig/Direktschaden", "reports.betreuungdamage.past");
		masksMap.put("Ergebnisse/Betreuungsschaden/Bisherig/Regress", "reports.betreuungdamage.past");
		masksMap.put("Ergebnisse/Betreuungsschaden/Bisherig/Grafik", "reports.betreuungdamage.past");
	}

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

	private static void fillPastCostsGerman() {
		// costs
		masksMap.put("Ergebnisse/Kosten/Bisherig/" + LeonardoMessages.getString("UEBERSICHT"), "reports.costs.past");
		masksMap.put("Ergebnisse/Kosten/Bisherig/Kosten", "reports.costs.past");
		masksMap.put("Ergebnisse/Kosten/Bisherig/Versicherungsleistungen", "reports.costs.past");
		masksMap.put("Ergebnisse/Kosten/Bisherig/Regress", "reports.costs.past");
	}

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

	private static void fillFutureCostsGerman() {
		// future costs
		masksMap.put("Ergebnisse/Kosten/" + LeonardoMessages.getString("ZUKUENFTIG") + "/" +
		LeonardoMessages.getString("UEBERSICHT"), "reports.costs.future");
		masksMap.put("Ergebnisse/Kosten/" + LeonardoMessages.getString("ZUKUENFTIG") + "/Kosten", "reports.costs.future");
		masksMap.put("Ergebnisse/Kosten/" + LeonardoMessages.getString("ZUKUENFTIG") + "/Versicherungsleistungen",
		"reports.costs.future");
		masksMap.put("Ergebnisse/Kosten/" + LeonardoMessages.getString("ZUKUENFTIG") + "/Regress", "reports.costs.future");
	}

	private static void fillFutureCostsFrench() {
		masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH") + "/Frais/Futur/" +
		LeonardoMessages.getString("UEBERSICHT_FRENCH"), "reports.costs.future");
		masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH") + "/Frais/Futur/Frais", "reports.costs.future");
		masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH") + "/Frais/Futur/Prestations d'assurance",
		"reports.costs.future");
		masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH") + "/Frais/Futur/Recours", "reports.costs.future");
	}

	private static void fillLeistungsanrechnungGerman() {
		// "IV/AHV" is two path segments, and this key ends with the "AHV" key below it. Lookups in
		// the HashMap are exact, so the two stay distinct, but a suffix comparison would confuse
		// them.
		masksMap.put("Ergebnisse/Versicherungsleistungen/Leistungsanrechnung/IV/AHV", "reports.insurances.regress");
		masksMap.put("Ergebnisse/Versicherungsleistungen/Leistungsanrechnung/AHV", "reports.insurances.regress");
		masksMap.put("Ergebnisse/Versicherungsleistungen/Leistungsanrechnung/UVG", "reports.insurances.regress");
		masksMap.put("Ergebnisse/Versicherungsleistungen/Leistungsanrechnung/BV", "reports.insurances.regress");
		masksMap.put("Ergebnisse/Versicherungsleistungen/Leistungsanrechnung/UVGZ", "reports.insurances.regress");
		masksMap.put("Ergebnisse/Versicherungsleistungen/Leistungsanrechnung/KV", "reports.insurances.regress");
		masksMap.put("Ergebnisse/Versicherungsleistungen/Leistungsanrechnung/MV", "reports.insurances.regress");
		// "Weitere/Lohn" is also two segments, matching the nesting used in the
		// Leistungsuebersicht entries.
		masksMap.put("Ergebnisse/Versicherungsleistungen/Leistungsanrechnung/Weitere/Lohn", "reports.insurances.regress");
	}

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

	private static void fillIvAhvLeistungsuebersichtGerman() {
		// Each insurer's overview has three entries: Total, past and future benefits. The future
		// label is the ZUKUENFTIGE message followed by " Leistungen".
		masksMap.put("Ergebnisse/Versicherungsleistungen/" + LeonardoMessages.getString("LEISTUNGSUEBERSICHT") +
		"/IV/AHV/Total", "reports.insurances.leistungen");
		masksMap.put("Ergebnisse/Versicherungsleistungen/" + LeonardoMessages.getString("LEISTUNGSUEBERSICHT") +
		"/IV/AHV/Bisherige Leistungen", "reports.insurances.leistungen");
		masksMap.put("Ergebnisse/Versicherungsleistungen/" + LeonardoMessages.getString("LEISTUNGSUEBERSICHT") +
		"/IV/AHV/" + LeonardoMessages.getString("ZUKUENFTIGE") + " Leistungen", "reports.insurances.leistungen");
	}

	private static void fillAhvLeistungsuebersichtGerman() {
		masksMap.put("Ergebnisse/Versicherungsleistungen/" + LeonardoMessages.getString("LEISTUNGSUEBERSICHT") +
		"/AHV/Total", "reports.insurances.leistungen");
		masksMap.put("Ergebnisse/Versicherungsleistungen/" + LeonardoMessages.getString("LEISTUNGSUEBERSICHT") +
		"/AHV/Bisherige Leistungen", "reports.insurances.leistungen");
		masksMap.put("Ergebnisse/Versicherungsleistungen/" + LeonardoMessages.getString("LEISTUNGSUEBERSICHT") +
		"/AHV/" + LeonardoMessages.getString("ZUKUENFTIGE") + " Leistungen", "reports.insurances.leistungen");
	}

	private static void fillUvgLeistungsuebersichtGerman() {
		masksMap.put("Ergebnisse/Versicherungsleistungen/" + LeonardoMessages.getString("LEISTUNGSUEBERSICHT") +
		"/UVG/Total", "reports.insurances.leistungen");
		masksMap.put("Ergebnisse/Versicherungsleistungen/" + LeonardoMessages.getString("LEISTUNGSUEBERSICHT") +
		"/UVG/Bisherige Leistungen", "reports.insurances.leistungen");
		masksMap.put("Ergebnisse/Versicherungsleistungen/" + LeonardoMessages.getString("LEISTUNGSUEBERSICHT") +
		"/UVG/" + LeonardoMessages.getString("ZUKUENFTIGE") + " Leistungen", "reports.insurances.leistungen");
	}

	private static void fillBvLeistungsuebersichtGerman() {
		masksMap.put("Ergebnisse/Versicherungsleistungen/" + LeonardoMessages.getString("LEISTUNGSUEBERSICHT") +
		"/BV/Total", "reports.insurances.leistungen");
		masksMap.put("Ergebnisse/Versicherungsleistungen/" + LeonardoMessages.getString("LEISTUNGSUEBERSICHT") +
		"/BV/Bisherige Leistungen", "reports.insurances.leistungen");
		masksMap.put("Ergebnisse/Versicherungsleistungen/" + LeonardoMessages.getString("LEISTUNGSUEBERSICHT") +
		"/BV/" + LeonardoMessages.getString("ZUKUENFTIGE") + " Leistungen", "reports.insurances.leistungen");
	}

	private static void fillUvgzLeistungsuebersichtGerman() {
		masksMap.put("Ergebnisse/Versicherungsleistungen/" + LeonardoMessages.getString("LEISTUNGSUEBERSICHT") +
		"/UVGZ/Total", "reports.insurances.leistungen");
		masksMap.put("Ergebnisse/Versicherungsleistungen/" + LeonardoMessages.getString("LEISTUNGSUEBERSICHT") +
		"/UVGZ/Bisherige Leistungen", "reports.insurances.leistungen");
		masksMap.put("Ergebnisse/Versicherungsleistungen/" + LeonardoMessages.getString("LEISTUNGSUEBERSICHT") +
		"/UVGZ/" + LeonardoMessages.getString("ZUKUENFTIGE") + " Leistungen", "reports.insurances.leistungen");
	}

}
