/*
 * Wraps a HeilkostenZahlungDto and forwards amount, date and accounting code unchanged, getter for
 * getter like RegresseinnahmenDtoAdapter.
 */
package ag.leonardo.leonardo.suva.adapter;

import ag.leonardo.leonardo.suva.HeilkostenZahlungDto;

import java.math.BigDecimal;
import java.util.Calendar;

/**
 * Adapter-Klasse bietet den Zugriff auf das DTO.
 */
public class HeilkostenZahlungDtoAdapter {
	private HeilkostenZahlungDto dto;
	
	public HeilkostenZahlungDtoAdapter(HeilkostenZahlungDto dto) { this.dto = dto; }
	
	/**
	 * BigDecimal keeps the amount exact, and nothing is rounded or converted here.
	 */
	public BigDecimal getBetrag() { return dto.getBetrag(); }
	public Calendar getDatum() { return dto.getDatum(); }
	public String getKontierungsCode() { return dto.getKontierungsCode(); }
}
