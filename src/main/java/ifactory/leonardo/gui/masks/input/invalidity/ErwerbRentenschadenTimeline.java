/*
 * A rent-damage timeline variant that keeps its periods ordered by start date. New periods are
 * inserted ahead of the first stored period that starts on or after them. A changed period that
 * now starts before a period listed earlier is taken out and reinserted at that position before
 * the inherited overlap cleanup runs. Periods without a start date never decide a position.
 */
package ifactory.leonardo.gui.masks.input.invalidity;

import ifactory.leonardo.event.TimelineChangeEvent;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.RentenschadenTimeline;
import ifactory.leonardo.model.TimelinePeriod;

import java.util.Calendar;
import java.util.Collections;
import java.util.Enumeration;

public class ErwerbRentenschadenTimeline extends RentenschadenTimeline {

  public ErwerbRentenschadenTimeline(String name, ObjectSpaceManager manager, int gapClosingMethod) {
    super(name, manager, gapClosingMethod);
  }

  public ErwerbRentenschadenTimeline() {
    super();
  }

  /**
   * Returns the index of the first period whose start is not before the new period's start. For
   * example, with starts Jan 1, Mar 1 and May 1, a new start of Mar 1 gives 1, so the new period
   * goes ahead of equal starts. If the new period has no start date, or no stored period
   * qualifies, the size is returned and the period is appended.
   */
  @Override
protected int findIndexForAdding(TimelinePeriod period) {
    TimelinePeriod lCurrentPeriod = null;
    Enumeration<TimelinePeriod> e = Collections.enumeration(fPeriods);
    while (e.hasMoreElements()) {
      lCurrentPeriod = e.nextElement();
      Calendar lDate = lCurrentPeriod.getFromDate();
      if ((lDate != null) && (period.getFromDate() != null) && !lDate.before(period.getFromDate())) {
        return fPeriods.indexOf(lCurrentPeriod);
      }
    }
    return fPeriods.size();
  }

  /** Verschiebt die geaenderte Periode vor die erste Periode, die spaeter beginnt,
   * und bereinigt danach die Ueberschneidungen.
   * @param changedPeriod die geaenderte Periode.
   */
  @Override
public boolean removeOverlaps(TimelinePeriod changedPeriod) {
    // A period missing either date returns false without reaching the inherited cleanup.
    if (changedPeriod.getFromDate() == null || changedPeriod.getToDate() == null) {
      return false;
    }
    int lPeriodIndex = getPeriodIndex(changedPeriod);
    Calendar changedPeriodFromDate = changedPeriod.getFromDate();
    // Only periods stored before the changed one are scanned, and the first that starts later
    // marks the new slot. For example, a changed period at index 3 starting Feb 1, with period 1
    // starting Mar 1, moves to index 1.
    for (int i=0; i<lPeriodIndex; i++) {
      TimelinePeriod period = getPeriod(i);
      Calendar fromDate = period.getFromDate();
      if (fromDate == null || !changedPeriodFromDate.before(fromDate)) {
        continue;
      } else {
        // The clone is what gets reinserted, while the removal event reports the original object
        // at its old index.
        TimelinePeriod p = (TimelinePeriod)changedPeriod.clone();
        internalRemovePeriod(lPeriodIndex);
        fireEvent (new TimelineChangeEvent (this, 3, changedPeriod, mEventBracket > 1, lPeriodIndex, lPeriodIndex));
        /* Die geaenderte Periode wird vor der Periode i neu eingefuegt. */
        internalAddPeriod(p, i, true);
        /* Enddatum der vorletzten Periode um einen Tag verschieben und wieder zuruecksetzen. */
        TimelinePeriod lastNotEmptyPeriod = getPeriod(fPeriods.size() - 2);
        Calendar lastToDate = lastNotEmptyPeriod.getToDate();
        if (lastToDate != null) {
          Calendar cal = Calendar.getInstance();
          // Adding the day to a separate Calendar leaves lastToDate untouched, so the second
          // setToDate restores the exact original end date.
          cal.setTime(lastToDate.getTime());
          cal.add(Calendar.DAY_OF_YEAR, 1);
          lastNotEmptyPeriod.setToDate(cal);
          lastNotEmptyPeriod.setToDate(lastToDate);
        }
        break;
      }
    }
    // Whether or not the period moved, the inherited cleanup decides the returned value.
    return super.removeOverlaps(changedPeriod);
  }

}
