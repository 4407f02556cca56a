/*
 * Wraps a VersicherterDto and forwards the insured person's earnings as a BigDecimal and their
 * RentenverlaufDto list.
 */
package ag.leonardo.leonardo.suva.adapter;

import ag.leonardo.leonardo.suva.RentenverlaufDto;
import ag.leonardo.leonardo.suva.VersicherterDto;

import java.math.BigDecimal;
import java.util.List;

/**
 * Adapter-Klasse bietet den Zugriff auf das DTO.
 */
public class VersicherterDtoAdapter {
	private VersicherterDto dto;
	
	public VersicherterDtoAdapter(VersicherterDto dto) { this.dto = dto; }
	
	/**
	 * The elements are raw DTOs; RentenverlaufDtoAdapter wraps one at a time.
	 */
	public List<RentenverlaufDto> getRentenverlauf() { return dto.getRentenverlauf(); }
	public BigDecimal getVerdienst() { return dto.getVerdienst(); }
}
