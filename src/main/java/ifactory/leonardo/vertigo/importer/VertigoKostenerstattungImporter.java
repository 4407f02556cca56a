/*
 * Turns a list of cost-reimbursement DTOs into sporadic timelines in the case's main scenario.
 * Outside the death case, each entry that is not an Erwerbsausfall also gets a matching DatedFloat
 * cost or care object. Without merge, doImport first deletes earlier reimbursements and earlier
 * imported kosten and betreuung objects. With merge, it instead skips DTOs that
 * KostenerstattungDuplicateFilter finds already present. Each entry's bezeichnung picks its
 * congruence, and its tooltip adds Sumex or Taggeld attributes; the inherited isDeath flag
 * switches between naming a supported person and creating the cost object.
 */
package ifactory.leonardo.vertigo.importer;

import com.calbetra.model.IFPreferencesModel;

import ifactory.leonardo.model.DatedFloat;
import ifactory.leonardo.model.LeonardoCase;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.Queries;
import ifactory.leonardo.model.Scenario;
import ifactory.leonardo.model.SporadicTimeline;
import ifactory.leonardo.vertigo.KostenerstattungDto;
import ifactory.leonardo.vertigo.VertigoUtils;
import ifactory.leonardo.vertigo.model.Sumex;
import ifactory.leonardo.vertigo.model.Taggeld;
import ifactory.leonardo.vertigo.model.VertigoKostenTooltip;
import ifactory.leonardo.vertigo.model.VertigoKostenTooltipCodec;

import java.util.Calendar;
import java.util.List;

public class VertigoKostenerstattungImporter extends AbstractVertigoImporter {
    /**
     * Entries are imported in list order, so the index-based names follow that order.
     */
    private final List<KostenerstattungDto> kostenerstattungen;
    /**
     * True keeps existing objects and drops duplicate DTOs; false replaces what earlier imports
     * left in the scenario.
     */
    private final boolean merge;

    public VertigoKostenerstattungImporter(
            LeonardoCase leonardoCase,
            List<KostenerstattungDto> kostenerstattungen,
            boolean merge) {
        super(leonardoCase);
        this.kostenerstattungen = kostenerstattungen;
        this.merge = merge;
    }

    @Override
    protected void doImport() {
        // Removal has to run before the loop, because it queries the scenario and would otherwise
        // also delete the timelines added below.
        if (!merge) {
            removeFormerKostenerstattungenKostenAndBetreuung();
        }
        // One counter feeds both the timeline name and the cost name and advances on each use; for
        // example, the first entry asks for "regressiv0" and "damagekosten1", and the next asks
        // for "regressiv2".
        int index = 0;
        for (KostenerstattungDto kostenerstattung : kostenerstattungenToImport()) {
            String kostenerstattungName =
                    leonardoCase
                            .getMainScenario()
                            .createUniqueName("regressiv" + index++);
            SporadicTimeline kostenerstattungTimeline =
                    new SporadicTimeline(
                            kostenerstattungName,
                            leonardoCase.getMainScenario());
            kostenerstattungTimeline.setAttribute("kind", "kostenerst");
            kostenerstattungTimeline.setAttribute("versicherer", "regressiv");
            kostenerstattungTimeline.setPersonID("harmed");

            Calendar zahlungsdatum = kostenerstattung.getZahlungsdatum();
            kostenerstattungTimeline.setFromDate(zahlungsdatum);

            Float betrag = kostenerstattung.getBetrag();
            kostenerstattungTimeline.setStartValue(betrag);

            String bezeichnung = kostenerstattung.getBezeichnung();
            // The same bezeichnung string is used below to classify the entry, so a changed text
            // can change its congruence.
            kostenerstattungTimeline.setAttribute("bezeichnung", kostenerstattung.getBezeichnung());

            boolean isBetreuungsschaden = VertigoUtils.isBetreuungsschadenSumex(bezeichnung);
            boolean isErwerbsausfall = VertigoUtils.isErwerbsausfallSumex(bezeichnung);

            String betreuungOrCostsStr = isBetreuungsschaden ? "damagebetr" : "damagekosten";
            // Death or Erwerbsausfall gives damageincome, otherwise Betreuungsschaden gives
            // damagebetr, else damagekosten; if both flags are true, Erwerbsausfall wins over
            // Betreuung.
            kostenerstattungTimeline.setCongruence(
                    isDeath || isErwerbsausfall ? "damageincome" : betreuungOrCostsStr,
                    100);
            // The value 2 is the imported marker that the other Vertigo importers also set.
            kostenerstattungTimeline.setAttribute("imported", 2);

            leonardoCase.getMainScenario().addObject(kostenerstattungTimeline);
            // Wall-clock milliseconds, set after the object has been added to the scenario.
            kostenerstattungTimeline.setAttribute(
                    "smx_timestamp",
                    Long.valueOf(System.currentTimeMillis()));

            importKostenTooltip(kostenerstattungTimeline, kostenerstattung.getVertigoKostenTooltip());

            // In the death case, persanrech gets the name of the first supported person with a
            // birthdate and a non-empty bezeichnung, or null if none qualifies.
            if (isDeath) {
                List<NamedPerson> versorgtePersonen =
                        leonardoCase.getMainScenario().queryVersorgtePersonen();
                String personName = null;
                for (NamedPerson person : versorgtePersonen) {
                    if (person.getBirthdate() != null
                            && person.getAttribute("bezeichnung") != null
                            && !person.getAttribute("bezeichnung").equals("")) {
                        personName = person.getName();
                        break;
                    }
                }
                kostenerstattungTimeline.setAttribute("persanrech", personName);
            } else {
                // Erwerbsausfall entries get only the timeline and no separate cost object.
                if (!isErwerbsausfall) {
                    String kostenName =
                            leonardoCase
                                    .getMainScenario()
                                    .createUniqueName(
                                            (isBetreuungsschaden ? "betreuung" : "damagekosten") + index++);
                    // Mirrors the timeline's date, amount and bezeichnung; the kind kostposbisher
                    // is the one removeFormerKostenerstattungenKostenAndBetreuung later queries
                    // for.
                    DatedFloat kostenFloat = new DatedFloat(kostenName, leonardoCase.getMainScenario());
                    kostenFloat.setAttribute("kind", isBetreuungsschaden ? "auslagen" : "kostposbisher");
                    kostenFloat.setCongruence(isBetreuungsschaden ? "damagebetr" : "damagekosten", 100);
                    kostenFloat.setAttribute("date", zahlungsdatum);
                    kostenFloat.setAttribute("value", betrag);
                    kostenFloat.setAttribute("bezeichnung", bezeichnung);
                    kostenFloat.setAttribute("imported", 2);
                    leonardoCase.getMainScenario().addObject(kostenFloat);
                }
            }
        }
    }

