package ifactory.leonardo.vertigo.importer;

import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.vertigo.PersonDto;
import ifactory.leonardo.vertigo.PersonIdentity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.IntUnaryOperator;

/**
 * Ordnet Vertigo-Antwortpersonen den Fallpersonen zu. Pro Person wird zuerst ein
 * eindeutiger Identitätstreffer – Vorname und Geburtsdatum über
 * {@link PersonIdentity} – gesucht; fehlt dieser, erfolgt die Zuordnung nach Index.
 */
public final class CasePersonMatcher {

  private CasePersonMatcher() {
    // utility
  }

  /** Paart die Antworten in einem Globaldurchgang mit den Fallpersonen. */
  public static List<NamedPerson> pairWithCasePersons(
      List<NamedPerson> casePersons,
      List<PersonDto> answerPersons) {
    return pairWithCasePersons(casePersons, answerPersons, IntUnaryOperator.identity());
  }

  /**
   * Paart die Antworten in einem Globaldurchgang mit den Fallpersonen: Erst gewinnen
   * die eindeutigen Identitätstreffer, danach füllen die übrigen Antworten in ihrer
   * Reihenfolge die noch freien Plätze. {@code positionOf} übersetzt den Antwortindex
   * in den Index der Fallpersonenliste.
   */
  public static List<NamedPerson> pairWithCasePersons(
      List<NamedPerson> casePersons,
      List<PersonDto> answerPersons,
      IntUnaryOperator positionOf) {
    // Pre-filled with nulls so both passes can set by answer index. Every slot is filled before
    // List.copyOf, which would reject a null.
    List<NamedPerson> paired = new ArrayList<>(
        java.util.Collections.nCopies(answerPersons.size(), null));
    Set<NamedPerson> claimed = new HashSet<>();

    for (int i = 0; i < answerPersons.size(); i++) {
      NamedPerson byIdentity = uniqueIdentityMatch(casePersons, answerPersons.get(i))
          .orElse(null);
      // add fails when an earlier answer already took this person; the later answer then falls
      // through to the positional pass.
      if (byIdentity != null && claimed.add(byIdentity)) {
        paired.set(i, byIdentity);
      }
    }

    for (int i = 0; i < answerPersons.size(); i++) {
      if (paired.get(i) != null) {
        continue;
      }
      // Positional pass in answer order. With the identity operator, answer 2 takes case person 2
      // unless it is claimed, otherwise the first free one.
      paired.set(i, claimFree(casePersons, claimed, positionOf.applyAsInt(i)));
    }

    return List.copyOf(paired);
  }

  /** Belegt die Fallperson am Index, falls frei, sonst die erste freie. */
  private static NamedPerson claimFree(List<NamedPerson> casePersons,
      Set<NamedPerson> claimed, int index) {
    NamedPerson free = atIndex(casePersons, index)
        .filter(person -> !claimed.contains(person))
        .orElseGet(() -> firstUnclaimed(casePersons, claimed, index));
    claimed.add(free);
    return free;
  }

  private static NamedPerson firstUnclaimed(List<NamedPerson> casePersons,
      Set<NamedPerson> claimed, int index) {
    // Reached only when there are more answers than case persons.
    return casePersons.stream()
        .filter(person -> !claimed.contains(person))
        .findFirst()
        .orElseThrow(() -> new IllegalStateException(
            "Keine freie Fallperson f\u00fcr die Antwortperson an Position " + index));
  }

  /** Paart eine einzelne Antwort mit ihrer Fallperson. */
  public static NamedPerson match(List<NamedPerson> casePersons,
      PersonDto answerPerson, int index) {
    // Unlike pairWithCasePersons, no claims are tracked, so two answers can get the same case
    // person. An out-of-range index with no identity match throws.
    return uniqueIdentityMatch(casePersons, answerPerson)
        .or(() -> atIndex(casePersons, index))
        .orElseThrow(() -> new IllegalStateException(
            "Keine Fallperson an Position " + index
                + " - der Fall f\u00fchrt deren " + casePersons.size()));
  }

  /**
   * Identitätstreffer über Vorname und Geburtsdatum, nur bei eindeutigem Ergebnis.
   */
  public static Optional<NamedPerson> uniqueIdentityMatch(
      List<NamedPerson> casePersons, PersonDto answerPerson) {
    return PersonIdentity.uniqueMatch(casePersons, answerPerson,
        person -> (String) person.getAttribute("firstname"),
        NamedPerson::getBirthdate);
  }

  private static Optional<NamedPerson> atIndex(List<NamedPerson> casePersons, int index) {
    // A negative or too-large index yields empty instead of an IndexOutOfBoundsException.
    return index >= 0 && index < casePersons.size()
        ? Optional.of(casePersons.get(index))
        : Optional.empty();
  }
}
