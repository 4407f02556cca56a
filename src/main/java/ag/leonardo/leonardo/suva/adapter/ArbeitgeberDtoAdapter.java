/*
 * Read-only wrapper over an ArbeitgeberDto whose getters forward the employer number and the
 * Fallverlauf list unchanged.
 */
package ag.leonardo.leonardo.suva.adapter;

import ag.leonardo.leonardo.suva.ArbeitgeberDto;
import ag.leonardo.leonardo.suva.FallverlaufDto;

import java.util.List;

/**
 * Adapter-Klasse bietet den Zugriff auf das DTO.
 */
public class ArbeitgeberDtoAdapter {
	private ArbeitgeberDto dto;
	
	/**
	 * A null dto is accepted here, but then every getter call throws NullPointerException.
	 */
	public ArbeitgeberDtoAdapter(ArbeitgeberDto dto) { this.dto = dto; }
	
	public Integer getArbeitgeberNr() { return dto.getArbeitgeberNr(); }
	public List<FallverlaufDto> getFallverlauf() { return dto.getFallverlauf(); }
}
