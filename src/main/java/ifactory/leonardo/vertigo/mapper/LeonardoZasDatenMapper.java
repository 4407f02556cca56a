/*
 * Builds a ZasDaten record for one LeonardoCase. Grunddaten, taggelder and kostenerstattungen come
 * from separate case mappers, and this class assembles the renten list itself. For a death case
 * the list holds a WITWEN_RENTE plus one entry per child (WAISEN_RENTE) and per other person.
 * Otherwise it holds INVALIDEN, ALTERS, HILFLOSEN and ZUSATZ rentes plus one KINDER_RENTE per
 * child. Each entry comes from a LeonardoRentenMapper, and null results are dropped, so the list
 * can be shorter than this or empty.
 */
package ifactory.leonardo.vertigo.mapper;

import ifactory.leonardo.model.LeonardoCase;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.vertigo.RentenDto;
import ifactory.leonardo.vertigo.ZasDaten;

import java.util.ArrayList;
import java.util.List;

public class LeonardoZasDatenMapper {
  final LeonardoCase leonardoCase;
  private final LeonardoPersonMapper personMapper;
  /**
   * Fixed at construction; it picks the branch in mapRentenFromCase, so the case kind is read only
   * once per mapper instance.
   */
  private final boolean death;

  public LeonardoZasDatenMapper(LeonardoCase leonardoCase) {
    this.leonardoCase = leonardoCase;
    this.personMapper = new LeonardoPersonMapper(leonardoCase);
    // case kind 1 is a death case
    this.death = leonardoCase.getCaseKind() == 1;
  }

  /**
   * Each call creates fresh sub-mappers over the same case, so calling it twice repeats all the
   * mapping work.
   */
  public ZasDaten mapZasDatenFromCase() {
    LeonardoGrunddatenMapper grunddatenMapper = new LeonardoGrunddatenMapper(leonardoCase);
    LeonardoTaggelderMapper taggelderMapper = new LeonardoTaggelderMapper(leonardoCase);
    LeonardoKostenerstattungMapper kostenerstattungMapper = new LeonardoKostenerstattungMapper(leonardoCase);

    return ZasDaten.builder()
        .grunddaten(grunddatenMapper.mapLeonardoGrunddatenFromCase())
        .taggelder(taggelderMapper.mapTaggelderFromCase())
        .kostenerstattungen(kostenerstattungMapper.mapKostenerstattungFromCase())
        .renten(this.mapRentenFromCase())
        .build();
  }

  private List<RentenDto> mapRentenFromCase() {
    List<RentenDto> renten = new ArrayList<>();
    // The order of the add calls below fixes the order of the returned list: person rentes first,
    // then declared persons in query order.
    if (death) {
      // a. Witwenrente
      addIfPresent(renten, mapPersonRente(RentenDto.RENTEN_TYPE.WITWEN_RENTE));

      // b. Waisenrente
      mapDeclaredPersonRenten(renten, RentenDto.RENTEN_TYPE.WAISEN_RENTE, personMapper.queryChildren());

      // c. Weitere Personen
      mapDeclaredPersonRenten(renten, RentenDto.RENTEN_TYPE.OTHER_PERSON_RENTE, personMapper.queryOtherPersons());
    } else {
      // a. Invalidenrente
      addIfPresent(renten, mapPersonRente(RentenDto.RENTEN_TYPE.INVALIDEN_RENTE));

      // b. Altersrente
      addIfPresent(renten, mapPersonRente(RentenDto.RENTEN_TYPE.ALTERS_RENTE));

      // c. Hilflosenrente
      addIfPresent(renten, mapPersonRente(RentenDto.RENTEN_TYPE.HILFLOSEN_RENTE));

      // d. Zusatzrente
      addIfPresent(renten, mapPersonRente(RentenDto.RENTEN_TYPE.ZUSATZ_RENTE));

      // e. Kinderrente
      mapDeclaredPersonRenten(renten, RentenDto.RENTEN_TYPE.KINDER_RENTE, personMapper.queryChildren());
    }
    return renten;
  }

  private RentenDto mapPersonRente(RentenDto.RENTEN_TYPE type) {
    return new LeonardoRentenMapper(leonardoCase, type).mapRentenFromCase();
  }

  /**
   * The loop index is passed to each LeonardoRentenMapper, so the first queried child gets index
   * 0, the second index 1, and so on.
   */
  private void mapDeclaredPersonRenten(List<RentenDto> renten, RentenDto.RENTEN_TYPE type, List<NamedPerson> casePersons) {
    for (int i = 0; i < casePersons.size(); i++) {
      NamedPerson casePerson = casePersons.get(i);
      addIfPresent(renten,
          new LeonardoRentenMapper(leonardoCase, type, casePerson, personMapper.mapDeclaredPersonIdentity(casePerson), i).mapRentenFromCase());
    }
  }

  /**
   * A null rente means the sub-mapper produced nothing for that type or person, and it is skipped
   * rather than stored as a null entry.
   */
  private void addIfPresent(List<RentenDto> renten, RentenDto rente) {
    if (rente != null) {
      renten.add(rente);
    }
  }
}
