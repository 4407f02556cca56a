/*
 * Date arithmetic on Calendar and LocalDate. Most methods convert each Calendar through
 * toLocalDate, which keeps only the year, month and day, and then compute with java.time. Period
 * lengths treat the end as exclusive, while getOverlappingInterval works with inclusive ends. The
 * summer-time helpers take midnight of the relevant Sunday and then set the hour. Null inputs give
 * null, 0 or an empty string in most methods, but getYearsBetweenWithFraction, calculateAlter and
 * getOverlappingInterval need non-null dates.
 */
package ag.leonardo.core.api.utils;

import ag.leonardo.core.api.CustomString;

import java.text.MessageFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.Year;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Datumsrechnung fuer Perioden, Alter und Zinsen. Enddaten sind exklusiv: ein Zeitraum vom 1.1. bis
 * zum 1.1. des Folgejahres umfasst ein ganzes Jahr. Gerechnet wird mit Kalendertagen, die Uhrzeit
 * eines Calendar zaehlt nicht.
 */
public final class DateUtils {

	private DateUtils() {
	}

	/**
	 * @return einen Gregorianischen Kalender, dessen Felder alle geloescht sind (1.1.1970, 00:00)
	 */
	public static Calendar createEmptyCalendarInstance() {
		final Calendar lCalendar = new GregorianCalendar();
		// Without clear(), the set(year, month, day) in toCalendar would keep the current time of
		// day and its milliseconds.
		lCalendar.clear();
		return lCalendar;
	}

	public static Calendar getCalendarFrom(Date pDate) {
		if (pDate == null) {
			return null;
		}
		final Calendar lCalendar = new GregorianCalendar();
		// Keeps the full time of day of pDate; only toCalendar gives midnight.
		lCalendar.setTime(pDate);
		return lCalendar;
	}

	public static LocalDate toLocalDate(Calendar pCalendar) {
		if (pCalendar == null) {
			return null;
		}
		// Calendar months run from 0 to 11 and LocalDate months from 1 to 12, hence the +1. The
		// fields are read in the Calendar's own time zone.
		return LocalDate.of(pCalendar.get(Calendar.YEAR), pCalendar.get(Calendar.MONTH) + 1, pCalendar.get(Calendar.DAY_OF_MONTH));
	}

	/**
	 * @return den Tag um Mitternacht
	 */
	public static Calendar toCalendar(LocalDate pDate) {
		if (pDate == null) {
			return null;
		}
		final Calendar lCalendar = createEmptyCalendarInstance();
		// Month minus 1 for Calendar's 0-based months; the time stays at midnight from the cleared
		// calendar.
		lCalendar.set(pDate.getYear(), pDate.getMonthValue() - 1, pDate.getDayOfMonth());
		return lCalendar;
	}

	public static boolean isLeapYear(int pYear) {
		// Gregorian rule: a year is a leap year if divisible by 4, except centuries not divisible
		// by 400, so 2100 is not a leap year and 2400 is.
		return Year.isLeap(pYear);
	}

