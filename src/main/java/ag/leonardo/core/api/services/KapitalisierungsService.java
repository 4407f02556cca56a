/*
 * Computes present-value factors of annuities of 1 per year. Each getFaktor builds a function of
 * time t giving the probability that the annuity is still payable, together with an end time. It
 * hands both to barwert, which walks the instalments from the deferral on and weights each by its
 * share of a period, its discount and that probability. The end is always capped by a remaining
 * lifetime from the table, so the loop stops even for an infinite duration. Single periodic
 * payments use their own loop, and getSterbewahrscheinlichkeit builds a temporary Person from the
 * cached tables of RechnungsgrundlageService.
 */
package ag.leonardo.core.api.services;

import ag.leonardo.core.api.type.Gender;
import ag.leonardo.core.api.type.Person;
import ag.leonardo.core.api.type.RechnungsgrundlagenType;
import ag.leonardo.core.api.type.Zahlungsweise;

import java.util.function.DoubleUnaryOperator;

/**
 * Kapitalisierungsfaktoren: Barwerte am Rechnungstag einer Rente vom Jahresbetrag 1 auf ein Leben
 * oder auf zwei verbundene Leben, nach den Ausscheideordnungen der Personen und zum Zinsfuss in
 * Prozent. Die Rente beginnt nach dem Aufschub und laeuft hoechstens die Dauer lang, beides in
 * Jahren ab dem Rechnungstag. Jede Rate wird mit ihrem Diskont und der Wahrscheinlichkeit gewichtet,
 * dass die Person(en) am Faelligkeitstag noch dabei sind. Eine angebrochene letzte Rate zaehlt
 * anteilig. Ein negativer Aufschub legt Raten vor den Rechnungstag; diese gelten als sicher und
 * werden aufgezinst.
 */
public final class KapitalisierungsService {

	/** Toleranz, unter der ein Rest der Dauer keine eigene Rate mehr ergibt */
	private static final double EPSILON = 1e-9;

	private KapitalisierungsService() {
	}

	/**
	 * Faktor einer Rente auf ein Leben.
	 *
	 * @param pZins Zinsfuss in Prozent
	 * @param pAufschub Jahre bis zur ersten Rate
	 * @param pDauer Laufzeit in Jahren, unendlich fuer eine lebenslange Rente
	 */
	public static double getFaktor(Person pPerson, double pZins, Zahlungsweise pZahlungsweise, double pAufschub, double pDauer) {
		// With an infinite pDauer the sum is infinite, so min picks the remaining lifetime, and a
		// lifelong annuity ends at the table's final age.
		return barwert(t -> pPerson.getUeberlebenswahrscheinlichkeit(0.0, t), pZins, pZahlungsweise, pAufschub,
				Math.min(pAufschub + pDauer, pPerson.getRestdauer()));
	}

	/**
	 * Faktor einer Rente auf zwei verbundene Leben, ohne Vorwissen ueber das zweite Leben.
	 *
	 * @see #getFaktor(Person, Person, double, Zahlungsweise, double, double, double, boolean, double)
	 */
	public static double getFaktor(Person pPerson1, Person pPerson2, double pZins, Zahlungsweise pZahlungsweise, double pAufschub,
			double pDauerPerson1, double pDauerPerson2, boolean pUeberlebensrente) {
		// Passing 0.0 lets the second person's mortality count from the calculation day on.
		return getFaktor(pPerson1, pPerson2, pZins, pZahlungsweise, pAufschub, pDauerPerson1, pDauerPerson2, pUeberlebensrente, 0.0);
	}

	/**
	 * Faktor einer Rente auf zwei Leben. Die Verbindungsrente laeuft, solange beide leben; die
	 * Ueberlebensrente laeuft, solange die zweite Person lebt und die erste nicht mehr. Die Rente
	 * endet nach der kuerzeren der beiden Dauern.
	 *
	 * @param pDauerPerson1 Laufzeit, die die erste Person (Versorger) begrenzt
	 * @param pDauerPerson2 Laufzeit, die die zweite Person (Versorgte) begrenzt
	 * @param pUeberlebensrente true fuer die Ueberlebensrente, false fuer die Verbindungsrente
	 * @param pSterblichkeitPerson2Ab Jahre ab dem Rechnungstag, bis zu denen die zweite Person sicher
	 *            lebt; erst danach zaehlt ihre Ausscheidewahrscheinlichkeit
	 */
	public static double getFaktor(Person pPerson1, Person pPerson2, double pZins, Zahlungsweise pZahlungsweise, double pAufschub,
			double pDauerPerson1, double pDauerPerson2, boolean pUeberlebensrente, double pSterblichkeitPerson2Ab) {
		// Negative values count as 0, so the second life is never assumed certain for time before
		// the calculation day.
		final double lAb = Math.max(pSterblichkeitPerson2Ab, 0.0);
		// Survival is conditioned on being alive at lAb. For t up to lAb the Person method returns
		// 1, so the second person counts as alive during that time.
		final DoubleUnaryOperator lPerson2 = t -> pPerson2.getUeberlebenswahrscheinlichkeit(lAb, t);
		// The second life can't end before lAb, even if its table ends earlier, because it is
		// taken as alive until then.
		final double lRestdauer2 = Math.max(pPerson2.getRestdauer(), lAb);
		// Durations count from the deferral: a deferral of 5 with durations 10 and 20 ends at year
		// 15.
		final double lEnde = pAufschub + Math.min(pDauerPerson1, pDauerPerson2);
		if (pUeberlebensrente) {
			// Pays while the second person lives and the first has left. The end is not capped by
			// the first person's remaining lifetime, because payment goes on after that death.
			return barwert(t -> lPerson2.applyAsDouble(t) * (1.0 - pPerson1.getUeberlebenswahrscheinlichkeit(0.0, t)), pZins,
					pZahlungsweise, pAufschub, Math.min(lEnde, lRestdauer2));
		}
		// The two probabilities are multiplied, so the lives are treated as independent. The end
		// is the earliest of the duration and both remaining lifetimes.
		return barwert(t -> lPerson2.applyAsDouble(t) * pPerson1.getUeberlebenswahrscheinlichkeit(0.0, t), pZins, pZahlungsweise,
				pAufschub, Math.min(lEnde, Math.min(lRestdauer2, pPerson1.getRestdauer())));
	}

