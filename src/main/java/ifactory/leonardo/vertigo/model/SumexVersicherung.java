/*
 * Single-constant insurance kind; fromValue and value round-trip its name.
 */
package ifactory.leonardo.vertigo.model;

public enum SumexVersicherung {
	IV
	;
	public static SumexVersicherung fromValue(String v) {
        // Unknown names throw IllegalArgumentException.
        return valueOf(v);
    }
    public String value() {
    	return name();
    }
}
