package ch.eahv_iv.xmlns.eahv_iv_common._4;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.CollapsedStringAdapter;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.math.BigInteger;

/**
 * <p>Java class for attachmentFileType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="attachmentFileType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="pathFileName" type="{http://www.w3.org/2001/XMLSchema}token"/>
 *         &lt;element name="internalSortOrder" type="{http://www.w3.org/2001/XMLSchema}integer"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "attachmentFileType", propOrder = {
    "pathFileName",
    "internalSortOrder"
})
public class AttachmentFileType {

    // CollapsedStringAdapter trims the string and reduces inner whitespace runs to one space on
    // unmarshal, as xs:token requires. For example, "  a   b " reads back as "a b", so double
    // spaces in a path do not survive.
    @XmlElement(required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String pathFileName;
    // BigInteger matches the unbounded xs:integer. No sign or range is checked here, and null is
    // accepted despite required = true.
    @XmlElement(required = true)
    protected BigInteger internalSortOrder;

    /**
     * Gets the value of the pathFileName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPathFileName() {
        return pathFileName;
    }

    /**
     * Sets the value of the pathFileName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPathFileName(String value) {
        this.pathFileName = value;
    }

    /**
     * Gets the value of the internalSortOrder property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getInternalSortOrder() {
        return internalSortOrder;
    }

    /**
     * Sets the value of the internalSortOrder property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setInternalSortOrder(BigInteger value) {
        this.internalSortOrder = value;
    }

}
