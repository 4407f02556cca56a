/*
 * Implements the two abstract Rente conversions of VertigoRenteMapper. toRentenPeriodeDto copies
 * the period dates and parses the amount and the invalidity degree. toRentenDto builds the person
 * and the rente type and leaves index and perioden unset. The interface's default toRentenDtoList
 * calls both to group rows into one RentenDto with several periods.
 */
package ifactory.leonardo.vertigo.mapper;

import ifactory.leonardo.vertigo.PersonDto;
import ifactory.leonardo.vertigo.RentenDto;
import ifactory.leonardo.vertigo.RentenPeriodeDto;
import ifactory.leonardo.vertigo.model.Rente;

/**
 * Implementation of {@link VertigoRenteMapper} in the form MapStruct generates.
 */
public class VertigoRenteMapperImpl implements VertigoRenteMapper {

  private final VertigoDateConverter vertigoDateConverter = new VertigoDateConverter();

  @Override
  public RentenPeriodeDto toRentenPeriodeDto(Rente rente) {
    if (rente == null) {
      return null;
    }

    RentenPeriodeDto.RentenPeriodeDtoBuilder rentenPeriodeDto = RentenPeriodeDto.builder();

    rentenPeriodeDto.von(rente.getRrAnspruchsbeginn());
    rentenPeriodeDto.bis(rente.getRrAnspruchsende());
    rentenPeriodeDto.ansatz(parseCurrencyToFloat(rente.getRrBetragChf()));
    // blankStringToNull uses Integer.parseInt, so a non-blank value that is not an integer throws
    // NumberFormatException out of this method.
    rentenPeriodeDto.invalidProzent(blankStringToNull(rente.getRrInvaliditaetsgrad()));

    return rentenPeriodeDto.build();
  }

  @Override
  public RentenDto toRentenDto(Rente rente) {
    if (rente == null) {
      return null;
    }

    RentenDto.RentenDtoBuilder rentenDto = RentenDto.builder();

    // The PersonDto is built fresh from this row only; other rows of the same person add periods
    // but never change it.
    rentenDto.person(renteToPersonDto(rente));
    rentenDto.typ(leistungsartToRentenType(rente.getRrLeistungsart()));

    return rentenDto.build();
  }

  protected PersonDto renteToPersonDto(Rente rente) {
    if (rente == null) {
      return null;
    }

    PersonDto.PersonDtoBuilder personDto = PersonDto.builder();

    personDto.name(rente.getRrName());
    personDto.vorname(rente.getRrVorname());
    // parseDateSafely returns null for a blank or unparsable date, so birthdate may be null.
    personDto.birthdate(vertigoDateConverter.parseDateSafely(rente.getRrGeburtsdatum()));
    personDto.sex(toSex(rente.getRrGeschlecht()));
    // A missing AHV number becomes 0L, the same as the defaultValue declared on the interface
    // mapping.
    if (rente.getRrAhvn() != null) {
      personDto.ahvNumber(rente.getRrAhvn());
    }
    else {
      personDto.ahvNumber(0L);
    }

    return personDto.build();
  }
}
