/*
 * Wraps a ZahlungDto and forwards its amount and date; TaggeldDtoAdapter.getZahlung yields the DTO
 * it takes.
 */
package ag.leonardo.leonardo.suva.adapter;

import ag.leonardo.leonardo.suva.ZahlungDto;

import java.math.BigDecimal;
import java.util.Calendar;

/**
 * Adapter-Klasse bietet den Zugriff auf das DTO.
 */
public class ZahlungDtoAdapter {
	private ZahlungDto dto;
	
	public ZahlungDtoAdapter(ZahlungDto dto) { this.dto = dto; }
	
	public BigDecimal getBetrag() { return dto.getBetrag(); }
	public Calendar getDatum() { return dto.getDatum(); }
}
