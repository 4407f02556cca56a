package ch.eahv_iv.xmlns.eahv_iv_2403_000102._1;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Meldungsinhalt: Art der Meldung im Detailbild Taggeld
 * 
 * <p>Java class for Taggeld_Meldungsinhalt_Type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="Taggeld_Meldungsinhalt_Type">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="laufendes Taggeld"/>
 *     &lt;enumeration value="Nachzahlung"/>
 *     &lt;enumeration value="Rueckforderung"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "Taggeld_Meldungsinhalt_Type")
@XmlEnum
public enum TaggeldMeldungsinhaltType {

    @XmlEnumValue("laufendes Taggeld")
    LAUFENDES_TAGGELD("laufendes Taggeld"),
    @XmlEnumValue("Nachzahlung")
    NACHZAHLUNG("Nachzahlung"),
    @XmlEnumValue("Rueckforderung")
    RUECKFORDERUNG("Rueckforderung");
    private final String value;

    TaggeldMeldungsinhaltType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * The match is exact and case-sensitive over all constants. A null or unknown v matches
     * nothing and ends in IllegalArgumentException.
     */
    public static TaggeldMeldungsinhaltType fromValue(String v) {
        for (TaggeldMeldungsinhaltType c: TaggeldMeldungsinhaltType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
