/*
 * Turns one Vertigo RentenDto into a ResolvedRente for the case. Kinder- and Waisenrenten get no
 * beneficiary, and their Perioden without bis end at a cutoff derived from the child's birthdate.
 * Every other type, including a null type, gets a beneficiary taken from the case, and each
 * Periode's bis is resolved against that person's AHV and mortal-age calendars. The case kind is
 * read once in the constructor and decides both the default beneficiary and whether child Perioden
 * keep their invaliditätsprozent.
 */
package ifactory.leonardo.vertigo.importer;

import ag.leonardo.core.api.utils.DateUtils;

import ifactory.leonardo.model.LeonardoCase;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.vertigo.PersonDto;
import ifactory.leonardo.vertigo.RentenDto;

import java.util.Calendar;
import java.util.List;

/**
 * Maps a Vertigo {@link RentenDto} onto the case: the beneficiary the Rente belongs to and its resolved
 * (von, bis, ansatz, invaliditätsprozent) Perioden.
 */
public final class RentenResolver {

    /**
     * Years added to the child's birthdate in childCutoff before moving to the first of the
     * following month.
     */
    private static final int CHILD_PENSION_END_AGE = 25;

    private final LeonardoCase leonardoCase;
    private final boolean isDeath;
    private final boolean isInvalidity;

    public RentenResolver(LeonardoCase leonardoCase) {
        this.leonardoCase = leonardoCase;
        // case kind 1: death case, 0: invalidity case
        this.isDeath = leonardoCase.getCaseKind() == 1;
        // Any other case kind leaves both flags false: the default beneficiary is then "harmed",
        // and child Perioden drop the invaliditätsprozent.
        this.isInvalidity = leonardoCase.getCaseKind() == 0;
    }

    public ResolvedRente resolve(RentenDto renten) {
        return switch (renten.getTyp()) {
            case KINDER_RENTE, WAISEN_RENTE -> new ResolvedRente(null, childPerioden(renten));
            // The explicit null label makes a Rente without a type take this branch instead of
            // throwing a NullPointerException.
            case null, default -> otherRente(renten);
        };
    }

    private ResolvedRente otherRente(RentenDto renten) {
        NamedPerson person = beneficiary(renten);
        // A beneficiary without a birthdate yields an empty Perioden list rather than Perioden
        // with unresolved dates.
        if (person.getBirthdate() == null) {
            return new ResolvedRente(person, List.of());
        }
        // Both calendars are computed once per Rente and passed to resolveBis for every Periode.
        Calendar ahvCal = person.getAHVCalendar();
        Calendar deathCal = person.getDateForAge(person.getMortalAge());
        List<ResolvedRente.Periode> perioden = renten.getPerioden().stream()
                .map(periode -> new ResolvedRente.Periode(
                        VertigoPeriodeDates.resolveVon(periode.getVon()),
                        VertigoPeriodeDates.resolveBis(periode.getBis(), ahvCal, deathCal),
                        periode.getAnsatz(),
                        periode.getInvalidProzent()))
                .toList();
        return new ResolvedRente(person, perioden);
    }

    /**
     * Perioden of a Kinder- or Waisenrente. Perioden without bis end at the child's age limit; the
     * invaliditätsprozent is kept for invalidity cases only.
     */
    private List<ResolvedRente.Periode> childPerioden(RentenDto renten) {
        // The cutoff is computed before the stream runs, so a child without a birthdate throws
        // even when every Periode has its own bis.
        Calendar cutoff = childCutoff(renten);
        return renten.getPerioden().stream()
                .map(periode -> new ResolvedRente.Periode(
                        VertigoPeriodeDates.resolveVon(periode.getVon()),
                        childBis(periode.getBis(), cutoff),
                        periode.getAnsatz(),
                        isInvalidity ? periode.getInvalidProzent() : null))
                .toList();
    }

    /**
     * Open-ended range (no "bis") gets the age limit.
     */
    private static Calendar childBis(String bisStr, Calendar cutoff) {
        // An empty string counts as missing. A given bis is parsed with resolveVon, the same
        // method used for von, and not with resolveBis.
        return bisStr != null && !bisStr.isEmpty() ? VertigoPeriodeDates.resolveVon(bisStr) : cutoff;
    }

    private NamedPerson beneficiary(RentenDto renten) {
        if (renten.getTyp() == RentenDto.RENTEN_TYPE.OTHER_PERSON_RENTE) {
            return otherPersonBeneficiary(renten);
        }
        // In a death case the Rente belongs to the partner; in every other case kind it belongs to
        // "harmed".
        return (NamedPerson) leonardoCase.getMainScenario().findObject(isDeath ? "partner" : "harmed");
    }

    private NamedPerson otherPersonBeneficiary(RentenDto renten) {
        List<NamedPerson> persons = VertigoPersonQuery.byNameRoot(leonardoCase, "person");
        // The match is made among the case persons under the "person" name root, using both the
        // DTO's person and its index.
        return CasePersonMatcher.match(persons, renten.getPerson(), renten.getIndex());
    }

    /**
     * Age limit for child pensions: first day of the month after the 25th birthday.
     */
    private Calendar childCutoff(RentenDto renten) {
        PersonDto child = renten.getPerson();
        if (child == null || child.getBirthdate() == null) {
            // The method fails fast here rather than producing Perioden without an end date.
            throw new IllegalArgumentException("Kinder-/Waisenrente ohne Geburtsdatum: Alterslimite nicht bestimmbar");
        }
        Calendar cutoff = DateUtils.createEmptyCalendarInstance();
        cutoff.setTime(child.getBirthdate().getTime());
        // Example: a birthdate of 1999-03-14 becomes 2024-03-14, then 2024-04-14, then 2024-04-01.
        // A birthdate of 2000-05-01 gives 2025-06-01, not 2025-05-01.
        cutoff.add(Calendar.YEAR, CHILD_PENSION_END_AGE);
        cutoff.add(Calendar.MONTH, 1);
        cutoff.set(Calendar.DATE, 1);
        return cutoff;
    }
}
