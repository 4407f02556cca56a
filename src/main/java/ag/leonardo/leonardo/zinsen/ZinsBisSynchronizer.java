package ag.leonardo.leonardo.zinsen;

import ag.leonardo.core.api.utils.DateUtils;

import ifactory.leonardo.model.NamedDate;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;

import java.util.Calendar;
import java.util.List;

/**
 * Keeps the interest mirrors {@code schadenszins-bis} and {@code regresszins-bis} in step
 * with the binding of {@code zins-bis}.
 *
 * <p>All three fields are {@code NamedDate}s; the symbolic value of {@code zins-bis} is copied
 * onto both mirrors as is.
 */
public final class ZinsBisSynchronizer {

    private static final List<String> MIRRORS = List.of("schadenszins-bis", "regresszins-bis");

    private ZinsBisSynchronizer() {
    }

    /**
     * Both mirrors receive the same symbolic value object that zins-bis holds. If zins-bis or
     * either mirror is not declared, the method returns without changing anything.
     */
    public static void syncFromZinsBis(ObjectSpaceManager manager) {
        try {
            final Object binding = ((NamedDate) manager.findObject("zins-bis")).getSymbolicValue();
            // The mirrors() call looks up both mirrors before either is set. An undeclared mirror
            // therefore aborts the method before anything is written.
            mirrors(manager).forEach(date -> date.setSymbolicValue(binding));
        } catch (final ObjectNotDeclaredError notDeclared) {
            // interest dates not declared — nothing to mirror
        }
    }

    /**
     * Resets every mirror that is pinned to the current {@code billingdate} value back to the
     * {@code BI} marker, so it tracks {@code billingdate} again. Mirrors pinned to any other
     * date are left alone.
     */
    public static void restoreRechnungstagBinding(ObjectSpaceManager manager) {
        try {
            // With no billingdate value there is nothing to compare against, so no mirror is
            // reset.
            final Calendar rechnungstag = manager.findDate("billingdate");
            if (rechnungstag == null) {
                return;
            }
            mirrors(manager).stream()
                    .filter(date -> isPinnedTo(date, rechnungstag))
                    .forEach(date -> date.setSymbolicValue("BI"));
        } catch (final ObjectNotDeclaredError notDeclared) {
            // interest dates not declared — nothing to restore
        }
    }

    private static List<NamedDate> mirrors(ObjectSpaceManager manager) {
        return MIRRORS.stream().map(id -> (NamedDate) manager.findObject(id)).toList();
    }

    /**
     * Only a Calendar symbolic value can be pinned. A mirror that already holds the "BI" marker,
     * or any other non-Calendar value, is skipped. Both sides are compared as LocalDate, so only
     * the day counts and the time of day is ignored.
     */
    private static boolean isPinnedTo(NamedDate date, Calendar rechnungstag) {
        return date.getSymbolicValue() instanceof Calendar pinned
                && DateUtils.toLocalDate(pinned)
                .equals(DateUtils.toLocalDate(rechnungstag));
    }
}
