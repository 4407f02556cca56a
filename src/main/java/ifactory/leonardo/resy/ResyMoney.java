package ifactory.leonardo.resy;

import java.math.BigDecimal;

/// Converts Leonardo's `float` amounts to `BigDecimal` via the float's decimal string form, so the
/// binary representation error of the `float` is not carried over.
public final class ResyMoney {

    private ResyMoney() {
    }

    /// The amount as `BigDecimal`, or `null` if there is none.
    public static BigDecimal of(Float value) {
        // Example: 0.1f becomes "0.1" and so exactly 0.1, whereas new BigDecimal(0.1f) would give
        // 0.100000001490116119384765625.
        return value == null ? null : new BigDecimal(Float.toString(value));
    }
}
