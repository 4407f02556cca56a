/*
 * Each constant carries its XML text. fromValue compares that text against all constants in
 * declaration order, and value() returns it, so the two are inverses for the four known texts.
 */
package ifactory.leonardo.vertigo.model;

/**
 * Kind of infirmity of a Sumex refund, with the text the Vertigo XML uses.
 */
public enum SumexArtGebrechen {

	UNFALL("Unfall"),
	KRANKHEIT("Krankheit"),
	GEBURTSGEBRECHEN("Geburtsgebrechen"),
	UNBEKANNT("unbekannt");

	private final String value;

	SumexArtGebrechen(String v) {
		value = v;
	}

	/**
	 * Matches the exact, case-sensitive text; unknown or null input returns null.
	 */
	public static SumexArtGebrechen fromValue(String v) {
		for (SumexArtGebrechen c : SumexArtGebrechen.values()) {
			if (c.value.equals(v)) {
				return c;
			}
		}
		return null;
	}

	public String value() {
		return value;
	}
}
