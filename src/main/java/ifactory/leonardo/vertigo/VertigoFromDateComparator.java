/*
 * Orders table rows by the date text held in element 1 of each row. The text is parsed as a German
 * medium date, in dd.MM.yyyy form, through one non-lenient formatter shared by all instances.
 */
package ifactory.leonardo.vertigo;

import ag.leonardo.core.api.utils.DateUtils;

import com.calbetra.util.IFAlert;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class VertigoFromDateComparator implements Comparator<List<Object>> {

  private static final DateFormat fFormat;

  static {
    fFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMAN);
    fFormat.setLenient(false);
  }

  /** {inheritDoc} */
  @Override
  public int compare(List<Object> o1, List<Object> o2) {
    String dateText1 = (String) o1.get(1);
    String fromDateText1 = dateText1;
    // If the text does not parse, the error is logged and the calendar keeps the value
    // createEmptyCalendarInstance gave it. The row is still compared, not skipped. An element that
    // is not a String fails at the cast instead.
    Calendar fromCal1 = DateUtils.createEmptyCalendarInstance();
    try {
      fromCal1.setTime(fFormat.parse(fromDateText1));
    } catch (ParseException e) {
      IFAlert.logError(e);
    }

    String dateText2 = (String) o2.get(1);
    String fromDateText2 = dateText2;
    Calendar fromCal2 = DateUtils.createEmptyCalendarInstance();
    try {
      fromCal2.setTime(fFormat.parse(fromDateText2));
    } catch (ParseException e) {
      IFAlert.logError(e);
    }

    return fromCal1.compareTo(fromCal2);
  }
}
