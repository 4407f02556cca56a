package ifactory.leonardo.vertigo.mapper;

import ifactory.leonardo.vertigo.GrunddatenDto;
import ifactory.leonardo.vertigo.Sex;
import ifactory.leonardo.vertigo.Zivilstand;
import ifactory.leonardo.vertigo.model.Versichertenregister;

import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.Mappings;
import org.mapstruct.factory.Mappers;

/**
 * Utilisation of MapStruct
 * 
 * Converts the Vertigo Versichertenregister entity to a GrunddatenDto pojo.
 * 
 */
@Mapper(uses = VertigoDateConverter.class)
public interface VertigoVersichertenregisterMapper {
    /**
     * Mappers.getMapper loads the Impl class for this interface.
     */
    VertigoVersichertenregisterMapper INSTANCE = Mappers.getMapper(VertigoVersichertenregisterMapper.class);

    /**
     * Maps the person fields to the geschaedigter PersonDto of the GrunddatenDto.
     */
    @Mappings({
	    // The nested targets make MapStruct create the geschaedigter PersonDto and fill it. A null
	    // ahvnRef becomes 0L. Partner and kinder are not set here; toGrunddaten fills them from
	    // the renten.
	    @Mapping(source = "name", target = "geschaedigter.name"),
	    @Mapping(source = "vorname", target = "geschaedigter.vorname"),
	    @Mapping(source = "geburtsdatum", target = "geschaedigter.birthdate", qualifiedByName = "parseDateSafely"),
	    @Mapping(source = "geschlecht", target = "geschaedigter.sex"),
	    @Mapping(source = "ahvnRef", target = "geschaedigter.ahvNumber", defaultValue = "0L"),
	    @Mapping(source="codeZivilstand", target = "zivilstand"),
	    @Mapping(source = "refdate", target = "refdate"),
	    @Mapping(source = "comment", target = "comment") })
    GrunddatenDto toGrunddatenDto(Versichertenregister versichertenregister);

    /**
     * Converts a Vertigo sex code to the Sex enum.
     */
    default Sex toSex(Short vertigoCode) {
	// Same conversion as the one in the rente mapper; both delegate to Sex.fromVertigoCode.
	return Sex.fromVertigoCode(vertigoCode);
    }
    
    /**
     * Converts an Infostar civil status code to the Zivilstand enum.
     */
    default Zivilstand toZivilstand(Integer infostarCode) {
    	// Selected by type for codeZivilstand to zivilstand.
    	return Zivilstand.fromInfostarCode(infostarCode);
    }

}
