/*
 * Maps the three allowed Taggeld_Meldungsinhalt_Type texts to constants. Each constant stores its
 * exact XML text, which can differ from the constant name, such as a space in place of the
 * underscore.
 */
package ch.admin.zas.vertigo;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;
import jakarta.xml.bind.annotation.XmlType;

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
     * Matches the stored text, not the constant name: fromValue("laufendes Taggeld") returns
     * LAUFENDES_TAGGELD, whereas "LAUFENDES_TAGGELD" throws IllegalArgumentException.
     */
    public static TaggeldMeldungsinhaltType fromValue(String v) {
        for (TaggeldMeldungsinhaltType c: TaggeldMeldungsinhaltType .values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
