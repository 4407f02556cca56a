/*
 * Holds a nationality for JAXB: a status text and an optional country, read and written as
 * elements in that order.
 */
package ch.ech.xmlns.ech_0011_f._7;

import ch.ech.xmlns.ech_0008_f._3.CountryType;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for nationalityType complex type: the status code (0 unknown, 1 stateless,
 * 2 known) and, when known, the country.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "nationalityType", propOrder = {
    "nationalityStatus",
    "country"
})
public class NationalityType {

    // Held as text, so the status code goes to and from XML exactly as written.
    @XmlElement(required = true)
    protected String nationalityStatus;
    // Not required, so it may stay null, for instance when the status says the nationality is
    // unknown.
    protected CountryType country;

    public String getNationalityStatus() {
        return nationalityStatus;
    }

    public void setNationalityStatus(String value) {
        this.nationalityStatus = value;
    }

    public CountryType getCountry() {
        return country;
    }

    public void setCountry(CountryType value) {
        this.country = value;
    }

}
