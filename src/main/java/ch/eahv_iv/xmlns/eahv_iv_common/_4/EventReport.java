/*
 * Maps the eventReport root element, the receipt for a message, to a header, an info part and a
 * minorVersion attribute, which JAXB sets through the fields.
 */
package ch.eahv_iv.xmlns.eahv_iv_common._4;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigInteger;

/**
 * <p>Java class for the anonymous complex type of the eventReport element: the receipt for a
 * message, a header and a positive or negative report.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "header",
    "info"
})
@XmlRootElement(name = "eventReport")
public class EventReport {

    // header and info are written as elements in that order per propOrder; both are flagged
    // required but stay null if absent and unvalidated.
    @XmlElement(required = true)
    protected HeaderType header;
    @XmlElement(required = true)
    protected InfoType info;
    // minorVersion is an XML attribute, not an element, and BigInteger holds any integer size the
    // attribute allows.
    @XmlAttribute(required = true)
    protected BigInteger minorVersion;

    public HeaderType getHeader() {
        return header;
    }

    public void setHeader(HeaderType value) {
        this.header = value;
    }

    public InfoType getInfo() {
        return info;
    }

    public void setInfo(InfoType value) {
        this.info = value;
    }

    public BigInteger getMinorVersion() {
        return minorVersion;
    }

    public void setMinorVersion(BigInteger value) {
        this.minorVersion = value;
    }

}
