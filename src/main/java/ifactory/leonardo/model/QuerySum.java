/*
 * Adds up numeric values over a set of model objects chosen by a query string. The object space
 * manager runs the query, and most getters of this Timeline subclass call the same getter on each
 * selected member and combine the results with MathUtils. doQuery has to run before the members
 * are read. It rebuilds the member list only when the manager's stamp differs from the one saved
 * at the last query, and it drops this object from its own result. Many getters also store their
 * sum in the inherited cache under a string key that ends with the manager's pension-reduction
 * setting. Some year-based getters take either an absolute year or, below 1000, an offset from the
 * start year.
 */
package ifactory.leonardo.model;

import ag.leonardo.core.api.utils.MathUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

/**
 * A query-defined group can stand wherever a Timeline is read. It has no periods of its own, and
 * its amounts come from whatever members the query currently selects.
 */
public class QuerySum extends Timeline {

    /**
     * Suffix added to every cache key in this class while the manager's ignorePensionReduction
     * flag is set. Sums computed with and without the flag are therefore stored under different
     * keys.
     */
    private static final String IGNORE_PENSION_REDUCTION = "IgnorePensionReduction";
    /**
     * Query text handed to the manager each time the member list is rebuilt. The constructor
     * replaces a null argument with an empty string, and the no-argument constructor keeps the
     * empty default.
     */
    protected String fQuery = "";
    /**
     * Members chosen by the last query, or null before the first doQuery. Because the field is
     * transient, Java serialization does not write it, so a deserialized instance holds no member
     * list until a query runs again.
     */
    protected transient List<NamedObject> fResults = null;

    public QuerySum() {
    }

    /**
     * Leaves the member list null. The first getter that calls doQuery fills it from the manager
     * using the given query.
     */
    public QuerySum(String name, ObjectSpaceManager manager, String query) {
        super(name, manager);
        fResults = null;
        fQuery = query != null ? query : "";
    }

    public void clearQuery() {
    }

    @Override
    public void collectZinsDates(List<Calendar> dates, Calendar limit) {
        doQuery();
        Enumeration<NamedObject> i = Collections.enumeration(fResults);
        while (i.hasMoreElements()) {
            NamedObject lObject = i.nextElement();
            lObject.collectZinsDates(dates, limit);
        }
    }

    /**
     * Re-runs the query only when the manager's stamp has moved since the last run, so many
     * getters called in one unchanged state share one member list. Example: with 7 saved and the
     * manager at 7 it returns at once; with the manager at 8 it queries again and saves 8.
     */
    public void doQuery() {
        if (fStamp == fManager.getStamp()) {
            return;
        }
        fResults = fManager.queryObjects(fQuery);
        // A query can match this object itself. Keeping it would make every summing getter call
        // itself on the same object and recurse without end. List.remove(Object) removes only the
        // first occurrence.
        if (fResults.contains(this)) {
            fResults.remove(this);
        }
        // The stamp is saved only after the list has been built and this object removed. If the
        // query call throws, the old stamp stays and the next call tries again.
        fStamp = fManager.getStamp();
    }

    @Override
    public Object getAbstractPastValue() {
        doQuery();
        // The running total starts at NaN, so a query that selects no members gives NaN rather
        // than zero. The same start value is used by every summing getter in this class.
        float lTotal = Float.NaN;
        Enumeration<NamedObject> i = Collections.enumeration(fResults);
        while (i.hasMoreElements()) {
            NamedObject lObject = i.nextElement();
            Number lFloat = (Number) lObject.getAbstractPastValue();
            lTotal = MathUtils.addFloat(lTotal, (Float) lFloat);
        }
        return MathUtils.newFloat(lTotal);
    }

    @Override
    public Object getAbstractPastValue(String congruence) {
        doQuery();
        float lTotal = Float.NaN;
        Enumeration<NamedObject> i = Collections.enumeration(fResults);
        while (i.hasMoreElements()) {
            NamedObject lObject = i.nextElement();
            Number lFloat = (Number) lObject.getAbstractPastValue(congruence);
            lTotal = MathUtils.addFloat(lTotal, (Float) lFloat);
        }
        return MathUtils.newFloat(lTotal);
    }

    @Override
    public Float getCapYearValue(int year) {
        doQuery();
        float lTotal = Float.NaN;
        Enumeration<NamedObject> i = Collections.enumeration(fResults);
        while (i.hasMoreElements()) {
            NamedObject lObject = i.nextElement();
            if (lObject instanceof Timeline) {
                Timeline timeline = (Timeline) lObject;
                Float lFloat = timeline.getCapYearValue(year);
                lTotal = MathUtils.addFloat(lTotal, lFloat);
            }
        }
        return MathUtils.newFloat(lTotal);
    }

