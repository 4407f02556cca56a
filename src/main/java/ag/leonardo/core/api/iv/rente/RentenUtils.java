package ag.leonardo.core.api.iv.rente;

/**
 * Revaluation of incomes and indexation of pensions along the pension scale.
 */
public final class RentenUtils {

	private RentenUtils() {
	}

	/**
	 * The income of einkommenJahr revalued to periodYear in the ratio of the minimum pensions of
	 * both years, to whole francs. Incomes and the scale move together, so the revalued income
	 * falls on the same step of the later scale.
	 */
	public static int getEinkommenForPeriod(int einkommen, int einkommenJahr, int periodYear) {
		double factor = (double) MinimalrenteTableUtility.getMinimalRenteOnYear(periodYear)
				/ MinimalrenteTableUtility.getMinimalRenteOnYear(einkommenJahr);
		return (int) Math.round(einkommen * factor);
	}

	/**
	 * Indexes an amount of the pension scale's last known year (or earlier) to year: every
	 * indexation year after the scale's last year, up to year, raises it by the percent.
	 * Indexation years run from the first year on every year or every second year, up to the last
	 * year when one is set. Without indexation the amount stays.
	 */
	public static double dynamisiere(int year, double betrag, IvRenteInputDynamisierung dynamisierung) {
		if (dynamisierung == null || !dynamisierung.isDynamisiert()
				|| dynamisierung.getFirstDynamisierungYear() == null
				|| dynamisierung.getDynamisierungPercent() == null) {
			return betrag;
		}
		int first = dynamisierung.getFirstDynamisierungYear();
		int step = dynamisierung.getDynamisierungPeriodicity() == IvRenteInputDynamisierung.Periodicity.JAHR ? 1 : 2;
		Integer last = dynamisierung.getLastDynamisierungYear();
		double factor = 1 + dynamisierung.getDynamisierungPercent() / 100;
		int lastTableYear = MinimalrenteTableUtility.getLastYear();
		for (int y = first; y <= year && (last == null || y <= last); y += step) {
			if (y > lastTableYear) {
				betrag *= factor;
			}
		}
		return betrag;
	}
}
