/*
 * Gives the reference age in whole years by sex and birth year, and from it the start date of the
 * pension. For women born 1961 to 1963, get returns 64; their added AHV 21 months come only in
 * getCalendar.
 */
package ag.leonardo.core.api.iv.rente;

import java.util.Calendar;

/**
 * The AHV reference age. Men: 65. Women before AHV 21: 62 for those born up to 1938, 63 for
 * 1939 to 1941 and 64 from 1942 on; with AHV 21 the age rises by three months a year for those
 * born 1961 to 1963 and is 65 from 1964 on.
 */
public final class AHValter {

	private AHValter() {
	}

	/** The reference age in whole years; null birthdate counts as a late cohort. */
	public static Integer get(Person.Geschlecht geschlecht, Calendar geburtsdatum) {
		if (geschlecht == Person.Geschlecht.MAENNLICH) {
			return 65;
		}
		// A missing birthdate takes Integer.MAX_VALUE as the year, so a woman without one gets 65,
		// and 64 in getOldAHVage.
		int year = geburtsdatum == null ? Integer.MAX_VALUE : geburtsdatum.get(Calendar.YEAR);
		if (year <= 1960) {
			return getOldAHVage(geschlecht, geburtsdatum);
		}
		return year <= 1963 ? 64 : 65;
	}

	/** The reference age before AHV 21. */
	public static Integer getOldAHVage(Person.Geschlecht geschlecht, Calendar geburtsdatum) {
		if (geschlecht == Person.Geschlecht.MAENNLICH) {
			return 65;
		}
		int year = geburtsdatum == null ? Integer.MAX_VALUE : geburtsdatum.get(Calendar.YEAR);
		if (year <= 1938) {
			return 62;
		}
		return year <= 1941 ? 63 : 64;
	}

	/**
	 * The day the old-age pension starts: the first of the month after the reference age is
	 * reached, with the added months of the AHV 21 transition. Null without a birthdate.
	 */
	public static Calendar getCalendar(Person.Geschlecht geschlecht, Calendar geburtsdatum) {
		if (geburtsdatum == null) {
			return null;
		}
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(geburtsdatum.get(Calendar.YEAR), geburtsdatum.get(Calendar.MONTH), 1);
		cal.add(Calendar.YEAR, get(geschlecht, geburtsdatum));
		int year = geburtsdatum.get(Calendar.YEAR);
		if (geschlecht == Person.Geschlecht.WEIBLICH && year >= 1961 && year <= 1963) {
			// A woman born in 1962 gets 64 years, then 6 months, then one month more, so the
			// pension starts on the first of the seventh month after her birth month, 64 years on.
			cal.add(Calendar.MONTH, 3 * (year - 1960));
		}
		cal.add(Calendar.MONTH, 1);
		return cal;
	}
}
