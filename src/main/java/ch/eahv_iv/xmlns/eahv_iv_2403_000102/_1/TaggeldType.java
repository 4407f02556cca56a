package ch.eahv_iv.xmlns.eahv_iv_2403_000102._1;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigDecimal;

/**
 * Details Taggeld
 * 
 * <p>Java class for Taggeld_Type complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Taggeld_Type", propOrder = {
    "tgAhvn",
    "tgVerfuegungsnummer",
    "tgMeldungsinhalt",
    "tgArtTaggeld",
    "tgAnzahlTage",
    "tgTagesansatzChf",
    "tgBetragTotalChf",
    "tgDatumBeginnPeriode",
    "tgDatumEndePeriode",
    "tgAusgleichskasse"
})
public class TaggeldType {

    // The insured number is a String here but a Long in VersichertenregisterType, so moving values
    // between the two needs an explicit conversion.
    @XmlElement(name = "tg_ahvn", required = true)
    protected String tgAhvn;
    @XmlElement(name = "tg_verfuegungsnummer", required = true)
    protected String tgVerfuegungsnummer;
    @XmlElement(name = "tg_meldungsinhalt", required = true)
    protected TaggeldMeldungsinhaltType tgMeldungsinhalt;
    @XmlElement(name = "tg_art_taggeld", required = true)
    protected String tgArtTaggeld;
    // A primitive int with no required flag. An absent element reads as 0 and the value is always
    // written out, so "no days" and "missing" look the same.
    @XmlElement(name = "tg_anzahl_tage")
    protected int tgAnzahlTage;
    // BigDecimal keeps the scale as given, e.g. 123.50 keeps two decimals. Compare amounts with
    // compareTo, since 123.5 and 123.50 are not equal under equals.
    @XmlElement(name = "tg_tagesansatz_chf", required = true)
    protected BigDecimal tgTagesansatzChf;
    // The total is stored as set. This class derives nothing from days and daily rate, e.g. 10
    // days at 123.50 would be 1235.00, and that value has to be supplied by the caller.
    @XmlElement(name = "tg_betrag_total_chf", required = true)
    protected BigDecimal tgBetragTotalChf;
    // The period dates are plain strings, so no date format is parsed or checked here. The start
    // is not compared with the end.
    @XmlElement(name = "tg_datum_beginn_periode", required = true)
    protected String tgDatumBeginnPeriode;
    @XmlElement(name = "tg_datum_ende_periode", required = true)
    protected String tgDatumEndePeriode;
    // A primitive long. A missing element unmarshals as 0, and the value is always marshalled,
    // even when never set.
    @XmlElement(name = "tg_ausgleichskasse")
    protected long tgAusgleichskasse;

    /**
     * Versichertennummer (AHVN)
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTgAhvn() {
        return tgAhvn;
    }

    /**
     * Sets the value of the tgAhvn property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTgAhvn(String value) {
        this.tgAhvn = value;
    }

    /**
     * Verfuegungsnummer
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTgVerfuegungsnummer() {
        return tgVerfuegungsnummer;
    }

    /**
     * Sets the value of the tgVerfuegungsnummer property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTgVerfuegungsnummer(String value) {
        this.tgVerfuegungsnummer = value;
    }

    /**
     * Art der Meldung im Detailbild Taggeld
     * 
     * @return
     *     possible object is
     *     {@link TaggeldMeldungsinhaltType }
     *     
     */
    public TaggeldMeldungsinhaltType getTgMeldungsinhalt() {
        return tgMeldungsinhalt;
    }

    /**
     * Sets the value of the tgMeldungsinhalt property.
     * 
     * @param value
     *     allowed object is
     *     {@link TaggeldMeldungsinhaltType }
     *     
     */
    public void setTgMeldungsinhalt(TaggeldMeldungsinhaltType value) {
        this.tgMeldungsinhalt = value;
    }

    /**
     * Art Taggeld
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTgArtTaggeld() {
        return tgArtTaggeld;
    }

    /**
     * Sets the value of the tgArtTaggeld property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTgArtTaggeld(String value) {
        this.tgArtTaggeld = value;
    }

    /**
     * Gets the value of the tgAnzahlTage property.
     * 
     */
    public int getTgAnzahlTage() {
        return tgAnzahlTage;
    }

    /**
     * Sets the value of the tgAnzahlTage property.
     * 
     */
    public void setTgAnzahlTage(int value) {
        this.tgAnzahlTage = value;
    }

    /**
     * Tagesansatz in CHF
     * 
     * @return
     *     possible object is
     *     {@link BigDecimal }
     *     
     */
    public BigDecimal getTgTagesansatzChf() {
        return tgTagesansatzChf;
    }

    /**
     * Sets the value of the tgTagesansatzChf property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigDecimal }
     *     
     */
    public void setTgTagesansatzChf(BigDecimal value) {
        this.tgTagesansatzChf = value;
    }

    /**
     * Total Betrag in CHF
     * 
     * @return
     *     possible object is
     *     {@link BigDecimal }
     *     
     */
    public BigDecimal getTgBetragTotalChf() {
        return tgBetragTotalChf;
    }

    /**
     * Sets the value of the tgBetragTotalChf property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigDecimal }
     *     
     */
    public void setTgBetragTotalChf(BigDecimal value) {
        this.tgBetragTotalChf = value;
    }

    /**
     * Beginn Periode
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTgDatumBeginnPeriode() {
        return tgDatumBeginnPeriode;
    }

    /**
     * Sets the value of the tgDatumBeginnPeriode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTgDatumBeginnPeriode(String value) {
        this.tgDatumBeginnPeriode = value;
    }

    /**
     * Ende Periode
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTgDatumEndePeriode() {
        return tgDatumEndePeriode;
    }

    /**
     * Sets the value of the tgDatumEndePeriode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTgDatumEndePeriode(String value) {
        this.tgDatumEndePeriode = value;
    }

    /**
     * Gets the value of the tgAusgleichskasse property.
     * 
     */
    public long getTgAusgleichskasse() {
        return tgAusgleichskasse;
    }

    /**
     * Sets the value of the tgAusgleichskasse property.
     * 
     */
    public void setTgAusgleichskasse(long value) {
        this.tgAusgleichskasse = value;
    }

}
