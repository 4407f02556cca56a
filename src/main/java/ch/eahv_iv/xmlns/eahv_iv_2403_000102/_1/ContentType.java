package ch.eahv_iv.xmlns.eahv_iv_2403_000102._1;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Inhalt der XML Datei
 *
 *
 * <dl>
 *
 * <dt>Subelement von</dt>
 * <dd><a href="message.html#element-def-message">message</a></dd>
 *
 * <dt>Subelemente</dt>
 * <dd><code>
 *   <a href="contentType.html#element-def-request_bsv">request_bsv</a>
 *   <a href="contentType.html#element-def-request_bsv">request_bsv</a> ...
 * </code></dd>
 *
 * <dt>XML Beispiel</dt>
 * <dd><!-- EAHV/IV-element1: ch.eahv_iv.eahv_iv (content) -->
 * <pre>
 *     &lt;request_bsv&gt;
 *     &lt;/request_bsv&gt;
 *     ...
 * </pre>
 * </dd>
 *
 * </dl>
 *
 *
 * <p>Java-Klasse für contentType complex type.
 *
 * <p>Das folgende Schemafragment gibt an, welcher Content in dieser Klasse enthalten ist.
 *
 * <pre>
 * &lt;complexType name="contentType"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element ref="{http://www.eahv-iv.ch/xmlns/eahv-iv/2403/000102/1}request_bsv" maxOccurs="unbounded"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "contentType", propOrder = {
    "requestBsv"
})
public class ContentType {

    // The Java field name differs from the XML name, so the element name is fixed here. The list
    // must hold at least one entry for the schema, but nothing in this class enforces that.
    @XmlElement(name = "request_bsv", required = true)
    protected List<RequestBsvType> requestBsv;

    /**
     * Gets the value of the requestBsv property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the requestBsv property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getRequestBsv().add(newItem);
     * </pre>
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link RequestBsvType }
     *
     *
     * @return
     *     The value of the requestBsv property.
     */
    public List<RequestBsvType> getRequestBsv() {
        // The list is created on first access, so callers never see null here. Add to the returned
        // live list; there is no setter to replace it.
        if (requestBsv == null) {
            requestBsv = new ArrayList<>();
        }
        // An unmarshalled document with no request_bsv elements yields an empty list, not null.
        return this.requestBsv;
    }

}
