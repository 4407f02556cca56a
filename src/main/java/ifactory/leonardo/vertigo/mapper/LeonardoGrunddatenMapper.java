/*
 * Assembles the basic-data block of a case. The harmed person, the partner, and the declared
 * children and other persons come from LeonardoPersonMapper. The accident day, billing date and
 * marital status are read directly from the case and turned into LocalDate or Zivilstand values.
 * Any missing date or marital code is left as null rather than given a default.
 */
package ifactory.leonardo.vertigo.mapper;

import ag.leonardo.core.api.utils.DateUtils;

import ifactory.leonardo.model.LeonardoCase;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.vertigo.GrunddatenDto;
import ifactory.leonardo.vertigo.PersonDto;
import ifactory.leonardo.vertigo.Zivilstand;

import java.time.LocalDate;
import java.util.Calendar;
import java.util.List;
import java.util.Optional;

public class LeonardoGrunddatenMapper {

    private final LeonardoCase leonardoCase;
    private final LeonardoPersonMapper personMapper;



    public LeonardoGrunddatenMapper(LeonardoCase leonardoCase) {
        // Passing 0 leaves the harmed person's AHV number unset, the same value toAhvDigits uses
        // for an unusable number.
        this(leonardoCase, 0);
    }

    public LeonardoGrunddatenMapper(LeonardoCase leonardoCase, long harmedAhvNumber) {
        this.leonardoCase = leonardoCase;
        this.personMapper = new LeonardoPersonMapper(leonardoCase, harmedAhvNumber);
    }



    public GrunddatenDto mapLeonardoGrunddatenFromCase() {
        return GrunddatenDto.builder()
                .geschaedigter(personMapper.mapHarmed())
                .partner(personMapper.mapPartner())
                .kinder(mapDeclaredPersons(personMapper.queryChildren()))
                .weiterePersonen(mapDeclaredPersons(personMapper.queryOtherPersons()))
                .unfalltag(mapUnfalltagFromCase())
                .rechnungstag(mapRechnungstagFromCase())
                .zivilstand(mapZivilstandFromCase())
                .build();
    }

    /**
     * Children and other persons both go through mapDeclaredPerson, so the full name lands in
     * vorname and no last name is set. The returned list is unmodifiable.
     */
    private List<PersonDto> mapDeclaredPersons(List<NamedPerson> persons) {
        return persons.stream()
                .map(personMapper::mapDeclaredPerson)
                .toList();
    }

    private LocalDate mapRechnungstagFromCase() {
        return Optional.ofNullable(leonardoCase.findDate("billingdate"))
                .map(DateUtils::toLocalDate)
                .orElse(null);
    }

    private Zivilstand mapZivilstandFromCase() {
        // A missing marital code short-circuits to null, so Zivilstand.fromCode is only called
        // with a real value.
        return Optional.ofNullable(leonardoCase.findNullableInteger("harmed.marital"))
                .map(Zivilstand::fromCode)
                .orElse(null);
    }

    private LocalDate mapUnfalltagFromCase() {
        // For case kind 1 the death date fills the unfalltag field; every other kind uses the
        // accident date.
        Calendar utCal = leonardoCase.getCaseKind() == 1
                ? leonardoCase.findDate("deathdate")
                : leonardoCase.findDate("accidentdate");
        return Optional.ofNullable(utCal)
                .map(DateUtils::toLocalDate)
                .orElse(null);
    }



}