    /**
     * Without merge, the full list is returned, because the old objects were already deleted; with
     * merge, entries already in the case are dropped.
     */
    private List<KostenerstattungDto> kostenerstattungenToImport() {
        if (!merge) {
            return kostenerstattungen;
        } else {
            return
                    KostenerstattungDuplicateFilter
                            .forCase(leonardoCase)
                            .withoutKostenerstattungenAlreadyPresentInCase(kostenerstattungen);
        }
    }

    private void removeFormerKostenerstattungenKostenAndBetreuung() throws ObjectNotDeclaredError {
        Scenario manager = leonardoCase.getMainScenario();

        // remove existing kostenerstattungen
        List<NamedObject> kostenerstattungenVector =
                KostenerstattungDuplicateFilter.kostenerstattungenIn(leonardoCase);
        kostenerstattungenVector.forEach(manager::removeObject);

        // this part removes the past vertigo kosten and betreuung
        if (!isDeath) {
            // remove kosten created by vertigo
            List<NamedObject> betreuungVector =
                    manager.queryObjects(Queries.getBetreuungConcreteQuery());
            betreuungVector.stream().filter(this::isVertigoKosten).forEach(manager::removeObject);

            List<NamedObject> pastKostenVector =
                    manager.queryObjects("name = damagekosten ; kind = kostposbisher");
            pastKostenVector.stream().filter(this::isVertigoKosten).forEach(manager::removeObject);
        }
    }

    /**
     * Treats an object as imported when the first space-separated token of its bezeichnung parses
     * as an Integer: "12 Arztrechnung" and "-3 x" count, while "Arzt 12", "", a token past the int
     * range, or a missing bezeichnung do not.
     */
    private boolean isVertigoKosten(NamedObject element) {
        String bezeichnung = (String) element.getAttribute("bezeichnung");
        boolean vertigoKosten = false;
        if (bezeichnung != null) {
            String[] splits = bezeichnung.split(" ");
            try {
                Integer.valueOf(splits[0]);
                // if this line is reached it is very likely an vertigo importet kosten
                vertigoKosten = true;
            } catch (NumberFormatException e) {
                // Not able to convert the kostenName number to an integer:
                // it's not a vertigo kosten
            }
        }
        return vertigoKosten;
    }

    /**
     * A Sumex tooltip adds its exchange rate and encoded data, a Taggeld tooltip adds its encoded
     * data, and null or any other type adds nothing.
     */
    private void importKostenTooltip(
            SporadicTimeline kostenerstattungTimeline, VertigoKostenTooltip vertigoKostenTooltip) {
        switch (vertigoKostenTooltip) {
            case Sumex sumex -> {
                kostenerstattungTimeline.setAttribute("smx_exchange", getExchange(sumex.getSmxWaehrung()));
                kostenerstattungTimeline.setAttribute(
                        "smx_data", VertigoKostenTooltipCodec.toStoredAttributes(sumex));
            }
            case Taggeld taggeld ->
                    kostenerstattungTimeline.setAttribute(
                            "smx_taggeld", VertigoKostenTooltipCodec.toStoredAttributes(taggeld));
            case null, default -> {}
        }
    }

    /**
     * Reads the preference "<currency>-Kurs" (for example "EUR-Kurs") and defaults to 1.0. A
     * stored value that is not a number makes parseFloat throw NumberFormatException.
     */
    private Float getExchange(final String smxWaehrung) {
        IFPreferencesModel preferences = leonardoCase.getLeonardoApplication().getPreferences();
        return Float.parseFloat(preferences.getString(smxWaehrung + "-Kurs", "1.0"));
    }
}
