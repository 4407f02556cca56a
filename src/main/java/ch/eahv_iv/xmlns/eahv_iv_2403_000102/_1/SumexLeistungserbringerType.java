package ch.eahv_iv.xmlns.eahv_iv_2403_000102._1;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Detaillierungsdaten zu einer Meldung im Detailbild Leistungserbringer
 * 
 * <p>Java class for SumexLeistungserbringer_Type complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SumexLeistungserbringer_Type", propOrder = {
    "smxNif",
    "smxNifName",
    "smxNifKanton",
    "smxNifOrt",
    "smxNifPlz"
})
public class SumexLeistungserbringerType {

    // Each field maps to a snake_case element name. The propOrder list above uses the Java field
    // names, so renaming a field means changing propOrder too. If they disagree, the JAXB context
    // fails to build.
    @XmlElement(name = "smx_nif", required = true)
    protected String smxNif;
    // None of the setters check for null. required = true is not enforced at runtime: a null field
    // is left out when marshalled unless schema validation is on.
    @XmlElement(name = "smx_nif_name", required = true)
    protected String smxNifName;
    @XmlElement(name = "smx_nif_kanton", required = true)
    protected String smxNifKanton;
    @XmlElement(name = "smx_nif_ort", required = true)
    protected String smxNifOrt;
    // The postcode is kept as a String, so leading zeros and non-digit postcodes survive. Changing
    // it to a number type would drop them.
    @XmlElement(name = "smx_nif_plz", required = true)
    protected String smxNifPlz;

    /**
     * Nif Leistungserbringer
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSmxNif() {
        return smxNif;
    }

    /**
     * Sets the value of the smxNif property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSmxNif(String value) {
        this.smxNif = value;
    }

    /**
     * Nachname Leistungserbringer
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSmxNifName() {
        return smxNifName;
    }

    /**
     * Sets the value of the smxNifName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSmxNifName(String value) {
        this.smxNifName = value;
    }

    /**
     * Kanton Leistungserbringer
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSmxNifKanton() {
        return smxNifKanton;
    }

    /**
     * Sets the value of the smxNifKanton property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSmxNifKanton(String value) {
        this.smxNifKanton = value;
    }

    /**
     * Wohnort Leistungserbringer
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSmxNifOrt() {
        return smxNifOrt;
    }

    /**
     * Sets the value of the smxNifOrt property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSmxNifOrt(String value) {
        this.smxNifOrt = value;
    }

    /**
     * PLZ Leistungserbringer
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSmxNifPlz() {
        return smxNifPlz;
    }

    /**
     * Sets the value of the smxNifPlz property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSmxNifPlz(String value) {
        this.smxNifPlz = value;
    }

}
