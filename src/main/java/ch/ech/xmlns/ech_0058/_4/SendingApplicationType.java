/*
 * Names the application that produced a message with three mandatory text elements, bound by JAXB
 * in the order manufacturer, product, version. The class only stores what the binding or a caller
 * puts in.
 */
package ch.ech.xmlns.ech_0058._4;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.CollapsedStringAdapter;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * <p>Java class for sendingApplicationType complex type: the application that wrote a message.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "sendingApplicationType", propOrder = {
    "manufacturer",
    "product",
    "productVersion"
})
public class SendingApplicationType {

    // Whitespace in all three fields is collapsed when a message is read: leading and trailing
    // blanks are dropped and inner runs become one space, so a version of " 2.1  beta" is read as
    // "2.1 beta".
    @XmlElement(required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String manufacturer;
    @XmlElement(required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String product;
    @XmlElement(required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String productVersion;

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String value) {
        this.manufacturer = value;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String value) {
        this.product = value;
    }

    public String getProductVersion() {
        return productVersion;
    }

    public void setProductVersion(String value) {
        this.productVersion = value;
    }

}
