package ifactory.leonardo.gui.dialogs;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import ifactory.leonardo.gui.masks.input.death.GeldleistungDeathPanel;
import ifactory.leonardo.gui.masks.input.death.HouseholdDeathPanel;
import ifactory.leonardo.gui.masks.input.invalidity.DamagePositionsIncomePanel;
import ifactory.leonardo.gui.masks.input.invalidity.InsurancePanel;
import ifactory.leonardo.gui.masks.report.ConcreteReportDeathPanel;
import ifactory.leonardo.gui.masks.report.EntireHouseholdDamagePanel;
import ifactory.leonardo.gui.masks.report.EntireIncomeDamagePanel;
import ifactory.leonardo.gui.masks.report.FutureHouseholdPanel;
import ifactory.leonardo.gui.masks.report.FutureIncomeDamagePanel;
import ifactory.leonardo.gui.masks.report.HouseholdReportDeathPanel;
import ifactory.leonardo.gui.masks.report.PastHouseholdPanel;
import ifactory.leonardo.gui.masks.report.PastIncomeDamagePanel;
import ifactory.leonardo.gui.masks.report.RentenschadenIncomeDamagePanel;
import ifactory.leonardo.gui.masks.report.WSPFuturePanel;
import ifactory.leonardo.gui.masks.report.WSPPastPanel;
import java.util.HashMap;

import javax.swing.JFrame;

/*
 * Navigation helpers that send the current document window to the matching panel and
 * section for a given mask name, plus the mask matchers used by them.
 */
public class AufgabenUtils
{
    /**
     * Maps a mask prefix that ends with the child pension label ("...Kinderrente" or "...Rente
     * pour enfant") to the mask name passed to setCurrentMask. Only doKinderrenteNavigation reads
     * it, and a missing key yields null.
     */
    private static HashMap<String,String> masksMap = new HashMap<>();

