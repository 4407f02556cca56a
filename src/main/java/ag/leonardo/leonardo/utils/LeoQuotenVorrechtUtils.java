/*
 * Splits a damage item into direct damage (Ds), recourse (Regress) and overflow (Ueberschuss),
 * both per row and as totals. It does this for past rows and for capitalized future rows,
 * depending on whether the insurance benefit (Vl) is reduced. Row inputs come from timelines found
 * by name in an ObjectSpaceManager ("regress", "directdamage", the congruence's own timeline) and
 * from NamedQuota attributes. getDs1, getRegress and getUeberschuss build on one another, and
 * getPastTotalValues/getFutureTotalValues add their rows into a TotalValues that the public total
 * getters read. Almost every method shares the static map and lastStamp: a cached entry counts
 * only while the manager's stamp equals lastStamp, and any other stamp clears the whole map before
 * recomputing.
 */
package ag.leonardo.leonardo.utils;

import ag.leonardo.core.api.utils.MathUtils;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.ReportMessages;

import ifactory.leonardo.model.NamedBoolean;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.NamedQuota;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.QuerySum;
import ifactory.leonardo.model.RSValue;
import ifactory.leonardo.model.RentenschadenTimeline;
import ifactory.leonardo.model.Scenario;
import ifactory.leonardo.model.Timeline;
import ifactory.leonardo.table.AgeGetter;
import ifactory.leonardo.table.CongruencedYearCapValueGetter;
import ifactory.leonardo.table.CongruencedYearValueGetter;
import ifactory.leonardo.table.YearCapValueGetter;
import ifactory.leonardo.table.YearCapitalizationValueGetter;
import ifactory.leonardo.table.YearValueGetter;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Utility-Klasse für Berechnungen im Zusammenhang mit den beiden konkurrierenden Quoten.
 */
public final class LeoQuotenVorrechtUtils {

    /** Private Konstruktor. */
    private LeoQuotenVorrechtUtils() {
    }

    /** Cache für berechnete Werte. */
    private static HashMap<String, Object> map = new HashMap<String, Object>();

    /** Timestamp. */
    private static long lastStamp;

    /**
     * @param manager
     *            ObjectSpaceManager
     * @return Quotenermittlungsmethode der ersten Quote
     */
    public static int getMethod(final ObjectSpaceManager manager) {
        // queryQuotas must return at least one entry: List.getFirst throws NoSuchElementException
        // on an empty list, and the cast requires that first entry to be a NamedQuota.
        List<NamedObject> lQuotas = manager.queryQuotas();
        NamedQuota lQuota = (NamedQuota) lQuotas.getFirst();
        return lQuota.getMethod();
    }

    /**
     * Zentrale Methode um an ein "NamedBoolean" Objekt zu gelangen.
     * 
     * @param name
     *            Name des NamedBoolean Objektes.
     * @param manager
     *            ObjectSpaceManager
     * @return Gefundenes "NamedBoolean" Objekt.
     */
    public static NamedBoolean getNamedBoolean(final String name, final ObjectSpaceManager manager) {
        // Stays null when findObject raises ObjectNotDeclaredError, because that error is
        // swallowed below so that an undeclared name leads to creation.
        NamedBoolean namedBoolean = null;
        try {
            namedBoolean = (NamedBoolean) manager.findObject(name);
        } catch (ObjectNotDeclaredError e) {
        }
        if (namedBoolean == null) {
            // Registers the new object with the manager, so a later call with the same name finds
            // it instead of creating a second one.
            namedBoolean = new NamedBoolean(name, manager);
            manager.addObject(namedBoolean);
        }
        return namedBoolean;
    }

    /**
     * getUnreducedVl.
     * 
     * @param congruence
     *            congruence
     * @param manager
     *            manager
     * @return Number
     */
    private static Number getUnreducedVl(final String congruence, final Scenario manager) {
        Number value = null;
        try {
            // The flag is raised only around this one lookup. The finally block sets it to false
            // even when findObject or getValue throws; it sets false, not the value it had before.
            manager.ignorePensionReduction = true;
            Timeline regress = (Timeline) manager.findObject("regress");
            value = (Number) regress.getValue(congruence);
        } finally {
            manager.ignorePensionReduction = false;
        }
        return value;
    }

    /**
     * getVl.
     * 
     * @param congruence
     *            congruence
     * @param manager
     *            manager
     * @return Number
     */
    private static Number getVl(final String congruence, final Scenario manager) {
        // Same lookup as the two-argument getUnreducedVl but with ignorePensionReduction left as
        // it is, so hasReducedVl can compare the two results.
        Number value = null;
        Timeline regress = (Timeline) manager.findObject("regress");
        value = (Number) regress.getValue(congruence);
        return value;
    }

    // Getter für - U n r e d u c e d - V e r s i c h e r u n g s l e i s t u n g --
    /**
     * getUnreducedVl.
     * 
     * @param congruence
     *            congruence
     * @param manager
     *            manager
     * @param index
     *            index
     * @param isPast
     *            isPast
     * @return Number
     */
    public static Number getUnreducedVl(final String congruence, final Scenario manager, final int index, final boolean isPast) {
        Number value = null;
        try {
            // Raised for the whole row lookup and lowered in the finally block. This includes the
            // lookups of "rs_damageincome" and "regressdamagenors".
            manager.ignorePensionReduction = true;
            Timeline regress = (Timeline) manager.findObject("regress");
            if (isPast) {
                int additionalRowOffset = 0;
                // rs_damageincome rows are counted from that timeline's start, so an offset moves
                // the index onto the regress rows. For example, if that start year lies 12 years
                // after regress.getFromYear() and the age offset is 0, index 3 reads regress row
                // 15.
                if ("rs_damageincome".equals(congruence)) {
                    RentenschadenTimeline timeline = (RentenschadenTimeline) manager.findObject("rs_damageincome");
                    Calendar ahvCal = timeline.getFromDate();
                    additionalRowOffset = ahvCal.get(Calendar.YEAR) - regress.getFromYear() + regress.getPerson().getAgeOffsetOn(ahvCal);
                }
                // Past rows use the plain year value of the congruence column of the regress
                // timeline.
                value = regress.getYearValue(index + additionalRowOffset, false, congruence);
            } else {
                int additionalRowOffset = 0;
                // Future damageincome rows are read from "regressdamagenors" without an offset;
                // only rs_damageincome gets a row shift.
                if (congruence.equals("damageincome")) {
                    regress = (Timeline) manager.findObject("regressdamagenors");
                } else if ("rs_damageincome".equals(congruence)) {
                    RentenschadenTimeline timeline = (RentenschadenTimeline) manager.findObject("rs_damageincome");
                    Calendar ahvCal = timeline.getFromDate();
                    additionalRowOffset = ahvCal.get(Calendar.YEAR) - regress.getFromYear() + regress.getPerson().getAgeOffsetOn(ahvCal);
                }

                // Future rows use the capitalized year value of the congruence column at the
                // shifted index.
                value = (Number) new CongruencedYearCapValueGetter(congruence).getValue(regress, index + additionalRowOffset);
            }
        } finally {
            manager.ignorePensionReduction = false;
        }
        // Null and NaN both become Integer 0, so callers such as the total loops can test the
        // value against 0 directly; the public getVl does not normalize this way.
        if (value == null || Float.isNaN(value.floatValue())) {
            value = Integer.valueOf(0);
        }
        return value;
    }

    /**
     * Getter Versicherungsleistung.
     * 
     * @param congruence
     *            Congruence
     * @param namedQuota
     *            Objekt.
     * @return Wert der Versicherungsleistung für den entsprechenden Zeitraum oder null.
     */
    private static Number getPastVl(final String congruence, final NamedQuota namedQuota) {
        // Total past Vl of the congruence, read from the regress timeline on every call without
        // the cache.
        Timeline regress = (Timeline) namedQuota.getManager().findObject("regress");
        Object value = regress.getPastValue(congruence);
        return (Number) value;
    }

    /**
     * Getter Versicherungsleistung.
     * 
     * @param congruence
     *            Congruence
     * @param namedQuota
     *            Objekt.
     * @return Wert der Versicherungsleistung für den entsprechenden Zeitraum oder null.
     */
    private static Number getFutureVl(final String congruence, final NamedQuota namedQuota) {
        // Key tagged "futureVl", so it does not share an entry with the per-row getVl for the same
        // congruence.
        String key = congruence + "futureVl" + namedQuota.getManager().hashCode();
        // Cache pattern used throughout: a matching stamp allows a cache hit, and a different
        // stamp empties the map for all methods and managers at once.
        if (namedQuota.getManager().getStamp() == lastStamp) {
            Number value = (Number) map.get(key);
            // A stored null counts as a miss, so a null result is looked up again on every call.
            if (value != null) {
                return value;
            }
        } else {
            map.clear();
        }
        Timeline timeline = (Timeline) namedQuota.getManager().findObject("regress");
        Number value = (Number) timeline.getFutureValue(congruence);
        map.put(key, value);
        // The stamp is recorded after the put, so entries written under an older stamp have
        // already been cleared by the branch above.
        lastStamp = namedQuota.getManager().getStamp();
        return value;
    }

