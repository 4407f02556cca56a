package ch.eahv_iv.xmlns.eahv_iv_2403_000101._1;

import ch.eahv_iv.xmlns.eahv_iv_common._4.ContactInformationType;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for extensionType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "extensionType", propOrder = {
    "contactInformation"
})
public class ExtensionType {

    // Required is a schema marker only. If contactInformation is null, the element is omitted on
    // marshal, and unmarshal leaves the field null when the element is missing.
    @XmlElement(required = true)
    protected ContactInformationType contactInformation;

    /**
     * Gets the value of the contactInformation property.
     *
     * @return possible object is
     *         {@link ContactInformationType }
     */
    public ContactInformationType getContactInformation() {
        return contactInformation;
    }

    /**
     * Sets the value of the contactInformation property.
     *
     * @param value allowed object is
     *              {@link ContactInformationType }
     */
    public void setContactInformation(ContactInformationType value) {
        this.contactInformation = value;
    }
}
