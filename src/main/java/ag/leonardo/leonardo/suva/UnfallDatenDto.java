package ag.leonardo.leonardo.suva;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for UnfallDatenDto complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="UnfallDatenDto">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="grunddaten" type="{http://dto.unfalldaten.regress.rgx.suva.ch/xsd}GrundDatenDto" minOccurs="0"/>
 *         &lt;element name="renten" type="{http://dto.unfalldaten.regress.rgx.suva.ch/xsd}RentenDto" minOccurs="0"/>
 *         &lt;element name="schadenNr" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="unfall" type="{http://dto.unfalldaten.regress.rgx.suva.ch/xsd}UnfallDto" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UnfallDatenDto", propOrder = {
    "grunddaten",
    "renten",
    "schadenNr",
    "unfall"
})
public class UnfallDatenDto {

    // All four children are optional and nillable, so any getter here can return null. Check
    // getUnfall before calling its list getters. Binding reads and writes the fields directly, so
    // code in the getters and setters never runs during unmarshalling. Element names and propOrder
    // must match the schema sequence, or the elements sent by the service are not bound.
    @XmlElement(nillable = true)
    protected GrundDatenDto grunddaten;
    @XmlElement(nillable = true)
    protected RentenDto renten;
    // Kept as text, so any leading zeros stay as sent.
    @XmlElement(nillable = true)
    protected String schadenNr;
    @XmlElement(nillable = true)
    protected UnfallDto unfall;

    /**
     * Gets the value of the grunddaten property.
     * 
     * @return
     *     possible object is
     *     {@link GrundDatenDto }
     *     
     */
    public GrundDatenDto getGrunddaten() {
        return grunddaten;
    }

    /**
     * Sets the value of the grunddaten property.
     * 
     * @param value
     *     allowed object is
     *     {@link GrundDatenDto }
     *     
     */
    public void setGrunddaten(GrundDatenDto value) {
        this.grunddaten = value;
    }

    /**
     * Gets the value of the renten property.
     * 
     * @return
     *     possible object is
     *     {@link RentenDto }
     *     
     */
    public RentenDto getRenten() {
        return renten;
    }

    /**
     * Sets the value of the renten property.
     * 
     * @param value
     *     allowed object is
     *     {@link RentenDto }
     *     
     */
    public void setRenten(RentenDto value) {
        this.renten = value;
    }

    /**
     * Gets the value of the schadenNr property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSchadenNr() {
        return schadenNr;
    }

    /**
     * Sets the value of the schadenNr property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSchadenNr(String value) {
        this.schadenNr = value;
    }

    /**
     * Gets the value of the unfall property.
     * 
     * @return
     *     possible object is
     *     {@link UnfallDto }
     *     
     */
    public UnfallDto getUnfall() {
        return unfall;
    }

    /**
     * Sets the value of the unfall property.
     * 
     * @param value
     *     allowed object is
     *     {@link UnfallDto }
     *     
     */
    public void setUnfall(UnfallDto value) {
        this.unfall = value;
    }

}
