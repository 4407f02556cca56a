/*
 * Implements VertigoTaggeldMapper.toDto, turning one Taggeld row into a TaggeldDto. Period dates
 * are parsed from dd.MM.yyyy strings, and the amounts are narrowed to float. The kind string goes
 * through toArtTaggeld, and a null row maps to null.
 */
package ifactory.leonardo.vertigo.mapper;

import ifactory.leonardo.vertigo.TaggeldDto;
import ifactory.leonardo.vertigo.model.Taggeld;

/**
 * Implementation of {@link VertigoTaggeldMapper} in the form MapStruct generates.
 */
public class VertigoTaggeldMapperImpl implements VertigoTaggeldMapper {

  private final VertigoDateConverter vertigoDateConverter = new VertigoDateConverter();

  @Override
  public TaggeldDto toDto(Taggeld taggeld) {
    if (taggeld == null) {
      return null;
    }

    TaggeldDto.TaggeldDtoBuilder taggeldDto = TaggeldDto.builder();

    // An unparsable or blank date becomes null here instead of failing the whole row.
    taggeldDto.von(vertigoDateConverter.parseDateSafely(taggeld.getTgDatumBeginnPeriode()));
    taggeldDto.bis(vertigoDateConverter.parseDateSafely(taggeld.getTgDatumEndePeriode()));
    taggeldDto.tage(taggeld.getTgAnzahlTage());
    // Amounts are set only when present, so a missing rate or total leaves that field at the
    // builder's default.
    if (taggeld.getTgTagesansatzChf() != null) {
      taggeldDto.ansatz(taggeld.getTgTagesansatzChf().floatValue());
    }
    if (taggeld.getTgBetragTotalChf() != null) {
      taggeldDto.total(taggeld.getTgBetragTotalChf().floatValue());
    }
    taggeldDto.artTaggeld(toArtTaggeld(taggeld.getTgArtTaggeld()));

    return taggeldDto.build();
  }
}
