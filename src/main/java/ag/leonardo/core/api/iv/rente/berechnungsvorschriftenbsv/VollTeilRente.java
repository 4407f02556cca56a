/*
 * Computes monthly AHV/IV pensions without keeping any state. calculate caps the scale year at the
 * table's last year and looks up that year's minimum pension. It revalues the income to that year
 * through RentenUtils and passes both values to vollrente for the full-pension formula. The full
 * pension is then scaled by contribution years out of 44, the pension part and the type share,
 * raised for the thirteenth pension where due, and rounded to whole francs.
 */
package ag.leonardo.core.api.iv.rente.berechnungsvorschriftenbsv;

import ag.leonardo.core.api.iv.rente.MinimalrenteTableUtility;
import ag.leonardo.core.api.iv.rente.RentenUtils;

import java.util.Calendar;

/**
 * Full and partial pensions after the pension scale (Art. 34 and 38 AHVG).
 */
public final class VollTeilRente {

	private static final int VOLLE_SKALA = 44;
	private static final int DREIZEHNTE_RENTE_AB = 2026;

	private VollTeilRente() {
	}

	/**
	 * The monthly full pension for a decisive average yearly income of the scale with the given
	 * minimum pension m: 74/100 m + 13/600 of the income up to 36 m, 104/100 m + 8/600 of the income
	 * above, between the minimum pension (income up to 12 m) and twice it (income from 72 m on),
	 * rounded up to the franc.
	 */
	public static int vollrente(int einkommen, int minimalrente) {
		// Clamps the income to the range 12 m to 72 m. Example with m = 1225: an income of 10000
		// counts as 14700, which gives 0.74 * 1225 + 14700 * 13 / 600 = 906.5 + 318.5 = 1225,
		// exactly m.
		double income = Math.max(12d * minimalrente, Math.min(72d * minimalrente, einkommen));
		double rente = income <= 36d * minimalrente
				? 0.74 * minimalrente + income * 13 / 600
				: 1.04 * minimalrente + income * 8 / 600;
		// Subtracting 1e-6 before rounding up keeps a floating-point result such as 1225.0000001
		// at 1225 instead of 1226.
		return (int) Math.ceil(rente - 1e-6);
	}

	/**
	 * The monthly pension on the day cal for an income of the scale of einkommenJahr: the income is
	 * revalued to the year of cal (the last year of the scale for later years), the full pension
	 * taken from that year's scale, then the partial-pension scale (skala of 44 contribution years,
	 * none counts as 44), the pension part (e.g. 0.5 for a half IV pension) and the share of the
	 * pension type applied, to whole francs. An old-age pension with the thirteenth pension gets
	 * one twelfth more from 2026 on.
	 */
	public static Integer calculate(Calendar cal, int massgebendesEinkommen, int einkommenJahr, Integer skala,
			double rentePart, double rentenTypFaktor, boolean mitDreizehnterRente) {
		int year = Math.min(cal.get(Calendar.YEAR), MinimalrenteTableUtility.getLastYear());
		int minimalrente = MinimalrenteTableUtility.getMinimalRenteOnYear(year);
		int einkommen = RentenUtils.getEinkommenForPeriod(massgebendesEinkommen, einkommenJahr, year);
		// Example: a full pension of 2000, skala 22, rentePart 0.5 and factor 1.0 give 2000 * 22 /
		// 44 * 0.5 = 500. Dividing by a double keeps 22 / 44 from truncating to 0.
		double rente = vollrente(einkommen, minimalrente) * (skala == null ? VOLLE_SKALA : skala) / (double) VOLLE_SKALA
				* rentePart * rentenTypFaktor;
		// This tests the real year of cal, not the capped scale year, against DREIZEHNTE_RENTE_AB.
		if (mitDreizehnterRente && cal.get(Calendar.YEAR) >= DREIZEHNTE_RENTE_AB) {
			// Adds one twelfth before rounding, so 1200 becomes 1300.
			rente += rente / 12;
		}
		return (int) Math.round(rente);
	}
}
