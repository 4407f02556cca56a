package ifactory.leonardo.model;

import ag.leonardo.core.api.utils.MathUtils;
import ag.leonardo.core.api.utils.ZinsUtils;

import ifactory.util.TimelineUtil;

import java.util.Calendar;
import java.util.List;

import javax.swing.event.ChangeEvent;

/**
 * Special genugtuung class.
 */
public final class NamedGenugtuung extends NamedFloat
{
    boolean fVerzinsen;

    transient NamedDate fStartDate;
    transient NamedDate fBilling;
    private transient boolean changedAufwertung;
    
    public NamedGenugtuung()
    {
        this(null, null);
    }

    public NamedGenugtuung(String name, ObjectSpaceManager pSpace)
    {
        super(name, pSpace);

        if (fManager != null)
        {
            // References need a manager; with a null manager they are resolved later in
            // objectSpaceChanged.
            updateReferences();
        }

        // Interest is off by default, so getZins returns NaN until setVerzinsen(true).
        setVerzinsen(false);
    }
    
    /* (non-Javadoc)
     * @see com.calbetra.util.Nameable#getAttribute(java.lang.String)
     */
    public Object getAttribute(String key)
    {
        if (key.equals( "rawvalue"))
        {
            return MathUtils.newFloat(getRawValue());
        }
        else
        if ( key.equals( "aufwertung"))
        {
            // migrate to 5 version
            // TODO: write unit test for gen / aufwertung magic
            // check if we should ignore genugtuung according to special case
            // value.
            Object aufwertung = super.getAttribute( key);
            // When genugtuung valuation is ignored, no aufwertung is reported. For files saved
            // before major version 5, the zins value is copied into "aufwertung" once per
            // instance.
            LeoVersion savedVersion = fManager.getSavedVersion();
            if (fManager.isIgnoreGenugtuungWertung()) {
                return null;
            }
            else
            if ( !changedAufwertung && savedVersion.major() < 5) {
                // files older than version 5 keep the aufwertung in the zins
                // attribute, so fill it with the zins.
                Object zins = super.getAttribute( "zins");
                super.setAttribute( "aufwertung", zins);
                changedAufwertung = true;
                return zins;
            }
            else
            {
                return aufwertung;
            }
        }
        
        return super.getAttribute(key);
    }

    public Object getFutureValue()
    {
        return null;
    }

    /**
     * Override to handle extension congruence.
     * @see ifactory.leonardo.model.NamedObject#getFutureValue()
     */
    public Object getFutureValue(String congruence)
    {
        // Only the "genugtuung" congruence has values here; a null congruence throws.
        if (congruence.equals( "genugtuung"))
        {
            return getFutureValue();
        }
        
        return null;
    }


    /**
     * Returns the past value which includes aufwertung and hence is the same as
     * the value.
     * @see NamedFloat#getPastValue()
     * @return The value.
     */
    public Object getPastValue()
    {
        // Past value is raw plus aufwertung. Missing parts count as NaN, and the result is null
        // only when both are NaN.
        float rawValue = getRawValue();
        Object aufwertungObject = getAttribute( "aufwertung");
        float aufwertung = Float.NaN;
        if (aufwertungObject != null) aufwertung = ((Number)aufwertungObject).floatValue();
        if (Float.isNaN(aufwertung) && Float.isNaN(rawValue)) return null;
        return MathUtils.addFloat(rawValue, aufwertung);
    }

    /**
     * Override to handle extension.
     * @see ifactory.leonardo.model.NamedObject#getPastValue(java.lang.String)
     */
    public Object getPastValue(String congruence)
    {
        if (congruence.equals( "genugtuung"))
        {
            return getPastValue();
        }
        
        return null;
    }

    /**
     * Returns the genugtuung value as entered by the user, without 
     * aufwertung, or NaN if not set.
     *
     * @see ifactory.leonardo.model.NamedFloat#getValue()
     */
    public float getRawValue()
    {
        Float lValue = (Float)super.getValue();
        if (lValue == null) return Float.NaN;
        return lValue.floatValue();
    }
    
    
    /**
     * Sets the raw value. The value to set should not be a aufwertung value.
     *
     * @param value The value to set, NaN clears it.
     * @see ifactory.leonardo.model.NamedFloat#setValue(java.lang.Object)
     */
    public void setRawValue(float value)
    {
        if (Float.isNaN( value))
        {
            super.setValue( null);
        }
        else
        {
            super.setValue( value);
        }
    }

