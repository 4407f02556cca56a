/*
 * Maps permitRoot to six optional code strings that JAXB fills through the fields; no code here
 * makes them exclusive, so any number of them may be set.
 */
package ch.ech.xmlns.ech_0006._2;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for the anonymous complex type of the permitRoot element: one of the residence
 * permit codes of eCH-0006, each a code string such as "01" or "0101".
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "residencePermitCategory",
    "residencePermitRuling",
    "residencePermitBorder",
    "residencePermitShortType",
    "residencePermit",
    "inhabitantControl"
})
@XmlRootElement(name = "permitRoot")
public class PermitRoot {

    // None of these fields has an adapter, so whitespace around a code is kept as read; " 01" and
    // "01" compare unequal.
    protected String residencePermitCategory;
    protected String residencePermitRuling;
    protected String residencePermitBorder;
    protected String residencePermitShortType;
    protected String residencePermit;
    // An element absent from the XML leaves its field null, so callers test each getter for null
    // before use.
    protected String inhabitantControl;

    public String getResidencePermitCategory() {
        return residencePermitCategory;
    }

    // Setters only assign; setting one code leaves the others as they were, so switching the
    // permit kind means clearing the old field.
    public void setResidencePermitCategory(String value) {
        this.residencePermitCategory = value;
    }

    public String getResidencePermitRuling() {
        return residencePermitRuling;
    }

    public void setResidencePermitRuling(String value) {
        this.residencePermitRuling = value;
    }

    public String getResidencePermitBorder() {
        return residencePermitBorder;
    }

    public void setResidencePermitBorder(String value) {
        this.residencePermitBorder = value;
    }

    public String getResidencePermitShortType() {
        return residencePermitShortType;
    }

    public void setResidencePermitShortType(String value) {
        this.residencePermitShortType = value;
    }

    // Returns the raw code string with no lookup or check.
    public String getResidencePermit() {
        return residencePermit;
    }

    public void setResidencePermit(String value) {
        this.residencePermit = value;
    }

    public String getInhabitantControl() {
        return inhabitantControl;
    }

    public void setInhabitantControl(String value) {
        this.inhabitantControl = value;
    }

}
