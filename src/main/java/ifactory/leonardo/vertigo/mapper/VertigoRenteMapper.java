package ifactory.leonardo.vertigo.mapper;

import com.calbetra.util.IFAlert;

import ifactory.leonardo.gui.LocaleAttributes;
import ifactory.leonardo.vertigo.RentenDto;
import ifactory.leonardo.vertigo.RentenPeriodeDto;
import ifactory.leonardo.vertigo.Sex;
import ifactory.leonardo.vertigo.VertigoConstants;
import ifactory.leonardo.vertigo.model.Rente;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.Mappings;
import org.mapstruct.Named;
import org.mapstruct.factory.Mappers;

/**
 * Utilisation of MapStruct
 * 
 * Converts Vertigo Rente entities to RentenDto and RentenPeriodeDto pojos.
 * "source" indicates the field in the input class and "target" the target
 * field in the result class; target fields without a source are ignored
 * (e.g. "index", "perioden").
 */
@Mapper(uses = VertigoDateConverter.class)
public interface VertigoRenteMapper {
    /**
     * Mappers.getMapper loads the implementation class named after the interface with an Impl
     * suffix.
     */
    VertigoRenteMapper INSTANCE = Mappers.getMapper(VertigoRenteMapper.class);

    @Mappings({
	    @Mapping(source = "rrAnspruchsbeginn", target = "von"),
	    @Mapping(source = "rrAnspruchsende", target = "bis"),
	    @Mapping(source = "rrBetragChf", target = "ansatz", qualifiedByName = "parseCurrencyToFloat"),
	    @Mapping(source = "rrInvaliditaetsgrad", target = "invalidProzent", qualifiedByName = "blankToNull") })
    RentenPeriodeDto toRentenPeriodeDto(Rente rente);

    @Mappings({ @Mapping(source = "rrName", target = "person.name"),
	    @Mapping(source = "rrVorname", target = "person.vorname"),
	    @Mapping(source = "rrGeburtsdatum", target = "person.birthdate", qualifiedByName = "parseDateSafely"),
	    @Mapping(source = "rrGeschlecht", target = "person.sex"),
	    @Mapping(source = "rrAhvn", target = "person.ahvNumber", defaultValue = "0L"),
	    @Mapping(source = "rrLeistungsart", target = "typ", qualifiedByName = "leistungsartToRentenType"),
	    @Mapping(target = "index", ignore = true),
	    @Mapping(target = "perioden", ignore = true) })
    RentenDto toRentenDto(Rente rente);

    /**
     * Groups the Vertigo rows by person and rente type; each row becomes a
     * period of the corresponding RentenDto.
     */
    default List<RentenDto> toRentenDtoList(List<Rente> renten) {
	// A null input yields an empty list, never null.
	if (renten == null) {
	    return new ArrayList<>();
	}

	// LinkedHashMap keeps the groups in the order of their first row. The key joins name, vorname
	// and type without a separator. For example "A" + "B" + ALTERS_RENTE gives "ABALTERS_RENTE",
	// and a null type adds the text "null".
	Map<String, RentenDto> rentenByPerson = new LinkedHashMap<>();
	for (Rente rente : renten) {
	    String key = rente.getRrName() + rente.getRrVorname()
		    + leistungsartToRentenType(rente.getRrLeistungsart());
	    // Person data and typ come from the first row of each group; later rows only add a period.
	    RentenDto dto = rentenByPerson.computeIfAbsent(key, k -> toRentenDto(rente));
	    dto.addPeriode(toRentenPeriodeDto(rente));
	}

	return new ArrayList<>(rentenByPerson.values());
    }

    /**
     * Converts a Vertigo sex code to the Sex enum.
     * Called implicitly by MapStruct when mapping sex fields.
     */
    default Sex toSex(Short vertigoCode) {
	return Sex.fromVertigoCode(vertigoCode);
    }

    /**
     * Maps a Vertigo Leistungsart code to the rente type, or null if unknown.
     * Also used directly from normal java.
     */
    @Named("leistungsartToRentenType")
    default RentenDto.RENTEN_TYPE leistungsartToRentenType(Short leistungsart) {
	if (leistungsart == null) {
	    return null;
	}
	// The first matching list wins, so a code contained in several lists maps to the type checked
	// earliest. WITWER_RENTE is never returned here.
	if (VertigoConstants.altersrenteCodeList.contains(leistungsart))
	    return RentenDto.RENTEN_TYPE.ALTERS_RENTE;
	if (VertigoConstants.invalidenrenteCodeList.contains(leistungsart))
	    return RentenDto.RENTEN_TYPE.INVALIDEN_RENTE;
	if (VertigoConstants.hilflosenrenteCodeList.contains(leistungsart))
	    return RentenDto.RENTEN_TYPE.HILFLOSEN_RENTE;
	if (VertigoConstants.kinderRenteCodeList.contains(leistungsart))
	    return RentenDto.RENTEN_TYPE.KINDER_RENTE;
	if (VertigoConstants.waisenRenteCodeList.contains(leistungsart))
	    return RentenDto.RENTEN_TYPE.WAISEN_RENTE;
	if (VertigoConstants.zusatzRenteCodeList.contains(leistungsart))
	    return RentenDto.RENTEN_TYPE.ZUSATZ_RENTE;
	if (VertigoConstants.witweRenteCodeList.contains(leistungsart))
	    return RentenDto.RENTEN_TYPE.WITWEN_RENTE;

	return null;
    }

    /**
     * Parses Vertigo's currency string to Float using the locale settings.
     */
    @Named("parseCurrencyToFloat")
    default Float parseCurrencyToFloat(String value) {
	// Null or blank gives null. A parse failure is logged and also gives null.
	if (value == null || value.isBlank()) {
	    return null;
	}
	try {
	    return LocaleAttributes.parseFloat(value).floatValue();
	} catch (ParseException e) {
	    IFAlert.logError(e);
	    return null;
	}
    }

    /**
     * Parses a String to Integer; a blank String becomes null.
     * Used for fields like rrInvaliditaetsgrad that may be empty in Vertigo data.
     */
    @Named("blankToNull")
    default Integer blankStringToNull(String value) {
	if (value == null || value.isBlank()) {
	    return null;
	}

	// Text that is not a plain integer, including digits with surrounding spaces, throws
	// NumberFormatException to the caller.
	return Integer.parseInt(value);
    }
}