    @Override
    public Float getCapYearValue(int year, String congruence) {
        doQuery();
        float lTotal = Float.NaN;
        Enumeration<NamedObject> i = Collections.enumeration(fResults);
        while (i.hasMoreElements()) {
            NamedObject lObject = i.nextElement();
            if (lObject instanceof Timeline) {
                Timeline timeline = (Timeline) lObject;
                Float lFloat = timeline.getCapYearValue(year, congruence);
                lTotal = MathUtils.addFloat(lTotal, lFloat);
            }
        }
        return MathUtils.newFloat(lTotal);
    }

    @Override
    public float getFullCapYearValue(int year, String congruence) {
        int yearVar = year;
        doQuery();
        float lTotal = Float.NaN;
        Enumeration<NamedObject> i = Collections.enumeration(fResults);
        while (i.hasMoreElements()) {
            NamedObject lObject = i.nextElement();
            if (lObject instanceof Timeline) {
                Timeline timeline = (Timeline) lObject;
                // The check runs inside the loop, so it only takes effect when a Timeline member
                // is reached. With no Timeline members, getFromYear is never consulted.
                if (yearVar < 1000) {
                    yearVar = yearVar + this.getFromYear();
                }
                float lFloat = timeline.getFullCapYearValue(yearVar, congruence);
                lTotal = MathUtils.addFloat(lTotal, lFloat);
            } else if (lObject instanceof DatedInsurance) {
                DatedInsurance datedInsurance = (DatedInsurance) lObject;
                Calendar cal = datedInsurance.getDate();
                yearVar = adjustYearVar(yearVar);
                if (cal != null && cal.get(Calendar.YEAR) == yearVar) {
                    Float val = (Float) datedInsurance.getValue(congruence);
                    lTotal = MathUtils.addFloat(lTotal, val);
                }
            }
        }
        // Returns the primitive sum unwrapped, so an empty or fully skipped member list gives NaN.
        return lTotal;
    }

    @Override
    public Float getCapYearValue(Calendar lifeYearStart, Calendar lifeYearEnd) {
        doQuery();
        float lTotal = Float.NaN;
        Enumeration<NamedObject> i = Collections.enumeration(fResults);
        while (i.hasMoreElements()) {
            NamedObject lObject = i.nextElement();
            if (lObject instanceof Timeline) {
                Timeline timeline = (Timeline) lObject;
                Float lFloat = timeline.getCapYearValue(lifeYearStart, lifeYearEnd);
                lTotal = MathUtils.addFloat(lTotal, lFloat);
            }
        }
        return MathUtils.newFloat(lTotal);
    }

    @Override
    public Float getCapYearValue(Calendar lifeYearStart, Calendar lifeYearEnd, String congruence) {
        doQuery();
        float lTotal = Float.NaN;
        Enumeration<NamedObject> i = Collections.enumeration(fResults);
        while (i.hasMoreElements()) {
            NamedObject lObject = i.nextElement();
            if (lObject instanceof Timeline) {
                Timeline timeline = (Timeline) lObject;
                Float lFloat = timeline.getCapYearValue(lifeYearStart, lifeYearEnd, congruence);
                lTotal = MathUtils.addFloat(lTotal, lFloat);
            }
        }
        // Unlike the sibling overloads, a sum that is still NaN comes back as null instead of a
        // NaN Float. Callers must handle null here.
        if (Float.isNaN(lTotal)) {
            return null;
        }
        return lTotal;
    }

    @Override
    public float getDayValue(Calendar day, Calendar end) {
        doQuery();
        float lTotal = Float.NaN;
        if (fResults != null) {
            Enumeration<NamedObject> i = Collections.enumeration(fResults);
            while (i.hasMoreElements()) {
                NamedObject lObject = i.nextElement();
                float lFloat = lObject.getDayValue(day, end);
                lTotal = MathUtils.addFloat(lTotal, lFloat);
            }
        }
        return lTotal;
    }

    @Override
    public float getDayValue(Calendar day, Calendar end, String congruence) {
        doQuery();
        float lTotal = Float.NaN;
        if (fResults != null) {
            Enumeration<NamedObject> i = Collections.enumeration(fResults);
            while (i.hasMoreElements()) {
                NamedObject lObject = i.nextElement();
                float lFloat = lObject.getDayValue(day, end, congruence);
                lTotal = MathUtils.addFloat(lTotal, lFloat);
            }
        }
        return lTotal;
    }

    @Override
    public Object getFutureValue() {
        final String key = "futurevalue" + getIgnorePensionReductionStr();
        if (cacheValid(key)) {
            return getCache(key);
        }
        doQuery();
        float lTotal = Float.NaN;
        Enumeration<NamedObject> i = Collections.enumeration(fResults);
        while (i.hasMoreElements()) {
            NamedObject lObject = i.nextElement();
            // When the manager's integer "casekind" is 0, members whose names start with
            // "damageincrente" are left out. Because the && short-circuits, findInteger is only
            // called for members with that name prefix.
            if (lObject.getName().startsWith("damageincrente")
                    && fManager.findInteger("casekind") == 0) {
                continue;
            }
            Float lFloat = (Float) lObject.getFutureValue();
            lTotal = MathUtils.addFloat(lTotal, lFloat);
        }
        Float lResult = MathUtils.newFloat(lTotal);
        // The boxed result is stored before it is returned. Later calls with the same key and the
        // same flag setting can then take it from the cache, as cacheValid decides.
        putCache(key, lResult);
        return lResult;
    }

