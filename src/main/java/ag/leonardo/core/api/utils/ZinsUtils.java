/*
 * Computes 5% simple damage interest for a single amount, from its start to an interest day. For
 * monthly payments it sums that single-amount interest over every payment date. The list helpers
 * gather the dates where interest periods begin, with at most one entry per day.
 */
package ag.leonardo.core.api.utils;

import java.util.Calendar;
import java.util.List;

/**
 * Schadenszins: einfacher Zins von 5% pro Jahr. Ganze Jahre zaehlen je 5%, ein angebrochenes Jahr
 * anteilig nach seinen Tagen (siehe {@link DateUtils#getYearsBetweenWithFraction}).
 */
public final class ZinsUtils {

	/** Zinssatz pro Jahr */
	private static final double ZINSSATZ = 0.05;

	/**
	 * Zahlungsrhythmus wiederkehrender Betraege.
	 */
	public enum ZinsUtilInternalPeriodicity {
		MONTHLY
	}

	private ZinsUtils() {
	}

	/**
	 * Zins auf einem Betrag vom Beginn bis zum Zinstag. Liegt der Zinstag vor dem Beginn, ist der
	 * Zins negativ.
	 *
	 * @return den Zins als Double, 0 wenn Betrag oder ein Datum fehlt
	 */
	public static Number calculateZins(Number pBetrag, Calendar pFrom, Calendar pZinsDay) {
		if (pBetrag == null || pFrom == null || pZinsDay == null) {
			return Double.valueOf(0.0);
		}
		final double lJahre = DateUtils.getYearsBetweenWithFraction(DateUtils.toLocalDate(pFrom), DateUtils.toLocalDate(pZinsDay));
		// Example: 1000 over 1.5 years gives 1000 * 0.05 * 1.5 = 75.
		return Double.valueOf(pBetrag.doubleValue() * ZINSSATZ * lJahre);
	}

	/**
	 * Zins auf gleichbleibenden wiederkehrenden Betraegen, siehe
	 * {@link #calculateZins(Double, Double, ZinsUtilInternalPeriodicity, Calendar, Calendar, Calendar)}.
	 */
	public static Number calculateZins(Double pBetrag, ZinsUtilInternalPeriodicity pPeriodicity, Calendar pFrom, Calendar pTo,
			Calendar pZinsDay) {
		// A growth of 0% keeps every payment equal.
		return calculateZins(pBetrag, Double.valueOf(0.0), pPeriodicity, pFrom, pTo, pZinsDay);
	}

	/**
	 * Zins auf monatlichen Betraegen: der erste am Beginn, die weiteren jeweils einen Monat
	 * spaeter, solange sie vor dem exklusiven Ende liegen. Jeder Betrag wird vom Zahltag bis zum
	 * Zinstag verzinst; Betraege nach dem Zinstag tragen negativen Zins. Nach jedem vollen Jahr
	 * seit dem Beginn steigt der Betrag um pAnstiegProzent.
	 *
	 * @return die Summe der Zinsen als Double, 0 wenn Betrag oder ein Datum fehlt
	 */
	public static Number calculateZins(Double pBetrag, Double pAnstiegProzent, ZinsUtilInternalPeriodicity pPeriodicity, Calendar pFrom,
			Calendar pTo, Calendar pZinsDay) {
		if (pBetrag == null || pFrom == null || pTo == null || pZinsDay == null) {
			return Double.valueOf(0.0);
		}
		// A missing growth counts as 0; 2.0 means 2%.
		final double lAnstieg = pAnstiegProzent == null ? 0.0 : pAnstiegProzent.doubleValue() / 100.0;
		double lZins = 0.0;
		for (int lMonth = 0;; lMonth++) {
			// Each date is counted from pFrom, not from the previous one, so a start on the 31st
			// returns to the 31st in long months instead of drifting to the 28th; the clone leaves
			// pFrom unchanged.
			final Calendar lZahltag = (Calendar) pFrom.clone();
			lZahltag.add(Calendar.MONTH, lMonth);
			// The end is exclusive; an end on or before the start gives no payment and a sum of 0.
			if (!DateUtils.toLocalDate(lZahltag).isBefore(DateUtils.toLocalDate(pTo))) {
				break;
			}
			// lMonth / 12 is integer division: months 0 to 11 pay the base and months 12 to 23 one
			// step more. Example 1000 at 2%: month 12 pays 1020.
			final double lBetrag = pBetrag.doubleValue() * Math.pow(1.0 + lAnstieg, lMonth / 12);
			lZins += calculateZins(Double.valueOf(lBetrag), lZahltag, pZinsDay).doubleValue();
		}
		return Double.valueOf(lZins);
	}

	/**
	 * Fuegt ein Datum an, wenn die Liste noch keines vom selben Tag haelt. Das Objekt selbst wird
	 * aufgenommen, nicht eine Kopie.
	 */
	public static void addZinsDate(List<Calendar> pDates, Calendar pDate) {
		// Dates are compared by calendar day, so two times on the same day count as a duplicate.
		for (Calendar lDate : pDates) {
			if (DateUtils.toLocalDate(lDate).equals(DateUtils.toLocalDate(pDate))) {
				return;
			}
		}
		pDates.add(pDate);
	}

	/**
	 * Fuegt den Beginn, wenn er vor dem Ende liegt, und jeden 1. Januar nach dem Beginn und vor dem
	 * Ende an, damit jede Zinsperiode innerhalb eines Kalenderjahres liegt.
	 */
	public static void collectZinsYears(List<Calendar> pDates, Calendar pStart, Calendar pEnd) {
		if (pStart.before(pEnd)) {
			addZinsDate(pDates, pStart);
		}
		// Only the years after the start's year are visited, so an end in the start's year adds no
		// New Year.
		for (int lYear = pStart.get(Calendar.YEAR) + 1; lYear <= pEnd.get(Calendar.YEAR); lYear++) {
			final Calendar lNewYear = DateUtils.createEmptyCalendarInstance();
			lNewYear.set(lYear, Calendar.JANUARY, 1);
			// A New Year falling on the end itself is left out, since the period ends there.
			if (lNewYear.before(pEnd)) {
				addZinsDate(pDates, lNewYear);
			}
		}
	}
}
