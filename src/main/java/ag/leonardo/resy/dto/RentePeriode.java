/*
 * Holds one dated pension period; the compact constructor checks only von and bis, so ansatz may
 * be null, while invalidProzent, being an int, never is.
 */
package ag.leonardo.resy.dto;

import java.math.BigDecimal;
import java.time.LocalDate;

/**
 * A period of a pension with its monthly amount.
 *
 * @param invalidProzent the degree of invalidity in percent, 0 when none applies
 */
public record RentePeriode(LocalDate von, LocalDate bis, BigDecimal ansatz, int invalidProzent) {

    public RentePeriode {
        MissingField.PERIODE_VON.require(von);
        MissingField.PERIODE_BIS.require(bis);
    }
}
