package ch.eahv_iv.xmlns.eahv_iv_2403_000102._1;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Renten
 *
 *
 * <dl>
 *
 * <dt>Subelement von</dt>
 * <dd><a href="requestBsvType.html#element-def-renten">renten</a></dd>
 *
 * <dt>Subelemente</dt>
 * <dd><code>
 *   <a href="renteType.html#element-def-rr_ahvn">rr_ahvn</a>
 *   <a href="renteType.html#element-def-rr_vorname">rr_vorname</a>
 *   <a href="renteType.html#element-def-rr_name">rr_name</a>
 *   <a href="renteType.html#element-def-rr_geburtsdatum">rr_geburtsdatum</a>
 *   <a href="renteType.html#element-def-rr_fehlercode_geburtsdatum">rr_fehlercode_geburtsdatum</a>
 *   <a href="renteType.html#element-def-rr_geschlecht">rr_geschlecht</a>
 *   <a href="renteType.html#element-def-rr_ahvn1">rr_ahvn1</a>
 *   <a href="renteType.html#element-def-rr_ahvn2">rr_ahvn2</a>
 *   <a href="renteType.html#element-def-rr_leistungsart">rr_leistungsart</a>
 *   <a href="renteType.html#element-def-rr_invaliditaetsgrad">rr_invaliditaetsgrad</a>
 *   <a href="renteType.html#element-def-rr_rentenanteil">rr_rentenanteil</a>
 *   <a href="renteType.html#element-def-rr_dje_chf">rr_dje_chf</a>
 *   <a href="renteType.html#element-def-rr_skala">rr_skala</a>
 *   <a href="renteType.html#element-def-rr_betrag_chf">rr_betrag_chf</a>
 *   <a href="renteType.html#element-def-rr_anspruchsbeginn">rr_anspruchsbeginn</a>
 *   <a href="renteType.html#element-def-rr_anspruchsende">rr_anspruchsende</a>
 *   <a href="renteType.html#element-def-rr_ak">rr_ak</a>
 *   <a href="renteType.html#element-def-rr_iv_stelle">rr_iv_stelle</a>
 * </code></dd>
 *
 * <dt>XML Beispiel</dt>
 * <dd><!-- EAHV/IV-element2: ch.eahv_iv.eahv_iv.renten -->
 * <pre>
 *         &lt;rente&gt;
 *           &lt;rr_ahvn&gt;755.1234.5678.95&lt;/rr_ahvn&gt;
 *           &lt;rr_vorname&gt;Mustervorname&lt;/rr_vorname&gt;
 *           &lt;rr_name&gt;Mustername&lt;/rr_name&gt;
 *           &lt;rr_geburtsdatum&gt;10.10.2010&lt;/rr_geburtsdatum&gt;
 *           &lt;rr_geschlecht&gt;1&lt;/rr_geschlecht&gt;
 *           &lt;rr_ahvn1&gt;756.1234.5678.95&lt;/rr_ahvn1&gt;
 *           &lt;rr_ahvn2&gt;757.1234.5678.95&lt;/rr_ahvn2&gt;
 *           &lt;rr_leistungsart&gt;1&lt;/rr_leistungsart&gt;
 *           &lt;rr_invaliditaetsgrad&gt;40&lt;/rr_invaliditaetsgrad&gt;
 *           &lt;rr_rentenanteil&gt;15&lt;/rr_rentenanteil&gt;
 *           &lt;rr_dje_chf&gt;500&lt;/rr_dje_chf&gt;
 *           &lt;rr_skala&gt;10&lt;/rr_skala&gt;
 *           &lt;rr_betrag_chf&gt;1500&lt;/rr_betrag_chf&gt;
 *           &lt;rr_anspruchsbeginn&gt;01.02.2017&lt;/rr_anspruchsbeginn&gt;
 *           &lt;rr_anspruchsende&gt;30.01.2027&lt;/rr_anspruchsende&gt;
 *           &lt;rr_ak&gt;12&lt;/rr_ak&gt;
 *           &lt;rr_iv_stelle&gt;123&lt;/rr_iv_stelle&gt;
 *         &lt;/rente&gt;
 * </pre>
 * </dd>
 *
 * </dl>
 *
 *
 * <p>Java-Klasse für Rente_Type complex type.
 *
 * <p>Das folgende Schemafragment gibt an, welcher Content in dieser Klasse enthalten ist.
 *
 * <pre>
 * &lt;complexType name="Rente_Type"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="rr_ahvn" type="{http://www.eahv-iv.ch/xmlns/eahv-iv/2403/000102/1}ahvn_Type"/&gt;
 *         &lt;element name="rr_vorname" type="{http://www.eahv-iv.ch/xmlns/eahv-iv/2403/000102/1}vorname_Type"/&gt;
 *         &lt;element name="rr_name" type="{http://www.eahv-iv.ch/xmlns/eahv-iv/2403/000102/1}name_Type"/&gt;
 *         &lt;element name="rr_geburtsdatum" type="{http://www.eahv-iv.ch/xmlns/eahv-iv/2403/000102/1}birth_date_2_dd_mm_yyyy"/&gt;
 *         &lt;element name="rr_fehlercode_geburtsdatum" type="{http://www.eahv-iv.ch/xmlns/eahv-iv/2403/000102/1}fehlercode_geburtsdatum_Type" minOccurs="0"/&gt;
 *         &lt;element name="rr_geschlecht" type="{http://www.eahv-iv.ch/xmlns/eahv-iv/2403/000102/1}sex_Type" minOccurs="0"/&gt;
 *         &lt;element name="rr_ahvn1" type="{http://www.eahv-iv.ch/xmlns/eahv-iv/2403/000102/1}ahvn_optional_Type" minOccurs="0"/&gt;
 *         &lt;element name="rr_ahvn2" type="{http://www.eahv-iv.ch/xmlns/eahv-iv/2403/000102/1}ahvn_optional_Type" minOccurs="0"/&gt;
 *         &lt;element name="rr_leistungsart" type="{http://www.eahv-iv.ch/xmlns/eahv-iv/2403/000102/1}leistungsart_Type"/&gt;
 *         &lt;element name="rr_invaliditaetsgrad" type="{http://www.eahv-iv.ch/xmlns/eahv-iv/2403/000102/1}invaliditaetsgrad_Type"/&gt;
 *         &lt;element name="rr_rentenanteil" type="{http://www.eahv-iv.ch/xmlns/eahv-iv/2403/000102/1}rentenanteil_Type"/&gt;
 *         &lt;element name="rr_dje_chf" type="{http://www.eahv-iv.ch/xmlns/eahv-iv/2403/000102/1}dje_chf_Type"/&gt;
 *         &lt;element name="rr_skala" type="{http://www.eahv-iv.ch/xmlns/eahv-iv/2403/000102/1}skala_Type"/&gt;
 *         &lt;element name="rr_betrag_chf" type="{http://www.eahv-iv.ch/xmlns/eahv-iv/2403/000102/1}betrag_chf_Type"/&gt;
 *         &lt;element name="rr_anspruchsbeginn" type="{http://www.eahv-iv.ch/xmlns/eahv-iv/2403/000102/1}monthYearUsual"/&gt;
 *         &lt;element name="rr_anspruchsende" type="{http://www.eahv-iv.ch/xmlns/eahv-iv/2403/000102/1}monthYearUsual_optional" minOccurs="0"/&gt;
 *         &lt;element name="rr_ak" type="{http://www.eahv-iv.ch/xmlns/eahv-iv/2403/000102/1}ak_Type"/&gt;
 *         &lt;element name="rr_iv_stelle" type="{http://www.eahv-iv.ch/xmlns/eahv-iv/2403/000102/1}iv_stelle_Type"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 *
 *
 */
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

    // A primitive long, so an absent element reads as 0 and cannot be told apart from a real 0.
    // Any leading zeros are lost.
    @XmlElement(name = "rr_ahvn")
    protected long rrAhvn;
    // Required, yet a null value is simply left out on marshal unless a schema validates the
    // output.
    @XmlElement(name = "rr_vorname", required = true)
    protected String rrVorname;
    @XmlElement(name = "rr_name", required = true)
    protected String rrName;
    // Kept as text in the dd.mm.yyyy form, e.g. "10.10.2010". No date parsing or check happens on
    // bind, so the format is up to the caller.
    @XmlElement(name = "rr_geburtsdatum")
    protected String rrGeburtsdatum;
    // Optional element. The Short wrapper lets null mean "absent", and a null value is omitted on
    // marshal.
    @XmlElement(name = "rr_fehlercode_geburtsdatum")
    protected Short rrFehlercodeGeburtsdatum;
    // Optional like the field above. Null omits the element, while 0 would be written as a value.
    @XmlElement(name = "rr_geschlecht")
    protected Short rrGeschlecht;
    // Optional second number, held as String. Null means the element is left out.
    @XmlElement(name = "rr_ahvn1")
    protected String rrAhvn1;
    // Same rule as rrAhvn1: null omits the element, and the text is written as given.
    @XmlElement(name = "rr_ahvn2")
    protected String rrAhvn2;
    // A primitive short, so it is always written. If never set it goes out as 0.
    @XmlElement(name = "rr_leistungsart")
    protected short rrLeistungsart;
    // The numeric-looking values from here to rrBetragChf are held as text. For example, "40" or
    // "1500" passes through unchanged, and any arithmetic needs an explicit parse.
    @XmlElement(name = "rr_invaliditaetsgrad", required = true)
    protected String rrInvaliditaetsgrad;
    @XmlElement(name = "rr_rentenanteil", required = true)
    protected String rrRentenanteil;
    // No whitespace adapter is applied to these strings, so surrounding spaces in the input are
    // kept as read.
    @XmlElement(name = "rr_dje_chf", required = true)
    protected String rrDjeChf;
    @XmlElement(name = "rr_skala", required = true)
    protected String rrSkala;
    @XmlElement(name = "rr_betrag_chf", required = true)
    protected String rrBetragChf;
    // Month and year stay as text in the form the schema type names; no date conversion takes
    // place.
    @XmlElement(name = "rr_anspruchsbeginn", required = true)
    protected String rrAnspruchsbeginn;
    // The only optional date in this type. Null leaves the element out, which the input uses when
    // no end is given.
    @XmlElement(name = "rr_anspruchsende")
    protected String rrAnspruchsende;
    // A primitive long, so it is 0 when absent or unset, and it is always written.
    @XmlElement(name = "rr_ak")
    protected long rrAk;
    // String keeps the code exactly as written, including any leading zeros.
    @XmlElement(name = "rr_iv_stelle", required = true)
    protected String rrIvStelle;

    /**
     * Gets the long value of the rrAhvn property.
     *
     */
    public long getRrAhvn() {
        // Returns 0 when the element was missing, not null.
        return rrAhvn;
    }

    /**
     * Sets the value of the rrAhvn property.
     *
     */
    public void setRrAhvn(long value) {
        this.rrAhvn = value;
    }

    /**
     * Gets the value of the rrVorname property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getRrVorname() {
        return rrVorname;
    }

    /**
     * Sets the value of the rrVorname property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setRrVorname(String value) {
        this.rrVorname = value;
    }

    /**
     * Gets the value of the rrName property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getRrName() {
        return rrName;
    }

    /**
     * Sets the value of the rrName property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setRrName(String value) {
        this.rrName = value;
    }

    /**
     * Gets the value of the rrGeburtsdatum property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getRrGeburtsdatum() {
        return rrGeburtsdatum;
    }

    /**
     * Sets the value of the rrGeburtsdatum property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setRrGeburtsdatum(String value) {
        this.rrGeburtsdatum = value;
    }

    /**
     * Gets the value of the rrFehlercodeGeburtsdatum property.
     *
     * @return
     *     possible object is
     *     {@link Short }
     *
     */
    public Short getRrFehlercodeGeburtsdatum() {
        // Returns null when the element was absent, so do not unbox without a check.
        return rrFehlercodeGeburtsdatum;
    }

    /**
     * Sets the value of the rrFehlercodeGeburtsdatum property.
     *
     * @param value
     *     allowed object is
     *     {@link Short }
     *
     */
    public void setRrFehlercodeGeburtsdatum(Short value) {
        this.rrFehlercodeGeburtsdatum = value;
    }

    /**
     * Gets the value of the rrGeschlecht property.
     *
     * @return
     *     possible object is
     *     {@link Short }
     *
     */
    public Short getRrGeschlecht() {
        // Returns null when absent; check before unboxing, as with the error code above.
        return rrGeschlecht;
    }

    /**
     * Sets the value of the rrGeschlecht property.
     *
     * @param value
     *     allowed object is
     *     {@link Short }
     *
     */
    public void setRrGeschlecht(Short value) {
        this.rrGeschlecht = value;
    }

    /**
     * Gets the value of the rrAhvn1 property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getRrAhvn1() {
        return rrAhvn1;
    }

    /**
     * Sets the value of the rrAhvn1 property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setRrAhvn1(String value) {
        this.rrAhvn1 = value;
    }

    /**
     * Gets the value of the rrAhvn2 property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getRrAhvn2() {
        return rrAhvn2;
    }

    /**
     * Sets the value of the rrAhvn2 property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setRrAhvn2(String value) {
        this.rrAhvn2 = value;
    }

    /**
     * Gets the value of the rrLeistungsart property.
     *
     */
    public short getRrLeistungsart() {
        // Returns 0 when the element was absent or never set.
        return rrLeistungsart;
    }

    /**
     * Sets the value of the rrLeistungsart property.
     *
     */
    public void setRrLeistungsart(short value) {
        this.rrLeistungsart = value;
    }

    /**
     * Gets the value of the rrInvaliditaetsgrad property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getRrInvaliditaetsgrad() {
        return rrInvaliditaetsgrad;
    }

    /**
     * Sets the value of the rrInvaliditaetsgrad property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setRrInvaliditaetsgrad(String value) {
        this.rrInvaliditaetsgrad = value;
    }

    /**
     * Gets the value of the rrRentenanteil property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getRrRentenanteil() {
        return rrRentenanteil;
    }

    /**
     * Sets the value of the rrRentenanteil property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setRrRentenanteil(String value) {
        this.rrRentenanteil = value;
    }

    /**
     * Gets the value of the rrDjeChf property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getRrDjeChf() {
        return rrDjeChf;
    }

    /**
     * Sets the value of the rrDjeChf property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setRrDjeChf(String value) {
        this.rrDjeChf = value;
    }

    /**
     * Gets the value of the rrSkala property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getRrSkala() {
        return rrSkala;
    }

    /**
     * Sets the value of the rrSkala property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setRrSkala(String value) {
        this.rrSkala = value;
    }

    /**
     * Gets the value of the rrBetragChf property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getRrBetragChf() {
        return rrBetragChf;
    }

    /**
     * Sets the value of the rrBetragChf property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setRrBetragChf(String value) {
        this.rrBetragChf = value;
    }

    /**
     * Gets the value of the rrAnspruchsbeginn property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getRrAnspruchsbeginn() {
        return rrAnspruchsbeginn;
    }

    /**
     * Sets the value of the rrAnspruchsbeginn property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setRrAnspruchsbeginn(String value) {
        this.rrAnspruchsbeginn = value;
    }

    /**
     * Gets the value of the rrAnspruchsende property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getRrAnspruchsende() {
        // Null means no end was given in the input.
        return rrAnspruchsende;
    }

    /**
     * Sets the value of the rrAnspruchsende property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setRrAnspruchsende(String value) {
        this.rrAnspruchsende = value;
    }

    /**
     * Gets the long value of the rrAk property.
     *
     */
    public long getRrAk() {
        // Returns 0 when the element was missing.
        return rrAk;
    }

    /**
     * Sets the value of the rrAk property.
     *
     */
    public void setRrAk(long value) {
        this.rrAk = value;
    }

    /**
     * Gets the value of the rrIvStelle property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getRrIvStelle() {
        return rrIvStelle;
    }

    /**
     * Sets the value of the rrIvStelle property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setRrIvStelle(String value) {
        this.rrIvStelle = value;
    }

}
