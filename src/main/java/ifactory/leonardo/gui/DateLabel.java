/*
 * Shows a date as text in a selectable label, accepting a Calendar, a symbolic string or any other
 * object.
 */
package ifactory.leonardo.gui;

import ifactory.leonardo.model.ObjectSpaceManager;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateLabel extends SelectableLabel {

  private DateFormat fFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMAN);

  /**
   * Days added to a Calendar before display; changing it does not alter the text already shown,
   * only the next setDate.
   */
  private int fDisplayDayOffset;

  private ObjectSpaceManager fManager;

  public DateLabel() {
    this(false, null, null);
  }

  public DateLabel(boolean showFocus, String text, ObjectSpaceManager manager) {
    super(showFocus, text);
    fManager = manager;
  }

  public void setDate(Object date) {
    if (date == null) {
      setText("");
    } else if (date instanceof Calendar) {
      // The clone leaves the caller's Calendar unshifted, and adding to DAY_OF_YEAR rolls into the
      // next or previous year as needed.
      Calendar lDate = (Calendar) ((Calendar) date).clone();
      lDate.add(Calendar.DAY_OF_YEAR, fDisplayDayOffset);
      setText(fFormat.format(lDate.getTime()));
    } else if (date instanceof String) {
      // Symbolic strings are shortened through DateField using the manager; when that gives null
      // the raw string is shown.
      String lStr = DateField.shortFromInternal(date.toString(), fManager);
      if (lStr != null) {
        setText(lStr);
      } else {
        setText(date.toString());
      }
    } else {
      setText(date.toString());
    }
  }

  public void setDisplayDayOffset(int offset) {
    fDisplayDayOffset = offset;
  }

}
