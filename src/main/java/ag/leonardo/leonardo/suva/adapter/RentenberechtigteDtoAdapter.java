/*
 * Wraps a RentenberechtigteDto and forwards the Berechtigte code, first name, birth date and the
 * RentenverlaufDto list, whose entries RentenverlaufDtoAdapter can wrap in turn.
 */
package ag.leonardo.leonardo.suva.adapter;

import ag.leonardo.leonardo.suva.RentenberechtigteDto;
import ag.leonardo.leonardo.suva.RentenverlaufDto;

import java.util.Calendar;
import java.util.List;

/**
 * Adapter-Klasse bietet den Zugriff auf das DTO.
 */
public class RentenberechtigteDtoAdapter {
	private RentenberechtigteDto dto;
	
	public RentenberechtigteDtoAdapter(RentenberechtigteDto dto) { this.dto = dto; }
	
	public Integer getBerechtigteCode() { return dto.getBerechtigteCode(); }
	public Calendar getGeburtsdatum() { return dto.getGeburtsdatum(); }
	/**
	 * The elements are raw DTOs, not adapters.
	 */
	public List<RentenverlaufDto> getRentenVerlauf() { return dto.getRentenVerlauf(); }
	public String getVorname() { return dto.getVorname(); }
}
