package ch.admin.zas.vertigo;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for Versichertenregister_Type complex type.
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
    // Listing the subtype here makes it known to any JAXBContext built from this class alone.
    // Instances of it can then be marshalled and unmarshalled where this type is expected.
    RequestBsvType.Versichertenregister.class
})
public class VersichertenregisterType {

    // Every field uses a wrapper type with no required flag. Null means the element was absent,
    // and a null field is omitted on marshal.
    @XmlElement(name = "ahvn_ref")
    protected Long ahvnRef;
    // Fields without @XmlElement take their field name as the element name, so renaming name,
    // vorname, zivilstand, geburtsdatum, geschlecht or comment renames the XML element.
    protected String name;
    protected String vorname;
    @XmlElement(name = "code_zivilstand")
    protected String codeZivilstand;
    protected String zivilstand;
    // The birth date is kept as a string, with no format check.
    protected String geburtsdatum;
    // Short holds only -32768 to 32767. A larger number in the document cannot be bound to this
    // field.
    @XmlElement(name = "fehlercode_geburtsdatum")
    protected Short fehlercodeGeburtsdatum;
    // This is also a Short, so the same range limit applies.
    protected Short geschlecht;
    protected String comment;

    /**
     * Gets the value of the ahvnRef property.
     *
     * @return possible object is
     *         {@link Long }
     */
    public Long getAhvnRef() {
        return ahvnRef;
    }

    /**
     * Sets the value of the ahvnRef property.
     *
     * @param value allowed object is
     *              {@link Long }
     */
    public void setAhvnRef(Long value) {
        this.ahvnRef = value;
    }

    /**
     * Gets the value of the name property.
     *
     * @return possible object is
     *         {@link String }
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the vorname property.
     *
     * @return possible object is
     *         {@link String }
     */
    public String getVorname() {
        return vorname;
    }

    /**
     * Sets the value of the vorname property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setVorname(String value) {
        this.vorname = value;
    }

    /**
     * Gets the value of the codeZivilstand property.
     *
     * @return possible object is
     *         {@link String }
     */
    public String getCodeZivilstand() {
        return codeZivilstand;
    }

    /**
     * Sets the value of the codeZivilstand property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setCodeZivilstand(String value) {
        this.codeZivilstand = value;
    }

    /**
     * Gets the value of the zivilstand property.
     *
     * @return possible object is
     *         {@link String }
     */
    public String getZivilstand() {
        return zivilstand;
    }

    /**
     * Sets the value of the zivilstand property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setZivilstand(String value) {
        this.zivilstand = value;
    }

    /**
     * Gets the value of the geburtsdatum property.
     *
     * @return possible object is
     *         {@link String }
     */
    public String getGeburtsdatum() {
        return geburtsdatum;
    }

    /**
     * Sets the value of the geburtsdatum property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setGeburtsdatum(String value) {
        this.geburtsdatum = value;
    }

    /**
     * Gets the value of the fehlercodeGeburtsdatum property.
     *
     * @return possible object is
     *         {@link Short }
     */
    public Short getFehlercodeGeburtsdatum() {
        return fehlercodeGeburtsdatum;
    }

    /**
     * Sets the value of the fehlercodeGeburtsdatum property.
     *
     * @param value allowed object is
     *              {@link Short }
     */
    public void setFehlercodeGeburtsdatum(Short value) {
        this.fehlercodeGeburtsdatum = value;
    }

    /**
     * Gets the value of the geschlecht property.
     *
     * @return possible object is
     *         {@link Short }
     */
    public Short getGeschlecht() {
        return geschlecht;
    }

    /**
     * Sets the value of the geschlecht property.
     *
     * @param value allowed object is
     *              {@link Short }
     */
    public void setGeschlecht(Short value) {
        this.geschlecht = value;
    }

    /**
     * Gets the value of the comment property.
     *
     * @return possible object is
     *         {@link String }
     */
    public String getComment() {
        return comment;
    }

    /**
     * Sets the value of the comment property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setComment(String value) {
        this.comment = value;
    }
}
