/*
 * Maps a postal address with an optional organisation block, an optional person block and a
 * required address part; JAXB fills the fields directly.
 */
package ch.ech.xmlns.ech_0010_f._5;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for mailAddressType complex type: an organisation or a person, and the postal address.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "mailAddressType", propOrder = {
    "organisation",
    "person",
    "addressInformation"
})
public class MailAddressType {

    // Neither organisation nor person is required, and no code here prevents both, or neither,
    // from being set.
    protected OrganisationMailAddressInfoType organisation;
    protected PersonMailAddressInfoType person;
    // Flagged required, yet without schema validation an absent block leaves it null, so
    // getAddressInformation can return null.
    @XmlElement(required = true)
    protected AddressInformationType addressInformation;

    public OrganisationMailAddressInfoType getOrganisation() {
        return organisation;
    }

    public void setOrganisation(OrganisationMailAddressInfoType value) {
        this.organisation = value;
    }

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
