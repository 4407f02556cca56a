/*
 * Maps the addressee person of a postal address to four collapsed strings that JAXB fills through
 * the fields.
 */
package ch.ech.xmlns.ech_0010_f._5;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.CollapsedStringAdapter;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * <p>Java class for personMailAddressInfoType complex type: the addressee person: salutation code, title and name.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "personMailAddressInfoType", propOrder = {
    "mrMrs",
    "title",
    "firstName",
    "lastName"
})
public class PersonMailAddressInfoType {

    // mrMrs is a code string kept as read after collapsing; nothing here turns it into a
    // salutation.
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String mrMrs;
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String title;
    // firstName may be absent, so a display name built from both parts must handle null.
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String firstName;
    // lastName is the only required field; required by itself does not reject a message without
    // it, so the getter can still return null.
    @XmlElement(required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String lastName;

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
