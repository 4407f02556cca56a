/*
 * Converts a Vertigo period's start and end strings into Calendars. Dated strings are parsed
 * strictly in the German medium date format. End strings without a dot are read as death or AHV
 * keywords and resolve to the day before that event. Blank or unparseable text yields DateUtils'
 * empty calendar; parse errors are logged, not thrown.
 */
package ifactory.leonardo.vertigo.importer;

import ag.leonardo.core.api.utils.DateUtils;

import com.calbetra.util.IFAlert;

import ifactory.leonardo.vertigo.VertigoUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Locale;

public final class VertigoPeriodeDates {

    private VertigoPeriodeDates() {}

    public static Calendar resolveVon(String vonStr) {
        return parse(vonStr);
    }

    /**
     * Death is checked before AHV; for example, a death date of 10.03.2020 gives 09.03.2020. A
     * string matching neither keyword returns the empty calendar.
     */
    public static Calendar resolveBis(String bisStr, Calendar ahvCal, Calendar deathCal) {
        if (bisStr == null || bisStr.contains(".")) {
            return parse(bisStr);
        }
        // Date strings not containing "." might contain the following substring:
        // - AHV - indicating that the period ends when the AHV begins
        // - Death - indicating that the period ends with the death
        Calendar cal = DateUtils.createEmptyCalendarInstance();
        if (VertigoUtils.isDeath(bisStr)) {
            cal.setTime(deathCal.getTime());
            cal.add(java.util.Calendar.DAY_OF_YEAR, -1);
        } else if (VertigoUtils.isAhv(bisStr)) {
            cal.setTime(ahvCal.getTime());
            cal.add(java.util.Calendar.DAY_OF_YEAR, -1);
        }
        return cal;
    }

    private static Calendar parse(String s) {
        Calendar cal = DateUtils.createEmptyCalendarInstance();
        if (s == null || s.isBlank()) {
            return cal;
        }
        try {
            cal.setTime(newDateFormat().parse(s));
        } catch (ParseException e) {
            IFAlert.logError(e);
        }
        return cal;
    }

    /**
     * Creates a new format on each call because DateFormat instances are not thread-safe.
     * Non-lenient parsing makes "32.01.2020" fail instead of rolling over into February.
     */
    private static DateFormat newDateFormat() {
        DateFormat format = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMAN);
        format.setLenient(false);
        return format;
    }
}
