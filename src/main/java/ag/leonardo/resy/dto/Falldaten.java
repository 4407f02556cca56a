package ag.leonardo.resy.dto;

import java.time.LocalDate;

/**
 * The RESY case data of the harmed person ({@code GET /api/v1/fall}); any field may be
 * {@code null} when RESY has no value for it.
 *
 * @param unfallDatum the event date: the accident date, or the date of death in a death case
 */
public record Falldaten(
        String name,
        String vorname,
        String ahv,
        LocalDate geburtsDatum,
        LocalDate unfallDatum,
        Sex geschlecht,
        Zivilstand zivilstand) {
}
