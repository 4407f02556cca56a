package ifactory.leonardo.vertigo;

import ag.leonardo.core.api.utils.DateUtils;

import java.util.Calendar;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.IntConsumer;

/**
 * Applies Vertigo-provided Grunddaten defaults to a case: the Unfalltag always, the civil
 * status only for cases that are not new.
 * <p>
 * The application happens only once per instance ({@link #applyOnce}).
 */
public final class LeonardoGrunddatenDefaults {

    private static final int NO_ZIVILSTAND_INDEX = 0;

    /**
     * Per-instance flag. A new instance applies the defaults again.
     */
    private boolean applied;

    /**
     * Applies the Vertigo defaults exactly once — no-op on every subsequent call.
     *
     * @param caseGrunddaten the case's Grunddaten ({@code null} if there are none)
     * @param newCase {@code true} for a new case; the civil status is then not applied
     * @param applyUnfalltag sets the form field's Unfalltag
     * @param applyZivilstandIndex sets the zivilstand combo box index
     * @return {@code true} if the defaults were applied now
     */
    public boolean applyOnce(GrunddatenDto caseGrunddaten,
                             boolean newCase,
                             Consumer<Calendar> applyUnfalltag,
                             IntConsumer applyZivilstandIndex) {
        if (applied) {
            return false;
        }
        // The flag is set before the consumers run. If one of them throws, later calls still do
        // nothing.
        applied = true;

        // The consumer receives null when there are no Grunddaten or no Unfalltag.
        applyUnfalltag.accept(unfalltag(caseGrunddaten));

        // For a new case the zivilstand combo box is not touched at all.
        if (!newCase) {
            applyZivilstandIndex.accept(zivilstandIndex(caseGrunddaten));
        }
        return true;
    }

    /** @return the Unfalltag as a form-field date, or {@code null} if not present */
    public static Calendar unfalltag(GrunddatenDto caseGrunddaten) {
        return Optional.ofNullable(caseGrunddaten)
            .map(GrunddatenDto::getUnfalltag)
            .map(DateUtils::toCalendar)
            .orElse(null);
    }

    /**
     * @return the combo box index for the Vertigo civil status, i.e. its code; without a
     * zivilstand the result is {@value #NO_ZIVILSTAND_INDEX}.
     */
    public static int zivilstandIndex(GrunddatenDto caseGrunddaten) {
        // The code is used directly as the combo box index, so the codes must match the item
        // positions. Index 0 is used when no zivilstand is present.
        return Optional.ofNullable(caseGrunddaten)
            .map(GrunddatenDto::getZivilstand)
            .map(Zivilstand::getCode)
            .orElse(NO_ZIVILSTAND_INDEX);
    }
}
