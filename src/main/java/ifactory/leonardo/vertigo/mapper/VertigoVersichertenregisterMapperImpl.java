/*
 * Converts a Versichertenregister record into a GrunddatenDto, building the nested PersonDto from
 * the same record's name, birth date, sex and AHV fields, and copying zivilstand, refdate and
 * comment onto the outer DTO. A null record yields null.
 */
package ifactory.leonardo.vertigo.mapper;

import ifactory.leonardo.vertigo.GrunddatenDto;
import ifactory.leonardo.vertigo.PersonDto;
import ifactory.leonardo.vertigo.model.Versichertenregister;

public class VertigoVersichertenregisterMapperImpl implements VertigoVersichertenregisterMapper {

    /**
     * Only the birth date goes through this converter; other fields are copied or mapped through
     * toSex and toZivilstand.
     */
    private final VertigoDateConverter vertigoDateConverter = new VertigoDateConverter();

    @Override
    public GrunddatenDto toGrunddatenDto(Versichertenregister versichertenregister) {
        if (versichertenregister == null) {
            return null;
        } else {
            GrunddatenDto.GrunddatenDtoBuilder grunddatenDto = GrunddatenDto.builder();
            // The same record feeds both the outer DTO and the nested person.
            grunddatenDto.geschaedigter(versichertenregisterToPersonDto(versichertenregister));
            grunddatenDto.zivilstand(toZivilstand(versichertenregister.getCodeZivilstand()));
            grunddatenDto.refdate(versichertenregister.getRefdate());
            grunddatenDto.comment(versichertenregister.getComment());

            return grunddatenDto.build();
        }
    }

    protected PersonDto versichertenregisterToPersonDto(Versichertenregister versichertenregister) {
        if (versichertenregister == null) {
            return null;
        } else {
            PersonDto.PersonDtoBuilder personDto = PersonDto.builder();
            personDto.name(versichertenregister.getName());
            personDto.vorname(versichertenregister.getVorname());
            // The record holds the birth date as a string, and it is parsed here; unparseable text
            // is handled by parseDateSafely.
            personDto.birthdate(vertigoDateConverter.parseDateSafely(versichertenregister.getGeburtsdatum()));
            personDto.sex(toSex(versichertenregister.getGeschlecht()));
            // a missing AHV number is mapped to 0
            if (versichertenregister.getAhvnRef() != null) {
                personDto.ahvNumber(versichertenregister.getAhvnRef());
            } else {
                personDto.ahvNumber(0L);
            }

            return personDto.build();
        }
    }
}