	/**
	 * Faktor fuer Leistungen vom Betrag 1, die alle pPeriode Jahre faellig werden, die erste nach
	 * pErsteLeistung Jahren, solange die Person lebt und die Leistung in die Zeit vom Aufschub bis zum
	 * Ende der Dauer faellt. Ohne positive Periode gibt es nur die erste Leistung.
	 */
	public static double calculateFaktorFuerPeriodischeLeistungen(Person pPerson, double pZins, double pAufschub, double pDauer,
			double pErsteLeistung, int pPeriode) {
		// Window end, capped at the remaining lifetime as in getFaktor.
		final double lEnde = Math.min(pAufschub + pDauer, pPerson.getRestdauer());
		final double lDiskont = 1.0 / (1.0 + pZins / 100.0);
		double lFaktor = 0.0;
		// Example: first payment 2, period 5, deferral 3 and end 20 give payments at 7, 12 and 17.
		// The payment at 2 is skipped as before the deferral, and 22 stops the loop.
		for (int k = 0;; k++) {
			final double lZeitpunkt = pErsteLeistung + (double) k * pPeriode;
			// Stops at the first payment not clearly before the end, with EPSILON absorbing
			// rounding. It also stops after the first payment when pPeriode is zero or negative,
			// since the times would otherwise repeat or run backwards without end.
			if (!(lZeitpunkt < lEnde - EPSILON) || (k > 0 && pPeriode <= 0)) {
				break;
			}
			// Payments before the deferral are skipped without stopping the loop, because later
			// ones may fall inside the window.
			if (lZeitpunkt >= pAufschub) {
				// Each payment counts fully, with no share of a period, and is discounted to its
				// own date.
				lFaktor += Math.pow(lDiskont, lZeitpunkt) * pPerson.getUeberlebenswahrscheinlichkeit(0.0, lZeitpunkt);
			}
		}
		return lFaktor;
	}

	/**
	 * @param pArt Art der Ausscheideordnung (0 Aktivitaet, sonst Mortalitaet)
	 * @return die Wahrscheinlichkeit, zwischen den beiden Altern auszuscheiden, wenn man das erste
	 *         erlebt; 1 wenn schon das erste Alter jenseits der Tafel liegt
	 */
	public static double getSterbewahrscheinlichkeit(RechnungsgrundlagenType pRechnungsgrundlagen, int pArt, Gender pGender,
			double pAlterVon, double pAlterBis) {
		// pAlterVon becomes the age on the calculation day, so the interval length is measured
		// from there.
		final Person lPerson = new Person(pAlterVon, pGender, RechnungsgrundlageService.getAusscheideordnung(pRechnungsgrundlagen, pArt));
		// Example: if 98 of 100 remaining at age 60 reach 61, the result is 1 - 0.98 = 0.02. A
		// pAlterBis not above pAlterVon gives 0.
		return 1.0 - lPerson.getUeberlebenswahrscheinlichkeit(0.0, pAlterBis - pAlterVon);
	}

	/**
	 * Summe der Raten von pAufschub bis pEnde, jede mit ihrem Anteil, Diskont und der
	 * Wahrscheinlichkeit pVerbleiben am Faelligkeitstag.
	 */
	private static double barwert(DoubleUnaryOperator pVerbleiben, double pZins, Zahlungsweise pZahlungsweise, double pAufschub,
			double pEnde) {
		// A NaN end would make the loop test fail at once and return 0, so NaN is passed on
		// instead.
		if (Double.isNaN(pEnde)) {
			return Double.NaN;
		}
		final double lDiskont = 1.0 / (1.0 + pZins / 100.0);
		// Instalment length in years: 1/12 for monthly payments, 1 for yearly ones.
		final double lRate = 1.0 / pZahlungsweise.getRatenProJahr();
		double lBarwert = 0.0;
		for (int k = 0;; k++) {
			// Start times are computed from k each time rather than summed, so rounding does not
			// build up over many instalments.
			final double lBeginn = pAufschub + k * lRate;
			// EPSILON keeps a rounding leftover such as 1e-12 from adding a tiny extra instalment.
			if (!(lBeginn < pEnde - EPSILON)) {
				break;
			}
			// The last instalment may be partial: with monthly payments and 0.05 years left it
			// counts 0.05 instead of 1/12.
			final double lAnteil = Math.min(lRate, pEnde - lBeginn);
			// In arrears a partial last instalment is due at its own end, which is pEnde.
			final double lFaellig = pZahlungsweise.isVorschuessig() ? lBeginn : lBeginn + lAnteil;
			// Times before 0 get a discount factor above 1, so they are compounded. Person returns
			// survival 1 there, so the weight is 1 for single and joint annuities and 0 for the
			// survivor annuity.
			lBarwert += lAnteil * Math.pow(lDiskont, lFaellig) * pVerbleiben.applyAsDouble(lFaellig);
		}
		return lBarwert;
	}
}
