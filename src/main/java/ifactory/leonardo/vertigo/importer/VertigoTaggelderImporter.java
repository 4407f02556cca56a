/*
 * Fills the existing regressive Taggeld periodal timeline, which it looks up by name and does not
 * create, from daily-allowance DTOs. Neighbouring DTOs with the same von and bis become one
 * period. That period's startvalue is the sum of their ansatz values, and entries with a negative
 * total are subtracted. A period whose first entry has a zero ansatz is built but not added.
 */
package ifactory.leonardo.vertigo.importer;

import ag.leonardo.core.api.utils.DateUtils;

import ifactory.leonardo.model.LeonardoCase;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.Queries;
import ifactory.leonardo.model.TimelinePeriod;
import ifactory.leonardo.vertigo.TaggeldDto;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class VertigoTaggelderImporter extends AbstractVertigoImporter {
    private final List<TaggeldDto> taggelder;
    private final boolean merge;

    public VertigoTaggelderImporter(
            LeonardoCase leonardoCase,
            List<TaggeldDto> taggelder,
            boolean merge) {
        super(leonardoCase);
        this.taggelder = taggelder;
        this.merge = merge;
    }

    @Override
    protected void doImport() {
        // The timeline is expected to exist already.
        PeriodalTimeline timeline =
                (PeriodalTimeline)
                        leonardoCase
                                .getMainScenario()
                                .findObject(Queries.getTaggeldName("regressiv"));
        timeline.setAttribute("globalcongruence", Boolean.FALSE);

        if (!merge) {
            timeline.removeAllCongruences();
            timeline.setCongruence("damageincome", 100);
            timeline.removeAllPeriods();
        }
        Calendar start = DateUtils.createEmptyCalendarInstance();
        Calendar stop = DateUtils.createEmptyCalendarInstance();

        Calendar lastFromCal = null;
        Calendar lastToCal = null;
        for (int i = 0; i < taggelder.size(); i++) {
            TaggeldDto taggeld = taggelder.get(i);
            Calendar fromCal = taggeld.getVon();
            Date from = fromCal.getTime();
            Calendar toCal = taggeld.getBis();
            Date to = toCal.getTime();

            // Only compares with the directly preceding entry, so identical date ranges that are
            // not adjacent become separate periods. On the first pass, equals(null) is false.
            if (fromCal.equals(lastFromCal) && toCal.equals(lastToCal)) {
                continue;
            } else {
                lastFromCal = fromCal;
                lastToCal = toCal;
            }

            start.setTime(from);
            stop.setTime(to);
            // Makes the inclusive bis an exclusive end, so bis 31.01.2021 becomes 01.02.2021.
            stop.add(Calendar.DAY_OF_YEAR, 1);

            TimelinePeriod timelinePeriod = timeline.createPeriod(0);
            timelinePeriod.setValueGranularity(6);
            timelinePeriod.setPeriodGranularity(6);
            timelinePeriod.setFromDate(start);
            timelinePeriod.setUserToDate(stop);
            // Day count and ansatz come from the group's first entry only.
            Integer days = taggeld.getTage();
            timelinePeriod.setAttribute("dayscount", days);
            Float startValue = taggeld.getAnsatz();
            timelinePeriod.setAttribute("startvalue", getStartValueForPeriod(taggelder, i));
            timelinePeriod.setAttribute("EUF%", null);
            timelinePeriod.setAttribute("imported", 2);
            int anteilErwerb = 100;
            timelinePeriod.removeAllCongruences();
            timelinePeriod.setCongruence("damageincome", anteilErwerb);

            // Tests this entry's own ansatz, not the summed value, so a group whose first ansatz
            // is 0 is dropped even if later entries are not zero.
            if (!Float.valueOf(0f).equals(startValue)) {
                timeline.addPeriod(timelinePeriod);
            }
        }
    }

    /**
     * Sums ansatz forward from index while von and bis match; for example, (ansatz 100, total 500)
     * and (ansatz 20, total -40) on the same dates give 100 - 20 = 80.
     */
    private float getStartValueForPeriod(List<TaggeldDto> taggeldList, int index) {
        Calendar initialFrom = taggeldList.get(index).getVon();
        Calendar initialTo = taggeldList.get(index).getBis();

        float val = 0.0f;

        for (int i = index; i < taggeldList.size(); i++) {
            TaggeldDto taggeld = taggeldList.get(i);
            Calendar from = taggeld.getVon();
            Calendar to = taggeld.getBis();
            float startValue = taggeld.getAnsatz();
            float totalValue = taggeld.getTotal();

            if (totalValue < 0.0f && startValue > 0.0f) {
                // some Taggelder contain negative total values.
                // they are not mapped to timeline periods in leonardo,
                // but they are subtracted from the Taggeldeinkommen by this method
                // (transformed to negative values here).
                startValue = -startValue;
            }

            // Checked after the sign flip but before adding; the entry at index always matches
            // itself, so the result includes at least its value.
            if (!from.equals(initialFrom) || !to.equals(initialTo)) break;

            val += startValue;
        }
        return val;
    }
}
