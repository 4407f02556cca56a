/*
 * Maps one Sumex record of the Vertigo XML onto a KostenerstattungDto through its builder. Only
 * the payment date and the amount are converted and set when present: the date text becomes a
 * Calendar in the default time zone, and the BigDecimal-style amount becomes a float. Tooltip,
 * currency and the description made from smxLeistungscode by leistungscodeToBezeichnung are set
 * even when null. A null Sumex gives null.
 */
package ifactory.leonardo.vertigo.mapper;

import ifactory.leonardo.vertigo.KostenerstattungDto;
import ifactory.leonardo.vertigo.model.Sumex;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Implementation of {@link VertigoSumexMapper} in the form MapStruct generates.
 */
public class VertigoSumexMapperImpl implements VertigoSumexMapper {

    @Override
    public KostenerstattungDto toKostenerstattungDto(Sumex sumex) {
        if (sumex == null) {
            return null;
        }

        KostenerstattungDto.KostenerstattungDtoBuilder kostenerstattungDto = KostenerstattungDto.builder();

        // A payment date that is not dd.MM.yyyy fails the whole mapping.
        if (sumex.getSmxDatumZahlung() != null) {
            try {
                Calendar zahlungsdatum = Calendar.getInstance();
                zahlungsdatum.setTime(new SimpleDateFormat("dd.MM.yyyy").parse(sumex.getSmxDatumZahlung()));
                kostenerstattungDto.zahlungsdatum(zahlungsdatum);
            } catch (ParseException e) {
                // Wrapping the ParseException in an unchecked exception lets the mapping method
                // keep a signature without checked exceptions.
                throw new IllegalArgumentException(e);
            }
        }
        if (sumex.getSmxBetrag() != null) {
            kostenerstattungDto.betrag(sumex.getSmxBetrag().floatValue());
        }
        kostenerstattungDto.vertigoKostenTooltip(sumex);
        kostenerstattungDto.bezeichnung(leistungscodeToBezeichnung(sumex.getSmxLeistungscode()));
        kostenerstattungDto.waehrung(sumex.getSmxWaehrung());

        return kostenerstattungDto.build();
    }
}