    // Getter für V e r s i c h e r u n g s l e i s t u n g --
    /**
     * Getter Versicherungsleistung.
     * 
     * @param congruence
     *            Congruence
     * @param manager
     *            Objekt.
     * @param index
     *            index
     * @param isPast
     *            ist Vergangenheit.
     * @return Wert der Versicherungsleistung für den entsprechenden Zeitraum oder null.
     */
    public static Number getVl(final String congruence, final ObjectSpaceManager manager, final int index, final boolean isPast) {
        // Index and isPast are part of the key, so each row of each half (past or future) has its
        // own entry.
        String key = congruence + index + isPast + "Vl" + manager.hashCode();
        if (manager.getStamp() == lastStamp) {
            Number value = (Number) map.get(key);
            if (value != null) {
                return value;
            }
        } else {
            map.clear();
        }
        // Unlike getUnreducedVl, the lookups here run with ignorePensionReduction as the caller
        // left it, which gives the reduced Vl.
        Timeline regress = (Timeline) manager.findObject("regress");
        Number value = null;
        // The branch logic matches the four-argument getUnreducedVl, so the reduced and unreduced
        // values for one index refer to the same regress row.
        if (isPast) {
            int additionalRowOffset = 0;
            if ("rs_damageincome".equals(congruence)) {
                RentenschadenTimeline timeline = (RentenschadenTimeline) manager.findObject("rs_damageincome");
                Calendar ahvCal = timeline.getFromDate();
                additionalRowOffset = ahvCal.get(Calendar.YEAR) - regress.getFromYear() + regress.getPerson().getAgeOffsetOn(ahvCal);
            }
            value = regress.getYearValue(index + additionalRowOffset, false, congruence);
        } else {
            int additionalRowOffset = 0;
            if (congruence.equals("damageincome")) {
                regress = (Timeline) manager.findObject("regressdamagenors");
            } else {
                if (congruence.equals("rs_damageincome")) {
                    RentenschadenTimeline timeline = (RentenschadenTimeline) manager.findObject("rs_damageincome");
                    Calendar ahvCal = timeline.getFromDate();
                    additionalRowOffset = ahvCal.get(Calendar.YEAR) - regress.getFromYear() + regress.getPerson().getAgeOffsetOn(ahvCal);
                }
            }
            value = (Number) new CongruencedYearCapValueGetter(congruence).getValue(regress, index + additionalRowOffset);
        }
        // Null or NaN results are stored unchanged; null is not served from the cache and NaN is
        // returned to callers as-is.
        map.put(key, value);
        lastStamp = manager.getStamp();
        return value;
    }

    // Getter für U n g e d e c k t --
    /**
     * Getter Ungedeckt.
     * 
     * @param congruence
     *            Congruence
     * @param manager
     *            Objekt.
     * @param index
     *            index
     * @param isPast
     *            ist Vergangenheit.
     * @return Wert Ungedeckter für den entsprechenden Zeitraum oder null.
     */
    private static Number getUngedeckt(final String congruence, final ObjectSpaceManager manager, final int index, final boolean isPast) {
        // Tag "ungedeckt" plus index and isPast separates this per-row entry from the total kept
        // by the three-argument overload.
        String key = congruence + index + isPast + "ungedeckt" + manager.hashCode();
        if (manager.getStamp() == lastStamp) {
            Number value = (Number) map.get(key);
            if (value != null) {
                return value;
            }
        } else {
            map.clear();
        }

        Object value = null;
        Timeline timeline = null;
        // rs_damageincome reads a precomputed attribute of that timeline, with the attribute name
        // chosen by isPast.
        if ("rs_damageincome".equals(congruence)) {
            timeline = (Timeline) manager.findObject("rs_damageincome");
            String attr = isPast ? "RS_PAST_UNCOVERED_DAMAGE" : "RS_FUTURE_UNCOVERED_DAMAGE";
            value = timeline.getAttribute(attr, congruence, index);
        } else {
            if (isPast) {
                timeline = (Timeline) manager.findObject("directdamage");
            } else {
                // Future damageincome rows use "directdamagenors", which pairs with the
                // "regressdamagenors" Vl lookup; past rows always use "directdamage".
                timeline = (Timeline) manager.findObject("damageincome".equals(congruence) ? "directdamagenors" : "directdamage");
            }
            // Past rows take the year value and future rows the capitalized year value, as in
            // adjustValue.
            value = adjustValue(congruence, index, isPast, timeline);
        }
        map.put(key, value);
        lastStamp = manager.getStamp();
        return (Number) value;
    }

    /**
     * Getter Ungedeckt.
     * 
     * @param congruence
     *            Congruence
     * @param index
     *            index
     * @param isPast
     *            ist Vergangenheit.
     * @param timeline
     *            Zeitinsel
     * @return Wert Ungedeckter für den entsprechenden Zeitraum oder null.
     */
    private static Object adjustValue(final String congruence, final int index, final boolean isPast, final Timeline timeline) {
        Object value;
        if (isPast) {
            // Same past/future split as the Vl lookups: the plain year value for past rows and the
            // capitalized year value for future rows.
            value = new CongruencedYearValueGetter(congruence).getValue(timeline, index);
        } else {
            value = new CongruencedYearCapValueGetter(congruence).getValue(timeline, index);
        }
        return value;
    }

    /**
     * Getter Ungedeckt.
     * 
     * @param congruence
     *            Congruence
     * @param manager
     *            Objekt.
     * @param isPast
     *            ist Vergangenheit.
     * @return Wert Ungedeckter für den entsprechenden Zeitraum oder null.
     */
    public static Number getUngedeckt(final String congruence, final ObjectSpaceManager manager, final boolean isPast) {
        // Total per congruence and half. The key omits the index, so it differs from the per-row
        // keys.
        String key = congruence + isPast + "ungedeckt" + manager.hashCode();
        if (manager.getStamp() == lastStamp) {
            Number value = (Number) map.get(key);
            if (value != null) {
                return value;
            }
        } else {
            map.clear();
        }

        Object value = null;
        if ("rs_damageincome".equals(congruence)) {
            // rs_damageincome has no direct-damage column and is derived from pension sums
            // instead.
            value = getValueForRsIncomeDamageCongruence(manager, isPast);
        } else {
            value = getValueForNoRsCongruence(congruence, manager, isPast);
        }
        // Rounds numeric totals to whole units: Math.round(double) returns a long, boxed here as
        // Long. For example, 1234.5 gives 1235 and 1234.4 gives 1234. A null result is stored and
        // returned as null.
        if (value instanceof Number) {
            Number number = (Number) value;
            value = (Math.round(number.doubleValue()));
        }
        map.put(key, value);
        lastStamp = manager.getStamp();
        return (Number) value;
    }

    /**
     * Getter Ungedeckt.
     * 
     * @param congruence
     *            Congruence
     * @param manager
     *            Objekt.
     * @param isPast
     *            ist Vergangenheit.
     * @return Wert Ungedeckter für den entsprechenden Zeitraum oder null.
     */
    private static Object getValueForNoRsCongruence(final String congruence, final ObjectSpaceManager manager, final boolean isPast) {
        // Past totals always come from "directdamage"; only future damageincome switches to
        // "directdamagenors".
        Timeline timeline;
        if (isPast) {
            timeline = (Timeline) manager.findObject("directdamage");
        } else {
            timeline = (Timeline) manager.findObject("damageincome".equals(congruence) ? "directdamagenors" : "directdamage");
        }
        Object value;
        if (isPast) {
            // Whole-half totals of the congruence column rather than a single row.
            value = timeline.getPastValue(congruence);
        } else {
            value = timeline.getFutureValue(congruence);
        }
        return value;
    }

