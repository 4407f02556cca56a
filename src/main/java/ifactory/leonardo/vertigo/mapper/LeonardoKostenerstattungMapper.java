/*
 * Turns a case's cost-reimbursement entries into KostenerstattungDto objects. The entries come
 * from KostenerstattungDuplicateFilter.kostenerstattungenIn and are each cast to SporadicTimeline.
 * Each entry becomes one DTO, built from its start date, its start value and its stored
 * attributes. The tooltip is decoded by VertigoKostenTooltipCodec from two raw attributes.
 */
package ifactory.leonardo.vertigo.mapper;

import ifactory.leonardo.model.LeonardoCase;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.SporadicTimeline;
import ifactory.leonardo.vertigo.ImportOrigin;
import ifactory.leonardo.vertigo.KostenerstattungDto;
import ifactory.leonardo.vertigo.importer.KostenerstattungDuplicateFilter;
import ifactory.leonardo.vertigo.model.VertigoKostenTooltip;
import ifactory.leonardo.vertigo.model.VertigoKostenTooltipCodec;

import java.util.Calendar;
import java.util.List;

public class LeonardoKostenerstattungMapper {

    private final LeonardoCase leonardoCase;


    public LeonardoKostenerstattungMapper(LeonardoCase leonardoCase) {
        this.leonardoCase = leonardoCase;

    }


    public List<KostenerstattungDto> mapKostenerstattungFromCase() {
        // The cast below expects every returned entry to be a SporadicTimeline, and any other type
        // stops the mapping with a ClassCastException. Entries without a start date map to null,
        // and Stream.toList keeps null elements in the list.
        List<NamedObject> kostenerstattungen = KostenerstattungDuplicateFilter.kostenerstattungenIn(leonardoCase);
        return kostenerstattungen.stream()
                .map(namedObject -> (SporadicTimeline) namedObject)
                .map((this::mapKostenerstattungFromTimeline)).toList();

    }


    private KostenerstattungDto mapKostenerstattungFromTimeline(SporadicTimeline timeline) {
        // The payment date is the timeline's start date; with no start date, no DTO is produced.
        Calendar zahlungsdatumCal = timeline.getFromDate();
        if (zahlungsdatumCal == null) {
            return null;
        } else {
            Float betrag = timeline.getStartValue();
            var bezeichnung = (String) timeline.getAttribute("bezeichnung");
            // Both SMX attributes must be stored as Float and Long or be absent (null); any other
            // stored type throws ClassCastException here.
            var exchange = (Float) timeline.getAttribute("smx_exchange");
            var timestamp = (Long) timeline.getAttribute("smx_timestamp");
            var importedVal = timeline.getAttribute("imported");
            // The origin is read only when the attribute is an Integer; if it is absent or of
            // another type, the origin is null and no exception is thrown.
            ImportOrigin importOrigin = (importedVal instanceof Integer imported)
                    ? ImportOrigin.fromValue(imported) : null;

            // Both attributes are passed exactly as stored, and decoding them is left to the
            // codec.
            VertigoKostenTooltip vertigoKostenTooltip =
                    VertigoKostenTooltipCodec.readTooltipFromStoredAttributes(
                            timeline.getAttribute("smx_data"),
                            timeline.getAttribute("smx_taggeld")
                    );

            return KostenerstattungDto.builder()
                    .bezeichnung(bezeichnung)
                    .zahlungsdatum(zahlungsdatumCal)
                    .betrag(betrag)
                    .smxKurs(exchange)
                    .smxTimestamp(timestamp)
                    .vertigoKostenTooltip(vertigoKostenTooltip)
                    .importOrigin(importOrigin)
                    .build();
        }
    }


}
