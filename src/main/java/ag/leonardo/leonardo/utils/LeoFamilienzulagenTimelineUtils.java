/*
 * Keeps a familienzulagen PeriodalTimeline in step with the validincome timeline of the same
 * object space. If the timeline exists, it is synced: period dates are copied index by index, then
 * trailing periods are added or removed so both counts match. If looking it up throws
 * ObjectNotDeclaredError, it is created with fixed settings and one period per validincome period,
 * then registered with the rawdamageincome DamageTimeline. Wherever a source period has symbolic
 * dates they are copied in preference to concrete ones, and each newly created period is linked to
 * the DamagePeriod at the same index.
 */
package ag.leonardo.leonardo.utils;

import ifactory.leonardo.model.DamagePeriod;
import ifactory.leonardo.model.DamageTimeline;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.TimelineCapitalizer;
import ifactory.leonardo.model.TimelinePeriod;

public final class LeoFamilienzulagenTimelineUtils {

    private LeoFamilienzulagenTimelineUtils() {
        // hide constructor
    }

    /**
     * @param manager
     *            Objectspace
     */
    public static void ensureFamilienzulagenTimeline(ObjectSpaceManager manager) {
        // Stays null only if the familienzulagen lookup throws, which selects the creation branch
        // below. If the validincome lookup throws after that lookup succeeded, the error is
        // swallowed as well and both sync and creation are skipped.
        PeriodalTimeline familienzulagenTimeline = null;
        try {
            familienzulagenTimeline = (PeriodalTimeline) manager.findObject("familienzulagen");
            PeriodalTimeline validTimeline = (PeriodalTimeline) manager.findObject("validincome");
            syncFamzTimeline(validTimeline, familienzulagenTimeline);
        } catch (ObjectNotDeclaredError e) {
            // pass this exception
        }

        if (familienzulagenTimeline == null) {
            PeriodalTimeline validTimeline = (PeriodalTimeline) manager.findObject("validincome");
            // The new timeline gets fixed settings: person harmed, from date AC, user end EAI, cap
            // incomecap, a capitalizer using the space's Zinsfuss, 100 congruence with
            // damageincome, and a forced billing date.
            familienzulagenTimeline = new PeriodalTimeline("familienzulagen", manager, 0);
            familienzulagenTimeline.objectSpaceChanged();
            DamageTimeline damageTimeline = (DamageTimeline) manager.findObject("rawdamageincome");

            manager.addObject(familienzulagenTimeline);
            familienzulagenTimeline.setPersonID("harmed");
            familienzulagenTimeline.setFromDate("AC");
            familienzulagenTimeline.setUserToDate("EAI");
            familienzulagenTimeline.setCap("incomecap");
            familienzulagenTimeline.setCapitalizer(new TimelineCapitalizer(0, 0, manager.getZinsfuss()));
            familienzulagenTimeline.setCongruence("damageincome", Integer.valueOf(100));
            familienzulagenTimeline.setAttribute("bezeichnung", "Familienzulagen");
            familienzulagenTimeline.setForceBillingDate(true);

            // Creates one period per validincome period at the same index and attaches it to the
            // rawdamageincome DamagePeriod at that index. This assumes rawdamageincome has a
            // period at every index of validincome.
            int periodCount = validTimeline.getPeriodCount();
            for (int i = 0; i < periodCount; i++) {
                // Each source period is cloned before its dates are read. Symbolic from and to
                // dates take priority, and the concrete dates are the fallback.
                TimelinePeriod validPeriod = (TimelinePeriod) validTimeline.getPeriod(i).clone();
                TimelinePeriod period = familienzulagenTimeline.createPeriod(0);
                if (validPeriod.getSymbolicFromDate() != null) {
                    period.setFromDate(validPeriod.getSymbolicFromDate());
                } else {
                    period.setFromDate(validPeriod.getFromDate());
                }
                if (validPeriod.getSymbolicToDate() != null) {
                    period.setToDate(validPeriod.getSymbolicToDate());
                } else {
                    period.setToDate(validPeriod.getToDate());
                }
                familienzulagenTimeline.addPeriod(period);
                ((DamagePeriod) damageTimeline.getPeriod(i)).setFamilienzulagenPeriod(period);
            }

            // The rawdamageincome timeline is looked up again and given the new timeline as its
            // familienzulagen.
            DamageTimeline lIncomeDamage = (DamageTimeline) manager.findObject("rawdamageincome");
            lIncomeDamage.setFamilienzulagen(familienzulagenTimeline);
        }
    }

    /**
     * Dates are aligned first over the shared prefix, then the count difference is settled at the
     * tail. Example: source 5 and famz 3 give delta 2, appending copies of source periods 3 and 4.
     * Source 2 and famz 4 remove the last two famz periods.
     */
    private static void syncFamzTimeline(PeriodalTimeline srcTimeline, PeriodalTimeline famzulagenTimeline) {

        replaceFamzPeriodsDates(srcTimeline, famzulagenTimeline);

        int srcPeriodCount = srcTimeline.getPeriodCount();
        int famzPeriodCount = famzulagenTimeline.getPeriodCount();
        int delta = srcPeriodCount - famzPeriodCount;
        if (delta > 0) { // new Validincome Periods added
            addMissingFamzPeriods(srcTimeline, famzulagenTimeline);

        } else if (delta < 0) { // Validincome Periods removed
            // remove Periods
            for (int i = 0; i < -delta; i++) {
                // Always removes the current last period, so trimming never shifts the indexes of
                // the periods that are kept.
                famzulagenTimeline.removePeriod(famzulagenTimeline.getPeriodCount() - 1);
            }
        }
    }

