/*
 * Finds the case pension that belongs to a person coming from vertigo. Only pensions of the
 * requested type are considered. PersonIdentity.uniqueMatch is tried first with first name and
 * birthdate, and if it finds nothing, the first pension whose index equals personIndex is taken. A
 * null list yields an empty result.
 */
package ifactory.leonardo.vertigo;

import java.util.Calendar;
import java.util.List;
import java.util.Optional;

public final class CaseRentenMatcher {

    private CaseRentenMatcher() {}

    public static Optional<RentenDto> findPersonRente(List<RentenDto> caseRenten,
                                                      RentenDto.RENTEN_TYPE typ,
                                                      PersonDto vertigoPerson,
                                                      int personIndex) {
        if (caseRenten == null) {
            return Optional.empty();
        }
        // Because the type filter runs first, the index fallback only ever sees pensions of that
        // same type.
        List<RentenDto> candidates = caseRenten.stream()
                .filter(rente -> rente.getTyp() == typ)
                .toList();
        return PersonIdentity.uniqueMatch(candidates,
                        vertigoPerson,
                        CaseRentenMatcher::vorname,
                        CaseRentenMatcher::birthdate)
                .or(() -> candidates.stream()
                        .filter(rente -> rente.getIndex() == personIndex)
                        .findFirst());
    }

    /**
     * A pension without a person gives null here instead of throwing, so the matcher still gets a
     * value.
     */
    private static String vorname(RentenDto rente) {
        return rente.getPerson() == null ? null : rente.getPerson().getVorname();
    }

    private static Calendar birthdate(RentenDto rente) {
        return rente.getPerson() == null ? null : rente.getPerson().getBirthdate();
    }
}
