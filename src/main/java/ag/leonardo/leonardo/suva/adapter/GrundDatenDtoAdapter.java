/*
 * Wraps a GrundDatenDto and forwards the person's birth, death and accident dates plus name, first
 * name and sex, each exactly as the DTO returns it.
 */
package ag.leonardo.leonardo.suva.adapter;

import ag.leonardo.leonardo.suva.GrundDatenDto;

import java.util.Calendar;

/**
 * Adapter-Klasse bietet den Zugriff auf das DTO.
 */
public class GrundDatenDtoAdapter {
	private GrundDatenDto dto;
	
	/**
	 * Every getter dereferences dto, so it must be non-null before the first call.
	 */
	public GrundDatenDtoAdapter(GrundDatenDto dto) { this.dto = dto; }
	
	public Calendar getGeburtsDatum() { return dto.getGeburtsDatum(); }
	public String getGeschlecht() { return dto.getGeschlecht(); }
	public String getName() { return dto.getName(); }
	public Calendar getTodesfallDatum() { return dto.getTodesfallDatum(); }
	public Calendar getUnfallDatum() { return dto.getUnfallDatum(); }
	public String getVorname() { return dto.getVorname(); }
}
