package ifactory.leonardo.gui.dialogs;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import java.util.HashMap;

/**
 * Holds the map from report and input paths to their mask keys, and the private helpers that
 * fill that map for each language and section.
 */
public class AufgabenUtils
{
  /**
   * Shared by every fill method and never cleared here, so each put adds an entry or replaces one
   * for the life of the class. HashMap is unsynchronized, so filling and reading from different
   * threads needs outside coordination. Keys compare by String equality, so a path matches only
   * when every slash, space and letter is identical.
   */
  private static HashMap<String, String> masksMap = new HashMap<>();

  /**
   * Each key is built when this method runs, from the LeonardoMessages texts current at that
   * moment, so a later change of message text leaves the stored key as it was. For example, if
   * LEISTUNGSUEBERSICHT resolves to some text T, the first key is
   * "Ergebnisse/Versicherungsleistungen/" + T + "/KV/Total". If getString returned null, Java
   * string concatenation would write "null" into the path rather than fail.
   */
  private static void fillKvLeistungsuebersichtGerman()
  {
    // All three entries of a section map to the same mask key, so a second call, or two built
    // paths that happen to be equal, leaves every mapped value unchanged.
    masksMap.put(
        "Ergebnisse/Versicherungsleistungen/"
            + LeonardoMessages.getString("LEISTUNGSUEBERSICHT")
            + "/KV/Total", "reports.insurances.leistungen");
    masksMap.put(
        "Ergebnisse/Versicherungsleistungen/"
            + LeonardoMessages.getString("LEISTUNGSUEBERSICHT")
            + "/KV/" + "Bisherige Leistungen", "reports.insurances.leistungen");
    // The leading space in " Leistungen" is needed because the ZUKUENFTIGE text is joined to it
    // with no separator.
    masksMap.put("Ergebnisse/Versicherungsleistungen/"
        + LeonardoMessages.getString("LEISTUNGSUEBERSICHT") + "/KV/"
        + LeonardoMessages.getString("ZUKUENFTIGE") + " Leistungen",
        "reports.insurances.leistungen");
  }
  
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
   * French report paths start with the ERGEBNISSE_FRENCH text instead of a fixed "Ergebnisse"
   * segment. Past benefits use "Prestations " plus the PAST_FRENCH text, with the space supplied
   * here, while "Prestations futures" is a literal.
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
   * Unlike the German version, the periods entry comes from PERIODS_FRENCH rather than a literal
   * segment, so that key follows the message text. Example key: EINGABEN_FRENCH text +
   * "/Dommage/Soutien en nature/" + PERIODS_FRENCH text.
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
   * Runs the three German money-supply helpers. Their keys are disjoint and all map to
   * "input.damages.moneysupply", so the order of the calls does not change the resulting map.
   */
  private static void fillAusGeldleistungGerman()
  {
    fillAusGeldlistungAusErwerbGerman();
    fillAusGeldlistungAusRentenGerman();
    fillAusGeldlistungKonkreterBetragGerman();
  }

  
  private static void fillAusGeldlistungKonkreterBetragGerman()
  {
    masksMap.put("Eingaben/Schaden/Versorgung aus Geldleistung/Konkreter Betrag",
        "input.damages.moneysupply");
  }


