/*
 * Keeps a damage timeline index-aligned with up to four dependant timelines (valid income, invalid
 * income, percentage, Familienzulagen), linking the damage period at index i to the period at
 * index i of each attached dependant. Adding, removing and splitting periods and setting the from
 * and to dates are applied to each attached dependant first and then to this timeline through the
 * superclass. The dependant references are transient and are rebuilt in objectSpaceChanged from
 * stored names, which each setter keeps in step with its reference. The past value is the sum over
 * the damage periods and is answered only for damage-income congruences.
 */
package ifactory.leonardo.model;

import java.util.Calendar;
import java.util.Collections;
import java.util.Enumeration;

public class DamageTimeline extends PeriodalTimeline {
    
    /**
     * Links to the dependant timelines. A null link means the dependant is not attached, and
     * adding, removing, splitting and date setting all skip it.
     */
    protected transient PeriodalTimeline fValidIncome;
    protected transient PeriodalTimeline fInvalidIncome;
    protected transient PeriodalTimeline fPercentage;
    protected transient PeriodalTimeline fFamilienzulagen;
    /**
     * Names of the dependant timelines. objectSpaceChanged uses them to restore the transient
     * links, and it leaves a link untouched when its name is null.
     */
    protected String fValidIncomeName;
    protected String fFamilienzulagenName;
    protected String fInvalidIncomeName;
    protected String fPercentageName;
    private boolean wizard;
    
    public DamageTimeline() {
        super();
    }
    
    public DamageTimeline(String name, ObjectSpaceManager manager) {
        super(name, manager, 0);
    }
    
    /**
     * Periods made here are DamagePeriods, which the casts in the other methods rely on. A period
     * hears of the object space only when a manager exists, and it is bound to this timeline
     * before it is returned.
     */
    public TimelinePeriod createPeriod(int curveForm) {
        DamagePeriod lPeriod = new DamagePeriod(fManager, curveForm);
        if (fManager != null)
            lPeriod.objectSpaceChanged();
        lPeriod.setTimeline(this);
        return lPeriod;
    }
    
    /**
     * Only congruences that begin with damageincome are answered; any other gets null. The
     * congruence must not be null.
     */
    public Object getFutureValue(String congruence) {
        if (!congruence.startsWith("damageincome")) return null;
        return super.getFutureValue(congruence);
    }
    
    public PeriodalTimeline getInvalidIncome() {
        return fInvalidIncome;
    }
    
    /**
     * Stores the reference and its name together. Passing null detaches the dependant and clears
     * the name, so objectSpaceChanged no longer restores it; the other three setters work the same
     * way.
     */
    public void setInvalidIncome(PeriodalTimeline timeline) {
        fInvalidIncome = timeline;
        fInvalidIncomeName = (timeline != null ? timeline.getName() : null);
    }
    
    /**
     * Sums the past values of all periods, with NaN meaning that no value has been found yet. For
     * example, period values 10, null and 5 give 15, while all null give null rather than 0.
     */
    public Object getPastValue() {
        
        float lValue = Float.NaN;
        
        Enumeration i = Collections.enumeration(fPeriods);
        while (i.hasMoreElements()) {
            DamagePeriod lPeriod = (DamagePeriod)i.nextElement();
            Float lNextValue = (Float)lPeriod.getPastValue();
            if (lNextValue != null) {
                if (Float.isNaN(lValue)) lValue = lNextValue.floatValue();
                else lValue += lNextValue.floatValue();
            }
        }
        
        if (Float.isNaN(lValue)) return null;
        return new Float(lValue);
    }
    
    public Object getPastValue(String congruence) {
        // Applies the same congruence filter as getFutureValue, then drops the congruence and
        // returns the plain total.
        if (!congruence.startsWith("damageincome")) return null;
        return getPastValue();
    }
    
    public PeriodalTimeline getPercentage() {
        return fPercentage;
    }
    
    public void setPercentage(PeriodalTimeline timeline) {
        fPercentage = timeline;
        fPercentageName = (timeline != null ? timeline.getName() : null);
    }
    
    public PeriodalTimeline getValidIncome() {
        return fValidIncome;
    }
    
    public void setValidIncome(PeriodalTimeline timeline) {
        fValidIncome = timeline;
        fValidIncomeName = (timeline != null ? timeline.getName() : null);
    }
    
    public PeriodalTimeline getFamilienzulagen() {
        return fFamilienzulagen;
    }
    
