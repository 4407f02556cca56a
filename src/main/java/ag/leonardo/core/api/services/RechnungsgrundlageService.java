/*
 * Loads decrement tables from classpath text files and caches them per basis. getAusscheideordnung
 * derives the file names from the enum constant and the kind, reads the male and female tables
 * through ladeTafel, and wraps both in one Ausscheideordnung. After a successful load, every
 * caller gets the same instance. The method is synchronized because the shared EnumMap and its
 * arrays have no locking of their own. A missing or malformed file ends in an unchecked exception,
 * never in a partial table.
 */
package ag.leonardo.core.api.services;

import ag.leonardo.core.api.ausscheideordnungen.Ausscheideordnung;
import ag.leonardo.core.api.type.RechnungsgrundlagenType;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Liefert die Ausscheideordnungen der Rechnungsgrundlagen. Die Tafeln liegen je Grundlage, Art und
 * Geschlecht als Text neben dieser Klasse: <code>ausscheideordnungen/rg2010_mortalitaet_m.txt</code>,
 * eine Zeile "Alter q(x)" je Alter ab 0, Zeilen mit # sind Kommentar.
 */
public final class RechnungsgrundlageService {

	/** Art 0: Aktivitaet (Ausscheiden durch Tod oder Erwerbsunfaehigkeit) */
	public static final int AKTIVITAET = 0;

	private static final String PFAD = "/ag/leonardo/core/api/ausscheideordnungen/"; //$NON-NLS-1$

	/**
	 * One slot per basis for activity (index 0) and one for mortality (index 1); a slot stays null
	 * until first requested.
	 */
	private static final Map<RechnungsgrundlagenType, Ausscheideordnung[]> CACHE = new EnumMap<>(RechnungsgrundlagenType.class);

	private RechnungsgrundlageService() {
	}

	/**
	 * @param pArt 0 fuer die Aktivitaet, jede andere Art fuer die Mortalitaet
	 * @return die Ausscheideordnung der Grundlage, einmal geladen und dann geteilt
	 */
	public static synchronized Ausscheideordnung getAusscheideordnung(RechnungsgrundlagenType pRechnungsgrundlagen, int pArt) {
		// Every kind other than 0, negative values included, maps to mortality.
		final int lIndex = pArt == AKTIVITAET ? 0 : 1;
		final Ausscheideordnung[] lOrdnungen = CACHE.computeIfAbsent(pRechnungsgrundlagen, k -> new Ausscheideordnung[2]);
		if (lOrdnungen[lIndex] == null) {
			// Example: RG_2010 with kind 0 gives rg2010_aktivitaet_m.txt and
			// rg2010_aktivitaet_w.txt.
			final String lName = pRechnungsgrundlagen.name().toLowerCase().replace("_", "") //$NON-NLS-1$ //$NON-NLS-2$
					+ (lIndex == 0 ? "_aktivitaet_" : "_mortalitaet_"); //$NON-NLS-1$ //$NON-NLS-2$
			// The slot is filled only after both files have loaded, so a failed read leaves it
			// null and the next call tries again.
			lOrdnungen[lIndex] = new Ausscheideordnung(ladeTafel(lName + "m.txt"), ladeTafel(lName + "w.txt")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return lOrdnungen[lIndex];
	}

	private static double[] ladeTafel(String pDatei) {
		final List<Double> lWerte = new ArrayList<>();
		// The path starts with a slash, so it is resolved from the classpath root, not relative to
		// this class's package.
		try (InputStream lIn = RechnungsgrundlageService.class.getResourceAsStream(PFAD + pDatei)) {
			if (lIn == null) {
				throw new IllegalStateException("Ausscheidetafel fehlt: " + pDatei); //$NON-NLS-1$
			}
			final BufferedReader lReader = new BufferedReader(new InputStreamReader(lIn, StandardCharsets.UTF_8));
			String lZeile;
			while ((lZeile = lReader.readLine()) != null) {
				lZeile = lZeile.trim();
				if (lZeile.isEmpty() || lZeile.startsWith("#")) { //$NON-NLS-1$
					continue;
				}
				// Splits on any run of whitespace; columns after the second are ignored.
				final String[] lFelder = lZeile.split("\\s+"); //$NON-NLS-1$
				// Ages must start at 0 and run without gaps or repeats, so the array index equals
				// the age. For example, a line for age 5 right after ages 0 to 3 is rejected.
				if (Integer.parseInt(lFelder[0]) != lWerte.size()) {
					throw new IllegalStateException("Alter " + lFelder[0] + " ausser der Reihe in " + pDatei); //$NON-NLS-1$ //$NON-NLS-2$
				}
				lWerte.add(Double.valueOf(lFelder[1]));
			}
		}
		catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		// An empty or comment-only file yields an empty array.
		return lWerte.stream().mapToDouble(Double::doubleValue).toArray();
	}
}
