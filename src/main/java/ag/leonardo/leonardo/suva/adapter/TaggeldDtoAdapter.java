/*
 * Wraps a TaggeldDto and forwards its from and to dates, Kontierungs code and single ZahlungDto,
 * which ZahlungDtoAdapter can wrap.
 */
package ag.leonardo.leonardo.suva.adapter;

import ag.leonardo.leonardo.suva.TaggeldDto;
import ag.leonardo.leonardo.suva.ZahlungDto;

import java.util.Calendar;

/**
 * Adapter-Klasse bietet den Zugriff auf das DTO.
 */
public class TaggeldDtoAdapter {
	private TaggeldDto dto;
	
	public TaggeldDtoAdapter(TaggeldDto dto) { this.dto = dto; }
	
	public Calendar getAbDatum() { return dto.getAbDatum(); }
	public Calendar getBisDatum() { return dto.getBisDatum(); }
	public String getKontierungsCode() { return dto.getKontierungsCode(); }
	/**
	 * Each Taggeld entry carries one payment object, not a list.
	 */
	public ZahlungDto getZahlung() { return dto.getZahlung(); }
}
