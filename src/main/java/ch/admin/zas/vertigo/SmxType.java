/*
 * Holds one smx record of the sumex section as a field-mapped JAXB bean, and its propOrder list
 * fixes the order of its ten elements. Two fields use the enums SumexVersicherungType and
 * SumexArtGebrechenType, whose @XmlEnum mappings convert the element text. Another field nests a
 * SumexLeistungserbringerType element. The accessors pass values through with no validation.
 */
package ch.admin.zas.vertigo;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigDecimal;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "smx_Type", propOrder = {
    "smxAhvn",
    "smxDatumZahlung",
    "smxDatumErsteLeistung",
    "smxLeistungscode",
    "smxBetragChf",
    "smxIvStelle",
    "smxVersicherung",
    "smxArtGebrechen",
    "smxVerfuegungsnummer",
    "smxLeistungserbringer"
})
public class SmxType {

    // RenteType and RequestBsvType hold their ahvn values as long, but this one is a String, so
    // leading zeros or separators survive a round trip.
    @XmlElement(name = "smx_ahvn", required = true)
    protected String smxAhvn;
    // Dates are kept as unparsed strings in whatever format the XML carries.
    @XmlElement(name = "smx_datum_zahlung", required = true)
    protected String smxDatumZahlung;
    @XmlElement(name = "smx_datum_erste_leistung", required = true)
    protected String smxDatumErsteLeistung;
    // Primitive int, written as 0 when never set.
    @XmlElement(name = "smx_leistungscode")
    protected int smxLeistungscode;
    // BigDecimal keeps the exact decimal from the XML with no floating-point rounding; for
    // example, 120.50 stays 120.50 with scale 2.
    @XmlElement(name = "smx_betrag_chf", required = true)
    protected BigDecimal smxBetragChf;
    @XmlElement(name = "smx_iv_stelle", required = true)
    protected String smxIvStelle;
    // Mapped through the @XmlEnum on SumexVersicherungType, so the element text is IV, the name of
    // its single constant.
    @XmlElement(name = "smx_versicherung", required = true)
    protected SumexVersicherungType smxVersicherung;
    // Mapped through SumexArtGebrechenType, whose @XmlEnumValue strings appear in the XML rather
    // than the constant names; for example, GEBURTSGEBRECHEN is written as Geburtsgebrechen.
    @XmlElement(name = "smx_art_gebrechen", required = true)
    protected SumexArtGebrechenType smxArtGebrechen;
    @XmlElement(name = "smx_verfuegungsnummer", required = true)
    protected String smxVerfuegungsnummer;
    // Nested complex element. It is null when never set, and then the whole smx_leistungserbringer
    // element is left out.
    @XmlElement(name = "smx_leistungserbringer", required = true)
    protected SumexLeistungserbringerType smxLeistungserbringer;

    public String getSmxAhvn() {
        return smxAhvn;
    }

    public void setSmxAhvn(String value) {
        this.smxAhvn = value;
    }

    public String getSmxDatumZahlung() {
        return smxDatumZahlung;
    }

    public void setSmxDatumZahlung(String value) {
        this.smxDatumZahlung = value;
    }

    public String getSmxDatumErsteLeistung() {
        return smxDatumErsteLeistung;
    }

    public void setSmxDatumErsteLeistung(String value) {
        this.smxDatumErsteLeistung = value;
    }

    public int getSmxLeistungscode() {
        return smxLeistungscode;
    }

    public void setSmxLeistungscode(int value) {
        this.smxLeistungscode = value;
    }

    public BigDecimal getSmxBetragChf() {
        return smxBetragChf;
    }

    public void setSmxBetragChf(BigDecimal value) {
        this.smxBetragChf = value;
    }

    public String getSmxIvStelle() {
        return smxIvStelle;
    }

    public void setSmxIvStelle(String value) {
        this.smxIvStelle = value;
    }

    public SumexVersicherungType getSmxVersicherung() {
        return smxVersicherung;
    }

    public void setSmxVersicherung(SumexVersicherungType value) {
        this.smxVersicherung = value;
    }

    public SumexArtGebrechenType getSmxArtGebrechen() {
        return smxArtGebrechen;
    }

    public void setSmxArtGebrechen(SumexArtGebrechenType value) {
        this.smxArtGebrechen = value;
    }

    public String getSmxVerfuegungsnummer() {
        return smxVerfuegungsnummer;
    }

    public void setSmxVerfuegungsnummer(String value) {
        this.smxVerfuegungsnummer = value;
    }

    public SumexLeistungserbringerType getSmxLeistungserbringer() {
        return smxLeistungserbringer;
    }

    public void setSmxLeistungserbringer(SumexLeistungserbringerType value) {
        this.smxLeistungserbringer = value;
    }

}
