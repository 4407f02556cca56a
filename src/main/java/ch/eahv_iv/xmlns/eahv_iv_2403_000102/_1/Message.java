package ch.eahv_iv.xmlns.eahv_iv_2403_000102._1;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigInteger;

/**
 * Nachricht zwischen zwei Partnern.
 *
 *
 * <dl>
 *
 * <dt>Subelement von</dt>
 * <dd>Unbekannt</dd>
 *
 * <dt>Subelemente</dt>
 * <dd><code>
 *   <a href="message.html#element-def-header">header</a>
 *   <a href="message.html#element-def-content">content</a>
 * </code></dd>
 *
 * <dt>XML Beispiel</dt>
 * <dd><!-- EAHV/IV-element1: ch.eahv_iv.eahv_iv -->
 * <pre>
 * &lt;?xml version="1.0" encoding="UTF-8"?&gt;
 * &lt;eahv-iv:message xmlns:eahv-iv="http://www.eahv-iv.ch/xmlns/eahv-iv/2403/000102/1" minor_version="1"&gt;
 *   &lt;header&gt;
 *     ...
 *   &lt;/header&gt;
 *   &lt;content&gt;
 *     ...
 *   &lt;/content&gt;
 * &lt;/eahv-iv:message&gt;
 * </pre>
 * </dd>
 *
 * </dl>
 *
 *
 * <p>Java-Klasse für anonymous complex type.
 *
 * <p>Das folgende Schemafragment gibt an, welcher Content in dieser Klasse enthalten ist.
 *
 * <pre>
 * &lt;complexType&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element ref="{http://www.eahv-iv.ch/xmlns/eahv-iv/2403/000102/1}header"/&gt;
 *         &lt;element ref="{http://www.eahv-iv.ch/xmlns/eahv-iv/2403/000102/1}content"/&gt;
 *       &lt;/sequence&gt;
 *       &lt;attribute name="minor_version" use="required" type="{http://www.w3.org/2001/XMLSchema}integer" /&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "header",
    "content"
})
@XmlRootElement(name = "message")
public class Message {

    // The propOrder on the class writes header before content. Marking it required does not stop a
    // null header from being marshalled unless schema validation is switched on.
    @XmlElement(required = true)
    protected HeaderType header;
    // Null when content was never set or was missing in the input; callers must check before
    // calling getRequestBsv.
    @XmlElement(required = true)
    protected ContentType content;
    // Bound as an XML attribute of the root element, not as a child element. The name is given
    // explicitly, so the attribute name matches the schema. BigInteger matches the unbounded xs:integer of
    // the schema.
    @XmlAttribute(name = "minor_version", required = true)
    protected BigInteger minorVersion;

    /**
     * Header, der einen strukturierten Nachrichtenkopf enthält.
     *
     * @return
     *     possible object is
     *     {@link HeaderType }
     *
     */
    public HeaderType getHeader() {
        // Returns null when the header element was missing in the input.
        return header;
    }

    /**
     * Sets the value of the header property.
     *
     * @param value
     *     allowed object is
     *     {@link HeaderType }
     *
     */
    public void setHeader(HeaderType value) {
        // Replaces the whole header; nothing is copied or merged from the previous one.
        this.header = value;
    }

    /**
     * Inhalt der XML Datei
     *
     * @return
     *     possible object is
     *     {@link ContentType }
     *
     */
    public ContentType getContent() {
        return content;
    }

    /**
     * Sets the value of the content property.
     *
     * @param value
     *     allowed object is
     *     {@link ContentType }
     *
     */
    public void setContent(ContentType value) {
        this.content = value;
    }

    /**
     * dient der Abbildung/Unterstützung von Minor Changes
     *
     *
     * @return
     *     possible object is
     *     {@link BigInteger }
     *
     */
    public BigInteger getMinorVersion() {
        // Returns null when the attribute was absent in the input or never set.
        return minorVersion;
    }

    /**
     * Sets the value of the minorVersion property.
     *
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *
     */
    public void setMinorVersion(BigInteger value) {
        // Any BigInteger is accepted here, including negative values; no range is checked.
        this.minorVersion = value;
    }
}
