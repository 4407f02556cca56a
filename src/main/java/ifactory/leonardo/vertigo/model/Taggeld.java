/*
 * Carries one daily-allowance record: identifiers, the message content, allowance kind, day count,
 * daily rate, period total, period start and end dates as strings, and a numeric fund number. The
 * two money setters fix the scale; Lombok supplies everything else.
 */
package ifactory.leonardo.vertigo.model;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class Taggeld implements VertigoKostenTooltip {
	private String tgAhvn;
	private String tgVerfuegungsnummer;
	private TaggeldMeldungsinhalt tgMeldungsinhalt;
	private String tgArtTaggeld;
	/**
	 * Boxed, so it may stay null when unset.
	 */
	private Integer tgAnzahlTage;
	private BigDecimal tgTagesansatzChf;
	private BigDecimal tgBetragTotalChf;
	private String tgDatumBeginnPeriode;
	private String tgDatumEndePeriode;
	private Long tgAusgleichskasse;
	
	/**
	 * @param tgTagesansatzChf - the daily fee
	 */
	public void setTgTagesansatzChf(BigDecimal tgTagesansatzChf) {
		// setScale(2) with no rounding mode pads 12.3 to 12.30 but throws ArithmeticException for
		// 12.345; null is stored unchanged.
		if (tgTagesansatzChf != null)
			tgTagesansatzChf = tgTagesansatzChf.setScale(2);
		this.tgTagesansatzChf = tgTagesansatzChf;
	}
	/**
	 * @param tgBetragTotalChf - the total fee to be paid out for the period
	 */
	public void setTgBetragTotalChf(BigDecimal tgBetragTotalChf) {
		// Same scaling as the daily rate; the total is taken as given, never derived from days
		// times rate.
		if (tgBetragTotalChf != null)
			tgBetragTotalChf = tgBetragTotalChf.setScale(2);
		this.tgBetragTotalChf = tgBetragTotalChf;
	}

	@Override
	public String toString() {
		// tgMeldungsinhalt.name() needs that field set, otherwise printing throws
		// NullPointerException.
		return
			  "tgAhvn=" + tgAhvn
			+ ", tgVerfuegungsnummer=" + tgVerfuegungsnummer
			+ ", tgMeldungsinhalt=" + tgMeldungsinhalt.name()
			+ ", tgArtTaggeld=" + tgArtTaggeld
			+ ", tgAnzahlTage=" + tgAnzahlTage
			+ ", tgTagesansatzChf=" + tgTagesansatzChf
			+ ", tgBetragTotalChf=" + tgBetragTotalChf
			+ ", tgDatumBeginnPeriode=" + tgDatumBeginnPeriode
			+ ", tgDatumEndePeriode=" + tgDatumEndePeriode
			+ ", tgAusgleichskasse=" + tgAusgleichskasse;
	}

}
