package ch.eahv_iv.xmlns.eahv_iv_2403_000102._1;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java-Klasse für SumexArtGebrechen_Type.
 *
 * <p>Das folgende Schemafragment gibt an, welcher Content in dieser Klasse enthalten ist.
 * <pre>
 * &lt;simpleType name="SumexArtGebrechen_Type"&gt;
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string"&gt;
 *     &lt;enumeration value="Unfall"/&gt;
 *     &lt;enumeration value="Krankheit"/&gt;
 *     &lt;enumeration value="Geburtsgebrechen"/&gt;
 *     &lt;enumeration value="unbekannt"/&gt;
 *   &lt;/restriction&gt;
 * &lt;/simpleType&gt;
 * </pre>
 *
 */
@XmlType(name = "SumexArtGebrechen_Type")
@XmlEnum
public enum SumexArtGebrechenType {

    @XmlEnumValue("Unfall")
    UNFALL("Unfall"),
    @XmlEnumValue("Krankheit")
    KRANKHEIT("Krankheit"),
    @XmlEnumValue("Geburtsgebrechen")
    GEBURTSGEBRECHEN("Geburtsgebrechen"),
    /**
     * The XML text is lowercase here, unlike the other values. Matching is case-sensitive, so
     * "Unbekannt" does not map to this constant.
     */
    @XmlEnumValue("unbekannt")
    UNBEKANNT("unbekannt");
    private final String value;

    SumexArtGebrechenType(String v) {
        value = v;
    }

    /**
     * Matches the exact XML text, not the constant name, so "UNFALL" fails. Null or unknown text
     * throws IllegalArgumentException carrying that text.
     */
    public static SumexArtGebrechenType fromValue(String v) {
        for (SumexArtGebrechenType c : SumexArtGebrechenType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

    /**
     * Returns the XML text, which can differ in case from name().
     */
    public String value() {
        return value;
    }

}
