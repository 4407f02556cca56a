package ifactory.leonardo.vertigo;

import ag.leonardo.core.api.utils.DateUtils;

import java.util.Calendar;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;

/**
 * Identitäts-Heuristik für die Vertigo-Übernahme: welcher Kandidat einer Liste entspricht der
 * gemeldeten Person? Eindeutig nur bei genau einem Treffer auf Vorname + Geburtstag; sonst wird
 * nichts vorgeschlagen. Vorname/Geburtstag der Kandidaten werden über Funktionen bereitgestellt.
 */
public final class PersonIdentity {

    private PersonIdentity() {
    }

    /** @return den einzigen Kandidaten mit gleichem Vorname und Geburtstag, sonst leer */
    public static <T> Optional<T> uniqueMatch(List<T> candidates,
                                              PersonDto vertigoPerson,
                                              Function<T, String> vorname,
                                              Function<T, Calendar> birthdate) {
        // Without a Vertigo first name or birthdate nothing is proposed.
        if (vertigoPerson == null || vertigoPerson.getVorname() == null
            || vertigoPerson.getBirthdate() == null) {
            return Optional.empty();
        }
        // The first name match is exact and case-sensitive.
        final List<T> matches = candidates.stream()
            .filter(candidate -> vertigoPerson.getVorname().equals(vorname.apply(candidate))
                && sameDay(birthdate.apply(candidate), vertigoPerson.getBirthdate()))
            .toList();
        // Zero or several matches both yield empty, so two candidates with the same first name and
        // birthdate block any proposal.
        return matches.size() == 1 ? Optional.of(matches.get(0)) : Optional.empty();
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        // Compares calendar days only, so the time of day is ignored. A candidate without a
        // birthdate never matches.
        return a != null && DateUtils.toLocalDate(a).equals(DateUtils.toLocalDate(b));
    }
}
