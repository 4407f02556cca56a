/*
 * Pairs a person id with its category for JAXB; both elements are mandatory and are read and
 * written category first.
 */
package ch.ech.xmlns.ech_0044_f._4;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.CollapsedStringAdapter;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * <p>Java class for namedPersonIdType complex type: a person id together with the category of
 * register that issued it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "namedPersonIdType", propOrder = {
    "personIdCategory",
    "personId"
})
public class NamedPersonIdType {

    // On reading, the collapsed-string adapter trims the text and turns each run of whitespace
    // into one space, so "  a \n b " arrives as "a b"; on writing, the value goes out unchanged.
    @XmlElement(required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String personIdCategory;
    @XmlElement(required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String personId;

    public String getPersonIdCategory() {
        return personIdCategory;
    }

    public void setPersonIdCategory(String value) {
        this.personIdCategory = value;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String value) {
        this.personId = value;
    }

}
