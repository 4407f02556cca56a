/*
 * Maps the organisation lines of a postal address, its two name add-ons and an optional contact
 * person, to seven strings JAXB fills through the fields.
 */
package ch.ech.xmlns.ech_0010_f._5;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.CollapsedStringAdapter;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * <p>Java class for organisationMailAddressInfoType complex type: the addressee organisation and, optionally, the person there.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "organisationMailAddressInfoType", propOrder = {
    "organisationName",
    "organisationNameAddOn1",
    "organisationNameAddOn2",
    "mrMrs",
    "title",
    "firstName",
    "lastName"
})
public class OrganisationMailAddressInfoType {

    // The only required field; like the others it passes through CollapsedStringAdapter, so "  x
    // y " is read as "x y".
    @XmlElement(required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String organisationName;
    // propOrder writes add-on 1 before add-on 2, both after organisationName, so the lines keep
    // that order in the output.
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String organisationNameAddOn1;
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String organisationNameAddOn2;
    // mrMrs is kept as a code string; nothing here maps it to a salutation text.
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String mrMrs;
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String title;
    // firstName and lastName are both optional here, unlike in PersonMailAddressInfoType, where
    // lastName is required.
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String firstName;
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String lastName;

    // Getters return the value as stored; a setter stores its argument unchanged, since the
    // adapter collapses only when JAXB reads XML.
    public String getOrganisationName() {
        return organisationName;
    }

    public void setOrganisationName(String value) {
        this.organisationName = value;
    }

    public String getOrganisationNameAddOn1() {
        return organisationNameAddOn1;
    }

    public void setOrganisationNameAddOn1(String value) {
        this.organisationNameAddOn1 = value;
    }

    public String getOrganisationNameAddOn2() {
        return organisationNameAddOn2;
    }

    public void setOrganisationNameAddOn2(String value) {
        this.organisationNameAddOn2 = value;
    }

    public String getMrMrs() {
        return mrMrs;
    }

    public void setMrMrs(String value) {
        this.mrMrs = value;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String value) {
        this.title = value;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String value) {
        this.firstName = value;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String value) {
        this.lastName = value;
    }

}
