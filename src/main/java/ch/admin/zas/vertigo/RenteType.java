/*
 * Holds one pension record as a plain JAXB bean mapped to the Rente_Type schema type. With field
 * access, JAXB reads and writes the fields directly, so the getters and setters serve Java callers
 * only and contain no checks. The propOrder list fixes the order in which the rr_ elements are
 * written.
 */
package ch.admin.zas.vertigo;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Rente_Type", propOrder = {
    "rrAhvn",
    "rrVorname",
    "rrName",
    "rrGeburtsdatum",
    "rrFehlercodeGeburtsdatum",
    "rrGeschlecht",
    "rrAhvn1",
    "rrAhvn2",
    "rrLeistungsart",
    "rrInvaliditaetsgrad",
    "rrRentenanteil",
    "rrDjeChf",
    "rrSkala",
    "rrBetragChf",
    "rrAnspruchsbeginn",
    "rrAnspruchsende",
    "rrAk",
    "rrIvStelle"
})
public class RenteType {

    // Primitive long: an unset value is 0 and is still written as <rr_ahvn>0</rr_ahvn>, because a
    // primitive can never be null and so cannot be left out.
    @XmlElement(name = "rr_ahvn")
    protected long rrAhvn;
    // The required flag describes the schema only. When marshalling without schema validation,
    // JAXB does not reject a null here; it just leaves the element out.
    @XmlElement(name = "rr_vorname", required = true)
    protected String rrVorname;
    @XmlElement(name = "rr_name", required = true)
    protected String rrName;
    @XmlElement(name = "rr_geburtsdatum")
    protected String rrGeburtsdatum;
    // Wrapper Short rather than short, so a missing element unmarshals to null and a null value is
    // left out on output; rrGeschlecht behaves the same way.
    @XmlElement(name = "rr_fehlercode_geburtsdatum")
    protected Short rrFehlercodeGeburtsdatum;
    @XmlElement(name = "rr_geschlecht")
    protected Short rrGeschlecht;
    @XmlElement(name = "rr_ahvn1")
    protected String rrAhvn1;
    @XmlElement(name = "rr_ahvn2")
    protected String rrAhvn2;
    // Unlike the two Short fields above, this is a primitive that defaults to 0, so it is always
    // written even when never set.
    @XmlElement(name = "rr_leistungsart")
    protected short rrLeistungsart;
    @XmlElement(name = "rr_invaliditaetsgrad", required = true)
    protected String rrInvaliditaetsgrad;
    @XmlElement(name = "rr_rentenanteil", required = true)
    protected String rrRentenanteil;
    // This field and the ones after it up to rrAnspruchsbeginn are typed String, so the element
    // text passes through unchanged. No numeric parsing, rounding or locale formatting happens in
    // this class, and a value such as 1234.50 keeps its trailing zero.
    @XmlElement(name = "rr_dje_chf", required = true)
    protected String rrDjeChf;
    @XmlElement(name = "rr_skala", required = true)
    protected String rrSkala;
    @XmlElement(name = "rr_betrag_chf", required = true)
    protected String rrBetragChf;
    // Both date fields are plain strings. Nothing checks their format or that this value comes
    // before rr_anspruchsende, which is optional and left out when null.
    @XmlElement(name = "rr_anspruchsbeginn", required = true)
    protected String rrAnspruchsbeginn;
    @XmlElement(name = "rr_anspruchsende")
    protected String rrAnspruchsende;
    // Another primitive long that defaults to 0 and is always marshalled.
    @XmlElement(name = "rr_ak")
    protected long rrAk;
    @XmlElement(name = "rr_iv_stelle", required = true)
    protected String rrIvStelle;

    public long getRrAhvn() {
        return rrAhvn;
    }

    public void setRrAhvn(long value) {
        this.rrAhvn = value;
    }

    public String getRrVorname() {
        return rrVorname;
    }

    public void setRrVorname(String value) {
        this.rrVorname = value;
    }

    public String getRrName() {
        return rrName;
    }

    public void setRrName(String value) {
        this.rrName = value;
    }

    public String getRrGeburtsdatum() {
        return rrGeburtsdatum;
    }

    public void setRrGeburtsdatum(String value) {
        this.rrGeburtsdatum = value;
    }

    public Short getRrFehlercodeGeburtsdatum() {
        return rrFehlercodeGeburtsdatum;
    }

    public void setRrFehlercodeGeburtsdatum(Short value) {
        this.rrFehlercodeGeburtsdatum = value;
    }

    public Short getRrGeschlecht() {
        return rrGeschlecht;
    }

    public void setRrGeschlecht(Short value) {
        this.rrGeschlecht = value;
    }

    public String getRrAhvn1() {
        return rrAhvn1;
    }

    public void setRrAhvn1(String value) {
        this.rrAhvn1 = value;
    }

    public String getRrAhvn2() {
        return rrAhvn2;
    }

    public void setRrAhvn2(String value) {
        this.rrAhvn2 = value;
    }

    public short getRrLeistungsart() {
        return rrLeistungsart;
    }

    public void setRrLeistungsart(short value) {
        this.rrLeistungsart = value;
    }

    public String getRrInvaliditaetsgrad() {
        return rrInvaliditaetsgrad;
    }

    public void setRrInvaliditaetsgrad(String value) {
        this.rrInvaliditaetsgrad = value;
    }

    public String getRrRentenanteil() {
        return rrRentenanteil;
    }

    public void setRrRentenanteil(String value) {
        this.rrRentenanteil = value;
    }

    public String getRrDjeChf() {
        return rrDjeChf;
    }

    public void setRrDjeChf(String value) {
        this.rrDjeChf = value;
    }

    public String getRrSkala() {
        return rrSkala;
    }

    public void setRrSkala(String value) {
        this.rrSkala = value;
    }

    public String getRrBetragChf() {
        return rrBetragChf;
    }

    public void setRrBetragChf(String value) {
        this.rrBetragChf = value;
    }

    public String getRrAnspruchsbeginn() {
        return rrAnspruchsbeginn;
    }

    public void setRrAnspruchsbeginn(String value) {
        this.rrAnspruchsbeginn = value;
    }

    public String getRrAnspruchsende() {
        return rrAnspruchsende;
    }

    public void setRrAnspruchsende(String value) {
        this.rrAnspruchsende = value;
    }

    public long getRrAk() {
        return rrAk;
    }

    public void setRrAk(long value) {
        this.rrAk = value;
    }

    public String getRrIvStelle() {
        return rrIvStelle;
    }

    public void setRrIvStelle(String value) {
        this.rrIvStelle = value;
    }

}