    @Override
    public Object getFutureValue(String congruence) {
        // The key places the congruence between the prefix and the suffix. Example: congruence "x"
        // with the flag set gives "futurevaluexIgnorePensionReduction", and with the flag clear it
        // gives "futurevaluex".
        final String key = "futurevalue" + congruence + getIgnorePensionReductionStr();
        if (cacheValid(key)) {
            return getCache(key);
        }
        doQuery();
        float lTotal = Float.NaN;
        Enumeration<NamedObject> i = Collections.enumeration(fResults);
        while (i.hasMoreElements()) {
            NamedObject lObject = i.nextElement();
            Float lFloat;
            // "rs_damageincome" contributes nothing to the "damageincome" congruence
            if ("damageincome".equals(congruence) && lObject.getName().equals("rs_damageincome")) {
                lFloat = 0f;
            } else {
                lFloat = (Float) lObject.getFutureValue(congruence);
            }
            lTotal = MathUtils.addFloat(lTotal, lFloat);
        }
        Float lResult = MathUtils.newFloat(lTotal);
        putCache(key, lResult);
        return lResult;
    }

    @Override
    public Float getLastYearValue() {
        final String key = "lastyearvalue" + getIgnorePensionReductionStr();
        if (cacheValid(key)) {
            return (Float) getCache(key);
        }
        doQuery();
        float lTotal = Float.NaN;
        Enumeration<NamedObject> i = Collections.enumeration(fResults);
        while (i.hasMoreElements()) {
            NamedObject lObject = i.nextElement();
            Float lFloat = ((RSValue) lObject).getLastYearValue();
            lTotal = MathUtils.addFloat(lTotal, lFloat);
        }
        Float lResult = MathUtils.newFloat(lTotal);
        putCache(key, lResult);
        return lResult;
    }

    @Override
    public Float getLastYearValue(String congruence) {
        final String key = "lastyearvalue" + congruence + getIgnorePensionReductionStr();
        if (cacheValid(key)) {
            return (Float) getCache(key);
        }
        doQuery();
        float lTotal = Float.NaN;
        Enumeration<NamedObject> i = Collections.enumeration(fResults);
        while (i.hasMoreElements()) {
            NamedObject lObject = i.nextElement();
            Float lFloat = ((RSValue) lObject).getLastYearValue(congruence);
            lTotal = MathUtils.addFloat(lTotal, lFloat);
        }
        Float lResult = MathUtils.newFloat(lTotal);
        putCache(key, lResult);
        return lResult;
    }

    @Override
    public Object getPastValue() {
        final String key = "pastvalue" + getIgnorePensionReductionStr();
        if (cacheValid(key)) {
            return getCache(key);
        }
        doQuery();
        float lTotal = Float.NaN;
        Enumeration<NamedObject> i = Collections.enumeration(fResults);
        while (i.hasMoreElements()) {
            NamedObject lObject = i.nextElement();
            Float lFloat = (Float) lObject.getPastValue();
            lTotal = MathUtils.addFloat(lTotal, lFloat);
        }
        Float lResult = MathUtils.newFloat(lTotal);
        putCache(key, lResult);
        return lResult;
    }

    @Override
    public Object getPastValue(String congruence) {
        // Here doQuery runs before the cache lookup, so the member list is refreshed even when the
        // cached value is then returned.
        doQuery();
        final String key = "pastvalue" + congruence + getIgnorePensionReductionStr();
        if (cacheValid(key)) {
            return getCache(key);
        }
        float lTotal = Float.NaN;
        Enumeration<NamedObject> i = Collections.enumeration(fResults);
        while (i.hasMoreElements()) {
            NamedObject lObject = i.nextElement();
            Float lFloat = (Float) lObject.getPastValue(congruence);
            lTotal = MathUtils.addFloat(lTotal, lFloat);
        }
        Float lResult = MathUtils.newFloat(lTotal);
        putCache(key, lResult);
        return lResult;
    }

    @Override
    public float getPersonalAbstractFutureValue(String person) {
        doQuery();
        float lTotal = Float.NaN;
        Enumeration<NamedObject> i = Collections.enumeration(fResults);
        while (i.hasMoreElements()) {
            NamedObject lObject = i.nextElement();
            float lFloat = lObject.getPersonalAbstractFutureValue(person);
            lTotal = MathUtils.addFloat(lTotal, lFloat);
        }
        return lTotal;
    }

