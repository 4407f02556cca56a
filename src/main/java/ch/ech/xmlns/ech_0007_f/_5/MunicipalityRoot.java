/*
 * Maps municipalityRoot to either a Swiss or a Swiss-and-Liechtenstein municipality; both fields
 * are optional and setting one does not clear the other.
 */
package ch.ech.xmlns.ech_0007_f._5;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for the anonymous complex type of the municipalityRoot element: a choice of a
 * Swiss, or a Swiss and Liechtenstein, municipality.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "swissMunicipality",
    "swissAndFlMunicipality"
})
@XmlRootElement(name = "municipalityRoot")
public class MunicipalityRoot {

    // Types come from this package; the same-named classes under ech_0007 are separate Java types
    // and cannot be assigned here.
    protected SwissMunicipalityType swissMunicipality;
    // Null when the XML carries the other choice, and both are null when it carries neither.
    protected SwissAndFlMunicipalityType swissAndFlMunicipality;

    public SwissMunicipalityType getSwissMunicipality() {
        return swissMunicipality;
    }

    public void setSwissMunicipality(SwissMunicipalityType value) {
        this.swissMunicipality = value;
    }

    public SwissAndFlMunicipalityType getSwissAndFlMunicipality() {
        return swissAndFlMunicipality;
    }

    public void setSwissAndFlMunicipality(SwissAndFlMunicipalityType value) {
        this.swissAndFlMunicipality = value;
    }

}
