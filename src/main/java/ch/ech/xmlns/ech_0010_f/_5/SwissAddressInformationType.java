/*
 * Maps a Swiss postal address to eleven fields JAXB fills directly, in the fixed propOrder
 * sequence from the address lines to the country; town, zip code and country are flagged required.
 */
package ch.ech.xmlns.ech_0010_f._5;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.CollapsedStringAdapter;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * <p>Java class for swissAddressInformationType complex type: a postal address in Switzerland.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "swissAddressInformationType", propOrder = {
    "addressLine1",
    "addressLine2",
    "street",
    "houseNumber",
    "dwellingNumber",
    "locality",
    "town",
    "swissZipCode",
    "swissZipCodeAddOn",
    "swissZipCodeId",
    "country"
})
public class SwissAddressInformationType {

    // Every String field except swissZipCodeAddOn is collapsed when reading, so "  a   b " becomes
    // "a b".
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String addressLine1;
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String addressLine2;
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String street;
    // houseNumber is a String, so values like "12a" survive; comparing numbers needs parsing by
    // the caller.
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String houseNumber;
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String dwellingNumber;
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String locality;
    // town is required, yet still null when absent and unvalidated.
    @XmlElement(required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String town;
    // Long, so leading zeros in the XML are lost and an absent code reads as null; unboxing it
    // into a long then throws NullPointerException.
    @XmlElement(required = true)
    protected Long swissZipCode;
    // No adapter here, so whitespace in swissZipCodeAddOn is kept exactly as read, unlike the
    // other strings.
    protected String swissZipCodeAddOn;
    // Integer, nullable like swissZipCode.
    protected Integer swissZipCodeId;
    // Country is a collapsed string; no code here checks its format.
    @XmlElement(required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String country;

    public String getAddressLine1() {
        return addressLine1;
    }

    public void setAddressLine1(String value) {
        this.addressLine1 = value;
    }

    public String getAddressLine2() {
        return addressLine2;
    }

    public void setAddressLine2(String value) {
        this.addressLine2 = value;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String value) {
        this.street = value;
    }

    public String getHouseNumber() {
        return houseNumber;
    }

    public void setHouseNumber(String value) {
        this.houseNumber = value;
    }

    public String getDwellingNumber() {
        return dwellingNumber;
    }

    public void setDwellingNumber(String value) {
        this.dwellingNumber = value;
    }

    public String getLocality() {
        return locality;
    }

    public void setLocality(String value) {
        this.locality = value;
    }

    public String getTown() {
        return town;
    }

    // setTown stores its argument as given; collapsing happens only when JAXB reads XML, so spaces
    // set here stay in the object.
    public void setTown(String value) {
        this.town = value;
    }

    public Long getSwissZipCode() {
        return swissZipCode;
    }

    public void setSwissZipCode(Long value) {
        this.swissZipCode = value;
    }

    public String getSwissZipCodeAddOn() {
        return swissZipCodeAddOn;
    }

    public void setSwissZipCodeAddOn(String value) {
        this.swissZipCodeAddOn = value;
    }

    public Integer getSwissZipCodeId() {
        return swissZipCodeId;
    }

    public void setSwissZipCodeId(Integer value) {
        this.swissZipCodeId = value;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String value) {
        this.country = value;
    }

}
