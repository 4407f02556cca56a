/*
 * Holds an amount tied to a symbolic date and sorts it into past or future against a billing day
 * chosen from the case settings. The date is a SymbolicDate that this object listens to, so
 * stateChanged passes on a date change as a change of this value. The past, future and personal
 * getters build on getDate and getBillingday, and the totals add the personal value of each
 * supported person plus the harmed person. The attribute sachschadenzins gives the interest on the
 * amount from its date to the billing day.
 */
package ifactory.leonardo.model;

import ag.leonardo.core.api.utils.MathUtils;
import ag.leonardo.core.api.utils.ZinsUtils;

import com.calbetra.leonardo.swing.LeoAlert;

import java.util.Calendar;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class DatedFloat extends NamedFloat implements ChangeListener {
    
    /**
     * Set only by the constructor that takes a manager, and only when that manager is non-null.
     * doPostCreate, objectSpaceChanged, setManager, setDate and the date attribute use it without
     * a null check.
     */
    protected SymbolicDate fDate;
    
    public DatedFloat() {
        super(null, null);
    }

    public DatedFloat(String name, ObjectSpaceManager manager) {
        super(name, manager);
        if (fManager != null) {
            fDate = new SymbolicDate();
            fDate.addChangeListener(this);
            fDate.setManager(manager);
        }
    }

    /**
     * Adds the date and the following day, each only if it falls strictly before limit. For
     * example, a date of 10 March with a limit of 11 March adds only 10 March. The date is cloned
     * so that adding a day does not change the Calendar that getDate returned.
     */
    public void collectZinsDates(List dates, Calendar limit) {
        Calendar lDate = getDate();
        if (lDate != null && lDate.before(limit)) {
            ZinsUtils.addZinsDate(dates, lDate);
            lDate = (Calendar)lDate.clone();
            lDate.add(Calendar.DAY_OF_YEAR, 1);
            if (lDate.before(limit)) ZinsUtils.addZinsDate(dates, lDate);
        }
    }

    /**
     * Registers this object as a listener of fDate again, so date changes keep reaching
     * stateChanged.
     */
    public void doPostCreate() {
        super.doPostCreate();
        fDate.addChangeListener(this);
    }
    
    /**
     * date gives the symbolic value as set, datereal gives the resolved Calendar, and
     * sachschadenzins gives the interest from calcZins.
     */
    public Object getAttribute(String name) {
        if (name.equals("date"))
            return fDate.getSymbolicValue();
        else if (name.equals("datereal"))
            return getDate();
        else if (name.equals("sachschadenzins"))
            return calcZins();
        else
            return super.getAttribute(name);
    }
    
    /**
     * Returns 0 when the amount is null or 0, when the date is missing, or when payment falls
     * after the billing day. A payment on the billing day itself still accrues interest from the
     * payment date to the billing day.
     */
    private Number calcZins() {
        Number betrag = (Number) getValue();
        if (betrag == null || betrag.floatValue() == 0)
            return new Double(0);
        Calendar zahlungDate = getDate();
        if (zahlungDate == null)
            return new Double(0);
        Calendar rt = getBillingday();
        if (zahlungDate.after(rt))
            return new Double(0);
        return ZinsUtils.calculateZins(betrag, zahlungDate, rt);
    }

    /**
     * With casekind 0 this is billingdate. Otherwise capdate 0 selects deathdate and any other
     * capdate selects billingdate; for example, casekind 1 with capdate 0 gives deathdate.
     */
    public Calendar getBillingday() {
        int lCaseKind = fManager.findInteger("casekind");
        if(lCaseKind == 0)
            return (Calendar) fManager.findObject("billingdate").getValue();
        else {
            int lCapDate = fManager.findInteger("capdate");
            if(lCapDate == 0)
                return (Calendar) fManager.findObject("deathdate").getValue();
            else
                return (Calendar) fManager.findObject("billingdate").getValue();
        }
    }
    
    public Calendar getDate() {
        if (fDate != null)
            return fDate.getValue();
        else
            return null;
    }
    
    /**
     * The value counts only on the day equal to the date. Calendar.equals also compares the
     * calendar settings, so the same instant with other settings gives NaN.
     */
    public float getDayValue(Calendar day, Calendar end) {
        if (fValue == null) return Float.NaN;
        if (!day.equals(getDate())) return Float.NaN;
        return ((Float) fValue).floatValue();
    }
    
    public float getDayValue(Calendar day, Calendar end, String congruence) {
        Float lValue = (Float)getValue(congruence);
        if (lValue == null) return Float.NaN;
        if (!day.equals(getDate())) return Float.NaN;
        return lValue.floatValue();
    }
    
    /**
     * A value is future when the billing day is not after its date, so a date on the billing day
     * counts as future. A missing date or a missing billing day gives null here.
     */
    public Object getFutureValue() {
        Calendar lBill = getBillingday();
        if (getDate() == null)
            return null;
        else if (lBill != null && !lBill.after(getDate()))
            return getValue();
        else
            return null;
    }
    
    public Object getFutureValue(String congruence) {
        if (getDate() == null)
            return null;
        Calendar lBill = getBillingday();
        if (lBill != null && !lBill.after(getDate()))
            return getValue(congruence);
        else
            return null;
    }
    
    /**
     * This mirrors getFutureValue: a value with no date or no billing day counts wholly as past.
     * For example, with a billing day of 1 June, a date of 31 May is past and a date of 1 June is
     * not.
     */
    public Object getPastValue() {
        Calendar lBill = getBillingday();
        if (getDate() == null)
            return getValue();
        else if (lBill != null && !lBill.after(getDate()))
            return null;
        else
            return getValue();
    }
    
    public Object getPastValue(String congruence) {
        Calendar lBill = getBillingday();
        if (getDate() == null)
            return getValue(congruence);
        else if (lBill != null && !lBill.after(getDate()))
            return null;
        else
            return getValue(congruence);
    }
    
    /**
     * Adds the harmed person to the supported persons and folds each person's value in with
     * MathUtils.addFloat, starting from NaN. Only the person named by fPersonalCongruence yields a
     * value other than NaN.
     */
    public float getPersonalFutureTotalValue() {
        List lPersons = fManager.queryVersorgtePersonen();
        lPersons.add((NamedPerson)fManager.findObject("harmed"));
        float lTotal = Float.NaN;
        
        Enumeration i = Collections.enumeration(lPersons);
        while (i.hasMoreElements()) {
            NamedPerson lPerson = (NamedPerson)i.nextElement();
            float lCurrent = getPersonalFutureValue(lPerson.getName());
            lTotal = MathUtils.addFloat(lTotal, lCurrent);
        }
        
        return lTotal;
    }
    
    /**
     * When capdate is 0 the whole value counts as future and getPersonalPastValue gives NaN. Only
     * a non-zero capdate splits the value at the billing day.
     */
    public float getPersonalFutureValue(String person) {
        
        if (!person.equals(fPersonalCongruence)) return Float.NaN;
        
        if(fManager.findInteger("capdate") == 0)
            return MathUtils.toFloat(getValue());
        else
            return MathUtils.toFloat(getFutureValue());
    }
    
    public float getPersonalFutureValue(String person, String congruence) {
        
        if (!person.equals(fPersonalCongruence)) return Float.NaN;
        
        if(fManager.findInteger("capdate") == 0)
            return MathUtils.toFloat(getValue(congruence));
        else
            return MathUtils.toFloat(getFutureValue(congruence));
    }
    
    public float getPersonalPastTotalValue() {
        
        List lPersons = fManager.queryVersorgtePersonen();
        lPersons.add((NamedPerson)fManager.findObject("harmed"));
        float lTotal = Float.NaN;
        
        Enumeration i = Collections.enumeration(lPersons);
        while (i.hasMoreElements()) {
            NamedPerson lPerson = (NamedPerson)i.nextElement();
            float lCurrent = getPersonalPastValue(lPerson.getName());
            lTotal = MathUtils.addFloat(lTotal, lCurrent);
        }
        
        return lTotal;
    }
    
    public float getPersonalPastValue(String person) {
        
        if (!person.equals(fPersonalCongruence)) return Float.NaN;
        
        if(fManager.findInteger("capdate") == 0)
            return Float.NaN;
        else
            return MathUtils.toFloat(getPastValue());
    }
    
    public float getPersonalPastValue(String person, String congruence) {
        
        if (!person.equals(fPersonalCongruence)) return Float.NaN;

        if(fManager.findInteger("capdate") == 0)
            return Float.NaN;
        else
            return MathUtils.toFloat(getPastValue(congruence));
    }
    
    public float getPersonalTotalValue() {
        List lPersons = fManager.queryVersorgtePersonen();
        lPersons.add((NamedPerson)fManager.findObject("harmed"));
        float lTotal = Float.NaN;
        
        Enumeration i = Collections.enumeration(lPersons);
        while (i.hasMoreElements()) {
            NamedPerson lPerson = (NamedPerson)i.nextElement();
            float lCurrent = getPersonalValue(lPerson.getName());
            lTotal = MathUtils.addFloat(lTotal, lCurrent);
        }
        
        return lTotal;
    }
    
    public float getPersonalTotalValue(String congruence) {
        List lPersons = fManager.queryVersorgtePersonen();
        lPersons.add((NamedPerson)fManager.findObject("harmed"));
        float lTotal = Float.NaN;
        
        Enumeration i = Collections.enumeration(lPersons);
        while (i.hasMoreElements()) {
            NamedPerson lPerson = (NamedPerson)i.nextElement();
            float lCurrent = getPersonalValue(lPerson.getName(), congruence);
            lTotal = MathUtils.addFloat(lTotal, lCurrent);
        }
        
        return lTotal;
    }
    
    /**
     * A value that is not a Number, including null, gives NaN.
     */
    public float getPersonalValue(String person) {
        
        if (!person.equals(fPersonalCongruence)) return Float.NaN;
        
        Object lValue = getValue();
        if (lValue instanceof Number)
            return ((Number)lValue).floatValue();
        else
            return Float.NaN;
    }
    
    public float getPersonalValue(String person, String congruence) {
        
        if (!person.equals(fPersonalCongruence)) return Float.NaN;
        
        Object lValue = getValue(congruence);
        if (lValue instanceof Number)
            return ((Number)lValue).floatValue();
        else
            return Float.NaN;
    }
    
    /**
     * Passes the manager on to the date so that its symbolic source is resolved in the changed
     * object space.
     */
    public void objectSpaceChanged() {
        super.objectSpaceChanged();
        fDate.objectSpaceChanged(fManager);
    }
    
    public void setAttribute(String name, Object value) {
        if (name.equals("date")) {
            setDate(value);
        } else {
            super.setAttribute(name, value);
        }
    }

    /**
     * null clears the date, and a Calendar becomes a fixed date with no source. A String is
     * treated as a short name and resolved to its source object. An Integer is resolved against
     * the AGE source. Values of any other type are ignored.
     */
    public void setDate(Object date) {
        try {
            if (date == null) {
                fDate.setSymbolicValue(null, null);
            }
            else if (date instanceof String) {
                String lSourceName = fDate.objectNameFromShortName(null, null, (String)date);
                NamedObject lSource = fManager.findObject(lSourceName);
                fDate.setSymbolicValue(lSource, date);
            }
            else if (date instanceof Calendar) {
                fDate.setSymbolicValue(null, date);
            }
            else if (date instanceof Integer) {
                String lSourceName = fDate.objectNameFromShortName(null, null, "AGE");
                NamedObject lSource = fManager.findObject(lSourceName);
                fDate.setSymbolicValue(lSource, date);
            }
        } catch (ObjectNotDeclaredError e) {
            // An undeclared source is reported to the active view, and the date keeps its previous
            // value.
            LeoAlert.verboseInternalError(fManager.getActiveView(), e);
        }
    }

    public void setManager(ObjectSpaceManager manager) {
        super.setManager(manager);
        fDate.setManager(manager);
    }

    /**
     * Only changes coming from fDate are forwarded. fFireProtection is raised while fireChanged
     * runs and is restored in finally, even if fireChanged throws.
     */
    public void stateChanged(ChangeEvent e) {

        fFireProtection++;
        try {
            if (e.getSource() == fDate)
                fireChanged();
        }
        finally {
            fFireProtection--;
        }
    }
}