  /**
   * Builds the same "Soutien en " + ESPECE prefix used by fillAusGeldlistungAusErwerbFrench and
   * fillAusGeldlistungAusRentenFrench, so all French money-supply paths share that segment.
   * Example key: EINGABEN_FRENCH text + "/Dommage/Soutien en " + ESPECE text + "/Montant concret".
   */
  private static void fillAusGeldlistungKonkreterBetragFrench()
  {
    masksMap.put(LeonardoMessages.getString("EINGABEN_FRENCH") + 
        "/Dommage/Soutien en " + LeonardoMessages.getString("ESPECE") + "/Montant concret",
        "input.damages.moneysupply");
  }

  
  private static void fillInputErwerbsausallGerman()
  {
    masksMap.put("Eingaben/Schaden/Erwerbsausfall/Einkommen",
        "input.damages.income");
    masksMap.put("Eingaben/Schaden/Erwerbsausfall/Rentenschaden",
        "input.damages.income");
    masksMap.put(LeonardoMessages.getString("EINGABEN_FRENCH")
        + "/Dommage/Perte de gain/Graphique", "input.damages.income");
  }
  
  
  private static void fillInputErwerbsausallFrench()
  {
    masksMap.put(LeonardoMessages.getString("EINGABEN_FRENCH")
        + "/Dommage/Perte de gain/Revenu", "input.damages.income");
    masksMap.put(LeonardoMessages.getString("EINGABEN_FRENCH")
        + "/Dommage/Perte de gain/Dommage de rentes", "input.damages.income");
    masksMap.put("Eingaben/Schaden/Erwerbsausfall/Grafik", "input.damages.income");
  }

  
  private static void fillAusGeldlistungAusErwerbGerman()
  {
    masksMap.put("Eingaben/Schaden/Versorgung aus Geldleistung/Aus Erwerb/Perioden",
        "input.damages.moneysupply");
    masksMap.put("Eingaben/Schaden/Versorgung aus Geldleistung/Aus Erwerb/Einkommen",
        "input.damages.moneysupply");
    masksMap.put("Eingaben/Schaden/Versorgung aus Geldleistung/Aus Erwerb/Versorgungsausfall",
        "input.damages.moneysupply");
    masksMap.put("Eingaben/Schaden/Versorgung aus Geldleistung/Aus Erwerb/Grafik",
        "input.damages.moneysupply");
  }

  
  private static void fillAusGeldlistungAusRentenGerman()
  {
    masksMap.put("Eingaben/Schaden/Versorgung aus Geldleistung/Aus Renten/Perioden",
        "input.damages.moneysupply");
    masksMap.put("Eingaben/Schaden/Versorgung aus Geldleistung/Aus Renten/Rente",
        "input.damages.moneysupply");
    masksMap.put("Eingaben/Schaden/Versorgung aus Geldleistung/Aus Renten/Versorgungsausfall",
        "input.damages.moneysupply");
    masksMap.put("Eingaben/Schaden/Versorgung aus Geldleistung/Aus Renten/Grafik",
        "input.damages.moneysupply");
  }
  
  
  private static void fillAusGeldlistungAusErwerbFrench()
  {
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
  
  
  private static void fillAusGeldlistungAusRentenFrench()
  {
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
  
  
  /**
   * The two entries map to different mask keys, persons and weitereBeteiligte, unlike most
   * sections, where every path shares one key.
   */
  private static void fillBasicDataGerman()
  {
    masksMap.put("Eingaben/Grunddaten/"
        + LeonardoMessages.getString("GESCHAEDIGTE") + " Person",
        "input.basic.persons");
    masksMap.put("Eingaben/Grunddaten/Weitere Beteiligte",
        "input.basic.weitereBeteiligte");
  }
  
  
  /**
   * Each Gesamtschaden path maps to its own mask key, so swapping two segment strings would swap
   * the mask keys those paths get.
   */
  private static void fillGesamtschadenGerman()
  {
    masksMap.put("Ergebnisse/Gesamtschaden/"
        + LeonardoMessages.getString("UEBERSICHT"),
        "reports.totaldamage.total");
    masksMap.put("Ergebnisse/Gesamtschaden/Versorgte Personen",
        "reports.totaldamage.persons");
    masksMap.put("Ergebnisse/Gesamtschaden/Schadenspositionen",
        "reports.totaldamage.positions");
  }

  
  /**
   * Mirrors fillGesamtschadenGerman with the same three mask keys. Only the path text differs, and
   * the overview segment follows the UEBERSICHT_FRENCH text.
   */
  private static void fillGesamtschadenFrench()
  {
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
  
  
  /**
   * All six paths are fixed literals except the HILFLOSENENTSCHAEDIGUNG one, which follows its
   * message text. Every path maps to "input.insurances.further".
   */
  private static void fillWeitereLohnGerman()
  {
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

  
  /**
   * Every path under the MILITAERVERSICHERUNG text maps to "input.insurances.military", so
   * renaming that message text moves all eight keys together.
   */
  private static void fillMvGerman()
  {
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
    // Both spaces, after "Altersrente" and before "Invalide", are needed because the FUER text is
    // inserted with no separator. Example key: "Eingaben/Versicherungsleistungen/" +
    // MILITAERVERSICHERUNG text + "/Altersrente " + FUER text + " Invalide".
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
  
  
}
