package ifactory.leonardo.vertigo.model;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class Sumex implements VertigoKostenTooltip {
	/**
	 * The AHVN
	 */
	private String smxAhvn;
	/**
	 * The date of the fee invoice
	 */
	private String smxDatumZahlung;
	/**
	 * The date of the first treatment or the beginning
	 * of the fee agreement
	 */
	private String smxDatumErsteLeistung;
	private int smxLeistungscode;
	private BigDecimal smxBetrag;
	private String smxWaehrung;
	private String smxIvStelle;
	private SumexVersicherung smxVersicherung;
	private SumexArtGebrechen smxArtGebrechen;
	private String smxVerfuegungsnummer;
	private SumexLeistungserbringer smxLeistungserbringer;
	
	/**
	 * @param smxBetrag - the amount, stored with two decimal places
	 */
	public void setSmxBetrag(BigDecimal smxBetrag) {
		// setScale(2) without a rounding mode pads 12.5 to 12.50 but throws ArithmeticException
		// for 12.345; null is stored unchanged.
		if (smxBetrag != null)
			smxBetrag = smxBetrag.setScale(2);
		this.smxBetrag = smxBetrag;
	}

	/**
	 * Replaces the Lombok toString; smxVersicherung and smxArtGebrechen must be set, since name()
	 * is called on them.
	 */
	@Override
	public String toString() {
		return
			  "smxAhvn=" + smxAhvn
			+ ", smxDatumZahlung=" + smxDatumZahlung
			+ ", smxDatumErsteLeistung=" + smxDatumErsteLeistung
			+ ", smxLeistungscode=" + smxLeistungscode
			+ ", smxBetrag=" + smxBetrag
			+ ", smxWaehrung=" + smxWaehrung
			+ ", smxIvStelle=" + smxIvStelle
			+ ", smxVersicherung=" + smxVersicherung.name()
			+ ", smxArtGebrechen=" + smxArtGebrechen.name()
			+ ", smxVerfuegungsnummer=" + smxVerfuegungsnummer
			+ ", smxLeistungserbringer=" + smxLeistungserbringer;
	}

}
