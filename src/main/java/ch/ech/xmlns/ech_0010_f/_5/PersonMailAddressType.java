/*
 * Maps a person and the postal address, both flagged required; it shares PersonMailAddressInfoType
 * with MailAddressType.
 */
package ch.ech.xmlns.ech_0010_f._5;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for personMailAddressType complex type: a person and the postal address.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "personMailAddressType", propOrder = {
    "person",
    "addressInformation"
})
public class PersonMailAddressType {

    // Without schema validation an absent person element leaves this null despite the flag.
    @XmlElement(required = true)
    protected PersonMailAddressInfoType person;
    // Written after person, as propOrder sets; the order matters for marshalled output.
    @XmlElement(required = true)
    protected AddressInformationType addressInformation;

    public PersonMailAddressInfoType getPerson() {
        return person;
    }

    public void setPerson(PersonMailAddressInfoType value) {
        this.person = value;
    }

    public AddressInformationType getAddressInformation() {
        return addressInformation;
    }

    public void setAddressInformation(AddressInformationType value) {
        this.addressInformation = value;
    }

}
