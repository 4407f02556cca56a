package ch.eahv_iv.xmlns.eahv_iv_2403_000102._1;

import ch.eahv_iv.xmlns.eahv_iv_common._4.ContactInformationType;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Erweiterungen für Spezialfälle, z. B. Liste von Events, XSD Schema Erweiterungen, ...
 *
 *
 * <dl>
 *
 * <dt>Subelement von</dt>
 * <dd><a href="headerType.html#element-def-extension">extension</a></dd>
 *
 * <dt>Subelemente</dt>
 * <dd><code>
 *   <a href="../../../eahv_iv/xmlns/eahv_iv_common/_4/ContactInformationType.html#element-def-contact_information">contact_information</a>
 * </code></dd>
 *
 * <dt>XML Beispiel</dt>
 * <dd><!-- EAHV/IV-element2: ch.eahv_iv.eahv_iv.extension -->
 * <pre>
 *     &lt;contact_information&gt;
 *     &lt;/contact_information&gt;
 * </pre>
 * </dd>
 *
 * </dl>
 *
 *
 * <p>Java-Klasse für extensionType complex type.
 *
 * <p>Das folgende Schemafragment gibt an, welcher Content in dieser Klasse enthalten ist.
 *
 * <pre>
 * &lt;complexType name="extensionType"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element ref="{http://www.eahv-iv.ch/xmlns/eahv-iv_common/4}contact_information"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "extensionType", propOrder = {
    "contactInformation"
})
public class ExtensionType {

    // No name is given, so the XML element name comes from the field name. Renaming the field
    // changes the XML. A null value is left out when marshalling, even though it is marked
    // required.
    @XmlElement(required = true)
    protected ContactInformationType contactInformation;

    /**
     * Kontaktinformation, die ergänzende Angaben für die Sachbearbeitung des Inhalts machen können.
     *
     * @return
     *     possible object is
     *     {@link ContactInformationType }
     *
     */
    public ContactInformationType getContactInformation() {
        // Returns null when the element was absent or never set.
        return contactInformation;
    }

    /**
     * Sets the value of the contactInformation property.
     *
     * @param value
     *     allowed object is
     *     {@link ContactInformationType }
     *
     */
    public void setContactInformation(ContactInformationType value) {
        this.contactInformation = value;
    }

}
