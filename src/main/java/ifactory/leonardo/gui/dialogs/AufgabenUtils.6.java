package ifactory.leonardo.gui.dialogs;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import java.util.HashMap;

/**
 * Lookup table from slash-joined tree paths to mask keys. A key is the full path from the top node
 * down to a leaf, and a lookup only hits on an exact, case-sensitive string match. Example:
 * "Eingaben/Versicherungsleistungen/UVG/Taggeld" yields "input.insurances.uvg". Many leaves share
 * one mask key, and German and French paths for the same report carry the same key, so the value
 * does not depend on language.
 */
public class AufgabenUtils {
    /* Maps German and French report and insurance path labels to their mask keys. */
    private static HashMap<String, String> masksMap = new HashMap<String, String>();

    /*
     * Maps the German health insurance input paths to their mask key.
     */
    private static void fillKvgGerman() {
        // Only these three leaves under Krankenversicherung are mapped, and all of them open the
        // same health mask.
        masksMap.put("Eingaben/Versicherungsleistungen/Krankenversicherung/Taggeld",
                "input.insurances.health");
        masksMap.put("Eingaben/Versicherungsleistungen/Krankenversicherung/Kostenerstattung",
                "input.insurances.health");
        masksMap.put("Eingaben/Versicherungsleistungen/Krankenversicherung/Kapitalleistung",
                "input.insurances.health");

    }

    /**
     * "UVGZ" and "UVG" are whole path segments, so exact matching keeps these entries apart from
     * the UVG ones even though one name starts with the other.
     */
    private static void fillUvgzGerman() {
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

    /**
     * The segment "Berufliche Vorsorge" contains a space, which a lookup path must carry exactly
     * as written here.
     */
    private static void fillBvGerman() {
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

    /**
     * One leaf label here comes from LeonardoMessages at fill time. The key therefore holds
     * whatever text the bundle returns at that moment, and a lookup must build its path from the
     * same bundle text or it misses.
     */
    private static void fillUvgGerman() {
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

    /**
     * Only the joined string is compared. "IV/AHV" therefore matches a single node labelled with
     * that text as well as two consecutive nodes "IV" and "AHV".
     */
    private static void fillIvAhvGerman() {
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
        // Same bundle entry as the UVG leaf. Changing that text moves both keys at once, and each
        // one still points at its own mask.
        masksMap.put("Eingaben/Versicherungsleistungen/IV/AHV/"
                + LeonardoMessages.getString("HILFLOSENENTSCHAEDIGUNG"),
                "input.insurances.ivahv");
        masksMap.put("Eingaben/Versicherungsleistungen/IV/AHV/Sonstige",
                "input.insurances.ivahv");
    }

    /**
     * The overall groups map only the overview and the graph leaves.
     */
    private static void fillGesamtHouseholdGerman() {
        masksMap.put("Ergebnisse/Haushaltschaden/Gesamt/"
                + LeonardoMessages.getString("UEBERSICHT"),
                "reports.householddamage.entire");
        masksMap.put("Ergebnisse/Haushaltschaden/Gesamt/Grafik",
                "reports.householddamage.entire");
    }

    /**
     * The ZUKUENFTIG segment comes from the bundle, while the past variant below uses the literal
     * "Bisherig". Changing bundle text changes the future keys but not the past ones.
     */
    private static void fillFutureErwerbsausfallGerman() {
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
        // Only the overview leaf depends on the bundle here. The other five past keys are fixed
        // literals.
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
        // The past further-damage group has no graph leaf, so only these four paths resolve.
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

    /**
     * French keys start with the ERGEBNISSE_FRENCH bundle text, not a literal, and the past
     * segment also comes from the bundle (PASSE). All of these must match the labels shown in the
     * French tree.
     */
    private static void fillPastWeitererSchadenFrench() {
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

    /**
     * Here the future segment is the literal "Futur", so bundle text has no effect on it. Only the
     * leading ERGEBNISSE_FRENCH and the overview label do.
     */
    private static void fillFutureWeitererSchadenFrench() {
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

    /**
     * "Dommage domestique" is both the group name and a leaf name. Only full leaf paths are
     * stored, so the group path on its own has no entry.
     */
    private static void fillPastHouseholdFrench() {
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

    /**
     * Like the household overall group, only the overview and graph leaves are mapped.
     */
    private static void fillGesamtErwerbsausfallGerman() {
        masksMap.put("Ergebnisse/Erwerbsausfall/Gesamt/"
                + LeonardoMessages.getString("UEBERSICHT"),
                "reports.incomedamage.entire");
        masksMap.put("Ergebnisse/Erwerbsausfall/Gesamt/Grafik",
                "reports.incomedamage.entire");
    }

    /**
     * Leaves of "Aus Erwerb" all open one income mask. The "Aus Renten" group below uses the same
     * leaf names but a different key, so the middle segment decides the mask.
     */
    private static void fillErgebnisseAusErwerbGerman() {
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
        // Two bundle lookups, ERGEBNISSE_FRENCH and ESPECE, sit inside this key around the literal
        // "/Soutien en ". A change to either text changes every key in this method.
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

    /**
     * Same leaf set as "Aus Erwerb". Only the middle segment differs, and it selects
     * "reports.moneysupply.pension" instead of the income key.
     */
    private static void fillErgebnisseAusRentenGerman() {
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
        // The first French pension key is spelled differently from the six below it. A lookup must
        // use each spelling exactly as stored to hit.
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

    /**
     * The concrete-amount groups map only the overview, Versorgungsausfall and Regress leaves.
     */
    private static void fillErgebnisseKonkreterBetragGerman() {
        masksMap.put("Ergebnisse/Aus Geldleistung/Konkreter Betrag/"
                + LeonardoMessages.getString("UEBERSICHT"),
                "reports.moneysupply.concrete");
        // The two literals join into one key, "Ergebnisse/Aus Geldleistung/Konkreter
        // Betrag/Versorgungsausfall".
        masksMap.put("Ergebnisse/Aus Geldleistung/Konkreter Betrag/"
                + "Versorgungsausfall",
                "reports.moneysupply.concrete");
        masksMap.put("Ergebnisse/Aus Geldleistung/Konkreter Betrag/Regress",
                "reports.moneysupply.concrete");
    }

    /**
     * The French counterparts map to the same "reports.moneysupply.concrete" key, so both language
     * trees open one mask.
     */
    private static void fillErgebnisseKonkreterBetragFrench() {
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

}
