package ifactory.leonardo.gui.dialogs;

import ag.leonardo.leonardo.utils.LeoKeineAnrechnungUtils;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.masks.input.death.DeathPaymentKindPanel;
import ifactory.leonardo.gui.masks.input.death.InsuranceDeathPanel;
import ifactory.leonardo.gui.masks.input.invalidity.InsurancePanel;
import ifactory.leonardo.gui.masks.input.invalidity.PaymentKindPanel;
import ifactory.leonardo.gui.masks.report.FutureBetreuungPanel;
import ifactory.leonardo.gui.masks.report.FutureCostsPanel;
import ifactory.leonardo.gui.masks.report.IncomeReportDeathPanel;
import ifactory.leonardo.gui.masks.report.PastBetreuungPanel;
import ifactory.leonardo.gui.masks.report.PastCostsPanel;
import ifactory.leonardo.gui.masks.report.PensionReportDeathPanel;
import ifactory.leonardo.gui.masks.report.TSRegress;
import ifactory.leonardo.gui.masks.report.VLLeistungsUebersicht;

import java.awt.Component;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

/**
 * Static helpers that move an open DocumentWindow to a sub-view named by a mask string. Every
 * helper casts its JFrame to DocumentWindow, so any other frame throws ClassCastException. A null
 * mask throws NullPointerException at the first endsWith.
 */
public class AufgabenUtils {

