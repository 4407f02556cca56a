/*
 * Maps the four allowed SumexArtGebrechen_Type texts to constants. Each constant stores the exact
 * text that its @XmlEnumValue uses in the XML.
 */
package ch.admin.zas.vertigo;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;
import jakarta.xml.bind.annotation.XmlType;

@XmlType(name = "SumexArtGebrechen_Type")
@XmlEnum
public enum SumexArtGebrechenType {

    @XmlEnumValue("Unfall")
    UNFALL("Unfall"),
    @XmlEnumValue("Krankheit")
    KRANKHEIT("Krankheit"),
    @XmlEnumValue("Geburtsgebrechen")
    GEBURTSGEBRECHEN("Geburtsgebrechen"),
    @XmlEnumValue("unbekannt")
    UNBEKANNT("unbekannt");
    private final String value;

    SumexArtGebrechenType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Does a linear, case-sensitive search on the stored text. fromValue("unbekannt") returns
     * UNBEKANNT, but "Unbekannt", "UNBEKANNT" or null throw an IllegalArgumentException carrying
     * the input.
     */
    public static SumexArtGebrechenType fromValue(String v) {
        for (SumexArtGebrechenType c: SumexArtGebrechenType .values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