    /**
     * Getter Ungedeckt.
     * 
     * @param manager
     *            Objekt.
     * @param isPast
     *            ist Vergangenheit.
     * @return Wert Ungedeckter für den entsprechenden Zeitraum oder null.
     */
    private static Object getValueForRsIncomeDamageCongruence(final ObjectSpaceManager manager, final boolean isPast) {
        // The regress timeline is passed on so that the Vl sums use the same rows as the other
        // regress lookups.
        Timeline regressTimeline = (Timeline) manager.findObject("regress");
        Object value;
        if (isPast) {
            Number pastSchaden = LeoRentenschadenTimelinesUtils.getPastRentenschaden(manager);
            Number hypRenten = LeoRentenschadenTimelinesUtils.getPastHypRenten(manager);
            Number pastVl = LeoRentenschadenTimelinesUtils.getPastRentenschadenVl(regressTimeline, manager);
            // The uncovered part is the hypothetical pensions minus Vl, capped at the pension
            // damage. For example, 50,000 − 30,000 = 20,000; with a damage of 15,000 the result is
            // 15,000. If either operand is null, the cap is skipped.
            Number ungedeckt = MathUtils.subtractNumbers(hypRenten, pastVl);
            if (ungedeckt != null && pastSchaden != null) {
                if (ungedeckt.floatValue() > pastSchaden.floatValue()) {
                    ungedeckt = pastSchaden;
                }
            }
            value = ungedeckt;
        } else {
            Number futureSchaden = LeoRentenschadenTimelinesUtils.getFutureRentenschaden(manager);
            Number hypRenten = LeoRentenschadenTimelinesUtils.getFutureHypRenten(manager);
            Number futureVl = LeoRentenschadenTimelinesUtils.getFutureRentenschadenVl(regressTimeline, manager);
            // Same rule as the past branch, applied to the future sums.
            Number ungedeckt = MathUtils.subtractNumbers(hypRenten, futureVl);
            if (ungedeckt != null && futureSchaden != null) {
                if (ungedeckt.floatValue() > futureSchaden.floatValue()) {
                    ungedeckt = futureSchaden;
                }
            }
            value = ungedeckt;
        }
        return value;
    }

    /**
     * isAtsgMode.
     * 
     * @param congruence
     *            congruence
     * @param manager
     *            manager
     * @return boolean
     */
    public static boolean isAtsgMode(final String congruence, final Scenario manager) {
        // A casekind of 1 is never ATSG mode, whatever the congruence.
        if (manager.findInteger("casekind") == 1) {
            return false;
        } else if ("genugtuung".equals(congruence)) {
            // For genugtuung, ATSG mode needs the first quota's method to be 0 and a reduced Vl.
            int method = LeoQuotenVorrechtUtils.getMethod(manager);
            return method == 0 && hasReducedVl(congruence, manager);
        } else {
            try {
                // Any other congruence is in ATSG mode only if its object is a Timeline that is
                // not a QuerySum. An undeclared name gives false.
                NamedObject namedObject = manager.findObject(congruence);
                if (!(namedObject instanceof Timeline) || (namedObject instanceof QuerySum)) {
                    return false;
                }
                return true;
            } catch (ObjectNotDeclaredError e) {
                return false;
            }
        }
    }

    /**
     * hasReducedVl.
     * 
     * @param congruence
     *            congruence
     * @param manager
     *            manager
     * @return boolean
     */
    public static boolean hasReducedVl(final String congruence, final Scenario manager) {
        // Same "hasReduction" prefix as the per-row check, but per-row keys also carry the index
        // and isPast, so entries stay apart.
        String key = "hasReduction" + congruence + manager.hashCode();
        if (manager.getStamp() == lastStamp) {
            Boolean value = (Boolean) map.get(key);
            if (value != null) {
                return value;
            }
        } else {
            map.clear();
        }

        try {
            // Congruences that are not timelines, or are undeclared, return false before caching,
            // so they are looked up again on each call.
            NamedObject namedObject = manager.findObject(congruence);
            if (!(namedObject instanceof Timeline)) {
                return false;
            }
        } catch (ObjectNotDeclaredError e) {
            return false;
        }
        Number unreducedVL = getUnreducedVl(congruence, manager);
        Number vl = getVl(congruence, manager);
        // A reduction exists only if both values are present, neither is NaN, and the reduced Vl
        // is strictly below the unreduced one. For example, 800 against 1000 gives true, and equal
        // values give false.
        boolean hasReduction = vl != null && unreducedVL != null && !Double.isNaN(vl.doubleValue()) && !Double.isNaN(unreducedVL.doubleValue())
                && vl.doubleValue() < unreducedVL.doubleValue();
        map.put(key, hasReduction);
        lastStamp = manager.getStamp();
        return hasReduction;
    }

    /**
     * getPastRowCount.
     * 
     * @param congruence
     *            congruence
     * @param manager
     *            manager
     * @return int
     */
    public static int getPastRowCount(final String congruence, final ObjectSpaceManager manager) {
        // The congruence name must denote a Timeline; any other object type fails at this cast.
        Timeline timeline = (Timeline) manager.findObject(congruence);
        int rowCount = 0;
        Calendar lBill = timeline.getBillingdayAlways();
        // Without a billing day there is no past, so no past rows.
        if (lBill == null) {
            return 0;
        }
        // Rows are the full years before the billing year plus the billing year itself if it is
        // partial. For example, a year index of 4 with a billing day of 1 July gives 5 rows; with
        // 1 January it gives 4.
        rowCount = timeline.getYearIndex(lBill.get(Calendar.YEAR));
        // Angebrochenes Jahr zählt als eigene Zeile
        if (lBill.get(Calendar.DAY_OF_YEAR) != 1) {
            rowCount++;
        }
        return rowCount;
    }

    /**
     * getFutureRowCount.
     * 
     * @param congruence
     *            congruence
     * @param manager
     *            manager
     * @return int
     */
    public static int getFutureRowCount(final String congruence, final ObjectSpaceManager manager) {
        Timeline timeline = (Timeline) manager.findObject(congruence);
        AgeGetter rowcountGetter = new AgeGetter();
        // Rows are the timeline's full row count as given by AgeGetter.
        int rowCount = rowcountGetter.getRowCount(timeline);
        int rowOffset = getFutureRowOffset(congruence, manager);
        // Past rows are skipped and the result never drops below 0. For example, 40 rows with an
        // offset of 5 give 35, and an offset of 45 gives 0.
        return Math.max(0, (rowCount - rowOffset));
    }

    /**
     * getFutureRowOffset.
     * 
     * @param congruence
     *            congruence
     * @param manager
     *            manager
     * @return int
     */
    private static int getFutureRowOffset(final String congruence, final ObjectSpaceManager manager) {
        Timeline timeline = (Timeline) manager.findObject(congruence);
        Calendar lBill = timeline.getBillingdayAlways();
        if (lBill == null) {
            return 0;
        }
        // Future rows start at the billing year's index. A billing day before the timeline start
        // means the whole timeline is future, so the offset is 0.
        int rowOffset = timeline.getBillingYearIndex();
        if (lBill.before(timeline.getFromDate())) {
            rowOffset = 0;
        }
        return rowOffset;
    }

    /**
     * getSchaden.
     * 
     * @param namedQuota
     *            namedQuota
     * @param index
     *            index
     * @param isPast
     *            isPast
     * @return Number
     */
    public static Number getSchaden(final NamedQuota namedQuota, final int index, final boolean isPast) {
        // Quota names may end in "quota"; the suffix is removed to get the damage timeline name.
        // For example, "damageincomequota" becomes "damageincome".
        String name = namedQuota.getName();
        if (name.endsWith("quota")) {
            name = name.substring(0, name.length() - "quota".length());
        }
        Timeline timeline = null;
        if ("rs_damageincome".equals(name)) {
            // rs_damageincome takes its damage from the "hypothetischeRenten" timeline rather than
            // a timeline of its own name.
            timeline = (Timeline) namedQuota.getManager().findObject("hypothetischeRenten");
        } else {
            NamedObject namedObject = namedQuota.getManager().findObject(name);
            // An RSValue damage has no rows, so the result is null; callers either test for null
            // or substitute 0.
            if (namedObject instanceof RSValue) {
                return null;
            }
            timeline = (Timeline) namedObject;
        }
        // Past rows use the plain year value and future rows the capitalized year value, matching
        // the Vl lookups for the same index.
        Object obj = isPast ? new YearValueGetter().getValue(timeline, index) : new YearCapValueGetter().getValue(timeline, index);
        return (Number) obj;
    }

    /**
     * getRentenschaden.
     * 
     * @param manager
     *            manager
     * @param index
     *            index
     * @param isPast
     *            isPast
     * @return Number
     */
    public static Number getRentenschaden(final ObjectSpaceManager manager, final int index, final boolean isPast) {
        // The "rsPerYear" timeline, with the same past/future split as getSchaden.
        Timeline timeline = (Timeline) manager.findObject("rsPerYear");
        Object obj = isPast ? new YearValueGetter().getValue(timeline, index) : new YearCapValueGetter().getValue(timeline, index);
        return (Number) obj;
    }

