/*
 * Defines sex values with an internal code. fromCode maps an unknown code to UNBEKANNT, while
 * fromVertigoCode maps 1 and 2 to MAENNLICH and WEIBLICH, any other value to UNBEKANNT, and null
 * to null.
 */
package ifactory.leonardo.vertigo;

import lombok.Getter;

public enum Sex {
    
    MAENNLICH(0),
    WEIBLICH(1),
    UNBEKANNT(2);

    @Getter
    private final int code;
    
    Sex(int code) {
        this.code = code;
    }
    
    public Sex opposite() {
        // Both WEIBLICH and UNBEKANNT give MAENNLICH.
        return this == MAENNLICH ? WEIBLICH : MAENNLICH;
    }
        
    public static Sex fromCode(int code) {
        for (Sex s: values()) {
            if (s.code == code) {
                return s;
            }
        }
        return UNBEKANNT;
    }

    public static Sex fromVertigoCode(Short vertigoCode) {
        return vertigoCode == null ? null : switch (vertigoCode) {
            case 1 -> MAENNLICH;
            case 2 -> WEIBLICH;
            default -> UNBEKANNT;
        };
    }

}
