/*
 * Classifies a timeline period as rising, falling or flat. It prefers the period's average
 * percentage and falls back to comparing the end and start values.
 */
package ifactory.util;

import ifactory.leonardo.model.TimelinePeriod;

public final class TimelinePeriodUtil {
  private TimelinePeriodUtil() {

  }

  public static Orientation getOrientation(final TimelinePeriod period) {
    final Float startValue = period.getStartValue();
    final Float endValue = period.getEndValue();

    if (startValue == null && endValue == null) {
      return Orientation.NEUTRAL;
    }

    final Float averagePercent = period.getAveragePercent();
    if (averagePercent != null) {
      // Rounds to two decimals, so 0.004 becomes 0.0 and counts as NEUTRAL, while 0.006 rounds to
      // 0.01 and counts as UP.
      final double roundedAveragePercent = Math.round(averagePercent * 100D) / 100D;
      if (roundedAveragePercent == 0D) {
        return Orientation.NEUTRAL;
      }
      if (averagePercent > 0) {
        return Orientation.UP;
      }
      else if (averagePercent < 0) {
        return Orientation.DOWN;
      }
    }

    // Equal values, or one null value, end as NEUTRAL.
    if (startValue != null && endValue != null) {
      if (endValue > startValue) {
        return Orientation.UP;
      }
      else if (endValue < startValue) {
        return Orientation.DOWN;
      }
    }

    return Orientation.NEUTRAL;
  }

  public enum Orientation {
    UP, DOWN, NEUTRAL
  }
}