    /**
     * Getter Schadenersatz.
     * 
     * @param namedQuota
     *            Objekt.
     * @param congruence
     *            congruence
     * @param index
     *            index
     * @param isPast
     *            ist Vergangenheit.
     * @return Wert Schadenersatz für den entsprechenden Zeitraum oder null.
     */
    private static Number getSchadenersatz(final NamedQuota namedQuota, final String congruence, final int index, final boolean isPast) {
        // Damage compensation (Schadenersatz) per row, read from the quota: "yearvaluedamage" for
        // past rows and "fullcapyearvaluedamage" for future rows.
        return (Number) namedQuota.getAttribute(isPast ? "yearvaluedamage" : "fullcapyearvaluedamage", congruence, index);
    }

    // Getter für D i r e k t s c h a d e n (Grunddaten) --
    /**
     * getDs1.
     * 
     * @param namedQuota
     *            namedQuota
     * @param congruence
     *            congruence
     * @param index
     *            index
     * @param isPast
     *            isPast
     * @return Number
     */
    public static Number getDs1(final NamedQuota namedQuota, final String congruence, final int index, final boolean isPast) {
        // The quota name is part of the key because two quotas for the same congruence give
        // different results.
        String key = congruence + index + namedQuota.getName() + isPast + "ds1" + namedQuota.getManager().hashCode();
        if (namedQuota.getManager().getStamp() == lastStamp) {
            Number value = (Number) map.get(key);
            if (value != null) {
                return value;
            }
        } else {
            map.clear();
        }

        Number se = getSchadenersatz(namedQuota, congruence, index, isPast);
        Number vl = getVl(congruence, namedQuota.getManager(), index, isPast);
        // Without a usable Vl the whole compensation is direct damage. This early result is not
        // cached, so the row is recomputed on each call.
        if (vl == null || Float.isNaN(vl.floatValue()) || vl.doubleValue() == 0) {
            return se;
        }
        Number schaden = getSchaden(namedQuota, index, isPast);
        // The cast requires the quota's manager to be a Scenario.
        Number unreducedVl = getUnreducedVl(congruence, ((Scenario) namedQuota.getManager()), index, isPast);
        // Ds1 is the damage left over after the unreduced Vl, clamped to the range 0 to se. For
        // example, 80 − 50 = 30, and with se = 20 the result is 20; a damage of 40 would give −10,
        // which becomes 0.
        Number ds1 = MathUtils.subtractNumbers(schaden, unreducedVl);
        if (ds1 != null && ds1.doubleValue() < 0) {
            ds1 = 0;
        }
        if (se != null && ds1 != null && ds1.doubleValue() > se.doubleValue()) {
            ds1 = se;
        }
        map.put(key, ds1);
        lastStamp = namedQuota.getManager().getStamp();
        return ds1;
    }

    // Getter D i r e k t s c h a d e n D i f f e r e n z ( z w i s c h e n U n g e d e c k t u n d D i r e k t s c h a d e n ) --
    /**
     * getDsDiff.
     * 
     * @param namedQuota
     *            namedQuota
     * @param congruence
     *            congruence
     * @param index
     *            index
     * @param isPast
     *            isPast
     * @return Number
     */
    public static Number getDsDiff(final NamedQuota namedQuota, final String congruence, final int index, final boolean isPast) {
        String key = congruence + index + namedQuota.getName() + isPast + "dsDiff" + namedQuota.getManager().hashCode();
        if (namedQuota.getManager().getStamp() == lastStamp) {
            Number value = (Number) map.get(key);
            if (value != null) {
                return value;
            }
        } else {
            map.clear();
        }

        // Both operands are rounded before subtracting. For example, an uncovered value of 120.6
        // becomes 121 and a Ds1 of 100.4 becomes 100, giving 21. A null on either side counts as
        // 0.
        Number ungedeckt = getUngedeckt(congruence, namedQuota.getManager(), index, isPast); // Ungedeckt
        Number ds = getDs1(namedQuota, congruence, index, isPast); // Direktschaden1
        if (ds == null) {
            ds = 0;
        }
        if (ungedeckt == null) {
            ungedeckt = 0;
        }
        // The result may be negative when Ds1 exceeds the uncovered part; the totals rely on that
        // sign through sigma2.
        Number diff = MathUtils.subtractNumbers(Math.round(ungedeckt.doubleValue()), Math.round(ds.doubleValue()));
        map.put(key, diff);
        lastStamp = namedQuota.getManager().getStamp();
        return diff;
    }

    // Getter R e g r e s s D i f f e r e n z ( V e r s i c h e r u n g s l e i s t u n g - S c h a d e n) --
    /**
     * getRegressDiff.
     * 
     * @param namedQuota
     *            namedQuota
     * @param congruence
     *            congruence
     * @param index
     *            index
     * @param isPast
     *            isPast
     * @return Number
     */
    public static Number getRegressDiff(final NamedQuota namedQuota, final String congruence, final int index, final boolean isPast) {
        String key = congruence + index + namedQuota.getName() + isPast + "regressDiff" + namedQuota.getManager().hashCode();
        if (namedQuota.getManager().getStamp() == lastStamp) {
            Number value = (Number) map.get(key);
            if (value != null) {
                return value;
            }
        } else {
            map.clear();
        }

        Number vl = getVl(congruence, namedQuota.getManager(), index, isPast);
        // getSchaden returns null for RSValue damages, and that null becomes 0 below.
        Number schaden = getSchaden(namedQuota, index, isPast);
        Number regress = getRegress(namedQuota, congruence, index, isPast); // Regress
        if (regress == null) {
            regress = 0;
        }
        if (vl == null) {
            vl = 0;
        }
        if (schaden == null) {
            schaden = 0;
        }
        // The smaller of Vl and damage, minus recourse, each rounded. For example, Vl 700 and
        // damage 900 with recourse 650 give 700 − 650 = 50.
        Number diff = MathUtils.subtractNumbers(Math.round(Math.min(vl.doubleValue(), schaden.doubleValue())), Math.round(regress.doubleValue()));

        map.put(key, diff);
        lastStamp = namedQuota.getManager().getStamp();
        return diff;
    }

    // Getter Ü b e r s c h u s s --
    /**
     * getPastUeberschuss.
     * 
     * @param namedQuota
     *            namedQuota
     * @param congruence
     *            congruence
     * @return Number
     */
    public static Number getPastUeberschuss(final NamedQuota namedQuota, final String congruence) {
        // Adds both overflow buckets from the cached past totals: rows with and rows without a
        // reduction.
        TotalValues totalValues = getPastTotalValues(congruence, namedQuota);
        return MathUtils.addNumber(totalValues.getTotalUeberschussDs(), totalValues.getTotalUeberschussRegress());
    }

    /**
     * getFutureUeberschuss.
     * 
     * @param namedQuota
     *            namedQuota
     * @param congruence
     *            congruence
     * @return Number
     */
    public static Number getFutureUeberschuss(final NamedQuota namedQuota, final String congruence) {
        // Same as the past version, using the capitalized future totals.
        TotalValues totalValues = getFutureTotalValues(congruence, namedQuota);
        return MathUtils.addNumber(totalValues.getTotalUeberschussDs(), totalValues.getTotalUeberschussRegress());
    }

    // Getter D i r e k t s c h a d e n --
    /**
     * getPastDirectschaden.
     * 
     * @param namedQuota
     *            namedQuota
     * @param congruence
     *            congruence
     * @return Number
     */
    public static Number getPastDirectschaden(final NamedQuota namedQuota, final String congruence) {
        String key = congruence + namedQuota.getName() + "pastDs" + namedQuota.getManager().hashCode();
        if (namedQuota.getManager().getStamp() == lastStamp) {
            Number value = (Number) map.get(key);
            if (value != null) {
                return value;
            }
        } else {
            map.clear();
        }

        TotalValues totalValues = getPastTotalValues(congruence, namedQuota);
        Number totalPastDs = totalValues.getTotalDs();
        // When total recourse exceeds total Vl, the excess is moved to direct damage. For example,
        // recourse 900 and Vl 700 add 200 to Ds; if recourse is below Vl, Ds stays as it is.
        Number delta = MathUtils.subtractNumbers(totalValues.getTotalRegress(), totalValues.getTotalVl());

        if (delta != null && delta.doubleValue() > 0) {
            totalPastDs = MathUtils.addNumber(totalPastDs, delta);
        }
        map.put(key, totalPastDs);
        lastStamp = namedQuota.getManager().getStamp();
        return totalPastDs;
    }

