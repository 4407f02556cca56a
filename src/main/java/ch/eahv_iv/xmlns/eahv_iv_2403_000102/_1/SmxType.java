package ch.eahv_iv.xmlns.eahv_iv_2403_000102._1;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigDecimal;

/**
 * Sumex
 *
 *
 * <dl>
 *
 * <dt>Subelement von</dt>
 * <dd><a href="requestBsvType.html#element-def-sumex">sumex</a></dd>
 *
 * <dt>Subelemente</dt>
 * <dd><code>
 *   <a href="smxType.html#element-def-smx_ahvn">smx_ahvn</a>
 *   <a href="smxType.html#element-def-smx_datum_zahlung">smx_datum_zahlung</a>
 *   <a href="smxType.html#element-def-smx_datum_erste_leistung">smx_datum_erste_leistung</a>
 *   <a href="smxType.html#element-def-smx_leistungscode">smx_leistungscode</a>
 *   <a href="smxType.html#element-def-smx_betrag_chf">smx_betrag_chf</a>
 *   <a href="smxType.html#element-def-smx_iv_stelle">smx_iv_stelle</a>
 *   <a href="smxType.html#element-def-smx_versicherung">smx_versicherung</a>
 *   <a href="smxType.html#element-def-smx_art_gebrechen">smx_art_gebrechen</a>
 *   <a href="smxType.html#element-def-smx_verfuegungsnummer">smx_verfuegungsnummer</a>
 *   <a href="smxType.html#element-def-smx_leistungserbringer">smx_leistungserbringer</a>
 * </code></dd>
 *
 * <dt>XML Beispiel</dt>
 * <dd><!-- EAHV/IV-element2: ch.eahv_iv.eahv_iv.sumex -->
 * <pre>
 *     &lt;request_bsv&gt;
 *       ...
 *       &lt;sumex&gt;
 *         &lt;smx&gt;
 *           ...
 *           &lt;smx_datum_zahlung&gt;08.08.2017&lt;/smx_datum_zahlung&gt;
 *           &lt;smx_datum_erste_leistung&gt;01.08.2017&lt;/smx_datum_erste_leistung&gt;
 *           &lt;smx_leistungscode&gt;470&lt;/smx_leistungscode&gt;
 *           &lt;smx_betrag_chf&gt;100.00&lt;/smx_betrag_chf&gt;
 *           &lt;smx_iv_stelle&gt;004&lt;/smx_iv_stelle&gt;
 *           &lt;smx_versicherung&gt;KVG&lt;/smx_versicherung&gt;
 *           &lt;smx_art_gebrechen&gt;Krankheit&lt;/smx_art_gebrechen&gt;
 *           ...
 *           &lt;smx_leistungserbringer&gt;
 *             &lt;LeErTyp&gt;00&lt;LeErTyp/&gt;
 *             &lt;LeErId&gt;5&lt;LeErId/&gt;
 *           &lt;smx_leistungserbringer/&gt;
 *         &lt;/smx&gt;
 *         ...
 *       &lt;/sumex&gt;
 * </pre>
 * </dd>
 *
 * </dl>
 *
 *
 * <p>Java-Klasse für smx_Type complex type.
 *
 * <p>Das folgende Schemafragment gibt an, welcher Content in dieser Klasse enthalten ist.
 *
 * <pre>
 * &lt;complexType name="smx_Type"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="smx_ahvn" type="{http://www.eahv-iv.ch/xmlns/eahv-iv/2403/000102/1}ahvn_Type"/&gt;
 *         &lt;element name="smx_datum_zahlung" type="{http://www.eahv-iv.ch/xmlns/eahv-iv/2403/000102/1}dd_mm_yyyy_Type"/&gt;
 *         &lt;element name="smx_datum_erste_leistung" type="{http://www.eahv-iv.ch/xmlns/eahv-iv/2403/000102/1}dd_mm_yyyy_Type"/&gt;
 *         &lt;element name="smx_leistungscode" type="{http://www.eahv-iv.ch/xmlns/eahv-iv/2403/000102/1}leistungscode_Type"/&gt;
 *         &lt;element name="smx_betrag_chf" type="{http://www.eahv-iv.ch/xmlns/eahv-iv/2403/000102/1}positiveDecimal"/&gt;
 *         &lt;element name="smx_iv_stelle" type="{http://www.eahv-iv.ch/xmlns/eahv-iv/2403/000102/1}iv_stelle_Type"/&gt;
 *         &lt;element name="smx_versicherung" type="{http://www.eahv-iv.ch/xmlns/eahv-iv/2403/000102/1}SumexVersicherung_Type"/&gt;
 *         &lt;element name="smx_art_gebrechen" type="{http://www.eahv-iv.ch/xmlns/eahv-iv/2403/000102/1}SumexArtGebrechen_Type"/&gt;
 *         &lt;element name="smx_verfuegungsnummer"&gt;
 *           &lt;simpleType&gt;
 *             &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string"&gt;
 *               &lt;maxLength value="15"/&gt;
 *               &lt;enumeration value="Unbekannt"/&gt;
 *             &lt;/restriction&gt;
 *           &lt;/simpleType&gt;
 *         &lt;/element&gt;
 *         &lt;element name="smx_leistungserbringer" type="{http://www.eahv-iv.ch/xmlns/eahv-iv/2403/000102/1}SumexLeistungserbringer_Type"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 *
 *
 */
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

    // Held as String, so the number is written exactly as set, separators included.
    @XmlElement(name = "smx_ahvn", required = true)
    protected String smxAhvn;
    // Dates here are dd.mm.yyyy text. String comparison does not order them by date: "01.08.2017"
    // sorts before "08.08.2016". Parse them before comparing.
    @XmlElement(name = "smx_datum_zahlung", required = true)
    protected String smxDatumZahlung;
    // Same text format and comparison rule as smxDatumZahlung.
    @XmlElement(name = "smx_datum_erste_leistung", required = true)
    protected String smxDatumErsteLeistung;
    // A primitive int, so it is 0 when absent and always written. A code such as "470" binds as
    // 470, and leading zeros would be dropped.
    @XmlElement(name = "smx_leistungscode")
    protected int smxLeistungscode;
    // BigDecimal keeps the scale as read, so "100.00" is written back as 100.00. equals treats
    // 100.00 and 100.0 as different, while compareTo treats them as equal.
    @XmlElement(name = "smx_betrag_chf", required = true)
    protected BigDecimal smxBetragChf;
    // String keeps leading zeros, e.g. "004", which an int field would turn into 4.
    @XmlElement(name = "smx_iv_stelle", required = true)
    protected String smxIvStelle;
    // Marshalled as the enum's XML value text, not as the Java constant name.
    @XmlElement(name = "smx_versicherung", required = true)
    protected SumexVersicherungType smxVersicherung;
    @XmlElement(name = "smx_art_gebrechen", required = true)
    protected SumexArtGebrechenType smxArtGebrechen;
    // The schema limits this to at most 15 characters and one enumerated value, but the String
    // field accepts any text.
    @XmlElement(name = "smx_verfuegungsnummer", required = true)
    protected String smxVerfuegungsnummer;
    // Required; a null value is left out on marshal unless a schema validates the output.
    @XmlElement(name = "smx_leistungserbringer", required = true)
    protected SumexLeistungserbringerType smxLeistungserbringer;

    /**
     * Gets the value of the smxAhvn property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getSmxAhvn() {
        return smxAhvn;
    }

    /**
     * Sets the value of the smxAhvn property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setSmxAhvn(String value) {
        this.smxAhvn = value;
    }

    /**
     * Gets the value of the smxDatumZahlung property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getSmxDatumZahlung() {
        return smxDatumZahlung;
    }

    /**
     * Sets the value of the smxDatumZahlung property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setSmxDatumZahlung(String value) {
        this.smxDatumZahlung = value;
    }

    /**
     * Gets the value of the smxDatumErsteLeistung property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getSmxDatumErsteLeistung() {
        return smxDatumErsteLeistung;
    }

    /**
     * Sets the value of the smxDatumErsteLeistung property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setSmxDatumErsteLeistung(String value) {
        this.smxDatumErsteLeistung = value;
    }

    /**
     * Gets the value of the smxLeistungscode property.
     *
     */
    public int getSmxLeistungscode() {
        // Returns 0 when the element was missing.
        return smxLeistungscode;
    }

    /**
     * Sets the value of the smxLeistungscode property.
     *
     */
    public void setSmxLeistungscode(int value) {
        this.smxLeistungscode = value;
    }

    /**
     * Gets the value of the smxBetragChf property.
     *
     * @return
     *     possible object is
     *     {@link BigDecimal }
     *
     */
    public BigDecimal getSmxBetragChf() {
        // Returns null when the element was absent or never set.
        return smxBetragChf;
    }

    /**
     * Sets the value of the smxBetragChf property.
     *
     * @param value
     *     allowed object is
     *     {@link BigDecimal }
     *
     */
    public void setSmxBetragChf(BigDecimal value) {
        this.smxBetragChf = value;
    }

    /**
     * Gets the value of the smxIvStelle property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getSmxIvStelle() {
        return smxIvStelle;
    }

    /**
     * Sets the value of the smxIvStelle property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setSmxIvStelle(String value) {
        this.smxIvStelle = value;
    }

    /**
     * Gets the value of the smxVersicherung property.
     *
     * @return
     *     possible object is
     *     {@link SumexVersicherungType }
     *
     */
    public SumexVersicherungType getSmxVersicherung() {
        return smxVersicherung;
    }

    /**
     * Sets the value of the smxVersicherung property.
     *
     * @param value
     *     allowed object is
     *     {@link SumexVersicherungType }
     *
     */
    public void setSmxVersicherung(SumexVersicherungType value) {
        this.smxVersicherung = value;
    }

    /**
     * Gets the value of the smxArtGebrechen property.
     *
     * @return
     *     possible object is
     *     {@link SumexArtGebrechenType }
     *
     */
    public SumexArtGebrechenType getSmxArtGebrechen() {
        return smxArtGebrechen;
    }

    /**
     * Sets the value of the smxArtGebrechen property.
     *
     * @param value
     *     allowed object is
     *     {@link SumexArtGebrechenType }
     *
     */
    public void setSmxArtGebrechen(SumexArtGebrechenType value) {
        this.smxArtGebrechen = value;
    }

    /**
     * Gets the value of the smxVerfuegungsnummer property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getSmxVerfuegungsnummer() {
        return smxVerfuegungsnummer;
    }

    /**
     * Sets the value of the smxVerfuegungsnummer property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setSmxVerfuegungsnummer(String value) {
        this.smxVerfuegungsnummer = value;
    }

    /**
     * Gets the value of the smxLeistungserbringer property.
     *
     * @return
     *     possible object is
     *     {@link SumexLeistungserbringerType }
     *
     */
    public SumexLeistungserbringerType getSmxLeistungserbringer() {
        return smxLeistungserbringer;
    }

    /**
     * Sets the value of the smxLeistungserbringer property.
     *
     * @param value
     *     allowed object is
     *     {@link SumexLeistungserbringerType }
     *
     */
    public void setSmxLeistungserbringer(SumexLeistungserbringerType value) {
        this.smxLeistungserbringer = value;
    }

}
