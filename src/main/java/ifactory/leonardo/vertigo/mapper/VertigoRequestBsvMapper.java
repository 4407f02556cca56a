package ifactory.leonardo.vertigo.mapper;

import ifactory.leonardo.vertigo.GrunddatenDto;
import ifactory.leonardo.vertigo.KostenerstattungDto;
import ifactory.leonardo.vertigo.PersonDataComparator;
import ifactory.leonardo.vertigo.PersonDto;
import ifactory.leonardo.vertigo.RentenDto;
import ifactory.leonardo.vertigo.ZasDaten;
import ifactory.leonardo.vertigo.model.Rente;
import ifactory.leonardo.vertigo.model.RequestBsv;
import ifactory.leonardo.vertigo.model.Sumex;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.Mappings;
import org.mapstruct.Named;
import org.mapstruct.factory.Mappers;

/**
 * Utilisation of MapStruct
 * 
 * Conversion des donnees Vertigo en pojos Dto
 * 
 */
@Mapper(uses = { VertigoTaggeldMapper.class, VertigoRenteMapper.class, VertigoSumexMapper.class })
public interface VertigoRequestBsvMapper {
  VertigoRequestBsvMapper INSTANCE = Mappers.getMapper(VertigoRequestBsvMapper.class);

  @Mappings({ @Mapping(source = "ahvnInputBsv", target = "ahvNummer"),
              @Mapping(source = "sumex", target = "kostenerstattungen", qualifiedByName = "sortedSumex"),
              @Mapping(source = "requestBsv", target = "grunddaten", qualifiedByName = "toGrunddaten"),
              @Mapping(source = "renten", target = "renten", qualifiedByName = "mapRenten"),
              @Mapping(source = "taggelder", target = "taggelder") })
  ZasDaten requestBsvToZasDaten(RequestBsv requestBsv);

  //
  // Des methodes auxiliaires pour ne pas trop compliquer le processus
  //

  @Named("sortedSumex")
  default List<KostenerstattungDto> sortedSumex(List<Sumex> sumex) {
    if (sumex == null) {
      return null;
    }

    // Sorted ascending by smxLeistungscode. The sort is stable, so equal codes keep their input
    // order. Unlike mapRenten, a null list stays null.
    return sumex.stream().sorted(Comparator.comparingInt(Sumex::getSmxLeistungscode))
                .map(VertigoSumexMapper.INSTANCE::toKostenerstattungDto).collect(Collectors.toList());
  }

  // A null list becomes an empty list.
  @Named("mapRenten")
  default List<RentenDto> mapRenten(List<Rente> renten) {
    // A partir d'une liste de perioden, on en construit une autre par
    // personne/type
    return VertigoRenteMapper.INSTANCE.toRentenDtoList(renten);
  }

  /**
   * Convertir en bloc les donnees du requestBsv nous nous servons de methodes
   * existantes pour la conversion des composants individuels.
   */
  @Named("toGrunddaten")
  default GrunddatenDto toGrunddaten(RequestBsv requestBsv) {
    // requestBsv must not be null here. The renten are grouped again, independently of the renten
    // field of ZasDaten.
    GrunddatenDto grunddaten = VertigoVersichertenregisterMapper.INSTANCE.toGrunddatenDto(requestBsv.getVersichertenregister());

    // Ensuite il faut trouver les partenaires et les enfants dans
    // les rentes
    List<RentenDto> rentenDtos = VertigoRenteMapper.INSTANCE.toRentenDtoList(requestBsv.getRenten());
    // Partner types overwrite each other, so the last matching group in list order becomes the
    // partner. Every Kinder or Waisen group adds a person, so one child with both types is added
    // twice.
    for (RentenDto rente : rentenDtos) {
      if (rente.getTyp() == null) {
        continue;
      }
      PersonDto person = rente.getPerson();
      switch (rente.getTyp()) {
        case ZUSATZ_RENTE:
        case WITWEN_RENTE:
        case WITWER_RENTE:
          grunddaten.setPartner(person);
          break;
        case KINDER_RENTE:
        case WAISEN_RENTE:
          // getKinder must return a non-null, modifiable list.
          grunddaten.getKinder().add(person);
          break;
        // On ne fait rien pour les autres types
        default:
          break;
      }
    }

    // Trier les enfants
    grunddaten.getKinder().sort(new PersonDataComparator());

    return grunddaten;
  }

}