    /**
     * getPastDirectschadenWithoutPeriodsWithoutVL.
     * 
     * @param namedQuota
     *            namedQuota
     * @param congruence
     *            congruence
     * @return Number
     */
    public static Number getPastDirectschadenWithoutPeriodsWithoutVL(final NamedQuota namedQuota, final String congruence) {
        String key = congruence + namedQuota.getName() + "pastDsWPWVL" + namedQuota.getManager().hashCode();
        if (namedQuota.getManager().getStamp() == lastStamp) {
            Number value = (Number) map.get(key);
            if (value != null) {
                return value;
            }
        } else {
            map.clear();
        }

        TotalValues totalValues = getPastTotalValues(congruence, namedQuota);
        Number totalPastDs = totalValues.getTotalDs();
        Number delta = MathUtils.subtractNumbers(totalValues.getTotalRegress(), totalValues.getTotalVl());

        if (delta != null && delta.doubleValue() > 0) {
            totalPastDs = MathUtils.addNumber(totalPastDs, delta);
        }

        // Starts from the same figure as getPastDirectschaden and then removes the rows without
        // Vl.
        boolean isPast = true;
        int pastRowCount = getPastRowCount(congruence, namedQuota.getManager());
        for (int index = 0; index < pastRowCount; index++) {
            Number vl = getVl(congruence, namedQuota.getManager(), index, isPast);
            // Perioden ohne Versicherungsleistung abziehen
            if (vl == null || Float.isNaN(vl.floatValue()) || vl.floatValue() == 0) {
                Number ds1 = getDs1(namedQuota, congruence, index, isPast);
                totalPastDs = MathUtils.subtractNumbers(totalPastDs, ds1);
            }
        }

        map.put(key, totalPastDs);
        lastStamp = namedQuota.getManager().getStamp();
        return totalPastDs;
    }

    // Getter D i r e k t s c h a d e n --
    /**
     * getFutureDirectschaden.
     * 
     * @param namedQuota
     *            namedQuota
     * @param congruence
     *            congruence
     * @return Number
     */
    public static Number getFutureDirectschaden(final NamedQuota namedQuota, final String congruence) {
        String key = congruence + namedQuota.getName() + "futureDs" + namedQuota.getManager().hashCode();
        if (namedQuota.getManager().getStamp() == lastStamp) {
            Number value = (Number) map.get(key);
            if (value != null) {
                return value;
            }
        } else {
            map.clear();
        }

        TotalValues totalValues = getFutureTotalValues(congruence, namedQuota);
        Number totalFutureDs = totalValues.getTotalDs();
        // Same shift as the past case: recourse above Vl becomes direct damage.
        Number delta = MathUtils.subtractNumbers(totalValues.getTotalRegress(), totalValues.getTotalVl());
        if (delta != null && delta.doubleValue() > 0) {
            totalFutureDs = MathUtils.addNumber(totalFutureDs, delta);
        }
        map.put(key, totalFutureDs);
        lastStamp = namedQuota.getManager().getStamp();
        return totalFutureDs;
    }

    /**
     * getFutureRegress.
     * 
     * @param namedQuota
     *            namedQuota
     * @param congruence
     *            congruence
     * @return Number
     */
    public static Number getFutureRegress(final NamedQuota namedQuota, final String congruence) {
        String key = congruence + namedQuota.getName() + "futureRegress" + namedQuota.getManager().hashCode();
        if (namedQuota.getManager().getStamp() == lastStamp) {
            Number value = (Number) map.get(key);
            if (value != null) {
                return value;
            }
        } else {
            map.clear();
        }
        TotalValues totalValues = getFutureTotalValues(congruence, namedQuota);
        Number totalFutureRegress = totalValues.getTotalRegress();
        // Mirror of the Ds adjustment, so recourse is capped at Vl. For example, recourse 900 and
        // Vl 700 give 700, while recourse 500 stays at 500.
        Number delta = MathUtils.subtractNumbers(totalFutureRegress, totalValues.getTotalVl());
        if (delta != null && delta.doubleValue() > 0) {
            totalFutureRegress = MathUtils.subtractNumbers(totalFutureRegress, delta);
        }
        map.put(key, totalFutureRegress);
        lastStamp = namedQuota.getManager().getStamp();
        return totalFutureRegress;
    }

    /**
     * getPastTotalValues.
     * 
     * @param congruence
     *            congruence
     * @param namedQuota
     *            namedQuota
     * @return TotalValues
     */
    private static TotalValues getPastTotalValues(final String congruence, final NamedQuota namedQuota) {
        ObjectSpaceManager manager = namedQuota.getManager();
        String key = congruence + namedQuota.getName() + "pastValues" + manager.hashCode();
        // The cache entry is read before the stamp test, and a new stamp does not clear the map
        // here. The getters called in the loop clear it instead, and the fresh TotalValues
        // replaces the entry.
        TotalValues totalValues = (TotalValues) map.get(key);
        if (totalValues == null || manager.getStamp() != lastStamp) {
            totalValues = new TotalValues();
            // Past rows run from 0 up to this count with no offset.
            int pastRowCount = getPastRowCount(congruence, manager);

            Number totalPastDs = null;
            Number totalPastDsWithoutVl = null;
            Number totalPastDsWithVl = null;
            Number totalUeberschussDs = null;
            Number totalUeberschussRegress = null;
            Number totalPastRegress = null;
            Number totalPastDsDiff = null;
            Number totalPastRegressDiff = null;

            for (int i = 0; i < pastRowCount; i++) {
                // The row getters are called in this order so that getUeberschuss, getDsDiff and
                // getRegressDiff find Ds1 and recourse already cached under the current stamp.
                Number ds = getDs1(namedQuota, congruence, i, true);
                Number ueberschuss = getUeberschuss(namedQuota, congruence, i, true);
                Number dsDiff = getDsDiff(namedQuota, congruence, i, true);
                Number regressDiff = getRegressDiff(namedQuota, congruence, i, true);

                // Overflow from rows without a reduction goes to the Ds bucket (sigmaQv), and
                // overflow from reduced rows goes to the Regress bucket (sigmaQt).
                if (!hasReduction(congruence, ((Scenario) manager), i, true)) {
                    totalUeberschussDs = MathUtils.addNumber(totalUeberschussDs, ueberschuss);
                } else {
                    totalUeberschussRegress = MathUtils.addNumber(totalUeberschussRegress, ueberschuss);
                }

                Number unreducedVl = getUnreducedVl(congruence, ((Scenario) manager), i, true);
                unreducedVl = processNumber(unreducedVl);
                // Rows whose unreduced Vl is 0 or missing add their Ds1 to sigma1a. All other rows
                // add Ds1 to sigma1b and their Ds difference to sigma2.
                if (unreducedVl.floatValue() == 0) {
                    totalPastDsWithoutVl = MathUtils.addNumber(totalPastDsWithoutVl, ds);
                } else {
                    totalPastDsDiff = MathUtils.addNumber(totalPastDsDiff, dsDiff);
                    totalPastDsWithVl = MathUtils.addNumber(totalPastDsWithVl, ds);
                }
                totalPastRegressDiff = MathUtils.addNumber(totalPastRegressDiff, regressDiff);
            }

            // processNumber turns every null or NaN sum into 0, so the arithmetic below never
            // meets null.
            Number sigma1a = processNumber(totalPastDsWithoutVl);
            Number sigma1b = processNumber(totalPastDsWithVl);
            Number sigma2 = processNumber(totalPastDsDiff);
            // A negative sigma2 lowers sigma1b but never below 0, and a positive sigma2 leaves it
            // unchanged. For example, 50 + min(0, −20) = 30.
            Number sigma1bReduced = Math.max(sigma1b.doubleValue() + Math.min(0, sigma2.doubleValue()), 0);
            Number sigma4 = processNumber(totalPastRegressDiff);
            Number sigmaQv = processNumber(totalUeberschussDs);
            Number sigmaQt = processNumber(totalUeberschussRegress);

            // Ds receives no more non-reduced overflow than sigma2, plus any reduced overflow
            // beyond the regress difference sigma4. For example, sigma2 −20 and sigmaQv 5 give 0,
            // and sigmaQt 30 with sigma4 10 give 20, so the total is 20.
            double ueberschussForDs = Math.max(0, Math.min(sigma2.doubleValue(), sigmaQv.doubleValue())) + Math.max(0, sigmaQt.doubleValue() - sigma4.doubleValue());
            // Continuing the example: sigma1a 10 + 30 + 20 gives 60 before the bounds.
            totalPastDs = sigma1a.doubleValue() + sigma1bReduced.doubleValue() + ueberschussForDs;
            if (totalPastDs != null) {
                totalPastDs = Math.max(0, totalPastDs.doubleValue());
            }
            // Continuing the example: the bound is 10 + max(0, 50 − 20) = 40, so 60 becomes 40.
            totalPastDs = boundByUngedeckt(totalPastDs, sigma1a, sigma1b, sigma2);
            // When the quota has a reduced past pension damage, Ds is capped at it and recourse is
            // what remains. For example, se 35 with Ds 40 gives Ds 35 and recourse 0.
            Number se = (Number) namedQuota.getAttribute("reducedpastpensiondamage", congruence);
            if (se != null) {
                if (totalPastDs != null && se.doubleValue() >= 0) {
                    totalPastDs = Math.min(se.doubleValue(), totalPastDs.doubleValue());
                }
                totalPastRegress = MathUtils.subtractNumbers(se, totalPastDs);
            }
            // Without se, recourse stays null; otherwise it is floored at 0.
            if (totalPastRegress != null) {
                totalPastRegress = Math.max(0, totalPastRegress.doubleValue());
            }

            Number vl = getPastVl(congruence, namedQuota);
            // Genugtuung carries no pension split, so its Ds and recourse totals are forced to 0,
            // while the overflow and Vl totals are still filled in.
            totalValues.setTotalDs("genugtuung".equals(congruence) ? Integer.valueOf(0) : totalPastDs);
            totalValues.setTotalRegress("genugtuung".equals(congruence) ? Integer.valueOf(0) : totalPastRegress);
            totalValues.setTotalUeberschussDs(totalUeberschussDs);
            totalValues.setTotalUeberschussRegress(totalUeberschussRegress);
            totalValues.setTotalVl(vl);
            totalValues.setTotalDsDiff(totalPastDsDiff);
            totalValues.setTotalRegressDiff(totalPastRegressDiff);
            // Share of the overflow that went to Ds. For example, 20 of 35 total overflow gives
            // about 0.571; with no overflow the share is 0.
            double totalUeberschuss = processNumber(totalUeberschussDs).doubleValue() + processNumber(totalUeberschussRegress).doubleValue();
            // Anteil Überschuss DS
            double partDs = 0;
            if (totalUeberschuss > 0) {
                partDs = ueberschussForDs / totalUeberschuss;
            }
            totalValues.setPartOfUeberschussForDs(partDs);
            map.put(key, totalValues);
            lastStamp = manager.getStamp();
        }
        return totalValues;
    }

