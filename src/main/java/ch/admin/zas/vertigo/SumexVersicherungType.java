/*
 * Single-constant enum. fromValue uses valueOf, so only exactly "IV" succeeds and any other
 * non-null text throws IllegalArgumentException.
 */
package ch.admin.zas.vertigo;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

@XmlType(name = "SumexVersicherung_Type")
@XmlEnum
public enum SumexVersicherungType {

    IV;

    public static SumexVersicherungType fromValue(String v) {
        return valueOf(v);
    }

    public String value() {
        return name();
    }

}