    @Override
    public float getLebeFutureValue() {
        doQuery();
        float lTotal = Float.NaN;
        Enumeration<NamedObject> i = Collections.enumeration(fResults);
        while (i.hasMoreElements()) {
            NamedObject lObject = i.nextElement();
            float lFloat = lObject.getLebeFutureValue();
            lTotal = MathUtils.addFloat(lTotal, lFloat);
        }
        return lTotal;
    }

    @Override
    public float getPersonalAbstractFutureValue(String person, String congruence) {
        doQuery();
        float lTotal = Float.NaN;
        Enumeration<NamedObject> i = Collections.enumeration(fResults);
        while (i.hasMoreElements()) {
            NamedObject lObject = i.nextElement();
            float lFloat = lObject.getPersonalAbstractFutureValue(person, congruence);
            lTotal = MathUtils.addFloat(lTotal, lFloat);
        }
        return lTotal;
    }

    @Override
    public float getPersonalAbstractPastValue(String person) {
        doQuery();
        float lTotal = Float.NaN;
        Enumeration<NamedObject> i = Collections.enumeration(fResults);
        while (i.hasMoreElements()) {
            NamedObject lObject = i.nextElement();
            float lFloat = lObject.getPersonalAbstractPastValue(person);
            lTotal = MathUtils.addFloat(lTotal, lFloat);
        }
        return lTotal;
    }

    @Override
    public float getPersonalAbstractPastValue(String person, String congruence) {
        doQuery();
        float lTotal = Float.NaN;
        Enumeration<NamedObject> i = Collections.enumeration(fResults);
        while (i.hasMoreElements()) {
            NamedObject lObject = i.nextElement();
            float lFloat = lObject.getPersonalAbstractPastValue(person, congruence);
            lTotal = MathUtils.addFloat(lTotal, lFloat);
        }
        return lTotal;
    }

    @Override
    public Float getPersonalCapYearValue(int year, String personID) {
        doQuery();
        float lTotal = Float.NaN;
        Enumeration<NamedObject> i = Collections.enumeration(fResults);
        while (i.hasMoreElements()) {
            NamedObject lObject = i.nextElement();
            if (lObject instanceof Timeline) {
                Timeline timeline = (Timeline) lObject;
                Float lFloat = timeline.getPersonalCapYearValue(year, personID);
                lTotal = MathUtils.addFloat(lTotal, lFloat);
            }
        }
        return MathUtils.newFloat(lTotal);
    }

    @Override
    public Float getPersonalCapYearValue(int year, String personID, String congruence) {
        doQuery();
        float lTotal = Float.NaN;
        Enumeration<NamedObject> i = Collections.enumeration(fResults);
        while (i.hasMoreElements()) {
            NamedObject lObject = i.nextElement();
            if (lObject instanceof Timeline) {
                Timeline timeline = (Timeline) lObject;
                Float lFloat = timeline.getPersonalCapYearValue(year, personID, congruence);
                lTotal = MathUtils.addFloat(lTotal, lFloat);
            }
        }
        return MathUtils.newFloat(lTotal);
    }

    @Override
    public Float getPersonalFullYearValue(int year, String personID) {
        doQuery();
        float lTotal = Float.NaN;
        Enumeration<NamedObject> i = Collections.enumeration(fResults);
        while (i.hasMoreElements()) {
            NamedObject lObject = i.nextElement();
            if (lObject instanceof Timeline) {
                Timeline timeline = (Timeline) lObject;
                Float lFloat = timeline.getPersonalFullYearValue(year, personID);
                lTotal = MathUtils.addFloat(lTotal, lFloat);
            }
        }
        return MathUtils.newFloat(lTotal);
    }

    @Override
    public Float getPersonalFullYearValue(int year, String personID, String congruence) {
        doQuery();
        float lTotal = Float.NaN;
        Enumeration<NamedObject> i = Collections.enumeration(fResults);
        while (i.hasMoreElements()) {
            NamedObject lObject = i.nextElement();
            if (lObject instanceof Timeline) {
                Timeline timeline = (Timeline) lObject;
                Float lFloat = timeline.getPersonalFullYearValue(year, personID, congruence);
                lTotal = MathUtils.addFloat(lTotal, lFloat);
            }
        }
        return MathUtils.newFloat(lTotal);
    }

    @Override
    public float getPersonalFutureTotalValue() {
        final String key = "pfuturevalue" + getIgnorePensionReductionStr();
        if (cacheValid(key)) {
            return MathUtils.toFloat(getCache(key));
        }
        doQuery();
        float lTotal = Float.NaN;
        Enumeration<NamedObject> i = Collections.enumeration(fResults);
        while (i.hasMoreElements()) {
            NamedObject lObject = i.nextElement();
            float lFloat = lObject.getPersonalFutureTotalValue();
            lTotal = MathUtils.addFloat(lTotal, lFloat);
        }
        Float lResult = MathUtils.newFloat(lTotal);
        putCache(key, lResult);
        return lTotal;
    }