    public void setFamilienzulagen(PeriodalTimeline timeline) {
        fFamilienzulagen = timeline;
        fFamilienzulagenName = (timeline != null ? timeline.getName() : null);
    }
    
    /**
     * The dependant periods are fetched or created before super inserts the period, so
     * getPeriodCount still returns the count without it. All four links are set, null for a
     * detached dependant, and then the period is inserted with the same index and flag.
     */
    public void internalAddPeriod(TimelinePeriod period, int index, boolean updateDependants) {
        
        TimelinePeriod lValidPeriod = null;
        TimelinePeriod lInvalidPeriod = null;
        TimelinePeriod lPercentagePeriod = null;
        TimelinePeriod lFamilienzulagenPeriod = null;
        
        if (fValidIncome != null)
            lValidPeriod = getValidPeriod(period, index, updateDependants);
        
        if (fInvalidIncome != null)
            lInvalidPeriod = getInvalidPeriod(period, index, updateDependants);
        
        if (fPercentage != null)
            lPercentagePeriod = getPercentagePeriod(period, index, updateDependants);
        
        if (fFamilienzulagen != null)
            lFamilienzulagenPeriod = getFamzPeriod(period, index, updateDependants);
        
        ((DamagePeriod)period).setValidIncomePeriod(lValidPeriod);
        ((DamagePeriod)period).setInvalidIncomePeriod(lInvalidPeriod);
        ((DamagePeriod)period).setPercentagePeriod(lPercentagePeriod);
        ((DamagePeriod)period).setFamilienzulagenPeriod(lFamilienzulagenPeriod);
        
        super.internalAddPeriod(period, index, updateDependants);
    }
    
    private TimelinePeriod getFamzPeriod(TimelinePeriod period, int index, boolean updateDependants) {
        TimelinePeriod lFamilienzulagenPeriod;
        // A dependant with as many periods as this timeline has not yet received its counterpart,
        // so one is created with the dates of period and inserted at index. Otherwise the
        // dependant is taken to hold it at index already. For example, with 3 damage periods and 3
        // Familienzulagen periods a new one is made; with 4 Familienzulagen periods the one at
        // index is reused. When updateDependants is false nothing is created.
        if (updateDependants && fFamilienzulagen.getPeriodCount() == getPeriodCount()) {
            
            lFamilienzulagenPeriod = fFamilienzulagen.createPeriod(0);
            lFamilienzulagenPeriod.setFromDate(period.getSymbolicFromDate());
            lFamilienzulagenPeriod.setUserToDate(period.getSymbolicUserToDate());
            // A later period continues from its predecessor in the dependant: its start value is
            // the predecessor's end value, and it takes the predecessor's average percent and
            // ModellierungPolicy. A period at index 0 keeps what createPeriod gave it.
            if (index > 0) {
                TimelinePeriod tlp = fFamilienzulagen.getPeriod(index - 1);
                lFamilienzulagenPeriod.setStartValue(tlp.getEndValue());
                lFamilienzulagenPeriod.setAveragePercent(tlp.getAveragePercent());
                lFamilienzulagenPeriod.setModellierungPolicy(tlp.getModellierungPolicy());
            }
            
            fFamilienzulagen.internalAddPeriod(lFamilienzulagenPeriod, index, updateDependants);
            
        } else {
            lFamilienzulagenPeriod = fFamilienzulagen.getPeriod(index);
        }
        return lFamilienzulagenPeriod;
    }

    private TimelinePeriod getPercentagePeriod(TimelinePeriod period, int index, boolean updateDependants) {
        TimelinePeriod lPercentagePeriod;
        // Uses the same count rule as getFamzPeriod, but a new percentage period always starts at
        // 100 instead of continuing from its predecessor.
        if (updateDependants && fPercentage.getPeriodCount() == getPeriodCount()) {
            
            lPercentagePeriod = fPercentage.createPeriod(0);
            lPercentagePeriod.setFromDate(period.getSymbolicFromDate());
            lPercentagePeriod.setUserToDate(period.getSymbolicUserToDate());
            lPercentagePeriod.setStartValue(new Integer(100));
            
            fPercentage.internalAddPeriod(lPercentagePeriod, index, updateDependants);
            
        } else {
            lPercentagePeriod = fPercentage.getPeriod(index);
        }
        return lPercentagePeriod;
    }

