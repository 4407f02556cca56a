/*
 * Record of one person whose compact constructor refuses a null sex; every other component may be
 * null.
 */
package ag.leonardo.resy.dto;

import java.time.LocalDate;

/**
 * A person of the cleaned ZAS data. Only the sex is required ({@link Sex#UNKNOWN_SEX} when not
 * known).
 *
 * @param ahvNummer the AHV number in display form, {@code null} when none is recorded
 */
public record Person(
        String name,
        String vorname,
        LocalDate geburtsdatum,
        Sex geschlecht,
        String ahvNummer) {

    public Person {
        MissingField.GESCHLECHT.require(geschlecht);
    }
}
