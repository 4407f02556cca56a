package ifactory.util;

import com.calbetra.util.IFAlert;

import ifactory.leonardo.model.Timeline;
import ifactory.leonardo.model.TimelineSum;

import java.util.Calendar;
import java.util.GregorianCalendar;

public final class TimelineUtil {
  private TimelineUtil() {

  }

  /**
   * Entfernt vorhandene Perioden und erzeugt die Dummy Perioden neu.
   */
  public static void prepareDummies(final TimelineSum timelineSum) {
    // Existing periods are removed first so the new dummies do not accumulate on old ones. A
    // NullPointerException from either step is only logged.
    deleteDummies(timelineSum);
    try {
      timelineSum.createDummyPeriods();
    }
    catch (final NullPointerException e) {
      IFAlert.logError(e);
    }
  }

  /**
   * Löscht Dummy Einträge.
   */
  public static void deleteDummies(final TimelineSum timelineSum) {
    try {
      timelineSum.removeAllPeriods();
    }
    catch (final NullPointerException e) {
      IFAlert.logError(e);
    }
  }

  /**
   * Gibt das frühere der beiden Daten zurück.
   *
   * @param rt
   * @param toDate
   *
   * @return Liefert das frühere der beiden Daten zurück.
   */
  public static Calendar minDate(final Calendar rt, final Calendar toDate) {
    // Equal dates return rt.
    if (toDate.before(rt)) {
      return toDate;
    }
    else {
      return rt;
    }
  }

  /**
   * Berechnet den vergangenen Wert zwischen zwei Zeitpunkten.
   * Bei Rentenverläufen ist toDate i.Allg. das Rechnungsdatum, und fromDate das letzte
   * Rentenverlaufsdatum.
   * Der Wert eines Rentenverlaufs gilt ab fromDate, und bis änderungen ab toDate.
   * Für einen Rentenverlauf ist deshalb der Vergangenheitswert für die Zeitspanne
   * (fromDate - toDate) zu berechnen.
   *
   * @param yearValue - Der Jahreswert des Rentenverlaufs
   * @param fromDate - Datum ab dem die Berechnung durchgeführt werden soll
   * @param toDate - Datum bis zu dem die Berechnung durchgeführt werden soll
   *
   * @return Der Vergangenheitswert.
   */
  public static Float calculatePastValue(final Float yearValue, final Calendar fromDate, final Calendar toDate) {
    // Returns null when fromDate lies after toDate or when there is no year value. Equal dates
    // give 0.
    if (fromDate.after(toDate) || yearValue == null) {
      return null; // Fehler Rechnungsdatum nicht nach letztem Rentenverlaufsdatum
    }

    final int fromYear = fromDate.get(Calendar.YEAR);
    final int toYear = toDate.get(Calendar.YEAR);

    if (fromYear == toYear) {
      // Pro rata by days within one year. For example, a yearValue of 365 over 30 days of a
      // non-leap year gives 365 * 30 / 365 = 30.
      final int totalDays = ((GregorianCalendar) fromDate).getActualMaximum(Calendar.DAY_OF_YEAR);
      final int actualDays = calculateNumberOfDays(fromDate, toDate);

      return yearValue * actualDays / totalDays;
    }
    else {
      // The span is split into parts: the partial first year, the full years in between, and the
      // partial last year. From 1 July of year Y to 1 July of Y+2, both non-leap, that is 184/365
      // + 1 + 181/365 of yearValue.
      final float firstYearValue = getFirstYearValue(yearValue, fromDate);
      final float middleYearsValue = getMiddleYearsValue(yearValue, fromYear, toYear);
      final float lastYearValue = getLastYearValue(yearValue, toDate);

      return firstYearValue + middleYearsValue + lastYearValue;
    }
  }

  /**
   * Wert des Anfangsjahres Rentenverlaufs.
   *
   * @param yearValue - Der Jahreswert des Rentenverlaufs
   * @param fromDate - Datum ab dem die Berechnung durchgeführt werden soll
   */
  private static float getFirstYearValue(final Float yearValue, final Calendar fromDate) {
    // Only the date fields are set, so the time of day is taken from now. calculateNumberOfDays
    // resets the hour before counting.
    final Calendar toDate = Calendar.getInstance();
    final int fromYear = fromDate.get(Calendar.YEAR);
    toDate.set(fromYear + 1, Calendar.JANUARY, 1);

    // The divisor is 366 in a leap year. The cast requires a GregorianCalendar.
    final int totalDays = ((GregorianCalendar) fromDate).getActualMaximum(Calendar.DAY_OF_YEAR);
    final int actualDays = calculateNumberOfDays(fromDate, toDate);

    return yearValue * actualDays / totalDays;
  }