    private TimelinePeriod getInvalidPeriod(TimelinePeriod period, int index, boolean updateDependants) {
        TimelinePeriod lInvalidPeriod;
        // Uses the same count rule; a new invalid-income period receives only the dates of period
        // and no start value.
        if (updateDependants && fInvalidIncome.getPeriodCount() == getPeriodCount()) {
            
            lInvalidPeriod = fInvalidIncome.createPeriod(0);
            lInvalidPeriod.setFromDate(period.getSymbolicFromDate());
            lInvalidPeriod.setUserToDate(period.getSymbolicUserToDate());
            
            fInvalidIncome.internalAddPeriod(lInvalidPeriod, index, updateDependants);
            
        } else {
            lInvalidPeriod = fInvalidIncome.getPeriod(index);
        }
        return lInvalidPeriod;
    }

    private TimelinePeriod getValidPeriod(TimelinePeriod period, int index, boolean updateDependants) {
        TimelinePeriod lValidPeriod;
        // Uses the same count rule and the same continuation from index - 1 as getFamzPeriod.
        if (updateDependants && fValidIncome.getPeriodCount() == getPeriodCount()) {
            
            lValidPeriod = fValidIncome.createPeriod(0);
            lValidPeriod.setFromDate(period.getSymbolicFromDate());
            lValidPeriod.setUserToDate(period.getSymbolicUserToDate());
            if (index > 0) {
                TimelinePeriod tlp = fValidIncome.getPeriod(index - 1);
                lValidPeriod.setStartValue(tlp.getEndValue());
                lValidPeriod.setAveragePercent(tlp.getAveragePercent());
                lValidPeriod.setModellierungPolicy(tlp.getModellierungPolicy());
            }
            
            fValidIncome.internalAddPeriod(lValidPeriod, index, updateDependants);
            
        } else {
            lValidPeriod = fValidIncome.getPeriod(index);
        }
        return lValidPeriod;
    }
    
    /**
     * Removes the period at index from each attached dependant first, which relies on them being
     * aligned with this timeline. It then unlinks the damage period before super removes it.
     */
    public void internalRemovePeriod(int index) {
        
        if (fValidIncome != null) {
            fValidIncome.removePeriod(index);
        }
        
        if (fInvalidIncome != null) {
            fInvalidIncome.removePeriod(index);
        }
        
        if (fPercentage != null) {
            fPercentage.removePeriod(index);
        }
        
        if (fFamilienzulagen != null) {
            fFamilienzulagen.removePeriod(index);
        }
        
        DamagePeriod lPeriod = (DamagePeriod)getPeriod(index);
        lPeriod.setValidIncomePeriod(null);
        lPeriod.setInvalidIncomePeriod(null);
        lPeriod.setPercentagePeriod(null);
        lPeriod.setFamilienzulagenPeriod(null);
        
        super.internalRemovePeriod(index);
    }
    
    public void objectSpaceChanged() {
        
        super.objectSpaceChanged();
        
        try {
            
            // Each link is rebuilt from its name, and then period i of this timeline is relinked
            // to period i of that dependant.
            if (fInvalidIncomeName != null) {
                fInvalidIncome = (PeriodalTimeline)updateReference(fInvalidIncomeName);
                for (int i = 0; i < fPeriods.size(); i++)
                    ((DamagePeriod)getPeriod(i)).setInvalidIncomePeriod(fInvalidIncome.getPeriod(i));
            }
            
            if (fValidIncomeName != null) {
                fValidIncome = (PeriodalTimeline)updateReference(fValidIncomeName);
                for (int i = 0; i < fPeriods.size(); i++)
                    ((DamagePeriod)getPeriod(i)).setValidIncomePeriod(fValidIncome.getPeriod(i));
            }
            
            if (fFamilienzulagenName != null) {
                fFamilienzulagen = (PeriodalTimeline)updateReference(fFamilienzulagenName);
                for (int i = 0; i < fPeriods.size(); i++)
                    ((DamagePeriod)getPeriod(i)).setFamilienzulagenPeriod(fFamilienzulagen.getPeriod(i));
            }
            
            if (fPercentageName != null) {
                fPercentage = (PeriodalTimeline)updateReference(fPercentageName);
                for (int i = 0; i < fPeriods.size(); i++)
                    ((DamagePeriod)getPeriod(i)).setPercentagePeriod(fPercentage.getPeriod(i));
            }
            
        } catch (ObjectNotDeclaredError e) {
        }
    }
    