    @Override
    public float getPersonalFutureTotalValue(String congruence) {
        // Key is "pfuturevalue", then the congruence, then the suffix. The total-value and
        // per-person forms share this prefix.
        final String key = "pfuturevalue" + congruence + getIgnorePensionReductionStr();
        if (cacheValid(key)) {
            return MathUtils.toFloat(getCache(key));
        }
        doQuery();
        float lTotal = Float.NaN;
        Enumeration<NamedObject> i = Collections.enumeration(fResults);
        while (i.hasMoreElements()) {
            NamedObject lObject = i.nextElement();
            float lFloat = lObject.getPersonalFutureTotalValue(congruence);
            lTotal = MathUtils.addFloat(lTotal, lFloat);
        }
        Float lResult = MathUtils.newFloat(lTotal);
        putCache(key, lResult);
        return lTotal;
    }

    @Override
    public float getPersonalFutureValue(String person) {
        // Key is "pfuturevalue", then the person, then the suffix. The sum is stored boxed and
        // returned as a primitive.
        final String key = "pfuturevalue" + person + getIgnorePensionReductionStr();
        if (cacheValid(key)) {
            return MathUtils.toFloat(getCache(key));
        }
        doQuery();
        float lTotal = Float.NaN;
        Enumeration<NamedObject> i = Collections.enumeration(fResults);
        while (i.hasMoreElements()) {
            NamedObject lObject = i.nextElement();
            float lFloat = lObject.getPersonalFutureValue(person);
            lTotal = MathUtils.addFloat(lTotal, lFloat);
        }
        Float lResult = MathUtils.newFloat(lTotal);
        putCache(key, lResult);
        return lTotal;
    }

    @Override
    public float getPersonalFutureValue(String person, String congruence) {
        // Key is the prefix, then the person, then the congruence, then the suffix. Example:
        // person "p", congruence "c", flag clear gives "pfuturevaluepc".
        final String key = "pfuturevalue" + person + congruence + getIgnorePensionReductionStr();
        if (cacheValid(key)) {
            return MathUtils.toFloat(getCache(key));
        }
        doQuery();
        float lTotal = Float.NaN;
        Enumeration<NamedObject> i = Collections.enumeration(fResults);
        while (i.hasMoreElements()) {
            NamedObject lObject = i.nextElement();
            float lFloat = lObject.getPersonalFutureValue(person, congruence);
            lTotal = MathUtils.addFloat(lTotal, lFloat);
        }
        Float lResult = MathUtils.newFloat(lTotal);
        putCache(key, lResult);
        return lTotal;
    }

    @Override
    public float getPersonalPastTotalValue() {
        final String key = "ppastvalue" + getIgnorePensionReductionStr();
        if (cacheValid(key)) {
            return MathUtils.toFloat(getCache(key));
        }
        doQuery();
        float lTotal = Float.NaN;
        Enumeration<NamedObject> i = Collections.enumeration(fResults);
        while (i.hasMoreElements()) {
            NamedObject lObject = i.nextElement();
            float lFloat = lObject.getPersonalPastTotalValue();
            lTotal = MathUtils.addFloat(lTotal, lFloat);
        }
        Float lResult = MathUtils.newFloat(lTotal);
        putCache(key, lResult);
        return lTotal;
    }

    @Override
    public float getPersonalPastTotalValue(String congruence) {
        // Key is "ppastvalue", then the congruence, then the suffix.
        final String key = "ppastvalue" + congruence + getIgnorePensionReductionStr();
        if (cacheValid(key)) {
            return MathUtils.toFloat(getCache(key));
        }
        doQuery();
        float lTotal = Float.NaN;
        Enumeration<NamedObject> i = Collections.enumeration(fResults);
        while (i.hasMoreElements()) {
            NamedObject lObject = i.nextElement();
            float lFloat = lObject.getPersonalPastTotalValue(congruence);
            lTotal = MathUtils.addFloat(lTotal, lFloat);
        }
        Float lResult = MathUtils.newFloat(lTotal);
        putCache(key, lResult);
        return lTotal;
    }

    @Override
    public float getPersonalPastValue(String person) {
        // Key is "ppastvalue", then the person, then the suffix. A hit skips both the query
        // refresh and the loop.
        final String key = "ppastvalue" + person + getIgnorePensionReductionStr();
        if (cacheValid(key)) {
            return MathUtils.toFloat(getCache(key));
        }
        doQuery();
        float lTotal = Float.NaN;
        Enumeration<NamedObject> i = Collections.enumeration(fResults);
        while (i.hasMoreElements()) {
            NamedObject lObject = i.nextElement();
            float lFloat = lObject.getPersonalPastValue(person);
            lTotal = MathUtils.addFloat(lTotal, lFloat);
        }
        Float lResult = MathUtils.newFloat(lTotal);
        putCache(key, lResult);
        return lTotal;
    }

