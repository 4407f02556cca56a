package ifactory.leonardo.vertigo.importer;

import ifactory.leonardo.model.LeonardoCase;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.vertigo.PersonDto;
import ifactory.leonardo.vertigo.RentenDto;

import java.util.List;
import java.util.Map;
import java.util.SequencedMap;
import java.util.TreeMap;

/**
 * Ordnet Vertigo-Kinder- und Waisenrenten der Fallperson des zugehörigen Kindes zu.
 *
 * <p>Die Paarung läuft über {@link CasePersonMatcher}: Identitätstreffer zuerst,
 * der Rest über den Tab der Rente.
 */
public final class ChildRentenPairing {

  private final LeonardoCase leonardoCase;
  /** Tab → Kind der ersten Rente dieses Tabs, nach Tab sortiert. */
  private final SequencedMap<Integer, PersonDto> answerChildren = new TreeMap<>();
  private Map<Integer, NamedPerson> caseChildByTab;

  public ChildRentenPairing(LeonardoCase leonardoCase, List<RentenDto> renten) {
    this.leonardoCase = leonardoCase;
    renten.stream()
        .filter(ChildRentenPairing::isChildRente)
        .forEach(rente -> answerChildren.putIfAbsent(rente.getIndex(), rente.getPerson()));
  }

  public static boolean isChildRente(RentenDto rente) {
    return rente.getTyp() == RentenDto.RENTEN_TYPE.KINDER_RENTE
        || rente.getTyp() == RentenDto.RENTEN_TYPE.WAISEN_RENTE;
  }

  /**
   * Das dieser Rente zugeordnete Kind des Falls.
   *
   * @throws IllegalStateException wenn dem Tab der Rente kein Kind zugeordnet ist
   */
  public NamedPerson childFor(RentenDto rente) {
    // Paired on the first call and then cached, so case children added afterwards are not picked
    // up.
    if (caseChildByTab == null) {
      caseChildByTab = pairTabsWithCaseChildren();
    }
    NamedPerson child = caseChildByTab.get(rente.getIndex());
    // Also thrown for renten that are not child or orphan renten, because only their tabs are
    // paired.
    if (child == null) {
      throw new IllegalStateException(
          "Keine Fallperson f\u00fcr die Rente an Position " + rente.getIndex());
    }
    return child;
  }

  private Map<Integer, NamedPerson> pairTabsWithCaseChildren() {
    List<Integer> tabs = List.copyOf(answerChildren.keySet());
    List<NamedPerson> paired = CasePersonMatcher.pairWithCasePersons(
        VertigoPersonQuery.byNameRoot(leonardoCase, "child"),
        List.copyOf(answerChildren.values()),
        tabs::get);
    SequencedMap<Integer, NamedPerson> byTab = new java.util.TreeMap<>();
    for (int position = 0; position < tabs.size(); position++) {
      byTab.put(tabs.get(position), paired.get(position));
    }
    // Immutable copy; paired never holds null, which Map.copyOf would reject.
    return Map.copyOf(byTab);
  }
}
