package ag.leonardo.leonardo.suva;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for WsSuvaFault complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="WsSuvaFault">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="businessMethod" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="businessTarget" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="faultDetail" type="{http://exception.webservices.aax.suva.ch/xsd}WsSuvaFaultDetail" minOccurs="0"/>
 *         &lt;element name="faultName" type="{http://www.w3.org/2001/XMLSchema}anyType" minOccurs="0"/>
 *         &lt;element name="message" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WsSuvaFault", namespace = "http://exception.webservices.aax.suva.ch/xsd", propOrder = {
    "businessMethod",
    "businessTarget",
    "faultDetail",
    "faultName",
    "message"
})
public class WsSuvaFault {

    // This type is in the exception namespace, not the package default. Because element form is
    // qualified, its child elements are also read in that namespace, so elements from another
    // namespace are not bound. Every field is optional and nillable and may be null.
    @XmlElement(nillable = true)
    protected String businessMethod;
    @XmlElement(nillable = true)
    protected String businessTarget;
    @XmlElement(nillable = true)
    protected WsSuvaFaultDetail faultDetail;
    // Mapped from xs:anyType, so the runtime type depends on what the service sends. Check it with
    // instanceof before casting.
    @XmlElement(nillable = true)
    protected Object faultName;
    // This is a field of the fault body, separate from the text returned by the exception's
    // getMessage.
    @XmlElement(nillable = true)
    protected String message;

    /**
     * Gets the value of the businessMethod property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getBusinessMethod() {
        return businessMethod;
    }

    /**
     * Sets the value of the businessMethod property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setBusinessMethod(String value) {
        this.businessMethod = value;
    }

    /**
     * Gets the value of the businessTarget property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getBusinessTarget() {
        return businessTarget;
    }

    /**
     * Sets the value of the businessTarget property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setBusinessTarget(String value) {
        this.businessTarget = value;
    }

    /**
     * Gets the value of the faultDetail property.
     * 
     * @return
     *     possible object is
     *     {@link WsSuvaFaultDetail }
     *     
     */
    public WsSuvaFaultDetail getFaultDetail() {
        // Null when the fault carries no detail, which must be checked before calling
        // getInformation on it.
        return faultDetail;
    }

    /**
     * Sets the value of the faultDetail property.
     * 
     * @param value
     *     allowed object is
     *     {@link WsSuvaFaultDetail }
     *     
     */
    public void setFaultDetail(WsSuvaFaultDetail value) {
        this.faultDetail = value;
    }

    /**
     * Gets the value of the faultName property.
     * 
     * @return
     *     possible object is
     *     {@link Object }
     *     
     */
    public Object getFaultName() {
        return faultName;
    }

    /**
     * Sets the value of the faultName property.
     * 
     * @param value
     *     allowed object is
     *     {@link Object }
     *     
     */
    public void setFaultName(Object value) {
        this.faultName = value;
    }

    /**
     * Gets the value of the message property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getMessage() {
        return message;
    }

    /**
     * Sets the value of the message property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setMessage(String value) {
        this.message = value;
    }

}