    @Override
    public float getPersonalPastValue(String person, String congruence) {
        // Key is the prefix, then the person, then the congruence, then the suffix, in that order.
        final String key = "ppastvalue" + person + congruence + getIgnorePensionReductionStr();
        if (cacheValid(key)) {
            return MathUtils.toFloat(getCache(key));
        }
        doQuery();
        float lTotal = Float.NaN;
        Enumeration<NamedObject> i = Collections.enumeration(fResults);
        while (i.hasMoreElements()) {
            NamedObject lObject = i.nextElement();
            float lFloat = lObject.getPersonalPastValue(person, congruence);
            lTotal = MathUtils.addFloat(lTotal, lFloat);
        }
        Float lResult = MathUtils.newFloat(lTotal);
        putCache(key, lResult);
        return lTotal;
    }

    @Override
    public float getPersonalTotalValue() {
        final String key = "ptotalvalue" + getIgnorePensionReductionStr();
        if (cacheValid(key)) {
            return MathUtils.toFloat(getCache(key));
        }
        doQuery();
        float lTotal = Float.NaN;
        Enumeration<NamedObject> i = Collections.enumeration(fResults);
        while (i.hasMoreElements()) {
            NamedObject lObject = i.nextElement();
            float lFloat = lObject.getPersonalTotalValue();
            lTotal = MathUtils.addFloat(lTotal, lFloat);
        }
        Float lResult = MathUtils.newFloat(lTotal);
        putCache(key, lResult);
        return lTotal;
    }

    @Override
    public float getPersonalTotalValue(String congruence) {
        // Key is "ptotalvalue", then the congruence, then the suffix.
        final String key = "ptotalvalue" + congruence + getIgnorePensionReductionStr();
        if (cacheValid(key)) {
            return MathUtils.toFloat(getCache(key));
        }
        doQuery();
        float lTotal = Float.NaN;
        Enumeration<NamedObject> i = Collections.enumeration(fResults);
        while (i.hasMoreElements()) {
            NamedObject lObject = i.nextElement();
            float lFloat = lObject.getPersonalTotalValue(congruence);
            lTotal = MathUtils.addFloat(lTotal, lFloat);
        }
        Float lResult = MathUtils.newFloat(lTotal);
        putCache(key, lResult);
        return lTotal;
    }

    @Override
    public float getPersonalValue(String person) {
        // Key is "ptotalvalue", then the person, then the suffix.
        final String key = "ptotalvalue" + person + getIgnorePensionReductionStr();
        if (cacheValid(key)) {
            return MathUtils.toFloat(getCache(key));
        }
        doQuery();
        float lTotal = Float.NaN;
        Enumeration<NamedObject> i = Collections.enumeration(fResults);
        while (i.hasMoreElements()) {
            NamedObject lObject = i.nextElement();
            float lFloat = lObject.getPersonalValue(person);
            lTotal = MathUtils.addFloat(lTotal, lFloat);
        }
        Float lResult = MathUtils.newFloat(lTotal);
        putCache(key, lResult);
        return lTotal;
    }

    @Override
    public float getPersonalValue(String person, String congruence) {
        // Key is the prefix, then the person, then the congruence, then the suffix.
        final String key = "ptotalvalue" + person + congruence + getIgnorePensionReductionStr();
        if (cacheValid(key)) {
            return MathUtils.toFloat(getCache(key));
        }
        doQuery();
        float lTotal = Float.NaN;
        Enumeration<NamedObject> i = Collections.enumeration(fResults);
        while (i.hasMoreElements()) {
            NamedObject lObject = i.nextElement();
            float lFloat = lObject.getPersonalValue(person, congruence);
            lTotal = MathUtils.addFloat(lTotal, lFloat);
        }
        Float lResult = MathUtils.newFloat(lTotal);
        putCache(key, lResult);
        return lTotal;
    }

    @Override
    public float getPersonalYearValue(int year, String personID) {
        doQuery();
        float lTotal = Float.NaN;
        Enumeration<NamedObject> i = Collections.enumeration(fResults);
        while (i.hasMoreElements()) {
            NamedObject lObject = i.nextElement();
            if (lObject instanceof Timeline) {
                Timeline timeline = (Timeline) lObject;
                float lFloat = timeline.getPersonalYearValue(year, personID);
                lTotal = MathUtils.addFloat(lTotal, lFloat);
            }
        }
        return lTotal;
    }

    @Override
    public float getPersonalYearValue(int year, String personID, String congruence) {
        doQuery();
        float lTotal = Float.NaN;
        Enumeration<NamedObject> i = Collections.enumeration(fResults);
        while (i.hasMoreElements()) {
            NamedObject lObject = i.nextElement();
            if (lObject instanceof Timeline) {
                Timeline timeline = (Timeline) lObject;
                float lFloat = timeline.getPersonalYearValue(year, personID, congruence);
                lTotal = MathUtils.addFloat(lTotal, lFloat);
            }
        }
        return lTotal;
    }

