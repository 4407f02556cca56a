/*
 * Maps the three Taggeld report kinds to their stored text and back; fromValue compares with
 * exact, case-sensitive equals.
 */
package ifactory.leonardo.vertigo.model;

public enum TaggeldMeldungsinhalt {

    LAUFENDES_TAGGELD("laufendes Taggeld"),
    NACHZAHLUNG("Nachzahlung"),
    RUECKFORDERUNG("Rueckforderung");

    private final String value;

    TaggeldMeldungsinhalt(String v) {
        value = v;
    }

    public static TaggeldMeldungsinhalt fromValue(String v) {
        for (TaggeldMeldungsinhalt c : TaggeldMeldungsinhalt.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        // Unknown or null text yields null rather than an exception.
        return null;
    }

    public String value() {
        return value;
    }
}