    /**
     * boundByUngedeckt.
     * 
     * @param totalDs
     *            totalDs
     * @param sigma1a
     *            sigma1a
     * @param sigma1b
     *            sigma1b
     * @param sigma2
     *            sigma2
     * @return Number
     */
    private static Number boundByUngedeckt(final Number totalDs, final Number sigma1a, final Number sigma1b, final Number sigma2) {
        if (totalDs == null) {
            return null;
        }
        // Uncovered damage of the rows with Vl is sigma1b + sigma2, floored at 0. Ds may not
        // exceed that plus sigma1a. For example, 10 + max(0, 50 − 20) = 40.
        double ungedecktOfCoordinatedPeriods = Math.max(0, sigma1b.doubleValue() + sigma2.doubleValue());
        return Math.min(totalDs.doubleValue(), sigma1a.doubleValue() + ungedecktOfCoordinatedPeriods);
    }

    /**
     * processNumber.
     * 
     * @param num
     *            num
     * @return Number
     */
    private static Number processNumber(final Number num) {
        // Null and NaN become Integer 0; all other numbers pass through unchanged.
        if (num == null || Float.isNaN(num.floatValue())) {
            return Integer.valueOf(0);
        }
        return num;
    }

    /**
     * getFutureTotalValues.
     * 
     * @param congruence
     *            congruence
     * @param namedQuota
     *            namedQuota
     * @return TotalValues
     */
    private static TotalValues getFutureTotalValues(final String congruence, final NamedQuota namedQuota) {
        String key = congruence + namedQuota.getName() + "futureValues" + namedQuota.getManager().hashCode();
        TotalValues totalValues = (TotalValues) map.get(key);
        // Same cache rule as the past totals: the entry is read before the stamp test, and the
        // nested getters clear the map on a new stamp.
        if (totalValues == null || namedQuota.getManager().getStamp() != lastStamp) {
            totalValues = new TotalValues();
            int futureRowCount = getFutureRowCount(congruence, namedQuota.getManager());
            Number totalFutureDs = null;
            Number totalUeberschussDs = null;
            Number totalUeberschussRegress = null;
            Number totalFutureRegress = null;
            Number totalFutureDsDiff = null;
            Number totalFutureRegressDiff = null;
            Number totalFutureDsWithoutVl = null;
            Number totalFutureDsWithVl = null;
            // Future rows are addressed as i + rowOffset, so the loop covers only the rows after
            // the billing year.
            int rowOffset = getFutureRowOffset(congruence, namedQuota.getManager());
            // Capitalization factors are read from the congruence's own timeline, at the same row
            // index as the values.
            Timeline factorsTimeline = getFactorsTimeline(namedQuota.getManager(), congruence);

            for (int i = 0; i < futureRowCount; i++) {
                // Direktschaden (1)
                Number ds = getDs1(namedQuota, congruence, i + rowOffset, false);

                // Überschuss
                Number ueberschuss = getUeberschuss(namedQuota, congruence, i + rowOffset, false);

                // Kapitalisierungsfaktor
                Number factor = (Number) new YearCapitalizationValueGetter().getValue(factorsTimeline, i + rowOffset);

                // Direktschadendifferenz
                Number dsDiff = getDsDiff(namedQuota, congruence, i + rowOffset, false);

                // Regressdifferenz
                Number regressDiff = getRegressDiff(namedQuota, congruence, i + rowOffset, false);

                // Überschuss kapitalisiert
                Number capitalizedUeberschuss = Integer.valueOf(0);
                // Each row value is multiplied by that row's factor as a float. For example, 1200
                // × 10.5 = 12600. A null or NaN value or factor gives 0 for that row.
                if (ueberschuss != null && !Float.isNaN(ueberschuss.floatValue()) && factor != null && !Float.isNaN(factor.floatValue())) {
                    capitalizedUeberschuss = Float.valueOf(ueberschuss.floatValue() * factor.floatValue());
                }

                // Direktschaden (1) kapitalisiert
                Number capitalizedDs = Integer.valueOf(0);
                if (ds != null && !Float.isNaN(ds.floatValue()) && factor != null && !Float.isNaN(factor.floatValue())) {
                    capitalizedDs = Float.valueOf(ds.floatValue() * factor.floatValue());
                }

                // Direktschadendifferenz kapitalisiert
                Number capitalizedDsDiff = Integer.valueOf(0);
                if (dsDiff != null && !Float.isNaN(dsDiff.floatValue()) && factor != null && !Float.isNaN(factor.floatValue())) {
                    capitalizedDsDiff = Float.valueOf(dsDiff.floatValue() * factor.floatValue());
                }

                // Regressdifferenz kapitalisiert
                Number capitalizedRegressDiff = Integer.valueOf(0);
                if (regressDiff != null && !Float.isNaN(regressDiff.floatValue()) && factor != null && !Float.isNaN(factor.floatValue())) {
                    capitalizedRegressDiff = Float.valueOf(regressDiff.floatValue() * factor.floatValue());
                }

                // Same bucket rules as the past loop, but applied to the capitalized values.
                if (!hasReduction(congruence, ((Scenario) namedQuota.getManager()), i + rowOffset, false)) {
                    totalUeberschussDs = MathUtils.addNumber(totalUeberschussDs, capitalizedUeberschuss);
                } else {
                    totalUeberschussRegress = MathUtils.addNumber(totalUeberschussRegress, capitalizedUeberschuss);
                }
                Number unreducedVl = getUnreducedVl(congruence, ((Scenario) namedQuota.getManager()), i + rowOffset, false);

                unreducedVl = processNumber(unreducedVl);
                // Rows with no unreduced Vl add capitalized Ds1 to sigma1a; the others add to
                // sigma1b and sigma2.
                if (unreducedVl.floatValue() == 0) {
                    totalFutureDsWithoutVl = MathUtils.addNumber(totalFutureDsWithoutVl, capitalizedDs);
                } else {
                    totalFutureDsDiff = MathUtils.addNumber(totalFutureDsDiff, capitalizedDsDiff);
                    totalFutureDsWithVl = MathUtils.addNumber(totalFutureDsWithVl, capitalizedDs);
                }
                totalFutureRegressDiff = MathUtils.addNumber(totalFutureRegressDiff, capitalizedRegressDiff);
            }

            Number sigma1a = processNumber(totalFutureDsWithoutVl);
            Number sigma1b = processNumber(totalFutureDsWithVl);
            Number sigma2 = processNumber(totalFutureDsDiff);
            // Same formula as the past totals: a negative sigma2 lowers sigma1b, floored at 0.
            Number sigma1bReduced = Math.max(sigma1b.doubleValue() + Math.min(0, sigma2.doubleValue()), 0);
            Number sigma4 = processNumber(totalFutureRegressDiff);
            Number sigmaQv = processNumber(totalUeberschussDs);
            Number sigmaQt = processNumber(totalUeberschussRegress);

            // Total Direktschaden Rente
            totalFutureDs = sigma1a.doubleValue() + sigma1bReduced.doubleValue() + Math.max(0, Math.min(sigma2.doubleValue(), sigmaQv.doubleValue()))
                    + Math.max(0, sigmaQt.doubleValue() - sigma4.doubleValue());
            if (totalFutureDs != null) {
                totalFutureDs = Math.max(0, totalFutureDs.doubleValue());
            }
            // Bounded by the uncovered damage of rows with Vl plus the rows without Vl, as in the
            // past case.
            totalFutureDs = boundByUngedeckt(totalFutureDs, sigma1a, sigma1b, sigma2);
            // Uses the reduced future pension damage as the cap; recourse is se minus Ds, floored
            // at 0 below.
            Number se = (Number) namedQuota.getAttribute("redfuturepensiondamage", congruence);
            if (se != null) {
                if (totalFutureDs != null && se.doubleValue() >= 0) {
                    totalFutureDs = Math.min(se.doubleValue(), totalFutureDs.doubleValue());
                }
                totalFutureRegress = MathUtils.subtractNumbers(se, totalFutureDs);
            }
            if (totalFutureRegress != null) {
                totalFutureRegress = Math.max(0, totalFutureRegress.doubleValue());
            }
            Number vl = getFutureVl(congruence, namedQuota);
            totalValues.setTotalDs("genugtuung".equals(congruence) ? Integer.valueOf(0) : totalFutureDs);
            totalValues.setTotalRegress("genugtuung".equals(congruence) ? Integer.valueOf(0) : totalFutureRegress);
            totalValues.setTotalUeberschussDs(totalUeberschussDs);
            totalValues.setTotalUeberschussRegress(totalUeberschussRegress);
            totalValues.setTotalVl(vl);
            totalValues.setTotalDsDiff(totalFutureDsDiff);
            totalValues.setTotalRegressDiff(totalFutureRegressDiff);
            // Unlike the past totals, the Ds share of the overflow is not set here.
            map.put(key, totalValues);
            lastStamp = namedQuota.getManager().getStamp();
        }
        return totalValues;
    }

