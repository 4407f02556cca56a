/*
 * Record of one refund; its compact constructor refuses a missing label, payment date or amount
 * through MissingField.
 */
package ag.leonardo.resy.dto;

import java.math.BigDecimal;
import java.time.LocalDate;

/**
 * A refund of costs of the cleaned ZAS data.
 *
 * @param tooltip the ZAS details of the refund, {@code null} when it was entered by hand
 */
public record Kostenerstattung(
        String bezeichnung,
        LocalDate zahlungsdatum,
        BigDecimal betrag,
        VertigoKostenTooltip tooltip) {

    public Kostenerstattung {
        // A blank label counts as missing; tooltip is never checked.
        MissingField.BEZEICHNUNG.require(bezeichnung);
        MissingField.ZAHLUNGSDATUM.require(zahlungsdatum);
        MissingField.BETRAG.require(betrag);
    }
}
