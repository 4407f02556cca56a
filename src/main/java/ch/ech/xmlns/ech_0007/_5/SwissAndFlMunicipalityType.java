/*
 * Maps a municipality whose canton may be FL to four fields JAXB fills directly; only the name is
 * flagged required.
 */
package ch.ech.xmlns.ech_0007._5;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.CollapsedStringAdapter;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * <p>Java class for swissAndFlMunicipalityType complex type: like swissMunicipalityType, but the
 * canton may also be FL (Liechtenstein).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "swissAndFlMunicipalityType", propOrder = {
    "municipalityId",
    "municipalityName",
    "cantonFlAbbreviation",
    "historyMunicipalityId"
})
public class SwissAndFlMunicipalityType {

    // Integer rather than int, so an absent id reads as null; unboxing it into an int then throws
    // NullPointerException.
    protected Integer municipalityId;
    // The collapsing adapter trims and folds inner whitespace when reading, so " Vaduz " becomes
    // "Vaduz"; required alone does not reject a missing name without schema validation.
    @XmlElement(required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String municipalityName;
    // Collapsed the same way, so " FL" is read as "FL".
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String cantonFlAbbreviation;
    // Nullable like municipalityId, with the same unboxing rule.
    protected Integer historyMunicipalityId;

    public Integer getMunicipalityId() {
        return municipalityId;
    }

    public void setMunicipalityId(Integer value) {
        this.municipalityId = value;
    }

    public String getMunicipalityName() {
        return municipalityName;
    }

    public void setMunicipalityName(String value) {
        this.municipalityName = value;
    }

    public String getCantonFlAbbreviation() {
        return cantonFlAbbreviation;
    }

    public void setCantonFlAbbreviation(String value) {
        this.cantonFlAbbreviation = value;
    }

    public Integer getHistoryMunicipalityId() {
        return historyMunicipalityId;
    }

    public void setHistoryMunicipalityId(Integer value) {
        this.historyMunicipalityId = value;
    }

}