    /**
     * Reads maskenElemente[1] as the insurance mask and maskenElemente[2] as the payment-kind
     * label. Element 0 is not read, and an array shorter than three elements throws
     * ArrayIndexOutOfBoundsException.
     */
    private static void navigateToKeineAnrechnung(JFrame owner, String[] maskenElemente) {
        String insuranceMask = maskenElemente[1];
        String paymentKindMask = maskenElemente[2];
        ((DocumentWindow) owner).setCurrentMask(LeoKeineAnrechnungUtils.insuranceToMask(insuranceMask));
        ObjectSpacePanel objectSpacePanel = ((DocumentWindow) owner).getCurrentPanel();
        // If the new panel is neither an InsurancePanel nor an InsuranceDeathPanel, the mask
        // switch stays in effect but no payment kind is selected.
        if (objectSpacePanel instanceof InsurancePanel) {
            InsurancePanel insurancePanel = (InsurancePanel) objectSpacePanel;
            PaymentKindPanel paymentKindPanel = insurancePanel.getPaymentKindPanel();
            // Only direct children of the payment-kind panel's first component are searched. That
            // component must be a JPanel or the cast fails.
            Component[] paymentKindItems = ((JPanel) paymentKindPanel.getComponent(0)).getComponents();
            for (Component component : paymentKindItems) {
                if (component instanceof JToggleButton) {
                    JToggleButton button = (JToggleButton) component;
                    // Matching is exact and case-sensitive on the button text. Every matching
                    // toggle button is clicked, so duplicate labels cause several clicks. With no
                    // match, or a null label, nothing is clicked.
                    if (button.getText().equals(paymentKindMask)) {
                        button.doClick();
                    }
                }
            }
        } else if (objectSpacePanel instanceof InsuranceDeathPanel) {
            InsuranceDeathPanel insuranceDeathPanel = (InsuranceDeathPanel) objectSpacePanel;
            DeathPaymentKindPanel deathPanePaymentKindPanel = insuranceDeathPanel.getDeathPaymentKindPanel();
            // Same button search as for the invalidity panel, here on the death payment-kind
            // panel.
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
     * The caller must already have made a PastBetreuungPanel the current panel, or the cast
     * throws. Each branch accepts either the German or the French tail of the mask. A mask
     * matching no tail leaves the panel unchanged.
     */
    private static void doPastBetreuungNavigation(JFrame owner, String maske) {
        PastBetreuungPanel pastBetreuungPanel = (PastBetreuungPanel) ((DocumentWindow) owner).getCurrentPanel();
        // The overview labels come from LeonardoMessages while the other labels are literals, so
        // overview matching follows the resource values.
        if (maske.endsWith(LeonardoMessages.getString("UEBERSICHT"))
                || maske.endsWith(LeonardoMessages.getString("UEBERSICHT_FRENCH"))) {
            pastBetreuungPanel.navigateToUebrsicht();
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
     * Same tail matching as doPastBetreuungNavigation, applied to a FutureBetreuungPanel.
     */
    private static void doFutureBetreuungNavigation(JFrame owner, String maske) {
        FutureBetreuungPanel futureBetreuungPanel = (FutureBetreuungPanel) ((DocumentWindow) owner).getCurrentPanel();
        if (maske.endsWith(LeonardoMessages.getString("UEBERSICHT")) || maske.endsWith(LeonardoMessages.getString("UEBERSICHT_FRENCH"))) {
            futureBetreuungPanel.navigateToUebrsicht();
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
     * Cost panels are only matched on overview, Kosten, Versicherungsleistungen and Regress tails.
     * Direktschaden or Grafik masks are ignored here.
     */
    private static void doPastCostsNavigation(JFrame owner, String maske) {
        PastCostsPanel pastCostsPanel = (PastCostsPanel) ((DocumentWindow) owner).getCurrentPanel();
        if (maske.endsWith(LeonardoMessages.getString("UEBERSICHT")) || maske.endsWith(LeonardoMessages.getString("UEBERSICHT_FRENCH"))) {
            pastCostsPanel.navigateToUebrsicht();
        } else if (maske.endsWith("Kosten") || maske.endsWith("Frais")) {
            pastCostsPanel.navigateToKosten();
        } else if (maske.endsWith("Versicherungsleistungen") || maske.endsWith("Prestations d'assurance")) {
            pastCostsPanel.navigateToVersicherungsleistungen();
        } else if (maske.endsWith("Regress") || maske.endsWith("Recours")) {
            pastCostsPanel.navigateToRegress();
        }
    }

    /**
     * Same tail matching as doPastCostsNavigation, applied to a FutureCostsPanel.
     */
    private static void doFutureCostsNavigation(JFrame owner, String maske) {
        FutureCostsPanel futureCostsPanel = (FutureCostsPanel) ((DocumentWindow) owner).getCurrentPanel();
        if (maske.endsWith(LeonardoMessages.getString("UEBERSICHT")) || maske.endsWith(LeonardoMessages.getString("UEBERSICHT_FRENCH"))) {
            futureCostsPanel.navigateToUebrsicht();
        } else if (maske.endsWith("Kosten") || maske.endsWith("Frais")) {
            futureCostsPanel.navigateToKosten();
        } else if (maske.endsWith("Versicherungsleistungen") || maske.endsWith("Prestations d'assurance")) {
            futureCostsPanel.navigateToVersicherungsleistungen();
        } else if (maske.endsWith("Regress") || maske.endsWith("Recours")) {
            futureCostsPanel.navigateToRegress();
        }
    }

    /**
     * Matches the insurance code at the very end of the mask, German or French. A mask ending in
     * "UVGZ" does not satisfy endsWith("UVG"), and none of the listed codes is a tail of another,
     * so branch order does not change the result. A new code that ends with an existing one would
     * have to be tested before it.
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
            tsRegressPanel.navigateToMv();
        } else if (maske.endsWith("Weitere/Lohn") || maske.endsWith("Autres/Salaire")) {
            tsRegressPanel.navigateToWeitereLohn();
        }
    }

    /**
     * All seven helpers run for every mask instead of forming an else-if chain. Each pattern
     * includes the code followed by a slash, e.g. "UVG/Total" versus "UVGZ/Total", so for the
     * listed codes at most one helper navigates.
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
     * Within one insurance, Total, past and future are checked in that order. Their last segments
     * differ, so at most one applies.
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

    private static void doLeistungsUebersichtMvNavigation(String maske, VLLeistungsUebersicht leistungsUebersichtPanel) {
        if (isMaskMvTotal(maske)) {
            leistungsUebersichtPanel.navigateToMvTotal();
        } else if (isMaskMvBisherigeLeistungen(maske)) {
            leistungsUebersichtPanel.navigateToMvPast();
        } else if (isMaskMvFutureLeistungen(maske)) {
            leistungsUebersichtPanel.navigateToMvFuture();
        }
    }

    private static void doLeistungsUebersichtKvNavigation(String maske, VLLeistungsUebersicht leistungsUebersichtPanel) {
        if (isMaskKvTotal(maske)) {
            leistungsUebersichtPanel.navigateToKvTotal();
        } else if (isMaskKvBisherigeLeistungen(maske)) {
            leistungsUebersichtPanel.navigateToKvPast();
        } else if (isMaskKvFutureLeistungen(maske)) {
            leistungsUebersichtPanel.navigateToKvFuture();
        }
    }

    private static void doLeistungsUebersichtUvgzNavigation(String maske, VLLeistungsUebersicht leistungsUebersichtPanel) {
        if (isMaskUvgzTotal(maske)) {
            leistungsUebersichtPanel.navigateToUvgzTotal();
        } else if (isMaskUvgzBisherigeLeistungen(maske)) {
            leistungsUebersichtPanel.navigateToUvgzPast();
        } else if (isMaskUvgzFutureLeistungen(maske)) {
            leistungsUebersichtPanel.navigateToUvgzFuture();
        }
    }

    private static void doLeistungsUebersichtBvNavigation(String maske, VLLeistungsUebersicht leistungsUebersichtPanel) {
        if (isMaskBvTotal(maske)) {
            leistungsUebersichtPanel.navigateToBvTotal();
        } else if (isMaskBvBisherigeLeistungen(maske)) {
            leistungsUebersichtPanel.navigateToBvPast();
        } else if (isMaskBvFutureLeistungen(maske)) {
            leistungsUebersichtPanel.navigateToBvFuture();
        }
    }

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
     * AHV and AVS masks lead to the panel's IvAhv views.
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
     * The German "future" word comes from LeonardoMessages while the French phrase is a literal.
     * The past helpers do the reverse. A mask only matches if it uses exactly these resource
     * values, spaces and slashes.
     */
    private static boolean isMaskWeitereLohnFutureLeistungen(String maske) {
        return maske.endsWith("Weitere/Lohn/" + LeonardoMessages.getString("ZUKUENFTIGE") + " Leistungen")
            || maske.endsWith("Autres/Salaire/Prestations futures");
    }

    /**
     * The French "past" word is taken from LeonardoMessages and the German phrase is a literal.
     */
    private static boolean isMaskWeitereLohnBisherigeLeistungen(String maske) {
        return maske.endsWith("Weitere/Lohn/Bisherige Leistungen")
            || maske.endsWith("Autres/Salaire/Prestations " + LeonardoMessages.getString("PAST_FRENCH"));
    }

    private static boolean isMaskWeitereLohnTotal(String maske) {
        return maske.endsWith("Weitere/Lohn/Total")
            || maske.endsWith("Autres/Salaire/Total");
    }

    private static boolean isMaskMvFutureLeistungen(String maske) {
        return maske.endsWith("MV/" + LeonardoMessages.getString("ZUKUENFTIGE") + " Leistungen")
            || maske.endsWith("AM/Prestations futures");
    }

    private static boolean isMaskMvBisherigeLeistungen(String maske) {
        return maske.endsWith("MV/Bisherige Leistungen")
            || maske.endsWith("AM/Prestations " + LeonardoMessages.getString("PAST_FRENCH"));
    }

    private static boolean isMaskMvTotal(String maske) {
        return maske.endsWith("MV/Total")
            || maske.endsWith("AM/Total");
    }

    private static boolean isMaskKvFutureLeistungen(String maske) {
        return maske.endsWith("KV/" + LeonardoMessages.getString("ZUKUENFTIGE") + " Leistungen")
            || maske.endsWith("AMal/Prestations futures");
    }

    private static boolean isMaskKvBisherigeLeistungen(String maske) {
        return maske.endsWith("KV/Bisherige Leistungen")
            || maske.endsWith("AMal/Prestations " + LeonardoMessages.getString("PAST_FRENCH"));
    }

    private static boolean isMaskKvTotal(String maske) {
        return maske.endsWith("KV/Total")
            || maske.endsWith("AMal/Total");
    }

    private static boolean isMaskUvgzFutureLeistungen(String maske) {
        return maske.endsWith("UVGZ/" + LeonardoMessages.getString("ZUKUENFTIGE") + " Leistungen")
            || maske.endsWith("LAAC/Prestations futures");
    }

    private static boolean isMaskUvgzBisherigeLeistungen(String maske) {
        return maske.endsWith("UVGZ/Bisherige Leistungen")
            || maske.endsWith("LAAC/Prestations " + LeonardoMessages.getString("PAST_FRENCH"));
    }

    private static boolean isMaskUvgzTotal(String maske) {
        return maske.endsWith("UVGZ/Total")
            || maske.endsWith("LAAC/Total");
    }

    private static boolean isMaskBvFutureLeistungen(String maske) {
        return maske.endsWith("BV/" + LeonardoMessages.getString("ZUKUENFTIGE") + " Leistungen")
            || maske.endsWith("PP/Prestations futures");
    }

    private static boolean isMaskBvBisherigeLeistungen(String maske) {
        return maske.endsWith("BV/Bisherige Leistungen")
            || maske.endsWith("PP/Prestations " + LeonardoMessages.getString("PAST_FRENCH"));
    }

    private static boolean isMaskBvTotal(String maske) {
        return maske.endsWith("BV/Total")
            || maske.endsWith("PP/Total");
    }

    private static boolean isMaskUvgFutureLeistungen(String maske) {
        return maske.endsWith("UVG/" + LeonardoMessages.getString("ZUKUENFTIGE") + " Leistungen")
            || maske.endsWith("LAA/Prestations futures");
    }

    private static boolean isMaskUvgBisherigeLeistungen(String maske) {
        return maske.endsWith("UVG/Bisherige Leistungen")
            || maske.endsWith("LAA/Prestations " + LeonardoMessages.getString("PAST_FRENCH"));
    }

    private static boolean isMaskUvgTotal(String maske) {
        return maske.endsWith("UVG/Total")
            || maske.endsWith("LAA/Total");
    }

    private static boolean isMaskAhvFutureLeistungen(String maske) {
        return maske.endsWith("AHV/" + LeonardoMessages.getString("ZUKUENFTIGE") + " Leistungen")
            || maske.endsWith("AVS/Prestations futures");
    }

    private static boolean isMaskAhvBisherigeLeistungen(String maske) {
        return maske.endsWith("AHV/Bisherige Leistungen")
            || maske.endsWith("AVS/Prestations " + LeonardoMessages.getString("PAST_FRENCH"));
    }

    private static boolean isMaskAhvTotal(String maske) {
        return maske.endsWith("AHV/Total")
            || maske.endsWith("AVS/Total");
    }

    /**
     * The panel must be an IncomeReportDeathPanel. Besides the Betreuung tails, this also
     * recognises Versorgungsausfall and Rentenschaden.
     */
    private static void doErgebnisseAusErwerbNavigation(JFrame owner, String maske) {
        IncomeReportDeathPanel incomeReportDeathPanel = (IncomeReportDeathPanel) ((DocumentWindow) owner).getCurrentPanel();
        if (maske.endsWith(LeonardoMessages.getString("UEBERSICHT")) || maske.endsWith(LeonardoMessages.getString("UEBERSICHT_FRENCH"))) {
            incomeReportDeathPanel.navigateToUebrsicht();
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
     * Same tail set as doErgebnisseAusErwerbNavigation, applied to a PensionReportDeathPanel.
     */
    private static void doErgebnisseAusRentenNavigation(JFrame owner, String maske) {
        PensionReportDeathPanel pensionReportDeathPanel = (PensionReportDeathPanel) ((DocumentWindow) owner).getCurrentPanel();
        if (maske.endsWith(LeonardoMessages.getString("UEBERSICHT")) || maske.endsWith(LeonardoMessages.getString("UEBERSICHT_FRENCH"))) {
            pensionReportDeathPanel.navigateToUebrsicht();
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
}
