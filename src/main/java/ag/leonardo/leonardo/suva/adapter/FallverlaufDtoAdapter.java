/*
 * Wraps one FallverlaufDto and forwards its start date and Arbeitsunfaehigkeit value unchanged.
 */
package ag.leonardo.leonardo.suva.adapter;

import ag.leonardo.leonardo.suva.FallverlaufDto;

import java.math.BigDecimal;
import java.util.Calendar;

/**
 * Adapter-Klasse bietet den Zugriff auf das DTO.
 */
public class FallverlaufDtoAdapter {
	private FallverlaufDto dto;
	
	public FallverlaufDtoAdapter(FallverlaufDto dto) { this.dto = dto; }
	
	public Calendar getAbDatum() { return dto.getAbDatum(); }
	/**
	 * Returned as is. ArbeitgeberWrapper calls floatValue on this value, so a null here makes that
	 * call fail.
	 */
	public BigDecimal getArbeitsunfaehigkeit() { return dto.getArbeitsunfaehigkeit(); }
}
