/*
 * A record whose compact constructor enforces its required components through MissingField, so no
 * half-filled instance can exist.
 */
package ag.leonardo.resy.dto;

import java.time.LocalDate;
import java.util.List;

/**
 * The basic data of the cleaned ZAS data: the dates of the case, the marital status and the
 * persons. All but the lists of children and further persons are required.
 *
 * @param unfalltag the accident day, or the day of death in a death case
 */
public record Grunddaten(
        LocalDate rechnungstag,
        LocalDate unfalltag,
        Zivilstand zivilstand,
        Person geschaedigter,
        Person partner,
        List<Person> kinder,
        List<Person> weiterePersonen) {

    public Grunddaten {
        // Checked in order, and the first missing field is the one reported: a missing accident
        // day and a missing partner report UNFALLTAG. The two lists are never checked and may be
        // null.
        MissingField.RECHNUNGSTAG.require(rechnungstag);
        MissingField.UNFALLTAG.require(unfalltag);
        MissingField.ZIVILSTAND.require(zivilstand);
        MissingField.GESCHAEDIGTER.require(geschaedigter);
        MissingField.PARTNER.require(partner);
    }
}
