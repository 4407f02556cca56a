/*
 * Wraps the top-level UnfallDatenDto and forwards the Schaden number plus three sub-DTOs for base
 * data, pensions and accident. Each sub-DTO has a matching adapter in this package.
 */
package ag.leonardo.leonardo.suva.adapter;

import ag.leonardo.leonardo.suva.GrundDatenDto;
import ag.leonardo.leonardo.suva.RentenDto;
import ag.leonardo.leonardo.suva.UnfallDatenDto;
import ag.leonardo.leonardo.suva.UnfallDto;

/**
 * Adapter-Klasse bietet den Zugriff auf das DTO.
 */
public class UnfallDatenDtoAdapter {
	private UnfallDatenDto dto;
	
	public UnfallDatenDtoAdapter(UnfallDatenDto dto) { this.dto = dto; }
	
	public GrundDatenDto getGrunddaten() { return dto.getGrunddaten(); }
	public RentenDto getRenten() { return dto.getRenten(); }
	public String getSchadenNr() { return dto.getSchadenNr(); }
	public UnfallDto getUnfall() { return dto.getUnfall(); }
	/**
	 * Returns the wrapped DTO itself for callers that need the whole object.
	 */
	public UnfallDatenDto getDto() { return dto; }
}
