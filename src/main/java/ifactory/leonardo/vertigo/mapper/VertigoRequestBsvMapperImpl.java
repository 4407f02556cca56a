/*
 * Converts a RequestBsv into ZasDaten by calling the interface's default helpers for each section.
 * Taggelder are mapped element by element through the VertigoTaggeldMapper singleton. A null
 * request yields null.
 */
package ifactory.leonardo.vertigo.mapper;

import ifactory.leonardo.vertigo.TaggeldDto;
import ifactory.leonardo.vertigo.ZasDaten;
import ifactory.leonardo.vertigo.model.RequestBsv;
import ifactory.leonardo.vertigo.model.Taggeld;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of {@link VertigoRequestBsvMapper} in the form MapStruct generates.
 */
public class VertigoRequestBsvMapperImpl implements VertigoRequestBsvMapper {

  private final VertigoTaggeldMapper vertigoTaggeldMapper = VertigoTaggeldMapper.INSTANCE;

  @Override
  public ZasDaten requestBsvToZasDaten(RequestBsv requestBsv) {
    if (requestBsv == null) {
      return null;
    }

    ZasDaten.ZasDatenBuilder zasDaten = ZasDaten.builder();

    zasDaten.ahvNummer(String.valueOf(requestBsv.getAhvnInputBsv()));
    zasDaten.kostenerstattungen(sortedSumex(requestBsv.getSumex()));
    // toGrunddaten and mapRenten each group the same renten rows on their own, so partner and
    // children come from a separate RentenDto list.
    zasDaten.grunddaten(toGrunddaten(requestBsv));
    zasDaten.renten(mapRenten(requestBsv.getRenten()));
    zasDaten.taggelder(taggeldListToTaggeldDtoList(requestBsv.getTaggelder()));

    return zasDaten.build();
  }

  /**
   * A null list yields null rather than an empty list. Otherwise the result keeps the input order
   * and size, one TaggeldDto per Taggeld.
   */
  protected List<TaggeldDto> taggeldListToTaggeldDtoList(List<Taggeld> list) {
    if (list == null) {
      return null;
    }

    List<TaggeldDto> taggeldDtoList = new ArrayList<>(list.size());
    for (Taggeld taggeld : list) {
      taggeldDtoList.add(vertigoTaggeldMapper.toDto(taggeld));
    }

    return taggeldDtoList;
  }
}
