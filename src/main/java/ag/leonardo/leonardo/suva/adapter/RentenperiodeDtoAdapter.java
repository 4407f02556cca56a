/*
 * Wraps a RentenperiodeDto and forwards one period's start and end dates, amount, percentage claim
 * and Komplementaerrenten code, all unchanged.
 */
package ag.leonardo.leonardo.suva.adapter;

import ag.leonardo.leonardo.suva.RentenperiodeDto;

import java.math.BigDecimal;
import java.util.Calendar;

/**
 * Adapter-Klasse bietet den Zugriff auf das DTO.
 */
public class RentenperiodeDtoAdapter {
	private RentenperiodeDto dto;
	
	public RentenperiodeDtoAdapter(RentenperiodeDto dto) { this.dto = dto; }
	
	public BigDecimal getBetrag() { return dto.getBetrag(); }
	public String getKomplementaerrentenCode() { return dto.getKomplementaerrentenCode(); }
	public Calendar getPeriodeAbDatum() { return dto.getPeriodeAbDatum(); }
	public Calendar getPeriodeBisDatum() { return dto.getPeriodeBisDatum(); }
	/**
	 * Returned as stored in the DTO; no scaling between fraction and percent happens here.
	 */
	public BigDecimal getProzentanspruch() { return dto.getProzentanspruch(); }
}
