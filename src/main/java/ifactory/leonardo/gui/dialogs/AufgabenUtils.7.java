package ifactory.leonardo.gui.dialogs;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import java.util.HashMap;

/**
 * Builds lookup keys from navigation tree paths to mask names. Every key is a "/"-separated path
 * whose segments are partly literal text and partly strings from LeonardoMessages, so a lookup
 * only hits if the path matches the concatenated key character for character.
 */
public class AufgabenUtils {

    // Maps the tree path of a task to the name of the mask that shows it
    private static HashMap<String, String> masksMap = new HashMap<String, String>();

    /**
     * German household results. The root "Ergebnisse/Aus " is literal, while the folder name comes
     * from HAUSHALTSFUEHRUNG. All six leaves open the same mask, so renaming a leaf only changes
     * which path hits it.
     */
    private static void fillErgebnisseHouseholdDeathGerman() {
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

    /**
     * French counterpart of the household results. Here the root segment comes from
     * ERGEBNISSE_FRENCH and the middle folder "Soutien en nature" is literal.
     */
    private static void fillErgebnisseHouseholdDeathFrench() {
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

    /**
     * Six pension damage leaves, all mapped to one mask. The leaf "Rentenschaden" repeats its
     * parent's name, giving the distinct key ".../Rentenschaden/Rentenschaden".
     */
    private static void fillRentenschadenGerman() {
        masksMap.put("Ergebnisse/Erwerbsausfall/Rentenschaden/" + LeonardoMessages.getString("UEBERSICHT"),
                "reports.incomedamage.rentenschaden");
        // The leaf named like its folder is a separate key from the overview leaf above.
        masksMap.put("Ergebnisse/Erwerbsausfall/Rentenschaden/Rentenschaden", "reports.incomedamage.rentenschaden");
        masksMap.put("Ergebnisse/Erwerbsausfall/Rentenschaden/Versicherungsleistungen",
                "reports.incomedamage.rentenschaden");
        masksMap.put("Ergebnisse/Erwerbsausfall/Rentenschaden/Direktschaden", "reports.incomedamage.rentenschaden");
        masksMap.put("Ergebnisse/Erwerbsausfall/Rentenschaden/Regress", "reports.incomedamage.rentenschaden");
        masksMap.put("Ergebnisse/Erwerbsausfall/Rentenschaden/Grafik", "reports.incomedamage.rentenschaden");
    }

    /**
     * French pension damage paths. The overview leaf uses UEBERSICHT_FRENCH, and the other five
     * leaves are literal text.
     */
    private static void fillRentenschadenFrench() {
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
     * Registers every French path, partly through helpers and partly through direct puts. The call
     * order only has an effect when two steps produce an equal key; then the step called later
     * decides the mask.
     */
    private static void fillFrenchMasks() {

		fillBasicDataFrench();

		fillInputErwerbsausallFrench();

		fillAusGeldleistungFrench();

        fillAusHaushaltsfuehrungFrench();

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
        // "Dommage " and the MATERIEL text form a single segment, joined by the space inside the
        // literal.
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

        // RESPONSABILITE is used both as the folder and, followed by " civile", as the leaf.
        // Changing that message moves the folder and both liability leaves at once.
        masksMap.put(LeonardoMessages.getString("EINGABEN_FRENCH") +
		     "/" + LeonardoMessages.getString("RESPONSABILITE") + "/" + 
		     LeonardoMessages.getString("RESPONSABILITE") + " civile", "input.liability.aspects");
        masksMap.put(LeonardoMessages.getString("EINGABEN_FRENCH") +
		     "/" + LeonardoMessages.getString("RESPONSABILITE") + "/Assurance " +
		     LeonardoMessages.getString("RESPONSABILITE") + " civile", "input.liability.insurances");
        masksMap.put(LeonardoMessages.getString("EINGABEN_FRENCH") +
		     "/" + LeonardoMessages.getString("RESPONSABILITE") + "/Paiements d'acomptes", "input.liability.akonto");
        // Both capitalisation leaves sit under the INTERETS folder. The literal leaf
        // "Capitalisation" opens the billing day mask, and the leaf equal to the INTERETS text
        // opens the interest mask.
        masksMap.put(LeonardoMessages.getString("EINGABEN_FRENCH") +
		     "/Capitalisation/" + LeonardoMessages.getString("INTERETS")
		     + "/Capitalisation", "input.capitalisation.billingday");
        masksMap.put(LeonardoMessages.getString("EINGABEN_FRENCH") +
		     "/Capitalisation/" + LeonardoMessages.getString("INTERETS")
		     + "/" + LeonardoMessages.getString("INTERETS"), "input.capitalisation.zinsen");


        fillGesamtschadenFrench();

        // The care damage total is keyed on the "Total" folder itself, with no overview leaf
        // beneath it, unlike the costs total below.
        masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH") +
		     "/Dommage d'assistance/Total", "reports.betreuungdamage.entire");

        fillPastBetreuungFrench();

        fillFutureBetreuungFrench();


        // The costs total is keyed one level deeper, on its overview leaf.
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

        // A single segment under the results root, so only the folder path itself maps to the
        // further damage mask.
        masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH") +
		     "/Autre dommage", "reports.furtherdamage");

        // "Survol" is literal here rather than UEBERSICHT_FRENCH, so this key does not follow
        // changes to that message.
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

        // Both interest report keys are built as root/INTERETS/INTERETS plus a suffix that sits in
        // the same last segment.
        masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH") +
		              "/" + LeonardoMessages.getString("INTERETS")
			      + "/" + LeonardoMessages.getString("INTERETS") 
			      + " compensatoiresn", "reports.zinsen.direktschaden");
        masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH") +
		              "/" + LeonardoMessages.getString("INTERETS")
			      + "/" + LeonardoMessages.getString("INTERETS") 
			      + " de recours", "reports.zinsen.regress");

