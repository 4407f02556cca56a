/*
 * Wraps a RentenverlaufDto and forwards its Leistungsart and its Rentenperiode list.
 */
package ag.leonardo.leonardo.suva.adapter;

import ag.leonardo.leonardo.suva.RentenperiodeDto;
import ag.leonardo.leonardo.suva.RentenverlaufDto;

import java.util.List;

/**
 * Adapter-Klasse bietet den Zugriff auf das DTO.
 */
public class RentenverlaufDtoAdapter {
	private RentenverlaufDto dto;
	
	public RentenverlaufDtoAdapter(RentenverlaufDto dto) { this.dto = dto; }
	
	public Integer getLeistungsart() { return dto.getLeistungsart(); }
	public List<RentenperiodeDto> getRentenperiode() { return dto.getRentenperiode(); }
	/**
	 * Only this adapter and UnfallDatenDtoAdapter also hand back the wrapped DTO itself, for
	 * callers that need the whole object.
	 */
	public RentenverlaufDto getDto() { return dto; }
}
