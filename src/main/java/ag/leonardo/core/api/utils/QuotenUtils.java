/*
 * Turns a fixed-cost share, or a given partner quote, into the percentages for the partner and for
 * each child, all through versorgungsquote; the household quotes split a loss equally among the
 * survivors. Partner and child variants differ only in the weight passed as the person's own. For
 * one household the partner's quote plus all the children's quotes therefore make up the
 * survivors' whole share.
 */
package ag.leonardo.core.api.utils;

/**
 * Quoten der Versorgten (Partner und Kinder) in Prozent.
 * <p>
 * Versorgungsquoten am Einkommen des Versorgers: Die Fixkosten des Haushalts (ein Anteil f des
 * Einkommens) fallen nach dem Tod des Versorgers weiter an und gehen ganz an die Versorgten. Die
 * uebrigen, variablen Kosten verbrauchen alle Haushaltsmitglieder samt Versorger nach Gewichten;
 * der Anteil des Versorgers faellt weg. Erwachsene haben das Gewicht 1, Kinder bei gleicher
 * Verteilung ebenfalls 1, bei gewichteter Verteilung 1/2. Die Fixkosten verteilen sich mit denselben
 * Gewichten auf die Versorgten. Die alten Quoten geben die Quote des Partners ohne Kinder vor; sie
 * legt die Fixkosten fest, verteilt wird gewichtet.
 * <p>
 * Haushaltquoten: Der Haushaltschaden ohne den Eigenversorgungsanteil des Verstorbenen verteilt sich
 * zu gleichen Teilen auf Partner und Kinder.
 */
public final class QuotenUtils {

	private static final double GEWICHT_ERWACHSENE = 1.0;

	private static final double GEWICHT_KIND_GEWICHTET = 0.5;

	private QuotenUtils() {
	}

	/**
	 * @param pFixkostenProzent Fixkosten in Prozent des Einkommens
	 */
	public static float getFixkostenGleichErwerbPartnerQuote(int pFixkostenProzent, int pAnzahlKinder) {
		// Equal distribution: a child weighs as much as the partner, so both quotes come out the
		// same. Example 30% fixed costs, 2 children: 100 * (0.3/3 + 0.7/4) = 27.5 each.
		return versorgungsquote(pFixkostenProzent / 100.0, GEWICHT_ERWACHSENE, pAnzahlKinder, GEWICHT_ERWACHSENE);
	}

	public static float getFixkostenGleichErwerbChildQuote(int pFixkostenProzent, int pAnzahlKinder) {
		return versorgungsquote(pFixkostenProzent / 100.0, GEWICHT_ERWACHSENE, pAnzahlKinder, GEWICHT_ERWACHSENE);
	}

	public static float getFixkostenGewichtetErwerbPartnerQuote(int pFixkostenProzent, int pAnzahlKinder) {
		// Weighted: with 30% and 2 children the survivors weigh 2 and the household 3, so the
		// partner gets 100 * (0.3/2 + 0.7/3) = 38.33.
		return versorgungsquote(pFixkostenProzent / 100.0, GEWICHT_KIND_GEWICHTET, pAnzahlKinder, GEWICHT_ERWACHSENE);
	}

	public static float getFixkostenGewichtetErwerbChildQuote(int pFixkostenProzent, int pAnzahlKinder) {
		// The same sums times the child weight 0.5: 19.17 in that example, and 38.33 + 2 * 19.17 =
		// 76.67 for all survivors.
		return versorgungsquote(pFixkostenProzent / 100.0, GEWICHT_KIND_GEWICHTET, pAnzahlKinder, GEWICHT_KIND_GEWICHTET);
	}

	/**
	 * @param pPartnerQuoteProzent Quote des Partners ohne Kinder in Prozent
	 */
	public static float getLeo17PartnerQuote(int pPartnerQuoteProzent, int pAnzahlKinder) {
		// Example 60% with 2 children: f = 0.2, so the partner gets 100 * (0.2/2 + 0.8/3) = 36.67;
		// with no children it gives back the 60.
		return versorgungsquote(fixkostenAusPartnerQuote(pPartnerQuoteProzent), GEWICHT_KIND_GEWICHTET, pAnzahlKinder, GEWICHT_ERWACHSENE);
	}

	public static float getLeo17ChildQuote(int pPartnerQuoteProzent, int pAnzahlKinder) {
		return versorgungsquote(fixkostenAusPartnerQuote(pPartnerQuoteProzent), GEWICHT_KIND_GEWICHTET, pAnzahlKinder,
				GEWICHT_KIND_GEWICHTET);
	}

	/**
	 * @param pEigenversorgungProzent Eigenversorgungsanteil des Verstorbenen in Prozent
	 * @return die Quote des Partners in Prozent des ganzen Haushaltschadens
	 */
	public static float getHhPartnerQuote(int pEigenversorgungProzent, int pAnzahlKinder) {
		// Example: 20% own consumption and 3 children give 80 / 4 = 20% each.
		return (float) ((100.0 - pEigenversorgungProzent) / (pAnzahlKinder + 1));
	}

	public static float getHhChildQuote(int pEigenversorgungProzent, int pAnzahlKinder) {
		return (float) ((100.0 - pEigenversorgungProzent) / (pAnzahlKinder + 1));
	}

	/**
	 * @return den Anteil des Partners in Prozent des Schadens aller Versorgten
	 */
	public static double getHhPartnerQuote(int pAnzahlKinder) {
		// Example: 3 children give 25% each.
		return 100.0 / (pAnzahlKinder + 1);
	}

	public static double getHhChildQuote(int pAnzahlKinder) {
		return 100.0 / (pAnzahlKinder + 1);
	}

	/**
	 * Ohne Kinder ist die Partnerquote f + (1 - f) / 2.
	 */
	private static double fixkostenAusPartnerQuote(int pPartnerQuoteProzent) {
		// Solving p = f + (1 - f) / 2 for f gives f = 2p - 1, so 60% gives 0.2, 50% gives 0 and
		// 100% gives 1.
		return 2.0 * pPartnerQuoteProzent / 100.0 - 1.0;
	}

	private static float versorgungsquote(double pFixkosten, double pGewichtKind, int pAnzahlKinder, double pGewichtPerson) {
		final double lGewichtVersorgte = GEWICHT_ERWACHSENE + pGewichtKind * pAnzahlKinder;
		// The household adds the provider's own weight of 1; that share of the variable costs
		// falls away.
		final double lGewichtHaushalt = GEWICHT_ERWACHSENE + lGewichtVersorgte;
		// Fixed costs are spread only over the survivors, variable costs over the whole household,
		// and the person's weight scales both.
		return (float) (100.0 * pGewichtPerson * (pFixkosten / lGewichtVersorgte + (1.0 - pFixkosten) / lGewichtHaushalt));
	}
}
