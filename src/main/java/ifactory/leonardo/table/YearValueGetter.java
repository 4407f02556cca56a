package ifactory.leonardo.table;

import ifactory.leonardo.model.Timeline;

/**
 * Calculates the value of every year
 *
 */

public class YearValueGetter extends AnnualGetter {
  /**
   * Gets the value of Timeline for one row.
   *
   * @param timeline Sorce Timeline for where year value should be extracted.
   * @param row Row index, corresponding to a Calendar year.
   * @return Corresponding year value, or null if unavailable.
   */

  public Object getValue(Timeline timeline, int row) {
    // NaN means no value for the year and becomes null, leaving the cell empty.
    float lYearValue = timeline.getYearValue(row, false);
    if (Float.isNaN(lYearValue)) {
      return null;
    }
    return Float.valueOf(lYearValue);
  }
}