    private static void replaceFamzPeriodsDates(PeriodalTimeline srcTimeline, PeriodalTimeline famzulagenTimeline) {
        // Walks only indexes present in both timelines, with the break stopping at the famz count.
        // A setter is called only when sameObjects finds a difference, so matching periods are
        // left untouched.
        for (int i = 0; i < srcTimeline.getPeriodCount(); i++) {
            if (i >= famzulagenTimeline.getPeriodCount()) {
                break;
            }
            TimelinePeriod srcPeriod = (TimelinePeriod) srcTimeline.getPeriod(i).clone();
            TimelinePeriod famzPeriod = famzulagenTimeline.getPeriod(i);
            // When the source has a symbolic from date, only that is compared and copied;
            // otherwise the concrete from date is.
            if (srcPeriod.getSymbolicFromDate() != null) {
                if (!sameObjects(srcPeriod.getSymbolicFromDate(), famzPeriod.getSymbolicFromDate())) {
                    famzPeriod.setFromDate(srcPeriod.getSymbolicFromDate());
                }
            } else {
                if (!sameObjects(srcPeriod.getFromDate(), famzPeriod.getFromDate())) {
                    famzulagenTimeline.getPeriod(i).setFromDate(srcPeriod.getFromDate());
                }
            }
            replaceFamzToDate(famzulagenTimeline, i, srcPeriod, famzPeriod);
            replaceFamzUserToDate(famzulagenTimeline, i, srcPeriod, famzPeriod);
        }
    }

    private static void replaceFamzUserToDate(PeriodalTimeline famzulagenTimeline, int i, TimelinePeriod srcPeriod,
            TimelinePeriod famzPeriod) {
        // The user end date follows the same rule: the symbolic value when the source has one, the
        // concrete value otherwise.
        if (srcPeriod.getSymbolicUserToDate() != null) {
            if (!sameObjects(srcPeriod.getSymbolicUserToDate(), famzPeriod.getSymbolicUserToDate())) {
                famzPeriod.setUserToDate(srcPeriod.getSymbolicUserToDate());
            }
        } else {
            if (!sameObjects(srcPeriod.getUserToDate(), famzPeriod.getUserToDate())) {
                famzulagenTimeline.getPeriod(i).setUserToDate(srcPeriod.getUserToDate());
            }
        }
    }

    private static void replaceFamzToDate(PeriodalTimeline famzulagenTimeline, int i, TimelinePeriod srcPeriod,
            TimelinePeriod famzPeriod) {
        // The end date follows the same symbolic-first rule as the from and user end dates.
        if (srcPeriod.getSymbolicToDate() != null) {
            if (!sameObjects(srcPeriod.getSymbolicToDate(), famzPeriod.getSymbolicToDate())) {
                famzPeriod.setToDate(srcPeriod.getSymbolicToDate());
            }
        } else {
            if (!sameObjects(srcPeriod.getToDate(), famzPeriod.getToDate())) {
                famzulagenTimeline.getPeriod(i).setToDate(srcPeriod.getToDate());
            }
        }
    }

    private static void addMissingFamzPeriods(PeriodalTimeline srcTimeline, PeriodalTimeline famzulagenTimeline) {
        // rawdamageincome is reached through the source timeline's manager, and its periods are
        // indexed like validincome's.
        DamageTimeline damageTimeline = (DamageTimeline) srcTimeline.getManager().findObject("rawdamageincome");
        int famzPeriodCount = famzulagenTimeline.getPeriodCount();
        int srcPeriodCount = srcTimeline.getPeriodCount();
        int delta = srcPeriodCount - famzPeriodCount;

        // Appends copies of source periods from index famzPeriodCount onward, taking from, to and
        // user end dates with symbolic values preferred. Each new period is attached to the
        // DamagePeriod at the same overall index. Example: famz 3 and source 5 copy source periods
        // 3 and 4.
        for (int i = 0; i < delta; i++) {
            TimelinePeriod period = famzulagenTimeline.createPeriod(0);
            TimelinePeriod srcPeriod = (TimelinePeriod) srcTimeline.getPeriod(i + famzPeriodCount).clone();
            if (srcPeriod.getSymbolicFromDate() != null) {
                period.setFromDate(srcPeriod.getSymbolicFromDate());
            } else {
                period.setFromDate(srcPeriod.getFromDate());
            }
            if (srcPeriod.getSymbolicToDate() != null) {
                period.setToDate(srcPeriod.getSymbolicToDate());
            } else {
                period.setToDate(srcPeriod.getToDate());
            }
            if (srcPeriod.getSymbolicUserToDate() != null) {
                period.setUserToDate(srcPeriod.getSymbolicUserToDate());
            } else {
                period.setUserToDate(srcPeriod.getUserToDate());
            }
            famzulagenTimeline.addPeriod(period);
            ((DamagePeriod) damageTimeline.getPeriod(i + famzPeriodCount)).setFamilienzulagenPeriod(period);

        }
    }

    /**
     * @return true if both objects are equal or both are null
     */
    private static boolean sameObjects(Object obj1, Object obj2) {
        // Two nulls count as equal and a null never equals a non-null; otherwise equals on the
        // first object decides.
        if (obj1 == null) {
            return obj2 == null;
        }

        return obj1.equals(obj2);
    }
}
