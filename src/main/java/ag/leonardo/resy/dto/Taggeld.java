/*
 * Holds one daily-allowance period with its day count, rate and total; the compact constructor
 * checks the four object components, while tage, an int, cannot be null.
 */
package ag.leonardo.resy.dto;

import java.math.BigDecimal;
import java.time.LocalDate;

/**
 * A daily-allowance period of the cleaned ZAS data.
 *
 * @param bis    the last covered day
 * @param ansatz the daily rate
 */
public record Taggeld(
        LocalDate von,
        LocalDate bis,
        int tage,
        BigDecimal ansatz,
        BigDecimal total) {

    public Taggeld {
        MissingField.TAGGELD_VON.require(von);
        MissingField.TAGGELD_BIS.require(bis);
        MissingField.TAGGELD_ANSATZ.require(ansatz);
        MissingField.TAGGELD_TOTAL.require(total);
    }
}
