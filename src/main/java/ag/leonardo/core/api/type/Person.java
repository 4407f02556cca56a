/*
 * Gives conditional survival probabilities and the remaining lifetime of one life. Both are read
 * from its Ausscheideordnung at the age on the calculation day plus a time offset.
 * KapitalisierungsService builds its weights from getUeberlebenswahrscheinlichkeit and caps
 * durations with getRestdauer. Replacing the table after construction changes every later result
 * of the same object.
 */
package ag.leonardo.core.api.type;

import ag.leonardo.core.api.ausscheideordnungen.Ausscheideordnung;

/**
 * Ein Leben fuer die Kapitalisierung: Alter am Rechnungstag, Geschlecht und die Ausscheideordnung,
 * nach der es ausscheidet.
 */
public class Person {

	private final double mAlter;

	private final Gender mGender;

	private Ausscheideordnung mAusscheideordnung;

	public Person(double pAlter, Gender pGender, Ausscheideordnung pAusscheideordnung) {
		mAlter = pAlter;
		mGender = pGender;
		mAusscheideordnung = pAusscheideordnung;
	}

	public void setAusscheideordnung(Ausscheideordnung pAusscheideordnung) {
		mAusscheideordnung = pAusscheideordnung;
	}

	/**
	 * @return das Schlussalter der Tafel dieser Person
	 */
	public double getOmega() {
		return mAusscheideordnung.getOmega(mGender);
	}

	/**
	 * @return die Jahre ab dem Rechnungstag, nach denen die Person sicher ausgeschieden ist
	 */
	public double getRestdauer() {
		// Example: a final age of 110 and an age of 64.5 leave 45.5 years.
		return getOmega() - mAlter;
	}

	/**
	 * Wahrscheinlichkeit, nach pBis Jahren noch nicht ausgeschieden zu sein, wenn die Person nach
	 * pVon Jahren noch dabei ist. Die Zeit vor dem Rechnungstag zaehlt als ueberlebt.
	 *
	 * @return die Wahrscheinlichkeit, 0 wenn schon pVon jenseits des Schlussalters liegt
	 */
	public double getUeberlebenswahrscheinlichkeit(double pVon, double pBis) {
		// Equal or reversed times return 1, so with pVon at 0 every time before the calculation
		// day counts as survived.
		if (pBis <= pVon) {
			return 1.0;
		}
		// Negative times are clamped to 0, so the table is never read below the age on the
		// calculation day.
		final double lVon = mAusscheideordnung.getVerbleibende(mGender, mAlter + Math.max(pVon, 0.0));
		// Guards the division when nobody remains at the starting age, e.g. beyond the table's
		// end.
		if (lVon == 0.0) {
			return 0.0;
		}
		// Ratio of remaining counts: 80000 at the later age over 100000 at the earlier age gives
		// 0.8.
		return mAusscheideordnung.getVerbleibende(mGender, mAlter + Math.max(pBis, 0.0)) / lVon;
	}
}