    /**
     * Returns the raw value on the accident date (or death date) for the
     * genugtuung congruence, NaN otherwise.
     *
     * @param day The day.
     * @param endDate The end date.
     * @param congruence The congruence. 
     * @see ifactory.leonardo.model.NamedObject#getDayValue(java.util.Calendar,
     * java.util.Calendar, java.lang.String)
     */
    public float getDayValue(Calendar day, Calendar endDate, String congruence)
    {
        if (congruence.equals( "genugtuung"))
        {
            // The raw value counts only on the accident date, or on the death date when there is
            // no accident date and casekind is not 0. Calendar.equals needs an exact match.
            Calendar ut = fManager.findDate( "accidentdate");
            if ((ut == null) && (fManager.findInteger( "casekind") != 0))
   {
                ut = fManager.findDate( "deathdate");
   }
            if (day.equals( ut))
            {
                return getRawValue();
            }
            return Float.NaN;
        }
        return Float.NaN;
    }
    
    /**
     * Method collectZinsDates.
     * @param dates
     * @param limit
     * @see ifactory.leonardo.model.NamedObject#collectZinsDates(java.util.List, java.util.Calendar)
     */
    public void collectZinsDates(List<Calendar> dates, Calendar limit)
    {
        // Adds the event date and the following day, only when the event lies before the limit.
        Calendar lDate = fManager.findDate( "accidentdate");
        if ((lDate == null) && (fManager.findInteger( "casekind")
                != 0))
        {
            lDate = fManager.findDate( "deathdate");
        }

        if ((lDate != null) && lDate.before( limit))
        {
            ZinsUtils.addZinsDate(dates, lDate);
            Calendar date = (Calendar)lDate.clone();
            date.add( java.util.Calendar.DAY_OF_YEAR, 1);
            ZinsUtils.addZinsDate(dates, date);
        }
    }

    /**
     * Overriden to split value in two.
     * 
     * @see ifactory.leonardo.model.NamedFloat#getValue()
     */
    public Object getValue()
    {
        // The future value is always null here, so this is the past value combined with null by
        // MathUtils.addFloat.
        return MathUtils.addFloat((Float)getPastValue(),(Float)getFutureValue());
    }

    public Object getValue(String congruence )
    {
        return MathUtils.addFloat((Float)getPastValue(congruence),(Float)getFutureValue(congruence));
    }

    /**
     * Returns 5% yearly interest on the raw value from the start date to the
     * billing date (or today).
     *
     * @return Zins over the interval.
     */
    public float getZins()
    {
        // Simple 5% yearly interest on actual days / 365, e.g. 10000 over 365 days gives 10000 *
        // 365 / 365 * 0.05 = 500. An unset value, start date or interest flag gives NaN.
        if (fVerzinsen == false) return Float.NaN;
        
        Float lValue = (Float)super.getValue();
        if (lValue == null) return Float.NaN;
        
        Calendar lStart = (Calendar)fStartDate.getValue();
        if (lStart == null) return Float.NaN;
        
        Calendar lEnd = (Calendar)fManager.findObject( "billingdate").getValue();
        // Without a billing date, interest runs up to "today".
        if (lEnd == null)
        {
            lEnd = (Calendar)fManager.findObject( "today").getValue();
        }
        float lZinsNummer = lValue.floatValue() * TimelineUtil.calculateNumberOfDays( lStart, lEnd);
        return lZinsNummer / 365f * 0.05f; 
    }

    /**
     * Override to handle congruence.
     *
     * @param congruence The congruence.
     */
    public float getZins(String congruence)
    {
        if (!congruence.equals( "genugtuung")) return Float.NaN;
        
        return getZins();
    }

    /**
     * Method objectSpaceChanged.
     * @see ifactory.leonardo.model.NamedObject#objectSpaceChanged()
     */
    public void objectSpaceChanged()
    {
        super.objectSpaceChanged();
        updateReferences();
    }

    /* (non-Javadoc)
     * @see com.calbetra.util.Nameable#setAttribute(java.lang.String, java.lang.Object)
     */
    public void setAttribute(String key, Object value) 
    {
        if (key.equals( "rawvalue"))
        {
            setRawValue(MathUtils.toFloat(value));
        }
        else
        {
            super.setAttribute( key, value);
        }
    }

    public void setVerzinsen(boolean verzinsen)
    {
        fVerzinsen = verzinsen;
    }

    public void stateChanged(ChangeEvent ev)
    {
        // Only start and billing date changes refire, and super.stateChanged is not called.
        if ((ev.getSource() == fBilling) ||
                (ev.getSource() == fStartDate))
        {
            fireChanged();
        }
    }

    public void updateReferences()
    {
        // the start date is the accident date for case kind 0,
        // the death date otherwise
        if (fManager.findInteger( "casekind") == 0)
        {
            fStartDate = (NamedDate)updateReference( "accidentdate");
        }
        else
        {
            fStartDate = (NamedDate)updateReference( "deathdate");
        }
        fBilling = (NamedDate)updateReference( "billingdate");
    }
}