	public static boolean isSameMonthAndDay(Calendar pFirst, Calendar pSecond) {
		// The year is ignored, so dates in different years match when their month and day agree.
		return pFirst.get(Calendar.MONTH) == pSecond.get(Calendar.MONTH)
				&& pFirst.get(Calendar.DAY_OF_MONTH) == pSecond.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * @return die Kalendertage von pStart bis zum exklusiven pEnd, 0 wenn pEnd nicht nach pStart
	 *         liegt oder ein Datum fehlt
	 */
	public static int calculateNumberOfDays(Calendar pStart, Calendar pEnd) {
		if (pStart == null || pEnd == null) {
			return 0;
		}
		// Counts whole days between the local dates, so a summer-time change has no 23- or 25-hour
		// effect.
		final long lDays = ChronoUnit.DAYS.between(toLocalDate(pStart), toLocalDate(pEnd));
		// A reversed pair is clamped to 0, never returned negative.
		return lDays > 0 ? (int) lDays : 0;
	}

	/**
	 * Zaehlt die Kalendermonate bis zum Tag vor dem exklusiven Ende; ein Beginn am Monatsersten
	 * zaehlt seinen Monat voll. Beispiele: 1.1.-1.4. und 15.1.-15.4. ergeben je 3.
	 *
	 * @return die Anzahl Monate, 0 wenn pEnd vor pStart liegt oder ein Datum fehlt
	 */
	public static int calculateNumberOfMonths(Calendar pStart, Calendar pEnd) {
		if (pStart == null || pEnd == null) {
			return 0;
		}
		final LocalDate lStart = toLocalDate(pStart);
		final LocalDate lEnd = toLocalDate(pEnd);
		if (lEnd.isBefore(lStart)) {
			return 0;
		}
		// Works from the last included day, so an end on the first of a month does not count that
		// month.
		final LocalDate lLastDay = lEnd.minusDays(1);
		// Example: from the 10th of month 2 to the 10th of month 6 the last day is in month 6,
		// giving 6 - 2 = 4. From the 1st of month 2 to the 1st of month 6 the last day is in month
		// 5, giving 5 - 2 = 3, plus 1 below makes 4.
		int lMonths = 12 * (lLastDay.getYear() - lStart.getYear()) + lLastDay.getMonthValue() - lStart.getMonthValue();
		// Equal dates still give 0: with a start on the 1st, the last day falls in the month
		// before, -1 + 1 = 0.
		if (lStart.getDayOfMonth() == 1) {
			lMonths++;
		}
		return lMonths;
	}

	/**
	 * Ganze Jahre zwischen zwei Tagen plus der Bruchteil des angebrochenen Jahres, gemessen an der
	 * Laenge dieses Jahres (365 oder 366 Tage). Liegt pTo vor pFrom, ist das Ergebnis negativ.
	 * Beispiel: 1.1.2020 bis 1.7.2020 ergibt 182/366.
	 */
	public static double getYearsBetweenWithFraction(LocalDate pFrom, LocalDate pTo) {
		// A reversed pair is computed forward and negated, so the fraction is measured from the
		// earlier date.
		if (pTo.isBefore(pFrom)) {
			return -getYearsBetweenWithFraction(pTo, pFrom);
		}
		final long lYears = ChronoUnit.YEARS.between(pFrom, pTo);
		final LocalDate lYearStart = pFrom.plusYears(lYears);
		final LocalDate lYearEnd = pFrom.plusYears(lYears + 1);
		// Example: from the 1st of March to the 1st of September of the following year there is 1
		// whole year, then 184 days out of 365 or 366, depending on whether that year spans a 29
		// February.
		return lYears + (double) ChronoUnit.DAYS.between(lYearStart, pTo) / ChronoUnit.DAYS.between(lYearStart, lYearEnd);
	}

	/**
	 * @return das Alter in ganzen Jahren; am Geburtstag zaehlt das neue Jahr, ein am 29. Februar
	 *         Geborener wird in Nicht-Schaltjahren am 1. Maerz aelter
	 */
	public static int calculateAlter(Calendar pBirthdate, Calendar pDate) {
		// YEARS.between truncates toward zero, so a date within a year before the birth date gives
		// 0, not -1.
		return (int) ChronoUnit.YEARS.between(toLocalDate(pBirthdate), toLocalDate(pDate));
	}

	/**
	 * @return das Alter in Jahren mit dem Bruchteil seit dem letzten Geburtstag
	 */
	public static double calculateAlterAsDouble(Calendar pBirthdate, Calendar pDate) {
		return getYearsBetweenWithFraction(toLocalDate(pBirthdate), toLocalDate(pDate));
	}

	/**
	 * @return das Alter am Stichtag als Text mit zwei Nachkommastellen, leer wenn ein Datum fehlt
	 */
	public static String getAlterAmRtAsString(Calendar pBirthdate, Calendar pDate) {
		if (pBirthdate == null || pDate == null) {
			return ""; //$NON-NLS-1$
		}
		// The message pattern from CustomString sets the digits shown, and MessageFormat uses the
		// default locale's decimal separator.
		return MessageFormat.format(CustomString.getString("DateUtils.alterAmRt"), //$NON-NLS-1$
				Double.valueOf(calculateAlterAsDouble(pBirthdate, pDate)));
	}

	/**
	 * Ueberschneidung zweier Zeitraeume mit eingeschlossenen Enddaten.
	 *
	 * @return Beginn und Ende der Ueberschneidung als neue Calendar, leer wenn es keine gibt
	 */
	public static List<Calendar> getOverlappingInterval(Calendar pFrom1, Calendar pTo1, Calendar pFrom2, Calendar pTo2) {
		final List<Calendar> lOverlap = new ArrayList<>();
		// On equal starts after() is false and pFrom2 is taken, and on equal ends pTo2 is taken;
		// either choice gives the same dates.
		final Calendar lFrom = pFrom1.after(pFrom2) ? pFrom1 : pFrom2;
		final Calendar lTo = pTo1.before(pTo2) ? pTo1 : pTo2;
		// Compares dates only, so an overlap of a single day counts and the time of day is
		// ignored.
		if (!toLocalDate(lFrom).isAfter(toLocalDate(lTo))) {
			// The results are clones, so callers can change them without touching the arguments.
			lOverlap.add((Calendar) lFrom.clone());
			lOverlap.add((Calendar) lTo.clone());
		}
		return lOverlap;
	}

	/**
	 * @return den letzten Sonntag des Monats um Mitternacht
	 * @param pMonth der Monat wie in {@link Calendar}, 0 = Januar
	 */
	public static Calendar getLastSundayofMonth(int pYear, int pMonth) {
		// Moves from the first of the month to its last Sunday; pMonth + 1 converts from
		// Calendar's 0-based months.
		return toCalendar(LocalDate.of(pYear, pMonth + 1, 1).with(TemporalAdjusters.lastInMonth(DayOfWeek.SUNDAY)));
	}

	/**
	 * @return Beginn der Sommerzeit: letzter Sonntag im Maerz, 02:00
	 */
	public static Calendar getStartSummerTimePeriod(int pYear) {
		final Calendar lStart = getLastSundayofMonth(pYear, Calendar.MARCH);
		// Only the hour is set; minutes and seconds stay 0 from the calendar built by toCalendar.
		lStart.set(Calendar.HOUR_OF_DAY, 2);
		return lStart;
	}

	/**
	 * @return Ende der Sommerzeit: letzter Sonntag im Oktober, 03:00
	 */
	public static Calendar getStopSummerTimePeriod(int pYear) {
		final Calendar lStop = getLastSundayofMonth(pYear, Calendar.OCTOBER);
		// getLastSundayofMonth returns a new Calendar on each call, so setting the hour here
		// affects no other caller.
		lStop.set(Calendar.HOUR_OF_DAY, 3);
		return lStop;
	}
}
