/*
 * Maps a Swiss municipality to four fields JAXB fills directly; only the name is flagged required
 * and the numeric ids may be absent.
 */
package ch.ech.xmlns.ech_0007_f._5;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.CollapsedStringAdapter;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * <p>Java class for swissMunicipalityType complex type: a Swiss municipality by its BFS number,
 * name and canton.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "swissMunicipalityType", propOrder = {
    "municipalityId",
    "municipalityName",
    "cantonAbbreviation",
    "historyMunicipalityId"
})
public class SwissMunicipalityType {

    // Integer so that an absent id reads as null; unboxing it into an int then throws
    // NullPointerException.
    protected Integer municipalityId;
    // Collapsed when reading: "  Aarau " becomes "Aarau" and inner runs of spaces shrink to one;
    // required does not by itself reject a missing name.
    @XmlElement(required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String municipalityName;
    // Optional and collapsed, so " AG " arrives as "AG".
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String cantonAbbreviation;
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

    public String getCantonAbbreviation() {
        return cantonAbbreviation;
    }

    public void setCantonAbbreviation(String value) {
        this.cantonAbbreviation = value;
    }

    public Integer getHistoryMunicipalityId() {
        return historyMunicipalityId;
    }

    public void setHistoryMunicipalityId(Integer value) {
        this.historyMunicipalityId = value;
    }

}
