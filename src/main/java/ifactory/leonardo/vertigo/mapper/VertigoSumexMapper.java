package ifactory.leonardo.vertigo.mapper;

import com.calbetra.leonardo.gui.messages.VertigoMessages;

import ifactory.leonardo.vertigo.KostenerstattungDto;
import ifactory.leonardo.vertigo.VertigoUtils;
import ifactory.leonardo.vertigo.model.Sumex;

import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.Mappings;
import org.mapstruct.Named;
import org.mapstruct.factory.Mappers;

/**
 * Utilisation of MapStruct
 * 
 * Converts a Vertigo Sumex entity to a KostenerstattungDto pojo.
 * "source" indicates the field in the input class and "target" the target
 * field in the result class.
 */
@Mapper
public interface VertigoSumexMapper {
	VertigoSumexMapper INSTANCE = Mappers.getMapper(VertigoSumexMapper.class);

	@Mappings({
			// dateFormat makes MapStruct convert between date and String with the dd.MM.yyyy
			// pattern.
			@Mapping(source = "smxDatumZahlung", target = "zahlungsdatum", dateFormat = "dd.MM.yyyy"),
			@Mapping(source = "smxBetrag", target = "betrag"),
			@Mapping(source = "sumex", target = "vertigoKostenTooltip"),
			@Mapping(source = "smxLeistungscode", target = "bezeichnung", qualifiedByName = { "leistungscodeToBezeichnung" }),
			@Mapping(source = "smxWaehrung", target = "waehrung") })
	KostenerstattungDto toKostenerstattungDto(Sumex sumex);

	/**
	 * Returns the message text for a known Sumex Leistungscode, otherwise the
	 * code followed by the "unknown" text.
	 */
	@Named("leistungscodeToBezeichnung")
	default String leistungscodeToBezeichnung(int leistungscode) {
		// A known code reads the message key "sumex" plus the code, e.g. 12 gives "sumex12", and
		// the text is trimmed. An unknown code gives e.g. "12 " followed by the untrimmed unknown
		// text.
		if (VertigoUtils.isSumexLeistungscode(leistungscode)) {
			return VertigoMessages.getString("sumex"+leistungscode).trim();
		}
		else {
			return leistungscode+" "+VertigoMessages.getString("sumexUnbekannteLeistungscode");
		}
	}

}