  /**
   * Wert der Zeiträume, die komplett überdeckt werden. Ein Jahr z.B. überdeckt eine
   * Spanne von einem Jahr..
   *
   * @param yearValue - Der Jahreswert des Rentenverlaufs
   * @param fromYear - Erstes Jahr
   * @param toYear - Letzte Jahr
   */
  private static float getMiddleYearsValue(final Float yearValue, final int fromYear, final int toYear) {
    // Counts only the years strictly between, so year Y to year Y+3 gives 2.
    final int middleYears = toYear - fromYear - 1;
    return yearValue * middleYears;
  }

  /**
   * Wert des letzten Jahres eines Rentenverlaufs.
   *
   * @param yearValue - Der Jahreswert des Rentenverlaufs
   * @param toDate - Datum bis zu dem die Berechnung durchgeführt werden soll
   */
  private static float getLastYearValue(final Float yearValue, final Calendar toDate) {
    final Calendar fromDate = Calendar.getInstance();
    final int toYear = toDate.get(Calendar.YEAR);
    fromDate.set(toYear, Calendar.JANUARY, 1);

    final int totalDays = ((GregorianCalendar) toDate).getActualMaximum(Calendar.DAY_OF_YEAR);
    final int actualDays = calculateNumberOfDays(fromDate, toDate);

    return yearValue * actualDays / totalDays;
  }

  /**
   * Determines the number of days between an start- and an enddate.
   *
   * @param startDate - start calender
   * @param endDate   - end calender
   *
   * @return - The number of days between the start date and end date.
   */
  public static int calculateNumberOfDays(final Calendar startDate, final Calendar endDate) {
    int diffInDays = 0;
    try {
      // Returns 0 when end is not after start, or when either date is null.
      if (endDate.after(startDate)) {
        final Calendar start = (Calendar) startDate.clone();
        start.set(Calendar.HOUR_OF_DAY, 0);
        final Calendar end = (Calendar) endDate.clone();
        end.set(Calendar.HOUR_OF_DAY, 0);
        // After the hour is reset, each date becomes whole days since the epoch, and the result is
        // the difference.
        final int startTage = (int) Math.floor(start.getTimeInMillis() * (1d / (24 * 60 * 60 * 1000)));
        final int endTage = (int) Math.floor(end.getTimeInMillis() * (1d / (24 * 60 * 60 * 1000)));
        diffInDays = endTage - startTage;
      }
    }
    catch (final NullPointerException npe) {
      diffInDays = 0;
    }
    return diffInDays;
  }

  public static int calculateNumberOfUnits(final int granularity,
      final Calendar fromDate,
      final Calendar toDate) {
    int partUnits;

    // Granularity 1 counts years, 2 counts months and 6 counts days. Any other value yields 1.
    switch (granularity) {
      case 1:
        partUnits = Timeline.calculateNumberOfYears(fromDate, toDate);
        break;
      case 2:
        partUnits = Timeline.calculateNumberOfMonths(fromDate, toDate);
        break;
      case 6:
        partUnits = calculateNumberOfDays(fromDate, toDate);
        break;
      default:
        partUnits = 1;
        break;
    }

    return partUnits;
  }

  /**
   * Determines the number of full years between an start- and an enddate.
   *
   * @param start - start calender
   * @param end   - end calender
   *
   * @return - The number of full years between the start date and end date.
   */
  public static int calculateNumberOfFullYears(final Calendar start, final Calendar end) {
    int lNumberOfUnits = 0;
    if (start == null || end == null) {
      return 0;
    }

    // The year difference drops by one when adding it to start overshoots end. From 1 March of Y
    // to 28 February of Y+1, the result is 0.
    if (end.after(start)) {
      lNumberOfUnits = end.get(Calendar.YEAR) - start.get(Calendar.YEAR);
      final Calendar testCal = (Calendar) start.clone();
      testCal.add(Calendar.YEAR, lNumberOfUnits);
      if (testCal.after(end)) {
        lNumberOfUnits--;
      }
    }
    return lNumberOfUnits;
  }
}
