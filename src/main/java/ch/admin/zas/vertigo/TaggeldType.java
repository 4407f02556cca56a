package ch.admin.zas.vertigo;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigDecimal;

/**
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

    // Elements are written in the order of propOrder above, not in field order, so a new field
    // must also be listed there. Setting required only marks the element as mandatory in the
    // schema; a null field is simply left out on marshal.
    @XmlElement(name = "tg_ahvn", required = true)
    protected String tgAhvn;
    @XmlElement(name = "tg_verfuegungsnummer", required = true)
    protected String tgVerfuegungsnummer;
    @XmlElement(name = "tg_meldungsinhalt", required = true)
    protected TaggeldMeldungsinhaltType tgMeldungsinhalt;
    @XmlElement(name = "tg_art_taggeld", required = true)
    protected String tgArtTaggeld;
    // Primitive int, so a missing tg_anzahl_tage reads as 0 and cannot be told apart from an
    // explicit 0. It is always written on marshal, even if never set.
    @XmlElement(name = "tg_anzahl_tage")
    protected int tgAnzahlTage;
    // BigDecimal keeps the scale it was given, so 12.5 and 12.50 are written differently. They are
    // also not equal under equals(); compare amounts with compareTo().
    @XmlElement(name = "tg_tagesansatz_chf", required = true)
    protected BigDecimal tgTagesansatzChf;
    // Nothing here derives or checks the total from tgAnzahlTage and tgTagesansatzChf. For
    // example, 10 days at 12.50 is accepted with any total.
    @XmlElement(name = "tg_betrag_total_chf", required = true)
    protected BigDecimal tgBetragTotalChf;
    // Both period dates are plain strings. No format is parsed and nothing checks that the begin
    // date precedes the end date.
    @XmlElement(name = "tg_datum_beginn_periode", required = true)
    protected String tgDatumBeginnPeriode;
    @XmlElement(name = "tg_datum_ende_periode", required = true)
    protected String tgDatumEndePeriode;
    // Primitive long, so an absent tg_ausgleichskasse becomes 0 and a 0 is always written out.
    @XmlElement(name = "tg_ausgleichskasse")
    protected long tgAusgleichskasse;

    /**
     * Gets the value of the tgAhvn property.
     *
     * @return possible object is
     *         {@link String }
     */
    public String getTgAhvn() {
        return tgAhvn;
    }

    /**
     * Sets the value of the tgAhvn property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setTgAhvn(String value) {
        this.tgAhvn = value;
    }

    /**
     * Gets the value of the tgVerfuegungsnummer property.
     *
     * @return possible object is
     *         {@link String }
     */
    public String getTgVerfuegungsnummer() {
        return tgVerfuegungsnummer;
    }

    /**
     * Sets the value of the tgVerfuegungsnummer property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setTgVerfuegungsnummer(String value) {
        this.tgVerfuegungsnummer = value;
    }

    /**
     * Gets the value of the tgMeldungsinhalt property.
     *
     * @return possible object is
     *         {@link TaggeldMeldungsinhaltType }
     */
    public TaggeldMeldungsinhaltType getTgMeldungsinhalt() {
        return tgMeldungsinhalt;
    }

    /**
     * Sets the value of the tgMeldungsinhalt property.
     *
     * @param value allowed object is
     *              {@link TaggeldMeldungsinhaltType }
     */
    public void setTgMeldungsinhalt(TaggeldMeldungsinhaltType value) {
        this.tgMeldungsinhalt = value;
    }

    /**
     * Gets the value of the tgArtTaggeld property.
     *
     * @return possible object is
     *         {@link String }
     */
    public String getTgArtTaggeld() {
        return tgArtTaggeld;
    }

    /**
     * Sets the value of the tgArtTaggeld property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setTgArtTaggeld(String value) {
        this.tgArtTaggeld = value;
    }

    /**
     * Gets the value of the tgAnzahlTage property.
     */
    public int getTgAnzahlTage() {
        return tgAnzahlTage;
    }

    /**
     * Sets the value of the tgAnzahlTage property.
     */
    public void setTgAnzahlTage(int value) {
        this.tgAnzahlTage = value;
    }

    /**
     * Gets the value of the tgTagesansatzChf property.
     *
     * @return possible object is
     *         {@link BigDecimal }
     */
    public BigDecimal getTgTagesansatzChf() {
        return tgTagesansatzChf;
    }

    /**
     * Sets the value of the tgTagesansatzChf property.
     *
     * @param value allowed object is
     *              {@link BigDecimal }
     */
    public void setTgTagesansatzChf(BigDecimal value) {
        this.tgTagesansatzChf = value;
    }

    /**
     * Gets the value of the tgBetragTotalChf property.
     *
     * @return possible object is
     *         {@link BigDecimal }
     */
    public BigDecimal getTgBetragTotalChf() {
        return tgBetragTotalChf;
    }

    /**
     * Sets the value of the tgBetragTotalChf property.
     *
     * @param value allowed object is
     *              {@link BigDecimal }
     */
    public void setTgBetragTotalChf(BigDecimal value) {
        this.tgBetragTotalChf = value;
    }

    /**
     * Gets the value of the tgDatumBeginnPeriode property.
     *
     * @return possible object is
     *         {@link String }
     */
    public String getTgDatumBeginnPeriode() {
        return tgDatumBeginnPeriode;
    }

    /**
     * Sets the value of the tgDatumBeginnPeriode property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setTgDatumBeginnPeriode(String value) {
        this.tgDatumBeginnPeriode = value;
    }

    /**
     * Gets the value of the tgDatumEndePeriode property.
     *
     * @return possible object is
     *         {@link String }
     */
    public String getTgDatumEndePeriode() {
        return tgDatumEndePeriode;
    }

    /**
     * Sets the value of the tgDatumEndePeriode property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setTgDatumEndePeriode(String value) {
        this.tgDatumEndePeriode = value;
    }

    /**
     * Gets the value of the tgAusgleichskasse property.
     */
    public long getTgAusgleichskasse() {
        return tgAusgleichskasse;
    }

    /**
     * Sets the value of the tgAusgleichskasse property.
     */
    public void setTgAusgleichskasse(long value) {
        this.tgAusgleichskasse = value;
    }
}
