/*
 * Combines a list of weighted named objects into derived float figures. Subclasses supply the
 * calculate methods, and the get methods here wrap each one with a result cache keyed by tag
 * strings. Many also apply an optional cap taken from another object's matching value, and some
 * floor results at zero for the object named "geschzins". The operation registers as change
 * listener on each operand it holds and relays their changes through fireChanged while its
 * inherited value is null. After the object space changes, operand references are rebound by name.
 * After deserialization, the listener links are rebuilt.
 */
package ifactory.leonardo.model;

import ag.leonardo.core.api.utils.MathUtils;

import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.util.IFAlert;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

/**
 * An abstract base class for all Operation classes of Named Objects.
 * This class introduces some helpful functionality for the assembly of
 * objects in the class hierarchy. The abstraction is used 1) for the
 * list of members (weighted object classes) 2) the functionality for
 * getting values, 3) for reference updation and 4) for copying
 * objects.
 */
abstract public class NamedOperation extends NamedFloat
                                     implements ChangeListener {

    /**
     * Each entry pairs an operand with its factor, kept in position order. The list is iterated by
     * collectZinsDates, objectSpaceChanged, readObject and removeOperand, and replaced by a fresh
     * list in each clone.
     */
    protected List<WeightedObject> fOperands;
    /**
     * Optional cap. When set, capped getters return the smaller of their own result and the
     * maximum's matching value, and return null or NaN when that value is undetermined. Being
     * transient, it is null after deserialization until setMaximum or objectSpaceChanged assigns
     * it.
     */
    protected transient NamedObject fMaximum;

    protected NamedOperation() { this(null, null); }

    protected NamedOperation(String asName, ObjectSpaceManager aoManager) {
        super(asName, aoManager);

        // The list exists from construction on, so addOperand can be called on a new instance
        // right away.
        fOperands = new ArrayList<WeightedObject>();

    }

    /**
     * Valid positions are 0 to the current operand count. Any other position makes List.add throw
     * IndexOutOfBoundsException before any listener is registered. Null and this object itself are
     * rejected up front, so the operation never listens to its own changes.
     */
    public void addOperand(int aiPos, NamedObject aoNamed, float afFactor) {
        if (aoNamed == null)
            throw new IllegalArgumentException(getName() + ": "
                                               + "attempt to add null-operand.");
        if (aoNamed == this)
            throw new IllegalArgumentException(getName() + ": "
                                               + "NamedOperation cannot have"
                                               + " itself as operand.");
        fOperands.add(aiPos, new WeightedObject(aoNamed, afFactor));
        // This registration is what routes operand changes into stateChanged.
        aoNamed.addChangeListener(this);

        // Listeners hear about the new operand only when the inherited value is null; with a
        // non-null inherited value, adding an operand fires nothing.
        if (super.getValue() == null) {
            fireChanged();
        }
    }

    public void addOperand(NamedObject aoNamed, float afFactor) {
        // Appending at the current size is always a valid position.
        addOperand(fOperands.size(), aoNamed, afFactor);
    }

    /**
     * The calculate methods give the raw results. The get methods below add caching and, for some,
     * the cap and the "geschzins" floor. Float-returning ones signal an undetermined result with
     * null, and float-returning ones with NaN.
     */
    abstract public float calculateAbstractPastValue();
    abstract public float calculateAbstractPastValue(String asGroup);
    abstract public Float calculateFutureValue();
    abstract public Float calculateFutureValue(String asCongruence);
    abstract public Float calculateLastYearValue();
    abstract public Float calculateLastYearValue(String asCongruence);
    abstract public Float calculatePastValue();
    abstract public Float calculatePastValue(String asCongruence);
    abstract public float calculatePersonalAbstractFutureValue(String asPersonID);
    abstract public float calculatePersonalAbstractFutureValue(String asPersonID, String asCongruence);
    abstract public float calculatePersonalAbstractPastValue(String asPersonID);
    abstract public float calculatePersonalAbstractPastValue(String asPersonID, String asCongruence);
    abstract public float calculatePersonalFutureTotalValue();
    abstract  public  float calculatePersonalFutureTotalValue(String asCongruence);
    abstract public float calculatePersonalFutureValue(String asPersonID);
    abstract public float calculatePersonalFutureValue(String asPersonID, String asCongruence);
    abstract public float calculatePersonalPastTotalValue();
    abstract  public  float calculatePersonalPastTotalValue(String asCongruence);
    abstract public float calculatePersonalPastValue(String asPersonID);
    abstract public float calculatePersonalPastValue(String asInsurant, String asCongruence);
    abstract public float calculatePersonalTotalValue();
    abstract public float calculatePersonalTotalValue(String asCongruence);
    abstract public float calculatePersonalValue(String asPersonID);
    abstract public float calculatePersonalValue(String asPersonID, String asCongruence);
    abstract public float calculatePersonalYearValue(String asPersonID);
    abstract public float calculatePersonalYearValue(String asPersonID, String asCongruence);
    abstract public float calculateZins();
    abstract public  float calculateZins(String asCongruence);

    /**
     * Returns a "deep" clone.
     * @return A new NamedOperation with correct state.
     */
    public Object clone() {
        NamedOperation loClone = (NamedOperation)super.clone();
        // The clone gets a list of its own, so adding or removing operands on it leaves the
        // original's list alone. Each WeightedObject is cloned individually.
        loClone.fOperands = new ArrayList<WeightedObject>();
        Enumeration<WeightedObject> loEnum = Collections.enumeration(fOperands);
        while (loEnum.hasMoreElements()) {
            WeightedObject loObject = loEnum.nextElement();
            try {
                loClone.fOperands.add((WeightedObject)loObject.clone());
            }
            catch (CloneNotSupportedException leExc) {
                // A failing operand clone is reported, to the manager's active view if there is a
                // manager and to the log otherwise. That operand is left out, and the clone is
                // still returned.
                if (fManager != null) {
                    LeoAlert.verboseInternalError(fManager.getActiveView(), leExc);
                }
                else {
                    IFAlert.logError(leExc);
                }
            }
        }
        return loClone;
    }

    public void collectZinsDates(List<Calendar> aoCalDates, Calendar aoEndDate) {
        WeightedObject loOperand;
        Enumeration<?> loEnum = Collections.enumeration(fOperands);
        while (loEnum.hasMoreElements()) {
            loOperand = (WeightedObject)loEnum.nextElement();
            // Each operand appends into the same aoCalDates list, so dates end up grouped in
            // operand order; nothing here removes duplicates.
            loOperand.fObject.collectZinsDates(aoCalDates, aoEndDate);
        }
    }

    /**
     * Sums up the abstract past values of its weighted operands.
     * @return Sum or <I>null</I> if value cannot be determined.
     */
    public Object getAbstractPastValue() {
        Number loMaximumValue = null;
        if (fMaximum != null) {
            loMaximumValue = (Number)fMaximum.getAbstractPastValue();
            // An undetermined cap makes the whole result undetermined, even if the operands alone
            // could be summed.
            if (loMaximumValue == null)
                return null;
        }
        float lfValue = calculateAbstractPastValue();
        // Example: a cap of 500 and a sum of 800 give 500, and a sum of 300 stays 300. A NaN sum
        // is kept as NaN.
        if (!Float.isNaN(lfValue) && loMaximumValue != null)
            lfValue = Math.min(loMaximumValue.floatValue(), lfValue);
        return MathUtils.newFloat(lfValue);
    }

    /**
     * Sums up the abstract past value of its weighted operands of a
     * given bill.
     * @param aoBilling Congruence to which the bills belong.
     * @return Sum or <I>null</I> if value cannot be determined.
     */
    public Object getAbstractPastValue(String aoBilling) {
        Number loMaximumValue = null;
        if (fMaximum != null) {
            loMaximumValue = (Number)fMaximum.getAbstractPastValue(aoBilling);
            if (loMaximumValue == null)
                return null;
        }
        float lfValue = calculateAbstractPastValue(aoBilling);
        if (!Float.isNaN(lfValue) && loMaximumValue != null)
            lfValue = Math.min(loMaximumValue.floatValue(), lfValue);
        return MathUtils.newFloat(lfValue);
    }

    /**
     * Sums up the future values of its weighted operands.
     * @return Sum or <I>null</I> if value cannot be determined.
     */
    public Object getFutureValue() {
        // A cached entry is returned as is, including a cached null.
        if (cacheValid("futurevalue")) {
            return getCache("futurevalue");
        }
        else {
            Number loMaximumValue = null;
            if (fMaximum != null) {
                loMaximumValue = (Number)fMaximum.getFutureValue();
                // This null is returned before putCache, so the next call asks the maximum again.
                if (loMaximumValue == null)
                    return null;
            }
            Number loFutureValue = calculateFutureValue();
            if (loFutureValue != null && loMaximumValue != null) {
                loFutureValue = Math.min(loMaximumValue.floatValue(),
                                         loFutureValue.floatValue());
            }
            // Nulls are cached as well, so an undetermined sum is not recalculated while the cache
            // entry stays valid.
            putCache("futurevalue", loFutureValue);
            return loFutureValue;
        }
    }

    /**
     * Sums up the future values of its weighted operands.
     * @return Sum or <I>null</I> if value cannot be determined.
     */
    public Object getFutureValue(String aoBilling) {
        // The tag appends the billing, so each billing has its own entry. For example, billing
        // "B1" uses "futurevalueB1".
        String lsTag = "futurevalue" + aoBilling;
        if (cacheValid(lsTag)) {
            return getCache(lsTag);
        }
        else {
            Number loMaximumValue = null;
            if (fMaximum != null) {
                // The cap here comes from the maximum's overall future value, not a per-billing
                // one.
                loMaximumValue = (Number)fMaximum.getFutureValue();
                if (loMaximumValue == null)
                    return null;
            }
            Number loFutureValue = calculateFutureValue(aoBilling);
            if (loFutureValue != null && loMaximumValue != null) {
                loFutureValue = Math.min(loMaximumValue.floatValue(),
                                         loFutureValue.floatValue());
            }
            putCache(lsTag, loFutureValue);
            return loFutureValue;
        }
    }

    /**
     * Sums up the last year values of its weighted operands.
     * @return Sum or <I>null</I> if value cannot be determined.
     */
    public Float getLastYearValue() {
        if (cacheValid("lastyearvalue")) {
            // The cache holds what putCache stored below, a Float or null, so the cast holds for
            // entries written by this method.
            return (Float)getCache("lastyearvalue");
        }
        else {
            Number loMaximumValue = null;
            if (fMaximum != null) {
                loMaximumValue = fMaximum.getLastYearValue();
                if (loMaximumValue == null)
                    return null;
            }
            Float loLastYearValue = calculateLastYearValue();
            if (loLastYearValue != null && loMaximumValue != null) {
                loLastYearValue = Math.min(loMaximumValue.floatValue(),
                                           loLastYearValue.floatValue());
            }
            putCache("lastyearvalue", loLastYearValue);
            return loLastYearValue;
        }
    }

    /**
     * Sums up the last year value of its weighted operands of the given
     * congruence.
     * @return Sum or <I>null</I> if value cannot be determined.
     */
    public Float getLastYearValue(String aoBilling) {
        String lsTag = "lastyearvalue" + aoBilling;
        if (cacheValid(lsTag)) {
            return (Float)getCache(lsTag);
        }
        else {
            Float loMaximumValue = null;
            if (fMaximum != null) {
                // Unlike the overall variant, this one caps with the maximum's value for the same
                // congruence.
                loMaximumValue = fMaximum.getLastYearValue(aoBilling);
                if (loMaximumValue == null)
                    return null;
            }
            Float loLastYearValue = calculateLastYearValue(aoBilling);
            if (loLastYearValue != null && loMaximumValue != null) {
                loLastYearValue = Math.min(loMaximumValue.floatValue(),
                                           loLastYearValue.floatValue());
            }
            putCache(lsTag, loLastYearValue);
            return loLastYearValue;
        }
    }

    /**
     * Returns the <I>i</I>th operand of this operation.
     * @param aiPosition Index into list of operands.
     * @return <I>i</I>th Operand.
     */
    public WeightedObject getOperand(int aiPosition) {
        // Positions outside 0 to getOperandCount() - 1 make List.get throw
        // IndexOutOfBoundsException.
        return fOperands.get(aiPosition);
    }

    /**
     * Returns the number of operands of this operation.
     */
    public int getOperandCount() {
        return fOperands.size();
    }

    /**
     * Sums up the values of its weighted operands.
     * @return Sum or <I>null</I> if value cannot be determined.
     */
    public Object getPastValue() {
        if (cacheValid("pastvalue")) {
            return getCache("pastvalue");
        }
        else {
            // Past values are never capped by fMaximum.
            Number loPastValue = calculatePastValue();
            // Only the object named "geschzins" is floored at zero: -12.5 becomes 0, 7 stays 7,
            // and null stays null.
            if (getName().equals("geschzins"))
                loPastValue = begrenzenAufNichtNegativeWerte(loPastValue);

            putCache("pastvalue", loPastValue);
            return loPastValue;
        }
    }

    /**
     * Sums up the values of its weighted operands.
     * @return Sum or <I>null</I> if value cannot be determined.
     */
    public Object getPastValue(String aoBilling) {
        String lsTag = "pastvalue" + aoBilling;
        if (cacheValid(lsTag)) {
            return getCache(lsTag);
        }
        else {
            Number loPastValue = calculatePastValue(aoBilling);
            if (getName().equals("geschzins"))
                loPastValue = begrenzenAufNichtNegativeWerte(loPastValue);

            putCache(lsTag, loPastValue);
            return loPastValue;
        }
    }

    public float getPersonalAbstractFutureValue(String aoInsurant) {
        float lfValue;
        // Starting at NaN means that, without a maximum, the min step below is skipped and the
        // calculated value is returned unchanged.
        float lfMaximumValue = Float.NaN;
        if (fMaximum != null) {
            lfMaximumValue = fMaximum.getPersonalAbstractFutureValue(aoInsurant);
            if (Float.isNaN(lfMaximumValue)) {
                return Float.NaN;
            }
        }

        lfValue = calculatePersonalAbstractFutureValue(aoInsurant);
        // Example: a cap of 300 and a calculated 250 give 250, and a calculated 400 gives 300.
        if (!Float.isNaN(lfValue) && !Float.isNaN(lfMaximumValue))
            lfValue = Math.min(lfMaximumValue, lfValue);

        return lfValue;
    }

    public float getPersonalAbstractFutureValue(String aoInsurant, String aoBilling) {
        float lfValue;
        float lfMaximumValue = Float.NaN;
        if (fMaximum != null) {
            lfMaximumValue = fMaximum.getPersonalAbstractFutureValue(aoInsurant, aoBilling);
            if (Float.isNaN(lfMaximumValue)) {
                return Float.NaN;
            }
        }

        lfValue = calculatePersonalAbstractFutureValue(aoInsurant, aoBilling);
        if (!Float.isNaN(lfValue) && !Float.isNaN(lfMaximumValue))
            lfValue = Math.min(lfMaximumValue, lfValue);

        return lfValue;
    }

    public float getPersonalAbstractPastValue(String aoInsurant) {
        float lfValue;
        float lfMaximumValue = Float.NaN;
        if (fMaximum != null) {
            lfMaximumValue = fMaximum.getPersonalAbstractPastValue(aoInsurant);
            if (Float.isNaN(lfMaximumValue)) {
                return Float.NaN;
            }
        }

        // Same cap rule as the future variant, applied to the person's abstract past value and not
        // cached.
        lfValue = calculatePersonalAbstractPastValue(aoInsurant);
        if (!Float.isNaN(lfValue) && !Float.isNaN(lfMaximumValue))
            lfValue = Math.min(lfMaximumValue, lfValue);

        return lfValue;
    }

    public float getPersonalAbstractPastValue(String aoInsurant, String aoBilling) {
        float lfValue;
        float lfMaximumValue = Float.NaN;
        if (fMaximum != null) {
            lfMaximumValue = fMaximum.getPersonalAbstractPastValue(aoInsurant, aoBilling);
            if (Float.isNaN(lfMaximumValue)) {
                return Float.NaN;
            }
        }

        lfValue = calculatePersonalAbstractPastValue(aoInsurant, aoBilling);
        if (!Float.isNaN(lfValue) && !Float.isNaN(lfMaximumValue))
            lfValue = Math.min(lfMaximumValue, lfValue);

        return lfValue;
    }

    public float getPersonalFutureTotalValue() {
        // Totals are cached but neither capped nor floored.
        if (cacheValid("pfuturevalue")) {
            return MathUtils.toFloat(getCache("pfuturevalue"));
        }
        else {
            float lfValue = calculatePersonalFutureTotalValue();
            putCache("pfuturevalue", MathUtils.newFloat(lfValue));
            return lfValue;
        }
    }

    public float getPersonalFutureValue(String aoInsurant) {
        // The key shares the "futurevalue" prefix with getFutureValue(String) and differs only by
        // the appended text.
        String lsFutureValue = "futurevalue" + aoInsurant;
        if (cacheValid(lsFutureValue)) {
            return MathUtils.toFloat(getCache(lsFutureValue));
        }
        else {
            float lfMaximumValue = Float.NaN;
            if (fMaximum != null) {
                lfMaximumValue = fMaximum.getPersonalFutureValue(aoInsurant);
                if (Float.isNaN(lfMaximumValue)) {
                    // Unlike getFutureValue, an undetermined cap is cached here as NaN. Later
                    // calls then return NaN from the cache without asking the maximum again.
                    putCache(lsFutureValue, Float.NaN);
                    return Float.NaN;
                }
            }

            float lfFutureValue = calculatePersonalFutureValue(aoInsurant);
            if (!Float.isNaN(lfFutureValue) && !Float.isNaN(lfMaximumValue))
                lfFutureValue = Math.min(lfMaximumValue, lfFutureValue);
            putCache(lsFutureValue, MathUtils.newFloat(lfFutureValue));
            return lfFutureValue;
        }
    }

    public float getPersonalFutureValue(String aoInsurant, String aoCongruence) {
        // The key joins person and congruence, so every pair gets its own entry.
        String lsFutureValue = "futurevalue" + aoInsurant + aoCongruence;
        if (cacheValid(lsFutureValue)) {
            return MathUtils.toFloat(getCache(lsFutureValue));
        }
        else {
            float lfMaximumValue = Float.NaN;
            if (fMaximum != null) {
                lfMaximumValue = fMaximum.getPersonalFutureValue(aoInsurant, aoCongruence);
                if (Float.isNaN(lfMaximumValue)) {
                    putCache(lsFutureValue, Float.NaN);
                    return Float.NaN;
                }
            }

            float lfFutureValue = calculatePersonalFutureValue(aoInsurant, aoCongruence);
            if (!Float.isNaN(lfFutureValue) && !Float.isNaN(lfMaximumValue))
                lfFutureValue = Math.min(lfMaximumValue, lfFutureValue);

            putCache(lsFutureValue, MathUtils.newFloat(lfFutureValue));
            return lfFutureValue;
        }
    }

    public float getPersonalPastTotalValue() {
        if (cacheValid("ppastvalue")) {
            return MathUtils.toFloat(getCache("ppastvalue"));
        }
        else {
            float lfValue = calculatePersonalPastTotalValue();
            putCache("ppastvalue", MathUtils.newFloat(lfValue));
            return lfValue;
        }
    }

    public float getPersonalPastTotalValue(String aoCongruence) {
        // The congruence-specific total is cached under its own key and has no cap or floor.
        String lsPastValue = "ppastvalue" + aoCongruence;
        if (cacheValid(lsPastValue)) {
            return MathUtils.toFloat(getCache(lsPastValue));
        } else {
            float lfValue = calculatePersonalPastTotalValue(aoCongruence);
            putCache(lsPastValue, MathUtils.newFloat(lfValue));
            return lfValue;
        }
    }

    public float getPersonalPastValue(String aoInsurant) {
        String lsPastValue = "pastvalue" + aoInsurant;
        if (cacheValid(lsPastValue)) {
            return MathUtils.toFloat(getCache(lsPastValue));
        } else {
            float lfValue = calculatePersonalPastValue(aoInsurant);
            // Math.max keeps NaN as NaN, so an undetermined value stays undetermined, while -3
            // becomes 0.
            if (getName().equals("geschzins"))
                lfValue = Math.max(lfValue, 0f);

            putCache(lsPastValue, MathUtils.newFloat(lfValue));
            return lfValue;
        }
    }

    public float getPersonalPastValue(String aoInsurant, String aoCongruence) {
        String lsPastValue = "pastvalue" + aoInsurant + aoCongruence;
        if (cacheValid(lsPastValue)) {
            return MathUtils.toFloat(getCache(lsPastValue));
        } else {
            float lfValue = calculatePersonalPastValue(aoInsurant, aoCongruence);
            // Same floor as the single-argument variant, cached per person and congruence.
            if (getName().equals("geschzins"))
                lfValue = Math.max(lfValue, 0f);

            putCache(lsPastValue, MathUtils.newFloat(lfValue));
            return lfValue;
        }
    }

    public float getPersonalTotalValue() {
        if (cacheValid("ptotalvalue")) {
            return MathUtils.toFloat(getCache("ptotalvalue"));
        }
        else {
            // The overall total is cached without floor, unlike the per-billing total below.
            float lfValue = calculatePersonalTotalValue();
            putCache("ptotalvalue", MathUtils.newFloat(lfValue));
            return lfValue;
        }
    }


    public float getPersonalTotalValue(String aoBilling) {
        String lsTotalValue = "ptotalvalue" + aoBilling;
        if (cacheValid(lsTotalValue)) {
            return MathUtils.toFloat(getCache(lsTotalValue));
        } else {
            float lfValue = calculatePersonalTotalValue(aoBilling);

            if (getName().equals("geschzins")) {
                // The float is boxed before flooring. NaN passes unchanged because NaN < 0 is
                // false, and a negative value becomes 0.
                Number loValue = begrenzenAufNichtNegativeWerte(lfValue);
                lfValue = (loValue == null) ? 0f : loValue.floatValue();
            }

            putCache(lsTotalValue, MathUtils.newFloat(lfValue));
            return lfValue;
        }
    }

    public float getPersonalValue(String aoInsurant) {
        String lsValue = "value" + aoInsurant;
        if (cacheValid(lsValue)) {
            return MathUtils.toFloat(getCache(lsValue));
        }
        else {
            // Plain personal values are cached without cap or floor.
            float lfValue = calculatePersonalValue(aoInsurant);
            putCache(lsValue, MathUtils.newFloat(lfValue));
            return lfValue;
        }
    }

    public float getPersonalValue(String aoInsurant, String aoBilling) {
        String lsValue = "value" + aoInsurant + aoBilling;
        if (cacheValid(lsValue)) {
            return MathUtils.toFloat(getCache(lsValue));
        }
        else {
            float lfValue = calculatePersonalValue(aoInsurant, aoBilling);
            putCache(lsValue, MathUtils.newFloat(lfValue));
            return lfValue;
        }
    }

    /**
     * Sums up the last year value of its weighted operands for the given
     * person.
     * @return Sum or <I>NaN</I> if value cannot be determined.
     */
    public float getPersonalYearValue(String aoInsurant) {
        String lsYearValue = "lastyearvalue" + aoInsurant;
        if (cacheValid(lsYearValue)) {
            return MathUtils.toFloat(getCache(lsYearValue));
        }
        else {
            float lfMaximumValue = Float.NaN;
            if (fMaximum != null) {
                lfMaximumValue = fMaximum.getPersonalYearValue(aoInsurant);
                if (Float.isNaN(lfMaximumValue)) {
                    // An undetermined cap is cached as NaN under the person's key, as in
                    // getPersonalFutureValue.
                    putCache(lsYearValue, Float.NaN);
                    return Float.NaN;
                }
            }

            float lfLastYearValue = calculatePersonalYearValue(aoInsurant);
            // Example: a cap of 120 and a calculated 150 give 120. A NaN result skips the cap and
            // is cached as NaN.
            if (!Float.isNaN(lfLastYearValue) && !Float.isNaN(lfMaximumValue))
                lfLastYearValue = Math.min(lfMaximumValue, lfLastYearValue);

            putCache(lsYearValue, MathUtils.newFloat(lfLastYearValue));
            return lfLastYearValue;
        }
    }

    /**
     * Sums up the last year value of its weighted operands for the given
     * person and congruence.
     * @return Sum or <I>NaN</I> if value cannot be determined.
     */
    public float getPersonalYearValue(String aoInsurant, String aoBilling) {
        String lsYearValue = "lastyearvalue" + aoInsurant + aoBilling;
        if (cacheValid(lsYearValue)) {
            return MathUtils.toFloat(getCache(lsYearValue));
        }
        else {
            float lfMaximumValue = Float.NaN;
            if (fMaximum != null) {
                lfMaximumValue = fMaximum.getPersonalYearValue(aoInsurant, aoBilling);
                if (Float.isNaN(lfMaximumValue)) {
                    // Caching NaN here likewise spares later calls the lookup on the maximum for
                    // this person and congruence.
                    putCache(lsYearValue, Float.NaN);
                    return Float.NaN;
                }
            }

            float lfLastYearValue = calculatePersonalYearValue(aoInsurant, aoBilling);
            if (!Float.isNaN(lfLastYearValue) && !Float.isNaN(lfMaximumValue))
                lfLastYearValue = Math.min(lfMaximumValue, lfLastYearValue);

            putCache(lsYearValue, MathUtils.newFloat(lfLastYearValue));
            return lfLastYearValue;
        }
    }

    /**
     * Calculates the sum of past and future value.
     */
    public Object getValue() {
        // Both parts go through their caches. The casts hold because getPastValue and
        // getFutureValue store Float or null, and the floor produces a Float zero.
        Float loValue = (Float)getPastValue();
        Float loFutureValue = (Float)getFutureValue();
        return MathUtils.addNumber(loValue, loFutureValue);
    }

    /**
     * Calculates the sum of past and future value for the given
     * congruence.
     */
    public Object getValue(String aoBilling) {
        // Same sum, restricted to one billing, with both parts cached under billing-specific tags.
        Float loValue = (Float)getPastValue(aoBilling);
        Float loFutureValue = (Float)getFutureValue(aoBilling);
        return MathUtils.addNumber(loValue, loFutureValue);
    }

    public float getZins() {
        if (cacheValid("zins")) {
            return MathUtils.toFloat(getCache("zins"));
        }
        else {
            // Interest is cached under "zins" without cap or floor.
            float lfZins = calculateZins();
            putCache("zins", MathUtils.newFloat(lfZins));
            return lfZins;
        }
    }

    /**
     * Sums up the zins of its weighted operands for the given
     * congruence.
     * @return Sum of the zins.
     */
    public float getZins(String aoCongruence) {
        String lsZins = "zins" + aoCongruence;
        if (cacheValid(lsZins)) {
            return MathUtils.toFloat(getCache(lsZins));
        }
        else {
            // The congruence is appended to "zins", so each congruence's interest is cached
            // separately.
            float lfZins = calculateZins(aoCongruence);
            putCache(lsZins, MathUtils.newFloat(lfZins));
            return lfZins;
        }
    }

    public void objectSpaceChanged() {
        // The superclass handles its own part of the object space change first. Then each operand
        // is re-resolved through updateListenedReference using the name stored with it.
        super.objectSpaceChanged();
        for (WeightedObject loPair : fOperands) {
            loPair.fObject = updateListenedReference(loPair.fObjectName, loPair.fObject);
        }
        // The cap is assigned here only for the object named "rsdirectdamage", which takes
        // "damageincrente" from the manager. Every other operation keeps whatever setMaximum set.
        if (getName().equals("rsdirectdamage"))
            fMaximum = fManager.findObject("damageincrente");
    }

    /**
     * Read this object from the stream aoStream.
     */
    private void readObject(ObjectInputStream aoStream)
            throws ClassNotFoundException, IOException {
        // A fresh listener list is installed before the stream is read.
        fListeners = new EventListenerList();
        aoStream.defaultReadObject();

        Enumeration<?> loEnum = Collections.enumeration(fOperands);
        // After defaultReadObject has restored fOperands, the operation registers again with each
        // operand so its changes keep reaching stateChanged.
        while (loEnum.hasMoreElements()) {
            ((WeightedObject)loEnum.nextElement()).fObject.addChangeListener(this);
        }
    }

    public void removeOperand(NamedObject aoNamed) {
        WeightedObject loPair;
        for (Enumeration<?> e = Collections.enumeration(fOperands); e.hasMoreElements();) {
            loPair = (WeightedObject)e.nextElement();
            // Matching is by identity, and only the first matching entry is removed.
            if (loPair.fObject == aoNamed) {
                fOperands.remove(loPair);
                break;
            }
        }
        // Unregistering happens whether or not a matching entry was found.
        aoNamed.removeChangeListener(this);

        if (super.getValue() == null) {
            fireChanged();
        }
    }

    /**
     * Sets the object whose values cap the values of this operation.
     */
    public void setMaximum(NamedObject aoMaximum) {
        // Passing null removes the cap, and capped getters then skip their min step.
        fMaximum = aoMaximum;
    }

    /**
     * Listens to changes in object values
     *
     * @param ev The ChangeEvent fired by a NamedObject.
     */
    public void stateChanged(ChangeEvent ev) {
        // Operand changes are relayed only while the inherited value is null. The same condition
        // is used by addOperand and removeOperand.
        if (super.getValue() == null) {
            fireChanged();
        }
    }

    private Number begrenzenAufNichtNegativeWerte(Number anValue) {
        Number lnValue = anValue;

        // Null passes through, and NaN also passes because the comparison is false. Any negative
        // value, such as -0.01, becomes Float 0.
        if (lnValue != null && lnValue.doubleValue() < 0) {
            lnValue = 0f;
        }

        return lnValue;
    }
}