    @Override
    public float getPersonalYearValue(String personID) {
        final String key = "lastyearvalue" + personID + getIgnorePensionReductionStr();
        if (cacheValid(key)) {
            return MathUtils.toFloat(getCache(key));
        }
        doQuery();
        float lTotal = Float.NaN;
        Enumeration<NamedObject> i = Collections.enumeration(fResults);
        while (i.hasMoreElements()) {
            NamedObject lObject = i.nextElement();
            float lFloat = lObject.getPersonalYearValue(personID);
            lTotal = MathUtils.addFloat(lTotal, lFloat);
        }
        Float lResult = MathUtils.newFloat(lTotal);
        putCache(key, lResult);
        return lTotal;
    }

    @Override
    public float getPersonalYearValue(String personID, String congruence) {
        // Key is "lastyearvalue", then the person id, then the congruence, then the suffix.
        final String key = "lastyearvalue" + personID + congruence + getIgnorePensionReductionStr();
        if (cacheValid(key)) {
            return MathUtils.toFloat(getCache(key));
        }
        doQuery();
        float lTotal = Float.NaN;
        Enumeration<NamedObject> i = Collections.enumeration(fResults);
        while (i.hasMoreElements()) {
            NamedObject lObject = i.nextElement();
            float lFloat = lObject.getPersonalYearValue(personID, congruence);
            lTotal = MathUtils.addFloat(lTotal, lFloat);
        }
        Float lResult = MathUtils.newFloat(lTotal);
        putCache(key, lResult);
        return lTotal;
    }

    /**
     * Returns the current member list itself without running the query. It is null before the
     * first doQuery and reflects only the last query run.
     */
    public List<NamedObject> getResults() {
        return fResults;
    }

    @Override
    public int getPeriodCount() {
        return 0;
    }

    @Override
    public ArrayList<NamedObject> getTimelines() {
        doQuery();
        List<NamedObject> lSource = getResults();
        ArrayList<NamedObject> lResult = new ArrayList<NamedObject>();
        if (lSource != null) {
            for (int i = 0; i < lSource.size(); i++) {
                if (lSource.get(i) instanceof PeriodalTimeline) {
                    lResult.add(lSource.get(i));
                }
            }
        }
        return lResult;
    }

    @Override
    public Object getValue() {
        final String key = "value" + getIgnorePensionReductionStr();
        if (cacheValid(key)) {
            return getCache(key);
        }
        doQuery();
        float lTotal = Float.NaN;
        Enumeration<NamedObject> i = Collections.enumeration(fResults);
        while (i.hasMoreElements()) {
            NamedObject lObject = i.nextElement();
            // Same exclusion as getFutureValue: members with the "damageincrente" prefix are
            // skipped while "casekind" is 0.
            if (lObject.getName().startsWith("damageincrente")
                    && fManager.findInteger("casekind") == 0) {
                continue;
            }
            Number lFloat = (Number) lObject.getValue();
            lTotal = MathUtils.addNumber(lTotal, lFloat);
        }
        Float lResult = MathUtils.newFloat(lTotal);
        putCache(key, lResult);
        return lResult;
    }

    @Override
    public Object getValue(String congruence) {
        final String key = "value" + congruence + getIgnorePensionReductionStr();
        if (cacheValid(key)) {
            return getCache(key);
        }
        doQuery();
        float lTotal = Float.NaN;
        Enumeration<NamedObject> i = Collections.enumeration(fResults);
        while (i.hasMoreElements()) {
            NamedObject lObject = i.nextElement();
            if (lObject.getName().startsWith("damageincrente")
                    && fManager.findInteger("casekind") == 0) {
                continue;
            }
            Float lFloat = (Float) lObject.getValue(congruence);
            lTotal = MathUtils.addFloat(lTotal, lFloat);
        }
        Float lResult = MathUtils.newFloat(lTotal);
        putCache(key, lResult);
        return lResult;
    }

    private String getIgnorePensionReductionStr() {
        // Reads the manager's flag on every call. Changing the flag therefore moves all cached
        // getters to a separate set of keys, instead of returning values computed under the other
        // setting.
        return "" + (fManager.ignorePensionReduction ? IGNORE_PENSION_REDUCTION : "");
    }

    @Override
    public float getYearValue(int year, boolean ignoreOverride) {
        doQuery();
        float lTotal = Float.NaN;
        Enumeration<NamedObject> i = Collections.enumeration(fResults);
        while (i.hasMoreElements()) {
            NamedObject lObject = i.nextElement();
            if (lObject instanceof Timeline) {
                Timeline timeline = (Timeline) lObject;
                float lFloat = timeline.getYearValue(year, ignoreOverride);
                lTotal = MathUtils.addFloat(lTotal, lFloat);
            }
        }
        return lTotal;
    }

