/*
 * Arithmetic on the pension scale shared by the calculators: income revaluation by minimum
 * pensions, indexation of amounts past the scale, and the part of a full pension for a degree of
 * invalidity. Indexation acts only on years after MinimalrenteTableUtility.getLastYear, so within
 * the scale amounts follow the scale rows alone.
 */
package ag.leonardo.core.api.iv.rente;

import ag.leonardo.core.api.iv.rente.berechnungsvorschriftenbsv.Rententeil;

import java.util.Calendar;

/**
 * Revaluation of incomes, indexation of pensions along the pension scale and the IV pension
 * parts.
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
		// Example: an income of 50000 from a year with a minimum pension of 1000, revalued to a
		// year with 1050, gives 52500.
		double factor = (double) MinimalrenteTableUtility.getMinimalRenteOnYear(periodYear)
				/ MinimalrenteTableUtility.getMinimalRenteOnYear(einkommenJahr);
		return (int) Math.round(einkommen * factor);
	}

	/**
	 * Indexes an amount of the pension scale's last known year to year: every indexation year
	 * after the scale's last year, up to year, raises it by the percent. Without indexation the
	 * amount stays.
	 */
	public static double dynamisiere(int year, double betrag, IvRenteInputDynamisierung dynamisierung) {
		// Years up to the scale's last year never raise the amount. Example: with last scale year
		// L and 2 percent every two years from L+2, year L+4 is multiplied by 1.02 twice, giving
		// 1.0404.
		for (int y = MinimalrenteTableUtility.getLastYear() + 1; y <= year; y++) {
			if (isDynamisierungsjahr(y, dynamisierung)) {
				betrag *= 1 + dynamisierung.getDynamisierungPercent() / 100;
			}
		}
		return betrag;
	}

	/**
	 * Indexation years run from the first year on every year or every second year, up to the last
	 * year when one is set.
	 */
	static boolean isDynamisierungsjahr(int year, IvRenteInputDynamisierung dynamisierung) {
		// Any missing setting means there is no indexation year at all.
		if (dynamisierung == null || !dynamisierung.isDynamisiert() || dynamisierung.getFirstDynamisierungYear() == null
				|| dynamisierung.getDynamisierungPercent() == null) {
			return false;
		}
		int first = dynamisierung.getFirstDynamisierungYear();
		int step = dynamisierung.getDynamisierungPeriodicity() == IvRenteInputDynamisierung.Periodicity.JAHR ? 1 : 2;
		Integer last = dynamisierung.getLastDynamisierungYear();
		// Example: first year F, a two-year step and last year F+4 give the years F, F+2 and F+4
		// only.
		return year >= first && (year - first) % step == 0 && (last == null || year <= last);
	}

	/**
	 * The part of a full pension for a degree of invalidity on the day von. The stepless parts
	 * apply when asked for. Otherwise pensions that began in 2004 or later get a quarter from 40, a
	 * half from 50, three quarters from 60 and a full pension from 70. Pensions that began before
	 * 2004 had no three-quarter step up to 2003 (a half from 50, full from 67); from 2004 on they
	 * get three quarters from 60 (a half from 50) for persons born before 1954, and three quarters
	 * from 50 for those born later, full from 67 and 70.
	 */
	static double getRentePart(Integer ivGrad, Boolean stufenlos, Calendar von, Calendar rentenbeginn,
			Calendar geburtsdatum) {
		// There is no pension without a degree or below 40.
		if (ivGrad == null || ivGrad < 40) {
			return 0;
		}
		if (Boolean.TRUE.equals(stufenlos)) {
			return Rententeil.getAnteil(ivGrad) / 100.0;
		}
		if (ivGrad < 50) {
			return 0.25;
		}
		if (rentenbeginn.get(Calendar.YEAR) >= 2004) {
			return ivGrad < 60 ? 0.5 : ivGrad < 70 ? 0.75 : 1.0;
		}
		// Pensions begun before 2004 keep the old steps for days up to 2003.
		if (von.get(Calendar.YEAR) <= 2003) {
			return ivGrad < 67 ? 0.5 : 1.0;
		}
		// Example, for a pension begun before 2004 on a day from 2004 on: degree 65 gives three
		// quarters whether the person was born in 1950 or 1960, but degree 68 gives a full pension
		// to the first and three quarters to the second.
		if (geburtsdatum != null && geburtsdatum.get(Calendar.YEAR) < 1954) {
			return ivGrad < 60 ? 0.5 : ivGrad < 67 ? 0.75 : 1.0;
		}
		return ivGrad < 70 ? 0.75 : 1.0;
	}
}
