/*
 * Fixed lookup from occupation keys to their printed German labels, built once when the class
 * loads. Map.ofEntries makes an immutable map. It rejects duplicate keys and null keys or values
 * during class initialisation, and it can't be changed at run time.
 */
package ag.leonardo.core.api.sake;

import java.util.Map;

/**
 * The labels of the household occupations as the SAKE tables print them, by occupation key
 * ("occupation1" to "occupation12").
 */
public final class SakeOccupations {

	/**
	 * Keys run from occupation1 to occupation12 without leading zeros and are case-sensitive, so
	 * Occupation1 or occupation01 finds nothing.
	 */
	private static final Map<String, String> LABELS = Map.ofEntries(
			Map.entry("occupation1", "Mahlzeiten zubereiten"), //$NON-NLS-1$ //$NON-NLS-2$
			Map.entry("occupation2", "Abwaschen, Tisch decken"), //$NON-NLS-1$ //$NON-NLS-2$
			Map.entry("occupation3", "Einkaufen"), //$NON-NLS-1$ //$NON-NLS-2$
			Map.entry("occupation4", "Putzen, Aufräumen"), //$NON-NLS-1$ //$NON-NLS-2$
			Map.entry("occupation5", "Waschen, Bügeln"), //$NON-NLS-1$ //$NON-NLS-2$
			Map.entry("occupation6", "Handwerkliche Tätigkeiten"), //$NON-NLS-1$ //$NON-NLS-2$
			Map.entry("occupation7", "Haustiere, Pflanzen, Garten"), //$NON-NLS-1$ //$NON-NLS-2$
			Map.entry("occupation8", "Administrative Arbeiten"), //$NON-NLS-1$ //$NON-NLS-2$
			Map.entry("occupation9", "Pflege von Erwachsenen"), //$NON-NLS-1$ //$NON-NLS-2$
			Map.entry("occupation10", "Kleinkinder betreuen"), //$NON-NLS-1$ //$NON-NLS-2$
			Map.entry("occupation11", "Mit Kindern spielen, Hausaufgaben"), //$NON-NLS-1$ //$NON-NLS-2$
			Map.entry("occupation12", "Kinder begleiten, transportieren")); //$NON-NLS-1$ //$NON-NLS-2$

	private SakeOccupations() {
	}

	/**
	 * @return the label of the occupation key, or null for an unknown key
	 */
	public static String get(String key) {
		// Maps built with Map.ofEntries throw NullPointerException on get(null), so a null key
		// fails here instead of returning null.
		return LABELS.get(key);
	}
}