    /**
     * yearVar is reassigned in place. A plain Timeline member always gets the year exactly as
     * passed, while sporadic and dated members get the absolute year. The result therefore does
     * not depend on the order of fResults.
     */
    @Override
    public float getYearValue(int year, boolean ignoreOverride, String congruence) {
        int yearVar = year;
        doQuery();
        float lTotal = Float.NaN;
        Enumeration<NamedObject> i = Collections.enumeration(fResults);
        while (i.hasMoreElements()) {
            NamedObject lObject = i.nextElement();
            // The branches are tested in order, so a member that is a SporadicTimeline always
            // takes this branch and never reaches the Timeline branch.
            if (lObject instanceof SporadicTimeline) {
                SporadicTimeline sporadicTimeline = (SporadicTimeline) lObject;
                yearVar = adjustYearVar(yearVar);
                float lFloat = sporadicTimeline.getYearValue(yearVar, ignoreOverride, congruence);
                lTotal = MathUtils.addFloat(lTotal, lFloat);
            } else if (lObject instanceof Timeline) {
                Timeline timeline = (Timeline) lObject;
                float lFloat = timeline.getYearValue(year, ignoreOverride, congruence);
                lTotal = MathUtils.addFloat(lTotal, lFloat);
            } else if (lObject instanceof DatedInsurance) {
                DatedInsurance datedInsurance = (DatedInsurance) lObject;
                Calendar cal = datedInsurance.getDate();
                yearVar = adjustYearVar(yearVar);
                if (cal != null && cal.get(Calendar.YEAR) == yearVar) {
                    Float val = (Float) datedInsurance.getValue(congruence);
                    lTotal = MathUtils.addFloat(lTotal, val);
                }
            }
        }
        return lTotal;
    }

    @Override
    public float getFullYearValue(int year) {
        int yearVar = year;
        doQuery();
        float lTotal = Float.NaN;
        Enumeration<NamedObject> i = Collections.enumeration(fResults);
        while (i.hasMoreElements()) {
            NamedObject lObject = i.nextElement();
            if (lObject instanceof SporadicTimeline) {
                SporadicTimeline sporadicTimeline = (SporadicTimeline) lObject;
                yearVar = adjustYearVar(yearVar);
                float lFloat = sporadicTimeline.getFullCapYearValue(yearVar);
                lTotal = MathUtils.addFloat(lTotal, lFloat);
            } else if (lObject instanceof Timeline) {
                Timeline timeline = (Timeline) lObject;
                float lFloat = timeline.getFullYearValue(year);
                lTotal = MathUtils.addFloat(lTotal, lFloat);
            } else if (lObject instanceof DatedInsurance) {
                DatedInsurance datedInsurance = (DatedInsurance) lObject;
                Calendar cal = datedInsurance.getDate();
                yearVar = adjustYearVar(yearVar);
                if (cal != null && cal.get(Calendar.YEAR) == yearVar) {
                    // Dated values are read here without a congruence, which matches this
                    // overload's signature.
                    Float val = (Float) ((DatedInsurance) lObject).getValue();
                    lTotal = MathUtils.addFloat(lTotal, val);
                }
            } else if (lObject instanceof DatedFloat) {
                DatedFloat datedFloat = (DatedFloat) lObject;
                Calendar cal = datedFloat.getDate();
                yearVar = adjustYearVar(yearVar);
                if (cal != null && cal.get(Calendar.YEAR) == yearVar) {
                    Float val = (Float) datedFloat.getValue();
                    lTotal = MathUtils.addFloat(lTotal, val);
                }
            }
        }
        return lTotal;
    }

    // Years below 1000 are taken as offsets from the start year
    private int adjustYearVar(int yearVar) {
        // With no start date, the year is returned as given, so an offset such as 3 stays 3.
        // Example: a start date in 2020 with yearVar 5 gives 2025, and 2025 is returned unchanged.
        if (yearVar < 1000 && fFromDate != null) {
            yearVar += fFromDate.get(Calendar.YEAR);
        }
        return yearVar;
    }

    @Override
    public float getZins() {
        doQuery();
        float lTotal = Float.NaN;
        Enumeration<NamedObject> i = Collections.enumeration(fResults);
        while (i.hasMoreElements()) {
            NamedObject lObject = i.nextElement();
            float lFloat = lObject.getZins();
            lTotal = MathUtils.addFloat(lTotal, lFloat);
        }
        return lTotal;
    }

    @Override
    public float getZins(String congruence) {
        doQuery();
        float lTotal = Float.NaN;
        Enumeration<NamedObject> i = Collections.enumeration(fResults);
        while (i.hasMoreElements()) {
            NamedObject lObject = i.nextElement();
            float lFloat = lObject.getZins(congruence);
            lTotal = MathUtils.addFloat(lTotal, lFloat);
        }
        return lTotal;
    }
}
