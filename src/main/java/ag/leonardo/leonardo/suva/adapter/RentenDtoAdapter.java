/*
 * Wraps a RentenDto and exposes the Rentenberechtigte list, the combined Schaden numbers and the
 * VersicherterDto. All of them are returned as raw DTOs, not as adapters.
 */
package ag.leonardo.leonardo.suva.adapter;

import ag.leonardo.leonardo.suva.RentenDto;
import ag.leonardo.leonardo.suva.RentenberechtigteDto;
import ag.leonardo.leonardo.suva.VersicherterDto;

import java.util.List;

/**
 * Adapter-Klasse bietet den Zugriff auf das DTO.
 */
public class RentenDtoAdapter {
	private RentenDto dto;
	
	/**
	 * The DTO is fixed for the adapter's lifetime, since there is no setter.
	 */
	public RentenDtoAdapter(RentenDto dto) { this.dto = dto; }
	
	public List<RentenberechtigteDto> getRentenberechtigte() { return dto.getRentenberechtigte(); }
	public List<String> getSchadenNrKombiniert() { return dto.getSchadenNrKombiniert(); }
	public VersicherterDto getVersicherter() { return dto.getVersicherter(); }
}