        // The notes overview is one segment: the UEBERSICHT_FRENCH text followed by " des notes".
        masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH") +
		              "/" + LeonardoMessages.getString("UEBERSICHT_FRENCH") + " des notes", "reports.notes");
    }

    /**
     * Groups the three French cash benefit input fills so the main fill can call them as one step.
     */
    private static void fillAusGeldleistungFrench() {
		fillAusGeldlistungAusErwerbFrench();
		fillAusGeldlistungAusRentenFrench();
		fillAusGeldlistungKonkreterBetragFrench();
    }

    /**
     * Six leaves under "Autres/Salaire", all opening the same further insurances mask.
     */
    private static void fillWeitererLohnFrench() {
        masksMap.put(LeonardoMessages.getString("EINGABEN_FRENCH") +
		     "/Prestations d'assurance/Autres/Salaire/" + LeonardoMessages.getString("INDEMNITE_JOURNALIERE"),
			 "input.insurances.further");
        masksMap.put(LeonardoMessages.getString("EINGABEN_FRENCH") +
		     "/Prestations d'assurance/Autres/Salaire/Remboursement de frais", "input.insurances.further");
        masksMap.put(LeonardoMessages.getString("EINGABEN_FRENCH") +
		     "/Prestations d'assurance/Autres/Salaire/Prestation en capital", "input.insurances.further");
        // The leading space in "Rente " joins the DINVALIDITE text into the same segment.
        masksMap.put(LeonardoMessages.getString("EINGABEN_FRENCH") +
		     "/Prestations d'assurance/Autres/Salaire/Rente " + LeonardoMessages.getString("DINVALIDITE"),
			 "input.insurances.further");
        masksMap.put(LeonardoMessages.getString("EINGABEN_FRENCH") +
		     "/Prestations d'assurance/Autres/Salaire/Allocation pour impotents", "input.insurances.further");
        masksMap.put(LeonardoMessages.getString("EINGABEN_FRENCH") +
		     "/Prestations d'assurance/Autres/Salaire/Autres", "input.insurances.further");
    }

    /**
     * Military insurance has eight leaves, including the old age and integrity leaves that the
     * other insurers lack here.
     */
    private static void fillMvFrench() {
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

    /**
     * Health insurance only maps daily allowance, cost refund and capital benefit.
     */
    private static void fillKvgFrench() {
        masksMap.put(LeonardoMessages.getString("EINGABEN_FRENCH") +
		     "/Prestations d'assurance/Assurance-maladie/" + LeonardoMessages.getString("INDEMNITE_JOURNALIERE"),
			 "input.insurances.health");
        masksMap.put(LeonardoMessages.getString("EINGABEN_FRENCH") +
		     "/Prestations d'assurance/Assurance-maladie/Remboursement de frais", "input.insurances.health");
        masksMap.put(LeonardoMessages.getString("EINGABEN_FRENCH") +
		     "/Prestations d'assurance/Assurance-maladie/Prestation en capital", "input.insurances.health");
    }

    private static void fillUvgzFrench() {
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

    /**
     * Occupational pension paths insert the PREVOYANCE text before " professionnelle" in the
     * folder segment. There are five leaves, with no daily allowance or cost refund leaf.
     */
    private static void fillBvFrench() {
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

    /**
     * "AI/AVS" contains a slash, so as a key it spans two path levels: "AI" and then "AVS". The
     * AHV/IV input has nine leaves, all mapped to one mask.
     */
    private static void fillIvAhvFrench() {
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

    /**
     * The EINGABEN_FRENCH text appears twice: as the root and as the start of the " de base"
     * folder segment.
     */
    private static void fillBasicDataFrench() {
        masksMap.put(LeonardoMessages.getString("EINGABEN_FRENCH") +
		     "/" + LeonardoMessages.getString("EINGABEN_FRENCH")
			 + " de base/" + LeonardoMessages.getString("LESE_E"), "input.basic.persons");
        masksMap.put(LeonardoMessages.getString("EINGABEN_FRENCH") +
		     "/" + LeonardoMessages.getString("EINGABEN_FRENCH")
			 + " de base/Autres participants", "input.basic.weitereBeteiligte");
    }

    /**
     * The two leaves under the household "Total" folder share one mask.
     */
    private static void fillGesamtHouseholdFrench() {
        masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH") +
		     "/Dommage domestique/Total/" + LeonardoMessages.getString("UEBERSICHT_FRENCH"),
			 "reports.householddamage.entire");
        masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH") +
		     "/Dommage domestique/Total/Graphique", "reports.householddamage.entire");
    }
}
