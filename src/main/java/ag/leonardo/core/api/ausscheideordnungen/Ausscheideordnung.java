/*
 * Turns each gender's q table into cumulative survivors once, in the constructor; getVerbleibende
 * and getOmega then only read these arrays.
 */
package ag.leonardo.core.api.ausscheideordnungen;

import ag.leonardo.core.api.type.Gender;

import java.util.EnumMap;
import java.util.Map;

/**
 * Ausscheideordnung einer Rechnungsgrundlage: je Geschlecht eine Tafel der einjaehrigen
 * Ausscheidewahrscheinlichkeiten q(x) ab Alter 0. Daraus folgt die Zahl der Verbleibenden l(x) mit
 * l(0) = 1; zwischen ganzen Altern wird l(x) linear interpoliert. Das Schlussalter (omega) ist das
 * erste Alter, das niemand mehr erreicht.
 */
public class Ausscheideordnung {

	/**
	 * Only the two genders put in the constructor have a table; any other key gives null, and the
	 * lookups throw a NullPointerException.
	 */
	private final Map<Gender, double[]> mVerbleibende = new EnumMap<>(Gender.class);

	/**
	 * @param pQMaenner q(x) der Maenner fuer x = 0, 1, ...; der letzte Wert ist 1
	 * @param pQFrauen q(x) der Frauen
	 */
	public Ausscheideordnung(double[] pQMaenner, double[] pQFrauen) {
		mVerbleibende.put(Gender.MAENNLICH, verbleibende(pQMaenner));
		mVerbleibende.put(Gender.WEIBLICH, verbleibende(pQFrauen));
	}

	/**
	 * @return das Schlussalter der Tafel des Geschlechts
	 */
	public double getOmega(Gender pGender) {
		// The survivors array has one entry more than q, so omega is the number of q values: three
		// q values give omega 3.
		return mVerbleibende.get(pGender).length - 1;
	}

	/**
	 * @return l(x), 1 vor der Geburt und 0 ab dem Schlussalter
	 */
	public double getVerbleibende(Gender pGender, double pAlter) {
		final double[] lVerbleibende = mVerbleibende.get(pGender);
		if (pAlter <= 0) {
			return 1.0;
		}
		if (pAlter >= lVerbleibende.length - 1) {
			return 0.0;
		}
		final int lAlter = (int) pAlter;
		final double lBruchteil = pAlter - lAlter;
		// With l(2) = 0.9 and l(3) = 0.8, l(2.25) = 0.9 + 0.25 × (0.8 − 0.9) = 0.875.
		return lVerbleibende[lAlter] + lBruchteil * (lVerbleibende[lAlter + 1] - lVerbleibende[lAlter]);
	}

	private static double[] verbleibende(double[] pQ) {
		final double[] lVerbleibende = new double[pQ.length + 1];
		lVerbleibende[0] = 1.0;
		for (int lAlter = 0; lAlter < pQ.length; lAlter++) {
			// Each step keeps the share that stays; a last q of 1 makes the last entry 0.
			lVerbleibende[lAlter + 1] = lVerbleibende[lAlter] * (1.0 - pQ[lAlter]);
		}
		return lVerbleibende;
	}
}
