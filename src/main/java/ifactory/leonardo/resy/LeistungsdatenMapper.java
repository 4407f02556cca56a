/*
 * Builds the Leistungsdaten for RESY from three totals of a case, each looked up by a fixed id
 * through the supplied function. Each total gives its past and its future value, turned into
 * amounts by ResyMoney. A total the case does not declare, or a value that is not a finite number,
 * leaves only that field null instead of failing the whole mapping.
 */
package ifactory.leonardo.resy;

import ag.leonardo.resy.dto.Leistungsdaten;

import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.ObjectNotDeclaredError;

import java.math.BigDecimal;
import java.time.Instant;
import java.util.function.Function;

/**
 * Reads the results of a case for RESY ({@code POST /api/v1/leistung}) from the case's totals:
 * the total damage ({@code damage}), the recourse ({@code regress}) and the direct damage
 * ({@code directdamage}), each up to the billing day and from it on.
 */
public final class LeistungsdatenMapper {

    private static final String GESAMTSCHADEN = "damage"; //$NON-NLS-1$
    private static final String REGRESS = "regress"; //$NON-NLS-1$
    private static final String DIREKTSCHADEN = "directdamage"; //$NON-NLS-1$

    private LeistungsdatenMapper() {
    }

    /**
     * @param objectById the case's objects by id
     * @param stand      the moment the results are taken
     */
    public static Leistungsdaten map(Function<String, NamedObject> objectById, Instant stand) {
        // Each lookup catches its own missing id, so one absent total does not affect the other
        // two.
        NamedObject gesamtschaden = find(objectById, GESAMTSCHADEN);
        NamedObject regress = find(objectById, REGRESS);
        NamedObject direktschaden = find(objectById, DIREKTSCHADEN);
        return new Leistungsdaten(stand,
                past(gesamtschaden), future(gesamtschaden),
                past(regress), future(regress),
                past(direktschaden), future(direktschaden));
    }

    /** The object with {@code id}, or {@code null} when the case has none. */
    private static NamedObject find(Function<String, NamedObject> objectById, String id) {
        // Only ObjectNotDeclaredError becomes null; any other exception from the lookup
        // propagates.
        try {
            return objectById.apply(id);
        } catch (ObjectNotDeclaredError e) {
            return null;
        }
    }

    private static BigDecimal past(NamedObject total) {
        return total == null ? null : amount(total.getPastValue());
    }

    private static BigDecimal future(NamedObject total) {
        return total == null ? null : amount(total.getFutureValue());
    }

    /** A finite number as an amount; no value, or one that is not a number, gives {@code null}. */
    private static BigDecimal amount(Object value) {
        // Any Number is narrowed to float before the check and the conversion, so a Double keeps
        // only float precision; NaN and infinities give null.
        return value instanceof Number number && Float.isFinite(number.floatValue())
                ? ResyMoney.of(number.floatValue())
                : null;
    }
}