    /**
     * Dependants get the date before this timeline, so all of them cover the same span; setToDate
     * and setUserToDate keep the same order.
     */
    public void setFromDate(Object date) {
        if (fValidIncome != null) fValidIncome.setFromDate(date);
        if (fInvalidIncome != null) fInvalidIncome.setFromDate(date);
        if (fPercentage != null) fPercentage.setFromDate(date);
        if (fFamilienzulagen != null) fFamilienzulagen.setFromDate(date);
        super.setFromDate(date);
    }
    
    public void setToDate(Object date) {
        if (fValidIncome != null) fValidIncome.setToDate(date);
        if (fInvalidIncome != null) fInvalidIncome.setToDate(date);
        if (fPercentage != null) fPercentage.setToDate(date);
        if (fFamilienzulagen != null) fFamilienzulagen.setToDate(date);
        super.setToDate(date);
    }
    
    public void setUserToDate(Object date) {
        if (fValidIncome != null) fValidIncome.setUserToDate(date);
        if (fInvalidIncome != null) fInvalidIncome.setUserToDate(date);
        if (fPercentage != null) fPercentage.setUserToDate(date);
        if (fFamilienzulagen != null) fFamilienzulagen.setUserToDate(date);
        super.setUserToDate(date);
    }
    
    /**
     * Splits each attached dependant at the same index and date, then splits this timeline. It
     * then links the new damage period to the new dependant periods.
     */
    public TimelinePeriod splitPeriod(int periodIndex, Calendar date, Object symbolicDate) {
        
        TimelinePeriod lValidPeriod = null;
        TimelinePeriod lInvalidPeriod = null;
        TimelinePeriod lPercentagePeriod = null;
        TimelinePeriod lFamilienzulagenPeriod = null;
        
        if (fValidIncome != null)
            lValidPeriod = fValidIncome.splitPeriod(periodIndex, date, symbolicDate);
        
        if (fInvalidIncome != null)
            lInvalidPeriod = fInvalidIncome.splitPeriod(periodIndex, date, symbolicDate);
        
        if (fPercentage != null)
            lPercentagePeriod = fPercentage.splitPeriod(periodIndex, date, symbolicDate);

        // The Familienzulagen force the billing day themselves and may already be split there;
        // the period starting there is paired instead of splitting a second time.
        if (fFamilienzulagen != null) {
            // A null next period also leads to a normal split. A non-null one is paired only when
            // its symbolic from date equals symbolicDate, so symbolicDate must not be null in that
            // case.
            TimelinePeriod lNext = fFamilienzulagen.getPeriod(periodIndex + 1);
            lFamilienzulagenPeriod = lNext != null && symbolicDate.equals(lNext.getSymbolicFromDate()) ? lNext
                    : fFamilienzulagen.splitPeriod(periodIndex, date, symbolicDate);
        }

        
        DamagePeriod lPeriod = (DamagePeriod)super.splitPeriod(periodIndex, date, symbolicDate);
        
        if (lPercentagePeriod != null) {
            // The new percentage period is set to 100 only when neither it nor the new
            // invalid-income period has its own start value. For example, if the invalid-income
            // half has its own start value, the percentage half is left without one.
            if (lPercentagePeriod.getOwnStartValue() == null
            && (lInvalidPeriod == null || lInvalidPeriod.getOwnStartValue() == null)) {
                lPercentagePeriod.setStartValue(new Integer(100));
            }
            // Both percentage halves lose their end values.
            lPercentagePeriod.setEndValue(null);
            TimelinePeriod lOldPercentagePeriod = fPercentage.getPeriod(periodIndex);
            lOldPercentagePeriod.setEndValue(null);
        }
        
        lPeriod.setValidIncomePeriod(lValidPeriod);
        lPeriod.setInvalidIncomePeriod(lInvalidPeriod);
        lPeriod.setPercentagePeriod(lPercentagePeriod);
        lPeriod.setFamilienzulagenPeriod(lFamilienzulagenPeriod);
        
        // fireChanged runs only after all four links are set, so listeners see the new period
        // fully linked.
        if (lPercentagePeriod != null)
            lPercentagePeriod.fireChanged();
        
        return lPeriod;
    }
    
    public boolean isWizard() {
        return wizard;
    }
    
    public void setWizard(boolean wizard) {
        this.wizard = wizard;
    }
}