    /**
     * getFactorsTimeline.
     * 
     * @param manager
     *            manager
     * @param congruence
     *            congruence
     * @return Timeline
     */
    private static Timeline getFactorsTimeline(final ObjectSpaceManager manager, final String congruence) {
        // The factors timeline is the congruence's own timeline, found by name.
        return (Timeline) manager.findObject(congruence);
    }

    // Getter R e g r e s s --
    /**
     * getPastRegress.
     * 
     * @param namedQuota
     *            namedQuota
     * @param congruence
     *            congruence
     * @return Number berechnetes Total der Vergangenheit.
     */
    public static Number getPastRegress(final NamedQuota namedQuota, final String congruence) {
        String key = congruence + namedQuota.getName() + "pastRegress" + namedQuota.getManager().hashCode();
        if (namedQuota.getManager().getStamp() == lastStamp) {
            Number value = (Number) map.get(key);
            if (value != null) {
                return value;
            }
        } else {
            map.clear();
        }

        // Reads the recourse total from the cached past TotalValues and then caches it under its
        // own key.
        TotalValues totalValues = getPastTotalValues(congruence, namedQuota);
        Number totalPastRegress = totalValues.getTotalRegress();
        map.put(key, totalPastRegress);
        lastStamp = namedQuota.getManager().getStamp();
        return totalPastRegress;
    }

    /**
     * getRegress.
     * 
     * @param namedQuota
     *            namedQuota
     * @param congruence
     *            congruence
     * @param index
     *            index
     * @param isPast
     *            isPast
     * @return Number
     */
    public static Number getRegress(final NamedQuota namedQuota, final String congruence, final int index, final boolean isPast) {
        String key = congruence + index + namedQuota.getName() + isPast + "regress" + namedQuota.getManager().hashCode();
        if (namedQuota.getManager().getStamp() == lastStamp) {
            Number value = (Number) map.get(key);
            if (value != null) {
                return value;
            }
        } else {
            map.clear();
        }
        // Rows without a reduction have no recourse, so 0 is cached for them.
        Number regress = 0;
        if (hasReduction(congruence, ((Scenario) namedQuota.getManager()), index, isPast)) {
            Number se = getSchadenersatz(namedQuota, congruence, index, isPast);
            Number unreducedVl = getUnreducedVl(congruence, ((Scenario) namedQuota.getManager()), index, isPast);
            // Recourse is compensation plus unreduced Vl minus damage, capped at se, then floored
            // at 0, then capped at the reduced Vl. For example, 40 + 100 − 120 = 20, which stays
            // 20 with Vl 80; with Vl 10 it becomes 10.
            regress = MathUtils.addNumber(se, unreducedVl);
            Number vl = getVl(congruence, namedQuota.getManager(), index, isPast);
            Number schaden = getSchaden(namedQuota, index, isPast);
            regress = MathUtils.subtractNumbers(regress, schaden);
            if (regress != null && se != null && regress.doubleValue() > se.doubleValue()) {
                regress = se;
            }
            if (regress != null && regress.doubleValue() < 0) {
                regress = 0;
            }
            if (regress != null && vl != null && regress.doubleValue() > vl.doubleValue()) {
                regress = vl;
            }
        }
        map.put(key, regress);
        lastStamp = namedQuota.getManager().getStamp();
        return regress;
    }

    // Getter Ü b e r s c h u s s (Vergangenheit, Zukunft)--
    /**
     * getUeberschuss.
     * 
     * @param namedQuota
     *            namedQuota
     * @param congruence
     *            congruence
     * @param index
     *            index
     * @param isPast
     *            isPast
     * @return Number
     */
    public static Number getUeberschuss(final NamedQuota namedQuota, final String congruence, final int index, final boolean isPast) {
        String key = congruence + index + namedQuota.getName() + isPast + "ueberschuss" + namedQuota.getManager().hashCode();
        if (namedQuota.getManager().getStamp() == lastStamp) {
            Number value = (Number) map.get(key);
            if (value != null) {
                return value;
            }
        } else {
            map.clear();
        }

        // Overflow is compensation minus Ds1 minus recourse. For example, 100 − 30 − 20 = 50.
        Number ueberschuss = getSchadenersatz(namedQuota, congruence, index, isPast);
        ueberschuss = MathUtils.subtractNumbers(ueberschuss, getDs1(namedQuota, congruence, index, isPast));
        ueberschuss = MathUtils.subtractNumbers(ueberschuss, getRegress(namedQuota, congruence, index, isPast));
        Number vl = getVl(congruence, namedQuota.getManager(), index, isPast);
        Number schaden = getSchaden(namedQuota, index, isPast);
        // When Vl exceeds the damage, the overflow is replaced by the whole Vl. For example, Vl
        // 150 against damage 120 gives 150. Negative results become 0.
        if (vl != null && schaden != null && vl.doubleValue() > schaden.doubleValue()) {
            ueberschuss = vl;
        }
        if (ueberschuss != null && ueberschuss.doubleValue() < 0) {
            ueberschuss = 0;
        }
        map.put(key, ueberschuss);
        lastStamp = namedQuota.getManager().getStamp();
        return ueberschuss;
    }

    /**
     * hasReduction.
     * 
     * @param congruence
     *            congruence
     * @param manager
     *            manager
     * @param index
     *            index
     * @param isPast
     *            isPast
     * @return boolean
     */
    private static boolean hasReduction(final String congruence, final Scenario manager, final int index, final boolean isPast) {
        // Per-row key. It also carries isPast, because a past row and a future row can share an
        // index.
        String key = "hasReduction" + congruence + index + isPast + manager.hashCode();
        if (manager.getStamp() == lastStamp) {
            Boolean value = (Boolean) map.get(key);
            if (value != null) {
                return value;
            }
        } else {
            map.clear();
        }
        Number unreducedVL = getUnreducedVl(congruence, manager, index, isPast);
        Number vl = getVl(congruence, manager, index, isPast);
        // Same test as hasReducedVl, applied to one row: both values present, neither NaN, and
        // reduced strictly below unreduced.
        boolean hasReduction = vl != null && unreducedVL != null && !Double.isNaN(vl.doubleValue()) && !Double.isNaN(unreducedVL.doubleValue())
                && vl.doubleValue() < unreducedVL.doubleValue();
        map.put(key, hasReduction);
        lastStamp = manager.getStamp();
        return hasReduction;
    }

