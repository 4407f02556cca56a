package ag.leonardo.resy.dto;

import java.math.BigDecimal;
import java.time.LocalDate;

/**
 * A Sumex invoice behind a refund of costs.
 *
 * @param versicherung the insurance as its Sumex code
 * @param artGebrechen the kind of infirmity as its Sumex code
 */
public record SumexTooltip(
        String ahvn,
        LocalDate datumZahlung,
        LocalDate datumErsteLeistung,
        int leistungscode,
        BigDecimal betrag,
        String waehrung,
        String ivStelle,
        String versicherung,
        String artGebrechen,
        String verfuegungsnummer,
        Leistungserbringer leistungserbringer) implements VertigoKostenTooltip {
}