    /**
     * Expects owner to be a DocumentWindow whose current panel is a ConcreteReportDeathPanel;
     * otherwise the cast throws ClassCastException. A mask that matches no suffix leaves the panel
     * unchanged.
     */
    private static void doErgebnisseKonkreterBetragNavigation(JFrame owner,
                                                              String mask)
    {
        ConcreteReportDeathPanel concreteReportDeathPanel =
            (ConcreteReportDeathPanel)((DocumentWindow)owner)
            .getCurrentPanel();
        // The overview label comes from the message bundle and the other labels are literals. Both
        // the German and the French suffix are accepted whatever the current language is.
        if (mask.endsWith(LeonardoMessages.getString("UEBERSICHT")) ||
            mask.endsWith(LeonardoMessages.getString("UEBERSICHT_FRENCH")))
        {
            concreteReportDeathPanel.navigateToUebrsicht();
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
     * Expects the current panel to be a HouseholdReportDeathPanel; otherwise the cast throws. Only
     * the first matching suffix is used, and no match does nothing.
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
            householdReportDeathPanel.navigateToUebrsicht();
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
     * Unlike the other handlers, this one switches the mask first and then opens the pension entry
     * inside it. The mask must contain "Kinderrente" or "Rente pour enfant". If it has neither,
     * index stays -1 and substring(-1) throws StringIndexOutOfBoundsException.
     */
    private static void doKinderrenteNavigation(JFrame owner, String mask)
    {
        String kinderrenteStr = "Kinderrente";
        int index = mask.indexOf("Kinderrente");
        // The German label is searched first, so if both labels occur, the German one decides the
        // split.
        if (index == -1)
        {
            index = mask.indexOf("Rente pour enfant");
            kinderrenteStr = "Rente pour enfant";
        }
        // The button name runs from the label to the end of the mask, so any trailing suffix is
        // kept. For example, "A/Kinderrente 2" gives index 2, buttonName "Kinderrente 2" and
        // partMask "A/Kinderrente".
        String buttonName = mask.substring(index);
        // The prefix keeps everything up to and including the label, because that exact string is
        // the lookup key in masksMap.
        String partMask = mask.substring(0, index + kinderrenteStr.length());
        String leoMask = masksMap.get(partMask);
        ((DocumentWindow)owner).setCurrentMask(leoMask);
        // The pension is only opened if the panel shown after the mask switch is an
        // InsurancePanel; any other panel leaves the navigation at the mask level.
        if (((DocumentWindow)owner).getCurrentPanel()
            instanceof InsurancePanel insurancePanel)
        {
            insurancePanel.navigateToRente(buttonName);
        }
    }

    /**
     * Expects the current panel to be an EntireIncomeDamagePanel; otherwise the cast throws. Only
     * the overview and graphic are reachable.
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
     * Expects the current panel to be a HouseholdDeathPanel. The French periods label is read from
     * the message bundle, while the German one is a literal.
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
     * Expects the current panel to be a DamagePositionsIncomePanel. Masks matching none of income,
     * pension damage or graphic do nothing.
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
     * Expects the current panel to be a GeldleistungDeathPanel. Each matcher checks a full
     * "section/entry" suffix, so "Aus Erwerb/Grafik" and "Aus Renten/Grafik" reach different
     * entries even though both end in "Grafik". A mask that matches none of them does nothing.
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
            geldleistungDeathPanel.selectKonkreterBetrag();
        }
    }

    /**
     * Also matches any mask that merely ends with this text, because only the suffix is compared.
     */
    private static boolean isKonkreterBetrag(String mask)
    {
        return mask.endsWith("Konkreter Betrag") || mask.endsWith("Montant concret");
    }

    private static boolean isAusRentenGrafik(String mask)
    {
        return mask.endsWith("Aus Renten/Grafik") || mask.endsWith("Provenant de rentes/Graphique");
    }

    private static boolean isAusRentenVersorgungsausfall(String mask)
    {
        return mask.endsWith("Aus Renten/Versorgungsausfall") || mask.endsWith("Provenant de rentes/Perte de soutien");
    }

    private static boolean isAusRentenRente(String mask)
    {
        return mask.endsWith("Aus Renten/Rente") || mask.endsWith("Provenant de rentes/Rente");
    }

    private static boolean isAusErwerbGrafik(String mask)
    {
        return mask.endsWith("Aus Erwerb/Grafik") || mask.endsWith("Provenant du gain/Graphique");
    }

    private static boolean isAusErwerbVersorgungsausfall(String mask)
    {
        return mask.endsWith("Aus Erwerb/Versorgungsausfall") || mask.endsWith("Provenant du gain/Perte de soutien");
    }

    private static boolean isAusErwerbEinkommen(String mask)
    {
        return mask.endsWith("Aus Erwerb/Einkommen") || mask.endsWith("Provenant du gain/Revenu");
    }

    /**
     * The French periods label comes from the message bundle, so this matcher follows any change
     * to that entry.
     */
    private static boolean isAusErwerbPerioden(String mask)
    {
        return mask.endsWith("Aus Erwerb/Perioden") || mask.endsWith("Provenant du gain/" + LeonardoMessages.getString("PERIODS_FRENCH"));
    }

    /**
     * Uses the same bundle entry for the French periods label as isAusErwerbPerioden, differing
     * only in the section prefix.
     */
    private static boolean isAusRentenPerioden(String mask)
    {
        return mask.endsWith("Aus Renten/Perioden") || mask.endsWith("Provenant de rentes/" + LeonardoMessages.getString("PERIODS_FRENCH"));
    }

    /**
     * Expects the current panel to be an EntireHouseholdDamagePanel; otherwise the cast throws.
     * Only the overview and graphic are reachable.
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
     * Expects the current panel to be a FutureIncomeDamagePanel. Only the first matching suffix is
     * used, and no match does nothing.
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
            futureIncomeDamagePanel.navigateToUebrsicht();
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
     * Expects the current panel to be a RentenschadenIncomeDamagePanel. Only the first matching
     * suffix is used, and no match does nothing.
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
            rentenschadenIncomeDamagePanel.navigateToUebrsicht();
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
     * Expects the current panel to be a PastIncomeDamagePanel. It has the same sections as the
     * future variant, in the same order.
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
            pastIncomeDamagePanel.navigateToUebrsicht();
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
     * Expects the current panel to be a PastHouseholdPanel. Only the first matching suffix is
     * used, and no match does nothing.
     */
    private static void doPastHouseholdNavigation(JFrame owner,
                                                  String mask)
    {
        PastHouseholdPanel pastHouseholdPanel =
            (PastHouseholdPanel)((DocumentWindow)owner).getCurrentPanel();
        if (mask.endsWith(LeonardoMessages.getString("UEBERSICHT")) ||
            mask.endsWith(LeonardoMessages.getString("UEBERSICHT_FRENCH")))
        {
            pastHouseholdPanel.navigateToUebrsicht();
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
     * Expects the current panel to be a WSPPastPanel. It offers no direct damage or graphic
     * section, so those suffixes do nothing here.
     */
    private static void doPastWeitererSchadenNavigation(JFrame owner,
                                                        String mask)
    {
        WSPPastPanel wspPastPanel =
            (WSPPastPanel)((DocumentWindow)owner).getCurrentPanel();

        if (mask.endsWith(LeonardoMessages.getString("UEBERSICHT")) ||
            mask.endsWith(LeonardoMessages.getString("UEBERSICHT_FRENCH")))
        {
            wspPastPanel.navigateToUebrsicht();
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
     * Expects the current panel to be a WSPFuturePanel. It has the same sections as the past
     * variant and no graphic.
     */
    private static void doFutureWeitererSchadenNavigation(JFrame owner,
                                                          String mask)
    {
        WSPFuturePanel wspFuturePanel =
            (WSPFuturePanel)((DocumentWindow)owner).getCurrentPanel();

        if (mask.endsWith(LeonardoMessages.getString("UEBERSICHT")) ||
            mask.endsWith(LeonardoMessages.getString("UEBERSICHT_FRENCH")))
        {
            wspFuturePanel.navigateToUebrsicht();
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
     * Expects the current panel to be a FutureHouseholdPanel. Only the first matching suffix is
     * used, and no match does nothing.
     */
    private static void doFutureHouseholdNavigation(JFrame owner,
                                                    String mask)
    {
        FutureHouseholdPanel futureHouseholdPanel =
            (FutureHouseholdPanel)((DocumentWindow)owner).getCurrentPanel();
        if (mask.endsWith(LeonardoMessages.getString("UEBERSICHT")) ||
            mask.endsWith(LeonardoMessages.getString("UEBERSICHT_FRENCH")))
        {
            futureHouseholdPanel.navigateToUebrsicht();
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
     * Expects the current panel to be an InsurancePanel; otherwise the cast throws. The first
     * matcher that accepts the mask wins, and a mask that none accept does nothing.
     */
    private static void doInsurancePanelNaviation(JFrame owner,
                                                  String mask)
    {
        InsurancePanel insurancePanel =
            (InsurancePanel)((DocumentWindow)owner).getCurrentPanel();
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
            insurancePanel.navigateToAltersrente();
        }
        else if (isAltersrente(mask))
        {
            insurancePanel.navigateToAltersrente();
        }
        else if (isAltersrenteForInvalide(mask))
        {
            insurancePanel.navigateToAltersrente();
        }
        else if (isZusatzrenteEhepartner(mask))
        {
            insurancePanel.navigateToZusatzrente();
        }
        else if (isHilfslosenentschaedigung(mask))
        {
            insurancePanel.navigateToHilfslosRente();
        }
        else if (isSonstige(mask))
        {
            insurancePanel.navigateToSonstigeRente();
        }
    }
}
