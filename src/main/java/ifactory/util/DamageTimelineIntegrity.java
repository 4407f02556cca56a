/*
 * Repairs two period timelines in place: the processed one gets missing start dates backfilled,
 * then, if any raw period is incomplete or not strictly increasing, each raw period takes the
 * dates of the processed period at the same position.
 */
package ifactory.util;

import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.TimelinePeriod;

public final class DamageTimelineIntegrity {

    private DamageTimelineIntegrity() {
    }

    /**
     * Aligns {@code rawDamageTimeline} period dates to {@code damageTimeline} when its periods are
     * crossed or have missing dates.
     *
     * @param damageTimeline the processed damage timeline; missing from-dates are backfilled first
     * @param rawDamageTimeline the raw damage timeline; sync target
     */
    public static void ensure(PeriodalTimeline damageTimeline, PeriodalTimeline rawDamageTimeline) {
        fillMissingFromDates(damageTimeline);
        if (!hasCrossedPeriods(rawDamageTimeline)) {
            return;
        }
        // Only positions present in both timelines are synced; with 5 raw and 3 processed periods,
        // raw periods 3 and 4 keep their own dates.
        int covered = Math.min(rawDamageTimeline.getPeriodCount(), damageTimeline.getPeriodCount());
        for (int i = 0; i < covered; i++) {
            TimelinePeriod period = rawDamageTimeline.getPeriod(i);
            period.setFromDate(damageTimeline.getPeriod(i).getFromDate());
            period.setToDate(damageTimeline.getPeriod(i).getToDate());
        }
    }

    private static void fillMissingFromDates(PeriodalTimeline timeline) {
        for (int i = timeline.getPeriodCount() - 1; i >= 0; i--) {
            TimelinePeriod period = timeline.getPeriod(i);
            if (period.getFromDate() == null) {
                // Only to-dates are read, so one fill never feeds another and the loop direction
                // does not change the result; a null source leaves the start null.
                Object from = i > 0
                        ? timeline.getPeriod(i - 1).getToDate()
                        : timeline.getSymbolicFromDate();
                if (from != null) {
                    period.setFromDate(from);
                }
            }
        }
    }

    private static boolean hasCrossedPeriods(PeriodalTimeline timeline) {
        for (int i = 0; i < timeline.getPeriodCount(); i++) {
            TimelinePeriod period = timeline.getPeriod(i);
            if (period.getFromDate() == null
                    || period.getToDate() == null
                    || !period.getFromDate().before(period.getToDate())) {
                return true;
            }
        }
        return false;
    }

}
