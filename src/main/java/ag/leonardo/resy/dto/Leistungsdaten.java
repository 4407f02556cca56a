package ag.leonardo.resy.dto;

import java.math.BigDecimal;
import java.time.Instant;

/**
 * The results of a case as they stand when it is saved ({@code POST /api/v1/leistung}): the total
 * damage, the recourse of the insurers and the direct damage left to the harmed person, each up to
 * the billing day ({@code Vergangenheit}) and from it on, capitalised ({@code Zukunft}). An amount
 * the case does not hold is {@code null}.
 *
 * @param stand when the results were taken from the case
 */
public record Leistungsdaten(
        Instant stand,
        BigDecimal gesamtschadenVergangenheit,
        BigDecimal gesamtschadenZukunft,
        BigDecimal regressVergangenheit,
        BigDecimal regressZukunft,
        BigDecimal direktschadenVergangenheit,
        BigDecimal direktschadenZukunft) {
}
