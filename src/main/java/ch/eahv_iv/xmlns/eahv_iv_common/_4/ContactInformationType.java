/*
 * Maps the contact element of an eAHV/IV message to four string fields that JAXB fills directly,
 * bypassing the setters because access is by field.
 */
package ch.eahv_iv.xmlns.eahv_iv_common._4;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.CollapsedStringAdapter;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * <p>Java class for contactInformationType complex type: who answers questions about a message.
 * Name and department are optional, phone and e-mail are required.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "contactInformationType", propOrder = {
    "name",
    "department",
    "phone",
    "email"
})
public class ContactInformationType {

    // CollapsedStringAdapter trims the value and folds inner whitespace runs to one space when
    // reading, so "  a   b " arrives as "a b".
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String name;
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String department;
    // required marks phone as mandatory in the schema mapping; without schema validation an absent
    // phone still leaves the field null.
    @XmlElement(required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String phone;
    // Same rule as phone; propOrder puts email last when marshalling, after phone.
    @XmlElement(required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String email;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String value) {
        this.department = value;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String value) {
        this.phone = value;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String value) {
        this.email = value;
    }

}
