/*
 * Computes monthly helplessness allowances in whole francs from a percentage and the year's
 * maximum pension, which is twice the minimum pension from MinimalrenteTableUtility.
 * getHeRentePart and getZuschlagPercent pick the percentage. calculateBetrag and getZuschlagBetrag
 * turn it into francs, and getBetrag chains the first pair from a start date.
 */
package ag.leonardo.core.api.he;

import ag.leonardo.core.api.iv.rente.IvRenteInputDynamisierung;
import ag.leonardo.core.api.iv.rente.MinimalrenteTableUtility;
import ag.leonardo.core.api.iv.rente.RentenUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * The IV helplessness allowance (Art. 42ter IVG) in percent of the monthly maximum old-age
 * pension of the year: at home 20, 50 or 80 percent for a light, medium or severe degree, in a
 * home a quarter of that. Before 2004 the allowance was 20, 50 or 80 percent of the minimum
 * pension, with or without a home stay. The intensive-care supplement for minors at home, from
 * 2004 on, is 20, 40 or 60 percent for at least 4, 6 or 8 hours a day.
 */
public final class IvHeRente {

	private static final int YEAR_4TH_REVISION = 2004;

	private IvHeRente() {
	}

	/** The monthly maximum old-age pension of the year. */
	public static float getMonthlyBetrag(int year) {
		return 2f * MinimalrenteTableUtility.getMinimalRenteOnYear(year);
	}

	/** The allowance in percent of the monthly maximum pension. */
	public static Float getHeRentePart(IvHeGrad heGrad, boolean heimAufenthalt, int year) {
		float part = switch (heGrad) {
			case LEICHT -> 20f;
			case MITTEL -> 50f;
			case SCHWER -> 80f;
			case KEINE -> 0f;
		};
		if (year < YEAR_4TH_REVISION) {
			// Halving a part of the maximum gives the same part of the minimum, since the maximum
			// is twice the minimum: for MITTEL, 25 percent of the maximum equals 50 percent of the
			// minimum.
			return part / 2;
		}
		// At home the full part applies, in a home a quarter of it: SCHWER gives 80 or 20.
		return heimAufenthalt ? part / 4 : part;
	}

	/** The monthly allowance of the year for a part in percent, to whole francs. */
	public static float calculateBetrag(float rentePart, int year) {
		// A minimum of 1000 gives a maximum of 2000, and 20 percent of that is 400.
		return Math.round(getMonthlyBetrag(year) * rentePart / 100f);
	}

	/** The allowance for a period starting on from, or null without a start. */
	public static Float getBetrag(Date from, IvHeGrad heGrad, boolean heimAufenthalt) {
		if (from == null || heGrad == null) {
			return null;
		}
		Calendar cal = Calendar.getInstance();
		cal.setTime(from);
		int year = cal.get(Calendar.YEAR);
		return calculateBetrag(getHeRentePart(heGrad, heimAufenthalt, year), year);
	}

	/** The intensive-care supplement in percent of the monthly maximum pension. */
	public static float getZuschlagPercent(IvHeIntensivpflegezuschlag zuschlag, Date from) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(from);
		// from is read before zuschlag is checked, so from must not be null; years before 2004
		// give no supplement.
		if (zuschlag == null || cal.get(Calendar.YEAR) < YEAR_4TH_REVISION) {
			return 0f;
		}
		return switch (zuschlag) {
			case MIND_4_STUNDEN -> 20f;
			case MIN_6_STUNDEN -> 40f;
			case MIND_8_STUNDEN -> 60f;
			case KEINE_ANGABE -> 0f;
		};
	}

	public static float getZuschlagBetrag(float monthlyBetrag, float zuschlagPercent) {
		return Math.round(monthlyBetrag * zuschlagPercent / 100f);
	}

	/** Indexes an allowance beyond the last year of the pension scale, to whole francs. */
	public static float dynamisiere(int year, float betrag, IvRenteInputDynamisierung dynamisierung) {
		return Math.round(RentenUtils.dynamisiere(year, betrag, dynamisierung));
	}
}
