package ifactory.leonardo.vertigo.mapper;

import ifactory.leonardo.vertigo.ArtTaggeld;
import ifactory.leonardo.vertigo.TaggeldDto;
import ifactory.leonardo.vertigo.model.Taggeld;

import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.Mappings;
import org.mapstruct.factory.Mappers;

/**
 * Utilisation of MapStruct
 * 
 * Converts a Vertigo Taggeld entity to a TaggeldDto pojo.
 * "source" indicates the field in the input class and "target" the target
 * field in the result class.
 */
@Mapper(uses = VertigoDateConverter.class)
public interface VertigoTaggeldMapper {
	VertigoTaggeldMapper INSTANCE = Mappers.getMapper(VertigoTaggeldMapper.class);

	@Mappings({
			// Dates in dd.MM.yyyy format. Blank or invalid values become null instead of failing
			// the whole mapping.
			@Mapping(source = "tgDatumBeginnPeriode", target = "von", qualifiedByName = "parseDateSafely"),
			@Mapping(source = "tgDatumEndePeriode", target = "bis", qualifiedByName = "parseDateSafely"),
			@Mapping(source = "tgAnzahlTage", target = "tage"),
			@Mapping(source = "tgTagesansatzChf", target = "ansatz"),
			@Mapping(source = "tgBetragTotalChf", target = "total"),
			@Mapping(source = "tgArtTaggeld", target = "artTaggeld")})
	TaggeldDto toDto(Taggeld taggeld);

	/**
	 * Converts a Vertigo XML value to the ArtTaggeld enum.
	 * Called implicitly by MapStruct when mapping the artTaggeld field.
	 */
	default ArtTaggeld toArtTaggeld(String xmlValue) {
		// MapStruct picks this method for String to ArtTaggeld by its signature, with no qualifier
		// needed.
		return ArtTaggeld.fromXmlValue(xmlValue);
	}
}
