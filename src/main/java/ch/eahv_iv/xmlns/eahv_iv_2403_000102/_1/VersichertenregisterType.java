package ch.eahv_iv.xmlns.eahv_iv_2403_000102._1;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Allgemeine Zusatzdaten zur Meldung
 * 
 * <p>Java class for Versichertenregister_Type complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="Versichertenregister_Type">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="ahvn_ref" type="{http://www.w3.org/2001/XMLSchema}long" minOccurs="0"/>
 *         &lt;element name="name" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="vorname" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="code_zivilstand" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="zivilstand" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="geburtsdatum" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="fehlercode_geburtsdatum" type="{http://www.w3.org/2001/XMLSchema}short" minOccurs="0"/>
 *         &lt;element name="geschlecht" type="{http://www.w3.org/2001/XMLSchema}short" minOccurs="0"/>
 *         &lt;element name="comment" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Versichertenregister_Type", propOrder = {
    "ahvnRef",
    "name",
    "vorname",
    "codeZivilstand",
    "zivilstand",
    "geburtsdatum",
    "fehlercodeGeburtsdatum",
    "geschlecht",
    "comment"
})
@XmlSeeAlso({
    // @XmlSeeAlso makes the nested subtype known to a JAXB context built only from this class.
    // Without it, instances of that subtype could not be marshalled with their own type.
    RequestBsvType.Versichertenregister.class
})
public class VersichertenregisterType {

    // Every field here is a wrapper type matching minOccurs="0". Null means the element is absent
    // and it is left out on marshal, unlike the primitives in TaggeldType. As a Long, the number
    // keeps no formatting or leading zeros.
    @XmlElement(name = "ahvn_ref")
    protected Long ahvnRef;
    // Fields without @XmlElement take their element name from the field name. Renaming one of them
    // renames the XML element.
    protected String name;
    protected String vorname;
    @XmlElement(name = "code_zivilstand")
    protected String codeZivilstand;
    // zivilstand is the plain-text form of codeZivilstand. Nothing here keeps the two in step, so
    // both have to be set together.
    protected String zivilstand;
    protected String geburtsdatum;
    // A Short holds only -32768 to 32767. Codes outside that range cannot be held in this field.
    @XmlElement(name = "fehlercode_geburtsdatum")
    protected Short fehlercodeGeburtsdatum;
    // Geschlecht is numeric, not text. This class does not interpret the code values.
    protected Short geschlecht;
    // The plain field name "comment" is the element name. It may carry an error text, as the
    // getter's own description states.
    protected String comment;

    /**
     * Versichertennummer (AHVN)
     * 
     * @return
     *     possible object is
     *     {@link Long }
     *     
     */
    public Long getAhvnRef() {
        return ahvnRef;
    }

    /**
     * Sets the value of the ahvnRef property.
     * 
     * @param value
     *     allowed object is
     *     {@link Long }
     *     
     */
    public void setAhvnRef(Long value) {
        this.ahvnRef = value;
    }

    /**
     * Nachname
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Vorname
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getVorname() {
        return vorname;
    }

    /**
     * Sets the value of the vorname property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setVorname(String value) {
        this.vorname = value;
    }

    /**
     * Zivilstandscode
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCodeZivilstand() {
        return codeZivilstand;
    }

    /**
     * Sets the value of the codeZivilstand property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCodeZivilstand(String value) {
        this.codeZivilstand = value;
    }

    /**
     * Zivilstandscode im Klartext
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getZivilstand() {
        return zivilstand;
    }

    /**
     * Sets the value of the zivilstand property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setZivilstand(String value) {
        this.zivilstand = value;
    }

    /**
     * Geburtsdatum
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getGeburtsdatum() {
        return geburtsdatum;
    }

    /**
     * Sets the value of the geburtsdatum property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setGeburtsdatum(String value) {
        this.geburtsdatum = value;
    }

    /**
     * Fehlercode Geburtsdatum
     * 
     * @return
     *     possible object is
     *     {@link Short }
     *     
     */
    public Short getFehlercodeGeburtsdatum() {
        return fehlercodeGeburtsdatum;
    }

    /**
     * Sets the value of the fehlercodeGeburtsdatum property.
     * 
     * @param value
     *     allowed object is
     *     {@link Short }
     *     
     */
    public void setFehlercodeGeburtsdatum(Short value) {
        this.fehlercodeGeburtsdatum = value;
    }

    /**
     * Geschlecht
     * 
     * @return
     *     possible object is
     *     {@link Short }
     *     
     */
    public Short getGeschlecht() {
        return geschlecht;
    }

    /**
     * Sets the value of the geschlecht property.
     * 
     * @param value
     *     allowed object is
     *     {@link Short }
     *     
     */
    public void setGeschlecht(Short value) {
        this.geschlecht = value;
    }

    /**
     * Comment (z.B. Fehlermeldung)
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getComment() {
        return comment;
    }

    /**
     * Sets the value of the comment property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setComment(String value) {
        this.comment = value;
    }

}
