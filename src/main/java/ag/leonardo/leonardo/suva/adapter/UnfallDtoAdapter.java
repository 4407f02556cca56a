/*
 * Wraps an UnfallDto and forwards its four lists: employers, Heilkosten payments, Regress income
 * and Taggeld entries. Each list holds raw DTOs that the matching adapter in this package can
 * wrap.
 */
package ag.leonardo.leonardo.suva.adapter;

import ag.leonardo.leonardo.suva.ArbeitgeberDto;
import ag.leonardo.leonardo.suva.HeilkostenZahlungDto;
import ag.leonardo.leonardo.suva.RegresseinnahmenDto;
import ag.leonardo.leonardo.suva.TaggeldDto;
import ag.leonardo.leonardo.suva.UnfallDto;

import java.util.List;

/**
 * Adapter-Klasse bietet den Zugriff auf das DTO.
 */
public class UnfallDtoAdapter {
	private UnfallDto dto;
	
	public UnfallDtoAdapter(UnfallDto dto) { this.dto = dto; }
	
	/**
	 * ArbeitgeberWrapper takes one such ArbeitgeberDto in its constructor.
	 */
	public List<ArbeitgeberDto> getArbeitgeber() { return dto.getArbeitgeber(); }
	public List<HeilkostenZahlungDto> getHeilkostenZahlung() { return dto.getHeilkostenZahlung(); }
	public List<RegresseinnahmenDto> getRegresseinnahmen() { return dto.getRegresseinnahmen(); }
	public List<TaggeldDto> getTaggeld() { return dto.getTaggeld(); }
}
