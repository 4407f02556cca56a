/*
 * Derives the monthly allowance from the year's daily rate in the UVG daily-allowance table, times
 * the degree's factor, rounded to whole francs.
 */
package ag.leonardo.core.api.he;

import ag.leonardo.core.api.uvgTaggeldGrundlagen.UvgTaggeldDataRowType;
import ag.leonardo.core.api.utils.JaxbService;

import java.util.List;

/**
 * The UVG helplessness allowance (Art. 38 UVV): per month two, four or six times the maximum
 * insured daily earnings for a light, medium or severe degree.
 */
public final class UvgHeRente {

	private UvgHeRente() {
	}

	/**
	 * The maximum insured daily earnings of the year: the yearly maximum in force on the first of
	 * January divided by 365. Years before the table take its first amount.
	 */
	public static double getTagesansatzForYear(int year) {
		List<UvgTaggeldDataRowType> rows = JaxbService.getUvgTaggeldTable().getUvgTaggeldDataRow();
		int betrag = rows.getFirst().getBetrag();
		// Every row up to the year overwrites the amount, so with rows in ascending year order the
		// latest year not after the given one wins. An empty table fails at getFirst.
		for (UvgTaggeldDataRowType row : rows) {
			if (row.getYear() <= year) {
				betrag = row.getBetrag();
			}
		}
		return betrag / 365d;
	}

	/** The number of daily earnings per month. */
	public static Float getHeRenteFactor(UvgHeGrad heGrad) {
		return switch (heGrad) {
			case LEICHT -> 2f;
			case MITTEL -> 4f;
			case SCHWER -> 6f;
			case KEINE -> 0f;
		};
	}

	/** The monthly allowance to whole francs; no factor gives 0. */
	public static Double calculateBetrag(double dayBetrag, Float renteFactor) {
		// A yearly maximum of 146000 gives 400 a day, and MITTEL's factor 4 gives 1600.
		return renteFactor == null ? 0d : (double) Math.round(dayBetrag * renteFactor);
	}
}