    /**
     * Einheitlicher Getter für den Quotensuffix.
     * 
     * @param congruence
     *            Congruence
     * @param namedQuota
     *            DBObject
     * @param index
     *            Rowindex
     * @param isPast
     *            isPast
     * @return Suffix für Quotenteilung oder Quotenvorrecht.
     */
    public static String getUeberschussSuffix(final String congruence, final NamedQuota namedQuota, final int index, final boolean isPast) {
        boolean hasReduction = hasReduction(congruence, ((Scenario) namedQuota.getManager()), index, isPast);

        // One row is either Quotenteilung, when its Vl is reduced, or Quotenvorrecht.
        return hasReduction ? ReportMessages.getString("qtSuffix") : ReportMessages.getString("qvSuffix");
    }

    /**
     * Einheitlicher Getter für den Quotensuffix.
     * 
     * @param congruence
     *            Congruence
     * @param manager
     *            DBObject
     * @param isPast
     *            isPast
     * @return "Quotenvorrecht", "Quotenteilung" oder beides.
     */
    public static String getUeberschussSuffix(final String congruence, final ObjectSpaceManager manager, final boolean isPast) {
        String key = "ueberschussSuffix" + congruence + isPast + manager.hashCode();
        if (manager.getStamp() == lastStamp) {
            String value = (String) map.get(key);
            if (value != null) {
                return value;
            }
        } else {
            map.clear();
        }

        // Past rows start at 0; future rows start at the billing offset, so the scan covers the
        // same rows as the total loops.
        int rowCount = isPast ? getPastRowCount(congruence, manager) : getFutureRowCount(congruence, manager);
        int rowOffset = isPast ? 0 : getFutureRowOffset(congruence, manager);
        Boolean qtFound = null;
        Boolean qvFound = null;
        // The scan stops as soon as both a reduced and an unreduced row have been seen, since the
        // result cannot change after that.
        for (int i = 0; i < (rowCount); i++) {
            boolean hasReduction = hasReduction(congruence, ((Scenario) manager), i + rowOffset, isPast);
            if (hasReduction) {
                qtFound = true;
            } else {
                qvFound = true;
            }
            if (qtFound != null && qvFound != null) {
                break;
            }
        }
        String retStr = getRetStr(qtFound, qvFound);
        map.put(key, retStr);
        lastStamp = manager.getStamp();
        return retStr;
    }

    /**
     * getRetStr.
     * 
     * @param qtFound
     *            qtFound
     * @param qvFound
     *            qvFound
     * @return String
     */
    private static String getRetStr(final Boolean qtFound, final Boolean qvFound) {
        String retStr = "";
        // Both kinds give the combined text, and only unreduced rows give Quotenvorrecht. Only
        // reduced rows, or no rows at all, give Quotenteilung.
        if (qtFound != null && qvFound != null) {
            retStr = DialogMessages.getString("QuotenvorrechtQuotenteilung");
        } else if (qvFound != null) {
            retStr = DialogMessages.getString("Quotenvorrecht");
        } else {
            retStr = DialogMessages.getString("Quotenteilung");
        }
        return retStr;
    }

    /**
     * getGenugtuungDirectschadenOnAtsgMode.
     * 
     * @param schaden
     *            schaden
     * @param se
     *            se
     * @param reducedVl
     *            reducedVl
     * @param manager
     *            manager
     * @return Number
     */
    public static Number getGenugtuungDirectschadenOnAtsgMode(final Number schaden, final Number se, final Number reducedVl, final Scenario manager) {
        // Uses the genugtuung Vl without pension reduction, while reducedVl is passed in by the
        // caller.
        Number unreducedVl = getUnreducedVl("genugtuung", manager);

        // Worked example with schaden 100, se 80, unreduced Vl 50 and reducedVl 10: Ds starts at
        // 100 − 50 = 50.
        Number ds = MathUtils.subtractNumbers(schaden, unreducedVl);
        Number regSub = MathUtils.addNumber(unreducedVl, se);

        regSub = MathUtils.subtractNumbers(regSub, schaden);

        // In the example, regSub = 50 + 80 − 100 = 30 and ds2 = 30 − 10 = 20; a negative or null
        // ds2 counts as 0.
        Number ds2 = MathUtils.subtractNumbers(regSub, reducedVl);
        if (ds2 == null || ds2.floatValue() < 0) {
            ds2 = 0;
        }

        // In the example, recourse is 80 − 50 − 20 = 10 and overflow is 80 − 50 − 10 = 20.
        Number regress = MathUtils.subtractNumbers(se, ds);
        regress = MathUtils.subtractNumbers(regress, ds2);

        Number ueberschuss = MathUtils.subtractNumbers(se, ds);
        ueberschuss = MathUtils.subtractNumbers(ueberschuss, regress);
        if (ueberschuss != null && ueberschuss.doubleValue() < 0) {
            ueberschuss = 0;
        }

        // Recourse plus overflow beyond reducedVl moves to Ds. In the example, 10 + 20 − 10 = 20,
        // so Ds becomes 70, which is then floored at 0.
        Number delta = MathUtils.addNumber(regress, ueberschuss);
        delta = MathUtils.subtractNumbers(delta, reducedVl);
        if (delta != null && delta.doubleValue() > 0) {
            ds = MathUtils.addNumber(ds, delta);
        }
        if (ds != null && ds.doubleValue() < 0) {
            ds = 0;
        }
        return ds;
    }

    /**
     * getGenugtuungRegressOnAtsgMode.
     * 
     * @param schaden
     *            schaden
     * @param se
     *            se
     * @param reducedVl
     *            reducedVl
     * @param manager
     *            manager
     * @return Number
     */
    public static Number getGenugtuungRegressOnAtsgMode(final Number schaden, final Number se, final Number reducedVl, final Scenario manager) {
        // Same steps as getGenugtuungDirectschadenOnAtsgMode, so the two results fit together for
        // the same inputs.
        Number unreducedVl = getUnreducedVl("genugtuung", manager);

        Number ds = MathUtils.subtractNumbers(schaden, unreducedVl);
        Number regSub = MathUtils.addNumber(unreducedVl, se);

        regSub = MathUtils.subtractNumbers(regSub, schaden);

        Number ds2 = MathUtils.subtractNumbers(regSub, reducedVl);
        if (ds2 == null || ds2.floatValue() < 0) {
            ds2 = 0;
        }

        Number regress = MathUtils.subtractNumbers(se, ds);
        regress = MathUtils.subtractNumbers(regress, ds2);

        Number ueberschuss = MathUtils.subtractNumbers(se, ds);
        ueberschuss = MathUtils.subtractNumbers(ueberschuss, regress);
        if (ueberschuss != null && ueberschuss.doubleValue() < 0) {
            ueberschuss = 0;
        }

        // With the same example, recourse plus overflow is 30 and is cut to reducedVl 10, then
        // capped at se 80. That gives 10, which together with Ds 70 makes up se.
        regress = MathUtils.addNumber(regress, ueberschuss);
        Number delta = MathUtils.subtractNumbers(regress, reducedVl);
        if (delta != null && delta.doubleValue() > 0) {
            regress = MathUtils.subtractNumbers(regress, delta);
        }
        if (regress != null && se != null && regress.doubleValue() > se.doubleValue()) {
            regress = se;
        }
        return regress;
    }

    /**
     * getTeilungsregelText.
     * 
     * @param model
     *            model
     * @return String
     */
    public static String getTeilungsregelText(final ObjectSpaceManager model) {
        int method = getMethod(model);
        // Method 0 with a reduced Vl in any damage gives the combined text; otherwise the first
        // quota's own "methodstring" is shown.
        if (method == 0 && hasReducedVl(model)) {
            return DialogMessages.getString("QuotenvorrechtQuotenteilung");
        } else {
            List<NamedObject> lQuotas = model.queryQuotas();
            // As in getMethod, at least one quota must exist, or getFirst throws.
            NamedObject lFirstQuota = lQuotas.getFirst();
            return (String) lFirstQuota.getAttribute("methodstring");
        }
    }

    /**
     * hasReducedVl.
     * 
     * @param model
     *            model
     * @return boolean
     */
    private static boolean hasReducedVl(final ObjectSpaceManager model) {

        boolean hasReducedVl = false;
        List<NamedObject> allDamages = model.queryAllDamagesPlusGenug();
        for (Iterator<NamedObject> iter = allDamages.iterator(); iter.hasNext();) {
            NamedObject element = (iter.next());
            String congruence = element.getName();
          // Only a Scenario can be checked, so a plain manager leaves the result false.
          if (model instanceof Scenario) {
            Scenario scenario = (Scenario) model;
            // Stops at the first damage or genugtuung item whose Vl is reduced.
            if (hasReducedVl(congruence, scenario)) {
              hasReducedVl = true;
              break;
            }
          }            
        }
        return hasReducedVl;
    }

}
