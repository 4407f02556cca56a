package ag.leonardo.resy.dto;

import java.math.BigDecimal;
import java.time.LocalDate;

/** An IV daily-allowance report behind a refund of costs. */
public record TaggeldTooltip(
        String ahvn,
        String verfuegungsnummer,
        TaggeldMeldungsinhalt meldungsinhalt,
        ArtTaggeld artTaggeld,
        Integer anzahlTage,
        BigDecimal tagesansatzChf,
        BigDecimal betragTotalChf,
        LocalDate datumBeginnPeriode,
        LocalDate datumEndePeriode,
        Long ausgleichskasse) implements VertigoKostenTooltip {
}
