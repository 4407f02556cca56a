/*
 * Coordinates daily allowances. calculateUeberschuss measures the over-compensation, and reduce
 * cuts each benefit by its share of it. The two period methods turn yearly amounts into amounts
 * for a period, both moving the inclusive end date one day on before handing the period to
 * DateUtils.
 */
package ag.leonardo.core.api.utils;

import java.util.Calendar;
import java.util.Date;

/**
 * Rechnungen zur Koordination der Taggelder. Die Zeitraeume schliessen ihr Enddatum ein.
 */
public final class TaggeldUtils {

	/**
	 * Every year counts as 365 days, leap years included.
	 */
	private static final float TAGE_PRO_JAHR = 365f;

	private TaggeldUtils() {
	}

	/**
	 * Kuerzt einen Betrag um seinen Anteil am Ueberschuss: pBetrag - pUeberschuss * pBetrag / pSumme.
	 *
	 * Ohne Ueberschuss (0 oder weniger) bleibt der Betrag ungekuerzt.
	 *
	 * @param pSumme die Summe der Betraege, auf die der Ueberschuss verteilt wird
	 * @return den gekuerzten Betrag, null wenn er fehlt
	 */
	public static Float reduce(Float pBetrag, Float pUeberschuss, Float pSumme) {
		if (pBetrag == null || pUeberschuss == null || pUeberschuss.floatValue() <= 0f || pSumme == null
				|| pSumme.floatValue() == 0f) {
			// A zero sum would divide by zero, so the amount then stays uncut.
			return pBetrag;
		}
		// Example: an amount of 600 out of a sum of 1000, with an excess of 300, gives 600 * (1 -
		// 0.3) = 420.
		return Float.valueOf(pBetrag.floatValue() * (1f - pUeberschuss.floatValue() / pSumme.floatValue()));
	}

	/**
	 * Ueberentschaedigung: Leistungen von IV und UV abzueglich entgangenem Verdienst, Mehrkosten und
	 * Einkommenseinbussen. Fehlende Werte zaehlen als 0.
	 */
	public static Float calculateUeberschuss(Float pIv, Float pUv, Integer pMehrkosten, Integer pEinbussen, Float pEntgangenerVerdienst) {
		final float lLeistungen = valueOf(pIv) + valueOf(pUv);
		final float lSchaden = valueOf(pEntgangenerVerdienst) + valueOf(pMehrkosten) + valueOf(pEinbussen);
		// Negative when the benefits fall short of the loss; reduce then leaves every amount
		// uncut.
		return Float.valueOf(lLeistungen - lSchaden);
	}

	/**
	 * Anteil eines Jahresbetrags fuer die Kalendermonate des Zeitraums (siehe
	 * {@link DateUtils#calculateNumberOfMonths}).
	 *
	 * @return Jahresbetrag * Monate / 12, null wenn Betrag oder Datum fehlt
	 */
	public static Float calculateYearValueMonthGranularity(Date pFrom, Date pTo, Float pJahresbetrag) {
		if (pFrom == null || pTo == null || pJahresbetrag == null) {
			return null;
		}
		// Passing the day after pTo makes the end date count as part of the period.
		final int lMonths = DateUtils.calculateNumberOfMonths(DateUtils.getCalendarFrom(pFrom), dayAfter(pTo));
		// Example: 12000 per year over 3 months gives 3000.
		return Float.valueOf(pJahresbetrag.floatValue() * lMonths / 12f);
	}

	/**
	 * Entgangener Verdienst im Zeitraum: Valideneinkommen abzueglich Invalideneinkommen, auf Wunsch mit
	 * den Familienzulagen, pro Tag ein 365stel des Jahresbetrags.
	 *
	 * @return den Betrag, null wenn Valideneinkommen oder ein Datum fehlt
	 */
	public static Float calculateEntgangenerVerdienst(Date pFrom, Date pTo, Integer pValidProJahr, Integer pInvalidProJahr,
			Integer pFamzProJahr, boolean pMitFamilienzulagen) {
		if (pFrom == null || pTo == null || pValidProJahr == null) {
			return null;
		}
		// A missing invalid income or family allowance counts as 0.
		float lProJahr = pValidProJahr.floatValue() - valueOf(pInvalidProJahr);
		if (pMitFamilienzulagen) {
			lProJahr += valueOf(pFamzProJahr);
		}
		final int lTage = DateUtils.calculateNumberOfDays(DateUtils.getCalendarFrom(pFrom), dayAfter(pTo));
		// Example: 73000 valid, 36500 invalid, 31 days: 36500 * 31 / 365 = 3100.
		return Float.valueOf(lProJahr * lTage / TAGE_PRO_JAHR);
	}

	private static Calendar dayAfter(Date pDate) {
		final Calendar lCalendar = DateUtils.getCalendarFrom(pDate);
		lCalendar.add(Calendar.DAY_OF_YEAR, 1);
		return lCalendar;
	}

	private static float valueOf(Number pValue) {
		return pValue == null ? 0f : pValue.floatValue();
	}
}
