/*
 * Maps an organisation and its postal address, both flagged required, unlike MailAddressType,
 * where the organisation is optional.
 */
package ch.ech.xmlns.ech_0010_f._5;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for organisationMailAddressType complex type: an organisation and the postal address.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "organisationMailAddressType", propOrder = {
    "organisation",
    "addressInformation"
})
public class OrganisationMailAddressType {

    // Reuses OrganisationMailAddressInfoType, so the same organisationName rules apply; an absent
    // element still leaves the field null without schema validation.
    @XmlElement(required = true)
    protected OrganisationMailAddressInfoType organisation;
    // Written after organisation, as propOrder fixes.
    @XmlElement(required = true)
    protected AddressInformationType addressInformation;

    public OrganisationMailAddressInfoType getOrganisation() {
        return organisation;
    }

    public void setOrganisation(OrganisationMailAddressInfoType value) {
        this.organisation = value;
    }

    public AddressInformationType getAddressInformation() {
        return addressInformation;
    }

    public void setAddressInformation(AddressInformationType value) {
        this.addressInformation = value;
    }

}
